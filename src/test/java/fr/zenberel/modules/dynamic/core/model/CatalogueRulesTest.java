package fr.zenberel.modules.dynamic.core.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lookups and predicates of the catalogue, on the stand-in CMS's configuration and items.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest {

  private static final String DATA = "stubs/data/moduledynamic/104/";

  private Configuration configuration;
  private List<Item> items;

  @Before
  public void read() throws IOException {
    ObjectMapper mapper = CustomJacksonHttpMessageConverter.createObjectMapper();
    configuration = mapper.readValue(new File(DATA + "configuration.json"), Configuration.class);
    items = mapper.readValue(new File(DATA + "items.json"), new TypeReference<List<Item>>() { });
  }

  private List<Long> kept(Predicate<Item> predicate) {
    List<Long> ids = new ArrayList<>();
    for (Item item : Collections2.filter(items, predicate)) {
      ids.add(item.getId());
    }
    return ids;
  }

  @Test
  public void parentsAndTileViewsAreLookedUpInTheTree() {
    Category around = configuration.getCategories().get(2);
    Category workshops = around.getCategories().get(0);
    assertSame(around, configuration.getParentCategory(workshops));
    assertSame(configuration, configuration.getParentCategory(around));
    assertNull(configuration.getParentCategory(configuration));

    // the workshop is only in "Ateliers", which has no tile view: its parent's is used
    assertSame(around.getTileView(), configuration.getTileView(items.get(5)));
    // the concert is in the root, which has none
    assertNull(configuration.getTileView(items.get(0)));
  }

  @Test
  public void excludingCategoriesKeepsTheItemsOfTheOthers() {
    // "Ateliers" is kept under the excluded "Autour de moi"
    assertEquals(asList(6L), kept(Item.getPredicateExcludedCategories(configuration, new HashSet<>(asList("1", "10", "11", "12")))));
    // an item of an excluded category that is also in another one is kept
    assertEquals(asList(1L, 2L, 3L, 4L, 5L, 6L), kept(Item.getPredicateExcludedCategories(configuration, new HashSet<>(asList("1", "10")))));
    assertEquals(asList(), kept(Item.getPredicateExcludedCategories(null, new HashSet<>(asList("1")))));
  }

  @Test
  public void onlyArticlesTakingPlaceInTheIntervalAreKept() {
    assertEquals(asList(4L), kept(Item.getPredicateInInterval(
        new Interval(DateTime.parse("2025-07-01T00:00:00+02:00"), DateTime.parse("2025-08-01T00:00:00+02:00")))));
    // the exhibition starts at the interval's end, and the workshop, published in March, is no article
    assertEquals(asList(), kept(Item.getPredicateInInterval(
        new Interval(DateTime.parse("2025-03-01T00:00:00+01:00"), DateTime.parse("2025-04-01T10:00:00+02:00")))));
  }
}

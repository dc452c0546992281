/*
 * Checks the favourites store through its static calls on the Robolectric application context.
 * Items are built from JSON by the app's own Jackson mapper, added, then read back and looked up.
 * Two items with the same id but different names show three things: matching goes by id, the first
 * one stored is kept, and the item's kind and dates survive the round trip.
 */
package fr.zenberel.modules.common.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteUserPreferenceManagerTest {

    /**
     * Every article gets the same id whatever its name, so calls that differ only by name stand
     * for one item. The type is ARTICLE, so the item read back can be cast to Article below.
     */
    private static BaseItem article(String name) throws Exception {
        return CustomJacksonHttpMessageConverter.createObjectMapper().readValue("{\"type\": \"ARTICLE\", \"id\": 12, \"name\": \""
                + name + "\", \"publishDate\": \"2024-05-02T08:00:00Z\", \"startDate\": \"2024-05-04T09:00:00Z\"}", BaseItem.class);
    }

    @Test
    public void favouritesAreMatchedByIdAndKeepTheirKindAndDates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FavoriteUserPreferenceManager.addFavorite(context, article("Marché"));
        // Same id, other name: the size and name checks below show this second add does not
        // replace the first entry.
        FavoriteUserPreferenceManager.addFavorite(context, article("Marché de printemps"));

        ArrayList<BaseItem> favorites = FavoriteUserPreferenceManager.getFavoriteItems(context);
        assertEquals(1, favorites.size());
        assertEquals("Marché", favorites.get(0).getName());
        // The lookup also goes by id, so an item with a third name is still reported as favourite.
        assertTrue(FavoriteUserPreferenceManager.isFavorite(context, article("autre nom")));
        assertEquals(new DateTime("2024-05-02T08:00:00Z").getMillis(), favorites.get(0).getPublishDate().getMillis());
        // The interval covers the day of startDate, so the overlap shows that startDate was kept
        // along with publishDate.
        assertTrue(((Article) favorites.get(0)).overlaps(new Interval(new DateTime("2024-05-04T00:00:00Z"), new DateTime("2024-05-05T00:00:00Z"))));
    }
}

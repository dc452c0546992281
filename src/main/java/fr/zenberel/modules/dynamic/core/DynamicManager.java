/*
 * Fetches a source's configuration and item list through the shared cache, and sorts item lists
 * for display. Both fetch methods key the cache by the manager's source id and pass a lambda
 * calling the REST client for that same source; results arrive through the callback.
 */
package fr.zenberel.modules.dynamic.core;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DynamicManager extends AbstractManager {

  /**
   * Source 7 caches its items under "ModuleDynamic_7_items", so each source's data stays separate.
   */
  private static final String CACHE_KEY_CONFIGURATION = "ModuleDynamic_%d_configuration";
  private static final String CACHE_KEY_ITEMS = "ModuleDynamic_%d_items";

  @Bean
  RestClientProxy restClient;

  @Bean
  CacheManager cacheManager;

  @Bean
  LocationManager locationManager;

  public void getConfiguration(int cacheStrategy, CacheManager.CacheCallback<Configuration> callback) {
    cacheManager.execute(
        String.format(Locale.US, CACHE_KEY_CONFIGURATION, getSourceId()),
        cacheStrategy,
        () -> restClient.getConfiguration(getSourceId()),
        callback);
  }

  public void getItems(int cacheStrategy, CacheManager.CacheCallback<List<Item>> callback) {
    cacheManager.execute(
        String.format(Locale.US, CACHE_KEY_ITEMS, getSourceId()),
        cacheStrategy,
        () -> restClient.getItems(getSourceId()),
        callback);
  }

  /**
   * Date sorts reorder the given list in place and return it; alphabetical and distance sorts
   * return what CollectionUtils gives back, and other sort types return the list untouched.
   */
  public List<Item> getSortedCategory(List<Item> list, @NonNull SortType sortType) {
    switch (sortType) {
      case ALPHABETICAL:
        return CollectionUtils.sortByAlpha(list);
      case START_EVENT_DATE_ASC:
        // Reversing the compound gives earliest first, undated last, ties by getOrderingByAlpha:
        // dates March, January, none become January, March, none.
        Collections.sort(list, Item.getOrderingByStartDate().compound(CollectionUtils.getOrderingByAlpha().reverse()).reverse());
        return list;
      case START_EVENT_DATE_DESC:
        // Keeps the start-date ordering as is: undated first, then latest to earliest.
        Collections.sort(list, Item.getOrderingByStartDate().compound(CollectionUtils.getOrderingByAlpha()));
        return list;
      case DISTANCE:
        return CollectionUtils.sortByNearestElements(locationManager.getLastKnownLocation(), list);
      default:
        break;
    }
    return list;
  }
}

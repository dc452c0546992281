/*
 * Builds a DynamicManager whose REST client, cache manager and location manager are obtained from
 * the given context.
 */
package fr.zenberel.modules.dynamic.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy_;

public final class DynamicManager_ extends DynamicManager {
  private Context context_;

  private DynamicManager_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Each call creates a fresh manager; no instance is shared.
   */
  public static DynamicManager_ getInstance_(Context context) {
    return new DynamicManager_(context);
  }

  private void init_() {
    restClient = RestClientProxy_.getInstance_(context_);
    cacheManager = CacheManager_.getInstance_(context_);
    locationManager = LocationManager_.getInstance_(context_);
  }

  /**
   * Switching context re-obtains all three dependencies from the new one.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}

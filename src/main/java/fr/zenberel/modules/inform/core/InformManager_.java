/*
 * Subclass of InformManager that wires its dependencies from a context and runs reportIssue on a
 * background executor. getInstance_ builds a new instance on every call. The constructor and
 * rebind both call init_. The overridden reportIssue queues the inherited upload so that the
 * caller's thread is not blocked.
 */
package fr.zenberel.modules.inform.core;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.inform.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class InformManager_ extends InformManager {
  private Context rootContext_;

  private InformManager_(Context context) {
    rootContext_ = context;
    init_();
  }

  public static InformManager_ getInstance_(Context context) {
    return new InformManager_(context);
  }

  private void init_() {
    // Each dependency is resolved from rootContext_. The context field that the superclass reads
    // for its cache directory is set to that same context.
    restClient = RestClientProxy_.getInstance_(rootContext_);
    cacheManager = CacheManager_.getInstance_(rootContext_);
    settings = SettingsManager_.getInstance_(rootContext_);
    context = rootContext_;
  }

  /**
   * Replaces the context and re-resolves every dependency against it.
   */
  public void rebind(Context context) {
    rootContext_ = context;
    init_();
  }

  @Override
  public void reportIssue(final String category, final String subCategory, final InformSheet sheet,
      final UserProfile userProfile, final CacheManager.CacheCallback<String> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          InformManager_.super.reportIssue(category, subCategory, sheet, userProfile, callback);
        } catch (Throwable e) {
          // Any throwable escaping the upload is passed to the default uncaught exception handler
          // instead of being lost on the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}

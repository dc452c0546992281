/*
 * Subclass of CacheManager whose execute hands the parent's work to BackgroundExecutor. The caller
 * returns at once, and the callback runs later on that worker thread. getInstance_ makes a new
 * instance on each call, so only the static cache is shared between instances.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class CacheManager_
    extends CacheManager
{
    private Context context_;

    private CacheManager_(Context context) {
        context_ = context;
        init_();
    }

    public static CacheManager_ getInstance_(Context context) {
        return new CacheManager_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public <T> void execute(final String cacheKey, final int cacheStrategy, final CacheManager.AsyncExecutor<T> executor,
        final CacheManager.CacheCallback<T> callback) {
        // The parent method runs on a BackgroundExecutor thread, so callers return immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CacheManager_.super.execute(cacheKey, cacheStrategy, executor, callback);
                } catch (Throwable e) {
                    // Anything thrown, including from the callbacks, goes to the default uncaught
                    // handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}

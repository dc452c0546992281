package fr.zenberel.modules.common.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * An in-memory cache by key, shared by every instance. The callback is called on the background
 * thread that runs execute.
 */
@EBean
public class CacheManager {

    private static final Map<String, Object> CACHE = Collections.synchronizedMap(new HashMap<String, Object>());

    public interface AsyncExecutor<T> {
        T execute() throws Exception;
    }

    public interface CacheCallback<T> {
        void onDataRetrieved(@NonNull T data, boolean isFromCache, @Nullable Exception exception);

        void onDataNotRetrieved(Exception exception);
    }

    /**
     * With {@link CacheStrategy#ASYNC_IF_NEEDED} the cached data of the key is handed when there
     * is some; otherwise the executor runs and its result is cached and handed. Any exception of
     * the executor goes to onDataNotRetrieved, and the cache is left as it was.
     */
    @Background
    @SuppressWarnings("unchecked")
    public <T> void execute(String cacheKey, int cacheStrategy, AsyncExecutor<T> executor, CacheCallback<T> callback) {
        T cached = (T) CACHE.get(cacheKey);
        if (cacheStrategy == CacheStrategy.ASYNC_IF_NEEDED && cached != null) {
            callback.onDataRetrieved(cached, true, null);
            return;
        }

        T data;
        try {
            data = executor.execute();
        } catch (Exception e) {
            callback.onDataNotRetrieved(e);
            return;
        }
        CACHE.put(cacheKey, data);
        callback.onDataRetrieved(data, false, null);
    }
}

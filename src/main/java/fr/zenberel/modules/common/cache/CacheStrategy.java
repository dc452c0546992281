package fr.zenberel.modules.common.cache;

/**
 * How CacheManager.execute gets its data.
 */
public final class CacheStrategy {

    /**
     * The cached data when there is some, else the executor's.
     */
    public static final int ASYNC_IF_NEEDED = 0;

    /**
     * Always the executor's, which then replaces the cached data.
     */
    public static final int ASYNC_ONLY = 1;

    private CacheStrategy() {
    }
}

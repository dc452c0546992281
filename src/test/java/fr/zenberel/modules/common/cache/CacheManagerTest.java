/*
 * Checks CacheManager.execute against its shared cache. ASYNC_IF_NEEDED runs the executor once off
 * the calling thread and then serves the cached value. ASYNC_ONLY runs the executor each time and
 * overwrites the cache. A failing executor reports its exception and leaves the cached value in
 * place. Each call blocks on a latch until a callback arrives.
 */
package fr.zenberel.modules.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CacheManagerTest {

    /**
     * Built with a null context.
     */
    private final CacheManager cacheManager = CacheManager_.getInstance_(null);
    /**
     * The cache is shared by every instance: each test uses its own key.
     */
    private final String key = UUID.randomUUID().toString();

    /**
     * Records the one call a callback gets.
     */
    private static class Result implements CacheManager.CacheCallback<String> {
        /**
         * Counted down by either callback, so execute can wait for whichever one arrives.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String data;
        boolean fromCache;
        Exception exception;
        /**
         * Recorded so a test can show the callback ran on a thread other than the test thread.
         */
        Thread thread;

        @Override
        public void onDataRetrieved(String data, boolean isFromCache, Exception exception) {
            this.data = data;
            this.fromCache = isFromCache;
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onDataNotRetrieved(Exception exception) {
            this.exception = exception;
            thread = Thread.currentThread();
            done.countDown();
        }
    }

    private Result execute(int strategy, CacheManager.AsyncExecutor<String> executor) throws InterruptedException {
        Result result = new Result();
        cacheManager.execute(key, strategy, executor, result);
        // Fails the test after five seconds without a callback instead of hanging.
        assertTrue(result.done.await(5, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void ifNeededRunsTheExecutorOnceInTheBackgroundThenHandsTheCachedData() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // Each run gives a new value, data1, data2 and so on, so the assertions can tell a rerun
        // from a cache hit.
        CacheManager.AsyncExecutor<String> executor = () -> "data" + runs.incrementAndGet();

        Result first = execute(CacheStrategy.ASYNC_IF_NEEDED, executor);
        Result second = execute(CacheStrategy.ASYNC_IF_NEEDED, executor);

        assertEquals("data1", first.data);
        assertFalse(first.fromCache);
        // A different thread shows the first result came back from the background.
        assertNotSame(Thread.currentThread(), first.thread);
        assertEquals("data1", second.data);
        assertTrue(second.fromCache);
        // A second run would have produced data2. The count of 1 confirms the cached value was
        // served.
        assertEquals(1, runs.get());
    }

    @Test
    public void asyncOnlyRunsTheExecutorAndReplacesTheCachedData() throws Exception {
        execute(CacheStrategy.ASYNC_ONLY, () -> "old");

        Result fresh = execute(CacheStrategy.ASYNC_ONLY, () -> "new");
        // The executor here must not run: "unused" never appears, because the cache already holds
        // "new".
        Result cached = execute(CacheStrategy.ASYNC_IF_NEEDED, () -> "unused");

        assertEquals("new", fresh.data);
        assertFalse(fresh.fromCache);
        assertEquals("new", cached.data);
    }

    @Test
    public void executorFailureIsHandedToOnDataNotRetrievedAndKeepsTheCachedData() throws Exception {
        execute(CacheStrategy.ASYNC_ONLY, () -> "old");
        Exception failure = new Exception("server down");

        // The lambda throws a checked Exception, which AsyncExecutor's signature accepts.
        Result failed = execute(CacheStrategy.ASYNC_ONLY, () -> {
            throw failure;
        });
        Result cached = execute(CacheStrategy.ASYNC_IF_NEEDED, () -> "unused");

        assertSame(failure, failed.exception);
        // The failed run left "old" in place, so ASYNC_IF_NEEDED serves it without running its own
        // executor.
        assertEquals("old", cached.data);
    }
}

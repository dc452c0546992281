/*
 * JUnit rule that, around each test, empties the static cache map of CacheManager, starts the stub
 * HTTP server and points the app's root URL property at it, then clears that property and stops
 * the server afterwards.
 */
package fr.zenberel.modules.testing;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.stubs.CmsStubServer;

import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The CMS stand-in for the app during a test, with an empty cache (it outlives a test).
 */
public class CmsStub extends ExternalResource {
    private CmsStubServer server;

    @Override
    protected void before() throws Throwable {
        ReflectionHelpers.<Map<?, ?>>getStaticField(CacheManager.class, "CACHE").clear();
        server = CmsStubServer.start();
        // Set only after start, since the server binds to a free port chosen then.
        System.setProperty(Config.ROOT_URL_PROPERTY, server.getRootUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(Config.ROOT_URL_PROPERTY);
        server.stop();
    }

    public CmsStubServer server() {
        return server;
    }
}

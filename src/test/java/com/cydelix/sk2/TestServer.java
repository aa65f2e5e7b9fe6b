/*
 * Keeps one StubServer per JVM across Robolectric class loaders by publishing both the running
 * instance and its URL in the system properties, which every loader shares. start reuses this
 * loader's instance while it is still the published one. Otherwise it stops the published instance
 * and starts a new one on the same port, so the URL the app read stays valid. restart brings a
 * stopped server back on the port already in sk2.server.
 */
package com.cydelix.sk2;

import stubserver.StubServer;

/**
 * The one shared test helper: starts the stand-in backend server (stubs/stubserver) once on a free
 * loopback port and sets the system property sk2.server to its URL, so config.ServerConfig points
 * every backend URL there. Call {@link #start()} in @BeforeClass: under Robolectric that runs
 * before the app is created, so ServerConfig reads the property (a static block of a Robolectric test
 * class is not a safe place). The returned server has the test hooks (setOrderPaid, lastSmsCode,
 * tokenFor, reset).
 */
public final class TestServer {

    /**
     * System-properties key whose value is the server object itself, not a string, so another
     * class loader can find and stop it.
     */
    private static final String INSTANCE = "sk2.stubserver.instance";
    private static StubServer server;

    private TestServer() {}

    public static synchronized StubServer start() {
        Object earlier = System.getProperties().get(INSTANCE);
        // A server from another loader is a different class, so a reference comparison is the only
        // test of whether this loader's instance is the published one.
        if (server == null || earlier != server) {
            int port = 0;
            // Another class loader (another Robolectric sandbox) of this JVM may have started one: take
            // over its port, so sk2.server keeps one value per JVM.
            if (earlier != null) {
                String url = System.getProperty("sk2.server");
                port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
                try {
                    // The earlier instance belongs to another loader's StubServer class and cannot
                    // be cast, so stop is called by reflection; the port has to be free before it
                    // is started again.
                    earlier.getClass().getMethod("stop").invoke(earlier);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            server = StubServer.start(port);
            System.getProperties().put(INSTANCE, server);
            System.setProperty("sk2.server", server.url());
        }
        return server;
    }

    /** Starts the server again on its port after a test stopped it; the app keeps that address. */
    public static synchronized StubServer restart() {
        String url = System.getProperty("sk2.server");
        // Needs sk2.server set by an earlier start; the URL is left as it is because the port does
        // not change.
        server = StubServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        System.getProperties().put(INSTANCE, server);
        return server;
    }
}

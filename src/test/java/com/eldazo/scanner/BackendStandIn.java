/*
 * Starts the shared test backend at most once per JVM; the synchronized method and a system
 * property that survives class reloading both guard the start.
 */
package com.eldazo.scanner;

import java.net.BindException;

/**
 * Starts the backend stand-in (stubs/server) once per test JVM, for tests whose code calls the app's servers.
 * The surefire argLine points the app's host names at it and makes the JVM trust its key.
 */
public final class BackendStandIn {

    private BackendStandIn() {
    }

    public static synchronized void start() throws Exception {
        // A system property, because each Robolectric sandbox loads this class anew.
        if (System.getProperty("backend.stand-in") == null) {
            try {
                // Only a port that is already taken counts as success; any other startup failure
                // propagates and fails the calling test's setup.
                server.BackendServer.start("stubs/server/data.json");
            } catch (BindException e) {
                // Another JVM on this machine serves it already (its start command, or a parallel test run).
            }
            // Set even after a BindException, so later calls in this JVM do not try again.
            System.setProperty("backend.stand-in", "started");
        }
    }
}

package com.mironix.family;

import android.os.Looper;

import apistub.ApiServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one API stand-in per test JVM, the app pointed at it through "api.base", and a
 * wait that runs the main looper until a condition holds.
 */
public final class TestApi {

    public static ApiServer server;

    public static ApiServer start() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty("api.base", server.baseUrl());
        return server;
    }

    /** Runs step with the app pointed at a closed port, so its requests fail, until done holds; then back at the stand-in. */
    public static void offline(Runnable step, BooleanSupplier done) throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("api.base", "http://127.0.0.1:" + socket.getLocalPort());
        }
        step.run();
        waitFor(done);
        start();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestApi() {
    }
}

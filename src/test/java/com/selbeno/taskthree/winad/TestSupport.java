/*
 * Helpers shared by the Robolectric tests. They start the local AdServer and point the SDK's
 * static ServerConfig.baseUrl at it, and switch test mode through the sdk.testMode system
 * property. They also clear the SDK's static state between tests, and pump the main looper until
 * an asynchronous condition holds.
 */
package com.selbeno.taskthree.winad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Starts the stand-in ad server for a test and clears what the SDK keeps between tests. */
public class TestSupport {
	public static AdServer startServer(int balance, String entrance) throws IOException {
		// Port 0 gives a free port. The data file path is resolved against the working directory.
		AdServer server = new AdServer(0, Paths.get("stubs/adserver/offers.tsv"), balance, entrance);
		// The SDK talks to this server until the next call replaces the URL.
		ServerConfig.baseUrl = server.baseUrl();
		return server;
	}

	/** Test mode on or off, as the setting sdk.testMode chooses it. */
	public static void testMode(boolean on) {
		System.setProperty("sdk.testMode", String.valueOf(on));
	}

	public static void reset() throws ReflectiveOperationException {
		testMode(false);
		// Drops the wall's static receiver, so no receiver carries over from an earlier test.
		Wpers.receiver = null;
		// the store keeps the first test's database helper otherwise
		Field helper = AdInfoStore.class.getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds with 20 ms sleeps come to about ten seconds. Each round first idles the main
		// looper so that posted UI work runs.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		// A final check after the last round, failing with "timed out" if the condition still does
		// not hold.
		assertTrue("timed out", condition.call());
	}
}

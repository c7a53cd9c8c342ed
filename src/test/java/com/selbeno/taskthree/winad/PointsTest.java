/*
 * These Robolectric tests go through AAManager: its settings, the balance, spending, the entrance
 * callback and score parsing. Tests that need the network start the local AdServer, and tearDown
 * stops it only if one was started. The others run in test mode, where the balance is the
 * "testscore" preference. The shared SpendScoreListener records each refusal as "lose MESSAGE" in
 * heard, so tests can check both whether a refusal was reported and its text.
 */
package com.selbeno.taskthree.winad;

import static com.selbeno.taskthree.winad.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;


import adserver.AdServer;

import com.selbeno.taskthree.wls.parameter.ShowEntranceListener;
import com.selbeno.taskthree.wls.parameter.SpendScoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 5: settings, balance, spending and the entrance, through AAManager. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();
	private final SpendScoreListener spendListener = new SpendScoreListener() {
		@Override
		public void ConsumptionLose(String message) {
			heard.add("lose " + message);
		}
	};
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	@Test
	public void settingsAreReadBackWhereTheSdkUsesThem() {
		try {
			// Building a request before any app id is set throws IllegalStateException.
			AAManager.buildAdRequest(app, 1, "");
			fail("a request needs the app id");
		} catch (IllegalStateException expected) {
		}
		AAManager.setAPPID(app, "app1");
		AAManager.setPointUnit(app, "金币");
		AAManager.setPosition(app, "北京#116.40,39.90");
		AAManager.setUserID(app, "user7");
		// Setting the app id is what marks the preferences as initialized.
		assertTrue(AdPrefs.isInitialized(app));
		assertEquals("金币", AAManager.getPointUnit(app));
		assertEquals("北京#116.40,39.90", NetworkInfo2.getLocationData(app));
		assertEquals("user7", AdPrefs.getString(app, "UserId", "user_id"));
		// The request decrypts with AAManager.encryptKey, and the plain text must carry the
		// device's uuid.
		String request = CipherUtil.decrypt(AAManager.buildAdRequest(app, 1, ""), AAManager.encryptKey);
		assertTrue(request, request.contains(AdPrefs.getUuid(app)));
	}

	@Test
	public void pointsComeFromTheServerAndFromTheDeviceInTestMode() throws Exception {
		server = TestSupport.startServer(120, "1");
		AAManager.setAPPID(app, "app1");
		// The first call answers 0 from the empty store and fetches in the background, so the
		// server's 120 shows up on a later call.
		assertEquals(0, AAManager.getPoints(app));
		waitFor(() -> AAManager.getPoints(app) == 120);

		TestSupport.testMode(true);
		AdPrefs.putString(app, "AdScore", "testscore", "35");
		// Test mode reads the balance from the preference instead of the server.
		assertEquals(35, AAManager.getPoints(app));
	}

	@Test
	public void spendingChecksTheAppIdTheAmountAndTheBalance() throws Exception {
		TestSupport.testMode(true);
		// Without an app id the spend is refused even in test mode, and, as checked below, nothing
		// reaches the listener.
		assertFalse(AAManager.spendPoints(spendListener, app, 10));
		AAManager.setAPPID(app, "app1");
		AdPrefs.putString(app, "AdScore", "testscore", "100");
		// An amount of zero is refused without calling the listener.
		assertFalse(AAManager.spendPoints(spendListener, app, 0));
		assertTrue(heard.isEmpty());
		// 101 is more than the 100 held, so the spend is refused with an empty message.
		assertFalse(AAManager.spendPoints(spendListener, app, 101));
		assertEquals("[lose ]", heard.toString());
		// 100 - 30 leaves 70.
		assertTrue(AAManager.spendPoints(spendListener, app, 30));
		assertEquals(70, AAManager.getPoints(app));
	}

	@Test
	public void spendingLiveLowersTheServersBalanceOrHearsItsRefusal() throws Exception {
		server = TestSupport.startServer(120, "1");
		AAManager.setAPPID(app, "app1");
		AAManager.getPoints(app);
		waitFor(() -> AAManager.getPoints(app) == 120);
		assertTrue(AAManager.spendPoints(spendListener, app, 50));
		// Spending 50 of the 120 lowers the server's balance to 70, and the local balance follows
		// it.
		waitFor(() -> server.balance() == 70 && AAManager.getPoints(app) == 70);
		// the stored balance is stale: the server refuses
		AdPrefs.putString(app, "AdScore", "score", "500");
		// A direct spend of 400 (passed as -400) against the server's 70 is refused. The listener
		// hears the server's message, and the balance stays 70.
		new ScoreOperationThread(2, app, -400, new AAAppInfo(), null, spendListener).start();
		waitFor(() -> heard.size() == 1);
		assertEquals("[lose 积分不足]", heard.toString());
		assertEquals(70, server.balance());
	}

	@Test
	public void theEntranceFollowsTheServerAndShowsInTestMode() throws Exception {
		final List<Boolean> shown = new ArrayList<Boolean>();
		ShowEntranceListener listener = new ShowEntranceListener() {
			@Override
			public void showEntrance(boolean show) {
				shown.add(show);
			}
		};
		AAManager.setAPPID(app, "app1");
		server = TestSupport.startServer(0, "1");
		AAManager.setShowEntranceListener(app, listener);
		// Entrance "1" from the server gives true.
		waitFor(() -> shown.size() == 1);
		server.stop();
		// A server restarted with entrance "0" gives false, and in test mode the entrance shows
		// without regard to the server.
		server = TestSupport.startServer(0, "0");
		AAManager.setShowEntranceListener(app, listener);
		waitFor(() -> shown.size() == 2);
		TestSupport.testMode(true);
		AAManager.setShowEntranceListener(app, listener);
		waitFor(() -> shown.size() == 3);
		assertEquals("[true, false, true]", shown.toString());
	}

	@Test
	public void parseAdScoreReadsStatusAndScore() {
		// A null answer and one with a non-empty status both read as -1, as do the shape and
		// argument pairs checked below. A success yields its score field, with "5.0" giving 5.
		assertEquals(-1, AAManager.parseAdScore(null, 1));
		assertEquals(-1, AAManager.parseAdScore("500006|gone|5|1", 3));
		assertEquals(-1, AAManager.parseAdScore("|ok|5", 1));
		assertEquals(5, AAManager.parseAdScore("|ok|5.0|1", 1));
		assertEquals(7, AAManager.parseAdScore("|ok|7", 2));
		assertEquals(-1, AAManager.parseAdScore("|ok", 3));
		assertEquals(-1, AAManager.parseAdScore("|ok|7|1", 4));
		// An empty response splits to null, not to an empty array.
		assertNull(ResponseParser.splitResponse(""));
	}
}

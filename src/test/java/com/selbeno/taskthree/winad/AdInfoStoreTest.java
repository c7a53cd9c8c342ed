/*
 * These Robolectric tests drive AdInfoStore's offer and sign-in rows through its static methods on
 * the test application. setUp drops the store's cached database helper, so each test starts on a
 * new database. The offer() helper builds an offer with an id, a package name carried in remarks,
 * a title, a sign-in score of 10 and a sign-in count of 2.
 */
package com.selbeno.taskthree.winad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** AdInfoStore keeps its rows encrypted and finds them by their encrypted text. */
@RunWith(RobolectricTestRunner.class)
public class AdInfoStoreTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void offersAreSavedUpdatedAndFoundOnceDownloaded() {
		AdInfoStore.saveAdInfos(app, Arrays.asList(offer("a1", "com.example.a", "old"), offer("a2", "com.example.b", "b")), 1);
		// Saving a1 a second time must update its row, not duplicate it. While no status has been
		// set, neither offer is found as downloaded.
		AdInfoStore.saveAdInfos(app, Arrays.asList(offer("a1", "com.example.a", "new")), 1);
		assertNull(AdInfoStore.findDownloadedInfo(app, "com.example.a"));

		AdInfoStore.updateAdStatus(app, "a1", "DOWNLOADED");
		// Marking an id that has no row is expected to pass without an error.
		AdInfoStore.updateAdStatus(app, "unknown", "DOWNLOADED");
		// Saving after the mark keeps the DOWNLOADED status and takes the new name, as the asserts
		// below require.
		AdInfoStore.saveAdInfos(app, Arrays.asList(offer("a1", "com.example.a", "newer")), 1);
		AAAppInfo found = AdInfoStore.findDownloadedInfo(app, "com.example.a");
		assertEquals("newer", found.getAdName());
		assertEquals("a1", found.getAdId());
		assertEquals(2, found.getSignInNum());
		// b was never marked, so it is not found even though it is saved.
		assertNull(AdInfoStore.findDownloadedInfo(app, "com.example.b"));
	}

	@Test
	public void signInRowsAreInsertedOnceUpdatedAndDeleted() {
		AAAppInfo info = offer("s1", "com.example.s", "s");
		AdInfoStore.insertSignInInfo(app, info);
		// The second insert of the same offer must not add a row, which the count of one below
		// proves.
		AdInfoStore.insertSignInInfo(app, info);
		info.setSignInAlready(1);
		AdInfoStore.updateSignInInfo(app, info);
		List<AAAppInfo> rows = AdInfoStore.querySignInInfos(app);
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).getSignInAlready());
		assertEquals("com.example.s", rows.get(0).getPackageName());

		// Sign-in rows are deleted by the offer id, not by the package.
		AdInfoStore.deleteSignInInfo(app, "s1");
		assertEquals(0, AdInfoStore.querySignInInfos(app).size());
	}

	private static AAAppInfo offer(String id, String packageName, String name) {
		AAAppInfo info = new AAAppInfo();
		info.setId(id);
		info.setRemarks(packageName);
		info.setStyleTitle(name);
		info.setSignInScore("10");
		info.setSignInNum(2);
		return info;
	}
}

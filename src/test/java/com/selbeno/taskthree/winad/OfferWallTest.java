/*
 * These Robolectric tests cover the offer wall activity Wpers, the detail screen's download, the
 * install broadcast that credits an offer, and sign-ins, all against a local AdServer started for
 * each test. setUp resets the SDK's static state, starts the server with a balance of 0 and
 * entrance "1", sets the app id, and records every offer the score listener reports as credited.
 * tearDown stops the server. The helpers build offers whose APK URL points at the server, and find
 * a sign-in row by its "app ID" name label.
 */
package com.selbeno.taskthree.winad;

import static com.selbeno.taskthree.winad.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import com.dralavik.qianbaosuoping.ApplicationDetailActivity;
import com.dralavik.qianbaosuoping.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 6 to 9: the offer wall, download, install reward and sign-ins, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private static final String PN = "com.example.dailyweather";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled from the score listener's callback, which may run on another thread, so the tests
	 * read it only inside waitFor or after it.
	 */
	private final List<AAAppInfo> credited = new ArrayList<AAAppInfo>();
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Port 0 picks a free port, and startServer points the SDK's base URL at it.
		server = TestSupport.startServer(0, "1");
		AAManager.setAPPID(app, "app1");
		AAManager.setAdScoreListener(new AAScoreListener() {
			@Override
			public void addScoreSucceed(AAAppInfo appInfo) {
				credited.add(appInfo);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theWallListsStoresAndOpensTheServersOffers() throws Exception {
		// The unit and the hidden back button are set before the wall is built, so its first
		// render uses them.
		AAManager.setPointUnit(app, "金币");
		AAManager.setButtonHide(app, true);
		Wpers wall = Robolectric.buildActivity(Wpers.class).setup().get();
		final ViewGroup offers = wall.findViewById(R.id.winad_offer_list);
		// The server lists the three offers of its data file, and the wall adds their rows
		// asynchronously.
		waitFor(() -> offers.getChildCount() == 3);
		View first = offers.getChildAt(0);
		assertEquals("每日天气", text(first, R.id.winad_name));
		// The score label is the offer's score followed by the unit set above, here 50 then 金币.
		assertEquals("50金币", text(first, R.id.winad_score));
		assertTrue(first.findViewById(R.id.winad_score) instanceof DegreesTextview);
		assertEquals(View.GONE, wall.findViewById(R.id.winad_back).getVisibility());

		// Listing the offers has already saved them, so marking w1001 as downloaded makes it
		// findable by its package.
		AdInfoStore.updateAdStatus(app, "w1001", "DOWNLOADED");
		assertEquals("每日天气", AdInfoStore.findDownloadedInfo(app, PN).getAdName());

		first.performClick();
		Intent detail = shadowOf(wall).getNextStartedActivity();
		assertEquals(ApplicationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the tapped offer as a Serializable "item" extra.
		assertEquals("w1001", ((AAAppInfo) detail.getSerializableExtra("item")).getAdId());
	}

	@Test
	public void anOfferDownloadsThenItsInstallIsCredited() throws Exception {
		AAAppInfo offer = offer("w1001", PN, 2);
		// The offer is saved first so that the download has a row to mark as downloaded.
		AdInfoStore.saveAdInfos(app, Arrays.asList(offer), 1);
		final ApplicationDetailActivity detail = Robolectric.buildActivity(ApplicationDetailActivity.class,
				new Intent(app, ApplicationDetailActivity.class).putExtra("item", offer)).setup().get();
		detail.findViewById(R.id.tv_downLoad).performClick();
		// Waits for both the installer intent and the server's single "download" report.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null && server.events().size() == 1);
		Intent installer = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("w1001", AdInfoStore.findDownloadedInfo(app, PN).getAdId());

		// Registers a launcher activity for PN so that, after crediting, the SDK can open the
		// installed app, which the last checks confirm.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = PN;
		launcher.activityInfo.name = PN + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PN), launcher);
		// An unrelated package is added first, and it must credit nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PN)));
		// Waits for one credit callback and at least the download, credit and install reports.
		waitFor(() -> credited.size() == 1 && server.events().size() >= 3);
		Thread.sleep(300); // a second report of the install would arrive by now
		List<String> events = server.events();
		// The reports arrive from separate threads, so they are sorted before being compared.
		Collections.sort(events);
		assertEquals("[credit w1001, download w1001, install w1001]", events.toString());
		assertEquals(PN, shadowOf(app).getNextStartedActivity().getPackage());
		// The starting balance of 0 plus the 50 points that the server credits for w1001.
		assertEquals(50, server.balance());
		// Once credited, the offer is no longer listed as downloaded and has moved to the sign-in
		// rows.
		assertNull(AdInfoStore.findDownloadedInfo(app, PN));
		assertEquals("w1001", AdInfoStore.querySignInInfos(app).get(0).getAdId());
	}

	@Test
	public void signingInCountsUpRemovesTheLastAndToastsFailures() throws Exception {
		// Reports w1001's install to the server directly (action=2). The server credits it, which
		// allows its sign-ins, and the balance becomes 50.
		HttpClient.post(app, server.baseUrl() + "a/u/report.action?id=w1001&action=2", "");
		AdInfoStore.insertSignInInfo(app, offer("w1001", PN, 2));
		AdInfoStore.insertSignInInfo(app, offer("w1003", "com.example.words", 3));
		// x9 is not among the server's offers, so the server answers that its sign-ins have ended.
		AdInfoStore.insertSignInInfo(app, offer("x9", "com.example.gone", 1));
		Wpers wall = Robolectric.buildActivity(Wpers.class).setup().get();
		final ViewGroup signs = wall.findViewById(R.id.winad_sign_list);

		row(signs, "w1001").performClick();
		waitFor(() -> "签到 1/2".equals(text(row(signs, "w1001"), R.id.winad_text)));
		// 50 plus the sign-in score of 10.
		assertEquals(60, server.balance());
		assertEquals(1, credited.size());

		// w1003 was never credited on the server, so the sign-in is refused and its row stays.
		row(signs, "w1003").performClick();
		waitFor(() -> "请先安装应用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, signs.getChildCount());

		row(signs, "x9").performClick();
		// The ended x9 row is removed from the list.
		waitFor(() -> signs.getChildCount() == 2);
		assertEquals("签到已结束", ShadowToast.getTextOfLatestToast());

		// The second sign-in reaches 2 of 2, so the row is removed and the balance becomes 60 + 10
		// = 70.
		row(signs, "w1001").performClick();
		waitFor(() -> signs.getChildCount() == 1);
		assertEquals(1, AdInfoStore.querySignInInfos(app).size());
		assertEquals(70, server.balance());
	}

	@Test
	public void inTestModeASignInIsCountedOnTheDevice() throws Exception {
		// In test mode the sign-in is counted on the device, without the server: 5 + 10 = 15
		// points.
		TestSupport.testMode(true);
		AdPrefs.putString(app, "AdScore", "testscore", "5");
		AdInfoStore.insertSignInInfo(app, offer("w1003", "com.example.words", 3));
		Wpers wall = Robolectric.buildActivity(Wpers.class).setup().get();
		ViewGroup signs = wall.findViewById(R.id.winad_sign_list);
		row(signs, "w1003").performClick();
		waitFor(() -> "签到 1/3".equals(text(row(signs, "w1003"), R.id.winad_text)));
		assertEquals(15, AAManager.getPoints(app));
	}

	private AAAppInfo offer(String id, String packageName, int signInNum) {
		AAAppInfo info = new AAAppInfo();
		info.setId(id);
		info.setRemarks(packageName);
		info.setStyleTitle("app " + id);
		info.setScores("50");
		info.setSignInScore("10");
		info.setSignInNum(signInNum);
		info.setClickEffectContent(server.baseUrl() + "apk/" + id);
		return info;
	}

	/**
	 * Returns null when no row has that name, and the caller's click then throws.
	 */
	private static View row(ViewGroup rows, String id) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (("app " + id).equals(text(rows.getChildAt(i), R.id.winad_name)))
				return rows.getChildAt(i);
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

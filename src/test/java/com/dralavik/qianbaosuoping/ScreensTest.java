/*
 * These Robolectric tests build the app's activities through their real lifecycle and check the
 * texts they bind and the intents their clicks start. In test mode the points balance is read from
 * the "testscore" entry of the "AdScore" preferences, so each test that needs points seeds that
 * entry before acting. setUp clears the SDK's static state and switches test mode on. tearDown
 * switches it off again, so later test classes run in live mode.
 */
package com.dralavik.qianbaosuoping;

import static com.selbeno.taskthree.winad.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selbeno.taskthree.winad.AAAppInfo;
import com.selbeno.taskthree.winad.AAManager;
import com.selbeno.taskthree.winad.TestSupport;
import com.selbeno.taskthree.winad.Wpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 7, 10 and 11: the app's own screens, started as Android starts them, in test mode. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.testMode(true);
	}

	@After
	public void tearDown() {
		TestSupport.testMode(false);
	}

	@Test
	public void theLauncherShowsThePointsAndLeadsToBothScreens() throws Exception {
		// Seeds 35 points in the preference that the test-mode balance reads, before the activity
		// is built, so its first display shows them.
		RuntimeEnvironment.getApplication().getSharedPreferences("AdScore", 0).edit().putString("testscore", "35").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View offers = main.findViewById(R.id.btn_offers);
		// The offers button turns visible asynchronously, so the main looper is pumped until it
		// does, and only then is the points label checked.
		waitFor(() -> offers.getVisibility() == View.VISIBLE);
		assertEquals("我的积分：35", text(main, R.id.tv_points));

		offers.performClick();
		// getNextStartedActivity removes the intent it returns, so the exchange click's intent is
		// the next one read.
		assertEquals(Wpers.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_exchange).performClick();
		assertEquals(ExchangeQQActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDetailScreenShowsTheItemOrKeepsItsDefaults() {
		AAAppInfo item = new AAAppInfo();
		item.setStyleTitle("每日天气");
		item.setDesc("天气预报");
		item.setScores("50");
		item.setAppSize("12");
		Activity detail = Robolectric.buildActivity(ApplicationDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApplicationDetailActivity.class).putExtra("item", item)).setup().get();
		assertEquals("每日天气", text(detail, R.id.tv_app_name));
		assertEquals("大小：12M", text(detail, R.id.tv_size));
		assertEquals("+50积分", text(detail, R.id.tv_score));
		assertEquals("天气预报", text(detail, R.id.tv_desc));

		// Built without the "item" extra, the detail screen keeps its layout defaults: the size
		// label stays empty and a download click starts nothing.
		Activity empty = Robolectric.buildActivity(ApplicationDetailActivity.class).setup().get();
		assertEquals("", text(empty, R.id.tv_size));
		empty.findViewById(R.id.tv_downLoad).performClick();
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void eachPickerRowOpensTheExchangeWithItsLabel() {
		int[] rows = { R.id.rl_qq_vip, R.id.rl_qq_yellow, R.id.rl_qq_red, R.id.rl_qq_blue, R.id.rl_qq_green, R.id.rl_qq_supper };
		int[] labels = { R.id.tv_title1, R.id.tv_title2, R.id.tv_title3, R.id.tv_title4, R.id.tv_title5, R.id.tv_title6 };
		// A new picker is built for each row because every click finishes the activity, which the
		// loop checks.
		for (int i = 0; i < rows.length; i++) {
			Activity picker = Robolectric.buildActivity(ExchangeQQActivity.class).setup().get();
			picker.findViewById(rows[i]).performClick();
			Intent exchange = shadowOf(picker).getNextStartedActivity();
			assertEquals(ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
			assertEquals("qq", exchange.getStringExtra("type"));
			assertEquals(1000000, exchange.getIntExtra("xbnum", 0));
			// The "title" extra must equal the row's label as displayed, so the test follows the
			// layout's wording instead of fixing it.
			assertEquals(text(picker, labels[i]), exchange.getStringExtra("title"));
			assertTrue(picker.isFinishing());
		}
	}

	@Test
	public void theExchangeRefusesTooFewPointsAndSpendsEnough() {
		// The app id is set first because spending points is refused without one (see PointsTest).
		AAManager.setAPPID(RuntimeEnvironment.getApplication(), "app1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
				.putExtra("type", "qq").putExtra("xbnum", 100).putExtra("title", "QQ会员");
		Activity exchange = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
		assertEquals("QQ会员", text(exchange, R.id.tv_title));
		assertEquals("所需积分：100", text(exchange, R.id.tv_cost));

		// No balance has been seeded yet, so spending 100 points is refused with a toast.
		exchange.findViewById(R.id.btn_exchange).performClick();
		assertEquals("积分不足，兑换失败", ShadowToast.getTextOfLatestToast());
		// Seeding 150 lets the same click succeed, and 150 - 100 leaves the 50 checked below.
		exchange.getSharedPreferences("AdScore", 0).edit().putString("testscore", "150").commit();
		exchange.findViewById(R.id.btn_exchange).performClick();
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(50, AAManager.getPoints(exchange));
	}

	/**
	 * Reads a TextView's current text on the given screen.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

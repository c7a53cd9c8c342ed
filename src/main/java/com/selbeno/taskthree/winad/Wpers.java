/*
 * Shows the offer wall. It lists stored sign-ins at once, then fetches offers on a worker thread
 * and lists them on the UI thread. Tapping an offer opens its details; tapping a sign-in launches
 * the app and posts operation 3. Built as new Wpers(context), it serves only startDownLoad. That
 * path fetches the APK, registers one shared package receiver and opens the installer.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavik.qianbaosuoping.ApplicationDetailActivity;
import com.dralavik.qianbaosuoping.BaseActivity;
import com.dralavik.qianbaosuoping.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbeno.taskthree.wls.parameter.AdType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall: the server's offers and the installed offers' sign-ins. Other screens also build
 * it with new Wpers(context) to download an offer.
 */
public class Wpers extends BaseActivity {
	/**
	 * Set to the screen in onCreate and kept across later screens.
	 */
	static Context context;
	static AAScoreListener scoreListener;
	/** The one PACKAGE_ADDED receiver, registered with the first download. */
	static ReceiverData receiver;
	/**
	 * Starts empty and is replaced by the stored sign-ins in onCreate.
	 */
	ArrayList<AAAppInfo> signList = new ArrayList<AAAppInfo>();
	MessageHandler handler;
	/**
	 * The context that downloads use: the activity itself, or the context passed when built
	 * outside an activity.
	 */
	private Context owner;
	private ViewGroup offerLayout;
	private ViewGroup signLayout;

	public Wpers() {
		owner = this;
	}

	public Wpers(Context context) {
		owner = context;
	}

	static void setScoreListener(AAScoreListener listener) {
		scoreListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Any message this handler gets ends by redrawing the sign-in rows.
		handler = new MessageHandler(this) {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				showSignList();
			}
		};
		AAManager.setInfoListener(new ScoreCallbackAdapter(this));
		setContentView(R.layout.winad_offers);
		View back = findViewById(R.id.winad_back);
		// The back button is hidden when the "UserId" preference "ButtonStatus" is true.
		back.setVisibility(AdPrefs.getBoolean(this, "UserId", "ButtonStatus") ? View.GONE : View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		offerLayout = findViewById(R.id.winad_offer_list);
		signLayout = findViewById(R.id.winad_sign_list);
		// Stored sign-ins show at once, before any network answer.
		signList = AdInfoStore.querySignInInfos(this);
		showSignList();
		new Thread() {
			@Override
			public void run() {
				final List<AAAppInfo> offers = loadOffers();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showOffers(offers);
					}
				});
			}
		}.start();
	}

	/** Fetches the server's offers and stores them; none where the server can't be reached. */
	private List<AAAppInfo> loadOffers() {
		List<AAAppInfo> offers = new ArrayList<AAAppInfo>();
		String answer = HttpClient.post(this, ServerConfig.baseUrl + "a/u/offers.action",
				AAManager.buildAdRequest(this, AdType.OFFER.getValue(), ""));
		// With no answer, an empty list is returned and the store is left as it was.
		if (answer == null)
			return offers;
		try {
			JSONArray array = new JSONArray(answer);
			for (int i = 0; i < array.length(); i++) {
				JSONObject offer = array.getJSONObject(i);
				AAAppInfo info = new AAAppInfo();
				info.setId(offer.optString("id"));
				info.setClickEffectContent(offer.optString("clickeffectContent"));
				info.setStyleTitle(offer.optString("styleTitle"));
				info.setStyleText(offer.optString("styleText"));
				info.setStylePicUrl(offer.optString("stylePicUrl"));
				info.setDesc(offer.optString("desc"));
				info.setScores(offer.optString("scores"));
				info.setRemarks(offer.optString("pn"));
				info.setAppSize(offer.optString("appSize"));
				info.setRandomCode(offer.optString("randomCode"));
				info.setScoreProlong(offer.optString("score_prolong"));
				info.setShowNum(offer.optString("showNum"));
				info.setShowTime(offer.optString("showTime"));
				info.setWaitTime(offer.optString("waitTime"));
				info.setSignInScore(offer.optString("signinscore"));
				info.setSignInNum(offer.optInt("signinnum"));
				info.setSignInAlready(offer.optInt("signinalready"));
				offers.add(info);
			}
		} catch (JSONException e) {
			AdPrefs.logError("offers: " + e);
		}
		AdInfoStore.saveAdInfos(this, offers, AdType.OFFER.getValue());
		return offers;
	}

	private void showOffers(List<AAAppInfo> offers) {
		for (final AAAppInfo info : offers) {
			addRow(offerLayout, info, info.getAdSlogn(), info.getAdScore()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The offer travels as a Serializable extra under "item".
					startActivity(new Intent(Wpers.this, ApplicationDetailActivity.class).putExtra("item", info));
				}
			});
		}
	}

	private void showSignList() {
		// Cleared first, so repeated redraws don't stack duplicate rows.
		signLayout.removeAllViews();
		for (final AAAppInfo info : signList) {
			// For example, with 2 of 5 sign-ins done, the row reads "签到 2/5" ("sign in 2/5").
			String progress = "签到 " + info.getSignInAlready() + "/" + info.getSignInNum();
			addRow(signLayout, info, progress, info.getSignInScore()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent is null when the package is not installed. The sign-in is still
					// posted.
					Intent launch = getPackageManager().getLaunchIntentForPackage(info.getPackageName());
					if (launch != null)
						startActivity(launch);
					// Operation 3 with the sign-in score; a non-numeric signInScore throws here.
					AAManager.updateScore(Wpers.this, Integer.parseInt(info.getSignInScore()), 3, true, info, null, null);
				}
			});
		}
	}

	private View addRow(ViewGroup parent, AAAppInfo info, String text, String score) {
		View row = getLayoutInflater().inflate(R.layout.winad_offer_item, parent, false);
		((TextView) row.findViewById(R.id.winad_name)).setText(info.getAdName());
		((TextView) row.findViewById(R.id.winad_text)).setText(text);
		((TextView) row.findViewById(R.id.winad_score)).setText(score + AAManager.getPointUnit(this));
		ImageLoader.getInstance().displayImage(info.getAdIconUrl(), (ImageView) row.findViewById(R.id.winad_icon));
		parent.addView(row);
		return row;
	}

	/**
	 * Fetches the offer's APK into the app's files, off the main thread, marks it DOWNLOADED, tells
	 * the receiver, and opens the package installer on it.
	 */
	public void startDownLoad(final AAAppInfo info) {
		final Context ctx = owner;
		// The receiver is registered before the download starts, so the install that follows is
		// heard.
		final ReceiverData listener = packageReceiver(ctx);
		new Thread() {
			@Override
			public void run() {
				// Named by offer id, so downloading the same offer again replaces the earlier
				// file.
				final String name = info.getAdId() + ".apk";
				try {
					// world-readable, so that the package installer can read it
					OutputStream out = ctx.openFileOutput(name, Context.MODE_WORLD_READABLE);
					out.write(HttpClient.read(new URL(info.getAdDownloadUrl()).openStream()));
					out.close();
				} catch (IOException e) {
					// On failure the receiver is told, and the offer is neither marked DOWNLOADED
					// nor installed.
					listener.downLoadFalse(info, e.toString());
					return;
				}
				AdInfoStore.updateAdStatus(ctx, info.getAdId(), "DOWNLOADED");
				listener.downLoadCompleted(info.getAdId(), info);
				// The installer is started from the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						File apk = ctx.getFileStreamPath(name);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK is needed because ctx may not be an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
				});
			}
		}.start();
	}

	/**
	 * synchronized so that two downloads starting together register only one receiver. It is
	 * registered on the application context so it outlives any screen.
	 */
	private static synchronized ReceiverData packageReceiver(Context ctx) {
		if (receiver == null) {
			Context app = ctx.getApplicationContext();
			receiver = new ReceiverData(app);
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// PACKAGE_ADDED intents carry a package: data URI, so without this scheme the filter
			// matches nothing.
			filter.addDataScheme("package");
			app.registerReceiver(receiver, filter);
		}
		return receiver;
	}

	/** Tells the server that an offer was installed, off the main thread. */
	static void recordEvent(final Context context, final String adId, final String packageName) {
		new Thread() {
			@Override
			public void run() {
				// The answer is ignored; this report is not retried.
				HttpClient.post(context, ServerConfig.baseUrl + "a/u/install.action?id=" + adId,
						AAManager.buildInstallRequest(context, adId, packageName, "1", ""));
			}
		}.start();
	}
}

/*
 * Registers the app with the offer-wall SDK, shows the current points, and leads to the offer wall
 * or the QQ exchange screen. onCreate stores the app id, initializes the SDK and registers this
 * screen for score and entrance callbacks. After that, the SDK drives the offers button's
 * visibility and the score toasts. The balance is re-read each time the screen resumes and after
 * each credited offer.
 */
package com.dralavik.qianbaosuoping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selbeno.taskthree.winad.AAAppInfo;
import com.selbeno.taskthree.winad.AAManager;
import com.selbeno.taskthree.winad.AAScoreListener;
import com.selbeno.taskthree.wls.parameter.ShowEntranceListener;
import com.selbeno.taskthree.wls.util.ConfigStore;

/**
 * The launcher: sets the offer-wall SDK going, shows the points, and leads to the offer wall and
 * the QQ exchange.
 */
public class MainActivity extends BaseActivity implements ShowEntranceListener, AAScoreListener {

	private TextView tv_points;
	private Button btn_offers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_points = findViewById(R.id.tv_points);
		btn_offers = findViewById(R.id.btn_offers);

		// The id comes from the setting "app.id", or from a system property of that name. With
		// neither present it is "", and AdPrefs.getAppId treats that as not set.
		AAManager.setAPPID(this, ConfigStore.getInstance().getValue("app.id", ""));
		AAManager.init(this);
		AAManager.setAdScoreListener(this);
		// AdMessageHandler calls showEntrance on the main looper, so the button can be changed
		// directly there.
		AAManager.setShowEntranceListener(this, this);

		btn_offers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AAManager.showAdOffers(MainActivity.this);
			}
		});
		findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ExchangeQQActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, so a balance changed while the offer wall or
		// the exchange was open is shown.
		showPoints();
	}

	private void showPoints() {
		tv_points.setText(getString(R.string.points, AAManager.getPoints(this)));
	}

	@Override
	public void showEntrance(boolean show) {
		btn_offers.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void addScoreSucceed(AAAppInfo appInfo) {
		// AdScoreHandler calls its score listener on the main thread once the server has credited
		// an installed offer. getAdScore is the offer's "scores" text as the server sent it.
		Toast.makeText(this, getString(R.string.score_added, appInfo.getAdScore()), Toast.LENGTH_SHORT).show();
		showPoints();
	}
}

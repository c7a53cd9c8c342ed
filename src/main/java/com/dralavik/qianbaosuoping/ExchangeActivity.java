/*
 * Shows one product and spends its cost in points when the button is pressed. The cost is read
 * once from the launching intent into xbnum. The same value feeds both the displayed cost and the
 * spend call. A failed spend comes back through ConsumptionLose.
 */
package com.dralavik.qianbaosuoping;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selbeno.taskthree.winad.AAManager;
import com.selbeno.taskthree.wls.parameter.SpendScoreListener;

/**
 * Exchanges points for the product that the picker passed in: "title" names it, the int "xbnum"
 * is its cost.
 */
public class ExchangeActivity extends BaseActivity implements SpendScoreListener {

	private int xbnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		// A missing "xbnum" extra gives 0, so the screen then shows and spends a cost of zero.
		xbnum = getIntent().getIntExtra("xbnum", 0);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_cost)).setText(getString(R.string.cost, xbnum));
		findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is passed twice, as the context and as the SpendScoreListener. The
				// toast shows only when the call answers true.
				if (AAManager.spendPoints(ExchangeActivity.this, ExchangeActivity.this, xbnum)) {
					Toast.makeText(ExchangeActivity.this, R.string.exchange_done, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void ConsumptionLose(String message) {
		// ScoreOperationThread calls its spend listener on the main thread when a spend's answer
		// carries no balance. The server's message is ignored, and one fixed text serves every
		// failure.
		Toast.makeText(this, R.string.exchange_failed, Toast.LENGTH_SHORT).show();
	}
}

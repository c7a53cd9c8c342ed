/*
 * Lets the user tap one of six rows and passes that row's label on to ExchangeActivity. onCreate
 * binds each row and its title text and makes this activity the click handler for all six. onClick
 * reads the label that matches the tapped row and packs it into one reused Intent with the fixed
 * type "qq" and xbNum. It then starts ExchangeActivity and closes this screen.
 */
package com.dralavik.qianbaosuoping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ExchangeQQActivity extends BaseActivity implements View.OnClickListener{

	private Intent intent;
	private RelativeLayout rl_qq_vip,rl_qq_yellow,rl_qq_red,rl_qq_blue,rl_qq_green,rl_qq_supper;
	/**
	 * Every row sends the same amount; only the title differs.
	 */
	final int xbNum = 1000000;
	private String title;
	private TextView tv_title1,tv_title2,tv_title3,tv_title4,tv_title5,tv_title6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_qq);

		rl_qq_vip = findViewById(R.id.rl_qq_vip);
		rl_qq_yellow = findViewById(R.id.rl_qq_yellow);
		rl_qq_red = findViewById(R.id.rl_qq_red);
		rl_qq_blue = findViewById(R.id.rl_qq_blue);
		rl_qq_green = findViewById(R.id.rl_qq_green);
		rl_qq_supper = findViewById(R.id.rl_qq_supper);
		
		tv_title1 = findViewById(R.id.tv_title1);
		tv_title2 = findViewById(R.id.tv_title2);
		tv_title3 = findViewById(R.id.tv_title3);
		tv_title4 = findViewById(R.id.tv_title4);
		tv_title5 = findViewById(R.id.tv_title5);
		tv_title6 = findViewById(R.id.tv_title6);

		rl_qq_vip.setOnClickListener(this);
		rl_qq_yellow.setOnClickListener(this);
		rl_qq_red.setOnClickListener(this);
		rl_qq_blue.setOnClickListener(this);
		rl_qq_green.setOnClickListener(this);
		rl_qq_supper.setOnClickListener(this);

		// Created once and reused by every click, so setClass and putExtra overwrite earlier
		// values.
		intent = new Intent();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_qq_vip:
			title = tv_title1.getText().toString();
			break;
		case R.id.rl_qq_yellow:
			title = tv_title2.getText().toString();
			break;
		case R.id.rl_qq_red:
			title = tv_title3.getText().toString();
			break;
		case R.id.rl_qq_blue:
			title = tv_title4.getText().toString();
			break;
		case R.id.rl_qq_green:
			title = tv_title5.getText().toString();
			break;
		case R.id.rl_qq_supper:
			title = tv_title6.getText().toString();
			break;

		// An unlisted id leaves title as an earlier click set it, or null on the first click, yet
		// the intent is still sent.
		default:
			break;
		}

		intent.setClass(ExchangeQQActivity.this, ExchangeActivity.class);
		intent.putExtra("type", "qq");
		intent.putExtra("xbnum", xbNum);
		intent.putExtra("title", title);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from ExchangeActivity does
		// not return here.
		finish();
	}
}

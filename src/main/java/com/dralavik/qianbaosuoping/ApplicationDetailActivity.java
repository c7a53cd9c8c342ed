/*
 * Shows one offer-wall app entry, passed in the launching intent under "item", and starts its
 * download when the download label is tapped. onCreate inflates the layout, then initView binds
 * the views, creates a Wpers for this activity, reads the extra and fills logo, name, size, score
 * and description. The click listener reuses that Wpers, creating a new one only if the field is
 * null.
 */
package com.dralavik.qianbaosuoping;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbeno.taskthree.winad.AAAppInfo;
import com.selbeno.taskthree.winad.Wpers;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ApplicationDetailActivity extends BaseActivity {

	private ImageView iv_logo;
	private TextView tv_app_name, tv_size, tv_score, tv_desc, tv_downLoad;
	private Wpers offerWall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_info);
		initView();
	}

	private void initView() {

		iv_logo = findViewById(R.id.iv_logo);
		tv_app_name = findViewById(R.id.tv_app_name);
		tv_size = findViewById(R.id.tv_size);
		tv_score = findViewById(R.id.tv_score);
		tv_desc = findViewById(R.id.tv_desc);
		tv_downLoad = findViewById(R.id.tv_downLoad);
		offerWall = new Wpers(ApplicationDetailActivity.this);

		// If the "item" extra is absent, the views keep their layout defaults and taps on the
		// download label do nothing.
		final AAAppInfo appInfo = (AAAppInfo) getIntent().getSerializableExtra(
				"item");

		if (appInfo != null) {
			ImageLoader.getInstance().displayImage(appInfo.getAdIconUrl(),
					iv_logo);
			tv_app_name.setText(appInfo.getAdName());
			// For example, an app size of 12 displays as "大小：12M".
			tv_size.setText("大小：" + appInfo.getAppSize() + "M");
			tv_score.setText("+" + appInfo.getAdScore() + "积分");
			tv_desc.setText(appInfo.getAdDestription());
		}
		Log.i("AppLicationDetailActivity", offerWall + "----1");
		tv_downLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appInfo != null) {
					Log.i("AppLicationDetailActivity", "开始下载或安装app---"
							+ appInfo.getAdDownloadUrl());
					if (offerWall == null) {
						offerWall = new Wpers(ApplicationDetailActivity.this);
					}
					Log.i("AppLicationDetailActivity", "offerWall---"
							+ offerWall);
					// Any exception from startDownLoad is caught and its stack trace printed, so a
					// failed download does not crash the activity.
					try {
						offerWall.startDownLoad(appInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}

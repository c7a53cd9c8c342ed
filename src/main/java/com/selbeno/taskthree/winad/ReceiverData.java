/*
 * A broadcast receiver for package-installed events. It strips the "package:" prefix, looks up a
 * downloaded offer for that package in AdInfoStore and, if the offer has an ad ID, reports the
 * install, records the event, marks the ad INSTALLED and tries to launch the app. As a
 * DownloadListener it also reports completed downloads. appContext and scoreListener are static
 * and shared by every instance.
 */
package com.selbeno.taskthree.winad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.selbeno.taskthree.wls.parameter.AdType;

public class ReceiverData extends BroadcastReceiver implements
		DownloadListener {
	/**
	 * Overwritten by each constructor call and each PACKAGE_ADDED broadcast. downLoadCompleted
	 * reports through it.
	 */
	static Context appContext;
	private String adId;
	AAAppInfo pendingInfo;
	Handler callbackHandler;
	AAAppInfo currentInfo;
	static AAScoreListener scoreListener;
	private String packageName;

	{
		this.packageName = "";
		this.adId = null;
		this.pendingInfo = null;
		// Each instance gets its own handler bound to itself, which is passed to AdReporter for
		// the install report.
		this.callbackHandler = new AdScoreHandler(this);
		this.currentInfo = null;
	}

	public ReceiverData(Context context) {
		appContext = context;
	}

	/**
	 * Depends on packageName having been set by onReceive first. Nothing happens when no stored
	 * offer matches or its ad ID is empty.
	 */
	private void onPackageInstalled(Context context) {
		this.currentInfo = AdInfoStore.findDownloadedInfo(context, packageName);
		if (this.currentInfo != null) {
			this.adId = this.currentInfo.getAdId();
			if (this.adId != null && !"".equals(this.adId)) {
				Log.e("", "ReciveInstallPackage");
				AdReporter.report(context, packageName, this.currentInfo.getAdId(),
						"", AdType.OFFER.getValue(), this.callbackHandler,
						this.currentInfo);
				Wpers.recordEvent(context, this.adId, packageName);
				AdInfoStore.updateAdStatus(context, this.adId, "INSTALLED");
				// A launch failure is swallowed so that it cannot escape onReceive after the
				// install has already been reported.
				try {
					Intent launchIntent = context
							.getPackageManager().getLaunchIntentForPackage(
									packageName);
					if (launchIntent != null) {
						context.startActivity(launchIntent);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	static void setScoreListener(AAScoreListener customScoreListener) {
		scoreListener = customScoreListener;
	}

	@Override
	public void downLoadCompleted(String apkPath, AAAppInfo appInfo) {
		// The APK path is passed where the other call passes a package name, with no handler or
		// offer info.
		AdReporter.report(appContext, apkPath, appInfo.getAdId(), "", AdType.OFFER.getValue(), null, null);
	}

	@Override
	public void downLoadFalse(AAAppInfo appInfo, String info) {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only PACKAGE_ADDED is handled; all other actions are ignored.
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			appContext = context;
			// data string has the form "package:<name>"
			this.packageName = intent.getDataString();
			// The prefix is stripped only when a colon appears after the first character, so
			// "package:com.x" becomes "com.x" and a string without a colon is kept whole.
			int index = this.packageName.indexOf(":");
			if (index > 0) {
				this.packageName = this.packageName.substring(index + 1);
			}

			this.onPackageInstalled(context);
		}
	}
}

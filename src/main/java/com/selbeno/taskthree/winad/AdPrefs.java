/*
 * Keeps the SDK's state in private SharedPreferences files: the app id, flags and the install's
 * UUID. It also collects the device facts that requests carry. The test, debug and channel
 * settings are read from ConfigStore on every call, not stored. Each device getter catches
 * failures, such as a missing permission, and answers "" (or a fixed id), so a request is still
 * built.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.selbeno.taskthree.wls.util.ConfigStore;

import java.util.UUID;

/**
 * The SDK's shared preferences, its modes and the device facts that the requests carry. A fact the
 * device won't give is sent empty.
 */
class AdPrefs {
	/** 1: an Android client. */
	static final int clientType = 1;
	/**
	 * Holds the last subtype that getNetworkType saw; it stays "" until getNetworkType has found
	 * an active network.
	 */
	private static String cellInfo = "";

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	static String getString(Context context, String file, String key) {
		return prefs(context, file).getString(key, "");
	}

	static void putString(Context context, String file, String key, String value) {
		// commit writes synchronously, so a value put here is on disk before the next read from
		// another thread.
		prefs(context, file).edit().putString(key, value).commit();
	}

	static boolean getBoolean(Context context, String file, String key) {
		return prefs(context, file).getBoolean(key, false);
	}

	static void putBoolean(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).commit();
	}

	static void setAppId(Context context, String appId) {
		putString(context, "AdAppId", "appid", appId);
	}

	/** The app id that setAPPID stored, or null before it. */
	static String getAppId(Context context) {
		String appId = getString(context, "AdAppId", "appid");
		// An empty stored id, including one never set, counts as absent. isInitialized relies on
		// that.
		return appId.length() == 0 ? null : appId;
	}

	static boolean isInitialized(Context context) {
		return getAppId(context) != null;
	}

	static boolean isTestMode(Context context) {
		return Boolean.parseBoolean(ConfigStore.getInstance().getValue("sdk.testMode", "false"));
	}

	static boolean isDebugMode(Context context) {
		return Boolean.parseBoolean(ConfigStore.getInstance().getValue("sdk.debugMode", "false"));
	}

	static String getChannel(Context context) {
		return ConfigStore.getInstance().getValue("sdk.channel", "");
	}

	static String getImei(Context context) {
		try {
			// Without the phone-state permission this call throws SecurityException, which the
			// catch absorbs.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null)
				return imei;
		} catch (Exception e) {
			// the device keeps it to itself
		}
		// When the id is null or the call throws, fifteen zeros are sent, so the field never goes
		// out null.
		return "000000000000000";
	}

	static String getNetworkName(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	/** The active network's subtype, as the last getNetworkType found it. */
	static String getCellInfo() {
		return cellInfo;
	}

	static String getNetworkType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info != null) {
				// As a side effect, the subtype, for example "LTE", is kept for getCellInfo, while
				// the type name, for example "MOBILE" or "WIFI", is returned.
				cellInfo = info.getSubtypeName();
				return info.getTypeName();
			}
		} catch (Exception e) {
			logError(e.toString());
		}
		return "";
	}

	static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	static String getMacAddress(Context context) {
		try {
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	static String getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, a 1080 by 1920 portrait screen gives "1080*1920".
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	/** A random id made once for this install. */
	static String getUuid(Context context) {
		String uuid = getString(context, "AdUuid", "uu");
		// Made and stored on first use only. Clearing the app's data drops it, and the next call
		// makes a new one.
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			putString(context, "AdUuid", "uu", uuid);
		}
		return uuid;
	}

	static String getPhoneParams(Context context) {
		// Manufacturer, brand and product, joined by commas, with no escaping of commas inside
		// them.
		return Build.MANUFACTURER + "," + Build.BRAND + "," + Build.PRODUCT;
	}

	static void logError(String message) {
		Log.e("winad", message);
	}

	static void showNotInitialized(Context context) {
		logError("AAManager.setAPPID has not been called");
		// Shows the user a short toast saying the offer wall is not initialized, alongside the log
		// line for the developer.
		Toast.makeText(context, "积分墙未初始化", Toast.LENGTH_SHORT).show();
	}
}

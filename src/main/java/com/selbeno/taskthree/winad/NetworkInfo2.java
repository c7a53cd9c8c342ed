/*
 * Reads the stored position text from the "location" preferences file, under "locationdataNew".
 */
package com.selbeno.taskthree.winad;

import android.content.Context;

class NetworkInfo2 {
	/** The position that AAManager.setPosition stored, or "" where none was set. */
	static String getLocationData(Context context) {
		return AdPrefs.getString(context, "location", "locationdataNew");
	}
}

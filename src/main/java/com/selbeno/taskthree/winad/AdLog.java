/*
 * Writes SDK debug lines to logcat under "winad" followed by the caller's tag. HttpClient passes
 * "", giving plain "winad".
 */
package com.selbeno.taskthree.winad;

import android.util.Log;

class AdLog {
	static void log(String tag, String message) {
		Log.d("winad" + tag, message);
	}
}

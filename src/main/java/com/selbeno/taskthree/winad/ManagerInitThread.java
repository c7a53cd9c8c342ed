/*
 * Runs AAManager.checkCsStatus on its own thread, keeping that network check off the caller's
 * thread.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;

/** Asks the server, off the main thread, whether the entrance shows. */
class ManagerInitThread extends Thread {
	private final Context context;

	ManagerInitThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		AAManager.checkCsStatus(context);
	}
}

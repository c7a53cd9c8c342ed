/*
 * Moves entrance decisions onto the main thread, where a listener can change views. Any what other
 * than 1 hides the entrance.
 */
package com.selbeno.taskthree.winad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Tells AAManager.entranceListener, on the main thread, to show (what 1) or hide (what 0) the
 * offer-wall entrance.
 */
class AdMessageHandler extends Handler {
	AdMessageHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message message) {
		// No listener registered means the message is dropped.
		if (AAManager.entranceListener != null) {
			AAManager.entranceListener.showEntrance(message.what == 1);
		}
	}
}

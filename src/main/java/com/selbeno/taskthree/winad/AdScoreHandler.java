/*
 * Runs on the main thread when a credited-install message arrives. It marks the offer as scored in
 * AdInfoStore, stores it for sign-ins when it has any, and tells the registered score listener. It
 * reads its context and listener from ReceiverData's static fields, not from the constructor
 * argument.
 */
package com.selbeno.taskthree.winad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hears, on the main thread, that the server credited an installed offer: marks it, keeps it for
 * its sign-ins, and tells the app's score listener.
 */
class AdScoreHandler extends Handler {
	AdScoreHandler(ReceiverData receiver) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message message) {
		AAAppInfo info = (AAAppInfo) message.obj;
		// Marked before the listener hears, so a listener that re-reads the store sees the offer
		// scored.
		AdInfoStore.markScoreAdded(ReceiverData.appContext, info.getAdId());
		// Offers with no sign-ins allowed are not stored, so they never show as sign-in rows.
		if (info.getSignInNum() > 0) {
			AdInfoStore.insertSignInInfo(ReceiverData.appContext, info);
		}
		if (ReceiverData.scoreListener != null) {
			ReceiverData.scoreListener.addScoreSucceed(info);
		}
	}
}

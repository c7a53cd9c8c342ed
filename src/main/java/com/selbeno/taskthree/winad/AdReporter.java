/*
 * Reports a download or install of an offer to the server on a new thread. Whether a handler is
 * given picks the action number sent. With a handler, a success answer hands the offer to that
 * handler as message what 1, which AdScoreHandler treats as a credited install.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;
import android.os.Handler;

/**
 * Reports a downloaded or installed offer to the server, off the main thread. A report that a
 * handler waits on is an install's: on the server's success answer the handler gets the offer.
 */
class AdReporter {
	static void report(final Context context, final String packageName, final String adId, final String extra,
			final int adType, final Handler handler, final AAAppInfo info) {
		new Thread() {
			@Override
			public void run() {
				// No handler gives action 1; a handler gives action 2.
				int action = handler == null ? 1 : 2;
				byte[] body = AAManager.buildAdReport(context, adId, packageName, action, adType, extra, 0, "");
				String answer = HttpClient.post(context, ServerConfig.baseUrl + "a/u/report.action?id=" + adId + "&action=" + action, body);
				String[] fields = ResponseParser.splitResponse(answer);
				// Success is an empty first field. For example, "|ok" splits to "" and "ok". A
				// null or empty answer gives null fields, and nothing is sent.
				if (handler != null && fields != null && "".equals(fields[0])) {
					// The offer rides in obj, and AdScoreHandler casts it back.
					handler.sendMessage(handler.obtainMessage(1, info));
				}
			}
		}.start();
	}
}

/*
 * Performs one score request on its own thread. The operation number picks the URL and body. The
 * answer is parsed into a balance, and a balance of zero or more is stored. Listeners are then
 * told on the main thread through a shared handler. A handler passed in gets what 3 after every
 * operation, so a screen can redraw afterwards.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selbeno.taskthree.wls.parameter.SpendScoreListener;

/**
 * Runs one score operation against the server: 1 asks the balance, 2 spends (scoreDelta is
 * negative), 3 signs in to appInfo. The balance that the server answers is kept as AdScore/score;
 * the listeners hear of the end on the main thread.
 */
class ScoreOperationThread extends Thread {
	/**
	 * One main-thread handler is shared by all operations; it holds no per-operation state.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int operation;
	private final Context context;
	private final int scoreDelta;
	private final AAAppInfo appInfo;
	private final Handler handler;
	private final SpendScoreListener listener;

	ScoreOperationThread(int operation, Context context, int scoreDelta, AAAppInfo appInfo, Handler handler, SpendScoreListener listener) {
		this.operation = operation;
		this.context = context;
		this.scoreDelta = scoreDelta;
		this.appInfo = appInfo;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		String answer;
		if (operation == 1) {
			answer = HttpClient.post(context, ServerConfig.baseUrl + "a/u/score.action", AAManager.buildScoreQuery(context, "1"));
		} else if (operation == 2) {
			answer = HttpClient.post(context, ServerConfig.baseUrl + "a/u/spend.action?score=" + scoreDelta,
					AAManager.buildScoreUpdateRequest(context, scoreDelta, ""));
		} else {
			answer = HttpClient.post(context, ServerConfig.baseUrl + "a/u/signin.action?score=" + scoreDelta + "&id=" + appInfo.getAdId(),
					AAManager.buildCheckInRequest(context, scoreDelta, "", 1));
		}
		// A negative score means the answer carried no usable balance, whether from a server
		// refusal or no answer at all.
		final int score = AAManager.parseAdScore(answer, operation);
		// Only a real balance overwrites the stored one, so a failure keeps the last known points.
		if (score >= 0) {
			AdPrefs.putString(context, "AdScore", "score", score + "");
		}
		String[] fields = ResponseParser.splitResponse(answer);
		// -1 marks a request that got no answer, as opposed to a server error code.
		final String errorCode = fields == null ? "-1" : fields[0];
		// With no answer, the message is a fixed "network connection failed" text; a one-field
		// answer gives an empty message.
		final String message = fields == null ? "网络连接失败" : fields.length > 1 ? fields[1] : "";
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A successful spend is not reported here; the spend listener hears only failures.
				if (operation == 2 && score < 0 && listener != null) {
					listener.ConsumptionLose(message);
				} else if (operation == 3 && AAManager.infoListener != null) {
					if (score >= 0)
						AAManager.infoListener.onScoreSucceed(appInfo);
					else
						AAManager.infoListener.onScoreFailed(appInfo, errorCode, message);
				}
				// Sent after the listeners, so a redraw sees their effects.
				if (handler != null)
					handler.sendEmptyMessage(3);
			}
		});
	}
}

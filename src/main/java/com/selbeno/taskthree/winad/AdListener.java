/*
 * Hears how a sign-in ended. For operation 3, ScoreOperationThread calls onScoreSucceed or
 * onScoreFailed through AAManager.infoListener.
 */
package com.selbeno.taskthree.winad;

/**
 * Hears how a sign-in ended: onScoreSucceed and onScoreFailed from the server, onScoreAdded in test
 * mode, where the score is kept locally.
 */
interface AdListener {
	void onScoreSucceed(AAAppInfo appInfo);

	void onScoreFailed(AAAppInfo appInfo, String errorCode, String message);

	void onScoreAdded(AAAppInfo appInfo);
}

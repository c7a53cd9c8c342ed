package com.selbeno.taskthree.winad;

public interface AAScoreListener {
	/**
	 * Called when the score has been increased successfully.
	 */
	void addScoreSucceed(AAAppInfo appInfo);
}

/*
 * A host screen implements this so the SDK can show or hide its offers entry.
 */
package com.selbeno.taskthree.wls.parameter;

/**
 * Told on the main thread whether the host app should show the offer-wall entrance.
 */
public interface ShowEntranceListener {
	void showEntrance(boolean show);
}

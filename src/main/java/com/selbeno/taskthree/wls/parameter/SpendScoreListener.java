/*
 * Implemented by a screen that spends points; called on the main thread with the failure's
 * message.
 */
package com.selbeno.taskthree.wls.parameter;

/**
 * Told when points could not be spent: too few points, or the server refused.
 */
public interface SpendScoreListener {
	void ConsumptionLose(String message);
}

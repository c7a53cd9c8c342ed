/*
 * Names the ad kinds with the int that requests and storage carry; OFFER carries 1.
 */
package com.selbeno.taskthree.wls.parameter;

/**
 * The kinds of ad that are reported to the server.
 */
public enum AdType {
	OFFER(1);

	private final int value;

	AdType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

/*
 * Serializes a string map to JSON text through org.json, one object member for each map entry.
 */
package com.selbeno.taskthree.wls.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a request map into the JSON text that is encrypted and sent.
 */
public class RequestBuilder {
	public static String toJson(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}

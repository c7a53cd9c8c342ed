/*
 * Turns server answer text into fields. Both methods treat an absent answer as empty rather than
 * throwing.
 */
package com.selbeno.taskthree.winad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers: the score operations answer fields split by '|' (status, message,
 * score, time); the entrance answers a JSON object.
 */
class ResponseParser {
	static String[] splitResponse(String response) {
		// Null and empty both give null, so callers test one case; an empty answer is never a
		// field list.
		if (response == null || response.length() == 0) {
			return null;
		}
		// The pipe is escaped because split takes a regex. Trailing empty fields are dropped, so
		// "0|ok|" gives two fields.
		return response.split("\\|");
	}

	/** The field's text, or "" where the answer is no JSON object or lacks the field. */
	static String getField(String json, String key) {
		if (json == null) {
			return "";
		}
		try {
			// optString answers "" for a missing key.
			return new JSONObject(json).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}

/*
 * Sends POST requests and reads the whole answer as UTF-8 text. Any IO failure is logged and
 * turned into null, so callers check for null and nothing more. read also serves Wpers for APK
 * downloads.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

class HttpClient {
	/**
	 * String bodies are sent as UTF-8 bytes.
	 */
	static String post(Context context, String url, String body) {
		return post(context, url, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The answer's text, or null where the server can't be reached or answers an error. */
	static String post(Context context, String url, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The connect timeout is 10 s and the read timeout 20 s, so a stalled server costs a
			// worker thread at most about 30 s per request.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// Writing the body before asking for the input stream is what sends the request.
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// For an HTTP error status, HttpURLConnection throws from getInputStream, so such
			// answers also end as null.
			return new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			AdLog.log("", url + ": " + e);
			return null;
		} finally {
			// Runs on success and failure alike, releasing the connection.
			if (connection != null)
				connection.disconnect();
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until end of stream. The whole body is held in memory.
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		// The stream is closed here, so callers such as Wpers need not close it themselves.
		in.close();
		return bytes.toByteArray();
	}
}

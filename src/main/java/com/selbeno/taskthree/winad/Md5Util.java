/*
 * Hashes text as UTF-8 with MD5. digest gives the 16 raw bytes that CipherUtil uses as its key,
 * and md5 gives them as hex.
 */
package com.selbeno.taskthree.winad;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Util {
	/** The lower-case hex MD5 of the text's UTF-8 bytes. */
	static String md5(String text) {
		return toHex(digest(text));
	}

	static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// & 255 makes the byte unsigned, so -1 prints "ff" rather than a sign-extended value.
			sb.append(String.format("%02x", b & 255));
		}
		return sb.toString();
	}
}

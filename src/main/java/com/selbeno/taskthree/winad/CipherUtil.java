/*
 * Encrypts and decrypts text with AES in ECB mode and PKCS5 padding. The key is derived as the MD5
 * of the key text.
 */
package com.selbeno.taskthree.winad;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode, so the same text and key always give the same cipher text: AdInfoStore finds
 * rows by comparing it. The key is the MD5 of the key text, so a key of any length serves. Text
 * travels as the project's Base64.
 */
public class CipherUtil {
	public static byte[] encryptToBytes(String text, String key) {
		try {
			// Text is encoded as UTF-8 before encryption, and decrypt decodes it the same way.
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			// Every Java platform must offer AES/ECB/PKCS5Padding, so this checked exception is
			// rewrapped as unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String text, String key) {
		return Base64.encode(encryptToBytes(text, key));
	}

	/** Answers null where the text is not something that encrypt made with this key. */
	public static String decrypt(String text, String key) {
		try {
			// Bad Base64, a wrong key or broken padding all land in the catch and give null.
			byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// MD5 yields 16 bytes, so the cipher is always AES-128, whatever the key text's length.
		cipher.init(mode, new SecretKeySpec(Md5Util.digest(key), "AES"));
		return cipher;
	}
}

/*
 * Plain JUnit tests, with no Android runtime, of the Base64 and CipherUtil encodings that the
 * store and the requests rely on.
 */
package com.selbeno.taskthree.winad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The encodings that the store and the requests rest on. */
public class CipherTest {

	@Test
	public void base64RoundTripsEveryTailAndTheSpacesItInserts() {
		// Lengths 0 to 99 cover every remainder mod 3, so every padding case round-trips, and so
		// do inputs long enough to get inserted spaces.
		for (int length = 0; length < 100; length++) {
			byte[] bytes = new byte[length];
			for (int i = 0; i < length; i++)
				bytes[i] = (byte) (i * 37);
			assertArrayEquals(bytes, Base64.decode(Base64.encode(bytes)));
		}
		assertEquals("TQ==", Base64.encode("M".getBytes(StandardCharsets.UTF_8)));
		// Forty-five bytes encode to exactly 60 characters, so a space at index 60 shows that the
		// encoder inserts one after each full 60-character run.
		assertEquals(' ', Base64.encode(new byte[45]).charAt(60));
	}

	@Test
	public void encryptionIsDeterministicForAnyKeyLengthAndReversible() {
		// The keys are shorter than, exactly, and longer than sixteen characters, and all of them
		// must encrypt and decrypt.
		for (String key : new String[] { "k", "offers_winad.db", "YOUR_16_CHAR_KEY", "a key longer than sixteen characters" }) {
			String sealed = CipherUtil.encrypt("签到 sign-in", key);
			assertEquals(sealed, CipherUtil.encrypt("签到 sign-in", key));
			assertEquals("签到 sign-in", CipherUtil.decrypt(sealed, key));
			// The text form of encrypt must be the Base64 form of encryptToBytes.
			assertArrayEquals(Base64.decode(sealed), CipherUtil.encryptToBytes("签到 sign-in", key));
		}
		assertNotEquals(CipherUtil.encrypt("a", "k1"), CipherUtil.encrypt("a", "k2"));
	}

	@Test
	public void decryptAnswersNullOnTextItCannotDecrypt() {
		// decrypt answers null instead of throwing on a wrong key, on text that is not Base64, and
		// on null.
		assertNull(CipherUtil.decrypt(CipherUtil.encrypt("text", "right"), "wrong"));
		assertNull(CipherUtil.decrypt("not base64!", "key"));
		assertNull(CipherUtil.decrypt(null, "key"));
	}
}

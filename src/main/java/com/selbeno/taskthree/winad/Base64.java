/*
 * Converts bytes to Base64 text and back using the standard alphabet with = padding. encode packs
 * every three bytes into four characters and adds a space after every 15 such groups. decodeInto
 * skips spaces and control characters, so decode accepts what encode produces, and it stops at the
 * first padding character.
 */
package com.selbeno.taskthree.winad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

	private static final char[] ALPHABET = (
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "abcdefghijklmnopqrstuvwxyz"
			+ "0123456789+/")
			.toCharArray();


	/**
	 * Maps one character to its 6-bit value. '=' maps to 0 so a padded group can still be
	 * combined; any other character outside the alphabet throws.
	 */
	private static int decodeChar(char c)
	{
		int j;
		if (c >= 'A' && c <= 'Z')
			j = c - 65;
		else
			if (c >= 'a' && c <= 'z')
				j = 26 + (c - 97);
			else
				if (c >= '0' && c <= '9')
					j = 26 + 26 + (c - 48);
				else
	                switch(c)
	                {
	                case 43: // '+'
	                    j = 62;
			break;
	                case 47: // '/'
	                    j = 63;
	                    break;
	                case 61: // '='
	                    j = 0;
	                    break;
	                default:
	                    throw new RuntimeException((new StringBuilder(
	                            "unexpected code: "))
	                            .append(c)
	                            .toString());
	                }
		
		return j;
	}

	public static String encode(byte input[])
	{
		int i = input.length;
		StringBuffer sb = new StringBuffer(input.length * 3 / 2);
		// j is the last index where a full three-byte group can start: for 5 bytes j is 2, so the
		// loop encodes bytes 0 to 2 only and leaves l at 3.
		int j = i - 3;
		int k = 0;
		int l = 0;
		do
		{
			if(l > j)
				break;
			int j1 = ((input[l] & 255) << 16) | ((input[l + 1] & 255) << 8) | (input[l + 2] & 255);

			sb.append(ALPHABET[j1 >> 18 & 63]);
			sb.append(ALPHABET[j1 >> 12 & 63]);
			sb.append(ALPHABET[j1 >> 6 & 63]);
			sb.append(ALPHABET[j1 & 63]);

			l += 3;
			k++;
			// 每 15 组后插入一个空格
			if(k >= 15)
			{
				k = 0;
				sb.append(" ");
			}
		} while(true);
		// A two-byte tail gives three characters and one '='; a one-byte tail gives two characters
		// and '=='. For 5 bytes, l is 3, which equals i - 2, so the first branch runs.
		if(l == i - 2)
		{
			int k1 = ((input[l] & 255) << 16) | ((input[l + 1] & 255) << 8);

			sb.append(ALPHABET[k1 >> 18 & 63]);
			sb.append(ALPHABET[k1 >> 12 & 63]);
			sb.append(ALPHABET[k1 >> 6 & 63]);
			sb.append("=");
		} else
		if(l == i - 1)
		{
			int l1 = (input[l] & 255) << 16;

			sb.append(ALPHABET[l1 >> 18 & 63]);
			sb.append(ALPHABET[l1 >> 12 & 63]);
			sb.append("==");
		}
		return sb.toString();
	}


	private static void decodeInto(String base64, OutputStream os)
	throws IOException
	{
		int len;
		int i = base64.length();
		len = 0;
		do
		{
			// The length check comes first so charAt is never called at the end; every character
			// up to and including space is skipped.
			if(len < i && base64.charAt(len) <= ' ')
			{
				len++;
				continue;
			}
			if(len == i)
				break;
			// Reads four characters at once, so text whose length after skipping is not a multiple
			// of four throws StringIndexOutOfBoundsException.
			int tri = (decodeChar(base64.charAt(len)) << 18) + (decodeChar(base64.charAt(len + 1)) << 12) + 
					(decodeChar(base64.charAt(len + 2)) << 6) + decodeChar(base64.charAt(len + 3));

			os.write(tri >> 16 & 255);
			// '=' in the third position means the group held one byte, and in the fourth position
			// two bytes; decoding ends there, ignoring anything after it.
			if(base64.charAt(len + 2) == '=')
				break;
			os.write(tri >> 8 & 255);
			if(base64.charAt(len + 3) == '=')
				break;
			os.write(tri & 255);
			len += 4;

		} while(true);
	}


	public static byte[] decode(String s)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeInto(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}

}

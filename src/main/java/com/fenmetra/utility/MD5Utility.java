/*
 * Hashes text with MD5 and writes the digest as lower-case hex.
 */
package com.fenmetra.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utility {

	/** Lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both exceptions can only mean the platform lacks the algorithm or the charset, so
			// they are rethrown unchecked.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

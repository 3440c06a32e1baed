/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, two digits per
 * byte.
 */
package com.mibelix.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lowercase 32-character hex digest of the UTF-8 text.
	 */
	public static String stringToMD5(String str) throws NoSuchAlgorithmException {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking keeps a negative byte such as -1 from sign-extending, so it prints as ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

}

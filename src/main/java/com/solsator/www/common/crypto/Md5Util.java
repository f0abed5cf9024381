/*
 * Hashes a string with MD5 into 32 uppercase hex characters, or returns "" if hashing throws.
 */
package com.solsator.www.common.crypto;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Pads small bytes, so 0x0A becomes "0A", not "A".
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toString((b & 0xFF), 16).toUpperCase());
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

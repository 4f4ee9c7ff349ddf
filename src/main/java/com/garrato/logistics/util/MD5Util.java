/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters; failures are
 * rethrown unchecked.
 */
package com.garrato.logistics.util;

import java.security.MessageDigest;

public class MD5Util {

	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// ORing with 0x100 keeps a leading zero: byte 0x0a gives "10a", and substring(1)
				// yields "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

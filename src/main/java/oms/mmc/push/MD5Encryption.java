/*
 * Hashes the string's UTF-8 bytes with MD5, wrapping any checked failure in an unchecked
 * IllegalStateException.
 */
package oms.mmc.push;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Encryption {

	/**
	 * 返回字符串(UTF-8)的MD5值，32位小写十六进制
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte such as -1 into 255, so it prints as ff instead
				// of a sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Base64-encodes bytes on a single line, with no line breaks added.
 */
package oms.mmc.push;

import android.util.Base64;

/**
 * 编码工具类
 */
public class UtilsTools {

	/**
	 * Base64编码（不换行）
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

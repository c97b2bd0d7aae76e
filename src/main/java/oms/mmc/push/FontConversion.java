/*
 * Converts simplified Chinese text to traditional through the opencc4j converter.
 */
package oms.mmc.push;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * 简繁转换
 */
public class FontConversion {

	/**
	 * 简体转繁体
	 */
	public static String simpleToCompl(String str) {
		return ZhConverterUtil.toTraditional(str);
	}
}

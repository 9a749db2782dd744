/*
 * Strips a trailing two-character "论坛" from a string, e.g. "abc论坛" becomes "abc"; null passes
 * through.
 */
package com.calbedor.plugin.ask.utils;

import android.text.TextUtils;

public class StringUtils {
	/**
	 * 去掉字符串后面的"论坛"
	 */
	public static String subBbsName(String str) {
		if (str != null && !TextUtils.isEmpty(str) && str.endsWith("论坛")) {
			return str.substring(0, str.length() - 2);
		} else 
			return str;
	   
	}

}

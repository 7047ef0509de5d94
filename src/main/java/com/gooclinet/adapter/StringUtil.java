package com.gooclinet.adapter;

public class StringUtil {
	/** Names longer than 20 characters are cut to 17 and end in "...". */
	public static String ellipesize(String s) {
		return s.length() > 20 ? s.substring(0, 17) + "..." : s;
	}
}

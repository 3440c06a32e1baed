/*
 * Null-or-blank string check that also counts the exact text null as empty.
 */
package com.mibelix.util;

public class StringUtils {

	/**
	 * True for null, blank, or the text "null" (what JSONObject.getString gives for a JSON null).
	 */
	public static boolean isEmpty(String str) {
		// The null match is exact and case-sensitive, so NULL or " null " count as non-empty.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

}

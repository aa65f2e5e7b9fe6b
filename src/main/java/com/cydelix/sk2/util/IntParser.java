/*
 * Parses an int, yielding 0 instead of throwing for null or unparseable text.
 */
package com.cydelix.sk2.util;

public class IntParser {

	public static int parseIntSafe(String s) {
		int ret = 0;
		try {
			ret = Integer.valueOf(s);
		} catch (Exception e) {
		}
		return ret;
	}

}

/*
 * Treats both null and a zero-length string as empty; whitespace-only text does not count as
 * empty.
 */
package com.cydelix.sk2.util;

public class Strings {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

}

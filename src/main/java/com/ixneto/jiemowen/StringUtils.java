/*
 * A null-safe emptiness test; whitespace-only strings count as not empty.
 */
package com.ixneto.jiemowen;

public class StringUtils {

	/** null 或 "" 为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

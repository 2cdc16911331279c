/*
 * Splits a string at every literal occurrence of a separator and keeps empty pieces. split("a,,b",
 * ",") gives "a", "", "b", and a trailing separator adds a final empty string.
 */
package com.VelmeTec;

public final class StringSplitter {

	public static StringBuffer buffer;

	public static String[] split(String str, String separator) {
		int i = 0;
		int k = -separator.length();
		int count = 0;

		// Count the pieces: one more than the number of separators
		do {
			k += separator.length();
			k = str.indexOf(separator, k);
			count++;
		} while (k != -1);

		String strArray[] = new String[count];
		int start = 0;
		for (; i < count; i++) {
			int index = str.indexOf(separator, start);
			if (index == -1) {
				strArray[i] = str.substring(start);
			} else {
				try {
					strArray[i] = str.substring(start, index);
				} catch (Exception e) {
					return null;
				}
				// The next piece starts just after the separator.
				start = separator.length() + index;
			}
		}
		return strArray;
	}

}

// Stand-in for the maker's framework class com.cs.core.utility.StringUtil (string tests); only the members the project calls.
package com.cs.core.utility;

public class StringUtil {

	/** null or length 0; blanks are not trimmed. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** null, or nothing left after trim. */
	public static boolean isTrimEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isTrimNotEmpty(String str) {
		return !isTrimEmpty(str);
	}
}

// Stand-in for the maker's framework class com.cs.base.utility.CSUtil; only replaceHtmlEscapeCharacter is called.
package com.cs.base.utility;

public class CSUtil {

	// Turns the entities back into their characters. The ampersand entity goes last, so escaped
	// entity text (an ampersand entity followed by "lt;") comes back as entity text, not as "<".
	public static String replaceHtmlEscapeCharacter(String str) {
		if (str == null)
			return null;
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
	}
}

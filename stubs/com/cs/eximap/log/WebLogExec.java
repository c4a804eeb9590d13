// Stand-in for the maker's framework class com.cs.eximap.log.WebLogExec; only writeEEError is called.
package com.cs.eximap.log;

public class WebLogExec {

	public static void writeEEError(Exception e) {
		e.printStackTrace();
	}
}

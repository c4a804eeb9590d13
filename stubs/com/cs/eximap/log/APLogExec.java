// Stand-in for the maker's framework class com.cs.eximap.log.APLogExec; only writeEEError is called.
package com.cs.eximap.log;

public class APLogExec {

	public static void writeEEError(Exception e) {
		e.printStackTrace();
	}
}

// Stand-in for the maker's framework class com.cs.core.utility.DataType; only writeSysOutLog is called.
package com.cs.core.utility;

public class DataType {

	public static void writeSysOutLog(String msg) {
		System.out.println(msg);
	}
}

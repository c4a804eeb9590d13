// Stand-in for the maker's framework class com.cs.core.dao.DBUtil (LOB reading); only the members the project calls.
package com.cs.core.dao;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;

public class DBUtil {

	public static String getClobValue(Clob clob) throws Exception {
		return clob.getSubString(1, (int) clob.length());
	}

	/** The content bytes read as UTF-8 text. */
	public static String getBlobValue(Blob blob) throws Exception {
		return new String(blob.getBytes(1, (int) blob.length()), StandardCharsets.UTF_8);
	}
}

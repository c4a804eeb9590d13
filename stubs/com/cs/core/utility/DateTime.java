// Stand-in for the maker's framework class com.cs.core.utility.DateTime; only getSysBusiDate is called.
package com.cs.core.utility;

import com.cs.transform.common.Utilities;

public class DateTime {

	/** The stand-in has no business-date table of the engine: it gives the system date, yyyy-MM-dd. */
	public static String getSysBusiDate(String bankGroupId, String country, String unitCode, String trxDataSource, String schema) {
		return Utilities.getSysDate();
	}
}

// Stand-in for the maker's framework class com.cs.eximap.eloan.housekeeping.ASIABatchUtil (batch date rules).
// The stand-in engine has no holiday calendar, so no date is a holiday and the dates stay as given.
package com.cs.eximap.eloan.housekeeping;

import com.cs.eximap.eloan.dataobject.ASIAParaCommData;

public class ASIABatchUtil {

	public static String getBatchDate(ASIAParaCommData commData, String date) {
		return date;
	}

	public static String getBatchDateEndOfMonthOnHoliday(ASIAParaCommData commData, String date) {
		return date;
	}
}

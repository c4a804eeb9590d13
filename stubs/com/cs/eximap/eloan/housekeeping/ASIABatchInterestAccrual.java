// Stand-in for the maker's framework class com.cs.eximap.eloan.housekeeping.ASIABatchInterestAccrual (the
// engine's interest accrual batch step). The engine is not here: the step does nothing and reports no error.
package com.cs.eximap.eloan.housekeeping;

import java.util.List;
import java.util.Map;

import com.cs.eximap.eloan.dataobject.ASIAParaCommData;

public class ASIABatchInterestAccrual {

	/** Returns the error text, null when there is none. */
	@SuppressWarnings("rawtypes")
	public static String processSingle(ASIAParaCommData commData, List<Map> trxList, String recType, String toDate, Object extra) {
		return null;
	}
}

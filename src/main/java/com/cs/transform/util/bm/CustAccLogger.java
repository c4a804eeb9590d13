/*
 * Supplies TLog with error, result and log file names for CustAcc processing.
 */
package com.cs.transform.util.bm;

import com.cs.transform.common.TLog;

public class CustAccLogger extends TLog {

	public CustAccLogger() {
		super("CustAcc_ProcessError.txt", "CustAcc_ProcessResult.txt", "CustAcc_ProcessLog.txt");
	}
}

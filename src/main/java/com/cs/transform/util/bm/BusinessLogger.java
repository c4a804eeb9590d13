/*
 * Supplies TLog with error, result and log file names for EE processing.
 */
package com.cs.transform.util.bm;

import com.cs.transform.common.TLog;

public class BusinessLogger extends TLog {

	public BusinessLogger() {
		super("EE_ProcessError.txt", "EE_ProcessResult.txt", "EE_ProcessLog.txt");
	}
}

/*
 * Supplies TLog with error, result and log file names for user processing.
 */
package com.cs.transform.util.bm;

import com.cs.transform.common.TLog;

public class EEUserLogger extends TLog {

	public EEUserLogger() {
		super("User_ProcessError.txt", "User_ProcessResult.txt", "User_ProcessLog.txt");
	}

}

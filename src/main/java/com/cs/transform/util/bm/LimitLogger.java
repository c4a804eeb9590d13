/*
 * Configures TLog with the three file names used for limit-migration error, result and process
 * logs.
 */
package com.cs.transform.util.bm;

import com.cs.transform.common.TLog;

public class LimitLogger extends TLog {

	public LimitLogger() {
		super("Limit_ProcessError.txt", "Limit_ProcessResult.txt",
				"Limit_ProcessLog.txt");
	}
}

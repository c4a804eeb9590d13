/*
 * A process-wide singleton that holds named status strings in a map; both predefined keys start at
 * the stop value S. getInstance and setFlagValue are synchronized and getFlagValue is not; an
 * unknown key reads as null.
 */
package com.cs.transform.common;

import java.util.HashMap;

public class SysFlag {
	private static SysFlag sysFlag = null;
	private HashMap hmSysFlag = null;
	public final static String runStatus = "R";
	public final static String stopStatus = "S";
	public final static String upDateStatus = "upDateStatus";
	public final static String upLoadStatus = "upLoadStatus";

	private SysFlag() {
		hmSysFlag = new HashMap();
		hmSysFlag.put(upDateStatus, stopStatus);
		hmSysFlag.put(upLoadStatus, stopStatus);
	}

	public synchronized static SysFlag getInstance() {
		if (sysFlag == null) {
			sysFlag = new SysFlag();
		}
		return sysFlag;
	}

	public synchronized void setFlagValue(String key, String value) {
		hmSysFlag.put(key, value);
	}
	
	public String getFlagValue(String key) {
		String value = ((String) (hmSysFlag.get(key)));
		return value;
	}
}

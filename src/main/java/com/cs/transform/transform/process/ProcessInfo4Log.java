/*
 * Keeps running success and total record counts for one target table at a time, and restarts both
 * counts whenever a mapping with a different target table name arrives. Updates are synchronized
 * on the instance.
 */
package com.cs.transform.transform.process;

import com.cs.transform.transform.obj.TableMapping;

public class ProcessInfo4Log {

	private int succRecordNum = 0;
	private int allRecordNum = 0;
	private int failRecordNum = 0;

	public int getFailRecordNum() {
		return failRecordNum;
	}
	public void setFailRecordNum(int failRecordNum) {
		this.failRecordNum = failRecordNum;
	}

	private TableMapping preMapping = null;
	public TableMapping getPreMapping() {
		return preMapping;
	}
	public void setPreMapping(TableMapping mapping) {
		this.preMapping = mapping;
	}

	public int getSuccRecordNum() {
		return succRecordNum;
	}
	public void setSuccRecordNum(int succRecordNum) {
		this.succRecordNum = succRecordNum;
	}
	public int getAllRecordNum() {
		return allRecordNum;
	}
	public void setAllRecordNum(int allRecordNum) {
		this.allRecordNum = allRecordNum;
	}

	/**
	 * Needs preMapping to be set, which calculateAllRecord does on first use; a table change here
	 * resets success to 0 and total to 1.
	 */
	public void calculateSuccRecord(TableMapping mapping) {
		synchronized (this) {
			if (mapping.getToTableName().equals(preMapping.getToTableName())) {
				setSuccRecordNum(getSuccRecordNum() + 1);
			} else {
				setPreMapping(mapping);
				setSuccRecordNum(0);
				setAllRecordNum(1);
			}
		}
	}

	public void calculateAllRecord(TableMapping mapping) {
		synchronized (this) {
			if (preMapping == null) {
				setPreMapping(mapping);
			}
			// Example: totals for tables A, A, B give 2 after the second A, then 1 with success 0
			// once B arrives.
			if (mapping.getToTableName().equals(preMapping.getToTableName())) {
				setAllRecordNum(getAllRecordNum() + 1);
			} else {
				setPreMapping(mapping);
				setSuccRecordNum(0);
				setAllRecordNum(1);
			}
		}
	}
	
}

/*
 * A mutable record of one table's migration settings; the three strings start empty rather than
 * null, so a getter returns an empty string until its setter runs.
 */
package com.cs.transform.transform.obj.bm;

/**
 * One table of the limit migration config: the CS table read, the EE table
 * written, and the component class that migrates it.
 */
public class LIMTCS2EETable {

	private String fromTable = "";
	private String toTable = "";
	private String component = "";
	/**
	 * Starts false unless the setter is called.
	 */
	private boolean removeDataBefore;

	public String getFromTable() {
		return fromTable;
	}
	public void setFromTable(String fromTable) {
		this.fromTable = fromTable;
	}
	public String getToTable() {
		return toTable;
	}
	public void setToTable(String toTable) {
		this.toTable = toTable;
	}
	public String getComponent() {
		return component;
	}
	public void setComponent(String component) {
		this.component = component;
	}
	public void setRemoveDataBefore(boolean removeDataBefore) {
		this.removeDataBefore = removeDataBefore;
	}
}

/*
 * Groups a sub-limit's id, description and amount as plain strings with getters and setters. The
 * amount is stored as unparsed text, and every field stays null until it is set.
 */
package com.cs.transform.transform.obj.bm;

public class TFLimitSubLimitLevel {
	private String subLimitId;
	private String subLimitDesc;
	private String limitAmount;
	
	public String getLimitAmount() {
		return limitAmount;
	}
	
	public void setLimitAmount(String limitAmount) {
		this.limitAmount = limitAmount;
	}
	
	public String getSubLimitId() {
		return subLimitId;
	}
	public void setSubLimitId(String subLimitId) {
		this.subLimitId = subLimitId;
	}
	public String getSubLimitDesc() {
		return subLimitDesc;
	}
	public void setSubLimitDesc(String subLimitDesc) {
		this.subLimitDesc = subLimitDesc;
	}
	
}

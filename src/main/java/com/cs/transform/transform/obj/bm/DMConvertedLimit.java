/*
 * Holds one converted limit record as plain strings (customer, sub-limit, currency, amount,
 * facility and due date), with getters, setters and a one-line text form for logging. Every value,
 * including the amount and the date, is kept as text without parsing or checks, and each starts as
 * null.
 */
package com.cs.transform.transform.obj.bm;

public class DMConvertedLimit {

	private String customerId;
	private String subLimitId;
	private String subLimitDesc;
	private String CCY;
	private String limitAmount;
	private String facilityId;
	private String facilityType;
	private String dueDate;

	
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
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
	public String getCCY() {
		return CCY;
	}
	public void setCCY(String cCY) {
		CCY = cCY;
	}
	public String getLimitAmount() {
		return limitAmount;
	}
	public void setLimitAmount(String limitAmount) {
		this.limitAmount = limitAmount;
	}
	public String getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}
	public String getFacilityType() {
		return facilityType;
	}
	public void setFacilityType(String facilityType) {
		this.facilityType = facilityType;
	}
	public String getDueDate() {
		return dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	
	/**
	 * Appends each field name and value in declaration order between braces, with no separator
	 * between fields. A null field appears as the word null, because StringBuilder.append renders
	 * null that way.
	 */
	@Override
	public String toString() {
		StringBuilder sbLog = new StringBuilder();
		sbLog.append("{");
		sbLog.append("customerId=").append(customerId);
		sbLog.append("subLimitId=").append(subLimitId);
		sbLog.append("subLimitDesc=").append(subLimitDesc);
		sbLog.append("CCY=").append(CCY);
		sbLog.append("limitAmount=").append(limitAmount);
		sbLog.append("facilityId=").append(facilityId);
		sbLog.append("facilityType=").append(facilityType);
		sbLog.append("dueDate=").append(dueDate);
		sbLog.append("}");
		return sbLog.toString();
	}
	
}

/*
 * Carries one customer's id, name and CIF number together with its sub-limits keyed by string;
 * only the id can be read back, and the sub-limit map is the one part callers share and change.
 */
package com.cs.transform.transform.obj.bm;

import java.util.HashMap;
import java.util.Map;

public class V3LimitCustomer {
	private String customerId;
	private String customerName;
	private String customerCIFNo;
	/**
	 * Starts empty, so callers can add entries without a null check.
	 */
	private Map<String,V3LimitSubLimit> subLimitMap = new HashMap<String, V3LimitSubLimit>();

	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public void setCustomerCIFNo(String customerCIFNo) {
		this.customerCIFNo = customerCIFNo;
	}
	/**
	 * Returns the live map, not a copy, so changes by callers show up here.
	 */
	public Map<String, V3LimitSubLimit> getSubLimitMap() {
		return subLimitMap;
	}
}

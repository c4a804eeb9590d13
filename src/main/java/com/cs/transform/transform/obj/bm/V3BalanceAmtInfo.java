/*
 * Records which balance amount field and balance currency field belong to each module.
 */
package com.cs.transform.transform.obj.bm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V3BalanceAmtInfo {
	private String module = null;
	private String banlanceAmtFld = null;
	private String banlanceCCYFld = null;
	/**
	 * This map is static, so every constructed instance adds to the same map and reads from it. A
	 * later constructor call with the same module replaces the earlier pair, and the constructor
	 * does not set the instance fields.
	 */
	private static Map<String, List<String>> balanceMap = new HashMap<String,List<String>>();
	
	public V3BalanceAmtInfo(String module, String balanceAmt, String balanceCCY) {
		balanceMap.put(module, Arrays.asList(balanceAmt,balanceCCY));
	}
	
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	
	/**
	 * Returns the two-element list [amount field, currency field] registered for the module, or
	 * null if no pair was registered.
	 */
	public List<String> getBanlanceFld(String module){
		return balanceMap.get(module);
	}
	
	public String getBanlanceAmtFld() {
		return banlanceAmtFld;
	}
	public void setBanlanceAmtFld(String banlanceAmtFld) {
		this.banlanceAmtFld = banlanceAmtFld;
	}
	public String getBanlanceCCYFld() {
		return banlanceCCYFld;
	}
	public void setBanlanceCCYFld(String banlanceCCYFld) {
		this.banlanceCCYFld = banlanceCCYFld;
	}
	
}

package com.cs.transform.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder for one event mapping between a CS module/table and an EE function, with record
 * counters and error records. Setting the function id, function name or event name also copies the
 * value into map under fixed keys.
 */
public class EventMappingBean {
	
	public String getTrxAmtFld() {
		return trxAmtFld;
	}

	public void setTrxAmtFld(String trxAmtFld) {
		this.trxAmtFld = trxAmtFld;
	}

	public String getTrxCcyFld() {
		return trxCcyFld;
	}

	public void setTrxCcyFld(String trxCcyFld) {
		this.trxCcyFld = trxCcyFld;
	}

	public String getTrxAmt() {
		return trxAmt;
	}

	public void setTrxAmt(String trxAmt) {
		this.trxAmt = trxAmt;
	}

	public String getTrxCcy() {
		return trxCcy;
	}

	public void setTrxCcy(String trxCcy) {
		this.trxCcy = trxCcy;
	}

	public String getEeFuncDesc() {
		return eeFuncDesc;
	}

	public void setEeFuncDesc(String eeFuncDesc) {
		this.eeFuncDesc = eeFuncDesc;
	}

	public String getBmBPCCode() {
		return bmBPCCode;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no "this".
	 */
	public void setBmBPCCode(String mBPCCode) {
		bmBPCCode = mBPCCode;
	}

	public String getFuncDesc() {
		return funcDesc;
	}

	public void setFuncDesc(String funcDesc) {
		this.funcDesc = funcDesc;
	}

	private String csModule; 
	private String eeModule; 
	private String csTable;
	private String moduleCondition;
	private String csKeyFld;
	private String csKeyVal;
	private String csCondition;
	private String eeFuncId;
	private String eeFuncDesc;
	private String eeFuncName;
	private String eventName;
	private String eeTableName;
	private String action;
	private String eventID;
	private String sequece;
	/**
	 * The counters start at 0 and are only ever set here, never incremented. Nothing ties the
	 * total to success plus fail.
	 */
	private int totalRecords;
	private int failRecords;
	private String csCustFld;
	private int successRecords;
	private String nextStep;
	private String funcDesc ;
	private String bmBPCCode ;
	private String trxAmt;
	private String trxCcy;
	private String trxAmtFld;
	private String trxCcyFld;
	
	
	/**
	 * @Description Values keyed by field name, filled by the function and event setters
	 * */ 
	public HashMap<String,String>map = new HashMap<String,String>();
	/**
	 * @Description  An event can correspond to multiple tables
	 * */ 
	public List<String>tabList = new ArrayList<String>();
	/**
	 * @Description  record error data
	 * */ 
	private Map<String,String>errRecord = new HashMap<String,String>();
	
	public String getNextStep() {
		return nextStep;
	}

	public void setNextStep(String nextStep) {
		this.nextStep = nextStep;
	}

	public String getCsCustFld() {
		return csCustFld;
	}
	
	public void setCsCustFld(String csCustFld) {
		this.csCustFld = csCustFld;
	}
	
	/**
	 * @Description Failing data bar
	 * */ 
	public int getFailRecords() {
		return failRecords;
	}
	
	/**
	 * @Description Failing data bar
	 * */ 
	public void setFailRecords(int failRecords) {
		this.failRecords = failRecords;
	}
	
	public String getCsKeyVal() {
		return csKeyVal;
	}

	public void setCsKeyVal(String csKeyVal) {
		this.csKeyVal = csKeyVal;
	}
	/**
	 * @Description Adding Error Information
	 * */ 
	public void setErrRecord(String csKeyValue, String csModule){
		// Keyed by the key value, so a second error for the same key replaces the earlier module.
		errRecord.put(csKeyValue, csModule);
	}
	
	/**
	 * @Description total amount of data
	 * */ 
	public int getTotalRecords() {
		return totalRecords;
	}
	
	/**
	 * @Description Successful data bar
	 * */ 
	public int getSuccessRecords() {
		return successRecords;
	}
	
	/**
	 * @Description Successful data bar
	 * */ 
	public void setSuccessRecords(int successRecords) {
		this.successRecords = successRecords;
	}
	
	/**
	 * @Description total amount of data
	 * */ 
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public String getSequece() {
		return sequece;
	}

	public void setSequece(String sequece) {
		this.sequece = sequece;
	}
	
	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}


	/**
	 * @Description Corresponding table of an event
	 * */ 
	public List<String> getTabList() {
		// Returns the live list, so changes the caller makes show in this bean.
		return tabList;
	}

	/**
	 * @Description Corresponding table of an event
	 * */ 
	public void setTabList(List<String> tabList) {
		// Stores the given list itself, not a copy; null is accepted.
		this.tabList = tabList;
	}

	/**
	 * @Description EE table name
	 * */ 
	public String getEeTableName() {
		return eeTableName;
	}

	/**
	 * @Description EE table name
	 * */ 
	public void setEeTableName(String eeTableName) {
		this.eeTableName = eeTableName;
	}
	
	public String getAction() {
		return action;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * @Description CS module
	 * */ 
	public String getCsModule() {
		return csModule;
	}
	
	/**
	 * @Description CS module
	 * */ 
	public void setCsModule(String csModule) {
		this.csModule = csModule;
	}
	
	/**
	 * @Description EE module
	 * */ 
	public String getEeModule() {
		return eeModule;
	}
	
	/**
	 * @Description EE module
	 * */ 
	public void setEeModule(String eeModule) {
		this.eeModule = eeModule;
	}
	
	/**
	 * @Description CS table
	 * */ 
	public String getCsTable() {
		return csTable;
	}
	
	/**
	 * @Description  CS table
	 * */ 
	public void setCsTable(String csTable) {
		this.csTable = csTable;
	}
	
	/**
	 * @Description CS module conditions
	 * */ 
	public String getModuleCondition() {
		return moduleCondition;
	}
	
	/**
	 * @Description CS module conditions
	 * */ 
	public void setModuleCondition(String moduleCondition) {
		this.moduleCondition = moduleCondition;
	}
	
	/**
	 * @Description Corresponding key field in the main table
	 * */ 
	public String getCsKeyFld() {
		return csKeyFld;
	}
	
	/**
	 * @Description Corresponding key field in the main table
	 * */ 
	public void setCsKeyFld(String csKeyFld) {
		this.csKeyFld = csKeyFld;
	}
	
	/**
	 * @Description Status Description Keywords
	 * */ 
	public String getCsCondition() {
		return csCondition;
	}
	
	/**
	 * @Description Status Description Keywords
	 * */ 
	public void setCsCondition(String csCondition) {
		this.csCondition = csCondition;
	}
	
	/**
	 * @Description Function ID
	 * */ 
	public String getEeFuncId() {
		return eeFuncId;
	}
	
	/**
	 * @Description Function ID
	 * */ 
	public void setEeFuncId(String eeFuncId) {
		this.eeFuncId = eeFuncId;
		// Also written under C_FUNC_ID so getFieldName can find it.
		map.put("C_FUNC_ID", eeFuncId);
	}
	
	/**
	 * @Description Function name
	 * */ 
	public String getEeFuncName() {
		return eeFuncName;
	}
	
	/**
	 * @Description Function name
	 * */ 
	public void setEeFuncName(String eeFuncName) {
		this.eeFuncName = eeFuncName;
		// The same name is stored under two keys. Lookups must use these exact spellings,
		// including CURRNT_STATUS.
		map.put("C_FUNC_SHORT_NAME", eeFuncName);
		map.put("CURRNT_STATUS", eeFuncName);
	}
	
	/**
	 * @Description  Mapping Event Name
	 * */ 
	public String getEventName() {
		return eventName;
	}
	
	/**
	 * @Description Mapping Event Name
	 * */ 
	public void setEventName(String eventName) {
		this.eventName = eventName;
		// Stored under both C_EVENT_NAME and C_NOW_EVENT.
		map.put("C_EVENT_NAME", eventName);	
		map.put("C_NOW_EVENT", eventName);	 
	}
	
	/**
	 * @Description Value stored for the given field name
	 * */ 
	public String getFieldName(String fieldName){
		// Returns null for a key never set. Because map is public, entries may also come from
		// outside the setters.
		return map.get(fieldName);
	}
}

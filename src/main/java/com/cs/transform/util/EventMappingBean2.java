/*
 * Holds one event mapping between CS and EE modules, tables, keys and functions as public fields
 * with accessors. It also keeps a field-name lookup map. The setters for function id, function
 * name and event name also copy their value into map under fixed keys, and getFieldName reads from
 * that map.
 */
package com.cs.transform.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventMappingBean2 {
	
	
	/**
	 * These fields are public, so assigning them directly skips the map updates that the setters
	 * make.
	 */
	public String csModule; 
	public String eeModule; 
	public String csTable;
	public String moduleCondition;
	public String csKeyFld;
	public String csCondition;
	public String eeFuncId;
	public String eeFuncName;
	public String eventName;
	public String eeTableName;
	public String action;
	public String eventID;
	
	public String getEventID() {
		return eventID;
	}
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
	/**
	 * An event can correspond to multiple tables
	 */
	public List<String>tabList = new ArrayList<String>();
	
	public List<String> getTabList() {
		return tabList;
	}
	/**
	 * The given list is stored by reference, not copied.
	 */
	public void setTabList(List<String> tabList) {
		this.tabList = tabList;
	}
	
	public String getEeTableName() {
		return eeTableName;
	}
	public void setEeTableName(String eeTableName) {
		this.eeTableName = eeTableName;
	}
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getCsModule() {
		return csModule;
	}
	public void setCsModule(String csModule) {
		this.csModule = csModule;
	}
	public String getEeModule() {
		return eeModule;
	}
	public void setEeModule(String eeModule) {
		this.eeModule = eeModule;
	}
	public String getCsTable() {
		return csTable;
	}
	public void setCsTable(String csTable) {
		this.csTable = csTable;
	}
	public String getModuleCondition() {
		return moduleCondition;
	}
	public void setModuleCondition(String moduleCondition) {
		this.moduleCondition = moduleCondition;
	}
	public String getCsKeyFld() {
		return csKeyFld;
	}
	public void setCsKeyFld(String csKeyFld) {
		this.csKeyFld = csKeyFld;
	}
	public String getCsCondition() {
		return csCondition;
	}
	public void setCsCondition(String csCondition) {
		this.csCondition = csCondition;
	}
	public String getEeFuncId() {
		return eeFuncId;
	}
	public void setEeFuncId(String eeFuncId) {
		this.eeFuncId = eeFuncId;
		// The function id is also stored under the key C_FUNC_ID for getFieldName.
		map.put("C_FUNC_ID", eeFuncId);
	}
	public String getEeFuncName() {
		return eeFuncName;
	}
	/**
	 * The same name is stored under two keys, C_FUNC_SHORT_NAME and CURRNT_STATUS.
	 */
	public void setEeFuncName(String eeFuncName) {
		this.eeFuncName = eeFuncName;
		map.put("C_FUNC_SHORT_NAME", eeFuncName);
		map.put("CURRNT_STATUS", eeFuncName);
	}
	public String getEventName() {
		return eventName;
	}
	/**
	 * The event name is stored under both C_EVENT_NAME and C_NOW_EVENT.
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
		map.put("C_EVENT_NAME", eventName);	
		map.put("C_NOW_EVENT", eventName);	 
	}
	
	/**
	 * Field initializers run before any setter can be called, so map already exists when the
	 * setters write to it.
	 */
	public HashMap<String,String>map = new HashMap<String,String>();
	
	/**
	 * Returns null for any key that no setter has written.
	 */
	public String getFieldName(String fieldName){
		return map.get(fieldName);
	}

}

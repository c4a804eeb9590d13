/*
 * Holds the settings for one source-to-target table mapping and the per-run values the transform
 * records while it runs. These cover key fields, module and function names, event and step status,
 * transaction amount and currency, and several keyed lookups. Source table names are gathered as
 * map keys and joined into a FROM list by getFromTableNameHM. getTabKeyList reads the primary-key
 * columns of the target table from the DB2 catalog. The static tabKey map is shared by all
 * instances, while the other maps belong to one mapping object.
 */
package com.cs.transform.transform.obj;

import com.cs.transform.common.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableMapping {

	private String fromTableName;
	
	private String toTableName;
	private String condition;
	
	private String action;

	private String csKeyFld;
	private String csModule;
	private String eeModule;
	private String funcShortNm;
	
	// logging table
	private String sequece;
	private String eventId;
	private String eventName;
	private String currntStat;
	private String gteeMainRef;
	private String insertSql;
	private String logTabKey;
	private String eeKeyValue;
	private String csKeyValue;
	private String currntStep;
	

	
	
	

	/**
	 * csCustFld and eeCustFld name a single customer field for each side, and the maps further
	 * down hold values looked up by field name.
	 */
	private String csCustFld;
	private String eeCustFld;
	private String funcDesc;
	private String eeFuncDesc;
	private String bpcCode;
	private String trxAmt;
	private String trxCcy;
	private String trxAmtFld;
	private String trxCcyFld;
	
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

	public String getBpcCode() {
		return bpcCode;
	}

	public void setBpcCode(String bpcCode) {
		this.bpcCode = bpcCode;
	}

	public String getFuncDesc() {
		return funcDesc;
	}

	public void setFuncDesc(String funcDesc) {
		this.funcDesc = funcDesc;
	}

	/**
	 * Keyed values for customer fields. A later put under the same key replaces the earlier value.
	 */
	private Map<String,String> csCustFldVal = new HashMap<String,String>();
	private Map<String,String> eeCustFldVal = new HashMap<String,String>();
	
	/**
	 * Returns null when no value was stored under the key.
	 */
	public String getCsCustFldVal(String csCustFld){
		return csCustFldVal.get(csCustFld);
	}
	
	public String getEeCustFldVal(String eeCustFld){
		return eeCustFldVal.get(eeCustFld);
	}
	
	public String getCsCustFld() {
		return csCustFld;
	}

	public void setCsCustFld(String csCustFld) {
		this.csCustFld = csCustFld;
	}

	public String getEeCustFld() {
		return eeCustFld;
	}

	public void setEeCustFld(String eeCustFld) {
		this.eeCustFld = eeCustFld;
	}
	
	public void setCsCustFldVal(String csFld,String csFldVal){
		this.csCustFldVal.put(csFld,csFldVal);
	}
	
	/**
	 * The first argument is the key and the second is the stored value.
	 */
	public void setEeCustFldVal(String eeFldVal,String eeFldList){
		this.eeCustFldVal.put(eeFldVal,eeFldList);
	}

	public String getCurrntStep() {
		return currntStep;
	}

	public void setCurrntStep(String currntStep) {
		this.currntStep = currntStep;
	}

	public String getNextStep() {
		return nextStep;
	}

	public void setNextStep(String nextStep) {
		this.nextStep = nextStep;
	}

	private String nextStep;

	public String getCsKeyValue() {
		return csKeyValue;
	}

	public void setCsKeyValue(String csKeyValue) {
		this.csKeyValue = csKeyValue;
	}

	public String getEeKeyValue() {
		return eeKeyValue;
	}

	public void setEeKeyValue(String eeKeyValue) {
		this.eeKeyValue = eeKeyValue;
	}

	public String getLogTabKey() {
		return logTabKey;
	}

	public void setLogTabKey(String logTabKey) {
		this.logTabKey = logTabKey;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public void setInsertSql(String insertSql) {
		this.insertSql = insertSql;
	}

	public String getGteeMainRef() {
		return gteeMainRef;
	}

	public void setGteeMainRef(String gteeMainRef) {
		this.gteeMainRef = gteeMainRef;
	}

	public String getCurrntStat() {
		return currntStat;
	}

	public void setCurrntStat(String currntStat) {
		this.currntStat = currntStat;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * Integer values per key. getEventTmMap returns null for a missing key, so unboxing it into an
	 * int would throw NullPointerException.
	 */
	private HashMap<String,Integer> eventTmMap = new HashMap<String,Integer>();
	public Integer getEventTmMap(String key) {
		return (eventTmMap.get(key));
	}
	public void setEventTmMap(String key,int value) {
		 eventTmMap.put(key, value);
	}
	public void cleatEventTmMap() {
		 eventTmMap.clear();
	}
	

	public String getSequece() {
		return sequece;
	}

	public void setSequece(String sequece) {
		this.sequece = sequece;
	}

	/**
	 * Maps a main reference to its payment reference; one entry per main reference, so the last
	 * put wins.
	 */
	private HashMap<String, String> paymentRef = new HashMap<String, String>();

	private List fieldMapping;

	public void setPaymentRef(String mainRef,String payRef){
		paymentRef.put(mainRef, payRef);
	}
	public String getPaymentRef(String mainRef){
		return paymentRef.get(mainRef);
	}
	
	
	public String getFuncShortNm() {
		return funcShortNm;
	}

	public void setFuncShortNm(String funcShortNm) {
		this.funcShortNm = funcShortNm;
	}
	
	/**
	 * Static, so every TableMapping shares one key map, and setTabKey replaces it for all of them.
	 */
	private static HashMap<String, ArrayList<String>> tabKey = new HashMap<String, ArrayList<String>>();


	private int orgRecordCount;

	public int getOrgRecordCount() {
		return orgRecordCount;
	}

	public void setOrgRecordCount(int orgRecordCount) {
		this.orgRecordCount = orgRecordCount;
	}

	private int newRecordCount;

	public int getNewRecordCount() {
		return newRecordCount;
	}

	public void setNewRecordCount(int recordCount) {
		this.newRecordCount = recordCount;
	}


	/**
	 * Used as a set: only the keys matter, and repeated table names collapse into one entry.
	 */
	private HashMap fromTableNameHM = new HashMap();

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}


	public List getFieldMapping() {
		return fieldMapping;
	}

	public void setFieldMapping(List fieldMapping) {
		this.fieldMapping = fieldMapping;
	}

	public String getFromTableName() {
		return fromTableName;
	}

	/**
	 * Also registers the name in fromTableNameHM, so the primary source table always appears in
	 * getFromTableNameHM.
	 */
	public void setFromTableName(String fromTableName) {
		this.fromTableName = fromTableName;
		fromTableNameHM.put(fromTableName, "");
	}

	public String getToTableName() {
		return toTableName;
	}

	public void setToTableName(String toTableName) {
		this.toTableName = toTableName;
	}
	
	/**
	 * Adds an extra source table; empty names are ignored.
	 */
	public void setFromTableNameHM(String fromTable){
		
		if(Utilities.isEmpty(fromTable)) return;
		
		fromTableNameHM.put(fromTable, "");
	}
	
	/**
	 * Joins the collected table names with ", ", for example "T1, T2". The order follows HashMap
	 * iteration and is not the insertion order. The result is "" when no name was added.
	 */
	public String getFromTableNameHM(){
		
		Iterator it = fromTableNameHM.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0;it.hasNext();i++){
			
			// The separator is written before every name except the first, so no trailing comma is
			// left.
			if(i != 0) sb.append(", ");
		
			sb.append(it.next());
		}
		
		return sb.toString();
	}
	

	
	/**
	 * Works on currMapping's target table, not on this object's fields. It returns a new map with
	 * one entry: the target table name mapped to its primary-key column names in result order. On
	 * SQLException the stack trace is printed and the map may come back empty.
	 */
	public HashMap<String, ArrayList<String>> getTabKeyList(TableMapping currMapping, Connection connection) {

		PreparedStatement primaryKeyStat = null;
		ResultSet primaryKeyResult = null;
		ArrayList<String> list = new ArrayList<String>();
		HashMap<String, ArrayList<String>> tableKeymap = new HashMap<String, ArrayList<String>>();
		try {

			StringBuffer querySql = new StringBuffer("SELECT ");
			// Joins the DB2 catalog tables SYSCAT.TABCONST and SYSCAT.KEYCOLUSE on constraint,
			// schema and table. TYPE='P' keeps only primary-key constraints, and no schema filter
			// is applied.
			querySql.append(
					"B.COLNAME AS COLUMN FROM SYSCAT.TABCONST A, SYSCAT.KEYCOLUSE B WHERE A.CONSTNAME = B.CONSTNAME AND A.TABSCHEMA = B.TABSCHEMA AND A.TABNAME = B.TABNAME AND A.TYPE='P' and A.TABNAME = ?");
			primaryKeyStat = connection.prepareStatement(querySql.toString());
			primaryKeyStat.setString(1, currMapping.getToTableName());
			primaryKeyResult = primaryKeyStat.executeQuery();

			while (primaryKeyResult.next()) {
				String keyColumn = primaryKeyResult.getString("COLUMN");
				list.add(keyColumn);
			}
			// A table without a primary key still gets an entry, holding an empty list.
			tableKeymap.put(currMapping.getToTableName(), list);
			// The finally block closes the statement again; JDBC treats closing a closed statement
			// as a no-op.
			primaryKeyStat.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The result set and the statement are released here whether or not the query failed,
			// and each close failure is only printed.
			if (primaryKeyResult != null) {
				try {
					primaryKeyResult.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (primaryKeyStat != null) {
				try {
					primaryKeyStat.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return tableKeymap;
	}

	

	public static HashMap<String, ArrayList<String>> getTabKey() {
		return tabKey;
	}

	/**
	 * Replaces the shared key map for all instances.
	 */
	public static void setTabKey(HashMap<String, ArrayList<String>> tabKey) {
		TableMapping.tabKey = tabKey;
	}

	public String getAction() {
		return action;
	}



	public void setAction(String action) {
		this.action = action;
	}

	public String getCsKeyFld() {
		return csKeyFld;
	}

	public void setCsKeyFld(String csKeyFld) {
		this.csKeyFld = csKeyFld;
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
	

}

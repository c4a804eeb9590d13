/*
 * Builds eloan takedown requests from a per-instance field map, sends them, and records the
 * outcome. The constructor collects field names from two takedown XML templates, and callers put
 * field values and context keys into map. processEloanGapi picks a template by interest method,
 * and sendEloanRequest fills its header and trx fields from map. callEEEloan then sends the
 * document, runs the SQL the reply returns as one batch, and writes DATA_MIGRATE_DTAL log rows.
 * Only after a success does it trigger IA auto posting and mark the posting table. Most methods
 * catch exceptions and log them instead of throwing, so callers see no failure.
 */
package com.cs.transform.util;

import com.cs.base.xml.XMLManager;
import com.cs.cache.ClusteringCacheManager;
import com.cs.core.dao.DAOExec;
import com.cs.core.dao.DSManager;
import com.cs.core.utility.CSEEDAOHelper;
import com.cs.ee.core.cache.EECacheHook;
import com.cs.eximap.busiintf.GAPI2IATrxBusiness;
import com.cs.eximap.log.WebLogExec;
import com.cs.eximap.utility.CSSQLStatement;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.errorhandling.ErrorMessage;
import com.cs.transform.util.bm.BMMigrationTool;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoEloanTakeDown {

	/** eloan field names */
	public List<String> eloanFldList = new ArrayList<String>();
	/** eloan field values by field name */
	public HashMap<String,Object> map = new HashMap<String,Object>();

	/**
	 * set global map
	 * @param fldValue
	 * 			Object
	 */
	public void setEloanFldMap(String fldName,Object fldValue){
		map.put(fldName, fldValue);
	}
	
	/**
	 * get global map
	 * @return Object
	 */
	public Object getEloanFldMap(String fldName){
		return map.get(fldName);
	}
	
	/**
	 * Each construction reads both template files again, including the throwaway instances made
	 * for posting.
	 */
	public AutoEloanTakeDown(){
		initEloanFldList();
	}
	
	
	
	/**
	 * initialize EloanFldList 
	 */
	public void initEloanFldList(){
		Document dom = null;

		// A failure while reading the first template skips the second template and the four extra
		// names, leaving the list partly filled; the exception is only printed.
		try {
			dom = Utilities.xmlFileToDom(Utilities.getEloanDir()+"ELOAN_TAKEDOWN_8030.xml");

			Node msgNode = XMLManager.findChildNode(dom.getDocumentElement(), "out-msg-content");
			Node trxNode = XMLManager.findChildNode(msgNode, "trx");
			NodeList trxList = trxNode.getChildNodes();
			// Only element children of out-msg-content/trx that carry a non-empty field-name
			// attribute are collected.
			for (int i = 0; i < trxList.getLength(); i++) {
				Node eloanFld = trxList.item(i);
				if(eloanFld.getNodeType() != Node.ELEMENT_NODE)
					continue;
				String fldName = Utilities.getNodeAttribute(eloanFld,"field-name");

				if(Utilities.isNotEmpty(fldName) && !eloanFldList.contains(fldName))
					eloanFldList.add(fldName);
			}
			
			dom = Utilities.xmlFileToDom(Utilities.getEloanDir()+"ELOAN_TAKEDOWN_8061.xml");

			msgNode = XMLManager.findChildNode(dom.getDocumentElement(), "out-msg-content");
			trxNode = XMLManager.findChildNode(msgNode, "trx");
			trxList = trxNode.getChildNodes();
			for (int i = 0; i < trxList.getLength(); i++) {
				Node eloanFld = trxList.item(i);
				if(eloanFld.getNodeType() != Node.ELEMENT_NODE)
					continue;
				String fldName = Utilities.getNodeAttribute(eloanFld,"field-name");

				if(Utilities.isNotEmpty(fldName) && !eloanFldList.contains(fldName))
					eloanFldList.add(fldName);
			}
			// C_TRX_CODE, I_EVENT_TIMES and CFNC_C_INT_MTHD are keys this class reads from map,
			// and none of them comes from a template attribute.
			eloanFldList.add("CFNC_C_ORIGIN_MAIN_REF");
			eloanFldList.add("CFNC_C_INT_MTHD");
			eloanFldList.add("C_TRX_CODE");
			eloanFldList.add("I_EVENT_TIMES");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * assign value
	 * @param dom
	 * 			Document
	 * @param eloanObj
	 * 			AutoEloanTakeDown
	 */
	public void sendEloanRequest(Document dom,AutoEloanTakeDown eloanObj){
		// This sets a JVM-wide system property, so it affects every later caller in the process,
		// not just this request.
		System.setProperty("CURRENT_RUNNING_MODE", "JUNIT");
		Node header = XMLManager.findChildNode(dom.getDocumentElement(), "header");
		Date date = new Date();
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String trxDt = simple.format(date);
		Utilities.setChildNodeValue(header, "trx-date", trxDt, false);
		// Header values are cast to String, so a non-String value stored under these keys throws
		// ClassCastException before any sending happens.
		Utilities.setChildNodeValue(header, "module", (String)map.get("module"), false);
		Utilities.setChildNodeValue(header, "event-name", (String)map.get("event-name"), false);
		Utilities.setChildNodeValue(header, "function-id", (String)map.get("C_TRX_CODE"), false);
		Utilities.setChildNodeValue(header, "main-ref", (String)map.get("CFNC_C_RELT_REF"), false);
		Utilities.setChildNodeValue(header, "trx-ref", (String)map.get("CFNC_C_RELT_REF"), false);
		Utilities.setChildNodeValue(header, "event-times", (String)map.get("I_EVENT_TIMES"), false);
		Utilities.setChildNodeValue(header, "function-name", (String)map.get("function-name"), false);
		Utilities.setChildNodeValue(header, "event-times", (String)map.get("I_EVENT_TIMES"), false);
		Utilities.setChildNodeValue(header, "unit-code", (String)map.get("CFNC_C_UNIT_CODE"), false);
		Utilities.setChildNodeValue(header, "function-short-name", (String)map.get("function-name"), false);
		// Only module PEFM gets the PEFM user; every other module, including a missing one, gets
		// the IMNE user.
		if("PEFM".equals((String)map.get("module"))){
			Utilities.setChildNodeValue(header, "trx-user", "DMUser_PEFM", false);
			Utilities.setChildNodeValue(header, "op-user", "DMUser_PEFM", false);
		}else{
			Utilities.setChildNodeValue(header, "trx-user", "DMUser_IMNE", false);
			Utilities.setChildNodeValue(header, "op-user", "DMUser_IMNE", false);
		}
		

		Node msgNode = XMLManager.findChildNode(dom.getDocumentElement(), "out-msg-content");
		Node trxNode = XMLManager.findChildNode(msgNode, "trx");
		NodeList trxList = trxNode.getChildNodes();
		// Each trx element with a field-name gets String.valueOf of its map value, so a key absent
		// from map is written as the text "null".
		for (int i = 0; i < trxList.getLength(); ++i) {
			Node eloanFld = trxList.item(i);
			if(eloanFld.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String fldName = Utilities.getNodeAttribute(eloanFld,"field-name");
			
			if(Utilities.isNotEmpty(fldName)){
				if("CFNC_D_DUE_DT".equals(fldName)){
					// The due date keeps only its first 10 characters, the yyyy-MM-dd part of a
					// timestamp string; a shorter value makes substring throw, and nothing here
					// catches it.
					String dueDt = String.valueOf(map.get(fldName)).substring(0, 10);
 					 Utilities.setChildNodeValue(trxNode, eloanFld.getNodeName(), dueDt, false);
 				 }
				else 
				Utilities.setChildNodeValue(trxNode, eloanFld.getNodeName(), String.valueOf(map.get(fldName)), false);
			}
			// These overrides run after the general assignment, so the function id, transaction
			// date and clerk always replace whatever map held for those fields.
			if("E_FUNCTION_ID".equals(fldName))
				 Utilities.setChildNodeValue(trxNode, eloanFld.getNodeName(), (String)map.get("C_TRX_CODE"), false);
			if("TRX_DT".equals(fldName))
				Utilities.setChildNodeValue(trxNode, eloanFld.getNodeName(), trxDt, false);
			if("CLERK_ID".equals(fldName))
				Utilities.setChildNodeValue(trxNode, eloanFld.getNodeName(), "DMUser", false);
		}
		
		Utilities.setChildNodeValue(trxNode, "I_EVENT_TIMES", (String)map.get("I_EVENT_TIMES"), true);

		/**
		 * Init Environment for EE 
		 */
		EECacheHook.getInstance().start();
		// EECacheHook.start runs outside the try, so a failure there propagates to the caller;
		// later failures are only logged.
		try{
			ClusteringCacheManager.getInstance();

			// Posting and the posting-table flag run only when callEEEloan returns true. If
			// autoPosting2DMDate throws, updateEloanPostingTab is skipped and the error goes to
			// writeEEError.
			if(callEEEloan(dom,eloanObj)){
				autoPosting2DMDate(dom);
				updateEloanPostingTab(eloanObj);
			}

		}catch (Exception e1) {
			WebLogExec.writeEEError(e1);
		}
	}

	/**
	 * subtract 1 day to prepare trx date for auto posting
	 * and send to IA
	 */
	public void autoPosting2DMDate(Document dom) throws Exception{
		Date date = new Date();
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String trxDt = simple.format(date);
		Map<String, Object> jobParameter = new HashMap<String, Object>();
	    jobParameter.put("C_BK_GROUP_ID", "BM");
	    jobParameter.put("C_CNTY_CODE", "ID");
	    jobParameter.put("C_UNIT_CODE", (String)map.get("CFNC_C_UNIT_CODE"));
	    // The business date is today minus one day, while the last business date is CFNC_D_DT
	    // taken from map.
	    jobParameter.put("D_BU_DATE", Utilities.addDaysToDate(trxDt,-1));
	    jobParameter.put("D_BU_LAST_DATE",  map.get("CFNC_D_DT"));
	    jobParameter.put("SODEOD_TYPE", "EOD");
	    jobParameter.put("TRX_DS", "EXIMT");
	    jobParameter.put("IA_OS_INFT_ID", "8028");
	    
	    // Identifies the record to post by unit, module and reference, using record type A.
	    Map<String, String> item = new HashMap<String, String>();
	    item.put("C_UNIT_CODE", (String)map.get("CFNC_C_UNIT_CODE"));
	    item.put("IA_C_MODU_NAME", (String)map.get("module"));
	    item.put("IA_C_REF_NO", (String)map.get("CFNC_C_RELT_REF"));
	    item.put("IA_C_REC_TYPE", "A");
	    
	    // handle reads only its arguments, so a fresh instance works here without this instance's
	    // map.
	    AutoEloanTakeDown handler = new AutoEloanTakeDown();
        handler.handle(jobParameter, item);
	}
	
	/**
	 * call EE eloan
	 * @param dom
	 * @return boolean
	 */
	public boolean callEEEloan(Document dom,AutoEloanTakeDown eloanObj){
		// Stays false on any exception or on an error reply; only a reply whose recv-state is not
		// error sets it to true.
		boolean flag = false;
		try{

			// The outgoing request is logged before sending, so it is kept even when the call
			// fails.
			Utilities.writeEloanMsg(Utilities.convertXMLDOMToString(dom) + "\n");
			
			GAPI2IATrxBusiness eLoan = new GAPI2IATrxBusiness();
			// The cast requires dom to be a DocumentImpl; otherwise the ClassCastException lands
			// in the catch below and the method returns false.
			DocumentImpl retDom = eLoan.releaseData((DocumentImpl)dom);

			DocumentImpl sqlDom = XMLManager.createDocumentImpl();
	        Element eRoot          = sqlDom.getDocumentElement();
	        Node SqlStatement       = XMLManager.populateElement(sqlDom, eRoot, "SQLStatement",null, false);
	        XMLManager.populateElement(sqlDom, eRoot, "C_DS_ID",DSManager.getTrxDS("BM" ,"ID")  , false);
	        // Every SQL element in the reply is deep-copied into SQLStatement and run as one batch
	        // against the BM/ID transaction data source.
	        NodeList SQLList = retDom.getElementsByTagName("SQL");
	        for(int j = 0;j<SQLList.getLength();j++){
	        	Node SQLNode =  SQLList.item(j);
	        	SqlStatement.appendChild(sqlDom.importNode(SQLNode, true));
	        }
	        
	        new DAOExec().executeBatch(sqlDom);
			
			/**
			 * success
			 * generate DATA_MIGRATE_DTAL record
			 */
			generateLogRecord("S",dom,eloanObj);
			
			Element root  = retDom.getDocumentElement();
			Node nodeMsgState = XMLManager.findChildNode(root, "msg-state");
			String recvState = XMLManager.getChildNodeValue(nodeMsgState, "recv-state", true);
			String recvErrorInfo = XMLManager.getChildNodeValue(nodeMsgState, "recv-err-info", true);
			if("error".equals(recvState)){
				// When the reply gives no error text, the state itself ("error") is used. The
				// message is stored as errorMsg so generateLogRecord can write it to
				// MIGRATE_DETAIL.
				recvErrorInfo = Utilities.isEmpty(recvErrorInfo)?recvState:recvErrorInfo;
				Utilities.writeEloanMsg(ErrorMessage.getEloanErrorMsg(eloanObj,"error") + recvErrorInfo +"\n");
				eloanObj.setEloanFldMap("errorMsg",ErrorMessage.getEloanErrorMsg(eloanObj,"error") + recvErrorInfo +"\n");
				generateLogRecord("F",dom,eloanObj);
			}else{
				flag = true;
			}

		}catch(Exception e){
			// On an exception, no log record is written; the message and stack trace go only to
			// the eloan message log.
			Utilities.writeEloanMsg(ErrorMessage.getEloanErrorMsg(eloanObj,"exception") + "\n" + BMMigrationTool.getErrorStackTrace(e));
		}
		
		return flag;
	}
	/**
	 * Sets IA_C_POST_ARD_FLG to A on rows matching the reference, module and unit. The table name
	 * comes from eloanObj, but the key values come from this instance's map.
	 */
	private void updateEloanPostingTab(AutoEloanTakeDown eloanObj){
		try{
			CSSQLStatement updateSql = new CSSQLStatement(CSSQLStatement.I_SQL_TYPE_UPDATE ,(String)eloanObj.getEloanFldMap("postTabName") ,DSManager.getTrxDS("BM" ,"ID") );
			updateSql.addField("IA_C_POST_ARD_FLG", "A", Types.VARCHAR);
			String strClause = "WHERE IA_C_REF_NO = ? AND IA_C_MODU_NAME = ? AND C_UNIT_CODE = ?";
			String[] keyArray = { (String)map.get("CFNC_C_RELT_REF")			
					, (String)map.get("module")
					,(String)map.get("CFNC_C_UNIT_CODE") 
					};
			Integer[] typeArray = { Types.VARCHAR  
					 ,Types.VARCHAR
					 ,Types.VARCHAR
					 };		
			updateSql.setClause( strClause, keyArray, typeArray);
			CSEEDAOHelper.commExecuteUpdate(updateSql);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * generate DATA_MIGRATE_DTAL record
	 */
	private void generateLogRecord(String stat,Document dom,AutoEloanTakeDown eloanObj){
		try{         
			CSSQLStatement updateSql = new CSSQLStatement(CSSQLStatement.I_SQL_TYPE_UPDATE ,"EXIMTRX.DATA_MIGRATE_DTAL" ,DSManager.getTrxDS("BM" ,"ID") );
			updateSql.addField("MIGRATE_ELOAN_AMT", map.get("CFNC_N_AMT_LCCCY"), Types.DECIMAL);
			updateSql.addField("MIGRATE_ELOAN_CCY", map.get("CFNC_C_CCY"), Types.VARCHAR);
			updateSql.addField("MIGRATE_ELOAN_START_DT", map.get("CFNC_D_DT"), Types.DATE);
			updateSql.addField("MIGRATE_ELOAN_END_DT", map.get("CFNC_D_DUE_DT"), Types.DATE);	
			updateSql.addField("MIGRATE_ELOAN_RATE", map.get("CFNC_N_RT_AFTER_DISC"), Types.DOUBLE);
			updateSql.addField("MIGRATE_INT_PAYABLE", map.get("EloanTp"), Types.VARCHAR);
			
			// A success update changes only the eloan columns and leaves the status and detail of
			// existing rows as they were.
			if(!"S".equals(stat)){
				updateSql.addField("MIGRATE_DETAIL", eloanObj.getEloanFldMap("errorMsg"), Types.CLOB);
				updateSql.addField("C_MIGRATE_STAT", "E", Types.VARCHAR);
			}
			
			String strClause = "WHERE C_MAIN_REF = ? AND EE_TABLE = ?";
			String[] keyArray = { (String)eloanObj.getEloanFldMap("logTabKey")
					,"EXIMSYS.CFNC_MAIN"
					};
			Integer[] typeArray = { Types.VARCHAR  
					 ,Types.VARCHAR
					 };		
			updateSql.setClause( strClause, keyArray, typeArray);
			CSEEDAOHelper.commExecuteUpdate(updateSql);
			
			
			CSSQLStatement insertSql = new CSSQLStatement(CSSQLStatement.I_SQL_TYPE_INSERT ,"EXIMTRX.DATA_MIGRATE_DTAL" ,DSManager.getTrxDS("BM" ,"ID") );
			insertSql.addField("C_MAIN_REF", (String)eloanObj.getEloanFldMap("logTabKey"), Types.VARCHAR); 
			insertSql.addField("CS_MOUDLE", (String)eloanObj.getEloanFldMap("CSModule"), Types.VARCHAR); 
			insertSql.addField("CS_TABLE", (String)eloanObj.getEloanFldMap("CSTable"),Types.VARCHAR);
			insertSql.addField("EE_MOUDLE", (String)map.get("module"),Types.VARCHAR );
			insertSql.addField("EE_TABLE", (String)eloanObj.getEloanFldMap("EETabName"),Types.VARCHAR);
			insertSql.addField("CS_KEY_FLD", (String)eloanObj.getEloanFldMap("CSKeyFld"),Types.VARCHAR);
			insertSql.addField("EE_KEY_FLD", (String)eloanObj.getEloanFldMap("EEKeyFld"),Types.VARCHAR);
			insertSql.addField("CS_KEY_FLD_VALUE", (String)eloanObj.getEloanFldMap("CSKeyValue"),Types.VARCHAR);
			insertSql.addField("EE_KEY_FLD_VALUE", (String)map.get("CFNC_C_RELT_REF"),Types.VARCHAR );
			// The inserted row always uses sequence 0.
			insertSql.addField("I_SEQUENCE", "0", Types.VARCHAR);
			insertSql.addField("EVENT_ID", (String)eloanObj.getEloanFldMap("EventId"), Types.VARCHAR);
			insertSql.addField("C_MIGRATE_DATE", new Timestamp(new Date().getTime()), Types.TIMESTAMP);
			insertSql.addField("MIGRATE_ELOAN_AMT", map.get("CFNC_N_AMT_LCCCY"), Types.DECIMAL);
			insertSql.addField("MIGRATE_ELOAN_CCY", map.get("CFNC_C_CCY"), Types.VARCHAR);
			insertSql.addField("MIGRATE_ELOAN_START_DT", map.get("CFNC_D_DT"), Types.DATE);
			insertSql.addField("MIGRATE_ELOAN_END_DT", map.get("CFNC_D_DUE_DT"), Types.DATE);	
			insertSql.addField("MIGRATE_INT_PAYABLE", map.get("EloanTp"), Types.VARCHAR);
			insertSql.addField("MIGRATE_ELOAN_RATE", map.get("CFNC_N_RT_AFTER_DISC"), Types.DOUBLE);
			// A failure insert carries errorMsg and status E; a success insert carries status S
			// and a fixed detail text.
			if(!"S".equals(stat)){
				insertSql.addField("MIGRATE_DETAIL", eloanObj.getEloanFldMap("errorMsg"), Types.CLOB);
				insertSql.addField("C_MIGRATE_STAT", "E", Types.VARCHAR);
			}else{
				insertSql.addField("C_MIGRATE_STAT", "S", Types.VARCHAR);
				insertSql.addField("MIGRATE_DETAIL", "migrate successfully", Types.VARCHAR);
			}
			
			CSEEDAOHelper.commExecuteUpdate(insertSql);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	   
	   /**
	     * send the job parameters and item to IA and check the response.
	     */
	    public Map<String, String> handle(Map<String, Object> jobParameter, Map<String, String> item) throws Exception {
	        // Job values are converted with String.valueOf, so a null becomes "null". Item entries
	        // are added afterwards and win on shared keys: in main, C_UNIT_CODE 77106 from the job
	        // is replaced by 07000 from the item.
	        Map<String, String> iaparameters = new HashMap<String, String>();
	        Set<Map.Entry<String, Object>> es = jobParameter.entrySet();
	        for (Map.Entry<String, Object> e: es) {
	            iaparameters.put(e.getKey(), String.valueOf(e.getValue()));
	        }
	        iaparameters.putAll(item);
	        
	        //invoke
	        Document ret = ELoanUtils.invoke(iaparameters);

	        //check response status
	        this.checkResponse(ret);
	        
	        // The result is always an empty map; callers learn of failure only through the
	        // exception from checkResponse.
	        return Collections.emptyMap();
	    }

	    /**
	     * Throws with recv-err-info, or with "error" when that is empty, whenever recv-state is
	     * error; any other state passes.
	     */
	    private void checkResponse(Document retDom) throws Exception{
	    	Element root  = retDom.getDocumentElement();
			Node nodeMsgState = XMLManager.findChildNode(root, "msg-state");
			String recvState = XMLManager.getChildNodeValue(nodeMsgState, "recv-state", true);
			String recvErrorInfo = XMLManager.getChildNodeValue(nodeMsgState, "recv-err-info", true);
			if("error".equals(recvState)){
				recvErrorInfo = Utilities.isEmpty(recvErrorInfo)?recvState:recvErrorInfo;
				throw new Exception(recvErrorInfo);
			}
	    }
	    

	    
	    
	/**
	 * process EE eloan 
	 *
	 */
	public void processEloanGapi(AutoEloanTakeDown eloanObj){
		Document dom = null;
		// ACC selects the 8030 template and the ACC layout tables with In Arrears, and AMZ selects
		// the 8061 template and the AMZ tables with Up Front. Any other value, including null,
		// leaves dom null and only writes a warning.
		String eloanMthd = (String)eloanObj.map.get("CFNC_C_INT_MTHD");
		try{
			if("ACC".equals(eloanMthd)){

				dom = Utilities.xmlFileToDom(Utilities.getEloanDir()+"ELOAN_TAKEDOWN_8030.xml");
				eloanObj.setEloanFldMap("EETabName", "IAAC_ACCMASTERLAY");
				eloanObj.setEloanFldMap("postTabName", "IAAC_ACCPOSTINGLAY");
				// EloanTp goes into this instance's map, while the table names go into eloanObj's
				// map; the two are the same only when the caller passes itself.
				map.put("EloanTp", "In Arrears");
			}else if("AMZ".equals(eloanMthd)){

				dom = Utilities.xmlFileToDom(Utilities.getEloanDir()+"ELOAN_TAKEDOWN_8061.xml");
				eloanObj.setEloanFldMap("EETabName", "IAAC_AMZMASTERLAY");
				eloanObj.setEloanFldMap("postTabName", "IAAC_AMZPOSTINGLAY");
				map.put("EloanTp", "Up Front");
			}
			
			if(dom == null)
				Utilities.writeEloanMsg(ErrorMessage.getEloanErrorMsg(eloanObj,"warning"));
			else
				eloanObj.sendEloanRequest(dom,eloanObj);
		}catch(Exception e){
			Utilities.writeEloanMsg(ErrorMessage.getEloanErrorMsg(eloanObj,"exception") + "\n" + BMMigrationTool.getErrorStackTrace(e));
		}
	}
	
	
	public static void main(String args[]) throws Exception
	   {
		// Runs one posting through handle with fixed parameters, using SOD, unlike the EOD type
		// autoPosting2DMDate sends, and resolves files against the BM_EEPARA working directory.
		System.setProperty("user.dir", Utilities.getWorkingDir()+"BM_EEPARA");

		System.setProperty("CURRENT_RUNNING_MODE", "JUNIT");
	    Map<String, Object> jobParameter = new HashMap<String, Object>();
	    jobParameter.put("C_BK_GROUP_ID", "BM");
	    jobParameter.put("C_CNTY_CODE", "ID");
	    jobParameter.put("C_UNIT_CODE", "77106");
	    jobParameter.put("D_BU_DATE", "2018-03-22");
	    jobParameter.put("D_BU_LAST_DATE",  "2018-03-09");
	    jobParameter.put("SODEOD_TYPE", "SOD");
	    jobParameter.put("TRX_DS", "EXIMT");
	    jobParameter.put("IA_OS_INFT_ID", "8028");
	    
	    Map<String, String> item = new HashMap<String, String>();
	    item.put("C_UNIT_CODE", "07000");
	    item.put("IA_C_MODU_NAME", "IPLC");
	    item.put("IA_C_REF_NO", "MI77106072066002");
	    item.put("IA_C_REC_TYPE", "A");
	    
	    AutoEloanTakeDown handler = new AutoEloanTakeDown();
        handler.handle(jobParameter, item);
	   }

}

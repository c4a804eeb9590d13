/*
 * Builds source queries and writes transformed records into target tables for a record-moving
 * process that uses two JDBC connections. fromConnection serves the source-side reads: row counts,
 * guarantee commission rows and function lookups. connection serves every write and the
 * GTEE_MASTER existence check. Ledger XML is assembled one field at a time with generateLedgerDom,
 * then updateLedgerTab compresses it into the ledger row; the temp and master updates write
 * related tables in the same way. Update failures are written to the EE error log, appended to the
 * caller's StringBuilder and rethrown. The check methods instead log an "E" record, raise the
 * mapping's fail count and return a flag.
 */
package com.cs.transform.util;

import com.cs.base.utility.CSUtil;
import com.cs.base.xml.XMLManager;
import com.cs.core.utility.CompressUtil;
import com.cs.core.utility.StringUtil;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.errorhandling.ErrorMessage;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.util.bm.BMMigrationTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CSX2EEUpdateUtil {
	/**
	 * Set only by the first constructor; the second constructor leaves it null.
	 */
	public Workbook wrb=null;	

	/**
	 * Each entry is a column name, and some have a colon followed by a fixed value.
	 */
	public static String[] sysDefault = {"C_BK_GROUP_ID:BM","C_EVENT_NAME","C_FUNC_SHORT_NAME","C_LOCKED_FLAG:F","C_NOW_EVENT","C_RELE_BY:DMUser","C_TRX_STATUS:M","I_EVENT_TIMES:1","D_CREA_DATE","D_SVR_GMT","D_SYS_OP_DATE"};	
	public static HashMap<String, String> sysFieldFromEvent = new HashMap<String, String>();

	public static String[] sysAutoGene={"D_CREA_DATE","D_SVR_GMT","D_SYS_OP_DATE","D_RELE_DATE","D_SYS_REL_DATE","T_SVR_GMT","TRX_DT","T_SYS_OP_TIME","T_SYS_REL_TIME"};

	/**
	 * Starts as an empty array and is never filled in this class.
	 */
	public static String[] logTabFieldList=new String[]{};
	public String SUCCESS="Success";
	public String FAIL="FAIL";
	/**
	 * Target connection used by every UPDATE here and by isNotExistGTEEMaster; both constructors
	 * set it.
	 */
	public  Connection connection=null;	
	/**
	 * Source connection read by calMigrateRecords, updateGTEEMasterTab and findCSV3FuncDesc; only
	 * the second constructor sets it, so those methods need an instance built that way.
	 */
	public  Connection fromConnection=null;	
	/**
	 * Text appended in place of the SPECIAL_CONDITION marker by generateQuerySQL; null or empty
	 * appends nothing.
	 */
	public  StringBuffer specialCustCon=null;
	private Object tabName;
	public static HashMap<String,String> unitMap=new HashMap<String,String>();
	public static HashMap<String,String> bmbpcMap=new HashMap<String,String>();
	public static HashMap<String,String> mainRefMap=new HashMap<String,String>();
	public static HashMap<String,String> financeMap=new HashMap<String,String>();
	static{
		// Maps a function short name to the element name that replaces FincEstablishApprove in the
		// serialized ledger XML written by updateLedgerTab.
		financeMap.put("BBFM_Reg_Proc","FinanceEstablishment");
		financeMap.put("SendDocs","FinanceEstablishment");
		financeMap.put("BookingPEF","FinanceEstablishment");
		financeMap.put("SettlementPEF","FincSinglePayment");
		financeMap.put("BMTR_BookSA","FinanceEstablishment");
		financeMap.put("IPLC_AUTO_STL","FinanceEstablishment");
		financeMap.put("COLLECTION","FinanceEstablishment");
		financeMap.put("DISCOUNT","FinanceEstablishment");
		financeMap.put("PAYMENT","FincSinglePayment");
		financeMap.put("STTLMNTATMTRT","FincSinglePayment");
		financeMap.put("ProcessPart","FinanceEstablishment");
		
		mainRefMap.put("BMIS","BMIS000001");
		mainRefMap.put("IMNE","IMNE000001");
		mainRefMap.put("BMTR","BMTR000001");
		mainRefMap.put("BBFM","BBFM000001");
		mainRefMap.put("FIFM","FIFM000001");
		mainRefMap.put("PEFM","PEFM000001");
		mainRefMap.put("XCOL","XCOL000001");
		mainRefMap.put("IMCC","IMCC000001");
		mainRefMap.put("IMCU","IMCU000001");		
		mainRefMap.put("SHGT","SHGT000001");
		mainRefMap.put("LGBM","LGBM000001");
		mainRefMap.put("BMPD","BMPD000001");
		mainRefMap.put("EXAD","EXAD000001");
		mainRefMap.put("EXNE","EXNE000001");
		mainRefMap.put("RPFM","RPFM000001");
		
		// Module code to a column name; bmBPCCDSetting reads only the LGBM entry, to fetch the
		// reference whose prefix picks the slice of the branch id.
		unitMap.put("BMIS","BMIS000588");
		unitMap.put("IMNE","IMNE000595");
		unitMap.put("BMTR","BMTR000096");
		unitMap.put("FIFM","FIFM000096");
		unitMap.put("PEFM","PEFM000096");
		unitMap.put("XCOL","XCOL000663");
		unitMap.put("IMCC","IMCC000645");
		unitMap.put("IMCU","IMCU000649");		
		unitMap.put("SHGT","SHGT000436");
		unitMap.put("LGBM","LGBM000039");
		unitMap.put("BMPD","BMPD000077");
		unitMap.put("EXAD","EXAD000504");
		unitMap.put("EXNE","EXNE000663");
		unitMap.put("BBFM","77106");
		unitMap.put("RPFM","77106");
		
		// Module code to the result-set column holding the branch id read by bmBPCCDSetting; the
		// BBFM and RPFM entries are never read there, because that method returns before the
		// lookup for those modules.
		bmbpcMap.put("BMIS","BMIS000588");
		bmbpcMap.put("IMNE","IMNE000595");
		bmbpcMap.put("BMTR","BMTR000096");
		bmbpcMap.put("FIFM","FIFM000096");
		bmbpcMap.put("PEFM","PEFM000096");
		bmbpcMap.put("XCOL","XCOL000663");
		bmbpcMap.put("IMCC","IMCC000645");
		bmbpcMap.put("IMCU","IMCU000649");		
		bmbpcMap.put("SHGT","SHGT000436");
		bmbpcMap.put("EXAD","EXAD000504");
		bmbpcMap.put("EXNE","EXNE000663");
		bmbpcMap.put("LGBM","LGBM000043");
		bmbpcMap.put("BMPD","BMPD000077");
		bmbpcMap.put("BBFM","77106");
		bmbpcMap.put("RPFM","77106");
		
	}

	/**
	 * Leaves fromConnection and specialCustCon null, so only methods that use connection alone
	 * work with this instance.
	 */
	public CSX2EEUpdateUtil(Workbook wrb, Connection connection) {
		this.wrb = wrb;	
		this.connection = connection;		
	}

	/**
	 * Leaves wrb null; this is the only constructor that makes the source-reading methods usable.
	 */
	public CSX2EEUpdateUtil(Connection fromConnection,Connection connection, 
			StringBuffer specialCustCon) {
		this.connection = connection;	
		this.specialCustCon = specialCustCon;
		this.fromConnection=fromConnection;
	}

	/**
	 * Returns "SELECT * FROM table WHERE moduleCondition AND csCondition"; calMigrateRecords
	 * relies on the exact "SELECT *" prefix to turn this into a count query.
	 */
	public String generateQuerySQL(EventMappingBean eventMapping, String module) {
		String tableName = eventMapping.getCsTable();
		String condition = eventMapping.getModuleCondition() + " AND "
				+ eventMapping.getCsCondition();
		StringBuffer sb = new StringBuffer("SELECT *");
		sb.append(" FROM ").append(tableName);
		if (Utilities.isEmpty(condition)) {
			return sb.toString();
		}
		// The marker is taken to end the condition: the marker's length is cut from the end
		// wherever it was found. For example, "X=1 AND C_CUST_ID IN SPECIAL_CONDITION" becomes
		// "X=1 AND C_CUST_ID IN " followed by specialCustCon.
		if (condition.indexOf("SPECIAL_CONDITION")>-1){
			condition = condition.substring(0, condition.length()-"SPECIAL_CONDITION".length());
			if (specialCustCon!=null && specialCustCon.length()>0){
				condition += specialCustCon.toString();
			}
			// This runs only in the marker case, and replaceAll treats the first argument as a
			// regex, so every C_CUST_ID in the condition, including any inside specialCustCon, is
			// renamed to the mapping's customer field.
			condition = condition.replaceAll("C_CUST_ID", eventMapping.getCsCustFld());
		}

		sb.append(" WHERE ");
		sb.append(condition);
        return sb.toString();
	}

	/**
	 * Writes the whole document, serialized and compressed, over the temp row for cMainRef. If no
	 * row has that reference the update changes nothing and no error is raised.
	 */
	public void updateCFNCTemp(StringBuilder message, String cMainRef, Document cfncTempData) throws Exception {
		PreparedStatement pStatement = null;
		String sql;
		try {
		    //convert xml to string
		    String strTempData = CompressUtil.compressString2Sting(XMLManager.convertToString(cfncTempData));

		    sql = "UPDATE EXIMSYS.CFNC_TEMP SET CFNC_C_TEMP_DATA = ? WHERE CFNC_C_REF = ?";
		    pStatement = connection.prepareStatement(sql);
		    pStatement.setString(1, strTempData);
		    pStatement.setString(2, cMainRef);
		    pStatement.executeUpdate();

		} catch (Exception e) {
		    String logMsg = "update EXIMSYS.CFNC_TEMP table error, the reference No. is " + cMainRef + "\n"
		    	    				+ BMMigrationTool.getErrorStackTrace(e);
			Utilities.writeEEErrorLog(logMsg);
			message.append("update EXIMSYS.CFNC_TEMP table error, the reference No. is " + cMainRef + "\n");
			throw e;
		} finally {
		    if (pStatement != null){
			try {
			    pStatement.close();
			} catch (SQLException e) {
			    e.printStackTrace();
			}
		    }
		}

	}

	/**
	 * Only IMNE and EXNE modules are handled; for other modules, or a target table other than
	 * IPLC_LEDGER and EPLC_LEDGER, it returns without touching the database. The event count comes
	 * from mapping.getEventTmMap keyed by main reference, and a count below 1 also skips the
	 * update.
	 */
	public void updateMasterTab(StringBuilder message, ResultSet set,
		TableMapping mapping) throws Exception {
		PreparedStatement pStatement = null;
		String cMainRef = "";
		String key = "";
		String currntStat = "";
		String unitCode = "";
		String funcShortNm = mapping.getFuncShortNm();
		String sql = "";
		try {
		    if (!"IMNE".equals(mapping.getCsModule()) && !"EXNE".equals(mapping.getCsModule()))
			return;

		    int times = 0;
		    if ("IPLC_LEDGER".equals(mapping.getToTableName())) {
			cMainRef = set.getString("IMNE000002");
			unitCode = mapping.getBpcCode();
			// IPLC rows store 77108 where the mapping says 77106, and the EPLC branch below does
			// the reverse, so each master table gets its own form of the code.
			if("77106".equals(unitCode))
			    unitCode="77108";
			
			key = cMainRef;
			// This is a substring test on the pipe-separated list, so "IPLC_ISS_LC" yields
			// "IPLC_ISS_LC_DM". A function matching no branch leaves CURRNT_STATUS as an empty
			// string.
			if ("IPLC_REG_LC|IPLC_ISS_LC|IPLC_REG_LC_AMD|IPLC_ISS_LC_AMD".indexOf(funcShortNm) >= 0)
			{				
			    currntStat = funcShortNm + "_DM";
			}
			else if("IPLC_DOC_REG".equals(funcShortNm))
			{
			    currntStat = "IPLC_DocumentRegister_DM";
			}
			else if("IPLC_DOC_CHECK".equals(funcShortNm))
			{
			    currntStat = "IPLC_DocumentCheck_DM";
			}
			else if("IPLC_APP_DECSION".equals(funcShortNm))
			{
			    currntStat = "IPLC_ApplicantDecision_DM";
			}
			else if("IPLC_AUTO_STL".equals(funcShortNm))
			{
			    currntStat = "IPLC_AUTO_SETTLE_DM";
			}
			
			times = mapping.getEventTmMap(key);
			sql = "UPDATE IPLC_MASTER SET I_EVENT_TIMES = ?, C_UNIT_CODE = ? ,C_FUNC_SHORT_NAME=? , CURRNT_STATUS=? WHERE C_MAIN_REF = ?";
		    } else if ("EPLC_LEDGER".equals(mapping.getToTableName())) {
			cMainRef = set.getString("EXNE000518");
			unitCode = mapping.getBpcCode();
			if("77108".equals(unitCode))
			    unitCode="77106";
			
			key = cMainRef;
			currntStat = funcShortNm + "_DM";
			
			times = mapping.getEventTmMap(key);
			sql = "UPDATE EPLC_MASTER SET I_EVENT_TIMES = ?, C_UNIT_CODE = ? ,C_FUNC_SHORT_NAME=? , CURRNT_STATUS=? WHERE C_MAIN_REF = ?";
		    }

		    // This also covers the case of an unhandled target table, where times stays 0 and sql
		    // stays empty.
		    if (times < 1)// need not update
			return;

		    if (Utilities.isEmpty(sql))
			return;

		    pStatement = connection.prepareStatement(sql);
		    pStatement.setInt(1, times);
		    pStatement.setString(2, unitCode);
		    pStatement.setString(3, funcShortNm);
		    pStatement.setString(4, currntStat);
		    pStatement.setString(5, cMainRef);

		    pStatement.executeUpdate();
		} catch (Exception e) {
		    String logMsg = "update " + mapping.getEeModule() + "_MASTER "+ "table error, the reference No. " + cMainRef + "\n"
		    	    				+ BMMigrationTool.getErrorStackTrace(e);
		    Utilities.writeEEErrorLog(logMsg);
		    message.append("update " + mapping.getEeModule() + "_MASTER " + "table error, the reference No. " + cMainRef + "\n");
		    throw e;
		} finally {
		    if (pStatement != null) {
			try {
			    pStatement.close();
			} catch (SQLException e) {
			    e.printStackTrace();
			}
		    }
		}
	}

	/**
	 * Completes the ledger DOM, which must have domData as its root, then stores it compressed in
	 * the eeModule_LEDGER row. That row is found by the C_MAIN_REF, I_EVENT_TIMES and C_UNIT_CODE
	 * values read from the completed DOM. When hasFinance is true, the first FincEstablishApprove
	 * child of cfncTempData is added to the DOM and combined with the charge form into
	 * DO_TEMP_DATA; otherwise DO_TEMP_DATA gets the escaped empty root text.
	 */
	public void updateLedgerTab(StringBuilder message, Document ledgerDom, Document cfncTempData, 
		boolean hasFinance, String eeModule, TableMapping mapping) throws Exception {
		PreparedStatement pStatement = null;
		String sql;
		String strMainRef = "";
		try {
		    String doTempData = "&lt;root/&gt;";
		    if (hasFinance) {
			// charge.txt must exist in the temp data directory and contain "<ChargeForm";
			// otherwise indexOf returns -1 and the substring call throws, and the error is logged
			// and rethrown below.
			Document chargeDoc = Utilities.xmlFileToDom(Utilities.getTempDataDir() + "charge.txt");
			String strCharge = Utilities.convertXMLDOMToString(chargeDoc);
			strCharge = strCharge.substring(strCharge.indexOf("<ChargeForm"));

			// Takes index 0 without a check, so cfncTempData must have at least one
			// FincEstablishApprove child.
			Element financeDo = (Element) XMLManager.getChildElementByTagName(cfncTempData.getDocumentElement(), "FincEstablishApprove")[0];
			String strFinance = XMLManager.convertXMLNodeToString(financeDo);

			doTempData = strFinance + strCharge;
			doTempData = "<root>" + doTempData + "</root>";
			
			// replace html escape character to string
			doTempData = CSUtil.replaceHtmlEscapeCharacter(doTempData);

			// modify Ledger dom,add temp data and finance;
			Element ledgerDomData = ledgerDom.getDocumentElement();
			String strDom = XMLManager.convertXMLNodeToString(ledgerDomData);
			// Splices the finance element in just before the closing root tag by editing text and
			// then reparsing. This works only when the serialized root ends with the literal
			// "</domData>".
			strDom = strDom.replace("</domData>", "") + strFinance + "</domData>";

			// ledgerDom now refers to the reparsed copy, so DO_TEMP_DATA and the key lookups below
			// apply to this copy and not to the caller's document.
			ledgerDom = XMLManager.xmlStrToDom(strDom);
		    }

		    Element doTempNode = ledgerDom.createElement("DO_TEMP_DATA");
		    Element domDataRoot = ledgerDom.getDocumentElement();
		    Utilities.setNodeValue(ledgerDom, doTempNode, doTempData, false);

		    domDataRoot.appendChild(doTempNode);

		    String strTempData = XMLManager.convertToString(ledgerDom);
		    String funcName = mapping.getFuncShortNm();
		    // Renaming works on the serialized text, so every occurrence is renamed, including
		    // those inside DO_TEMP_DATA; for example, function PAYMENT turns FincEstablishApprove
		    // into FincSinglePayment.
		    String financeName = financeMap.get(funcName);
		    if (StringUtil.isNotEmpty(financeName)) {
			strTempData = strTempData.replaceAll("FincEstablishApprove", financeName);
		    }

		    // Turns every &amp; back into a bare &, undoing the escaping done in
		    // generateLedgerDom, so the stored text carries raw ampersands.
		    strTempData=strTempData.replaceAll("&amp;", "&");
		    
		    // Applied twice, so whatever reads C_TEMP_DATA has to decompress twice.
		    strTempData = CompressUtil.compress(strTempData);
		    strTempData = CompressUtil.compress(strTempData);

		    // These values are read after the update text is built; if an earlier step fails, the
		    // logged reference is still empty.
		    strMainRef = XMLManager.getChildNodeValue(domDataRoot, "C_MAIN_REF", true);
		    String strEventTimes = XMLManager.getChildNodeValue(domDataRoot, "I_EVENT_TIMES", true);
		    String strUnitCd = XMLManager.getChildNodeValue(domDataRoot, "C_UNIT_CODE", true);

		    // The table name comes from eeModule, while the master update names its table from the
		    // mapping.
		    String tableName = eeModule + "_LEDGER";
		    sql = "UPDATE "+tableName+" SET C_TEMP_DATA = ? WHERE C_UNIT_CODE = ? AND I_EVENT_TIMES=? AND C_MAIN_REF = ?"; 
		    pStatement = connection.prepareStatement(sql);
		    pStatement.setString(1, strTempData);
		    pStatement.setString(2, strUnitCd);
		    pStatement.setString(3, strEventTimes);
		    pStatement.setString(4, strMainRef);

		    pStatement.executeUpdate();
		} catch (Exception e) {
		    String logMsg = "update " + eeModule + "_LEDGER table error, the reference No. is " + strMainRef + "\n"
		    	    				+ BMMigrationTool.getErrorStackTrace(e);
			Utilities.writeEEErrorLog(logMsg);
			message.append("update " + eeModule + "_LEDGER table error, the reference No. is " + strMainRef + "\n");
		    throw e;
		} finally {
		    if (pStatement != null){
			try {
			    pStatement.close();
			} catch (SQLException e) {
			    e.printStackTrace();
			}
		    }
		}
	}

	/**
	 * Appends one child element per field under the document root, skipping fields already listed
	 * in domList. domList is only read here, so the caller must add each field after calling. A
	 * null value is passed to setNodeValue as null.
	 */
	public void generateLedgerDom(Document ledgerDom, String sToField,
		Object fieldValue, ArrayList<String> domList) {
		Element domData = ledgerDom.getDocumentElement();
		String fldValue = "";
		if (!domList.contains(sToField)){
		    Element fieldNode = ledgerDom.createElement(sToField);
		    
		    if(fieldValue == null)
		    {
			fldValue = null;
		    }else{
		    fldValue = fieldValue.toString();
		    
		    if(fldValue.contains("&"))
		    {
			// Every & is escaped, so an already escaped &amp; becomes &amp;amp;.
			fldValue = fldValue.replaceAll("&", "&amp;");
		    }
		    } 
		    Utilities.setNodeValue(ledgerDom, fieldNode, fldValue, false);
		    domData.appendChild(fieldNode);
		}
		else if("I_EVENT_TIMES".equals(sToField)){
		    String oldTimes=XMLManager.getNodeValue(ledgerDom, "I_EVENT_TIMES",true);
		    int oldT=Integer.parseInt(oldTimes);
		    int newT=Integer.parseInt(fieldValue.toString());
		    if(oldT<newT)
			XMLManager.setNodeValue(ledgerDom, "I_EVENT_TIMES", fieldValue.toString());
		}
	}

	/**
	 * Returns the whole days from local midnight of a yyyy-MM-dd date to now, rounded toward zero.
	 * A date 36 hours back gives 1 and a future date gives a negative count. Unparseable or null
	 * input, or a count beyond int range, returns 1.
	 */
	public int calDays(String tag117) {
		try {
		    Date currntDt = new Date();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    Date start = sdf.parse(tag117);

		    Calendar cal = Calendar.getInstance();
		    cal.setTime(start);
		    long time1 = cal.getTimeInMillis();
		    cal.setTime(currntDt);
		    long time2 = cal.getTimeInMillis();
		    // 86,400,000 ms per day; a day-light-saving shift of one hour can move the result by
		    // one near a day boundary.
		    long betweendays = (time2 - time1) / (1000 * 3600 * 24);
		    return Integer.parseInt(String.valueOf(betweendays));
		} catch (Exception e) {
		    return 1;
		}
	}
	
	/**
	 * Reads commission rows for one guarantee reference from the source ECTV_LGBM table in six
	 * queries, grouped by LGBM000198 type. Amendment types fill updateAMDMap and issue types fill
	 * updateMasterMap. Each non-empty map then becomes one UPDATE of GTEE_EM_AMD or GTEE_MASTER on
	 * the target connection. When several rows fill the same column, the last row read wins.
	 */
	public void updateGTEEMasterTab(StringBuilder message, ResultSet set) throws Exception {
		String querySql = "";	    
	    StringBuffer updateSql = new StringBuffer();
	    String tag02 = "";
	    PreparedStatement queryStat = null;
	    ResultSet resultSet = null;
	    String tag135 = "";
	    String tag246 = "";	    
	    String tag247 = "";
	    
	    HashMap<String,String> updateMasterMap = new HashMap<String,String>();	    
	    HashMap<String,String> updateAMDMap = new HashMap<String,String>();
	    
	    try {
	        tag02 = set.getString("LGBM000002");
	        querySql = "SELECT LGBM000135,LGBM000246 FROM ECTV_LGBM WHERE LGBM000002 = ? AND LGBM000198 ='Scheduling AmdComm Customer'"
	        		 + " AND C_SYS_PMEH='M'";
	        queryStat = fromConnection.prepareStatement(querySql);
	        queryStat.setString(1, tag02);
	        resultSet = queryStat.executeQuery();
		    // The selected columns must be non-null, because a SQL NULL makes toString throw
		    // NullPointerException, which the SQLException handler below does not catch or log.
		    while(resultSet.next())
		    {			    	
			    //from ECTV_LGBM table field name
				//tag135 need to update GTEE_EM_AMD table:current_comm_amd, charge_amt_amd
				//tag246 need to update GTEE_EM_AMD table:appl_comm_bal_amd
	        	
		    	tag135 = resultSet.getString("LGBM000135").toString();	
		    	tag246 = resultSet.getString("LGBM000246").toString();
		    	if(Utilities.isNotEmpty(tag135))
		    	{
		    		updateAMDMap.put("CURRENT_COMM_AMD", tag135);
		    		updateAMDMap.put("CHARGE_AMT_AMD", tag135);
		    	}
		    	if(Utilities.isNotEmpty(tag246))
		    	{
		    		updateAMDMap.put("APPL_COMM_BAL_AMD", tag246);
		    	}
		    }
		    
		    resultSet = null;	       
	        querySql = "SELECT LGBM000135,LGBM000246 FROM ECTV_LGBM WHERE LGBM000002 = ? AND LGBM000198 ='Scheduling IssComm Customer'"
	        		 + " AND C_SYS_PMEH='M'";
	        // The previous statement is closed before the name is reused; only the statement and
	        // result set from the last query are closed in finally.
	        queryStat.close();
	        queryStat = fromConnection.prepareStatement(querySql);
	        queryStat.setString(1, tag02);
	        resultSet = queryStat.executeQuery();
		    while(resultSet.next())
		    {			    	
			    //from ECTV_LGBM table field name
				//tag135 need to update GTEE_MASTER table:charge_amt, current_comm
				//tag246 need to update GTEE_MASTER table:appl_comm_bal
	        	
		    	tag135 = resultSet.getString("LGBM000135").toString();	
		    	tag246 = resultSet.getString("LGBM000246").toString();
		    	if(Utilities.isNotEmpty(tag135))
		    	{
		    		updateMasterMap.put("CHARGE_AMT", tag135);
		    		updateMasterMap.put("CURRENT_COMM", tag135);
		    	}
		    	if(Utilities.isNotEmpty(tag246))
		    	{
		    		updateMasterMap.put("APPL_COMM_BAL", tag246);
		    	}
		    }
		    
		    
		    resultSet = null;	
	        querySql = "SELECT LGBM000246,LGBM000135,LGBM000247 FROM ECTV_LGBM WHERE LGBM000002 = ? AND (LGBM000198='Scheduling IssComm Ctr1/1'"
	        		  + " or LGBM000198='Scheduling IssComm Ctr1/2') AND C_SYS_PMEH='M'";
	        queryStat.close();
	        queryStat = fromConnection.prepareStatement(querySql);
	        queryStat.setString(1, tag02);
	        resultSet = queryStat.executeQuery();
		    while(resultSet.next())
		    {			    			    	
				//tag135 need to update GTEE_MASTER table:ctr_current_comm1 
				//tag246 need to update    GTEE_MASTER table:ctr_comm_bal1	
			    //tag247 need to update    GTEE_MASTER table:amt1
		    	tag135 = resultSet.getString("LGBM000135").toString();	
		    	tag246 = resultSet.getString("LGBM000246").toString();
		    	tag247 = resultSet.getString("LGBM000247").toString(); 
		    	if(Utilities.isNotEmpty(tag135))
		    	{
		    		updateMasterMap.put("CTR_CURRENT_COMM1", tag135);		    		
		    	}
		    	if(Utilities.isNotEmpty(tag246))
		    	{
		    		updateMasterMap.put("CTR_COMM_BAL1", tag246);		    	
		    	}
		    	if(Utilities.isNotEmpty(tag247))
		    	{
		    		updateMasterMap.put("AMT_1", tag247);
		    	}
		    }
		    
		    resultSet = null;	
	        querySql = "SELECT LGBM000246,LGBM000135,LGBM000247 FROM ECTV_LGBM WHERE LGBM000002 = ? AND (LGBM000198='Scheduling AmdComm Ctr1/1'"
	        		  + " or LGBM000198='Scheduling AmdComm Ctr1/2' or LGBM000198='Scheduling AmdComm Ctr1/3') AND C_SYS_PMEH='M'";
	        queryStat.close();
	        queryStat = fromConnection.prepareStatement(querySql);
	        queryStat.setString(1, tag02);
	        resultSet = queryStat.executeQuery();
		    while(resultSet.next())
		    {			    			    	
				//tag135 need to update GTEE_EM_AMD table:ctr_current_comm1_AMD 
				//tag246 need to update GTEE_EM_AMD table:ctr_comm_bal1_AMD	
			    //tag247 need to update GTEE_EM_AMD table:amt1_AMD
		    	tag135 = resultSet.getString("LGBM000135").toString();	
		    	tag246 = resultSet.getString("LGBM000246").toString();
		    	tag247 = resultSet.getString("LGBM000247").toString(); 
		    	if(Utilities.isNotEmpty(tag135))
		    	{
		    		updateAMDMap.put("CTR_CURRENT_COMM1_AMD", tag135);
		    		
		    	}
		    	if(Utilities.isNotEmpty(tag246))
		    	{
		    		updateAMDMap.put("CTR_COMM_BAL1_AMD", tag246);		    	
		    	}
		    	if(Utilities.isNotEmpty(tag247))
		    	{
		    		updateAMDMap.put("AMT_1_AMD", tag247);
		    	}
		    }
		    
		    resultSet = null;
	        querySql = "SELECT LGBM000246,LGBM000135,LGBM000247 FROM ECTV_LGBM WHERE LGBM000002 = ? AND LGBM000198='Scheduling IssComm Ctr2/2'"
	        		   + " AND C_SYS_PMEH='M'";
	        queryStat.close();
	        queryStat = fromConnection.prepareStatement(querySql);
	        queryStat.setString(1, tag02);
	        resultSet = queryStat.executeQuery();
		    while(resultSet.next())
		    {			    			    				    	
				//tag246 need to update GTEE_MASTER table:ctr_comm_bal2
				//tag135 need to update GTEE_MASTER table:ctr_current_comm2
				//tag247 need to update GTEE_MASTER table:amt2
				tag135 = resultSet.getString("LGBM000135").toString();	
				tag246 = resultSet.getString("LGBM000246").toString();
		    	tag247 = resultSet.getString("LGBM000247").toString();		    	
		    	if(Utilities.isNotEmpty(tag135))
		    	{
		    		updateMasterMap.put("CTR_CURRENT_COMM2", tag135);		    		
		    	}
		    	if(Utilities.isNotEmpty(tag246))
		    	{
		    		updateMasterMap.put("CTR_COMM_BAL2", tag246);		    		
		    	}
		    	if(Utilities.isNotEmpty(tag247))
		    	{
		    		updateMasterMap.put("AMT_2", tag247);
		    	}		    	
		    }
		    
		    resultSet = null;
	        querySql = "SELECT LGBM000246,LGBM000135,LGBM000247 FROM ECTV_LGBM WHERE LGBM000002 = ? AND (LGBM000198='Scheduling AmdComm Ctr2/2'"
	        		   + " or LGBM000198='Scheduling AmdComm Ctr2/3') AND C_SYS_PMEH='M'";
	        queryStat.close();
	        queryStat = fromConnection.prepareStatement(querySql);
	        queryStat.setString(1, tag02);
	        resultSet = queryStat.executeQuery();
		    while(resultSet.next())
		    {			    			    				    	
				//tag135 need to update GTEE_EM_AMD table:ctr_current_comm2_AMD
				//tag246 need to update GTEE_EM_AMD table:ctr_comm_bal2_AMD
				//tag247 need to update GTEE_EM_AMD table:amt2_AMD
		    	tag135 = resultSet.getString("LGBM000135").toString();	
		    	tag246 = resultSet.getString("LGBM000246").toString();
		    	tag247 = resultSet.getString("LGBM000247").toString();
		    	if(Utilities.isNotEmpty(tag135))
		    	{
		    		updateAMDMap.put("CTR_CURRENT_COMM2_AMD", tag135);
		    		
		    	}
		    	if(Utilities.isNotEmpty(tag246))
		    	{
		    		updateAMDMap.put("CTR_COMM_BAL2_AMD", tag246);
		    	}
		    	if(Utilities.isNotEmpty(tag247))
		    	{
		    		updateAMDMap.put("AMT_2_AMD", tag247);
		    	}
		    }
		    
		    //update GTEE_MASTER table
			if (!updateMasterMap.isEmpty()) {
			    // Builds, for example, "UPDATE GTEE_MASTER SET CHARGE_AMT=?,CURRENT_COMM=? WHERE
			    // GTEE_REF_NUM=?". Values are added in the same map iteration as the column names,
			    // so each placeholder lines up with its value whatever order the HashMap yields.
			    updateSql.setLength(0);
			    updateSql.append("UPDATE ").append("GTEE_MASTER").append(" SET ");
			    ArrayList<String> values = new ArrayList<String>();
			    for (Map.Entry<String, String> entry : updateMasterMap.entrySet()) {
					updateSql.append(entry.getKey()).append("=?").append(",");
					values.add(entry.getValue());
			    }
			    // Removes the trailing comma left by the loop; the map is not empty here, so at
			    // least one comma is present.
			    updateSql.deleteCharAt(updateSql.length() - 1);
			    updateSql.append(" WHERE GTEE_REF_NUM=?");
			    values.add(tag02);
			    executeBoundUpdate(updateSql.toString(), values);
			}
			
			//update GTEE_EM_AMD table
			if (!updateAMDMap.isEmpty()) {
			    updateSql.setLength(0);
			    updateSql.append("UPDATE ").append("GTEE_EM_AMD").append(" SET ");
			    ArrayList<String> values = new ArrayList<String>();
			    for (Map.Entry<String, String> entry : updateAMDMap.entrySet()) {
					updateSql.append(entry.getKey()).append("=?").append(",");
					values.add(entry.getValue());
			    }
			    updateSql.deleteCharAt(updateSql.length() - 1);
			    updateSql.append(" WHERE GTEE_REF_NUM=?");
			    values.add(tag02);
			    executeBoundUpdate(updateSql.toString(), values);
			}
		    		    
		} catch (SQLException e) {
		    // Only SQLException is logged here; other exceptions propagate without the log entry
		    // or message.
		    String logMsg = "update GTEE_MASTER or GTEE_EM_AMD table error, the reference No. is " + tag02 + "\n"
			    					+ BMMigrationTool.getErrorStackTrace(e);
		    Utilities.writeEEErrorLog(logMsg);				    
		    message.append("update GTEE_MASTER or GTEE_EM_AMD table table error, the reference No. is " + tag02 + "\n");
		    throw e;
		} finally {
		    try {
			if (resultSet != null)
			    resultSet.close();
			if (queryStat != null)
			    queryStat.close();
		    } catch (SQLException e) {
			e.printStackTrace();
		    }

		}
	}

	/**
	 * Binds each value as a string to placeholders 1..n in list order, runs the update on the
	 * target connection, and closes the statement even when binding or execution fails.
	 */
	private void executeBoundUpdate(String sql, ArrayList<String> values) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.size(); i++) {
				ps.setString(i + 1, values.get(i));
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
    /**
     * Returns true only when GTEE_MASTER on the target has no row for the source row's LGBM000002;
     * that case is logged and counted as a failed record. When a row exists, its C_MAIN_REF is
     * stored on the mapping for later use. A SQLException is swallowed and gives false, as if the
     * record existed.
     */
    public boolean isNotExistGTEEMaster(StringBuilder message, ResultSet set, 
    		TableMapping mapping, EventMappingBean eventMapping) {
    	String querySql = "";	    
	    PreparedStatement stat = null;
	    ResultSet queryResult = null;
	    
	    try {
	        String gteeRefNum = set.getString("LGBM000002");
	        querySql = "SELECT C_MAIN_REF FROM GTEE_MASTER WHERE GTEE_REF_NUM = ?";
	        stat = connection.prepareStatement(querySql);
	        stat.setString(1, gteeRefNum);
	        queryResult = stat.executeQuery();
		    // Only the first matching row is used if the reference appears more than once.
		    if(queryResult.next()) {		    	
				String mainRef = queryResult.getString("C_MAIN_REF");
				mapping.setGteeMainRef(mainRef);				
				return false;
			}
		    
		    String logMsg = "there is no record of GTEE reference No.: " + gteeRefNum + " in GTEE_MASTER table"
		    					+ ", from CSV3 moudle: " + mapping.getCsModule() + " to EE moudle " 
		    					+ mapping.getEeModule() + "\n";
		    Utilities.writeEEErrorLog(logMsg);				    
		    message.append(logMsg);
		    
		    new CS2EERecordFilter().insertLogRecord("E", logMsg, null, eventMapping);
			eventMapping.setFailRecords(eventMapping.getFailRecords() + 1);
	        return true;
	    
		} catch (SQLException e) {			
		} finally {
			try {
				if (queryResult != null)
					queryResult.close();
				if (stat != null)
					stat.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}		
		
		return false;
    }

	/**
	 * Counts the rows the generated query would return by rewriting its "SELECT *" into COUNT(*);
	 * a query without that text is run unchanged and will not return totalCount. On a SQL error
	 * the stack trace is printed and 0 is returned.
	 */
	public int calMigrateRecords(String querySQL) {
		Statement stat = null;
	 	ResultSet rset = null;
	 	int rowCount = 0;
	 	
	 	try	{
	 		stat = fromConnection.createStatement();
	 		String sql = querySQL.replace("SELECT *", "SELECT COUNT(*) totalCount");
	 		rset = stat.executeQuery(sql);
	 		if (rset.next()) {
	 			rowCount = rset.getInt("totalCount");
	 		}
	 	} catch (SQLException e) {
	 		e.printStackTrace();
	 	} finally {
	 		try	{
		 		if (rset != null) {
		 			rset.close();
		 		}
		 		if (stat != null) {
		 			stat.close();
		 		}
	 		} catch (SQLException e) {
	 			e.printStackTrace();
	 		}
	 	}
	 	
	 	return rowCount;
	}
	
	/**
	 * Same pattern as updateCFNCTemp: the serialized document is compressed once and written over
	 * the CPYT_TEMP row for cpytRef, and failures are logged, appended to message and rethrown.
	 */
	public void UpdateCPYTTemp(StringBuilder message, String cpytRef, Document cpytTempData) throws Exception {
			PreparedStatement pStatement = null;
			String sql;
			try {
			    //convert xml to string
				String strTempData = CompressUtil.compressString2Sting(XMLManager.convertToString(cpytTempData));
			
			    sql = "UPDATE EXIMSYS.CPYT_TEMP SET CPYT_TEMP_DATA = ? WHERE CPYT_C_REF = ?";
			    pStatement = connection.prepareStatement(sql);
			    pStatement.setString(1, strTempData);
			    pStatement.setString(2, cpytRef);
			    pStatement.executeUpdate();	   
			} catch (Exception e) {
			    String logMsg = "update EXIMSYS.CPYT_TEMP table error, the reference No. is " + cpytRef + "\n"
			    					+ BMMigrationTool.getErrorStackTrace(e);
				Utilities.writeEEErrorLog(logMsg);
				message.append("update EXIMSYS.CPYT_TEMP table error, the reference No. is " + cpytRef + "\n");
			    throw e;
			} finally {
			    if (pStatement != null){
				try {
				    pStatement.close();
				} catch (SQLException e) {
				    e.printStackTrace();
				}
			    }
			}
	}

	/**
	 * Finds the function id recorded on the latest event of the source row's key in its source
	 * table, then returns the description BMMigrationTool gives for it. An empty description or a
	 * SQL error returns "".
	 */
	public String findCSV3FuncDesc(EventMappingBean eventMapping, ResultSet set) {
		PreparedStatement stat = null;
		Connection conn = null;
		ResultSet rs = null;
		String eventTime = "0000";
		String csFuncId = "";
		try {
			conn = fromConnection;
			String csTabName = eventMapping.getCsTable();
			String csKeyFld = eventMapping.getCsKeyFld();
			// The table and key field names are concatenated into the SQL, and only the key value
			// is bound.
			String csKeyValue = set.getString(eventMapping.getCsKeyFld());
			//the max event time
			String sql = "SELECT MAX(C_SYS_EVNT) AS EVENT_TIMES FROM " + csTabName + 
					" WHERE "+ csKeyFld + " = ?";
			stat = conn.prepareStatement(sql);
			stat.setString(1, csKeyValue);
			rs = stat.executeQuery();
			// MAX without GROUP BY always yields one row. With no matching key eventTime becomes
			// null, the next query matches nothing and csFuncId stays empty, so the "0000" default
			// is not what gets used.
			while(rs.next()){
				eventTime = rs.getString("EVENT_TIMES");
			}
			
			//the max event time of function id
			sql = "SELECT C_SYS_FUNC FROM " + csTabName + " WHERE " + csKeyFld + " = ?"
					+ " AND C_SYS_EVNT = ?";
			// If several rows share the latest event, the last row read decides csFuncId.
			rs = null;
			stat.close();
			stat = conn.prepareStatement(sql);
			stat.setString(1, csKeyValue);
			stat.setString(2, eventTime);
			rs = stat.executeQuery();
			while(rs.next()) {
				csFuncId = rs.getString("C_SYS_FUNC");
			}
			
			String funcDesc = BMMigrationTool.getFunctionInfo(csFuncId);
			if(StringUtil.isNotEmpty(funcDesc)){
				return funcDesc;
			}else{
				rs = null;
				stat.close();
				return "";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stat != null)
					stat.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Sets the event mapping's BPC code from a branch id column picked per module. It returns true
	 * only when that column is blank, after logging an error record and counting a failed record.
	 * SQLException is printed and gives false. LGBM takes a slice of the branch id chosen by the
	 * reference prefix.
	 */
	public boolean bmBPCCDSetting(StringBuilder message, EventMappingBean eventMapping, ResultSet set) {
		try {
			String bpcCode = null;
			String module = eventMapping.getCsModule();
			//BBFM|RPFM
			if("BBFM|RPFM".indexOf(module)>=0) {
				eventMapping.setBmBPCCode("77106");
				return false;
			}
			String branchId = set.getString(bmbpcMap.get(module));
			String switchId = branchId;
			// A blank branch id stops processing of this record; the caller sees true.
			if (StringUtil.isTrimEmpty(switchId)) {
				String logMsg = ErrorMessage.getProcUnitCodeMsg("bpccode", set, eventMapping);					
				message.append(logMsg);
				Utilities.writeEEErrorLog(logMsg);
				new CS2EERecordFilter().insertLogRecord("E", logMsg, null, eventMapping);
				eventMapping.setFailRecords(eventMapping.getFailRecords() + 1);
				return true;
			}
			// For the listed modules the branch id is used unchanged; the module is matched by
			// substring search in the pipe list.
			if ("BMIS|IMNE|BMTR|SHGT|IMCC|IMCU|EXAD|EXNE|XCOL|PEFM|FIFM|RPFM|BBFM|BMPD".indexOf(module) >= 0) {
				bpcCode = switchId;
			} else if ("".indexOf(module) >= 0) {
				bpcCode = switchId.substring(5, 10);
			} else if ("".indexOf(module) >= 0) {
				bpcCode = switchId.substring(0, 5);
			} else if ("LGBM".equals(module)) {
				// The slices need a branch id of at least 15 characters for MBG and 20 for MAG. A
				// shorter value throws StringIndexOutOfBoundsException, which the SQLException
				// handler does not catch. Any other prefix leaves bpcCode null, and null is set on
				// the mapping.
				String mainRef = set.getString(unitMap.get(module));
				if (mainRef.startsWith("MBG")) {
					bpcCode = switchId.substring(10, 15);
				} else if (mainRef.startsWith("MAG")) {
					bpcCode = switchId.substring(15, 20);
				}
			}
			eventMapping.setBmBPCCode(bpcCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the mapping's identity fields into the eloan object's field map under fixed key
	 * names. The target key field is always IA_C_REF_NO, whatever the mapping holds.
	 */
	public void generateEloanObj(AutoEloanTakeDown eloanObj, TableMapping mapping) {
		eloanObj.setEloanFldMap("CSModule", mapping.getCsModule());
		eloanObj.setEloanFldMap("logTabKey", mapping.getLogTabKey());
		eloanObj.setEloanFldMap("module", mapping.getEeModule());
		eloanObj.setEloanFldMap("event-name", mapping.getEventName());
		eloanObj.setEloanFldMap("function-name", mapping.getFuncShortNm());
		eloanObj.setEloanFldMap("CSTable", mapping.getFromTableName());
		eloanObj.setEloanFldMap("CSKeyFld", mapping.getCsKeyFld());
		eloanObj.setEloanFldMap("CSKeyValue", mapping.getCsKeyValue());
		eloanObj.setEloanFldMap("EEKeyFld", "IA_C_REF_NO");
		eloanObj.setEloanFldMap("EEKeyValue", mapping.getEeKeyValue());
		eloanObj.setEloanFldMap("EventId", mapping.getEventId());
	}
}

/*
 * Migrates each customer's credit limits from the V3 limit database into the TF limit tables and
 * records the outcome of every customer. process stores the caller's message buffer and the tool
 * singleton, then executeCustomerLimitMigration walks the customer list. For each customer,
 * processSingleCustomerLimit reads the customer, sublimit and facility rows over a V3 connection
 * and has the tool convert them into DMConvertedLimit objects. It closes that connection, then
 * loadLimitDataIntoTF writes everything in one transaction on a separate connection.
 * saveProcessResultIntoDB then writes one status row per customer on a third connection, whether
 * the load worked or not.
 */
package com.cs.transform.transform.process.limit;

import com.cs.core.utility.StringUtil;
import com.cs.transform.transform.CL2LMTSUpdate;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.obj.bm.DMConvertedLimit;
import com.cs.transform.transform.obj.bm.LIMTCS2EETable;
import com.cs.transform.transform.obj.bm.V3LimitCustomer;
import com.cs.transform.util.bm.BMLimitMigrationIntf;
import com.cs.transform.util.bm.BMLimitMigrationTool;
import com.cs.transform.util.bm.BMMigrationTool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V3CustomerLimitMigration implements BMLimitMigrationIntf {
	
	/**
	 * Stays null until process runs, and every other method uses it, so process must be the entry
	 * point, including before any direct call to the public loadLimitDataIntoTF.
	 */
	private BMLimitMigrationTool tool = null;
	
	/**
	 * process replaces this with the caller's builder, so the failure text appended in
	 * saveProcessResultIntoDB and process reaches the caller.
	 */
	private StringBuilder sbProInfo = new StringBuilder();
	
	/**
	 * Cutoff compared as text against D_DUE_DAY in the customer and sublimit queries; only rows
	 * whose due day sorts strictly after it are read.
	 */
	private String DUE_DAY = "2016-01-01";
	
	@Override
	public void process(CL2LMTSUpdate cl2lmtsUpdate,  LIMTCS2EETable limtcs2eeRecord, List<TableMapping> LimtTableList, StringBuilder sbProInfo) {
    	try {
    		this.sbProInfo = sbProInfo;
    		tool = BMLimitMigrationTool.getInstance();
    		// Per-customer failures are caught inside processSingleCustomerLimit, so this catch
    		// mainly sees failures in fetching the customer list itself.
    		executeCustomerLimitMigration();
    	} catch (Exception e) {
    		sbProInfo.append(new StringBuilder(e.toString()).append("\r\n").toString());
    		tool.writeLimitErrorLog(new StringBuilder("Error Information:\r\n").append(BMMigrationTool.getErrorStackTrace(e)).toString());
    	}
    }
	
	private void executeCustomerLimitMigration() throws Exception {
		// Only the customer id of each entry is used; an id listed twice is migrated and recorded
		// twice.
		List<V3LimitCustomer> custList = tool.getLIMITFacilityAgreementIdMapping();
		int custLen = custList.size();
		tool.writeLimitProcLog(new StringBuilder("Begin--process V3 Limit migration----Customer total record=").append(custLen).toString());
		// One customer's failure never stops the loop, because processSingleCustomerLimit catches
		// its own exceptions.
		for ( int i =0 ; i < custLen ; i++ )
		{
			processSingleCustomerLimit(custList.get(i).getCustomerId());
		}
		tool.writeLimitProcLog(new StringBuilder("Finish--process V3 Limit migration----Customer total record=").append(custLen).toString());
	}
	
	private void processSingleCustomerLimit(String customerIdV3)
	{
		Connection conn = null; 
		// Stays "OK" unless an exception replaces it with its text; saveProcessResultIntoDB turns
		// this into an OK or ERROR status row.
		String retResult = "OK";
		HashMap<String,String> customer =null;
		try
		{
			tool.writeLimitProcLog(new StringBuilder("Begin--process V3 Limit migration----Customer ID=").append(customerIdV3).toString());
			conn = tool.getV3LimitDBConnnection();
			customer = getCLCustomerInfo(conn, customerIdV3);
			// No CULICCL row past the cutoff gives null here. The early return still runs the
			// finally block, so a status row is written with retResult "OK" and the default values
			// for a null map.
			if(customer == null)
			{
				tool.writeLimitProcLog(new StringBuilder("Customer Not Existing in V3 DB Customer ID=").append(customerIdV3).toString());
				return;
			}
			// Changes the map in place (new customer and group ids, old ones kept), and must run
			// before conversion and loading, which read C_CUST_ID and C_CUST_ID_OLD from it.
			convertCustomerId(customer);
			tool.writeLimitProcLog(new StringBuilder("Convert Customer Id OLD=").append(customer.get("C_CUST_ID_OLD")).append(",NEW=").append(customer.get("C_CUST_ID")).toString());
			List<Map<String,String>> subLimit = getCLSubLimitInfo(conn,customerIdV3);
			List<DMConvertedLimit> retList = new ArrayList<DMConvertedLimit>();
			
			// Every sublimit's converted limits are appended to the one retList. With no sublimits
			// the list stays empty, and loading still creates the customer header records.
			for(int i=0;i<subLimit.size();i++)
			{
				Map<String,String> subLimitMap = subLimit.get(i);
				String subLimitId = subLimitMap.get("C_CSL_ID");
				List<Map<String,String>> facilityLimit = getCLMemberFacilityLevelLimitInfo(conn, customerIdV3, subLimitId);
				
				tool.writeLimitProcLog(new StringBuilder("Limit INFO from V3---").append(buildLog4V3LimitInfor(facilityLimit)).toString());
				
				tool.convertToTFNewLimit(customer,subLimitMap, facilityLimit, retList);
				
			}
			
			// Closed and set to null before the TF load, so the V3 connection is not held during
			// the write transaction and the finally block does not close it a second time.
			BMMigrationTool.closeConnection(conn);
			conn=null;
			// Rethrows on failure, so the catch below records the load exception's text as this
			// customer's result.
			retResult = loadLimitDataIntoTF(customer, retList);
			
		}
		catch(Exception e)
		{
			retResult = e.toString();
			tool.writeLimitProcLog(new StringBuilder("Exception--process V3 Limit migration-----Customer ID=").append(customerIdV3).toString());
			tool.writeLimitErrorLog(new StringBuilder("Migrate customer fail V3 Customer ID=").append(customerIdV3).toString());
			tool.writeLimitErrorLog(new StringBuilder(String.valueOf(customerIdV3)).append("-Error Information:\r\n").append(BMMigrationTool.getErrorStackTrace(e)).toString());
		}
		finally
		{
			// Runs on success, failure and the early return alike: it closes the V3 connection if
			// an exception came before the explicit close, then always saves a status row.
			BMMigrationTool.closeConnection(conn);
			tool.writeLimitProcLog(new StringBuilder("Begin--process V3 Limit migration-----Customer ID=").append(customerIdV3).toString());
			saveProcessResultIntoDB(customerIdV3,customer,retResult); 
		}
	}
	
	private String buildLog4V3LimitInfor(List<Map<String,String>> facilityLimit)
	{
		// The leading line break starts the dumped facility rows on a fresh log line, one map per
		// line.
		StringBuilder sbLog = new StringBuilder("\r\n");
		for(Map<String,String> map : facilityLimit){
			sbLog.append(BMMigrationTool.convertHashMapToString(map)).append("\r\n");
		}
		return sbLog.toString();
	}
	
	/**
	 * Builds the load log: the customer map prefixed "CL=", then one line per converted limit from
	 * its toString.
	 */
	private String buildLog4EELimitInfor(HashMap<String,String> customer,List<DMConvertedLimit> convertedLimitList)
	{
		StringBuilder sbLog = new StringBuilder();
		sbLog.append(new StringBuilder("CL=").append( BMMigrationTool.convertHashMapToString(customer)).append("\r\n").toString());
		for(DMConvertedLimit info : convertedLimitList){
			sbLog.append(info.toString()).append("\r\n");
		}
		return sbLog.toString();
	}
	
	public String loadLimitDataIntoTF(HashMap<String,String> customer,List<DMConvertedLimit> convertedLimitList) throws Exception 
	{
		Connection conn = null;
		// Reads the key convertCustomerId adds, so this method expects a customer map that has
		// already been through that conversion.
		String v3CustId = customer.get("C_CUST_ID_OLD");
		String retResult = "OK";	
		try{
			tool.writeLimitProcLog("Begin Load limit to TF-Cust ID=",new StringBuilder(String.valueOf(v3CustId)).append("\r\n").append(buildLog4EELimitInfor(customer,convertedLimitList)).toString() );
			conn = tool.getEETrxMigrationConnection();
			// Auto-commit is off, so the customer, sublimit and facility inserts for one customer
			// commit together or roll back together.
			conn.setAutoCommit(false);
			createLimitCustomer(conn,customer);
			// For each converted limit, the sublimit description and record go in before the
			// facility row. Each STDS copy selects from LMTS rows inserted earlier on this same
			// uncommitted connection.
			for(int i=0;i<convertedLimitList.size();i++)
			{
				DMConvertedLimit llimt = convertedLimitList.get(i);
				createLimitSubLimitLevel(conn,customer,llimt);
				createLimitFacilityLevel(conn,customer,llimt);
			}	
			// Returns only after this commit succeeds, so a normal return always yields "OK".
			conn.commit();
			
		}
		catch(Exception e)
		{
			retResult = e.toString();
			if(conn != null)
			{
		       try {
		              // A failed rollback is only printed, so the exception rethrown below is
		              // still the original insert failure.
		              conn.rollback();
		            } catch (Exception e1) {
		            	e1.printStackTrace();
		            }
			}
			throw e;
		}
		finally
		{
			 BMMigrationTool.closeConnection(conn);
			 tool.writeLimitProcLog(new StringBuilder("Finish Load limit data to TF---Cust ID=").append(v3CustId).toString());
		}
		
		return retResult;
	}
	
    private void createLimitCustomer(Connection conn,HashMap<String,String> customer) throws Exception {
        // Customer rows are built by the tool from the whole customer map through the named table
        // mappings, LMTS first and then STDS.
        TableMapping LMTS_CCL = tool.findTableMapping("LMTS_CCL");
        TableMapping STDS_CCL = tool.findTableMapping("STDS_CCL");
        tool.insertRecord(customer, LMTS_CCL, conn);
        tool.insertRecord(customer, STDS_CCL, conn);
    }
    
    private void createLimitSubLimitLevel(Connection conn,HashMap<String,String> customer,DMConvertedLimit limt) throws Exception {
        insertSublimitDescription(conn,customer,limt);
        insertSublimitRecord(conn,customer,limt);
    }
    
    private void createLimitFacilityLevel(Connection conn,HashMap<String,String> customer,DMConvertedLimit limt) throws Exception {
     
    	// Physical table names come from the tool, so the SQL below works for whatever names it
    	// maps to.
    	String LMTS_CSFL = tool.getEELimitTableName("LMTS_CSFL");
    	String STDS_CSFL = tool.getEELimitTableName("STDS_CSFL");
    	
        String creatDate = tool.getCurrentDate();
        String dueDate = limt.getDueDate();
        // An empty due date falls back to a fixed default, the same one insertSublimitRecord uses.
        if(StringUtil.isEmpty(dueDate))
        {
        	dueDate= "2020-12-31";
        }
        String custId = limt.getCustomerId();
        String subId = limt.getSubLimitId();
        String fctId = limt.getFacilityId();
        
        // The limit amount is put straight into the SQL text. The six placeholders are, in order:
        // creation date, sublimit id, customer id, due date, facility id, and customer id again
        // for LM_RCUST_ID. Both dates are yyyy-MM-dd strings converted by TO_DATE.
        StringBuilder sbLMTS_CSFL = new StringBuilder("INSERT INTO ").append(LMTS_CSFL);
        sbLMTS_CSFL.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
        sbLMTS_CSFL.append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
        sbLMTS_CSFL.append(new StringBuilder("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ('BM','ID','77106',0,").append(limt.getLimitAmount()).append(",TO_DATE(").toString());
        sbLMTS_CSFL.append("?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
        sbLMTS_CSFL.append("TO_DATE(?,'yyyy-MM-dd'),'Y',?,0.0,?,'Y','A',0,'T','M','F',' ')");
        
        // Copies every LMTS_CSFL row with a matching LM_CSL_ID, not just the row inserted above,
        // so num2 counts all of that sublimit's facility rows present so far. LM_CHG_ID and
        // LM_STR_DAY take whatever LMTS_CSFL holds, since the insert above does not set them.
        StringBuilder sbSTDS_CSFL = new StringBuilder("INSERT INTO ").append(STDS_CSFL);
        sbSTDS_CSFL.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ALLW_LMT,LM_CHG_ID,LM_CRED_LMT,LM_CRT_DAY,");
        sbSTDS_CSFL.append("LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,");
        sbSTDS_CSFL.append("LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_TENOR) SELECT C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,");
        sbSTDS_CSFL.append("LM_ALLW_LMT,LM_CHG_ID,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,LM_DEDU_FLAG,LM_DUE_DAY,");
        sbSTDS_CSFL.append("LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_TENOR FROM ");
        sbSTDS_CSFL.append(LMTS_CSFL).append(" WHERE LM_CSL_ID = ?");
       
        PreparedStatement preLMTS_CSFL = conn.prepareStatement(sbLMTS_CSFL.toString());
        preLMTS_CSFL.setString(1, creatDate);
        preLMTS_CSFL.setString(2, subId);
        preLMTS_CSFL.setString(3, custId);
        preLMTS_CSFL.setString(4, dueDate);
        preLMTS_CSFL.setString(5, fctId);
        preLMTS_CSFL.setString(6, custId);
        PreparedStatement preSTDS_CSFL = conn.prepareStatement(sbSTDS_CSFL.toString());
        preSTDS_CSFL.setString(1, subId);
        
        // -1 marks a statement that never ran; the counts are only logged.
        int num1 = -1;
        int num2 = -1;
        // Each statement logs its SQL text on failure, then rethrows so loadLimitDataIntoTF rolls
        // back the whole customer.
        try{
        	num1 = preLMTS_CSFL.executeUpdate();
        }catch(Exception e){
        	tool.writeLimitErrorLog(  new StringBuilder("SQL=").append(sbLMTS_CSFL.toString()).toString() );
        	throw e;
        }
        
        try {
        	num2 = preSTDS_CSFL.executeUpdate();
        }catch(Exception e){
        	tool.writeLimitErrorLog(  new StringBuilder("SQL=").append(sbSTDS_CSFL.toString()).toString() );
        	throw e;
        }
        tool.writeLimitProcLog(  new StringBuilder("createLimitFacilityLevel-LMTS_CSF=").append(num1).append(",STDS_CSF=").append(num2).toString() );
    }
    
    private void insertSublimitDescription(Connection conn,HashMap<String,String> customer,DMConvertedLimit limt) throws Exception {
        
    	String LMTS_CSLD = tool.getEELimitTableName("LMTS_CSLD");
    	String STDS_CSLD = tool.getEELimitTableName("STDS_CSLD");
    	
        StringBuilder sbLMTS_CSLD = new StringBuilder("INSERT INTO ").append(LMTS_CSLD);
        sbLMTS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,LM_CSL_ID,LM_CSL_DESC)VALUES(");
        sbLMTS_CSLD.append("'BM','ID','77106','T','M','F',?,?)");
        
        StringBuilder sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSLD);
        sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_CSL_ID,LM_CSL_DESC)VALUES(");
        sbSTDS_CSLD.append("'BM','ID','77106',?,?)");
        
        PreparedStatement preLMTS_CSLD = conn.prepareStatement(sbLMTS_CSLD.toString());
        // String.valueOf turns a null id or description into the text "null", whereas
        // insertSublimitRecord binds a null sublimit id as SQL NULL.
        preLMTS_CSLD.setString(1, String.valueOf(limt.getSubLimitId()));
        preLMTS_CSLD.setString(2, String.valueOf(limt.getSubLimitDesc()));
        PreparedStatement preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
        preSTDS_CSLD.setString(1, String.valueOf(limt.getSubLimitId()));
        preSTDS_CSLD.setString(2, String.valueOf(limt.getSubLimitDesc()));
       
        int num1 = -1;
        int num2 = -1;
        
        
        try{
        	 num1 = preLMTS_CSLD.executeUpdate();
        }catch(Exception e){
        	tool.writeLimitErrorLog(  new StringBuilder("SQL=").append(sbLMTS_CSLD.toString()).toString() );
        	throw e;
        }
        
        try {
        	 num2 = preSTDS_CSLD.executeUpdate();
        	 tool.writeLimitErrorLog(  new StringBuilder("SQL=").append(sbLMTS_CSLD.toString()).toString() );
        }catch(Exception e){
        	tool.writeLimitErrorLog(  new StringBuilder("SQL=").append(sbSTDS_CSLD.toString()).toString() );
        	throw e;
        }
        tool.writeLimitProcLog(  new StringBuilder("insertSublimitDescription-LMTS_CSLD=").append(num1).append(",STDS_CSLD=").append(num2).toString() );
       
    }
    
    
    private void insertSublimitRecord(Connection conn,HashMap<String,String> customer,DMConvertedLimit limt) throws Exception {
        
    	String LMTS_CSL = tool.getEELimitTableName("LMTS_CSL");
    	String STDS_CSL = tool.getEELimitTableName("STDS_CSL");
        String creatDate = tool.getCurrentDate();
        String dueDate = limt.getDueDate();
        // Same fixed default due date as the facility level, so sublimit and facility rows get
        // matching due days when the converted limit has none.
        if(StringUtil.isEmpty(dueDate))
        {
        	dueDate= "2020-12-31";
        }
        String custId = limt.getCustomerId();
        String subDesc = limt.getSubLimitDesc();
        String subId = limt.getSubLimitId();
        
        // Seven placeholders, in order: creation date, description, sublimit id, customer id, due
        // date, customer id again for LM_RCUST_ID, and currency. The currency goes through
        // String.valueOf, so null becomes "null".
        StringBuilder sbLMTS_CSL = new StringBuilder("INSERT INTO ").append(LMTS_CSL);
        sbLMTS_CSL.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,");
        sbLMTS_CSL.append("LM_DUE_DAY,LM_HAS_FACI,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STYPE,LM_SUB_CCY,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,");
        sbLMTS_CSL.append(new StringBuilder("C_LOCKED_OP)VALUES('BM','ID','77106',0,").append(limt.getLimitAmount()).append(",TO_DATE(?,'yyyy-MM-dd'),").toString());
        sbLMTS_CSL.append("?,?,?,TO_DATE(?,'yyyy-MM-dd'),'Y',?,'Y','A','C',");
        sbLMTS_CSL.append("?,'T','M','F',' ')");
        
        
        // Copies the matching LMTS_CSL rows into STDS_CSL. Columns such as LM_ACNT_ID or
        // LM_EDIT_TIME get whatever LMTS_CSL holds, because the insert above does not set them.
        StringBuilder sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSL);
        sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,");
        sbSTDS_CSLD.append("LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,LM_EDIT_REASN,LM_EDIT_TIME,LM_FIRST_PK_NUM,LM_FIRST_START_DT,LM_HAS_FACI,");
        sbSTDS_CSLD.append("LM_IGNORE,LM_INDU_ID,LM_LAST_PK_NUM,LM_LAST_START_DT,LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RCUST_ID,LM_RELE_BY,");
        sbSTDS_CSLD.append("LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_STYPE,LM_SUB_CCY) select C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,");
        sbSTDS_CSLD.append("C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,LM_EDIT_REASN,");
        sbSTDS_CSLD.append("LM_EDIT_TIME,LM_FIRST_PK_NUM,LM_FIRST_START_DT,LM_HAS_FACI,LM_IGNORE,LM_INDU_ID,LM_LAST_PK_NUM,LM_LAST_START_DT,");
        sbSTDS_CSLD.append("LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RCUST_ID,LM_RELE_BY,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_STYPE,LM_SUB_CCY");
        sbSTDS_CSLD.append(" from ").append(LMTS_CSL).append(" WHERE LM_CSL_ID = ?"); 
        
        
        PreparedStatement preLMTS_CSLD = conn.prepareStatement(sbLMTS_CSL.toString());
        preLMTS_CSLD.setString(1, creatDate);
        preLMTS_CSLD.setString(2, String.valueOf(subDesc));
        preLMTS_CSLD.setString(3, subId);
        preLMTS_CSLD.setString(4, custId);
        preLMTS_CSLD.setString(5, dueDate);
        preLMTS_CSLD.setString(6, custId);
        preLMTS_CSLD.setString(7, String.valueOf(limt.getCCY()));
        PreparedStatement preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
        preSTDS_CSLD.setString(1, subId);
       
        int num1 = -1;
        int num2 = -1;
        
        try{
        	 num1 = preLMTS_CSLD.executeUpdate();
        }catch(Exception e){
        	tool.writeLimitErrorLog(  new StringBuilder("SQL=").append(sbLMTS_CSL.toString()).toString() );
        	throw e;
        }
        
        try {
        	 num2 = preSTDS_CSLD.executeUpdate();
        }catch(Exception e){
        	tool.writeLimitErrorLog(  new StringBuilder("SQL=").append(sbSTDS_CSLD.toString()).toString() );
        	throw e;
        }
        tool.writeLimitProcLog(  new StringBuilder("createLimitFacilityLevel-LMTS_CSLD=").append(num1).append(",STDS_CSLD=").append(num2).toString() );
    }
    
	private HashMap<String,String> getCLCustomerInfo(Connection conn,String customerIdV3) throws Exception
	{
		// The customer id is quoted into the SQL text. querySingleData returns null when nothing
		// matches, and processSingleCustomerLimit treats that as "not in V3".
		String sqlCCL = new StringBuilder("SELECT * FROM CULICCL WHERE C_CUST_ID='").append(customerIdV3).append("' AND D_DUE_DAY>'").append(DUE_DAY).append("'").toString();
		HashMap<String,String> map = BMMigrationTool.querySingleData(conn, sqlCCL);
		if(map != null)
		{
			String sqlCUST = new StringBuilder("SELECT C_CUST_NAME FROM CULICUST WHERE C_CUST_ID='").append(customerIdV3).append("'").toString();
			HashMap<String,String> mapTemp = BMMigrationTool.querySingleData(conn, sqlCUST);
			// If CULICUST has no row, C_CUST_NAME stays unset and the status row gets a null name.
			if(mapTemp!=null)
			map.put("C_CUST_NAME", mapTemp.get("C_CUST_NAME"));			
		}
		
		return map;
	}
	
	
	private void convertCustomerId(Map<String,String> map)
	{
		// C_CUST_ID_OLD is always written with the original id. C_CUST_ID is replaced only when a
		// non-empty CIF number is found, so without a mapping both keys hold the same id.
		String customerIdV3 = map.get("C_CUST_ID");
		
		map.put("C_CUST_ID_OLD", customerIdV3);
		
		String newCustId = BMMigrationTool.getCustomerCIFNO(customerIdV3);
		if(StringUtil.isNotEmpty(newCustId))
		{
			map.put("C_CUST_ID", newCustId);
		}
		
		String groupId = map.get("C_GRUP_ID");
		String newGroupId = tool.getNewGroupId4MigratedGroupLimitInEE(groupId);
		
		// C_GRUP_ID_OLD exists only when the group was remapped, which is how
		// saveProcessResultIntoDB tells a converted group from an untouched one.
		if(StringUtil.isNotEmpty(newGroupId))
		{
			map.put("C_GRUP_ID_OLD", groupId);
			map.put("C_GRUP_ID", newGroupId);
		}
		
	}
	
	
	/*
	 * 获取Sublimit信息
	 */
	private List<Map<String, String>> getCLSubLimitInfo(Connection conn,String customerIdV3) throws Exception {
		
		// Applies the same due-day cutoff as the customer query; every column comes back as a
		// string map.
		String sqlSL = new StringBuilder("SELECT * FROM CULICSL WHERE C_CUST_ID='").append(customerIdV3).append("' AND D_DUE_DAY>'").append(DUE_DAY).append("'").toString();
		
		List<Map<String, String>> subLimitList = BMMigrationTool.queryData(conn, sqlSL);
		
		return subLimitList;
	}
	
	
	/*
	 * 获取Sublimit下的facility信息
	 */
	private List<Map<String, String>> getCLMemberFacilityLevelLimitInfo(Connection conn,String customerIdV3,String subLimtId) throws Exception
	{
		// Inner join with CULIFACI to add C_FACI_TP, so facility rows with no matching CULIFACI id
		// are left out. Unlike the sublimit query, there is no due-day filter.
		String sqlSL = "SELECT FL.* ,FACI.C_FACI_TP FROM CULICSFL FL,CULIFACI FACI WHERE FL.C_FACI_ID=FACI.C_FACI_ID AND FL.C_CUST_ID='";
		sqlSL = new StringBuilder(sqlSL).append(customerIdV3).append("' AND FL.C_CSL_ID='").append(subLimtId).append("'").toString();
		
		List<Map<String, String>> subFacilityLimitList = BMMigrationTool.queryData(conn, sqlSL);
		
		return subFacilityLimitList;
		
	}
	
	
	/**
	 * Writes one row to EXIMTRX.DATA_MIGRATE_DTAL per customer on its own connection, so a failed
	 * TF load (already rolled back) is still recorded.
	 */
	private void saveProcessResultIntoDB(String v3CustId,Map<String,String> map,String result)
	{
		Connection conn = null;
		try
		{
			conn = tool.getEETrxMigrationConnection();
			// Defaults used when the customer map is null (customer not found): empty ids and
			// currency, group "NOT_COVERT", amount "0".
			String tfId = "";
			String custName = "";
			String groupId = "NOT_COVERT";
			String ccy = "";
			String limtAmt = "0";

			if( map != null)
			{
				tfId = map.get("C_CUST_ID");
				custName = map.get("C_CUST_NAME");
				groupId = map.get("C_GRUP_ID_OLD");
				// No remapped group writes the current C_GRUP_ID; a remapped group writes the
				// fixed text "NO_NEED" instead.
				if(StringUtil.isEmpty(groupId))
				{
					groupId = map.get("C_GRUP_ID");
				}
				else
				{
					groupId = "NO_NEED";
				}
				ccy = map.get("C_BASE_CCY");
				limtAmt = map.get("Y_CRED_LMT");
			}
			
			
			// Column names, value tokens and bound parameters are built side by side in the same
			// order. Quoted literals go inline and each "?" adds one parameter, so the lists must
			// stay aligned when columns are added.
			StringBuilder sbSqlFld  = new StringBuilder();
			StringBuilder sbSqlVal  = new StringBuilder();
			List<String> sqlParams = new ArrayList<String>();
			sbSqlFld.append("C_MAIN_REF,");      sbSqlVal.append("?,"); sqlParams.add(String.valueOf(v3CustId)); 
			sbSqlFld.append("EE_TABLE,");        sbSqlVal.append("'STDS_CCL',"); 
			sbSqlFld.append("CS_KEY_FLD,");      sbSqlVal.append("?,"); sqlParams.add(String.valueOf(tfId));
			sbSqlFld.append("CS_KEY_FLD_VALUE,");sbSqlVal.append("?,"); sqlParams.add(String.valueOf(BMMigrationTool.formatString(custName, 40, tfId)));
			sbSqlFld.append("EE_KEY_FLD_VALUE,");sbSqlVal.append("'_LM_DM_C',");
			sbSqlFld.append("I_SEQUENCE,");      sbSqlVal.append("'LM_DM',");
			sbSqlFld.append("EE_KEY_FLD,");      sbSqlVal.append("?,"); sqlParams.add(String.valueOf(groupId));
			// ERROR rows also carry the result text in CURRENT_STEP_EE, passed through
			// formatString with 220, which adds one more parameter.
			if("OK".equals(result))
			{
			   sbSqlFld.append("EVENT_ID,");       sbSqlVal.append("'OK',");
			}
			else
			{
			   sbSqlFld.append("EVENT_ID,");          sbSqlVal.append("'ERROR',");
			   sbSqlFld.append("CURRENT_STEP_EE,");   sbSqlVal.append("?,"); sqlParams.add(String.valueOf(BMMigrationTool.formatString(result, 220, "")));
			}
			// Bound as text through Timestamp.toString, in yyyy-mm-dd hh:mm:ss.fffffffff form.
			sbSqlFld.append("C_MIGRATE_DATE,");sbSqlVal.append("?,"); sqlParams.add(String.valueOf(new Timestamp(new Date().getTime())));
			sbSqlFld.append("MIGRATE_TRX_CCY,");sbSqlVal.append("?,"); sqlParams.add(String.valueOf(ccy));
			// MIGRATE_TRX_AMT is the last placeholder and is bound after the string loop at
			// sqlParams.size()+1. On the OK path that is parameter 7 (six strings before it); on
			// the error path it is 8.
			sbSqlFld.append("MIGRATE_TRX_AMT");sbSqlVal.append("?");
			
			
			
			StringBuilder sbSql  = new StringBuilder();
			sbSql.append("INSERT INTO EXIMTRX.DATA_MIGRATE_DTAL (");
			sbSql.append(sbSqlFld.toString());
			sbSql.append(") VALUES (");
			sbSql.append(sbSqlVal.toString());
			sbSql.append(")");
			PreparedStatement preLMTS_CSLD = conn.prepareStatement(sbSql.toString());
			for (int i = 0; i < sqlParams.size(); i++)
			{
				preLMTS_CSLD.setString(i + 1, sqlParams.get(i));
			}
			// An empty amount is bound as SQL NULL. Otherwise the trimmed text is parsed as a
			// BigDecimal, and non-numeric text throws NumberFormatException, which the catch below
			// handles.
			if (StringUtil.isEmpty(limtAmt))
			{
				preLMTS_CSLD.setNull(sqlParams.size() + 1, Types.NUMERIC);
			}
			else
			{
				preLMTS_CSLD.setBigDecimal(sqlParams.size() + 1, new BigDecimal(limtAmt.trim()));
			}
			int num1 = preLMTS_CSLD.executeUpdate();
		
			tool.writeLimitProcLog(  "createLimitFacilityLevel-DATA_MIGRATE_DTAL=",String.valueOf(num1)," V3CustomerId=",v3CustId );
		}
		catch(Exception ex)
		{
			 sbProInfo.append( new StringBuilder(String.valueOf(result)).append("\r\n").toString() );
	         tool.writeLimitErrorLog(new StringBuilder("Error Information:\r\n").append(BMMigrationTool.getErrorStackTrace(ex)).toString());
		}
		finally
		{
			 BMMigrationTool.closeConnection(conn);
		}
	}
}

/*
 * Migrates V3 credit-limit groups, with their sub-limits, into the EE limit tables and records one
 * outcome row per group. process stores the shared tool and the caller's progress buffer, then
 * walks the group ids one at a time; the ids come from the tool, or are read from V3 CULIGCL. For
 * each group, the V3 group row and its sub-limit rows are read on a V3 connection, and the group
 * id and type are converted. loadGroupLimitDataIntoTF then writes the group, each sub-limit's
 * description, the sub-limit itself and four default facilities in one EE transaction, staging
 * every row in an LMTS_ table before copying it into the matching STDS_ table. A row then goes
 * into DATA_MIGRATE_DTAL, and when the group id changed, customer rows linked to the old id are
 * moved to the new one.
 */
package com.cs.transform.transform.process.limit;

import com.cs.core.utility.StringUtil;
import com.cs.transform.transform.CL2LMTSUpdate;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.obj.bm.LIMTCS2EETable;
import com.cs.transform.util.bm.BMLimitMigrationIntf;
import com.cs.transform.util.bm.BMLimitMigrationTool;
import com.cs.transform.util.bm.BMMigrationTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LIMT Migration of V3 group limits with their sub-limits and default sub-facilities into the EE limit tables
 * CS Key field: Group id
 */
public class V3GroupLimitMigration implements BMLimitMigrationIntf {
	
	/**
	 * Set only by process. Every other method gets logs, connections, table names and new ids
	 * through it, so process must run before any of them, including the public
	 * loadGroupLimitDataIntoTF.
	 */
	private BMLimitMigrationTool tool = null;
	/**
	 * process replaces this with the caller's builder, so the result texts appended on a failed
	 * save or id update reach the caller.
	 */
	private StringBuilder sbProInfo = new StringBuilder();
	
	/**
	 * Entry point for the migration. It fetches the tool singleton before anything else and hands
	 * the caller's buffer to the field, then runs the whole group loop. Anything that escapes the
	 * loop is written to the error log and not rethrown, so the caller never sees an exception
	 * from here.
	 */
	@Override
	public void process(CL2LMTSUpdate update, LIMTCS2EETable table, List<TableMapping> LimtTableList,StringBuilder sbProInfo) {
		try {
			tool = BMLimitMigrationTool.getInstance();
			this.sbProInfo = sbProInfo;
			processGroupSubLimitMigration();
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error Information:\r\n").append(BMMigrationTool.getErrorStackTrace(e)).toString());
		}
	}	
	/**
	 *  process limit group and sub limit migration 
	 *  the target group ids come from the tool, or from V3 CULIGCL when none are given
	 */
	private void processGroupSubLimitMigration() {
		//Step 1. Read V3 group limit ids

		Connection conn = null;
		try {
			tool.writeLimitProcLog("Begin--process V3 Group Limit migration---- ");			
			conn = tool.getV3LimitDBConnnection();
			// A non-null list from the tool is used as given, even when it is empty. Only a null
			// list makes the code read every group flagged M from V3.
			List<String> gList = tool.getTargetMigrateGroupId(); 
			if (gList == null) {
				gList = queryGroupIdFromV3(conn);
				// The V3 connection is needed here only for the id query, so it is closed at once
				// and nulled, which makes the finally block's close a no-op. Each group later
				// opens its own connections.
				BMMigrationTool.closeConnection(conn);
				conn = null;
			}
			int v3GroupIdLen = gList.size();
			tool.writeLimitProcLog(new StringBuilder("V3 Group Limit migration record size===")
			.append(v3GroupIdLen).toString());
			
			// processSingleGroupLimit catches the exceptions raised while a group is read and
			// loaded, and records them as that group's result, so a failing group is logged and
			// the loop goes on to the next id.
			for (String groupId : gList) {
				processSingleGroupLimit(groupId);
			}		
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("-Error Information:\r\n")
					.append(BMMigrationTool.getErrorStackTrace(e)).toString());
		} finally {
			BMMigrationTool.closeConnection(conn);
		}
	}
	
	
	/**
	 * Reads C_GRUP_ID from every CULIGCL row whose C_PME_FLAG is M, keeping row order. The table
	 * name is resolved through the tool. No matching rows gives an empty list, so the loop simply
	 * does nothing.
	 */
	private List<String> queryGroupIdFromV3(Connection conn) throws Exception {
		String table = tool.getEELimitTableName("CULIGCL");
		String sqlSL = new StringBuilder("SELECT C_GRUP_ID FROM ")
		.append(table).append(" WHERE C_PME_FLAG='M'").toString();
		List<Map<String, String>> subLimitList =  BMMigrationTool.queryData(conn, sqlSL);
		List<String> retList = new ArrayList<String>();
		for (Map<String, String> map : subLimitList) {
			retList.add(map.get("C_GRUP_ID"));
		}
		return retList;
	}
	
	/**
	 * Migrates one group end to end and always records the outcome. The V3 reads happen first on a
	 * V3 connection; the EE load uses its own transaction. Whatever happens, the finally block
	 * writes a DATA_MIGRATE_DTAL row, and it moves customer links only after a successful load.
	 */
	private void processSingleGroupLimit(String groupId) {
		//Step 2. process single group migration
		Connection conn = null;
		HashMap<String, String> group = null;
		
		// Stays "OK" only when loadGroupLimitDataIntoTF returns "OK". Otherwise it holds a
		// not-found message or an exception's text, which decides EVENT_ID in the result row and
		// whether customer group ids are updated.
		String retResult = "OK"; // return error info
		try {
			tool.writeLimitProcLog(new StringBuilder("Begin--process V3 Group Limit migration----Group ID=").append(groupId).toString());
			conn = tool.getV3LimitDBConnnection();
			group = getV3CLGroupInfo(conn, groupId);
			// A missing group returns early, but the finally block still runs. It saves an ERROR
			// row with a null map, so the new id, description, currency and type are stored empty
			// and the amount as "0".
			if (group == null) {
				tool.writeLimitProcLog(new StringBuilder("Exception--process V3 Group Limit migration----Group ID Not Exist=").append(groupId).toString());
				retResult = new StringBuilder("Group ID Not Exist=").append(groupId).toString();
				return;
			}
			// The sub-limits are read before convertGroupId runs, so the query still uses the V3
			// group id that CULIGSL rows are keyed by.
			List<Map<String, String>> subLimitList = getV3CLGroupSubLimitInfo(conn,groupId);
			convertGroupId(group);
			tool.writeLimitProcLog(new StringBuilder("Convert Group Id OLD=")
			.append(group.get("C_GRUP_ID_OLD"))
			.append(",NEW=")
			.append(group.get("C_GRUP_ID")).toString());
			// The V3 connection is closed before the EE load, so it is not held open during the EE
			// transaction. It is nulled so the finally block does not close it twice.
			BMMigrationTool.closeConnection(conn);
			conn = null;
			retResult = loadGroupLimitDataIntoTF(group, subLimitList);
		} catch (Exception e) {
			tool.writeLimitProcLog(new StringBuilder("Exception--process V3 Limit migration-----Group ID=").
					append(groupId).toString());
			tool.writeLimitErrorLog(new StringBuilder("Migrate customer fail V3 Group ID=").append(groupId).toString());
			tool.writeLimitErrorLog(new StringBuilder(String.valueOf(groupId)).append("-Error Information:\r\n").
					append(BMMigrationTool.getErrorStackTrace(e)).toString());
			retResult = e.toString();
		} finally {
			BMMigrationTool.closeConnection(conn);
			// Runs on every path, including the early return, so each group id processed gets
			// exactly one save attempt. group is null only when the V3 row was not found or its
			// read threw.
			saveProcessResultIntoDB(groupId, group, retResult);
			// This runs only for a group that was found and loaded successfully; result is
			// used only in the error text.
			if (group != null && "OK".equals(retResult)) {
				updateGroupId4MigratedCustomerBank(group, retResult);
			}
		}
	}
	
	/**
	 *  process  limit data load into TF
	 * @param group
	 * @param subLimitList
	 */
	public String loadGroupLimitDataIntoTF(HashMap<String, String> group, 
			List<Map<String, String>> subLimitList) {
		// Writes the converted group and all its sub-limits in one EE transaction. It returns "OK"
		// on commit, or the exception's toString after a rollback; it never throws, so the caller
		// checks the returned text. The group map must already hold the converted C_GRUP_ID and
		// C_GRUP_TYPE, plus C_GRUP_ID_OLD for the logs.
		Connection conn = null;
		String v3GroupId = group.get("C_GRUP_ID_OLD");
		String retResult = "OK";
		try {
			tool.writeLimitProcLog("Begin Load limit data-Group ID=", v3GroupId, "\r\n",BMMigrationTool.convertHashMapToString(group));
			
			conn = tool.getEETrxMigrationConnection();
			// Auto-commit is switched off so the group, its descriptions, sub-limits and
			// facilities commit or roll back together. It also lets each INSERT...SELECT read the
			// staged LMTS_ rows written earlier in the same transaction.
			conn.setAutoCommit(false);
			//1.create limit group
			createLimitGroupInEELimitTable(conn, group);
			//2.create sub-limit group and facility
			cretaeSublimitAndFacility(conn, group, subLimitList);
		
			conn.commit();
		} catch (Exception e) {
			// conn is still null when getting the EE connection failed, and then there is nothing
			// to roll back.
			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			tool.writeLimitProcLog(new StringBuilder("Exception Load limit data to TF---Group ID=")
			.append(v3GroupId).toString());
			tool.writeLimitErrorLog(new StringBuilder("Exception Load limit data to TF---Group ID=")
			.append(v3GroupId).append("\r\n").append(BMMigrationTool.getErrorStackTrace(e)).toString());
			// The exception's text becomes the group's result, which saveProcessResultIntoDB
			// stores in CURRENT_STEP_EE.
			retResult = e.toString();
		} finally {
			BMMigrationTool.closeConnection(conn);
			tool.writeLimitProcLog(new StringBuilder("Finish Load limit data to TF---Customer ID=")
			.append(v3GroupId).toString());
		}
		return retResult;
	}
	
	/**
	 * create limit group in STDS_GCL to copy from the temp limit table:LMTS_GCL
	 * @param conn
	 * @param group
	 * @throws Exception
	 */
	private void createLimitGroupInEELimitTable(Connection conn, HashMap<String, String> group)  throws Exception  {
		// Stages the group row in LMTS_GCL, then copies it into STDS_GCL by LM_GRUP_ID. Both
		// inserts must run in this order on the same connection, because the copy selects the row
		// the first insert wrote. If either insert fails, the SQL is logged and the exception is
		// rethrown so the caller rolls back.
		String LMTS_GCL = tool.getEELimitTableName("LMTS_GCL");
		String STDS_GCL = tool.getEELimitTableName("STDS_GCL");
		
		String gId = group.get("C_GRUP_ID");
		String gDesc = group.get("C_GRUP_DES");
		String ccy = group.get("C_BASE_CCY");
		String gAmt = group.get("Y_CRED_LMT");
		String gDueDay = group.get("D_DUE_DAY");
		
		String gType = group.get("C_GRUP_TYPE");
		String gAllAmt = group.get("Y_ALLW_LMT");
		
		// A group with no due day gets the fixed default due date. The same default is applied
		// again in the sub-limit and facility methods, so all three levels share one due date.
		if (StringUtil.isEmpty(gDueDay)) {
			gDueDay = "2020-12-31";
		}
		String creatDate = tool.getCurrentDate();
		StringBuilder sbLMTS_GCL = new StringBuilder("INSERT INTO ")
			.append(LMTS_GCL);		
		sbLMTS_GCL.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_BASE_CCY,LM_CRED_LMT,LM_CRT_DAY,LM_DUE_DAY,");
		sbLMTS_GCL.append("LM_GRUP_DES,LM_GRUP_ID,LM_GRUP_TYPE,LM_GTYPE,LM_MAKE_BY,LM_STATUS,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP");
		// The VALUES list follows the column list by position. LM_GRUP_TYPE is always the literal
		// '1', and the converted group type goes into LM_GTYPE (the eighth bind). LM_MAKE_BY gets
		// an empty literal.
		sbLMTS_GCL.append(")VALUES('BM','ID','77106',?,?,?,TO_DATE(?,'yyyy-MM-dd'),");
		sbLMTS_GCL.append("TO_DATE(?,'yyyy-MM-dd'),");
		sbLMTS_GCL.append("?,?,'1',?,'','A','T','M','F',' ')");
		
		StringBuilder sbSTDS_GCL = new StringBuilder("INSERT INTO ")
		.append(STDS_GCL);
		sbSTDS_GCL.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_ALLW_OVER,LM_BASE_CCY,");
		sbSTDS_GCL.append("LM_CRED_LMT,LM_CRT_DAY,LM_DUE_DAY,LM_EC_CODE1,LM_EC_CODE2,LM_EC_CODE3,LM_EC_CODE4,LM_EDIT_TIME,LM_GRUP_DES,");
		sbSTDS_GCL.append("LM_GRUP_ID,LM_GRUP_TYPE,LM_GTYPE,LM_INDU_ID,LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RELE_BY,LM_REVV_FLAG,");
		sbSTDS_GCL.append("LM_STATUS,LM_STR_DAY) select C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,");
		sbSTDS_GCL.append("LM_ACNT_ID,LM_ALLW_LMT,LM_ALLW_OVER,LM_BASE_CCY,LM_CRED_LMT,LM_CRT_DAY,LM_DUE_DAY,LM_EC_CODE1,LM_EC_CODE2,");
		sbSTDS_GCL.append("LM_EC_CODE3,LM_EC_CODE4,LM_EDIT_TIME,LM_GRUP_DES,LM_GRUP_ID,LM_GRUP_TYPE,LM_GTYPE,LM_INDU_ID,LM_MAKE_BY,");
		sbSTDS_GCL.append("LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RELE_BY,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY FROM ").
		append(LMTS_GCL).append(" WHERE LM_GRUP_ID = ?");
		
		PreparedStatement preLMTS_GCL = conn.prepareStatement(sbLMTS_GCL.toString());
		// Binds follow placeholder order: allowed amount, currency, credit amount, creation date,
		// due date, description, new group id, type. Amounts are bound as strings, so the database
		// converts them.
		preLMTS_GCL.setString(1, gAllAmt);
		preLMTS_GCL.setString(2, ccy);
		preLMTS_GCL.setString(3, gAmt);
		preLMTS_GCL.setString(4, creatDate);
		preLMTS_GCL.setString(5, gDueDay);
		preLMTS_GCL.setString(6, gDesc);
		preLMTS_GCL.setString(7, gId);
		preLMTS_GCL.setString(8, gType);
		PreparedStatement preSTDS_GCL = conn.prepareStatement(sbSTDS_GCL.toString());
		// The copy is keyed by the converted group id. It selects every LMTS_GCL row with that id,
		// including any left from an earlier committed run.
		preSTDS_GCL.setString(1, gId);
		try {
			int num1 = preLMTS_GCL.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitGroupInEELimitTable-LMTS_GCL=")
			.append(num1).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==")
			.append(sbLMTS_GCL.toString()).toString());
			throw e;
		}
		
		try {
			int num2 = preSTDS_GCL.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitGroupInEELimitTable-STDS_GCL=")
			.append(num2).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==")
			.append(sbSTDS_GCL.toString()).toString());
			throw e;
		}	
		
	}
	
	/**
	 * create sublimit and  the default sub-facility for group
	 * For each sub-limit:
	 * 1. Create the sub-limit description
	 * 2. Insert into both LMTS_CSL -> STDS_CSL
	 * 3. Create the sub-limit level default sub-facility
	 */
	private void cretaeSublimitAndFacility(Connection conn,HashMap<String, String> group, 
			List<Map<String, String>> subLimitList) throws Exception {
		// Each sub-limit runs its three steps in this order. The description step stores the new
		// C_GSL_ID that the other two read. An empty list writes only the group row, and any
		// exception aborts the whole group's transaction.
		for (Map<String, String> subLimitMap : subLimitList) {
			//1.create limit group sublimit description
			cretaeSublimitDescription(conn, subLimitMap);
			
			//2.create limit group sublimit
			createLimitGroupSubLimitInEELimitTable(conn, group, subLimitMap);
			
			//3.Create Limit sub-limit default facility
			createLimitGroupFacilityInEELimitTable(conn, group, subLimitMap);
		}
	}
	
	/**
	 * insert sublimit description into LMTS_CSLD->STDS_CSLD
	 * @param conn
	 * @param subLimitMap
	 * @throws Exception
	 */
	private void cretaeSublimitDescription(Connection conn,Map<String, String> subLimitMap) throws Exception  {
		// Takes a fresh id from the tool and writes it, with the V3 sub-limit description,
		// straight into both LMTS_CSLD and STDS_CSLD. This is a plain VALUES insert each time, not
		// a copy between them.
		String LMTS_CSLD = tool.getEELimitTableName("LMTS_CSLD");
		String STDS_CSLD = tool.getEELimitTableName("STDS_CSLD");
		
		String orgSubLimitDesc = subLimitMap.get("C_GSL_DESC");
		// The new id also replaces C_GSL_ID in the caller's sub-limit map, so the V3 sub-limit id
		// in that map is lost from here on.
		String newSubLimitId = tool.buildNewTFSublimitDescId();
		
		// The sub-limit and its default facilities read this id from C_GSL_ID, so the three calls
		// in cretaeSublimitAndFacility must keep their order.
		subLimitMap.put("C_GSL_ID", newSubLimitId); 
		//1.LMTS_CSLD table
		StringBuilder sbLMTS_CSLD = new StringBuilder("INSERT INTO ").append(LMTS_CSLD);
		sbLMTS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,"
				+ "LM_CSL_ID,LM_CSL_DESC)VALUES(");
		sbLMTS_CSLD.append("'BM','ID','77106','T','M','F',?,?)");
		
		//2.STDS_CSLD table
		StringBuilder sbSTDS_CSLD = new StringBuilder("INSERT INTO ").append(STDS_CSLD);
		sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_CSL_ID,LM_CSL_DESC)VALUES(");
		sbSTDS_CSLD.append("'BM','ID','77106',?,?)");
		try {
			PreparedStatement preLMTS_CSLD = conn.prepareStatement(sbLMTS_CSLD.toString());
			preLMTS_CSLD.setString(1, newSubLimitId);
			preLMTS_CSLD.setString(2, orgSubLimitDesc);
			int num1 = preLMTS_CSLD.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("insertSublimitDescription-LMTS_CSLD=").append(num1).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==").append(sbLMTS_CSLD.toString()).toString());
			throw e;
		}
		try {
			PreparedStatement preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());	
			preSTDS_CSLD.setString(1, newSubLimitId);
			preSTDS_CSLD.setString(2, orgSubLimitDesc);
			int num2 = preSTDS_CSLD.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("insertSublimitDescription-STDS_CSLD=").append(num2).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==").append(sbSTDS_CSLD.toString()).toString());
			throw e;
		}		
	}
	
	/**
	 * create limit group sublimit in LMTS_CSL-> STDS_CSL
	 * @param conn
	 * @param group
	 * @param subLimitMap
	 * @throws Exception
	 */
	private void createLimitGroupSubLimitInEELimitTable(Connection conn,Map<String, String> group, 
			Map<String, String> subLimitMap) throws Exception  {
		// Writes one sub-limit under the converted group. The new group id goes into both
		// LM_CUST_ID and LM_RCUST_ID, and the group's credit limit becomes the sub-limit's credit
		// limit. The row is staged in LMTS_CSL and then copied into STDS_CSL.
		String LMTS_CSL = tool.getEELimitTableName("LMTS_CSL");
		String STDS_CSL = tool.getEELimitTableName("STDS_CSL");
		
		String gId = group.get("C_GRUP_ID");
		String ccy = group.get("C_BASE_CCY");
		String gAmt = group.get("Y_CRED_LMT");
		String gDueDay = group.get("D_DUE_DAY");
		String subLimitDesc = subLimitMap.get("C_GSL_DESC");		
		// The description's id, drawn afresh for every sub-limit, so LM_CSL_ID differs between
		// sub-limits of one group.
		String subLimitId = subLimitMap.get("C_GSL_ID");
		subLimitMap.put("C_GSL_ID", subLimitId);// for later use
		
		if (StringUtil.isEmpty(gDueDay)) {
			gDueDay = "2020-12-31";
		}
		String creatDate = tool.getCurrentDate();
		StringBuilder sbLMTS_CSL = new StringBuilder("INSERT INTO ")
			.append(LMTS_CSL);		
		sbLMTS_CSL.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,");
		sbLMTS_CSL.append("LM_HAS_FACI,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STYPE,LM_SUB_CCY,C_ADD_FLAG,C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP)");
		// In order, the VALUES give a literal 0 for LM_ALLW_LMT, LM_HAS_FACI and LM_REVV_FLAG 'Y',
		// status 'A' and LM_STYPE 'C'. The eight placeholders are bound below in column order.
		sbLMTS_CSL.append("VALUES('BM','ID','77106',0,?,TO_DATE(?,'yyyy-MM-dd'),?,");
		sbLMTS_CSL.append("?,?,TO_DATE(?,'yyyy-MM-dd'),'Y',?,'Y','A','C',");
		sbLMTS_CSL.append("?,'T','M','F',' ')");
		
		//STDS_CSL
		StringBuilder sbSTDS_CSLD = new StringBuilder("INSERT INTO ")
		.append(STDS_CSL);
		sbSTDS_CSLD.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,");
		sbSTDS_CSLD.append("LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,LM_EDIT_REASN,LM_EDIT_TIME,LM_FIRST_PK_NUM,LM_FIRST_START_DT,LM_HAS_FACI,");
		sbSTDS_CSLD.append("LM_IGNORE,LM_INDU_ID,LM_LAST_PK_NUM,LM_LAST_START_DT,LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RCUST_ID,LM_RELE_BY,");
		sbSTDS_CSLD.append("LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_STYPE,LM_SUB_CCY) SELECT C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,");
		sbSTDS_CSLD.append("C_UNIT_CODE,LM_ACNT_ID,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSL_DESC,LM_CSL_ID,LM_CUST_ID,LM_DUE_DAY,LM_EDIT_REASN,");
		sbSTDS_CSLD.append("LM_EDIT_TIME,LM_FIRST_PK_NUM,LM_FIRST_START_DT,LM_HAS_FACI,LM_IGNORE,LM_INDU_ID,LM_LAST_PK_NUM,LM_LAST_START_DT,");
		sbSTDS_CSLD.append("LM_MAKE_BY,LM_MG_CD,LM_MG_NM,LM_PARENT_ID,LM_RCUST_ID,LM_RELE_BY,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_STYPE,LM_SUB_CCY ");
		sbSTDS_CSLD.append("FROM ").append(LMTS_CSL).append(" WHERE LM_CUST_ID=? AND LM_CSL_ID =?");
		
	 
		try {
			PreparedStatement preLMTS_CSLD1 = conn.prepareStatement(sbLMTS_CSL.toString());
			preLMTS_CSLD1.setString(1, gAmt);
			preLMTS_CSLD1.setString(2, creatDate);
			preLMTS_CSLD1.setString(3, subLimitDesc);
			preLMTS_CSLD1.setString(4, subLimitId);
			preLMTS_CSLD1.setString(5, gId);
			preLMTS_CSLD1.setString(6, gDueDay);
			preLMTS_CSLD1.setString(7, gId);
			// String.valueOf turns a null currency into the text "null", so that text is stored
			// rather than SQL NULL.
			preLMTS_CSLD1.setString(8, String.valueOf(ccy));
			int num1 = preLMTS_CSLD1.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitFacilityLevel-LMTS_CSLD=").append(num1).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==").append(sbLMTS_CSL.toString()).toString());
			throw e;
		}
		
		try {
			PreparedStatement preSTDS_CSLD = conn.prepareStatement(sbSTDS_CSLD.toString());
			preSTDS_CSLD.setString(1, gId);
			// The copy is keyed by group id and sub-limit id. Because the sub-limit id was freshly
			// drawn in the description step, it picks the row staged just above.
			preSTDS_CSLD.setString(2, subLimitId);
			int num2 = preSTDS_CSLD.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitFacilityLevel-STDS_CSLD=").append(num2).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==").append(sbSTDS_CSLD.toString()).toString());
			throw e;
		}	
		
		
	}
	
	private void createLimitGroupFacilityInEELimitTable(Connection conn,Map<String, String> group, 
			Map<String, String> subLimitMap) throws Exception {
		// Stages four default facilities for the sub-limit, then copies them into STDS_CSFL with
		// one INSERT...SELECT. Each facility gets the group's credit limit, a zero allowed limit,
		// rate and tenor, and the sub-limit id from C_GSL_ID.
		String id = group.get("C_GRUP_ID");
		String amt = group.get("Y_CRED_LMT");
		String duedate = group.get("D_DUE_DAY");
		String subLimitId = subLimitMap.get("C_GSL_ID");
		
		if (StringUtil.isEmpty(duedate)) {
			duedate = "2020-12-31";
		}
		String creatDate = tool.getCurrentDate();
		String LMTS_CSFL = tool.getEELimitTableName("LMTS_CSFL");
		String STDS_CSFL = tool.getEELimitTableName("STDS_CSFL");
		//import 4 default sub-facility
		//1
		StringBuilder sbLMTS_CSFL1 = new StringBuilder("INSERT INTO ")
		.append(LMTS_CSFL);		
	sbLMTS_CSFL1.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
	sbLMTS_CSFL1.append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
	// The four inserts are identical except for the literal LM_FACI_ID, from 1000000001 to
	// 1000000004. Each has six placeholders, filled by bindDefaultFacility.
	sbLMTS_CSFL1.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ('BM','ID','77106',0,?,");
	sbLMTS_CSFL1.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
	sbLMTS_CSFL1.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000001',0.0,?,'Y','A',0,'T','M','F',' ')");
		//2
		StringBuilder sbLMTS_CSFL2 = new StringBuilder("INSERT INTO ")
		.append(LMTS_CSFL);		
	sbLMTS_CSFL2.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
	sbLMTS_CSFL2.append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
	sbLMTS_CSFL2.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ('BM','ID','77106',0,?,");
	sbLMTS_CSFL2.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
	sbLMTS_CSFL2.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000002',0.0,?,'Y','A',0,'T','M','F',' ')");
	//3
	StringBuilder sbLMTS_CSFL3 = new StringBuilder("INSERT INTO ")
	.append(LMTS_CSFL);		
sbLMTS_CSFL3.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
sbLMTS_CSFL3.append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
sbLMTS_CSFL3.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ('BM','ID','77106',0,?,");
sbLMTS_CSFL3.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
sbLMTS_CSFL3.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000003',0.0,?,'Y','A',0,'T','M','F',' ')");
//4
StringBuilder sbLMTS_CSFL4 = new StringBuilder("INSERT INTO ")
.append(LMTS_CSFL);		
sbLMTS_CSFL4.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_UNIT_CODE,LM_ALLW_LMT,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,");
sbLMTS_CSFL4.append("LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_TENOR,C_ADD_FLAG,");
sbLMTS_CSFL4.append("C_TRX_STATUS,C_LOCKED_FLAG,C_LOCKED_OP) VALUES ('BM','ID','77106',0,?,");
sbLMTS_CSFL4.append("TO_DATE(?,'yyyy-MM-dd'),' ',0.00,?,?,'N',");
sbLMTS_CSFL4.append("TO_DATE(?,'yyyy-MM-dd'),'Y','1000000004',0.0,?,'Y','A',0,'T','M','F',' ')");
		
		//STDS_CSFL
		StringBuilder sbSTDS_CSFL = new StringBuilder("INSERT INTO ")
		.append(STDS_CSFL);
		sbSTDS_CSFL.append("(C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ALLW_LMT,LM_CHG_ID,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,");
		sbSTDS_CSFL.append("LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,");
		sbSTDS_CSFL.append("LM_STATUS,LM_STR_DAY,LM_TENOR) SELECT C_BK_GROUP_ID,C_CNTY_CODE,C_LOCKED_FLAG,C_LOCKED_OP,C_UNIT_CODE,LM_ALLW_LMT,");
		sbSTDS_CSFL.append("LM_CHG_ID,LM_CRED_LMT,LM_CRT_DAY,LM_CSCL,LM_CSH_RATE,LM_CSL_ID,LM_CUST_ID,LM_DEDU_FLAG,LM_DUE_DAY,LM_EXCE_FLAG,");
		sbSTDS_CSFL.append("LM_FACI_ID,LM_MDDR,LM_RCUST_ID,LM_REVV_FLAG,LM_STATUS,LM_STR_DAY,LM_TENOR FROM ").
			append(LMTS_CSFL).append(" WHERE LM_CUST_ID=? AND LM_CSL_ID=? AND ");
		// The copy selects only these four facility ids for this group and sub-limit. A facility
		// added to the inserts must be added to this IN list too, or it stays only in LMTS_CSFL.
		sbSTDS_CSFL.append(" LM_FACI_ID IN('1000000001','1000000002','1000000003','1000000004') ");
		//execute
		PreparedStatement preLMTS_CSFL1 = conn.prepareStatement(sbLMTS_CSFL1.toString());
		PreparedStatement preLMTS_CSFL2 = conn.prepareStatement(sbLMTS_CSFL2.toString());
		PreparedStatement preLMTS_CSFL3 = conn.prepareStatement(sbLMTS_CSFL3.toString());
		PreparedStatement preLMTS_CSFL4 = conn.prepareStatement(sbLMTS_CSFL4.toString());
		// All four statements share the same values; only their SQL text differs in the facility
		// id.
		bindDefaultFacility(preLMTS_CSFL1, amt, creatDate, subLimitId, id, duedate);
		bindDefaultFacility(preLMTS_CSFL2, amt, creatDate, subLimitId, id, duedate);
		bindDefaultFacility(preLMTS_CSFL3, amt, creatDate, subLimitId, id, duedate);
		bindDefaultFacility(preLMTS_CSFL4, amt, creatDate, subLimitId, id, duedate);

		PreparedStatement preSTDS_CSFL = conn.prepareStatement(sbSTDS_CSFL.toString());		
		try {
			// The four staging inserts must all finish before the copy runs, because the copy
			// reads the rows they wrote. Any failure logs its SQL and rethrows, so the group's
			// transaction rolls back.
			int num1 = preLMTS_CSFL1.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitFacilityLevel-LMTS_CSLD=")
			.append(num1).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==")
			.append(sbLMTS_CSFL1.toString()).toString());
			throw e;
		}
		try {
			int num2 = preLMTS_CSFL2.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitFacilityLevel-LMTS_CSLD=")
			.append(num2).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==")
			.append(sbLMTS_CSFL2.toString()).toString());
			throw e;
		}
		try {
			int num3 = preLMTS_CSFL3.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitFacilityLevel-LMTS_CSLD=")
			.append(num3).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==")
			.append(sbLMTS_CSFL3.toString()).toString());
			throw e;
		}
		try {
			int num4 = preLMTS_CSFL4.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitFacilityLevel-LMTS_CSLD=")
			.append(num4).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==")
			.append(sbLMTS_CSFL4.toString()).toString());
			throw e;
		}
		try {
			// Bound by the new group id and the sub-limit id. With four staged rows, a successful
			// copy reports 4 in the log.
			preSTDS_CSFL.setString(1, id);
			preSTDS_CSFL.setString(2, subLimitId);
			int num5 = preSTDS_CSFL.executeUpdate();
			tool.writeLimitProcLog(new StringBuilder("createLimitFacilityLevel-LMTS_CSLD=")
			.append(num5).toString());
		} catch (Exception e) {
			tool.writeLimitErrorLog(new StringBuilder("Error SQL==")
			.append(sbSTDS_CSFL.toString()).toString());
			throw e;
		}	
	
	}
	

	
	/**
	 * Fills the six placeholders of a default-facility insert in their SQL order: credit amount,
	 * creation date, sub-limit id, customer id, due date, then the id again for LM_RCUST_ID.
	 */
	private void bindDefaultFacility(PreparedStatement ps, String amt, String creatDate, String subLimitId,
			String id, String duedate) throws SQLException {
		ps.setString(1, amt);
		ps.setString(2, creatDate);
		ps.setString(3, subLimitId);
		ps.setString(4, id);
		ps.setString(5, duedate);
		ps.setString(6, id);
	}
	
	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal; for example A'B
	 * becomes A''B. A null value becomes the text null.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * get V3 Group information
	 * @param conn
	 * @param groupId
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, String> getV3CLGroupInfo(Connection conn,String groupId) throws Exception {
		// Reads the V3 group flagged M with this id, naming CULIGCL directly rather than through
		// the tool. processSingleGroupLimit treats a null result as a group that does not exist.
		String sqlSL = new StringBuilder("SELECT * FROM CULIGCL WHERE C_PME_FLAG='M' AND C_GRUP_ID='")
		.append(escapeLiteral(groupId)).append("'").toString();
		return BMMigrationTool.querySingleData(conn, sqlSL);
	}
	
	/**
	 * get group sublimit information 
	 * @param conn
	 * @param groupId
	 * @return
	 * @throws Exception
	 */
	private List<Map<String, String>> getV3CLGroupSubLimitInfo(Connection conn, String groupId) throws Exception {
		// Returns every CULIGSL row flagged M for the V3 group id. An empty list means the group
		// is migrated with no sub-limits.
		String sqlSL = new StringBuilder("SELECT * FROM CULIGSL WHERE C_PME_FLAG='M' AND C_GRUP_ID='")
		.append(escapeLiteral(groupId)).append("'").toString();
		return BMMigrationTool.queryData(conn, sqlSL);
	}
	
	/**
	 * convert the group id to the EE group id and the group type (T->C, C->K),
	 * keeping the old values in C_GRUP_ID_OLD and C_GRUP_TYPE_OLD
	 * @param map
	 */
	private void convertGroupId(Map<String, String> map) {
		// Changes the group map in place. The V3 id and type are kept under the _OLD keys, and the
		// EE id and type replace them, so later steps read the converted values from C_GRUP_ID and
		// C_GRUP_TYPE.
		String groupId = map.get("C_GRUP_ID"); 
		map.put("C_GRUP_ID_OLD", groupId);
		String newGroupId = tool.buileNewLimitGroupIdInEE(groupId);
		// When the tool gives no new id, the V3 id stays as C_GRUP_ID. Old and new then match, and
		// updateGroupId4MigratedCustomerBank changes nothing.
		if (StringUtil.isNotEmpty(newGroupId)) {
			map.put("C_GRUP_ID", newGroupId);
		}
		String gType = map.get("C_GRUP_TYPE");
		
		map.put("C_GRUP_TYPE_OLD", gType);
		// Only T and C are mapped (T becomes C, C becomes K); any other type is kept as is. A null
		// type makes the string switch throw NullPointerException, which processSingleGroupLimit
		// records as the group's error result.
		switch (gType) {
		case "T":
			gType = "C";
			break;
		case "C":
			gType = "K";
			break;
		}
		map.put("C_GRUP_TYPE", gType);

	}
	
	

	/**
	 * put the migration data result into the DB
	 *    The major information will be put into the DATA_MIGRATE_DTAL
	 * @param groupIdV3
	 * @param map
	 * @param result
	 */
	private void saveProcessResultIntoDB(String groupIdV3, Map<String, String> map, String result) {
		// Inserts one DATA_MIGRATE_DTAL row for the group on its own EE connection, separate from
		// the load transaction, so a failed load is still recorded. A failure here is logged, and
		// the result text is appended to sbProInfo; nothing is thrown.
		Connection conn = null;
		try {
			conn = tool.getEETrxMigrationConnection();
			
			String gIdNew = "";
			String gDesc = "";
			String ccy = "";
			// These defaults stand when the group was not found: empty id, description, currency
			// and type, and an amount of "0".
			String limtAmt = "0";
			String gType = "";
			
			if (map != null) {
				gIdNew = map.get("C_GRUP_ID");
				gDesc = map.get("C_GRUP_DES");
				ccy = map.get("C_BASE_CCY"); 
				limtAmt = map.get("Y_CRED_LMT"); 
				gType = map.get("C_GRUP_TYPE");
			} 

			StringBuilder sbSqlFld = new StringBuilder();
			StringBuilder sbSqlVal = new StringBuilder();
			// The field list, the values list and sqlParams grow in step. Each "?" appended to the
			// values must be matched by one add here, in the same order, or the binds shift.
			List<String> sqlParams = new ArrayList<String>();
			sbSqlFld.append("C_MAIN_REF,");// V3 group ID
			sbSqlVal.append("?,");
			sqlParams.add(groupIdV3);
			sbSqlFld.append("EE_TABLE,");
			sbSqlVal.append("'STDS_GCL',");// EE Table name
			sbSqlFld.append("CS_KEY_FLD,");// new group ID
			sbSqlVal.append("?,");
			sqlParams.add(gIdNew);
			sbSqlFld.append("CS_KEY_FLD_VALUE,");// group description
			sbSqlVal.append("?,");
			// The description goes through formatString with 40 and the V3 group id. The error
			// text below goes through it with 220 and an empty string.
			sqlParams.add(String.valueOf(BMMigrationTool.formatString(gDesc, 40, groupIdV3)));
			sbSqlFld.append("EE_KEY_FLD_VALUE,");
			sbSqlVal.append("'_LM_DM_G',");
			sbSqlFld.append("I_SEQUENCE,");
			sbSqlVal.append("'LM_DM',");
			sbSqlFld.append("EE_KEY_FLD,");
			sbSqlVal.append("?,");// group type
			sqlParams.add(gType);
			sbSqlFld.append("C_MIGRATE_DATE,");
			sbSqlVal.append("?,");
			// Timestamp.toString gives text in the form yyyy-mm-dd hh:mm:ss.fffffffff, which is
			// bound as a string.
			sqlParams.add(String.valueOf(new Timestamp(new Date().getTime())));
			// A success row gets EVENT_ID OK and seven bound parameters. A failure gets EVENT_ID
			// ERROR plus CURRENT_STEP_EE holding the result text, which makes eight.
			if ("OK".equals(result)) {
				sbSqlFld.append("EVENT_ID,");
				sbSqlVal.append("'OK',");
			} else {
				sbSqlFld.append("EVENT_ID,");
				sbSqlVal.append("'ERROR',");
				sbSqlFld.append("CURRENT_STEP_EE,");
				sbSqlVal.append("?,");
				sqlParams.add(String.valueOf(BMMigrationTool.formatString(result, 220,"")));
			}
			sbSqlFld.append("MIGRATE_TRX_CCY,");
			sbSqlVal.append("?,");
			sqlParams.add(ccy);
			
			sbSqlFld.append("MIGRATE_TRX_AMT");
			sbSqlVal.append("?");
			sqlParams.add(limtAmt);
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("INSERT INTO EXIMTRX.DATA_MIGRATE_DTAL (");
			sbSql.append(sbSqlFld.toString());
			sbSql.append(") VALUES (");
			sbSql.append(sbSqlVal.toString());
			sbSql.append(")");
			PreparedStatement preLMTS_CSLD = conn.prepareStatement(sbSql.toString());
			for (int i = 0; i < sqlParams.size(); i++) {
				preLMTS_CSLD.setString(i + 1, sqlParams.get(i));
			}
			int num1 = preLMTS_CSLD.executeUpdate();
			tool.writeLimitProcLog("createLimitFacilityLevel-DATA_MIGRATE_DTAL=", String.valueOf(num1),
					" V3CustomerId=", groupIdV3);
		} catch (Exception e) {
			// The result text of a group whose outcome could not be saved is handed to the
			// caller's buffer.
			sbProInfo.append(new StringBuilder(String.valueOf(result)).append("\r\n").toString());
			tool.writeLimitErrorLog(new StringBuilder("Error Information:\r\n")
					.append(BMMigrationTool.getErrorStackTrace(e)).toString());
		} finally {
			BMMigrationTool.closeConnection(conn);
		}
	}
	
	
	/**
	 * when the group id was converted, update the LM_GRUP_ID of the related customers
	 * in STDS_CCL and LMTS_CCL and mark their DATA_MIGRATE_DTAL records as converted
	 */
	private void updateGroupId4MigratedCustomerBank(Map<String, String> map, String result) {
		// Runs only after a successful load. It moves EE customer rows linked to the old group id
		// onto the new id, then marks their migration records as converted. The result argument is
		// used only when logging a failure.
		Connection conn = null;
		try {
			conn = tool.getEETrxMigrationConnection();
			
			String groupId = map.get("C_GRUP_ID");
			String groupIdOld = map.get("C_GRUP_ID_OLD");
			// Only a changed id needs updating. A null C_GRUP_ID throws here, and the catch below
			// logs it.
			if (!groupId.equals(groupIdOld)) {
				StringBuilder sbSql1 = new StringBuilder("UPDATE EXIMSYS.STDS_CCL ");
				sbSql1.append("SET LM_GRUP_ID=? WHERE ");
				sbSql1.append("C_UNIT_CODE='77106' AND LM_CUST_ID IN (");
				// The customers to update are found through DATA_MIGRATE_DTAL rows for customers,
				// banks or groups whose EE_KEY_FLD equals the V3 group id, limited to unit 77106.
				sbSql1.append("SELECT CS_KEY_FLD FROM EXIMTRX.DATA_MIGRATE_DTAL WHERE I_SEQUENCE='LM_DM' AND ");
				sbSql1.append("EE_KEY_FLD_VALUE IN ('_LM_DM_C','_LM_DM_B','_LM_DM_G') AND EE_KEY_FLD=?)");

				StringBuilder sbSql2 = new StringBuilder("UPDATE EXIMTRX.DATA_MIGRATE_DTAL ");
				sbSql2.append("SET CURRENT_STEP_EE=EE_KEY_FLD,EE_KEY_FLD='CONVERTED' WHERE I_SEQUENCE='LM_DM' AND EE_KEY_FLD_VALUE IN ('_LM_DM_C','_LM_DM_B','_LM_DM_G') ");
				sbSql2.append("AND EE_KEY_FLD=?");
				
				String sql1 = sbSql1.toString();
				PreparedStatement stat1 = conn.prepareStatement(sql1);

				// LMTS_CCL gets the same update as STDS_CCL, built by swapping the table name in
				// the SQL text.
				PreparedStatement stat2 = conn.prepareStatement(sql1.replaceAll("EXIMSYS.STDS_CCL", "EXIMSYS.LMTS_CCL"));
				PreparedStatement stat3 = conn.prepareStatement(sbSql2.toString());
				stat1.setString(1, groupId);
				stat1.setString(2, groupIdOld);
				stat2.setString(1, groupId);
				stat2.setString(2, groupIdOld);
				stat3.setString(1, groupIdOld);

				// stat3 must run last. It sets EE_KEY_FLD to CONVERTED, so running it first would
				// leave the other two subqueries matching no rows. The old id is kept in
				// CURRENT_STEP_EE.
				int num1 = stat1.executeUpdate();
				int num2 = stat2.executeUpdate();
				int num3 = stat3.executeUpdate();

				StringBuilder sbSqlLog = new StringBuilder();
				sbSqlLog.append("||C_GRUP_ID=").append(groupId);
				sbSqlLog.append("||C_GRUP_ID_OLD=").append(groupIdOld);
				sbSqlLog.append("||EXIMSYS.STDS_CCL=").append(num1);
				sbSqlLog.append("||EXIMSYS.LMTS_CCL=").append(num2);
				sbSqlLog.append("||EXIMTRX.DATA_MIGRATE_DTAL=").append(num3);
				tool.writeLimitProcLog("updateGroupId4MigratedCustomerBank--", sbSqlLog
						.toString());
			}
		} catch (Exception e) {
			// A failure leaves the group migrated under its new id. The result text goes to the
			// caller's buffer, and the map is logged so the pair of ids can be found.
			sbProInfo.append(new StringBuilder(String.valueOf(result)).append("\r\n").toString());
			tool.writeLimitErrorLog(new StringBuilder("Error Information:updateGroupId4MigratedCustomerBank\r\n")
					.append(BMMigrationTool.getErrorStackTrace(e)).toString());
			tool.writeLimitErrorLog(BMMigrationTool.convertHashMapToString(map));
		} finally {
			BMMigrationTool.closeConnection(conn);
		}
	}

}

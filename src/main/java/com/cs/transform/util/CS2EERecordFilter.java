/*
 * Decides whether one source record, read from the current row of a ResultSet, should be migrated,
 * and which target table mappings it keeps, logging rejections and results to DATA_MIGRATE_DTAL.
 * recordFilter runs the steps in order: the unit-code check (isNotExistBusiCode), then the ledger
 * existence check (isNotExistMaster), then per-module mapping selection (filterTermsTab), then it
 * stamps one shared log key on every kept mapping. Ledger lookups use the static connection
 * supplied through the one-argument constructor. Log rows go through a separate connection from
 * the DataSource. The insertLogRecord overloads build their SQL with the getLogSql or
 * getCubkLogSql prefixes and bind every value as a parameter.
 */
package com.cs.transform.util;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.DataSource;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.errorhandling.ErrorMessage;
import com.cs.transform.transform.obj.TableMapping;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 迁移记录过滤类 
 * 该类负责在数据迁移之前获取读取的记录进行过滤检查
 * 进入临时表的记录哪些有效，哪些无效。
 * 符合条件的记录附加主键的客户信息以进行标识。
 * 不符合条件的记录登陆迁移日志表，以不需要数据迁移。
 *
 */
public class CS2EERecordFilter {
	/**
	 * Static, so the last connection passed to any constructor is shared by every instance; only
	 * the IMNE/EXNE ledger queries in isNotExistMaster use it.
	 */
	public static Connection connection = null;
	/**
	 * Supplies a fresh migration connection on each insertLogRecord call, separate from the static
	 * ledger connection.
	 */
	private DataSource ds = new DataSource();

	/**
	 * 构造方法
	 */
	public CS2EERecordFilter(Connection connection) {
		// Assigning the static field replaces the connection for all existing instances too.
		CS2EERecordFilter.connection=connection;
	}

	/**
	 * Leaves the static connection as it was, so IMNE/EXNE ledger checks on such an instance
	 * depend on an earlier one-argument construction.
	 */
	public CS2EERecordFilter() {
	}


	/**
	 * 过滤记录
	 * （1）无效业务编码表记录
	 * （2）CS中已删除记录
	 * （3）不需要迁移的表映射
	 * @param tableMappings 表必要信息
	 * @param message
	 * @param set 待迁移数据锁定
	 * @param eventMapping 事件必要信息集合
	 * @return 1 记录有效，0 无效
	 * @throws Exception
	 */
	public int recordFilter(List<TableMapping> tableMappings,List<TableMapping> newTableMappings, StringBuilder message, ResultSet set,EventMappingBean eventMapping) throws Exception {
		try{
			//1.无业务编码检查
			if(isNotExistBusiCode(message, set, eventMapping)){
				// The rejection has already been logged and counted inside the check, so the
				// caller only sees 0.
				return 0;
			}
		   //2.主表记录存在性验证
			int count = isNotExistMaster(message, set, tableMappings, eventMapping);
			// Count is 0 on a zero ledger count and on a caught SQLException. It is also 0, with
			// nothing logged, when an IMNE/EXNE record's mappings name no ledger table.
			if(count<=0){
				return 0;
			}

			//3. 检查eetable table是否需要更新
			filterTermsTab(set,tableMappings,newTableMappings,eventMapping);
			// One UUID per record becomes C_MAIN_REF of every "S" log row for it. The "F" update
			// matches on this key, so all of a record's rows are marked failed together.
			String uuId = UUIDGenerator.getInstance().generateUUID();
			for(int i=0;i<newTableMappings.size();i++){
				TableMapping tabMapping = newTableMappings.get(i);
				tabMapping.setLogTabKey(uuId);
			}


			//4.写入处理日志
			Utilities.writeEEProcLog(ErrorMessage.getEEProcessMsg(set,newTableMappings, eventMapping));
			return 1;
		}catch(Exception e){
			throw e;
		}
	}


	/**
	 * 无效的业务代码检查
	 */
	public boolean isNotExistBusiCode(StringBuilder message, ResultSet set, EventMappingBean eventMapping){
		// The unit-code column name is looked up per CS module; only EE modules IPLC and EPLC are
		// restricted, and every other module passes.
		String csModule  = eventMapping.getCsModule();
		String eeModule = eventMapping.getEeModule();
		try{
			String csUnitCd = set.getString(CSX2EEUpdateUtil.unitMap.get(csModule));
			String eeUnitCd = csUnitCd;
			// Module matching ignores case. Example: eeModule "eplc" with unit "77252" passes,
			// while unit "10001" or a null unit is rejected.
			if("IPLC".equalsIgnoreCase(eeModule) || "EPLC".equalsIgnoreCase(eeModule)){
				if(!("77106".equalsIgnoreCase(csUnitCd) || "77252".equalsIgnoreCase(csUnitCd))){
					String logMsg = ErrorMessage.getProcUnitCodeMsg("unitcode",set,eventMapping);
					message.append(logMsg);
					Utilities.writeEEErrorLog(logMsg);
					// No mapping is passed; the "E" branch of insertLogRecord reads only
					// eventMapping.
					insertLogRecord("E", logMsg, null, eventMapping);
					eventMapping.setFailRecords((eventMapping.getFailRecords()+1));
					return true;
				}
			}
		}catch(SQLException e){
		}
		return false;
	}


	/**
	 * 主表迁移记录表地存在判断
	 * @param message
	 * @param set 待迁移数据锁定
	 * @param eventMapping 事件必要信息集合
	 * @return 主表记录数（大于0为有效，0为无效）；无需检查的模块返回1
	 * @throws Exception
	 */
	public int isNotExistMaster(StringBuilder message, ResultSet set, List<TableMapping> tableMappings, EventMappingBean eventMapping) throws Exception{
		String logMsg = "";
		String csModule = "";
		String cMain = "";
		String table = "";
		String sql = "";
		String key = "";
		Statement stat = null;
		ResultSet rs = null;
		int count = 0;
		TableMapping tabMapping = null;
		try{
			csModule = eventMapping.getCsModule();
			
			// PPAP variants skip the ledger check and return 1 so recordFilter continues.
			if(csModule.endsWith("_PPAP"))
			{
				return 1;
			}
			
			// Only IMNE and EXNE verify the ledger; all other modules return 1 below.
			if("IMNE".equals(csModule) || "EXNE".equals(csModule)){
				for(int i=0;i<tableMappings.size();i++){
					tabMapping = tableMappings.get(i);
					table = tabMapping.getToTableName();
					sql="";
					key="";
					// The column holding the main reference differs by target ledger: IMNE000002
					// for IPLC_LEDGER, EXNE000518 for EPLC_LEDGER.
					if("IPLC_LEDGER".equals(table)){
						 cMain = set.getString("IMNE000002");
						 sql = "SELECT COUNT(*) AS COUNT FROM IPLC_LEDGER WHERE C_MAIN_REF = ?";
						 key = cMain;
					}else if("EPLC_LEDGER".equals(table)){
						 cMain = set.getString("EXNE000518");
						 sql = "SELECT COUNT(*) AS COUNT FROM EPLC_LEDGER WHERE C_MAIN_REF = ?";
						 key = cMain;
					}

					// Non-ledger mappings are skipped; the first ledger mapping found decides the
					// result and returns.
					if(Utilities.isEmpty(sql)){
						continue;
					}
					// Set before the query so a zero-count error row written by insertLogRecord
					// carries this key.
					eventMapping.setCsKeyVal(key);
					PreparedStatement pstat = connection.prepareStatement(sql);
					pstat.setString(1, key);
					stat = pstat;
					rs = pstat.executeQuery();
					// COUNT(*) yields one row; an empty string value leaves count at 0.
					while(rs.next()){
						if(Utilities.isNotEmpty(rs.getString("COUNT"))){
							count = Integer.parseInt(rs.getString("COUNT"));
						}
					}
					// A positive count is recorded on the mapping under the main reference; zero
					// logs an error and adds one failure.
					if(count>0){
						tabMapping.setEventTmMap(key, count);
					}else{
						logMsg = ErrorMessage.getEEProcessMsg(count, sql, key, tabMapping);
						eventMapping.setErrRecord(key, csModule);
						message.append(logMsg);
						Utilities.writeEEErrorLog(logMsg);
						insertLogRecord("E", logMsg, null, eventMapping);
						eventMapping.setFailRecords((eventMapping.getFailRecords()+1));
					}
					// 只检查第一个台账表
					return count;
				}
			}else{
				return 1;
			}
		}catch (SQLException e) {
			// Only SQLException is handled here; it is logged and counted, then count 0 is
			// returned. Other exceptions, such as a NumberFormatException from parseInt, propagate
			// after finally runs.
			e.printStackTrace();
			logMsg = String.valueOf(e.getMessage());
			message.append(logMsg);
			Utilities.writeEEErrorLog(logMsg);
			insertLogRecord("E", logMsg, null, eventMapping);
			eventMapping.setFailRecords((eventMapping.getFailRecords()+1));
		}finally{
			// Runs on every return path, closing the statement and then its result set.
			if(stat!=null){
				try {
					stat.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(rs!=null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}

	/**
	 * Exposure 和 Actualization data 如果金额为0或无值，则不进行迁移
	 */
	public static void filterTermsTab(ResultSet set,List<TableMapping> tableMappings,List<TableMapping> newTableMappings,EventMappingBean eventMapping) throws Exception{
		String tableName = "";
		String refNum = "";
		boolean allCase = true;
		// Generated once per call, so every mapping given a payment reference in this record
		// shares the same refNum.
		refNum = UUIDGenerator.getInstance().generateUUID();

		if(eventMapping.getCsModule().endsWith("_PPAP"))  // PPAP 模块加入全部表映射
		{
			newTableMappings.addAll(tableMappings);
			// mainRefMap has no _PPAP module, and PPAP mappings take no payment reference.
			return;
		}
		// The main-reference column name is looked up by CS module; PPAP returns before this
		// point.
		String mainRef= set.getString(CSX2EEUpdateUtil.mainRefMap.get(eventMapping.getCsModule()));
		for(TableMapping tabMapping : tableMappings){
			tableName = tabMapping.getToTableName();

			//设置现金流的主键为各种payment详单用的外键
			String financeMainTab = "CFNC_MAIN_"+eventMapping.getEventID();
			String financeTempTab = "CFNC_TEMP_"+eventMapping.getEventID();
			List<String> tabList = eventMapping.getTabList();

			// Example: event ID "E01" gives "CFNC_MAIN_E01". If either cash-flow table is in the
			// event's list, every mapping reached gets the payment reference.
			if(tabList.contains(financeMainTab) || tabList.contains(financeTempTab)){
				tabMapping.setPaymentRef(mainRef, refNum);
			}

			if("LGBM".equals(eventMapping.getCsModule())){                     // LGBM：金额为0时不加入对应的表映射
				String surety = set.getString("LGBM000013");
				String finance = set.getString("LGBM000014");
				String usance = set.getString("LGBM000015");
				// Sequence 01, 02 and 03 are each kept only when their amount column parses above
				// zero; mappings with other sequences are not added by this block. Non-numeric
				// text throws out of the method.
				if("01".equals(tabMapping.getSequece()) && Utilities.isNotEmpty(surety) && Float.parseFloat(surety)>0){
					newTableMappings.add(tabMapping);
				}
				if("02".equals(tabMapping.getSequece()) && Utilities.isNotEmpty(finance) && Float.parseFloat(finance)>0){
					newTableMappings.add(tabMapping);
				}
				if("03".equals(tabMapping.getSequece()) && Utilities.isNotEmpty(usance) && Float.parseFloat(usance)>0){
					newTableMappings.add(tabMapping);
				}
			}

			if("EXNE".equals(eventMapping.getCsModule())){

				String exposure = set.getString("EXNE000657");
				String actualization = set.getString("EXNE000576");
				String nominal = set.getString("EXNE000637");

				// An empty or zero exposure or actualization drops all EXIMSYS.CFNC_ mappings and
				// clears allCase.
				if(Utilities.isEmpty(exposure) || Utilities.isEmpty(actualization) || Float.parseFloat(exposure)==0 || Float.parseFloat(actualization)==0){
					if(tableName.startsWith("EXIMSYS.CFNC_")){
						allCase = false;
						continue;
					}
				}
	    		// Both branches add the mapping, so every EXNE mapping reaching here is kept; the
	    		// condition still parses nominal, exposure and actualization.
	    		if("EPLC_EM_STL".equals(tableName) && ((Utilities.isNotEmpty(nominal) && Float.parseFloat(nominal)>0) || (Utilities.isNotEmpty(exposure) && Float.parseFloat(exposure)>0 && Utilities.isNotEmpty(actualization) && Float.parseFloat(actualization) > 0))){
	    			newTableMappings.add(tabMapping);
	    		}else{
	    			newTableMappings.add(tabMapping);
	    		}
			}

			if("XCOL".equals(eventMapping.getCsModule())){
				String exposure = set.getString("XCOL000657");
				String actualization = set.getString("XCOL000576");
				// Same cash-flow drop rule as EXNE, using the XCOL columns; every other XCOL
				// mapping is kept.
				if(Utilities.isEmpty(exposure) || Utilities.isEmpty(actualization) || Float.parseFloat(exposure)==0 || Float.parseFloat(actualization)==0){
					if(tableName.startsWith("EXIMSYS.CFNC_")){
						allCase = false;
						continue;
					}
				}
				newTableMappings.add(tabMapping);
			}

			// Applies to any module, but only to mappings not skipped by an earlier continue.
			if(tableName.startsWith("EXIMSYS.CPYT_TERMS") || tableName.startsWith("EXIMSYS.CPYT_TEMP")){
				tabMapping.setPaymentRef(mainRef, refNum);
			}

			// Keyed on the mapping's CS module, not the event's. Example: flag "3" with sequences
			// 1, 2 and 3 keeps 1 and 3. Flag "5" adds the full list once, guarded by containsAll.
			if("BMIS".equals(tabMapping.getCsModule())){    // BMIS：标志为5时使用全部表映射，否则不加入序号为2的表
				allCase = false;
				String flag = set.getString("BMIS000399");
				if("5".equals(flag) || "2".equals(tabMapping.getSequece())){
					if("5".equals(flag) && !newTableMappings.containsAll(tableMappings)){
						newTableMappings.addAll(tableMappings);
					}
					continue;
				}
				newTableMappings.add(tabMapping);
			}
		}
		// If LGBM dropped any mapping, the fallback below cannot restore the full list.
		if(newTableMappings.size() != tableMappings.size() && "LGBM".equals(eventMapping.getCsModule())){
			allCase = false;
		}
		// Modules with no branch above (for example IMNE) add nothing, so they receive every
		// mapping. An LGBM record with all amounts zero stays empty.
		if(allCase && newTableMappings.isEmpty()){
			newTableMappings.addAll(tableMappings);
		}
	}

	/**
	 * 登陆表的sql语句
	 * @return
	 */
	public String getLogSql(String stat){
		// Returns the INSERT prefix ending in "VALUES (": 25 columns for "S" and 19 for "E". The
		// caller appends matching placeholders and ")". Any other code returns only the table
		// prefix.
		StringBuilder sql= new StringBuilder("INSERT INTO DATA_MIGRATE_DTAL (");
		if("S".equals(stat)){
			sql.append("C_MAIN_REF,CS_MOUDLE,CS_TABLE,EE_MOUDLE,EE_TABLE,CS_KEY_FLD,EE_KEY_FLD,CS_KEY_FLD_VALUE,EE_KEY_FLD_VALUE,I_SEQUENCE,CS_CUST_FLD,CS_CUST_VAL,EE_CUST_FLD,EE_CUST_VAL,EVENT_ID,CURRENT_STEP_CS,CURRENT_STEP_EE,NEXT_STEP,MIGRATE_TRX_AMT,MIGRATE_TRX_CCY,MIGRATE_TRX_AMT_CSFLD,MIGRATE_TRX_CCY_CSFLD,C_MIGRATE_DATE,C_MIGRATE_STAT,MIGRATE_DETAIL)");
			sql.append(" VALUES (");
		}else if("E".equals(stat)){
			sql.append("C_MAIN_REF,CS_MOUDLE,CS_TABLE,EE_MOUDLE,EE_TABLE,CS_KEY_FLD,CS_KEY_FLD_VALUE,EE_KEY_FLD_VALUE,I_SEQUENCE,EVENT_ID,CURRENT_STEP_CS,CURRENT_STEP_EE,MIGRATE_TRX_AMT,MIGRATE_TRX_CCY,MIGRATE_TRX_AMT_CSFLD,MIGRATE_TRX_CCY_CSFLD,C_MIGRATE_DATE,C_MIGRATE_STAT,MIGRATE_DETAIL)");
			sql.append(" VALUES (");
		}
		return sql.toString();
	}
	/**
	 * 登陆表的sql语句
	 * @return
	 */
	public String getCubkLogSql(String stat){
		// Shorter variant without step, next-step and amount columns: 18 columns for "S" and 14
		// for "E". It is used by the three-argument insertLogRecord.
		StringBuilder sql= new StringBuilder("INSERT INTO DATA_MIGRATE_DTAL (");
		if("S".equals(stat)){
			sql.append("C_MAIN_REF,CS_MOUDLE,CS_TABLE,EE_MOUDLE,EE_TABLE,CS_KEY_FLD,EE_KEY_FLD,CS_KEY_FLD_VALUE,EE_KEY_FLD_VALUE,I_SEQUENCE,CS_CUST_FLD,CS_CUST_VAL,EE_CUST_FLD,EE_CUST_VAL,EVENT_ID,C_MIGRATE_DATE,C_MIGRATE_STAT,MIGRATE_DETAIL)");
			sql.append(" VALUES (");
		}else if("E".equals(stat)){
			sql.append("C_MAIN_REF,CS_MOUDLE,CS_TABLE,EE_MOUDLE,EE_TABLE,CS_KEY_FLD,EE_KEY_FLD,CS_KEY_FLD_VALUE,EE_KEY_FLD_VALUE,I_SEQUENCE,EVENT_ID,C_MIGRATE_DATE,C_MIGRATE_STAT,MIGRATE_DETAIL)");
			sql.append(" VALUES (");
		}
		return sql.toString();
	}

	/**
	 * Example: 3 gives "?,?,?" and 0 gives "". Callers pass values.size(), so placeholders always
	 * match the bound values.
	 */
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<count;i++){
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Null stays null and is bound as SQL NULL. Other input is trimmed and parsed, so non-numeric
	 * text throws NumberFormatException.
	 */
	private static BigDecimal toAmount(Object amount){
		return amount == null ? null : new BigDecimal(amount.toString().trim());
	}

	/**
	 * JDBC indices are 1-based. Only toAmount can add a null, hence DECIMAL in setNull; strings
	 * built with String.valueOf turn null into "null" instead.
	 */
	private static void bindValues(PreparedStatement ps, List<Object> values) throws SQLException{
		for(int i=0;i<values.size();i++){
			Object v = values.get(i);
			if(v == null){
				ps.setNull(i + 1, Types.DECIMAL);
			}else if(v instanceof BigDecimal){
				ps.setBigDecimal(i + 1, (BigDecimal) v);
			}else{
				ps.setString(i + 1, v.toString());
			}
		}
	}

	/**
	 * 日志表生成法
	 * @param stat E:无效记录，S:迁移成功
	 * @param logMsg 日志信息
	 * @param mapping 表映射信息
	 */
	public void insertLogRecord(String stat,String logMsg,TableMapping mapping){
		PreparedStatement pLogStatement = null;
		Connection conn = null;
		StringBuilder logSql = new StringBuilder();
		Timestamp t = new Timestamp(new Date().getTime());
		try{
			conn = ds.getEETrxMigrationConnection();
			String seq="0";
			// mapping is dereferenced for every stat, so it must not be null here.
			String csCustFld = mapping.getCsCustFld();
			String eeCustFld = mapping.getEeCustFld();
			List<Object> values = new ArrayList<Object>();
			if("S".equals(stat)){
				logSql.append(getCubkLogSql("S"));
			}else{
				logSql.append(getCubkLogSql("E"));
			}

			values.add(String.valueOf(UUIDGenerator.getInstance().generateUUID()));
			values.add(String.valueOf(mapping.getCsModule()));
			values.add(String.valueOf(mapping.getFromTableName()));
			values.add(String.valueOf(mapping.getEeModule()));
			values.add(String.valueOf(mapping.getToTableName()));
			values.add(String.valueOf(mapping.getCsKeyFld()));
			// The EE key column name depends on whether the target table appears in
			// Utilities.ACCTab.
			if(Utilities.ACCTab.indexOf(mapping.getToTableName())>=0){
				values.add("C_AC_NUMBER_C_CURRENCY");
			}else{
				values.add("C_MAIN_REF");
			}
			values.add(String.valueOf(mapping.getCsKeyValue()));
			values.add(String.valueOf(mapping.getEeKeyValue()));
			// Always "0" in this overload, unlike the four-argument one.
			values.add(seq);
			if("S".equals(stat)){
				values.add(String.valueOf(csCustFld));
				values.add(String.valueOf(mapping.getCsCustFldVal(csCustFld)));
				values.add(String.valueOf(mapping.getEeCustFld()));
				values.add(String.valueOf(mapping.getEeCustFldVal(eeCustFld)));
				// This empty value fills the EVENT_ID column, 15th in the "S" list; the empty
				// value in the else branch is the 11th, EVENT_ID in the "E" list.
				values.add("");
			}else{
				logMsg = logMsg.replaceAll("'", "");// 去掉单引号
				values.add("");
			}
			values.add(String.valueOf(t));
			// Any stat other than "S" is written as "E".
			values.add("S".equals(stat) ? "S":"E");
			values.add(String.valueOf(logMsg));
			logSql.append(placeholders(values.size()));
			logSql.append(")");
			pLogStatement = conn.prepareStatement(logSql.toString());
			bindValues(pLogStatement, values);
			pLogStatement.executeUpdate();
			pLogStatement.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(pLogStatement!=null){
				try {
					pLogStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(conn!=null){
				conn = null;
			}
		}
	}

	/**
	 * "S" reads only mapping and uses its log key as C_MAIN_REF. "E" reads only eventMapping, so
	 * mapping may be null. "F" updates the rows previously inserted with mapping's log key.
	 */
	public void insertLogRecord(String stat,String logMsg,TableMapping mapping,EventMappingBean eventMapping){
		PreparedStatement pLogStatement = null;
		Connection conn = null;
		StringBuilder logSql = new StringBuilder();
		Timestamp t = new Timestamp(new Date().getTime());
		try{
			conn = ds.getEETrxMigrationConnection();
			List<Object> values = new ArrayList<Object>();
			String seq="0";
			if(mapping!=null){
				// Only IPLC rows for EXIMSYS.CPYT_TERMS keep the mapping's sequence; all others
				// log "0".
				if("IPLC".equals(mapping.getEeModule()) && "EXIMSYS.CPYT_TERMS".equals(mapping.getToTableName())){
					seq = mapping.getSequece();
				}
			}
			if("S".equals(stat)){
				String csCustFld = mapping.getCsCustFld();
				String eeCustFld = mapping.getEeCustFld();
				logSql.append(getLogSql("S"));
				values.add(String.valueOf(mapping.getLogTabKey()));
				values.add(String.valueOf(mapping.getCsModule()));
				values.add(String.valueOf(mapping.getFromTableName()));
				values.add(String.valueOf(mapping.getEeModule()));
				values.add(String.valueOf(mapping.getToTableName()));
				values.add(String.valueOf(mapping.getCsKeyFld()));
				values.add("C_MAIN_REF");
				values.add(String.valueOf(mapping.getCsKeyValue()));
				values.add(String.valueOf(mapping.getEeKeyValue()));
				values.add(String.valueOf(seq));
				values.add(String.valueOf(csCustFld));
				values.add(String.valueOf(mapping.getCsCustFldVal(csCustFld)));
				values.add(String.valueOf(mapping.getEeCustFld()));
				values.add(String.valueOf(mapping.getEeCustFldVal(eeCustFld)));
				values.add(String.valueOf(mapping.getEventId()));
				values.add(String.valueOf(mapping.getFuncDesc()));
				values.add(String.valueOf(mapping.getEeFuncDesc()));
				values.add(String.valueOf(mapping.getNextStep()));
				// An empty amount is logged as 0.00, whereas the "E" branch binds a missing amount
				// as SQL NULL.
				values.add(toAmount(StringUtil.isEmpty(mapping.getTrxAmt()) ? "0.00" : mapping.getTrxAmt()));
				values.add(String.valueOf(mapping.getTrxCcy()));
				values.add(String.valueOf(mapping.getTrxAmtFld()));
				values.add(String.valueOf(mapping.getTrxCcyFld()));
				values.add(String.valueOf(t));
				values.add("S");
				values.add(String.valueOf(logMsg));
				logSql.append(placeholders(values.size())).append(")");
			}else if("E".equals(stat)){
				logSql.append(getLogSql("E"));
				values.add(String.valueOf(UUIDGenerator.getInstance().generateUUID()));
				values.add(String.valueOf(eventMapping.getCsModule()));
				values.add(String.valueOf(eventMapping.getCsTable()));
				values.add(String.valueOf(eventMapping.getEeModule()));
				// The literal "EE_TABLE" is stored because an error row has no target mapping; the
				// CS key value fills both key columns.
				values.add("EE_TABLE");
				values.add(String.valueOf(eventMapping.getCsKeyFld()));
				values.add(String.valueOf(eventMapping.getCsKeyVal()));
				values.add(String.valueOf(eventMapping.getCsKeyVal()));
				values.add("0");
				values.add(String.valueOf(eventMapping.getEventID()));
				values.add(String.valueOf(eventMapping.getFuncDesc()));
				values.add(String.valueOf(eventMapping.getEeFuncDesc()));
				values.add(toAmount(eventMapping.getTrxAmt()));
				values.add(String.valueOf(eventMapping.getTrxCcy()));
				values.add(String.valueOf(eventMapping.getTrxAmtFld()));
				values.add(String.valueOf(eventMapping.getTrxCcyFld()));
				values.add(String.valueOf(t));
				values.add("E");
				values.add(logMsg.replaceAll("'", ""));
				logSql.append(placeholders(values.size())).append(")");

			}else if("F".equals(stat)){
				// Requires the "S" rows with this log key to exist already; both the detail and
				// the status are overwritten.
				logSql.append("UPDATE DATA_MIGRATE_DTAL SET ");
				logSql.append("MIGRATE_DETAIL = ?,");
				values.add(logMsg.replaceAll("'", ""));
				logSql.append("C_MIGRATE_STAT='F' ");
				logSql.append("WHERE C_MAIN_REF = ?");
				values.add(String.valueOf(mapping.getLogTabKey()));
			}

			pLogStatement = conn.prepareStatement(logSql.toString());
			bindValues(pLogStatement, values);
			pLogStatement.executeUpdate();
			pLogStatement.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(pLogStatement!=null){
				try {
					pLogStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(conn!=null){
				conn = null;
			}
		}
	}
}

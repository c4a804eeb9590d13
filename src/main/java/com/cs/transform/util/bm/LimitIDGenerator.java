/*
 * Issues sequential numeric string IDs for one column of a limit table. The constructor reads the
 * column's current MAX once from the migration database. Each createNewId call then increments an
 * in-memory counter and returns it, and nothing is written back.
 */
package com.cs.transform.util.bm;

import java.sql.Connection;
import java.util.Map;

public class LimitIDGenerator {

	/**
	 * Holds the last ID issued; createNewId pre-increments it, so after a MAX of 500 the first ID
	 * returned is "501".
	 */
	int gId = 0;

	public LimitIDGenerator(String fildName, String tableName) {
		initGenerator(fildName, tableName);
	}

	private void initGenerator(String fildName, String tableName) {

		Connection conn = null;
		BMLimitMigrationTool tool = BMLimitMigrationTool.getInstance();
		try {
			/** get ee COMMON table */
			String table = tool.getEELimitTableName(tableName);

			StringBuilder sbSql = new StringBuilder("SELECT MAX(")
					.append(fildName).append(") AS GID_SEQ FROM ");
			sbSql.append(table);
			conn = tool.getEETrxMigrationConnection();
			Map<String, String> map = BMMigrationTool.querySingleData(conn,
					sbSql.toString());

			/** the return value of the query table has only one row */
			String gidMax = map.get("GID_SEQ");
			// A null or non-numeric MAX makes parseInt throw, which routes to the fallback start
			// value in the catch block.
			gId = Integer.parseInt(gidMax);

		} catch (Exception e) {
			gId = 100000000;
			tool.writeLimitErrorLog("-Error initGenerator:\r\n", fildName,
					tableName, BMMigrationTool.getErrorStackTrace(e));
		} finally {
			BMMigrationTool.closeConnection(conn);
		}
	}

	public String createNewId() {
		int id = ++gId;
		return String.valueOf(id);
	}
}

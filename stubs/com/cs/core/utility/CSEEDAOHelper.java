// Stand-in for the maker's framework class com.cs.core.utility.CSEEDAOHelper; only commExecuteUpdate is called.
package com.cs.core.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;

import com.cs.core.dao.DSManager;
import com.cs.eximap.utility.CSSQLStatement;

public class CSEEDAOHelper {

	/** Runs the statement on its data source and returns the row count. */
	public static int commExecuteUpdate(CSSQLStatement sqlStatement) throws Exception {
		Connection conn = DSManager.getConnection(sqlStatement.getDsId());
		try {
			PreparedStatement ps = conn.prepareStatement(sqlStatement.getSql());
			try {
				sqlStatement.bindValues(ps);
				return ps.executeUpdate();
			} finally {
				ps.close();
			}
		} finally {
			conn.close();
		}
	}
}

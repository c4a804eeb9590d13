// Stand-in for the maker's framework class com.cs.core.dao.DSManager (data-source names of the EE engine).
// The trx data source is the EE trx one of XML/datasource.xml; connections come from com.cs.transform.common.DataSource.
package com.cs.core.dao;

import java.sql.Connection;

import com.cs.transform.common.DataSource;

public class DSManager {

	private static final String TRX_DS = "EETrx_Migration_DB";

	public static String getTrxDS(String bankGroupId, String country) {
		return TRX_DS;
	}

	public static String getTrxSchema(String bankGroupId, String country) {
		return "EXIMTRX";
	}

	/** Used by the other stand-ins: a new connection to the named data source; the caller closes it. */
	public static Connection getConnection(String dsId) throws Exception {
		if (TRX_DS.equals(dsId)) {
			return new DataSource().getEETrxMigrationConnection();
		}
		throw new Exception("Unknown data source: " + dsId);
	}
}

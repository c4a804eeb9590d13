/*
 * Deletes posting rows tied to flagged BMTR records. It first collects every C_MAIN_REF from
 * BMTR_MASTER with DM_FLG 'Y', then deletes the iaac_accpostinglay rows whose IA_C_REF_NO equals
 * each one. The connection opened for the read is reused for the deletes.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ClearBMTRRecords {

	public static void main(String[] args) throws Exception {

		List<String> resultList = new ArrayList<String>();
		DataSource ds = new DataSource();
		String sql = "SELECT C_MAIN_REF FROM BMTR_MASTER WHERE DM_FLG='Y'";
		Statement stat = null;
		Connection conn = null;
		ResultSet set = null;
		try {
			conn = ds.getEETrxMigrationConnection();
			stat = conn.createStatement();
			set = stat.executeQuery(sql);
			while (set.next()) {
				String cMainRef = set.getString("C_MAIN_REF");
				resultList.add(cMainRef);
			}
		} catch (Exception e) {
			stat.close();
			set.close();
			e.printStackTrace();
		}
		try {
			// Each reference gets its own DELETE; an exception on one reference ends the loop, so
			// later references are not processed.
			for (String cMainRef : resultList) {
				stat = conn.createStatement();
				String deleSql = "DELETE FROM iaac_accpostinglay WHERE IA_C_REF_NO = '"+ cMainRef + "'";
				stat.executeUpdate(deleSql);
			}
		} catch (Exception e) {
			stat.close();
			conn.close();
			e.printStackTrace();
		}
	}	
}

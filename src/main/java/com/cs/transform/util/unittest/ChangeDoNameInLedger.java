/*
 * Rewrites C_TEMP_DATA in ledger rows whose master record has dm_flg 'Y'. Each value is
 * decompressed twice, has "FincEstablishApprove" replaced by "FinanceEstablishment", is compressed
 * twice again, and is kept in a map by C_MAIN_REF. After the read loop, the same statement issues
 * one UPDATE per map entry and prints the new value.
 */
package com.cs.transform.util.unittest;

import com.cs.core.utility.CompressUtil;
import com.cs.transform.common.DataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class ChangeDoNameInLedger {

	public static void main(String[] args) throws Exception {

		Map<String, String> resultMap = new HashMap<String, String>();
		DataSource ds = new DataSource();
		String sql = "SELECT c_main_ref,c_temp_data FROM BMTR_LEDGER WHERE C_MAIN_REF in (select C_MAIN_REF from BMTR_master where dm_flg='Y')";
		Statement stat = null;
		Connection conn = null;
		ResultSet set = null;
		try {
			conn = ds.getEETrxMigrationConnection();
			stat = conn.createStatement();
			set = stat.executeQuery(sql);
			while (set.next()) {
				String cMainRef = set.getString("C_MAIN_REF");
				String tempData = set.getString("C_TEMP_DATA");
				// The value is unpacked twice here and packed twice below, so its stored layering
				// stays the same; changing only one side would change the stored format.
				tempData = CompressUtil.decompressString2String(tempData);
				tempData = CompressUtil.decompressString2String(tempData);
				// replaceAll takes a regex, but this pattern has no special characters, so it acts
				// as a plain text replace.
				tempData = tempData.replaceAll("FincEstablishApprove",
						"FinanceEstablishment");
				tempData = CompressUtil.compress(tempData);
				tempData = CompressUtil.compress(tempData);
				resultMap.put(cMainRef, tempData);
			}
			// Updates start only after the result set is fully read, because executing on the same
			// Statement closes its open ResultSet.
			for (Map.Entry<String, String> entry : resultMap.entrySet()) {
				String cMainRef = entry.getKey();
				String tempData = entry.getValue();
				sql = new StringBuilder("UPDATE BMTR_LEDGER SET C_TEMP_DATA = '").append(
						tempData).append("' where c_main_ref = '").append(
						cMainRef).append("'").toString();
				stat.executeUpdate(sql);
				System.out.println(tempData);
			}
		} catch (Exception e) {
			stat.close();
			set.close();
			e.printStackTrace();
		}
	}
}

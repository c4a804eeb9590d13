/*
 * Prints the C_TEMP_DATA column of the EPLC_LEDGER rows with one fixed main reference, reading it
 * twice: once as a Clob and once as a String.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class GetClobField {
	public static void main(String[] args) throws Exception {
		DataSource ds = new DataSource();
		Connection con = ds.getEETrxMigrationConnection();
		String sql = "SELECT C_TEMP_DATA FROM EPLC_LEDGER WHERE C_MAIN_REF='EP01043BEDV'";
		Statement stat = con.createStatement();
		ResultSet rs = stat.executeQuery(sql);
		while (rs.next()) {
			Clob clob = rs.getClob(1);
			// This prints the Clob object's toString, which need not be the text; getString on the
			// same column below returns the content itself.
			System.out.println(clob);
			String tempData = rs.getString("C_TEMP_DATA");
			System.out.println(tempData);
		}
		rs.close();
		stat.close();
		con.close();
	}
}

/*
 * Manual check against an AS400 table, TESTTBL: it overwrites the DESC column of every row with a
 * fixed encoded value, reads NAME, ID and DESC back, and prints each row with DESC passed through
 * CompressUtil. The constructor registers the driver before main calls the no-argument
 * getConnection with the first account. The int overload instead reaches a different database
 * through a jdbc:db2 URL with the same credentials.
 */
package com.cs.transform.util.unittest;

import com.cs.core.utility.CompressUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GetAS400ConnectionHK {
	private String dbUrl = System.getProperty("as400.dburl", "jdbc:as400://10.204.4.133/SAMPLEDB");
	private String dbUser = "qsecofr";
	private String dbPass = "<DB_PASSWORD>";
	
	private String dbUser1 = "migrator";
	private String dbPass1 = "<DB_PASSWORD>";

	String driver = "com.ibm.as400.access.AS400JDBCDriver";

	public GetAS400ConnectionHK() throws ClassNotFoundException, Exception {
		Class.forName("com.ibm.as400.access.AS400JDBCDriver");
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(
				System.getProperty("as400.sampledb.url", "jdbc:as400://203.0.113.10/SAMPLEDB"), dbUser, dbPass);
	}
	
	/**
	 * The int argument is ignored; this overload differs from the one above only in its URL, taken
	 * from the db2.s10a505f.url property or the default.
	 */
	public Connection getConnection(int t) throws SQLException {
		return DriverManager.getConnection(
				System.getProperty("db2.s10a505f.url", "jdbc:db2://203.0.113.10/S10A505F"), dbUser, dbPass);
	}

	public static void main(String[] args) throws Exception {
		GetAS400ConnectionHK db = null;
		Connection conn = null;
		String sql = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			db = new GetAS400ConnectionHK();
			conn = db.getConnection();
			stat = conn.createStatement();
			System.out.println("get connection successfully");

			// This ALTER text is replaced on the next line before anything is executed, so only
			// the UPDATE runs.
			sql = "ALTER TABLE TESTTBL ADD DESC CLOB";
			// The UPDATE has no WHERE clause, so every row of TESTTBL gets the same DESC value.
			sql = "update TESTTBL SET DESC = 'H4sIAAAAAAAAAFvzloG1hIGrJLW4pLA8NbE4BQCEKm3rEQAAAA=='";
			stat.executeUpdate(sql);
			
			sql = "SELECT NAME,ID,DESC FROM TESTTBL";
			rs = stat.executeQuery(sql);

			while (rs.next()) {
				String cif_no = rs.getString("ID");
				String cust_name = rs.getString("NAME");
				String desc = rs.getString("DESC");
				// The printed DESC is the result of CompressUtil.decompressString2String applied
				// to the stored column value, not the raw text read from the table.
				desc = CompressUtil.decompressString2String(desc);
				System.out.println("CIF_No:" + cif_no + " " + "Cust Name:"
						+ cust_name + " " + "DESC:" + desc);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("fail to get connection");
		}
	}
}

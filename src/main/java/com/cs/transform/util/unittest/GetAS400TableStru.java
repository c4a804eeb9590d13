/*
 * Manual check that connects to the TRADELIVE AS400 library with the migrator account and runs one
 * fixed query on ECTV_IMNE, filtered by a system flag, a status and one reference value. The
 * constructor must register the driver before getConnection runs. For each matching row, main
 * prints "success" and reads four columns into locals that are never printed, so the output only
 * shows how many rows matched.
 */
package com.cs.transform.util.unittest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GetAS400TableStru {

	private String dbUser1 = "migrator";
	private String dbPass1 = "<DB_PASSWORD>";

	String driver = "com.ibm.as400.access.AS400JDBCDriver";

	public GetAS400TableStru() throws ClassNotFoundException, Exception {
		Class.forName("com.ibm.as400.access.AS400JDBCDriver");
	}

	public Connection getConnection() throws SQLException {
		// The URL comes from the as400.tradelive.url property, or the built-in default when that
		// property is unset.
		return DriverManager.getConnection(System.getProperty("as400.tradelive.url", "jdbc:as400://10.204.4.138/TRADELIVE"), dbUser1, dbPass1);
	}

	public static void main(String[] args) throws Exception {
		GetAS400TableStru db = null;
		Connection conn = null;
		String sql = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			db = new GetAS400TableStru();
			conn = db.getConnection();
			stat = conn.createStatement();
			System.out.println("get connection successfully");

			sql = "select IMNE000002,IMNE000003,IMNE000564,IMNE000565 from ECTV_IMNE WHERE C_SYS_PMEH='M' AND IMNE000003<>'End' AND IMNE000001='MI77106103916'";  
			
			rs = stat.executeQuery(sql);

			while (rs.next()) {
				System.out.println("success");
				String cif_no = rs.getString("IMNE000002");
				String cust_name = rs.getString("IMNE000003");
				// Reassigning the two locals discards the values read just above; only the count
				// of "success" lines reaches the console.
				cif_no = rs.getString("IMNE000564");
				cust_name = rs.getString("IMNE000565");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("fail to get connection");
		}
	}
}

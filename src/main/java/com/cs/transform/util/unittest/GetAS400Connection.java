/*
 * Manual check that opens a JDBC connection to an AS400 database and prints one column of every
 * row of a table. The constructor registers the driver class, so it has to run before either
 * getConnection overload. main builds the object, opens the connection from the int overload, runs
 * a fixed SELECT on CULICCL and prints each C_ACNT_ID. Each URL can be overridden by a system
 * property; otherwise the built-in default is used.
 */
package com.cs.transform.util.unittest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GetAS400Connection {
	private String dbUrl = System.getProperty("as400.dburl", "jdbc:as400://10.204.4.133/SAMPLEDB");
	private String dbUser = "qsecofr";
	private String dbPass = "<DB_PASSWORD>";
	
	private String dbUser1 = "migrator";
	private String dbPass1 = "<DB_PASSWORD>";

	String driver = "com.ibm.as400.access.AS400JDBCDriver";

	/**
	 * Loading the driver class by name registers it with DriverManager, so the jdbc:as400 URLs
	 * used below can be resolved to a driver.
	 */
	public GetAS400Connection() throws ClassNotFoundException, Exception {
		Class.forName("com.ibm.as400.access.AS400JDBCDriver");
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(
				System.getProperty("as400.sampledb.url", "jdbc:as400://203.0.113.10/SAMPLEDB"), dbUser, dbPass);
	}
	
	/**
	 * The int argument is ignored and only selects this overload, which uses the second account
	 * and the as400.tradecl.url property.
	 */
	public Connection getConnection(int t) throws SQLException {
		return DriverManager.getConnection(
				System.getProperty("as400.tradecl.url", "jdbc:as400://10.204.4.138/TRADE_CL"), dbUser1, dbPass1);
	}

	public static void main(String[] args) throws Exception {
		GetAS400Connection db = null;
		Connection conn = null;
		String sql = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			db = new GetAS400Connection();
			conn = db.getConnection(1);
			stat = conn.createStatement();
			System.out.println("get connection successfully");

			sql = "SELECT C_ACNT_ID FROM CULICCL";
			rs = stat.executeQuery(sql);

			while (rs.next()) {
				String cif_no = rs.getString("C_ACNT_ID");
				System.out.println("CIF_No:" + cif_no);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("fail to get connection");
		}
	}
}

/*
 * Checks the customers chosen for migration against the AS400 customer table. For each V3Customer
 * from getMigrateCustomer, it selects CUBK000001 and CUBK000336 from cubkpme for the V3 id with
 * c_sys_pmeh 'M' and prints each pair. When CUBK000336 differs from the customer's CIF number, it
 * prints both values.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.transform.obj.bm.V3Customer;
import com.cs.transform.util.bm.BMMigrationTool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class CheckCustomerList {

	private String dbUser;
	private String dbPass;
	String driver;

	public CheckCustomerList() throws ClassNotFoundException, Exception {
		driver = "com.ibm.as400.access.AS400JDBCDriver";
		dbUser = "<db-user>";
		dbPass = "<db-password>";
		// Class.forName registers the driver with DriverManager, so it has to run before
		// getConnection.
		Class.forName(driver);
	}

	public Connection getConnection() throws SQLException {
		// The URL comes from the as400.datalive.url system property, falling back to a built-in
		// default when that property is unset.
		String url = System.getProperty("as400.datalive.url", "jdbc:as400://203.0.113.10/DATALIVE");
		Connection connection = DriverManager.getConnection(url, dbUser, dbPass);
		return connection;
	}

	public static void main(String[] args) throws Exception {

		Statement stat = null;
		ResultSet rs = null;
		try {
			List<V3Customer> custList = BMMigrationTool.getMigrateCustomer();
			Connection connection = new GetAS400TableStru().getConnection();
			stat = connection.createStatement();
			System.out.println("get connection successfully");
			for (V3Customer v3 : custList) {
				String sql = new StringBuilder("select CUBK000001,CUBK000336 from cubkpme")
						.append(" where cubk000001 ='").append(
								v3.getCustomerIdV3()).append(
								"' and c_sys_pmeh='M'").toString();
				// Each executeQuery on the shared statement closes the previous customer's result
				// set, so rows are consumed inside this loop before the next customer.
				rs = stat.executeQuery(sql);
				while (rs.next()) {
					String tag01 = rs.getString("CUBK000001");
					String tag336 = rs.getString("CUBK000336");
					System.out.println(new StringBuilder(String.valueOf(tag01))
							.append("___").append(tag336).toString());
					// The comparison is exact and case-sensitive, so values that differ only in
					// padding or case are reported.
					if (!tag336.equals(v3.getCustomerCIFNo())) {
						System.out.println(new StringBuilder("CSV3:").append(tag336).append("\t\t").append("bank:").append(v3.getCustomerCIFNo()).toString());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("fail to get connection");
		}
	}
}

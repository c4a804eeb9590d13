/*
 * Tries to open a JDBC connection through the Oracle OCI driver from the constructor, using a
 * database name, user id and password, and reports success or failure in a dialog.
 */
package com.cs.transform.prepare;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class SybaseConnect {

	public SybaseConnect(String db, String id, String pwd) {
		String dbNAME = db;
		String userID = id;
		String userPWD = pwd;

		beginConnect(dbNAME, userID, userPWD);
	}

	public Connection getConnection() {
		Connection conn = null;
		return conn;
	}

	public int beginConnect(String dbNAME, String userID, String userPWD) {
		// rout stays 0 unless the driver loads and getConnection returns without throwing, in
		// which case it becomes 1; any exception's message is shown in an error dialog.
		int rout = 0;

		try {
			
			Class.forName("oracle.jdbc.driver.OracleDriver");
			
			// The password is masked in the printed URL
			System.out.println("jdbc:oracle:oci8:" + userID + "/****"
					+ "@" + dbNAME);
			DriverManager
					.getConnection("jdbc:oracle:oci8:" + userID + "/" + userPWD
							+ "@" + dbNAME);
			JOptionPane.showMessageDialog(null, "The Database Connection Success!", "Success!", JOptionPane.WARNING_MESSAGE);
			System.out.println("Success!");

			rout = 1;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error!",
					JOptionPane.ERROR_MESSAGE);
		}
		return rout;
	}
	
	
}

package com.cs.transform.prepare;

import java.sql.Connection;
import java.sql.DriverManager;

import oracle.jdbc.driver.OracleDriver;

import org.jdom.Element;

public class CsUtil {
	public static String FILENAME_DATASOURCE = "csdatasource.xml";
	public static String FILENAME_APPENDIX = "appendix.xml";
	public static String FILENAME_DATACLEAR = "dataclear.xml";

	/**
	 * Directory holding the XML configuration files.
	 * 
	 * @return
	 */
	public static String getWorkingDir() {
		// The path ends in a separator, so file names such as FILENAME_DATASOURCE are appended to
		// it directly.
		String result = "e:\\someuser\\CS2EE\\xml\\";
		return result;
	}

	/* ---------------------------------------------------------------- *\
	 * Function: getConnection()
	 * Purpose : Opens an Oracle connection from the data source file
	 * Inputs  : void
	 * Outputs : Connection
	\* ---------------------------------------------------------------- */
	public Connection getConnection() throws Exception {
		/* ------------------------------------------------------------ */
		/* Load an XML configuration into the Wrapper */
		/* ------------------------------------------------------------ */
		XMLWrapper.loadFromXML(getWorkingDir() + FILENAME_DATASOURCE);

		// The node values below come from the file loaded just above, so the load must run first.
		Element root = XMLWrapper.getRootNode();
		String database = XMLWrapper.getNodeValue(root, "database_name");
		String userid = XMLWrapper.getNodeValue(root, "username");
		String pw = XMLWrapper.getNodeValue(root, "password");

		Connection connection;

		DriverManager.registerDriver(new OracleDriver());
		// With username u, password p and database d this builds "jdbc:oracle:oci8:u/p@d", which
		// uses the OCI (native client) driver.
		connection = DriverManager.getConnection("jdbc:oracle:oci8:" + userid
				+ "/" + pw + "@" + database);

		return (connection);
	}
}

/*
 * Reads a data-source XML file once into a static map from element tag name to driver, URL, user
 * and password, then opens JDBC connections by name through DriverManager. Construction must come
 * first: both constructors parse a file and fill the map, and every getter goes through
 * getConnection, which looks the name up there. Most getters cache one Connection per instance
 * field, opening it on the first call and handing back the same object afterwards.
 * getCSConnection, getCLMigrationConnection and getEESysMigrationConnection open a fresh one on
 * every call. The static getDBConnection works without the map, for callers that already hold
 * connection settings.
 */
package com.cs.transform.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSource {

	/**
	 * Each Connection field caches one open connection for this instance and stays null until its
	 * getter first runs; the getters never close them.
	 */
	private Connection connection_metaCS = null;

	private Connection connection_metaCSTest = null;

	private Connection connection_CS = null;

	private Connection connection_CSTest = null;

	private Connection connection_EETest = null;

	private Connection connection_EE = null;

	private Connection connection_IA = null;

	private Connection connection_IATest = null;

	private Connection connection_ELOANTest = null;

	private Connection connection_ELOAN = null;

	private Connection connection_LIVE = null;
	private Connection connection_197DB = null;
	private Connection connection_CSSTD = null;
	private Connection connection_EETrxSTD = null;
	private Connection connection_EESysSTD = null;
	private Connection connection_CL = null;
	private Connection connection_CLTest = null;
	private Connection connection_LMTSTest = null;
	private Connection connection_LMTS = null;
	private Connection connection_CAS = null;
	private Connection connection_CASTest = null;
	
	
	private Connection connection_CETest = null;
	private Connection connection_CE = null;
	private Connection connection_metaCASTest = null;
	private Connection connection_CS_IA = null;
	private Connection connection_EEUser = null;
	private Connection connection_CSBUSI = null;

	/**
	 * Static, so one map serves every instance; it stays null if no file was ever parsed, and then
	 * any getConnection call fails on the lookup.
	 */
	private static Map<String, DSInfo> hmDS;

	/**
	 * Loads the file that Utilities names from the XML directory; a read or parse error is only
	 * printed, so the object is still built and the map may stay unfilled.
	 */
	public DataSource() {
		try {
			Document dsDoc = loadDataSource(Utilities.getXMLDir() + Utilities.FILENAME_DATASOURCE);
			initDS(dsDoc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the given path instead, but has no effect on the map if an earlier instance already
	 * filled it.
	 */
	public DataSource(String dsFileName) {
		try {
			Document dsDoc = Utilities.xmlFileToDom(dsFileName);
			initDS(dsDoc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void initDS(Document dsDoc) {
		// The map is filled once per JVM: later documents, even from a different file, are
		// ignored, and a null document leaves it untouched.
		if (hmDS != null || dsDoc == null) {
			return;
		}
		hmDS = new HashMap<String, DSInfo>();
		Element eRoot = dsDoc.getDocumentElement();
		NodeList nl = eRoot.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node dsNode = nl.item(i);
			// Only element children count, so whitespace text and XML comments between entries are
			// skipped.
			if (dsNode.getNodeType() == Node.ELEMENT_NODE) {
				String driver = Utilities.getNodeAttribute(dsNode, "Driver");
				String url = Utilities.getNodeAttribute(dsNode, "Url");
				String userName = Utilities.getNodeAttribute(dsNode, "UserName");
				String password = Utilities.getNodeAttribute(dsNode, "Password");
				String dsName = dsNode.getNodeName();
				DSInfo dsInfo = new DSInfo();
				dsInfo.setDriver(driver);
				dsInfo.setDsName(dsName);
				dsInfo.setPassword(password);
				dsInfo.setUrl(url);
				dsInfo.setUser(userName);
				// The tag name is the key, so when two elements share a tag the later one wins.
				hmDS.put(dsName, dsInfo);
			}
		}
	}

	/**
	 * Wraps Utilities.xmlFileToDom and passes any failure up to the constructor, which prints it.
	 */
	private Document loadDataSource(String dsFileName) throws Exception {
		try {
			return Utilities.xmlFileToDom(dsFileName);
		} catch (Exception e) {
			throw e;
		}
	}

	public static Connection getDBConnection(String driver,String url,String userName,String password)throws Exception {
		// Loading the driver class lets it register with DriverManager before the URL is resolved.
		Class.forName(driver);
		Connection	connection = null;
		// Credentials are passed only when both are non-null and non-empty; otherwise the
		// single-argument form is used and any login is left to the URL.
		if (userName != null && password != null && !userName.equals("") && !password.equals("")) {
			connection = DriverManager.getConnection(url, userName, password);
		} else {
			connection = DriverManager.getConnection(url);
		}
		return connection; 
	}
	/**
	 * Opens a new connection on every call and prints the settings object to standard output
	 * first; an unknown name throws with a message about the XML file.
	 */
	private Connection getConnection(String dataSourceName)throws Exception{
		DSInfo dsInfo = hmDS.get(dataSourceName);
		if(dsInfo == null){
			throw new Exception("Can not load data source xml file, please check it.");
		}
		String driver = dsInfo.getDriver();
		String url = dsInfo.getUrl();
		String userName = dsInfo.getUser();
		String password = dsInfo.getPassword();
		System.out.println(dsInfo.toString());
		Connection connection;
		connection = getDBConnection(driver,url,userName,password);
		return connection;
	}
	@SuppressWarnings( { "unchecked", "unchecked" })
	public Connection getCSConnection(String tableName) throws Exception {
		Connection connection = null;
		String dbSource = "";
		// The lists are tried in the order CL, CUST, IA, BUSI, and the first list that holds the
		// table picks the source; CUST and BUSI both lead to LIVE_Migration_DB. A table in none of
		// them leaves no configured source, so getConnection throws.
		if(Arrays.asList(Utilities.CSCLTabs).contains(tableName)){
			dbSource = "CL_Migration_DB";
		}else if(Arrays.asList(Utilities.CSCUSTTabs).contains(tableName)){
			dbSource = "LIVE_Migration_DB";
		}else if(Arrays.asList(Utilities.CSIATabs).contains(tableName)){
			dbSource = "IA_Migration_DB";
		}else if(Arrays.asList(Utilities.CSBUSITabs).contains(tableName)){
			dbSource = "LIVE_Migration_DB";
		}
		// Not cached, so each call returns a new connection that the caller must close.
		connection = getConnection(dbSource);
		return connection;
	}
	
	public Connection getCSXMigrationConnection()throws Exception {
		// Lazy cache used by most getters below: open on the first call, then return the same
		// object, with no check that it is still open.
		if (connection_CSTest == null) {
			connection_CSTest = getConnection("CSX_Migration_DB");
		}
		return connection_CSTest;
	}
	public Connection getCSBusiMigrationConnection()throws Exception {
		if (connection_CSBUSI == null) {
			// getCSBusiMigrationConnection, getCSSTDMigrationConnection and
			// getLIVEMigrationConnection all read LIVE_Migration_DB but cache in separate fields,
			// so each returns its own connection to the same database.
			connection_CSBUSI = getConnection("LIVE_Migration_DB");
		}
		return connection_CSBUSI;
	}	
	public Connection getCSSTDMigrationConnection()throws Exception {
		if (connection_CSSTD == null) {
			connection_CSSTD = getConnection("LIVE_Migration_DB");
		}
		return connection_CSSTD;
	}

	public Connection getEETrxMigrationConnection()throws Exception {
		if (connection_EETrxSTD == null) {
			connection_EETrxSTD = getConnection("EETrx_Migration_DB");
		}
		return connection_EETrxSTD;
	}

	public Connection getEESysMigrationConnection()throws Exception {
		// There is no null check here, so every call opens a new connection and overwrites the
		// field.
		connection_EESysSTD = getConnection("EESys_Migration_DB");
		return connection_EESysSTD;
	}
	public Connection getEEUserConnection()throws Exception {
		if (connection_EEUser == null) {
			connection_EEUser = getConnection("EEUser_Migration_DB");
		}
		return connection_EEUser;
	}

	public Connection getCSIAMigrationConnection()throws Exception {
		// Reads the same entry as getIAMigrationConnection but keeps it in a separate field, so
		// the two return different connections.
		if (connection_CS_IA == null) {
			connection_CS_IA = getConnection("IA_Migration_DB");
		}
		return connection_CS_IA;
	}

	public Connection getEEMigrationConnection()throws Exception {
		if (connection_EETest == null) {
			connection_EETest = getConnection("EE_Migration_DB");
		}
		return connection_EETest;
	}

	public Connection getEEProductionConnection()throws Exception {
		if (connection_EE == null) {
			connection_EE = getConnection("EE_Production_DB");
		}
		return connection_EE;
	}

	public Connection getCSXProductionMetaConnection()throws Exception {
		if (connection_metaCS == null) {
			connection_metaCS = getConnection("CSX_Production_metaDB");
		}
	
		return connection_metaCS;

	}

	public Connection getCSXMigrationMetaConnection()throws Exception {
		if (connection_metaCSTest == null) {
			connection_metaCSTest = getConnection("CSX_Migration_metaDB");
		}
		return connection_metaCSTest;
	}

	public Connection getIAProductionConnection()throws Exception {
		if (connection_IA == null) {
			connection_IA = getConnection("IA_Production_DB");
		}
		return connection_IA;

	}

	public Connection getIAMigrationConnection()throws Exception {
		if (connection_IATest == null) {
			connection_IATest = getConnection("IA_Migration_DB");
		}
		return connection_IATest;
	}

	public Connection getLIVEMigrationConnection()throws Exception {
		if (connection_LIVE == null) {
			connection_LIVE = getConnection("LIVE_Migration_DB");
		}
		return connection_LIVE;
	}

	public Connection getELOANMigrationConnection() throws Exception{		
		if (connection_ELOANTest == null) {
			connection_ELOANTest = getConnection("ELOAN_Migration_DB");
		}
		return connection_ELOANTest;
	
	
	}
	
	public Connection getELOANProductionConnection() throws Exception{		
		if (connection_ELOAN == null) {
			connection_ELOAN = getConnection("ELOAN_Production_DB");
		}
		return connection_ELOAN;
	}
	public Connection getCLProductionConnection()throws Exception {
		if (connection_CL == null) {
			connection_CL = getConnection("CL_Production_DB");
		}
		return connection_CL;
	}
	public Connection getCLMigrationConnection()throws Exception {
		// Opens a new connection on every call; nothing is cached.
		return getConnection("CL_Migration_DB");
	}
	public Connection getLMTSMigrationConnection()throws Exception {
		// Unlike the other cached getters, this one reopens when the held connection has been
		// closed; it reads the EESys_Migration_DB entry.
		if (connection_LMTSTest == null || connection_LMTSTest.isClosed()) {
			connection_LMTSTest = getConnection("EESys_Migration_DB");
		}
		return connection_LMTSTest;
	}
	public Connection getLMTSProductionConnection()throws Exception {
		if (connection_LMTS == null) {
			connection_LMTS = getConnection("LMTS_Production_DB");
		}
		return connection_LMTS;
	}
	
	public Connection getCASProductionConnection()throws Exception {
		if (connection_CAS == null) {
			connection_CAS = getConnection("CAS_Production_DB");
		}
		return connection_CAS;
	}

	public Connection getCASMigrationConnection()throws Exception {
		if (connection_CASTest == null) {
			connection_CASTest = getConnection("CAS_Migration_DB");
		}
		return connection_CASTest;
	}
	
	public Connection getCEMigrationConnection()throws Exception {
		if (connection_CETest == null) {
			connection_CETest = getConnection("CE_Migration_DB");
		}
		return connection_CETest;
	}
	
	public Connection getCEProductionConnection()throws Exception {
		if (connection_CE == null) {
			connection_CE = getConnection("CE_Production_DB");
		}
		return connection_CE;
	}

	
	public Connection getCASMigrationMetaConnection() throws Exception {
		if (connection_metaCASTest == null) {
			connection_metaCASTest = getConnection("CAS_Migration_metaDB");
		}
		return connection_metaCASTest;
	}

	public static void main(String[] args) throws Exception{
		
	}
}

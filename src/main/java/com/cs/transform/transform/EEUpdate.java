/*
 * Provides the EE migration and production connections and a table mapping built from the EE
 * mapping directory and EE field directory, filled by the inherited getCopyTableMapping.
 * getToTrxConnection and getToSysConnection return null.
 */
package com.cs.transform.transform;

import com.cs.transform.common.Utilities;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class EEUpdate extends Update {
	public EEUpdate(JLabel message) throws Exception {
		super(message);
	}
	
	public Connection getFromConnection() throws Exception {
		return datasource.getEEMigrationConnection();
	}
	
	public Connection getToConnection() throws Exception {
	    return datasource.getEEProductionConnection();
	}
	
	public List getTableMapping() throws Exception {
	    // The suffix is appended straight onto the Utilities path, with no separator added here.
	    File dir = new File(Utilities.getMappingDir() + "EE");
	    String eeTableDir = Utilities.getFieldDir() + "EE";
	    List tableMapping = new ArrayList();
	    this.getCopyTableMapping(dir, eeTableDir, tableMapping, "EE", null);
	    return tableMapping;
	}
	@Override
	public Connection getToTrxConnection() throws Exception {
		return null;
	}
	@Override
	public Connection getToSysConnection() throws Exception {
		return null;
	}

}

/*
 * Provides the ELOAN migration and production connections and a table mapping filled by the
 * inherited getCopyTableMapping; getToTrxConnection and getToSysConnection return null.
 */
package com.cs.transform.transform;

import com.cs.transform.common.Utilities;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class ELOANUpdate extends Update {

	public ELOANUpdate(JLabel message) throws Exception {
		super(message);
	}
	
	public Connection getFromConnection() throws Exception {
		return datasource.getELOANMigrationConnection();
	}
	
	public Connection getToConnection() throws Exception {
	    return datasource.getELOANProductionConnection();
	}
	
	public List getTableMapping() throws Exception {
	    // Mappings come from the ELOAN mapping directory, while the field directory and the tag
	    // passed to getCopyTableMapping are the EE ones.
	    File dir = new File(Utilities.getMappingDir() + "ELOAN");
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

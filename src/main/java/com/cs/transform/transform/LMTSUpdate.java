/*
 * Configures the inherited update flow for LMTS: the LMTS migration connection serves as both
 * source and system target, and there is no transaction target. Copy mappings come from the LMTS
 * mapping directory combined with the EE field definitions under the "EE" label.
 */
package com.cs.transform.transform;

import com.cs.transform.common.Utilities;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class LMTSUpdate extends Update {

	public LMTSUpdate(JLabel message) throws Exception {
		super(message);
	}


	public Connection getFromConnection() throws Exception{
		return datasource.getLMTSMigrationConnection();
	}

	public Connection getToTrxConnection() throws Exception {
		return null;
	}

	public Connection getToSysConnection() throws Exception{
		return datasource.getLMTSMigrationConnection();
	}
	
	public List getTableMapping() throws Exception {
		File dir = new File((new StringBuffer().append(Utilities
				.getMappingDir()).append("LMTS")).toString());
		String eeTableDir = (new StringBuffer().append(Utilities.getFieldDir()))
				.append("EE").toString();

		List tableMapping = new ArrayList();
		// Mappings are appended into the new list, which is returned even when nothing was added.
		getCopyTableMapping(dir, eeTableDir, tableMapping, "EE",null);
		return tableMapping;
	}
}

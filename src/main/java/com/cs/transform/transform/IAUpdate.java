/*
 * Configures the inherited update flow for IA, reading from the IA production connection into the
 * IA migration connection. Its copy mappings come from the ELOAN mapping directory combined with
 * the CSX field definitions under the "CS" label. It uses no transaction or system target
 * connection.
 */
package com.cs.transform.transform;

import com.cs.transform.common.Utilities;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class IAUpdate extends Update {

	public IAUpdate(JLabel message) throws Exception {
		super(message);
	}

	public Connection getFromConnection() throws Exception{
		return datasource.getIAProductionConnection();
	}
	public Connection getToConnection() throws Exception{
		return datasource.getIAMigrationConnection();
	}
	public void destroyRecord(){
		
	}
	
	public List getTableMapping() throws Exception {
		// Both paths are formed by appending the subfolder name directly to the configured base
		// directory.
		File dir = new File((new StringBuffer().append(Utilities
				.getMappingDir()).append("ELOAN")).toString());
		String csTableDir = (new StringBuffer().append(Utilities.getFieldDir()))
				.append("CSX").toString();

		List tableMapping = new ArrayList();
		// The final null argument is passed through as given to the inherited getCopyTableMapping.
		getCopyTableMapping(dir, csTableDir, tableMapping, "CS",null);
		return tableMapping;
	}


	public Connection getToTrxConnection() throws Exception {
		return null;
	}

	public Connection getToSysConnection() throws Exception {
		return null;
	}



}

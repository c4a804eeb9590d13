/*
 * Builds a column-mapping skeleton for IPLC_MASTER from the DB2 catalog and writes it as
 * IPLC_MASTER.xml in the mapping directory. The root names the table on both the CS and EE sides.
 * One element per catalog column follows, named after the column, with the EE type and length
 * filled in, the CS attributes left blank and Type set to 2. The file is written once with only
 * the root and again once all columns are added.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;
import com.cs.transform.common.Utilities;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetTableColumn {
	
	public static void main(String[] args) {
		DataSource ds = new DataSource();
		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;
		
		try {
			String fileName = Utilities.getMappingDir() + "IPLC_MASTER.xml";
			File f = new File(fileName);
			f.createNewFile();
			Document doc = new DocumentImpl();

			Element root = doc.createElement("root");
			
			root.setAttribute("CSCondition", "");
			root.setAttribute("CSTableName", "IPLC_MASTER");
			root.setAttribute("Condition", "");
			root.setAttribute("EETableName", "IPLC_MASTER");
			
			doc.appendChild(root);
			Utilities.writeXMLtoFile(doc, fileName);
			
			conn = ds.getEETrxMigrationConnection();

			// SYSCAT.COLUMNS is the DB2 catalog view. UPPER matches the uppercase name stored
			// there, and ORDER BY COLNAME adds the elements alphabetically. With no schema filter,
			// a table of the same name in several schemas adds its columns once per schema.
			String sql = "SELECT COLNAME,TYPENAME,LENGTH FROM SYSCAT.COLUMNS WHERE TABNAME=UPPER('IPLC_MASTER') ORDER BY COLNAME";
			
			stat = conn.createStatement();
			rs = stat.executeQuery(sql);
			
			Node root1 = doc.getDocumentElement();
			
			while (rs.next()) {
				String colName = rs.getString("COLNAME");
				String type = rs.getString("TYPENAME");
				String length = rs.getString("LENGTH");
				// The column name becomes the element name. A name that is not a valid XML name
				// makes createElement throw a DOMException, and the catch ends the run before the
				// final write.
				Element colEle = doc.createElement(colName);
				
				colEle.setAttribute("CSDataType", "");
				colEle.setAttribute("CSFieldName", "");
				colEle.setAttribute("CSLength", "");
				colEle.setAttribute("CSTableName", "");
				colEle.setAttribute("DefaultValue", "");
				colEle.setAttribute("EEDataType", type);
				colEle.setAttribute("EELength", length);
				colEle.setAttribute("MappingTable", "");
				colEle.setAttribute("Type", "2");
				
				root1.appendChild(colEle);
			}
			
			Utilities.writeXMLtoFile(doc, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Exports customer ids and their CIF numbers from the migration database into cust.xml in the XML
 * directory. It first writes a document that holds only an empty root. It then queries CUBKPME for
 * rows with fixed flag values and a non-blank CUBK000336, sorted by that column, and adds one
 * customer element per row before writing the file again. Sorting matters because a repeated CIF
 * number is detected only by comparing it with the previous row.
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

public class GetCIFNo {
	
	public static void main(String[] args) {
		DataSource ds = new DataSource();
		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;
		
		try {
			String fileName = Utilities.getXMLDir() + "cust.xml";
			File f = new File(fileName);
			f.createNewFile();
			Document doc = new DocumentImpl();

			Element root = doc.createElement("root");
			
			doc.appendChild(root);
			// This first write leaves a file with an empty root on disk; if the query below fails,
			// the catch skips the final write and that empty file remains.
			Utilities.writeXMLtoFile(doc, fileName);
			
			conn = ds.getCSBusiMigrationConnection();

			String sql = "SELECT CUBK000001 CUST_ID, CUBK000336 CIF_NO FROM CUBKPME WHERE CUBK000002='2' AND CUBK000003='1' AND C_SYS_PMEH = 'M' AND CUBK000336<>'' AND CUBK000336 <> ' ' AND CUBK000336 IS NOT NULL ORDER BY CUBK000336";
			
			stat = conn.createStatement();
			rs = stat.executeQuery(sql);
			
			Node root1 = doc.getDocumentElement();
			
			int num = 0;
			String strCifNo = "";
			while (rs.next()) {
				String custId = rs.getString("CUST_ID");
				String cifNo = rs.getString("CIF_NO");
				// The query excludes null CIF numbers, so equals is never called on null. Example:
				// CIFs A, A, A, B, B become A, A+0, A+1, B, B+2, because num is never reset when
				// the CIF changes.
				if (cifNo.equals(strCifNo)) {
					cifNo += "+" + String.valueOf(num++);
				} else {
					strCifNo = cifNo;
				}

				Element colEle = doc.createElement("customer");
				colEle.setAttribute("CIF_NO", cifNo);
				Utilities.setNodeValue(doc, colEle, custId);
				root1.appendChild(colEle);
			}
			
			Utilities.writeXMLtoFile(doc, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

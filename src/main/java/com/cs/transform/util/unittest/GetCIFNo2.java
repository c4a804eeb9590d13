/*
 * Builds the same cust.xml export as the sorted CIF query, but only for the fixed list of customer
 * ids in custID. For each id it queries CUBKPME for rows with that CUBK000001 and C_SYS_PMEH 'M',
 * then appends a customer element with the CIF number as an attribute and the customer id as text.
 * All ids share one DOM document. It is written once with an empty root before the queries and
 * again after the last id.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;
import com.cs.transform.common.Utilities;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetCIFNo2 {
	/**
	 * The array order sets the order of the customer elements in the output; an id with no
	 * matching row adds nothing.
	 */
	static String[] custID = { "WIRAPEPLASTI", "WIJAYPRIMABA",
			"WIJAYAKARYA", "TUNASBARULAM", "TJAKRINDOMAS", "TITANMININEN",
			"TEMBADJAJASA", "SISKEANEKAIN", "SINARCONTINE", "SERAGSERASPE",
			"SEPANBAUTSEJ", "SEMESMAKMUBE", "SARASANUGEMA", "SAPROTAUTAMA",
			"SADIKNIAGAMA", "REKAYAINDUST", "RAGAMLOGAM", "PURANUSAPERS",
			"PURABARUTAMA", "PRIMISSIMA", "PISMAGARMEIN", "PETROENERGIN",
			"NINDYAKARYA", "MUTUGADINGTE", "MULTIKARYAE1", "MULIAJEFADIN",
			"MULIAINTISEM", "METALAGUNGAB", "MEROKTETAPJA", "MASTEJAYAGIN",
			"MASPION", "MANDIRIABADI", "LASERMETALMA", "KRAKATENGINE",
			"KRAKATASTEEL", "KINGSUMETALI", "KHARIINTERPR", "KENCASUKSEIN",
			"KARYAUTAMAME", "KARYAMEGAKEN", "KARUNGEMAS", "JAVAPACIFIC",
			"JASOLAGADIN1", "INTISUBAJASA", "INDUSKERETAP", "INDRAERAMUL1",
			"INDOPERKMAND", "INDALSTEELPI", "INCAPALTINUT", "HWALIENSTEEL",
			"HUDETRINDONI", "GUNUNRAJAPAK", "GRESICIPTASE", "GOLDENFLOWER",
			"GATRAMAPAN", "FAJARMASMURN", "ENERGINDONES", "DAYAMANUNGGA",
			"CITRABARUSTE", "CENTURMETALI", "BUDISEMESAT", "BUDIACIDJAYA",
			"BATAMTEXTIIN", "BAJAINERAPRI", "APACINTICORP", "ANUGRALDHIPE",
			"ANAKJBAPAKSE", "AMARTAKARYA", "ALUMILIGHTME", "AGROFNUSARAY",
			"ADHIKARYA", "ADABALAMELE1", "ABMINVESTAMA", "ABADIJAYAMA1",
			"AANG" };

	HashMap<String, String> custMap = new HashMap<String, String>();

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
			Utilities.writeXMLtoFile(doc, fileName);
			
			conn = ds.getCSBusiMigrationConnection();
			String sql;
			for(String userId : custID) {
				// Each id is placed literally inside the quoted SQL literal, so the query text
				// changes on every pass and a new Statement is created for each id.
				sql = "SELECT CUBK000001 CUST_ID, CUBK000336 CIF_NO FROM CUBKPME WHERE CUBK000001='"+userId+"' and C_SYS_PMEH='M' ";
				stat = conn.createStatement();
				rs = stat.executeQuery(sql);
				
				Node root1 = doc.getDocumentElement();
				
				// num and strCifNo restart for each id, so suffixes count only within one id's
				// rows. Example: an id returning CIF X twice gives X, then X+0. There is no ORDER
				// BY, so a repeat is caught only when it comes right after the same value.
				int num = 0;
				String strCifNo = "";
				while (rs.next()) {
					String custId = rs.getString("CUST_ID");
					String cifNo = rs.getString("CIF_NO");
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
				
			}
			// This is the only write after the loop; if any query throws, the catch skips it and
			// cust.xml keeps just the empty root written earlier.
			Utilities.writeXMLtoFile(doc, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

// Stand-in for the maker's framework class com.cs.core.dao.DAOExec; only executeBatch is called.
package com.cs.core.dao;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.cs.transform.common.Utilities;

public class DAOExec {

	/**
	 * Runs the text of every SQL element of the document as one batch in one transaction, on the data
	 * source named by the C_DS_ID child of the root.
	 */
	public void executeBatch(Document dom) throws Exception {
		List<String> sqls = new ArrayList<String>();
		NodeList sqlList = dom.getElementsByTagName("SQL");
		for (int i = 0; i < sqlList.getLength(); i++) {
			String sql = sqlList.item(i).getTextContent().trim();
			if (sql.length() > 0)
				sqls.add(sql);
		}
		if (sqls.isEmpty())
			return;
		String dsId = Utilities.getNodeValue(Utilities.findChildNode("C_DS_ID", dom.getDocumentElement()), true);
		Connection conn = DSManager.getConnection(dsId);
		try {
			conn.setAutoCommit(false);
			Statement stat = conn.createStatement();
			for (String sql : sqls)
				stat.addBatch(sql);
			stat.executeBatch();
			stat.close();
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
		}
	}
}

package com.cs.transform.transform;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.cs.transform.TestEnv;

/**
 * Test support for EE Data Migration: the text of Mapping/EE files in the layout
 * AutoGenerateFieldMapping writes, and the rows of a data source.
 */
public final class EeFiles {

	private EeFiles() {
	}

	/** A mapping file's root: its attributes, then the field elements. */
	public static String mapping(String attrs, String... fields) {
		return "<root CSCondition=\"\" Condition=\"\" Action=\"I\" NextStep=\"\" " + attrs + ">"
				+ String.join("", fields) + "</root>";
	}

	/** A field element: Type 1 (CSFieldName = src), 2 (DefaultValue = src) or 3 (src = Method element). */
	public static String field(String name, int type, String src, String eeType, String mappingTable) {
		return "<" + name + " Type=\"" + type + "\" CSFieldName=\"" + (type == 1 ? src : "") + "\" DefaultValue=\""
				+ (type == 2 ? src : "") + "\" EEDataType=\"" + eeType + "\" EELength=\"64\" MappingTable=\""
				+ mappingTable + "\">" + (type == 3 ? src : "") + "</" + name + ">";
	}

	/** Rows of the query, each as a "|"-joined text of its columns. */
	public static List<String> rows(String ds, String query) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = TestEnv.connection(ds); ResultSet rs = c.createStatement().executeQuery(query)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 1; i <= n; i++) {
					sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(sb.toString());
			}
		}
		return rows;
	}
}

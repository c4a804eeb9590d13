/*
 * Builds Mapping/EE file text for tests, a root element holding field elements.
 */
package com.cs.transform.transform;

/**
 * Test support for EE Data Migration: the text of Mapping/EE files in the layout
 * AutoGenerateFieldMapping writes.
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
		// Only the attribute that matches the type gets src, and type 3 puts src in the element
		// body instead. For example, field("N1", 1, "N1", "DECIMAL", "T7M_N1") gives
		// CSFieldName="N1" and DefaultValue="", and every field gets EELength="64".
		return "<" + name + " Type=\"" + type + "\" CSFieldName=\"" + (type == 1 ? src : "") + "\" DefaultValue=\""
				+ (type == 2 ? src : "") + "\" EEDataType=\"" + eeType + "\" EELength=\"64\" MappingTable=\""
				+ mappingTable + "\">" + (type == 3 ? src : "") + "</" + name + ">";
	}
}

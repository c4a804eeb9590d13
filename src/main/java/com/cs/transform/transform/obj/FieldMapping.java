/*
 * Turns one column mapping into the source-column list of a SQL select. The mapping type picks the
 * path: type 1 qualifies the comma-separated fromField names with fromTable, and type 3 walks the
 * stored method XML element and collects the table.field pairs of its parameters. For type 3,
 * getFromFiledSql calls getElementFiled, which recurses through getMothedE for nested methods.
 * Every other field is a plain value set and read by callers.
 */
package com.cs.transform.transform.obj;

import com.cs.transform.common.Utilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FieldMapping {

	private String fromTable;

	private String fromField;

	private String toField;

	private int fromDataType;

	private int toDataType;

	private int fromDataLength;
	
	private int toDataLength;
	
	/**
	 * Only 1 (plain field mapping) and 3 (method mapping) produce SQL in getFromFiledSql; any
	 * other value yields an empty string.
	 */
	private int mappingType;
	
	private String interpreterName;
	
	private String defaultValue;

	// 每个Filed的表达式
	private Element method = null;

	private String[] PME_ACC_FIELDS = { "CUBK000101", "CUBK000102",
			"CUBK000356", "CUBK000103", "CUBK000104", "CUBK000105",
			"CUBK000167", "CUBK000168", "CUBK000169", "CUBK000170",
			"CUBK000171" };

	/**
	 * Example for type 1 with fromTable "T": fromField "A" gives "T.A", and "A,X.B" gives
	 * "T.A,X.B", because names that already contain a dot keep their own qualifier. An empty
	 * fromField gives "".
	 */
	public String getFromFiledSql() {
		StringBuffer sb = new StringBuffer();
		// 1 = field mapping
		if (mappingType == 1) {
			if (Utilities.isNotEmpty(fromField)) {
				// 1.fromField return multiple fields
				if (fromField.contains(",")) {
					// split drops trailing empty entries, so "A," gives just "T.A"; an inner empty
					// entry such as "A,,B" still emits a bare "T.".
					String[] strs = fromField.split(",");

					for (String str : strs) {
						// 2.deal fields like (EEVNT00DUDN.DATA1,EEVNT00DUDN.DATA2...)
						if (str.contains(".")) {
							sb.append(str).append(",");
						} else {
							// 3.deal fields like (DATA1.DATA2...)
							sb.append(fromTable);
							sb.append(".");
							sb.append(str).append(",");
						}
					}
					// Each entry leaves a trailing comma, and this strips the last one.
					sb.deleteCharAt(sb.length() - 1);

				} else {
					// 4.from field return one field
					sb.append(fromTable);
					sb.append(".");
					sb.append(fromField);
				}
				
			}
		// 3 = method mapping
		} else if (mappingType == 3) {
			// For type 3 the method XML is read instead of fromField; a null method element gives
			// "".
			String value = getElementFiled(method);
			int lens = value.length();
			if(lens > 0){
				// getElementFiled ends every pair with a comma, so the last character is dropped:
				// "T.A,T.B," becomes "T.A,T.B".
				sb.append(value.substring(0,lens-1));
			}			
		}

		return sb.toString();
	}

	/**
	 * Scans only the direct child elements of the method element. Type 1 children add
	 * "CSTableName.CSFieldName,", type 3 children recurse into a nested method, and other types
	 * are ignored. The result keeps a trailing comma for the caller to trim.
	 */
	private String getElementFiled(Element eMethod) {

		if (eMethod == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();

		// get all para
		NodeList nl = eMethod.getChildNodes();
		int lens = nl.getLength();
		for (int i = 0; i < lens; i++) {
			Node nd = nl.item(i);
			if (nd instanceof Element) {
				Element el = (Element) nd;

				// A missing or non-numeric Type attribute makes parseInt throw
				// NumberFormatException, which stops the whole scan.
				int type = Integer.parseInt(el.getAttribute("Type"));
				if (type == 1) {
					String strFromTable = el.getAttribute("CSTableName");
					String strFromField = el.getAttribute("CSFieldName");
					// A parameter with no field name adds nothing, even when it has a table name.
					if( Utilities.isNotEmpty(strFromField)){
						sb.append(strFromTable);
						sb.append(".");
						sb.append(strFromField);
						sb.append(",");
					}
									
				}
				if (type == 3) {

					// Get the childeElement of gtpMethod
					String value = getElementFiled(getMothedE(el));
					sb.append(value);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * getElementsByTagName searches all descendants in document order and the loop keeps the last
	 * match, so the deepest or latest "Method" under el wins. With no match it returns null, which
	 * getElementFiled turns into "".
	 */
	private Element getMothedE(Element el) {
		if (el == null)
			return null;
		Element eMethod = null;

		// Get all of the methods
		NodeList nl = el.getElementsByTagName("Method");
		int lens = nl.getLength();
		for (int i = 0; i < lens; i++) {
			Node nd = nl.item(i);
			if (nd instanceof Element) {
				eMethod = (Element) nd;
			}
		}

		return eMethod;
	}

	
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getFromDataLength() {
		return fromDataLength;
	}

	public void setFromDataLength(int fromDataLength) {
		this.fromDataLength = fromDataLength;
	}

	public int getFromDataType() {
		return fromDataType;
	}

	public void setFromDataType(int fromDataType) {
		this.fromDataType = fromDataType;
	}

	public String getFromField() {
		return fromField;
	}

	public void setFromField(String fromField) {
		this.fromField = fromField;
	}

	public String getFromTable() {
		return fromTable;
	}

	public void setFromTable(String fromTable) {
		this.fromTable = fromTable;
	}

	public String getInterpreterName() {
		return interpreterName;
	}

	public void setInterpreterName(String interpreterName) {
		this.interpreterName = interpreterName;
	}

	public int getMappingType() {
		return mappingType;
	}

	public void setMappingType(int mappingType) {
		this.mappingType = mappingType;
	}

	public int getToDataLength() {
		return toDataLength;
	}

	public void setToDataLength(int toDataLength) {
		this.toDataLength = toDataLength;
	}

	public int getToDataType() {
		return toDataType;
	}

	public void setToDataType(int toDataType) {
		this.toDataType = toDataType;
	}

	public String getToField() {
		return toField;
	}

	public void setToField(String toField) {
		this.toField = toField;
	}

	/**
	 * Needed only for mapping type 3; getFromFiledSql reads this element to build the column list.
	 */
	public void setMethod(Element method) {
		this.method = method;
	}

	public Element getMethod() {
		return method;
	}

}

// Stand-in for the maker's framework class com.cs.eximap.utility.CSSQLStatement: an INSERT or UPDATE built
// from fields and a WHERE clause, all values bound as parameters. Run by com.cs.core.utility.CSEEDAOHelper.
package com.cs.eximap.utility;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class CSSQLStatement {

	public static final int I_SQL_TYPE_INSERT = 1;
	public static final int I_SQL_TYPE_UPDATE = 2;

	private int sqlType;
	private String tableName;
	private String dsId;
	private List<String> fieldNames = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();
	private List<Integer> types = new ArrayList<Integer>();
	private String clause = "";

	public CSSQLStatement(int sqlType, String tableName, String dsId) {
		this.sqlType = sqlType;
		this.tableName = tableName;
		this.dsId = dsId;
	}

	public void addField(String fieldName, Object value, int sqlType) {
		fieldNames.add(fieldName);
		values.add(value);
		types.add(sqlType);
	}

	/** clause is the WHERE text with one ? per key value; used by UPDATE only. */
	public void setClause(String clause, String[] keyValues, Integer[] keyTypes) {
		this.clause = clause;
		for (int i = 0; i < keyValues.length; i++) {
			values.add(keyValues[i]);
			types.add(keyTypes[i]);
		}
	}

	public String getDsId() {
		return dsId;
	}

	public String getSql() {
		StringBuilder sb = new StringBuilder();
		if (sqlType == I_SQL_TYPE_INSERT) {
			StringBuilder marks = new StringBuilder();
			sb.append("INSERT INTO ").append(tableName).append(" (");
			for (int i = 0; i < fieldNames.size(); i++) {
				if (i > 0) {
					sb.append(",");
					marks.append(",");
				}
				sb.append(fieldNames.get(i));
				marks.append("?");
			}
			sb.append(") VALUES (").append(marks).append(")");
		} else {
			sb.append("UPDATE ").append(tableName).append(" SET ");
			for (int i = 0; i < fieldNames.size(); i++) {
				if (i > 0)
					sb.append(",");
				sb.append(fieldNames.get(i)).append(" = ?");
			}
			sb.append(" ").append(clause);
		}
		return sb.toString();
	}

	/** Binds the field values, then (UPDATE) the key values, in the order of getSql's ? marks. */
	public void bindValues(PreparedStatement ps) throws Exception {
		int count = sqlType == I_SQL_TYPE_INSERT ? fieldNames.size() : values.size();
		for (int i = 0; i < count; i++) {
			int type = types.get(i);
			Object value = convert(values.get(i), type);
			if (value == null)
				ps.setNull(i + 1, type);
			else
				ps.setObject(i + 1, value, type);
		}
	}

	/** Turns a value (often text) into the Java type of the given java.sql.Types; empty text is null. */
	private static Object convert(Object value, int type) {
		if (value == null)
			return null;
		String str = value.toString();
		if (type != Types.VARCHAR && type != Types.CLOB && str.trim().length() == 0)
			return null;
		switch (type) {
		case Types.DECIMAL:
			return value instanceof BigDecimal ? value : new BigDecimal(str.trim());
		case Types.DOUBLE:
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(str.trim());
		case Types.DATE:
			if (value instanceof java.util.Date)
				return new java.sql.Date(((java.util.Date) value).getTime());
			str = str.trim();
			return java.sql.Date.valueOf(str.length() > 10 ? str.substring(0, 10) : str);
		case Types.TIMESTAMP:
			if (value instanceof java.util.Date)
				return new Timestamp(((java.util.Date) value).getTime());
			str = str.trim();
			return str.length() == 10 ? Timestamp.valueOf(str + " 00:00:00") : Timestamp.valueOf(str);
		default:
			return str;
		}
	}
}

/*
 * Takes row maps off a list one at a time and inserts each into the target table described by a
 * TableMapping, on the target transaction connection. run keeps calling processResult until the
 * list is empty; each row goes to insertRecord, which builds the INSERT text with getInsertSQL and
 * binds one value per mapped column through setFieldValue. A column's value comes from the row
 * map, a fixed default, or a Method element evaluated by methodValue through MethodTools.
 * setFieldValue also copies each bound value into params, so getPreparedSQL can log the SQL with
 * those values filled in when an insert fails.
 */
package com.cs.transform.transform.process;

import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.MethodTools;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.util.DBConvertUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IA2ELOANUpdateProcess implements Runnable {
	private List<HashMap<String, String>> sourceList = new ArrayList<HashMap<String, String>>();
	private TableMapping mapping = null;
	protected Object[] params;
	protected Connection toTrxConnection = null;
	protected Connection fromConnection = null;
	ProcessInfo4Log logInfo = null;

	public IA2ELOANUpdateProcess(List<HashMap<String, String>> sourceList,
			TableMapping mapping, Object[] params, Connection toTrxConnection,
			Connection fromConnection, ProcessInfo4Log logInfo) {
		this.sourceList = sourceList;
		this.mapping = mapping;
		this.params = params;
		this.toTrxConnection = toTrxConnection;
		this.fromConnection = fromConnection;
		this.logInfo = logInfo;
	}

	public void run() {
		try {
			boolean needRun = true;
			while (needRun) {
				needRun = processResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false only when the list has no row left; a row that fails to insert still returns
	 * true, so one bad row does not stop the worker.
	 */
	public boolean processResult() throws Exception {
		boolean over = true;
		HashMap<String, String> map = null;
		try {
			try {
				// ArrayList.remove(0) on an empty list throws IndexOutOfBoundsException, and that
				// exception is the signal that the list is drained.
				map = sourceList.remove(0);
			} catch (Exception e1) {
				return false;
			}
			this.insertRecord(map, mapping);
			over = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return over;
	}

	public void insertRecord(HashMap<String, String> map, TableMapping mapping)
			throws Exception {
		StringBuffer logBuilder = new StringBuffer("Process Record: ");
		// The record is counted as attempted before any check, so a mapping with no fields still
		// counts it; the success count is only raised after executeUpdate returns.
		this.logInfo.calculateAllRecord(mapping);
		List fieldMappings = mapping.getFieldMapping();
		String sFromTable = mapping.getFromTableName();
		String sToTable = mapping.getToTableName();
		String sFromField = null;
		String sToField = null;
		int iFildSize = fieldMappings == null ? 0 : fieldMappings.size();
		if (iFildSize <= 0)
			return;
		PreparedStatement pStatement = null;
		String insertSQL = null;
		insertSQL = getInsertSQL(mapping);
		// Preparing happens outside the try, so a prepare failure goes up to processResult and is
		// not written to the migration error log.
		pStatement = this.toTrxConnection.prepareStatement(insertSQL);
		// Sized to every mapping, including those skipped for a blank target column, so unused
		// trailing slots stay null; setFieldValue fills slot count - 1.
		this.params = new Object[fieldMappings.size()];
		try {
			// 向目标数据库的表中保存相应记录
			FieldMapping fieldMapping = null;
			// Placeholder index, advanced only for mappings with a target column, in the same
			// order getInsertSQL emits its question marks.
			int count = 1;
			for (int i = 0; i < iFildSize; i++) {
				fieldMapping = (FieldMapping) fieldMappings.get(i);
				sToField = fieldMapping.getToField();
				if (sToField == null || sToField.trim().equals(""))
					continue;
				int mappingType = fieldMapping.getMappingType();
				Object fieldValue = null;
				sFromField = fieldMapping.getFromField();
				if (mappingType == 1) {
					try {
						fieldValue = map.get(fieldMapping
								.getFromField());
					} catch (Exception e) {
						fieldValue = "";
					}
				} else {
					if (mappingType == 2) {
						fieldValue = fieldMapping.getDefaultValue();
					} else {
						// All workers of a table read the same Method DOM node; DOM reads are not thread-safe.
						synchronized (mapping) {
							fieldValue = methodValue(map, fieldMapping.getMethod());
						}
					}
				}
				setFieldValue(pStatement, count++, fieldValue, fieldMapping);
				// getTabKey maps a target table name to its key columns; only those columns are
				// added to the log line, e.g. "Process Record: ID = 7, ".
				if (((ArrayList) TableMapping.getTabKey().get(sToTable))
						.contains(sToField)) {
					// 生成log的关键值
					logBuilder.append(sToField).append(" = ")
							.append(fieldValue).append(", ");
				}
			}
			// 删除日志的最后一个","号
			logBuilder.deleteCharAt(logBuilder.length() - 2);

			pStatement.executeUpdate();
			Utilities.writeProcInfo(logBuilder.toString());
			logInfo.calculateSuccRecord(mapping);
		} catch (Exception e) {
			// params holds only the values bound before the failure, so later placeholders keep
			// their question mark or show null.
			Utilities.WriteLog(e.getMessage(), getPreparedSQL(insertSQL, params));
			Utilities.writeInfo("Migration Data Error, the revelant key: "
					+ logBuilder.toString().replaceAll("Process Record:", "")
					+ "\n");
			e.printStackTrace();
		} finally {
			if (pStatement != null) {
				try {
					pStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the primary-key column names of the target table from the Oracle dictionary views,
	 * sorted by name; a SQL error is printed and an empty or partial list is returned.
	 */
	private List<String> getTableKeyForLog(TableMapping tableMapping)
			throws Exception {
		PreparedStatement primaryKeyStat = null;
		ResultSet primaryKeyResult = null;
		List<String> list = new ArrayList<String>();
		try {
			StringBuffer querySql = new StringBuffer("SELECT cols.column_name ");
			querySql.append("FROM all_constraints cons, all_cons_columns cols")
					.append(" WHERE cols.table_name = ?")
					.append(" AND cons.constraint_type = 'P'").append(
							" AND cons.constraint_name = cols.constraint_name")
					.append(" ORDER BY cols.column_name");
			primaryKeyStat = this.toTrxConnection.prepareStatement(querySql.toString());
			primaryKeyStat.setString(1, tableMapping.getToTableName());
			primaryKeyResult = primaryKeyStat.executeQuery();
			while (primaryKeyResult.next()) {
				String keyColumn = primaryKeyResult.getString("column_name");
				list.add(keyColumn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (primaryKeyResult != null) {
				try {
					primaryKeyResult.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (primaryKeyStat != null) {
				try {
					primaryKeyStat.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Lists only mappings with a non-empty target column, e.g. targets A, blank, B give "INSERT
	 * INTO T(A,B) VALUES(?,?)".
	 */
	public String getInsertSQL(TableMapping mapping) {
		List fieldMappings = mapping.getFieldMapping();
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(mapping.getToTableName());
		sb.append("(");

		StringBuffer values = new StringBuffer("(");
		String sToField = "";
		int iMapSize = fieldMappings.size();
		int count = 1;
		for (int i = 0; i < iMapSize; i++) {
			FieldMapping fieldMapping = (FieldMapping) fieldMappings.get(i);
			sToField = fieldMapping.getToField();
			if (Utilities.isEmpty(sToField))
			{
				continue;
			}
			if (count != 1) {
				sb.append(",");
				values.append(",");
			}
			sb.append(sToField);
			values.append("?");
			count++;
		}
		sb.append(")");
		values.append(")");
		sb.append(" VALUES");
		sb.append(values);
		return sb.toString();
	}

	/*
	 * 处理Element类的Method方法，并返回执行结果
	 */
	public String methodValue(HashMap<String, String> map, Element eMethod)
			throws Exception {
		// A field with no Method element evaluates to the empty string.
		if (eMethod == null)
			return "";

		// 得到方法名
		String className = eMethod.getAttribute("Name");
		// 得到参数
		NodeList nl = eMethod.getChildNodes();
		int lens = nl.getLength();
		ArrayList al = new ArrayList();
		for (int i = 0; i < lens; i++) {
			Object fieldValue = "";
			Node nd = nl.item(i);
			if (nd instanceof Element) {
				Element el = (Element) nd;
				// 得到类型
				int type = Integer.parseInt(el.getAttribute("Type"));
				if (type == 1) {
					fieldValue = map.get(el.getAttribute("CSFieldName"));
				} else if (type == 2) {
					fieldValue = el.getAttribute("Value");
				} else if (type == 3) {
					fieldValue = methodValue(map, getMothedE(el));
				}

				// Only element children become arguments, so whitespace text nodes do not shift
				// argument positions.
				al.add(fieldValue);
			}
		} // for

		MethodTools mts = MethodTools.getInstants();
		String methodValue = mts.methodValue(className, al);

		return methodValue;
	}

	/*
	 * 获得可执行的Methods值
	 */
	public Element getMothedE(Element el) {
		if (el == null)
			return null;

		Element eMethod = null;
		// getElementsByTagName searches all descendants in document order, and the loop keeps the
		// last Method found.
		NodeList nl = el.getElementsByTagName("Method");
		int lens = nl.getLength();
		for (int i = 0; i < lens; i++) {
			Node nd = nl.item(i);
			if (nd instanceof Element)
				eMethod = (Element) nd;
		}

		return eMethod;
	}

	public void setFieldValue(PreparedStatement statement, int i,
			Object fieldValue, FieldMapping fieldMapping) throws SQLException {
		DBConvertUtil db = new DBConvertUtil();
		int toDataType = fieldMapping.getToDataType();
		if (fieldValue == null) {
			// A null value is bound as SQL NULL of the target type and logged as an empty quoted
			// string.
			statement.setNull(i, toDataType);
			params[i - 1] = "";
			return;
		}

		Object objValue = fieldValue;
		objValue = checkValueLens(objValue, fieldMapping);

		String sValue = null;
		BigDecimal bigDeci = null;
		int iValue = 0;
		double douValue = 0.0d;
		Date cValue = null;
		Time tValue = null;
		Timestamp stamp = null;

		int lens = 0;
		String strFieldValue = null;

		switch (toDataType) {
		case Types.CHAR:
		case Types.VARCHAR:
			sValue = String.valueOf(objValue);
			statement.setString(i, sValue);
			params[i - 1] = sValue;
			break;

		case Types.INTEGER:
			// An empty string becomes 0 before parsing; any other non-numeric text makes parseInt
			// throw and the row fails.
			if ("".equalsIgnoreCase(objValue.toString()))
				objValue = "0";

			iValue = Integer.parseInt(String.valueOf(objValue));
			statement.setInt(i, iValue);
			params[i - 1] = new Integer(iValue);
			break;

		case Types.DECIMAL:
			bigDeci = db.getBigDecimal(fieldMapping.getToField(),
					String.valueOf(objValue));
			statement.setBigDecimal(i, bigDeci);
			params[i - 1] = bigDeci;
			break;

		case Types.DOUBLE:
		case Types.FLOAT:

			// Empty or single-space text is treated as 0.
			if ("".equalsIgnoreCase(objValue.toString())
					|| " ".equalsIgnoreCase(objValue.toString()))
				objValue = "0";

			douValue = Double.parseDouble(String.valueOf(objValue));
			statement.setDouble(i, douValue);
			params[i - 1] = new Double(String.valueOf(objValue));
			break;

		case Types.DATE:
			strFieldValue = objValue.toString();
			lens = strFieldValue.length();
			// Text longer than 9 characters is cut to its first 10, so "yyyy-mm-dd hh:mm:ss" keeps
			// only the date part that Date.valueOf accepts.
			if (lens > 9) {
				objValue = strFieldValue.substring(0, 10);
			}
			if (lens == 0) {
				statement.setNull(i, toDataType);
				params[i - 1] = "";
				break;
			}

			cValue = Date.valueOf(objValue.toString());
			statement.setDate(i, cValue);
			params[i - 1] = cValue;
			break;
		case Types.TIME:
			strFieldValue = objValue.toString();
			lens = strFieldValue.length();
			// Text longer than 11 characters keeps what follows index 11, dropping a "yyyy-mm-dd "
			// prefix so Time.valueOf gets "hh:mm:ss".
			if (lens > 11) {
				objValue = strFieldValue.substring(11);
			}
			tValue = Time.valueOf(objValue.toString());
			statement.setTime(i, tValue);
			params[i - 1] = tValue;
			break;
		case Types.TIMESTAMP:
			stamp = db.getTimestamp(String.valueOf(objValue));
			statement.setTimestamp(i, stamp);
			// Stored as a string, so getPreparedSQL prints the timestamp quoted.
			params[i - 1] = stamp.toString();
			break;
		default:
			statement.setObject(i, objValue);
			params[i - 1] = objValue;
			break;
		}
	}

	public Object checkValueLens(Object fieldValue, FieldMapping fieldMapping) {

		Object obj = fieldValue;

		return obj;
	}

	/**
	 * 
	 * @param sql
	 *            组装参数以后的SQL语句模板
	 * @param params
	 *            SQL语句组装的参数值数组
	 * @return 返回最终的SQL语句
	 */
	public String getPreparedSQL(String sql, Object[] params) {
		int paramNum = 0;
		if (params != null)
			paramNum = params.length;
		if (1 > paramNum)
			return sql;

		StringBuffer sb = new StringBuffer();
		// The -1 limit keeps trailing empty pieces, so n placeholders always give n + 1 pieces.
		String[] subSQL = sql.split("\\?", -1);
		// Substitutes no more values than there are placeholders; e.g. "VALUES(?,?)" with {"x", 5}
		// becomes "VALUES( 'x', 5)".
		int bindNum = Math.min(paramNum, subSQL.length - 1);
		for (int i = 0; i < bindNum; i++) {
			// java.sql.Date values are written as TO_DATE calls, strings in single quotes, and
			// anything else as its string form, null printing as null.
			if (params[i] instanceof Date) {
				sb.append(subSQL[i]).append(" ").append(
						dateUtil2SQL((java.util.Date) params[i]));
			} else if (params[i] instanceof String) {
				sb.append(subSQL[i]).append(" '").append(params[i]).append("'");
			} else {
				sb.append(subSQL[i]).append(" ").append(
						String.valueOf(params[i]));
			}
		}
		if (subSQL.length > bindNum) {
			sb.append(subSQL[subSQL.length - 1]);
		}
		return sb.toString();
	}

	private String dateUtil2SQL(java.util.Date date) {
		// Only the day is kept; any time part of the date is lost in the logged SQL.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		sb.append("TO_DATE('").append(sdf.format(date)).append(
				"','yyyy-MM-dd')");
		return sb.toString();
	}
}

/*
 * Drains a list of source rows, each a map from source column name to string value, and writes
 * each row as one INSERT into the target table that a TableMapping names, over the transaction
 * connection. run keeps calling processResult, which removes the head row and sends it to
 * insertRecord for action "A" or an empty action, or to updateRecord for "E". Both build the same
 * INSERT template through getInsertSQL, compute each column value from a source column (optionally
 * translated through interpreterMap), a default, or a Method element, and bind it with
 * setFieldValue. setFieldValue also fills the params array, rebuilt for each record, so that
 * getPreparedSQL can print the statement with literal values.
 */
package com.cs.transform.transform.process;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.MethodTools;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.util.CSX2EEUpdateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * CS批量导入
 *
 */
public class CS2EEUpdateProcess implements Runnable {

	/** sourceList */
	private List<HashMap<String, String>> sourceList = new ArrayList<HashMap<String, String>>();

	/** mapping */
	private TableMapping mapping = null;

	/** 参数 */
	protected Object[] params;

	/** 到系统数据库的连接 */
	protected Connection toSysConnection = null;

	/** 到交易数据库的连接 */
	protected Connection toTrxConnection = null;

	/**
	 * Counts rows for the mapping: calculateAllRecord runs before any work on a record, and
	 * calculateSuccRecord runs only after its insert succeeds.
	 */
	ProcessInfo4Log logInfo = null;

	CSX2EEUpdateUtil cs2EEUtil = null;

	/**
	 * Maps an interpreter name to a Map from a source string value to its converted value;
	 * fieldConvert reads it.
	 */
	Map interpreterMap = null;

	/**
	 * @param sourceList
	 * @param mapping
	 * @param objects
	 * @param toSysConnection
	 * @param toTrxConnection
	 * @param logInfo
	 * @param cs2EEUtil
	 * @param interpreterMap
	 */
	public CS2EEUpdateProcess(List<HashMap<String, String>> sourceList, TableMapping mapping, Object[] objects,
	        Connection toSysConnection, Connection toTrxConnection, ProcessInfo4Log logInfo, CSX2EEUpdateUtil cs2EEUtil,
	        Map interpreterMap) {
		// The list is kept by reference, so the rows removed by processResult disappear from the
		// caller's list too.
		this.sourceList = sourceList;
		this.mapping = mapping;
		params = objects;
		this.toSysConnection = toSysConnection;
		this.toTrxConnection = toTrxConnection;
		this.logInfo = logInfo;
		this.cs2EEUtil = cs2EEUtil;
		this.interpreterMap = interpreterMap;

	}

	@SuppressWarnings("static-access")
	public void run() {

		try {
			// The loop ends only when processResult returns false, on an empty list or on an
			// exception escaping the record methods; insertRecord and updateRecord catch their own
			// failures, so a bad record is logged and the loop goes on.
			boolean needRun = true;
			do {
				needRun = processResult();
			} while (needRun);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取出一条记录并按动作处理，无记录或出错时返回false
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean processResult() throws Exception {

		boolean needRun = false;
		try {
			HashMap<String, String> map = null;
			try {
				// remove(0) on an empty list throws IndexOutOfBoundsException, which serves here
				// as the end-of-data signal.
				map = sourceList.remove(0);
			} catch (Exception e) {
				needRun = false;
				return needRun;
			}

			String strAction = mapping.getAction();

			// A mapping with no action is treated as an insert.
			if(StringUtil.isEmpty(strAction)){
				strAction = "A";
			}
			if (StringUtil.isNotEmpty(strAction) && "A".equals(strAction)) {

				insertRecord(map, mapping);
			}

			// Any other action code consumes the row without writing anything and still returns
			// true.
			if (StringUtil.isNotEmpty(strAction) && "E".equals(strAction)) {

				updateRecord(map, mapping);
			}

		} catch (Exception e) {
			needRun = false;
			return needRun;
		}
		return true;

	}

	/**
	 * 根据映射信息 插入从CS系统查询出的对应记录
	 * 
	 * @param mapping
	 *            数据库配置内容
	 * @throws SQLException
	 */
	public synchronized void insertRecord(HashMap<String, String> map, TableMapping mapping) throws SQLException {

		StringBuffer logBuilder = new StringBuffer("Process Record: "); // 把处理过的记录的主键输出到日志

		logInfo.calculateAllRecord(mapping);// 增加总处理数

		List fieldMappings = mapping.getFieldMapping();
		// The result is discarded.
		mapping.getFromTableName();
		String sToTable = mapping.getToTableName();
		if (fieldMappings == null || fieldMappings.size() < 1) {
			return;
		}
		int recordCount = 0; // 处理记录数
		PreparedStatement pStatement = null;
		String insertSQL = null;
		int size = fieldMappings.size();
		insertSQL = getInsertSQL(mapping);
		// Counts placeholders so setFieldValue can write params[i - 1]; e.g. "INSERT INTO T(A,B)
		// VALUES(?,?)" splits with limit -1 into 3 pieces, giving 2 parameters.
		params = new Object[insertSQL.split("\\?", -1).length - 1]; // 构造参数数组
		String keyFld = mapping.getCsKeyFld(); // 取得主键
		StringBuffer keyValue = null;

		try {
			pStatement = toTrxConnection.prepareStatement(insertSQL);

			keyValue = new StringBuffer();

			FieldMapping fieldMapping;
			String sToField = "";
			int mappingType;
			Object fieldValue = null;
			// Bind index advancing only for fields with a non-blank target name, the same fields
			// getInsertSQL turns into columns, so values line up with placeholders.
			int count = 1;
			for (int i = 0; i < size; i++) {
				fieldMapping = (FieldMapping) fieldMappings.get(i);
				sToField = fieldMapping.getToField();
				if (fieldMapping.getToField() != null && !"".equalsIgnoreCase(fieldMapping.getToField().trim())) {
					mappingType = fieldMapping.getMappingType();
					fieldValue = null;

					// A source column missing from the row yields null, which setFieldValue binds
					// as SQL NULL.
					if (mappingType == 1) { // 从数据库中取得的内容

						try {
							fieldValue = map.get(fieldMapping.getFromField());
						} catch (Exception e) {
							fieldValue = "";
						}

						fieldValue = fieldConvert(fieldValue, fieldMapping.getInterpreterName());

					} else if (mappingType == 2) { // 缺省值
						fieldValue = fieldMapping.getDefaultValue();

						// Target fields listed in sysAutoGene get the current time as "yyyy-MM-dd
						// HH:mm:ss" instead of their default.
						if (Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField())) {
							fieldValue = getSysDate() + " " + getSysTime();
						}

					} else {
						fieldValue = methodValue(map, fieldMapping.getMethod());
					}
					setFieldValue(pStatement, count++, fieldValue, fieldMapping);
					// The target table needs an entry in TableMapping.getTabKey; its key columns
					// and values are collected for the process log.
					if (((ArrayList) TableMapping.getTabKey().get(sToTable)).contains(sToField)) {
						logBuilder.append(sToField).append(" = ").append(fieldValue).append(", ");
					}

					// Matches by substring, so with keyFld "ID" a source field "ORDER_ID" also
					// adds its value to keyValue.
					if (fieldMapping.getFromField().indexOf(keyFld) >= 0) {
						keyValue.append(fieldValue).append(",");
					}
				}
			}

			// Drops the trailing comma left by the append loop.
			if (keyValue.length() > 0) {
				keyValue.deleteCharAt(keyValue.length() - 1);
			}

			pStatement.executeUpdate();
			recordCount++;

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String mDateTime = formatter.format(new Date());
			System.out.println("SQL " + mDateTime + " : " + getPreparedSQL(insertSQL, params));
			// 写入日志
			logBuilder.deleteCharAt(logBuilder.length() - 2);
			Utilities.writeProcInfo(logBuilder.toString());
			// Success is counted only after executeUpdate returned.
			logInfo.calculateSuccRecord(mapping);
			pStatement.close();

		} catch (Exception e) { // 异常，则添加错误记录
			e.printStackTrace();
			Utilities.WriteLog((e.getMessage()), (getPreparedSQL(insertSQL, params)));
		} finally {
			// recordCount is 1 after a successful insert and 0 after a failure.
			mapping.setNewRecordCount(recordCount);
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
	 * 动作为E时处理从CS系统查询出的对应记录（同样以INSERT语句写入）
	 * 
	 * @param mapping
	 *            数据库配置内容
	 * @throws SQLException
	 */
	public void updateRecord(HashMap<String, String> map, TableMapping mapping) throws SQLException {

		// Same binding as insertRecord, but without record counting, key logging or the
		// sysAutoGene time substitution.
		List fieldMappings = mapping.getFieldMapping();
		if (fieldMappings == null || fieldMappings.size() < 1) {
			return;
		}
		int recordCount = 0; // 处理记录数
		int size = fieldMappings.size();
		PreparedStatement pStatement = null;
		String insertSQL = null;
		FieldMapping fieldMapping;
		int mappingType;
		Object fieldValue = null; // 变量

		try {
			insertSQL = getInsertSQL(mapping);
			params = new Object[insertSQL.split("\\?", -1).length - 1]; // 构造参数数组
			pStatement = toTrxConnection.prepareStatement(insertSQL);
			int count = 1;

			for (int i = 0; i < size; i++) {
				fieldMapping = (FieldMapping) fieldMappings.get(i);
				if (fieldMapping.getToField() != null && !"".equalsIgnoreCase(fieldMapping.getToField().trim())) {
					mappingType = fieldMapping.getMappingType();
					fieldValue = null;

					if (mappingType == 1) { // 从数据库中取得的内容

						try {
							fieldValue = map.get(fieldMapping.getFromField());
						} catch (Exception e) {
							fieldValue = "";
						}

						fieldValue = fieldConvert(fieldValue, fieldMapping.getInterpreterName());

					} else if (mappingType == 2) { // 缺省值
						fieldValue = fieldMapping.getDefaultValue();

					} else {
						fieldValue = methodValue(map, fieldMapping.getMethod());
					}
					setFieldValue(pStatement, count++, fieldValue, fieldMapping);
				}
			}

			pStatement.executeUpdate();
			recordCount++;

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String mDateTime = formatter.format(new Date());
			System.out.println("SQL " + mDateTime + " : " + getPreparedSQL(insertSQL, params));

		} catch (Exception e) { // 异常，则添加错误记录
			e.printStackTrace();
			Utilities.WriteLog((e.getMessage()), (getPreparedSQL(insertSQL, params)));
		} finally {
			mapping.setNewRecordCount(recordCount);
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
	 * SQL模板组合
	 * 
	 * @param mapping
	 * @return SQL模板
	 */
	public String getInsertSQL(TableMapping mapping) { // 获取插入的SQL

		// Fields with an empty target name are skipped; e.g. targets A, "", B on table T give
		// "INSERT INTO T(A,B) VALUES(?,?)".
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
			if (Utilities.isEmpty(sToField)) { // 被过滤的字段不需要添加到语句中
				continue;
			} else {
				// A comma goes before every kept column except the first.
				if (count != 1) {
					sb.append(",");
					values.append(",");
				}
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

	// 方法处理
	public String methodValue(HashMap<String, String> map, Element eMethod) throws Exception {
		// No Method element yields "", not null, so the column is bound as an empty value rather
		// than NULL.
		if (eMethod == null) {
			return "";
		}
		String className = eMethod.getAttribute("Name");
		NodeList nl = eMethod.getChildNodes();
		int lens = nl.getLength();
		ArrayList al = new ArrayList();
		for (int i = 0; i < lens; i++) {
			Object fieldValue = "";
			Node nd = nl.item(i);
			if (nd instanceof Element) {
				Element el = (Element) nd;
				// Type must parse as an integer, else NumberFormatException fails the record; 1
				// reads the source column CSFieldName, 2 the literal Value, 3 a nested Method
				// evaluated recursively, and any other type adds "".
				int type = Integer.parseInt(el.getAttribute("Type"));
				if (type == 1) {// 数据库
					fieldValue = map.get(el.getAttribute("CSFieldName"));
				} else if (type == 2) {
					fieldValue = el.getAttribute("Value");
				} else if (type == 3) {// 嵌套方法
					fieldValue = methodValue(map, getMothedE(el));
				}
				al.add(fieldValue);
			}
		}

		// The collected arguments, in child order, are passed with the Name attribute to the
		// MethodTools instance.
		MethodTools mts = MethodTools.getInstants();

		return mts.methodValue(className, al);
	}

	public Element getMothedE(Element el) {
		if (el == null) {
			return null;
		}
		Element eMethod = null;
		// getElementsByTagName searches all descendants, and the loop keeps the last match, so
		// with several nested Method elements the last in document order is used.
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

	/**
	 * 按照不同类型设置SQL语句输入参数的值
	 * 
	 * @param statement
	 * @param i
	 *            索引，设置哪一个字段
	 * @param fieldValue
	 *            对于值
	 * @param fieldMapping
	 *            字段配置信息
	 * @throws SQLException
	 */
	public void setFieldValue(PreparedStatement statement, int i, Object fieldValue, FieldMapping fieldMapping)
	        throws SQLException {

		int toDataType = fieldMapping.getToDataType(); // 取得数据类型
		// NULL is bound with the target SQL type, and "" is recorded so the printed statement
		// shows ''.
		if (fieldValue == null) { // 值为空
			statement.setNull(i, toDataType);
			params[i - 1] = "";
			return;
		}

		Object objValue = checkValueLens(fieldValue, fieldMapping);

		String sValue = "";
		switch (toDataType) { // 按照不同类型进行SQL语句参数的值设置

		case Types.CHAR:
		case Types.VARCHAR:
			sValue = String.valueOf(objValue);
			statement.setString(i, sValue);
			params[i - 1] = sValue;
			break;
		case Types.INTEGER:
			// An empty value becomes 0; a non-numeric value throws NumberFormatException and the
			// whole record fails.
			if ("".equalsIgnoreCase(objValue.toString())) { // 空值按0处理
				objValue = "0";
			}
			int iValue = Integer.parseInt(String.valueOf(objValue));
			statement.setInt(i, iValue);
			params[i - 1] = new Integer(iValue);
			break;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.DECIMAL:
			if ("".equalsIgnoreCase(objValue.toString())) { // 空值按0处理
				objValue = "0";
			}
			statement.setDouble(i, Double.parseDouble(String.valueOf(objValue)));
			params[i - 1] = new Double(String.valueOf(objValue));
			break;
		case Types.DATE:

			String strFieldValue = objValue.toString();
			int lens = strFieldValue.length();
			// A value like "yyyy-MM-dd HH:mm:ss" is cut to its first 10 characters; lens is taken
			// before the cut, so only a truly empty string becomes NULL, and anything shorter must
			// still parse with java.sql.Date.valueOf.
			if (lens > 9) { // 如果长度超过9，则去掉HH:mm:ss，保留年月日
				objValue = strFieldValue.substring(0, 10);
			}

			if (lens == 0) { // 值为空
				statement.setNull(i, toDataType);
				params[i - 1] = "";
				break;
			}

			java.sql.Date cValue = java.sql.Date.valueOf(objValue.toString());
			statement.setDate(i, cValue);
			params[i - 1] = cValue;
			break;
		case Types.TIME:

			String strFieldValue1 = objValue.toString();
			int l = strFieldValue1.length();
			// Drops the first 11 characters, the "yyyy-MM-dd " prefix, leaving HH:mm:ss for
			// Time.valueOf.
			if (l > 11) { // 去掉年月日，保留HH:mm:ss
				objValue = strFieldValue1.substring(11);
			}

			Time tValue = Time.valueOf(objValue.toString());
			statement.setTime(i, tValue);
			params[i - 1] = tValue;
			break;
		case Types.TIMESTAMP:
			// The value must be a String in timestamp escape form "yyyy-mm-dd hh:mm:ss[.f...]";
			// anything else throws and the record fails.
			statement.setTimestamp(i, java.sql.Timestamp.valueOf((String) objValue));
			params[i - 1] = objValue;
			break;
		default:
			statement.setObject(i, objValue);
			params[i - 1] = objValue;

		}
	}

	/**
	 * @param fieldValue
	 * @param fieldMapping
	 * @return Object 原样返回传入的字段值
	 */
	public Object checkValueLens(Object fieldValue, FieldMapping fieldMapping) {
		Object obj = fieldValue;
		return obj;
	}

	/**
	 * 取得PreparedStatement
	 * 
	 * @param sql
	 *            SQL模板
	 * @param params
	 *            参数数组
	 * @return String 取得PrepareStatement，填入参数后的句子，用于打印日志
	 */
	public String getPreparedSQL(String sql, Object[] params) {
		int paramNum = 0;
		if (params != null) {
			paramNum = params.length;
		}
		if (1 > paramNum) {
			return sql;// 无参数
		}
		StringBuffer sb = new StringBuffer();
		// Splitting without a limit drops only trailing empty pieces; the template ends in "?)",
		// so ")" survives. E.g. pieces "INSERT INTO T(A,B) VALUES(", ",", ")" with params "x" and
		// 5 give "INSERT INTO T(A,B) VALUES( 'x', 5)": strings are quoted, java.sql.Date values
		// become TO_DATE calls, others go through String.valueOf.
		String[] subSQL = sql.split("\\?");

		for (int i = 0; i < paramNum; i++) {
			if (params[i] instanceof java.sql.Date) { // 如果是date类型，则用to_date转换
				sb.append(subSQL[i]).append(" ").append(dateUtil2SQL((Date) params[i]));
				continue;
			} else if (params[i] instanceof String) {
				sb.append(subSQL[i]).append(" '").append(params[i]).append("'");
			} else {
				sb.append(subSQL[i]).append(" ").append(String.valueOf(params[i]));
			}

		}
		// Appends the text after the last placeholder, here the closing parenthesis.
		if (subSQL.length > params.length) {
			sb.append(subSQL[subSQL.length - 1]);
		}
		return sb.toString();
	}

	/**
	 * 对于字段的配置，是否需要进行转换
	 * 
	 * @param object
	 *            字段值
	 * @param interpreterName
	 *            转换配置名
	 * @return
	 */
	public Object fieldConvert(Object object, String interpreterName) {
		// 未配置转换时直接返回原值
		if (Utilities.isEmpty(interpreterName)) {
			return object;
		}

		// Lookup uses the string form, so a null source value is looked up as "null"; a value
		// absent from the interpreter map returns null and is later bound as NULL.
		String fieldValue = String.valueOf(object);
		Map map = (Map) interpreterMap.get(interpreterName);
		if (map != null) {
			return map.get(fieldValue);
		} else {
			return object;
		}

	}

	/**
	 * @param date
	 *            时间
	 * @return 转换到sql时间
	 */
	private String dateUtil2SQL(Date date) {
		// Renders the date in Oracle TO_DATE form, used only for the printed statement.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return ("TO_DATE('" + sdf.format(date) + "','yyyy-MM-dd')");
	}

	/**
	 * 获取当前日期(年-月-日)
	 */
	public static String getSysDate() {
		Calendar cal = Calendar.getInstance();
		// Setting the hour to its own value leaves the calendar unchanged.
		int nHour = cal.get(Calendar.HOUR_OF_DAY);
		cal.set(Calendar.HOUR_OF_DAY, nHour);
		String ac = "00";
		String nowDate = "";
		String year = String.valueOf(cal.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1; prefixing "00" and keeping the last two
		// characters pads, e.g. month 7 gives "007" and then "07".
		String month = ac + String.valueOf((cal.get(Calendar.MONTH) + 1));
		month = month.substring(month.length() - 2);
		String day = ac + String.valueOf(cal.get(Calendar.DATE));
		day = day.substring(day.length() - 2);
		nowDate = year + "-" + month + "-" + day;
		return nowDate;
	}

	/**
	 * 获取当前时间(时:分:秒)（24小时制）
	 * 
	 * @return 当前时间
	 */
	public static String getSysTime() {
		Calendar cal = Calendar.getInstance();
		int nHour = cal.get(Calendar.HOUR_OF_DAY);
		cal.set(Calendar.HOUR_OF_DAY, nHour);
		String ac = "00";
		String nowTime = "";
		// Same padding: hour 9 gives "009" and then "09"; HOUR_OF_DAY makes the clock run 00 to
		// 23.
		String hour = ac + String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		hour = hour.substring(hour.length() - 2);
		String minute = ac + String.valueOf(cal.get(Calendar.MINUTE));
		minute = minute.substring(minute.length() - 2);
		String seconds = ac + String.valueOf(cal.get(Calendar.SECOND));
		seconds = seconds.substring(seconds.length() - 2);
		nowTime = hour + ":" + minute + ":" + seconds;
		return nowTime;
	}
}

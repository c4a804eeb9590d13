/*
 * Loads migration lookup tables from text files in the directory given by Utilities.getXMLDir,
 * caches them in static fields, and answers lookups over them; it also offers JDBC helpers that
 * turn query results into maps of upper-cased column labels to string values. Each list cache is
 * filled once, on first use, by a synchronized getter that creates the empty list and then calls
 * the reader that appends to it. The plain lookup methods call that getter while their cache is
 * still null. Query helpers close their ResultSet and Statement but leave the Connection to the
 * caller, and a few string utilities complete the class.
 */
package com.cs.transform.util.bm;

import com.cs.core.dao.DBUtil;
import com.cs.core.utility.CompressUtil;
import com.cs.core.utility.DataType;
import com.cs.core.utility.StringUtil;
import com.cs.eximap.log.APLogExec;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.bm.V3BalanceAmtInfo;
import com.cs.transform.transform.obj.bm.V3Customer;
import com.cs.transform.transform.obj.bm.V3FunctionInfo;
import com.cs.transform.transform.obj.bm.V3UnitCode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BMMigrationTool {

	/**
	 * Lazily filled caches, where null means not yet loaded. Once a getter assigns a list, the
	 * list is kept even if its file failed to read, so a missing file leaves an empty list for the
	 * life of the class.
	 */
	private static List<V3Customer> listCust = null;
	private static List<V3UnitCode> listUnit = null;
	private static List<V3FunctionInfo> listFunction = null;
	private static List<V3BalanceAmtInfo> listBalanceInfo = null;
	/**
	 * Key-to-value maps read from colon-separated files. Unlike the lists, these go back to null
	 * after a failed read, so the next call tries the file again.
	 */
	private static Map<String, String> gteeBpcMapping = null;
	private static Map<String, String> gteeBrMapping = null;

	/**
	 * Synchronized so that two first callers cannot both create the list and load customers.txt
	 * into it.
	 */
	public static synchronized List<V3Customer> getMigrateCustomer() {

		if (listCust == null) {

			// The list is created before reading because the reader appends to this field
			// directly.
			listCust = new ArrayList<V3Customer>();

			readMigrateCustomerList();
		}
		return listCust;
	}
	
	/**
	 * Returns the CIF number of the first customer whose V3 id equals v3CustId. It returns an
	 * empty string when none match, which includes a null v3CustId.
	 */
	public static synchronized String  getCustomerCIFNO(String v3CustId) {
		
		if (listCust == null) {
			getMigrateCustomer();
		}
		for (int i = 0; i < listCust.size(); i++) {

			if (listCust.get(i).getCustomerIdV3().equals(v3CustId)) {
				return listCust.get(i).getCustomerCIFNo();
			}
		}

		return "";
		
	}

	public static synchronized List<V3BalanceAmtInfo> getBalanceInfo() {

		if (listBalanceInfo == null) {

			listBalanceInfo = new ArrayList<V3BalanceAmtInfo>();

			readMigrateBalanceList();
		}
		return listBalanceInfo;
	}

	/**
	 * Scans balance entries in file order. An entry whose field list for module is null ends the
	 * search with an empty list, an empty list moves on to the next entry, and the first non-empty
	 * list is returned.
	 */
	public static List<String> getV3BalanceFld(String module) {

		if (listBalanceInfo == null) {
			getBalanceInfo();
		}

		for (int i = 0; i < listBalanceInfo.size(); i++) {
			if (listBalanceInfo.get(i).getBanlanceFld(module) == null)
				return new ArrayList<String>();

			if (!listBalanceInfo.get(i).getBanlanceFld(module).isEmpty()) {
				return listBalanceInfo.get(i).getBanlanceFld(module);
			}
		}

		return new ArrayList<String>();
	}

	/**
	 * Appends to listBalanceInfo, so the list must already exist; getBalanceInfo creates it first.
	 * Each further direct call adds the file's rows again.
	 */
	public static void readMigrateBalanceList() {
		String fileName = Utilities.getXMLDir() + "trxbalance.txt";
		BufferedReader br = null;
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(inputStream));

			String line = br.readLine();// skip first line

			while ((line = br.readLine()) != null) {

				if (BMMigrationTool.isTrimNotEmpty(line)) {

					// Each row is module, amount field and currency field. A row with fewer than
					// three comma-separated parts throws ArrayIndexOutOfBoundsException, which the
					// IOException handler does not catch.
					String[] parts = line.split(",");

					String module = parts[0].trim();

					String banlanceAmt = parts[1].trim();

					String banlanceCCY = parts[2].trim();

					listBalanceInfo.add(new V3BalanceAmtInfo(module, banlanceAmt, banlanceCCY));

				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing br also closes inputStream through the wrapped reader, so the second close
			// has nothing left to do.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Reads GteeBpc.txt once into a map built from key:value lines, trimming both sides. No header
	 * line is skipped, and a later duplicate key overwrites an earlier one.
	 */
	public static synchronized Map<String, String> readGteeBpcMapping() throws IOException {
		
		if (gteeBpcMapping != null) {
			return gteeBpcMapping;
		}
		
		BufferedReader br = null;
		
		try {
			String fileName = Utilities.getXMLDir() + "GteeBpc.txt";
			FileInputStream inputStream = new FileInputStream(fileName);			
			br = new BufferedReader(new InputStreamReader(inputStream));

			gteeBpcMapping = new HashMap<String, String>();
			String line = "";
			while ((line = br.readLine()) != null) {
				if (BMMigrationTool.isTrimNotEmpty(line)) {
					// Only the text between the first and second colon becomes the value, so a
					// line a:b:c maps a to b. A line without a colon throws, and the catch turns
					// that into a null result.
					String match = line.split(":")[0].trim();
					String dest = line.split(":")[1].trim();

					gteeBpcMapping.put(match, dest);
				}
			}

		} catch (Exception e) {
			// Resetting to null drops the partial map, so the caller gets null and the next call
			// rereads the file.
			gteeBpcMapping = null;
			e.printStackTrace();
		} finally {
			if (br != null) {
				br.close();
			}
		}

		return gteeBpcMapping;
	}
	
	/**
	 * Follows the same loading and failure rules as readGteeBpcMapping, applied to GteeBranch.txt
	 * and its own cache.
	 */
	public static synchronized Map<String, String> readGteeBrMapping() throws IOException {
		
		if (gteeBrMapping != null) {
			return gteeBrMapping;
		}
		
		BufferedReader br = null;
		
		try {
			String fileName = Utilities.getXMLDir() + "GteeBranch.txt";
			FileInputStream inputStream = new FileInputStream(fileName);			
			br = new BufferedReader(new InputStreamReader(inputStream));

			gteeBrMapping = new HashMap<String, String>();
			String line = "";
			while ((line = br.readLine()) != null) {
				if (BMMigrationTool.isTrimNotEmpty(line)) {
					String match = line.split(":")[0].trim();
					String dest = line.split(":")[1].trim();

					gteeBrMapping.put(match, dest);
				}
			}

		} catch (Exception e) {
			gteeBrMapping = null;
			e.printStackTrace();
		} finally {
			if (br != null) {
				br.close();
			}
		}

		return gteeBrMapping;
	}

	public static synchronized List<V3FunctionInfo> getMigrateFunction() {

		if (listFunction == null) {

			listFunction = new ArrayList<V3FunctionInfo>();

			readMigrateFunctionInfo();
		}
		return listFunction;
	}

	/**
	 * Returns the name of the first function whose id equals v3FuncId, or an empty string if none
	 * does.
	 */
	public static String getFunctionInfo(String v3FuncId) {

		if (listFunction == null) {
			getMigrateFunction();
		}
		for (int i = 0; i < listFunction.size(); i++) {

			if (listFunction.get(i).getFunctionId().equals(v3FuncId)) {
				return listFunction.get(i).getFunctionName();
			}
		}

		return "";
	}

	public static synchronized List<V3UnitCode> getMigrateBusinessUnit() {

		if (listUnit == null) {

			listUnit = new ArrayList<V3UnitCode>();

			readMigrateBusinessUnitList();
		}
		return listUnit;
	}

	/**
	 * Acts as a membership test: it returns businessCode unchanged when it is a listed unit code,
	 * and an empty string otherwise.
	 */
	public static String getBusinessUnit(String businessCode) {

		if (listUnit == null) {
			getMigrateBusinessUnit();
		}

		for (int i = 0; i < listUnit.size(); i++) {

			if (listUnit.get(i).getUnitCode().equals(businessCode)) {
				return businessCode;
			}
		}

		return "";
	}

	/**
	 * Returns the switch id paired with the first matching unit code, or an empty string when the
	 * code is not listed.
	 */
	public static String getSwitchId(String businessCode) {

		if (listUnit == null) {
			getMigrateBusinessUnit();
		}

		for (int i = 0; i < listUnit.size(); i++) {

			if (listUnit.get(i).getUnitCode().equals(businessCode)) {
				return listUnit.get(i).getSwitchId();
			}
		}

		return "";
	}

	private static void readMigrateBusinessUnitList() {
		String fileName = Utilities.getXMLDir() + "businessunit.txt";
		BufferedReader br = null;
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(inputStream));

			String line = br.readLine();// skip first line

			// The printed value is the header line that was just skipped.
			System.out.println("Read Migrate Business Unit Code start...." + line);
			while ((line = br.readLine()) != null) {

				if (BMMigrationTool.isTrimNotEmpty(line)) {

					String unitCd = line.split(",")[0].trim();

					String switchID = line.split(",")[1].trim();

					listUnit.add(new V3UnitCode(unitCd, switchID));
				}
			}

			// Here line is always null, because the loop runs until readLine returns null.
			System.out.println("Read Migrate Business Unit Code end...." + line);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Treats whitespace-only text as empty, so "  " gives false here, while isNotEmpty below gives
	 * true for it.
	 */
	public static boolean isTrimNotEmpty(String text) {

		if (text == null) {
			return false;
		} else if (text.trim().length() > 0) {
			return true;
		}
		return false;
	}

	public static boolean isNotEmpty(String text) {
		if (text != null && text.length() > 0) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(String text) {
		if (text == null || text.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * After the header line, each row is a V3 customer id and a CIF number. Entries keep file
	 * order, so getCustomerCIFNO returns the earliest row among duplicate ids.
	 */
	private static void readMigrateCustomerList() {
		String fileName = Utilities.getXMLDir() + "customers.txt";
		BufferedReader br = null;
		FileInputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(inputStream));

			String line = br.readLine();// skip first line

			System.out.println("Read Migrate Customer Id. start...." + line);
			while ((line = br.readLine()) != null) {

				if (BMMigrationTool.isTrimNotEmpty(line)) {

					String[] parts = line.split(",");

					String custId = parts[0].trim();

					String cifNo = parts[1].trim();

					listCust.add(new V3Customer(custId, cifNo));
				}
			}

			System.out.println("Read Migrate Customer Id. end...." + line);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * After the header line, each row is a function id and a function name. Duplicate ids resolve
	 * to the earliest row, because getFunctionInfo returns the first match.
	 */
	private static void readMigrateFunctionInfo() {

		String fileName = Utilities.getXMLDir() + "csfunction.txt";
		BufferedReader br = null;
		FileInputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(inputStream));

			String line = br.readLine();// skip first line

			while ((line = br.readLine()) != null) {

				if (BMMigrationTool.isTrimNotEmpty(line)) {

					String[] parts = line.split(",");

					String funcId = parts[0].trim();

					String funcName = parts[1].trim();

					listFunction.add(new V3FunctionInfo(funcId, funcName));

				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Runs querySql and returns every row as a map. The ResultSet and Statement are closed here,
	 * but the Connection stays open and belongs to the caller.
	 */
	public static List<Map<String, String>> queryData(Connection conn,
			String querySql) throws Exception {
		Statement st = null;
		ResultSet rs = null;
		List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
		try {
			st = conn.createStatement();
			rs = st.executeQuery(querySql);
			retList = BMMigrationTool.convertSetToList(rs);
		} catch (Exception err) {
			throw err;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
			try {
				if (st != null) {
					st.close();
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return retList;
	}
	
	
	/**
	 * Works like queryData but keeps only the first row, returning null when the query yields no
	 * rows.
	 */
	public static HashMap<String, String> querySingleData(
			Connection conn, String querySql) throws Exception {
		Statement st = null;
		ResultSet rs = null;
		HashMap<String, String> hmRecord = null;
		try {
			st = conn.createStatement();
			rs = st.executeQuery(querySql);
			hmRecord = BMMigrationTool.convertSetToMap(rs);
		} catch (Exception err) {
			throw err;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
			try {
				if (st != null) {
					st.close();
				}
			} catch (Exception err) {
				err.printStackTrace();
			}
		}

		return hmRecord;
	}
	
	
	/**
	 * Keys are column labels in upper case, so a later column with the same label overwrites an
	 * earlier one in the row. Values come from getQueryValue with the DB dialect.
	 */
	public static List<Map<String, String>> convertSetToList(ResultSet rs)
			throws Exception {
		ResultSetMetaData rsmd = rs.getMetaData();
		int columnCount = rsmd.getColumnCount();
		List<Map<String, String>> rtn = new ArrayList<Map<String, String>>();
		String strFieldName = null;
		String strFieldValue = null;
		while (rs.next()) {
			HashMap<String, String> hmRecord = new HashMap<String, String>();
			for (int i = 1; i <= columnCount; i++) {
				strFieldName = rsmd.getColumnLabel(i).toUpperCase();
				int colType = rsmd.getColumnType(i);
				strFieldValue = getQueryValue(colType, i, rs, "DB");
				hmRecord.put(strFieldName, strFieldValue);
			}
			rtn.add(hmRecord);
		}

		return rtn;
	}
	
	/**
	 * Turns a column into text according to its JDBC type. SQL NULL usually gives null, but date
	 * and time types give an empty string, and REAL and DOUBLE give 0.0 because getDouble returns
	 * 0 for NULL.
	 */
	private static String getQueryValue(int colType, int column,ResultSet rs,String dbType)
			throws Exception {
		String strvalue=null;

		switch (colType) {
			case Types.NUMERIC:
				BigDecimal bigDecimal;
				strvalue = rs.getString(column);
				if (strvalue != null) {
					// Values with more than four fraction digits are read as BigDecimal and
					// printed without an exponent. Shorter ones go through new BigDecimal(text),
					// so 12.5 stays 12.5.
					if (isDecimal(strvalue)) {
						bigDecimal = rs.getBigDecimal(column);
						if (bigDecimal != null) {
							strvalue = bigDecimal.toPlainString();
						}
					} else {
						BigDecimal big = new BigDecimal(strvalue);
						strvalue = big.toString();
					}
				}
		
				break;
			case Types.DECIMAL:
				bigDecimal = rs.getBigDecimal(column);
				if (bigDecimal != null) {
					strvalue = bigDecimal.toPlainString();
				}
		
				break;
			case Types.FLOAT:
				Object obj = rs.getObject(column);
				if (obj != null) {
					strvalue = String.valueOf(obj);
				}
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				strvalue = reformatDate(rs, column, colType);
				break;
		
			case Types.REAL:
			case Types.DOUBLE:
				strvalue = String.valueOf(rs.getDouble(column));
				break;
			// LOB text is passed through CompressUtil decompression. A CLOB that fails to
			// decompress is logged and keeps its raw text, while a BLOB failure propagates to the
			// caller.
			case Types.CLOB:
			case Types.NCLOB:
				Clob clob = rs.getClob(column);
				if (clob != null) {
					strvalue = DBUtil.getClobValue(clob);
					try {
						strvalue = CompressUtil.decompressString2String(strvalue);
					} catch (Exception e) {
						DataType.writeSysOutLog("Decompress Clob value error!");
					}
				}
				break;
		
			case Types.BLOB:
				Blob blob = rs.getBlob(column);
				if (blob != null) {
					strvalue = DBUtil.getBlobValue(blob);
					strvalue = CompressUtil.decompressString2String(strvalue);
				}
				break;
			// With the MS dialect, long binary and long text columns are read as LOBs. The break
			// leaves the switch only when the LOB is non-null; otherwise control falls through to
			// the plain getString below.
			default:
				// Microsoft DB reports LOB content as long column types
				if("MS".equals(dbType)){
					if (Types.LONGVARBINARY == colType) {
						Blob blobms = rs.getBlob(column);
						if (blobms != null) {
							strvalue = DBUtil.getBlobValue(blobms);
							strvalue = CompressUtil.decompressString2String(strvalue);
							break;
						}
					} else if (Types.LONGVARCHAR == colType) {
						Clob clobms = rs.getClob(column);
						if (clobms != null) {
							strvalue = DBUtil.getClobValue(clobms);
							try {
								strvalue = CompressUtil
										.decompressString2String(strvalue);
							} catch (Exception e) {
								DataType
										.writeSysOutLog("Decompress MS Clob value error!");
							}
							break;
						}
					}
				}
				// With the DB dialect, a LONGVARCHAR column is read as a string and decompressed
				// in the same way as a CLOB.
				if("DB".equals(dbType)){
					if (Types.LONGVARCHAR == colType  ) {
						strvalue = rs.getString(column);
						try {
							strvalue = CompressUtil.decompressString2String(strvalue);
						} catch (Exception e) {
							DataType.writeSysOutLog("Decompress MS Clob value error!");
						}
						break;
					}
				}
				
				strvalue = rs.getString(column);
				break;
		}
		return strvalue;
	}
	
	/**
	 * True only when the text has a dot followed by more than four characters. For example,
	 * 1.23456 gives true, while 1.2345 and 12 give false.
	 */
	private static boolean isDecimal(String strvalue) {
		int positon = strvalue.indexOf(".");
		if (positon == -1) {
			return false;
		}
		positon++;
		if ((strvalue.length() - positon) > 4) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns TIME and DATE values in their JDBC string form and empty text for NULL. Any other
	 * type, such as TIMESTAMP, is read as a timestamp and shortened below.
	 */
	private static String reformatDate(ResultSet rs, int i, int type)
			throws Exception {

		if (type == Types.TIME) {
			Time time = rs.getTime(i);
			if (time != null) {
				return time.toString();
			} else {
				return "";
			}
		} else if (type == Types.DATE) {
			Date d = rs.getDate(i);
			if (d != null) {
				return d.toString();
			} else {
				return "";
			}
		} else {
			Timestamp tstamp = rs.getTimestamp(i);
			if (tstamp == null) {
				return "";
			}
			String dateStr = tstamp.toString();

			if (dateStr == null) {
				return "";
			}

			String newDate = dateStr;// yyyy-MM-dd HH:mm:ss.SSS

			int index = -1;
			// remove 00:00:00.0
			if (((index = dateStr.indexOf(" 00:00:00.0")) > -1)) {
				newDate = dateStr.substring(0, index);
			} else if (dateStr.startsWith("0000-00-00 ")) {
				newDate = dateStr.substring(11);

			}

			// Any fraction after the last dot is then cut, turning HH:mm:ss.S into HH:mm:ss. A
			// date-only result has no dot and is left unchanged.
			if ((index = newDate.lastIndexOf(".")) > -1) {
				newDate = newDate.substring(0, index);
			}

			return newDate;
		}

	}
	
	/**
	 * Reads only the first row and fetches each value by its upper-cased label. A NULL DATE column
	 * becomes the text null through String.valueOf, and a query with no rows gives a null map.
	 */
	public static HashMap<String, String> convertSetToMap(ResultSet rs) throws Exception {
		ResultSetMetaData rsmd = rs.getMetaData();
		int columnCount = rsmd.getColumnCount();
		String strFieldName = null;
		String strFieldValue = null;
		HashMap<String, String> hmRecord = null;
		
		if (rs.next()) {
			hmRecord = new HashMap<String, String>();
			for (int i = 1; i <= columnCount; i++) {
				strFieldName = rsmd.getColumnLabel(i).toUpperCase();
				if (rsmd.getColumnType(i) == Types.DATE) {
					strFieldValue = String.valueOf(rs.getDate(strFieldName));
				} else {
					strFieldValue = rs.getString(strFieldName);
				}
				hmRecord.put(strFieldName, strFieldValue);
			}
			
		}
		return hmRecord;
	}
	
	/**
	 * close db connection
	 * 
	 * @param conn
	 */
	public static void closeConnection(Connection conn) {
		try {
			// Closing is skipped for a null or already closed connection, and any failure is
			// printed rather than thrown.
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * get error stack trace
	 * 
	 * @param e
	 * @return String error msg
	 */
	public static String getErrorStackTrace(Throwable e) {
		String err = "";
		try {
			// Closing pw flushes its buffer into os, so the text is read only after both closes;
			// closing a ByteArrayOutputStream leaves its contents intact. Any failure is logged
			// and returns an empty string.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(os);
			e.printStackTrace(pw);
			os.close();
			pw.close();
			err = os.toString();
			os = null;
			pw = null;
		} catch (Exception ee) {
			APLogExec.writeEEError(ee);

		}

		return err;
	}
	
	/**
	 * Builds text in the style of AbstractMap.toString but with no space after commas. A map
	 * iterating a=1 then b=2 gives {a=1,b=2}, and the copy keeps the source map's order.
	 */
	public static String convertHashMapToString(Map<? extends String, ? extends String> map) {
        LinkedHashMap<String, String> newMap = new LinkedHashMap<>(map);
        Iterator<String> i = newMap.keySet().iterator();
        if (!i.hasNext())
        	return "{}";
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        while (i.hasNext()) {
        	String key = i.next();
        	String value = newMap.get(key);
            sb.append(key + "=" + value);
            if (!i.hasNext())
            	sb.append('}');
            else
            	sb.append(',');
        }
        return sb.toString();
    }
	
	/**
	 * format text
	 * 
	 * @param text
	 * @param length
	 * @param defaultValue
	 * @return formated text
	 */
	public static String formatString(String text, int length, String defaultValue) {
		// Text that StringUtil.isEmpty reports as empty yields defaultValue unchanged. Longer text
		// is cut to length characters, so ABCDEF with length 4 gives ABCD.
		if (StringUtil.isEmpty(text)) {
			return defaultValue;
		}
		if (text.length() > length) {
			return text.substring(0, length);
		}
		return text;
	}

	/**
	 * Removes the double quotes and replaces commas inside quoted parts with spaces.
	 * 
	 * @param text
	 * @return text without quotes
	 */
	public static String removeSepcailComma(String text) {
		String strS = "";
		String sBody = "";
		String sBottom = "";
		// Each pass removes the first remaining pair of quotes, turns the commas inside it into
		// spaces, then searches again from the start, so a,"b,c",d becomes a,b c,d. Every quote
		// needs a closing partner, because a lone one makes indexOf return -1 and substring throw.
		for (int index=text.indexOf("\"");index>-1;index=text.indexOf("\"")) {
			strS = text.substring(0, index);
			int sIndex = text.indexOf("\"",index + 1);
			sBody = text.substring(index + 1, sIndex);
			sBottom = text.substring(sIndex + 1);
			text = strS + sBody.replace(",", " ")  + sBottom;
		}
		return text;
	}
	
	public static void main(String[] args) {
		// Prints true, since the pattern accepts t followed by any three characters.
		System.out.println("teee".matches("t.{3}"));
	}

}

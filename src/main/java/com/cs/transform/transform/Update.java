/*
 * Copies rows from a source database into a target database, as a Thread that subclasses drive by
 * supplying table mappings and three JDBC connections. Construction loads the code-to-text maps
 * from mappings.xml and builds OR-lists of migrated customer ids. run then opens the connections,
 * and for each TableMapping it runs one generated SELECT on fromConnection. For each row it binds
 * a generated INSERT on toTrxConnection, taking each column's value straight from the row, from a
 * default, or from a method call built from XML. The shared params array holds the current row's
 * bound values, and only log lines read it.
 */
package com.cs.transform.transform;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.DataSource;
import com.cs.transform.common.SysFlag;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.format.FormatClass;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.MethodTools;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.obj.bm.V3Customer;
import com.cs.transform.util.DBConvertUtil;
import com.cs.transform.util.bm.BMMigrationTool;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A concrete subclass must supply the mapping list and the three connections; run calls
 * createConnection before convertData, so convertMappingTable and insertRecord can rely on the
 * connection fields.
 */
public abstract class Update extends Thread {

	/**
	 * convertData and destroyRecord both call this; returning null makes either one do nothing.
	 */
	public abstract List getTableMapping() throws Exception;

	/**
	 * createConnection calls each of these three getters once, in this order, and stores the
	 * results in the matching fields.
	 */
	public abstract Connection getFromConnection() throws Exception;

	public abstract Connection getToTrxConnection() throws Exception;

	public abstract Connection getToSysConnection() throws Exception;

	/**
	 * Field initializers run before this body, so both condition buffers hold just "(" when
	 * initSpecialCon runs, and the customer list is loaded on construction.
	 */
	public Update(JLabel message) throws Exception {
		this.message = message;
		initSpecialCon();
		initInterpreterData();
	}
	
	public void initSpecialCon() {
		// The check passes only while a buffer is still the bare "(", so a later call after a
		// successful build does not append a second list.
		if("(".equals(specialCustCon.toString()) || "(".equals(specialCubkCon.toString())) {
			getSpecialCon();
		}
	}

	/**
	 * Each element child of the root of mappings.xml becomes one entry keyed by its tag name; a
	 * later element with the same tag replaces an earlier one. A missing file or root leaves
	 * interpreterMap empty, and fieldConvert then passes values through unchanged.
	 */
	public void initInterpreterData() throws Exception {
		DocumentImpl doc = Utilities
				.xmlFileToDom(Utilities.getXMLDir() + "mappings.xml");
		if (doc == null || doc.getDocumentElement() == null)
			return;

		NodeList nl = doc.getDocumentElement().getChildNodes();
		if (nl == null)
			return;

		int lens = nl.getLength();
		for (int i = 0; i < lens; i++) {
			Node nd = nl.item(i);
			if (!(nd instanceof Element))
				continue;

			Element el = (Element) nd;
			String mk = el.getTagName();
			Map mp = getMappings(el);
			interpreterMap.put(mk, mp);
		}
	}

	/**
	 * Label that convertData updates with the source and target table names of the mapping being
	 * converted.
	 */
	protected JLabel message = null;

	protected Connection fromConnection = null;

	protected Connection toTrxConnection = null;

	protected Connection toSysConnection = null;

	protected DataSource datasource = new DataSource();

	/**
	 * Tag name from mappings.xml mapped to a code-to-text Map that also carries the element's Type
	 * attribute under the key "TP"; fieldConvert reads it.
	 */
	protected Map interpreterMap = new HashMap();
	
	/**
	 * Values bound for the current row, indexed by placeholder number minus one; insertRecord
	 * recreates the array per row and setFieldValue fills it for getPreparedSQL's log text.
	 */
	protected Object[] params;
	
	/**
	 * OR-list over C_CUST_ID that generateQuerySQL appends when a condition ends in
	 * SPECIAL_CONDITION and the flag is not "STD".
	 */
	protected StringBuffer specialCustCon = new StringBuffer("(");
	
	/**
	 * Same list over CUBK000001, used for the "STD" flag.
	 */
	protected StringBuffer specialCubkCon = new StringBuffer("(");
	
	/**
	 * Each migrated customer adds one "column='id' OR " term to each buffer; any exception is only
	 * printed.
	 */
	private void getSpecialCon() {
		try {
			List<V3Customer> migrateCustLst = BMMigrationTool.getMigrateCustomer();
			for(int i=0; i<migrateCustLst.size(); i++) {
				V3Customer cust = migrateCustLst.get(i);
				specialCustCon.append("C_CUST_ID='").append(cust.getCustomerIdV3()).append("' OR ");
				specialCubkCon.append("CUBK000001='").append(cust.getCustomerIdV3()).append("' OR ");
			}
			
			// The delete removes the last " OR" but keeps the final space. For ids A and B this
			// yields "(C_CUST_ID='A' OR C_CUST_ID='B' )".
			specialCustCon.delete(specialCustCon.length()-4, specialCustCon.length() - 1).append(")");
			specialCubkCon.delete(specialCubkCon.length()-4, specialCubkCon.length() - 1).append(")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each element child maps its CSX attribute to its EE attribute. DOM returns "" for an absent
	 * attribute, so children without CSX share the "" key, and the last one wins.
	 */
	private Map getMappings(Element el) {
		Map map = new HashMap();
		if (el == null || el.getChildNodes() == null)
			return map;

		String tp = Utilities.getNodeAttribute(el, "Type");

		NodeList nl = el.getChildNodes();
		int lens = nl.getLength();

		for (int i = 0; i < lens; i++) {
			Node nd = nl.item(i);
			if (!(nd instanceof Element))
				continue;

			Element node = (Element) nd;
			String code = node.getAttribute("CSX");
			String desc = node.getAttribute("EE");
			map.put(code, desc);
		}

		// "TP" is written after the loop, so it overrides any child whose CSX is "TP".
		map.put("TP", tp);

		return map;
	}

	/**
	 * 删除转换记录
	 */
	public void destroyRecord() throws Exception {
		// Empties each mapping's source table on fromConnection. A failing DELETE is printed and
		// the loop moves on to the next table.
		List tableMapping = getTableMapping();
		if (tableMapping == null) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		int size = tableMapping.size();
		for (int i = 0; i < size; i++) {

			TableMapping table = (TableMapping) tableMapping.get(i);

			sql = sql.append("DELETE FROM ").append(table.getFromTableName());
			Statement stmt = null;
			String sqls = sql.toString();
			// The buffer is reset right after being copied, so each statement holds only one table
			// name.
			sql.setLength(0);
			try {
				stmt = fromConnection.createStatement();
				stmt.executeUpdate(sqls);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 关闭连接
	 */
	public void destroyConnection() throws Exception {
		// Closes in order; an exception from one close skips the later ones. The fields keep their
		// references afterwards.
		if (fromConnection != null) {
			fromConnection.close();
		}
		if (toTrxConnection != null) {
			toTrxConnection.close();
		}
		if (toSysConnection != null) {
			toSysConnection.close();
		}
	}

	/**
	 * The status flag reads "R" while converting and "S" after either outcome. defined runs after
	 * all tables are converted and before the connections close.
	 */
	public void run() {
		SysFlag sysFlag = SysFlag.getInstance();
		try {
			Utilities.WriteOKLog("convert data", "begin");
			sysFlag.setFlagValue("upDateStatus", "R");
			createConnection();
			convertData();
			defined();
			destroyConnection();

			sysFlag.setFlagValue("upDateStatus", "S");
			Utilities.WriteOKLog("convert data", "successful end");
			JOptionPane
					.showMessageDialog(
							null,
							"data conversion successfully end, \nplease check logs for more detail information!");

		} catch (Exception e) {
			sysFlag.setFlagValue("upDateStatus", "S");
			e.printStackTrace();
			Utilities.WriteLog("convert data", "fail end");
			JOptionPane.showMessageDialog(null, "update fail \r\n"
					+ e.getMessage());
			Utilities.WriteLog("convert data", e.getMessage());
		}

	}

	public void createConnection() throws Exception {
		fromConnection = getFromConnection();
		toTrxConnection = getToTrxConnection();
		toSysConnection = getToSysConnection();
	}

	/**
	 * convertMappingTable catches its own exceptions, so a failing table is logged and the
	 * remaining tables are still converted.
	 */
	public void convertData() throws Exception {
		List tableMapping = getTableMapping();
		if (tableMapping == null) {
			return;
		}

		int size = tableMapping.size();

		for (int i = 0; i < size; i++) {
			TableMapping table = (TableMapping) tableMapping.get(i);
			message.setText("from " + table.getFromTableName() + " to "
					+ table.getToTableName());
			convertMappingTable(table);
		}

	}

	/**
	 * Empty hook. A subclass can override it for extra work that needs the connections, which are
	 * still open when run calls it.
	 */
	public void defined() {

	}

	/**
	 * Builds the class name from the format package plus the given simple name, creates it with
	 * its no-arg constructor, and runs it against toTrxConnection. A missing class, or one that
	 * cannot be created, is printed and skipped.
	 */
	public void fromatData(String formatClassName) {
		if (Utilities.isEmpty(formatClassName)) {
			return;
		}

		String classN = "com.cs.transform.transform.format." + formatClassName;
		FormatClass formatClass = null;
		try {
			formatClass = (FormatClass) Class.forName(classN).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		formatClass.format(toTrxConnection);

	}

	/**
	 * Copies one mapped table. It selects with flag "CL", so a SPECIAL_CONDITION condition gets
	 * the C_CUST_ID list, inserts row by row, then logs counts and elapsed seconds.
	 */
	public void convertMappingTable(TableMapping table) {

		StringBuffer sb = new StringBuffer();
		Utilities.WriteLog(sb.append("convert data from ").append(
				table.getFromTableName()).append(" to ").append(
				table.getToTableName()).toString(), "begin");

		long startTime = System.currentTimeMillis();

		// sb still holds the "convert data from X to Y" text built for the line above; it is
		// cleared only after this call.
		Utilities.WriteOKLog(sb.toString(), "begin");

		sb.setLength(0);

		// 生成相关查询SQL
		String querySQL = generateQuerySQL(table, "CL");
        System.out.println(querySQL);
		Statement stmt = null;
		ResultSet set = null;
		try {
			stmt = fromConnection.createStatement();
			set = stmt.executeQuery(querySQL);

			// 逐个插入相关记录
			insertRecord(set, table);
			// 输出转换结果到文本log
			Utilities.writeInfo("the number of data which has not been converted is :"
					+ String.valueOf(table.getOrgRecordCount()
							- table.getNewRecordCount())
					+ "\n");
			Utilities.writeInfo("the number of data which has been converted is :"
					+ table.getNewRecordCount() + "\n");
			
			Utilities.WriteLog(sb.append("convert data from ").append(
					table.getFromTableName()).append(" to ").append(
					table.getToTableName()).toString(), "end");
			Utilities
					.writeOKInfo("the number of data which has not been converted successfully is :"
							+ String.valueOf(table.getOrgRecordCount()
									- table.getNewRecordCount()) + "\n");
			Utilities
					.writeOKInfo("the number of data which has been converted successfully is :"
							+ table.getNewRecordCount() + "\n");
			Utilities.WriteOKLog(sb.toString(), "end");
			// Elapsed milliseconds divided by 1000.0F, so 2500 ms is logged as 2.5 seconds.
			Utilities.writeInfo(String
					.valueOf(String
							.valueOf((System.currentTimeMillis() - startTime) / 1000.0F))
					+ " 秒 ");
			sb.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
			Utilities.WriteLog(sb.append("convert data from ").append(
					table.getFromTableName()).append(" to ").append(
					table.getToTableName()).toString(), e.getMessage());
			sb.setLength(0);
		}finally{
			// The result set is closed before its statement; each close failure is printed and
			// does not hide the other.
			if (set != null){
				try {
					set.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(stmt != null){
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Walks a file or directory tree of XML files. Each file's root names a table by its CS or EE
	 * attribute, chosen by tableType. The matching tableDir/<name>.xml then supplies the columns,
	 * which are copied under the same names with mapping type 1.
	 */
	public void getCopyTableMapping(File anFile, String tableDir,
			List tableMapping, String tableType, HashMap tableNameH)
			throws Exception {
		if (anFile == null)
			return;
		// The map created here is passed down the recursion, so duplicate table names are skipped
		// across the whole tree even when the caller passes null.
		if (tableNameH == null)
			tableNameH = new HashMap();
		if (anFile.isDirectory()) {
			File[] files = anFile.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				getCopyTableMapping(files[i], tableDir, tableMapping,
						tableType, tableNameH);
			}
			return;
		}

		DocumentImpl doc = Utilities.xmlFileToDom(anFile);

		Node root = Utilities.findNode(doc, "root");
		if (root == null)
			return;
		String tableName = "";
		String strCSconditon = "";
		if ("CS".equalsIgnoreCase(tableType)) {
			tableName = ((Element) root).getAttribute("CSTableName");
			strCSconditon = ((Element) root).getAttribute("CSCondition");
		} else if ("EE".equalsIgnoreCase(tableType)) {
			tableName = ((Element) root).getAttribute("EETableName");
		}
		if (Utilities.isEmpty(tableName))
			return;

		if (tableNameH.containsKey(tableName))
			return;
		// The name is recorded before its column file is read, so a later file naming the same
		// table is skipped even if this load stops early.
		tableNameH.put(tableName, "");

		File file = new File(tableDir + File.separator + tableName + ".xml");
		if (file == null) {
			return;
		}
		doc = Utilities.xmlFileToDom(file);
		root = Utilities.findNode(doc, "root");
		if (root == null)
			return;

		TableMapping table = new TableMapping();
		table.setFromTableName(tableName);
		table.setToTableName(tableName);
		table.setFieldMapping(new ArrayList());
		// strCSconditon is filled only for tableType "CS"; an "EE" mapping gets "" as its
		// condition.
		table.setCondition(strCSconditon);
		NodeList n = root.getChildNodes();
		if (n == null) {
			return;
		}
		int lens = n.getLength();
		for (int j = 0; j < lens; j++) {
			if (n.item(j) instanceof Element) {
				Element element = (Element) n.item(j);
				FieldMapping field = new FieldMapping();

				String fieldName = element.getAttribute("name");

				field.setFromTable(tableName);
				table.setFromTableNameHM(tableName);

				field.setFromField(fieldName);
				field.setToField(fieldName);

				// A missing or non-numeric length becomes 0 for both sides. A non-numeric type
				// attribute instead throws out of the method.
				try {
					int length = Integer.parseInt(element
							.getAttribute("length"));
					field.setFromDataLength(length);
					field.setToDataLength(length);
				} catch (NumberFormatException e) {
					field.setFromDataLength(0);
					field.setToDataLength(0);
				}

				int type = Integer.parseInt(element.getAttribute("type"));
				field.setFromDataType(type);
				field.setToDataType(type);

				field.setMappingType(1);
				table.getFieldMapping().add(field);
			}
		}
		tableMapping.add(table);
	}

	/**
	 * 获取转换Table列表
	 * 
	 * @param anFile
	 *            File.
	 * @param tableMapping
	 *            List.
	 * @throws Exception
	 */
	public void getMigrationTableMapping(File anFile, List tableMapping)
			throws Exception {
		if (anFile.isDirectory()) {

			File[] files = anFile.listFiles();
			if (files == null) {
				return;
			}

			for (int i = 0; i < files.length; i++) {
				getMigrationTableMapping(files[i], tableMapping);
			}
			return;
		}

		DocumentImpl doc = Utilities.xmlFileToDom(anFile);

		Node root = Utilities.findNode(doc, "root");
		if (root == null) {
			return;
		}
		
		String csTableName = ((Element) root).getAttribute("CSTableName");
		if (csTableName == null || "".equalsIgnoreCase(csTableName)) {
			return;
		}

		String eeTableName = ((Element) root).getAttribute("EETableName");
		if (eeTableName == null || "".equalsIgnoreCase(eeTableName)) {
			return;
		}

		String strCondition = ((Element) root).getAttribute("Condition");

		String strAction = ((Element) root).getAttribute("Action");
		
		String strKeyField = ((Element) root).getAttribute("CSKeyFld");
		
		String strCustField = ((Element) root).getAttribute("CSCustFld");
		
		String strCsModule = ((Element) root).getAttribute("CSModule");
		
		String strEeModule = ((Element) root).getAttribute("EEModule");
		
		String strFuncShortNm = ((Element) root).getAttribute("FuncShortNM");

		// generate one table object
		TableMapping table = new TableMapping();

		// Optional root attributes are copied only when non-empty, so the TableMapping keeps its
		// own values for any that are absent.
		if (StringUtil.isNotEmpty(strAction)) {
			table.setAction(strAction);
		}
		
		if (StringUtil.isNotEmpty(strKeyField)) {
			table.setCsKeyFld(strKeyField);
		}
		
		if (StringUtil.isNotEmpty(strCsModule)) {
			table.setCsModule(strCsModule);
		}
		
		if (StringUtil.isNotEmpty(strEeModule)) {
			table.setEeModule(strEeModule);
		}
		
		if (StringUtil.isNotEmpty(strFuncShortNm)) {
			table.setFuncShortNm(strFuncShortNm);
		}
		
		if (StringUtil.isNotEmpty(strCustField)) {
			table.setCsCustFld(strCustField);
		}
		table.setFromTableName(csTableName);

		table.setToTableName(eeTableName);

		table.setCondition(strCondition);

		table.setFieldMapping(new ArrayList());

		NodeList n = root.getChildNodes();
		if (n == null) {
			return;
		}
		int lens = n.getLength();
		for (int i = 0; i < lens; i++) {
			if (n.item(i) instanceof Element) {
				Element element = (Element) n.item(i);
				String toField = element.getNodeName();
				FieldMapping field = new FieldMapping();

				String strFromTable = element.getAttribute("CSTableName");
				String strFromField = element.getAttribute("CSFieldName");

				String strFromLength = element.getAttribute("CSLength");
				String strToLength = element.getAttribute("EELength");
				String strFromType = element.getAttribute("CSDataType");
				String strToType = element.getAttribute("EEDataType");
				String strMappingType = element.getAttribute("Type");
				String strDefaultValue = element.getAttribute("DefaultValue");
				String strMappingTable = element.getAttribute("MappingTable");
				// A non-numeric Type attribute throws NumberFormatException out of this method and
				// stops the walk.
				int type = Integer.parseInt(strMappingType);

				Element eMethod = null;
				// Only type 3 (method) columns carry a Method element. setNodesFromTable passes
				// the source tables read by that method's arguments to setFromTableNameHM, whose
				// getter supplies the FROM clause in generateQuerySQL.
				if (type == 3) {
					eMethod = getMothedE(element);
				}
				field.setFromTable(strFromTable);
				table.setFromTableNameHM(strFromTable);
				setNodesFromTable(table, eMethod);
				// For CUSTACC, C_AC_NUMBER and C_CURRENCY read fixed lists of qualified columns
				// from both CUBKPME and CUBKNSF, matching the two-table FROM clause that
				// generateQuerySQL uses for this module.
				if("CUSTACC".equals(table.getEeModule()) && "C_AC_NUMBER|C_CURRENCY".indexOf(toField) >= 0) {
					strFromField = "";
					strFromTable = "CUBKPME,CUBKNSF";
					field.setFromTable(strFromTable);
					if("C_AC_NUMBER".equals(toField)) {
						strFromField = "CUBKPME.CUBK000167,CUBKPME.CUBK000168,CUBKPME.CUBK000169,CUBKPME.CUBK000170,CUBKPME.CUBK000171";
					} else if("C_CURRENCY".equals(toField)) {
						strFromField = "CUBKNSF.CUBK000181,CUBKNSF.CUBK000187,CUBKNSF.CUBK000188,CUBKNSF.CUBK000189,CUBKNSF.CUBK000190";
					}
				}
				// BANKACC takes the same two target columns from CUBKPME columns only, and keeps
				// the from-table unchanged.
				if("BANKACC".equals(table.getEeModule()) && "C_AC_NUMBER|C_CURRENCY".indexOf(toField) >= 0) {
					strFromField = "";
					if("C_AC_NUMBER".equals(toField)) {
						strFromField = "CUBKPME.CUBK000101,CUBKPME.CUBK000102,CUBKPME.CUBK000356,CUBKPME.CUBK000103,CUBKPME.CUBK000104,CUBKPME.CUBK000105";
					} else if("C_CURRENCY".equals(toField)) {
						strFromField = "CUBKPME.CUBK000248,CUBKPME.CUBK000357,CUBKPME.CUBK000358,CUBKPME.CUBK000361,CUBKPME.CUBK000362,CUBKPME.CUBK000363";
					}
				}
				field.setFromField(strFromField);
				field.setToField(toField);

				// A blank or non-numeric length becomes 0. For a VARCHAR or CHAR target,
				// setFieldValue then cuts every non-blank string to "".
				try {

					field.setFromDataLength(Integer.parseInt(strFromLength));
				} catch (NumberFormatException e) {
					field.setFromDataLength(0);
				}

				try {
					field.setToDataLength(Integer.parseInt(strToLength));
				} catch (NumberFormatException e) {
					field.setToDataLength(0);
				}

				field.setFromDataType(Update.convertType(strFromType));
				field.setToDataType(Update.convertType(strToType));

				field.setMappingType(type);
			
				field.setDefaultValue(strDefaultValue);

				field.setInterpreterName(strMappingTable);

				field.setMethod(eMethod);

				table.getFieldMapping().add(field);
			}
		}
		tableMapping.add(table);
	}

	/**
	 * getElementsByTagName searches all descendants in document order, so this returns the last
	 * Method element found at any depth, or null if there is none.
	 */
	public Element getMothedE(Element el) {
		if (el == null) {
			return null;
		}
		Element eMethod = null;
		NodeList nl = el.getElementsByTagName("Method");
		int lens = nl.getLength();
		for (int i = 0; i < lens; i++) {
			Node nd = nl.item(i);
			if (!(nd instanceof Element)) {
				continue;
			}
			eMethod = (Element) nd;
		}
		return eMethod;
	}

	/**
	 * Visits the method's argument elements: type 1 arguments register their CSTableName when it
	 * is non-empty, and type 3 arguments recurse into their own Method element.
	 */
	public void setNodesFromTable(TableMapping table, Element eMethod) {
		if (eMethod == null) {
			return;
		}

		NodeList nl = eMethod.getChildNodes();
		int lens = nl.getLength();
		for (int i = 0; i < lens; i++) {
			Node nd = nl.item(i);
			if (!(nd instanceof Element)) {
				continue;
			}

			Element el = (Element) nd;
			int type = Integer.parseInt(Utilities.getNodeAttribute(el, "Type"));
			if (type == 1) {
				String fromTable = Utilities.getNodeAttribute(el,
						"CSTableName");
				if (!"".equalsIgnoreCase(fromTable)) {
					table.setFromTableNameHM(fromTable);
				}
			} else if (type == 3) {
				setNodesFromTable(table, getMothedE(el));
			}
		}

	}

	/**
	 * 数据类型转换
	 * 
	 */
	public static int convertType(String dataType) {

		if (dataType == null || dataType.trim().equals("")) {
			return 0;
		}

		if (dataType.toLowerCase().indexOf("varchar") >= 0) {
			return 12;
		} else if (dataType.toLowerCase().indexOf("char") >= 0) {
			return 1;
		} else if (dataType.toLowerCase().indexOf("number") >= 0
				|| dataType.toLowerCase().indexOf("double") >= 0) {
			return 8;
		} else if (dataType.toLowerCase().indexOf("integer") >= 0) {
			return 4;
		} else if (dataType.toLowerCase().indexOf("blob") >= 0) {
			return 2004;
		} else if (dataType.toLowerCase().indexOf("clob") >= 0) {
			return 2005;
		} else if (dataType.toLowerCase().indexOf("decimal") >= 0) {
			return 3;
		} else if (dataType.toLowerCase().indexOf("float") >= 0) {
			return 6;
		} else if (dataType.toLowerCase().indexOf("date") >= 0) {
			return 91;
		} else if (dataType.toLowerCase().indexOf("timestamp") >= 0) {
			return 93;
		} else if (dataType.toLowerCase().indexOf("time") >= 0) {
			return 92;
		} else {
			return 0;
		}
	}

	/**
	 * Builds "SELECT col, col FROM tables [WHERE condition]", leaving out fields whose
	 * getFromFiledSql is empty. CUSTACC always selects from the two joined CUBK tables.
	 */
	public String generateQuerySQL(TableMapping table, String speciaFlag) {

		String tableName = table.getFromTableNameHM();
		if("CUSTACC".equals(table.getEeModule())) {
			tableName = "CUBKPME,CUBKNSF";
		}
		String condition = table.getCondition();

		List fieldMappingList = table.getFieldMapping();

		StringBuffer sb = new StringBuffer("SELECT ");

		int size = fieldMappingList.size();
		int count = 0;

		for (int i = 0; i < size; i++) {
			FieldMapping tempFieldMapping = (FieldMapping) fieldMappingList
					.get(i);

			String field = tempFieldMapping.getFromFiledSql();
			if (field.length() == 0) {
				continue;
			}
			if (count != 0) {
				sb.append(", ");
			}

			count++;

			sb.append(field);
		}

		sb.append(" FROM ");
		sb.append(tableName);

		if (Utilities.isEmpty(condition)) {
			return sb.toString();
		}

		String cubkCon = "";
		if(condition.indexOf("SPECIAL_CONDITION") > -1) {
			// This drops the last 17 characters, the length of "SPECIAL_CONDITION". For example,
			// "STATUS='A' AND SPECIAL_CONDITION" becomes "STATUS='A' AND " followed by the
			// customer list.
			condition = condition.substring(0, condition.length() - "SPECIAL_CONDITION".length());
			if("STD".equals(speciaFlag)) {
				if(specialCubkCon != null && specialCubkCon.length()>0) {
					if("CUSTACC".equals(table.getEeModule())) {
						// With two tables in the FROM clause, the id column is qualified with
						// CUBKPME.
						cubkCon = specialCubkCon.toString().replaceAll("CUBK000001", "CUBKPME.CUBK000001");
						condition += cubkCon;
					} else {
						condition += specialCubkCon.toString();
					}
				}
			} else {
				if(specialCustCon != null && specialCustCon.length()>0) {
					condition += specialCustCon.toString();
				}
			}
		}

		sb.append(" WHERE ");
		sb.append(condition);

		return sb.toString();
	}

	/**
	 * 向资料表中插入指定资料
	 * 
	 */
	public void insertRecord(ResultSet set, TableMapping table)
			throws SQLException {

		List fieldMappings = table.getFieldMapping();

		if (fieldMappings == null || fieldMappings.size() < 1) {
			return;
		}
		int recordCount = 0;
		while (set.next()) {
			int size = fieldMappings.size();
			PreparedStatement pStatement = null;
			String insertSQL = null;
			// The array has one slot per mapping. Skipped mappings leave trailing slots null, and
			// getPreparedSQL renders only as many as there are placeholders.
			params = new Object[size];
			try {
				insertSQL = getInsertSQL(table);
				pStatement = toTrxConnection.prepareStatement(insertSQL);
				int count = 1;

				for (int i = 0; i < size; i++) {
					FieldMapping field = (FieldMapping) fieldMappings.get(i);

					// If ColumnName is empty... No Need to set param
					if (field.getToField() == null
							|| "".equalsIgnoreCase(field.getToField().trim())) {
						// The placeholder counter advances only for mappings that have a target
						// column. This keeps numbering aligned with getInsertSQL, which also
						// leaves out empty target columns.
						continue;
					}

					int mappingType = field.getMappingType();
					Object fieldValue = null;
					if (mappingType == 1) {
						// A column that cannot be read becomes "" before the interpreter lookup.
						try {
							fieldValue = set.getObject(field.getFromField());
						} catch (Exception e) {
							fieldValue = "";
						}
						fieldValue = fieldConvert(fieldValue, field
								.getInterpreterName());

					} else if (mappingType == 2) {
						fieldValue = field.getDefaultValue();
					} else {
						fieldValue = methodValue(set, field.getMethod());

					}

					setFieldValue(pStatement, count++, fieldValue, field);
				}

				pStatement.executeUpdate();
				recordCount++;

				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String mDateTime = formatter.format(new java.util.Date());
				System.out.println("SQL " + mDateTime + " : "
						+ getPreparedSQL(insertSQL, params));
			} catch (Exception e) {
				e.printStackTrace();
				Utilities.WriteLog(e.getMessage(), getPreparedSQL(insertSQL,
						params));
			} finally {
				// Stored after every row, success or not, so the count stays current even if a
				// later set.next() throws.
				table.setNewRecordCount(recordCount);

				// 关闭PreparedStatement
				if (pStatement != null) {
					try {
						pStatement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 生成插入数据库INSERT SQL 形式如下： INSERT INTO SCXDEP(SCXTTP,SCXENG,SCXCHN)
	 * VALUES(?,?,?) 即INSERT INTO 表名 (列名，列名，...) VALUES
	 * (?,?,...)
	 * 
	 */
	public String getInsertSQL(TableMapping table) {

		List fieldMappings = table.getFieldMapping();
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(table.getToTableName());
		sb.append("(");
		StringBuffer values = new StringBuffer("(");

		String sToField = "";
		int iMapSize = fieldMappings.size();
		int count = 1;
		for (int i = 0; i < iMapSize; i++) {
			FieldMapping fieldMapping = (FieldMapping) fieldMappings.get(i);
			sToField = fieldMapping.getToField();

			if (Utilities.isEmpty(sToField)) {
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

		return sb.append(values).toString();
	}

	/**
	 * Collects one argument per element child of the Method element, then passes the list to the
	 * MethodTools method named by the Name attribute. Type 1 reads a row column, type 2 uses the
	 * Value literal, type 3 nests another method, and any other type gives "".
	 */
	public String methodValue(ResultSet rSet, Element eMethod)
			throws Exception {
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
			if (!(nd instanceof Element)) {
				continue;
			}

			Element el = (Element) nd;
			int type = Integer.parseInt(el.getAttribute("Type"));

			if (type == 1) {
				fieldValue = rSet.getObject(el
						.getAttribute("CSFieldName"));
				// When the driver returns a CLOB locator object, detected by its toString, the
				// column is read again with getString so the argument is text.
				if (null != fieldValue
						&& (fieldValue.toString().contains(
								"AS400JDBCClobLocator")
						|| fieldValue.toString().contains(
								"net.sourceforge.jtds.jdbc.ClobImpl"))) {
					fieldValue = rSet.getString((el
							.getAttribute("CSFieldName")));
				}
				
				if("BMIS000403".equals(el.getAttribute("CSFieldName")) && Utilities.isEmpty((String)fieldValue)) {
					fieldValue = "01";
				}
			} else if (type == 2) {
				fieldValue = el.getAttribute("Value");
			} else if (type == 3) {
				fieldValue = this.methodValue(rSet, getMothedE(el));
			}
			try{
				// For subString, each element's Value holds a rule rather than a literal. A blank
				// argument ends the whole call with "". Any exception in this block is logged with
				// the grandparent node name, and the argument becomes "".
				if ("subString".equals(className)) {
		
					String csFldName = el.getAttribute("CSFieldName");
					if ("FIFM000306".equals(csFldName) && Utilities.isEmpty((String) fieldValue)) {
						fieldValue = rSet.getString("FIFM000305");
					}
					if (StringUtil.isTrimEmpty((String) fieldValue)) {
						return "";
					}
		
					String specialRule = el.getAttribute("Value");
					
					// rule format: length*numberOfParts*index
					if (specialRule.contains("*")) {
						String[] strArr = specialRule.split("\\*");

						String strValue = (String) fieldValue;
						String[] strArrValues = strValue.split("\n");
						int length = Integer.parseInt(strArr[0]);
						int numOfsubString = Integer.parseInt(strArr[1]);
						int index = Integer.parseInt(strArr[2]);
						if(strArrValues.length == numOfsubString) {
							strValue = strArrValues[index-1];
						} else {
							strValue = getSubStringByLength(strValue,length, index);
						}
						if(strValue.contains("\r")) {
							strValue = strValue.replaceAll("\r", "");
						}
						return strValue;
					}
					// SplitNo
					if ("S1".equals(specialRule)) {

						fieldValue = ((String) fieldValue).split("\n")[0];
					} else if ("S2".equals(specialRule)) {

						fieldValue = ((String) fieldValue).split("\n")[1];
					} else if ("S3".equals(specialRule)) {

						fieldValue = ((String) fieldValue).split("\n")[2];
					} else if ("S4".equals(specialRule)){

						fieldValue = ((String) fieldValue).split("\n")[3];
					}
					if (fieldValue.toString().contains("\r")) {
						fieldValue = fieldValue.toString().replaceAll("\r", "");
					}
				}
			}catch(Exception e){
				Utilities.writeInfo(el.getParentNode().getParentNode().getNodeName()+":"+el.getAttribute("CSFieldName")+":"+fieldValue+":methodValue failed: "+e.toString());
				fieldValue="";
			}
			// 装载数据
			al.add(fieldValue);
		}

		MethodTools mts = MethodTools.getInstants();

		return mts.methodValue(className, al);
	}
	
	/**
	 * Splits str on single whitespace characters and joins the words into chunks of at most len
	 * chars. It returns the index-th chunk (1-based), or "" when there are fewer chunks. A string
	 * of at most len chars is chunk 1 only.
	 */
	private static String getSubStringByLength(String str, int len, int index) {
		if(StringUtil.isTrimEmpty(str)) {
			return "";
		}
		
		if(str.length()<=len) {
			if(index==1) {
				return str;
			} else {
				return "";
			}
		}
		
		String [] worlds = str.split("\\s");
		List<String> worldList = new ArrayList<String>(worlds.length);
		Collections.addAll(worldList, worlds);
		StringBuffer sb = new StringBuffer();
		// strs holds the completed chunks in order, and each chunk is checked against the
		// requested index as soon as it is added.
		List<String> strs = new ArrayList<String>(4);
		for(Iterator<String> it = worldList.iterator(); it.hasNext(); ) {
			String world = it.next();
			it.remove();
			sb.append(world);
			
			if(sb.length()>len) {
				// This cuts off the overflowing word and its preceding space. For the sample
				// address with len 35, adding "Road" exceeds 35, and chunk 1 becomes "Harbor View
				// Plaza Blok H 28-29 Main".
				String temp = sb.substring(0, sb.lastIndexOf(world) - 1);
				strs.add(temp);
				if(strs.size()==index) {
					return strs.get(index - 1);
				}
				
				// If the remaining words, including the current one, fit in len, they form the
				// next chunk right away.
				sb = new StringBuffer(world).append(" ");
				for(String s : worldList) {
					sb.append(s).append(" ");
				}
				temp = sb.substring(0, sb.length() - 1);
				if(temp.length()<=len) {
					strs.add(temp);
					if(strs.size()==index) {
						return strs.get(index - 1);
					}
				} 
				// The next chunk starts with the word that overflowed. If the remaining words were
				// already added as one chunk, they fit in len, so the buffer cannot overflow again
				// and any higher index ends with "".
				sb = new StringBuffer(world);
			}
			
			sb.append(" ");
		}
		
		return "";
	}
	
	/**
	 * Prints chunks 1 to 3 of a two-line sample: the 35-character first chunk, "Road Harbor,
	 * Sample City 10000 q", and "".
	 */
	public static void main(String[] args) {
		String str = "Harbor View Plaza Blok H 28-29\nMain Road Harbor, Sample City 10000 q";
		String ss = getSubStringByLength(str, 35, 1);
		System.out.println(ss);
		
		ss = getSubStringByLength(str, 35, 2);
		System.out.println(ss);
		
		ss = getSubStringByLength(str, 35, 3);
		System.out.println(ss);
		
	}

	/**
	 * 根據資料型別指定資料
	 */
	public void setFieldValue(PreparedStatement statement, int i,
			Object fieldValue, FieldMapping field) throws SQLException,
			ParseException {
		int toDataType = field.getToDataType();

		DBConvertUtil db = new DBConvertUtil();

		// 欄位Value為空自做Null 轉換
		if (fieldValue == null) {
			statement.setNull(i, toDataType);
			params[i - 1] = "";
			return;
		}

		Object objValue = checkValueLens(fieldValue, field);
		String sValue = "";
		java.sql.Date cValue = null;
		Integer iValue = null;
		java.sql.Time tValue = null;
		java.sql.Timestamp stamp = null;
		switch (toDataType) { // VARCHAR || CHAR
		case Types.VARCHAR:
		case Types.CHAR:
			sValue = objValue.toString();
			
			// A value that is blank after trimming is stored as SQL NULL, not as an empty string.
			if(StringUtil.isTrimEmpty(sValue)) {
				statement.setNull(i, toDataType);
				params[i - 1] = "";
				return;
			}
			// A string longer than the target length is cut; "ABCDEFG" with length 5 becomes
			// "ABCDE".
			if (sValue.length() > field.getToDataLength()) {
				sValue = sValue.substring(0, field.getToDataLength());
			}
			statement.setString(i, sValue);
			params[i - 1] = sValue;
			break;
		case Types.DECIMAL:
			BigDecimal bigDeci = db.getBigDecimal(field.getToField(), String
					.valueOf(objValue));
			statement.setBigDecimal(i, bigDeci);
			params[i - 1] = bigDeci;

			break;
		case Types.INTEGER:
			if (Utilities.isEmpty(objValue.toString())) {
				objValue = "0";
			}
			// A non-integer text such as "1.5" throws NumberFormatException here.
			iValue = Integer.parseInt(objValue.toString());

			statement.setInt(i, iValue);
			params[i - 1] = new Integer(iValue);
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			if ("".equalsIgnoreCase(objValue.toString())
					|| " ".equalsIgnoreCase(objValue.toString())) {
				objValue = "0";
			}
			statement.setDouble(i, Double.parseDouble(String.valueOf(objValue)));
			params[i - 1] = new Double(String.valueOf(objValue));
			break;

		case Types.DATE:
			String strFieldValue = objValue.toString();
			int lens = strFieldValue.length();

			// The length is taken before cutting. A longer value such as yyyy-MM-dd HH:mm:ss keeps
			// its first ten characters, and Date.valueOf needs that yyyy-MM-dd form.
			if (lens > 9) {
				objValue = strFieldValue.substring(0, 10);
				
			}
			if (lens == 0) {
				statement.setNull(i, toDataType);
				params[i - 1] = "";
				break;
			}

			cValue = java.sql.Date.valueOf(objValue.toString());
			statement.setDate(i, cValue);
			params[i - 1] = cValue;
			break;

		case Types.TIME:// 此处注意strFieldValue

			strFieldValue = objValue.toString();
			lens = strFieldValue.length();
			// A full timestamp string keeps characters 11 to 18, its HH:mm:ss part. Shorter
			// strings go to Time.valueOf unchanged.
			if (lens > 11) {
				objValue = strFieldValue.substring(11, Math.min(lens, 19));
			}

			tValue = java.sql.Time.valueOf(objValue.toString());

			statement.setTime(i, tValue);
			params[i - 1] = tValue;
			break;

		case Types.TIMESTAMP:
			stamp = db.getTimestamp(String.valueOf(objValue));
			statement.setTimestamp(i, stamp);
			params[i - 1] = stamp.toString();
			break;

		// CLOB
		case 2005:
			strFieldValue = objValue.toString();
			
			statement.setString(i, strFieldValue);
			params[i - 1] = strFieldValue;
			break;
		// Types without a case, such as BLOB (2004) or the 0 that convertType returns for unknown
		// names, are bound with setObject.
		default:
			statement.setObject(i, objValue);
			params[i - 1] = objValue;
			break;
		}

	}

	/**
	 * Returns the value unchanged. setFieldValue calls it before type handling, so a subclass can
	 * override it to reshape values by field.
	 */
	public Object checkValueLens(Object fieldValue, FieldMapping field) {
		Object obj = fieldValue;

		return obj;
	}

	/**
	 * Replaces a source code with its text from the named interpreter map. An unknown interpreter
	 * name, an empty name or a null value passes through unchanged.
	 */
	public Object fieldConvert(Object object, String interpreterName) {

		if (Utilities.isEmpty(interpreterName) || object == null) {
			return object;
		}
		String fieldValue = String.valueOf(object);

		Map map = (Map) interpreterMap.get(interpreterName);
		if (map != null) {
			String type = (String) map
					.get("TP");
			
			// A code with no entry maps to null, which setFieldValue binds as SQL NULL. Under TP
			// "7" an empty result keeps the original code, and under TP "5" a "0" becomes "".
			String value = (String) map.get(fieldValue);
			if("7".equals(type) && Utilities.isEmpty(value)) {
				value=fieldValue;
			}
			if("5".equals(type) && "0".equals(fieldValue)){
				value="";
			}
			return value;
		}

		return object;
	}

	// 处理parameters
	public String getPreparedSQL(String sql, Object[] params) {
		int paramNum = 0;
		if (params != null) {
			paramNum = params.length;
		}

		if (1 > paramNum) {
			return sql;
		}

		StringBuffer sb = new StringBuffer();
		
		String[] subSQL = sql.split("\\?");
		paramNum = Math.min(paramNum, subSQL.length - 1);
		for (int i = 0; i < paramNum; i++) {
			if( params[i] instanceof java.sql.Date) {
				sb.append(subSQL[i]).append(" ").append(dateUtil2SQL((java.util.Date) params[i]));
			} else if (params[i] instanceof String){
				sb.append(subSQL[i]).append(" '").append(params[i]).append("'");
			} else {
				sb.append(subSQL[i]).append(" ").append(String.valueOf(params[i]));
			}
		}

		if (subSQL.length > paramNum) {
			sb.append(subSQL[subSQL.length - 1]);
		}
		return sb.toString();
	}

	// 转换时把java.sql.Date的日期转成TO_DATE('yyyy-MM-dd','yyyy-MM-dd')的格式
	private String dateUtil2SQL(java.util.Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return "TO_DATE('" + sdf.format(date) + "','yyyy-MM-dd')";
	}
}

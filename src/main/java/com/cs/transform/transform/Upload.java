/*
 * Runs as a background thread that writes one XML file of column metadata for each table named in
 * a table catalogue, in a folder chosen by the command string. The constructor sets upDateStatus
 * to "R" and creates the folder. For the CAS and CSX commands it also loads field-name
 * descriptions from eclblaut. run calls uploadInfo, which filters the catalogue by product, runs
 * SELECT * on each table and passes the metadata to createTableFile. Each path through run ends by
 * setting the status to "S" and showing a dialog that says whether every table was read.
 */
package com.cs.transform.transform;

import com.cs.transform.common.DataSource;
import com.cs.transform.common.SysFlag;
import com.cs.transform.common.Utilities;
import com.cs.transform.prepare.UploadForm;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Upload extends Thread {

	private UploadForm parent = null;

	private String command = null;

	private JLabel message = null;

	private DataSource dataSource = new DataSource();
	
	private String directory = null;
	/**
	 * Maps a field name, decoded as GBK, to its description; createTableFile looks it up by column
	 * label.
	 */
	private Map fieldMap = new HashMap();//存放布局表字段的对应关系

	/**
	 * 
	 * @param message
	 * @param command
	 */ 
	public Upload(JLabel message, String command) {
		SysFlag sysFlag = SysFlag.getInstance();
		sysFlag.setFlagValue("upDateStatus", "R");
		this.message = message;
		this.command = command;
		directory = mkDir();
		// Only the CAS and CSX commands add descriptions, so only they need the map.
		if ("Load CAS Fields".equals(command) || "Load CSX Fields".equals(command)) {
			putFieldMap();
		}
	}
	private void putFieldMap(){
		Utilities.WriteLog("获取loyout表字段信息", "开始");
		Connection conn = null;
		Statement statement = null;
		ResultSet resultSet = null;
		try{
			// The CAS command reads descriptions from the CAS meta connection, and every other
			// command that reaches this point reads from the CSX one.
			conn = "Load CAS Fields".equals(command) ? dataSource.getCASMigrationMetaConnection()
					: dataSource.getCSXMigrationMetaConnection();

			statement = conn.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// 索引从1开始 字符串从0开始
			resultSet = statement.executeQuery("select c_fld_desc,c_fld_name from eclblaut");
			ResultSetMetaData rsmd = resultSet.getMetaData();
			rsmd.getColumnLabel(1);
			while(resultSet.next()){
				// If a name appears twice, the later description wins; a failure part-way leaves
				// the map partly filled, and missing names fall back to the column name.
				fieldMap.put(
						new String(resultSet.getBytes("c_fld_name"),"GBK"),
						resultSet.getString("c_fld_desc"));
			}
			Utilities.WriteLog("获取loyout表字段信息", "成功");
		}catch(Exception e){
			Utilities.WriteLog("获取loyout表字段信息", "失败");
			e.printStackTrace();
			Utilities.WriteLog("获取loyout表字段信息", e.getMessage());
		}finally{
			// Each close has its own try, so one failed close does not skip the others; this
			// method opens and closes its own connection.
			try {
				if (resultSet != null) resultSet.close();
			} catch (Exception e) {
				Utilities.WriteLog("关闭ResultSet", e.getMessage());
			}
			try {
				if (statement != null) statement.close();
			} catch (Exception e) {
				Utilities.WriteLog("关闭statement", e.getMessage());
			}
			try {
				if (conn != null) conn.close();
			} catch (Exception e) {
				Utilities.WriteLog("关闭Connection", e.getMessage());
			}
		}
	}
	private String mkDir() {
		// An unrecognised command leaves the base field directory unchanged; mkdirs also creates
		// any missing parent folders.
		String fileName = Utilities.getFieldDir();
		if ("Load CAS Fields".equals(command)) {
			fileName += "CAS" + File.separator;
		} else if ("Load CE Fields".equals(command)) {
			fileName += "CE" + File.separator;
		} else if ("Load CSX Fields".equals(command)) {
			fileName += "CSX" + File.separator;
		}
		else if ("Load EE Fields".equals(command)) {
			fileName += "EE" + File.separator;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		return fileName;
	}

	public void run() {
		SysFlag sysFlag = SysFlag.getInstance();
		try {
			Utilities.WriteLog("获取表字段信息","开始");
			boolean uploadFlag = uploadInfo();
			if(uploadFlag){
				sysFlag.setFlagValue("upDateStatus", "S");			
				Utilities.WriteLog("获取表字段信息","成功结束，所有表信息均获取");
				JOptionPane.showMessageDialog(parent,
						"数据已经获取完毕,所有表信息均获取！");
			}else{
				sysFlag.setFlagValue("upDateStatus", "S");
				Utilities.WriteLog("获取表字段信息","失败结束，某些表信息未获取");
				JOptionPane.showMessageDialog(parent,
						"数据已经获取完毕,某些表信息未获取！");
			}
		} catch (Exception e) {
			sysFlag.setFlagValue("upDateStatus", "S");
			Utilities.WriteLog("获取表字段信息","失败结束");
			JOptionPane.showMessageDialog(parent, "获取表字段信息失败\r\n"
					+ e.getMessage());
			e.printStackTrace();
			Utilities.WriteLog("获取表字段信息",e.getMessage());
		}

	}

	/**
	 * 获取各表字段信息并生成xml文件
	 * @return 所有表信息是否均获取成功
	 */
	private boolean uploadInfo() throws Exception{
		boolean success = true;//获取字段信息是否成功的标记
		Connection connection = getConnection();
		Statement statement = null;
		ResultSet result = null;
		List tableNames = getTables();
		// A failure on one table marks the whole run as incomplete but does not stop the loop.
		for(int i = 0;i < tableNames.size();i++){
			String tableName = (String)tableNames.get(i);
			try {
				Utilities.WriteLog("获取" + tableName + "字段信息","开始");
				message.setText("获取" + tableName + "字段信息");
				// The query is only used for its metadata; no rows are read.
				String sql = "SELECT * FROM " + tableName;
				statement = connection.createStatement();
				result = statement.executeQuery(sql);
				ResultSetMetaData metaData = result.getMetaData();
				
				createTableFile(tableName, metaData);
				Utilities.WriteLog("获取" + tableName + "字段信息","结束");
			} catch (Exception e) {
				success = false;//获取某一表信息失败,不退出，继续获取下一表信息
				Utilities.WriteLog("获取" + tableName + "字段信息","失败");
				Utilities.WriteLog("获取" + tableName + "字段信息",e.getMessage());
				if(statement != null){
					try {
						result.close();
					} catch (Exception e2) {
						Utilities.WriteLog("关闭ResultSet",e2.getMessage());
					}
					try {
						statement.close();
					} catch (Exception e1) {
						Utilities.WriteLog("关闭statement",e1.getMessage());
					}
				}
			}
		}
		// The single connection is shared by all tables and closed once, after the loop.
		try{
			connection.close();
		}catch(Exception e){
			Utilities.WriteLog("关闭Connection",e.getMessage());
		}
		return success;
	}
	/**
	 * 根据表的字段信息生成xml文件
	 * @param tableName
	 * @param metaData
	 * @throws Exception
	 */
	private void createTableFile(String tableName,
			ResultSetMetaData metaData) throws Exception {
		// Builds a document with a root element and one column element per column, holding name,
		// typename and the java.sql.Types code.
		int len = metaData.getColumnCount();
		// 新建文档
		Document document = new DocumentImpl();
		Element root = document.createElement("root");
		document.appendChild(root);
		// 创建一级节点
		for (int i = 1; i <= len; i++) {
			// 获取表字段名称
			String fieldName = metaData.getColumnLabel(i);
			// 获取字段类型
			String fieldTypeName = metaData.getColumnTypeName(i);
			// 字段类型
			int fieldType = metaData.getColumnType(i);

			Element fieldElement = document.createElement("column");
			fieldElement.setAttribute("name", fieldName);
			fieldElement.setAttribute("typename", fieldTypeName);
			fieldElement
					.setAttribute("type", new Integer(fieldType).toString());
			// A description is added only for CAS or CSX loads, falling back to the column name
			// when eclblaut has no entry.
			if("Load CAS Fields".equals(command)|| "Load CSX Fields".equals(command)){
				if(fieldMap.get(fieldName) != null)
					fieldElement.setAttribute("desc", (String)fieldMap.get(fieldName));
				else
					fieldElement.setAttribute("desc", fieldName);
			}
			// 判断字段类型是否为字符类型或者整数类型
			if (fieldType == Types.CHAR || fieldType == Types.VARCHAR || fieldType == Types.INTEGER) {
				// 字段显示长度
				int length = metaData.getColumnDisplaySize(i);
				fieldElement.setAttribute("length", new Integer(length)
						.toString());
				// 判断字段类型是否为数字类型
			} else if (fieldType == Types.DECIMAL || fieldType == Types.DOUBLE || fieldType == Types.FLOAT
					|| fieldType == Types.NUMERIC) {
				// Numeric columns store display size and scale, e.g. "12,2"; any other type gets
				// no length attribute.
				int length = metaData.getColumnDisplaySize(i);
				int scale = metaData.getScale(i);
				fieldElement.setAttribute("length", (new Integer(length))
						.toString()
						+ "," + (new Integer(scale)).toString());
			}
			root.appendChild(fieldElement);
		}
		// The file is named after the table, so each table maps to exactly one XML file in the
		// command's folder.
		Utilities.writeXMLtoFile(document, directory + File.separator
				+ tableName + ".xml");
	}

	private Connection getConnection() throws Exception {
		// Only the CSX and EE commands get a connection; any other command gets null.
		if ("Load CSX Fields".equals(command)) {
			return dataSource.getCSXMigrationConnection();
		} else if ("Load EE Fields".equals(command)) {
			return dataSource.getEEMigrationConnection();
		}
		return null;
	}

	private List getTables() throws Exception {
		Document document = getTableXML();
		List tables = new ArrayList();
		boolean loadOld = false;//是否从布局表获取
		if("Load CAS Fields".equals(command)|| "Load CSX Fields".equals(command)){
			loadOld = true;
		}
		NodeList list = document.getDocumentElement().getChildNodes();
		if (list != null) {
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node instanceof Element) {
					Element element = (Element) node;
					// The product code is chosen from the command: EE for "Load EE Fields", CAS or
					// CSX for those loads, and CE for any other command. It is compared
					// case-insensitively.
					String attribute = "Load EE Fields".equals(command) ? "EE" : "CE";
					if(loadOld){
						attribute = "Load CAS Fields".equals(command) ? "CAS" : "CSX";
					}
					if (attribute.equalsIgnoreCase(element
							.getAttribute("product"))) {
						// The element's tag name is used as the table name for the SELECT and for
						// the file name.
						tables.add(element.getNodeName());
					}
				}
			}
		}
		return tables;
	}

	private Document getTableXML() throws Exception {
		// CAS and CSX read the CS table catalogue; every other command reads the EE catalogue.
		if ("Load CAS Fields".equals(command) || "Load CSX Fields".equals(command)) {
			return Utilities.xmlFileToDom(Utilities
					.getXMLDir()
					+ Utilities.FILENAME_CSTABLES);
		} else {
			return Utilities.xmlFileToDom(Utilities
					.getXMLDir()
					+ Utilities.FILENAME_EETABLES);
		}
	}
}

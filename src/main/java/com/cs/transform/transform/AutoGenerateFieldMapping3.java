/*
 * Generates EE field-mapping XML files by combining event-mapping XML files with sheets of the
 * "IPLC_DM Field Mapping.xls" workbook and the field names read from the EE target databases. run
 * drives the job: it marks upDateStatus as running, opens connections, calls generateFieldMapping,
 * then reports the result in a dialog and the logs. generateFieldMapping loads the workbook into
 * wrb and walks each module element of each event file into parseModuleNode. parseModuleNode
 * ensures one output file per table and event, and mappingTabFieldWithExcel fills it from the
 * matching sheets. wrb must be loaded before any table is mapped.
 */
package com.cs.transform.transform;

import com.cs.transform.common.SysFlag;
import com.cs.transform.common.Utilities;
import com.cs.transform.util.EventMappingBean;
import com.cs.transform.util.ProcessFieldMappingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoGenerateFieldMapping3 extends Update {
	/**
	 * Set by generateFieldMapping and read for every table in mappingTabFieldWithExcel, so it must
	 * be loaded before parseModuleNode runs.
	 */
	public Workbook wrb = null;

	public AutoGenerateFieldMapping3(JLabel message) throws Exception {
		super(message);
	}

	/**
	 * Returns null because the mappings here come from the event files and the workbook.
	 */
	@Override
	public List getTableMapping() throws Exception {
		return null;
	}

	/**
	 * No source connection is needed; only the EE system and transaction targets are queried for
	 * field names.
	 */
	@Override
	public Connection getFromConnection() throws Exception {
		return null;
	}

	@Override
	public Connection getToTrxConnection() throws Exception {
		return datasource.getEETrxMigrationConnection();
	}

	@Override
	public Connection getToSysConnection() throws Exception {
		return datasource.getEESysMigrationConnection();
	}

	@Override
	public void run() {
		SysFlag sysFlag = SysFlag.getInstance();
		try {

			// write log
			Utilities.WriteOKLog("generate EE Field Mapping file", "begin");
			// The status is "R" while running and is set back to "S" on every exit path below,
			// including the exception path.
			sysFlag.setFlagValue("upDateStatus", "R");

			// create connection
			createConnection();

			// generate field mapping file
			boolean genFieldFlag = generateFieldMapping();

			// A false result also covers a missing folder or workbook, an event file without a
			// root node, or a module element without CSTable.
			if (!genFieldFlag) {
				sysFlag.setFlagValue("upDateStatus", "S");
				Utilities.WriteOKLog("generate EE Field Mapping file", "fail end");
				JOptionPane.showMessageDialog(null, "generate EE Field Mapping file fail end, \n");
				return;
			}

			// destroy connection
			destroyConnection();

			sysFlag.setFlagValue("upDateStatus", "S");
			// write log
			Utilities.WriteOKLog("generate EE Field Mapping file", "successful end");

			JOptionPane.showMessageDialog(null, "generate EE Field Mapping file end, \n" + "please check logs for more detail information!");

		} catch (Exception e) {
			sysFlag.setFlagValue("upDateStatus", "S");
			e.printStackTrace();
			Utilities.WriteLog("generate EE Field Mapping file", "fail end");
			JOptionPane.showMessageDialog(null, new StringBuffer().append("update fail \r\n").append(e.getMessage()).toString());
			Utilities.WriteLog("generate EE Field Mapping file", e.getMessage());
		}
	}

	public boolean generateFieldMapping() {

		// Every entry in this folder is parsed as an event-mapping XML file.
		File eventMapping = new File(new StringBuffer().append(Utilities.getEventMappingDir()).toString());

		// If the event mapping directory does not exist.
		if (!eventMapping.exists()) {
			Utilities.writeInfo("There is no folder in " + eventMapping.getAbsolutePath());
			return false;
		}

		try {

			// Open the IPLC_DM Field Mapping excel
			String sourcePath = Utilities.getWorkingDir() + "SourceExcel" + File.separator + "IPLC_DM Field Mapping.xls";
			File excelFile = new File(sourcePath);

			if (!excelFile.exists()) {
				System.out.println("Can not find the Configure Excel");
				Utilities.writeInfo("Can not find the Configure Excel " + excelFile.getAbsolutePath());
				return false;
			} else {

				// The workbook is opened once and shared by all tables of all event files.
				FileInputStream fis = new FileInputStream(excelFile);
				wrb = Workbook.getWorkbook(fis);
			}

			// Parse each EventMapping file
			String[] fileNames = eventMapping.list();
			for (int i = 0; i <= fileNames.length - 1; i++) {

				DocumentImpl document;
				document = Utilities.xmlFileToDom(new File(eventMapping.getPath() + "//" + fileNames[i]));
				Node root = Utilities.findNode(document, "root");

				// Returning here stops the remaining files, but output files already written for
				// earlier files stay on disk.
				if (root == null) {
					return false;
				}

				// process CSModule Node
				NodeList moduleList = root.getChildNodes();
				for (int j = 0; j <= moduleList.getLength() - 1; j++) {

					Node module = moduleList.item(j);

					if (module.getNodeType() == Node.ELEMENT_NODE) {

						String csTableName = Utilities.getNodeAttribute(module, "CSTable");
						// An empty or absent CSTable on any module element aborts the whole run,
						// not just that module.
						if (csTableName == null || "".equalsIgnoreCase(csTableName)) {
							return false;
						}

						// get all Event Node of this Module Node
						parseModuleNode(module);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Failures in here are only printed, so generateFieldMapping still returns true for that
	 * module.
	 */
	public void parseModuleNode(Node moduleNode) {

		try {
			String csModule = Utilities.getNodeAttribute(moduleNode, "CSModule");
			String eeModule = Utilities.getNodeAttribute(moduleNode, "EEModule");
			String csTable = Utilities.getNodeAttribute(moduleNode, "CSTable");

			String strQuery = Utilities.getNodeAttribute(moduleNode, "Query");
			String csKeyFld = Utilities.getNodeAttribute(moduleNode, "CSKeyFld");

			// One bean is reused for all events and tables of this module; each event or table
			// overwrites its own fields, so values from an earlier event stay set wherever a later
			// node lacks the attribute, as far as the setters simply store them.
			EventMappingBean eventObject = new EventMappingBean();

			eventObject.setCsModule(csModule);
			eventObject.setEeModule(eeModule);
			eventObject.setCsTable(csTable);
			eventObject.setModuleCondition(strQuery);
			eventObject.setCsKeyFld(csKeyFld);

			// process each Event Node
			NodeList eventList = moduleNode.getChildNodes();

			if (eventList == null || eventList.getLength() == 0) {
				return;
			}

			for (int i = 0; i <= eventList.getLength() - 1; i++) {

				Node eventNode = eventList.item(i);
				if (eventNode.getNodeType() == Node.ELEMENT_NODE) {

					String csCondition = Utilities.getNodeAttribute(eventNode, "CSCond");
					eventObject.setCsCondition(csCondition);

					String eeFuncId = Utilities.getNodeAttribute(eventNode, "EEFuncID");
					eventObject.setEeFuncId(eeFuncId);

					String eeFuncName = Utilities.getNodeAttribute(eventNode, "EEFuncName");
					eventObject.setEeFuncName(eeFuncName);

					String eeEventName = Utilities.getNodeAttribute(eventNode, "EventName");
					eventObject.setEventName(eeEventName);

					String eeEventId = Utilities.getNodeAttribute(eventNode, "EventId");
					eventObject.setEventID(eeEventId);

					// Table elements are the children of the event element; text nodes between
					// them are skipped below.
					NodeList tableList = eventList.item(i).getChildNodes();

					// Process each Table Node
					for (int j = 0; j <= tableList.getLength() - 1; j++) {

						if (tableList.item(j).getNodeType() != Node.ELEMENT_NODE) {
							continue;
						}

						String tabName = Utilities.getNodeAttribute(tableList.item(j), "TABLEName");
						eventObject.setEeTableName(tabName);
						String action = Utilities.getNodeAttribute(tableList.item(j), "Action");
						eventObject.setAction(action);
						// Output goes to a folder named after the EE module, created on first use.
						String path = Utilities.getMappingDir() + "EE" + "//" + eeModule;

						if (!new File(path).exists()) {
							new File(path).mkdir();
						}

						// For example, table "LCMAST" with EventId "01" gives the file
						// "LCMAST_01.xml" in that module folder.
						path = path + "//" + tabName + "_" + eeEventId + ".xml";
						if (!new File(path).exists()) {
							new File(path).createNewFile();
						}

						this.mappingTabFieldWithExcel(path, eventObject);

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the target table's field names from the database, then hands them with the output path
	 * and bean to ProcessFieldMappingUtil.parseExcel for each sheet of this module.
	 */
	public void mappingTabFieldWithExcel(String targetPath, EventMappingBean eventObject) {
		new ProcessFieldMappingUtil();
		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;
		try {

			// Tables listed in ProcessFieldMappingUtil.sysTables are read through the system
			// connection; all others through the transaction connection.
			if (Arrays.asList(ProcessFieldMappingUtil.sysTables).contains(eventObject.getEeTableName())) {
				conn = this.toSysConnection;
			} else {
				conn = this.toTrxConnection;
			}

			stat = conn.createStatement();

			rs = stat.executeQuery(Utilities.getEEFieldNameSql(eventObject.getEeTableName()));

			ArrayList<String> fieldList = new ArrayList<String>();
			// The list keeps the query order of FIELD_NAME and may be empty if the table has no
			// rows in the result.
			while (rs.next()) {
				String fieldName = rs.getString("FIELD_NAME");
				fieldList.add(fieldName);
			}
			
			// Get all sheets
			Sheet[] sheets = wrb.getSheets();

			ProcessFieldMappingUtil fieldUtil = new ProcessFieldMappingUtil();
			for (int i = 0; i <= sheets.length - 1; i++) {

				// Only the part before the first underscore is compared; with EE module "LC",
				// sheets "LC_Issue" and "LC" both match, while "LCX_Issue" does not.
				if (sheets[i].getName().split("_")[0].equals(eventObject.getEeModule())) {
					fieldUtil.parseExcel(sheets[i], targetPath, fieldList, eventObject);
				}
			}
		} catch (Exception e) {
			// Errors are logged per table, so one failing table does not stop the others.
			e.printStackTrace();
			Utilities.WriteLog("generate EE Field Mapping file", eventObject.getEeTableName() + " : " + e.getMessage());
		}
	}

}

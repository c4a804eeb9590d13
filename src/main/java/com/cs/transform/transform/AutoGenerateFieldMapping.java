/*
 * Generates EE field mapping XML files from the event mapping files and their source Excel
 * workbooks. run sets the upDateStatus flag to R, opens connections through the inherited
 * createConnection, calls generateFieldMapping, and sets the flag back to S on every exit while
 * showing a dialog. generateFieldMapping loads each event file's workbook into the shared wrb
 * field and hands each module element to parseModuleNode. That method creates one empty output
 * file per table and calls mappingTabFieldWithExcel, which reads the table's column labels over an
 * EE connection and passes the chosen sheets to ProcessFieldMappingUtil.parseExcel.
 * mappingTabFieldWithExcel depends on wrb and on open connections, so it must run inside
 * generateFieldMapping after createConnection.
 */
package com.cs.transform.transform;

import com.cs.transform.common.SysFlag;
import com.cs.transform.common.Utilities;
import com.cs.transform.util.EventMappingBean;
import com.cs.transform.util.ProcessFieldMappingUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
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

/**
 * 
 * Generates the EE field mapping files from the event mapping files and the source Excel
 * 
 */
public class AutoGenerateFieldMapping extends Update {
	/**
	 * Holds the workbook for the event mapping file being processed; generateFieldMapping replaces
	 * it for each file and mappingTabFieldWithExcel reads its sheets.
	 */
	public Workbook wrb = null;

	public AutoGenerateFieldMapping(JLabel message) throws Exception {
		super(message);
	}

	public List getTableMapping() throws Exception {
		return null;
		
	}

	public Connection getFromConnection() throws Exception {
		return null;
	}

	public Connection getToTrxConnection() throws Exception {
		return datasource.getEETrxMigrationConnection();
	}

	@Override
	public Connection getToSysConnection() throws Exception {
		return datasource.getEESysMigrationConnection();
	}

	/**
	 * generate the field mapping files
	 */
	@Override
	public void run() {
		SysFlag sysFlag = SysFlag.getInstance();

		try {
			Utilities.WriteOKLog("generate EE Field Mapping file", "begin");
			// R marks the job as running; the failure return, the success path and the catch all
			// set it back to S.
			sysFlag.setFlagValue("upDateStatus", "R");

			// get the connection
			createConnection();
			File excels = new File(Utilities.getWorkingDir()+"SourceExcel");
			ArrayList<File> excelList = new ArrayList<File>();

			// generate the new file
			boolean genFieldFlag = generateFieldMapping();
			
			// False comes from a missing event mapping folder, a file with no root node, a module
			// with an empty CSTable, or a caught exception.
			if(!genFieldFlag) {
				sysFlag.setFlagValue("upDateStatus", "S");
				Utilities.WriteOKLog("generate EE Field Mapping file", "fail end");
				JOptionPane.showMessageDialog(null,
						"generate EE Field Mapping file fail end, \n");
				return;
			}
			
			// close the connection
			destroyConnection();

			sysFlag.setFlagValue("upDateStatus", "S");
			Utilities.WriteOKLog("generate EE Field Mapping file", "successful end");
			JOptionPane
					.showMessageDialog(null,
							"generate EE Field Mapping file end, \nplease check logs for more detail information!");

		} catch (Exception e) {
			sysFlag.setFlagValue("upDateStatus", "S");
			e.printStackTrace();
			Utilities.WriteLog("generate EE Field Mapping file", "fail end");

			JOptionPane.showMessageDialog(null, new StringBuffer().append(
					"update fail \r\n").append(e.getMessage()).toString());
			Utilities.WriteLog("generate EE Field Mapping file", e.getMessage());
		}
	}
	/**
	 * Recursively appends every non-directory file under excelDir, depth first, to the caller's
	 * list without clearing it first.
	 */
	public void getModuleExcel(File excelDir,List<File> excelFiles){
		File[] subFile = excelDir.listFiles();
		for (int i = 0; i < subFile.length; i++) {
			if (subFile[i].isDirectory()) {
				getModuleExcel(subFile[i],excelFiles);
			} else {
				excelFiles.add(subFile[i]);
			}
		}
	}
	/**
	 * Returns true once all event files are walked. A file with no matching Excel is skipped
	 * without failing, but a file with no root node or a module with no CSTable stops the whole
	 * walk with false, leaving files already generated in place.
	 */
	public boolean generateFieldMapping() {
		File eventMapping = new File(new StringBuffer().append(
				Utilities.getEventMappingDir()).toString());

		if (!eventMapping.exists()) {
			Utilities.writeInfo("There is no folder in "
					+ eventMapping.getAbsolutePath());
			return false;
		}

		try {
			String[] fileNames = eventMapping.list();

			// If the event mapping path is a plain file, list() returns null; the resulting
			// exception is caught below and the method returns false.
			for (int i = 0; i <= fileNames.length - 1; i++) {
				
				// The workbook name is the event file name up to its first dot: for IMCO.xml it is
				// SourceExcel/IMCO_DM Field Mapping.xls under the working directory.
				String sourcePath = Utilities.getWorkingDir()+"SourceExcel"+File.separator+fileNames[i].split("\\.")[0]+"_DM Field Mapping.xls";
				File excelFile = new File(sourcePath);
				if(!excelFile.exists()){
					// When that Excel is absent, this event mapping file is skipped.
					System.out.println("Can not find the Configure Excel");
					continue;
				} else {
					// This workbook is used for every module and table in the current event file.
					FileInputStream fis = new FileInputStream(excelFile);
					wrb = Workbook.getWorkbook(fis);
				}
				String fileName = eventMapping.getPath() + "//" + fileNames[i];
				DocumentImpl document = Utilities.xmlFileToDom(new File(
						fileName));
				Node root = Utilities.findNode(document, "root");
				if (root == null) {

					return false;
				}
				
				NodeList moduleList = root.getChildNodes();

				// Each element child of root is one module; whitespace text nodes are skipped by
				// the type check.
				for (int j = 0; j <= moduleList.getLength() - 1; j++) {
					Node module = moduleList.item(j);

					if (module.getNodeType() == Node.ELEMENT_NODE) {

						String csTableName = Utilities.getNodeAttribute(module,
								"CSTable");

						if (csTableName == null
								|| "".equalsIgnoreCase(csTableName)) {
							return false;
						}

						parseModuleNode(module);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Finds the module's CSTable in referenceNum.txt under the SIT main reference directory, whose
	 * lines read table:condition, and takes the second colon-separated piece of the first matching
	 * line. Nothing happens when that file is absent.
	 */
	private void buildTestReferNum2EventMapping(DocumentImpl document,
			Node module, String fileName) throws Exception {
		String moduleName = Utilities.getNodeAttribute(module, "EEModule");
		String csTable = Utilities.getNodeAttribute(module, "CSTable");
		String csKeyFld = Utilities.getNodeAttribute(module, "CSKeyFld");
		String query = Utilities.getNodeAttribute(module, "Query");
		String referNum = new StringBuffer().append(Utilities.getSITMainRefFile()).append("referenceNum.txt").toString();
		File sitFile = new File(new StringBuffer().append(referNum).toString());
		if(sitFile.exists()){
			BufferedReader br = null;
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(referNum);
				br = new BufferedReader(new InputStreamReader(
						inputStream));
				String line = "";
				String refNum ="";
				while ((line = br.readLine()) != null) {					
					if (Utilities.isNotEmpty(line)
							&& line.contains(":")) {
						if (line.split(":")[0].equals(csTable)) {
							refNum = line
									.split(":")[1];
							break;
						}						
					}
				}
				// When the Query lacks CSKeyFld, the condition is appended and the whole document
				// is rewritten to fileName: the line TBL:REF IS NOT NULL turns Query Q into Q AND
				// REF IS NOT NULL. With no matching line, Q is written back unchanged.
				if(!query.contains(csKeyFld)){
					if(Utilities.isNotEmpty(refNum)){
						refNum = " AND "+refNum;
					}
					String moduleSql = Utilities.getNodeAttribute(module, "Query") + refNum;
					Utilities.setNodeAttribute(module, "Query", moduleSql);
					Utilities.writeXMLtoFile(document, fileName);
				}
	         
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	//根据事件授数据映射文件来读取那个表
	public void parseModuleNode(Node moduleNode) {
		try {
			// get the attribute value
			String csModule = Utilities.getNodeAttribute(moduleNode, "CSModule");
			String eeModule = Utilities.getNodeAttribute(moduleNode, "EEModule");
			String csTable = Utilities.getNodeAttribute(moduleNode, "CSTable");
			String strQuery = Utilities.getNodeAttribute(moduleNode, "Query");
			String csKeyFld = Utilities.getNodeAttribute(moduleNode, "CSKeyFld");
			String csCustFld = Utilities.getNodeAttribute(moduleNode, "CSCustFld");
			
			// One bean is reused for every event and table of this module, so each setter
			// overwrites the earlier values; the sequence is set only for some tables and carries
			// over to later ones.
			EventMappingBean eventObject = new EventMappingBean();
			eventObject.setCsModule(csModule);
			eventObject.setEeModule(eeModule);
			eventObject.setCsTable(csTable);
			eventObject.setModuleCondition(strQuery);
			eventObject.setCsKeyFld(csKeyFld);
			eventObject.setCsCustFld(csCustFld);
			
			// 在xml下的EE目录下面建立相应目录
			String dirPath = "";
			// Modules whose CSModule ends in _PPAP share one PPAP folder; the others get a folder
			// named after EEModule. mkdir creates only the last level, so the EE folder must
			// already exist.
			if (csModule.endsWith("_PPAP")) {
				dirPath = Utilities.getMappingDir() + "EE" + "//" + "PPAP";
			} else {
				dirPath = Utilities.getMappingDir() + "EE" + "//" + eeModule;
			}
			if (!new File(dirPath).exists()) {
				new File(dirPath).mkdir();
			}

			NodeList eventList = moduleNode.getChildNodes();
			if (eventList == null || eventList.getLength() == 0) {
				return;
			}
			for (int i = 0; i <= eventList.getLength() - 1; i++) {
				Node eventNode = eventList.item(i);
				if (eventNode.getNodeType() == Node.ELEMENT_NODE) {

					String csCondition = Utilities.getNodeAttribute(eventNode,
							"CSCond");
					eventObject.setCsCondition(csCondition);

					String eeFuncId = Utilities.getNodeAttribute(eventNode,
							"EEFuncID");
					eventObject.setEeFuncId(eeFuncId);

					String eeFuncDesc = Utilities.getNodeAttribute(eventNode,
							"EEFuncDesc");
					eventObject.setEeFuncDesc(eeFuncDesc);

					String eeFuncName = Utilities.getNodeAttribute(eventNode,
							"EEFuncName");
					eventObject.setEeFuncName(eeFuncName);

					String eeEventName = Utilities.getNodeAttribute(eventNode,
							"EventName");
					eventObject.setEventName(eeEventName);

					String eeEventId = Utilities.getNodeAttribute(eventNode,
							"EventId");
					eventObject.setEventID(eeEventId);

					String nextStep = Utilities.getNodeAttribute(eventNode,
							"NextStep");
					eventObject.setNextStep(nextStep);

					NodeList tableList = eventList.item(i).getChildNodes();
					for (int j = 0; j <= tableList.getLength() - 1; j++) {

						if (tableList.item(j).getNodeType() == Node.ELEMENT_NODE) {
							String tabName = Utilities.getNodeAttribute(
									tableList.item(j), "TABLEName");
							eventObject.setEeTableName(tabName);
							String action = Utilities.getNodeAttribute(tableList
									.item(j), "Action");
							eventObject.setAction(action);

							if (csModule.endsWith("_PPAP")) {
								dirPath = Utilities.getMappingDir() + "EE"
										+ "//" + "PPAP";
							} else {
								dirPath = Utilities.getMappingDir() + "EE"
										+ "//" + eeModule;
							}

							String filePath = "";
							// Files are named TABLE_EventId.xml. CPYT_TERMS adds its
							// CPYT_I_SEQUENCE attribute, and EXNE_PPAP or LGBM modules add
							// SEQUENCE, giving for example CPYT_TERMS_E01_seq2.xml for EventId E01
							// and sequence 2, so one table can have several files per event.
							if ("CPYT_TERMS".equals(tabName)) {
								String seq = Utilities.getNodeAttribute(
										tableList.item(j), "CPYT_I_SEQUENCE");
								eventObject.setSequece(seq);
								filePath = dirPath + "//" + tabName + "_"
										+ eeEventId + "_seq" + seq + ".xml";
							} else if ("EXNE_PPAP".equals(eventObject.getCsModule())
									|| "LGBM".equals(eventObject.getCsModule())) {
								String seq = Utilities.getNodeAttribute(tableList
										.item(j), "SEQUENCE");
								eventObject.setSequece(seq);
								filePath = dirPath + "//" + tabName + "_"
										+ eeEventId + "_seq" + seq + ".xml";
							} else {
								filePath = dirPath + "//" + tabName + "_"
										+ eeEventId + ".xml";
							}

							// Deleting and then creating leaves an empty file at filePath before
							// parseExcel receives that path.
							if (new File(filePath).exists()) {
								new File(filePath).delete();
							}
							// If the folder could not be made, this throws, and the catch below
							// abandons the rest of this module.
							new File(filePath).createNewFile();

							// Mapping table field with the source excel
							mappingTabFieldWithExcel(filePath, eventObject);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the list of the EE table's column labels, upper-cased, from the metadata of the query
	 * returned by Utilities.getEEFieldNameSql, then chooses which sheets of wrb to pass, with that
	 * list, to parseExcel for writing targetPath. No rows are read here.
	 */
	public void mappingTabFieldWithExcel(String targetPath,
			EventMappingBean eventObject) {
		ProcessFieldMappingUtil fieldUtil = new ProcessFieldMappingUtil();
		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			// Tables listed in ProcessFieldMappingUtil.sysTables are read through the system
			// connection and all others through the transaction connection, both inherited fields
			// filled by createConnection.
			if (Arrays.asList(
					ProcessFieldMappingUtil.sysTables)
					.contains(eventObject.getEeTableName())) {
				conn = toSysConnection;
			} else {
				conn = toTrxConnection;
			}
			
			stat = conn.createStatement();
			rs = stat
					.executeQuery(Utilities.getEEFieldNameSql(eventObject
							.getEeTableName()));
			ArrayList<String> fieldList = new ArrayList<String>();
			// insert the fields into the xml
			ResultSetMetaData rsmd = rs.getMetaData();

			int count = rsmd.getColumnCount();
			for (int i = 1; i <= count; i++) {
				String columnName = rsmd.getColumnLabel(i).toUpperCase();
				fieldList.add(columnName);
			}
			// The rules are tested in order for each sheet, so a table caught by an earlier rule,
			// such as the CFNC or CPYT tables, never reaches the prefix rule at the end.
			Sheet[] sheets = wrb.getSheets();
			ProcessFieldMappingUtil parseExcel = new ProcessFieldMappingUtil();
			for (int j = 0; j <= sheets.length - 1; j++) {
				// CFNC_TEMP and CFNC_MAIN use only the sheet named EEModule_CFNC, for example
				// IMCO_CFNC when EEModule is IMCO.
				if ("CFNC_TEMP".equals(eventObject.getEeTableName())
						|| "CFNC_MAIN".equals(eventObject.getEeTableName())) {
					String module = eventObject.getEeModule();
					String sheetName = module + "_CFNC";
					if (sheetName.equals(sheets[j].getName())) {
						parseExcel.parseExcel(sheets[j], targetPath, fieldList,
								eventObject);
					}
				} else if ("CPYT_TERMS".equals(eventObject.getEeTableName())
						|| "CPYT_TERMS_HEADER".equals(eventObject
								.getEeTableName())
						|| "CPYT_TEMP".equals(eventObject.getEeTableName())) {
					String module = eventObject.getEeModule();
					String sheetName = module + "_" + "CPYT";
					if (sheetName.equals(sheets[j].getName())) {
						parseExcel.parseExcel(sheets[j], targetPath, fieldList,
								eventObject);
					}
				} else if ("IMNE".equals(eventObject.getCsModule())) {

					if ("IPLC_NEGO".equals(sheets[j].getName())) {
						parseExcel.parseExcel(sheets[j], targetPath, fieldList,
								eventObject);
					}
				} else if ("EXNE".equals(eventObject.getCsModule())) {

					if ("EPLC_NEGO".equals(sheets[j].getName())) {
						parseExcel.parseExcel(sheets[j], targetPath, fieldList,
								eventObject);
					}
				} else if (eventObject.getCsModule().endsWith("_PPAP")) {

					// For _PPAP modules the sheet name must equal CSModule exactly, and the loop
					// stops after the first match.
					if (eventObject.getCsModule().equals(sheets[j].getName())) {
						parseExcel.parseExcel(sheets[j], targetPath, fieldList,
								eventObject);
						break;
					}
				} else if ("IMCO".equals(eventObject.getEeModule())) {

					// Under EEModule IMCO, CSModule IMCC maps only the IMCO_MASTER sheet and IMCU
					// maps every other sheet; any other CSModule under IMCO maps no sheet.
					if ("IMCC".equals(eventObject.getCsModule())) {
						if ("IMCO_MASTER".equals(sheets[j].getName())) {
							parseExcel.parseExcel(sheets[j], targetPath,
									fieldList, eventObject);
						}
					}
					if ("IMCU".equals(eventObject.getCsModule())) {
						if (!"IMCO_MASTER".equals(sheets[j].getName())) {
							parseExcel.parseExcel(sheets[j], targetPath,
									fieldList, eventObject);
						}
					}
				} else if ("RPFM".equals(eventObject.getEeModule())
						&& "RPFM_EM_RPFM".equals(sheets[j].getName())) {
					parseExcel.parseExcel(sheets[j], targetPath, fieldList,
							eventObject);
				} else if ("BMIS".equals(eventObject.getCsModule())
						&& "IPLC_MARGIN".equals(sheets[j].getName())) {
					parseExcel.parseExcel(sheets[j], targetPath, fieldList,
							eventObject);
				} else if ("IPLC".equals(eventObject.getEeModule())
						&& "IPLC_ISSUE".equals(sheets[j].getName())) {
					parseExcel.parseExcel(sheets[j], targetPath, fieldList,
							eventObject);
				} else if (sheets[j].getName().split("_")[0].equals(eventObject
						.getEeModule())) {

					// This is the fallback rule: the sheet name before its first underscore must
					// equal EEModule, as with EXCO_MAIN for EXCO.
					parseExcel.parseExcel(sheets[j], targetPath, fieldList,
							eventObject);
					// The module list is searched as a single string, so any EEModule found inside
					// it, such as EPLC, stops after its first matching sheet; other modules take
					// every sheet with the matching prefix.
					if ("EXCO|IMCO|RPFM|IPLC|EPLC".indexOf(eventObject
							.getEeModule()) >= 0) {
						break;
					}
				}
			}

		} catch (Exception e) {
			// a table that cannot be mapped is skipped
			e.printStackTrace();
			// The log entry puts the EE table name before the message, as in CPYT_TERMS : message.
			Utilities.WriteLog("generate EE Field Mapping file", eventObject.getEeTableName() + " : " + e.getMessage());
		} finally {
			// Under JDBC rules, closing the statement also closes its result set; the shared
			// connection stays open for later tables.
			if (stat != null)
				try {
					stat.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Deletes dir depth first and returns false as soon as any entry cannot be removed, leaving
	 * the remaining entries in place; a plain file is deleted directly.
	 */
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}
}

/*
 * Migrates source business records into target transaction tables, driven by XML mapping files.
 * run opens the connections, builds the CSX2EEUpdateUtil helper, and then calls convertData, which
 * walks every event-mapping file. For each event, the matching table-mapping files are loaded and
 * ordered by the event's table list, the source rows are queried, and each row goes to
 * processTableMapping. For one row, every kept mapping is inserted in a single transaction on
 * toTrxConnection through a process class created by reflection, so the row commits or rolls back
 * as a whole. defined then passes the class named in the parameters file to fromatData.
 */
package com.cs.transform.transform;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.SysFlag;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.errorhandling.ErrorMessage;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.process.intf.EEMigrationIntf;
import com.cs.transform.util.AutoEloanTakeDown;
import com.cs.transform.util.CS2EERecordFilter;
import com.cs.transform.util.CSX2EEUpdateUtil;
import com.cs.transform.util.EventMappingBean;
import com.cs.transform.util.bm.BMMigrationTool;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Supplies source and target connections through the getters below, and reuses the inherited
 * message label for progress text while rows are migrated.
 */
public class CSX2EEUpdate extends Update{
	
	/**
	 * Must be set before convertData or processTableMapping runs, because query generation, record
	 * counts and the master, temp and ledger updates all go through it.
	 */
	private CSX2EEUpdateUtil cs2EEUtil = null;
	
	public CSX2EEUpdate(JLabel message) throws Exception {
		super(message);
	}

	public Connection getFromConnection() throws Exception {
		return datasource.getCSBusiMigrationConnection();
	}

	public Connection getToConnection() throws Exception {
		// No general target connection is given; this class writes through the transaction
		// connection instead.
		return null;
	}
	
	public Connection getToTrxConnection()throws Exception {
		return datasource.getEETrxMigrationConnection();
	}
	
	public Connection getToSysConnection() throws Exception {
		return datasource.getEESysMigrationConnection();
	}
	
	/**
	 * Maps a module code to the process class that convertMappingTable loads by reflection. A code
	 * absent from this map reaches Class.forName as null, and that row fails.
	 */
	private static HashMap<String, String> hmClassName = new HashMap<String, String>();
	
	static{
		hmClassName.put("IPLC", "com.cs.transform.transform.process.IPLCUpdateProcess");
		hmClassName.put("EPLC", "com.cs.transform.transform.process.EPLCUpdateProcess");
		hmClassName.put("IMCO", "com.cs.transform.transform.process.IMCOUpdateProcess");
		hmClassName.put("EXCO", "com.cs.transform.transform.process.EXCOUpdateProcess");
		hmClassName.put("GTEE", "com.cs.transform.transform.process.GTEEUpdateProcess");
		hmClassName.put("BMPD", "com.cs.transform.transform.process.BMPDUpdateProcess");
		hmClassName.put("BMTR", "com.cs.transform.transform.process.BMTRUpdateProcess");
		hmClassName.put("BBFM", "com.cs.transform.transform.process.BBFMUpdateProcess");
		hmClassName.put("PEFM", "com.cs.transform.transform.process.PEFMUpdateProcess");
		hmClassName.put("FIFM", "com.cs.transform.transform.process.FIFMUpdateProcess");
		hmClassName.put("SHGT", "com.cs.transform.transform.process.SHGTUpdateProcess");
		hmClassName.put("RPFM", "com.cs.transform.transform.process.RPFMUpdateProcess");
		// convertMappingTable uses this key for every CS module ending in _PPAP, so all such
		// modules share one process class whatever their EE module is.
		hmClassName.put("_PPAP", "com.cs.transform.transform.process.PPAPUpdateProcess");
	}
	
	/**
	 * Sets upDateStatus to R while working and to S on both success and failure, so the flag shows
	 * whether a run is in progress, not whether it worked. On failure the message goes to a dialog
	 * and the stack trace to the error log.
	 */
	public void run() {
		SysFlag sysFlag = SysFlag.getInstance();
		try {
			sysFlag.setFlagValue("upDateStatus", "R");
			createConnection();
			// Wraps the connections opened just above, so it must come after createConnection and
			// before convertData.
			cs2EEUtil = new CSX2EEUpdateUtil(fromConnection, toTrxConnection, specialCustCon);
			initInterpreterData();
			convertData();
			defined();
			destroyConnection();
			sysFlag.setFlagValue("upDateStatus", "S");
			Utilities.writeEEProcLog("convert data end successfully");
			JOptionPane.showMessageDialog(null,
					"data conversion successfully end, \nplease check logs for more detail information!");
		} catch (Exception e) {
			sysFlag.setFlagValue("upDateStatus", "S");
			Utilities.writeEEProcLog("convert data fail end");
			JOptionPane.showMessageDialog(null, (new StringBuffer()).append("update fail \r\n").append(e.getMessage())
					.toString());
			Utilities.writeEEErrorLog(BMMigrationTool.getErrorStackTrace(e));
		}
	}

	/**
	 * Reads the Class attribute of the EEClass element in the parameters XML and passes it to
	 * fromatData. If parsing fails, the trace is printed and the method returns quietly, so run
	 * still reports success.
	 */
	public void defined() {
		Document paraDefinition = null;
		try {
			paraDefinition = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_PARAMETERS);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Node root = paraDefinition.getDocumentElement();
		Node nEEClass = Utilities.findNode(root, "EEClass");
		String className = ((Element) nEEClass).getAttribute("Class");
		fromatData(className);
	}
	

	public void convertData() throws Exception {
		// Each file in the event-mapping directory is handled as one event-mapping document, in
		// the order listFiles returns, which File does not guarantee to be sorted.
		File tempFile = new File((new StringBuffer()).append(Utilities.getEventMappingDir()).toString());
		File tempFiles[] = (File[]) null;
		if (tempFile.isDirectory()) {
			tempFiles = tempFile.listFiles();
			// listFiles returns null on an I/O error, and conversion then ends without raising an
			// error.
			if(tempFiles == null) return;
		}
		for (int m = 0; m <= tempFiles.length - 1; m++) {
			if(tempFiles[m] == null) continue;
			processEventMapping(tempFiles[m]);
		}
	}
	

	/**
	 * For each event in the file, loads and orders its table mappings, builds the source query,
	 * counts the matching rows and logs that count. It runs the query and streams the rows into
	 * processTableMapping only when the count is non-zero. Any exception is printed and rethrown,
	 * which stops the remaining events and files and ends in run's failure branch.
	 */
	public void processEventMapping(File file) throws Exception {
		List<EventMappingBean> eventList = getEventMapping(file);
		// getEventMapping returns null when the root is missing or a module lacks CSTable or
		// children; the whole file is then skipped.
		if (eventList == null) return;
		Statement stmt = null;
		ResultSet rst = null;
		try {
			int size = eventList.size();
			for (int i = 0; i < size; i++) {
				EventMappingBean eventMapping = eventList.get(i);
				String module = eventMapping.getEeModule();
				Utilities.writeEEProcLog(new StringBuilder("process ").append(module).append(" module begin ").toString());
				List<TableMapping> tableMappings = getTableMapping(eventMapping);
				tableMappings = orderTasbleMapping(tableMappings, eventMapping);
				String querySql = cs2EEUtil.generateQuerySQL(eventMapping, module);
				System.out.println(querySql);
				int records = cs2EEUtil.calMigrateRecords(querySql);
				eventMapping.setTotalRecords(records);
				String msg = ErrorMessage.getEEProcessMsg(querySql, eventMapping);
				Utilities.writeEEProcLog(msg);
				Utilities.writeEEResultLog(msg);
				// An event with no matching rows still gets its zero total logged, but its query
				// is not executed.
				if (records == 0) continue;
				stmt = fromConnection.createStatement();
				rst = stmt.executeQuery(querySql);
				System.out.println(querySql);
				processTableMapping(rst, tableMappings, eventMapping);
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		} 
	}
	
	/**
	 * For other modules, the result holds only mappings whose target table appears in tabList, so
	 * mappings for unlisted tables are dropped.
	 */
	private List<TableMapping> orderTasbleMapping(List<TableMapping> tableMappings, EventMappingBean eventMapping){
		List<TableMapping> tabmappping = new ArrayList<TableMapping>();
		List<String> tabList = eventMapping.getTabList();
		// The test is a substring search on the literal, so LGBM, BMIS, and any shorter piece such
		// as GBM, return the list unchanged.
		if("LGBM|BMIS".indexOf(eventMapping.getCsModule())>=0) return tableMappings;
		for(String tab : tabList){
			for(int i=0; i<tableMappings.size(); i++){
				String tabName = tableMappings.get(i).getToTableName();
				if(tabName.contains("EXIMSYS")){
					// replaceAll treats the pattern as a regex, where the dot matches any
					// character; EXIMSYS.CFNC_TEMP becomes CFNC_TEMP.
					tabName = tabName.replaceAll("EXIMSYS.", "");
				}
				// Entries in tabList are "<table>_<eventId>..." and are cut at the first "_event",
				// so an entry "CFNC_TEMP_event01" matches to-table CFNC_TEMP. A mapping that
				// matches several entries (CPYT_TERMS seq1 and seq2) is added once, and the result
				// follows tabList order, not mapping-file order.
				if(tab.split("_event")[0].equals(tabName) && !tabmappping.contains(tableMappings.get(i))){
					tabmappping.add(tableMappings.get(i));
				}
			}
		}
		return tabmappping;
	}


	/**
	 * Handles each source row as one unit. It sets the event amount and currency, filters the
	 * mappings that apply, resolves the function description, then inserts each kept mapping and
	 * updates master, temp and ledger data inside one transaction. A row that throws is logged as
	 * failed and rolled back, and the loop moves on to the next row. recordCount grows by the
	 * number of mappings in each committed non-_PPAP row, so it counts table groups applied, not
	 * rows.
	 */
	public void processTableMapping(ResultSet set, List<TableMapping> tableMappings, EventMappingBean eventMapping) throws Exception{
		StringBuilder logMsg = new StringBuilder();
		if(tableMappings == null || tableMappings.isEmpty()) return;
		// Both temp-data documents are parsed once per call and shared by every row; the finance
		// and payment steps update them in place.
		Document cfncTempData = Utilities.xmlFileToDom(new StringBuilder(String.valueOf(Utilities.getTempDataDir())).append("CFNC_TEMP.xml").toString());
		Document cpytTempData = Utilities.xmlFileToDom(new StringBuilder(String.valueOf(Utilities.getTempDataDir())).append("CPYT_TEMP.xml").toString());
		AutoEloanTakeDown eloanObj = new AutoEloanTakeDown();
		int recordCount = 0;
		while (set.next()) {
			// logMsg is reused across rows; clearing it here leaves only the current row's filter
			// and error text.
			logMsg.setLength(0);
			List<TableMapping> tableMappingList = new ArrayList<TableMapping>();
			String trxAmtFld = "";
			String trxCcyFld = "";
			// LGBM looks up its balance fields under the key LGBM01, and other modules under their
			// own code; a module with no entry leaves both names empty. Element 0 is the amount
			// field and element 1 the currency field.
			if("LGBM".equals(eventMapping.getCsModule())){
				trxAmtFld = BMMigrationTool.getV3BalanceFld(new StringBuilder(eventMapping.getCsModule()).append("01").toString()).get(0);
				trxCcyFld = BMMigrationTool.getV3BalanceFld(new StringBuilder(eventMapping.getCsModule()).append("01").toString()).get(1);
			}else if (!BMMigrationTool.getV3BalanceFld(eventMapping.getCsModule()).isEmpty()) {
				trxAmtFld = BMMigrationTool.getV3BalanceFld(eventMapping.getCsModule()).get(0);
				trxCcyFld = BMMigrationTool.getV3BalanceFld(eventMapping.getCsModule()).get(1);
			}
			eventMapping.setTrxAmtFld(trxAmtFld);
			eventMapping.setTrxCcyFld(trxCcyFld);
			// The field names are stored first and then read back, to fetch this row's amount and
			// currency values.
			eventMapping.setTrxAmt(set.getString(eventMapping.getTrxAmtFld()));
			eventMapping.setTrxCcy(set.getString(eventMapping.getTrxCcyFld()));
			// A new filter is made for each row. recordFilter fills tableMappingList with the
			// mappings to apply, and a result of zero or less skips the row.
			CS2EERecordFilter recordFilter = new CS2EERecordFilter(toTrxConnection);
			int recordType = recordFilter.recordFilter(tableMappings, tableMappingList, logMsg, set, eventMapping);
			if(recordType<=0) continue;
			String funcDesc = cs2EEUtil.findCSV3FuncDesc(eventMapping, set);
			if (StringUtil.isNotEmpty(funcDesc)) {
				eventMapping.setFuncDesc(funcDesc);
			} else {
				eventMapping.setFuncDesc(new StringBuilder("can not find CSV3 function description, now event in EE: ").append(eventMapping.getEeFuncName()).toString());
			}
			// A true result skips the row before any insert or transaction begins.
			if(cs2EEUtil.bmBPCCDSetting(logMsg, eventMapping, set)) continue;
			// ledgerDom gathers data under a domData root during the row's inserts and is handed
			// to updateLedgerTab after the loop.
			Document ledgerDom = new DocumentImpl();
			Element domData = ledgerDom.createElement("domData");
			ledgerDom.appendChild(domData);
			PreparedStatement pStatement = null;
			Connection conn = null;
			boolean hasFinance = false;
			String cfncRef = "";
			String cpytRef = "";
			int size = tableMappingList.size();
			TableMapping mapping = null;
			try {
				conn = toTrxConnection;
				// With autocommit off, every insert and update for this row commits or rolls back
				// together; the finally block turns it back on.
				conn.setAutoCommit(false);
				for (int i = 0; i < size; i++) {
					mapping = tableMappingList.get(i);
					// Each mapping reads its own amount and currency columns, which can differ
					// from the event-level fields set above.
					mapping.setTrxAmt(set.getString(mapping.getTrxAmtFld()));
					mapping.setTrxCcy(set.getString(mapping.getTrxCcyFld()));
					mapping.setFuncDesc(eventMapping.getFuncDesc());
					mapping.setBpcCode(eventMapping.getBmBPCCode());
					// When isNotExistGTEEMaster is true, this insert is skipped and the LGBM000002
					// reference is saved as an error record, while the row's other mappings still
					// run.
					if ("GTEE_EM_STL".equals(mapping.getToTableName())) {
						String gteeRefNum = set.getString("LGBM000002");
						if (cs2EEUtil.isNotExistGTEEMaster(logMsg, set, mapping, eventMapping)) {
							eventMapping.setErrRecord(gteeRefNum, eventMapping.getCsModule());
							continue;
						}
					}
					String insertSQL = getInsertSQL(mapping);
					// The insert SQL is built from the mapping and also stored on it, so the error
					// log can show the statement that failed.
					pStatement = conn.prepareStatement(insertSQL);
					mapping.setInsertSql(insertSQL);
					String csKeyValue = set.getString(mapping.getCsKeyFld());
					mapping.setCsKeyValue(csKeyValue);
					message.setText((new StringBuffer()).append("from ").append(mapping.getFromTableName())
							.append(" to ").append(mapping.getToTableName()).toString());
					// Hands the actual insert to the module's process class, chosen in
					// convertMappingTable.
					convertMappingTable(logMsg, set, mapping, pStatement, cfncTempData, eloanObj, ledgerDom, cpytTempData);
					// A _PPAP mapping commits right after its own insert, so each one is a
					// separate transaction, and the master, finance and payment steps below are
					// skipped for it.
					if(mapping.getCsModule().endsWith("_PPAP")){
						recordFilter.insertLogRecord("S", "migrate successfully", mapping, eventMapping);
						conn.commit();
						continue;
					}
					// A substring test on the literal: IMNE and EXNE modules also update their
					// master table after the insert.
					if ("IMNE|EXNE".indexOf(mapping.getCsModule()) >= 0) {
						cs2EEUtil.updateMasterTab(logMsg, set, mapping);
					}
					// A finance insert marks the row for eloan processing after a successful
					// commit. Its payment reference comes from the module's main reference column,
					// found through mainRefMap, and is written into the CFNC temp document.
					if ("EXIMSYS.CFNC_TEMP".equals(mapping.getToTableName())) {
						hasFinance = true;
						cfncRef = mapping.getPaymentRef(set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule())));
						cs2EEUtil.updateCFNCTemp(logMsg, cfncRef, cfncTempData);
						cs2EEUtil.generateEloanObj(eloanObj, mapping);
					}
					if ("EXIMSYS.CPYT_TEMP".equals(mapping.getToTableName())) {
						cpytRef = mapping.getPaymentRef(set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule())));
						cs2EEUtil.UpdateCPYTTemp(logMsg, cpytRef, cpytTempData);
					}
					recordFilter.insertLogRecord("S", "migrate successfully", mapping, eventMapping);
				}
			// After all mappings, an LGBM row also updates the GTEE master table inside the same
			// transaction.
			if("LGBM".equals(eventMapping.getCsModule())){
				cs2EEUtil.updateGTEEMasterTab(logMsg, set);
			}
			// _PPAP rows commit here without the ledger update and without adding to recordCount.
			if(eventMapping.getCsModule().endsWith("_PPAP")){
				conn.commit();
				continue;
			}
			// The ledger update gets only the loop's last mapping, together with the gathered
			// ledger DOM and the finance flag.
			cs2EEUtil.updateLedgerTab(logMsg, ledgerDom, cfncTempData, hasFinance, eventMapping.getEeModule(), mapping);
			conn.commit();
			recordCount+=size;
		} catch (Exception e) {
				System.out.println(mapping.getCsModule());
				e.printStackTrace();
				// Clearing hasFinance stops the eloan step for a failed row. The failure is
				// written to the process and error logs, stored as an F record and counted, and
				// the row's work is rolled back.
				hasFinance = false;
				String errMsg = ErrorMessage.getEETablGroupErrMsg(logMsg, set, tableMappingList, mapping, eventMapping);
				Utilities.writeEEProcLog(new StringBuilder("event id ").append(eventMapping.getEventID())
						.append(" migrate data error, please find detail in EE error log.\n").toString());
				Utilities.writeEEErrorLog(errMsg);
				recordFilter.insertLogRecord("F", errMsg, mapping, eventMapping);
				eventMapping.setFailRecords(eventMapping.getFailRecords()+1);
				if (conn != null)
					try {
						conn.rollback();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
			} finally {
				if (pStatement != null) {
					try {
						// Autocommit is restored so later work on the shared transaction
						// connection does not stay in manual-commit mode.
						conn.setAutoCommit(true);
						pStatement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs only for a row that inserted a finance mapping and reached its commit without
			// error.
			if(hasFinance){
				eloanObj.processEloanGapi(eloanObj);
			}
		}
		// The success total is set once after all rows; failures were counted row by row in the
		// catch block.
		eventMapping.setSuccessRecords(recordCount);
		Utilities.writeEEResultLog(ErrorMessage.getEEResultMsg(eventMapping, logMsg));
		if (set != null)
			set.close();
	}
	

	/**
	 * Builds one EventMappingBean per event element of every module under root, copying the
	 * module-level attributes into each event. tabList holds one entry per table child, shaped as
	 * name_eventId, with a _seq suffix added for CPYT_TERMS and for every table of EXNE_PPAP and
	 * LGBM. For example, CPYT_TERMS with event E1 and sequence 2 gives CPYT_TERMS_E1_seq2. Returns
	 * null, dropping the events already built, when root is missing or a module lacks CSTable or
	 * children.
	 */
	public List<EventMappingBean> getEventMapping(File file) throws Exception {
		List<EventMappingBean> eventMappingList = new ArrayList<EventMappingBean>();
		DocumentImpl document = Utilities.xmlFileToDom(file);
		Node root = Utilities.findNode(document, "root");
		if (root == null) {
			return null;
		} else {
			NodeList moduleList = root.getChildNodes();
			for (int j = 0; j <= moduleList.getLength() - 1; j++) {
				Node module = moduleList.item(j);
				if (module.getNodeType() != Node.ELEMENT_NODE)
					continue;
				String csTableName = Utilities.getNodeAttribute(module, "CSTable");
				if (csTableName== null || "".equalsIgnoreCase(csTableName)) {
					return null;
				}
				String csModule = Utilities.getNodeAttribute(module, "CSModule");
				String eeModule = Utilities.getNodeAttribute(module, "EEModule");
				String csTable = Utilities.getNodeAttribute(module, "CSTable");
				String strQuery = Utilities.getNodeAttribute(module, "Query");
				String csKeyFld = Utilities.getNodeAttribute(module, "CSKeyFld");
				String csCustFld = Utilities.getNodeAttribute(module, "CSCustFld");
				NodeList eventList = module.getChildNodes();
				if (eventList == null || eventList.getLength() == 0) {
					return null;
				}
				for (int i = 0; i <= eventList.getLength() - 1; i++) {
					Node eventNode = eventList.item(i);
					if (eventNode.getNodeType() != Node.ELEMENT_NODE)
						continue;
					EventMappingBean eventObject = new EventMappingBean();
					eventObject.setCsModule(csModule);
					eventObject.setEeModule(eeModule);
					eventObject.setCsTable(csTable);
					eventObject.setModuleCondition(strQuery);
					eventObject.setCsKeyFld(csKeyFld);
					String csCondition = Utilities.getNodeAttribute(eventNode, "CSCond");
					eventObject.setCsCondition(csCondition);
					String eeFuncId = Utilities.getNodeAttribute(eventNode, "EEFuncID");
					eventObject.setEeFuncId(eeFuncId);
					String eeFuncDesc = Utilities.getNodeAttribute(eventNode, "EEFuncDesc");
					eventObject.setEeFuncDesc(eeFuncDesc);
					String eeFuncName = Utilities.getNodeAttribute(eventNode, "EEFuncName");
					eventObject.setEeFuncName(eeFuncName);
					String eeEventName = Utilities.getNodeAttribute(eventNode, "EventName");
					eventObject.setEventName(eeEventName);
					String eeEventId = Utilities.getNodeAttribute(eventNode, "EventId");
					eventObject.setEventID(eeEventId);
					eventObject.setCsCustFld(csCustFld);
					String nextStep = Utilities.getNodeAttribute(eventNode, "NextStep");
					eventObject.setNextStep(nextStep);
					NodeList tableListNode = eventList.item(i).getChildNodes();
					List<String> tabList = new ArrayList<String>();
					for (int k = 0; k <= tableListNode.getLength() - 1; k++) {
						if (tableListNode.item(k).getNodeType() != Node.ELEMENT_NODE)
							continue;
						String tabName = Utilities.getNodeAttribute(tableListNode.item(k), "TABLEName");
						// CPYT_TERMS takes its sequence from CPYT_I_SEQUENCE, while the EXNE_PPAP
						// and LGBM branch reads SEQUENCE.
						if("CPYT_TERMS".equals(tabName)){
							String sequence = Utilities.getNodeAttribute(tableListNode.item(k), "CPYT_I_SEQUENCE");
							tabList.add(new StringBuilder(String.valueOf(tabName)).append("_").append(eeEventId).append("_seq").append(sequence).toString());
						}else if("EXNE_PPAP".equals(eventObject.getCsModule()) || "LGBM".equals(eventObject.getCsModule())){
							String sequence = Utilities.getNodeAttribute(tableListNode.item(k), "SEQUENCE");
							tabList.add(new StringBuilder(String.valueOf(tabName)).append("_").append(eeEventId).append("_seq").append(sequence).toString());
						}else{
							tabList.add(new StringBuilder(String.valueOf(tabName)).append("_").append(eeEventId).toString());
						}
					}
					eventObject.setTabList(tabList);
					eventMappingList.add(eventObject);
				}
			}
			return eventMappingList;
		}
	}
	

	/**
	 * Searches the EE folder under the mapping directory recursively, starting from an empty list
	 * for each event so mappings do not carry over between events.
	 */
	public List<TableMapping> getTableMapping(EventMappingBean eventMapping) throws Exception {
		File dir = new File((new StringBuffer()).append(Utilities.getMappingDir()).append("EE").toString());
		List<TableMapping> tableMapping = new ArrayList<TableMapping>();
		getMigrationTableMapping(dir, tableMapping, eventMapping);
		return tableMapping;
	}
	

	/**
	 * Chooses the process class by EE module, or by the shared _PPAP key for CS modules ending in
	 * _PPAP, and builds it through its JLabel constructor on every call, so one instance is made
	 * per mapping per row. Only EPLC gets the CPYT temp document, through the eight-argument
	 * insertRecord. Errors are logged with the mapping's insert SQL and rethrown, so the caller
	 * rolls back the row.
	 */
	public void convertMappingTable(StringBuilder messageLog, ResultSet set, TableMapping mapping,
			PreparedStatement pStatement, Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom,
			Document cpytTempData) throws Exception {
		try {
			String eeMoudle = mapping.getEeModule();
			String csMoudle = mapping.getCsModule();
			String moudle;
			if(csMoudle.endsWith("_PPAP")) moudle ="_PPAP";
			else moudle = eeMoudle;
			Class<?> eeClass = Class.forName(hmClassName.get(moudle));
			Constructor<?> constructor = eeClass.getConstructor(JLabel.class);
			EEMigrationIntf eeIntf = (EEMigrationIntf) constructor.newInstance(message);
			if("EPLC".equals(moudle)){
				eeIntf.insertRecord(set, mapping, cs2EEUtil, pStatement, cfncTempData, eloanObj, ledgerDom, cpytTempData);
			}else{
				eeIntf.insertRecord(set, mapping, cs2EEUtil, pStatement, cfncTempData, eloanObj, ledgerDom);
			}
		} catch (Exception e) {
			Utilities.writeEEErrorLog(e.getMessage(), mapping.getInsertSql());
			throw e;
		}
	}
	

	/**
	 * Recurses into directories. A file's mapping is kept only when the root EEModule equals the
	 * event's EE module, EETableName and CSTableName are non-empty, and the file name up to its
	 * first dot is listed in tabList. For example, CFNC_TEMP_E1.xml gives CFNC_TEMP_E1, which
	 * matches that tabList entry.
	 */
	public void getMigrationTableMapping(File anFile, List tableMapping, EventMappingBean eventMapping)
			throws Exception {
		if (anFile.isDirectory()) {
			File files[] = anFile.listFiles();
			if(files == null) return;
			for (int i = 0; i < files.length; i++)
				getMigrationTableMapping(files[i], tableMapping, eventMapping);
			return;
		}
		List<String> tabList = eventMapping.getTabList();
		DocumentImpl document = Utilities.xmlFileToDom(anFile);
		Node root = Utilities.findNode(document, "root");
		if (root == null) {
			return;
		} else {
			// DOM getAttribute returns an empty string for a missing attribute, so the emptiness
			// checks below are what reject absent values.
			String strEeModule = ((Element) root).getAttribute("EEModule");
			String eeTableName = ((Element) root).getAttribute("EETableName");
			if (strEeModule.equals(eventMapping.getEeModule())){
				if (eeTableName== null || "".equalsIgnoreCase(eeTableName)){
					return;
				}
			}else{
				return;
			}
			String eventFileName = anFile.getName().split("\\.")[0];
			if(!tabList.contains(eventFileName)) return;
			String csTableName = ((Element) root).getAttribute("CSTableName");
			if (csTableName== null || "".equalsIgnoreCase(csTableName)){
				return;
			}
			String strCondition = ((Element) root).getAttribute("Condition");
			String strAction = ((Element) root).getAttribute("Action");
			String strKeyField = ((Element) root).getAttribute("CSKeyFld");
			String strCsModule = ((Element) root).getAttribute("CSModule");
	        strEeModule = ((Element) root).getAttribute("EEModule");
			String strFuncShortNm = ((Element) root).getAttribute("FuncShortNM");
			String strSequence = ((Element) root).getAttribute("Sequence");
			String strEventId = ((Element) root).getAttribute("EventID");
			String strEventNM = ((Element) root).getAttribute("EventName");
			String csCustFld = ((Element) root).getAttribute("CSCustFld");
			String nextStep = ((Element) root).getAttribute("NextStep");
			String eeFuncDesc = ((Element) root).getAttribute("EEFuncDesc");
			String csTrxAmtFld = ((Element) root).getAttribute("CSTrxAmtFld");
			String csTrxCcyFld = ((Element) root).getAttribute("CSTrxCCYFld");
			TableMapping mapping = new TableMapping();
			// Optional attributes are set only when non-empty, so TableMapping keeps its own
			// defaults; the amount, currency, customer field, tables and condition are always set,
			// even when empty.
			if(StringUtil.isNotEmpty(strAction))mapping.setAction(strAction);
			if(StringUtil.isNotEmpty(strKeyField))mapping.setCsKeyFld(strKeyField);
			if(StringUtil.isNotEmpty(strCsModule))mapping.setCsModule(strCsModule);
			if(StringUtil.isNotEmpty(strEeModule))mapping.setEeModule(strEeModule);
			if(StringUtil.isNotEmpty(strFuncShortNm))mapping.setFuncShortNm(strFuncShortNm);
			if(StringUtil.isNotEmpty(strSequence))mapping.setSequece(strSequence);
			if(StringUtil.isNotEmpty(strEventId))mapping.setEventId(strEventId);
			if(StringUtil.isNotEmpty(strEventNM))mapping.setEventName(strEventNM);
			if(StringUtil.isNotEmpty(nextStep))mapping.setNextStep(nextStep);
			if(StringUtil.isNotEmpty(eeFuncDesc))mapping.setEeFuncDesc(eeFuncDesc);
			mapping.setTrxAmtFld(csTrxAmtFld);
			mapping.setTrxCcyFld(csTrxCcyFld);
			mapping.setCsCustFld(csCustFld);
			mapping.setFromTableName(csTableName);
			mapping.setToTableName(eeTableName);
			mapping.setCondition(strCondition);
			mapping.setFieldMapping(new ArrayList<FieldMapping>());
			NodeList fields = root.getChildNodes();
			if (fields == null) {
				return;
			} else {
				int lens = fields.getLength();
				for (int i = 0; i < lens; i++) {
					if (!(fields.item(i) instanceof Element))
						continue;
					Element element = (Element) fields.item(i);
					String toField = element.getNodeName();
					FieldMapping fieldMapping = new FieldMapping();
					String strFromTable = element.getAttribute("CSTableName");
					String strFromField = element.getAttribute("CSFieldName");
					String strFromLength = element.getAttribute("CSLength");
					String strToLength = element.getAttribute("EELength");
					String strFromType = element.getAttribute("CSDataType");
					String strToType = element.getAttribute("EEDataType");
					String strMappingType = element.getAttribute("Type");
					String strDefaultValue = element.getAttribute("DefaultValue");
					String strMappingTable = element.getAttribute("MappingTable");
					// A missing or non-numeric Type throws NumberFormatException, which escapes
					// this method and stops processEventMapping. Only type 3 fields carry a method
					// element, read from the field through getMothedE.
					int type = Integer.parseInt(strMappingType);
					Element eMethod = null;
					if (type == 3)
						eMethod = getMothedE(element);
					fieldMapping.setFromTable(strFromTable);
					// Each field's source table is registered on the mapping, and
					// setNodesFromTable gets the method element, which is null unless the type is
					// 3.
					mapping.setFromTableNameHM(strFromTable);
					setNodesFromTable(mapping, eMethod);
					fieldMapping.setFromField(strFromField);
					fieldMapping.setToField(toField);
					try {
						// A missing or non-numeric length falls back to 0; the target length below
						// follows the same rule.
						fieldMapping.setFromDataLength(Integer.parseInt(strFromLength));
					} catch (NumberFormatException e) {
						fieldMapping.setFromDataLength(0);
					}
					try {
						fieldMapping.setToDataLength(Integer.parseInt(strToLength));
					} catch (NumberFormatException e) {
						fieldMapping.setToDataLength(0);
					}
					fieldMapping.setFromDataType(convertType(strFromType));
					fieldMapping.setToDataType(convertType(strToType));
					fieldMapping.setMappingType(type);
					fieldMapping.setDefaultValue(strDefaultValue);
					fieldMapping.setInterpreterName(strMappingTable);
					fieldMapping.setMethod(eMethod);
					mapping.getFieldMapping().add(fieldMapping);
				}
			}
			tableMapping.add(mapping);
			return;
		}
	}
	
	/**
	 * Returns null; per-event mappings come from the overload that takes an EventMappingBean.
	 */
	public List getTableMapping() throws Exception {
		return null;
	}
}

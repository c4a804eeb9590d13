/*
 * Migrates rows read through the STD source connection into the target transaction and system
 * connections, one table mapping at a time. convertData loads the mappings, stores each mapping's
 * tab key list, logs begin and end, and calls convertMappingTable. That method turns each result
 * row into one or more string maps and hands the whole list to twenty CS2STDUpdateProcess workers
 * that run on a ten-thread pool. The logInfo field is replaced for each table and read afterwards
 * for the end-of-table counts.
 */
package com.cs.transform.transform;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.errorhandling.ErrorMessage;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.process.CS2STDUpdateProcess;
import com.cs.transform.transform.process.ProcessInfo4Log;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CSXSTD2EESTDUpdate extends Update
{
	/**
	 * Set to a new instance by every createProcessThread call and shared by all workers of that
	 * table, so it only ever holds counts for the most recent table; writeInfoToLog needs it to be
	 * non-null.
	 */
	ProcessInfo4Log logInfo = null;

	public CSXSTD2EESTDUpdate(JLabel message) throws Exception{
		super(message);
	}

	public Connection getFromConnection() throws Exception 
	{
		return datasource.getCSSTDMigrationConnection();
	}	

	public Connection getToTrxConnection() throws Exception 
	{
		return datasource.getEETrxMigrationConnection();
	}

	public Connection getToSysConnection() throws Exception 
	{
		return datasource.getEESysMigrationConnection();
	}
		
	public void convertData() throws Exception
	{
		List<TableMapping> tableMapping = getTableMapping();
		String logMsg;
		
		// A null mapping list ends the run without writing any log.
		if (tableMapping == null)
			return;
		
		int size = tableMapping.size();
		
		for (int i = 0; i < size; i++) 
		{
			TableMapping mapping = tableMapping.get(i);
			
			// The key list is computed against the target transaction connection and stored on
			// TableMapping as a whole rather than on this mapping, so it must be refreshed before
			// each table's conversion.
			HashMap<String, ArrayList<String>> tabKey = mapping.getTabKeyList(mapping, toTrxConnection);
			TableMapping.setTabKey(tabKey);
			
			logMsg = ErrorMessage.getCustInfoMsg(mapping, "begin");
			Utilities.writeCustAccProcLog(logMsg);
			Utilities.writeCustAccResultLog(logMsg);
			
			convertMappingTable(mapping);
			
			logMsg = ErrorMessage.getCustInfoMsg(mapping, "end");
			Utilities.writeCustAccProcLog(logMsg);
			Utilities.writeCustAccResultLog(logMsg);
		}			
	}
	
	/**
	 * Reads the parameters XML, takes the Class attribute of its STDClass node and passes it to
	 * fromatData; if parsing fails, the stack trace is printed and nothing is formatted.
	 */
	public void defined(){
		Document paraDefinition = null;
		try {
			paraDefinition = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_PARAMETERS);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Node root = paraDefinition.getDocumentElement();
		Node nSTDClass = Utilities.findNode(root, "STDClass");
		String className = ((Element) nSTDClass).getAttribute("Class");
		fromatData(className);
	}
	
	public List getTableMapping() throws Exception 
	{
		// Plain string concatenation, so "STD" is appended to the mapping directory without adding
		// a separator.
		File dir = new File(Utilities.getMappingDir() + "STD");
		List<TableMapping> tableMapping = new ArrayList<TableMapping>();
		getMigrationTableMapping(dir,tableMapping);
        
		return tableMapping;
	}
	
	public void convertMappingTable(TableMapping mapping) 
	{
		// Synchronized because the same list is passed to every worker thread.
		List<HashMap<String, String>> resultList = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
		String querySQL = generateQuerySQL(mapping, "STD");
		System.out.println(querySQL);
		
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			String logMsg;
			stmt = fromConnection.createStatement();
			rs = stmt.executeQuery(querySQL);
			
			String strFieldName = null;
			String strFieldValue = null;
			List<LinkedHashMap<String,String>> list = null;
			HashMap<String,String> hmRecord = null;

			ResultSetMetaData rsmd = rs.getMetaData();

			int columnCount = rsmd.getColumnCount();

			while (rs.next()){
				hmRecord = new HashMap<String, String>();

				list = new ArrayList<LinkedHashMap<String, String>>();

				// For target tables found in ACCTab, one source row is split into one record per
				// usable amount column. For example, a row with two non-zero amounts, each with a
				// currency, yields two records, each holding one amount, its currency and all
				// ordinary columns.
				if (Utilities.ACCTab.indexOf(mapping.getToTableName()) >= 0){
					for (int i = 1; i <= columnCount; i++)
					{
						strFieldName = rsmd.getColumnLabel(i).toUpperCase();
						// Currency columns are left out of the shared columns; they are read by
						// name when their amount column is handled.
						if(Arrays.asList(Utilities.ACC_CCY).contains(strFieldName)){
							continue;
						}else{
							LinkedHashMap<String, String> insertRecord = new LinkedHashMap<String, String>();
							strFieldValue = rs.getString(strFieldName);
	
							// An amount column with a blank value goes to the else branch and is
							// kept as an ordinary column, while a value of "0" is dropped
							// entirely.
							if (Utilities.map.containsKey(strFieldName) && StringUtil.isTrimNotEmpty(strFieldValue)){
								if(!"0".equals(strFieldValue)){
									insertRecord.put(strFieldName, strFieldValue);
									// The mapped value is split on dots and its second part is
									// used as the currency column name. An amount whose currency
									// is blank yields no record.
									String ccyField = Utilities.map.get(strFieldName).split("\\.")[1];
									String ccyValue = rs.getString(ccyField);
						            
						            if(StringUtil.isTrimNotEmpty(ccyValue)){
						            	insertRecord.put(ccyField, ccyValue);
						            	
						            	list.add(insertRecord);
						            }
								}
							}else{
								hmRecord.put(strFieldName, strFieldValue);
							}
						}
					}

					// Copies the shared columns into each amount record; a row with no usable
					// amount adds nothing to resultList.
					for (Iterator<LinkedHashMap<String, String>> iterator = list.iterator(); iterator.hasNext();){
						HashMap<String, String> map = iterator.next();
						
			            map.putAll(hmRecord);

						resultList.add(map);
					}
				}else{
					// Other tables produce exactly one map per row, keyed by upper-cased column
					// label.
					for (int i = 1; i <= columnCount; i++)
					{
						strFieldName = rsmd.getColumnLabel(i).toUpperCase();
						strFieldValue = rs.getString(strFieldName);
						hmRecord.put(strFieldName, strFieldValue);
					}
										
					resultList.add(hmRecord);
				}
			}
			
			logMsg = ErrorMessage.getCustRecordsMsg(resultList, mapping, querySQL);
			Utilities.writeCustAccProcLog(logMsg);
			Utilities.writeCustAccResultLog(logMsg);
							
			if (!resultList.isEmpty()){
				//thread pool of 10 threads running the update processes
                int THREADPOOLSIZE = 10;   
                ExecutorService executor = Executors.newFixedThreadPool(THREADPOOLSIZE);
	    		
                // Twenty tasks are queued, but only ten of them run at a time.
                List<CS2STDUpdateProcess> tList = createProcessThread(resultList, mapping);
				
	    		for(int i = 0; i < tList.size(); i++){
	    			executor.execute(tList.get(i));
	    		}
	    		
	    		// Blocks until the pool finishes or the polling limit is reached, so the end
	    		// message may be written while tasks are still running.
	    		checkThreadPoolStatus(executor);
	    		
	    		logMsg = ErrorMessage.getCustEndMsg(resultList, mapping, logInfo);
	    		Utilities.writeCustAccResultLog(logMsg);
			}
			else {
				logMsg = "There is no record in table " + mapping.getFromTableName() + " to be converted!";
				Utilities.writeCustAccProcLog(logMsg);
				Utilities.writeCustAccResultLog(logMsg);
			}
		} catch (Exception e) {
			String logErrorMsg = ErrorMessage.getCustErrorMsg(mapping, e);
			Utilities.writeCustAccErrorLog(logErrorMsg);
			return;
		} finally{
			if(rs!=null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if(stmt!=null)
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	public List<CS2STDUpdateProcess> createProcessThread(List<HashMap<String, String>> sourceList, TableMapping mapping) throws Exception 
	{	
		CS2STDUpdateProcess updateProc = null;
		logInfo = new ProcessInfo4Log();
		
		List<CS2STDUpdateProcess> list = new ArrayList<CS2STDUpdateProcess>();

		// Every task gets the same source list, mapping, connections and logInfo; how they share
		// out the records is left to CS2STDUpdateProcess.
		for (int i = 0; i < 20; i++)	{
			updateProc = new CS2STDUpdateProcess(sourceList, mapping, params, toTrxConnection, toSysConnection, fromConnection, logInfo, interpreterMap);
			list.add(updateProc);
		}
		
		return list;
	}

	/**
	 * shutdown lets queued tasks finish. The pool is then checked once a second for up to 10001
	 * checks, about 2.8 hours. After that the method returns without cancelling anything, and an
	 * interrupt during sleep also ends the wait early.
	 */
	public static void checkThreadPoolStatus(ExecutorService threadPool)
	{	
		int waitNum = 0;
		try
		{			
			threadPool.shutdown();
			do
			{ 	 				
				if(threadPool.isTerminated()) {  
					break;  
				}
				Thread.sleep(1000);
			}  
			while(waitNum++ < 10000);  
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The unsuccessful count is all records minus successful ones; for example, 100 processed and
	 * 95 successful gives 5. sb is appended once here, and the same text is reused for the OK and
	 * process logs.
	 */
	public void writeInfoToLog(StringBuffer sb, TableMapping mapping){
		Utilities.writeInfo("the number of data which has been converted unsuccessfully is: " + String.valueOf(logInfo.getAllRecordNum() - logInfo.getSuccRecordNum()) + "\n");
		Utilities.writeInfo("the number of data which has been converted is: " + logInfo.getSuccRecordNum() + "\n");
		Utilities.WriteLog(sb.append("convert data from ").append(mapping.getFromTableName()).append(" to ").append(mapping.getToTableName()).toString(), "end");
		Utilities.writeOKInfo("the number of data which has been converted unsuccessfully is: " + String.valueOf(logInfo.getAllRecordNum() - logInfo.getSuccRecordNum()) + "\n");
		Utilities.writeOKInfo("the number of data which has been converted successfully is: " + logInfo.getSuccRecordNum() + "\n");
		Utilities.WriteOKLog(sb.toString(), "end");				
		Utilities.writeProcInfo("the total number of data which has been processed  is: " + String.valueOf(logInfo.getAllRecordNum()));
		Utilities.writeProcInfo("the number of data which has been converted unsuccessfully is: " + String.valueOf(logInfo.getAllRecordNum() - logInfo.getSuccRecordNum()));
		Utilities.writeProcInfo("the number of data which has been converted successfully is: " + logInfo.getSuccRecordNum() + "\n");
		Utilities.writeProcLog(sb.toString(), "end");		
	}
}

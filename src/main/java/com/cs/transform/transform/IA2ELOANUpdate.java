/*
 * Copies the rows of each table mapping found in the ELOAN mapping directory from the source
 * connection into the transaction target connection. convertData walks the mappings and hands each
 * one to convertMappingTable. That method reads every source row into a synchronized in-memory
 * list of maps, keyed by upper-cased column label. It then gives that one list and one shared
 * ProcessInfo4Log to ten IA2ELOANUpdateProcess tasks on a ten-thread pool. checkThreadPoolStatus
 * waits for the pool to finish, and only then does writeInfoToLog report counts from the shared
 * logInfo. createConnection must run first, because the conversion uses both connection fields
 * directly.
 */
package com.cs.transform.transform;

import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.process.IA2ELOANUpdateProcess;
import com.cs.transform.transform.process.ProcessInfo4Log;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IA2ELOANUpdate extends Update {
	
	/**
	 * Holds the record counter for the table being converted. It is replaced for each table,
	 * either in createProcessThread or in the empty-table branch, and writeInfoToLog reads it, so
	 * it must be assigned before that call.
	 */
	ProcessInfo4Log logInfo	= null;
	
	
	public IA2ELOANUpdate(JLabel message) throws Exception {
		super(message);
	}

	/**
	 * Fills the inherited source and transaction-target connection fields; no system connection is
	 * opened, since getToSysConnection returns null here.
	 */
	public void createConnection()
		throws Exception{
		fromConnection = getFromConnection();
		toTrxConnection = getToTrxConnection();
	}
	public Connection getFromConnection()throws Exception{
		return datasource.getCSIAMigrationConnection();
	}
	public Connection getToTrxConnection()throws Exception{
		return datasource.getEETrxMigrationConnection();
	}
	
	public Connection getToSysConnection()throws Exception{
		return null;
	}
	
	public void convertData() throws Exception {
		
		// 获取表或者视图对应的xml文件
		List tableMapping = getTableMapping();
		// 没有文件则退出
		if (tableMapping == null) {
			// getTableMapping in this class always returns a new list, so an empty directory gives
			// an empty list and the loop below simply does nothing.
			return;
		}
	
		// 依次取得xml文件进行分析
		int size = tableMapping.size();
		for (int i = 0; i < size; ++i) {
			TableMapping mapping = (TableMapping) tableMapping.get(i);
			message.setText("from "
					+ mapping.getFromTableName()
					+ " to "
					+ mapping.getToTableName());		
			// 对表或者视图进行数据转换
			convertMappingTable(mapping);
		}

	}
	/**
	 * 表或者视图的数据转换
	 * @param mapping
	 */
	public void convertMappingTable(TableMapping mapping){	
		//设置表逻辑主键
		HashMap<String, ArrayList<String>> tabKey = mapping.getTabKeyList(mapping, toTrxConnection);
		// setTabKey is a static call, so the key map is held at class level and replaced by each
		// mapping in turn; mappings are converted one after another, so each table runs with its
		// own keys.
		TableMapping.setTabKey(tabKey);
		
		// The list is synchronized because all ten worker tasks receive this same list object.
		List<HashMap<String, String>> resultList = Collections
				.synchronizedList(new ArrayList<HashMap<String, String>>());
		// The buffer is reused: after the next call it holds "convert data from X to Y", which is
		// logged twice more, then cleared so writeInfoToLog can rebuild it.
		StringBuffer sb = new StringBuffer();
		Utilities.WriteLog(sb.append("convert data from ").append(
				mapping.getFromTableName()).append(" to ").append(
				mapping.getToTableName()).toString(), "begin");
		//处理记录
		Utilities.WriteOKLog(sb.toString(), "begin");
		Utilities.writeProcLog(sb.toString(), "begin");
		long startTime = System.currentTimeMillis();
		sb.setLength(0);
		String querySQL = generateQuerySQL(mapping,"ELOAN");
		System.out.println(querySQL);
		Statement stmt = null;
		ResultSet set = null;
		try {
			stmt = this.fromConnection.createStatement();
			set = stmt.executeQuery(querySQL);
			// 设置每个字段并为每个字段赋值
			String strFieldName = null; // 字段名字
			String strFieldValue = null;// 字段取出的值
			// 得到本条记录的每个字段的名字和对应的值，放到hashmap里面，再把该hashmap放到List中
			HashMap<String, String> hmRecord = null;
			
			int ttlSize = 0; // 总记录数
			ResultSetMetaData rsmd = set.getMetaData();// 得到本查询结果的源数据
			int columnCount = rsmd.getColumnCount();// 列的数目
			while (set.next()) {
				++ttlSize; //记录ttlsiz总记录数
				hmRecord = new HashMap<String, String>();
				for (int i = 1; i <= columnCount; i++) {
					// JDBC getters look up column names case-insensitively, so the upper-cased
					// label still finds the column; if two columns share a label, the map keeps a
					// single entry.
					strFieldName = rsmd.getColumnLabel(i).toUpperCase();
					strFieldValue = set.getString(strFieldName);
					hmRecord.put(strFieldName, strFieldValue);
				}
				resultList.add(hmRecord);
			}
			// With no source rows, a fresh zero counter is created so the log reports 0 and 0
			// instead of the previous table's figures, and no pool is started; the finally block
			// still closes the statement.
			if (resultList.isEmpty()) {
				logInfo = new ProcessInfo4Log(); //设置处理程序记录数
				logInfo.setAllRecordNum(0);
				logInfo.setSuccRecordNum(0);
				writeInfoToLog(sb, mapping);
				Utilities.writeOKInfo("There is no record in table "
						+ mapping.getFromTableName() + " to be converted!");
				// Elapsed milliseconds divided by 1000f give seconds, e.g. 2500 ms becomes "2.5 秒
				// ".
				Utilities.writeInfo(String.valueOf(((System.currentTimeMillis() - startTime) / 1000f)) + " 秒 ");
				return;
			}
			// 新建一个线程池
			ExecutorService executor = Executors.newFixedThreadPool(10);
			List<IA2ELOANUpdateProcess> tList = this
					.createProcessThread(resultList, mapping);
			// 开多线程处理每个任务
			for (int i = 0; i < tList.size(); i++) {
				executor.execute(tList.get(i));
			}
			// Must come before writeInfoToLog so the counts are final; if the wait cap is reached,
			// the counts may still be partial.
			checkThreadPoolStatus(executor);
			writeInfoToLog(sb, mapping);
			
			// 显示处理的时间
			Utilities.writeInfo(String.valueOf(((System.currentTimeMillis() - startTime) / 1000f)) + " 秒 ");
			sb.setLength(0);
			
		} catch (Exception e) {
			e.printStackTrace();
			// sb is not cleared between these two writes, so the second entry carries the SQL text
			// followed by the "convert data from" message.
			Utilities.WriteLog(sb.append(querySQL.toString()).toString(), "error");
			Utilities.WriteLog(sb.append("convert data from ").append(
					mapping.getFromTableName()).append(" to ").append(
					mapping.getToTableName()).toString(), e.getMessage());
			sb.setLength(0);
			
		} finally {
			// Only the result set and statement are closed here; both connections stay open for
			// the next mapping.
			if (set != null) {
				try {
					set.close();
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
	  * 扫描线程池状态，等待线程完成
     * @param threadPool
     */
    public static void checkThreadPoolStatus(ExecutorService threadPool) {
    	try {
			// shutdown refuses new tasks but lets the submitted ones finish; the loop then polls
			// for termination once a second.
			threadPool.shutdown();
			int waitNum = 0;
			while (true) {
			    if (threadPool.isTerminated()) {
			        break;
			    } else {
			        Thread.sleep(1000);
			    }
			    // The check follows each sleep and breaks when waitNum reaches 10000 before its
			    // increment, so the method gives up after about 10001 seconds even if tasks are
			    // still running.
			    if (waitNum++ >= 10000) { // 等待超过10000次后不再等待
			        break;
			    }
			}
		} catch (Exception e) {
			// An interruption or other failure only prints a trace and returns without waiting
			// further.
			e.printStackTrace();
		}
    	
      
    }

	public List<IA2ELOANUpdateProcess> createProcessThread(List<HashMap<String, String>> sourceList,
			TableMapping mapping) {
		IA2ELOANUpdateProcess updateProc = null;
		// One counter is shared by all ten tasks and stored in the field, so writeInfoToLog later
		// reads the totals they produced.
		logInfo = new ProcessInfo4Log();  //设置处理程序记录数
		List<IA2ELOANUpdateProcess> list = new ArrayList<IA2ELOANUpdateProcess>();
		for (int i = 0; i < 10; i++) {
			// Every task receives the same row list, mapping, params and both connections.
			updateProc = new IA2ELOANUpdateProcess(sourceList, 
					mapping, this.params,
					this.toTrxConnection,
					this.fromConnection,logInfo);
			list.add(updateProc);
		}
		return list;
	}

	/**
	 * Performs the same row-to-map conversion as convertMappingTable and reads the result set to
	 * its end; an empty set gives an empty list, and the set is left open for the caller.
	 */
	public List convertSetToList(ResultSet rs) throws Exception {
		ResultSetMetaData rsmd = rs.getMetaData();
		// 列的数目
		int columnCount = rsmd.getColumnCount();
		List rtn = new ArrayList();
		String strFieldName = null; // 表字段
		String strFieldValue = null;// 字段值

		HashMap hmRecord = null;
		int ttlSize = 0; // 记录数目
		while (rs.next()) {
			ttlSize++;
			hmRecord = new HashMap();
			for (int i = 1; i <= columnCount; i++) {
				strFieldName = rsmd.getColumnLabel(i).toUpperCase();
				strFieldValue = rs.getString(strFieldName);
				hmRecord.put(strFieldName, strFieldValue);
			} // for
			rtn.add(hmRecord);
		}
		return rtn;
	}

	/**
	 * 返回迁移表mapping
	 */
	public List getTableMapping() throws Exception {
		// "ELOAN" is appended directly to the mapping directory, with no separator added here.
		File dir = new File((new StringBuffer().append(Utilities.getMappingDir()).append("ELOAN")).toString());
		List tableMapping = new ArrayList();
		getMigrationTableMapping(dir, tableMapping);
		return tableMapping;
	}

	@Override
	public void defined() {
		// 获取参数文件中的ELOANClass节点
		org.w3c.dom.Document paraDefinition = null;
		try {
			paraDefinition = Utilities.xmlFileToDom(Utilities
					.getXMLDir()
					+ Utilities.FILENAME_PARAMETERS);
		} catch (Exception e) {
			e.printStackTrace();
			// If the parameter file cannot be read, the trace is printed and no class is
			// configured.
			return;
		}
		Node root = paraDefinition.getDocumentElement();
		// Looks up the node named "ELOANClass"; its Class attribute is passed to the inherited
		// fromatData.
		Node nEEClass = Utilities.findNode(root, "ELOAN" + "Class");
		String className = ((Element) nEEClass).getAttribute("Class");
		this.fromatData(className);

	}
	/**
	 * Failures are derived as all minus successful, e.g. 120 processed and 115 succeeded gives 5.
	 * The caller must pass a cleared buffer, because the end message is appended to it.
	 */
	public void  writeInfoToLog(StringBuffer sb,TableMapping mapping){
		
		Utilities.writeInfo("the number of data which has been converted unsuccessfully is: "
				+ String.valueOf(logInfo.getAllRecordNum() - logInfo.getSuccRecordNum())+"\n");
		Utilities.writeInfo("the number of data which has been converted is: "
				+ logInfo.getSuccRecordNum()+"\n");
		Utilities.WriteLog(sb.append("convert data from ").append(
			mapping.getFromTableName()).append(" to ").append(
			mapping.getToTableName()).toString(), "end");
		Utilities.writeOKInfo("the number of data which has been converted unsuccessfully is: "
				+ String.valueOf(logInfo.getAllRecordNum() - logInfo.getSuccRecordNum())
				+"\n");
		Utilities.writeOKInfo("the number of data which has been converted successfully is: "+ logInfo.getSuccRecordNum()
				+ "\n");
		// The same buffer text closes the entry in both the OK log and the process log.
		Utilities.WriteOKLog(sb.toString(), "end");
		Utilities.writeProcInfo("the total number of data which has been processed  is: "+String.valueOf(logInfo.getAllRecordNum()));
		Utilities.writeProcInfo("the number of data which has been converted unsuccessfully is: "+
				String.valueOf(logInfo.getAllRecordNum() - logInfo.getSuccRecordNum()));
		Utilities.writeProcInfo("the number of data which has been converted successfully is: "+
				logInfo.getSuccRecordNum()+ "\n");
		Utilities.writeProcLog(sb.toString(), "end");
	}
}

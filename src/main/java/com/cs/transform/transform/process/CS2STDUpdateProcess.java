package com.cs.transform.transform.process;

import com.cs.core.utility.CompressUtil;
import com.cs.core.utility.StringUtil;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.Update;
import com.cs.transform.transform.errorhandling.ErrorMessage;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.MethodTools;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.util.CS2EERecordFilter;
import com.cs.transform.util.DBConvertUtil;
import com.cs.transform.util.ProcessFieldMappingUtil;
import com.cs.transform.util.bm.BMMigrationTool;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Migrate batch records of CS3 data to EE
 */
public class CS2STDUpdateProcess implements Runnable{

	private List<HashMap<String, String>> sourceList=new ArrayList<HashMap<String, String>>();
	private TableMapping mapping=null;
	protected  Object[] params ;
	protected Connection toTrxConnection=null;
	protected Connection toSysConnection=null;
	protected Connection fromConnection=null;
	ProcessInfo4Log logInfo=null;

	//by default,this is empty map
	protected Map interpreterMap=new HashMap();
	
	public CS2STDUpdateProcess(List<HashMap<String, String>> sourceList, TableMapping mapping, Object[] params,
			Connection toTrxConnection, Connection toSysConnection, Connection fromConnection,
			ProcessInfo4Log logInfo, Map interpreterMap) {
		super();
		this.sourceList = sourceList;
		this.mapping = mapping;
		this.params = params;
		this.toTrxConnection = toTrxConnection;
		this.toSysConnection = toSysConnection;
		this.fromConnection = fromConnection;
		this.logInfo = logInfo;
		this.interpreterMap=interpreterMap;
	}
	
	
	/**
	 * process the CS CSV file record	
	 */
	@Override
	public void run() {
		/*
		 * call processResult
		 */
		boolean needRun = true;
		try {
			while (needRun) {
				needRun = this.processResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * process the sourceList data
	 * 	@return
	 * 	@throws java.lang.Exception
	 */
	public boolean processResult() throws Exception {
		try{
			HashMap<String,String> map=null;
			try{
				 // Takes records from the head of the list; an empty list throws here, which
				 // returns false and ends the run loop.
				 map= sourceList.remove(0);
			}catch(Exception ex){
				return false;
			}
			synchronized(mapping){ insertRecord(map,mapping); }
		}catch(Exception ex){
		   // Any failure escaping insertRecord also stops this worker, since run only continues
		   // while this returns true.
		   return false;
		}
		return true;
	}
	
	/**
	 * insert Record to database 
	 * 	@param map
	 * 	@param mapping
	 * 	@throws java.lang.Exception
	 */
	public void insertRecord(HashMap<String,String> map,TableMapping mapping) throws Exception{
		StringBuffer logBuilder=new StringBuffer("Process Record: ");
		CS2EERecordFilter cs2ee=new CS2EERecordFilter();  
		logInfo.calculateAllRecord(mapping);
		List fieldMappings=mapping.getFieldMapping();
		String sToTable=mapping.getToTableName();

		int iFildSize=fieldMappings==null?0:fieldMappings.size();
		if(iFildSize<=0) return;

		PreparedStatement pStatement=null;
		String insertSQL=null;
		Object[] ledgerParams=null;
		PreparedStatement pLedgerStat=null;
		String ledgerTab="";
		String insertLedgerSQL="";
		LinkedHashMap<String,String> ledgerField=null;
		//get the table insert SQL statement;
		insertSQL=getInsertSQL(mapping);
		//decide whether it's ACC table or CUSTBank table;
		if(Utilities.ACCTab.indexOf(sToTable)>=0){
			pStatement=toSysConnection.prepareStatement(insertSQL);
		}else{
			pStatement=toTrxConnection.prepareStatement(insertSQL);
		}

		// Sized to the field mapping count, so it is at least as long as the placeholder list;
		// setFieldValue stores each bound value at placeholder index minus one for the error log.
		params=new Object[fieldMappings.size()];
		// for temp data set the values of every node into HashMap 
		HashMap<String,Object> masterMap=new HashMap<String,Object>();
		try{
			pStatement=buildPrepareStat(map, pStatement,masterMap,logBuilder);
			//process the case of there's no mapping field at all
			if(pStatement==null) return;
			
			pStatement.executeUpdate(); 
			cs2ee.insertLogRecord("S","migrate data successfully",mapping);
		}catch(Exception ex){
			// Inlines the bound values into the SQL so the error log shows a runnable statement;
			// the SQL text is then stripped from the message kept in the log record.
			insertSQL=getPreparedSQL(insertSQL,params);
			
			String logMsg=ErrorMessage.getCustErrorMsg(mapping,ex,insertSQL,logBuilder,ledgerTab);
			//write Transform error log 
			Utilities.writeCustAccErrorLog(logMsg);
			//write the Customer-Mapping-Obtain transform log
			cs2ee.insertLogRecord("F",logMsg.replace(insertSQL,""),mapping);
			// A failed main insert skips the ledger insert and the success count.
			return ;
		}finally{
			if(pStatement!=null){
				try{
					pStatement.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}

		// The main row has already been executed before this block, so a ledger failure is only
		// logged and the record is not counted as successful.
		try{
			//CUSTBank, insert into LEDGER table
			if(Utilities.CUSTBANKTab.indexOf(sToTable)>=0){
				if("STAT_MASTER".equals(sToTable)){
					masterMap.put("C_FUNC_ID", "F05030704042");
				}else{
					masterMap.put("C_FUNC_ID", "F05030704042");
				}

				if(Utilities.CUSTBANKTab.indexOf(sToTable)>=0){
					ledgerField=new LinkedHashMap<String,String>();
					// The ledger table name is the part before the first underscore plus
					// "_LEDGER", e.g. "STAT_MASTER" becomes "STAT_LEDGER".
					ledgerTab=sToTable.split("_")[0]+"_LEDGER";
					//get table field and node type information
					insertLedgerSQL=getInsertLedgerSQL(ledgerTab, ledgerField);
					pLedgerStat=toTrxConnection.prepareStatement(insertLedgerSQL);
					ledgerParams=new Object[ledgerField.size()];
				}
				//Get field MAPPING information
				String field="";
				String type="";
				int ledgerIndex=1;
				// Ledger columns are bound in the insertion order of ledgerField, which
				// getInsertLedgerSQL filled in the same order as it wrote the placeholders, so
				// ledgerIndex always matches the column list.
				for(Map.Entry<String, String> entry:ledgerField.entrySet()){
					field=entry.getKey();type=entry.getValue();
					// Matching is by substring of the pipe-joined list, so any field name
					// contained in it is bound as TIME.
					if("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(field)>=0){
						type="TIME";
					}
					//get value from HashMap;
					if(masterMap.containsKey(field)){
						setFieldValue(pLedgerStat, ledgerIndex++, ledgerParams, masterMap.get(field), type, field);
					}else if("C_TEMP_DATA".equals(field)){
						generateTempData(pLedgerStat, ledgerIndex++, ledgerParams, ledgerTab, masterMap);
					}else{
						pLedgerStat.setString(ledgerIndex++,null); 
					}
				}

				pLedgerStat.executeUpdate();
			}
			// Only reached when the ledger insert succeeded or the table has no ledger.
			Utilities.writeCustAccProcLog(logBuilder.toString());
			logInfo.calculateSuccRecord(mapping);
		}catch(Exception ex){
			insertLedgerSQL=getPreparedSQL(insertLedgerSQL,params);
			
			String logMsg=ErrorMessage.getCustErrorMsg(mapping,ex,insertSQL,logBuilder,ledgerTab);
			//write Transform error log 
			Utilities.writeCustAccErrorLog(logMsg);
		}finally{
			if(pLedgerStat!=null){
				try{
					pLedgerStat.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Build prepared statement
	 * @param map 		 :map has fromField and its field value 
	 * @param pStatement :the PreparedStatement to set values with
	 * @param masterMap	 :stock master information.
	 * @return
	 * @throws Exception
	 */
	public PreparedStatement buildPrepareStat(HashMap<String,String> map,
			PreparedStatement pStatement,HashMap<String,Object> masterMap
			,StringBuffer logBuilder)throws Exception{
		try{
			//get the field mapping
			List fieldMappings=mapping.getFieldMapping();
			String sToTable=mapping.getToTableName();
	
			int iFildSize=fieldMappings==null?0:fieldMappings.size();
			if(iFildSize<=0) return null;
	
			// check if it is ACC OR CUST table and replace it with the value in map
			int index = 1;
			if (Utilities.ACCTab.indexOf(mapping.getToTableName()) >= 0) {
				// When several keys of Utilities.map are present and non-empty in the record, the
				// last one iterated wins, and the stored key value is the entry's value from
				// Utilities.map, not the record's.
				for(Map.Entry<String, String> entry : Utilities.map.entrySet()){
					String csAcckey=entry.getKey();
					if(map.containsKey(csAcckey)&&Utilities.isNotEmpty(map.get(csAcckey))){
						mapping.setCsKeyFld(csAcckey);
						mapping.setCsKeyValue(entry.getValue());
					}
				}
			} else {
				//get CS key value
				String csKeyValue = map.get(mapping.getCsKeyFld());
				mapping.setCsKeyValue(csKeyValue);
			}
			logBuilder.append("convert reference No.:").
										append(mapping.getCsKeyFld()).
										append(": ").
										append(map.get(mapping.getCsKeyFld())).
										append(" in CSV3 to ");
			String csCustFld = mapping.getCsCustFld();
			mapping.setCsCustFldVal(csCustFld, map.get(csCustFld));
			
			String csKeyV="";
			String csKeyFld="";
			String  eeKeyValue="";
			String  eeKeyFld="";
			//get the field mapping information
			for(int i=0;i<iFildSize;i++){
				FieldMapping fieldMapping=(FieldMapping)fieldMappings.get(i);
				String sToField=fieldMapping.getToField();
				if(sToField==null||sToField.trim().equals("")) continue;
				
				// Both checks are substring matches on the pipe-joined or literal string; the CIF
				// number always comes from record field CUBK000001, whatever the mapping's from
				// field.
				if("CIF_NO|C_MAIN_REF|C_CUST_ID".indexOf(sToField)>=0&&"BANK_MASTER".indexOf(sToTable)<0) {
					//according to CS reference get mapping to CIF number 
					String cifNo =BMMigrationTool.getCustomerCIFNO(map.get("CUBK000001"));
					setFieldValue(pStatement, index++, cifNo, fieldMapping);
					 //hold the CIF No of customer
					masterMap.put(sToField,cifNo);
					// Every target table must have an entry in TableMapping.getTabKey(); a missing
					// entry throws here and fails the record.
					if(((ArrayList)TableMapping.getTabKey().get(sToTable)).contains(sToField))
						logBuilder.append(sToField).append(" = ").append(cifNo).append(", "); 
					
					mapping.setCsCustFldVal(mapping.getCsCustFld(), map.get("CUBK000001"));
					mapping.setEeCustFld(sToField);
					mapping.setEeCustFldVal(sToField, cifNo);
					

				}else{
					int mappingType=fieldMapping.getMappingType();
					Object fieldValue=null;
					String fromField=fieldMapping.getFromField();
					// Type 1 copies the record field through its interpreter, type 2 uses the
					// mapping's default value, any other type evaluates the mapping's Method
					// element.
					if(mappingType==1){
						try{
								 fieldValue=map.get(fieldMapping.getFromField());
						}catch(Exception ex){
									fieldValue="";
						}
						fieldValue=fieldConvert(fieldValue,fieldMapping.getInterpreterName());
					}else if(mappingType==2){
						fieldValue=fieldMapping.getDefaultValue();
					}else{
						fieldValue=methodValue(map,fieldMapping.getMethod());
					}
					
					if (Utilities.ACCTab.indexOf(sToTable) >= 0&&
							"C_AC_NUMBER|C_CURRENCY".indexOf(sToField)>=0){
						// Each entry must look like "prefix.field"; the first entry whose field is
						// non-empty in the record overrides fieldValue and is appended to the CS
						// key, e.g. account "ACNO" then currency "CCY" gives key field "ACNO_CCY".
						String[] strFromField = fromField.split(",");
						for(String fieldName:strFromField){
							// take the first source field that has a value
							if(StringUtil.isTrimNotEmpty(map.get(fieldName.split("\\.")[1]))) {
								String separator="";
								if(StringUtil.isNotEmpty(csKeyFld)) separator="_";
								csKeyFld+=separator+fieldName.split("\\.")[1];
								fieldValue = map.get(fieldName.split("\\.")[1]);
								csKeyV+=separator+fieldValue;
								//get CS key value
								mapping.setCsKeyFld(csKeyFld);
								mapping.setCsKeyValue(csKeyV);
								break;
							}
						}
					}
					// System-generated columns ignore the mapped value and take the current date
					// and time; the three time columns get the time only.
					if(Arrays.asList(ProcessFieldMappingUtil.sysAutoGene).contains(sToField)) {
						fieldValue = Utilities.getSysDate()+" "+Utilities.getSysTime();
						if("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField)>=0){
							fieldValue=Utilities.getSysTime();
						}
					}
					setFieldValue(pStatement, index++, fieldValue, fieldMapping);
					//hold the field value
					masterMap.put(sToField, fieldValue);
					// if key field, get field value for logging
					if(((ArrayList)TableMapping.getTabKey().get(sToTable)).contains(sToField))
					{
						logBuilder.append(sToField).append(" = ").append(fieldValue).append(", "); 
						String separator="";
						if(Utilities.isNotEmpty(eeKeyFld)) separator="_";
						// For ACC tables only C_AC_NUMBER and C_CURRENCY make up the EE key; for
						// other tables every key field does, joined with "_".
						if ("C_AC_NUMBER|C_CURRENCY".indexOf(sToField)>=0||Utilities.ACCTab.indexOf(sToTable) < 0){
							eeKeyFld+=separator+sToField;
							eeKeyValue+=separator+fieldValue;
						}
					}
				}
			}
			//set EE key value
			mapping.setEeKeyValue(eeKeyValue);
			// Removes the comma of the last ", " separator, e.g. "A = 1, " becomes "A = 1 ".
			logBuilder.deleteCharAt(logBuilder.length() - 2);
			logBuilder.append("\n");
			return pStatement;
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Interpreter the field to the value which field can be recognized
	 * by destination system.
	 *
	 * @param object :value to be interpreted 
	 * @param interpreterName : the name which can be get interpreterMap object
	 * @return
	 */
	public Object fieldConvert(Object object,String interpreterName){
		// interpreterMap must be non-null whenever a mapping names an interpreter.
		if(Utilities.isEmpty(interpreterName)) return object;
		
		String fieldValue=String.valueOf(object);
		Map map=(Map)interpreterMap.get(interpreterName);
		if(map!=null){
			// When an interpreter map exists but has no entry for the value, the result is null
			// and the column is bound as SQL NULL; a null input is looked up as the string "null".
			return map.get(fieldValue);
		}
		return object;
	}

	/**
	 * Create EE temp data
	 * @param pLedgerStat
	 * @param i
	 * @param ledgerParams
	 * @param ledgerTab
	 * @param masterMap
	 */
	public void generateTempData(PreparedStatement pLedgerStat,int i,Object[] ledgerParams,
			String ledgerTab,HashMap<String,Object> masterMap) {
		try{
			// The template comes from one XML file per ledger table; masterMap values copied into
			// it are cast to String.
			Document tempDoc=Utilities.xmlFileToDom(Utilities.getTempDataDir()+ledgerTab+".xml");
			//<ROOT>
			NodeList nl=tempDoc.getDocumentElement().getChildNodes();
			for(int j=0;j<nl.getLength();j++){
				//<node_name></node_name>
				Node n=nl.item(j);
				String nodeNm=n.getLocalName();
				if(nodeNm==null||"".equals(nodeNm)) continue;
				if(masterMap.containsKey(nodeNm)){
					Utilities.setNodeValue(tempDoc, n,(String)masterMap.get(nodeNm));
				}
				// A node whose name contains "_DESC" takes the value of the name before it, e.g.
				// "C_CCY_DESC" takes "C_CCY".
				if(nodeNm.indexOf("_DESC")>=0){
					String strNode=nodeNm.split("_DESC")[0];
					if(masterMap.containsKey(strNode)){
						Utilities.setNodeValue(tempDoc, n,(String)masterMap.get(strNode));
					}
				}
			}
			String strTempData=Utilities.convertXMLDOMToString(tempDoc);
			// The compressed text is bound as a character stream whose length is that of the
			// compressed string.
			strTempData=CompressUtil.compressString2Sting(strTempData);
			StringReader reader=new StringReader(strTempData);
			pLedgerStat.setCharacterStream(i,reader, strTempData.length());
			ledgerParams[i-1]=strTempData;
		}catch(Exception ex){
			// Exceptions are printed and not rethrown, so the ledger loop continues to the next
			// column.
			ex.printStackTrace();
		}
	}

	
	/**
	  * get insert SQL of the table
	  */
	public String getInsertSQL(TableMapping mapping){
		List fieldMappings=mapping.getFieldMapping();
	
		StringBuffer sb=new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(mapping.getToTableName());
		sb.append("(");
		StringBuffer values=new StringBuffer("(");
		String sToField="";
		int iMapSize=fieldMappings.size();
		int count=1;
	
		// Mappings with an empty target field get no column and no placeholder, e.g. fields A, B
		// give "INSERT INTO T(A,B) VALUES(?,?)"; buildPrepareStat skips the same mappings so
		// binding stays aligned.
		for(int i=0;i<iMapSize;i++){
			    FieldMapping fieldMapping=(FieldMapping)fieldMappings.get(i);
			    //Field name
				sToField=fieldMapping.getToField();
				if(Utilities.isEmpty(sToField)) continue;
				//if count is not first, multi field name split by ","
				if(count!=1){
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
	 * Get insert SQL of the LEDGER table
	 * @param ledgerTab
	 * @param ledgerList
	 * @return
	 * @throws Exception
	 */
	public String getInsertLedgerSQL(String ledgerTab,LinkedHashMap<String,String> ledgerList)throws Exception{
		//read ledger structure infomation
		Document ledgerDoc=Utilities.xmlFileToDom(Utilities.getFieldDir()+"EE/"+ledgerTab+".xml");
		NodeList nl=ledgerDoc.getDocumentElement().getChildNodes();
		StringBuffer sb=new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(ledgerTab);
		sb.append("(");
		StringBuffer values=new StringBuffer("(");
		String sToField="";
		String sFieldType="";
		int count=1;
		
		// Child nodes without a local name, such as whitespace text, are skipped; the rest are
		// recorded in ledgerList in placeholder order.
		for(int i=0;i<nl.getLength();i++){
			//get field name
			sToField=nl.item(i).getLocalName();
			//get field type
			sFieldType=Utilities.getNodeAttribute(nl.item(i), "EEDataType");
			if(sToField==null||"".equals(sToField)) continue;
			//put to field map to be updated
			ledgerList.put(sToField, sFieldType);
			if(count!=1){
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
	 * Use method and arguments to get value and return
	 * @param map 		:field to value
	 * @param eMethod	:method Element
	 * @return
	 * @throws Exception
	 */	
	public String methodValue(HashMap<String,String> map,Element eMethod)throws Exception{
		if(eMethod==null) return "";
		String className=eMethod.getAttribute("Name");
		NodeList nl=eMethod.getChildNodes();
		int lens=nl.getLength();
		Node nd;Element el;
		ArrayList al=new ArrayList();
		int type;
		Object fieldValue="";
		// Arguments are collected in document order: Type 1 reads a record field, 2 a literal, 3 a
		// nested Method evaluated recursively; other types add "", and a non-numeric Type throws.
		for(int i=0;i<lens;i++){
			fieldValue="";
			nd=nl.item(i);
			if(!(nd instanceof Element)) continue;
			el=(Element)nd;
			type=Integer.parseInt(el.getAttribute("Type"));
			if(type==1){
				fieldValue=map.get(el.getAttribute("CSFieldName"));
			}else if(type==2){
				fieldValue=el.getAttribute("Value");
			}else if(type==3){
				fieldValue=methodValue(map,getMothedE(el));
			}
			al.add(fieldValue);
		}
		MethodTools mts=MethodTools.getInstants();
		return mts.methodValue(className,al);
	}

	/**
	 * use parent node to get child node(Method element)
	 * @param el	parent Element
	 * @return
	 */
	public Element getMothedE(Element el){
		if(el==null) return null;
		Element eMethod=null;
		// Searches all descendants, and the last Method element in document order is returned.
		NodeList nl=el.getElementsByTagName("Method");
		int lens=nl.getLength();
		Node nd;
		for(int i=0;i<lens;i++){
			nd=nl.item(i);
			if(nd instanceof Element){
				eMethod=(Element)nd;
			}
		}
		return eMethod;
	}

	/**
	 * Set value to PreparedStatement
	 * @param statement
	 * @param i
	 * @param ledgerParams
	 * @param fieldValue
	 * @param dataType
	 * @param field
	 * @throws Exception
	 */
	public void setFieldValue(PreparedStatement statement ,int i,Object[] ledgerParams,Object fieldValue,String dataType,String field)throws Exception{
		DBConvertUtil db=new DBConvertUtil();
		
		int toDataType=Update.convertType(dataType);
		//if the from field value is null, set the default value
		if(fieldValue==null){
			statement.setNull(i, toDataType);
			ledgerParams[i-1]="";
			return;
		} 
		Object objValue=fieldValue;
		String sValue;
		BigDecimal bigDeci;
		int iValue;
		Date cValue;
		Time tValue;
		Timestamp stamp;
		switch(toDataType){
		case Types.VARCHAR:
			sValue=String.valueOf(objValue);
			statement.setString(i, sValue);
			ledgerParams[i-1]=sValue;
			break;
		case Types.CHAR:
			sValue=String.valueOf(objValue);
			statement.setString(i, sValue);
			ledgerParams[i-1]=sValue;
			break;
		case Types.DECIMAL:
			bigDeci=db.getBigDecimal(field,String.valueOf(objValue));
			statement.setBigDecimal(i, bigDeci);
			ledgerParams[i-1]=bigDeci;
			break;
		case Types.INTEGER:
			// An empty value is bound as 0 rather than failing the parse.
			if(Utilities.isEmpty(objValue.toString())){ // empty value is treated as 0
				objValue = "0";
			}
			iValue=Integer.parseInt(String.valueOf(objValue));
			statement.setInt(i, iValue);
			ledgerParams[i-1]=new Integer(iValue);
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			if("".equalsIgnoreCase(objValue.toString())||
				" ".equalsIgnoreCase(objValue.toString())){ // float数据类型为空时为0
				objValue = "0";
			}
			statement.setDouble(i, Double.parseDouble(String.valueOf(objValue)));
			ledgerParams[i-1]=new Double(String.valueOf(objValue));
			break;
		case Types.DATE:
			String strFieldValue =objValue.toString();
			int lens=strFieldValue.length();
			// Values of 10 or more characters keep only the first 10, so a "yyyy-MM-dd HH:mm:ss"
			// value becomes "yyyy-MM-dd" before Date.valueOf, which rejects other formats.
			if(lens>9) objValue=strFieldValue.substring(0, 10);
			if(lens==0) {
				statement.setNull(i, toDataType);
				ledgerParams[i-1]="";
				break;
			} 
			cValue= Date.valueOf(objValue.toString());
			statement.setDate(i, cValue);
			ledgerParams[i-1]=cValue;
			break;
		case Types.TIME:
			String strValue=objValue.toString();
			int length=strValue.length();
			// Values longer than 11 characters keep the part from index 11 on, so "yyyy-MM-dd
			// HH:mm:ss" becomes "HH:mm:ss".
			if(length>11) objValue=strValue.substring(11);
			tValue= DBConvertUtil.convertStr2Time(objValue.toString());
			statement.setTime(i, tValue);
			ledgerParams[i-1]=tValue;
			break;
		case Types.TIMESTAMP:
			stamp=db.getTimestamp(String.valueOf(objValue));
			statement.setTimestamp(i, stamp);
			ledgerParams[i-1]=stamp.toString();
			break;
		case Types.CLOB:
			strValue=objValue.toString();
			statement.setString(i, strValue);
			ledgerParams[i-1]=strValue;
			break;
		default:
			statement.setObject(i, objValue);
			ledgerParams[i-1]=objValue; 
		}
	}
	/**
	 * Set value to PreparedStatement
	 * @param statement
	 * @param i
	 * @param fieldValue
	 * @param fieldMapping
	 * @throws SQLException
	 */
	public void setFieldValue(PreparedStatement statement,int i,Object fieldValue,FieldMapping fieldMapping)throws SQLException{
		DBConvertUtil db=new DBConvertUtil();
		int toDataType=fieldMapping.getToDataType();
		//if the from field value is null, set the default value
		if(fieldValue==null){
			statement.setNull(i, toDataType);
			params[i-1]="";
			return;
		} 
		Object objValue=checkValueLens(fieldValue,fieldMapping);
		String sValue;
		BigDecimal bigDeci;
		int iValue;
		Date cValue;
		Time tValue;
		Timestamp stamp;
		switch(toDataType){
		case Types.VARCHAR:
			sValue=String.valueOf(objValue);
			statement.setString(i, sValue);
			params[i-1]=sValue;
			break;
		case Types.CHAR:
			sValue=String.valueOf(objValue);
			statement.setString(i, sValue);
			params[i-1]=sValue;
			break;
		case Types.DECIMAL:
			bigDeci=db.getBigDecimal(fieldMapping.getToField(),String.valueOf(objValue));
			statement.setBigDecimal(i, bigDeci);
			params[i-1]=bigDeci;
			break;
		case Types.INTEGER:
			if("".equalsIgnoreCase(objValue.toString())){
				objValue = "0";
			}
			iValue=Integer.parseInt(String.valueOf(objValue));
			statement.setInt(i, iValue);
			params[i-1]=new Integer(iValue);
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			if("".equalsIgnoreCase(objValue.toString())||
				" ".equalsIgnoreCase(objValue.toString())){
				objValue = "0";
			}
			statement.setDouble(i, Double.parseDouble(String.valueOf(objValue)));
			params[i-1]=new Double(String.valueOf(objValue));
			break;
		case Types.DATE:
			String strFieldValue =objValue.toString();
			int lens=strFieldValue.length();
			// Values of 10 or more characters keep only the first 10, so a date-time string keeps
			// its "yyyy-MM-dd" part; Date.valueOf throws on other formats.
			if(lens>9) objValue=strFieldValue.substring(0, 10);
			if(lens==0) {
				statement.setNull(i, toDataType);
				params[i-1]="";
				break;
			} 
			cValue= Date.valueOf(objValue.toString());
			statement.setDate(i, cValue);
			params[i-1]=cValue;
			break;
		case Types.TIME:
			String strValue=objValue.toString();
			int length=strValue.length();
			// Values longer than 11 characters keep the part from index 11 on; Time.valueOf then
			// needs "HH:mm:ss".
			if(length>11) objValue=strValue.substring(11);
			tValue= Time.valueOf(objValue.toString());
			statement.setTime(i, tValue);
			params[i-1]=tValue;
			break;
		case Types.TIMESTAMP:
			stamp=db.getTimestamp(String.valueOf(objValue));
			statement.setTimestamp(i, stamp);
			params[i-1]=stamp.toString();
			break;
		default:
			statement.setObject(i, objValue);
			params[i-1]=objValue;
		}
	}

	/**
	 * Returns the value unchanged; no length check is applied.
	 * @param fieldValue	object value
	 * @param fieldMapping	
	 * @return
	 */
	public Object checkValueLens(Object fieldValue,FieldMapping fieldMapping){
		Object obj=fieldValue;
		return obj;
	}
	
	/**
	  * Change the preparedSQL into original SQL.
	  * @param sql		The prepare SQL statement
	  * @param params	The SQL parameters
	  * @return	
	  */
	 public String getPreparedSQL(String sql,Object[] params){
		int paramNum=0;
		if(params!=null) paramNum=params.length;
		if(1>paramNum) return sql;
		StringBuffer sb=new StringBuffer();
		// Pieces between placeholders are interleaved with the values: strings quoted, dates as
		// TO_DATE, others as text. For "VALUES(?,?)" with "x" and 5 the pieces are "VALUES(", ","
		// and ")", giving "VALUES( 'x', 5)".
		String[] subSQL=sql.split("\\?");
		paramNum=Math.min(paramNum,subSQL.length-1);
		for(int i=0;i<paramNum;i++){
			if(params[i] instanceof Date){
				sb.append(subSQL[i]).append(" ").append(dateUtil2SQL((Date)params[i]));
			}else if(params[i] instanceof String){
				sb.append(subSQL[i]).append(" '").append(params[i]).append("'");
			}else{
				sb.append(subSQL[i]).append(" ").append(String.valueOf(params[i]));
			}
		}
		// The text after the last placeholder is appended only when there is one more piece than
		// values.
		if(subSQL.length>paramNum){
			sb.append(subSQL[subSQL.length-1]);
		}
		return sb.toString();
	 }
	
	/**
	 * Renders an Oracle-style TO_DATE literal for the logged SQL.
	 */
	private String dateUtil2SQL(java.util.Date date){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return new StringBuilder("TO_DATE('").append( sdf.format(date))
				.append("','yyyy-MM-dd')").toString();
	}
}

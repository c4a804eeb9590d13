/*
 * Inserts one target record per call. Each field mapping yields a value from the source row, a
 * default, or a mapping method, and the value is bound in order to the given prepared statement
 * before a single executeUpdate. The table mapping receives the main reference value, the record
 * count and, on failure, the rebuilt SQL. The statement is closed on success and on failure alike.
 * The eight-argument overload does nothing.
 */
package com.cs.transform.transform.process;

import com.cs.transform.common.Utilities;
import com.cs.transform.transform.CSX2EEUpdate;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.process.intf.EEMigrationIntf;
import com.cs.transform.util.AutoEloanTakeDown;
import com.cs.transform.util.CSX2EEUpdateUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PPAPUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf {

	public PPAPUpdateProcess(JLabel lbl) throws Exception {
		super(lbl);
	}
	
	@Override
	public void insertRecord(ResultSet set, TableMapping tableMap, CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatement, 
			Document cfncTempData, AutoEloanTakeDown eloanObj, Document doc) throws Exception {
		ArrayList<String> alLINE = new ArrayList<String>(); 
		Element rootElement = doc.getDocumentElement();
		NodeList rootList = rootElement.getChildNodes();
		for (int i = 0; i < rootList.getLength(); i++) {
			if (rootList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				 Node tempNode = rootList.item(i);
				 alLINE.add(tempNode.getNodeName());
			}
		}
		
		List vetFieldMap = tableMap.getFieldMapping();
		// With no mappings the method returns before the try block, so the statement is left open
		// and no record count is set.
		if(vetFieldMap == null || vetFieldMap.size() < 1) { return; }
		
		int li_recordCount = 0;
		String insertSql = null;
		FieldMapping fieldMap;
		int li_size = vetFieldMap.size();
		params = new Object[li_size];
		insertSql = tableMap.getInsertSql();
		
		try {
			int li_setPosition = 1; // sql字段位置
			Object ls_newValue;
			String sToField;
			
			// The position advances only for bound fields, so skipped blank targets leave no gaps:
			// mappings [A, blank, B] bind A to 1 and B to 2.
			for(int i=0; i<li_size ; i++) {
				fieldMap = (FieldMapping)vetFieldMap.get(i);
				sToField = fieldMap.getToField();
				if(sToField == null || sToField.trim().equals("")) { continue; }
				int li_mappingType = fieldMap.getMappingType();
				ls_newValue = null;
				// 1: 取源字段值, 2: 取默认值, 其它: 调用方法取值
				if (li_mappingType == 1) {
					try {
						ls_newValue = set.getObject(fieldMap.getFromField());
					} catch (Exception e) {
						// A missing or unreadable source column becomes an empty string, which
						// still goes through fieldConvert.
						ls_newValue = "";
					}					
					ls_newValue = fieldConvert(ls_newValue, fieldMap.getInterpreterName());	
				} else if (li_mappingType == 2) {
					ls_newValue = fieldMap.getDefaultValue();
					if( Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMap.getToField()) ){
						ls_newValue = Utilities.getSysDate() + " " + Utilities.getSysTime();
						// The test is a substring search in the pipe-joined names, so these system
						// time fields get only the time, not date plus time.
						if( "T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0 ) { ls_newValue = Utilities.getSysTime(); }
					}
				} else {
					ls_newValue = methodValue(set, fieldMap.getMethod());
				}
				if("C_MAIN_REF".equals(sToField)) {
					tableMap.setEeKeyValue((String)ls_newValue);
				}
				setFieldValue(pStatement, li_setPosition++, ls_newValue, fieldMap);
				alLINE.add(sToField);
			}
			pStatement.executeUpdate();
			li_recordCount++;
		} catch (Exception e) {
			// Before rethrowing, the mapping's insert SQL is replaced by what getPreparedSQL
			// builds from the insert text and params, so the caller can read it from the mapping.
			insertSql = getPreparedSQL(insertSql, params);
			tableMap.setInsertSql(insertSql);
			throw e;
		}	finally {
			// The count is 1 only after executeUpdate has returned; any failure leaves 0.
			tableMap.setNewRecordCount(li_recordCount);
			if (pStatement != null) {
				try {
					pStatement.close();
				} catch (SQLException sq) {
					sq.printStackTrace();
				}
			}	
		}
		
	}

	@Override
	public void insertRecord(ResultSet set,
			TableMapping tableMap, CSX2EEUpdateUtil cs2eeUtil,
			PreparedStatement pStatement, Document doc, AutoEloanTakeDown eloanObj,
			Document ledgerDoc, Document esToLcDoc
			) throws Exception {
		
	}
}

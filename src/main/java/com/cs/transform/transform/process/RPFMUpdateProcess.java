/*
 * Inserts one target record per call. Each mapped field comes from the source row, a default, or a
 * mapping method, and specific target fields are then rewritten: branch and unit codes come from
 * the mapping, and status, net amount, payment reference and transfer route are computed. For the
 * CFNC temp and main tables each value is also copied into the cfncTempData template and the eloan
 * field map. Every bound value is passed, with the names seen so far, to generateLedgerDom for the
 * ledger document. The statement runs once and is closed on success or failure; the eight-argument
 * overload does nothing.
 */
package com.cs.transform.transform.process;

import com.cs.base.xml.XMLManager;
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

public class RPFMUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf {

	public RPFMUpdateProcess(JLabel lbl) throws Exception {
		super(lbl);
	}

	@Override
	public void insertRecord(ResultSet set, TableMapping tableMap, 
			CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatement, 
			Document cfncTempData, AutoEloanTakeDown eloanObj, 
			Document doc) throws Exception {
		// Seeded with the element names under the ledger root; each processed target field is
		// appended after its ledger call, so later fields see earlier ones.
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
		if(vetFieldMap == null || vetFieldMap.isEmpty()) {
			return;
		}
		
		int li_recordCount = 0;
		String insertSql = null;
		FieldMapping fieldMap;
		int li_size = vetFieldMap.size();
		// params is sized for all mappings and is what getPreparedSQL reads when the insert fails.
		params = new Object[li_size];
		insertSql = tableMap.getInsertSql();
		
		try {
			int li_setPosition = 1; // sql字段位置
			Object ls_newValue;
			String sToField;
			for(int i=0; i<li_size ; i++) {
				fieldMap = (FieldMapping)vetFieldMap.get(i);
				sToField = fieldMap.getToField();
				if( sToField == null || sToField.trim().equals("")) {
					continue;
				}
				int li_mappingType = fieldMap.getMappingType();
				ls_newValue = null;
				// 1: 取源字段值, 2: 取默认值, 其它: 调用方法取值
				if (li_mappingType == 1) {
					try {
						ls_newValue = set.getObject(fieldMap.getFromField());
						// CLOB values from the AS400 and jTDS drivers are detected by their
						// toString text and re-read as strings, so fieldConvert receives the text.
						if(ls_newValue!=null && (ls_newValue.toString().contains("AS400JDBCClobLocator")||ls_newValue.toString().contains("net.sourceforge.jtds.jdbc.ClobImpl"))){
							ls_newValue = set.getString(fieldMap.getFromField());
						}
					} catch (Exception e) {
						ls_newValue = "";
					}					
					ls_newValue = fieldConvert(ls_newValue, fieldMap.getInterpreterName());	
				} else if (li_mappingType == 2) {
					ls_newValue = fieldMap.getDefaultValue();
					if( Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMap.getToField())){
						ls_newValue = Utilities.getSysDate() + " " + Utilities.getSysTime();
						if( "T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0 ) {
							ls_newValue = Utilities.getSysTime();
						}
					}						
				} else {
					ls_newValue = methodValue(set, fieldMap.getMethod());
				}
				// Substring match on the pipe-joined names; the value is replaced by the mapping's
				// branch code, with 77108 turned into 77106.
				if( "BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField) >= 0 ) {
					ls_newValue = tableMap.getBpcCode();
					
					if("77108".equals(ls_newValue)){
						ls_newValue ="77106";
						}
					
					if("77252".equals(ls_newValue)){
						ls_newValue ="77252";
					}
				}
				if ("CURRNT_STATUS".equals(sToField)) {
					ls_newValue = tableMap.getFuncShortNm() + "_DM";
				}
				if ("CFNC_N_NET_AMT".equals(sToField)) {
					// Source value 1 takes BBFM000049 as is. Value 2 gives BBFM000049 minus
					// BBFM000109 as a Double, so 100.5 and 20 give 80.5. Non-numeric text throws
					// and fails the insert.
					if("1".equals(String.valueOf(ls_newValue))){
						ls_newValue = set.getString("BBFM000049");
					} else if("2".equals(String.valueOf(ls_newValue))){
						String fld49 = set.getString("BBFM000049");
						String fld109 = set.getString("BBFM000109");
						ls_newValue = Double.parseDouble(fld49)-Double.parseDouble(fld109);
 					}
				}
				if("CFNC_C_REF".equals(sToField)) {
					// The source column holding the key is chosen by the mapping's CS module, and
					// the mapping turns that key into the payment reference.
					String key = set.getString(CSX2EEUpdateUtil.mainRefMap.get(tableMap.getCsModule()));
					ls_newValue = tableMap.getPaymentRef(key);
				}
				if ("OVERS_TRANSFER_VIA".equals(sToField)) {
					// Route values 2, 5, 6, 7 or 8 are mapped by whether BBFM000251 is empty; 3 or
					// 4 map to 29611201; other values pass through.
					if (Arrays.asList("2,5,6,7,8".split(",")).contains(String.valueOf(ls_newValue))) {
						String fld176 = set.getString("BBFM000176");
						String fld242 = set.getString("BBFM000242");
								
						if (Utilities.isEmpty(set.getString("BBFM000251"))) {
							ls_newValue = "19611201";
						} else if (Utilities.isNotEmpty(set.getString("BBFM000251"))) {
							ls_newValue = "12011101";
						}else if(!fld176.equals(fld242)){
							ls_newValue = "29611201";
						}
					} else if (Arrays.asList("3,4".split(",")).contains(String.valueOf(ls_newValue))) {
						ls_newValue = "29611201";
					}
				}
				// This applies only to the CFNC temp and main tables. Values go only into nodes
				// that already exist, so the template decides which fields are captured. A null
				// value is written as empty text, and eloanObj must be non-null here.
				if ( "EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(tableMap.getToTableName()) >= 0 ) {
					//填充 FincEstablishApprove 节点
					Element financeNode = (Element)XMLManager.findChildNode(cfncTempData.getDocumentElement(), "FincEstablishApprove");
					// A value can land twice: in the FincEstablishApprove child and in a
					// same-named direct child of the template root.
					if(financeNode != null){
					    Node fieldNode = XMLManager.findChildNode(financeNode, sToField);
					    if(fieldNode != null) {
						    XMLManager.setChildNodeValue(
								financeNode, sToField, ls_newValue == null ? "" : String.valueOf(ls_newValue), 
									true
							);
						}
					}				
					//放置根节点
					Node rootChild = XMLManager.findChildNode(cfncTempData.getDocumentElement(), sToField);
					if(rootChild != null) {
					    XMLManager.setChildNodeValue(
							cfncTempData.getDocumentElement(), sToField, 
							ls_newValue == null ? "" : String.valueOf(ls_newValue), true
						);
					}
					// Only fields listed in eloanFldList are recorded, keyed by target field name.
					if(eloanObj.eloanFldList.contains(sToField)) {
						eloanObj.setEloanFldMap(sToField, ls_newValue);						
					}
				}
				if("C_MAIN_REF".equals(sToField)) {
					tableMap.setEeKeyValue((String)ls_newValue);
				}
				setFieldValue(pStatement, li_setPosition++, ls_newValue, fieldMap);
				cs2EEUtil.generateLedgerDom(doc, sToField, ls_newValue, alLINE);
				alLINE.add(sToField);
			}
			pStatement.executeUpdate();
			li_recordCount++;
		} catch (Exception e) {
			// The rebuilt SQL replaces the mapping's insert SQL before the exception is rethrown.
			insertSql = getPreparedSQL(insertSql, params);
			tableMap.setInsertSql(insertSql);
			throw e;
		}	finally {
			// The record count is 1 only when executeUpdate has completed.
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
	public void insertRecord(ResultSet set, TableMapping tableMap,
			CSX2EEUpdateUtil cs2eeUtil, PreparedStatement pStatement,
			Document doc, AutoEloanTakeDown eloanObj, Document ledgerDom,
			Document esToLcDoc) throws Exception {
		
	}
}

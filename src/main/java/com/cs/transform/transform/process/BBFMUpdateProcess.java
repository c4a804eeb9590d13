/*
 * Inserts one source result-set row into a target table, driven by the TableMapping's list of
 * field mappings. For each mapping that has a target field, it takes a value from a source column,
 * a default or a computed method, then applies field-specific override rules. It binds the value
 * to the prepared statement in order and records it in the ledger XML document. For finance tables
 * the value is also mirrored into the finance template XML and the eloan object. The statement is
 * executed after all fields are bound and is closed in a finally block.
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

public class BBFMUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf{

	public BBFMUpdateProcess(JLabel message) throws Exception {
		super(message);
	}

	@Override
	public void insertRecord(ResultSet rs, TableMapping mapping, CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatement, Document cfncTempData,
			AutoEloanTakeDown eloanObj, Document ledgerDom) throws Exception {
		// Collects the names of the ledger document's existing top-level elements, so
		// generateLedgerDom can see which fields are already present. Each target field is added
		// to this list after it is written.
		ArrayList<String> domList = new ArrayList<String>();
	    Element domData = ledgerDom.getDocumentElement();
	    NodeList nl = domData.getChildNodes();
	    for(int i=0;i<nl.getLength();i++){
	      if(nl.item(i).getNodeType() == Node.ELEMENT_NODE){
	        Node n = nl.item(i);
	        domList.add(n.getNodeName());
	      }
	    }
		List fieldMappings = mapping.getFieldMapping();
		// With no field mappings, the method returns before the try block, so nothing is executed
		// and the mapping's record count is left unchanged.
		if (fieldMappings == null || fieldMappings.isEmpty()) {
			return;
		}
		int recordCount = 0;
		String insertSQL = null;
		int size = fieldMappings.size();
		// params is an inherited field, sized to the full mapping list including mappings that are
		// skipped; it is passed to getPreparedSQL on failure.
		params = new Object[size];
		insertSQL = mapping.getInsertSql();		
		FieldMapping fieldMapping;
		int mappingType;
		Object fieldValue = null;
		String sToField = null;
		try {
			// count is the JDBC parameter index. It starts at 1 and advances only for mappings
			// that are bound, so skipped mappings leave no gap in the placeholders.
			int count = 1;
			for (int i = 0; i < size; i++) {
				fieldMapping = (FieldMapping) fieldMappings.get(i);
				sToField = fieldMapping.getToField();
				if(sToField == null || sToField.trim().equals("")) {
					continue;
				}
				mappingType = fieldMapping.getMappingType();
				fieldValue = null;
				// 1: read from source column, 2: default value, otherwise: computed by method
				if (mappingType == 1) {
					try {
						// A failing column read becomes an empty string instead of aborting the
						// row.
						fieldValue = rs.getObject(fieldMapping.getFromField());
					} catch (Exception e) {
						fieldValue = "";
					}
					fieldValue = fieldConvert(fieldValue, fieldMapping.getInterpreterName());
				} else if (mappingType == 2) {
					fieldValue = fieldMapping.getDefaultValue();
					// For system-generated target fields, the current date and time replace the
					// default. The three listed fields get only the time, matched by a substring
					// search of the pipe-joined names.
					if(Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField())){
						fieldValue = Utilities.getSysDate()+ " " + Utilities.getSysTime();
				  		if("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0 ) {
							fieldValue = Utilities.getSysTime();						
						}
					}
				} else {
					fieldValue = methodValue(rs,fieldMapping.getMethod());
				}
				if("CURRNT_STATUS".equals(sToField)){
					fieldValue = mapping.getFuncShortNm()+"_DM";
				}
				if("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField) >= 0 ) {
					fieldValue = mapping.getBpcCode();
					if("77106".equals(fieldValue)) {
						fieldValue = "77108";
					}
					if("77252".equals(fieldValue)) {
						fieldValue = "77252";
					}
				}
				// The mapped value picks how the net amount is derived. A value of 1 copies
				// BBFM000049, and a value of 2 subtracts BBFM000109 from it as doubles, so 1000
				// and 250 give 750.0. Any other value is kept as it is.
				if("CFNC_N_NET_AMT".equals(sToField)) {
					if("1".equals(String.valueOf(fieldValue))) {
						fieldValue = rs.getString("BBFM000049");
					} else if("2".equals(String.valueOf(fieldValue))) {
						String fld49 = rs.getString("BBFM000049");
						String fld109 = rs.getString("BBFM000109");
						fieldValue = Double.parseDouble(fld49) - Double.parseDouble(fld109);
					}
				}
				if("CFNC_C_REF".equals(sToField)) {
					String key = rs.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule()));
					fieldValue = mapping.getPaymentRef(key);
				}
				if("OVERS_TRANSFER_VIA".equals(sToField)) {
					// The mapped code, compared as a string, chooses the account. Codes 2,5,6,7,8
					// depend on whether BBFM000251 is empty, codes 3 and 4 get a fixed account,
					// and any other code blanks the field.
					if(Arrays.asList("2,5,6,7,8".split(",")).contains(String.valueOf(fieldValue))) {
						String fld176 = rs.getString("BBFM000176");
						String fld242 = rs.getString("BBFM000242");
						if(Utilities.isEmpty(rs.getString("BBFM000251"))) {
							fieldValue = "19611201";
						} else if(Utilities.isNotEmpty(rs.getString("BBFM000251"))) {
							fieldValue = "12011101";
						} else if(!fld176.equals(fld242)) {
							fieldValue = "29611201";
						} 
					} else if(Arrays.asList("3,4".split(",")).contains(String.valueOf(fieldValue))){
						fieldValue = "29611201";
					} else {
						fieldValue = "";
					}
				}
				// Here and in the next rule, the account depends first on the mapped code group
				// and then on BBFM000229. If no inner case matches, the mapped code is kept; a
				// code outside both groups blanks the field.
				if("OVS_FINC_AC_NO".equals(sToField)) {
					String fld229 = rs.getString("BBFM000229");
					if(Arrays.asList("2,5,6,7,8".split(",")).contains(String.valueOf(fieldValue))) {
						if("3".equals(fld229)) {
							fieldValue = "29611211";
						} else if("6".equals(fld229)) {
							fieldValue = "29611213";
						} else if(Arrays.asList("2,7".split(",")).contains(fld229)) {
							fieldValue = "29611299";
						} else if("4".equals(fld229)) {
							fieldValue = "29611209";
						}
					} else if(Arrays.asList("3,4".split(",")).contains(String.valueOf(fieldValue))){
						if(Arrays.asList("3,6,2,7,4".split(",")).contains(fld229)) {
							fieldValue = "23611401";
						}
					} else {
						fieldValue = "";
					}
				}
				if("OVS_INT_AC_NO".equals(sToField)) {
					String fld229 = rs.getString("BBFM000229");
					if(Arrays.asList("2,5,6,7,8".split(",")).contains(String.valueOf(fieldValue))) {
						if(Arrays.asList("3,6".split(",")).contains(fld229)) {
							fieldValue = "19611217";
						} else if(Arrays.asList("2,7,4".split(",")).contains(fld229)) {
							fieldValue = "29611207";
						}
					} else if(Arrays.asList("3,4".split(",")).contains(String.valueOf(fieldValue))){
						if(Arrays.asList("3,6".split(",")).contains(fld229)) {
							fieldValue = "17012101";
						} else if(Arrays.asList("2,7,4".split(",")).contains(fld229)) {
							fieldValue = "27513702";
						}
					} else {
						fieldValue = "";
					}
				}
				// This rule ignores the mapped value. It depends only on BBFM000229, with the
				// prefix of BBFM000126 splitting case 6, and unknown codes blank the field.
				if("CFNC_FIN_AC_NO".equals(sToField)) {
					String fld229 = rs.getString("BBFM000229");
					String fld126 = rs.getString("BBFM000126");
					if("3".equals(fld229)) {
						fieldValue = "15611701";
					} else if("6".equals(fld229)) {
						if(fld126 != null && fld126.startsWith("BMRIIDJA")) {
							fieldValue = "19611210";
						} else {
							fieldValue = "15611106";
						}
					} else if(Arrays.asList("2,7".split(",")).contains(fld229)) {
						fieldValue = "15611501";
					} else if("4".equals(fld229)) {
						fieldValue = "15611601";
					} else {
						fieldValue = "";
					}
				}

				// For the finance temp and main tables, the value is written into cfncTempData
				// only where a node of that name already exists, both under FincEstablishApprove
				// and at the root. A null value is written as an empty string.
				if("EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(mapping.getToTableName()) >= 0){
					Element financeNode = (Element) XMLManager.findChildNode(cfncTempData.getDocumentElement(), "FincEstablishApprove");
					if(financeNode != null){
						Node fieldNode = XMLManager.findChildNode(financeNode, sToField);
						if(fieldNode != null){
							XMLManager.setChildNodeValue(financeNode, sToField, fieldValue == null ? "" : String.valueOf(fieldValue), true);
						}
					}
					Node rootChild = XMLManager.findChildNode(cfncTempData.getDocumentElement(), sToField);
					if(rootChild != null){
						XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(), sToField, fieldValue == null ? "" : String.valueOf(fieldValue), true);
					}
					if(eloanObj.eloanFldList.contains(sToField)){
						eloanObj.setEloanFldMap(sToField,fieldValue);
					}
				}
				if("C_MAIN_REF".equals(sToField)) {
					mapping.setEeKeyValue((String)fieldValue);
				}
				setFieldValue(pStatement, count++, fieldValue, fieldMapping);
				cs2EEUtil.generateLedgerDom(ledgerDom,sToField, fieldValue,domList);
				domList.add(sToField);
			}
			pStatement.executeUpdate();
			recordCount++;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, the SQL that getPreparedSQL builds from params replaces the mapping's
			// insert SQL before the exception is rethrown.
			insertSQL = getPreparedSQL(insertSQL, params);
			mapping.setInsertSql(insertSQL);
			throw e;
		} finally {
			// This runs on success and on failure alike, so a failed row records 0. An error while
			// closing the statement is only printed.
			mapping.setNewRecordCount(recordCount);
			if (pStatement != null) {
				try {
					pStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}			
		}		
	}

	/**
	 * This overload, which also takes cpytTempData, returns immediately without inserting
	 * anything.
	 */
	@Override
	public void insertRecord(ResultSet rs, TableMapping mapping, CSX2EEUpdateUtil cs2eeUtil, PreparedStatement pStatement, Document cfncTempData,
			AutoEloanTakeDown eloanObj, Document ledgerDom, Document cpytTempData) throws Exception {
		return;		
	}

}

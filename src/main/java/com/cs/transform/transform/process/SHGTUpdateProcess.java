/*
 * Inserts one target record per call. Each mapping yields a value from the source row, a default,
 * or a mapping method, and branch and unit codes come from the mapping. APPL_ID is replaced by the
 * customer CIF number from BMMigrationTool, and both customer values are stored on the mapping.
 * Each value is bound in order and passed to generateLedgerDom, then the statement is executed
 * once and closed. The eight-argument overload does nothing.
 */
package com.cs.transform.transform.process;

import com.cs.transform.common.Utilities;
import com.cs.transform.transform.CSX2EEUpdate;
import com.cs.transform.transform.obj.FieldMapping;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.transform.process.intf.EEMigrationIntf;
import com.cs.transform.util.AutoEloanTakeDown;
import com.cs.transform.util.CSX2EEUpdateUtil;
import com.cs.transform.util.bm.BMMigrationTool;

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

public class SHGTUpdateProcess extends CSX2EEUpdate implements
		EEMigrationIntf {

	public SHGTUpdateProcess(JLabel lbl) throws Exception {
		super(lbl);
	}

	@Override
	public void insertRecord(ResultSet set, TableMapping tableMap,
			CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatement,
			Document cfncTempData, AutoEloanTakeDown eloanObj, Document doc) 
			throws Exception {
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
		if (vetFieldMap == null || vetFieldMap.isEmpty()) {
			return;
		}

		int li_recordCount = 0;
		String insertSql = null;
		FieldMapping fieldMap;
		int li_size = vetFieldMap.size();
		params = new Object[li_size];
		insertSql = tableMap.getInsertSql();

		try {
			// Positions count only bound fields, so the Nth non-blank target field goes to
			// parameter N.
			int li_setPosition = 1; // sql字段位置
			Object ls_newValue;
			String sToField;
			for (int i = 0; i < li_size; i++) {
				fieldMap = (FieldMapping) vetFieldMap.get(i);
				sToField = fieldMap.getToField();
				if (sToField == null || sToField.trim().equals("")) {
					continue;
				}
				int li_mappingType = fieldMap.getMappingType();
				ls_newValue = null;
				// 1: 取源字段值, 2: 取默认值, 其它: 调用方法取值
				if (li_mappingType == 1) {
					try {
						ls_newValue = set.getObject(fieldMap.getFromField());
						// CLOB objects from the AS400 or jTDS drivers are re-read with getString
						// so the text reaches fieldConvert.
						if (ls_newValue != null && (ls_newValue.toString()
								.contains("AS400JDBCClobLocator")
								|| ls_newValue
										.toString()
										.contains("net.sourceforge.jtds.jdbc.ClobImpl"))) {
							ls_newValue = set.getString(fieldMap
									.getFromField());
						}
					} catch (Exception e) {
						// Any read failure, including a missing column, yields an empty string.
						ls_newValue = "";
					}
					ls_newValue = fieldConvert(ls_newValue, fieldMap
							.getInterpreterName());
				} else if (li_mappingType == 2) {
					ls_newValue = fieldMap.getDefaultValue();
					if (Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(
							fieldMap.getToField())) {
						ls_newValue = Utilities.getSysDate() + " "
								+ Utilities.getSysTime();
						if ("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME"
								.indexOf(sToField) >= 0) {
							ls_newValue = Utilities.getSysTime();
						}
					}
				} else {
					ls_newValue = methodValue(set, fieldMap.getMethod());
				}
				if ("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE"
						.indexOf(sToField) >= 0) {
					// The branch code from the mapping overrides the source value here, with 77106
					// turned into 77108.
					ls_newValue = tableMap.getBpcCode();
					
					if("77106".equals(ls_newValue)){
						ls_newValue ="77108";
						}
					
					if("77252".equals(ls_newValue)){
						ls_newValue ="77252";
					}
				}
				if ("CURRNT_STATUS".equals(sToField)) {
					// Example: a function short name of ABC gives the status ABC_DM.
					ls_newValue = tableMap.getFuncShortNm() + "_DM";
					
				}
				// True when the target name is a substring of APPL_ID, including APPL_ID itself.
				if ("APPL_ID".indexOf(sToField) >= 0) {
					String csCustFld = tableMap.getCsCustFld();
					// The source customer value must be a String or null; otherwise the cast
					// throws and the insert fails.
					String appID = (String)set.getObject(csCustFld);
					tableMap.setCsCustFldVal(csCustFld, appID);
					
					ls_newValue = BMMigrationTool.getCustomerCIFNO(appID);
					tableMap.setEeCustFld(sToField);
					// Both customer values, before and after conversion, are stored on the mapping
					// under their field names.
					tableMap.setEeCustFldVal(sToField, (String)ls_newValue);
				}
				
				if ("C_MAIN_REF".equals(sToField)) {
					tableMap.setEeKeyValue((String) ls_newValue);
				}
				setFieldValue(pStatement, li_setPosition++, ls_newValue,
						fieldMap);
				// alLINE holds the ledger root's element names plus the earlier fields of this
				// row.
				cs2EEUtil.generateLedgerDom(doc, sToField,
						ls_newValue, alLINE);
				alLINE.add(sToField);
			}
			pStatement.executeUpdate();
			li_recordCount++;
		} catch (Exception e) {
			// On failure the mapping's insert SQL is replaced by the text rebuilt from params,
			// then the exception propagates.
			insertSql = getPreparedSQL(insertSql, params);
			tableMap.setInsertSql(insertSql);
			throw e;
		} finally {
			// Runs on every path, so a failed insert records 0 new records.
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

/*
 * Builds and inserts one target row from the current source row, in the same way as the
 * letter-of-credit variant but with a smaller set of overrides. Each field mapping yields a value
 * from a source column, a default or the system time, or methodValue. Overrides then set the
 * beneficiary customer number, branch code, status name and references. Values are bound to the
 * statement in order, mirrored into the finance temp XML and e-loan map for the finance tables,
 * and added to the ledger DOM. On success the mapping's new-record count is 1; on failure it is 0,
 * and the insert SQL is replaced with its filled form before rethrowing.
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

public class PEFMUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf {

	public PEFMUpdateProcess(JLabel message) throws Exception {
		super(message);
	}

	@Override
	public void insertRecord(ResultSet set, TableMapping mapping, CSX2EEUpdateUtil cs2EEUtil,
			PreparedStatement pStatement, Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom)
			throws Exception {

		int recordCount = 0;
		String insertSQL = null;
		Object fieldValue = null;
		FieldMapping fieldMapping = null;
		int i, size, mappingType, count = 1;

		String sToField = null;

		ArrayList<String> domList = new ArrayList<String>();
		Element domData = ledgerDom.getDocumentElement();
		NodeList nl = domData.getChildNodes();

		for (int m = 0; m < nl.getLength(); m++) {
			if (nl.item(m).getNodeType() == Node.ELEMENT_NODE) {
				Node n = nl.item(m);
				domList.add(n.getNodeName());
			}
		}

		@SuppressWarnings("rawtypes")
		List fieldMappings = mapping.getFieldMapping();

		if ((fieldMappings == null) || (fieldMappings.isEmpty())) {

			return;
		}
		size = fieldMappings.size();
		params = new Object[size];
		insertSQL = mapping.getInsertSql();

		try {
			for (i = 0; i < size; i++) {
				fieldMapping = (FieldMapping) fieldMappings.get(i);

				sToField = fieldMapping.getToField();

				// A blank target field consumes no statement parameter index.
				if ((sToField == null) || (sToField.trim().equals(""))) {
					continue;
				}

				mappingType = fieldMapping.getMappingType();
				fieldValue = null;
				if (mappingType == 1) {
					try {
						fieldValue = set.getObject(fieldMapping.getFromField());

						// CLOB locators from these drivers are read again as strings.
						if (fieldValue != null && (fieldValue.toString().contains("AS400JDBCClobLocator")
								|| fieldValue.toString().contains("net.sourceforge.jtds.jdbc.ClobImpl"))) {
							fieldValue = set.getString(fieldMapping.getFromField());
						}
					} catch (Exception e) {
						fieldValue = "";
					}

					fieldValue = fieldConvert(fieldValue, fieldMapping.getInterpreterName());

				} else if (mappingType == 2) {
					fieldValue = fieldMapping.getDefaultValue();
					if (Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField())) {

						fieldValue = Utilities.getSysDate() + " " + Utilities.getSysTime();

						if ("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0) {

							fieldValue = Utilities.getSysTime();
						}
					}
				} else {
					// Every mapping type other than 1 or 2 is resolved through methodValue.
					fieldValue = methodValue(set, fieldMapping.getMethod());
				}

				// 设置Customer Info

				if ("BENE_ID".indexOf(sToField) >= 0) {

					String csCustFld = mapping.getCsCustFld();
					String appID = (String) set.getObject(csCustFld);

					mapping.setCsCustFldVal(csCustFld, appID);

					fieldValue = BMMigrationTool.getCustomerCIFNO(appID);

					mapping.setEeCustFld(sToField);
					mapping.setEeCustFldVal(sToField, (String) fieldValue);

				}

				// 77108->77106

				if ("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField) >= 0) {
					// The mapping's branch code replaces the mapped value, with 77108 remapped to
					// 77106.
					fieldValue = mapping.getBpcCode();
					if ("77108".equals(fieldValue)) {
						fieldValue = "77106";
					}
					if ("77252".equals(fieldValue)) {
						fieldValue = "77252";
					}
				}

				// 设置当前状态CURRNT_STATUS

				if ("CURRNT_STATUS".equals(sToField)) {

					// The status is always the function short name plus "_DM", whatever was
					// mapped.
					fieldValue = mapping.getFuncShortNm() + "_DM";

				}

				if ("CFNC_C_REF".equals(sToField)) {

					String key = set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule()));
					fieldValue = mapping.getPaymentRef(key);
				}

				if ("CFNC_C_RELT_REF".equals(sToField)) {

					String fld01 = set.getString("PEFM000001");

					// The related reference is PEFM000001 plus "-01", e.g. "PF0001" gives
					// "PF0001-01".
					fieldValue = fld01 + "-01";

				}

				// 设置EXIMSYS.CFNC_TEMP的值，后面的新增信息XML将用到这些值
				if ("EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(mapping.getToTableName()) >= 0) {
					String newDate = "";
					Element financeNode = (Element) XMLManager.findChildNode(cfncTempData.getDocumentElement(),
							"FincEstablishApprove");
					if (financeNode != null) {

						Node fieldNode = XMLManager.findChildNode(financeNode, sToField);
						if (fieldNode != null) {

							XMLManager.setChildNodeValue(financeNode, sToField, fieldValue == null ? "" : String.valueOf(fieldValue), true);

						}

						// Date fields are overwritten with their first ten characters. A value
						// shorter than ten characters, including a null rendered as "null", throws
						// StringIndexOutOfBoundsException.
						if ("CFNC_D_DT|CFNC_D_DUE_DT".indexOf(sToField) >= 0) {

							newDate = String.valueOf(fieldValue).substring(0, 10);

							XMLManager.setChildNodeValue(financeNode, sToField, newDate, true);

						}

					}

					Node rootChild = XMLManager.findChildNode(cfncTempData.getDocumentElement(), sToField);

					if (rootChild != null) {

						XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(), sToField,
								fieldValue == null ? "" : String.valueOf(fieldValue), true);

						// Whenever a root field is written, the transaction reference, group id
						// and event name are written again with the same values.
						XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(), "C_TRX_REF",
								String.valueOf(String.valueOf(set.getString("PEFM000001")) + "-01"), true);

						XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(), "C_BK_GROUP_ID", "BM", true);

						XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(), "C_EVENT_NAME",
								mapping.getEventName(), true);

					}

					// These dates are trimmed and written to the root whether or not the earlier
					// root lookup found the node.
					if ("D_SYS_OP_DATE|D_SYS_REL_DATE".indexOf(sToField) >= 0) {

						newDate = String.valueOf(fieldValue).substring(0, 10);

						XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(), sToField, newDate, true);
					}

					if (eloanObj.eloanFldList.contains(sToField)) {

						eloanObj.setEloanFldMap(sToField, fieldValue);
					}

				}

				if ("C_MAIN_REF".equals(sToField)) {
					mapping.setEeKeyValue((String) fieldValue);
				}

				setFieldValue(pStatement, count++, fieldValue, fieldMapping);

				cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue, domList);

				domList.add(sToField);

			}

			pStatement.executeUpdate();

			// This is reached only after a successful executeUpdate, so the count recorded in
			// finally is 1 or 0.
			recordCount++;
		}

		catch (Exception e) {
			insertSQL = getPreparedSQL(insertSQL, params);
			mapping.setInsertSql(insertSQL);
			throw e;
		} finally {
			// The caller's statement is closed here on every path.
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

	@Override
	public void insertRecord(ResultSet set, TableMapping mapping, CSX2EEUpdateUtil cs2eeUtil,
			PreparedStatement pStatement, Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom,
			Document cpytTempData) throws Exception {

	}

}

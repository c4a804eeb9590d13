/*
 * Builds and inserts one target row from the current source row. It walks the table mapping's
 * field mappings in order and takes each value by mapping type: a source column, a default or the
 * system time, CLOB text, or methodValue. Overrides keyed on the target field then replace that
 * value. Each value is bound to the prepared statement, copied into the finance temp XML and
 * e-loan map for the finance tables, and added to the ledger DOM. Customer, status, event-time and
 * key values are stored on the TableMapping. The statement runs once after the loop and is always
 * closed.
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

import java.math.BigDecimal;
import java.sql.Clob;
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

public class IPLCUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf {

	public IPLCUpdateProcess(JLabel message) throws Exception {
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

		// Seeding with the ledger root's existing element names lets generateLedgerDom see what is
		// already present.
		for (int m = 0; m < nl.getLength(); m++) {
			if (nl.item(m).getNodeType() == Node.ELEMENT_NODE) {
				Node n = nl.item(m);
				domList.add(n.getNodeName());
			}
		}

		List fieldMappings = mapping.getFieldMapping();

		if ((fieldMappings == null) || (fieldMappings.isEmpty())) {

			return;
		}
		size = fieldMappings.size();
		params = new Object[size];
		insertSQL = mapping.getInsertSql();
		
		try {
			// count advances only for mappings with a non-blank target field, so skipped mappings
			// take no placeholder index even though params is sized to every mapping.
			for (i = 0; i < size; i++) {
				fieldMapping = (FieldMapping) fieldMappings.get(i);
				sToField = fieldMapping.getToField();
				if ((sToField == null) || (sToField.trim().equals(""))) {
					continue;
				}

				mappingType = fieldMapping.getMappingType();
				fieldValue = null;
				if (mappingType == 1) {
					try {
						fieldValue = set.getObject(fieldMapping.getFromField());

						// CLOB locator objects from these drivers are re-read as plain strings so
						// later string handling gets the text rather than the locator's
						// description.
						if (fieldValue != null
								&& (fieldValue.toString().contains(
										"AS400JDBCClobLocator")
								|| fieldValue.toString().contains(
										"net.sourceforge.jtds.jdbc.ClobImpl"))) {
							fieldValue = set.getString(fieldMapping
									.getFromField());
						}
					} catch (Exception e) {
						// Any read or conversion failure on the source column binds an empty
						// string instead of aborting the row.
						fieldValue = "";
					}

					fieldValue = fieldConvert(fieldValue,
							fieldMapping.getInterpreterName());

				} else if (mappingType == 2) {
					fieldValue = fieldMapping.getDefaultValue();
					if (Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(
							fieldMapping.getToField())) {

						fieldValue = Utilities.getSysDate() + " "
								+ Utilities.getSysTime();

						if ("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME"
								.indexOf(sToField) >= 0) {

							fieldValue = Utilities.getSysTime();
						}
					}
				} else if (mappingType == 4) {

					// A null CLOB leaves fieldValue null.
					Clob clob = set.getClob(fieldMapping.getFromField());
					if (clob != null) {
						fieldValue = clob.getSubString(1, (int) clob.length());
					}
				} else {
					fieldValue = methodValue(set, fieldMapping.getMethod());
				}

				// 设置Customer Info
				if ("APPL_ID|CFNC_C_CUST_ID".indexOf(sToField) >= 0) {

					String csCustFld = mapping.getCsCustFld();
					String appID = (String) set.getObject(csCustFld);


					mapping.setCsCustFldVal(csCustFld, appID);

					fieldValue = BMMigrationTool.getCustomerCIFNO(appID);

					mapping.setEeCustFld(sToField);
					mapping.setEeCustFldVal(sToField, (String) fieldValue);

				}

				if ("ISSUE_FLAG".equals(sToField)) {

					if ("IPLC_REG_LC".equals(mapping.getFuncShortNm())) {
						fieldValue = "N";
					} else {
						// The value read here is replaced straight away: a blank or null
						// BMIS000073 gives "N", and anything else gives "Y".
						Object obj = fieldValue = set.getObject("BMIS000073");
						if (obj == null || "".equals(obj)) {
							fieldValue = "N";
						} else {
							fieldValue = "Y";
						}
					}

				}
				
				if ("MESG_TYPE".equals(sToField)) {
					// "5" gives MT760 and "7" gives MT700; any other code keeps the mapped value.
					String tmp = set.getString("BMIS000005");
					if ("5".equalsIgnoreCase(tmp)) {
						fieldValue = "MT760";
					} else if ("7".equalsIgnoreCase(tmp)) {
						fieldValue = "MT700";
					}
				}
				// 77106->77108
				if ("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE"
						.indexOf(sToField) >= 0) {
					// The mapped value is discarded and the mapping's branch code is used, with
					// 77106 remapped to 77108.
					fieldValue = mapping.getBpcCode();
					if ("77106".equals(fieldValue)) {
						fieldValue = "77108";
					}
					if ("77252".equals(fieldValue)) {
						fieldValue = "77252";
					}
				}

				// 处理REFERENCE
				if ("C_TRX_REF".equals(sToField)) {

					if ("IPLC_EM_AMD".equals(mapping.getToTableName())) {

						// For amendments the reference is BMIS000001, a dash, then BMIS000403
						// defaulting to "01", e.g. "LC001" and blank give "LC001-01".
						String tag01 = set.getString("BMIS000001");
						String tag403 = set.getString("BMIS000403");

						if (Utilities.isEmpty(tag403)) {
							tag403 = "01";
						}

						fieldValue = tag01 + "-" + tag403;

					} else if ("IPLC_EM_STL".equals(mapping.getToTableName())) {

						String tag01 = set.getString("IMNE000001");

						fieldValue = tag01 + "01";

					} else if ("IPLC_EM_NEGO".equals(mapping.getToTableName())) {

						fieldValue = set.getString("IMNE000001");

					}

				}

				// 设置当前状态CURRNT_STATUS
				if ("CURRNT_STATUS".equals(sToField)) {
					// This is also a substring test, on the function short name. The four LC
					// functions get their name plus "_DM"; other functions translate the mapped
					// status code. The result is stored on the mapping.
					if("IPLC_REG_LC|IPLC_ISS_LC|IPLC_REG_LC_AMD|IPLC_ISS_LC_AMD".indexOf(mapping.getFuncShortNm())>=0){
						fieldValue = mapping.getFuncShortNm()+"_DM";
					}else {
					if("IPLC_DOC_REG".equals(fieldValue)) {
						fieldValue = "IPLC_DocumentRegister_DM";
					}else if("IPLC_DOC_CHECK".equals(fieldValue)) {
						fieldValue = "IPLC_DocumentCheck_DM";
					}else if("IPLC_APP_DECSION".equals(fieldValue)) {
						fieldValue = "IPLC_ApplicantDecision_DM";
					}else if("IPLC_AUTO_STL".equals(fieldValue)) {
						fieldValue = "IPLC_AUTO_SETTLE_DM";
					}
					}
					mapping.setFuncShortNm(mapping.getFuncShortNm());

					mapping.setCurrntStat(String.valueOf(fieldValue));
					
				}
				//REV_LC
				if ("REV_LC".equals(sToField)) {
					// String.valueOf turns a null column into the text "null", which is reset to
					// "0". For example, 1500.00 in BMIS000606 gives "Yes", and both null give
					// "No". A non-integer BMIS000474 throws NumberFormatException.
					String tag606 = String.valueOf(set.getObject("BMIS000606"));
					String tag474 = String.valueOf(set.getObject("BMIS000474"));
					BigDecimal big606 = null;
					if("null".equals(tag606)){
						tag606 = "0";
					}
					if(tag606!=null){
					 big606 = new BigDecimal(tag606);
					}else{
						big606 = new BigDecimal(0);
					}
					if("null".equals(tag474)){
						tag474 = "0";
					}
					if((big606.intValue()>0) ||(Integer.parseInt(tag474)>0)){
						fieldValue = "Yes";
					}else{
						fieldValue = "No";
					}
				}

				// The cast assumes the value is a String or null; a blank or null value defaults
				// to "01".
				if ("NO_OF_AMD".equals(sToField)
						&& Utilities.isEmpty((String) fieldValue)) {

					fieldValue = "01";

				}

				if ("CFNC_C_RELT_REF|SETL_REF".indexOf(sToField) >= 0
						&& Utilities.isNotEmpty((String) fieldValue)) {

					// A non-empty reference gets "01" appended, e.g. "ABC123" becomes "ABC12301".
					fieldValue += "01";

				}

				if ("CPYT_C_REF".equals(sToField)) {
					fieldValue = mapping.getPaymentRef(
							set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping
									.getCsModule())));
				}

				if ("CPYT_C_PAY_PER".equals(sToField)) {

					String str39 = set.getString("BMIS000399");

					// If BMIS000399 is not "5", sequence 1 pays 100. Otherwise, sequence 1 takes
					// BMIS000407 and sequence 2 takes BMIS000408.
					if (!"5".equals(str39) && "1".equals(mapping.getSequece())) {
						fieldValue = "100";
					} else {
						if ("1".equals(mapping.getSequece())) {
							fieldValue = set.getString("BMIS000407");
						}
						if ("2".equals(mapping.getSequece())) {
							fieldValue = set.getString("BMIS000408");
						}
					}

				}

				if ("I_EVENT_TIMES".equals(sToField)
						&& "IMNE".equals(mapping.getCsModule())
						&& "IPLC_LEDGER".equals(mapping.getToTableName())) {

					// 先记录更新前的I_EVENT_TIMES值
					String key = set.getString("IMNE000002");

					Utilities.writeOKInfo(key + "::"
							+ String.valueOf(mapping.getEventTmMap(key)));

					// A positive stored count for this IMNE000002 key is added to the mapped value
					// and written back. For example, a mapped "2" and a stored 3 give 5. The
					// mapped value must be integer text here.
					int times = mapping.getEventTmMap(key);

					if (times > 0) {
						fieldValue = Integer.parseInt((String) fieldValue)
								+ times;
						mapping.setEventTmMap(key, (Integer) fieldValue);

					}

				}

				if ("PAY_RECOURSE_DT".equals(sToField)) {

					// Only codes 3, 6, 9 and 10 (compared as text) take the date from IMNE000077;
					// every other code binds null.
					if (Arrays.asList("3,6,9,10".split(",")).contains(String.valueOf(fieldValue))) {

						fieldValue = set.getObject("IMNE000077");

					} else {

						fieldValue = null;
					}

				}
				if("CFNC_C_REF".equals(sToField)){
					String key = set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping
							.getCsModule()));
					fieldValue	= mapping.getPaymentRef(key);
				}
				if("OVERS_TRANSFER_VIA".equals(sToField)){
					if(Arrays.asList("6,7,8,9,14,16".split(",")).contains(String.valueOf(fieldValue))){
						fieldValue = "19611201";
					}else {
						// Values outside the list are compared by their text form.
						if("13".equals(String.valueOf(fieldValue))){
							fieldValue="12011101"; 
						}
					}
				}
				
				if("OVS_FINC_AC_NO".equals(sToField)){
					if(Arrays.asList("6,7,8,9,14,16".split(",")).contains(String.valueOf(fieldValue))){
						fieldValue = "29611211";
					}else  if("13".equals(String.valueOf(fieldValue))){
						fieldValue="23611401";
					}
				}
					
				
				
				if("OVS_INT_AC_NO".equals(sToField)){
					if(Arrays.asList("6,7,8,9,14,16".split(",")).contains(String.valueOf(fieldValue))){
						fieldValue = "29611207";
					}else if("13".equals(String.valueOf(fieldValue))){
						fieldValue="27513702";
					}
				}

				// 设置EXIMSYS.CFNC_TEMP的值，后面的新增信息XML将用到这些值
				if ("EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(mapping
						.getToTableName()) >= 0) {

					// Only nodes already present under FincEstablishApprove or the root are
					// updated, and null is written as an empty string.
					Element financeNode = (Element) XMLManager
							.findChildNode(cfncTempData.getDocumentElement(),
									"FincEstablishApprove");

					if (financeNode != null) {
						Node fieldNode = XMLManager.findChildNode(financeNode,
								sToField);
						if (fieldNode != null) {
							XMLManager.setChildNodeValue(financeNode, sToField,
									fieldValue == null ? "" : String.valueOf(fieldValue), true);
						}
					}

					Node rootChild = XMLManager.findChildNode(
							cfncTempData.getDocumentElement(), sToField);

					if (rootChild != null) {

						XMLManager.setChildNodeValue(
								cfncTempData.getDocumentElement(), sToField,
								fieldValue == null ? "" : String.valueOf(fieldValue), true);
					}

					// Only fields in the e-loan list are copied to its map.
					if (eloanObj.eloanFldList.contains(sToField)) {

						eloanObj.setEloanFldMap(sToField, fieldValue);
					}

				}

				if ("C_MAIN_REF".equals(sToField)) {
					// The main reference is kept on the mapping as the target key.
					mapping.setEeKeyValue((String) fieldValue);

				}

				setFieldValue(pStatement, count++, fieldValue, fieldMapping);

				// domList is passed before this field is added, so generateLedgerDom sees only the
				// root's original elements and earlier fields of this row.
				cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue,
						domList);

				domList.add(sToField);

			}

			pStatement.executeUpdate();

		}catch (Exception e) {
			// On any failure, the mapping's insert SQL is replaced with getPreparedSQL's rendering
			// using params, and the exception is rethrown.
			insertSQL = getPreparedSQL(insertSQL, params);
			mapping.setInsertSql(insertSQL);
			throw e;
		} finally {
			// This closes the caller's statement on both success and failure, so it cannot be
			// reused after this call.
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

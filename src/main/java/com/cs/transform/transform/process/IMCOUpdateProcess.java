/*
 * Inserts one source ResultSet row through a statement prepared by the caller with the SQL held on
 * the TableMapping, and writes each target column into a ledger DOM as it goes. Each column value
 * is read from the row and passed through fieldConvert, taken from a default or the current system
 * date and time, or built by methodValue; some target columns then get fixed overrides for
 * customer number, branch code, status and main reference, and several of these are also stored
 * back on the mapping. On failure the SQL with its values filled in is saved on the mapping and
 * the exception is rethrown; in both cases the new-record count is set and the statement is
 * closed.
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

public class IMCOUpdateProcess extends CSX2EEUpdate implements
		EEMigrationIntf {

	public IMCOUpdateProcess(JLabel message) throws Exception {
		super(message);
	}

	public void insertRecord(ResultSet set, TableMapping mapping,
			CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatement,
			Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom)
			throws Exception {
		// Starts from the names of the ledger root's existing child elements, then each written
		// column is added after generateLedgerDom is called for it.
		ArrayList<String> domList = new ArrayList<String>();
		Element domData = ledgerDom.getDocumentElement();
		NodeList nl = domData.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Node n = nl.item(i);
				domList.add(n.getNodeName());
			}
		}
		List fieldMappings = mapping.getFieldMapping();
		// 向目标数据库的表中保存相应记录
		if (fieldMappings != null && !(fieldMappings.isEmpty())) {
			int recordCount = 0;
			String insertSQL = null;

			FieldMapping fieldMapping = null;
			String sToField = null;
			int size = fieldMappings.size();
			params = new Object[size];
			insertSQL = mapping.getInsertSql();
			try {
				int count = 1;
				for (int i = 0; i < size; i++) {
					fieldMapping = (FieldMapping) fieldMappings.get(i);
					sToField = fieldMapping.getToField();
					if (sToField == null || sToField.trim().equals("")) {
						continue;
					}

					int mappingType = fieldMapping.getMappingType();
					Object fieldValue = null;
					if (mappingType == 1) {
						try {
							fieldValue = set.getObject(fieldMapping.getFromField());

							// Clob objects are detected by their toString text and reread with
							// getString so the column value is text.
							if (fieldValue != null
									&& (fieldValue.toString().contains(
											"AS400JDBCClobLocator")
									|| fieldValue.toString().contains(
											"net.sourceforge.jtds.jdbc.ClobImpl"))) {
								fieldValue = set
										.getString(fieldMapping.getFromField());
							}
						} catch (Exception e) {
							// A failed read becomes an empty string, which still goes through
							// fieldConvert.
							fieldValue = "";
						}
						fieldValue = fieldConvert(fieldValue, fieldMapping
								.getInterpreterName());
					} else {
						if (mappingType == 2) {
							fieldValue = fieldMapping.getDefaultValue();
							// Columns in sysAutoGene get "date time" from the system clock instead
							// of their default.
							if (Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField()))
							{
								fieldValue = new StringBuilder(String.valueOf(Utilities.getSysDate())).append(" ")
										.append(Utilities.getSysTime()).toString();
								// This is a substring test, so any column name found inside this
								// literal, such as T_SVR_GMT, gets the time alone.
								if ("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0)
								{
									fieldValue = Utilities.getSysTime();
								}
							}
						} else {
							fieldValue = methodValue(set, fieldMapping.getMethod());
						}
					}

					// Substring test on the literal; the source customer id is read from the
					// column named by getCsCustFld, replaced by the CIF number from
					// BMMigrationTool, and both values are stored on the mapping.
					if ("DRWE_ID".indexOf(sToField) >= 0){
						String csCustFld = mapping.getCsCustFld();
						String appID = (String)set.getObject(csCustFld);
						mapping.setCsCustFldVal(csCustFld, appID);
						
						fieldValue = BMMigrationTool.getCustomerCIFNO(appID);
						
						mapping.setEeCustFld(sToField);
						mapping.setEeCustFldVal(sToField, (String)fieldValue);
					}
					
					if ("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField) >= 0){
						fieldValue = mapping.getBpcCode();
						
						// Branch code 77106 is written as 77108.
						if ("77106".equals(fieldValue)) fieldValue = "77108";
						if ("77252".equals(fieldValue)) fieldValue = "77252";
					}
					
					if ("CURRNT_STATUS".equals(sToField)){
						String funcShortNM = mapping.getFuncShortNm();
						// Only the Register_coll and Acceptance function names give a status;
						// every other function writes an empty status.
						if ("Register_coll".equals(funcShortNM)) fieldValue = "Issued Collection";
						else if ("Acceptance".equals(funcShortNM)) fieldValue = "Acceptance";
						else {
							fieldValue = "";
						}
					}
					
					if ("C_MAIN_REF".equals(sToField)){
						mapping.setEeKeyValue((String)fieldValue);
					}
					
					setFieldValue(pStatement, count++, fieldValue,
							fieldMapping);
					
					cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue, domList);
					domList.add(sToField);
				}

				pStatement.executeUpdate();
				// Stays 0 when executeUpdate throws, so the finally block records zero new rows
				// for a failed insert.
				recordCount++;
			} catch (Exception e) {

				// The filled-in SQL is kept on the mapping, replacing the template, so the caller
				// can report it after the rethrow.
				insertSQL = getPreparedSQL(insertSQL, params);
				mapping.setInsertSql(insertSQL);
				throw e;

			} finally {

				mapping.setNewRecordCount(recordCount);

				if (pStatement != null) {
					try {
						// The statement is closed here even though the caller created it, so it
						// cannot be reused for another row.
						pStatement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return;
		}
	}

	/**
	 * This overload with an extra template document does nothing, so callers using it insert no
	 * row.
	 */
	@Override
	public void insertRecord(ResultSet set, TableMapping mapping,
			CSX2EEUpdateUtil cs2eeUtil, PreparedStatement pStatement,
			Document cfncTempData, AutoEloanTakeDown eloanObj,
			Document ledgerDom, Document cpytTempData) throws Exception {
		
	}
}

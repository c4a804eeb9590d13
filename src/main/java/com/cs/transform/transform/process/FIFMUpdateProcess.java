/*
 * Copies one source row into a target table by working through the mapping's field list. For each
 * field it takes a value from the result set, a default, the system clock or a method, applies
 * field-specific overrides, and binds the value to the prepared insert. It also mirrors each value
 * into the ledger document and, for the finance temp/main tables, into cfncTempData and the eloan
 * field map. The TableMapping carries per-row results back to the caller: customer fields, key
 * value, record count and, on failure, the insert SQL with its parameters.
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

public class FIFMUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf{


	public FIFMUpdateProcess(JLabel message) throws Exception {
		super(message);
	}

	@Override
	public void insertRecord(ResultSet set, TableMapping mapping, CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatement, Document cfncTempData,AutoEloanTakeDown eloanObj,Document ledgerDom) throws Exception {

		// Seeded with the element names already under the ledger root; each processed field name
		// is appended after generateLedgerDom, so later fields see the earlier ones.
		ArrayList<String> domList = new ArrayList<String>();
		Element domData = ledgerDom.getDocumentElement();

		NodeList nl = domData.getChildNodes();

		for(int i=0; i < nl.getLength(); i++)
		{
			if(nl.item(i).getNodeType()== Node.ELEMENT_NODE){
				Node n = nl.item(i);
				domList.add(n.getNodeName());
			}
		}
		// With no field mappings the method returns before touching the statement, the record
		// count or the ledger document.
		List fieldMappings = mapping.getFieldMapping();
		if(fieldMappings == null || fieldMappings.isEmpty())
			return;

		int recordCount = 0;
		String sToField;
		Object fieldValue;
		int count;
		String insertSQL = null;
		String csCustFld = null;
		String appID = null;
		int size = fieldMappings.size();
		// Sized to the whole mapping list and held on the instance so getPreparedSQL in the catch
		// block can use it.
		this.params = new Object[size];
		insertSQL = mapping.getInsertSql();
		FieldMapping fieldMapping = null;
		try{

			// JDBC parameter indices start at 1, and blank target fields do not advance count, so
			// placeholders line up with the non-blank mappings in order.
			count = 1;

			for(int i = 0; i < size; i++) {
				fieldMapping = (FieldMapping) fieldMappings.get(i);
				sToField = fieldMapping.getToField();

				if(sToField == null || sToField.trim().equals(""))
					continue;

				int mappingType = fieldMapping.getMappingType();

				fieldValue = null;

				if(mappingType == 1) {
					try{
						fieldValue = set.getObject(fieldMapping.getFromField());
						// When the driver returns a CLOB locator object rather than text, detected
						// by its toString, the column is re-read as a String.
						if(fieldValue!=null && (fieldValue.toString().contains("AS400JDBCClobLocator")|| fieldValue.toString().contains("net.sourceforge.jtds.jdbc.ClobImpl"))){
							fieldValue = set.getString(fieldMapping.getFromField());
						}
					}catch(Exception e){
						// A column that cannot be read becomes an empty string and still goes
						// through fieldConvert.
						fieldValue = "";
					}
					
					fieldValue = this.fieldConvert(fieldValue, fieldMapping.getInterpreterName());
				} else if(mappingType == 2) {
					fieldValue = fieldMapping.getDefaultValue();
					//sysDate
					if(Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField())){
						fieldValue = Utilities.getSysDate()+" "+Utilities.getSysTime();
						if("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0){
							String sysTime = Utilities.getSysTime();
							fieldValue = sysTime;
						}
					
					}
				} else {
					fieldValue = this.methodValue(set, fieldMapping.getMethod());
				}
				
				// These checks use indexOf on a constant, so they pass when sToField occurs
				// anywhere inside it; they run after the value is derived and override it.
				if("APPL_ID".indexOf(sToField) >= 0){
					//transform the appID to the customer CIF number
					csCustFld 	= mapping.getCsCustFld ();
					appID 		= (String)set.getObject(csCustFld);
					mapping.setCsCustFldVal(csCustFld, appID);
					fieldValue = BMMigrationTool.getCustomerCIFNO(appID);
					mapping.setEeCustFld(sToField);
					mapping.setEeCustFldVal(sToField, (String)fieldValue);
				}
				
				// Both ship-insurance fields fall back to the same source column when the mapped
				// value is null or empty.
				if("SHIP_INSUR_COM_ID".indexOf(sToField) >= 0 && (fieldValue == null || Utilities.isEmpty(String.valueOf(fieldValue)))){
					fieldValue = set.getString("FIFM000308");
				}
				if("SHIP_INSUR_COM_NM".indexOf(sToField) >= 0 && (fieldValue == null || Utilities.isEmpty(String.valueOf(fieldValue)))){
					fieldValue = set.getString("FIFM000308");
				}
				
				if("CURRNT_STATUS".equals(sToField)){
					// Built from the mapping's function short name, e.g. a short name X yields
					// X_DM.
					fieldValue = mapping.getFuncShortNm()+"_DM";
				}
				
				if("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField) >= 0){
					// All branch and unit code fields take the mapping's BPC code, with one code
					// rewritten to another.
					fieldValue = mapping.getBpcCode();
					if("77108".equals(fieldValue)){
						fieldValue = "77106";
					}
					if("77252".equals(fieldValue)){
						fieldValue = "77252";
					}

				}
				
				// The value is written only into nodes that already exist in cfncTempData, under
				// FincEstablishApprove and at the root, with null written as an empty string.
				if( "EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(mapping.getToTableName())>=0){
					Element financeNode = (Element)XMLManager.findChildNode(cfncTempData.getDocumentElement(),
                            "FincEstablishApprove");
					if(financeNode != null) {
						Node fieldNode = XMLManager.findChildNode(financeNode, sToField);
						if(fieldNode != null){
							XMLManager.setChildNodeValue(financeNode, sToField, fieldValue == null ? "" : String.valueOf(fieldValue), true);
						}
					}
					Node rootChild = XMLManager.findChildNode(cfncTempData.getDocumentElement(), sToField);
					if(rootChild != null) {
						XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(), sToField, fieldValue == null ? "" : String.valueOf(fieldValue), true);
					}
					if(eloanObj.eloanFldList.contains(sToField)){
						eloanObj.setEloanFldMap(sToField, fieldValue);
					}
				}
				if("C_MAIN_REF".equals(sToField)){
					mapping.setEeKeyValue((String)fieldValue);
				}

				this.setFieldValue(pStatement, count++, fieldValue, fieldMapping);
				cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue, domList);
				domList.add(sToField);

			}
			pStatement.executeUpdate();

			// Stays 0 if anything above throws; the finally block reports it to the mapping either
			// way.
			recordCount++;

		} catch (Exception e) {
			// The SQL with its parameters is stored back on the mapping before the exception is
			// rethrown.
			insertSQL = this.getPreparedSQL(insertSQL, this.params);

			mapping.setInsertSql(insertSQL);
			throw e;
		} finally {
			mapping.setNewRecordCount(recordCount);

			// The statement is closed after success too, so the caller cannot reuse it for another
			// row.
			if (pStatement != null)
				try {
					pStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * This overload, which also takes cpytTempData, has an empty body: it inserts nothing and
	 * leaves the mapping unchanged.
	 */
	@Override
	public void insertRecord(ResultSet set, TableMapping mapping, CSX2EEUpdateUtil cs2eeUtil,
			PreparedStatement pStatement, Document cfncTempData,AutoEloanTakeDown eloanObj,Document ledgerDom, Document cpytTempData)
			throws Exception {

	}



}

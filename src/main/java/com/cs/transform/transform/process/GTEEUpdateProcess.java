/*
 * Copies one guarantee source row into a target table field by field. Each value is derived by
 * mapping type, then field overrides apply, and the value is bound in order to the prepared
 * insert. Each value is also mirrored into the ledger document and, for the finance tables, into
 * cfncTempData and the eloan map. Overrides read fixed source columns and two code tables from
 * BMMigrationTool, and references are built differently for GTEE_MASTER and GTEE_EM_STL. Results
 * return through the TableMapping, and the statement is executed once and then closed.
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
import java.util.Map;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GTEEUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf{


	public GTEEUpdateProcess(JLabel message) throws Exception {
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
		this.params = new Object[size];
		insertSQL = mapping.getInsertSql();
		FieldMapping fieldMapping = null;
		try{

			// JDBC parameter indices start at 1; blank target fields are skipped without advancing
			// count, so placeholders match the non-blank mappings in order.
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
						// A column that cannot be read becomes an empty string and still passes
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

				// The match is a substring test on the joined list; a match records the source and
				// target customer fields and their values on the mapping.
				if("APPL_CIF|APPL_ID|BENE_ID".indexOf(sToField) >= 0){
					//transform the appID to the customer CIF number
					csCustFld 	= mapping.getCsCustFld ();
					appID 		= (String)set.getObject(csCustFld);
					mapping.setCsCustFldVal(csCustFld, appID);
					fieldValue = BMMigrationTool.getCustomerCIFNO(appID);
					mapping.setEeCustFld(sToField);
					mapping.setEeCustFldVal(sToField, (String)fieldValue);
				}
				// Any source code starting with 77 becomes 77402; other codes are looked up in the
				// guarantee BPC table and kept unchanged, untrimmed, when absent.
				if("BM_BPC_CODE|BPC_CD|C_CP_UNIT_CODE".indexOf(sToField) >= 0){
					fieldValue = set.getObject("LGBM000043");
					Map<String,String> m=BMMigrationTool.readGteeBpcMapping();
					if(fieldValue.toString().trim().startsWith("77")){
						fieldValue="77402";
					}else{
						fieldValue=m.get(fieldValue.toString().trim())!=null?m.get(fieldValue.toString().trim()):fieldValue;
					}
				}
				// Branch and unit codes come from another source column and use the guarantee
				// branch table with the same fallback.
				if("BR_CD|C_UNIT_CODE".indexOf(sToField) >= 0){
					fieldValue = set.getObject("LGBM000051");
					Map<String,String> m=BMMigrationTool.readGteeBrMapping();
					fieldValue=m.get(fieldValue.toString().trim())!=null?m.get(fieldValue.toString().trim()):fieldValue;
				}

				if("CURRNT_STATUS".equals(sToField)){
					fieldValue = mapping.getFuncShortNm()+"_DM";
				}
				// The start date column plus a day count, where an empty count or the text null
				// counts as 0, e.g. 15 adds fifteen days; a non-numeric count throws and aborts
				// the row.
				if("FINAL_EXPIRY_DT".equals(sToField)){
					String tag26=set.getString("LGBM000026"),tag30=set.getString("LGBM000030");
					if("null".equals(tag30)||Utilities.isEmpty(tag30)){
						tag30="0";
					}
					fieldValue=Utilities.addDaysToDate(tag26, Integer.parseInt(tag30));
				}
				// Set from the source function code; any code other than the two listed gives an
				// empty string.
				if("ACPT_REJ".equals(sToField)){
					String tagFunc=set.getString("C_SYS_FUNC");
					if("1000014628".equals(tagFunc)){
						fieldValue="Accept";
					}else if("1000014632".equals(tagFunc)){
						fieldValue="Reject";
					}else{
						fieldValue="";
					}
				}

				// Settlement rows take the main reference from the mapping; because this runs
				// before the C_MAIN_REF check below, that value also becomes the mapping's key.
				if("GTEE_EM_STL".equals(mapping.getToTableName())&&"C_MAIN_REF".equals(sToField)){
					fieldValue=mapping.getGteeMainRef();
				}
				// Master rows append the mapping's sequence to one column, and settlement rows
				// join two columns; other tables keep the derived value.
				if("C_TRX_REF".equals(sToField)){
					if("GTEE_MASTER".equals(mapping.getToTableName())){
						fieldValue = set.getString("LGBM000001")+mapping.getSequece();
					}else if("GTEE_EM_STL".equals(mapping.getToTableName())){
						fieldValue = set.getString("LGBM000002")+set.getString("LGBM000259");
					}
				}
				// Blank for master rows; for settlement rows it equals the transaction reference
				// built above.
				if("CLM_REF".equals(sToField)){
					if("GTEE_MASTER".equals(mapping.getToTableName())){
						fieldValue = "";
					}else if("GTEE_EM_STL".equals(mapping.getToTableName())){
						fieldValue = set.getString("LGBM000002")+set.getString("LGBM000259");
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
			// The stack trace is printed, then the SQL with its parameters is stored on the
			// mapping before the exception is rethrown.
			e.printStackTrace();
			insertSQL = this.getPreparedSQL(insertSQL, this.params);

			mapping.setInsertSql(insertSQL);
			throw e;
		} finally {
			mapping.setNewRecordCount(recordCount);

			// The statement is closed after success too, so the caller cannot reuse it.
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

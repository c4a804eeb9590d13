/*
 * Converts one row of the BMPD source result set into an insert on the target table, following the
 * field mappings held by TableMapping in order. insertRecord gets a base value for each mapping
 * from a column, a default or a method. It then applies overrides keyed on the target field: unit
 * codes chosen by the type in BMPD000046, customer number, status, account type by day count, and
 * a shifted due date. Each final value is bound to the next statement parameter, copied into the
 * CFNC XML document and eloan field map for CFNC tables, and added to the ledger DOM. The
 * statement is then executed once and closed in the finally block.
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

/**
 *
 * function for logic convert require with each table , need to be maintain
 */
public class BMPDUpdateProcess extends CSX2EEUpdate  implements EEMigrationIntf{
    public BMPDUpdateProcess(JLabel message) throws Exception {
        super(message);
    }

    /**
     * method for insert record from input parameter with handle business convert logic
     *
     * @param input         inputResult set from CS server
     * @param mapping       table mapping object
     * @param cs2EEUtil     utility to help update as some services function
     * @param pStatment     the prepareStatement object of insert sql for EE
     * @param cfncTempData  CFNC_TEMP XML Document
     * @exception Exception    throw exception if any field convert exception
     */
    @Override
    public void insertRecord(ResultSet input, TableMapping mapping, CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatment, Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom ) throws Exception {

        // Starts with the names of the element children already under the ledger root; each
        // processed target field is appended after generateLedgerDom, so later calls see every
        // name written so far.
        ArrayList<String> domList = new ArrayList<String>();
        Element domData = ledgerDom.getDocumentElement();
        NodeList nl = domData.getChildNodes();
        for (int i=0; i<nl.getLength();i++){
            if (nl.item(i).getNodeType()==Node.ELEMENT_NODE){
                    Node n = nl.item(i);
                    domList.add(n.getNodeName());
                }
            }
        List<FieldMapping> mappings = mapping.getFieldMapping();
        // With no field mappings nothing is bound or executed, and the statement is left open
        // because the return comes before the try block.
        if (mappings==null || mappings.isEmpty()) return;
        int NewRecordCount = 0;
        String sFields = null;
        Object fieldValue;
        int size=0;
        size = mappings.size();
        params=new Object[size];
        sFields = mapping.getInsertSql();
        try {
            // JDBC parameter index, 1-based. It advances only for mappings with a non-blank target
            // field, so the insert SQL placeholders must line up with those fields in mapping
            // order.
            int Cnt = 1;
            for (int i = 0; i < size; i++) {
                FieldMapping fieldMapping = mappings.get(i);
                String sToField = fieldMapping.getToField();
                if (sToField == null || sToField.trim().equals("")) continue;

                fieldValue = null;
                int mappingType = fieldMapping.getMappingType();
                // Type 1 reads the source column named by getFromField, type 2 uses the configured
                // default, and any other type asks methodValue to compute a value from the whole
                // row.
                if (mappingType == 1) {
                    try {
                        fieldValue = input.getObject(fieldMapping.getFromField());
                        // Some drivers return a CLOB object whose string form is its class name
                        // rather than its text; re-reading with getString yields the content
                        // instead.
                        if (fieldValue != null && (fieldValue.toString().contains("AS400JDBCClobLocator") || 
                        	fieldValue.toString().contains("net.sourceforge.jtds.jdbc.ClobImpl"))) {
                            fieldValue = input.getString(fieldMapping.getFromField());
                        }
                    }catch (Exception e){
                        // Any read failure, such as an unknown column, falls back to an empty
                        // string, which still goes through fieldConvert.
                        fieldValue = "";
                    }
                    fieldValue = fieldConvert(fieldValue, fieldMapping.getInterpreterName());
                }else if (mappingType == 2) {
                    fieldValue = fieldMapping.getDefaultValue();
                    // Target fields listed in sysAutoGene get the current date and time in place
                    // of the default; the three time-only fields named below get the time alone.
                    if(Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField()))
                    {
                        fieldValue = Utilities.getSysDate()+" "+Utilities.getSysTime();
                        if("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0){
                            fieldValue = Utilities.getSysTime();
                        }
                    }
                }else {
                    fieldValue = methodValue(input, fieldMapping.getMethod());
                }

                // Unit and branch code fields are overridden by the numeric type in BMPD000046,
                // whatever the mapping produced; a blank or non-numeric BMPD000046 makes
                // Integer.valueOf throw, which aborts the row through the catch below.
                if ("BM_BPC_CODE|BPC_CD|C_CP_UNIT_CODE|BR_CD|C_UNIT_CODE".indexOf(sToField) >= 0){
                    fieldValue = input.getObject("BMPD000046");
                    int type = Integer.valueOf((fieldValue.toString().trim()));
                    switch (type){
                        // Types 1 to 4 use the mapping's BPC code with 77106 replaced by 77108;
                        // for example, mapping code 77106 with type 3 yields 77108.
                        case 1: case 2: case 3: case 4:
                            fieldValue = mapping.getBpcCode();
                            if("77106".equals(fieldValue)){
                                fieldValue = "77108";
                            }
                            if("77252".equals(fieldValue)){
                                fieldValue = "77252";
                            }
                            break;
                        // Types 5 to 10 and 14 swap the other way, 77108 becoming 77106.
                        case 5: case 6: case 7: case 8: case 9: case 10: case 14:
                            fieldValue = mapping.getBpcCode();
                            if("77108".equals(fieldValue)){
                                fieldValue = "77106";
                            }
                            if("77252".equals(fieldValue)){
                                fieldValue = "77252";
                            }
                            break;
                        case 11:
                            // Type 11 takes its codes from the row itself: BPC-style fields from
                            // BMPD000096, branch fields from BMPD000077.
                            if("BM_BPC_CODE|BPC_CD|C_CP_UNIT_CODE".indexOf(sToField) >= 0) {
                                fieldValue = input.getObject("BMPD000096");
                                Map<String, String> m = BMMigrationTool.readGteeBpcMapping();
                                // A trimmed BMPD000096 value starting with 77 becomes 77402;
                                // otherwise the table from readGteeBpcMapping is consulted, and a
                                // code it lacks passes through unchanged.
                                if (fieldValue.toString().trim().startsWith("77")){
                                    fieldValue = "77402";
                                }else{
                                    fieldValue = (m.get(fieldValue.toString().trim()) != null) ? m.get(fieldValue.toString().trim()) : fieldValue;
                                }
                            }
                            if("BR_CD|C_UNIT_CODE".indexOf(sToField) >= 0) {
                                fieldValue = input.getObject("BMPD000077");
                                Map<String, String> m = BMMigrationTool.readGteeBrMapping();
                                // Same look-up-or-keep rule with the table from readGteeBrMapping,
                                // keyed by the trimmed BMPD000077 value.
                                fieldValue = (m.get(fieldValue.toString().trim()) != null) ? m.get(fieldValue.toString().trim()) : fieldValue;
                            }
                            break;
                        // Any other type is logged and falls back to the plain mapping BPC code
                        // with no swap.
                        default:
                            System.out.println("BMPD BMPD000046 value: " + type);
                            fieldValue = mapping.getBpcCode();
                            break;
                    }
                }

                // The column named by getCsCustFld is read as a String and recorded on the
                // mapping, then replaced by the customer number from getCustomerCIFNO; source and
                // target field values are both kept on the mapping.
                if ("BENE_ID".indexOf(sToField) >= 0){
                    String csCustFld = mapping.getCsCustFld();
                    String appID = (String)input.getObject(csCustFld);
                    mapping.setCsCustFldVal(csCustFld, appID);
                    fieldValue = BMMigrationTool.getCustomerCIFNO(appID); //EForm APPLID
                    mapping.setEeCustFld(sToField);
                    mapping.setEeCustFldVal(sToField,(String)fieldValue);
                }

                if ("CURRNT_STATUS".equals(sToField)) {
                    // The status is the function short name with _DM appended, so a short name ABC
                    // gives ABC_DM.
                    fieldValue = mapping.getFuncShortNm()+"_DM";
                }


                if ("CFNC_C_AC_TYPE".equals(sToField)) {
                    String tag07 = input.getString("BMPD000007");
                    String tag117 = input.getString("BMPD000117");
                    // The day count from calDays on BMPD000117 picks suffix A (1 to 14), B (15 to
                    // 89) or C (90 or more), and BMPD000007 of 1 or 2 picks P3 while 3 to 6 picks
                    // P1. For example, BMPD000007 = 4 with 20 days gives P1B; a count below 1, or
                    // an unlisted type, keeps the mapped value.
                    int days = cs2EEUtil.calDays(tag117);
                    if("1|2".indexOf(tag07)>=0) {
                        if (1<=days && days <=14 ){
                            fieldValue = "P3A";
                        }else if (15<=days && days <=89 ){
                            fieldValue = "P3B";
                        }else if (days>=90){
                            fieldValue = "P3C";
                        }
                    }else if("3|4|5|6".indexOf(tag07)>=0) {
                        if (1<=days && days <=14 ){
                            fieldValue = "P1A";
                        }else if (15<=days && days <=89 ){
                            fieldValue = "P1B";
                        }else if (days>=90){
                            fieldValue = "P1C";
                        }
                    }
                }

                if ("CFNC_C_REF".equals(sToField)) {
                    // mainRefMap gives the main reference column for the mapping's CS module, and
                    // that column's value keys getPaymentRef to obtain the reference.
                    String key = input.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule()));
                    fieldValue = mapping.getPaymentRef(key); 
                }

                if ("CFNC_C_REF".equals(sToField)) {
                    String key = input.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule()));
                    fieldValue = mapping.getPaymentRef(key); 
                }
                
                
                if ("EXPIRY_DT|CFNC_D_DUE_DT".indexOf(sToField) >= 0) {
                	
                	// Both dates are set to 10000 days after BMPD000117 via addDaysToDate,
                	// replacing the mapped value.
                	String orgDate = input.getObject("BMPD000117").toString();
                	fieldValue = Utilities.addDaysToDate(orgDate,10000);
                }
                
                // Only for the CFNC temp or main target tables. The value is written into the
                // matching child of FincEstablishApprove and into the matching child of the
                // document root, each only when that node already exists, with null written as
                // empty text.
                if ("EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(mapping.getToTableName()) >= 0){
                	Element financeNode = (Element)XMLManager.findChildNode(cfncTempData.getDocumentElement(), "FincEstablishApprove");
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
                    
                    // Fields that the eloan object tracks also receive the value in its field map.
                    if(eloanObj.eloanFldList.contains(sToField)){
                        eloanObj.setEloanFldMap(sToField, fieldValue);
                    }
                }
                    
                if ("C_MAIN_REF".equals(sToField)) {
                    // The cast requires C_MAIN_REF to hold a String or null; the value becomes the
                    // mapping's key value.
                    mapping.setEeKeyValue((String)fieldValue);
                }
                // Binding and the ledger update come after every override above, so both receive
                // the final value.
                setFieldValue(pStatment, Cnt++, fieldValue, fieldMapping);
                cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue, domList);
                domList.add(sToField);
            }

            // One row gives at most one insert; NewRecordCount reaches 1 only if executeUpdate
            // returns without throwing.
            pStatment.executeUpdate();
            NewRecordCount++;
        }catch (Exception e){
            // On any failure, the mapping's insert SQL is replaced with getPreparedSQL's rendering
            // of it with params, and the original exception is rethrown.
            sFields = getPreparedSQL(sFields, params);
            mapping.setInsertSql(sFields);
            throw e;
        }finally{
            // Runs on success and failure: it records the count (0 or 1) and closes the statement,
            // so the caller's PreparedStatement cannot be reused afterwards; a close failure is
            // only printed.
            mapping.setNewRecordCount(NewRecordCount);
            if (pStatment!=null){
                try {
                    pStatment.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	@Override
	public void insertRecord(ResultSet input, TableMapping mapping, CSX2EEUpdateUtil cs2EEUtil,
	        PreparedStatement pStatment, Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom,Document cpytempData)
			throws Exception {
	}
}

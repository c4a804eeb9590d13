/*
 * Converts one row of the BMTR source result set into an insert on the target table, following the
 * TableMapping field mappings in order. Each mapping yields a base value from a column, a default
 * or a method, and target-specific rules then rewrite it. Many of these rules are keyed on the
 * type in BMTR000007: types 7 and 8 fill the INV_ fields from row columns, types 1 and 2 fill
 * ISSUE_DT and the LC_ fields, and the fields of the other group are blanked. Account and transfer
 * fields are translated from small numeric codes to fixed values. Each final value is bound to the
 * next statement parameter, copied into the CFNC XML and eloan map for CFNC tables, and appended
 * to the ledger DOM; the statement is then executed once and closed.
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

/*
function for logic convert require with each table , need to be maintain
*/
public class BMTRUpdateProcess extends CSX2EEUpdate  implements EEMigrationIntf {
    public BMTRUpdateProcess(JLabel message) throws Exception {
        super(message);
    }
    /*
    method for insert record from input parameter with handle business convert logic
    parameter
    input                   input result set from CS server
    mapping               table mapping object
    cs2EEUtil               utility to help update as some services function
    pStatment              the prepareStatement object of insert sql for EE
    cfncTempData           CFNC_TEMP XML Document
    Return
        void
    exception
        throw exception if any field convert exception
    */
    @Override
    public void insertRecord(ResultSet input, TableMapping mapping, CSX2EEUpdateUtil cs2EEUtil, PreparedStatement pStatment, Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom ) throws Exception {
        // Seeds the list with the element names already under the ledger root; each processed
        // target field is appended after generateLedgerDom, so later calls see every name written
        // so far.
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
        // With no field mappings nothing is bound or executed, and the statement is not closed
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
            // 1-based JDBC parameter index. It advances only for non-blank target fields, so the
            // insert SQL placeholders must match those fields in mapping order.
            int Cnt = 1;
            for (int i = 0; i < size; i++) {
                FieldMapping fieldMapping = mappings.get(i);
                String sToField = fieldMapping.getToField();
                if (sToField == null || sToField.trim().equals("")) continue;

                fieldValue = null;
                int mappingType = fieldMapping.getMappingType();
                // Type 1 reads the source column named by getFromField, type 2 takes the
                // configured default, and any other type computes the value from the row through
                // methodValue.
                if (mappingType == 1) {
                    try {
                        fieldValue = input.getObject(fieldMapping.getFromField());
                        // A driver CLOB object's string form is its class name, not its text, so
                        // such values are re-read with getString.
                        if (fieldValue != null && (fieldValue.toString().contains("AS400JDBCClobLocator") || 
                        	fieldValue.toString().contains("net.sourceforge.jtds.jdbc.ClobImpl"))) {
                            fieldValue = input.getString(fieldMapping.getFromField());
                        }
                    }catch (Exception e){
                        // Any read failure falls back to an empty string, which is still passed
                        // through fieldConvert.
                        fieldValue = "";
                    }
                    fieldValue = fieldConvert(fieldValue, fieldMapping.getInterpreterName());
                }else if (mappingType == 2) {
                    fieldValue = fieldMapping.getDefaultValue();
                    // Target fields in sysAutoGene get the current date and time instead of the
                    // default; the three time-only fields named below get the time alone.
                    if(Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField()))
                    {
                        fieldValue = Utilities.getSysDate()+" "+Utilities.getSysTime();
                        if("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField) >= 0)
                            fieldValue = Utilities.getSysTime();
                    }
                }else {
                    fieldValue = methodValue(input, fieldMapping.getMethod());
                }

                // For these customer fields, the column named by getCsCustFld is read as a String
                // and recorded on the mapping, then replaced by the customer number from
                // getCustomerCIFNO and stored as the target customer value.
                if ("APPL_ID|RISK_PARTY_ID|CFNC_C_CUST_ID".indexOf(sToField) >= 0){
                    String csCustFld = mapping.getCsCustFld();
                    String appID = (String)input.getObject(csCustFld);
                    mapping.setCsCustFldVal(csCustFld, appID);
                    fieldValue = BMMigrationTool.getCustomerCIFNO(appID); //EForm APPLID
                    mapping.setEeCustFld(sToField);
                    mapping.setEeCustFld(sToField);
                    mapping.setEeCustFldVal(sToField,(String)fieldValue);
                }

                if ("CURRNT_STATUS".equals(sToField)) {
                    // The status is the function short name plus _DM, so a short name ABC gives
                    // ABC_DM.
                    fieldValue = mapping.getFuncShortNm()+"_DM";
                }

                if ("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField) >= 0){
                        // Unit and branch fields all take the mapping's BPC code, whatever the row
                        // holds, with 77106 replaced by 77108.
                        fieldValue = mapping.getBpcCode();
                        if("77106".equals(fieldValue)){
                            fieldValue = "77108";
                        }
                        if("77252".equals(fieldValue)){
                            fieldValue = "77252";
                        }
                }

                if ("ISSUE_FLAG".equals(sToField)) {
                    // The flag is N only for the IPLC_REG_LC function and Y for every other
                    // function.
                    if ("IPLC_REG_LC".equals(mapping.getFuncShortNm())){
                        fieldValue = "N";
                    }else {
                        fieldValue = "Y";
                    }
                }

                if ("DELVR_DOC_AGST".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    // For BMTR000007 of 7 or 8 the mapped code is translated: 1 or 4 gives D/P, 2
                    // or 5 gives D/A, and other codes stay as they are. Any other type gets an
                    // empty value.
                    if ("7|8".indexOf(strBMTR7) >= 0) {
                        if (Arrays.asList("1,4".split(",")).contains(String.valueOf(fieldValue))){
                            fieldValue = "D/P";
                        }else if(Arrays.asList("2,5".split(",")).contains(String.valueOf(fieldValue))){
                            fieldValue = "D/A";
                        }
                    }else {
                        fieldValue = "";
                    }
                }

                if ("INV_AMT".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    // The INV_ fields here and below share one rule for type 7 or 8: amount from
                    // BMTR000015, currency from BMTR000014, date from BMTR000124 and number from
                    // BMTR000002. Any other type blanks them.
                    if ("7|8".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000015");
                    }else {
                        fieldValue = "";
                    }
                }

                if ("INV_CCY".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    if ("7|8".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000014");
                    }else {
                        fieldValue = "";
                    }
                }

                if ("INV_DT".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    if ("7|8".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000124");
                    }else {
                        fieldValue = "";
                    }
                }

                if ("INV_NO".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    if ("7|8".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000002");
                    }else {
                        fieldValue = "";
                    }
                }

                if ("ISSUE_DT".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    // ISSUE_DT and the LC_ fields below follow the same pattern for types 1 and 2,
                    // reading the same columns (BMTR000124, BMTR000015, BMTR000014, BMTR000002)
                    // and blanking otherwise.
                    if ("1|2".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000124");
                    }else {
                        fieldValue = "";
                    }
                }
                
                if ("LC_AMT".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    if ("1|2".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000015");
                    }else {
                        fieldValue = "";
                    }
                }

                if ("LC_CCY".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    if ("1|2".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000014");
                    }else {
                        fieldValue = "";
                    }
                }

                if ("LC_NO".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    if ("1|2".indexOf(strBMTR7) >= 0) {
                        fieldValue = input.getString("BMTR000002");
                    }else {
                        fieldValue = "";
                    }
                }

                if ("LC_TYPE".equals(sToField)) {
                    String strBMTR7 = input.getString("BMTR000007");
                    // For types 1 and 2 the mapped code becomes a label: 1 Sight, 2 Usance, 3 UPAS
                    // and 9 UPAU, while 4, 5, 6 and 10 give the same labels with Local. Unlisted
                    // codes pass through unchanged.
                    if ("1|2".indexOf(strBMTR7) >= 0) {
                        if("1".equals(String.valueOf(fieldValue))){
                        	fieldValue="Sight";
                        }else if("4".equals(String.valueOf(fieldValue))){
                        	fieldValue="Sight Local";
                        }else if("2".equals(String.valueOf(fieldValue))){
                        	fieldValue="Usance";
                        }else if("5".equals(String.valueOf(fieldValue))){
                        	fieldValue="Usance Local";
                        }else if("3".equals(String.valueOf(fieldValue))){
                        	fieldValue="UPAS";
                        }else if("6".equals(String.valueOf(fieldValue))){
                        	fieldValue="UPAS Local";
                        }else if("9".equals(String.valueOf(fieldValue))){
                        	fieldValue="UPAU";
                        }else if("10".equals(String.valueOf(fieldValue))){
                        	fieldValue="UPAU Local";
                        }
                    }else {
                        fieldValue = "";
                    }
                }
                
                if ("CFNC_C_REF".equals(sToField)) {
                    // The module's main reference column is found through mainRefMap, and its
                    // value keys getPaymentRef to obtain the reference.
                    String key = input.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule()));
                    fieldValue = mapping.getPaymentRef(key);
                }

                if ("OVERS_TRANSFER_VIA".equals(sToField)) {
                    // Codes 5, 6, 8 and 9 pick one of two values by whether BMTR000080 is empty, 4
                    // and 7 share one fixed value, 1 to 3 are blanked, and any other code is kept.
                    // For example, code 6 with an empty BMTR000080 yields 19611201.
                    if (Arrays.asList("5,6,8,9".split(",")).contains(String.valueOf(fieldValue))) {
                    	if(Utilities.isEmpty(input.getString("BMTR000080"))){
                    		fieldValue = "19611201";
                    	}else{
                    		fieldValue = "29611201";
                    	}                   
                    } else if(Arrays.asList("4,7".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "12011101";
                    } else if(Arrays.asList("1,2,3".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "";
                    }                   
                }

                if ("OVS_FINC_AC_NO".equals(sToField)) {
                    // Uses the same code groups as OVERS_TRANSFER_VIA, with 1 to 3 blank and the
                    // 4/7 and 5/6/8/9 groups each mapped to a fixed number. Unlisted codes are
                    // kept.
                    if (Arrays.asList("1,2,3".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "";                   
                    } else if(Arrays.asList("4,7".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "23611401";
                    } else if(Arrays.asList("5,6,8,9".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "29611214";
                    }                  
                }

                if ("OVS_INT_AC_NO".equals(sToField)) {
                    // Same grouping again, with different fixed numbers for the 4/7 and 5/6/8/9
                    // groups.
                    if (Arrays.asList("1,2,3".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "";                   
                    } else if(Arrays.asList("4,7".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "27513702";
                    } else if(Arrays.asList("5,6,8,9".split(",")).contains(String.valueOf(fieldValue))) {
                    	fieldValue = "29611207";
                    }            
                }

                // Only for the CFNC temp or main target tables. The value is written into the
                // matching child of FincEstablishApprove and into the matching child of the root,
                // each only when that node already exists, with null written as empty text.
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
                    
                    // Fields tracked by the eloan object also get the value in its field map.
                    if(eloanObj.eloanFldList.contains(sToField)){
                        eloanObj.setEloanFldMap(sToField, fieldValue);
                    }
                }
                
                if ("C_MAIN_REF".equals(sToField)) {
                    // The cast requires a String or null; the value becomes the mapping's key
                    // value.
                    mapping.setEeKeyValue((String)fieldValue);
                }
                // Binding and the ledger update come after every rewrite above, so both see the
                // final value.
                setFieldValue(pStatment, Cnt++, fieldValue, fieldMapping);
                cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue, domList);
                domList.add(sToField);
            }

            // A row gives at most one insert, and the count becomes 1 only if executeUpdate
            // returns normally.
            pStatment.executeUpdate();
            NewRecordCount++;
        }catch (Exception e){
            // The trace is printed, the mapping's insert SQL is replaced with getPreparedSQL's
            // rendering with params, and the same exception is rethrown.
            e.printStackTrace();
            sFields = getPreparedSQL(sFields, params);
            mapping.setInsertSql(sFields);
            throw e;
        }finally{
            // Always records the count (0 or 1) and closes the caller's statement, so it cannot be
            // reused after this call; a close failure is only printed.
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
	public void insertRecord(ResultSet input, TableMapping mapping, CSX2EEUpdateUtil cs2eeUtil,
	        PreparedStatement pStatment, Document cfncTempData, AutoEloanTakeDown eloanObj, Document ledgerDom,
	        Document cpytempData) throws Exception {
	}
}

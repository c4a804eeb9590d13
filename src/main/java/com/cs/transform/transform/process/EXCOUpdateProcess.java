/*
 * Builds and runs one INSERT for the current source row. Each field mapping yields a value from a
 * source column, a default or system time, or a method. Field-specific rules, several keyed on an
 * Integer code, then override it. The result is bound to the statement and added to the ledger
 * DOM. Customer-ID fields are resolved to CIF numbers and bound directly, and finance target
 * tables also copy values into cfncTempData and the eloan map. The TableMapping keeps shared state
 * such as customer IDs, the main key and the record count.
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

public class EXCOUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf {
	    
    public EXCOUpdateProcess(JLabel msg) throws Exception{
    	super(msg);
    }

	/**
	 * Inserts at most one row and closes pStatement in every case. On failure it prints the stack
	 * trace, stores the SQL with its parameters on the mapping and rethrows the exception.
	 */
	public void insertRecord(ResultSet set,TableMapping mapping,CSX2EEUpdateUtil cs2EEUtil,PreparedStatement pStatement,Document cfncTempData,AutoEloanTakeDown eloanObj,Document ledgerDom) throws Exception{
	  
		ArrayList domList = new ArrayList();
		//get All TAG and write to Dom
		Element domData=ledgerDom.getDocumentElement();
 	    // Names of element children already under the ledger root, passed to generateLedgerDom for
 	    // each field.
 	    NodeList nl=domData.getChildNodes();
 	    for(int i=0;i<nl.getLength();i++){
 	    	if(nl.item(i).getNodeType()==Node.ELEMENT_NODE){
 	    	  Node n=nl.item(i);
 	    	  domList.add(n.getNodeName());	    	    
 	    	 }	    	
 	      }
		List fieldMappings = mapping.getFieldMapping();
		// No mappings means no insert and no record count update, since the return comes before
		// the try block.
		if (fieldMappings == null || fieldMappings.size()<1) {
			return;
		}
		int recordCount = 0;
		String sToField;
		Object fieldValue;
		Object orValue;
		String insertSQL = null;
		int size = fieldMappings.size();
		params = new Object[size];
		insertSQL = mapping.getInsertSql();
		try {
			// Parameter indexes start at 1 and skip blank targets, so placeholders must match the
			// non-blank mappings in order.
			int count = 1;
			for (int i = 0; i < size; i++) {
				FieldMapping fieldMapping = (FieldMapping) fieldMappings.get(i);
				sToField = fieldMapping.getToField();
				if (sToField == null || sToField.trim().equals("")) {
					continue;
				}
			    //get dynamic Customer ID
				if("CIF_NO|DRWR_ID".indexOf(sToField)>=0){
				  // CIF_NO and DRWR_ID, matched by substring, bind the CIF number of the
				  // application ID in the mapping's customer column. The continue then skips every
				  // rule below, the ledger DOM and the temp documents for these fields.
				  String csCustFld=mapping.getCsCustFld();             
				  String appID=(String)set.getObject(csCustFld);
				  mapping.setCsCustFldVal(csCustFld,appID);
				  String fieldCIF = BMMigrationTool.getCustomerCIFNO(appID);
				  mapping.setEeCustFld(sToField);
				  mapping.setEeCustFldVal(sToField, fieldCIF);
				  setFieldValue(pStatement, count++, fieldCIF, fieldMapping);			    
				   continue;
			      }
				int mappingType = fieldMapping.getMappingType();
				fieldValue = null;
				orValue=null;
				if (mappingType == 1) {
					// Unreadable columns become empty strings, and CLOB handles whose text names
					// the CLOB class are re-read as strings.
					try{
						orValue = set.getObject(fieldMapping.getFromField());
						if(orValue!=null && (orValue.toString().contains("AS400JDBCClobLocator")||
								orValue.toString().contains("net.sourceforge.jtds.jdbc.ClobImpl"))) orValue = set.getString(fieldMapping.getFromField());
					}catch(Exception e){ orValue=""; }
				 fieldValue = fieldConvert(orValue, fieldMapping.getInterpreterName());
				 // An empty converted reason for return is stored as null rather than an empty
				 // string.
				 if("RESN_FOR_RET".indexOf(fieldMapping.getToField())>=0 && Utilities.isEmpty(String.valueOf(fieldValue))) fieldValue=null;
				}else if(mappingType == 2){				 
				 fieldValue = fieldMapping.getDefaultValue();
				 if(Arrays.asList(CSX2EEUpdateUtil.sysAutoGene).contains(fieldMapping.getToField())){
					 fieldValue =Utilities.getSysDate()+" "+Utilities.getSysTime();
					 if("T_SVR_GMT|T_SYS_OP_TIME|T_SYS_REL_TIME".indexOf(sToField)>=0){
						 fieldValue =Utilities.getSysTime();
					    }
				    }
			}
			 else{
				fieldValue = methodValue(set,fieldMapping.getMethod());										
			   }
			 if("CURRNT_STATUS".equals(fieldMapping.getToField())){
				 fieldValue = mapping.getFuncShortNm()+"_DM";
				}
			 if("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField)>=0){
				 // Org-code targets take the mapping's BPC code, with 77108 replaced by 77106.
				 fieldValue = mapping.getBpcCode();
				 if("77108".equals(fieldValue)) fieldValue="77106";
				 if("77252".equals(fieldValue)) fieldValue="77252";
					}
			 if("COLL_TRX_CCY_BAL".equals(fieldMapping.getToField())){			 
				    // The next three targets expect the mapped value to be an Integer code: 1
				    // reads XCOL000790, 2 reads XCOL000889, and any other code stays as the
				    // Integer.
				    if(((Integer)fieldValue).intValue()==1) fieldValue = set.getObject("XCOL000790");
				    else if(((Integer)fieldValue).intValue()==2) fieldValue = set.getObject("XCOL000889");
				    }
			 if("NET_AMT_RCVD_COLL_CCY".equals(fieldMapping.getToField())){
				    // The code's decimal text is searched in 1|5|9, so 5 takes XCOL000394 and 7
				    // takes XCOL000613.
				    if("1|5|9".indexOf(String.valueOf(((Integer)fieldValue).intValue())) >= 0) fieldValue = set.getObject("XCOL000394");					    
				    else fieldValue =set.getObject("XCOL000613");
				    }
			 if("PAY_RECOURSE_DT".equals(fieldMapping.getToField())){
				    // Code 2 copies XCOL000077. Code 3 moves that date eight days later, or gives
				    // null when the column is null, and other codes keep the Integer.
				    if(((Integer)fieldValue).intValue()==2) fieldValue = set.getObject("XCOL000077");
				    else if(((Integer)fieldValue).intValue()==3){
				       if(set.getObject("XCOL000077")==null) fieldValue=null;        
				       else{
				          String orgDate= set.getObject("XCOL000077").toString();
				          fieldValue =Utilities.addDaysToDate(orgDate,8); 
				        }
				    }
			 }
			 if("CFNC_C_REF".equals(sToField)){
            	 fieldValue=mapping.getPaymentRef(set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule())));
            	}
			 
			if("EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(mapping.getToTableName()) >= 0){
					Element financeNode = (Element)XMLManager.findChildNode(cfncTempData.getDocumentElement(),"FincEstablishApprove");							
					// For finance tables, null becomes an empty string here, and that replacement
					// carries through to the eloan map, the bound parameter and the ledger DOM.
					if(fieldValue==null) fieldValue =""; 
					if(financeNode!=null){
					    Node fieldNode = XMLManager.findChildNode(financeNode, sToField);
					    if(fieldNode!=null){						 
						   XMLManager.setChildNodeValue(financeNode,sToField,fieldValue == null ? "" : String.valueOf(fieldValue), true) ;
						 }
					  }
					Node rootChild = XMLManager.findChildNode(cfncTempData.getDocumentElement(), sToField);												
					if(rootChild!=null){
					    XMLManager.setChildNodeValue(cfncTempData.getDocumentElement(),sToField,fieldValue == null ? "" : String.valueOf(fieldValue), true) ;						
					 }
				  if(eloanObj.eloanFldList.contains(sToField)) 
					   eloanObj.setEloanFldMap(sToField,fieldValue);					
			      }
	          
			    if("C_MAIN_REF".equals(sToField)){
				     // The main reference value is kept as the mapping key and must be a String.
				     mapping.setEeKeyValue((String)fieldValue);
				    }
					setFieldValue(pStatement, count++, fieldValue, fieldMapping);
				//DOM
					cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue, domList);
					domList.add(sToField);				
			}
			pStatement.executeUpdate();
			recordCount++;

		} catch (Exception e) {
			e.printStackTrace();
			insertSQL = getPreparedSQL(insertSQL, params);
			mapping.setInsertSql(insertSQL);
			throw e;
		} finally {
			// The record count is 0 or 1, and the statement is closed even after a failure, with
			// close errors only printed.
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
	 * Takes no action; all insertion work is in the seven-argument overload.
	 */
	public void insertRecord(ResultSet set,TableMapping mapping,CSX2EEUpdateUtil cs2eeUtil,PreparedStatement pStatement,Document cfncTempData,AutoEloanTakeDown eloanObj,Document ledgerDom,Document cpytTempData) throws Exception{
		
	}
}

/*
 * Builds and runs one INSERT for the current source row. Each field mapping first yields a value
 * from a source column, a default or system time, or a computed method. Field-specific rules may
 * then replace that value using fixed source columns or the mapping's state. The final value is
 * bound to the prepared statement in mapping order and appended to the ledger DOM. For finance or
 * payment target tables it is also copied into the matching nodes of the finance or payment temp
 * documents. The TableMapping carries state across calls, including customer IDs, the main key,
 * per-key event counts and the record count.
 */
package com.cs.transform.transform.process;

import com.cs.base.xml.XMLManager;
import com.cs.core.utility.StringUtil;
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

	public class EPLCUpdateProcess extends CSX2EEUpdate implements EEMigrationIntf {
	   
    /**
     * Passes the status label straight to the CSX2EEUpdate constructor, which may throw.
     */
    public EPLCUpdateProcess(JLabel msg) throws Exception{
    	super(msg);
    }

	/**
	 * Inserts at most one row per call and closes pStatement before returning in every case, so
	 * each call needs a fresh statement. On failure, the SQL with its parameters replaces the
	 * mapping's insert SQL and the exception is rethrown.
	 */
	public void insertRecord(ResultSet set,TableMapping mapping,CSX2EEUpdateUtil cs2EEUtil,PreparedStatement pStatement,Document cfncTempData,AutoEloanTakeDown eloanObj,Document ledgerDom,Document cpytTempData) throws Exception{		
		ArrayList domList = new ArrayList();
		//get All TAG and write to Dom
		Element domData=ledgerDom.getDocumentElement();
 	    // Collects the names of element children already under the ledger root so
 	    // generateLedgerDom receives the tags present before this row; text and whitespace nodes
 	    // are skipped.
 	    NodeList nl=domData.getChildNodes();
 	    for(int i=0;i<nl.getLength();i++){
 	    	if(nl.item(i).getNodeType()==Node.ELEMENT_NODE){
 	    	  Node n=nl.item(i);
 	    	  domList.add(n.getNodeName());	    	    
 	    	 }	    	
 	      }
		List fieldMappings = mapping.getFieldMapping();
		// With no mappings the method returns before the try block, so nothing is bound or
		// executed and the record count is left untouched.
		if (fieldMappings == null || fieldMappings.isEmpty()) {
			return;
		}
		int recordCount = 0;
		String sToField;
		Object fieldValue;
		Object orValue;
		String insertSQL = null;
		int size = fieldMappings.size();
		// params is sized to the full mapping count, including blank targets that are skipped
		// later; getPreparedSQL reads it only when building the failure SQL.
		params = new Object[size];
		insertSQL = mapping.getInsertSql();
		try {
			// JDBC parameter indexes start at 1 and advance only for non-blank target fields, so
			// the insert SQL placeholders must line up with those mappings in order.
			int count = 1;
			for (int i = 0; i < size; i++) {
				FieldMapping fieldMapping = (FieldMapping) fieldMappings
						.get(i);
				sToField = fieldMapping.getToField();
				if (sToField == null || sToField.trim().equals("")) {
					continue;
				}
				int mappingType = fieldMapping.getMappingType();
				fieldValue = null;
				orValue=null;
				// Type 1 reads the source column, type 2 uses the default value or the current
				// time, and any other type calls methodValue with the mapping's method.
				if (mappingType == 1) {
					try{
						// A CLOB handle whose text is the class name rather than the content is
						// re-read as a string; any read failure falls back to an empty string
						// instead of aborting the row.
						orValue = set.getObject(fieldMapping.getFromField());
						if(orValue!=null && (orValue.toString().contains("AS400JDBCClobLocator")||
								orValue.toString().contains("net.sourceforge.jtds.jdbc.ClobImpl"))) orValue = set.getString(fieldMapping.getFromField());
					}catch(Exception e){ orValue=""; }
				 fieldValue = fieldConvert(orValue, fieldMapping.getInterpreterName());
				}else if(mappingType == 2){				 
				 fieldValue = fieldMapping.getDefaultValue();
				 // System-generated targets get date and time joined by a space, while the three
				 // time-only targets listed next get just the time.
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
			    //custor ID 
			    if("CFNC_C_CUST_ID|BENE_ID".indexOf(sToField)>=0){ 
			    	// For customer-ID targets, matched by substring in the pipe-joined list, the
			    	// application ID in the mapping's customer column is recorded, replaced with
			    	// its CIF number, and both sides are saved on the mapping.
			    	String csCustFld=mapping.getCsCustFld();             
			    	String appID=(String)set.getObject(csCustFld);
			    	mapping.setCsCustFldVal(csCustFld,appID);
			    	fieldValue = BMMigrationTool.getCustomerCIFNO(appID);
			    	mapping.setEeCustFld(sToField);
					mapping.setEeCustFldVal(sToField, (String)fieldValue);
				 }
			//获取设置org id
			 if("BM_BPC_CODE|BPC_CD|BR_CD|C_UNIT_CODE|C_CP_UNIT_CODE".indexOf(sToField)>=0){
				 // Org-code targets ignore the mapped value and take the mapping's BPC code, with
				 // 77108 replaced by 77106.
				 fieldValue = mapping.getBpcCode();
				 if("77108".equals(fieldValue)) fieldValue="77106";
				 if("77252".equals(fieldValue)) fieldValue="77252";
					}
			 if("CPYT_C_SDA_FLAG".equals(sToField)){
				 // A BY DEF PAYMENT value in EXAD000006 wins; otherwise EXAD000639 values 1, 2 and
				 // 3 give Sight, Acceptance and Deferred, and any other value keeps the mapped
				 // value.
				 String tag6=set.getString("EXAD000006");
				 String tag639=set.getString("EXAD000639");
				 if("BY DEF PAYMENT".equals(tag6)){
					 fieldValue="Deferred"; 
				   }else if("1".equals(tag639)){
					   fieldValue="Sight";
			        }else if("2".equals(tag639)){
			        	fieldValue="Acceptance";
			         }else if("3".equals(tag639)){
			        	fieldValue="Deferred";
				      }
			    }
            //AC type 
			if("CFNC_C_AC_TYPE".equals(sToField)){
				 // EXNE000679 picks the code pair and EXNE000735 equal to 1 picks the ME code over
				 // the MK code. For example, 3 and 1 give ME1, and 3 and 0 give MK1; other
				 // EXNE000679 values keep the mapped value.
				 String tag679=set.getString("EXNE000679");
				 String tag735=set.getString("EXNE000735");
				 if("2".equals(tag679)){
					 if("1".equals(tag735)) fieldValue="MEA";
					    else fieldValue="MKA";
					  }else if("3".equals(tag679)){
						  if("1".equals(tag735)) fieldValue="ME1";
		    			    else fieldValue="MK1";
					    } else if("4".equals(tag679)){
							  if("1".equals(tag735)) fieldValue="ME2";
			    			    else fieldValue="MK2";
						    } 
				}			
			//Fin Ac number
			if("CFNC_FIN_AC_NO".equals(sToField)){
				 String tag679=set.getString("EXNE000679");
				 String tag735=set.getString("EXNE000735");
				 String tag637=set.getString("EXNE000637");
				 String tag22=set.getString("EXNE000022");
				 if("2".equals(tag679)){
					 if("1".equals(tag735)) fieldValue="13022802";
					    else fieldValue="13022803";
					  }else if("3".equals(tag679)){
						  // A null or non-numeric EXNE000637 makes parseFloat throw, which fails
						  // the whole row through the catch below.
						  if(Float.parseFloat(tag637)>0){
							  if("1".equals(tag735)){
								  if("BMRIIDJA".equals(tag22)) fieldValue="19611202";
								  else fieldValue="19611203";
							   }else{
								   if("BMRIIDJA".equals(tag22)) fieldValue="19611202";
								   else fieldValue="13022504";
							    }
						   }else{
							   if("1".equals(tag735))  fieldValue="15611101";
							   else fieldValue="15611102";
						    }
					    } else if("4".equals(tag679)){
					    	if("BMRIIDJA".equals(tag22)) fieldValue="19611210";
							   else fieldValue="15611106";
					    	 
						 } 
				}			
			//sub limit ID
			if("SUBLIMIT_ID|SUBLIMIT_ID_BK_ACCEPT".indexOf(sToField)>=0){
				String tag60=set.getString("EXNE000860");
				String tag57=set.getString("EXNE000857");
				String tag58=set.getString("EXNE000858");
				// EXNE000860 equal to 1 selects EXNE000857; anything else, null included, selects
				// EXNE000858.
				if("1".equals(tag60)) fieldValue=tag57;
				else fieldValue=tag58;
				}
			// CURRNT_STATUS
			 if("CURRNT_STATUS".equals(sToField)){
				 // Status is the mapping's function short name plus _DM, so ABC becomes ABC_DM.
				 fieldValue = mapping.getFuncShortNm()+"_DM";
				}
			//rev lc
			if("REV_LC".equals(sToField)){
				String tag804=set.getString("EXAD000804");
				// Any non-empty EXAD000804 gives Y; otherwise the field is an empty string, not
				// null.
				if(Utilities.isNotEmpty(tag804)) fieldValue="Y";
				else fieldValue="";				
				}
			//adv lc
			  if("ADV_LC_DT".equals(fieldMapping.getToField())){
			   String temp = set.getString("EXAD000403");	// iss lc
			    // EXAD000403 is used only when it has non-blank text, otherwise EXAD000071 is
			    // taken even if null.
			    if(StringUtil.isTrimNotEmpty(temp)) fieldValue = temp;
			    else fieldValue = set.getString("EXAD000071");   // adv lc
				}
			//amd_ref
			if("AMD_REF".equals(sToField)){
				 String tag833 = set.getString("EXAD000833");
	             String tag04 = set.getString("EXAD000004");
	            // String concatenation turns a null part into the text null, so A1 and a null
	            // EXAD000004 give A1-null.
	            fieldValue=tag833+"-"+tag04;
			}
			//c_trx_ref
			if("C_TRX_REF".equals(sToField)){
				// Outside the EXAD module the mapped value is kept here, though the transfer-table
				// check further down may still replace it.
				if("EXAD".equals(mapping.getCsModule())){
					 String tag833 = set.getString("EXAD000833");
		             String tag04 = set.getString("EXAD000004");
		            fieldValue=tag833+"-"+tag04;
			    }
	        }
			//mix_pmt_detl
             if("MIX_PMT_DETL".equals(sToField)){
				String tag804=set.getString("EXAD000006");
				String tag203 = set.getString("EXAD000203");
				 // EXAD000203 is copied only when EXAD000006 says BY MIX PAYMENT; the deferred
				 // detail below does the same for BY DEF PAYMENT.
				 if("BY MIX PAYMENT".equals(tag804)) fieldValue=tag203;
				 else fieldValue="";
			}
			//def_pmt_det
             if("DEF_PMT_DET".equals(sToField)){
            	String tag804=set.getString("EXAD000006");
 				String tag203 = set.getString("EXAD000203");
 				 if("BY DEF PAYMENT".equals(tag804)) fieldValue=tag203;
 				 else fieldValue="";				 
			}
             //--EXNE------
             if("CPYT_C_REF".equals(sToField)){
            	 // The module's main-reference source column, looked up in mainRefMap, is passed
            	 // to getPaymentRef; CFNC_C_REF below uses the same lookup.
            	 fieldValue=mapping.getPaymentRef(set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule())));
            	}
			if("I_EVENT_TIMES".equals(sToField) && "EXNE".equals(mapping.getCsModule()) &&
					("EPLC_LEDGER".equals(mapping.getToTableName()))){
				String key = set.getString("EXNE000518");
				Utilities.writeOKInfo(key+"::"+mapping.getEventTmMap(key));
				// The mapped value must be a numeric String here. Stored count 3 and mapped 2 give
				// 5, and the key then holds 5; a count of 0 or less leaves the value unchanged.
				int times=mapping.getEventTmMap(key);
				if(times>0){
					fieldValue=Integer.parseInt((String)fieldValue)+times;
					mapping.setEventTmMap(key, (Integer)fieldValue);
				}
			}
			if("CFNC_C_REF".equals(sToField)){
				String key = set.getString(CSX2EEUpdateUtil.mainRefMap.get(mapping.getCsModule()));
				fieldValue=mapping.getPaymentRef(key);
			}
			// For finance tables the value is written as text, with null as empty, into same-named
			// children of FincEstablishApprove and of the root where they exist. The raw value
			// goes to the eloan map when the field is in its list.
			if("EXIMSYS.CFNC_TEMP|EXIMSYS.CFNC_MAIN".indexOf(mapping.getToTableName()) >= 0){
				Element financeNode = (Element)XMLManager.findChildNode(cfncTempData.getDocumentElement(),"FincEstablishApprove");							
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
			// Payment tables do the same for cpytTempData under PaymentTermsHeader, its
			// PaymentTerms child and the root.
			if("EXIMSYS.CPYT_TERMS|EXIMSYS.CPYT_TERMS_HEADER|EXIMSYS.CPYT_TEMP".indexOf(mapping.getToTableName()) >= 0){
				Element paymentNode = (Element)XMLManager.findChildNode(cpytTempData.getDocumentElement(),"PaymentTermsHeader");							
				if(paymentNode!=null){
				    Node fieldNode = XMLManager.findChildNode(paymentNode, sToField);
				    if(fieldNode!=null){
					  XMLManager.setChildNodeValue(paymentNode,sToField,fieldValue == null ? "" : String.valueOf(fieldValue), true) ;
					 }
				    Element paymentTermsNode =(Element)XMLManager.findChildNode(paymentNode,"PaymentTerms");
					fieldNode = XMLManager.findChildNode(paymentTermsNode, sToField);
				    if(fieldNode!=null){
					  XMLManager.setChildNodeValue(paymentTermsNode,sToField,fieldValue == null ? "" : String.valueOf(fieldValue), true) ;
					 }
				   }
				Node rootChild = XMLManager.findChildNode(cpytTempData.getDocumentElement(), sToField);												
				if(rootChild!=null){
				    XMLManager.setChildNodeValue(cpytTempData.getDocumentElement(),sToField,fieldValue == null ? "" : String.valueOf(fieldValue), true) ;						
				 }                              
			    }
             if("C_MAIN_REF".equals(sToField)){
            	 // The main reference becomes the mapping's key value and must be a String to pass
            	 // the cast.
            	 mapping.setEeKeyValue((String)fieldValue);
            	}
           if("C_TRX_REF".equals(sToField) && ("EPLC_EM_TRF|EPLC_EM_TRFAMD".indexOf(mapping.getToTableName())>=0)){
        	   // This override runs after the temp documents were filled, so only the bound
        	   // parameter and the ledger DOM get EXAD000001.
        	   fieldValue=set.getString("EXAD000001");        	                                
		    }
					// Binding and the ledger update both use the value after all overrides; the
					// tag is then added to domList for the rest of this row.
					setFieldValue(pStatement, count++, fieldValue, fieldMapping);
				//DOM
					cs2EEUtil.generateLedgerDom(ledgerDom, sToField, fieldValue, domList);
					domList.add(sToField);				
			}
			pStatement.executeUpdate();
			recordCount++;

		} catch (Exception e) {
			// The failing SQL with its parameters is stored on the mapping before the original
			// exception is rethrown.
			insertSQL = getPreparedSQL(insertSQL, params);
			mapping.setInsertSql(insertSQL);
			throw e;
		} finally {
			// Runs on both paths: the record count is 0 or 1, and the statement is closed even
			// after a failure, with a close error only printed.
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
	 * Takes no action and inserts nothing; all insertion work is in the overload that also takes
	 * cpytTempData.
	 */
	public void insertRecord(ResultSet set,TableMapping mapping,CSX2EEUpdateUtil cs2EEUtil,PreparedStatement pStatement,Document cfncTempData,AutoEloanTakeDown eloanObj,Document ledgerDom) throws Exception{
		
	}
}

/*
 * Builds one XML field-mapping file per event from an Excel mapping sheet, and keeps a shared
 * interpreter file, mappings.xml, in step with it. parseExcel either reloads the file already at
 * targetPath or creates a new root that carries the event's attributes. Each sheet row whose
 * target field is listed in extTabAry and not yet recorded becomes a field element. Rule rows get
 * a Method child from the S, A or M builders, and multi-line value lists are sent to
 * generateInterpreterField. A single orgFld list is shared by the row loop and
 * buildSystemFieldNode, so no field element is added twice.
 */
package com.cs.transform.util;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.Utilities;
import com.cs.transform.util.bm.BMMigrationTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jxl.Sheet;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 根据excel映射表生成字段映射的xml文件
 */
public class ProcessFieldMappingUtil {

	/**
	 * Each entry is either a bare field name or "NAME:value". buildSystemFieldNode gives bare
	 * names their default from the event bean, and gives suffixed names the text after the colon.
	 * For example, "C_LOCKED_FLAG:F" yields DefaultValue "F".
	 */
	public static String[] sysDefault = { "C_BK_GROUP_ID:BM", "C_EVENT_NAME","C_FUNC_SHORT_NAME",
			"C_FUNC_ID", "C_TRX_CODE","C_LOCKED_FLAG:F", "C_NOW_EVENT", "C_RELE_BY:DMUser","C_TRX_STATUS:M", "DM_FLG:Y",
			"I_EVENT_TIMES:1", "D_CREA_DATE", "D_SVR_GMT","CURRNT_STATUS","D_SYS_OP_DATE","D_RELE_DATE","D_SYS_REL_DATE",
			 "T_SVR_GMT",
			"TRX_DT","T_SYS_OP_TIME","T_SYS_REL_TIME", "C_MODULE","REVERSAL_DT" };// 默认值的字段。
	
	/**
	 * Holds the EELength strings for system fields, looked up by bare field name. Fields not
	 * listed here, such as TRX_DT or D_RELE_DATE, have no length entry.
	 */
	public static  HashMap<String, String> sysFiledLenth = new HashMap<String, String>();
	
	static {
		   sysFiledLenth.put("C_BK_GROUP_ID", "12");
		   sysFiledLenth.put("C_EVENT_NAME", "20");
		   sysFiledLenth.put("C_FUNC_SHORT_NAME", "16");
		   sysFiledLenth.put("C_FUNC_ID", "12");
		   sysFiledLenth.put("C_TRX_CODE", "12");
		   sysFiledLenth.put("C_TRX_CODE", "12");
		   sysFiledLenth.put("C_MODULE", "4");
		   sysFiledLenth.put("C_LOCKED_FLAG", "1");
		   sysFiledLenth.put("C_NOW_EVENT", "20");
		   sysFiledLenth.put("C_RELE_BY", "32");
		   sysFiledLenth.put("C_TRX_STATUS", "1");
		   sysFiledLenth.put("I_EVENT_TIMES", "10");
		   sysFiledLenth.put("D_CREA_DATE", "20");
		   sysFiledLenth.put("D_SVR_GMT", "20");
		   sysFiledLenth.put("D_SYS_OP_DATE", "20");
		   sysFiledLenth.put("CURRNT_STATUS", "35");
	}
	
	/**
	 * This is tested with indexOf against the whole text, so any field name found as a substring
	 * counts as a match. For example, "GTEE_AMT" is found inside "NEW_GTEE_AMT" as well.
	 */
	public static String SPECIAL_GTEE_FIELDS = "GTEE_AMT|GTEE_BAL|GTEE_CCY|NEW_GTEE_AMT|NEW_GTEE_BAL|NEW_GTEE_CCY";
	
	public static HashMap<String, String> sysFieldFromEvent = new HashMap<String, String>();

	/**
	 * Fields in this list get EEDataType TIMESTAMP instead of VARCHAR in buildSystemFieldNode.
	 */
	public static String[] sysAutoGene = { "D_CREA_DATE", "D_SVR_GMT", "D_SYS_OP_DATE","D_RELE_DATE","D_SYS_REL_DATE", "T_SVR_GMT", "TRX_DT",
			"T_SYS_OP_TIME","T_SYS_REL_TIME", "D_TRX_DATE" };// 时间类型的字段。
	
	/**
	 * parseExcel prefixes these target table names with "EXIMSYS." before any comparison or
	 * attribute write.
	 */
	public static String[] sysTables = {"CPYT_TERMS_HEADER","CPYT_TERMS","CPYT_TEMP","CFNC_TEMP","CFNC_MAIN"};

	/**
	 * 从excel文件解析相应字段存储到xml中
	 * 
	 * @param s
	 *            用于解析excel的sheet页
	 * @param targetPath
	 *            xml存储的目标路径
	 * @param extTabAry
	 *            目标表的字段列表
	 * @param eventObject
	 *            事件对象
	 * 
	 */
	public void parseExcel(Sheet s, String targetPath, ArrayList<String> extTabAry,
			EventMappingBean eventObject) {
		// Every exception in the method is caught at the end and only printed, so callers get no
		// sign of failure.
		try {
			Element orgRoot = null;
			Document orgDoc = null;
			Document doc = null;
			// A missing or unreadable file at targetPath is treated as absent: orgRoot stays null
			// and a new document is built.
			try {
				orgDoc = Utilities.xmlFileToDom(targetPath);
				orgRoot = orgDoc.getDocumentElement();
			} catch (Exception e) {
				orgRoot = null;
			}

			Element eleChild = null;
			Element eleChild1 = null;
			Element eleRoot = null;
			List<String> orgFld = new ArrayList<String>();
			String eeTabName = eventObject.getEeTableName();

			// For example, "CPYT_TERMS" becomes "EXIMSYS.CPYT_TERMS". That prefixed name is what
			// later selects the Sequence attribute and the sequence-2 adjustments.
			if (Arrays.asList(sysTables).contains(eeTabName)){
				eeTabName = new StringBuilder().append("EXIMSYS.").append(eeTabName).toString();
			}

			// xml已经存在，重新更新已经存在的xml内容
			if (orgRoot != null && orgRoot.hasChildNodes()) {
				// Reusing the existing document leaves its root attributes as they were. orgFld
				// lists the field elements it already has, so rows that are already mapped get
				// skipped instead of duplicated.
				doc = orgDoc;
				orgFld = getOrgDocFld(doc);
			} else {
				doc = new DocumentImpl();
				eleRoot = doc.createElement("root");
				// The Condition attribute joins the module and CS conditions with " AND ", while
				// CSCondition itself stays empty.
				String csConditicon = eventObject.getModuleCondition() + " AND " + eventObject.getCsCondition();

				eleRoot.setAttribute("CSCondition", "");
				eleRoot.setAttribute("CSTableName", eventObject.getCsTable());
				eleRoot.setAttribute("Condition", csConditicon);
				eleRoot.setAttribute("EETableName", eeTabName);
				eleRoot.setAttribute("Action", eventObject.getAction());
				eleRoot.setAttribute("CSKeyFld", eventObject.getCsKeyFld());
				eleRoot.setAttribute("CSModule", eventObject.getCsModule());
				eleRoot.setAttribute("EEModule", eventObject.getEeModule());
				eleRoot.setAttribute("FuncShortNM", eventObject.getEeFuncName());
				eleRoot.setAttribute("EventID", eventObject.getEventID());
				eleRoot.setAttribute("CSCustFld", eventObject.getCsCustFld());
				eleRoot.setAttribute("NextStep", eventObject.getNextStep());
				eleRoot.setAttribute("EEFuncDesc", eventObject.getEeFuncDesc());

				// Sequence carries the event's sequence only for a CPYT_TERMS target or an
				// EXNE_PPAP or LGBM source module; every other case gets "0".
				if("EXIMSYS.CPYT_TERMS".equals(eeTabName)){
					eleRoot.setAttribute("Sequence", eventObject.getSequece());
				} else {
					if("EXNE_PPAP".equals(eventObject.getCsModule())||"LGBM".equals(eventObject.getCsModule())){
					eleRoot.setAttribute("Sequence", eventObject.getSequece());
				   }else {
					eleRoot.setAttribute("Sequence", "0");
				   }
				}
				

				//根据事件表 处理交易金额和币种
				String trxAmt = "0.00";
				String trxCCY = "IDR";
				
				// 处理LGBM交易金额和币种
				if ("LGBM".equals(eventObject.getCsModule())) {
					// For LGBM the lookup key is the module plus the sequence, so "LGBM" with "2"
					// gives "LGBM2". Element 0 is the amount field and element 1 the currency
					// field. Other modules keep the defaults when their lookup list is empty.
					trxAmt = BMMigrationTool.getV3BalanceFld(eventObject.getCsModule()+eventObject.getSequece()).get(0);
					trxCCY = BMMigrationTool.getV3BalanceFld(eventObject.getCsModule()+eventObject.getSequece()).get(1);
				} else if (!BMMigrationTool.getV3BalanceFld(eventObject.getCsModule()).isEmpty()){
					trxAmt = BMMigrationTool.getV3BalanceFld(eventObject.getCsModule()).get(0);
					trxCCY = BMMigrationTool.getV3BalanceFld(eventObject.getCsModule()).get(1);
				} 
				
				// An empty amount field name falls back to "0.00".
				eleRoot.setAttribute("CSTrxAmtFld", StringUtil.isEmpty(trxAmt)?"0.00":trxAmt);
				eleRoot.setAttribute("CSTrxCCYFld", trxCCY);
				
				eleRoot.setAttribute("EventName", eventObject.getEventName());

				doc.appendChild(eleRoot);
				// Writing the root-only document now means targetPath exists even if a later step
				// fails.
				Utilities.writeXMLtoFile(doc, targetPath);
			}

			eleRoot = doc.getDocumentElement();
			// 判断文档是否有内容，为了之后是否删除这个文档。
			boolean blankDoc = true;
			if (orgRoot != null) {
				blankDoc = false;
			}
			// 从excel中解析出来的插入到xml中
			for (int i = 1; i < s.getRows(); i++) {
				String eeExcelFieldName = s.getCell(2, i).getContents();

				// 如果前面包含了，并且在xml中没有的字段插入进来
				if (extTabAry.contains(eeExcelFieldName)
						&& !orgFld.contains(eeExcelFieldName)) {
					// The flag is cleared before the emptiness check below, so a matched row with
					// neither a CS field nor a default still keeps the file.
					blankDoc = false;
					String eeFieldType = s.getCell(4, i).getContents();
					String eeFieldLength = s.getCell(5, i).getContents();
					String eeFieldDefault = s.getCell(7, i).getContents();
					String csFieldName = s.getCell(9, i).getContents();

					// csFieldName和默认值不都为空时才处理
					if (!(Utilities.isEmpty(csFieldName) && Utilities
							.isEmpty(eeFieldDefault))) {
						String csFieldType = s.getCell(11, i).getContents();
						String csFieldLength = s.getCell(12, i).getContents();
						String csFieldInter = s.getCell(13, i).getContents();
						String eeFieldInter = s.getCell(14, i).getContents();
						String specialRuleName = s.getCell(15, i).getContents();
						String specialRule = s.getCell(16, i).getContents();
						eleChild = doc.createElement(eeExcelFieldName);
						//EXNE_PPAP下一个字段对应多个CS字段时按sequence取值
						if("CKPN_AMT|CKPN_REVR_AMT|CKPN_CCY|CKPN_REVR_CCY".indexOf( eeExcelFieldName )>=0 && "EXNE_PPAP".equals(eventObject.getCsModule())){
							int seq = Integer.parseInt( eventObject.getSequece() );
							//seq为1的时候,填写为第一个字段
							eleChild.setAttribute("CSFieldName", csFieldName.split("\n")[seq-1] );  
						}
						//LGBM下一个字段对应多个CS字段时按sequence取值
						else if( SPECIAL_GTEE_FIELDS.indexOf( eeExcelFieldName )>=0 && "LGBM".equals(eventObject.getCsModule()) ){
							int seq = Integer.parseInt( eventObject.getSequece() );
							//seq为1的时候,填写为第一个字段
							eleChild.setAttribute("CSFieldName", csFieldName.split("\n")[seq-1] ); 
						}
					    else
						  eleChild.setAttribute("CSFieldName", csFieldName);

						eleChild.setAttribute("CSDataType", csFieldType);
						eleChild.setAttribute("CSTableName", eventObject.getCsTable());
						eleChild.setAttribute("CSLength", csFieldLength);
						eleChild.setAttribute("DefaultValue", eeFieldDefault);
						eleChild.setAttribute("EEDataType", eeFieldType);
						eleChild.setAttribute("EELength", eeFieldLength);

						// 插入字段信息和配置文件的mapping信息
						orgFld.add(eeExcelFieldName);
						// interpreter mapping
						if (StringUtil.isNotEmpty(csFieldInter)
								&& StringUtil.isNotEmpty(eeFieldInter)) {
							// Interpreter entries are written only when both value lists span
							// several lines, while MappingTable is set whenever both lists are
							// non-empty.
							if (csFieldInter.contains("\n")
									&& eeFieldInter.contains("\n")) {
								// 生成interpreter映射配置
								this.generateInterpreterField(eeTabName,eeExcelFieldName, csFieldInter, eeFieldInter, eventObject.getCsModule(),csFieldType);
							}
							// 插入新表到mapping文件中
							if ("EXIMSYS.CFNC_MAIN|EXIMSYS.CFNC_TEMP".indexOf( eeTabName ) >= 0 || eeTabName.startsWith("EXIMSYS.CPYT_TERMS") || eeTabName.startsWith("EXIMSYS.CPYT_TEMP")) {
								eleChild.setAttribute("MappingTable", eventObject.getCsModule() +"_"+ eeTabName + "_"
										+ eeExcelFieldName);
							} else {
								eleChild.setAttribute("MappingTable", eeTabName + "_"
										+ eeExcelFieldName);
							}
							eleChild.setAttribute("Type", "1");
						} else {
							eleChild.setAttribute("MappingTable", "");
							eleChild.setAttribute("Type", "1");
						}
						
						// special rule
						if (StringUtil.isNotEmpty(specialRuleName)) {
							eleChild.setAttribute("MappingTable", "");
							eleChild.setAttribute("Type", "3");
							// This Method element is passed to the builders, but each builder
							// makes its own, and only the builder's element ends up attached.
							eleChild1 = doc.createElement("Method");
						}

						// 如果默认值不是空，type重新置为2
						if (StringUtil.isNotEmpty(eeFieldDefault)) {
							eleChild.setAttribute("Type", "2");
						}

						// Substring
						if ("S".equals(specialRuleName)) {
							buildSubString(doc, csFieldName, eleChild1, eleChild,
									specialRule,  eventObject);
						}
						// Add
						if ("A".equals(specialRuleName)) {
							buildAddMethod(doc, eleChild1, eleChild, specialRule,
									 eventObject);
						}
						// M
						if ("M".equals(specialRuleName)){
							buildMultiplyMethod(doc, eleChild1, eleChild, specialRule, 
									eventObject);
						}
						eleRoot.appendChild(eleChild);
					}
				}
			}
			// System fields are added after the sheet rows, so a system field that the sheet
			// already mapped (and orgFld recorded) is skipped.
			buildSystemFieldNode(doc, extTabAry, eventObject, orgFld);
			Utilities.writeXMLtoFile(doc, targetPath);
		
			//CPYT_TERMS sequence 为2时的特殊处理
			if("2".equals(eventObject.getSequece()) && "EXIMSYS.CPYT_TERMS".equals(eeTabName)) {
				Element rootNode = doc.getDocumentElement();
				if (rootNode.hasChildNodes()) {
					Node nodeCPYT_C_SDA_FLAG = Utilities.findNode(rootNode,"CPYT_C_SDA_FLAG");
					Node nodeCPYT_I_SEQUENCE = Utilities.findNode(rootNode,"CPYT_I_SEQUENCE");
					Node nodeCPYT_I_TENOR_DAYS = Utilities.findNode(rootNode,"CPYT_I_TENOR_DAYS");
					Node nodeCPYT_N_PAY_AMT = Utilities.findNode(rootNode,"CPYT_N_PAY_AMT");

					if (nodeCPYT_C_SDA_FLAG != null) {
						Utilities.setNodeAttribute(nodeCPYT_C_SDA_FLAG,"DefaultValue","Deferred");
					}
					if (nodeCPYT_I_SEQUENCE != null) {
						Utilities.setNodeAttribute(nodeCPYT_I_SEQUENCE,"DefaultValue","2");
					}
					if (nodeCPYT_I_TENOR_DAYS != null) {
						Utilities.setNodeAttribute(nodeCPYT_I_TENOR_DAYS,"CSFieldName","BMIS000083");
						Utilities.setNodeAttribute(nodeCPYT_I_TENOR_DAYS,"Type","1");
					}
					if (nodeCPYT_N_PAY_AMT != null) {
						Utilities.setNodeAttribute(nodeCPYT_N_PAY_AMT,"CSFieldName","BMIS000391");
					}
				}
			}
			
			Utilities.writeXMLtoFile(doc, targetPath);
			
			// 如果这个xml文件中没有内容删除这个文件。
			if (blankDoc) {
				File xmlFile = new File(targetPath);
				xmlFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 已有的xml中所有的excel字段，进行对比
	/**
	 * 返回xml中字段 return xml中已经有的字段的名称
	 * 
	 * @param doc
	 * @return
	 */
	public List<String> getOrgDocFld(Document doc) {
		// Only direct element children of the root are counted; whitespace text and nested Method
		// elements are left out.
		List<String> orgFld = new ArrayList<String>();
		Element root = doc.getDocumentElement();
		NodeList cList = root.getChildNodes();
		for (int i = 0; i < cList.getLength(); i++) {
			Node node = cList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = node.getNodeName();
				orgFld.add(nodeName);
			}
		}
		return orgFld;
	}

	/**
	 * 添加系统字段 到xml中
	 * 
	 * @param doc
	 * @param extTabAry
	 * @param eventObject
	 * @param orgFld
	 */
	public void buildSystemFieldNode(Document doc,
			ArrayList<String> extTabAry, EventMappingBean eventObject,
			List<String> orgFld) {

		Element root = doc.getDocumentElement();

		// Bare names are checked against extTabAry directly. Entries that extTabAry does not
		// contain, including every "NAME:value" form, go to the else branch, which checks the part
		// before the colon.
		for (String sysField : sysDefault) {
			Element eleChild;

			// 如果系统字段在excel中存在，并且在原文档中不存在的时候才加入
			if (extTabAry.contains(sysField)) {
				if (!orgFld.contains(sysField)) {
					// The name is recorded before the REVERSAL_DT skip, so a REVERSAL_DT that was
					// skipped still counts as present afterwards.
					orgFld.add(sysField);

					//REVERSAL_DT只在EEModule为BMPD时生成
					if ("REVERSAL_DT".equals(sysField) && !("BMPD".equals(eventObject.getEeModule()))  ) {
						continue;
					}

					eleChild = doc.createElement(sysField);
					//C_TRX_CODE取C_FUNC_ID的值
					if ("C_TRX_CODE".equals(sysField)) {
						// After this swap the element is still named C_TRX_CODE, but its default,
						// its type check and its length lookup all use C_FUNC_ID, which gives
						// length "12".
						sysField = "C_FUNC_ID";
					}
					eleChild.setAttribute("DefaultValue",  eventObject.getFieldName(sysField));
					
					// C_MODULE and CURRNT_STATUS overwrite the bean default with the EE module and
					// the function name respectively.
					if ("C_MODULE".equals(sysField)) {
						eleChild.setAttribute("DefaultValue", eventObject.getEeModule());
					}
					
					if ("CURRNT_STATUS".equals(sysField)) {
						eleChild.setAttribute("DefaultValue", eventObject.getEeFuncName());
					}
					
					eleChild.setAttribute("EEDataType", "VARCHAR");
					if (Arrays.asList(sysAutoGene).contains(sysField)) {
						eleChild.setAttribute("EEDataType", "TIMESTAMP");
					}
					
					eleChild.setAttribute("EELength", sysFiledLenth.get(sysField));
					eleChild.setAttribute("Type", "2");
					
					root.appendChild(eleChild);
				}

			} else {

				
				// split ":"的部分
				if (sysField.contains(":")) {

					// For example, "I_EVENT_TIMES:1" produces element I_EVENT_TIMES with
					// DefaultValue "1", EEDataType INTEGER and EELength "10".
					if (extTabAry.contains(sysField.split(":")[0])
							&& !orgFld.contains(sysField.split(":")[0])) {
						orgFld.add(sysField.split(":")[0]);
						eleChild = doc.createElement(sysField.split(":")[0]);
						eleChild.setAttribute("DefaultValue",
								sysField.split(":")[1]);
						eleChild.setAttribute("EEDataType", "VARCHAR");
						if ("I_EVENT_TIMES".equals(sysField.split(":")[0])) {
							eleChild.setAttribute("EEDataType", "INTEGER");
						}

						eleChild.setAttribute("EELength", sysFiledLenth.get(sysField.split(":")[0]));
						eleChild.setAttribute("Type", "2");
						
						root.appendChild(eleChild);
					}
				}
			}
		}
	}

	/**
	 * 解析subString额外添加的参数 并添加到xml中。
	 * 
	 * @param doc
	 * @param csFieldName
	 * @param eleChild1
	 * @param eleChild
	 * @param specialRuleValue
	 * @param eventObject
	 */
	public void buildSubString(Document doc, String csFieldName,
			Element eleChild1, Element eleChild, String specialRuleValue,
			EventMappingBean eventObject) {
		// The eleChild1 that was passed in is replaced here, and only this new Method element is
		// appended to eleChild.
		eleChild1 = doc.createElement("Method");
		eleChild1.setAttribute("Name", "subString");

		// Para 都有三个，特别标注。
		Element eleChild2 = doc.createElement("Para1");
		Element eleChild3 = doc.createElement("Para2");
		Element eleChild4 = doc.createElement("Para3");

		// Para1
		eleChild2.setAttribute("CSFieldName", csFieldName);
		
		eleChild2.setAttribute("CSTableName", eventObject.getCsTable());
		eleChild2.setAttribute("Type", "1");
		
		eleChild2.setAttribute("Value", "");
		eleChild1.appendChild(eleChild2);
		
		// 如果额外形式是特殊的特殊形式
		// 需要处理S1,S2,S3,S4的情况。
		if (StringUtil.isNotEmpty(specialRuleValue)) {
			// S1 to S4, or rule text with "*" after its first character, become Para1's Value, and
			// no Para2 or Para3 is added.
			if ("S1".equals(specialRuleValue)) {
				eleChild2.setAttribute("Value", "S1");
			} else if ("S2".equals(specialRuleValue)) {
				eleChild2.setAttribute("Value", "S2");
			} else if ("S3".equals(specialRuleValue)) {
				eleChild2.setAttribute("Value", "S3");
			} else if ("S4".equals(specialRuleValue)) {
				eleChild2.setAttribute("Value", "S4");
			} else {
				if (specialRuleValue.indexOf("*") > 0) {
					eleChild2.setAttribute("Value", specialRuleValue);
				} else {
					// Para2
					eleChild3
							.setAttribute("CSFieldName","");
					eleChild3.setAttribute("CSTableName", eventObject.getCsTable());
					eleChild3.setAttribute("Type", "2");
					eleChild3.setAttribute("Value",
							specialRuleValue.split(",")[0].trim());

					// Para3
					eleChild4
							.setAttribute("CSFieldName",
									"");
					eleChild4.setAttribute("CSTableName", eventObject.getCsTable());
					eleChild4.setAttribute("Type", "2");
					eleChild4.setAttribute("Value",
							specialRuleValue.split(",")[1].trim());
					
					eleChild1.appendChild(eleChild3);
					eleChild1.appendChild(eleChild4);
				}

				
			}
		}
		eleChild.appendChild(eleChild1);
	}

	
	/**
	 * 解析Add额外添加的参数 并添加到xml中。
	 * 
	 * @param doc
	 * @param eleChild1
	 * @param eleChild
	 * @param specialRuleValue
	 * @param eventObject
	 */
	private void buildAddMethod(Document doc, Element eleChild1, Element eleChild,
			String specialRuleValue, EventMappingBean eventObject) {
		// The rule text is split on "+". Part 0 is Para1's CS field, part 1 is Para2's literal,
		// and an optional part 2 is Para3's CS field.
		eleChild1 = doc.createElement("Method");
		eleChild1.setAttribute("Name", "add");

		// Para1、Para2必有，Para3视规则而定。
		Element eleChild2 = doc.createElement("Para1");
		Element eleChild3 = doc.createElement("Para2");	

		// Para1
		eleChild2
				.setAttribute("CSFieldName", specialRuleValue.split("\\+")[0].trim());
		eleChild2.setAttribute("CSTableName", eventObject.getCsTable());
		eleChild2.setAttribute("Type", "1");
		//将value值设置为空
		eleChild2.setAttribute("Value", "");
		
		// Para2
		eleChild3.setAttribute("CSFieldName", "");
		eleChild3.setAttribute("CSTableName", eventObject.getCsTable());
		eleChild3.setAttribute("Type", "2");
		// For modules ending in "_PPAP" and for LGBM, Para2 takes the event sequence instead of
		// part 1. For example, rule "AMT+1" under LGBM with sequence "3" gives Para2 the value
		// "3".
		if(eventObject.getCsModule().endsWith("_PPAP") || "LGBM".equals(eventObject.getCsModule())){
			eleChild3.setAttribute("Value", eventObject.getSequece());
		}else {
		    eleChild3	.setAttribute("Value", specialRuleValue.split("\\+")[1].trim());
		}
		
		eleChild1.appendChild(eleChild2);
		eleChild1.appendChild(eleChild3);	
		
		// Para3 is added only when there are exactly three parts; with four or more, no Para3 is
		// written.
		if(specialRuleValue.split("\\+").length == 3){
			// Para3
			Element eleChild4 = doc.createElement("Para3");
			eleChild4
					.setAttribute("CSFieldName", specialRuleValue.split("\\+")[2].trim());
			eleChild4.setAttribute("CSTableName", eventObject.getCsTable());
			eleChild4.setAttribute("Type", "1");
			//将value值设置为空
			eleChild4.setAttribute("Value", "");
			eleChild1.appendChild(eleChild4);	
		}

		eleChild.appendChild(eleChild1);
	}
	
	
	/**
	 * 解析M额外添加的参数 并添加到xml中。
	 * 
	 * @param doc
	 * @param eleChild1
	 * @param eleChild
	 * @param specialRuleValue
	 * @param eventObject
	 */
	private void buildMultiplyMethod(Document doc, Element eleChild1, Element eleChild,
			String specialRuleValue, EventMappingBean eventObject) {
		// Rule text "X*Y" splits into two CS field references, both Type 1 with an empty Value.
		// Text without "*" fails on index 1.
		eleChild1 = doc.createElement("Method");
		eleChild1.setAttribute("Name", "multiply");

		// Para 有两个。
		Element eleChild2 = doc.createElement("Para1");
		Element eleChild3 = doc.createElement("Para2");	

		// Para1
		eleChild2
				.setAttribute("CSFieldName", specialRuleValue.split("\\*")[0].trim());
		eleChild2.setAttribute("CSTableName", eventObject.getCsTable());
		eleChild2.setAttribute("Type", "1");
		//将value值设置为空
		eleChild2.setAttribute("Value", "");
		
		// Para2
		eleChild3
				.setAttribute("CSFieldName", specialRuleValue.split("\\*")[1].trim());
		eleChild3.setAttribute("CSTableName", eventObject.getCsTable());
		eleChild3.setAttribute("Type", "1");
		//将value值设置为空
		eleChild3.setAttribute("Value", "");
		
		eleChild1.appendChild(eleChild2);
		eleChild1.appendChild(eleChild3);	

		eleChild.appendChild(eleChild1);
	}
	
	/**
	 * 生成interpreter节点 并添加到interpreter xml中。
	 * 
	 * @param eeTabName
	 * @param eeExcelFieldName
	 * @param csFieldInter
	 * @param eeFieldInter
	 * @param csModule
	 * @param csDataType
	 * @throws Exception
	 */
	private void generateInterpreterField(String eeTabName,
			String eeExcelFieldName, String csFieldInter, String eeFieldInter,
			String csModule, String csDataType) throws Exception {
		// Each call reads, edits and rewrites the shared mappings.xml, which writes the file twice
		// per interpreter field.
		String interpreterPath = Utilities.getXMLDir() + "mappings.xml";
		Document interpreterDoc = Utilities.xmlFileToDom(interpreterPath);
		Element interpreterRoot = interpreterDoc.getDocumentElement(); //mapping
		// The lookup key uses the same prefix rule as the MappingTable attribute in parseExcel, so
		// the field's earlier entry is found and removed before the new one is appended.
		Node matchNode = Utilities.findNode(interpreterRoot, ("EXIMSYS.CFNC_MAIN|EXIMSYS.CFNC_TEMP".indexOf( eeTabName ) < 0 && !eeTabName.startsWith("EXIMSYS.CPYT_TERMS") && !eeTabName.startsWith("EXIMSYS.CPYT_TEMP") ? "" : csModule + "_") + eeTabName + "_"
				+ eeExcelFieldName);
		// String.split drops trailing empty strings, so "A\nB\n" splits into two parts; adding a
		// space makes it "A\nB\n ", which keeps a third part to pair with a three-line CS list.
		if (eeFieldInter.endsWith("\n")) {
			eeFieldInter += " ";
		}
		String[] csInters = csFieldInter.split("\n");
		String[] eeInters = eeFieldInter.split("\n");
		// 如果之前存在字段，就删除之前的字段。
		if (matchNode != null) {
			interpreterRoot.removeChild(matchNode);
		}
		Utilities.writeXMLtoFile(interpreterDoc, interpreterPath);

		Element mappingNode_1 = null;
		// 插入新表到配置文件中
		if ("EXIMSYS.CFNC_MAIN|EXIMSYS.CFNC_TEMP".indexOf( eeTabName ) < 0 && !eeTabName.startsWith("EXIMSYS.CPYT_TERMS") && !eeTabName.startsWith("EXIMSYS.CPYT_TEMP")  ) {
			mappingNode_1 = interpreterDoc.createElement(eeTabName + "_"
					+ eeExcelFieldName); //子节点 mappingtable
			Utilities.setNodeAttribute(mappingNode_1, "Description", eeTabName
					+ "_" + eeExcelFieldName);
		} else {
			mappingNode_1 = interpreterDoc.createElement(csModule +"_"+ eeTabName + "_"
					+ eeExcelFieldName);
			Utilities.setNodeAttribute(mappingNode_1, "Description", csModule+ "_"
					+ eeTabName + "_" + eeExcelFieldName);
		}
		Utilities.setNodeAttribute(mappingNode_1, "Type", csDataType);

		// CS and target values are paired by position, so eeInters needs at least as many entries
		// as csInters.
		for (int j = 0; j <= csInters.length - 1; j++) {
			// 孙子节点 mapping element
			Element mappingNode_3 = interpreterDoc.createElement("Mapping");
			Utilities.setNodeAttribute(mappingNode_3, "CSX", csInters[j]
					.trim());
			Utilities.setNodeAttribute(mappingNode_3, "Description", "");
			Utilities.setNodeAttribute(mappingNode_3, "EE", eeInters[j]
					.trim());
			mappingNode_1.appendChild(mappingNode_3);
		}
		interpreterRoot.appendChild(mappingNode_1);
		
		Utilities.writeXMLtoFile(interpreterDoc, interpreterPath);
	}
}

/*
 * Converts the first sheet of an Excel field-mapping workbook, read with jxl, into a mapping XML
 * file at ResultXml/Test.xml under the working directory. Row 0 is skipped. Each later row becomes
 * an element named after the EE field in column 2, with CS and EE type, length and default
 * attributes taken from fixed columns. Columns 13 and 14, plus the rule name in column 15, decide
 * the MappingTable and Type attributes. Rule names S and A add a child element describing a
 * subString or add method, built from the rule text in column 16. The file is written empty first
 * and again after all rows.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.Utilities;
import com.cs.transform.util.bm.BMMigrationTool;

import java.io.File;
import java.io.FileInputStream;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProcessInterpreter {

	public static void main(String[] args) {

		try {
			String sourcePath = Utilities.getWorkingDir() + "SourceExcel"
					+ File.separator + "DM Field Mapping.xls";
			File excelFile = new File(sourcePath);
			// When the workbook is missing, only a message is printed and no XML file is created.
			if (excelFile.exists()) {
				// 创建输入流
				FileInputStream fis = new FileInputStream(excelFile);
				// 获取Excel工作簿
				Workbook wrb = Workbook.getWorkbook(fis);
				// 获取第一张Sheet表
				Sheet sheet = wrb.getSheet(0);

				String fileName = Utilities.getWorkingDir() + "ResultXml"
						+ File.separator + "Test.xml";
				Document doc = new DocumentImpl();
				Element root = null;
				Element fieldEle = null;
				Element methodEle = null;

				root = doc.createElement("root");
				root.setAttribute("CSCondition", "");
				root.setAttribute("CSTableName", "");
				root.setAttribute("Condition", "");
				root.setAttribute("EETableName", "");
				doc.appendChild(root);
				Utilities.writeXMLtoFile(doc, fileName);

				// Starting at 1 skips the header row; data rows are appended in sheet order.
				for (int i = 1; i < sheet.getRows(); i++) {
					String eeFieldName = sheet.getCell(2, i).getContents();
					String eeTableName = sheet.getCell(3, i).getContents();
					String eeFieldType = sheet.getCell(4, i).getContents();
					String eeFieldLength = sheet.getCell(5, i).getContents();
					String eeFieldDefault = sheet.getCell(7, i).getContents();
					String csFieldName = sheet.getCell(9, i).getContents();
					String csTableName = sheet.getCell(10, i).getContents();
					String csFieldType = sheet.getCell(11, i).getContents();
					String csFieldLength = sheet.getCell(12, i).getContents();
					String csFieldInter = sheet.getCell(13, i).getContents();
					String eeFieldInter = sheet.getCell(14, i).getContents();
					String specialRuleName = sheet.getCell(15, i).getContents();
					String specialRule = sheet.getCell(16, i).getContents();

					// The EE field name becomes the element name, so a blank or invalid name makes
					// createElement throw a DOMException, which the outer catch reports before the
					// final write.
					fieldEle = doc.createElement(eeFieldName);
					fieldEle.setAttribute("CSDataType", csFieldType);
					fieldEle.setAttribute("CSFieldName", csFieldName);
					fieldEle.setAttribute("CSLength", csFieldLength);
					fieldEle.setAttribute("DefaultValue", eeFieldDefault);
					fieldEle.setAttribute("EEDataType", eeFieldType);
					fieldEle.setAttribute("EELength", eeFieldLength);

					// MappingTable is filled only when both interpretation columns are non-empty;
					// Type is 1 either way. Example: field AMT with both set gives MappingTable
					// TableName_AMT and Type 1.
					if (BMMigrationTool.isNotEmpty(csFieldInter)
							&& BMMigrationTool.isNotEmpty(eeFieldInter)) {
						fieldEle.setAttribute("MappingTable",
								"TableName_" + eeFieldName);
						fieldEle.setAttribute("Type", "1");
					} else {
						fieldEle.setAttribute("MappingTable", "");
						fieldEle.setAttribute("Type", "1");
					}

					// Any non-empty rule name overrides the choice above, clearing MappingTable
					// and setting Type 3. Names other than S and A get Type 3 with no method child
					// attached.
					if (BMMigrationTool.isNotEmpty(specialRuleName)) {
						fieldEle.setAttribute("MappingTable", "");
						fieldEle.setAttribute("Type", "3");

						methodEle = doc.createElement("Method");
					}

					// Rule S needs two comma-separated values: "0,3" gives Para2 Value 0 and Para3
					// Value 3, while Para1 refers to the CS field with Type 1. Rule text without a
					// comma makes index 1 fail with ArrayIndexOutOfBoundsException, which ends the
					// whole run in the catch. The child element is named after the EE field and
					// carries Name subString.
					if ("S".equals(specialRuleName)) {
						methodEle = doc.createElement(eeFieldName);
						methodEle.setAttribute("Name", "subString");

						Element para1 = doc.createElement("Para1");
						Element para2 = doc.createElement("Para2");
						Element para3 = doc.createElement("Para3");

						para1.setAttribute("CSFieldName", csFieldName);
						para1.setAttribute("CSTableName", "TableName");
						para1.setAttribute("Type", "1");
						para1.setAttribute("Value", "");
						para2.setAttribute("CSFieldName", "");
						para2.setAttribute("CSTableName", "TableName");
						para2.setAttribute("Type", "2");
						para2.setAttribute("Value", specialRule.split(",")[0]);
						para3.setAttribute("CSFieldName", "");
						para3.setAttribute("CSTableName", "TableName");
						para3.setAttribute("Type", "2");
						para3.setAttribute("Value", specialRule.split(",")[1]);

						methodEle.appendChild(para1);
						methodEle.appendChild(para2);
						methodEle.appendChild(para3);
						fieldEle.appendChild(methodEle);
					}

					// Rule A needs two CS field names joined by a plus sign: "F1+F2" gives Para1
					// CSFieldName F1 and Para2 CSFieldName F2, both Type 1. Text without a plus
					// fails at index 1 in the same way as rule S.
					if ("A".equals(specialRuleName)) {
						methodEle = doc.createElement(eeFieldName);
						methodEle.setAttribute("Name", "add");

						Element para1 = doc.createElement("Para1");
						Element para2 = doc.createElement("Para2");

						// 对应多个字段的连接需要加转义
						para1.setAttribute("CSFieldName",
								specialRule.split("\\+")[0]);
						para1.setAttribute("CSTableName", "TableName");
						para1.setAttribute("Type", "1");
						para1.setAttribute("Value", "");
						para2.setAttribute("CSFieldName",
								specialRule.split("\\+")[1]);
						para2.setAttribute("CSTableName", "TableName");
						para2.setAttribute("Type", "1");
						para2.setAttribute("Value", "");

						methodEle.appendChild(para1);
						methodEle.appendChild(para2);
						fieldEle.appendChild(methodEle);
					}

					root.appendChild(fieldEle);
				}

				Utilities.writeXMLtoFile(doc, fileName);
			} else {
				System.out.println("Can not find the ACME.xls");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

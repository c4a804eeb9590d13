/*
 * Prints function IDs and names as CSV lines from the first sheet of a spreadsheet. Only rows
 * whose module column is one of the listed module codes and whose type column is "F" are kept.
 * main opens the workbook with jxl and passes the sheet to readExcel, which builds all output in
 * memory and prints it once.
 */
package com.cs.transform.util.unittest;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;

import jxl.Sheet;
import jxl.Workbook;

public class GenerateCSV3FuncID {

	/**
	 * Module codes accepted by the filter in readExcel; matching is exact.
	 */
	public static String[] module = { "BBFM", "BMIS", "BMPD", "BMTR", "EXAD",
			"EXNE", "FIFM", "IMCC", "IMCU", "IMNE", "LGBM", "PEFM", "RPFM",
			"SHGT", "XCOL", };
	public static HashMap<String, String> funcMap = new HashMap<String, String>();

	public static void main(String[] args) throws Exception {
		String funcExcelPath = "C:\\Users\\Administrator\\Desktop\\test.xls";
		File excelFile = new File(funcExcelPath);
		if (!excelFile.exists()) {
			System.out.println("Can not find the Sample.xls");
		} else {
			FileInputStream fis = new FileInputStream(excelFile);
			Workbook wrb = Workbook.getWorkbook(fis);
			Sheet sheet = wrb.getSheet(0);
			readExcel(sheet);
		}
	}

	public static void readExcel(Sheet sheet) throws Exception {
		StringBuilder output = new StringBuilder();
		// With i starting at 1 and cells read at row i + 1, zero-based rows 2 through getRows() -
		// 1 are examined; for a 10-row sheet, that is rows 2 to 9.
		for (int i = 1; i < sheet.getRows() - 1; i++) {
			String excelModule = sheet.getCell(1, i + 1).getContents();
			String funcID = sheet.getCell(2, i + 1).getContents();
			String funcType = sheet.getCell(3, i + 1).getContents();
			String funcName = sheet.getCell(4, i + 1).getContents();
			// A matching row prints as "funcID,funcName" followed by a newline.
			if (Arrays.asList(module).contains(excelModule) && "F".equals(funcType)) {
				output.append(funcID).append(",").append(funcName).append("\n");
			}
		}
		System.out.println(output);
	}
}

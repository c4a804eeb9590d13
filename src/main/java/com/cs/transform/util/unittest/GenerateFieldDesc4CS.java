/*
 * Loads field descriptions from a spreadsheet into FIELD_DESC. main opens a CS business connection
 * and reads eclblaut.xls from the SourceExcel folder under the working directory. Every row after
 * the header becomes one insert, whose seventeen columns come in order from the row's first
 * seventeen cells. All values are bound as strings, leaving any numeric conversion to the driver
 * and database.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;
import com.cs.transform.common.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import jxl.Sheet;
import jxl.Workbook;

public class GenerateFieldDesc4CS {

	public static void main(String[] args) {
		Connection conn = null;
		Statement stat = null;
		StringBuffer sql = null;
		try {
			DataSource ds = new DataSource();
			conn = ds.getCSBusiMigrationConnection();
			String sourcePath = new StringBuilder(String.valueOf(Utilities.getWorkingDir()))
			.append("SourceExcel").append(File.separator).append(
			"eclblaut.xls").toString();
			File excelFile = new File(sourcePath);
			if(excelFile.exists()){
				FileInputStream fis = new FileInputStream(excelFile);
				Workbook wrb = Workbook.getWorkbook(fis);
				Sheet sheet = wrb.getSheet(0);
				// Row 0 is taken as the header; rows 1 through getRows() - 1 are inserted, so an
				// 11-row sheet yields 10 inserts.
				for(int i = 1; i < sheet.getRows(); i++){
					sql = new StringBuffer("INSERT INTO FIELD_DESC (");
					sql.append(
					"C_BRANCH_ID,C_MODULE,C_FLD_NAME,C_FLD_TYPE,C_FLD_LEN,I_FLD_DEC,C_FLD_DESC,C_FLD_MSG," +
					"C_EXIM_RYPE,C_ASSOC_FLD,C_FLD_UDR,C_IS_BUFFER,I_FLD_ORDER,C_FLD_PIC,B_SAVEAS_MEMO," +
					"B_IS_INDEX,B_PARENT_ID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					// A PreparedStatement is prepared for each row; stat keeps a reference to the
					// latest one for the finally block.
					PreparedStatement ps = conn.prepareStatement(sql.toString());
					stat = ps;
					// Cell column c feeds placeholder c + 1, so cell 0 fills C_BRANCH_ID at
					// position 1 and cell 16 fills B_PARENT_ID at position 17; reordering either
					// the columns or the setString calls breaks this pairing.
					String cBranchId = sheet.getCell(0, i).getContents();
					String cModule = sheet.getCell(1, i).getContents();
					String cFldName = sheet.getCell(2, i).getContents();
					String cFldTp = sheet.getCell(3, i).getContents();
					String iFldLen = sheet.getCell(4, i).getContents();
					String iFldDec = sheet.getCell(5, i).getContents();
					String cFldDesc = sheet.getCell(6, i).getContents();
					String cFldMsg = sheet.getCell(7, i).getContents();
					String cEximTp = sheet.getCell(8, i).getContents();
					String cAssocFld = sheet.getCell(9, i).getContents();
					String cFldUdr = sheet.getCell(10, i).getContents();
					String cIsBuffer = sheet.getCell(11, i).getContents();
					String iFldOrder = sheet.getCell(12, i).getContents();
					String cFldPic = sheet.getCell(13, i).getContents();
					String bSaveasMemo = sheet.getCell(14, i).getContents();
					String bIsIndex = sheet.getCell(15, i).getContents();
					String bParentId = sheet.getCell(16, i).getContents();
					ps.setString(1, cBranchId);
					ps.setString(2, cModule);
					ps.setString(3, cFldName);
					ps.setString(4, cFldTp);
					ps.setString(5, iFldLen);
					ps.setString(6, iFldDec);
					ps.setString(7, cFldDesc);
					ps.setString(8, cFldMsg);
					ps.setString(9, cEximTp);
					ps.setString(10, cAssocFld);
					ps.setString(11, cFldUdr);
					ps.setString(12, cIsBuffer);
					ps.setString(13, iFldOrder);
					ps.setString(14, cFldPic);
					ps.setString(15, bSaveasMemo);
					ps.setString(16, bIsIndex);
					ps.setString(17, bParentId);
					// Rows execute one at a time; a failing row throws into the catch below,
					// ending the import with earlier rows already sent.
					ps.execute();
				}
			}else{
				System.out.println("Can not find the Sample.xls");
			}
		} catch (Exception e) {
			System.out.println(sql.toString());
			e.printStackTrace();
		} finally{
			if(conn != null)try {
				conn.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			if(stat != null)try {
				stat.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
}

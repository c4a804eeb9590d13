/*
 * Compares business unit codes between two databases. Distinct BMIS000543 values from
 * ECTV_DATA_BMIS on the LIVE connection and distinct C_UNIT_CODE values from TRX_SOD_EOD on the
 * LMTS connection are collected into lists. The connections are closed before any comparison, and
 * both lists are then printed comma-joined under the headings CSV3 and EE.
 */
package com.cs.transform.util.unittest;

import com.cs.transform.common.DataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class CheckBusinessCode {

	public static void main(String[] args) throws Exception {
		DataSource ds = new DataSource();
		Connection csConn = null;
		Connection eeConn = null;
		Statement csStat = null;
		Statement eeStat = null;
		String csSql = "SELECT DISTINCT BMIS000543 FROM ECTV_DATA_BMIS";
		String eeSql = "SELECT DISTINCT C_UNIT_CODE FROM TRX_SOD_EOD";
		ResultSet csSet = null;
		ResultSet eeSet = null;
		ArrayList<String> csList = new ArrayList<String>();
		ArrayList<String> eeList = new ArrayList<String>();
		try {
			csConn = ds.getLIVEMigrationConnection();
			csStat = csConn.createStatement();
			csSet = csStat.executeQuery(csSql);
			eeConn = ds.getLMTSMigrationConnection();
			eeStat = eeConn.createStatement();
			// Both queries are opened before either result set is read, so two connections and two
			// cursors are held at once.
			eeSet = eeStat.executeQuery(eeSql);
			while (csSet.next()) {
				csList.add(csSet.getString("BMIS000543"));
			}
			while (eeSet.next()) {
				eeList.add(eeSet.getString("C_UNIT_CODE"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			csConn.close();
			eeConn.close();
			csStat.close();
			eeStat.close();
			csSet.close();
			eeSet.close();
		}
		StringBuffer unitBuffer = new StringBuffer();
		StringBuffer unitBuffercsv3 = new StringBuffer();
		StringBuffer unitBufferEE = new StringBuffer();
		// Each LIVE code goes into the CSV3 buffer, and also into unitBuffer when the EE list
		// lacks it; contains is a linear scan, so the cost grows with the product of the two list
		// sizes.
		for (String csUnitCode : csList) {
			// Every value is followed by a comma, so codes A and B print as "A,B,".
			unitBuffercsv3.append(csUnitCode).append(",");
			if (!eeList.contains(csUnitCode)) {
				unitBuffer.append(csUnitCode).append(",");
			}
		}
		for (String eeUnitCode : eeList) {
			unitBufferEE.append(eeUnitCode).append(",");
		}
		System.out.println(new StringBuilder("CSV3\n").append(
				unitBuffercsv3.toString()).toString());
		System.out.println(new StringBuilder("EE\n").append(
				unitBufferEE.toString()).toString());
	}
}

/*
 * Clears account-number and customer statistic rows. readFileByLine fills listAccount from a text
 * file, and main then fills listCust with the CIF numbers of the customers BMMigrationTool
 * selects. One connection then deletes STT_AC_NUMBER and STD_AC_NUMBER rows for each account, and
 * STAT_MASTER and STAT_LEDGER rows for each CIF number. The two static lists carry data between
 * these steps, so readFileByLine must run first.
 */
package com.cs.transform.util.unittest;

import com.cs.core.utility.StringUtil;
import com.cs.transform.common.DataSource;
import com.cs.transform.transform.obj.bm.V3Customer;
import com.cs.transform.util.bm.BMMigrationTool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ClearBankCustTab {
	/**
	 * Trimmed account numbers in file order, with duplicates filtered on insert.
	 */
	static List<String> listAccount = new ArrayList<String>();
	static List<String> listCust = new ArrayList<String>();

	public static void readFileByLine() {
		String fileName = "C:\\Users\\Administrator\\Desktop\\account.txt";
		BufferedReader br = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(inputStream));
			// This read consumes the file's first line, so only lines from the second onward reach
			// listAccount.
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				// Empty lines are skipped, as judged by StringUtil.isNotEmpty.
				if (StringUtil.isNotEmpty(line) && !listAccount.contains(line)) {
					listAccount.add(line.trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) throws Exception {

		readFileByLine();
		new BMMigrationTool();
		List<V3Customer> listc = BMMigrationTool.getMigrateCustomer();
		for (V3Customer v3 : listc) {
			String cifNo = v3.getCustomerCIFNo();
			// These CIF numbers become the C_MAIN_REF values matched by the STAT_MASTER and
			// STAT_LEDGER deletes below.
			listCust.add(cifNo);
		}
		DataSource ds = new DataSource();
		Statement stat = null;
		Connection conn = null;
		ResultSet set = null;
		try {
			conn = ds.getEETrxMigrationConnection();
		} catch (Exception e) {
			stat.close();
			set.close();
			e.printStackTrace();
		}
		try {
			for (String cMainRef : listAccount) {
				// A new Statement is created for each account, and both DELETEs for that account
				// run on it.
				stat = conn.createStatement();
				String deleSql1 = "DELETE FROM EXIMSYS.STT_AC_NUMBER WHERE C_AC_NUMBER = '"
					+ cMainRef + "'";
				stat.executeUpdate(deleSql1);
				
				String deleSql2 = "DELETE FROM EXIMSYS.STD_AC_NUMBER WHERE C_AC_NUMBER = '"
					+ cMainRef + "'";
				stat.executeUpdate(deleSql2);
			}
			// Customer deletes start only after every account delete has run; a failure anywhere
			// ends both loops.
			for(String cifNo: listCust){
				stat = conn.createStatement();
				String deleSql1 = "DELETE FROM STAT_MASTER WHERE C_MAIN_REF = '"
					+ cifNo + "'";
				stat.executeUpdate(deleSql1);
				
				String deleSql2 = "DELETE FROM STAT_LEDGER WHERE C_MAIN_REF = '"
					+ cifNo + "'";
				stat.executeUpdate(deleSql2);
			}
		} catch (Exception e) {
			stat.close();
			conn.close();
			e.printStackTrace();
		}
	}
}

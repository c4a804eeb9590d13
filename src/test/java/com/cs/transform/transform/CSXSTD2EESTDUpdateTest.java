/*
 * Runs the STD Data Migration end to end through the main window and checks what it writes to the
 * EE transaction database. setUp writes the customer list and three Mapping/STD files, seeds
 * source rows in CUBKPME and CUBKNSF, and seeds EE rows that the run must collide with or build
 * on: one master row and the rate tables. The single test starts the run and compares the stored
 * rows with fixed strings. tearDown deletes by the STD8 key prefix, so every seeded key must keep
 * that prefix or it survives into later runs.
 */
package com.cs.transform.transform;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.core.utility.CompressUtil;
import com.cs.transform.Gui;
import com.cs.transform.TestEnv;

public class CSXSTD2EESTDUpdateTest {

	/**
	 * Database name passed to rows(); each row comes back as space-joined values ending in ";".
	 */
	private static final String EE = "EETrx_Migration_DB";
	private static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = TestEnv.workDir();
		// STD8C3 is seeded in the source tables but left out of this list, and the assertions
		// expect no master, bank or account row for it.
		write(dir, "XML/customers.txt", "CustomerId,CIFNo\nSTD8C1,STD8F1\nSTD8C2,STD8F2\n");
		// All three key fields read CUBK000001, yet STAT_MASTER expects the CIF (STD8F1) while
		// BANK_MASTER expects the raw customer id (STD8C1).
		String root = "<root CSTableName='CUBKPME' CSKeyFld='CUBK000001' CSCustFld='CUBK000001' ";
		String key = "CSTableName='CUBKPME' CSFieldName='CUBK000001' Type='1' EEDataType='VARCHAR'/>";
		write(dir, "Mapping/STD/STD8_CUST.xml", root + "EETableName='STAT_MASTER' Condition='SPECIAL_CONDITION' CSModule='CUST' EEModule='CUST'>"
				+ "<C_MAIN_REF " + key + "<C_CUST_ID " + key + "<CIF_NO " + key + "</root>");
		// The account fields name no source column. The asserted rows pair CUBK000167..171
		// positionally with CUBK000181, 187, 188, 189 and 190 (for example STD8-A1 with IDR and
		// STD8-A5 with SGD), and no row is expected for an empty, '0' or NULL account or an
		// account without a currency.
		write(dir, "Mapping/STD/STD8_ACC.xml", root + "EETableName='STT_AC_NUMBER' CSModule='CUST' EEModule='CUSTACC'"
				+ " Condition='CUBKPME.CUBK000001=CUBKNSF.CUBK000001 AND SPECIAL_CONDITION'>"
				+ "<C_AC_NUMBER Type='1' EEDataType='VARCHAR'/><C_CURRENCY Type='1' EEDataType='VARCHAR'/></root>");
		write(dir, "Mapping/STD/STD8_BANK.xml", root + "EETableName='BANK_MASTER' Condition='SPECIAL_CONDITION' CSModule='BANK' EEModule='BANK'>"
				+ "<C_MAIN_REF " + key + "</root>");
		// Per customer, the account values and currency values line up column by column: STD8C2
		// has STD8-A4 with a NULL currency, so no row is expected for it.
		sql("LIVE_Migration_DB", "INSERT INTO CUBKPME(CUBK000001, CUBK000167, CUBK000168, CUBK000169, CUBK000170, CUBK000171) VALUES"
				+ "('STD8C1','STD8-A1','STD8-A2','','0',NULL),('STD8C2',NULL,NULL,NULL,'STD8-A4','STD8-A5'),('STD8C3','STD8-A9',NULL,NULL,NULL,NULL)",
				"INSERT INTO CUBKNSF(CUBK000001, CUBK000181, CUBK000187, CUBK000188, CUBK000189, CUBK000190) VALUES"
						+ "('STD8C1','IDR','USD','EUR','JPY',NULL),('STD8C2',NULL,NULL,NULL,NULL,'SGD'),('STD8C3','IDR',NULL,NULL,NULL,NULL)");
		// The second customer's master row exists already, so its insert fails.
		sql("EETrx_Migration_DB", "INSERT INTO STAT_MASTER(C_MAIN_REF) VALUES('STD8F2')",
				"INSERT INTO STD_RATE_TABLE VALUES('STD8G','ID','U1','STD8R',1),('STD8G','ID','U1','STD8S',1)",
				"INSERT INTO STD_RATE_VALUE(C_BK_GROUP_ID, C_CNTY_CODE, C_RATE_ID, D_VAL_DATE, N_RAT_VAL1) VALUES"
						+ "('STD8G','ID','STD8R',DATE '2020-01-15',1.5),('STD8G','ID','STD8R',DATE '2020-02-10',2),"
						+ "('STD8G','ID','STD8R',DATE '2020-02-20',0),('STD8G','ID','STD8S',DATE '2020-01-15',3),('STD8G','ID','STD8S',NULL,4)",
				// Rate STD8S has rows saved by an earlier run, and a value row without a date that stops its expansion.
				"INSERT INTO STD_RATE_MAPPING(C_BK_GROUP_ID, C_CNTY_CODE, C_RATE_ID, I_RATE_NUM, C_YEARMONTH, C_REC_FLAG)"
						+ " VALUES('STD8G','ID','STD8S',1,'201912','N')");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		sql("LIVE_Migration_DB", "DELETE FROM CUBKPME WHERE CUBK000001 LIKE 'STD8%'", "DELETE FROM CUBKNSF WHERE CUBK000001 LIKE 'STD8%'");
		sql("EETrx_Migration_DB", "DELETE FROM STAT_MASTER WHERE C_MAIN_REF LIKE 'STD8%'", "DELETE FROM STAT_LEDGER WHERE C_MAIN_REF LIKE 'STD8%'",
				"DELETE FROM BANK_MASTER WHERE C_MAIN_REF LIKE 'STD8%'", "DELETE FROM BANK_LEDGER WHERE C_MAIN_REF LIKE 'STD8%'",
				"DELETE FROM EXIMSYS.STT_AC_NUMBER WHERE C_AC_NUMBER LIKE 'STD8%'", "DELETE FROM DATA_MIGRATE_DTAL WHERE CS_KEY_FLD_VALUE LIKE 'STD8%'",
				"DELETE FROM STD_RATE_TABLE WHERE C_RATE_ID LIKE 'STD8%'", "DELETE FROM STD_RATE_VALUE WHERE C_RATE_ID LIKE 'STD8%'",
				"DELETE FROM STD_RATE_MAPPING WHERE C_RATE_ID LIKE 'STD8%'");
	}

	/**
	 * Masters with their ledger rows, one account row per filled account field, a log row per
	 * record; the customer whose master row exists is logged as failed and the others still land.
	 * Then the STDClass format expands the rate values into month rows, a day taking the value of the
	 * latest value date on or before it, a zero rate that of the row before; a rate whose expansion
	 * fails keeps the rows saved before.
	 */
	@Test
	public void startMigratesCustomersAccountsAndBanks() throws Exception {
		Gui.start("STD Data Migration", "data conversion successfully end");

		// STD8F2 keeps the NULLs of its seeded row, which shows the failed insert left the
		// existing row untouched.
		assertEquals("STD8F1 STD8F1 STD8F1;STD8F2 null null;", rows(EE, "SELECT C_MAIN_REF, C_CUST_ID, CIF_NO FROM STAT_MASTER WHERE C_MAIN_REF LIKE 'STD8%' ORDER BY 1"));
		assertEquals("STD8C1;STD8C2;", rows(EE, "SELECT C_MAIN_REF FROM BANK_MASTER WHERE C_MAIN_REF LIKE 'STD8%' ORDER BY 1"));
		assertEquals("STD8-A1 IDR;STD8-A2 USD;STD8-A5 SGD;",
				rows(EE, "SELECT C_AC_NUMBER, C_CURRENCY FROM EXIMSYS.STT_AC_NUMBER WHERE C_AC_NUMBER LIKE 'STD8%' ORDER BY 1"));
		// Only STD8F1 gets a ledger row; the customer whose master insert failed gets none.
		assertEquals("STD8F1 F05030704042;", rows(EE, "SELECT C_MAIN_REF, C_FUNC_ID FROM STAT_LEDGER WHERE C_MAIN_REF LIKE 'STD8%'"));
		// rows() appends ";", so it is stripped before C_TEMP_DATA is decompressed. Whitespace
		// between tags is then collapsed so the XML can be matched as one string.
		String temp = CompressUtil.decompressString2String(rows(EE, "SELECT C_TEMP_DATA FROM STAT_LEDGER WHERE C_MAIN_REF LIKE 'STD8%'").replace(";", ""));
		assertTrue(temp, temp.replaceAll(">\\s+<", "><").contains("<root><C_MAIN_REF><![CDATA[STD8F1]]></C_MAIN_REF><C_CUST_ID><![CDATA[STD8F1]]>"
				+ "</C_CUST_ID><CIF_NO><![CDATA[STD8F1]]></CIF_NO><C_FUNC_ID><![CDATA[F05030704042]]></C_FUNC_ID></root>"));
		assertEquals("STD8C1 F05030704042;STD8C2 F05030704042;",
				rows(EE, "SELECT C_MAIN_REF, C_FUNC_ID FROM BANK_LEDGER WHERE C_MAIN_REF LIKE 'STD8%' ORDER BY 1"));
		assertTrue(CompressUtil.decompressString2String(rows(EE, "SELECT C_TEMP_DATA FROM BANK_LEDGER WHERE C_MAIN_REF='STD8C2'")
				.replace(";", "")).contains("<C_MAIN_REF><![CDATA[STD8C2]]></C_MAIN_REF>"));
		// Sorted by table and then key; account rows are keyed as number_currency, and only
		// STAT_MASTER STD8C2 carries E.
		assertEquals("BANK_MASTER STD8C1 S;BANK_MASTER STD8C2 S;STAT_MASTER STD8C1 S;STAT_MASTER STD8C2 E;"
				+ "STT_AC_NUMBER STD8-A1_IDR S;STT_AC_NUMBER STD8-A2_USD S;STT_AC_NUMBER STD8-A5_SGD S;",
				rows(EE, "SELECT EE_TABLE, CS_KEY_FLD_VALUE, C_MIGRATE_STAT FROM DATA_MIGRATE_DTAL WHERE CS_KEY_FLD_VALUE LIKE 'STD8%' ORDER BY 1, 2"));
		assertTrue(rows(EE, "SELECT MIGRATE_DETAIL FROM DATA_MIGRATE_DTAL WHERE CS_KEY_FLD_VALUE='STD8C2' AND C_MIGRATE_STAT='E'")
				.contains("STD8F2"));
		// STD8R trace. January starts before the first value date (Jan 15) yet reads 1.5 on day 1.
		// In February, days 1 and 9 keep 1.5, days 10 and 20 take 2.0 from Feb 10 because the zero
		// of Feb 20 falls back to it, and day 31 stays 2.0.
		assertEquals("202001 1.5 1.5 1.5 1.5 1.5;202002 1.5 1.5 2.0 2.0 2.0;",
				rows(EE, "SELECT C_YEARMONTH, N_RATE_DAY1, N_RATE_DAY9, N_RATE_DAY10, N_RATE_DAY20, N_RATE_DAY31 FROM STD_RATE_MAPPING"
						+ " WHERE C_RATE_ID='STD8R' AND I_RATE_NUM=1 AND C_REC_FLAG='N' ORDER BY 1"));
		// Only the total count of STD8R rows is fixed here, not how they split.
		assertEquals("16;", rows(EE, "SELECT COUNT(*) FROM STD_RATE_MAPPING WHERE C_RATE_ID='STD8R'"));
		// STD8S still has exactly its one seeded 201912 row; the NULL-dated value row stops its
		// expansion before anything is replaced.
		assertEquals("201912 N;", rows(EE, "SELECT C_YEARMONTH, C_REC_FLAG FROM STD_RATE_MAPPING WHERE C_RATE_ID='STD8S'"));
	}
}

/*
 * Builds a complete EE Data Migration input: balance columns per module, the customer CIF list, an
 * interpreter, one event mapping and the per-table field mapping files made with EeFiles.mapping
 * and field. It also creates a source table in LIVE_Migration_DB and an existing LC in
 * EETrx_Migration_DB. It runs the job through Gui.start, then queries the target tables and
 * DATA_MIGRATE_DTAL, decompressing stored temp data with CompressUtil to look inside. cleanUp
 * drops both test tables and removes every T7J row.
 */
package com.cs.transform.transform;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static com.cs.transform.transform.EeFiles.field;
import static com.cs.transform.transform.EeFiles.mapping;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import com.cs.core.utility.CompressUtil;
import com.cs.transform.Gui;
import com.cs.transform.TestEnv;

/**
 * EE Data Migration as the user starts it: UpdateFrame("EE Data Migration"), Start. One IPLC event
 * (CS module IMNE) of two source rows on an LC already in IPLC_MASTER and IPLC_LEDGER goes to a
 * table of its own, EXIMSYS.CFNC_MAIN, CFNC_TEMP, IPLC_LEDGER and two CPYT_TERMS sequences; the
 * first row is a finance row that goes on through the eloan takedown, the second has a date the
 * finance mapping can't convert.
 */
public class CSX2EEUpdateTest {

	private static final String LIVE = "LIVE_Migration_DB", EE = "EETrx_Migration_DB";

	@Test
	public void startMigratesTheEventWithLogRowsAndTheEloanStep() throws Exception {
		File dir = TestEnv.workDir();
		// Module IMNE takes amount and currency from AMT and CCY, the same columns CSTrxAmtFld and
		// CSTrxCCYFld name in every mapping root.
		write(dir, "XML/trxbalance.txt", "module,amountColumn,ccyColumn\nIMNE,AMT,CCY\n");
		// C7J becomes CIF7J in APPL_ID and in EE_CUST_VAL of the result rows.
		write(dir, "XML/customers.txt", "CustomerId,CIFNo\nC7J,CIF7J\n");
		// Source value 1 of LC_TYPE maps to Sight.
		write(dir, "XML/mappings.xml", "<Mappings><T7J_IPLC_LC_TYPE Type=\"1\"><Mapping CSX=\"1\" EE=\"Sight\"/>"
				+ "</T7J_IPLC_LC_TYPE></Mappings>");
		// Both source rows pass Query and CSCond; the two CPYT_TERMS entries differ only by
		// CPYT_I_SEQUENCE, matched by the _seq1 and _seq2 mapping files.
		write(dir, "EventMapping/T7J.xml", "<root><IPLC CSTable=\"T7J_IMNE\" CSModule=\"IMNE\" EEModule=\"IPLC\""
				+ " Query=\"C_SYS_PMEH='M'\" CSKeyFld=\"IMNE000001\" CSCustFld=\"CUST\"><Settle CSCond=\"C_SYS_FUNC='F7J'\""
				+ " EEFuncDesc=\"settle\" EEFuncName=\"IPLC_AUTO_STL\" EventName=\"Settlement\" EventId=\"event7j\">"
				+ "<T TABLEName=\"T7J_IPLC\"/><T TABLEName=\"CFNC_MAIN\"/><T TABLEName=\"CFNC_TEMP\"/><T TABLEName=\"IPLC_LEDGER\"/>"
				+ "<T TABLEName=\"CPYT_TERMS\" CPYT_I_SEQUENCE=\"1\"/><T TABLEName=\"CPYT_TERMS\" CPYT_I_SEQUENCE=\"2\"/>"
				+ "</Settle></IPLC></root>");
		// Root attributes shared by every mapping file; EETableName is left open for each call to
		// close.
		String root = "CSTableName=\"T7J_IMNE\" CSKeyFld=\"IMNE000001\" CSModule=\"IMNE\" EEModule=\"IPLC\""
				+ " FuncShortNM=\"IPLC_AUTO_STL\" EventID=\"event7j\" EventName=\"Settlement\" CSCustFld=\"CUST\""
				+ " EEFuncDesc=\"settle\" CSTrxAmtFld=\"AMT\" CSTrxCCYFld=\"CCY\" EETableName=";
		// add joins IMNE000001, the constant / and CCY, giving T7J-1/USD in REMARK.
		String method = "<Method Name=\"add\"><Para1 Type=\"1\" CSFieldName=\"IMNE000001\"/><Para2 Type=\"2\" Value=\"/\"/>"
				+ "<Para3 Type=\"1\" CSFieldName=\"CCY\"/></Method>";
		// field takes the target column, kind, source, SQL type and interpreter; kind 1 reads a
		// source column, 2 is a constant such as BM, and 3 is a method.
		write(dir, "Mapping/EE/IPLC/T7J_IPLC_event7j.xml", mapping(root + "\"T7J_IPLC\" Sequence=\"0\"",
				field("C_MAIN_REF", 1, "IMNE000002", "VARCHAR", ""), field("LC_TYPE", 1, "TP", "VARCHAR", "T7J_IPLC_LC_TYPE"),
				field("C_BK_GROUP_ID", 2, "BM", "VARCHAR", ""), field("REMARK", 3, method, "VARCHAR", ""),
				field("APPL_ID", 1, "CUST", "VARCHAR", ""), field("NAME1", 3, "<Method Name=\"subString\"><Para1 Type=\"1\""
						+ " CSFieldName=\"CUST\" Value=\"3*2*1\"/></Method>", "VARCHAR", "")));
		// D1 and D2 are text converted to DATE; the second row's D1 is in another format, which
		// fails that row. The test reads back the stored CFNC_C_REF and finds the CFNC_TEMP and
		// CPYT_TERMS rows by it.
		write(dir, "Mapping/EE/IPLC/CFNC_MAIN_event7j.xml", mapping(root + "\"EXIMSYS.CFNC_MAIN\" Sequence=\"0\"",
				field("CFNC_C_REF", 2, "-", "VARCHAR", ""), field("CFNC_C_RELT_REF", 1, "IMNE000001", "VARCHAR", ""),
				field("CFNC_C_UNIT_CODE", 1, "IMNE000595", "VARCHAR", ""), field("CFNC_C_CCY", 1, "CCY", "VARCHAR", ""),
				field("CFNC_N_AMT_LCCCY", 1, "AMT", "DECIMAL", ""), field("CFNC_D_DT", 1, "D1", "DATE", ""),
				field("CFNC_D_DUE_DT", 1, "D2", "DATE", ""), field("CFNC_N_RT_AFTER_DISC", 2, "5.5", "DECIMAL", ""),
				field("CFNC_C_INT_MTHD", 2, "ACC", "VARCHAR", ""), field("CFNC_C_ORIGIN_MAIN_REF", 1, "NUL", "VARCHAR", "")));
		// The temp data template has an element filled from NUL, which is NULL in both rows.
		write(dir, "Tempdata/CFNC_TEMP.xml", "<root><FincEstablishApprove><CFNC_C_ORIGIN_MAIN_REF/></FincEstablishApprove></root>");
		write(dir, "Mapping/EE/IPLC/CFNC_TEMP_event7j.xml", mapping(root + "\"EXIMSYS.CFNC_TEMP\" Sequence=\"0\"",
				field("CFNC_C_REF", 2, "-", "VARCHAR", "")));
		write(dir, "Mapping/EE/IPLC/IPLC_LEDGER_event7j.xml", mapping(root + "\"IPLC_LEDGER\" Sequence=\"0\"",
				field("C_MAIN_REF", 1, "IMNE000002", "VARCHAR", ""), field("I_EVENT_TIMES", 2, "1", "INTEGER", ""),
				field("C_UNIT_CODE", 1, "IMNE000595", "VARCHAR", "")));
		for (String seq : new String[] { "1", "2" }) {
			write(dir, "Mapping/EE/IPLC/CPYT_TERMS_event7j_seq" + seq + ".xml", mapping(root + "\"EXIMSYS.CPYT_TERMS\""
					+ " Sequence=\"" + seq + "\"", field("CPYT_C_REF", 2, "-", "VARCHAR", ""),
					field("CPYT_I_SEQUENCE", 2, seq, "INTEGER", "")));
		}
		// Two rows on the same LC T7J-LC differ in key, amount and the format of D1.
		sql(LIVE, "CREATE TABLE T7J_IMNE (IMNE000001 VARCHAR(20), IMNE000002 VARCHAR(20), IMNE000595 VARCHAR(10),"
				+ " CUST VARCHAR(20), AMT DECIMAL(18,2), CCY VARCHAR(3), TP VARCHAR(2), D1 VARCHAR(20), D2 VARCHAR(20),"
				+ " C_SYS_EVNT VARCHAR(10), C_SYS_FUNC VARCHAR(20), C_SYS_PMEH VARCHAR(1), NUL VARCHAR(1))",
				"INSERT INTO T7J_IMNE VALUES ('T7J-1','T7J-LC','77106','C7J',1500,'USD','1','2024-01-15','2024-07-15','1','F7J',"
						+ "'M',NULL), ('T7J-2','T7J-LC','77106','C7J',200,'USD','1','15/01/2024','2024-07-15','1','F7J','M',NULL)");
		// The LC starts at event 1 in master and ledger; the posting row is the one the eloan step
		// later flags.
		sql(EE, "CREATE TABLE T7J_IPLC (C_MAIN_REF VARCHAR(20), LC_TYPE VARCHAR(20), C_BK_GROUP_ID VARCHAR(5),"
				+ " REMARK VARCHAR(64), APPL_ID VARCHAR(20), NAME1 VARCHAR(20))",
				"INSERT INTO IPLC_MASTER (C_MAIN_REF, I_EVENT_TIMES, C_UNIT_CODE) VALUES ('T7J-LC', 1, '77106')",
				"INSERT INTO IPLC_LEDGER (C_MAIN_REF, I_EVENT_TIMES, C_UNIT_CODE) VALUES ('T7J-LC', 1, '77106')",
				"INSERT INTO IAAC_ACCPOSTINGLAY (IA_C_REF_NO, IA_C_MODU_NAME, C_UNIT_CODE) VALUES ('T7J-101','IPLC','77106')");

		Gui.start("EE Data Migration", "data conversion successfully end");

		// The good row with its interpreter, default, method and customer (CIF) values, and a text
		// of exactly the subString chunk length whole; the bad row's first insert is rolled back
		// with the rest of that row.
		assertEquals("T7J-LC Sight BM T7J-1/USD CIF7J C7J;", rows(EE, "SELECT * FROM T7J_IPLC"));
		assertEquals("T7J-101 USD 1500 2024-01-15 00:00:00 2024-07-15 00:00:00 ACC;", rows(EE, "SELECT"
				+ " CFNC_C_RELT_REF, CFNC_C_CCY, CFNC_N_AMT_LCCCY, CFNC_D_DT, CFNC_D_DUE_DT, CFNC_C_INT_MTHD"
				+ " FROM EXIMSYS.CFNC_MAIN WHERE CFNC_C_RELT_REF LIKE 'T7J%'"));
		// One result row per target table per source row, S or F; only CFNC_MAIN carries the eloan
		// amount and In Arrears, and the failed row has only its T7J_IPLC row.
		assertEquals("EXIMSYS.CFNC_MAIN T7J-1 null 0 null 1500 USD S 1500 In Arrears;"
				+ "EXIMSYS.CFNC_TEMP T7J-1 null 0 null 1500 USD S null null;"
				+ "EXIMSYS.CPYT_TERMS T7J-1 null 1 null 1500 USD S null null;"
				+ "EXIMSYS.CPYT_TERMS T7J-1 null 2 null 1500 USD S null null;"
				+ "IPLC_LEDGER T7J-1 T7J-LC 0 null 1500 USD S null null;T7J_IPLC T7J-1 T7J-LC 0 CIF7J 1500 USD S null null;"
				+ "T7J_IPLC T7J-2 T7J-LC 0 CIF7J 200 USD F null null;", rows(EE, "SELECT EE_TABLE, CS_KEY_FLD_VALUE,"
						+ " EE_KEY_FLD_VALUE, I_SEQUENCE, EE_CUST_VAL, MIGRATE_TRX_AMT, MIGRATE_TRX_CCY, C_MIGRATE_STAT,"
						+ " MIGRATE_ELOAN_AMT, MIGRATE_INT_PAYABLE FROM DATA_MIGRATE_DTAL WHERE CS_TABLE='T7J_IMNE'"
						+ " AND EE_TABLE<>'IAAC_ACCMASTERLAY' ORDER BY CS_KEY_FLD_VALUE, EE_TABLE, I_SEQUENCE"));
		// The failure detail names the failed key in brackets.
		assertTrue(rows(EE, "SELECT MIGRATE_DETAIL FROM DATA_MIGRATE_DTAL WHERE CS_TABLE='T7J_IMNE'"
				+ " AND C_MIGRATE_STAT='F'").contains("[T7J-2]"));

		// The master, the ledger's compressed temp data, the finance temp data and payment terms.
		assertEquals("2 77108 IPLC_AUTO_STL IPLC_AUTO_SETTLE_DM;", rows(EE, "SELECT I_EVENT_TIMES,"
				+ " C_UNIT_CODE, C_FUNC_SHORT_NAME, CURRNT_STATUS FROM IPLC_MASTER WHERE C_MAIN_REF='T7J-LC'"));
		// The migration adds event 2 under unit code 77108 in both master and ledger.
		String ledger = rows(EE, "SELECT C_TEMP_DATA FROM IPLC_LEDGER WHERE C_MAIN_REF='T7J-LC' AND I_EVENT_TIMES=2"
				+ " AND C_UNIT_CODE='77108'").replace(";", "");
		// The ledger's temp data is compressed twice, so it is decompressed twice; the inner
		// document carries another XML form as escaped text.
		ledger = CompressUtil.decompressString2String(CompressUtil.decompressString2String(ledger));
		assertTrue(ledger, ledger.contains("<FinanceEstablishment") && ledger.contains("&lt;ChargeForm/&gt;")
				&& ledger.contains("<APPL_ID>CIF7J</APPL_ID>"));
		String ref = rows(EE, "SELECT CFNC_C_REF FROM EXIMSYS.CFNC_MAIN WHERE CFNC_C_RELT_REF='T7J-101'").replace(";", "");
		String temp = rows(EE, "SELECT CFNC_C_TEMP_DATA FROM EXIMSYS.CFNC_TEMP WHERE CFNC_C_REF='" + ref + "'").replace(";", "");
		// CFNC_TEMP data is compressed once.
		temp = CompressUtil.decompressString2String(temp);
		// A NULL source value is empty in the finance temp data, not the text "null".
		assertTrue(temp, temp.contains("<FincEstablishApprove") && temp.contains("<CFNC_C_ORIGIN_MAIN_REF")
				&& !temp.contains("null"));
		// Both payment term sequences are stored under the finance ref.
		assertEquals("1;2;", rows(EE, "SELECT CPYT_I_SEQUENCE FROM EXIMSYS.CPYT_TERMS"
				+ " WHERE CPYT_C_REF='" + ref + "' ORDER BY 1"));

		// The eloan takedown of the finance row and its posting flag.
		assertEquals("T7J-101 IPLC S 1500 2024-01-15 00:00:00 2024-07-15 00:00:00;", rows(EE, "SELECT"
				+ " EE_KEY_FLD_VALUE, EE_MOUDLE, C_MIGRATE_STAT, MIGRATE_ELOAN_AMT, MIGRATE_ELOAN_START_DT,"
				+ " MIGRATE_ELOAN_END_DT FROM DATA_MIGRATE_DTAL WHERE CS_TABLE='T7J_IMNE' AND EE_TABLE='IAAC_ACCMASTERLAY'"));
		// The eloan step sets the posting flag to A on the seeded posting row.
		assertEquals("A;", rows(EE, "SELECT IA_C_POST_ARD_FLG FROM IAAC_ACCPOSTINGLAY WHERE IA_C_REF_NO='T7J-101'"));
	}

	@After
	public void cleanUp() throws Exception {
		sql(LIVE, "DROP TABLE IF EXISTS T7J_IMNE");
		// CFNC_TEMP and CPYT_TERMS rows are deleted before CFNC_MAIN because their refs are found
		// through it.
		sql(EE, "DROP TABLE IF EXISTS T7J_IPLC", "DELETE FROM DATA_MIGRATE_DTAL WHERE CS_TABLE='T7J_IMNE'",
				"DELETE FROM EXIMSYS.CFNC_TEMP WHERE CFNC_C_REF IN (SELECT CFNC_C_REF FROM EXIMSYS.CFNC_MAIN"
						+ " WHERE CFNC_C_RELT_REF LIKE 'T7J%')",
				"DELETE FROM EXIMSYS.CPYT_TERMS WHERE CPYT_C_REF IN (SELECT CFNC_C_REF FROM EXIMSYS.CFNC_MAIN"
						+ " WHERE CFNC_C_RELT_REF LIKE 'T7J%')",
				"DELETE FROM EXIMSYS.CFNC_MAIN WHERE CFNC_C_RELT_REF LIKE 'T7J%'", "DELETE FROM IPLC_MASTER WHERE C_MAIN_REF LIKE 'T7J%'",
				"DELETE FROM IPLC_LEDGER WHERE C_MAIN_REF LIKE 'T7J%'", "DELETE FROM IAAC_ACCPOSTINGLAY WHERE IA_C_REF_NO LIKE 'T7J%'");
	}
}

/*
 * Runs the util/unittest tools end to end and checks what they leave behind: rows in the
 * databases, XML files under the work directory, or what they print. Each test first seeds its
 * input: rows through sql, sheets through xls, text files through write. It then runs a tool in
 * one of three ways: through its main in this JVM, through out to capture its standard output, or
 * through java in a child JVM started in dir. Finally it reads the result back with rows, element
 * or customers. Rows added to the shared databases carry keys starting with U12, or the key a tool
 * is expected to read, and finally blocks delete them so later tests find the tables as before.
 * setUp must run first, since it sets dir and writes the customer list whose CIF numbers later
 * tests expect.
 */
package com.cs.transform.util.unittest;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static com.cs.transform.util.StandaloneToolsTest.h2;
import static com.cs.transform.util.StandaloneToolsTest.java;
import static com.cs.transform.util.StandaloneToolsTest.out;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.cs.core.utility.CompressUtil;
import com.cs.transform.TestEnv;
import com.cs.transform.common.Utilities;

/**
 * The tools of util/unittest, each run through its main as its user starts it: those on
 * XML/datasource.xml against the in-memory databases of TestEnv, those that read a Windows-style file
 * name (a plain relative name here) in a JVM of their own started in the working directory, and the
 * AS400 tools against H2 databases that their system properties name.
 */
public class UnittestToolsTest {

	/**
	 * Data-source names given to sql and rows; those helpers also take a JDBC URL in their place,
	 * as the H2 tests below do with rows(url, ...).
	 */
	private static final String EE = "EETrx_Migration_DB", SYS = "EESys_Migration_DB", LIVE = "LIVE_Migration_DB";
	/**
	 * Prefix of the file names the file-reading tools open; the tests write inputs under dir with
	 * this prefix so each tool finds them when java starts it with dir as its working directory.
	 */
	private static final String DESKTOP = "C:\\Users\\Administrator\\Desktop\\";
	private File dir;

	@Before
	public void setUp() throws Exception {
		// Inputs, outputs and child JVMs of a test all share this directory.
		dir = TestEnv.workDir();
		// CUST02 maps to CIF02 here but to CIF99 in the CUBKPME rows of the AS400 test, which is
		// the mismatch CheckCustomerList is expected to print. CIF01 and CIF02 are also the STAT
		// keys that ClearBankCustTab is expected to delete.
		write(dir, "XML/customers.txt", "CustomerId,CIFNo\nCUST01,CIF01\nCUST02,CIF02\n");
	}

	/**
	 * Writes a one-sheet .xls whose row r, column c holds rows[r][c] as a text cell; missing
	 * parent folders are made first, as for SourceExcel/.
	 */
	private void xls(String name, String[]... rows) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet sheet = wb.createSheet("Sheet1", 0);
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				sheet.addCell(new Label(c, r, rows[r][c]));
			}
		}
		wb.write();
		wb.close();
	}

	/**
	 * Builds a 17-column row of empty strings, then fills it from (column index, text) pairs. For
	 * example, cells("2", "U12FLD", "6", "Ref no") sets column 2 to U12FLD and column 6 to Ref no.
	 * An odd number of arguments, or an index of 17 or more, throws.
	 */
	private static String[] cells(String... filled) {
		String[] row = new String[17];
		java.util.Arrays.fill(row, "");
		for (int i = 0; i < filled.length; i += 2) {
			row[Integer.parseInt(filled[i])] = filled[i + 1];
		}
		return row;
	}

	/**
	 * First element with that tag anywhere in the file, or null when the tag is absent, which the
	 * callers then fail on.
	 */
	private Element element(String file, String tag) throws Exception {
		Document doc = Utilities.xmlFileToDom(new File(dir, file));
		return (Element) doc.getElementsByTagName(tag).item(0);
	}

	/** The ledger rename and the posting clean-up work on the BMTR records flagged DM_FLG='Y' only. */
	@Test
	public void bmtrToolsRenameTheLedgerAndClearPostingsOfMigratedRecords() throws Exception {
		// The ledger text is compressed twice, so the tool must undo both layers before renaming
		// the element and redo them afterwards; the assertion below decompresses twice for the
		// same reason.
		String data = CompressUtil.compress(CompressUtil.compress("<domData><FincEstablishApprove/></domData>"));
		sql(EE, "INSERT INTO BMTR_MASTER VALUES ('U12DM','Y'), ('U12NO','N')",
				"INSERT INTO BMTR_LEDGER (C_MAIN_REF, C_TEMP_DATA) VALUES ('U12DM','" + data + "'), ('U12NO','" + data + "')",
				"INSERT INTO IAAC_ACCPOSTINGLAY (IA_C_REF_NO) VALUES ('U12DM'), ('U12NO')");
		try {
			ChangeDoNameInLedger.main(null);
			// rows ends every row's value with ";", so it is stripped here before decompressing.
			String ledger = rows(EE, "SELECT C_TEMP_DATA FROM BMTR_LEDGER WHERE C_MAIN_REF='U12DM'").replace(";", "");
			assertEquals("<domData><FinanceEstablishment/></domData>",
					CompressUtil.decompressString2String(CompressUtil.decompressString2String(ledger)));
			// The DM_FLG='N' record must come back unchanged, character for character, including
			// its ";" terminator.
			assertEquals(data + ";", rows(EE, "SELECT C_TEMP_DATA FROM BMTR_LEDGER WHERE C_MAIN_REF='U12NO'"));
			// Runs after the rename on the same rows; only the U12DM posting may go, so U12NO is
			// all that should remain.
			ClearBMTRRecords.main(null);
			assertEquals("U12NO;", rows(EE, "SELECT IA_C_REF_NO FROM IAAC_ACCPOSTINGLAY WHERE IA_C_REF_NO LIKE 'U12%'"));
		} finally {
			// Deletes by the U12 prefix, which covers every row this test added, even when an
			// assertion failed.
			sql(EE, "DELETE FROM BMTR_MASTER WHERE C_MAIN_REF LIKE 'U12%'",
					"DELETE FROM BMTR_LEDGER WHERE C_MAIN_REF LIKE 'U12%'",
					"DELETE FROM IAAC_ACCPOSTINGLAY WHERE IA_C_REF_NO LIKE 'U12%'");
		}
	}

	/** Prints the units of the CS side and of EE; the program's other read-only checks print their rows. */
	@Test
	public void readingToolsPrintWhatTheyRead() throws Exception {
		sql(LIVE, "INSERT INTO ECTV_DATA_BMIS (BMIS000543) VALUES ('U12CS')");
		sql(SYS, "INSERT INTO TRX_SOD_EOD VALUES ('U12EE')",
				"INSERT INTO LMTS_ACNT VALUES ('U12ID', 'U12OFFI', 'A', 'M', 'F')");
		sql(EE, "INSERT INTO EPLC_LEDGER (C_MAIN_REF, C_TEMP_DATA) VALUES ('EP01043BEDV', '<U12/>')");
		try {
			String out = out(() -> CheckBusinessCode.main(null));
			// (?s) lets .* cross line breaks. The output must hold a CSV3 line followed later by a
			// line starting "U12CS,", then an EE line followed later by a line starting "U12EE,".
			assertTrue(out, out.matches("(?s).*CSV3\n.*U12CS,.*\nEE\n.*U12EE,.*"));
			out = out(() -> TestAcc.main(null));
			assertTrue(out, out.contains("LM_ACNT_ID=U12ID") && out.contains("LM_ACNT_OFFI=U12OFFI"));
			// The EPLC_LEDGER row is stored under EP01043BEDV, the reference this test expects
			// GetClobField to print; its CLOB text must be the last line of the output.
			assertTrue(out(() -> GetClobField.main(null)).endsWith("\n<U12/>\n"));
		} finally {
			sql(LIVE, "DELETE FROM ECTV_DATA_BMIS WHERE BMIS000543='U12CS'");
			sql(SYS, "DELETE FROM TRX_SOD_EOD WHERE C_UNIT_CODE='U12EE'", "DELETE FROM LMTS_ACNT WHERE LM_ACNT_ID='U12ID'");
			sql(EE, "DELETE FROM EPLC_LEDGER WHERE C_MAIN_REF='EP01043BEDV'");
		}
	}

	/** TestInsert writes its fixed IPLC_MASTER row; GetTableColumn makes the mapping template from the catalog. */
	@Test
	public void iplcMasterToolsInsertAndDescribeTheTable() throws Exception {
		try {
			TestInsert.main(null);
			// Unit code and expiry are joined into one value so a single assertion checks both
			// columns of the inserted row.
			assertEquals("3322/2015-04-30;", rows(EE,
					"SELECT C_UNIT_CODE||'/'||TO_CHAR(EXPIRY_DT,'YYYY-MM-DD') FROM IPLC_MASTER WHERE C_MAIN_REF='123321'"));
		} finally {
			sql(EE, "DELETE FROM IPLC_MASTER WHERE C_MAIN_REF='123321'");
		}
		// Runs after the row is deleted; the mapping template comes from the table's column
		// definitions, not its data.
		GetTableColumn.main(null);
		Element col = element("Mapping/IPLC_MASTER.xml", "C_MAIN_REF");
		// The three attributes are joined so one assertion checks the type, the length and Type of
		// the C_MAIN_REF column.
		assertEquals("VARCHAR/64/2", col.getAttribute("EEDataType") + "/" + col.getAttribute("EELength") + "/"
				+ col.getAttribute("Type"));
	}

	/** GetCIFNo2 looks up its fixed customers and numbers repeated CIF numbers; GetCIFNo takes all of them (DB2). */
	@Test
	public void cifNoToolsWriteCustXml() throws Exception {
		// Two identical rows give one CIF number twice. The second occurrence is written as
		// U12CIF+0, so the expected file is "U12CIF AANG;U12CIF+0 AANG;".
		sql(LIVE, "INSERT INTO CUBKPME (CUBK000001, CUBK000336, C_SYS_PMEH) VALUES ('AANG','U12CIF','M'), ('AANG','U12CIF','M')");
		try {
			GetCIFNo2.main(null);
		} finally {
			sql(LIVE, "DELETE FROM CUBKPME WHERE CUBK000336='U12CIF'");
		}
		assertEquals("U12CIF AANG;U12CIF+0 AANG;", customers("XML/cust.xml"));

		// Its query compares with '', which only DB2 (the source it was written for) keeps apart from NULL.
		String url = h2(dir, "cs", "DB2", "INSERT INTO CUBKPME (CUBK000001, CUBK000002, CUBK000003, CUBK000336, C_SYS_PMEH) "
				+ "VALUES ('C1','2','1','CIF7','M'), ('C2','2','1','CIF7','M'), ('C3','2','1','','M'), ('C4','1','1','CIF8','M')");
		// This datasource.xml points LIVE_Migration_DB at the H2 database just made, for the child
		// JVM started in dir.
		write(dir, "XML/datasource.xml", "<DataSources><LIVE_Migration_DB Driver=\"org.h2.Driver\" Url=\"" + url
				+ "\" UserName=\"\" Password=\"\"/></DataSources>");
		java(dir, GetCIFNo.class.getName());
		String cust = customers("XML/cust.xml");
		// Which of C1 and C2 comes first is not fixed, hence the C[12] pattern.
		assertTrue(cust, cust.matches("CIF7 C[12];CIF7\\+0 C[12];"));
	}

	/**
	 * Lists each customer element as "CIF_NO text;" in document order, so the whole file can be
	 * compared as one string.
	 */
	private String customers(String file) throws Exception {
		Document doc = Utilities.xmlFileToDom(new File(dir, file));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < doc.getElementsByTagName("customer").getLength(); i++) {
			Element e = (Element) doc.getElementsByTagName("customer").item(i);
			sb.append(e.getAttribute("CIF_NO")).append(' ').append(e.getTextContent()).append(';');
		}
		return sb.toString();
	}

	/** The accounts of account.txt and the migrated customers' STAT records go; an account list may be empty. */
	@Test
	public void clearBankCustTabDeletesListedAccountsAndCustomers() throws Exception {
		// An Oracle-mode H2 database holding both schemas; AC1 is in both account tables, and AC2
		// only in STT_AC_NUMBER.
		String url = h2(dir, "ee", "Oracle", "INSERT INTO EXIMSYS.STT_AC_NUMBER VALUES ('AC1','USD'), ('AC2','USD')",
				"INSERT INTO EXIMSYS.STD_AC_NUMBER VALUES ('AC1','IDR')",
				"INSERT INTO EXIMTRX.STAT_MASTER (C_MAIN_REF) VALUES ('CIF01'), ('CIF09')",
				"INSERT INTO EXIMTRX.STAT_LEDGER (C_MAIN_REF) VALUES ('CIF02')");
		// SCHEMA=EXIMTRX makes that schema the default, so table names the tool leaves unqualified
		// resolve in it.
		write(dir, "XML/datasource.xml", "<DataSources><EETrx_Migration_DB Driver=\"org.h2.Driver\" Url=\"" + url
				+ ";SCHEMA=EXIMTRX\" UserName=\"\" Password=\"\"/></DataSources>");
		// A header line with no accounts: this first run removes the STAT rows of CIF01 and CIF02
		// from customers.txt, keeps CIF09, and leaves both STT accounts, giving the counts 0 and
		// 2.
		write(dir, DESKTOP + "account.txt", "Account\n");
		java(dir, ClearBankCustTab.class.getName());
		assertEquals("CIF09;", rows(url, "SELECT C_MAIN_REF FROM EXIMTRX.STAT_MASTER"));
		assertEquals("0;2;", rows(url, "SELECT COUNT(*) FROM EXIMTRX.STAT_LEDGER UNION ALL SELECT COUNT(*) FROM EXIMSYS.STT_AC_NUMBER"));
		// The second run lists AC1, which must go from both account tables while AC2 stays.
		write(dir, DESKTOP + "account.txt", "Account\nAC1\n");
		java(dir, ClearBankCustTab.class.getName());
		assertEquals("AC2;", rows(url, "SELECT C_AC_NUMBER FROM EXIMSYS.STT_AC_NUMBER"));
		assertEquals("0;", rows(url, "SELECT COUNT(*) FROM EXIMSYS.STD_AC_NUMBER"));
	}

	/** The sheet's rows go into FIELD_DESC. */
	@Test
	public void generateFieldDesc4CSLoadsEclblaut() throws Exception {
		// The first row is the header. In the data row, column 1 (IMNE) ends up in C_MODULE,
		// column 6 (Ref no) in C_FLD_DESC and column 16 (P) in B_PARENT_ID; column 0 is not
		// checked.
		xls("SourceExcel/eclblaut.xls", cells("2", "C_FLD_NAME"), cells("0", "BR", "1", "IMNE", "2", "U12FLD", "6", "Ref no", "16", "P"));
		try {
			GenerateFieldDesc4CS.main(null);
			assertEquals("IMNE/Ref no/P;", rows(LIVE, "SELECT C_MODULE||'/'||C_FLD_DESC||'/'||B_PARENT_ID FROM FIELD_DESC WHERE C_FLD_NAME='U12FLD'"));
		} finally {
			sql(LIVE, "DELETE FROM FIELD_DESC WHERE C_FLD_NAME='U12FLD'");
		}
	}

	/** Each row of "DM Field Mapping.xls" becomes a field of ResultXml/Test.xml, a rule "S" a subString method. */
	@Test
	public void processInterpreterWritesTestXml() throws Exception {
		// In the data rows, column 2 names the EE field, column 4 gives its type and column 9 the
		// CS field. Column 15 holds the rule and column 16 its parameters.
		xls("SourceExcel/DM Field Mapping.xls", cells("2", "EE Field"), cells("2", "LC_NO", "4", "VARCHAR", "9", "IMNE000001"),
				cells("2", "LC_BR", "9", "IMNE000001", "15", "S", "16", "0,4"));
		// Made before the run so the tool has the folder to write Test.xml into.
		new File(dir, "ResultXml").mkdir();
		ProcessInterpreter.main(null);
		assertEquals("IMNE000001/VARCHAR/1", element("ResultXml/Test.xml", "LC_NO").getAttribute("CSFieldName") + "/"
				+ element("ResultXml/Test.xml", "LC_NO").getAttribute("EEDataType") + "/" + element("ResultXml/Test.xml", "LC_NO").getAttribute("Type"));
		// The method element repeats the field's tag inside the field element. The 4 of the rule's
		// "0,4" parameters is expected as Para3's Value.
		Element method = (Element) element("ResultXml/Test.xml", "LC_BR").getElementsByTagName("LC_BR").item(0);
		assertEquals("subString/4", method.getAttribute("Name") + "/"
				+ ((Element) method.getElementsByTagName("Para3").item(0)).getAttribute("Value"));
	}

	/** The tools that read the files their code names, in the directory they are started in. */
	@Test
	public void fileToolsReadTheFilesTheirCodeNames() throws Exception {
		// Two empty rows come before the data. Only F01 is expected to be printed ahead of the
		// first empty line, not F02 (module ZZZZ) or F03 (column 3 M).
		xls(DESKTOP + "test.xls", cells(), cells(), cells("1", "IMNE", "2", "F01", "3", "F", "4", "Issue"),
				cells("1", "ZZZZ", "2", "F02", "3", "F", "4", "Other"), cells("1", "EXNE", "2", "F03", "3", "M", "4", "Menu"));
		assertTrue(java(dir, GenerateCSV3FuncID.class.getName()).startsWith("F01,Issue\n\n"));

		write(dir, "XML/cust.xml", "<root><customer CIF_NO=\"C1\">CUST01</customer><customer CIF_NO=\"C2\">CUST02</customer></root>");
		// test.txt lists CUST02 only, so cust2.xml is expected to keep only the C2 customer of
		// cust.xml.
		write(dir, DESKTOP + "test.txt", "CUST02\n");
		java(dir, GenerateCustInfo.class.getName());
		assertEquals("C2 CUST02;", customers("XML/cust2.xml"));

		// The expected output is the EventId line, then a SELECT on CSTable whose WHERE clause
		// joins Query and CSCond with AND.
		write(dir, DESKTOP + "bak\\PEFM.xml", "<PEFM><M CSTable=\"ECTV_PEFM\" Query=\"C_SYS_PMEH='M'\">"
				+ "<E EventId=\"PEFM01\" CSCond=\"C_SYS_EVNT='A'\"/></M></PEFM>");
		assertTrue(java(dir, GenerateSqlFromEventMapping.class.getName())
				.contains("PEFM01\nSELECT * FROM ECTV_PEFM WHERE C_SYS_PMEH='M' AND C_SYS_EVNT='A'\n"));

		// Test is expected to print the ids of cl_cust.csv that also appear in cubk000001.csv, in
		// cl_cust order: C3 and A1, but not X9.
		write(dir, DESKTOP + "cubk000001.csv", "A1\nB2\nC3\n");
		write(dir, DESKTOP + "cl_cust.csv", "C3\nX9\nA1\n");
		// The class is named by string because Test in this file means the imported JUnit
		// annotation.
		assertTrue(java(dir, "com.cs.transform.util.unittest.Test").endsWith("C3\nA1\n\n"));
	}

	/** Each AS400 URL is a setting; pointed at H2, the tools read (and HK updates) their tables there. */
	@Test
	public void as400ToolsUseTheDatabasesTheirSettingsName() throws Exception {
		String live = "jdbc:h2:mem:u12live;DB_CLOSE_DELAY=-1;MODE=Oracle", cl = "jdbc:h2:mem:u12cl;DB_CLOSE_DELAY=-1";
		String sample = "jdbc:h2:mem:u12sample;DB_CLOSE_DELAY=-1";
		// The tools log in as migrator and qsecofr: each database is made with the user that opens it.
		sql(live + ";USER=migrator;PASSWORD=<DB_PASSWORD>;INIT=RUNSCRIPT FROM '" + new File("sql/cs.sql").getAbsolutePath() + "'",
				"INSERT INTO ECTV_IMNE (IMNE000001, IMNE000003, C_SYS_PMEH) VALUES ('MI77106103916','Open','M'), ('MI77106103916','End','M')",
				"INSERT INTO CUBKPME (CUBK000001, CUBK000336, C_SYS_PMEH) VALUES ('CUST01','CIF01','M'), ('CUST02','CIF99','M')");
		sql(cl + ";USER=migrator;PASSWORD=<DB_PASSWORD>", "CREATE TABLE CULICCL (C_ACNT_ID VARCHAR(20))", "INSERT INTO CULICCL VALUES ('AC12')");
		sql(sample + ";USER=qsecofr;PASSWORD=<DB_PASSWORD>", "CREATE TABLE TESTTBL (NAME VARCHAR(20), ID VARCHAR(20), DESC CLOB)",
				"INSERT INTO TESTTBL VALUES ('N12', '12', NULL)");
		// The tools run in this JVM and take their URLs from these properties; the finally block
		// clears them so later tests do not inherit them.
		System.setProperty("as400.tradelive.url", live);
		System.setProperty("as400.tradecl.url", cl);
		System.setProperty("as400.sampledb.url", sample);
		try {
			assertEquals("get connection successfully\nsuccess\n", out(() -> GetAS400TableStru.main(null)));
			assertEquals("get connection successfully\nCIF_No:AC12\n", out(() -> GetAS400Connection.main(null)));
			String hk = out(() -> GetAS400ConnectionHK.main(null));
			// The TESTTBL row is inserted with a NULL DESC, so a DESC that is not null in the
			// output shows that the tool wrote the column before reading it back.
			assertTrue(hk.startsWith("get connection successfully\nCIF_No:12 Cust Name:N12 DESC:") && !hk.contains("DESC:null"));
			String check = out(() -> CheckCustomerList.main(null));
			// CUST02 carries CIF99 in CUBKPME but CIF02 in customers.txt, and that difference is
			// the line CheckCustomerList must print.
			assertTrue(check, check.contains("CUST01___CIF01\nCUST02___CIF99\nCSV3:CIF99\t\tbank:CIF02\n"));
		} finally {
			System.clearProperty("as400.tradelive.url");
			System.clearProperty("as400.tradecl.url");
			System.clearProperty("as400.sampledb.url");
		}
	}
}

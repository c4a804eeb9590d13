/*
 * Runs the Eloan Data Migration through the main window on two mappings over source tables it
 * creates in the IA database, then checks the EE tables and the error log. One ELN9_ACC key is
 * seeded beforehand so one insert must fail and be logged, while the other rows still land. The
 * error log path is read by reflection from the single TLog that Utilities keeps, so the log
 * checked is the one this JVM wrote to.
 */
package com.cs.transform.transform;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.common.TLog;
import com.cs.transform.common.Utilities;

public class IA2ELOANUpdateTest {

	private static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = TestEnv.workDir();
		// ELN9XX is not listed, and no row for L3 is expected.
		write(dir, "XML/customers.txt", "CustomerId,CIFNo\nELN9C1,CIF1\nELN9C2,CIF2\n");
		// Covers all three field types: a copied column (1), the constant BM (2) and N_AMT times 2
		// through the multiply method (3).
		write(dir, "Mapping/ELOAN/ELN9_ACC.xml", "<root CSTableName='ELN9_LOAN' EETableName='ELN9_ACC' Condition='SPECIAL_CONDITION'>"
				+ "<C_REF_NO CSTableName='ELN9_LOAN' CSFieldName='C_REF_NO' Type='1' EEDataType='VARCHAR'/>"
				+ "<C_CUST_ID CSTableName='ELN9_LOAN' CSFieldName='C_CUST_ID' Type='1' EEDataType='VARCHAR'/>"
				+ "<N_AMT CSTableName='ELN9_LOAN' CSFieldName='N_AMT' Type='1' EEDataType='DECIMAL'/>"
				+ "<D_VAL_DATE CSTableName='ELN9_LOAN' CSFieldName='D_VAL_DATE' Type='1' EEDataType='DATE'/>"
				+ "<C_BK_GROUP_ID Type='2' DefaultValue='BM' EEDataType='VARCHAR'/>"
				+ "<N_AMT_X2 Type='3' EEDataType='DECIMAL'><Method Name='multiply'>"
				+ "<P Type='1' CSTableName='ELN9_LOAN' CSFieldName='N_AMT'/><P Type='2' Value='2'/></Method></N_AMT_X2></root>");
		// Only C_STAT 'A' rows qualify, so M3 is left out. C_DESC joins customer, "-" and
		// reference, for example ELN9C1-M1.
		write(dir, "Mapping/ELOAN/ELN9_AMZ.xml", "<root CSTableName='ELN9_AMZ_SRC' EETableName='ELN9_AMZ' Condition=\"C_STAT='A' AND SPECIAL_CONDITION\">"
				+ "<C_REF_NO CSTableName='ELN9_AMZ_SRC' CSFieldName='C_REF_NO' Type='1' EEDataType='VARCHAR'/>"
				+ "<I_SEQ CSTableName='ELN9_AMZ_SRC' CSFieldName='I_SEQ' Type='1' EEDataType='INTEGER'/>"
				+ "<C_CCY Type='2' DefaultValue='IDR' EEDataType='CHAR'/>"
				+ "<C_DESC Type='3' EEDataType='VARCHAR'><Method Name='add'><P Type='1' CSTableName='ELN9_AMZ_SRC' CSFieldName='C_CUST_ID'/>"
				+ "<P Type='2' Value='-'/><P Type='1' CSTableName='ELN9_AMZ_SRC' CSFieldName='C_REF_NO'/></Method></C_DESC></root>");
		sql("IA_Migration_DB", "CREATE TABLE ELN9_LOAN(C_REF_NO VARCHAR(20), C_CUST_ID VARCHAR(20), N_AMT DECIMAL(15,2), D_VAL_DATE DATE)",
				"INSERT INTO ELN9_LOAN VALUES('L1','ELN9C1',100.50,DATE '2020-01-02'),('L2','ELN9C2',200,DATE '2020-02-03'),"
						+ "('K9DUP','ELN9C2',1,DATE '2020-03-04'),('L3','ELN9XX',5,DATE '2020-03-04')",
				"CREATE TABLE ELN9_AMZ_SRC(C_REF_NO VARCHAR(20), C_CUST_ID VARCHAR(20), I_SEQ INT, C_STAT CHAR(1))",
				"INSERT INTO ELN9_AMZ_SRC VALUES('M1','ELN9C1',1,'A'),('M2','ELN9C2',2,'A'),('M3','ELN9C2',3,'X')");
		// K9DUP already exists under the primary key, so migrating the source K9DUP row fails.
		sql("EETrx_Migration_DB", "CREATE TABLE ELN9_ACC(C_REF_NO VARCHAR(20) PRIMARY KEY, C_CUST_ID VARCHAR(20), N_AMT DECIMAL(15,2),"
				+ " D_VAL_DATE DATE, C_BK_GROUP_ID VARCHAR(4), N_AMT_X2 DECIMAL(15,2))",
				"INSERT INTO ELN9_ACC(C_REF_NO) VALUES('K9DUP')",
				"CREATE TABLE ELN9_AMZ(C_REF_NO VARCHAR(20) PRIMARY KEY, I_SEQ INT, C_CCY CHAR(3), C_DESC VARCHAR(40))");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		sql("IA_Migration_DB", "DROP TABLE ELN9_LOAN", "DROP TABLE ELN9_AMZ_SRC");
		sql("EETrx_Migration_DB", "DROP TABLE ELN9_ACC", "DROP TABLE ELN9_AMZ");
	}

	/** common.Utilities keeps one TLog for the JVM, made in the working dir of its first use. */
	private static String errorLog() throws Exception {
		// Depends on the private field names log (static, in Utilities) and errorLogFileName (in
		// TLog); renaming either breaks this lookup.
		Field log = Utilities.class.getDeclaredField("log");
		Field file = TLog.class.getDeclaredField("errorLogFileName");
		log.setAccessible(true);
		file.setAccessible(true);
		return new String(Files.readAllBytes(Paths.get((String) file.get(log.get(null)))), StandardCharsets.UTF_8);
	}

	/** Both mappings run: the two customers' rows land converted, the row whose key exists is logged as failed. */
	@Test
	public void startMigratesTheCustomersRowsAndLogsTheDuplicateKeyRow() throws Exception {
		Gui.start("Eloan Data Migration", "data conversion successfully end");

		// The K9DUP row keeps its seeded NULLs. N_AMT_X2 is 100.50 × 2 = 201.0, and dates read
		// back with a time part.
		assertEquals("K9DUP null null null null null;L1 ELN9C1 100.50 2020-01-02 00:00:00 BM 201.0;"
				+ "L2 ELN9C2 200 2020-02-03 00:00:00 BM 400.0;", rows("EETrx_Migration_DB", "SELECT * FROM ELN9_ACC ORDER BY C_REF_NO"));
		assertEquals("M1 1 IDR ELN9C1-M1;M2 2 IDR ELN9C2-M2;", rows("EETrx_Migration_DB", "SELECT * FROM ELN9_AMZ ORDER BY C_REF_NO"));
		String log = errorLog();
		// Matched word for word, including the double space, against the text the migration
		// writes.
		assertTrue(log, log.contains("Migration Data Error, the revelant key:  C_REF_NO = K9DUP"));
		// Rows that migrated must not appear in the log.
		assertFalse(log, log.contains("C_REF_NO = L1"));
	}
}

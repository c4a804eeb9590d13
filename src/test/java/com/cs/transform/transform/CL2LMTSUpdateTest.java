/*
 * Integration test of the limit migration. setUp writes the TF limit CSV files and the
 * customer-to-CIF file into a work directory and inserts source rows into CL_Migration_DB. The
 * main test starts "LMTS Data Migration" through Gui and checks the result rows in
 * EXIMTRX.DATA_MIGRATE_DTAL and the LMTS_ and STDS_ limit tables in EESys_Migration_DB. tearDown
 * then removes the source rows and the migrated rows. Every fixture id starts with LM10, so each
 * LIKE 'LM10%' delete is confined to this test's data.
 */
package com.cs.transform.transform;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.transform.obj.TableMapping;
import com.cs.transform.util.bm.BMLimitMigrationTool;

public class CL2LMTSUpdateTest {

	/**
	 * Database holding the EE result and limit tables that the assertions query.
	 */
	private static final String SYS = "EESys_Migration_DB";
	private static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = TestEnv.workDir();
		writeLimitFiles(dir);
		write(dir, "XML/TFLimit/BankLimit.csv", "Bank ID\nLM10B1\n");
		// LM10G0 is not in CULIGCL: it is logged, and the group after it is still migrated.
		write(dir, "XML/TFLimit/GroupLimit.csv", "Group ID\nLM10G0,LM10G1\n");
		// Maps V3 customer ids to CIF numbers, which is why LM10C1 and LM10C2 appear as LM10F1 and
		// LM10F2 in the EE tables; the bank LM10B1 has no entry and keeps its id.
		write(dir, "XML/customers.txt", "CustomerId,CIFNo\nLM10C1,LM10F1\nLM10C2,LM10F2\n");
		// LM10C1 and bank LM10B1 belong to group LM10G1, and LM10C2 has no group. The facility
		// limits of LM10C1's SL1 (2500000 and 1500000) differ from its sub-limit row (3000000);
		// the expected split amounts match the facility figures.
		sql("CL_Migration_DB",
				"INSERT INTO CULICCL VALUES ('LM10C1','LM10G1','IDR',5000000,DATE '2030-12-31'),"
						+ "('LM10C2',NULL,'USD',800000,DATE '2030-06-30'),('LM10B1','LM10G1','IDR',9000000,DATE '2030-12-31')",
				"INSERT INTO CULICUST VALUES ('LM10C1','Alpha Trading, Ltd'),('LM10C2','Beta Export'),('LM10B1','Bank One')",
				"INSERT INTO CULICSL(C_CUST_ID,C_CSL_ID,C_CSL_DESC,C_SUB_CCY,Y_CRED_LMT,D_DUE_DAY) VALUES"
						+ "('LM10C1','SL1','Import and guarantee','IDR',3000000,DATE '2030-12-31'),"
						+ "('LM10C1','SL2','Trust receipt','IDR',1000000,DATE '2030-12-31'),"
						+ "('LM10C2','SL1','Export financing','USD',800000,DATE '2030-06-30')",
				"INSERT INTO CULICSFL(C_CUST_ID,C_CSL_ID,C_FACI_ID,Y_CRED_LMT) VALUES ('LM10C1','SL1','LM10FA1',2500000),"
						+ "('LM10C1','SL1','LM10FA2',1500000),('LM10C1','SL2','LM10FA3',1000000),('LM10C2','SL1','LM10FB1',800000)",
				"INSERT INTO CULIFACI VALUES ('LM10FA1','IMSIGHTLC'),('LM10FA2','PERFBOND'),('LM10FA3','TRUSTRECEIPT'),('LM10FB1','PEF')",
				"INSERT INTO CULIGCL(C_GRUP_ID,C_PME_FLAG,C_GRUP_DES,C_GRUP_TYPE,C_BASE_CCY,Y_CRED_LMT,Y_ALLW_LMT,D_DUE_DAY)"
						+ " VALUES ('LM10G1','M','Alpha Group','T','IDR',20000000,0,DATE '2030-12-31')",
				"INSERT INTO CULIGSL VALUES ('LM10G1','M','Group trade line'),('LM10G1','M','Group guarantee line')");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// CULIFACI is keyed by facility id and the group tables by group id, so their deletes
		// filter on those columns instead of the customer id.
		sql("CL_Migration_DB", "DELETE FROM CULICCL WHERE C_CUST_ID LIKE 'LM10%'", "DELETE FROM CULICUST WHERE C_CUST_ID LIKE 'LM10%'",
				"DELETE FROM CULICSL WHERE C_CUST_ID LIKE 'LM10%'", "DELETE FROM CULICSFL WHERE C_CUST_ID LIKE 'LM10%'",
				"DELETE FROM CULIFACI WHERE C_FACI_ID LIKE 'LM10%'", "DELETE FROM CULIGCL WHERE C_GRUP_ID LIKE 'LM10%'",
				"DELETE FROM CULIGSL WHERE C_GRUP_ID LIKE 'LM10%'");
		clean("LM10");
	}

	/**
	 * The customer data file and the config. BMLimitMigrationTool reads the customer data file once
	 * per JVM, when it is first built: every test that may build it writes this same file first.
	 */
	public static void writeLimitFiles(File dir) throws Exception {
		// The name holds a comma, so it is quoted. The two empty fields after it, plus the comma
		// before the sub-limit id, fill the Name and blank columns, so each row has the header's
		// eleven fields.
		String name = ",\"Alpha Trading, Ltd\",,,";
		write(dir, "XML/TFLimit/CustomerLimit.csv", "Customer ID,Name,,,Sub Limit ID,Sub Limit,,Facility ID,V3 Facility,,TF Facility\n"
				+ "LM10C1" + name + "SL1,Import and guarantee,,LM10FA1,Sight LC,,Import\n"
				+ "LM10C1" + name + "SL1,Import and guarantee,,LM10FA2,Performance bond,,Guarantee\n"
				+ "LM10C1" + name + "SL2,Trust receipt,,LM10FA3,Trust receipt,,Trade/AP Financing\n"
				+ "LM10C2,Beta Export,,,SL1,Export financing,,LM10FB1,Export financing,,Export/AR Financing\n");
	}

	/** The EE limit rows and result rows of the customers, banks and groups whose V3 ids start with prefix. */
	public static void clean(String prefix) throws Exception {
		// EE keys (mapped customer ids, bank id, generated group id) recorded against V3
		// references that start with the prefix.
		String ids = "(SELECT CS_KEY_FLD FROM EXIMTRX.DATA_MIGRATE_DTAL WHERE C_MAIN_REF LIKE '" + prefix + "%')";
		String csl = "(SELECT LM_CSL_ID FROM EXIMSYS.LMTS_CSL WHERE LM_CUST_ID IN " + ids + ")";
		// Description rows are deleted first, because they are found only through CSL ids that the
		// next loop deletes.
		for (String t : new String[] { "LMTS_", "STDS_" }) {
			sql("EESys_Migration_DB", "DELETE FROM EXIMSYS." + t + "CSLD WHERE LM_CSL_ID IN " + csl);
		}
		for (String t : new String[] { "LMTS_", "STDS_" }) {
			sql("EESys_Migration_DB", "DELETE FROM EXIMSYS." + t + "CSL WHERE LM_CUST_ID IN " + ids,
					"DELETE FROM EXIMSYS." + t + "CSFL WHERE LM_CUST_ID IN " + ids,
					"DELETE FROM EXIMSYS." + t + "CCL WHERE LM_CUST_ID IN " + ids + " OR LM_CUST_ID LIKE '" + prefix + "%'",
					"DELETE FROM EXIMSYS." + t + "GCL WHERE LM_GRUP_ID IN " + ids);
		}
		// Result rows go last, because every subquery above reads them.
		sql("EESys_Migration_DB", "DELETE FROM EXIMTRX.DATA_MIGRATE_DTAL WHERE C_MAIN_REF LIKE '" + prefix + "%'");
	}

	/**
	 * Customers (through the CCL mappings, with one sub-limit per TF facility type), the bank (four
	 * fixed sub-limits) and the group (four default facilities per sub-limit) land in LMTS_ and
	 * STDS_, each sub-limit with its own id shared by its description, sub-limit and facility rows;
	 * one result row each; the group's customer and bank then carry the new group id. A group id
	 * missing from CULIGCL gets an ERROR result row and stops no group after it.
	 */
	@Test
	public void startMigratesCustomersBankAndGroup() throws Exception {
		Gui.start("LMTS Data Migration", "data conversion successfully end");
		// The tool reads the customer file only once per JVM, so a null here means another file
		// was loaded first and the later failures would be misleading.
		assertNotNull("BMLimitMigrationTool was built from another customer data file",
				BMLimitMigrationTool.getInstance().getV3LimitCustomerById(null, "LM10C1"));

		// The generated group id; rows joins rows with ';', which is stripped here. Replacing it
		// with "G" below keeps the expected strings fixed.
		String g = rows(SYS, "SELECT CS_KEY_FLD FROM EXIMTRX.DATA_MIGRATE_DTAL WHERE C_MAIN_REF='LM10G1'").replace(";", "");
		// LM10G0 gets an ERROR row with a null key and amount 0, and LM10G1 is still converted
		// after it. The bank and LM10C1 carry LM10G1, and LM10C2 has null.
		assertEquals("LM10B1 STDS_CCL LM10B1 Bank One _LM_DM_B CONVERTED OK LM10G1 IDR 9000000;"
				+ "LM10C1 STDS_CCL LM10F1 Alpha Trading, Ltd _LM_DM_C CONVERTED OK LM10G1 IDR 5000000;"
				+ "LM10C2 STDS_CCL LM10F2 Beta Export _LM_DM_C null OK null USD 800000;"
				+ "LM10G0 STDS_GCL null LM10G0 _LM_DM_G null ERROR Group ID Not Exist=LM10G0 null 0;LM10G1 STDS_GCL G Alpha Group _LM_DM_G C OK null IDR 20000000;",
				rows(SYS, "SELECT C_MAIN_REF, EE_TABLE, CS_KEY_FLD, CS_KEY_FLD_VALUE, EE_KEY_FLD_VALUE, EE_KEY_FLD, EVENT_ID, CURRENT_STEP_EE,"
						+ " MIGRATE_TRX_CCY, MIGRATE_TRX_AMT FROM EXIMTRX.DATA_MIGRATE_DTAL WHERE C_MAIN_REF LIKE 'LM10%' ORDER BY 1")
						.replace(g, "G"));
		// EE ids to check: the two mapped CIFs, the unmapped bank id and the generated group id.
		String in = " IN ('LM10F1','LM10F2','LM10B1','" + g + "')";
		for (String t : new String[] { "EXIMSYS.LMTS_", "EXIMSYS.STDS_" }) {
			// Both table families must hold identical rows; 77106 is the unit code in every CCL
			// row.
			assertEquals(t, "LM10B1 Bank One G IDR 9000000 2030-12-31 00:00:00 77106;"
					+ "LM10F1 Alpha Trading, Ltd G IDR 5000000 2030-12-31 00:00:00 77106;"
					+ "LM10F2 Beta Export null USD 800000 2030-06-30 00:00:00 77106;",
					rows(SYS, "SELECT LM_CUST_ID, LM_CUST_NAME, LM_GRUP_ID, LM_BASE_CCY, LM_CRED_LMT, LM_DUE_DAY, C_UNIT_CODE FROM " + t
							+ "CCL WHERE LM_CUST_ID" + in + " ORDER BY 1").replace(g, "G"));
			assertEquals(t, "Alpha Group C IDR 20000000;",
					rows(SYS, "SELECT LM_GRUP_DES, LM_GTYPE, LM_BASE_CCY, LM_CRED_LMT FROM " + t + "GCL WHERE LM_GRUP_ID='" + g + "'"));
			// The four default facility ids given to each group sub-limit.
			String f = "1000000001,1000000002,1000000003,1000000004";
			// Each sub-limit description is a type code, the V3 id and the sub-limit name. The
			// bank gets four fixed BANK lines. LM10C1's SL1 splits into GTEE and IPLC by TF
			// facility type, with the facility amounts as decimals.
			assertEquals(t, "G Group guarantee line 20000000 IDR " + f + ";G Group trade line 20000000 IDR " + f + ";"
					+ "LM10B1 EPAR-LM10B1BANK 9000000 IDR 1000000002;LM10B1 GTEE-LM10B1BANK 9000000 IDR 1000000001;"
					+ "LM10B1 IPLC-LM10B1BANK 9000000 IDR 1000000003;LM10B1 TFAP-LM10B1BANK 9000000 IDR 1000000004;"
					+ "LM10F1 GTEE-LM10C1Import and guarantee 1500000.0 IDR 1000000001;"
					+ "LM10F1 IPLC-LM10C1Import and guarantee 2500000.0 IDR 1000000002;"
					+ "LM10F1 TFAP-LM10C1Trust receipt 1000000 IDR 1000000004;LM10F2 EPAR-LM10C2Export financing 800000 USD 1000000003;",
					rows(SYS, "SELECT C.LM_CUST_ID, C.LM_CSL_DESC, C.LM_CRED_LMT, C.LM_SUB_CCY, LISTAGG(F.LM_FACI_ID, ',') WITHIN GROUP"
							+ " (ORDER BY F.LM_FACI_ID) FROM " + t + "CSL C JOIN " + t + "CSLD D ON D.LM_CSL_ID=C.LM_CSL_ID AND"
							+ " D.LM_CSL_DESC=C.LM_CSL_DESC JOIN " + t + "CSFL F ON F.LM_CSL_ID=C.LM_CSL_ID AND F.LM_CUST_ID=C.LM_CUST_ID"
							+ " WHERE C.LM_CUST_ID" + in + " GROUP BY C.LM_CUST_ID, C.LM_CSL_DESC, C.LM_CRED_LMT, C.LM_SUB_CCY ORDER BY 1, 2")
							.replace(g, "G"));
		}
		// 10 sub-limits: 2 group, 4 bank, 2 from LM10C1's SL1, 1 from its SL2 and 1 for LM10C2.
		// Ten distinct ids and ten description rows mean each sub-limit has its own id and one
		// description.
		assertEquals("10 10 10", rows(SYS, "SELECT COUNT(*), COUNT(DISTINCT LM_CSL_ID), (SELECT COUNT(*) FROM EXIMSYS.LMTS_CSLD WHERE"
				+ " LM_CSL_ID IN (SELECT LM_CSL_ID FROM EXIMSYS.LMTS_CSL WHERE LM_CUST_ID" + in + ")) FROM EXIMSYS.LMTS_CSL WHERE LM_CUST_ID" + in)
				.replace(";", ""));
	}

	/** A component logs its table's counts through the update that it is handed (logInfo was null). */
	@Test
	public void writeInfoToLogWritesTheTablesOfTheMapping() throws Exception {
		// Only the source and target table names are set; they are all the log line uses.
		TableMapping mapping = new TableMapping();
		mapping.setFromTableName("CULICCL");
		mapping.setToTableName("LMTS_CCL");
		StringBuffer sb = new StringBuffer();
		// The update logs into the StringBuffer it is handed, so the text can be read back
		// directly.
		new CL2LMTSUpdate(new JLabel()).writeInfoToLog(sb, mapping);
		assertEquals("convert data from CULICCL to LMTS_CCL", sb.toString());
	}
}

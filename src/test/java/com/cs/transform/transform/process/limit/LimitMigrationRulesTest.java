/*
 * Checks rules of the V3-to-EE limit migration: facility type choice, id generation and the group
 * step that moves customers onto the new EE group. It shares CL2LMTSUpdateTest's limit files and
 * cleanup with its own LR10 prefix, and writes GroupLimit.csv to select LR10G1. Tests reach the
 * tool through its getInstance singleton, so its state is shared across them.
 */
package com.cs.transform.transform.process.limit;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.transform.TestEnv;
import com.cs.transform.transform.CL2LMTSUpdateTest;
import com.cs.transform.util.bm.BMLimitMigrationTool;
import com.cs.transform.util.bm.LimitIDGenerator;

public class LimitMigrationRulesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		File dir = TestEnv.workDir();
		CL2LMTSUpdateTest.writeLimitFiles(dir);
		// GroupLimit.csv lists LR10G1, the group V3GroupLimitMigration migrates in groupCustomers.
		write(dir, "XML/TFLimit/GroupLimit.csv", "Group ID\nLR10G1\n");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		sql("CL_Migration_DB", "DELETE FROM CULIGCL WHERE C_GRUP_ID LIKE 'LR10%'");
		sql("EESys_Migration_DB", "DROP TABLE IF EXISTS EXIMSYS.LR10_IDS");
		CL2LMTSUpdateTest.clean("LR10");
	}

	/**
	 * Alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the last
	 * key.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The customer data file's type wins over the V3 type code; STANDBYLC goes by the sub-limit text. */
	@Test
	public void facilityTypes() throws Exception {
		BMLimitMigrationTool tool = BMLimitMigrationTool.getInstance();
		Map<String, String> subLimit = map("C_CUST_ID", "LM10C1", "C_CSL_ID", "SL1", "C_CSL_DESC", "Standby import");
		// LM10FA2 is typed in the customer data file from writeLimitFiles and gives Guarantee over
		// IMSIGHTLC. LR10X is not in that file, so its V3 code decides.
		assertEquals("Guarantee", tool.getTFFacilityType(subLimit, map("C_FACI_ID", "LM10FA2", "C_FACI_TP", "IMSIGHTLC")));
		assertEquals("Export/AR Financing", tool.getTFFacilityType(subLimit, map("C_FACI_ID", "LR10X", "C_FACI_TP", "PEF")));
		assertEquals("Import", tool.getTFFacilityType(subLimit, map("C_FACI_ID", "LR10X", "C_FACI_TP", "STANDBYLC")));
		assertEquals("Guarantee", tool.getFacilityType4TF("guarantee standby", "STANDBYLC"));
		// "Standby" alone has no type word and yields DMException.
		assertEquals("DMException", tool.getFacilityType4TF("Standby", "STANDBYLC"));
	}

	/** An id generator continues from the table's highest id; description and sub-limit ids share one sequence. */
	@Test
	public void idGenerator() throws Exception {
		// Ids are stored as text. 100000041 is the highest, so the generator continues at 42 and
		// then 43.
		sql("EESys_Migration_DB", "CREATE TABLE EXIMSYS.LR10_IDS (LM_CSL_ID VARCHAR(64))",
				"INSERT INTO EXIMSYS.LR10_IDS VALUES ('100000041'), ('100000007')");
		LimitIDGenerator ids = new LimitIDGenerator("LM_CSL_ID", "LR10_IDS");
		assertEquals("100000042", ids.createNewId());
		assertEquals("100000043", ids.createNewId());
		BMLimitMigrationTool tool = BMLimitMigrationTool.getInstance();
		// The description id is drawn first, and the sub-limit id must be the next number.
		long desc = Long.parseLong(tool.buildNewTFSublimitDescId());
		assertEquals(desc + 1, Long.parseLong(tool.buildNewTFSublimitId()));
	}

	/**
	 * After the group is migrated, the customers and banks whose result rows name its V3 id get
	 * the new EE group id in LMTS_CCL and STDS_CCL, and their result rows are marked CONVERTED;
	 * a customer of another group keeps its id. Group type C becomes K.
	 */
	@Test
	public void groupCustomers() throws Exception {
		// Group type C must become K in the group's result row read below.
		sql("CL_Migration_DB", "INSERT INTO CULIGCL(C_GRUP_ID,C_PME_FLAG,C_GRUP_DES,C_GRUP_TYPE,C_BASE_CCY,Y_CRED_LMT,Y_ALLW_LMT,"
				+ "D_DUE_DAY) VALUES ('LR10G1','M','Beta Group','C','IDR',700000,0,DATE '2030-12-31')");
		for (String t : new String[] { "LMTS_", "STDS_" }) {
			sql("EESys_Migration_DB", "INSERT INTO EXIMSYS." + t + "CCL(LM_CUST_ID, C_UNIT_CODE, LM_GRUP_ID) VALUES"
					+ " ('LR10F1','77106','LR10G1'), ('LR10B1','77106','LR10G1'), ('LR10F2','77106','LR10G2')");
		}
		// Result rows name the customer in CS_KEY_FLD and its V3 group in EE_KEY_FLD. LR10C2
		// belongs to LR10G2, which is not migrated.
		sql("EESys_Migration_DB", "INSERT INTO EXIMTRX.DATA_MIGRATE_DTAL(C_MAIN_REF, CS_KEY_FLD, EE_KEY_FLD_VALUE, I_SEQUENCE,"
				+ " EE_KEY_FLD, EVENT_ID) VALUES ('LR10C1','LR10F1','_LM_DM_C','LM_DM','LR10G1','OK'),"
				+ " ('LR10B1','LR10B1','_LM_DM_B','LM_DM','LR10G1','OK'), ('LR10C2','LR10F2','_LM_DM_C','LM_DM','LR10G2','OK')");
		StringBuilder errors = new StringBuilder();
		// Errors are appended to the builder, so an empty string means no group failed.
		new V3GroupLimitMigration().process(null, null, null, errors);
		assertEquals("", errors.toString());

		// The group's own result row carries the generated EE group id in CS_KEY_FLD. It is read
		// so the id can be replaced by G in the comparison.
		String g = rows("EESys_Migration_DB", "SELECT CS_KEY_FLD FROM EXIMTRX.DATA_MIGRATE_DTAL WHERE C_MAIN_REF='LR10G1'"
				+ " AND EE_KEY_FLD='K' AND EVENT_ID='OK'").replace(";", "");
		for (String t : new String[] { "LMTS_", "STDS_" }) {
			assertEquals(t, "LR10B1 G;LR10F1 G;LR10F2 LR10G2;",
					rows("EESys_Migration_DB", "SELECT LM_CUST_ID, LM_GRUP_ID FROM EXIMSYS." + t + "CCL WHERE LM_CUST_ID LIKE 'LR10%' ORDER BY 1").replace(g, "G"));
		}
		// LR10_% also matches LR10G1 because _ is a wildcard, hence the explicit exclusion. Rows
		// of LR10G1 become CONVERTED with the V3 id moved to CURRENT_STEP_EE, while LR10C2 keeps
		// LR10G2 and a null step.
		assertEquals("LR10B1 CONVERTED LR10G1;LR10C1 CONVERTED LR10G1;LR10C2 LR10G2 null;", rows("EESys_Migration_DB", "SELECT C_MAIN_REF, EE_KEY_FLD,"
				+ " CURRENT_STEP_EE FROM EXIMTRX.DATA_MIGRATE_DTAL WHERE C_MAIN_REF LIKE 'LR10_%' AND C_MAIN_REF<>'LR10G1' ORDER BY 1"));
	}
}

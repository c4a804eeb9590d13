/*
 * Builds one source table, event mapping, EE mapping file and EE table per entry of WRITERS, runs
 * the EE Data Migration worker once, and compares each EE row plus its DATA_MIGRATE_DTAL status
 * with a row assembled from the same entry. The shared files trxbalance.txt, customers.txt and
 * mappings.xml are written after or alongside the loop and read by the worker. cleanUp drops the
 * tables and log rows after each test.
 */
package com.cs.transform.transform.process;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static com.cs.transform.transform.EeFiles.field;
import static com.cs.transform.transform.EeFiles.mapping;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.transform.CSX2EEUpdate;

/**
 * The rules each EE module writer adds on top of the mapping, one event per writer in one run of
 * the EE Data Migration worker: the BPC code rule, CURRNT_STATUS from the function short name, the
 * customer field turned into its CIF, a NULL source value that stays NULL through a pass-through
 * interpreter, and the two writers whose own rules read a mapped NULL.
 */
public class ModuleWritersTest {

	private static final String LIVE = "LIVE_Migration_DB", EE = "EETrx_Migration_DB";

	/**
	 * EE module, CS module, customer field, function short name, columns the module reads, BPC,
	 * status, customer; then a field of the writer's own that is mapped from a NULL column, and its value.
	 */
	private static final String[][] WRITERS = {
			{ "IPLC", "BMIS", "APPL_ID", "IPLC_ISS_LC", "BMIS000588='77106',BMIS000399='1'", "77108", "IPLC_ISS_LC_DM", "CIF7M" },
			{ "EPLC", "EXAD", "BENE_ID", "F7M", "EXAD000504='77106'", "77106", "F7M_DM", "CIF7M" },
			{ "IMCO", "IMCC", "DRWE_ID", "Register_coll", "IMCC000645='77106'", "77108", "Issued Collection", "CIF7M" },
			{ "EXCO", "XCOL", "DRWR_ID", "F7M", "XCOL000663='77106',XCOL000657='0',XCOL000576='0'", "77106", "F7M_DM", "CIF7M",
					"RESN_FOR_RET", "null" },
			{ "GTEE", "LGBM", "APPL_ID", "F7M", "LGBM000039='MBG0000000',LGBM000043='770000000012345',LGBM000013='100',"
					+ "LGBM000014=NULL,LGBM000015=NULL,LGBM000002='T7M'", "77402", "F7M_DM", "CIF7M" },
			{ "BMPD", "BMPD", "BENE_ID", "F7M", "BMPD000077='77106',BMPD000046='1'", "77108", "F7M_DM", "CIF7M" },
			{ "BMTR", "BMTR", "APPL_ID", "F7M", "BMTR000096='77106'", "77108", "F7M_DM", "CIF7M" },
			{ "BBFM", "BBFM", "APPL_ID", "F7M", "", "77108", "F7M_DM", "C7M" },
			{ "PEFM", "PEFM", "BENE_ID", "F7M", "PEFM000096='77106'", "77106", "F7M_DM", "CIF7M" },
			{ "FIFM", "FIFM", "APPL_ID", "F7M", "FIFM000096='77106',FIFM000308='INS7M'", "77106", "F7M_DM", "CIF7M",
					"SHIP_INSUR_COM_ID", "INS7M" },
			{ "SHGT", "SHGT", "APPL_ID", "F7M", "SHGT000436='77106'", "77108", "F7M_DM", "CIF7M" },
			{ "RPFM", "RPFM", "APPL_ID", "F7M", "", "77106", "F7M_DM", "C7M" },
			{ "PPAP", "EXNE_PPAP", "APPL_ID", "F7M", "", "X", "X", "C7M" } };

	@Test
	public void eachWriterAddsItsRulesAndKeepsNull() throws Exception {
		File dir = TestEnv.workDir();
		// The balance file gets one line per CS module, added in the loop, all naming the AMT and
		// CCY columns of the source tables.
		StringBuilder balance = new StringBuilder("module,amountColumn,ccyColumn\nLGBM01,AMT,CCY\n");
		// Type 7 mapping table for N1. The source N1 is NULL and must still read back as null.
		write(dir, "XML/mappings.xml", "<Mappings><T7M_N1 Type=\"7\"/></Mappings>");
		for (String[] w : WRITERS) {
			balance.append(w[1]).append(",AMT,CCY\n");
			// PPAP writes under EE module EPLC. The key column is the CS module's first four
			// letters plus 000001, for example EXNE_PPAP gives EXNE000001.
			String ee = "PPAP".equals(w[0]) ? "EPLC" : w[0], key = w[1].substring(0, 4) + "000001";
			// GTEE gets sequence 01, PPAP gets 1 and the others none. The sequence also goes into
			// the mapping file name, for example T7M_GTEE_event7m_seq01.
			String seq = "GTEE".equals(w[0]) ? "01" : "PPAP".equals(w[0]) ? "1" : "";
			// Extra EE column for entries with a ninth element, filled from the NULL source column
			// S1.
			String own = w.length > 8 ? "," + w[8] + " VARCHAR(20)" : "";
			String table = "T7M_" + w[0], src = table + "_SRC", file = table + "_event7m" + (seq.isEmpty() ? "" : "_seq" + seq);
			write(dir, "EventMapping/" + table + ".xml", "<root><M CSTable=\"" + src + "\" CSModule=\"" + w[1]
					+ "\" EEModule=\"" + ee + "\" Query=\"C_SYS_PMEH='M'\" CSKeyFld=\"" + key + "\" CSCustFld=\"CUST\">"
					+ "<E CSCond=\"C_SYS_FUNC='F7M'\" EEFuncName=\"" + w[3] + "\" EventName=\"E7M\" EventId=\"event7m\">"
					+ "<T TABLEName=\"" + table + "\" SEQUENCE=\"" + seq + "\"/></E></M></root>");
			write(dir, "Mapping/EE/" + w[0] + "/" + file + ".xml", mapping("CSTableName=\"" + src + "\" EETableName=\""
					+ table + "\" CSKeyFld=\"" + key + "\" CSModule=\"" + w[1] + "\" EEModule=\"" + ee + "\" FuncShortNM=\""
					+ w[3] + "\" EventID=\"event7m\" EventName=\"E7M\" CSCustFld=\"CUST\" Sequence=\"" + seq
					+ "\" CSTrxAmtFld=\"AMT\" CSTrxCCYFld=\"CCY\"", field("C_MAIN_REF", 1, key, "VARCHAR", ""),
					field("BM_BPC_CODE", 2, "X", "VARCHAR", ""), field("CURRNT_STATUS", 2, "X", "VARCHAR", ""),
					field(w[2], 1, "CUST", "VARCHAR", ""), field("N1", 1, "N1", "DECIMAL", "T7M_N1"),
					w.length > 8 ? field(w[8], 1, "S1", "VARCHAR", "") : ""));
			// Turns the column list into definitions, for example
			// "BMIS000588='77106',BMIS000399='1'" becomes ",BMIS000588 VARCHAR(20),BMIS000399
			// VARCHAR(20)". The pattern also matches =NULL.
			String cols = w[4].isEmpty() ? "" : "," + w[4].replaceAll("='?\\w*'?", " VARCHAR(20)");
			// Keeps only the values, so the same example yields ",'77106','1'" and LGBM000014=NULL
			// yields NULL.
			String vals = w[4].isEmpty() ? "" : "," + w[4].replaceAll("\\w+=", "");
			// One source row whose key is the EE table name, customer C7M, N1 and S1 NULL, and
			// C_SYS_FUNC and C_SYS_PMEH set to match the event's CSCond and Query.
			sql(LIVE, "CREATE TABLE " + src + " (" + key + " VARCHAR(20), CUST VARCHAR(20), AMT DECIMAL(18,2), CCY VARCHAR(3),"
					+ " N1 DECIMAL(18,2), S1 VARCHAR(20), C_SYS_EVNT VARCHAR(10), C_SYS_FUNC VARCHAR(20), C_SYS_PMEH VARCHAR(1)"
					+ cols + ")", "INSERT INTO " + src + " VALUES ('" + table + "','C7M',10,'USD',NULL,NULL,'1','F7M','M'" + vals + ")");
			// Column order sets the order of t.* below: main ref, BPC, status, customer, N1, then
			// the writer's own field.
			sql(EE, "CREATE TABLE " + table + " (C_MAIN_REF VARCHAR(20), BM_BPC_CODE VARCHAR(10), CURRNT_STATUS VARCHAR(20), "
					+ w[2] + " VARCHAR(20), N1 DECIMAL(18,2)" + own + ")");
		}
		write(dir, "XML/trxbalance.txt", balance.toString());
		// C7M maps to CIF7M. BBFM, RPFM and PPAP expect C7M unchanged.
		write(dir, "XML/customers.txt", "CustomerId,CIFNo\nC7M,CIF7M\n");

		// Answers the worker's dialogs so the run doesn't wait on them.
		Gui.answerDialogs();
		Thread worker = new CSX2EEUpdate(new JLabel());
		worker.start();
		// The join timeout allows five minutes before the completion message is awaited.
		worker.join(300000);
		Gui.awaitMessage("data conversion successfully end", 10000);

		List<String> expected = new ArrayList<String>(), actual = new ArrayList<String>();
		for (String[] w : WRITERS) {
			String table = "T7M_" + w[0];
			// For example, IPLC expects "T7M_IPLC 77108 IPLC_ISS_LC_DM CIF7M null S;" and EXCO
			// adds "null " for RESN_FOR_RET before the status.
			expected.add(table + " " + w[5] + " " + w[6] + " " + w[7] + " null " + (w.length > 8 ? w[9] + " " : "") + "S;");
			// The LEFT JOIN keeps the row even without a log row, which then shows as a null
			// status.
			actual.add(rows(EE, "SELECT t.*, d.C_MIGRATE_STAT FROM " + table + " t LEFT JOIN DATA_MIGRATE_DTAL d"
					+ " ON d.EE_TABLE='" + table + "'"));
		}
		assertEquals(expected, actual);
	}

	@After
	public void cleanUp() throws Exception {
		for (String[] w : WRITERS) {
			// IF EXISTS lets cleanup run after a test that stopped part way through creating
			// tables.
			sql(LIVE, "DROP TABLE IF EXISTS T7M_" + w[0] + "_SRC");
			sql(EE, "DROP TABLE IF EXISTS T7M_" + w[0], "DELETE FROM DATA_MIGRATE_DTAL WHERE EE_TABLE='T7M_" + w[0] + "'");
		}
	}
}

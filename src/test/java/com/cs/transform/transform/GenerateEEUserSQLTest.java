/*
 * Drives Generate EE User SQL from the main window over two user CSV files, then runs the INSERT
 * lines it wrote to User_ProcessResult.txt against the EE user database. The stored rows show how
 * each column is derived. Setup has to be in place before the first Start in the JVM, and tearDown
 * removes the U11 rows and the seeded unit.
 */
package com.cs.transform.transform;

import static com.cs.transform.TestEnv.rows;
import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;

public class GenerateEEUserSQLTest {

	/**
	 * Shared header: the description sits at column 4, unit code at 11, email 12, phone 13, team
	 * 14, position 16 and department 17, with empty columns in between.
	 */
	private static final String HEAD = "No,User Code,User ID,User Description,,,,,,,Unit Code,Email,Phone Number,Team,,Position,Department\n";
	private static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = TestEnv.workDir();
		// util.bm.BMGenerateUserSqlTool is a singleton: it reads the config, the CSV folder and the
		// unit parents once per JVM, on the first Start, so they are in place before it.
		write(dir, "XML/TFNewUser/PCUser.csv", HEAD + "1,U11PC1,U11PCUSER1,PC One,,,,,,,U11PU,pc1@bank.example,0812 345,Import Team,,Officer,TF Ops\n"
				+ "2,U11PC2,U11PCUSER2,PC O'Two,,,,,,,U11PU,pc2@bank.example,0812 999,Export Team,,Manager,TF Ops\n");
		// The last branch user has no department: the row ends with an empty field.
		write(dir, "XML/TFNewUser/BranchUser.csv", HEAD + "1,U11BR1,U11BRUSER1,Branch One,,,,,,,U11B1,br1@bank.example,021 111,Branch Team,,Teller,Branch Ops\n"
				+ "2,U11BR2,U11BRUSER2,Branch Two,,,,,,,U11B2,br2@bank.example,021 222,Branch Team,,Teller,\n");
		// Gives U11B1 the parent U11P. U11B2 has no row, and the assertion expects its own code as
		// C_BY_UNIT_CODE.
		sql("EEUser_Migration_DB", "INSERT INTO SEC_BUSINESS_UNIT VALUES('U11B1','U11P')");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		sql("EEUser_Migration_DB", "DELETE FROM SEC_BUSINESS_UNIT WHERE C_UNIT_CODE='U11B1'", "DELETE FROM SEC_USER_INFO WHERE C_USER_ID LIKE 'U11%'",
				"DELETE FROM SEC_USER_TEMP WHERE C_USER_ID LIKE 'U11%'");
	}

	/** One user block per CSV row, a branch user under the parent of its unit; the SQL runs on the EE user tables. */
	@Test
	public void startWritesRunnableSqlForEveryUser() throws Exception {
		Gui.start("Generate EE User SQL", "SQL create successfully end");

		List<String> sqls = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(dir, "User_ProcessResult.txt").toPath(), StandardCharsets.UTF_8)) {
			// Only statements for the EXIMUSER.SEC_USER_ tables are kept, and the last character
			// of each line is dropped before it is executed.
			if (line.startsWith("INSERT INTO EXIMUSER.SEC_USER_")) {
				sqls.add(line.substring(0, line.length() - 1));
			}
		}
		// Eight statements for four users, one SEC_USER_INFO and one SEC_USER_TEMP row each, which
		// the LEFT JOIN below checks.
		assertEquals(8, sqls.size());
		sql("EEUser_Migration_DB", sqls.toArray(new String[0]));

		// Phone spaces are removed ("0812 345" becomes 0812345), branch users get type 2 and PC
		// users 64, the empty department reads back as null, and "O'Two" surviving shows the quote
		// is escaped in the SQL.
		assertEquals("U11BRUSER1 U11BR1 Branch One U11B1 U11P 2 021111 br1@bank.example Branch Team Teller Branch Ops U11BRUSER1;"
				+ "U11BRUSER2 U11BR2 Branch Two U11B2 U11B2 2 021222 br2@bank.example Branch Team Teller null U11BRUSER2;"
				+ "U11PCUSER1 U11PC1 PC One U11PU U11PU 64 0812345 pc1@bank.example Import Team Officer TF Ops U11PCUSER1;"
				+ "U11PCUSER2 U11PC2 PC O'Two U11PU U11PU 64 0812999 pc2@bank.example Export Team Manager TF Ops U11PCUSER2;",
				rows("EEUser_Migration_DB", "SELECT I.C_USER_ID, I.C_USER_CODE, I.C_USER_DESC, I.C_UNIT_CODE, I.C_BY_UNIT_CODE,"
						+ " I.I_USER_TYPE, I.C_PHONE_NUMBER, I.C_EMAIL_ADDR, I.C_TEAM_NAME, I.C_POSITION_ADDR, I.C_DEPT_NAME, T.C_USER_ID"
						+ " FROM SEC_USER_INFO I LEFT JOIN SEC_USER_TEMP T ON T.C_USER_ID = I.C_USER_ID WHERE I.C_USER_ID LIKE 'U11%' ORDER BY 1"));
	}
}

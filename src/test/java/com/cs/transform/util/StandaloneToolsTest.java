/*
 * Runs standalone tools and checks their files, databases or printed output. out captures a main
 * run in this JVM, java runs a class in a child JVM in a given directory and requires exit code 0,
 * and h2 builds an H2 file database from the project's sql scripts. Biandayu is the child-JVM
 * driver that operates the Biandayu window by locating its dialog, fields and button.
 */
package com.cs.transform.util;

import static com.cs.transform.TestEnv.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.common.Encrypt_DES;
import com.cs.transform.common.Utilities;
import com.cs.transform.prepare.ParaAppendXml;
import com.cs.transform.prepare.XMLWrapper;
import com.cs.transform.transform.CheckDataBiandayuTest;
import com.cs.transform.util.bm.BMLimitMigrationTool;

/**
 * The standalone tools outside the main window, each run through its main as its user starts it.
 * Tools that name files relative to the process directory, set user.dir or end with System.exit run
 * in a JVM of their own, started in a working directory from TestEnv.
 */
public class StandaloneToolsTest {

	/** A main of the code, run in this JVM. */
	public interface Main {
		void run() throws Exception;
	}

	/** What the main printed, run in this JVM. */
	public static String out(Main main) throws Exception {
		// The previous stream is restored in finally so a throwing main doesn't leave System.out
		// captured. Carriage returns are dropped so the expected strings can use "\n" only.
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString("UTF-8").replace("\r", "");
	}

	/** Runs the main of a class in a new JVM started in dir, as a user starts it there; what it printed. */
	public static String java(File dir, String... args) throws Exception {
		// The child uses this JVM's java binary and classpath, plus the COMPAT locale providers.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djava.locale.providers=COMPAT", "-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// stderr is merged into the output and read to the end before waitFor, so a full pipe
		// can't stall the child. The output becomes the assertion message on a non-zero exit.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/** An H2 file database in dir, built by sql/{db}.sql and then the statements; its URL. */
	public static String h2(File dir, String db, String mode, String... sql) throws Exception {
		// The returned URL omits INIT, so later connections open the built database without
		// running the script again.
		String url = "jdbc:h2:" + new File(dir, db).getPath() + ";MODE=" + mode;
		// Resolved against this process's directory, not dir.
		String script = new File("sql/" + db + ".sql").getAbsolutePath();
		try (Connection c = DriverManager.getConnection(url + ";INIT=RUNSCRIPT FROM '" + script + "'", "", "");
				Statement s = c.createStatement()) {
			for (String q : sql) {
				s.execute(q);
			}
		}
		return url;
	}

	/**
	 * In its own JVM: starts CheckDataBiandayuTest, picks choice args[0] (0 transform, 1 clear), types
	 * the H2 driver and URL args[1] with an empty user and password, and presses that mode's button.
	 */
	public static class Biandayu {
		public static void main(String[] args) throws Exception {
			int mode = Integer.parseInt(args[0]);
			new Thread(() -> CheckDataBiandayuTest.main(new String[0])).start();
			// One-element arrays hold what the EDT lambdas find, since locals captured by a lambda
			// can't be reassigned.
			JOptionPane[] choice = new JOptionPane[1];
			CheckDataBiandayuTest[] form = new CheckDataBiandayuTest[1];
			// Polls every 100 ms until the choice dialog shows. It selects option mode by index
			// and disposes the dialog, which returns that choice.
			while (choice[0] == null) {
				Thread.sleep(100);
				Gui.onEdt(() -> {
					for (Window w : Window.getWindows()) {
						JOptionPane p = w instanceof JDialog && w.isShowing() ? Gui.find((JDialog) w, JOptionPane.class, x -> true) : null;
						if (p != null) {
							p.setInputValue(p.getSelectionValues()[mode]);
							w.dispose();
							choice[0] = p;
						}
					}
				});
			}
			Gui.answerDialogs();
			// The main form is found by its class once it is showing.
			while (form[0] == null) {
				Thread.sleep(100);
				Gui.onEdt(() -> {
					for (Window w : Window.getWindows()) {
						if (w instanceof CheckDataBiandayuTest && w.isShowing()) {
							form[0] = (CheckDataBiandayuTest) w;
						}
					}
				});
			}
			Gui.onEdt(() -> {
				// Each field is found by the text it starts with and overwritten: the H2 driver,
				// the URL from args[1], and empty user and password.
				String[][] typed = { { "oracle.jdbc.OracleDriver", "org.h2.Driver" },
						{ "jdbc:oracle:thin:@localhost:1521:orcl", args[1] }, { "APPUSER", "" }, { "<PASSWORD>", "" } };
				for (String[] t : typed) {
					Gui.find(form[0], JTextField.class, f -> t[0].equals(f.getText())).setText(t[1]);
				}
			});
			Gui.click(form[0], mode == 0 ? "转换" : "清除");
			// java() requires exit code 0, so a run passes only when the tool ends the process
			// itself.
			System.exit(3); // reached only when the tool did not end the run itself
		}
	}

	/** Transform copies char_master into books, pages and entries, logs and resets S_BA_BOOK; clear deletes them. */
	@Test
	public void biandayuTransformsCharMasterIntoBooksAndClearsThem() throws Exception {
		File dir = TestEnv.workDir();
		// SCHEMA=EXIMTRX lets the tool's unqualified table names resolve.
		String url = h2(dir, "ee", "Oracle", "INSERT INTO EXIMTRX.CHAR_MASTER VALUES "
				+ "('REF1','USD','Fee','FeeCN','U1',12.50), ('REF2','IDR','Tax','TaxCN','U2',3.25)") + ";SCHEMA=EXIMTRX";
		java(dir, Biandayu.class.getName(), "0", url);
		// Book ids start at 1000 and follow CHAR_MASTER order by reference.
		assertEquals("1000/1002/USD/REF1/Fee/UNITCD/FeeCN;1001/1002/IDR/REF2/Tax/UNITCD/TaxCN;", rows(url,
				"SELECT BOOK_ID||'/'||BA_TEMP||'/'||CCY_CODE||'/'||LEDG_CODE_1||'/'||LEDG_CODE_2||'/'||UNIT_CD||'/'||FLD01 "
						+ "FROM BA_BOOK ORDER BY BOOK_ID"));
		assertEquals("1000/12.50;1001/3.25;", rows(url, "SELECT BA_BOOK||'/'||APPROVED_DR_AMT FROM BA_PAGE ORDER BY BA_BOOK"));
		assertEquals("1000/USD/REF1/U1/XXXX;1001/IDR/REF2/U2/XXXX;", rows(url,
				"SELECT BA_BOOK||'/'||TRX_CCY_CD||'/'||MAIN_REF||'/'||FLD01||'/'||MDLE_NAME FROM BA_ENTRY ORDER BY BA_BOOK"));
		// After books 1000 and 1001, the sequence must continue at 1002.
		assertEquals("1002;", rows(url, "SELECT NEXT VALUE FOR S_BA_BOOK"));
		String log = new String(Files.readAllBytes(new File(dir, "chrg_cnvt_log.txt").toPath()), StandardCharsets.UTF_8);
		// The log uses CRLF line ends.
		assertTrue(log, log.contains("insert succeed records:  2\r\ninsert failed records:  0\r\ncurrent BOOK_ID:  1001"));

		java(dir, Biandayu.class.getName(), "1", url);
		assertEquals("0;0;0;0;", rows(url, "SELECT COUNT(*) FROM CHAR_MASTER UNION ALL SELECT COUNT(*) FROM BA_BOOK "
				+ "UNION ALL SELECT COUNT(*) FROM BA_PAGE UNION ALL SELECT COUNT(*) FROM BA_ENTRY"));
	}

	/** test writes the config file that XMLWrapper reads back; ParaAppendXml blanks parameters.xml. */
	@Test
	public void prepareToolsWriteAndReadTheirConfigFiles() throws Exception {
		File dir = TestEnv.workDir();
		// com.cs.transform.prepare.test writes the configuration into dir, which the XMLWrapper
		// child then reads and prints.
		java(dir, "com.cs.transform.prepare.test");
		String out = java(dir, XMLWrapper.class.getName());
		assertTrue(out, out.contains("host_name=db-host.example\ndatabase_name=EXIMT\nusername=sysdba\n"));

		// Runs in this JVM, yet the assertion reads XML/parameters.xml from dir.
		ParaAppendXml.main(null);
		String xml = Utilities.convertXMLDOMToString(Utilities.xmlFileToDom(new File(dir, "XML/parameters.xml")));
		assertTrue(xml, xml.contains("<STDClass Class=\"\"/>") && xml.contains("Number=\"\""));
	}

	/** The bank list of XML/TFLimit/BankLimit.csv (one id per comma value) is counted, then today is printed (own JVM: the tool is a singleton). */
	@Test
	public void bmLimitMigrationToolCountsTheBanksToMigrate() throws Exception {
		File dir = TestEnv.workDir();
		// BANK1 and BANK2 share a line, so the count is 3.
		Files.write(new File(dir, "XML/TFLimit/BankLimit.csv").toPath(), "Bank ID\nBANK1,BANK2\nBANK3\n".getBytes());
		String out = java(dir, BMLimitMigrationTool.class.getName());
		// The count is followed on the next line by today's date in yyyy-MM-dd.
		assertTrue(out, out.contains("\n3\n" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\n"));
	}

	/** CDate needs the JVM flag for its short date format; DES decrypts what it encrypted. */
	@Test
	public void printingToolsPrintTheirResults() throws Exception {
		assertEquals("7\n", out(() -> CDate.main(null)));
		assertEquals("121190\n", out(() -> DBConvertUtil.main(null)));
		assertTrue(out(() -> Encrypt_DES.main(null)).contains("/////aa"));
	}
}

/*
 * Builds a work directory with two event mapping files and a jxl workbook, runs the job through
 * Gui.start, and reads the generated XML back. root parses a file, and child takes the first
 * descendant with a tag name, failing with that name when it is absent. attrs joins attribute
 * values with | so one assertEquals checks several, and pairs flattens an interpreter's Mapping
 * entries. FM6_IPLC is created for each run and dropped after it.
 */
package com.cs.transform.transform;

import static com.cs.transform.TestEnv.sql;
import static com.cs.transform.TestEnv.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.common.Utilities;

/**
 * Load EE Field Mapping as the user starts it: UpdateFrame("Load EE Field Mapping"), Start. One
 * event mapping file with an IPLC event (table FM6_IPLC) and an EPLC event (EXIMSYS.CPYT_TEMP), and
 * the workbook with the sheets they name, become Mapping/EE/IPLC and Mapping/EE/EPLC files plus the
 * interpreters in XML/mappings.xml, under the names EE Data Migration looks them up by; a second
 * event mapping file, whose workbook is missing, changes nothing.
 */
public class AutoGenerateFieldMappingTest {

	private static final String EE = "EETrx_Migration_DB", SYS = "EESys_Migration_DB";

	@Test
	public void startWritesMappingFilesAndInterpreters() throws Exception {
		File dir = TestEnv.workDir();
		// The table's columns decide which sheet rows become fields: NOT_IN_TABLE is skipped and
		// FM6_SPARE has no row, so four field elements are expected.
		sql(EE, "CREATE TABLE FM6_IPLC (C_MAIN_REF VARCHAR(35), LC_TYPE VARCHAR(10), LC_CCY VARCHAR(3),"
				+ " APPL_NM VARCHAR(10), FM6_SPARE VARCHAR(5))");
		// IF NOT EXISTS because dropTable leaves this table in place across runs.
		sql(SYS, "CREATE TABLE IF NOT EXISTS CPYT_TEMP (CPYT_C_REF VARCHAR(64), CPYT_TEMP_DATA CLOB)");
		write(dir, "EventMapping/FM6.xml", "<root>"
				+ "<IMLC CSTable=\"FM6_IMLC\" CSModule=\"IMLC\" EEModule=\"IPLC\" Query=\"C_SYS_PMEH='M'\" CSKeyFld=\"K\""
				+ " CSCustFld=\"CUST\"><Issue CSCond=\"C_SYS_EVNT='ISS'\" EEFuncID=\"F1\" EEFuncDesc=\"issue\""
				+ " EEFuncName=\"IPLC_REG_LC\" EventName=\"Issue\" EventId=\"event61\"><T TABLEName=\"FM6_IPLC\" Action=\"I\"/>"
				+ "</Issue></IMLC><EXLC CSTable=\"FM6_EXLC\" CSModule=\"EXLC\" EEModule=\"EPLC\" Query=\"C_SYS_PMEH='M'\""
				+ " CSKeyFld=\"K\" CSCustFld=\"CUST\"><Advise CSCond=\"C_SYS_EVNT='ADV'\" EEFuncID=\"F2\" EEFuncDesc=\"advise\""
				+ " EEFuncName=\"EPLC_ADV\" EventName=\"Advise\" EventId=\"event62\"><T TABLEName=\"CPYT_TEMP\" Action=\"I\"/>"
				+ "</Advise></EXLC></root>");
		// An event mapping file without its workbook leaves the mapping file it names as it is.
		write(dir, "EventMapping/FM7.xml", "<root><IMLC CSTable=\"FM6_IMLC\" CSModule=\"IMLC\" EEModule=\"IPLC\" Query=\"\""
				+ " CSKeyFld=\"K\" CSCustFld=\"CUST\"><Issue EventId=\"event71\"><T TABLEName=\"FM6_IPLC\"/></Issue></IMLC></root>");
		write(dir, "Mapping/EE/IPLC/FM6_IPLC_event71.xml", "<root/>");
		new File(dir, "SourceExcel").mkdirs();
		// The workbook name pairs with FM6.xml; FM7.xml has no workbook.
		WritableWorkbook w = Workbook.createWorkbook(new File(dir, "SourceExcel/FM6_DM Field Mapping.xls"));
		WritableSheet s = sheet(w, "IPLC_ISSUE");
		// Columns read, as the assertions show: 2 is the field name, 7 the default, 9 the CS
		// field, 13 and 14 the CS and EE values one per line, and 15 and 16 the method and its
		// parameters.
		cells(s, 1, 2, "C_MAIN_REF", 4, "VARCHAR", 5, "35", 9, "REF", 11, "CHAR", 12, "35");
		cells(s, 2, 2, "LC_TYPE", 4, "VARCHAR", 5, "10", 9, "TP", 11, "CHAR", 12, "1", 13, "1\n2", 14, "SIGHT\nUSANCE");
		cells(s, 3, 2, "LC_CCY", 4, "VARCHAR", 5, "3", 7, "IDR");
		cells(s, 4, 2, "APPL_NM", 4, "VARCHAR", 5, "10", 9, "NAME", 11, "CHAR", 12, "70", 15, "S", 16, "0, 4");
		cells(s, 5, 2, "NOT_IN_TABLE", 4, "VARCHAR", 9, "X");
		cells(sheet(w, "EPLC_CPYT"), 1, 2, "CPYT_C_REF", 4, "VARCHAR", 5, "64", 9, "PAY", 11, "CHAR", 12, "1", 13, "A\nB",
				14, "AT SIGHT\nDEFERRED");
		// The workbook must be written and closed before the job reads the file.
		w.write();
		w.close();

		Gui.start("Load EE Field Mapping", "Field Mapping file end");

		Element iplc = root(dir, "Mapping/EE/IPLC/FM6_IPLC_event61.xml");
		// Condition is Query and CSCond joined by AND.
		assertEquals("FM6_IPLC|FM6_IMLC|C_SYS_PMEH='M' AND C_SYS_EVNT='ISS'|IMLC|IPLC|event61|IPLC_REG_LC|0",
				attrs(iplc, "EETableName", "CSTableName", "Condition", "CSModule", "EEModule", "EventID", "FuncShortNM",
						"Sequence"));
		assertEquals(4, elements(iplc));
		assertEquals("1|REF|", attrs(child(iplc, "C_MAIN_REF"), "Type", "CSFieldName", "MappingTable"));
		// Only a field with value pairs gets an interpreter, named here table_field; C_MAIN_REF
		// has none, so its MappingTable is empty.
		assertEquals("1|TP|FM6_IPLC_LC_TYPE", attrs(child(iplc, "LC_TYPE"), "Type", "CSFieldName", "MappingTable"));
		// A field with only a default value is Type 2.
		assertEquals("2|IDR", attrs(child(iplc, "LC_CCY"), "Type", "DefaultValue"));
		Element method = child(child(iplc, "APPL_NM"), "Method");
		assertEquals("subString|NAME|0|4", attrs(method, "Name") + "|" + attrs(child(method, "Para1"), "CSFieldName")
				+ "|" + attrs(child(method, "Para2"), "Value") + "|" + attrs(child(method, "Para3"), "Value"));
		// Para1 must be the method's first child element.
		assertEquals("Para1", method.getElementsByTagName("*").item(0).getNodeName());

		Element cpyt = root(dir, "Mapping/EE/EPLC/CPYT_TEMP_event62.xml");
		// EETableName carries the EXIMSYS. prefix, while the file name uses the bare table name.
		assertEquals("EXIMSYS.CPYT_TEMP|EPLC|event62", attrs(cpyt, "EETableName", "EEModule", "EventID"));
		String cpytInterpreter = attrs(child(cpyt, "CPYT_C_REF"), "MappingTable");
		// For this table the interpreter name starts with the CS module, unlike FM6_IPLC_LC_TYPE.
		assertEquals("EXLC_EXIMSYS.CPYT_TEMP_CPYT_C_REF", cpytInterpreter);

		Element mappings = root(dir, "XML/mappings.xml");
		assertEquals("1>SIGHT 2>USANCE", pairs(child(mappings, "FM6_IPLC_LC_TYPE")));
		assertEquals("A>AT SIGHT B>DEFERRED", pairs(child(mappings, cpytInterpreter)));
		assertEquals("<root/>", new String(Files.readAllBytes(new File(dir, "Mapping/EE/IPLC/FM6_IPLC_event71.xml").toPath())));
	}

	@After
	public void dropTable() throws Exception {
		// Dropped so that the next run's CREATE TABLE succeeds.
		sql(EE, "DROP TABLE IF EXISTS FM6_IPLC");
	}

	/** A sheet whose header row fills the 17 columns the job reads. */
	private static WritableSheet sheet(WritableWorkbook w, String name) throws Exception {
		// Row 0 holds headers across columns 0 to 16, so data starts at row 1.
		WritableSheet s = w.createSheet(name, w.getNumberOfSheets());
		for (int i = 0; i < 17; i++) {
			s.addCell(new Label(i, 0, "H" + i));
		}
		return s;
	}

	/** Pairs of column number and text. */
	private static void cells(WritableSheet s, int row, Object... cells) throws Exception {
		for (int i = 0; i < cells.length; i += 2) {
			// Arguments alternate an Integer column and a String text; an odd count throws
			// ArrayIndexOutOfBoundsException.
			s.addCell(new Label((Integer) cells[i], row, (String) cells[i + 1]));
		}
	}

	private static Element root(File dir, String path) throws Exception {
		return Utilities.xmlFileToDom(new File(dir, path)).getDocumentElement();
	}

	private static Element child(Element parent, String name) {
		NodeList nl = parent.getElementsByTagName(name);
		assertNotNull(name, nl.item(0));
		return (Element) nl.item(0);
	}

	private static int elements(Element parent) {
		int n = 0;
		// Only direct element children count, not text nodes or nested elements.
		for (int i = 0; i < parent.getChildNodes().getLength(); i++) {
			n += parent.getChildNodes().item(i) instanceof Element ? 1 : 0;
		}
		return n;
	}

	private static String attrs(Element e, String... names) {
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// getAttribute yields an empty string for a missing attribute, which leaves empty
			// segments such as the last one of 1|REF|.
			values[i] = e.getAttribute(names[i]);
		}
		return String.join("|", values);
	}

	/** The interpreter's value pairs, "CSX>EE" joined by spaces. */
	private static String pairs(Element interpreter) {
		StringBuilder sb = new StringBuilder();
		NodeList nl = interpreter.getElementsByTagName("Mapping");
		for (int i = 0; i < nl.getLength(); i++) {
			sb.append(i > 0 ? " " : "").append(attrs((Element) nl.item(i), "CSX")).append('>')
					.append(attrs((Element) nl.item(i), "EE"));
		}
		return sb.toString();
	}
}

/*
 * Creates a table in the CSX database, adds it through the System Information Loading screen and
 * runs the layout load. It then reads Fields/CSX/T5_LAYOUT.xml and compares each column's name,
 * description, type code and length. The databases are shared across the JVM, so setUp creates the
 * table and its description row, and tearDown removes them.
 */
package com.cs.transform.prepare;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.common.Utilities;
import com.cs.transform.mainfrm.SysFrame;

/**
 * Configure › System Information Loading as a user works it: a table added to the CSX list, then
 * Load CSX Table Layout writes its column layout where the mapping screens and workers read it.
 */
public class InformationLoadFormTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.workDir();
		Gui.answerDialogs();
		// The ECLBLAUT row gives T5_REF a description; T5_AMT has none.
		TestEnv.sql("CSX_Migration_DB", "CREATE TABLE T5_LAYOUT (T5_REF VARCHAR(16), T5_AMT DECIMAL(18,2))",
				"INSERT INTO ECLBLAUT (C_FLD_NAME, C_FLD_DESC) VALUES ('T5_REF', 'Reference')");
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeWindows();
		// Removed again because the in-memory databases outlive the test.
		TestEnv.sql("CSX_Migration_DB", "DROP TABLE T5_LAYOUT", "DELETE FROM ECLBLAUT WHERE C_FLD_NAME = 'T5_REF'");
	}

	@Test
	public void tableAddedToTheCsxListHasItsLayoutLoadedIntoFields() throws Exception {
		SysFrame main = SystemMenuTest.login("Superman", "11111111");
		JInternalFrame f = SystemMenuTest.menu(main, "System Information Loading");
		JTree tree = Gui.find(f, JTree.class, t -> true);
		// Row 1 is the CSX list node, as the product CSX checked below shows.
		Gui.onEdt(() -> tree.setSelectionRow(1));
		Gui.clickLater(f, "Add");
		// The Add click was queued, so the modal table-name dialog is waited for.
		FrameTableName d = Gui.showing(FrameTableName.class, 2000);
		Gui.onEdt(() -> SystemMenuTest.nth(d, JTextField.class, 0).setText("T5_LAYOUT"));
		Gui.click(d, "Save");
		Gui.waitFor(() -> Gui.find(f, JTable.class, t -> true).getRowCount() == 1);
		assertEquals("CSX", SystemMenuTest.attr("cstables.xml", "T5_LAYOUT", "product"));

		Gui.click(f, "Load CSX Table Layout");
		// The layout form opens inside the main window, so it is found among the content pane's
		// components by being visible.
		UploadForm upload = Gui.find(main.getContentPane(), UploadForm.class, u -> u.isVisible());
		Gui.click(upload, "Start");
		// The load counts as done when its completion message appears, within ten seconds.
		Gui.awaitMessage("数据已经获取完毕", 10000);
		NodeList columns = Utilities.xmlFileToDom(
				new File(Utilities.getFieldDir() + "CSX" + File.separator + "T5_LAYOUT.xml")).getElementsByTagName("column");
		StringBuilder layout = new StringBuilder();
		for (int i = 0; i < columns.getLength(); i++) {
			Element c = (Element) columns.item(i);
			layout.append(c.getAttribute("name")).append('|').append(c.getAttribute("desc")).append('|')
					.append(c.getAttribute("type")).append('|').append(c.getAttribute("length")).append(' ');
		}
		// Type holds java.sql.Types codes, 12 for VARCHAR and 3 for DECIMAL; T5_AMT has no
		// description row, so its description repeats its name.
		assertEquals("T5_REF|Reference|12|16 T5_AMT|T5_AMT|3|20,2 ", layout.toString());
	}
}

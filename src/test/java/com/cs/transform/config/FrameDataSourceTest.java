/*
 * Logs in, opens the data source screen, changes one source's URL and user, saves, and reads the
 * saved values back from the file. It then reopens the screen and runs the connection test once
 * with the saved driver and once with a driver that cannot load. Each open logs in and builds a
 * new frame, so the second frame shows what was read back from disk.
 */
package com.cs.transform.config;

import static org.junit.Assert.assertEquals;


import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.cs.transform.Gui;
import com.cs.transform.GuiTestBase;
import com.cs.transform.common.Utilities;
import com.cs.transform.prepare.SystemMenuTest;

/**
 * System › Set Data Source as a user works it, on the temporary working directory's
 * datasource.xml (the JVM-wide DataSource keeps the file it read first).
 */
public class FrameDataSourceTest extends GuiTestBase {

	/**
	 * A separate in-memory H2 database kept alive by DB_CLOSE_DELAY=-1, so the connection test
	 * after saving finds it.
	 */
	private static final String URL = "jdbc:h2:mem:datasourceform;DB_CLOSE_DELAY=-1";

	private static JInternalFrame open(String dsName) throws Exception {
		JInternalFrame f = SystemMenuTest.menu(SystemMenuTest.login("Superman", "11111111"), "Set Data Source");
		JTree tree = Gui.find(f, JTree.class, t -> true);
		Gui.onEdt(() -> {
			// getRowCount counts only visible rows, so the source must be shown without expanding
			// anything; if names repeat, the last matching row stays selected.
			for (int r = 0; r < tree.getRowCount(); r++) {
				if (tree.getPathForRow(r).getLastPathComponent().toString().equals(dsName)) {
					tree.setSelectionRow(r);
				}
			}
		});
		return f;
	}

	private static JTextField field(JInternalFrame f, int n) {
		return SystemMenuTest.nth(f, JTextField.class, n);
	}

	@Test
	public void savedDataSourceIsReadBackAndConnects() throws Exception {
		JInternalFrame f = open("IA_Migration_DB");
		// Field 0 is the driver, 1 the URL and 2 the user name, in the order they appear on the
		// screen.
		assertEquals("org.h2.Driver", field(f, 0).getText());
		Gui.onEdt(() -> {
			field(f, 1).setText(URL);
			field(f, 2).setText("sa");
		});
		Gui.click(f, "Save");
		Gui.awaitMessage("Current datasource setting was saved success!", 2000);

		// the parse common.DataSource makes of the file
		Document doc = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_DATASOURCE);
		Node ds = Utilities.findNode(doc.getDocumentElement(), "IA_Migration_DB");
		assertEquals(URL + "|sa|org.h2.Driver", Utilities.getNodeAttribute(ds, "Url") + "|"
				+ Utilities.getNodeAttribute(ds, "UserName") + "|" + Utilities.getNodeAttribute(ds, "Driver"));
		// Saving also writes the URL into EE_SYS/SYST/junit_connection.xml.
		Document junit = Utilities.xmlFileToDom(Utilities.getWorkingDir() + "EE_SYS/SYST/junit_connection.xml");
		assertEquals(URL, junit.getElementsByTagName("url").item(0).getTextContent());

		JInternalFrame again = open("IA_Migration_DB");
		assertEquals(URL, field(again, 1).getText());
		Gui.click(again, "Connection Test");
		Gui.awaitMessage("Connect success!", 2000);
		// A driver class that cannot be loaded must end in the failure message.
		Gui.onEdt(() -> field(again, 0).setText("no.such.Driver"));
		Gui.click(again, "Connection Test");
		Gui.awaitMessage("Connect failure!", 2000);
	}
}

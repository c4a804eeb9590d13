/*
 * Drives two mapping screens through the steps a user takes, then checks the result with the
 * program's own reading code. A CSXSTD2EESTDUpdate worker converts a value through the interpreter
 * mapping, and the saved table-mapping XML is parsed and fed to methodValue. Every step that opens
 * a modal dialog is queued with clickLater or invokeLater, and the dialog is then fetched with
 * Gui.showing; dialogs raised along the way are answered and recorded by Gui. setUp runs workDir
 * before logging in, so the screens read the fresh copy.
 */
package com.cs.transform.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.common.Utilities;
import com.cs.transform.mainfrm.SysFrame;
import com.cs.transform.prepare.SystemMenuTest;
import com.cs.transform.transform.CSXSTD2EESTDUpdate;
import com.cs.transform.transform.Update;

/**
 * Configure › Set Interpreter Field Mapping and Set Field Mapping as a user works them, from the
 * main window, on a fresh copy of the shipped files; what they write is read back as a worker reads it.
 */
public class ConfigureMappingTest {

	/**
	 * The working directory of the current test; the second test writes its table lists and
	 * layouts into it.
	 */
	private File dir;
	private SysFrame main;

	@Before
	public void setUp() throws Exception {
		dir = TestEnv.workDir();
		Gui.answerDialogs();
		// Every test starts from a logged-in main window, whose menus open the screens.
		main = SystemMenuTest.login("Superman", "11111111");
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeWindows();
	}

	@Test
	public void interpreterMappingAddedOnTheScreenIsWhatAWorkerConverts() throws Exception {
		JInternalFrame f = SystemMenuTest.menu(main, "Set Interpreter Field Mapping");
		// The messages are cleared in setUp, so "[]" means no dialog, such as an error, appeared
		// while the frame opened.
		assertEquals("the shipped empty file opens without an error", "[]", Gui.messages().toString());
		JTree tree = Gui.find(f, JTree.class, t -> true);
		// Add in the tree's popup opens DialogMapping, which is fetched once it shows.
		popup(tree, "Add");
		DialogMapping dm = Gui.showing(DialogMapping.class, 5000);
		// The dialog's first text field takes the new mapping's name, the same T5_CCY that
		// fieldConvert is asked about below.
		Gui.onEdt(() -> Gui.find(dm, JTextField.class, t -> true).setText("T5_CCY"));
		Gui.click(dm, "Save");
		// The new node must be selected so that the frame's Add button adds a detail to it.
		select(tree, "T5_CCY");
		// Queued, because Add opens the modal DialogDetails and a waiting click would block until
		// the answerer closed it.
		Gui.clickLater(f, "Add");
		DialogDetails dd = Gui.showing(DialogDetails.class, 5000);
		Gui.onEdt(() -> {
			// Field 0 holds the source value and field 1 its replacement, so the pair reads 01
			// becomes IDR.
			SystemMenuTest.nth(dd, JTextField.class, 0).setText("01");
			SystemMenuTest.nth(dd, JTextField.class, 1).setText("IDR");
		});
		Gui.click(dd, "Save");
		// Polls up to five seconds for the single saved detail row instead of reading the count
		// once.
		Gui.waitFor(() -> Gui.find(f, JTable.class, t -> true).getRowCount() == 1);

		// The worker is built after saving, so the mapping it uses comes from what the screen
		// wrote.
		Update worker = new CSXSTD2EESTDUpdate(new JLabel());
		assertEquals("IDR", worker.fieldConvert("01", "T5_CCY"));
	}

	@Test
	public void tableMappingMadeOnTheScreenGivesTheWorkerItsValuesAndReopensAsSaved() throws Exception {
		// One source and one target table, with products CSX and EE naming the Fields/ folders
		// that hold their layouts.
		TestEnv.write(dir, "XML/cstables.xml", "<root><T5_SRC product=\"CSX\"/></root>");
		TestEnv.write(dir, "XML/eetables.xml", "<root><T5_DST product=\"EE\"/></root>");
		// Two source columns with descriptions; the target gets two columns, D5_REF and D5_NAME,
		// which become the grid's two rows.
		TestEnv.write(dir, "Fields/CSX/T5_SRC.xml", "<root><column name=\"S5_ID\" desc=\"Source id\" typename=\"VARCHAR\" length=\"8\"/>"
				+ "<column name=\"S5_NAME\" desc=\"Source name\" typename=\"VARCHAR\" length=\"20\"/></root>");
		TestEnv.write(dir, "Fields/EE/T5_DST.xml", "<root><column name=\"D5_REF\" typename=\"VARCHAR\" length=\"20\"/>"
				+ "<column name=\"D5_NAME\" typename=\"VARCHAR\" length=\"3\"/></root>");
		JInternalFrame f = SystemMenuTest.menu(main, "Set Field Mapping");
		JTree tree = Gui.find(f, JTree.class, t -> true);
		// A folder under the root first, then a table mapping inside it; each must be selected
		// before the next step acts on it.
		addTreeNode(tree, 0, "T5DIR");
		select(tree, "T5DIR");
		addTreeNode(tree, 1, "T5MAP");
		select(tree, "T5MAP");
		JTable grid = Gui.find(f, JTable.class, t -> true);
		assertEquals(2, grid.getRowCount());

		// Row 0 is D5_REF; its combos pick the column mapping that is read back below as Type 1
		// from T5_SRC.S5_NAME.
		FrameMappingSetting s = openSetting(f, grid, 0);
		Gui.onEdt(() -> {
			combo(s, 0).setSelectedIndex(0);
			combo(s, 1).setSelectedIndex(0);
			combo(s, 2).setSelectedIndex(1);
		});
		Gui.click(s, "Save");
		// Row 1 is D5_NAME, which is mapped through a method instead of a column.
		FrameMappingSetting m = openSetting(f, grid, 1);
		Gui.onEdt(() -> combo(m, 0).setSelectedIndex(2));
		// Method opens the modal FrameMethod, so the click is queued.
		Gui.clickLater(m, "Method");
		FrameMethod fm = Gui.showing(FrameMethod.class, 5000);
		// subString3 has three parameters; the first is mapped to a source column and the other
		// two get default values.
		Gui.onEdt(() -> combo(fm, 0).setSelectedItem("subString3"));
		JTable paras = Gui.find(fm, JTable.class, t -> true);
		Gui.onEdt(() -> paras.setRowSelectionInterval(0, 0));
		// Mapping opens FrameTableMapping for the parameter selected in row 0.
		Gui.clickLater(fm, "Mapping");
		FrameTableMapping tm = Gui.showing(FrameTableMapping.class, 5000);
		Gui.onEdt(() -> combo(tm, 0).setSelectedItem("T5_SRC"));
		// Saving with a table but no field chosen is refused: a message is raised and the dialog
		// stays open, as the next two lines check.
		Gui.click(tm, "Save");
		Gui.awaitMessage("Please select CSX field", 2000);
		assertTrue(tm.isShowing());
		// With S5_NAME chosen, the second Save is accepted.
		Gui.onEdt(() -> combo(tm, 1).setSelectedItem("S5_NAME"));
		Gui.click(tm, "Save");
		// Parameters 2 and 3 default to 1 and 4; with ABCDEF as input the worker later returns
		// BCD, the characters from index 1 up to index 4.
		setDefault(fm, paras, 1, "1");
		setDefault(fm, paras, 2, "4");
		// Saved from the innermost window outward: method, setting, then the frame, whose Save
		// writes the mapping file.
		Gui.click(fm, "Save");
		Gui.click(m, "Save");
		Gui.click(f, "Save");
		Gui.awaitMessage("Save Successful", 2000);

		// The mapping file sits in the mapping directory under the folder node's name and is named
		// after the table mapping node.
		File file = new File(Utilities.getMappingDir() + "T5DIR" + File.separator + "T5MAP.xml");
		Element root = Utilities.xmlFileToDom(file).getDocumentElement();
		Element ref = (Element) root.getElementsByTagName("D5_REF").item(0);
		// The D5_REF element carries the column mapping as its Type, CSTableName and CSFieldName
		// attributes.
		assertEquals("1 T5_SRC.S5_NAME", ref.getAttribute("Type") + " " + ref.getAttribute("CSTableName") + "."
				+ ref.getAttribute("CSFieldName"));
		Update worker = new CSXSTD2EESTDUpdate(new JLabel());
		// A one-row H2 result with an S5_NAME column, the column that the method's first parameter
		// is mapped to.
		try (Connection c = TestEnv.connection("LIVE_Migration_DB");
				ResultSet rs = c.createStatement().executeQuery("SELECT 'ABCDEF' S5_NAME FROM DUAL")) {
			rs.next();
			Element name = (Element) root.getElementsByTagName("D5_NAME").item(0);
			// The worker rebuilds the method from the saved element and evaluates it on the row.
			assertEquals("BCD", worker.methodValue(rs, worker.getMothedE(name)));
		}

		// Opening the menu again gives a frame that reads the saved file, so what follows checks
		// that it reopens as saved.
		f = SystemMenuTest.menu(main, "Set Field Mapping");
		tree = Gui.find(f, JTree.class, t -> true);
		grid = Gui.find(f, JTable.class, t -> true);
		select(tree, "T5MAP");
		assertReopensOnSourceName(openSetting(f, grid, 0));
		FrameMappingSetting m2 = openSetting(f, grid, 1);
		Gui.clickLater(m2, "Method");
		FrameMethod fm2 = Gui.showing(FrameMethod.class, 5000);
		// The method comes back as subString3 with its three parameter rows.
		assertEquals("subString3 3", combo(fm2, 0).getSelectedItem() + " " + Gui.find(fm2, JTable.class, t -> true).getRowCount());
		Gui.click(fm2, "Cancel");
		Gui.click(m2, "Cancel");

		// A row mapped by column name only (no CSTableName) opens on the "Corresponding From Table".
		Document doc = Utilities.xmlFileToDom(file);
		((Element) doc.getElementsByTagName("D5_REF").item(0)).setAttribute("CSTableName", "");
		// The edited DOM is written over the mapping file.
		Utilities.writeXMLtoFile(doc, file.getPath());
		// Selecting another node first makes the reselection of T5MAP a selection change, which is
		// what reloads the grid.
		select(tree, "T5DIR");
		select(tree, "T5MAP");
		assertReopensOnSourceName(openSetting(f, grid, 0));
	}

	private static void assertReopensOnSourceName(FrameMappingSetting s) throws Exception {
		// The reopened setting must show table T5_SRC, description Source name and field S5_NAME,
		// whether or not the file names the table.
		assertEquals("T5_SRC Source name S5_NAME",
				combo(s, 1).getSelectedItem() + " " + combo(s, 2).getSelectedItem() + " " + combo(s, 3).getSelectedItem());
		// Cancel closes the dialog without saving.
		Gui.click(s, "Cancel");
	}

	/** Adds a folder (type 0) or a T5_SRC -> T5_DST table mapping (type 1) under the selected node. */
	private static void addTreeNode(JTree tree, int type, String name) throws Exception {
		popup(tree, "Add");
		FrameMappingTree d = Gui.showing(FrameMappingTree.class, 5000);
		Gui.onEdt(() -> {
			// Combo 0 selects the node kind by index, and a table mapping also takes the second
			// entry of the from and to combos.
			combo(d, 0).setSelectedIndex(type);
			Gui.find(d, JTextField.class, t -> true).setText(name);
			if (type == 1) {
				combo(d, 1).setSelectedIndex(1);
				combo(d, 2).setSelectedIndex(1);
			}
		});
		Gui.click(d, "Save");
	}

	private static FrameMappingSetting openSetting(JInternalFrame f, JTable grid, int row) throws Exception {
		// The grid row is selected first, since the button opens the setting for the selected row.
		Gui.onEdt(() -> grid.setRowSelectionInterval(row, row));
		// Queued, as the setting dialog is modal.
		Gui.clickLater(f, "Set Field Mapping");
		return Gui.showing(FrameMappingSetting.class, 5000);
	}

	private static void setDefault(FrameMethod fm, JTable paras, int row, String value) throws Exception {
		// The parameter row is selected first; Default then opens the modal FrameDefaultValue, so
		// the click is queued.
		Gui.onEdt(() -> paras.setRowSelectionInterval(row, row));
		Gui.clickLater(fm, "Default");
		FrameDefaultValue d = Gui.showing(FrameDefaultValue.class, 5000);
		Gui.onEdt(() -> Gui.find(d, JTextField.class, t -> true).setText(value));
		Gui.click(d, "Save");
	}

	private static JComboBox<?> combo(Container c, int n) {
		return SystemMenuTest.nth(c, JComboBox.class, n);
	}

	/** Selects the tree node of that name, expanding its parents. */
	private static void select(JTree tree, String name) throws Exception {
		Gui.onEdt(() -> {
			// Breadth first over the whole model, so nodes inside collapsed folders are found too;
			// when names repeat, the last match stays selected.
			Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (name.equals(n.toString())) {
					// A JTree expands a selected path's parents by default, so the node becomes
					// visible.
					tree.setSelectionPath(new TreePath(n.getPath()));
				}
			}
		});
	}

	/** Opens the tree's popup menu as a right click does and picks the item, without waiting for the dialog it opens. */
	private static void popup(JTree tree, String item) throws Exception {
		// A synthetic right-button press at (5, 5) flagged as a popup trigger, so a listener that
		// checks isPopupTrigger on press shows the menu; it is dispatched on the event thread.
		Gui.onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				5, 5, 1, true, MouseEvent.BUTTON3)));
		// The items are searched under the tree's window, and only a showing item counts, so a
		// hidden menu with the same label is skipped.
		JMenuItem mi = Gui.find(SwingUtilities.getWindowAncestor(tree), JMenuItem.class,
				x -> item.equals(x.getText()) && x.isShowing());
		SwingUtilities.invokeLater(() -> {
			// The open popup is closed before the click so it does not stay over the dialog; both
			// steps are queued, since the item opens a modal dialog.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			mi.doClick();
		});
	}
}

/*
 * Drives the system menu through Swing and checks the XML files. login types credentials and polls
 * for a new SysFrame, and menu opens an internal frame. nth picks fields by position, and attr
 * parses a file under XML/ again after each action, so assertions see what reached disk. Field
 * writes run on the EDT through Gui.onEdt. Clicks that open a dialog use Gui.clickLater, so this
 * thread can wait for the dialog with Gui.showing.
 */
package com.cs.transform.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.cs.transform.Gui;
import com.cs.transform.GuiTestBase;
import com.cs.transform.common.Utilities;
import com.cs.transform.mainfrm.LoginFrm;
import com.cs.transform.mainfrm.SysFrame;

/**
 * System menu of the main window, as a user reaches it: log in, pick the menu item, work the
 * internal frame that SysFrame opens. Each test has a fresh copy of the shipped XML files.
 */
public class SystemMenuTest extends GuiTestBase {

	/** Logs in through LoginFrm; returns the main window it opens, or null when login is refused. */
	public static SysFrame login(String user, String password) throws Exception {
		LoginFrm login = new LoginFrm();
		Gui.onEdt(() -> {
			// JPasswordField extends JTextField, so without this filter the user name could land
			// in the password field.
			Gui.find(login.getContentPane(), JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
			Gui.find(login.getContentPane(), JPasswordField.class, f -> true).setText(password);
		});
		// A SysFrame already showing from an earlier login is excluded; only one that appears
		// after this click counts.
		List<Window> before = Arrays.asList(Window.getWindows());
		Gui.click(login.getContentPane(), "Login");
		// Ten polls of 50 ms each: a refused login returns null after about half a second.
		for (int i = 0; i < 10; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SysFrame && w.isShowing() && !before.contains(w)) {
					return (SysFrame) w;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Picks the menu item and returns the internal frame it opens. */
	public static JInternalFrame menu(SysFrame main, String item) throws Exception {
		Gui.click(main.getJMenuBar(), item);
		return Gui.find(main.getContentPane(), JInternalFrame.class, f -> f.isVisible());
	}

	/** The n-th (from 0) component of the type under the container. */
	public static <T> T nth(Container c, Class<T> type, int n) {
		// The counter rises each time the predicate is asked, so n = 2 passes over two candidates
		// and returns the third. This needs Gui.find to test candidates in a fixed order and stop
		// at the first match.
		AtomicInteger i = new AtomicInteger();
		return Gui.find(c, type, x -> i.getAndIncrement() == n);
	}

	static Document file(String name) throws Exception {
		return Utilities.xmlFileToDom(Utilities.getXMLDir() + name);
	}

	/** The attribute of the first element of that name in the file under XML/. */
	static String attr(String name, String element, String attribute) throws Exception {
		// When no such element exists, item(0) is null and getAttribute throws
		// NullPointerException; the tests check absence with getLength instead.
		return ((Element) file(name).getElementsByTagName(element).item(0)).getAttribute(attribute);
	}

	private static void typePasswords(JInternalFrame f, String old, String pw, String confirm) throws Exception {
		Gui.onEdt(() -> {
			nth(f, JPasswordField.class, 0).setText(old);
			nth(f, JPasswordField.class, 1).setText(pw);
			nth(f, JPasswordField.class, 2).setText(confirm);
		});
	}

	@Test
	public void changedPasswordIsTheOneTheNextLoginTakes() throws Exception {
		JInternalFrame f = menu(login("Superman", "11111111"), "Change Password");
		typePasswords(f, "11111111", "s3cret", "s3cret");
		Gui.click(f, "Ok");
		Gui.awaitMessage("Change success!", 2000);
		// The password is read from users.xml before logging in again, so the change is proven on
		// disk and not only in the window.
		assertEquals("s3cret", attr("users.xml", "Superman", "Password"));

		assertNull(login("Superman", "11111111"));
		Gui.awaitMessage("Password incorrect!", 2000);
		assertTrue(login("Superman", "s3cret") != null);
	}

	private static void fillUser(UserInfoForm dlg, String id, String name, String role) throws Exception {
		Gui.onEdt(() -> {
			if (id != null) {
				nth(dlg, JTextField.class, 0).setText(id);
			}
			nth(dlg, JTextField.class, 1).setText(name);
			// The role is chosen by its display text but stored as a code: Migration staffing is
			// expected as C and Data Migration staff as T.
			Gui.find(dlg, JComboBox.class, x -> true).setSelectedItem(role);
		});
	}

	private static void addUser(JInternalFrame f, String id, String name, String role) throws Exception {
		Gui.clickLater(f, "Add");
		UserInfoForm dlg = Gui.showing(UserInfoForm.class, 2000);
		fillUser(dlg, id, name, role);
		Gui.click(dlg, "Add");
	}

	@Test
	public void usersAreAddedEditedAndDeletedButNotAdministrator() throws Exception {
		JInternalFrame f = menu(login("Superman", "11111111"), "User Management");
		JTable table = Gui.find(f, JTable.class, x -> true);
		addUser(f, "bob", "Bob", "Migration staffing");
		// The table starts with one row, so a count of 2 means the new user is listed.
		Gui.waitFor(() -> table.getRowCount() == 2);
		Element bob = (Element) file("users.xml").getElementsByTagName("bob").item(0);
		assertEquals("Bob|C|11111111", bob.getAttribute("Name") + "|" + bob.getAttribute("Role") + "|" + bob.getAttribute("Password"));

		addUser(f, "bob", "Other", "Super User");
		Gui.awaitMessage("Current User already exist!", 2000);
		// A refused duplicate leaves its dialog open, so it is disposed here.
		Gui.onEdt(Gui.showing(UserInfoForm.class, 0)::dispose);
		assertEquals("Bob", attr("users.xml", "bob", "Name"));

		Gui.onEdt(() -> table.setRowSelectionInterval(1, 1));
		Gui.clickLater(f, "Edit");
		UserInfoForm dlg = Gui.showing(UserInfoForm.class, 2000);
		fillUser(dlg, null, "Robert", "Data Migration staff");
		Gui.click(dlg, "Edit");
		Gui.waitFor(() -> "Robert".equals(table.getValueAt(1, 1)));
		// Edit rewrites the existing element instead of adding a second one.
		assertEquals(1, file("users.xml").getElementsByTagName("bob").getLength());
		bob = (Element) file("users.xml").getElementsByTagName("bob").item(0);
		assertEquals("Robert|T", bob.getAttribute("Name") + "|" + bob.getAttribute("Role"));

		Gui.click(f, "Delete");
		Gui.awaitMessage("Delete user success!", 2000);
		assertEquals(0, file("users.xml").getElementsByTagName("bob").getLength());

		// An administrator user can be added, but its delete is refused and the element stays.
		addUser(f, "administrator", "Admin", "Administrator");
		Gui.waitFor(() -> table.getRowCount() == 2);
		Gui.onEdt(() -> table.setRowSelectionInterval(1, 1));
		Gui.click(f, "Delete");
		Gui.awaitMessage("User administrator cannot be deleted!", 2000);
		assertEquals(1, file("users.xml").getElementsByTagName("administrator").getLength());
	}

	@Test
	public void parameterChosenWithDotsIsSavedAndReadBack() throws Exception {
		SysFrame main = login("Superman", "11111111");
		JInternalFrame f = menu(main, "Parameters Setting");
		// By position, checkbox 0 and text field 0 are the thread flag and count, text field 2 is
		// the EE class and text field 4 the limits class; button 1 opens the class chooser.
		JCheckBox thread = nth(f, JCheckBox.class, 0);
		JTextField number = nth(f, JTextField.class, 0);
		assertTrue(thread.isShowing() && thread.isSelected() && number.isShowing());
		assertEquals("04", number.getText());
		Gui.onEdt(() -> {
			number.setText("06");
			// Clearing the box does not stop the typed count from being saved: the file gets false
			// and 06.
			thread.doClick();
		});
		JTextField ee = nth(f, JTextField.class, 2);
		assertEquals("EeFormat", ee.getText());
		SwingUtilities.invokeLater(nth(f, JButton.class, 1)::doClick);
		FrameformatClass chooser = Gui.showing(FrameformatClass.class, 2000);
		// Choosing the empty item empties the EE class field, which is awaited before the form is
		// saved.
		Gui.onEdt(() -> Gui.find(chooser, JComboBox.class, x -> true).setSelectedItem(""));
		Gui.click(chooser, "Save");
		Gui.waitFor(() -> ee.getText().isEmpty());
		Gui.click(f, "Save");
		Gui.awaitMessage("Save parameter success!", 2000);

		assertEquals("", attr("parameters.xml", "EEClass", "Class"));
		assertEquals("false 06", attr("parameters.xml", "Thread", "Status") + " " + attr("parameters.xml", "Thread", "Number"));
		// Reopening the form shows that it loads the saved values back, with the limits class left
		// as shipped.
		JInternalFrame again = menu(main, "Parameters Setting");
		assertEquals("false 06", nth(again, JCheckBox.class, 0).isSelected() + " " + nth(again, JTextField.class, 0).getText());
		assertEquals("", nth(again, JTextField.class, 2).getText());
		assertEquals("LimitsFormat", nth(again, JTextField.class, 4).getText());
	}

	@Test
	public void emptyOrWrongFieldsAreRefused() throws Exception {
		SysFrame main = login("Superman", "11111111");
		JInternalFrame f = menu(main, "Change Password");
		// Each row holds the old, new and confirm passwords with the expected message, in the
		// order the checks run.
		String[][] cases = { { "", "a", "a", "The old password cannot be empty!" },
				{ "wrong", "a", "a", "Password is wrong!" },
				{ "11111111", "", "", "The new password cannot be empty!" },
				{ "11111111", "a", "b", "Confirm password is different from new password!" } };
		for (String[] c : cases) {
			typePasswords(f, c[0], c[1], c[2]);
			Gui.click(f, "Ok");
			Gui.awaitMessage(c[3], 2000);
		}
		assertEquals("11111111", attr("users.xml", "Superman", "Password"));

		JInternalFrame users = menu(main, "User Management");
		Gui.clickLater(users, "Add");
		UserInfoForm dlg = Gui.showing(UserInfoForm.class, 2000);
		// An empty dialog is refused for its id first; once an id is given, it is refused for its
		// empty name.
		Gui.click(dlg, "Add");
		Gui.awaitMessage("User ID cannot be empty!", 2000);
		fillUser(dlg, "carol", "", "Super User");
		Gui.click(dlg, "Add");
		Gui.awaitMessage("User Name cannot be empty!", 2000);
		assertEquals(0, file("users.xml").getElementsByTagName("carol").getLength());
	}
}

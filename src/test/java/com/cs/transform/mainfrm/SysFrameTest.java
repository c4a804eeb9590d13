/*
 * Starts the program through SysFrame.main, fills in the login window and checks the main window's
 * four menus and its non-empty toolbar. A second case checks that a bad login is refused with the
 * expected TMsg messages.
 */
package com.cs.transform.mainfrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Test;

import com.cs.transform.Gui;
import com.cs.transform.GuiTestBase;
import com.cs.transform.common.TMsg;
import com.cs.transform.prepare.SystemMenuTest;

/**
 * The program's start on the shipped XML/users.xml: splash, login window, main window.
 */
public class SysFrameTest extends GuiTestBase {

	@Test
	public void startShowsLoginThenSupermanOpensMainWindowWithItsMenus() throws Exception {
		SysFrame.main(new String[0]);
		// The login window is waited for up to ten seconds rather than expected at once.
		LoginFrm login = Gui.showing(LoginFrm.class, 10000);
		Gui.onEdt(() -> {
			// JPasswordField extends JTextField, so the user name field is found by excluding it.
			Gui.find(login.getContentPane(), JTextField.class, f -> !(f instanceof JPasswordField)).setText("Superman");
			Gui.find(login.getContentPane(), JPasswordField.class, f -> true).setText("11111111");
		});
		Gui.click(login.getContentPane(), "Login");
		SysFrame main = Gui.showing(SysFrame.class, 10000);
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
			menus.add(main.getJMenuBar().getMenu(i).getText());
		}
		assertEquals("[System, Configure, Migration, Help]", menus.toString());
		assertTrue(Gui.find(main.getContentPane(), JToolBar.class, t -> true).getComponentCount() > 0);
	}

	@Test
	public void loginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
		// SystemMenuTest.login gives null when the login is refused; each refusal raises its own
		// message, which is awaited.
		assertNull(SystemMenuTest.login("", "11111111"));
		Gui.awaitMessage(TMsg.getMessage("msg01"), 5000);
		assertNull(SystemMenuTest.login("Superman", "wrong"));
		Gui.awaitMessage(TMsg.getMessage("msg04"), 5000);
	}
}

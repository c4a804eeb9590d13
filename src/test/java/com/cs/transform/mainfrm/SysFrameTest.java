package com.cs.transform.mainfrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cs.transform.Gui;
import com.cs.transform.TestEnv;
import com.cs.transform.common.TMsg;
import com.cs.transform.prepare.SystemMenuTest;

/**
 * The program's start on the shipped XML/users.xml: splash, login window, main window.
 */
public class SysFrameTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.workDir();
		Gui.answerDialogs();
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeWindows();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Window> T await(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return (T) w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void startShowsLoginThenSupermanOpensMainWindowWithItsMenus() throws Exception {
		SysFrame.main(new String[0]);
		LoginFrm login = await(LoginFrm.class);
		assertNotNull("login window", login);
		Gui.onEdt(() -> {
			Gui.find(login.getContentPane(), JTextField.class, f -> !(f instanceof JPasswordField)).setText("Superman");
			Gui.find(login.getContentPane(), JPasswordField.class, f -> true).setText("11111111");
		});
		Gui.click(login.getContentPane(), "Login");
		SysFrame main = await(SysFrame.class);
		assertNotNull("main window", main);
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
			menus.add(main.getJMenuBar().getMenu(i).getText());
		}
		assertEquals("[System, Configure, Migration, Help]", menus.toString());
		assertTrue(Gui.find(main.getContentPane(), JToolBar.class, t -> true).getComponentCount() > 0);
	}

	@Test
	public void loginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
		assertNull(SystemMenuTest.login("", "11111111"));
		Gui.awaitMessage(TMsg.getMessage("msg01"), 5000);
		assertNull(SystemMenuTest.login("Superman", "wrong"));
		Gui.awaitMessage(TMsg.getMessage("msg04"), 5000);
		assertNull(await(SysFrame.class) == null ? null : "a main window opened");
	}
}

/*
 * Builds the application's main window: a full-screen frame holding a desktop pane, with a menu
 * bar and a toolbar whose entries depend on the current user's role code. Every menu item and
 * toolbar button carries an action command string, and this class is registered as the listener on
 * each one, so all user commands flow into a single dispatcher. The constructor must create the
 * menu bar and toolbar before calling the two builder methods, which fill them in. The dispatcher
 * first drops one open internal frame from the desktop, then opens the form for the command, shows
 * a dialog, or exits.
 */
package com.cs.transform.mainfrm;

import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;
import com.cs.transform.config.FrameDataSource;
import com.cs.transform.config.FrameFieldMapping;
import com.cs.transform.config.FrameMappings;
import com.cs.transform.prepare.InformationLoadForm;
import com.cs.transform.prepare.ParameterSetForm;
import com.cs.transform.prepare.UpdateFrame;
import com.cs.transform.prepare.UserEditPasswordForm;
import com.cs.transform.prepare.UserMangerForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * Acts as the ActionListener for every menu item and toolbar button it creates; the command string
 * set on each control is the only link between a control and its branch in actionPerformed.
 */
public class SysFrame extends JFrame implements ActionListener {
	private static final long serialVersionUID = 6152806384129503130L;
	/**
	 * Hosts every internal form; actionPerformed removes from and adds to it, and one form is
	 * handed a reference to it.
	 */
	private JDesktopPane desk;
	private JMenuBar menubar;
	private JToolBar toolbar;

	public SysFrame() {
		Utilities.updateLookAndFeel(this);
		setTitle(TMsg.strTitle);
		// The content pane of a JFrame uses BorderLayout, so adding without a constraint puts the
		// desk in the CENTER region, leaving NORTH for the toolbar added below.
		desk = new JDesktopPane();
		getContentPane().add(desk);
		menubar = new JMenuBar();
		toolbar = new JToolBar();
		// A floatable toolbar can be dragged out of the frame or docked on another edge by the
		// user.
		toolbar.setFloatable(true);

		// Both builders write into the menubar and toolbar fields, so they must run after those
		// fields are assigned; calling them earlier would fail with a NullPointerException.
		initMenu();
		initToolBar();

		getContentPane().add(toolbar, BorderLayout.NORTH);
		setJMenuBar(menubar);
		// The window is placed at the screen origin and sized to the full screen resolution
		// reported by the toolkit.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(0, 0);
		setSize(screenSize);
		// Closing the window ends the JVM at once, whatever internal forms are still open; the
		// Exit command does the same.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}

		});
	}

	/**
	 * Builds the menus by comparing the role code case-insensitively against single letters. Role
	 * "S" passes every check and gets all four menus. "A" adds the admin items to System, "C" gets
	 * Configure and "T" gets Migration. A null or unknown role fails every check, because
	 * equalsIgnoreCase(null) returns false, and leaves only Change Password, Exit and Help. For
	 * example, role "c" yields System, Configure and Help.
	 */
	private void initMenu() {
		String currentUserRole = Utilities.getCurrentUserRole();
		JMenu mSystem = new JMenu(TMsg.getMessage("System"));

		JMenuItem mModify = new JMenuItem(
				TMsg.getMessage("Change Password"));
		mModify.setActionCommand("ActionModifyPassword");
		mModify.addActionListener(this);
		mSystem.add(mModify);

		if ("S".equalsIgnoreCase(currentUserRole)
				|| "A".equalsIgnoreCase(currentUserRole)) {
			mSystem.addSeparator();

			JMenuItem mManage = new JMenuItem(
					TMsg.getMessage("User Management"));
			mManage.setActionCommand("ActionUser");
			mManage.addActionListener(this);
			mSystem.add(mManage);

			JMenuItem miDataSource = new JMenuItem(
					TMsg.getMessage("Set Data Source"));
			miDataSource.setActionCommand("ActionDataSource");
			miDataSource.addActionListener(this);
			mSystem.add(miDataSource);

			JMenuItem mParameterSet = new JMenuItem(
					TMsg.getMessage("Parameters Setting"));
			mParameterSet.setActionCommand("ActionParameter");
			mParameterSet.addActionListener(this);
			mSystem.add(mParameterSet);

			// This item sends the same command as "Get Reference Number" under Configure. That
			// command's branch in actionPerformed opens nothing, but the first open frame is still
			// removed.
			JMenuItem eeEventMappingLoad = new JMenuItem(TMsg.getMessage("EE Reference Number Load"));
			eeEventMappingLoad.setActionCommand("ActionReferenceNumber");
			eeEventMappingLoad.addActionListener(this);
			mSystem.add(eeEventMappingLoad);
			JMenuItem eeFieldMappingLoad = new JMenuItem(TMsg.getMessage("EE Field Mapping Load"));
			eeFieldMappingLoad.setActionCommand("ActionEEFieldMapping");
			eeFieldMappingLoad.addActionListener(this);
			mSystem.add(eeFieldMappingLoad);
		}

		mSystem.addSeparator();
		JMenuItem mExit = new JMenuItem(TMsg.getMessage("Exit"));
		mExit.setActionCommand("ActionExit");
		mExit.addActionListener(this);
		mSystem.add(mExit);

		menubar.add(mSystem);

		// This condition differs from the one above, so "S" is the only role that sees both the
		// admin items and Configure.
		if ("S".equalsIgnoreCase(currentUserRole)
				|| "C".equalsIgnoreCase(currentUserRole)) {
			JMenu mConfig = new JMenu(TMsg.getMessage("Configure"));
			JMenuItem miMapping = new JMenuItem(
					TMsg.getMessage("Set Interpreter Field Mapping"));
			miMapping.setActionCommand("ActionInterMapping");
			miMapping.addActionListener(this);
			mConfig.add(miMapping);

			JMenuItem mInfoLoad = new JMenuItem(
					TMsg.getMessage("System Information Loading"));
			mInfoLoad.setActionCommand("ActionInfoLoad");
			mInfoLoad.addActionListener(this);
			mConfig.add(mInfoLoad);

			JMenuItem miReferenNum = new JMenuItem(TMsg.getMessage("Get Reference Number"));
			miReferenNum.setActionCommand("ActionReferenceNumber");
			miReferenNum.addActionListener(this);
			mConfig.add(miReferenNum);

			JMenuItem miFieldMapping = new JMenuItem(
					TMsg.getMessage("Set Field Mapping"));
			miFieldMapping.setActionCommand("ActionFieldMapping");
			miFieldMapping.addActionListener(this);
			mConfig.add(miFieldMapping);

			menubar.add(mConfig);
		}

		if ("S".equalsIgnoreCase(currentUserRole)
				|| "T".equalsIgnoreCase(currentUserRole)) {
			JMenu mTransform = new JMenu(TMsg.getMessage("Migration"));

			JMenuItem mMigrationSTD = new JMenuItem(
					TMsg.getMessage("STD Data Migration"));
			mMigrationSTD.setActionCommand("ActionTransformSTD");
			mMigrationSTD.addActionListener(this);
			mTransform.add(mMigrationSTD);

			mTransform.addSeparator();

			JMenuItem mMigrationEE = new JMenuItem(
					TMsg.getMessage("EE Data Migration"));
			mMigrationEE.setActionCommand("ActionTransformEE");
			mMigrationEE.addActionListener(this);
			mTransform.add(mMigrationEE);

			mTransform.addSeparator();

			JMenuItem mMigrationELOAN = new JMenuItem(
					TMsg.getMessage("ELOAN Data Migration"));
			mMigrationELOAN.setActionCommand("ActionTransformELOAN");
			mMigrationELOAN.addActionListener(this);
			mTransform.add(mMigrationELOAN);

			mTransform.addSeparator();

			JMenuItem mMigrationLMTS = new JMenuItem(
					TMsg.getMessage("LMTS Data Migration"));
			mMigrationLMTS.setActionCommand("ActionTransformLMTS");
			mMigrationLMTS.addActionListener(this);
			mTransform.add(mMigrationLMTS);

			JMenuItem eeUser = new JMenuItem(
					TMsg.getMessage("Generate EE User SQL"));
			eeUser.setActionCommand("ActionGenreateUserSQL");
			eeUser.addActionListener(this);
			mTransform.add(eeUser);

			menubar.add(mTransform);
		}

		JMenu mHelp = new JMenu(TMsg.getMessage("Help"));
		JMenuItem mhelp = new JMenuItem(TMsg.getMessage("Help"));
		mhelp.setActionCommand("ActionHelp");
		mhelp.addActionListener(this);
		mHelp.add(mhelp);
		mHelp.addSeparator();
		JMenuItem mabout = new JMenuItem(TMsg.getMessage("About"));
		mabout.setActionCommand("ActionAbout");
		mabout.addActionListener(this);
		mHelp.add(mabout);
		menubar.add(mHelp);
	}

	/**
	 * Adds toolbar buttons under the same role checks as initMenu. Each button wraps a
	 * ToolBarAction, whose own actionPerformed does nothing. Clicks reach this class only through
	 * the explicit addActionListener(this), and the branch is chosen by the command string set
	 * right after it.
	 */
	private void initToolBar() {
		String currentUserRole = Utilities.getCurrentUserRole();
		// Icon file names are appended directly to this string, so the directory value must
		// already end with a path separator for the images to resolve.
		String path = Utilities.getIconsDir();
		// modify password
		Action actionModifyPassword = new ToolBarAction(TMsg
				.getMessage("Change Password"), new ImageIcon(path
				+ "ModifyPassword.gif"));
		// JToolBar.add(Action) creates the button, adds it and returns it, so the returned button
		// can then be given its tooltip, listener and command.
		JButton btnModifyPassword = toolbar.add(actionModifyPassword);
		btnModifyPassword.setToolTipText(TMsg.getMessage("Change Password"));
		btnModifyPassword.addActionListener(this);
		btnModifyPassword.setActionCommand("ActionModifyPassword");

		toolbar.addSeparator();

		// The toolbar's admin group has no "EE Reference Number Load" button. That command appears
		// here only through the Configure group below.
		if ("S".equalsIgnoreCase(currentUserRole)
				|| "A".equalsIgnoreCase(currentUserRole)) {
			// user management
			Action actionUser = new ToolBarAction(TMsg
					.getMessage("User Management"),
					new ImageIcon(path + "User.gif"));
			JButton btnUser = toolbar.add(actionUser);
			btnUser.setToolTipText(TMsg.getMessage("User Management"));
			btnUser.addActionListener(this);
			btnUser.setActionCommand("ActionUser");

			// set data source
			Action actionDataSource = new ToolBarAction(TMsg
					.getMessage("Set Data Source"), new ImageIcon(path
					+ "DataSource.gif"));
			JButton btnDataSource = toolbar.add(actionDataSource);
			btnDataSource.setToolTipText(TMsg.getMessage("Set Data Source"));
			btnDataSource.addActionListener(this);
			btnDataSource.setActionCommand("ActionDataSource");

			// Parameters setting
			Action actionParameter = new ToolBarAction(TMsg
					.getMessage("Parameters Setting"), new ImageIcon(path
					+ "Parameter.gif"));
			JButton btnParameter = toolbar.add(actionParameter);
			btnParameter.setToolTipText(TMsg.getMessage("Parameters Setting"));
			btnParameter.addActionListener(this);
			btnParameter.setActionCommand("ActionParameter");
			
			Action eeFieldMapping = new ToolBarAction(TMsg.getMessage("EE Field Mapping Load"), new ImageIcon(
					path + "Parameter.gif"));
			JButton btneeFieldMapping = toolbar.add(eeFieldMapping);
			btneeFieldMapping.setToolTipText(TMsg.getMessage("EE Field Mapping Load"));
			btneeFieldMapping.addActionListener(this);
			btneeFieldMapping.setActionCommand("ActionEEFieldMapping");

			toolbar.addSeparator();
		}

		if ("S".equalsIgnoreCase(currentUserRole)
				|| "C".equalsIgnoreCase(currentUserRole)) {
			// Configure--Set Interpreter Field Mapping
			Action actionInterMapping = new ToolBarAction(TMsg
					.getMessage("Set Interpreter Field Mapping"),
					new ImageIcon(path + "InterMapping.gif"));
			JButton btnInterMapping = toolbar.add(actionInterMapping);
			btnInterMapping.setToolTipText("Set Interpreter Field Mapping");
			btnInterMapping.addActionListener(this);
			btnInterMapping.setActionCommand("ActionInterMapping");

			// Configure--System Info load
			Action actionInfoLoad = new ToolBarAction(TMsg
					.getMessage("System Information Loading"), new ImageIcon(
					path + "InfoLoad.gif"));
			JButton btnInfoLoad = toolbar.add(actionInfoLoad);
			btnInfoLoad.setToolTipText(TMsg
					.getMessage("System Information Loading"));
			btnInfoLoad.addActionListener(this);
			btnInfoLoad.setActionCommand("ActionInfoLoad");

			Action actionFieldMapping = new ToolBarAction(TMsg
					.getMessage("Set Field Mapping"), new ImageIcon(path
					+ "FieldMapping.gif"));
			JButton btnFieldMapping = toolbar.add(actionFieldMapping);
			btnFieldMapping.setToolTipText("Set Field Mapping");
			btnFieldMapping.addActionListener(this);
			btnFieldMapping.setActionCommand("ActionFieldMapping");

			// This button reuses the field-mapping icon and sends the same command as the "EE
			// Reference Number Load" menu item.
			Action refNum = new ToolBarAction(TMsg.getMessage("Get Reference Number"), new ImageIcon(path + "FieldMapping.gif"));
			JButton btnRefNum = toolbar.add(refNum);
			btnRefNum.setToolTipText("Get Reference Number");
			btnRefNum.addActionListener(this);
			btnRefNum.setActionCommand("ActionReferenceNumber");

			toolbar.addSeparator();
		}

		if ("S".equalsIgnoreCase(currentUserRole)
				|| "T".equalsIgnoreCase(currentUserRole)) {
			// Migration--STD Data Migration
			Action actionTransformSTD = new ToolBarAction(TMsg
					.getMessage("STD Data Migration"), new ImageIcon(path
					+ "MigrateSTD.gif"));
			JButton btnTransformSTD = toolbar.add(actionTransformSTD);
			btnTransformSTD.setToolTipText("STD Data Migration");
			btnTransformSTD.addActionListener(this);
			btnTransformSTD.setActionCommand("ActionTransformSTD");

			toolbar.addSeparator();

			Action actionTransformEE = new ToolBarAction(TMsg
					.getMessage("EE Data Migration"), new ImageIcon(path
					+ "MigrateEE.gif"));
			JButton btnTransformEE = toolbar.add(actionTransformEE);
			btnTransformEE.setToolTipText("EE Data Migration");
			btnTransformEE.addActionListener(this);
			btnTransformEE.setActionCommand("ActionTransformEE");

			Action actionTransformELOAN = new ToolBarAction(TMsg
					.getMessage("ELOAN Data Migration"), new ImageIcon(path
					+ "MigrateELOAN.gif"));
			JButton btnTransformELOAN = toolbar.add(actionTransformELOAN);
			btnTransformELOAN.setToolTipText("ELOAN Data Migration");
			btnTransformELOAN.addActionListener(this);
			btnTransformELOAN.setActionCommand("ActionTransformELOAN");

			Action actionTransformLMTS = new ToolBarAction(TMsg
					.getMessage("LMTS Data Migration"), new ImageIcon(path
					+ "MigrateLMTS.gif"));
			JButton btnTransformLMTS = toolbar.add(actionTransformLMTS);
			btnTransformLMTS.setToolTipText("LMTS Data Migration");
			btnTransformLMTS.addActionListener(this);
			btnTransformLMTS.setActionCommand("ActionTransformLMTS");

			Action actionGenreateUserSQL = new ToolBarAction(TMsg
					.getMessage("Generate EE User SQL"), new ImageIcon(path
					+ "User.gif"));
			JButton btnGenreateUserSQL = toolbar.add(actionGenreateUserSQL);
			btnGenreateUserSQL.setToolTipText("Generate EE User SQL");
			btnGenreateUserSQL.addActionListener(this);
			btnGenreateUserSQL.setActionCommand("ActionGenreateUserSQL");

			toolbar.addSeparator();
		}

		// help
		Action actionHelp = new ToolBarAction(TMsg.getMessage("Help"),
				new ImageIcon(path + "Help.gif"));
		JButton btnHelp = toolbar.add(actionHelp);
		btnHelp.setToolTipText(TMsg.getMessage("Help"));
		btnHelp.addActionListener(this);
		btnHelp.setActionCommand("ActionHelp");

		// about
		Action actionAbout = new ToolBarAction(TMsg.getMessage("About"),
				new ImageIcon(path + "About.gif"));
		JButton btnAbout = toolbar.add(actionAbout);
		btnAbout.setToolTipText(TMsg.getMessage("About"));
		btnAbout.addActionListener(this);
		btnAbout.setActionCommand("ActionAbout");
	}

	/**
	 * Dispatches every menu and toolbar command. It always removes at most one internal frame
	 * first: the element at index 0 of getAllFrames. With two frames open, one stays on the desk
	 * beside the new one. Removal also happens for Help, About and the reference-number command,
	 * which add nothing back.
	 */
	public void actionPerformed(ActionEvent e) {
		// remove the first open internal frame from the desktop
		JInternalFrame[] pane = desk.getAllFrames();
		if (pane.length != 0) {
			desk.remove(pane[0]);
			pane = null;
		}

		// Branches mix equals and equalsIgnoreCase. Every command string set in this class matches
		// its branch exactly, so both comparisons give the same result here.
		String action = e.getActionCommand();

		// Each branch builds the form, shows it and adds it to the desk inside a try. If the
		// constructor throws, nothing is added and only the message is printed.
		if (action.equals("ActionModifyPassword")) {
			try {
				UserEditPasswordForm frame = new UserEditPasswordForm();
				frame.setVisible(true);
				desk.add(frame);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equals("ActionUser")) {
			try {
				UserMangerForm frame = new UserMangerForm();
				frame.setVisible(true);
				desk.add(frame);
				// setMaximum can throw PropertyVetoException after the frame is already on the
				// desk; the catch then leaves it there at its normal size.
				frame.setMaximum(true);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		}
		else if(action.equalsIgnoreCase("ActionDataSource")){
			try {
				// The data source form receives a file path built by joining the XML directory
				// with the data source file name. Its errors print a full stack trace, while the
				// other branches print only the message.
				FrameDataSource frame = new FrameDataSource(
						Utilities.getXMLDir()
								+ Utilities.FILENAME_DATASOURCE);
				frame.setVisible(true);
				desk.add(frame);
				frame.setMaximum(true);
			} catch (Exception ie) {
				ie.printStackTrace();
			}
		}
		else if (action.equals("ActionParameter")) {
			try {
				ParameterSetForm frame = new ParameterSetForm();
				frame.setVisible(true);
				desk.add(frame);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equals("ActionInfoLoad")) {
			try {
				InformationLoadForm frame = new InformationLoadForm();
				// The desk is handed to the form before the form itself is added, so the form
				// holds the desktop reference as soon as it is shown.
				frame.setDesk(desk);
				frame.setVisible(true);
				desk.add(frame);
				
				frame.setMaximum(true);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equalsIgnoreCase("ActionInterMapping")) {
			try {
				FrameMappings frame = new FrameMappings();
				frame.setVisible(true);
				desk.add(frame);

				frame.setMaximum(true);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equalsIgnoreCase("ActionFieldMapping")) {
			try {
				FrameFieldMapping frame = new FrameFieldMapping();
				frame.setVisible(true);
				desk.add(frame);

				frame.setMaximum(true);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} 
		else if(action.equalsIgnoreCase("ActionReferenceNumber")) {
			// no frame is opened for this command
		}
		else if (action.equalsIgnoreCase("ActionTransformSTD")) {
			try {
				// The STD, EE, ELOAN, LMTS and user-SQL commands, plus the EE field mapping load,
				// all open the same UpdateFrame class. They differ only in the string passed to
				// its constructor.
				UpdateFrame frame = new UpdateFrame("STD Data Migration");
				frame.setVisible(true);
				desk.add(frame);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equalsIgnoreCase("ActionTransformEE")) {
			try {
				UpdateFrame frame = new UpdateFrame("EE Data Migration");
				frame.setVisible(true);
				desk.add(frame);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equalsIgnoreCase("ActionTransformELOAN")) {
			try {
				// This title is "Eloan Data Migration", which differs in case from the "ELOAN Data
				// Migration" menu label and key.
				UpdateFrame frame = new UpdateFrame("Eloan Data Migration");
				frame.setVisible(true);
				desk.add(frame);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equalsIgnoreCase("ActionEEFieldMapping")) {
			try {
				UpdateFrame frame = new UpdateFrame("Load EE Field Mapping");
				frame.setVisible(true);
				desk.add(frame);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equalsIgnoreCase("ActionTransformLMTS")) {
			try {
				UpdateFrame frame = new UpdateFrame("LMTS Data Migration");
				frame.setVisible(true);
				desk.add(frame);
			} catch (Exception ie) {
				System.out.println(ie.getMessage());
			}
		} else if (action.equalsIgnoreCase("ActionGenreateUserSQL")) {
				try {
					UpdateFrame frame = new UpdateFrame("Generate EE User SQL");
					frame.setVisible(true);
					desk.add(frame);
				} catch (Exception ie) {
					System.out.println(ie.getMessage());
				}
		} 
		else if (action.equalsIgnoreCase("ActionHelp")) {
			// Help opens a modal message box, showing the text TMsg returns for key "msg05",
			// centred on this frame.
			JOptionPane.showMessageDialog(this, TMsg
					.getMessage("msg05"));
		} else if (action.equalsIgnoreCase("ActionAbout")) {
			// The About dialog is a separate window, not an internal frame, so it is never added
			// to the desk.
			AboutDlg ad = new AboutDlg(null, true);
			ad.show();
		} else if (action.equals("ActionExit")) {
			// Ends the JVM with status 0, skipping the desk refresh below and any cleanup in the
			// open forms.
			System.exit(0);
		}

		// Reinstalls the desk's UI delegate from the current look and feel. This also redraws the
		// desk after the removal and addition above.
		desk.updateUI();
	}

	/**
	 * Only starts the splash window; main builds no SysFrame itself.
	 */
	public static void main(String[] args) {
		SplashWindow sw = new SplashWindow();
		sw.start();
	}
}

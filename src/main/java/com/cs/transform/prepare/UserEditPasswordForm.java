/*
 * Lets the current user change their own password in an internal frame. The user ID comes from
 * Utilities.getCurrentUserId and is shown read-only. Pressing Ok runs checks in a fixed order: the
 * old password is not empty, it equals the stored value read through UserAppendXml, the new
 * password is not empty, and the confirmation matches it. The first check that fails shows a
 * warning and leaves the frame open. When all pass, the password is written with updatePassword, a
 * success message is shown and the frame closes.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/*
 * Edit user's password !
 */
public class UserEditPasswordForm extends JInternalFrame {

	private JButton cancejButton;
	private JPasswordField editjPasswordField;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JPasswordField oldjPasswordField;
	private JButton savejButton;
	private JPasswordField surejPasswordField;
	private JTextField userIDjTextField;

	/** Creates new form UserEditPasswordForm */

	public UserEditPasswordForm() {
		super("", false, true, false, true);// 标题为空 不可改变大小 可以关闭 不可最大化 可以最小化
		initComponents();
	}
	
	/*
	 * initComponents()
	 */

	private void initComponents() {
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		userIDjTextField = new JTextField();
		oldjPasswordField = new JPasswordField();
		editjPasswordField = new JPasswordField();
		surejPasswordField = new JPasswordField();
		savejButton = new JButton();
		cancejButton = new JButton();

		// Disabled so the ID, and thus whose password is changed, cannot be edited.
		userIDjTextField.setEnabled(false);
		// initial userID
		String StringUserID = Utilities.getCurrentUserId();
		userIDjTextField.setText(StringUserID);

		getContentPane().setLayout(new AbsoluteLayout());

		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Change Password"));

		jLabel1.setText(TMsg.getMessage("User ID") + ":");
		getContentPane().add(jLabel1, new AbsoluteConstraints(40, 30, -1, -1));
		getContentPane().add(userIDjTextField, new AbsoluteConstraints(160, 30, 200, -1));

		jLabel2.setText(TMsg.getMessage("Old Password") + ":");
		getContentPane().add(jLabel2, new AbsoluteConstraints(40, 80, -1, -1));
		getContentPane().add(oldjPasswordField, new AbsoluteConstraints(160, 80, 200, -1));

		jLabel3.setText(TMsg.getMessage("New Password") + ":");
		getContentPane().add(jLabel3, new AbsoluteConstraints(40, 130, -1, -1));
		getContentPane().add(editjPasswordField, new AbsoluteConstraints(160, 130, 200, -1));

		jLabel4.setText(TMsg.getMessage("Confirm Password") + ":");
		getContentPane().add(jLabel4, new AbsoluteConstraints(40, 180, -1, -1));
		getContentPane().add(surejPasswordField, new AbsoluteConstraints(160, 180, 200, -1));
		
		/*
		 * add a actionListener to savejButton
		 */
		savejButton.setText(TMsg.getMessage("Ok"));
		savejButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					// Exceptions from saveActionPerformed, such as a failed XML load, are only
					// printed; the user sees no message and the frame stays open.
					saveActionPerformed(evt);
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		});
		getContentPane().add(savejButton, new AbsoluteConstraints(90, 220, 80, -1));

		/*
		 * add a actionListener to cancejButton
		 */
		cancejButton.setText(TMsg.getMessage("Cancel"));
		cancejButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelActionPerformed(evt);
			}
		});
		getContentPane().add(cancejButton, new AbsoluteConstraints(250, 220, 80, -1));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 400x300 frame, for example at (760, 390) on a 1920x1080 display.
		setBounds((screenSize.width - 400) / 2, (screenSize.height - 300) / 2, 400, 300);
	}

	/*
	 * whenever the button clicked, the dialog will be disposed
	 */
	private void cancelActionPerformed(ActionEvent evt) {
		dispose();
	}

	/*
	 * the save button behaviour
	 */
	private void saveActionPerformed(ActionEvent evt) throws Exception {

		// An empty old password is rejected before the XML file is read.
		if (oldjPasswordField.getPassword().length == 0) {
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg06"), TMsg.getMessage("Warning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		UserAppendXml editPassword = new UserAppendXml();
		// A new UserAppendXml instance reads the file fresh; an unknown ID returns null, and the
		// comparison below then fails with msg07.
		String pwd = editPassword.getCurrPassword(userIDjTextField.getText());

		// 比较旧密码
		String password = new String(oldjPasswordField.getPassword());
		// An exact, case-sensitive string comparison against the stored attribute value.
		if (!password.equals(pwd)) {
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg07"), TMsg.getMessage("Warning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// 输入新密码
		String passwordE = new String(editjPasswordField.getPassword());
		// Only a completely empty entry is rejected; a password of just spaces passes.
		if (passwordE.equals("")) {
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg08"), TMsg.getMessage("Warning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// 确认密码
		String passwordS = new String(surejPasswordField.getPassword());
		if (!passwordE.equals(passwordS)) {
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg09"), TMsg.getMessage("Warning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// 修改密码
		editPassword.updatePassword(userIDjTextField.getText().trim(), passwordE);

		JOptionPane.showMessageDialog(null, TMsg.getMessage("msg10"), TMsg.getMessage("Information"),
				JOptionPane.INFORMATION_MESSAGE);

		dispose();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		new UserEditPasswordForm().show();

	}
}

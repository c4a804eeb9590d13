/*
 * Shows the users from the users XML file in a read-only four-column table inside an internal
 * frame. The operator can add, edit or delete the selected user, or reset its password. The
 * constructor builds the widgets, fills the table from the cached DOM through initTable, and then
 * attaches the double-click listener. Add and edit open UserInfoForm and copy its values back into
 * the table. Delete and reset password ask for confirmation, then call UserAppendXml with the ID
 * from column 0. Edit, delete and reset read the row from jTableUser.getSelectedRow(), so with no
 * row selected they end in the generic msg13 warning.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserMangerForm extends JInternalFrame {

	private JButton jButtonAdd;
	private JButton jButtonDelete;
	private JButton jButtonEdit;
	private JButton jButtonExit;
	private JButton jButtonPassword;
	private JPanel jPanelButten;
	private JScrollPane jScrollPaneUser;
	private JTable jTableUser;
	/**
	 * 定義成私用變數
	 */
	private Document userDefinition = null;
	/**
	 * Hold the four cells of the row being edited; EditActionPerformed and modifyUser set them
	 * just before passing them to UserInfoForm.
	 */
	private String userId = null;
	private String userName = null;
	private String userDisc = null;
	private String userRole = null;

	public UserMangerForm() {
		// The title is empty here because initComponents sets the real one; the four flags make
		// the frame resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
		initComponents();
		// Must come after initComponents, which creates the jTableUser that event() attaches its
		// mouse listener to.
		event();
	}

	private void initComponents() {
		jPanelButten = new JPanel();
		jButtonAdd = new JButton();
		jButtonEdit = new JButton();
		jButtonDelete = new JButton();
		jButtonPassword = new JButton();
		jButtonExit = new JButton();
		jScrollPaneUser = new JScrollPane();
		jTableUser = new JTable();

		// The title and every label come from TMsg, so they follow its current message set.
		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("User Management"));
		jPanelButten.setLayout(new AbsoluteLayout());

		// This FlowLayout replaces the one set above, so the buttons sit right-aligned in the
		// order they are added: Add, Edit, Delete, Reset Password, Cancel.
		jPanelButten.setLayout(new FlowLayout(FlowLayout.RIGHT));

		jButtonAdd.setText(TMsg.getMessage("Add"));
		jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AddActionPerformed(evt);
			}
		});

		jPanelButten.add(jButtonAdd, new AbsoluteConstraints(20, 0, 80, -1));

		jButtonEdit.setText(TMsg.getMessage("Edit"));
		jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				EditActionPerformed(evt);
			}
		});

		jPanelButten.add(jButtonEdit, new AbsoluteConstraints(130, 0, 80, -1));

		jButtonDelete.setText(TMsg.getMessage("Delete"));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				DeleteActionPerformed(evt);
			}
		});

		jPanelButten.add(jButtonDelete, new AbsoluteConstraints(240, 0, 80, -1));
		jButtonPassword.setText(TMsg.getMessage("Reset Password"));
		jButtonPassword.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				PasswordActionPerformed(evt);
			}
		});

		jPanelButten.add(jButtonPassword, new AbsoluteConstraints(360, 0, -1,
				-1));

		jButtonExit.setText(TMsg.getMessage("Cancel"));
		jButtonExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ExitActionPerformed(evt);
			}
		});

		jPanelButten.add(jButtonExit, new AbsoluteConstraints(480, 0, 80, -1));

		// The buttons run along the bottom edge and the table's scroll pane fills the centre.
		getContentPane().add(jPanelButten, BorderLayout.SOUTH);

		jTableUser
				.setModel(new DefaultTableModel(
						new Object[][] {},
						new String[] { TMsg.getMessage("User ID"), TMsg.getMessage("User Name"),
								TMsg.getMessage("Description"), TMsg.getMessage("Role") }) {
					// All four columns are strings and no cell is editable, so the table changes
					// only through the button handlers and the double-click edit.
					Class[] types = new Class[] { java.lang.String.class,
							java.lang.String.class, java.lang.String.class,
							java.lang.String.class };
					boolean[] canEdit = new boolean[] { false, false, false,
							false };

					public Class getColumnClass(int columnIndex) {
						return types[columnIndex];
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return canEdit[columnIndex];
					}
				});
		// Runs after setModel so that the rows read from the users file land in this model.
		initTable();
		jTableUser.setToolTipText("");
		jScrollPaneUser.setViewportView(jTableUser);

		getContentPane().add(jScrollPaneUser, BorderLayout.CENTER);

		 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		 // Centres a 600 by 400 frame using the screen size; on a 1024 by 768 screen it starts at
		 // x 212, y 184.
		 setBounds( ( screenSize.width - 600) / 2 ,
				            ( screenSize.height - 400 ) / 2 ,
				            600 ,
				            400 );
	}

	/**
	 * Opens an empty UserInfoForm and, after show() returns, appends its four values as a new row
	 * only when getbAdd() reports an added user; this handler writes nothing to the users file
	 * itself.
	 */
	private void AddActionPerformed(ActionEvent evt) {

		UserInfoForm userAddForm = new UserInfoForm();
		userAddForm.setModal(true);
		userAddForm.show();
		if ( !userAddForm.getbAdd() ) return;

		DefaultTableModel TableUser = (DefaultTableModel) jTableUser
				.getModel();
		TableUser.addRow(new String[] { userAddForm.getUserId(),
				userAddForm.getUserName(), userAddForm.getUserDisc(),
				userAddForm.getUserRole() });
	}

	/**
	 * Copies the selected row into the user fields, opens UserInfoForm prefilled with them, and
	 * afterwards overwrites all four cells with whatever the form returns. With no selection
	 * getSelectedRow() is -1, so getValueAt throws and the catch shows the msg13 warning instead.
	 */
	private void EditActionPerformed(ActionEvent evt) {

		try{
			
			userId = (String) ((DefaultTableModel) jTableUser.getModel())
			.getValueAt(jTableUser.getSelectedRow(), 0);
			userName = (String) ((DefaultTableModel) jTableUser.getModel())
					.getValueAt(jTableUser.getSelectedRow(), 1);
			userDisc = (String) ((DefaultTableModel) jTableUser.getModel())
					.getValueAt(jTableUser.getSelectedRow(), 2);
			userRole = (String) ((DefaultTableModel) jTableUser.getModel())
					.getValueAt(jTableUser.getSelectedRow(), 3);
	
			UserInfoForm userEditForm = new UserInfoForm(userId, userName, userDisc,
					userRole);
			userEditForm.setModal(true);
			userEditForm.show();
	
			DefaultTableModel TableUser = (DefaultTableModel) jTableUser.getModel();
			TableUser.setValueAt(userEditForm.getUserId(), jTableUser
					.getSelectedRow(), 0);
			TableUser.setValueAt(userEditForm.getUserName(), jTableUser
					.getSelectedRow(), 1);
			TableUser.setValueAt(userEditForm.getUserDisc(), jTableUser
					.getSelectedRow(), 2);
			TableUser.setValueAt(userEditForm.getUserRole(), jTableUser
					.getSelectedRow(), 3);
			
		}catch (Exception e) {
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg13"),
					TMsg.getMessage("Warning"), JOptionPane.WARNING_MESSAGE);
		}
	}

	private void DeleteActionPerformed(ActionEvent evt) {

		try{
			UserAppendXml userAppendXml = new UserAppendXml();
			/* 刪除指定row */
			String userid = (String) ((DefaultTableModel) jTableUser.getModel())
					.getValueAt(jTableUser.getSelectedRow(), 0);
			
			
			
			// The ID check trims and ignores case, so " Administrator " is also refused and
			// nothing is removed.
			if (userid.trim().equalsIgnoreCase("administrator")) {
				JOptionPane.showMessageDialog(null, TMsg.getMessage("msg14"), TMsg
						.getMessage("Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// On Yes the table row is removed first and the users file is updated after. If
			// deleteUser throws, the row is already gone from the table and only the warning is
			// shown.
			if (JOptionPane.showConfirmDialog(null, TMsg.getMessage("msg15"), TMsg
					.getMessage("Info"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				((DefaultTableModel) jTableUser.getModel())
						.removeRow(jTableUser
								.getSelectedRow());
				/* delete user information */
				userAppendXml.deleteUser(userid);
				JOptionPane.showMessageDialog(null, TMsg
						.getMessage("Delete user success!"));
			}
		}catch (Exception e) {
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg13"),
					TMsg.getMessage("Warning"), JOptionPane.WARNING_MESSAGE);
		}
	}

	private void ExitActionPerformed(ActionEvent evt) {
		// 取消動作
		dispose();
	}

	/**
	 * Resets the selected user's password to Utilities.INIT_PASSWORD through UserAppendXml after a
	 * Yes, and leaves the table unchanged. With no selection the lookup throws and the catch shows
	 * the msg13 warning.
	 */
	private void PasswordActionPerformed(ActionEvent evt) {
		try{
			UserAppendXml editPW = new UserAppendXml();
			/*問話視窗*/
			String userid = (String) ((DefaultTableModel) jTableUser.getModel())
			.getValueAt(jTableUser.getSelectedRow(), 0);		

		if (JOptionPane.showConfirmDialog(null, TMsg.getMessage("msg16"), TMsg
				.getMessage("Info"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			editPW.updatePassword(userid,Utilities.INIT_PASSWORD);
			JOptionPane.showMessageDialog(null, TMsg
					.getMessage("Reset password success!"));
		   }
		}catch (Exception e) {
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg13"),
					TMsg.getMessage("Warning"), JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * Parses the file at Utilities.getXMLDir() plus FILENAME_USERS on the first call and keeps it
	 * in userDefinition, so later calls return the same DOM without rereading the file.
	 */
	private Document loadDBDefinition() throws Exception{
		if ( userDefinition ==null){
			
			userDefinition = Utilities.xmlFileToDom( Utilities.getXMLDir() + Utilities.FILENAME_USERS);	
		}
		return userDefinition ;
	}
	
	private void initTable(){
		try{
			
			this.loadDBDefinition();
			// Reads the field directly, which relies on loadDBDefinition having set it on the line
			// above; if the parse fails, the catch is reached before this line runs.
			Node root = userDefinition.getDocumentElement();
			NodeList users = root.getChildNodes();
			int userCount = users.getLength();
			
			/* 從根節點遍歷所有子節點 */
			for (int i = 0; i < userCount; i++) {
				// Only element children become rows; whitespace text nodes between user elements
				// fail the type check below and are skipped.
				Node user = users.item(i);
				/* 如果為元素節點則進行處理 */
				if (user.getNodeType() == Node.ELEMENT_NODE) {
					// The user ID is the element's tag name, not an attribute: an element named
					// administrator gives the ID administrator.
					String userId = user.getNodeName();
					// 讀取屬性值

					Element eleUser = (Element) user;
					String userName =  eleUser.getAttribute("Name");
					String userDesc =  eleUser.getAttribute("Description");
					String userRole =  eleUser.getAttribute("Role");
					
					// When the logged-in user's role is A, rows with role code S or A are hidden;
					// otherwise each known code is replaced by its display text. For example, a
					// Role A row shows as the role02 text to a role C operator but is skipped for
					// a role A operator. Any other code is shown as stored.
					String currentUserRole = Utilities.getCurrentUserRole();
					if("S".equals(userRole)) {
						if("A".equals(currentUserRole)) continue; 
						userRole=TMsg.getMessage("role01");
					}
					if("A".equals(userRole)) {
						if("A".equals(currentUserRole)) continue; 
						userRole=TMsg.getMessage("role02");
					}
					if("C".equals(userRole)) userRole=TMsg.getMessage("role03");
					if("T".equals(userRole)) userRole=TMsg.getMessage("role04");
					
					DefaultTableModel TableUser = (DefaultTableModel) jTableUser.getModel();
					TableUser.addRow(new String[] { userId,
							userName,userDesc,userRole});

				}
			}
			
		}catch (Exception e) {
			// A load or parse error is shown with its message, and the table keeps any rows added
			// before the failure.
			JOptionPane.showMessageDialog(null, e.getMessage(),
            "Error!",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	private void event() {
		/* 新增滑鼠事件 */
		jTableUser.addMouseListener(new java.awt.event.MouseListener() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
			}
			public void mouseEntered(java.awt.event.MouseEvent e) {
			}
			
			public void mouseExited(java.awt.event.MouseEvent e) {
			}

			// a double click on a selected row opens the edit form
			public void mousePressed(java.awt.event.MouseEvent e) {
				// Acts on the press of the second click, and only when a row is selected, so
				// modifyUser never sees row -1.
				if (e.getClickCount() == 2) {
					if ( jTableUser.getSelectedRow() != -1 )
					{
						modifyUser();
					}
				}
			}
			public void mouseReleased(java.awt.event.MouseEvent e) {
			}
		});
	}
	
	/**
	 * Same flow as EditActionPerformed but without its try/catch, so it relies on the caller
	 * having checked the selection.
	 */
	private void modifyUser()
	{
		userId = (String) ((DefaultTableModel) jTableUser.getModel())
		.getValueAt(jTableUser.getSelectedRow(), 0);
		userName = (String) ((DefaultTableModel) jTableUser.getModel())
				.getValueAt(jTableUser.getSelectedRow(), 1);
		userDisc = (String) ((DefaultTableModel) jTableUser.getModel())
				.getValueAt(jTableUser.getSelectedRow(), 2);
		userRole = (String) ((DefaultTableModel) jTableUser.getModel())
				.getValueAt(jTableUser.getSelectedRow(), 3);

		UserInfoForm userEditForm = new UserInfoForm(userId, userName, userDisc,
				userRole);
		userEditForm.setModal(true);
		userEditForm.show();

		DefaultTableModel TableUser = (DefaultTableModel) jTableUser.getModel();
		TableUser.setValueAt(userEditForm.getUserId(), jTableUser
				.getSelectedRow(), 0);
		TableUser.setValueAt(userEditForm.getUserName(), jTableUser
				.getSelectedRow(), 1);
		TableUser.setValueAt(userEditForm.getUserDisc(), jTableUser
				.getSelectedRow(), 2);
		TableUser.setValueAt(userEditForm.getUserRole(), jTableUser
				.getSelectedRow(), 3);
	}

	/**
	 * Shows the frame on its own, without a desktop pane.
	 */
	public static void main(String[] args) {
		new UserMangerForm().show();
	}

}

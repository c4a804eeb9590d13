/*
 * Runs a login window that checks the typed user name and password against `UsersXML`. On success
 * it stores the user id, role and type in the static state of `Utilities`, closes itself and opens
 * `SysFrame`. The Login button, or Enter in either field, runs the same check in `button1Click`.
 * Cancel or closing the window ends the whole process.
 */
package com.cs.transform.mainfrm;

import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;
import com.cs.transform.prepare.append.common.UsersXML;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JOptionPane;

public class LoginFrm extends javax.swing.JFrame {
	private static final long serialVersionUID = -5043055842395108298L;
	private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JPasswordField jTextField2;

    /** Creates new form LoginFrm */
    public LoginFrm() {
    	// This JVM-wide system property is set before any component is built.
    	System.setProperty("CURRENT_RUNNING_MODE", "JUNIT");
        initComponents();
    }

    private void initComponents() {
    	
        Utilities.updateLookAndFeel(this);
      
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jTextField1.setFocusable(true);
        jTextField2 = new javax.swing.JPasswordField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // With a null layout, every component is placed only by its `setBounds` call.
        getContentPane().setLayout(null);

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jLabel1.setText(TMsg.getMessage("User Name") +":");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(80, 50, 100, 18);

        jLabel2.setText(TMsg.getMessage("Password") +":");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(80, 100, 100, 18);

        getContentPane().add(jTextField1);
        jTextField1.setBounds(180, 50, 120, 20);
        // The user name starts filled in and the password empty, and login refuses an empty
        // password.
        jTextField1.setText("Superman");
       
        getContentPane().add(jTextField2);
        jTextField2.setBounds(180, 100, 120, 20);
        jTextField2.setText("");

        jButton1.setText(TMsg.getMessage("Login"));
        getContentPane().add(jButton1);
        jButton1.setBounds(80, 160, 100, 22);

        jButton2.setText(TMsg.getMessage("Cancel"));
        getContentPane().add(jButton2);
        jButton2.setBounds(190, 160, 100, 22);

        // Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // This centres a fixed 346x237 window; for example, on a 1366x768 screen it is placed at
        // (510, 265).
        this.setBounds((screenSize.width-346)/2, (screenSize.height-237)/2, 346, 237);
        this.setResizable(false);

        // Listeners are attached once, here; each further call to `event()` would add a second
        // copy, and every action would then run twice.
        event();
    }
    
    public void event(){
        jButton1.addActionListener(new ActionListener() {
          
          	@Override
			public void actionPerformed(ActionEvent e) {
          		button1Click();
			}

			
		});
        
        jButton2.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent e) {
        		// Cancel ends the JVM, not just this window.
        		System.exit(0);
			}

		});
        
        // Enter is caught in `keyPressed`, so pressing it in either field submits exactly as the
        // Login button does.
        jTextField1.addKeyListener(new KeyListener() {

        	@Override
			public void keyPressed(KeyEvent e) {
        		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        			button1Click();
        		}
			}

        	@Override
			public void keyReleased(KeyEvent e) {}

        	@Override
			public void keyTyped(KeyEvent e) {}
        });
  

        jTextField2.addKeyListener(new KeyListener() {

        	@Override
			public void keyPressed(KeyEvent e) {
        		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        			button1Click();
        		}
			}

        	@Override
			public void keyReleased(KeyEvent e) {}

        	@Override
			public void keyTyped(KeyEvent e) {}
        });
    }

    public void button1Click(){
        // The trimmed name is written back, so the lookups and the stored user id all see the same
        // value; for example, "  admin " becomes "admin".
        jTextField1.setText(jTextField1.getText().trim());
        jTextField2.setText(String.valueOf(jTextField2.getPassword()));
        // The checks run in order: empty name, empty password, unknown user, then wrong password.
        // Each one shows a warning and returns, leaving the window open for another try.
        if (jTextField1.getText().equals("")) {
            JOptionPane.showMessageDialog(null,TMsg.getMessage("msg01"),TMsg.getMessage("Warning"),JOptionPane.WARNING_MESSAGE);
            return;
        }else if (String.valueOf(jTextField2.getPassword()).equals("")){
            JOptionPane.showMessageDialog(null,TMsg.getMessage("msg02"),TMsg.getMessage("Warning"),JOptionPane.WARNING_MESSAGE);
            return;
        }else {
            UsersXML user = new UsersXML();
            if (!user.isExistUserId(jTextField1.getText())){
                JOptionPane.showMessageDialog(null,TMsg.getMessage("msg03"),TMsg.getMessage("Warning"),JOptionPane.WARNING_MESSAGE);
                // Selecting the whole name and focusing it lets the user type a replacement
                // straight over it.
                jTextField1.setSelectionStart(0);
                jTextField1.setSelectionEnd(jTextField1.getText().length());
                jTextField1.requestFocus();
                return;
            }else if (!user.getCurrPassword(jTextField1.getText()).equals(String.valueOf(jTextField2.getPassword()))){
                JOptionPane.showMessageDialog(null,TMsg.getMessage("msg04"),TMsg.getMessage("Warning"),JOptionPane.WARNING_MESSAGE);
                jTextField2.setSelectionStart(0);
                jTextField2.setSelectionEnd(String.valueOf(jTextField2.getPassword()).length());
                jTextField2.requestFocus();
                return;
            }
            // The session values are stored before this window is disposed and before `SysFrame`
            // is created.
            Utilities.setCurrentUserId(jTextField1.getText());
            Utilities.setCurrentUserRole(user.getRole(jTextField1.getText()));
            Utilities.setType(user.getType());
            dispose();
            SysFrame mainF = new SysFrame();
            mainF.setVisible(true);
        }
    }

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {
        System.exit(0);
    }

    public static void main(String args[]) {
        // `show()` makes the frame visible, the same as `setVisible(true)`.
        new LoginFrm().show();

    }
}

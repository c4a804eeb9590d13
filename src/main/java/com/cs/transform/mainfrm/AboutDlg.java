package com.cs.transform.mainfrm;

import com.cs.transform.common.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class AboutDlg extends JDialog {
	
	private static final long serialVersionUID = 5622913838199687667L;
	/**
	 * Joined with the build string into the version label.
	 */
	public static final String EE_VERSION = "1.1.0";
	public static final String EE_BUILD = "(Build 20081119)";
	public static final String EE_YEAR = "2008";
	
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JButton btnOK;
	private JLabel jLabel7;
	private JTextArea jTextArea1;
	private JSeparator jSeparator1;
	private JLabel jLabel6;
	private JLabel jLabel5;

	public AboutDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}
    private void initComponents() {
        jTextArea1 = new JTextArea();
        jSeparator1 = new JSeparator();
        btnOK = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();

        // With no layout manager, each component shows only where its `setBounds` places it; a
        // component added without bounds has zero size and is invisible.
        getContentPane().setLayout(null);

        getContentPane().add(jSeparator1);
        jSeparator1.setBounds(20, 280, 450, 10);

        // Style 0 is `Font.PLAIN` and style 1, used in the title label, is `Font.BOLD`.
        jTextArea1.setFont(new Font("Dialog", 0, 10));
        jTextArea1.setLineWrap(true);
        jTextArea1.setText("All copyright and proprietary rights belong to Acme Software Ltd. No part of the data contained herein may be reproduced and stored in any manner, except as expressly permitted by Acme Software Ltd.");
        jTextArea1.setWrapStyleWord(true);
        // The text area is disabled so it cannot be edited or focused. Its disabled colour is set
        // to the button foreground so the text does not appear greyed out.
        jTextArea1.setDisabledTextColor((Color) UIManager.getDefaults().get("Button.foreground"));
        jTextArea1.setEnabled(false);
        // Turning off opacity lets the dialog background show through behind the text.
        jTextArea1.setOpaque(false);
        getContentPane().add(jTextArea1);
        jTextArea1.setBounds(20, 290, 350, 50);

        btnOK.setText("OK");
        getContentPane().add(btnOK);
        btnOK.setBounds(390, 300, 80, 26);

        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("Member of Acme Products");
        jLabel1.setToolTipText("null");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(40, 10, 140, 16);

        // `ImageIcon` does not throw on a missing file; the label simply shows no image.
        jLabel2.setIcon(new ImageIcon(Utilities.getIconsDir() + "about.jpg"));
        getContentPane().add(jLabel2);
        jLabel2.setBounds(40, 30, 400, 70);

        jLabel3.setFont(new Font("Dialog", 1, 18));
        jLabel3.setText("Data Migration");
        getContentPane().add(jLabel3);
        jLabel3.setBounds(40, 140, 250, 24);

        jLabel4.setFont(new Font("Dialog", 0, 12));
        jLabel4.setText("Version: " + EE_VERSION + " " + EE_BUILD);
        getContentPane().add(jLabel4);
        jLabel4.setBounds(40, 180, 200, 16);

        jLabel5.setFont(new Font("Dialog", 0, 12));
        jLabel5.setText("Copyright (C)2004-" + EE_YEAR + " Acme Software Ltd.");
        getContentPane().add(jLabel5);
        jLabel5.setBounds(40, 200, 320, 16);

        jLabel6.setFont(new Font("Dialog", 0, 12));
        jLabel6.setText("All rights reserved.");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(40, 220, 130, 16);

        jLabel7.setFont(new Font("Dialog", 0, 12));
        jLabel7.setText("http://www.acme-software.example");
        getContentPane().add(jLabel7);
        jLabel7.setBounds(40, 240, 210, 16);

        // The `setBounds` below replaces this size with 480x370.
        setSize(510, 420);
        setResizable(false);
        setTitle("About Eximbills Enterprise");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // This centres the dialog; for example, on a 1280x800 screen it is placed at (400, 215).
        this.setBounds((screenSize.width-480)/2, (screenSize.height-370)/2, 480, 370);
        
        btnOK.addActionListener(new ActionListener() {
       	
        	@Override
			public void actionPerformed(ActionEvent e) {
        		// This closes only this dialog; the parent frame stays open.
        		AboutDlg.this.dispose();
			}

        });
    }

	public static void main(String args[]) {
	}}

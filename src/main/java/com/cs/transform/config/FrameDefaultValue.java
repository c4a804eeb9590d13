/*
 * Modal dialog that asks for a single default value. The two-argument constructor pre-fills the
 * text field from its argument. Save copies the field into value and sets ok, while Cancel and
 * closing the window set ok to false, and each of these disposes the dialog. A caller reads isOk
 * and getValue once the dialog closes.
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

@SuppressWarnings("unused")
public class FrameDefaultValue extends JDialog implements ActionListener {
	private static final long serialVersionUID = 4896878252747773455L;

	private JPanel panelTop;

	private JLabel labelValue;

	private JTextField textValue;

	/**
	 * This starts empty, or holds the constructor's value, until Save replaces it with the field
	 * text; after a Cancel, getValue returns the initial value.
	 */
	private String value = "";

	private JPanel panelBottom;

	private JButton btnSave;

	private JButton btnCancel;

	private boolean ok = false;

	public static void main(String[] args) {

	}

	/** Creates the dialog with an empty value. */
	public FrameDefaultValue(JFrame owner) {
		super(owner, true);
		initComponents();
	}

	public FrameDefaultValue(JFrame owner, String value) {
		super(owner, true);
		this.value = value;

		// The text field exists only after initComponents has run, so it is filled afterwards.
		initComponents();
		textValue.setText(this.value);
	}

	private void initComponents() {
		panelTop = new JPanel();
		labelValue = new JLabel();
		textValue = new JTextField();
		panelBottom = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Value"));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		panelTop.setLayout(new AbsoluteLayout());

		panelTop.setBorder(new TitledBorder(TMsg.getMessage("Set Value")));
		labelValue.setText(TMsg.getMessage("Default Value") + ":");
		textValue.setEnabled(true);
		panelTop.add(labelValue, new AbsoluteConstraints(30, 60, -1, -1));

		panelTop.add(textValue, new AbsoluteConstraints(130, 60, 210, 20));

		getContentPane().add(panelTop, "Center");

		btnSave.setText(TMsg.getMessage("Save"));
		panelBottom.add(btnSave);
		btnSave.addActionListener(this);
		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, "South");

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 420 by 200 dialog: on a 1280x800 screen x = (1280 - 420) / 2 = 430 and y =
		// (800 - 200) / 2 = 300.
		setBounds((screenSize.width - 420) / 2, (screenSize.height - 200) / 2, 420, 200);
	}

	public void itemStateChanged(ItemEvent e) {

	}

	public void actionPerformed(ActionEvent e) {
		// Buttons are matched by their text against the literal words Save and Cancel, ignoring
		// case; a click that matches neither does nothing.
		String currentButton = ((JButton) e.getSource()).getText();
		if (currentButton.equalsIgnoreCase("Save")) {
			value = textValue.getText();
			ok = true;
			dispose();
		} else if (currentButton.equalsIgnoreCase("Cancel")) {
			ok = false;
			dispose();
		}
	}

	/**
	 * Closing the window counts as a cancel.
	 */
	private void exitForm(WindowEvent evt) {
		ok = false;
		dispose();
	}

	public String getValue() {
		return value;
	}

	public boolean isOk() {
		return ok;
	}
}

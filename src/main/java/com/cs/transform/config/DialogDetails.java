/*
 * Modal dialog for entering or editing one entry made of a CS value, an EE value and a
 * description. The one-argument constructor starts with empty fields. The four-argument
 * constructor fills the fields from its arguments and disables the CS field, so only the EE value
 * and the description can change. Save needs a non-blank CS value; it then copies the three texts
 * into fields, sets the ok flag and disposes, while Cancel clears the flag. Once the modal dialog
 * closes, a caller reads isOk and the getters.
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("unused")
public class DialogDetails extends JDialog implements ActionListener {

	private static final long serialVersionUID = -9014381937891252873L;

	private JButton btnCancel;

	private JButton btnConfirm;

	private JTextField textCS;

	private JTextField textEE;

	private JLabel labelCS;

	private JLabel labelDesc;

	private JLabel labelEE;

	private JPanel panelBottom;

	private JPanel panelTop;

	private JTextArea textDesc;

	/**
	 * These hold the values passed in and, after an accepted Save, the edited texts; with the
	 * one-argument constructor they stay null until Save succeeds.
	 */
	private String csValue = null;

	private String eeValue = null;

	private String desc = null;

	/**
	 * Only an accepted Save sets this true; Cancel sets it false, and closing the window leaves it
	 * unchanged.
	 */
	private boolean ok = false;

	public static void main(String[] args) {

	}

	/** Creates an empty mapping dialog. */
	public DialogDetails(Frame parent) {
		super(parent, true);
		initComponents();
	}

	/**
	 * The values are stored before initComponents, and init runs last because it writes them into
	 * the text components that initComponents creates.
	 */
	public DialogDetails(Frame parent, String csValue, String eeValue, String desc) {
		super(parent, true);
		this.csValue = csValue;
		this.eeValue = eeValue;
		this.desc = desc;
		initComponents();
		init();
	}

	private void initComponents() {
		panelTop = new JPanel();
		labelCS = new JLabel();
		textCS = new JTextField();
		labelEE = new JLabel();
		textEE = new JTextField();
		labelDesc = new JLabel();
		textDesc = new JTextArea();
		panelBottom = new JPanel();
		btnConfirm = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle + " -- " + "Set Mapping");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		panelTop.setLayout(new AbsoluteLayout());

		panelTop.setBorder(new TitledBorder("Set Mapping"));
		labelCS.setText("CS Value：");
		panelTop.add(labelCS, new AbsoluteConstraints(50, 40, -1, -1));

		panelTop.add(textCS, new AbsoluteConstraints(130, 40, 250, -1));

		labelEE.setText("EE Value：");
		panelTop.add(labelEE, new AbsoluteConstraints(50, 80, -1, -1));

		panelTop.add(textEE, new AbsoluteConstraints(130, 80, 250, -1));

		labelDesc.setText("Description：");
		panelTop.add(labelDesc, new AbsoluteConstraints(50, 120, -1, -1));

		textDesc.setBorder(new LineBorder(new Color(0, 0, 0)));
		panelTop.add(textDesc, new AbsoluteConstraints(130, 120, 250, 110));

		getContentPane().add(panelTop, "Center");

		btnConfirm.setText("Save");
		panelBottom.add(btnConfirm);
		btnConfirm.addActionListener(this);
		btnCancel.setText("Cancel");
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, "South");

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on screen: on a 1920x1080 screen x = (1920 - 449) / 2 = 735 and y =
		// (1080 - 300) / 2 = 390, with integer division dropping the half pixel.
		setBounds((screenSize.width - 449) / 2, (screenSize.height - 300) / 2, 449, 310);
	}

	private void init() {
		textCS.setText(csValue);
		// The CS value is shown but disabled, so editing an existing entry keeps its CS value;
		// with the one-argument constructor init never runs and the field stays editable.
		textCS.setEnabled(false);
		textEE.setText(eeValue);
		textDesc.setText(desc);
	}

	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by their text, so the labels set in initComponents must stay
		// "Save" and "Cancel" (compared ignoring case).
		String currentButton = ((JButton) e.getSource()).getText();
		if (currentButton.equalsIgnoreCase("Save")) {
			// The field text is stored before validation, so after a rejected Save getCsValue
			// returns that blank text rather than the earlier value.
			csValue = textCS.getText();
			// Whitespace-only input counts as empty, and the dialog stays open so the user can try
			// again.
			if (csValue.trim().equalsIgnoreCase("")) {
				JOptionPane.showMessageDialog(this, "Please input CS value！");
				textCS.setFocusable(true);
			} else {
				eeValue = textEE.getText();
				desc = textDesc.getText();
				ok = true;
				dispose();
			}
		} else if (currentButton.equalsIgnoreCase("Cancel")) {
			ok = false;
			dispose();
		}
	}

	/**
	 * Closing from the title bar disposes the dialog without touching ok.
	 */
	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	public String getCsValue() {
		return csValue;
	}

	public String getDesc() {
		return desc;
	}

	public String getEeValue() {
		return eeValue;
	}

	public boolean isOk() {
		return ok;
	}

}

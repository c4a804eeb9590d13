/*
 * Modal dialog for naming a mapping and giving it a description. The one-argument constructor
 * starts with empty fields. The three-argument constructor fills both fields from its arguments
 * and disables the name field, so only the description can be edited. Save refuses a name that
 * Utilities.isEmpty reports as empty; otherwise it stores the description, sets the ok flag and
 * disposes, while Cancel clears the flag. A caller reads isOk, getMappingName and getDesc after
 * the modal dialog closes.
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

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

public class DialogMapping extends JDialog implements ActionListener {

	private static final long serialVersionUID = 97704196585166600L;

	private JButton btnCancel;

	private JButton btnConfirm;

	private JTextField textMappingName;

	private JLabel labelMapping;

	private JLabel labelDesc;

	private JPanel panelBottom;

	private JPanel panelTop;

	private JTextArea textDesc;

	private String mappingName = null;

	private String desc = null;

	/**
	 * Only an accepted Save sets this true; Cancel sets it false, and closing the window leaves it
	 * as it was.
	 */
	private boolean ok = false;

	public static void main(String[] args) {

	}

	/** Creates an empty mapping dialog. */
	public DialogMapping(Frame parent) {
		super(parent, true);
		initComponents();
	}

	/**
	 * The values are stored before the components are built, and init runs last because it writes
	 * into the text components that initComponents creates.
	 */
	public DialogMapping(Frame parent, String mappingName, String desc) {
		super(parent, true);
		this.mappingName = mappingName;
		this.desc = desc;
		initComponents();
		init();
	}

	private void initComponents() {
		panelTop = new JPanel();
		labelMapping = new JLabel();
		textMappingName = new JTextField();
		labelDesc = new JLabel();
		textDesc = new JTextArea();
		panelBottom = new JPanel();
		btnConfirm = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle + " -- " + "Mapping");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		panelTop.setLayout(new AbsoluteLayout());

		panelTop.setBorder(new TitledBorder("Mapping"));
		labelMapping.setText("Name：");
		panelTop.add(labelMapping, new AbsoluteConstraints(50, 40, -1, -1));

		panelTop.add(textMappingName, new AbsoluteConstraints(130, 40, 250, -1));

		labelDesc.setText("Description：");
		panelTop.add(labelDesc, new AbsoluteConstraints(50, 80, -1, -1));

		textDesc.setBorder(new LineBorder(new Color(0, 0, 0)));
		panelTop.add(textDesc, new AbsoluteConstraints(130, 80, 250, 110));

		getContentPane().add(panelTop, "Center");

		btnConfirm.setText("Save");
		panelBottom.add(btnConfirm);
		btnConfirm.addActionListener(this);
		btnCancel.setText("Cancel");
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, "South");

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 449 by 310 dialog, using 300 for the vertical offset; on a 1280x1024 screen
		// that gives x = 415 and y = 362.
		setBounds((screenSize.width - 449) / 2, (screenSize.height - 300) / 2, 449, 310);
	}

	private void init() {
		textMappingName.setText(mappingName);
		// Disabling the field keeps an existing mapping's name fixed while its description is
		// edited.
		textMappingName.setEnabled(false);
		textDesc.setText(desc);
	}

	public void actionPerformed(ActionEvent e) {
		// The button text is matched against the literal labels, ignoring case, so renaming a
		// button in initComponents stops its action.
		String currentButton = ((JButton) e.getSource()).getText();
		if (currentButton.equalsIgnoreCase("Save")) {
			// The name is stored before validation, so a rejected Save has already replaced the
			// earlier value with the field text.
			mappingName = textMappingName.getText();
			if (Utilities.isEmpty(mappingName)) {
				JOptionPane.showMessageDialog(this, "Please input the mapping name！");
				// The dialog stays open after the warning so the user can correct the name.
				textMappingName.setFocusable(true);
			} else {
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
	 * Closing from the title bar disposes the dialog without changing ok.
	 */
	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	public String getMappingName() {
		return mappingName;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isOk() {
		return ok;
	}

}

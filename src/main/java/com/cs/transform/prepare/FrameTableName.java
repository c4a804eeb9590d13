/*
 * Shows a modal dialog where a table name is entered beside a read-only product name, and hands
 * both back to the caller. Because the dialog is modal, the caller constructs it, shows it, and
 * after it closes reads isOk and the getters. Save copies the text fields into the table and
 * product fields and sets the flag, while Cancel or closing the window clears the flag and leaves
 * the stored values as they were.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;

import java.awt.BorderLayout;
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

/*
 * 保存表名和产品名
 */
public class FrameTableName extends JDialog implements ActionListener {

	private static final long serialVersionUID = 4896878252747773455L;
	// 对话面板
	private JPanel panelTop;
	// 表名
	private JLabel labelTable;
	private JTextField textTable;
	/**
	 * Starts empty, so getTable returns an empty string when the one-argument constructor is used
	 * and the dialog is cancelled.
	 */
	private String table = "";
	// 产品名
	private JLabel labelProduct;
	private JTextField textProduct;
	private String product = "";
	// 底板按钮面板
	private JPanel panelBottom;
	// 保存按钮
	private JButton btnSave;
	// 取消按钮
	private JButton btnCancel;

	// 是否点击OK按钮
	private boolean ok = false;

	/** Creates new form FrameTableName */
	public FrameTableName(JFrame parent) {
		super(parent, true);
		initComponents();
	}

	/**
	 * Stores the given values before building the components, then writes them into the text
	 * fields, so Cancel returns these originals unchanged.
	 */
	public FrameTableName(JFrame parent, String table,
			String product) {
		super(parent, true);
		this.table = table;
		this.product = product;
		initComponents();
		textTable.setText(this.table);
		textProduct.setText(this.product);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		panelTop = new JPanel();
		labelTable = new JLabel();
		textTable = new JTextField();

		labelProduct = new JLabel();
		textProduct = new JTextField();

		panelBottom = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Table"));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		panelTop.setLayout(new AbsoluteLayout());

		panelTop.setBorder(new TitledBorder(TMsg.getMessage("Set Table")));
		labelTable.setText(TMsg.getMessage("Table Name") + ":");
		textTable.setEnabled(true);
		panelTop.add(labelTable, new AbsoluteConstraints(30, 40, -1, -1));
		panelTop.add(textTable, new AbsoluteConstraints(130, 40, 210, 20));

		labelProduct.setText(TMsg.getMessage("Product") + ":");
		// The product cannot be edited here, so Save hands back the product exactly as it was
		// passed in.
		textProduct.setEnabled(false);
		panelTop.add(labelProduct, new AbsoluteConstraints(30, 80, -1, -1));
		panelTop.add(textProduct, new AbsoluteConstraints(130, 80, 210, 20));

		getContentPane().add(panelTop, BorderLayout.CENTER);

		btnSave.setText(TMsg.getMessage("Save"));
		panelBottom.add(btnSave);
		btnSave.addActionListener(this);

		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);

		// Centers a 420 by 200 window on the screen; on a 1920 by 1080 screen it lands at x 750, y
		// 440.
		Dimension o_dim = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((o_dim.width - 420) / 2, (o_dim.height - 200) / 2, 420,
				200);
	}

	public void itemStateChanged(ItemEvent e) {

	}

	public static void main(String args[]) {
		try {
			FrameTableName dialog = new FrameTableName(null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent arg0) {
		// The branch is picked by comparing the clicked button's label, ignoring case, with Save
		// or Cancel; a label matching neither leaves the dialog open and the state untouched.
		String currentButton = ((JButton) (arg0.getSource())).getText();
		if (currentButton.equalsIgnoreCase("Save")) {
			table = textTable.getText();
			product = textProduct.getText();
			ok = true;
			dispose();
		} else if (currentButton.equalsIgnoreCase("Cancel")) {
			ok = false;
			dispose();
		}

	}

	/**
	 * Closing the window is treated like Cancel, so isOk reports false.
	 */
	private void exitForm(WindowEvent evt) {
		ok = false;
		dispose();
	}

	public String getTable() {
		return table;
	}

	public String getProduct() {
		return product;
	}

	public boolean isOk() {
		return ok;
	}

}

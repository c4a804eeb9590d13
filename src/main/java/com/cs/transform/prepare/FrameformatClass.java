/*
 * Shows a modal dialog that lets the user pick one class name from a combo box filled with the
 * keys of a FormatClassObject map chosen by the type passed in. Both constructors store the type,
 * build the components, and then fill the list, which needs the combo box to exist first. After
 * the dialog closes, the caller reads isOk and getClassName. Save takes the current selection,
 * while Cancel or closing the window keeps the name the dialog was opened with.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.transform.format.FormatClassObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/*
 * 保存CsX程序名和转换类名的对照
 */
public class FrameformatClass extends JDialog implements ActionListener {

	private static final long serialVersionUID = 4896878252747773455L;
	// 对话面板
	private JPanel panelTop;
	// 类名
	private JLabel labelClassName;
	private JComboBox cbClassName;
	/**
	 * Holds the preselected name on entry and the chosen one after Save; stays empty with the
	 * two-argument constructor.
	 */
	private String csxClassName = "";
	// 底板按钮面板
	private JPanel panelBottom;
	// 保存按钮
	private JButton btnSave;
	// 取消按钮
	private JButton btnCancel;
	// 类型 ee,ce,eloan,lmts,std
	private String type="";

	// 是否点击OK按钮
	private boolean ok = false;

	/** Creates new form FrameformatClass */
	public FrameformatClass(JFrame parent,String type) {
		super(parent, true);
		this.type = type;
		initComponents();
		// A failure while filling the list is only printed, so the dialog still opens with
		// whatever entries were added before it.
		try {
			initClassName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FrameformatClass(JFrame parent, String csxClassName,
			String type) {
		super(parent, true);
		this.csxClassName = csxClassName;
		this.type = type;
		initComponents();
		try {
			initClassName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		panelTop = new JPanel();
		labelClassName = new JLabel();
		cbClassName = new JComboBox();

		panelBottom = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Class"));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		panelTop.setLayout(new AbsoluteLayout());

		panelTop.setBorder(new TitledBorder(TMsg.getMessage("Set Class")));
		labelClassName.setText(TMsg.getMessage("Class Name") + ":");
		panelTop.add(labelClassName, new AbsoluteConstraints(30, 60, -1, -1));
		panelTop.add(cbClassName, new AbsoluteConstraints(130, 60, 210, 20));

		getContentPane().add(panelTop, BorderLayout.CENTER);

		btnSave.setText(TMsg.getMessage("Save"));
		panelBottom.add(btnSave);
		btnSave.addActionListener(this);

		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);

		Dimension o_dim = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((o_dim.width - 420) / 2, (o_dim.height - 200) / 2, 420,
				200);
	}

	private void initClassName() throws Exception {
		// A blank entry goes first, so the list is never empty and the user can choose no class;
		// as the first item it also becomes the initial selection.
		cbClassName.addItem("");

		HashMap tempClass = new HashMap();
		FormatClassObject fco = new FormatClassObject();
		if ("EE".equalsIgnoreCase(type)) {
			tempClass = fco.getEEClass();
		} else if ("CE".equalsIgnoreCase(type)) {
			tempClass = fco.getCEClass();
		} else if ("ELOAN".equalsIgnoreCase(type)) {
			tempClass = fco.getELOANClass();
		} else if ("LMTS".equalsIgnoreCase(type)) {
			tempClass = fco.getLMTSClass();
		} else if ("STD".equalsIgnoreCase(type)) {
			tempClass = fco.getSTDClass();
		}

		// HashMap iteration order is unspecified, so the entries are not sorted; a type matching
		// none of the five leaves only the blank entry.
		Iterator it = tempClass.keySet().iterator();
		while (it.hasNext()) {
			cbClassName.addItem(it.next().toString());
		}

		// In a non-editable combo box a name not in the list is ignored, leaving the blank entry
		// selected.
		cbClassName.setSelectedItem(csxClassName);

	}

	public void itemStateChanged(ItemEvent e) {

	}

	public static void main(String args[]) {

	}

	public void actionPerformed(ActionEvent arg0) {
		// Matches the clicked button's label, ignoring case, against Save or Cancel; any other
		// label leaves the dialog open.
		String currentButton = ((JButton) (arg0.getSource())).getText();
		if (currentButton.equalsIgnoreCase("Save")) {
			csxClassName = cbClassName.getSelectedItem().toString();
			ok = true;
			dispose();
		} else if (currentButton.equalsIgnoreCase("Cancel")) {
			ok = false;
			dispose();
		}

	}

	/**
	 * Closing the window counts as Cancel.
	 */
	private void exitForm(WindowEvent evt) {
		ok = false;
		dispose();
	}

	public String getClassName() {
		return csxClassName;
	}

	public boolean isOk() {
		return ok;
	}

}

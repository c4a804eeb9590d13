/*
 * Shows a modal dialog in which the user picks a CSX table and then one of that table's fields,
 * and returns the choice to the caller. The table list comes from the element children of the CS
 * tables XML file. Each table's field list comes from the `column` elements of a per-table XML
 * file. Changing the table reloads the field list through an item listener. The caller waits for
 * the modal dialog to close, then reads `isOk` and the two getters.
 */
package com.cs.transform.config;

import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrameTableMapping extends JDialog implements ActionListener{
	
	private static final long serialVersionUID = 4896878252747773455L;

	private JPanel panelTop;

	private JLabel labelCSXTableName;

	private JComboBox cbCSXTableName;

	private String csxTableName = "";

	private JLabel labelCSXFieldName;

	private JComboBox cbCSXFieldName;

	private String csxFieldName = "";

	private JPanel panelBottom;

	private JButton btnSave;

	private JButton btnCancel;

	private boolean ok = false;

	/**
	 * The dialog is modal, so `setVisible(true)` blocks the caller until it is disposed. A load
	 * failure is only printed, and the dialog still opens with whatever the combo boxes hold by
	 * then.
	 */
	public FrameTableMapping(JFrame owner) {
		super(owner, true);
		initComponents();
		try { 
			initCSTables();
			initCSXField();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The fields are set before the lists are loaded so that `initCSTables` can select the given
	 * table and `initCSXField` can load its fields. The given field is selected last because
	 * `initCSXField` clears the field selection. If loading throws, the given field is never
	 * selected.
	 */
	public FrameTableMapping(JFrame owner, String csxTableName, String csxFieldName) {
		super(owner, true);
		this.csxTableName = csxTableName;
		this.csxFieldName = csxFieldName;
		initComponents();
		try { 
			initCSTables();
			initCSXField();
			cbCSXFieldName.setSelectedItem(this.csxFieldName);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		panelTop = new JPanel();
		labelCSXTableName = new JLabel();
		cbCSXTableName = new JComboBox();
		labelCSXFieldName = new JLabel();
		cbCSXFieldName = new JComboBox();
		panelBottom = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Field"));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		panelTop.setLayout(new com.cs.transform.common.AbsoluteLayout());

		panelTop.setBorder(new TitledBorder(TMsg.getMessage("Set Field")));
		labelCSXTableName.setText(TMsg.getMessage("CSX Table Name") + ":");
		panelTop.add(labelCSXTableName, new com.cs.transform.common.AbsoluteConstraints(30, 30, -1, -1));

		panelTop.add(cbCSXTableName, new com.cs.transform.common.AbsoluteConstraints(130, 30, 210, 20));

		labelCSXFieldName.setText(TMsg.getMessage("CSX Field Name") + ":");
		panelTop.add(labelCSXFieldName, new com.cs.transform.common.AbsoluteConstraints(30, 60, -1, -1));

		panelTop.add(cbCSXFieldName, new com.cs.transform.common.AbsoluteConstraints(130, 60, 210, 20));


		getContentPane().add(panelTop, java.awt.BorderLayout.CENTER);

		btnSave.setText(TMsg.getMessage("Save"));
		panelBottom.add(btnSave);

		btnSave.addActionListener(this);
		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);

		btnCancel.addActionListener(this);
		getContentPane().add(panelBottom, java.awt.BorderLayout.SOUTH);


		// Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// This centres a 420x200 window; for example, on a 1920x1080 screen it is placed at (750,
		// 440).
		this.setBounds((screenSize.width-420)/2, (screenSize.height-200)/2, 420, 200);
	}

	/**
	 * Fills the table combo box with the element names of the CS tables file.
	 */
	private void initCSTables() throws Exception{    	
		// A missing file throws here, and the constructor's catch stops all further loading.
		String fileName = Utilities.getXMLDir() + Utilities.FILENAME_CSTABLES;	    	
		if (!new File(fileName).exists()) {
			throw new FileNotFoundException(fileName + " not found!");
		}
		Document document = Utilities.xmlFileToDom(fileName);
		
		NodeList list = document.getDocumentElement().getChildNodes();
		if (list != null){
			// The blank first entry lets the user pick no table. Picking it sets `csxTableName` to
			// "", so `initCSXField` returns early and leaves the previous field list in place.
			cbCSXTableName.addItem("");
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				// Only element children count, so whitespace and text nodes between tables are
				// skipped. A table's name is its element tag name.
				if (node instanceof Element) {
					Element element = (Element) node;
					String tableName = element.getNodeName();
		    		cbCSXTableName.addItem(tableName);
				}
			}
		}
		// In a non-editable combo box, setting an item that is not in the list leaves the current
		// selection unchanged, so an unknown name keeps the blank entry selected.
		cbCSXTableName.setSelectedItem(csxTableName);
		
		// The listener is added only after the initial selection, so that selection does not fire
		// a reload; the constructor calls `initCSXField` itself.
		cbCSXTableName.addItemListener(tableListener);
	}
	
	/**
	 * It does not check the state change, so it runs for both the deselect and the select event of
	 * one change. Each run reads the combo box's current selection and reloads the fields for it.
	 */
	ItemListener tableListener = new ItemListener() {

		public void itemStateChanged(ItemEvent e) {
			try{
				csxTableName = (String) cbCSXTableName.getSelectedItem();	        		
				initCSXField();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Fills the field combo box with the column names of the selected CSX table.
	 */
	private void initCSXField()throws Exception{

		// With no table chosen, the field list is left as it is and no file is read.
		if (csxTableName == null || "".equalsIgnoreCase(csxTableName)) {
			return;
		}
		// Clearing happens before the file check, so a table whose field file is missing ends with
		// an empty field list.
		cbCSXFieldName.removeAllItems();
		
		// For example, table `ORDERS` maps to `<fieldDir>CSX/ORDERS.xml`, where the separator
		// follows the platform.
		String fileName = Utilities.getFieldDir() + "CSX" + File.separator + csxTableName + ".xml";	    	
		if (!new File(fileName).exists()) {
			throw new FileNotFoundException(fileName + " not found!");
		}
		Document document = Utilities.xmlFileToDom(fileName);

		// `getElementsByTagName` searches all descendants in document order, not only direct
		// children.
		NodeList list = document.getDocumentElement().getElementsByTagName("column");
		if (list != null){
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node instanceof Element) {
					Element element = (Element) node;
					// Under DOM rules, a column without a `name` attribute gives "", which is
					// still added as an entry.
					String fieldId = element.getAttribute("name");
					cbCSXFieldName.addItem(fieldId);
				}
			}
		}
		// No field starts selected, so Save refuses until the user picks one.
		cbCSXFieldName.setSelectedIndex(-1);
	}
    
	public void itemStateChanged(ItemEvent e) {
	}
    
	public static void main(String args[]) {
	}

	public void actionPerformed(ActionEvent arg0) {
		// The buttons are told apart by their displayed text, so each branch runs only when the
		// localized label equals "Save" or "Cancel", ignoring case.
		String currentButton = ((JButton)arg0.getSource()).getText();
		
		if(currentButton.equalsIgnoreCase("Save")){
			// The table comes from the field kept up to date by the table listener; it is not read
			// from the combo box here.
			if(Utilities.isEmpty(csxTableName)) {
				JOptionPane.showMessageDialog(this, "Please select CSX table\uff01");
				cbCSXTableName.setFocusable(true);
				return;
			}
			
			// The field is read from the combo box only at save time. It is null when nothing is
			// selected, and `isEmpty` is applied to it.
			csxFieldName = (String) cbCSXFieldName.getSelectedItem();
			if(Utilities.isEmpty(csxFieldName)) {
				JOptionPane.showMessageDialog(this, "Please select CSX field\uff01");
				cbCSXFieldName.setFocusable(true);
				return;
			}
			
			// This is the only place that sets `ok` to true, and only after both a table and a
			// field are chosen.
			ok = true;
			dispose();
		}	
		else if(currentButton.equalsIgnoreCase("Cancel")){
			ok = false;
			dispose();		
		}
	}
	 
	/** Closes the dialog */
	private void exitForm(WindowEvent evt) {
		// Closing the window with the frame control counts as cancelling.
		ok = false;
		dispose();
	}
	
	/**
	 * This value follows every table change, even on cancel. The field name changes only on Save
	 * or through the constructor.
	 */
	public String getCsxTableName() {
		return csxTableName;
	}

	public String getCsxFieldName() {
		return csxFieldName;
	}

	public boolean isOk() {
		return ok;
	}

}

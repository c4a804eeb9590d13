/*
 * Modal dialog that edits one field mapping: for a fixed EE field, the user picks whether the
 * value comes from a CSX table column, a typed default value or a method string. Table choices
 * come from the cstables XML file and interpreter mappings from the mappings XML file. Column
 * lists come from a per-table XML file under the field directory, which is filled from the
 * database catalog when it holds no column entries. The constructor stores its arguments, builds
 * the widgets, then fills tables, columns, mapping type and mapping tables in that order, because
 * selection events fired while filling rewrite shared state. Callers check isOk after the dialog
 * closes and then read the results through the getters.
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.DataSource;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.TableObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrameMappingSetting extends JDialog implements ItemListener, ActionListener {
	private static final long serialVersionUID = 3741783590249298060L;

	// Private declarations
	private javax.swing.JPanel panelMapping;

	private javax.swing.JLabel labelEEField;

	private javax.swing.JTextField textEEField;

	private javax.swing.JLabel labelMappingType;

	private javax.swing.JComboBox cbMappingType;

	/**
	 * Mapping kind numbered from 1, equal to the type combo index plus one: 1 is CSX field, 2 is
	 * default value, 3 is method.
	 */
	private int mappingType = 1;

	private javax.swing.JLabel labelCSXTableName;

	private javax.swing.JComboBox cbCSXTableName;

	private String csxTableName = null;

	/**
	 * Currently chosen table entry; initTableFields does nothing while it is null.
	 */
	private TableObject tableO;

	private javax.swing.JLabel labelCSXField;

	private javax.swing.JComboBox cbCSXField;

	/**
	 * Holds the column id (the name attribute), not the description text shown in cbCSXField.
	 */
	private String csxFieldName = null;

	private JLabel labelCSXId;

	private JComboBox cbCSXId;

	private javax.swing.JLabel labelCSXDataType;

	private javax.swing.JComboBox cbCSXDataType;

	private String csxDataType = null;

	private javax.swing.JLabel labelCSXLength;

	private javax.swing.JComboBox cbCSXLength;

	private String csxLength = null;

	private javax.swing.JLabel labelDefaultValue;

	private javax.swing.JTextField textDefaultValue;

	private String defaultValue = null;

	private javax.swing.JLabel labelMappingTable;

	private javax.swing.JComboBox cbMappingTable;

	private String mappingTable = null;

	private javax.swing.JLabel labelMethod;

	private javax.swing.JTextField textMethodValue;

	private String methodValue = "";

	private javax.swing.JButton btnMethod;

	private javax.swing.JPanel panelBottom;

	private javax.swing.JButton btnConfirm;

	private javax.swing.JButton btnCancel;

	/**
	 * Set to true only by Save; Cancel and closing the window leave it false.
	 */
	private boolean ok = false;

	private JFrame owner;

	/** Creates new form FrameMappingSetting */
	public FrameMappingSetting(JFrame owner, String csTableName, String eeFieldName, int mappingType,
			String csFieldName, String defaultValue, String mappingTable, String csDataType, String csLength,
			String method) throws Exception {
		// Passing true makes the dialog modal to its owner.
		super(owner, true);
		this.owner = owner;
		this.mappingType = mappingType;
		csxTableName = csTableName;
		csxFieldName = csFieldName;
		csxDataType = csDataType;
		csxLength = csLength;
		this.mappingTable = mappingTable;
		methodValue = method;
		initComponents();
		textEEField.setText(eeFieldName);

		// Tables load before fields because initCSTables sets tableO, which initTableFields needs.
		initCSTables();
		initCSFields();
		// Selecting a type fires typeListener, which can blank the default and method text fields,
		// so their texts are set only after this call.
		initMappingType();
		textDefaultValue.setText(defaultValue);
		textMethodValue.setText(method);

		initMappingTable();
	}

	private void initComponents() // GEN-BEGIN:initComponents
	{
		panelMapping = new javax.swing.JPanel();
		labelEEField = new javax.swing.JLabel();
		textEEField = new javax.swing.JTextField();
		labelMappingType = new javax.swing.JLabel();
		cbMappingType = new javax.swing.JComboBox();
		labelCSXTableName = new javax.swing.JLabel();
		cbCSXTableName = new javax.swing.JComboBox();
		labelCSXField = new javax.swing.JLabel();
		cbCSXField = new javax.swing.JComboBox();
		labelDefaultValue = new javax.swing.JLabel();
		textDefaultValue = new javax.swing.JTextField();
		labelCSXId = new JLabel();
		cbCSXId = new JComboBox();
		labelCSXDataType = new javax.swing.JLabel();
		cbCSXDataType = new javax.swing.JComboBox();
		labelCSXLength = new javax.swing.JLabel();
		cbCSXLength = new javax.swing.JComboBox();
		labelMappingTable = new javax.swing.JLabel();
		cbMappingTable = new javax.swing.JComboBox();
		labelMethod = new javax.swing.JLabel();
		textMethodValue = new javax.swing.JTextField();
		btnMethod = new javax.swing.JButton();
		panelBottom = new javax.swing.JPanel();
		btnConfirm = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		setTitle("Data Migration -- " + TMsg.getMessage("Set Field Mapping"));
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				exitForm(evt);
			}
		});

		panelMapping.setLayout(new AbsoluteLayout());

		panelMapping.setBorder(new javax.swing.border.TitledBorder(TMsg.getMessage("Set Field Mapping")));
		labelEEField.setText("EE Field:");
		panelMapping.add(labelEEField, new AbsoluteConstraints(30, 30, -1, -1));

		textEEField.setEnabled(false);
		panelMapping.add(textEEField, new AbsoluteConstraints(160, 30, 210, 20));

		labelMappingType.setText(TMsg.getMessage("Mapping From") + ":");
		panelMapping.add(labelMappingType, new AbsoluteConstraints(30, 65, -1, -1));

		panelMapping.add(cbMappingType, new AbsoluteConstraints(160, 65, 210, 20));

		cbMappingType.addItemListener(typeListener);

		labelCSXTableName.setText(TMsg.getMessage("CSX Table Name") + ":");
		panelMapping.add(labelCSXTableName, new AbsoluteConstraints(30, 100, -1, -1));

		panelMapping.add(cbCSXTableName, new AbsoluteConstraints(160, 100, 210, 20));

		labelCSXField.setText(TMsg.getMessage("CSX Field Name") + ":");
		panelMapping.add(labelCSXField, new AbsoluteConstraints(30, 135, -1, -1));

		panelMapping.add(cbCSXField, new AbsoluteConstraints(160, 135, 210, 20));

		labelCSXId.setText(TMsg.getMessage("CSX Field Id") + ":");
		panelMapping.add(labelCSXId, new AbsoluteConstraints(30, 170, -1, -1));

		panelMapping.add(cbCSXId, new AbsoluteConstraints(160, 170, 210, 20));
		// Id, data type and length combos are display only; fieldsListener keeps them on the same
		// index as the field combo.
		cbCSXId.setEnabled(false);

		labelCSXDataType.setText(TMsg.getMessage("CSX Data Type") + ":");
		panelMapping.add(labelCSXDataType, new AbsoluteConstraints(30, 205, -1, -1));

		panelMapping.add(cbCSXDataType, new AbsoluteConstraints(160, 205, 210, 20));
		cbCSXDataType.setEnabled(false);

		labelCSXLength.setText(TMsg.getMessage("CSX Data Length") + ":");
		panelMapping.add(labelCSXLength, new AbsoluteConstraints(30, 240, -1, -1));

		panelMapping.add(cbCSXLength, new AbsoluteConstraints(160, 240, 210, 20));
		cbCSXLength.setEnabled(false);
		
		labelDefaultValue.setText(TMsg.getMessage("Default") + ":");
		panelMapping.add(labelDefaultValue, new AbsoluteConstraints(30, 275, -1, -1));

		panelMapping.add(textDefaultValue, new AbsoluteConstraints(160, 275, 210, 20));
		textDefaultValue.setEnabled(false);
		textDefaultValue.setBackground(Color.lightGray);

		labelMappingTable.setText(TMsg.getMessage("Interpreter Mapping") + ":");
		panelMapping.add(labelMappingTable, new AbsoluteConstraints(30, 310, -1, -1));

		panelMapping.add(cbMappingTable, new AbsoluteConstraints(160, 310, 210, 20));
		cbMappingTable.setEnabled(false);
		
		labelMethod.setText("Method:");
		panelMapping.add(labelMethod, new AbsoluteConstraints(30, 345, -1, -1));

		textMethodValue.setEnabled(false);
		panelMapping.add(textMethodValue, new AbsoluteConstraints(160, 345, 185, 20));
		textMethodValue.addMouseListener(methodMouse);

		btnMethod.setText(TMsg.getMessage("Method"));
		panelMapping.add(btnMethod, new AbsoluteConstraints(350, 345, 20, 20));
		btnMethod.addActionListener(methodAction);

		getContentPane().add(panelMapping, java.awt.BorderLayout.CENTER);

		btnConfirm.setText(TMsg.getMessage("Save"));
		panelBottom.add(btnConfirm);
		btnConfirm.addActionListener(btnAction);

		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(btnAction);

		getContentPane().add(panelBottom, java.awt.BorderLayout.SOUTH);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - 420) / 2, (screenSize.height - 420) / 2, 420, 450);
	}// GEN-END:initComponents

	private void initMappingType() {
		cbMappingType.addItem(TMsg.getMessage("CSX Field"));
		cbMappingType.addItem(TMsg.getMessage("Default Value"));
		cbMappingType.addItem(TMsg.getMessage("Method"));
		// Types 1 to 3 become indexes 0 to 2; a type of 0 gives -1 and no selection, while 4 or
		// more makes setSelectedIndex throw IllegalArgumentException.
		cbMappingType.setSelectedIndex(mappingType - 1);
	}

	private void initCSTables() throws Exception {
		String fileName = Utilities.getXMLDir() + Utilities.FILENAME_CSTABLES;
		if (!new File(fileName).exists()) {
			throw new FileNotFoundException(fileName + " not found!");
		}
		Document document = Utilities.xmlFileToDom(fileName);

		NodeList list = document.getDocumentElement().getChildNodes();
		if (list != null) {
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node instanceof Element) {
					TableObject to = new TableObject();
					String tableName = node.getNodeName();
					String product = Utilities.getNodeAttribute(node, "product");
					to.setName(tableName);
					to.setProduct(product);
					cbCSXTableName.addItem(to);
				}
			}
		}
		// The listener is attached after filling, so the automatic selection of the first added
		// item does not load columns for that table.
		cbCSXTableName.addItemListener(tableListener);
		if (!Utilities.isEmpty(csxTableName)) {
			int count = cbCSXTableName.getItemCount();
			for (int i = 0; i < count; i++) {
				TableObject to = (TableObject) cbCSXTableName.getItemAt(i);
				if (to.getName().equalsIgnoreCase(csxTableName)) {
					tableO = to;
					break;
				}
			}
			// If no name matched, tableO is null and the selection is cleared. If the match
			// differs from the auto-selected first entry, the change fires tableListener, which
			// loads that table's columns.
			cbCSXTableName.setSelectedItem(tableO);
		} else {
			// Clears the auto-selected first item, so no table appears chosen and tableO stays
			// null.
			cbCSXTableName.setSelectedIndex(-1);
		}
	}

	private void initCSFields() throws Exception {
		initTableFields();
		// The four column combos are filled in the same order, so the id's index also indexes the
		// field, type and length combos. Setting it on cbCSXField fires fieldsListener to align
		// the others; an unknown id gives -1 and clears them all.
		cbCSXId.setSelectedItem(csxFieldName);
		cbCSXField.setSelectedIndex(cbCSXId.getSelectedIndex());
	}

	private void initTableFields() throws Exception {
		if (tableO == null)
			return;
		// Detached during the refill because the first addItem on cbCSXField selects index 0, and
		// the listener would then call setSelectedIndex(0) on combos that are still empty, which
		// throws.
		cbCSXField.removeItemListener(fieldsListener);
		// Clearing first keeps a second load of the same table, one from tableListener and one
		// from initCSFields, from duplicating entries.
		cbCSXField.removeAllItems();
		cbCSXId.removeAllItems();
		cbCSXDataType.removeAllItems();
		cbCSXLength.removeAllItems();
		String fileName = Utilities.getFieldDir() + tableO.getProduct() + File.separator + tableO.getName() + ".xml";
		// A missing file is created with an empty root element so the parse below succeeds; its
		// empty column list then triggers catalog generation.
		if (!new File(fileName).exists()) {
			new File(fileName).createNewFile();
			Document doc = new DocumentImpl();
			Element root = doc.createElement("root");
			doc.appendChild(root);
			Utilities.writeXMLtoFile(doc, fileName);
		}
		Document document = Utilities.xmlFileToDom(fileName);
		NodeList list = document.getDocumentElement().getElementsByTagName("column");
		if (list.getLength() > 0) {
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node instanceof Element) {
					Element element = (Element) node;
					String fieldName = element.getAttribute("desc");
					String dataType = element.getAttribute("typename");
					String length = element.getAttribute("length");
					String fieldId = element.getAttribute("name");
					cbCSXField.addItem(fieldName);
					cbCSXDataType.addItem(dataType);
					cbCSXLength.addItem(length);
					cbCSXId.addItem(fieldId);
				}
			}
		} else {
			// Columns written by generateCSFieldFile go into the file but not into the combos
			// during this call; they appear the next time initTableFields reads the file.
			generateCSFieldFile(document, fileName);
		}
		cbCSXField.addItemListener(fieldsListener);
	}

	/**
	 * Reads the table's columns from the syscolumns and systypes catalog tables, appends one
	 * column element per row to the document root, then writes the document to fileName. Errors
	 * are printed and swallowed, so the file can stay without columns. The result set, statement
	 * and connection are closed in that order in every case.
	 */
	public void generateCSFieldFile(Document document, String fileName) {
		StringBuilder querySql = new StringBuilder();
		querySql.append(" SELECT syscolumns.name COLUMN_NAME, systypes.name DATA_TYPE,");
		querySql.append("syscolumns.length LENGTH,syscolumns.XSCALE XSCALE,syscolumns.XPREC XPREC ");
		querySql.append("FROM syscolumns,systypes WHERE ");
		// The *= operator is the old outer-join form, which keeps syscolumns rows that have no
		// matching systypes row.
		querySql.append("syscolumns.usertype *= systypes.usertype")
				.append(" and syscolumns.id IN (SELECT id FROM sysobjects WHERE name = ?)");
		DataSource datasource = new DataSource();
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet set = null;
		try {
			connection = datasource.getCSConnection(tableO.getName());
			stmt = connection.prepareStatement(querySql.toString());
			stmt.setString(1, tableO.getName());
			set = stmt.executeQuery();
			String fieldName, dataType, length, fieldId ;
			Node root = document.getDocumentElement() ;
			while (set.next()) {
				fieldName = set.getString("COLUMN_NAME");
				dataType = set.getString("DATA_TYPE");
				length = set.getString("LENGTH");
				// Id and description both come from COLUMN_NAME, so both attributes hold the
				// upper-cased column name.
				fieldId = set.getString("COLUMN_NAME");
				// This is a substring test against "numeric|money", so both "numeric" and "money"
				// become NUMBER with length "precision,scale"; for example, XPREC 10 and XSCALE 2
				// give "10,2". A null type name makes indexOf throw, which jumps to the catch
				// block without writing the file.
				if (("numeric|money").indexOf(dataType) >= 0) {
					dataType = "NUMBER";
					length = set.getString("XPREC") + "," + set.getString("XSCALE");
				}
				Element column = document.createElement("column");
				column.setAttribute("desc", fieldName.toUpperCase());
				column.setAttribute("length", length);
				column.setAttribute("name", fieldId.toUpperCase());
				column.setAttribute("typename", dataType.toUpperCase());
				root.appendChild(column);
			}
			Utilities.writeXMLtoFile(document, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (set != null){
				try{
					set.close();
				}catch(SQLException e){
					e.printStackTrace() ;
				}
			}
			if (stmt != null){
				try{
					stmt.close();
				}catch(SQLException e){
					e.printStackTrace() ;
				}
			}
			if (connection != null){
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace() ;
				}
			}
		}
	}

	ItemListener tableListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			try {
				// Runs on both selection and deselection events; a cleared selection yields null
				// and leaves the column lists as they are.
				tableO = (TableObject) cbCSXTableName.getSelectedItem();
				if (tableO == null)
					return;
				csxTableName = tableO.getName();
				initTableFields();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	ItemListener fieldsListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			// Keeps the parallel combos on one index; index -1 clears all of them.
			cbCSXDataType.setSelectedIndex(cbCSXField.getSelectedIndex());
			cbCSXLength.setSelectedIndex(cbCSXField.getSelectedIndex());
			cbCSXId.setSelectedIndex(cbCSXField.getSelectedIndex());
		}
	};

	ItemListener typeListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			// Index 0 enables table and field choice. Indexes 1 and 2 clear every column
			// selection, and clearing the table combo fires tableListener with null, so the column
			// lists keep their entries. Index 2 also restores methodValue, as set at construction
			// or by the last Save.
			int selectedIndex = cbMappingType.getSelectedIndex();
			if (selectedIndex == 0) {
				textDefaultValue.setText("");
				textDefaultValue.setEnabled(false);
				
				cbCSXTableName.setEnabled(true);
				cbCSXField.setEnabled(true);
				cbMappingTable.setEnabled(true);
				textMethodValue.setText("");
			} else if (selectedIndex == 1) {
				cbCSXTableName.setSelectedIndex(-1);
				cbCSXField.setSelectedIndex(-1);
				cbCSXDataType.setSelectedIndex(-1);
				cbCSXLength.setSelectedIndex(-1);
				cbMappingTable.setSelectedIndex(-1);

				cbCSXTableName.setEnabled(false);
				cbCSXField.setEnabled(false);
				textDefaultValue.setEnabled(true);
				cbMappingTable.setEnabled(false);
				textMethodValue.setText("");
			} else if (selectedIndex == 2) {
				cbCSXTableName.setSelectedIndex(-1);
				cbCSXField.setSelectedIndex(-1);
				cbCSXDataType.setSelectedIndex(-1);
				cbCSXLength.setSelectedIndex(-1);
				cbMappingTable.setSelectedIndex(-1);
				textDefaultValue.setText("");
				
				cbCSXTableName.setEnabled(false);
				cbCSXField.setEnabled(false);
				textDefaultValue.setEnabled(false);
				cbMappingTable.setEnabled(false);
				textMethodValue.setText(methodValue);
			}
		}
	};

	/**
	 * Switching to index 2 first runs typeListener, which clears the CSX selections and puts
	 * methodValue into the text field. That text is passed to FrameMethod, and its result replaces
	 * the text only if isOk reports true after show returns.
	 */
	private void getMethod() {
		int selectedIndex = cbMappingType.getSelectedIndex();
		if (selectedIndex != 2) {
			cbMappingType.setSelectedIndex(2);
		}
		try {
			String methodNode = textMethodValue.getText();
			FrameMethod frameMethod = new FrameMethod(owner, methodNode);
			frameMethod.show();
			if (frameMethod.isOk()) {
				String method = frameMethod.getMethodNode();
				textMethodValue.setText(method);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	MouseAdapter methodMouse = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			// Only a press with a click count of 2 opens the method editor.
			if (evt.getClickCount() == 2) {
				try {
					getMethod();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	ActionListener methodAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			try {
				String currentButton = ((JButton) e.getSource()).getText();
				// Compares against the localized "Method" text, the same label set on btnMethod.
				if (currentButton.equalsIgnoreCase(TMsg.getMessage("Method"))) {
					getMethod();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	private void initMappingTable() throws Exception {
		Document doc = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
		Node root = doc.getDocumentElement();
		NodeList mappings = root.getChildNodes();

		int mappingCount = mappings.getLength();
		// The blank first entry stands for no interpreter mapping; Save stores it as an empty
		// string.
		cbMappingTable.addItem("");
		for (int i = 0; i < mappingCount; i++) {
			Node mapping = mappings.item(i);
			if (mapping.getNodeType() == Node.ELEMENT_NODE) {
				String mappingName = mapping.getNodeName();
				cbMappingTable.addItem(mappingName);
			}
		}
		// A name that is not in the list leaves the blank entry, auto-selected when it was added,
		// in place.
		cbMappingTable.setSelectedItem(mappingTable);
	}

	public void itemStateChanged(ItemEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
	}

	ActionListener btnAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String currentButton = ((JButton) e.getSource()).getText();
			if (currentButton.equalsIgnoreCase(TMsg.getMessage("Save"))) {
				// Type index plus one; for example, "Method" at index 2 saves 3.
				mappingType = cbMappingType.getSelectedIndex() + 1;
				if (mappingType == 1) {
					if (cbCSXTableName.getSelectedIndex() < 0) {
						JOptionPane.showMessageDialog(owner, "please select CS table!");
						return;
					}
					tableO = (TableObject) cbCSXTableName.getSelectedItem();
					csxTableName = tableO.getName();
					if (cbCSXField.getSelectedIndex() < 0) {
						JOptionPane.showMessageDialog(owner, "please select CS field!");
						return;
					}
					// Id, type and length are read from the other combos, which fieldsListener
					// keeps at the field's index.
					csxFieldName = cbCSXId.getSelectedItem().toString();
					csxDataType = cbCSXDataType.getSelectedItem().toString() ;
					csxLength = cbCSXLength.getSelectedItem().toString() ;
					if (cbMappingTable.getSelectedIndex() > -1) {
						mappingTable = cbMappingTable.getSelectedItem().toString();
					} else {
						mappingTable = "";
					}
				} else {
					// Default-value and method mappings clear all CSX values to "", so the getters
					// return empty strings rather than the constructor arguments.
					csxTableName = "";
					csxFieldName = "";
					csxDataType = "";
					csxLength = "";
					mappingTable = "";
				}
				// Both texts are stored whatever the chosen type.
				defaultValue = textDefaultValue.getText();
				methodValue = textMethodValue.getText() ;
				ok = true;
				dispose();
			} else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Cancel"))) {
				ok = false;
				dispose();
			}
		}
	};

	/** Closes the dialog without saving */
	private void exitForm(java.awt.event.WindowEvent evt) {
		ok = false;
		dispose();
	}

	public static void main(String[] args) {
		
	}

	/**
	 * Until Save, these getters return the constructor arguments; defaultValue stays null because
	 * the constructor only puts that argument into the text field.
	 */
	public String getCsTableName() {
		return csxTableName;
	}

	public String getCsFieldName() {
		return csxFieldName;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getMappingTable() {
		return mappingTable;
	}

	public boolean isOk() {
		return ok;
	}

	public String getCsDataType() {
		return csxDataType;
	}

	public String getCsLength() {
		return csxLength;
	}

	public int getMappingType() {
		return mappingType;
	}

	public String getMethodValue() {
		return methodValue;
	}

}

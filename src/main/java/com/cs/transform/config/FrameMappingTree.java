/*
 * Modal dialog that collects a tree node's type (folder or table mapping), a display name, and a
 * source and a target table for the node. The constructors build the widgets, fill the type combo,
 * then load each table combo from an XML file in the directory given by Utilities.getXMLDir(). The
 * editing constructor locks the type and table combos. Item listeners keep tableOc, tableOe and
 * their names in step with the combos. Save checks the input, sets ok and disposes, so a caller
 * shows the dialog and then reads isOk and the getters.
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.TableObject;

import java.awt.BorderLayout;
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
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrameMappingTree extends JDialog implements ActionListener {
	private static final long serialVersionUID = 4896878252747773455L;

	// 上半部分
	private JPanel panelTop;

	// 树节点类型
	private JLabel labelTreeType;
	private JComboBox cbTreeType;
	/**
	 * One-based node type: 1 is folder and 2 is table mapping, stored in the type combo as index
	 * treeType - 1.
	 */
	private int treeType = 1;

	// 树节点显示名称
	private JLabel labelTreeName;
	private JTextField textTreeName;
	private String mappingName = null;

	// 迁移表
	private JLabel labelCSXTableName;
	private JComboBox cbCSXTableName;
	private String csxTableName = null;
	/**
	 * Set to a blank placeholder entry when the source list loads, and later to the chosen or
	 * matched source table.
	 */
	private TableObject tableOc;

	// 被迁移表
	private JLabel labelEETableName;
	private JComboBox cbEETableName;
	private String eeTableName = null;
	private TableObject tableOe;

	// 下半部分
	private JPanel panelBottom;
	private JButton btnConfirm;
	private JButton btnCancel;

	/**
	 * True only after Save passes its checks; Cancel and closing the window leave it false.
	 */
	private boolean ok = false;

	public FrameMappingTree(JFrame jframe) {
		super(jframe, true);
		initComponents();
		initTreeType();
		// If the source file is missing, the exception stops initCSTables and skips initEETables,
		// so the target combo stays empty while the dialog still opens.
		try {
			initCSTables();
			initEETables();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param jframe
	 * @param treeType
	 *            树节点类型
	 * @param treeName
	 *            节点名称
	 * @param CSXTableName
	 *            置迁表
	 * @param EETableName
	 *            被迁表
	 */
	public FrameMappingTree(JFrame jframe, int treeType, String treeName, String CSXTableName, String EETableName) {
		super(jframe, true);
		this.treeType = treeType;
		this.csxTableName = CSXTableName;
		this.eeTableName = EETableName;
		this.mappingName = treeName;
		initComponents();
		initTreeType();
		// Editing an existing node, so its type cannot change.
		cbTreeType.setEnabled(false);
		try {
			initCSTables();
			initEETables();
			// These run only if both table loads succeed.
			cbEETableName.setEnabled(false);
			cbCSXTableName.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initComponents() {
		panelTop = new JPanel();
		labelTreeType = new JLabel();
		cbTreeType = new JComboBox<Object>();
		labelTreeName = new JLabel();
		textTreeName = new JTextField();
		labelCSXTableName = new JLabel();
		cbCSXTableName = new JComboBox<Object>();
		labelEETableName = new JLabel();
		cbEETableName = new JComboBox<Object>();
		panelBottom = new JPanel();
		btnConfirm = new JButton();
		btnCancel = new JButton();

		setTitle("Data Migration -- " + TMsg.getMessage("Set Table Mapping"));
		// Closing the window is handled the same way as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		panelTop.setLayout(new AbsoluteLayout());
		panelTop.setBorder(new TitledBorder(TMsg.getMessage("Set Table Mapping")));

		labelTreeType.setText(TMsg.getMessage("Tree Type") + ":");
		panelTop.add(labelTreeType, new AbsoluteConstraints(30, 30, -1, -1));
		panelTop.add(cbTreeType, new AbsoluteConstraints(160, 30, 210, 20));
		// Registered before initTreeType adds items, so selection changes made there reach this
		// listener while both table combos are still empty.
		cbTreeType.addItemListener(typeListener);

		labelTreeName.setText("NAME:");
		panelTop.add(labelTreeName, new AbsoluteConstraints(30, 65, -1, -1));
		textTreeName.setEnabled(true);
		textTreeName.setText(mappingName);
		panelTop.add(textTreeName, new AbsoluteConstraints(160, 65, 210, 20));

		labelCSXTableName.setText(TMsg.getMessage("From Table Name") + ":");
		panelTop.add(labelCSXTableName, new AbsoluteConstraints(30, 100, -1, -1));
		panelTop.add(cbCSXTableName, new AbsoluteConstraints(160, 100, 210, 20));

		labelEETableName.setText(TMsg.getMessage("To Table Name") + ":");
		panelTop.add(labelEETableName, new AbsoluteConstraints(30, 135, -1, -1));
		panelTop.add(cbEETableName, new AbsoluteConstraints(160, 135, 210, 20));

		getContentPane().add(panelTop, BorderLayout.CENTER);

		btnConfirm.setText(TMsg.getMessage("Save"));
		panelBottom.add(btnConfirm);
		btnConfirm.addActionListener(this);

		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres using a height of 200 but sizes the window to 240 high; on a 1920x1080 screen
		// this gives x=750, y=440.
		setBounds((screenSize.width - 420) / 2, (screenSize.height - 200) / 2, 420, 240);
	}

	private void initTreeType() {
		// Item order must match treeType - 1 and the indexes checked in typeListener: 0 is folder,
		// 1 is table mapping.
		cbTreeType.addItem(TMsg.getMessage("Folder"));
		cbTreeType.addItem(TMsg.getMessage("Table Mapping"));
		// A treeType outside 1..2 makes setSelectedIndex throw IllegalArgumentException, which
		// leaves the constructor because it is outside the try.
		cbTreeType.setSelectedIndex(treeType - 1);
	}

	private void initCSTables() throws Exception {
		String fileName = Utilities.getXMLDir() + Utilities.FILENAME_CSTABLES;
		File file = new File(fileName);
		if (!file.exists())
			throw new FileNotFoundException(fileName + " not found!");
		Document doc = Utilities.xmlFileToDom(fileName);
		NodeList nl = doc.getDocumentElement().getChildNodes();
		// Index 0 is a placeholder with an empty name and product, which stands for "no table" and
		// is the default tableOc.
		TableObject table = new TableObject();
		table.setName("");
		table.setProduct("");
		this.tableOc = table;
		cbCSXTableName.addItem(tableOc);
		if (nl != null) {
			for (int i = 0; i < nl.getLength(); i++) {
				Node nd = nl.item(i);
				// Only element children become entries; text and comment nodes are skipped. The
				// element's tag is the table name and its "product" attribute the product.
				if (nd instanceof Element) {
					table = new TableObject();
					String name = nd.getNodeName();
					String pdt = Utilities.getNodeAttribute(nd, "product");
					table.setName(name);
					table.setProduct(pdt);
					cbCSXTableName.addItem(table);
				}
			}
		}
		// Added after the list is filled, so the items added above do not reach the listener.
		cbCSXTableName.addItemListener(tableListener);
		// Matching ignores case, and the selection then fires tableListener, which rewrites
		// csxTableName with the list's own spelling ("users" becomes "USERS"). If nothing matches,
		// the placeholder is selected.
		if (this.treeType != 1 && !Utilities.isEmpty(csxTableName)) {
			int count = cbCSXTableName.getItemCount();
			for (int i = 0; i < count; i++) {
				table = (TableObject) cbCSXTableName.getItemAt(i);
				if (table.getName().equalsIgnoreCase(csxTableName)) {
					this.tableOc = table;
					break;
				}
			}
			cbCSXTableName.setSelectedItem(tableOc);
		} else {
			// Folders, and mappings without a name, start with nothing selected while tableOc
			// holds the placeholder.
			cbCSXTableName.setSelectedIndex(-1);
		}
	}

	/**
	 * Mirrors initCSTables for the target list and tableOe.
	 */
	private void initEETables() throws Exception {
		String fileName = Utilities.getXMLDir() + Utilities.FILENAME_EETABLES;
		File file = new File(fileName);
		if (!file.exists())
			throw new FileNotFoundException(fileName + " not found!");
		Document doc = Utilities.xmlFileToDom(fileName);
		NodeList nl = doc.getDocumentElement().getChildNodes();
		TableObject table = new TableObject();
		table.setName("");
		table.setProduct("");
		this.tableOe = table;
		cbEETableName.addItem(tableOe);
		if (nl != null) {
			for (int i = 0; i < nl.getLength(); i++) {
				Node nd = nl.item(i);
				if (nd instanceof Element) {
					table = new TableObject();
					String name = nd.getNodeName();
					String pdt = Utilities.getNodeAttribute(nd, "product");
					table.setName(name);
					table.setProduct(pdt);
					cbEETableName.addItem(table);
				}
			}
		}
		cbEETableName.addItemListener(tableListener);
		if (this.treeType != 1 && !Utilities.isEmpty(eeTableName)) {
			int count = cbEETableName.getItemCount();
			for (int i = 0; i < count; i++) {
				table = (TableObject) cbEETableName.getItemAt(i);
				if (table.getName().equalsIgnoreCase(eeTableName)) {
					this.tableOe = table;
					break;
				}
			}
			cbEETableName.setSelectedItem(tableOe);
		} else {
			cbEETableName.setSelectedIndex(-1);
		}
	}

	/**
	 * Shared by both table combos, and it rereads both on every change. A deselection (index -1)
	 * is skipped, so the fields keep the last real choice.
	 */
	ItemListener tableListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			try {
				if (cbCSXTableName.getSelectedIndex() > -1) {
					tableOc = (TableObject) cbCSXTableName.getSelectedItem();
					csxTableName = tableOc.getName();
				}
				if (cbEETableName.getSelectedIndex() > -1) {
					tableOe = (TableObject) cbEETableName.getSelectedItem();
					eeTableName = tableOe.getName();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	ItemListener typeListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			int index = cbTreeType.getSelectedIndex();
			// Switching to folder clears and disables the table combos, but tableOc and tableOe
			// keep their values because tableListener ignores index -1. Switching back to mapping
			// selects them again.
			if (index == 0) {
				// 文件夹
				cbCSXTableName.setSelectedIndex(-1);
				cbEETableName.setSelectedIndex(-1);
				cbCSXTableName.setEnabled(false);
				cbEETableName.setEnabled(false);
			} else if (index == 1) {
				// 迁移
				cbCSXTableName.setSelectedItem(tableOc);
				cbEETableName.setSelectedItem(tableOe);
				cbCSXTableName.setEnabled(true);
				cbEETableName.setEnabled(true);
			}
		}
	};

	public void itemStateChanged(ItemEvent e) {
	}

	public static void main(String[] args) {

	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Tells the two buttons apart by their caption text.
		String label = ((JButton) arg0.getSource()).getText();
		if (label.equalsIgnoreCase("Save")) {
			// Converts the zero-based combo index back to the one-based type.
			treeType = cbTreeType.getSelectedIndex() + 1;
			mappingName = textTreeName.getText();
			if (Utilities.isEmpty(mappingName)) {
				JOptionPane.showMessageDialog(this, "Please set a name！");
				textTreeName.setFocusable(true);
			} else {
				if (treeType == 2) {
					// A mapping needs at least one table that is not the blank placeholder. A
					// source table with a blank target passes.
					if (Utilities.isEmpty(tableOe.getName()) && Utilities.isEmpty(tableOc.getName())) {
						JOptionPane.showMessageDialog(this, "Please select EE table or CSX table！");
						cbEETableName.setFocusable(true);
					} else {
						ok = true;
						this.dispose();
					}
				} else {
					// A folder is accepted with only a name, and tableOc and tableOe are returned
					// unchanged.
					ok = true;
					this.dispose();
				}
			}
		} else if (label.equalsIgnoreCase("Cancel")) {
			ok = false;
			this.dispose();
		}
	}

	private void exitForm(WindowEvent evt) {
		ok = false;
		dispose();
	}

	/**
	 * The getters are read after the modal dialog has closed; tableOc and tableOe may be the
	 * placeholder with an empty name.
	 */
	public int getTreeType() {
		return treeType;
	}

	public String getMappingName() {
		return mappingName;
	}

	public TableObject getTableOc() {
		return tableOc;
	}

	public TableObject getTableOe() {
		return tableOe;
	}

	public boolean isOk() {
		return ok;
	}

}

/*
 * Runs a Swing internal frame for editing table-to-table field mappings that are stored as XML
 * files. The tree on the left is built from the mapping-tables XML file. Selecting a type-2 leaf
 * loads that leaf's mapping file into the field table and the two table combo boxes; the file is
 * found under the mapping directory by the path of the leaf's ancestor names. The popup menu adds,
 * renames and deletes tree nodes, and it updates the tree, the mapping-tables XML and the mapping
 * files or directories together. Rows are edited through a setting dialog and written back by
 * Save, and changing the target combo reloads or rebuilds the rows. Every load path works from the
 * current tree selection and the one shared table model, and its caller clears that model first.
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.TableObject;
import com.cs.transform.transform.obj.TreeMappingObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements TreeSelectionListener so that the tree's selection drives all loading; buttons and
 * menu items are wired to the listener fields below rather than to this class's own
 * actionPerformed.
 */
public class FrameFieldMapping extends JInternalFrame
		implements TreeSelectionListener, ActionListener {

	private static final long serialVersionUID = 1L;
	private JPanel PanelRight;
	private JPanel PanelSetting;
	private JButton btnSetting;
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnImport;
	private JButton btnExport;
	private JComboBox cbCSTables;
	private JComboBox cbEETables;
	private JSplitPane jSplitPane1;
	private JLabel labelCSTable;
	private JPanel panelCSTable;
	private JLabel labelEETable;
	private JPanel panelCondition;
	private JPanel panelMCondition;
	private JPanel panelFieldMapping;
	private JPanel panelMapping;
	private JPanel panelSave;
	private JPanel panelTable;
	private JTable tableFields;
	private JTextArea textCondition;
	private JTextArea textCSCondition;
	private JTree treeTables;
	private JScrollPane spanelTable;
	private JScrollPane jScrollPane2;
	private JPopupMenu treeMenu;
	/**
	 * Never assigned in this class, so the message dialogs that are given it as parent get a null
	 * parent.
	 */
	private JFrame owner;
	private JMenuItem miAdd;
	private JMenuItem miEdit;
	private JMenuItem miDelete;

	/** Creates new form FrameFieldMapping */
	public FrameFieldMapping() {
		// The title is set later in initComponents; the four flags make the internal frame
		// resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
		initComponents();
		// The tree is built first, and its setSelectionRow(0) already fires valueChanged, which
		// only clears the rows and disables the controls because the root has type 1. A failure
		// reading any of the XML files shows its message and disposes the frame.
		try {
			this.initEETablesTree();
			this.initCSTables();
			this.initEETables();
			this.initFieldTable();
			this.initPopupMenu();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			dispose();
		}
	}

	/**
	 * Builds and lays out the widgets and attaches the listener fields; those fields are instance
	 * initializers, which run before the constructor body, so they already exist when they are
	 * attached here.
	 */
	private void initComponents() {
		treeMenu = new javax.swing.JPopupMenu();
		jSplitPane1 = new javax.swing.JSplitPane();
		treeTables = new javax.swing.JTree();
		PanelRight = new javax.swing.JPanel();
		panelCSTable = new javax.swing.JPanel();
		labelCSTable = new javax.swing.JLabel();
		cbCSTables = new javax.swing.JComboBox();
		labelEETable = new javax.swing.JLabel();
		cbEETables = new javax.swing.JComboBox();
		panelFieldMapping = new javax.swing.JPanel();
		panelMapping = new javax.swing.JPanel();
		PanelSetting = new javax.swing.JPanel();
		btnSetting = new javax.swing.JButton();
		panelTable = new javax.swing.JPanel();
		spanelTable = new javax.swing.JScrollPane();
		jScrollPane2 = new javax.swing.JScrollPane();
		tableFields = new javax.swing.JTable();
		panelCondition = new javax.swing.JPanel();
		textCSCondition = new javax.swing.JTextArea();
		panelMCondition = new javax.swing.JPanel();
		textCondition = new javax.swing.JTextArea();
		panelSave = new javax.swing.JPanel();
		btnSave = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();
		btnImport = new javax.swing.JButton();
		btnExport = new javax.swing.JButton();

		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Field Mapping"));
		jScrollPane2.setViewportView(treeTables);

		jSplitPane1.setLeftComponent(jScrollPane2);

		PanelRight.setLayout(new java.awt.BorderLayout());

		PanelRight.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
		panelCSTable.setLayout(new AbsoluteLayout());

		labelCSTable.setFont(new java.awt.Font("Dialog", 0, 14));
		labelCSTable.setText(TMsg.getMessage("Corresponding From Table") + ":");
		labelCSTable.setPreferredSize(new java.awt.Dimension(100, 20));
		panelCSTable.add(labelCSTable, new AbsoluteConstraints(10, 10, 180, 20));

		cbCSTables.setPreferredSize(new java.awt.Dimension(32, 30));
		panelCSTable.add(cbCSTables, new AbsoluteConstraints(200, 10, 180, 20));

		labelEETable.setFont(new java.awt.Font("Dialog", 0, 14));
		labelEETable.setText(TMsg.getMessage("Corresponding To Table") + ":");
		labelEETable.setPreferredSize(new java.awt.Dimension(100, 20));
		panelCSTable.add(labelEETable, new AbsoluteConstraints(400, 10, 180, 20));

		cbEETables.setPreferredSize(new java.awt.Dimension(32, 30));
		panelCSTable.add(cbEETables, new AbsoluteConstraints(590, 10, 180, 20));

		// Changing the target table rebuilds the field rows; initMapping detaches this listener
		// while it selects the saved table, so a load does not trigger a second reload.
		cbEETables.addItemListener(newTablesListener);

		PanelRight.add(panelCSTable, java.awt.BorderLayout.NORTH);

		panelFieldMapping.setLayout(new java.awt.BorderLayout());

		panelMapping.setLayout(new java.awt.BorderLayout());

		panelMapping.setBorder(new javax.swing.border.TitledBorder(TMsg.getMessage("Field Mapping")));

		btnSetting.setText(TMsg.getMessage("Set Field Mapping"));
		PanelSetting.add(btnSetting);

		btnSetting.addActionListener(setAction);

		panelMapping.add(PanelSetting, java.awt.BorderLayout.SOUTH);

		panelTable.setLayout(new java.awt.BorderLayout());

		spanelTable.setViewportView(tableFields);

		panelTable.add(spanelTable, java.awt.BorderLayout.CENTER);

		panelMapping.add(panelTable, java.awt.BorderLayout.CENTER);

		panelFieldMapping.add(panelMapping, java.awt.BorderLayout.CENTER);

		panelCondition.setLayout(new java.awt.BorderLayout());

		panelCondition.setBorder(new javax.swing.border.TitledBorder(TMsg.getMessage("Criteria")));
		panelMCondition.setLayout(new java.awt.BorderLayout());

		panelMCondition.setBorder(new javax.swing.border.TitledBorder(TMsg.getMessage("Migration Condition")));
		textCondition.setPreferredSize(new java.awt.Dimension(0, 80));
		textCondition.setLineWrap(true);
		textCondition.setWrapStyleWord(true);
		panelMCondition.add(new JScrollPane(textCondition), java.awt.BorderLayout.CENTER);

		panelCondition.add(panelMCondition, java.awt.BorderLayout.SOUTH);

		panelFieldMapping.add(panelCondition, java.awt.BorderLayout.SOUTH);

		PanelRight.add(panelFieldMapping, java.awt.BorderLayout.CENTER);

		panelSave.setLayout(new AbsoluteLayout());

		btnSave.setText(TMsg.getMessage("Save"));
		panelSave.add(btnSave, new AbsoluteConstraints(460, 0, -1, -1));

		btnSave.addActionListener(saveAction);

		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelSave.add(btnCancel, new AbsoluteConstraints(640, 0, -1, -1));

		btnCancel.addActionListener(cancelAction);

		PanelRight.add(panelSave, java.awt.BorderLayout.SOUTH);

		jSplitPane1.setRightComponent(PanelRight);

		getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

		treeTables.addTreeSelectionListener(this);

		// A double-click on a row opens the same setting dialog as the Set Field Mapping button;
		// errors, such as having no source table selected, are shown in a dialog.
		tableFields.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					try {
						setFieldMapping();
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(null, e1.getMessage());
						e1.printStackTrace();
					}
				}
			}
		});

		// Fills the screen width and leaves 30 pixels free at the bottom.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		setBounds(0, 0, screenSize.width, screenSize.height - 30);
	}

	/**
	 * Clears the rows, then stops if no target table or a folder (type 1) is selected. Otherwise
	 * it compares the new target with the EETableName saved in the selected leaf's mapping file:
	 * if they match, the saved mapping is reloaded; if not, blank rows come from the target
	 * table's field definitions through initTempMapping. Errors are only printed.
	 */
	ItemListener newTablesListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			try {
				// 清空Mapping
				clearMapping();

				DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeTables
						.getLastSelectedPathComponent();
				
				TableObject to = (TableObject)cbEETables.getSelectedItem();
				
				if (to == null) {
					return;
				}

				TreeMappingObject fileName = (TreeMappingObject) selectionNode.getUserObject();

				if (fileName.getType() == 1) {
					return;
				}

				String treeName = getTreeName(selectionNode.getParent());

				// Builds the same path as initMapping, including the fallback below for a leaf
				// directly under the root.
				String xmlFileName = Utilities.getMappingDir() + treeName + File.separator + fileName.getName()
						+ ".xml";

				if ("".equalsIgnoreCase(treeName.trim())) {
					xmlFileName = Utilities.getMappingDir() + fileName.getName() + ".xml";
				}

				File file = new File(xmlFileName);

				if (!file.exists()) {
					throw new FileNotFoundException(file.getAbsolutePath() + " not found!");
				}

				Document Mapping = Utilities.xmlFileToDom(xmlFileName);

				Node root = Mapping.getDocumentElement();

				// 得到新Table名
				String tableName = Utilities.getNodeAttribute(root, "EETableName");
				
				// The comparison ignores case, just as the combo lookups in initMapping do.
				if(tableName.equalsIgnoreCase(to.getName())) {
					initMapping(selectionNode);
				} else {
					initTempMapping(to);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	private void exitForm(WindowEvent evt) {
		dispose();
	}

	/**
	 * 画出树
	 */
	private void initEETablesTree() throws Exception {
		Document docTables = null;

		// Each element below the root of the mapping-tables XML becomes a tree node named after
		// the element and nested as in the file, all under a synthetic root of type 1.
		docTables = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGTABLES);

		Node root_node = docTables.getDocumentElement();

		NodeList moduleList = root_node.getChildNodes();

		TreeMappingObject map = new TreeMappingObject();
		map.setName(TMsg.getMessage("Mapping Rule"));
		map.setType(1);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(map);

		DefaultTreeModel treeModel = new DefaultTreeModel(root);

		// 构建树
		genTreeNode(treeModel, moduleList, root);

		treeTables.setModel(treeModel);
		treeTables.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Selecting row 0, the root, fires valueChanged at once.
		treeTables.setSelectionRow(0);

		// Listening to both press and release covers platforms that report the popup trigger on
		// either event; ShowPopup checks which one it is.
		treeTables.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				ShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				ShowPopup(e);
			}
		});
	}

	/**
	 * 构建树 module
	 * 
	 * @param treeRoot
	 * 
	 * @param nodeList
	 * 
	 * @param parentNode
	 */
	private void genTreeNode(DefaultTreeModel treeRoot, NodeList nodeList, DefaultMutableTreeNode parentNode) {

		// Recursive. Non-element children such as whitespace text are skipped, and each element
		// appends a node to its parent and then recurses into its own children, so the tree
		// follows the XML nesting in document order.
		int nodeCount = nodeList.getLength();
		for (int i = 0; i < nodeCount; i++) {
			Node module = nodeList.item(i);
			if (module.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			// 标题
			String moduleName = module.getNodeName();
			// Type must be numeric. Elsewhere in this class type 1 marks a folder and type 2 a
			// mapping leaf. A non-numeric value makes Integer.valueOf throw, which the constructor
			// turns into a message and a dispose.
			int type = Integer.valueOf(Utilities.getNodeAttribute(module, "Type"));

			TreeMappingObject map = new TreeMappingObject();
			map.setName(moduleName);
			map.setType(type);
			DefaultMutableTreeNode moduleNode = new DefaultMutableTreeNode(map);

			// insertNodeInto notifies the model's listeners, so the displayed tree updates, unlike
			// a plain add on the node.
			treeRoot.insertNodeInto(moduleNode, parentNode, parentNode.getChildCount());

			// 递归构建子节点
			NodeList childList = module.getChildNodes();
			genTreeNode(treeRoot, childList, moduleNode);
		}
	}

	/**
	 * Add is always offered, while Edit and Delete are offered only for a leaf. A folder with no
	 * children also counts as a leaf, because isLeaf looks only at children.
	 */
	private void ShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeTables.getLastSelectedPathComponent();

			if ((selectionNode != null) && (selectionNode.isLeaf())) {
				miAdd.setEnabled(true);
				miEdit.setEnabled(true);
				miDelete.setEnabled(true);
			} else {
				miAdd.setEnabled(true);
				miEdit.setEnabled(false);
				miDelete.setEnabled(false);
			}

			treeMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Replaces the popup created in initComponents; ShowPopup relies on the three items created
	 * here.
	 */
	private void initPopupMenu() {
		treeMenu = new JPopupMenu();

		miAdd = new JMenuItem(TMsg.getMessage("Add"));

		miAdd.setActionCommand("AddMapping");
		miAdd.addActionListener(treeAddAction);
		treeMenu.add(miAdd);

		miEdit = new JMenuItem(TMsg.getMessage("Edit"));

		miEdit.setActionCommand("EditMapping");
		miEdit.addActionListener(treeEditAction);
		treeMenu.add(miEdit);

		miDelete = new JMenuItem(TMsg.getMessage("Delete"));

		miDelete.setActionCommand("DeleteMapping");
		miDelete.addActionListener(treeDeleteAction);
		treeMenu.add(miDelete);

	}

	/**
	 * Fills the source combo from the source-tables XML: a blank TableObject first, then one entry
	 * per element, named after the element and carrying its product attribute. Index -1 leaves
	 * nothing selected until a mapping is loaded.
	 */
	private void initCSTables() throws Exception {
		Document docTables = null;

		docTables = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_CSTABLES);

		Node root_node = docTables.getDocumentElement();

		NodeList tableList = root_node.getChildNodes();

		int tableCount = tableList.getLength();

		// The blank first entry lets a mapping have no table; initTempMapping returns early for
		// its empty name.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		TableObject to = new TableObject();
		to.setName("");
		to.setProduct("");
		model.addElement(to);

		for (int i = 0; i < tableCount; i++) {
			// get table Node
			Node table = tableList.item(i);
			if (table.getNodeType() == Node.ELEMENT_NODE) {
				to = new TableObject();
				String tableName = table.getNodeName();// 得到表名
				String product = Utilities.getNodeAttribute(table, "product");// 得到产品名
				to.setName(tableName);
				to.setProduct(product);
				model.addElement(to);
			}
		}
		cbCSTables.setModel(model);

		// default setting
		cbCSTables.setSelectedIndex(-1);
	}

	/**
	 * Works like initCSTables, but reads the target-tables XML into the target combo. Because
	 * newTablesListener is already attached, setSelectedIndex(-1) can reach it, and with a null
	 * selection the listener only clears the rows.
	 */
	private void initEETables() throws Exception {
		Document docTables = null;

		docTables = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_EETABLES);

		Node root_node = docTables.getDocumentElement();

		NodeList tableList = root_node.getChildNodes();

		int tableCount = tableList.getLength();

		DefaultComboBoxModel model = new DefaultComboBoxModel();
		TableObject to = new TableObject();
		to.setName("");
		to.setProduct("");
		model.addElement(to);

		for (int i = 0; i < tableCount; i++) {
			// get table Node
			Node table = tableList.item(i);
			if (table.getNodeType() == Node.ELEMENT_NODE) {
				to = new TableObject();
				String tableName = table.getNodeName();// 得到表名
				String product = Utilities.getNodeAttribute(table, "product");// 得到产品名
				to.setName(tableName);
				to.setProduct(product);
				model.addElement(to);
			}
		}
		cbEETables.setModel(model);
		// default setting
		cbEETables.setSelectedIndex(-1);
	}

	/**
	 * Builds the twelve-column field table. Every other method reads the columns by position: 1
	 * target field, 3 target length, 4 default, 5 interpreter table, 6 and 7 source table and
	 * field, 8 and 9 source type and length, 10 method XML, 11 mapping type.
	 */
	private void initFieldTable() throws Exception {
		DefaultTableModel tableModel = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			// Cells are read-only, so rows change only through setFieldMapping and the load
			// methods.
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};
		tableModel.addColumn(TMsg.getMessage("Number"));
		tableModel.addColumn(TMsg.getMessage("To Field"));
		tableModel.addColumn(TMsg.getMessage("To Data Type"));
		tableModel.addColumn(TMsg.getMessage("To Data Length"));
		tableModel.addColumn(TMsg.getMessage("Default"));
		tableModel.addColumn(TMsg.getMessage("Interpreter Mapping"));
		tableModel.addColumn(TMsg.getMessage("From Table"));
		tableModel.addColumn(TMsg.getMessage("From Field"));
		tableModel.addColumn(TMsg.getMessage("From Data Type"));
		tableModel.addColumn(TMsg.getMessage("From Data Length"));
		tableModel.addColumn(TMsg.getMessage("Method"));
		tableModel.addColumn(TMsg.getMessage("Type"));

		tableFields.setModel(tableModel);

		// One renderer instance serves every column, so the colour chosen from columns 3, 8 and 9
		// applies to the whole row.
		DefaultTableCellRenderer tcr = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// Even rows are white and odd rows light blue; the length check below can then
				// override this with red.
				Object value1 = tableFields.getValueAt(row, 3);
				Object value2 = tableFields.getValueAt(row, 9);
				Object value3 = tableFields.getValueAt(row, 8);
				// 位不同行的单元格染上不同的颜色
				if (row % 2 == 0)
					setBackground(Color.white);
				else if (row % 2 == 1)
					setBackground(new Color(206, 231, 255));

				// 数据长度不一致用红色背景
				if (value1 != null && !value1.toString().trim().equalsIgnoreCase("") && value2 != null
						&& !value2.toString().trim().equalsIgnoreCase("") 
						&& value3 != null&& !value3.toString().trim().equalsIgnoreCase("datetime")) {
					// Red marks a row whose target length is shorter than its source length. The
					// check is skipped when either length is blank or the source type is datetime.
					// For example, target "10" and source "20,2" give 10 < 20, so the row turns
					// red.
					int i1 = getFieldLength(value1.toString());
					int i2 = getFieldLength(value2.toString());
					if (i1 < i2) {
						setBackground(Color.red);
					}
				}

				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};

		DefaultTableColumnModel columnModel = (DefaultTableColumnModel) tableFields.getColumnModel();

		int columnCount = columnModel.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			columnModel.getColumn(i).setCellRenderer(tcr);
		}
	}

	/** Required by TreeSelectionListener interface. */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		JTree tree = (JTree) e.getSource();
		DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// A null selection, which occurs when the selected node is removed, leaves everything as
		// it is.
		if (selectionNode == null) {
			return;
		}
		try {

			// Clears the rows, resets both combos and disables editing before anything loads. Only
			// a type-2 leaf whose mapping file loads re-enables the controls, so a failed load
			// leaves them disabled. Resetting cbEETables can fire newTablesListener, which with
			// nothing selected only clears the rows.
			clearMapping();

			cbCSTables.setSelectedIndex(-1);
			cbEETables.setSelectedIndex(-1);

			cbCSTables.setEnabled(false);
			cbEETables.setEnabled(false);
			btnSetting.setEnabled(false);
			btnSave.setEnabled(false);

			if (selectionNode != null && selectionNode.isLeaf()) {
				TreeMappingObject map = (TreeMappingObject) selectionNode.getUserObject();
				int nodeType = map.getType();
				if (nodeType == 2) {
					initMapping(selectionNode);
					cbCSTables.setEnabled(true);
					cbEETables.setEnabled(true);
					btnSetting.setEnabled(true);
					btnSave.setEnabled(true);
				}
			}
		} catch (Exception e1) {

			JOptionPane.showMessageDialog(this, new StringBuilder("Error：\r\n").append(e1.getMessage()).toString());
		}
	}

	ActionListener treeAddAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// With nothing selected, the new node goes under the root.
			DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeTables.getLastSelectedPathComponent();
			if (selectionNode == null) {
				selectionNode = (DefaultMutableTreeNode) treeTables.getModel().getRoot();
			}

			// FrameMappingTree supplies the new name, the type and, for a mapping, the two tables;
			// nothing changes unless isOk reports confirmation after show returns.
			FrameMappingTree frameMappingTree = new FrameMappingTree(null);
			frameMappingTree.show();

			if (!frameMappingTree.isOk()) {
				return;
			}

			TreeMappingObject selectMap = (TreeMappingObject) selectionNode.getUserObject();
			int selectType = selectMap.getType();
			// A mapping leaf does not hold children, so adding while one is selected creates a
			// sibling under its parent.
			if (selectType == 2) {
				selectionNode = (DefaultMutableTreeNode) selectionNode.getParent();
			}

			String mappingName = frameMappingTree.getMappingName();
			int type = frameMappingTree.getTreeType();

			try {
				DefaultTreeModel treeModel = (DefaultTreeModel) treeTables.getModel();

				TreeMappingObject map = new TreeMappingObject();
				map.setName(mappingName);
				map.setType(type);
				DefaultMutableTreeNode mappingNode = new DefaultMutableTreeNode(map);

				treeModel.insertNodeInto(mappingNode, selectionNode, selectionNode.getChildCount());

				// Collects node names from the insertion parent up to, but not including, the node
				// whose text is "Mapping Rule", so the list runs bottom-up. For example, adding
				// under Mapping Rule > A > B gives [B, A], and adding at the root gives an empty
				// list.
				ArrayList ruleList = new ArrayList();
				DefaultMutableTreeNode tempNode = selectionNode;

				while (!"Mapping Rule".equalsIgnoreCase(tempNode.toString())) {
					ruleList.add(tempNode.toString());
					tempNode = (DefaultMutableTreeNode) tempNode.getParent();
				}

				// 修改映射树xml文件
				Document docTables = null;
				String xmlFileName = Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGTABLES;

				docTables = Utilities.xmlFileToDom(xmlFileName);

				Node root_node = docTables.getDocumentElement();

				String fileName = "";
				Node node = root_node;

				// Walks the XML top-down in reverse list order. At each level it steps into the
				// child element whose name matches, ignoring case, and builds the relative path as
				// it goes; for [B, A] it ends at element B with the path A, separator, B. An empty
				// list leaves node at the document root and the path empty.
				for (int i = ruleList.size() - 1; i > -1; i--) {
					String name = String.valueOf(ruleList.get(i));

					if (fileName.length() != 0) {
						fileName = fileName + File.separator;
					}

					fileName = fileName + name;

					NodeList nodeList = node.getChildNodes();

					int nodeCount = nodeList.getLength();
					for (int j = 0; j < nodeCount; j++) {
						node = nodeList.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							String nodeName = node.getNodeName();
							if (nodeName.equalsIgnoreCase(name))
								break;
						}
					}
				}

				// The element is named after the mapping and records its type, so the tree built
				// at the next open shows it. createElement throws for a name that is not a valid
				// XML name, and the catch below shows that message.
				Element newElement = docTables.createElement(map.getName());
				newElement.setAttribute("Type", String.valueOf(map.getType()));
				node.appendChild(newElement);

				Utilities.writeXMLtoFile(docTables, xmlFileName);

				// A folder becomes a directory; a mapping becomes name.xml in the directory that
				// matches its tree path.
				fileName = Utilities.getMappingDir() + fileName + File.separator + map.getName();

				if (map.getType() == 1) {
					Utilities.createDir(fileName);
				} else {
					fileName = fileName + ".xml";

					TableObject newTableO = frameMappingTree.getTableOe();
					TableObject oldTableO = frameMappingTree.getTableOc();

					// The new file has the layout that saveMapping writes: root attributes for
					// both tables and an empty Condition. When a target table is chosen, it also
					// gets one child per target field, taken from field dir/product/name.xml, with
					// Type 2 and blank source attributes.
					DocumentImpl doc = new DocumentImpl();

					Element root = doc.createElement("root");
					doc.appendChild(root);
					root.setAttribute("EETableName", newTableO.getName());
					root.setAttribute("CSTableName", oldTableO.getName());
					root.setAttribute("Condition", "");

					if (Utilities.isNotEmpty(newTableO.getName())) {

						String xmlTableFileName = Utilities.getFieldDir() + newTableO.getProduct() + File.separator
								+ newTableO.getName() + ".xml";

						// 打开默认文件
						Document docTable = Utilities.xmlFileToDom(xmlTableFileName);

						Node tableRoot = docTable.getDocumentElement();
						NodeList childNodes = tableRoot.getChildNodes();

						int fieldCount = childNodes.getLength();

						for (int i = 0; i < fieldCount; i++) {
							Node fileNode = childNodes.item(i);

							if (fileNode.getNodeType() == Node.ELEMENT_NODE) {

								String eeFieldName = Utilities.getNodeAttribute(fileNode, "name");
								String eeDataType = Utilities.getNodeAttribute(fileNode, "typename");
								String eeLength = Utilities.getNodeAttribute(fileNode, "length");
								String fieldType = "2";

								Element field = doc.createElement(eeFieldName);

								field.setAttribute("EEDataType", eeDataType);
								field.setAttribute("EELength", eeLength);
								field.setAttribute("CSDataType", "");
								field.setAttribute("CSLength", "");
								field.setAttribute("Type", fieldType);
								field.setAttribute("CSTableName", "");
								field.setAttribute("CSFieldName", "");
								field.setAttribute("DefaultValue", "");
								field.setAttribute("MappingTable", "");

								root.appendChild(field);

							}
						}
					}

					Utilities.writeXMLtoFile(doc, fileName);
				}
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(owner, e1.getMessage());
				treeTables.setFocusable(true);
			}

		}
	};

	ActionListener treeEditAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeTables.getLastSelectedPathComponent();

			String mappingName = selectionNode.toString();
			int type = ((TreeMappingObject) selectionNode.getUserObject()).getType();
			
			String eeTableName = "";
			// The current combo selections are passed to the dialog as its starting values.
			if(cbEETables.getSelectedIndex() > -1) {
				eeTableName = cbEETables.getSelectedItem().toString();
			}
			
			String csTableName = "";
			if(cbCSTables.getSelectedIndex() > -1) {
				csTableName = cbCSTables.getSelectedItem().toString();
			}

			FrameMappingTree frameMappingTree = new FrameMappingTree(null, type, mappingName, csTableName, eeTableName);
			frameMappingTree.show();

			if (frameMappingTree.isOk()) {
				try {
					String newMappingName = frameMappingTree.getMappingName();

					TreeMappingObject map = new TreeMappingObject();
					map.setName(newMappingName);
					map.setType(type);

					ArrayList ruleList = new ArrayList();
					DefaultMutableTreeNode tempNode = selectionNode;

					// Builds the same bottom-up list as Add, but starts at the selected node
					// itself, so the list includes the node being renamed.
					while (!"Mapping Rule".equalsIgnoreCase(tempNode.toString())) {
						ruleList.add(tempNode.toString());
						tempNode = (DefaultMutableTreeNode) tempNode.getParent();
					}

					// 修改映射树xml文件
					Document docTables = null;
					String xmlFileName = Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGTABLES;

					docTables = Utilities.xmlFileToDom(xmlFileName);

					Node root_node = docTables.getDocumentElement();

					String fileName = "";
					String newFileName = newMappingName;
					Node node = root_node;
					Node paNode = node;

					// Builds the old path and the new path in one pass; the new path reuses the
					// parent part of the old one and ends with the new name. For example, [M, A]
					// renamed to N gives fileName A/M and newFileName A/N, and [M] for a node
					// directly under the root gives M and N.
					for (int i = ruleList.size() - 1; i > -1; i--) {
						String name = String.valueOf(ruleList.get(i));

						if (fileName.length() == 0) {
							fileName = name;
						} else {
							fileName = fileName + File.separator;

							if (i == 0) {
								newFileName = fileName + newFileName;
							}

							fileName = fileName + name;
						}

						NodeList nodeList = node.getChildNodes();

						// paNode keeps the parent of the element matched at each level, so after
						// the loop it is the parent of the element being renamed.
						paNode = node;
						int nodeCount = nodeList.getLength();
						for (int j = 0; j < nodeCount; j++) {
							node = nodeList.item(j);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								String nodeName = node.getNodeName();
								if (nodeName.equalsIgnoreCase(name))
									break;
							}
						}

					}

					// The old element is removed, and a new element with the new name and the same
					// Type, but without children, is appended at the end of the same parent.
					paNode.removeChild(node);

					Element newElement = docTables.createElement(map.getName());
					newElement.setAttribute("Type", String.valueOf(map.getType()));
					paNode.appendChild(newElement);

					Utilities.writeXMLtoFile(docTables, xmlFileName);

					// Only the node's user object is replaced; the tree node keeps its position
					// and its children.
					selectionNode.setUserObject(map);

					fileName = Utilities.getMappingDir() + fileName;
					newFileName = Utilities.getMappingDir() + newFileName;

					// 如果是叶子则在后面加上 .xml
					if (map.getType() == 2) {
						fileName = fileName + ".xml";
						newFileName = newFileName + ".xml";
					}

					File oldF = new File(fileName);

					// If the old file or directory does not exist, only the XML and the tree node
					// carry the new name.
					if (!oldF.exists()) {
						return;
					}
					// 新的文件
					File newF = new File(newFileName);
					// 用新的名字去重命名旧文件
					boolean success = oldF.renameTo(newF);
					// A failed rename is only printed, even though the mapping-tables XML already
					// holds the new name.
					if (!success) {
						System.out.println("Rename False!");
					}
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(owner, e1.getMessage());
					treeTables.setFocusable(true);
				}
			}
		}
	};

	ActionListener treeDeleteAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeTables.getLastSelectedPathComponent();

			// Only leaves can be deleted, so a folder must be emptied first; ShowPopup also
			// disables the item for non-leaves.
			if (selectionNode.isLeaf() == false) {
				return;
			}

			TreeMappingObject map = (TreeMappingObject) selectionNode.getUserObject();

			if (JOptionPane.showConfirmDialog(owner, "Do you want to delete the table mapping？", "Delete",
					JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				try {

					// Uses the same bottom-up list and top-down XML search as Edit, which leaves
					// node as the element to remove and paNode as its parent.
					ArrayList ruleList = new ArrayList();
					DefaultMutableTreeNode tempNode = selectionNode;

					while (!"Mapping Rule".equalsIgnoreCase(tempNode.toString())) {
						ruleList.add(tempNode.toString());
						tempNode = (DefaultMutableTreeNode) tempNode.getParent();
					}

					// 修改映射树xml文件
					Document docTables = null;
					String xmlFileName = Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGTABLES;

					docTables = Utilities.xmlFileToDom(xmlFileName);

					Node root_node = docTables.getDocumentElement();

					String fileName = "";
					Node node = root_node;
					Node paNode = node;

					for (int i = ruleList.size() - 1; i > -1; i--) {
						String name = String.valueOf(ruleList.get(i));

						if (fileName.length() != 0) {
							fileName = fileName + File.separator;
						}

						fileName = fileName + name;

						NodeList nodeList = node.getChildNodes();

						paNode = node;
						int nodeCount = nodeList.getLength();
						for (int j = 0; j < nodeCount; j++) {
							node = nodeList.item(j);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								String nodeName = node.getNodeName();
								if (nodeName.equalsIgnoreCase(name))
									break;
							}
						}
					}

					paNode.removeChild(node);

					Utilities.writeXMLtoFile(docTables, xmlFileName);

					((DefaultTreeModel) treeTables.getModel()).removeNodeFromParent(selectionNode);

					// The mapping file (type 2, with .xml) or the folder directory is deleted if
					// present; File.delete removes a directory only when it is empty.
					fileName = Utilities.getMappingDir() + fileName;

					if (map.getType() == 2) {
						fileName = fileName + ".xml";
					}

					File f = new File(fileName);
					if (f.exists()) {
						f.delete();
					}
					
					// Removing the selected node leaves no selection, and valueChanged ignores a
					// null selection, so the deleted mapping's rows are cleared here.
					clearMapping();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(owner, e1.getMessage());
					treeTables.setFocusable(true);

				}
			}
		}
	};

	ActionListener setAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				setFieldMapping();
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(owner, e1.getMessage());
				e1.printStackTrace();
			}
		}
	};

	ActionListener importAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {

		}
	};

	ActionListener exportAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	};

	ActionListener saveAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				saveMapping();
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(owner, new StringBuilder("Save False\r\n").append(e1.getMessage()).toString());
				e1.printStackTrace();
			}
		}
	};

	/**
	 * Closes the frame without saving the rows.
	 */
	ActionListener cancelAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	};

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	/**
	 * 保存当前
	 * 
	 * @throws Exception
	 */
	private void saveMapping() throws Exception {
		// Serves as a set: its keys are the distinct non-empty source table names found in the
		// rows.
		HashMap tableHM = new HashMap();

		DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeTables.getLastSelectedPathComponent();

		// 得到文件名即叶子名称
		String fileName = selectionNode.toString();
		if (selectionNode.getLevel() == 3) {
			fileName = selectionNode.toString();
		}

		String newTableName = "";
		if(cbEETables.getSelectedIndex() > -1) {
			newTableName = cbEETables.getSelectedItem().toString();
		}
		
		String oldTableName = "";
		if(cbCSTables.getSelectedIndex() > -1) {
			oldTableName = cbCSTables.getSelectedItem().toString();
		}
		
		// 都未设置则取消保存
		if (Utilities.isEmpty(newTableName) && Utilities.isEmpty(oldTableName)) {
			throw new Exception("Please set FromTable or ToTable!");
		}

		String condition = textCondition.getText();
		String csCondition = textCSCondition.getText();

		// Writes the layout that initMapping reads: root attributes for both tables and both
		// conditions, then one element per row, named after the target field, with the row's
		// columns as attributes.
		DocumentImpl doc = new DocumentImpl();

		Element root = doc.createElement("root");
		doc.appendChild(root);
		root.setAttribute("EETableName", newTableName);
		root.setAttribute("CSTableName", oldTableName);
		root.setAttribute("Condition", condition);
		root.setAttribute("CSCondition", csCondition);

		int fieldCount = tableFields.getRowCount();
		DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
		for (int i = 0; i < fieldCount; i++) {
			String eeFieldName = tableModel.getValueAt(i, 1).toString();
			String eeDataType = tableModel.getValueAt(i, 2).toString();
			String eeLength = tableModel.getValueAt(i, 3).toString();
			String fieldDefaultValue = tableModel.getValueAt(i, 4).toString();
			String fieldMappingTable = tableModel.getValueAt(i, 5).toString();
			String csTableName = tableModel.getValueAt(i, 6).toString();
			String csFieldName = tableModel.getValueAt(i, 7).toString();
			String csDataType = tableModel.getValueAt(i, 8).toString();
			String csLength = tableModel.getValueAt(i, 9).toString();
			String method = tableModel.getValueAt(i, 10).toString();
			String fieldType = tableModel.getValueAt(i, 11).toString();

			// Two rows with the same target field give two elements with the same name, and
			// initMapping reads them back as separate rows.
			Element field = doc.createElement(eeFieldName);
			field.setAttribute("EEDataType", eeDataType);
			field.setAttribute("EELength", eeLength);
			field.setAttribute("CSDataType", csDataType);
			field.setAttribute("CSLength", csLength);
			field.setAttribute("Type", fieldType);
			field.setAttribute("CSTableName", csTableName);
			field.setAttribute("CSFieldName", csFieldName);
			field.setAttribute("DefaultValue", fieldDefaultValue);
			field.setAttribute("MappingTable", fieldMappingTable);

			// A type-3 row keeps its method as an XML string in column 10, built by initMapping or
			// the setting dialog. Its first Method element is parsed and imported into this
			// document, because a DOM node cannot be appended to a different document.
			if (Integer.parseInt(fieldType) == 3) {
				DocumentImpl docMethod = Utilities.xmlStrToDom(method);
				Node methodNode = doc.importNode(docMethod.getDocumentElement().getElementsByTagName("Method").item(0),
						true);
				field.appendChild(methodNode);
			}

			root.appendChild(field);

			if (Utilities.isNotEmpty(csTableName)) {
				tableHM.put(csTableName, "");
			}
		}

		// More than one distinct source table requires a non-blank Condition. For example, rows
		// mapped from A, B and A give two keys, so an empty condition stops the save before
		// anything is written.
		int tLens = tableHM.keySet().toArray().length;
		int conLens = condition.trim().length();

		// 映射了多个源表时必须设置过滤条件
		if (tLens > 1 && conLens == 0) {
			throw new Exception("Please set the Condition!");
		}

		String treeName = getTreeName(selectionNode.getParent());

		String xmlFileName = Utilities.getMappingDir() + treeName + File.separator + fileName + ".xml";

		// Overwrites the leaf's file with the current rows; the checks above throw before this
		// line, so a refused save leaves the file unchanged.
		Utilities.writeXMLtoFile(doc, xmlFileName);

		JOptionPane.showMessageDialog(this, "Save Successful！");
	}

	/**
	 * Field Mapping 设置框
	 * 
	 * @throws Exception
	 */
	private void setFieldMapping() throws Exception {
		// Opens FrameMappingSetting for the selected row and copies its results into columns 4 to
		// 11; it never changes the target columns 1 to 3.
		TableObject oldTableName = null;
		String tableName = null;
		
		// 首先取得源表
		int selectCSTableIndex = cbCSTables.getSelectedIndex();

		// A source table must be selected; the blank first entry counts as a selection and gives
		// an empty table name.
		if (selectCSTableIndex > -1) {
			oldTableName = (TableObject) cbCSTables.getSelectedItem();
			tableName = oldTableName.getName();
		} else {
			throw new Exception("CS table is empty！");
		}

		// 目标表字段
		int selectIndex = tableFields.getSelectedRow();

		// If no row is selected, nothing happens.
		if (selectIndex > -1) {
			DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
			String eeFieldName = tableModel.getValueAt(selectIndex, 1).toString();
			String fieldDefaultValue = tableModel.getValueAt(selectIndex, 4).toString();
			String fieldMappingTable = tableModel.getValueAt(selectIndex, 5).toString();
			String csTableName = tableModel.getValueAt(selectIndex, 6).toString();
			String csFieldName = tableModel.getValueAt(selectIndex, 7).toString();
			String csDataType = tableModel.getValueAt(selectIndex, 8).toString();
			String csLength = tableModel.getValueAt(selectIndex, 9).toString();
			String method = tableModel.getValueAt(selectIndex, 10).toString();

			// A missing or non-numeric Type prints the error and falls back to 1.
			int mappingType = 1;
			try {
				mappingType = Integer.parseInt(tableModel.getValueAt(selectIndex, 11).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 如果设置了表则使用表
			if (Utilities.isNotEmpty(csTableName)) {
				tableName = csTableName;
			}

			FrameMappingSetting frameMappingSetting = new FrameMappingSetting(null, tableName, eeFieldName, mappingType,
					csFieldName, fieldDefaultValue, fieldMappingTable, csDataType, csLength, method);

			frameMappingSetting.show();

			// A cancelled dialog leaves the row unchanged.
			if (!frameMappingSetting.isOk()) {
				return;
			}

			tableModel.setValueAt(frameMappingSetting.getDefaultValue(), selectIndex, 4);
			tableModel.setValueAt(frameMappingSetting.getMappingTable(), selectIndex, 5);

			tableModel.setValueAt(frameMappingSetting.getCsTableName(), selectIndex, 6);
			tableModel.setValueAt(frameMappingSetting.getCsFieldName(), selectIndex, 7);
			tableModel.setValueAt(frameMappingSetting.getCsDataType(), selectIndex, 8);
			tableModel.setValueAt(frameMappingSetting.getCsLength(), selectIndex, 9);
			tableModel.setValueAt(frameMappingSetting.getMethodValue(), selectIndex, 10);

			// Stored as a string, because saveMapping and the renderer read every cell through
			// toString.
			tableModel.setValueAt(Integer.toString(frameMappingSetting.getMappingType()), selectIndex, 11);
		}
	}

	/**
	 * 初始化表映射设置信息
	 * 
	 * @param selectionNode
	 * @throws Exception
	 */
	private void initMapping(DefaultMutableTreeNode selectionNode) throws Exception {
		// Appends rows without clearing; valueChanged and newTablesListener clear first, so a call
		// without a clear would duplicate the rows.
		String fileName = selectionNode.toString();

		String treeName = getTreeName(selectionNode.getParent());

		// getTreeName returns the ancestor path with a leading separator. For example, for Mapping
		// Rule > A > M it gives separator plus "A", so the file is the mapping directory followed
		// by A, separator, M.xml.
		String xmlFileName = Utilities.getMappingDir() + treeName + File.separator + fileName + ".xml";

		// A leaf directly under the root gets "" from getTreeName, so its file is placed in the
		// mapping directory itself.
		if ("".equalsIgnoreCase(treeName.trim())) {
			xmlFileName = Utilities.getMappingDir() + fileName + ".xml";
		}

		File file = new File(xmlFileName);

		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath() + " not found!");
		}

		Document Mapping = Utilities.xmlFileToDom(xmlFileName);

		Node root = Mapping.getDocumentElement();

		// 得到源表名,选中
		String oldTableName = Utilities.getNodeAttribute(root, "CSTableName");
		cbCSTables.setSelectedItem(oldTableName);
		
		// The combo holds TableObjects, so the saved name is compared, ignoring case, with each
		// entry's name; an unknown name leaves the current selection in place.
		int count = cbCSTables.getItemCount();
		for(int i = 0; i< count; i++) {
			TableObject to = (TableObject)cbCSTables.getItemAt(i);
			if(to.getName().equalsIgnoreCase(oldTableName)) {
				cbCSTables.setSelectedItem(to);
				break;
			}
		}

		
		// 得到新Table名,选中传过来的表
		String newTableName = Utilities.getNodeAttribute(root, "EETableName");
		// Detached while the target combo is set, so that newTablesListener does not clear and
		// reload the rows in the middle of this load; it is attached again below.
		cbEETables.removeItemListener(newTablesListener);
		
		String selectTable = "";
		if(cbEETables.getSelectedItem()!=null) {
			TableObject selTableO = (TableObject)cbEETables.getSelectedItem();
			selectTable = selTableO.getName();
		}
		
		// Skips the search when the saved table is already selected, as it is when
		// newTablesListener calls this method.
		if(!newTableName.equalsIgnoreCase(selectTable)) {
			count = cbEETables.getItemCount();
			for(int i = 0; i< count; i++) {
				TableObject to = (TableObject)cbEETables.getItemAt(i);
				if(to.getName().equalsIgnoreCase(newTableName)) {
					cbEETables.setSelectedItem(to);
					break;
				}
			}
		}
		
		cbEETables.addItemListener(newTablesListener);

		// 得到条件Condition
		String condition = Utilities.getNodeAttribute(root, "Condition");
		textCondition.setText(condition);
		
		// 得到条件CSCondition
		String csCondition = Utilities.getNodeAttribute(root, "CSCondition");
		textCSCondition.setText(csCondition);

		// Each element child is one target field. Elements whose EEDataType comes back null are
		// skipped and use no row number, so numbering runs 1, 2, 3 over the rows actually added.
		NodeList fields = root.getChildNodes();
		int fieldCount = fields.getLength();

		// 列表赋值
		DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
		int rowXml = 1;
		int row = rowXml;

		for (int i = 0; i < fieldCount; i++) {
			Node field = fields.item(i);

			if (field.getNodeType() == Node.ELEMENT_NODE) {
				String eeFieldName = field.getNodeName();
				String csTableName = Utilities.getNodeAttribute(field, "CSTableName");
				String csFieldName = Utilities.getNodeAttribute(field, "CSFieldName");
				String fieldDefaultValue = Utilities.getNodeAttribute(field, "DefaultValue");
				String fieldMappingTable = Utilities.getNodeAttribute(field, "MappingTable");
				String eeDataType = Utilities.getNodeAttribute(field, "EEDataType");
				String eeLength = Utilities.getNodeAttribute(field, "EELength");
				String csDataType = Utilities.getNodeAttribute(field, "CSDataType");
				String csLength = Utilities.getNodeAttribute(field, "CSLength");
				String type = Utilities.getNodeAttribute(field, "Type");

				String methodValue = "";
				// For type 3, the first Method element is copied under a new root in a separate
				// document and serialized, so column 10 holds the XML string that saveMapping
				// parses back; other types leave it empty. A non-numeric Type makes parseInt throw
				// and stops the load.
				if (Integer.parseInt(type) == 3) {
					DocumentImpl docMethod = new DocumentImpl();
					Element elRoot = docMethod.createElement("root");

					Node methodNode = docMethod.importNode(((Element) field).getElementsByTagName("Method").item(0),
							true);
					elRoot.appendChild(methodNode);

					docMethod.appendChild(elRoot);
					methodValue = Utilities.convertXMLDOMToString(docMethod);
				}

				if (eeDataType != null) {
					tableModel.addRow(new String[] { (new Integer(row)).toString(), eeFieldName, eeDataType, eeLength,
							fieldDefaultValue, fieldMappingTable, csTableName, csFieldName, csDataType, csLength,
							methodValue, type });

					row++;
				}
			}
		}

	}

	/**
	 * 初始化EE默认表字段
	 * 
	 * @param to
	 * @throws Exception
	 */
	private void initTempMapping(TableObject to) throws Exception {
		// Returns without adding rows when there is no table or the blank entry is selected.
		if(to == null || Utilities.isEmpty(to.getName())) {
			return;
		}
		
		// Reads field dir/product/name.xml and adds one row per field from its name, typename and
		// length attributes, with Type 2 and all source columns blank. Like initMapping it only
		// appends, so the caller must clear first.
		String xmlFileName = Utilities.getFieldDir() + to.getProduct() + File.separator + to.getName() + ".xml";

		File file = new File(xmlFileName);

		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath() + " not found!");
		}

		Document Mapping = Utilities.xmlFileToDom(xmlFileName);

		Node root = Mapping.getDocumentElement();

		NodeList fields = root.getChildNodes();
		int fieldCount = fields.getLength();

		// 列表赋值
		DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
		int rowXml = 1;
		int row = rowXml;

		for (int i = 0; i < fieldCount; i++) {
			Node field = fields.item(i);

			if (field.getNodeType() == Node.ELEMENT_NODE) {

				String eeFieldName = Utilities.getNodeAttribute(field, "name");
				String eeDataType = Utilities.getNodeAttribute(field, "typename");
				String eeLength = Utilities.getNodeAttribute(field, "length");
				String type = "2";

				if (eeDataType != null) {
					tableModel.addRow(new String[] { (new Integer(row)).toString(), eeFieldName, eeDataType, eeLength,
							"", "", "", "", "", "", "", type });

					row++;
				}
			}
		}	
	}
	
	/**
	 * Returns the names from below the root down to the given node, joined by the separator and
	 * starting with one. The root gives "", a child A of the root gives separator plus "A", A's
	 * child B adds separator plus "B", and null gives null.
	 */
	private String getTreeName(TreeNode selectionNode) {
		String name = null;
		String parentName = null;

		if (selectionNode == null)
			return name;

		name = selectionNode.toString();

		// 如果是根则返回""
		if ("Mapping Rule".equalsIgnoreCase(name)) {
			return "";
		}

		parentName = getTreeName(selectionNode.getParent());

		// The root returns "" rather than "Mapping Rule", so every non-null parent result,
		// including that empty string, is prefixed; this is where the leading separator comes
		// from.
		if (parentName != null && !"Mapping Rule".equalsIgnoreCase(parentName)) {
			name = parentName + File.separator + name;
			return name;
		}

		return name;
	}

	/**
	 * 清空Mapping
	 * 
	 **/
	private void clearMapping() {
		// 清空列表
		DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
		// Removes index 0 rowCount times, because each removal shifts the remaining rows up;
		// removing index i instead would skip rows and run past the end.
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			tableModel.removeRow(0);
		}
	}
	
	/**
	 * Returns the part before the first comma as an int, so "10,2" gives 10 and "20" gives 20.
	 * Null or empty gives Integer.MAX_VALUE, and a non-numeric part makes Integer.valueOf throw
	 * during rendering.
	 */
	private int getFieldLength(String length) {
		if (length == null || length.equals("")) {
			return Integer.MAX_VALUE;
		}
		if (length.indexOf(",") < 0) {
			return Integer.valueOf(length);
		}
		String intLength = length.substring(0, length.indexOf(","));
		return Integer.valueOf(intLength);
	}

	public static void main(String[] args) {
		(new FrameFieldMapping()).show();

	}

}

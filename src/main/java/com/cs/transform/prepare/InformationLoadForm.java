/*
 * A Swing internal frame for viewing and editing lists of table names grouped by product; the
 * lists are kept in two XML files. The constructor builds the widgets, a tree whose two leaves
 * name table groups, a read-only three-column table, and four HashMaps filled from the XML files.
 * Selecting a leaf clears the table, refills it from the map that matches the leaf text, and gives
 * the Load button a matching action command. Add, Edit and Delete change that map, rewrite the
 * whole XML file through saveMapping, and then patch the visible table. Load opens an UploadForm
 * on the desktop pane given to setDesk, which must be called before Load is pressed.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 *装入信息定义
 */
public class InformationLoadForm extends javax.swing.JInternalFrame implements
        TreeSelectionListener, ActionListener {
    private static final long serialVersionUID = -2331197280202204967L;
    /**
     * Desktop pane that loadAction clears and adds UploadForm frames to; it stays null until
     * setDesk is called.
     */
    private JDesktopPane desk;
    private JSplitPane jSplitPane1;
    private JTree treeLoads;
    private JScrollPane jScrollPane2;
    private JPanel PanelRight;
    private JPanel panelLoad;
    private JButton btnLoad;
    private JPanel panelT;
    private JPanel panelTable;
    private JScrollPane spanelTable;
    private JTable tableNames;
    private JPanel panelBottom;
    private JButton btnAdd;
    private JButton btnEdit;
    private JButton btnDelete;
    /**
     * Passed as the parent of every FrameTableName dialog opened by addTable and editTable.
     */
    private JFrame owner;
    /**
     * Map from table name to product string for the EE group, loaded by initEETable from the EE
     * tables file and written back to that same file.
     */
    private HashMap EEHM;
    /**
     * Map from table name to product string; it holds entries from the EE tables file whose
     * product attribute is not EE, and it is saved to that file together with EEHM.
     */
    private HashMap CEHM;
    /**
     * Map from table name to product for entries of the CS tables file whose product is CSX, in
     * any letter case.
     */
    private HashMap CSXHM;
    /**
     * Map from table name to product for every other entry of the CS tables file; it is saved
     * together with CSXHM.
     */
    private HashMap CASHM;

    /** Creates new form InformationLoadForm  */
    public InformationLoadForm() {
        // The four flags make the internal frame resizable, closable, maximizable and iconifiable,
        // and the title starts empty.
        super("", true, true, true, true);
        initComponents();
        // initComponents must run first because it creates the tree and registers its listener.
        // The selection made in initMappingsTree picks the root, which is not a leaf, so
        // valueChanged only disables buttons and needs no maps yet.
        try {
            initMappingsTree();
            initMappingTable();
            initHashMap();
        } catch (Exception e) {
            // Failures are printed only, and the frame still opens, possibly with empty lists.
            e.printStackTrace();
        }

    }

    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        treeLoads = new JTree();
        jScrollPane2 = new JScrollPane();
        PanelRight = new JPanel();
        panelLoad = new JPanel();
        btnLoad = new JButton();
        panelT = new JPanel();
        panelTable = new JPanel();
        spanelTable = new JScrollPane();
        tableNames = new JTable();
        panelBottom = new JPanel();
        btnAdd = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        setTitle(TMsg.strTitle + " -- " +TMsg.getMessage("System Information Loading"));
        jScrollPane2.setViewportView(treeLoads);

        jSplitPane1.setLeftComponent(jScrollPane2);

        PanelRight.setLayout(new BorderLayout());

        PanelRight.setBorder(new TitledBorder(TMsg.getMessage("Information Loading")));
        // Load starts disabled with an empty action command, and stays that way until a leaf is
        // selected.
        btnLoad.setText("Nothing Load");
        panelLoad.add(btnLoad, new AbsoluteConstraints(30, 0, 200, -1));
        btnLoad.setActionCommand("");
        btnLoad.addActionListener(loadAction);
        btnLoad.setEnabled(false);

        PanelRight.add(panelLoad, BorderLayout.NORTH);
        panelT.setLayout(new BorderLayout());
        panelT.setBorder(new TitledBorder(TMsg.getMessage("Table List")));

        panelTable.setLayout(new BorderLayout());

        spanelTable.setViewportView(tableNames);

        panelTable.add(spanelTable, BorderLayout.CENTER);

        panelT.add(panelTable, BorderLayout.CENTER);

        PanelRight.add(panelT, BorderLayout.CENTER);

        btnAdd.setText(TMsg.getMessage("Add"));

        panelBottom.add(btnAdd, new AbsoluteConstraints(30, 0, 90, -1));
        btnAdd.addActionListener(addListener);

        btnEdit.setText(TMsg.getMessage("Edit"));
        panelBottom.add(btnEdit, new AbsoluteConstraints(200, 0, 90, -1));
        btnEdit.addActionListener(editListener);

        btnDelete.setText(TMsg.getMessage("Delete"));
        panelBottom.add(btnDelete, new AbsoluteConstraints(330, 0, 90, -1));
        btnDelete.addActionListener(deleteListener);

        PanelRight.add(panelBottom, BorderLayout.SOUTH);

        jSplitPane1.setRightComponent(PanelRight);

        getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        // From here on, every tree selection, including the one in initMappingsTree, reaches
        // valueChanged.
        treeLoads.addTreeSelectionListener(this);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Fills the screen width and the screen height minus 30 pixels.
        setBounds(0, 0, screenSize.width, screenSize.height - 30);
    }

    //初始化，每个nodes存放不同的表
    private void initMappingsTree() throws Exception {
        // The root node is labelled from a message key; its two children carry fixed English
        // labels that initDetails, addTable, editTable, deleteTable and saveMapping compare
        // against.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(TMsg.getMessage("Load Table Layout"));
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        DefaultMutableTreeNode mappingNode = new DefaultMutableTreeNode("CSX Tables info");
        treeModel.insertNodeInto(mappingNode, root, root.getChildCount());
        mappingNode = new DefaultMutableTreeNode("EE Tables info");
        treeModel.insertNodeInto(mappingNode, root, root.getChildCount());

        treeLoads.setModel(treeModel);
        // need to set tree to allow only one selection at a time
        treeLoads.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Row 0 is the root, so this selection resets the right-hand panel to its disabled state.
        treeLoads.setSelectionRow(0);
    }

    private void initMappingTable() throws Exception {
        // Cells are read-only, so names change only through the Edit dialog, which also updates
        // the maps and the file.
        DefaultTableModel tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = -8791443436110351486L;

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        tableModel.addColumn(TMsg.getMessage("Number"));
        tableModel.addColumn(TMsg.getMessage("Table Name"));
        tableModel.addColumn(TMsg.getMessage("Product"));
        tableNames.setModel(tableModel);
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Stripes rows: row 4 gives 4 % 2 == 0 and is white, and row 3 gives 1 and is
                // light blue.
                if (row % 2 == 0) {
                    setBackground(Color.white);
                } else if (row % 2 == 1) {
                    setBackground(new Color(206, 231, 255));
                }
                // Calling setBackground on this renderer records the unselected background, and
                // the super call applies it unless the row is selected.
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };
        // Columns exist only after setModel has built them from the three model columns, so this
        // loop must follow setModel. All columns share one renderer instance.
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) tableNames.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            columnModel.getColumn(i).setCellRenderer(tcr);
        }
    }

    /*
* The following method was invoked when the selection changes in the tree within which this listener is 
* registered from the getSource method of the event.
*/
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        try {
            JTree tree = (JTree) e.getSource();
            DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            // The last selected node is null when the selection is cleared, and nothing changes
            // then.
            if (selectionNode == null) return;
            String mappingName = selectionNode.toString();

            try {
                // The table is emptied on every selection, so it shows at most one group at a
                // time.
                clearMapping();
                // Only leaves name a group; any other node, here the root, resets Load to its
                // empty command and disables all four buttons.
                if (selectionNode != null && selectionNode.isLeaf()) {
                    initDetails(mappingName);
                    btnLoad.setEnabled(true);
                    btnAdd.setEnabled(true);
                    btnEdit.setEnabled(true);
                    btnDelete.setEnabled(true);
                } else {
                    btnLoad.setText("Nothing Load");
                    btnLoad.setActionCommand("");
                    btnLoad.setEnabled(false);
                    btnAdd.setEnabled(false);
                    btnEdit.setEnabled(false);
                    btnDelete.setEnabled(false);
                }

            } catch (Exception e1) {
                // Errors inside this block are shown to the user, while errors outside it, such as
                // a failed cast, are only printed.
                JOptionPane.showMessageDialog(this, "error：\r\n" + e1.getMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**表结构**/
    private void clearMapping() {
        DefaultTableModel tableModel = (DefaultTableModel) tableNames.getModel();
        int rowCount = tableModel.getRowCount();
        // The count is taken once before the loop because removing row 0 shrinks the model. With 3
        // rows, row 0 is removed three times.
        for (int i = 0; i < rowCount; i++) {
            tableModel.removeRow(0);
        }
    }

    private void initDetails(String currentMapping) {
        HashMap tempHM = null;
        // Labels match regardless of letter case. Each branch picks the group's map, a button
        // label from a message key, and the action command that loadAction later reads.
        if ("CSX Tables info".equalsIgnoreCase(currentMapping)) {
            tempHM = CSXHM;
            btnLoad.setText(TMsg.getMessage("title01"));
            btnLoad.setActionCommand("Load CSX Fields");
        } else if ("EE Tables info".equalsIgnoreCase(currentMapping)) {
            tempHM = EEHM;
            btnLoad.setText(TMsg.getMessage("title02"));
            btnLoad.setActionCommand("Load EE Fields");
        } else if ("CAS Tables info".equalsIgnoreCase(currentMapping)) {
            tempHM = CASHM;
            btnLoad.setText(TMsg.getMessage("title03"));
            btnLoad.setActionCommand("Load CAS Fields");
        } else if ("CE Tables info".equalsIgnoreCase(currentMapping)) {
            tempHM = CEHM;
            btnLoad.setText(TMsg.getMessage("title04"));
            btnLoad.setActionCommand("Load CE Fields");
        } else {
            // An unknown label leaves the table empty and the button unchanged.
            return;
        }
        if (tempHM == null) return;

        Iterator keyIt = tempHM.keySet().iterator();
        DefaultTableModel tableModel = (DefaultTableModel) tableNames.getModel();
        String tableName;
        while (keyIt.hasNext()) {
            tableName = (String) keyIt.next();
            // Row numbers are 1-based and follow the current row count; with 2 rows present, the
            // next row is numbered "3". HashMap key order is unspecified, so the order may differ
            // between visits.
            String row = new Integer(tableModel.getRowCount() + 1).toString();
            tableModel.addRow(new String[]{row, tableName, (String) tempHM.get(tableName)});
        }
    }

    // 事件监听
    ActionListener loadAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Removes the first internal frame the desktop reports before opening a new one, so
            // each press drops at most one earlier frame.
            JInternalFrame pane[] = desk.getAllFrames();
            if (pane.length != 0) {
                desk.remove(pane[0]);
                desk.repaint();
                pane = null;
            }
            // The command comes from btnLoad as set by initDetails; the empty reset command falls
            // through to the else branch and returns without opening anything.
            String action = e.getActionCommand();
            UploadForm frame = null;
            if ("Load CSX Fields".equals(action)) {
                try {
                    frame = new UploadForm(TMsg.getMessage("title01"), "Load CSX Fields");
                } catch (Exception ie) {
                    System.out.println(ie.getMessage());
                }
            } else if ("Load CE Fields".equals(action)) {
                try {
                    frame = new UploadForm(TMsg.getMessage("title04"), "Load CE Fields");
                } catch (Exception ie) {
                    System.out.println(ie.getMessage());
                }
            } else if ("Load CAS Fields".equals(action)) {
                try {
                    frame = new UploadForm(TMsg.getMessage("title03"), "Load CAS Fields");
                } catch (Exception ie) {
                    System.out.println(ie.getMessage());
                }
            } else if ("Load EE Fields".equals(action)) {
                try {
                    frame = new UploadForm(TMsg.getMessage("title02"), "Load EE Fields");
                } catch (Exception ie) {
                    System.out.println(ie.getMessage());
                }
            } else {
                return;
            }
            // The new frame is made visible and then added to the desktop pane.
            frame.setVisible(true);
            desk.add(frame);
            return;
        }
    };

    ActionListener addListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            addTable();
        }
    };

    ActionListener editListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            editTable();
        }
    };

    ActionListener deleteListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            deleteTable();
        }
    };

    private void addTable() {
        // Reads the current tree selection; the buttons are enabled only while a leaf is selected.
        DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeLoads.getLastSelectedPathComponent();
        String treeName = selectionNode.toString();
        String newTableName;

        DefaultTableModel tableModel = (DefaultTableModel) tableNames.getModel();
        // The row number is taken before the dialog opens, one past the current row count.
        int rowIndex = tableNames.getRowCount() + 1;
        // The product string is derived from the tree label, so a new name always joins its
        // group's own product.
        String product = "";
        if ("CSX Tables info".equalsIgnoreCase(treeName)) {
            product = "CSX";
        } else if ("EE Tables info".equalsIgnoreCase(treeName)) {
            product = "EE";
        } else if ("CAS Tables info".equalsIgnoreCase(treeName)) {
            product = "CAS";
        } else if ("CE Tables info".equalsIgnoreCase(treeName)) {
            product = "CE";
        }
        // isOk and getTable are read as soon as show returns.
        FrameTableName frameTableName = new FrameTableName(owner, "", product);
        frameTableName.show();
        if (frameTableName.isOk()) {
            newTableName = frameTableName.getTable();
            if (Utilities.isEmpty(newTableName)) return;
            try {
                // createElement rejects a name that is not a legal XML element name. This check
                // runs before any map changes, because saveMapping writes every table name as an
                // element name.
                new DocumentImpl().createElement(newTableName);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "error：\r\n" + ex.getMessage());
                return;
            }

            if ("CSX Tables info".equalsIgnoreCase(treeName)) {
                // If the name is already a key, the map still holds one entry for it, and a table
                // row is added either way.
                CSXHM.put(newTableName, product);
            } else if ("EE Tables info".equalsIgnoreCase(treeName)) {
                EEHM.put(newTableName, product);
            } else if ("CAS Tables info".equalsIgnoreCase(treeName)) {
                CASHM.put(newTableName, product);
            } else if ("CE Tables info".equalsIgnoreCase(treeName)) {
                CEHM.put(newTableName, product);
            }
            // The file is rewritten before the row is added, so the table shows the new name only
            // after the save attempt.
            saveMapping();
            tableModel.addRow(new String[]{new Integer(rowIndex).toString(), newTableName, product});
        }
    }

    private void editTable() {
        DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeLoads.getLastSelectedPathComponent();
        String treeName = selectionNode.toString();
        String tableName, product, newTableName;

        DefaultTableModel tableModel = (DefaultTableModel) tableNames.getModel();
        // getSelectedRow returns -1 when no row is selected; this is handled in the else branch.
        int selectedRow = tableNames.getSelectedRow();
        if (selectedRow > -1) {
            // Column 1 holds the table name and column 2 holds the product, as laid out in
            // initMappingTable.
            tableName = tableNames.getValueAt(selectedRow, 1).toString();
            product = tableNames.getValueAt(selectedRow, 2).toString();
            try {
                FrameTableName frameTableName = new FrameTableName(owner, tableName, product);
                frameTableName.show();
                if (!frameTableName.isOk()) {
                    return;
                }
                newTableName = frameTableName.getTable();
                if (!Utilities.isEmpty(newTableName)) {
                    // A name that is no legal XML element name throws here, before the maps change.
                    new DocumentImpl().createElement(newTableName);
                    // The old key is removed and the new name is put in with the product taken
                    // from the row, so a rename keeps its product.
                    if ("CSX Tables info".equalsIgnoreCase(treeName)) {
                        CSXHM.remove(tableName);
                        CSXHM.put(newTableName, product);
                    } else if ("EE Tables info".equalsIgnoreCase(treeName)) {
                        EEHM.remove(tableName);
                        EEHM.put(newTableName, product);
                    } else if ("CAS Tables info".equalsIgnoreCase(treeName)) {
                        CASHM.remove(tableName);
                        CASHM.put(newTableName, product);
                    } else if ("CE Tables info".equalsIgnoreCase(treeName)) {
                        CEHM.remove(tableName);
                        CEHM.put(newTableName, product);
                    }
                    saveMapping();
                    // Only the name cell changes, and the row number and product stay as they
                    // were.
                    tableModel.setValueAt(newTableName, selectedRow, 1);
                }
            } catch (Exception e1) {
                JOptionPane.showMessageDialog(this, "error\r\n" + e1.getMessage());
                e1.printStackTrace();
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please select a record！");
            // Makes the table able to take focus after the warning.
            tableNames.setFocusable(true);
        }
    }

    private void deleteTable() {
        DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeLoads.getLastSelectedPathComponent();
        String treeName = selectionNode.toString();
        String tableName;

        int selectedRow = tableNames.getSelectedRow();
        if (selectedRow > -1) {
            int result;
            result = JOptionPane.showConfirmDialog(this, "Are you sure delete the record？", "Delete", JOptionPane.OK_CANCEL_OPTION);
            // Any answer other than OK, including closing the dialog, leaves everything unchanged.
            if (result == JOptionPane.OK_OPTION) {
                tableName = tableNames.getValueAt(selectedRow, 1).toString();
                try {
                    if ("CSX Tables info".equalsIgnoreCase(treeName)) {
                        CSXHM.remove(tableName);
                    } else if ("EE Tables info".equalsIgnoreCase(treeName)) {
                        EEHM.remove(tableName);
                    } else if ("CAS Tables info".equalsIgnoreCase(treeName)) {
                        CASHM.remove(tableName);
                    } else if ("CE Tables info".equalsIgnoreCase(treeName)) {
                        CEHM.remove(tableName);
                    }
                    // The map and the file are updated before the view row is removed, so a
                    // failure while saving leaves the row visible.
                    saveMapping();
                    DefaultTableModel tableModel = (DefaultTableModel) tableNames.getModel();
                    tableModel.removeRow(selectedRow);
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(this, e1.getMessage());
                    e1.printStackTrace();
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please select a record！");
            tableNames.setFocusable(true);
        }
    }

    /**
     * This satisfies the ActionListener interface; the buttons use the separate listener fields
     * instead.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    private void initHashMap() throws Exception {
        // The two files load independently, and a failure in one leaves only its own two maps
        // empty.
        initCSTable();
        initEETable();
    }

    private void initCSTable() {
        // The maps are created before the file is read, so a missing or unreadable file leaves
        // them empty rather than null for later put and iteration.
        CSXHM = new HashMap();
        CASHM = new HashMap();

        Element csRoot;
        NodeList csNL;
        Document csDocument;
        try {
            csDocument = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_CSTABLES);
        } catch (Exception e) {
            return;
        }
        csRoot = csDocument.getDocumentElement();
        csNL = csRoot.getChildNodes();
        if (csNL == null) return;
        int lens = csNL.getLength();
        // Only element children count; text and whitespace nodes are skipped. The element name
        // becomes the table name, and a product of CSX in any case goes to CSXHM, while anything
        // else, including a missing attribute, goes to CASHM.
        for (int i = 0; i < lens; i++) {
            Node node = csNL.item(i);
            if (node instanceof Element) {
                Element element = (Element) node;
                String tableName = element.getNodeName();
                String product = element.getAttribute("product");
                if ("CSX".equalsIgnoreCase(product)) {
                    CSXHM.put(tableName, product);
                } else {
                    CASHM.put(tableName, product);
                }
            }
        }
    }

    private void initEETable() {
        // Created before reading for the same reason as in initCSTable: a failed read leaves empty
        // maps.
        EEHM = new HashMap();
        CEHM = new HashMap();

        Element eeRoot;
        NodeList eeNL;
        Document eeDocument;
        try {
            eeDocument = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_EETABLES);
        } catch (Exception e) {
            return;
        }
        eeRoot = eeDocument.getDocumentElement();
        eeNL = eeRoot.getChildNodes();
        if (eeNL == null) return;
        int lens = eeNL.getLength();
        // EE in any case goes to EEHM; every other product, including a missing attribute, goes to
        // CEHM.
        for (int i = 0; i < lens; i++) {
            Node node = eeNL.item(i);
            if (node instanceof Element) {
                Element element = (Element) node;
                String tableName = element.getNodeName();
                String product = element.getAttribute("product");
                if ("EE".equalsIgnoreCase(product)) {
                    EEHM.put(tableName, product);
                } else {
                    CEHM.put(tableName, product);
                }
            }
        }
    }

    private void saveMapping() {
        // The selected tree label decides which file is rewritten.
        DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeLoads.getLastSelectedPathComponent();
        String fileName = selectionNode.toString();

        DocumentImpl doc = new DocumentImpl();
        Element root = doc.createElement("root");
        doc.appendChild(root);
        Element table;
        String tableName, product;
        // The EE file with EEHM and CEHM is the default; a CSX or CAS label switches to the CS
        // file with CSXHM and CASHM.
        String name = Utilities.FILENAME_EETABLES;
        HashMap tempHM1 = EEHM;
        HashMap tempHM2 = CEHM;
        if ("CSX Tables info".equalsIgnoreCase(fileName) || "CAS Tables info".equalsIgnoreCase(fileName)) {
            name = Utilities.FILENAME_CSTABLES;
            tempHM1 = CSXHM;
            tempHM2 = CASHM;
        }

        // Both maps of the pair are written, so the file keeps both groups even though only one
        // was edited. Each key becomes a child element of root with a product attribute, which
        // initCSTable or initEETable later splits back by that attribute.
        for (Iterator csxIt = tempHM1.keySet().iterator(); csxIt.hasNext(); ) {
            tableName = (String) csxIt.next();
            product = (String) tempHM1.get(tableName);
            table = doc.createElement(tableName);
            table.setAttribute("product", product);
            root.appendChild(table);
        }
        for (Iterator casIt = tempHM2.keySet().iterator(); casIt.hasNext(); ) {
            tableName = (String) casIt.next();
            product = (String) tempHM2.get(tableName);
            table = doc.createElement(tableName);
            table.setAttribute("product", product);
            root.appendChild(table);
        }

        String xmlFileName = Utilities.getXMLDir() + name;
        try {
            // A write failure is only printed; the maps and table changed by the caller keep their
            // new state.
            Utilities.writeXMLtoFile(doc, xmlFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void exitForm(WindowEvent evt) {
        this.dispose();
    }

    public static void main(String args[]) {

    }

    /**
     * @return the desk
     */
    public JDesktopPane getDesk() {
        return desk;
    }

    /**
     * @param desk the desk to set
     */
    public void setDesk(JDesktopPane desk) {
        this.desk = desk;
    }

}

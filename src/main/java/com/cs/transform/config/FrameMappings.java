/*
 * Edits the interpreter field-mapping XML file through a Swing internal frame that shows a tree of
 * mapping groups on the left and a table of their detail rows on the right. The tree holds the
 * root plus one leaf per element child of the document root. Selecting a leaf reloads the table
 * from that element's children. Buttons and the tree's popup menu send action commands to
 * actionPerformed, which calls private methods that change the shared DOM in docMappings, rewrite
 * the whole file, and only then update the table or tree model to match.
 */
package com.cs.transform.config;

import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as its own tree-selection listener and as the one action listener for every button and
 * popup item, telling them apart by action command string.
 */
public class FrameMappings extends JInternalFrame implements TreeSelectionListener, ActionListener {
	private static final long serialVersionUID = 5083023526541708101L;
	private JButton btnAdd;
    private JButton btnEdit;
    private JButton btnDelete;
    private JButton btnImport;
    private JButton btnExport;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JPanel panelBottom;
    private JPanel panelRight;
    private JPanel panelcentrel;
    private JTable tableMapping;
    private JTree treeMappings;
    private JPopupMenu treeMenu;
    private JMenuItem miAdd;
    private JMenuItem miEdit;
    private JMenuItem miDelete;
    /**
     * In-memory DOM of the mapping file, loaded once in initMappingsTree and then shared by every
     * edit method; each change is made here first and then the full document is written back to
     * disk.
     */
    private Document docMappings = null;

    /** Creates new form FrameMappings */
    public FrameMappings() {
        // The JInternalFrame arguments make the frame resizable, closable, maximizable and
        // iconifiable; the empty title is replaced in initComponents.
        super("", true, true, true, true);
        // Widgets must exist before the init methods run, because they set models and listeners on
        // them and tree setup fires a selection event that enables or disables the buttons.
        initComponents();
        try {
        	// The table model is installed before the tree is built, so the selection event raised
        	// inside initMappingsTree finds the four-column model that clearMapping and
        	// initDetails cast to DefaultTableModel.
        	initMappingTable();
            initMappingsTree();
            initPopupMenu();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage());
            dispose();
        }
    }

    private void initComponents() {
        treeMenu = new JPopupMenu();
        jSplitPane1 = new JSplitPane();
        treeMappings = new JTree();
        panelRight = new JPanel();
        panelcentrel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jScrollPane2 = new JScrollPane();
        tableMapping = new JTable();
        panelBottom = new JPanel();
        btnAdd = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        btnImport = new JButton();
        btnExport = new JButton();

        // The title combines the shared application title with a message looked up by
        // TMsg.getMessage, which is also used for all the button and column captions.
        setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Interpreter Field Mapping"));
        
        jScrollPane2.setViewportView(treeMappings);

        jSplitPane1.setLeftComponent(jScrollPane2);

        panelRight.setLayout(new java.awt.BorderLayout());
        panelRight.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));        
        panelcentrel.setLayout(new java.awt.BorderLayout());
        
        jScrollPane1.setViewportView(tableMapping);
        panelcentrel.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        panelRight.add(panelcentrel, java.awt.BorderLayout.CENTER);
        
        btnAdd.setText(TMsg.getMessage("Add"));
        panelBottom.add(btnAdd);
        // Commands ending in "Detail" act on table rows of the selected mapping; those ending in
        // "Mapping" come from the tree popup and act on whole mapping elements.
        btnAdd.setActionCommand("AddDetail");
        btnAdd.addActionListener(this);
        
        btnEdit.setText(TMsg.getMessage("Edit"));
        panelBottom.add(btnEdit);
        btnEdit.setActionCommand("EditDetail");
        btnEdit.addActionListener(this);
        
        btnDelete.setText(TMsg.getMessage("Delete"));
        panelBottom.add(btnDelete);
        btnDelete.setActionCommand("DeleteDetail");
        btnDelete.addActionListener(this);
        
        btnImport.setText(TMsg.getMessage("Import"));
        panelBottom.add(btnImport);
        btnImport.setActionCommand("ImportDetail");
        btnImport.addActionListener(this);
        
        btnExport.setText(TMsg.getMessage("Export"));
        panelBottom.add(btnExport);
        btnExport.setActionCommand("ExportDetail");
        btnExport.addActionListener(this);
        panelRight.add(panelBottom, java.awt.BorderLayout.SOUTH);
        jSplitPane1.setRightComponent(panelRight);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // The frame is sized to the full screen and placed at the top-left corner.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(0, 0);
        setSize(screenSize);
    }

    private void initMappingTable() throws Exception{
    	// Cells are read-only, so rows can change only through the dialogs, which keeps the table
    	// and the XML file in step.
    	DefaultTableModel tableModel = new DefaultTableModel(){
			private static final long serialVersionUID = -8791443436110351486L;

			public boolean isCellEditable(int rowIndex,
                                          int columnIndex) {
                return false;
            }
        };
        // Column order matters: actionPerformed reads the CS, EE and description values by indexes
        // 1, 2 and 3, and index 0 holds only a display row number.
        tableModel.addColumn(TMsg.getMessage("Number"));
        tableModel.addColumn(TMsg.getMessage("CS Value"));
        tableModel.addColumn(TMsg.getMessage("EE Value"));
        tableModel.addColumn(TMsg.getMessage("Description"));
        tableMapping.setModel(tableModel);	
    }
    
    private void initMappingsTree() throws Exception{
        docMappings = Utilities.xmlFileToDom(Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
        Node root_node = docMappings.getDocumentElement();
        // The root's child list also contains text nodes such as whitespace, so only element nodes
        // become tree leaves.
        NodeList mappingList = root_node.getChildNodes();
        int mappingCount = mappingList.getLength();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(TMsg.getMessage("Interpreter Field Mapping"));
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        
        for (int i = 0; i < mappingCount; i++) {
            Node mapping = mappingList.item(i);
            if (mapping.getNodeType() == Node.ELEMENT_NODE) {
                // The leaf label is the element's tag name, and that label is later passed to
                // Utilities.findNode as the lookup key, so tree text and element name must stay
                // identical.
                String mappingName = mapping.getNodeName();      
                DefaultMutableTreeNode mappingNode = new DefaultMutableTreeNode(mappingName);
                // The tree has only two levels, so every mapping node is a leaf; the root is a
                // leaf too when the file holds no mappings.
                treeModel.insertNodeInto(mappingNode, root, root.getChildCount());	
            }
        }

        treeMappings.setModel(treeModel);
        // Single selection lets every action use getLastSelectedPathComponent as the one mapping
        // it works on.
        treeMappings.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeMappings.addTreeSelectionListener(this);
        // Row 0 is the root, so this fires valueChanged at once, which clears the table and
        // disables the detail buttons until a mapping is chosen.
        treeMappings.setSelectionRow(0);
        // Both press and release are checked because, depending on the platform, isPopupTrigger
        // reports the popup gesture on only one of the two events.
        treeMappings.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e) {
                ShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                ShowPopup(e);
            }                                                           
        });
    }

    /**
     * Add is always enabled; Edit and Delete only when the selected node is a leaf, which also
     * includes the root when it has no children.
     */
    private void ShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeMappings.getLastSelectedPathComponent();
            if((selectionNode != null) && (selectionNode.isLeaf())){
                miAdd.setEnabled(true);
                miEdit.setEnabled(true);
                miDelete.setEnabled(true);
            } else{
                miAdd.setEnabled(true);
                miEdit.setEnabled(false);
                miDelete.setEnabled(false);
            }
            treeMenu.show( e.getComponent(), e.getX(), e.getY() );
        }
    }

    private void initPopupMenu(){
        // A new menu replaces the empty one made in initComponents; it must exist before the first
        // right-click reaches ShowPopup, which is guaranteed because this runs inside the
        // constructor.
        treeMenu = new JPopupMenu();
        
        miAdd = new JMenuItem(TMsg.getMessage("Add"));
        miAdd.setActionCommand("AddMapping");
        miAdd.addActionListener(this);
        treeMenu.add(miAdd);
        
        miEdit = new JMenuItem(TMsg.getMessage("Edit"));
        miEdit.setActionCommand("EditMapping");
        miEdit.addActionListener(this);
        treeMenu.add(miEdit);
        
        miDelete = new JMenuItem(TMsg.getMessage("Delete"));
        miDelete.setActionCommand("DeleteMapping");
        miDelete.addActionListener(this);
        treeMenu.add(miDelete);
    }
    
    @Override
	public void valueChanged(TreeSelectionEvent e) {
        try {
	        JTree tree = (JTree)e.getSource();
	        DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
	        // A null selection happens, for example, after the selected node is removed from the
	        // tree; the table is emptied so no stale rows remain for a mapping that no longer
	        // exists.
	        if (selectionNode == null) {
	        	clearMapping();
	        	btnAdd.setEnabled(false);
	        	btnEdit.setEnabled(false);
	        	btnDelete.setEnabled(false);
	        	return;
	        }
	        String mappingName = selectionNode.toString();
	        try {
	        	// The table is always cleared first, so initDetails numbers the rows from 1 and
	        	// rows from the previous mapping never mix with the new ones.
	        	clearMapping();
	        	// Only a real mapping node loads details; the root, even when it is a leaf, keeps
	        	// the detail buttons disabled.
	        	if(selectionNode.isLeaf() && !selectionNode.isRoot()){
		        	initDetails(mappingName);
		        	btnAdd.setEnabled(true);
		        	btnEdit.setEnabled(true);
		        	btnDelete.setEnabled(true);	            
		        } else{
		        	btnAdd.setEnabled(false);
		        	btnEdit.setEnabled(false);
		        	btnDelete.setEnabled(false);        
		        }       
	        } catch (Exception e1){
	            // Errors while loading details are shown to the user; the outer catch only prints
	            // anything raised outside this block.
	            JOptionPane.showMessageDialog(this, "error：\r\n" + e1.getMessage());
	        }    
        } catch (Exception e1) {
        	e1.printStackTrace();
        }
    }
    
    @Override
	public void actionPerformed(ActionEvent e) {
        // Commands are compared ignoring case, and a command that matches none of the branches
        // does nothing.
        String currentAction = e.getActionCommand();
        if (currentAction.equalsIgnoreCase("AddDetail")) {
        	DialogDetails dialogDetails = new DialogDetails(null);
        	dialogDetails.show();
        	// The dialog's result is read right after show() returns; nothing changes if the user
        	// did not confirm.
        	if(dialogDetails.isOk()){   
        		String csValue = dialogDetails.getCsValue();
        		String eeValue = dialogDetails.getEeValue();
        		String desc = dialogDetails.getDesc();
                // The detail buttons are enabled only while a mapping leaf is selected, so this
                // node is that mapping.
                DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode)treeMappings.getLastSelectedPathComponent();
                String mappingName = selectionNode.toString();
                try {
	                // The table row is added only if addDetail returns without an exception, after
	                // the file has been written.
	                addDetail(mappingName, csValue, eeValue, desc);	            	
		            DefaultTableModel tableModel = (DefaultTableModel)tableMapping.getModel();
		            // The new row number is one past the current count, e.g. with 3 rows shown the
		            // new row is labelled "4".
		            int rowIndex = tableModel.getRowCount() + 1;
		            tableModel.addRow(new String[] { new Integer(rowIndex).toString(), csValue, eeValue, desc } );	
                } catch (Exception e1) {
                	JOptionPane.showMessageDialog(this, e1.getMessage());
                	tableMapping.setFocusable(true);
                }
        	}
        } else if (currentAction.equalsIgnoreCase("EditDetail")) {
        	int selectedRow = tableMapping.getSelectedRow();
        	if(selectedRow > -1){	        
		        // The current values come from the table, not the DOM; they pre-fill the edit
		        // dialog.
		        String csValue = tableMapping.getValueAt(selectedRow, 1).toString();
		        String eeValue = tableMapping.getValueAt(selectedRow, 2).toString();
		        String desc = tableMapping.getValueAt(selectedRow, 3).toString();
		        
        		DialogDetails dialogDetails = new DialogDetails(null, csValue, eeValue, desc);
        		dialogDetails.show();
        		if(dialogDetails.isOk()){   
		        	csValue = dialogDetails.getCsValue();
		        	eeValue = dialogDetails.getEeValue();
		        	desc = dialogDetails.getDesc();
	                DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) treeMappings.getLastSelectedPathComponent();
	                String mappingName = selectionNode.toString();
	                try {
	                    // editDetail finds the detail element by the CS value the dialog returns,
	                    // matched ignoring case, and rewrites its EE and Description attributes.
	                    editDetail(mappingName, csValue, eeValue, desc);	  
		                DefaultTableModel tableModel = (DefaultTableModel)tableMapping.getModel();
		                // The row is replaced in place and renumbered as selectedRow + 1, so a row
		                // at index 2 keeps its label "3".
		                tableModel.removeRow(selectedRow);
		                tableModel.insertRow(selectedRow, new String[] { new Integer(selectedRow + 1).toString(), csValue, eeValue, desc } );
	                } catch (Exception e1) {
	                	JOptionPane.showMessageDialog(this, e1.getMessage());
	                	tableMapping.setFocusable(true);
	                }                 
        		}
        	} else{
        		JOptionPane.showMessageDialog(this,"Please select a record！");
        		tableMapping.setFocusable(true);        		
        	}
        } else if (currentAction.equalsIgnoreCase("DeleteDetail")) {
        	int selectedRow = tableMapping.getSelectedRow();
        	if(selectedRow > -1){
                // Nothing is deleted unless the user picks OK in the confirmation.
                if(JOptionPane.showConfirmDialog(this, 
                		"Are you sure delete the record？", 
						"Delete", 
                        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION){
                    DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode)treeMappings.getLastSelectedPathComponent(); 
                    String mappingName = selectionNode.toString();
                    String csValue = tableMapping.getValueAt(selectedRow, 1).toString();
                    try {
	                    // deleteDetail removes the first detail whose CSX value matches ignoring
	                    // case; the table row goes only after that succeeds.
	                    deleteDetail(mappingName, csValue);
	                    DefaultTableModel tableModel = (DefaultTableModel)tableMapping.getModel();
	                    tableModel.removeRow(selectedRow);           	
                    } catch (Exception e1){
                    	JOptionPane.showMessageDialog(this, e1.getMessage());   
                    	e1.printStackTrace();
                    }
                }	            
        	} else{
        		JOptionPane.showMessageDialog(this,"Please select a record！");
        		tableMapping.setFocusable(true);
        	}
        } else if(currentAction.equalsIgnoreCase("AddMapping")){
         	DialogMapping dialogMapping = new DialogMapping(null);
         	dialogMapping.show();
         	if(dialogMapping.isOk()){	            
	            String mappingName = dialogMapping.getMappingName();
	            String desc = dialogMapping.getDesc();
	            try {
	            	// The mapping name becomes an XML element name, so a name that is not a valid
	            	// XML name makes createElement throw a DOMException, which is shown here and
	            	// leaves the tree unchanged.
	            	addMapping(mappingName, desc);	            
		            DefaultTreeModel treeModel = (DefaultTreeModel) treeMappings.getModel();
		            DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		            DefaultMutableTreeNode mappingNode = new DefaultMutableTreeNode(mappingName);
		            // The new leaf is appended last, matching appendChild, which also places the
		            // new element after all others in the DOM.
		            treeModel.insertNodeInto(mappingNode, root, root.getChildCount());
	            } catch (Exception e1){
                	JOptionPane.showMessageDialog(this, e1.getMessage());
                	tableMapping.setFocusable(true);
                }
	        }	            	
        } else if(currentAction.equalsIgnoreCase("EditMapping")){
            DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode)treeMappings.getLastSelectedPathComponent();
            String mappingName = selectionNode.toString();
            // getMappingDesc returns an empty string when no element with this name is found, so
            // the dialog opens with a blank description.
            String desc = getMappingDesc(mappingName);
         	DialogMapping dialogMapping = new DialogMapping(null, mappingName, desc);
         	dialogMapping.show();
         	if(dialogMapping.isOk()){	            
	            desc = dialogMapping.getDesc();
	            try {
	            	// Only the description changes; the name is the element's tag, so the tree
	            	// label stays unchanged.
	            	editMapping(mappingName, desc);
	            } catch (Exception e1){
                	JOptionPane.showMessageDialog(this, e1.getMessage());
                	tableMapping.setFocusable(true);
                }
	        }	            	
        } else if(currentAction.equalsIgnoreCase("DeleteMapping")){
            DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode)treeMappings.getLastSelectedPathComponent();
            // Guards against deleting the root when it has children; for any other node the action
            // goes on.
            if(!selectionNode.isLeaf()) return;
            String mappingName = selectionNode.toString();
            if(JOptionPane.showConfirmDialog(this, "Are you sure delete this mapping？", "Delete", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION){
                try {
                	deleteMapping(mappingName);
                    DefaultTreeModel treeModel = (DefaultTreeModel) treeMappings.getModel();
                    // Removing the selected node from the model also drops it from the tree
                    // selection, and the resulting valueChanged with a null selection clears the
                    // table and disables the detail buttons.
                    treeModel.removeNodeFromParent(selectionNode);
                } catch (Exception e1){
                	JOptionPane.showMessageDialog(this, e1.getMessage());
                	tableMapping.setFocusable(true);
                }
            }
        }
    }
    
    /**
     * Each element child of the named mapping becomes one row built from its CSX, EE and
     * Description attributes. Row labels come from the current row count, so callers clear the
     * table first to start numbering at 1.
     */
    private void initDetails(String currentMapping){
        Node root = docMappings.getDocumentElement();
        Node currentNode = Utilities.findNode(root, currentMapping);
        NodeList details = currentNode.getChildNodes();
        int detailCount = details.getLength();
        DefaultTableModel tableModel = (DefaultTableModel)tableMapping.getModel();
        for (int i = 0; i < detailCount; i++) {
            Node detail = details.item(i);
            if (detail.getNodeType() == Node.ELEMENT_NODE) {
                String csValue = Utilities.getNodeAttribute(detail, "CSX");
                String eeValue = Utilities.getNodeAttribute(detail, "EE");
                String description = Utilities.getNodeAttribute(detail, "Description");
                String row = new Integer((tableModel.getRowCount() + 1)).toString();
                tableModel.addRow( new String[] { row, csValue, eeValue, description } );
            }
        }
    }

    /**
     * The count is taken once and row 0 is removed that many times, so shifting indexes never skip
     * a row, e.g. 3 rows means three removals of index 0.
     */
    private void clearMapping(){
        DefaultTableModel tableModel = (DefaultTableModel)tableMapping.getModel();
        int rowCount = tableModel.getRowCount();
        for(int i = 0; i < rowCount; i++){
            tableModel.removeRow(0);
        }
    }
    
    private void exitForm(WindowEvent evt) {
        dispose();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    /**
     * Scans the mapping's children, skipping any whose CSX attribute is null. It stops after the
     * first match because removeChild changes the live child list, so later indexes would no
     * longer line up. If the mapping is not found, nothing happens and no error is raised.
     */
    private void deleteDetail(String mappingName, String csValue) throws Exception {
        Node mappingNode = Utilities.findNode(docMappings.getDocumentElement(), mappingName);
        if (mappingNode != null) {
            NodeList detailList = mappingNode.getChildNodes();
            int detailCount = detailList.getLength();
            for (int i=0; i < detailCount; i++) {
                Node detailNode = detailList.item(i);
                String value = Utilities.getNodeAttribute(detailNode, "CSX");
                if (value != null && value.equalsIgnoreCase(csValue)) {
                    mappingNode.removeChild(detailNode);
                    Utilities.writeXMLtoFile(docMappings, Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
                    break;
                }
            }
        }
    }

    /**
     * Only the first child whose CSX value matches ignoring case is updated, and the file is
     * written only when a match is found.
     */
    private void editDetail(String mappingName, String csValue, String eeValue, String desc) throws Exception {
        Node mappingNode = Utilities.findNode(docMappings.getDocumentElement(), mappingName);
        if (mappingNode != null) {
            NodeList detailList = mappingNode.getChildNodes();
            int detailCount = detailList.getLength();
            for (int i=0; i < detailCount; i++) {
                Node detailNode = detailList.item(i);
                String value = Utilities.getNodeAttribute(detailNode, "CSX");
                if (value != null && value.equalsIgnoreCase(csValue)) {	
                	((Element) detailNode).setAttribute("EE", eeValue);
                	((Element) detailNode).setAttribute("Description", desc);
                    Utilities.writeXMLtoFile(docMappings, Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
                    break;
                }
            }
        }
    }

    /**
     * A missing mapping element is created on the fly under the root. Each detail is stored as a
     * "Mapping" element with its three values as attributes. No existing CSX value is checked, so
     * a repeated value adds a second element, and edit and delete then reach only the first one.
     */
    private void addDetail(String mappingName, String csValue, String eeValue, String desc) throws Exception{
        Node root = docMappings.getDocumentElement();
        Node mappingNode = Utilities.findNode(root, mappingName);
        if (mappingNode == null) {
            mappingNode = docMappings.createElement(mappingName);
            root.appendChild(mappingNode);
        }
        Element detail = docMappings.createElement("Mapping");
        detail.setAttribute("CSX", csValue);
        detail.setAttribute("EE", eeValue);
        detail.setAttribute("Description", desc);
        mappingNode.appendChild(detail);
        Utilities.writeXMLtoFile(docMappings, Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
    }

    /**
     * The mapping's description is stored as an attribute on the mapping element itself, separate
     * from its detail children.
     */
    private void addMapping(String mappingName, String desc) throws Exception {
        Node root = docMappings.getDocumentElement();
        Element mappingNode = docMappings.createElement(mappingName);
        mappingNode.setAttribute("Description", desc);
        root.appendChild(mappingNode);
        Utilities.writeXMLtoFile(docMappings, Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
    }

    /**
     * If no element has this name, the method returns without writing the file.
     */
    private void editMapping(String mappingName, String desc) throws Exception {
        Node root = docMappings.getDocumentElement();
        Node mappingNode = Utilities.findNode(root, mappingName);
        if(mappingNode != null){
        	((Element) mappingNode).setAttribute("Description", desc);
            Utilities.writeXMLtoFile(docMappings, Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
        }
    }
    
    /**
     * Removing the mapping element also removes every detail element under it, then rewrites the
     * file.
     */
    private void deleteMapping(String mappingName) throws Exception {
        Node root = docMappings.getDocumentElement();
        Node mappingNode = Utilities.findNode(root, mappingName);
        if(mappingNode != null){
            root.removeChild(mappingNode);
            Utilities.writeXMLtoFile(docMappings, Utilities.getXMLDir() + Utilities.FILENAME_MAPPINGS);
        }
    }
    
    /**
     * Reads the Description attribute of the named mapping, or returns an empty string when the
     * mapping is not found.
     */
    private String getMappingDesc(String mappingName){
    	String mappingDesc = "";
        Node root = docMappings.getDocumentElement();
        Node mappingNode = Utilities.findNode(root, mappingName);
        if (mappingNode != null) {
        	mappingDesc = Utilities.getNodeAttribute(mappingNode, "Description");
        }       	
    	return mappingDesc;
    }
}

/*
 * A modal dialog for choosing a method from the MethodTools registry and setting each of its
 * parameters as a table/field mapping, a default value or a nested method, then turning the choice
 * into XML. The constructors build the widgets, install the parameter table model and fill the
 * method combo. One constructor then parses an existing XML node into rows. Picking a method
 * rebuilds the rows from its parameter count, and the Mapping/Default/Method buttons or a
 * double-click open a child dialog for the selected row and write its result back. Callers show
 * the dialog, check isOk(), then read getMethod() and getMethodNode().
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.obj.MethodTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Method settings dialog
 *
 */
public class FrameMethod extends JDialog implements ItemListener , ActionListener{

	private static final long serialVersionUID = 7012888972170121968L;

	/**
	 * Shared by every instance; methodHM maps a method name to its parameter count (parsed as an
	 * int in initPara) and methodDesHM maps it to the description text.
	 */
	private static MethodTools mt = MethodTools.getInstants();

    private JPanel panelMethod;
    private JPanel panelMethodname;
    private JLabel labelMethodName;
    private JComboBox cbMethodName;
    private JButton btnCSField;
    private JButton btnDefaultValue;
    private JButton btnMethod;
    private JPanel panelMethodperam;
    private JPanel panelTable;
    private JScrollPane spanelTable;
    private JTable tableFields;
    private JPanel panelMethodDes;
    private JTextArea textMethodDes;
    private JPanel panelBottom;
    private JButton btnSave;
    private JButton btnCancel;

    /**
     * Only Save sets this true; Cancel and closing the window both leave it false, so callers can
     * treat any other exit as cancel.
     */
    private boolean ok = false;
    private JFrame owner = null;

    public FrameMethod(JFrame owner) throws Exception {
        super(owner, true);
        this.owner = owner;
        initComponents();
        initParaTable();
        initMethod();
    }
    /**
     * Order matters: the table model must exist before initPara(methodNode) adds rows to it, and
     * the combo must be filled before that call selects the saved method name.
     */
    public FrameMethod(JFrame owner,String methodNode) throws Exception {
        super(owner, true);
        this.owner = owner;
        initComponents();
        initParaTable();
        initMethod();
        initPara(methodNode);
    }
    
    private void initComponents() {
        panelMethod = new JPanel();
        panelMethodname = new JPanel();
        labelMethodName = new JLabel();
        cbMethodName = new JComboBox();
        btnCSField = new JButton();
        btnDefaultValue = new JButton();
        btnMethod = new JButton();
        panelMethodperam = new JPanel();
        panelTable = new JPanel();
        spanelTable = new JScrollPane();
        tableFields = new JTable();
        panelMethodDes = new JPanel();
        textMethodDes = new JTextArea();
        panelBottom = new JPanel();
        btnSave = new JButton();
        btnCancel = new JButton();

        setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Method"));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        panelMethod.setLayout(new BorderLayout());
        panelMethod.setBorder(new TitledBorder(TMsg.getMessage("Set Method")));

        panelMethodname.setLayout(new AbsoluteLayout());

        labelMethodName.setText(TMsg.getMessage("Method Name ") + ":");
        panelMethodname.add(labelMethodName, new AbsoluteConstraints(10, 15, 90, 20));
        panelMethodname.add(cbMethodName, new AbsoluteConstraints(100, 15, 150, 20));
        // Selecting a method rebuilds the whole parameter table, which is why initPara(String)
        // detaches this listener while it loads saved rows.
        cbMethodName.addItemListener(methodListener);

        btnCSField.setText(TMsg.getMessage("Mapping"));
        // All three buttons share typeListener, which tells them apart by their translated label
        // text, so these labels must stay equal to the messages compared there.
        panelMethodname.add(btnCSField, new AbsoluteConstraints(310, 10, 90, -1));
        btnCSField.addActionListener(typeListener);

        btnDefaultValue.setText(TMsg.getMessage("Default"));
        panelMethodname.add(btnDefaultValue, new AbsoluteConstraints(410, 10, 90, -1));
        btnDefaultValue.addActionListener(typeListener);

        btnMethod.setText(TMsg.getMessage("Method"));
        panelMethodname.add(btnMethod, new AbsoluteConstraints(510, 10, 90, -1));
        btnMethod.addActionListener(typeListener);

        panelMethod.add(panelMethodname, BorderLayout.NORTH);

        panelMethodperam.setLayout(new BorderLayout());
        panelMethodperam.setBorder(new TitledBorder(TMsg.getMessage("Method Parameter")));

        panelTable.setLayout(new BorderLayout());

        spanelTable.setViewportView(tableFields);
        panelTable.add(spanelTable, BorderLayout.CENTER);

        panelMethodperam.add(panelTable, BorderLayout.CENTER);

        panelMethodDes.setLayout(new BorderLayout());
        panelMethodDes.setBorder(new TitledBorder(TMsg.getMessage("Method Description")));

        textMethodDes.setPreferredSize(new Dimension(0, 80));
        textMethodDes.setLineWrap(true);
        textMethodDes.setWrapStyleWord(true);
        panelMethodDes.add(new JScrollPane(textMethodDes), BorderLayout.CENTER);

        panelMethodperam.add(panelMethodDes, BorderLayout.SOUTH);

        panelMethod.add(panelMethodperam, BorderLayout.CENTER);

        panelBottom.setLayout(new AbsoluteLayout());

        btnSave.setText(TMsg.getMessage("Save"));
        panelBottom.add(btnSave, new AbsoluteConstraints(200, 0, 90, -1));
        btnSave.addActionListener(confirmListener);

        btnCancel.setText(TMsg.getMessage("Cancel"));
        panelBottom.add(btnCancel, new AbsoluteConstraints(330, 0, 90, -1));
        btnCancel.addActionListener(confirmListener);

        panelMethod.add(panelBottom, BorderLayout.SOUTH);
        tableFields.addMouseListener(tableMouse);
        getContentPane().add(panelMethod, BorderLayout.CENTER);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 420) / 2, (screenSize.height - 300) / 2, 620, 500);
    }

    //parameter table init
    private void initParaTable() throws Exception {
        // No cell can be typed into; every change goes through a child dialog in setPara, which
        // keeps columns 1 to 5 consistent with the row's type code.
        DefaultTableModel tableModel = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        }; //table model
        // Column 0 holds the 1-based parameter number that becomes the ParaN element name, and
        // column 4 holds nested method XML. Column 5 holds the type code: 1 mapping, 2 default, 3
        // method.
        tableModel.addColumn(TMsg.getMessage("Number")); //column 0
        tableModel.addColumn(TMsg.getMessage("Table")); //column 1
        tableModel.addColumn(TMsg.getMessage("Field")); //column 2
        tableModel.addColumn(TMsg.getMessage("Default")); //column 3
        tableModel.addColumn(TMsg.getMessage("Method")); //column 4
        tableModel.addColumn(TMsg.getMessage("Type")); // column5
        tableFields.setModel(tableModel);

        //row color
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Even rows are white and odd rows light blue; setting the background before the
                // super call makes it the unselected colour, so a selected row still shows the
                // table's selection colour.
                if (row % 2 == 0) {
                    setBackground(Color.white);
                } else if (row % 2 == 1) {
                    setBackground(new Color(206, 231, 255));
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) tableFields.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        // One renderer instance serves every column, so the striping is uniform across the row.
        for (int i = 0; i < columnCount; i++) {
            columnModel.getColumn(i).setCellRenderer(tcr);
        }
    }
    
    /**
     * The combo lists the registry keys in the key set's iteration order, and index -1 leaves
     * nothing selected, so getMethod() returns an empty string until the user picks one.
     */
    private void initMethod() throws Exception{
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Set st = mt.methodHM.keySet();
        Iterator it = st.iterator();
        while (it.hasNext()) {
            model.addElement(it.next());
        }
        cbMethodName.setModel(model);
        cbMethodName.setSelectedIndex(-1);
    }
    /**
     * Rebuilds rows for the newly selected method. If methodHM maps the name to 3, rows numbered
     * 1, 2 and 3 are added. A combo change fires for both the deselected and selected items, so
     * this can run twice, and clearing first makes the result the same.
     */
    private void initPara() throws Exception{
        clearMapping();
        if(cbMethodName.getSelectedItem() == null){ return;}
        String methodName = cbMethodName.getSelectedItem().toString();
        int paraLens = Integer.parseInt(String.valueOf(mt.methodHM.get(methodName)));
        DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
        for(int i=0;i<paraLens;i++){
            // Fresh rows start as type 2 with an empty default, so a double-click on one opens the
            // default-value dialog.
            tableModel.addRow(new String[]{String.valueOf(i+1),"","","","","2"});
        }
        textMethodDes.setText(String.valueOf(mt.methodDesHM.get(methodName)));
    }
    /**
     * Loads XML shaped as root/Method Name=.../ParaN elements with CSTableName, CSFieldName, Value
     * and Type attributes. The listener is removed so that selecting the saved name does not call
     * initPara() and wipe the rows just loaded. It is re-added at the end.
     */
    private void initPara(String paraNode) throws Exception{
        clearMapping();
        if(Utilities.isEmpty(paraNode)){return;}
        cbMethodName.removeItemListener(methodListener);
        DocumentImpl docMethod = Utilities.xmlStrToDom(paraNode);
        org.w3c.dom.Element root = docMethod.getDocumentElement();
        NodeList nl = root.getElementsByTagName("Method");
        // getElementsByTagName returns descendants in document order, so item 0 is the outermost
        // Method and nested Method elements inside parameters are not taken here.
        Node method = nl.item(0);
        String methodName = Utilities.getNodeAttribute(method, "Name");
        DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
        NodeList nlPara = method.getChildNodes();
        int lens = nlPara.getLength();
        for(int i=0;i<lens;i++){
            Node nPara = nlPara.item(i);
            // Whitespace text nodes between parameters are skipped.
            if(nPara.getNodeType() == Node.ELEMENT_NODE){ // element node
                String para = nPara.getNodeName(); // Param number
                // Drops the four-character "Para" prefix: "Para2" gives row number "2".
                String row = para.substring(4, para.length());
                String csTable = Utilities.getNodeAttribute(nPara, "CSTableName"); //table
                String csField = Utilities.getNodeAttribute(nPara, "CSFieldName"); //field
                String value = Utilities.getNodeAttribute(nPara, "Value"); // default
                int type = Integer.parseInt(Utilities.getNodeAttribute(nPara, "Type")); //type
                
                String meThod = "";
                // The nested method's Method element is re-wrapped under a new root. Column 4 then
                // has the same root/Method shape that FrameMethod(owner, methodNode) and
                // getMethodNode() parse.
                if(type == 3){//method
                    Node methodChield = ((org.w3c.dom.Element) nPara).getElementsByTagName("Method").item(0);
                    DocumentImpl docMethodChile = new DocumentImpl();
                    org.w3c.dom.Element rootChield = docMethodChile.createElement("root");
                    org.w3c.dom.Node methodnew = docMethodChile.importNode(methodChield, true);
                    rootChield.appendChild(methodnew);
                    docMethodChile.appendChild(rootChield);
                    meThod = Utilities.convertXMLDOMToString(docMethodChile);
                }
                tableModel.addRow(new String[]{row,csTable,csField,value,meThod,String.valueOf(type)});
            }
        }
        // A saved name not in the registry gets the row count appended. A Method named "Concat"
        // with two parameters is looked up as "Concat2". getMethodNode strips the trailing digits
        // again when saving.
        if (!mt.methodHM.containsKey(methodName)) methodName = methodName + tableModel.getRowCount();
        cbMethodName.setSelectedItem(methodName);
        // The description lookup uses the possibly suffixed name from the step above.
        textMethodDes.setText((String)mt.methodDesHM.get(methodName));
        cbMethodName.addItemListener(methodListener);
    }
    
 // para set  
    ItemListener methodListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            try {
                initPara();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };
    
 // method parm set type
    ActionListener typeListener = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            // Maps the clicked button's label to a type code; an unmatched label leaves 0, for
            // which setPara does nothing.
            String currentButton = ((JButton) e.getSource()).getText();
            int type = 0;
            if (currentButton.equalsIgnoreCase(TMsg.getMessage("Mapping"))) {
                type = 1;
            } else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Default"))) {
                type = 2;
            } else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Method"))) {
                type = 3;
            }
            setPara(type);
        }
    };
    MouseAdapter tableMouse = new MouseAdapter() {
    	public void mousePressed(MouseEvent evt) {
            // A double-click reopens the editor for the row's current type. With no row selected,
            // getSelectedRow gives -1, getValueAt throws, and the catch only prints the trace.
            if (evt.getClickCount() == 2){
                try {
                    DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
                    int selectIndex = tableFields.getSelectedRow();
                    int type = Integer.parseInt(String.valueOf(tableModel.getValueAt(selectIndex, 5)));
                    setPara(type);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
    	}
    };
  
    // save cancel
    ActionListener confirmListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String currentButton = ((JButton) e.getSource()).getText();
            // Both buttons close the dialog with dispose(); because the dialog is modal, this is
            // what lets the caller's show() return and read isOk().
            if (currentButton.equalsIgnoreCase(TMsg.getMessage("Save"))) {
                ok = true;
                dispose();
            } else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Cancel"))) {
                ok = false;
                dispose();
            }
        }
    };
    
 // method parm set
    private void setPara(int type){
    	DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
        // With no row selected this is -1, and the first getValueAt in each branch throws; the
        // surrounding catch prints it and the table is left unchanged.
        int selectIndex = tableFields.getSelectedRow();
        if (type == 1) {
            try {
                FrameTableMapping frameTableMapping = null;
                int tempType = Integer.parseInt(String.valueOf(tableModel.getValueAt(selectIndex, 5)));
                if(tempType == 1){
                    String csTableName = String.valueOf(tableModel.getValueAt(selectIndex, 1));
                    String csFieldName = String.valueOf(tableModel.getValueAt(selectIndex, 2));
                    frameTableMapping = new FrameTableMapping(owner,csTableName,csFieldName);
                }else{
                    frameTableMapping = new FrameTableMapping(owner);
                }
                frameTableMapping.show();
                if (frameTableMapping.isOk()) {
                    String csTable = frameTableMapping.getCsxTableName();
                    String csField = frameTableMapping.getCsxFieldName();
                    tableModel.setValueAt(csTable, selectIndex, 1);
                    tableModel.setValueAt(csField, selectIndex, 2);
                    tableModel.setValueAt("", selectIndex, 3);
                    tableModel.setValueAt("", selectIndex, 4);
                    tableModel.setValueAt("1", selectIndex, 5);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (type == 2) {
            try {
                FrameDefaultValue frameDefaultValue = null;
                int tempType = Integer.parseInt(String.valueOf(tableModel.getValueAt(selectIndex, 5)));
                if(tempType == 2){
                    String value = String.valueOf(tableModel.getValueAt(selectIndex, 3));
                    frameDefaultValue = new FrameDefaultValue(owner,value);
                }else{
                    frameDefaultValue = new FrameDefaultValue(owner);
                }
                frameDefaultValue.show();
                if (frameDefaultValue.isOk()) {
                    String value = frameDefaultValue.getValue();
                    tableModel.setValueAt("", selectIndex, 1);
                    tableModel.setValueAt("", selectIndex, 2);
                    tableModel.setValueAt(value, selectIndex, 3);
                    tableModel.setValueAt("",selectIndex, 4);
                    tableModel.setValueAt("2", selectIndex, 5);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (type == 3) {
            try {
                FrameMethod frameMethod = null;
                int tempType = Integer.parseInt(String.valueOf(tableModel.getValueAt(selectIndex, 5)));
                if(tempType == 3){
                    String methodNode = String.valueOf(tableModel.getValueAt(selectIndex, 4));
                    // Column 4 already holds root/Method XML in the shape the two-argument
                    // constructor parses, so nested methods can be edited to any depth through
                    // this same dialog.
                    frameMethod = new FrameMethod(owner,methodNode); 
                }else{
                    frameMethod = new FrameMethod(owner); 
                }
                frameMethod.show();
                // A nested result is stored only if Save was pressed and a method was chosen;
                // otherwise the row keeps its earlier values.
                if (frameMethod.isOk() && frameMethod.getMethod().length() > 0) {
                    String node = frameMethod.getMethodNode();
                    tableModel.setValueAt("", selectIndex, 1);
                    tableModel.setValueAt("", selectIndex, 2);
                    tableModel.setValueAt("", selectIndex, 3);
                    tableModel.setValueAt(node,selectIndex, 4);
                    tableModel.setValueAt("3", selectIndex, 5);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    
    // ok cancel
    public boolean isOk() {
        return ok;
    }
    
    //clear 
    private void clearMapping() {
        DefaultTableModel tableModel = (DefaultTableModel) tableFields.getModel();
        int rowCount = tableModel.getRowCount();
        // Removing index 0 rowCount times empties the model; removing index i would skip rows,
        // because the remaining rows shift down after each removal.
        for (int i = 0; i < rowCount; i++) {
            tableModel.removeRow(0);
        }
    }
    // get method name
 
    public  String getMethod() {
    	String methodName = "";
    	if(cbMethodName.getSelectedItem() == null){return methodName;}
        methodName = cbMethodName.getSelectedItem().toString();
        return methodName;
    }
    // build method node XML
    public String getMethodNode() throws Exception {
    	String methodNode = "";
    	String methodName = "";
    	if(cbMethodName.getSelectedItem() == null){return methodNode;}
        methodName = cbMethodName.getSelectedItem().toString();
        DefaultTableModel tableModel = (DefaultTableModel)tableFields.getModel();
        // The table count and the model count agree here because no sorter or filter is installed
        // on the table.
        int count = tableFields.getRowCount();
        org.w3c.dom.Document doc = new DocumentImpl();
        org.w3c.dom.Element rootChield = doc.createElement("root");
        org.w3c.dom.Element methodnew = doc.createElement("Method");
        // Trailing digits are removed so a suffixed lookup name such as "Concat2" is saved as
        // "Concat".
        methodnew.setAttribute("Name", methodName.replaceAll("\\d+$", ""));
        for(int i=0;i<count;i++){
            String para = "Para"+String.valueOf(tableModel.getValueAt(i, 0));
            org.w3c.dom.Element paraE = doc.createElement(para);
            int type = Integer.parseInt(String.valueOf(tableModel.getValueAt(i, 5)));
            // For a nested method, the XML string in column 4 is parsed and its first Method
            // element is deep-imported under the ParaN element, where initPara(String) later finds
            // it again.
            if(type == 3){
                String node = String.valueOf(tableModel.getValueAt(i, 4));
                DocumentImpl docMethod = Utilities.xmlStrToDom(node);
                org.w3c.dom.Node el = doc.importNode(docMethod.getDocumentElement().getElementsByTagName("Method").item(0), true);
                paraE.appendChild(el);
            }
            // All three attributes are written for every type, using the empty strings that
            // setPara leaves in the columns a type does not use.
            String csTable = String.valueOf(tableModel.getValueAt(i, 1));
            String csField = String.valueOf(tableModel.getValueAt(i, 2));
            String value = String.valueOf(tableModel.getValueAt(i, 3));
            paraE.setAttribute("CSTableName", csTable);
            paraE.setAttribute("CSFieldName", csField);
            paraE.setAttribute("Value", value);
            paraE.setAttribute("Type", String.valueOf(type));
            methodnew.appendChild(paraE);
        }
        rootChield.appendChild(methodnew);
        doc.appendChild(rootChield);
        methodNode = Utilities.convertXMLDOMToString(doc);
        return methodNode;
        
    }
    public static void main(String[] args) {
    }
    
    public void actionPerformed(ActionEvent e) {
        
    }
    public void itemStateChanged(ItemEvent e) {
        
    }
    /**
     * Closing the window by its frame control counts as Cancel.
     */
    private void exitForm(WindowEvent evt) {
        ok = false;
        dispose();
    }
}

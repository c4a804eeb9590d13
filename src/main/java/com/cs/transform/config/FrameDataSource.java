/*
 * Internal frame for viewing and editing the database connection settings kept in an XML data
 * source file. The child elements of the file's root element become leaves under a single tree
 * root. Selecting a leaf loads its Driver, Url, UserName and Password attributes into the form;
 * selecting the root, or nothing, clears the form and disables Save and Connection Test. Save
 * writes the form back onto that element and rewrites the file, then sets the url child of every
 * element in the JUnit connection file. Connection Test opens and closes a connection with the
 * form values, and the parsed document in docDS is shared by the tree, the form loader and the
 * save path.
 */
package com.cs.transform.config;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.DataSource;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrameDataSource extends JInternalFrame implements TreeSelectionListener, ActionListener {

	private static final long serialVersionUID = 8631287401942457634L;

	private JButton btnSave;

	private JButton btnTest;

	private JButton btnCancel;

	private JSplitPane jSplitPane1;

	private JLabel labelDriver;

	private JLabel labelPassword;

	private JLabel labelURL;

	private JLabel labelUserName;

	private JPanel panelButton;

	private JPanel panelDefinition;

	private JPanel panelRight;

	private JTextField textDriver;

	private JPasswordField textPassword;

	private JTextField textURL;

	private JTextField textUserName;

	private JTree treeDS;

	/**
	 * Loaded once by initDataSourceTree; each Save modifies and rewrites this same in-memory
	 * document.
	 */
	private Document docDS = null;

	/**
	 * Set by the constructors before initDataSourceTree reads it, and rewritten on every Save.
	 */
	private String dsFileName = null;

	public static void main(String[] args) {

	}
	
	/** Creates the frame for the default data source file. */
	public FrameDataSource() {
		super("", true, true, true, true);
		// The default file is the data source file name appended to the XML directory returned by
		// Utilities.
		dsFileName = Utilities.getXMLDir() + Utilities.FILENAME_DATASOURCE;
		// If building the form or reading the file fails, the error is printed and shown to the
		// user, and the frame disposes itself.
		try {
			initComponents();
			initDataSourceTree();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			dispose();
		}
	}

	public FrameDataSource(String dataSourceFileName) {
		super("", true, true, true, true);
		dsFileName = dataSourceFileName;
		try {
			initComponents();
			initDataSourceTree();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			dispose();
		}
	}

	private void initComponents() throws Exception {
		jSplitPane1 = new JSplitPane();
		treeDS = new JTree();
		panelRight = new JPanel();
		panelDefinition = new JPanel();
		textPassword = new JPasswordField();
		textUserName = new JTextField();
		textURL = new JTextField();
		textDriver = new JTextField();
		labelDriver = new JLabel();
		labelUserName = new JLabel();
		labelPassword = new JLabel();
		labelURL = new JLabel();
		panelButton = new JPanel();
		btnTest = new JButton();
		btnSave = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle + " -- " + TMsg.getMessage("Set Data Source"));
		
		jSplitPane1.setLeftComponent(treeDS);

		panelRight.setLayout(new BorderLayout());

		panelDefinition.setLayout(new AbsoluteLayout());

		panelDefinition.setBorder(new LineBorder(new Color(0, 0, 0)));
		labelDriver.setText(TMsg.getMessage("Driver") + ":");
		panelDefinition.add(labelDriver, new AbsoluteConstraints(100, 40, -1, -1));

		panelDefinition.add(textDriver, new AbsoluteConstraints(180, 40, 280, -1));

		labelURL.setText(TMsg.getMessage("URL") + ":");
		panelDefinition.add(labelURL, new AbsoluteConstraints(100, 90, -1, -1));

		panelDefinition.add(textURL, new AbsoluteConstraints(180, 90, 280, -1));

		labelUserName.setText(TMsg.getMessage("UserName") + ":");
		panelDefinition.add(labelUserName, new AbsoluteConstraints(100, 140, -1, -1));

		panelDefinition.add(textUserName, new AbsoluteConstraints(180, 140, 280, -1));

		labelPassword.setText(TMsg.getMessage("Password") + ":");
		panelDefinition.add(labelPassword, new AbsoluteConstraints(100, 190, -1, -1));

		panelDefinition.add(textPassword, new AbsoluteConstraints(180, 190, 280, -1));

		panelRight.add(panelDefinition, java.awt.BorderLayout.CENTER);

		panelButton.setBorder(new LineBorder(new Color(0, 0, 0)));
		btnTest.setText(TMsg.getMessage("Connection Test"));
		panelButton.add(btnTest);
		btnTest.addActionListener(this);
		btnSave.setText(TMsg.getMessage("Save"));
		panelButton.add(btnSave);
		btnSave.addActionListener(this);
		btnCancel.setText(TMsg.getMessage("Cancel"));
		btnCancel.addActionListener(this);
		panelButton.add(btnCancel);

		panelRight.add(panelButton, java.awt.BorderLayout.SOUTH);

		jSplitPane1.setRightComponent(panelRight);

		getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The frame is placed at the top-left corner and sized to the whole screen.
		setLocation(0, 0);
		setSize(screenSize);
	}

	public void actionPerformed(ActionEvent e) {
		String currentButton = ((JButton) e.getSource()).getText();
		// Buttons are told apart by their translated labels, so these comparisons must use the
		// same TMsg keys as the labels set in initComponents.
		if (currentButton.equalsIgnoreCase(TMsg.getMessage("Save"))) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treeDS.getLastSelectedPathComponent();
			// Save acts only on a selected leaf; with the root or nothing selected the click does
			// nothing.
			if (currentNode != null && currentNode.isLeaf()) {
				try {
					// The password comes from the field as a char array and is turned into a
					// String, because SaveDS stores it as an attribute.
					SaveDS(currentNode.toString(), textDriver.getText(), textURL.getText(), textUserName.getText(), new String(textPassword.getPassword()));
					JOptionPane.showMessageDialog(this, TMsg.getMessage("msg17"));
				} catch (Exception e1) {
					// Any exception from loading or writing either XML file reaches this message
					// box.
					JOptionPane.showMessageDialog(this, e1.getMessage());
				}

			}
		} else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Connection Test"))) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treeDS.getLastSelectedPathComponent();
			if (currentNode != null && currentNode.isLeaf()) {
				try {
					// The test uses the values currently in the form rather than the saved ones,
					// so settings can be tried before saving; the connection is closed straight
					// away.
					Connection conn = DataSource.getDBConnection(textDriver.getText(), textURL.getText(), textUserName.getText(), new String(textPassword.getPassword()));
					conn.close();
					conn = null;
					JOptionPane.showMessageDialog(this, TMsg.getMessage("Connect success!"));
				} catch (Exception e1) {
					e1.printStackTrace();
					// The failure message puts the exception text on a new line after the
					// translated heading.
					JOptionPane.showMessageDialog(this, TMsg.getMessage("Connect failure!") + "\r\n" + e1.getMessage());
				}
			}
		} else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Cancel"))) {
			dispose();
		}
	}

	private void initDataSourceTree() throws Exception {
		docDS = Utilities.xmlFileToDom(dsFileName);
		Node root_node = docDS.getDocumentElement();
		NodeList dsList = root_node.getChildNodes();
		int dsCount = dsList.getLength();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(TMsg.getMessage("DataSource"));
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		// Only element children become leaves, so text nodes and comments between entries are
		// skipped; each leaf shows its element's name.
		for (int i = 0; i < dsCount; i++) {
			Node ds = dsList.item(i);
			if (ds.getNodeType() == Node.ELEMENT_NODE) {
				String dsName = ds.getNodeName();
				DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(dsName);
				treeModel.insertNodeInto(treeNode, root, root.getChildCount());
			}
		}
		// The listener is registered before row 0 is selected, so selecting the root fires
		// valueChanged and sets up the initial form and buttons. With at least one entry the root
		// is not a leaf, so both buttons start disabled and the form starts empty.
		treeDS.setModel(treeModel);
		treeDS.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeDS.addTreeSelectionListener(this);
		treeDS.setSelectionRow(0);
	}

	public void valueChanged(TreeSelectionEvent e) {
		JTree tree = (JTree) e.getSource();
		DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (selectionNode != null && selectionNode.isLeaf()) {
			String nodeName = selectionNode.toString();
			initDSDefinition(nodeName);
			btnSave.setEnabled(true);
			btnTest.setEnabled(true);
		} else {
			textDriver.setText("");
			textURL.setText("");
			textUserName.setText("");
			textPassword.setText("");
			btnSave.setEnabled(false);
			btnTest.setEnabled(false);
		}
	}

	private void initDSDefinition(String currentDS) {
		Node root = docDS.getDocumentElement();
		// The lookup uses the element name that the tree leaf shows; if no element matches, the
		// form is filled with empty strings.
		Node currentNode = Utilities.findNode(root, currentDS);
		String driver = "";
		String url = "";
		String userName = "";
		String password = "";
		if (currentNode != null) {
			driver = Utilities.getNodeAttribute(currentNode, "Driver");
			url = Utilities.getNodeAttribute(currentNode, "Url");
			userName = Utilities.getNodeAttribute(currentNode, "UserName");
			password = Utilities.getNodeAttribute(currentNode, "Password");
		}
		textDriver.setText(driver);
		textURL.setText(url);
		textUserName.setText(userName);
		textPassword.setText(password);
	}

	private void SaveDS(String dsName, String driver, String url, String userName, String password) throws Exception {
		Node root = docDS.getDocumentElement();
		Node currentNode = Utilities.findNode(root, dsName);
		// Path of the JUnit connection file, under EE_SYS/SYST in the working directory.
		String junitFileName = Utilities.getWorkingDir() + "/EE_SYS/SYST/junit_connection.xml";
		// This file is parsed before anything is changed, so if parsing throws, neither file is
		// written.
		Document junitDoc = Utilities.xmlFileToDom(junitFileName);
		// When no element matches the name, nothing is written, even though the JUnit file has
		// already been parsed.
		if(currentNode != null){
			Element element = (Element)currentNode ;
			element.setAttribute("Driver", driver);
			element.setAttribute("Url", url);
			element.setAttribute("UserName", userName);
			element.setAttribute("Password", password);
			// The data source file is rewritten first, so a later failure with the JUnit file
			// leaves this write in place.
			Utilities.writeXMLtoFile(docDS , dsFileName);
			// copy the URL into every schema of the JUnit connection file
			Element junitRoot = junitDoc.getDocumentElement();
			NodeList schemas = junitRoot.getChildNodes();
			for(int i=0;i<schemas.getLength();i++){
				Node schema = schemas.item(i);
				if(schema.getNodeType() ==  Node.ELEMENT_NODE){
					// Each element child of the JUnit root gets its url child set to the new URL;
					// Driver, UserName and Password are not copied there.
					Utilities.setChildNodeValue(schema, "url", url, false);
				}
			}
			Utilities.writeXMLtoFile(junitDoc , junitFileName);
		}
	}
}

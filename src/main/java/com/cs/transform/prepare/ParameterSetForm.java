/*
 * Edits run parameters kept in an XML parameters file: whether to run multi-threaded, the thread
 * count, and one format class name for each of the STD, EE, CE, LMTS and ELOAN formats. The
 * constructor builds the widgets, then initParameter loads the file once into paraDefinition and
 * copies its attributes into them. Each class field is changed only through a FrameformatClass
 * dialog opened from its "..." button or from a double press on the field. Save gathers every
 * value into a map handed to ParaAppendXml, Cancel disposes the frame, and both buttons are routed
 * by their translated label text.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.MaskFormatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParameterSetForm extends JInternalFrame implements ActionListener {

	private static final long serialVersionUID = 1530080918553452118L;
	private JButton btnOk;

	private JButton btnCancel;

	private JCheckBox chkThread;

	private JFormattedTextField textThread;

	private JLabel labelSTDClass;

	private JTextField textSTDClass;

	private JButton btnSTDClass;

	private JLabel labelEEClass;

	private JTextField textEEClass;

	private JButton btnEEClass;

	private JLabel labelCEClass;

	private JTextField textCEClass;

	private JButton btnCEClass;

	private JLabel labelLMTSClass;

	private JTextField textLMTSClass;

	private JButton btnLMTSClass;

	private JLabel labelELOANClass;

	private JTextField textELOANClass;

	private JButton btnELOANClass;

	private JPanel panelBottom;

	private JPanel panelCentre;

	/**
	 * Parsed parameters file; it is null until loadDBDefinition first runs, and after that the
	 * same document is reused for the life of the form.
	 */
	private Document paraDefinition = null;

	/**
	 * Passed as the parent to every FrameformatClass dialog opened from this form.
	 */
	private JFrame owner;

	/** Creates new form ParameterSetForm */
	public ParameterSetForm() {
		// The frame is not resizable, is closable, is not maximizable and is iconifiable; the
		// title is set later in initComponents. initComponents must run before initParameter,
		// because initParameter writes into the widgets that initComponents creates.
		super("", false, true, false, true);
		initComponents();
		initParameter();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		btnOk = new JButton();
		btnCancel = new JButton();

		// 设置多线程控件
		chkThread = new JCheckBox();
		try {
			// The "##" mask limits the thread count field to two digit characters, so the largest
			// count that can be typed is 99.
			MaskFormatter mf = new MaskFormatter("##");
			textThread = new JFormattedTextField(mf);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 设置标准格式类控件
		labelSTDClass = new JLabel();
		textSTDClass = new JTextField();
		btnSTDClass = new JButton();

		// 设置EE格式类控件
		labelEEClass = new JLabel();
		textEEClass = new JTextField();
		btnEEClass = new JButton();

		// 设置CE格式类控件
		labelCEClass = new JLabel();
		textCEClass = new JTextField();
		btnCEClass = new JButton();

		// 设置LMTS格式类控件
		labelLMTSClass = new JLabel();
		textLMTSClass = new JTextField();
		btnLMTSClass = new JButton();

		// 设置ELOAN格式类控件
		labelELOANClass = new JLabel();
		textELOANClass = new JTextField();
		btnELOANClass = new JButton();

		panelBottom = new JPanel();
		panelCentre = new JPanel();

		setTitle(TMsg.strTitle + " -- "
				+ TMsg.getMessage("Parameters Setting"));

		// panelCentre
		panelCentre.setLayout(new AbsoluteLayout());
		panelCentre.setBorder(new TitledBorder(TMsg.getMessage("Setting")));

		// chkThread
		chkThread.setSelected(false);
		chkThread.setText(TMsg.getMessage("Running multi-threaded") + ":");
		// Keeps the thread count field's editability and colour in step with the box each time the
		// user toggles it.
		chkThread.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox box = (JCheckBox) e.getSource();
				if (box.isSelected()) {
					setThread(true);
				} else {
					setThread(false);
				}
			}
		});
		// Controls sit at fixed coordinates: the thread row is at y 40, and the five class rows
		// are at y 80 to 200 in 30-pixel steps, each with its label at x 30, a 300-wide text field
		// at x 170 and a 22 by 22 button at x 480.
		panelCentre.add(chkThread, new com.cs.transform.common.AbsoluteConstraints(
				30, 40, -1, -1));
		panelCentre.add(textThread, new com.cs.transform.common.AbsoluteConstraints(
				230, 40, 40, -1));

		// labelSTDClass
		labelSTDClass.setText(TMsg.getMessage("STD Format Class") + ":");
		btnSTDClass.setText(TMsg.getMessage("..."));
		panelCentre.add(labelSTDClass, new com.cs.transform.common.AbsoluteConstraints(
				30, 80, 200, -1));
		panelCentre.add(textSTDClass, new com.cs.transform.common.AbsoluteConstraints(
				170, 80, 300, -1));
		// The field is disabled so its value is not typed in directly; it is meant to change
		// through stdClass. The listener fields used here are already set, because instance field
		// initialisers run before the constructor body calls initComponents.
		textSTDClass.setEnabled(false);
		textSTDClass.addMouseListener(methodMouseSTD);
		panelCentre.add(btnSTDClass, new com.cs.transform.common.AbsoluteConstraints(
				480, 80, 22, 22));
		btnSTDClass.addActionListener(stdClassAction);

		// labelEEClass
		labelEEClass.setText(TMsg.getMessage("EE Format Class") + ":");
		btnEEClass.setText(TMsg.getMessage("..."));
		panelCentre.add(labelEEClass, new com.cs.transform.common.AbsoluteConstraints(
				30, 110, 200, -1));
		panelCentre.add(textEEClass, new com.cs.transform.common.AbsoluteConstraints(
				170, 110, 300, -1));
		textEEClass.setEnabled(false);
		textEEClass.addMouseListener(methodMouseEE);
		panelCentre.add(btnEEClass, new com.cs.transform.common.AbsoluteConstraints(
				480, 110, 22, 22));
		btnEEClass.addActionListener(eeClassAction);

		// labelCEClass
		labelCEClass.setText(TMsg.getMessage("CE Format Class") + ":");
		btnCEClass.setText(TMsg.getMessage("..."));
		panelCentre.add(labelCEClass, new com.cs.transform.common.AbsoluteConstraints(
				30, 140, 200, -1));
		panelCentre.add(textCEClass, new com.cs.transform.common.AbsoluteConstraints(
				170, 140, 300, -1));
		textCEClass.setEnabled(false);
		textCEClass.addMouseListener(methodMouseCE);
		panelCentre.add(btnCEClass, new com.cs.transform.common.AbsoluteConstraints(
				480, 140, 22, 22));
		btnCEClass.addActionListener(ceClassAction);

		// labelLMTSClass
		labelLMTSClass.setText(TMsg.getMessage("LMTS Format Class") + ":");
		btnLMTSClass.setText(TMsg.getMessage("..."));
		panelCentre.add(labelLMTSClass,
				new com.cs.transform.common.AbsoluteConstraints(30, 170, 200, -1));
		panelCentre.add(textLMTSClass, new com.cs.transform.common.AbsoluteConstraints(
				170, 170, 300, -1));
		textLMTSClass.setEnabled(false);
		textLMTSClass.addMouseListener(methodMouseLMTS);
		panelCentre.add(btnLMTSClass, new com.cs.transform.common.AbsoluteConstraints(
				480, 170, 22, 22));
		btnLMTSClass.addActionListener(lmtsClassAction);

		// labelELOANClass
		labelELOANClass.setText(TMsg.getMessage("ELOAN Format Class") + ":");
		btnELOANClass.setText(TMsg.getMessage("..."));
		panelCentre.add(labelELOANClass,
				new com.cs.transform.common.AbsoluteConstraints(30, 200, 200, -1));
		panelCentre.add(textELOANClass, new com.cs.transform.common.AbsoluteConstraints(
				170, 200, 300, -1));
		textELOANClass.setEnabled(false);
		textELOANClass.addMouseListener(methodMouseELOAN);
		panelCentre.add(btnELOANClass, new com.cs.transform.common.AbsoluteConstraints(
				480, 200, 22, 22));
		btnELOANClass.addActionListener(eloanClassAction);

		getContentPane().add(panelCentre, BorderLayout.CENTER);

		// panelBottom
		panelBottom.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panelBottom.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));

		// btnOk
		btnOk.setText(TMsg.getMessage("Save"));
		panelBottom.add(btnOk);
		// Save and Cancel share this frame's actionPerformed, which tells them apart only by their
		// label text.
		btnOk.addActionListener(this);

		// btnCancel
		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);

		// Centres a fixed 550 by 350 frame on the screen size; for example, on a 1920 by 1080
		// screen x is (1920-550)/2 = 685 and y is (1080-350)/2 = 365.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - 550) / 2,
				(screenSize.height - 350) / 2, 550, 350);
		setResizable(false);
	}

	/**
	 * Compares the source button's current text, ignoring case, with the translated "Save" and
	 * "Cancel" strings, so changing either label or its translation changes the routing; a button
	 * with any other text does nothing here.
	 */
	public void actionPerformed(ActionEvent e) {
		String currentButton = ((JButton) e.getSource()).getText();
		if (currentButton.equalsIgnoreCase(TMsg.getMessage("Save"))) {
			SaveActionPerformed(e);
		} else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Cancel"))) {
			this.dispose();
		}
	}

	/**
	 * Each of the five button listeners and five mouse adapters below forwards to the matching
	 * dialog method. The adapters act only when a press has getClickCount() equal to 2, so a third
	 * press in the same burst opens nothing.
	 */
	ActionListener eeClassAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			eeClass();
		}
	};

	MouseAdapter methodMouseEE = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				eeClass();
			}
		}
	};

	ActionListener ceClassAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ceClass();
		}
	};

	MouseAdapter methodMouseCE = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				ceClass();
			}
		}
	};

	ActionListener stdClassAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			stdClass();
		}
	};

	MouseAdapter methodMouseSTD = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				stdClass();
			}
		}
	};

	ActionListener eloanClassAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			eloanClass();
		}
	};

	MouseAdapter methodMouseELOAN = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				eloanClass();
			}
		}
	};

	ActionListener lmtsClassAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			lmtsClass();
		}
	};

	MouseAdapter methodMouseLMTS = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				lmtsClass();
			}
		}
	};

	/** 
	 * EE格式类设置
	 */
	private void eeClass() {
		// Opens a FrameformatClass dialog seeded with the current EE class name and the format key
		// "EE". isOk is read as soon as show returns, and only a confirmed result is written back
		// to the field, so a cancelled dialog leaves the old value. The other four dialog methods
		// follow the same steps with their own field and key.
		FrameformatClass frameformatClass = null;

		String className = textEEClass.getText();
		// When Utilities.isEmpty reports the field as empty, the dialog receives an empty string
		// as the starting name.
		if (Utilities.isEmpty(className)) {
			className = "";
		}

		frameformatClass = new FrameformatClass(owner, className, "EE");
		frameformatClass.show();

		if (frameformatClass.isOk()) {
			className = frameformatClass.getClassName();
			textEEClass.setText(className);
		}

	}

	/** 
	 * CE格式类设置
	 */
	private void ceClass() {
		FrameformatClass frameformatClass = null;

		String className = textCEClass.getText();
		if (Utilities.isEmpty(className)) {
			className = "";
		}

		frameformatClass = new FrameformatClass(owner, className, "CE");
		frameformatClass.show();

		if (frameformatClass.isOk()) {
			className = frameformatClass.getClassName();
			textCEClass.setText(className);
		}

	}

	/** 
	 * 标准格式类设置
	 */
	private void stdClass() {
		FrameformatClass frameformatClass = null;

		String className = textSTDClass.getText();
		if (Utilities.isEmpty(className)) {
			className = "";
		}

		frameformatClass = new FrameformatClass(owner, className, "STD");
		frameformatClass.show();

		if (frameformatClass.isOk()) {
			className = frameformatClass.getClassName();
			textSTDClass.setText(className);
		}

	}

	/** 
	 * ELOAN格式类设置
	 */
	private void eloanClass() {
		FrameformatClass frameformatClass = null;

		String className = textELOANClass.getText();
		if (Utilities.isEmpty(className)) {
			className = "";
		}

		frameformatClass = new FrameformatClass(owner, className, "ELOAN");
		frameformatClass.show();

		if (frameformatClass.isOk()) {
			className = frameformatClass.getClassName();
			textELOANClass.setText(className);
		}

	}

	/** 
	 * LMTS格式类设置
	 */
	private void lmtsClass() {
		FrameformatClass frameformatClass = null;

		String className = textLMTSClass.getText();
		if (Utilities.isEmpty(className)) {
			className = "";
		}

		frameformatClass = new FrameformatClass(owner, className, "LMTS");
		frameformatClass.show();

		if (frameformatClass.isOk()) {
			className = frameformatClass.getClassName();
			textLMTSClass.setText(className);
		}

	}

	private void initParameter() {
		try {
			// 赋值
			loadDBDefinition();
			// The return value of loadDBDefinition is not used; the document is read from
			// paraDefinition, which that call fills.
			Node root = paraDefinition.getDocumentElement();

			// Thread
			Node nThread = Utilities.findNode(root, "Thread");
			// Status is parsed with Boolean.valueOf, so only "true" in any letter case turns
			// threading on. A missing attribute reads as an empty string under DOM getAttribute
			// and therefore turns threading off. Number goes into the masked field unchanged.
			String sThread = ((Element) nThread).getAttribute("Status");
			String sThreadNum = ((Element) nThread).getAttribute("Number");
			setThread(Boolean.valueOf(sThread).booleanValue());
			textThread.setText(sThreadNum);

			// STDClass
			Node nSTDClass = Utilities.findNode(root, "STDClass");
			String sSTDClass = ((Element) nSTDClass).getAttribute("Class");
			textSTDClass.setText(sSTDClass);

			// EEClass
			Node nEEClass = Utilities.findNode(root, "EEClass");
			String sEEClass = ((Element) nEEClass).getAttribute("Class");
			textEEClass.setText(sEEClass);

			// CEClass
			Node nCEClass = Utilities.findNode(root, "CEClass");
			String sCEClass = ((Element) nCEClass).getAttribute("Class");
			textCEClass.setText(sCEClass);

			// ELOANClass
			Node nELOANClass = Utilities.findNode(root, "ELOANClass");
			String sELOANClass = ((Element) nELOANClass).getAttribute("Class");
			textELOANClass.setText(sELOANClass);

			// LMTSClass
			Node nLMTSClass = Utilities.findNode(root, "LMTSClass");
			String sLMTSClass = ((Element) nLMTSClass).getAttribute("Class");
			textLMTSClass.setText(sLMTSClass);

		} catch (Exception e) {
			// Any failure, from loading the file to a missing element, is shown in an error
			// dialog. The form stays open with whatever fields were filled before the failure.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error!",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/** 
	 * 从配置文件加载参数定义
	 */
	private Document loadDBDefinition() throws Exception {
		// Parses the parameters file from the XML directory only on the first call. Later calls
		// return the cached document even if the file has changed since.
		if (paraDefinition == null) {
			paraDefinition = Utilities.xmlFileToDom(Utilities.getXMLDir()
					+ Utilities.FILENAME_PARAMETERS);
		}
		return paraDefinition;
	}

	/** 
	 * 多线程处理
	 */
	private void setThread(boolean bEnabled) {
		// Also sets the checkbox itself, so the call from initParameter brings the box in line
		// with the file. When threading is off, the count field turns grey and read-only but keeps
		// its text.
		if (bEnabled) {
			chkThread.setSelected(true);
			textThread.setBackground(Color.white);
			textThread.setEditable(true);
		} else {
			chkThread.setSelected(false);
			textThread.setBackground(Color.lightGray);
			textThread.setEditable(false);
		}
	}

	/** 
	 * 保存设置的参数
	 */
	private void SaveActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			ParaAppendXml saveP = new ParaAppendXml();

			// ParaAppendXml.saveParameter receives the keys Thread, ThreadNum, STDClass, EEClass,
			// CEClass, ELOANClass and LMTSClass. The thread count is saved even when threading is
			// unchecked, and any class field may be saved empty.
			HashMap hm = new HashMap();

			// Stored as the string "true" or "false" from the checkbox state.
			String sThread = String.valueOf(chkThread.isSelected());
			hm.put("Thread", sThread);

			String sThreadNum = textThread.getText();
			hm.put("ThreadNum", sThreadNum);

			String sSTDClass = textSTDClass.getText();
			hm.put("STDClass", sSTDClass);

			String sEEClass = textEEClass.getText();
			hm.put("EEClass", sEEClass);

			String sCEClass = textCEClass.getText();
			hm.put("CEClass", sCEClass);

			String sELOANClass = textELOANClass.getText();
			hm.put("ELOANClass", sELOANClass);

			String sLMTSClass = textLMTSClass.getText();
			hm.put("LMTSClass", sLMTSClass);

			saveP.saveParameter(hm);

			// The frame stays open after a successful save.
			JOptionPane.showMessageDialog(null, TMsg
					.getMessage("Save parameter success!"));

		} catch (Exception e) {
			// Any exception ends in a translated warning dialog that does not show the exception's
			// own message.
			JOptionPane.showMessageDialog(null, TMsg.getMessage("msg13"), TMsg
					.getMessage("Warning"), JOptionPane.WARNING_MESSAGE);
		}
	}

	public static void main(String args[]) {
		new ParameterSetForm().show();

	}

}

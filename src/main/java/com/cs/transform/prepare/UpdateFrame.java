/*
 * Runs one data-migration or setup task chosen by the command string passed to the constructor.
 * The command picks the title and description text. On Start, the command is mapped to a class
 * name in com.cs.transform.transform, and that class is built by reflection with labelMessage and
 * started as a background Thread. Cancel reads the shared SysFlag entry upDateStatus: while it is
 * "R" the user must confirm, and confirming writes "S" before the frame is disposed.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.SysFlag;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class UpdateFrame extends JInternalFrame implements ActionListener {

	private static final long serialVersionUID = 6591105315626724380L;

	private JButton btnCancel;

	private JButton btnStart;

	private JTextArea textDescription;

	private JLabel labelMessage;
	
	private JLabel labelTitle;

	private JPanel panelBottom;

	private JPanel panelCentre;

	/**
	 * Fixed at construction; it selects the texts in initComponents and the task class in
	 * actionPerformed, and it is also used untranslated as the centre panel's border title.
	 */
	private String command;
	
	/**
	 * Translated texts for the general copy task and for the EE field mapping task; they are
	 * initialised with the instance, before the constructor body reads them.
	 */
	private final String s_DESC = TMsg.getMessage("info02D");
	
	private final String eeFieldMapping_DESC = TMsg.getMessage("info02E");
	
	private final String s_TITLE = TMsg.getMessage("info02T");
	
	private final String eeFieldMapping_TITLE = TMsg.getMessage("info02TE");
	
	/** Creates new form UpdateFrame */
	public UpdateFrame(String command) {
		// After the widgets exist, disableMessage sets the starting state: progress labels hidden
		// and Start enabled.
		super("", false, true, false, true);
		this.command = command;
		initComponents();
		
		disableMessage();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		panelCentre = new JPanel();
		labelTitle = new JLabel();
		labelMessage = new JLabel();
		textDescription = new JTextArea();
		panelBottom = new JPanel();
		btnStart = new JButton();
		btnCancel = new JButton();

		// Only "Load EE Field Mapping" gets its own texts; every other command, including one not
		// listed in actionPerformed, shows the data copying texts.
		if("Load EE Field Mapping".equals(command)){
			setTitle(TMsg.strTitle + " -- "
					+ TMsg.getMessage("Load EE Field Mapping"));
			textDescription.setText(eeFieldMapping_DESC);
			
			labelTitle.setText(eeFieldMapping_TITLE);
		}else{
			setTitle(TMsg.strTitle + " -- "
					+ TMsg.getMessage("Data Copying"));
			textDescription.setText(s_DESC);
			
			labelTitle.setText(s_TITLE);
		}
		

		panelCentre.setLayout(new AbsoluteLayout());
		panelCentre.setBorder(new TitledBorder(command));

		textDescription.setLineWrap(true);
		textDescription.setWrapStyleWord(true);
		textDescription.setOpaque(false);
		textDescription.setEditable(false);
		panelCentre.add(textDescription, new com.cs.transform.common.AbsoluteConstraints(
				50, 50, 400, 50));

		labelMessage.setText("");

		// labelMessage is handed to the task thread's constructor, and labelTitle sits below it;
		// both stay hidden until Start is pressed.
		panelCentre.add(labelMessage, new com.cs.transform.common.AbsoluteConstraints(
				50, 120, -1, -1));
		
		panelCentre.add(labelTitle, new com.cs.transform.common.AbsoluteConstraints(
				50, 150, -1, -1));

		getContentPane().add(panelCentre, BorderLayout.CENTER);

		// panelBottom
		panelBottom.setLayout(new FlowLayout(FlowLayout.RIGHT));

		panelBottom.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));

		// btnStart
		btnStart.setText(TMsg.getMessage("Start"));
		panelBottom.add(btnStart);
		btnStart.addActionListener(this);

		// btnCancel
		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - 550) / 2,
				(screenSize.height - 350) / 2, 550, 350);
		setResizable(false);

	}

	//Event Handling 
	private void exitForm(WindowEvent evt) {
		this.dispose();
	}

	public void disableMessage() {
		labelTitle.setVisible(false);
		labelMessage.setVisible(false);
		btnStart.setEnabled(true);
	}

	private void enableMessage() {
		labelTitle.setVisible(true);
		labelMessage.setVisible(true);
		btnStart.setEnabled(false);
	}

	/**
	 * Routes by translated label text, so the Start and Cancel labels must match
	 * TMsg.getMessage("Start") and TMsg.getMessage("Cancel").
	 */
	public void actionPerformed(ActionEvent e) {
		String currentButton = ((JButton) e.getSource()).getText();

		SysFlag sysFlag = SysFlag.getInstance();

		if (currentButton.equalsIgnoreCase(TMsg.getMessage("Start"))) {
			try {

				// Shows the progress labels and disables Start so the same task is not launched
				// twice from this frame; after a failure, Start stays disabled.
				enableMessage();

				btnStart.setEnabled(false);

				String className = null;
				// For example, "EE Data Migration" maps to CSX2EEUpdate and becomes
				// com.cs.transform.transform.CSX2EEUpdate. An unmatched command leaves className
				// null, so the name ends in "null", Class.forName throws and the catch block runs.
				if ("Copy Data From CSX".equals(command))
					className = "CSXUpdate";
				else if ("EE Data Migration".equals(command))
					className = "CSX2EEUpdate";
				else if ("Upload Data to EE".equals(command))
					className = "EEUpdate";
				else if ("Copy Data From CAS".equals(command))
					className = "CASUpdate";
				else if ("CE Data Migration".equals(command))
					className = "CAS2CEUpdate";
				else if ("Upload Data to CE".equals(command))
					className = "CEUpdate";
				else if ("Copy Data From IA".equals(command))
					className = "IAUpdate";
				else if ("Eloan Data Migration".equals(command))
					className = "IA2ELOANUpdate";
				else if ("Upload Data to Eloan".equals(command))
					className = "ELOANUpdate";
				else if ("Copy Data From CL".equals(command))
					className = "CLUpdate";
				else if ("LMTS Data Migration".equals(command))
					className = "CL2LMTSUpdate";
				else if ("Upload Data to LMTS".equals(command))
					className = "LMTSUpdate";
				else if ("Copy Data From CSXSTD".equals(command))
					className = "CSXSTDUpdate";
				else if ("STD Data Migration".equals(command))
					className = "CSXSTD2EESTDUpdate";
				else if ("Upload Data to EESTD".equals(command))
					className = "EESTDUpdate";
				else if ("Load EE Field Mapping".equals(command))
					className = "AutoGenerateFieldMapping";
				else if ("Generate EE User SQL".equals(command))
					className = "GenerateEEUserSQL";
				
				className = "com.cs.transform.transform." + className;

				Class clazz = Class.forName(className);

				// The task class must have a public constructor taking exactly one JLabel and must
				// extend Thread; otherwise getConstructor, newInstance or the cast throws and the
				// catch block runs.
				Constructor constructor = clazz
						.getConstructor(new Class[] { JLabel.class });
				Thread update = (Thread) constructor
						.newInstance(new Object[] { labelMessage });

				// start returns at once, so the task runs off the event thread while this frame
				// stays responsive.
				update.start();

			} catch (Exception e1) {
				// On failure, upDateStatus is set to "S", the user sees the exception message, and
				// the message is logged under "Data Migration".
				sysFlag.setFlagValue("upDateStatus", "S");
				JOptionPane.showMessageDialog(this, "Migration is false\r\n"
						+ e1.getMessage());
				e1.printStackTrace();

				Utilities.WriteLog("Data Migration", e1.getMessage());
			}

		} else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Cancel"))) {
			// When upDateStatus is not "R" the frame closes straight away. When it is "R",
			// declining the confirmation leaves both the flag and the frame unchanged.
			if ("R".equalsIgnoreCase(sysFlag.getFlagValue("upDateStatus"))) {
				int result = JOptionPane.showConfirmDialog(this,
						"DataMigration is running, are you sure exit ?",
						"Data Migration", JOptionPane.OK_CANCEL_OPTION);
				if (result == JOptionPane.OK_OPTION) {
					sysFlag.setFlagValue("upDateStatus", "S");
					this.dispose();
				}
			} else {
				this.dispose();
			}
		}
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {

	}

}

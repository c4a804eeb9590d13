/*
 * Shows a fixed-size internal frame that starts a data update and lets the user cancel it.
 * initComponents builds the layout with the progress labels hidden. Pressing Start shows them,
 * disables Start and launches an Upload thread, handing it labelMessage and the command string.
 * Cancel reads the shared SysFlag value "upDateStatus" to decide whether to ask for confirmation
 * before closing. The buttons are told apart by their localized captions, so the texts set in
 * initComponents must match the TMsg keys compared in actionPerformed.
 */
package com.cs.transform.prepare;

import com.cs.transform.common.AbsoluteConstraints;
import com.cs.transform.common.AbsoluteLayout;
import com.cs.transform.common.SysFlag;
import com.cs.transform.common.TMsg;
import com.cs.transform.common.Utilities;
import com.cs.transform.transform.Upload;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * 数据升级dialog
 */
public class UploadForm extends JInternalFrame implements ActionListener {
	private static final long serialVersionUID = -1020726868626935649L;
	private JButton btnCancel;
	private JButton btnStart;
	private JTextArea textDescription;
	private JLabel labelMessage;
	private JLabel labelTitle;
	private JPanel panelBottom;
	private JPanel panelCentre;

	private String command;

	/**
	 * Field initializers run before the constructor body, so both texts are looked up once per
	 * instance, before initComponents places them.
	 */
	private final String s_DESC = TMsg.getMessage("info03D");
	private final String s_TITLE = TMsg.getMessage("info03T");

	private String title = null;

	/**
	 * Creates new form UploadForm
	 */
	public UploadForm(String title, String command) {
		// 标题为空 不可改变大小 可关闭 不可最大化 可最小化
		super("", false, true, false, true);
		// Must be assigned before initComponents, because the centre panel's titled border reads
		// it.
		this.title = title;
		this.command = command;
		initComponents();
		// Leaves the frame in the idle state: labels hidden, Start enabled.
		disableMessage();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		panelCentre = new JPanel();
		labelTitle = new JLabel();
		labelMessage = new JLabel();
		textDescription = new JTextArea();
		panelBottom = new JPanel();
		btnStart = new JButton();
		btnCancel = new JButton();

		setTitle(TMsg.strTitle);
		panelCentre.setLayout(new AbsoluteLayout());
		// 边框标题
		panelCentre.setBorder(new javax.swing.border.TitledBorder(title));

		textDescription.setText(s_DESC);
		textDescription.setLineWrap(true);
		textDescription.setWrapStyleWord(true);
		textDescription.setOpaque(false);
		textDescription.setEditable(false);
		panelCentre.add(textDescription, new AbsoluteConstraints(50, 50, 400, 50));

		labelMessage.setText("");
		panelCentre.add(labelMessage, new AbsoluteConstraints(50, 120, -1, -1));

		labelTitle.setText(s_TITLE);
		panelCentre.add(labelTitle, new AbsoluteConstraints(50, 150, -1, -1));

		getContentPane().add(panelCentre, BorderLayout.CENTER);

		// 按钮 右对齐
		panelBottom.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// 边框
		panelBottom.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));

		btnStart.setText(TMsg.getMessage("Start"));
		panelBottom.add(btnStart);
		btnStart.addActionListener(this);

		btnCancel.setText(TMsg.getMessage("Cancel"));
		panelBottom.add(btnCancel);
		btnCancel.addActionListener(this);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 550x350 frame on the screen, for example at (685, 365) on a 1920x1080 display.
		setBounds((screenSize.width - 550) / 2, (screenSize.height - 350) / 2, 550, 350);
		setResizable(false);
	}

	/** Closes the frame */
	private void exitForm(java.awt.event.WindowEvent evt) {
		dispose();
	}

	/** 初始 不显示运行信息 */
	public void disableMessage() {
		labelTitle.setVisible(false);
		labelMessage.setVisible(false);
		btnStart.setEnabled(true);
	}

	/** 开始升级 显示运行信息 */
	private void enableMessage() {
		labelTitle.setVisible(true);
		labelMessage.setVisible(true);
		btnStart.setEnabled(false);
	}

	// 事件

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast assumes only JButtons use this listener; each button is identified by a
		// case-insensitive comparison of its caption.
		String currentButton = ((JButton) e.getSource()).getText();

		SysFlag sysFlag = SysFlag.getInstance();
		if (currentButton.equalsIgnoreCase(TMsg.getMessage("Start"))) {// 开始
			try {
				enableMessage();
				btnStart.setEnabled(false);
				// start returns at once, so the work runs off the event thread while the frame
				// stays responsive.
				Thread update = new Upload(labelMessage, command);

				update.start();

			} catch (Exception e1) {
				// When creating or starting the thread fails, the flag is set to "S", and the
				// error is shown and logged; Start stays disabled because disableMessage is not
				// called.
				sysFlag.setFlagValue("upDateStatus", "S");
				JOptionPane.showMessageDialog(this, "更新失败\r\n" + e1.getMessage());
				e1.printStackTrace();// 异常处理
				Utilities.WriteLog("数据更新", e1.getMessage());
			}
		} else if (currentButton.equalsIgnoreCase(TMsg.getMessage("Cancel"))) {// 取消
			// Confirmation is asked only while the flag reads "R"; showConfirmDialog returns 0 for
			// OK, so the flag is set to "S" before the frame is disposed.
			if ("R".equalsIgnoreCase(sysFlag.getFlagValue("upDateStatus"))) {
				if (0 == JOptionPane.showConfirmDialog(this, "数据更新正在执行中，您确定要退出么？", "数据更新",
						JOptionPane.OK_CANCEL_OPTION)) {
					sysFlag.setFlagValue("upDateStatus", "S");
					dispose();
				}
			} else {
				// With any other flag value, including none, the frame closes with no prompt.
				dispose();
			}
		}
	}// actionPerformed

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

	}

}

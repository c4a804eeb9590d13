/*
 * Shows a borderless splash image centred on the screen. `start()` runs `run()` on a new thread,
 * which keeps the splash visible for two seconds, disposes it and opens the login window.
 */
package com.cs.transform.mainfrm;

import com.cs.transform.common.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashWindow extends JWindow implements Runnable {

	private static final long serialVersionUID = -1070678651784240121L;

	/**
	 * The flag is static, so every instance shares it. It is true until the splash is disposed.
	 */
	private static boolean isRun = true;

	public SplashWindow() { 
		init();
	}

	private void init() {

		JLabel label = new JLabel();
		label.setIcon(new ImageIcon(Utilities.getIconsDir() + "eximbillssplash.jpg"));
		getContentPane().add(label, BorderLayout.CENTER);

		// `pack()` must come first so that `getSize()` in `setPosition` returns the image-based
		// size rather than zero.
		pack();
		setPosition();
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run(){
		try {
			isRun = true;
			this.setVisible(true);
			show();
			// The sleep blocks only the thread started by `start()`, not the event dispatch
			// thread.
			Thread.sleep(2000);
			dispose();

			isRun = false;
			LoginFrm loginFrm = new LoginFrm();
			loginFrm.show();
			loginFrm = null;
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


	public boolean isRun() {
		return isRun;
	}


	public void setPosition(){
		Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// get the size of this window
		Dimension dDialogSize = getSize();
		int iScreenX = dScreenSize.width;
		int iScreenY = dScreenSize.height;
		int iDialogX = dDialogSize.width;
		int iDialogY = dDialogSize.height;
		// set the location
		setLocation((iScreenX - iDialogX)/2, (iScreenY - iDialogY)/2);
	}
	
    public static void main(String[] args) throws InterruptedException{
		SplashWindow frm = new SplashWindow();
		frm.show();
		Thread.sleep(2000);
		frm.dispose();
    }
}

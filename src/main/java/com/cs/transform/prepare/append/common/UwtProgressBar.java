/*
 * A horizontal Swing progress bar starting at 0 that paints its progress text; the maximum keeps
 * the JProgressBar default.
 */
package com.cs.transform.prepare.append.common;

import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * 
 * ProgressBar for UWT pages
 * 
 */
public class UwtProgressBar extends JProgressBar {

	private static final long serialVersionUID = -4838386258392626936L;

	public UwtProgressBar() {
		setMinimum(0);
		setOrientation(SwingConstants.HORIZONTAL);
		setStringPainted(true);
	}

}

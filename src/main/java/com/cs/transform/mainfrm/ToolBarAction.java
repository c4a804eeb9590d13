package com.cs.transform.mainfrm;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Gives toolbar buttons their text and icon but handles no events itself.
 */
class ToolBarAction extends AbstractAction {
	private static final long serialVersionUID = -2432308848871419122L;
	public ToolBarAction(String name, Icon icon) {
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e) {
		// clicks are handled by the listener registered on the button
	}
}

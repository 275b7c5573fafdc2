/*
 * Wraps a CreateOrEditViewPanel in a fixed-size dialog: the constructor builds the panel with this
 * dialog and the database handle, then jbInit adds it, registers the VIEWS_MANAGEMENT help ID and
 * packs the window to the panel's preferred size.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditViewPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditViewDialog extends JDialog {
	public CreateOrEditViewPanel panel;

	public CreateOrEditViewDialog(Frame frame, String title, boolean modal, JmDatabase jmDb
			) {
		super(frame, title, modal);
		panel = new CreateOrEditViewPanel(this, jmDb
				);
		this.setResizable(false);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().add(panel);
		HelpConstant.setHelpIDString(getRootPane(), "VIEWS_MANAGEMENT");
		this.pack();
	}
}

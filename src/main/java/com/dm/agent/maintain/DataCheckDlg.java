/*
 * Modal dialog that wraps a DataConsistencyPanel, which is handed this dialog, the mode, obj and
 * the database. The dialog attaches a help ID and packs to the panel's size; any exception during
 * layout is printed and the dialog is still built.
 */
package com.dm.agent.maintain;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.DataConsistencyPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DataCheckDlg extends JDialog {

	public DataConsistencyPanel panel;

	/**
	 * Constructor for the DataCheckDlg object
	 */
	public DataCheckDlg(int mode, JFrame prt, String title, JmDatabase jmDb, Object obj) {
		super(prt, title, true);
		this.panel = new DataConsistencyPanel(this, mode, obj, jmDb);
		try {
			this.getContentPane().add(this.panel);
			this.setResizable(false);
			HelpConstant.setHelpIDString(this.getRootPane(), "DATACONSISTENCY_GENERAL");
			this.pack();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

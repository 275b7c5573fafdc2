/*
 * Modal, fixed-size dialog that holds a DataRegroupPanel built from the mode, obj and database,
 * tags its root pane with a help ID and packs to fit. An exception during layout is only printed.
 */
package com.dm.agent.maintain;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.DataRegroupPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DataOrgDlg extends JDialog {

	public DataRegroupPanel panel;

	/**
	 * Constructor for the DataOrgDlg object
	 */
	public DataOrgDlg(int mode, JFrame prt, String title, JmDatabase jmDb, Object obj) {
		super(prt, title, true);
		panel = new DataRegroupPanel(this, mode, obj, jmDb);
		try {
			getContentPane().add(panel);
			setResizable(false);
			HelpConstant.setHelpIDString(
					this.getRootPane(),
					"DATAREGROUP_GENERAL");
			pack();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

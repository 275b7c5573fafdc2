package com.dm.agent.maintain;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.BackupPanel;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BackupDialog extends JDialog {

	private ResourceBundle bundle = Constant.res;

	public BackupPanel panel;

	/**
	 * Constructor for the BackupDialog object
	 *
	 * @param prt
	 *            owner frame
	 * @param jmDb
	 *            database to back up
	 * @param operate
	 *            0 for a new backup, 1 for editing one
	 * @param obj
	 *            object passed on to the panel
	 */
	public BackupDialog(JFrame prt, JmDatabase jmDb, int operate, Object obj) {
		super(prt, true);
		// The panel is built outside the try block, so an exception from its constructor reaches
		// the caller instead of being printed.
		panel = new BackupPanel(this, jmDb, operate, obj);
		try {
			getContentPane().add(panel);
			// Any operate value other than 0 or 1 leaves the dialog without a title.
			if (operate == 0) {
				setTitle(bundle.getString("title.backup.new"));
			} else if (operate == 1) {
				setTitle(bundle.getString("title.backup.edit"));
			}
			setResizable(false);
			pack();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor for the BackupDialog object
	 *
	 * @param prt
	 *            owner dialog
	 * @param jmDb
	 *            database to back up
	 * @param operate
	 *            0 for a new backup, 1 for editing one
	 */
	public BackupDialog(JDialog prt, JmDatabase jmDb, int operate) {
		// This form is modal to a dialog owner and always passes null as the panel's object.
		super(prt, true);
		panel = new BackupPanel(this, jmDb, operate, null);
		try {
			getContentPane().add(panel);
			if (operate == 0) {
				setTitle(bundle.getString("title.backup.new"));
			} else if (operate == 1) {
				setTitle(bundle.getString("title.backup.edit"));
			}
			setResizable(false);
			pack();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

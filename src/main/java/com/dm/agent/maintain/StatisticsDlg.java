/*
 * Non-resizable modal dialog that holds a StatisticsPanel, built from the mode, obj and database,
 * and packs around it. Exceptions while laying it out are printed and ignored.
 */
package com.dm.agent.maintain;

import com.dm.JmDatabase;
import com.dm.jmanager.panel.StatisticsPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class StatisticsDlg extends JDialog {

	public StatisticsPanel panel;

	/**
	 * Constructor for the StatisticsDlg object
	 */
	public StatisticsDlg(int mode, JFrame prt, String title, JmDatabase jmDb, Object obj) {
		super(prt, title, true);
		panel = new StatisticsPanel(this, mode, obj, jmDb);
		try {
			getContentPane().add(panel);
			setResizable(false);
			pack();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Toggles JDBC auto-commit on the current database connection and shows the new state in the main
 * frame. With no database connected, it warns instead.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.Action;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * 控制是否自动提交的实现类
 * 
 */
public class Autocommit extends Action {
	private ResourceBundle resources = Constant.res;

	protected void execute() {
		if (mainFrame.getCurrentJmDb() == null) {
			JOptionPane.showMessageDialog(mainFrame, resources
					.getString("message.DBConnection.null"), "JManager",
					JOptionPane.WARNING_MESSAGE);
		} else {
			try {
				// Reads the live flag from the connection rather than a cached copy, so true
				// becomes false and false becomes true.
				boolean autoCommitFlag = mainFrame.getCurrentJmDb().getJdbcConnection().getAutoCommit();
				autoCommitFlag = !autoCommitFlag;

				mainFrame.getCurrentJmDb().setAutoCommit(autoCommitFlag);

				// Runs only after setAutoCommit succeeds; any exception skips it and shows the
				// message, so the displayed state stays as it was.
				mainFrame.setAutoCommitState(autoCommitFlag);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(mainFrame, e.getMessage(),
						"JManager", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}

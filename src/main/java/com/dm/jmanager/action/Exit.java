/*
 * Closes the current database's JDBC connection, if one is set, then ends the JVM with status 0.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;

import java.sql.SQLException;

/**
 * 该类是关闭 jmanager 的实际实现类处理
 * 
 */
public class Exit extends Action {
	protected void execute() {
		try {
			// SQL and null-pointer failures are swallowed, so the exit below always runs.
			if (mainFrame.getCurrentJmDb() != null)
				mainFrame.getCurrentJmDb().getJdbcConnection().close();
		} catch (SQLException ex) {
		} catch (NullPointerException nex) {
		}
		System.exit(0);
	}
}

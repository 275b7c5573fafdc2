/*
 * Disconnects the database behind the selected tree node and collapses its branch if it is open.
 * Then resets the main frame's connection-dependent state.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.object.ServerUrl;

/**
 *
 * dm.Disconnect.java
 */
public class Disconnect extends Action {
	protected void execute() {
		mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
		mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		((ServerUrl) mainFrame.getMainTree().getCurrentObject()).disconnectDB();
		
		// Collapses the path only when it is expanded; an already collapsed path is left as it is.
		if (!mainFrame.getMainTree().isCollapsed(mainFrame.getMainTree().getCurrentTreePath())) {
			mainFrame.getMainTree().collapsePath(mainFrame.getMainTree().getCurrentTreePath());
		}

		// 重置所有状态
		mainFrame.setCurrentJmDb(null);
		// These refresh calls run after the current database is cleared, so they see no connection
		// set.
		mainFrame.showButtonsOfCurrentObj();
		mainFrame.setStatusBarContents();
		mainFrame.getMainTree().setTreeNodeEditable();
		mainFrame.getMainTabbedPane().setLastSelectedPane(0);
		mainFrame.setCursor(Constant.OLD_CURSOR);
	}
}

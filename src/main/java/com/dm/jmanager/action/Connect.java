/*
 * Expands the main tree's current path when run, showing that node's children.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;

/**
 * <p/>
 * 连接处理：展开当前树路径
 *
 */
public class Connect extends Action {
	protected void execute() {
		mainFrame.getMainTree().expandPath(mainFrame.getMainTree().getCurrentTreePath());
	}
}

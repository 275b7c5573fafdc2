/*
 * Action that asks the main frame's tree to refresh itself.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;

/**
* 刷新树
 */
public class Refresh extends Action
{
	protected void execute()
	{
		mainFrame.getMainTree().refresh();
    }
}

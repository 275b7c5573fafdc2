/*
 * Action that shows or hides the tool bar so it follows the check state of the tool bar menu item.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.swing.MenuItemHash;
import com.dm.jmanager.swing.SwingFactory;

import javax.swing.JCheckBoxMenuItem;

/**
 * Show/Hide 工具条 Action
 */
public class ShowToolBar extends Action
{
	protected void execute()
	{
	    // Uses the tool bar returned by SwingFactory.getToolBar for a null argument. The cast
	    // requires the registered item to be a JCheckBoxMenuItem.
	    SwingFactory.getToolBar(null).setVisible(((JCheckBoxMenuItem)MenuItemHash.get(ActionHandle.SHOW_TOOL_BAR_ACTION)).getState());
    }
}

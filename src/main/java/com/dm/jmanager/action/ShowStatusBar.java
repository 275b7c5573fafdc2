/*
 * Action that shows or hides the main frame's status bar to match the check state of its menu
 * item.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.swing.MenuItemHash;

import javax.swing.JCheckBoxMenuItem;

/**
 * Show/Hide StatusBar action
 */
public class ShowStatusBar extends Action
{
	protected void execute()
	{
	    // The menu item is fetched from MenuItemHash by action id and cast to JCheckBoxMenuItem,
	    // so it must be registered as a check box item.
	    mainFrame.getStatusBar().setVisible(((JCheckBoxMenuItem)MenuItemHash.get(ActionHandle.SHOW_STATUS_BAR_ACTION)).getState());
    }
}

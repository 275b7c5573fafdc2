/*
 * Action with no behavior of its own; it runs the registered find action with the same frame and
 * action handle.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.action.handle.ActionHandle;

/**
 * Replace -> Find
 */
public class Replace extends Action
{
    protected void execute()
    {
        // Looks up FIND_ACTION in the frame's handle and calls its execute with that frame and
        // handle.
        mainFrame.getActionHandle().getAction(ActionHandle.FIND_ACTION).execute(mainFrame, mainFrame.getActionHandle());
    }
}

/*
 * Provides an execute that does nothing, leaving all state unchanged when run.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;

/**
 * 
 * 空action处理
 */
public class NullAction extends Action {
	protected void execute() {
		// do nothing
	}
}

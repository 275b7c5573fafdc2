/*
 * Opens the help entry registered under the MAIN_FRAME_HELP_ID identifier when run.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.cfg.HelpConstant;

/**
 * <p>实现 帮助 事件处理</p>
 * 
 */
public class Help extends Action {
	protected void execute() {
		HelpConstant.showID("MAIN_FRAME_HELP_ID");
	}
}

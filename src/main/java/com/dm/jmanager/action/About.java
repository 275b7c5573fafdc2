/*
 * Shows the about dialog, titled JManager, over the main frame when run.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;
import com.dm.ui.DmAboutDialog;

/**
 * 
 * dm.About.java 打开关于窗
 * 
 */
public class About extends Action {
	protected void execute() {
		DmAboutDialog dlg = new DmAboutDialog(mainFrame, "JManager");
		dlg.show();
	}
}

/*
 * Opens the network configuration dialog over the main frame, titled with the bundle text for
 * message.action.netConfig, and centres it before showing it.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.dialog.NetConfigDialog;
import com.dm.jmanager.util.WindowCenter;

import java.util.ResourceBundle;

/**
 * 
 * dm.NetConfig.java
 * 
 */
public class NetConfig extends Action {
	private ResourceBundle resources = Constant.res;

	protected void execute() {
		NetConfigDialog dlg = new NetConfigDialog(mainFrame, resources
				.getString("message.action.netConfig"), true);
		WindowCenter.centerWindow(dlg);
		dlg.show();
	}
}

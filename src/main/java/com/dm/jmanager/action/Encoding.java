/*
 * Opens the encoding dialog over the main frame, centred by WindowCenter before it is shown.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.dialog.EncodingDialog;
import com.dm.jmanager.util.WindowCenter;

/**
 * 
 * dm.Encoding.java 设置编码
 * 
 */
public class Encoding extends Action {
	protected void execute() {
		EncodingDialog dlg = new EncodingDialog(mainFrame);
		WindowCenter.centerWindow(dlg);
		dlg.show();
	}
}

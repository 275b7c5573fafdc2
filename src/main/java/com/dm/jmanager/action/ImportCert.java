/*
 * Opens the dialog for importing an SSL certificate as a modal window centred on the screen, owned
 * by the main frame.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.dialog.ImportCertDialog;
import com.dm.jmanager.util.WindowCenter;

/**
 * 
 * dm.ImportCert.java 导入SSL证书
 * 
 */
public class ImportCert extends Action {
	protected void execute() {
		ImportCertDialog dlg = new ImportCertDialog(mainFrame, ActionHandle.IMPORT_CERT_ACTION, true);
		WindowCenter.centerWindow(dlg);
		dlg.show();
	}
}

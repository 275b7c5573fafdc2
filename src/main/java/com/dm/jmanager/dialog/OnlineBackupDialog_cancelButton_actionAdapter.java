/*
 * Passes Cancel button clicks on to OnlineBackupDialog.cancelButton_actionPerformed, which marks
 * the dialog cancelled and closes it.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnlineBackupDialog_cancelButton_actionAdapter implements
        ActionListener {
    OnlineBackupDialog adaptee;

    OnlineBackupDialog_cancelButton_actionAdapter(OnlineBackupDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed();
    }
}

/*
 * Forwards action events from the backup path field to the panel handler, which calls the owning
 * dialog's okEnable when a dialog exists.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnlineBackupPanel_pathTextField_actionAdapter implements ActionListener {

    OnlineBackupPanel adaptee;

    OnlineBackupPanel_pathTextField_actionAdapter(OnlineBackupPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.pathTextField_actionPerformed(e);
    }
}

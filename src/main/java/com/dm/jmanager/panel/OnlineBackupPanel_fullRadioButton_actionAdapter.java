/*
 * Routes clicks on the full-backup radio to the panel, which selects full mode, clears incremental
 * and disables the base field.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnlineBackupPanel_fullRadioButton_actionAdapter implements ActionListener {

    OnlineBackupPanel adaptee;

    OnlineBackupPanel_fullRadioButton_actionAdapter(OnlineBackupPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.fullRadioButton_actionPerformed();
    }
}

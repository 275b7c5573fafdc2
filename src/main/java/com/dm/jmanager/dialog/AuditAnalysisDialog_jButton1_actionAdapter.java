/*
 * Forwards every action event to AuditAnalysisDialog.okButton_actionPerformed, dropping the
 * ActionEvent because that handler takes no arguments.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuditAnalysisDialog_jButton1_actionAdapter implements ActionListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_jButton1_actionAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed();
    }
}

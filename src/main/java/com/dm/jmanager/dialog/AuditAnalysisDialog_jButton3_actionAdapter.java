/*
 * Forwards every action event to AuditAnalysisDialog.showOrHideSqlButton_actionPerformed, dropping
 * the ActionEvent because that handler takes no arguments.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuditAnalysisDialog_jButton3_actionAdapter implements ActionListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_jButton3_actionAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.showOrHideSqlButton_actionPerformed();
    }
}

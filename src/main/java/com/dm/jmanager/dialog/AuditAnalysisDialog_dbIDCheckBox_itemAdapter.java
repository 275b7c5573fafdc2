/*
 * Forwards every item-state change it receives to
 * AuditAnalysisDialog.dbIDCheckBox_itemStateChanged, passing the ItemEvent on unchanged; the
 * dialog holds all the logic.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AuditAnalysisDialog_dbIDCheckBox_itemAdapter implements ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_dbIDCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.dbIDCheckBox_itemStateChanged(e);
    }
}

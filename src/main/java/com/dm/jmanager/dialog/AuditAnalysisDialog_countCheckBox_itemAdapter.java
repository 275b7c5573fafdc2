/*
 * Forwards every item-state change of the listened component to
 * AuditAnalysisDialog.countCheckBox_itemStateChanged, passing the ItemEvent on unchanged so that
 * all handling stays in the dialog.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AuditAnalysisDialog_countCheckBox_itemAdapter implements ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_countCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.countCheckBox_itemStateChanged(e);
    }
}

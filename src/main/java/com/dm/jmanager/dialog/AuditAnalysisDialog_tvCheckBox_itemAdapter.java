/*
 * Forwards every item-state change it receives to AuditAnalysisDialog.tvCheckBox_itemStateChanged,
 * passing the ItemEvent on unchanged; the dialog holds all the logic.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AuditAnalysisDialog_tvCheckBox_itemAdapter implements ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_tvCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.tvCheckBox_itemStateChanged(e);
    }
}

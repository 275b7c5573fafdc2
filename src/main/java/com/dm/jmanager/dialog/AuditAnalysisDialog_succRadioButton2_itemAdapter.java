/*
 * Forwards every item-state change it receives to
 * AuditAnalysisDialog.succRadioButton2_itemStateChanged, passing the ItemEvent on unchanged; the
 * dialog holds all the logic.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AuditAnalysisDialog_succRadioButton2_itemAdapter implements ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_succRadioButton2_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.succRadioButton2_itemStateChanged(e);
    }
}

/*
 * Forwards every caret update of the listened text field to
 * AuditAnalysisDialog.dbIDTextField2_caretUpdate, passing the CaretEvent on unchanged.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class AuditAnalysisDialog_dbIDTextField2_caretAdapter implements CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_dbIDTextField2_caretAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.dbIDTextField2_caretUpdate(e);
    }
}

/*
 * Forwards every caret update of the listened text field to
 * AuditAnalysisDialog.optimeTextField1_caretUpdate, passing the CaretEvent on unchanged.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class AuditAnalysisDialog_optimeTextField1_caretAdapter implements CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_optimeTextField1_caretAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.optimeTextField1_caretUpdate(e);
    }
}

/*
 * Forwards every caret update of the listened text field to
 * AuditAnalysisDialog.tvTextField1_caretUpdate, passing the CaretEvent on unchanged.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class AuditAnalysisDialog_tvTextField1_caretAdapter implements CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_tvTextField1_caretAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.tvTextField1_caretUpdate(e);
    }
}

/*
 * Forwards every caret update of the listened text field to
 * AuditAnalysisDialog.operationTextField2_caretUpdate, passing the CaretEvent on unchanged, with
 * no logic of its own.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class AuditAnalysisDialog_operationTextField2_caretAdapter implements CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_operationTextField2_caretAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.operationTextField2_caretUpdate(e);
    }
}

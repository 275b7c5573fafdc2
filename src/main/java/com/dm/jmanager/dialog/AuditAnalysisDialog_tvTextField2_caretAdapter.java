/*
 * Forwards each caret update from the component it is registered on to
 * AuditAnalysisDialog.tvTextField2_caretUpdate, passing the event unchanged.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class AuditAnalysisDialog_tvTextField2_caretAdapter
    implements CaretListener {
  AuditAnalysisDialog adaptee;

  AuditAnalysisDialog_tvTextField2_caretAdapter(AuditAnalysisDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void caretUpdate(CaretEvent e) {
    adaptee.tvTextField2_caretUpdate(e);
  }
}

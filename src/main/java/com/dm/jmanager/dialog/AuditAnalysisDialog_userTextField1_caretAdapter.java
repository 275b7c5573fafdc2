/*
 * Forwards each caret update from the component it is registered on to
 * AuditAnalysisDialog.userTextField1_caretUpdate, passing the event unchanged to that handler.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class AuditAnalysisDialog_userTextField1_caretAdapter
    implements CaretListener {
  AuditAnalysisDialog adaptee;

  AuditAnalysisDialog_userTextField1_caretAdapter(AuditAnalysisDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void caretUpdate(CaretEvent e) {
    adaptee.userTextField1_caretUpdate(e);
  }
}

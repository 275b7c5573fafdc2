/*
 * Forwards each caret update from the component it is registered on to
 * AuditAnalysisDialog.userTextField2_caretUpdate, passing the event unchanged to that handler.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class AuditAnalysisDialog_userTextField2_caretAdapter
    implements CaretListener {
  AuditAnalysisDialog adaptee;

  AuditAnalysisDialog_userTextField2_caretAdapter(AuditAnalysisDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void caretUpdate(CaretEvent e) {
    adaptee.userTextField2_caretUpdate(e);
  }
}

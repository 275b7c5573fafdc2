/*
 * Forwards each item state change from the component it is registered on to
 * AuditAnalysisDialog.userCheckBox_itemStateChanged, passing the event unchanged.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AuditAnalysisDialog_userCheckBox_itemAdapter
    implements ItemListener {
  AuditAnalysisDialog adaptee;

  AuditAnalysisDialog_userCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.userCheckBox_itemStateChanged(e);
  }
}

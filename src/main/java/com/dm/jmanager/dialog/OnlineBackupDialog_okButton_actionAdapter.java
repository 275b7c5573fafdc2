/*
 * Passes OK button clicks on to OnlineBackupDialog.okButton_actionPerformed, which starts the
 * backup worker.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnlineBackupDialog_okButton_actionAdapter implements
  ActionListener {
  OnlineBackupDialog adaptee;

  OnlineBackupDialog_okButton_actionAdapter(OnlineBackupDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed();
  }
}

/*
 * Passes OK button clicks on to NetConfigDialog.okButton_actionPerformed, which closes that
 * dialog.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NetConfigDialog_okButton_actionAdapter implements ActionListener {
  NetConfigDialog adaptee;

  NetConfigDialog_okButton_actionAdapter(NetConfigDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}

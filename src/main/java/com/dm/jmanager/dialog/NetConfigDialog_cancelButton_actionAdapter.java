/*
 * Passes Cancel button clicks on to NetConfigDialog.cancelButton_actionPerformed, which closes
 * that dialog.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NetConfigDialog_cancelButton_actionAdapter implements ActionListener {
  NetConfigDialog adaptee;

  NetConfigDialog_cancelButton_actionAdapter(NetConfigDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}

/*
 * Passes the Add button's click events to the given UserPanel's addButton_actionPerformed, which
 * moves the selected users.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserPanel_addButton_actionAdapter implements ActionListener {
  UserPanel adaptee;

  UserPanel_addButton_actionAdapter(UserPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed();
  }
}

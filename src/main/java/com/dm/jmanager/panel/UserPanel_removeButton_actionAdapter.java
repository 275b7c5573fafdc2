/*
 * Passes the Remove button's click events to the given UserPanel's removeButton_actionPerformed,
 * which moves the selected granted users back.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserPanel_removeButton_actionAdapter implements ActionListener {
  UserPanel adaptee;

  UserPanel_removeButton_actionAdapter(UserPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.removeButton_actionPerformed();
  }
}

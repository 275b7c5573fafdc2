package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The adaptor which connects the removeButton_actionPerformed method of the panel. The
 * adaptor listens for an actionEvent and when recieved, calls the panels
 * removeButton_actionPerformed method.
 */
class SystemPrivilegePane_removeButton_actionAdapter implements ActionListener {

  SystemPrivilegePane adaptee;

  SystemPrivilegePane_removeButton_actionAdapter(SystemPrivilegePane adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Forwards every click without checks. A disabled button fires no action event, so it needs
   * none.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.removeButton_actionPerformed();
  }
}

/*
 * Action listener that forwards clicks on the archive checkbox to the panel, which enables OK and
 * switches the path and mode controls on or off.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ClassName: PigeonholePanel_isArchCheckBox_actionAdapter
 */
class PigeonholePanel_isArchCheckBox_actionAdapter implements ActionListener {
  PigeonholePanel adaptee;

  PigeonholePanel_isArchCheckBox_actionAdapter(PigeonholePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.isArchCheckBox_actionPerformed(e);
  }
}

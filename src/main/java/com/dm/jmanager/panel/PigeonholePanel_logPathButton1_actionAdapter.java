/*
 * Action listener for the browse button that forwards to the panel, which opens a directory
 * chooser and copies the chosen folder into the archive path field.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ClassName: PigeonholePanel_logPathButton1_actionAdapter
 */
class PigeonholePanel_logPathButton1_actionAdapter implements ActionListener {
  PigeonholePanel adaptee;

  PigeonholePanel_logPathButton1_actionAdapter(PigeonholePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.logPathButton1_actionPerformed(e);
  }
}

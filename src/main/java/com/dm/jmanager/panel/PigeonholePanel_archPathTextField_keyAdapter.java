/*
 * Key listener on the archive path field that passes each key press to the panel's key handler,
 * which enables the parent's OK button when the field is editable.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * ClassName: PigeonholePanel_archPathTextField_keyAdapter
 */
class PigeonholePanel_archPathTextField_keyAdapter extends KeyAdapter {
  PigeonholePanel adaptee;

  PigeonholePanel_archPathTextField_keyAdapter(PigeonholePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.archPathTextField_actionPerformed(e);
  }
  public void keyPressed( KeyEvent e ){
    adaptee.archPathTextFieldKeyActionPerformed(e);
  }
}

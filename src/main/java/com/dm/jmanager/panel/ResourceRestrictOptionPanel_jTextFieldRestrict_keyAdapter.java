/*
 * Key listener that runs the panel's cleaning of the limit field on each key release, once the
 * typed character is already in the text.
 */
package com.dm.jmanager.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * ClassName: ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter
 */
class ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter extends KeyAdapter {
  ResourceRestrictOptionPanel adaptee;

  ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter(ResourceRestrictOptionPanel adaptee) {
    this.adaptee = adaptee;
  }


  public void keyReleased(KeyEvent e) {
    adaptee.jTextFieldRestrict_keyReleased(e);
  }
}

/*
 * Passes change events from the default port radio button on to NetConfigDialog, which then
 * disables the custom port field.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NetConfigDialog_defaultPortRB_changeAdapter implements ChangeListener {
  NetConfigDialog adaptee;

  NetConfigDialog_defaultPortRB_changeAdapter(NetConfigDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void stateChanged(ChangeEvent e) {
    adaptee.defaultPortRB_stateChanged(e);
  }
}

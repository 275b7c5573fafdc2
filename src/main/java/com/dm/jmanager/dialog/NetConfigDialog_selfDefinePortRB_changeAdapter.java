/*
 * Passes change events from the custom port radio button on to NetConfigDialog, which then enables
 * the port text field.
 */
package com.dm.jmanager.dialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NetConfigDialog_selfDefinePortRB_changeAdapter implements ChangeListener {
    NetConfigDialog adaptee;

    NetConfigDialog_selfDefinePortRB_changeAdapter(NetConfigDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.selfDefinePortRB_stateChanged(e);
    }
}

/*
 * Forwards the add button's action events to ObjectPrivilegePane.addButton_actionPerformed, which
 * grants the privileges selected in the available list.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObjectPrivilegePane_addButton_actionAdapter implements ActionListener {
    ObjectPrivilegePane adaptee;

    ObjectPrivilegePane_addButton_actionAdapter(ObjectPrivilegePane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.addButton_actionPerformed();
    }
}

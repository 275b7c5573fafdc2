/*
 * Forwards clicks on the pane's remove button to RolePrivilegePane.removeButton_actionPerformed,
 * which moves the selected granted roles back to the available list.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePrivilegePane_removeButton_actionAdapter implements ActionListener
{
    RolePrivilegePane adaptee;

    RolePrivilegePane_removeButton_actionAdapter(RolePrivilegePane adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.removeButton_actionPerformed();
    }
}

/*
 * Forwards the remove button's clicks to ObjectPrivilegePane.removeButton_actionPerformed, which
 * revokes the rows selected in the granted table.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObjectPrivilegePane_removeButton_actionAdapter implements
		ActionListener {
	ObjectPrivilegePane adaptee;

	ObjectPrivilegePane_removeButton_actionAdapter(ObjectPrivilegePane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.removeButton_actionPerformed();
	}
}

/*
 * Creates check-box menu items that start checked and send events to an ActionHandle under the
 * action command; they can also be recorded in the static MenuItemHash.
 */
package com.dm.jmanager.swing;

import com.dm.jmanager.action.handle.ActionHandle;

import javax.swing.JCheckBoxMenuItem;

public class DmCheckBoxMenuItem extends JCheckBoxMenuItem{
  public DmCheckBoxMenuItem(ActionHandle actionHandle,
			    String action,
			    boolean addToMenuHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setState(true);
    this.setText(action);

    if (addToMenuHash) {
      MenuItemHash.put(action, this);
    }
  }

  public DmCheckBoxMenuItem(ActionHandle actionHandle,
			    String action,
			    String description,
			    boolean addToMenuHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setState(true);
    // The label and the registry key both come from the description, while the action command
    // stays the action string.
    this.setText(description);

    if (addToMenuHash) {
      MenuItemHash.put(description, this);
    }
  }
}

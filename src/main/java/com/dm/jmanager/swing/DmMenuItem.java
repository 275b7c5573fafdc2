/*
 * Creates menu items linked to an ActionHandle by their action command and can record each one in
 * MenuItemHash or, when that flag is false, in PopMenuItemHash. If both flags are true, the item
 * goes only into MenuItemHash.
 */
package com.dm.jmanager.swing;

import com.dm.jmanager.action.handle.ActionHandle;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class DmMenuItem extends JMenuItem {
  public DmMenuItem(ActionHandle actionHandle,
		    String action,
		    boolean addToMenuHash,
		    boolean addToPopHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setText(action);

    // An item recorded under a key that is already present replaces the earlier item in that map.
    if (addToMenuHash) {
      MenuItemHash.put(action, this);
    }
    else if (addToPopHash) {
      PopMenuItemHash.put(action, this);
    }
  }

  public DmMenuItem(ActionHandle actionHandle,
		    String action,
		    Icon icon ,
		    boolean addToMenuHash,
		    boolean addToPopHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setIcon(icon);
    this.setText(action);

    if (addToMenuHash) {
      MenuItemHash.put(action, this);
    }
    else if (addToPopHash) {
      PopMenuItemHash.put(action, this);
    }
  }

  public DmMenuItem(ActionHandle actionHandle,
		    String action,
		    String description,
		    Icon icon,
		    boolean addToMenuHash,
		    boolean addToPopHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setIcon(icon);
    // The visible text and the registry key use the description, so the action command and the
    // lookup key can differ.
    this.setText(description);

    if (addToMenuHash) {
      MenuItemHash.put(description, this);
    }
    else if (addToPopHash) {
      PopMenuItemHash.put(description, this);
    }
  }
}

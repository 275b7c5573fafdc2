/*
 * Builds toolbar buttons that send their action command to the given ActionHandle and take their
 * preferred size from Constant. Each full constructor can also record the button in one static
 * registry: the tree-node registry, where the button starts hidden, or else the SQL registry. When
 * both flags are true, the tree-node registry wins.
 */
package com.dm.jmanager.swing;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.ActionHandle;

import javax.swing.Icon;
import javax.swing.JButton;

public class DmButton extends JButton {
  public DmButton() {
  }

  public DmButton(ActionHandle actionHandle,
		  String action,
		  boolean addToTreeNodeHash,
                  boolean addToSQLHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setToolTipText(action);
    this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);

    // The else-if means at most one registry gets the button; with both flags false it is recorded
    // nowhere.
    if (addToTreeNodeHash) {
      this.setVisible(false);
      TreeNodeButtonHash.put(action, this);
    }
    else if (addToSQLHash) {
      SQLButtonHash.put(action, this);
    }
  }

  public DmButton(ActionHandle actionHandle,
		  String action,
		  Icon icon,
		  boolean addToTreeNodeHash,
		  boolean addToSQLHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setIcon(icon);
    this.setToolTipText(action);
    this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);

    if (addToTreeNodeHash) {
      this.setVisible(false);
      TreeNodeButtonHash.put(action, this);
    }
    else if (addToSQLHash) {
      SQLButtonHash.put(action, this);
    }
  }

  public DmButton(ActionHandle actionHandle,
		  String action,
		  String description,
		  Icon icon,
		  boolean addToTreeNodeHash,
		  boolean addToSQLHash) {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setIcon(icon);
    // Here the tooltip and the registry key are the description, not the action command, so
    // lookups must use the description.
    this.setToolTipText(description);
    this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);

    if (addToTreeNodeHash) {
      this.setVisible(false);
      TreeNodeButtonHash.put(description, this);
    }
    else if (addToSQLHash) {
      SQLButtonHash.put(description, this);
    }
  }
}

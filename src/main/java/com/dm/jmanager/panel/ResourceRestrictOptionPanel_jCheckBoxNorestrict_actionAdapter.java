/*
 * Action listener that forwards toggles of the no-limit checkbox to its panel, which clears the
 * number field and refreshes the parent's OK button and SQL text.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ClassName: ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter
 */
class ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter implements ActionListener{
  ResourceRestrictOptionPanel adaptee;

  ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter(ResourceRestrictOptionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBoxNorestrict_actionPerformed(e);
  }
}

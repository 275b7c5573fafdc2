/*
 * Edits one resource limit for the login dialog as a number field plus a "no limit" box. A value
 * of "0" passed to setRestrictText selects the box and empties the field, and getRestrictText then
 * reports "UNLIMITED"; otherwise it returns the last cleaned text. Each key release cleans the
 * field to at most eight digits, clamped between 1 and restrictMaxValue. Both that cleaning and
 * toggling the box ask the parent to refresh its OK button and SQL text.
 */
package com.dm.jmanager.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResourceRestrictOptionPanel extends JPanel {
  FlowLayout flowLayout1 = new FlowLayout();
  JTextField jTextFieldRestrict = new JTextField();
  JCheckBox jCheckBoxNorestrict = new JCheckBox();
  /**
   * Eight digits at most, so the largest possible text, 99999999, still fits in an int for
   * parseInt.
   */
  private int maxLength = 8;
  String norestrict = null;
  String restrictText = null;
  int restrictMaxValue;
  CreateOrEditLoginPanel parent;
  private String tooltip;

  public ResourceRestrictOptionPanel(CreateOrEditLoginPanel parent, String restrictText, int restrictMaxValue, String norestrict,String tooltip) {
    try {
      this.parent = parent;
      this.norestrict = norestrict;
      this.restrictMaxValue = restrictMaxValue;
      this.tooltip = tooltip;
      // Must run before jbInit, which copies restrictText into the field. A null text throws here;
      // the catch prints it and jbInit is skipped.
      this.setRestrictText(restrictText);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setDebugGraphicsOptions(0);
    this.setLayout(new BorderLayout());
    jTextFieldRestrict.setText(restrictText);
    jTextFieldRestrict.addKeyListener(new
                                      ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter(this));
    jCheckBoxNorestrict.setPreferredSize(new Dimension(65, 25));
    jCheckBoxNorestrict.setText(norestrict);
    jCheckBoxNorestrict.addActionListener(new
                                          ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter(this));
    this.add(jTextFieldRestrict, BorderLayout.CENTER);
    this.add(jCheckBoxNorestrict, BorderLayout.EAST);
    // The literal string "null" is treated like a missing tooltip.
    if(tooltip!=null&&!tooltip.equals("null"))jTextFieldRestrict.setToolTipText(tooltip);
  }

  /**
   * Switches both child controls rather than the panel itself.
   */
  public void setEnabled(boolean bool){
    jTextFieldRestrict.setEnabled(bool);
    jCheckBoxNorestrict.setEnabled(bool);
  }


  public String getRestrictText() {
    if (jCheckBoxNorestrict.isSelected()) {
      return "UNLIMITED";
    } else {
    return restrictText;
    }
  }

  public void setRestrictText(String x) {
    // A limit of "0" is shown as no limit.
    if (x.equals("0")) {
      jCheckBoxNorestrict.setSelected(true);
      jTextFieldRestrict.setText("");
        jTextFieldRestrict.setEnabled(false);
      restrictText = "";
    } else {
      jTextFieldRestrict.setEnabled(true);
      jTextFieldRestrict.setText(x);
      jCheckBoxNorestrict.setSelected(false);
      restrictText = x;
    }
  }

  void jCheckBoxNorestrict_actionPerformed(ActionEvent e) {
    // Checking clears the field but keeps restrictText, which getRestrictText ignores while the
    // box is checked. Unchecking also clears restrictText, so the old value is not reported.
    if (jCheckBoxNorestrict.isSelected()) {
      jTextFieldRestrict.setText("");
      jTextFieldRestrict.setEnabled(false);
    } else {
      jTextFieldRestrict.setText("");
      restrictText = "";
      jTextFieldRestrict.setEnabled(true);
    }
    if (parent != null) {
      parent.setOkButtonEnabled();
      parent.setSqlEditorPaneText();
    }
  }

  void jTextFieldRestrict_keyReleased(KeyEvent e) {
    restrictText = jTextFieldRestrict.getText();
    // Truncation happens before filtering: "12a345678" becomes "12a34567", then the digits
    // "1234567".
    if (restrictText.length() > maxLength) {
      restrictText = restrictText.substring(0, maxLength);
    }
    // keep only the digits of the input
    String temp = "";

    for (int i = 0; i < restrictText.length(); i++) {
      char ch = restrictText.charAt(i);
      if (ch >= '0' && ch <= '9') {
        temp = temp + ch;
      }
    }
    if (!temp.equals("")) {
      // Clamps non-empty input: with a maximum of 1000, "1234567" becomes "1000", and "0" or "000"
      // becomes "1"; empty input stays empty.
      if (Integer.parseInt(temp) > restrictMaxValue) {
        temp = restrictMaxValue + "";
      }else if (Integer.parseInt(temp) == 0) {
        temp= "1";
      }
    }
    jTextFieldRestrict.setText(temp);
    restrictText = temp;
    if (parent != null) {
      parent.setOkButtonEnabled();
      parent.setSqlEditorPaneText();
    }
  }

}

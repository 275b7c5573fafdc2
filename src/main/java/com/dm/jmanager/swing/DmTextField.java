/*
 * While its flag is set, this text field upper-cases its content after each key release unless the
 * text starts with a double quote. getText removes one pair of surrounding quotes; getText2
 * returns the raw text.
 */
package com.dm.jmanager.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class DmTextField extends JTextField{

  private static final long serialVersionUID = -4215095395813945014L;

  public boolean flag;

  public DmTextField(boolean f) {
    flag = f;
    addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK) return;
          int pos = getCaretPosition();
          String temp = getText2();
          if (flag && !temp.startsWith("\"")) {
            if (!temp.equals(temp.toUpperCase())) {
              setText(temp.toUpperCase());
            }

            // setText moves the caret to the end, so the saved position is put back.
            setCaretPosition(pos);
          }
        }
      });
  }

  public String getText() {
    String temp = super.getText();
    // For example, a field holding "abc" with quotes returns abc; a lone quote of length 1 is
    // returned unchanged.
    if (temp.length() > 1 && temp.startsWith("\"") && temp.endsWith("\"")) {
      temp = temp.substring(1, temp.length() - 1);
    }

    return temp;
  }

  public String getText2() {
    return super.getText();
  }

  public void setFlag(boolean f) {
    flag = f;
  }

}

/*
 * Forwards key-release events to LogPropertyPanel.logPathTextField_keyReleased; the panel attaches
 * it to the editable new-path field, so typing enables OK.
 */
package com.dm.jmanager.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LogPropertyPanel_logPathTextField1_keyAdapter extends KeyAdapter
{
    LogPropertyPanel adaptee;
    LogPropertyPanel_logPathTextField1_keyAdapter(LogPropertyPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e)
    {
        adaptee.logPathTextField_keyReleased(e);
    }
}

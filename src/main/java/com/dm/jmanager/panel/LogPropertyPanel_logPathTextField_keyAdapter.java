/*
 * Forwards key-release events to logPathTextField_keyReleased; LogPropertyPanel attaches it to the
 * disabled current-path display field.
 */
package com.dm.jmanager.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LogPropertyPanel_logPathTextField_keyAdapter extends KeyAdapter
{
    LogPropertyPanel adaptee;
    LogPropertyPanel_logPathTextField_keyAdapter(LogPropertyPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e)
    {
        adaptee.logPathTextField_keyReleased(e);
    }
}

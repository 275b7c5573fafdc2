/*
 * Forwards the browse button's action events to LogPropertyPanel.logPathButton_actionPerformed,
 * which opens a files-only chooser and copies the chosen path.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogProperty_logPathButton1_actionAdapter implements ActionListener
{
    LogPropertyPanel adaptee;
    LogProperty_logPathButton1_actionAdapter(LogPropertyPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.logPathButton_actionPerformed(e);
    }
}

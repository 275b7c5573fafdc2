/*
 * Forwards action events to LogPropertyPanel.archStyleComboBox_actionPerformed, which enables the
 * owning dialog's OK button when that dialog is present.
 */
package com.dm.jmanager.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPropertyPanel_archStyleComboBox_actionAdapter implements
    ActionListener
{
    LogPropertyPanel adaptee;
    LogPropertyPanel_archStyleComboBox_actionAdapter(LogPropertyPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.archStyleComboBox_actionPerformed(e);
    }
}

/*
 * A fixed-size dialog hosting a CreateOrEditTriggerPanel for the given database. It registers the
 * TRIGGER_MANAGEMENT help topic and packs to the panel's size.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditTriggerPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditTriggerDialog extends JDialog {
    public CreateOrEditTriggerPanel panel;

    public CreateOrEditTriggerDialog(Frame frame, String title, boolean modal, JmDatabase jmDb) {
        super(frame, title, modal);
        panel = new CreateOrEditTriggerPanel(this, jmDb);
        setResizable(false);
        // Assembly errors are printed and swallowed rather than passed to the caller.
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "TRIGGER_MANAGEMENT");
            this.pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

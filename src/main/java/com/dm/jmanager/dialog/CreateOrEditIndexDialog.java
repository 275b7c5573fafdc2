/*
 * A fixed-size dialog hosting a CreateOrEditIndexPanel, built from this dialog and the database.
 * It registers the INDEX_MANAGEMENT help topic and packs to the panel's size.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditIndexPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditIndexDialog extends JDialog {
    public CreateOrEditIndexPanel panel;

    public CreateOrEditIndexDialog(Frame frame, String title, boolean modal, JmDatabase jmDb) {
        super(frame, title, modal);
        panel = new CreateOrEditIndexPanel(this, jmDb);
        setResizable(false);
        // Failures while adding the panel, registering help or packing are printed and swallowed,
        // so the caller still gets a dialog that may be incomplete.
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "INDEX_MANAGEMENT");
            this.pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

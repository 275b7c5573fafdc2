/*
 * A fixed-size dialog hosting a CreateOrEditSequencePanel for the given database. It registers the
 * SEQUENCE_GENERAL help topic, packs and focuses seqTextField.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditSequencePanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditSequenceDialog extends JDialog {
    public CreateOrEditSequencePanel panel;

    public CreateOrEditSequenceDialog(Frame frame, String title, boolean Modal, JmDatabase jmDb) {
        super(frame, title, Modal);
        panel = new CreateOrEditSequencePanel(this, jmDb);
        setResizable(false);
        // Exceptions during assembly are printed and swallowed, so the caller may receive a partly
        // built dialog.
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "SEQUENCE_GENERAL");
            pack();
            panel.seqTextField.requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

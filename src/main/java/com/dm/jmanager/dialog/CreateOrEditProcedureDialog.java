/*
 * A fixed-size dialog hosting a CreateOrEditProcedurePanel, built from this dialog, the database
 * and a type value. It registers the PROCEDURE_MANAGEMENT help topic and packs to fit.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditProcedurePanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditProcedureDialog extends JDialog {
    public CreateOrEditProcedurePanel panel;

    public CreateOrEditProcedureDialog(Frame frame, String title, boolean modal, JmDatabase jmDb, int type) {
        super(frame, title, modal);
        panel = new CreateOrEditProcedurePanel(this, jmDb, type);
        setResizable(false);
        // Exceptions here are only printed, so the dialog is returned even if assembly stops part
        // way.
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "PROCEDURE_MANAGEMENT");
            this.pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

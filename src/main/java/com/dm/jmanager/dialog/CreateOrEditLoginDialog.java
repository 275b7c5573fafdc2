/*
 * A fixed-size dialog hosting a CreateOrEditLoginPanel. One constructor takes a Frame owner and
 * the other a Dialog owner; otherwise both run the same steps. They build the panel from the
 * database, login, type and audit flag, add it, register the LOGIN_GENERAL help topic, pack, and
 * focus jTextField1.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Login;
import com.dm.jmanager.panel.CreateOrEditLoginPanel;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditLoginDialog extends JDialog {

    private static final long serialVersionUID = 1642435030893936014L;

    public CreateOrEditLoginPanel panel;

    public CreateOrEditLoginDialog(Frame frame, String title, boolean modal, JmDatabase jmDb, int type, Login l, boolean auditFlag)
    {
        super(frame, title, modal);
        panel = new CreateOrEditLoginPanel(this, jmDb, l, type, auditFlag);
        setResizable(false);
        // Errors during assembly are printed and swallowed. Focus is requested last, so an earlier
        // failure skips it.
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "LOGIN_GENERAL");
            this.pack();
            panel.jTextField1.requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as the Frame constructor, for a dialog opened from another dialog.
     */
    public CreateOrEditLoginDialog(Dialog dialog, String title, boolean modal, JmDatabase jmDb, int type, Login l, boolean auditFlag)
    {
        super(dialog, title, modal);
        panel = new CreateOrEditLoginPanel(this, jmDb, l, type, auditFlag);
        setResizable(false);
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "LOGIN_GENERAL");
            this.pack();
            panel.jTextField1.requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

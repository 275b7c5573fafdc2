/*
 * A fixed-size dialog hosting a CreateOrEditUserPanel, which also receives the owner frame, the
 * selected object, the database, the type and the audit flag. It registers the USERS_MANAGEMENT
 * help topic, packs and focuses userNameTF.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditUserPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditUserDialog extends JDialog {

    private static final long serialVersionUID = 6556946270394801845L;

    public CreateOrEditUserPanel panel;

    public CreateOrEditUserDialog(Frame frame, String title, boolean modal, Object obj, JmDatabase jmDb, int type, boolean auditFlag)
    {
        super(frame, title, modal);
        panel = new CreateOrEditUserPanel(this, obj, jmDb, type, frame, auditFlag);
        setResizable(false);
        // The panel is built before the try, so only exceptions from its constructor reach the
        // caller. Later assembly errors are printed and swallowed.
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "USERS_MANAGEMENT");
            pack();
            panel.userNameTF.requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

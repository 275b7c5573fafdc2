/*
 * A fixed-size dialog hosting a CreateOrEditRolePanel, which gets the selected object, database,
 * role id, name, creator and action type. It registers the ROLES_MANAGEMENT help topic, packs and
 * focuses roleNameTF.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditRolePanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditRoleDialog extends JDialog {
    public CreateOrEditRolePanel panel;

    public CreateOrEditRoleDialog(Frame frame, String title, boolean modal, Object obj, JmDatabase jmDb, int roleID, String roleName, String roleCreator, int actionType) {
        super(frame, title, modal);
        // The panel is constructed inside the try. If that throws, the exception is printed, panel
        // stays null and the content pane is left empty.
        try {
            this.panel = new CreateOrEditRolePanel(this, obj, jmDb, roleID, roleName, roleCreator, actionType);
            setResizable(false);
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "ROLES_MANAGEMENT");
            pack();
            panel.roleNameTF.requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * A fixed-size dialog hosting a CreateOrEditDatabasePanel, which receives this dialog as its owner
 * along with the database, the current object and the action type. The constructor registers the
 * DATABASE_MANAGEMENT help topic, packs to the panel's size and focuses dbTF.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditDatabasePanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditDatabaseDialog extends JDialog {
    public CreateOrEditDatabasePanel panel;

    public CreateOrEditDatabaseDialog(Frame frame, String title, boolean modal, JmDatabase _jmDb, Object _currentObject, int actionType) {
        super(frame, title, modal);
        panel = new CreateOrEditDatabasePanel(this, _jmDb, _currentObject, actionType);
        setResizable(false);
        getContentPane().add(panel);

        HelpConstant.setHelpIDString(getRootPane(), "DATABASE_MANAGEMENT");
        pack();
        panel.dbTF.requestFocus();
    }
}

/*
 * A fixed-size dialog hosting a CreateOrEditTablePanel that intercepts the window close. When the
 * panel's OK button is still enabled, it asks whether to create or save, and on Yes it runs the
 * panel's OK action. If no table was created after that, the window stays open; any other answer,
 * or a disabled OK button, lets the close proceed normally.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.CreateOrEditTablePanel;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class CreateOrEditTableDialog extends JDialog {
    public CreateOrEditTablePanel panel;

    private Frame parentFrame;

    public CreateOrEditTableDialog(Frame frame, String title, boolean Modal, Object obj, JmDatabase jmDb, int type) {
        super(frame, title, Modal);
        this.parentFrame = frame;
        panel = new CreateOrEditTablePanel(this, obj, jmDb, type);
        setResizable(false);
        // Ensures that window events are delivered to processWindowEvent below.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            getContentPane().add(panel);
            HelpConstant.setHelpIDString(getRootPane(), "TABLE_MANAGEMENT");
            pack();
            panel.tableNameTF.requestFocus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returning without calling super drops the closing event, which keeps the dialog open.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                // The prompt appears only while the OK button is enabled. When it is disabled, the
                // close goes straight to super.
                if (panel.getOkButton().isEnabled())
                    {
                        // action type 0 means the table is being created
                        if (0 == panel.getActionType())
                            {
                                // Action type 0 (create) asks the create confirmation. Answering
                                // No falls through to super, which closes the dialog according to
                                // its default close operation.
                                int result = JOptionPane.showConfirmDialog(this, Constant.res.getString("message.table.createConfirm") + "?", "JManager",
                                        JOptionPane.YES_NO_OPTION);
                                if (result == JOptionPane.YES_OPTION)
                                    {
                                        panel.okButton_actionPerformed(true);
                                        // If the OK action did not leave a created table, the
                                        // close is cancelled and the dialog stays open.
                                        if (!panel.isTableCreated()) return;
                                    }
                            }
                        else
                            {
                                // Edit mode asks whether to save, with the same Yes handling as
                                // create mode.
                                int result = JOptionPane.showConfirmDialog(this, Constant.res.getString("message.result.save"), "JManager", JOptionPane.YES_NO_OPTION);
                                if (result == JOptionPane.YES_OPTION)
                                    {
                                        panel.okButton_actionPerformed(true);
                                        if (!panel.isTableCreated()) return;
                                    }
                            }
                    }
            }
        super.processWindowEvent(e);
    }
}

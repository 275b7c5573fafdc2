/*
 * Runs an online database backup in a modal dialog. The form is an OnlineBackupPanel, with Help,
 * OK and Cancel buttons below it. OK starts a SwingWorker: construct() calls the panel's okAction,
 * and finished() turns the returned code into either an error message or a success message that
 * closes the dialog. While the worker runs, the OK and Cancel buttons are disabled and window
 * closing is blocked. The cancelled flag records whether a backup succeeded, and callers read it
 * with isCancle().
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.panel.OnlineBackupPanel;
import com.dm.ui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 联机备份的界面框架
 */
public class OnlineBackupDialog extends JDialog {
    private ResourceBundle bundle = Constant.res;

    private JPanel centerPanel = new JPanel(new BorderLayout());

    private JPanel southPanel = new JPanel(new BorderLayout());

    private JButton helpButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton okButton = new JButton();

    private OnlineBackupPanel backupPanel;

    /**
     * Starts true and becomes false only after a backup succeeds, so closing the dialog any other
     * way reports it as cancelled.
     */
    private boolean cancelled = true;

    private JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    /**
     * The frame must be a MainFrame, because its current connection is passed to the panel
     * together with db and this dialog. Any exception during setup is printed and not rethrown, so
     * the dialog keeps only the parts built before the failure.
     */
    public OnlineBackupDialog(Frame f, String name, Database db) {
        super(f, name, true);
        try {
            backupPanel = new OnlineBackupPanel(((MainFrame) f)
                    .getCurrentJmDb(), db, this);
            initComponents();
            HelpConstant.setHelpIDString(this.getRootPane(),
                    "ONLINEBACKUP_DIALOG");
            this.setResizable(false);
            // The default close action is turned off, so the window listener below decides. It
            // closes the dialog only while OK is enabled. This blocks closing during a running
            // backup and also whenever cancelEnable() has disabled OK.
            this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            this.pack();

            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (okButton.isEnabled())
                        dispose();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        helpButton.setText(bundle.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "ONLINEBACKUP_DIALOG");

        cancelButton.setText(bundle.getString("Common.Cancel"));
        cancelButton
                .addActionListener(new OnlineBackupDialog_cancelButton_actionAdapter(
                        this));

        okButton.setText(bundle.getString("Common.OK"));
        okButton.addActionListener(new OnlineBackupDialog_okButton_actionAdapter(
                this));

        // Help sits at the left in the WEST panel. OK and Cancel are right-aligned in the CENTER
        // panel, which takes the rest of the row.
        southPanel.add(westPanel, BorderLayout.WEST);
        southPanel.add(eastPanel, BorderLayout.CENTER);
        westPanel.add(helpButton);
        eastPanel.add(okButton);
        eastPanel.add(cancelButton);

        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(backupPanel, BorderLayout.CENTER);
        centerPanel.add(southPanel, BorderLayout.SOUTH);

        // These key handlers give the buttons keyboard control. Escape cancels from any button.
        // Enter runs OK on the OK button and cancels on the Cancel button.
        helpButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    cancelButton_actionPerformed();
            }
        });
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    cancelButton_actionPerformed();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    okButton_actionPerformed();
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE
                        || e.getKeyCode() == KeyEvent.VK_ENTER)
                    cancelButton_actionPerformed();
            }
        });
    }

    /**
     * 是否取消
     */
    public boolean isCancle() {
        return cancelled;
    }

    /**
     * 确定按钮的动作
     */
    void okButton_actionPerformed() {
        // construct() runs the backup through the panel, and finished() reads its integer result
        // back with get().
        SwingWorker sw = new SwingWorker() {
            public Object construct() {
                // okAction returns a status code, which is boxed so the worker can hand it to
                // finished().
                int result = backupPanel.okAction();
                return new Integer(result);
            }

            // The panel and both buttons are restored before the code is checked, so after an
            // error the user can change the inputs and press OK again.
            public void finished() {
                backupPanel.setUIState(false);
                okButton.setEnabled(true);
                cancelButton.setEnabled(true);
                int result = ((Integer) get()).intValue();
                try {
                    // Codes -1 through -20, and also 0, each throw an SQLException holding one
                    // bundle message; any other value falls through as success. For example, -14
                    // shows the "error.backup.fileExists" text, while 1 reaches the success path.
                    switch (result) {
                        case -1:
                            throw new SQLException(bundle
                                    .getString("error.backup.noRedo"));
                        case -2:
                            throw new SQLException(bundle
                                    .getString("error.backup.noArch"));
                        case -3:
                            throw new SQLException(bundle
                                    .getString("error.backup.ctrlRead"));
                        case -4:
                            throw new SQLException(bundle
                                    .getString("error.backup.baseInfo"));
                        case -5:
                            throw new SQLException(bundle
                                    .getString("error.backup.fileList"));
                        case -6:
                            throw new SQLException(bundle
                                    .getString("error.backup.fileCreate"));
                        case -7:
                            throw new SQLException(bundle
                                    .getString("error.backup.logFile"));
                        case -8:
                            throw new SQLException(bundle
                                    .getString("error.backup.ctrlFile"));
                        case -9:
                            throw new SQLException(bundle
                                    .getString("error.backup.infoWrite"));
                        case -10:
                            throw new SQLException(bundle
                                    .getString("error.backup.sysStatus"));
                        case -11:
                            throw new SQLException(bundle
                                    .getString("error.backup.dataFile"));
                        case -12:
                            throw new SQLException(bundle
                                    .getString("error.backup.parament"));
                        case -13:
                            throw new SQLException(bundle
                                    .getString("error.backup.dup"));
                        case -14:
                            throw new SQLException(bundle
                                    .getString("error.backup.fileExists"));
                        case -15:
                            throw new SQLException(bundle
                                    .getString("error.backup.dbStatus"));
                        case -16:
                            throw new SQLException(bundle
                                    .getString("error.backup.bakListAdd"));
                        case -17:
                            throw new SQLException(bundle
                                    .getString("error.backup.invalidPathname"));
                        case -18:
                            throw new SQLException(bundle
                                    .getString("error.backup.noPrivilege"));
                        case -19:
                            throw new SQLException(bundle
                                    .getString("error.backup.baseDBVersion"));
                        case -20:
                            throw new SQLException(bundle
                                    .getString("error.backup.emptyBakname"));
                        case 0: {
                            throw new SQLException(bundle
                                    .getString("error.backup.unknown"));
                        }
                    }
                } catch (SQLException ex) {
                    // The error is shown, and the return keeps the dialog open with cancelled
                    // still true.
                    JOptionPane.showMessageDialog(OnlineBackupDialog.this, ex
                            .toString(), "JManager", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Reached only for codes outside the error cases. The flag is cleared before the
                // dialog is disposed, so a caller that checks isCancle() after the modal dialog
                // closes sees the success.
                cancelled = false;
                JOptionPane
                        .showMessageDialog(OnlineBackupDialog.this,
                                bundle.getString("dialog.buckup.success"),
                                "JManager", JOptionPane.INFORMATION_MESSAGE);
                OnlineBackupDialog.this.dispose();
            }
        };
        // The worker is started and then the UI is locked. Disabling OK here is also what makes
        // the window listener ignore close requests until finished() enables it again.
        sw.start();
        backupPanel.setUIState(true);
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    /**
     * 取消按钮的动作
     */
    void cancelButton_actionPerformed() {
        // Marks the dialog as cancelled, even if an earlier OK had failed, and then closes it.
        cancelled = true;
        this.dispose();
    }

    /**
     * 确定按钮可用
     */
    public void okEnable() {
        // Enables only the OK button; the Cancel button is not changed.
        okButton.setEnabled(true);
    }

    /**
     * 确定按钮不可用
     */
    public void cancelEnable() {
        // Despite its name, this disables the OK button, which also blocks closing the window, as
        // described for the window listener.
        okButton.setEnabled(false);
    }

}

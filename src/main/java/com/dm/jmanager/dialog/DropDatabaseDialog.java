/*
 * Confirms and carries out dropping one or more databases, with an option to also delete their
 * backups. Callers queue Database objects with dbadd before the user presses OK. okAction then
 * switches the session to SYSTEM and drops each queued database in turn through jmDb; when the
 * checkbox is ticked, it also removes the backups listed for each database it dropped. After the
 * dialog closes, getSelect reports how it ended and getFailedDbList holds the databases whose drop
 * failed. fromDatabase decides whether a failure stops the run with a message or is only recorded.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 删除数据库对话框
 */

public class DropDatabaseDialog extends JDialog {
    private ResourceBundle bundle = Constant.res;

    /**
     * Databases queued by dbadd and dropped in insertion order by okAction; each entry is cast to
     * Database there, so adding any other type throws ClassCastException when OK is pressed.
     */
    private Vector dbList = new Vector(1);

    /**
     * 当前数据库.
     */
    private Database currentDb;

    /**
     * When true, the first failed drop shows an error, sets the current database back to the
     * failed one and ends okAction; when false, failures go into failedDbList and the loop moves
     * on.
     */
    private boolean fromDatabase;
    // 执行失败的数据库列表
    private Vector failedDbList = new Vector(0);

    /**
     * Connection for every statement in okAction; DBUtil.isServerStart checks it before anything
     * runs.
     */
    private JmDatabase jmDb;

    private JPanel mainPanel = new JPanel(new java.awt.BorderLayout());

    private JPanel centerPanel = new JPanel(new java.awt.BorderLayout());

    private JPanel topPanel = new JPanel();

    private JPanel checkPanel = new JPanel();

    private JPanel bottomPanel = new JPanel(new java.awt.BorderLayout());

    private JPanel leftButtonPanel = new JPanel(new java.awt.FlowLayout(
            java.awt.FlowLayout.LEFT));

    private JPanel rightButtonPanel = new JPanel(new java.awt.FlowLayout(
            java.awt.FlowLayout.RIGHT));

    private JButton okButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton helpButton = new JButton();

    private JCheckBox deleteBackupCheck = new JCheckBox();

    private JLabel label = new JLabel();

    /**
     * Read through getSelect. It stays -1 when the dialog closes without either action setting it,
     * such as through the window close box or a failed server check. It becomes OK_SELECT after at
     * least one successful drop and CANCEl_SELECT after cancel.
     */
    private int select = -1;

    // 点击了确认
    public static final int OK_SELECT = 0;

    // 点击了取消
    public static final int CANCEl_SELECT = 1;

    public DropDatabaseDialog(Frame frame, String title, boolean modal,
                              JmDatabase jmDb, boolean fromDatabase) {
        super(frame, title, modal);
        setResizable(false);
        this.jmDb = jmDb;
        this.fromDatabase = fromDatabase;
        try {
            // A failure in jbInit is only printed, so the dialog can still be shown partly built.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HelpConstant.setHelpIDString(getRootPane(), "DATABASE_DROP");
    }

    private void jbInit() throws Exception {
        this.getContentPane().add(mainPanel);
        mainPanel.setPreferredSize(new Dimension(250, 110));
        mainPanel.add(centerPanel, java.awt.BorderLayout.CENTER);
        centerPanel.add(topPanel, java.awt.BorderLayout.NORTH);
        centerPanel.add(checkPanel, java.awt.BorderLayout.CENTER);
        centerPanel.add(bottomPanel, java.awt.BorderLayout.SOUTH);
        topPanel.setPreferredSize(new Dimension(300, 30));
        bottomPanel.setPreferredSize(new Dimension(300, 40));
        topPanel.add(label);
        checkPanel.add(deleteBackupCheck);
        bottomPanel.add(leftButtonPanel, java.awt.BorderLayout.WEST);
        bottomPanel.add(rightButtonPanel, java.awt.BorderLayout.CENTER);
        leftButtonPanel.add(helpButton);
        rightButtonPanel.add(okButton);
        rightButtonPanel.add(cancelButton);
        label.setText(bundle.getString("label.database.delete"));
        deleteBackupCheck.setText(bundle.getString("label.backup.delete"));
        // Backup deletion is on by default.
        deleteBackupCheck.setSelected(true);
        okButton.setText(bundle.getString("Common.OK"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okAction();
            }
        });
        cancelButton.setText(bundle.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelAction();
            }
        });
        helpButton.setText(bundle.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "DATABASE_DROP");

        // Escape cancels from every control. Enter confirms only on OK, cancels on Cancel and
        // toggles the checkbox, so the keyboard starts the drop only while OK has focus.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    cancelAction();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    okAction();
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE
                        || e.getKeyCode() == KeyEvent.VK_ENTER)
                    cancelAction();
            }
        });
        deleteBackupCheck.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    cancelAction();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (deleteBackupCheck.isSelected())
                        deleteBackupCheck.setSelected(false);
                    else
                        deleteBackupCheck.setSelected(true);
                }
            }
        });
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    cancelAction();
            }
        });
        pack();
    }

    /**
     * Queues a database for dropping; okAction reads the list only when OK is pressed, so every
     * call must come before that.
     */
    public void dbadd(Object db) {
        dbList.add(db);
    }

    public int getSelect() {
        return select;
    }

    /**
     * If the server is down, it collapses the current server URL and closes without touching
     * select. Otherwise it makes SYSTEM the current database first; an error from that switch is
     * ignored and the drops go ahead.
     */
    private void okAction() {
        if (!DBUtil.isServerStart(jmDb)) {
            DBUtil.collapseCurrentServerUrl();
            dispose();
            return;
        }
        // 当前的数据库为SYSTEM
        try {
            jmDb.executeQuery("SET CURRENT DATABASE SYSTEM");
        } catch (SQLException ex2) {
        }
        // Example with three databases where the second drop fails and fromDatabase is false: the
        // first is dropped, the second goes into failedDbList and the loop continues, the third is
        // dropped, and select ends as OK_SELECT.
        for (int i = 0; i < dbList.size(); i++) {
            currentDb = (Database) dbList.get(i);
            try {
                String dbName = currentDb.getDbName();
                try {
                    // The name passes through processName1 before getDropDBSql builds the
                    // statement. select is set only after executeUpdate returns, so one success is
                    // enough to report OK even if others fail.
                    jmDb.executeUpdate(currentDb
                            .getDropDBSql(StringUtil.processName1(dbName)));
                    this.select = OK_SELECT;
                } catch (Exception ex) {
                    if (fromDatabase) {
                        JOptionPane.showMessageDialog(this, bundle
                                .getString("error.database.delete"), "JManager",
                                JOptionPane.YES_NO_OPTION);
                        // The failed name is quoted and passed through processName1 again. The
                        // return still runs the finally dispose, and databases later in the list
                        // are not attempted.
                        try {
                            // 重新设置数据库
                            jmDb
                                    .executeQuery("SET CURRENT DATABASE \""
                                            + StringUtil
                                            .processName1(dbName)
                                            + "\"");
                        } catch (Exception ee) {
                        }
                        return;
                    } else{
                    	// 该数据库没能删除,记录并继续删除下一个
                        failedDbList.add(currentDb);
                        continue ;
                    }
                	
                }
                // Only a database that was dropped reaches this point, because both failure paths
                // leave earlier by return or continue.
                if (deleteBackupCheck.isSelected()){
                	try {
                        // 删除当前数据库下的备份
                        boolean flag = jmDb.execute("SP_GET_BAK_INFO('"
                                + StringUtil.processName2(currentDb.getDbName())
                                + "')");
                        ResultSet rs = null;
                        // execute returns true only when the first result is a result set; this
                        // skips leading update counts until the backup list arrives or results run out.
                        while (!flag && jmDb.getStatement().getUpdateCount() != -1) {
                            flag = jmDb.getStatement().getMoreResults();
                        }
                        // flag is false here when the procedure produced no result set, and then
                        // no backup is deleted.
                        if (flag) {
                            rs = jmDb.getStatement().getResultSet();
                            // Column 2 of each row is passed, with the processName2 form of the
                            // name, to sf_del_bak, one query per backup. Any SQLException ends
                            // backup deletion for this database without a message.
                            while (rs.next()) {
                                jmDb.executeQuery2("SELECT sf_del_bak('"
                                        + rs.getString(2)
                                        + "','"
                                        + StringUtil.processName2(currentDb
                                        .getDbName()) + "');");
                            }
                        }
                    } catch (SQLException ex1) {
                    }
                }
            } catch (HeadlessException ex1) {
            } finally {
                // Runs at the end of every iteration, including the continue and return paths. The
                // loop keeps going after the first dispose, so later databases are handled with
                // the dialog already closed.
                dispose();
            }
        }
    }

    private void cancelAction() {
        // Marks the result as cancelled; nothing has been dropped on this path.
        this.select = CANCEl_SELECT;
        dispose();
    }

    // 获取执行失败的数据库列表
    public Vector getFailedDbList(){
    	// Returns the field itself rather than a copy; it only gains entries when fromDatabase is
    	// false.
    	return failedDbList;
    }
}

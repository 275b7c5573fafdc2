/*
 * Supplies the context-menu actions and tree keyboard shortcuts for a single online backup node.
 * The node's parent is the backup list, and its grandparent is the Database. getActions chooses
 * the actions from the database's active flag and the login role. It also puts one key listener on
 * the main tree, replacing the one an earlier call attached. Menu actions and shortcuts both end
 * in onlineBackup, dropOnlineBackup or recoverOnlineBackup, each of which opens a modal dialog and
 * then refreshes the tree.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OnlineBackupDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.RecoveryDialog;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 用于为自动备份提供右键菜单的支持
 */
public class OnlinebakActions extends ActionFactory {
    private ResourceBundle bundle = Constant.res;

    public OnlinebakActions(Onlinebak bak) {
        this.node = bak;
    }

    private boolean isDatabaseActive(){
        // Walks two levels up, from the Onlinebak to its Onlinebaks list and then to the owning
        // Database, so a node attached anywhere else fails the cast.
        Database db = (Database)((Onlinebak)node).getParent().getParent();
        return db.getIsActived();
    }

    /**
     * Backup and delete are offered only while the database is active, and recovery only while it
     * is inactive and the login role equals Constant.SYS_ADMIN, so a non-admin on an inactive
     * database gets an empty list.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        Database db = (Database)((Onlinebak)node).getParent().getParent();
        if(isDatabaseActive()){
            list.add(new OnlineBackupAction());
            list.add(new DeleteOnlineBackupAction());
        } else if (db.getJmDatabase().getLoginRoleId() == Constant.SYS_ADMIN){
            list.add(new RecoverOnlineBackupAction());

        }

        // The previous listener is removed before the shared field is reassigned, so repeated menu
        // requests do not stack listeners on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                // The shared running flag acts as a reentrancy guard: it is set before any
                // handling, and each return path below clears it again, otherwise every later
                // shortcut would be ignored.
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                // Delete and Ctrl+N repeat the menu's rule and do nothing while the database is
                // inactive.
                if(e.getKeyCode()== KeyEvent.VK_DELETE){
                    if (isDatabaseActive() == false) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    dropOnlineBackup();
                    e.consume();
                }else if ((e.getKeyCode() == KeyEvent.VK_N) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    if (isDatabaseActive() == false) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    onlineBackup();
                    e.consume();
                }else if ((e.getKeyCode() == KeyEvent.VK_R) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    // Recovery is the reverse case: it is refused while the database is active.
                    // Like the menu, the shortcut also checks the login role.
                    if (isDatabaseActive() == true) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    if (((Database)((Onlinebak)OnlinebakActions.this.node).getParent().getParent()).getJmDatabase().getLoginRoleId() != Constant.SYS_ADMIN) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }

                    recoverOnlineBackup();
                    e.consume();

                }else if(e.getKeyCode()== KeyEvent.VK_F5){
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);


        return list;
    }

    public class RecoverOnlineBackupAction extends BasicAction {
        public RecoverOnlineBackupAction() {
            super();
            putValue(Action.NAME, RECOVER_ONLINEBAK_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            recoverOnlineBackup();
        }
    }

    /**
     * Returns without action only when the tree's selected object is an Onlinebak other than this
     * factory's node; any other kind of selection, such as the backup list, still proceeds.
     */
    public void recoverOnlineBackup() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if(curNode instanceof Onlinebak && !curNode.equals(node))
            return;
        // The dialog receives this backup node itself, not the Database.
        RecoveryDialog dlg = new RecoveryDialog(BasicAction.mainFrame, node, bundle.getString("message.action.recoverOnlineDB"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.isCancle()) {
            // When the current node's type is 115 the parent node is refreshed, otherwise the
            // whole tree; the backup and delete paths use the same branch.
            if(curNode.getNodeType() == 115){
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            } else{
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
    }


    public class OnlineBackupAction extends BasicAction {
        public OnlineBackupAction() {
            super();
            putValue(Action.NAME, BACKUP_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            onlineBackup();
        }
    }

    public void onlineBackup() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if(curNode instanceof Onlinebak && !curNode.equals(node))
            return;
        // The dialog is given the grandparent Database rather than this backup node.
        OnlineBackupDialog dlg = new OnlineBackupDialog(BasicAction.mainFrame,
                bundle.getString("message.action.backup"),
                (Database)node.getParent().getParent());
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // The tree is refreshed only when the dialog reports it was not cancelled.
        if(dlg.isCancle()== false){
            if(curNode.getNodeType() == 115){
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            } else{
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
    }

    /**
     * Delete entry used both from the tree and from the list table. When an "Object_Table" value
     * is set, the selected table rows are copied into the parent list's selectSubNode, and the
     * list's factory deletes them as a batch. Otherwise only this node is deleted.
     */
    public class DeleteOnlineBackupAction extends BasicAction {
        public DeleteOnlineBackupAction() {
            super();
            putValue(Action.NAME, bundle.getString("message.bak.delOnline"));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            ObjectsTable objectsTable = (ObjectsTable)getValue("Object_Table");
            if(objectsTable != null){
                int[] row = objectsTable.getSelectedRows();
                if(row.length == 0){
                    Constant.ACTION_IS_RUNNNING = false;
                    return;
                }
                Onlinebaks onlinebaks = (Onlinebaks)node.getParent();
                // selectSubNode is emptied first, so rows chosen earlier are not deleted again.
                onlinebaks.selectSubNode.removeAllElements();
                for (int i = 0 ; i < row.length ; i++) {
                    onlinebaks.selectSubNode.add((Onlinebak)objectsTable.getType(row[i]));
                }
                ((OnlinebaksActions)onlinebaks.getActionFactory()).dropOnlineBackup();
            }else{
                dropOnlineBackup();
            }

        }

    }


    /**
     * Deletes only this node, after a confirmation; getSelectType() returning 0 is taken as the
     * go-ahead.
     */
    public void dropOnlineBackup() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if(curNode instanceof Onlinebak && !curNode.equals(node))
            return;
        //Delete
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle.getString("message.action.dropOnlinebak"), bundle.getString("string.onlinebak.delete"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.getSelectType() == 0) {
            JmDatabase jmDb = ((Onlinebak) node).getJmDatabase();
            // The backup name and database name pass through StringUtil.processName2 before being
            // placed inside the quoted sf_del_bak arguments.
            String sql = "SELECT sf_del_bak('" + StringUtil.processName2(((Onlinebak) node).getBakName()) + "','" + StringUtil.processName2(((Onlinebak) node).getDbName()) + "')";
            try {
                ResultSet rs = jmDb.executeQuery(sql);
                // A 0 in the first column is turned into an SQLException, so it is reported
                // through the same error dialog as a driver error; an empty result set is not
                // treated as failure.
                if ((rs.next()) && (rs.getInt(1) == 0)) {
                    throw new SQLException(bundle.getString("message.operation.failed"));
                }
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(BasicAction.mainFrame,
                        ex.toString(),
                        "JManager",
                        JOptionPane.ERROR_MESSAGE);
            }
            node.deleteFlag = true;
            if(curNode.getNodeType() == 115){
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            } else{
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
    }
}

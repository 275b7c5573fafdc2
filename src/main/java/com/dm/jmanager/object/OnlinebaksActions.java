/*
 * Supplies context-menu actions and tree shortcuts for the online backup list node, whose parent
 * is the Database. Backup works on the whole database. Delete and recovery act on the Onlinebak
 * entries in the node's selectSubNode, which the list table fills before calling in.
 * dropOnlineBackup confirms once, deletes each selected backup through sf_del_bak, and reports the
 * failure count after refreshing the tree. Recovery is handed to the single selected backup's own
 * OnlinebakActions.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OnlineBackupDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 用于为自动备份提供右键菜单的支持
 */
public class OnlinebaksActions extends ActionFactory {
    private ResourceBundle bundle = Constant.res;

    public OnlinebaksActions(Onlinebaks bak) {
        this.node = bak;
    }

    private boolean isDatabaseActive(){
        // Only one level up, since this node sits directly under the Database.
        Database db = (Database)((Onlinebaks)node).getParent();
        return db.getIsActived();
    }
    /**
     * Delete appears only when Constant.POPMENU_SHOW is 1. Recovery appears only when the database
     * is inactive, POPMENU_SHOW is 1, POPMENU_SELECT is 0 and the login role is
     * Constant.SYS_ADMIN.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        Database db = (Database)((Onlinebaks)node).getParent();
        if(db.getIsActived()){
            list.add(new OnlineBackupAction());

            if(Constant.POPMENU_SHOW == 1 ){
                list.add(new DeleteOnlineBackupAction());
            }
        }
        else if(Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0 && db.getJmDatabase().getLoginRoleId() == Constant.SYS_ADMIN){
            list.add(new RecoverOnlineBackupAction());
        }

        // Replaces the shared key listener so repeated menu requests do not add listeners; this
        // one handles only Ctrl+N and F5, while the Delete and Ctrl+R keys are handled by the
        // list's content table.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;

                if ((e.getKeyCode() == KeyEvent.VK_N) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    if (isDatabaseActive() == false) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    onlineBackup();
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

    /**
     * The tree is refreshed after the dialog closes whether or not the dialog was cancelled.
     */
    public void onlineBackup() {
        OnlineBackupDialog dlg = new OnlineBackupDialog(BasicAction.mainFrame,
                BasicAction.BACKUP_ACTION,
                (Database) node.getParent());
        WindowCenter.centerWindow(dlg);
        dlg.show();
        BasicAction.mainFrame.getMainTree().refresh();

    }

    public class RecoverOnlineBackupAction extends BasicAction {
        public RecoverOnlineBackupAction() {
            super();
            putValue(Action.NAME, RECOVER_ONLINEBAK_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {

            // Recovery needs exactly one selected backup; with none or several the action does
            // nothing.
            if(node.selectSubNode.size() != 1 ){
                return;
            }
            Onlinebak bak = (Onlinebak)node.selectSubNode.get(0);
            ((OnlinebakActions)bak.getActionFactory()).recoverOnlineBackup();
        }
    }

    public class DeleteOnlineBackupAction extends BasicAction {
        public DeleteOnlineBackupAction() {
            super();
            putValue(Action.NAME, bundle.getString("message.bak.delOnline"));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            dropOnlineBackup();
        }
    }

    /**
     * An empty selection returns before any dialog opens, and the connection comes from the main
     * frame's current database rather than from the nodes.
     */
    public void dropOnlineBackup() {
        if(node.selectSubNode.size() == 0){
            return;
        }
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();

        int dropFailed = 0;
        String message = bundle.getString("message.action.dropSelectOnlinebaks");
        // A single selected backup gets the single-item confirmation text, and more than one gets
        // the text for a selection.
        if(node.selectSubNode.size() == 1 ){
            message = bundle.getString("string.onlinebak.delete");
        }
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle.getString("message.action.dropOnlinebak"), message);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        if (dlg.getSelectType() == 0) {
            // Each backup is deleted in its own call, and a 0 result or an SQLException counts as
            // one failure and skips its deleteFlag, so the rest are still tried. For example, with
            // three selected and one call returning 0, two are flagged and dropFailed ends at 1.
            for(int i=0;i<node.selectSubNode.size();i++){
                Onlinebak bak = (Onlinebak)node.selectSubNode.get(i);
                String sql = "SELECT sf_del_bak('" + StringUtil.processName2 (bak.getBakName()) + "','" + StringUtil.processName2(bak.getDbName()) + "')";
                try {
                    ResultSet rs = jmDb.executeQuery(sql);
                    if ((rs.next()) && (rs.getInt(1) == 0)) {
                        dropFailed ++;
                        continue;
                    }
                } catch (SQLException ex) {
                    dropFailed++;
                    continue;
                }
                bak.deleteFlag = true;
            }
            // This local variable shadows the node field for the rest of the method and holds the
            // tree's current node, whose type picks a parent refresh (115) or a full refresh.
            SimpleNode node = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getUserObject();
            if(node.getNodeType() == 115){
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            } else{
                BasicAction.mainFrame.getMainTree().refresh();
            }
            // The failure count is formatted into the error.action.dropOnlinebak pattern as its
            // first argument and shown once, after the refresh.
            if(dropFailed != 0){
                Object[] args = new Object[1];
                args[0] = new String(String.valueOf(dropFailed));
                MessageFormat form = new MessageFormat(bundle.getString("error.action.dropOnlinebak"));
                JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JManager", JOptionPane.ERROR_MESSAGE);
            }
        }
    }    
}

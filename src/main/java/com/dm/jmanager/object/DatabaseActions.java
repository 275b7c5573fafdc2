/*
 * Builds the popup actions and the keyboard handling for one database node in the object tree, and
 * runs the database-level operations behind them: create, drop, update statistics, properties,
 * online backup, privileges, and switching online or offline. getActions picks the actions that
 * fit the node and the login role, then swaps the tree's shared key listener for one that routes
 * shortcuts to the same methods. Each operation first checks that the tree's current selection is
 * not some other Database, then opens a dialog or sends SQL through a JmDatabase, and afterwards
 * updates or refreshes the main tree. Shared state is the inherited node, the static
 * ActionFactory.keyListener and the static Constant.ACTION_IS_RUNNNING flag.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditDatabaseDialog;
import com.dm.jmanager.dialog.DropDatabaseDialog;
import com.dm.jmanager.dialog.OnlineBackupDialog;
import com.dm.jmanager.dialog.PrivilegeDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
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

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every action and shortcut acts on the inherited node field, which the constructor sets to the
 * Database passed in.
 */
public class DatabaseActions extends ActionFactory {
    /**
     * Source of the localized dialog titles and message texts, taken from Constant.res when the
     * object is built.
     */
    private ResourceBundle bundle;

    public DatabaseActions(Database database) {
        bundle = Constant.res;
        node = database;
    }

    /**
     * Matches the node's display text exactly and case-sensitively against "SYSTEM", so a node
     * shown as "system" counts as an ordinary database.
     */
    private boolean isSystemDatabase() {
        Database db = (Database)node;
        if (db.toString().equals("SYSTEM"))
            return true;
        else
            return false;
    }

    /**
     * Reads the cached online flag, which onlineDatabase and offlineDatabase reset from the
     * server's answer.
     */
    private boolean isDatabaseActived() {
        Database db = (Database)node;
        return db.getIsActived();
    }

    /**
     * The parameter shadows the inherited field: the Database cast below uses the parameter, while
     * isSystemDatabase, isDatabaseActived and the key listener read the field set in the
     * constructor.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        Database db = (Database)node;
        // Creating and dropping are offered only when the login role id equals 0xC000000 exactly.
        if (db.getJmDatabase().getLoginRoleId() == 0xC000000)
            list.add(new CreateDatabaseAction());
        // SYSTEM never gets a drop entry, even for the role that may create databases.
        if (!isSystemDatabase() && db.getJmDatabase().getLoginRoleId() == 0xC000000)
            list.add(new DropDatabaseAction());
        list.add(new UpdateDatabaseStatisticAction());
        // Online backup needs both a nonzero Constant.version_2 and an online database.
        if(Constant.version_2 != 0 && db.getIsActived())
            list.add(new OnlineBackupAction());
        // The online and offline entries exclude each other through the active flag, and SYSTEM
        // gets neither.
        if (db.getIsActived() && !isSystemDatabase())
            list.add(new OfflineDatabaseAction());
        if (!db.getIsActived() && !isSystemDatabase())
            list.add(new OnlineDatabaseAction());
        list.add(new PropertyAction());
        // The listener is held in a static field, so the one installed by the previous getActions
        // call is detached before a new one replaces it; otherwise each menu build would stack
        // another handler on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The shared flag keeps a second key press from starting an action while one is
                // running; every early return below clears it again, as does the last line.
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                // Unlike the menu entry, the Delete shortcut also refuses an
                // offline database.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    if (isSystemDatabase() || !isDatabaseActived()) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    if (((Database)DatabaseActions.this.node).getJmDatabase().getLoginRoleId() == 0xC000000)
                        dropDatabase();
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    if (((Database)DatabaseActions.this.node).getJmDatabase().getLoginRoleId() == 0xC000000)
                        createDatabase();
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    property();
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    if (!isDatabaseActived()) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_O && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    if (isDatabaseActived()) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    onlineDatabase();
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_L && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    if (isSystemDatabase() || 
                        !isDatabaseActived()) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    offlineDatabase();
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_U && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    if (!isDatabaseActived()) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    updateDatabaseStatistic();
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_B && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    if(!isDatabaseActived())
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    onlineBackup();
                    e.consume();
                } else
                if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }

        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        return list;
    }

    /**
     * Runs the create dialog and, unless it is cancelled, builds the new Database through
     * DBUtil.makeDatabase and inserts a tree node for it.
     */
    public void createDatabase() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        // Stops if the selection is another Database; a selection that is not a Database, or this
        // node itself, goes on.
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        // Passes 0 and the parent of this node, where property() passes 1 and the existing
        // Database.
        CreateOrEditDatabaseDialog dlg = new CreateOrEditDatabaseDialog(BasicAction.mainFrame, bundle.getString("message.action.createDatabase"), true, BasicAction.mainFrame.getCurrentJmDb(),node.getParent(),0);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // The cancel flag is read only after show() returns, and a cancelled dialog leaves the
        // tree untouched.
        if (dlg.panel.isCancle())
            return;
        Database newDB = null;
        try {
        // For a selection of node type 54 the new database is built against the tree's parent
        // node; otherwise against the current object.
        if(curNode.getNodeType()== 54)
           newDB = DBUtil.makeDatabase(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getDBName(),(SimpleNode)BasicAction.mainFrame.getMainTree().getParentNode().getUserObject());
        else
           newDB = DBUtil.makeDatabase(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getDBName(), (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());
        } catch (SQLException ex) {
            // On failure the error is reported and no tree node is added.
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
            return;
        }
        DefaultMutableTreeNode newDBNode = new DefaultMutableTreeNode(newDB);
        // The node-type check repeats so the new node lands under the same tree node that
        // makeDatabase was given.
        if(curNode.getNodeType() == 54)
            BasicAction.mainFrame.getMainTree().insertIntoParent(newDBNode, BasicAction.mainFrame.getMainTree().getParentNode());       
        else
           BasicAction.mainFrame.getMainTree().addChildNode(newDBNode);
        dlg = null;
    }

    public class CreateDatabaseAction extends BasicAction {

        public void actionPerformed(ActionEvent e) {
            createDatabase();
        }

        public CreateDatabaseAction() {
            putValue("Name", CREATE_DATABASE_ACTION);
            // The accelerator is Ctrl+N. It matches the VK_N / CTRL_DOWN_MASK check in the key
            // listener.
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }
    }

    /**
     * Shows the drop dialog for this node and, on selection 0, flags the node deleted and removes
     * it from the tree.
     */
    public void dropDatabase() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        DropDatabaseDialog dlg = new DropDatabaseDialog(BasicAction.mainFrame, bundle.getString("message.action.dropDatabase"), true, jmDb, true);
        WindowCenter.centerWindow(dlg);
        dlg.dbadd(node);
        dlg.show();
        // Only a selection value of 0 goes on to change the tree; any other value leaves it as it
        // was.
        if (dlg.getSelect() == 0){
            node.deleteFlag=true;
            
        	// The index of this node among its parent's children; a negative index, meaning it was
        	// not found there, skips the removal.
        	int nodeIndex = node.getParent().GetIndex(node);
            // For a selection of node type 54 the removal goes through the current node's parent;
            // otherwise the child at that index under the current node is removed.
            if(curNode.getNodeType() == 54){
                if(nodeIndex >= 0)
                    BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
            }else {
            	if(nodeIndex >= 0)
                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
            }
        }
    }

    public class DropDatabaseAction extends BasicAction {

        public void actionPerformed(ActionEvent e) {
            dropDatabase();
        }

        public DropDatabaseAction() {
            putValue("Name", DROP_DATABASE_ACTION);
            // Plain Delete with no modifier, matching the VK_DELETE branch, which checks no
            // modifiers.
            putValue("AcceleratorKey", KeyStroke.getKeyStroke("DELETE"));
        }
    }

    /**
     * Runs the statement from getUpdateDBSql and treats the update as done if any returned row has
     * 1 in its first column; rows 0 then 1 count as success, a single 0 or no rows at all shows
     * the error message.
     */
    public void updateDatabaseStatistic() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        Database db = (Database)node;
        String dbName = db.getDbName();
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        ResultSet rs = null;
        boolean isSucc = false;
        try {
            rs = jmDb.executeQuery(db.getUpdateDBSql(dbName));
            while (rs.next()) 
                if (rs.getInt(1) == 1)
                    isSucc = true;
            if(!isSucc){
                JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("error.statInfo.update"), "JManager", JOptionPane.ERROR_MESSAGE);
            }               
        } catch (SQLException ex) {
            // Error code -1194 gets its own text from the bundle; every other SQL error shows the
            // generic statistics message.
            if(ex.getErrorCode() == -1194)
                JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("errorCode.text.EC-1194"), "JManager", JOptionPane.ERROR_MESSAGE);
            else
                JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("error.statInfo.update"), "JManager", JOptionPane.ERROR_MESSAGE);
        }
    }

    public class UpdateDatabaseStatisticAction extends BasicAction {
       

        public void actionPerformed(ActionEvent e) {
            updateDatabaseStatistic();
        }

        public UpdateDatabaseStatisticAction() {
             putValue("Name", UPDATE_DATABASE_STATISTIC);
             putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_DOWN_MASK));
        }
    }

    // Opens the privilege management dialog for this database.
    public void managePrivilege() {
        // Same selection guard as the other operations; note it runs before the wait cursor is
        // set, so an early return leaves the cursors alone.
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        // The wait cursor goes on both the frame and the tree, and every exit after this point
        // puts OLD_CURSOR back on both.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        PrivilegeDialog dlg = null;
        String catalog = null,
                schema = null,
                name = null;
        // Only the catalog is filled with the database name; schema and name stay null for a
        // database-level object.
        catalog =((Database)node).getDbName();
        dlg = new PrivilegeDialog(BasicAction.mainFrame, bundle.getString("Common.privilege"), true, "DATABASE_MANAGEMENT");
        dlg.setCurrentObject(catalog, schema, name, node.getNodeType());
        dlg.setGrantor(BasicAction.mainFrame.getCurrentJmDb().getLoginUser());
        try {
            dlg.setDatasource(BasicAction.mainFrame.getCurrentJmDb());
        } catch (SQLException ex3) {
            BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
            BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(BasicAction.mainFrame, ex3, "JManager");
            dlg = null;
            return;
        } catch (java.lang.ArrayIndexOutOfBoundsException ex3) {
            BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
            BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(BasicAction.mainFrame, ex3, "JManager");
            dlg = null;
            return;
        }
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        WindowCenter.centerWindow(dlg);
        dlg.setVisible(true);
    }

    public class ManagePrivilegeAction extends BasicAction {

        public void actionPerformed(ActionEvent e) {
            managePrivilege();
        }

        public ManagePrivilegeAction() {
            putValue("Name", MANAGE_PRIVILEGE_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        }
    }

    /**
     * Opens the same dialog used for creating, in mode 1 with the existing Database; the result is
     * not read back here.
     */
    public void property() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        CreateOrEditDatabaseDialog dlg = new CreateOrEditDatabaseDialog(BasicAction.mainFrame, bundle.getString("message.action.Property"), true, BasicAction.mainFrame.getCurrentJmDb(),
                (Database)node, 1);
        WindowCenter.centerWindow(dlg);
        dlg.show();
    }

    public class PropertyAction extends BasicAction {

        public void actionPerformed(ActionEvent e) {
            property();
        }

        public PropertyAction() {
            putValue("Name", PROPERTY_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }
    }

    /**
     * Opens the backup dialog for this Database after the usual selection guard.
     */
    public void onlineBackup() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        OnlineBackupDialog dlg = new OnlineBackupDialog(BasicAction.mainFrame, bundle.getString("message.action.backup"), (Database)node);
        WindowCenter.centerWindow(dlg);
        dlg.show();
    }

    public class OnlineBackupAction extends BasicAction {

        public void actionPerformed(ActionEvent e) {
            onlineBackup();
        }

        public OnlineBackupAction() {
            putValue("Name", BACKUP_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK));
        }
    }

    /**
     * Switches to SYSTEM, sets the database online, then asks DB_IS_ONLINE for the real state and
     * stores it in the node before returning the session to this database.
     */
    public void onlineDatabase() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        Database db = (Database)node;
        ResultSet rs = null;
        JmDatabase jmDb = db.getJmDatabase();
        try {
            jmDb.executeQuery("SET CURRENT DATABASE SYSTEM");
            // The name goes inside double quotes after processName1, while the DB_IS_ONLINE call
            // below wraps it in single quotes after processName2.
            jmDb.execute(new StringBuffer().append("ALTER DATABASE \"").append(StringUtil.processName1(db.getDbName())).append("\" SET ONLINE").toString());
            rs = jmDb.executeQuery(new StringBuffer().append("SELECT DB_IS_ONLINE('").append(StringUtil.processName2(db.getDbName())).append("')").toString());
            rs.next();
            int ret = rs.getInt(1);
            // A result of 0 marks the node inactive; any other value, such as 1, marks it active.
            if (ret == 0)
                db.setIsActived(false);
            else
                db.setIsActived(true);
            jmDb.executeQuery(new StringBuffer().append("SET CURRENT DATABASE \"").append(StringUtil.processName1(db.getDbName())).append("\"").toString());
        } catch (SQLException ex) {
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
            // After a failure the session is still moved back to this database; a failure of that
            // switch is ignored.
            try {
                jmDb.executeQuery(new StringBuffer().append("SET CURRENT DATABASE \"").append(StringUtil.processName1(db.getDbName())).append("\"").toString());
            } catch (SQLException ex2) {}
        }
        // For a selection of node type 54 the parent tree node is refreshed; otherwise the current
        // one.
        if(curNode.getNodeType() == 54)
            BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
        else
            BasicAction.mainFrame.getMainTree().refresh();
    }

    public class OnlineDatabaseAction extends BasicAction {

        public void actionPerformed(ActionEvent e) {
            onlineDatabase();
        }

        public OnlineDatabaseAction() {
            putValue("Name", ONLINE_DB_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
        }
    }

    /**
     * Mirrors onlineDatabase with SET OFFLINE; on success the session stays on SYSTEM, since there
     * is no switch back on that path.
     */
    public void offlineDatabase() {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Database) && !curNode.equals(node))
            return;
        Database db = (Database)node;
        ResultSet rs = null;
        JmDatabase jmDb = db.getJmDatabase();
        try {
            jmDb.executeQuery("SET CURRENT DATABASE SYSTEM");
            jmDb.execute(new StringBuffer().append("ALTER DATABASE \"").append(StringUtil.processName1(db.getDbName())).append("\" SET OFFLINE").toString());
            rs = jmDb.executeQuery(new StringBuffer().append("SELECT DB_IS_ONLINE('").append(StringUtil.processName2(db.getDbName())).append("')").toString());
            rs.next();
            int ret = rs.getInt(1);
            if (ret == 0)
                db.setIsActived(false);
            else
                db.setIsActived(true);
        } catch (SQLException ex) {
            // Error code -3059 shows the database-in-use message; other SQL errors show nothing
            // and only try to switch the session back.
            if(ex.getErrorCode() == -3059){
                JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("message.database.used"), "JManager", JOptionPane.INFORMATION_MESSAGE);
            }
            try {
                jmDb.executeQuery(new StringBuffer().append("SET CURRENT DATABASE \"").append(StringUtil.processName1(db.getDbName())).append("\"").toString());
            } catch (SQLException ex2) {}
        }
        // The current tree node is refreshed whether or not the statements succeeded.
        BasicAction.mainFrame.getMainTree().refresh();
    }

    public class OfflineDatabaseAction extends BasicAction{

        public void actionPerformed(ActionEvent e)
        {
            offlineDatabase();
        }

        public OfflineDatabaseAction()
        {
            putValue("Name", OFFLINE_DB_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK));
        }
    }

}

/*
 * Builds the menu actions and keyboard shortcuts for one table node in the main tree, and carries
 * out each table operation against the frame's current database. getActions picks the actions by
 * whether the table's type is "S" and whether its grandparent node names a system schema, and it
 * swaps the tree's key listener so shortcuts call the same methods as the menu entries. Each
 * operation first returns early if the tree's current object is a different Table, then opens a
 * dialog or runs SQL. Some operations update or refresh the tree afterward. Key handling is
 * guarded by the shared flag Constant.ACTION_IS_RUNNNING.
 */
package com.dm.jmanager.object;

import static com.dm.jmanager.action.BasicAction.mainFrame;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditTableDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.PrivilegeDialog;
import com.dm.jmanager.dialog.ShowDMRelativityDialog;
import com.dm.jmanager.dialog.realBrowseDataFrame;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is a node-relative action class. It performs the table-relative
 * actions.
 * 
 */
public class TableActions extends ActionFactory {
    /**
     * Language resource manager.
     */
    private ResourceBundle resources = Constant.res;

    /**
     * Constructor. Sets the basic object.
     * 
     * @param table The basic object for the actions.
     */
    public TableActions(Table table) {
        // The node field is inherited, and every operation below casts it to Table, so only a
        // Table should be passed here.
        node = table;
    }

    /**
     * Whether the table is a system one.
     * 
     * @return The result
     */
    private boolean isSystemTable() {
        // Calling equals on the literal means a null table type gives false, so such a table is
        // treated as a user table.
        if ("S".equals(((Table) node).getTableType()))
            return true;
        else
            return false;
    }

    /**
     * Get the all actions that current object may do.
     * 
     * @param node The selected node of the object.
     * @return the all actions.
     */
    public List getActions(SimpleNode node) {
        // The grandparent's toString is taken as the schema name, so the node must have at least
        // two ancestors. The value is final so the key listener below can capture it.
        final boolean isSystemSchema = DBUtil.isSystemSchema(node.getParent().getParent().toString());

        List list = new LinkedList();

        // A system table never gets drop, edit or privilege actions, and it gets create only
        // outside a system schema. A user table in a system schema gets four actions: privilege,
        // browse, merge and relativity. Outside a system schema it gets all seven.
        if (isSystemTable()) {
            if (!isSystemSchema)
                list.add(new CreateTableAction());
            list.add(new BrowseTableAction());
            list.add(new MergeTableAction());
            list.add(new RelativityAction());
        } else {
            if (!isSystemSchema) {
                list.add(new CreateTableAction());
                list.add(new DropTableAction());
                list.add(new EditTableAction());
            }
            list.add(new ManagePrivilegeAction());
            list.add(new BrowseTableAction());
            list.add(new MergeTableAction());
            list.add(new RelativityAction());
        }

        // 移掉原有的
        mainFrame.getMainTree().removeKeyListener(keyListener);

        // 产生新的
        keyListener = new KeyAdapter() {
            // The listener replaces the one removed above, so only the table that last built its
            // actions receives shortcuts. Its system-table and system-schema checks match the menu
            // rules in getActions.
            public void keyPressed(KeyEvent e) {
                // 如果正在执行动作，直接返回
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                // The flag is set before dispatch, so a key press that arrives while an action is
                // running is ignored. The finally block clears the flag on every path, including
                // the early returns.
                Constant.ACTION_IS_RUNNNING = true;
                try {

                // Delete is matched without checking modifiers. The Ctrl shortcuts below compare
                // getModifiersEx for equality, so Ctrl+Shift+N, for example, does nothing.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) { // drop
                    if (isSystemTable() || isSystemSchema) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    dropTable();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { // new
                    if (isSystemSchema) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    createTable();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { // edit
                    if (isSystemTable() || isSystemSchema) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    editTable();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { // privilege
                    if (isSystemTable()) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    managePrivilege();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_R && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { // merge
                    mergeTable();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_V && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { // relativity
                    relativeTable();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_B && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { // browser
                    browseTable();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) { // refresh
                    // F5 refreshes the whole tree whatever kind of table is selected.
                    mainFrame.getMainTree().refresh();
                    e.consume();
                }
                } finally {
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };

        // 增加新的
        mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }

    /**
     * Create a table.
     */
    public void createTable() {
        // The operation is skipped only when the selection is another Table. A selection that is
        // not a Table, such as the parent folder, still runs it against this node.
        SimpleNode curNode = (SimpleNode) mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Table) && (!curNode.equals(node))) {
            return;
        }

        String catalogName = ((Table) node).getTableCatalog();
        String schemaName = ((Table) node).getTableSchema();

        // Mode 0 opens the dialog for creation, and editTable uses 1. The dialog receives the
        // parent node, which must be a Tables node or the cast fails.
        CreateOrEditTableDialog createTableDialog = new CreateOrEditTableDialog(mainFrame,
                                                                            resources.getString("message.action.createTable"),
                                                                            true, (Tables) node.getParent(),
                                                                            mainFrame.getCurrentJmDb(),
                                                                            0);
        try {
            // A null table name and an id of -1 tell the panel that no table exists yet. If
            // loading fails, the dialog is never shown.
            createTableDialog.panel.setDataSourceAndSubPanel(catalogName, schemaName, null, -1);
        } catch (SQLException ex) {
            ExceptionTracer.traceException(mainFrame, ex, this.getClass().getName());
            return;
        }

        // in order to show the dialog in the center of frame.
        WindowCenter.centerWindow(createTableDialog);
        createTableDialog.show();

        // isTableCreated is read only after show returns. When it is false, the tree is left
        // unchanged.
        if (createTableDialog.panel.isTableCreated()) {
            Table table = null;

            try {
                // The new table is read back from the database by the name entered in the dialog,
                // so the tree node carries the database's own description of it.
                table = DBUtil.makeTable(mainFrame.getCurrentJmDb(), catalogName, schemaName,
                                         createTableDialog.panel.getTableName());
            } catch (SQLException ex) {
                ExceptionTracer.traceException(mainFrame, ex, this.getClass().getName());
                return;
            }

            DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(table);

            // When the current node's type is 29, the new node goes into the tree's parent node.
            // Otherwise it is added as a child of the current node.
            if (curNode.getNodeType() == 29) {
                mainFrame.getMainTree().insertIntoParent(newTableNode, mainFrame.getMainTree().getParentNode());
            } else {
                mainFrame.getMainTree().addChildNode(newTableNode);
            }
        }
    }

    /**
     * Delete a table.
     */
    public void dropTable() {
        SimpleNode curNode = (SimpleNode) mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Table) && (!curNode.equals(node))) {
            return;
        }

        // selectSubNode holds the parent's multi-selection. When that selection is null or empty,
        // only this node is dropped. For example, three selected tables give a size of 3 and the
        // plural confirmation message.
        SimpleNode parentNode = node.getParent();
        Vector childVector = parentNode.selectSubNode;
        if ((null == childVector) || (0 == childVector.size())) {
            childVector = new Vector();
            childVector.add(node);
        }

        String message = resources.getString("string.table.deleteConfirm");

        if (childVector.size() > 1) {
            message = resources.getString("message.action.dropSeleteTable");
        }

        mainFrame.setCursor(Constant.WAIT_CURSOR);
        mainFrame.setCursor(Constant.OLD_CURSOR);

        JmDatabase jmDb = mainFrame.getCurrentJmDb();

        OptionDialog dlg = new OptionDialog(mainFrame, resources.getString("message.action.dropTable"), message);
        dlg.setNode(node);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Only a select type of 0 runs the drops. Any other answer leaves the database and the
        // tree untouched.
        if (dlg.getSelectType() == 0) {
            try {
                for (int i = 0; i < childVector.size(); i++) {
                    Table childTable = (Table) childVector.get(i);

                    String catalogName = childTable.getTableCatalog();
                    String schemaName = childTable.getTableSchema();
                    String tableName = childTable.getTableName();

                    // Each table gets its own drop statement. On the first failure the error is
                    // shown and the loop stops. Tables already dropped stay dropped, and the outer
                    // finally still clears the selection and refreshes the tree.
                    try {
                        jmDb
                        .executeUpdate(DBUtil.getDropTableText(mainFrame.getCurrentJmDb(), catalogName, schemaName, tableName,
                                                               mainFrame.getCurrentJmDb().getIdentifierQuoteString()));
                    } catch (SQLException ex) {
                        JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // 设置删除标记
                    childTable.deleteFlag = true;

                    // delete the table from its parent.
                    int nodeIndex = -1;
                    // With a Table selected, its index is looked up in the parent. With a folder
                    // selected, it is looked up in that folder. An index of -1 skips the removal
                    // from the tree.
                    if (curNode instanceof Table) {
                        nodeIndex = parentNode.GetIndex(childTable);
                    } else {
                        nodeIndex = curNode.GetIndex(childTable);
                    }
                    if (nodeIndex >= 0) {
                        // POPMENU_SHOW equal to 1 chooses removal from the current node. Any other
                        // value removes the node from its parent.
                        if (Constant.POPMENU_SHOW == 1) { // 删除当前节点
                            mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                        } else { // 从父节点删除当前的节点
                            mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(e);
            } finally {
                // This clears the multi-selection even after an error, so a later drop starts from
                // a single node. The refresh targets the parent node when a table was selected,
                // and the whole tree otherwise.
                parentNode.selectSubNode.clear();
                MainTree mainTree = mainFrame.getMainTree();
                if (curNode instanceof Table) {
                    mainTree.refresh(mainTree.getParentNode());
                } else {
                    mainTree.refresh();
                }
            }
        }
    }

    /**
     * Edit a table.
     */
    public void editTable() {
        SimpleNode curNode = (SimpleNode) mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Table) && (!curNode.equals(node))) {
            return;
        }

        mainFrame.setCursor(Constant.WAIT_CURSOR);

        // These lines read the fields directly, where createTable uses the getters.
        String catalog = ((Table) node).catalogName;
        String schema = ((Table) node).schemaName;
        String tableName = ((Table) node).tableName;

        CreateOrEditTableDialog editTableDialog = new CreateOrEditTableDialog(mainFrame,
                                                                          resources.getString("message.action.editTable"),
                                                                          true, node, mainFrame.getCurrentJmDb(),
                                                                          1);
        try {
            // Mode 1 with the existing name and tableID makes the panel load the current
            // definition. On failure the cursor is restored before the error is shown.
            editTableDialog.panel.setDataSourceAndSubPanel(catalog, schema, tableName, ((Table) node).tableID);
        } catch (SQLException ex) {
            mainFrame.setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(mainFrame, ex, this.getClass().getName());
            editTableDialog = null;
            return;
        }

        // in order to show the dialog in the center of frame.
        WindowCenter.centerWindow(editTableDialog);
        mainFrame.setCursor(Constant.OLD_CURSOR);

        editTableDialog.show();
    }

    public void relativeTable() {
        SimpleNode curNode = (SimpleNode) mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Table) && (!curNode.equals(node))) {
            return;
        }

        mainFrame.setCursor(Constant.WAIT_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        // "TABLE_MANAGEMENT" is passed to the dialog as-is, as it is for the privilege dialog.
        ShowDMRelativityDialog dlg = new ShowDMRelativityDialog(mainFrame,
                                                            resources.getString("message.action.relativity"), true,
                                                            "TABLE_MANAGEMENT");

        dlg.setDatasource(mainFrame.getCurrentJmDb());

        // The relationships are loaded before centering and before showing the dialog, so the
        // cursors stay as wait cursors during that load.
        dlg.showRelativity(node);

        WindowCenter.centerWindow(dlg);

        mainFrame.setCursor(Constant.OLD_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        dlg.setVisible(true);
    }
    
    public void mergeTable(){
        SimpleNode curNode = (SimpleNode) mainFrame.getMainTree()
        .getCurrentObject();
        
        if ((curNode instanceof Table) && (!curNode.equals(node))) {
            return;
        }

        
        Table table = (Table) node;
        String dbName = table.getTableCatalog();
        String schemaName = table.getTableSchema();
        String tableName = table.getTableName();
        
        JmDatabase jmDb = mainFrame.getCurrentJmDb();
        
        // Each name goes through StringUtil.processName2 before being placed in single quotes as
        // an argument to dm_merge_table. The query's result is not read, and the tree is not
        // refreshed afterward.
        String sql = "select dm_merge_table('" + StringUtil.processName2(dbName) + "','"
        + StringUtil.processName2(schemaName) + "','" + StringUtil.processName2(tableName) + "')";
        try{
            jmDb.executeQuery(sql);
        }catch (SQLException ex) {
            JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Manage the privileges of a table.
     */
    public void managePrivilege() {
        SimpleNode curNode = (SimpleNode) mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Table) && (!curNode.equals(node))) {
            return;
        }

        mainFrame.setCursor(Constant.WAIT_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        String catalog = ((Table) node).getTableCatalog();
        String schema = ((Table) node).getTableSchema();
        String name = ((Table) node).getTableName();

        PrivilegeDialog dlg = new PrivilegeDialog(mainFrame, resources.getString("Common.privilege"), true,
                                                  "TABLE_MANAGEMENT");

        // The privilege dialog receives the object's node type along with its three-part name, and
        // the logged-in user as grantor.
        dlg.setCurrentObject(catalog, schema, name, node.getNodeType());
        dlg.setGrantor(mainFrame.getCurrentJmDb().getLoginUser());

        try {
            // Both catch blocks restore both cursors before reporting, so a failed load does not
            // leave the wait cursor showing.
            dlg.setDatasource(mainFrame.getCurrentJmDb());
        } catch (SQLException ex) {
            mainFrame.setCursor(Constant.OLD_CURSOR);
            mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(mainFrame, ex, "JManager");
            dlg = null;
            return;
        } catch (ArrayIndexOutOfBoundsException ex) {
            mainFrame.setCursor(Constant.OLD_CURSOR);
            mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(mainFrame, ex, "JManager");
            dlg = null;
            return;
        }

        mainFrame.setCursor(Constant.OLD_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        WindowCenter.centerWindow(dlg);
        dlg.setVisible(true);
    }

    /**
     * Browser a table data.
     */
    public void browseTable() {
        SimpleNode curNode = (SimpleNode) mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Table) && (!curNode.equals(node))) {
            return;
        }

        mainFrame.setCursor(Constant.WAIT_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        Table table = (Table) node;
        realBrowseDataFrame frame = null;
        // Tables with a tableID below 1000 open with flag 2. For example, an id of 999 gives 2,
        // and an id of 1000 gives 1.
        int editFlag = 2;

        // only tables with an id of 1000 or more are editable
        if (table.tableID >= 1000) {
            editFlag = 1;
        }

        try {
            // The browse frame is given its own connection from the table's database. Any failure
            // restores the cursors and shows the error.
            frame = new realBrowseDataFrame(resources.getString("message.table.browse"),
                                        table.getJmDatabase().getNewConnection(), table.getSelectTableSql(),
                                        editFlag, table.schemaName, table.tableName);
        } catch (Exception ex) {
            mainFrame.setCursor(Constant.OLD_CURSOR);
            mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(mainFrame, ex, this.getClass().getName());
            return;
        }

        // The cursors are restored only on success here. The catch block restores them itself
        // before returning.
        mainFrame.setCursor(Constant.OLD_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
    }

    /**
     * Action class for creating a table.
     * 
     */
    public class CreateTableAction extends BasicAction {
        /**
         * Each nested action class sets its name and an accelerator that matches the key listener,
         * then passes actionPerformed to the matching method. Unlike the listener, this menu path
         * does not set ACTION_IS_RUNNNING.
         */
        public CreateTableAction() {
            super();
            this.putValue(NAME, CREATE_TABLE_ACTION);
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            createTable();
        }
    }

    /**
     * Action class for droping a table.
     * 
     */
    public class DropTableAction extends BasicAction {
        public DropTableAction() {
            super();
            this.putValue(NAME, DROP_TABLE_ACTION);
            // The accelerator is built from the key name "DELETE" rather than a key code, and it
            // matches the VK_DELETE branch in the listener.
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            dropTable();
        }
    }

    /**
     * Ctrl+E opens the edit dialog. getActions offers this action only for user tables outside a
     * system schema.
     */
    public class EditTableAction extends BasicAction {
        public EditTableAction() {
            super();
            this.putValue(NAME, EDIT_TABLE_ACTION);
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            editTable();
        }
    }
    
    /**
     * Ctrl+R runs the merge for the node's table. getActions offers it for every table.
     */
    public class MergeTableAction extends BasicAction {
        public MergeTableAction() {
            super();
            this.putValue(NAME, MERGE_TABLE_ACTION);
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            mergeTable();
        }
    }

    /**
     * Ctrl+P opens the privilege dialog. getActions adds this action only for tables whose type is
     * not "S".
     */
    public class ManagePrivilegeAction extends BasicAction {
        public ManagePrivilegeAction() {
            super();
            this.putValue(NAME, MANAGE_PRIVILEGE_ACTION);
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            managePrivilege();
        }
    }

    /**
     * Ctrl+V opens the relationship dialog for this table.
     */
    public class RelativityAction extends BasicAction {
        public RelativityAction() {
            super();
            this.putValue(NAME, RELATIVITY_ACTION);
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            relativeTable();
        }
    }

    public class BrowseTableAction extends BasicAction {
        public BrowseTableAction() {
            super();
            // This label comes from the resource bundle, using the same key as the browse frame's
            // title, while the other actions are named by constants.
            this.putValue(NAME, resources.getString("message.table.browse"));
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            browseTable();
        }
    }
}

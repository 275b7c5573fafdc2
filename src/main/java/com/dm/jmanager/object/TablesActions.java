/*
 * Supplies the popup-menu actions and keyboard shortcuts for a schema's tables folder node in the
 * main tree. getActions builds a list whose contents depend on whether the parent schema is a
 * system schema and on two global popup flags. Each call also replaces the key listener on the
 * main tree. Create and drop run against the current database through DBUtil and update the tree.
 * Edit, merge, relativity and browse only check that exactly one table is selected, then call that
 * table's own TableActions, so the selection list node.selectSubNode is the shared state every
 * action reads.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditTableDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.PrivilegeDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class TablesActions extends ActionFactory {
    /**
     * Shared bundle that supplies the dialog titles, the browse label and the error text used
     * below.
     */
    private ResourceBundle resources = Constant.res;
    /**
     * Stores the folder in the inherited node field; later code casts node back to Tables to read
     * the catalog and schema.
     */
    public TablesActions(Tables tables){
        node=tables;
    }
    /**
     * Example: in a non-system schema with POPMENU_SHOW 1 and POPMENU_SELECT 0, the list holds
     * seven actions: create, edit, merge, relativity, browse, privilege and drop. In a system
     * schema with the same flags it holds four: merge, relativity, browse and privilege. With
     * POPMENU_SHOW other than 1, it holds only create, or nothing in a system schema.
     */
    public List getActions(SimpleNode node) {
        /* 系统模式下不提供新建、修改、删除功能。 */
        final boolean isSystemSchema=DBUtil.isSystemSchema(node.getParent().toString());
        List list = new LinkedList();
        if(!isSystemSchema)
        list.add(new CreateTableAction());
        if (Constant.POPMENU_SHOW == 1) {
            if (Constant.POPMENU_SELECT == 0) {
                if(!isSystemSchema)
                list.add(new EditTableAction());
                list.add(new MergeTableAction());
                list.add(new RelativityAction());
                list.add(new BrowseTableAction());
                list.add(new ManagePrivilegeAction());
            }
            if(!isSystemSchema)
            list.add(new DropTableAction());
        }
        // Removes the listener from the previous call before adding a new one, so repeated menu
        // builds do not stack several listeners on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The global flag makes key presses do nothing while another action holds it; it
                // is set for the duration of this handler and cleared at the end.
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                // The modifiers must equal Ctrl exactly, so Ctrl+Shift+N does not create a table.
                // F5 refreshes with any modifiers, even in a system schema.
                if (!isSystemSchema && e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    createTable();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) {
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
     * created Action
     */
    public class CreateTableAction extends BasicAction {

        public CreateTableAction(){
            putValue(NAME,CREATE_TABLE_ACTION);
            // The accelerator only labels the menu item; the Ctrl+N key press is actually handled
            // by the tree listener in getActions.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e){
        	createTable();
        }
    }
    /**
     * Opens the create-table dialog for this folder's catalog and schema. If the panel cannot be
     * loaded, it reports the SQLException and the dialog is never shown. After show() returns, a
     * created table is read back from the database by the name entered in the panel and added as a
     * child of the tree's current node.
     */
    public void createTable(){
    	String catalogName=((Tables)node).getCatalog();
    	String schemaName=((Tables)node).getSchema();
        CreateOrEditTableDialog createTableDialog = new CreateOrEditTableDialog(BasicAction.mainFrame,resources.getString("message.action.createTable"),true, node, BasicAction.mainFrame.getCurrentJmDb() , 0);
        try {
            createTableDialog.panel.setDataSourceAndSubPanel(catalogName,schemaName,null,-1);
        }catch (SQLException ex){
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
            return;
        }
        WindowCenter.centerWindow(createTableDialog);
        createTableDialog.show();
        if(createTableDialog.panel.isTableCreated()){
            Table table=null;
            try {

                // Builds the Table from the database rather than from the dialog, so the new tree
                // node matches what was actually created.
                table = DBUtil.makeTable(BasicAction.mainFrame.getCurrentJmDb(),catalogName, schemaName, createTableDialog.panel.getTableName());
            }catch (SQLException ex){
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
                return ;
            }
            DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(table);
            BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
        }
    }
    public class ManagePrivilegeAction extends BasicAction{

        public ManagePrivilegeAction(){
            putValue( NAME, BasicAction.MANAGE_PRIVILEGE_ACTION );
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e) {
            managePrivilege();
        }
        /**
         * Opens the privilege dialog for the first selected table; skipped for tables of type "S".
         */
        private void managePrivilege() {
        	// Only the first selected table is used, even when several are selected; an empty
        	// selection or a first table of type "S" does nothing.
        	if(node.selectSubNode.size()==0 || ((Table)node.selectSubNode.get(0)).getTableType().equals("S")){
        		return;
        	}
            // The wait cursor is set on both the frame and the tree, and each exit path after this
            // point restores both.
            mainFrame.setCursor(Constant.WAIT_CURSOR);
            mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
            Table table = ((Table) node.selectSubNode.get(0));
            String catalog=null;
            String schema=null;
            String name = null;
            catalog = ((Tables)node).getCatalog() ;
            schema = ((Tables)node).getSchema() ;
            name = table.getTableName();
            // This is the type of the tables folder node, not of the selected table.
            int currentNodeType = node.getNodeType();
            PrivilegeDialog dlg = new PrivilegeDialog(mainFrame, resources.getString("Common.privilege"), true, "TABLE_MANAGEMENT");
            dlg.setCurrentObject(catalog,schema,name, currentNodeType);
            dlg.setGrantor(mainFrame.getCurrentJmDb().getLoginUser());
            try {
                dlg.setDatasource(mainFrame.getCurrentJmDb());
            }
            catch (SQLException ex3) {
                mainFrame.setCursor(Constant.OLD_CURSOR);
                mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
                ExceptionTracer.traceException(mainFrame, ex3,"JManager");
                dlg = null;
                return;
            }
            catch (ArrayIndexOutOfBoundsException ex3) {
                mainFrame.setCursor(Constant.OLD_CURSOR);
                mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
                ExceptionTracer.traceException(mainFrame, ex3,"JManager");
                dlg = null;
                return;
            }
            // Cursors are restored before the dialog opens, so the user sees the normal cursor
            // while it is visible.
            mainFrame.setCursor(Constant.OLD_CURSOR);
            mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            WindowCenter.centerWindow(dlg);
            dlg.setVisible(true);
        }
    }
    public class DropTableAction extends BasicAction{
        public DropTableAction(){
            putValue( NAME, DROP_TABLE_ACTION );
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }
        public void actionPerformed(ActionEvent e) {
            dropTable();
        }
    }
    /**
     * drop table
     */
    public void dropTable(){
        if(node.selectSubNode.size()==0)
            return;
        JmDatabase jmDb=BasicAction.mainFrame.getCurrentJmDb();
        int dropFailed=0;
        OptionDialog dlg=new OptionDialog(BasicAction.mainFrame,resources.getString("message.action.dropTable"),resources.getString("message.action.dropSeleteTable"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if(dlg.getSelectType()==0){
        int  nodeIndex=0;
        SimpleNode pNode=null;
        for(int i=0;i<node.selectSubNode.size();i++){
            Table table=(Table)node.selectSubNode.get(i);
            // The DROP text is built from each table's own catalog, schema and name, using the
            // connection's identifier quote string.
            String sql=DBUtil.getDropTableText(
                BasicAction.mainFrame.getCurrentJmDb(),
                table.catalogName,table.schemaName,table.tableName,BasicAction.mainFrame.getCurrentJmDb().getIdentifierQuoteString());
            try {
                jmDb.executeUpdate(sql);
                pNode=(SimpleNode)table.getParent();
                // The parent is looked up per table; a negative index leaves the tree unchanged
                // even though the drop succeeded.
                nodeIndex = pNode.GetIndex(table);
                if(nodeIndex >= 0){
                BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
            }

        }catch (SQLException ex3) {
                dropFailed++;
            // Skipping the rest of the loop body leaves deleteFlag unset on tables that failed to
            // drop.
            continue;
        }
            table.deleteFlag=true;
        }
        if(dropFailed!=0){
            // Converts the failure count to a string and passes it as the first format argument of
            // the error pattern.
            Object[] os={new String()+dropFailed};
            MessageFormat form=new MessageFormat(resources.getString("error.action.dropTable"));
            JOptionPane.showMessageDialog(BasicAction.mainFrame,form.format(os),"JManager",JOptionPane.ERROR_MESSAGE);
            return;
        }
        }
    }
    public class EditTableAction extends BasicAction{
        public EditTableAction(){
            putValue(NAME, BasicAction.EDIT_TABLE_ACTION );
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e) {
            // Edit, merge, relativity and browse share this guard: they act only when exactly one
            // table is selected, and they cast that table's actionFactory to TableActions.
            if(node.selectSubNode.size()!=1)
                return;
            ((TableActions)((Table)node.selectSubNode.get(0)).actionFactory).editTable();
        }
    }
    public class MergeTableAction extends BasicAction{
        public MergeTableAction(){
            putValue(NAME, BasicAction.MERGE_TABLE_ACTION );
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e) {
            if(node.selectSubNode.size()!=1)
                return;
            ((TableActions)((Table)node.selectSubNode.get(0)).actionFactory).mergeTable();
        }
    }
    public class RelativityAction extends BasicAction{
        public RelativityAction(){
            putValue(NAME, BasicAction.RELATIVITY_ACTION );
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e) {
            if(node.selectSubNode.size()!=1)
                return;
            ((TableActions)((Table)node.selectSubNode.get(0)).actionFactory).relativeTable();
        }
    }
     public class BrowseTableAction extends BasicAction{
        public BrowseTableAction(){
            // Unlike the other actions, this label comes from the resource bundle rather than a
            // BasicAction constant.
            putValue(NAME, resources.getString("message.table.browse"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e) {
            if(node.selectSubNode.size()!=1)
                return;
            ((TableActions)((Table)node.selectSubNode.get(0)).actionFactory).browseTable();
        }
    }




}

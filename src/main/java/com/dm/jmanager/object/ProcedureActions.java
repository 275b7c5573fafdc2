/*
 * Supplies the menu actions and keyboard shortcuts for one stored procedure or function node in
 * the object tree, and carries out create, drop, edit and privilege management through dialogs.
 * getActions builds the action list and swaps in a tree key listener that maps Delete, Ctrl+N,
 * Ctrl+E, Ctrl+P and F5 to the same public methods the inner action classes call. Each of those
 * methods first reads the tree's current object and does nothing when a different Procedure is
 * selected. The routine type (0 for a procedure, any other value for a function) picks the
 * resource strings and whether DBUtil.makeProcedure or makeFunction builds the new node. The
 * static flag Constant.ACTION_IS_RUNNNING is shared with other key handlers to block re-entry
 * while a shortcut is being handled.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditProcedureDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.PrivilegeDialog;
import com.dm.jmanager.panel.CreateOrEditProcedurePanel;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class ProcedureActions extends ActionFactory
{
    /**
     * Localized strings from the shared bundle in Constant, used for dialog titles, confirmation
     * messages and action names.
     */
    private ResourceBundle resources = Constant.res;

    /**
     * Initial Actions
     */
    public ProcedureActions(Procedure node)
    {
        // Stored in the inherited node field; every method casts it back to Procedure to read
        // catalog, schema, name and type.
        super.node = node;
    }

    private boolean isSystemProcedure()
    {
        // A routine counts as system only when isProcSysOrUser returns "S" in either letter case;
        // any other value is treated as user-defined.
        if (((Procedure) node).isProcSysOrUser().equalsIgnoreCase("S"))
            return true;
        else
            return false;
    }

    /**
     * Get Actions
     * @return
     *   actions
     */
    public List getActions(SimpleNode node)
    {
        // The argument is not read; every action built here works on the node given to the
        // constructor.
        List list = new LinkedList();

        //Get CreateProcedureAction
        list.add(new CreateProcedureAction());

        // System routines get only the create action, so they cannot be dropped, edited or have
        // privileges managed from the menu; the key listener below repeats this check for the
        // shortcuts.
        if (!isSystemProcedure())
        {
            //Get DropProcedureAction
            list.add(new DropProcedureAction());

            //Get EditProcedureAction
            list.add(new EditProcedureAction());
            //Get ManagePrivilegeAction
            list.add(new ManagePrivilegeAction());
        }

        //KeyListener
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener); //remove old
        // The listener held in keyListener is removed just above before a new one is made, so
        // repeated calls on this factory do not stack handlers on the tree.
        keyListener = new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
                // While the shared flag is set, key presses are ignored; every exit path must
                // clear it again, including the early returns for system routines, or all
                // shortcuts stay disabled.
                if (Constant.ACTION_IS_RUNNNING) //Avoid execute continuously
                    return;
                Constant.ACTION_IS_RUNNNING = true;

                // Delete carries no modifier check, unlike the Ctrl shortcuts below.
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    if (isSystemProcedure())
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    dropProcedure();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    createProcedure();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    if (isSystemProcedure())
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    editProcedure();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    if (isSystemProcedure())
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    managePrivilege();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_F5)
                {
                    // F5 refreshes the whole tree and is allowed for system routines too.
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                // Reached after a handled shortcut and after any key that matched nothing.
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener); //add new

        return list;
    }

    /**
     * Read from the Procedure node: 0 means procedure, every other value is handled as a function.
     */
    private int getRoutineType()
    {
        return ((Procedure) node).type;
    }

    /**
     * Create Procedure
     */
    public void createProcedure()
    {
        // When the selected tree object is a Procedure other than this node, the call returns;
        // when it is not a Procedure at all, such as a folder node, the operation goes ahead.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Procedure)
            if (!curNode.equals(node))
                return;

        // Wait cursor on both frame and tree; each path out before the dialog opens restores
        // OLD_CURSOR.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        String catalogName = null;
        String schemaName = null;
        String procedureType = null;
        int schemaID = 0;
        // The new routine's catalog, schema and type come from this routine, so it is created
        // beside it.
        catalogName = ((Procedure) node).getProcedureCatalog(); //get current catalog
        schemaName = ((Procedure) node).getProcedureCreator(); //get current schema
        schemaID = ((Procedure) node).getSchemaID();
        procedureType = ((Procedure) node).getProcedureType();

        CreateOrEditProcedureDialog cpd = null;
        String info = "";
        if (getRoutineType() == 0)
            info = resources.getString("message.action.createProcedure");
        else
            info = resources.getString("string.function.create");

        cpd = new CreateOrEditProcedureDialog(BasicAction.mainFrame, info, true,
                                              BasicAction.mainFrame.getCurrentJmDb(), getRoutineType());
        try
        {
            // Given the parent node, null name and text and mode 0, whereas editing passes this
            // node, its name and text and mode 1.
            cpd.panel.setDataSource(node.getParent(), catalogName, schemaName, null, null, 0, procedureType);
            cpd.panel.setProcOrFuncFlag(getRoutineType());
        }
        catch (Exception ex)
        {
            BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
            BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
            return;
        }

        // Cursors are restored before show, since the dialog result is only read after show
        // returns.
        WindowCenter.centerWindow(cpd);

        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        cpd.show();

        Procedure newProc = null;
        // Only when the panel reports a successful creation is a node rebuilt from the database by
        // the entered name; on an SQLException the error is shown and the tree is left unchanged.
        if (cpd.panel.isProcedureCreated())
        {
            try
            {
                if (getRoutineType() == 0)
                    newProc = DBUtil.makeProcedure(BasicAction.mainFrame.getCurrentJmDb(), catalogName, schemaName,
                                                   cpd.panel.getProcedureName(),
                                                   procedureType);
                else
                    newProc = DBUtil.makeFunction(BasicAction.mainFrame.getCurrentJmDb(), catalogName, schemaName,
                                                  cpd.panel.getProcedureName(),
                                                  procedureType);
            }
            catch (SQLException ex)
            {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                return;
            }
            DefaultMutableTreeNode newProcNode = new DefaultMutableTreeNode(newProc);

            // When the selected object's node type is 32 the new node goes into the parent of the
            // current tree node; otherwise it is added as a child of the current tree node.
            if (curNode.getNodeType() == 32)
                BasicAction.mainFrame.getMainTree().insertIntoParent(newProcNode, BasicAction.mainFrame.getMainTree().getParentNode());
            else
                BasicAction.mainFrame.getMainTree().addChildNode(newProcNode);
        }
    }

    /**
     * Drop Procedure
     */
    public void dropProcedure()
    {
        // Same selection guard as createProcedure.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Procedure)
            if (!curNode.equals(node))
                return;

        // selectSubNode on the parent holds the routines picked in the parent's table; when it is
        // null or empty only this routine is dropped. For example, three selected rows give a
        // vector of size 3 and the plural confirmation message.
        SimpleNode parentNode = node.getParent();
        Vector childVector = parentNode.selectSubNode;
        if (null == childVector || 0 == childVector.size())
        {
            childVector = new Vector();
            childVector.add(node);
        }

        String message = "";
        String title = "";
        if (getRoutineType() == 0)
        {
            title = resources.getString("message.action.dropProcedure");
            message = resources.getString("string.procedure.delete");
            if (null != childVector && childVector.size() > 1)
                message = resources.getString("message.action.dropSelectProcedures");
        }
        else
        {
            title = resources.getString("string.function.drop");
            message = resources.getString("string.function.delete");
            if (null != childVector && childVector.size() > 1)
                message = resources.getString("message.action.dropSelectFunctions");
        }
        // Titles and messages differ for procedures and functions, and a multiple-item message is
        // used only when more than one routine is queued.
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, title, message);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Only select type 0 goes on to drop; any other answer leaves the database and tree
        // untouched.
        if (dlg.getSelectType() == 0)
        {
            try
            {
                for (int i = 0; i < childVector.size(); i++)
                {
                    // A fresh Properties per routine carries catalog, schema, name, quote string
                    // and this factory's routine type to getDropProcedureText, which returns the
                    // statement that is executed.
                    Properties prop = new Properties();

                    Procedure childProcedure = (Procedure) childVector.get(i);
                    String procName = childProcedure.getProcedureName();
                    String catalog = childProcedure.getProcedureCatalog();
                    String schema = childProcedure.getProcedureCreator();
                    JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();

                    try
                    {
                        prop.setProperty("catalog", catalog);
                        prop.setProperty("schema", schema);
                        prop.setProperty("procName", procName);
                        prop.setProperty("identifierQuote", BasicAction.mainFrame.getCurrentJmDb().getIdentifierQuoteString());
                        prop.setProperty("proOrFun", getRoutineType() + "");

                        jmDb.executeUpdate(childProcedure.getDropProcedureText(prop));
                    }
                    catch (Exception ex)
                    {
                        // A failure stops the loop at this routine: earlier drops stay done, later
                        // ones are skipped, and the finally block still clears the selection and
                        // refreshes.
                        ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                        return;
                    }

                    // Marked as deleted only after its drop statement ran without an exception.
                    childProcedure.deleteFlag = true;
                    int nodeIndex = -1;
                    // With a single Procedure selected its index is looked up in the parent; when
                    // the folder itself is selected, the folder's own children are searched.
                    if (curNode instanceof Procedure)
                    {
                        nodeIndex = parentNode.GetIndex(childProcedure);
                    }
                    else
                    {
                        nodeIndex = curNode.GetIndex(childProcedure);
                    }
                    // A negative index means the routine was not found under that node, so nothing
                    // is removed from the tree.
                    if (nodeIndex >= 0)
                        if (Constant.POPMENU_SHOW == 1)
                            BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                        else
                            BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                }
            }
            catch (Exception e)
            {
                // Exceptions from the tree updates are only printed to standard error and do not
                // stop the cleanup below.
                System.err.println(e);
            }
            finally
            {
                // Clearing the selection keeps the next drop from reusing this batch.
                parentNode.selectSubNode.clear();
                MainTree mainTree = BasicAction.mainFrame.getMainTree();
                // A refresh of the parent node when one routine was selected, otherwise of the
                // whole tree, removes nodes the index-based removal above did not reach.
                if (curNode instanceof Procedure)
                {
                    mainTree.refresh(mainTree.getParentNode());
                }
                else
                {
                    mainTree.refresh();
                }
            }

        }
    }

    /**
     * Edit Procedure
     */
    public void editProcedure()
    {
        // Same selection guard as createProcedure.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Procedure)
            if (!curNode.equals(node))
                return;

        CreateOrEditProcedureDialog cpd = null;
        String info;
        if (getRoutineType() == 0)
            info = resources.getString("message.action.editProcedure");
        else
            info = resources.getString("string.function.update");
        cpd = new CreateOrEditProcedureDialog(BasicAction.mainFrame, info, true,
                                              BasicAction.mainFrame.getCurrentJmDb(),
                                              getRoutineType());
        try
        {
            // Mode 1 with the current name and text opens the dialog filled with the existing
            // definition.
            cpd.panel.setDataSource(this.node, ((Procedure) node).getProcedureCatalog(),
                                    ((Procedure) node).getProcedureCreator(),
                                    ((Procedure) node).getProcedureName(),
                                    ((Procedure) node).getProcedureText(), 1,
                                    ((Procedure) node).getProcedureType());
        }
        catch (Exception ex)
        {
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
            return;
        }

        WindowCenter.centerWindow(cpd);
        cpd.show();

        // The tree is refreshed whenever the dialog closes, whether or not anything was changed.
        BasicAction.mainFrame.getMainTree().refresh();
    }

    /**
     * Manage Privileges
     */
    public void managePrivilege()
    {
        // Same selection guard as createProcedure.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Procedure)
            if (!curNode.equals(node))
                return;

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        String catalog = ( (Procedure) node).getProcedureCatalog();
        String schema = ( (Procedure) node).getProcedureCreator();
        String name = ( (Procedure) node).getProcedureName();
        // The dialog is bound to the procedure-management key string and told the object by
        // catalog, schema, name and node type, with the logged-in user as grantor.
        PrivilegeDialog dlg = new PrivilegeDialog(BasicAction.mainFrame, resources.getString("Common.privilege"), true,
                                                  "PROCEDURE_MANAGEMENT");
        dlg.setCurrentObject(catalog, schema, name, node.getNodeType());
        dlg.setGrantor(BasicAction.mainFrame.getCurrentJmDb().getLoginUser());
        try
        {
            dlg.setDatasource(BasicAction.mainFrame.getCurrentJmDb());
        }
        catch (Exception ex)
        {
            BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
            BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            // Unlike the other methods, failures here are reported under the fixed name "JManager"
            // rather than this class's name.
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, "JManager");
            dlg = null;
            return;
        }

        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        WindowCenter.centerWindow(dlg);
        dlg.setVisible(true);
    }

    /**
     * The Basic Action :Create Procedure
     *
     */
    public class CreateProcedureAction extends BasicAction
    {
        /**
         *  Init Action
         */
        public CreateProcedureAction()
        {
            // The label is chosen from the routine type at construction time, so it reflects the
            // node getActions was called for.
            super();
            String info = "";
            if (getRoutineType() == 0)
                info = CREATE_PROCEDURE_ACTION;
            else
                info = resources.getString("message.action.createFunction");
            putValue(Action.NAME, info);
            // Same key as the Ctrl+N branch of the tree key listener.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK)); //Ctrl+N
        }

        /**
         *  Create Procedure
         */
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            createProcedure();
        }
    }

    /**
     * The Basic Action :Drop Procedure
     *
     */
    public class DropProcedureAction extends BasicAction
    {
        /**
         *  Create Action
         */
        public DropProcedureAction()
        {
            super();
            String dropInfo = "";
            if (getRoutineType() == 0)
                dropInfo = resources.getString("message.action.dropProcedure");
            else
                dropInfo = resources.getString("message.action.dropFunction");
            putValue(Action.NAME, dropInfo);
            // The keystroke string parses to the Delete key with no modifiers, matching the tree
            // listener's Delete branch.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        /**
         *  Execute the Action
         */
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            dropProcedure();
        }
    }

    /**
     * The Basic Action :Edit Procedure
     *
     */
    public class EditProcedureAction extends BasicAction
    {
        /**
         * Constructor
         */
        public EditProcedureAction()
        {
            super();
            String info;
            if (getRoutineType() == 0)
                info = EDIT_PROCEDURE_ACTION;
            else
                info = resources.getString("message.action.editFunction");
            putValue(Action.NAME, info);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK)); //Ctrl+E
        }

        /**
         * Implements ActionListener
         */
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            editProcedure();
        }
    }

    /**
     * The Basic Action :Manage Privileges
     *
     */
    public class ManagePrivilegeAction extends BasicAction
    {
        /**
         *  Create Action
         */
        public ManagePrivilegeAction()
        {
            super();
            // One label serves both procedures and functions, unlike the other actions.
            putValue(Action.NAME, MANAGE_PRIVILEGE_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK)); //Ctrl+P
        }

        /**
         *  Execute the Action
         */
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
            managePrivilege();
        }
    }

}

/*
 * Provides the create, edit, drop and "relativity" commands for one trigger node in the object
 * tree, both as four Swing actions and as a key listener on the main tree. Each action and
 * shortcut goes to one of createTrigger, editTrigger, dropTrigger or showRelativity, and each of
 * those first returns if the tree's current object is a different Trigger. Every getActions call
 * replaces the shared static ActionFactory.keyListener, so only the listener built most recently
 * stays installed on the tree. The shared Constant.ACTION_IS_RUNNNING flag stops a key press from
 * starting a second command while one is running. Each command assumes the trigger's parent node
 * sits under a Table node.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditTriggerDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.ShowDMRelativityDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 对象的基本动作. <BR>
 * 
 */
public class TriggerActions extends ActionFactory
{
    /**
     * Message bundle taken from Constant.res; supplies every dialog title and prompt used here.
     */
    private ResourceBundle bundle;
    /**
     * 构造TriggerActions. <BR>
     * 
     * @param trigger
     *            触发器.
     */
    public TriggerActions(Trigger trigger)
    {
        this.bundle = Constant.res;
        // The inherited node field keeps this trigger; every command below works on it and reaches
        // the table through node.getParent().getParent().
        node = trigger;
    }

    /**
     * 得到某结点下所能执行的动作列表. <BR>
     * 
     * @param node
     *            结点
     * @return 动作列表
     */
    public List getActions(SimpleNode node)
    {
        // Built fresh on each call; the four actions are added in the order create, edit, drop,
        // relativity.
        List list = new LinkedList();

        list.add(new CreateTriggerAction());

        list.add(new EditTriggerAction());

        list.add(new DropTriggerAction());

        list.add(new RelativityAction());

        // Removes the listener installed by whatever factory ran before, so key presses go only to
        // this trigger; AWT's removeKeyListener ignores a null listener on the first call.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);

        ActionFactory.keyListener = new KeyAdapter()
        {
            /**
             * 增加键盘监听.
             * 
             */
            public void keyPressed(KeyEvent e)
            {
                // 判断当前是否有事件在执行
                if (Constant.ACTION_IS_RUNNNING)
                {
                    return;
                }
                // Set before dispatching and cleared in the finally block, so an exception in a
                // command cannot leave the flag stuck and block all later keys.
                Constant.ACTION_IS_RUNNNING = true;
                try
                {
                // 删除触发器
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    dropTrigger();
                    e.consume();
                }
                // 新建触发器
                else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
                {
                    createTrigger();
                    e.consume();
                }
                // 编辑触发器
                else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
                {
                    editTrigger();
                    e.consume();
                }
                // 显示联机关系
                else if (e.getKeyCode() == KeyEvent.VK_R && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
                {
                    showRelativity();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_F5)
                {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                }
                finally
                {
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);

        return list;
    }

    /**
     * 新建触发器.
     */
    public void createTrigger()
    {
    	// If another Trigger is the current tree object, this instance does nothing; any selection
    	// that is not a Trigger, such as the parent collection node, goes on.
    	SimpleNode curNode =
                (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
            if ((curNode instanceof Trigger) && (!curNode.equals(this.node)))
            {
                return;
            }
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);

        CreateOrEditTriggerDialog ctd =
            new CreateOrEditTriggerDialog(BasicAction.mainFrame,
                bundle.getString("message.action.createTrigger"), true, BasicAction.mainFrame.getCurrentJmDb());

        // Precondition: the trigger's grandparent must be a Table, or this cast throws
        // ClassCastException.
        Table table = (Table)node.getParent().getParent();
        String schema = table.getTableSchema();
        String tableName = table.getTableName();
        // catalogName and schemaName are read straight from the Table fields and are used only for
        // the reload after creation; schema from getTableSchema is what the dialog receives.
        String catalogName = table.catalogName;
        String schemaName = table.schemaName;

        try
        {
            // 0: 新建模式
            ctd.panel.setDataSource(node.getParent(), schema, tableName,
                0, true);
        }
        catch (Exception ex)
        {
            // The dialog is never shown on this path, so the wait cursor is restored here before
            // the error is reported.
            BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
                    .getName());
            return;
        }

        WindowCenter.centerWindow(ctd);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        ctd.show();
        // isTriggerCreated is read right after show returns; if it is false, nothing is reloaded
        // and the tree is left as it was.
        if (ctd.panel.isTriggerCreated())
        {
            Trigger newTrig = null;
            try
            {
                // Reloads the new trigger from the database by the name entered in the dialog, so
                // the tree node holds what the database actually stored.
                newTrig =
                    DBUtil.makeTrigger(BasicAction.mainFrame.getCurrentJmDb(), catalogName, schemaName,
                        tableName, ctd.panel.getTriggerName());
            }
            catch (SQLException ex)
            {
                 ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
                        .getName());
                return;
            }

            DefaultMutableTreeNode newTrigNode = new DefaultMutableTreeNode(newTrig);
            // With a current node of type 40, the new node is inserted under the current node's
            // parent; with any other type, it is added as a child of the current node.
            if (curNode.getNodeType() == 40)
            {
                BasicAction.mainFrame.getMainTree()
                    .insertIntoParent(newTrigNode,
                    		BasicAction.mainFrame.getMainTree().getParentNode());
            }
            else
            {
            	BasicAction.mainFrame.getMainTree().addChildNode(newTrigNode);
            }
        }
    }

    /**
     * 删除触发器.
     */
    public void dropTrigger()
    {
    	SimpleNode curNode =
                (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
            if ((curNode instanceof Trigger) && (!curNode.equals(this.node)))
            {
                return;
            }
        // The parent's selectSubNode holds a multi-row selection, filled for example by the
        // Triggers table's Delete key; if it is null or empty, only this trigger is dropped.
        SimpleNode parentNode = node.getParent();
        Vector childVector = parentNode.selectSubNode;

        if (null == childVector || 0 == childVector.size())
        {
            childVector = new Vector();
            childVector.add(node);
        }

        String message = bundle.getString("string.trigger.delete");

        // With one trigger the prompt is the single-delete text; with two or more it is the
        // selected-triggers text.
        if (childVector.size() > 1)
        {
            message = bundle.getString("message.action.dropSelectTriggers");
        }

        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
                .getString("message.action.dropTrigger"), message);

        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Only a select type of 0 goes on to the drops; any other choice skips both the drops and
        // the finally block, so the selection is not cleared.
        if (dlg.getSelectType() == 0)
        {
            try
            {
                JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
                for (int i = 0; i < childVector.size(); i++)
                {
                    Trigger childTrigger = (Trigger)childVector.get(i);
                    // The table is the same on every pass, since every trigger dropped here shares
                    // parentNode.
                    Table table = (Table)parentNode.getParent();
                    String schema = table.getTableSchema();
                    try
                    {
                        jmDb.executeUpdate(childTrigger.getDropTriggerSql(schema,
                        		childTrigger.getTriggerName()));
                    }
                    catch (Exception ex)
                    {
                    	 ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
                                 .getName());
                        // Stops at the first failed drop: triggers dropped earlier stay dropped
                        // and removed from the tree, and the later ones are never tried.
                        break;
                    }
                    // Set only after the DROP statement succeeds.
                    childTrigger.deleteFlag = true;
                    // 从树中移除已删除触发器对应的节点.
                    int nodeIndex = -1;
                   

                    // When a Trigger is selected, the index is looked up in the collection node;
                    // otherwise it is looked up in the current node. A result below 0 leaves the
                    // tree unchanged for that trigger.
                    if (curNode instanceof Trigger)
                    {
                        nodeIndex = parentNode.GetIndex(childTrigger);
                    }
                    else
                    {
                        nodeIndex = curNode.GetIndex(childTrigger);
                    }
                    if (nodeIndex >= 0)
                    {
                        // A POPMENU_SHOW of 1 removes the child at that index from the current
                        // node; any other value uses removeCurrentNodeFromParent with the same
                        // index.
                        if (Constant.POPMENU_SHOW == 1)
                        {
                        	BasicAction.mainFrame.getMainTree()
                                .removeChildNodeFromCurrentNode(nodeIndex);
                        }
                        else
                        {
                        	BasicAction.mainFrame.getMainTree()
                                .removeCurrentNodeFromParent(nodeIndex);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Only errors outside the per-trigger catch reach here, and they are printed to
                // standard error, not shown in a dialog.
                System.err.println(e);
            }
            finally
            {
                // 删除选择的TRIGGER后，清空之
                parentNode.selectSubNode.clear();
                // Refreshes the current node's parent when a single trigger was selected;
                // otherwise refresh() runs with no argument.
                MainTree mainTree = BasicAction.mainFrame.getMainTree();
                if (curNode instanceof Trigger)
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
     * Opens the trigger dialog in edit mode (1), filled with this trigger's status, owner and
     * name; nothing in the tree is changed after the dialog closes.
     */
    public void editTrigger()
    {
    	SimpleNode curNode =
                (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
            if ((curNode instanceof Trigger) && (!curNode.equals(this.node)))
            {
                return;
            }
        Trigger trigger = (Trigger)node;

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);

        CreateOrEditTriggerDialog dlg =
            new CreateOrEditTriggerDialog(BasicAction.mainFrame,
                bundle.getString("message.trigger.editMI"), true, BasicAction.mainFrame.getCurrentJmDb());

        // As in createTrigger, the trigger's grandparent must be a Table.
        Table tableObj = (Table)trigger.getParent().getParent();
        String schema = tableObj.getTableSchema();
        String table = tableObj.getTableName();

        try
        {
            // 1: 编辑模式
            dlg.panel.setDataSource(trigger.getParent(), schema, table,
                1, trigger.getTriggerStatus());
            dlg.panel.setTriggerName(trigger.getTriggerOwner(),
                trigger.getTriggerName());
        }
        catch (Exception ex)
        {
             ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
                     .getName());
            return;
        }

        WindowCenter.centerWindow(dlg);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        dlg.show();
    }

    /**
     * Shows the relativity dialog for this trigger; the wait cursor is set on both the frame and
     * the tree while the dialog loads data, and both are restored before it becomes visible.
     */
    public void showRelativity()
    {
    	SimpleNode curNode =
                (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
            if ((curNode instanceof Trigger) && (!curNode.equals(this.node)))
            {
                return;
            }
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        ShowDMRelativityDialog dlg =
            new ShowDMRelativityDialog(BasicAction.mainFrame,
                bundle.getString("message.action.relativity"), true,
                "TRIGGER_MANAGEMENT");
        dlg.setDatasource(BasicAction.mainFrame.getCurrentJmDb());
        // Data is loaded into the dialog before it is centred and made visible.
        dlg.showRelativity(node);

        WindowCenter.centerWindow(dlg);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        
        dlg.setVisible(true);
    }

    /**
     * InnerClass: 创建触发器动作
     * 
     */
    public class CreateTriggerAction extends BasicAction
    {
        /**
         * Its accelerator is Ctrl+N, the same key the tree listener sends to createTrigger.
         */
        public CreateTriggerAction()
        {
            putValue(Action.NAME, BasicAction.CREATE_TRIGGER_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
                    InputEvent.CTRL_DOWN_MASK));
        }

        // 事件处理方法
        public void actionPerformed(ActionEvent e)
        {
                 createTrigger();
        }
    }

    /**
     * InnerClass: 编辑触发器动作
     * 
     */
    public class EditTriggerAction extends BasicAction
    {
        public EditTriggerAction()
        {
            putValue(Action.NAME, BasicAction.EDIT_TRIGGER_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,
                    InputEvent.CTRL_DOWN_MASK));
        }

        // 事件处理方法
        public void actionPerformed(ActionEvent e)
        {
            editTrigger();
        }
    }

    /**
     * InnerClass: 删除触发器动作
     * 
     */
    public class DropTriggerAction extends BasicAction
    {
        public DropTriggerAction()
        {
            putValue(Action.NAME, BasicAction.DROP_TRIGGER_ACTION);
            // The string form "DELETE" is parsed by KeyStroke.getKeyStroke into the Delete key
            // with no modifiers.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        // 事件处理方法
        @SuppressWarnings("synthetic-access")
        public void actionPerformed(ActionEvent e)
        {
           dropTrigger();

        }
    }

    /**
     * Action for showRelativity, with Ctrl+R as its accelerator to match the tree listener.
     */
    public class RelativityAction extends BasicAction
    {
        public RelativityAction()
        {
            putValue(Action.NAME, BasicAction.RELATIVITY_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R,
                    InputEvent.CTRL_DOWN_MASK));
        }

        // 事件处理方法
        public void actionPerformed(ActionEvent e)
        {
            showRelativity();
        }
    }
}

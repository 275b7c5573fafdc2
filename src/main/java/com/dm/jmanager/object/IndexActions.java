/*
 * Builds the Swing actions offered for one index node in the object tree, and carries out create,
 * edit, drop, reorganize and dependency display for that index. getActions returns the five action
 * objects and also swaps in a new tree key listener, so shortcuts reach the same methods the
 * actions call. Each operation first reads the tree's current object and stops when it is a
 * different Index. It then works through the main frame's current database and tree, either
 * opening a dialog or running SQL, and refreshes or edits the tree afterwards.
 * Constant.ACTION_IS_RUNNNING is shared with other key handlers and makes a key press that arrives
 * while a shortcut is running get ignored.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditIndexDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.ShowDMRelativityDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * IndexActions是索引的Actions的工厂方法类。
 */
public class IndexActions extends ActionFactory
{

    /**
     * Localized dialog titles and messages, taken from the shared Constant.res bundle.
     */
    private ResourceBundle resources = Constant.res;

    /**
     * 有Index参数的构造函数。
     *
     * @param node    Index对象的引用。
     */
    public IndexActions(Index node)
    {
        super();
        // node is inherited from ActionFactory, and every operation below casts it to Index, which
        // the parameter type of this constructor guarantees.
        this.node = node;
    }

    /**
     * 重写ActionFacory的getAction()；由子类完成getAction()。
     *
     * @param node  调用该Node action的Object。
     * @return List
     */
    public List getActions(SimpleNode node)
    {
        // Fresh action instances are built on each call, in this order: create, edit, drop,
        // reorganize, relativity.
        List list = new LinkedList();
        list.add(new CreateIndexAction());
        list.add(new EditIndexAction());
        list.add(new DropIndexAction());
        list.add(new ReorganizeIndexAction());
        list.add(new RelativityAction());

        //为每个node加键盘事件
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        // The listener kept in ActionFactory.keyListener is detached just above before this one
        // replaces it, so only one such listener is on the tree at a time. Without the removal,
        // each call to getActions would add another listener and one key press would run an
        // operation several times.
        ActionFactory.keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // A press that arrives while another shortcut is still being handled is dropped
                // rather than queued.
                if (Constant.ACTION_IS_RUNNNING)
                {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true; // 有快捷键处理TRUE,
                // 结束时FALSE，阻止重复处理
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    // Delete is matched with no modifier check, so Delete with Shift or Ctrl held
                    // also drops.
                    dropIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_N
                    && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    // The equality test with CTRL_DOWN_MASK matches Ctrl with no
                    // other modifier held, so Ctrl+Shift+N falls through. E, R and V below behave
                    // the same way.
                    createIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_E
                    && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    editIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_R
                    && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    reorganizeIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_V
                    && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    relativeIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_F5)
                {
                    // F5 refreshes the whole tree and does not involve this index.
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                // The flag is cleared after every branch, including keys that matched none, so
                // unrelated keys leave it false.
                Constant.ACTION_IS_RUNNNING = false; // 有快捷键处理FALSE
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);

        return list;
    }

    /**
     * 创建索引。
     */
    public void createIndex()
    {
        //-- Success Create, Refresh current node
        //-- Fail Create, ignore

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // The method proceeds only when the selection is this index or is not an Index at all,
        // such as the folder holding the indexes.
        if (curNode instanceof Index && !curNode.equals(node))
        {
            return;
        }

        // Catalog, schema and table come from the existing index, so the new index is created on
        // the same table.
        String catalogName = ((Index) node).getCatalogName();
        String tableSchema = ((Index) node).getSchemaName();
        String tableName = ((Index) node).getTableName();

        CreateOrEditIndexDialog cid = new CreateOrEditIndexDialog(BasicAction.mainFrame,
            resources.getString("message.action.createIndex"), true, BasicAction.mainFrame.getCurrentJmDb());

        try
        {
            // Create mode passes the parent node and 0, while editIndex passes the index itself
            // and 1. If setup fails, the error is reported and the dialog is never shown.
            cid.panel.setDataSource(node.getParent(), 0, catalogName, tableSchema, tableName);
        }
        catch (Exception ex)
        {
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
            return;
        }
        WindowCenter.centerWindow(cid);

        cid.show();

        // After the dialog returns, the panel reports whether an index was created. Cancelling
        // leaves the tree untouched.
        if (cid.panel.isIndexCreated())
        {
            Index newInd = null;
            try
            {
                // Reloads the new index from the database by the name entered in the dialog, so
                // the tree node holds current metadata. If the lookup fails, nothing is added to
                // the tree.
                newInd = DBUtil.makeIndex(BasicAction.mainFrame.getCurrentJmDb(), catalogName, tableSchema, tableName,
                    cid.panel.getIndexName());
            }
            catch (SQLException ex)
            {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                return;
            }
            DefaultMutableTreeNode newIndexNode = new DefaultMutableTreeNode(newInd);
            // When the current node's type is 39, the new node goes into the parent of the current
            // tree node. Otherwise it is appended as a child of the current node.
            if (curNode.getNodeType() == 39)
            {
                BasicAction.mainFrame.getMainTree().insertIntoParent(newIndexNode, BasicAction.mainFrame.getMainTree().getParentNode());
            }
            else
            {
                BasicAction.mainFrame.getMainTree().addChildNode(newIndexNode);
            }
        }
    }

    /**
     * 编辑索引
     */
    public void editIndex()
    {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Index && !curNode.equals(node))
        {
            return;
        }

        String catalogName = ((Index) node).getCatalogName();
        String tableSchema = ((Index) node).getSchemaName();
        String tableName = ((Index) node).getTableName();

        CreateOrEditIndexDialog cid = new CreateOrEditIndexDialog(BasicAction.mainFrame,
            resources.getString("message.action.editIndex"), true, BasicAction.mainFrame.getCurrentJmDb());
        try
        {
            // Edit mode hands the dialog the index itself with mode 1, then preloads its name and
            // uniqueness. isAlterIndex is set only after both calls succeed.
            cid.panel.setDataSource(node, 1, catalogName, tableSchema, tableName);
            cid.panel.setAlterIndex(((Index) node).getIndexName(), ((Index) node).getUnique());
            cid.panel.isAlterIndex = true;
        }
        catch (Exception ex)
        {
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
            return;
        }
        WindowCenter.centerWindow(cid);
        cid.show();

        // isIndexCreated also signals a successful edit here. The parent is refreshed for node
        // type 39, and the current node otherwise.
        if (cid.panel.isIndexCreated())
        {
            if (curNode.getNodeType() == 39)
            {
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            }
            else
            {
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
    }

    /**
     * 删除索引。
     */
    public void dropIndex()
    {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Index && !curNode.equals(node))
        {
            return;
        }

        SimpleNode parentNode = node.getParent();
        // selectSubNode on the parent holds the indexes picked for a bulk delete; the Delete key
        // handler in Indices fills it. When it is null or empty, only this node is dropped.
        Vector childVector = parentNode.selectSubNode; //由它获得所有选中的索引
        if (null == childVector || 0 == childVector.size())
        {
            childVector = new Vector();
            childVector.add(node);
        }
        String message = resources.getString("string.index.delete");
        if (childVector.size() > 1)
        {
            // The plural confirmation text is used only when more than one index is queued.
            message = resources.getString("message.action.dropSelectIndices");
        }
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources.getString("message.action.dropIndex"), message);
        dlg.setNode(node);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Any dialog result other than 0 cancels without dropping anything.
        if (dlg.getSelectType() != 0)
        {
            return;
        }
        try
        {
            JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
            // Drops run one at a time. The first failure is reported and ends the loop, so earlier
            // drops stay done and later ones are not attempted.
            for (int i = 0; i < childVector.size(); i++)
            {
                Index childIndex = (Index) childVector.get(i);
                try
                {
                    jmDb.executeUpdate(childIndex.getDropIndexSql());
                }
                catch (Exception ex)
                {
                    ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                    //表示有异常，停止删除其余的索引
                    break;
                }
                // deleteFlag is set only after the DROP statement succeeded.
                childIndex.deleteFlag = true;

                int nodeIndex = -1;

                // When the selection is an Index, its position is looked up among the parent's
                // children. Otherwise it is looked up among the children of the selected folder.
                if (curNode instanceof Index)
                {
                    nodeIndex = parentNode.GetIndex(childIndex);
                }
                else
                {
                    nodeIndex = curNode.GetIndex(childIndex);
                }

                // A result of -1 means the index is not a child of that node, and the tree is left
                // as is.
                if (nodeIndex >= 0)
                {
                    // Constant.POPMENU_SHOW picks the removal path: 1 removes a child of the
                    // current node, and any other value removes the current node from its parent.
                    if (Constant.POPMENU_SHOW == 1)
                    {
                        BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                    }
                    else
                    {
                        BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Unexpected failures outside the per-index try are only printed to standard error.
            System.err.println(e);
        }
        finally
        {
            // The finally block always clears the queued selection, so a later drop does not reuse
            // it, and always refreshes the tree whether or not every drop succeeded.
            parentNode.selectSubNode.clear(); //最后清空选中要删除的索引集合
            MainTree mainTree = BasicAction.mainFrame.getMainTree();
            if (curNode instanceof Index)
            {
                mainTree.refresh(mainTree.getParentNode());
            }
            else
            {
                mainTree.refresh();
            }
        }
    }

    /**
     * 显示索引的相关性。
     */
    public void relativeIndex()
    {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Index && !curNode.equals(node))
        {
            return;
        }

        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        // The wait cursor covers the frame and tree while the dialog loads dependency data. Both
        // cursors are restored before setVisible, so they are back to normal while the dialog is
        // open.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        ShowDMRelativityDialog dlg = new ShowDMRelativityDialog(BasicAction.mainFrame,
            resources.getString("message.action.relativity"), true, "INDEX_MANAGEMENT"); // $NON-NLS-1$
        dlg.setDatasource(jmDb);
        dlg.showRelativity(node);
        WindowCenter.centerWindow(dlg);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        dlg.setVisible(true);
    }

    /**
     * 重组索引。
     */
    public void reorganizeIndex()
    {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof Index && !curNode.equals(node))
        {
            return;
        }

        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        try
        {
            // The reorganize statement goes through executeQuery, and the tree is refreshed only
            // when it succeeds. Any failure shows the raw exception message in an error box.
            jmDb.executeQuery(((Index) node).getReorganizeIndexSql());
            BasicAction.mainFrame.getMainTree().refresh();
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 创建索引的内部类。
     */
    public class CreateIndexAction extends BasicAction
    {
        /**
         * Each inner action sets its menu name and an accelerator matching the tree key listener,
         * and delegates to the outer method, so menu, accelerator and shortcut all pass the same
         * selection guard.
         */
        public CreateIndexAction()
        {
            super();
            this.putValue(Action.NAME, CREATE_INDEX_ACTION);
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            createIndex();
        }
    }

    /**
     * 编辑索引的内部类。
     */
    public class EditIndexAction extends BasicAction
    {
        public EditIndexAction()
        {
            super();
            this.putValue(Action.NAME, EDIT_INDEX_ACTION);
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            editIndex();
        }
    }

    /**
     * 删除索引的内部类。
     */
    public class DropIndexAction extends BasicAction
    {
        public DropIndexAction()
        {
            super();
            this.putValue(Action.NAME, DROP_INDEX_ACTION);
            // Delete is given by its key-name string rather than by key code and modifier.
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e)
        {
            dropIndex();
        }
    }

    /**
     * 重组索引的内部类。
     */
    public class ReorganizeIndexAction extends BasicAction
    {
        public ReorganizeIndexAction()
        {
            super();
            this.putValue(Action.NAME, REORGANIZE_INDEX_ACTION);
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            reorganizeIndex();
        }
    }

    /**
     * 显示索引相关性的内部类。
     */
    public class RelativityAction extends BasicAction
    {
        public RelativityAction()
        {
            super();
            this.putValue(Action.NAME, RELATIVITY_ACTION);
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            relativeIndex();
        }
    }
}

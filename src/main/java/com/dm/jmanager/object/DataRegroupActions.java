/*
 * Supplies the create, edit and drop actions for a single regroup tree node, both as popup-menu
 * actions and as keyboard shortcuts on the main tree. getActions swaps out the tree's previous key
 * listener for one bound to this instance, so only the latest action list answers Delete, Ctrl+N,
 * Ctrl+E and F5. Each operation first checks that the tree's current object is this node or is not
 * a regroup at all. It then opens a DataOrgDlg or OptionDialog and, on confirmation, updates the
 * tree by inserting, refreshing or removing nodes. Deletion calls Client.jobDelete once per job
 * and takes multi-selections from the parent's selectSubNode list.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.DataOrgDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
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

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class DataRegroupActions extends ActionFactory
{
    public DataRegroupActions(DataRegroup dataRegroup)
    {
        node = dataRegroup;
    }

    public java.util.List getActions(SimpleNode node)
    {
        List list = new LinkedList();
        list.add(new CreateDataRegroupAction());
        list.add(new EditDataRegroupAction());
        list.add(new DropDataRegroupAction());
        // Removing the old listener before adding the new one keeps one handler from this factory
        // on the tree; otherwise each call would stack another listener, and a single key press
        // would run the action repeatedly.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // ACTION_IS_RUNNNING is a global guard: a key press that arrives while an action
                // is running is ignored, and the finally block clears the flag even if the action
                // throws.
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                try
                {
                if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    dropDataRegroup();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    createDataRegroup();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    editDataRegroup();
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
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        return list;
    }

    public void createDataRegroup()
    {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        // If another regroup node is selected, that node's own actions handle the request and this
        // instance does nothing; a non-regroup selection, such as the folder, passes.
        if (curNode instanceof DataRegroup && !curNode.equals(this.node))
            return;
        DataRegroup obj = (DataRegroup)node;
        // The first argument is 0 here and 1 in editDataRegroup, and no existing object is passed
        // when creating.
        DataOrgDlg dlg = new DataOrgDlg(0, BasicAction.mainFrame, bundle.getString("dialog.regroup.new"),
            BasicAction.mainFrame.getCurrentJmDb(), null);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.panel.clickOK)
        {
            DataRegroup newDataRegroup = null;
            try
            {
                // Builds the tree object for the name entered in the dialog; on an SQL failure the
                // error is reported and no node is added.
                newDataRegroup = DBUtil.makeDataRegroup(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getRegroupName());
            }
            catch (SQLException ex)
            {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                return;
            }
            DefaultMutableTreeNode newBackNode = new DefaultMutableTreeNode(newDataRegroup);
            // With a regroup selected, the new node becomes its sibling under the parent folder;
            // with the folder selected, it is added as the folder's child.
            if (curNode.getNodeType() == 129)
                BasicAction.mainFrame.getMainTree().insertIntoParent(newBackNode,
                    BasicAction.mainFrame.getMainTree().getParentNode());
            else
                BasicAction.mainFrame.getMainTree().addChildNode(newBackNode);
        }
    }

    public void editDataRegroup()
    {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof DataRegroup && !curNode.equals(this.node))
            return;
        DataRegroup obj = (DataRegroup)node;
        JobbaseInfo job = new JobbaseInfo();
        job.job_id = obj.job_id;
        job.name = obj.jobname;
        DataOrgDlg bak = new DataOrgDlg(1, BasicAction.mainFrame, bundle.getString("dialog.regroup.edit"),
            BasicAction.mainFrame.getCurrentJmDb(), obj);
        // The panel is seeded with this job's id and name, so the dialog works on the existing
        // job.
        bak.panel.initialization(job);
        WindowCenter.centerWindow(bak);
        bak.show();
        if (bak.panel.clickOK)
        {
            // With a regroup selected the parent folder is refreshed, otherwise the current node,
            // so the edited job's entry is reloaded.
            if (curNode.getNodeType() == 129)
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            else
                BasicAction.mainFrame.getMainTree().refresh();
        }
    }

    public void dropDataRegroup()
    {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof DataRegroup && !curNode.equals(this.node))
            return;
        SimpleNode parentNode = node.getParent();
        // Multi-selection is recorded on the parent's selectSubNode; if it is null or empty, only
        // this node is deleted. Example: with two rows selected the vector holds both, and the
        // plural confirmation message is used.
        Vector childVector = parentNode.selectSubNode;
        if (null == childVector || 0 == childVector.size())
        {
            childVector = new Vector();
            childVector.add(node);
        }
        String message;
        message = bundle.getString("string.dataRegroup.delete");
        if (childVector.size() > 1)
        {
            message = bundle.getString("message.action.dropSelectDataregroups");
        }
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
            .getString("message.action.dropDataregroup"), message);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Only choice 0 proceeds; any other choice returns without deleting, clearing the
        // selection or refreshing.
        if (dlg.getSelectType() == 0)
            try
            {
                for (int i = 0; i < childVector.size(); i++)
                {
                    DataRegroup childDataRegroup = (DataRegroup) childVector.get(i);
                    JobbaseInfo job = new JobbaseInfo();
                    job.job_id = childDataRegroup.job_id;
                    job.name = childDataRegroup.jobname;
                    StringBuffer result = new StringBuffer();
                    int t = Client.jobDelete(job, result);
                    // A non-positive result shows the agent's message and stops at the first
                    // failure; jobs deleted earlier in the loop stay deleted and their nodes stay
                    // removed.
                    if (t <= 0)
                    {
                        JOptionPane
                                .showMessageDialog(BasicAction.mainFrame, new StringBuffer().append(
                                        bundle.getString("error.delete.fail")).append(result.toString())
                                        .toString(), bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    childDataRegroup.deleteFlag = true;
                    int nodeIndex = -1;
                    // The index is looked up under the parent folder when a regroup is selected,
                    // or under the current node when the folder is selected; -1 means the node is
                    // not found there, and nothing is removed.
                    if (curNode instanceof DataRegroup)
                    {
                        nodeIndex = parentNode.GetIndex(childDataRegroup);
                    }
                    else
                    {
                        nodeIndex = curNode.GetIndex(childDataRegroup);
                    }
                    if (nodeIndex >= 0)
                    {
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
                System.err.println(e);
            }
            finally
            {
                // Runs after success, failure or an exception: the shared selection is cleared so
                // a later Delete does not reuse old nodes, and the tree is refreshed.
                parentNode.selectSubNode.clear();
                MainTree mainTree = BasicAction.mainFrame.getMainTree();
                if (curNode instanceof DataRegroup)
                {
                    mainTree.refresh(mainTree.getParentNode());
                }
                else
                {
                    mainTree.refresh();
                }
            }
    }

    private ResourceBundle bundle = Constant.res;
    
    public class CreateDataRegroupAction extends BasicAction
    {
        public CreateDataRegroupAction()
        {
            // The accelerator matches the Ctrl+N that the key listener handles, so the menu and
            // the keyboard reach the same method.
            this.putValue("Name", CREATE_DATAREGROUP_ACTION);
            this.putValue("AcceleratorKey", KeyStroke.getKeyStroke(
                KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            createDataRegroup();
        }
    }

    public class EditDataRegroupAction extends BasicAction
    {
        public EditDataRegroupAction()
        {
            this.putValue("Name", EDIT_DATAREGROUP_ACTION);
            this.putValue("AcceleratorKey", KeyStroke.getKeyStroke(
                KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            editDataRegroup();
        }
    }

    public class DropDataRegroupAction extends BasicAction
    {
        public DropDataRegroupAction()
        {
            this.putValue("Name", DROP_DATAREGROUP_ACTION);
            this.putValue("AcceleratorKey", KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e)
        {
            dropDataRegroup();
        }
    }

}

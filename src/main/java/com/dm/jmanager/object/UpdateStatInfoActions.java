/*
 * Supplies the menu actions and key shortcuts for a statistics-update job node, and implements
 * creating, editing and deleting such jobs. getActions installs a shared tree key listener that
 * routes Delete, Ctrl+N, Ctrl+E and F5 to the three operations or a refresh, while the inner
 * action classes call the same methods from the menu. Each operation first checks the tree's
 * current object so that, when a job node is selected, only the factory belonging to that node
 * acts. Create and edit go through a StatisticsDlg, delete goes through the agent client's
 * jobDelete, and afterwards the tree level that holds the job nodes is updated or refreshed.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.StatisticsDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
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

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class UpdateStatInfoActions extends ActionFactory
{

    private ResourceBundle bundle = Constant.res;

    public UpdateStatInfoActions(UpdateStatInfo updateStatInfo)
    {
        node = updateStatInfo;
    }

    /**
     * Create, Edit and Drop are always offered here, whatever the popup-menu settings; the node
     * argument is not consulted.
     */
    public List getActions(SimpleNode node)
    {
        List list = new LinkedList();
        list.add(new CreateUpdateStatInfoAction());
        list.add(new EditUpdateStatInfoAction());
        list.add(new DropUpdateStatInfoAction());        
        // Replaces the key listener left on the tree by the previous factory, so shortcuts now act
        // on this node's operations.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = (new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // The global running flag makes a key press that arrives during another action do
                // nothing; it is reset at the end of the method.
                if(Constant.ACTION_IS_RUNNNING)	
                    return;
                else 	
                    Constant.ACTION_IS_RUNNNING = true;
                
                 // Delete needs no modifier, while Ctrl+N and Ctrl+E require exactly the Ctrl
                 // mask.
                 if (e.getKeyCode() == KeyEvent.VK_DELETE) 
                 {
                    dropUpdateStateInfo();
                    e.consume();
                 }
                 else if (e.getKeyCode() == KeyEvent.VK_N && 
                     e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) 
                 {
                    createUpdateStateInfo();
                    e.consume();
                 }
                 else if (e.getKeyCode() == KeyEvent.VK_E && 
                     e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) 
                 {
                     editUpdateStateInfo();
                    e.consume();
                 }
                 else if (e.getKeyCode() == KeyEvent.VK_F5) 
                 {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                 }
                 
                 // Reset for every key, handled or not, so the next press is accepted.
                 Constant.ACTION_IS_RUNNNING = false;
            }
        });
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
        return list;
    }

    /* 创建统计信息 */
    public void createUpdateStateInfo()
    {
        // When the selected tree object is a job node other than this factory's node, nothing
        // happens; with any other kind of node selected the call goes ahead.
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof UpdateStatInfo && !curNode.equals(node))
            return;

        UpdateStatInfo obj = (UpdateStatInfo)node;

        // Mode 0 opens the dialog for a new job with no existing job node; editUpdateStateInfo
        // uses mode 1 and passes the node being edited.
        StatisticsDlg dlg = new StatisticsDlg(0, BasicAction.mainFrame, bundle.getString("message.statisticsInfo.new"),
                                              BasicAction.mainFrame.getCurrentJmDb(), null);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if(dlg.panel.clickOK){
	    	UpdateStatInfo newUpstatinfo = null;
	        try
	        {
	            // The new job is read back by the name entered in the dialog; on SQLException the
	            // error is shown and the tree is left unchanged.
	            newUpstatinfo = DBUtil.makeUpdateStatInfo(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getStateInfoName());
	        }
	        catch(SQLException ex)
	        {
	            ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
	            return ;
	        }
	        DefaultMutableTreeNode newUpdStatInfoNode = new DefaultMutableTreeNode(newUpstatinfo);
	        // With a job node (type 133) selected, the new node is inserted under the tree's
	        // parent node as its sibling; otherwise the selected node holds the jobs and the new
	        // node becomes its child.
	        if (curNode.getNodeType() == 133)
	            BasicAction.mainFrame.getMainTree().insertIntoParent(newUpdStatInfoNode, BasicAction.mainFrame.getMainTree().getParentNode());
	        else
	            BasicAction.mainFrame.getMainTree().addChildNode(newUpdStatInfoNode);
        }
    }

    /* 删除统计信息 */
    public void dropUpdateStateInfo()
    {

        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof UpdateStatInfo && !curNode.equals(node))
            return;

        // The multi-selection is kept on the parent node; when it is null or empty, only this
        // factory's own node is deleted.
        SimpleNode parentNode = node.getParent();
        Vector childVector = parentNode.selectSubNode;

        if (null == childVector || 0 == childVector.size())
        {
            childVector = new Vector();
            childVector.add(node);
        }

        String message = bundle.getString("string.updateStatInfo.delete");
        // A different prompt is used when more than one job will be deleted.
        if (childVector.size() > 1)
        {
            message = bundle.getString("message.action.dropSelectUpdatestatinfos");
        }

        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
                                            bundle.getString("message.action.dropUpdatestatinfo"),
                                            message);


        WindowCenter.centerWindow(dlg);
        dlg.show();
        
        if (dlg.getSelectType() == 0)
        {
            try
            {
                // Jobs are deleted one at a time; the first failure reported by jobDelete shows
                // its message and returns, so earlier jobs stay deleted and later ones are kept.
                for (int i = 0; i < childVector.size(); ++i)
                {
                    UpdateStatInfo childUpdateStatInfo = (UpdateStatInfo)childVector.get(i);
                    JobbaseInfo job = new JobbaseInfo();
                    job.job_id = childUpdateStatInfo.job_id;
                    job.name = childUpdateStatInfo.jobname;
                    StringBuffer result = new StringBuffer();
                    int t = Client.jobDelete(job, result);
                    // A return of zero or less from jobDelete means failure, with the reason
                    // appended to result.
                    if (t <= 0)
                    {
                        JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                                      bundle.getString("error.delete.failed") + result.toString(),
                                                      bundle.getString("Common.error"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return ;
                    }

                    childUpdateStatInfo.deleteFlag = true;

                    // The index is taken from the node that holds the job children: the parent
                    // when a job node is selected, otherwise the selected node itself.
                    int nodeIndex = -1;
                    if (curNode instanceof UpdateStatInfo)
                        nodeIndex = parentNode.GetIndex(childUpdateStatInfo);
                    else
                        nodeIndex = curNode.GetIndex(childUpdateStatInfo);

                    if (nodeIndex >= 0)
                    {
                        // With POPMENU_SHOW 1 the job is removed as a child of the current tree
                        // node; otherwise removeCurrentNodeFromParent is used with the same index.
                        if (Constant.POPMENU_SHOW == 1) {
                            BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                        } else {
                            BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a selected entry that is not a job node, is printed and
                // reported; jobs deleted before it stay deleted.
                System.err.println(e);
                JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                              bundle.getString("error.delete.failed") + e.getMessage(),
                                              bundle.getString("Common.error"),
                                              JOptionPane.ERROR_MESSAGE);
            } finally {
                // Runs after success, failure and the early return alike: the selection is cleared
                // and the level holding the jobs is refreshed so the tree matches what was really
                // deleted.
                parentNode.selectSubNode.clear();
                MainTree mainTree = BasicAction.mainFrame.getMainTree();
                if (curNode instanceof UpdateStatInfo)
                    mainTree.refresh(mainTree.getParentNode());
                else 
                    mainTree.refresh();
            }
        }
    }

    /*编辑统计信息*/
    public void editUpdateStateInfo()
    {
        // Same guard as in create: a different selected job node means this factory does not act.
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof UpdateStatInfo && !curNode.equals(node))
            return;

        UpdateStatInfo obj = (UpdateStatInfo)node;
        JobbaseInfo job = new JobbaseInfo();
        job.job_id = obj.job_id;
        job.name = obj.jobname;

        // Mode 1 opens the dialog on this node; initialization loads the job's id and name into
        // the panel before it is shown.
        StatisticsDlg dlg = new StatisticsDlg(1, BasicAction.mainFrame, bundle.getString("message.statisticsInfo.edit"),
                                              BasicAction.mainFrame.getCurrentJmDb(), obj);
        dlg.panel.initialization(job);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // After OK, the level holding the job nodes is refreshed: the tree's parent node when a
        // job node is selected, otherwise the whole current view.
        if(dlg.panel.clickOK){
	        if (curNode.getNodeType() == 133)
	            BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
	        else
	            BasicAction.mainFrame.getMainTree().refresh();
        }
    }

    /**
     * Menu item for creating a job; its Ctrl+N accelerator matches the key listener.
     */
    public class CreateUpdateStatInfoAction extends BasicAction
    {
        public CreateUpdateStatInfoAction()
        {
            putValue("Name", CREATE_UPDATESTATINFO_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            createUpdateStateInfo();
        }

    }

    /**
     * Menu item for editing the job; its Ctrl+E accelerator matches the key listener.
     */
    public class EditUpdateStatInfoAction extends BasicAction
    {
        public EditUpdateStatInfoAction()
        {
            putValue("Name", EDIT_UPDATESTATINFO_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            editUpdateStateInfo();
        }
    }

    /**
     * Menu item for deleting jobs; its Delete accelerator matches the key listener.
     */
    public class DropUpdateStatInfoAction extends BasicAction
    {
        public DropUpdateStatInfoAction()
        {
            putValue("Name", DROP_UPDATESTATINFO_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e)
        {
            dropUpdateStateInfo();
        }
    }

}

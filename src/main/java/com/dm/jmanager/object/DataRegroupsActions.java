/*
 * Supplies actions for the regroup folder node. Create is always offered, while edit and drop are
 * added only when POPMENU_SHOW is 1, and edit only when POPMENU_SELECT is also 0. Edit and drop
 * work on the folder's selectSubNode list, which the table key handler in DataRegroups fills. Edit
 * delegates to the single selected node's DataRegroupActions, and drop deletes each selected job
 * through Client.jobDelete. getActions also swaps the tree key listener for one handling Ctrl+N
 * and F5.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.DataOrgDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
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

public class DataRegroupsActions extends ActionFactory
{
    public DataRegroupsActions(DataRegroups dataRegroups)
    {
        node = dataRegroups;
    }

    public java.util.List getActions(SimpleNode node)
    {
        List list = new LinkedList();
        list.add(new CreateDataRegroupAction());
        if (Constant.POPMENU_SHOW == 1)
        {
          if (Constant.POPMENU_SELECT == 0)
          {
            list.add(new EditDataRegroupAction());
          }
          list.add(new DropDataRegroupAction());
        }
        // Removing the previous listener first keeps one handler from this factory on the tree, so
        // a key press runs its action once.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                // Only create and refresh are bound here; deleting and editing from the keyboard
                // go through the table listener in DataRegroups.
                if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    CreateDataRegroup();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_F5)
                {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        return list;
    }

    public class CreateDataRegroupAction extends BasicAction
    {
        public CreateDataRegroupAction()
        {
            this.putValue("Name", CREATE_DATAREGROUP_ACTION);
            this.putValue("AcceleratorKey", KeyStroke.getKeyStroke(
                KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            CreateDataRegroup();
        }
    }

    public void CreateDataRegroup()
    {
        // Reloads the agent's database list from this folder's connection before the dialog opens.
        AgentParams.setDatabaseList(node.getJmDatabase());
        DataOrgDlg dlg = new DataOrgDlg(0, BasicAction.mainFrame, bundle.getString("data.regroup.new"),
            BasicAction.mainFrame.getCurrentJmDb(), null);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.panel.clickOK)
        {
            DataRegroup newDataRegroup = null;
            try
            {
                // On an SQL failure the error is reported and the tree is left unchanged.
                newDataRegroup = DBUtil.makeDataRegroup(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getRegroupName());
            }
            catch (SQLException ex)
            {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                return;
            }
            DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newDataRegroup);
            // The new node is added under the tree's current node.
            BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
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
            // Editing needs exactly one selected regroup; with none or several, the action does
            // nothing.
            if(node.selectSubNode.size() != 1)
                return;
            ((DataRegroupActions)((DataRegroup)node.selectSubNode.get(0)).actionFactory).editDataRegroup();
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

    public void dropDataRegroup()
    {
        // With nothing selected there is nothing to delete, and no dialog appears.
        if(node.selectSubNode.size() == 0)
            return;
        int dropFailed = 0;
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
            .getString("message.action.dropDataregroup"), bundle
                .getString("message.action.dropSelectDataregroups"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.getSelectType() == 0)
        {
            int nodeIndex = 0;
            DataRegroup d;
            SimpleNode pNode = null;
            // A failure does not stop the loop: each failed jobDelete is counted, and the
            // remaining jobs are still attempted. Example: with three selected and one failing,
            // two nodes are removed and dropFailed ends at 1.
            for (int i = 0; i < node.selectSubNode.size(); i++)
            {
                d = (DataRegroup) node.selectSubNode.get(i);
                JobbaseInfo job = new JobbaseInfo();
               job.job_id = d.job_id;
               job.name = d.jobname;
               StringBuffer result = new StringBuffer();
               int t = Client.jobDelete(job, result);
               if(t <= 0)
               {
                   dropFailed++;
               }
               else
               {
                   d.deleteFlag = true;
                   pNode = d.getParent();
                   // The index comes from each node's own parent and is then removed relative to
                   // the tree's current node; -1 skips removal.
                   nodeIndex = pNode.GetIndex(d);
                   if(nodeIndex >= 0)
                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
               }
            }
            if(dropFailed != 0)
            {
                // The failure count is the only MessageFormat argument, for example "1" when one
                // deletion failed.
                Object obj[] = new Object[1];
                String temp = new String();
                obj[0] = String.valueOf(dropFailed);
                MessageFormat form = new MessageFormat(bundle
                    .getString("error.action.dropDataregroup"));
                JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(obj), "JManager",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    private ResourceBundle bundle = Constant.res;
}

/*
 * Supplies the actions for the consistency-job group node. getActions builds its popup-menu
 * actions and installs a key listener on the main tree. The create and drop routines behind those
 * actions open dialogs, call the agent and database helpers, and then update the main tree. Drop
 * works on the group node's selectSubNode, which the group's table handler fills before calling
 * it. Key actions share the global Constant.ACTION_IS_RUNNNING flag with the other handlers.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.DataCheckDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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

public class DataConsistenciesActions extends ActionFactory {
    private ResourceBundle bundle = Constant.res;

    public DataConsistenciesActions(DataConsistencies dataConsistencies) {
        super();
        this.node = dataConsistencies;
    }

    /**
     * Create is always offered; drop appears only when POPMENU_SHOW is 1, and edit only when, in
     * addition, POPMENU_SELECT is 0.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        list.add(new CreateDataConsistencyActions());
        if (Constant.POPMENU_SHOW == 1) {
            if (Constant.POPMENU_SELECT == 0) {
                list.add(new EditDataConsistencyAction());
            }
            list.add(new DropDataConsistencyAction());
        }
        // The previous listener is removed before a new one is added, so repeated calls leave a
        // single listener from this factory on the main tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                if ((e.getKeyCode() == KeyEvent.VK_N)
                        && (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
                    createDataConsistency();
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

    public class CreateDataConsistencyActions extends BasicAction {
        public CreateDataConsistencyActions() {
            super();
            this.putValue(NAME, CREATE_DATACONSISTENCY_ACTION);
            this.putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            createDataConsistency();
        }
    }

    public void createDataConsistency() {

        // The agent's database list is set from this group's database before the dialog opens.
        AgentParams.setDatabaseList(node.getJmDatabase());


        // Passes 0, the "new" title and a null object; the edit path makes the same call with 1
        // and an existing node.
        DataCheckDlg dlg = new DataCheckDlg(0, BasicAction.mainFrame, bundle
                .getString("dialog.IntegerityCheck.new"), BasicAction.mainFrame
                .getCurrentJmDb(), null);

        WindowCenter.centerWindow(dlg);
        // Display
        dlg.show();

        // clickOK is read after show returns; without it nothing changes.
        if (dlg.panel.clickOK) {
            // New data consistency
            DataConsistency newDataConsis = null;
            try {
                // The node is built from the name entered in the dialog; on SQLException the error
                // is reported and no tree node is added.
                newDataConsis = DBUtil.makeDataConsistency(BasicAction.mainFrame
                        .getCurrentJmDb(), dlg.panel.getConsisName());
            } catch (SQLException ex) {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
                        .getName());
                return;
            }
            // New Node
            DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(
                    newDataConsis);
            // The wrapped node is appended under the main tree's current node.
            BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
        }
    }

    public class EditDataConsistencyAction extends BasicAction {
        public EditDataConsistencyAction() {
            super();
            this.putValue(NAME, EDIT_DATACONSISTENCY_ACTION);
            this.putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            // Edit is delegated to the single selected job's own factory; with zero or several
            // jobs selected it does nothing.
            if (DataConsistenciesActions.this.node.selectSubNode.size() != 1)
                return;

            ((DataConsistencyActions) ((DataConsistency) DataConsistenciesActions.this.node.selectSubNode
                    .get(0)).actionFactory).editDataConsistency();
        }
    }

    public class DropDataConsistencyAction extends BasicAction {
        public DropDataConsistencyAction() {
            super();
            this.putValue(NAME, DROP_DATACONSISTENCY_ACTION);
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            dropDataConsistency();
        }
    }

    public void dropDataConsistency() {
        // With nothing selected no dialog is shown.
        if (node.selectSubNode.size() == 0)
            return;
        int dropFailed = 0;

        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
                .getString("message.action.dropDataconsistency"), bundle
                .getString("message.action.dropSelectDataconsistencies"));
        // Center Window
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // A select type of 0 is taken as confirmation; any other answer leaves everything as is.
        if (dlg.getSelectType() == 0) {
            int nodeIndex = 0;
            SimpleNode pNode = null;
            for (int i = 0; i < node.selectSubNode.size(); ++i) {
                DataConsistency d = (DataConsistency) node.selectSubNode.get(i);
                JobbaseInfo job = new JobbaseInfo();
                job.job_id = d.job_id;
                job.name = d.jobname;
                StringBuffer result = new StringBuffer();
                // A result of 0 or less from the agent counts as a failure: that job is skipped
                // and counted, and later jobs are still tried.
                int t = Client.jobDelete(job, result);
                if (t <= 0) {
                    dropFailed++;
                    continue;
                } else {
                    d.deleteFlag = true;
                    pNode = d.getParent();
                    // The index is looked up in the job's parent and then used against the main
                    // tree's current node; the tree node is removed only when the lookup returns 0
                    // or more.
                    nodeIndex = pNode.GetIndex(d);
                }
                if (nodeIndex >= 0) {
                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(
                            nodeIndex);
                }
            }
            // Failures are reported once, after the loop; for example, 2 failures out of 5
            // selected jobs put "2" into the error message.
            if (dropFailed != 0) {
                Object[] os = {new String(String.valueOf(dropFailed))};
                Object[] args = os;
                MessageFormat form = new MessageFormat(bundle.getString("error.action.dropDataconsistency"));
                JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args),
                        "JManager", JOptionPane.ERROR_MESSAGE);
            }
        } // end if
    }
}

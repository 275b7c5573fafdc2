/*
 * Supplies create, edit and drop for a single consistency-check job node, through the popup menu
 * and a key listener that getActions installs on the main tree. Each routine first checks the main
 * tree's current object and returns when it is a different job node, so only the selected job's
 * factory acts. Create and edit open DataCheckDlg and then update the tree. Drop deletes jobs
 * through the agent client, taking the batch from the parent's selectSubNode, and finally clears
 * that selection and refreshes the tree. The global Constant.ACTION_IS_RUNNNING flag keeps key
 * actions from overlapping.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.DataCheckDlg;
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

public class DataConsistencyActions extends ActionFactory {
    private ResourceBundle bundle = Constant.res;

    public DataConsistencyActions(DataConsistency dataConsistency) {
        super();
        this.node = dataConsistency;
    }

    /**
     * All three actions are always listed here, unlike the group factory, which gates edit and
     * drop on the popup settings.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        list.add(new CreateDataConsistencyAction());
        list.add(new EditDataConsistencyAction());
        list.add(new DropDataConsistencyAction());
        // Removing the previous listener before adding a new one keeps a single listener from this
        // factory on the main tree across repeated calls.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                // The finally block resets the shared flag even when an action throws, so later
                // key presses are not blocked.
                try {
                // Delete needs no modifier, while Ctrl+N and Ctrl+E must have Ctrl as their only
                // modifier.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {// DELETE
                    dropDataConsistency();

                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_N)
                        && (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
                    createDataConsistency();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_E)
                        && (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
                    editDataConsistency();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                } finally {
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        return list;
    }

    public class CreateDataConsistencyAction extends BasicAction {
        public CreateDataConsistencyAction() {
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
        SimpleNode curNode = ((SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject());
        // When another job node is selected, this factory steps aside so that the selected node's
        // own factory handles the request.
        if ((curNode instanceof DataConsistency)
                && (!((DataConsistency) curNode).equals(node)))
            return;
        DataConsistency obj = (DataConsistency) node;
        DataCheckDlg dlg = new DataCheckDlg(0, BasicAction.mainFrame, bundle
                .getString("dialog.IntegerityCheck.new"), BasicAction.mainFrame
                .getCurrentJmDb(), null);

        WindowCenter.centerWindow(dlg);
        // Display
        dlg.show();

        // Nothing happens unless the dialog's OK flag is set after show returns.
        if (dlg.panel.clickOK) {
            // New data consistency
            DataConsistency newDataConsis = null;
            // On SQLException from makeDataConsistency the error is reported and the tree is left
            // unchanged.
            try {
                newDataConsis = DBUtil.makeDataConsistency(BasicAction.mainFrame
                        .getCurrentJmDb(), dlg.panel.getConsisName());
            } catch (SQLException ex) {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
                        .getName());
                return;
            }
            // New Node
            DefaultMutableTreeNode newConsisNode = new DefaultMutableTreeNode(
                    newDataConsis);
            // 131 is the type DataConsistency returns: when a job node is selected, the new node
            // is inserted under that node's parent as a sibling; otherwise it is added under the
            // current node.
            if (curNode.getNodeType() == 131)
                BasicAction.mainFrame.getMainTree().insertIntoParent(newConsisNode,
                        BasicAction.mainFrame.getMainTree().getParentNode());
            else
                BasicAction.mainFrame.getMainTree().addChildNode(newConsisNode);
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

            editDataConsistency();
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

    public void editDataConsistency() {
        SimpleNode curNode = ((SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject());
        if ((curNode instanceof DataConsistency)
                && (!((DataConsistency) curNode).equals(node)))
            return;
        DataConsistency obj = (DataConsistency) node;
        // Mode 1 is passed with the edit title and this node, where create passes 0 and null.
        DataCheckDlg dlg = new DataCheckDlg(1, BasicAction.mainFrame, bundle
                .getString("dialog.IntegerityCheck.edit"), BasicAction.mainFrame
                .getCurrentJmDb(), obj);

        // The panel is filled with the job's id and name before the dialog is shown.
        JobbaseInfo job = new JobbaseInfo();
        job.job_id = obj.job_id;
        job.name = obj.jobname;
        dlg.panel.initialization(job);

        WindowCenter.centerWindow(dlg);
        //Display
        dlg.show();

        if (dlg.panel.clickOK) {

            // After OK, the parent node is refreshed when a job node is selected; otherwise the
            // no-argument refresh runs.
            if (curNode.getNodeType() == 131)
                BasicAction.mainFrame.getMainTree().refresh(
                        BasicAction.mainFrame.getMainTree().getParentNode());
            else
                BasicAction.mainFrame.getMainTree().refresh();
        }
    }

    public void dropDataConsistency() {
        SimpleNode curNode = ((SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject());
        if ((curNode instanceof DataConsistency)
                && (!((DataConsistency) curNode).equals(node)))
            return;
        // The batch is the parent's selectSubNode; when it is null or empty, only this node is
        // deleted, through a new one-element vector that leaves the parent's vector untouched.
        SimpleNode parentNode = node.getParent();
        Vector childVector = parentNode.selectSubNode;
        if (null == childVector || 0 == childVector.size()) {
            childVector = new Vector();
            childVector.add(node);
        }
        String message = bundle.getString("string.dataConsistency.delete");
        // The confirmation text switches to the plural message only when more than one job is in
        // the batch.
        if (childVector.size() > 1)
            message = bundle.getString("message.action.dropSelectDataconsistencies");

        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
                .getString("message.action.dropDataconsistency"), message);

        // Center Window
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.getSelectType() == 0) {
            try {
                for (int m = 0; m < childVector.size(); ++m) {
                    DataConsistency childDataConsistency = (DataConsistency) childVector
                            .get(m);
                    JobbaseInfo job = new JobbaseInfo();
                    job.job_id = childDataConsistency.job_id;
                    job.name = childDataConsistency.jobname;
                    StringBuffer result = new StringBuffer();
                    // The first result of 0 or less stops the batch: its error text is shown, jobs
                    // already deleted stay deleted, later ones are not tried, and the finally
                    // block still clears and refreshes.
                    int t = Client.jobDelete(job, result);
                    if (t <= 0) {
                        JOptionPane
                                .showMessageDialog(
                                        BasicAction.mainFrame,
                                        bundle
                                                .getString("message.delete.fail")
                                                + result.toString(),
                                        bundle.getString("Common.error"),
                                        JOptionPane.ERROR_MESSAGE);
                        return;
                    } else {
                        childDataConsistency.deleteFlag = true;
                    }
                    // With a job node selected the index is looked up in the parent; otherwise it
                    // is looked up in the current node, since both remaining branches do the same
                    // lookup.
                    int nodeIndex = -1;
                    if (curNode instanceof DataConsistency) {
                        nodeIndex = parentNode.GetIndex(childDataConsistency);
                    } else if (curNode instanceof DataConsistencies) {
                        nodeIndex = curNode.GetIndex(childDataConsistency);
                    } else
                        nodeIndex = curNode.GetIndex(childDataConsistency);
                    if (nodeIndex >= 0) {
                        // POPMENU_SHOW picks the removal routine: 1 removes the child at that
                        // index under the current node, and any other value calls
                        // removeCurrentNodeFromParent with it.
                        if (Constant.POPMENU_SHOW == 1) {
                            BasicAction.mainFrame.getMainTree()
                                    .removeChildNodeFromCurrentNode(nodeIndex);
                        } else {
                            BasicAction.mainFrame.getMainTree()
                                    .removeCurrentNodeFromParent(nodeIndex);
                        }
                    }
                }
            } catch (Exception e) {
                // Any other exception in the loop is printed and shown, and deletions done before
                // it are kept.
                System.err.println(e);
                JOptionPane.showMessageDialog(BasicAction.mainFrame,
                        bundle.getString("message.delete.fail") + e.toString(),
                        bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
            } finally {
                // Runs on success, on the failure return and on exception alike: the parent's
                // selection is emptied so a later drop cannot reuse it, and the tree is refreshed
                // from the parent when a job node was selected.
                parentNode.selectSubNode.clear();
                MainTree mainTree = BasicAction.mainFrame.getMainTree();
                if (curNode instanceof DataConsistency) {
                    mainTree.refresh(mainTree.getParentNode());
                } else {
                    mainTree.refresh();
                }
            }
        } // end if
    }
}

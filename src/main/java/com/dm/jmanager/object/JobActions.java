/*
 * Supplies the popup actions and tree shortcuts for a Job node, and implements creating, editing
 * and dropping jobs. getActions returns the create, edit and drop actions and replaces the tree
 * key listener, which maps Delete, Ctrl+N, Ctrl+E and F5. Each operation first reads the tree's
 * current object and does nothing when that is a Job other than this factory's node. Create and
 * edit go through the agent JobDialog, while drop goes through Client.jobDelete, and afterwards
 * the tree is updated in place.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.job.JobDialog;
import com.dm.agent.object.JobbaseInfo;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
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

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Job的菜单动作.
 */
public class JobActions extends ActionFactory {
    private ResourceBundle bundle = Constant.res;

    public JobActions(Job job) {
	this.node = job;
    }

    /**
     * Unlike the index factory, all three actions are always added, with no POPMENU checks.
     */
    public List getActions(SimpleNode node) {
	List list = new LinkedList();
	list.add(new CreateJobAction());
	list.add(new EditJobAction());
	list.add(new DropJobAction());
	// Removing the earlier listener first keeps only one handler from this factory attached to the
	// tree.
	BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
	keyListener = new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {

		// Key presses are ignored while the shared ACTION_IS_RUNNNING flag is set. The flag is set
		// around the dispatch and cleared afterwards, and modifier masks must match CTRL_DOWN_MASK
		// exactly.
		if (Constant.ACTION_IS_RUNNNING) {
		    return;
		}

		Constant.ACTION_IS_RUNNNING = true;

		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
		    dropJob();
		    e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_N &&
		    e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
		    createJob();
		    e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_E &&
		    e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
		    editJob();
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

    //创建
    public class CreateJobAction extends BasicAction {
	public CreateJobAction() {
	    super();
	    putValue(Action.NAME, BasicAction.CREATE_JOB_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
		InputEvent.CTRL_DOWN_MASK));
	}

	public void actionPerformed(ActionEvent e) {
	    createJob();
	}
    }

    /**
     * When the tree's current object is a Job other than this node, the method returns without
     * doing anything.
     */
    public void createJob() {
	SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
		.getCurrentObject();
	if (curNode instanceof Job && !curNode.equals(this.node)) {
	    return;
	}
	// Mode 0 with a null job opens the dialog for a new job, whereas editJob passes mode 1 and
	// this node.
	JobDialog jobMan = new JobDialog(0, BasicAction.mainFrame, null, BasicAction.mainFrame
		.getCurrentJmDb());
	WindowCenter.centerWindow(jobMan);
	jobMan.show();
	// Only when the panel's clickOK is set is the new job loaded by its name through
	// DBUtil.makeJob. An SQLException is reported and leaves the tree unchanged.
	if (jobMan.panel.clickOK) {
	    Job newJob = null;
	    try {
		newJob = DBUtil.makeJob(BasicAction.mainFrame.getCurrentJmDb(), jobMan.panel
			.getJobName());
	    } catch (SQLException ex) {
		ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
			.getName());
		return;
	    }
	    DefaultMutableTreeNode newJobNode = new DefaultMutableTreeNode(newJob);
	    // Type 104 is the code Job.getNodeType returns. With a job selected, the new node goes
	    // beside it under the tree's parent node; otherwise it becomes a child of the current
	    // node.
	    if (curNode.getNodeType() == 104) {
		BasicAction.mainFrame.getMainTree().insertIntoParent(newJobNode,
		    BasicAction.mainFrame.getMainTree().getParentNode());
	    } else {
		BasicAction.mainFrame.getMainTree().addChildNode(newJobNode);
	    }
	}
    }

    //删除
    public class DropJobAction extends BasicAction {
	public DropJobAction() {
	    super();
	    putValue(Action.NAME, BasicAction.DROP_JOB_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
	}

	public void actionPerformed(ActionEvent e) {
	    dropJob();
	}
    }

    /**
     * Uses the dropJob2 confirmation when DBUtil.isJobUsedByAlert finds the job referenced by an
     * alert, and dropJob1 otherwise. A Yes answer compares equal to OK_OPTION because both
     * constants are 0.
     */
    public void dropJob() {
	SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
		.getCurrentObject();
	if (curNode instanceof Job && !curNode.equals(this.node)) {
	    return;
	}

	boolean delete = false;
	if (DBUtil.isJobUsedByAlert(BasicAction.mainFrame.getCurrentJmDb(),
	    ((Job) this.node).JOB_ID)) {
	    delete = JOptionPane.showConfirmDialog(BasicAction.mainFrame, bundle
		    .getString("message.confirm.dropJob2"), "JManager",
		    JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION;
	} else {
	    delete = JOptionPane.showConfirmDialog(BasicAction.mainFrame, bundle
		    .getString("message.confirm.dropJob1"), "JManager",
		    JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION;
	}
	if (delete) {
	    // The node's fields are copied one to one into a JobbaseInfo for the agent client. When
	    // jobDelete returns zero or less, the text left in result is appended to the error
	    // message, and the tree and deleteFlag stay untouched.
	    JobbaseInfo job = new JobbaseInfo();
	    job.job_id = ((Job) this.node).JOB_ID;
	    job.originating_server = ((Job) this.node).ORIGINATING_SERVER;
	    job.type = ((Job) this.node).TYPE;
	    job.name = ((Job) this.node).NAME;
	    job.enabled = ((Job) this.node).ENABLED;
	    job.description = ((Job) this.node).DESCRIPTION;
	    job.start_step_id = ((Job) this.node).START_STEP_ID;
	    job.owner_sid = ((Job) this.node).OWNER_SID;
	    job.owner_pwd = ((Job) this.node).OWNER_PWD;
	    job.notify_level_email = ((Job) this.node).NOTIFY_LEVEL_EMAIL;
	    job.operator_id = ((Job) this.node).OPERATOR_ID;
	    job.delete_level = ((Job) this.node).DELETE_LEVEL;
	    job.date_created = ((Job) this.node).DATE_CREATED;
	    job.date_modified = ((Job) this.node).DATE_MODIFIED;
	    job.version_number = ((Job) this.node).VERSION_NUMBER;
	    job.output_file_name = ((Job) this.node).OUTPUT_FILE_NAME;
	    job.add_into_file = ((Job) this.node).ADD_INTO_FILE;
	    StringBuffer result = new StringBuffer();

	    int t = Client.jobDelete(job, result);
	    if (t <= 0) {
		JOptionPane.showMessageDialog(BasicAction.mainFrame,
		    new StringBuffer().append(bundle.getString("error.delete.fail"))
			    .append(result.toString()).toString(), bundle
			    .getString("Common.error"), JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    // After a successful delete, the position to remove depends on the selection. With a Job
	    // selected, it is that job's index under its parent; otherwise it is this node's index
	    // under the current node. A negative index skips removal, and POPMENU_SHOW chooses which
	    // tree removal call is used.
	    this.node.deleteFlag = true;
	    int nodeIndex = -1;
	    if (curNode instanceof Job) {
		nodeIndex = curNode.getParent().GetIndex(curNode);
	    } else {
		nodeIndex = curNode.GetIndex(this.node);
	    }
	    if (nodeIndex >= 0) {
		if (Constant.POPMENU_SHOW == 1) {
		    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(
			nodeIndex);
		} else {
		    BasicAction.mainFrame.getMainTree()
			    .removeCurrentNodeFromParent(nodeIndex);
		}
	    }
	}
    }

    //编辑
    public class EditJobAction extends BasicAction {
	public EditJobAction() {
	    super();
	    putValue(Action.NAME, BasicAction.EDIT_JOB_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,
		InputEvent.CTRL_DOWN_MASK));
	}

	public void actionPerformed(ActionEvent e) {
	    editJob();
	}
    }

    /**
     * Opens the dialog in mode 1 with this node and initializes its panel before showing it. On
     * clickOK, a Job selection refreshes the tree's parent node and any other selection refreshes
     * the whole tree.
     */
    public void editJob() {
	SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
		.getCurrentObject();

	if (curNode instanceof Job && !curNode.equals(node)) {
	    return;
	}

	JobDialog jobMan = new JobDialog(1, BasicAction.mainFrame, node, BasicAction.mainFrame
		.getCurrentJmDb());
	jobMan.panel.initialization();
	WindowCenter.centerWindow(jobMan);
	jobMan.show();
	if (jobMan.panel.clickOK) {
	    if (curNode.getNodeType() == 104) {
		BasicAction.mainFrame.getMainTree().refresh(
		    BasicAction.mainFrame.getMainTree().getParentNode());
	    } else {
		BasicAction.mainFrame.getMainTree().refresh();
	    }
	}
    }

}

/*
 * Builds the popup actions for the job list node and carries out creating and dropping jobs.
 * getActions always offers create, adds edit and drop depending on Constant.POPMENU_SHOW and
 * POPMENU_SELECT, and swaps in a new tree key listener held in the static
 * ActionFactory.keyListener. createJob opens a JobDialog and, on OK, loads the new job by name and
 * adds it as a child in the tree. dropJob works on node.selectSubNode: it confirms with the user,
 * deletes each job through Client.jobDelete, removes each deleted one from the tree, and reports
 * how many failed.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.job.JobDialog;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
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

public class JobsActions extends ActionFactory {
	private ResourceBundle bundle = Constant.res;

	public JobsActions(Jobs node){
		this.node = node;
	}

	public List getActions(SimpleNode simpleNode){
		List actions = new LinkedList();
		actions.add(new CreateJobAction());
		// With POPMENU_SHOW equal to 1, drop is always added, but edit only when POPMENU_SELECT is
		// 0.
		if(Constant.POPMENU_SHOW == 1){
			if(Constant.POPMENU_SELECT == 0)
				actions.add(new EditJobAction());
			actions.add(new DropJobAction());
		}
	 	// The previous shared listener is removed before the static field is replaced, so the tree
	 	// holds only one listener from here; without this, each call would stack another handler.
	 	BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
		ActionFactory.keyListener =  
			new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if(Constant.ACTION_IS_RUNNNING)
						return;
					Constant.ACTION_IS_RUNNNING = true;
					if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
						createJob();
						e.consume();
					}
					else if(e.getKeyCode() == KeyEvent.VK_F5) {
						// F5 refreshes the whole main tree.
						BasicAction.mainFrame.getMainTree().refresh();
						e.consume();
					}
					Constant.ACTION_IS_RUNNNING = false;
				}
			};
		BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
		return actions;
	}
	
	public class CreateJobAction extends BasicAction {
		public CreateJobAction() {
			putValue(NAME, CREATE_JOB_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		}
		public void actionPerformed(ActionEvent e) {
			JobsActions.this.createJob();
		}
	}

	public void createJob(){
		JobDialog dlg = new JobDialog(0, BasicAction.mainFrame, null, BasicAction.mainFrame.getCurrentJmDb());
		// The dialog's database list is set from this node's database before the dialog is shown.
		AgentParams.setDatabaseList(node.getJmDatabase()); // 缺省数据库为JMANAGER的主数据库
		WindowCenter.centerWindow(dlg);
		dlg.show();
		// clickOK is read once show returns; on cancel, nothing is created or added to the tree.
		if (!dlg.panel.clickOK) // 如果点击了取消
			return;
		Job newJob = null;
		try{
			// The saved job is read back by the name typed in the dialog; if this throws a
			// SQLException, the error is traced and no tree node is added.
			newJob = DBUtil.makeJob(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getJobName());
		} catch (SQLException ee) {
			ExceptionTracer.traceException(BasicAction.mainFrame, ee, getClass().getName());
			return;
		}

		DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newJob);
		BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
	}

	public class EditJobAction extends BasicAction {
		public EditJobAction() {
			putValue(NAME, EDIT_JOB_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}
		public void actionPerformed(ActionEvent e) {
			// Edit works only when exactly one job is selected, and goes to that Job's own
			// JobActions.
			if(JobsActions.this.node.selectSubNode.size()!=1)
				return;
			((JobActions)((Job)JobsActions.this.node.selectSubNode.get(0)).actionFactory).editJob();
		}
	}

	public class DropJobAction extends BasicAction {
		public DropJobAction() {
			putValue(NAME, DROP_JOB_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}
		public void actionPerformed(ActionEvent e) {
			JobsActions.this.dropJob();
		}
	}
	
	public void dropJob(){
		// With nothing selected, no dialog appears.
		if(node.selectSubNode.size()==0)
			return;
		int result;
		int failedNum = 0;
		boolean executed = false;

		// 检查选中的作业是否被警报引用
		boolean usedByAlert = false;
		// The loop stops at the first selected job that an alert refers to; that case picks the
		// second confirm message instead of the first.
		for (int i = 0; i < node.selectSubNode.size() && !usedByAlert; i++)
			usedByAlert = DBUtil.isJobUsedByAlert(BasicAction.mainFrame.getCurrentJmDb(), ((Job)node.selectSubNode.get(i)).JOB_ID);

		if (usedByAlert)
			result = JOptionPane.showConfirmDialog(BasicAction.mainFrame, bundle.getString("message.confirm.dropJob2"), "JManager", 
				JOptionPane.YES_NO_OPTION);
		else
			result = JOptionPane.showConfirmDialog(BasicAction.mainFrame, bundle.getString("message.confirm.dropJob1"), "JManager", 
				JOptionPane.YES_NO_OPTION);

		// Only YES goes on to delete; NO or closing the dialog leaves every job untouched.
		if (result == JOptionPane.YES_OPTION)
			executed = true;

		if (executed) {
			Job j =  null;
			int index = 0;
			SimpleNode parentNode = null;
				
			for (int i = 0; i < node.selectSubNode.size(); i++) {
				j = (Job)node.selectSubNode.get(i);
				// Each selected Job is copied field by field into a JobbaseInfo, the form
				// Client.jobDelete takes.
				JobbaseInfo job = new JobbaseInfo();

				job.job_id = j.JOB_ID;
				job.originating_server = j.ORIGINATING_SERVER;
				job.type = j.TYPE;
				job.name = j.NAME;
				job.enabled = j.ENABLED;
				job.description = j.DESCRIPTION;
				job.start_step_id = j.START_STEP_ID;
				job.owner_sid = j.OWNER_SID;
				job.owner_pwd = j.OWNER_PWD;
				job.notify_level_email = j.NOTIFY_LEVEL_EMAIL;
				job.operator_id = j.OPERATOR_ID;
				job.delete_level = j.DELETE_LEVEL;
				job.date_created = j.DATE_CREATED;
				job.date_modified = j.DATE_MODIFIED;
				job.version_number = j.VERSION_NUMBER;
				job.output_file_name = j.OUTPUT_FILE_NAME;
				job.add_into_file = j.ADD_INTO_FILE;
				
				StringBuffer returnMsg = new StringBuffer();
				int t = Client.jobDelete(job, returnMsg);
				// A result of 0 or less counts as a failure, and the job stays in the tree.
				if (t <= 0) {
					failedNum++;
				}
				else {
					//删除树结点
					j.deleteFlag = true;
					parentNode = j.getParent();
					// The index is looked up in the job's own parent, and the node is removed from
					// the current tree node only when it is found (index >= 0).
					index = parentNode.GetIndex(j);
					if(index >= 0)
						BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(index);
				}
			}
			if(failedNum != 0) {
				// The failure count goes in as argument 0 of the bundle pattern, so two failed
				// deletes pass "2".
				Object[] messageArguments = {new String(String.valueOf(failedNum))};
				MessageFormat formatter = new MessageFormat(bundle.getString("error.action.dropJob"));
				String output= formatter.format(messageArguments);
				JOptionPane.showMessageDialog(BasicAction.mainFrame, output, "JManager", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}

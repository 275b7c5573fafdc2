/*
 * Supplies the menu actions and shortcuts for the update-statistics node: creating a job through a
 * statistics dialog, editing one selected job, and deleting selected jobs through the agent
 * client. getActions chooses which actions appear from the popup-menu constants and swaps the main
 * tree's shared key listener for one that handles Ctrl+N and F5. Create adds the new object under
 * the current tree node. Drop removes the tree node of each job deleted successfully and reports
 * how many deletions failed. Edit and drop read their targets from node.selectSubNode, which
 * UpdateStatInfos fills from the selected table rows before its Delete shortcut calls drop.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.StatisticsDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class UpdateStatInfosActions extends ActionFactory {
	private ResourceBundle bundle = Constant.res;

	public UpdateStatInfosActions(UpdateStatInfos updateStatInfos) {
		this.node = updateStatInfos;
	}

	public List getActions(SimpleNode node) {
		List list = new LinkedList();

		// Create is always offered; drop needs POPMENU_SHOW equal to 1, and edit also needs
		// POPMENU_SELECT equal to 0.
		list.add(new CreateUpdateStatInfoAction());
		if (Constant.POPMENU_SHOW == 1) {
			if (Constant.POPMENU_SELECT == 0) {
				list.add(new EditUpdateStatInfoAction());
			}
			list.add(new DropUpdateStatInfoAction());
		}

		// Alter the keyListener, when the selected node is UpdateStatInfos
		BasicAction.mainFrame.getMainTree().removeKeyListener(
				ActionFactory.keyListener);
		ActionFactory.keyListener = new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (Constant.ACTION_IS_RUNNNING)
					return;

				Constant.ACTION_IS_RUNNNING = true;

				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					createUpdateStatInfo();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F5) {
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(
				ActionFactory.keyListener);

		return list;
	}

	public class CreateUpdateStatInfoAction extends BasicAction {
		public CreateUpdateStatInfoAction() {
			putValue(BasicAction.NAME, BasicAction.CREATE_UPDATESTATINFO_ACTION);
			putValue(BasicAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			createUpdateStatInfo();
		}
	}

	public void createUpdateStatInfo() {
		// The agent database list is reset from this node's database before the dialog opens; the
		// dialog is then given mode 0 and a null last argument.
		AgentParams.setDatabaseList(node.getJmDatabase());
		StatisticsDlg dlg = new StatisticsDlg(0, BasicAction.mainFrame,
				bundle.getString("message.statisticsInfo.new"),

				BasicAction.mainFrame
						.getCurrentJmDb(),

				null);
		WindowCenter.centerWindow(dlg);
		dlg.show();

		UpdateStatInfo newUpstatinfo = null;
		// clickOK on the dialog panel is read after show returns; without it the tree is left
		// unchanged.
		if (dlg.panel.clickOK) {

			try {
				// The new object is built from the current database and the name entered in the
				// dialog; on a SQL error the error is traced and the method returns before
				// touching the tree.
				newUpstatinfo = DBUtil.makeUpdateStatInfo(
						BasicAction.mainFrame
								.getCurrentJmDb(), dlg.panel
								.getStateInfoName());
			} catch (SQLException ex) {
				ExceptionTracer.traceException(BasicAction.mainFrame,
						ex, this.getClass().getName());
				return;
			}

			DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(
					newUpstatinfo);
			BasicAction.mainFrame.getMainTree().addChildNode(
					newTableNode);
		}
	}

	/**
	 * 编辑更新统计信息
	 */
	public class EditUpdateStatInfoAction extends BasicAction {
		public EditUpdateStatInfoAction() {
			putValue(BasicAction.NAME, BasicAction.EDIT_UPDATESTATINFO_ACTION);
			putValue(BasicAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			// Editing proceeds only with exactly one selected item and delegates to that item's
			// own UpdateStatInfoActions.
			if (node.selectSubNode.size() != 1)
				return;
			((UpdateStatInfoActions) ((UpdateStatInfo) node.selectSubNode.get(0)).actionFactory)
					.editUpdateStateInfo();
		}
	}

	/**
	 * 删除更新统计信息
	 */
	public class DropUpdateStatInfoAction extends BasicAction {
		public DropUpdateStatInfoAction() {
			putValue(BasicAction.NAME,
					BasicAction.DROP_UPDATESTATINFO_ACTION);
			putValue(BasicAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_DELETE, 0));
		}

		public void actionPerformed(ActionEvent e) {
			dropUpdateStateInfo();
		}
	}

	public void dropUpdateStateInfo() {
		if (node.selectSubNode.size() == 0)
			return;
		int dropFailed = 0;
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
				bundle.getString("message.action.dropUpdatestatinfo"),
				bundle.getString("message.action.dropSelectUpdatestatinfos"));
		WindowCenter.centerWindow(dlg);
		dlg.show();
		int i;

		// Deletion runs only when the confirmation dialog returns select type 0.
		if (dlg.getSelectType() == 0) {

			int nodeIndex = 0;
			UpdateStatInfo d;
			JobbaseInfo job;
			StringBuffer result;
			int t;
			SimpleNode pNode = null;

			for (i = 0; i < node.selectSubNode.size(); i++) {

				d = (UpdateStatInfo) node.selectSubNode.get(i);
				job = new JobbaseInfo();
				job.job_id = d.job_id;
				job.name = d.jobname;
				result = new StringBuffer();
				// The job is identified to the client by its id and name; a result of zero or less
				// counts as a failure and leaves that item's tree node in place.
				t = Client.jobDelete(job, result);

				if (t <= 0) {
					dropFailed++;
				} else {
					// A positive result marks the object deleted and then removes its tree node.
					d.deleteFlag = true;
					pNode = d.getParent();
					// The index is taken from the item's parent node and used to remove a child of
					// the tree's current node; a negative index skips removal.
					nodeIndex = pNode.GetIndex(d);
					if (nodeIndex >= 0)
						BasicAction.mainFrame
								.getMainTree()
								.removeChildNodeFromCurrentNode(nodeIndex);
				}
			}

			if (dropFailed != 0) {
				// The failure count is the single message argument, so two failures among five
				// selected items format the pattern with 2; items already deleted stay deleted.
				Object[] args = { new String(String.valueOf(dropFailed)) };
				MessageFormat form = new MessageFormat(bundle
						.getString("error.action.dropUpdatestatinfo"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame, form
						.format(args), "JManager", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

	}
}

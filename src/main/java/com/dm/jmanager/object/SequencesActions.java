/*
 * Builds the menu actions and tree key bindings for the sequences folder node, and carries out
 * creating sequences in it and dropping the sequences selected in its table. getActions chooses
 * menu items from the schema and the popup-menu constants and installs a tree key listener for
 * Ctrl+N and F5. dropSequence and ManagePrivilegeAction act on node.selectSubNode, which the
 * Sequences table key handler fills. Privilege management is passed on to the chosen sequence's
 * own SequenceActions.
 */
package com.dm.jmanager.object;

import static com.dm.jmanager.action.BasicAction.mainFrame;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditSequenceDialog;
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

/**
 * 序列结点操作
 * 
 */
public class SequencesActions extends ActionFactory {
	private ResourceBundle bundle = Constant.res;

	public SequencesActions(Sequences seqs) {
		node = seqs;
	}

	public List getActions(final SimpleNode node) {
		// Here the parent is the schema node, one level above the check made in SequenceActions.
		boolean isSystemSchema=DBUtil.isSystemSchema(node.getParent().toString());
		List list = new LinkedList();
		if(!isSystemSchema){
			list.add(new CreateSequenceAction());
		}
		// Drop and privilege items are added only when POPMENU_SHOW is 1. Privilege also needs
		// POPMENU_SELECT to be 0, and drop also needs a non-system schema.
		if (Constant.POPMENU_SHOW == 1) {
			if (Constant.POPMENU_SELECT == 0) {
				list.add(new ManagePrivilegeAction());
			}
			if(!isSystemSchema){
				list.add(new DropSequenceAction());
			}
		}
		// The old listener is swapped out so each call leaves one listener; this folder binds only
		// Ctrl+N and F5, while Delete and Ctrl+P are handled by the table listener in Sequences.
		mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(Constant.ACTION_IS_RUNNNING){
					return;
				}else{
					Constant.ACTION_IS_RUNNNING = true;
				}
				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					createSequence();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F5) {
					// 刷新树菜单
					mainFrame.getMainTree().refresh();
					e.consume();
				}
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		mainFrame.getMainTree().addKeyListener(keyListener);
		return list;
	}

	/**
	 * 创建序列动作
	 * 
	 */
	public class CreateSequenceAction extends BasicAction {
		public CreateSequenceAction() {
			super();
			putValue(NAME, CREATE_SEQUENCE_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			createSequence();
		}
	}

	/**
	 * 创建序列
	 */
	public void createSequence() {
		mainFrame.setCursor(Constant.WAIT_CURSOR);
		mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		CreateOrEditSequenceDialog cvd = new CreateOrEditSequenceDialog(
				mainFrame, bundle
						.getString("message.action.createSequence"), true,
				mainFrame.getCurrentJmDb());
		// The folder node itself is passed as the dialog's data source.
		cvd.panel.setDataSource(node, 0);

		WindowCenter.centerWindow(cvd);

		mainFrame.setCursor(Constant.OLD_CURSOR);
		mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		cvd.show();
		String catalogName = null;
		String schemaName = null;
		// The catalog and schema used to reload the new sequence are read from the factory's node,
		// and it is cast according to its node type.
		if (node.getNodeType() == 31) {
			catalogName = ((Sequence) node).getCatalogName();
			schemaName = ((Sequence) node).getCatalogName();
		} else {
			catalogName = ((Sequences) node).getCatalogName();
			schemaName = ((Sequences) node).getSchemaName();
		}
		// Only a confirmed creation touches the tree; the reloaded sequence is added under the
		// current tree node, and a lookup failure is reported with no tree change.
		if (cvd.panel.isSequenceCreated()) {
			Sequence newSeq = null;
			try {
				newSeq = DBUtil.makeSequence(mainFrame.getCurrentJmDb(),
						catalogName, schemaName, cvd.panel.getSequenceName());
			} catch (SQLException ex) {
				ExceptionTracer.traceException(mainFrame, ex, this
						.getClass().getName());
				return;
			}
			DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(
					newSeq);
			mainFrame.getMainTree().addChildNode(newTableNode);
		}
	}

	/**
	 * 删除序列动作
	 * 
	 */
	public class DropSequenceAction extends BasicAction {
		public DropSequenceAction() {
			super();
			putValue(NAME, DROP_SEQUENCE_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e) {
			dropSequence();
		}
	}

	/**
	 * 删除序列
	 */
	public void dropSequence() {
		// Without selected rows there is nothing to drop, and no dialog is shown.
		if (node.selectSubNode.size() == 0) {
			return;
		}
		JmDatabase jmDb = mainFrame.getCurrentJmDb();

		int dropFailed = 0;
		OptionDialog dlg = new OptionDialog(mainFrame, bundle.getString("message.action.dropSequence"), bundle.getString("message.action.dropSelectSequences"));
		WindowCenter.centerWindow(dlg);
		dlg.show();
		
		if(dlg.getSelectType() == 0) {
			SimpleNode pNode;
			int nodeIndex = 0;
			pNode = null;
			for (int i = 0; i < node.selectSubNode.size(); i++) {
				Sequence s = (Sequence) node.selectSubNode.get(i);
				String sql = s.getDropSequenceSql();
				try {
					jmDb.executeUpdate(sql);
					// A sequence is removed from the tree only after its SQL succeeded, at its
					// index in its own parent.
					pNode = s.getParent();
					nodeIndex = pNode.GetIndex(s);
					if (nodeIndex >= 0) {
						mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
					}
				} catch (SQLException ex) {
					// A failed drop is counted, and the loop moves on to the remaining sequences;
					// continue also skips setting the delete flag.
					dropFailed++;
					continue;
				}
				s.deleteFlag = true;
			}
			// One summary error is shown for all failures, with the count filled into the message
			// pattern; for example, 2 failures out of 3 give the argument "2".
			if (dropFailed != 0) {
				Object[] os = {
					new String()
				};
				os[0] = String.valueOf(dropFailed);
				Object args[] = os;
				MessageFormat form = new MessageFormat(bundle
						.getString("error.action.dropSequence"));
				JOptionPane.showMessageDialog(mainFrame, form.format(args),
						"JManager", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	/**
	 * 管理序列权限动作
	 * 
	 */
	public class ManagePrivilegeAction extends BasicAction {
		public ManagePrivilegeAction() {
			super();
			putValue(NAME, MANAGE_PRIVILEGE_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P,
					KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			// Runs only when exactly one sequence is selected, and passes the work to that
			// sequence's SequenceActions.
			if (node.selectSubNode.size() != 1) {
				return;
			}

			((SequenceActions) ((Sequence) node.selectSubNode.get(0)).actionFactory)
					.managePrivilege();
		}
	}
}

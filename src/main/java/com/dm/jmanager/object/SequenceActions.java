/*
 * Builds the menu actions and tree key bindings for a single sequence node, and carries out
 * creating, dropping and granting privileges on sequences. getActions returns the action list for
 * the popup menu and installs a fresh key listener on the main tree. Menu items and keys both lead
 * to createSequence, dropSequence or managePrivilege. Each of these first checks the tree's
 * current selection against this factory's node. The static Constant.ACTION_IS_RUNNNING flag is
 * shared with the other sequence key handlers so that only one key-driven action runs at a time.
 */
package com.dm.jmanager.object;

import static com.dm.jmanager.action.BasicAction.mainFrame;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditSequenceDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.PrivilegeDialog;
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

/**
 * 序列操作类
 * 
 */
public class SequenceActions extends ActionFactory {
	private ResourceBundle bundle = Constant.res;

	/**
	 * The Sequence given here becomes the node that every action works on and that the selection
	 * guards compare against.
	 */
	public SequenceActions(Sequence seq) {
		node = seq;
	}

	public List getActions(final SimpleNode node) {
		// The text of the grandparent node is what decides the system-schema case; for a system
		// schema only the privilege action is offered, and no create or drop.
		boolean isSystemSchema=DBUtil.isSystemSchema(node.getParent().getParent().toString());
		List list = new LinkedList();
		if(!isSystemSchema){
			list.add(new CreateSequenceAction());
			list.add(new DropSequenceAction());
		}
		list.add(new ManagePrivilegeAction());
		// The previous listener is removed first, so repeated calls to getActions leave only one
		// listener from this factory on the tree.
		mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// If another key action is still marked as running, this key press is ignored;
				// otherwise the flag is claimed before any dialog opens.
				if(Constant.ACTION_IS_RUNNNING){
					return;
				}else{
					Constant.ACTION_IS_RUNNNING = true;
				}
				try {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					dropSequence();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					createSequence();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_P
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					managePrivilege();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F5) {
					// 刷新树菜单
					mainFrame.getMainTree().refresh();
					e.consume();
				}
				} finally {
					// Resetting in finally releases the shared flag even when an action throws, so
					// later key presses are not blocked.
					Constant.ACTION_IS_RUNNNING = false;
				}
			}
		};
		mainFrame.getMainTree().addKeyListener(keyListener);
		return list;
	}

	/**
	 * 创建序列
	 */
	public void createSequence() {
		// When the current tree object is some other Sequence, this factory does nothing; a
		// non-Sequence selection, such as a folder, is still handled.
		SimpleNode curNode = (SimpleNode) mainFrame.getMainTree()
				.getCurrentObject();
		/*
		 * 当前选中的序列不是本结点时不处理
		 */
		if ((curNode instanceof Sequence) && (!curNode.equals(node))) {
			return;
		}
		Sequence seq = (Sequence) node;
		String catalogName = seq.getCatalogName();
		String schemaName = seq.getSchemaName();

		// The wait cursor covers only the dialog construction and is restored before show, so it
		// is not left on while the user fills in the dialog.
		mainFrame.setCursor(Constant.WAIT_CURSOR);
		mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		CreateOrEditSequenceDialog cvd = new CreateOrEditSequenceDialog(
				mainFrame, bundle
						.getString("message.action.createSequence"), true,
				mainFrame.getCurrentJmDb());
		// The dialog is given the parent of this sequence, not the sequence itself, so a new
		// sequence is created beside this one.
		cvd.panel.setDataSource(node.getParent(), 0);

		WindowCenter.centerWindow(cvd);

		mainFrame.setCursor(Constant.OLD_CURSOR);
		mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		cvd.show();
		// The tree is changed only after the dialog reports success, and the new node is loaded
		// back from the database by catalog, schema and the entered name; if that lookup fails,
		// the error is shown and the tree is left as it was.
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
			DefaultMutableTreeNode newSeqNode = new DefaultMutableTreeNode(
					newSeq);
			// When the current node's type is 109, the new node is inserted into the parent of the
			// current tree node; for any other type it is added as a child of the current node.
			if (curNode.getNodeType() == 109) {
				mainFrame.getMainTree().insertIntoParent(newSeqNode,
						mainFrame.getMainTree().getParentNode());
			} else {
				mainFrame.getMainTree().addChildNode(newSeqNode);
			}
		}
	}

	/**
	 * 删除序列
	 */
	public void dropSequence() {
		SimpleNode curNode = (SimpleNode) mainFrame.getMainTree()
				.getCurrentObject();
		// The same selection guard as createSequence applies here.
		if ((curNode instanceof Sequence) && (!curNode.equals(node))) {
			return;
		}

		SimpleNode parentNode = node.getParent();
		// Rows picked in the parent's table (see Sequences) supply the selection; when that list
		// is null or empty, only this node is dropped.
		Vector childVector = parentNode.selectSubNode;
		if (null == childVector || 0 == childVector.size()) {
			childVector = new Vector();
			childVector.add(node);
		}
		String message = bundle.getString("string.sequence.delete");
		// The wording depends on the count: a single sequence gets the single-item prompt, two or
		// more get the prompt for the selected set.
		if (childVector.size() > 1) {
			message = bundle.getString("message.action.dropSelectSequences");
		}
		OptionDialog dlg = new OptionDialog(mainFrame, bundle.getString("message.action.dropSequence"), message);
		WindowCenter.centerWindow(dlg);
		dlg.show();

		// Nothing is dropped unless the dialog returns select type 0.
		if (dlg.getSelectType() == 0) {
			try {
				for (int i = 0; i < childVector.size(); i++) {
					Sequence sequence = (Sequence) childVector.get(i);
					JmDatabase jmDb = mainFrame.getCurrentJmDb();
					String sql = sequence.getDropSequenceSql();
					try {
						jmDb.executeUpdate(sql);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager",
								JOptionPane.INFORMATION_MESSAGE);
						// The first failed drop shows the database message and stops the loop;
						// sequences already dropped in this run stay dropped and removed.
						break;
					}
					// The delete flag is set only after the SQL succeeded.
					sequence.deleteFlag = true;
					// The index is looked up in the parent when a sequence row is current,
					// otherwise in the current node; a negative index leaves the tree as it is.
					int nodeIndex = -1;
					/*
					 * 当前结点为序列时从其父结点取索引，否则从当前结点取
					 */
					if (curNode instanceof Sequence) {
						nodeIndex = parentNode.GetIndex(sequence);
					} else {
						nodeIndex = curNode.GetIndex(sequence);
					}
					if (nodeIndex >= 0) {
						// POPMENU_SHOW picks the tree removal call: a child of the current node,
						// or the current node itself from its parent.
						if (Constant.POPMENU_SHOW == 1) {
							mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
						} else {
							mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
						}
					}
				}
			} catch (Exception e) {
				// Any other exception ends the loop and is only printed to standard error; the
				// finally block below still runs.
				System.err.println(e);
			} finally {
				// Clearing the selection stops the same sequences from being offered again on the
				// next drop, and the refresh resyncs the tree with the database.
				parentNode.selectSubNode.clear();
				MainTree mainTree = mainFrame.getMainTree();
				if (curNode instanceof Sequence) {
					mainTree.refresh(mainTree.getParentNode());
				} else {
					mainTree.refresh();
				}
			}
		}
	}

	/**
	 * 管理序列权限
	 */
	public void managePrivilege() {
		SimpleNode curNode = (SimpleNode) mainFrame.getMainTree().getCurrentObject();
		if ((curNode instanceof Sequence) && (!curNode.equals(node))) {
			return;
		}
		// The wait cursor is restored on each exit path below, because the error returns skip the
		// restore at the end.
		mainFrame.setCursor(Constant.WAIT_CURSOR);
		mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		String catalog = ((Sequence) node).getCatalogName();
		String schema = ((Sequence) node).getSchemaName();
		String name = ((Sequence) node).getSequenceName();
		PrivilegeDialog dlg = new PrivilegeDialog(mainFrame, bundle
				.getString("Common.privilege"), true, "SEQUENCE_GENERAL");
		// The node type is passed through so the dialog knows which object kind the catalog,
		// schema and name refer to; the current login user is recorded as grantor.
		dlg.setCurrentObject(catalog, schema, name, node.getNodeType());
		dlg.setGrantor(mainFrame.getCurrentJmDb().getLoginUser());
		try {
			dlg.setDatasource(mainFrame.getCurrentJmDb());
		} catch (SQLException ex) {
			// A database error or an index error while loading the dialog's data is reported, and
			// no dialog is shown.
			mainFrame.setCursor(Constant.OLD_CURSOR);
			mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
			ExceptionTracer.traceException(mainFrame, ex, "JManager");
			dlg = null;
			return;
		} catch (ArrayIndexOutOfBoundsException ex) {
			mainFrame.setCursor(Constant.OLD_CURSOR);
			mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
			ExceptionTracer.traceException(mainFrame, ex, "JManager");
			dlg = null;
			return;
		}
		mainFrame.setCursor(Constant.OLD_CURSOR);
		mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		WindowCenter.centerWindow(dlg);
		dlg.setVisible(true);
	}

	/**
	 * 创建序列动作
	 * 
	 */
	public class CreateSequenceAction extends BasicAction {
		/**
		 * The Ctrl+N accelerator matches the binding in the tree key listener, so the menu item
		 * and the key run the same createSequence.
		 */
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
	 * 删除序列动作
	 * 
	 */
	public class DropSequenceAction extends BasicAction {
		/**
		 * DELETE as accelerator mirrors the tree key listener; both end in dropSequence.
		 */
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
	 * 管理序列权限
	 * 
	 */
	public class ManagePrivilegeAction extends BasicAction {
		/**
		 * Ctrl+P mirrors the tree key listener binding for managePrivilege.
		 */
		public ManagePrivilegeAction() {
			super();
			putValue(NAME, MANAGE_PRIVILEGE_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P,
					KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			managePrivilege();
		}
	}
}

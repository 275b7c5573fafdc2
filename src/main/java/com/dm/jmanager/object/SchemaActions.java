/*
 * Builds the menu and keyboard actions for a schema node and carries out creating and dropping
 * schemas. getActions always offers create, offers drop unless the schema name is a system name,
 * and swaps its key listener on the main tree so one instance attaches only one. createSchema
 * shows a dialog, rejects names a sibling already has, runs the CREATE statement built by the
 * parent Schemas node and inserts a new tree node; dropSchema confirms, drops either the parent's
 * selected schemas or just this one, then removes and refreshes tree nodes. Key handlers use
 * Constant.ACTION_IS_RUNNNING as a shared busy flag so a key press during a running action is
 * ignored.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateSchemaDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 模式动作
 *
 */
public class SchemaActions extends ActionFactory {

	/**
	 * Matched exactly and case-sensitively by getActions; a schema with one of these names gets no
	 * drop action.
	 */
	private static final String SYSTEM_SCHEMA_NAMES[] = new String[]{"INFORMATION_SCHEMA", "INFO_SCHEM"}; //系统模式名称，该模式不能删除
	private ResourceBundle resources = Constant.res;

	public SchemaActions(Schema schema) {
		this.node = schema;
	}

	/**
	 * 获得能够进行的action集合 *
	 */
	public List getActions(SimpleNode node) {
		List list = new LinkedList();

		list.add(new CreateSchemaAction());
		String schemaName = ((Schema) node).getSchemaName();

		if (!Arrays.asList(SYSTEM_SCHEMA_NAMES).contains(schemaName)) {
			list.add(new DropSchemaAction());
		}

		//设置键盘处理事件

		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {

			public void keyPressed(java.awt.event.KeyEvent e) {
                if(Constant.ACTION_IS_RUNNNING){
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                try {
				//如果按下DELETE
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					dropSchema();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					// The modifier test is exact, so Ctrl+N triggers creation but Ctrl+Shift+N
					// does not.
					createSchema();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F5) {
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}
                } finally {
                    // Reset in finally so an exception from a handler cannot leave every later key
                    // press ignored.
                    Constant.ACTION_IS_RUNNNING = false;
                }
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		return list;
	}

	/**
	 * 检查新建模式的名字是否已经存在
	 * @param schname 输入框中键入的模式的名字
	 */
	public boolean checkSchemaName(String schname) {
		// Compares against every child of the parent node, each cast to Schema; with a
		// case-insensitive database, "abc" counts as taken when "ABC" exists.
		int sch_count = node.getParent().GetChildCount();
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		boolean case_sensitive = jmDb.caseSensitive;
		boolean ret = false;
		for (int i = 0; i < sch_count; i++) {
			Schema sch_node = (Schema) node.getParent().GetNode(i);
			if (case_sensitive == true) {
				ret = sch_node.getSchemaName().equals(schname);
			} else {
				ret = sch_node.getSchemaName().equalsIgnoreCase(schname);
			}
			if (ret) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建新模式
	 */
	public void createSchema() {
		String userName = "";
		boolean authorationUser = false;
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		// Each Schema node has its own SchemaActions; if the tree's selected object is a different
		// Schema, this instance does nothing, so only the selected node's actions act.
		if (curNode instanceof Schema && !curNode.equals(node)) {
			return;
		}

		if (curNode.getParent().getParent() instanceof Database) {
			authorationUser = true;
		}

		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		CreateSchemaDialog dlg = new CreateSchemaDialog(BasicAction.mainFrame, resources.getString("string.schema.name"), jmDb, authorationUser);

		// Under a User node the owner is preset to that user.
		if (node.getParent().getParent() instanceof User) {
			userName = ((User) node.getParent().getParent()).getUserName();
			dlg.setUserName(userName);
		}

		WindowCenter.centerWindow(dlg);
		dlg.show();
		// Work proceeds only when the dialog reports select type 0; the duplicate check runs
		// before any SQL is sent.
		if (dlg.getSelectType() == 0) {
			if (true == checkSchemaName(dlg.schemaT.getText())) {
				JOptionPane.showMessageDialog(BasicAction.mainFrame, resources.getString("message.schema.alreadyexist"), "JManager", JOptionPane.WARNING_MESSAGE);
				return;
			}
			try {
				jmDb.execute(((Schemas) node.getParent()).getCreateSchemaSql(dlg.schemaT.getText(), (String) dlg.userCB.getSelectedItem()));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.toString(), "JManager", JOptionPane.ERROR_MESSAGE);
				dlg = null;
				return;
			}
			Schema newSch = null;
			try {
				// When a Schema itself is selected, the new node belongs to the tree's parent node
				// and is inserted there; otherwise the selected object is the parent and the new
				// node is added as its child.
				if (curNode.getNodeType() == 56) {
					newSch = DBUtil.makeSchema(BasicAction.mainFrame.getCurrentJmDb(), ((Schema) node).getDbID(), dlg.schemaT.getText(), (SimpleNode) BasicAction.mainFrame.getMainTree().getParentNode().getUserObject());
				} else {
					newSch = DBUtil.makeSchema(BasicAction.mainFrame.getCurrentJmDb(), ((Schema) node).getDbID(), dlg.schemaT.getText(), (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject());
				}
			} catch (SQLException ex) {
				ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
				return;
			}

			DefaultMutableTreeNode newSchemaNode = new DefaultMutableTreeNode(newSch);
			if (curNode.getNodeType() == 56) {
				BasicAction.mainFrame.getMainTree().insertIntoParent(newSchemaNode, BasicAction.mainFrame.getMainTree().getParentNode());
			} else {
				BasicAction.mainFrame.getMainTree().addChildNode(newSchemaNode);
			}
		}
		dlg = null;
	}

	/**
	 * 删除模式
	 */
	public void dropSchema() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof Schema && !curNode.equals(node)) {
			return;
		}

		SimpleNode parentNode = node.getParent();
		// Uses the rows selected in the parent's table; with none, only this schema is dropped.
		Vector childVector = parentNode.selectSubNode;
		if (null == childVector || 0 == childVector.size()) {
			childVector = new Vector();
			childVector.add(node);
		}

		String message = resources.getString("string.schema.delete");
		if (childVector.size() > 1) {
			message = resources.getString("message.action.dropSelectSchemas");
		}

		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources.getString("message.action.dropSchema"), message);
		WindowCenter.centerWindow(dlg);
		dlg.show();

		if (dlg.getSelectType() == 0) {
			try {
				JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();

				//删除掉选中的所有schemas
				for (int i = 0; i < childVector.size(); i++) {
					Schema childSchema = (Schema) childVector.get(i);
					String name = childSchema.getSchemaName();

					try {
						// A failed drop stops the loop: earlier schemas stay dropped, and the
						// return still runs the finally block that clears the selection and
						// refreshes the tree.
						jmDb.executeUpdate(childSchema.getDropSchemaSql(name)); //执行drop schema
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(BasicAction.mainFrame, resources.getString("error.schema.delete"), "JManager", JOptionPane.ERROR_MESSAGE);
						dlg = null;
						return;
					}
					childSchema.deleteFlag = true;


					int nodeIndex = -1;
					// The tree index is looked up in the parent when a Schema is selected,
					// otherwise in the selected collection node; -1 means not found and nothing is
					// removed.
					if (curNode instanceof Schema) {
						nodeIndex = parentNode.GetIndex(childSchema);
					} else {
						nodeIndex = curNode.GetIndex(childSchema);

					}
					//符合删除节点要求
					if (nodeIndex >= 0) {
						if (Constant.POPMENU_SHOW == 1) {
							BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
						} else {
							BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
						}
					}
				}
			} catch (Exception e) {
				System.err.println(e);
			} finally {
				//清空选中节点
				parentNode.selectSubNode.clear();

				MainTree mainTree = BasicAction.mainFrame.getMainTree();
				if (curNode instanceof Schema) {
					mainTree.refresh(mainTree.getParentNode());
				} else {
					mainTree.refresh();
				}
			}
		}
	}

	public class CreateSchemaAction extends BasicAction {

		public CreateSchemaAction() {
			putValue(Action.NAME, CREATE_SCHEMA_ACTION);
			// Same Ctrl+N binding as the tree key listener.
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			createSchema();
		}
	}

	public class DropSchemaAction extends BasicAction {

		public DropSchemaAction() {
			putValue(Action.NAME, DROP_SCHEMA_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e) {
			dropSchema();
		}
	}
}

/*
 * Menu and keyboard actions for the table-copies node. getActions builds the popup list and
 * replaces the main tree's key listener with one bound to this node. Create is always offered;
 * check and drop depend on Constant.POPMENU_SHOW and POPMENU_SELECT. createTableCopy runs the
 * dialog, then calls the duplicate-connect, create and snapshot procedures in that order,
 * optionally followed by the destroy procedures; on failure it tries to drop the slave table.
 * dropTableCopy works over node.selectSubNode, which the grid or the tree must fill first, and
 * reports how many copies failed.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.dialog.CreateTabCopyDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.StringUtil;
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

/**
 * 复制表父节点的操作
 * 
 * 
 */
public class TableCopiesActions extends ActionFactory {

	private ResourceBundle bundle = Constant.res;

	public TableCopiesActions(TableCopies tc) {

		super();
		// The TableCopies node this factory serves; createTableCopy casts it back and uses its
		// parent as the host Table.
		this.node = tc;
	}

	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		list.add(new CreateTableCopyAction());
		if (Constant.POPMENU_SHOW == 1) {
			if (Constant.POPMENU_SELECT == 0) {
				list.add(new CheckTableCopyAction());
			}
			list.add(new DropTableCopyAction());
		}
		// The old listener is removed before a new one is made, so repeated menu builds do not
		// stack handlers on the tree.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				}
				Constant.ACTION_IS_RUNNNING = true;
				// The finally block clears the shared flag even if an action throws, so later
				// shortcuts still work.
				try {

				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
					createTableCopy();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F5) {
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}

				} finally {
					Constant.ACTION_IS_RUNNNING = false;
				}
				return;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		return list;
	}

	/**
	 * 创建拷贝表
	 * 
	 */
	public void createTableCopy() {
		// Returns only when the current tree object is a different TableCopies node; a TableCopy
		// or any other node type still proceeds.
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();
		if (curNode instanceof TableCopies && !curNode.equals(node)) {
			return;
		}

		TableCopies parent = (TableCopies) node;

		// The parent of this node is expected to be the host Table; its catalog, schema and name
		// feed the dialog and the procedure calls.
		Table table = (Table) node.getParent();

		CreateTabCopyDialog dlg = new CreateTabCopyDialog(BasicAction.mainFrame,
				bundle.getString("message.action.createTableCopy"), true,
				parent);

		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		String m_catlog = table.getTableCatalog();
		String m_schema = table.getTableSchema();
		String m_table = table.getTableName();

		dlg.setDatasource(jmDb, m_catlog, m_schema, m_table);
		WindowCenter.centerWindow(dlg);

		dlg.show();

		// The dialog sets both flags; on cancel or a failed check nothing is changed.
		if (!dlg.isOK) {
			return;
		}
		// 检验两表的一致性
		if (!dlg.passCheck) {
			return;
		}

		jmDb = BasicAction.mainFrame.getCurrentJmDb();

		String s_server = "";
		String s_port = "";
		String s_table = "";
		String userName = "";
		String pwd = "";

		s_server = dlg.getS_server();
		s_port = dlg.getS_port();
		s_table = dlg.getS_table();
		userName = dlg.getS_user();
		pwd = dlg.getS_pwd();

		try {

			String mTable = StringUtil.processName2(m_catlog + "." + m_schema
					+ "." + m_table);
			String sServer = StringUtil.processName2(s_server);
			String sTable = StringUtil.processName2(s_table);
			// A non-numeric port throws NumberFormatException, which the catch below handles like
			// a failed procedure call.
			int sPort = Integer.parseInt(s_port.trim());

			// Each procedure reports through its single out parameter. A 0 is treated as failure
			// and thrown, which skips the remaining steps and runs the cleanup.
			int out = 1;
			// 建立节点
			jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_create_duplicate_connect"
					+ "('" + sServer + "'," + sPort + ", ? )");
			jmDb.regCallable(1, 4);
			jmDb.executeCall();
			out = jmDb.getCallableInt(1);
			if (out == 0) {
				throw new Exception("");
			}

			// 创建拷贝表
			jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_create_duplicate_table"
					+ "('" + mTable + "','"
					+ sServer + "','" + sTable + "', ? )");
			jmDb.regCallable(1, 4);
			jmDb.executeCall();
			out = jmDb.getCallableInt(1);
			if (out == 0) {
				throw new Exception("");
			}
			// 初始化表数据
			jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_snap_duplicate_table"
					+ "('" + mTable + "','"
					+ sServer + "','" + sTable + "', ? )");
			jmDb.regCallable(1, 4);
			jmDb.executeCall();
			out = jmDb.getCallableInt(1);
			if (out == 0) {
				throw new Exception("");
			}
			// 剪切表
			if (dlg.getIfCut()) {
				jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_destroy_duplicate_table"
						+ "('" + mTable
						+ "','" + sServer + "','" + sTable + "', ? )");
				jmDb.regCallable(1, 4);
				jmDb.executeCall();
				out = jmDb.getCallableInt(1);
				if (out == 0) {
					throw new Exception("");
				}

				jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_destroy_duplicate_connect"
						+ "('" + sServer
						+ "', ? )");
				jmDb.regCallable(1, 4);
				jmDb.executeCall();
				out = jmDb.getCallableInt(1);
				if (out == 0) {
					throw new Exception("");
				}
			}

			// When a single copy (type 113) is current, its parent is refreshed to reload the
			// list; otherwise the current node is refreshed.
			SimpleNode node = (SimpleNode) curNode;
			if (node.getNodeType() == 113) {
				BasicAction.mainFrame.getMainTree().refresh(
						BasicAction.mainFrame.getMainTree().getParentNode());
			} else {
				BasicAction.mainFrame.getMainTree().refresh();
			}
			return;
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
					.getString("error.tableCopy.create"), "JManager",
					JOptionPane.ERROR_MESSAGE);

			// 创建失败时删除目的服务器上已建立的表
			String url = "jdbc:dm://" + s_server + ":" + s_port;
			JmDatabase s_jmDb = null;

			try {
				s_jmDb = new com.dm.JmDatabase(url, "dm.jdbc.driver.DmDriver",
						userName, pwd, Configuration.getEncoding());
			} catch (DmException e) {
				return;
			}
			s_jmDb.setUserType(1);
			try {
				s_jmDb.connect(1);
				// Errors from the drop are ignored, and disconnect runs in finally.
				s_jmDb.executeUpdate("DROP TABLE \""
						+ StringUtil.processName1(s_table) + "\"");
			} catch (Exception ee) {
			} finally {
				try {
					s_jmDb.disconnect();
				} catch (Exception ee) {
				}
			}
		}
		return;
	}

	/**
	 * createTableCopy
	 */
	public class CreateTableCopyAction extends BasicAction {

		public CreateTableCopyAction() {

			super();
			this.putValue(NAME, BasicAction.CREATE_TABLE_COPY_ACTION);
			// Ctrl+N, the same key the tree and grid listeners handle.
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			createTableCopy();
		}
	}

	/**
	 * dropTableCopy
	 */
	public class DropTableCopyAction extends BasicAction {

		public DropTableCopyAction() {

			super();
			this.putValue(NAME, BasicAction.DROP_TABLE_COPY_ACTION);
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e) {
			dropTableCopy();
		}
	}

	public void dropTableCopy() {

		// With nothing selected, no confirmation dialog is shown.
		if (node.selectSubNode.size() == 0) {
			return;
		}

		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();

		int dropFailed = 0;

		String s_table = "";
		String s_server = "";
		String m_table = "";
		String s_port = "";
		TableCopy tc;

		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
				.getString("message.action.dropTableCopy"), bundle
				.getString("message.action.dropSelectTableCopies"));

		WindowCenter.centerWindow(dlg);

		dlg.show();

		// Only select type 0 goes ahead; any other choice drops nothing.
		if (dlg.getSelectType() == 0) {
			for (int i = 0; i < node.selectSubNode.size(); i++) {
				tc = (TableCopy) node.selectSubNode.get(i);
				try {
					m_table = tc.getM_table();
					s_table = tc.getS_table();
					s_server = tc.getS_server();
					s_port = tc.getS_port();
					// Each copy is dropped by connecting, destroying the duplicate table, then
					// destroying the connection. A 0 from any step or an exception counts one
					// failure and moves on, so a copy is counted at most once.
					int out = 1;

					// 建立节点
					jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_create_duplicate_connect"
							+ "('" + StringUtil.processName2(s_server)
							+ "'," + Integer.parseInt(s_port.trim()) + ", ? )");
					jmDb.regCallable(1, 4);
					jmDb.executeCall();
					out = jmDb.getCallableInt(1);
					if (out == 0) {
						dropFailed++;
						continue;
					}

					// 删除拷贝表
					jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_destroy_duplicate_table"
							+ "('" + StringUtil.processName2(m_table)
							+ "','" + StringUtil.processName2(s_server) + "','"
							+ StringUtil.processName2(s_table) + "', ? )");
					jmDb.regCallable(1, 4);
					jmDb.executeCall();

					out = jmDb.getCallableInt(1);
					if (out == 0) {
						dropFailed++;
						continue;
					}

					jmDb.prepareCallableStatement("call SYSTEM.SYSDBA.sp_destroy_duplicate_connect"
							+ "('" + StringUtil.processName2(s_server)
							+ "', ? )");
					jmDb.regCallable(1, 4);
					jmDb.executeCall();
					out = jmDb.getCallableInt(1);
					if (out == 0) {
						dropFailed++;
						continue;
					}

				} catch (SQLException ex) {
					dropFailed++;
				} catch (NumberFormatException ex) {
					dropFailed++;
				}
			}
			// The current tree node is read again after the drops to choose what to refresh.
			SimpleNode node = (SimpleNode) BasicAction.mainFrame.getMainTree()
					.getCurrentNode().getUserObject();
			if (node.getNodeType() == 113) {
				BasicAction.mainFrame.getMainTree().refresh(
						BasicAction.mainFrame.getMainTree().getParentNode());
			} else {
				BasicAction.mainFrame.getMainTree().refresh();
			}

			// If 2 of 5 copies fail, the message is formatted with "2".
			if (dropFailed != 0) {
				Object[] os = new Object[1];
				String str = new String();
				os[0] = String.valueOf(dropFailed);
				Object[] args = os;
				MessageFormat form = new MessageFormat(bundle
						.getString("error.action.dropTableCopy"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame,
						form.format(args), "JManager",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	/**
	 * checkTableCopy
	 */
	public class CheckTableCopyAction extends BasicAction {
		public CheckTableCopyAction() {
			super();
			this.putValue(NAME, BasicAction.CHECK_TABLE_COPY_ACTION);
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			// The check runs only when exactly one copy is selected, and delegates to that copy's
			// own action factory.
			if (TableCopiesActions.this.node.selectSubNode.size() != 1) {
				return;
			}

			((TableCopyActions) ((TableCopy) TableCopiesActions.this.node.selectSubNode
					.get(0)).actionFactory).checkTableCopy();
		}
	}
}

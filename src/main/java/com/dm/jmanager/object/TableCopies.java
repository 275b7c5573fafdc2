/*
 * Tree node that groups the copies of one table and shows them as a property grid. getSubNodes
 * hands this node to DBUtil.getTableCopies and returns the inherited subNodes list, which
 * getContentPane reads through getSubNodes2 to build one row per TableCopy. Key presses on that
 * grid set the shared Constant.ACTION_IS_RUNNNING flag while they run. They forward to
 * TableCopiesActions, or to the selected copy's TableCopyActions. check_table validates a target
 * before a copy is made and, if every check passes, creates the renamed table on the slave using
 * the definition rebuilt by getTableDef1.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.dialog.CreateTabCopyDialog;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import dm.jdbc.DmdbConnection;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 复制表树节点对象
 * 
 * 
 */
public class TableCopies extends SimpleNode {

	private ResourceBundle bundle = Constant.res;
	/**
	 * catalog, schema and tableName identify the host table whose copies this node lists, and are
	 * passed unchanged to DBUtil.getTableCopies.
	 */
	private String catalog;

	private String schema;

	private String tableName;

	/**
	 * Constructor for TableCopies.
	 */
	public TableCopies(JmDatabase jmDb, String catalog, String schema,
			String tableName) {
		super();
		// The factory keeps a reference back to this node, so its actions work on this node's
		// selection.
		this.actionFactory = new TableCopiesActions(this);
		this.jmDb = jmDb;
		this.catalog = catalog;
		this.schema = schema;
		this.tableName = tableName;
		// Starts empty; the list callers see is whatever DBUtil.getTableCopies leaves in it.
		this.subNodes = new ArrayList();
	}

	public int getNodeType() {
		// TableCopy children report 113, which the refresh code in TableCopiesActions uses to tell
		// the two node kinds apart.
		return 112;
	}

	protected ArrayList getSubNodes() throws SQLException {
		// The call's own result is not used; the returned value is the inherited subNodes field.
		DBUtil.getTableCopies(jmDb, this, catalog, schema, tableName);
		return super.subNodes;
	}

	public String[] getPopMenuItems() {
		return Constant.TABLE_COPIES_MENU;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	public String toString() {
		return bundle.getString("string.table.copy");
	}

	public JPanel getContentPane(int idx) {

		// Only the first tab has content; any other index gives null.
		if (idx != 0)
			return null;
		Vector row = null;
		JPanel jPanel = new JPanel();
		jPanel.setName(bundle.getString("Common.property"));
		jPanel.setLayout(new BorderLayout());
		JScrollPane jScrollPane = null;
		ObjectsTable table = null;
		ReadOnlyTableModel model = null;

		ArrayList list = getSubNodes2();
		Vector tableData = new Vector();
		TableCopy s = null;
		for (int i = 0; i < list.size(); i++) {
			row = new Vector();
			s = (TableCopy) list.get(i);
			// The number column is 1-based, so the third copy in the list shows "3".
			row.add(String.valueOf(i + 1));
			row.add(s.getS_server());
			row.add(s.getS_port());
			row.add(s.getS_table());
			// getDupliState runs a query for each row, so building the grid costs one query per
			// copy.
			row.add(s.getDupliState());
			tableData.add(row);
		}

		Vector columnNames = new Vector();
		columnNames.add(bundle.getString("Common.number"));
		columnNames.add(bundle.getString("string.server.slave"));
		columnNames.add(bundle.getString("string.port.slave"));
		columnNames.add(bundle.getString("string.slave.table"));
		columnNames.add(bundle.getString("string.state.dupli"));

		model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);
		table = new ObjectsTable(model);
		table.setBackground(SystemColor.control);

		// Binds each row index to its TableCopy so the key handlers can turn selected rows back
		// into nodes.
		for (int i = 0; i < list.size(); i++) {
			TableCopy r = (TableCopy) list.get(i);
			table.setType(i, r);
		}
		jScrollPane = new JScrollPane(table);
		jPanel.add(jScrollPane, BorderLayout.CENTER);
		final ObjectsTable tableTemp = table;

		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// Another action is already running, so this key is ignored and the flag is left
				// as it is.
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				}
				Constant.ACTION_IS_RUNNNING = true;

				// getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not
				// match.
				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
					((TableCopiesActions) actionFactory).createTableCopy();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					int[] row = tableTemp.getSelectedRows();
					if (row.length == 0) {
						// Every early return must clear the flag; otherwise it stays set and all
						// later shortcuts are ignored.
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					// selectSubNode is the shared selection that dropTableCopy reads, so it is
					// rebuilt from the selected rows before the call.
					selectSubNode.removeAllElements();
					for (int i = 0; i < row.length; i++) {
						selectSubNode.add((TableCopy) tableTemp.getType(row[i]));
					}
					((TableCopiesActions) actionFactory).dropTableCopy();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_C
						&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
					int[] row = tableTemp.getSelectedRows();
					// The check works on one copy only; zero or several selected rows do nothing.
					if (row.length != 1) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					TableCopy tc = (TableCopy) tableTemp.getType(row[0]);
					((TableCopyActions) tc.actionFactory).checkTableCopy();
					e.consume();
				}

				// Also reached for unhandled keys, which only set and then clear the flag.
				Constant.ACTION_IS_RUNNNING = false;
				return;
			}

		});
		return jPanel;
	}

	/**
	 * 检查源服务器和目的服务器的内容是否相符
	 */
	public boolean check_table(CreateTabCopyDialog dlg, JmDatabase host_jmDb,
			String host_catalog, String host_schema, String host_table,
			JmDatabase slave_jmDb, String s_catalog, String s_schema,
			String s_table) {
		// Returns true only after the slave table has actually been created; each failure is shown
		// in a dialog over dlg and yields false.
		try {
			ResultSet rs = null;
			ResultSet result_set = null;
			rs = slave_jmDb.getJdbcConnection().getMetaData().getTables(
					s_catalog, s_schema, s_table, Constant.TABLE_TYPE);
			// Any row from getTables means the slave table already exists, which stops the copy.
			boolean exists = rs.next();
			rs.close();
			if (exists) {
				throw new Exception(bundle.getString("error.table.existSlave"));
			}
			// 拷贝表的页大小不一致
			int host_page = 0;
			int slave_page = 0;
			// The loops keep the last row's value; with no row the page size stays 0.
			result_set = host_jmDb.executeQuery("SELECT PAGE()");
			while (result_set.next()) {
				host_page = result_set.getInt(1);
			}
			result_set.close();
			result_set = slave_jmDb.executeQuery("SELECT PAGE()");
			while (result_set.next()) {
				slave_page = result_set.getInt(1);
			}
			result_set.close();
			// The slave page size must be at least the host's: host 16 and slave 8 fails, while
			// equal sizes pass.
			if (slave_page < host_page) {
				throw new Exception(
						bundle.getString("error.page.slaveSmaller"));
			}
			// 表定义在目的服务器上执行不成功
			String tabledef = "";
			try {
				tabledef = getTableDef1(host_jmDb, host_catalog, host_schema,
						host_table, s_catalog, s_schema, s_table);
				// This creates the table on the slave, so a true result leaves that table in
				// place.
				slave_jmDb.executeUpdate(tabledef);
				return true;
			} catch (SQLException sqlex1) {
				throw new Exception(bundle.getString("error.table.copy"));
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(dlg, e.toString(), "JManager",
					JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/*
	 * 获取表定义，并将表名替换为目的表名
	 */
	String getTableDef1(JmDatabase jmDb, String catalog, String schema,
			String table, String slaveCatalog, String slaveSchema,
			String slaveTable) throws SQLException {
		// Reads the host table's DDL from TABLEDEF1 in segments, has the driver split it into
		// words, then rebuilds it with the slave table name.
		String sql = "";
		String prefix = "";
		String tableDef = "";
		String txt = "";
		prefix = "SELECT TABLEDEF1('" + StringUtil.processName2(catalog)
				+ "','" + StringUtil.processName2(schema) + "','"
				+ StringUtil.processName2(table) + "', 1, ";
		// The first request starts at byte offset 0.
		sql = prefix + 0 + "," + 0 + " )";
		ResultSet rs = jmDb.executeQuery(sql);
		// 首先获取第一段定义
		if (rs.next())
			txt = rs.getString(1);
		// 如果返回一个非空串，就是定义体
		// 如果该段的长度超过7675，说明还有段没有返回
		while (txt.length() > 0) {
			tableDef += txt;
			// Lengths are counted in bytes of the default charset. A segment over 7675 bytes asks
			// for more at the total bytes read so far: after one 8000-byte segment the next
			// request uses offset 8000.
			if (txt.getBytes().length > 7675) {
				int offset = tableDef.getBytes().length;
				sql = prefix + offset + "," + 0 + " )";
				rs.close();
				rs = jmDb.executeQuery(sql);
				// Cleared so that an empty or missing row ends the loop.
				txt = "";
				if (rs.next()) {
					txt = rs.getString(1);
				}
			} else
				break;
		}
		rs.close();
		StringReader sr = new StringReader(tableDef);
		((DmdbConnection) jmDb.getJdbcConnection()).parse_it(sr);
		String[] sqlWordList = ((DmdbConnection) jmDb.getJdbcConnection())
				.getSqlWordList(0);
		sql = "";
		for (int i = 0; i < sqlWordList.length; i++) {
			// Each word gets a leading space, so the result starts with a space.
			sql += " ";
			// The original name after TABLE is skipped. A one-part name skips 1 word, name . name
			// skips 3 words, and a three-part name skips 5. For example C . S . T gives i += 5.
			// This applies to every TABLE word in the definition.
			if (sqlWordList[i].equalsIgnoreCase("TABLE")) {
				sql += "TABLE \"" + StringUtil.processName1(slaveCatalog)
						+ "\".\"" + StringUtil.processName1(slaveSchema)
						+ "\".\"" + StringUtil.processName1(slaveTable)
						+ "\"";
				if (!sqlWordList[i + 2].equals(".")) {
					i++;
				} else {
					if (!sqlWordList[i + 4].equals(".")) {
						i += 3;
					} else {
						i += 5;
					}
				}
			} else if (sqlWordList[i].equalsIgnoreCase("PRIMARY")
					&& sqlWordList[i + 1].equalsIgnoreCase("KEY")
					&& !sqlWordList[i - 1].equalsIgnoreCase("CLUSTER")) {
				sql += "CLUSTER ";
				sql += sqlWordList[i];
			} else {
				sql += sqlWordList[i];
				// The word after CONSTRAINT is skipped, so constraint names are left out of the
				// slave definition.
				if (sqlWordList[i].equalsIgnoreCase("CONSTRAINT")) {
					i++;
				}
			}
		}
		return sql;
	}
}

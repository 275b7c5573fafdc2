/*
 * Tree leaf for one table copy: stores the host table parts and the slave server, port and table
 * parts, and exposes them as dotted strings for the grid and the drop action. getDupliState
 * reports the copy's state from SYSTEM.SYSDBA.SYSDUPLICATES. getContentPane shows server, port,
 * slave table and state as label/value rows, running the state query again each time the panel is
 * built.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 拷贝表树节点对象
 * 
 * 
 */
public class TableCopy extends SimpleNode {

	private ResourceBundle bundle = Constant.res;
	/**
	 * Used only in the node label built by toString.
	 */
	private int copyId;

	private String catalog;

	private String schema;

	private String tableName;

	private String slaveServer;
	private String slavePort;
	private String slaveCatalog;
	private String slaveSchema;
	private String slaveTable;

	private TableCopy() {
	}

	/**
	 * Constructor for TableCopy.
	 */
	public TableCopy(JmDatabase jmDb, int id, String catalog, String schema,
			String tableName, String s_server, String s_port,
			String s_catalog, String s_schema, String s_table) {
		super();
		this.jmDb = jmDb;
		this.copyId = id;

		this.catalog = catalog;
		this.schema = schema;
		this.tableName = tableName;

		this.slaveServer = s_server;
		this.slavePort = s_port;
		this.slaveCatalog = s_catalog;
		this.slaveSchema = s_schema;
		this.slaveTable = s_table;

		this.subNodes = new ArrayList();

		// TableCopies casts this to TableCopyActions for the Ctrl+C check.
		this.actionFactory = new TableCopyActions(this);
	}

	public int getNodeType() {
		// TableCopiesActions compares against 113 to decide whether to refresh the parent node.
		return 113;
	}

	protected ArrayList getSubNodes() throws SQLException {
		// A copy has no children; isNodeExpanded reports true for the same leaf node.
		return null;
	}

	public String[] getPopMenuItems() {
		return Constant.TABLE_COPY_MENU;
	}

	public boolean isNodeExpanded() {
		return true;
	}

	public String toString() {
		return bundle.getString("string.table.copy") + copyId;
	}

	public String getM_table() {
		// Catalog C, schema S and table T give "C.S.T"; dropTableCopy passes this whole string
		// through processName2.
		return catalog + "." + schema + "." + tableName;
	}

	public String getS_table() {
		return slaveCatalog + "." + slaveSchema + "." + slaveTable;
	}

	public String getS_server() {
		return slaveServer;
	}

	public String getS_port() {
		return slavePort;
	}

	public String getDupliState() {
		// The state stays OK when no row matches and is NOT OK when the query fails. With several rows the last
		// one wins, and any IS_OK other than 1 gives NOT OK.
		String state = "OK";
		// The filter matches host and slave names and the slave server but not the port.
		String sql = "SELECT IS_OK FROM SYSTEM.SYSDBA"
				+ ".SYSDUPLICATES WHERE M_CATALOG = '"
				+ StringUtil.processName2(catalog) + "' " + "AND M_SCHEMA = '"
				+ StringUtil.processName2(schema) + "' " + "AND M_TABLE = '"
				+ StringUtil.processName2(tableName) + "' "
				+ "AND SLAVE_SERVER = '" + StringUtil.processName2(slaveServer) + "' "
				+ "AND S_CATALOG = '" + StringUtil.processName2(slaveCatalog)
				+ "' " + "AND S_SCHEMA = '"
				+ StringUtil.processName2(slaveSchema) + "' "
				+ "AND S_TABLE = '" + StringUtil.processName2(slaveTable) + "'";

		ResultSet rs;
		try {
			rs = jmDb.executeQuery(sql);
			while (rs.next()) {
				if (rs.getInt(1) == 1) {
					state = "OK";
				} else {
					state = "NOT OK";
				}
			}
		}catch (SQLException e) {
			state = "NOT OK";
		}
		return state;
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;

		JPanel jPanel = new JPanel();
		jPanel.setName(bundle.getString("Common.property"));
		jPanel.setLayout(new BorderLayout());
		JScrollPane jScrollPane = null;
		JTable table = null;
		ReadOnlyTableModel model = null;

		String[][] tableData = null;
		// Four label/value rows; the state row reflects the query at build time.
		tableData = new String[][] {
				{ bundle.getString("string.server.slave"), slaveServer },
				{ bundle.getString("string.port.slave"), slavePort },
				{ bundle.getString("string.slave.table"),
						slaveCatalog + "." + slaveSchema + "." + slaveTable },
				{ bundle.getString("string.state.dupli"), getDupliState() } };

		model = new ReadOnlyTableModel();
		// Column headers come from Constant.BLANK_COLUMN_IDENTIFIER2.
		model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
		table = new JTable(model);
		table.setBackground(SystemColor.control);

		jScrollPane = new JScrollPane(table);
		jPanel.add(jScrollPane, BorderLayout.CENTER);

		return jPanel;
	}
}

package com.dm.browsedata;

import com.dm.jmanager.Constant;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Runs a SELECT and shows its rows in a grid. With type 1 (a user table or an updatable view) the
 * grid can be edited: a changed cell is written back at once with an UPDATE, Delete removes the
 * selected rows, and rows added with Insert are stored by Save, which then reloads the grid. Rows
 * are found by the primary key of the table, else by all their comparable columns. Closing the
 * window calls cancel_actionPerformed.
 */
public class JExecuteAndShow extends JPanel {

	private boolean editable;

	/**
	 * The window the grid is in; shown once the rows are loaded, disposed by cancel_actionPerformed.
	 */
	private JFrame frame;

	private JFrame mainFrame;

	private Connection connection;

	private String schema;

	private String table;

	private String sql;

	/**
	 * The table as the SELECT names it, the target of the writes.
	 */
	private String target;

	private RowModel model = new RowModel();

	private JTable grid = new JTable(model);

	/**
	 * @param type 1 for an editable grid, any other value for a read-only one
	 * @param flag1 not used by this grid
	 * @param flag2 not used by this grid
	 * @param frame the window the grid is shown in
	 */
	public JExecuteAndShow(int type, boolean flag1, boolean flag2, JFrame frame) {
		super(new BorderLayout());
		this.editable = type == 1;
		this.frame = frame;
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		if (editable) {
			buttonPanel.add(button(Constant.res.getString("button.row.insert"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					insertRow();
				}
			}));
			buttonPanel.add(button(Constant.res.getString("button.row.delete"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteRows();
				}
			}));
			buttonPanel.add(button(Constant.res.getString("message.action.save"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (saveNewRows()) {
						setSqlStatement(sql);
					}
				}
			}));
		}
		buttonPanel.add(button(Constant.res.getString("message.action.Refresh"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!model.newRows.isEmpty() && !askSave()) {
					return;
				}
				setSqlStatement(sql);
			}
		}));
		add(buttonPanel, BorderLayout.NORTH);
		grid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		add(new JScrollPane(grid), BorderLayout.CENTER);
	}

	private static JButton button(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	public void setInfo(String schema, String table) {
		this.schema = schema;
		this.table = table;
	}

	public void setMainFrame(JFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Runs the SELECT and shows its rows; the first successful run also shows the window. On an
	 * error the message is shown, and a window not yet shown is closed.
	 */
	public void setSqlStatement(String sql) {
		this.sql = sql;
		int from = sql.toUpperCase().lastIndexOf(" FROM ");
		target = from >= 0 ? sql.substring(from + 6).trim() : quote(schema) + "." + quote(table);
		try {
			model.load();
		} catch (SQLException e) {
			showError(e);
			if (frame == null || !frame.isVisible()) {
				close();
			}
			return;
		}
		if (frame != null && !frame.isVisible()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.setVisible(true);
				}
			});
		}
	}

	/**
	 * Closing the window: offers to save rows not yet inserted, then closes the connection and
	 * the window.
	 */
	public void cancel_actionPerformed() {
		if (grid.isEditing()) {
			grid.getCellEditor().stopCellEditing();
		}
		if (!model.newRows.isEmpty() && !askSave()) {
			return;
		}
		close();
	}

	/**
	 * Asks whether to save the inserted rows; false when the user cancels or saving fails.
	 */
	private boolean askSave() {
		int answer = JOptionPane.showConfirmDialog(this, Constant.res.getString("message.result.save"),
				"JManager", JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			return saveNewRows();
		}
		return answer == JOptionPane.NO_OPTION;
	}

	private void close() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
		}
		if (frame != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.dispose();
				}
			});
		}
	}

	private void insertRow() {
		model.rows.add(new Object[model.names.length]);
		model.newRows.add(model.rows.get(model.rows.size() - 1));
		model.fireTableRowsInserted(model.rows.size() - 1, model.rows.size() - 1);
		grid.changeSelection(model.rows.size() - 1, 0, false, false);
		grid.requestFocusInWindow();
	}

	private void deleteRows() {
		int[] selected = grid.getSelectedRows();
		if (selected.length == 0 || JOptionPane.showConfirmDialog(this, "Delete the selected rows?",
				"JManager", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		if (grid.isEditing()) {
			grid.getCellEditor().cancelCellEditing();
		}
		for (int i = selected.length - 1; i >= 0; i--) {
			Object[] row = model.rows.get(selected[i]);
			if (!model.newRows.remove(row)) {
				List args = new ArrayList();
				try {
					execute("DELETE FROM " + target + " WHERE " + model.where(row, args), args);
				} catch (SQLException e) {
					showError(e);
					return;
				}
			}
			model.rows.remove(selected[i]);
			model.fireTableRowsDeleted(selected[i], selected[i]);
		}
	}

	/**
	 * Inserts the rows added with Insert, with the columns that were given a value.
	 */
	private boolean saveNewRows() {
		if (grid.isEditing()) {
			grid.getCellEditor().stopCellEditing();
		}
		while (!model.newRows.isEmpty()) {
			Object[] row = model.newRows.get(0);
			StringBuffer columns = new StringBuffer();
			StringBuffer marks = new StringBuffer();
			List args = new ArrayList();
			for (int c = 0; c < row.length; c++) {
				if (row[c] != null) {
					columns.append(columns.length() == 0 ? "" : ", ").append(quote(model.names[c]));
					marks.append(marks.length() == 0 ? "?" : ", ?");
					args.add(row[c]);
				}
			}
			try {
				execute(columns.length() == 0 ? "INSERT INTO " + target + " DEFAULT VALUES"
						: "INSERT INTO " + target + " (" + columns + ") VALUES (" + marks + ")", args);
			} catch (SQLException e) {
				showError(e);
				return false;
			}
			model.newRows.remove(0);
		}
		return true;
	}

	private int execute(String statement, List args) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(statement);
		try {
			for (int i = 0; i < args.size(); i++) {
				ps.setObject(i + 1, args.get(i));
			}
			int count = ps.executeUpdate();
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
			return count;
		} finally {
			ps.close();
		}
	}

	private void showError(SQLException e) {
		Component owner = frame != null && frame.isVisible() ? (Component) frame : mainFrame;
		JOptionPane.showMessageDialog(owner, e.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
	}

	private static String quote(String name) {
		return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * The rows of the grid. Binary and large-object columns are shown as text, cannot be edited
	 * and are never used to find a row.
	 */
	private class RowModel extends AbstractTableModel {

		String[] names = new String[0];

		int[] types = new int[0];

		Class[] classes = new Class[0];

		/**
		 * The columns that find a row: the primary key, else all comparable columns.
		 */
		List keys = new ArrayList();

		List<Object[]> rows = new ArrayList<Object[]>();

		/**
		 * Rows added with Insert and not yet stored.
		 */
		List<Object[]> newRows = new ArrayList<Object[]>();

		void load() throws SQLException {
			Statement st = connection.createStatement();
			try {
				ResultSet rs = st.executeQuery(sql);
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				names = new String[n];
				types = new int[n];
				classes = new Class[n];
				for (int c = 0; c < n; c++) {
					names[c] = md.getColumnLabel(c + 1);
					types[c] = md.getColumnType(c + 1);
					classes[c] = Object.class;
					try {
						Class k = Class.forName(md.getColumnClassName(c + 1));
						if (Number.class.isAssignableFrom(k) || k == Boolean.class) {
							classes[c] = k;
						}
					} catch (Exception e) {
					}
				}
				rows.clear();
				newRows.clear();
				while (rs.next()) {
					Object[] row = new Object[n];
					for (int c = 0; c < n; c++) {
						row[c] = read(rs, c);
					}
					rows.add(row);
				}
				rs.close();
			} finally {
				st.close();
			}
			keys.clear();
			if (editable) {
				findKeys();
			}
			fireTableStructureChanged();
		}

		private Object read(ResultSet rs, int c) throws SQLException {
			Object value = rs.getObject(c + 1);
			if (value instanceof Clob) {
				return ((Clob) value).getSubString(1, (int) ((Clob) value).length());
			}
			if (value instanceof Blob) {
				value = ((Blob) value).getBytes(1, (int) ((Blob) value).length());
			}
			if (value instanceof byte[]) {
				StringBuffer hex = new StringBuffer("0x");
				for (byte b : (byte[]) value) {
					hex.append(String.format("%02X", b & 0xff));
				}
				return hex.toString();
			}
			return value;
		}

		private void findKeys() {
			try {
				ResultSet rs = connection.getMetaData().getPrimaryKeys(null, schema, table);
				while (rs.next()) {
					keys.add(rs.getString("COLUMN_NAME"));
				}
				rs.close();
			} catch (SQLException e) {
				keys.clear();
			}
			for (int i = 0; i < keys.size(); i++) {
				if (indexOf((String) keys.get(i)) < 0) {
					keys.clear();
				}
			}
			if (keys.isEmpty()) {
				for (int c = 0; c < names.length; c++) {
					if (!isLarge(c)) {
						keys.add(names[c]);
					}
				}
			}
		}

		private int indexOf(String name) {
			for (int c = 0; c < names.length; c++) {
				if (names[c].equals(name)) {
					return c;
				}
			}
			return -1;
		}

		boolean isLarge(int c) {
			switch (types[c]) {
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
				case Types.CLOB:
				case Types.NCLOB:
				case Types.LONGVARCHAR:
				case Types.LONGNVARCHAR:
					return true;
				default:
					return false;
			}
		}

		/**
		 * The WHERE condition that finds row; its values are added to args.
		 */
		String where(Object[] row, List args) {
			StringBuffer where = new StringBuffer();
			for (int i = 0; i < keys.size(); i++) {
				int c = indexOf((String) keys.get(i));
				where.append(i == 0 ? "" : " AND ").append(quote(names[c]));
				if (row[c] == null) {
					where.append(" IS NULL");
				} else {
					where.append(" = ?");
					args.add(row[c]);
				}
			}
			return where.toString();
		}

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return names.length;
		}

		public String getColumnName(int c) {
			return names[c];
		}

		public Class getColumnClass(int c) {
			return classes[c];
		}

		public boolean isCellEditable(int r, int c) {
			return editable && !isLarge(c);
		}

		public Object getValueAt(int r, int c) {
			return rows.get(r)[c];
		}

		/**
		 * Stored rows are updated in the table at once; the cell keeps its old value when the
		 * UPDATE fails or finds no row.
		 */
		public void setValueAt(Object value, int r, int c) {
			Object[] row = rows.get(r);
			if ("".equals(value) && classes[c] == Object.class && !isCharacter(c)) {
				value = null;
			}
			if (value == null ? row[c] == null : value.equals(row[c])) {
				return;
			}
			if (!newRows.contains(row)) {
				List args = new ArrayList();
				StringBuffer update = new StringBuffer("UPDATE ").append(target).append(" SET ")
						.append(quote(names[c]));
				if (value == null) {
					update.append(" = NULL");
				} else {
					update.append(" = ?");
					args.add(value);
				}
				try {
					if (execute(update.append(" WHERE ").append(where(row, args)).toString(), args) == 0) {
						throw new SQLException("The row was not found; refresh the grid.");
					}
				} catch (SQLException e) {
					showError(e);
					return;
				}
			}
			row[c] = value;
			fireTableCellUpdated(r, c);
		}

		private boolean isCharacter(int c) {
			switch (types[c]) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.NCHAR:
				case Types.NVARCHAR:
					return true;
				default:
					return false;
			}
		}
	}
}

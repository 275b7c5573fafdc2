package com.dm.jmanager;

import static junit.framework.TestCase.assertEquals;
import static junit.framework.TestCase.assertTrue;

import com.dm.JmDatabase;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.tree.MainTree;

import java.awt.Component;
import java.awt.Container;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helper: a connected site and its tree nodes by name, the parts of a form as the user sees
 * them (by type and order, or a button by its text), worked as the user works them, and the SQL
 * the tests send to check what the program did.
 */
final class Forms {

	private Forms() {
	}

	/** A site of the stand-in, connected as the login. */
	static ServerUrl site(String login, String password) throws Exception {
		ServerUrl site = new ServerUrl("localhost");
		site.setProperty(new SQLDialect(SQLDialect.DM, 1, Constant.DM_JDBC_DRIVER, "localhost", "" + StandIn.port(), "SYSTEM", login, password));
		site.connectDB();
		return site;
	}

	static String res(String key) {
		return Constant.res.getString(key);
	}

	/** A group (made anew) in jmanager.xml holding a site of the stand-in that connects as SYSDBA without asking. */
	static void treeSite(String group, String site) throws Exception {
		Configuration.getAllGroups();
		Configuration.removeGroup(group);
		Configuration.addGroup(group);
		Configuration.addServer(group, site, false, new SQLDialect(SQLDialect.DM, 1, Constant.DM_JDBC_DRIVER, "localhost", "" + StandIn.port(), "SYSTEM", "SYSDBA", "SYSDBA"));
	}

	/**
	 * Console Root, reloaded, then each named node below it, in the main window's tree: each step
	 * opened and selected as the user clicks (a site connects as it opens); the node reached, open.
	 */
	static DefaultMutableTreeNode select(final String... names) throws Exception {
		final MainTree tree = StartTest.frame().getMainTree();
		final DefaultMutableTreeNode[] node = { (DefaultMutableTreeNode) tree.getTreeModel().getRoot() };
		onEdt(new Runnable() {
			public void run() {
				tree.setSelectionRow(0);
				tree.new RefreshAction().actionPerformed(null);
				for (String name : names) {
					tree.expandPath(new TreePath(node[0].getPath()));
					for (int i = 0; i < node[0].getChildCount(); i++)
						if (node[0].getChildAt(i).toString().equals(name))
							node[0] = (DefaultMutableTreeNode) node[0].getChildAt(i);
					tree.setSelectionPath(new TreePath(node[0].getPath()));
				}
				tree.expandPath(new TreePath(node[0].getPath()));
			}
		});
		return node[0];
	}

	/** Databases > the database of the site. */
	static SimpleNode database(ServerUrl site, String name) {
		return child(child(site, res("message.database.text")), name);
	}

	/** The child of the node that shows the name, loaded anew. */
	static SimpleNode child(SimpleNode node, String name) {
		node.refresh();
		for (Object c : node.getChildren())
			if (c.toString().equals(name))
				return (SimpleNode) c;
		return null;
	}

	/** The names the node's children show, loaded anew. */
	static List<String> names(SimpleNode node) {
		node.refresh();
		return names(node.getChildren());
	}

	/** The names the nodes show. */
	static ArrayList<String> names(List<?> nodes) {
		ArrayList<String> names = new ArrayList<String>();
		for (Object c : nodes)
			names.add(c.toString());
		return names;
	}

	/** Every component of the type inside c, in the order the form lays them out. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static <T> T first(Container c, Class<T> type) {
		return all(c, type).get(0);
	}

	/** The button showing the bundle text of the key. */
	static AbstractButton button(Container c, String key) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (res(key).equals(b.getText()))
				return b;
		throw new AssertionError("no button " + key);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks as the user does, on the event thread. */
	static void press(final AbstractButton b) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Types the text into the field, on the event thread as the user does. */
	static void text(final JTextComponent field, final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/** Presses Create/Apply (okButton_actionPerformed of the panel) on the event thread. */
	static void ok(final Object panel) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					panel.getClass().getMethod("okButton_actionPerformed", boolean.class).invoke(panel, Boolean.FALSE);
				}
				catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});
	}

	/** Presses Create/Apply; the program shows no message. */
	static void apply(Object panel) throws Exception {
		Popups popups = Popups.watch();
		try {
			ok(panel);
			assertEquals("[]", popups.stopWatching().toString());
		}
		finally {
			popups.stopWatching();
		}
	}

	/** Edits a cell as the user does: opens its editor, enters the value (picks it in a list, ticks a box, types it) and ends the edit. */
	static void cell(final JTable table, final int row, final int col, final Object value) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				table.changeSelection(row, col, false, false);
				if (!table.editCellAt(row, col))
					throw new AssertionError("cell " + row + "," + col + " cannot be edited");
				Component c = table.getEditorComponent();
				javax.swing.table.TableCellEditor editor = table.getCellEditor();
				if (c instanceof JComboBox)
					((JComboBox) c).setSelectedItem(value);
				else if (c instanceof JCheckBox) {
					if (((JCheckBox) c).isSelected() != ((Boolean) value).booleanValue())
						((JCheckBox) c).doClick();
				}
				else
					((JTextComponent) c).setText(String.valueOf(value));
				editor.stopCellEditing();
			}
		});
	}

	/** The node's page as the main window builds it when the node is selected: on the event thread. */
	static Object page(final SimpleNode node) throws Exception {
		final Object[] page = new Object[1];
		onEdt(new Runnable() {
			public void run() {
				page[0] = node.getContentPane().get(0);
			}
		});
		return page[0];
	}

	/** The main window with the connection current, as the objects' own commands need it. */
	static void current(JmDatabase db) throws Exception {
		BasicAction.mainFrame = StartTest.frame();
		BasicAction.mainFrame.setCurrentJmDb(db);
	}

	/** Ends a test's fixture: stops answering message boxes, disconnects the site and the connection. */
	static void close(Popups popups, ServerUrl site, JmDatabase admin) throws Exception {
		if (popups != null)
			popups.stopWatching();
		site.disconnectDB();
		admin.disconnect();
	}

	static void sql(JmDatabase db, String... statements) throws SQLException {
		for (String s : statements)
			db.executeUpdate(s);
	}

	/** Each row the query gives, its columns joined by a space. */
	static List<String> rows(JmDatabase db, String sql) throws SQLException {
		ResultSet rs = db.executeQuery(sql);
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			StringBuilder b = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				b.append(i == 1 ? "" : " ").append(rs.getString(i));
			rows.add(b.toString());
		}
		return rows;
	}

	/** The first column of the query's first row. */
	static String column(JmDatabase db, String sql) throws SQLException {
		ResultSet rs = db.executeQuery(sql);
		assertTrue(sql, rs.next());
		return rs.getString(1);
	}

	/** Creates the database unless the server has it; true when it was created. */
	static boolean createDatabase(JmDatabase db, String name) throws SQLException {
		if (!column(db, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = '" + name + "'").equals("0"))
			return false;
		db.executeUpdate("CREATE DATABASE " + name + " DATAFILE '" + name + ".DBF' SIZE 32");
		return true;
	}

	/** A database of the test's own whose table T holds rows 1 to 3. */
	static void databaseWithRows(JmDatabase db, String name) throws SQLException {
		db.executeUpdate("CREATE DATABASE " + name + " DATAFILE '" + name + ".DBF' SIZE 16");
		db.executeUpdate("CREATE TABLE " + name + ".SYSDBA.T(ID INT PRIMARY KEY, NAME VARCHAR(20))");
		for (int i = 1; i <= 3; i++)
			db.executeUpdate("INSERT INTO " + name + ".SYSDBA.T VALUES(" + i + ", 'row')");
	}

	/** The IDs of the table's rows, in order. */
	static String ids(JmDatabase db, String table) throws SQLException {
		List ids = new ArrayList();
		ResultSet rs = db.executeQuery("SELECT ID FROM " + table + " ORDER BY ID");
		while (rs.next())
			ids.add(rs.getInt(1));
		return ids.toString();
	}

	/** Selects the entry of the list the user picks, then presses the Add button beside it. */
	static void add(Container pane, String entry) throws Exception {
		JList list = first(pane, JList.class);
		list.setSelectedValue(entry, false);
		assertSelected(list, entry);
		press(button(pane, "string.append.text"));
	}

	private static void assertSelected(JList list, String entry) {
		if (!entry.equals(list.getSelectedValue()))
			throw new AssertionError(entry + " is not offered");
	}
}

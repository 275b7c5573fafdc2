package com.dm.jmanager;

import static com.dm.jmanager.Forms.res;
import static com.dm.jmanager.Forms.sql;

import com.dm.JmDatabase;
import com.dm.dmtree.PrivilegeTree;
import com.dm.jmanager.dialog.PrivilegeDialog;
import com.dm.jmanager.dialog.UserColPrivilegeDialog;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.object.User;
import com.dm.jmanager.panel.CreateOrEditUserPanel;
import com.dm.jmanager.panel.ObjectPrivilegePane;

import java.awt.Container;
import java.awt.Frame;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;


/** Privileges on a table and its columns, from the object's and from the grantee's side, and what a user holds. */
public class PrivilegesTest extends SiteTestCase {

	/** The grants of SYSTVGRANTS on the table, as "user priv colid grantable". */
	private String grants(String table) throws SQLException {
		return Forms.rows(admin, "SELECT U.USERNAME || ' ' || P.NAME || ' ' || G.COLID || ' ' || G.GRANTABLE FROM SYSTEM.SYSDBA.SYSTVGRANTS G,"
				+ " SYSTEM.SYSDBA.SYSUSERS U, SYSTEM.SYSDBA.SYSPRIVILEGES P WHERE G.URID = U.USERID AND G.PRIV = P.ID AND G.TVID ="
				+ " (SELECT ID FROM SYSTEM.SYSDBA.SYSTABLES WHERE NAME = '" + table + "') ORDER BY 1").toString();
	}

	/** A table of the test's own and users with logins (password = the login's name) in SYSTEM. */
	private void table(String table, String... users) throws SQLException {
		sql(admin, "CREATE TABLE SYSDBA." + table + "(A INT, B VARCHAR(10))");
		for (String u : users)
			sql(admin, "CREATE LOGIN " + u + " IDENTIFIED BY \"" + u + "\" DEFAULT DATABASE SYSTEM ROLE SYS_OPER", "CREATE USER " + u + " RELATED BY " + u);
	}

	private void drop(String table, String... users) throws SQLException {
		sql(admin, "DROP TABLE SYSDBA." + table);
		for (String u : users)
			sql(admin, "DROP USER " + u + " CASCADE", "DROP LOGIN " + u);
	}

	/** The table's Manage Privileges dialog, as TableActions.managePrivilege opens it for the login of db. */
	private static PrivilegeDialog dialog(JmDatabase db, String table) throws Exception {
		PrivilegeDialog d = new PrivilegeDialog((Frame) null, "privileges", false, "TABLE_MANAGEMENT");
		d.setCurrentObject("SYSTEM", "SYSDBA", table, 29);
		d.setGrantor(db.getLoginUser());
		d.setDatasource(db);
		return d;
	}

	/** The row whose label (a user, a column or a privilege) is the name, -1 when none. */
	private static int row(JTable table, String label) {
		for (int row = 0; row < table.getRowCount(); row++)
			for (int col = 0; col < table.getColumnCount(); col++)
				if (label.equals(table.getValueAt(row, col)))
					return row;
		return -1;
	}

	private static int column(JTable table, String name) {
		for (int col = 0; col < table.getColumnCount(); col++)
			if (name.equals(table.getColumnName(col)))
				return col;
		throw new AssertionError("no column " + name);
	}

	/** Clicks the box of the labelled row under the named column, on the event thread. */
	private static void tick(Container c, final String label, final String column, final boolean on) throws Exception {
		final JTable table = Forms.first(c, JTable.class);
		assertTrue("no row " + label, row(table, label) >= 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row(table, label), row(table, label));
				table.setValueAt(Boolean.valueOf(on), row(table, label), column(table, column));
			}
		});
	}

	private static boolean ticked(Container c, String label, String column) {
		JTable table = Forms.first(c, JTable.class);
		return ((Boolean) table.getValueAt(row(table, label), column(table, column))).booleanValue();
	}

	private User user(String name) {
		SimpleNode users = Forms.child(Forms.database(site, "SYSTEM"), res("message.user.text"));
		return (User) Forms.child(users, name);
	}

	/** What the user's Object Privileges folder shows. */
	private List<String> objectPrivileges(String name) {
		return Forms.names(Forms.child(user(name), res("string.pri.grant")));
	}

	/** The user's Objects tab with the table selected in its object tree. */
	private static ObjectPrivilegePane objects(CreateOrEditUserPanel panel, final String table) throws Exception {
		ObjectPrivilegePane pane = Forms.first(panel, ObjectPrivilegePane.class);
		final PrivilegeTree tree = pane.tree;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
					if (node.isLeaf() && table.equals(node.toString()) && "SYSDBA".equals(node.getParent().getParent().toString())) {
						tree.setSelectionPath(new TreePath(node.getPath()));
						return;
					}
				}
				throw new AssertionError("no " + table + " in the object tree");
			}
		});
		return pane;
	}

	public void testTablePrivilegesAreGrantedAndRevokedInThePrivilegeDialog() throws Exception {
		table("PV_T1", "PV_U1");
		PrivilegeDialog d = dialog(site.getTheJmDatabase(), "PV_T1");
		tick(d.getContentPane(), "PV_U1", "SELECT", true);
		tick(d.getContentPane(), "PV_U1", "DELETE", true);
		Forms.press(Forms.button(d.getContentPane(), "Common.apply"));
		assertEquals("[PV_U1 DELETE -1 N, PV_U1 SELECT -1 N]", grants("PV_T1"));
		assertEquals("[DELETE ON SYSDBA.PV_T1, SELECT ON SYSDBA.PV_T1]", objectPrivileges("PV_U1").toString());

		tick(d.getContentPane(), "PV_U1", "SELECT", false);
		Forms.press(Forms.button(d.getContentPane(), "Common.apply"));
		assertEquals("[PV_U1 DELETE -1 N]", grants("PV_T1"));
		assertTrue(ticked(dialog(site.getTheJmDatabase(), "PV_T1").getContentPane(), "PV_U1", "DELETE"));
		d.dispose();
		drop("PV_T1", "PV_U1");
	}

	public void testColumnPrivilegesAreGrantedPerColumn() throws Exception {
		table("PV_T2", "PV_U2");
		PrivilegeDialog owner = dialog(site.getTheJmDatabase(), "PV_T2");
		UserColPrivilegeDialog d = new UserColPrivilegeDialog(owner, res("dialog.privilege.text"), false);
		d.setObject("PV_U2", "SYSTEM", "SYSDBA", "PV_T2");
		d.setConnection(site.getTheJmDatabase(), UserColPrivilegeDialog.TABLE_COLUMN);
		tick(d.getContentPane(), "B", "UPDATE", true);
		Forms.press(Forms.button(d.getContentPane(), "Common.apply"));
		assertEquals("[PV_U2 UPDATE 1 N]", grants("PV_T2"));

		d.setConnection(site.getTheJmDatabase(), UserColPrivilegeDialog.TABLE_COLUMN);
		assertTrue(ticked(d.getContentPane(), "B", "UPDATE"));
		assertFalse(ticked(d.getContentPane(), "A", "UPDATE"));
		// the statement the dialog sends for an unticked column box
		sql(site.getTheJmDatabase(), "REVOKE UPDATE(\"B\") ON \"SYSTEM\".\"SYSDBA\".\"PV_T2\" FROM \"PV_U2\"");
		assertEquals("[]", grants("PV_T2"));
		owner.dispose();
		drop("PV_T2", "PV_U2");
	}

	/**
	 * From the grantee's Objects tab: a privilege with grant option, which the grantee passes on;
	 * unticking the option (REVOKE GRANT OPTION ... CASCADE) takes what was passed on too.
	 */
	public void testGrantOptionFromTheGranteesSideAndItsCascade() throws Exception {
		table("PV_T3", "PV_U3", "PV_U4");
		CreateOrEditUserPanel panel = (CreateOrEditUserPanel) user("PV_U3").getContentPane(0);
		ObjectPrivilegePane pane = objects(panel, "PV_T3");
		Forms.add(pane, "INSERT");
		tick(pane, "INSERT", res("string.manager.text"), true);
		Forms.apply(panel);
		assertEquals("[PV_U3 INSERT -1 Y]", grants("PV_T3"));
		assertEquals("[INSERT ON SYSDBA.PV_T3]", objectPrivileges("PV_U3").toString());

		JmDatabase grantee = StandIn.connect("PV_U3", "PV_U3");
		PrivilegeDialog d = dialog(grantee, "PV_T3");
		tick(d.getContentPane(), "PV_U4", "INSERT", true);
		Forms.press(Forms.button(d.getContentPane(), "Common.apply"));
		d.dispose();
		grantee.disconnect();
		assertEquals("[PV_U3 INSERT -1 Y, PV_U4 INSERT -1 N]", grants("PV_T3"));

		panel = (CreateOrEditUserPanel) user("PV_U3").getContentPane(0);
		tick(objects(panel, "PV_T3"), "INSERT", res("string.manager.text"), false);
		Forms.apply(panel);
		assertEquals("[PV_U3 INSERT -1 N]", grants("PV_T3"));
		drop("PV_T3", "PV_U3", "PV_U4");
	}

	/** A grantee without the grant option cannot pass a privilege on: the server's refusal is shown, the dialog's box goes back and nothing is granted. */
	public void testGrantWithoutGrantOptionIsRefused() throws Exception {
		table("PV_T5", "PV_U5", "PV_U6");
		sql(admin, "GRANT SELECT ON SYSDBA.PV_T5 TO PV_U5");
		JmDatabase grantee = StandIn.connect("PV_U5", "PV_U5");
		PrivilegeDialog d = dialog(grantee, "PV_T5");
		tick(d.getContentPane(), "PV_U6", "SELECT", true);
		Popups popups = Popups.watch();
		Forms.press(Forms.button(d.getContentPane(), "Common.apply"));
		assertTrue(popups.next().contains("The grantor holds no grant option"));
		popups.stopWatching();
		assertFalse(ticked(d.getContentPane(), "PV_U6", "SELECT"));
		d.dispose();
		grantee.disconnect();
		assertEquals("[PV_U5 SELECT -1 N]", grants("PV_T5"));
		drop("PV_T5", "PV_U5", "PV_U6");
	}

	/** A plain REVOKE of a privilege its grantee passed on is refused: the server's refusal is shown; nothing is taken. */
	public void testPlainRevokeOfAPrivilegePassedOnIsRefused() throws Exception {
		table("PV_T7", "PV_U7", "PV_U8");
		sql(admin, "GRANT SELECT ON SYSDBA.PV_T7 TO PV_U7 WITH GRANT OPTION");
		JmDatabase grantee = StandIn.connect("PV_U7", "PV_U7");
		sql(grantee, "GRANT SELECT ON SYSDBA.PV_T7 TO PV_U8");
		grantee.disconnect();
		PrivilegeDialog d = dialog(site.getTheJmDatabase(), "PV_T7");
		tick(d.getContentPane(), "PV_U7", "SELECT", false);
		Popups popups = Popups.watch();
		Forms.press(Forms.button(d.getContentPane(), "Common.apply"));
		assertTrue(popups.next().contains("The grantee granted the privilege on"));
		popups.stopWatching();
		assertTrue(ticked(d.getContentPane(), "PV_U7", "SELECT"));
		d.dispose();
		assertEquals("[PV_U7 SELECT -1 Y, PV_U8 SELECT -1 N]", grants("PV_T7"));
		drop("PV_T7", "PV_U7", "PV_U8");
	}
}

package com.dm.jmanager;

import static com.dm.jmanager.Forms.column;
import static com.dm.jmanager.Forms.res;
import static com.dm.jmanager.StandIn.canConnect;

import com.dm.JmDatabase;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.dialog.CreateOrEditLoginDialog;
import com.dm.jmanager.dialog.ImportCertDialog;
import com.dm.jmanager.object.DisabledUser;
import com.dm.jmanager.object.Login;
import com.dm.jmanager.object.Logins;
import com.dm.jmanager.object.PasswordHistory;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.panel.ResourceRestrictOptionPanel;
import com.dm.jmanager.swing.MenuItemHash;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.Frame;
import java.awt.Window;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;


/** Logins with their database users and limits, passwords, locks, and the certificate import. */
public class LoginsTest extends SiteTestCase {

	/** Security > Logins of the site. */
	private Logins logins() {
		return (Logins) Forms.child(Forms.child(site, res("string.security.text")), res("string.login.text"));
	}

	/** Security > Password Management > the child named by the key. */
	private SimpleNode passwordManagement(String key) {
		return Forms.child(Forms.child(Forms.child(site, res("string.security.text")), res("string.login.manage")), res(key));
	}

	/** The dialog of Logins > New Login (mode 0) or of a login's Change Password (mode 1). */
	private CreateOrEditLoginDialog dialog(JmDatabase db, SimpleNode source, int mode) {
		CreateOrEditLoginDialog d = new CreateOrEditLoginDialog((Frame) null, "login", false, db, mode, mode == 0 ? null : (Login) source, false);
		d.panel.setDataSource(source, null);
		return d;
	}

	/** Types the name (upper case, as the field makes it) and the passwords, on the event thread as the user does. */
	private static void fill(final CreateOrEditLoginDialog d, final String name, final String password, final String confirm) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (name != null)
					d.panel.jTextField1.setText(name);
				Forms.all(d.panel, JPasswordField.class).get(0).setText(password);
				Forms.all(d.panel, JPasswordField.class).get(1).setText(confirm);
			}
		});
	}

	/** The limit fields in the order the dialog shows them: sessions, idle, failed logins, life, reuse time, reuse max, lock, grace. */
	private static ResourceRestrictOptionPanel limit(CreateOrEditLoginDialog d, int i) {
		return Forms.all(d.panel, ResourceRestrictOptionPanel.class).get(i);
	}

	/** Ticks the access box of the database's row on the Access tab, as the user clicks it. */
	private static void access(CreateOrEditLoginDialog d, final String db, final boolean on) throws Exception {
		final JTable table = Forms.first(d.panel, JTable.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int row = 0; row < table.getRowCount(); row++)
					if (db.equals(table.getValueAt(row, 1))) {
						table.setRowSelectionInterval(row, row);
						assertTrue("the box takes a click", table.isCellEditable(row, 0));
						table.setValueAt(Boolean.valueOf(on), row, 0);
						return;
					}
				throw new AssertionError("no row for " + db);
			}
		});
	}

	/** A login made as SYSDBA, with its user in SYSTEM, and limits. */
	private void login(String name, String password, String limits) throws SQLException {
		admin.executeUpdate("CREATE LOGIN \"" + name + "\" IDENTIFIED BY \"" + password + "\" DEFAULT DATABASE SYSTEM ROLE SYS_OPER" + limits);
		admin.executeUpdate("CREATE USER \"" + name + "\" RELATED BY \"" + name + "\" AT \"SYSTEM\"");
	}

	private void drop(String name) throws SQLException {
		admin.executeUpdate("DROP USER \"SYSTEM\".\"" + name + "\" CASCADE");
		admin.executeUpdate("DROP LOGIN \"" + name + "\"");
	}

	public void testNewLoginWithItsDefaultDatabaseUsersAndLimitsLogsIn() throws Exception {
		if (column(admin, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = 'LTDB'").equals("0"))
			admin.executeUpdate("CREATE DATABASE LTDB DATAFILE 'LTDB.DBF' SIZE 16");
		Logins logins = logins();
		CreateOrEditLoginDialog d = dialog(site.getTheJmDatabase(), logins, 0);
		fill(d, "LT_NEW", "Pw12345", "Pw12345");
		Forms.first(d.panel, JComboBox.class).setSelectedItem("LTDB");
		limit(d, 0).setRestrictText("2");
		limit(d, 2).setRestrictText("4");
		access(d, "SYSTEM", true);
		access(d, "LTDB", true);
		d.panel.okButton_actionPerformed(false);

		assertTrue(d.panel.isLoginCreated());
		assertTrue(Forms.names(logins).contains("LT_NEW"));
		assertEquals("LTDB", DBUtil.makeLogin(admin, "LT_NEW", logins).getDefaultDB());
		assertEquals("2 4", column(admin, "SELECT SESS_PER_USER || ' ' || FAILED_NUM FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = 'LT_NEW'"));
		assertEquals("LT_NEW", column(admin, "SELECT USERNAME FROM LTDB.SYSDBA.SYSUSERS WHERE LOGINID = (SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = 'LT_NEW')"));
		JmDatabase own = StandIn.connect("LT_NEW", "Pw12345");
		assertEquals("LT_NEW", own.getLoginUser());
		JmDatabase second = StandIn.connect("LT_NEW", "Pw12345");
		assertFalse("a third session past SESSION_PER_USER 2", canConnect("LT_NEW", "Pw12345"));
		own.disconnect();
		second.disconnect();
		admin.executeUpdate("DROP USER \"LTDB\".\"LT_NEW\" CASCADE");
		drop("LT_NEW");
	}

	public void testChangedPasswordRefusesTheOldOneAndIsInTheHistory() throws Exception {
		login("LT_PWD", "Old111", "");
		Login login = (Login) Forms.child(logins(), "LT_PWD");
		CreateOrEditLoginDialog d = dialog(site.getTheJmDatabase(), login, 1);
		fill(d, null, "New222", "New222");
		d.panel.okButton_actionPerformed(false);

		assertFalse(canConnect("LT_PWD", "Old111"));
		assertTrue(canConnect("LT_PWD", "New222"));
		JTable history = Forms.first(((PasswordHistory) passwordManagement("string.pwd.history")).getContentPane(0), JTable.class);
		int changes = 0;
		for (int row = 0; row < history.getRowCount(); row++)
			if ("LT_PWD".equals(history.getValueAt(row, 1)))
				changes++;
		assertEquals("the creation and the change", 2, changes);
		drop("LT_PWD");
	}

	/** An operator login changes its own password through its own Change Password. */
	public void testOperatorChangesItsOwnPassword() throws Exception {
		login("LT_SELF", "Old111", "");
		ServerUrl own = Forms.site("LT_SELF", "Old111");
		Login login = (Login) Forms.child(Forms.child(Forms.child(own, res("string.security.text")), res("string.login.text")), "LT_SELF");
		CreateOrEditLoginDialog d = dialog(own.getJmDatabase(), login, 1);
		fill(d, null, "Mine333", "Mine333");
		Popups popups = Popups.watch();
		d.panel.okButton_actionPerformed(false);
		assertEquals("[]", popups.stopWatching().toString());
		own.disconnectDB();
		assertTrue(canConnect("LT_SELF", "Mine333"));
		drop("LT_SELF");
	}

	/** The Access tab of a login adds a user in a database and, unticked, drops it (ALTER LOGIN's user statements). */
	public void testAccessTabAddsAndDropsTheLoginsUsers() throws Exception {
		admin.executeUpdate("CREATE LOGIN \"LT_ACC\" IDENTIFIED BY \"Acc111\" DEFAULT DATABASE SYSTEM");
		Login login = (Login) Forms.child(logins(), "LT_ACC");
		CreateOrEditLoginDialog d = dialog(site.getTheJmDatabase(), login, 1);
		access(d, "SYSTEM", true);
		d.panel.okButton_actionPerformed(false);
		assertTrue(canConnect("LT_ACC", "Acc111"));

		login = (Login) Forms.child(logins(), "LT_ACC");
		d = dialog(site.getTheJmDatabase(), login, 1);
		access(d, "SYSTEM", false);
		d.panel.okButton_actionPerformed(false);
		assertEquals("0", column(admin, "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSUSERS WHERE USERNAME = 'LT_ACC'"));
		assertFalse(canConnect("LT_ACC", "Acc111"));
		admin.executeUpdate("DROP LOGIN \"LT_ACC\"");
	}

	/** A change of the login that the server refuses is shown, and the Access tab's user changes of the same apply are taken back. */
	public void testRefusedChangeKeepsNoUserOfTheSameApply() throws Exception {
		admin.executeUpdate("CREATE LOGIN \"LT_UNDO\" IDENTIFIED BY \"Undo111\" DEFAULT DATABASE SYSTEM");
		Forms.createDatabase(admin, "LTUNDO");
		// a user of SYSTEM tied to no login, which the Access tab ties to this one
		admin.executeUpdate("CREATE USER \"LT_UNDO\" AT \"SYSTEM\"");
		CreateOrEditLoginDialog d = dialog(site.getTheJmDatabase(), Forms.child(logins(), "LT_UNDO"), 1);
		access(d, "SYSTEM", true);
		final JComboBox defaultDb = Forms.first(d.panel, JComboBox.class);
		Forms.onEdt(new Runnable() {
			public void run() {
				defaultDb.setSelectedItem("LTUNDO");
			}
		});
		// another session drops the new default database before OK
		admin.executeUpdate("DROP DATABASE LTUNDO");
		Popups popups = Popups.watch();
		d.panel.okButton_actionPerformed(false);
		assertEquals(res("errorCode.text.EC-1104"), popups.next());
		popups.stopWatching();
		assertEquals("" + Constant.DEFAULT_LOGINID, column(admin, "SELECT LOGINID FROM SYSTEM.SYSDBA.SYSUSERS WHERE USERNAME = 'LT_UNDO'"));
		drop("LT_UNDO");
	}

	public void testDroppedLoginIsGoneAndCannotLogIn() throws Exception {
		login("LT_DROP", "Drop111", "");
		Logins logins = logins();
		Login login = (Login) Forms.child(logins, "LT_DROP");
		// the statement LoginActions.dropLogin sends
		site.getTheJmDatabase().executeUpdate(login.getDropLoginSql(login.getLoginName()));
		assertFalse(Forms.names(logins).contains("LT_DROP"));
		assertFalse(canConnect("LT_DROP", "Drop111"));
		admin.executeUpdate("DROP USER \"SYSTEM\".\"LT_DROP\" CASCADE");
	}

	/** Failed logins past FAILED_LOGIN_ATTEMPS lock the login, even to its password, until Unlock Login. */
	public void testFailedLoginsLockTheLoginUntilItIsUnlocked() throws Exception {
		login("LT_LOCK", "Lock111", " LIMIT FAILED_LOGIN_ATTEMPS 2, PASSWORD_LOCK_TIME 60");
		assertFalse(canConnect("LT_LOCK", "wrong"));
		assertTrue("one failure short of the limit", canConnect("LT_LOCK", "Lock111"));
		assertFalse(canConnect("LT_LOCK", "wrong"));
		assertFalse(canConnect("LT_LOCK", "wrong"));
		assertFalse("locked", canConnect("LT_LOCK", "Lock111"));

		SimpleNode locked = passwordManagement("string.user.lock");
		assertTrue(Forms.names(locked).contains("LT_LOCK"));
		DisabledUser user = (DisabledUser) Forms.child(locked, "LT_LOCK");
		// the statement DisabledUserActions.enableUser sends
		site.getTheJmDatabase().executeQuery("SELECT UNLOCK_LOGIN('" + StringUtil.processName2(user.getLoginName()) + "')");
		assertFalse(Forms.names(locked).contains("LT_LOCK"));
		assertTrue(canConnect("LT_LOCK", "Lock111"));
		drop("LT_LOCK");
	}

	/** An empty name, a taken name, a mismatched confirmation and an empty password get the program's own messages; nothing is created. */
	public void testWrongEntriesGetTheProgramsMessages() throws Exception {
		login("LT_TAKEN", "Taken111", "");
		Logins logins = logins();
		String[][] cases = { { "  ", "Pw1", "Pw1", "string.login.put" }, { "LT_TAKEN", "Pw1", "Pw1", "message.login.exist" },
				{ "LT_OTHER", "Pw1", "Pw2", "error.pwd.identity" }, { "LT_OTHER", "", "", "error.invliadPassword.text" } };
		Popups popups = Popups.watch();
		for (String[] c : cases) {
			CreateOrEditLoginDialog d = dialog(site.getTheJmDatabase(), logins, 0);
			fill(d, c[0], c[1], c[2]);
			d.panel.okButton_actionPerformed(false);
			assertEquals(res(c[3]), popups.next());
			assertFalse(d.panel.isLoginCreated());
		}
		popups.stopWatching();
		assertFalse(Forms.names(logins).contains("LT_OTHER"));
		assertTrue(canConnect("LT_TAKEN", "Taken111"));
		drop("LT_TAKEN");
	}

	/** With PASSWORD_REUSE_MAX, going back to a recent password gets the program's message and the password stays. */
	public void testReusedPasswordIsRefused() throws Exception {
		login("LT_REUSE", "First111", " LIMIT PASSWORD_REUSE_MAX 3");
		Logins logins = logins();
		CreateOrEditLoginDialog d = dialog(site.getTheJmDatabase(), Forms.child(logins, "LT_REUSE"), 1);
		fill(d, null, "Second222", "Second222");
		d.panel.okButton_actionPerformed(false);
		d = dialog(site.getTheJmDatabase(), Forms.child(logins, "LT_REUSE"), 1);
		fill(d, null, "First111", "First111");
		Popups popups = Popups.watch();
		d.panel.okButton_actionPerformed(false);
		assertEquals(res("error.usedPassword"), popups.next());
		popups.stopWatching();
		assertTrue(canConnect("LT_REUSE", "Second222"));
		drop("LT_REUSE");
	}

	/** Option > Import certificate opens its dialog for SYSDBA. */
	public void testImportCertificateOpensItsDialog() throws Exception {
		final MainFrame frame = StartTest.frame();
		final JMenuItem item = (JMenuItem) MenuItemHash.get(ActionHandle.IMPORT_CERT_ACTION);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.setCurrentJmDb(admin);
				frame.setStatusBarContents();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		ImportCertDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof ImportCertDialog)
					dialog = (ImportCertDialog) w;
		assertNotNull("no certificate dialog", dialog);
		final ImportCertDialog shown = dialog;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.dispose();
				frame.setCurrentJmDb(null);
				frame.setStatusBarContents();
			}
		});
	}
}

/*
 * Drives the online-backup panel and dialogs and the restore dialog against databases that each
 * test creates with rows 1 to 3 in table T. The tests read the backups back through the database's
 * node in the site tree. Buttons that open a modal message are clicked later on the event thread,
 * while Popups collects the message on the test thread. tearDown clears the restore dialog's
 * static backup list, which otherwise carries over between tests.
 */
package com.dm.jmanager;

import static com.dm.jmanager.Forms.button;
import static com.dm.jmanager.Forms.res;

import com.dm.JmDatabase;
import com.dm.jmanager.dialog.OnlineBackupDialog;
import com.dm.jmanager.dialog.RecoveryDialog;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.object.Databases;
import com.dm.jmanager.object.Onlinebak;
import com.dm.jmanager.object.Onlinebaks;
import com.dm.jmanager.panel.OnlineBackupPanel;
import com.dm.jmanager.util.StringUtil;

import java.awt.Container;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;


/** Online backups of a database, full and incremental, deleted, and the database restored from them. */
public class BackupTest extends SiteTestCase {

	protected void tearDown() throws Exception {
		super.tearDown();
		// RecoveryDialog keeps its list of backup files statically, so it is cleared here for the
		// next test.
		RecoveryDialog.clearBakList();
	}

	/** A database of the test's own whose table T holds rows 1 to 3. */
	private Database database(String name) throws Exception {
		Forms.databaseWithRows(admin, name);
		return node(name);
	}

	/** The database's node as the site's tree shows it now. */
	private Database node(String name) {
		// The site's first child holds the databases; it is refreshed so that a database just
		// created is listed.
		Databases databases = (Databases) site.getChildren().get(0);
		databases.refresh();
		for (Object db : databases.getChildren())
			if (db.toString().equals(name))
				return (Database) db;
		throw new AssertionError("no database " + name);
	}

	/** The database's online backups node, loaded anew. */
	private static Onlinebaks onlinebaks(Database db) {
		ArrayList children = db.getChildren();
		// The online backups node is the database node's last child, and refresh reloads its
		// backups from the server.
		Onlinebaks baks = (Onlinebaks) children.get(children.size() - 1);
		baks.refresh();
		return baks;
	}

	/** As DatabaseActions.offlineDatabase/onlineDatabase do it. */
	private void setState(String db, String state) throws SQLException {
		// Switches to SYSTEM first, then changes the database's state with ALTER DATABASE.
		site.getJmDatabase().executeUpdate("SET CURRENT DATABASE SYSTEM");
		site.getJmDatabase().execute("ALTER DATABASE \"" + db + "\" SET " + state);
	}

	/** The backup dialog's path field, the one whose default is a path. */
	private static JTextField pathField(Container c) {
		// Of the dialog's text fields, only the path field holds a separator by default, so it is
		// picked by that.
		for (JTextField f : Forms.all(c, JTextField.class))
			if (f.getText().contains(File.separator))
				return f;
		throw new AssertionError("no path field");
	}

	private static OnlineBackupPanel panel(Database db) {
		return new OnlineBackupPanel(db.getJmDatabase(), db, null);
	}

	/** Presses the button as the user does, on the event thread. */
	private static void press(final AbstractButton b) {
		// Clicked later on the event thread so that a modal message the click opens does not block
		// the test thread, which must read it through Popups.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	public void testFullThenIncrementalBackupAreListedUnderTheDatabase() throws Exception {
		Database db = database("BKLIST");
		OnlineBackupPanel full = panel(db);
		// Before any full backup the panel disables the incremental choice.
		assertFalse(button(full, "message.backup.increment").isEnabled());
		// okAction returns 1 when the backup succeeds.
		assertEquals(1, full.okAction());
		OnlineBackupPanel incr = panel(db);
		button(incr, "message.backup.increment").doClick();
		assertEquals(1, incr.okAction());

		ArrayList baks = onlinebaks(db).getChildren();
		assertEquals(2, baks.size());
		Onlinebak first = (Onlinebak) baks.get(0), second = (Onlinebak) baks.get(1);
		// Backups are named after the database with a running number; the incremental one records
		// the full one as its base.
		assertEquals("BKLIST_BAK01", first.getBakName());
		assertEquals(res("message.backup.full"), first.getBakType());
		assertEquals("BKLIST_BAK02", second.getBakName());
		assertEquals(res("message.backup.increment"), second.getBakType());
		assertEquals("BKLIST_BAK01", second.getBaseBak());
		assertTrue(new File(second.getBakPath()).isFile());
	}

	public void testDeletedBackupIsGoneFromTheList() throws Exception {
		Database db = database("BKDEL");
		assertEquals(1, panel(db).okAction());
		Onlinebak bak = (Onlinebak) onlinebaks(db).getChildren().get(0);
		// the statement OnlinebakActions.dropOnlineBackup sends; 0 would be shown as a failure
		String delete = "SELECT sf_del_bak('" + StringUtil.processName2(bak.getBakName()) + "','" + StringUtil.processName2(bak.getDbName()) + "')";
		ResultSet rs = bak.getJmDatabase().executeQuery(delete);
		assertTrue(rs.next());
		// 1 on the first delete, and 0 when the same backup is deleted again since it no longer
		// exists.
		assertEquals(1, rs.getInt(1));
		assertFalse(new File(bak.getBakPath()).exists());
		assertTrue(onlinebaks(db).getChildren().isEmpty());
		rs = bak.getJmDatabase().executeQuery(delete);
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
	}

	public void testRestoreFromTheBackupsBringsDeletedRowsBack() throws Exception {
		Database db = database("BKRES");
		assertEquals(1, panel(db).okAction());
		admin.executeUpdate("INSERT INTO BKRES.SYSDBA.T VALUES(4, 'row')");
		OnlineBackupPanel incr = panel(db);
		button(incr, "message.backup.increment").doClick();
		assertEquals(1, incr.okAction());
		// Row 4 exists only in the incremental backup, so getting it back shows that the whole
		// chain was restored.
		admin.executeUpdate("DELETE FROM BKRES.SYSDBA.T WHERE ID = 2");
		admin.executeUpdate("DELETE FROM BKRES.SYSDBA.T WHERE ID = 4");
		// The restore needs the database offline (compare the online refusal test).
		setState("BKRES", "OFFLINE");

		ArrayList baks = onlinebaks(node("BKRES")).getChildren();
		// a restore opened and cancelled leaves no chain behind for the next one
		Forms.press(button(new RecoveryDialog(null, baks.get(1), "restore").getContentPane(), "Common.Cancel"));
		RecoveryDialog dialog = new RecoveryDialog(null, baks.get(1), "restore");
		Onlinebak full = (Onlinebak) baks.get(0), incremental = (Onlinebak) baks.get(1);
		// Opening the restore dialog from the incremental backup builds the chain newest first:
		// the incremental file, then the full one.
		assertEquals("[" + incremental.getBakPath() + ", " + full.getBakPath() + "]", RecoveryDialog.getBakList().toString());
		Popups popups = Popups.watch();
		press(button(dialog.getContentPane(), "Common.OK"));
		assertEquals(res("message.recovery.succeed"), popups.next());
		popups.stopWatching();
		setState("BKRES", "ONLINE");
		assertEquals("[1, 2, 3, 4]", Forms.ids(admin, "BKRES.SYSDBA.T"));
	}

	/** The server's error code comes back as the dialog's message, and no backup is listed. */
	public void testBackupToAFolderThatCannotBeWrittenShowsTheServersError() throws Exception {
		Database db = database("BKERR");
		MainFrame frame = StartTest.frame();
		JmDatabase current = frame.getCurrentJmDb();
		// The dialog is built while the frame's current connection is the test database's, and the
		// connection is swapped back right after.
		frame.setCurrentJmDb(db.getJmDatabase());
		OnlineBackupDialog dialog = new OnlineBackupDialog(frame, "backup", db);
		frame.setCurrentJmDb(current);
		File notAFolder = File.createTempFile("bkerr", ".txt");
		// The path goes beneath a regular file, so the server cannot create the backup there.
		pathField(dialog.getContentPane()).setText(notAFolder.getPath() + File.separator + "BKERR_BAK01");
		Popups popups = Popups.watch();
		press(button(dialog.getContentPane(), "Common.OK"));
		assertEquals(new SQLException(res("error.backup.fileCreate")).toString(), popups.next());
		popups.stopWatching();
		// The failed backup leaves the dialog marked as cancelled, and no backup node appears.
		assertTrue(dialog.isCancle());
		assertTrue(onlinebaks(db).getChildren().isEmpty());
		notAFolder.delete();
	}

	public void testRestoringAnOnlineDatabaseIsRefused() throws Exception {
		Database db = database("BKONL");
		assertEquals(1, panel(db).okAction());
		admin.executeUpdate("DELETE FROM BKONL.SYSDBA.T WHERE ID = 2");
		RecoveryDialog dialog = new RecoveryDialog(null, onlinebaks(db).getChildren().get(0), "restore");
		Popups popups = Popups.watch();
		press(button(dialog.getContentPane(), "Common.OK"));
		assertEquals(res("error.recovery.database"), popups.next());
		popups.stopWatching();
		// The refused restore leaves the deletion of row 2 in place.
		assertEquals("[1, 3]", Forms.ids(admin, "BKONL.SYSDBA.T"));
	}

	/** The panel offers no incremental backup before a full one, and the server refuses one. */
	public void testIncrementalBackupWithoutAFullOneIsRefused() throws Exception {
		Database db = database("BKINC");
		OnlineBackupPanel panel = panel(db);
		JRadioButton incr = (JRadioButton) button(panel, "message.backup.increment");
		assertFalse(incr.isEnabled());
		// Selects the disabled incremental choice by hand, so the server gets the request;
		// okAction then returns -4 rather than 1.
		button(panel, "message.backup.full").setSelected(false);
		incr.setSelected(true);
		assertEquals(-4, panel.okAction());
		assertTrue(onlinebaks(db).getChildren().isEmpty());
	}
}

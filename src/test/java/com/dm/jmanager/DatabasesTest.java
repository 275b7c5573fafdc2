package com.dm.jmanager;

import static com.dm.jmanager.Forms.ok;
import static com.dm.jmanager.Forms.onEdt;
import static com.dm.jmanager.Forms.res;
import static com.dm.jmanager.Forms.rows;
import static com.dm.jmanager.Forms.sql;

import com.dm.JmDatabase;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.dialog.DropDatabaseDialog;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.object.DatabaseActions;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.panel.CreateOrEditDatabasePanel;
import com.dm.jmanager.panel.DataFilePanel;
import com.dm.jmanager.panel.FileGrpPanel;
import com.dm.jmanager.panel.LogPropertyPanel;
import com.dm.jmanager.panel.PigeonholePanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;


/** Databases created with data files, their files, file groups, log and archive edited, statistics, offline and online, dropped. */
public class DatabasesTest extends SiteTestCase {

	private SimpleNode databases() {
		return Forms.child(site, res("message.database.text"));
	}

	private Database database(String name) {
		return (Database) Forms.child(databases(), name);
	}

	/** Drops the database once the site's session has left it. */
	private void drop(String db) throws SQLException {
		site.getTheJmDatabase().executeUpdate("SET CURRENT DATABASE SYSTEM");
		sql(admin, "DROP DATABASE " + db);
	}

	/** File name (no folder), group id and size of each data file of the database. */
	private List<String> files(String db) throws SQLException {
		List<String> files = new ArrayList<String>();
		for (String r : rows(admin, "SELECT F.PATH, F.GROUP_ID, F.SIZE FROM SYSTEM.SYSDBA.SYSFILES F, SYSTEM.SYSDBA.SYSDATABASES D WHERE F.DBID = D.ID AND D.NAME = '"
				+ db + "' ORDER BY F.GROUP_ID, F.ID"))
			files.add(r.substring(r.lastIndexOf('/') + 1));
		return files;
	}

	private CreateOrEditDatabasePanel newDatabase(final String name) throws Exception {
		final CreateOrEditDatabasePanel panel = new CreateOrEditDatabasePanel(null, site.getTheJmDatabase(), databases(),
				CreateOrEditDatabasePanel.CREATE_ACTION);
		Forms.text(panel.dbTF, name);
		return panel;
	}

	private CreateOrEditDatabasePanel edit(String name) {
		return (CreateOrEditDatabasePanel) database(name).getContentPane(0);
	}

	private static void setCell(final DataFilePanel files, final String value, final int row, final int col) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				Forms.first(files, JTable.class).setValueAt(value, row, col);
			}
		});
	}

	/** The enabled text fields of the pane, in the order the user sees them. */
	private static List<JTextField> fields(java.awt.Container pane) {
		List<JTextField> l = new ArrayList<JTextField>();
		for (JTextField f : Forms.all(pane, JTextField.class))
			if (f.isEnabled() && f.isEditable())
				l.add(f);
		return l;
	}

	/** Runs one of the database's own commands as its menu item does, with the site current in the main window. */
	private void command(final Database db, final String which) throws Exception {
		Forms.current(site.getTheJmDatabase());
		onEdt(new Runnable() {
			public void run() {
				DatabaseActions actions = new DatabaseActions(db);
				if (which.equals("offline"))
					actions.offlineDatabase();
				else if (which.equals("online"))
					actions.onlineDatabase();
				else
					actions.updateDatabaseStatistic();
			}
		});
	}

	public void testNewDatabaseWithTwoDataFilesIsListed() throws Exception {
		CreateOrEditDatabasePanel panel = newDatabase("DT_NEW");
		DataFilePanel files = Forms.first(panel, DataFilePanel.class);
		Forms.press(Forms.button(files, "string.append.text"));
		setCell(files, "20", 1, 1);
		Forms.apply(panel);

		assertTrue(Forms.names(databases()).contains("DT_NEW"));
		assertEquals("[DT_NEW.DBF 0 50, DT_NEW1.DBF 0 20]", files("DT_NEW").toString());
		// the database's page shows its files in megabytes, in the group the server names
		DataFilePanel shown = Forms.first(edit("DT_NEW"), DataFilePanel.class);
		assertEquals(Long.valueOf(50), Forms.first(shown, JTable.class).getValueAt(0, 1));
		assertEquals("PRIMARY", Forms.first(shown, JTable.class).getValueAt(1, 3));
		drop("DT_NEW");
	}

	/** The page adds a file group, a data file in the default group and grows a file. */
	public void testEditAddsAFileGroupAndADataFileAndGrowsAFile() throws Exception {
		sql(admin, "CREATE DATABASE DT_EDIT DATAFILE 'DT_EDIT.DBF' SIZE 32");
		CreateOrEditDatabasePanel panel = edit("DT_EDIT");
		Forms.press(Forms.button(Forms.first(panel, FileGrpPanel.class), "string.append.text"));
		DataFilePanel files = Forms.first(panel, DataFilePanel.class);
		Forms.press(Forms.button(files, "string.append.text"));
		setCell(files, "40", 0, 1);
		Forms.apply(panel);

		assertEquals("[DT_EDIT.DBF 0 40, DT_EDIT2.DBF 0 50, DT_EDIT1.DBF 2 50]", files("DT_EDIT").toString());
		assertEquals("[FILEGROUP1]", rows(admin, "SELECT G.NAME FROM SYSTEM.SYSDBA.SYSFILEGROUPS G, SYSTEM.SYSDBA.SYSDATABASES D WHERE G.DBID = D.ID AND D.NAME = 'DT_EDIT' AND G.ID = 2").toString());
		drop("DT_EDIT");
	}

	public void testLogAndArchiveSettingsAreKept() throws Exception {
		sql(admin, "CREATE DATABASE DT_LOG DATAFILE 'DT_LOG.DBF' SIZE 32");
		String id = rows(admin, "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = 'DT_LOG'").get(0);
		String dir = java.nio.file.Files.createTempDirectory("dtlog").toString();
		CreateOrEditDatabasePanel panel = edit("DT_LOG");
		final List<JTextField> log = fields(Forms.first(panel, LogPropertyPanel.class));
		final PigeonholePanel arch = Forms.first(panel, PigeonholePanel.class);
		final String logDir = dir + "/log", archDir = dir + "/arch";
		onEdt(new Runnable() {
			public void run() {
				log.get(0).setText(logDir);
				log.get(1).setText("128");
				Forms.first(arch, JCheckBox.class).doClick();
				fields(arch).get(0).setText(archDir);
			}
		});
		Forms.apply(panel);

		assertEquals("[" + logDir + " 128 1 " + archDir + "]", rows(admin, "SELECT SYSTEM.SYSDBA.SF_GET_LOG_PATH(" + id + "), SYSTEM.SYSDBA.SF_GET_MAX_LOG_LEN(" + id
				+ "), SYSTEM.SYSDBA.SF_GET_ARCH_FLAG(" + id + "), SYSTEM.SYSDBA.SF_GET_ARCH_DIR(" + id + ")").toString());
		drop("DT_LOG");
	}

	/** Taken offline a database shows only its backups and refuses to be used; online it shows its schemas again. */
	public void testOfflineThenOnline() throws Exception {
		sql(admin, "CREATE DATABASE DT_OFF DATAFILE 'DT_OFF.DBF' SIZE 32");
		command(database("DT_OFF"), "offline");
		Database db = database("DT_OFF");
		assertFalse(db.getIsActived());
		assertEquals("[" + res("message.backup.text") + "]", Forms.names(db).toString());
		assertFalse(db.hasUserForCurLogin());
		try {
			StandIn.connect("SYSDBA", "SYSDBA").executeUpdate("SET CURRENT DATABASE DT_OFF");
			fail("an offline database was opened");
		}
		catch (SQLException ex) {
			assertEquals(-1105, ex.getErrorCode());
		}

		command(db, "online");
		db = database("DT_OFF");
		assertTrue(db.getIsActived());
		assertTrue(Forms.names(db).contains(res("message.schemas.text")));
		drop("DT_OFF");
	}

	/** A database in use by another session is not taken offline: the program says so. */
	public void testDatabaseInUseIsNotTakenOffline() throws Exception {
		sql(admin, "CREATE DATABASE DT_USED DATAFILE 'DT_USED.DBF' SIZE 32");
		JmDatabase other = StandIn.sysdba();
		other.executeUpdate("SET CURRENT DATABASE DT_USED");
		popups = Popups.watch();
		command(database("DT_USED"), "offline");
		assertEquals(res("message.database.used"), popups.next());
		assertTrue(database("DT_USED").getIsActived());
		other.disconnect();
		drop("DT_USED");
	}

	/** Statistics update quietly on an online database; an offline one gets the program's -1194 message. */
	public void testUpdateStatistics() throws Exception {
		sql(admin, "CREATE DATABASE DT_STAT DATAFILE 'DT_STAT.DBF' SIZE 32", "CREATE TABLE DT_STAT.SYSDBA.T(A INT)");
		Database db = database("DT_STAT");
		popups = Popups.watch();
		command(db, "statistics");
		sql(admin, "ALTER DATABASE DT_STAT SET OFFLINE");
		command(database("DT_STAT"), "statistics");
		assertEquals(res("errorCode.text.EC-1194"), popups.next());
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;
		drop("DT_STAT");
	}

	public void testDropDatabaseRemovesItAndItsFiles() throws Exception {
		sql(admin, "CREATE DATABASE DT_DROP DATAFILE 'DT_DROP.DBF' SIZE 32");
		String path = rows(admin, "SELECT F.PATH FROM SYSTEM.SYSDBA.SYSFILES F, SYSTEM.SYSDBA.SYSDATABASES D WHERE F.DBID = D.ID AND D.NAME = 'DT_DROP'").get(0);
		DropDatabaseDialog dialog = new DropDatabaseDialog(null, "drop", true, site.getTheJmDatabase(), true);
		dialog.dbadd(database("DT_DROP"));
		Forms.press(Forms.button(dialog.getContentPane(), "Common.OK"));
		assertFalse(Forms.names(databases()).contains("DT_DROP"));
		assertFalse(new java.io.File(path).exists());
	}

	/** Drop on a database of the Databases pane, not its first: the tree loses that database and keeps the others. */
	public void testDropFromTheDatabasesPaneRemovesThatDatabaseFromTheTree() throws Exception {
		sql(admin, "CREATE DATABASE DT_ROW1 DATAFILE 'DT_ROW1.DBF' SIZE 32", "CREATE DATABASE DT_ROW2 DATAFILE 'DT_ROW2.DBF' SIZE 32");
		Forms.treeSite("DatabasesTest group", "localhost");
		final DefaultMutableTreeNode folder = Forms.select("DatabasesTest group", "localhost", res("message.database.text"));
		try {
			List<String> before = new ArrayList<String>();
			for (int i = 0; i < folder.getChildCount(); i++)
				before.add(folder.getChildAt(i).toString());
			assertTrue(before.toString(), before.indexOf("DT_ROW2") > 0);
			final Database row = (Database) ((DefaultMutableTreeNode) folder.getChildAt(before.indexOf("DT_ROW2"))).getUserObject();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					new DatabaseActions(row).dropDatabase();
				}
			});
			Forms.press(Forms.button(StartTest.dialog(res("message.action.dropDatabase")).getContentPane(), "Common.OK"));
			before.remove("DT_ROW2");
			List<String> after = new ArrayList<String>();
			// the tree may still be filling the folder: wait for the expected list, not its length
			for (int i = 0; i < 100 && !after.equals(before); i++, Thread.sleep(50)) {
				after.clear();
				for (int j = 0; j < folder.getChildCount(); j++)
					after.add(folder.getChildAt(j).toString());
			}
			assertEquals(before, after);
		}
		finally {
			((ServerUrl) ((DefaultMutableTreeNode) folder.getParent()).getUserObject()).disconnectDB();
			Configuration.removeGroup("DatabasesTest group");
			Forms.select();
			drop("DT_ROW1");
		}
	}

	/** A database another session uses is not dropped: the program says so and it stays listed. */
	public void testDatabaseInUseIsNotDropped() throws Exception {
		sql(admin, "CREATE DATABASE DT_KEEP DATAFILE 'DT_KEEP.DBF' SIZE 32");
		JmDatabase other = StandIn.sysdba();
		other.executeUpdate("SET CURRENT DATABASE DT_KEEP");
		DropDatabaseDialog dialog = new DropDatabaseDialog(null, "drop", true, site.getTheJmDatabase(), true);
		dialog.dbadd(database("DT_KEEP"));
		popups = Popups.watch();
		Forms.press(Forms.button(dialog.getContentPane(), "Common.OK"));
		assertEquals(res("error.database.delete"), popups.next());
		assertTrue(Forms.names(databases()).contains("DT_KEEP"));
		other.disconnect();
		drop("DT_KEEP");
	}

	/** An empty, a taken and a malformed name get the program's own messages, also on Enter at Create; nothing is created. */
	public void testEmptyTakenAndMalformedNamesAreRefused() throws Exception {
		popups = Popups.watch();
		ok(newDatabase(""));
		assertEquals(res("error.nullObjectName.text"), popups.next());
		ok(newDatabase("SYSTEM"));
		assertEquals(res("error.DatabaseName.identical"), popups.next());
		ok(newDatabase("1DT"));
		assertEquals(res("error.DatabaseName.invalidFormat"), popups.next());
		final AbstractButton create = Forms.button(newDatabase("1DT"), "button.create.text");
		onEdt(new Runnable() {
			public void run() {
				for (KeyListener l : create.getKeyListeners())
					l.keyPressed(new KeyEvent(create, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals(res("error.DatabaseName.invalidFormat"), popups.next());
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;
		assertFalse(Forms.names(databases()).contains("1DT"));
	}
}

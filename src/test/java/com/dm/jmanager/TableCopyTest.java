package com.dm.jmanager;

import com.dm.JmDatabase;
import com.dm.jmanager.dialog.CreateTabCopyDialog;
import com.dm.jmanager.object.Table;
import com.dm.jmanager.object.TableCopies;
import com.dm.jmanager.object.TableCopy;
import com.dm.jmanager.util.StringUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/** A table's copies on a second server, created with the table's rows, checked and dropped. */
public class TableCopyTest extends TestCase {

	private static int slavePort;

	private static Process slave;

	private JmDatabase master, target;

	/** The second server (the copies' target) runs in a process of its own for the whole class. */
	public static Test suite() {
		return new TestSetup(new TestSuite(TableCopyTest.class)) {
			protected void setUp() throws Exception {
				slavePort = StandIn.freePort();
				File dir = Files.createTempDirectory("dmslave").toFile();
				slave = Child.start(dir.getPath(), new File(dir, "server.log"), "dm.server.DmServer", "-port", "" + slavePort, "-dir", dir.getPath());
				StandIn.waitFor(slavePort);
			}

			protected void tearDown() throws Exception {
				slave.destroy();
				slave.waitFor();
			}
		};
	}

	protected void setUp() throws Exception {
		master = StandIn.sysdba();
		// as the copy dialog connects to the target server
		target = new JmDatabase("jdbc:dm://localhost:" + slavePort, Constant.DM_JDBC_DRIVER, "SYSDBA", "SYSDBA", null);
		target.connect(1);
	}

	protected void tearDown() throws Exception {
		master.disconnect();
		target.disconnect();
	}

	/** Table T of a database of the test's own, rows 1 to 3; gives the table's copies node. */
	private TableCopies copies(String db) throws Exception {
		Forms.databaseWithRows(master, db);
		return (TableCopies) new Table(master, db, "SYSDBA", "T").getChildren().get(2);
	}

	/** A procedure call as the copy actions make it: out parameter 1 is an INTEGER, 0 = failed. */
	private int call(String sql) throws SQLException {
		master.prepareCallableStatement(sql);
		master.regCallable(1, 4);
		master.executeCall();
		return master.getCallableInt(1);
	}

	private int connect() throws SQLException {
		return call("call SYSTEM.SYSDBA.sp_create_duplicate_connect('localhost'," + slavePort + ", ? )");
	}

	private int procedure(String name, String m, String s) throws SQLException {
		return call("call SYSTEM.SYSDBA." + name + "('" + StringUtil.processName2(m) + "','localhost','" + StringUtil.processName2(s) + "', ? )");
	}

	/** What the copy dialog's check and TableCopiesActions.createTableCopy do for a kept copy into SYSTEM.SYSDBA of the target. */
	private void create(TableCopies copies, String db, String table) throws SQLException {
		assertTrue(copies.check_table(null, master, db, "SYSDBA", "T", target, "SYSTEM", "SYSDBA", table));
		assertEquals(1, connect());
		assertEquals(1, procedure("sp_create_duplicate_table", db + ".SYSDBA.T", "SYSTEM.SYSDBA." + table));
		assertEquals(1, procedure("sp_snap_duplicate_table", db + ".SYSDBA.T", "SYSTEM.SYSDBA." + table));
	}

	/** TableCopyActions.checkTableCopy: nothing for a copy that is OK, else connect, create and snap again; 0 or an error fails it. */
	private int check(TableCopy copy) throws SQLException {
		if (copy.getDupliState().equals("OK"))
			return 1;
		assertEquals(1, connect());
		procedure("sp_create_duplicate_table", copy.getM_table(), copy.getS_table());
		return procedure("sp_snap_duplicate_table", copy.getM_table(), copy.getS_table());
	}

	/** The server marks a copy NOT OK when it could not bring the target up to date. */
	private void lost(String db) throws SQLException {
		master.executeUpdate("UPDATE SYSTEM.SYSDBA.SYSDUPLICATES SET IS_OK = 0 WHERE M_CATALOG = '" + db + "'");
	}

	public void testCopyIsCreatedOnTheOtherServerWithTheRows() throws Exception {
		TableCopies copies = copies("TCNEW");
		create(copies, "TCNEW", "TNEW");
		ArrayList list = copies.getChildren();
		assertEquals(1, list.size());
		TableCopy copy = (TableCopy) list.get(0);
		assertEquals("localhost", copy.getS_server());
		assertEquals("" + slavePort, copy.getS_port());
		assertEquals("SYSTEM.SYSDBA.TNEW", copy.getS_table());
		assertEquals("OK", copy.getDupliState());
		assertEquals("[1, 2, 3]", Forms.ids(target, "SYSTEM.SYSDBA.TNEW"));
		assertSame(Constant.SLAVE_TABLE_MENU, new Table(target, "SYSTEM", "SYSDBA", "TNEW").getPopMenuItems());
	}

	public void testCheckBringsACopyThatIsNotOkUpToDate() throws Exception {
		TableCopies copies = copies("TCCHK");
		create(copies, "TCCHK", "TCHK");
		master.executeUpdate("INSERT INTO TCCHK.SYSDBA.T VALUES(4, 'row')");
		lost("TCCHK");
		TableCopy copy = (TableCopy) copies.getChildren().get(0);
		assertEquals("NOT OK", copy.getDupliState());
		assertEquals(1, check(copy));
		assertEquals("OK", copy.getDupliState());
		assertEquals("[1, 2, 3, 4]", Forms.ids(target, "SYSTEM.SYSDBA.TCHK"));
	}

	public void testDroppedCopyIsGoneAndItsTargetIsAPlainTable() throws Exception {
		TableCopies copies = copies("TCDROP");
		create(copies, "TCDROP", "TDROP");
		TableCopy copy = (TableCopy) copies.getChildren().get(0);
		// TableCopyActions.dropTableCopy
		assertEquals(1, connect());
		assertEquals(1, procedure("sp_destroy_duplicate_table", copy.getM_table(), copy.getS_table()));
		assertEquals(1, call("call SYSTEM.SYSDBA.sp_destroy_duplicate_connect('localhost', ? )"));
		copies.refresh();
		assertTrue(copies.getChildren().isEmpty());
		assertSame(Constant.TABLE_DBA_MENU, new Table(target, "SYSTEM", "SYSDBA", "TDROP").getPopMenuItems());
	}

	/** The dialog's check refuses a target table that exists and tells why it cannot log in to the target; the server refuses the same copy twice and a server nobody listens on. */
	public void testCopyToAnExistingTargetOrAnUnreachableServerIsRefused() throws Exception {
		TableCopies copies = copies("TCREF");
		create(copies, "TCREF", "TREF");
		Popups popups = Popups.watch();
		assertFalse(copies.check_table(null, master, "TCREF", "SYSDBA", "T", target, "SYSTEM", "SYSDBA", "TREF"));
		assertEquals(new Exception(Constant.res.getString("error.table.existSlave")).toString(), popups.next());
		final CreateTabCopyDialog dialog = new CreateTabCopyDialog(null, "copy", false, copies);
		List<JTextField> fields = Forms.all(dialog.getContentPane(), JTextField.class);
		Forms.text(fields.get(0), "localhost");
		Forms.text(fields.get(1), "" + slavePort);
		Forms.text(fields.get(3), "wrong");
		final JComboBox catalogs = Forms.first(dialog.getContentPane(), JComboBox.class);
		Forms.onEdt(new Runnable() {
			public void run() {
				for (FocusListener l : catalogs.getFocusListeners())
					if (l instanceof FocusAdapter)
						l.focusGained(new FocusEvent(catalogs, FocusEvent.FOCUS_GAINED));
			}
		});
		try {
			new JmDatabase("jdbc:dm://localhost:" + slavePort, Constant.DM_JDBC_DRIVER, "SYSDBA", "wrong", null).connect(1);
			fail("a wrong password logs in");
		}
		catch (SQLException ex) {
			assertEquals(ex.getMessage(), popups.next());
		}
		assertEquals(0, catalogs.getItemCount());
		dialog.dispose();
		popups.stopWatching();
		assertEquals(0, procedure("sp_create_duplicate_table", "TCREF.SYSDBA.T", "SYSTEM.SYSDBA.TREF"));
		assertEquals(0, call("call SYSTEM.SYSDBA.sp_create_duplicate_connect('localhost'," + StandIn.freePort() + ", ? )"));
		assertEquals(1, copies.getChildren().size());
	}

	/** A check fails while the target table is gone, and the copy stays NOT OK. */
	public void testCheckFailsWhileTheTargetTableIsGone() throws Exception {
		TableCopies copies = copies("TCGONE");
		create(copies, "TCGONE", "TGONE");
		target.executeUpdate("DROP TABLE SYSTEM.SYSDBA.TGONE");
		lost("TCGONE");
		TableCopy copy = (TableCopy) copies.getChildren().get(0);
		int out;
		try {
			out = check(copy);
		}
		catch (SQLException ex) {
			out = 0; // the action shows an error for an exception as for 0
		}
		assertEquals(0, out);
		assertEquals("NOT OK", copy.getDupliState());
	}
}

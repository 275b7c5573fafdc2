package com.dm.jmanager;

import static com.dm.jmanager.Forms.apply;
import static com.dm.jmanager.Forms.cell;
import static com.dm.jmanager.Forms.ok;
import static com.dm.jmanager.Forms.onEdt;
import static com.dm.jmanager.Forms.page;
import static com.dm.jmanager.Forms.res;
import static com.dm.jmanager.Forms.rows;
import static com.dm.jmanager.Forms.sql;

import com.dm.JmDatabase;
import com.dm.jmanager.dialog.CreateOrEditTableDialog;
import com.dm.jmanager.object.Schema;
import com.dm.jmanager.object.Schemas;
import com.dm.jmanager.object.SchemasActions;
import com.dm.jmanager.object.Table;
import com.dm.jmanager.object.TableActions;
import com.dm.jmanager.object.Tables;
import com.dm.jmanager.panel.ConstraintsPanel;
import com.dm.jmanager.panel.CreateOrEditTablePanel;
import com.dm.jmanager.util.DBUtil;

import java.awt.Container;
import java.sql.SQLException;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;


/** Schemas created and dropped; tables created with constraints, edited, browsed and edited row by row, merged and dropped. */
public class TablesTest extends SiteTestCase {

	/** The database these tests work in. */
	static final String DB = "TT_DB";

	protected void prepare() throws Exception {
		Forms.createDatabase(admin, DB);
	}

	private void dropSchema(String name) throws SQLException {
		sql(admin, "SET CURRENT DATABASE " + DB, "DROP SCHEMA " + name + " CASCADE", "SET CURRENT DATABASE SYSTEM");
	}

	private Schemas schemas() {
		return (Schemas) Forms.child(Forms.database(site, DB), res("message.schemas.text"));
	}

	private Tables tables(String schema) {
		return (Tables) Forms.child(Forms.child(schemas(), schema), res("message.table.text"));
	}

	private Table table(String schema, String name) {
		return (Table) Forms.child(tables(schema), name);
	}

	/** The button showing the bundle text of the key as its tool tip. */
	static AbstractButton tip(Container c, String key) {
		for (AbstractButton b : Forms.all(c, AbstractButton.class))
			if (res(key).equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + key);
	}

	/** Adds a column row and fills it: name, type and whether it takes nulls. */
	private static void column(CreateOrEditTablePanel panel, boolean newRow, String name, String type, boolean nullable) throws Exception {
		if (newRow)
			Forms.press(tip(panel, "button.row.insert"));
		int row = panel.mainTable.getRowCount() - 1;
		cell(panel.mainTable, row, 0, name);
		cell(panel.mainTable, row, 1, type);
		if (!nullable)
			cell(panel.mainTable, row, 5, Boolean.FALSE);
	}

	/** Adds a constraint of the type (PRIMARY, UNIQUE, CHECK, FOREIGN) on the columns, or with the check text. */
	private static void constraint(ConstraintsPanel cons, String type, String check, String refSchema, String refTable, String... columns) throws Exception {
		Forms.press(tip(cons, "button.row.insert"));
		List<JTable> tables = Forms.all(cons, JTable.class);
		JTable list = tables.get(0), picker = tables.get(1);
		int row = list.getRowCount() - 1;
		cell(list, row, 2, type);
		if (check != null)
			cell(list, row, 5, check);
		if (refSchema != null) {
			cell(list, row, 3, refSchema);
			cell(list, row, 4, refTable);
		}
		for (int i = 0; i < columns.length; i += refSchema == null ? 1 : 2)
			for (int r = 0; r < picker.getRowCount(); r++)
				if (columns[i].equals(picker.getValueAt(r, 0))) {
					cell(picker, r, 1, Boolean.TRUE);
					if (refSchema != null)
						cell(picker, r, 2, columns[i + 1]);
				}
	}

	private CreateOrEditTablePanel newTable(String schema, String name) throws Exception {
		Tables tables = tables(schema);
		CreateOrEditTableDialog dialog = new CreateOrEditTableDialog(null, "table", true, tables, site.getTheJmDatabase(), 0);
		dialog.panel.setDataSourceAndSubPanel(DB, schema, null, -1);
		Forms.text(dialog.panel.tableNameTF, name);
		return dialog.panel;
	}

	/** Kind letter, name, column list or check text of each constraint of the table. */
	private String constraints(String schema, String table) throws SQLException {
		return rows(admin, "SELECT C.TYPE, (SELECT LISTAGG(K.COLUMN_NAME, ',') FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE K WHERE K.CONSTRAINT_SCHEMA = '" + DB + "." + schema
				+ "' AND K.CONSTRAINT_NAME = C.NAME), (SELECT X.EXPR FROM " + DB + ".SYSDBA.SYSCHKCONSTRAINTS X WHERE X.ID = C.ID) FROM " + DB
				+ ".SYSDBA.SYSCONSTRAINTS C WHERE C.TABLEID = (SELECT T.ID FROM " + DB + ".SYSDBA.SYSTABLES T, " + DB + ".SYSDBA.SYSSCHEMAS S WHERE T.SCHID = S.SCHID AND S.NAME = '"
				+ schema + "' AND T.NAME = '" + table + "') ORDER BY C.TYPE").toString();
	}

	/** Creates the schema as Schemas > New Schema does and lists it. */
	private Schema newSchema(String name) throws Exception {
		Schemas schemas = schemas();
		site.getTheJmDatabase().execute(schemas.getCreateSchemaSql(name, "SYSDBA"));
		return DBUtil.makeSchema(site.getTheJmDatabase(), schemas.getDbID(), name, schemas);
	}

	public void testNewSchemaIsListedAndDroppedSchemaIsGone() throws Exception {
		Schema s = newSchema("TT_S1");
		assertEquals("TT_S1", s.getSchemaName());
		assertTrue(Forms.names(schemas()).contains("TT_S1"));
		assertEquals("[" + res("message.table.text") + ", " + res("message.view.text") + ", " + res("message.procedures.text") + ", "
				+ res("string.function.text") + ", " + res("string.sequence.text") + "]", Forms.names(s).toString());

		site.getTheJmDatabase().executeUpdate(s.getDropSchemaSql(s.getSchemaName()));
		assertFalse(Forms.names(schemas()).contains("TT_S1"));
	}

	/** A taken name is caught by the program before it asks the server; an empty one is refused by the server. */
	public void testTakenAndEmptySchemaNamesAreRefused() throws Exception {
		Forms.current(site.getTheJmDatabase());
		Schemas schemas = schemas();
		schemas.getChildren();
		assertTrue(new SchemasActions(schemas).checkSchemaName("SYSDBA"));
		assertFalse(new SchemasActions(schemas).checkSchemaName("TT_NONE"));
		try {
			site.getTheJmDatabase().execute(schemas.getCreateSchemaSql("", "SYSDBA"));
			fail("a schema without a name was created");
		}
		catch (SQLException ex) {
			assertEquals(-2007, ex.getErrorCode());
		}
		assertFalse(Forms.names(schemas()).contains(""));
	}

	/** A schema that still holds a table is not dropped. */
	public void testSchemaWithATableIsNotDropped() throws Exception {
		Schema s = newSchema("TT_S4");
		sql(admin, "CREATE TABLE " + DB + ".TT_S4.T(A INT)");
		try {
			site.getTheJmDatabase().executeUpdate(s.getDropSchemaSql("TT_S4"));
			fail("a schema with a table was dropped");
		}
		catch (SQLException ex) {
			assertTrue(Forms.names(schemas()).contains("TT_S4"));
		}
		dropSchema("TT_S4");
	}

	/** A table with four columns, a primary key, a unique, a check and a foreign key is listed with its page. */
	public void testNewTableWithConstraintsIsListed() throws Exception {
		newSchema("TT_S2");
		sql(admin, "CREATE TABLE " + DB + ".TT_S2.P(ID INT PRIMARY KEY)");
		CreateOrEditTablePanel panel = newTable("TT_S2", "T1");
		column(panel, false, "ID", "INTEGER", false);
		column(panel, true, "NAME", "VARCHAR", true);
		column(panel, true, "AGE", "INTEGER", true);
		column(panel, true, "PID", "INTEGER", true);
		ConstraintsPanel cons = Forms.first(panel, ConstraintsPanel.class);
		constraint(cons, "PRIMARY", null, null, null, "ID");
		constraint(cons, "UNIQUE", null, null, null, "NAME");
		constraint(cons, "CHECK", "AGE > 0", null, null);
		constraint(cons, "FOREIGN", null, "TT_S2", "P", "PID", "ID");
		apply(panel);

		assertTrue(panel.isTableCreated());
		assertEquals("[P, T1]", Forms.names(tables("TT_S2")).toString());
		assertEquals("[C null \"AGE\" > 0, F PID null, P ID null, U NAME null]", constraints("TT_S2", "T1"));
		// its page shows its columns and constraints
		CreateOrEditTablePanel page = (CreateOrEditTablePanel) page(table("TT_S2", "T1"));
		assertEquals(4, page.mainTable.getRowCount());
		assertEquals("AGE", page.mainTable.getValueAt(2, 0));
		assertEquals(4, Forms.first(page, ConstraintsPanel.class).getConsTableModel().getRowCount());
		dropSchema("TT_S2");
	}

	/** Runs the table's own command as its menu item does, with the site current in the main window. */
	private void command(final Table table, final String which) throws Exception {
		Forms.current(site.getTheJmDatabase());
		onEdt(new Runnable() {
			public void run() {
				if (which.equals("merge"))
					new TableActions(table).mergeTable();
				else
					new TableActions(table).browseTable();
			}
		});
	}

	/** The table page renames the table, adds a column and widens another. */
	public void testEditRenamesAddsAndAltersColumns() throws Exception {
		newSchema("TT_S3");
		sql(admin, "CREATE TABLE " + DB + ".TT_S3.T(ID INT PRIMARY KEY, NAME VARCHAR(10))", "INSERT INTO " + DB + ".TT_S3.T VALUES(1, 'ANN')");
		CreateOrEditTablePanel page = (CreateOrEditTablePanel) page(table("TT_S3", "T"));
		Forms.text(page.tableNameTF, "T2");
		cell(page.mainTable, 1, 2, "40");
		column(page, true, "EMAIL", "VARCHAR", true);
		apply(page);

		assertEquals("[T2]", Forms.names(tables("TT_S3")).toString());
		assertEquals("[ID INTEGER 10, NAME VARCHAR 40, EMAIL VARCHAR 50]", rows(admin, "SELECT NAME, TYPE, LENGTH FROM " + DB
				+ ".SYSDBA.SYSCOLUMNS WHERE ID = " + table("TT_S3", "T2").getTableID() + " ORDER BY COLID").toString());
		assertEquals("[1 ANN null]", rows(admin, "SELECT * FROM " + DB + ".TT_S3.T2").toString());
		dropSchema("TT_S3");
	}

	/** An edit whose last statement fails is undone as a whole: the server's message, the old name and columns. */
	public void testFailedEditIsRolledBackToItsSavepoint() throws Exception {
		newSchema("TT_S5");
		sql(admin, "CREATE TABLE " + DB + ".TT_S5.T(ID INT PRIMARY KEY, NAME VARCHAR(10))", "INSERT INTO " + DB + ".TT_S5.T VALUES(1, 'ANN')");
		CreateOrEditTablePanel page = (CreateOrEditTablePanel) page(table("TT_S5", "T"));
		Forms.text(page.tableNameTF, "T2");
		column(page, true, "EXTRA", "INTEGER", true);
		cell(page.mainTable, 1, 1, "INTEGER");
		popups = Popups.watch();
		ok(page);
		String message = popups.next();
		assertTrue(message, message.contains("ANN"));
		popups.stopWatching();
		popups = null;

		assertEquals("[T]", Forms.names(tables("TT_S5")).toString());
		assertEquals("[1 ANN]", rows(admin, "SELECT * FROM " + DB + ".TT_S5.T").toString());
		dropSchema("TT_S5");
	}

	/** Browse shows the rows; an edited cell and an inserted row are stored; a row the check refuses gets the server's message. */
	public void testBrowsedRowsAreEditedAndInserted() throws Exception {
		newSchema("TT_S6");
		sql(admin, "CREATE TABLE " + DB + ".TT_S6.T(ID INT PRIMARY KEY, NAME VARCHAR(10), AGE INT CHECK (AGE > 0))", "INSERT INTO " + DB + ".TT_S6.T VALUES(1, 'ANN', 30)");
		command(table("TT_S6", "T"), "browse");
		com.dm.jmanager.dialog.realBrowseDataFrame frame = null;
		for (int i = 0; i < 100 && frame == null; i++, Thread.sleep(50))
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof com.dm.jmanager.dialog.realBrowseDataFrame)
					frame = (com.dm.jmanager.dialog.realBrowseDataFrame) w;
		assertNotNull("no rows are shown", frame);
		JTable grid = Forms.first(frame.getContentPane(), JTable.class);
		assertEquals("ANN", grid.getValueAt(0, 1));

		cell(grid, 0, 1, "BOB");
		Forms.press(Forms.button(frame.getContentPane(), "button.row.insert"));
		cell(grid, 1, 0, "2");
		cell(grid, 1, 1, "CID");
		cell(grid, 1, 2, "5");
		Forms.press(Forms.button(frame.getContentPane(), "message.action.save"));
		assertEquals("[1 BOB 30, 2 CID 5]", rows(admin, "SELECT * FROM " + DB + ".TT_S6.T ORDER BY ID").toString());

		popups = Popups.watch();
		cell(grid, 0, 2, "-1");
		String refused = popups.next();
		assertTrue(refused, refused.toUpperCase().contains("CHECK"));
		assertEquals("[1 BOB 30, 2 CID 5]", rows(admin, "SELECT * FROM " + DB + ".TT_S6.T ORDER BY ID").toString());
		final java.awt.Window w = frame;
		onEdt(new Runnable() {
			public void run() {
				w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
			}
		});
		dropSchema("TT_S6");
	}

	/** Merge runs quietly on a table; on a table dropped meanwhile the server's error is shown. */
	public void testMergeTable() throws Exception {
		newSchema("TT_S7");
		sql(admin, "CREATE TABLE " + DB + ".TT_S7.T(A INT)");
		Table t = table("TT_S7", "T");
		popups = Popups.watch();
		command(t, "merge");
		sql(admin, "DROP TABLE " + DB + ".TT_S7.T");
		command(t, "merge");
		popups.next();
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;
		dropSchema("TT_S7");
	}

	/** Drop sends the statement TablesActions sends; a table a view uses is kept with the server's message. */
	public void testDropTable() throws Exception {
		newSchema("TT_S8");
		sql(admin, "CREATE TABLE " + DB + ".TT_S8.T(A INT)", "CREATE TABLE " + DB + ".TT_S8.U(A INT)", "CREATE VIEW " + DB + ".TT_S8.V AS SELECT A FROM " + DB + ".TT_S8.U");
		JmDatabase db = site.getTheJmDatabase();
		db.executeUpdate(DBUtil.getDropTableText(db, DB, "TT_S8", "T", db.getIdentifierQuoteString()));
		assertEquals("[U]", Forms.names(tables("TT_S8")).toString());
		try {
			db.executeUpdate(DBUtil.getDropTableText(db, DB, "TT_S8", "U", db.getIdentifierQuoteString()));
			fail("a table a view uses was dropped");
		}
		catch (SQLException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("\"V\""));
		}
		assertEquals("[U]", Forms.names(tables("TT_S8")).toString());
		dropSchema("TT_S8");
	}

	/** An empty table name gets the program's message; a taken one the server's; neither is created. */
	public void testEmptyAndTakenTableNamesAreRefused() throws Exception {
		newSchema("TT_S9");
		sql(admin, "CREATE TABLE " + DB + ".TT_S9.T(A INT)");
		popups = Popups.watch();
		CreateOrEditTablePanel panel = newTable("TT_S9", "");
		column(panel, false, "A", "INTEGER", true);
		ok(panel);
		assertEquals(res("tableNameIsNull"), popups.next());
		CreateOrEditTablePanel taken = newTable("TT_S9", "T");
		column(taken, false, "A", "INTEGER", true);
		ok(taken);
		String refused = popups.next();
		assertTrue(refused, refused.contains("T"));
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;
		assertFalse(taken.isTableCreated());
		assertEquals("[T]", Forms.names(tables("TT_S9")).toString());
		dropSchema("TT_S9");
	}
}

/*
 * Tests that create, edit and drop schema objects (views, indexes, triggers, procedures,
 * functions, sequences) through their dialogs' panels, and read the view and table dependency
 * dialog. prepare sets up database TO_DB with schema TO_S and table T holding one row (1, 'ANN',
 * 30), which the row assertions rely on. A test builds a panel, points it at a tree folder with
 * setDataSource, fills fields through the Forms helpers and saves with apply or ok. It then checks
 * the result in the object tree (Forms.child, Forms.names) and in the system catalog through rows.
 * Where a test expects a message it watches popups, then stops watching and sets popups back to
 * null.
 */
package com.dm.jmanager;

import static com.dm.jmanager.Forms.apply;
import static com.dm.jmanager.Forms.cell;
import static com.dm.jmanager.Forms.ok;
import static com.dm.jmanager.Forms.onEdt;
import static com.dm.jmanager.Forms.page;
import static com.dm.jmanager.Forms.res;
import static com.dm.jmanager.Forms.rows;
import static com.dm.jmanager.Forms.sql;
import static com.dm.jmanager.Forms.text;

import com.dm.jmanager.dialog.CreateOrEditIndexDialog;
import com.dm.jmanager.dialog.CreateOrEditProcedureDialog;
import com.dm.jmanager.dialog.CreateOrEditSequenceDialog;
import com.dm.jmanager.dialog.CreateOrEditTriggerDialog;
import com.dm.jmanager.dialog.CreateOrEditViewDialog;
import com.dm.jmanager.dialog.ShowDMRelativityDialog;
import com.dm.jmanager.object.Index;
import com.dm.jmanager.object.IndexActions;
import com.dm.jmanager.object.Procedure;
import com.dm.jmanager.object.Procedures;
import com.dm.jmanager.object.Sequence;
import com.dm.jmanager.object.Sequences;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.object.Trigger;
import com.dm.jmanager.object.View;
import com.dm.jmanager.object.Views;
import com.dm.jmanager.panel.CreateOrEditIndexPanel;
import com.dm.jmanager.panel.CreateOrEditProcedurePanel;
import com.dm.jmanager.panel.CreateOrEditSequencePanel;
import com.dm.jmanager.panel.CreateOrEditTriggerPanel;
import com.dm.jmanager.panel.CreateOrEditViewPanel;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;

import java.awt.Container;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;


/** Views, indexes, triggers, procedures, functions and sequences created, edited and dropped; the dependencies of a view and a table. */
public class ObjectsTest extends SiteTestCase {

	/**
	 * Names of the database and schema every test works in; each test drops the extra objects it
	 * makes, so the next test finds only table T.
	 */
	static final String DB = "TO_DB", S = "TO_S";

	protected void prepare() throws Exception {
		// The schema, table and row are only created when createDatabase reports that it made the
		// database, so an existing TO_DB is reused as it is.
		if (Forms.createDatabase(admin, DB))
			sql(admin, "SET CURRENT DATABASE " + DB, "CREATE SCHEMA " + S,
					"CREATE TABLE " + S + ".T(ID INT PRIMARY KEY, NAME VARCHAR(10), AGE INT)", "INSERT INTO " + S + ".T VALUES(1, 'ANN', 30)");
		// Runs on every prepare, not only after creation, so statements against a reused TO_DB
		// also target it.
		sql(admin, "SET CURRENT DATABASE " + DB);
	}

	/** Databases > TO_DB > Schemas > TO_S > the folder named by the key. */
	private SimpleNode folder(String key) {
		// Walks the tree by the labels the program shows, each looked up from its resource key, so
		// the path works in whatever language the resources give.
		return Forms.child(Forms.child(Forms.child(Forms.database(site, DB), res("message.schemas.text")), S), res(key));
	}

	/** Table T > the folder named by the key. */
	private SimpleNode tableFolder(String key) {
		return Forms.child(Forms.child(folder("message.table.text"), "T"), res(key));
	}

	/** The text pane whose text starts so (a definition or a body, not the SQL shown below it). */
	private static JManagerTextPane pane(Container c, String start) {
		// Returns the first pane in Forms.all order whose text starts with the prefix; with no
		// match the test fails with an AssertionError.
		for (JManagerTextPane p : Forms.all(c, JManagerTextPane.class))
			if (p.getText().startsWith(start))
				return p;
		throw new AssertionError("no text starting " + start);
	}

	private static void paneText(final JManagerTextPane pane, final String text) throws Exception {
		// The text is set through onEdt, so the pane is changed on the event dispatch thread.
		onEdt(new Runnable() {
			public void run() {
				pane.setText(text);
			}
		});
	}

	private CreateOrEditViewPanel newView(String name, String select) throws Exception {
		Views views = (Views) folder("message.view.text");
		CreateOrEditViewPanel panel = new CreateOrEditViewDialog(null, "view", true, site.getTheJmDatabase()).panel;
		// Binds the panel to the Views folder of TO_DB and TO_S, the folder the new view is later
		// looked up in.
		panel.setDataSource(views, DB, S, null, null, 0, null);
		text(Forms.first(panel, DmTextField.class), name);
		JManagerTextPane def = pane(panel, "--");
		// The select text is appended to the template's text, not put in its place; the created
		// view's definition is later checked to end with AS SELECT followed by this text.
		paneText(def, def.getText() + select);
		return panel;
	}

	/** The tree's nodes to the given depth, each as its text, children in brackets. */
	private static String dump(TreeModel m, Object node, int depth) {
		StringBuilder b = new StringBuilder(node.toString());
		// At depth 0, or on a leaf, only the node's own text is written. For example, a root R
		// with children A and B gives R[A, B] at depth 1 and plain R at depth 0.
		if (depth > 0 && m.getChildCount(node) > 0) {
			b.append("[");
			for (int i = 0; i < m.getChildCount(node); i++)
				b.append(i == 0 ? "" : ", ").append(dump(m, m.getChild(node, i), depth - 1));
			b.append("]");
		}
		return b.toString();
	}

	/** What the Dependencies dialog shows for the node: its first tab (what it depends on), then its second (what uses it). */
	private String[] dependencies(SimpleNode node) throws Exception {
		ShowDMRelativityDialog dlg = new ShowDMRelativityDialog(null, "dependencies", true, "VIEWS_MANAGEMENT");
		dlg.setDatasource(site.getTheJmDatabase());
		dlg.showRelativity(node);
		List<JTree> trees = Forms.all(dlg.getContentPane(), JTree.class);
		// The first tree is dumped four levels deep, enough to reach the column names under the
		// table; the second only two.
		String[] shown = { dump(trees.get(0).getModel(), trees.get(0).getModel().getRoot(), 4), dump(trees.get(1).getModel(), trees.get(1).getModel().getRoot(), 2) };
		// The dialog is disposed once both trees have been read into strings.
		dlg.dispose();
		return shown;
	}

	public void testNewViewIsListedWithItsPageAndDependencies() throws Exception {
		CreateOrEditViewPanel panel = newView("V1", "ID, NAME FROM " + S + ".T WHERE AGE > 1");
		apply(panel);
		assertTrue(panel.isViewCreated());
		View view = (View) Forms.child(folder("message.view.text"), "V1");
		assertNotNull(view);
		CreateOrEditViewPanel page = (CreateOrEditViewPanel) page(view);
		assertTrue(pane(page, "--").getText().endsWith("AS SELECT ID, NAME FROM " + S + ".T WHERE AGE > 1"));

		String[] shown = dependencies(view);
		// Only the part up to the first ]]] is compared, which covers the view, its table folder,
		// the table and the table's columns; whatever the tree shows after that is ignored.
		assertEquals(S + ".V1[" + res("message.table.text") + "[" + S + ".T[" + res("message.column.text") + "[AGE, ID, NAME]]]", shown[0].substring(0, shown[0].indexOf("]]]") + 3));
		// Nothing uses the new view, so its second tab shows the bare view name with no children.
		assertEquals(S + ".V1", shown[1]);
		// The table's second tab, what uses it, must include a view folder, since V1 reads from
		// it.
		assertTrue(dependencies(Forms.child(folder("message.table.text"), "T"))[1].contains(res("message.view.text")));
		sql(admin, "DROP VIEW " + S + ".V1");
	}

	/** Editing drops the view and creates it with the new text; a view that uses it is kept and works. */
	public void testEditedViewHasItsNewText() throws Exception {
		// V2U reads from V2, so the edit is checked for keeping a view that depends on the edited
		// one.
		sql(admin, "CREATE VIEW " + S + ".V2 AS SELECT ID FROM " + S + ".T", "CREATE VIEW " + S + ".V2U AS SELECT ID FROM " + S + ".V2");
		CreateOrEditViewPanel page = (CreateOrEditViewPanel) page(Forms.child(folder("message.view.text"), "V2"));
		paneText(pane(page, "AS"), "AS SELECT ID, AGE FROM " + S + ".T");
		apply(page);
		// Reading the edited view now returns both columns of the one row.
		assertEquals("[1 30]", rows(admin, "SELECT * FROM " + S + ".V2").toString());
		assertTrue(rows(admin, "SELECT TXT FROM SYSDBA.SYSVIEWS WHERE NAME = 'V2'").toString().contains("ID, AGE"));
		assertTrue(Forms.names(folder("message.view.text")).contains("V2U"));
		assertEquals("[1]", rows(admin, "SELECT * FROM " + S + ".V2U").toString());
		sql(admin, "DROP VIEW " + S + ".V2U", "DROP VIEW " + S + ".V2");
	}

	/** An edit whose CREATE fails leaves the view as it was: the DROP before it is rolled back to the savepoint. */
	public void testFailedViewEditIsRolledBack() throws Exception {
		sql(admin, "CREATE VIEW " + S + ".V3 AS SELECT ID FROM " + S + ".T");
		CreateOrEditViewPanel page = (CreateOrEditViewPanel) page(Forms.child(folder("message.view.text"), "V3"));
		paneText(pane(page, "AS"), "AS SELECT NO_SUCH_COLUMN FROM " + S + ".T");
		popups = Popups.watch();
		// Saved with ok rather than apply; the failure is expected to come back as a popup, which
		// the next line takes.
		ok(page);
		String refused = popups.next();
		assertTrue(refused, refused.contains("NO_SUCH_COLUMN"));
		popups.stopWatching();
		popups = null;
		assertTrue(Forms.names(folder("message.view.text")).contains("V3"));
		// The view still returns the old single column, so the old definition is back.
		assertEquals("[1]", rows(admin, "SELECT * FROM " + S + ".V3").toString());
		sql(admin, "DROP VIEW " + S + ".V3");
	}

	/** The rollback of a failed view edit keeps a view of another schema that reads the edited schema's table. */
	public void testFailedViewEditKeepsViewsOfOtherSchemas() throws Exception {
		// TO_S2.W reads table T from another schema, so a rollback that dropped too much would
		// lose it.
		sql(admin, "CREATE SCHEMA TO_S2", "CREATE VIEW TO_S2.W AS SELECT NAME FROM " + S + ".T", "CREATE VIEW " + S + ".V6 AS SELECT ID FROM " + S + ".T");
		CreateOrEditViewPanel page = (CreateOrEditViewPanel) page(Forms.child(folder("message.view.text"), "V6"));
		paneText(pane(page, "AS"), "AS SELECT NO_SUCH_COLUMN FROM " + S + ".T");
		popups = Popups.watch();
		ok(page);
		// The refusal popup is taken without checking it; the test only cares what survives.
		popups.next();
		popups.stopWatching();
		popups = null;
		assertEquals("[ANN]", rows(admin, "SELECT * FROM TO_S2.W").toString());
		sql(admin, "DROP VIEW TO_S2.W", "DROP SCHEMA TO_S2", "DROP VIEW " + S + ".V6");
	}

	/**
	 * Drop sends View.getDropViewText; a view another view uses is found in SYSDEPENDS (the program
	 * warns) and dropped: the other view stays listed, out of use until the view stands again.
	 */
	public void testDropView() throws Exception {
		sql(admin, "CREATE VIEW " + S + ".V4 AS SELECT ID FROM " + S + ".T", "CREATE VIEW " + S + ".V5 AS SELECT ID FROM " + S + ".V4");
		View v4 = (View) Forms.child(folder("message.view.text"), "V4");
		// Before the drop, SYSDEPENDS must hold a row with V4's id as DEPID, the dependency that
		// makes the program warn.
		assertFalse(rows(admin, "SELECT OID FROM SYSDBA.SYSDEPENDS WHERE DEPID = " + v4.getViewID()).isEmpty());
		Properties prop = new Properties();
		// The property consulted by getDropViewText; the only one this test sets.
		prop.setProperty("identifierQuote", "\"");
		site.getTheJmDatabase().executeUpdate(v4.getDropViewText(prop));
		assertFalse(Forms.names(folder("message.view.text")).contains("V4"));
		assertTrue(Forms.names(folder("message.view.text")).contains("V5"));
		try {
			rows(admin, "SELECT * FROM " + S + ".V5");
			fail("a view whose view is gone was read");
		}
		catch (SQLException ex) {
			// The failure when reading V5 must name V4, the missing view it is built on.
			assertTrue(ex.getMessage(), ex.getMessage().contains("V4"));
		}
		sql(admin, "CREATE VIEW " + S + ".V4 AS SELECT ID FROM " + S + ".T");
		// Once V4 exists again, V5 reads the one row with no change to V5 itself.
		assertEquals("[1]", rows(admin, "SELECT * FROM " + S + ".V5").toString());
		sql(admin, "DROP VIEW " + S + ".V5", "DROP VIEW " + S + ".V4");
	}

	private CreateOrEditIndexPanel newIndex(String name, String... columns) throws Exception {
		CreateOrEditIndexPanel panel = new CreateOrEditIndexDialog(null, "index", true, site.getTheJmDatabase()).panel;
		panel.setDataSource(tableFolder("message.indices.text"), 0, DB, S, "T");
		text(Forms.first(panel, DmTextField.class), name);
		JTable cols = Forms.first(panel, JTable.class);
		// For each wanted column name, every table row whose first cell equals it gets column 2
		// set to TRUE; a name with no matching row selects nothing and raises no error.
		for (String c : columns)
			for (int r = 0; r < cols.getRowCount(); r++)
				if (c.equals(cols.getValueAt(r, 0)))
					cell(cols, r, 2, Boolean.TRUE);
		return panel;
	}

	private String indexKeys(String index) throws SQLException {
		// The index name is put straight into the SQL literal. Keys come back in KEYNO order as
		// column names, e.g. [NAME, AGE].
		return rows(admin, "SELECT C.NAME FROM SYSDBA.SYSINDEXKEYS K, SYSDBA.SYSINDEXES I, SYSDBA.SYSCOLUMNS C WHERE I.NAME = '" + index
				+ "' AND K.ID = I.ID AND C.ID = I.TABLEID AND C.COLID = K.COLID ORDER BY K.KEYNO").toString();
	}

	/** An index is created, listed with its page, edited to other columns, reorganized and dropped. */
	public void testIndexCreatedEditedReorganizedAndDropped() throws Exception {
		CreateOrEditIndexPanel panel = newIndex("I1", "AGE");
		apply(panel);
		assertTrue(panel.isIndexCreated());
		Index index = (Index) Forms.child(tableFolder("message.indices.text"), "I1");
		assertEquals("[AGE]", indexKeys("I1"));

		CreateOrEditIndexPanel page = (CreateOrEditIndexPanel) page(index);
		JTable cols = Forms.first(page, JTable.class);
		// Sets column 2 of table row 1, which the next assertion shows to be NAME; after the edit
		// NAME comes before AGE in key order.
		cell(cols, 1, 2, Boolean.TRUE);
		apply(page);
		assertEquals("[NAME, AGE]", indexKeys("I1"));

		Forms.current(site.getTheJmDatabase());
		popups = Popups.watch();
		// The index node is fetched from the tree again after the edit rather than reusing the one
		// found before it.
		final Index shown = (Index) Forms.child(tableFolder("message.indices.text"), "I1");
		onEdt(new Runnable() {
			public void run() {
				new IndexActions(shown).reorganizeIndex();
			}
		});
		// The reorganize must finish without any popup.
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;

		site.getTheJmDatabase().executeUpdate(shown.getDropIndexSql());
		// After the drop the folder must list nothing at all.
		assertEquals("[]", Forms.names(tableFolder("message.indices.text")).toString());
	}

	/** An empty index name is refused by the server, a taken one too; the program shows the server's message. */
	public void testEmptyAndTakenIndexNamesAreRefused() throws Exception {
		sql(admin, "CREATE INDEX I2 ON " + S + ".T(NAME)");
		popups = Popups.watch();
		CreateOrEditIndexPanel empty = newIndex("", "AGE");
		ok(empty);
		// The empty name gets the server's refusal, whose text starts with the bracketed code
		// asserted here.
		assertTrue(popups.next().startsWith("[-2007]"));
		CreateOrEditIndexPanel taken = newIndex("I2", "AGE");
		ok(taken);
		String refused = popups.next();
		assertTrue(refused, refused.contains("I2"));
		// The two refusals are the only popups; the check that no more are queued comes from the
		// list stopWatching returns.
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;
		assertFalse(empty.isIndexCreated() || taken.isIndexCreated());
		// I2 keeps its own definition and is the only index listed.
		assertEquals("[I2]", Forms.names(tableFolder("message.indices.text")).toString());
		sql(admin, "DROP INDEX " + S + ".I2");
	}

	/** A trigger is created with a body, listed with its page, disabled and dropped. */
	public void testTriggerCreatedDisabledAndDropped() throws Exception {
		CreateOrEditTriggerPanel panel = new CreateOrEditTriggerDialog(null, "trigger", true, site.getTheJmDatabase()).panel;
		panel.setDataSource(tableFolder("message.triggers.text"), S, "T", 0, true);
		text(Forms.first(panel, DmTextField.class), "TR1");
		JManagerTextPane body = pane(panel, "BEGIN");
		// A NULL; statement goes in before END so the template's body does something, and the
		// reopened page's body is then checked for it.
		paneText(body, body.getText().replace("\nEND", "\nNULL;\nEND"));
		apply(panel);
		assertTrue(panel.isTriggerCreated());
		Trigger trigger = (Trigger) Forms.child(tableFolder("message.triggers.text"), "TR1");
		CreateOrEditTriggerPanel page = (CreateOrEditTriggerPanel) page(trigger);
		assertTrue(pane(page, "BEGIN").getText().contains("NULL;"));

		JCheckBox active = null;
		// Picks the active checkbox by its label, and only while it is checked and enabled, so
		// pressing it turns the trigger off.
		for (JCheckBox c : Forms.all(page, JCheckBox.class))
			if (c.isSelected() && c.isEnabled() && c.getText().equals(res("message.trigger.active")))
				active = c;
		Forms.press(active);
		apply(page);
		// The catalog must store N in ENABLED, and the tree node built from it must report the
		// trigger as off.
		assertEquals("[N]", rows(admin, "SELECT ENABLED FROM SYSDBA.SYSTRIGGERS WHERE NAME = 'TR1'").toString());
		assertFalse(((Trigger) Forms.child(tableFolder("message.triggers.text"), "TR1")).getTriggerStatus());

		site.getTheJmDatabase().executeUpdate(trigger.getDropTriggerSql(S, "TR1"));
		assertEquals("[]", Forms.names(tableFolder("message.triggers.text")).toString());
	}

	private CreateOrEditProcedurePanel newRoutine(String folderKey, int type, String name) throws Exception {
		Procedures folder = (Procedures) folder(folderKey);
		// The routine type, 0 for a procedure and 1 for a function in these tests, goes both to
		// the dialog and to setProcOrFuncFlag.
		CreateOrEditProcedurePanel panel = new CreateOrEditProcedureDialog(null, "routine", true, site.getTheJmDatabase(), type).panel;
		panel.setDataSource(folder, DB, S, null, null, 0, folder.getProcedureType());
		panel.setProcOrFuncFlag(type);
		text(Forms.first(panel, DmTextField.class), name);
		return panel;
	}

	private void dropRoutine(Procedure p) throws SQLException {
		Properties prop = new Properties();
		// These properties are what getDropProcedureText reads to build the DROP statement;
		// proOrFun carries the routine's own type.
		prop.setProperty("catalog", p.getProcedureCatalog());
		prop.setProperty("schema", p.getProcedureCreator());
		prop.setProperty("procName", p.getProcedureName());
		prop.setProperty("identifierQuote", "\"");
		prop.setProperty("proOrFun", "" + p.type);
		site.getTheJmDatabase().executeUpdate(p.getDropProcedureText(prop));
	}

	/** A procedure (from the procedure template) and a function are created, listed with their pages, edited and dropped. */
	public void testProcedureAndFunctionCreatedEditedAndDropped() throws Exception {
		CreateOrEditProcedurePanel proc = newRoutine("message.procedures.text", 0, "P1");
		JManagerTextPane body = pane(proc, "--");
		assertTrue(body.getText().contains(res("string.procedure.info2")));
		// The procedure inserts a row into T only when called, which these tests never do, so T
		// keeps its one row.
		paneText(body, body.getText().replace("\nEND;", "\nINSERT INTO " + S + ".T VALUES(9, 'P', 1);\nEND;"));
		apply(proc);
		CreateOrEditProcedurePanel func = newRoutine("string.function.text", 1, "F1");
		JManagerTextPane fbody = pane(func, "--");
		assertTrue(fbody.getText().contains(res("string.function.info2")));
		// The function template gets a RETURN INT clause before AS and a RETURN 1; statement
		// before END.
		paneText(fbody, fbody.getText().replace("\nAS\n", "\nRETURN INT\nAS\n").replace("\nEND;", "\nRETURN 1;\nEND;"));
		apply(func);

		// The procedures folder lists only P1, so F1 is kept in the separate functions folder.
		assertEquals("[P1]", Forms.names(folder("message.procedures.text")).toString());
		Procedure f1 = (Procedure) Forms.child(folder("string.function.text"), "F1");
		CreateOrEditProcedurePanel page = (CreateOrEditProcedurePanel) page(f1);
		JManagerTextPane text = pane(page, "--");
		assertTrue(text.getText().contains("RETURN 1;"));
		paneText(text, text.getText().replace("RETURN 1;", "RETURN 2;"));
		apply(page);
		// The edit must reach the stored text in SYSPROCS, not only the page.
		assertTrue(rows(admin, "SELECT TXT FROM SYSDBA.SYSPROCS WHERE NAME = 'F1'").toString().contains("RETURN 2;"));

		dropRoutine((Procedure) Forms.child(folder("message.procedures.text"), "P1"));
		dropRoutine(f1);
		assertEquals("[]", Forms.names(folder("message.procedures.text")).toString());
		assertEquals("[]", Forms.names(folder("string.function.text")).toString());
	}

	/** An empty procedure name gets the program's procedure message; a taken one the server's. */
	public void testEmptyAndTakenProcedureNamesAreRefused() throws Exception {
		sql(admin, "CREATE PROCEDURE " + S + ".P2 AS BEGIN NULL; END");
		popups = Popups.watch();
		ok(newRoutine("message.procedures.text", 0, ""));
		// The expected text is built as a SQLException's message from the resource text, the same
		// form the popup shows.
		assertEquals(new SQLException(res("string.procedure.put")).getMessage(), popups.next());
		ok(newRoutine("message.procedures.text", 0, "P2"));
		String refused = popups.next();
		// The taken name gets the server's refusal, which must name P2.
		assertTrue(refused, refused.contains("P2"));
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;
		// The existing P2 is still the only procedure listed.
		assertEquals("[P2]", Forms.names(folder("message.procedures.text")).toString());
		sql(admin, "DROP PROCEDURE " + S + ".P2");
	}

	private CreateOrEditSequencePanel newSequence(String name) throws Exception {
		CreateOrEditSequencePanel panel = new CreateOrEditSequenceDialog(null, "sequence", true, site.getTheJmDatabase()).panel;
		panel.setDataSource((Sequences) folder("string.sequence.text"), 0);
		text(panel.seqTextField, name);
		return panel;
	}

	/** A sequence is created with the form's values, listed with its page and dropped; an empty name gets the program's message. */
	public void testSequenceCreatedAndDropped() throws Exception {
		CreateOrEditSequencePanel panel = newSequence("Q1");
		apply(panel);
		assertTrue(panel.isSequenceCreated());
		Sequence q = (Sequence) Forms.child(folder("string.sequence.text"), "Q1");
		// The sequence is created with the form's own values: start 1, step 1, minimum 1 and
		// maximum 1000.
		assertEquals("1 1 1 1000", q.getStartValue() + " " + q.getStepBy() + " " + q.getMinValue() + " " + q.getMaxValue());
		assertNotNull(page(q));
		site.getTheJmDatabase().executeUpdate(q.getDropSequenceSql());
		assertEquals("[]", Forms.names(folder("string.sequence.text")).toString());

		popups = Popups.watch();
		ok(newSequence(""));
		// An empty sequence name is refused with the program's own message.
		assertEquals(res("label.seq.putname"), popups.next());
		assertEquals("[]", popups.stopWatching().toString());
		popups = null;
	}
}

/*
 * Reads the server's system catalog tables and turns their rows into tree nodes. The get* methods
 * add one child per row to a parent node, and the make* methods build one node by name, throwing
 * SQLException when no row matches. Catalog queries go through rows(), which binds Integer or
 * String arguments by position and returns every column as text, so numeric ids pass through
 * num(). sysdba() prefixes a table name either with a quoted database or with nothing, which means
 * the current database. Agent nodes are built by agentNodes from typed columns, and sendToAgent
 * talks to the agent over a socket.
 */
package com.dm.jmanager.util;

import com.dm.JmDatabase;
import com.dm.jmanager.object.*;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.tree.MainTree;

/**
 * Static helpers over the server's catalog: the tree fillers (get*), the node builders (make*)
 * and the checks the dialogs share.
 */
public class DBUtil {

	/**
	 * Every member is static, so no instance is ever made.
	 */
	private DBUtil() {
	}

	/** schemas the server owns: their objects are not created, altered or dropped */
	private static final String[] SYSTEM_SCHEMAS = { "INFORMATION_SCHEMA", "INFO_SCHEM", "INFO_SCHEMA" };

	/** CREATE [OR REPLACE] PROCEDURE|FUNCTION|VIEW and the (qualified) name, ahead of the body */
	private static final Pattern DEFINITION_HEAD = Pattern.compile("^\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|VIEW)\\s+"
			+ "((\"([^\"]|\"\")*\"|[^\\s.\"(]+)\\s*\\.\\s*){0,2}(\"([^\"]|\"\")*\"|[^\\s.\"(]+)\\s*", Pattern.CASE_INSENSITIVE);

	/** "cat".SYSDBA. for a catalog given, else SYSDBA. (the current database) */
	private static String sysdba(String catalog) {
		// A null or empty catalog gives just "SYSDBA.". Otherwise the name goes through
		// StringUtil.processName1 and is wrapped in double quotes. Callers append the table name
		// directly, as in sysdba(catalog) + "SYSUSERS".
		return catalog == null || catalog.length() == 0 ? "SYSDBA." : "\"" + StringUtil.processName1(catalog) + "\".SYSDBA.";
	}

	/** every row of the query (args: Integer or String), each a String[] of its columns */
	private static ArrayList rows(JmDatabase db, String sql, Object... args) throws SQLException {
		// Arguments are bound in order from parameter 1. Anything that is not an Integer is cast
		// to String, so any other argument type throws ClassCastException.
		PreparedStatement ps = db.getJdbcConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof Integer)
					ps.setInt(i + 1, ((Integer) args[i]).intValue());
				else
					ps.setString(i + 1, (String) args[i]);
			}
			// The column count is read once, so every row array has the same length. getString
			// returns numbers as text and SQL NULL as null. A query with no rows gives an empty
			// list.
			ResultSet rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			ArrayList rows = new ArrayList();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
			return rows;
		} finally {
			// Closing the statement in finally also closes its result set, under JDBC rules. This
			// holds whether the query returns or throws.
			ps.close();
		}
	}

	/** the first row of the query; none is an error naming what was looked for */
	private static String[] row(JmDatabase db, String what, String sql, Object... args) throws SQLException {
		// Only the first row is used, and any others are ignored. With no row the message reads,
		// for example, "Login bob not found".
		ArrayList r = rows(db, sql, args);
		if (r.isEmpty())
			throw new SQLException(what + " not found");
		return (String[]) r.get(0);
	}

	private static int num(String s) {
		// BigDecimal accepts " 12 " and "12.0" alike. intValue drops any fraction, so "7.9" gives
		// 7. A null value throws at trim.
		return new BigDecimal(s.trim()).intValue();
	}

	/** the first column of every row */
	private static String[] column(ArrayList rows) {
		// Takes index 0 of each row, in query order. An empty list gives an empty array.
		String[] c = new String[rows.size()];
		for (int i = 0; i < c.length; i++)
			c[i] = ((String[]) rows.get(i))[0];
		return c;
	}

	/** the id of a database by name (SYSTEM.SYSDBA.SYSDATABASES) */
	private static int dbId(JmDatabase db, String dbName) throws SQLException {
		// Always reads the SYSTEM database's catalog, whatever database is current.
		return num(row(db, "Database " + dbName, "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = ?", dbName)[0]);
	}

	/** TABLEID = the table named in the schema named, for queries over "cat".SYSDBA */
	private static String tableIdIs(String q) {
		// The predicate adds two parameters, schema name then table name. Callers must bind them
		// in that order after their own earlier parameters, as makeIndex binds indexName, schema,
		// table.
		return "TABLEID = (SELECT T.ID FROM " + q + "SYSTABLES T, " + q + "SYSSCHEMAS S WHERE T.SCHID = S.SCHID AND S.NAME = ? AND T.NAME = ?)";
	}

	/** a Table node from ID, NAME, TYPE */
	private static Table table(JmDatabase db, String catalog, String schema, int schemaId, String[] r) {
		// The Table node takes NAME, the schema id, and ID parsed to int. TYPE goes to setProperty
		// with a null second value.
		Table t = new Table(db, catalog, schema, r[1], schemaId, num(r[0]));
		t.setProperty(r[2], null);
		return t;
	}

	/** a Procedure node from ID, NAME; type 0 = procedure, 1 = function */
	private static Procedure procedure(JmDatabase db, String catalog, String schema, int schemaId, String[] r, int type, String procedureType) {
		int id = num(r[0]);
		// When no label is given, the id alone decides it. Type 0 is checked against the system
		// procedure id range and any other type against the system function range. An id outside
		// the range gets the user label. A label the caller supplies is used unchanged for every
		// row.
		if (procedureType == null) {
			boolean sys = type == 0 ? id >= Procedure.DICT_MIN_SYS_PROC_ID && id <= Procedure.DICT_MAX_SYS_PROC_ID
					: id >= Procedure.DICT_MIN_SYS_FUNC_ID && id <= Procedure.DICT_MAX_SYS_FUNC_ID;
			procedureType = Constant.res.getString(!sys ? "message.procedure.user"
					: type == 0 ? "message.procedure.system" : "message.function.system");
		}
		return new Procedure(db, catalog, schema, schemaId, r[1], id, type, procedureType);
	}

	/** a Sequence node from ID, NAME, START_VALUE, INCREMENT_BY, MAX_VALUE, MIN_VALUE, CYCLE_FLAG */
	private static Sequence sequence(JmDatabase db, String catalog, String schema, int schemaId, String[] r) {
		// r follows SEQUENCE_COLUMNS: ID at 0, NAME at 1, and then START_VALUE through CYCLE_FLAG
		// at 2 to 6.
		Sequence s = new Sequence(db, catalog, schema, schemaId, r[1], num(r[0]));
		s.setProperty(r[2], r[3], r[4], r[5], r[6], null, null);
		return s;
	}

	/** a Trigger node from ID, NAME, RSTYPE, ETYPE, FOR_INS, FOR_DEL, FOR_UPD, TXT, ENABLED */
	private static Trigger trigger(JmDatabase db, String catalog, String schema, String table, String[] r) {
		// Each event flag that is "Y" adds " OR <event>", and the leading " OR " (4 characters) is
		// cut off below. Example: FOR_INS=Y, FOR_DEL=N, FOR_UPD=Y gives " OR INSERT OR UPDATE",
		// which becomes "INSERT OR UPDATE". With no flags set the result is "".
		String event = ("Y".equals(r[4]) ? " OR INSERT" : "") + ("Y".equals(r[5]) ? " OR DELETE" : "") + ("Y".equals(r[6]) ? " OR UPDATE" : "");
		// ETYPE "B" means BEFORE, and any other value, null included, means AFTER. Only ENABLED
		// "Y" counts as enabled.
		return new Trigger(db, catalog, schema, num(r[0]), r[1], table, r[2], "B".equals(r[3]) ? "BEFORE" : "AFTER",
				event.length() > 0 ? event.substring(4) : "", r[7], "Y".equals(r[8]));
	}

	/**
	 * The single-row and list queries share these column lists, so the positions sequence() and
	 * trigger() read stay valid. Reordering a list breaks those index mappings.
	 */
	private static final String SEQUENCE_COLUMNS = "ID, NAME, START_VALUE, INCREMENT_BY, MAX_VALUE, MIN_VALUE, CYCLE_FLAG";

	private static final String TRIGGER_COLUMNS = "ID, NAME, RSTYPE, ETYPE, FOR_INS, FOR_DEL, FOR_UPD, TXT, ENABLED";

	/**
	 * The text ends in WHERE, and callers append the condition. The LEFT JOIN keeps logins whose
	 * default database has no row, leaving D.NAME null.
	 */
	private static final String LOGIN_QUERY = "SELECT L.NAME, L.ID, L.AUTHENT_TYPE, D.NAME FROM SYSTEM.SYSDBA.SYSLOGINS L"
			+ " LEFT JOIN SYSTEM.SYSDBA.SYSDATABASES D ON D.ID = L.DEFAULTDB WHERE ";

	private static Login login(JmDatabase db, SimpleNode parent, String[] r, boolean flag) {
		// A null default database name becomes "". The authentication type is parsed with num.
		return new Login(db, parent, r[0], num(r[1]), num(r[2]), r[3] == null ? "" : r[3], flag);
	}

	/** adds a User node for each USERID, USERNAME row */
	private static void addUsers(JmDatabase db, int dbId, String catalog, Users parent, boolean flag, ArrayList rows) {
		// Nodes are added in the order the query's ORDER BY returned them.
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new User(db, parent, dbId, catalog, num(r[0]), r[1], flag));
		}
	}

	/** adds a Role node for each ROLEID, ROLENAME, CREATOR row */
	private static void addRoles(JmDatabase db, int dbId, String dbName, Roles parent, ArrayList rows) {
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new Role(db, parent, dbId, dbName, num(r[0]), r[1], r[2]));
		}
	}

	public static boolean isServerStart(JmDatabase db) {
		// Null or closed connections are reported as not started without touching the server.
		if (db == null || db.isClosed())
			return false;
		try {
			Statement st = db.getJdbcConnection().createStatement();
			try {
				// A trivial query proves the connection still answers. Its result set is closed at
				// once, and any failure, including a closed socket, gives false.
				st.executeQuery("SELECT 1").close();
			} finally {
				st.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void collapseCurrentServerUrl() {
		// The server is gone: its node is shown disconnected and collapsed, and selected, so its
		// pane shows it unconnected (as MainTree does when the user declines to reconnect).
		MainTree tree = BasicAction.mainFrame.getMainTree();
		// Paths shorter than three elements have no server node, so nothing changes. Element 2 is
		// taken to be the server node.
		TreePath path = tree.getCurrentTreePath();
		if (path == null || path.getPathCount() < 3)
			return;
		DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) path.getPathComponent(2);
		((ServerUrl) siteNode.getUserObject()).disconnectDB();
		// The children are replaced by the single LOADING placeholder, so the node still shows an
		// expand handle. Its contents are read again on the next expansion.
		siteNode.removeAllChildren();
		siteNode.add(new DefaultMutableTreeNode(Constant.LOADING));
		tree.getTreeModel().reload(siteNode);
		TreePath sitePath = new TreePath(siteNode.getPath());
		// The tree's own will-expand listener is detached for the collapse and restored in
		// finally, even if collapsePath throws.
		tree.removeTreeWillExpandListener(tree);
		try {
			tree.collapsePath(sitePath);
		} finally {
			tree.addTreeWillExpandListener(tree);
		}
		// When the server node itself was selected, setting the same selection would not notify
		// listeners, so its pane is refreshed directly. Otherwise selection moves up to the server
		// node.
		if (path.getPathCount() == 3)
			BasicAction.mainFrame.getMainTabbedPane().showNodePane((SimpleNode) siteNode.getUserObject());
		else
			tree.setSelectionPath(sitePath);
	}

	public static String getEscapeName(String name, String searchStringEscape) {
		// A null name, or a null or empty escape, returns the name unchanged.
		if (name == null || searchStringEscape == null || searchStringEscape.length() == 0)
			return name;
		// The escape character must be doubled first, or the escapes added before "_" and "%"
		// would be doubled too. Example with escape "\": A_B%\ becomes A_B%\\, then A\_B%\\, then
		// A\_B\%\\.
		return name.replace(searchStringEscape, searchStringEscape + searchStringEscape)
				.replace("_", searchStringEscape + "_").replace("%", searchStringEscape + "%");
	}

	public static boolean isSystemSchema(String schemaName) {
		// An exact, case-sensitive match against the three names.
		return Arrays.asList(SYSTEM_SCHEMAS).contains(schemaName);
	}

	public static boolean isLoginRoleSysadmin(JmDatabase db) {
		return db.getLoginRoleId() == Constant.SYS_ADMIN;
	}

	public static boolean isColInIndex(JmDatabase db, String indexName, int col) throws SQLException {
		// The index is matched by name alone, in the current database, across all tables. Any
		// matching key row means true.
		return !rows(db, "SELECT COLID FROM SYSDBA.SYSINDEXKEYS WHERE COLID = ? AND ID IN (SELECT ID FROM SYSDBA.SYSINDEXES WHERE NAME = ?)",
				col, indexName).isEmpty();
	}

	public static String processDefinition(String definition) {
		// The body as the editor shows it: the text after the CREATE ... name head.
		if (definition == null)
			return null;
		// The pattern is anchored at the start, and its qualifiers allow up to two dotted
		// prefixes, quoted with "" inside or bare. Example: CREATE OR REPLACE PROCEDURE "S"."P" (A
		// INT) AS ... matches through "P" and its trailing spaces, returning (A INT) AS .... Text
		// that does not match is returned whole.
		Matcher m = DEFINITION_HEAD.matcher(definition);
		return m.find() ? definition.substring(m.end()) : definition;
	}

	public static void switchDatabase(JmDatabase db, String dbName) {
		try {
			// currentCatalog changes only after the statement succeeds. On failure both the
			// session and the field keep the old database.
			db.executeUpdate("SET CURRENT DATABASE \"" + StringUtil.processName1(dbName) + "\"");
			db.currentCatalog = dbName;
		} catch (SQLException e) {
			// the database stays as it was (e.g. offline); its nodes show the error when used
		}
	}

	public static Database makeDatabase(JmDatabase db, String dbName, SimpleNode parent) throws SQLException {
		return new Database(db, parent, dbId(db, dbName), dbName);
	}

	public static Procedure makeFunction(JmDatabase db, String catalog, String schema, String name, String procedureType) throws SQLException {
		String q = sysdba(catalog);
		// TYPE 'F' keeps only functions. The third column, SCHID, gives the node its schema id,
		// and type 1 picks the function id range.
		String[] r = row(db, "Function " + name, "SELECT P.ID, P.NAME, P.SCHID FROM " + q + "SYSPROCS P, " + q
				+ "SYSSCHEMAS S WHERE P.SCHID = S.SCHID AND S.NAME = ? AND P.NAME = ? AND P.TYPE = 'F'", schema, name);
		return procedure(db, catalog, schema, num(r[2]), r, 1, procedureType);
	}

	public static Index makeIndex(JmDatabase db, String catalog, String schema, String table, String indexName) throws SQLException {
		String q = sysdba(catalog);
		// Parameters bind as indexName, then schema and table for the tableIdIs subquery. ISUNIQUE
		// "Y" marks the index as unique.
		String[] r = row(db, "Index " + indexName, "SELECT ISUNIQUE FROM " + q + "SYSINDEXES WHERE NAME = ? AND " + tableIdIs(q),
				indexName, schema, table);
		return new Index(db, catalog, schema, table, indexName, "Y".equals(r[0]));
	}

	public static Login makeLogin(JmDatabase db, String loginName, SimpleNode parent) throws SQLException {
		// Built with flag false, the same as getDBLogins. Only getAuditLogins passes true.
		return login(db, parent, row(db, "Login " + loginName, LOGIN_QUERY + "L.NAME = ?", loginName), false);
	}

	public static Procedure makeProcedure(JmDatabase db, String catalog, String schema, String name, String procedureType) throws SQLException {
		String q = sysdba(catalog);
		// TYPE 'P' keeps only procedures, and type 0 picks the procedure id range.
		String[] r = row(db, "Procedure " + name, "SELECT P.ID, P.NAME, P.SCHID FROM " + q + "SYSPROCS P, " + q
				+ "SYSSCHEMAS S WHERE P.SCHID = S.SCHID AND S.NAME = ? AND P.NAME = ? AND P.TYPE = 'P'", schema, name);
		return procedure(db, catalog, schema, num(r[2]), r, 0, procedureType);
	}

	public static Role makeRole(JmDatabase db, String dbName, String roleName, SimpleNode parent) throws SQLException {
		// dbName qualifies SYSROLES and is also looked up for the database id. A missing role
		// throws before the second query runs.
		String[] r = row(db, "Role " + roleName, "SELECT ROLEID, CREATOR FROM " + sysdba(dbName) + "SYSROLES WHERE ROLENAME = ?", roleName);
		return new Role(db, parent, dbId(db, dbName), dbName, num(r[0]), roleName, r[1]);
	}

	public static Schema makeSchema(JmDatabase db, int dbId, String schemaName, SimpleNode parent) throws SQLException {
		// The database name is fetched first because sysdba() needs a name, not an id.
		String dbName = row(db, "Database " + dbId, "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = ?", dbId)[0];
		String[] r = row(db, "Schema " + schemaName, "SELECT SCHID, UID FROM " + sysdba(dbName) + "SYSSCHEMAS WHERE NAME = ?", schemaName);
		return new Schema(db, parent, dbId, dbName, num(r[0]), schemaName, num(r[1]));
	}

	public static Sequence makeSequence(JmDatabase db, String catalog, String schema, String sequenceName) throws SQLException {
		String q = sysdba(catalog);
		// SCHID is appended after SEQUENCE_COLUMNS, so it is read at index 7, and sequence() still
		// sees its usual positions 0 to 6.
		String[] r = row(db, "Sequence " + sequenceName, "SELECT " + SEQUENCE_COLUMNS + ", SCHID FROM " + q + "SYSSEQUENCES WHERE NAME = ? AND SCHID = (SELECT SCHID FROM "
				+ q + "SYSSCHEMAS WHERE NAME = ?)", sequenceName, schema);
		return sequence(db, catalog, schema, num(r[7]), r);
	}

	public static Table makeTable(JmDatabase db, String catalog, String schema, String tableName) throws SQLException {
		String q = sysdba(catalog);
		// T.SCHID at index 3 supplies the schema id. Indexes 0 to 2 are what table() reads.
		String[] r = row(db, "Table " + tableName, "SELECT T.ID, T.NAME, T.TYPE, T.SCHID FROM " + q + "SYSTABLES T, " + q
				+ "SYSSCHEMAS S WHERE T.SCHID = S.SCHID AND S.NAME = ? AND T.NAME = ?", schema, tableName);
		return table(db, catalog, schema, num(r[3]), r);
	}

	public static Trigger makeTrigger(JmDatabase db, String catalog, String schema, String table, String triggerName) throws SQLException {
		String q = sysdba(catalog);
		// Binds triggerName, then schema and table for the table subquery.
		return trigger(db, catalog, schema, table, row(db, "Trigger " + triggerName, "SELECT " + TRIGGER_COLUMNS + " FROM " + q
				+ "SYSTRIGGERS WHERE NAME = ? AND " + tableIdIs(q), triggerName, schema, table));
	}

	public static User makeUser(JmDatabase db, String catalog, String userName, SimpleNode parent) throws SQLException {
		// catalog qualifies SYSUSERS and also names the database whose id the node receives.
		String[] r = row(db, "User " + userName, "SELECT USERID FROM " + sysdba(catalog) + "SYSUSERS WHERE USERNAME = ?", userName);
		return new User(db, parent, dbId(db, catalog), catalog, num(r[0]), userName, false);
	}

	public static View makeView(JmDatabase db, String catalog, String schema, String viewName) throws SQLException {
		String q = sysdba(catalog);
		String[] r = row(db, "View " + viewName, "SELECT V.ID, V.NAME, V.TYPE, V.SCHID FROM " + q + "SYSVIEWS V, " + q
				+ "SYSSCHEMAS S WHERE V.SCHID = S.SCHID AND S.NAME = ? AND V.NAME = ?", schema, viewName);
		// The View takes SCHID (index 3) before ID (index 0), plus TYPE, with two null trailing
		// values.
		return new View(db, catalog, schema, viewName, num(r[3]), num(r[0]), r[2], null, null);
	}

	public static void getAllRoles(JmDatabase db, int dbId, String dbName, Roles parent) throws SQLException {
		// Every role of the database, sorted by name.
		addRoles(db, dbId, dbName, parent, rows(db, "SELECT ROLEID, ROLENAME, CREATOR FROM " + sysdba(dbName) + "SYSROLES ORDER BY ROLENAME"));
	}

	public static void getAuditDictionaries(JmDatabase db, Dictionaries parent) {
		// the auditor's dictionaries: the tables of schema SYSAUDITOR
		try {
			// The names are read in full before any node is added. A failed query therefore adds
			// nothing, and the folder simply stays empty.
			String[] names = column(rows(db, "SELECT T.NAME FROM SYSTEM.SYSDBA.SYSTABLES T, SYSTEM.SYSDBA.SYSSCHEMAS S"
					+ " WHERE T.SCHID = S.SCHID AND S.NAME = ? ORDER BY T.NAME", "SYSAUDITOR"));
			for (int i = 0; i < names.length; i++)
				parent.addChild(new Dictionary(db, names[i], null));
		} catch (SQLException e) {
			// none listed
		}
	}

	public static void getAuditLogins(JmDatabase db, Logins parent) throws SQLException {
		// Logins with TYPE 1 are listed here with flag true, and getDBLogins takes TYPE 0.
		ArrayList rows = rows(db, LOGIN_QUERY + "L.TYPE = ? ORDER BY L.NAME", 1);
		for (int i = 0; i < rows.size(); i++)
			parent.addChild(login(db, parent, (String[]) rows.get(i), true));
	}

	public static void getAudits(JmDatabase db, Audits parent) throws SQLException {
		// Rows are sorted on four columns so the numbering below is repeatable.
		ArrayList rows = rows(db, "SELECT DBID, USERID, TVID, TYPE, WHENEVER FROM SYSAUDITOR.SYSAUDIT ORDER BY DBID, USERID, TVID, TYPE");
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			Audit audit = new Audit(db, r[0], r[1], r[2], r[3], r[4]);
			// The audit id is the row's 1-based position in that order, not a stored value. Adding
			// or removing an audit shifts the ids of those after it.
			audit.setAuditID(i + 1);
			parent.addChild(audit);
		}
	}

	public static void getDBLogins(JmDatabase db, Logins parent) throws SQLException {
		ArrayList rows = rows(db, LOGIN_QUERY + "L.TYPE = ? ORDER BY L.NAME", 0);
		for (int i = 0; i < rows.size(); i++)
			parent.addChild(login(db, parent, (String[]) rows.get(i), false));
	}

	public static void getDatabases(JmDatabase db, Databases parent) throws SQLException {
		// ROLL and TEMP are the server's own and are not shown
		ArrayList rows = rows(db, "SELECT ID, NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME <> ? AND NAME <> ? ORDER BY NAME", "ROLL", "TEMP");
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new Database(db, parent, num(r[0]), r[1]));
		}
	}

	public static void getFuncs(JmDatabase db, String catalog, String schema, int schemaId, Procedures parent, String procedureType) throws SQLException {
		// Only functions (TYPE 'F') of the schema id given. procedureType, when not null, labels
		// all of them.
		ArrayList rows = rows(db, "SELECT ID, NAME FROM " + sysdba(catalog) + "SYSPROCS WHERE SCHID = ? AND TYPE = 'F' ORDER BY NAME", schemaId);
		for (int i = 0; i < rows.size(); i++)
			parent.addChild(procedure(db, catalog, schema, schemaId, (String[]) rows.get(i), 1, procedureType));
	}

	public static void getIndices(JmDatabase db, String catalog, String schema, String table, Indices parent) throws SQLException {
		String q = sysdba(catalog);
		// Only rows with SYS_FLAG 'N' are listed. Schema and table fill the tableIdIs parameters.
		ArrayList rows = rows(db, "SELECT NAME, ISUNIQUE FROM " + q + "SYSINDEXES WHERE SYS_FLAG = 'N' AND " + tableIdIs(q) + " ORDER BY NAME", schema, table);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new Index(db, catalog, schema, table, r[0], "Y".equals(r[1])));
		}
	}

	public static void getObjectPrivilegesOfUR(JmDatabase db, String dbName, int userOrRoleId, ObjectPrivileges parent) throws SQLException {
		String q = sysdba(dbName);
		// Users and roles are looked up under the same id, and the first name found is the
		// grantee. When neither exists, nothing is added.
		ArrayList names = rows(db, "SELECT USERNAME FROM " + q + "SYSUSERS WHERE USERID = ? UNION SELECT ROLENAME FROM " + q + "SYSROLES WHERE ROLEID = ?",
				userOrRoleId, userOrRoleId);
		if (names.isEmpty())
			return;
		String grantee = ((String[]) names.get(0))[0];
		// tables and views: the grants others gave (as the privilege dialog lists them)
		ResultSet rs = db.getJdbcConnection().getMetaData().getTablePrivileges(dbName, null, null);
		try {
			while (rs.next()) {
				if (grantee.equals(rs.getString("GRANTEE")) && !"_SYSTEM".equals(rs.getString("GRANTOR")))
					parent.addChild(new ObjectPrivilege(db, rs.getString("PRIVILEGE"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"),
							"YES".equals(rs.getString("IS_GRANTABLE")) ? "Y" : "N", ObjectPrivilege.TABLE, dbName));
			}
		} finally {
			rs.close();
		}
		// Procedure and sequence grants are added with grantable "N", whatever the grant tables
		// hold. They are sorted by schema, then object name.
		ArrayList rows = rows(db, "SELECT S.NAME, P.NAME FROM " + q + "SYSPFGRANTS G, " + q + "SYSPROCS P, " + q
				+ "SYSSCHEMAS S WHERE G.URID = ? AND G.PFID = P.ID AND P.SCHID = S.SCHID ORDER BY S.NAME, P.NAME", userOrRoleId);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new ObjectPrivilege(db, "EXECUTE", r[0], r[1], "N", ObjectPrivilege.PROCEDURE, dbName));
		}
		rows = rows(db, "SELECT S.NAME, Q.NAME FROM " + q + "SYSSEQGRANTS G, " + q + "SYSSEQUENCES Q, " + q
				+ "SYSSCHEMAS S WHERE G.URID = ? AND G.SEQID = Q.ID AND Q.SCHID = S.SCHID ORDER BY S.NAME, Q.NAME", userOrRoleId);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new ObjectPrivilege(db, "SELECT", r[0], r[1], "N", ObjectPrivilege.SEQUENCE, dbName));
		}
		// database privileges: TVID 999
		String[] privs = column(rows(db, "SELECT P.NAME FROM " + q + "SYSTVGRANTS G, SYSTEM.SYSDBA.SYSPRIVILEGES P WHERE G.URID = ? AND G.TVID = ? AND G.PRIV = P.ID ORDER BY P.NAME",
				userOrRoleId, 999));
		// Nodes are added in a fixed order: tables and views, procedures, sequences, then database
		// privileges.
		for (int i = 0; i < privs.length; i++)
			parent.addChild(new ObjectPrivilege(db, privs[i], null, null, "N", ObjectPrivilege.DATABASE, dbName));
	}

	public static void getProcedures(JmDatabase db, String catalog, String schema, int schemaId, Procedures parent, String procedureType) throws SQLException {
		// Only procedures (TYPE 'P') of the schema id given.
		ArrayList rows = rows(db, "SELECT ID, NAME FROM " + sysdba(catalog) + "SYSPROCS WHERE SCHID = ? AND TYPE = 'P' ORDER BY NAME", schemaId);
		for (int i = 0; i < rows.size(); i++)
			parent.addChild(procedure(db, catalog, schema, schemaId, (String[]) rows.get(i), 0, procedureType));
	}

	public static void getRolesOfUser(JmDatabase db, int dbId, String dbName, int userId, Roles parent, boolean isSysUR) throws SQLException {
		// the roles granted to the user or role userId
		String q = sysdba(dbName);
		// The grant table is joined to role names, sorted by role name.
		addRoles(db, dbId, dbName, parent, rows(db, "SELECT R.ROLEID, R.ROLENAME, R.CREATOR FROM " + q + "SYSROLES R, " + q
				+ "SYSURGRANTS G WHERE G.URID = ? AND G.ROLEID = R.ROLEID ORDER BY R.ROLENAME", userId));
	}

	public static void getSchemas(JmDatabase db, int dbId, String catalog, int userId, Schemas parent) throws SQLException {
		// all schemas, or those the user userId owns
		String sql = "SELECT SCHID, NAME, UID FROM " + sysdba(catalog) + "SYSSCHEMAS";
		// A userId of -1 lists every schema. Any other value keeps the schemas whose UID equals
		// it.
		ArrayList rows = userId == -1 ? rows(db, sql + " ORDER BY NAME") : rows(db, sql + " WHERE UID = ? ORDER BY NAME", userId);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new Schema(db, parent, dbId, catalog, num(r[0]), r[1], num(r[2])));
		}
	}

	public static void getSequences(JmDatabase db, String catalog, String schema, int schemaId, Sequences parent) throws SQLException {
		// Rows follow SEQUENCE_COLUMNS, so sequence() reads them by the same positions as
		// makeSequence.
		ArrayList rows = rows(db, "SELECT " + SEQUENCE_COLUMNS + " FROM " + sysdba(catalog) + "SYSSEQUENCES WHERE SCHID = ? ORDER BY NAME", schemaId);
		for (int i = 0; i < rows.size(); i++)
			parent.addChild(sequence(db, catalog, schema, schemaId, (String[]) rows.get(i)));
	}

	public static void getSystemPrivilegesOfUR(JmDatabase db, int userOrRoleId, SystemPrivileges parent, String name) throws SQLException {
		// name: the database of the user or role
		String[] privs = column(rows(db, "SELECT P.NAME FROM " + sysdba(name) + "SYSSYSGRANTS G, SYSTEM.SYSDBA.SYSPRIVILEGES P"
				+ " WHERE P.ID = G.PRIV AND G.URID = ? AND P.ID >= ? AND P.ID < ? ORDER BY P.NAME", userOrRoleId, 4096, 8192));
		for (int i = 0; i < privs.length; i++)
			parent.addChild(new SystemPrivilege(db, privs[i], name));
	}

	public static void getTableCopies(JmDatabase db, TableCopies parent, String catalog, String schema, String table) throws SQLException {
		// Copies are found by the master table's catalog, schema and table names. Each node gets
		// the slave server, port, catalog, schema and table, in ID order.
		ArrayList rows = rows(db, "SELECT ID, SLAVE_SERVER, SLAVE_PORT, S_CATALOG, S_SCHEMA, S_TABLE FROM SYSTEM.SYSDBA.SYSDUPLICATES"
				+ " WHERE M_CATALOG = ? AND M_SCHEMA = ? AND M_TABLE = ? ORDER BY ID", catalog, schema, table);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			parent.addChild(new TableCopy(db, num(r[0]), catalog, schema, table, r[1], r[2], r[3], r[4], r[5]));
		}
	}

	public static void getTables(JmDatabase db, String catalog, String schema, int schemaId, Tables parent) throws SQLException {
		ArrayList rows = rows(db, "SELECT ID, NAME, TYPE FROM " + sysdba(catalog) + "SYSTABLES WHERE SCHID = ? ORDER BY NAME", schemaId);
		for (int i = 0; i < rows.size(); i++)
			parent.addChild(table(db, catalog, schema, schemaId, (String[]) rows.get(i)));
	}

	public static void getTriggers(JmDatabase db, String catalog, String schema, String table, int tableId, Triggers parent) throws SQLException {
		// Triggers are matched by table id, not by name. The table name is only passed on to each
		// node.
		ArrayList rows = rows(db, "SELECT " + TRIGGER_COLUMNS + " FROM " + sysdba(catalog) + "SYSTRIGGERS WHERE TABLEID = ? ORDER BY NAME", tableId);
		for (int i = 0; i < rows.size(); i++)
			parent.addChild(trigger(db, catalog, schema, table, (String[]) rows.get(i)));
	}

	public static void getUsersOfAudit(JmDatabase db, int dbId, String catalog, Users parent, boolean flag) throws SQLException {
		// the users holding an audit role
		String q = sysdba(catalog);
		// DISTINCT lists a user holding several of the three audit roles only once.
		addUsers(db, dbId, catalog, parent, flag, rows(db, "SELECT DISTINCT U.USERID, U.USERNAME FROM " + q + "SYSUSERS U, " + q
				+ "SYSURGRANTS G WHERE G.URID = U.USERID AND G.ROLEID IN (?, ?, ?) ORDER BY U.USERNAME",
				Constant.DB_AUDIT_ADMIN, Constant.DB_AUDIT_OPER, Constant.DB_AUDIT_PUBLIC));
	}

	public static void getUsersOfDatabase(JmDatabase db, int dbId, String catalog, Users parent, boolean flag) throws SQLException {
		addUsers(db, dbId, catalog, parent, flag, rows(db, "SELECT USERID, USERNAME FROM " + sysdba(catalog) + "SYSUSERS ORDER BY USERNAME"));
	}

	public static void getUsersOfRole(JmDatabase db, int dbId, String catalog, int roleId, Users parent) throws SQLException {
		// PUBLIC is every user's; other roles: the users granted them
		String sql = "SELECT USERID, USERNAME FROM " + sysdba(catalog) + "SYSUSERS";
		// For PUBLIC no grant table is read, and every user of the database is listed.
		addUsers(db, dbId, catalog, parent, false, roleId == Constant.PUBLIC ? rows(db, sql + " ORDER BY USERNAME")
				: rows(db, sql + " WHERE USERID IN (SELECT URID FROM " + sysdba(catalog) + "SYSURGRANTS WHERE ROLEID = ?) ORDER BY USERNAME", roleId));
	}

	public static void getViews(JmDatabase db, String catalog, String schema, int schemaId, Views parent) throws SQLException {
		ArrayList rows = rows(db, "SELECT ID, NAME, TYPE FROM " + sysdba(catalog) + "SYSVIEWS WHERE SCHID = ? ORDER BY NAME", schemaId);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			// Built like makeView, but the schema id comes from the caller rather than the row.
			parent.addChild(new View(db, catalog, schema, r[1], schemaId, num(r[0]), r[2], null, null));
		}
	}

	public static Vector getUsersOfDB(JmDatabase db, String dbName, boolean flag) throws SQLException {
		// rows of {USERNAME, USERID} of the database ("" = the current one)
		return new Vector(rows(db, "SELECT USERNAME, USERID FROM " + sysdba(dbName) + "SYSUSERS ORDER BY USERNAME"));
	}

	public static ArrayList getDBNameDataFileGroups(JmDatabase db, String dbName) throws SQLException {
		// {Integer group id, name} of each file group of the database but group 1
		ArrayList rows = rows(db, "SELECT F.GROUP_ID, FILEGROUP_NAME(F.DBID, F.GROUP_ID) FROM SYSTEM.SYSDBA.SYSFILES F, SYSTEM.SYSDBA.SYSDATABASES D"
				+ " WHERE F.DBID = D.ID AND D.NAME = ? AND F.GROUP_ID <> ? GROUP BY F.DBID, F.GROUP_ID ORDER BY F.GROUP_ID", dbName, 1);
		ArrayList groups = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			// The group id is parsed with num and boxed. The name comes from the FILEGROUP_NAME
			// function.
			groups.add(new Object[] { Integer.valueOf(num(r[0])), r[1] });
		}
		return groups;
	}

	public static String getDropTableText(JmDatabase db, String catalog, String schema, String table, String quote) {
		// Each of catalog, schema and table goes through processName1 and is wrapped in quote.
		// Dots join the three parts, giving DROP TABLE "C"."S"."T" for quote ".
		return "DROP TABLE " + quote + StringUtil.processName1(catalog) + quote + "." + quote + StringUtil.processName1(schema) + quote + "."
				+ quote + StringUtil.processName1(table) + quote;
	}

	public static int[] getIndexColumnIds(JmDatabase db, String indexName) throws SQLException {
		// the index, or the index of the constraint, so named
		String[] c = column(rows(db, "SELECT COLID FROM SYSDBA.SYSINDEXKEYS WHERE ID IN (SELECT ID FROM SYSDBA.SYSINDEXES WHERE NAME = ?"
				+ " UNION SELECT INDEXID FROM SYSDBA.SYSCONSTRAINTS WHERE NAME = ?) ORDER BY KEYNO", indexName, indexName));
		int[] ids = new int[c.length];
		for (int i = 0; i < c.length; i++)
			ids[i] = num(c[i]);
		return ids;
	}

	public static String[] getIndexColumns(JmDatabase db, String indexName) {
		try {
			// Column names come in key order. Any SQLException gives an empty array rather than an
			// error.
			return column(rows(db, "SELECT C.NAME FROM SYSDBA.SYSINDEXKEYS K, SYSDBA.SYSINDEXES I, SYSDBA.SYSCOLUMNS C"
					+ " WHERE I.NAME = ? AND K.ID = I.ID AND C.ID = I.TABLEID AND C.COLID = K.COLID ORDER BY K.KEYNO", indexName));
		} catch (SQLException e) {
			return new String[0];
		}
	}

	public static String[] getIndexNames(JmDatabase db, String catalog, String schema, String table) throws SQLException {
		String q = sysdba(catalog);
		// Only index names, filtered and ordered as in getIndices.
		return column(rows(db, "SELECT NAME FROM " + q + "SYSINDEXES WHERE SYS_FLAG = 'N' AND " + tableIdIs(q) + " ORDER BY NAME", schema, table));
	}

	public static String[] getUniques(JmDatabase db, String schema, String table) throws SQLException {
		// the unique constraints of the table
		return column(rows(db, "SELECT NAME FROM SYSDBA.SYSCONSTRAINTS WHERE TYPE = 'U' AND " + tableIdIs("SYSDBA.") + " ORDER BY NAME", schema, table));
	}

	public static String getProcedureDefinition(JmDatabase db, String catalog, int schemaId, String name, int type) {
		// the CREATE text; type 0 = procedure, 1 = function
		try {
			// type 0 binds 'P' and anything else 'F'. A missing row raises SQLException inside
			// row(), which becomes "".
			return row(db, name, "SELECT TXT FROM " + sysdba(catalog) + "SYSPROCS WHERE SCHID = ? AND NAME = ? AND TYPE = ?", schemaId, name,
					type == 0 ? "P" : "F")[0];
		} catch (SQLException e) {
			return "";
		}
	}

	public static String getTableDefinition(JmDatabase db, String catalog, String schema, String table) {
		try {
			// The text comes from the server function TABLEDEF. Any error gives "".
			return row(db, table, "SELECT TABLEDEF(?, ?, ?)", catalog, schema, table)[0];
		} catch (SQLException e) {
			return "";
		}
	}

	public static String getViewDefinition(JmDatabase db, String catalog, String schema, String view) {
		String q = sysdba(catalog);
		try {
			return row(db, view, "SELECT V.TXT FROM " + q + "SYSVIEWS V, " + q + "SYSSCHEMAS S WHERE V.SCHID = S.SCHID AND S.NAME = ? AND V.NAME = ?",
					schema, view)[0];
		} catch (SQLException e) {
			// A failure returns null here, where the procedure and table definitions return "", so
			// callers must test for null.
			return null;
		}
	}

	// ---- agent ----

	/**
	 * Asks the agent at host (port AgentParams.PORT) to answer command; the agent replies with a
	 * result code, 0 when it runs, and a message. -1 when it cannot be reached.
	 */
	public static int sendToAgent(String host, int command, boolean flag) {
		try {
			com.dm.agent.base.OutInSocket sock = com.dm.agent.base.SockFactory.createSock(host, com.dm.agent.util.AgentParams.PORT);
			try {
				// The request has a fixed order: command, flag as 1 or 0, then a null object.
				// flush sends it before the reply is read.
				sock.writeInt(command);
				sock.writeInt(flag ? 1 : 0);
				sock.writeObject(null);
				sock.flush();
				int code = sock.readInt();
				// The reply message object is read and discarded, and only the code is returned.
				sock.readObject();
				return code;
			} finally {
				// The socket is closed whether the exchange succeeds or throws. Any exception,
				// including a failed connect, gives -1.
				sock.close();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	public static boolean isJobUsedByAlert(JmDatabase db, int jobId) {
		try {
			java.sql.PreparedStatement ps = db.getJdbcConnection().prepareStatement("SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSALERTS WHERE JOB_ID = ?");
			try {
				ps.setInt(1, jobId);
				java.sql.ResultSet rs = ps.executeQuery();
				// True only when at least one alert refers to the job. A query error gives false.
				return rs.next() && rs.getInt(1) > 0;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			return false;
		}
	}

	public static Alarm makeAlarm(JmDatabase db, String alarmName) throws SQLException {
		// The name search throws when no alarm matches, so get(0) always has a node. The other
		// make* methods below work the same way.
		return (Alarm) agentNodes(db, ALARM_SQL + " WHERE A.NAME = ?", alarmName, 6).get(0);
	}

	public static Backup makeBackup(JmDatabase db, String backupName) throws SQLException {
		// The job is joined to its steps. When a job has several steps, only the first row
		// returned is used.
		return (Backup) agentNodes(db, "SELECT JOB.JOB_ID, JOB.NAME, JOB.ENABLED, JOB.DESCRIPTION, STEP.DATABASE_NAME FROM SYSTEM.SYSDBA.SYSJOBSTEPS STEP, SYSTEM.SYSDBA.SYSJOBS JOB WHERE JOB.NAME = ? AND STEP.JOB_ID = JOB.JOB_ID", backupName, 8).get(0);
	}

	public static DataConsistency makeDataConsistency(JmDatabase db, String name) throws SQLException {
		return (DataConsistency) agentNodes(db, "SELECT JOB_ID, NAME FROM SYSTEM.SYSDBA.SYSJOBS WHERE NAME = ?", name, 9).get(0);
	}

	public static DataRegroup makeDataRegroup(JmDatabase db, String name) throws SQLException {
		// makeDataRegroup and makeUpdateStatInfo share PLAN_SQL and differ only in kind (10 or
		// 11). PLAN_SQL already holds the name parameter.
		return (DataRegroup) agentNodes(db, PLAN_SQL, name, 10).get(0);
	}

	public static Job makeJob(JmDatabase db, String jobName) throws SQLException {
		return (Job) agentNodes(db, JOB_SQL + " WHERE NAME = ?", jobName, 1).get(0);
	}

	public static Operator makeOperator(JmDatabase db, String operatorName) throws SQLException {
		return (Operator) agentNodes(db, OPERATOR_SQL + " WHERE NAME = ?", operatorName, 4).get(0);
	}

	public static UpdateStatInfo makeUpdateStatInfo(JmDatabase db, String name) throws SQLException {
		return (UpdateStatInfo) agentNodes(db, PLAN_SQL, name, 11).get(0);
	}

	public static void getAlarm(JmDatabase db, Alarms parent) throws SQLException {
		// With a null name no parameter is bound and an empty result is not an error.
		ArrayList nodes = agentNodes(db, ALARM_SQL + " ORDER BY A.ID", null, 6);
		for (int i = 0; i < nodes.size(); i++)
			parent.addChild((SimpleNode) nodes.get(i));
	}

	public static void getJob(JmDatabase db, Jobs parent) throws SQLException {
		ArrayList nodes = agentNodes(db, JOB_SQL + " ORDER BY JOB_ID", null, 1);
		for (int i = 0; i < nodes.size(); i++)
			parent.addChild((SimpleNode) nodes.get(i));
	}

	public static void getOperator(JmDatabase db, Operators parent) throws SQLException {
		ArrayList nodes = agentNodes(db, OPERATOR_SQL + " ORDER BY ID", null, 4);
		for (int i = 0; i < nodes.size(); i++)
			parent.addChild((SimpleNode) nodes.get(i));
	}

	// the agent keeps its jobs, operators and alarms in these tables of the server
	private static final String JOB_SQL = "SELECT JOB_ID, ORIGINATING_SERVER, TYPE, NAME, ENABLED, DESCRIPTION, START_STEP_ID, OWNER_SID, OWNER_PWD, NOTIFY_LEVEL_EMAIL, OPERATOR_ID, DELETE_LEVEL, DATE_CREATED, DATE_MODIFIED, VERSION_NUMBER, OUTPUT_FILE_NAME, ADD_INTO_FILE FROM SYSTEM.SYSDBA.SYSJOBS";

	/**
	 * Columns are listed in the order the Operator constructor reads them by position.
	 */
	private static final String OPERATOR_SQL = "SELECT ID, NAME, ENABLED, EMAIL_ADDRESS FROM SYSTEM.SYSDBA.SYSOPERATORS";

	/**
	 * The LEFT JOIN keeps alarms with no job, leaving the last column null.
	 */
	private static final String ALARM_SQL = "SELECT A.ID, A.NAME, A.MESSAGE_ID, A.SEVERITY, A.ENABLED, A.DELAY_BETWEEN_RESPONSE, A.NOTIFICATION_MESSAGE, A.DATABASE_NAME, A.JOB_ID, A.MEMBERS_NOTIFIED, A.DESCRIPTION, J.NAME FROM SYSTEM.SYSDBA.SYSALERTS A LEFT JOIN SYSTEM.SYSDBA.SYSJOBS J ON J.JOB_ID = A.JOB_ID";

	/**
	 * The query already ends in a name filter, so callers pass it unchanged.
	 */
	private static final String PLAN_SQL = "SELECT JOB.JOB_ID, STEP.DATABASE_NAME, JOB.NAME FROM SYSTEM.SYSDBA.SYSJOBSTEPS STEP, SYSTEM.SYSDBA.SYSJOBS JOB WHERE JOB.NAME = ? AND STEP.JOB_ID = JOB.JOB_ID";

	/**
	 * Runs sql (with name as its one parameter when not null) and builds a node of the given kind
	 * (1 job, 4 operator, 6 alarm, 8 backup, 9 consistency, 10 regroup, 11 statistics) from each
	 * row. Throws when a name was asked for and no row has it.
	 */
	private static ArrayList agentNodes(JmDatabase db, String sql, String name, int kind) throws SQLException {
		ArrayList nodes = new ArrayList();
		java.sql.PreparedStatement ps = db.getJdbcConnection().prepareStatement(sql);
		try {
			if (name != null)
				ps.setString(1, name);
			// Columns are read by position with typed getters. Each SELECT's column order must
			// therefore match the constructor it feeds.
			java.sql.ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				switch (kind) {
				case 1:
					nodes.add(new Job(db, rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5), rs.getString(6), rs.getInt(7), rs.getString(8), rs.getString(9), rs.getInt(10), rs.getInt(11), rs.getInt(12), rs.getTimestamp(13), rs.getTimestamp(14), rs.getInt(15), rs.getString(16), rs.getInt(17)));
					break;
				case 4:
					nodes.add(new Operator(db, rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4)));
					break;
				case 6:
					nodes.add(new Alarm(db, rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6), rs.getString(7), rs.getString(8), rs.getInt(9), rs.getInt(10), rs.getString(11), rs.getString(12)));
					break;
				case 8:
					nodes.add(new Backup(db, rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4), rs.getString(5)));
					break;
				case 9:
					nodes.add(new DataConsistency(db, rs.getInt(1), rs.getString(2)));
					break;
				case 10:
					nodes.add(new DataRegroup(db, rs.getInt(1), rs.getString(2), rs.getString(3)));
					break;
				// Kind 11, and any other value, builds an UpdateStatInfo.
				default:
					nodes.add(new UpdateStatInfo(db, rs.getInt(1), rs.getString(2), rs.getString(3)));
				}
			}
		} finally {
			ps.close();
		}
		// Every row is built first. The not-found check applies only when a name was bound.
		if (name != null && nodes.isEmpty())
			throw new SQLException("not found: " + name);
		return nodes;
	}
}

// Stand-in for the statement, result set and metadata classes of the database server's JDBC driver
// (the real driver cannot be had): proxies over H2's objects that send each statement through the
// dialect (Dialect), read a result's first row when a value is asked for before next(), and describe
// databases and schemas the way the server names them.
package dm.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import dm.server.DmServer;

final class Wrap implements InvocationHandler
{
	final DmdbConnection c;

	final Object t;

	Object self;

	/** Statement: SQL of a prepared statement without parameters, run on execute(). */
	String sql;

	/** Statement: the last statement was carried out by the dialect (no H2 result). */
	boolean handled;

	/** Result set: the statement it came from; meta: the database its H2 schemas are shown for. */
	Object stmt;

	String meta;

	static final Object NONE = new Object();

	private Wrap(DmdbConnection c, Object t)
	{
		this.c = c;
		this.t = t;
	}

	static Object make(Wrap w, Class<?> iface)
	{
		w.self = Proxy.newProxyInstance(Wrap.class.getClassLoader(), new Class<?>[] { iface }, w);
		return w.self;
	}

	static Object statement(DmdbConnection c, Statement s, String sql, Class<?> iface)
	{
		Wrap w = new Wrap(c, s);
		w.sql = sql;
		return make(w, iface);
	}

	static Object meta(DmdbConnection c, DatabaseMetaData m)
	{
		return make(new Wrap(c, m), DatabaseMetaData.class);
	}

	ResultSet rs(ResultSet r, String meta)
	{
		if (r == null)
			return null;
		Wrap w = new Wrap(c, r);
		w.stmt = t instanceof ResultSet ? stmt : t instanceof Statement ? self : null;
		w.meta = meta;
		return (ResultSet) make(w, ResultSet.class);
	}

	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable
	{
		String n = m.getName();
		int argc = a == null ? 0 : a.length;
		try {
			if (n.equals("getConnection"))
				return c;
			// unwrap to a type the proxy does not implement is passed to the H2 object beneath, so
			// the caller can get that H2 object back, which the real driver, having no H2
			// underneath, never hands out.
			if (n.equals("unwrap") || n.equals("isWrapperFor"))
				return n.equals("unwrap") ? ((Class<?>) a[0]).isInstance(proxy) ? proxy : m.invoke(t, a) : ((Class<?>) a[0]).isInstance(proxy);
			if (t instanceof Statement)
				return statement(m, n, a, argc);
			if (t instanceof ResultSet)
				return result(m, n, a, argc);
			return metadata(m, n, a);
		}
		catch (InvocationTargetException e) {
			throw e.getCause() instanceof SQLException ? c.fix((SQLException) e.getCause()) : e.getCause();
		}
	}

	Object statement(Method m, String n, Object[] a, int argc) throws Throwable
	{
		Statement s = (Statement) t;
		boolean run = n.startsWith("execute") || n.equals("addBatch");
		if (run && argc == 0 && sql != null)
			return exec(s, n, sql, null);
		if (run && argc > 0 && a[0] instanceof String)
			return exec(s, n, (String) a[0], a);
		// On a prepared statement, parameter setters are accepted and dropped here without binding
		// anything, unlike a JDBC PreparedStatement, which binds each value for the next execute;
		// only setFetch*, setMax* and setQuery* still reach H2.
		if (sql != null && n.startsWith("set") && !n.startsWith("setFetch") && !n.startsWith("setMax") && !n.startsWith("setQuery"))
			return null;
		if (handled && (n.equals("getResultSet") || n.equals("getMoreResults") || n.equals("getUpdateCount"))) {
			boolean first = !n.equals("getMoreResults") && handled;
			if (n.equals("getMoreResults"))
				handled = false;
			return n.equals("getResultSet") ? null : n.equals("getMoreResults") ? Boolean.FALSE : first ? 0 : -1;
		}
		Object r = m.invoke(t, a);
		return r instanceof ResultSet ? rs((ResultSet) r, null) : r;
	}

	/** Runs sql through the dialect; a name the caches did not know yet is looked up again once. */
	Object exec(Statement s, String n, String sql, Object[] a) throws Throwable
	{
		for (int attempt = 0;; attempt++) {
			try {
				handled = false;
				String h = c.d.run(sql);
				Object r;
				if (h == null) {
					handled = true;
					r = n.equals("executeQuery") ? rs(s.executeQuery("SELECT 1 WHERE FALSE"), null) : n.equals("execute") ? Boolean.FALSE
							: n.startsWith("executeLarge") ? (Object) 0L : n.equals("addBatch") ? null : (Object) 0;
				}
				else {
					if (a == null)
						a = n.equals("addBatch") || n.startsWith("execute") && !n.equals("executeBatch") ? new Object[] { h } : null;
					else
						a = a.clone();
					if (a != null)
						a[0] = h;
					Method m = Statement.class.getMethod(n, a == null ? new Class<?>[0] : argTypes(n, a));
					r = m.invoke(s, a);
					if (r instanceof ResultSet)
						r = rs((ResultSet) r, null);
				}
				c.d.cleanup();
				c.d.record(sql, true);
				return r;
			}
			catch (InvocationTargetException | SQLException x) {
				Throwable e = x instanceof InvocationTargetException ? x.getCause() : x;
				if (attempt == 0 && e instanceof SQLException && ((SQLException) e).getErrorCode() == 90079) {
					c.d.refresh();
					continue;
				}
				c.d.record(sql, false);
				throw e instanceof SQLException ? c.fix((SQLException) e) : e;
			}
		}
	}

	static Class<?>[] argTypes(String n, Object[] a)
	{
		Class<?>[] p = new Class<?>[a.length];
		p[0] = String.class;
		for (int i = 1; i < a.length; i++)
			p[i] = a[i] instanceof Integer ? int.class : a[i] instanceof int[] ? int[].class : String[].class;
		return p;
	}

	Object result(Method m, String n, Object[] a, int argc) throws Throwable
	{
		ResultSet r = (ResultSet) t;
		if (n.equals("getStatement"))
			return stmt;
		if (n.equals("next") && meta != null) {
			while (r.next())
				if (mine(r.getString(schemaColumn(r))))
					return true;
			return false;
		}
		// A getter called before next() moves the cursor to the first row here, whereas a JDBC
		// result set throws when no row is current; a later next() then goes on to the second row.
		if (n.startsWith("get") && argc > 0 && !n.equals("getMetaData") && r.isBeforeFirst())
			r.next();
		if (meta != null && argc == 1 && (n.equals("getString") || n.equals("getObject") || n.equals("getInt"))) {
			String label = a[0] instanceof Integer ? r.getMetaData().getColumnLabel((Integer) a[0]) : ((String) a[0]).toUpperCase();
			Object v = NONE;
			if (label.endsWith("_CAT") || label.equals("TABLE_CATALOG")) {
				String sch = r.getString(label.equals("TABLE_CATALOG") ? "TABLE_SCHEM" : label.substring(0, label.length() - 4) + "_SCHEM");
				v = sch == null ? null : sch.indexOf('.') < 0 ? "SYSTEM" : sch.substring(0, sch.indexOf('.'));
			}
			else if (label.endsWith("_SCHEM")) {
				String sch = r.getString(label);
				v = sch == null ? null : sch.substring(sch.indexOf('.') + 1);
			}
			else if (label.equals("TYPE_NAME"))
				v = typeName(r.getString(label));
			else if (label.equals("TABLE_TYPE"))
				v = "BASE TABLE".equals(r.getString(label)) ? "TABLE" : r.getString(label);
			else if (label.equals("COLUMN_SIZE") && r.getString("TYPE_NAME") != null) {
				int k = java.util.Arrays.asList("TINYINT", "SMALLINT", "INTEGER", "BIGINT").indexOf(r.getString("TYPE_NAME"));
				if (k >= 0)
					v = new int[] { 3, 5, 10, 19 }[k];
			}
			if (v != NONE)
				return n.equals("getInt") ? v == null ? 0 : ((Number) v).intValue() : n.equals("getString") && v != null ? v.toString() : v;
		}
		Object v = m.invoke(t, a);
		return v instanceof ResultSet ? rs((ResultSet) v, null) : v;
	}

	static String schemaColumn(ResultSet r) throws SQLException
	{
		for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
			if (r.getMetaData().getColumnLabel(i).endsWith("_SCHEM"))
				return r.getMetaData().getColumnLabel(i);
		return "TABLE_SCHEM";
	}

	/** Whether an H2 schema belongs to the database this metadata result is for. */
	boolean mine(String h2schema)
	{
		if (h2schema == null)
			return true;
		int dot = h2schema.indexOf('.');
		return meta.equals("SYSTEM") ? dot < 0 && !h2schema.equals("INFORMATION_SCHEMA") && !h2schema.equals("PUBLIC") : dot > 0 && h2schema.substring(0, dot).equals(meta);
	}

	static String typeName(String t)
	{
		if (t == null)
			return null;
		switch (t) {
		case "CHARACTER VARYING":
			return "VARCHAR";
		case "CHARACTER":
			return "CHAR";
		case "CHARACTER LARGE OBJECT":
			return "CLOB";
		case "BINARY LARGE OBJECT":
			return "BLOB";
		case "BINARY VARYING":
			return "VARBINARY";
		case "NUMERIC":
		case "DECFLOAT":
			return "DECIMAL";
		case "DOUBLE PRECISION":
			return "FLOAT";
		case "BOOLEAN":
			return "BIT";
		}
		if (t.startsWith("INTERVAL ") && t.contains(" TO "))
			return t.replace(" TO ", "() TO ");
		return t;
	}

	String db(Object cat) throws SQLException
	{
		if (cat == null || cat.equals(""))
			return c.db;
		String d = c.d.db(new Dialect.Tok('q', "\"" + ((String) cat).replace("\"", "\"\"") + "\"", 0, 0));
		if (d == null)
			throw Dialect.err(-1104, "Database " + cat + " does not exist");
		return d;
	}

	/** LIKE pattern for the H2 schemas of database d matching the server schema pattern p. */
	static String pattern(String d, Object p, boolean exact)
	{
		String s = p == null ? "%" : (String) p;
		if (exact)
			s = s.replaceAll("\\\\([\\\\_%])", "$1");
		if (d.equals("SYSTEM"))
			return s;
		return exact ? d + "." + s : d.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%") + "." + s;
	}

	ResultSet query(String sql, Object... args) throws SQLException
	{
		java.sql.PreparedStatement p = c.h2.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			p.setObject(i + 1, args[i]);
		return rs(p.executeQuery(), null);
	}

	Object metadata(Method m, String n, Object[] a) throws Throwable
	{
		DatabaseMetaData md = (DatabaseMetaData) t;
		switch (n) {
		case "getURL":
			return c.url;
		case "getUserName":
			return c.login;
		case "getDatabaseProductName":
			return "Database server stand-in";
		case "getDatabaseProductVersion":
		case "getDriverVersion":
			return dm.version.getVersion();
		case "getDriverName":
			return "dm.jdbc.driver.DmDriver";
		case "getIdentifierQuoteString":
			return "\"";
		case "getSearchStringEscape":
			return "\\";
		case "getCatalogTerm":
			return "database";
		case "getCatalogs":
			return query("SELECT NAME TABLE_CAT FROM SYSDBA.SYSDATABASES ORDER BY NAME");
		case "getSchemas": {
			String d = db(a == null ? null : a[0]);
			return query("SELECT NAME TABLE_SCHEM, ? TABLE_CATALOG FROM " + Dialect.x(d) + ".SYSSCHEMAS WHERE NAME LIKE ? ESCAPE '\\' ORDER BY NAME", d,
					a == null || a[1] == null ? "%" : a[1]);
		}
		case "getTables":
		case "getColumns":
		case "getProcedures":
		case "getFunctions":
		case "getPrimaryKeys":
		case "getImportedKeys":
		case "getExportedKeys":
		case "getBestRowIdentifier":
		case "getVersionColumns": {
			String d = db(a[0]);
			boolean exact = !n.equals("getTables") && !n.equals("getColumns") && !n.equals("getProcedures") && !n.equals("getFunctions");
			Object[] b = a.clone();
			b[0] = null;
			b[1] = pattern(d, a[1] == null ? exact ? c.schema : null : a[1], exact);
			if (exact && a[2] instanceof String)
				b[2] = ((String) a[2]).replaceAll("\\\\([\\\\_%])", "$1");
			Wrap w = new Wrap(c, m.invoke(md, b));
			w.meta = d;
			return make(w, ResultSet.class);
		}
		case "getIndexInfo": {
			String d = db(a[0]), sch = a[1] == null ? c.schema : ((String) a[1]).replaceAll("\\\\([\\\\_%])", "$1");
			String tab = ((String) a[2]).replaceAll("\\\\([\\\\_%])", "$1");
			return query("SELECT ? TABLE_CAT, ? TABLE_SCHEM, I.TABLE_NAME, I.INDEX_TYPE_NAME NOT IN ('PRIMARY KEY', 'UNIQUE INDEX') NON_UNIQUE, "
					+ "NULL INDEX_QUALIFIER, COALESCE(C.CONSTRAINT_NAME, I.INDEX_NAME) INDEX_NAME, CAST(CASE WHEN C.CONSTRAINT_TYPE = 'PRIMARY KEY' AND "
					+ "O.CLUSTERED = 'Y' THEN 1 ELSE 3 END AS SMALLINT) TYPE, CAST(K.ORDINAL_POSITION AS SMALLINT) ORDINAL_POSITION, K.COLUMN_NAME, "
					+ "LEFT(K.ORDERING_SPECIFICATION, 1) ASC_OR_DESC, CAST(0 AS BIGINT) CARDINALITY, CAST(0 AS BIGINT) PAGES, NULL FILTER_CONDITION "
					+ "FROM INFORMATION_SCHEMA.INDEXES I JOIN INFORMATION_SCHEMA.INDEX_COLUMNS K ON K.INDEX_SCHEMA = I.INDEX_SCHEMA AND K.INDEX_NAME = I.INDEX_NAME "
					+ "LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS C ON C.INDEX_SCHEMA = I.INDEX_SCHEMA AND C.INDEX_NAME = I.INDEX_NAME AND C.CONSTRAINT_TYPE "
					+ "IN ('PRIMARY KEY', 'UNIQUE') LEFT JOIN " + Dialect.x(d) + ".SYSOBJINFOS O ON O.KIND = 'T' AND O.SCHNAME = ? AND O.NAME = I.TABLE_NAME "
					+ "WHERE I.TABLE_SCHEMA = ? AND I.TABLE_NAME = ? AND (? = FALSE OR I.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX')) "
					+ "ORDER BY NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION", d, sch, sch, DmServer.h2schema(d, sch), tab, a[3]);
		}
		case "getTablePrivileges":
		case "getColumnPrivileges": {
			String d = db(a[0]), x = Dialect.x(d);
			boolean col = n.equals("getColumnPrivileges");
			List<Object> args = new ArrayList<Object>(java.util.Arrays.asList(d, a[1] == null ? col ? c.schema : "%" : a[1], a[2] == null ? "%" : a[2]));
			if (col)
				args.add(a[3] == null ? "%" : a[3]);
			return query("SELECT ? TABLE_CAT, S.NAME TABLE_SCHEM, T.NAME TABLE_NAME, " + (col ? "C.NAME COLUMN_NAME, " : "")
					+ "COALESCE(G.USERNAME, 'SYSDBA') GRANTOR, E.NAME GRANTEE, P.NAME PRIVILEGE, CASE V.GRANTABLE WHEN 'Y' THEN 'YES' ELSE 'NO' END IS_GRANTABLE "
					+ "FROM " + x + ".SYSTVGRANTS V JOIN (SELECT ID, NAME, SCHID FROM " + x + ".SYSTABLES UNION ALL SELECT ID, NAME, SCHID FROM " + x
					+ ".SYSVIEWS) T ON T.ID = V.TVID JOIN " + x + ".SYSSCHEMAS S ON S.SCHID = T.SCHID JOIN SYSDBA.SYSPRIVILEGES P ON P.ID = V.PRIV "
					+ "JOIN (SELECT USERID ID, USERNAME NAME FROM " + x + ".SYSUSERS UNION ALL SELECT ROLEID, ROLENAME FROM " + x + ".SYSROLES) E ON E.ID = V.URID "
					+ "LEFT JOIN " + x + ".SYSUSERS G ON G.USERID = V.GRANTOR " + (col ? "JOIN " + x + ".SYSCOLUMNS C ON C.ID = V.TVID AND C.COLID = V.COLID " : "")
					+ "WHERE V.COLID " + (col ? ">= 0 AND S.NAME = ? AND T.NAME = ? AND C.NAME LIKE ?" : "= -1 AND S.NAME LIKE ? AND T.NAME LIKE ?")
					+ " ORDER BY 2, 3, " + (col ? "4, 7" : "6"), args.toArray());
		}
		}
		Object r = m.invoke(md, a);
		return r instanceof ResultSet ? rs((ResultSet) r, null) : r;
	}
}

// Stand-in for the database server's SQL dialect (the real server cannot be had): the driver part that
// turns the server's statements into H2 statements. Names: a schema S of database D is the H2 schema
// "D.S" (of SYSTEM, plain S); <db>.<sch>.X and, outside SYSTEM, <sch>.X are rewritten to match.
// Statements H2 lacks (databases, logins, users, roles, grants, procedures, triggers, storage clauses)
// are carried out here on the server's catalog tables (see dm.server.DmServer).
package dm.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dm.server.DmServer;

final class Dialect
{
	/** A token: k = w word, q quoted name, s string, n number, p punctuation; s/e = its span. */
	static final class Tok
	{
		final char k;

		final String t;

		final int s, e;

		Tok(char k, String t, int s, int e)
		{
			this.k = k;
			this.t = t;
			this.s = s;
			this.e = e;
		}

		boolean ident()
		{
			return k == 'w' || k == 'q';
		}

		boolean is(String w)
		{
			return (k == 'w' || k == 'p') && t.equalsIgnoreCase(w);
		}

		/** The name as the server stores it: quoted kept as written, plain folded to upper case. */
		String name()
		{
			return k == 'q' ? t.substring(1, t.length() - 1).replace("\"\"", "\"") : k == 's' ? t.substring(1, t.length() - 1).replace("''", "'") : t.toUpperCase();
		}
	}

	static List<Tok> lex(String s)
	{
		List<Tok> l = new ArrayList<Tok>();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			int b = i;
			if (Character.isWhitespace(c))
				i++;
			else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
				while (i < n && s.charAt(i) != '\n')
					i++;
			}
			else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
				int e = s.indexOf("*/", i + 2);
				i = e < 0 ? n : e + 2;
			}
			else if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_$#".indexOf(s.charAt(i)) >= 0))
					i++;
				l.add(new Tok('w', s.substring(b, i), b, i));
			}
			else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)) && (l.isEmpty() || !l.get(l.size() - 1).ident())) {
				while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
					i++;
				if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E') && i + 1 < n && (Character.isDigit(s.charAt(i + 1)) || "+-".indexOf(s.charAt(i + 1)) >= 0)) {
					i += 2;
					while (i < n && Character.isDigit(s.charAt(i)))
						i++;
				}
				l.add(new Tok('n', s.substring(b, i), b, i));
			}
			else if (c == '"' || c == '\'') {
				i++;
				while (i < n && (s.charAt(i) != c || i + 1 < n && s.charAt(i + 1) == c && i++ >= 0))
					i++;
				i = Math.min(i + 1, n);
				l.add(new Tok(c == '"' ? 'q' : 's', s.substring(b, i), b, i));
			}
			else {
				i += i + 1 < n && Arrays.asList(">=", "<=", "<>", "!=", "||", ":=", "..").contains(s.substring(i, i + 2)) ? 2 : 1;
				l.add(new Tok('p', s.substring(b, i), b, i));
			}
		}
		return l;
	}

	static SQLException err(int code, String msg)
	{
		return new SQLException("[" + code + "] " + msg, code == -2007 ? "42000" : "HY000", code);
	}

	static String q(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	final DmdbConnection c;

	final Connection h2;

	private Map<String, int[]> dbs;

	private Set<String> schemas;

	Dialect(DmdbConnection c, Connection h2)
	{
		this.c = c;
		this.h2 = h2;
	}

	void refresh()
	{
		dbs = null;
		schemas = null;
	}

	/** Database name -> {id, status}. */
	Map<String, int[]> dbs() throws SQLException
	{
		if (dbs == null) {
			dbs = new HashMap<String, int[]>();
			ResultSet rs = h2.createStatement().executeQuery("SELECT NAME, ID, STATUS FROM SYSDBA.SYSDATABASES");
			while (rs.next())
				dbs.put(rs.getString(1), new int[] { rs.getInt(2), rs.getInt(3) });
		}
		return dbs;
	}

	Set<String> schemas() throws SQLException
	{
		if (schemas == null) {
			schemas = new HashSet<String>();
			ResultSet rs = h2.createStatement().executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA");
			while (rs.next())
				schemas.add(rs.getString(1));
		}
		return schemas;
	}

	/** The database a name token means, or null; an unquoted name also matches regardless of case. */
	String db(Tok t) throws SQLException
	{
		String n = t.name();
		if (dbs().containsKey(n))
			return n;
		if (t.k == 'w')
			for (String d : dbs.keySet())
				if (d.equalsIgnoreCase(n))
					return d;
		return null;
	}

	String onlineDb(Tok t) throws SQLException
	{
		refresh();
		String d = db(t);
		if (d == null)
			throw err(-1104, "Database " + t.name() + " does not exist");
		if (dbs().get(d)[1] == 0)
			throw err(-1105, "Database " + d + " is offline");
		return d;
	}

	static String x(String db)
	{
		return q(DmServer.h2schema(db, "SYSDBA"));
	}

	Object one(String sql, Object... args) throws SQLException
	{
		PreparedStatement p = h2.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			p.setObject(i + 1, args[i]);
		ResultSet rs = p.executeQuery();
		return rs.next() ? rs.getObject(1) : null;
	}

	int upd(String sql, Object... args) throws SQLException
	{
		PreparedStatement p = h2.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			p.setObject(i + 1, args[i]);
		return p.executeUpdate();
	}

	int num(String sql, Object... args) throws SQLException
	{
		Object o = one(sql, args);
		return o == null ? 0 : ((Number) o).intValue();
	}

	void exec(String sql) throws SQLException
	{
		h2.createStatement().execute(sql);
	}

	// ---- login and current database

	void login(String name, String pwd) throws SQLException
	{
		if (name == null)
			name = "";
		Object[] l = null;
		for (int pass = 0; pass < 2 && l == null; pass++) {
			ResultSet rs = h2.createStatement().executeQuery("SELECT ID, NAME, PASSWORD, AUTHENT_TYPE, FAILED_NUM, LOCK_TIME, LOCKED_TIME, LIFE_TIME, GRACE_TIME, "
					+ "PWD_TIME, SYSRID, DEFAULTDB, SESS_PER_USER FROM SYSDBA.SYSLOGINS WHERE " + (pass == 0 ? "NAME = " : "UPPER(NAME) = UPPER(") + DmServer.lit(name) + (pass == 0 ? "" : ")"));
			if (rs.next()) {
				l = new Object[13];
				for (int i = 0; i < 13; i++)
					l[i] = rs.getObject(i + 1);
			}
		}
		if (l == null)
			throw new SQLException("[-2501] Invalid user name or password", "28000", -2501);
		String login = (String) l[1];
		if (num("SELECT SYSDBA.CHECK_LOGIN(?)", login) == 1)
			throw new SQLException("[-2504] Login " + login + " is locked", "28000", -2504);
		boolean ok = ((Number) l[3]).intValue() == 2 ? login.equalsIgnoreCase(System.getProperty("user.name")) : DmServer.hash(pwd == null ? "" : pwd).equals(l[2]);
		if (!ok) {
			upd("UPDATE SYSDBA.SYSLOGINS SET FAILED_COUNT = FAILED_COUNT + 1, LOCKED_TIME = CASE WHEN FAILED_NUM > 0 AND FAILED_COUNT + 1 >= FAILED_NUM "
					+ "THEN LOCALTIMESTAMP END WHERE ID = ?", l[0]);
			if (!h2.getAutoCommit())
				h2.commit();
			throw new SQLException("[-2501] Invalid user name or password", "28000", -2501);
		}
		if (((Number) l[7]).intValue() > 0 && ((java.sql.Timestamp) l[9]).getTime() + (((Number) l[7]).longValue() + ((Number) l[8]).longValue()) * 86400000L < System.currentTimeMillis())
			throw new SQLException("[-2505] The password of login " + login + " has expired", "28000", -2505);
		upd("UPDATE SYSDBA.SYSLOGINS SET FAILED_COUNT = 0, LOCKED_TIME = NULL WHERE ID = ?", l[0]);
		int others = num("SELECT SYSDBA.DM_SESSION_LOGIN(?)", login), max = ((Number) l[12]).intValue();
		if (max > 0 && others >= max)
			throw new SQLException("[-2503] Login " + login + " already has " + others + " sessions (SESSION_PER_USER " + max + ")", "28000", -2503);
		c.loginId = ((Number) l[0]).intValue();
		c.login = login;
		c.loginRole = ((Number) l[10]).intValue();
		c.defaultDb = (String) one("SELECT NAME FROM SYSDBA.SYSDATABASES WHERE ID = ?", l[11]);
	}

	void setDb(Tok t) throws SQLException
	{
		String d = onlineDb(t);
		Object u = one("SELECT USERNAME FROM " + x(d) + ".SYSUSERS WHERE LOGINID = ?", c.loginId);
		if (u == null)
			throw err(-2506, "Login " + c.login + " has no user in database " + d);
		setSchema(d, (String) u, schemas().contains(DmServer.h2schema(d, (String) u)) ? (String) u : "SYSDBA");
		one("SELECT SYSDBA.DM_SESSION_DB(?)", d);
	}

	void setSchema(String d, String user, String sch) throws SQLException
	{
		if (!schemas().contains(DmServer.h2schema(d, sch))) {
			refresh();
			if (!schemas().contains(DmServer.h2schema(d, sch)))
				throw err(-2103, "Schema " + sch + " does not exist");
		}
		Set<String> path = new LinkedHashSet<String>(Arrays.asList(q(DmServer.h2schema(d, sch)), x(d), "SYSDBA"));
		exec("SET SCHEMA " + q(DmServer.h2schema(d, sch)));
		exec("SET SCHEMA_SEARCH_PATH " + String.join(", ", path));
		c.db = d;
		c.user = user;
		c.schema = sch;
	}

	int userId(String d) throws SQLException
	{
		return num("SELECT USERID FROM " + x(d) + ".SYSUSERS WHERE LOGINID = ?", c.loginId);
	}

	// ---- name rewriting

	static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("FROM", "WHERE", "ON", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS",
			"GROUP", "ORDER", "UNION", "HAVING", "LIMIT", "AND", "OR", "SET", "VALUES", "WITH", "INTO", "AS", "SELECT", "NATURAL", "MINUS", "EXCEPT",
			"INTERSECT", "OFFSET", "FETCH", "FOR", "USING", "WHEN", "THEN", "ELSE", "END", "IS", "IN", "NOT", "LIKE", "BETWEEN"));

	/** Length of the dotted name starting at token i (in names). */
	static int chain(List<Tok> t, int i)
	{
		int n = 1;
		while (i + 2 * n < t.size() && t.get(i + 2 * n - 1).is(".") && t.get(i + 2 * n).ident())
			n++;
		return n;
	}

	/** Rewrites the names of tokens [from, to) and gives the text from the first to the last of them. */
	String rw(String s, List<Tok> t, int from, int to) throws SQLException
	{
		if (from >= to)
			return "";
		Set<String> aliases = new HashSet<String>();
		for (int i = from; i < to; i++)
			if (t.get(i).ident() && (i + 1 >= to || !t.get(i + 1).is(".")) && (i == 0 || !t.get(i - 1).is(".")) && i > from
					&& !KEYWORDS.contains(t.get(i).t.toUpperCase())) {
				Tok p = t.get(i - 1);
				if (p.is("AS") || p.is(")") || p.k == 'q' || p.k == 'w' && !KEYWORDS.contains(p.t.toUpperCase()) && !p.is("TABLE") && !p.is("VIEW")
						&& !p.is("INDEX") && !p.is("SEQUENCE") && !p.is("UPDATE") && !p.is("TRIGGER") && !p.is("SCHEMA"))
					aliases.add(t.get(i).name());
			}
		StringBuilder b = new StringBuilder();
		int last = t.get(from).s;
		for (int i = from; i < to; i++) {
			Tok a = t.get(i);
			if (!a.ident() || i > 0 && t.get(i - 1).is("."))
				continue;
			int n = chain(t, i);
			if (i + 2 * (n - 1) >= to)
				n = (to - 1 - i) / 2 + 1;
			String rep = null;
			int end = i;
			if (n == 1) {
				if (a.k == 'w' && a.t.equalsIgnoreCase("USER") && (i + 1 >= t.size() || !t.get(i + 1).is("(")))
					rep = DmServer.lit(c.user);
			}
			else if (n >= 3 && db(a) != null) {
				String d = db(a);
				if (dbs().get(d)[1] == 0 && !d.equals(c.db))
					throw err(-1105, "Database " + d + " is offline");
				rep = q(DmServer.h2schema(d, t.get(i + 2).name()));
				end = i + 2;
				if (cleanup != null)
					cleanup.add(d);
			}
			else if (!c.db.equals("SYSTEM") && !aliases.contains(a.name()) && schemas().contains(c.db + "." + a.name()))
				rep = q(c.db + "." + a.name());
			if (rep != null) {
				b.append(s, last, a.s).append(rep);
				last = t.get(end).e;
			}
			i += 2 * (n - 1);
		}
		return b.append(s, last, t.get(to - 1).e).toString();
	}

	String rw(String s, List<Tok> t) throws SQLException
	{
		return t.isEmpty() ? "" : rw(s, t, 0, t.size());
	}

	/** {db, schema, name} of a dotted object name at p; the schema defaults to the current one. */
	String[] obj(P p) throws SQLException
	{
		List<Tok> l = new ArrayList<Tok>();
		l.add(p.ident());
		while (p.at(".")) {
			p.i++;
			l.add(p.ident());
		}
		if (l.size() > 3)
			throw p.syntax();
		if (l.size() == 3)
			return new String[] { onlineDb(l.get(0)), l.get(1).name(), l.get(2).name() };
		return new String[] { c.db, l.size() == 2 ? l.get(0).name() : c.schema, l.get(l.size() - 1).name() };
	}

	/** A cursor over the tokens of one statement. */
	final class P
	{
		final String s;

		final List<Tok> t;

		int i;

		P(String s, List<Tok> t)
		{
			this.s = s;
			this.t = t;
		}

		boolean end()
		{
			return i >= t.size();
		}

		boolean at(String w)
		{
			return i < t.size() && t.get(i).is(w);
		}

		boolean eat(String... ws)
		{
			for (int j = 0; j < ws.length; j++)
				if (i + j >= t.size() || !t.get(i + j).is(ws[j]))
					return false;
			i += ws.length;
			return true;
		}

		void need(String... ws) throws SQLException
		{
			if (!eat(ws))
				throw syntax();
		}

		Tok ident() throws SQLException
		{
			if (end() || !t.get(i).ident())
				throw syntax();
			return t.get(i++);
		}

		String name() throws SQLException
		{
			return ident().name();
		}

		/** A password or path: a quoted name, a string or a word, as written. */
		String text() throws SQLException
		{
			if (end() || t.get(i).k == 'p')
				throw syntax();
			Tok k = t.get(i++);
			return k.k == 'w' || k.k == 'n' ? k.t : k.name();
		}

		int number() throws SQLException
		{
			if (end() || t.get(i).k != 'n')
				throw syntax();
			return Integer.parseInt(t.get(i++).t);
		}

		SQLException syntax()
		{
			return err(-2007, "Syntax error" + (end() ? " at the end" : " near \"" + t.get(i).t + "\"") + " in: " + s);
		}

		void done() throws SQLException
		{
			if (!end())
				throw syntax();
		}
	}

	// ---- statements

	/** Set after a statement that may leave catalog rows of dropped objects. */
	Set<String> cleanup;

	/** The kinds of object whose DDL a rollback undoes (see DmdbConnection.keep). */
	static final List<String> UNDONE = Arrays.asList("TABLE", "INDEX", "VIEW", "SEQUENCE", "TRIGGER", "PROCEDURE", "FUNCTION");

	/** The H2 schemas, but a SYSDBA, that a statement names as db.sch.x or sch.x. */
	Set<String> touched(List<Tok> t) throws SQLException
	{
		Set<String> s = new LinkedHashSet<String>();
		for (int i = 0; i < t.size(); i++) {
			if (!t.get(i).ident() || i > 0 && t.get(i - 1).is("."))
				continue;
			int n = chain(t, i);
			String h = n >= 3 && db(t.get(i)) != null ? DmServer.h2schema(db(t.get(i)), t.get(i + 2).name()) : n == 2 ? DmServer.h2schema(c.db, t.get(i).name()) : null;
			if (h != null && !h.equals("SYSDBA") && !h.endsWith(".SYSDBA") && schemas().contains(h))
				s.add(h);
		}
		return s;
	}

	/**
	 * Carries out sql: returns the H2 statement to run in its place, or null when it was done here
	 * (a statement of the server's own is done as one transaction).
	 */
	String run(String sql) throws SQLException
	{
		List<Tok> t = lex(sql);
		if (t.size() >= 4 && t.get(0).is("SELECT") && t.get(1).is("DM_GET_SESSION_AUTOCMT") && t.get(2).is("(") && t.get(3).is(")"))
			return "SELECT " + (c.getAutoCommit() ? 1 : 0) + " DM_GET_SESSION_AUTOCMT";
		if (t.size() >= 5 && t.get(0).is("SELECT") && t.get(1).is("DM_SET_SESSION_AUTOCMT") && t.get(3).k == 'n' && t.get(4).is(")")) {
			c.setAutoCommit(!t.get(3).t.equals("0"));
			return "SELECT 1 DM_SET_SESSION_AUTOCMT";
		}
		boolean ac = !t.isEmpty() && Arrays.asList("CREATE", "ALTER", "DROP", "GRANT", "REVOKE", "AUDIT", "NOAUDIT").contains(t.get(0).t.toUpperCase())
				&& h2.getAutoCommit();
		if (ac)
			h2.setAutoCommit(false);
		else if (!t.isEmpty() && !h2.getAutoCommit() && Arrays.asList("CREATE", "ALTER", "DROP").contains(t.get(0).t.toUpperCase()))
			for (int i = 1; i < Math.min(6, t.size()); i++)
				if (UNDONE.contains(t.get(i).t.toUpperCase())) {
					c.keep(touched(t));
					break;
				}
		try {
			String r = run0(sql);
			if (ac)
				h2.commit();
			return r;
		}
		catch (SQLException | RuntimeException e) {
			if (ac)
				h2.rollback();
			throw e;
		}
		finally {
			if (ac)
				h2.setAutoCommit(true);
		}
	}

	String run0(String sql) throws SQLException
	{
		String s = sql.trim();
		while (s.endsWith(";"))
			s = s.substring(0, s.length() - 1).trim();
		List<Tok> t = lex(s);
		if (t.isEmpty())
			return s;
		for (Tok k : t)
			if (k.k == 'q' && k.t.length() == 2)
				throw err(-2007, "A name must not be empty: " + s);
		P p = new P(s, t);
		cleanup = null;
		if (p.eat("SET", "CURRENT", "DATABASE")) {
			Tok d = p.ident();
			p.done();
			setDb(d);
			return null;
		}
		if (p.eat("SET", "SCHEMA")) {
			String sch = p.name();
			p.done();
			setSchema(c.db, c.user, sch);
			return null;
		}
		if (p.eat("SELECT") && t.size() == 2 && t.get(1).k == 'w' && Arrays.asList("PAGE", "EXTENT", "CURDATE").contains(t.get(1).t.toUpperCase()))
			return t.get(1).t.equalsIgnoreCase("CURDATE") ? "SELECT CURRENT_DATE" : "SELECT SYSDBA." + t.get(1).t.toUpperCase() + "() " + t.get(1).t.toUpperCase();
		p.i = 0;
		if (t.size() > 1 && t.get(0).k == 'w' && t.get(1).is("(") && !KEYWORDS.contains(t.get(0).t.toUpperCase())
				&& !Arrays.asList("CALL", "VALUES", "EXPLAIN", "TABLE", "INSERT", "UPDATE", "DELETE", "MERGE").contains(t.get(0).t.toUpperCase()) || t.size() > 3 && t.get(0).ident() && t.get(1).is(".") && chain(t, 0) <= 3
				&& t.get(2 * chain(t, 0) - 1).is("("))
			return "CALL " + rw(s, t);
		String w = t.get(0).t.toUpperCase();
		if (w.equals("CREATE") || w.equals("ALTER") || w.equals("DROP")) {
			p.i = 1;
			boolean replace = p.eat("OR", "REPLACE");
			boolean unique = p.eat("UNIQUE");
			String kind = p.at("BITMAP") || p.at("CLUSTER") ? t.get(p.i++).t.toUpperCase() : null;
			if (p.end())
				throw p.syntax();
			String what = t.get(p.i++).t.toUpperCase();
			if (w.equals("DROP") || w.equals("ALTER"))
				cleanup = new HashSet<String>(Arrays.asList(c.db));
			switch (w + " " + what) {
			case "CREATE DATABASE":
				return createDatabase(p);
			case "ALTER DATABASE":
				return alterDatabase(p);
			case "DROP DATABASE":
				return dropDatabase(p);
			case "CREATE LOGIN":
			case "ALTER LOGIN":
				return login(p, w.equals("CREATE"));
			case "DROP LOGIN":
				return dropLogin(p);
			case "CREATE USER":
				return createUser(p);
			case "ALTER USER":
				return alterUser(p);
			case "DROP USER":
				return dropUser(p);
			case "CREATE ROLE":
				return createRole(p);
			case "DROP ROLE":
				return dropRole(p);
			case "CREATE SCHEMA":
				return createSchema(p);
			case "DROP SCHEMA":
				return dropSchema(p);
			case "CREATE PROCEDURE":
			case "CREATE FUNCTION":
				return createProc(p, what.charAt(0), replace);
			case "DROP PROCEDURE":
			case "DROP FUNCTION":
				return dropProc(p, what.charAt(0));
			case "CREATE TRIGGER":
				return createTrigger(p, replace);
			case "ALTER TRIGGER":
			case "DROP TRIGGER":
				return alterTrigger(p, w.equals("DROP"));
			case "CREATE INDEX":
				return createIndex(p, unique, kind);
			case "DROP INDEX":
				if (p.t.get(p.t.size() - 1).is("CASCADE") || p.t.get(p.t.size() - 1).is("RESTRICT"))
					return rw(s, t, 0, t.size() - 1);
				break;
			case "CREATE TABLE":
				return createTable(p);
			case "ALTER TABLE":
				return alterTable(p);
			case "CREATE VIEW":
				return createView(p);
			case "DROP VIEW":
				return dropView(p);
			}
			if (kind != null)
				throw p.syntax();
		}
		if (w.equals("AUDIT") || w.equals("NOAUDIT"))
			return audit(p);
		if (w.equals("GRANT") || w.equals("REVOKE")) {
			cleanup = null;
			return grant(p);
		}
		return rw(s, t);
	}

	/** Drops catalog rows of objects that are gone from database d. */
	void cleanup() throws SQLException
	{
		Set<String> all = cleanup;
		cleanup = null;
		if (all != null)
			for (String d : all)
				if (dbs().containsKey(d) && dbs().get(d)[1] != 0)
					cleanup(d);
	}

	void cleanup(String d) throws SQLException
	{
		String x = x(d), h = d.equals("SYSTEM") ? "O.SCHNAME" : DmServer.lit(d + ".") + " || O.SCHNAME";
		exec("DELETE FROM " + x + ".SYSOBJINFOS O WHERE O.KIND = 'S' AND NOT EXISTS(SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA S WHERE S.SCHEMA_NAME = "
				+ (d.equals("SYSTEM") ? "O.NAME" : DmServer.lit(d + ".") + " || O.NAME") + ")");
		exec("DELETE FROM " + x + ".SYSOBJINFOS O WHERE O.KIND IN ('T', 'V') AND NOT EXISTS(SELECT 1 FROM INFORMATION_SCHEMA.TABLES T WHERE T.TABLE_SCHEMA = "
				+ h + " AND T.TABLE_NAME = O.NAME)");
		exec("DELETE FROM " + x + ".SYSOBJINFOS O WHERE O.KIND = 'I' AND NOT EXISTS(SELECT 1 FROM INFORMATION_SCHEMA.INDEXES T WHERE T.INDEX_SCHEMA = "
				+ h + " AND T.INDEX_NAME = O.NAME)");
		exec("DELETE FROM " + x + ".SYSPROCS WHERE SCHID NOT IN (SELECT SCHID FROM " + x + ".SYSSCHEMAS)");
		exec("DELETE FROM " + x + ".SYSTRIGGERS WHERE TABLEID NOT IN (SELECT ID FROM " + x + ".SYSTABLES)");
		exec("DELETE FROM " + x + ".SYSCOLTRIGGERS WHERE ID NOT IN (SELECT ID FROM " + x + ".SYSTRIGGERS)");
		exec("DELETE FROM " + x + ".SYSTVGRANTS WHERE TVID <> 999 AND TVID NOT IN (SELECT ID FROM " + x + ".SYSTABLES UNION SELECT ID FROM " + x + ".SYSVIEWS)");
		exec("DELETE FROM " + x + ".SYSPFGRANTS WHERE PFID NOT IN (SELECT ID FROM " + x + ".SYSPROCS)");
		exec("DELETE FROM " + x + ".SYSSEQGRANTS WHERE SEQID NOT IN (SELECT ID FROM " + x + ".SYSSEQUENCES)");
	}

	void needAdmin() throws SQLException
	{
		if (c.loginRole != 201326592)
			throw err(-5501, "Login " + c.login + " has no privilege for this statement");
	}

	// ---- databases

	String createDatabase(P p) throws SQLException
	{
		needAdmin();
		String name = p.name();
		p.need("DATAFILE");
		String file = p.text();
		p.need("SIZE");
		int size = p.number();
		p.done();
		refresh();
		if (db(new Tok('q', "\"" + name + "\"", 0, 0)) != null)
			throw err(-1101, "Database " + name + " already exists");
		if (name.indexOf('.') >= 0 || name.length() == 0)
			throw err(-1102, "Invalid database name " + name);
		int id = num("SELECT MAX(ID) + 1 FROM SYSDBA.SYSDATABASES");
		DmServer.createDb(h2, name, id, file, size);
		refresh();
		return null;
	}

	int fileGroup(int dbid, String g) throws SQLException
	{
		Object o = one("SELECT ID FROM SYSDBA.SYSFILEGROUPS WHERE DBID = ? AND NAME = ?", dbid, g);
		if (o == null)
			throw err(-1106, "File group " + g + " does not exist");
		return ((Number) o).intValue();
	}

	String alterDatabase(P p) throws SQLException
	{
		needAdmin();
		refresh();
		Tok nt = p.ident();
		String d = db(nt);
		if (d == null)
			throw err(-1104, "Database " + nt.name() + " does not exist");
		int id = dbs().get(d)[0];
		if (p.eat("SET", "ONLINE") || p.eat("ONLINE")) {
			p.done();
			upd("UPDATE SYSDBA.SYSDATABASES SET STATUS = 1 WHERE ID = ?", id);
		}
		else if (p.eat("SET", "OFFLINE") || p.eat("OFFLINE")) {
			p.done();
			if (id <= 2)
				throw err(-3058, "Database " + d + " cannot be taken offline");
			if (d.equals(c.db) || num("SELECT SYSDBA.DM_DB_USERS(?)", d) > 0)
				throw err(-3059, "Database " + d + " is in use");
			upd("UPDATE SYSDBA.SYSDATABASES SET STATUS = 0 WHERE ID = ?", id);
		}
		else if (p.eat("ADD", "DATAFILE")) {
			String f = p.text();
			p.need("SIZE");
			int size = p.number();
			int g = num("SELECT ID FROM SYSDBA.SYSFILEGROUPS WHERE DBID = ? AND ISDEFAULT = 'Y'", id);
			if (p.eat("ON", "FILEGROUP") || p.eat("ON"))
				g = fileGroup(id, p.name());
			p.done();
			addFile(id, g, f, size);
		}
		else if (p.eat("ADD", "FILEGROUP")) {
			String g = p.name();
			p.eat("DEFAULT");
			p.need("DATAFILE");
			String f = p.text();
			p.need("SIZE");
			int size = p.number();
			p.done();
			if (one("SELECT ID FROM SYSDBA.SYSFILEGROUPS WHERE DBID = ? AND NAME = ?", id, g) != null)
				throw err(-1107, "File group " + g + " already exists");
			int gid = Math.max(2, num("SELECT MAX(ID) + 1 FROM SYSDBA.SYSFILEGROUPS WHERE DBID = ?", id));
			upd("INSERT INTO SYSDBA.SYSFILEGROUPS VALUES(?, ?, ?, 'N')", id, gid, g);
			addFile(id, gid, f, size);
		}
		else if (p.eat("MODIFY", "DATAFILE")) {
			String f = p.text();
			p.need("INCREASE");
			int n = p.number();
			p.done();
			Object[] r = null;
			ResultSet rs = h2.createStatement().executeQuery("SELECT GROUP_ID, ID, PATH, SIZE FROM SYSDBA.SYSFILES WHERE DBID = " + id);
			while (rs.next())
				if (rs.getString(3).equals(f) || new java.io.File(rs.getString(3)).getName().equals(f))
					r = new Object[] { rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getInt(4) + n };
			if (r == null)
				throw err(-1108, "Data file " + f + " does not exist");
			one("SELECT SYSDBA.DM_FILE(?, ?)", r[2], r[3]);
			upd("UPDATE SYSDBA.SYSFILES SET SIZE = ? WHERE DBID = ? AND GROUP_ID = ? AND ID = ?", r[3], id, r[0], r[1]);
		}
		else
			throw p.syntax();
		refresh();
		return null;
	}

	void addFile(int dbid, int g, String f, int size) throws SQLException
	{
		if (size <= 0)
			throw err(-1109, "Invalid data file size " + size);
		String path = (String) one("SELECT SYSDBA.DM_FILE(?, 0)", f);
		if (one("SELECT ID FROM SYSDBA.SYSFILES WHERE PATH = ?", path) != null)
			throw err(-1110, "Data file " + path + " is already in use");
		upd("INSERT INTO SYSDBA.SYSFILES VALUES(?, ?, (SELECT COALESCE(MAX(ID) + 1, 0) FROM SYSDBA.SYSFILES WHERE DBID = ? AND GROUP_ID = ?), "
				+ "SYSDBA.DM_FILE(?, ?), ?)", dbid, g, dbid, g, f, size, size);
	}

	String dropDatabase(P p) throws SQLException
	{
		needAdmin();
		refresh();
		Tok nt = p.ident();
		p.done();
		String d = db(nt);
		if (d == null)
			throw err(-1104, "Database " + nt.name() + " does not exist");
		int id = dbs().get(d)[0];
		if (id <= 2)
			throw err(-1111, "Database " + d + " cannot be dropped");
		if (d.equals(c.db) || num("SELECT SYSDBA.DM_DB_USERS(?)", d) > 0)
			throw err(-3059, "Database " + d + " is in use");
		for (String sch : schemas())
			if (sch.startsWith(d + "."))
				exec("DROP SCHEMA " + q(sch) + " CASCADE");
		ResultSet rs = h2.createStatement().executeQuery("SELECT PATH FROM SYSDBA.SYSFILES WHERE DBID = " + id);
		List<String> files = new ArrayList<String>();
		while (rs.next())
			files.add(rs.getString(1));
		exec("DELETE FROM SYSDBA.SYSFILES WHERE DBID = " + id);
		exec("DELETE FROM SYSDBA.SYSFILEGROUPS WHERE DBID = " + id);
		exec("DELETE FROM SYSDBA.SYSDATABASES WHERE ID = " + id);
		exec("UPDATE SYSDBA.SYSLOGINS SET DEFAULTDB = 0 WHERE DEFAULTDB = " + id);
		exec("DELETE FROM SYSAUDITOR.SYSAUDIT WHERE DBID = " + id);
		if (!h2.getAutoCommit())
			h2.commit();
		for (String f : files)
			new java.io.File(f).delete();
		refresh();
		return null;
	}

	// ---- logins

	static final String[][] LIMITS = { { "SESSION_PER_USER", "SESS_PER_USER" }, { "CONNECT_IDLE_TIME", "CONN_IDLE_TIME" },
			{ "FAILED_LOGIN_ATTEMPS", "FAILED_NUM" }, { "FAILED_LOGIN_ATTEMPTS", "FAILED_NUM" }, { "PASSWORD_LIFE_TIME", "LIFE_TIME" },
			{ "PASSWORD_REUSE_TIME", "REUSE_TIME" }, { "PASSWORD_REUSE_MAX", "REUSE_MAX" }, { "PASSWORD_LOCK_TIME", "LOCK_TIME" },
			{ "PASSWORD_GRACE_TIME", "GRACE_TIME" } };

	static final List<String> SYSROLES = Arrays.asList("SYS_ADMIN", "SYS_OPER", "SYS_AUDIT_ADMIN", "SYS_AUDIT_OPER", "SYS_POLICY_ADMIN", "SYS_POLICY_OPER");

	String login(P p, boolean create) throws SQLException
	{
		String name = p.name();
		// a login may change its own password (ALTER LOGIN "me" IDENTIFIED BY "p"); all else needs SYS_ADMIN
		if (create || !name.equals(c.login) || !p.at("IDENTIFIED") || p.t.size() != p.i + 3)
			needAdmin();
		Object id = one("SELECT ID FROM SYSDBA.SYSLOGINS WHERE NAME = ?", name);
		if (create && id != null)
			throw err(-2502, "Login " + name + " already exists");
		if (!create && id == null)
			throw err(-2501, "Login " + name + " does not exist");
		if (create) {
			id = Math.max(DmServer.SYSDBA_LOGIN + 100, num("SELECT MAX(ID) + 1 FROM SYSDBA.SYSLOGINS"));
			upd("INSERT INTO SYSDBA.SYSLOGINS(ID, NAME, SYSRID, TYPE) VALUES(?, ?, 201326592, 0)", id, name);
		}
		String pwd = null;
		boolean pwdSet = false;
		while (!p.end()) {
			if (p.eat("RENAME", "TO")) {
				String n = p.name();
				if (one("SELECT ID FROM SYSDBA.SYSLOGINS WHERE NAME = ? AND ID <> ?", n, id) != null)
					throw err(-2502, "Login " + n + " already exists");
				upd("UPDATE SYSDBA.SYSLOGINS SET NAME = ? WHERE ID = ?", n, id);
				if (((Number) id).intValue() == c.loginId)
					c.login = n;
			}
			else if (p.eat("IDENTIFIED", "BY")) {
				pwd = p.text();
				pwdSet = true;
			}
			else if (p.eat("IDENTIFIED", "EXTERNALLY")) {
				upd("UPDATE SYSDBA.SYSLOGINS SET AUTHENT_TYPE = 2, PASSWORD = NULL WHERE ID = ?", id);
				pwdSet = true;
			}
			else if (p.eat("DEFAULT", "DATABASE")) {
				Tok dt = p.ident();
				refresh();
				String d = db(dt);
				if (d == null)
					throw err(-1104, "Database " + dt.name() + " does not exist");
				upd("UPDATE SYSDBA.SYSLOGINS SET DEFAULTDB = ? WHERE ID = ?", dbs().get(d)[0], id);
			}
			else if (p.eat("ROLE")) {
				String r = p.name();
				if (!SYSROLES.contains(r))
					throw err(-2507, "Invalid system role " + r);
				upd("UPDATE SYSDBA.SYSLOGINS SET SYSRID = ? WHERE ID = ?", 201326592 + SYSROLES.indexOf(r), id);
			}
			else if (p.eat("LIMIT")) {
				do {
					String k = p.name(), col = null;
					for (String[] l : LIMITS)
						if (l[0].equals(k))
							col = l[1];
					if (col == null)
						throw err(-2007, "Invalid limit " + k);
					int v = p.eat("UNLIMITED") || p.eat("DEFAULT") ? 0 : p.number();
					if (v < 0)
						throw err(-2007, "Invalid limit value " + v);
					upd("UPDATE SYSDBA.SYSLOGINS SET " + col + " = ? WHERE ID = ?", v, id);
				}
				while (p.eat(","));
			}
			else if (!create && p.eat("DROP", "USER")) {
				String u = p.name();
				p.need("AT");
				Tok dt = p.ident();
				dropUser(onlineDb(dt), u, false);
			}
			else
				throw p.syntax();
		}
		if (create && !pwdSet)
			throw err(-2007, "CREATE LOGIN needs IDENTIFIED BY or IDENTIFIED EXTERNALLY");
		if (pwd != null) {
			if (pwd.length() == 0)
				throw err(-2508, "The password must not be empty");
			String h = DmServer.hash(pwd);
			Object[] reuse = { one("SELECT REUSE_MAX FROM SYSDBA.SYSLOGINS WHERE ID = ?", id), one("SELECT REUSE_TIME FROM SYSDBA.SYSLOGINS WHERE ID = ?", id) };
			if (!create && (num("SELECT COUNT(*) FROM (SELECT PASSWORD FROM SYSDBA.SYSPWDCHGS WHERE LOGINID = ? ORDER BY MODIFIED_TIME DESC LIMIT ?) WHERE PASSWORD = ?",
					id, reuse[0], h) > 0 || ((Number) reuse[1]).intValue() > 0 && num("SELECT COUNT(*) FROM SYSDBA.SYSPWDCHGS WHERE LOGINID = ? AND PASSWORD = ? "
							+ "AND MODIFIED_TIME > DATEADD(DAY, -?, LOCALTIMESTAMP)", id, h, reuse[1]) > 0))
				throw err(-1036, "The password was used before");
			upd("UPDATE SYSDBA.SYSLOGINS SET PASSWORD = ?, AUTHENT_TYPE = 1, PWD_TIME = LOCALTIMESTAMP WHERE ID = ?", h, id);
			upd("INSERT INTO SYSDBA.SYSPWDCHGS(LOGINID, PASSWORD) VALUES(?, ?)", id, h);
		}
		return null;
	}

	String dropLogin(P p) throws SQLException
	{
		needAdmin();
		String name = p.name();
		p.done();
		Object id = one("SELECT ID FROM SYSDBA.SYSLOGINS WHERE NAME = ?", name);
		if (id == null)
			throw err(-2501, "Login " + name + " does not exist");
		if (((Number) id).intValue() < DmServer.SYSDBA_LOGIN + 100 || ((Number) id).intValue() == c.loginId)
			throw err(-2509, "Login " + name + " cannot be dropped");
		for (String d : dbs().keySet())
			upd("UPDATE " + x(d) + ".SYSUSERS SET LOGINID = ? WHERE LOGINID = ?", DmServer.DEFAULT_LOGINID, id);
		upd("DELETE FROM SYSDBA.SYSPWDCHGS WHERE LOGINID = ?", id);
		upd("DELETE FROM SYSDBA.SYSLOGINS WHERE ID = ?", id);
		return null;
	}

	// ---- users and roles

	int loginOf(String login, String d, int except) throws SQLException
	{
		Object l = one("SELECT ID FROM SYSDBA.SYSLOGINS WHERE NAME = ?", login);
		if (l == null)
			throw err(-2501, "Login " + login + " does not exist");
		if (num("SELECT COUNT(*) FROM " + x(d) + ".SYSUSERS WHERE LOGINID = ? AND USERID <> ?", l, except) > 0)
			throw err(-2510, "Login " + login + " already has a user in database " + d);
		return ((Number) l).intValue();
	}

	void newName(String d, String n) throws SQLException
	{
		if (num("SELECT COUNT(*) FROM " + x(d) + ".SYSUSERS WHERE USERNAME = ?", n) + num("SELECT COUNT(*) FROM " + x(d) + ".SYSROLES WHERE ROLENAME = ?", n) > 0)
			throw err(-2511, "User or role " + n + " already exists in database " + d);
	}

	String createUser(P p) throws SQLException
	{
		String name = p.name(), login = null, d = c.db;
		while (!p.end()) {
			if (p.eat("RELATED", "BY"))
				login = p.name();
			else if (p.eat("AT"))
				d = onlineDb(p.ident());
			else if (p.eat("IDENTIFIED", "BY"))
				p.text();
			else if (p.eat("DEFAULT", "SCHEMA"))
				p.name();
			else
				throw p.syntax();
		}
		newName(d, name);
		int lid = login == null ? DmServer.DEFAULT_LOGINID : loginOf(login, d, 0);
		int uid = Math.max(50331748, num("SELECT MAX(USERID) + 1 FROM " + x(d) + ".SYSUSERS"));
		upd("INSERT INTO " + x(d) + ".SYSUSERS(USERID, USERNAME, LOGINID, TYPE) VALUES(?, ?, ?, 0)", uid, name, lid);
		exec("CREATE SCHEMA IF NOT EXISTS " + q(DmServer.h2schema(d, name)));
		upd("MERGE INTO " + x(d) + ".SYSOBJINFOS(KIND, SCHNAME, NAME, OWNER) KEY(KIND, SCHNAME, NAME) VALUES('S', '', ?, ?)", name, uid);
		upd("INSERT INTO " + x(d) + ".SYSURGRANTS VALUES(?, " + (DmServer.DBA_ROLE + 2) + ", ?, 'N')", uid, userId(d));
		refresh();
		return null;
	}

	/** {db, user} of a user name that may be written db.user. */
	String[] userName(P p) throws SQLException
	{
		Tok a = p.ident();
		if (p.eat(".")) {
			String n = p.name();
			return new String[] { onlineDb(a), n };
		}
		return new String[] { c.db, a.name() };
	}

	String alterUser(P p) throws SQLException
	{
		String[] u = userName(p);
		Object uid = one("SELECT USERID FROM " + x(u[0]) + ".SYSUSERS WHERE USERNAME = ?", u[1]);
		if (uid == null)
			throw err(-2512, "User " + u[1] + " does not exist in database " + u[0]);
		while (!p.end()) {
			if (p.eat("RELATED", "BY"))
				upd("UPDATE " + x(u[0]) + ".SYSUSERS SET LOGINID = ? WHERE USERID = ?", loginOf(p.name(), u[0], ((Number) uid).intValue()), uid);
			else if (p.eat("IDENTIFIED", "BY"))
				p.text();
			else
				throw p.syntax();
		}
		return null;
	}

	String dropUser(P p) throws SQLException
	{
		String[] u = userName(p);
		boolean cascade = p.eat("CASCADE");
		p.done();
		dropUser(u[0], u[1], cascade);
		return null;
	}

	void dropUser(String d, String name, boolean cascade) throws SQLException
	{
		String x = x(d);
		Object uid = one("SELECT USERID FROM " + x + ".SYSUSERS WHERE USERNAME = ?", name);
		if (uid == null)
			throw err(-2512, "User " + name + " does not exist in database " + d);
		if (((Number) uid).intValue() <= 50331747 || d.equals(c.db) && name.equals(c.user))
			throw err(-2513, "User " + name + " cannot be dropped");
		ResultSet rs = h2.createStatement().executeQuery("SELECT NAME FROM " + x + ".SYSSCHEMAS WHERE UID = " + uid);
		List<String> owned = new ArrayList<String>();
		while (rs.next())
			owned.add(rs.getString(1));
		for (String s : owned) {
			String h = DmServer.h2schema(d, s);
			if (!cascade && num("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ?", h) + num("SELECT COUNT(*) FROM "
					+ "INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = ?", h) + num("SELECT COUNT(*) FROM " + x + ".SYSPROCS P JOIN " + x
							+ ".SYSSCHEMAS S ON S.SCHID = P.SCHID WHERE S.NAME = ?", s) > 0)
				throw err(-2514, "User " + name + " owns objects; use CASCADE");
		}
		for (String s : owned)
			exec("DROP SCHEMA " + q(DmServer.h2schema(d, s)) + " CASCADE");
		for (String g : new String[] { "SYSURGRANTS", "SYSSYSGRANTS", "SYSTVGRANTS", "SYSPFGRANTS", "SYSSEQGRANTS" })
			upd("DELETE FROM " + x + "." + g + " WHERE URID = ?", uid);
		upd("DELETE FROM " + x + ".SYSUSERS WHERE USERID = ?", uid);
		cleanup = new HashSet<String>(Arrays.asList(d));
		refresh();
	}

	String createRole(P p) throws SQLException
	{
		String name = p.name();
		p.done();
		newName(c.db, name);
		int id = Math.max(67108964, num("SELECT MAX(ROLEID) + 1 FROM " + x(c.db) + ".SYSROLES"));
		upd("INSERT INTO " + x(c.db) + ".SYSROLES(ROLENAME, ROLEID, CREATOR) VALUES(?, ?, ?)", name, id, c.user);
		return null;
	}

	String dropRole(P p) throws SQLException
	{
		String name = p.name();
		p.done();
		String x = x(c.db);
		Object id = one("SELECT ROLEID FROM " + x + ".SYSROLES WHERE ROLENAME = ?", name);
		if (id == null)
			throw err(-2515, "Role " + name + " does not exist");
		if (((Number) id).intValue() <= 67108963)
			throw err(-2516, "Role " + name + " cannot be dropped");
		upd("DELETE FROM " + x + ".SYSURGRANTS WHERE URID = ? OR ROLEID = ?", id, id);
		for (String g : new String[] { "SYSSYSGRANTS", "SYSTVGRANTS", "SYSPFGRANTS", "SYSSEQGRANTS" })
			upd("DELETE FROM " + x + "." + g + " WHERE URID = ?", id);
		upd("DELETE FROM " + x + ".SYSROLES WHERE ROLEID = ?", id);
		return null;
	}

	/** Id of a user or role of database d. */
	int grantee(String d, String n) throws SQLException
	{
		Object o = one("SELECT USERID FROM " + x(d) + ".SYSUSERS WHERE USERNAME = ? UNION SELECT ROLEID FROM " + x(d) + ".SYSROLES WHERE ROLENAME = ?", n, n);
		if (o == null)
			throw err(-2512, "User or role " + n + " does not exist in database " + d);
		return ((Number) o).intValue();
	}

	static final List<String> OBJPRIVS = Arrays.asList("SELECT", "INSERT", "UPDATE", "DELETE", "REFERENCES", "EXECUTE");

	/** GRANT and REVOKE of system privileges, roles and object (and column) privileges. */
	String grant(P p) throws SQLException
	{
		boolean grant = p.eat("GRANT");
		if (!grant)
			p.need("REVOKE");
		boolean optionOnly = !grant && p.eat("GRANT", "OPTION", "FOR");
		List<Object[]> items = new ArrayList<Object[]>();
		while (true) {
			StringBuilder w = new StringBuilder();
			boolean quoted = false;
			List<String> cols = new ArrayList<String>();
			while (!p.end() && !p.at(",") && !p.at("ON") && !p.at("TO") && !p.at("FROM")) {
				if (p.at("(")) {
					p.i++;
					do
						cols.add(p.name());
					while (p.eat(","));
					p.need(")");
					continue;
				}
				Tok k = p.ident();
				quoted |= k.k == 'q';
				w.append(w.length() == 0 ? "" : " ").append(k.name());
			}
			if (w.length() == 0)
				throw p.syntax();
			items.add(new Object[] { w.toString(), quoted, cols });
			if (!p.eat(","))
				break;
		}
		String d = c.db, kind = null;
		String[] o = null;
		if (p.eat("ON")) {
			kind = p.eat("SEQUENCE") ? "Q" : p.eat("PROCEDURE") || p.eat("FUNCTION") ? "P" : p.eat("DATABASE") ? "D" : "T";
			if (kind.equals("T") && !p.eat("TABLE"))
				p.eat("VIEW");
			if (kind.equals("D"))
				d = onlineDb(p.ident());
			else {
				o = obj(p);
				d = o[0];
			}
		}
		if (!p.eat(grant ? "TO" : "FROM"))
			throw p.syntax();
		List<String> to = new ArrayList<String>();
		do
			to.add(p.name());
		while (p.eat(","));
		boolean option = grant && (p.eat("WITH", "GRANT", "OPTION") || p.eat("WITH", "ADMIN", "OPTION"));
		boolean cascade = !grant && p.eat("CASCADE");
		if (!grant)
			p.eat("RESTRICT");
		p.done();
		String x = x(d);
		int grantor = userId(d);
		for (String g : to) {
			int ur = grantee(d, g);
			for (Object[] it : items) {
				String priv = (String) it[0];
				@SuppressWarnings("unchecked")
				List<String> cols = (List<String>) it[2];
				String table, key;
				List<Object> keys = new ArrayList<Object>();
				if (kind == null) {
					Object pid = (Boolean) it[1] ? null : one("SELECT ID FROM SYSDBA.SYSPRIVILEGES WHERE NAME = ? AND ID >= 4096", priv);
					if (pid != null) {
						table = "SYSSYSGRANTS";
						key = "PRIV = ?";
						keys.add(pid);
					}
					else {
						Object rid = one("SELECT ROLEID FROM " + x + ".SYSROLES WHERE ROLENAME = ?", priv);
						if (rid == null)
							throw err(-2517, "Invalid privilege or role " + priv);
						if (((Number) rid).intValue() == ur)
							throw err(-2518, "A role cannot be granted to itself");
						table = "SYSURGRANTS";
						key = "ROLEID = ?";
						keys.add(rid);
					}
				}
				else {
					List<String> privs = priv.equals("ALL") || priv.equals("ALL PRIVILEGES") ? kind.equals("P") ? Arrays.asList("EXECUTE")
							: kind.equals("Q") ? Arrays.asList("SELECT") : OBJPRIVS.subList(0, 5) : Arrays.asList(priv);
					for (String pv : privs) {
						if (!OBJPRIVS.contains(pv) || kind.equals("P") && !pv.equals("EXECUTE") || kind.equals("T") && pv.equals("EXECUTE")
								|| kind.equals("Q") && !pv.equals("SELECT"))
							throw err(-2517, "Invalid privilege " + pv + " for this object");
						grantObj(x, kind, o, d, ur, pv, cols, grant, optionOnly, option, grantor, cascade);
					}
					continue;
				}
				int n = num("SELECT COUNT(*) FROM " + x + "." + table + " WHERE URID = ? AND " + key, ur, keys.get(0));
				if (grant)
					needGrantOption(x, x + "." + table, "URID = ? AND " + key, grantor, null, keys.get(0));
				else if (n > 0)
					revokeOnward(x + "." + table, "URID = ? AND " + key, cascade, ur, keys.get(0));
				if (grant && n == 0)
					upd("INSERT INTO " + x + "." + table + " VALUES(?, ?, ?, ?)", ur, keys.get(0), grantor, option ? "Y" : "N");
				else if (grant && option)
					upd("UPDATE " + x + "." + table + " SET GRANTABLE = 'Y' WHERE URID = ? AND " + key, ur, keys.get(0));
				else if (!grant && n == 0)
					throw err(-2519, priv + " was not granted to " + g);
				else if (!grant)
					upd(optionOnly ? "UPDATE " + x + "." + table + " SET GRANTABLE = 'N' WHERE URID = ? AND " + key : "DELETE FROM " + x + "." + table
							+ " WHERE URID = ? AND " + key, ur, keys.get(0));
			}
		}
		return null;
	}

	void grantObj(String x, String kind, String[] o, String d, int ur, String pv, List<String> cols, boolean grant, boolean optionOnly, boolean option,
			int grantor, boolean cascade) throws SQLException
	{
		int priv = OBJPRIVS.indexOf(pv) + 1;
		String table, idcol;
		Object id;
		if (kind.equals("D")) {
			table = "SYSTVGRANTS";
			idcol = "TVID";
			id = 999;
		}
		else {
			String v = kind.equals("Q") ? "SYSSEQUENCES" : kind.equals("P") ? "SYSPROCS" : "SYSTABLES";
			id = one("SELECT O.ID FROM " + x + "." + v + " O JOIN " + x + ".SYSSCHEMAS S ON S.SCHID = O.SCHID WHERE S.NAME = ? AND O.NAME = ?"
					+ (kind.equals("T") ? " UNION SELECT O.ID FROM " + x + ".SYSVIEWS O JOIN " + x + ".SYSSCHEMAS S ON S.SCHID = O.SCHID WHERE S.NAME = ? AND O.NAME = ?"
							: ""), kind.equals("T") ? new Object[] { o[1], o[2], o[1], o[2] } : new Object[] { o[1], o[2] });
			if (id == null)
				throw err(-2104, "Object " + o[1] + "." + o[2] + " does not exist");
			table = kind.equals("Q") ? "SYSSEQGRANTS" : kind.equals("P") ? "SYSPFGRANTS" : "SYSTVGRANTS";
			idcol = kind.equals("Q") ? "SEQID" : kind.equals("P") ? "PFID" : "TVID";
		}
		List<Integer> colids = new ArrayList<Integer>();
		if (cols.isEmpty())
			colids.add(-1);
		for (String col : cols) {
			Object ci = one("SELECT COLID FROM " + x + ".SYSCOLUMNS WHERE ID = ? AND NAME = ?", id, col);
			if (ci == null || !table.equals("SYSTVGRANTS"))
				throw err(-2105, "Column " + col + " does not exist");
			colids.add(((Number) ci).intValue());
		}
		for (int ci : colids) {
			String key = "URID = ? AND " + idcol + " = ? AND PRIV = ?" + (table.equals("SYSTVGRANTS") ? " AND COLID = " + ci : "");
			int n = num("SELECT COUNT(*) FROM " + x + "." + table + " WHERE " + key, ur, id, priv);
			if (grant)
				needGrantOption(x, x + "." + table, key, grantor, o == null ? null : one("SELECT UID FROM " + x + ".SYSSCHEMAS WHERE NAME = ?", o[1]), id, priv);
			else if (n > 0)
				revokeOnward(x + "." + table, key, cascade, ur, id, priv);
			if (grant && n == 0)
				upd(table.equals("SYSTVGRANTS") ? "INSERT INTO " + x + ".SYSTVGRANTS VALUES(?, ?, " + ci + ", ?, ?, ?)" : "INSERT INTO " + x + "." + table
						+ " VALUES(?, ?, ?, ?, ?)", ur, id, priv, grantor, option ? "Y" : "N");
			else if (grant && option)
				upd("UPDATE " + x + "." + table + " SET GRANTABLE = 'Y' WHERE " + key, ur, id, priv);
			else if (!grant && n == 0)
				throw err(-2519, pv + " was not granted");
			else if (!grant)
				upd((optionOnly ? "UPDATE " + x + "." + table + " SET GRANTABLE = 'N' WHERE " : "DELETE FROM " + x + "." + table + " WHERE ") + key, ur, id, priv);
		}
	}

	/** A grantor that is no DBA and does not own the object needs the privilege WITH GRANT OPTION. */
	void needGrantOption(String x, String t, String key, int grantor, Object owner, Object... k) throws SQLException
	{
		if (owner != null && ((Number) owner).intValue() == grantor
				|| num("SELECT COUNT(*) FROM " + x + ".SYSURGRANTS WHERE URID = ? AND ROLEID = ?", grantor, DmServer.DBA_ROLE) > 0)
			return;
		Object[] a = new Object[k.length + 1];
		a[0] = grantor;
		System.arraycopy(k, 0, a, 1, k.length);
		if (!"Y".equals(one("SELECT GRANTABLE FROM " + t + " WHERE " + key, a)))
			throw err(-2521, "The grantor holds no grant option for this privilege");
	}

	/** Revoking from ur: what ur granted on (GRANTOR = ur, same key) goes too with CASCADE; without it the revoke is refused. */
	void revokeOnward(String t, String key, boolean cascade, Object ur, Object... k) throws SQLException
	{
		Object[] a = new Object[k.length + 1];
		a[0] = ur;
		System.arraycopy(k, 0, a, 1, k.length);
		for (Object g; (g = one("SELECT URID FROM " + t + " WHERE URID <> GRANTOR AND " + key.replace("URID = ?", "GRANTOR = ?"), a)) != null;) {
			if (!cascade)
				throw err(-2520, "The grantee granted the privilege on (CASCADE needed)");
			revokeOnward(t, key, true, g, k);
			Object[] b = a.clone();
			b[0] = g;
			upd("DELETE FROM " + t + " WHERE " + key, b);
		}
	}

	// ---- schemas, procedures, triggers

	String createSchema(P p) throws SQLException
	{
		String name = p.name(), owner = c.user;
		if (p.eat("AUTHORIZATION"))
			owner = p.name();
		p.done();
		int uid = num("SELECT USERID FROM " + x(c.db) + ".SYSUSERS WHERE USERNAME = ?", owner);
		if (uid == 0)
			throw err(-2512, "User " + owner + " does not exist");
		exec("CREATE SCHEMA " + q(DmServer.h2schema(c.db, name)));
		upd("MERGE INTO " + x(c.db) + ".SYSOBJINFOS(KIND, SCHNAME, NAME, OWNER) KEY(KIND, SCHNAME, NAME) VALUES('S', '', ?, ?)", name, uid);
		refresh();
		return null;
	}

	String dropSchema(P p) throws SQLException
	{
		String name = p.name();
		String how = p.eat("CASCADE") ? " CASCADE" : p.eat("RESTRICT") ? " RESTRICT" : "";
		p.done();
		if (name.equals("SYSDBA"))
			throw err(-2106, "Schema SYSDBA cannot be dropped");
		String x = x(c.db);
		if (how.isEmpty() && num("SELECT COUNT(*) FROM " + x + ".SYSPROCS P JOIN " + x + ".SYSSCHEMAS S ON S.SCHID = P.SCHID WHERE S.NAME = ?", name) > 0)
			throw err(-2107, "Schema " + name + " is not empty");
		exec("DROP SCHEMA " + q(DmServer.h2schema(c.db, name)) + how);
		if (name.equals(c.schema))
			setSchema(c.db, c.user, "SYSDBA");
		refresh();
		return null;
	}

	int schid(String d, String sch) throws SQLException
	{
		Object id = one("SELECT SCHID FROM " + x(d) + ".SYSSCHEMAS WHERE NAME = ?", sch);
		if (id == null)
			throw err(-2103, "Schema " + sch + " does not exist");
		return ((Number) id).intValue();
	}

	/** Stored as written; the body is kept, not run (the server's procedure language is not available). */
	String createProc(P p, char type, boolean replace) throws SQLException
	{
		String[] o = obj(p);
		boolean begin = false, end = false;
		for (Tok k : p.t) {
			begin |= k.is("BEGIN");
			end |= k.is("END");
		}
		if (!begin || !end || p.end() || !p.at("(") && !p.at("AS") && !p.at("IS") && !p.at("RETURN"))
			throw p.syntax();
		String x = x(o[0]);
		int sch = schid(o[0], o[1]);
		Object id = one("SELECT ID FROM " + x + ".SYSPROCS WHERE SCHID = ? AND NAME = ?", sch, o[2]);
		if (id != null && !replace)
			throw err(-2108, "Procedure or function " + o[1] + "." + o[2] + " already exists");
		if (id == null)
			id = one("SELECT NEXT VALUE FOR SYSDBA.SYSOBJID");
		upd("MERGE INTO " + x + ".SYSPROCS(ID, NAME, SCHID, TYPE, TXT) KEY(ID) VALUES(?, ?, ?, ?, ?)", id, o[2], sch, "" + type, p.s);
		return null;
	}

	String dropProc(P p, char type) throws SQLException
	{
		String[] o = obj(p);
		p.eat("CASCADE");
		p.done();
		String x = x(o[0]);
		if (upd("DELETE FROM " + x + ".SYSPROCS WHERE SCHID = ? AND NAME = ? AND TYPE = ?", schid(o[0], o[1]), o[2], "" + type) == 0)
			throw err(-2109, (type == 'P' ? "Procedure " : "Function ") + o[1] + "." + o[2] + " does not exist");
		cleanup = new HashSet<String>(Arrays.asList(o[0]));
		return null;
	}

	Object tableId(String[] o) throws SQLException
	{
		Object id = one("SELECT ID FROM " + x(o[0]) + ".SYSTABLES WHERE SCHID = ? AND NAME = ?", schid(o[0], o[1]), o[2]);
		if (id == null)
			throw err(-2104, "Table " + o[1] + "." + o[2] + " does not exist");
		return id;
	}

	String createTrigger(P p, boolean replace) throws SQLException
	{
		int at = p.i;
		String[] n = obj(p);
		boolean qualified = p.i - at > 1;
		String etype = p.eat("BEFORE") ? "B" : p.eat("AFTER") ? "A" : p.eat("INSTEAD", "OF") ? "I" : null;
		if (etype == null)
			throw p.syntax();
		Set<String> ev = new HashSet<String>();
		List<String> cols = new ArrayList<String>();
		do {
			String e = p.name();
			if (!Arrays.asList("INSERT", "DELETE", "UPDATE").contains(e))
				throw p.syntax();
			ev.add(e);
			if (e.equals("UPDATE") && p.eat("OF"))
				do
					cols.add(p.name());
				while (p.eat(","));
		}
		while (p.eat("OR"));
		p.need("ON");
		String[] tab = obj(p);
		if (!qualified)
			n[1] = tab[1];
		String aliasOld = "OLD", aliasNew = "NEW";
		if (p.eat("REFERENCING"))
			while (p.at("OLD") || p.at("NEW")) {
				boolean old = p.eat("OLD");
				if (!old)
					p.need("NEW");
				p.eat("ROW");
				p.eat("AS");
				if (old)
					aliasOld = p.name();
				else
					aliasNew = p.name();
			}
		String rs = "S";
		if (p.eat("FOR", "EACH", "ROW"))
			rs = "R";
		else if (p.eat("FOR", "EACH", "STATEMENT"))
			rs = "S";
		if (p.eat("WHEN")) {
			if (!p.at("("))
				throw p.syntax();
			for (int depth = 0; !p.end(); ) {
				depth += p.at("(") ? 1 : p.at(")") ? -1 : 0;
				p.i++;
				if (depth == 0)
					break;
			}
		}
		if (p.end())
			throw p.syntax();
		String x = x(tab[0]);
		Object tid = tableId(tab);
		int sch = schid(tab[0], n[1]);
		Object id = one("SELECT ID FROM " + x + ".SYSTRIGGERS WHERE SCHID = ? AND NAME = ?", sch, n[2]);
		if (id != null && !replace)
			throw err(-2110, "Trigger " + n[2] + " already exists");
		List<Integer> colids = new ArrayList<Integer>();
		for (String col : cols) {
			Object ci = one("SELECT COLID FROM " + x + ".SYSCOLUMNS WHERE ID = ? AND NAME = ?", tid, col);
			if (ci == null)
				throw err(-2105, "Column " + col + " does not exist");
			colids.add(((Number) ci).intValue());
		}
		if (id == null)
			id = one("SELECT NEXT VALUE FOR SYSDBA.SYSOBJID");
		upd("MERGE INTO " + x + ".SYSTRIGGERS(ID, NAME, SCHID, TABLEID, TXT, RSTYPE, ETYPE, FOR_INS, FOR_DEL, FOR_UPD, ALIAS_NEW, ALIAS_OLD) KEY(ID) "
				+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, n[2], sch, tid, p.s, rs, etype, ev.contains("INSERT") ? "Y" : "N",
				ev.contains("DELETE") ? "Y" : "N", ev.contains("UPDATE") ? "Y" : "N", aliasNew, aliasOld);
		upd("DELETE FROM " + x + ".SYSCOLTRIGGERS WHERE ID = ?", id);
		for (int ci : colids)
			upd("INSERT INTO " + x + ".SYSCOLTRIGGERS VALUES(?, ?)", id, ci);
		return null;
	}

	String alterTrigger(P p, boolean drop) throws SQLException
	{
		String[] n = obj(p);
		String v = drop ? null : p.eat("ENABLE") ? "Y" : p.eat("DISABLE") ? "N" : null;
		if (!drop && v == null)
			throw p.syntax();
		p.done();
		String x = x(n[0]);
		Object id = one("SELECT ID FROM " + x + ".SYSTRIGGERS WHERE SCHID = ? AND NAME = ?", schid(n[0], n[1]), n[2]);
		if (id == null)
			throw err(-2111, "Trigger " + n[1] + "." + n[2] + " does not exist");
		if (drop) {
			upd("DELETE FROM " + x + ".SYSTRIGGERS WHERE ID = ?", id);
			upd("DELETE FROM " + x + ".SYSCOLTRIGGERS WHERE ID = ?", id);
		}
		else
			upd("UPDATE " + x + ".SYSTRIGGERS SET ENABLED = ? WHERE ID = ?", v, id);
		return null;
	}

	// ---- tables, indexes, views

	/** Parses STORAGE(INITIAL n, NEXT n, MINEXTENTS n, ON g, FILLFACTOR n) at p into {init, next, min, group, fill}. */
	Integer[] storage(P p, String d) throws SQLException
	{
		Integer[] v = new Integer[5];
		p.need("STORAGE");
		p.need("(");
		do {
			if (p.eat("ON"))
				v[3] = fileGroup(dbs().get(d)[0], p.name());
			else {
				int k = Arrays.asList("INITIAL", "NEXT", "MINEXTENTS", "", "FILLFACTOR").indexOf(p.name());
				if (k < 0)
					throw p.syntax();
				v[k] = p.number();
			}
		}
		while (p.eat(","));
		p.need(")");
		if (v[4] != null && (v[4] < 0 || v[4] > 100))
			throw err(-2112, "Invalid FILLFACTOR " + v[4]);
		return v;
	}

	void saveInfo(String d, String kind, String sch, String name, Integer[] st, String clustered, String idxtype, String txt) throws SQLException
	{
		String x = x(d);
		upd("MERGE INTO " + x + ".SYSOBJINFOS(KIND, SCHNAME, NAME) KEY(KIND, SCHNAME, NAME) VALUES(?, ?, ?)", kind, sch, name);
		if (st != null)
			upd("UPDATE " + x + ".SYSOBJINFOS SET INIT_EXTENTS = ?, BATCH_ALLOC = ?, MIN_EXTENTS = ?, GROUPID = ?, FILLFACTOR = ? WHERE KIND = ? AND SCHNAME = ? "
					+ "AND NAME = ?", st[0], st[1], st[2], st[3], st[4], kind, sch, name);
		upd("UPDATE " + x + ".SYSOBJINFOS SET CLUSTERED = ?, IDXTYPE = ?, TXT = ? WHERE KIND = ? AND SCHNAME = ? AND NAME = ?", clustered, idxtype, txt, kind,
				sch, name);
	}

	/**
	 * The column and constraint text of tokens [from, to) in H2's words: IDENTITY(s, i), CLUSTER
	 * PRIMARY KEY and CONSTRAINT without a name; flags[0] is set for a clustered primary key.
	 */
	/** The server's type names H2 does not know. */
	static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		String[] m = { "IMAGE", "BLOB", "LONGVARBINARY", "BLOB", "TEXT", "CLOB", "LONGVARCHAR", "CLOB", "BYTE", "TINYINT", "DATETIME", "TIMESTAMP" };
		for (int i = 0; i < m.length; i += 2)
			TYPES.put(m[i], m[i + 1]);
	}

	String columns(String s, List<Tok> t, int from, int to, boolean[] flags) throws SQLException
	{
		StringBuilder b = new StringBuilder();
		int seg = from;
		for (int i = from; i < to; i++) {
			Tok k = t.get(i);
			String rep = null;
			int end = i;
			if (k.is("IDENTITY") && (i == 0 || !t.get(i - 1).is("AS"))) {
				rep = "GENERATED BY DEFAULT AS IDENTITY";
				if (i + 5 < to && t.get(i + 1).is("(") && t.get(i + 3).is(",") && t.get(i + 5).is(")")) {
					rep += "(START WITH " + t.get(i + 2).t + " INCREMENT BY " + t.get(i + 4).t + ")";
					end = i + 5;
				}
			}
			else if (k.is("NOT") && i + 2 < to && t.get(i + 1).is("CLUSTER") && t.get(i + 2).is("PRIMARY")) {
				rep = "";
				end = i + 1;
			}
			else if (k.is("CLUSTER") && i + 1 < to && t.get(i + 1).is("PRIMARY")) {
				rep = "";
				flags[0] = true;
			}
			else if (k.is("CONSTRAINT") && i + 1 < to && t.get(i + 1).k == 'w'
					&& Arrays.asList("PRIMARY", "UNIQUE", "CHECK", "FOREIGN", "CLUSTER", "NOT").contains(t.get(i + 1).t.toUpperCase()))
				rep = "";
			else if (k.k == 'w' && i > from && t.get(i - 1).k == 'q' && TYPES.containsKey(k.t.toUpperCase()))
				rep = TYPES.get(k.t.toUpperCase());
			if (rep != null) {
				if (seg < i)
					b.append(rw(s, t, seg, i)).append(' ');
				b.append(rep).append(rep.isEmpty() ? "" : " ");
				seg = end + 1;
				i = end;
			}
		}
		if (seg < to)
			b.append(rw(s, t, seg, to));
		return b.toString();
	}

	String createTable(P p) throws SQLException
	{
		p.eat("IF", "NOT", "EXISTS");
		String[] o = obj(p);
		int open = p.i, close = p.t.size();
		Integer[] st = null;
		for (int i = p.t.size() - 1, depth = 0; i >= open; i--) {
			depth += p.t.get(i).is(")") ? 1 : p.t.get(i).is("(") ? -1 : 0;
			if (depth == 0 && p.t.get(i).is("STORAGE") && i > open) {
				P q = new P(p.s, p.t);
				q.i = i;
				st = storage(q, o[0]);
				q.done();
				close = i;
				break;
			}
		}
		boolean[] cl = new boolean[1];
		String sql = rw(p.s, p.t, 0, open) + " " + columns(p.s, p.t, open, close, cl);
		exec(sql);
		saveInfo(o[0], "T", o[1], o[2], st, cl[0] ? "Y" : null, null, null);
		return null;
	}

	String alterTable(P p) throws SQLException
	{
		String[] o = obj(p);
		int after = p.i;
		if (p.eat("MODIFY", "CONSTRAINT")) {
			Tok cn = p.ident();
			p.need("TO");
			boolean[] cl = new boolean[1];
			String head = rw(p.s, p.t, 0, after);
			String def = columns(p.s, p.t, p.i, p.t.size(), cl);
			exec(head + " DROP CONSTRAINT " + cn.t);
			exec(head + " ADD CONSTRAINT " + cn.t + " " + def);
			if (cl[0])
				saveInfo(o[0], "T", o[1], o[2], null, "Y", null, null);
			return null;
		}
		if (p.eat("MODIFY"))
			return rw(p.s, p.t, 0, after) + " ALTER COLUMN " + rw(p.s, p.t, p.i, p.t.size());
		if (p.eat("RENAME", "TO")) {
			String n = p.name();
			p.done();
			String x = x(o[0]);
			Object old = tableId(o);
			exec(rw(p.s, p.t));
			Object now = tableId(new String[] { o[0], o[1], n });
			upd("UPDATE " + x + ".SYSTRIGGERS SET TABLEID = ? WHERE TABLEID = ?", now, old);
			upd("UPDATE " + x + ".SYSTVGRANTS SET TVID = ? WHERE TVID = ?", now, old);
			upd("UPDATE " + x + ".SYSOBJINFOS SET NAME = ? WHERE KIND = 'T' AND SCHNAME = ? AND NAME = ?", n, o[1], o[2]);
			return null;
		}
		if (p.at("ADD")) {
			boolean[] cl = new boolean[1];
			String sql = rw(p.s, p.t, 0, after) + " " + columns(p.s, p.t, after, p.t.size(), cl);
			if (cl[0]) {
				exec(sql);
				saveInfo(o[0], "T", o[1], o[2], null, "Y", null, null);
				return null;
			}
			return sql;
		}
		return rw(p.s, p.t);
	}

	String createIndex(P p, boolean unique, String kind) throws SQLException
	{
		boolean ifNot = p.eat("IF", "NOT", "EXISTS");
		int nameAt = p.i;
		String[] n = obj(p);
		int nameEnd = p.i;
		p.need("ON");
		int tabAt = p.i;
		String[] tab = obj(p);
		int close = p.t.size();
		Integer[] st = null;
		for (int i = p.i; i < p.t.size(); i++)
			if (p.t.get(i).is("STORAGE")) {
				P q = new P(p.s, p.t);
				q.i = i;
				st = storage(q, tab[0]);
				q.done();
				close = i;
			}
		if (nameEnd - nameAt > 1 && (!n[0].equals(tab[0]) || !n[1].equals(tab[1])))
			throw err(-2113, "An index must be in the schema of its table");
		String sql = "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + (ifNot ? "IF NOT EXISTS " : "") + q(DmServer.h2schema(tab[0], tab[1])) + "." + q(n[2]) + " ON " + rw(p.s, p.t, tabAt, close);
		exec(sql);
		saveInfo(tab[0], "I", tab[1], n[2], st, kind != null && kind.equals("CLUSTER") ? "Y" : null, kind != null && kind.equals("BITMAP") ? "BM" : null, null);
		return null;
	}

	String createView(P p) throws SQLException
	{
		p.eat("IF", "NOT", "EXISTS");
		String[] o = obj(p);
		exec(rw(p.s, p.t));
		saveInfo(o[0], "V", o[1], o[2], null, null, null, p.s);
		recompile();
		return null;
	}

	/**
	 * The server drops a view that other views use and keeps those, out of use until what they
	 * read stands again. H2 refuses or takes them with it (CASCADE), so they are put back as it
	 * scripts them (FORCE views, with their grants) and recompiled when a view is created.
	 */
	String dropView(P p) throws SQLException
	{
		String[] o = obj(p);
		p.done();
		Map<List<String>, List<String>> views = new LinkedHashMap<List<String>, List<String>>();
		ResultSet r = h2.createStatement().executeQuery("SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'");
		while (r.next()) {
			List<String> l = new ArrayList<String>();
			ResultSet sc = h2.createStatement().executeQuery("SCRIPT NODATA NOSETTINGS TABLE " + q(r.getString(1)) + "." + q(r.getString(2)));
			while (sc.next())
				if (!sc.getString(1).startsWith("--") && !sc.getString(1).startsWith("CREATE USER") && !sc.getString(1).startsWith("CREATE SCHEMA"))
					l.add(sc.getString(1).substring(0, sc.getString(1).length() - 1));
			views.put(Arrays.asList(r.getString(1), r.getString(2)), l);
		}
		exec(rw(p.s, p.t) + " CASCADE");
		views.remove(Arrays.asList(DmServer.h2schema(o[0], o[1]), o[2]));
		for (Map.Entry<List<String>, List<String>> v : views.entrySet())
			if (num("SELECT COUNT(*) FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", v.getKey().toArray()) == 0)
				for (String x : v.getValue())
					exec(x);
		return null;
	}

	/** Views put back by dropView come into use again once what they read stands. */
	void recompile() throws SQLException
	{
		for (boolean again = true; again;) {
			again = false;
			ResultSet r = h2.createStatement().executeQuery("SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.VIEWS WHERE STATUS = 'INVALID'");
			while (r.next())
				try {
					exec("ALTER VIEW " + q(r.getString(1)) + "." + q(r.getString(2)) + " RECOMPILE");
					again = true;
				}
				catch (SQLException e) {
					// still out of use
				}
		}
	}

	// ---- audit settings (SYSAUDITOR.SYSAUDIT)

	static final String[] AUDITS = { "0 ALL", "3 CONNECT", "10 ALTER TABLE", "11 ALTER TRIGGER", "12 AUDIT", "13 CALL", "14 COMMIT",
			"15 CREATE DATABASE", "16 CREATE FUNCTION", "17 CREATE INDEX", "18 CREATE PROCEDURE", "19 CREATE ROLE", "20 CREATE SCHEMA",
			"21 CREATE TABLE", "22 CREATE TRIGGER", "23 CREATE VIEW", "24 DROP FUNCTION", "25 DROP INDEX", "26 DROP PROCEDURE", "27 DROP ROLE",
			"28 DROP SCHEMA", "29 DROP TABLE", "30 DROP TRIGGER", "31 DROP USER", "32 DROP VIEW", "33 DROP SEQUENCE", "34 GRANT",
			"35 CREATE SEQUENCE", "36 LOCK TABLE", "37 NOAUDIT", "38 REVOKE", "39 ROLLBACK", "40 DROP DATABASE", "41 CREATE USER", "50 INSERT",
			"51 SELECT", "52 DELETE", "53 UPDATE", "54 CREATE CONTEXT INDEX", "55 DROP CONTEXT INDEX", "56 ALTER CONTEXT INDEX",
			"58 ALTER DATABASE", "60 CREATE LOGIN", "61 ALTER LOGIN", "62 DROP LOGIN" };

	/** AUDIT types [ON object] [BY user [AT db]] [WHENEVER [NOT] SUCCESSFUL] and NOAUDIT of the same. */
	String audit(P p) throws SQLException
	{
		boolean on = p.eat("AUDIT");
		if (!on)
			p.need("NOAUDIT");
		List<Integer> types = new ArrayList<Integer>();
		do {
			StringBuilder w = new StringBuilder();
			while (!p.end() && !p.at(",") && !p.at("ON") && !p.at("BY") && !p.at("WHENEVER"))
				w.append(w.length() == 0 ? "" : " ").append(p.ident().t.toUpperCase());
			Integer code = null;
			for (String a : AUDITS)
				if (a.substring(a.indexOf(' ') + 1).equals(w.toString()))
					code = Integer.valueOf(a.substring(0, a.indexOf(' ')));
			if (code == null)
				throw err(-2007, "Invalid audit type " + w);
			types.add(code);
		}
		while (p.eat(","));
		String d = c.db;
		Object tv = -1, user = -1;
		if (p.eat("ON")) {
			String[] o = obj(p);
			d = o[0];
			tv = one("SELECT O.ID FROM " + x(d) + ".SYSTABLES O JOIN " + x(d) + ".SYSSCHEMAS S ON S.SCHID = O.SCHID WHERE S.NAME = ? AND O.NAME = ? UNION "
					+ "SELECT O.ID FROM " + x(d) + ".SYSVIEWS O JOIN " + x(d) + ".SYSSCHEMAS S ON S.SCHID = O.SCHID WHERE S.NAME = ? AND O.NAME = ?", o[1], o[2], o[1], o[2]);
			if (tv == null)
				throw err(-2104, "Table or view " + o[1] + "." + o[2] + " does not exist");
		}
		if (p.eat("BY")) {
			String u = p.name();
			if (p.eat("AT"))
				d = onlineDb(p.ident());
			user = one("SELECT USERID FROM " + x(d) + ".SYSUSERS WHERE USERNAME = ?", u);
			if (user == null)
				throw err(-2512, "User " + u + " does not exist in database " + d);
		}
		int when = 3;
		if (p.eat("WHENEVER"))
			when = p.eat("NOT") ? 0 : 1;
		if (when != 3)
			p.need("SUCCESSFUL");
		p.done();
		int dbid = dbs().get(d)[0];
		for (int type : types) {
			String key = "DBID = ? AND USERID = ? AND TVID = ? AND TYPE = ? AND WHENEVER = ?";
			int n = num("SELECT COUNT(*) FROM SYSAUDITOR.SYSAUDIT WHERE " + key, dbid, user, tv, type, when);
			if (on && n == 0)
				upd("INSERT INTO SYSAUDITOR.SYSAUDIT VALUES(?, ?, ?, ?, ?)", dbid, user, tv, type, when);
			else if (!on && n == 0)
				throw err(-2520, "No such audit setting");
			else if (!on)
				upd("DELETE FROM SYSAUDITOR.SYSAUDIT WHERE " + key, dbid, user, tv, type, when);
		}
		return null;
	}

	private long auditChecked;

	private boolean auditOn;

	/** Writes an audit record for sql when the server's audit switch is on and a setting of SYSAUDITOR.SYSAUDIT matches. */
	void record(String sql, boolean ok)
	{
		try {
			if (System.currentTimeMillis() - auditChecked > 1000 || sql.toUpperCase().contains("SET_AUDIT")) {
				auditOn = num("SELECT SYSDBA.GET_AUDIT()") == 1;
				auditChecked = System.currentTimeMillis();
			}
			List<Tok> t = lex(sql);
			if (!auditOn || t.isEmpty())
				return;
			Integer code = null;
			String op = null;
			for (int n = Math.min(3, t.size()); n > 0 && code == null; n--) {
				StringBuilder w = new StringBuilder();
				for (int i = 0; i < n; i++)
					w.append(i == 0 ? "" : " ").append(t.get(i).t.toUpperCase());
				for (String a : AUDITS)
					if (!a.startsWith("0 ") && a.substring(a.indexOf(' ') + 1).equals(w.toString())) {
						code = Integer.valueOf(a.substring(0, a.indexOf(' ')));
						op = w.toString().toLowerCase();
					}
			}
			if (code == null)
				return;
			String tvname = null;
			Object tv = -1;
			if (code >= 50 && code <= 53)
				for (int i = 0; i + 1 < t.size(); i++)
					if ((t.get(i).is("FROM") || t.get(i).is("INTO") || t.get(i).is("UPDATE")) && t.get(i + 1).ident()) {
						P p = new P(sql, t);
						p.i = i + 1;
						String[] o = obj(p);
						tvname = o[2];
						tv = one("SELECT O.ID FROM " + x(o[0]) + ".SYSTABLES O JOIN " + x(o[0]) + ".SYSSCHEMAS S ON S.SCHID = O.SCHID WHERE S.NAME = ? AND O.NAME = ?",
								o[1], o[2]);
						break;
					}
			int dbid = dbs().get(c.db)[0];
			if (num("SELECT COUNT(*) FROM SYSAUDITOR.SYSAUDIT WHERE DBID = ? AND USERID IN (-1, ?) AND TVID IN (-1, ?) AND TYPE IN (0, ?) AND WHENEVER IN (3, ?)",
					dbid, userId(c.db), tv == null ? -1 : tv, code, ok ? 1 : 0) > 0)
				upd("INSERT INTO SYSAUDITOR.SYSAUDITRECORDS(DBID, USERNAME, TVNAME, OPERATION, SUCC_FLAG, SQL_TEXT) VALUES(?, ?, ?, ?, ?, ?)", dbid, c.user, tvname,
						op, ok ? "Y" : "N", sql.length() > 4000 ? sql.substring(0, 4000) : sql);
		}
		catch (SQLException | RuntimeException e) {
		}
	}
}

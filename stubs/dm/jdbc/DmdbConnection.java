// Stand-in for the connection class of the database server's JDBC driver (the real driver cannot be had):
// a session on the server stand-in (dm.server.DmServer, reached over H2's TCP protocol) with a login,
// a current database, the dialect translation (Dialect) and the statement tokenizer the program reads
// through parse_it / getSqlWordList / getSqlWordPos.
package dm.jdbc;

import java.io.Reader;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import dm.server.DmServer;

public class DmdbConnection implements Connection
{
	final Connection h2;

	final Dialect d;

	final String url;

	/** Session state: login, its system role, current database, its user there and the default schema. */
	String login, db = "SYSTEM", user, schema, defaultDb;

	int loginId, loginRole;

	private String[] words = new String[0];

	private int[] pos = new int[0];

	protected DmdbConnection(String url, String host, int port, String database, String login, String password) throws SQLException
	{
		this.url = url;
		Properties p = new Properties();
		p.setProperty("user", DmServer.H2USER);
		p.setProperty("password", DmServer.H2PWD);
		try {
			h2 = new org.h2.Driver().connect("jdbc:h2:tcp://" + host + ":" + port + "/SYSTEM;IFEXISTS=TRUE", p);
		}
		catch (SQLException e) {
			throw new SQLException("[-70019] Cannot connect to the server at " + host + ":" + port + ": " + e.getMessage(), "08001", -70019, e);
		}
		d = new Dialect(this, h2);
		try {
			d.login(login, password);
			d.setDb(new Dialect.Tok('w', database == null || database.isEmpty() ? defaultDb : database, 0, 0));
		}
		catch (SQLException e) {
			h2.close();
			throw e;
		}
		d.record("CONNECT", true);
	}

	/** Parses a statement into its words (names, numbers, strings and punctuation such as . ( ) each on its own). */
	public void parse_it(Reader r)
	{
		try {
			StringBuilder b = new StringBuilder();
			char[] buf = new char[4096];
			for (int n; (n = r.read(buf)) > 0;)
				b.append(buf, 0, n);
			List<Dialect.Tok> t = Dialect.lex(b.toString());
			words = new String[t.size()];
			pos = new int[t.size()];
			for (int i = 0; i < t.size(); i++) {
				words[i] = t.get(i).t;
				pos[i] = t.get(i).s;
			}
		}
		catch (java.io.IOException e) {
			words = new String[0];
			pos = new int[0];
		}
	}

	/** The words of statement n of the last parse_it (the whole text is statement 0). */
	public String[] getSqlWordList(int n)
	{
		return n == 0 ? words.clone() : new String[0];
	}

	/** Character offsets of the words of getSqlWordList(n). */
	public int[] getSqlWordPos(int n)
	{
		return n == 0 ? pos.clone() : new int[0];
	}

	/**
	 * Server codes ("[-n] ...") carried by H2 errors become the exception's error code; other H2
	 * errors keep their text without H2's statement echo and with schema names as the server shows them.
	 */
	SQLException fix(SQLException e)
	{
		String m = e.getMessage() == null ? "" : e.getMessage();
		java.util.regex.Matcher x = java.util.regex.Pattern.compile("\\[(-\\d+)\\] ([^\\n;\\[]*)").matcher(m);
		int echo = m.indexOf("; SQL statement:");
		if (!x.find())
			return echo < 0 ? e : new SQLException(m.substring(0, echo).replaceAll("\"[^\".]+\\.([^\"]*)\"", "\"$1\""), e.getSQLState(), e.getErrorCode(), e);
		return new SQLException("[" + x.group(1) + "] " + x.group(2).trim(), e.getSQLState(), Integer.parseInt(x.group(1)), e);
	}

	public Statement createStatement() throws SQLException
	{
		return createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int type, int concurrency) throws SQLException
	{
		return (Statement) Wrap.statement(this, h2.createStatement(type, concurrency), null, Statement.class);
	}

	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException
	{
		return (Statement) Wrap.statement(this, h2.createStatement(type, concurrency, holdability), null, Statement.class);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/** A statement with ? parameters is rewritten and prepared; one without is run on execute like a plain statement. */
	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException
	{
		for (Dialect.Tok t : Dialect.lex(sql))
			if (t.is("?"))
				try {
					return (PreparedStatement) Wrap.statement(this, h2.prepareStatement(d.rw(sql.trim().replaceAll(";\\s*$", ""), Dialect.lex(sql)), type, concurrency),
							null, PreparedStatement.class);
				}
				catch (SQLException e) {
					throw fix(e);
				}
		return (PreparedStatement) Wrap.statement(this, h2.createStatement(type, concurrency), sql, PreparedStatement.class);
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException
	{
		return prepareStatement(sql, type, concurrency);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		return prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		try {
			return (CallableStatement) Wrap.statement(this, h2.prepareCall(d.rw(sql.trim(), Dialect.lex(sql.trim()))), null, CallableStatement.class);
		}
		catch (SQLException e) {
			throw fix(e);
		}
	}

	public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException
	{
		return prepareCall(sql);
	}

	public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException
	{
		return prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException
	{
		return d.rw(sql, Dialect.lex(sql));
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		if (autoCommit)
			undo.clear();
		h2.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException
	{
		return h2.getAutoCommit();
	}

	public void commit() throws SQLException
	{
		undo.clear();
		h2.commit();
	}

	public void rollback() throws SQLException
	{
		h2.rollback();
		undo();
	}

	/**
	 * A savepoint that a data definition statement has committed away rolls back what is left,
	 * and the schemas that statement changed are put back as keep saved them.
	 */
	public void rollback(Savepoint savepoint) throws SQLException
	{
		try {
			h2.rollback(savepoint);
		}
		catch (SQLException e) {
			if (e.getErrorCode() != 90063)
				throw e;
			h2.rollback();
		}
		undo();
	}

	/** Statements that put back the schemas and catalog rows DDL changed since the last savepoint or commit. */
	private final Map<String, List<String>> undo = new java.util.LinkedHashMap<String, List<String>>();

	/**
	 * H2 commits each data definition statement, the server does not: before DDL inside a
	 * transaction, saves each schema it names (objects and rows) and its database's catalog rows.
	 */
	void keep(java.util.Set<String> schemas) throws SQLException
	{
		for (String s : schemas) {
			String x = Dialect.x(s.indexOf('.') < 0 ? "SYSTEM" : s.substring(0, s.indexOf('.')));
			if (!undo.containsKey(s)) {
				undo.put(s, script("SCHEMA " + Dialect.q(s), false, "DROP SCHEMA IF EXISTS " + Dialect.q(s) + " CASCADE"));
				// the views and foreign keys of other schemas that DROP SCHEMA ... CASCADE takes with it
				java.util.Set<String> dep = new java.util.LinkedHashSet<String>();
				PreparedStatement p = h2.prepareStatement("SELECT TABLE_SCHEMA FROM INFORMATION_SCHEMA.VIEWS WHERE LOCATE(?, VIEW_DEFINITION) > 0"
						+ " UNION SELECT CONSTRAINT_SCHEMA FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS WHERE UNIQUE_CONSTRAINT_SCHEMA = ?");
				p.setString(1, Dialect.q(s) + ".");
				p.setString(2, s);
				for (java.sql.ResultSet rs = p.executeQuery(); rs.next();)
					if (!rs.getString(1).equals("SYSDBA") && !rs.getString(1).endsWith(".SYSDBA"))
						dep.add(rs.getString(1));
				keep(dep);
			}
			if (!undo.containsKey(x))
				undo.put(x, script("TABLE " + x + ".SYSOBJINFOS, " + x + ".SYSPROCS, " + x + ".SYSTRIGGERS, " + x + ".SYSCOLTRIGGERS", true, "DELETE FROM " + x
						+ ".SYSOBJINFOS", "DELETE FROM " + x + ".SYSPROCS", "DELETE FROM " + x + ".SYSTRIGGERS", "DELETE FROM " + x + ".SYSCOLTRIGGERS"));
		}
	}

	/** The statements first, then those H2's SCRIPT gives for what (only its INSERTs when rows). */
	private List<String> script(String what, boolean rows, String... first) throws SQLException
	{
		List<String> l = new java.util.ArrayList<String>(java.util.Arrays.asList(first));
		java.sql.ResultSet rs = h2.createStatement().executeQuery("SCRIPT NOPASSWORDS NOSETTINGS " + what);
		while (rs.next())
			if (!rows || rs.getString(1).startsWith("INSERT"))
				l.add(rs.getString(1));
		return l;
	}

	private void undo() throws SQLException
	{
		try {
			// every drop first, then what keep saved; what needs an object of a later script is tried again after it
			List<String> all = new java.util.ArrayList<String>();
			for (List<String> l : undo.values())
				for (String s : l)
					all.add(s.startsWith("DROP SCHEMA") || s.startsWith("DELETE FROM") ? 0 : all.size(), s);
			for (int pass = 0; pass < 2; pass++)
				for (java.util.Iterator<String> i = all.iterator(); i.hasNext();) {
					String s = i.next();
					try {
						h2.createStatement().execute(s);
						i.remove();
					}
					catch (SQLException e) {
						// an object that cannot be put back does not keep the others from coming back
						if (s.startsWith("DROP SCHEMA") || s.startsWith("DELETE FROM"))
							i.remove();
					}
				}
			if (!undo.isEmpty() && !h2.getAutoCommit())
				h2.commit();
		}
		finally {
			undo.clear();
			d.refresh();
		}
	}

	public void close() throws SQLException
	{
		h2.close();
	}

	public boolean isClosed() throws SQLException
	{
		return h2.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return (DatabaseMetaData) Wrap.meta(this, h2.getMetaData());
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		h2.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException
	{
		return h2.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException
	{
		try (Statement s = createStatement()) {
			s.executeUpdate("SET CURRENT DATABASE \"" + catalog.replace("\"", "\"\"") + "\"");
		}
	}

	public String getCatalog() throws SQLException
	{
		return db;
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		h2.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException
	{
		return h2.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return h2.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		h2.clearWarnings();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		return h2.getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException
	{
		h2.setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException
	{
		h2.setHoldability(holdability);
	}

	public int getHoldability() throws SQLException
	{
		return h2.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		undo.clear();
		return h2.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		undo.clear();
		return h2.setSavepoint(name);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		h2.releaseSavepoint(savepoint);
	}

	public Clob createClob() throws SQLException
	{
		return h2.createClob();
	}

	public Blob createBlob() throws SQLException
	{
		return h2.createBlob();
	}

	public NClob createNClob() throws SQLException
	{
		return h2.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException
	{
		return h2.createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException
	{
		return h2.isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		h2.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		h2.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException
	{
		return h2.getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException
	{
		return h2.getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		return h2.createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		return h2.createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException
	{
		try (Statement s = createStatement()) {
			s.executeUpdate("SET SCHEMA \"" + schema.replace("\"", "\"\"") + "\"");
		}
	}

	public String getSchema() throws SQLException
	{
		return schema;
	}

	public void abort(Executor executor) throws SQLException
	{
		h2.abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		h2.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException
	{
		return h2.getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		return h2.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this) || h2.isWrapperFor(iface);
	}
}

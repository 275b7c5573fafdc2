package com.dm;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;

/**
 * The connection to one database server: the JDBC connection, the statements the callers read
 * back and the facts of the login, read from SYSTEM.SYSDBA.SYSLOGINS on connect.
 */
public class JmDatabase
{
	/** true when the server keeps quoted names in their case: name fields then upper-case input */
	public boolean caseSensitive = true;

	/** the database last made current (Database.hasUserForCurLogin) */
	public String currentCatalog;

	private String url;

	private String user;

	private String password;

	private Driver driver;

	private Connection conn;

	/** executeQuery and executeQuery2 keep their own statements: their results are read nested */
	private Statement queryStmt;

	private Statement queryStmt2;

	/** the statement of the last execute or executeUpdate */
	private Statement lastStmt;

	private CallableStatement callStmt;

	/** how the site logs in: 0 = operating system, 1 = database password */
	private int authentType = 1;

	private int loginId;

	private int loginRoleId;

	private int loginType;

	private boolean securitySeries;

	private String productName = "";

	private String productVersion = "";

	private String driverVersion = "";

	private String quoteString = "\"";

	/** The client encoding of cfg/Configuration, handed to the driver on each connection. */
	private String encoding;

	public JmDatabase( String url, String driverClass, String user, String password, String encoding ) throws DmException
	{
		this.url = url;
		this.user = user;
		this.password = password;
		this.encoding = encoding;
		try
		{
			driver = (Driver) Class.forName( driverClass ).getDeclaredConstructor().newInstance();
		}
		catch( Exception e )
		{
			throw new DmException( e );
		}
	}

	/**
	 * Opens the connection and reads the login's facts. The mode is always 1 (a plain login).
	 */
	public void connect( int mode ) throws SQLException
	{
		disconnect();
		conn = getNewConnection();
		DatabaseMetaData md = conn.getMetaData();
		productName = md.getDatabaseProductName();
		productVersion = md.getDatabaseProductVersion();
		driverVersion = md.getDriverVersion();
		quoteString = md.getIdentifierQuoteString();
		caseSensitive = md.supportsMixedCaseQuotedIdentifiers();

		PreparedStatement ps = conn.prepareStatement( "SELECT NAME, ID, SYSRID, TYPE FROM SYSTEM.SYSDBA.SYSLOGINS WHERE UPPER(NAME) = UPPER(?)" );
		ps.setString( 1, user );
		ResultSet rs = ps.executeQuery();
		boolean found = false;
		// names differing only in case: the exact one wins
		while( rs.next() )
		{
			if( !found || user.equals( rs.getString( 1 ) ) )
			{
				loginId = rs.getInt( 2 );
				loginRoleId = rs.getInt( 3 );
				loginType = rs.getInt( 4 );
			}
			found = true;
		}
		ps.close();
		if( !found )
		{
			disconnect();
			throw new DmException( "Login " + user + " not found" );
		}
		ps = conn.prepareStatement( "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = ?" );
		ps.setInt( 1, Constant.SYSSSO_LOGINID );
		rs = ps.executeQuery();
		securitySeries = rs.next() && rs.getInt( 1 ) > 0;
		ps.close();
	}

	public void disconnect()
	{
		try
		{
			if( conn != null )
				conn.close();
		}
		catch( SQLException e )
		{
			// the connection is dropped either way
		}
		conn = null;
		queryStmt = null;
		queryStmt2 = null;
		lastStmt = null;
		callStmt = null;
	}

	public boolean isConnected()
	{
		return !isClosed();
	}

	public boolean isClosed()
	{
		try
		{
			return conn == null || conn.isClosed();
		}
		catch( SQLException e )
		{
			return true;
		}
	}

	public ResultSet executeQuery( String sql ) throws SQLException
	{
		if( queryStmt == null )
			queryStmt = conn.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
		return queryStmt.executeQuery( sql );
	}

	public ResultSet executeQuery2( String sql ) throws SQLException
	{
		if( queryStmt2 == null )
			queryStmt2 = conn.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
		return queryStmt2.executeQuery( sql );
	}

	public int executeUpdate( String sql ) throws SQLException
	{
		return newStatement().executeUpdate( sql );
	}

	public boolean execute( String sql ) throws SQLException
	{
		return newStatement().execute( sql );
	}

	private Statement newStatement() throws SQLException
	{
		if( lastStmt != null )
			lastStmt.close();
		lastStmt = null;
		lastStmt = conn.createStatement();
		return lastStmt;
	}

	public Statement getStatement()
	{
		return lastStmt;
	}

	public void prepareCallableStatement( String sql ) throws SQLException
	{
		if( callStmt != null )
			callStmt.close();
		callStmt = null;
		callStmt = conn.prepareCall( sql );
	}

	public void regCallable( int index, int sqlType ) throws SQLException
	{
		callStmt.registerOutParameter( index, sqlType );
	}

	public void executeCall() throws SQLException
	{
		callStmt.execute();
	}

	public int getCallableInt( int index ) throws SQLException
	{
		return callStmt.getInt( index );
	}

	public Connection getJdbcConnection()
	{
		return conn;
	}

	/**
	 * A second connection with the same login, for windows that keep their own result sets.
	 */
	public Connection getNewConnection() throws SQLException
	{
		Properties props = new Properties();
		props.setProperty( "user", user );
		props.setProperty( "password", password == null ? "" : password );
		if( encoding != null )
			props.setProperty( "encoding", encoding );
		Connection c = driver.connect( url, props );
		if( c == null )
			throw new DmException( "No driver for " + url );
		return c;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return conn.getMetaData();
	}

	public void setAutoCommit( boolean b ) throws SQLException
	{
		conn.setAutoCommit( b );
	}

	public String getIdentifierQuoteString()
	{
		return quoteString;
	}

	public String getDatabaseProductName()
	{
		return productName;
	}

	public String getDatabaseProductVersion()
	{
		return productVersion;
	}

	public String getDriverVersion()
	{
		return driverVersion;
	}

	/**
	 * The host of the url jdbc:dm://host:port/db; the agent runs there.
	 */
	public String getHost()
	{
		String s = url.substring( url.indexOf( "//" ) + 2 );
		int end = s.indexOf( ':' ) >= 0 ? s.indexOf( ':' ) : ( s.indexOf( '/' ) >= 0 ? s.indexOf( '/' ) : s.length() );
		return s.substring( 0, end );
	}

	public String getServerUrl()
	{
		return url;
	}

	public String getLoginUser()
	{
		return user;
	}

	public void setLoginUser( String user )
	{
		this.user = user;
	}

	public String getLoginPassword()
	{
		return password;
	}

	public int getLoginId()
	{
		return loginId;
	}

	/**
	 * The system role of the login (SYSLOGINS.SYSRID) by name, "" for none.
	 */
	public String getLoginRole()
	{
		switch( loginRoleId )
		{
			case Constant.SYS_ADMIN: return "SYS_ADMIN";
			case Constant.SYS_OPER: return "SYS_OPER";
			case Constant.SYS_AUDIT_ADMIN: return "SYS_AUDIT_ADMIN";
			case Constant.SYS_AUDIT_OPER: return "SYS_AUDIT_OPER";
			case Constant.SYS_POLICY_ADMIN: return "SYS_POLICY_ADMIN";
			case Constant.SYS_POLICY_OPER: return "SYS_POLICY_OPER";
			default: return "";
		}
	}

	public int getLoginRoleId()
	{
		return loginRoleId;
	}

	/**
	 * SYSLOGINS.TYPE: 0 = a database login (it may open the tree), 1 = an auditor's login.
	 */
	public int getLoginType()
	{
		return loginType;
	}

	/**
	 * "DBA" for the administrator and operator roles, "AUDITOR" for the audit roles, else null.
	 */
	public String getLoginUserType()
	{
		if( loginRoleId == Constant.SYS_ADMIN || loginRoleId == Constant.SYS_OPER )
			return "DBA";
		if( loginRoleId == Constant.SYS_AUDIT_ADMIN || loginRoleId == Constant.SYS_AUDIT_OPER )
			return "AUDITOR";
		return null;
	}

	/**
	 * "DBA" when the login is the system administrator or its user in the current database holds
	 * the DBA role, else "".
	 */
	public String getUserType()
	{
		if( loginRoleId == Constant.SYS_ADMIN )
			return "DBA";
		try
		{
			PreparedStatement ps = conn.prepareStatement( "SELECT COUNT(*) FROM SYSDBA.SYSUSERS U, SYSDBA.SYSURGRANTS G WHERE U.LOGINID = ? AND G.URID = U.USERID AND G.ROLEID = ?" );
			ps.setInt( 1, loginId );
			ps.setInt( 2, Constant.DBA );
			ResultSet rs = ps.executeQuery();
			boolean dba = rs.next() && rs.getInt( 1 ) > 0;
			ps.close();
			return dba ? "DBA" : "";
		}
		catch( SQLException e )
		{
			return "";
		}
	}

	/**
	 * How the site logs in (SQLDialect.getUserType): 0 = operating system, 1 = database password.
	 */
	public void setUserType( int type )
	{
		authentType = type;
	}

	public int getAuthentType()
	{
		return authentType;
	}

	/**
	 * Security servers have the security officer's login (SYSSSO); they offer OS authentication.
	 */
	public boolean isServerSecuritySeries()
	{
		return securitySeries;
	}
}

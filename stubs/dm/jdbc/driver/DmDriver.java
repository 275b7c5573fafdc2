// Stand-in for the database server's JDBC driver (the real driver cannot be had): accepts
// jdbc:dm://HOST:PORT[/DATABASE] and connects to the server stand-in (dm.server.DmServer) there.
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DmDriver implements Driver
{
	static {
		try {
			DriverManager.registerDriver(new DmDriver());
		}
		catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String rest = url.substring("jdbc:dm://".length());
		int q = rest.indexOf('?');
		if (q >= 0)
			rest = rest.substring(0, q);
		int slash = rest.indexOf('/');
		String db = slash < 0 ? null : rest.substring(slash + 1);
		String hostPort = slash < 0 ? rest : rest.substring(0, slash);
		int colon = hostPort.lastIndexOf(':');
		String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
		int port;
		try {
			port = colon < 0 ? 12345 : Integer.parseInt(hostPort.substring(colon + 1).trim());
		}
		catch (NumberFormatException e) {
			throw new SQLException("[-70001] Invalid port in " + url, "08001", -70001);
		}
		return new DmdbConnection(url, host.isEmpty() ? "localhost" : host, port, db, info.getProperty("user"), info.getProperty("password"));
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith("jdbc:dm://");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 4;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}

// Stand-in for the connection class of the database server's JDBC driver (the real driver cannot be had);
// every connection the driver makes is of this class, so it is also a dm.jdbc.DmdbConnection.
package dm.jdbc.driver;

import java.sql.SQLException;

public class DmdbConnection extends dm.jdbc.DmdbConnection
{
	public DmdbConnection(String url, String host, int port, String database, String login, String password) throws SQLException
	{
		super(url, host, port, database, login, password);
	}
}

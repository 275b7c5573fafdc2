package com.dm.jmanager.cfg;

import java.util.ArrayList;

/**
 * Connection settings for one DBMS type. Only DM (0) is defined, and the type is used as an index
 * into the default lists below.
 */
public class SQLDialect {
    private int dbmsType = 0;

    private int userType = 1;

    /**
     * The static value for DM.
     */
    public static final int DM = 0;

    /**
     * Contains the list of default ports used by Database Management System
     */
    private static ArrayList defaultPorts = new ArrayList(1);

    /**
     * Contains the list of default database schemaobjects, employed by Database
     * manipulation System
     */
    private static ArrayList defaultDatabases = new ArrayList(1);

    /**
     * Contains the list of default jdbc drivers, used byDatabase manipulation
     * System
     */
    private static ArrayList defaultJdbcDrivers = new ArrayList(1);

    static {
        // The three lists are parallel: index i holds the defaults for dbmsType i. A new type must
        // add one entry to each list, in the same position.
        defaultPorts.add("12345");
        defaultDatabases.add("SYSTEM");
        defaultJdbcDrivers.add("dm.jdbc.driver.DmDriver");
    }

    /**
     * Hold the JDBC driver, which will be used by the application.
     */
    private String jdbcdriver = null;

    /**
     * Hold the host value (e.g. localhost)
     */
    private String host = null;

    /**
     * Hold the port value (e.g. 12345)
     */
    private String port = null;

    /**
     * Hold the database name; appended to the URL when not empty.
     */
    private String database = null;

    /**
     * Hold the username, which is holded by the JDBC driver and employed for
     * the connection with database
     */
    private String username = null;

    private String password = null;

    /**
     * Constructor of a SQLDialect object
     *
     * @param _dbmsType int
     * @param _userType int
     * @param _jdbcdriver
     *            The connecting driver String
     * @param _host
     *            The connecting host
     * @param _port
     *            The connecting port
     * @param _database
     *            The connecting database
     * @param _username
     *            The connecting username
     * @param _password
     *            The connecting password
     */
    public SQLDialect(int _dbmsType, int _userType, String _jdbcdriver, String _host, String _port, String _database,
                      String _username, String _password) {
        dbmsType = _dbmsType;
        userType = _userType;
        jdbcdriver = _jdbcdriver;
        host = _host;
        port = _port;
        database = _database;
        username = _username;
        password = _password;
    }

    /**
     * Returns the default port of the database management system
     *
     * @param dbmsType
     *            int
     * @return String
     */
    public static String getDefaultPort(int dbmsType) {
        // A dbmsType with no entry throws IndexOutOfBoundsException; only index 0 is filled.
        return defaultPorts.get(dbmsType).toString();
    }

    /**
     * Returns the default database of the database management system
     *
     * @param dbmsType
     *            int
     * @return String
     */
    public static String getDefaultDatabase(int dbmsType) {
        return defaultDatabases.get(dbmsType).toString();
    }

    /**
     * Returns the default jdbc driver of the database management system
     *
     * @param dbmsType
     *            int
     * @return String
     */
    public static String getDefaultJdbcstring(int dbmsType) {
        return defaultJdbcDrivers.get(dbmsType).toString();
    }

    /**
     * @return String
     */
    public String getURL() {
        String url = null;
        // A null or empty port is replaced on the object itself, so getPort() returns the default
        // after the first getURL() call.
        if (port == null || port.length() == 0) {
            port = getDefaultPort(dbmsType);
        }
        // For a type other than DM no case matches and null is returned, unless the default-port
        // lookup above has already thrown.
        switch (dbmsType) {
            case DM:
                if (database != null && database.length() != 0) {
                    url = new StringBuffer().append("jdbc:dm://").append(host).append(":").append(port).append("/").append(database)
                            .toString();
                }
                else {
                    url = new StringBuffer().append("jdbc:dm://").append(host).append(":").append(port).toString();
                }
                break;
        }
        return url;
    }

    /**
     * @return int
     */
    public int getUserType() {
        return userType;
    }

    /**
     * @param type
     */
    public void setUserType(int type) {
        userType = type;
    }

    /**
     * @return int
     */
    public int getDBMSType() {
        return dbmsType;
    }

    /**
     * @return String
     */
    public String getJdbcdriver() {
        return jdbcdriver;
    }

    /**
     * @return String
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return String
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return String
     */
    public String getHost() {
        return host;
    }

    /**
     * @return String
     */
    public String getPort() {
        return port;
    }

    /**
     * @return String
     */
    public String getDatabase() {
        return database;
    }

    /**
     * @param _username
     */
    public void setUsername(String _username) {
        username = _username;
    }

    /**
     * @param _password
     */
    public void setPassword(String _password) {
        password = _password;
    }
}

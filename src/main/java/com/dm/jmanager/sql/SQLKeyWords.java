package com.dm.jmanager.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The words the SQL editor colours. The fixed lists are SQL's own; the function, keyword and
 * type lists are read from the first server connected (setConnection).
 */
public class SQLKeyWords {

	/** true once setConnection has been given a server's connection */
	public static boolean dmDBHasConnected = false;

	public static String[] SQL99Labels = { "BEGIN", "END", "DECLARE", "IF", "THEN", "ELSE", "ELSEIF",
			"WHILE", "LOOP", "FOR", "RETURN", "EXIT", "CASE", "WHEN" };

	public static String[] SQL99Keywords = { "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC",
			"AUTHORIZATION", "BETWEEN", "BY", "CASCADE", "CHECK", "COLUMN", "COMMIT", "CONSTRAINT",
			"CREATE", "CROSS", "CURRENT", "DEFAULT", "DESC", "DISTINCT", "DROP", "EXISTS", "FOREIGN",
			"FROM", "FULL", "FUNCTION", "GRANT", "GROUP", "HAVING", "IN", "INDEX", "INNER", "INTO",
			"IS", "JOIN", "KEY", "LEFT", "LIKE", "NOT", "NULL", "ON", "OPTION", "OR", "ORDER",
			"OUTER", "PRIMARY", "PROCEDURE", "PUBLIC", "REFERENCES", "RESTRICT", "REVOKE", "RIGHT",
			"ROLE", "ROLLBACK", "SCHEMA", "SET", "TABLE", "TO", "TRIGGER", "UNION", "UNIQUE", "USER",
			"USING", "VALUES", "VIEW", "WHERE", "WITH" };

	public static String[] actions = { "SELECT", "INSERT", "UPDATE", "DELETE", "CALL", "EXECUTE" };

	public static String[] Dm3StringFunctions;

	public static String[] Dm3SystemFunctions;

	public static String[] Dm3TimeDateFunctions;

	public static String[] Dm3SQLKeywords;

	public static String[] Dm3ExtraKeywords = { "LOGIN", "DATABASE", "SEQUENCE", "IDENTITY",
			"CLUSTER", "BACKUP", "RESTORE", "AUDIT", "NOAUDIT", "EACH", "ROW", "BEFORE", "AFTER",
			"INSTEAD", "OF", "NEW", "OLD", "PAGE", "EXTENT", "FILEGROUP" };

	public static String[] Dm3NumericFunctions;

	public static String[] Datatypes;

	public static String[] operators = { "+", "-", "*", "/", "=", "<", ">", "<=", ">=", "<>", "||" };

	public static String[] names = { "TRUE", "FALSE", "UNKNOWN" };

	/**
	 * Reads the server's function, keyword and type lists. A list the server does not give
	 * stays null.
	 */
	public static void setConnection(Connection conn) {
		try {
			DatabaseMetaData md = conn.getMetaData();
			Dm3StringFunctions = split(md.getStringFunctions());
			Dm3SystemFunctions = split(md.getSystemFunctions());
			Dm3TimeDateFunctions = split(md.getTimeDateFunctions());
			Dm3SQLKeywords = split(md.getSQLKeywords());
			Dm3NumericFunctions = split(md.getNumericFunctions());
			ArrayList types = new ArrayList();
			ResultSet rs = md.getTypeInfo();
			while (rs.next()) {
				types.add(rs.getString("TYPE_NAME"));
			}
			rs.close();
			Datatypes = (String[]) types.toArray(new String[types.size()]);
		} catch (Exception e) {
			// the fixed lists still colour the text
		}
	}

	private static String[] split(String list) {
		return list == null ? null : list.toUpperCase().split("\\s*,\\s*");
	}
}

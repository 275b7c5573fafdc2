// Stand-in for the database server (a host that cannot be had): an H2 TCP server on a port of this
// machine that keeps its data in a folder, with the server's catalog laid out as the program reads it.
// Start: java -cp "target/jmanager-1.0.jar:target/lib/*" dm.server.DmServer [-port 12345] [-dir ./dmdata]
//
// Layout: one H2 database named SYSTEM. A schema S of database SYSTEM is the H2 schema S; a schema S
// of any other database D is the H2 schema "D.S". The driver (dm.jdbc) rewrites names accordingly.
// Server-wide catalog tables live in SYSTEM.SYSDBA; each database keeps its users, roles, grants,
// procedures and triggers in tables of its SYSDBA schema, and sees its tables, views, columns,
// indexes, sequences and constraints through views over H2's INFORMATION_SCHEMA.
package dm.server;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.h2.tools.Server;

public class DmServer
{
	/** The H2 account the driver uses; DM logins are checked by the driver against SYSLOGINS. */
	public static final String H2USER = "DMSRV", H2PWD = "dmsrv";

	public static final int SYSDBA_LOGIN = 184549376, SYSDBA_USER = 50331648, DBA_ROLE = 67108864, DEFAULT_LOGINID = 201326591;

	static final Properties ini = new Properties();

	static File dir = new File(".").getAbsoluteFile();

	static int port;

	public static void main(String[] args) throws Exception
	{
		int port = 12345;
		String d = "./dmdata";
		for (int i = 0; i + 1 < args.length; i += 2)
			if (args[i].equals("-port"))
				port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("-dir"))
				d = args[i + 1];
		DmServer.port = port;
		dir = new File(d).getCanonicalFile();
		dir.mkdirs();
		File f = new File(dir, "dm.ini");
		if (!f.exists())
			try (Writer w = new FileWriter(f)) {
				w.write("PAGE_SIZE=8192\nEXTENT_SIZE=16\n");
			}
		try (Reader r = new FileReader(f)) {
			ini.load(r);
		}
		Connection c = DriverManager.getConnection("jdbc:h2:" + new File(dir, "SYSTEM").getPath(), H2USER, H2PWD);
		init(c);
		// Started without -tcpAllowOthers, H2's TCP server takes connections only from this
		// machine, unlike the server it imitates, which serves clients on other hosts.
		Server.createTcpServer("-tcpPort", "" + port, "-baseDir", dir.getPath()).start();
		System.out.println("Database stand-in: port " + port + ", data in " + dir + ", login SYSDBA/SYSDBA");
		Thread.currentThread().join();
	}

	static final String[] PRIVS = { "4096 CREATE LOGIN", "4097 ALTER LOGIN", "4098 DROP LOGIN", "4099 CREATE DATABASE",
			"4100 ALTER DATABASE", "4101 DROP DATABASE", "4102 CREATE USER", "4103 ALTER USER", "4104 DROP USER",
			"4105 AUDIT DATABASE", "4106 CREATE ANY TABLE", "4107 CREATE SCHEMA", "4108 CREATE TABLE", "4109 CREATE VIEW",
			"4110 CREATE PROCEDURE", "4111 CREATE SEQUENCE", "4112 CREATE TRIGGER", "4113 CREATE INDEX",
			"4114 CREATE ROLE", "4115 BACKUP DATABASE", "4116 CREATE FUNCTION", "1 SELECT", "2 INSERT", "3 UPDATE",
			"4 DELETE", "5 REFERENCES", "6 EXECUTE" };

	static final String[] ROLES = { "DBA", "RESOURCE", "PUBLIC", "DB_AUDIT_ADMIN", "DB_AUDIT_OPER", "DB_AUDIT_PUBLIC",
			"DB_POLICY_ADMIN", "DB_POLICY_OPER", "DB_POLICY_PUBLIC" };

	/** Creates the server-wide catalog on first start; (re)creates functions and catalog views on every start. */
	static void init(Connection c) throws SQLException
	{
		Statement s = c.createStatement();
		s.execute("CREATE SCHEMA IF NOT EXISTS SYSDBA");
		for (String[] a : Funcs.ALIASES) {
			s.execute("DROP ALIAS IF EXISTS SYSDBA." + a[0]);
			s.execute("CREATE ALIAS SYSDBA." + a[0] + " FOR \"dm.server.Funcs." + a[1] + "\"");
		}
		ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SYSDBA' AND TABLE_NAME = 'SYSDATABASES'");
		rs.next();
		boolean fresh = rs.getInt(1) == 0;
		if (fresh) {
			s.execute("CREATE TABLE SYSDBA.SYSDATABASES(ID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL UNIQUE, STATUS INT DEFAULT 1, "
					+ "LOG_PATH VARCHAR(512), MAX_LOG_LEN INT, ARCH_FLAG INT DEFAULT 0, ARCH_DIR VARCHAR(512), ARCH_STYLE VARCHAR(32) DEFAULT 'LOCAL', "
					+ "BAK_DIR VARCHAR(512), CRTDATE TIMESTAMP DEFAULT LOCALTIMESTAMP)");
			s.execute("CREATE TABLE SYSDBA.SYSFILEGROUPS(DBID INT, ID INT, NAME VARCHAR(128), ISDEFAULT CHAR(1) DEFAULT 'N', PRIMARY KEY(DBID, ID))");
			s.execute("CREATE TABLE SYSDBA.SYSFILES(DBID INT, GROUP_ID INT, ID INT, PATH VARCHAR(512) NOT NULL, SIZE INT, PRIMARY KEY(DBID, GROUP_ID, ID))");
			s.execute("CREATE TABLE SYSDBA.SYSLOGINS(ID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL UNIQUE, PASSWORD VARCHAR(64), DEFAULTDB INT DEFAULT 0, "
					+ "AUTHENT_TYPE INT DEFAULT 1, ANTHENT_TYPE INT GENERATED ALWAYS AS (AUTHENT_TYPE), SYSRID INT, TYPE INT DEFAULT 0, "
					+ "SESS_PER_USER INT DEFAULT 0, CONN_IDLE_TIME INT DEFAULT 0, FAILED_NUM INT DEFAULT 0, LIFE_TIME INT DEFAULT 0, REUSE_TIME INT DEFAULT 0, "
					+ "REUSE_MAX INT DEFAULT 0, LOCK_TIME INT DEFAULT 0, GRACE_TIME INT DEFAULT 0, "
					+ "FAILED_COUNT INT DEFAULT 0, LOCKED_TIME TIMESTAMP, PWD_TIME TIMESTAMP DEFAULT LOCALTIMESTAMP, CRTDATE TIMESTAMP DEFAULT LOCALTIMESTAMP)");
			s.execute("CREATE TABLE SYSDBA.SYSPWDCHGS(LOGINID INT, MODIFIED_TIME TIMESTAMP DEFAULT LOCALTIMESTAMP, PASSWORD VARCHAR(64))");
			s.execute("CREATE TABLE SYSDBA.SYSPRIVILEGES(ID INT PRIMARY KEY, NAME VARCHAR(128))");
			s.execute("CREATE TABLE SYSDBA.SYSAUTHS(UID INT, OS_USERNAME VARCHAR(128))");
			s.execute("CREATE TABLE SYSDBA.SYSDUAL(ID INT)");
			s.execute("INSERT INTO SYSDBA.SYSDUAL VALUES(0)");
			s.execute("CREATE TABLE SYSDBA.SYSDUPCONNECTS(SERVER VARCHAR(128) PRIMARY KEY, PORT INT)");
			s.execute("CREATE TABLE SYSDBA.SYSDUPLICATES(ID INT PRIMARY KEY, IS_OK INT, M_CATALOG VARCHAR(128), M_SCHEMA VARCHAR(128), M_TABLE VARCHAR(128), "
					+ "SLAVE_SERVER VARCHAR(128), SLAVE_PORT VARCHAR(10), S_CATALOG VARCHAR(128), S_SCHEMA VARCHAR(128), S_TABLE VARCHAR(128), LAST_SNAP TIMESTAMP)");
			s.execute("CREATE TABLE SYSDBA.SYSDUPLICATESLAVES(DBNAME VARCHAR(128), SCHEMANAME VARCHAR(128), TABLENAME VARCHAR(128), MASTER_SERVER VARCHAR(128), MASTER_PORT INT)");
			s.execute("CREATE TABLE SYSDBA.SYSBACKUPS(ID INT PRIMARY KEY, NAME VARCHAR(128), DBNAME VARCHAR(128), DESCRIPTION VARCHAR(512), TYPE INT, "
					+ "BASE_NAME VARCHAR(128), BAK_TIME TIMESTAMP, PATH VARCHAR(512))");
			s.execute("CREATE SCHEMA SYSAUDITOR");
			s.execute("CREATE TABLE SYSAUDITOR.SYSAUDIT(DBID INT, USERID INT, TVID INT, TYPE INT, WHENEVER INT)");
			s.execute("CREATE TABLE SYSAUDITOR.SYSAUDITRECORDS(DBID INT, USERNAME VARCHAR(128), TVNAME VARCHAR(384), OPERATION VARCHAR(128), "
					+ "OPTIME TIMESTAMP DEFAULT LOCALTIMESTAMP, SUCC_FLAG CHAR(1), SQL_TEXT VARCHAR(4096))");
			s.execute("CREATE SEQUENCE SYSDBA.SYSOBJID START WITH 536870912");
			PreparedStatement p = c.prepareStatement("INSERT INTO SYSDBA.SYSPRIVILEGES VALUES(?, ?)");
			for (String v : PRIVS) {
				p.setInt(1, Integer.parseInt(v.substring(0, v.indexOf(' '))));
				p.setString(2, v.substring(v.indexOf(' ') + 1));
				p.execute();
			}
			p = c.prepareStatement("INSERT INTO SYSDBA.SYSLOGINS(ID, NAME, PASSWORD, SYSRID, TYPE) VALUES(?, ?, ?, ?, ?)");
			String[] logins = { "SYSDBA", "SYSAUDITOR" };
			for (int i = 0; i < logins.length; i++) {
				p.setInt(1, SYSDBA_LOGIN + i);
				p.setString(2, logins[i]);
				p.setString(3, hash(logins[i]));
				p.setInt(4, 201326592 + 2 * i);
				p.setInt(5, i);
				p.execute();
			}
			s.execute("INSERT INTO SYSDBA.SYSPWDCHGS(LOGINID, PASSWORD) SELECT ID, PASSWORD FROM SYSDBA.SYSLOGINS");
			createDb(c, "SYSTEM", 0, "SYSTEM.DBF", 64);
			createDb(c, "ROLL", 1, "ROLL.DBF", 32);
			createDb(c, "TEMP", 2, "TEMP.DBF", 32);
		}
		rs = s.executeQuery("SELECT NAME, ID FROM SYSDBA.SYSDATABASES");
		List<Object[]> dbs = new ArrayList<Object[]>();
		while (rs.next())
			dbs.add(new Object[] { rs.getString(1), rs.getInt(2) });
		for (Object[] db : dbs)
			views(c, (String) db[0], (Integer) db[1]);
	}

	public static String hash(String pwd)
	{
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("SHA-256").digest(pwd.getBytes("UTF-8")))
				b.append(String.format("%02x", x));
			return b.toString();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** H2 schema that holds schema sch of database db. */
	public static String h2schema(String db, String sch)
	{
		return db.equals("SYSTEM") ? sch : db + "." + sch;
	}

	public static String q(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public static String lit(String v)
	{
		return v == null ? "NULL" : "'" + v.replace("'", "''") + "'";
	}

	/** Creates database name with id, its first data file and group, its SYSDBA schema, catalog and system users. */
	public static void createDb(Connection c, String name, int id, String file, int sizeMb) throws SQLException
	{
		Statement s = c.createStatement();
		String x = q(h2schema(name, "SYSDBA"));
		File home = dir;
		if (id != 0) {
			ResultSet rs = s.executeQuery("SELECT PATH FROM SYSDBA.SYSFILES WHERE DBID = 0 AND GROUP_ID = 0 AND ID = 0");
			rs.next();
			home = new File(rs.getString(1)).getParentFile();
		}
		PreparedStatement p = c.prepareStatement("INSERT INTO SYSDBA.SYSDATABASES(ID, NAME, LOG_PATH, MAX_LOG_LEN, ARCH_DIR, BAK_DIR) VALUES(?, ?, ?, "
				+ "(SELECT COALESCE(MAX(MAX_LOG_LEN), 256) FROM SYSDBA.SYSDATABASES WHERE ID = 0), ?, ?)");
		p.setInt(1, id);
		p.setString(2, name);
		p.setString(3, new File(home, "log").getPath());
		p.setString(4, new File(home, "arch").getPath());
		p.setString(5, new File(home, "bak").getPath());
		p.execute();
		s.execute("INSERT INTO SYSDBA.SYSFILEGROUPS VALUES(" + id + ", 0, 'PRIMARY', 'Y')");
		p = c.prepareStatement("INSERT INTO SYSDBA.SYSFILES VALUES(?, 0, 0, SYSDBA.DM_FILE(?, ?), ?)");
		p.setInt(1, id);
		p.setString(2, file);
		p.setInt(3, sizeMb);
		p.setInt(4, sizeMb);
		p.execute();
		s.execute("CREATE SCHEMA IF NOT EXISTS " + x);
		s.execute("CREATE TABLE " + x + ".SYSUSERS(USERID INT PRIMARY KEY, USERNAME VARCHAR(128) NOT NULL UNIQUE, LOGINID INT, TYPE INT DEFAULT 0, CRTDATE TIMESTAMP DEFAULT LOCALTIMESTAMP)");
		s.execute("CREATE TABLE " + x + ".SYSROLES(ROLENAME VARCHAR(128) NOT NULL UNIQUE, ROLEID INT PRIMARY KEY, CREATOR VARCHAR(128), CRTDATE TIMESTAMP DEFAULT LOCALTIMESTAMP)");
		s.execute("CREATE TABLE " + x + ".SYSURGRANTS(URID INT, ROLEID INT, GRANTOR INT, GRANTABLE CHAR(1) DEFAULT 'N')");
		s.execute("CREATE TABLE " + x + ".SYSSYSGRANTS(URID INT, PRIV INT, GRANTOR INT, GRANTABLE CHAR(1) DEFAULT 'N')");
		s.execute("CREATE TABLE " + x + ".SYSTVGRANTS(URID INT, TVID INT, COLID INT DEFAULT -1, PRIV INT, GRANTOR INT, GRANTABLE CHAR(1) DEFAULT 'N')");
		s.execute("CREATE TABLE " + x + ".SYSPFGRANTS(URID INT, PFID INT, PRIV INT, GRANTOR INT, GRANTABLE CHAR(1) DEFAULT 'N')");
		s.execute("CREATE TABLE " + x + ".SYSSEQGRANTS(URID INT, SEQID INT, PRIV INT, GRANTOR INT, GRANTABLE CHAR(1) DEFAULT 'N')");
		s.execute("CREATE TABLE " + x + ".SYSPROCS(ID INT PRIMARY KEY, NAME VARCHAR(128), SCHID INT, TYPE CHAR(1), TXT CLOB, RESVD1 INT DEFAULT 0, "
				+ "VALID CHAR(1) DEFAULT 'Y', CRTDATE TIMESTAMP DEFAULT LOCALTIMESTAMP)");
		s.execute("CREATE TABLE " + x + ".SYSTRIGGERS(ID INT PRIMARY KEY, NAME VARCHAR(128), SCHID INT, TABLEID INT, TXT CLOB, RESVD1 INT DEFAULT 0, "
				+ "RSTYPE CHAR(1), ETYPE CHAR(1), FOR_INS CHAR(1), FOR_DEL CHAR(1), FOR_UPD CHAR(1), ALIAS_NEW VARCHAR(128), ALIAS_OLD VARCHAR(128), "
				+ "ENABLED CHAR(1) DEFAULT 'Y', CRTDATE TIMESTAMP DEFAULT LOCALTIMESTAMP)");
		s.execute("CREATE TABLE " + x + ".SYSCOLTRIGGERS(ID INT, COLID INT)");
		s.execute("CREATE TABLE " + x + ".SYSOBJINFOS(KIND CHAR(1), SCHNAME VARCHAR(128), NAME VARCHAR(128), OWNER INT, INIT_EXTENTS INT, "
				+ "BATCH_ALLOC INT, MIN_EXTENTS INT, GROUPID INT, FILLFACTOR INT, CLUSTERED CHAR(1), IDXTYPE VARCHAR(2), TXT CLOB, PRIMARY KEY(KIND, SCHNAME, NAME))");
		String[] users = { "SYSDBA", "SYSAUDITOR", "AUDIT_GUEST" };
		for (int i = 0; i < users.length; i++)
			s.execute("INSERT INTO " + x + ".SYSUSERS(USERID, USERNAME, LOGINID, TYPE) VALUES(" + (SYSDBA_USER + i) + ", '" + users[i] + "', "
					+ (i < 2 ? SYSDBA_LOGIN + i : DEFAULT_LOGINID) + ", 1)");
		for (int i = 0; i < ROLES.length; i++)
			s.execute("INSERT INTO " + x + ".SYSROLES(ROLENAME, ROLEID, CREATOR) VALUES('" + ROLES[i] + "', " + (DBA_ROLE + i) + ", 'SYSDBA')");
		int[][] ur = { { 0, 0 }, { 1, 3 }, { 2, 5 } };
		for (int[] g : ur)
			s.execute("INSERT INTO " + x + ".SYSURGRANTS VALUES(" + (SYSDBA_USER + g[0]) + ", " + (DBA_ROLE + g[1]) + ", " + SYSDBA_USER + ", 'Y')");
		s.execute("INSERT INTO " + x + ".SYSSYSGRANTS SELECT " + DBA_ROLE + ", ID, " + SYSDBA_USER + ", 'Y' FROM SYSDBA.SYSPRIVILEGES WHERE ID >= 4096");
		s.execute("INSERT INTO " + x + ".SYSSYSGRANTS SELECT " + (DBA_ROLE + 1) + ", ID, " + SYSDBA_USER + ", 'N' FROM SYSDBA.SYSPRIVILEGES WHERE ID BETWEEN 4107 AND 4116 AND ID NOT IN (4114, 4115)");
		s.execute("INSERT INTO " + x + ".SYSOBJINFOS(KIND, SCHNAME, NAME, OWNER) VALUES('S', '', 'SYSDBA', " + SYSDBA_USER + ")");
		views(c, name, id);
	}

	/** Id of an H2 object: kind letter, H2 schema and name hashed into 268435456..536870911. */
	static String id(String kind, String sch, String name)
	{
		// Ids are computed from kind, H2 schema and name on each read, so renaming or moving an
		// object gives it a new id, unlike the server, which keeps an object's id once assigned.
		return "CAST(MOD(ORA_HASH('" + kind + "/' || " + sch + " || '/' || " + name + "), 268435456) + 268435456 AS INT)";
	}

	/** Column type in the server's words. */
	static String type(String c)
	{
		return "CASE " + c + ".DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR' WHEN 'CHARACTER' THEN 'CHAR' WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' "
				+ "WHEN 'BINARY LARGE OBJECT' THEN 'BLOB' WHEN 'BINARY VARYING' THEN 'VARBINARY' WHEN 'NUMERIC' THEN 'DECIMAL' WHEN 'DECFLOAT' THEN 'DECIMAL' "
				+ "WHEN 'DOUBLE PRECISION' THEN 'FLOAT' WHEN 'BOOLEAN' THEN 'BIT' WHEN 'INTERVAL' THEN 'INTERVAL ' || " + c + ".INTERVAL_TYPE ELSE " + c + ".DATA_TYPE END";
	}

	/** (Re)creates the catalog views of database db. */
	public static void views(Connection c, String db, int dbid) throws SQLException
	{
		String x = q(h2schema(db, "SYSDBA"));
		String p = lit(db + ".");
		int n = db.length() + 1;
		String[] v = {
			// SYSSCHEMAS
			"SCHID, NAME, UID, DBID, TYPE) AS SELECT " + id("S", "S.SCHEMA_NAME", "''") + ", %N(S.SCHEMA_NAME), COALESCE(O.OWNER, " + SYSDBA_USER
				+ "), " + dbid + ", CASE WHEN %N(S.SCHEMA_NAME) IN ('SYSDBA', 'SYSAUDITOR') THEN 'S' ELSE 'U' END FROM INFORMATION_SCHEMA.SCHEMATA S LEFT JOIN %X.SYSOBJINFOS O "
				+ "ON O.KIND = 'S' AND O.NAME = %N(S.SCHEMA_NAME) WHERE %F(S.SCHEMA_NAME)",
			// SYSTABLES: base tables, plus the catalog views of SYSDBA as system tables (storage is on the table's data index in SYSINDEXES)
			"ID, NAME, SCHID, TYPE, FILLFACTOR, REMARKS) AS SELECT " + id("T", "T.TABLE_SCHEMA", "T.TABLE_NAME")
				+ ", T.TABLE_NAME, " + id("S", "T.TABLE_SCHEMA", "''") + ", CASE WHEN %N(T.TABLE_SCHEMA) = 'SYSDBA' AND T.TABLE_NAME LIKE 'SYS%' THEN 'S' ELSE 'U' END, "
				+ "COALESCE(O.FILLFACTOR, 0), T.REMARKS "
				+ "FROM INFORMATION_SCHEMA.TABLES T LEFT JOIN %X.SYSOBJINFOS O ON O.KIND = 'T' AND O.SCHNAME = %N(T.TABLE_SCHEMA) AND O.NAME = T.TABLE_NAME "
				+ "WHERE %F(T.TABLE_SCHEMA) AND (T.TABLE_TYPE = 'BASE TABLE' OR %N(T.TABLE_SCHEMA) = 'SYSDBA' AND T.TABLE_NAME LIKE 'SYS%')",
			// SYSVIEWS
			"ID, NAME, SCHID, TYPE, TXT, CHECK_OPT, UPDATABLE) AS SELECT " + id("T", "V.TABLE_SCHEMA", "V.TABLE_NAME") + ", V.TABLE_NAME, "
				+ id("S", "V.TABLE_SCHEMA", "''") + ", CASE WHEN %N(V.TABLE_SCHEMA) IN ('SYSDBA', 'SYSAUDITOR') AND V.TABLE_NAME LIKE 'SYS%' THEN 'S' ELSE 'U' END, COALESCE(O.TXT, V.VIEW_DEFINITION), CASE WHEN V.CHECK_OPTION = 'NONE' THEN 'N' ELSE 'Y' END, CASE WHEN V.IS_UPDATABLE = 'YES' THEN 'Y' ELSE 'N' END "
				+ "FROM INFORMATION_SCHEMA.VIEWS V LEFT JOIN %X.SYSOBJINFOS O ON O.KIND = 'V' AND O.SCHNAME = %N(V.TABLE_SCHEMA) AND O.NAME = V.TABLE_NAME "
				+ "WHERE %F(V.TABLE_SCHEMA) AND NOT (%N(V.TABLE_SCHEMA) = 'SYSDBA' AND V.TABLE_NAME LIKE 'SYS%')",
			// SYSCOLUMNS
			"ID, COLID, NAME, TYPE, LENGTH, SCALE, NULLABLE, DEFVAL) AS SELECT " + id("T", "C.TABLE_SCHEMA", "C.TABLE_NAME") + ", C.ORDINAL_POSITION - 1, C.COLUMN_NAME, "
				+ type("C") + ", CASE C.DATA_TYPE WHEN 'INTEGER' THEN 10 WHEN 'SMALLINT' THEN 5 WHEN 'TINYINT' THEN 3 WHEN 'BIGINT' THEN 19 ELSE "
				+ "COALESCE(C.CHARACTER_MAXIMUM_LENGTH, C.NUMERIC_PRECISION, C.DATETIME_PRECISION, 0) END, CASE WHEN C.DATA_TYPE = 'INTERVAL' THEN "
				+ "LOCATE(C.INTERVAL_TYPE, 'YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,YEAR TO MONTH,DAY TO HOUR,DAY TO MINUTE,DAY TO SECOND,HOUR TO MINUTE,HOUR TO SECOND,MINUTE TO SECOND') * 256 "
				+ "+ COALESCE(C.INTERVAL_PRECISION, 2) * 16 + COALESCE(C.DATETIME_PRECISION, 0) ELSE COALESCE(C.NUMERIC_SCALE, 0) END, "
				+ "CASE WHEN C.IS_NULLABLE = 'YES' THEN 'Y' ELSE 'N' END, C.COLUMN_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS C WHERE %F(C.TABLE_SCHEMA)",
			// SYSINDEXES: each table's own data index, then the indexes of H2
			"ID, NAME, TABLEID, TYPE, SYS_FLAG, ISDATA, ISUNIQUE, ROOTFILE, INIT_EXTENTS, BATCH_ALLOC, MIN_EXTENTS, GROUPID) AS SELECT "
				+ id("D", "T.TABLE_SCHEMA", "T.TABLE_NAME") + ", 'INDEX' || " + id("D", "T.TABLE_SCHEMA", "T.TABLE_NAME") + ", " + id("T", "T.TABLE_SCHEMA", "T.TABLE_NAME")
				+ ", 'BT', 'Y', 'Y', 'N', (SELECT MIN(F.ID) FROM SYSDBA.SYSFILES F WHERE F.DBID = " + dbid + " AND F.GROUP_ID = COALESCE(O.GROUPID, 0)), "
				+ "COALESCE(O.INIT_EXTENTS, 1), COALESCE(O.BATCH_ALLOC, 1), COALESCE(O.MIN_EXTENTS, 1), COALESCE(O.GROUPID, 0) "
				+ "FROM INFORMATION_SCHEMA.TABLES T LEFT JOIN %X.SYSOBJINFOS O ON O.KIND = 'T' AND O.SCHNAME = %N(T.TABLE_SCHEMA) AND O.NAME = T.TABLE_NAME "
				+ "WHERE %F(T.TABLE_SCHEMA) AND T.TABLE_TYPE = 'BASE TABLE' UNION ALL SELECT " + id("I", "I.INDEX_SCHEMA", "I.INDEX_NAME") + ", I.INDEX_NAME, "
				+ id("T", "I.TABLE_SCHEMA", "I.TABLE_NAME") + ", COALESCE(O.IDXTYPE, 'BT'), CASE WHEN I.IS_GENERATED THEN 'Y' ELSE 'N' END, 'N', "
				+ "CASE WHEN I.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') THEN 'Y' ELSE 'N' END, (SELECT MIN(F.ID) FROM SYSDBA.SYSFILES F WHERE F.DBID = "
				+ dbid + " AND F.GROUP_ID = COALESCE(O.GROUPID, 0)), COALESCE(O.INIT_EXTENTS, 1), COALESCE(O.BATCH_ALLOC, 1), COALESCE(O.MIN_EXTENTS, 1), "
				+ "COALESCE(O.GROUPID, 0) FROM INFORMATION_SCHEMA.INDEXES I LEFT JOIN %X.SYSOBJINFOS O ON O.KIND = 'I' AND O.SCHNAME = %N(I.INDEX_SCHEMA) "
				+ "AND O.NAME = I.INDEX_NAME WHERE %F(I.INDEX_SCHEMA)",
			// SYSINDEXKEYS
			"ID, COLID, KEYNO, ORDERING) AS SELECT " + id("I", "K.INDEX_SCHEMA", "K.INDEX_NAME") + ", C.ORDINAL_POSITION - 1, K.ORDINAL_POSITION, "
				+ "LEFT(K.ORDERING_SPECIFICATION, 1) FROM INFORMATION_SCHEMA.INDEX_COLUMNS K JOIN INFORMATION_SCHEMA.COLUMNS C ON C.TABLE_SCHEMA = K.TABLE_SCHEMA "
				+ "AND C.TABLE_NAME = K.TABLE_NAME AND C.COLUMN_NAME = K.COLUMN_NAME WHERE %F(K.INDEX_SCHEMA)",
			// SYSSEQUENCES
			"ID, NAME, SCHID, START_VALUE, INCREMENT_BY, MIN_VALUE, MAX_VALUE, CYCLE_FLAG) AS SELECT " + id("Q", "S.SEQUENCE_SCHEMA", "S.SEQUENCE_NAME") + ", S.SEQUENCE_NAME, "
				+ id("S", "S.SEQUENCE_SCHEMA", "''") + ", S.START_VALUE, S.INCREMENT, S.MINIMUM_VALUE, S.MAXIMUM_VALUE, LEFT(S.CYCLE_OPTION, 1) "
				+ "FROM INFORMATION_SCHEMA.SEQUENCES S WHERE %F(S.SEQUENCE_SCHEMA)",
			// SYSCONSTRAINTS
			"ID, NAME, SCHID, TABLEID, TYPE, INDEXID) AS SELECT " + id("C", "T.CONSTRAINT_SCHEMA", "T.CONSTRAINT_NAME") + ", T.CONSTRAINT_NAME, "
				+ id("S", "T.CONSTRAINT_SCHEMA", "''") + ", " + id("T", "T.TABLE_SCHEMA", "T.TABLE_NAME") + ", CASE T.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' "
				+ "WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'F' ELSE 'C' END, CASE WHEN T.INDEX_NAME IS NULL THEN NULL ELSE "
				+ id("I", "T.INDEX_SCHEMA", "T.INDEX_NAME") + " END FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T WHERE %F(T.CONSTRAINT_SCHEMA)",
			// SYSCHKCONSTRAINTS
			"ID, EXPR) AS SELECT " + id("C", "K.CONSTRAINT_SCHEMA", "K.CONSTRAINT_NAME") + ", K.CHECK_CLAUSE FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS K "
				+ "WHERE %F(K.CONSTRAINT_SCHEMA)",
			// SYSREFCONSTRAINTS
			"ID, RID, FID, UPDATE_RULE, DELETE_RULE) AS SELECT " + id("C", "R.CONSTRAINT_SCHEMA", "R.CONSTRAINT_NAME") + ", " + id("I", "U.INDEX_SCHEMA", "U.INDEX_NAME")
				+ ", " + id("I", "F.INDEX_SCHEMA", "F.INDEX_NAME") + ", R.UPDATE_RULE, R.DELETE_RULE FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R "
				+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS F ON F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME "
				+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS U ON U.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND U.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME "
				+ "WHERE %F(R.CONSTRAINT_SCHEMA)",
			// SYSDEPENDS: views on the tables and views their text names, procedures on the tables their text names
			"OID, OTYPE, DEPID, DEPTYPE) AS SELECT " + id("T", "V.TABLE_SCHEMA", "V.TABLE_NAME") + ", 'V', " + id("T", "T.TABLE_SCHEMA", "T.TABLE_NAME")
				+ ", CASE T.TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'T' END FROM INFORMATION_SCHEMA.VIEWS V JOIN INFORMATION_SCHEMA.TABLES T "
				+ "ON LOCATE('\"' || T.TABLE_SCHEMA || '\".\"' || T.TABLE_NAME || '\"', V.VIEW_DEFINITION) > 0 AND NOT (T.TABLE_SCHEMA = V.TABLE_SCHEMA "
				+ "AND T.TABLE_NAME = V.TABLE_NAME) WHERE %F(V.TABLE_SCHEMA) UNION SELECT P.ID, 'P', " + id("T", "T.TABLE_SCHEMA", "T.TABLE_NAME")
				+ ", CASE T.TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'T' END FROM %X.SYSPROCS P JOIN INFORMATION_SCHEMA.TABLES T ON %F(T.TABLE_SCHEMA) "
				+ "AND NOT (%N(T.TABLE_SCHEMA) = 'SYSDBA' AND T.TABLE_NAME LIKE 'SYS%') AND REGEXP_LIKE(P.TXT, '(^|[^A-Za-z0-9_$#])\"?' || "
				+ "REGEXP_REPLACE(T.TABLE_NAME, '([^A-Za-z0-9_])', '\\\\$1') || '\"?($|[^A-Za-z0-9_$#])', 'i')",
			// SYSDEPCOLS: the columns of the tables a view names that its text names
			"TVID, VID, COLID) AS SELECT " + id("T", "C.TABLE_SCHEMA", "C.TABLE_NAME") + ", " + id("T", "V.TABLE_SCHEMA", "V.TABLE_NAME") + ", C.ORDINAL_POSITION - 1 "
				+ "FROM INFORMATION_SCHEMA.VIEWS V JOIN INFORMATION_SCHEMA.COLUMNS C ON LOCATE('\"' || C.TABLE_SCHEMA || '\".\"' || C.TABLE_NAME || '\"', V.VIEW_DEFINITION) > 0 "
				+ "AND LOCATE('\"' || C.COLUMN_NAME || '\"', V.VIEW_DEFINITION) > 0 AND NOT (C.TABLE_SCHEMA = V.TABLE_SCHEMA AND C.TABLE_NAME = V.TABLE_NAME) WHERE %F(V.TABLE_SCHEMA)",
			// SYSIDENTITY
			"ID, COLID, TYPE, SEED, INCREMENT, DEC_SEED, DEC_INCREMENT) AS SELECT " + id("T", "C.TABLE_SCHEMA", "C.TABLE_NAME") + ", C.ORDINAL_POSITION - 1, "
				+ "CASE C.DATA_TYPE WHEN 'INTEGER' THEN 7 WHEN 'SMALLINT' THEN 6 WHEN 'TINYINT' THEN 5 WHEN 'BIGINT' THEN 8 ELSE 9 END, "
				+ "CAST(C.IDENTITY_START AS INT), CAST(C.IDENTITY_INCREMENT AS INT), CAST(C.IDENTITY_START AS VARCHAR), CAST(C.IDENTITY_INCREMENT AS VARCHAR) "
				+ "FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.IS_IDENTITY = 'YES' AND %F(C.TABLE_SCHEMA)" };
		String[] names = { "SYSSCHEMAS", "SYSTABLES", "SYSVIEWS", "SYSCOLUMNS", "SYSINDEXES", "SYSINDEXKEYS", "SYSSEQUENCES", "SYSCONSTRAINTS",
				"SYSCHKCONSTRAINTS", "SYSREFCONSTRAINTS", "SYSDEPENDS", "SYSDEPCOLS", "SYSIDENTITY" };
		Statement s = c.createStatement();
		for (int i = 0; i < v.length; i++) {
			String sql = v[i].replace("%X", x);
			sql = db.equals("SYSTEM") ? sql.replaceAll("%F\\(([A-Z._]+)\\)", "LOCATE('.', $1) = 0 AND $1 NOT IN ('INFORMATION_SCHEMA', 'PUBLIC')")
					.replaceAll("%N\\(([A-Z._]+)\\)", "$1") : sql.replaceAll("%F\\(([A-Z._]+)\\)", "LEFT($1, " + n + ") = " + p.replace("$", "\\$"))
					.replaceAll("%N\\(([A-Z._]+)\\)", "SUBSTRING($1, " + (n + 1) + ")");
			s.execute("CREATE OR REPLACE VIEW " + x + "." + names[i] + "(" + sql);
		}
		if (!db.equals("SYSTEM"))
			s.execute("CREATE OR REPLACE VIEW " + x + ".SYSDUAL AS SELECT * FROM SYSDBA.SYSDUAL");
	}
}

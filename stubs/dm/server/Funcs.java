// Stand-in for the database server's built-in functions and procedures (the real server cannot be had):
// static methods that DmServer registers as H2 aliases in SYSTEM.SYSDBA; they run inside the server
// process on the caller's session. An error meant for the program carries its server code as "[-n]".
package dm.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Funcs
{
	static final String[][] ALIASES = { { "PAGE", "page" }, { "EXTENT", "extent" }, { "GET_AUDIT", "getAudit" }, { "SET_AUDIT", "setAudit" },
			{ "DB_IS_ONLINE", "dbIsOnline" }, { "UPDATE_STATISTIC", "updateStatistic" }, { "DB_REORGANIZE", "dbReorganize" },
			{ "CHECK_CONSISTENCY", "checkConsistency" }, { "SF_GET_ARCH_FLAG", "getArchFlag" }, { "SF_SET_ARCH_FLAG", "setArchFlag" },
			{ "SF_GET_ARCH_DIR", "getArchDir" }, { "SF_SET_ARCH_DIR", "setArchDir" }, { "SF_GET_ARCH_STYLE", "archStyle" },
			{ "SF_GET_LOG_PATH", "getLogPath" }, { "SF_SET_LOG_PATH", "setLogPath" }, { "SF_GET_MAX_LOG_LEN", "getMaxLogLen" },
			{ "SF_SET_MAX_LOG_LEN", "setMaxLogLen" }, { "SF_GET_BAK_DIR", "getBakDir" }, { "GET_NEXT_BAK_DEF_PATH", "nextBakPath" },
			{ "SP_GET_BAK_INFO", "bakInfo" }, { "SF_DB_HAS_BACKUP", "hasBackup" }, { "SF_BAK_FULL", "bakFull" }, { "SF_BAK_INCR", "bakIncr" },
			{ "SF_DEL_BAK", "delBak" }, { "SF_GET_BAK_BASE_NAME", "bakBaseName" }, { "SF_GET_BAK_BY_NAME", "bakByName" },
			{ "SF_RES_PREPARE", "resPrepare" }, { "SF_RES_RELEASE", "resRelease" }, { "SF_RES_SET_FILE_PATH", "resSetFilePath" },
			{ "SF_RES_SET_CLEAR_RLOG_FLAG", "resSetClearFlag" }, { "SF_RES_SET_ARCH_NUM", "resSetArchNum" },
			{ "SF_RES_SET_ARCH_PATH", "resSetArchPath" }, { "SF_RES_EXEC", "resExec" }, { "SF_RES_GET_FILE_NUM", "resFileNum" },
			{ "SF_RES_GET_FILE_PATH", "resFilePath" }, { "CHECK_LOGIN", "checkLogin" }, { "UNLOCK_LOGIN", "unlockLogin" },
			{ "DM_GET_TABLE_EXTENTS", "tableExtents" }, { "DM_GET_TABLE_PAGES", "tablePages" }, { "DM_GET_TABLE_USED_PAGES", "tableUsedPages" },
			{ "FILEBYTES", "fileBytes" }, { "FILEUSERATIO", "fileUseRatio" }, { "FILEGROUP_NAME", "fileGroupName" },
			{ "DM_REORGANIZE_INDEX", "reorganizeIndex" }, { "DM_MERGE_TABLE", "mergeTable" }, { "TABLEDEF", "tableDef" },
			{ "TABLEDEF1", "tableDef1" }, { "SP_CREATE_DUPLICATE_CONNECT", "dupConnect" }, { "SP_CREATE_DUPLICATE_TABLE", "dupTable" },
			{ "SP_SNAP_DUPLICATE_TABLE", "dupSnap" }, { "SP_DESTROY_DUPLICATE_TABLE", "dupDestroy" },
			{ "SP_DESTROY_DUPLICATE_CONNECT", "dupDisconnect" }, { "DM_FILE", "file" }, { "DM_SESSION_DB", "sessionDb" },
			{ "DM_DB_USERS", "dbUsers" }, { "DM_SESSION_LOGIN", "sessionLogin" } };

	static Object one(Connection c, String sql, Object... args) throws SQLException
	{
		PreparedStatement p = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			p.setObject(i + 1, args[i]);
		ResultSet rs = p.executeQuery();
		return rs.next() ? rs.getObject(1) : null;
	}

	static int update(Connection c, String sql, Object... args) throws SQLException
	{
		PreparedStatement p = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			p.setObject(i + 1, args[i]);
		return p.executeUpdate();
	}

	static SQLException err(int code, String msg)
	{
		return new SQLException("[" + code + "] " + msg, "HY000", code);
	}

	/** Id of an online database, or an error with the given code. */
	static int onlineDb(Connection c, String db, int code) throws SQLException
	{
		Object st = one(c, "SELECT STATUS FROM SYSDBA.SYSDATABASES WHERE NAME = ?", db);
		if (st == null)
			throw err(code, "Database " + db + " does not exist");
		if (((Number) st).intValue() == 0)
			throw err(code, "Database " + db + " is offline");
		return ((Number) one(c, "SELECT ID FROM SYSDBA.SYSDATABASES WHERE NAME = ?", db)).intValue();
	}

	/** The H2 schemas holding database db. */
	static List<String> schemas(Connection c, String db) throws SQLException
	{
		List<String> l = new ArrayList<String>();
		ResultSet rs = c.createStatement().executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY SCHEMA_NAME");
		while (rs.next()) {
			String s = rs.getString(1);
			if (db.equals("SYSTEM") ? s.indexOf('.') < 0 && !s.equals("INFORMATION_SCHEMA") && !s.equals("PUBLIC") : s.startsWith(db + "."))
				l.add(s);
		}
		return l;
	}

	/** The base tables of database db as {h2schema, name}. */
	static List<String[]> tables(Connection c, String db) throws SQLException
	{
		List<String[]> l = new ArrayList<String[]>();
		for (String s : schemas(c, db)) {
			ResultSet rs = c.createStatement().executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA = "
					+ DmServer.lit(s));
			while (rs.next())
				l.add(new String[] { s, rs.getString(1) });
		}
		return l;
	}

	static String saveIni(String key, String value)
	{
		DmServer.ini.setProperty(key, value);
		try (Writer w = new FileWriter(new File(DmServer.dir, "dm.ini"))) {
			DmServer.ini.store(w, null);
		}
		catch (Exception e) {
		}
		return value;
	}

	public static int page()
	{
		return Integer.parseInt(DmServer.ini.getProperty("PAGE_SIZE", "8192"));
	}

	public static int extent()
	{
		return Integer.parseInt(DmServer.ini.getProperty("EXTENT_SIZE", "16"));
	}

	public static int getAudit()
	{
		return Integer.parseInt(DmServer.ini.getProperty("AUDIT", "0"));
	}

	public static int setAudit(int flag)
	{
		return Integer.parseInt(saveIni("AUDIT", flag == 0 ? "0" : "1"));
	}

	public static int dbIsOnline(Connection c, String db) throws SQLException
	{
		Object st = one(c, "SELECT STATUS FROM SYSDBA.SYSDATABASES WHERE NAME = ?", db);
		if (st == null)
			throw err(-1194, "Database " + db + " does not exist");
		return ((Number) st).intValue();
	}

	public static int updateStatistic(Connection c, String db) throws SQLException
	{
		onlineDb(c, db, -1194);
		for (String[] t : tables(c, db))
			c.createStatement().execute("ANALYZE TABLE " + DmServer.q(t[0]) + "." + DmServer.q(t[1]));
		return 1;
	}

	public static int dbReorganize(Connection c, String db) throws SQLException
	{
		return updateStatistic(c, db);
	}

	public static int checkConsistency(Connection c) throws SQLException
	{
		ResultSet rs = c.createStatement().executeQuery("SELECT NAME FROM SYSDBA.SYSDATABASES WHERE STATUS = 1");
		List<String> l = new ArrayList<String>();
		while (rs.next())
			l.add(rs.getString(1));
		for (String db : l)
			checkConsistency(c, db);
		return 1;
	}

	/** Reads every row of every table of the database; an unreadable table is an error. */
	public static int checkConsistency(Connection c, String db) throws SQLException
	{
		if (db.equals(""))
			return checkConsistency(c);
		onlineDb(c, db, -1194);
		for (String[] t : tables(c, db))
			c.createStatement().executeQuery("SELECT COUNT(*) FROM " + DmServer.q(t[0]) + "." + DmServer.q(t[1])).next();
		return 1;
	}

	static Object dbCol(Connection c, int dbid, String col) throws SQLException
	{
		ResultSet rs = c.createStatement().executeQuery("SELECT " + col + " FROM SYSDBA.SYSDATABASES WHERE ID = " + dbid);
		if (!rs.next())
			throw err(-1194, "Database " + dbid + " does not exist");
		return rs.getObject(1);
	}

	static int setDbCol(Connection c, int dbid, String col, Object v, boolean dir) throws SQLException
	{
		if (dir && !new File(v.toString()).isDirectory() && !new File(v.toString()).mkdirs())
			return 0;
		return update(c, "UPDATE SYSDBA.SYSDATABASES SET " + col + " = ? WHERE ID = ?", v, dbid) == 1 ? 1 : 0;
	}

	public static int getArchFlag(Connection c, int dbid) throws SQLException
	{
		return ((Number) dbCol(c, dbid, "ARCH_FLAG")).intValue();
	}

	public static int setArchFlag(Connection c, int dbid, int flag) throws SQLException
	{
		return setDbCol(c, dbid, "ARCH_FLAG", flag == 0 ? 0 : 1, false);
	}

	public static String getArchDir(Connection c, int dbid) throws SQLException
	{
		return (String) dbCol(c, dbid, "ARCH_DIR");
	}

	public static int setArchDir(Connection c, int dbid, String path) throws SQLException
	{
		return setDbCol(c, dbid, "ARCH_DIR", path, true);
	}

	public static String archStyle(Connection c, int dbid) throws SQLException
	{
		return (String) dbCol(c, dbid, "ARCH_STYLE");
	}

	public static int archStyle(Connection c, int dbid, String style) throws SQLException
	{
		return setDbCol(c, dbid, "ARCH_STYLE", style, false);
	}

	public static String getLogPath(Connection c, int dbid) throws SQLException
	{
		return (String) dbCol(c, dbid, "LOG_PATH");
	}

	public static int setLogPath(Connection c, int dbid, String path) throws SQLException
	{
		return setDbCol(c, dbid, "LOG_PATH", path, true);
	}

	public static int getMaxLogLen(Connection c, int dbid) throws SQLException
	{
		return ((Number) dbCol(c, dbid, "MAX_LOG_LEN")).intValue();
	}

	public static int setMaxLogLen(Connection c, int dbid, int len) throws SQLException
	{
		return len <= 0 ? 0 : setDbCol(c, dbid, "MAX_LOG_LEN", len, false);
	}

	public static String getBakDir(Connection c, int dbid) throws SQLException
	{
		String d = (String) dbCol(c, dbid, "BAK_DIR");
		new File(d).mkdirs();
		return d;
	}

	public static String nextBakPath(Connection c, String dbid) throws SQLException
	{
		int id = Integer.parseInt(dbid.trim());
		String db = (String) dbCol(c, id, "NAME");
		int n = ((Number) one(c, "SELECT COUNT(*) FROM SYSDBA.SYSBACKUPS WHERE DBNAME = ?", db)).intValue() + 1;
		return getBakDir(c, id) + File.separator + db + "_BAK" + (n < 10 ? "0" : "") + n;
	}

	public static ResultSet bakInfo(Connection c, String db) throws SQLException
	{
		PreparedStatement p = c.prepareStatement("SELECT CAST(ID AS VARCHAR) BAK_ID, NAME BAK_NAME, DESCRIPTION, TYPE BAK_TYPE, BASE_NAME, "
				+ "CAST(BAK_TIME AS VARCHAR) BAK_TIME, PATH FROM SYSDBA.SYSBACKUPS WHERE DBNAME = ? ORDER BY ID");
		p.setString(1, db);
		return p.executeQuery();
	}

	public static int hasBackup(Connection c, String db) throws SQLException
	{
		return ((Number) one(c, "SELECT COUNT(*) FROM SYSDBA.SYSBACKUPS WHERE DBNAME = ?", db)).intValue() > 0 ? 1 : 0;
	}

	public static int bakFull(Connection c, String db, String name, String desc, String path) throws SQLException
	{
		return backup(c, db, name, desc, path, 0);
	}

	public static int bakIncr(Connection c, String db, String name, String desc, String path) throws SQLException
	{
		return backup(c, db, name, desc, path, 1);
	}

	/**
	 * Writes the backup file: a zip with info.properties (name, database, base, files) and
	 * script.sql (the database's schemas, tables and rows). An incremental backup is based on the
	 * database's latest backup.
	 */
	static int backup(Connection c, String db, String name, String desc, String path, int type) throws SQLException
	{
		if (name == null || name.trim().length() == 0)
			return -20;
		Object dbid = one(c, "SELECT ID FROM SYSDBA.SYSDATABASES WHERE NAME = ? AND STATUS = 1", db);
		if (dbid == null)
			return -15;
		if (path == null || path.trim().length() == 0)
			return -17;
		if (one(c, "SELECT ID FROM SYSDBA.SYSBACKUPS WHERE DBNAME = ? AND NAME = ?", db, name) != null)
			return -13;
		File f = new File(path);
		if (!f.isAbsolute())
			f = new File(getBakDir(c, (Integer) dbid), path);
		if (f.exists())
			return -14;
		String base = "";
		if (type == 1) {
			base = (String) one(c, "SELECT NAME FROM SYSDBA.SYSBACKUPS WHERE DBNAME = ? ORDER BY ID DESC LIMIT 1", db);
			if (base == null)
				return -4;
		}
		Properties info = new Properties();
		info.setProperty("NAME", name);
		info.setProperty("DBNAME", db);
		info.setProperty("DBID", "" + dbid);
		info.setProperty("DESCRIPTION", desc == null ? "" : desc);
		info.setProperty("TYPE", "" + type);
		info.setProperty("BASE_NAME", base);
		ResultSet rs = c.createStatement().executeQuery("SELECT GROUP_ID, ID, PATH, SIZE, SYSDBA.FILEGROUP_NAME(DBID, GROUP_ID) FROM SYSDBA.SYSFILES WHERE DBID = "
				+ dbid + " ORDER BY GROUP_ID, ID");
		int n = 0;
		for (; rs.next(); n++)
			info.setProperty("FILE." + n, rs.getInt(1) + "," + rs.getInt(2) + "," + rs.getInt(4) + "," + rs.getString(5) + "," + rs.getString(3));
		info.setProperty("FILES", "" + n);
		StringBuilder sch = new StringBuilder();
		for (String s : schemas(c, db))
			sch.append(sch.length() == 0 ? "" : ", ").append(DmServer.q(s));
		if (f.getParentFile() != null && !f.getParentFile().isDirectory() && !f.getParentFile().mkdirs())
			return -6;
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			z.putNextEntry(new ZipEntry("info.properties"));
			info.store(z, "backup");
			z.putNextEntry(new ZipEntry("script.sql"));
			Writer w = new OutputStreamWriter(z, "UTF-8");
			rs = c.createStatement().executeQuery("SCRIPT SCHEMA " + sch);
			while (rs.next())
				w.write(rs.getString(1) + "\n");
			w.flush();
			z.closeEntry();
		}
		catch (java.io.IOException e) {
			f.delete();
			return -6;
		}
		int id = ((Number) one(c, "SELECT COALESCE(MAX(ID), 0) + 1 FROM SYSDBA.SYSBACKUPS")).intValue();
		update(c, "INSERT INTO SYSDBA.SYSBACKUPS VALUES(?, ?, ?, ?, ?, ?, LOCALTIMESTAMP, ?)", id, name, db, desc, type, base, f.getPath());
		return 1;
	}

	public static int delBak(Connection c, String bak, String db) throws SQLException
	{
		Object path = one(c, "SELECT PATH FROM SYSDBA.SYSBACKUPS WHERE NAME = ? AND DBNAME = ?", bak, db);
		if (path == null)
			return 0;
		new File((String) path).delete();
		return update(c, "DELETE FROM SYSDBA.SYSBACKUPS WHERE NAME = ? AND DBNAME = ?", bak, db);
	}

	static Properties readInfo(String path)
	{
		try (ZipFile z = new ZipFile(path)) {
			Properties p = new Properties();
			p.load(z.getInputStream(z.getEntry("info.properties")));
			return p;
		}
		catch (Exception e) {
			return null;
		}
	}

	public static String bakBaseName(Connection c, String path) throws SQLException
	{
		Properties p = readInfo(path);
		if (p == null)
			throw err(-10, "Not a backup file: " + path);
		return p.getProperty("BASE_NAME", "");
	}

	public static String bakByName(Connection c, String base, String db) throws SQLException
	{
		Object p = one(c, "SELECT PATH FROM SYSDBA.SYSBACKUPS WHERE NAME = ? AND DBNAME = ?", base, db);
		return p == null ? "" : (String) p;
	}

	/** Restore state of each session: the backup's path, its info and the file paths to use. */
	static final Map<Integer, Object[]> restores = new HashMap<Integer, Object[]>();

	static final Map<Integer, String> sessionDbs = new HashMap<Integer, String>();

	static int session(Connection c) throws SQLException
	{
		return ((Number) one(c, "SELECT SESSION_ID()")).intValue();
	}

	static Object[] res(Connection c) throws SQLException
	{
		Object[] r = restores.get(session(c));
		if (r == null)
			throw err(-5, "No restore prepared");
		return r;
	}

	public static int resPrepare(Connection c, String path) throws SQLException
	{
		Properties p = readInfo(path);
		if (p == null)
			return new File(path).exists() ? -10 : -6;
		String db = p.getProperty("DBNAME");
		if (db.equals("SYSTEM"))
			return -3;
		Object st = one(c, "SELECT STATUS FROM SYSDBA.SYSDATABASES WHERE NAME = ?", db);
		if (st != null && ((Number) st).intValue() != 0)
			return -1;
		int n = Integer.parseInt(p.getProperty("FILES"));
		String[] files = new String[n];
		for (int i = 0; i < n; i++)
			files[i] = p.getProperty("FILE." + i).split(",", 5)[4];
		restores.put(session(c), new Object[] { path, p, files });
		return 1;
	}

	public static int resRelease(Connection c) throws SQLException
	{
		restores.remove(session(c));
		return 1;
	}

	public static int resSetFilePath(Connection c, int i, String path) throws SQLException
	{
		String[] files = (String[]) res(c)[2];
		if (i < 0 || i >= files.length)
			return 0;
		files[i] = path;
		return 1;
	}

	public static int resSetClearFlag(Connection c, int flag) throws SQLException
	{
		res(c);
		return 1;
	}

	public static int resSetArchNum(Connection c, String n) throws SQLException
	{
		res(c);
		return Integer.parseInt(n.trim()) >= 0 ? 1 : 0;
	}

	/** Archive folders to replay after the restore; they must exist. */
	public static int resSetArchPath(Connection c, int i, String path) throws SQLException
	{
		res(c);
		return path.trim().length() > 0 && (new File(path).isDirectory() || new File(path).mkdirs()) ? 1 : 0;
	}

	public static int resFileNum(Connection c) throws SQLException
	{
		return ((String[]) res(c)[2]).length;
	}

	public static String resFilePath(Connection c, int i) throws SQLException
	{
		return ((String[]) res(c)[2])[i];
	}

	/** Replaces the offline database's schemas, tables, rows and files by those of the backup. */
	public static int resExec(Connection c) throws SQLException
	{
		Object[] r = res(c);
		Properties p = (Properties) r[1];
		String[] files = (String[]) r[2];
		String db = p.getProperty("DBNAME");
		Object st = one(c, "SELECT STATUS FROM SYSDBA.SYSDATABASES WHERE NAME = ?", db);
		if (st != null && ((Number) st).intValue() != 0)
			return -1;
		File tmp;
		try (ZipFile z = new ZipFile((String) r[0])) {
			tmp = File.createTempFile("dmres", ".sql");
			try (java.io.InputStream in = z.getInputStream(z.getEntry("script.sql")); FileOutputStream out = new FileOutputStream(tmp)) {
				in.transferTo(out);
			}
		}
		catch (Exception e) {
			return -10;
		}
		Statement s = c.createStatement();
		int dbid;
		if (st == null) {
			Object used = one(c, "SELECT ID FROM SYSDBA.SYSDATABASES WHERE ID = ?", Integer.parseInt(p.getProperty("DBID")));
			dbid = used == null ? Integer.parseInt(p.getProperty("DBID")) : ((Number) one(c, "SELECT MAX(ID) + 1 FROM SYSDBA.SYSDATABASES")).intValue();
			update(c, "INSERT INTO SYSDBA.SYSDATABASES(ID, NAME, STATUS, LOG_PATH, MAX_LOG_LEN, ARCH_DIR, BAK_DIR) SELECT ?, ?, 0, LOG_PATH, MAX_LOG_LEN, "
					+ "ARCH_DIR, BAK_DIR FROM SYSDBA.SYSDATABASES WHERE ID = 0", dbid, db);
		}
		else
			dbid = ((Number) one(c, "SELECT ID FROM SYSDBA.SYSDATABASES WHERE NAME = ?", db)).intValue();
		for (String sch : schemas(c, db))
			s.execute("DROP SCHEMA " + DmServer.q(sch) + " CASCADE");
		s.execute("RUNSCRIPT FROM " + DmServer.lit(tmp.getPath()) + " CHARSET 'UTF-8'");
		tmp.delete();
		s.execute("DELETE FROM SYSDBA.SYSFILES WHERE DBID = " + dbid);
		s.execute("DELETE FROM SYSDBA.SYSFILEGROUPS WHERE DBID = " + dbid);
		for (int i = 0; i < files.length; i++) {
			String[] f = p.getProperty("FILE." + i).split(",", 5);
			update(c, "MERGE INTO SYSDBA.SYSFILEGROUPS KEY(DBID, ID) VALUES(?, ?, ?, ?)", dbid, Integer.parseInt(f[0]), f[3], f[0].equals("0") ? "Y" : "N");
			update(c, "INSERT INTO SYSDBA.SYSFILES VALUES(?, ?, ?, SYSDBA.DM_FILE(?, ?), ?)", dbid, Integer.parseInt(f[0]), Integer.parseInt(f[1]), files[i],
					Integer.parseInt(f[2]), Integer.parseInt(f[2]));
		}
		DmServer.views(c, db, dbid);
		return 1;
	}

	static Object[] login(Connection c, String name) throws SQLException
	{
		PreparedStatement p = c.prepareStatement("SELECT ID, LOCKED_TIME, LOCK_TIME FROM SYSDBA.SYSLOGINS WHERE NAME = ?");
		p.setString(1, name);
		ResultSet rs = p.executeQuery();
		if (!rs.next())
			throw err(-2501, "Login " + name + " does not exist");
		return new Object[] { rs.getInt(1), rs.getTimestamp(2), rs.getObject(3) };
	}

	/** 1 when the login is locked by failed logins (for LOCK_TIME minutes, or until unlocked when LOCK_TIME is 0). */
	public static int checkLogin(Connection c, String name) throws SQLException
	{
		Object[] l = login(c, name);
		if (l[1] == null)
			return 0;
		if (l[2] == null || ((Number) l[2]).intValue() == 0)
			return 1;
		return ((java.sql.Timestamp) l[1]).getTime() + ((Number) l[2]).longValue() * 60000 > System.currentTimeMillis() ? 1 : 0;
	}

	public static int unlockLogin(Connection c, String name) throws SQLException
	{
		login(c, name);
		return update(c, "UPDATE SYSDBA.SYSLOGINS SET LOCKED_TIME = NULL, FAILED_COUNT = 0 WHERE NAME = ?", name);
	}

	static long used(Connection c, String db, String sch, String tab) throws SQLException
	{
		onlineDb(c, db, -1194);
		String t = DmServer.q(DmServer.h2schema(db, sch)) + "." + DmServer.q(tab);
		return ((Number) one(c, "SELECT DISK_SPACE_USED(?)", t)).longValue();
	}

	public static String tableUsedPages(Connection c, String db, String sch, String tab) throws SQLException
	{
		return "" + Math.max(1, (used(c, db, sch, tab) + page() - 1) / page());
	}

	public static String tableExtents(Connection c, String db, String sch, String tab) throws SQLException
	{
		return "" + (Long.parseLong(tableUsedPages(c, db, sch, tab)) + extent() - 1) / extent();
	}

	public static String tablePages(Connection c, String db, String sch, String tab) throws SQLException
	{
		return "" + Long.parseLong(tableExtents(c, db, sch, tab)) * extent();
	}

	static String filePath(Connection c, int d, int g, int f) throws SQLException
	{
		Object p = one(c, "SELECT PATH FROM SYSDBA.SYSFILES WHERE DBID = ? AND GROUP_ID = ? AND ID = ?", d, g, f);
		if (p == null)
			throw err(-1194, "No data file " + d + "/" + g + "/" + f);
		return (String) p;
	}

	/** Size of the data file in kilobytes (the program shows FILEBYTES / 1024 as megabytes). */
	public static long fileBytes(Connection c, int d, int g, int f) throws SQLException
	{
		return new File(filePath(c, d, g, f)).length() / 1024;
	}

	/** Share of the database's data files taken by its tables, in percent. */
	public static String fileUseRatio(Connection c, int d, int g, int f) throws SQLException
	{
		filePath(c, d, g, f);
		String db = (String) one(c, "SELECT NAME FROM SYSDBA.SYSDATABASES WHERE ID = ?", d);
		long used = 0, size = 0;
		for (String[] t : tables(c, db))
			used += ((Number) one(c, "SELECT DISK_SPACE_USED(?)", DmServer.q(t[0]) + "." + DmServer.q(t[1]))).longValue();
		ResultSet rs = c.createStatement().executeQuery("SELECT PATH FROM SYSDBA.SYSFILES WHERE DBID = " + d);
		while (rs.next())
			size += new File(rs.getString(1)).length();
		return String.format("%.2f", size == 0 ? 0.0 : 100.0 * used / size);
	}

	public static String fileGroupName(Connection c, int d, int g) throws SQLException
	{
		Object n = one(c, "SELECT NAME FROM SYSDBA.SYSFILEGROUPS WHERE DBID = ? AND ID = ?", d, g);
		if (n == null)
			throw err(-1194, "No file group " + d + "/" + g);
		return (String) n;
	}

	public static int reorganizeIndex(Connection c, String db, String sch, String idx) throws SQLException
	{
		onlineDb(c, db, -1194);
		Object t = one(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", DmServer.h2schema(db, sch), idx);
		if (t == null)
			throw err(-1194, "Index " + idx + " does not exist");
		c.createStatement().execute("ANALYZE TABLE " + DmServer.q(DmServer.h2schema(db, sch)) + "." + DmServer.q((String) t));
		return 1;
	}

	public static int mergeTable(Connection c, String db, String sch, String tab) throws SQLException
	{
		used(c, db, sch, tab);
		c.createStatement().execute("ANALYZE TABLE " + DmServer.q(DmServer.h2schema(db, sch)) + "." + DmServer.q(tab));
		return 1;
	}

	static String typeText(ResultSet r) throws SQLException
	{
		String t = r.getString("DATA_TYPE");
		long len = r.getLong("CHARACTER_MAXIMUM_LENGTH");
		switch (t) {
		case "CHARACTER VARYING":
			return "VARCHAR(" + len + ")";
		case "CHARACTER":
			return "CHAR(" + len + ")";
		case "BINARY VARYING":
			return "VARBINARY(" + len + ")";
		case "BINARY":
			return "BINARY(" + len + ")";
		case "CHARACTER LARGE OBJECT":
			return "CLOB";
		case "BINARY LARGE OBJECT":
			return "BLOB";
		case "NUMERIC":
		case "DECIMAL":
			return "DECIMAL(" + r.getInt("NUMERIC_PRECISION") + ", " + r.getInt("NUMERIC_SCALE") + ")";
		case "DOUBLE PRECISION":
			return "FLOAT";
		case "BOOLEAN":
			return "BIT";
		case "INTERVAL":
			String[] q = r.getString("INTERVAL_TYPE").split(" TO ");
			String p = "(" + r.getInt("INTERVAL_PRECISION") + (q.length == 1 && q[0].equals("SECOND") ? ", " + r.getInt("DATETIME_PRECISION") : "") + ")";
			return "INTERVAL " + q[0] + p + (q.length > 1 ? " TO " + q[1] + (q[1].equals("SECOND") ? "(" + r.getInt("DATETIME_PRECISION") + ")" : "") : "");
		default:
			return t;
		}
	}

	/** CREATE TABLE text of a table as the server writes it. */
	public static String tableDef(Connection c, String db, String sch, String tab) throws SQLException
	{
		onlineDb(c, db, -1194);
		String h = DmServer.h2schema(db, sch);
		PreparedStatement p = c.prepareStatement("SELECT * FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION");
		p.setString(1, h);
		p.setString(2, tab);
		ResultSet r = p.executeQuery();
		StringBuilder b = new StringBuilder("CREATE TABLE " + DmServer.q(db) + "." + DmServer.q(sch) + "." + DmServer.q(tab) + "(\n");
		int n = 0;
		for (; r.next(); n++) {
			b.append(n == 0 ? "" : ",\n").append(DmServer.q(r.getString("COLUMN_NAME"))).append(' ').append(typeText(r));
			if ("YES".equals(r.getString("IS_IDENTITY")))
				b.append(" IDENTITY(").append(r.getString("IDENTITY_START")).append(", ").append(r.getString("IDENTITY_INCREMENT")).append(')');
			else if (r.getString("COLUMN_DEFAULT") != null)
				b.append(" DEFAULT ").append(r.getString("COLUMN_DEFAULT"));
			if ("NO".equals(r.getString("IS_NULLABLE")))
				b.append(" NOT NULL");
		}
		if (n == 0)
			throw err(-1194, "Table " + sch + "." + tab + " does not exist");
		String x = DmServer.q(DmServer.h2schema(db, "SYSDBA"));
		p = c.prepareStatement("SELECT T.CONSTRAINT_NAME, T.CONSTRAINT_TYPE, (SELECT LISTAGG('\"' || K.COLUMN_NAME || '\"', ', ') WITHIN GROUP (ORDER BY K.ORDINAL_POSITION) "
				+ "FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE K WHERE K.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = T.CONSTRAINT_NAME), "
				+ "(SELECT CHECK_CLAUSE FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS K WHERE K.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = T.CONSTRAINT_NAME), "
				+ "(SELECT U.TABLE_SCHEMA || '\u0001' || U.TABLE_NAME || '\u0001' || (SELECT LISTAGG('\"' || K.COLUMN_NAME || '\"', ', ') WITHIN GROUP (ORDER BY K.ORDINAL_POSITION) "
				+ "FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE K WHERE K.CONSTRAINT_SCHEMA = U.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = U.CONSTRAINT_NAME) "
				+ "FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS U ON U.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA "
				+ "AND U.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME WHERE R.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND R.CONSTRAINT_NAME = T.CONSTRAINT_NAME), "
				+ "(SELECT CLUSTERED FROM " + x + ".SYSOBJINFOS O WHERE O.KIND = 'T' AND O.SCHNAME = ? AND O.NAME = T.TABLE_NAME) "
				+ "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T WHERE T.TABLE_SCHEMA = ? AND T.TABLE_NAME = ? ORDER BY T.CONSTRAINT_TYPE DESC, T.CONSTRAINT_NAME");
		p.setString(1, sch);
		p.setString(2, h);
		p.setString(3, tab);
		r = p.executeQuery();
		while (r.next()) {
			String t = r.getString(2);
			b.append(",\nCONSTRAINT ").append(DmServer.q(r.getString(1))).append(' ');
			if (t.equals("PRIMARY KEY"))
				b.append("Y".equals(r.getString(6)) ? "CLUSTER " : "").append("PRIMARY KEY(").append(r.getString(3)).append(')');
			else if (t.equals("UNIQUE"))
				b.append("UNIQUE(").append(r.getString(3)).append(')');
			else if (t.equals("CHECK"))
				b.append("CHECK(").append(r.getString(4)).append(')');
			else {
				String[] u = r.getString(5).split("\u0001");
				int dot = u[0].indexOf('.');
				b.append("FOREIGN KEY(").append(r.getString(3)).append(") REFERENCES ").append(DmServer.q(dot < 0 ? u[0] : u[0].substring(dot + 1))).append('.')
						.append(DmServer.q(u[1])).append('(').append(u[2]).append(')');
			}
		}
		b.append("\n)");
		ResultSet o = c.createStatement().executeQuery("SELECT INIT_EXTENTS, BATCH_ALLOC, MIN_EXTENTS, GROUPID, FILLFACTOR FROM " + x
				+ ".SYSOBJINFOS WHERE KIND = 'T' AND SCHNAME = " + DmServer.lit(sch) + " AND NAME = " + DmServer.lit(tab));
		if (o.next()) {
			StringBuilder st = new StringBuilder();
			String[] w = { "INITIAL ", "NEXT ", "MINEXTENTS ", "ON ", "FILLFACTOR " };
			for (int i = 0; i < 5; i++)
				if (o.getObject(i + 1) != null && !(i == 3 && o.getInt(4) == 0))
					st.append(st.length() == 0 ? "" : ", ").append(w[i]).append(i == 3 ? DmServer.q(fileGroupName(c, dbId(c, db), o.getInt(4))) : o.getString(i + 1));
			if (st.length() > 0)
				b.append(" STORAGE(").append(st).append(')');
		}
		return b.toString();
	}

	static int dbId(Connection c, String db) throws SQLException
	{
		return ((Number) one(c, "SELECT ID FROM SYSDBA.SYSDATABASES WHERE NAME = ?", db)).intValue();
	}

	/** The part of tableDef that starts at byte offset off, at most 8000 bytes. */
	public static String tableDef1(Connection c, String db, String sch, String tab, int flag, int off, int x) throws SQLException
	{
		String d = tableDef(c, db, sch, tab);
		StringBuilder b = new StringBuilder();
		int pos = 0, len = 0;
		for (int i = 0; i < d.length(); i++) {
			int l = String.valueOf(d.charAt(i)).getBytes().length;
			if (pos >= off) {
				if (len + l > 8000)
					break;
				b.append(d.charAt(i));
				len += l;
			}
			pos += l;
		}
		return b.toString();
	}

	/** A connection to the H2 behind another stand-in server. */
	static Connection slave(Connection c, String server) throws SQLException
	{
		Object port = one(c, "SELECT PORT FROM SYSDBA.SYSDUPCONNECTS WHERE SERVER = ?", server);
		if (port == null)
			throw err(-1194, "No connection to server " + server);
		return DriverManager.getConnection("jdbc:h2:tcp://" + server + ":" + port + "/SYSTEM;IFEXISTS=TRUE", DmServer.H2USER, DmServer.H2PWD);
	}

	public static int dupConnect(Connection c, String server, int port, Integer out) throws SQLException
	{
		try (Connection s = DriverManager.getConnection("jdbc:h2:tcp://" + server + ":" + port + "/SYSTEM;IFEXISTS=TRUE", DmServer.H2USER, DmServer.H2PWD)) {
		}
		catch (SQLException e) {
			return 0;
		}
		update(c, "MERGE INTO SYSDBA.SYSDUPCONNECTS KEY(SERVER) VALUES(?, ?)", server, port);
		return 1;
	}

	/** "c.s.t" as {c, s, t}. */
	static String[] parts(String name) throws SQLException
	{
		String[] p = name.split("\\.", 3);
		if (p.length != 3)
			throw err(-1194, "Bad table name " + name);
		return p;
	}

	public static int dupTable(Connection c, String m, String server, String s, Integer out) throws SQLException
	{
		String[] mp = parts(m), sp = parts(s);
		used(c, mp[0], mp[1], mp[2]);
		if (((Number) one(c, "SELECT COUNT(*) FROM SYSDBA.SYSDUPLICATES WHERE M_CATALOG = ? AND M_SCHEMA = ? AND M_TABLE = ? AND SLAVE_SERVER = ? AND S_CATALOG = ? "
				+ "AND S_SCHEMA = ? AND S_TABLE = ?", mp[0], mp[1], mp[2], server, sp[0], sp[1], sp[2])).intValue() > 0)
			return 0;
		try (Connection sl = slave(c, server)) {
			if (one(sl, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", DmServer.h2schema(sp[0], sp[1]), sp[2])
					.equals(0L))
				return 0;
			update(sl, "INSERT INTO SYSDBA.SYSDUPLICATESLAVES VALUES(?, ?, ?, ?, ?)", sp[0], sp[1], sp[2], host(), DmServer.port);
		}
		int id = ((Number) one(c, "SELECT COALESCE(MAX(ID), 0) + 1 FROM SYSDBA.SYSDUPLICATES")).intValue();
		update(c, "INSERT INTO SYSDBA.SYSDUPLICATES VALUES(?, 1, ?, ?, ?, ?, (SELECT CAST(PORT AS VARCHAR) FROM SYSDBA.SYSDUPCONNECTS WHERE SERVER = ?), ?, ?, ?, NULL)", id, mp[0],
				mp[1], mp[2], server, server, sp[0], sp[1], sp[2]);
		return 1;
	}

	/** Copies every row of the master table into the slave table, which is emptied first. */
	static String host()
	{
		try {
			return java.net.InetAddress.getLocalHost().getHostName();
		}
		catch (java.io.IOException e) {
			return "localhost";
		}
	}

	public static int dupSnap(Connection c, String m, String server, String s, Integer out) throws SQLException
	{
		String[] mp = parts(m), sp = parts(s);
		String st = DmServer.q(DmServer.h2schema(sp[0], sp[1])) + "." + DmServer.q(sp[2]);
		ResultSet rs = c.createStatement().executeQuery("SELECT * FROM " + DmServer.q(DmServer.h2schema(mp[0], mp[1])) + "." + DmServer.q(mp[2]));
		ResultSetMetaData md = rs.getMetaData();
		StringBuilder qm = new StringBuilder();
		for (int i = 1; i <= md.getColumnCount(); i++)
			qm.append(i == 1 ? "?" : ", ?");
		try (Connection sl = slave(c, server)) {
			sl.setAutoCommit(false);
			sl.createStatement().execute("DELETE FROM " + st);
			PreparedStatement ins = sl.prepareStatement("INSERT INTO " + st + " OVERRIDING SYSTEM VALUE VALUES(" + qm + ")");
			while (rs.next()) {
				for (int i = 1; i <= md.getColumnCount(); i++)
					ins.setObject(i, rs.getObject(i));
				ins.execute();
			}
			sl.commit();
		}
		catch (SQLException e) {
			update(c, "UPDATE SYSDBA.SYSDUPLICATES SET IS_OK = 0 WHERE M_CATALOG = ? AND M_SCHEMA = ? AND M_TABLE = ? AND SLAVE_SERVER = ?", mp[0], mp[1], mp[2], server);
			throw e;
		}
		update(c, "UPDATE SYSDBA.SYSDUPLICATES SET IS_OK = 1, LAST_SNAP = LOCALTIMESTAMP WHERE M_CATALOG = ? AND M_SCHEMA = ? AND M_TABLE = ? AND SLAVE_SERVER = ? "
				+ "AND S_CATALOG = ? AND S_SCHEMA = ? AND S_TABLE = ?", mp[0], mp[1], mp[2], server, sp[0], sp[1], sp[2]);
		return 1;
	}

	public static int dupDestroy(Connection c, String m, String server, String s, Integer out) throws SQLException
	{
		String[] mp = parts(m), sp = parts(s);
		int n = update(c, "DELETE FROM SYSDBA.SYSDUPLICATES WHERE M_CATALOG = ? AND M_SCHEMA = ? AND M_TABLE = ? AND SLAVE_SERVER = ? AND S_CATALOG = ? "
				+ "AND S_SCHEMA = ? AND S_TABLE = ?", mp[0], mp[1], mp[2], server, sp[0], sp[1], sp[2]);
		try (Connection sl = slave(c, server)) {
			update(sl, "DELETE FROM SYSDBA.SYSDUPLICATESLAVES WHERE DBNAME = ? AND SCHEMANAME = ? AND TABLENAME = ?", sp[0], sp[1], sp[2]);
		}
		return n > 0 ? 1 : 0;
	}

	public static int dupDisconnect(Connection c, String server, Integer out) throws SQLException
	{
		if (((Number) one(c, "SELECT COUNT(*) FROM SYSDBA.SYSDUPLICATES WHERE SLAVE_SERVER = ?", server)).intValue() > 0)
			return 1;
		update(c, "DELETE FROM SYSDBA.SYSDUPCONNECTS WHERE SERVER = ?", server);
		return 1;
	}

	/** Lays out a data file of sizeMb (sparse) and gives its absolute path; relative paths are under the data folder. */
	public static String file(String path, int sizeMb) throws SQLException
	{
		File f = new File(path);
		if (!f.isAbsolute())
			f = new File(DmServer.dir, path);
		f.getAbsoluteFile().getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			if (r.length() < sizeMb * 1048576L)
				r.setLength(sizeMb * 1048576L);
		}
		catch (java.io.IOException e) {
			throw err(-7, "Cannot create data file " + f + ": " + e.getMessage());
		}
		return f.getAbsolutePath();
	}

	public static int sessionDb(Connection c, String db) throws SQLException
	{
		synchronized (sessionDbs) {
			sessionDbs.put(session(c), db);
		}
		return 1;
	}

	static final Map<Integer, String> sessionLogins = new HashMap<Integer, String>();

	/** Counts the other live sessions of the login, then records this session as one of them. */
	public static int sessionLogin(Connection c, String login) throws SQLException
	{
		int n = count(c, sessionLogins, login);
		synchronized (sessionDbs) {
			sessionLogins.put(session(c), login);
		}
		return n;
	}

	/** Number of other live sessions whose current database is db. */
	public static int dbUsers(Connection c, String db) throws SQLException
	{
		return count(c, sessionDbs, db);
	}

	static int count(Connection c, Map<Integer, String> map, String value) throws SQLException
	{
		int me = session(c), n = 0;
		ResultSet rs = c.createStatement().executeQuery("SELECT SESSION_ID FROM INFORMATION_SCHEMA.SESSIONS");
		List<Integer> live = new ArrayList<Integer>();
		while (rs.next())
			live.add(rs.getInt(1));
		synchronized (sessionDbs) {
			map.keySet().retainAll(live);
			for (Map.Entry<Integer, String> e : map.entrySet())
				if (e.getKey() != me && e.getValue().equals(value))
					n++;
		}
		return n;
	}
}

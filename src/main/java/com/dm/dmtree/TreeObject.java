package com.dm.dmtree;

import com.dm.JmDatabase;
import com.dm.jmanager.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A table, view, procedure or sequence in the object-privilege tree, with the privileges the
 * grantee holds on it (read on first use) and the changes made in the pane, kept until
 * executeSQL runs them or revert drops them.
 */
public class TreeObject extends SimpleObject {

	public static final int TABLE = 0;
	public static final int VIEW = 1;
	public static final int PROCEDURE = 2;
	public static final int SEQUENCE = 3;

	/** the object privileges each type takes, as PrivilegeDialog offers them */
	private static final String[][] PRIVILEGES = {
		{"SELECT", "INSERT", "UPDATE", "DELETE", "REFERENCES"}, {"SELECT", "INSERT", "UPDATE", "DELETE"},
		{"EXECUTE"}, {"SELECT"}};

	private static final String[] KEYWORD = {"", "", "PROCEDURE ", "SEQUENCE "};

	private JmDatabase jmDb;
	private String catalog, schema, grantee;
	private int type, granteeId;
	private boolean needSQL = false;
	private boolean loaded = false;

	/** privilege -> grantable Y/N, as held in the database */
	private Map held = new LinkedHashMap();
	/** {privilege, grantable Y|N, G (held) | A (added here)} */
	private Vector got = new Vector();
	/** {privilege} */
	private Vector available = new Vector();

	public TreeObject(JmDatabase jmDb, String catalog, String schema, String name, int id, int type,
			String grantee, int granteeId) {
		super(name, id, new String[] {"servertable.png", "serverview.png", "serverprocedure.png",
			"serversequence.png"}[type]);
		this.jmDb = jmDb;
		this.catalog = catalog;
		this.schema = schema;
		this.type = type;
		this.grantee = grantee;
		this.granteeId = granteeId;
	}

	/**
	 * Reads what the grantee holds: table and view grants from the JDBC metadata, procedure and
	 * sequence grants from SYSPFGRANTS / SYSSEQGRANTS.
	 */
	private void load() {
		if (loaded)
			return;
		loaded = true;
		held.clear();
		got.clear();
		available.clear();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			if (type == TABLE || type == VIEW) {
				rs = jmDb.getMetaData().getTablePrivileges(catalog, schema, name);
				while (rs.next())
					if (schema.equals(rs.getString("TABLE_SCHEM")) && name.equals(rs.getString("TABLE_NAME"))
							&& getGrantee().equals(rs.getString("GRANTEE")))
						held.put(rs.getString("PRIVILEGE"), "YES".equals(rs.getString("IS_GRANTABLE")) ? "Y" : "N");
			} else {
				ps = jmDb.getJdbcConnection().prepareStatement(type == PROCEDURE
					? "SELECT GRANTABLE FROM SYSDBA.SYSPFGRANTS WHERE URID = ? AND PFID = ?"
					: "SELECT GRANTABLE FROM SYSDBA.SYSSEQGRANTS WHERE URID = ? AND SEQID = ?");
				ps.setInt(1, granteeId);
				ps.setInt(2, id);
				rs = ps.executeQuery();
				if (rs.next())
					held.put(PRIVILEGES[type][0], "Y".equals(rs.getString(1)) ? "Y" : "N");
				ps.close();
			}
		} catch (SQLException ex) {
			loaded = false;
			ex.printStackTrace();
		} finally {
			closeQuietly(rs, ps);
		}
		for (int i = 0; i < PRIVILEGES[type].length; i++) {
			String priv = PRIVILEGES[type][i];
			if (held.containsKey(priv))
				got.add(new String[] {priv, (String) held.get(priv), "G"});
			else
				available.add(new String[] {priv});
		}
	}

	private String getGrantee() {
		return grantee == null || grantee.length() == 0 ? userName : grantee;
	}

	private static void closeQuietly(ResultSet rs, PreparedStatement ps) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		try {
			if (ps != null)
				ps.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	private int indexOf(Vector v, String priv) {
		for (int i = 0; i < v.size(); i++)
			if (((String[]) v.get(i))[0].equals(priv))
				return i;
		return -1;
	}

	/**
	 * Moves priv to the granted list, not grantable. Returns "G" when the grantee holds it in the
	 * database (a revoke undone), "A" when it is new.
	 */
	public String grantObjPrivilege(String priv) {
		load();
		available.remove(indexOf(available, priv));
		String state = held.containsKey(priv) ? "G" : "A";
		got.add(new String[] {priv, "N", state});
		return state;
	}

	public void revokeObjPrivilege(String priv) {
		load();
		got.remove(indexOf(got, priv));
		available.add(new String[] {priv});
	}

	/**
	 * Flips the grant option of a granted privilege (the pane's checkbox).
	 */
	public void changeObjPrivilege(String priv) {
		load();
		String[] s = (String[]) got.get(indexOf(got, priv));
		s[1] = s[1].equals("Y") ? "N" : "Y";
	}

	public void setNeedSQL(boolean needSQL) {
		this.needSQL = needSQL;
	}

	public boolean getNeedSQL() {
		return needSQL;
	}

	public Vector getGotOjbPrivilege() {
		load();
		return got;
	}

	public Vector getAvailableOjbPrivilege() {
		load();
		return available;
	}

	/**
	 * The GRANT/REVOKE statements that take the database from what is held to what the pane
	 * shows: revokes first, then grants and grant-option changes.
	 */
	public Vector getSQL() {
		load();
		String on = " ON " + KEYWORD[type] + "\"" + StringUtil.processName1(schema) + "\".\""
			+ StringUtil.processName1(name) + "\"";
		String ur = "\"" + StringUtil.processName1(getGrantee()) + "\"";
		Vector sql = new Vector();
		Object[] privs = held.keySet().toArray();
		for (int i = 0; i < privs.length; i++)
			if (indexOf(got, (String) privs[i]) < 0)
				sql.add("REVOKE " + privs[i] + on + " FROM " + ur);
		for (int i = 0; i < got.size(); i++) {
			String[] s = (String[]) got.get(i);
			String was = (String) held.get(s[0]);
			if (was == null || (s[1].equals("Y") && was.equals("N")))
				sql.add("GRANT " + s[0] + on + " TO " + ur + (s[1].equals("Y") ? " WITH GRANT OPTION" : ""));
			else if (s[1].equals("N") && was.equals("Y"))
				sql.add("REVOKE GRANT OPTION FOR " + s[0] + on + " FROM " + ur + " CASCADE");
		}
		return sql;
	}

	/**
	 * Runs getSQL; the next read of the lists comes from the database again.
	 */
	public void executeSQL() throws SQLException {
		Vector sql = getSQL();
		for (int i = 0; i < sql.size(); i++)
			jmDb.execute((String) sql.get(i));
		revert();
	}

	/**
	 * Drops the changes: the lists are read from the database again on next use.
	 */
	public void revert() {
		loaded = false;
		needSQL = false;
	}
}

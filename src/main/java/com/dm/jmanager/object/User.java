/*
 * Represents one database user as a tree node and builds the SQL text used to grant, revoke and
 * change its system and role privileges and to alter or drop it. One constructor looks up the user
 * ID by name; the other takes the ID directly and allocates the child list. The ID decides whether
 * the user is marked system or user. The parent and grandparent node types decide whether it has
 * children and how expansion and refresh behave. The privilege builders use editedUserName, which
 * only setUserName assigns, while the drop and alter builders take names as arguments.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.CreateOrEditUserPanel;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * 用户
 * 
 */
public class User extends SimpleNode {

	private ResourceBundle bundle = Constant.res;

	// 父节点
	private SimpleNode parentNode;

	/**
	 * Passed to the Schemas, Roles and ObjectPrivileges children; the name-only constructor leaves
	 * it at 0.
	 */
	private int defaultDb = 0;

	// 数据库名
	private String catalog = null;

	// 用户名
	private String userName = null;

	/**
	 * Name used by every privilege SQL builder; it stays null until setUserName is called.
	 */
	private String editedUserName;

	private int userIdx = -1;

	// 用户id
	private int userID = -1;

	private String dmRemarks = bundle.getString("message.user.dm");

	private String osRemarks = bundle.getString("message.user.os");

	private String sysOrUser = "U";

	/**
	 * Boundary for sysOrUser: an ID equal to this value is still marked "S".
	 */
	private static final int SYS_USER_ID_LIMIT = 50331747;

	/**
	 * Passed on unchanged to CreateOrEditUserPanel by getContentPane.
	 */
	private boolean flag = false;

	private User() {

	}

	public User(JmDatabase jmDb, SimpleNode parent, String catatlog,
			String userName, boolean flag) {
		ResultSet rs;
		this.jmDb = jmDb;
		this.parentNode = parent;
		this.catalog = catatlog;
		this.userName = userName;
		this.flag = flag;
		try {
			// The name goes through processName2 before it is placed inside the quoted literal. If
			// no row matches or the query fails, userID stays -1, which is below the limit, so the
			// user is marked "S".
			rs = jmDb.executeQuery2(new StringBuffer()
					.append("SELECT USERID FROM SYSDBA.SYSUSERS WHERE USERNAME = '")
					.append(StringUtil.processName2(userName)).append("'")
					.toString());
			if (rs.next()) {
				this.userID = rs.getInt(1);
			}
		} catch (SQLException ex) {
		}

		if (this.userID <= SYS_USER_ID_LIMIT) {
			this.sysOrUser = "S";
		} else {
			this.sysOrUser = "U";
		}

		this.actionFactory = new UserActions(this);
	}

	public User(JmDatabase jmDb, SimpleNode parent, int defaultDB,
			String dbName, int userID, String userName, boolean flag) {
		this.jmDb = jmDb;
		this.parentNode = parent;
		this.defaultDb = defaultDB;
		this.catalog = dbName;
		this.userName = userName;
		this.userID = userID;

		this.flag = flag;

		if (this.userID <= SYS_USER_ID_LIMIT) {
			this.sysOrUser = "S";
		} else {
			this.sysOrUser = "U";
		}

		// Capacity 4 matches the four children getSubNodes appends.
		this.subNodes = new ArrayList(4);

		this.actionFactory = new UserActions(this);
	}

	public String getCatalog() {
		return this.catalog;
	}

	public String toString() {
		return this.userName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String name) {
		this.userName = name;
		// Keeps editedUserName in step with the new name, so later privilege SQL names this user.
		this.editedUserName = this.userName;
	}

	public int getUserID() {
		return this.userID;
	}

	public String getLoginName() {
		String loginName = "";
		// The nested query maps this user's ID to its login ID and then to the login name; the
		// loop keeps the last row, and the result is empty when there is no row or the query
		// fails.
		String sql = new StringBuffer()
				.append(
						"SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = (")
				.append("SELECT LOGINID FROM SYSDBA.SYSUSERS WHERE USERID = ")
				.append(userID).append(")").toString();
		ResultSet rs;
		try {
			rs = jmDb.executeQuery(sql);
			while (rs.next()) {
				loginName = rs.getString(1);
			}
			return loginName;
		} catch (SQLException ex) {
		}
		return loginName;
	}

	public String getRemarks() {
		// getUserType runs a query on each call, so each getRemarks call goes to the database.
		if (this.getUserType() == 0) {
			return this.osRemarks;
		} else {
			return this.dmRemarks;
		}
	}

	public boolean isNodeExpanded() {
		// The stored expansion state is used only when the parent's parent has node type 54;
		// elsewhere the node reports itself expanded and refresh does nothing.
		if (this.parentNode.getParent().getNodeType() == 54) {
			return this.isNodeExpanded;
		}

		return true;
	}

	public void refresh() {
		if (this.parentNode.getParent().getNodeType() == 54) {
			this.subNodes.clear();
			this.isNodeExpanded = false;
			this.needRefresh = true;
		}
	}

	public String[] getPopMenuItems() {
		// Auditor menus apply when the login user type is AUDITOR or the login user is SYSAUDITOR.
		// A login user viewing itself gets the first auditor menu, SYSAUDITOR viewing anyone else
		// gets the second, another auditor viewing SYSAUDITOR gets the inherited menu, and any
		// other case gets the second. DBA and all other login types get menu 1 for themselves and
		// menu 2 for others.
		if ("AUDITOR".equals(jmDb.getLoginUserType())
				|| "SYSAUDITOR".equals(jmDb.getLoginUser())) {
			if (jmDb.getLoginUser().equals(userName)) {
				return Constant.USER_AUDITOR1_MENU;
			} else if ("SYSAUDITOR".equals(jmDb.getLoginUser())) {
				return Constant.USER_AUDITOR2_MENU;
			} else if (userName.equals("SYSAUDITOR")) {
				return super.getPopMenuItems();
			} else {
				return Constant.USER_AUDITOR2_MENU;
			}
		} else if ("DBA".equals(jmDb.getLoginUserType())) {
			if (jmDb.getLoginUser().equals(userName)) {
				return Constant.USER_DBA1_MENU;
			} else {
				return Constant.USER_DBA2_MENU;
			}
		} else {
			if (jmDb.getLoginUser().equals(userName)) {
				return Constant.USER_NORMAL1_MENU;
			} else {
				return Constant.USER_NORMAL2_MENU;
			}
		}
	}

	public int getUserType() {
		// Returns 0 when the name appears as an OS user name in the authorization table, and 1
		// when it does not or the query fails.
		int userType = 1;
		String sql = new StringBuffer().append(
				"SELECT UID FROM SYSTEM.SYSDBA.SYSAUTHS WHERE OS_USERNAME = '")
				.append(StringUtil.processName2(userName)).append("'")
				.toString();
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			if (rs.next()) {
				userType = 0;
			} else {
				userType = 1;
			}
		} catch (SQLException ex) {
		}
		return userType;
	}

	/* 系统用户返回"S"，否则返回"U" */
	public String isSysOrUser() {
		return this.sysOrUser;
	}

	public int getNodeType() {
		return 37;
	}

	/*
	 * 增加四个子节点，父节点为角色时无子节点
	 */
	protected ArrayList getSubNodes() {
		if (this.parentNode.getNodeType() == 51) {
			return null;
		}
		// Children are appended in a fixed order: schemas, roles, system privileges, object
		// privileges; both privilege nodes receive the user ID through setUserID.
		this.subNodes.add(new Schemas(jmDb, this, defaultDb, catalog, userID));
		this.subNodes.add(new Roles(jmDb, this, defaultDb, catalog, userID));

		SystemPrivileges systemPrivileges = new SystemPrivileges(this.jmDb,
				this.catalog);
		systemPrivileges.setUserID(this.userID);
		this.subNodes.add(systemPrivileges);

		ObjectPrivileges objectPrivileges = new ObjectPrivileges(this.jmDb,
				this.defaultDb, this.catalog);
		objectPrivileges.setUserID(this.userID);
		this.subNodes.add(objectPrivileges);

		return this.subNodes;
	}

	public JPanel getContentPane(int idx) {
		CreateOrEditUserPanel panel = new CreateOrEditUserPanel(null, this, this.jmDb, 1,
				BasicAction.mainFrame, this.flag);
		return panel;
	}

	public void grantSysPrivilege(String priv, boolean grantable)
			throws SQLException {
		String sql = this.grantSysPrivilegeSql(priv, grantable);
		this.jmDb.execute(sql);
	}

	public String grantSysPrivilegeSql(String priv, boolean grantable) {
		// The statement has the form GRANT priv TO "name", with WITH GRANT OPTION appended only
		// when grantable is true; priv goes in unquoted, while the user name goes through
		// processName1 inside double quotes.
		String grantOption = grantable ? " WITH GRANT OPTION" : "";
		String sql = "";
		sql = new StringBuffer().append("GRANT ").append(priv).append(" TO \"")
				.append(StringUtil.processName1(this.editedUserName)).append(
						"\"").append(grantOption).toString();

		return sql;
	}

	public void revokeSysPrivilege(String priv) throws SQLException {
		String sql = this.revokeSysPrivilegeSql(priv);
		this.jmDb.execute(sql);
	}

	public String revokeSysPrivilegeSql(String priv) {
		String sql = new StringBuffer().append("REVOKE ").append(priv).append(
				" FROM \"").append(StringUtil.processName1(this.editedUserName))
				.append("\"").toString();

		return sql;
	}

	public void changeSysPrivilege(String priv, String grantable)
			throws SQLException {
		String sql = this.changeSysPrivilegeSql(priv, grantable);
		this.jmDb.execute(sql);
	}

	public String changeSysPrivilegeSql(String priv, String grantable) {
		String sql = "";
		// Only "N" and "Y" produce SQL, and any other value returns an empty string; "N" revokes
		// just the grant option with CASCADE, and "Y" grants again with the option.
		if (grantable.equals("N")) {
			sql = new StringBuffer().append("REVOKE GRANT OPTION FOR ").append(
					priv).append(" FROM \"").append(
					StringUtil.processName1(this.editedUserName)).append(
					"\"  CASCADE").toString();

		} else if (grantable.equals("Y")) {
			sql = new StringBuffer().append("GRANT ").append(priv).append(
					" TO \"").append(
					StringUtil.processName1(this.editedUserName)).append(
					"\" WITH GRANT OPTION").toString();
		}
		return sql;
	}

	public void grantRolePrivilege(String priv, boolean grantable)
			throws SQLException {
		String sql = this.grantRolePrivilegeSql(priv, grantable);
		jmDb.execute(sql);
	}

	public String grantRolePrivilegeSql(String priv, boolean grantable) {
		String grantOption = grantable ? " WITH GRANT OPTION" : "";
		String sql = "";
		// Unlike the system-privilege builders, the role name is put inside double quotes, but it
		// does not go through processName1.
		sql = new StringBuffer().append("GRANT \"").append(priv).append(
				"\" TO \"").append(
				StringUtil.processName1(this.editedUserName)).append("\"")
				.append(grantOption).toString();
		return sql;
	}

	public void revokeRolePrivilege(String priv) throws SQLException {
		String sql = this.revokeRolePrivilegeSql(priv);
		jmDb.execute(sql);
	}

	public String revokeRolePrivilegeSql(String priv) {
		String sql = new StringBuffer().append("REVOKE \"").append(priv)
				.append("\" FROM \"").append(
						StringUtil.processName1(this.editedUserName)).append(
						"\"").toString();
		return sql;
	}

	public void changeRolePrivilege(String priv, String grantable)
			throws SQLException {
		String sql = this.changeRolePrivilegeSql(priv, grantable);
		jmDb.execute(sql);
	}

	public String changeRolePrivilegeSql(String priv, String grantable) {
		String sql = "";
		// Same "Y"/"N" rule as for system privileges, with the role name quoted; any other value
		// returns an empty string.
		if (grantable.equals("Y")) {
			sql = new StringBuffer().append("GRANT \"").append(priv).append(
					"\" TO \"").append(
					StringUtil.processName1(this.editedUserName)).append(
					"\" WITH GRANT OPTION").toString();
		} else if (grantable.equals("N")) {
			sql = new StringBuffer().append("REVOKE GRANT OPTION FOR \"")
					.append(priv).append("\" FROM \"").append(
							StringUtil.processName1(this.editedUserName))
					.append("\" CASCADE").toString();
		}
		return sql;
	}

	public String getDropUserSql(String name) {
		// Drops the name passed in, not this node's name, with CASCADE.
		return new String(new StringBuffer().append("DROP USER \"").append(
				StringUtil.processName1(name)).append("\" CASCADE").toString());
	}

	public String getAlterUserSql(Properties prop) {
		String loginName = prop.getProperty("loginName");
		String userName = prop.getProperty("userName");
		prop.getProperty("catalog");
		// Builds ALTER USER "user" RELATED BY "login" from the userName and loginName properties.
		return new String(new StringBuffer().append("ALTER USER \"").append(
				StringUtil.processName1(userName)).append("\" RELATED BY \"")
				.append(StringUtil.processName1(loginName)).append("\"")
				.toString());
	}

	public String getDropUserSql(Properties prop) {
		String loginName = prop.getProperty("loginName");
		String userName = prop.getProperty("userName");
		String oldUserName = prop.getProperty("oldUserName");
		String catalog = prop.getProperty("catalog");
		// When no oldUserName property is given, the current userName is the one dropped, so a
		// rename passes the old name and a plain drop can leave it out.
		if (oldUserName == null) {
			oldUserName = userName;
		}
		return new String(new StringBuffer().append("ALTER LOGIN \"").append(
				StringUtil.processName1(loginName)).append("\" DROP USER \"")
				.append(StringUtil.processName1(oldUserName)).append("\" AT \"")
				.append(StringUtil.processName1(catalog)).append("\"")
				.toString());
	}

	public String getDropUserSql(String catalog, String loginname,
			String username) {
		// Builds the same statement as the Properties form, with the catalog, login and user names
		// passed directly.
		return new String(new StringBuffer().append("ALTER LOGIN \"").append(
				StringUtil.processName1(loginname)).append("\" DROP USER \"")
				.append(StringUtil.processName1(username)).append("\" AT \"")
				.append(StringUtil.processName1(catalog)).append("\"")
				.toString());
	}

}

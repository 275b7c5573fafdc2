/*
 * Represents one login as a tree node: the menu it offers depends on the connected user's type and
 * name, it gives an edit panel, and it has helpers that query the system catalogs by loginId.
 * getDropLoginSql and getAlterLoginSql build DDL text; login names are put in double quotes, with
 * each embedded quote doubled. getAlterLoginSql compares each new property with its old_
 * counterpart and writes a clause only for the values that changed. getDefaultDB, hasUser and
 * getUserName hide query failures and fall back to a cached or default value.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.CreateOrEditLoginPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

public class Login extends SimpleNode {
	/**
	 * isNodeExpanded reads this parent's parent to decide whether the expanded state counts.
	 */
	SimpleNode parent;

	ArrayList subNodes;
	String defaultDB;
	int loginId;
	private int authentType;
	private boolean flag = false;

	String loginName;

	public Login(JmDatabase jmDb, SimpleNode parent, String loginName, int id, int authentType, String defaultDB,boolean flag) {
		actionFactory = new LoginActions(this);
		this.jmDb = jmDb;
		this.parent = parent;
		this.loginName = loginName;
		this.loginId = id;
		this.authentType = authentType;
		this.defaultDB = defaultDB;
		this.flag = flag;
	}

	public int getNodeType(){return 122;}

	protected ArrayList getSubNodes() throws SQLException {
		return subNodes;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setDefaultDB(String db) {
		this.defaultDB = db;
	}

	public String getDefaultDB() {
		// The subquery turns this login's DEFAULTDB id into the database name; loginId is appended
		// as a plain number.
		String sql = new StringBuffer().append("SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = ").append("(SELECT DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = ").append(loginId).append(")").toString();
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			// If there is no row, or a SQLException is swallowed, the last cached value from the
			// constructor or setDefaultDB is returned.
			if (rs.next()) {
				defaultDB = rs.getString(1);
			}
		} catch (SQLException e) {}

		return defaultDB;
	}

	public String toString(){
		return loginName;
	}

	public boolean isNodeExpanded(){
		// The stored expanded state counts only when the grandparent node's type is 54; in every
		// other case the node reports itself as expanded.
		if(parent.getParent().getNodeType() == 54) {
			return isNodeExpanded;
		}
		else {
			return true;
		}
	}

	/**
	 * Checks run in order: auditor first, matched by user type or by the connected user being
	 * SYSAUDITOR, then DBA, then all other users; each branch then picks one menu for the user's
	 * own login node and another for the rest.
	 */
	public String [] getPopMenuItems() {
		// 审计管理员身份时
		if("AUDITOR".equals(jmDb.getLoginUserType()) ||
			"SYSAUDITOR".equals(jmDb.getLoginUser())) {
			// 当前身份与登录名称相同，表明该节点是当前管理员
			if(jmDb.getLoginUser().equals(loginName)) {
				return Constant.LOGIN_AUDITOR1_MENU;
			}
			else if(!"SYSAUDITOR".equals(jmDb.getLoginUser()) &&
				loginName.equals("SYSAUDITOR")) {
				// An auditor other than SYSAUDITOR, looking at the SYSAUDITOR node, gets the
				// superclass's menu.
				return super.getPopMenuItems();
			}
			// 不是审计员身份本身的节点，显示最小菜单
			else {
				return Constant.LOGIN_AUDITOR2_MENU;
			}
		}
		else {
			// 系统管理员身份时
			if ("DBA".equals(jmDb.getLoginUserType())) {
				// 是DBA自己的节点，显示第一种菜单
				if(jmDb.getLoginUser().equals(loginName)) {
					return Constant.LOGIN_DBA1_MENU;
				}
				// 不是DBA自己的节点，显示第二种菜单
				else {
					return Constant.LOGIN_DBA2_MENU;
				}
			}
			// 普通用户身份时
			else {
				// 当前身份与登录名称相同，表明该节点是当前管理员 显示第一种菜单
				if(jmDb.getLoginUser().equals(loginName)) {
					return Constant.LOGIN_NORMAL1_MENU;
				}
				// 不是普通用户自己的节点，显示第二种菜单
				else {
					return Constant.LOGIN_NORMAL2_MENU;
				}
			}
		}
	}

	public JPanel getContentPane(int showView) {
		if(showView != 0) return null;

		CreateOrEditLoginPanel panel = new CreateOrEditLoginPanel(null, jmDb, this, 1, flag);
		panel.setDataSource(this, BasicAction.mainFrame);
		return panel;
	}

	public String getDropLoginSql(String name){
		// For example, the name a"b gives DROP LOGIN "a""b".
		return new String(new StringBuffer().append("DROP LOGIN \"").append(name.replace("\"", "\"\"")).append("\"").toString());
	}

	public String getAlterLoginSql(Properties prop) {
		String sql = "";
		String loginName = prop.getProperty("loginName");
		String oldLoginName = prop.getProperty("oldLoginName");

		// Both authentication types go through Integer.parseInt, so a missing or non-numeric value
		// throws NumberFormatException; loginName, oldLoginName, defaultDBName, role and
		// session_per_user are always dereferenced, so they must be present as well.
		int oldAuthentType = Integer.parseInt(prop.getProperty("old_authent_type"));
		String oldDefaultDBName = prop.getProperty("oldDefaultDBName");
		String oldRole = prop.getProperty("old_role");
		String oldSessionPerUser = prop.getProperty("old_session_per_user");
		String oldConnectIdleTime = prop.getProperty("old_connect_idle_time");
		String oldFailedLoginAttemps = prop.getProperty("old_failed_login_attemps");
		String oldPasswordLifeTime = prop.getProperty("old_password_life_time");
		String oldPasswordReuseTime = prop.getProperty("old_password_reuse_time");
		String oldPasswordReuseMax = prop.getProperty("old_password_reuse_max");
		String oldPasswordLockTime = prop.getProperty("old_password_lock_time");
		String oldPasswordGraceTime = prop.getProperty("old_password_grace_time");

		String password = prop.getProperty("password");
		String defaultDBName = prop.getProperty("defaultDBName");
		String role = prop.getProperty("role");

		int authentType = Integer.parseInt(prop.getProperty("authent_type"));

		String sessionPerUser = prop.getProperty("session_per_user");
		String connectIdleTime = prop.getProperty("connect_idle_time");
		String failedLoginAttemps = prop.getProperty("failed_login_attemps");
		String passwordLifeTime = prop.getProperty("password_life_time");
		String passwordReuseTime = prop.getProperty("password_reuse_time");
		String passwordReuseMax = prop.getProperty("password_reuse_max");
		String passwordLockTime= prop.getProperty("password_lock_time");
		String passwordGraceTime = prop.getProperty("password_grace_time");

		// The statement always starts from the old name, because the login is still stored under
		// it when RENAME TO is applied.
		sql = new StringBuffer().append(sql).append("ALTER LOGIN \"").append(oldLoginName.replace("\"", "\"\"")).append("\"").toString();

		// 改名
		if (!loginName.equals(oldLoginName))
			sql = new StringBuffer().append(sql).append(" RENAME TO \"").append(loginName.replace("\"", "\"\"")).append("\"").toString();
		// 验证类型
		if (authentType != oldAuthentType) {
			// When the type changes, 2 gives IDENTIFIED EXTERNALLY and any other type sets the
			// password; when it stays 1, a new password is written only if it differs from the
			// eight-asterisk placeholder.
			if (authentType == 2)
				sql = new StringBuffer().append(sql).append(" IDENTIFIED EXTERNALLY ").toString();
			else
				sql = new StringBuffer().append(sql).append(" IDENTIFIED BY \"").append(password.replace("\"", "\"\"")).append("\"").toString();
		}
		else
			// 验证类型未变，但密码已修改
			if (oldAuthentType == 1 && !password.equals("********"))
				sql = new StringBuffer().append(sql).append(" IDENTIFIED BY \"").append(password.replace("\"", "\"\"")).append("\"").toString();

		// 缺省数据库
		if (!defaultDBName.equals(oldDefaultDBName)) {
			// The default database and the role are appended without quotes, unlike the login
			// names.
			sql = new StringBuffer().append(sql).append(" DEFAULT DATABASE ").toString();
			sql = new StringBuffer().append(sql).append(defaultDBName).toString(); 
		}
		// 角色
		if (!role.equals(oldRole)) {
			sql = new StringBuffer().append(sql).append(" ROLE ").toString(); 
			sql = new StringBuffer().append(sql).append(role).toString(); 
		}
		// If none of the eight limits changed, the statement ends here without a LIMIT clause.
		if (sessionPerUser.equals(oldSessionPerUser) && connectIdleTime.equals(oldConnectIdleTime) &&
			failedLoginAttemps.equals(oldFailedLoginAttemps) && 
			passwordLifeTime.equals(oldPasswordLifeTime) && passwordReuseTime.equals(oldPasswordReuseTime) &&
			passwordReuseMax.equals(oldPasswordReuseMax) && passwordLockTime.equals(oldPasswordLockTime) && 
			passwordGraceTime.equals(oldPasswordGraceTime))
			return sql;
		// Each changed limit appends " NAME value, ", and the trailing ", " is cut off at the end.
		sql = new StringBuffer().append(sql).append(" LIMIT ").toString();
		// 每用户会话数
		if (!sessionPerUser.equals(oldSessionPerUser)) {
			sql = new StringBuffer().append(sql).append(" SESSION_PER_USER ").toString();
			sql = new StringBuffer().append(sql).append(sessionPerUser).toString();
			sql = new StringBuffer().append(sql).append(", ").toString();
		}
		// 空闲时限
		if (!connectIdleTime.equals(oldConnectIdleTime)) {
			// When the new authentication type is 2, the statement is returned right after the
			// idle time value, so later limit clauses are not added and there is no trailing comma
			// to trim.
			sql = new StringBuffer().append(sql).append(" CONNECT_IDLE_TIME ").toString();
			sql = new StringBuffer().append(sql).append(connectIdleTime).toString();
			// 如果是由外部验证登录，则直接返回
			if (authentType == 2)
				return sql;
			sql = new StringBuffer().append(sql).append(", ").toString();
		}
		// 连续错误登录尝试次数
		if (!failedLoginAttemps.equals(oldFailedLoginAttemps)) {
			sql = new StringBuffer().append(sql).append(" FAILED_LOGIN_ATTEMPS ").toString();
			sql = new StringBuffer().append(sql).append(failedLoginAttemps).toString();
			sql = new StringBuffer().append(sql).append(", ").toString();
		}
		// 密码有效期
		if (!passwordLifeTime.equals(oldPasswordLifeTime)) {
			sql = new StringBuffer().append(sql).append(" PASSWORD_LIFE_TIME ").toString();
			sql = new StringBuffer().append(sql).append(passwordLifeTime).toString();
			sql = new StringBuffer().append(sql).append(", ").toString();
		}
		// 密码重用时间
		if (!passwordReuseTime.equals(oldPasswordReuseTime)) {
			sql = new StringBuffer().append(sql).append(" PASSWORD_REUSE_TIME ").toString();
			sql = new StringBuffer().append(sql).append(passwordReuseTime).toString();
			sql = new StringBuffer().append(sql).append(", ").toString();
		}
		// 密码重用次数
		if (!passwordReuseMax.equals(oldPasswordReuseMax)) {
			sql = new StringBuffer().append(sql).append(" PASSWORD_REUSE_MAX ").toString();
			sql = new StringBuffer().append(sql).append(passwordReuseMax).toString();
			sql = new StringBuffer().append(sql).append(", ").toString();
		}
		// 密码锁定时间
		if (!passwordLockTime.equals(oldPasswordLockTime)) {
			sql = new StringBuffer().append(sql).append(" PASSWORD_LOCK_TIME ").toString();
			sql = new StringBuffer().append(sql).append(passwordLockTime).toString();
			sql = new StringBuffer().append(sql).append(", ").toString();
		}
		// 宽限时间
		if (!passwordGraceTime.equals(oldPasswordGraceTime)) {
			sql = new StringBuffer().append(sql).append(" PASSWORD_GRACE_TIME ").toString();
			sql = new StringBuffer().append(sql).append(passwordGraceTime).toString();
			sql = new StringBuffer().append(sql).append(", ").toString();
		}

		// At least one changed limit wrote a trailing ", " by this point; for example, if only
		// PASSWORD_LIFE_TIME changed to 30, then ALTER LOGIN "u" LIMIT  PASSWORD_LIFE_TIME 30,
		// becomes ALTER LOGIN "u" LIMIT  PASSWORD_LIFE_TIME 30.
		sql = sql.substring(0, sql.length()-2);
		return sql;
	}

	/**
	 * Finds this login's USERID in the named database, then reads role names for that id; only the
	 * first user row is used, and a SQLException from either query reaches the caller.
	 */
	public void getDBRoles(String dbName) throws SQLException {
		String sql = "";
		ResultSet rs = null;
		Vector priv = new Vector();

		// 先查出来对应的usrid
		sql = new StringBuffer().append("SELECT USERID FROM \"").append(dbName.replace("\"", "\"\"")).append("\".SYSDBA.SYSUSERS ").
				append("WHERE LOGINID = ").append(loginId).toString();
		try {
			rs = jmDb.executeQuery(sql);
			if (rs.next()) {
				sql = new StringBuffer().append("SELECT ROLENAME FROM SYSDBA.SYSROLES ").
						append("WHERE ROLEID = (SELECT ROLEID FROM SYSURGRANTS WHERE URID = ").append(rs.getInt(1)).append(")").toString();
				rs = jmDb.executeQuery(sql);
				while(rs.next()){
					priv.add(rs.getString(1));
				}
				return;
			}
		}
		catch (SQLException ee) {
			throw ee;
		}

	}


	/**
	 * True only when the named database has a user row for this login; a failed query also gives
	 * false.
	 */
	public boolean hasUser(String dbName) {
		boolean hasUser = false;
		String sql = "";
		ResultSet rs = null;
		sql = new StringBuffer().append("SELECT USERID FROM \"").append(dbName.replace("\"", "\"\"")).append("\".SYSDBA.SYSUSERS ").
				append("WHERE LOGINID = ").append(loginId).toString();
		try {
			rs = jmDb.executeQuery(sql);
			if (rs.next())
				hasUser = true;
		} catch (SQLException e) {}

		return hasUser;
	}

	public String getUserName(String dbName) {
		// Stays "" when no user row exists or the query fails.
		String name = "";
		String sql = new StringBuffer().append("SELECT USERNAME FROM \"").append(dbName.replace("\"", "\"\"")).append("\".SYSDBA.SYSUSERS ").
				append("WHERE LOGINID = ").append(loginId).toString();
		ResultSet rs = null;
		try {
			rs = jmDb.executeQuery(sql);
			if (rs.next())
				name = rs.getString(1);
		} catch (SQLException e) {}

		return name;
	}

	public int getAuthentType() {
		return authentType;
	}

	public int getLoginId() {
		return loginId;
	}
}

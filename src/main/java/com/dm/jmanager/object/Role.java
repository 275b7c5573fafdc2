/*
 * Tree node for a database role that also builds and runs SQL to grant or revoke privileges and
 * role membership. The public constructor derives a quoted name and a type: role IDs at or below
 * SYS_ROLE_ID_LIMIT become "S", higher ones "U". Each *Sql method only builds a statement,
 * wrapping the role name (after StringUtil.processName1) in double quotes, and its partner method
 * runs that text through jmDb.execute. Child nodes for users, roles, system and object privileges
 * are built only when the grandparent node has type 54.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditRolePanel;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class Role extends SimpleNode {
  private SimpleNode parentNode;

  private String dbName;

  private int dbID;

  private String roleName;

  private int roleID;

  private String roleDescription;

  private String remarks;

  private String defaultDB;

  private int defaultDBId;

  /**
   * Overwritten by the public constructor from the role ID.
   */
  private String roleType = "U";

  /**
   * Kept in step with roleName by the constructor and setRoleName.
   */
  private String quotedName;

  private String roleCreator = "UNKNOWN";

  /**
   * An ID of 67108963 gives "S"; 67108964 gives "U".
   */
  private final static int SYS_ROLE_ID_LIMIT = 67108963;

  /**
   * Leaves jmDb, names and subNodes unset; only the action factory is created.
   */
  private Role() {
    actionFactory = new RoleActions(this);
  }

  public Role(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName, int roleID,
      String roleName, String roleCreator) {
    this.jmDb = jmDb;
    this.parentNode = parent;
    this.dbID = dbID;
    this.dbName = dbName;
    this.roleID = roleID;
    this.roleName = roleName;
    this.roleCreator = roleCreator;
    this.quotedName = "\"" + this.roleName + "\"";

    // roles with IDs up to the limit are system roles
    if (this.roleID <= SYS_ROLE_ID_LIMIT)
      roleType = "S";
    else
      roleType = "U";
    this.subNodes = new ArrayList(4);
    this.actionFactory = new RoleActions(this);
  }

  public void setProperty(String roleDescription, String remarks) {
    this.roleDescription = roleDescription;
    this.remarks = remarks;
  }

  public SimpleNode getParent() {
    return parentNode;
  }

  /**
   * Resolves the default database lazily in two queries: the login row whose ID equals roleID
   * gives a database ID, which is then mapped to a name and cached. An SQLException is swallowed,
   * so the method returns null and the next call queries again.
   */
  public String getDefaultDB() {
    String sql = "SELECT DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = " + this.roleID;
    if (this.defaultDB == null) {
      try {
        ResultSet rs = this.jmDb.executeQuery(sql);
        rs.next();
        this.defaultDBId = rs.getInt(1);

        sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = " + this.defaultDBId;
        rs = this.jmDb.executeQuery(sql);
        rs.next();
        this.defaultDB = rs.getString(1);
      } catch (SQLException ex) {
      }
    }
    return this.defaultDB;
  }

  public int getDBId() {
    return this.dbID;
  }

  public String getDBName() {
    return this.dbName;
  }

  public String toString() {
    return roleName;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String name) {
    this.roleName = name;
    this.quotedName = "\"" + this.roleName + "\"";
  }

  public int getRoleID() {
    return roleID;
  }

  public String getRoleType() {
    return this.roleType;
  }

  public String getRoleDescription() {
    return roleDescription;
  }

  public String getRemarks() {
    return remarks;
  }

  /**
   * Outside a type-54 grandparent the role builds no children and always reports itself expanded.
   */
  public boolean isNodeExpanded() {
    if (this.parentNode.getParent().getNodeType() == 54) {
      return isNodeExpanded;
    } else {
      return true;
    }
  }

  /**
   * Only under a type-54 grandparent are children cleared and the node marked for reload;
   * elsewhere nothing changes.
   */
  public void refresh() {
    if (this.parentNode.getParent().getNodeType() == 54) {
      subNodes.clear();
      needRefresh = true;
      isNodeExpanded = false;
    }
  }

  /**
   * Auditor logins, matched by user type or the SYSAUDITOR user name, and non-DBA logins get the
   * normal menu; DBA logins get the DBA1 menu for roles named DBA or RESOURCE and the DBA2 menu
   * for others.
   */
  public String[] getPopMenuItems() {
    if ("AUDITOR".equals(this.jmDb.getLoginUserType())
        || "SYSAUDITOR".equals(this.jmDb.getLoginUser())) {
      return Constant.ROLE_NORMAL_MENU;
    } else if ("DBA".equals(this.jmDb.getLoginUserType())) {
      if (this.roleName.equals("DBA") || this.roleName.equals("RESOURCE")) {
        return Constant.ROLE_DBA1_MENU;
      } else {
        return Constant.ROLE_DBA2_MENU;
      }
    } else {
      return Constant.ROLE_NORMAL_MENU;
    }

  }

  public int getNodeType() {
    return 38;
  }

  public String getRoleCreator() {
    return this.roleCreator;
  }

  /**
   * Appends to subNodes without clearing it, so the list must be cleared, as refresh does, before
   * this runs again or children would repeat. Each privilege child is given roleID to scope it to
   * this role.
   */
  protected ArrayList getSubNodes() {
    if (this.parentNode.getParent().getNodeType() == 54) {
      subNodes.add(new Users(this.jmDb, this, this.dbID, this.dbName, roleID));
      subNodes.add(new Roles(this.jmDb, this, this.dbID, this.dbName, this.roleID));
      SystemPrivileges systemPrivileges = new SystemPrivileges(this.jmDb, this.dbName);
      systemPrivileges.setRoleID(this.roleID);
      subNodes.add(systemPrivileges);
      ObjectPrivileges objectPrivileges = new ObjectPrivileges(this.jmDb, this.dbID, this.dbName);
      objectPrivileges.setRoleID(this.roleID);
      subNodes.add(objectPrivileges);
      return subNodes;
    } else {
      return null;
    }
  }

  /**
   * Builds a new panel on each call from the current role fields; idx is not read.
   */
  public JPanel getContentPane(int idx) {
    CreateOrEditRolePanel panel = new CreateOrEditRolePanel(null, this, this.jmDb, roleID,
        roleName, roleCreator, 1);
    return panel;
  }

  /**
   * Uses the name passed in, not this role's name.
   */
  public String getDropRoleSql(String name) {
    return new String("DROP ROLE \"" + StringUtil.processName1(name) + "\"");
  }

  public void grantSysPrivilege(String priv, boolean grantable) throws SQLException {
    String sql = grantSysPrivilegeSql(priv, grantable);
    this.jmDb.execute(sql);
  }

  /**
   * priv is inserted unquoted, so "CREATE TABLE" with grantable true yields GRANT CREATE TABLE TO
   * "<role>" WITH GRANT OPTION.
   */
  public String grantSysPrivilegeSql(String priv, boolean grantable) {
    String grantOption = "";
    String sql = "";
    if (grantable)
      grantOption = " WITH GRANT OPTION";

    sql = "GRANT " + priv + " TO \"" + StringUtil.processName1(this.roleName) + "\"" + grantOption;

    return sql;
  }

  public void revokeSysPrivilege(String priv) throws SQLException {
    String sql = revokeSysPrivilegeSql(priv);
    this.jmDb.execute(sql);
  }

  public String revokeSysPrivilegeSql(String priv) {
    String sql = "REVOKE " + priv + " FROM \"" + StringUtil.processName1(this.roleName) + "\"";
    return sql;
  }

  public void changeSysPrivilege(String priv, String grantable) throws SQLException {
    String sql = changeSysPrivilegeSql(priv, grantable);
    this.jmDb.execute(sql);
  }

  /**
   * "N" revokes the grant option with CASCADE and "Y" grants again with it; any other value
   * returns an empty string.
   */
  public String changeSysPrivilegeSql(String priv, String grantable) {
    String sql = "";
    if (grantable.equals("N")) {
      sql = "REVOKE GRANT OPTION FOR " + priv + " FROM \"" + StringUtil.processName1(this.roleName)
          + "\" CASCADE";
    } else if (grantable.equals("Y")) {
      sql = "GRANT " + priv + " TO \"" + StringUtil.processName1(this.roleName)
          + "\" WITH GRANT OPTION";
    }

    return sql;
  }

  public void grantRolePrivilege(String priv, boolean grantable) throws SQLException {
    String sql = grantRolePrivilegeSql(priv, grantable);
    this.jmDb.execute(sql);
  }

  /**
   * Here priv is a role name; it is quoted but not passed through processName1.
   */
  public String grantRolePrivilegeSql(String priv, boolean grantable) {
    String grantOption = "";
    String sql = "";
    if (grantable)
      grantOption = " WITH GRANT OPTION";

    sql = "GRANT \"" + priv + "\" TO \"" + StringUtil.processName1(this.roleName) + "\""
        + grantOption;

    return sql;
  }

  public void revokeRolePrivilege(String priv) throws SQLException {
    String sql = revokeRolePrivilegeSql(priv);
    this.jmDb.execute(sql);
  }

  public String revokeRolePrivilegeSql(String priv) {
    String sql = "REVOKE \"" + priv + "\" FROM \"" + StringUtil.processName1(this.roleName) + "\"";
    return sql;
  }

  public void revoke(String user) throws SQLException {
    this.jmDb.execute(revokeSql(user));
  }

  /**
   * Removes membership of this role from the named user, quoting both names after processName1;
   * grantSql builds the reverse.
   */
  public String revokeSql(String user) {
    String sql = "REVOKE \"" + StringUtil.processName1(this.roleName) + "\" FROM \""
        + StringUtil.processName1(user) + "\"";
    return sql;
  }

  public void grant(String user) throws SQLException {
    this.jmDb.execute(grantSql(user));
  }

  public String grantSql(String user) {
    String sql = "GRANT \"" + StringUtil.processName1(this.roleName) + "\" TO \""
        + StringUtil.processName1(user) + "\"";
    return sql;
  }

  public void changeRolePrivilege(String priv, String grantable) throws SQLException {
    String sql = changeRolePrivilegeSql(priv, grantable);
    this.jmDb.execute(sql);
  }

  /**
   * Same mapping as changeSysPrivilegeSql, with priv quoted as a role name; other values give an
   * empty string.
   */
  public String changeRolePrivilegeSql(String priv, String grantable) {
    String sql = "";
    if (grantable.equals("Y")) {
      sql = "GRANT \"" + priv + "\" TO \"" + StringUtil.processName1(this.roleName)
          + "\" WITH GRANT OPTION";
    } else if (grantable.equals("N")) {
      sql = "REVOKE GRANT OPTION FOR \"" + priv + "\" FROM \""
          + StringUtil.processName1(this.roleName) + "\" CASCADE";
    }

    return sql;
  }

  /**
   * Builds a CASCADE drop for the given user name; no role field is used.
   */
  public String getDropUserSql(String name) {
    return new String("DROP USER \"" + StringUtil.processName1(name) + "\" CASCADE");
  }

}

/*
 * Builds the row lists that a grant dialog shows for system privileges, roles and users, each by
 * running SQL through the passed database handle and turning every result row into a String array.
 * Rows from the got methods end in "G" and rows from the available methods end in "A". The
 * available role and user lists take a full list and drop the names that the matching got method
 * already returns. On SQLException each query method returns the rows collected so far instead of
 * throwing.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.util.DBUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 权限、角色与用户的查询工具类
 */
public class PrivilegeStatement {

    private static final int VALUE_0 = 0;
    private static final int VALUE_1 = 1;
    private static final int VALUE_2 = 2;

    /**
     * 得到目前角色拥有的系统权限
     *
     * @param userID 用户ID号
     * @return 已拥有的系统权限
     */

    public static Vector getGotSysPrivilege(JmDatabase jmDb, int userID) {
        Vector value = new Vector();

        try {

            // Joins the user's grants to privilege names and keeps only privilege IDs from 4096 to
            // 8191. Each row is [name, grantable, grantable again, "G"].
            String sql = "SELECT NAME, GRANTABLE FROM SYSDBA.SYSSYSGRANTS GRANTS,";

            sql = new StringBuffer().append(sql).
                    append(" SYSTEM.SYSDBA.SYSPRIVILEGES PRIVS WHERE PRIVS.ID = GRANTS.PRIV AND").toString();

            sql = new StringBuffer().append(sql).
                    append(" URID = ").append(userID).toString();
            sql = new StringBuffer().append(sql).
                    append(" AND PRIVS.ID < 8192").toString();
            // 系统权限,将 < 4096 的系统权限去掉
            sql = new StringBuffer().append(sql).
                    append(" AND PRIVS.ID >= 4096").toString();

            ResultSet rs = jmDb.executeQuery(sql);

            while (rs.next()) {
                String[] row = new String[4];
                row[0] = rs.getString(1);
                row[1] = rs.getString(2);
                row[2] = row[1];
                row[3] = "G";
                value.add(row);

            }

            return value;

        } catch (SQLException ex) {
            // Rows read before the failure are kept, so the caller gets a partial list with no
            // sign of the error.
            return value;
        }

    }

    /**
     * 得到目前角色能拥有的系统权限
     *
     * @param userID 用户ID号
     * @return 能拥有的系统权限
     */

    public static Vector getAvailableSysPrivilege(JmDatabase jmDb, int userID) {
        Vector value = new Vector();

        try {
            // Offers only IDs 4107 through 4116 that the user holds no grant for. The NOT IN
            // subquery does the exclusion in SQL, so every row starts with both flags "N" and
            // status "A".
            String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSPRIVILEGES WHERE";

            sql = new StringBuffer().append(sql).
                    append(" ID <= 4116 AND ID >= 4107").toString();

            sql = new StringBuffer().append(sql).
                    append(" AND ID NOT IN (SELECT PRIV FROM SYSDBA.SYSSYSGRANTS WHERE URID = ").
                    append(userID).append(")").toString();

            ResultSet rs = jmDb.executeQuery(sql);

            while (rs.next()) {

                String[] row = new String[4];
                row[0] = rs.getString(1);
                row[1] = "N";
                row[2] = "N";
                row[3] = "A";

                value.add(row);

            }

            return value;

        } catch (SQLException ex) {
            return value;
        }

    }

    /**
     * 得到所有创建的角色
     *
     * @return value 所有角色的数据
     */
    public static Vector getAllRoles(JmDatabase jmDb) {
        // Each role row has the same four-slot shape as the available privilege rows: name, "N",
        // "N", "A".
        Vector roles = new Vector();

        try {
            ResultSet rs =
                    jmDb.executeQuery("SELECT * FROM SYSDBA.SYSROLES;");

            while (rs.next()) {
                String[] row = new String[4];
                row[0] = rs.getString(1);
                row[1] = "N";
                row[2] = "N";
                row[3] = "A";

                // 去除角色PUBLIC
                if (!row[0].equals("PUBLIC")) {
                    roles.add(row);
                }
            }
            return roles;
        } catch (SQLException ex) {
            return roles;
        }
    }

    /**
     * 得到所有创建的用户
     *
     * @return value 所有用户的数据
     */
    public static Vector getAllUsers(JmDatabase jmDb) {
        Vector roles = new Vector();

        try {
            ResultSet rs =
                    jmDb.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS;");

            while (rs.next()) {
                // User rows have only two slots, name and "A", the same shape as the rows built by
                // getAvailableUser and getGotUser.
                String[] row = new String[2];
                row[0] = rs.getString(1);
                row[1] = "A";
                roles.add(row);

            }
            return roles;
        } catch (SQLException ex) {
            return roles;
        }
    }


    /**
     * Returns [first column, second column] for every role except the six listed audit and policy
     * roles. Unlike getAllRoles it keeps PUBLIC and adds no status flags. getGotRole reads the
     * second slot as a role ID and the first as the name.
     */
    public static Vector getAllRolesLow(JmDatabase jmDb) {
        Vector roles = new Vector();

        try {
            ResultSet rs =
                    jmDb.executeQuery("SELECT * FROM SYSDBA.SYSROLES;");

            // 跳过审计和策略相关的角色
            Vector noDBARoles = new Vector(0);
            noDBARoles.add("DB_AUDIT_ADMIN");
            noDBARoles.add("DB_AUDIT_OPER");
            noDBARoles.add("DB_AUDIT_PUBLIC");
            noDBARoles.add("DB_POLICY_ADMIN");
            noDBARoles.add("DB_POLICY_OPER");
            noDBARoles.add("DB_POLICY_PUBLIC");


            while (rs.next()) {
                String[] row = new String[2];
                row[0] = rs.getString(1);
                row[1] = rs.getString(2);

                // Vector.contains uses equals, so matching is exact and case-sensitive.
                if (noDBARoles.contains(row[0])) {
                    continue;
                }

                roles.add(row);
            }
            return roles;
        } catch (SQLException ex) {
            return roles;
        }

    }

    /**
     * 得到目前用户拥有的权限
     *
     * @param userID 用户ID号
     * @return 已拥有的权限
     */

    public static Vector getGotRole(JmDatabase jmDb, int userID) {
        Vector value = new Vector();

        try {
            // Loaded before the grant query so that grant rows can be mapped from role ID to role
            // name. Roles left out by getAllRolesLow never appear in the result.
            Vector all = getAllRolesLow(jmDb);

            ResultSet rs =
                    jmDb.executeQuery(new StringBuffer().
                            append("SELECT * FROM SYSDBA.SYSURGRANTS WHERE URID = ").
                            append(userID).toString());


            while (rs.next()) {

                // The ID from the grant's second column is compared as text. For example, 5
                // becomes "5" and matches a role whose second slot is "5".
                int roleID = rs.getInt(2);

                for (int i = 0; i < all.size(); i++) {
                    String[] a = (String[]) all.get(i);

                    if ((java.lang.
                            String.valueOf(roleID).equals(a[1]))
                            && !a[1].equals("67108866")) {
                        String roleName = a[0];

                        String[] row = new String[4];
                        row[0] = roleName;
                        // The grant's fourth column fills both flag slots, the same as
                        // getGotSysPrivilege does with grantable.
                        row[1] = rs.getString(4);
                        row[2] = row[1];
                        row[3] = "G";

                        value.add(row);

                    }

                }
            }
            return value;

        } catch (SQLException ex) {
            return value;
        }
    }

    /**
     * 得到目前用户能拥有的权限
     *
     * @param userID 用户ID号
     * @return 能拥有的权限
     */

    public static Vector getAvailableRole(JmDatabase jmDb, int userID, String roleName) {
        // Keeps every role from getAllRolesLow except roleName itself, the names already returned
        // by getGotRole, and PUBLIC, which getAllRolesLow does not drop. Each kept row is [name,
        // "N", "N", "A"]. SQL errors are absorbed inside the two called methods, so there is no
        // try here.
        boolean need = false;
        Vector value = new Vector();
        Vector all = getAllRolesLow(jmDb);
        Vector got = getGotRole(jmDb, userID);

        for (int i = 0; i < all.size(); i++) {

            String[] row = new String[4];
            row[0] = ((String[]) all.get(i))[0];// name

            need = true;

            // Leaves out the role named by roleName. A null roleName matches no role, so nothing
            // is left out on that account.
            if (!row[0].equals(roleName)) {

                for (int j = 0; j < got.size(); j++) {

                    String[] a = (String[]) got.get(j);
                    if ((row[0]).equals(a[0])) {
                        need = false;
                        break;
                    }

                }

                if (need) {

                    //带状态的权限
                    if (!row[0].equals("PUBLIC")) { // 去除角色PUBLIC
                        row[1] = "N";
                        row[2] = "N";
                        row[3] = "A";
                        value.add(row);
                    }
                }
            }

        }

        return value;

    }

    /**
     * 得到目前角色能拥有的用户列表
     *
     * @param roleID 角色ID号
     * @return 能拥有的用户列表
     */

    public static Vector getAvailableUser(JmDatabase jmDb, int roleID) {
        boolean need = false;
        Vector value = new Vector();
        Vector all = new Vector();
        Vector got = new Vector();

        try {
            // If listing users throws, all stays empty and so does the returned list.
            all = DBUtil.getUsersOfDB(jmDb, "", true);
        } catch (SQLException ex4) {
        }

        got = getGotUser(jmDb, roleID);

        for (int i = 0; i < all.size(); i++) {

            String[] row = new String[2];
            // Only the first slot of each user row from DBUtil is read.
            row[0] = ((String[]) all.get(i))[0];// name

            need = true;

            for (int j = 0; j < got.size(); j++) {

                String[] a = (String[]) got.get(j);
                // Names are compared exactly against the getGotUser rows, so a user who already
                // holds the role is not offered.
                if ((row[0]).equals(a[0])) {
                    need = false;
                    break;
                }

            }

            if (need) {

                //带状态的权限
                row[1] = "A";
                value.add(row);

            }
        }

        return value;

    }

    /**
     * 得到拥有该角色的用户列表
     *
     * @param roleID 角色ID号
     * @return 已拥有该角色的用户数据
     */
    public static Vector getGotUser(JmDatabase jmDb, int roleID) {
        Vector value = new Vector();

        try {

            // Selects the names of users whose ID appears in any grant row for roleID. Each row is
            // [name, "G"].
            ResultSet rs = jmDb.executeQuery(new StringBuffer().
                    append("SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE USERID in ").
                    append("(SELECT URID FROM SYSDBA.SYSURGRANTS WHERE ROLEID = ").
                    append(roleID).append(");").toString());


            while (rs.next()) {

                String[] row = new String[2];
                row[0] = rs.getString(1);
                row[1] = "G";

                value.add(row);
            }

            return value;

        } catch (SQLException ex) {
            return value;
        }
    }

}

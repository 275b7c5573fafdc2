/*
 * Reports whether a name belongs to a role by looking up the processed name in SYSROLES. Returns
 * true when at least one row comes back, and false when none does or the query throws
 * SQLException.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

class TheUserIsRole {
    public static boolean theUserIsRole(JmDatabase jmDb, String userName) {
        try {
            ResultSet rs = jmDb.executeQuery2(new StringBuffer().
                    append("SELECT * FROM SYSDBA.SYSROLES WHERE ROLENAME = '").
                    append(StringUtil.processName2(userName)).append("'").toString());
            if (!rs.next()) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException ex) {
            return false;
        }
    }
}

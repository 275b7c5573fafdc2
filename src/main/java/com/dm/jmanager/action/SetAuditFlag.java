/*
 * Toggles the audit switch on the current database connection. It warns and stops when no
 * connection is open. Otherwise it reads the current value with GET_AUDIT and writes the opposite
 * with SET_AUDIT. Any failure in either query is shown in an error dialog.
 */
package com.dm.jmanager.action;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.Action;

import java.sql.ResultSet;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class SetAuditFlag extends Action
{
    private static ResourceBundle resources = Constant.res;
    
    protected void execute()
    {
        if(mainFrame.getCurrentJmDb() == null)
        {
            JOptionPane.showMessageDialog(mainFrame,
                                          resources.getString("message.DBConnection.null"),
                                          "JManager",
                                          JOptionPane.WARNING_MESSAGE);

            return;
        }

        JmDatabase jmDb = mainFrame.getCurrentJmDb();
        try
        {
            // Reads the current setting from the first column of the single result row.
            ResultSet rs = jmDb.executeQuery("SELECT GET_AUDIT()");
            rs.next();
            short audit_on =(short)rs.getByte(1);
            boolean auditFlag = (audit_on == 0);
            auditFlag = !auditFlag;
            // Example: GET_AUDIT returning 0 sends SET_AUDIT(1); any nonzero value, such as 2,
            // sends SET_AUDIT(0).
            if(audit_on == 0)
            {
            	audit_on = 1;
            }
            else
            {
            	audit_on = 0;
            }
            // The new value is inserted into the SQL text as a plain number, 0 or 1.
            rs = jmDb.executeQuery(new StringBuffer().append("SELECT SET_AUDIT(").append(audit_on).append(")").toString());
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(mainFrame,
                e.getMessage(),
                "JManager",
                JOptionPane.ERROR_MESSAGE);
        }
    }
}

/*
 * Launches the external JAuditor tool as a separate process. It builds a JAuditor folder path next
 * to the grandparent of the user directory and checks that lib/JAuditor.jar exists there. Then it
 * runs the launcher for the current platform. A missing jar raises a warning dialog, and any
 * exception raises an error dialog. The wait cursor covers the whole call and is restored on every
 * exit path.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.Action;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * ｴ飜ｫJAuditorｹ､ｾﾟﾏ槬ｴ｡ｿﾘｱﾕJAuditor。ｲ茖･JAuditor.jar｣ｬﾏﾔﾊｾｴ鞅･ﾐﾅﾏ｢
 */
public class OpenJAuditor extends Action
{
    private ResourceBundle resources = Constant.res;
    
    protected void execute()
    {
        mainFrame.setCursor(Constant.WAIT_CURSOR);

        try 
        {
            // Example: a USER_DIR of /opt/a/b/c gives /opt/a/JAuditor/. A user directory with
            // fewer than two parents throws here, which the catch below reports.
            String workDir = new StringBuffer(new File(Constant.USER_DIR).getParentFile().getParent()).append(Constant.FILE_SEPARATOR).append("JAuditor").append(Constant.FILE_SEPARATOR).toString();          
            
            
            File file = new File(new StringBuffer().append(workDir).append("lib").append(Constant.FILE_SEPARATOR).append("JAuditor.jar").toString());
            if (!file.exists()) 
            {
                // The cursor is reset before the modal dialog, so it is not busy while the user
                // reads the message.
                mainFrame.setCursor(Constant.OLD_CURSOR);

                JOptionPane.showMessageDialog(mainFrame,
                                              new StringBuffer(resources.getString("message.buffer.underPath")).append(workDir).append(resources.getString("message.buffer.UnableFindJAuditor")).toString(),
                                              "JManager",
                                              JOptionPane.WARNING_MESSAGE);

                return;
            }

            // Runs JAuditorW.exe on Windows and JAuditor-linux elsewhere. The jar only confirms
            // the install; exec does not wait for the tool.
            Runtime.getRuntime().exec(new String[] {Constant.IS_WINDOWS ? new StringBuffer().append(workDir).append("JAuditorW.exe").toString() : new StringBuffer().append(workDir).append("JAuditor-linux").toString()});
            
            mainFrame.setCursor(Constant.OLD_CURSOR);
        }
        catch(Exception ex)
        {
            mainFrame.setCursor(Constant.OLD_CURSOR);

            // getMessage may be null, so an empty string is appended after the localized prefix.
            JOptionPane.showMessageDialog(mainFrame,
                                          new StringBuffer().append(resources.getString("message.buffer.WrongPath")).append(ex.getMessage() != null ? ex.getMessage() : "").toString(),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);

            return;
        }
    }
}

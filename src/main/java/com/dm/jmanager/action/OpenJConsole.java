/*
 * Starts the external JConsole tool in its own process. It resolves a JConsole folder beside the
 * grandparent of the user directory and requires agent/JConsole.jar to be there. It then executes
 * the platform launcher from that folder. A missing jar ends with a warning dialog; any exception
 * ends with an error dialog. The busy cursor is cleared on every way out.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.Action;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * ｴ飜ｫJConsoleｹ､ｾﾟﾏ槬ｴ｡ｿﾘｱﾕJConsole。ｲ茖･JConsole.jar｣ｬﾏﾔﾊｾｴ鞅･ﾐﾅﾏ｢
 */
public class OpenJConsole extends Action
{
    private ResourceBundle resources = Constant.res;
    
    protected void execute()
    {
        mainFrame.setCursor(Constant.WAIT_CURSOR);

        try 
        {
            // Example: USER_DIR /opt/a/b/c resolves to /opt/a/JConsole/. Too few parent
            // directories make this line throw, and the catch handles it.
            String workDir = new StringBuffer(new File(Constant.USER_DIR).getParentFile().getParent()).append(Constant.FILE_SEPARATOR).append("JConsole").append(Constant.FILE_SEPARATOR).toString();                    
            
            // Unlike the sibling launchers, this one looks for the jar under agent rather than
            // lib.
            File file = new File(new StringBuffer().append(workDir).append("agent").append(Constant.FILE_SEPARATOR).append("JConsole.jar").toString());
            if (!file.exists()) 
            {
                // The cursor is restored before the modal dialog blocks, so the message is not
                // shown under a busy cursor.
                mainFrame.setCursor(Constant.OLD_CURSOR);

                JOptionPane.showMessageDialog(mainFrame,
                                              new StringBuffer(resources.getString("message.buffer.underPath")).append(workDir).append(resources.getString("message.buffer.UnableFindJConsole")).toString(),
                                              "JManager",
                                              JOptionPane.WARNING_MESSAGE);

                return;
            }

            // Windows gets JConsoleW.exe, other systems JConsole-linux. The process is not
            // awaited, so control returns at once.
            Runtime.getRuntime().exec(new String[] {Constant.IS_WINDOWS ? new StringBuffer().append(workDir).append("JConsoleW.exe").toString() : new StringBuffer().append(workDir).append("JConsole-linux").toString()});
            
            mainFrame.setCursor(Constant.OLD_CURSOR);
        }
        catch(Exception ex)
        {
            mainFrame.setCursor(Constant.OLD_CURSOR);

            // A null exception message is replaced by an empty string so the prefix still shows.
            JOptionPane.showMessageDialog(mainFrame,
                                          new StringBuffer().append(resources.getString("message.buffer.WrongPath")).append(ex.getMessage() != null ? ex.getMessage() : "").toString(),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);

            return;
        }
    }
}

/*
 * Modal dialog that hosts a JobPanel for creating or editing a job. The type value picks the
 * title: 0 gives the "new" title, 1 the "edit" title, and any other value leaves it unset.
 */
package com.dm.agent.job;

import com.dm.JmDatabase;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.JobPanel;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class JobDialog
    extends JDialog {
    private ResourceBundle resources = Constant.res;
    public JobPanel panel;


    public JobDialog(int type , JFrame frm , Object obj , JmDatabase jmDb) {
        super(frm, true);
        // The panel is built outside the try, so an exception from the JobPanel constructor leaves
        // this constructor instead of being printed.
        panel = new JobPanel(type , this , obj , jmDb);

        try {
            getContentPane().add( panel );

            if (type == 0)
                setTitle( resources.getString("Dialog.job.new") );
            else if (type == 1)
                setTitle( resources.getString("Dialog.job.edit") );

            setResizable( false );
            HelpConstant.setHelpIDString(getRootPane(), "JOB_GENERAL");

            pack();
        }
        catch (Exception ex) {
            Tools.println(ex.getMessage());
        }
    }
}

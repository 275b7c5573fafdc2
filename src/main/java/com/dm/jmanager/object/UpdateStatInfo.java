/*
 * Tree node for one statistics-update job, holding the job's id, database and name and showing the
 * job's statistics panel when selected. It is a leaf: getSubNodes gives null and the node reports
 * itself as expanded. Its menu actions come from UpdateStatInfoActions, and the panel is built
 * only after a check with the agent on the database host.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.StatisticsPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UpdateStatInfo extends SimpleNode
{
    public int job_id;
    public String database;
    public String jobname;

    public UpdateStatInfo(JmDatabase jmDb, int job_id, String database, String jobname)
    {
        actionFactory = new UpdateStatInfoActions(this);
        this.jmDb = jmDb;
        this.job_id = job_id;
        this.database = database;
        this.jobname = jobname;
        // Loads the agent's database list from this connection each time such a node is built.
        AgentParams.setDatabaseList(jmDb);
    }

    public int getNodeType()
    {
        // Type code 133 is what UpdateStatInfoActions tests to tell that the selected tree node is
        // a job node.
        return 133;
    }

    protected ArrayList getSubNodes()
        throws SQLException
    {
        return null;
    }

    public boolean isNodeExpanded()
    {
        return true;
    }

    public String toString()
    {
        return jobname;
    }
	   
    public JPanel getContentPane(int idx)
    {
    	// A nonzero result from sending code 91 to the agent on the database host is treated as
    	// the agent not running; the user is told and no panel is shown.
    	if(DBUtil.sendToAgent(jmDb.getHost(), 91, true)!=0){
    		JOptionPane.showMessageDialog(BasicAction.mainFrame,
    				Constant.res.getString("message.agent.notStart"),
                    "JManager", JOptionPane.INFORMATION_MESSAGE);
    		return null;
    	}
    	
        // Only tab index 0 has content; any other index gives null.
        if (idx != 0)
            return null;

        // The panel is filled from a JobbaseInfo carrying just this node's job id and name.
        StatisticsPanel panel = new StatisticsPanel(null, 1, this, jmDb);
        JobbaseInfo job = new JobbaseInfo();
        job.job_id = job_id;
        job.name = jobname;
        panel.initialization(job);
        return panel;
    }
}

/*
 * Represents one data-regroup job as a tree node with no sub-nodes of its own, holding the job id,
 * database name and job name that DataRegroups reads from the job tables. DataRegroupActions
 * supplies its menu and key actions. When its content pane is requested, it first checks the host
 * agent through DBUtil.sendToAgent and, only if that succeeds, builds a DataRegroupPanel seeded
 * with this job's id and name.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.DataRegroupPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DataRegroup extends SimpleNode
{
    public int job_id;
    public String database;
    public String jobname;

    public DataRegroup(JmDatabase jmDb, int job_id, String database, String jobname)
    {
        this.actionFactory = new DataRegroupActions(this);
        this.jmDb = jmDb;
        this.job_id = job_id;
        this.database = database;
        this.jobname = jobname;
        AgentParams.setDatabaseList(jmDb);
    }

    public int getNodeType()
    {
        // 129 marks a single regroup node; DataRegroupActions compares against this value to tell
        // a selected regroup from its parent folder.
        return 129;
    }

    protected ArrayList getSubNodes() throws SQLException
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
        // A non-zero reply means the agent is not running: the user is told, and no pane is built.
        if (DBUtil.sendToAgent(this.jmDb.getHost(), 91, true) != 0)
        {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
            Constant.res.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // Only tab index 0 has a pane; any other index returns null.
        switch (idx)
        {
        case 0:
            {
                DataRegroupPanel panel = new DataRegroupPanel(null, 1, this, jmDb);
                JobbaseInfo job = new JobbaseInfo();
                job.job_id = this.job_id;
                job.name = this.jobname;
                panel.initialization(job);
                return panel;
            }
        }
        return null;
    }
}

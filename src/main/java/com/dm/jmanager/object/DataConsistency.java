/*
 * Leaf tree node for one consistency-check job, holding its job id and name; getContentPane checks
 * that the agent is running and then builds a DataConsistencyPanel initialized from a JobbaseInfo
 * carrying those two values.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.DataConsistencyPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DataConsistency extends SimpleNode {
    public int job_id;
    public String jobname;

    public DataConsistency(JmDatabase jmDb, int job_id, String jobname) {
        super();
        actionFactory = new DataConsistencyActions(this);
        this.jmDb = jmDb;
        this.job_id = job_id;
        this.jobname = jobname;
        // 代理:设置数据库信息组
        AgentParams.setDatabaseList(jmDb);
    }

    public int getNodeType() {
        return 131;
    }

    protected ArrayList getSubNodes() throws SQLException {
        // A job node has no children, and isNodeExpanded always answers true.
        return null;
    }

    public boolean isNodeExpanded() {
        return true;
    }

    public String toString() {
        return jobname;
    }

    public JPanel getContentPane(int index) {
        // 代理:判断代理是否启动
        if (DBUtil.sendToAgent(jmDb.getHost(), 91,
                true) != 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, Constant.res
                    .getString("message.agent.notStart"), "JManager",
                    JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        if (index != 0) {
            return null;
        }
        DataConsistencyPanel panel = new DataConsistencyPanel(null, 1,
                this, jmDb);
        // The panel loads the job from a JobbaseInfo that carries only the id and the name.
        JobbaseInfo job = new JobbaseInfo();
        job.job_id = this.job_id;
        job.name = this.jobname;
        panel.initialization(job);
        return panel;
    }

}

/*
 * Tree node for one agent job. The constructor copies every job column into public fields and
 * attaches a JobActions factory. The node reports type code 104, supplies no child nodes, and
 * displays as its NAME. getContentPane first checks the agent through DBUtil.sendToAgent and
 * builds a JobPanel only for tab 0.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.JobPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Job extends SimpleNode {
    public int JOB_ID = 0;
    public String ORIGINATING_SERVER = "";
    public String TYPE = "";
    public String NAME = "";
    public int ENABLED = 0;
    public String DESCRIPTION = "";
    public int START_STEP_ID = 0;
    public String OWNER_SID = "";
    public String OWNER_PWD = "";
    public int NOTIFY_LEVEL_EMAIL = 0;
    public int OPERATOR_ID = 0;
    public int DELETE_LEVEL = 0;
    public Timestamp DATE_CREATED;
    public Timestamp DATE_MODIFIED;
    public int VERSION_NUMBER = 0;
    public String OUTPUT_FILE_NAME = "";
    public int ADD_INTO_FILE = 0;

    public Job(JmDatabase jmDb, int JOB_ID, String ORIGINATING_SERVER, String TYPE,
	String NAME, int ENABLED, String DESCRIPTION, int START_STEP_ID, String OWNER_SID,
	String OWNER_PWD, int NOTIFY_LEVEL_EMAIL, int OPERATOR_ID, int DELETE_LEVEL,
	Timestamp DATE_CREATED, Timestamp DATE_MODIFIED, int VERSION_NUMBER,
	String OUTPUT_FILE_NAME, int ADD_INTO_FILE) {
	// JobActions keeps a reference to this node, and JobActions.dropJob later copies these same
	// fields into a JobbaseInfo to delete the job.
	this.actionFactory = new JobActions(this);
	this.jmDb = jmDb;
	this.JOB_ID = JOB_ID;
	this.ORIGINATING_SERVER = ORIGINATING_SERVER;
	this.TYPE = TYPE;
	this.NAME = NAME;
	this.ENABLED = ENABLED;
	this.DESCRIPTION = DESCRIPTION;
	this.START_STEP_ID = START_STEP_ID;
	this.OWNER_SID = OWNER_SID;
	this.OWNER_PWD = OWNER_PWD;
	this.NOTIFY_LEVEL_EMAIL = NOTIFY_LEVEL_EMAIL;
	this.OPERATOR_ID = OPERATOR_ID;
	this.DELETE_LEVEL = DELETE_LEVEL;
	this.DATE_CREATED = DATE_CREATED;
	this.DATE_MODIFIED = DATE_MODIFIED;
	this.VERSION_NUMBER = VERSION_NUMBER;
	this.OUTPUT_FILE_NAME = OUTPUT_FILE_NAME;
	this.ADD_INTO_FILE = ADD_INTO_FILE;
    }

    public int getNodeType() {
	return 104;
    }

    /**
     * Jobs have no children here, and this returns null rather than an empty list.
     */
    protected ArrayList getSubNodes() throws SQLException {
	return null;
    }

    public boolean isNodeExpanded() {
	return true;
    }

    public String[] getPopMenuItems() {
	return Constant.JOB_MENU;
    }


    /**
     * Any non-zero reply from sendToAgent is treated as the agent not running: a message is shown
     * and null is returned. Index 1, index 2 and any other value also return null. Only 0 builds
     * and initializes a JobPanel bound to this job and database.
     */
    public JPanel getContentPane(int idx) {
	if (DBUtil.sendToAgent(jmDb.getHost(), 91, true) != 0) {
	    JOptionPane.showMessageDialog(BasicAction.mainFrame, Constant.res
		    .getString("message.agent.notStart"), "JManager",
		    JOptionPane.INFORMATION_MESSAGE);
	    return null;
	}
	switch (idx) {
	    case 0:
		JobPanel panel = new JobPanel(1, null, this, jmDb);
		panel.initialization();
		return (JPanel) panel;
	    case 1:				
	    case 2:
	    default:
		return null;
	}
    }

    public String toString() {
	return NAME;
    }
}

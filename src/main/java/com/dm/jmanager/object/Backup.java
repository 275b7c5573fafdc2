/*
 * Tree leaf for one scheduled backup job, holding its job id, name, enable flag, description and
 * target database. It has no children and reports itself as expanded. Its property pane is built
 * only after the agent answers a probe, and a BackupPanel loads the job from its id and name.
 * BackupActions supplies its tree operations.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.BackupPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Backup object, used to describe information about backup. 
 * 
 */
public class Backup extends SimpleNode {
	/** 任务参数信息. */
    public int job_id;
    /** 任务参数信息. */
	public String name;
	/** 任务参数信息. */
    public int enable;
    /** 任务参数信息. */
	public String describe;
	/** 备份数据库名称. */
	public String database_name;
	
	public Backup(JmDatabase jmDb, int job_id, String name, int enable, String describe, String database_name) {
		this.jmDb = jmDb;
		this.job_id = job_id;
		this.name = name;
		this.enable = enable;
		this.describe = describe;
		this.database_name = database_name;
		
		this.actionFactory = new BackupActions (this);
		
		AgentParams.setDatabaseList(jmDb);		                         //获得JOB参数前先设置对应库信息
	}
	
	public int getNodeType() {
		// BackupActions checks for this type to tell whether a backup itself is selected in the
		// tree.
		return 127;
	}
	
	/**
	 * 获得备份数据库名称.
	 * 
	 * @return database_name
	 */
	public String getDbName(){
		return database_name;
	}	
	
	/**
	 * 获得备份的备注.
	 * 
	 * @return describe
	 */
	public String getBakDescribe(){
		return describe;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dm.jmanager.object.SimpleNode#getSubNodes()
	 */
	protected ArrayList getSubNodes() throws SQLException {
		// A backup has no child nodes, so no list is built.
		return null;
	}

	public boolean isNodeExpanded() {
		return true;
	}

	/** 
	 * Override toString().
	 * 
	 * @return Returns the name.
	 */
	public String toString() {
		return this.name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dm.jmanager.object.SimpleNode#getContentPane(int)
	 */
	public JPanel getContentPane(int id) {
		//判断代理服务器是否启动
		if(DBUtil.sendToAgent(jmDb.getHost(), 91,true)!=0){		
			// Any nonzero reply from the agent probe counts as the agent not running: the user is
			// told and no pane is returned.
			JOptionPane.showMessageDialog(BasicAction.mainFrame, Constant.res.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		switch (id) {
			case 0: {			//属性
				BackupPanel panel = new BackupPanel(null,jmDb,1, this);
				// initialization receives only the job id and name copied from this node.
				JobbaseInfo job = new JobbaseInfo();
				job.job_id = this.job_id;
				job.name = this.name;
				panel.initialization(job);		//显示该JOB的信息
				return panel;
			}
			default: {
				return null;
			}
		}
	}
}

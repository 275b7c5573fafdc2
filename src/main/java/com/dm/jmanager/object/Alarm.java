/*
 * Holds one agent alarm's settings as public fields copied from the constructor, and serves as a
 * tree node with no children. AlarmActions reads these fields to build AlarmInfo records for the
 * agent client. getContentPane shows an AlarmPanel bound to this alarm once the host agent check
 * returns zero.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.AlarmPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 警报對象
 */
public class Alarm extends SimpleNode {
	/** 警报ID */
	public int id;
	/** 警报名字 */
	public String name;
	/** 需要等待的时间间隔 */
	public int delay_between_response;
	/** 作业的ID */
	public int job_id;
	/** 警報通知消息 */
	public String notification_message;
	/** 警報前綴 */
	public String database_name;
	/** 是否打開警報通知消息內容 */
	public int members_notified;
	/** 警報內容+通知消息 */
	public String description;
	/** 關聯的作業名稱 */
	public String job_name;
	/** 錯誤訊息id */
	public int message_id;
	/** 錯誤的等級 */
	public int severity;
	/** 是否啟動警報 */
	public int enabled;
	/**
	 * 构造函数
	 * 
	 * @param jmDb - DM数据库联接信息
	 * @param id - 警报ID
	 * @param name - 警报名字
	 * @param message_id - 错误消息id
	 * @param severity - 错误的等级
	 * @param enabled - 是否启动警报
	 * @param delay_between_response - 需要等待的时间间隔
	 * @param notification_message - 警报通知消息
	 * @param database_name - 警报前缀
	 * @param job_id - 需要执行作业的ID
	 * @param members_notified - 是否打开警报通知消息内容
	 */
	public Alarm(JmDatabase jmDb,int id,String name,int message_id,int severity,int enabled,int delay_between_response,
			String notification_message, String database_name, int job_id, int members_notified, String description, String jobName)
	{
		// The factory receives this alarm as its node, so its edit and drop actions work on this
		// instance.
		this.actionFactory = new AlarmActions(this);
		this.jmDb = jmDb;
		this.id = id;
		this.name = name;
		this.message_id = message_id;
		this.severity =severity;
		this.enabled = enabled;
		this.delay_between_response = delay_between_response;
		this.notification_message=notification_message;
		this.database_name = database_name;
		this.job_id = job_id;
		this.members_notified = members_notified;
		this.description = description;
		this.job_name = jobName;
	}

	public int getNodeType()
	{	
		// AlarmActions compares the current node's type with this value to decide whether a new
		// alarm goes beside this one or under the current node.
		return 102;	
	}
	
	protected ArrayList getSubNodes() throws SQLException {   
		// Returns null because an alarm has no children to load; isNodeExpanded reports true for
		// the same reason.
		return null;   
	}
	
	public boolean isNodeExpanded()
	{
		return true;
	}
	
	public String[] getPopMenuItems()   
	{
		return Constant.ALARM_MENU;
	}
	
	public String toString() { return name; }

	public JPanel getContentPane(int tabIdx) 
	{
		// The agent check runs on every call. With a non-zero result the user sees the
		// agent-not-started message and null is returned, just as for any tab other than 0.
		if(DBUtil.sendToAgent(jmDb.getHost(), 91, true) == 0)
		{
			if(tabIdx == 0)
			{   
				AlarmPanel panel = new AlarmPanel(1, null, jmDb);
				panel.setDataSource(this);
				return panel;
			}
		}
		else
		{
			JOptionPane.showMessageDialog(BasicAction.mainFrame, Constant.res.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
		}
		return null;   
	}

}

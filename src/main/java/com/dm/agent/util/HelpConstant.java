/*
 * Collects the help-topic IDs for the agent panels (jobs, alarms, operators, maintenance plans and
 * online backup), plus two helpers that attach an ID to a Swing component through DmHelp. Each ID
 * string is the "dm.agent." prefix followed by the constant's own name, keeping the spelling of
 * OPERATOR_EIDT. A panel registers its buttons or tabs by passing one of these IDs to
 * enbleHelpOnButton or setHelpIDString. The DEFAULT_* aliases name the starting topic for each
 * area.
 */
package com.dm.agent.util;

import com.dm.help.DmHelp;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * All members are static and hold no state. The DEFAULT_* constants are aliases, not new IDs:
 * three of them point at their group's manager topic, while the operator group has none and reuses
 * OPERATOR_CREATE.
 */
public class HelpConstant
{
	/*
	 *JobPanel有关常量*/
	//管理作业
	public static final String JOB_MANAGER = "dm.agent.JOB_MANAGER";
	//作业窗口
	public static final String JOB_FRAME = "dm.agent.JOB_FRAME";
	//创建按钮
	public static final String JOB_CREATE = "dm.agent.JOB_CREATE";
	//刷新按钮
	public static final String JOB_FRESH = "dm.agent.JOB_FRESH";
	//编辑按钮
	public static final String JOB_EDIT = "dm.agent.JOB_EDIT";
	//启用按钮
	public static final String JOB_ENABLE = "dm.agent.JOB_ENABLE";
	//禁用按钮
	public static final String JOB_DISABLE = "dm.agent.JOB_DISABLE";
	//历史按钮
	public static final String JOB_HISTORY = "dm.agent.JOB_HISTORY";
	//作业步骤标签页
	public static final String JOB_STEP = "dm.agent.JOB_STEP";
	//作业调度标签页
	public static final String JOB_SCHEDULE = "dm.agent.JOB_SCHEDULE";
	

	/*
	 *AlarmPanel有关常量*/
	public static final String ALARM_MANAGER = "dm.agent.ALARM_MANAGER";
	//创建按钮
	public static final String ALARM_CREATE = "dm.agent.ALARM_CREATE";
	//编辑按钮
	public static final String ALARM_EDIT = "dm.agent.ALARM_EDIT";
	//删除按钮
	public static final String ALARM_DELETE = "dm.agent.ALARM_DELETE";
	//刷新按钮
	public static final String ALARM_FRESH = "dm.agent.ALARM_FRESH";
	//响应标签页
	public static final String ALARM_RESPONSE = "dm.agent.ALARM_RESPONSE";
	

	/*
	 *OperatorPanel有关常量*/
	//创建按钮
	public static final String OPERATOR_CREATE = "dm.agent.OPERATOR_CREATE";
	//编辑按钮
	public static final String OPERATOR_EIDT = "dm.agent.OPERATOR_EIDT";
	//删除按钮
	public static final String OPERATOR_DELETE = "dm.agent.OPERATOR_DELETE";
	//刷新按钮
	public static final String OPERATOR_FRESH = "dm.agent.OPERATOR_FRESH";
	//通知标签页
	public static final String OPERATOR_NOTIFY = "dm.agent.OPERATOR_NOTIFY";
	
	
	/*
	 * MaintainPanel有关常量*/
	//维护计划
	public static final String MAINTAIN_MANAGER = "dm.agent.MAINTAIN_MANAGER";
	//创建按钮
	public static final String MAINTAIN_CREATE = "dm.agent.MAINTAIN_CREATE";
	//创建备份作业按钮
	public static final String MAINTAIN_CREATE_BACKUP="dm.agent.MAINTAIN_CREATE_BACKUP";
	//创建数据重组作业按钮
	public static final String MAINTAIN_CREATE_DATAORG = "dm.agent.MAINTAIN_CREATE_DATAORG";
	//创建数据完整性检查作业按钮
	public static final String MAINTAIN_CREATE_CONSISTENCY="dm.agent.MAINTAIN_CREATE_CONSISTENCY";
	//创建统计信息收集作业按钮
	public static final String MAINTAIN_CREATE_STATISTICS="dm.agent.MAINTAIN_CREATE_STATISTICS";
	//编辑按钮
	public static final String MAINTAIN_EDIT = "dm.agent.MAINTAIN_EDIT";
	//删除按钮
	public static final String MAINTAIN_DELETE = "dm.agent.MAINTAIN_DELETE";
	//启用按钮
	public static final String MAINTAIN_ENABLE = "dm.agent.MAINTAIN_ENABLE";
	//禁用按钮
	public static final String MAINTAIN_DISABLE = "dm.agent.MAINTAIN_DISABLE";
	//维护历史按钮
	public static final String MAINTAIN_HISTORY = "dm.agent.MAINTAIN_HISTORY";
	
	
	/*
	 * OnlineBackupPanel有关常量*/
	//手工备份按钮
	public static final String ONLINE_BAK_MANUAL = "dm.agent.ONLINE_BAK_MANUAL";
	//调度备份按钮
	public static final String ONLINE_BAK_CREATE = "dm.agent.ONLINE_BAK_CREATE";
	//删除归档日志按钮
	public static final String ONLINE_BAK_DELETE = "dm.agent.ONLINE_BAK_DELETE";
	//配置备份设备按钮
	public static final String ONLINE_SET_BAK_DEVICE = "dm.agent.ONLINE_SET_BAK_DEVICE";
	//联机备份刷新按钮
	public static final String ONLINE_BAK_FRESH = "dm.agent.ONLINE_BAK_FRESH";

	//作业管理起始ID
	public static final String DEFAULT_JOB_ID = JOB_MANAGER;
	//告警管理起始ID
	public static final String DEFAULT_ALARM_ID = ALARM_MANAGER;
	//操作员管理起始ID
	public static final String DEFAULT_OPERATOR_ID = OPERATOR_CREATE;
	//自动维护起始ID
	public static final String DEFAULT_MAINTAIN_ID = MAINTAIN_MANAGER;
	
	/**
	 * Empty, because callers use the static members directly.
	 */
	public HelpConstant()
	{

	}

	/**
	 * Makes the given button open help topic id when pressed; the lookup and display happen inside
	 * DmHelp.
	 */
	public static void enbleHelpOnButton(JButton button, String id)
	{
		DmHelp.enableHelpOnButton(button, id);
	}

	/**
	 * Binds id as the context-help key of any component, such as a tab or panel, whereas
	 * enbleHelpOnButton is for buttons.
	 */
	public static void setHelpIDString(JComponent component, String id)
	{
		DmHelp.enableHelpKey(component, id);
	}

}

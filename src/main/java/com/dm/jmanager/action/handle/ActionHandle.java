/*
 * Dispatches Swing action events to Action subclasses found by reflection, and holds command
 * labels read from the shared resource bundle. One listener instance, created by the first
 * getInstantce call with the main window, receives actionPerformed, records the event, appends the
 * event's action command to the package prefix to form a class name, instantiates that class and
 * runs it through Action.execute(frame, handle), which stores both references before calling the
 * subclass body. A command whose class cannot be loaded, built or cast runs a NullAction instead.
 * The label constants are read once from Constant.res during class initialization.
 */
package com.dm.jmanager.action.handle;

import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.action.NullAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * The dispatch key is the firing component's action command string, taken literally as a class
 * name relative to ACTION_PACKAGE_PREFIX; the label constants below are separate values that
 * actionPerformed never consults.
 */
public class ActionHandle implements ActionListener {
	// 注意action类必须位于此包下，否则实例化会出异常
	private static final String ACTION_PACKAGE_PREFIX = "com.dm.jmanager.action.";

	// instance: action事件监听器的实例，单例模式
	private static ActionHandle instance = null;
	// 命令事件
	private ActionEvent actionEvent = null;
	// 主窗口对象
	private MainFrame mainFrame = null;
	// 资源文件
	private static ResourceBundle res = Constant.res;

	/*
	 * object::EnterpriseMgrTree left 树形对象名称相关操作命令
	 */
	public final static String ADD_GROUP_ACTION = res

	.getString("message.action.addGroup");
	/**
	 * Static initializers run in textual order, so res must stay declared above these constants;
	 * declared below them it would still be null here and each getString call would throw a
	 * NullPointerException. A key missing from the bundle makes getString throw
	 * MissingResourceException, which fails initialization of the whole class.
	 */
	public final static String DEL_GROUP_ACTION = res

	.getString("message.action.delGroup");
	public final static String RENAME_GROUP_ACTION = res

	.getString("message.action.renameGroup");

	/*
	 * object::database left 树形左键时菜单相关命令
	 */
	public final static String ADD_SITE_ACTION =

	res.getString("message.action.addNewSite");
	public final static String DEL_SITE_ACTION =

	res.getString("message.action.removeSite");
	public final static String RENAME_SITE_ACTION =

	res.getString("message.action.renameSite");

	public final static String CONNECT_ACTION =

	res.getString("message.action.connect");
	public final static String DISCONNECT_ACTION =

	res.getString("message.action.disconnect");

	public final static String NET_CONFIG_ACTION =

	res.getString("message.action.netConfig");

	public final static String START_AGENT_ACTION =

	res.getString("message.action.startAgent");
	public final static String STOP_AGENT_ACTION =

	res.getString("message.action.stopAgent");
	public final static String CREATE_ALARM_ACTION =

	res.getString("message.action.createAlarm");
	public final static String CREATE_OPERATOR_ACTION =

	res.getString("message.action.createOperator");
	public final static String CREATE_JOB_ACTION =

	res.getString("message.action.createJob");

	public final static String SET_AUDIT_ACTION =

	res.getString("message.action.setAudit");
	public final static String CANCEL_AUDIT_ACTION =

	res.getString("message.action.cancelAudit");

	public final static String CREATE_LOGIN_ACTION =

	res.getString("message.action.createLogin");
	public final static String DROP_LOGIN_ACTION =

	res.getString("message.action.dropLogin");
	public final static String MANAGE_LOGIN_ACTION =

	res.getString("message.action.manageLogin");
	public final static String MANAGE_LOGIN_SYS_PRIV_ACTION =

	res.getString("message.action.manageLoginSystemPrivilege");
	public final static String ENABLE_LOGIN_ACTION =

	res.getString("message.action.enableLogin");
	public final static String CHANGE_PASSWORD_ACTION =

	res.getString("message.action.changePassword");
	/**
	 * Reads the same key as CHANGE_PASSWORD_ACTION, so both constants hold equal text and a
	 * comparison by value cannot tell them apart.
	 */
	public final static String SYSDBA_CHANGE_PASSWORD_ACTION =

	res.getString("message.action.changePassword");

	public final static String CREATE_USER_ACTION =

	res.getString("message.action.createNewUser");
	public final static String DROP_USER_ACTION =

	res.getString("message.action.dropUser");
	public final static String MANAGE_USER_ACTION =

	res.getString("message.action.manageUser");
	public final static String MANAGE_USER_SYS_PRIV_ACTION =

	res.getString("message.action.manageUserSysPrivilege");
	public final static String ENABLE_USER_ACTION =

	res.getString("message.action.enableUser");

	public final static String CREATE_ROLE_ACTION =

	res.getString("message.action.createRole");
	public final static String DROP_ROLE_ACTION =

	res.getString("message.action.dropRole");
	public final static String MANAGE_ROLE_ACTION =

	res.getString("message.action.manageRole");
	public final static String MANAGE_ROLE_SYS_PRIV_ACTION =

	res.getString("message.action.manageRoleSysPrivilege");
	public final static String MANAGE_ROLES_OF_ROLE_ACTION =

	res.getString("message.action.manageRolesOfRole");


///////////////////////////////Tree_Right//////////////////////////////
	/*
	 * object::database right 树形右键时菜单相关命令
	 */
	// left->database->db
	public final static String CREATE_DATABASE_ACTION =

	res.getString("message.action.createDatabase");

	public final static String EDIT_DATABASE_ACTION =

	res.getString("message.action.editDatabase");

	public final static String DROP_DATABASE_ACTION =

	res.getString("message.action.dropDatabase");

	public final static String UPDATE_DATABASE_STATISTIC =

	res.getString("message.action.updateDatabaseStatistic");

	public final static String CREATE_SCHEMA_ACTION =

	res.getString("message.action.createSchema");
	public final static String DROP_SCHEMA_ACTION =

	res.getString("message.action.dropSchema");
	public final static String APPOINT_SCHEMA_ACTION =

	res.getString("message.action.appointSchema");

	public final static String CREATE_TABLE_ACTION =

	res.getString("message.action.createTable");

	public final static String EDIT_TABLE_ACTION =

	res.getString("message.action.editTable");


	public final static String DROP_TABLE_ACTION =

	res.getString("message.action.dropTable");
	public final static String MERGE_TABLE_ACTION =

	res.getString("message.action.mergeTable");

	public final static String DROP_DUPLICATESLAVE_TABLE_ACTION =

	res.getString("message.action.dropDupSlaveTable");

public final static String CREATE_VIEW_ACTION =

	res.getString("message.action.createView");

	public final static String EDIT_VIEW_ACTION =

	res.getString("message.action.editView");

	public final static String DROP_VIEW_ACTION =

	res.getString("message.action.dropView");

	public final static String CREATE_PROCEDURE_ACTION =

	res.getString("message.action.createProcedure");

	public final static String EDIT_PROCEDURE_ACTION =

	res.getString("message.action.editProcedure");

	public final static String DROP_PROCEDURE_ACTION =

	res.getString("message.action.dropProcedure");

	public final static String CREATE_FUNCTION_ACTION =

	res.getString("message.action.createFunction");

	public final static String EDIT_FUNCTION_ACTION =

	res.getString("message.action.editFunction");

	public final static String DROP_FUNCTION_ACTION =

	res.getString("message.action.dropFunction");

	public final static String CREATE_SEQUENCE_ACTION =

	res.getString("message.action.createSequence");
	public final static String DROP_SEQUENCE_ACTION =

	res.getString("message.action.dropSequence");

	public final static String MANAGE_PRIVILEGE_ACTION =

	res.getString("message.action.managePrivilege");

	public final static String RELATIVITY_ACTION =

	res.getString("message.action.relativity");


	public final static String CREATE_INDEX_ACTION =

	res.getString("message.action.createIndex");
	public final static String DROP_INDEX_ACTION =

	res.getString("message.action.dropIndex");
	public final static String ALTER_INDEX_ACTION =

	res.getString("message.action.alterIndex");
	public final static String REORGANIZE_INDEX_ACTION =

	res.getString("message.action.reorganizeIndex");
	public final static String MANAGE_INDEX_STORAGE_ACTION =

	res.getString("message.action.manageIndexStorage");

	public final static String CREATE_TRIGGER_ACTION =

	res.getString("message.action.createTrigger");
	public final static String EDIT_TRIGGER_ACTION =

		res.getString("message.action.editTrigger");
	public final static String ALTER_TRIGGER_ACTION =

		res.getString("message.action.alterTrigger");
	public final static String DROP_TRIGGER_ACTION =

		res.getString("message.action.dropTrigger");

	// 属性
	public final static String PROPERTY_ACTION =

	res.getString("message.action.Property");
	//	刷新
	public final static String REFRESH_ACTION =

	res.getString("message.action.Refresh");
	// 分析审计
	public final static String ANALYSE_AUDIT_ACTION =

	res.getString("message.action.AnalyseAudit");
	public final static String MANAGE_INDEX_ACTION =

	res.getString("message.action.ManageIndex");
	// "触发器"相关信息的右键菜单
	public final static String MANAGE_TRIGGER_ACTION =

	res.getString("message.action.manageTrigger");


	public final static String DELETE_ACTION =

	res.getString("message.action.Delete");
	public final static String QUERY_ACTION =

	res.getString("message.action.Query");
	public final static String GET_ALL_ROWS_ACTION =

	res.getString("message.action.getAllRows");

	/**
	 * Each value is fixed once when the class loads, so it reflects the bundle Constant.res held
	 * then; a later change of default locale does not update these finals.
	 */
	public final static String OPEN_ACTION = res

	.getString("message.action.open");
	public final static String SAVE_ACTION = res

	.getString("message.action.save");
	public final static String SAVE_AS_ACTION = res

	.getString("message.action.saveAs");
	public final static String UNDO_ACTION = res

	.getString("message.action.undo");
	public final static String REDO_ACTION = res

	.getString("message.action.redo");
	public final static String CUT_ACTION = res

	.getString("message.action.cut");
	public final static String COPY_ACTION = res

	.getString("message.action.copy");
	public final static String PASTE_ACTION = res

	.getString("message.action.paste");
	public final static String SELECT_ALL_ACTION = res

	.getString("message.action.SelectAll");
	public final static String TO_LOWERCASE_ACTION = res

	.getString("message.action.lowercase");
	public final static String TO_UPPERCASE_ACTION = res

	.getString("message.action.uppercase");
	public final static String GO_TO_LINE_ACTION = res

	.getString("message.action.goToLine");
	public final static String FIND_ACTION = res

	.getString("message.action.find");
	public final static String FIND_NEXT_ACTION = res

	.getString("message.action.findNext");
	public final static String REPLACE_ACTION = res

	.getString("message.action.replace");
	public final static String SHOW_TOOL_BAR_ACTION = res

	.getString("message.action.showToolBar");
	public final static String SHOW_STATUS_BAR_ACTION = res

	.getString("message.action.showStatusBar");
	public final static String SHOW_LINE_NUMBER_ACTION = res

	.getString("message.action.showLineNumber");

	public final static String NEW_ACTION = res

	.getString("message.action.new");
	public final static String CLEAR_ACTION = res

	.getString("message.action.clear");
	public final static String EXECUTE_ACTION =

	res.getString("message.action.executeFromCursor");
	public final static String SET_MAX_ROWS_ACTION =

	res.getString("message.action.setMaxRows");
	public final static String AUTOCOMMIT_ACTION =

	res.getString("message.action.autoCommit");
	public final static String COMMIT_ACTION = res

	.getString("message.action.commit");
	public final static String ROLLBACK_ACTION = res

	.getString("message.action.rollback");

	public final static String IMPORT_CERT_ACTION =

	res.getString("message.action.ImportCERT");

	public final static String OPEN_JISQL_ACTION =

	res.getString("message.action.OpenJISQL");
	public final static String OPEN_JDTS_ACTION =

	res.getString("message.action.OpenJDTS");
	public final static String OPEN_JIMPEXP_ACTION =

	res.getString("message.action.OpenJImpExp");
	public final static String OPEN_JCONSOLE_ACTION =

	res.getString("message.action.OpenJConsole");
	public final static String OPEN_JMONITOR_ACTION =

	res.getString("message.action.OpenJMonitor");
	public final static String OPEN_JAUDITOR_ACTION =

	res.getString("message.action.OpenJAuditor");
	public final static String OPEN_JPOLICY_ACTION =

	res.getString("message.action.OpenJPolicy");


	public final static String SHOW_PLAN_ACTION =

	res.getString("message.action.ShowPlan");

	public final static String SET_AUDIT_FLAG_ACTION =

	res.getString("message.action.setAuditFlag");

	public final static String ADD_DEVICE_ACTION =

	res.getString("message.action.addDevice");
	public final static String DEL_DEVICE_ACTION =

	res.getString("message.action.delDevice");
	public final static String DEL_ARCHIVE_ACTION =

	res.getString("message.action.delArchive");
	public final static String SET_LOG_PROPERTY_ACTION =

	res.getString("message.action.setLogProperty");
	public final static String CREATE_MAINTAIN_ACTION =

	res.getString("message.action.createMaintain");
	public final static String REFRESH_MAINTAIN_ACTION =

	res.getString("message.action.refreshMaintain");
	
	public final static String SET_BAK_DEV_ACTION =

	res.getString("message.action.setBakDev");
	public final static String CREATE_ONLINEBAK_ACTION =

	res.getString("message.action.createOnlinebak");
	public final static String REFRESH_ONLINEBAK_ACTION =

	res.getString("message.action.refreshOnlinebak");
	public final static String CREATE_TABLE_COPY_ACTION = res
	.getString("message.action.createTableCopy");
	public final static String CHECK_TABLE_COPY_ACTION = res
	.getString("message.action.checkTableCopy");
	public final static String DROP_TABLE_COPY_ACTION = res
	.getString("message.action.dropTableCopy");
	// 帮助
	public final static String HELP_ACTION =

	res.getString("Common.help");

	public final static String ABOUT_ACTION =

	res.getString("Common.about");

	public final static String EXIT_ACTION =

	res.getString("Common.exit");


	public final static String ENCODING_ACTION=res.getString("Common.encoding");


	/**
	 * 获取单例实例
	 * @return ActionHandle 返回单例对象
	 */
	public static ActionHandle getInstantce(MainFrame frame) {
		// 只有为空时才创建
		if (instance == null) {
			// The instance is created only on the first call; the frame passed to any later call
			// is ignored, so every caller gets the listener bound to the first window.
			instance = new ActionHandle(frame);
		}

		return instance;
	}

	// 单例模式
	private ActionHandle(MainFrame frame) {
		// The frame is kept for the life of the single instance and handed to each Action on every
		// event.
		mainFrame = frame;
	}

	/**
	 * 获取当前处理事件
	 * @return ActionEvent 当前事件对象
	 */
	public ActionEvent getActionEvent() {
		// Holds the most recent non-null event given to actionPerformed, or null before the first
		// one; an Action reads it through the handle it receives, because execute(frame, handle)
		// passes no event.
		return actionEvent;
	}

	/**
	 * Builds a new instance on every call, so no Action object, and none of the fields
	 * Action.execute sets, is shared between two events. Example: command "NullAction" gives the
	 * class name com.dm.jmanager.action.NullAction, and a dotted command such as "x.Y" reaches a
	 * subpackage, com.dm.jmanager.action.x.Y.
	 */
	public Action getAction(String actionName) {
		try {
			// newInstance needs an accessible no-argument constructor; a missing class, an
			// abstract class (command "handle.Action" throws InstantiationException), a failing
			// constructor, or a class that does not extend Action (the cast throws
			// ClassCastException) all land in the catch below. Errors such as a failed static
			// initializer are not Exceptions and propagate.
			Action action = (Action) Class.forName(

				ACTION_PACKAGE_PREFIX + actionName).newInstance();

			return action;
		} catch (Exception ex) {
			// 找不到或无法实例化时使用空操作
		}

		// The failure is swallowed without logging, so an unknown command cannot throw out of the
		// event dispatch; NullAction runs in place of the requested one.
		return new NullAction();
	}

	public void actionPerformed(ActionEvent e) {
		// A null event returns before touching actionEvent, so the previously stored event stays
		// readable.
		if (e == null) {
			return;
		}

		// Stored before dispatch so the Action sees this event through getActionEvent; each later
		// event overwrites it, so a read made after this execute returns may see a newer event.
		actionEvent = e;
		// A null action command concatenates as the text "null", giving
		// com.dm.jmanager.action.null, which falls back to NullAction unless a class by that name
		// loads. execute stores the frame and this handle in the new Action before its body runs.
		getAction(e.getActionCommand()).execute(mainFrame, this);
	}
}

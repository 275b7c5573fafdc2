/*
 * Base class for Swing actions. Each instance records the main frame and the ActionHandle bound to
 * it. A helper refreshes a tree node that a caller stored in the action's key/value map under
 * TREE_NODE. Most of the class is a table of public label strings, each read once from the shared
 * resource bundle Constant.res when the class is first initialized. The labels are computed at run
 * time rather than being compile-time constants, so any use of one loads the whole table, and
 * their text follows whichever bundle Constant.res holds.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.object.SimpleNode;

import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 该类实现javax.swing.AbstractAction接口，用于实现Event Action的类的父类
 * 
 */
public abstract class BasicAction extends AbstractAction {

	/**
	 * Keys for the AbstractAction value map, used with putValue and getValue. insertNode reads the
	 * node stored under this key, so a caller must put a DefaultMutableTreeNode here before
	 * calling it.
	 */
	public static final String TREE_NODE = "Tree_Node";

	public static final String TREE_OBJECT = "Tree_Object";

	public static final String OBJECT_TABLE = "Object_Table";

	protected ActionHandle actionHandle;

	/**
	 * Static, so every subclass instance shares one reference; each constructor call reassigns it
	 * from MainFrame.getInstance, and the most recently constructed action sets its value.
	 */
	public static MainFrame mainFrame;

	/**
	 * Must stay declared above the label constants. Static fields initialize in source order, so
	 * this reference is assigned before the first getString call. Declared below them, it would
	 * still be null there, and class initialization would fail with a NullPointerException.
	 */
	private static ResourceBundle resources = Constant.res;

	/**
	 * 类构造方法
	 */
	public BasicAction() {
		// MainFrame.getInstance must already return the frame when any action is built, because
		// the next line hands that frame to ActionHandle.getInstantce.
		mainFrame = MainFrame.getInstance();
		actionHandle = ActionHandle.getInstantce(mainFrame);
	}

	/**
	 * Refreshes the main tree from the node stored under TREE_NODE: the node itself when isParent
	 * is true, otherwise its parent. If the stored node is B with parent A, false refreshes A and
	 * true refreshes B. With nothing stored, the false branch throws NullPointerException. A root
	 * node has no parent, so false then passes null to refresh.
	 */
	public void insertNode(SimpleNode child, boolean isParent) {
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) this
				.getValue(TREE_NODE);
		if (!isParent) {
			parentNode = (DefaultMutableTreeNode) parentNode.getParent();
		}
		mainFrame.getMainTree().refresh(parentNode);
	}

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: String ADD_GROUP_ACTION String DEL_GROUP_ACTION String
	 *          RENAME_GROUP_ACTION String ADD_SITE_ACTION String
	 *          DEL_SITE_ACTION String RENAME_SITE_ACTION String
	 *          CONNECT_ACTION String DISCONNECT_ACTION String NET_CONFIG_ACTION
	 */
	public static final String ADD_GROUP_ACTION = BasicAction.resources
			.getString("message.action.addGroup");

	/**
	 * Each label resolves through ResourceBundle.getString during class initialization. A key
	 * missing from the bundle throws MissingResourceException there, which surfaces as
	 * ExceptionInInitializerError and leaves BasicAction unusable for the rest of the run. So
	 * every key must exist in each bundle that Constant.res may hold.
	 */
	public static final String DEL_GROUP_ACTION = BasicAction.resources
			.getString("message.action.delGroup");

	/**
	 * These fields are final but not compile-time constants, because their values come from a
	 * method call. Other classes therefore read them at run time instead of inlining them, and
	 * they cannot serve as case labels in a switch.
	 */
	public static final String RENAME_GROUP_ACTION = BasicAction.resources
			.getString("message.action.renameGroup");

	public static final String ADD_SITE_ACTION = BasicAction.resources
			.getString("message.action.addNewSite");

	public static final String DEL_SITE_ACTION = BasicAction.resources
			.getString("message.action.removeSite");

	public static final String RENAME_SITE_ACTION = BasicAction.resources
			.getString("message.action.renameSite");

	public static final String CONNECT_ACTION = BasicAction.resources
			.getString("message.action.connect");

	public static final String DISCONNECT_ACTION = BasicAction.resources
			.getString("message.action.disconnect");

	/**
	 * Reads the same message.action.netConfig key that NetConfig uses for its dialog title, so the
	 * action label and the dialog title always show the same text.
	 */
	public static final String NET_CONFIG_ACTION = BasicAction.resources
			.getString("message.action.netConfig");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: String START_AGENT_ACTION String
	 *          STOP_AGENT_ACTION String CREATE_ALARM_ACTION String
	 *          EDIT_ALARM_ACTION String DROP_ALARM_ACTION String
	 *          NOTIFY_ALARM_ACTION String CREATE_OPERATOR_ACTION String
	 *          DROP_OPERATOR_ACTION String EDIT_OPERATOR_ACTION String
	 *          CREATE_JOB_ACTION String EDIT_JOB_ACTION String
	 *          DROP_JOB_ACTION String ENABLE_JOB_ACTION String
	 *          DISABLE_JOB_ACTION String BROWSE_JOB_STEP_ACTION String
	 *          BROWSE_JOB_SCHEDULE_ACTION String JOB_HISTORY_QUERY_ACTION
	 */
	public static final String START_AGENT_ACTION = BasicAction.resources
			.getString("message.action.startAgent");

	/**
	 * Each getString runs exactly once. If Constant.res is later reassigned, these final fields
	 * keep the text read from the bundle held at initialization.
	 */
	public static final String STOP_AGENT_ACTION = BasicAction.resources
			.getString("message.action.stopAgent");

	public static final String CREATE_ALARM_ACTION = BasicAction.resources
			.getString("message.action.createAlarm");

	public static final String EDIT_ALARM_ACTION = BasicAction.resources
			.getString("message.action.editAlarm");

	public static final String DROP_ALARM_ACTION = BasicAction.resources
			.getString("message.action.dropAlarm");

	/**
	 * The key is message.action.notify, which does not follow the field name, so a search for an
	 * alarm-named key will not find it.
	 */
	public static final String NOTIFY_ALARM_ACTION = BasicAction.resources
			.getString("message.action.notify");

	public static final String CREATE_OPERATOR_ACTION = BasicAction.resources
			.getString("message.action.createOperator");

	public static final String DROP_OPERATOR_ACTION = BasicAction.resources
			.getString("message.action.dropOperator");

	public static final String EDIT_OPERATOR_ACTION = BasicAction.resources
			.getString("message.action.editOperator");

	public static final String CREATE_JOB_ACTION = BasicAction.resources
			.getString("message.action.createJob");

	public static final String EDIT_JOB_ACTION = BasicAction.resources
			.getString("message.action.editJob");

	public static final String DROP_JOB_ACTION = BasicAction.resources
			.getString("message.action.dropJob");

	public static final String ENABLE_JOB_ACTION = BasicAction.resources
			.getString("message.action.enableJob");

	public static final String DISABLE_JOB_ACTION = BasicAction.resources
			.getString("message.action.disableJob");

	public static final String BROWSE_JOB_STEP_ACTION = BasicAction.resources
			.getString("message.action.browseJobStep");

	public static final String BROWSE_JOB_SCHEDULE_ACTION = BasicAction.resources
			.getString("message.action.browseJobSchedule");

	/**
	 * Reads message.action.historyQuery; the field name and key do not match word for word.
	 */
	public static final String JOB_HISTORY_QUERY_ACTION = BasicAction.resources
			.getString("message.action.historyQuery");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: CREATE_BACKUP_ACTION String EDIT_BACKUP_ACTION
	 *          String DROP_BACKUP_ACTION
	 *          String CREATE_DATAREGROUP_ACTION String
	 *          EDIT_DATAREGROUP_ACTION String DROP_DATAREGROUP_ACTION String
	 *          CREATE_DATACONSISTENCY_ACTION String
	 *          EDIT_DATACONSISTENCY_ACTION String
	 *          DROP_DATACONSISTENCY_ACTION String
	 *          CREATE_UPDATESTATINFO_ACTION String
	 *          EDIT_UPDATESTATINFO_ACTION String
	 *          DROP_UPDATESTATINFO_ACTION
	 */
	public static final String CREATE_BACKUP_ACTION = BasicAction.resources
			.getString("message.action.createOnlinebak");

	/**
	 * This group reads the ...Onlinebak keys although the field names say BACKUP.
	 * CREATE_BACKUP_ACTION reads message.action.createOnlinebak, the same key as
	 * CREATE_ONLINEBAK_ACTION further down.
	 */
	public static final String EDIT_BACKUP_ACTION = BasicAction.resources
			.getString("message.action.editOnlinebak");

	public static final String DROP_BACKUP_ACTION = BasicAction.resources
			.getString("message.action.dropOnlinebak");

	public static final String CREATE_DATAREGROUP_ACTION = BasicAction.resources
			.getString("message.action.createDataregroup");

	public static final String EDIT_DATAREGROUP_ACTION = BasicAction.resources
			.getString("message.action.editDataregroup");

	public static final String DROP_DATAREGROUP_ACTION = BasicAction.resources
			.getString("message.action.dropDataregroup");

	public static final String CREATE_DATACONSISTENCY_ACTION = BasicAction.resources
			.getString("message.action.createDataconsistency");

	public static final String EDIT_DATACONSISTENCY_ACTION = BasicAction.resources
			.getString("message.action.editDataconsistency");

	public static final String DROP_DATACONSISTENCY_ACTION = BasicAction.resources
			.getString("message.action.dropDataconsistency");

	public static final String CREATE_UPDATESTATINFO_ACTION = BasicAction.resources
			.getString("message.action.createUpdatestatinfo");

	public static final String EDIT_UPDATESTATINFO_ACTION = BasicAction.resources
			.getString("message.action.editUpdatestatinfo");

	public static final String DROP_UPDATESTATINFO_ACTION = BasicAction.resources
			.getString("message.action.dropUpdatestatinfo");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: SET_AUDIT_ACTION String
	 *         CANCEL_AUDIT_ACTION String CREATE_LOGIN_ACTION String
	 *         DROP_LOGIN_ACTION String MANAGE_LOGIN_ACTION String
	 *         ENABLE_LOGIN_ACTION String CHANGE_PASSWORD_ACTION String
	 *         CREATE_USER_ACTION String CREATE_AUDITOR_ACTION String
	 *         DROP_USER_ACTION String DROP_AUDITOR_ACTION String
	 *         MANAGE_USER_ACTION String MANAGE_AUDITOR_ACTION String
	 *         MANAGE_USER_SYS_PRIV_ACTION String ENABLE_USER_ACTION String
	 *         CREATE_ROLE_ACTION String DROP_ROLE_ACTION String
	 *         MANAGE_ROLE_ACTION String MANAGE_ROLE_SYS_PRIV_ACTION String
	 *         CREATE_DATABASE_ACTION String EDIT_DATABASE_ACTION String
	 *         DROP_DATABASE_ACTION String CREATE_SCHEMA_ACTION String
	 *         DROP_SCHEMA_ACTION String CREATE_TABLE_ACTION String
	 *         EDIT_TABLE_ACTION String DROP_TABLE_ACTION String
	 *         MERGE_TABLE_ACTION String CREATE_VIEW_ACTION String
	 *         EDIT_VIEW_ACTION String DROP_VIEW_ACTION String
	 *         CREATE_PROCEDURE_ACTION String EDIT_PROCEDURE_ACTION String
	 *         DROP_PROCEDURE_ACTION String CREATE_SEQUENCE_ACTION String
	 *         DROP_SEQUENCE_ACTION String MANAGE_PRIVILEGE_ACTION String
	 *         RELATIVITY_ACTION String CREATE_INDEX_ACTION String
	 *         EDIT_INDEX_ACTION String DROP_INDEX_ACTION String
	 *         ALTER_INDEX_ACTION
	 */
	public static final String SET_AUDIT_ACTION = BasicAction.resources
			.getString("message.action.setAudit");

	public static final String CANCEL_AUDIT_ACTION = BasicAction.resources
			.getString("message.action.cancelAudit");

	public static final String CREATE_LOGIN_ACTION = BasicAction.resources
			.getString("message.action.createLogin");

	public static final String DROP_LOGIN_ACTION = BasicAction.resources
			.getString("message.action.dropLogin");

	/**
	 * The privilege keys are not built from one pattern: login uses manageLoginSystemPrivilege,
	 * while user and role use manageUserSysPrivilege and manageRoleSysPrivilege. Each key must be
	 * copied exactly as written.
	 */
	public static final String MANAGE_LOGIN_ACTION = BasicAction.resources
			.getString("message.action.manageLogin");

	public static final String MANAGE_LOGIN_SYS_PRIV_ACTION = BasicAction.resources
			.getString("message.action.manageLoginSystemPrivilege");

	public static final String ENABLE_LOGIN_ACTION = BasicAction.resources
			.getString("message.action.enableLogin");

	public static final String CHANGE_PASSWORD_ACTION = BasicAction.resources
			.getString("message.action.changePassword");

	/**
	 * Reads the same message.action.changePassword key as CHANGE_PASSWORD_ACTION, so the two
	 * fields always hold equal strings, and equals between them returns true.
	 */
	public static final String SYSDBA_CHANGE_PASSWORD_ACTION = BasicAction.resources
			.getString("message.action.changePassword");

	/**
	 * Keys for this field and the next use the createNew prefix (createNewUser, createNewAuditor),
	 * unlike the plain create keys around them.
	 */
	public static final String CREATE_USER_ACTION = BasicAction.resources
			.getString("message.action.createNewUser");

	public static final String CREATE_AUDITOR_ACTION = BasicAction.resources
			.getString("message.action.createNewAuditor");

	public static final String DROP_USER_ACTION = BasicAction.resources
			.getString("message.action.dropUser");

	public static final String DROP_AUDITOR_ACTION = BasicAction.resources
			.getString("message.action.dropAuditor");

	public static final String MANAGE_USER_ACTION = BasicAction.resources
			.getString("message.action.manageUser");

	public static final String MANAGE_AUDITOR_ACTION = BasicAction.resources
			.getString("message.action.manageAuditor");

	public static final String MANAGE_USER_SYS_PRIV_ACTION = BasicAction.resources
			.getString("message.action.manageUserSysPrivilege");

	public static final String ENABLE_USER_ACTION = BasicAction.resources
			.getString("message.action.enableUser");

	public static final String CREATE_ROLE_ACTION = BasicAction.resources
			.getString("message.action.createRole");

	public static final String DROP_ROLE_ACTION = BasicAction.resources
			.getString("message.action.dropRole");

	public static final String MANAGE_ROLE_ACTION = BasicAction.resources
			.getString("message.action.manageRole");

	public static final String MANAGE_ROLE_SYS_PRIV_ACTION = BasicAction.resources
			.getString("message.action.manageRoleSysPrivilege");

	/**
	 * Reads message.action.manageRolesOfRole, a key separate from manageRole and
	 * manageRoleSysPrivilege above it.
	 */
	public static final String MANAGE_ROLES_OF_ROLE_ACTION = BasicAction.resources
			.getString("message.action.manageRolesOfRole");

	public static final String CREATE_DATABASE_ACTION = BasicAction.resources
			.getString("message.action.createDatabase");

	public static final String EDIT_DATABASE_ACTION = BasicAction.resources
			.getString("message.action.editDatabase");

	public static final String DROP_DATABASE_ACTION = BasicAction.resources
			.getString("message.action.dropDatabase");

	/**
	 * Unlike its neighbours, this name has no _ACTION suffix, but it still reads a message.action
	 * key, updateDatabaseStatistic.
	 */
	public static final String UPDATE_DATABASE_STATISTIC = BasicAction.resources
			.getString("message.action.updateDatabaseStatistic");

	public static final String CREATE_SCHEMA_ACTION = BasicAction.resources
			.getString("message.action.createSchema");

	public static final String DROP_SCHEMA_ACTION = BasicAction.resources
			.getString("message.action.dropSchema");

	public static final String APPOINT_SCHEMA_ACTION = BasicAction.resources
			.getString("message.action.appointSchema");

	public static final String CREATE_TABLE_ACTION = BasicAction.resources
			.getString("message.action.createTable");

	public static final String EDIT_TABLE_ACTION = BasicAction.resources
			.getString("message.action.editTable");

	public static final String DROP_TABLE_ACTION = BasicAction.resources
			.getString("message.action.dropTable");

	public static final String MERGE_TABLE_ACTION = BasicAction.resources
			.getString("message.action.mergeTable");

	/**
	 * The key is spelled dropDupSlaveTable and does not repeat the field's words, so look it up by
	 * this exact spelling.
	 */
	public static final String DROP_DUPLICATESLAVE_TABLE_ACTION = BasicAction.resources
			.getString("message.action.dropDupSlaveTable");

	public static final String CREATE_VIEW_ACTION = BasicAction.resources
			.getString("message.action.createView");

	public static final String EDIT_VIEW_ACTION = BasicAction.resources
			.getString("message.action.editView");

	public static final String DROP_VIEW_ACTION = BasicAction.resources
			.getString("message.action.dropView");

	public static final String CREATE_PROCEDURE_ACTION = BasicAction.resources
			.getString("message.action.createProcedure");

	public static final String EDIT_PROCEDURE_ACTION = BasicAction.resources
			.getString("message.action.editProcedure");

	public static final String DROP_PROCEDURE_ACTION = BasicAction.resources
			.getString("message.action.dropProcedure");

	public static final String CREATE_SEQUENCE_ACTION = BasicAction.resources
			.getString("message.action.createSequence");

	public static final String DROP_SEQUENCE_ACTION = BasicAction.resources
			.getString("message.action.dropSequence");

	public static final String MANAGE_PRIVILEGE_ACTION = BasicAction.resources
			.getString("message.action.managePrivilege");

	public static final String RELATIVITY_ACTION = BasicAction.resources
			.getString("message.action.relativity");

	public static final String CREATE_INDEX_ACTION = BasicAction.resources
			.getString("message.action.createIndex");

	public static final String EDIT_INDEX_ACTION = BasicAction.resources
			.getString("message.action.editIndex");

	public static final String DROP_INDEX_ACTION = BasicAction.resources
			.getString("message.action.dropIndex");

	public static final String ALTER_INDEX_ACTION = BasicAction.resources
			.getString("message.action.alterIndex");

	public static final String REORGANIZE_INDEX_ACTION = BasicAction.resources
			.getString("message.action.reorganizeIndex");

	public static final String MANAGE_INDEX_STORAGE_ACTION = BasicAction.resources
			.getString("message.action.manageIndexStorage");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: CREATE_TRIGGER_ACTION String EDIT_TRIGGER_ACTION String
	 *         ALTER_TRIGGER_ACTION String DROP_TRIGGER_ACTION String
	 *         PROPERTY_ACTION String REFRESH_ACTION String
	 *         ANALYSE_AUDIT_ACTION String
	 *         MANAGE_INDEX_ACTION String DELETE_ACTION String
	 */
	public static final String CREATE_TRIGGER_ACTION = BasicAction.resources
			.getString("message.action.createTrigger");

	public static final String EDIT_TRIGGER_ACTION = BasicAction.resources
			.getString("message.action.editTrigger");

	public static final String ALTER_TRIGGER_ACTION = BasicAction.resources
			.getString("message.action.alterTrigger");

	public static final String DROP_TRIGGER_ACTION = BasicAction.resources
			.getString("message.action.dropTrigger");

	/**
	 * From here, several keys start with a capital letter after message.action.: Property,
	 * Refresh, AnalyseAudit, ManageIndex, Delete, and later Query, SelectAll, the OpenJ entries
	 * and ShowPlan. ResourceBundle keys are case-sensitive, so an entry spelled
	 * message.action.property would not match.
	 */
	public static final String PROPERTY_ACTION = BasicAction.resources
			.getString("message.action.Property");

	public static final String REFRESH_ACTION = BasicAction.resources
			.getString("message.action.Refresh");

	public static final String ANALYSE_AUDIT_ACTION = BasicAction.resources
			.getString("message.action.AnalyseAudit");

	public static final String MANAGE_INDEX_ACTION = BasicAction.resources
			.getString("message.action.ManageIndex");

	/**
	 * This key is lowercase manageTrigger, while MANAGE_INDEX_ACTION above reads capitalized
	 * ManageIndex; each case must match its bundle entry.
	 */
	public static final String MANAGE_TRIGGER_ACTION = BasicAction.resources
			.getString("message.action.manageTrigger");

	public static final String DELETE_ACTION = BasicAction.resources
			.getString("message.action.Delete");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: QUERY_ACTION String GET_ALL_ROWS_ACTION String
	 */
	public static final String QUERY_ACTION = BasicAction.resources
			.getString("message.action.Query");

	/**
	 * Reads message.action.getAllRows, in camelCase.
	 */
	public static final String GET_ALL_ROWS_ACTION = BasicAction.resources
			.getString("message.action.getAllRows");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: OPEN_ACTION String
	 *         SAVE_ACTION String SAVE_AS_ACTION String
	 */
	public static final String OPEN_ACTION = BasicAction.resources
			.getString("message.action.open");

	public static final String SAVE_ACTION = BasicAction.resources
			.getString("message.action.save");

	public static final String SAVE_AS_ACTION = BasicAction.resources
			.getString("message.action.saveAs");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: UNDO_ACTION String REDO_ACTION String CUT_ACTION String
	 *         COPY_ACTION String PASTE_ACTION String TO_LOWERCASE_ACTION String
	 *         TO_UPPERCASE_ACTION String SELECT_ALL_ACTION String
	 *         GO_TO_LINE_ACTION String
	 */
	public static final String UNDO_ACTION = BasicAction.resources
			.getString("message.action.undo");

	public static final String REDO_ACTION = BasicAction.resources
			.getString("message.action.redo");

	public static final String CUT_ACTION = BasicAction.resources
			.getString("message.action.cut");

	public static final String COPY_ACTION = BasicAction.resources
			.getString("message.action.copy");

	public static final String PASTE_ACTION = BasicAction.resources
			.getString("message.action.paste");

	/**
	 * SelectAll is capitalized, while the undo, redo, cut, copy and paste keys above it are
	 * lowercase.
	 */
	public static final String SELECT_ALL_ACTION = BasicAction.resources
			.getString("message.action.SelectAll");

	/**
	 * The key is message.action.lowercase, and the next field reads uppercase; neither carries the
	 * TO_ prefix from the field names.
	 */
	public static final String TO_LOWERCASE_ACTION = BasicAction.resources
			.getString("message.action.lowercase");

	public static final String TO_UPPERCASE_ACTION = BasicAction.resources
			.getString("message.action.uppercase");

	public static final String GO_TO_LINE_ACTION = BasicAction.resources
			.getString("message.action.goToLine");

	public static final String FIND_ACTION = BasicAction.resources
			.getString("message.action.find");

	public static final String FIND_NEXT_ACTION = BasicAction.resources
			.getString("message.action.findNext");

	public static final String REPLACE_ACTION = BasicAction.resources
			.getString("message.action.replace");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: SHOW_TOOL_BAR_ACTION String SHOW_STATUS_BAR_ACTION String
	 *         SHOW_LINE_NUMBER_ACTION String
	 */
	public static final String SHOW_TOOL_BAR_ACTION = BasicAction.resources
			.getString("message.action.showToolBar");

	public static final String SHOW_STATUS_BAR_ACTION = BasicAction.resources
			.getString("message.action.showStatusBar");

	public static final String SHOW_LINE_NUMBER_ACTION = BasicAction.resources
			.getString("message.action.showLineNumber");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: NEW_ACTION String CLEAR_ACTION String EXECUTE_ACTION String
	 *         SET_MAX_ROWS_ACTION String AUTOCOMMIT_ACTION String
	 *         COMMIT_ACTION String ROLLBACK_ACTION String
	 */
	public static final String NEW_ACTION = BasicAction.resources
			.getString("message.action.new");

	public static final String CLEAR_ACTION = BasicAction.resources
			.getString("message.action.clear");

	/**
	 * The field says EXECUTE, but the key is message.action.executeFromCursor.
	 */
	public static final String EXECUTE_ACTION = BasicAction.resources
			.getString("message.action.executeFromCursor");

	public static final String SET_MAX_ROWS_ACTION = BasicAction.resources
			.getString("message.action.setMaxRows");

	public static final String AUTOCOMMIT_ACTION = BasicAction.resources
			.getString("message.action.autoCommit");

	public static final String COMMIT_ACTION = BasicAction.resources
			.getString("message.action.commit");

	public static final String ROLLBACK_ACTION = BasicAction.resources
			.getString("message.action.rollback");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: OPEN_JISQL_ACTION String
	 *         OPEN_JMONITOR_ACTION String OPEN_JDTS_ACTION String
	 *         OPEN_JIMPEXP_ACTION String OPEN_JCONSOLE_ACTION
	 */
	public static final String OPEN_JISQL_ACTION = BasicAction.resources
			.getString("message.action.OpenJISQL");

	/**
	 * The keys in this group start with a capital OpenJ, matching neither the field-name case nor
	 * the lowercase keys of most neighbours.
	 */
	public static final String OPEN_JDTS_ACTION = BasicAction.resources
			.getString("message.action.OpenJDTS");

	public static final String OPEN_JIMPEXP_ACTION = BasicAction.resources
			.getString("message.action.OpenJImpExp");

	public static final String OPEN_JCONSOLE_ACTION = BasicAction.resources
			.getString("message.action.OpenJConsole");

	/**
	 * Declared last although listed earlier in the block comment; the order of the labels does not
	 * affect their values, since each depends only on resources, which is declared above them all.
	 */
	public static final String OPEN_JMONITOR_ACTION = BasicAction.resources
			.getString("message.action.OpenJMonitor");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: SHOW_PLAN_ACTION String
	 */
	public static final String SHOW_PLAN_ACTION = BasicAction.resources
			.getString("message.action.ShowPlan");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: SET_AUDIT_FLAG_ACTION STRING
	 */
	public static final String SET_AUDIT_FLAG_ACTION = BasicAction.resources
			.getString("message.action.setAuditFlag");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: ADD_DEVICE_ACTION String DEL_DEVICE_ACTION String
	 *         DEL_ARCHIVE_ACTION String SET_LOG_PROPERTY_ACTION
	 */
	public static final String ADD_DEVICE_ACTION = BasicAction.resources
			.getString("message.action.addDevice");

	public static final String DEL_DEVICE_ACTION = BasicAction.resources
			.getString("message.action.delDevice");

	public static final String DEL_ARCHIVE_ACTION = BasicAction.resources
			.getString("message.action.delArchive");

	public static final String SET_LOG_PROPERTY_ACTION = BasicAction.resources
			.getString("message.action.setLogProperty");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: CREATE_MAINTAIN_ACTION String
	 *         REFRESH_MAINTAIN_ACTION
	 */
	public static final String CREATE_MAINTAIN_ACTION = BasicAction.resources
			.getString("message.action.createMaintain");

	public static final String REFRESH_MAINTAIN_ACTION = BasicAction.resources
			.getString("message.action.refreshMaintain");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: SET_BAK_DEV_ACTION String CREATE_ONLINEBAK_ACTION String
	 *         REFRESH_ONLINEBAK_ACTION String
	 *         CREATE_TABLE_COPY_ACTION String CHECK_TABLE_COPY_ACTION String
	 *         DROP_TABLE_COPY_ACTION
	 */
	public static final String SET_BAK_DEV_ACTION = BasicAction.resources
			.getString("message.action.setBakDev");

	/**
	 * Reads message.action.createOnlinebak, the same key as CREATE_BACKUP_ACTION, so these two
	 * labels always hold equal strings.
	 */
	public static final String CREATE_ONLINEBAK_ACTION = BasicAction.resources
			.getString("message.action.createOnlinebak");

	public static final String REFRESH_ONLINEBAK_ACTION = BasicAction.resources
			.getString("message.action.refreshOnlinebak");

	public static final String CREATE_TABLE_COPY_ACTION = BasicAction.resources
			.getString("message.action.createTableCopy");

	public static final String CHECK_TABLE_COPY_ACTION = BasicAction.resources
			.getString("message.action.checkTableCopy");

	public static final String DROP_TABLE_COPY_ACTION = BasicAction.resources
			.getString("message.action.dropTableCopy");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: HELP_ACTION String ABOUT_ACTION String EXIT_ACTION String
	 */
	public static final String HELP_ACTION = BasicAction.resources
			.getString("Common.help");

	/**
	 * This field and its two neighbours read Common.help, Common.about and Common.exit instead of
	 * message.action keys, so the bundle must supply both key prefixes.
	 */
	public static final String ABOUT_ACTION = BasicAction.resources
			.getString("Common.about");

	public static final String EXIT_ACTION = BasicAction.resources
			.getString("Common.exit");

	/**
	 * 字段、方法说明...
	 * 
	 * @Fields: OFFLINE_DB_ACTION String ONLINE_DB_ACTION String
	 *         LOG_PROPERTY String ADD_DATAFILE_ACTION String
	 *         RECOVER_ONLINEBAK_ACTION String DEL_ONLINEBAK_ACTION String
	 *         BACKUP_ACTION String
	 */
	public static final String OFFLINE_DB_ACTION = BasicAction.resources
			.getString("message.action.offlineDB");

	public static final String ONLINE_DB_ACTION = BasicAction.resources
			.getString("message.action.onlineDB");

	/**
	 * Has no _ACTION suffix and reads message.action.logProperty, a key distinct from
	 * setLogProperty, which SET_LOG_PROPERTY_ACTION reads.
	 */
	public static final String LOG_PROPERTY = BasicAction.resources
			.getString("message.action.logProperty");

	public static final String ADD_DATAFILE_ACTION = BasicAction.resources
			.getString("message.action.addDatafile");

	/**
	 * The field says ONLINEBAK, but the key is message.action.recoverOnlineDB; the next field
	 * reads delOnlinebak.
	 */
	public static final String RECOVER_ONLINEBAK_ACTION = BasicAction.resources
			.getString("message.action.recoverOnlineDB");

	public static final String DEL_ONLINEBAK_ACTION = BasicAction.resources
			.getString("message.action.delOnlinebak");

	public static final String BACKUP_ACTION = BasicAction.resources
			.getString("message.action.backup");

}

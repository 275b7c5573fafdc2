/*
 * Holds the manager's shared constants: strings from a resource bundle, platform and path values
 * read once when the class loads, Swing sizes, a font and cursors, server routine names, numeric
 * IDs, and one String array of ActionHandle action keys for each kind of tree node, often with a
 * DBA, normal or auditor variant. Static initializers run top to bottom, so res, the separators
 * and USER_DIR must stay above the fields built from them. If any initializer throws, the class
 * fails to load and every later use of Constant fails with it. This can happen when the bundle is
 * missing, or when getScreenSize throws HeadlessException with no display. A few fields are not
 * final and serve as shared runtime state: version_2, DEBUG, POPMENU_SHOW, POPMENU_SELECT and
 * ACTION_IS_RUNNNING.
 */
package com.dm.jmanager;

import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.util.JManagerUtil;

import dm.version;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.util.ResourceBundle;

/**
 * Only static fields; nothing here is computed after class initialization except by writes to the
 * non-final fields.
 */
public class Constant
{
	/**
	 * Looked up as resource/ResJManager for the default locale when the class loads, and a missing
	 * bundle throws MissingResourceException. It must stay first: DEFAULT_DATABASE, DEFAULT_SCHEMA
	 * and LOADING read it as Constant.res, a qualified forward reference that would still compile
	 * if moved but would see null.
	 */
	public static final ResourceBundle res = ResourceBundle
			.getBundle("resource/ResJManager");

	/**
	 * Read once during class initialization; this copy never changes afterwards.
	 */
	public static final String JMANAGER_VERSION = version.getVersion();

	/**
	 * Copied from the JVM system property at load time and is null if the running JVM does not set
	 * java.runtime.version.
	 */
	public static final String JRE_VERSION = System
			.getProperty("java.runtime.version");

	public static final String DM_JDBC_DRIVER = "dm.jdbc.driver.DmDriver";

	/**
	 * dm jdbc URL前缀
	 * */
	public static final String DM_URL_PREFIX = "jdbc:dm://";

	/** 数据字典项总数 */
	public static final int DICTIONARY_COUNT = 25;

	public static final String OS_USER_PREFIX = "//";

	/**
	 * True when JManagerUtil.getOS returns either Windows code. getOS is called twice, so the
	 * result relies on both calls answering alike.
	 */
	public static final boolean IS_WINDOWS = (JManagerUtil.getOS() == JManagerUtil.OS_WIN || JManagerUtil
			.getOS() == JManagerUtil.OS_WIN_XP);

	/**
	 * Separator between classpath entries, for example ':' on Unix and ';' on Windows, not the
	 * directory separator.
	 */
	public static final String PATH_SEPARATOR = System
			.getProperty("path.separator");

	/**
	 * Must stay above JDBC_DRIVER_DIR and AGENT_WORK_DIR, which read it as
	 * Constant.FILE_SEPARATOR. If it were still null there, StringBuffer.append would insert the
	 * text null. Correctly ordered on Unix with USER_DIR /opt/app, the driver directory is
	 * /opt/app/lib/drivers and the agent directory is /opt/app/lib/agent; neither directory is
	 * created or checked here.
	 */
	public static final String FILE_SEPARATOR = System
			.getProperty("file.separator");

	/**
	 * 用户当前的工作目录
	 * */
	public static final String USER_DIR = JManagerUtil.getUserDir();

	/**
	 * 用户存放JDBC驱动的文件目录
	 * */
	public static final String JDBC_DRIVER_DIR = new StringBuffer(USER_DIR)
			.append(Constant.FILE_SEPARATOR).append("lib").append(
					Constant.FILE_SEPARATOR).append("drivers").toString();

	/**
	 * 用户存放AGENT的文件目录
	 * */
	public static final File AGENT_WORK_DIR = new File(new StringBuffer(
			USER_DIR).append(Constant.FILE_SEPARATOR).append("lib").append(
			Constant.FILE_SEPARATOR).append("agent").toString());

	/**
	 * 主界面大小
	 * */
	public static final Dimension MAIN_FRAME_SIZE = Toolkit.getDefaultToolkit()
			.getScreenSize();

	/**
	 * 工具条按钮的大小
	 * */
	public static final Dimension TOOLBAR_BUTTON_SIZE = new Dimension(
			20, 28);

	/**
	 * JManager默认的字体，大小为12
	 * */
	public static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * A new Cursor of the default type, the counterpart of WAIT_CURSOR.
	 */
	public static final Cursor OLD_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

	public static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

	/**
	 * One empty string; a table model given this as column identifiers gets a single column with a
	 * blank header, and BLANK_COLUMN_IDENTIFIER2 gives two.
	 */
	public static final String[] BLANK_COLUMN_IDENTIFIER1 = { "" };

	public static final String[] BLANK_COLUMN_IDENTIFIER2 = { "", "" };
	
	/**
	 * Table-type names in the form the types filter of JDBC DatabaseMetaData.getTables takes;
	 * TABLE_VIEW_TYPE asks for both kinds at once.
	 */
	public static final String[] TABLE_TYPE = { "TABLE" };

	public static final String[] VIEW_TYPE = { "VIEW" };

	public static final String[] TABLE_VIEW_TYPE = { "TABLE", "VIEW" };

	/**
	 * Localized label read from res once at load time; changing the default locale later does not
	 * update it, and a missing key throws MissingResourceException during class initialization.
	 */
	public static final String DEFAULT_DATABASE = Constant.res
			.getString("Constant.string.defaultDB");

	public static final String DEFAULT_SCHEMA = Constant.res
			.getString("Constant.string.defaultSchema");

	public static final String LOADING = Constant.res
			.getString("Constant.string.loading");

	/**
	 * A final primitive or String initialized with a literal is a compile-time constant, so other
	 * classes compile its value into themselves; after changing it, those classes must be
	 * recompiled too.
	 */
	public static final boolean TABLE_SORTER_ENABLED = true;

	/**
	 * JManager 的树型菜单
	 * */
	public static final String[] CONSOLE_ROOT_MENU = {
			ActionHandle.ADD_GROUP_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	/**
	 * Each menu is an array of ActionHandle action keys. final fixes only the array reference, so
	 * a write into an element would change that menu for every later reader. The connected group
	 * menu lacks DEL_GROUP_ACTION and RENAME_GROUP_ACTION, which only the disconnected variant
	 * offers.
	 */
	public static final String[] SERVER_GROUP_CONNECTED_MENU = {
			ActionHandle.ADD_GROUP_ACTION, ActionHandle.ADD_SITE_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	public static final String[] SERVER_GROUP_DISCONNECTED_MENU = {
			ActionHandle.ADD_GROUP_ACTION, ActionHandle.DEL_GROUP_ACTION,
			ActionHandle.RENAME_GROUP_ACTION, ActionHandle.ADD_SITE_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	/**
	 * Offers NET_CONFIG_ACTION and DISCONNECT_ACTION. The disconnected site menu instead offers
	 * DEL_SITE_ACTION and CONNECT_ACTION and has no REFRESH_ACTION.
	 */
	public static final String[] SERVER_URL_CONNECTED_MENU = {
			ActionHandle.ADD_SITE_ACTION, ActionHandle.RENAME_SITE_ACTION,
			ActionHandle.NET_CONFIG_ACTION, ActionHandle.DISCONNECT_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	public static final String[] SERVER_URL_DISCONNECTED_MENU = {
			ActionHandle.ADD_SITE_ACTION, ActionHandle.RENAME_SITE_ACTION,
			ActionHandle.DEL_SITE_ACTION, ActionHandle.CONNECT_ACTION,
			ActionHandle.PROPERTY_ACTION };

	/**
	 * The single-audit menu that follows adds CANCEL_AUDIT_ACTION and has no REFRESH_ACTION.
	 */
	public static final String[] AUDITS_MENU = {
			ActionHandle.SET_AUDIT_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	public static final String[] AUDIT_MENU = {
			ActionHandle.SET_AUDIT_ACTION, ActionHandle.CANCEL_AUDIT_ACTION,
			ActionHandle.PROPERTY_ACTION };

	// >>>>>>>>>>>>>>>>Agent菜单
	public static final String[] AGENT_MENU = { ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Alarm菜单
	public static final String[] ALARM_MENU = {
			ActionHandle.CREATE_ALARM_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Operator菜单
	public static final String[] OPERATOR_MENU = {
			ActionHandle.CREATE_OPERATOR_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Job菜单
	public static final String[] JOB_MENU = { ActionHandle.CREATE_JOB_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Database数据库菜单
	public static final String[] DATABASES_MENU = {
			ActionHandle.CREATE_DATABASE_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	/**
	 * Extends DATABASES_MENU with edit, drop and UPDATE_DATABASE_STATISTIC.
	 */
	public static final String[] DATABASE_MENU = {
			ActionHandle.CREATE_DATABASE_ACTION,
			ActionHandle.EDIT_DATABASE_ACTION,
			ActionHandle.DROP_DATABASE_ACTION,
			ActionHandle.UPDATE_DATABASE_STATISTIC,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Schema模式菜单
	public static final String[] SCHEMAS_MENU = {
			ActionHandle.CREATE_SCHEMA_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	/**
	 * Extends SCHEMAS_MENU with APPOINT_SCHEMA_ACTION and DROP_SCHEMA_ACTION.
	 */
	public static final String[] SCHEMA_MENU = {
			ActionHandle.CREATE_SCHEMA_ACTION, ActionHandle.APPOINT_SCHEMA_ACTION,
			ActionHandle.DROP_SCHEMA_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>System table系统表菜单
	public static final String[] SYATEM_TABLES_MENU = {
			ActionHandle.MANAGE_PRIVILEGE_ACTION, ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>Table表菜单
	public static final String[] TABLES_MENU = {
		    ActionHandle.CREATE_TABLE_ACTION, ActionHandle.MANAGE_PRIVILEGE_ACTION,
		    ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>View视图菜单
	public static final String[] VIEWS_MENU = {
			ActionHandle.CREATE_VIEW_ACTION, ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>Procedures存储过程菜单
	public static final String[] PROCEDURES_DM_MENU = {
			ActionHandle.CREATE_PROCEDURE_ACTION,
			ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };
	
	/**
	 * Same three entries as SYATEM_TABLES_MENU, but a separate array object, so an == comparison
	 * between the two is false.
	 */
	public static final String[] COLUMNS_MENU = {
			ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Directory数据字典菜单
	public static final String[] DICTIONARIES_MENU = {
		    ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>Logins登录菜单
    public static final String[] LOGINS_DBA_MENU = {
    		ActionHandle.CREATE_LOGIN_ACTION, ActionHandle.SYSDBA_CHANGE_PASSWORD_ACTION,
    		ActionHandle.REFRESH_ACTION };
    
    /**
     * LOGINS_DBA_MENU without CREATE_LOGIN_ACTION; password change and refresh remain.
     */
    public static final String[] LOGINS_NORMAL_MENU = {
    		ActionHandle.SYSDBA_CHANGE_PASSWORD_ACTION, ActionHandle.REFRESH_ACTION };
    
    // >>>>>>>>>>>>>>>>Users用户菜单
    public static final String[] USERS_DBA_MENU = {
    		ActionHandle.CREATE_USER_ACTION, ActionHandle.MANAGE_PRIVILEGE_ACTION, ActionHandle.PROPERTY_ACTION,
    		ActionHandle.REFRESH_ACTION };
    
    /**
     * USERS_DBA_MENU without CREATE_USER_ACTION.
     */
    public static final String[] USERS_NORMAL_MENU = {
    		ActionHandle.MANAGE_PRIVILEGE_ACTION, ActionHandle.PROPERTY_ACTION,
    		ActionHandle.REFRESH_ACTION };
    
    // >>>>>>>>>>>>>>>>Roles角色菜单
    public static final String[] ROLES_DBA_MENU = {
    		ActionHandle.CREATE_ROLE_ACTION, ActionHandle.PROPERTY_ACTION,
    		ActionHandle.REFRESH_ACTION };
    
    /**
     * ROLES_DBA_MENU without CREATE_ROLE_ACTION, leaving the same two entries as DEFAULT_MENU.
     */
    public static final String[] ROLES_NORMAL_MENU = {
    		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Login登录, 表级菜单
    public static final String[] LOGIN_DBA1_MENU = {
    		ActionHandle.CREATE_LOGIN_ACTION, ActionHandle.CHANGE_PASSWORD_ACTION,
    		ActionHandle.REFRESH_ACTION };

    /**
     * LOGIN_DBA1_MENU plus DROP_LOGIN_ACTION.
     */
    public static final String[] LOGIN_DBA2_MENU = {
    		ActionHandle.CREATE_LOGIN_ACTION, ActionHandle.DROP_LOGIN_ACTION,
    		ActionHandle.CHANGE_PASSWORD_ACTION, ActionHandle.REFRESH_ACTION };

    /**
     * Holds only password change and refresh; LOGIN_NORMAL2_MENU adds MANAGE_LOGIN_ACTION in
     * front.
     */
    public static final String[] LOGIN_NORMAL1_MENU = {
    		ActionHandle.CHANGE_PASSWORD_ACTION, ActionHandle.REFRESH_ACTION };

    public static final String[] LOGIN_NORMAL2_MENU = {
    		ActionHandle.MANAGE_LOGIN_ACTION, ActionHandle.CHANGE_PASSWORD_ACTION,
    		ActionHandle.REFRESH_ACTION };

    /**
     * Both auditor login menus hold the same two entries, but they are distinct arrays, so a write
     * into one does not change the other.
     */
    public static final String[] LOGIN_AUDITOR1_MENU = {
    		ActionHandle.CHANGE_PASSWORD_ACTION, ActionHandle.REFRESH_ACTION };

    public static final String[] LOGIN_AUDITOR2_MENU = {
    		ActionHandle.CHANGE_PASSWORD_ACTION, ActionHandle.REFRESH_ACTION };
    
    // >>>>>>>>>>>>>>>>User用户, 表级菜单
    public static final String[] USER_DBA1_MENU = {
    		ActionHandle.CREATE_USER_ACTION, ActionHandle.MANAGE_USER_ACTION,
    		ActionHandle.RELATIVITY_ACTION, ActionHandle.PROPERTY_ACTION,
    		ActionHandle.REFRESH_ACTION };

    /**
     * USER_DBA1_MENU plus DROP_USER_ACTION, MANAGE_PRIVILEGE_ACTION and
     * MANAGE_USER_SYS_PRIV_ACTION.
     */
    public static final String[] USER_DBA2_MENU = {
    		ActionHandle.CREATE_USER_ACTION,
    		ActionHandle.DROP_USER_ACTION, ActionHandle.MANAGE_USER_ACTION,
    		ActionHandle.MANAGE_PRIVILEGE_ACTION, 
    		ActionHandle.MANAGE_USER_SYS_PRIV_ACTION, 
    		ActionHandle.RELATIVITY_ACTION,
    		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

    /**
     * USER_NORMAL2_MENU is this list plus MANAGE_USER_SYS_PRIV_ACTION.
     */
    public static final String[] USER_NORMAL1_MENU = {
    		ActionHandle.MANAGE_USER_ACTION,
    		ActionHandle.MANAGE_PRIVILEGE_ACTION, 
    		ActionHandle.RELATIVITY_ACTION,
    		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };
    
    public static final String[] USER_NORMAL2_MENU = {
    		ActionHandle.MANAGE_USER_ACTION, ActionHandle.MANAGE_PRIVILEGE_ACTION, 
    		ActionHandle.MANAGE_USER_SYS_PRIV_ACTION, ActionHandle.RELATIVITY_ACTION,
    		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

    /**
     * Only property and refresh; USER_AUDITOR2_MENU adds MANAGE_USER_ACTION.
     */
    public static final String[] USER_AUDITOR1_MENU = {
    		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

    public static final String[] USER_AUDITOR2_MENU = {
    		ActionHandle.MANAGE_USER_ACTION,
    		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };
    
    // >>>>>>>>>>>>>>>>Role角色, 表级菜单
    public static final String[] ROLE_DBA1_MENU = { 
    		ActionHandle.CREATE_ROLE_ACTION, ActionHandle.MANAGE_ROLE_ACTION, 
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

	/**
	 * ROLE_DBA1_MENU plus DROP_ROLE_ACTION, MANAGE_ROLES_OF_ROLE_ACTION and
	 * MANAGE_ROLE_SYS_PRIV_ACTION.
	 */
	public static final String[] ROLE_DBA2_MENU = { 
			ActionHandle.CREATE_ROLE_ACTION, ActionHandle.DROP_ROLE_ACTION,
			ActionHandle.MANAGE_ROLE_ACTION, 
			ActionHandle.MANAGE_ROLES_OF_ROLE_ACTION, 
			ActionHandle.MANAGE_ROLE_SYS_PRIV_ACTION, 
			ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	/**
	 * ROLE_DBA2_MENU without the create and drop entries.
	 */
	public static final String[] ROLE_NORMAL_MENU = { 
			ActionHandle.MANAGE_ROLE_ACTION, 
			ActionHandle.MANAGE_ROLES_OF_ROLE_ACTION,
			ActionHandle.MANAGE_ROLE_SYS_PRIV_ACTION, 
			ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
    
    // >>>>>>>>>>>>>>>>SystemTable系统表, 表级菜单
    public static final String[] SYSTEM_TABLE_MENU = { 
    		ActionHandle.MERGE_TABLE_ACTION, 
    		ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };

    // >>>>>>>>>>>>>>>>Table表, 表级菜单
	public static final String[] TABLE_DBA_MENU = { 
		    ActionHandle.CREATE_TABLE_ACTION, 
		    ActionHandle.DROP_TABLE_ACTION,
			ActionHandle.EDIT_TABLE_ACTION, 
			ActionHandle.MERGE_TABLE_ACTION, 
			ActionHandle.MANAGE_PRIVILEGE_ACTION, 
			ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION, 
			ActionHandle.REFRESH_ACTION };

	/**
	 * TABLE_DBA_MENU with DROP_DUPLICATESLAVE_TABLE_ACTION inserted after MANAGE_PRIVILEGE_ACTION;
	 * the other eight entries keep their order.
	 */
	public static final String[] SLAVE_TABLE_MENU = { 
		    ActionHandle.CREATE_TABLE_ACTION, 
		    ActionHandle.DROP_TABLE_ACTION,
			ActionHandle.EDIT_TABLE_ACTION, 
			ActionHandle.MERGE_TABLE_ACTION, 
			ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.DROP_DUPLICATESLAVE_TABLE_ACTION,
			ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION, 
			ActionHandle.REFRESH_ACTION };

	/**
	 * TABLE_DBA_MENU without drop, edit and merge.
	 */
	public static final String[] TABLE_NORMAL_MENU = { 
			ActionHandle.CREATE_TABLE_ACTION, 
			ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION, 
			ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>SystemView系统视图, 表级菜单
	public static final String[] SYSTEM_VIEW_MENU = { 
		    ActionHandle.CREATE_VIEW_ACTION,
		    ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>View视图, 表级菜单
	public static final String[] VIEW_DBA_MENU = { 
			ActionHandle.CREATE_VIEW_ACTION, ActionHandle.DROP_VIEW_ACTION,
			ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	/**
	 * VIEW_DBA_MENU without DROP_VIEW_ACTION.
	 */
	public static final String[] VIEW_NORMAL_MENU = { 
			ActionHandle.CREATE_VIEW_ACTION, 
			ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Procedure存储过程, 表级菜单
	public static final String[] PROCEDURE_DBA_MENU = { 
			ActionHandle.CREATE_PROCEDURE_ACTION, 
			ActionHandle.DROP_PROCEDURE_ACTION,
			ActionHandle.EDIT_PROCEDURE_ACTION, 
			ActionHandle.MANAGE_PRIVILEGE_ACTION,
			ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION, 
			ActionHandle.REFRESH_ACTION };

	/**
	 * PROCEDURE_DBA_MENU without MANAGE_PRIVILEGE_ACTION; drop and edit remain.
	 */
	public static final String[] PROCEDURE_NORMAL_MENU = { 
			ActionHandle.CREATE_PROCEDURE_ACTION, 
			ActionHandle.DROP_PROCEDURE_ACTION,
			ActionHandle.EDIT_PROCEDURE_ACTION, 
			ActionHandle.RELATIVITY_ACTION,
			ActionHandle.PROPERTY_ACTION, 
			ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Sequences序列菜单
	public static final String[] SEQUENCES_MENU = {
		    ActionHandle.CREATE_SEQUENCE_ACTION, ActionHandle.PROPERTY_ACTION,
		    ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>Sequence序列, 表级菜单
    public static final String[] SEQUENCE_MENU = {
    		ActionHandle.CREATE_SEQUENCE_ACTION,
    		ActionHandle.DROP_SEQUENCE_ACTION, ActionHandle.PROPERTY_ACTION,
    		ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>Indecies索引菜单
	public static final String[] INDECIES_MENU = {ActionHandle.CREATE_INDEX_ACTION, 
		    ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION};

	// >>>>>>>>>>>>>>>>Triggers触发器菜单
	public static final String[] TRIGGERS_MENU = {ActionHandle.CREATE_TRIGGER_ACTION, 
		    ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION};
	
	// >>>>>>>>>>>>>>>>Index索引, 表级菜单
	public static final String[] INDEX_MENU = { ActionHandle.CREATE_INDEX_ACTION,
		ActionHandle.DROP_INDEX_ACTION, ActionHandle.ALTER_INDEX_ACTION, 
		ActionHandle.REORGANIZE_INDEX_ACTION, ActionHandle.RELATIVITY_ACTION,
		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION};

	// >>>>>>>>>>>>>>>>Trigger触发器, 表级菜单
	public static final String[] TRIGGER_MENU = { ActionHandle.CREATE_TRIGGER_ACTION,
		ActionHandle.EDIT_TRIGGER_ACTION,
		ActionHandle.ALTER_TRIGGER_ACTION, ActionHandle.DROP_TRIGGER_ACTION,
		ActionHandle.RELATIVITY_ACTION, ActionHandle.PROPERTY_ACTION,
		ActionHandle.REFRESH_ACTION };

	// >>>>>>>>>>>>>>>>Default默认菜单
	public static final String[] DEFAULT_MENU = { 
			ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>SysAuditRecord审计日志菜单
	public static final String[] SYSAUDITRECORDS_MENU = { 
			ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION,
			ActionHandle.ANALYSE_AUDIT_ACTION };
	
	// >>>>>>>>>>>>>>>>Device Maps备份设备映射文件菜单
    public static final String[] DEVICE_MAPS_MENU = {
    		ActionHandle.ADD_DEVICE_ACTION, 
    		ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>Device映射, 备份设备映射文件下
    public static final String[] DEVICE_MAP_MENU = {
    		ActionHandle.ADD_DEVICE_ACTION,
    		ActionHandle.DEL_DEVICE_ACTION, 
    		ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
    
    // >>>>>>>>>>>>>>>>Archives归档日志菜单
    public static final String[] ARCHIVE_FILES_MENU = { 
    		ActionHandle.DEL_ARCHIVE_ACTION,
    		ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
	
	// >>>>>>>>>>>>>>>>Maintain维护菜单
	public static final String[] MAINTIAN_MENU = { ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION };
	
	/** 在线备份的弹出菜单 */
	public static final String[] ONLINEBAK_MENU = { ActionHandle.SET_BAK_DEV_ACTION, 
		    ActionHandle.CREATE_ONLINEBAK_ACTION, ActionHandle.REFRESH_ONLINEBAK_ACTION,
	ActionHandle.PROPERTY_ACTION};
	
	/** 表复制菜单 */
	public static final String[] TABLE_COPIES_MENU = {ActionHandle.CREATE_TABLE_COPY_ACTION,
			ActionHandle.PROPERTY_ACTION,
			ActionHandle.REFRESH_ACTION};
	
	/** 表复制的弹出菜单 */
	public static final String[] TABLE_COPY_MENU = {ActionHandle.DROP_TABLE_COPY_ACTION,
		  ActionHandle.CHECK_TABLE_COPY_ACTION, ActionHandle.PROPERTY_ACTION,
		  ActionHandle.REFRESH_ACTION};
	
	/**
	 * Like the collection menus above, this and the next two menus hold one specific action
	 * followed by PROPERTY_ACTION and REFRESH_ACTION.
	 */
	public static final String[] LOG_MANAGE_MENU = { ActionHandle.SET_LOG_PROPERTY_ACTION,
		  ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION};
	
	public static final String[]SYSDBA_CHANGE_PASSWORD_MENU = {ActionHandle.SYSDBA_CHANGE_PASSWORD_ACTION,
		ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION};

	public static final String[]ENABLE_USER_MENU = {ActionHandle.ENABLE_USER_ACTION,
			ActionHandle.PROPERTY_ACTION, ActionHandle.REFRESH_ACTION};
	
	/**
	 * Version codes: personalVersion is 0 and enterpriseVersion is 1.
	 */
	public final static int personalVersion = 0;

	public final static int enterpriseVersion = 1;

	/**
	 * Not final, so it can be switched at run time, for example to personalVersion; it starts at
	 * enterpriseVersion (1). Every reader sees the change, because it is one static field.
	 */
	public static int version_2 = enterpriseVersion;

	/**
	 * Mutable flag starting at false; any class can flip it at run time.
	 */
	public static boolean DEBUG = false;

	/**
	 * Built from the JVM user.dir property and File.separator directly, not from USER_DIR. For
	 * example, user.dir /home/u gives /home/u/Connect.cfg; the file is neither created nor checked
	 * here.
	 */
	public static final String CONFIG_FILE = new StringBuffer(System
			.getProperty("user.dir")).append(File.separator)
			.append("Connect.cfg").toString();

	public static final String EMAIL_FORMAT = "^(\\w)+(\\.(\\w)*)?@(\\w)+\\.(com|net|org|edu|cn)(\\.(\\w)+)?$";

	public static final int ROW_HEIGHT = 40;
	
	public static final int MESSAGE_MAX_LENGTH = 1800;
	
	public static final int DESCRIPTION_MAX_LENGTH = 512;
	
	public static final int NAME_MAX_LENGTH = 128;
	
	/**
	 * Three-part names under the SYSTEM.SYSDBA prefix. DB_ORGANIZE_STRING and the two names after
	 * it carry no prefix.
	 */
	public static final String INCR_BAK_STRING = "SYSTEM.SYSDBA.sf_bak_incr";
	
	public static final String FULL_BAK_STRING = "SYSTEM.SYSDBA.sf_bak_full";
	
	public static final String DB_ORGANIZE_STRING = "db_reorganize";
	
	public static final String UPDATE_STATISTIC_STRING = "update_statistic";
	
	public static final String CHECK_CONSISTENCY_STRING = "check_consistency";
	//======备份设备
	public static final String SET_BAK_DEV = "SYSTEM.SYSDBA.sf_set_bak_dev";
	
	public static final String GET_BAK_DEV = "SYSTEM.SYSDBA.sf_get_bak_dev";
	
	public static final String BAK_DEL = "SYSTEM.SYSDBA.sf_bak_del";
	
	/**
	 * Two distinct codes, 0 and 1; a check against them must use these names, not other numbers.
	 */
	public static final int JISQL = 0;

	public static final int JMANAGER = 1;
	
	/**
	 * Same value as DB_AUDIT_PUBLIC, so a comparison with either name gives the same result.
	 */
	public static final int AUDITOR_ROLEID = 67108869;
	
	/**
	 * Authentication modes use 1 and 2; 0 matches neither.
	 */
	public static final int DM_AUTHENT = 1;

	public static final int OS_AUTHENT = 2;

	// ID=201326592
	public static final int SYS_ADMIN = 201326592;

	// ID=201326593
	public static final int SYS_OPER = 201326593;

	// ID=201326594
	public static final int SYS_AUDIT_ADMIN = 201326594;

	// ID=201326595
	public static final int SYS_AUDIT_OPER = 201326595;

	// ID=201326596
	public static final int SYS_POLICY_ADMIN = 201326596;

	// ID=201326597
	public static final int SYS_POLICY_OPER = 201326597;

	// ID=184549376
	public static final int SYSDBA_LOGINID = 184549376;

	// ID=184549377
	public static final int SYSAUDITOR_LOGINID = 184549377;

	// ID=184549378
	public static final int SYSSSO_LOGINID = 184549378;

	// ID=67108864
	public static final int DBA = 67108864;

	// ID=67108865
	public static final int RESOURCE = 67108865;

	// ID=67108866
	public static final int PUBLIC = 67108866;

	// ID=67108867
	public static final int DB_AUDIT_ADMIN = 67108867;

	// ID=67108868
	public static final int DB_AUDIT_OPER = 67108868;

	// ID=67108869
	public static final int DB_AUDIT_PUBLIC = 67108869;

	// ID=67108870
	public static final int DB_POLICY_ADMIN = 67108870;

	// ID=67108871
	public static final int DB_POLICY_OPER = 67108871;

	// ID=67108872
	public static final int DB_POLICY_PUBLIC = 67108872;

	// ID=201326591
	public static final int DEFAULT_LOGINID = 201326591;

	/**
	 * Mutable; holds POPMENU_SHOW_TREE or POPMENU_SHOW_PANEL and starts at 0, which equals
	 * POPMENU_SHOW_TREE.
	 */
	public static int POPMENU_SHOW = 0;

	// 显示树节点的弹出式菜单
	public static final int POPMENU_SHOW_TREE = 0;

	// 显示面板的弹出式菜单
	public static final int POPMENU_SHOW_PANEL = 1;

	/**
	 * Mutable; holds POPMENU_SELECTSINGLE or POPMENU_SELECTMULTI and starts at 0, which equals
	 * POPMENU_SELECTSINGLE.
	 */
	public static int POPMENU_SELECT = 0;

	// 选择单一记录的弹出式菜单
	public static final int POPMENU_SELECTSINGLE = 0;

	// 选择多行记录的弹出式菜单
	public static final int POPMENU_SELECTMULTI = 1;

	/**
	 * Fixed port numbers; as compile-time constants they are compiled into the classes that use
	 * them.
	 */
	public static final int SERVER_PORT = 12345;
	
	//Agent通信端口
	public static final int AGENT_PORT = 4545;
	
	/**
	 * Shared mutable flag starting at false. This class gives it no synchronization, so callers
	 * that set and test it from several threads must order those accesses themselves.
	 */
	public static boolean ACTION_IS_RUNNNING = false;
}

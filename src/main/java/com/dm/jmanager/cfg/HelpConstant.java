/*
 * Holds the help IDs for the manager's screens and wraps the DmHelp library so that Swing
 * components can be tied to those IDs. A static initializer loads a help broker by class name and
 * then passes help info to DmHelp; the JVM runs it once, before any static method here executes.
 * Most helpers pass a component and an ID straight to DmHelp. setHelpButton instead attaches a
 * listener that replays each click on the tracking button that DmHelp returns. The class keeps no
 * state of its own beyond these constants.
 */
package com.dm.jmanager.cfg;

import com.dm.help.DmHelp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * <p>
 * Description: JManager 帮助常量
 * </p>
 */
public class HelpConstant {
    /**
     * Each ID below is a compile-time constant whose value is exactly its own name, so the text
     * DmHelp receives matches the constant's name. Reading one of these constants is inlined by
     * the compiler and does not by itself run the static initializer.
     */
    public static final String CONFIG_SERVER_DIALOG_HELP_ID = "CONFIG_SERVER_DIALOG_HELP_ID";
    public static final String MAIN_FRAME_HELP_ID = "MAIN_FRAME_HELP_ID";
    public static final String NET_CONFIG_DIALOG_HELP_ID = "NET_CONFIG_DIALOG_HELP_ID";

    //菜单，工具栏，状态栏
    public static final String MAIN_FRAME_MENU = "MAIN_FRAME_MENU";
    public static final String MAIN_FRAME_TOOLBAR = "MAIN_FRAME_TOOLBAR";
    public static final String MAIN_FRAME_BROWSE = "MAIN_FRAME_BROWSE";
    public static final String MAIN_FRAME_PANEL_DESCRIPTION = "MAIN_FRAME_PANEL_DESCRIPTION";

    public static final String SERVER_GROUP_CREATE = "SERVER_GROUP_CREATE";
    public static final String SERVER_GROUP_EDIT = "SERVER_GROUP_EDIT";
    public static final String SERVER_CONNECTION = "SERVER_CONNECTION";
    public static final String IMPORT_CERT = "IMPORT_CERT";
    //数据文件管理
    public static final String DATA_FILE_MANAGEMENT = "DATA_FILE_MANAGEMENT";
    //索引管理
    public static final String INDEX_MANAGEMENT = "INDEX_MANAGEMENT";
    //触发器管理
    public static final String TRIGGER_MANAGEMENT = "TRIGGER_MANAGEMENT";
    //序列管理
    public static final String SEQUENCE_MANAGEMENT = "SEQUENCE_MANAGEMENT";
    //数据库管理
    public static final String DATABASE_MANAGEMENT = "DATABASE_MANAGEMENT";
    //数据库删除
    public static final String DATABASE_DROP = "DATABASE_DROP";
    //模板管理
    public static final String MODEL_MANAGEMENT = "MODEL_MANAGEMENT";
    //用户表管理
    public static final String USER_TABLE_MANAGEMENT = "USER_TABLE_MANAGEMENT";
    //用户表复制
    public static final String TABLE_COPY = "TABLE_COPY";
    //视图管理
    public static final String VIEWS_MANAGEMENT = "VIEWS_MANAGEMENT";
    //存储过程管理
    public static final String PROCEDURE_MANAGEMENT = "PROCEDURE_MANAGEMENT";
    //系统表管理
    public static final String SYSTABLE_MANAGEMENT = "SYSTABLE_MANAGEMENT";
    //表管理
    public static final String TABLE_MANAGEMENT = "TABLE_MANAGEMENT";
    //列权限管理
    public static final String COLUMN_PRIVILEGE_MANAGEMENT = "COLUMN_PRIVILEGE_MANAGEMENT";
    //用户管理
    public static final String USERS_MANAGEMENT = "USERS_MANAGEMENT";
    public static final String USER_MANAGEMENT = "USER_MANAGEMENT";
    public static final String USER_OBJECT_PRIVILEGE = "USER_OBJECT_PRIVILEGE";
    public static final String USER_SYS_PRIVILEGE = "USER_SYS_PRIVILEGE";
    public static final String RELATIVE_REVIEW = "RELATIVE_REVIEW";
    //角色管理
    public static final String ROLES_MANAGEMENT = "ROLES_MANAGEMENT";
    public static final String ROLE_USER_MANAGEMENT = "ROLE_USER_MANAGEMENT";
    public static final String ROLE_PRIVILEGE_MANAGEMENT = "ROLE_PRIVILEGE_MANAGEMENT";
    public static final String ROLE_SYS_PRIVILEGE_MANAGEMENT = "ROLE_SYS_PRIVILEGE_MANAGEMENT";
    //安全管理
    public static final String SECURITY_MANAGEMENT = "SECURITY_MANAGEMENT";
    //审计管理
    public static final String AUDIT_MANAGEMENT = "AUDIT_MANAGEMENT";
    public static final String AUDITOR_MANAGEMENT = "AUDITOR_MANAGEMENT";
    public static final String AUDIT_HISTORY = "AUDIT_HISTORY";
    public static final String AUDITOR_FUNCTION = "AUDITOR_FUNCTION";

    public static final String AGENT_OBJECTIVE = "AGENT_OBJECTIVE";
    public static final String JOB_CREATE = "JOB_CREATE";
    public static final String ALARM_CREATE = "ALARM_CREATE";
    public static final String OPERATOR_CREATE = "OPERATOR_CREATE";
    public static final String MAINTAIN_CREATE = "MAINTAIN_CREATE";
    public static final String ONLINE_BAK_CREATE = "ONLINE_BAK_CREATE";
    public static final String SCHEMA_CREATE = "SCHEMA_CREATE";
    public static final String RECOVERY = "RECOVERY";
    public static final String ENCODING = "ENCODING";
    public static final String DATABASE_GENERAL = "DATABASE_GENERAL";
    public static final String DATABASE_DATAFILE = "DATABASE_DATAFILE";
    public static final String DATABASE_LOG = "DATABASE_LOG";
    public static final String DATABASE_PIGEONHOLE = "DATABASE_PIGEONHOLE";
    public static final String INDEX_GENERAL = "INDEX_GENERAL";
    public static final String INDEX_HIGH = "INDEX_HIGH";
    public static final String LOGIN_GENERAL = "LOGIN_GENERAL";
    public static final String LOGIN_DB_ACCESS = "LOGIN_DB_ACCESS";
    public static final String PROCEDURE_GENERAL = "PROCEDURE_GENERAL";
    public static final String ROLE_GENERAL = "ROLE_GENERAL";
    public static final String ROLE_ROLE = "ROLE_ROLE";
    public static final String ROLE_SYSTEM = "ROLE_SYSTEM";
    public static final String ROLE_OBJECT = "ROLE_OBJECT";
    public static final String ROLE_USER = "ROLE_USER";
    public static final String SEQUENCE_GENERAL = "SEQUENCE_GENERAL";
    public static final String TABLE_GENERAL = "TABLE_GENERAL";
    public static final String TABLE_CONSTRAINT = "TABLE_CONSTRAINT";
    public static final String TABLE_HIGH = "TABLE_HIGH";
    public static final String TRIGGER_GENERAL = "TRIGGER_GENERAL";
    public static final String TRIGGER_HIGH = "TRIGGER_HIGH";
    public static final String USER_GENERAL = "USER_GENERAL";
    public static final String USER_ROLE = "USER_ROLE";
    public static final String USER_SYSTEM = "USER_SYSTEM";
    public static final String USER_OBJECT = "USER_OBJECT";
    public static final String VIEW_GENERAL = "VIEW_GENERAL";
    public static final String TABLE_COPY_GENERAL = "TABLE_COPY_GENERAL";

    public static final String ALARM_GENERAL = "ALARM_GENERAL";
    public static final String ALARM_NOTIFY = "ALARM_NOTIFY";

    public static final String BACKUP_GENERAL = "BACKUP_GENERAL";
    public static final String DATACONSISTENCY_GENERAL = "DATACONSISTENCY_GENERAL";
    public static final String DATAREGROUP_GENERAL = "DATAREGROUP_GENERAL";

    public static final String JOB_GENERAL = "JOB_GENERAL";
    public static final String JOB_STEP = "JOB_STEP";
    public static final String JOB_SCHEDULE = "JOB_SCHEDULE";
    public static final String JOB_HISTORY = "JOB_HISTORY";
    public static final String JOB_NOTIFY = "JOB_NOTIFY";

    public static final String OPERATOR_GENERAL = "OPERATOR_GENERAL";
    public static final String STATISTICS_GENERAL = "STATISTICS_GENERAL";

    public static final String ONLINEBACKUP_DIALOG = "ONLINEBACKUP_DIALOG";

    static {
        // Runs once, when the class is first initialized, for example on the first call to one of
        // its static methods. The broker is loaded before setHelpInfo is called, and the two calls
        // stay in that order. An exception from either call is caught and discarded, so
        // initializing this class does not fail when the help setup throws.
        try { //补充help jar包的加载
            DmHelp.loadHelpBroker("com.dm.help.DmDefaultHelpBroker");
            // A three-element array with null in its first two slots and the string dm.jmanager in
            // the last; it is handed to DmHelp as is.
            Object[] helpInfo = {
                    null, null, "dm.jmanager"};
            DmHelp.setHelpInfo(helpInfo);
        }
        catch (Exception es) {
        }
    }

    /**
     * Every member is static, so an instance holds no state.
     */
    public HelpConstant() {
    }

    /**
     * Passes the component and ID to DmHelp.enableHelpKey, unlike setHelpID and setEnableHelp,
     * which both call DmHelp.enableHelp.
     */
    public static void setHelpIDString(JComponent component, String id) {
        DmHelp.enableHelpKey(component, id);
    }

    /**
     * Makes the same call with the same arguments as setEnableHelp, so the two methods behave
     * identically.
     */
    public static void setHelpID(JComponent component, String id) {
        DmHelp.enableHelp(component, id);
    }

    public static void setEnableHelp(JComponent component, String id) {
        DmHelp.enableHelp(component, id);
    }

    /**
     * Makes button a second trigger for DmHelp's tracking button: each click on button is passed
     * to the listeners that the tracking button has at the moment of the click.
     */
    public static void setHelpButton(JButton button) {
        // If the button is null, or the tracking button below is null, the method returns without
        // adding a listener, and button then does nothing for help.
        if (button == null) {
            return;
        }
        // Fetched once here and captured by the listener, so a later change in what
        // DmHelp.getTrackingButton returns does not reach listeners already attached.
        final JButton trackingButton = DmHelp.getTrackingButton();
        if (trackingButton == null) {
            return;
        }
        // Calling setHelpButton twice on the same button adds two listeners, so each click is then
        // forwarded twice.
        button.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Read on every click rather than when the listener is attached, so listeners
                // added to the tracking button later still receive clicks. The click's own
                // ActionEvent, whose source is button, is passed on unchanged in array order.
                ActionListener[] listeners = trackingButton.getActionListeners();
                if (listeners == null) {
                    return;
                }
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].actionPerformed(e);
                }
            }
        });
    }

    /**
     * Accepts any string; the constants above are the IDs defined here.
     */
    public static void showID(String id) {
        DmHelp.showID(id);
    }

    /**
     * Delegates to DmHelp.enableHelpOnButton, which differs from setHelpButton: that method
     * forwards clicks rather than passing an ID.
     */
    public static void showHelpOnButton(JButton component, String id) {
        DmHelp.enableHelpOnButton(component, id);
    }
}

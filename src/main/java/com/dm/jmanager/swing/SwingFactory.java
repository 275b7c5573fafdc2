/*
 * Builds the main window's Swing menu bar, tree context popup menu and toolbar, and wires each
 * item and button to an ActionHandle through DmMenuItem, DmCheckBoxMenuItem and DmButton. Each
 * getter builds its component once, stores it in a static field and returns that same instance on
 * every later call, so the handle passed after the first call has no effect. The popup menu and
 * toolbar are not filled item by item: their entries are constructed first and then collected back
 * from PopMenuItemHash and TreeNodeButtonHash. The commit, rollback and autocommit buttons are
 * stored in CommitButtonHash by action key instead of being placed here.
 */
package com.dm.jmanager.swing;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.util.ImageFactory;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * All members are static, so the three cached components are shared by every caller in the JVM and
 * are built at most once per field.
 */
public class SwingFactory {

	/**
	 * Source of the menu titles and the plan tooltip, read from Constant.res when this class
	 * initializes. A key missing from it makes getString throw MissingResourceException in the
	 * middle of building a component.
	 */
	private static ResourceBundle resources = Constant.res;
	public static final int TREE_NODE_BUTTON_COUNT = 40;
	public static final int SQL_BUTTON_COUNT = 18;
	public static final int MENUITEM_COUNT = 20;
	public static final int POP_MENUITEM_COUNT = 40;
	private static ActionHandle actionHandle;
	/**
	 * These stay null until the matching getter first runs. Nothing in this class resets them, so
	 * a built component is reused for the life of the class.
	 */
	private static JMenuBar menuBar = null;
	private static JToolBar toolBar = null;
	private static JPopupMenu popupMenu = null;

	/**
	 * On the first call, builds five menus in the order system, view, options, tool and help, and
	 * adds them left to right. Later calls skip the whole block and return the cached bar,
	 * ignoring their argument.
	 */
	public static JMenuBar getMenuBar(ActionHandle actionHandle) {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			// Menu titles are localized through the bundle, while the item names such as Exit and
			// ShowToolBar are plain strings handed to the item constructors.
			JMenu fileMenu = new JMenu(resources
					.getString("message.system.text"));
			// The Alt-X accelerator for this item is attached only at the end of the block. That
			// works because the item object is the same one already added to the system menu.
			DmMenuItem exitMI = new DmMenuItem(actionHandle, "Exit",
					ActionHandle.EXIT_ACTION, exitMenuIcon, false, false);

			fileMenu.add(exitMI);
			menuBar.add(fileMenu);

			JMenu viewMenu = new JMenu(resources.getString("menu.view.text"));
			DmCheckBoxMenuItem showToolBarMI = new DmCheckBoxMenuItem(
					actionHandle, "ShowToolBar",
					ActionHandle.SHOW_TOOL_BAR_ACTION, true);
			DmCheckBoxMenuItem showStatusBarMI = new DmCheckBoxMenuItem(
					actionHandle, "ShowStatusBar",
					ActionHandle.SHOW_STATUS_BAR_ACTION, true);
			viewMenu.add(showToolBarMI);
			viewMenu.add(showStatusBarMI);
			menuBar.add(viewMenu);

			JMenu optionMenu = new JMenu(resources.getString("menu.option.text"));
			DmMenuItem jimportCert = new DmMenuItem(actionHandle, "ImportCert",
					ActionHandle.IMPORT_CERT_ACTION, null, true, false);
			new DmCheckBoxMenuItem(actionHandle, ActionHandle.AUTOCOMMIT_ACTION, true);
			DmMenuItem encodingMI = new DmMenuItem(actionHandle, "Encoding",
					ActionHandle.ENCODING_ACTION, null, true, false);
			optionMenu.add(jimportCert);
			// The import certificate item is added and then disabled at once, so it appears greyed
			// out until something calls setEnabled(true) on it.
			jimportCert.setEnabled(false);
			optionMenu.add(encodingMI);
			menuBar.add(optionMenu);

			JMenu toolMenu = new JMenu(resources.getString("menu.tool.text"));
			DmMenuItem jisqlMI = new DmMenuItem(actionHandle, "OpenJISQL",
					ActionHandle.OPEN_JISQL_ACTION, jisqlIcon, false, false);
			DmMenuItem jdtsMI = new DmMenuItem(actionHandle, "OpenJDTS",
					ActionHandle.OPEN_JDTS_ACTION, jdtsIcon, false, false);
			DmMenuItem jimpexpMI = new DmMenuItem(actionHandle, "OpenJImpExp",
					ActionHandle.OPEN_JIMPEXP_ACTION, jimpexpIcon, false, false);
			DmMenuItem jconsoleMI = new DmMenuItem(actionHandle,
					"OpenJConsole", ActionHandle.OPEN_JCONSOLE_ACTION,
					jconsoleIcon, false, false);
			DmMenuItem jmonitorMI = new DmMenuItem(actionHandle,
					"OpenJMonitor", ActionHandle.OPEN_JMONITOR_ACTION,
					jmonitorIcon, false, false);
			DmMenuItem jauditorMI = new DmMenuItem(actionHandle,
					"OpenJAuditor", ActionHandle.OPEN_JAUDITOR_ACTION,
					jauditorIcon, false, false);
			// Stays null unless the check below finds JPolicy. The add further down is guarded by
			// the same null test, so the tool menu has six or seven items.
			DmMenuItem jpolicyMI = null;
			// JPolicy is only offered when it is installed next to the working directory
			File userDir = new File(System.getProperty("user.dir"));
			// With user.dir set to /opt/dm/jmanager, the test looks for /opt/dm/JPolicy, and
			// exists() is true for either a file or a directory of that name. When user.dir has no
			// parent, getParentFile returns null and the File constructor resolves JPolicy against
			// the working directory itself. The check runs only once because the bar is cached.
			if (new File(userDir.getParentFile(), "JPolicy").exists()) {
				jpolicyMI = new DmMenuItem(actionHandle, "OpenJPolicy",
						ActionHandle.OPEN_JPOLICY_ACTION, jpolicyIcon, false,
						false);
			}
			// Menu order follows these add calls, not construction order, so JConsole is listed
			// before JImpExp even though it was built after it.
			toolMenu.add(jisqlMI);
			toolMenu.add(jdtsMI);
			toolMenu.add(jconsoleMI);
			toolMenu.add(jimpexpMI);
			toolMenu.add(jmonitorMI);
			toolMenu.add(jauditorMI);
			if (jpolicyMI != null) {
				toolMenu.add(jpolicyMI);
			}
			menuBar.add(toolMenu);

			// The help item fires HELP_ACTION with helpIcon, the same action and icon as the
			// toolbar help button.
			JMenu helpMenu = new JMenu(resources.getString("Common.help"));
			DmMenuItem helpMI = new DmMenuItem(actionHandle, "Help",
					ActionHandle.HELP_ACTION, helpIcon, false, false);
			DmMenuItem aboutMI = new DmMenuItem(actionHandle, "About",
					ActionHandle.ABOUT_ACTION, aboutMenuIcon, false, false);
			helpMenu.add(helpMI);
			helpMenu.add(aboutMI);
			menuBar.add(helpMenu);
			// Because the third argument is false, the accelerator fires on key press rather than
			// release. It triggers the same EXIT_ACTION as clicking the item and as the toolbar
			// exit button, whose tooltip advertises the same Alt-X.
			exitMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
					KeyEvent.ALT_DOWN_MASK, false));
		}

		return menuBar;

	}

	/**
	 * Builds the tree context menu once. The items are not kept in variables. The comment further
	 * down states that each one registers itself in PopMenuItemHash, and the menu is filled from
	 * there, so adding an action to the menu takes one more constructor call in this block.
	 */
	public static JPopupMenu getPopupMenu(ActionHandle actionHandle) {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			new DmMenuItem(actionHandle, ActionHandle.ADD_GROUP_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.DEL_GROUP_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.RENAME_GROUP_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.ADD_SITE_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.DEL_SITE_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.RENAME_SITE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.NET_CONFIG_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.CONNECT_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.DISCONNECT_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.SET_AUDIT_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.CANCEL_AUDIT_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_DATABASE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.EDIT_DATABASE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_DATABASE_ACTION,
					false, true);
			new DmMenuItem(actionHandle,
					ActionHandle.UPDATE_DATABASE_STATISTIC, false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_LOGIN_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_LOGIN_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.CHANGE_PASSWORD_ACTION,
					false, true);
			new DmMenuItem(actionHandle,
					ActionHandle.SYSDBA_CHANGE_PASSWORD_ACTION, false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_USER_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_USER_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.MANAGE_USER_ACTION,
					false, true);
			new DmMenuItem(actionHandle,
					ActionHandle.MANAGE_USER_SYS_PRIV_ACTION, false, true);
			new DmMenuItem(actionHandle, ActionHandle.ENABLE_USER_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_ROLE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_ROLE_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.MANAGE_ROLE_ACTION,
					false, true);
			new DmMenuItem(actionHandle,
					ActionHandle.MANAGE_ROLE_SYS_PRIV_ACTION, false, true);
			new DmMenuItem(actionHandle,
					ActionHandle.MANAGE_ROLES_OF_ROLE_ACTION, false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_SCHEMA_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.APPOINT_SCHEMA_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_SCHEMA_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_TABLE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.EDIT_TABLE_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_TABLE_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.MERGE_TABLE_ACTION,
					false, true);
			new DmMenuItem(actionHandle,
					ActionHandle.DROP_DUPLICATESLAVE_TABLE_ACTION, false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_TABLE_COPY_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CHECK_TABLE_COPY_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_TABLE_COPY_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_VIEW_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.EDIT_VIEW_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_VIEW_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_PROCEDURE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.EDIT_PROCEDURE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_PROCEDURE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_SEQUENCE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_SEQUENCE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.MANAGE_PRIVILEGE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_INDEX_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_INDEX_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.ALTER_INDEX_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.REORGANIZE_INDEX_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_TRIGGER_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.EDIT_TRIGGER_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.ALTER_TRIGGER_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.DROP_TRIGGER_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.START_AGENT_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.STOP_AGENT_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_ALARM_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_OPERATOR_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_JOB_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.RELATIVITY_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_MAINTAIN_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.REFRESH_MAINTAIN_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.SET_BAK_DEV_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.CREATE_ONLINEBAK_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.REFRESH_ONLINEBAK_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.ANALYSE_AUDIT_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.ADD_DEVICE_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.DEL_DEVICE_ACTION, false,
					true);
			new DmMenuItem(actionHandle, ActionHandle.DEL_ARCHIVE_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.SET_LOG_PROPERTY_ACTION,
					false, true);
			new DmMenuItem(actionHandle, ActionHandle.PROPERTY_ACTION, false,
					true);
			// REFRESH_ACTION is the last item constructed, but the visible order is whatever
			// PopMenuItemHash.getMenuItems() iterates, which this code does not force to match the
			// construction sequence.
			new DmMenuItem(actionHandle, ActionHandle.REFRESH_ACTION, false,
					true);
			// the items register themselves in PopMenuItemHash on construction
			Iterator i = PopMenuItemHash.getMenuItems().iterator();
			// Every entry PopMenuItemHash holds at this moment is added, including any registered
			// before this first call. Entries registered later never reach the cached menu. The
			// cast throws ClassCastException if the collection holds anything that is not a
			// JMenuItem.
			while (i.hasNext()) {
				popupMenu.add((JMenuItem) i.next());
			}
		}
		return popupMenu;
	}

	/**
	 * Builds the toolbar once and returns the cached one afterwards, ignoring later arguments.
	 * Buttons come from two sources: the loop over TreeNodeButtonHash and the explicit adds for
	 * help and exit at the end.
	 */
	public static JToolBar getToolBar(ActionHandle actionHandle) {

		if (toolBar == null) {
			toolBar = new JToolBar();
			// Fixed in place, with rollover borders and a one-pixel margin on the left and right
			// only.
			toolBar.setFloatable(false);
			toolBar.setRollover(true);
			toolBar.setMargin(new Insets(0, 1, 0, 1));
			// Buttons in this run take an icon and the flags true, false. None is added directly;
			// the loop further down places whatever TreeNodeButtonHash holds.
			new DmButton(actionHandle, ActionHandle.ADD_GROUP_ACTION,
					addGroupIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DEL_GROUP_ACTION,
					delGroupIcon, true, false);
			 new DmButton(actionHandle, ActionHandle.RENAME_GROUP_ACTION,
			 editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.ADD_SITE_ACTION,
					addSiteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DEL_SITE_ACTION,
					delSiteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.RENAME_SITE_ACTION,
					editSiteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.NET_CONFIG_ACTION, netIcon,
					true, false);
			new DmButton(actionHandle, ActionHandle.CONNECT_ACTION,
					connectIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DISCONNECT_ACTION,
					disconnectIcon, true, false);
			// Many actions share the generic createIcon, editIcon and deleteIcon fields, so
			// changing one of those fields changes every button that uses it, across groups,
			// users, tables, views and the rest.
			new DmButton(actionHandle, ActionHandle.SET_AUDIT_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CANCEL_AUDIT_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_DATABASE_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.EDIT_DATABASE_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_DATABASE_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.UPDATE_DATABASE_STATISTIC,
					statisticIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_USER_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_USER_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.MANAGE_USER_ACTION,
					serverUserIcon, true, false);
			new DmButton(actionHandle, ActionHandle.MANAGE_USER_SYS_PRIV_ACTION,
					sysPrivilegeIcon, true, false);
			new DmButton(actionHandle, ActionHandle.ENABLE_USER_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CHANGE_PASSWORD_ACTION,
					changePwdIcon, true, false);
			new DmButton(actionHandle,
					ActionHandle.SYSDBA_CHANGE_PASSWORD_ACTION, changePwdIcon,
					true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_ROLE_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_ROLE_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.MANAGE_ROLE_ACTION,
					serverRoleIcon, true, false);
			new DmButton(actionHandle, ActionHandle.MANAGE_ROLE_SYS_PRIV_ACTION,
					sysPrivilegeIcon, true, false);
			new DmButton(actionHandle,
					ActionHandle.MANAGE_ROLES_OF_ROLE_ACTION, serverRoleIcon,
					true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_LOGIN_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_LOGIN_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_SCHEMA_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.APPOINT_SCHEMA_ACTION,
					handUpIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_SCHEMA_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_TABLE_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.EDIT_TABLE_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_TABLE_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.MERGE_TABLE_ACTION,
					regroupIcon, true, false);
			new DmButton(actionHandle,
					ActionHandle.DROP_DUPLICATESLAVE_TABLE_ACTION,
					deleteRecrIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_TABLE_COPY_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CHECK_TABLE_COPY_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_TABLE_COPY_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_VIEW_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.EDIT_VIEW_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_VIEW_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_PROCEDURE_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.EDIT_PROCEDURE_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_PROCEDURE_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_FUNCTION_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.EDIT_FUNCTION_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_FUNCTION_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_SEQUENCE_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_SEQUENCE_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.MANAGE_PRIVILEGE_ACTION,
					objPrivilegeIcon, true, false);
			new DmButton(actionHandle, ActionHandle.RELATIVITY_ACTION,
					relativityIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_INDEX_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_INDEX_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.ALTER_INDEX_ACTION,
					serverIndexIcon, true, false);
			new DmButton(actionHandle, ActionHandle.REORGANIZE_INDEX_ACTION,
					regroupIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_TRIGGER_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.EDIT_TRIGGER_ACTION,
					editIcon, true, false);
			new DmButton(actionHandle, ActionHandle.ALTER_TRIGGER_ACTION,
					enableTriggerIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DROP_TRIGGER_ACTION,
					deleteIcon, true, false);
			// The start and stop agent buttons use the constructor without an icon argument.
			new DmButton(actionHandle, ActionHandle.START_AGENT_ACTION,
					true, false);
			new DmButton(actionHandle, ActionHandle.STOP_AGENT_ACTION, true,
					false);
			new DmButton(actionHandle, ActionHandle.CREATE_ALARM_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_OPERATOR_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.CREATE_JOB_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.ADD_DEVICE_ACTION,
					createIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DEL_DEVICE_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.DEL_ARCHIVE_ACTION,
					deleteIcon, true, false);
			new DmButton(actionHandle, ActionHandle.SET_LOG_PROPERTY_ACTION,
					configIcon, true, false);
			new DmButton(actionHandle, ActionHandle.PROPERTY_ACTION,
					propertyIcon, true, false);

			// From here on, buttons are built with the flags false, true or false, false. Only
			// those kept in variables are touched again below, to extend tooltips, set enabled
			// state or store them in CommitButtonHash.
			new DmButton(actionHandle, ActionHandle.OPEN_ACTION, openIcon,
					false, true);
			new DmButton(actionHandle, ActionHandle.SAVE_ACTION, saveIcon,
					false, true);
			DmButton undoB = new DmButton(actionHandle, ActionHandle.UNDO_ACTION,
					undoIcon, false, true);
			DmButton redoB = new DmButton(actionHandle, ActionHandle.REDO_ACTION,
					redoIcon, false, true);
			new DmButton(actionHandle, ActionHandle.CUT_ACTION, cutIcon,
					false, true);
			new DmButton(actionHandle, ActionHandle.COPY_ACTION, copyIcon,
					false, true);
			new DmButton(actionHandle, ActionHandle.PASTE_ACTION, pasteIcon,
					false, true);
			new DmButton(actionHandle, ActionHandle.TO_LOWERCASE_ACTION,
					toLowerIcon, false, true);
			new DmButton(actionHandle, ActionHandle.TO_UPPERCASE_ACTION,
					toUpperIcon, false, true);
			DmButton goToLineB = new DmButton(actionHandle,
					ActionHandle.GO_TO_LINE_ACTION, goToLineIcon, false, true);
			DmButton newB = new DmButton(actionHandle, ActionHandle.NEW_ACTION,
					clearSqlAreaIcon, false, true);
			DmButton clearB = new DmButton(actionHandle,
					ActionHandle.CLEAR_ACTION, clearInfoAreaIcon, false, true);
			DmButton ExecB = new DmButton(actionHandle,
					ActionHandle.EXECUTE_ACTION, executeFromCursorIcon, false,
					true);
			// Autocommit, commit and rollback are built with false, false. They are later stored
			// in CommitButtonHash rather than added to this toolbar by this method.
			DmButton autocommitB = new DmButton(actionHandle,
					ActionHandle.AUTOCOMMIT_ACTION, autocommitIcon, false,
					false);
			DmButton commitB = new DmButton(actionHandle,
					ActionHandle.COMMIT_ACTION, commitIcon, false, false);
			DmButton rollbackB = new DmButton(actionHandle,
					ActionHandle.ROLLBACK_ACTION, rollbackIcon, false, false);
			DmButton planB = new DmButton(actionHandle,
					ActionHandle.SHOW_PLAN_ACTION, planIcon, false, true);
			// Help and exit use the constructor that also takes a name. They are added explicitly
			// after the loop, so their placement does not depend on any registry.
			DmButton helpB = new DmButton(actionHandle, "Help",
					ActionHandle.HELP_ACTION, helpIcon, false, false);
			DmButton exitB = new DmButton(actionHandle, "Exit",
					ActionHandle.EXIT_ACTION, exitIcon, false, false);

			// Shortcut hints are appended to the tooltip each constructor set, so these lines must
			// run after construction. A tooltip T becomes T  (Ctrl-G), with two spaces before the
			// bracket. A button whose tooltip was null would show the word null before the hint.
			goToLineB.setToolTipText(goToLineB.getToolTipText() + "  (Ctrl-G)");
			undoB.setToolTipText(undoB.getToolTipText() + "  (F2)");
			redoB.setToolTipText(redoB.getToolTipText() + "  (F3)");
			ExecB.setToolTipText(ExecB.getToolTipText() + "  (F5)");
			newB.setToolTipText(newB.getToolTipText() + "  (Ctl-N)");
			clearB.setToolTipText(clearB.getToolTipText() + "  (F8)");
			helpB.setToolTipText(helpB.getToolTipText() + "  (F1)");
			exitB.setToolTipText(exitB.getToolTipText() + "  (Alt-X)");
			// The plan tooltip is replaced outright with a bundle string instead of being extended
			// with a shortcut.
			planB.setToolTipText(resources.getString("ToolTip.Plan.showOrHide"));
			// the tree node buttons register themselves in TreeNodeButtonHash on construction
			Iterator it = TreeNodeButtonHash.getButtons().iterator();
			while (it.hasNext()) {
				toolBar.add((JButton) it.next());
			}
			// Autocommit starts disabled, while help and exit are forced enabled, whatever state
			// their constructors left.
			autocommitB.setEnabled(false);
			helpB.setEnabled(true);
			exitB.setEnabled(true);
			// Appending these after the loop keeps help and exit as the last two components this
			// method adds.
			toolBar.add(helpB);
			toolBar.add(exitB);
			// These three buttons are only stored, keyed by their action constants. Whatever
			// fetches them from CommitButtonHash decides where they appear and when they are
			// enabled.
			CommitButtonHash.put(ActionHandle.AUTOCOMMIT_ACTION, autocommitB);
			CommitButtonHash.put(ActionHandle.COMMIT_ACTION, commitB);
			CommitButtonHash.put(ActionHandle.ROLLBACK_ACTION, rollbackB);
		}
		return toolBar;
	}

	/**
	 * The icon fields are static finals initialized in textual order after resources when the
	 * class loads. Java runs all static initializers before any static method of the class can
	 * run, so every icon is set by the time a getter reads it. Each one is requested from
	 * ImageFactory.getIcon by the file name given.
	 */
	private static final ImageIcon addGroupIcon = ImageFactory.getIcon("addservergroup.png");
	private static final ImageIcon delGroupIcon = ImageFactory.getIcon("delservergroup.png");
	private static final ImageIcon addSiteIcon = ImageFactory.getIcon("addserver.png");
	private static final ImageIcon delSiteIcon = ImageFactory.getIcon("delserver.png");
	private static final ImageIcon editSiteIcon = ImageFactory.getIcon("editserver.png");
	private static final ImageIcon connectIcon = ImageFactory.getIcon("connect.png");
	private static final ImageIcon disconnectIcon = ImageFactory.getIcon("disconnect.png");
	private static final ImageIcon serverUserIcon = ImageFactory.getIcon("serveruser.png");
	private static final ImageIcon serverRoleIcon = ImageFactory.getIcon("serverrole.png");
	private static final ImageIcon changePwdIcon = ImageFactory.getIcon("changepwd.png");
	private static final ImageIcon createIcon = ImageFactory.getIcon("create.png");
	private static final ImageIcon editIcon = ImageFactory.getIcon("edit.png");
	private static final ImageIcon deleteIcon = ImageFactory.getIcon("delete.png");
	private static final ImageIcon propertyIcon = ImageFactory.getIcon("property.png");
	private static final ImageIcon executeAllIcon = ImageFactory.getIcon("executeall.png");
	private static final ImageIcon executeCurrentIcon = ImageFactory.getIcon("executecurrent.png");
	private static final ImageIcon executeToCursorIcon = ImageFactory.getIcon("executetocursor.png");
	private static final ImageIcon executeFromCursorIcon = ImageFactory.getIcon("executefromcursor.png");
	private static final ImageIcon executeSelectedIcon = ImageFactory.getIcon("executeselected.png");
	private static final ImageIcon clearSqlAreaIcon = ImageFactory.getIcon("clearsqlarea.png");
	private static final ImageIcon clearInfoAreaIcon = ImageFactory.getIcon("clearinfoarea.png");
	private static final ImageIcon undoIcon = ImageFactory.getIcon("undo.png");
	private static final ImageIcon redoIcon = ImageFactory.getIcon("redo.png");
	private static final ImageIcon cutIcon = ImageFactory.getIcon("cut.png");
	private static final ImageIcon copyIcon = ImageFactory.getIcon("copy.png");
	private static final ImageIcon pasteIcon = ImageFactory.getIcon("paste.png");
	private static final ImageIcon toLowerIcon = ImageFactory.getIcon("tolower.png");
	private static final ImageIcon toUpperIcon = ImageFactory.getIcon("toupper.png");
	private static final ImageIcon goToLineIcon = ImageFactory.getIcon("gotoline.png");
	private static final ImageIcon openIcon = ImageFactory.getIcon("openfile.png");
	private static final ImageIcon saveIcon = ImageFactory.getIcon("savefile.png");
	private static final ImageIcon relativityIcon = ImageFactory.getIcon("relativity.png");
	private static final ImageIcon objPrivilegeIcon = ImageFactory.getIcon("objPrivilege.png");
	private static final ImageIcon sysPrivilegeIcon = ImageFactory.getIcon("sysPrivilege.png");
	private static final ImageIcon regroupIcon = ImageFactory.getIcon("regroup.png");
	private static final ImageIcon statisticIcon = ImageFactory.getIcon("statistic.png");
	private static final ImageIcon configIcon = ImageFactory.getIcon("config.png");
	private static final ImageIcon netIcon = ImageFactory.getIcon("net.png");
	private static final ImageIcon serverIndexIcon = ImageFactory.getIcon("serverindex.png");
	private static final ImageIcon handUpIcon = ImageFactory.getIcon("handup.png");
	private static final ImageIcon enableTriggerIcon = ImageFactory.getIcon("enabletrigger.png");
	private static final ImageIcon deleteRecrIcon = ImageFactory.getIcon("deleterecr.png");

	/**
	 * Icons for the transaction buttons that end up in CommitButtonHash.
	 */
	private static final ImageIcon commitIcon = ImageFactory.getIcon("commit.png");
	private static final ImageIcon rollbackIcon = ImageFactory.getIcon("rollback.png");
	private static final ImageIcon autocommitIcon = ImageFactory.getIcon("autocommit.png");
	private static final ImageIcon jimportCertIcon = ImageFactory.getIcon("jimportcert.png");

	/**
	 * Launcher icons for the tool menu. jpolicyIcon is loaded even when the JPolicy item is never
	 * shown.
	 */
	private static final ImageIcon jisqlIcon = ImageFactory.getIcon("JISQL.png");
	private static final ImageIcon jdtsIcon = ImageFactory.getIcon("JDTS.png");
	private static final ImageIcon jconsoleIcon = ImageFactory.getIcon("JConsole.png");
	private static final ImageIcon jmonitorIcon = ImageFactory.getIcon("JMonitor.png");
	private static final ImageIcon jimpexpIcon = ImageFactory.getIcon("JImpExp.png");
	private static final ImageIcon jpolicyIcon = ImageFactory.getIcon("JPolicy.png");
	private static final ImageIcon jauditorIcon = ImageFactory.getIcon("JAuditor.png");
	/**
	 * The menu and toolbar variants of about and exit request the same file through separate
	 * getIcon calls.
	 */
	private static final ImageIcon aboutMenuIcon = ImageFactory.getIcon("about.png");
	private static final ImageIcon aboutIcon = ImageFactory.getIcon("about.png");
	private static final ImageIcon helpIcon = ImageFactory.getIcon("help.png");
	private static final ImageIcon jhelpIcon = ImageFactory.getIcon("jhelp.png");
	private static final ImageIcon exitMenuIcon = ImageFactory.getIcon("exit.png");
	private static final ImageIcon exitIcon = ImageFactory.getIcon("exit.png");
	private static final ImageIcon planIcon = ImageFactory.getIcon("plan.png");

}

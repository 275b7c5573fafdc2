/*
 * Builds a Swing panel that creates a new database role or manages an existing one, and previews
 * and runs the SQL for it. The constructor picks the mode and builds four sub-panes for role,
 * system and object privileges and users, each given this panel. init() lays them out as tabs
 * after a General tab. The OK path creates the role once, then has each pane apply its statements
 * through go(). setSqlEditorPaneText() gathers each pane's pending statements into the preview and
 * turns the OK and show/hide buttons on or off from whether any SQL is pending.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.dmtree.SimpleObject;
import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditRoleDialog;
import com.dm.jmanager.object.Role;
import com.dm.jmanager.object.Roles;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class CreateOrEditRolePanel extends JPanel {
	private ResourceBundle res = Constant.res;
	/**
	 * Category string passed unchanged to every privilege pane built here and in resetPanels().
	 */
	private String roleCategory = "ROLE_GENERAL";
	public final static int CREATEROLE_ACTION = 0;
	public final static int MANAGEROLE_ACTION = 1;
	/**
	 * Chosen once in the constructor; it decides whether OK issues CREATE ROLE and which label the
	 * OK button gets.
	 */
	private int actionType = CREATEROLE_ACTION;

	/*database object*/

	private JmDatabase jmDb;

	/**
	 * Set after CREATE ROLE and its grants succeed, so another OK click skips creation and only
	 * applies the panes' statements.
	 */
	private boolean roleCreated = false;
	private ArrayList roleList = new ArrayList();
	private ArrayList userList = new ArrayList();
	private ArrayList grantedRoles = new ArrayList();
	private ArrayList systemList = new ArrayList();
	private DefaultListModel listModel = null;
	/**
	 * Holds a Role in manage mode and a Roles container in create mode; each use casts it to the
	 * type its mode expects.
	 */
	private Object roleObject;

	private CreateOrEditRoleDialog dialog;

	private ObjectPrivilegePane objectPrivilegePane;
	private RolePrivilegePane rolePrivilegePane;
	private SystemPrivilegePane systemPrivilegePane;
	private UserPanel userPanel;

	private JPanel generalPanel = new JPanel(new BorderLayout());
	private JPanel northPanel = new JPanel();
	private JPanel eastPanel = new JPanel();
	private JPanel westPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JPanel bottomPanel = new JPanel();
	private JPanel topPanel = new JPanel();
	private JPanel leftPanel = new JPanel();
	private JPanel rightPanel = new JPanel();
	private JPanel sqlPanel = new JPanel(new BorderLayout());
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel sqlHeaderPanel = new JPanel(new BorderLayout());
	private JPanel helpButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); //左侧放置help按钮
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT)); //右侧放置create按钮和cancle按钮
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton resetButton = new JButton();
	private JButton showHideButton = new JButton();
	private JButton helpButton = new JButton();
	private JScrollPane sqlScrollPane = new JScrollPane();
	private JManagerTextPane sqlTextPane = new JManagerTextPane();
	private JPanel detailPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public DmTextField roleNameTF;
	private DmTextField creatorTF;
	private JLabel roleNameLabel = new JLabel(res.getString("label.role.name"),
		SwingConstants.LEFT);
	private JLabel creatorLabel = new JLabel(res.getString("label.role.creator"),
		SwingConstants.LEFT);
	private Border grayBorder = BorderFactory.createLineBorder(Color.gray, 2);
	private JPanel roleNamePanel = new JPanel();
	private JPanel rolePropertiesPanel = new JPanel();
	private BorderLayout roleNameLayout = new BorderLayout();
	private BorderLayout rolePropertiesLayout = new BorderLayout();
	private JPanel creatorPanel = new JPanel();
	private JPanel emptyPanel = new JPanel();
	private BorderLayout creatorLayout = new BorderLayout();

	/**
	 * In manage mode the name is fixed and OK starts disabled until a pane reports pending SQL. In
	 * create mode the panes get a placeholder Role built from the container's database id and
	 * name, with id -1, an empty name and creator "UNKNOWN". Any failure, including in init(), is
	 * reported against the dialog rather than thrown, which can leave the panel partly built.
	 */
	public CreateOrEditRolePanel(CreateOrEditRoleDialog dlg, Object obj,
		JmDatabase jmDb, int roleID, String roleName, String roleCreator,
		int actionType) {
		try {
			this.dialog = dlg;
			this.roleObject = obj;
			this.jmDb = jmDb;
			this.actionType = actionType;
			// Both text fields follow the database's case sensitivity setting.
			roleNameTF = new DmTextField(jmDb.caseSensitive);
			roleNameTF.setText(roleName);
			creatorTF = new DmTextField(jmDb.caseSensitive);
			creatorTF.setText(roleCreator);
			creatorTF.setEditable(false);
			if (actionType == MANAGEROLE_ACTION) { //管理角色
				roleNameTF.setEditable(false);
				objectPrivilegePane = new ObjectPrivilegePane(this, jmDb,
					 (Role) roleObject, roleCategory);
				rolePrivilegePane = new RolePrivilegePane(this, jmDb,
					 (Role) roleObject, roleCategory);
				systemPrivilegePane = new SystemPrivilegePane(this, jmDb,
					 (Role) roleObject, roleCategory);
				userPanel = new UserPanel(this, jmDb, (Role) roleObject);

				okButton.setEnabled(false);
			}
			else { //创建角色
				roleNameTF.setEditable(true);
				Roles roles = (Roles) roleObject;

				Role role = new Role(jmDb,
									 roles,
									 roles.getDBId(),
									 roles.getDBName(),
									 -1, "", "UNKNOWN");

				objectPrivilegePane = new ObjectPrivilegePane(this, jmDb,
					 role, roleCategory);
				rolePrivilegePane = new RolePrivilegePane(this, jmDb,
					 role, roleCategory);
				systemPrivilegePane = new SystemPrivilegePane(this, jmDb,
					 role, roleCategory);
				userPanel = new UserPanel(this, jmDb, role);
			}
			init();
			HelpConstant.setHelpIDString(this, "ROLES_MANAGEMENT");
		}
		catch (Exception error) {
			ExceptionTracer.traceException(dialog, error, "JManager");
		}
	}

	/**
	 * Tabs are added in a fixed order: General, role, system, object, user, at indices 0 to 4.
	 * resetPanels() depends on the object pane sitting at index 3.
	 */
	private void init() throws Exception {
		this.setPreferredSize(new Dimension(700, 610));
		this.setLayout(new BorderLayout());
		roleNamePanel.setLayout(roleNameLayout);
		rolePropertiesPanel.setDoubleBuffered(true);
		rolePropertiesPanel.setLayout(rolePropertiesLayout);
		creatorLabel.setMaximumSize(new Dimension(44, 16));
		creatorPanel.setLayout(creatorLayout);
		roleNameLabel.setMaximumSize(new Dimension(44, 16));
		this.add(northPanel, BorderLayout.NORTH);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(westPanel, BorderLayout.WEST);
		this.add(southPanel, BorderLayout.SOUTH);
		this.add(centerPanel, BorderLayout.CENTER);
		generalPanel.setBorder(grayBorder);
		centerPanel.add(tabbedPane, BorderLayout.CENTER);
		centerPanel.add(sqlPanel, BorderLayout.SOUTH);
		roleNameTF.setCaretPosition(0);
		roleNameTF.setColumns(20);
		detailPanel.setMinimumSize(new Dimension(100, 100));
		detailPanel.setLayout(new BorderLayout());

		sqlPanel.add(sqlHeaderPanel, BorderLayout.NORTH);
		sqlPanel.add(sqlScrollPane, BorderLayout.CENTER);
		sqlHeaderPanel.add(helpButtonPanel, BorderLayout.WEST);
		sqlHeaderPanel.add(buttonPanel, BorderLayout.CENTER);

		tabbedPane.setPreferredSize(new Dimension(getSize().width, 580));
		sqlPanel.setPreferredSize(new Dimension(getSize().width, 40));

		sqlTextPane.setLineHighlightEnabled(false);
		sqlTextPane.setEditable(false);
		sqlTextPane.setCaretVisible(false);
		sqlScrollPane.getViewport().add(sqlTextPane, null);
		// The SQL preview starts hidden, and the panel below the tabs keeps only its 40-pixel
		// button row until toggleSqlVisible() expands it.
		sqlScrollPane.setVisible(false);

		buttonPanel.add(okButton);
		// Hosted in a dialog, the panel gets a Cancel button. Embedded without a dialog, it gets
		// Reset instead, since Cancel would only dispose a dialog.
		if (dialog != null) {
			buttonPanel.add(cancelButton);
		}
		else {
			buttonPanel.add(resetButton);
		}
		buttonPanel.add(showHideButton);
		showHideButton.setEnabled(false);
		helpButtonPanel.add(helpButton);

		// Label choice: create mode always shows Create; manage mode shows Apply when embedded and
		// OK when in a dialog, which closes on success.
		if (actionType == CREATEROLE_ACTION) { //create button
			okButton.setText(res.getString("button.create.text"));
		}
		else {
			if (dialog == null) {
				okButton.setText(res.getString("Common.apply"));
			}
			else {
				okButton.setText(res.getString("Common.OK"));
			}
		}
		okButton.addActionListener(new ManageRoleDialog_okButton_actionAdapter(this));

		cancelButton.setText(res.getString("Common.Cancel"));
		cancelButton.addActionListener(new
									   ManageRoleDialog_cancelButton_actionAdapter(this));

		helpButton.setText(res.getString("Common.help"));
		HelpConstant.showHelpOnButton(helpButton, "ROLES_MANAGEMENT");

		resetButton.setText(res.getString("button.reset.text")); //重置
		showHideButton.setText(res.getString("message.show.SQL")); //显示SQL窗口

		//add listeners
		resetButton.addActionListener(new ResetButtonActionAdapter());
		showHideButton.addActionListener(new ShowandhideButtonActionAdapter());

		bottomPanel.setPreferredSize(new Dimension(700, 105));

		generalPanel.add(bottomPanel, BorderLayout.SOUTH);
		generalPanel.add(topPanel, BorderLayout.NORTH);
		generalPanel.add(leftPanel, BorderLayout.WEST);
		generalPanel.add(rightPanel, BorderLayout.EAST);
		generalPanel.add(detailPanel, BorderLayout.CENTER);
		detailPanel.add(roleNamePanel, BorderLayout.NORTH);
		detailPanel.add(rolePropertiesPanel, BorderLayout.CENTER);
		rolePropertiesPanel.add(creatorPanel, java.awt.BorderLayout.NORTH);
		rolePropertiesPanel.add(emptyPanel, java.awt.BorderLayout.CENTER);

		roleNamePanel.add(roleNameLabel, BorderLayout.WEST);
		roleNamePanel.add(roleNameTF, BorderLayout.CENTER);
		creatorPanel.add(creatorLabel, BorderLayout.WEST);
		creatorPanel.add(creatorTF, BorderLayout.CENTER);
		generalPanel.setPreferredSize(new Dimension(450, 580));

		tabbedPane.add(res.getString("message.panel.general"), generalPanel);
		tabbedPane.add(res.getString("message.role.text"), rolePrivilegePane);
		tabbedPane.add(res.getString("message.system.text"), systemPrivilegePane);
		tabbedPane.add(res.getString("message.object.text1"), objectPrivilegePane);
		tabbedPane.add(res.getString("message.user.text"), userPanel);

		System.out.print(tabbedPane.getTabCount());
		//add listener

		roleNameTF.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				onRoleNameCaretUpdate(e);
			}
		});

		//键盘操作
		okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okButton_actionPerformed(true);
				}
			}
		});
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() ==
					KeyEvent.VK_ENTER) {
					cancelButton_actionPerformed();
				}
			}
		});
		resetButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					resetPanels();
				}
			}
		});
		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
		showHideButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					toggleSqlVisible();
				}
			}
		});
		tabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
		roleNameTF.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
		sqlTextPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
	}

	/**
	 * needFresh only matters in manage mode, where it refreshes the main tree after success. If
	 * the server is not running, the dialog is closed and the server's tree node collapsed, and
	 * nothing is run.
	 */
	public void okButton_actionPerformed(boolean needFresh) {
		if (!DBUtil.isServerStart(jmDb)) {
			if (dialog != null) {
				dialog.dispose();
			}
			DBUtil.collapseCurrentServerUrl();
			return;
		}
		//长度处理，显示错误提示
		if (roleNameTF.getText().getBytes().length > 128) {
			JOptionPane.showMessageDialog(this,
										  res.getString(
				"error.invalidObjectName.text"), "JManager",
										  JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// An empty name is raised as an SQLException so the shared catch below reports it the
			// same way as a database error.
			if (roleNameTF.getText().equals("")) {
				throw new SQLException(res.getString("message.role.putname"));
			}
			// The create statement and grants run only once. If a later pane's go() fails, a retry
			// skips creation because roleCreated is already true.
			if (actionType == CREATEROLE_ACTION && !roleCreated) {
				jmDb.executeUpdate( ( (Roles) roleObject).
								   getCreateRoleSql(roleNameTF.getText()));
				if (grantedRoles.size() > 0) {
					for (int i = 0; i < grantedRoles.size(); i++) {
						jmDb.executeUpdate(new StringBuffer().append(
							"GRANT \"").
										   append(StringUtil.processName1(
							roleNameTF.getText())).append("\" TO ").
										   append(StringUtil.processName1( (String)
							grantedRoles.get(i))).toString());
					}
				}
				roleCreated = true;
			}
			// Panes apply their statements in the same order the preview lists them: role, system,
			// object, user.
			rolePrivilegePane.go();
			systemPrivilegePane.go();
			objectPrivilegePane.go();
			userPanel.go();

			if (dialog != null) {
				dialog.dispose();
			}
		}
		catch (Exception error) {
			ExceptionTracer.traceException(dialog, error, "JManager");
			// On failure OK stays enabled and the preview is left as it was, so the user can
			// correct the input and retry.
			return;
		}
		// Reached only after everything ran. OK is disabled until a pane reports new pending SQL
		// through setSqlEditorPaneText().
		okButton.setEnabled(false);
		MainFrame mainframe = BasicAction.mainFrame;

		if (actionType == MANAGEROLE_ACTION) {
			if (needFresh) {
				// The selected row number is saved before the parent node is refreshed and then
				// reselected by number. If the refresh changes the rows above it, a different node
				// is selected.
				TreePath path = mainframe.getMainTree().getCurrentTreePath();
				int row = mainframe.getMainTree().getRowForPath(path);
				mainframe.getMainTree().refresh(mainframe.getMainTree().
					getParentNode());
				mainframe.getMainTree().setSelectionRow(row);
			}
		}
		// Rebuilding after a successful apply also drops CREATE ROLE from the preview once
		// roleCreated is true.
		setSqlEditorPaneText();
	}

	/**
	 * The role name is passed to SimpleObject on every caret move, but the preview is rebuilt only
	 * while it is visible, which avoids collecting SQL from every pane on each keystroke.
	 */
	private void onRoleNameCaretUpdate(CaretEvent e) {
		SimpleObject.setUserName(roleNameTF.getText());
		if (!sqlScrollPane.isVisible()) {
			return;
		}
		setSqlEditorPaneText();
	}

	/**
	 * Builds the preview in a fixed order. CREATE ROLE comes first (create mode only, until the role is created), then the
	 * role, system, object and user pane statements, each ended with ";\n".
	 */
	public void setSqlEditorPaneText() {
		StringBuffer sql = new StringBuffer();
		if (actionType == CREATEROLE_ACTION && !roleCreated) {
			sql.append(new StringBuffer().append("CREATE ROLE \"").
					   append(StringUtil.processName1(roleNameTF.
			getText())).
					   append("\";\n").toString());
		}
		Vector rpSqlVector = rolePrivilegePane.setSqlEditorPaneText();
		Vector spSqlVector = systemPrivilegePane.setSqlEditorPaneText();
		Vector opSqlVector = objectPrivilegePane.setSqlEditorPaneText();
		Vector uSqlVector = userPanel.setSqlEditorPaneText();
		for (int i = 0; i < rpSqlVector.size(); i++) {
			sql.append(new StringBuffer().append(rpSqlVector.get(i)).append(
				";\n").toString());
		}
		for (int i = 0; i < spSqlVector.size(); i++) {
			sql.append(new StringBuffer().append(spSqlVector.get(i)).append(
				";\n").toString());
		}
		for (int i = 0; i < opSqlVector.size(); i++) {
			sql.append(new StringBuffer().append(opSqlVector.get(i)).append(
				";\n").toString());
		}
		for (int i = 0; i < uSqlVector.size(); i++) {
			sql.append(new StringBuffer().append(uSqlVector.get(i)).append(
				";\n").toString());
		}
		sqlTextPane.setText(new StringBuffer().append(sql.toString()).append(
			"\n").toString());
		sqlTextPane.select(0, 0);

		// trim() makes SQL that is only whitespace count as nothing pending.
		if (!sql.toString().trim().equals("")) {
			okButton.setEnabled(true);
			showHideButton.setEnabled(true);
		}
		else {
			if (sqlScrollPane.isVisible() == true) { //已经显示
				sqlPanel.setPreferredSize(new Dimension(getSize().width, 40));
				sqlScrollPane.setVisible(false);
				sqlScrollPane.setEnabled(true);
				showHideButton.setText(res.getString("message.show.SQL"));
			}
			showHideButton.setEnabled(false);
		}
	}

	/**
	 * 返回角色名称
	 * @return String
	 */
	public String getRoleName() {
		return roleNameTF.getText();
	}

	/**
	 * Tells callers whether CREATE ROLE has already run for this panel, which the panel's text
	 * field alone does not show.
	 */
	public boolean isRoleCreated() {
		return roleCreated;
	}

	/**
	 * Pending changes are read from OK's enabled state, which setSqlEditorPaneText() and the OK
	 * path keep in step.
	 */
	public boolean needSave() {
		return okButton.isEnabled();
	}

	/**
	 * 是否内部角色
	 * @param role String
	 * @return boolean
	 */
	private boolean isBuiltInRole(String role) {
		return role.equals("DBA") || role.equals("RESOURCE") ||
			role.equals("AUDITOR");
	}

	/**
	 * 取消注册
	 */
	public void cancelButton_actionPerformed() {
		if (dialog != null) {
			dialog.dispose();
		}
	}

	/**
	 *reset the privilege panes
	 */
	private void resetPanels() {
		// The selected tab index is saved so the same tab can be reselected once the tabs are
		// rebuilt.
		int idx = tabbedPane.getSelectedIndex();
		// The object pane is kept and reverted in place rather than rebuilt. A veto while
		// reverting is ignored and the reset continues.
		objectPrivilegePane = (ObjectPrivilegePane) tabbedPane.getComponentAt(3);
		try {
			objectPrivilegePane.reverts();
		}
		catch (ExpandVetoException ex) {
		}
		rolePrivilegePane = new RolePrivilegePane(this, jmDb,
			(Role) roleObject, roleCategory);
		systemPrivilegePane = new SystemPrivilegePane(this, jmDb, (Role)
			roleObject,
			roleCategory);
		userPanel = new UserPanel(this, jmDb, (Role) roleObject);
		// With five tabs the count is 4, and removing index 1 four times leaves only the General
		// tab.
		int count = tabbedPane.getTabCount() - 1;
		for (int i = 0; i < count; i++) {
			tabbedPane.remove(1);
		}
		// Re-adding in the original order puts the object pane back at index 3 for the next reset.
		tabbedPane.add(res.getString("message.role.text"), rolePrivilegePane);
		tabbedPane.add(res.getString("message.system.text"), systemPrivilegePane);
		tabbedPane.add(res.getString("message.object.text1"), objectPrivilegePane);
		tabbedPane.add(res.getString("message.user.text"), userPanel);
		tabbedPane.setSelectedIndex(idx);
		setSqlEditorPaneText();
		// Runs after the preview rebuild, which may have enabled OK, so a reset always leaves
		// nothing marked for saving.
		okButton.setEnabled(false);
	}

	/**
	 * 切换SQL Panel是否显示
	 */
	private void toggleSqlVisible() {
		// Expanding raises the SQL area to 180 pixels and fills the preview, because the preview
		// is not kept up to date while hidden. Collapsing returns it to the 40-pixel button row.
		if (sqlScrollPane.isVisible() == false) {
			sqlPanel.setPreferredSize(new Dimension(getSize().width, 180));
			sqlScrollPane.setVisible(true);
			sqlScrollPane.setEnabled(true);
			showHideButton.setText(res.getString("message.hide.SQL"));
			setSqlEditorPaneText();
		}
		else {
			sqlPanel.setPreferredSize(new Dimension(getSize().width, 40));
			sqlScrollPane.setVisible(false);
			sqlScrollPane.setEnabled(true);
			showHideButton.setText(res.getString("message.show.SQL"));
		}
	}

	/**
	 * Mouse clicks on OK always ask for a tree refresh, the same as pressing Enter on it.
	 */
	private class ManageRoleDialog_okButton_actionAdapter implements
		java.awt.event.ActionListener {
		CreateOrEditRolePanel adaptee;

		ManageRoleDialog_okButton_actionAdapter(CreateOrEditRolePanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.okButton_actionPerformed(true);
		}
	}

	/**
	 *reset button listener
	 */
	private class ResetButtonActionAdapter implements ActionListener {
		ResetButtonActionAdapter() {}

		public void actionPerformed(ActionEvent e) {
			resetPanels();
		}
	}

	/**
	 * The show and hide button listener
	 */
	private class ShowandhideButtonActionAdapter implements ActionListener {
		ShowandhideButtonActionAdapter() {}

		public void actionPerformed(ActionEvent e) {
			toggleSqlVisible();
		}
	}

	/**
	 * Routes Cancel clicks to cancelButton_actionPerformed(), which only disposes the dialog if
	 * one exists.
	 */
	private class ManageRoleDialog_cancelButton_actionAdapter implements
		java.awt.event.ActionListener {
		CreateOrEditRolePanel adaptee;

		ManageRoleDialog_cancelButton_actionAdapter(CreateOrEditRolePanel
			adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.cancelButton_actionPerformed();
		}
	}

}

/*
 * Builds a Swing panel that creates a database user or edits the login bound to an existing one,
 * and can also change its role, system and object privileges on three extra tabs. Typing a user
 * name or picking a login rebuilds a SQL preview through setSqlEditorPaneText. That method also
 * enables OK and show-SQL only while there is statement text. OK runs the user statement and the
 * privilege panes' go() calls inside one savepoint, with JDBC and session auto-commit both
 * switched off, then restores both modes. The constructor must set userObject and build the
 * privilege panes before initLayout, because initLayout adds those panes as tabs and casts
 * userObject.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.dmtree.SimpleObject;
import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditLoginDialog;
import com.dm.jmanager.dialog.CreateOrEditUserDialog;
import com.dm.jmanager.object.User;
import com.dm.jmanager.object.Users;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.ExpandVetoException;

/**
 * In edit mode userObject is a User, and in create mode it is a Users container; every method
 * casts it by checking actionType first.
 */
public class CreateOrEditUserPanel extends JPanel
{
	private ResourceBundle bundle = Constant.res;
	/**
	 * Passed unchanged as the last constructor argument to every privilege pane built in this
	 * class.
	 */
	private String userGeneralKey = "USER_GENERAL";
	
	//用来存储新增的登录名
	private HashSet addedLoginNames = new HashSet();
	
	/**
	 * When true, no privilege pane is built or added, and every method that touches the panes
	 * skips them, so the three pane fields stay null.
	 */
	private boolean hidePrivileges = false;
	private JmDatabase database;
	
	/**
	 * Set after a successful OK, even in edit mode, or when a chosen remembered login already
	 * belongs to a user; callers read it through isUserCreated.
	 */
	private boolean userCreated = false;
	private String databaseName;
	private String loginName, userName;
	private Frame parentFrame;
	private Object userObject;
	/**
	 * Carries loginName, userName and catalog into getCreateUserSql and getAlterUserSql; it is
	 * refilled before each build so the preview and the executed statement see the same field
	 * values.
	 */
	private Properties sqlProps = new Properties();
	private CreateOrEditUserDialog dialog;
	
	private ObjectPrivilegePane objectPrivilegePane;
	private RolePrivilegePane rolePrivilegePane;
	private SystemPrivilegePane systemPrivilegePane;
	
	public final static int CREATE_ACTION = 0;
	public final static int EDIT_ACTION = 1;
	/**
	 * Chooses the create or the edit branch everywhere, including which type userObject is cast
	 * to.
	 */
	private int actionType = 0; // CREATE_ACTION or EDIT_ACTION
	
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	private ResultSet resultSet;
	/**
	 * Reset to null at the start of each OK, so the rollback in its catch only targets a savepoint
	 * taken during that attempt.
	 */
	private Savepoint savepoint;
	
	/**
	 * Created in the constructor with the database's case-sensitivity flag, so it exists before
	 * initLayout registers its listeners.
	 */
	public DmTextField userNameTF;
	
	private JPanel generalPanel = new JPanel();
	
	private JPanel southPanel = new JPanel(new BorderLayout());
	private JPanel bottomTopPanel = new JPanel(new BorderLayout());
	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	
	private JLabel userNameLabel = new JLabel();
	private JComboBox loginNameCombo = new JComboBox();
	private JLabel loginNameLabel = new JLabel();
	
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton resetButton = new JButton();
	private JButton showSqlButton = new JButton();
	private JButton helpButton = new JButton();
	
	private JScrollPane sqlScrollPane = new JScrollPane();
	private JManagerTextPane sqlEditorPane = new JManagerTextPane();
	
	private JPanel northPanel = new JPanel();
	private JPanel eastPanel = new JPanel();
	private JPanel westPanel = new JPanel();
	private JPanel bottomPanel = new JPanel();
	
	private JPanel centerPanel = new JPanel(new BorderLayout());
	
	//general subpanels
	private JPanel generalNorthPanel = new JPanel();
	private JPanel generalEastPanel = new JPanel();
	private JPanel generalWestPanel = new JPanel();
	private JPanel generalSouthPanel = new JPanel();
	private JPanel generalCenterPanel = new JPanel(new BorderLayout());
	
	private Border lineBorder = BorderFactory.createLineBorder(Color.gray, 2);
	
	private BorderLayout generalLayout = new BorderLayout();
	
	private JPanel loginNamePanel = new JPanel();
	private BorderLayout loginNameLayout = new BorderLayout();
	private JPanel userNamePanel = new JPanel();
	private BorderLayout userNameLayout = new BorderLayout();
	private JPanel userNameRow = new JPanel();
	private JPanel userNameField = new JPanel();
	private BorderLayout userNameRowLayout = new BorderLayout();
	
	/**
	 * Kept in a field so that loadLoginNames can detach and reattach this same listener while it
	 * repopulates the combo.
	 */
	private LoginNameComboBoxdapter loginNameListener = new LoginNameComboBoxdapter();
	
	/**
	 * Any exception during setup, including from the login query or a cast, is shown in an error
	 * dialog rather than thrown to the caller.
	 */
	public CreateOrEditUserPanel(CreateOrEditUserDialog dialog, Object userObject, JmDatabase jmDb, int type,
			Frame frame, boolean hidePrivileges)
	{
		try
		{
			this.parentFrame = frame;
			this.dialog = dialog;
			this.userObject = userObject;
			actionType = type;
			this.database = jmDb;
			this.hidePrivileges = hidePrivileges;
			userNameTF = new DmTextField(jmDb.caseSensitive);
			// Runs before initLayout attaches the item listener, so filling the combo here fires
			// no login lookup.
			loadLoginNames(null);
			okButton.setEnabled(false);
			
			if (actionType == CreateOrEditUserPanel.EDIT_ACTION)
			{
				loginNameCombo.setEnabled(true);
				// The current login has to be added because loadLoginNames lists only logins that
				// no user uses yet, so this user's own login would be missing; an empty login adds
				// nothing.
				if (!((User) userObject).getLoginName().equals(""))
				{
					loginNameCombo.addItem(((User) userObject).getLoginName());
					loginNameCombo.setSelectedItem(((User) userObject).getLoginName());
				}
				// The login of the SYSDBA user, matched case-insensitively, cannot be changed from
				// this panel.
				if (((User) userObject).getUserName().equalsIgnoreCase("SYSDBA"))
				{
					loginNameCombo.setEnabled(false);
				}
				
				userNameTF.setText(((User) userObject).getUserName());
				// In edit mode the name is fixed, so setSqlEditorPaneText produces an ALTER
				// statement only when the selected login differs from the stored one.
				userNameTF.setEditable(false);
				
				if (!this.hidePrivileges)
				{
					//initialize tab panel
					objectPrivilegePane = new ObjectPrivilegePane(this, jmDb, (User) userObject, userGeneralKey);
					rolePrivilegePane = new RolePrivilegePane(this, jmDb, (User) userObject, userGeneralKey);
					systemPrivilegePane = new SystemPrivilegePane(this, jmDb, (User) userObject, userGeneralKey);
				}
				
				okButton.setEnabled(false);
			}
			else
			
			{
				// The privilege panes need a User object, so create mode builds one from the Users
				// container with an empty name and its catalog.
				User tempUser = new User(jmDb, (Users) userObject, ((Users) userObject).getCatalog(), "",
						false);
				
				if (!this.hidePrivileges)
				{
					objectPrivilegePane = new ObjectPrivilegePane(this, jmDb, tempUser, userGeneralKey);
					rolePrivilegePane = new RolePrivilegePane(this, jmDb, tempUser, userGeneralKey);
					systemPrivilegePane = new SystemPrivilegePane(this, jmDb, tempUser, userGeneralKey);
				}
			}
			
			initLayout();
			HelpConstant.setHelpIDString(this, "USERS_MANAGEMENT");
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Lays out the general tab (login combo above the user-name row) and any privilege tabs, then
	 * a south strip of help and action buttons above a hidden SQL preview, and wires every
	 * listener.
	 */
	private void initLayout()
	{
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(600, 600));
		
		loginNamePanel.setLayout(loginNameLayout);
		userNamePanel.setLayout(userNameLayout);
		userNameRow.setLayout(userNameRowLayout);
		
		add(northPanel, BorderLayout.NORTH);
		add(eastPanel, BorderLayout.EAST);
		add(westPanel, BorderLayout.WEST);
		add(bottomPanel, BorderLayout.SOUTH);
		add(centerPanel, BorderLayout.CENTER);
		
		generalPanel.setBorder(lineBorder);
		centerPanel.add(tabbedPane, BorderLayout.CENTER); //component tabbed pane
		centerPanel.add(southPanel, BorderLayout.SOUTH);
		
		sqlEditorPane.setLineHighlightEnabled(false);
		sqlEditorPane.setEditable(false);
		sqlEditorPane.setCaretVisible(false);
		
		generalPanel.setLayout(generalLayout);
		
		userNameLabel.setText(bundle.getString("message.user.name"));
		loginNameLabel.setText(bundle.getString("message.login.name1"));
		
		loginNameCombo.addItemListener(loginNameListener);
		loginNameCombo.setPreferredSize(new Dimension(600, 22));
		
		loginNamePanel.add(loginNameCombo, BorderLayout.CENTER);
		
		loginNamePanel.add(loginNameLabel, BorderLayout.WEST);
		
		userNamePanel.add(userNameRow, BorderLayout.NORTH);
		userNamePanel.add(userNameField, BorderLayout.CENTER);
		
		userNameRow.add(userNameLabel, BorderLayout.WEST);
		
		userNameTF.setPreferredSize(new Dimension(600, 22));
		userNameRow.add(userNameTF, BorderLayout.CENTER);
		
		generalPanel.add(generalNorthPanel, BorderLayout.NORTH);
		generalPanel.add(generalSouthPanel, BorderLayout.SOUTH);
		generalPanel.add(generalWestPanel, BorderLayout.WEST);
		generalPanel.add(generalEastPanel, BorderLayout.EAST);
		generalPanel.add(generalCenterPanel, BorderLayout.CENTER);
		
		generalCenterPanel.add(loginNamePanel, BorderLayout.NORTH);
		generalCenterPanel.add(userNamePanel, BorderLayout.CENTER);
		
		sqlScrollPane.getViewport().add(sqlEditorPane, null);
		sqlScrollPane.setVisible(false);
		
		cancelButton.setText(bundle.getString("Common.Cancel"));
		// The label is Create in create mode; in edit mode it reads OK inside a dialog and Apply
		// when the panel is embedded without one.
		if (actionType == CreateOrEditUserPanel.CREATE_ACTION)
		{
			okButton.setText(bundle.getString("button.create.text"));
		}
		else
		{
			if ((dialog == null))
			{
				okButton.setText(bundle.getString("Common.apply"));
			}
			else
			{
				okButton.setText(bundle.getString("Common.OK"));
			}
		}
		
		resetButton.setText(bundle.getString("button.reset.text"));
		showSqlButton.setText(bundle.getString("message.show.SQL"));
		showSqlButton.setEnabled(false);
		helpButton.setText(bundle.getString("Common.help"));
		HelpConstant.showHelpOnButton(helpButton, "USERS_MANAGEMENT");
		
		okButton.addActionListener(new OKButtonActionAdapter());
		cancelButton.addActionListener(new CancelButtonActionAdapter());
		resetButton.addActionListener(new ResetButtonActionAdapter());
		showSqlButton.addActionListener(new ShowandhideButtonActionAdapter());
		
		buttonPanel.add(okButton);
		// Inside a dialog Cancel is shown; without a dialog cancelButton_actionPerformed does
		// nothing, so Reset takes its place.
		if (dialog != null)
		{
			buttonPanel.add(cancelButton);
		}
		else
		{
			buttonPanel.add(resetButton);
		}
		buttonPanel.add(showSqlButton);
		helpPanel.add(helpButton);
		
		tabbedPane.add(bundle.getString("message.panel.general"), generalPanel);
		
		if (!hidePrivileges) {
			
			//add tab panel
			tabbedPane.add(bundle.getString("message.role.text"), rolePrivilegePane);
			tabbedPane.add(bundle.getString("message.system.text"), systemPrivilegePane);
			tabbedPane.add(bundle.getString("message.object.text1"), objectPrivilegePane);
			
		}
		
		tabbedPane.setPreferredSize(new Dimension(this.getSize().width, 580));
		
		southPanel.add(bottomTopPanel, BorderLayout.NORTH);
		southPanel.add(sqlScrollPane, BorderLayout.CENTER);
		bottomTopPanel.add(helpPanel, BorderLayout.WEST);
		bottomTopPanel.add(buttonPanel, BorderLayout.CENTER);
		
		// A height of 40 fits only the button row; toggleSqlPane raises it to 180 when the preview
		// is shown.
		southPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
		
		// Each caret move in the name field pushes the text to SimpleObject and rebuilds the
		// preview, which keeps OK's enabled state in line with the typed name.
		userNameTF.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				onUserNameCaret(e);
			}
		});
		
		//添加KeyListener
		okButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Escape on any focused control acts as Cancel, and Enter triggers the focused
				// button's own action; for Cancel, Enter also cancels.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					okButton_actionPerformed(true);
				}
			}
		});
		cancelButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					cancelButton_actionPerformed();
				}
			}
		});
		resetButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					resetValues();
				}
			}
		});
		helpButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
			}
		});
		showSqlButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					toggleSqlPane();
				}
			}
		});
		tabbedPane.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
			}
		});
		loginNameCombo.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
			}
		});
		userNameTF.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
			}
		});
		sqlEditorPane.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
			}
		});
		// This overrides the constructor's setEnabled(true): edit mode locks the combo when the
		// user already has a login or its toString is GUEST.
		if (actionType == CreateOrEditUserPanel.EDIT_ACTION && ((!((User) userObject).getLoginName().equals("")) || (((User) userObject).toString().equals("GUEST"))))
		{
			loginNameCombo.setEnabled(false);
		}
	}
	
	/**
	 * Loads the stored user's login and name into the fields; a user being created has none.
	 */
	public void setDataSource()
	{
		if (actionType == CreateOrEditUserPanel.EDIT_ACTION)
		{
			loginNameCombo.setSelectedItem(((User) userObject).getLoginName());
			userNameTF.setText(((User) userObject).getUserName());
		}
	}
	
	/**
	 * Passes the typed name to the static SimpleObject.setUserName before the preview is rebuilt
	 * from the current field values.
	 */
	private void onUserNameCaret(CaretEvent e)
	{
		//set the user name to editor panes on time update
		SimpleObject.setUserName(userNameTF.getText());
		//update the content of editorPane	
		setSqlEditorPaneText();
	}
	
	/**
	 * Rebuilds the combo as an empty first entry, meaning no login, followed by each NAME the
	 * query returns: logins with TYPE 0 whose ID is no user's LOGINID.
	 */
	private void loadLoginNames(String loginName)
	{
		try
		{
			loginNameCombo.removeAllItems();
			loginNameCombo.addItem("");
			String loginNameSql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 0 AND ID NOT IN (SELECT LOGINID FROM SYSDBA.SYSUSERS)";
			
			resultSet = database.executeQuery(loginNameSql);
			
			List loginList = new ArrayList();
			
			while (resultSet.next())
			{
				String thisLoginName = resultSet.getString(1);
				loginNameCombo.addItem(thisLoginName);
				
				loginList.add(thisLoginName);
			}
			
			// A non-null name is remembered in addedLoginNames, and each remembered name the query
			// did not return is appended. For example, with {A, B} remembered and only B returned,
			// the combo becomes "", B, A. The listener is detached while appending so no lookup
			// fires, then reattached before selecting the name so the selection does fire one.
			if (loginName != null)
			{
				loginNameCombo.removeItemListener(loginNameListener);
				addedLoginNames.add(loginName);
				
				// add the remembered login names that the query did not return
				Object[] newLoginArray = addedLoginNames.toArray();
				for (int i = 0; i < addedLoginNames.size(); i++)
				{
					if (!loginList.contains(newLoginArray[i]))
						loginNameCombo.addItem(newLoginArray[i]);
				}
				
				loginNameCombo.addItemListener(loginNameListener);
				loginNameCombo.setSelectedItem(loginName);
			}
		}
		catch (SQLException ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public boolean isUserCreated()
	{
		return userCreated;
	}
	
	public String getDatabaseName()
	{
		return databaseName;
	}
	
	public String getUserName()
	{
		return userNameTF.getText();
	}
	
	/**
	 * Compares every user name exactly, with case; if the query throws, the name is treated as not
	 * existing.
	 */
	private boolean userExists(String userName)
	{
		try
		{
			ResultSet rs = database.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS");
			while (rs.next())
			{
				if (rs.getString(1).equals(userName))
				{
					return true;
				}
			}
		}
		catch (SQLException ex)
		{
		}
		return false;
	}
	
	private String findUserName(String loginName)
	{
		String userName = "";
		
		try
		{
			ResultSet rs = database.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE LOGINID = (SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = '"
					+ String.valueOf(loginName).replace("'", "''") + "')");
			
			userName = rs.getString(1);
		}
		catch (SQLException ex)
		{
		}
		return userName;
	}
	
	/**
	 * The enabled state of OK doubles as the unsaved-changes flag, because setSqlEditorPaneText
	 * keeps it on only while there is SQL to run.
	 */
	public boolean needSave()
	{
		return okButton.isEnabled();
	}
	
	/**
	 * needFresh controls only the main-tree refresh after a successful edit; the Enter key and the
	 * button both pass true.
	 */
	public void okButton_actionPerformed(boolean needFresh)
	{
		//动态监测，当动态监测到服务器已关闭、已断开连接时，要禁用所有的编辑动作
		if (!DBUtil.isServerStart(database))
		{
			//关闭这个窗口
			if (dialog != null)
			{
				dialog.dispose();
			}
			DBUtil.collapseCurrentServerUrl();
			return;
		}
		
		// The limit counts bytes in the platform default charset, not characters. In UTF-8, 43
		// three-byte characters give 129 bytes and are rejected.
		if (this.userNameTF.getText().getBytes().length > 128)
		{
			JOptionPane.showMessageDialog(CreateOrEditUserPanel.this, bundle.getString("error.invalidObjectName.text"), "JManager", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		Boolean newLogin = new Boolean(true);
		int com1 = -1;
		
		boolean jdbccom = false;
		savepoint = null;
		
		userName = userNameTF.getText();
		try
		{
			// The duplicate check runs only in create mode with an editable name; a name locked by
			// choosing a remembered login skips it. An empty name is rejected next.
			if (userNameTF.isEditable() && userExists(userName) && actionType == CreateOrEditUserPanel.CREATE_ACTION)
			{
				JOptionPane.showMessageDialog(this, bundle.getString("error.user.exist"), "JManager", JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			else if (userName.equals(""))
			{
				JOptionPane.showMessageDialog(this, bundle.getString("message.user.error"), "JManager",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// This may be the empty first entry, which the statement builders receive as an empty
			// loginName.
			loginName = (String) loginNameCombo.getSelectedItem();
			sqlProps.setProperty("loginName", loginName);
			sqlProps.setProperty("userName", userName);
			sqlProps.setProperty("catalog", database.getJdbcConnection().getCatalog());
			
			{
				// remember the session and JDBC auto-commit modes so they can be restored afterwards
				ResultSet rs = database.executeQuery("SELECT DM_GET_SESSION_AUTOCMT()");
				jdbccom = database.getJdbcConnection().getAutoCommit();
				while (rs.next())
				{
					com1 = rs.getInt(1);
				}
				// Both modes are switched off so that the user statement and every privilege
				// statement commit or roll back together.
				if (jdbccom)
				{
					database.getJdbcConnection().setAutoCommit(false);
				}
				if (com1 == 1)
				{
					database.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(0)");
				}
				
				// The savepoint is taken only after auto-commit is off, so it marks a point inside
				// the open transaction.
				savepoint = database.getJdbcConnection().setSavepoint();
				if (actionType == CreateOrEditUserPanel.CREATE_ACTION)
				{
					// In create mode with a locked name no CREATE is issued, and only the
					// privilege panes' statements run.
					if (userNameTF.isEditable())
					{
						Users users = (Users) userObject;
						database.execute(users.getCreateUserSql(sqlProps));
					}
				}
				else
				{
					User user = (User) userObject;
					// In edit mode the ALTER runs only when the selected login differs from the
					// stored one, which matches the preview's rule.
					if (!((User) userObject).getLoginName().equals(loginName))
					{
						database.execute(user.getAlterUserSql(sqlProps));
					}
				}
				
				
				if (!this.hidePrivileges)
				{
					rolePrivilegePane.go();
					systemPrivilegePane.go();
					objectPrivilegePane.go();
				}
				
				// The commit happens only when JDBC auto-commit was on before; otherwise the work
				// stays in the transaction that was already open. Both modes are then restored to
				// their saved values.
				if (jdbccom)
				{
					database.getJdbcConnection().commit();
				}
				database.getJdbcConnection().setAutoCommit(jdbccom);
				database.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + com1 + ")");
				
				if (dialog != null)
				{
					dialog.dispose();
					
				}
			}
			
		}
		catch (Exception ex)
		{
			// On failure the work rolls back to the savepoint, the error is shown, and both
			// auto-commit modes are restored. Errors during this cleanup are ignored, and the
			// method returns with OK still enabled.
			try
			{
				try
				{
					if (savepoint != null)
					{
						database.getJdbcConnection().rollback(savepoint);
					}
				}
				catch (SQLException e)
				{
				}
				JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
				database.getJdbcConnection().setAutoCommit(jdbccom);
				database.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + com1 + ")");
			}
			catch (HeadlessException e)
			{
			}
			catch (SQLException e)
			{
			}
			return;
		}
		// After success OK is disabled until a new change. In edit mode with needFresh set,
		// parentFrame is cast to MainFrame to refresh its tree.
		okButton.setEnabled(false);
		if (actionType == CreateOrEditUserPanel.EDIT_ACTION && needFresh)
		{
			MainFrame mainframe = (MainFrame) parentFrame;
			mainframe.getMainTree().refresh();
		}
		
		userCreated = true;
		setSqlEditorPaneText();
	}
	
	public void cancelButton_actionPerformed()
	{
		if (dialog != null)
		{
			dialog.dispose();
		}
	}
	
	/**
	 * Restores the login and name from the stored User and reverts the object-privilege tab in
	 * place. The role and system tabs are rebuilt from scratch, and then the preview and OK state
	 * are recomputed.
	 */
	private void resetValues()
	{
		int idx = -1;
		int i = 0;
		int len = 0;
		
		loginNameCombo.setSelectedItem(((User) userObject).getLoginName());
		userNameTF.setText(((User) userObject).getUserName());
		if (!this.hidePrivileges)
		{
			idx = tabbedPane.getSelectedIndex();
			
			// Index 3 is the object tab because initLayout adds the tabs as general, role, system
			// and object, in that order.
			objectPrivilegePane = (ObjectPrivilegePane) tabbedPane.getComponentAt(3);
			try
			{
				objectPrivilegePane.reverts();
			}
			catch (ExpandVetoException ex)
			{
			}
			rolePrivilegePane = new RolePrivilegePane(this, database, (User) userObject, userGeneralKey);
			systemPrivilegePane = new SystemPrivilegePane(this, database, (User) userObject, userGeneralKey);
			
			len = tabbedPane.getTabCount();
			// Removing index 1 len-1 times drops every tab after the general one; with 4 tabs that
			// is three removals, which leaves only the general tab.
			for (i = 0; i < len - 1; i++)
			{
				tabbedPane.remove(1);
			}
			
			tabbedPane.add(bundle.getString("message.role.text"), rolePrivilegePane);
			tabbedPane.add(bundle.getString("message.system.text"), systemPrivilegePane);
			tabbedPane.add(bundle.getString("message.object.text1"), objectPrivilegePane);
			// Puts back the tab the user was viewing, since the removals and re-adds change the
			// selection.
			tabbedPane.setSelectedIndex(idx);
		}
		setSqlEditorPaneText();
		okButton.setEnabled(false);
	}
	
	/**
	 * Switches the south strip between 40 and 180 pixels high. The preview is rebuilt only when it
	 * is being shown.
	 */
	private void toggleSqlPane()
	{
		if (!sqlScrollPane.isVisible())
		{
			southPanel.setPreferredSize(new Dimension(this.getSize().width, 180));
			sqlScrollPane.setVisible(true);
			sqlScrollPane.setEnabled(true);
			showSqlButton.setText(bundle.getString("message.hide.SQL"));
			setSqlEditorPaneText();
		}
		else
		{
			southPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
			sqlScrollPane.setVisible(false);
			sqlScrollPane.setEnabled(true);
			showSqlButton.setText(bundle.getString("message.show.SQL"));
		}
	}
	
	/**
	 * Builds the preview from the current fields: the user statement, then each statement from the
	 * role, system and object panes, one per line. It also sets OK and show-SQL from whether any
	 * text resulted.
	 */
	public void setSqlEditorPaneText()
	{
		StringBuffer sql = new StringBuffer();
		String loginName = (String) loginNameCombo.getSelectedItem();
		String username = userNameTF.getText();
		
		// The combo can have no selection, and Properties.setProperty does not accept a null
		// value, so null becomes the empty login.
		if (loginName == null)
		{
			loginName = "";
		}
		sqlProps.setProperty("loginName", loginName);
		sqlProps.setProperty("userName", username);
		
		try
		{
			sqlProps.setProperty("catalog", database.getJdbcConnection().getCatalog());
		}
		catch (SQLException ex)
		{
		}
		
		if (actionType == CreateOrEditUserPanel.CREATE_ACTION)
		{
			// A blank name in create mode clears the preview and disables OK before any privilege
			// pane is asked for SQL.
			if (userNameTF.getText().toString().trim().equals(""))
			{
				sqlEditorPane.setText("");
				okButton.setEnabled(false);
				return;
			}
			if (userNameTF.isEditable())
			{
				Users users = (Users) userObject;
				sql.append(users.getCreateUserSql(sqlProps) + "\n");
			}
		}
		else
		{
			if (!((User) userObject).getLoginName().equals(loginName))
			{
				User user = (User) userObject;
				sql.append(user.getAlterUserSql(sqlProps) + "\n");
			}
		}
		
		// The order role, system, object matches the order in which OK calls the panes' go()
		// methods.
		if (!this.hidePrivileges)
		{
			Vector rpSqlVector = rolePrivilegePane.setSqlEditorPaneText();
			
			Vector spSqlVector = systemPrivilegePane.setSqlEditorPaneText();
			
			Vector opSqlVector = objectPrivilegePane.setSqlEditorPaneText();
			
			int i;
			
			for (i = 0; i < rpSqlVector.size(); i++)
			{
				sql.append(rpSqlVector.get(i) + "\n");
			}
			
			for (i = 0; i < spSqlVector.size(); i++)
			{
				sql.append(spSqlVector.get(i) + "\n");
			}
			
			for (i = 0; i < opSqlVector.size(); i++)
			{
				sql.append(opSqlVector.get(i) + "\n");
			}
		}
		
		sqlEditorPane.setText(sql.toString() + "\n");
		sqlEditorPane.select(0, 0);
		
		// Text that is only whitespace counts as nothing to do: OK and show-SQL are disabled, and
		// an open preview collapses back to 40 pixels.
		if (!sql.toString().trim().equals(""))
		{
			okButton.setEnabled(true);
			showSqlButton.setEnabled(true);
		}
		else
		{
			okButton.setEnabled(false);
			if (sqlScrollPane.isVisible())
			{
				southPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
				sqlScrollPane.setVisible(false);
				sqlScrollPane.setEnabled(true);
				showSqlButton.setText(bundle.getString("message.show.SQL"));
			}
			showSqlButton.setEnabled(false);
		}
	}
	
	/**
	 * Each column's class comes from the value in row 0, falling back to String when that cell is
	 * null; only column 0 is editable.
	 */
	private class RoleListTableModel extends DefaultTableModel implements TableModelListener
	{
		public Class getColumnClass(int c)
		{
			if (getValueAt(0, c) == null)
			{
				return new String().getClass();
			}
			else
				return getValueAt(0, c).getClass();
		}
		
		public boolean isCellEditable(int row, int col)
		{
			if (col == 0)
			{
				return true;
			}
			return false;
		}
		
		//init mysef table model
		private RoleListTableModel()
		{
			super();
		}
		
		public void tableChanged(TableModelEvent e)
		{
		}
	}
	
	private class OKButtonActionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent actionevent)
		{
			okButton_actionPerformed(true);
		}
		
	}
	
	private class CancelButtonActionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent actionevent)
		{
			cancelButton_actionPerformed();
		}
		
	}
	
	private class ResetButtonActionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent actionevent)
		{
			resetValues();
		}
		
	}
	
	private class ShowandhideButtonActionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent actionevent)
		{
			toggleSqlPane();
		}
		
	}
	
	//change text field to combobox
	private class LoginNameComboBoxdapter implements ItemListener
	{
		
		/**
		 * JComboBox fires this for both the deselected and the selected item. Each run reads the
		 * current selection, so both runs reach the same result.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			
			int selectedItemIndex = loginNameCombo.getSelectedIndex();
			CreateOrEditLoginDialog cud = null;
			boolean stateChange = false;
			String selectedLoginName = String.valueOf(loginNameCombo.getSelectedItem());
			
			// A remembered login that a user already uses fills the name field with that user and
			// locks it. It also disables OK and marks the user as created, so OK will not try to
			// create it again.
			if (addedLoginNames.contains(selectedLoginName))
			{
				String sql = "SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE LOGINID IN (SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 0 AND NAME='"
						+ selectedLoginName.replace("'", "''") + "')";
				
				try
				{
					resultSet = database.executeQuery(sql);
					if (resultSet.next())
					{
						userNameTF.setText(resultSet.getString(1));
						userNameTF.setEditable(false);
						okButton.setEnabled(false);
						stateChange = true;
						userCreated = true;
					}
				}
				catch (SQLException ex)
				{
					// do nothing
				}
			}
			// If no such user is found, create mode unlocks the name field and Reset is enabled;
			// in both cases the preview is rebuilt next.
			if (!stateChange)
			{
				if (actionType == CreateOrEditUserPanel.CREATE_ACTION)
				{
					userNameTF.setEditable(true);
				}
				resetButton.setEnabled(true);
			}
			setSqlEditorPaneText();
		}
	}
	
}

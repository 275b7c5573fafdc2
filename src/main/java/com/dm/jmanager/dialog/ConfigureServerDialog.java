/*
 * Lets the user enter or edit the connection settings for one database server inside a named
 * group, then saves them through Configuration as an SQLDialect. The constructor builds the
 * widgets and selects the first database type, which runs the DM setup and login layout. The
 * caller must then call setParameter before showing the dialog; in edit mode this loads the stored
 * server into the fields. Choosing a database type, a login radio or the password check box
 * triggers listeners that relabel, refill and reposition fields; these all share the groupName and
 * serverName fields to look up the stored dialect. confirm validates, writes the server, sets isOk
 * and serverName, and disposes, after which the caller reads isOK, getGroup and getServer.
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog used to add/modify server in some group.
 * 
 */
public class ConfigureServerDialog extends BaseDialog {

	private static final long serialVersionUID = -7156363526247041003L;
	
	/**
	 * Instance initializers run in textual order, so this field must stay above dbTypes, the
	 * titled borders and the OK/Cancel buttons, which all read it while the dialog is being
	 * constructed.
	 */
	private ResourceBundle resources = Constant.res;

	/**
	 * The action is to add a database server.
	 */
	public static final int REGISTER_SERVER = 0;

	/**
	 * The action is to modify a database server.
	 */
	public static final int EDIT_SERVER = 1;

	/**
	 * The supported database type.
	 */
	private final String dbTypes[] = { "DM", "Oracle", "MSSQLServer", "DB2",
			"Sybase", "Mysql", "PostgreSQL", resources.getString("Common.other") };

	/**
	 * Set only by confirm, from the result of Configuration.addServer or editServer, and cleared
	 * by onCancel; closing with Escape disposes without touching it, so it keeps its earlier value
	 * (false on a fresh dialog).
	 */
	private boolean isOk = false;

	/**
	 * Null until setParameter runs; the login radio listeners pass it to
	 * Configuration.getSQLDialect, so before then they find no stored dialect.
	 */
	private String groupName = null;

	/**
	 * Holds the original name in edit mode, used to allow keeping an existing name and as the old
	 * key for editServer; confirm overwrites it with the name typed by the user.
	 */
	private String serverName = null;

	/**
	 * Any value other than REGISTER_SERVER is treated as an edit, both in setParameter and in
	 * confirm.
	 */
	private int actionType = REGISTER_SERVER;

	// Login method.
	private JRadioButton osLoginButton = new JRadioButton();

	private JRadioButton dbLoginButton = new JRadioButton();

	/**
	 * Groups the two login radios so selecting one deselects the other and fires item events on
	 * both.
	 */
	private ButtonGroup loginGroup = new ButtonGroup();

	/**
	 * The password for windows user.
	 */
	private JLabel pwdLabel = new JLabel();

	/**
	 * Sits in the login panel but both layout methods hide it, and updateCredentialsEditable only
	 * ever makes it read-only.
	 */
	private JPasswordField pwdField = new JPasswordField();

	private JTabbedPane tabbedPane = new JTabbedPane();

	private JPanel configInfoPanel = new JPanel();

	private JScrollPane dbTypeScroll = new JScrollPane();

	private JLabel nameLabel = new JLabel();

	private JLabel hostLabel = new JLabel();

	private JLabel portLabel = new JLabel();

	private JTextField hostField = new JTextField();

	private JLabel databaseLabel = new JLabel();

	private JCheckBox dbOptionCheck = new JCheckBox();

	private JLabel dbTypeLabel = new JLabel();

	private JTextField portField = new JTextField();

	private JTextField databaseField = new JTextField();

	private JLabel spareLabel = new JLabel();

	private JTextField spareField = new JTextField();
	
	private JLabel urlLabel = new JLabel();
	
	private JTextField urlField = new JTextField();

	private JPanel loginPanel = new JPanel();

	private JPanel connectPanel = new JPanel();

	private Border loginBorder = BorderFactory.createTitledBorder(resources.getString("message.login.info"));

	private Border connectBorder = BorderFactory.createTitledBorder(resources.getString("message.connect.info"));

	/**
	 * The selected index is used directly as the DBMS type: 0 is DM, 1 Oracle, 7 the URL-based
	 * "other" entry, and 2 to 6 share the default setup.
	 */
	private JList dbTypeList = new JList(dbTypes);

	private JTextField nameField = new JTextField();

	private JLabel loginNameLabel = new JLabel();

	private DmTextField loginNameField = new DmTextField(false);

	private JLabel loginPwdLabel = new JLabel();

	private JPasswordField loginPwdField = new JPasswordField();

	/**
	 * When selected, confirm skips the empty-password check and stores no password; the flag
	 * itself is passed to Configuration as needPassword.
	 */
	private JCheckBox alwaysPwdCheck = new JCheckBox();
	
	private JButton okButton = new JButton(resources.getString("Common.OK"));

	private JButton cancelButton = new JButton(resources.getString("Common.Cancel"));

	private JPanel northPanel = new JPanel();

	private JPanel eastPanel = new JPanel();

	private JPanel westPanel = new JPanel();

	private JPanel southPanel = new JPanel();

	private JPanel centerPanel = new JPanel(new BorderLayout());

	private Border tabBorder = BorderFactory.createLineBorder(Color.gray, 2);

	/**
	 * pack must follow initComponents so the content pane's preferred size of 380x390 is known;
	 * focus then goes to the configuration name.
	 */
	public ConfigureServerDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		HelpConstant.setHelpIDString(this.getRootPane(), "CONFIG_SERVER_DIALOG_HELP_ID");

		initComponents();

		pack();

		nameField.requestFocus();
	}

	/**
	 * Builds the widget tree and registers every listener; the order of registrations below
	 * matters because several setSelected calls fire only the listeners already attached at that
	 * point.
	 */
	private void initComponents() {
		setResizable(false);

		// To get the frame content pane form swing.
		//
		JPanel panel = (JPanel) getContentPane();
		// The inner panels use null layouts, so this preferred size, not the children, decides the
		// packed dialog size.
		panel.setPreferredSize(new Dimension(380, 390));

		// To add five panels to BorderLayout manager.
		//
		panel.setLayout(new BorderLayout());
		panel.add(northPanel, BorderLayout.NORTH);
		panel.add(eastPanel, BorderLayout.EAST);
		panel.add(westPanel, BorderLayout.WEST);
		panel.add(southPanel, BorderLayout.SOUTH);
		panel.add(centerPanel, BorderLayout.CENTER);

		// The tabbed pane carries a single tab holding the configuration panel.
		centerPanel.add(tabbedPane, BorderLayout.CENTER);

		// To setup the text fields and labels.
		//
		pwdLabel.setText(resources.getString("label.pwd.text"));
		dbTypeLabel.setText(resources.getString("label.database.type"));
		nameLabel.setText(resources.getString("label.configure.name"));
		loginNameLabel.setText(resources.getString("label.login.name"));
		loginPwdLabel.setText(resources.getString("label.pwd.text"));
		alwaysPwdCheck.setText(resources.getString("label.put.always"));
		hostLabel.setText(resources.getString("label.host.name"));
		portLabel.setText(resources.getString("label.port.num"));

		// To setup the component bounds.
		dbTypeLabel.setBounds(new Rectangle(30, 15, 90, 18));

		dbTypeScroll.setBounds(new Rectangle(30, 35, 150, 170));

		// These bounds are absolute positions inside configInfoPanel, which has a null layout; the
		// login panel spans y 50 to 205 and the connect panel y 225 to 325.
		nameLabel.setBounds(new Rectangle(25, 17, 80, 18));

		nameField.setBounds(new Rectangle(95, 15, 230, 22));

		loginPanel.setBounds(new Rectangle(10, 50, 330, 155));

		connectPanel.setBounds(new Rectangle(10, 225, 330, 100));

		alwaysPwdCheck.setBounds(new Rectangle(15, 125, 200, 22));

		loginPanel.setBorder(loginBorder);

		connectPanel.setBorder(connectBorder);

		// To set layout.
		//
		loginPanel.setLayout(null);

		// With a null layout each child has zero size until setBounds is called; the login panel
		// children get theirs from layoutWithLoginChoice or layoutNoLoginChoice.
		connectPanel.setLayout(null);

		// config
		configInfoPanel.setLayout(null);
		tabbedPane.add(configInfoPanel, resources.getString("label.configure.info"));
		configInfoPanel.setBorder(tabBorder);

		dbTypeScroll.getViewport().add(dbTypeList, null);

		configInfoPanel.add(nameLabel, null);

		configInfoPanel.add(nameField, null);

		configInfoPanel.add(loginPanel, null);

		configInfoPanel.add(connectPanel, null);

		// The login controls are placed later by the layout methods, which run from
		// onDbTypeChanged.
		loginPanel.add(osLoginButton, null);

		loginPanel.add(dbLoginButton, null);

		loginPanel.add(pwdLabel, null);

		loginPanel.add(pwdField, null);

		loginPanel.add(loginNameField, null);

		loginPanel.add(loginPwdField, null);

		loginPanel.add(loginNameLabel, null);

		loginPanel.add(loginPwdLabel, null);

		loginPanel.add(alwaysPwdCheck, null);

		connectPanel.add(hostLabel, null);

		connectPanel.add(hostField, null);

		connectPanel.add(portLabel, null);

		connectPanel.add(portField, null);

		// Host and port rows sit 35 pixels apart, each label at x 15 and field at x 110.
		hostLabel.setBounds(new Rectangle(15, 25, 75, 18));

		hostField.setBounds(new Rectangle(110, 25, 215, 22));

		portLabel.setBounds(new Rectangle(15, 60, 75, 18));

		portField.setBounds(new Rectangle(110, 60, 215, 22));

		/** OK button action listener */
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		// Escape closes without saving and leaves isOk as it was; Enter acts like a click.
		okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					confirm();
				}
			}
		});

		/** Cancel button action listener */
		cancelButton.setText(resources.getString("Common.Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		// Enter on Cancel cancels instead of confirming, and Escape closes directly.
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					onCancel();
				}
			}
		});

		// To setup the database list.
		//
		dbTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection guarantees one index drives the port default and the field setup.
		dbTypeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				onDbTypeChanged(dbTypeList.getSelectedIndex());
			}
		});

		// The selection listener is already attached, so this call runs onDbTypeChanged(0) and
		// setupDm, which gives the login controls their first bounds; the login radio listeners
		// are not registered yet and so do not fire.
		dbTypeList.setSelectedIndex(0);
		
		// After the general editability update, OS login keeps the name editable and the password
		// read-only, because the password field then holds only a placeholder.
		alwaysPwdCheck.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateCredentialsEditable(alwaysPwdCheck.isSelected());
				if (osLoginButton.isSelected()){
					loginNameField.setEditable(true);
					loginPwdField.setEditable(false);
				}
			}
		});

		// To setup windows and database login.
		//
		loginGroup.add(osLoginButton);
		loginGroup.add(dbLoginButton);

		// ItemListener fires on both selection and deselection, so toggling either radio re-lays
		// out the DM login row.
		dbLoginButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				layoutWithLoginChoice();
			}
		});
		// Only the layout listener above is attached at this point, so this selection does not
		// fill or clear the credential fields.
		dbLoginButton.setSelected(true);

		osLoginButton.setText(resources.getString("label.user.OSlogin"));
		dbLoginButton.setText(resources.getString("label.user.DBlogin"));

		// To setup if the database name is empty.
		//
		dbOptionCheck.addItemListener(new ItemListener() {
			// Only for DM does the check box gate whether the database name can be typed; every
			// other type leaves the field editable.
			public void itemStateChanged(ItemEvent e) {
				if (dbTypeList.getSelectedIndex() == 0) { // For DM
					if (dbOptionCheck.isSelected()) {
						databaseField.setEditable(true);
					} else {
						databaseField.setEditable(false);
					}
				} else { // for other database.
					databaseField.setEditable(true);
				}
			}
		});

		// The OK and Cancel buttons are handed to BaseDialog rather than added to a panel here.
		super.addButton(okButton);
		super.addButton(cancelButton);
		super.setHelpID("CONFIG_SERVER_DIALOG_HELP_ID");

		// On selecting OS login the name comes from the stored dialect if it was saved as an OS
		// login (user type 0), otherwise from the user.name property; for example with os.name
		// "Windows 10" and user.name "dba" the field shows "DBA".
		osLoginButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (osLoginButton.isSelected()) {
					SQLDialect sqlDialect = Configuration.getSQLDialect(
							groupName, serverName);
					if (sqlDialect != null) {
						// user type 0 is the OS login
						if (sqlDialect.getUserType() == 0) {
							loginNameField.setText(sqlDialect.getUsername());
						} else {
							if (System.getProperty("os.name").toLowerCase()
									.startsWith("win")) {
								loginNameField.setText(System.getProperty(
										"user.name").toUpperCase());
							} else {
								loginNameField.setText(System
										.getProperty("user.name"));
							}
						}
					} else {
						if (System.getProperty("os.name").toLowerCase()
								.startsWith("win")) {
							loginNameField.setText(System.getProperty(
									"user.name").toUpperCase());
						} else {
							loginNameField.setText(System.getProperty("user.name"));
						}
					}
					// The asterisks are a placeholder, not a stored secret, and confirm reads this
					// text as the password when OS login is chosen and the check box is clear.
					loginPwdField.setText("************");
					loginNameField.setEditable(true);
					loginPwdField.setEditable(false);
					alwaysPwdCheck.setEnabled(false);
					// setupDm also resets the host field to "localhost", so loadServer must write
					// the stored host after selecting a radio.
					setupDm();
				}
			}
		});
		
		// On selecting database login the stored name and password are loaded back, except when
		// the stored dialect was an OS login, where they are cleared so the placeholder is not
		// carried over.
		dbLoginButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (dbLoginButton.isSelected()) {
					loginNameField.setEnabled(true);
					loginPwdField.setEnabled(true);
					loginNameField.setEditable(true);
					loginPwdField.setEditable(true);
					alwaysPwdCheck.setEnabled(true);
					SQLDialect sqlDialect = Configuration.getSQLDialect(groupName, serverName);
					if (sqlDialect != null) {
						if (sqlDialect != null && sqlDialect.getUserType() == 0) {
							loginNameField.setText("");
							loginPwdField.setText("");
						} else {
							loginNameField.setText(sqlDialect.getUsername());
							loginPwdField.setText(sqlDialect.getPassword());
						}
					} else {
						loginNameField.setText("");
						loginPwdField.setText("");
					}
					setupDm();
				}
			}
		});

		/*****************************************************************************
		 * 处理各种键盘事件
		 */
		nameField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		osLoginButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter selects the radio from the keyboard; the ButtonGroup would deselect
					// the other one anyway.
					osLoginButton.setSelected(true);
					dbLoginButton.setSelected(false);
				}
			}
		});

		dbLoginButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Besides selecting, Enter re-runs the DM login layout directly.
					dbLoginButton.setSelected(true);
					osLoginButton.setSelected(false);

					layoutWithLoginChoice();
				}
			}
		});

		loginNameField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		loginPwdField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		pwdField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		alwaysPwdCheck.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter toggles the check box, which fires its item listener and updates
					// editability.
					if (alwaysPwdCheck.isSelected()) {
						alwaysPwdCheck.setSelected(false);
					} else {
						alwaysPwdCheck.setSelected(true);
					}
				}
			}
		});

		hostField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		portField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		tabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

	}

	/**
	 * Used for DM: the two radios share a row at y 20, the name and password rows follow at y 50
	 * and 77, and pwdLabel and pwdField get bounds but stay hidden.
	 */
	private void layoutWithLoginChoice() {
		osLoginButton.setVisible(true);
		dbLoginButton.setVisible(true);
		pwdLabel.setVisible(false);
		pwdField.setVisible(false);
		osLoginButton.setBounds(new Rectangle(15, 20, 150, 20));
		pwdLabel.setBounds(new Rectangle(25, 37, 50, 18));
		pwdField.setBounds(new Rectangle(95, 37, 220, 20));
		dbLoginButton.setBounds(new Rectangle(170, 20, 150, 20));
		loginNameLabel.setBounds(new Rectangle(25, 50, 50, 18));
		loginPwdLabel.setBounds(new Rectangle(25, 77, 50, 18));
		loginNameField.setBounds(new Rectangle(95, 50, 220, 20));
		loginPwdField.setBounds(new Rectangle(95, 77, 220, 20));
	}

	/**
	 * Used for every non-DM type: the radios are hidden and the name and password rows move up to
	 * y 25 and 60 with wider fields.
	 */
	private void layoutNoLoginChoice() {
		loginNameLabel.setBounds(new Rectangle(15, 25, 50, 18));
		loginPwdLabel.setBounds(new Rectangle(15, 60, 50, 18));
		loginNameField.setBounds(new Rectangle(85, 25, 230, 22));
		loginPwdField.setBounds(new Rectangle(85, 60, 230, 22));
		osLoginButton.setVisible(false);
		dbLoginButton.setVisible(false);
		pwdLabel.setVisible(false);
		pwdField.setVisible(false);
		// When the "always" check box is selected, both credentials become read-only, matching
		// updateCredentialsEditable for non-DM types.
		loginNameField.setEditable(!alwaysPwdCheck.isSelected());
		loginPwdField.setEditable(!alwaysPwdCheck.isSelected());
	}

	// For DM parameters
	//
	private void setupDm() {
		// Runs on each DM selection and each login radio change, so any host typed earlier is
		// replaced by "localhost".
		hostLabel.setText(resources.getString("label.host.name"));
		hostField.setText("localhost");
		databaseLabel.setText(resources.getString("label.database.name"));
		setUrlMode(false);
		databaseLabel.setVisible(false);
		dbOptionCheck.setVisible(true);
		if (dbOptionCheck.isSelected()) {
			databaseField.setEditable(true);
		} else {
			databaseField.setEditable(false);
		}

		layoutWithLoginChoice();
	}

	// For Oracle parameters
	//
	private void setupOracle() {
		// Oracle reuses the database field for the SID and hides the DM-only database check box.
		hostLabel.setText(resources.getString("label.host.name"));
		hostField.setText("localhost");
		databaseLabel.setText("SID:");
		dbOptionCheck.setVisible(false);
		databaseField.setEditable(true);
		setUrlMode(false);

		layoutNoLoginChoice();
	}

	// For other databases, connected through a URL.
	//
	private void setupGeneric() {
		// The "other" type uses the host field for the URL, so it is cleared rather than set to
		// "localhost"; setUrlMode hides port and database inputs.
		hostLabel.setText("URL:");
		hostField.setText("");
		dbOptionCheck.setVisible(false);
		databaseField.setEditable(true);
		setUrlMode(true);

		layoutNoLoginChoice();
	}
	
	/**
	 * Covers list indices 2 to 6, which share host, port and database name fields.
	 */
	private void setupDefault() {
		hostLabel.setText(resources.getString("label.host.name"));
		hostField.setText("localhost");
		databaseLabel.setText(resources.getString("label.database.name"));
		dbOptionCheck.setVisible(false);
		databaseField.setEditable(true);
		setUrlMode(false);

		layoutNoLoginChoice();
	}

	/**
	 * Toggles between the port/database inputs and the URL inputs; exactly one set is visible for
	 * a given argument.
	 */
	private void setUrlMode(boolean isGeneric) {
		databaseLabel.setVisible(!isGeneric);
		databaseField.setVisible(!isGeneric);
		portLabel.setVisible(!isGeneric);
		portField.setVisible(!isGeneric);
		urlLabel.setVisible(isGeneric);
		urlField.setVisible(isGeneric);
	}
	
	/**
	 * For non-DM types, needPassword true makes name and password read-only and false makes them
	 * editable; for DM the same happens, with pwdField kept read-only in both cases.
	 */
	private void updateCredentialsEditable(boolean needPassword){
		if (dbTypeList.getSelectedIndex() != 0){
			loginNameField.setEditable(!needPassword);
			loginPwdField.setEditable(!needPassword);
		}
		else {
			if (needPassword) {
				pwdField.setEditable(false);
				loginNameField.setEditable(false);
				loginPwdField.setEditable(false);	
			} else {
				pwdField.setEditable(false);
				loginNameField.setEditable(true);
				loginPwdField.setEditable(true);
			}
		}
	}
	
	/**
	 * The port is set first from SQLDialect's default for the index, then the matching setup
	 * method adjusts labels, host and layout.
	 */
	private void onDbTypeChanged(int selectedIndex) {
		portField.setText(SQLDialect.getDefaultPort(selectedIndex));
		switch (selectedIndex) {
		case 0:
			setupDm();
			break;
		case 1:
			setupOracle();
			break;
		case 7:
			setupGeneric();
			break;
		default:
			setupDefault();
			break;
		}
	}

	/**
	 * The parameters must be passed before show user interface. The parameters
	 * indicate the configure is to add a new server into current group; or to
	 * modify an existed server.
	 * 
	 * @param actionType
	 * @param groupName
	 * @param serverName
	 * @throws DmException
	 */
	public void setParameter(int actionType, String groupName, String serverName)
			throws DmException {
		// The fields are stored before loadServer so the radio listeners it triggers can look up
		// the stored dialect under the right group and server.
		this.actionType = actionType;
		this.groupName = groupName;
		this.serverName = serverName;
		if (this.actionType == REGISTER_SERVER) {
			dbTypeList.setEnabled(true);
		} else {
			loadServer(groupName, serverName);
		}
	}

	/**
	 * To load sever information from configuration.
	 * 
	 * @param groupName
	 * @param serverName
	 * @throws DmException
	 */
	private void loadServer(String groupName, String serverName)
			throws DmException {
		// To load configure name.
		nameField.setText(serverName == null ? "" : serverName);

		// A missing entry is reported as DmException and the dialog fields are left partly filled
		// (name only).
		SQLDialect sqlDialect = Configuration.getSQLDialect(groupName,
				serverName);

		if (sqlDialect == null) {
			throw new DmException(resources.getString("error.ConfigPara.unableCatch"));
		}

		// The same integer indexes dbTypeList, so the stored type selects the matching list entry.
		int dbmsType = sqlDialect.getDBMSType();
		int userType = sqlDialect.getUserType();
		// To setup the server and to disable the server list
		// to make sure the dbtype is not changabled.
		dbTypeList.setSelectedIndex(dbmsType);
		// Selecting the stored type has already run onDbTypeChanged, resetting host and port; the
		// stored values are written further down so they win. The list is locked so the type
		// cannot change while editing.
		dbTypeList.setEnabled(false);

		// To check the login method
		if (userType == 0) {
			// Selecting a radio fires its listener, which fills the name and password fields
			// before the explicit values below overwrite them.
			osLoginButton.setSelected(true);
		} else {
			dbLoginButton.setSelected(true);
		}

		// Only types 0 to 7, the positions of dbTypes, are accepted.
		if (dbmsType < 0 || dbmsType > 7) {
			throw new DmException(resources.getString("error.DB.type"));
		} else {

			// DM with OS login shows the stored name and the placeholder instead of a stored
			// password.
			if (dbmsType == 0 && osLoginButton.isSelected()) {
				loginNameField.setText(sqlDialect.getUsername());
				loginPwdField.setText("************");
				loginNameField.setEditable(true);
			} else {
				loginNameField.setText(sqlDialect.getUsername());
				loginPwdField.setText(sqlDialect.getPassword());
			}

			// Selecting the check box fires its listener, which updates the credential editability
			// for the loaded type.
			boolean needPassword = Configuration.needPassword(groupName, serverName);
			alwaysPwdCheck.setSelected(needPassword);
			hostField.setText(sqlDialect.getHost());
			// The "other" type keeps its URL in the dialect's jdbcdriver value; other types keep
			// port and database.
			if (dbmsType == 7) {
				urlField.setText(sqlDialect.getJdbcdriver());
			} else {
				portField.setText(sqlDialect.getPort());
				databaseField.setText(sqlDialect.getDatabase());
			}
		}

	}

	/**
	 * Handle the OK button event.
	 */
	private void confirm() {
		// Checks run in order (name, uniqueness, login name, host, password) and the first failure
		// shows a message and returns without saving.
		String _serverName = nameField.getText();
		
		// Blank means empty after trim, so "   " is rejected.
		if (_serverName == null || _serverName.trim().length() == 0) {
			JOptionPane.showMessageDialog(this, resources
					.getString("error.Configure.name"), "JManager",
					JOptionPane.WARNING_MESSAGE);
			return;
		} else if (_serverName.trim().length() > 128) {
			// Fills the message pattern with the field label and the limit 128; a name of 129
			// trimmed characters is rejected, though the stored name is the untrimmed text.
			Object args[] = { resources.getString("string.configure.text"),
					String.valueOf(128) };
			MessageFormat form = new MessageFormat(resources
					.getString("message.name.tooLong"));
			JOptionPane.showMessageDialog(this, form.format(args), resources.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			// Registering rejects any existing name; editing rejects it only when it differs from
			// the original, so renaming "db1" to "db1" passes.
			boolean isServerExisted = Configuration.isServerExisted(groupName, _serverName);
			if (actionType == ConfigureServerDialog.REGISTER_SERVER
					&& isServerExisted) {
				JOptionPane.showMessageDialog(this, resources
						.getString("error.Configure.nameExist"), "JManager",
						JOptionPane.WARNING_MESSAGE);
				return;
			} else if (actionType == ConfigureServerDialog.EDIT_SERVER
					&& isServerExisted) {
				if (!_serverName.equals(serverName)) {
					JOptionPane.showMessageDialog(this, resources
							.getString("error.Configure.nameExist"),
							"JManager", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		}

		SQLDialect sqlDialect = null;
		// A selected check box means no password is required or stored.
		boolean needPassword = alwaysPwdCheck.isSelected();
		int dbmsType = dbTypeList.getSelectedIndex();

		String jdbcdriver = null;
		// Only the "other" type takes the JDBC string from the URL field; the rest use
		// SQLDialect's default for their index.
		if (dbmsType == 7) {
			jdbcdriver = urlField.getText();
		} else {
			jdbcdriver = SQLDialect.getDefaultJdbcstring(dbmsType);
		}

		String host = hostField.getText();
		String port = portField.getText();
		String database = databaseField.getText();

		// For the login name.
		//
		String username = loginNameField.getText();
		// Unlike the configuration name, this is not trimmed, so a name of spaces passes.
		if (username.equals("")) {
			JOptionPane.showMessageDialog(this, resources.getString("message.Error.UserNameNull"), "JManager", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The host name can not be empty.
		//
		if (host.equals("")) {
			// The host must be non-empty; for the "other" type this is the URL typed in the host
			// field.
			JOptionPane.showMessageDialog(this, resources.getString("message.Error.HostNameNull"), "JManager", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// To check the password.
		if (needPassword == false) {
			// The password is only required when the "always" check box is clear.
			if (String.valueOf(loginPwdField.getPassword()).equals("")) {
				JOptionPane.showMessageDialog(this, resources.getString("message.Error.PasswordNull"), "JManager", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// For the login type: 0 is the OS login, 1 the database login.
		//
		int userType = 1;

		// Stored user type 0 means OS login and 1 database login, matching what loadServer and the
		// radio listeners test.
		if (osLoginButton.isSelected()) {
			userType = 0;
		} else {
			userType = 1;
		}

		// To store login name and password.
		String password = null;
		// With needPassword selected the password stays null, so nothing is stored for it.
		if (!needPassword) {
			password = String.valueOf(loginPwdField.getPassword());
			if (dbmsType == 0 && osLoginButton.isSelected()) {
				password = String.valueOf(loginPwdField.getPassword());
			}
		}

		// Port and database are read even when hidden, so for the "other" type they carry whatever
		// those fields last held.
		sqlDialect = new SQLDialect(dbmsType, userType, jdbcdriver, host, port,
				database, username, password);

		// Write to configuration.
		//
		if (actionType == ConfigureServerDialog.REGISTER_SERVER) {
			// The result of the write becomes isOk, so a failed add reports false to the caller.
			isOk = Configuration.addServer(groupName, _serverName, needPassword, sqlDialect);
		} else {
			// Passes both the original and the new name so the entry can be renamed in place.
			isOk = Configuration.editServer(groupName, serverName, _serverName, needPassword, sqlDialect);
		}
		// Updated whether or not the write succeeded, so getServer returns the name the user
		// entered.
		serverName = _serverName;
		
		dispose();
	}

	/**
	 * To check if the dialog is OK.
	 * 
	 * @return
	 */
	public boolean isOK() {
		// True only after confirm saved the server successfully.
		return isOk;
	}

	/**
	 * To return the group name.
	 * 
	 * @return
	 */
	public String getGroup() {
		// The group passed to setParameter; this dialog never changes it.
		return groupName;
	}

	/**
	 * Same to named, to return the server name.
	 * 
	 * @return
	 */
	public String getServer() {
		// After a confirm, this is the new name rather than the one passed to setParameter.
		return serverName;
	}

	/**
	 * Handles the cancel action event.
	 */
	private void onCancel() {
		// Clears the result explicitly, unlike the Escape handlers, which only dispose.
		isOk = false;
		dispose();
	}

}

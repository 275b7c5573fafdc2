/*
 * Builds a Swing panel that creates a new database login or edits an existing one, previews the
 * SQL it will run, and then executes that SQL. setDataSource must follow construction: it records
 * the source object (a Logins parent when creating, the Login itself when editing), loads the
 * stored login row and its per-database users in edit mode, and attaches the table listener. Each
 * edit to the name field, the password fields, the radio buttons, the combo box or the permission
 * table ends in setSqlEditorPaneText, which rebuilds loginProperties and the preview.
 * okButton_actionPerformed validates the input, turns off JDBC and session auto-commit, sets a
 * savepoint, runs the login and per-database user statements, and rolls back to the savepoint on
 * SQLException. dbUserMap, the table model's alreadyRelatedUser flags and the "old" keys in
 * loginProperties carry the state these steps share.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditLoginDialog;
import com.dm.jmanager.object.Login;
import com.dm.jmanager.object.Logins;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneLayout;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class CreateOrEditLoginPanel extends JPanel {
    /**
     * Localized text for every label, button and error dialog; missing keys throw
     * MissingResourceException, which the apply code catches when it looks up error-code messages.
     */
    private ResourceBundle resources = Constant.res;
    private boolean flag = false;
    private JmDatabase jmDatabase;
    /**
     * Set true as soon as the create-login statement has executed in create mode; callers read it
     * through isLoginCreated.
     */
    private boolean loginCreated;
    /**
     * Default database chosen in the combo box, captured when the user applies.
     */
    private String databaseName;
    /**
     * Trimmed login name captured when the user applies; it also supplies the default user name
     * for checked rows whose user cell is empty.
     */
    private String loginName;
    private String dbLoginPassword;

    
    /**
     * Plain text of the password field, captured when the user applies and compared with the
     * confirmation field.
     */
    private String password;

    
    private Vector names = new Vector();

    
    /**
     * Column 0 holds the Boolean permission checkbox, column 1 the database name and column 2 the
     * user name; every table access in this class uses these indices.
     */
    private String[] columnNames = {
            resources.getString("string.permission.text"),
            resources.getString("message.database.text"),
            resources.getString("message.user.text")
    };
    
    private Vector extraNames = new Vector();

    
    /**
     * Rebuilt by resetUserLists with one quote-stripped user name per table row, in row order.
     */
    private Vector userNames = new Vector();

    
    /**
     * Rebuilt by resetUserLists alongside userNames, with a false entry for each row.
     */
    private Vector userChecked = new Vector();

    
    private DMTableModel tableModel = new DMTableModel(columnNames);

    
    /**
     * Result of the session auto-commit query, kept in a field so that finalize can close it.
     */
    private ResultSet sessionResultSet;
    private int rowIndex;
    private Vector[] vectorArray;
    private boolean[] flagArray;
    /**
     * Catalog of the JDBC connection, captured before applying; it is restored with SET CURRENT
     * DATABASE afterwards and when the dialog is cancelled.
     */
    private String originalCatalog;
    /**
     * A Logins object in create mode and a Login in edit mode; setSqlEditorPaneText chooses its
     * branch by testing instanceof Logins.
     */
    private Object dataSource;
    /**
     * Holds the current form values under plain keys and, in edit mode, the stored values under
     * "old" keys, so that getAlterLoginSql can compare the two sets and getCreateLoginSql can read
     * the current set.
     */
    private Properties loginProperties = new Properties();
    private CreateOrEditLoginDialog dialog;
    private MainFrame mainFrame;
    /**
     * Created only once, in setDataSource; reset detaches it while setDataSource reloads the
     * table, so that those cell writes do not regenerate the preview.
     */
    private Listener tableListener;
    private int actionType = 0;
    public static final int CREATE_ACTION = 0; // 创建登录名
    public static final int EDIT_ACTION = 1; // 编辑登录名

    /**
     * Maps each listed database name to the user name bound to this login there, or "" when there
     * is none. The LinkedHashMap keeps query order, so reloadTableRows rebuilds the rows in the
     * same order as loadDatabases.
     */
    private HashMap dbUserMap = new LinkedHashMap();

    private JPanel generalPanel = new JPanel();
    private JPanel contentPanel = new JPanel();
    private JTabbedPane tabbedPane = new JTabbedPane();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel buttonBarPanel = new JPanel(new BorderLayout());
    private JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton showSqlButton = new JButton();
    private JButton helpButton = new JButton();
    private ButtonGroup authGroup = new ButtonGroup();
    private JRadioButton dbLoginRadio = new JRadioButton();
    private JLabel dbLabel = new JLabel();
    private JComboBox dbComboBox = new JComboBox();
    private JLabel loginNameLabel = new JLabel();
    private JLabel passwordLabel = new JLabel();
    private JLabel confirmLabel = new JLabel();
    /**
     * Login-name field, created in initComponents.
     */
    public DmTextField jTextField1;
    /**
     * Editor for the user-name cells, built with the database's case-sensitivity setting.
     */
    private DmTextField nameEditor;
    private JPasswordField passwordField = new JPasswordField();
    private JPasswordField confirmPasswordField = new JPasswordField();
    private JLabel accessLabel = new JLabel();
    private JScrollPane userScrollPane = new JScrollPane();
    private ScrollPaneLayout userScrollLayout = new ScrollPaneLayout();
    private ScrollPaneLayout scrollLayout = new ScrollPaneLayout();
    private JTable userTable = new JTable();
    private DefaultListModel listModel = new DefaultListModel();
    private JScrollPane listScrollPane = new JScrollPane();
    private String[] roleNames = {"", resources.getString("string.permission.dbRole")};
    private BorderLayout contentLayout = new BorderLayout();
    private BorderLayout generalLayout = new BorderLayout();
    private JPanel authTypePanel = new JPanel();
    private JRadioButton osLoginRadio = new JRadioButton();
    private JPanel dbLoginPanel = new JPanel();
    private BorderLayout dbLoginLayout = new BorderLayout();
    private JPanel loginNamePanel = new JPanel();
    private JPanel passwordsPanel = new JPanel();
    private BorderLayout loginNameLayout = new BorderLayout();
    private BorderLayout passwordsLayout = new BorderLayout();
    private JPanel passwordRowPanel = new JPanel();
    private JPanel passwordSectionPanel = new JPanel();
    private BorderLayout passwordRowLayout = new BorderLayout();
    private BorderLayout passwordSectionLayout = new BorderLayout();
    private JPanel confirmRowPanel = new JPanel();
    private JPanel rolesPanel = new JPanel();
    private BorderLayout confirmRowLayout = new BorderLayout();
    private BorderLayout rolesLayout = new BorderLayout();
    private JPanel roleSpacerPanel = new JPanel();
    private JPanel optionsPanel = new JPanel();
    private BorderLayout roleSpacerLayout = new BorderLayout();
    private Border grayBorder = BorderFactory.createLineBorder(Color.gray, 2);
    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JPanel generalNorthPanel = new JPanel();
    private JPanel generalEastPanel = new JPanel();
    private JPanel generalWestPanel = new JPanel();
    private JPanel generalSouthPanel = new JPanel();
    private JPanel generalCenterPanel = new JPanel(new BorderLayout());
    private BorderLayout optionsLayout = new BorderLayout();
    private JPanel dbSelectPanel = new JPanel();
    private JPanel sysOptionsPanel = new JPanel();
    private BorderLayout dbSelectLayout = new BorderLayout();
    private JPanel userPanel = new JPanel();
    private BorderLayout userPanelLayout = new BorderLayout();
    private BorderLayout unusedLayoutPlaceholder = new BorderLayout();
    private JPanel userHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    /**
     * Login being edited; listeners check it for null before using it to pick a default user name.
     */
    private Login login;
    /**
     * Name of the stored default database, read in edit mode. reset and a failed apply reselect
     * it, and a successful edit apply replaces it with the current selection.
     */
    private String oldDefaultDbName;
    private JPanel sqlPanel = new JPanel(new BorderLayout());
    private JPanel sqlTextPanel = new JPanel(new BorderLayout());
    private JScrollPane sqlScrollPane = new JScrollPane();
    private JManagerTextPane sqlPane = new JManagerTextPane();
    /**
     * True when a login-level setting (name, password, role, authentication, default database or
     * resource option) has changed, so an alter-login statement is needed. Permission-table
     * changes alone do not set it.
     */
    private boolean sqlChanged = false;
    /**
     * Set true only after the connected login itself has been altered; together with a change from
     * SYS_ADMIN to SYS_OPER it triggers the tree refresh after applying.
     */
    private boolean reloadOnChange = false;
    private String unlimitedText = resources.getString("message.login.resourceRestrict.unlimited");
    /**
     * Each resource-option row receives this panel, a starting string, a number, the shared
     * unlimited label and a tooltip. Its getRestrictText supplies the property value, and an empty
     * result blocks apply.
     */
    private ResourceRestrictOptionPanel sessionPerUserOption = new ResourceRestrictOptionPanel(this, "0", 32768, unlimitedText, resources.getString("message.login.sessionPerUser.tooltip"));
    private ResourceRestrictOptionPanel connectIdleOption = new ResourceRestrictOptionPanel(this, "0", 144, unlimitedText, resources.getString("message.login.connectIdleTime.tooltip"));
    private ResourceRestrictOptionPanel failedLoginOption = new ResourceRestrictOptionPanel(this, "3", 100, unlimitedText, resources.getString("message.login.failedLoginAttemps.tooltip"));
    private ResourceRestrictOptionPanel passwordLifeOption = new ResourceRestrictOptionPanel(this, "0", 365, unlimitedText, resources.getString("message.login.passwordLifeTime.tooltip"));
    private ResourceRestrictOptionPanel passwordReuseTimeOption = new ResourceRestrictOptionPanel(this, "0", 365, unlimitedText, resources.getString("message.login.passwordReuseTime.tooltip"));
    private ResourceRestrictOptionPanel passwordReuseMaxOption = new ResourceRestrictOptionPanel(this, "0", 32768, unlimitedText, resources.getString("message.login.passwordReuseMax.tooltip"));
    private ResourceRestrictOptionPanel passwordLockOption = new ResourceRestrictOptionPanel(this, "1", 1440, unlimitedText, resources.getString("message.login.passwordLockTime.tooltip"));
    private ResourceRestrictOptionPanel passwordGraceOption = new ResourceRestrictOptionPanel(this, "10", 30, unlimitedText, resources.getString("message.login.passwordGraceTime.tooltip"));
    private BorderLayout sysOptionsLayout = new BorderLayout();
    private JPanel sessionPerUserRow = new JPanel();
    private JPanel lowerOptionsPanel = new JPanel();
    private JLabel sessionPerUserLabel = new JLabel(resources.getString("message.login.sessionPerUser"));
    private BorderLayout sessionPerUserLayout = new BorderLayout();
    private BorderLayout lowerOptionsLayout = new BorderLayout();
    private JPanel connectIdleRow = new JPanel();
    private JPanel failedRowsPanel = new JPanel();
    private JLabel connectIdleLabel = new JLabel(resources.getString("message.login.connectIdleTime"));
    private BorderLayout connectIdleLayout = new BorderLayout();
    private BorderLayout failedRowsLayout = new BorderLayout();
    private JPanel failedLoginRow = new JPanel();
    private JPanel passwordRowsPanel = new JPanel();
    private JLabel failedLoginLabel = new JLabel(resources.getString("message.login.failedLoginAttemps"));
    private BorderLayout failedLoginLayout = new BorderLayout();
    private BorderLayout passwordRowsLayout = new BorderLayout();
    private JPanel passwordLifeRow = new JPanel();
    private JPanel reuseRowsPanel = new JPanel();
    private JLabel passwordLifeLabel = new JLabel(resources.getString("message.login.passwordLifeTime"));
    private BorderLayout passwordLifeLayout = new BorderLayout();
    private BorderLayout reuseRowsLayout = new BorderLayout();
    private JPanel passwordReuseTimeRow = new JPanel();
    private JPanel reuseMaxRows = new JPanel();
    private JLabel passwordReuseTimeLabel = new JLabel(resources.getString("message.login.passwordReuseTime"));
    private BorderLayout reuseTimeLayout = new BorderLayout();
    private BorderLayout reuseMaxRowsLayout = new BorderLayout();
    private JPanel reuseMaxRow = new JPanel();
    private JPanel lockRowsPanel = new JPanel();
    private JLabel reuseMaxLabel = new JLabel(resources.getString("message.login.passwordReuseMax"));
    private BorderLayout reuseMaxLayout = new BorderLayout();
    private BorderLayout lockRowsLayout = new BorderLayout();
    private JPanel lockTimeRow = new JPanel();
    private JPanel graceRowsPanel = new JPanel();
    private JLabel lockTimeLabel = new JLabel(resources.getString("message.login.passwrodLockTime"));
    private BorderLayout lockTimeLayout = new BorderLayout();
    private BorderLayout graceRowsLayout = new BorderLayout();
    private JPanel graceRow = new JPanel();
    private JPanel graceSpacerPanel = new JPanel();
    private JLabel graceTimeLabel = new JLabel(resources.getString("message.login.passwordGraceTime"));
    private BorderLayout graceRowLayout = new BorderLayout();
    private BorderLayout graceSpacerLayout = new BorderLayout();
    private JPanel roleSectionPanel = new JPanel(new BorderLayout());
    private JPanel roleLabelRow = new JPanel(new BorderLayout());
    private JPanel roleRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel sysRoleLabel = new JLabel(resources.getString("message.login.sysrole"));
    private ButtonGroup roleGroup = new ButtonGroup();
    private JRadioButton sysAdminRadio = new JRadioButton(resources.getString("message.login.sysrole.sysadmin"));
    private JRadioButton sysOperRadio = new JRadioButton(resources.getString("message.login.sysrole.sysoper"));
    private static final int UNUSED_0 = 0;
    private static final int UNUSED_1 = 1;
    private static final int UNUSED_2 = 2;
    /**
     * Kept in a field so that reset can detach it while it empties and refills the combo box.
     * Otherwise addItem and setSelectedItem would fire jComboBox1_actionPerformed and mark the
     * form as changed.
     */
    private ActionListener dbComboListener = null;

    /**
     * dlg may be null. In that case the panel shows Apply and Reset instead of OK and Cancel, and
     * Escape closes nothing. setDataSource must be called after construction.
     */
    public CreateOrEditLoginPanel(CreateOrEditLoginDialog dlg, JmDatabase jmDb, Login login, int type, boolean flag) {
        try {
            this.actionType = type;
            this.jmDatabase = jmDb;
            dbLoginPassword = jmDb.getLoginPassword();
            this.dialog = dlg;
            this.login = login;
            this.flag = flag;

            // Exceptions thrown while the components are built are caught below and discarded.
            initComponents();

            HelpConstant.setHelpIDString(this, "LOGIN_GENERAL"); //$NON-NLS-1$
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the component tree and attaches listeners. Nearly every listener ends by enabling the
     * buttons and calling setSqlEditorPaneText, so the preview follows every edit.
     */
    private void initComponents() throws Exception {
        jTextField1 = new DmTextField(true);

        // Runs before the combo listener is attached further down, so filling the combo box here
        // does not mark the form as changed. It also creates one table row and one dbUserMap entry
        // per database.
        loadDatabases();

        // The SQL preview is read-only and stays hidden until toggleSqlPane shows it.
        sqlPane.setEditable(false);
        sqlPane.setLineHighlightEnabled(false);
        sqlPane.setCaretVisible(false);
        sqlScrollPane.setVisible(false);
        sysOperRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sysoperButton_actionPerformed(e);
            }
        });
        sysAdminRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sysadminButton_actionPerformed(e);
            }
        });
        dbComboListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBox1_actionPerformed(e);
            }
        };
        dbComboBox.addActionListener(dbComboListener);
        authGroup.add(osLoginRadio);
        authGroup.add(dbLoginRadio);
        osLoginRadio.addActionListener(new CreateOrEditLoginPanel.OSRadioButtonAdapter(this));
        sysOptionsPanel.setLayout(sysOptionsLayout);
        sessionPerUserLabel.setPreferredSize(new Dimension(120, 25));
        sessionPerUserRow.setLayout(sessionPerUserLayout);
        lowerOptionsPanel.setLayout(lowerOptionsLayout);
        connectIdleLabel.setPreferredSize(new Dimension(120, 25));
        connectIdleRow.setLayout(connectIdleLayout);
        failedRowsPanel.setLayout(failedRowsLayout);
        failedLoginLabel.setPreferredSize(new Dimension(120, 25));
        failedLoginRow.setLayout(failedLoginLayout);
        passwordRowsPanel.setLayout(passwordRowsLayout);
        passwordLifeLabel.setPreferredSize(new Dimension(120, 25));
        passwordLifeRow.setLayout(passwordLifeLayout);
        reuseRowsPanel.setLayout(reuseRowsLayout);
        passwordReuseTimeLabel.setPreferredSize(new Dimension(120, 25));
        passwordReuseTimeRow.setLayout(reuseTimeLayout);
        reuseMaxRows.setLayout(reuseMaxRowsLayout);
        reuseMaxLabel.setPreferredSize(new Dimension(120, 25));
        reuseMaxRow.setLayout(reuseMaxLayout);
        lockRowsPanel.setLayout(lockRowsLayout);
        lockTimeLabel.setPreferredSize(new Dimension(120, 25));
        lockTimeRow.setLayout(lockTimeLayout);
        graceRowsPanel.setLayout(graceRowsLayout);
        graceTimeLabel.setPreferredSize(new Dimension(120, 25));
        graceRow.setLayout(graceRowLayout);
        graceSpacerPanel.setLayout(graceSpacerLayout);
        sysOperRadio.setPreferredSize(new Dimension(150, 16));
        sysAdminRadio.setPreferredSize(new Dimension(150, 16));
        sysRoleLabel.setPreferredSize(new Dimension(120, 16));
        sqlScrollPane.getViewport().add(sqlPane, null);
        sqlTextPanel.add(sqlScrollPane, BorderLayout.CENTER);
        sqlPanel.add(sqlTextPanel, BorderLayout.CENTER);
        sqlPanel.add(buttonBarPanel, BorderLayout.NORTH);
        buttonBarPanel.add(leftButtonPanel, BorderLayout.WEST);
        buttonBarPanel.add(buttonPanel, BorderLayout.CENTER);
        sqlTextPanel.setVisible(false);

        // Create mode starts with an enabled Create button. Edit mode shows Apply without a dialog
        // or OK with one, disabled until something changes.
        if (actionType == CREATE_ACTION) {
            okButton.setText(resources.getString("button.create.text"));
            okButton.setEnabled(true);
        } else {
            if (dialog == null) {
                okButton.setText(resources.getString("Common.apply"));
                okButton.setEnabled(false);
            } else {
                okButton.setText(resources.getString("Common.OK"));
                okButton.setEnabled(false);
            }
        }
        cancelButton.setText(resources.getString("Common.Cancel"));
        resetButton.setText(resources.getString("button.reset.text"));
        showSqlButton.setText(resources.getString("message.show.SQL"));
        showSqlButton.setEnabled(true);
        showSqlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleSqlPane();
            }
        });
        helpButton.setText(resources.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "LOGIN_GENERAL");
        dbLoginRadio.setText(resources.getString("label.user.DBlogin"));
        dbLoginRadio.setSelected(true);
        dbLabel.setText(resources.getString("Constant.string.defaultDB1")); //$NON-NLS-1$
        loginNameLabel.setText(resources.getString("label.login.name"));
        passwordLabel.setText(resources.getString("label.pwd.text"));
        confirmLabel.setText(resources.getString("string.pwd.confirm"));
        jTextField1.setSelectionStart(11);
        jTextField1.setText("");
        // Caret events fire on any caret move, including clicks, so even placing the cursor marks
        // the form as changed. In create mode each checked row's user cell is overwritten with the
        // trimmed login name, so new users follow the login name as it is typed.
        jTextField1.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                if (actionType == CREATE_ACTION) {
                    for (int i = 0; i < userTable.getRowCount(); i++) {
                        if ((Boolean) userTable.getValueAt(i, 0) == true) {
                            // This write fires the table listener for column 2, which also
                            // refreshes the preview.
                            userTable.setValueAt(getTrimmedLoginName(), i, 2);
                        }
                    }
                }
                setOkButtonEnabled();
                setSqlEditorPaneText();
            }

        });
        accessLabel.setText(resources.getString("string.DB.access"));
        passwordField.setText("");
        // A password edit sets sqlChanged, so in edit mode the alter-login statement includes the
        // new password.
        passwordField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                sqlChanged = true;
                okButton.setEnabled(true);
                resetButton.setEnabled(true);
                setSqlEditorPaneText();
            }
        });
        // Also catches key presses that leave the caret in place, such as Delete at the end of the
        // text; action keys such as arrows are ignored.
        passwordField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (!e.isActionKey()) {
                    sqlChanged = true;
                    okButton.setEnabled(true);
                    resetButton.setEnabled(true);
                    setSqlEditorPaneText();
                }
            }

        });
        osLoginRadio.setText(resources.getString("label.user.OSlogin"));
        dbLoginPanel.setLayout(dbLoginLayout);
        loginNamePanel.setLayout(loginNameLayout);
        passwordsPanel.setLayout(passwordsLayout);
        passwordRowPanel.setLayout(passwordRowLayout);
        passwordSectionPanel.setLayout(passwordSectionLayout);
        confirmRowPanel.setLayout(confirmRowLayout);
        rolesPanel.setLayout(rolesLayout);
        roleSpacerPanel.setLayout(roleSpacerLayout);
        optionsPanel.setLayout(optionsLayout);
        dbSelectPanel.setLayout(dbSelectLayout);
        userPanel.setLayout(userPanelLayout);
        userScrollPane.setLayout(userScrollLayout);
        userScrollPane.getViewport().add(userTable, null);
        userPanel.add(userHeaderPanel, BorderLayout.NORTH);
        dbLabel.setPreferredSize(new Dimension(120, 16));
        loginNameLabel.setPreferredSize(new Dimension(120, 16));
        passwordLabel.setPreferredSize(new Dimension(120, 16));
        confirmLabel.setPreferredSize(new Dimension(120, 16));
        authTypePanel.add(dbLoginRadio, null);
        authTypePanel.add(osLoginRadio, null);
        dbLoginRadio.setSelected(true);

        dbSelectPanel.add(dbLabel, BorderLayout.WEST);
        dbSelectPanel.add(dbComboBox, BorderLayout.CENTER);

        loginNamePanel.add(loginNameLabel, BorderLayout.WEST);
        loginNamePanel.add(jTextField1, BorderLayout.CENTER);
        passwordRowPanel.add(passwordLabel, BorderLayout.WEST);
        passwordRowPanel.add(passwordField, BorderLayout.CENTER);
        confirmRowPanel.add(confirmLabel, BorderLayout.WEST);
        confirmRowPanel.add(confirmPasswordField, BorderLayout.CENTER);
        generalPanel.setLayout(generalLayout);
        generalPanel.add(generalNorthPanel, BorderLayout.NORTH);
        generalPanel.add(generalSouthPanel, BorderLayout.SOUTH);
        generalPanel.add(generalEastPanel, BorderLayout.EAST);
        generalPanel.add(generalWestPanel, BorderLayout.WEST);
        generalPanel.add(generalCenterPanel, BorderLayout.CENTER);
        // The radio row for choosing database or OS authentication appears only on servers in the
        // security series. Elsewhere dbLoginRadio stays selected and authent_type stays 1.
        if(jmDatabase.isServerSecuritySeries())
        {
            generalCenterPanel.add(authTypePanel, BorderLayout.NORTH);
        }
        generalCenterPanel.add(dbLoginPanel, BorderLayout.CENTER);
        dbLoginPanel.add(loginNamePanel, BorderLayout.NORTH);
        dbLoginPanel.add(passwordsPanel, BorderLayout.CENTER);
        passwordsPanel.add(passwordRowPanel, BorderLayout.NORTH);
        passwordsPanel.add(passwordSectionPanel, BorderLayout.CENTER);
        passwordSectionPanel.add(confirmRowPanel, BorderLayout.NORTH);
        passwordSectionPanel.add(rolesPanel, BorderLayout.CENTER);
        rolesPanel.add(roleSpacerPanel, BorderLayout.NORTH);
        rolesPanel.add(roleSectionPanel, BorderLayout.CENTER);

        roleSectionPanel.add(roleLabelRow, BorderLayout.NORTH);
        roleLabelRow.add(sysRoleLabel, BorderLayout.WEST);
        roleLabelRow.add(roleRadioPanel, BorderLayout.CENTER);
        roleRadioPanel.add(sysOperRadio, null);
        roleRadioPanel.add(sysAdminRadio, null);
        roleGroup.add(sysOperRadio);
        roleGroup.add(sysAdminRadio);
        // Default role for a new login; in edit mode setDataSource selects the stored role
        // instead.
        sysOperRadio.setSelected(true);

        roleSectionPanel.add(optionsPanel, BorderLayout.CENTER);
        optionsPanel.add(dbSelectPanel, BorderLayout.NORTH);
        optionsPanel.add(sysOptionsPanel, BorderLayout.CENTER);
        sysOptionsPanel.add(sessionPerUserRow, BorderLayout.NORTH);
        sessionPerUserRow.add(sessionPerUserLabel, BorderLayout.WEST);
        sessionPerUserRow.add(sessionPerUserOption, BorderLayout.CENTER);
        sysOptionsPanel.add(lowerOptionsPanel, BorderLayout.CENTER);
        lowerOptionsPanel.add(connectIdleRow, BorderLayout.NORTH);
        connectIdleRow.add(connectIdleLabel, BorderLayout.WEST);
        connectIdleRow.add(connectIdleOption, BorderLayout.CENTER);
        lowerOptionsPanel.add(failedRowsPanel, BorderLayout.CENTER);
        failedRowsPanel.add(failedLoginRow, BorderLayout.NORTH);
        failedLoginRow.add(failedLoginLabel, BorderLayout.WEST);
        failedLoginRow.add(failedLoginOption, BorderLayout.CENTER);
        failedRowsPanel.add(passwordRowsPanel, BorderLayout.CENTER);
        passwordRowsPanel.add(passwordLifeRow, BorderLayout.NORTH);
        passwordLifeRow.add(passwordLifeLabel, BorderLayout.WEST);
        passwordLifeRow.add(passwordLifeOption, BorderLayout.CENTER);
        passwordRowsPanel.add(reuseRowsPanel, BorderLayout.CENTER);
        reuseRowsPanel.add(passwordReuseTimeRow, BorderLayout.NORTH);
        passwordReuseTimeRow.add(passwordReuseTimeLabel, BorderLayout.WEST);
        passwordReuseTimeRow.add(passwordReuseTimeOption, BorderLayout.CENTER);
        reuseRowsPanel.add(reuseMaxRows, BorderLayout.CENTER);
        reuseMaxRows.add(reuseMaxRow, BorderLayout.NORTH);
        reuseMaxRow.add(reuseMaxLabel, BorderLayout.WEST);
        reuseMaxRow.add(passwordReuseMaxOption, BorderLayout.CENTER);
        reuseMaxRows.add(lockRowsPanel, BorderLayout.CENTER);
        lockRowsPanel.add(lockTimeRow, BorderLayout.NORTH);
        lockTimeRow.add(lockTimeLabel, BorderLayout.WEST);
        lockTimeRow.add(passwordLockOption, BorderLayout.CENTER);
        lockRowsPanel.add(graceRowsPanel, BorderLayout.CENTER);
        graceRowsPanel.add(graceRow, BorderLayout.NORTH);
        graceRow.add(graceTimeLabel, BorderLayout.WEST);
        graceRow.add(passwordGraceOption, BorderLayout.CENTER);

        userPanel.add(userScrollPane, BorderLayout.CENTER);
        userHeaderPanel.add(accessLabel, null);
        contentPanel.setLayout(contentLayout);
        contentPanel.add(userPanel, BorderLayout.CENTER);
        cancelButton.addActionListener(new CreateOrEditLoginPanel.CancelButtonActionAdapter(this));
        okButton.addActionListener(new CreateOrEditLoginPanel.OKButtonActionAdapter(this));
        dbLoginRadio.addActionListener(new DMRadioButtonAdapter(this));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });

        buttonPanel.setPreferredSize(new Dimension(600, 35));
        buttonPanel.add(okButton, null);
        // Without a dialog, Reset takes Cancel's place, because there is no window to close.
        if (dialog == null) {
            buttonPanel.add(resetButton, null);
        } else {
            buttonPanel.add(cancelButton, null);
        }
        buttonPanel.add(showSqlButton, null);
        leftButtonPanel.add(helpButton, null);

        generalPanel.setBorder(grayBorder);
        contentPanel.setBorder(grayBorder);
        tabbedPane.add(generalPanel, resources.getString("Common.general"));
        tabbedPane.add(contentPanel, resources.getString("string.permission.text"));

        setPreferredSize(new Dimension(600, 660));

        setLayout(mainLayout);

        centerPanel.add(tabbedPane, BorderLayout.CENTER);
        centerPanel.add(sqlPanel, BorderLayout.SOUTH);

        add(northPanel, BorderLayout.NORTH);
        add(eastPanel, BorderLayout.EAST);
        add(westPanel, BorderLayout.WEST);
        add(southPanel, BorderLayout.SOUTH);
        add(centerPanel, BorderLayout.CENTER);

        // JTable renders and edits Boolean column 0 as a checkbox. All other columns use
        // nameEditor, registered as the editor for Object.
        userTable.setModel(tableModel);
        nameEditor = new DmTextField(jmDatabase.caseSensitive);
        userTable.setDefaultEditor(CreateOrEditLoginPanel.class$("java.lang.Object"), new DefaultCellEditor(nameEditor));

        // Copies the editor text into the selected cell on every caret move. An emptied editor is
        // refilled with the login name (the typed name in create mode, the stored name in edit
        // mode), so a checked row's user cell cannot be left blank.
        nameEditor.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                int row = userTable.getSelectedRow();
                int col = userTable.getSelectedColumn();
                String userName = nameEditor.getText();
                if (userName.equals("")) {
                    if (login == null) {
                        userName = getTrimmedLoginName();
                    } else {
                        userName = login.getLoginName();
                    }
                    nameEditor.setText(userName);
                }
                userTable.setValueAt(userName, row, col);
            }
        });

        // This and the following key listeners close the hosting dialog on Escape. Several of them
        // also map Enter to the action of their own component.
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        passwordField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        confirmPasswordField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        dbComboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        // Enter on the OK button applies with a tree refresh, exactly as a click does.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed(true);
                }
            }
        });

        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.dispose();

                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancelDialog();
                }
            }
        });

        resetButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    reset();
                }
            }
        });
        showSqlButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        dbLoginRadio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectDbLogin();
                }
            }
        });

        osLoginRadio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectOsLogin();
                }
            }
        });

        tabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        userTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        sqlPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        // Non-action keys on the role radios, including the space bar that toggles them, mark the
        // form changed and rebuild the preview.
        sysOperRadio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }

                if (!e.isActionKey()) {
                    sqlChanged = true;
                    okButton.setEnabled(true);
                    resetButton.setEnabled(true);
                    setSqlEditorPaneText();
                }
            }
        });
        sysAdminRadio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }

                if (!e.isActionKey()) {
                    sqlChanged = true;
                    okButton.setEnabled(true);
                    resetButton.setEnabled(true);
                    setSqlEditorPaneText();
                }
            }
        });
    }


    /**
     * Removes trailing spaces only. For example, "  ab  " scans back from index 5, stops at 'b' at
     * index 3 and returns "  ab". A field of only spaces leaves i at -1 and returns "".
     */
    private String getTrimmedLoginName() {
        String text = jTextField1.getText();
        if (text == null) {
            return "";
        }
        int len = text.length();
        int i ;
        for (i=len-1;i>=0;i--) {
            if (text.charAt(i) != ' ')
                break;
        }
        return text.substring(0, i+1);
    }


    /**
     * Rebuilds the SQL preview from the current widgets. It first copies every form value into
     * loginProperties, then asks the data source for statements, and finally shows or hides the
     * preview depending on whether any SQL was produced.
     */
    public void setSqlEditorPaneText() {
        loginProperties.setProperty("loginName", getTrimmedLoginName());
        loginProperties.setProperty("password", new String(passwordField.getPassword()));
        loginProperties.setProperty("defaultDBName", (String) dbComboBox.getSelectedItem());
        if (sysOperRadio.isSelected()) {
            loginProperties.setProperty("role", "SYS_OPER");
        } else {
            loginProperties.setProperty("role", "SYS_ADMIN");
        }

        if (dbLoginRadio.isSelected()) {
            loginProperties.setProperty("authent_type", "1");
        } else {
            loginProperties.setProperty("authent_type", "2");
        }
        loginProperties.setProperty("session_per_user", sessionPerUserOption.getRestrictText());
        loginProperties.setProperty("connect_idle_time", connectIdleOption.getRestrictText());
        loginProperties.setProperty("failed_login_attemps", failedLoginOption.getRestrictText());
        loginProperties.setProperty("password_life_time", passwordLifeOption.getRestrictText());
        loginProperties.setProperty("password_reuse_time", passwordReuseTimeOption.getRestrictText());
        loginProperties.setProperty("password_reuse_max", passwordReuseMaxOption.getRestrictText());
        loginProperties.setProperty("password_lock_time", passwordLockOption.getRestrictText());
        loginProperties.setProperty("password_grace_time", passwordGraceOption.getRestrictText());
        String alterSql;
        StringBuffer sql = new StringBuffer();

        // Create mode: the create-login statement, then for each checked row a create-user
        // statement (status 0) or an alter-user statement (status 1). Rows whose user has status 2
        // add nothing to the preview.
        if (dataSource instanceof Logins) {
            // Creating a new login
            sql.append(((Logins) dataSource).getCreateLoginSql(loginProperties) + "\n");
            for (int i = 0; i < userTable.getRowCount(); i++) {
                if (userTable.getValueAt(i, 0).equals(new Boolean(true))) {
                    String userName = stripQuotes((String) userTable.getValueAt(i, 2));
                    if (userName == "" || userName == null) {
                        userName = jTextField1.getText();
                    }
                    int checkUser = getUserStatus((String) tableModel.getValueAt(i, 1), userName);
                    if (checkUser == 0) {
                        //create user
                        sql.append("\n" + ((Logins) dataSource).getCreateUserSql(getTrimmedLoginName(), userName, (String) userTable.getValueAt(i, 1)));
                    } else if (checkUser == 1) {
                        sql.append("\n" + ((Logins) dataSource).getAlterUserSql(getTrimmedLoginName(), userName, (String) userTable.getValueAt(i, 1)));
                    }
                }
            }
        } else {
            // Altering a login

            String temp;
            String username;
            // Edit mode compares each row with its state when editing began. A row that was not
            // bound and is now checked gets a create-user statement (status 0) or an alter-user
            // statement (any other status). A row that was bound and is now unchecked gets a
            // drop-user statement.
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                temp = (String) tableModel.getValueAt(i, 1);
                username = stripQuotes((String) tableModel.getValueAt(i, 2));
                if (!tableModel.getAlreadyRelatedUser(i)) {
                    if (tableModel.getValueAt(i, 0).equals(new Boolean(true))) {
                        int checkUser = getUserStatus(temp, username);
                        if (checkUser == 0) {
                            //create user
                            sql.append(((Logins) login.getParent()).
                                       getCreateUserSql(getTrimmedLoginName(), username, temp));
                        } else {
                            //alter user
                            sql.append(((Logins) login.getParent()).
                                       getAlterUserSql(getTrimmedLoginName(), username, temp));
                        }
                        sql.append("\n");
                    }
                }
                if (tableModel.getAlreadyRelatedUser(i)) {
                    if (tableModel.getValueAt(i, 0).equals(new Boolean(false))) {
                        //user drop
                        username = String.valueOf(dbUserMap.get(temp));
                        sql.append(((Logins) login.getParent()).
                                   getDropUserSql(getTrimmedLoginName(), username, temp));
                        sql.append("\n");
                    }
                }
            }
            // When getAlterLoginSql returns only its header, for example ALTER LOGIN "U1" for old
            // name U1, no login setting actually differs. sqlChanged is then cleared and OK
            // disabled instead of adding the statement.
            if (sqlChanged) {
                alterSql = ((Login) dataSource).getAlterLoginSql(loginProperties);
                if (alterSql.equals("ALTER LOGIN \"" + loginProperties.getProperty("oldLoginName") + "\"")) {
                    sqlChanged = false;
                    okButton.setEnabled(false);
                } else {
                    sql.append(alterSql + "\n");
                }
            }
        }
        sqlPane.setText(sql.toString());
        int offset = 0;
        // Moves the caret to offset 0, so the preview is shown from its start.
        sqlPane.select(offset, offset);

        // With nothing to show, an open preview collapses back to its 30-pixel strip and Show SQL
        // is disabled.
        if (sql.toString().equals("")) {
            if (sqlScrollPane.isVisible()) {
                sqlPanel.setPreferredSize(new Dimension(getSize().width, 30));
                sqlTextPanel.setVisible(false);
                sqlScrollPane.setVisible(false);
                showSqlButton.setText(resources.getString("message.show.SQL"));
            }
            showSqlButton.setEnabled(false);
        } else {
            showSqlButton.setEnabled(true);
        }
    }

    /**
     * Switches the preview between a 230-pixel and a 30-pixel strip. When it opens, the SQL is
     * rebuilt so it matches the current form.
     */
    private void toggleSqlPane() {
        if (!sqlScrollPane.isVisible()) {
            sqlPanel.setPreferredSize(new Dimension(getSize().width, 230));
            sqlPane.setVisible(true);
            sqlScrollPane.setVisible(true);
            sqlTextPanel.setVisible(true);
            showSqlButton.setText(resources.getString("message.hide.SQL"));
            setSqlEditorPaneText();
        } else {
            sqlPanel.setPreferredSize(new Dimension(getSize().width, 30));
            sqlTextPanel.setVisible(false);
            sqlScrollPane.setVisible(false);
            showSqlButton.setText(resources.getString("message.show.SQL"));
        }
    }

    /**
     * Returns the first column of the last row of SELECT CURDATE, or "" when the query fails or
     * returns no rows.
     */
    private String getCurrentDate() {
        ResultSet rs = null;
        String sql = "SELECT CURDATE";
        String curdate = "";
        try {
            rs = jmDatabase.executeQuery(sql);
            while (rs.next()) {
                curdate = rs.getString(1);
            }
            return curdate;
        } catch (SQLException ex) {            
        }
        return curdate;
    }

    /**
     * Restores the form to its stored state. The steps are ordered: the combo listener is detached
     * while the combo box is refilled, and the table listener is detached while setDataSource
     * rebinds the rows, so neither reload marks the form as changed.
     */
    private void reset() {
        dbUserMap.clear();
        dbComboBox.removeActionListener(dbComboListener);
        dbComboBox.removeAllItems();
        dbComboBox.addActionListener(dbComboListener);
        // Also resets the alreadyRelatedUser flags and fills dbUserMap with "" for every database,
        // so setDataSource can bind the login's users again from scratch.
        loadDatabases();
        reloadTableRows();
        // Placeholder text for the password; the stored password is never read.
        passwordField.setText("********");
        confirmPasswordField.setText("********");
        // The combo listener is attached again at this point, so this selection enables OK; the
        // following statement disables it again.
        dbComboBox.setSelectedItem(oldDefaultDbName);
        okButton.setEnabled(false);
        sqlPane.setText("");
        tableModel.removeTableModelListener(tableListener);
        setDataSource(dataSource, mainFrame);
        tableModel.addTableModelListener(tableListener);
        sqlChanged = false;
    }

    /**
     * Removes row 0 until the model is empty (i is never incremented), then adds one row per
     * dbUserMap entry. A row is checked exactly when its user name is not empty.
     */
    private void reloadTableRows() {
        String dbname;
        String username;
        int i = 0;
        while (i < tableModel.getRowCount()) {
            tableModel.removeRow(0);
        }
        Iterator it = dbUserMap.keySet().iterator();
        while (it.hasNext()) {
            dbname = (String) it.next();
            username = (String) dbUserMap.get(dbname);
            if (username.equals("")) {
                tableModel.addRow(new Object[]{new Boolean(false),dbname,username});
               }
            else {
                tableModel.addRow(new Object[]{new Boolean(true),dbname,username});
               }
           }
      }

    public boolean isLoginCreated() {
        return loginCreated;
    }

    
    public String getDatabaseName() {
        return databaseName;
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * The enabled state of the OK button doubles as the unsaved-changes flag that callers query.
     */
    public boolean needSave()
    {
        return okButton.isEnabled();
    }

    /**
     * @param obj    数据源
     * @param frame    主窗体
     */
    public void setDataSource(Object obj, MainFrame frame) {
        // Must run after construction and again after each reset. It records the source and frame;
        // in edit mode it loads the stored login settings, old values and bound users. Finally it
        // attaches the table listener once and clears sqlChanged.
        dataSource = obj;
        mainFrame = frame;
        if (actionType == CREATE_ACTION) {
            dbLoginRadio.setEnabled(true);
            // Selects SYSTEM as the default database of a new login when the combo box contains
            // it.
            dbComboBox.setSelectedItem("SYSTEM");
         }

        if (actionType == EDIT_ACTION) {
            int roleid = 0;
            int authentType = 1;
            int defaultdb_id = 0;
            String failed_num = "";
            String sess_per_user = "";
            String conn_time = "";
            String life_time = "";
            String reuse_time = "";
            String reuse_max = "";
            String lock_time = "";
            String grace_time = "";

            // Reads the login's row from SYSLOGINS by its id; only that row's values fill the
            // form.
            String sql = "SELECT * FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID ='" +
                    ((Login) dataSource).getLoginId() + "'";
            ResultSet rs1;

            try {
                rs1 = jmDatabase.executeQuery(sql);
                while (rs1.next()) {
                    String loginName = rs1.getString("NAME");
                    roleid = rs1.getInt("SYSRID");
                    authentType = rs1.getInt("AUTHENT_TYPE");
                    defaultdb_id = rs1.getInt("DEFAULTDB");
                    sess_per_user = rs1.getString("SESS_PER_USER");
                    conn_time = rs1.getString("CONN_IDLE_TIME");
                    failed_num = rs1.getString("FAILED_NUM");
                    life_time = rs1.getString("LIFE_TIME");
                    reuse_time = rs1.getString("REUSE_TIME");
                    reuse_max = rs1.getString("REUSE_MAX");
                    lock_time = rs1.getString("LOCK_TIME");
                    grace_time = rs1.getString("GRACE_TIME");


                    // Constant.SYS_OPER selects the operator role, and any other role id is
                    // treated as SYS_ADMIN; the result is also stored as old_role.
                    if (roleid == Constant.SYS_OPER) {
                        sysOperRadio.setSelected(true);
                        loginProperties.setProperty("old_role", "SYS_OPER");
                    } else {
                        sysAdminRadio.setSelected(true);
                        loginProperties.setProperty("old_role", "SYS_ADMIN");
                    }

                    // AUTHENT_TYPE 1 means database authentication and shows the rows from
                    // failed-login attempts through grace time. Any other value selects OS
                    // authentication and hides those rows.
                    if (authentType == 1) {
                        dbLoginRadio.setSelected(true);
                        failedRowsPanel.setVisible(true);
                    } else {
                        osLoginRadio.setSelected(true);
                        failedRowsPanel.setVisible(false);
                    }

                    // Turns the DEFAULTDB id into a database name by looking it up in
                    // SYSDATABASES.
                    ResultSet rs2 = jmDatabase.executeQuery(
                            "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID=" + defaultdb_id);

                    if (rs2.next()) {
                        oldDefaultDbName = rs2.getString(1);
                    }

                    loginProperties.setProperty("oldLoginName", loginName);
                    loginProperties.setProperty("old_authent_type", "" + authentType);
                    loginProperties.setProperty("oldDefaultDBName", oldDefaultDbName);

                    sessionPerUserOption.setRestrictText(sess_per_user);
                    connectIdleOption.setRestrictText(conn_time);
                    failedLoginOption.setRestrictText(failed_num);
                    passwordLifeOption.setRestrictText(life_time);
                    passwordReuseTimeOption.setRestrictText(reuse_time);
                    passwordReuseMaxOption.setRestrictText(reuse_max);
                    passwordLockOption.setRestrictText(lock_time);
                    passwordGraceOption.setRestrictText(grace_time);

                    // The old values are read back through getRestrictText, the same getter that
                    // later supplies the new values, so options left unchanged produce equal
                    // strings for getAlterLoginSql.
                    loginProperties.setProperty("old_session_per_user", sessionPerUserOption.getRestrictText());
                    loginProperties.setProperty("old_connect_idle_time", connectIdleOption.getRestrictText());
                    loginProperties.setProperty("old_failed_login_attemps", failedLoginOption.getRestrictText());
                    loginProperties.setProperty("old_password_life_time", passwordLifeOption.getRestrictText());
                    loginProperties.setProperty("old_password_reuse_time", passwordReuseTimeOption.getRestrictText());
                    loginProperties.setProperty("old_password_reuse_max", passwordReuseMaxOption.getRestrictText());
                    loginProperties.setProperty("old_password_lock_time", passwordLockOption.getRestrictText());
                    loginProperties.setProperty("old_password_grace_time", passwordGraceOption.getRestrictText());


                    // This selection and the text writes below fire change listeners; OK is
                    // disabled and sqlChanged cleared again further down.
                    dbComboBox.setSelectedItem(oldDefaultDbName);
                    jTextField1.setText(loginName);
                }
            } catch (SQLException ex) {
            }

            // A connected login without the sysadmin role cannot change roles or resource options.
            if (!DBUtil.isLoginRoleSysadmin(jmDatabase)) {
                sysAdminRadio.setEnabled(false);
                sysOperRadio.setEnabled(false);
                sysOptionsPanel.setVisible(false);
            }

            // When editing the login that is currently connected, its own role and resource
            // options are locked.
            if (jmDatabase.getLoginId() == login.getLoginId()) {
                sysAdminRadio.setEnabled(false);
                sysOperRadio.setEnabled(false);
                sysOptionsPanel.setVisible(false);
            }

            // The SYSDBA login can only have its name, password and users changed; authentication,
            // role, default database and options are locked.
            if (login.getLoginId() == Constant.SYSDBA_LOGINID) {
                dbLoginRadio.setEnabled(false);
                osLoginRadio.setEnabled(false);
                sysAdminRadio.setEnabled(false);
                sysOperRadio.setEnabled(false);
                dbComboBox.setEnabled(false);
                sysOptionsPanel.setVisible(false);
            }

            // OS-authenticated logins have no password to edit.
            if (((String) loginProperties.getProperty("old_authent_type")).
                    equals("2")) {
                passwordField.setEnabled(false);
                confirmPasswordField.setEnabled(false);
            }
            jTextField1.setEditable(true);
            passwordField.setText("********");
            confirmPasswordField.setText("********");

            // For each database where the login already has a user, this finds its row, records
            // the name in dbUserMap, checks the box and flags the row as already related. That
            // flag later decides between create, alter and drop.
            Iterator it = dbUserMap.keySet().iterator();
            while (it.hasNext()) {
                int index = -1;
                String name = (String) it.next();
                if (login.hasUser(name)) {
                    for (int i = 0; i < tableModel.getRowCount(); i++) {
                        if (userTable.getValueAt(i, 1).equals(name)) {
                            index = i;
                            break;
                        }
                    }
                    String username = login.getUserName(name);
                    dbUserMap.put(name, username);
                    userTable.setValueAt(new Boolean(true), index, 0);
                    tableModel.setAlreadyRelatedUser(index, true);
                    userTable.setValueAt(username, index, 2);
                }
            }
            okButton.setEnabled(false);
        }

        // Attached only once, so repeated calls from reset do not stack listeners.
        if (tableListener == null) {
            tableListener = new CreateOrEditLoginPanel.Listener();
            tableModel.addTableModelListener(tableListener);
        }
        sqlPane.setText("");
        resetUserLists();
        // Cleared last, because the setText and setSelectedItem calls above fire listeners that
        // set it.
        sqlChanged = false;

    }

    /**
     * Rebuilds the two parallel lists from the table, one entry per row.
     */
    private void resetUserLists() {
        userNames.clear();
        userChecked.clear();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String user = stripQuotes((String) tableModel.getValueAt(i, 2));
            userNames.add(user);
            userChecked.add(new Boolean(false));
        }
    }

    /**
     * Lists every database except ROLL and TEMP in the combo box, in dbUserMap and as an unchecked
     * table row. The already-related flags are then sized to the number of rows added. If the
     * query fails, only SYSTEM is put into the combo box.
     */
    private void loadDatabases() {
        int i = 0;
        try {
            String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES";
            ResultSet rs = jmDatabase.executeQuery(sql);

            String dbName = null;
            while (rs.next()) {
                dbName = rs.getString(1);
                if (!dbName.equals("ROLL") && !dbName.equals("TEMP")) {
                    i++;
                    dbComboBox.addItem(dbName);
                    dbUserMap.put(dbName, "");
                    tableModel.addRow(new Object[] {new Boolean(false),dbName,""});
                }
            }
            tableModel.iniAlreadyRelatedUser(i);
        } catch (SQLException ex) {
            dbComboBox.addItem("SYSTEM");
        }
     }

    
    /**
     * Restores the catalog that was current before applying and closes the dialog; without a
     * dialog it does nothing.
     */
    private void cancelDialog() {
        if (dialog != null) {
            try {
                jmDatabase.executeUpdate("SET CURRENT DATABASE \"" + originalCatalog + "\"");
            } catch (SQLException ex2) {
            }
            dialog.dispose();
        }
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal
    private static String escapeLiteral(String value) {
        // For example, ab'c becomes ab''c, which still reads as ab'c once the string is placed
        // between single quotes.
        return value == null ? null : value.replace("'", "''");
    }

    
    /**
     * Returns true only when dbName has a user with this name whose LOGINID is not
     * Constant.DEFAULT_LOGINID. An empty name, no matching row, the default id or an SQLException
     * all give false.
     */
    private boolean isUserAlreadyUsed(String userName, String dbName) {
        try {
            if (userName.equals("")) {
                return false;
            }
            ResultSet rs = jmDatabase.executeQuery("SELECT LOGINID FROM \""
                    + dbName + "\".SYSDBA.SYSUSERS WHERE USERNAME = " + "'" + escapeLiteral(userName) + "'");
            if (rs.next()) {
                if (rs.getInt(1) == Constant.DEFAULT_LOGINID) {
                    return false;
                } else {
                    return true;
                }
           }
        } catch (SQLException ex) {
        }
        return false;
    }

    /**
     * Removes every double quote. For example, "ab"c (with its quotes) yields "" and then ab
     * before the loop ends, and c is appended to give abc. The value must not be null.
     */
    private String stripQuotes (String value){
        String temp = value;
        String ret = "";

        while(temp.indexOf("\"") != -1){
            ret += temp.substring(0, temp.indexOf("\""));
            temp = temp.substring(temp.indexOf("\"")+1);
        }

        ret += temp;

       return ret;

    }

    /**
     * Validates the form, then applies the changes inside a savepoint with auto-commit switched
     * off. In edit mode it binds, rebinds or drops per-database users and alters the login; in
     * create mode it creates the login and its users. needFresh controls the final tree refresh in
     * edit mode.
     */
    public void okButton_actionPerformed(boolean needFresh) {
        // If the server is not running, the panel closes its dialog and collapses the current
        // server entry instead of applying.
        if (!DBUtil.isServerStart(jmDatabase)) {
            if (dialog != null) {
                dialog.dispose();
            }
            DBUtil.collapseCurrentServerUrl();
            return;
        }

        // Lengths are counted in bytes of the platform charset, so multi-byte text hits the 128
        // limit sooner. For example, 50 three-byte characters make 150 bytes and are rejected.
        if (jTextField1.getText().getBytes().length > 128 ||
                nameEditor.getText().getBytes().length > 128 ||
                new String(passwordField.getPassword()).getBytes().length > 128 ||
                new String(confirmPasswordField.getPassword()).getBytes().length > 128) {
            JOptionPane.showMessageDialog(this, resources.getString("error.invalidObjectName.text"),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Database authentication needs a non-empty password; the ******** placeholder counts as
        // non-empty.
        if (dbLoginRadio.isSelected() && passwordField.getPassword().length == 0) {
            JOptionPane.showMessageDialog(this,
                                          resources.getString("error.invliadPassword.text"),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // All eight resource options must be filled in.
        if (sessionPerUserOption.getRestrictText().equals("")
            || connectIdleOption.getRestrictText().equals("")
            || failedLoginOption.getRestrictText().equals("")
            || passwordReuseTimeOption.getRestrictText().equals("")
            || passwordLifeOption.getRestrictText().equals("")
            || passwordReuseMaxOption.getRestrictText().equals("")
            || passwordLockOption.getRestrictText().equals("")
            || passwordGraceOption.getRestrictText().equals("")) {
            JOptionPane.showMessageDialog(this, resources.getString("error.resource.notcomplete"),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        loginName = getTrimmedLoginName();
        databaseName = (String) dbComboBox.getSelectedItem();
        password = new String(passwordField.getPassword());
        //设置登录名、密码、默认数据库、角色名、安全服务器下安全选项。
        loginProperties.setProperty("loginName", loginName);
        loginProperties.setProperty("password", password);
        loginProperties.setProperty("defaultDBName", databaseName);
        if (sysOperRadio.isSelected()) {
            loginProperties.setProperty("role", "SYS_OPER");
        } else {
            loginProperties.setProperty("role", "SYS_ADMIN");
        }
        if (dbLoginRadio.isSelected()) {
            loginProperties.setProperty("authent_type", "1");
        } else {
            loginProperties.setProperty("authent_type", "2");
        }
        loginProperties.setProperty("session_per_user", sessionPerUserOption.getRestrictText());
        loginProperties.setProperty("connect_idle_time", connectIdleOption.getRestrictText());
        loginProperties.setProperty("failed_login_attemps", failedLoginOption.getRestrictText());
        loginProperties.setProperty("password_life_time", passwordLifeOption.getRestrictText());
        loginProperties.setProperty("password_reuse_time", passwordReuseTimeOption.getRestrictText());
        loginProperties.setProperty("password_reuse_max", passwordReuseMaxOption.getRestrictText());
        loginProperties.setProperty("password_lock_time", passwordLockOption.getRestrictText());
        loginProperties.setProperty("password_grace_time", passwordGraceOption.getRestrictText());

        Savepoint save = null;
        int com1 = -1;
        boolean jdbccom = false;
        boolean succ = false;
        // A clashing name is rejected whenever a login is created, but in edit mode only when the
        // name has changed.
        if (loginExists(loginName) &&
                (actionType == CREATE_ACTION
                        ||(actionType ==EDIT_ACTION && !loginName.equals(login.getLoginName())))) {
            JOptionPane.showMessageDialog(this, resources.getString("message.login.exist"),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!password.equals(new String(confirmPasswordField.getPassword()))) {
            JOptionPane.showMessageDialog(this, resources.getString("error.pwd.identity"),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        loginName = getTrimmedLoginName();
        // The name is checked after trailing spaces are trimmed, so a name of only spaces is
        // rejected here.
        if (loginName.equals("")) {
            JOptionPane.showMessageDialog(this, resources.getString("string.login.put"),
                                          "JManager",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Rejects a newly checked row whose user already belongs to another login in that
        // database, and names that user in the message.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (!tableModel.getAlreadyRelatedUser(i) &&
                    tableModel.getValueAt(i, 0).equals(new Boolean(true)) &&
                    isUserAlreadyUsed(stripQuotes((String) tableModel.getValueAt(i, 2)),
                                      (String) tableModel.getValueAt(i, 1))) {
                JOptionPane.showMessageDialog(this,
                                              stripQuotes((String) tableModel.getValueAt(i, 2)) + ":" +
                                              resources.getString("string.user.alreadyUse"),
                                              "JManager",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Records the session auto-commit value (com1) and the JDBC auto-commit flag, switches
        // both off and sets a savepoint, so a failure can roll back everything done in this apply.
        // If this setup throws, com1 stays -1 and save stays null.
        try {
            sessionResultSet = jmDatabase.executeQuery("SELECT DM_GET_SESSION_AUTOCMT()");

            jdbccom = jmDatabase.getJdbcConnection().getAutoCommit();
            while (sessionResultSet.next()) {
                com1 = sessionResultSet.getInt(1);
            }
            // 终止自动提交模式
            if (jdbccom) {
                jmDatabase.getJdbcConnection().setAutoCommit(false);
            }
            if (com1 == 1) // 关闭交易自动提交模式
                jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(0)");

            save = jmDatabase.getJdbcConnection().setSavepoint();

            originalCatalog = jmDatabase.getJdbcConnection().getCatalog();
        } catch (SQLException ex4) {

        }

        // Altering a login
        if (actionType == EDIT_ACTION) {
            // Runs the same per-row decisions that the edit-mode preview shows, and keeps
            // dbUserMap in step, so later previews and resets see the new bindings.
            try {
                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    String dbName = (String) tableModel.getValueAt(i, 1);
                    String username = stripQuotes((String) tableModel.getValueAt(i, 2));
                    if (!tableModel.getAlreadyRelatedUser(i) &&
                            tableModel.getValueAt(i, 0).equals(new Boolean(true))) {
                        int checkUser = getUserStatus(dbName, username);
                        if (checkUser == 0) {
                            //create user
                            jmDatabase.executeUpdate(((Logins) login.getParent()).
                                    getCreateUserSql(login.getLoginName(), username, dbName));
                        } else {
                            //alter user
                            jmDatabase.executeUpdate(((Logins) login.getParent()).
                                    getAlterUserSql(login.getLoginName(), username, dbName));
                        }
                        dbUserMap.put(dbName, username);
                    }
                    if (tableModel.getAlreadyRelatedUser(i) &&
                            tableModel.getValueAt(i, 0).equals(new Boolean(false))) {
                        //user drop
                        username = String.valueOf(dbUserMap.get(dbName));
                        jmDatabase.executeUpdate(((Logins) login.getParent()).
                                getDropUserSql(getTrimmedLoginName(), username, dbName));
                        dbUserMap.put(dbName, "");
                    }
                }
                if (sqlChanged) {
                    try {
                        jmDatabase.executeUpdate(((Login) dataSource).getAlterLoginSql(loginProperties));
                        // When the connected login is renamed, jmDatabase's login user follows the
                        // new name, and reloadOnChange is set for the tree refresh.
                        if (login.getLoginId() == jmDatabase.getLoginId()) {
                            reloadOnChange = false;
                            jmDatabase.setLoginUser(getTrimmedLoginName());
                            reloadOnChange = true;
                        }
                        sqlChanged = false;

                    } catch (SQLException ex2) {
                        // These two codes show their own messages and return, so the outer catch
                        // and its rollback are not reached; the finally block below still runs.
                        if (ex2.getErrorCode() == -1036) { //$NON-NLS-1$
                            JOptionPane.showMessageDialog(this,
                                                          resources.getString("error.usedPassword"),
                                                          "JManager",
                                                          JOptionPane.ERROR_MESSAGE);
                            return;
                        } else if (ex2.getErrorCode() == -1162) {
                            JOptionPane.showMessageDialog(this,
                                                          resources.getString("errorCode.text.EC-1162"),
                                                          "JManager",
                                                          JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // Looks up a localized message by code; for example, error code -2106 uses
                        // the key errorCode.text.EC-2106. A missing key makes getString throw, and
                        // the driver's message is used instead.
                        int errorCode = ex2.getErrorCode();
                        String error = null;
                        try {
                            error = resources.getString("errorCode.text.EC" + String.valueOf(errorCode));
                        } catch (RuntimeException e) {
                            error = null;
                        }
                        if (error == null) {
                            error = ex2.getMessage();
                            // Text from "sql:" onward is cut off, so "Invalid name sql: ALTER
                            // LOGIN ..." shows as "Invalid name ".
                            int index = error.indexOf("sql:");
                            if (index != -1) {
                                error = error.substring(0, index);
                            }
                        }
                        // The outer catch shows it and rolls back this apply's user statements.
                        throw new SQLException(error, ex2.getSQLState(), errorCode);
                    }
                }
                // Warnings left on the statement are shown before the commit, but they do not stop
                // it.
                if (jmDatabase.getStatement().getWarnings() != null) {
                    JOptionPane.showMessageDialog(this,
                                                  jmDatabase.getStatement().getWarnings().getMessage(),
                                                  "JManager",
                                                  JOptionPane.
                                                  WARNING_MESSAGE);
                }
                jmDatabase.getJdbcConnection().commit();
                succ = true;
            } catch (SQLException ex) {
                // Reselects the stored default database and rolls back to the savepoint. The error
                // text is cut at "sql:" before it is shown.
                try {
                    dbComboBox.setSelectedItem(oldDefaultDbName);
                    jmDatabase.getJdbcConnection().rollback(save);
                } catch (SQLException ex1) {
                }
                String error = ex.getMessage();
                int index = error.indexOf("sql:");
                if (index != -1) {
                    error = error.substring(0, index);
                }
                JOptionPane.showMessageDialog(this, error,
                                              "JManager",
                                              JOptionPane.ERROR_MESSAGE);
            } finally {
                // Always restores the JDBC auto-commit flag and, unless it was 0, the session
                // setting. Under JDBC, switching auto-commit back on commits the pending work;
                // when it was off, the explicit commit does so.
                try {
                    // Restore the auto-transaction-commit
                    jmDatabase.getJdbcConnection().setAutoCommit(jdbccom);
                    if (com1 != 0)
                        jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" +
                                        com1 + ")");
                    if (!jdbccom)
                        jmDatabase.getJdbcConnection().commit();
                } catch (SQLException ex2) {
                }
                // The tree is refreshed when the connected login was demoted from SYS_ADMIN to
                // SYS_OPER, or when the login name changed.
                if ((reloadOnChange && loginProperties.getProperty("old_role").equals("SYS_ADMIN") &&
                        loginProperties.getProperty("role").equals("SYS_OPER")) ||
                        !loginProperties.getProperty("oldLoginName").equals(loginProperties.
                        getProperty("loginName"))) {
                    DefaultMutableTreeNode parent = mainFrame.getMainTree().getCurrentNode();
                    // A current node of type 121 is refreshed directly. Otherwise the parent is
                    // refreshed, and then every child whose label matches the new or old login
                    // name, ignoring case.
                    if ( ( (SimpleNode) parent.getUserObject()).getNodeType() == 121) {
                        mainFrame.getMainTree().refresh(parent);
                    }
                    else {
                        parent = mainFrame.getMainTree().getParentNode();
                        okButton.setEnabled(false);
                        mainFrame.getMainTree().refresh(parent);
                        DefaultMutableTreeNode child = null;
                        int len = parent.getChildCount();
                        for (int i = 0; i < len; i++) {
                            child = (DefaultMutableTreeNode) parent.getChildAt(i);
                            if(child.toString().equalsIgnoreCase(loginProperties.getProperty("loginName"))||
                                   child.toString().equalsIgnoreCase(loginProperties.getProperty("oldLoginName")))
                                mainFrame.getMainTree().refresh(child);
                         }
                    }
                }
                // Runs in the finally block, so the dialog closes whether the apply succeeded or
                // failed.
                if (dialog != null) {
                    dialog.dispose();
                }
            }

            // Reached only when the edit finished without an early return. The current selection
            // becomes the new stored default database, the original catalog is restored and both
            // buttons are disabled.
            try {
                if (oldDefaultDbName.equals("")) {
                    dbComboBox.removeItem(oldDefaultDbName);
               }
                oldDefaultDbName = (String) dbComboBox.getSelectedItem();
                jmDatabase.executeUpdate("SET CURRENT DATABASE \"" + originalCatalog + "\"");
                resetButton.setEnabled(false);
                okButton.setEnabled(false);
            } catch (SQLException ex3) {
                return ;
            }
        }

        // Creating a new login
        if (actionType == CREATE_ACTION) {
            try {
                // The create-login statement runs with SYSTEM as the current database; the
                // original catalog is restored afterwards.
                if (!originalCatalog.equals("SYSTEM")) {
                    jmDatabase.execute("SET CURRENT DATABASE SYSTEM");
                }

                // 创建登录名
                jmDatabase.execute(((Logins) dataSource).getCreateLoginSql(loginProperties));
                loginCreated = true;
              if (!originalCatalog.equals("SYSTEM"))
                    jmDatabase.execute("SET CURRENT DATABASE \"" + originalCatalog + "\"");

                // 为新建登录可操作的数据库进行授权
                for (int i = 0; i < userTable.getRowCount(); i++) {
                    if (userTable.getValueAt(i, 0).equals(new Boolean(true))) {
                        String userName = stripQuotes((String) userTable.getValueAt(i, 2));
                        if (userName == null || userName.equals("")) {
                            userName = this.loginName;
                        }
                        int checkUser = getUserStatus( (String) tableModel.getValueAt(i, 1),
                                userName);
                        if (checkUser == 0) {
                            //create user
                            jmDatabase.execute(((Logins) dataSource).getCreateUserSql(loginName,
                                    userName, (String) userTable.getValueAt(i, 1)));
                        } else {
                            //alter user
                            jmDatabase.execute(((Logins) dataSource).getAlterUserSql(loginName,
                                    userName, (String) userTable.getValueAt(i, 1)));
                        }
                    }

                }
                dialog.dispose();
                succ = true;
            } catch (SQLException ee) {
                try {
                    jmDatabase.getJdbcConnection().rollback(save);
                 String error = null;
                 int errorCode = ee.getErrorCode();
                 try {
                     error = resources.getString("errorCode.text.EC" + String.valueOf(errorCode));
                 } catch (RuntimeException e) {
                     error = null;
                 }
                 if (error == null) {
                     error = ee.getMessage();
                     int index = error.indexOf("sql:");
                     if (index != -1) {
                         error = error.substring(0, index);
                     }
                 }
                 JOptionPane.showMessageDialog(this, error,
                                               "JManager",
                                               JOptionPane.ERROR_MESSAGE);
                } catch (SQLException ex2) {
                }
            } finally {
                // Restores auto-commit exactly as the edit branch does.
                try {
                    // Restore the auto-transaction-commit
                    jmDatabase.getJdbcConnection().setAutoCommit(jdbccom);
                    if (com1 != 0)
                        jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" +
                                com1 + ")");
                    if (!jdbccom)
                        jmDatabase.getJdbcConnection().commit();
                } catch (SQLException ex3) {
                }
            }
            // If restoring the catalog fails, the method returns before the user lists and preview
            // are reset.
            try {
                jmDatabase.executeUpdate("SET CURRENT DATABASE \"" + originalCatalog + "\"");
            } catch (SQLException ex6) {
                return ;
            }
        }

        // Takes a fresh snapshot of the table users and clears the preview; only edit mode
        // refreshes the current tree node, and only when needFresh is true.
        resetUserLists();
        if ((actionType == EDIT_ACTION) && (needFresh)) {
            mainFrame.getMainTree().refresh(mainFrame.getMainTree().getCurrentNode());
        }
        sqlPane.setText("");
    }

    
    /**
     * Returns 0 when the catalog has no user with this name or the query fails. Returns 1 when the
     * user's LOGINID equals DEFAULT_LOGINID and TYPE is 0, and 2 for any other match. For example, a row
     * with that LOGINID and TYPE 3 gives 2.
     */
    private int getUserStatus(String catalog, String name) {
        // Reads only the first matching row. The catalog is wrapped in double quotes and the user
        // name passed through escapeLiteral.
        try {
            ResultSet rs = jmDatabase.executeQuery("SELECT LOGINID, TYPE FROM \"" + catalog +
                                             "\".SYSDBA.SYSUSERS WHERE USERNAME='" + escapeLiteral(name) + "'");
            if (rs.next()) {
                if (rs.getInt(1) == Constant.DEFAULT_LOGINID) {
                    return (rs.getInt(2) == 0) ? 1 : 2;
                }
                return 2;
            }
            return 0;
        } catch (SQLException ex) {
        }
        return 0;
    }

    /**
     * 判断登录名是否存在
     * @param name 是否存在的登录名
     */
    private boolean loginExists(String name) {
        // Scans every login name and compares each with exact, case-sensitive equals. For example,
        // with A and B stored, "b" returns false. It returns true at the first match, and false
        // when the rows run out or the query fails.
        try {
            ResultSet rs = jmDatabase.executeQuery(
                    "SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS");
            do {
                if (!rs.next()) {
                    return false;
                }
            }
            while (!rs.getString(1).equals(name));
            return true;
        } catch (SQLException ex) {
        }
        return false;
    }

    /**
     * 特权用户是否可以对服务器上数据进行授权
     * @return 如果可以授权返回true，否则返回false。
     */
    private boolean canApplyUsers() {
        // Returns false as soon as a checked row's user, or this.loginName when the cell is empty,
        // has status 2 in that row's database.
        String username = "";
        for (int i = 0; i < userTable.getRowCount(); i++) {
            if (userTable.getValueAt(i, 0).equals(new Boolean(true))) {
                username = stripQuotes((String) userTable.getValueAt(i, 2));
                if (username == "" || username == null) {
                    username = this.loginName;
                }
                if (getUserStatus( (String) tableModel.getValueAt(i, 1), username) == 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Setting sqlChanged here means every caller causes an alter-login statement in edit mode, not
     * only a button change.
     */
    public void setOkButtonEnabled() {
        sqlChanged = true;
        okButton.setEnabled(true);
    }

    /**
     * In create mode the login name becomes the OS user name, upper-cased when os.name starts with
     * "win" in any case. The password rows and password fields are disabled, because OS
     * authentication uses no password.
     */
    private void selectOsLogin() {
        String osUserName = System.getProperty("user.name");
        if (actionType == CREATE_ACTION) {
            if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                osUserName = osUserName.toUpperCase();
            }
            jTextField1.setText(osUserName);
        }
        failedRowsPanel.setVisible(false);
        okButton.setEnabled(true);
        sqlChanged = true;
        passwordField.setEnabled(false);
        confirmPasswordField.setEnabled(false);
        setSqlEditorPaneText();
    }

    /**
     * Puts the stored login name back into the field; in create mode that key is unset, so
     * getProperty returns null. The failed-login and password rows reappear only for a sysadmin
     * connection.
     */
    private void selectDbLogin() {
        okButton.setEnabled(true);
        if(DBUtil.isLoginRoleSysadmin(jmDatabase)){
            failedRowsPanel.setVisible(true);
        }

        jTextField1.setEnabled(true);
        jTextField1.setText((String) loginProperties.getProperty("oldLoginName"));

        sqlChanged = true;
        // An edited login that used OS authentication has no stored password, so the placeholder
        // is cleared and a real password must be typed.
        if ((actionType == EDIT_ACTION) && ((String) loginProperties.getProperty("old_authent_type")).equals("2")) {
            passwordField.setText("");
            confirmPasswordField.setText("");
        }
        passwordField.setEnabled(true);
        confirmPasswordField.setEnabled(true);
        setSqlEditorPaneText();
    }

    /**
     * Forwards clicks on the OS radio button to selectOsLogin.
     */
    private class OSRadioButtonAdapter
            implements ActionListener {
        CreateOrEditLoginPanel adaptee;

        OSRadioButtonAdapter(CreateOrEditLoginPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.selectOsLogin();
        }
    }

    /**
     * Forwards clicks on the database-login radio button to selectDbLogin.
     */
    private class DMRadioButtonAdapter
            implements ActionListener {
        CreateOrEditLoginPanel adaptee;

        DMRadioButtonAdapter(CreateOrEditLoginPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.selectDbLogin();
        }
    }

    
    /**
     * Closes the result set of the session auto-commit query if one was opened.
     */
    public void finalize() {
        try {
            if (sessionResultSet != null) {
                sessionResultSet.close();
            }
        } catch (SQLException ex) {
        }
    }


    
    /**
     * Keeps the user column in step with the checkboxes. A user-name edit enables the buttons.
     * Checking a row fills its user cell from the cell, then dbUserMap, then the login name;
     * unchecking clears the cell.
     */
    private class Listener
            implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            if (e.getColumn() == 2) {
                okButton.setEnabled(true);
                resetButton.setEnabled(true);
                setSqlEditorPaneText();
            }
            if (e.getColumn() != 0) {
                return;
            } else {
                // The checked value is read from the event's row, but the write goes to the
                // selected row, which is the same row when the user clicks the checkbox.
                if (userTable.getValueAt(e.getFirstRow(), 0).equals(new Boolean(true))) {
                    String db = (String) userTable.getValueAt(
                            userTable.getSelectedRow(), 1);
                    String user = (String) userTable.getValueAt(
                            userTable.getSelectedRow(), 2);
                    if (user == null || user.equals("")) {
                        user = String.valueOf(dbUserMap.get(db));
                        if (user == null || user.equals("")) {
                            if (login == null) {
                                user = getTrimmedLoginName();
                            } else {
                                user = login.getLoginName();
                            }
                        }
                    }
                    // This write fires the listener again for column 2, which enables the buttons
                    // and refreshes the preview.
                    tableModel.setValueAt(user, userTable.getSelectedRow(), 2);
                 } else {
                    tableModel.setValueAt("", userTable.getSelectedRow(), 2);
                }
            }
            okButton.setEnabled(true);
            resetButton.setEnabled(true);
            setSqlEditorPaneText();
        }
    }

    /**
     * Table model whose alreadyRelatedUser array marks the rows bound to the login when editing
     * began. iniAlreadyRelatedUser must size the array before any row flag is read or set.
     */
    class DMTableModel
            extends DefaultTableModel {
        Vector dbNames;
        int dbRow = -1;
        boolean flag = true;
        boolean[] alreadyRelatedUser;

        DMTableModel(String[] colNames) {
            super();
            this.setColumnIdentifiers(colNames);
        }

        
        public void iniAlreadyRelatedUser(int size) {
            alreadyRelatedUser = new boolean[size];
            for (int i = 0; i < size; i++) {
                alreadyRelatedUser[i] = false;
            }
        }

        public void setAlreadyRelatedUser(int row, boolean bool) {
            alreadyRelatedUser[row] = bool;
        }

        public boolean getAlreadyRelatedUser(int row) {
            return alreadyRelatedUser[row];
        }

        /**
         * Checkboxes are read-only when the edited login is SYSDBA, database names are never
         * editable, and a user name is editable only in a checked row that was not already bound.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {// 如果是SYSDBA 就设为只读
                if (login != null && "SYSDBA".equals(login.getLoginName()))
                    return false;
                else
                    return true;
            } else if (col == 1) {
                return false;
            } else if (col == 2) {
                if (getValueAt(row, 0).equals(new Boolean(false))) {
                    return false;
                }
                if (alreadyRelatedUser[row]) {
                    return false;
                }
                return true;
            }
            return true;
        }

        /**
         * Returning Boolean for column 0 makes JTable render and edit it as a checkbox; every
         * other column is treated as String.
         */
        public Class getColumnClass(int c) {
            if (c == 0) {
                return new Boolean(true).getClass();
            } else {
                return new String().getClass();
            }
        }

        public int getDBRow() {
            return dbRow;
        }
    }

    private class CancelButtonActionAdapter
            implements ActionListener {
        CreateOrEditLoginPanel adaptee;

        CancelButtonActionAdapter(CreateOrEditLoginPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.cancelDialog();
        }
    }

    private class OKButtonActionAdapter
            implements ActionListener {
        CreateOrEditLoginPanel adaptee;

        OKButtonActionAdapter(CreateOrEditLoginPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.okButton_actionPerformed(true);
        }
    }

    /**
     * Choosing SYS_OPER marks a login change and rebuilds the preview.
     */
    void sysoperButton_actionPerformed(ActionEvent e) {
        setOkButtonEnabled();
        setSqlEditorPaneText();
    }

    /**
     * Choosing SYS_ADMIN marks a login change and rebuilds the preview.
     */
    void sysadminButton_actionPerformed(ActionEvent e) {
        setOkButtonEnabled();
        setSqlEditorPaneText();
    }

    /**
     * In edit mode a new default database sets sqlChanged, so the alter-login statement includes
     * it; in create mode it only enables the buttons and refreshes the preview.
     */
    void jComboBox1_actionPerformed(ActionEvent e) {
        resetButton.setEnabled(true);
        if (actionType == EDIT_ACTION) {
            sqlChanged = true;
        }
        okButton.setEnabled(true);
        setSqlEditorPaneText();
    }

    // class literal support
    static Class class$(String className) {
        // Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError; it
        // supplies the Object class for the default cell editor.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}

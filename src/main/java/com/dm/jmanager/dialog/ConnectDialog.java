/*
 * A Swing dialog that collects login settings for a database connection and hands them back to the
 * caller through getters. The constructor builds the component tree once and derives a read-only
 * JDBC URL from the SQLDialect host and port. It also preselects OS login or database login from
 * the dialect's user type. The radio buttons switch the loginType state and refill the user and
 * password fields. connect() copies the chosen values into userName, userPwd and userType, sets
 * confirmed and disposes the window. Callers read isOK() and the getters after the dialog closes;
 * pressing Escape or the cancel button leaves confirmed false.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConnectDialog extends BaseDialog {

    private static final long serialVersionUID = -3412380254727537577L;

    /** select language resource bundle */
    private ResourceBundle resources = Constant.res;

    private boolean connected = false;

    private JmDatabase jmDatabase;

    public boolean getConFlag() {
        return this.connected;
    }

    public JmDatabase getJmDatabase() {
        return this.jmDatabase;
    }

    /**
     * Set true only by connect(), and reset to false by cancel() or Escape. Read through isOK() to
     * tell a confirmed login from a dismissed dialog.
     */
    private boolean confirmed = false;

    // 0 = OS login, 1 = database login
    private int loginType = 1;

    /**
     * The login kind reported to the caller. It is seeded from the dialect through setUserType in
     * initComponents, then overwritten by connect() with the current loginType (0 OS login, 1
     * database login).
     */
    private int userType = 1;

    private JRadioButton osLoginRadio = new JRadioButton();

    private JRadioButton dbLoginRadio = new JRadioButton();

    /**
     * Groups the two radios so that selecting one deselects the other. Because of this, each
     * radio's ItemListener fires on both selection and deselection.
     */
    private ButtonGroup loginTypeGroup = new ButtonGroup();

    private JTabbedPane tabbedPane = new JTabbedPane();

    private JPanel connectPanel = new JPanel();

    private JLabel urlLabel = new JLabel();

    private JTextField urlTextField = new JTextField();

    private JLabel driverLabel = new JLabel();

    /**
     * A plain label holding the fixed driver class name, so the driver is shown but cannot be
     * edited.
     */
    private JLabel driverTextField = new JLabel();

    private JPanel loginInfoPanel = new JPanel();

    private JPanel connectInfoPanel = new JPanel();

    private TitledBorder loginInfoBaseBorder = BorderFactory.createTitledBorder("");

    /**
     * The login panel's titled border, which wraps an untitled base border; its title text comes
     * from the language bundle.
     */
    private TitledBorder loginInfoBorder = BorderFactory.createTitledBorder(loginInfoBaseBorder, resources
            .getString("message.login.info"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
            new Font("Dialog", Font.PLAIN, 12));

    private TitledBorder connectInfoBaseBorder = BorderFactory.createTitledBorder("");

    private TitledBorder connectInfoBorder = BorderFactory.createTitledBorder(connectInfoBaseBorder, resources
            .getString("message.connect.info"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
            new Font("Dialog", Font.PLAIN, 12));

    private JLabel userLabel = new JLabel();

    private DmTextField userTextField = new DmTextField(false);

    private JLabel pwdLabel = new JLabel();

    private JPasswordField pwdField = new JPasswordField();

    private JButton connectButton = new JButton(resources.getString("button.connect.text"));

    private JButton cancelButton = new JButton(resources.getString("Common.Cancel"));

    private JPanel northPanel = new JPanel();

    private JPanel eastPanel = new JPanel();

    private JPanel westPanel = new JPanel();

    private JPanel southPanel = new JPanel();

    private JPanel centerPanel = new JPanel(new BorderLayout());

    private Border lineBorder = BorderFactory.createLineBorder(Color.gray, 2);

    private SQLDialect sqlDialect;

    /**
     * The URL is built once in initComponents. updateUrlAndLayout writes it back into the
     * read-only URL field.
     */
    private String urlString = "";

    /**
     * Starts as the dialect's stored user name and is used to refill the field when database login
     * is selected again. connect() replaces it with the typed name.
     */
    private String userName = null;

    /**
     * This password is restored into the field for database login. connect() replaces it with the
     * typed password only in database-login mode; in OS-login mode it keeps its earlier value.
     */
    private String userPwd = "";

    /**
     * The dialect is stored before initComponents because the layout reads its host, port, user
     * name and user type. pack() then sizes the window to the content pane's preferred 380x390.
     */
    public ConnectDialog(Frame frame, String title, SQLDialect sqlDialect, boolean modal) {
        super(frame, title, modal);
        this.sqlDialect = sqlDialect;
        initComponents();
        pack();
    }

    /**
     * Builds the dialog in a fixed order: panels and labels, the URL and the user seed, the button
     * and key handlers, the radio selection, and then the radio listeners that refill fields.
     * Fonts are applied last.
     */
    private void initComponents() {
        this.setResizable(false);
        JPanel mainPanel = (JPanel) this.getContentPane();
        mainPanel.setPreferredSize(new Dimension(380, 390));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(northPanel, BorderLayout.NORTH);
        mainPanel.add(eastPanel, BorderLayout.EAST);
        mainPanel.add(westPanel, BorderLayout.WEST);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(tabbedPane, BorderLayout.CENTER);

        userLabel.setText(resources.getString("label.login.name"));
        pwdLabel.setText(resources.getString("label.pwd.text"));
        urlLabel.setText(resources.getString("message.login.URL"));
        driverLabel.setText(resources.getString("label.statusBar.driver"));

        loginInfoPanel.setBounds(new Rectangle(10, 50, 330, 155));
        connectInfoPanel.setBounds(new Rectangle(10, 225, 330, 100));
        loginInfoPanel.setBorder(loginInfoBorder);
        connectInfoPanel.setBorder(connectInfoBorder);
        // With null layouts, every child is placed only by its own setBounds. A child without
        // bounds has zero size and does not appear, so updateLayout must run before the radios and
        // fields show.
        loginInfoPanel.setLayout(null);
        connectInfoPanel.setLayout(null);
        connectPanel.setLayout(null);
        tabbedPane.add(connectPanel, resources.getString("message.connect.info"));
        connectPanel.setBorder(lineBorder);
        connectPanel.add(loginInfoPanel, null);
        connectPanel.add(connectInfoPanel, null);
        loginInfoPanel.add(osLoginRadio, null);
        loginInfoPanel.add(dbLoginRadio, null);
        loginInfoPanel.add(pwdField, null);
        loginInfoPanel.add(userLabel, null);
        loginInfoPanel.add(pwdLabel, null);
        loginInfoPanel.add(userTextField, null);

        connectInfoPanel.add(driverLabel, null);
        connectInfoPanel.add(driverTextField, null);
        connectInfoPanel.add(urlLabel, null);
        connectInfoPanel.add(urlTextField, null);
        driverLabel.setBounds(new Rectangle(15, 25, 130, 18));
        driverTextField.setBounds(new Rectangle(120, 25, 180, 22));
        urlLabel.setBounds(new Rectangle(15, 60, 50, 18));
        urlTextField.setBounds(new Rectangle(70, 60, 240, 22));
        driverTextField.setText("dm.jdbc.driver.DmDriver");

        // build the URL from host and port
        urlString = "jdbc:dm://" + sqlDialect.getHost() + ":" + sqlDialect.getPort() + "/SYSTEM";
        urlTextField.setText(urlString);
        urlTextField.setEditable(false);
        // Seeds the reported type from the dialect. A caller that reads getUserType after a cancel
        // therefore gets the dialect's value rather than the field default of 1.
        setUserType(sqlDialect.getUserType());
        userName = sqlDialect.getUsername();
        // setUserName only fills the text field and requests focus for the password. The userName
        // field already holds the same value from the line above.
        setUserName(userName);
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connect();
            }
        });
        // Escape on the connect button dismisses the dialog unconfirmed, and Enter connects. The
        // same Escape/Enter handling is repeated on the text inputs below.
        connectButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    connect();
            }
        });
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel();
            }
        });
        // Enter on the cancel button cancels rather than connects, so Enter triggers the focused
        // button.
        cancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        cancel();
                    }
            }
        });

        loginTypeGroup.add(osLoginRadio);
        loginTypeGroup.add(dbLoginRadio);
        // Registered before the initial selection, so that setSelected(true) below fires it and
        // runs updateLayout. That call gives the radios and fields their bounds.
        dbLoginRadio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateLayout();
            }
        });
        // Selecting database login first gives the group a selection and triggers the layout
        // listener. The listeners that refill fields are not attached yet, so the branch below
        // fills the fields itself.
        dbLoginRadio.setSelected(true);
        // Dialect user type 0 means OS login. The stored name is shown, and the password field
        // gets a fixed mask and is locked because connect() reads no password in this mode.
        if (sqlDialect.getUserType() == 0)
            {
                osLoginRadio.setSelected(true);
                loginType = 0;
                userTextField.setText(sqlDialect.getUsername());
                userTextField.setEditable(true);
                pwdField.setText("************");
                pwdField.setEditable(false);
                updateUrlAndLayout();
            }
        else
            {
                // Database login. dbLoginRadio is already selected, so no item event fires here,
                // and the fields are filled directly from userName and userPwd.
                dbLoginRadio.setSelected(true);
                loginType = 1;
                userTextField.setEditable(true);
                userTextField.setText(userName);
                pwdField.setEditable(true);
                pwdField.setText(userPwd);
                updateUrlAndLayout();
            }

        osLoginRadio.setText(resources.getString("label.user.OSlogin"));
        dbLoginRadio.setText(resources.getString("label.user.DBlogin"));

        // to addButton to dialog

        super.addButton(connectButton);
        super.addButton(cancelButton);
        // Links this dialog to the SERVER_CONNECTION help topic through the base class.
        super.setHelpID("SERVER_CONNECTION");

        // An ItemListener also fires on deselection, so the isSelected test limits this branch to
        // the moment OS login becomes active.
        osLoginRadio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (osLoginRadio.isSelected())
                    {
                        loginType = 0;
                        // Reuses the dialect's saved OS user when the profile is already OS login;
                        // otherwise it proposes the current system account.
                        if (sqlDialect.getUserType() == 0)
                            {
                                userTextField.setText(sqlDialect.getUsername());
                            }
                        else
                            {
                                // On Windows (os.name starting with "win" in any case) the account
                                // name is upper-cased, so user.name admin becomes ADMIN. On other
                                // systems it is used unchanged.
                                if (System.getProperty("os.name").toLowerCase().startsWith("win"))
                                    {
                                        userTextField.setText(System.getProperty("user.name").toUpperCase());
                                    }
                                else
                                    {
                                        userTextField.setText(System.getProperty("user.name"));
                                    }
                            }
                        userTextField.setEditable(true);
                        pwdField.setText("************");
                        pwdField.setEditable(false);
                        updateUrlAndLayout();
                    }
            }
        });
        // A second listener on dbLoginRadio, next to the layout one. It acts only on selection and
        // refills the fields for database login.
        dbLoginRadio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (dbLoginRadio.isSelected())
                    {
                        loginType = 1;
                        userTextField.setEditable(true);
                        pwdField.setEditable(true);
                        // An OS-login profile has no saved database account, so the fields default
                        // to SYSDBA with an empty password. Otherwise the saved name and password
                        // are restored.
                        if (sqlDialect.getUserType() == 0)
                            {
                                userTextField.setText("SYSDBA");
                                pwdField.setText("");
                            }
                        else
                            {
                                userTextField.setText(userName);
                                pwdField.setText(userPwd);
                            }
                        updateUrlAndLayout();
                    }
            }
        });
        // Escape on the radios dismisses the dialog unconfirmed. Enter is not handled on them,
        // unlike the text fields.
        osLoginRadio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
            }
        });

        dbLoginRadio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
            }
        });
        // Enter in the user or password field submits immediately, using whatever is typed at that
        // moment.
        userTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    connect();
            }
        });
        pwdField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    connect();
            }
        });
        // The driver label and the tabbed pane handle only Escape, like the radios.
        driverTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
            }
        });
        urlTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    connect();
            }
        });
        tabbedPane.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        confirmed = false;
                        dispose();
                    }
            }
        });
        // Fonts are applied after every component has been created, including the helpButton that
        // setFonts takes from the base class.
        setFonts(Constant.FONT);
    }

    /**
     * Applies one font to the labels, fields, buttons and radios, including the inherited
     * helpButton. The titled borders keep their own fonts.
     */
    private void setFonts(Font font) {
        userLabel.setFont(font);
        userTextField.setFont(font);
        pwdLabel.setFont(font);
        pwdField.setFont(font);
        urlLabel.setFont(font);
        driverLabel.setFont(font);
        tabbedPane.setFont(font);
        driverTextField.setFont(font);
        urlTextField.setFont(font);
        cancelButton.setFont(font);
        connectButton.setFont(font);
        helpButton.setFont(font);
        osLoginRadio.setFont(font);
        dbLoginRadio.setFont(font);
    }

    /**
     * Places the radios on one row, with the user and password label/field pairs below them inside
     * loginInfoPanel. It uses absolute pixel bounds because that panel has a null layout. Repeat
     * calls only reset the same fixed bounds and visibility.
     */
    private void updateLayout() {
        osLoginRadio.setVisible(true);
        dbLoginRadio.setVisible(true);
        osLoginRadio.setBounds(new Rectangle(15, 20, 150, 20));
        dbLoginRadio.setBounds(new Rectangle(170, 20, 150, 20));
        userLabel.setBounds(new Rectangle(25, 50, 50, 18));
        pwdLabel.setBounds(new Rectangle(25, 77, 50, 18));
        userTextField.setBounds(new Rectangle(95, 50, 220, 20));
        pwdField.setBounds(new Rectangle(95, 77, 220, 20));
    }

    /**
     * True only after connect(). It stays false after cancel, Escape, or closing the window any
     * other way.
     */
    public boolean isOK() {
        return confirmed;
    }

    /**
     * Returns a trimmed copy of the URL field's text, which holds the URL built in initComponents.
     */
    public String getURLString() {
        return new String(urlTextField.getText().trim());
    }

    /**
     * Holds the typed name only after connect(); before that, or after a cancel, it is the
     * dialect's user name.
     */
    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    /**
     * Restores the built URL into the field and re-places the login controls. Each radio switch
     * calls this after refilling the fields.
     */
    private void updateUrlAndLayout() {
        urlTextField.setText(urlString);
        updateLayout();
    }

    /**
     * Commits the dialog: it marks it confirmed, copies the field values that match loginType into
     * the result fields, and closes it. In OS mode only the user name is taken. In database mode
     * the password is also built from the char array that getPassword returns.
     */
    private void connect() {

        confirmed = true;

        if (loginType == 0)
            {
                userName = userTextField.getText();
                userType = 0;
            }
        else
            {
                userName = userTextField.getText();
                userPwd = new String(pwdField.getPassword());
                userType = 1;
            }

        this.dispose();
    }

    /**
     * Changes only the reported type. The radio selection and loginType stay as they are.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Writes the name into the user field without updating the userName field, then requests focus
     * for the password field.
     */
    public void setUserName(String userName) {
        userTextField.setText(userName);
        pwdField.requestFocus();
    }

    /**
     * Dismisses the dialog without confirming, so isOK() returns false and the getters keep their
     * earlier values.
     */
    private void cancel() {
        confirmed = false;
        this.dispose();
    }

}

/*
 * A Swing dialog holds a filter form for audit records and turns the form's state into query text.
 * It has seven control groups, named dbID, user, tv, operation, optime, succ and count, and each
 * group's check box enables its radio pair and, in the first five groups, two text fields. Adapter
 * classes forward item and caret events to handlers that call refreshSql, which rebuilds the
 * preview only while the SQL pane is shown. buildSql copies the form into a Properties map and
 * asks the Dictionary in dictionaryObject for SQL. OK disposes the dialog and opens a browse frame
 * with that SQL, and isOK reports whether that succeeded.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Dictionary;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;

/**
 * The components are package-private fields so the adapter classes and the key listeners in
 * initComponents can reach them. The frame argument must be a MainFrame and the dic argument a
 * Dictionary, because both are cast later.
 */
public class AuditAnalysisDialog extends JDialog {
    /**
     * Every label and button text comes from this bundle. A missing key makes getString throw
     * MissingResourceException, which the constructor catches and prints, leaving the dialog
     * partly built.
     */
    private ResourceBundle bundle = Constant.res;
    /**
     * Starts false, so the caret and item events raised while the form is filled in do not build
     * SQL. Each build runs a database lookup for each dbID field, so the preview is rebuilt only
     * after the user shows the pane.
     */
    private boolean sqlVisible = false;
    /**
     * Must be set before initComponents runs, because the DmTextFields are built from its
     * caseSensitive flag.
     */
    private JmDatabase database = null;
    /**
     * Only okButton_actionPerformed writes this, and callers read it through isOK. Cancelling
     * leaves it as it was, which is false for a fresh dialog.
     */
    private boolean okPressed = false;
    private MainFrame mainFrame;
    /**
     * Static, so every instance reads the value passed to the most recent constructor. buildSql
     * and the OK handler both cast it to Dictionary.
     */
    private static Object dictionaryObject;
    /**
     * One map is reused across builds. buildSql overwrites the same keys on each call, so the map
     * reflects the form as of the last build.
     */
    private Properties properties = new Properties();

    /**
     * The cast of frame to MainFrame is outside the try block, so a frame of another type throws
     * ClassCastException out of the constructor. Failures in initComponents, setHelpIDString or
     * pack are only printed.
     */
    public AuditAnalysisDialog(Frame frame,
                               String title,
                               boolean modal,
                               Object dic,
                               JmDatabase jmDb) {
        super(frame, title, modal);
        // Assigned before initComponents because its text fields read database.caseSensitive. If
        // jmDb is null, that read throws NullPointerException, which the catch below prints.
        dictionaryObject = dic;
        database = jmDb;
        // Kept for the OK handler, which shows its error message over this frame and resets its
        // cursor.
        mainFrame = (MainFrame) frame;
        try {
            initComponents();
            // Binds the root pane to the "AUDIT_MANAGEMENT" help topic, the same topic
            // initComponents gives the help button.
            HelpConstant.setHelpIDString(getRootPane(), "AUDIT_MANAGEMENT");
            // pack sizes the dialog from jPanel1's preferred size of 460 by 480, which is also the
            // size the SQL toggle restores when it hides the pane.
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The outer panel sits in the content pane's center. Its preferred size fixes the dialog's
     * size while the SQL pane is hidden.
     */
    JPanel jPanel1 = new JPanel();
    /**
     * The form panel uses a null layout, so each child is placed by the Rectangle given to its
     * setBounds call.
     */
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JCheckBox dbIDCheckBox = new JCheckBox();
    /**
     * One ButtonGroup per radio pair keeps exactly one button of the pair selected once
     * initComponents has chosen a default.
     */
    ButtonGroup dbIDButtonGroup = new ButtonGroup();
    ButtonGroup userButtonGroup = new ButtonGroup();
    ButtonGroup tvButtonGroup = new ButtonGroup();
    ButtonGroup operationButtonGroup = new ButtonGroup();
    ButtonGroup succButtonGroup = new ButtonGroup();
    ButtonGroup optimeButtonGroup = new ButtonGroup();
    JRadioButton dbIDRadioButton1 = new JRadioButton();
    JRadioButton dbIDRadioButton2 = new JRadioButton();
    /**
     * The dbID fields take database names. buildSql turns each name into a numeric ID through
     * getDbId.
     */
    JTextField dbIDTextField1 = new JTextField();
    JTextField dbIDTextField2 = new JTextField();
    JCheckBox userCheckBox = new JCheckBox();
    JRadioButton userRadioButton1 = new JRadioButton();
    JRadioButton userRadioButton2 = new JRadioButton();
    /**
     * Left unset here because field initializers run before the constructor body, when database is
     * still null. initComponents creates it with database.caseSensitive.
     */
    DmTextField userTextField1;
    DmTextField userTextField2;
    /**
     * Builds the form in three passes. The first sets fonts, texts and bounds and wires the
     * adapters. The second adds components to jPanel2, groups the radios and picks defaults. The
     * third attaches the key listeners. Any exception goes up to the constructor, which prints it.
     */
    private void initComponents() throws Exception {
        // Created first because the setBounds and addCaretListener calls below need these fields
        // to be non-null.
        userTextField1 = new DmTextField(database.caseSensitive);
        userTextField2 = new DmTextField(database.caseSensitive);
        tvTextField1 = new DmTextField(database.caseSensitive);
        tvTextField2 = new DmTextField(database.caseSensitive);

        // The user cannot resize the dialog. showOrHideSqlButton_actionPerformed sets the size
        // itself when the SQL pane is shown or hidden.
        this.setResizable(false);
        this.getContentPane().setLayout(new BorderLayout());
        jPanel1.setPreferredSize(new Dimension(460, 480));
        jPanel1.setLayout(borderLayout1);
        // Style 0 is Font.PLAIN. Every control below uses the same plain 12-point Dialog font.
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText(bundle.getString("label.info.put"));
        jLabel1.setBounds(new Rectangle(21, 23, 400, 16));
        jPanel2.setLayout(null);
        dbIDCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        dbIDCheckBox.setText(bundle.getString("CheckBox.DB.num"));
        dbIDCheckBox.setBounds(new Rectangle(22, 48, 76, 25));
        // The check box's changes go through an adapter to dbIDCheckBox_itemStateChanged, which
        // enables or disables this group's radios and fields.
        dbIDCheckBox.addItemListener(new AuditAnalysisDialog_dbIDCheckBox_itemAdapter(this));
        dbIDRadioButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        dbIDRadioButton1.setText(bundle.getString("button.radio.equal"));
        dbIDRadioButton1.setBounds(new Rectangle(46, 72, 53, 25));
        dbIDTextField1.setText("");
        dbIDTextField1.setBounds(new Rectangle(97, 72, 121, 22));
        // Each caret move in a condition field is forwarded to a handler that calls refreshSql, so
        // typing updates the preview while it is shown.
        dbIDTextField1.addCaretListener(new AuditAnalysisDialog_dbIDTextField1_caretAdapter(this));
        dbIDRadioButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        dbIDRadioButton2.setText(bundle.getString("button.radio.notEqual"));
        dbIDRadioButton2.setBounds(new Rectangle(254, 72, 64, 25));
        dbIDTextField2.setText("");
        dbIDTextField2.setBounds(new Rectangle(317, 72, 117, 22));
        dbIDTextField2.addCaretListener(new AuditAnalysisDialog_dbIDTextField2_caretAdapter(this));
        userCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        userCheckBox.setText(bundle.getString("CheckBox.user.name"));
        userCheckBox.setBounds(new Rectangle(22, 100, 71, 25));
        userCheckBox.addItemListener(new AuditAnalysisDialog_userCheckBox_itemAdapter(this));
        userRadioButton1.setBounds(new Rectangle(46, 123, 53, 25));
        userRadioButton1.setText(bundle.getString("button.radio.equal"));
        userRadioButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        userRadioButton2.setBounds(new Rectangle(254, 123, 64, 25));
        userRadioButton2.setText(bundle.getString("button.radio.notEqual"));
        userRadioButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        userTextField1.setBounds(new Rectangle(97, 123, 121, 22));
        userTextField1.addCaretListener(new AuditAnalysisDialog_userTextField1_caretAdapter(this));
        userTextField1.setText("");
        userTextField2.setBounds(new Rectangle(317, 123, 117, 22));
        userTextField2.addCaretListener(new AuditAnalysisDialog_userTextField2_caretAdapter(this));
        userTextField2.setText("");
        // The tv group sits at y 159, below the user group at 100. Rows are ordered on screen by
        // these y values, not by the order of the code.
        tvCheckBox.setBounds(new Rectangle(22, 159, 83, 25));
        tvCheckBox.addItemListener(new AuditAnalysisDialog_tvCheckBox_itemAdapter(this));
        tvCheckBox.setText(bundle.getString("CheckBox.TV.name"));
        tvCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        tvRadioButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        tvRadioButton1.setText(bundle.getString("button.radio.equal"));
        tvRadioButton1.setBounds(new Rectangle(46, 184, 53, 25));
        tvTextField1.setText("");
        tvTextField1.setBounds(new Rectangle(95, 184, 124, 22));
        tvTextField1.addCaretListener(new AuditAnalysisDialog_tvTextField1_caretAdapter(this));
        tvRadioButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        tvRadioButton2.setText(bundle.getString("button.radio.notEqual"));
        tvRadioButton2.setBounds(new Rectangle(254, 184, 64, 25));
        tvTextField2.setText("");
        tvTextField2.setBounds(new Rectangle(317, 184, 117, 22));
        tvTextField2.addCaretListener(new AuditAnalysisDialog_tvTextField2_caretAdapter(this));
        operationCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        operationCheckBox.setText(bundle.getString("CheckBox.operation.type"));
        operationCheckBox.setBounds(new Rectangle(22, 214, 78, 25));
        operationCheckBox.addItemListener(new AuditAnalysisDialog_operationCheckBox_itemAdapter(this));
        operationRadioButton1.setBounds(new Rectangle(46, 240, 53, 25));
        operationRadioButton1.setText(bundle.getString("button.radio.equal"));
        operationRadioButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        operationTextField1.setBounds(new Rectangle(94, 240, 124, 22));
        operationTextField1.addCaretListener(new AuditAnalysisDialog_operationTextField1_caretAdapter(this));
        operationTextField1.setText("");
        operationRadioButton2.setBounds(new Rectangle(254, 241, 64, 25));
        operationRadioButton2.setText(bundle.getString("button.radio.notEqual"));
        operationRadioButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        operationTextField2.setBounds(new Rectangle(317, 238, 117, 22));
        operationTextField2.addCaretListener(new AuditAnalysisDialog_operationTextField2_caretAdapter(this));
        operationTextField2.setText("");
        // succ is placed at y 322, below optime at 271, even though succ is configured first.
        succCheckBox.setBounds(new Rectangle(22, 322, 78, 25));
        succCheckBox.addItemListener(new AuditAnalysisDialog_succCheckBox_itemAdapter(this));
        succCheckBox.setText(bundle.getString("message.Succeed.whether"));
        succCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        succRadioButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        succRadioButton1.setText(bundle.getString("Common.succeed"));
        succRadioButton1.setBounds(new Rectangle(46, 341, 53, 25));
        // The succ pair has no text fields, so its radios carry item listeners that refresh the
        // SQL directly.
        succRadioButton1.addItemListener(new AuditAnalysisDialog_succRadioButton1_itemAdapter(this));
        succRadioButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        succRadioButton2.setText(bundle.getString("Common.fail"));
        succRadioButton2.setBounds(new Rectangle(254, 341, 64, 25));
        succRadioButton2.addItemListener(new AuditAnalysisDialog_succRadioButton2_itemAdapter(this));
        optimeCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        optimeCheckBox.setText(bundle.getString("message.operation.time"));
        optimeCheckBox.setBounds(new Rectangle(22, 271, 78, 25));
        optimeCheckBox.addItemListener(new AuditAnalysisDialog_optimeCheckBox_itemAdapter(this));
        optimeRadioButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        // The optime radios take their texts from "button.radio.before" and "button.radio.after",
        // not from the equal and not-equal keys the other pairs use.
        optimeRadioButton1.setText(bundle.getString("button.radio.before"));
        optimeRadioButton1.setBounds(new Rectangle(46, 295, 53, 25));
        optimeTextField1.setText("");
        optimeTextField1.setBounds(new Rectangle(92, 296, 126, 22));
        optimeTextField1.addCaretListener(new AuditAnalysisDialog_optimeTextField1_caretAdapter(this));
        optimeRadioButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        optimeRadioButton2.setText(bundle.getString("button.radio.after"));
        optimeRadioButton2.setBounds(new Rectangle(254, 294, 64, 25));
        optimeTextField2.setText("");
        optimeTextField2.setBounds(new Rectangle(315, 293, 118, 22));
        optimeTextField2.addCaretListener(new AuditAnalysisDialog_optimeTextField2_caretAdapter(this));
        helpButton.setBounds(new Rectangle(20, 428, 57, 25));
        helpButton.setFont(new java.awt.Font("Dialog", 0, 12));
        helpButton.setText(bundle.getString("Common.help"));
        // No action adapter is added for the help button. HelpConstant.showHelpOnButton binds it
        // to the "AUDIT_MANAGEMENT" topic.
        HelpConstant.showHelpOnButton(helpButton, "AUDIT_MANAGEMENT");
        okButton.setBounds(new Rectangle(239, 428, 57, 25));
        okButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okButton.setText(bundle.getString("Common.OK"));
        // The adapter names use jButton1 for OK, jButton2 for Cancel and jButton3 for the SQL
        // toggle.
        okButton.addActionListener(new AuditAnalysisDialog_jButton1_actionAdapter(this));
        cancelButton.setBounds(new Rectangle(301, 428, 57, 25));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setText(bundle.getString("Common.Cancel"));
        cancelButton.addActionListener(new AuditAnalysisDialog_jButton2_actionAdapter(this));
        showOrHideSqlButton.setBounds(new Rectangle(363, 428, 77, 25));
        showOrHideSqlButton.setFont(new java.awt.Font("Dialog", 0, 12));
        showOrHideSqlButton.setText(bundle.getString("message.show.SQL"));
        showOrHideSqlButton.addActionListener(new AuditAnalysisDialog_jButton3_actionAdapter(this));
        countCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
        countCheckBox.setText(bundle.getString("CheckBox.ResultNum.return"));
        countCheckBox.addItemListener(new
                                      AuditAnalysisDialog_countCheckBox_itemAdapter(this));
        countCheckBox.setBounds(new Rectangle(22, 364, 126, 25));
        countCheckBox.addItemListener(new
                                      AuditAnalysisDialog_countCheckBox_itemAdapter(this));
        // The count pair starts disabled with YES selected. Until countCheckBox is ticked,
        // buildSql records countRadioButton1 as "T".
        countRadioButton1.setEnabled(false);
        countRadioButton1.setSelected(true);
        countRadioButton1.setBounds(new Rectangle(46, 389, 53, 25));
        countRadioButton1.addItemListener(new
                                          AuditAnalysisDialog_countRadioButton1_itemAdapter(this));
        countRadioButton1.setText(bundle.getString("Common.YES"));
        countRadioButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        countRadioButton2.setEnabled(false);
        countRadioButton2.setBounds(new Rectangle(254, 389, 64, 25));
        countRadioButton2.addItemListener(new
                AuditAnalysisDialog_countRadioButton2_itemAdapter(this));
        countRadioButton2.setText(bundle.getString("Common.NO"));
        countRadioButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        // jPanel1 fills the content pane's center. The SQL pane is added to the south only when
        // the user shows it.
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jLabel1, null);
        jPanel2.add(dbIDCheckBox, null);
        jPanel2.add(tvCheckBox, null);
        jPanel2.add(tvRadioButton1, null);
        jPanel2.add(tvTextField1, null);
        jPanel2.add(operationCheckBox, null);
        // The preview pane is read-only, with no caret or line highlight. A preferred width of 0
        // lets BorderLayout stretch it across the dialog, and the height of 150 sets how tall it
        // is once added.
        sqlPane.setEditable(false);
        sqlPane.setLineHighlightEnabled(false);
        sqlPane.setCaretVisible(false);
        sqlPane.setPreferredSize(new Dimension(0, 150));
        // Grouping happens before the default selections below, so each group records its default
        // button as the selection.
        dbIDButtonGroup.add(dbIDRadioButton1);
        dbIDButtonGroup.add(dbIDRadioButton2);
        userButtonGroup.add(userRadioButton1);
        userButtonGroup.add(userRadioButton2);
        tvButtonGroup.add(tvRadioButton1);
        tvButtonGroup.add(tvRadioButton2);
        operationButtonGroup.add(operationRadioButton1);
        operationButtonGroup.add(operationRadioButton2);
        succButtonGroup.add(succRadioButton1);
        succButtonGroup.add(succRadioButton2);
        optimeButtonGroup.add(optimeRadioButton1);
        optimeButtonGroup.add(optimeRadioButton2);
        countButtonGruop.add(countRadioButton1);
        countButtonGruop.add(countRadioButton2);
        // Each condition pair defaults to its first button. A fresh form therefore records "T" for
        // radio 1 and "F" for radio 2 in the dbID, user, tv, operation and optime groups.
        dbIDRadioButton1.setSelected(true);
        userRadioButton1.setSelected(true);
        tvRadioButton1.setSelected(true);
        operationRadioButton1.setSelected(true);
        succRadioButton1.setSelected(true);
        optimeRadioButton1.setSelected(true);
        // The order of these add calls does not affect placement, because the null layout uses
        // each component's bounds.
        jPanel2.add(operationRadioButton1, null);
        jPanel2.add(operationTextField1, null);
        jPanel2.add(tvRadioButton2, null);
        jPanel2.add(tvTextField2, null);
        jPanel2.add(operationRadioButton2, null);
        jPanel2.add(operationTextField2, null);
        jPanel2.add(optimeTextField1, null);
        jPanel2.add(optimeCheckBox, null);
        jPanel2.add(optimeRadioButton1, null);
        jPanel2.add(optimeRadioButton2, null);
        jPanel2.add(optimeTextField2, null);
        jPanel2.add(succCheckBox, null);
        jPanel2.add(succRadioButton2, null);
        jPanel2.add(dbIDTextField1, null);
        jPanel2.add(dbIDRadioButton1, null);
        jPanel2.add(dbIDRadioButton2, null);
        jPanel2.add(dbIDTextField2, null);
        jPanel2.add(userCheckBox, null);
        jPanel2.add(userTextField1, null);
        jPanel2.add(userRadioButton1, null);
        jPanel2.add(userRadioButton2, null);
        jPanel2.add(userTextField2, null);
        jPanel2.add(succRadioButton1, null);
        jPanel2.add(helpButton, null);
        jPanel2.add(cancelButton, null);
        jPanel2.add(okButton, null);
        jPanel2.add(showOrHideSqlButton, null);
        jPanel2.add(countCheckBox, null);
        jPanel2.add(countRadioButton1, null);
        jPanel2.add(countRadioButton1, null);
        jPanel2.add(countRadioButton2, null);
        // Every dependent control starts disabled to match its unticked check box. The check box
        // handlers switch them on and off later.
        dbIDRadioButton1.setEnabled(false);
        dbIDRadioButton2.setEnabled(false);
        dbIDTextField1.setEnabled(false);
        dbIDTextField2.setEnabled(false);
        userRadioButton1.setEnabled(false);
        userRadioButton2.setEnabled(false);
        userTextField1.setEnabled(false);
        userTextField2.setEnabled(false);
        tvRadioButton1.setEnabled(false);
        tvRadioButton2.setEnabled(false);
        tvTextField1.setEnabled(false);
        tvTextField2.setEnabled(false);
        operationRadioButton1.setEnabled(false);
        operationRadioButton2.setEnabled(false);
        operationTextField1.setEnabled(false);
        operationTextField2.setEnabled(false);
        optimeRadioButton1.setEnabled(false);
        optimeRadioButton2.setEnabled(false);
        optimeTextField1.setEnabled(false);
        optimeTextField2.setEnabled(false);
        succRadioButton1.setEnabled(false);
        succRadioButton2.setEnabled(false);
        // On every button, check box, radio and text field, and on the preview pane, Escape closes
        // the dialog through cancelButton_actionPerformed. Enter on OK runs the same handler as a
        // click.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            }
        });
        // On Cancel, both Escape and Enter close the dialog.
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancelButton_actionPerformed();
                }
            }
        });
        // The help button only handles Escape here.
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        // Enter on the toggle shows or hides the SQL pane, just as a click does.
        showOrHideSqlButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    showOrHideSqlButton_actionPerformed();
                }
            }
        });
        // Enter flips the check box. setSelected fires an item event, so the group's handler runs
        // just as it would for a mouse click.
        dbIDCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (dbIDCheckBox.isSelected()) {
                        dbIDCheckBox.setSelected(false);
                    } else {
                        dbIDCheckBox.setSelected(true);
                    }
                }
            }
        });
        userCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (userCheckBox.isSelected()) {
                        userCheckBox.setSelected(false);
                    } else {
                        userCheckBox.setSelected(true);
                    }
                }
            }
        });
        tvCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (tvCheckBox.isSelected()) {
                        tvCheckBox.setSelected(false);
                    } else {
                        tvCheckBox.setSelected(true);
                    }
                }
            }
        });
        operationCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (operationCheckBox.isSelected()) {
                        operationCheckBox.setSelected(false);
                    } else {
                        operationCheckBox.setSelected(true);
                    }
                }
            }
        });
        optimeCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (optimeCheckBox.isSelected()) {
                        optimeCheckBox.setSelected(false);
                    } else {
                        optimeCheckBox.setSelected(true);
                    }
                }
            }
        });
        succCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (succCheckBox.isSelected()) {
                        succCheckBox.setSelected(false);
                    } else {
                        succCheckBox.setSelected(true);
                    }
                }
            }
        });
        countCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (countCheckBox.isSelected()) {
                        countCheckBox.setSelected(false);
                    } else {
                        countCheckBox.setSelected(true);
                    }
                }
            }
        });
        // Enter selects this radio and asks the group to clear its partner. The ButtonGroup leaves
        // this button as the only one selected, and the resulting item events reach any listener
        // on the pair.
        dbIDRadioButton1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    dbIDRadioButton1.setSelected(true);
                    dbIDRadioButton2.setSelected(false);
                }
            }
        });
        dbIDRadioButton2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    dbIDRadioButton2.setSelected(true);
                    dbIDRadioButton1.setSelected(false);
                }
            }
        });
        userRadioButton1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    userRadioButton1.setSelected(true);
                    userRadioButton2.setSelected(false);
                }
            }
        });
        userRadioButton2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    userRadioButton2.setSelected(true);
                    userRadioButton1.setSelected(false);
                }
            }
        });
        tvRadioButton1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    tvRadioButton1.setSelected(true);
                    tvRadioButton2.setSelected(false);
                }
            }
        });
        tvRadioButton2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    tvRadioButton2.setSelected(true);
                    tvRadioButton1.setSelected(false);
                }
            }
        });
        operationRadioButton1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    operationRadioButton1.setSelected(true);
                    operationRadioButton2.setSelected(false);
                }
            }
        });
        operationRadioButton2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    operationRadioButton2.setSelected(true);
                    operationRadioButton1.setSelected(false);
                }
            }
        });
        succRadioButton1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    succRadioButton1.setSelected(true);
                    succRadioButton2.setSelected(false);
                }
            }
        });
        succRadioButton2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    succRadioButton2.setSelected(true);
                    succRadioButton1.setSelected(false);
                }
            }
        });
        optimeRadioButton1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    optimeRadioButton1.setSelected(true);
                    optimeRadioButton2.setSelected(false);
                }
            }
        });
        optimeRadioButton2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    optimeRadioButton2.setSelected(true);
                    optimeRadioButton1.setSelected(false);
                }
            }
        });
        // The count radios also fire item events when selected, and their adapters forward those
        // to handlers that call refreshSql.
        countRadioButton1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    countRadioButton1.setSelected(true);
                    countRadioButton2.setSelected(false);
                }
            }
        });
        countRadioButton2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    countRadioButton2.setSelected(true);
                    countRadioButton1.setSelected(false);
                }
            }
        });
        // Text fields handle only Escape. Pressing Enter inside them does not trigger OK.
        dbIDTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        dbIDTextField2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        userTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        userTextField2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        tvTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        tvTextField2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        operationTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        operationTextField2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        optimeTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        optimeTextField2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
        // The preview pane receives key events too, so Escape closes the dialog from there as
        // well.
        sqlPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
            }
        });
    }

    /**
     * These fields are declared after initComponents but can be used inside it, because all field
     * initializers run before the constructor body calls initComponents.
     */
    JCheckBox tvCheckBox = new JCheckBox();
    JRadioButton tvRadioButton1 = new JRadioButton();
    /**
     * Like the user fields, the tv fields are DmTextFields that initComponents creates once
     * database is known.
     */
    DmTextField tvTextField1;
    JRadioButton tvRadioButton2 = new JRadioButton();
    DmTextField tvTextField2;
    JCheckBox operationCheckBox = new JCheckBox();
    JRadioButton operationRadioButton1 = new JRadioButton();
    /**
     * The operation and optime fields are plain JTextFields, created here without any
     * case-sensitivity setting.
     */
    JTextField operationTextField1 = new JTextField();
    JRadioButton operationRadioButton2 = new JRadioButton();
    JTextField operationTextField2 = new JTextField();
    JCheckBox succCheckBox = new JCheckBox();
    JRadioButton succRadioButton1 = new JRadioButton();
    JRadioButton succRadioButton2 = new JRadioButton();
    JCheckBox optimeCheckBox = new JCheckBox();
    JRadioButton optimeRadioButton1 = new JRadioButton();
    JTextField optimeTextField1 = new JTextField();
    JRadioButton optimeRadioButton2 = new JRadioButton();
    JTextField optimeTextField2 = new JTextField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton showOrHideSqlButton = new JButton();
    JButton helpButton = new JButton();
    /**
     * One pane serves the dialog's whole life. The toggle adds it to and removes it from the
     * content pane, and buildSql clears and refills it.
     */
    private JManagerTextPane sqlPane = new JManagerTextPane();
    JCheckBox countCheckBox = new JCheckBox();
    JRadioButton countRadioButton1 = new JRadioButton();
    JRadioButton countRadioButton2 = new JRadioButton();

    //根据条件重新创建"显示sql"文本区域
    private void refreshSql() {
        // Returns without building while the pane is hidden, so typing in the form does not run
        // the database lookups inside buildSql.
        if (!sqlVisible)
            return;
        buildSql();
    }

    /**
     * Looks up a database ID by name. StringUtil.processName2 transforms the typed name, then the
     * query reads ID from SYSTEM.SYSDBA.SYSDATABASES. The ID comes back as a decimal string, so 3
     * becomes "3". The result is "" when no row matches or the query fails first.
     */
    private String getDbId(String dbName) {
        String id="";
        try {
            ResultSet rs = database.executeQuery("SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = '" +
                                                 StringUtil.processName2(dbName) + "'");
            try {
                // If several rows match, each one overwrites id, so the last row read wins.
                while (rs.next()) {
                    id = rs.getInt(1)+"";
                }
            } finally {
                rs.close();
            }
            return id;
        } catch (SQLException ex) {

        }
        return id;

    }

    /**
     * Copies the form into properties, passes the map to Dictionary.getSQL, writes the result into
     * sqlPane and returns the pane's text. Both the preview and the OK handler call it, so each
     * gets SQL built from the form as it is at that moment. Every call runs two getDbId queries.
     */
    private String buildSql() {
        // Cleared first, so the pane and the returned text hold only this build's SQL.
        sqlPane.clear();
        // Check box and radio states go in as "T" or "F", under keys spelled like the component's
        // field name.
        if(countCheckBox.isSelected())
            properties.setProperty("countCheckBox","T");
        else
            properties.setProperty("countCheckBox","F");
        if(countRadioButton1.isSelected())
            properties.setProperty("countRadioButton1","T");
        else
            properties.setProperty("countRadioButton1","F");
        if(dbIDCheckBox.isSelected())
            properties.setProperty("dbIDCheckBox","T");
        else
            properties.setProperty("dbIDCheckBox","F");
        // Both radios of each condition pair are stored, so the map states each pair's choice
        // explicitly.
        if(dbIDRadioButton1.isSelected())
            properties.setProperty("dbIDRadioButton1","T");
        else
            properties.setProperty("dbIDRadioButton1","F");
        if(dbIDRadioButton2.isSelected())
            properties.setProperty("dbIDRadioButton2","T");
        else
            properties.setProperty("dbIDRadioButton2","F");
        // The dbID fields are stored as IDs, not names. An empty field or an unknown name passes
        // through getDbId and ends up as "", and every call is a database round trip.
        properties.setProperty("dbIDTextField1",getDbId(dbIDTextField1.getText()));
        properties.setProperty("dbIDTextField2",getDbId(dbIDTextField2.getText()));
        if(userCheckBox.isSelected())
            properties.setProperty("userCheckBox","T");
        else
            properties.setProperty("userCheckBox","F");
        if(userRadioButton1.isSelected())
            properties.setProperty("userRadioButton1","T");
        else
            properties.setProperty("userRadioButton1","F");
        if(userRadioButton2.isSelected())
            properties.setProperty("userRadioButton2","T");
        else
            properties.setProperty("userRadioButton2","F");
        // user and tv text is stored exactly as getText returns it.
        properties.setProperty("userTextField1",userTextField1.getText());
        properties.setProperty("userTextField2",userTextField2.getText());
        if(tvCheckBox.isSelected())
            properties.setProperty("tvCheckBox","T");
        else
            properties.setProperty("tvCheckBox","F");
        if(tvRadioButton1.isSelected())
            properties.setProperty("tvRadioButton1","T");
        else
            properties.setProperty("tvRadioButton1","F");
        if(tvRadioButton2.isSelected())
            properties.setProperty("tvRadioButton2","T");
        else
            properties.setProperty("tvRadioButton2","F");
        properties.setProperty("tvTextField1",tvTextField1.getText());
        properties.setProperty("tvTextField2",tvTextField2.getText());
        if(operationCheckBox.isSelected())
            properties.setProperty("operationCheckBox","T");
        else
            properties.setProperty("operationCheckBox","F");
        if(operationRadioButton1.isSelected())
            properties.setProperty("operationRadioButton1","T");
        else
            properties.setProperty("operationRadioButton1","F");
        if(operationRadioButton2.isSelected())
            properties.setProperty("operationRadioButton2","T");
        else
            properties.setProperty("operationRadioButton2","F");
        // operation and optime text is stored raw as well. Nothing here checks the format of the
        // optime values.
        properties.setProperty("operationTextField1",operationTextField1.getText());
        properties.setProperty("operationTextField2",operationTextField2.getText());
        if(optimeCheckBox.isSelected())
            properties.setProperty("optimeCheckBox","T");
        else
            properties.setProperty("optimeCheckBox","F");
        if(optimeRadioButton1.isSelected())
            properties.setProperty("optimeRadioButton1","T");
        else
            properties.setProperty("optimeRadioButton1","F");
        if(optimeRadioButton2.isSelected())
            properties.setProperty("optimeRadioButton2","T");
        else
            properties.setProperty("optimeRadioButton2","F");
        properties.setProperty("optimeTextField1",optimeTextField1.getText());
        properties.setProperty("optimeTextField2",optimeTextField2.getText());
        // succ is stored as its check box plus succRadioButton1 only. The group keeps one button
        // selected, so "F" for radio 1 means radio 2 is the one chosen.
        if(succCheckBox.isSelected())
            properties.setProperty("succCheckBox","T");
        else
            properties.setProperty("succCheckBox","F");
        if(succRadioButton1.isSelected())
            properties.setProperty("succRadioButton1","T");
        else
            properties.setProperty("succRadioButton1","F");
        // dictionaryObject must be a Dictionary. Otherwise this cast throws ClassCastException,
        // which reaches whoever called buildSql.
        sqlPane.
            append( ( (Dictionary) dictionaryObject).
                   getSQL(properties));
        // The pane display is refreshed after the text is appended, and the string returned is
        // read back from the pane.
        sqlPane.showText();
        return sqlPane.getText();
    }

    /**
     * Toggles the preview. Showing it grows the dialog to 460 by 640, 160 pixels taller than the
     * form alone, to fit the 150-pixel pane. Hiding it shrinks the dialog back to 460 by 480.
     */
    void showOrHideSqlButton_actionPerformed() {
        if (!sqlVisible) {
            // Set before refreshSql, which would otherwise return without building.
            sqlVisible = true;
            this.setSize(new Dimension(460, 640));
            showOrHideSqlButton.setText(bundle.getString("message.hide.SQL"));
            getContentPane().add(sqlPane, BorderLayout.SOUTH);
            refreshSql();
            // Puts the caret at the start once the pane has been filled.
            sqlPane.select(0, 0);
            // validate lays out the container again after the pane is added or removed, so the new
            // layout is applied.
            this.validate();
        } else {
            sqlVisible = false;
            this.setSize(new Dimension(460, 480));
            showOrHideSqlButton.setText(bundle.getString("message.show.SQL"));
            // The pane keeps its last text while hidden. The next time it is shown, it is rebuilt.
            this.getContentPane().remove(sqlPane);
            this.validate();
        }

    }

    /**
     * Groups the count pair. Like the other late fields, it is initialized before initComponents
     * uses it.
     */
    ButtonGroup countButtonGruop = new ButtonGroup();

    /**
     * Ticking enables the dbID radios and fields. Unticking disables them and clears both fields.
     * Unlike the succ and count handlers, this one does not call refreshSql itself: clearing a
     * field that held text moves its caret, and the caret handler refreshes the preview.
     */
    void dbIDCheckBox_itemStateChanged(ItemEvent e) {
        if (dbIDCheckBox.isSelected()) {
            dbIDRadioButton1.setEnabled(true);
            dbIDRadioButton2.setEnabled(true);
            dbIDTextField1.setEnabled(true);
            dbIDTextField2.setEnabled(true);
        } else {
            dbIDRadioButton1.setEnabled(false);
            dbIDRadioButton2.setEnabled(false);
            dbIDTextField1.setEnabled(false);
            dbIDTextField2.setEnabled(false);
            // Clearing means the fields start empty when the box is ticked again, and the empty
            // text is what buildSql will then look up.
            dbIDTextField1.setText("");
            dbIDTextField2.setText("");
        }
    }

    /**
     * Runs on every caret move, from typing or clicking, so the preview follows the field as it
     * changes.
     */
    void dbIDTextField1_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    void dbIDTextField2_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    /**
     * Uses the same enable, disable and clear pattern as the dbID handler, applied to the user
     * group.
     */
    void userCheckBox_itemStateChanged(ItemEvent e) {
        if (userCheckBox.isSelected()) {
            userRadioButton1.setEnabled(true);
            userRadioButton2.setEnabled(true);
            userTextField1.setEnabled(true);
            userTextField2.setEnabled(true);
        } else {
            userRadioButton1.setEnabled(false);
            userRadioButton2.setEnabled(false);
            userTextField1.setEnabled(false);
            userTextField2.setEnabled(false);
            userTextField1.setText("");
            userTextField2.setText("");
        }

    }

    void userTextField1_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    void userTextField2_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    /**
     * Uses the same enable, disable and clear pattern for the tv group.
     */
    void tvCheckBox_itemStateChanged(ItemEvent e) {
        if (tvCheckBox.isSelected()) {
            tvRadioButton1.setEnabled(true);
            tvRadioButton2.setEnabled(true);
            tvTextField1.setEnabled(true);
            tvTextField2.setEnabled(true);
        } else {
            tvRadioButton1.setEnabled(false);
            tvRadioButton2.setEnabled(false);
            tvTextField1.setEnabled(false);
            tvTextField2.setEnabled(false);
            tvTextField1.setText("");
            tvTextField2.setText("");
        }

    }

    void tvTextField1_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    void tvTextField2_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    /**
     * Uses the same enable, disable and clear pattern for the operation group.
     */
    void operationCheckBox_itemStateChanged(ItemEvent e) {
        if (operationCheckBox.isSelected()) {
            operationRadioButton1.setEnabled(true);
            operationRadioButton2.setEnabled(true);
            operationTextField1.setEnabled(true);
            operationTextField2.setEnabled(true);
        } else {
            operationRadioButton1.setEnabled(false);
            operationRadioButton2.setEnabled(false);
            operationTextField1.setEnabled(false);
            operationTextField2.setEnabled(false);
            operationTextField1.setText("");
            operationTextField2.setText("");
        }

    }

    void operationTextField1_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    void operationTextField2_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    /**
     * Uses the same enable, disable and clear pattern for the optime group.
     */
    void optimeCheckBox_itemStateChanged(ItemEvent e) {
        if (optimeCheckBox.isSelected()) {
            optimeRadioButton1.setEnabled(true);
            optimeRadioButton2.setEnabled(true);
            optimeTextField1.setEnabled(true);
            optimeTextField2.setEnabled(true);

        } else {
            optimeRadioButton1.setEnabled(false);
            optimeRadioButton2.setEnabled(false);
            optimeTextField1.setEnabled(false);
            optimeTextField2.setEnabled(false);
            optimeTextField1.setText("");
            optimeTextField2.setText("");
        }

    }

    void optimeTextField1_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    void optimeTextField2_caretUpdate(CaretEvent e) {
        refreshSql();
    }

    /**
     * The succ group has no text fields whose caret events could trigger a refresh, so both
     * branches call refreshSql directly.
     */
    void succCheckBox_itemStateChanged(ItemEvent e) {
        if (succCheckBox.isSelected()) {
            succRadioButton1.setEnabled(true);
            succRadioButton2.setEnabled(true);
            refreshSql();

        } else {
            succRadioButton1.setEnabled(false);
            succRadioButton2.setEnabled(false);
            refreshSql();
        }

    }

    /**
     * Switching the pair fires item events on both buttons, one deselected and one selected, so
     * refreshSql can run twice for one click.
     */
    void succRadioButton1_itemStateChanged(ItemEvent e) {
        refreshSql();
    }

    void succRadioButton2_itemStateChanged(ItemEvent e) {
        refreshSql();
    }

    /**
     * Disposes first, so the dialog closes whichever branch follows. okPressed becomes true as
     * soon as the server check passes; if building the browse frame then throws, the error is
     * shown and okPressed returns to false. When the check fails, the current server URL is
     * collapsed and okPressed stays false.
     */
    void okButton_actionPerformed() {
        this.dispose();
        if (true == DBUtil.isServerStart(database)) {
            okPressed = true;
            realBrowseDataFrame frame = null;
            try {
                // buildSql runs here even if the preview was never shown, so the query matches the
                // current form. The frame gets a new connection from the Dictionary's JmDatabase,
                // not the dialog's database field.
                frame = new realBrowseDataFrame(bundle.getString("message.table.browse"),
                    ((Dictionary) dictionaryObject).
                    getJmDatabase().
                    getNewConnection(),
                    this.buildSql(),
                    2, "", "");
            } catch (Exception ex) {
                okPressed = false;
                ex.printStackTrace();
                JOptionPane.showMessageDialog(mainFrame, ex.toString());
            }
            // The cursor is reset whether the frame was built or the error message was shown.
            mainFrame.setCursor(Constant.OLD_CURSOR);
        } else {
            DBUtil.collapseCurrentServerUrl();
            return;
        }
    }

    /**
     * For a modal dialog, setVisible(true) returns once the dialog is disposed, so the caller can
     * read this right after showing it.
     */
    public boolean isOK() {
        return okPressed;
    }

    /**
     * Closes without touching okPressed, so isOK keeps reporting false for a fresh dialog.
     */
    void cancelButton_actionPerformed() {
        this.dispose();
    }

    /**
     * Ticking enables the YES and NO radios and unticking disables them. Both branches refresh the
     * preview, since this group has no text fields to do it. A disabled radio keeps its selection,
     * and buildSql records it either way.
     */
    void countCheckBox_itemStateChanged(ItemEvent e) {
        if (countCheckBox.isSelected()) {
            countRadioButton1.setEnabled(true);
            countRadioButton2.setEnabled(true);
            refreshSql();
        } else {
            countRadioButton1.setEnabled(false);
            countRadioButton2.setEnabled(false);
            refreshSql();
        }
    }

    /**
     * Like the succ radios, each count radio's item events refresh the preview, so one switch can
     * trigger two refreshes.
     */
    void countRadioButton1_itemStateChanged(ItemEvent e) {
        refreshSql();
    }

    void countRadioButton2_itemStateChanged(ItemEvent e) {
        refreshSql();
    }
}

/**
 * Forwards the user check box's item events to the dialog, and keeps a reference to the dialog for
 * as long as the listener is registered.
 */
class AuditAnalysisDialog_userCheckBox_itemAdapter
    implements java.awt.event.ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_userCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.userCheckBox_itemStateChanged(e);
    }
}

/**
 * Forwards caret events from userTextField1 to the dialog handler that refreshes the preview.
 */
class AuditAnalysisDialog_userTextField1_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_userTextField1_caretAdapter(AuditAnalysisDialog
                                                    adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.userTextField1_caretUpdate(e);
    }
}

/**
 * Forwards caret events from userTextField2 to its refreshing handler.
 */
class AuditAnalysisDialog_userTextField2_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_userTextField2_caretAdapter(AuditAnalysisDialog
                                                    adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.userTextField2_caretUpdate(e);
    }
}

/**
 * Forwards the tv check box's item events to the handler that enables or clears that group.
 */
class AuditAnalysisDialog_tvCheckBox_itemAdapter
    implements java.awt.event.ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_tvCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.tvCheckBox_itemStateChanged(e);
    }
}

/**
 * Forwards caret events from tvTextField1 to its refreshing handler.
 */
class AuditAnalysisDialog_tvTextField1_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_tvTextField1_caretAdapter(AuditAnalysisDialog
                                                  adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.tvTextField1_caretUpdate(e);
    }
}

/**
 * Forwards caret events from tvTextField2 to its refreshing handler.
 */
class AuditAnalysisDialog_tvTextField2_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_tvTextField2_caretAdapter(AuditAnalysisDialog
                                                  adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.tvTextField2_caretUpdate(e);
    }
}

/**
 * Forwards the operation check box's item events to the handler that enables or clears that group.
 */
class AuditAnalysisDialog_operationCheckBox_itemAdapter
    implements java.awt.event.ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_operationCheckBox_itemAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.operationCheckBox_itemStateChanged(e);
    }
}

/**
 * Forwards caret events from operationTextField1 to its refreshing handler.
 */
class AuditAnalysisDialog_operationTextField1_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_operationTextField1_caretAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.operationTextField1_caretUpdate(e);
    }
}

/**
 * Forwards caret events from operationTextField2 to its refreshing handler.
 */
class AuditAnalysisDialog_operationTextField2_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_operationTextField2_caretAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.operationTextField2_caretUpdate(e);
    }
}

/**
 * Forwards the succ check box's item events. Its handler always refreshes the preview.
 */
class AuditAnalysisDialog_succCheckBox_itemAdapter
    implements java.awt.event.ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_succCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.succCheckBox_itemStateChanged(e);
    }
}

/**
 * Forwards item events from succRadioButton1, for both selection and deselection.
 */
class AuditAnalysisDialog_succRadioButton1_itemAdapter
    implements java.awt.event.ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_succRadioButton1_itemAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.succRadioButton1_itemStateChanged(e);
    }
}

/**
 * Forwards item events from succRadioButton2, for both selection and deselection.
 */
class AuditAnalysisDialog_succRadioButton2_itemAdapter
    implements java.awt.event.ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_succRadioButton2_itemAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.succRadioButton2_itemStateChanged(e);
    }
}

/**
 * Forwards the optime check box's item events to the handler that enables or clears that group.
 */
class AuditAnalysisDialog_optimeCheckBox_itemAdapter
    implements java.awt.event.ItemListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_optimeCheckBox_itemAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.optimeCheckBox_itemStateChanged(e);
    }
}

/**
 * Forwards caret events from optimeTextField1 to its refreshing handler.
 */
class AuditAnalysisDialog_optimeTextField1_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_optimeTextField1_caretAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.optimeTextField1_caretUpdate(e);
    }
}

/**
 * Forwards caret events from optimeTextField2 to its refreshing handler.
 */
class AuditAnalysisDialog_optimeTextField2_caretAdapter
    implements javax.swing.event.CaretListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_optimeTextField2_caretAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.optimeTextField2_caretUpdate(e);
    }
}

/**
 * Despite the jButton3 name, this is attached to showOrHideSqlButton and forwards its clicks to
 * the toggle handler.
 */
class AuditAnalysisDialog_jButton3_actionAdapter
    implements java.awt.event.ActionListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_jButton3_actionAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.showOrHideSqlButton_actionPerformed();
    }
}

/**
 * Despite the jButton1 name, this is attached to okButton, and its handler disposes the dialog
 * before checking the server.
 */
class AuditAnalysisDialog_jButton1_actionAdapter
    implements java.awt.event.ActionListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_jButton1_actionAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed();
    }
}

/**
 * Despite the jButton2 name, this is attached to cancelButton and only closes the dialog.
 */
class AuditAnalysisDialog_jButton2_actionAdapter
    implements java.awt.event.ActionListener {
    AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_jButton2_actionAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed();
    }
}

/**
 * Forwards the count check box's item events. Its handler enables or disables the YES and NO
 * radios and refreshes the preview.
 */
class AuditAnalysisDialog_countCheckBox_itemAdapter
    implements java.awt.event.ItemListener {
    private AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_countCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.countCheckBox_itemStateChanged(e);
    }
}

/**
 * Forwards item events from the YES radio of the count pair.
 */
class AuditAnalysisDialog_countRadioButton1_itemAdapter
    implements java.awt.event.ItemListener {
    private AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_countRadioButton1_itemAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.countRadioButton1_itemStateChanged(e);
    }
}

/**
 * Forwards item events from the NO radio of the count pair.
 */
class AuditAnalysisDialog_countRadioButton2_itemAdapter
    implements java.awt.event.ItemListener {
    private AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_countRadioButton2_itemAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.countRadioButton2_itemStateChanged(e);
    }
}

/**
 * Forwards caret events from dbIDTextField1. While the preview is shown, each event leads to a
 * getDbId query.
 */
class AuditAnalysisDialog_dbIDTextField1_caretAdapter
    implements javax.swing.event.CaretListener {
    private AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_dbIDTextField1_caretAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.dbIDTextField1_caretUpdate(e);
    }
}

/**
 * Forwards caret events from dbIDTextField2, with the same per-event lookup while the preview is
 * shown.
 */
class AuditAnalysisDialog_dbIDTextField2_caretAdapter
    implements javax.swing.event.CaretListener {
    private AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_dbIDTextField2_caretAdapter(AuditAnalysisDialog
        adaptee) {
        this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
        adaptee.dbIDTextField2_caretUpdate(e);
    }
}

/**
 * Forwards the dbID check box's item events to the handler that enables, disables and clears that
 * group.
 */
class AuditAnalysisDialog_dbIDCheckBox_itemAdapter
    implements java.awt.event.ItemListener {
    private AuditAnalysisDialog adaptee;

    AuditAnalysisDialog_dbIDCheckBox_itemAdapter(AuditAnalysisDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.dbIDCheckBox_itemStateChanged(e);
    }
}

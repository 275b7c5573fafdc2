/*
 * Shows a modal dialog with the details of one online backup and runs a server-side restore of it,
 * either alone or together with the chain of backups it is based on. The constructor copies the
 * backup's details from the passed Onlinebak. initComponents then lays out read-only fields, a
 * step combo box, the recovery file table and the optional archive-path table, and calls
 * addBakList to walk the base-backup links on the server into the static bakList. The OK button
 * calls doRecovery, which runs the SF_RES_* functions in a SwingWorker behind a progress dialog
 * and restores the oldest backup first. Every close path clears bakList, so the shared list does
 * not carry over to the next dialog.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Onlinebak;
import com.dm.jmanager.table.FullRecoveryTable;
import com.dm.jmanager.table.RecoveryListTable;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;
import com.dm.ui.DmProcessDialog;
import com.dm.ui.DmUI;
import com.dm.ui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.TableColumn;

/**
 * Holds the backup's attributes as strings for display. The only result exposed to callers is the
 * cancelled flag, read through isCancle once the modal dialog has closed.
 */
public class RecoveryDialog extends JDialog
{

    /* define variable */
    private ResourceBundle res = Constant.res;
    /**
     * Stays empty while the backup chain resolves fully. addBakList stores a formatted message
     * here when a base backup's path comes back empty, and doRecovery then shows that message and
     * refuses to start.
     */
    private String errorMessage = "";
    private JmDatabase database;
    /**
     * Reused by the worker for each SF_RES_* query, so each call overwrites the previous result
     * before it is read.
     */
    private ResultSet resultSet;
    private Onlinebak onlinebak;
    private final Dimension dialogSize = new Dimension(450, 500);

    /**
     * Static five-slot array shared by all dialogs; getBakName returns its slot 1.
     */
    private static Object[] bakInfo = new Object[5];
    /**
     * Set true only when a recovery completes successfully and set false by onCancel. Callers read
     * it through isCancle after the modal dialog returns.
     */
    private boolean cancelled = false;

    private String dbName;
    private String bakName;
    private String bakDescribe;
    private String bakType;
    private String bakTime;
    private String baseBak;
    private String bakOwner;
    private String bakVersion;
    private String bakDbName;
    private String bakSize;
    private String bakStatus;
    private String bakCount;
    private String bakPath;

    /* 保存备份集路径的vector */
    private static Vector bakList = new Vector();

    private JPanel optionPanel = new JPanel();
    private JRadioButton radioButton1 = new JRadioButton();
    private JRadioButton radioButton2 = new JRadioButton();
    private boolean enabledFlag = true;
    private boolean visibleFlag = true;

    private JPanel contentPanel = null;
    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel centerPanel = new JPanel(new BorderLayout());

    private JLabel dbNameLabel = new JLabel();
    private JLabel bakNameLabel = new JLabel();
    private JLabel bakDescribeLabel = new JLabel();
    private JLabel bakTypeLabel = new JLabel();
    private JLabel unusedLabel = new JLabel();
    private JLabel bakTimeLabel = new JLabel();
    private JLabel baseBakLabel = new JLabel();
    private JLabel recoveryListLabel = new JLabel();
    private JLabel recoveryFullLabel = new JLabel();
    private JCheckBox fullCheckBox = new JCheckBox();
    
    private RecoveryListTable recoveryListTable;
    private JScrollPane recoveryListScroll;
    private FullRecoveryTable fullRecoveryTable;
    private JScrollPane fullRecoveryScroll;

    private JPanel bottomPanel = new JPanel(new BorderLayout());
    private JPanel buttonRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JPanel buttonLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private JButton helpButton = new JButton();
    private Border border = BorderFactory.createLineBorder(Color.gray, 2);
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JPanel generalPanel = new JPanel(new BorderLayout());
    private JPanel generalNorth = new JPanel();
    private JPanel generalEast = new JPanel();
    private JPanel generalWest = new JPanel();
    private JPanel generalSouth = new JPanel();
    private JPanel generalCenter = new JPanel(new BorderLayout());

    private JPanel generalCenterNorth = new JPanel(new BorderLayout());

    private JTextField dbNameField = new JTextField();

    private JPanel bakNameRow = new JPanel(new BorderLayout());

    private JPanel bakNameLabelPanel = new JPanel(new BorderLayout());
    private JTextField bakNameField = new JTextField();

    private JPanel bakDescribeRow = new JPanel(new BorderLayout());
    private JPanel bakDescribeLabelPanel = new JPanel(new BorderLayout());
    private JTextField bakDescribeField = new JTextField();

    private JPanel bakTypeRow = new JPanel(new BorderLayout());
    private JPanel bakTypeLabelPanel = new JPanel(new BorderLayout());
    private JTextField bakTypeField = new JTextField();

    private JPanel bakTimeRow = new JPanel(new BorderLayout());
    private JPanel bakTimeLabelPanel = new JPanel(new BorderLayout());
    private JTextField bakTimeField = new JTextField();

    private JPanel baseBakRow = new JPanel(new BorderLayout());
    private JPanel baseBakLabelPanel = new JPanel(new BorderLayout());
    private JTextField baseBakField = new JTextField();

    private JPanel listRow = new JPanel(new BorderLayout());
    private JPanel listPanel = new JPanel(new BorderLayout());

    private JPanel fullContainer = new JPanel(new BorderLayout());
    private JPanel fullFiller = new JPanel(new BorderLayout());

    private JPanel fullPanel = new JPanel(new BorderLayout());
    private JPanel fullCheckPanel = new JPanel(new BorderLayout());
    
    private JPanel stepRow = new JPanel(new BorderLayout());
    private JPanel stepPanel = new JPanel(new BorderLayout());
    /**
     * Holds Boolean true and false. true restores only the selected backup; false restores the
     * whole chain held in bakList.
     */
    private JComboBox stepCombo = new JComboBox();
    private JLabel stepLabel = new JLabel();
    

    /**
     * Casts the untyped argument to Onlinebak, so any other type throws ClassCastException here.
     * The field copies must happen before initComponents, which reads dbName, bakType, bakPath and
     * the other strings. pack then sizes the non-resizable window from the content panel's
     * preferred size.
     */
    public RecoveryDialog(Frame owner, Object onlinebak, String title)
    {
        super(owner, title, true);
        this.onlinebak = (Onlinebak) onlinebak;
        database = this.onlinebak.getJmDatabase();
        dbName = this.onlinebak.getDbName();
        bakName = this.onlinebak.getBakName();
        bakDescribe = this.onlinebak.getBakDescribe();
        bakType = this.onlinebak.getBakType();
        bakTime = this.onlinebak.getBakTime();
        baseBak = this.onlinebak.getBaseBak();
        bakPath = this.onlinebak.getBakPath();

        // The default content pane of a JDialog is a JPanel, so this cast holds as long as no
        // other pane has been installed.
        contentPanel = (JPanel) this.getContentPane();

        setResizable(false);
        initComponents();
        HelpConstant.setHelpIDString(this.getRootPane(), "RECOVERY");
        pack();
    } 

    /**
     * Builds the layout from the top down. Each row is a BorderLayout panel with its label panel
     * at NORTH and the next row at CENTER, so the rows stack in this order: database name, backup
     * name, description, type, time, base backup, step combo, recovery list, then the archive
     * section. addBakList runs during this build, so errorMessage is already set before the user
     * can press OK.
     */
    private void initComponents()
    {


        contentPanel.setLayout(new BorderLayout());
        // Fixes the content size at 380 by 480; with resizing turned off, pack keeps the dialog at
        // that size.
        contentPanel.setPreferredSize(new Dimension(380, 480));
        contentPanel.add(northPanel, BorderLayout.NORTH);
        contentPanel.add(eastPanel, BorderLayout.EAST);
        contentPanel.add(westPanel, BorderLayout.WEST);
        contentPanel.add(southPanel, BorderLayout.SOUTH);;
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(tabbedPane, BorderLayout.CENTER);
        centerPanel.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(buttonLeftPanel, BorderLayout.WEST);
        bottomPanel.add(buttonRightPanel, BorderLayout.CENTER);
        buttonLeftPanel.add(helpButton);
        buttonRightPanel.add(okButton);
        buttonRightPanel.add(cancelButton);
        okButton.setText(res.getString("Common.OK"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doRecovery();
            }
        });
        cancelButton.setText(res.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel();
            }
        });
        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "RECOVERY");
        tabbedPane.add(res.getString("message.panel.general"), generalPanel);
        generalPanel.setBorder(border);
        generalPanel.add(generalNorth, BorderLayout.NORTH);
        generalPanel.add(generalEast, BorderLayout.EAST);
        generalPanel.add(generalWest, BorderLayout.WEST);
        generalPanel.add(generalSouth, BorderLayout.SOUTH);
        generalPanel.add(generalCenter, BorderLayout.CENTER);
        generalCenter.add(generalCenterNorth, BorderLayout.NORTH);
        // generalCenterNorth carries the database-name row, and bakNameRow starts the nested chain
        // of rows described above.
        generalCenter.add(bakNameRow, BorderLayout.CENTER);

        dbNameLabel.setText(res.getString("label.database.dbName1"));
        dbNameLabel.setPreferredSize(new Dimension(85, 22));
        dbNameField.setText(dbName);
        dbNameField.setEditable(false);
        generalCenterNorth.add(dbNameLabel, BorderLayout.WEST);
        generalCenterNorth.add(dbNameField, BorderLayout.CENTER);

        bakNameRow.add(bakNameLabelPanel, BorderLayout.NORTH);

        bakNameRow.add(bakDescribeRow, BorderLayout.CENTER);
        bakNameLabel.setText(res.getString("message.column.backupName"));
        bakNameLabel.setPreferredSize(new Dimension(85, 22));
        bakNameField.setText(bakName);
        bakNameField.setEditable(false);
        bakNameLabelPanel.add(bakNameLabel, BorderLayout.WEST);
        bakNameLabelPanel.add(bakNameField, BorderLayout.CENTER);

        bakDescribeRow.add(bakDescribeLabelPanel, BorderLayout.NORTH);
        bakDescribeRow.add(bakTypeRow, BorderLayout.CENTER);
        bakDescribeLabel.setText(res.getString("message.column.description"));
        bakDescribeLabel.setPreferredSize(new Dimension(85, 22));
        bakDescribeField.setText(bakDescribe);
        bakDescribeField.setEditable(false);
        bakDescribeLabelPanel.add(bakDescribeLabel, BorderLayout.WEST);
        bakDescribeLabelPanel.add(bakDescribeField, BorderLayout.CENTER);

        bakTypeRow.add(bakTypeLabelPanel, BorderLayout.NORTH);
        bakTypeRow.add(bakTimeRow, BorderLayout.CENTER);
        bakTypeLabel.setText(res.getString("message.column.BackupType"));
        bakTypeLabel.setPreferredSize(new Dimension(85, 22));
        bakTypeField.setText(bakType);
        bakTypeField.setEditable(false);
        bakTypeLabelPanel.add(bakTypeLabel, BorderLayout.WEST);
        bakTypeLabelPanel.add(bakTypeField, BorderLayout.CENTER);

        bakTimeRow.add(bakTimeLabelPanel, BorderLayout.NORTH);
        bakTimeRow.add(baseBakRow, BorderLayout.CENTER);
        bakTimeLabel.setText(res.getString("message.column.BackupTime"));
        bakTimeLabel.setPreferredSize(new Dimension(85, 22));
        bakTimeField.setText(bakTime);
        bakTimeField.setEditable(false);
        bakTimeLabelPanel.add(bakTimeLabel, BorderLayout.WEST);
        bakTimeLabelPanel.add(bakTimeField, BorderLayout.CENTER);

        baseBakRow.add(baseBakLabelPanel, BorderLayout.NORTH);
        
        baseBakRow.add(stepRow, BorderLayout.CENTER);

        baseBakLabel.setText(res.getString("message.baseBak.name"));
        baseBakLabel.setPreferredSize(new Dimension(85, 22));
        baseBakField.setText(baseBak);
        baseBakField.setEditable(false);
        baseBakLabelPanel.add(baseBakLabel, BorderLayout.WEST);
        baseBakLabelPanel.add(baseBakField, BorderLayout.CENTER);


        /* add combobox */
        stepRow.add(stepPanel , BorderLayout.NORTH);
        stepRow.add(listRow, BorderLayout.CENTER);
        stepPanel.add(stepLabel , BorderLayout.WEST);
        stepPanel.add(stepCombo , BorderLayout.CENTER);
        stepLabel.setPreferredSize(new Dimension(85, 22));
        stepLabel.setText(res.getString("message.step.recovery"));
        // The items are Boolean objects, so the default renderer shows them by their toString
        // text, true or false.
        stepCombo.addItem(new Boolean(true));
        stepCombo.addItem(new Boolean(false));
        // A new Boolean(false) selects the existing false item because JComboBox matches items
        // with equals. The default is therefore whole-chain recovery.
        stepCombo.setSelectedItem(new Boolean(false));
        
        /* 备份类型为完全时，禁用ComboBox*/
        if( bakType.equals(res.getString("message.backup.full")) )
        {
        	// bakType is compared with the localized display text, so this only matches when
        	// Onlinebak reports the type in the same wording. With the combo disabled, false stays
        	// selected, and doRecovery takes the bakList branch for this backup.
        	stepCombo.setEnabled(false);
        }
        
        listRow.add(listPanel, BorderLayout.NORTH);

        listRow.add(fullContainer, BorderLayout.CENTER);
        // The list and archive panels each ask for 150 by 100, sharing the space below the field
        // rows.
        listPanel.setPreferredSize(new Dimension(150, 100));

        recoveryListLabel.setText(res.getString("label.recovery.list"));

        // Runs the server-side chain walk now. Its return value is ignored because it fills the
        // static bakList in place.
        addBakList();

        recoveryListTable = new RecoveryListTable(database, bakPath,
                bakType);
        recoveryListScroll = new JScrollPane(recoveryListTable);
        listPanel.add(recoveryListScroll, BorderLayout.CENTER);
        listPanel.add(recoveryListLabel, BorderLayout.NORTH);

        fullContainer.add(fullPanel, BorderLayout.NORTH);
        fullContainer.add(fullFiller, BorderLayout.CENTER);
        recoveryFullLabel.setText(res.getString("label.recovery.full"));

        fullCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Checking the box enables the archive table and prefills row 0 with the server's
                // default archive directory for this database's ID. Unchecking only disables the
                // table and leaves typed paths in the model.
                if (fullCheckBox.isSelected())
                {
                    fullRecoveryTable.setEnabled(true);
                    String defaultArchPath = "";
                    try
                    {
                        ResultSet rs = database
                                .executeQuery(new StringBuffer()
                                        .append("SELECT SF_GET_ARCH_DIR(")
                                        .append(onlinebak.getDbID()).append(")")
                                        .toString());
                        // If the query returns no row, getString throws SQLException, which is
                        // swallowed. Row 0 then gets an empty string, the same as on any other
                        // query error.
                        rs.next();
                        defaultArchPath = rs.getString(1);
                    }
                    catch (SQLException ex)
                    {

                    }
                    // Overwrites row 0 each time the box is checked, replacing any path typed
                    // there earlier.
                    fullRecoveryTable.setValueAt(defaultArchPath, 0, 0);
                }
                else
                    fullRecoveryTable.setEnabled(false);
            }
        });
        
        // Starts disabled, so archive paths can only be edited after the check box is ticked.
        fullRecoveryTable = new FullRecoveryTable();
        fullRecoveryTable.setEnabled(false);
        // Column 0 holds the archive path. Its editor pushes typed text into the model as the user
        // types.
        setPathColumnEditor(fullRecoveryTable.getColumnModel().getColumn(0));
        fullRecoveryScroll = new JScrollPane(fullRecoveryTable);
        fullPanel.add(fullCheckPanel, BorderLayout.NORTH);
        fullPanel.add(fullRecoveryScroll, BorderLayout.CENTER);
        fullCheckPanel.add(fullCheckBox, BorderLayout.WEST);
        fullCheckPanel.add(recoveryFullLabel, BorderLayout.CENTER);

        fullPanel.setPreferredSize(new Dimension(150, 100));

        /* 设置键盘事件 */

        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                onWindowClosing(e);
            } 
        });

        // Uses the deprecated focus hint so that focus moves from the tab strip to the step combo.
        tabbedPane.setNextFocusableComponent(stepCombo);

        // Escape cancels from every focusable control. Enter starts the recovery only from the OK
        // button, cancels from the Cancel button, and flips the check box when it has focus.
        okButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    onCancel();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    doRecovery();
                }
            } 
        });

        cancelButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE
                        || e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    onCancel();
                }
            } 
        });

        helpButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    onCancel();
                }
            } 
        });
        
        tabbedPane.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    onCancel();
                }
            }
        });
        
        stepCombo.addKeyListener(new KeyAdapter()
        {
        	public void keyPressed(KeyEvent e)
        	{
        		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        			onCancel();
        	}        	
        });

        recoveryListTable.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    onCancel();
                }
            } 
        });

        fullCheckBox.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    onCancel();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    if (fullCheckBox.isSelected())
                        fullCheckBox.setSelected(false);
                    else
                        fullCheckBox.setSelected(true);
                }
            } 
        });

        fullRecoveryTable.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    onCancel();
            } 
        });

    } 
    /**
     * Copies the editor text into the row being edited on every caret move, so the model already holds
     * typed text while the cell is still being edited. construct reads the model and not the
     * editor, so without this an uncommitted edit would not be sent.
     */
    private void setPathColumnEditor(TableColumn column)
    {
        final JTextField pathField = new JTextField();
        pathField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                // getEditingRow is -1 when no cell is being edited, and then nothing is written.
                int row = fullRecoveryTable.getEditingRow();
                if (row < 0)
                    return;
                String text = pathField.getText();
                fullRecoveryTable.setValueAt(text, row, 0);
            }
        });
        // DefaultCellEditor uses this one text field for every row. The caret listener therefore
        // looks up the editing row on each change rather than capturing a fixed row.
        column.setCellEditor(new DefaultCellEditor(pathField));

    }

    /**
     * Runs when the window's close box is used. It releases the server's restore state, ignoring
     * errors, and clears the shared chain. cancelled is left untouched, so the caller sees the
     * same false result as after a cancel.
     */
    private void onWindowClosing(WindowEvent e)
    {
        try
        {
            database
                    .executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_RELEASE()");
        }
        catch (SQLException ex)
        {}
        clearBakList();
        this.dispose();
    }

    /**
     * Returns true only after a successful recovery; cancel and window close leave it false.
     */
    public boolean isCancle()
    {
        return cancelled;
    }

    /**
     * Performs two checks before starting. If the server is down, it collapses the current server
     * URL and closes without restoring. If addBakList left an error, it shows that error and keeps
     * the dialog open. Otherwise it builds the progress dialog, starts the worker, then shows the
     * progress dialog, which the worker's finished method disposes.
     */
    private void doRecovery()
    {
        if (!DBUtil.isServerStart(database))
        {
            DBUtil.collapseCurrentServerUrl();
            clearBakList();
            this.dispose();
            return;
        }
        if (!errorMessage.equals(""))
        {

            JOptionPane.showMessageDialog(RecoveryDialog.this, errorMessage,
                    res.getString("message.recovery.failed"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        DmProcessDialog processDialog = new DmProcessDialog(RecoveryDialog.this, getTitle());
        processDialog.setNote(res.getString("label.recoverystatus.text"));
        processDialog.pack();
        DmUI.centerWindow(processDialog);
        SwingWorker sw = new SwingWorker()
        {
            String errInfo = "";

            // Returns true only if every backup in the chosen list prepares and executes with
            // result 1. Each backup goes through these steps in order: release, prepare, file
            // paths (full type only), clear-redo-log flag 0 (all but the last), archive paths
            // (last backup, box ticked), execute. The finally block releases the server state once
            // more.
            public Object construct()
            {
                try
                {
                	
                	// The initial 100 is replaced by the first prepare result before anything
                	// reads it.
                	int result = 100;
                    String path = "";
                    // When the combo says false, this is replaced by the static bakList itself,
                    // not a copy, so the loop walks the shared chain.
                    Vector baklist = new Vector();

                    /* 单步恢复时只恢复当前备份，否则恢复整个备份链 */
                    if( ((Boolean) stepCombo.getSelectedItem()).booleanValue() )
                    	baklist.add( bakPath );
                    else
                    	baklist = getBakList();
                    for (int vector_num = 0; vector_num < baklist.size(); vector_num++)
                    {
                    	/* Clear resource register from Prep */
                    	database
                                .executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_RELEASE()");
                    	
                        // Walks the list from its end, so the deepest base backup is restored
                        // first and the selected backup last. With three entries [selected, base,
                        // base of base], vector_num 0, 1 and 2 map to indexes 2, 1 and 0.
                        int vector_num_pre = baklist.size() - 1 - vector_num;
                        path = baklist.elementAt(vector_num_pre).toString();
                        // 查询SF_RES_PREPARE
                        resultSet = database
                                .executeQuery(new StringBuffer()
                                        .append("SELECT SYSTEM.SYSDBA.SF_RES_PREPARE('")
                                        .append(escapeQuote(path)).append("')").toString());
                        
                        
                        // Expects one row. A missing row makes getInt throw SQLException, which
                        // the catch below turns into a failure.
                        resultSet.next();
                        result = resultSet.getInt(1);
                        // Maps prepare codes -19 to 0 to localized messages. Only 1 lets the step
                        // go on. Any unmapped failure code returns with errInfo still empty,
                        // because errInfo is only set on the way to a failure.
                        switch (result)
                        {
                            case -19:
                                errInfo = res.getString("error.recovery.fileversion");
                                break;
                            case -18:
                                errInfo = res.getString("error.recovery.dbversion");
                                break;
                            case -17:
                                errInfo = res.getString("error.recovery.noPrivilege");
                                break;
                            case -16:
                                errInfo = res.getString("error.recovery.characterNotMatch");
                                break;
                            case -15:
                                errInfo = res.getString("error.recovery.logNotMatch");
                                break;
                            case -14:
                                errInfo = res.getString("error.recovery.tupleNotMatch");
                                break;
                            case -13:
                                errInfo = res.getString("error.recovery.caseNotMatch");
                                break;
                            case -12:
                                errInfo = res.getString("error.recovery.clusterNotMatch");
                                break;
                            case -11:
                                errInfo = res.getString("error.recovery.blockNotMatch");
                                break;
                            case -10:
                                errInfo = res.getString("error.recovery.BakFile");
                                break;
                            case -9:
                                errInfo = res.getString("error.recovery.DatabaseNum");
                                break;
                            case -8:
                                errInfo = res.getString("error.recovery.log");
                                break;
                            case -7:
                                errInfo = res.getString("error.recovery.DataFile");
                                break;
                            case -6:
                                errInfo = res.getString("error.recovery.OpenFile");
                                break;
                            case -5:
                                errInfo = res.getString("error.recovery.list");
                                break;
                            case -4:
                                errInfo = res.getString("error.recovery.system");
                                break;
                            case -3:
                                errInfo = res.getString("error.recovery.mainDatabase");
                                break;
                            case -2:
                                errInfo = res.getString("error.recovery.file");
                                break;
                            case -1:
                                errInfo = res.getString("error.recovery.database");
                                break;
                            case 0:
                                errInfo = res.getString("error.recovery.unknown");
                                break;
                        }
                        if (result != 1)
                        {
                            return new Boolean(false);
                        }
                        
                        /* 完全恢复时需要，按表格中显示的路径设置备份文件路径 */
                        if ( bakType.equals( res.getString("message.backup.full")) )
                        {
	                        // Row i of the recovery list table is sent as file index i, with the
	                        // path taken from column 0. This runs for every backup in the loop and
	                        // sends the same table rows each time.
	                        if( 	recoveryListTable.getRowCount()!=0 )
		                        for( int i=0; i< recoveryListTable.getRowCount(); i++ )
		                        	database
				                        .executeQuery(new StringBuffer()
				                                .append("SELECT SYSTEM.SYSDBA.SF_RES_SET_FILE_PATH(")
				                                .append(i)
				                                .append(", '")
				                                .append( escapeQuote((String) RecoveryListTable.RecoveryListTableModel.getValueAt(i, 0)))
				                                .append("')").toString());
	                    }
                        
                        // Every backup except the last gets flag 0 before it executes. The final
                        // backup is executed without this call.
                        if(  (vector_num + 1 < baklist.size() ))
                        {
                        	/* 设置循环恢复时备份集清除传入标志 */
                        	resultSet = database
                        		.executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_SET_CLEAR_RLOG_FLAG(0)");
                        }
                        
                        
                        // Archive paths are sent only before the final backup executes, and only
                        // when the check box is ticked.
                        if (fullCheckBox.isSelected()
                                && vector_num == baklist.size() - 1)
                        {

                            // Reads rows 0 to 7 of the static table model, so the model must have
                            // at least eight rows. Blank rows are skipped: rows "", "/a", "", "/b"
                            // give a count of 2, with /a sent as index 0 and /b as index 1.
                            int i = 0;
                            Vector arch_path = new Vector();
                            for (i = 0; i < 8; i++)
                            {
                                path = FullRecoveryTable.FullRecoveryTableModel
                                        .getValueAt(i, 0).toString();
                                if (!path.equals(""))
                                    arch_path.add(path);
                            } 
                            if (arch_path.size() == 0)
                            {
                                errInfo = res.getString("message.archpath.null");
                                return new Boolean(false);
                            } 
                            // Sends the archive count as a quoted string literal, followed by one
                            // SF_RES_SET_ARCH_PATH call per collected path in order.
                            database
                                    .executeQuery(new StringBuffer()
                                            .append("SELECT SYSTEM.SYSDBA.SF_RES_SET_ARCH_NUM('")
                                            .append(arch_path.size()).append("')")
                                            .toString());

                            for (i = 0; i < arch_path.size(); i++)
                            {

                                resultSet = database
                                        .executeQuery(new StringBuffer()
                                                .append("SELECT SYSTEM.SYSDBA.SF_RES_SET_ARCH_PATH(")
                                                .append(i).append(", '")
                                                .append(escapeQuote((String) arch_path.get(i)))
                                                .append("')").toString());
                                /* 返回0表示归档路径设置失败 */
                                boolean result1 = false;
                                // Any returned row whose first column is 0 marks that path as
                                // rejected. The error then shows the localized message with the
                                // failing path on the next line.
                                while (resultSet.next())
                                {
                                    if (resultSet.getInt(1) == 0)
                                    {
                                        result1 = true;
                                        break;
                                    } 
                                } 
                                if (result1)
                                {
                                    errInfo = new StringBuffer()
                                            .append(
                                                    res.getString("message.archpath.error"))
                                            .append("\n")
                                            .append((String) arch_path.get(i))
                                            .toString();
                                    return new Boolean(false);
                                } 
                            } 
                        } 
                        // Executes the prepared restore. Codes -10 to 0 map to messages, and as
                        // with prepare, only 1 lets the loop move on to the next backup.
                        resultSet = database
                                .executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_EXEC()");
                        resultSet.next();
                        result = resultSet.getInt(1);
                        switch (result)
                        {
                            case -10:
                                errInfo = res.getString("error.recovery.BakFile");
                                break;
                            case -9:
                                errInfo = res.getString("error.recovery.DatabaseNum");
                                break;
                            case -8:
                                errInfo = res.getString("error.recovery.log");
                                break;
                            case -7:
                                errInfo = res.getString("error.recovery.DataFile");
                                break;
                            case -6:
                                errInfo = res.getString("error.recovery.OpenFile");
                                break;
                            case -5:
                                errInfo = res.getString("error.recovery.list");
                                break;
                            case -4:
                                errInfo = res.getString("error.recovery.system");
                                break;
                            case -3:
                                errInfo = res.getString("error.recovery.mainDatabase");
                                break;
                            case -2:
                                errInfo = res.getString("error.recovery.file");
                                break;
                            case -1:
                                errInfo = res.getString("error.recovery.database");
                                break;
                            case 0:
                                errInfo = res.getString("error.recovery.unknown");
                                break;
                        }
                        if (result != 1)
                        {
                            return new Boolean(false);
                        }
                    }

                    // Reached only after every backup returned 1 from both prepare and execute.
                    return new Boolean(true);
                }
                catch (Exception ex)
                {
                    // Any exception ends the worker, including the SQLException from a missing
                    // result row or one thrown by a release call inside the loop. The exception's
                    // toString becomes the message shown to the user.
                    errInfo = ex.toString();

                    return new Boolean(false);
                }finally
                {
                	try
                	{
                		// Runs on every exit from construct, success or failure, so the server's
                		// restore state is released; errors from this call are ignored.
                		database.executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_RELEASE()");	
                	}catch(SQLException  e)
                	{	
                	}
                	
                }
            } 

            // Closes the progress dialog, then reads construct's Boolean through get. On success
            // it confirms, sets cancelled, clears the chain and closes this dialog. On failure it
            // shows errInfo and keeps the dialog and bakList, so a retry uses the same chain.
            public void finished()
            {
                processDialog.dispose();
                boolean isSucceed = ((Boolean) get()).booleanValue();
                if (isSucceed)
                {
                    JOptionPane.showMessageDialog(RecoveryDialog.this,
                            res.getString("message.recovery.succeed"),
                            res.getString("message.recovery.succeed"),
                            JOptionPane.INFORMATION_MESSAGE);
                    cancelled = true;
                    RecoveryDialog.clearBakList();
                    RecoveryDialog.this.dispose();
                }
                else
                    JOptionPane.showMessageDialog(RecoveryDialog.this, errInfo,
                            res.getString("message.recovery.failed"),
                            JOptionPane.ERROR_MESSAGE);
            } 
        };

        // The worker starts before the progress dialog is shown. If that dialog is modal,
        // setVisible blocks here until finished disposes it.
        sw.start();
        processDialog.setVisible(true);
    }

    /* 转义SQL字符串中的单引号 */
    private static String escapeQuote(String value)
    {
        // null passes through unchanged, and appending a null String to a StringBuffer writes the
        // text null. For example, ab'c becomes ab''c, so it stays a single SQL string literal.
        if (value == null)
            return null;
        return value.replace("'", "''");
    }

    /**
     * Releases the server's restore state, ignoring any SQLException, so a half-prepared restore
     * is not left behind.
     */
    private void onCancel()
    {
        try
        {
            database
                    .executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_RELEASE()");
        }
        catch (SQLException ex)
        {}
        // False marks this close as a cancel for isCancle. The chain goes with it.
        cancelled = false;
        clearBakList();
        dispose();
    }

    /**
     * Static accessor that returns slot 1 of bakInfo cast to String.
     */
    public static String getBakName()
    {
        return (String) bakInfo[1];
    }

    /**
     * Follows base-backup links starting from bakPath. For the current path, it asks
     * SF_GET_BAK_BASE_NAME for the base name, then asks SF_GET_BAK_BY_NAME (through executeQuery2,
     * with the names passed through StringUtil) for that base's path, and appends it. For example,
     * a selected incremental I2 based on I1 based on full F yields [I2, I1, F]. It appends to the
     * static list, so calling it twice without clearBakList duplicates entries.
     */
    public Vector addBakList()
    {
        String base_name_tmp = "";
        String full_back_path_tmp = bakPath;

        bakList.add(full_back_path_tmp);
        try
        {
            while (true)
            {
                ResultSet rs = database
                        .executeQuery(new StringBuffer()
                                .append("SELECT SYSTEM.SYSDBA.SF_GET_BAK_BASE_NAME('")
                                .append(escapeQuote(full_back_path_tmp)).append("')")
                                .toString());
                // No row from the base-name query ends the walk with the list built so far.
                if (rs.next())
                {
                    base_name_tmp = rs.getString(1);
                    // A blank base name marks a backup with no base, which ends the chain.
                    if (base_name_tmp.trim().equals(""))
                        return bakList;
                    else
                    {
                        ResultSet rs2 = database
                                .executeQuery2(new StringBuffer()
                                        .append("SELECT SYSTEM.SYSDBA.SF_GET_BAK_BY_NAME('")
                                        .append(
                                                StringUtil
                                                        .processName2(base_name_tmp))
                                        .append("', '")
                                        .append(StringUtil
                                                .processName1(dbName)).append(
                                                "')").toString());
                        if (rs2.next())
                        {
                            full_back_path_tmp = rs2.getString(1);
                            // An empty path for a named base stops the walk early. It fills
                            // errorMessage from the pattern with dbName as argument 0 and the base
                            // name as argument 1, and doRecovery later shows that message instead
                            // of restoring.
                            if (full_back_path_tmp.equals(""))
                            {
                                MessageFormat form = new MessageFormat(
                                        res.getString("error.addBakList.text"));
                                Object[] args = {dbName, base_name_tmp};
                                errorMessage = form.format(args);
                                return bakList;
                            } 
                            bakList.add(full_back_path_tmp);
                        } 
                    } 
                }
                else
                    return bakList;
            } 
        }
        catch (SQLException ex)
        {
            // On a query error, the partial list is returned and errorMessage stays empty, so
            // doRecovery still restores whatever chain was found.
            System.out.println("addBakList error!");

            return bakList;
        }

    } 

    /**
     * Returns the live static Vector, not a copy; doRecovery's worker iterates it directly.
     */
    public static Vector getBakList()
    {
        return bakList;
    } 

    /**
     * Empties the shared list in place. Cancel, window close, success and the server-down path all
     * call it, so the next dialog's addBakList starts from an empty list.
     */
    public static void clearBakList()
    {
        bakList.removeAllElements();
    } 

}

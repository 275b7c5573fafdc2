/*
 * Builds a Swing form for creating a database trigger, or for viewing and changing an existing
 * one, and runs the SQL it produces. The General tab holds the name, schema, table and body, and
 * the second tab holds timing, events, update columns, FOR EACH ROW, row aliases and a WHEN
 * condition. Each widget listener copies its value into a field and calls
 * refreshTriggerProperties, which packs all fields into props and asks the Triggers data source
 * for the SQL text and the statement list. Callers construct the panel, call setDataSource, and in
 * edit mode call setTriggerName. okButton_actionPerformed executes sqlStatements, and the apply
 * button's enabled state is what needSave reports.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditTriggerDialog;
import com.dm.jmanager.object.Triggers;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;

import dm.jdbc.driver.DmdbConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A single panel serves both create and edit mode; actionType decides which listeners act and
 * whether the form is filled from the system tables.
 */
public class CreateOrEditTriggerPanel extends JPanel {
    private ResourceBundle res = Constant.res;

    /**
     * Defaults to create mode until setDataSource overwrites it. In EDIT_TRIGGER mode the schema,
     * table and trigger-name listeners return early and setTriggerName loads the stored
     * definition.
     */
    private int actionType = CREATE_TRIGGER;

    public static final int CREATE_TRIGGER = 0;

    public static final int EDIT_TRIGGER = 1;

    private Object dataSource;

    /**
     * One Properties instance is reused for every refresh. triggerStatus is set only by the
     * constructor and the active checkbox, so its value carries through later rebuilds of the SQL.
     */
    private Properties props = new Properties();

    private JmDatabase db;

    /**
     * In create mode this mirrors the name field on every caret event. In edit mode setTriggerName
     * assigns it, and resetTrigger passes it back to reload the stored trigger.
     */
    private String triggerName = "";

    /**
     * Becomes true only after every statement in sqlStatements has executed without an exception;
     * it is never reset to false.
     */
    private boolean triggerCreated = false;

    private StringBuffer buffer = new StringBuffer();

    private Object[] schemaArray = null;

    private Object[] tableArray = null;

    private String schemaName = "";

    private String tableName = "";

    /**
     * Holds the last body text seen. onBodyChanged compares the editor against it so that caret
     * moves without an edit do not re-enable the apply button.
     */
    String triggerBody = "";

    /**
     * Holds the literal BEFORE or AFTER passed to the SQL builder. The default matches
     * beforeRadio, which initUi selects.
     */
    private String timing = "BEFORE";

    /**
     * The alias fields store trimmed text, so whitespace-only edits do not trigger a rebuild.
     */
    private String newRowAlias = "";

    private String oldRowAlias = "";

    /**
     * Holds either the raw text of conditionArea or, after loading, the WHEN tokens joined without
     * spaces.
     */
    private String conditions = "";

    /**
     * Holds the comma-separated, double-quoted names of the columns ticked in the update-column
     * table, or an empty string when none are ticked.
     */
    private String columnList = "";

    /**
     * Holds COLID values read from SYSCOLTRIGGERS while loading. The next refreshColumnTable uses
     * them to tick columns and then clears the vector.
     */
    private Vector selectedColumnIds = new Vector(0);

    private CreateIndexTableModel columnModel = new CreateIndexTableModel();

    private String pendingName = null;

    private CreateOrEditTriggerDialog dialog;

    /**
     * Tracks whether the SQL preview is shown; toggleSqlPane flips it along with the button text.
     */
    private boolean sqlVisible = false;

    /**
     * This list is handed to getCreateTriggerSql on each refresh, and okButton_actionPerformed
     * executes its entries in order.
     */
    private ArrayList sqlStatements = new ArrayList();

    private BorderLayout mainLayout = new BorderLayout();

    private JButton applyButton = new JButton();

    private JButton helpButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton resetButton = new JButton();

    private JPanel topPanel = new JPanel(new BorderLayout());

    private JPanel leftButtonPanel = new JPanel(new FlowLayout(
            FlowLayout.LEFT));

    private JPanel rightButtonPanel = new JPanel(new FlowLayout(
            FlowLayout.RIGHT));

    private JPanel bottomPanel = new JPanel();

    private JPanel centerPanel = new JPanel();

    private BorderLayout centerLayout = new BorderLayout();

    private BorderLayout bottomLayout = new BorderLayout();

    private JPanel sqlHolder = new JPanel();

    private BorderLayout sqlHolderLayout = new BorderLayout();

    private JPanel tabHolder = new JPanel();

    private BorderLayout tabHolderLayout = new BorderLayout();

    private JLabel triggerNameLabel = new JLabel();

    private JLabel triggerBodyLabel = new JLabel();

    private JLabel tableNameLabel = new JLabel();

    private JLabel tableCreatorLabel = new JLabel();

    private JTabbedPane tabbedPane = new JTabbedPane();

    private JPanel bodyPanel = new JPanel();

    private BorderLayout bodyLayout = new BorderLayout();

    private JPanel creatorPanel = new JPanel();

    private BorderLayout creatorLayout = new BorderLayout();

    private JPanel northPanelA = new JPanel();

    private JPanel eastPanel = new JPanel();

    private JPanel westPanel = new JPanel();

    private JPanel southPanel = new JPanel();

    private JPanel generalCenter = new JPanel();

    private JPanel generalTab = new JPanel();

    private BorderLayout generalCenterLayout = new BorderLayout();

    private BorderLayout generalTabLayout = new BorderLayout();

    private JScrollPane spareScrollPane = new JScrollPane();

    private JComboBox tableCombo = new JComboBox();

    private JComboBox schemaCombo = new JComboBox();

    private JPanel bodyWrapper = new JPanel();

    private BorderLayout bodyWrapperLayout = new BorderLayout();

    private JPanel bodyNorthPanel = new JPanel();

    private BorderLayout bodyNorthLayout = new BorderLayout();

    private JPanel bodyCenterPanel = new JPanel();

    private BorderLayout bodyCenterLayout = new BorderLayout();

    private JPanel tableBlock = new JPanel();

    private BorderLayout tableBlockLayout = new BorderLayout();

    private JPanel tableSouth = new JPanel();

    private BorderLayout tableSouthLayout = new BorderLayout();

    private JPanel tableNorth = new JPanel();

    private BorderLayout tableNorthLayout = new BorderLayout();

    private DmTextField triggerNameField;

    private BorderLayout sqlTextLayout = new BorderLayout();

    private BorderLayout spareLayoutA = new BorderLayout();

    private BorderLayout sqlPanelLayout = new BorderLayout();

    private JPanel sqlTextPanel = new JPanel();

    private JButton showSqlButton = new JButton();

    private JScrollPane spareScrollPane2 = new JScrollPane();

    private JPanel sqlPane = new JPanel();

    private JManagerTextPane sqlArea = new JManagerTextPane();

    private JManagerTextPane bodyArea = new JManagerTextPane();

    private JPanel highTab = new JPanel();

    private BorderLayout highTabLayout = new BorderLayout();

    private JPanel highCenter = new JPanel();

    private JPanel highSouth = new JPanel();

    private JPanel highWest = new JPanel();

    private JPanel highEast = new JPanel();

    private JPanel highNorth = new JPanel();

    private BorderLayout highCenterLayoutX = new BorderLayout();

    private JPanel highBody = new JPanel();

    private JPanel highSouthInner = new JPanel();

    private BorderLayout highBodyLayoutX = new BorderLayout();

    private JPanel eventsPanel = new JPanel();

    private JPanel timePanel = new JPanel();

    private BorderLayout timePanelLayout = new BorderLayout();

    private JLabel timeLabel = new JLabel();

    private JPanel timeCenter = new JPanel();

    private JPanel timingRadios = new JPanel();

    private JPanel activeBox = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    /**
     * Field initializers run in textual order, so res is already assigned when this label is
     * looked up.
     */
    private JCheckBox activeCheck = new JCheckBox(res
            .getString("message.trigger.active"));

    private JRadioButton afterRadio = new JRadioButton();

    private JRadioButton beforeRadio = new JRadioButton();

    private ButtonGroup timingGroup = new ButtonGroup();

    private BorderLayout timeCenterLayout = new BorderLayout();

    private JPanel insertRow = new JPanel();

    private BorderLayout eventsPanelLayout = new BorderLayout();

    private JCheckBox insertCheck = new JCheckBox();

    private BorderLayout insertRowLayout = new BorderLayout();

    private JPanel updateDeleteRow = new JPanel();

    private BorderLayout updateDeleteLayout = new BorderLayout();

    private JCheckBox updateCheck = new JCheckBox();

    private JCheckBox deleteCheck = new JCheckBox();

    private JPanel columnsPanel = new JPanel();

    private BorderLayout columnsPanelLayout = new BorderLayout();

    private JLabel columnsLabel = new JLabel();

    private JPanel columnsCenter = new JPanel();

    private JScrollPane columnsScroll = new JScrollPane();

    private BorderLayout columnsCenterLayout = new BorderLayout();

    private JTable columnsTable = new JTable();

    private BorderLayout highSouthInnerLayout = new BorderLayout();

    private JPanel forEachWrap = new JPanel();

    private JPanel forEachNorth = new JPanel();

    private JCheckBox forEachRowCheck = new JCheckBox();

    private BorderLayout forEachNorthLayout = new BorderLayout();

    private BorderLayout forEachWrapLayout = new BorderLayout();

    private BorderLayout jPanel3Layout = new BorderLayout();

    private JPanel referencingHolder = new JPanel();

    private JPanel referencingCenter = new JPanel();

    private JLabel referencingLabel = new JLabel();

    private BorderLayout referencingHolderLayout = new BorderLayout();

    private JPanel oldRowRow = new JPanel();

    private BorderLayout referencingCenterLayout = new BorderLayout();

    private JPanel newRowBlock = new JPanel();

    private BorderLayout oldRowLayout = new BorderLayout();

    private JLabel oldRowLabel = new JLabel();

    private DmTextField oldRowField;

    private DmTextField newRowField;

    private JPanel conditionBlock = new JPanel();

    private JPanel newRowRow = new JPanel();

    private BorderLayout newRowBlockLayout = new BorderLayout();

    private BorderLayout newRowRowLayout = new BorderLayout();

    private JLabel newRowLabel = new JLabel();

    private JPanel conditionCenter = new JPanel();

    private JPanel conditionNorth = new JPanel();

    private BorderLayout conditionBlockLayout = new BorderLayout();

    private JLabel conditionLabel = new JLabel();

    private BorderLayout conditionNorthLayout = new BorderLayout();

    private BorderLayout conditionCenterLayout = new BorderLayout();

    private JScrollPane conditionScroll = new JScrollPane();

    private JEditorPane conditionArea = new JEditorPane();

    private JPanel northFiller = new JPanel();

    private JPanel eastFiller = new JPanel();

    private JPanel westFiller = new JPanel();

    private JPanel southFiller = new JPanel();

    private JPanel centerHolder = new JPanel(new BorderLayout());

    private JScrollPane sqlScrollPane = new JScrollPane();

    /**
     * Both tabs share one border instance.
     */
    private Border gridBorder = BorderFactory.createLineBorder(Color.gray, 2);

    JPanel jPanel3 = new JPanel();

    /**
     * db must be assigned before initUi runs, because the text fields are built with
     * db.caseSensitive.
     */
    public CreateOrEditTriggerPanel(CreateOrEditTriggerDialog dialog,
            JmDatabase db) {
        try {
            this.dialog = dialog;
            this.db = db;
            initUi();
            HelpConstant.setHelpIDString(this, "TRIGGER_MANAGEMENT");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.toString(),
                    "JManager", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Component initialization
    private void initUi() throws Exception {
        schemaCombo.setEditable(false);
        tableCombo.setEditable(false);

        // All three name-like fields are created with the database's case sensitivity flag.
        triggerNameField = new DmTextField(db.caseSensitive);
        oldRowField = new DmTextField(db.caseSensitive);
        newRowField = new DmTextField(db.caseSensitive);

        this.setLayout(mainLayout);
        this.setPreferredSize(new Dimension(600, 600));

        generalTab.setBorder(gridBorder);
        highTab.setBorder(gridBorder);

        applyButton.setText(res.getString("button.create.text"));
        // A click on apply runs okButton_actionPerformed with needFresh true, so a successful edit
        // also refreshes the main tree.
        applyButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(true);
            }
        });

        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "TRIGGER_MANAGEMENT");
        cancelButton.setText(res.getString("Common.Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

        resetButton.setText(res.getString("button.reset.text"));
        resetButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                resetTrigger();
            }
        });

        bottomPanel.setLayout(bottomLayout);
        centerPanel.setLayout(centerLayout);

        sqlHolder.setLayout(sqlHolderLayout);
        sqlHolder.setPreferredSize(new Dimension(494, 67));

        tabHolder.setLayout(tabHolderLayout);
        triggerNameLabel.setText(res.getString("label.trigger.name"));
        triggerNameLabel.setPreferredSize(new Dimension(65, 0));

        triggerBodyLabel.setText(res.getString("label.trigger.body"));

        tableNameLabel.setMaximumSize(new Dimension(97, 18));
        tableNameLabel.setMinimumSize(new Dimension(97, 18));
        tableNameLabel.setPreferredSize(new Dimension(65, 18));
        tableNameLabel.setText(res.getString("label.table.name"));

        tableCreatorLabel.setMaximumSize(new Dimension(97, 18));
        tableCreatorLabel.setMinimumSize(new Dimension(97, 18));
        tableCreatorLabel.setPreferredSize(new Dimension(65, 18));
        tableCreatorLabel.setToolTipText("");
        tableCreatorLabel.setText(res.getString("label.table.creator"));
        bodyPanel.setLayout(bodyLayout);
        creatorPanel.setLayout(creatorLayout);
        generalCenter.setLayout(generalCenterLayout);
        generalTab.setLayout(generalTabLayout);
        // Both combo listeners feed refreshColumnTable and refreshTriggerProperties. Filling the
        // combos in setDataSource can therefore rebuild the SQL, which requires dataSource to be
        // set first.
        tableCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onTableSelected();
            }
        });

        schemaCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onSchemaSelected();
            }
        });

        bodyWrapper.setLayout(bodyWrapperLayout);
        bodyNorthPanel.setLayout(bodyNorthLayout);
        bodyCenterPanel.setLayout(bodyCenterLayout);
        tableBlock.setLayout(tableBlockLayout);
        tableSouth.setLayout(tableSouthLayout);
        tableNorth.setLayout(tableNorthLayout);

        // Caret events fire on every cursor move as well as on edits, so the handler simply
        // re-reads the whole field text each time.
        triggerNameField.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                onTriggerNameChanged();
            }
        });

        sqlTextPanel.setLayout(sqlTextLayout);
        sqlPane.setLayout(sqlPanelLayout);
        highTab.setLayout(highTabLayout);
        highCenter.setLayout(highCenterLayoutX);

        highBody.setLayout(highBodyLayoutX);
        timePanel.setLayout(timePanelLayout);
        timeLabel.setText(res.getString("label.trigger.time"));
        afterRadio.setText("After");
        afterRadio.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectAfter();
            }
        });

        beforeRadio.setText("Before");
        beforeRadio.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectBefore();
            }
        });

        // setSelected on a radio button changes selection without firing ActionListeners, so this
        // default does not call selectBefore.
        beforeRadio.setSelected(true);
        sqlArea.setEditable(false);
        // The alias fields and the condition area stay read-only until FOR EACH ROW is ticked;
        // onForEachRowToggled switches them.
        oldRowField.setEditable(false);
        newRowField.setEditable(false);
        conditionArea.setEditable(false);
        sqlArea.setLineHighlightEnabled(false);
        bodyArea.setLineHighlightEnabled(false);
        // The placeholder body is set before the caret listener is attached further down. No
        // refresh, which casts dataSource, can run while dataSource is still null.
        bodyArea.setText("BEGIN\n--" + res.getString("triggerBoby") + "\nEND");
        sqlArea.setCaretVisible(false);
        bodyArea.setCaretVisible(false);
        timingGroup.add(afterRadio);
        timingGroup.add(beforeRadio);

        deleteCheck.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                onDeleteToggled(e);
            }
        });

        timeCenter.setLayout(timeCenterLayout);
        eventsPanel.setLayout(eventsPanelLayout);

        insertCheck.setText("Insert");
        // The default selection happens before the ItemListener is added, so constructing the
        // panel does not trigger a refresh.
        insertCheck.setSelected(true);
        insertCheck.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                onInsertToggled(e);
            }
        });

        insertRow.setLayout(insertRowLayout);
        updateDeleteRow.setLayout(updateDeleteLayout);

        updateCheck.setText("Update");
        updateCheck.setSelected(false);
        updateCheck.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                onUpdateToggled(e);
            }
        });

        deleteCheck.setText("Delete");
        columnsPanel.setLayout(columnsPanelLayout);
        columnsLabel.setText("Columns:" + "列：");
        columnsCenter.setLayout(columnsCenterLayout);

        highSouthInner.setLayout(highSouthInnerLayout);

        forEachRowCheck.setText("For Each Row");
        forEachRowCheck
                .addItemListener(new java.awt.event.ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        onForEachRowToggled(e);
                    }
                });

        forEachNorth.setLayout(forEachNorthLayout);
        forEachWrap.setLayout(forEachWrapLayout);
        referencingLabel.setText("Referencing");
        referencingHolder.setLayout(referencingHolderLayout);
        referencingCenter.setLayout(referencingCenterLayout);
        oldRowRow.setLayout(oldRowLayout);
        oldRowLabel.setPreferredSize(new Dimension(95, 18));
        newRowLabel.setPreferredSize(new Dimension(95, 18));
        oldRowLabel.setText("OLD ROW AS: ");
        oldRowLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        newRowLabel.setText("NEW ROW AS: ");
        newRowLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        newRowBlock.setLayout(newRowBlockLayout);
        newRowRow.setLayout(newRowRowLayout);
        jPanel3.setLayout(jPanel3Layout);
        conditionBlock.setLayout(conditionBlockLayout);
        conditionLabel.setText(res.getString("label.condition.text"));
        conditionNorth.setLayout(conditionNorthLayout);
        conditionCenter.setLayout(conditionCenterLayout);
        conditionArea.setPreferredSize(new Dimension(6, 60));
        conditionArea.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                onConditionChanged();
            }
        });

        conditionCenter.setPreferredSize(new Dimension(10, 60));
        conditionScroll.setPreferredSize(new Dimension(10, 60));
        oldRowField.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                onOldRowAsChanged();
            }
        });

        newRowField.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                onNewRowAsChanged();
            }
        });

        bodyArea.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                onBodyChanged(e);
            }
        });

        rightButtonPanel.add(applyButton);
        // A standalone panel with no dialog gets a reset button that reloads the stored trigger,
        // while a dialog gets a cancel button that disposes it.
        if (dialog == null) {
            rightButtonPanel.add(resetButton);
        } else {
            rightButtonPanel.add(cancelButton);
        }
        rightButtonPanel.add(showSqlButton);
        leftButtonPanel.add(helpButton);
        showSqlButton.setText(res.getString("message.show.SQL"));
        showSqlButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                toggleSqlPane();
            }
        });

        sqlTextPanel.add(sqlArea, BorderLayout.CENTER);
        sqlHolder.add(sqlPane, BorderLayout.CENTER);
        generalTab.add(southPanel, BorderLayout.SOUTH);
        generalTab.add(westPanel, BorderLayout.WEST);
        generalTab.add(eastPanel, BorderLayout.EAST);
        generalTab.add(northPanelA, BorderLayout.NORTH);
        generalTab.add(generalCenter, BorderLayout.CENTER);
        bodyWrapper.add(bodyNorthPanel, BorderLayout.NORTH);
        bodyWrapper.add(bodyPanel, BorderLayout.CENTER);
        bodyPanel.add(triggerBodyLabel, BorderLayout.NORTH);
        bodyPanel.add(bodyCenterPanel, BorderLayout.CENTER);
        bodyCenterPanel.add(bodyArea, BorderLayout.CENTER);
        generalCenter.add(tableBlock, BorderLayout.NORTH);
        generalCenter.add(bodyWrapper, BorderLayout.CENTER);
        creatorPanel.add(tableCreatorLabel, BorderLayout.WEST);
        creatorPanel.add(schemaCombo, BorderLayout.CENTER);
        tableBlock.add(tableNorth, BorderLayout.NORTH);
        tableBlock.add(creatorPanel, BorderLayout.CENTER);
        tableNorth.add(triggerNameLabel, BorderLayout.WEST);
        tableNorth.add(triggerNameField, BorderLayout.CENTER);
        tableBlock.add(tableSouth, BorderLayout.SOUTH);
        tableSouth.add(tableNameLabel, BorderLayout.WEST);
        tableSouth.add(tableCombo, BorderLayout.CENTER);
        tabbedPane.add(generalTab, res.getString("message.panel.general"));
        tabbedPane.add(highTab, res.getString("Common.high"));
        highTab.add(highCenter, BorderLayout.CENTER);
        highCenter.add(highBody, BorderLayout.CENTER);
        highBody.add(eventsPanel, BorderLayout.CENTER);
        eventsPanel.add(insertRow, BorderLayout.NORTH);
        insertRow.add(insertCheck, BorderLayout.WEST);
        insertRow.add(updateDeleteRow, BorderLayout.CENTER);
        updateDeleteRow.add(jPanel3, BorderLayout.CENTER);
        updateDeleteRow.add(deleteCheck, BorderLayout.WEST);
        jPanel3.add(updateCheck, BorderLayout.WEST);
        eventsPanel.add(columnsPanel, BorderLayout.CENTER);
        columnsPanel.add(columnsLabel, BorderLayout.NORTH);
        columnsPanel.add(columnsCenter, BorderLayout.CENTER);
        columnsCenter.add(columnsScroll, BorderLayout.CENTER);
        columnsScroll.getViewport().add(columnsTable, null);
        highBody.add(timePanel, BorderLayout.NORTH);
        timePanel.add(timeLabel, BorderLayout.WEST);
        timePanel.add(timeCenter, BorderLayout.CENTER);
        timeCenter.add(timingRadios, BorderLayout.WEST);
        timeCenter.add(activeBox, BorderLayout.EAST);
        timingRadios.add(beforeRadio);
        timingRadios.add(afterRadio);
        activeBox.add(activeCheck);
        // In create mode triggerStatus stays empty. Only the active checkbox in edit mode fills it
        // in.
        props.setProperty("triggerStatus", "");
        activeCheck.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // In create mode the checkbox is disabled by setDataSource, so this branch only
                // matters when editing.
                if (actionType == EDIT_TRIGGER) {
                    String newStatus = "";
                    if (activeCheck.isSelected()) {
                        // The leading space lets the value be appended directly after other SQL
                        // text by the builder that reads triggerStatus.
                        newStatus = " ENABLE";
                    } else {
                        newStatus = " DISABLE";
                    }
                    props.setProperty("triggerStatus", newStatus);
                    refreshTriggerProperties();
                }
            }
        });

        highCenter.add(highSouthInner, BorderLayout.SOUTH);
        highSouthInner.add(forEachWrap, BorderLayout.CENTER);
        forEachWrap.add(referencingHolder, BorderLayout.NORTH);
        referencingHolder.add(referencingLabel, BorderLayout.CENTER);
        forEachWrap.add(referencingCenter, BorderLayout.CENTER);
        referencingCenter.add(oldRowRow, BorderLayout.NORTH);
        oldRowRow.add(oldRowLabel, BorderLayout.WEST);
        oldRowRow.add(oldRowField, BorderLayout.CENTER);
        referencingCenter.add(newRowBlock, BorderLayout.CENTER);
        newRowBlock.add(newRowRow, BorderLayout.NORTH);
        newRowRow.add(newRowLabel, BorderLayout.WEST);
        newRowRow.add(newRowField, BorderLayout.CENTER);
        newRowBlock.add(conditionBlock, BorderLayout.CENTER);
        conditionBlock.add(conditionNorth, BorderLayout.NORTH);
        conditionNorth.add(conditionLabel, BorderLayout.CENTER);
        conditionBlock.add(conditionCenter, BorderLayout.CENTER);
        conditionCenter.add(conditionScroll, BorderLayout.CENTER);
        conditionScroll.getViewport().add(conditionArea, null);
        highSouthInner.add(forEachNorth, BorderLayout.NORTH);
        forEachNorth.add(forEachRowCheck, BorderLayout.WEST);
        highTab.add(highSouth, BorderLayout.SOUTH);
        highTab.add(highWest, BorderLayout.WEST);
        highTab.add(highEast, BorderLayout.EAST);
        highTab.add(highNorth, BorderLayout.NORTH);
        tabHolder.add(tabbedPane, BorderLayout.CENTER);
        columnsScroll.setMinimumSize(new Dimension(0, 100));
        oldRowField.setEnabled(false);
        newRowField.setEnabled(false);
        conditionArea.setEnabled(false);
        columnsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The column list is only relevant for UPDATE events, so it is hidden until
        // onUpdateToggled shows it.
        columnsTable.setVisible(false);
        columnModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                onColumnsChanged(e);
            }
        });

        sqlScrollPane.setVisible(false);
        // A Swing component has only one parent, so adding sqlArea to the viewport moves it out of
        // sqlTextPanel and into the scroll pane.
        sqlScrollPane.getViewport().add(sqlArea, null);
        sqlTextPanel.add(sqlScrollPane, BorderLayout.CENTER);
        sqlPane.add(sqlTextPanel, BorderLayout.CENTER);
        bottomPanel.add(topPanel, BorderLayout.NORTH);
        bottomPanel.add(sqlPane, BorderLayout.CENTER);
        topPanel.add(leftButtonPanel, BorderLayout.WEST);
        topPanel.add(rightButtonPanel, BorderLayout.CENTER);
        bottomPanel.setPreferredSize(new Dimension(getSize().width, 40));
        // The SQL area starts hidden, matching sqlVisible being false.
        sqlPane.setVisible(false);
        centerHolder.add(tabHolder, BorderLayout.CENTER);
        centerHolder.add(bottomPanel, BorderLayout.SOUTH);
        this.add(northFiller, BorderLayout.NORTH);
        this.add(eastFiller, BorderLayout.EAST);
        this.add(westFiller, BorderLayout.WEST);
        this.add(southFiller, BorderLayout.SOUTH);
        this.add(centerHolder, BorderLayout.CENTER);
        schemaCombo.setEditable(false);
        tableCombo.setEditable(false);

        /** 为按钮增加键盘响应事件 */
        applyButton.addKeyListener(new KeyAdapter() {

            // Enter on apply runs the same path as a mouse click, and Escape closes the dialog, as
            // it does on every other control here.
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed(true);
                }
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE
                        || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    closeDialog();
                }
            }
        });
        resetButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    resetTrigger();
                }
            }
        });
        helpButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        showSqlButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    toggleSqlPane();
                }
            }
        });

        /** 为TAB增加键盘响应事件 */
        tabbedPane.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        triggerNameField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        schemaCombo.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        tableCombo.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        bodyArea.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        sqlArea.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        insertCheck.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // setSelected on a checkbox fires its ItemListener, so toggling with Enter
                    // also rebuilds the SQL.
                    if (insertCheck.isSelected()) {
                        insertCheck.setSelected(false);
                    } else {
                        insertCheck.setSelected(true);
                    }
                }
            }
        });
        updateCheck.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (updateCheck.isSelected()) {
                        updateCheck.setSelected(false);
                    } else {
                        updateCheck.setSelected(true);
                    }
                }
            }
        });
        deleteCheck.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (deleteCheck.isSelected()) {
                        deleteCheck.setSelected(false);
                    } else {
                        deleteCheck.setSelected(true);
                    }
                }
            }
        });
        forEachRowCheck.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (forEachRowCheck.isSelected()) {
                        forEachRowCheck.setSelected(false);
                    } else {
                        forEachRowCheck.setSelected(true);
                    }
                }
            }
        });
        activeCheck.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // doClick is used so that the ActionListener runs and updates triggerStatus;
                    // setSelected alone would not fire it.
                    activeCheck.doClick();
                }
            }
        });
        afterRadio.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (afterRadio.isSelected()) {
                        afterRadio.setSelected(true);
                        beforeRadio.setSelected(false);
                    } else {
                        beforeRadio.setSelected(true);
                        afterRadio.setSelected(false);
                    }
                }
            }
        });
        beforeRadio.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter on the before radio clicks whichever radio is not selected. doClick
                    // fires its ActionListener, so timing flips and the SQL is rebuilt.
                    if (afterRadio.isSelected()) {
                        beforeRadio.doClick();
                    } else {
                        afterRadio.doClick();
                    }
                }
            }
        });
        columnsTable.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        oldRowField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        newRowField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        conditionArea.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
    }

    /**
     * The mode and data source are fixed here. In create mode the combos are filled from metadata,
     * and in edit mode only the active checkbox is prepared, because setTriggerName does the rest.
     */
    public void setDataSource(Object source, String schema, String table,
            int actionType, boolean status) throws SQLException {
        // Both fields are assigned before the combos are filled. The combo listeners check
        // actionType and end in refreshTriggerProperties, which casts dataSource to Triggers.
        this.dataSource = source;
        this.actionType = actionType;

        if (actionType == CreateOrEditTriggerPanel.CREATE_TRIGGER) {
            this.fillSchemaCombo(this.loadSchemaNames());
            // If the requested schema is not in the list, the non-editable combo keeps index 0,
            // and schemaName is read back from the combo rather than from the argument.
            schemaCombo.setSelectedItem(schema);
            schemaName = schemaCombo.getSelectedItem().toString();
            // The table list is loaded for the schema that was actually selected. fillTableCombo
            // then tries to reselect the current tableName.
            this.fillTableCombo(this.loadTableNames(schemaName));
            tableCombo.setSelectedItem(table);

            // Guards against a schema with no tables; tableName then keeps its earlier value.
            if (tableCombo.getModel().getSize() > 0) {
                tableName = tableCombo.getSelectedItem().toString();
            }

            updateCheck.setSelected(false);
            // This refresh also enables the apply button, so a new form counts as unsaved from the
            // start.
            this.refreshTriggerProperties();
            triggerNameField.requestFocus();
            activeCheck.setSelected(true);
            // A trigger being created is always shown as active, and its status cannot be changed
            // here.
            activeCheck.setEnabled(false);
        } else {
            // In edit mode the checkbox reflects the stored status given by the caller and can be
            // toggled.
            activeCheck.setSelected(status);
            activeCheck.setEnabled(true);
        }
    }

    /**
     * Switches the bottom area's preferred height between 40 pixels (buttons only) and 180 pixels
     * (buttons plus the SQL preview), and flips the button label to match.
     */
    private void toggleSqlPane() {
        if (!sqlVisible) {
            bottomPanel.setPreferredSize(new Dimension(this.getSize().width,
                    180));
            sqlPane.setVisible(true);
            sqlScrollPane.setVisible(true);
            sqlScrollPane.setEnabled(true);
            showSqlButton.setText(res.getString("message.hide.SQL"));
            sqlVisible = true;
        } else {
            bottomPanel
                    .setPreferredSize(new Dimension(this.getSize().width, 40));
            sqlPane.setVisible(false);
            sqlScrollPane.setVisible(false);
            sqlScrollPane.setEnabled(false);
            showSqlButton.setText(res.getString("message.show.SQL"));
            sqlVisible = false;
        }
    }

    /**
     * Loads an existing trigger from SYSTRIGGERS, splits its stored text into timing, events,
     * aliases, condition and body, and fills the widgets. It must follow setDataSource, since it
     * returns at once in create mode and its setSelected calls lead to refreshTriggerProperties.
     */
    public void setTriggerName(String triggerSchem, String triggerName)
            throws SQLException {
        String forEachRow = "";

        if (actionType == CreateOrEditTriggerPanel.CREATE_TRIGGER) {
            return;
        }

        // The label depends on the host: Apply when the panel stands alone, OK when it sits in a
        // dialog.
        if (dialog == null) {
            applyButton.setText(res.getString("Common.apply"));
        } else {
            applyButton.setText(res.getString("Common.OK"));
        }

        this.schemaName = triggerSchem;
        this.triggerName = triggerName;
        triggerNameField.setText(triggerName);
        // The name cannot be changed while editing, and onTriggerNameChanged ignores caret events
        // in this mode.
        triggerNameField.setEditable(false);

        // Looks the trigger up by name only. When no row matches, the widgets keep their current
        // values and tableID stays 0.
        ResultSet rs = db
                .executeQuery("SELECT * FROM SYSDBA.SYSTRIGGERS WHERE NAME = '"
                        + StringUtil.processName2(triggerName) + "'");
        String aliasNew = "";
        String aliasOld = "";
        int trigId;
        String description = "";
        int tableID = 0;
        boolean isEncrypted = false;

        if (rs.next()) {
            // The code treats RESVD1 equal to 1 as an encrypted definition; token lookup is then
            // skipped and the body is left empty.
            isEncrypted = (rs.getInt("RESVD1") == 1) ? true : false;
            trigId = rs.getInt("ID");
            String txt = rs.getString("TXT");
            // The stored TXT is passed to the driver's parse_it. The code then treats
            // getSqlWordList(0) and getSqlWordPos(0) as parallel arrays: token texts and the
            // character offsets of those tokens in TXT.
            StringReader reader = new StringReader(txt);
            ((DmdbConnection) db.getJdbcConnection()).parse_it(reader);

            String[] sqlWordList = null;
            int[] sqlWordPos = null;

            if (!isEncrypted) {
                try {
                    sqlWordList = ((DmdbConnection) db.getJdbcConnection())
                            .getSqlWordList(0);
                    sqlWordPos = ((DmdbConnection) db.getJdbcConnection())
                            .getSqlWordPos(0);
                } catch (Throwable t) {
                    sqlWordList = new String[0];
                    sqlWordPos = new int[0];
                }
            } else {
                sqlWordList = new String[0];
                sqlWordPos = new int[0];
            }
            // RSTYPE is compared against R further down to set the FOR EACH ROW checkbox.
            forEachRow = rs.getString("RSTYPE");

            // Any ETYPE other than B is shown as AFTER.
            if (rs.getString("ETYPE").equals("B")) {
                timing = "BEFORE";
            } else {
                timing = "AFTER";
            }

            // All three event boxes are cleared first so that only the flags stored as Y end up
            // ticked. Each change fires its ItemListener and rebuilds the SQL.
            insertCheck.setSelected(false);
            updateCheck.setSelected(false);
            deleteCheck.setSelected(false);

            if (rs.getString("FOR_INS").equals("Y")) {
                insertCheck.setSelected(true);
            }

            if (rs.getString("FOR_DEL").equals("Y")) {
                deleteCheck.setSelected(true);
            }

            if (rs.getString("FOR_UPD").equals("Y")) {
                updateCheck.setSelected(true);

                // Column-level update triggers are read only when FOR_UPD is Y. The IDs are kept
                // for refreshColumnTable to tick the matching rows.
                ResultSet rs2 = db.executeQuery2("SELECT COLID FROM "
                        + "SYSDBA.SYSCOLTRIGGERS WHERE ID = " + trigId);

                while (rs2.next()) {
                    selectedColumnIds.add(new Integer(rs2.getInt(1)));
                }
            }

            int bodyPos = 0;
            int i = 0;

            // Finds where the clause after the table name starts. The token after ON is the name;
            // a dot two or four tokens later means a qualified name. For example, tokens ON S . T
            // BEGIN give i+2 as a dot and i+4 as BEGIN, so bodyPos is i+4.
            for (i = 0; i < sqlWordList.length; i++) {
                if (sqlWordList[i].equalsIgnoreCase("ON")) {
                    if (!sqlWordList[i + 2].equals(".")) {
                        bodyPos = i + 2;
                    } else if (!sqlWordList[i + 4].equals(".")) {
                        bodyPos = i + 4;
                    } else {
                        bodyPos = i + 6;
                    }

                    break;
                }
            }

            boolean hasForEachRow = false;

            // When FOR EACH ROW is present, bodyPos moves to the token after ROW, which is either
            // WHEN or the start of the body.
            for (i = 0; i < sqlWordList.length; i++) {
                if (sqlWordList[i].equalsIgnoreCase("FOR")
                        && sqlWordList[i + 1].equalsIgnoreCase("EACH")
                        && sqlWordList[i + 2].equalsIgnoreCase("ROW")) {
                    bodyPos = i + 3;
                    hasForEachRow = true;

                    break;
                }
            }

            // An alias is read from ALIAS_NEW or ALIAS_OLD only if the token NEW or OLD appears in
            // the text. An alias equal to the default keyword is blanked, so the field shows
            // nothing and the SQL builder receives an empty alias.
            for (i = 0; i < sqlWordList.length; i++) {
                if (sqlWordList[i].equalsIgnoreCase("NEW")) {
                    aliasNew = rs.getString("ALIAS_NEW");

                    if (aliasNew.equalsIgnoreCase("NEW")) {
                        aliasNew = "";
                    }
                }

                if (sqlWordList[i].equalsIgnoreCase("OLD")) {
                    aliasOld = rs.getString("ALIAS_OLD");

                    if (aliasOld.equalsIgnoreCase("OLD")) {
                        aliasOld = "";
                    }
                }
            }

            conditions = "";

            // A WHEN clause is recognized only directly after FOR EACH ROW. Parentheses are
            // counted from the next token until they balance. For example, WHEN ( NEW . A > 1 )
            // BEGIN gives the condition NEW.A>1 and moves bodyPos to BEGIN.
            if (hasForEachRow) {

                for (i = 0; i < sqlWordList.length; i++) {
                    if (i == bodyPos && sqlWordList[i].equalsIgnoreCase("WHEN")) {
                        int count = 0;
                        int end = 0;

                        for (end = i + 1; end < sqlWordList.length; end++) {
                            if (sqlWordList[end].equals("(")) {
                                count++;
                            }

                            if (sqlWordList[end].equals(")")) {
                                count--;
                            }

                            // The count is checked after each token, so the loop stops at the
                            // parenthesis that closes the first one. bodyPos then points just past
                            // it.
                            if (count == 0) {
                                bodyPos = end + 1;

                                break;
                            }
                        }

                        conditions = "";

                        // The loop starts at i+2 to skip WHEN and the opening parenthesis, and
                        // stops before end to drop the closing one. The tokens are joined with no
                        // spaces.
                        for (int j = i + 2; j < end; j++) {
                            conditions = conditions + sqlWordList[j];
                        }

                        break;
                    }
                }
            }

            // The body is cut from the original TXT at the token's offset, so its formatting is
            // kept. With no tokens, as for encrypted or unparsable text, the body is empty.
            if (sqlWordPos.length > 0) {
                triggerBody = txt.substring(sqlWordPos[bodyPos]);
            } else {
                triggerBody = "";
            }

            tableID = rs.getInt("TABLEID");
        }

        // Resolves the trigger's table name from its ID; with no trigger row this queries ID 0.
        ResultSet rs1 = db
                .executeQuery("SELECT NAME FROM SYSDBA.SYSTABLES WHERE ID = "
                        + tableID);

        if (rs1.next()) {
            tableName = rs1.getString(1);
        }

        // Uses the selectedColumnIds just loaded to tick columns, which also clears them for the
        // next refresh.
        this.refreshColumnTable();
        // Each combo is reduced to the single stored schema and table and then disabled. The combo
        // listeners return early in edit mode, so these changes do not reload any lists.
        schemaCombo.removeAllItems();
        tableCombo.removeAllItems();
        ((DefaultComboBoxModel) schemaCombo.getModel()).addElement(schemaName);
        ((DefaultComboBoxModel) tableCombo.getModel()).addElement(tableName);
        schemaCombo.setEnabled(false);
        tableCombo.setEnabled(false);
        schemaCombo.setSelectedItem(schemaName);
        tableCombo.setSelectedItem(tableName);

        // triggerBody is assigned before setText, so the caret event from setText finds equal text
        // and does not re-enable apply.
        bodyArea.setText(triggerBody);
        bodyArea.requestFocus();

        if (timing.equals("BEFORE")) {
            beforeRadio.setSelected(true);
        } else {
            afterRadio.setSelected(true);
        }

        if (forEachRow.equals("R")) {
            forEachRowCheck.setSelected(true);
        } else {
            forEachRowCheck.setSelected(false);
        }

        oldRowField.setText(aliasOld);
        newRowField.setText(aliasNew);
        conditionArea.setText(conditions.trim());
        // The refresh rebuilds the SQL from the loaded values and enables apply. The next line
        // disables it again, so a freshly loaded trigger counts as unchanged.
        this.refreshTriggerProperties();
        applyButton.setEnabled(false);

        // The message appears after the form is filled, so the user sees the loaded header fields
        // together with an empty body.
        if (isEncrypted) {
            JOptionPane.showMessageDialog(this, res
                    .getString("message.triggerEncrypted"), "JManager",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Replaces all items and selects the first one when any exist. Callers may then select a
     * specific schema.
     */
    private void fillSchemaCombo(Object[] users) {
        schemaCombo.removeAllItems();

        for (int i = 0; i < users.length; i++) {
            schemaCombo.addItem(users[i]);
        }

        if (schemaCombo.getModel().getSize() != 0) {
            schemaCombo.setSelectedIndex(0);
        }
    }

    /**
     * The items are replaced, then the earlier tableName is reselected. If that name is absent,
     * the non-editable combo keeps the first item that addItem selected.
     */
    private void fillTableCombo(Object[] tables) {
        tableCombo.removeAllItems();

        for (int i = 0; i < tables.length; i++) {
            tableCombo.addItem(tables[i]);
        }

        if (tableCombo.getModel().getSize() != 0) {
            // Select the current table item
            tableCombo.setSelectedItem(tableName);
        }
    }

    /**
     * Returns every schema name from JDBC metadata, in the driver's order, as the TABLE_SCHEM
     * column.
     */
    private Object[] loadSchemaNames() throws SQLException {
        ArrayList allUserList = new ArrayList();
        ResultSet rs = db.getMetaData().getSchemas();

        while (rs.next()) {
            allUserList.add(rs.getString("TABLE_SCHEM"));
        }

        if (rs != null) {
            rs.close();
            rs = null;
        }

        return allUserList.toArray();
    }

    /**
     * An empty schema name returns an empty array without querying the database.
     */
    private Object[] loadTableNames(String user) throws SQLException {
        if (user.equals("")) {
            ArrayList allTableVector = new ArrayList(0);

            return allTableVector.toArray();
        }

        ArrayList allTableVector = new ArrayList();
        DatabaseMetaData dbMetaData = db.getMetaData();
        String escapeString = dbMetaData.getSearchStringEscape();
        // The schema argument of getTables is a search pattern in JDBC, so the name is passed
        // through DBUtil.getEscapeName with the driver's escape string. Only tables of the types
        // in Constant.TABLE_TYPE are returned.
        ResultSet rs = dbMetaData.getTables(null, DBUtil.getEscapeName(user,
                escapeString), null, Constant.TABLE_TYPE);

        while (rs.next()) {
            allTableVector.add(rs.getString("TABLE_NAME"));
        }

        if (rs != null) {
            rs.close();
            rs = null;
        }

        return allTableVector.toArray();
    }

    /**
     * Rebuilds the update-column model with three columns: name, type and a Boolean select flag.
     * With no table, the model is set to have no rows.
     */
    private void refreshColumnTable() {
        Vector columnNames = new Vector();
        columnNames.add(new String(res.getString("message.column.ColName")));
        columnNames.add(new String(res.getString("message.column.dataType")));
        columnNames.add(new String(res.getString("message.column.select")));

        if (tableName.equals("")) {
            Vector columnData = new Vector();
            columnModel.setDataVector(columnData, columnNames);
            columnsTable.setModel(columnModel);

            return;
        }

        try {
            Vector columnData = new Vector();
            DatabaseMetaData dbMeta = db.getMetaData();
            String escapeString = dbMeta.getSearchStringEscape();
            ResultSet columnRs = dbMeta
                    .getColumns(null, DBUtil
                            .getEscapeName(schemaName, escapeString), DBUtil
                            .getEscapeName(tableName, escapeString), null);

            while (columnRs.next()) {
                Vector rowData = new Vector();
                rowData.add(columnRs.getString("COLUMN_NAME"));
                rowData.add(columnRs.getString("TYPE_NAME"));

                boolean flag = false;

                for (int i = 0; i < selectedColumnIds.size(); i++) {
                    // Stored COLID values are compared as zero-based against JDBC's one-based
                    // ORDINAL_POSITION. For example, COLID 0 ticks the column whose ordinal is 1.
                    if (columnRs.getInt("ORDINAL_POSITION") == ((Integer) selectedColumnIds
                            .get(i)).intValue() + 1) {
                        flag = true;

                        break;
                    }
                }

                rowData.add(new Boolean(flag));
                columnData.add(rowData);
            }

            // Clearing here means the loaded selection is applied once. A later table change
            // starts with no columns ticked.
            selectedColumnIds.clear();

            if (columnRs != null) {
                columnRs.close();
                columnRs = null;
            }

            columnModel.setDataVector(columnData, columnNames);
            columnsTable.setModel(columnModel);
        } catch (Exception e) {
            // Metadata errors are shown to the user, and the previous model stays on the table.
            JOptionPane.showMessageDialog(this, e.toString(),
                    "JManager", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The apply button is enabled by every refresh and disabled after a successful apply or a
     * fresh load. Its state therefore tells whether there are unsaved changes.
     */
    public boolean needSave() {
        return applyButton.isEnabled();
    }

    /**
     * Executes the statements from the last refresh. needFresh controls whether a successful edit
     * refreshes the parent node in the main tree.
     */
    public void okButton_actionPerformed(boolean needFresh) {
        // If the server is not running, the dialog is closed, DBUtil.collapseCurrentServerUrl is
        // called, and nothing is executed.
        if (!DBUtil.isServerStart(this.db)) {
            if (this.dialog != null) {
                this.dialog.dispose();
            }
            DBUtil.collapseCurrentServerUrl();
            return;
        }

        // The limit counts bytes in the platform default charset, not characters. Under UTF-8, for
        // example, 43 three-byte characters make 129 bytes and are rejected.
        if (triggerNameField.getText().getBytes().length <= 128
                && oldRowField.getText().getBytes().length <= 128
                && newRowField.getText().getBytes().length <= 128) {
            try {
                if (triggerNameField.getText().equals("")) {
                    throw new Exception(res.getString("label.trigger.put"));
                } else {
                    // Statements run in list order. The first failure jumps to the catch, so later
                    // statements are not run and triggerCreated stays false.
                    for (int i = 0; i < sqlStatements.size(); i++) {
                        db.executeUpdate((String) sqlStatements.get(i));
                    }

                    if (dialog != null) {
                        dialog.dispose();
                    }

                    triggerCreated = true;
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(),
                        "JManager", JOptionPane.ERROR_MESSAGE);

                // Returning here keeps apply enabled after a failure, so the user can correct the
                // input and retry.
                return;
            }

            // Disables apply only after every statement has succeeded.
            applyButton.setEnabled(false);

            // 只有更新时才执行刷新
            if (actionType == this.EDIT_TRIGGER && needFresh) {
                BasicAction.mainFrame.getMainTree().refresh(
                        BasicAction.mainFrame.getMainTree().getParentNode());
            }
        } else {
            JOptionPane.showMessageDialog(this, res
                    .getString("error.invalidObjectName.text"),
                    "JManager", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Does nothing when the panel is not hosted in a dialog.
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dispose();
        }
    }

    /**
     * Reloads the stored definition through setTriggerName. In create mode that method returns
     * immediately, so reset changes nothing.
     */
    private void resetTrigger() {
        try {
            setTriggerName(this.schemaName, this.triggerName);
        } catch (SQLException ex) {
            ExceptionTracer.traceException(dialog, ex, "JManager");
        }
    }

    /**
     * Ignored in edit mode, where the table is fixed. An empty combo clears tableName so that the
     * column table is emptied.
     */
    private void onTableSelected() {
        if (actionType == EDIT_TRIGGER) {
            return;
        }

        if (tableCombo.getModel().getSize() == 0) {
            tableName = "";
        } else {
            tableName = tableCombo.getSelectedItem().toString();
        }

        this.refreshColumnTable();
        this.refreshTriggerProperties();
    }

    /**
     * A schema change reloads the table list, takes the new selection as tableName (or empty), and
     * then rebuilds the columns and the SQL.
     */
    private void onSchemaSelected() {
        if (actionType == EDIT_TRIGGER) {
            return;
        }

        if (schemaCombo.getModel().getSize() == 0) {
            schemaName = "";
        } else {
            schemaName = schemaCombo.getSelectedItem().toString();
        }

        try {
            this.fillTableCombo(this.loadTableNames(schemaName));
        } catch (SQLException ex) {
            ExceptionTracer.traceException(dialog, ex, "JManager");
        }

        tableName = tableCombo.getModel().getSize() == 0 ? "" : tableCombo
                .getSelectedItem().toString();
        this.refreshColumnTable();
        this.refreshTriggerProperties();
    }

    /**
     * Ignored in edit mode because the name field is read-only there and triggerName comes from
     * the caller.
     */
    private void onTriggerNameChanged() {
        if (actionType == EDIT_TRIGGER) {
            return;
        }

        triggerName = triggerNameField.getText();
        this.refreshTriggerProperties();
    }

    /**
     * Both radio handlers set the timing word directly and rebuild the SQL.
     */
    private void selectBefore() {
        timing = "BEFORE";
        this.refreshTriggerProperties();
    }

    private void selectAfter() {
        timing = "AFTER";
        this.refreshTriggerProperties();
    }

    private void onInsertToggled(ItemEvent e) {
        this.refreshTriggerProperties();
    }

    /**
     * Caret events also fire without an edit, so an unchanged body leaves the apply button
     * untouched. Only a real change stores the text, enables apply and rebuilds the SQL.
     */
    private void onBodyChanged(CaretEvent e) {
        if (bodyArea.getText().equals(triggerBody)) {
            return;
        } else {
            triggerBody = bodyArea.getText();

            applyButton.setEnabled(true);
            this.refreshTriggerProperties();
        }
    }

    private void onDeleteToggled(ItemEvent e) {
        this.refreshTriggerProperties();
    }

    /**
     * The column table is visible only while UPDATE is ticked. The ticked columns in columnList
     * are still passed to the builder when it is hidden.
     */
    private void onUpdateToggled(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            columnsTable.setVisible(true);
        } else {
            columnsTable.setVisible(false);
        }

        this.refreshTriggerProperties();
    }

    /**
     * Aliases and condition are usable only for row-level triggers. Turning the option off
     * disables the fields but keeps their values in oldRowAlias, newRowAlias and conditions.
     */
    private void onForEachRowToggled(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            oldRowField.setEnabled(true);
            newRowField.setEnabled(true);
            conditionArea.setEnabled(true);

            oldRowField.setEditable(true);
            newRowField.setEditable(true);
            conditionArea.setEditable(true);
        } else {
            oldRowField.setEnabled(false);
            newRowField.setEnabled(false);
            conditionArea.setEnabled(false);

            oldRowField.setEditable(false);
            newRowField.setEditable(false);
            conditionArea.setEditable(false);
        }

        this.refreshTriggerProperties();
    }

    /**
     * The comparison uses the trimmed text, so a change in whitespace alone does not rebuild the
     * SQL.
     */
    private void onOldRowAsChanged() {
        if (oldRowField.getText().trim().equals(oldRowAlias)) {
            return;
        } else {
            oldRowAlias = oldRowField.getText().trim();
            this.refreshTriggerProperties();
        }
    }

    private void onNewRowAsChanged() {
        if (newRowField.getText().trim().equals(newRowAlias)) {
            return;
        } else {
            newRowAlias = newRowField.getText().trim();
            this.refreshTriggerProperties();
        }
    }

    /**
     * The condition is compared and stored untrimmed, unlike the aliases.
     */
    private void onConditionChanged() {
        if (conditionArea.getText().equals(conditions)) {
            return;
        } else {
            conditions = conditionArea.getText();
            this.refreshTriggerProperties();
        }
    }

    /**
     * Rebuilds columnList from the rows whose third cell is true, each passed through
     * StringUtil.processName1 and wrapped in double quotes. For example, rows A ticked, B not, C
     * ticked give "A","C".
     */
    private void onColumnsChanged(TableModelEvent e) {
        Object[] dataValue = columnModel.getDataVector().toArray();
        this.columnList = "";

        Vector temp = new Vector();

        for (int i = 0; i < dataValue.length; i++) {
            Object[] rowValue = ((Vector) dataValue[i]).toArray();

            if (((Boolean) rowValue[2]).booleanValue()) {
                temp.add(rowValue[0]);
            }
        }

        if (!temp.isEmpty()) {
            Object[] tempObj = temp.toArray();
            this.columnList = "\""
                    + StringUtil.processName1((String) tempObj[0]) + "\"";

            for (int i = 1; i < tempObj.length; i++) {
                this.columnList = this.columnList + ",\""
                        + StringUtil.processName1((String) tempObj[i]) + "\"";
            }
        }

        this.refreshTriggerProperties();
    }

    /**
     * Copies every field and checkbox state into props and replaces the preview with the SQL
     * returned by Triggers.getCreateTriggerSql. The same call also receives sqlStatements, which
     * okButton_actionPerformed later executes.
     */
    private void refreshTriggerProperties() {
        props.setProperty("actionType", actionType + "");
        props.setProperty("beforeOrAfter", timing);
        props.setProperty("columnName", columnList);
        props.setProperty("triggerName", triggerName);

        if (updateCheck.isSelected()) {
            props.setProperty("updates", "UPDATE");
        } else {
            props.setProperty("updates", "");
        }

        if (insertCheck.isSelected()) {
            props.setProperty("inserts", "INSERT");
        } else {
            props.setProperty("inserts", "");
        }

        if (deleteCheck.isSelected()) {
            props.setProperty("deletes", "DELETE");
        } else {
            props.setProperty("deletes", "");
        }

        props.setProperty("tableCreator", schemaName);
        props.setProperty("tableName", tableName);

        if (forEachRowCheck.isSelected()) {
            props.setProperty("forEachRow", "FOR EACH ROW");
        } else {
            props.setProperty("forEachRow", "");
        }

        props.setProperty("oldRowAs", oldRowAlias);
        props.setProperty("newRowAs", newRowAlias);
        props.setProperty("conditions", conditions);
        props.setProperty("triggerBody", triggerBody);
        // dataSource must already hold a Triggers instance, which is why setDataSource assigns it
        // before anything can reach this method.
        sqlArea.setText(((Triggers) dataSource).getCreateTriggerSql(props,
                sqlStatements));
        // Moves the caret to the start so that the preview shows the beginning of the new SQL.
        sqlArea.select(0, 0);
        // Any rebuild marks the form as unsaved. Callers that load data disable apply again after
        // calling this method.
        applyButton.setEnabled(true);
    }

    /**
     * Lets the host check whether a create or edit has succeeded at least once.
     */
    public boolean isTriggerCreated() {
        return triggerCreated;
    }

    public String getTriggerName() {
        return triggerName;
    }

    /**
     * Exposes the tab container, whose first tab is generalTab and second is highTab.
     */
    public JTabbedPane getJtabbedPane() {
        return tabbedPane;
    }

    /**
     * Returns the General tab panel holding the name, schema, table and body.
     */
    public JPanel getJpanel1() {
        return generalTab;
    }

    /**
     * Returns the second tab, with timing, events, columns and row-level options.
     */
    public JPanel getJpanel2() {
        return highTab;
    }
}

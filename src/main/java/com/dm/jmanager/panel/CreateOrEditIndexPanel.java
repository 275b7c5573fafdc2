/*
 * Provides a Swing form for defining a new index on a table, or changing an existing one, then
 * turns the form into DDL and runs it on the panel's database. setDataSource must come first: it
 * records catalog, schema and table, fills the column table from JDBC metadata and fills the
 * file-group combo. For an edit, setAlterIndex then loads the index's current columns, type and
 * storage values as the baseline. Each edit handler stores its value in a field and calls
 * refreshSql, which either disables OK or rebuilds sqlStatements and the preview.
 * okButton_actionPerformed runs those statements after a savepoint, with auto-commit suspended.
 */
package com.dm.jmanager.panel;

import com.borland.dbswing.TableScrollPane;
import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditIndexDialog;
import com.dm.jmanager.object.Index;
import com.dm.jmanager.object.Indices;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class CreateOrEditIndexPanel extends JPanel {
    /**
     * Localized text bundle from Constant; every label, button caption and message is looked up
     * here by key.
     */
    private ResourceBundle res = Constant.res;
    /**
     * Baseline set by setAlterIndex. refreshSql compares the live form with these "original"
     * fields to decide whether anything changed; in create mode they keep their empty, false or
     * zero starting values.
     */
    private String originalIndexName = "";
    private boolean originalUnique = false;
    /**
     * 0 means B+ tree and 1 means bitmap, matching the radio pair that isBasicInfoUnchanged
     * checks.
     */
    private int originalIndexTypeIndex = 0;
    private String originalInitExtents = "";
    private String originalAllocExtents = "";
    private String originalMinExtents = "";
    /**
     * Combo index of the index's file group when it was loaded, compared with the combo's current
     * selected index.
     */
    private int originalFileGroupIndex = 0;

    /**
     * One Boolean per column-table row, holding the selection the form started with;
     * columnSelected is compared against it position by position.
     */
    private Vector originalColumnSelected = new Vector();
    /**
     * Statements built by refreshSql, cleared and rebuilt on every refresh, and executed in list
     * order by okButton_actionPerformed.
     */
    private ArrayList sqlStatements = new ArrayList();
    private JmDatabase jmDatabase;

    private StringBuffer tempBuffer = new StringBuffer(0);
    private String pendingIndexName = null;

    private String catalogName = null;
    private String indexName = "";
    private String tableSchema = null;
    private String tableName = "";
    /**
     * Comma-separated, double-quoted column list such as "A","C", rebuilt by
     * columnTableModelChanged and setAlterIndex and passed as the columns property.
     */
    private StringBuffer columnsBuffer = new StringBuffer();
    /**
     * Either "UNIQUE" or empty, set by the unique checkbox handler.
     */
    private String uniqueValue = "";
    /**
     * Either "BITMAP" or empty; empty stands for the B+ tree choice.
     */
    private String indexType = "";
    /**
     * Becomes true only after every statement in sqlStatements ran without an exception.
     */
    private boolean indexCreated = false;
    /**
     * Template parameters handed to Indices.getCreateIndexSql; refreshSql sets every key before
     * each call.
     */
    private Properties sqlProperties = new Properties();

    // owning dialog, null when the panel is embedded elsewhere
    private CreateOrEditIndexDialog dialog;
    // Indices when creating, Index when editing
    private Object indexObject;
    /**
     * Selects between the DROP-plus-CREATE sequence (edit) and a lone CREATE, the OK caption, and
     * whether indexObject is cast to Index or Indices.
     */
    private int actionType = 0;
    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;

    /**
     * Arguments of the last setAlterIndex call, replayed by resetPanel to bring the form back to
     * the loaded index.
     */
    private String alterIndexName = "";
    private boolean alterNonUnique = true;

    // rows of {group id, group name}
    private ArrayList fileGroups;
    /**
     * Current storage values, trimmed, copied from the advanced-tab fields by their caret handlers
     * and fed into the SQL properties.
     */
    private String initExtents = "";
    private String allocExtents = "";
    private String minExtents = "";
    /**
     * Selected combo index; 0 makes getFileGroupName return an empty string.
     */
    private int fileGroupIndex = 0;
    public boolean isAlterIndex = false;
    // true while the SQL preview is visible
    private boolean sqlShown = false;

    // per-row selection state of the column table
    private Vector columnSelected = new Vector();
    /**
     * Model behind the column table: column name, type name and a Boolean Select flag at column
     * index 2.
     */
    private CreateIndexTableModel columnTableModel = new CreateIndexTableModel();

    private JPanel generalPanel = new JPanel(new BorderLayout());
    private JTabbedPane tabbedPane = new JTabbedPane();
    private TableScrollPane columnScrollPane = new TableScrollPane();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton showSqlButton = new JButton();
    private JButton helpButton = new JButton();

    private JPanel columnsPanel = new JPanel();
    private JPanel schemaPanel = new JPanel();
    private JPanel tableNamePanel = new JPanel();
    private JPanel inputPanel = new JPanel();
    private JPanel columnHeaderPanel = new JPanel();
    private JPanel columnsContainer = new JPanel();
    private JPanel sqlContainer = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel buttonBarPanel = new JPanel(new BorderLayout());
    private JPanel helpButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel actionButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JLabel columnLabel = new JLabel();
    private JPanel bottomPanel = new JPanel(new BorderLayout());

    private JLabel tableNameLabel = new JLabel();
    private JLabel schemaLabel = new JLabel();

    private JPanel generalNorthPanel = new JPanel();
    private JPanel generalEastPanel = new JPanel();
    private JPanel generalWestPanel = new JPanel();
    private JPanel generalSouthPanel = new JPanel();
    private JPanel indexPanel = new JPanel();
    private JPanel indexNamePanel = new JPanel();
    /**
     * Built in initComponents rather than here because it needs the database's case-sensitivity
     * flag, which is only known once jmDatabase is set.
     */
    private DmTextField indexNameField;
    private JLabel indexNameLabel = new JLabel();
    private JPanel optionsPanel = new JPanel();
    private JCheckBox uniqueCheckBox = new JCheckBox();
    private JTextField schemaField = new JTextField();
    private JTextField tableNameField = new JTextField();


    private JPanel sqlTextPanel = new JPanel();
    private JPanel sqlPanel = new JPanel();
    private JTable columnTable = new JTable();
    private JPanel advancedPanel = new JPanel();
    private JManagerTextPane sqlTextPane = new JManagerTextPane();
    private JRadioButton bPlusRadio = new JRadioButton();
    private JRadioButton bitmapRadio = new JRadioButton();
    private ButtonGroup indexTypeGroup = new ButtonGroup();
    private JPanel typeRadioPanel = new JPanel();
    private JPanel typePanel = new JPanel();
    private BorderLayout typeRadioLayout = new BorderLayout();
    private BorderLayout typePanelLayout = new BorderLayout();
    private JLabel indexTypeLabel = new JLabel();
    private BorderLayout advancedLayout = new BorderLayout();
    private JPanel advancedNorthPanel = new JPanel();
    private JPanel advancedSouthPanel = new JPanel();
    private JPanel advancedEastPanel = new JPanel();
    private JPanel advancedWestPanel = new JPanel();
    private JPanel advancedCenterPanel = new JPanel(new BorderLayout());
    private JPanel storageTopPanel = new JPanel();
    private JPanel fileGroupRow = new JPanel();
    private JPanel initRowPanel = new JPanel();
    private BorderLayout storageTopLayout = new BorderLayout();
    private JPanel nextRowPanel = new JPanel();
    private JPanel minRowPanel = new JPanel();
    private JPanel storageCenterPanel = new JPanel(new BorderLayout());
    private JPanel storageInnerPanel = new JPanel(new BorderLayout());
    private JPanel storageLowerPanel = new JPanel(new BorderLayout());
    private JPanel storageBottomPanel = new JPanel(new BorderLayout());
    private BorderLayout initRowLayout = new BorderLayout();
    private JLabel initLabel = new JLabel();
    private JTextField initField = new JTextField();
    private BorderLayout nextRowLayout = new BorderLayout();
    private JLabel nextLabel = new JLabel();
    private JTextField nextField = new JTextField();
    private BorderLayout minRowLayout = new BorderLayout();
    private JLabel minLabel = new JLabel();
    private JTextField minField = new JTextField();
    private BorderLayout fileGroupRowLayout = new BorderLayout();
    private JLabel fileGroupLabel = new JLabel();
    private JComboBox fileGroupCombo = new JComboBox();
    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JScrollPane sqlScrollPane = new JScrollPane();
    private Border grayBorder = BorderFactory.createLineBorder(Color.gray, 2);
    JPanel jPanel3 = new JPanel();

    /**
     * dialog and jmDatabase are assigned before initComponents because it reads
     * jmDatabase.caseSensitive and checks dialog to choose between the reset and cancel buttons.
     */
    public CreateOrEditIndexPanel(CreateOrEditIndexDialog dlg, JmDatabase jmDb) {
        try {
            this.dialog = dlg;
            this.jmDatabase = jmDb;
            initComponents();
            HelpConstant.setHelpIDString(this, "INDEX_MANAGEMENT");
        } catch (Exception e) {
        }
    }

    private void initComponents() throws Exception {
        indexNameField = new DmTextField(jmDatabase.caseSensitive);

        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(600, 600));
        generalPanel.setBorder(grayBorder);
        advancedPanel.setBorder(grayBorder);
        // A 40-pixel bottom strip fits the button bar alone; toggleSqlPanel raises it to 180 to
        // make room for the SQL preview.
        bottomPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
        sqlScrollPane.setVisible(false);

        generalPanel.setPreferredSize(new Dimension(476, 585));
        tabbedPane.setPreferredSize(new Dimension(481, 602));
        advancedNorthPanel.setPreferredSize(new Dimension(10, 30));
        advancedSouthPanel.setPreferredSize(new Dimension(10, 30));

        // The first tab holds name, schema, table, columns, uniqueness and index type; the second
        // holds the storage fields and file group.
        tabbedPane.add(generalPanel, res.getString("Common.general"));
        tabbedPane.add(advancedPanel, res.getString("Common.high"));
        okButton.setText(res.getString("button.create.text"));
        okButton.setText(res.getString("button.create.text"));
        // The mouse path passes true so a successful edit also refreshes the main tree.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(true);
            }
        });

        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "INDEX_MANAGEMENT");
        cancelButton.setText(res.getString("Common.Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        resetButton.setText(res.getString("button.reset.text"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetPanel();
            }
        });

        columnsPanel.setLayout(new BorderLayout());
        schemaPanel.setLayout(new BorderLayout());
        tableNamePanel.setLayout(new BorderLayout());
        inputPanel.setLayout(new BorderLayout());
        columnHeaderPanel.setLayout(new BorderLayout());
        columnsContainer.setLayout(new BorderLayout());
        sqlContainer.setLayout(new BorderLayout());
        centerPanel.setLayout(new BorderLayout());
        columnLabel.setText(res.getString("label.column.text"));
        tableNameLabel.setPreferredSize(new Dimension(60, 18));
        tableNameLabel.setText(res.getString("label.table.name"));
        schemaLabel.setPreferredSize(new Dimension(60, 18));
        schemaLabel.setText(res.getString("label.table.schem"));
        indexPanel.setLayout(new BorderLayout());
        indexNamePanel.setLayout(new BorderLayout());
        indexNameLabel.setText(res.getString("label.index.name"));
        indexNameLabel.setPreferredSize(new Dimension(60, 19));
        uniqueCheckBox.setText("Unique");
        uniqueCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                uniqueCheckBoxItemStateChanged(e);
            }
        });
        optionsPanel.setLayout(new BorderLayout());
        sqlTextPanel.setLayout(new BorderLayout());
        sqlPanel.setLayout(new BorderLayout());
        // Caret events arrive on every caret move, not only on text changes; indexNameCaretUpdate
        // ignores those where the text still equals the original name.
        indexNameField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                indexNameCaretUpdate(e);
            }
        });
        sqlTextPane.setEditable(false);
        // B+ tree is the default type. Because both radios share indexTypeGroup, choosing one
        // deselects the other, so the single listener on bitmapRadio sees both directions of the
        // switch.
        bPlusRadio.setSelected(true);
        bPlusRadio.setText(res.getString("button.index.B_plus"));
        bitmapRadio.setText(res.getString("button.index.bitFounction"));
        bitmapRadio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                bit_map_indexButton_itemStateChanged(e);
            }
        });
        typeRadioPanel.setLayout(typeRadioLayout);
        typePanel.setLayout(typePanelLayout);
        indexTypeLabel.setText(res.getString("label.index.type"));
        advancedPanel.setDebugGraphicsOptions(0);
        advancedPanel.setPreferredSize(new Dimension(10, 100));
        advancedPanel.setLayout(advancedLayout);
        indexPanel.setPreferredSize(new Dimension(454, 480));
        centerPanel.setPreferredSize(new Dimension(474, 500));
        storageTopPanel.setLayout(storageTopLayout);
        initRowPanel.setLayout(initRowLayout);
        initRowPanel.setPreferredSize(new Dimension(0, 22));
        initLabel.setText(res.getString("label.cluster.pre"));

        initField.setText("");
        initField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                iniExtTextField_caretUpdate(e);
            }
        });
        nextRowPanel.setLayout(nextRowLayout);
        fileGroupRow.setPreferredSize(new Dimension(10, 22));
        fileGroupRow.setLayout(fileGroupRowLayout);
        nextRowPanel.setPreferredSize(new Dimension(0, 22));
        minRowPanel.setPreferredSize(new Dimension(10, 22));
        minRowPanel.setLayout(minRowLayout);
        nextLabel.setText(res.getString("label.cluster.next"));
        nextField.setText("");
        nextField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                nextExtTextField_caretUpdate(e);
            }
        });
        minLabel.setVerifyInputWhenFocusTarget(true);
        minLabel.setText(res.getString("label.cluster.min"));
        minField.setText("");
        minField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                minExtTextField_caretUpdate(e);
            }
        });
        fileGroupLabel.setText(res.getString("label.filegroup.appoint"));
        fileGroupCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                fileComboBox_itemStateChanged(e);
            }
        });


        indexTypeGroup.add(bPlusRadio);
        indexTypeGroup.add(bitmapRadio);
        actionButtonPanel.add(okButton);
        // Embedded without a dialog, the panel offers Reset; inside a dialog it offers Cancel
        // instead.
        if (dialog == null) {
            actionButtonPanel.add(resetButton);
        } else {
            actionButtonPanel.add(cancelButton);
        }
        actionButtonPanel.add(showSqlButton);
        // Show SQL and Reset stay disabled until refreshSql has built a statement.
        showSqlButton.setEnabled(false);
        resetButton.setEnabled(false);
        helpButtonPanel.add(helpButton);
        showSqlButton.setText(res.getString("message.show.SQL"));
        showSqlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleSqlPanel();
            }
        });

        generalPanel.add(centerPanel, BorderLayout.CENTER);
        columnsPanel.add(columnLabel, BorderLayout.NORTH);
        columnsPanel.add(columnScrollPane, BorderLayout.CENTER);
        columnScrollPane.getViewport().add(columnTable, null);
        columnsPanel.add(optionsPanel, BorderLayout.SOUTH);
        optionsPanel.add(uniqueCheckBox, BorderLayout.WEST);
        optionsPanel.add(typeRadioPanel, BorderLayout.CENTER);
        optionsPanel.add(typePanel, BorderLayout.SOUTH);
        typePanel.add(bPlusRadio, BorderLayout.WEST);
        typePanel.add(indexTypeLabel, BorderLayout.NORTH);
        typePanel.add(jPanel3, BorderLayout.CENTER);

        jPanel3.add(bitmapRadio, null);

        columnsContainer.add(columnHeaderPanel, BorderLayout.NORTH);
        indexPanel.add(inputPanel, BorderLayout.NORTH);
        columnsContainer.add(columnsPanel, BorderLayout.CENTER);
        indexPanel.add(columnsContainer, BorderLayout.CENTER);

        // advanced (storage) tab

        advancedPanel.add(advancedNorthPanel, BorderLayout.NORTH);
        advancedPanel.add(advancedSouthPanel, BorderLayout.SOUTH);
        advancedPanel.add(advancedEastPanel, BorderLayout.EAST);
        advancedPanel.add(advancedWestPanel, BorderLayout.WEST);
        advancedPanel.add(advancedCenterPanel, BorderLayout.CENTER);

        advancedCenterPanel.add(storageTopPanel, BorderLayout.NORTH);

        storageTopPanel.add(initRowPanel, BorderLayout.NORTH);
        storageTopPanel.add(storageCenterPanel, BorderLayout.CENTER);

        storageCenterPanel.add(nextRowPanel, BorderLayout.NORTH);
        storageCenterPanel.add(storageInnerPanel, BorderLayout.CENTER);
        storageInnerPanel.add(minRowPanel, BorderLayout.NORTH);
        storageInnerPanel.add(storageLowerPanel, BorderLayout.CENTER);
        storageLowerPanel.add(fileGroupRow, BorderLayout.NORTH);
        storageLowerPanel.add(storageBottomPanel, BorderLayout.CENTER);

        initRowPanel.add(initLabel, BorderLayout.WEST);
        initRowPanel.add(initField, BorderLayout.CENTER);
        nextRowPanel.add(nextLabel, BorderLayout.WEST);
        nextRowPanel.add(nextField, BorderLayout.CENTER);

        initLabel.setPreferredSize(new Dimension(90, 16));
        nextLabel.setPreferredSize(new Dimension(90, 16));
        minLabel.setPreferredSize(new Dimension(90, 16));
        fileGroupLabel.setPreferredSize(new Dimension(90, 16));

        tableNamePanel.add(tableNameLabel, BorderLayout.WEST);
        tableNamePanel.add(tableNameField, BorderLayout.CENTER);
        inputPanel.add(indexNamePanel, BorderLayout.NORTH);
        indexNamePanel.add(indexNameLabel, BorderLayout.WEST);
        indexNamePanel.add(indexNameField, BorderLayout.CENTER);
        inputPanel.add(schemaPanel, BorderLayout.CENTER);
        inputPanel.add(tableNamePanel, BorderLayout.SOUTH);

        schemaPanel.add(schemaLabel, BorderLayout.WEST);
        schemaPanel.add(schemaField, BorderLayout.CENTER);

        centerPanel.add(generalSouthPanel, BorderLayout.SOUTH);
        centerPanel.add(generalWestPanel, BorderLayout.WEST);
        centerPanel.add(generalEastPanel, BorderLayout.EAST);
        centerPanel.add(generalNorthPanel, BorderLayout.NORTH);

        sqlTextPane.setLineHighlightEnabled(false);
        sqlTextPane.setCaretVisible(false);

        centerPanel.add(indexPanel, BorderLayout.CENTER);
        minRowPanel.add(minLabel, BorderLayout.WEST);
        minRowPanel.add(minField, BorderLayout.CENTER);
        fileGroupRow.add(fileGroupLabel, BorderLayout.WEST);
        fileGroupRow.add(fileGroupCombo, BorderLayout.CENTER);

        columnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Ticking or clearing a Select box changes the model, which routes through
        // columnTableModelChanged to rebuild the column list and the SQL.
        columnTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                columnTableModelChanged(e);
            }
        });


        sqlScrollPane.getViewport().add(sqlTextPane, null);
        sqlTextPanel.add(sqlScrollPane, BorderLayout.CENTER);
        sqlPanel.add(sqlTextPanel, BorderLayout.CENTER);

        // the SQL preview stays hidden until "show SQL" is pressed
        sqlContainer.setVisible(false);
        sqlContainer.add(sqlPanel, BorderLayout.CENTER);

        bottomPanel.add(buttonBarPanel, BorderLayout.NORTH);
        bottomPanel.add(sqlContainer, BorderLayout.CENTER);
        buttonBarPanel.add(helpButtonPanel, BorderLayout.WEST);
        buttonBarPanel.add(actionButtonPanel, BorderLayout.CENTER);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);
        this.add(northPanel, BorderLayout.NORTH);
        this.add(eastPanel, BorderLayout.EAST);
        this.add(westPanel, BorderLayout.WEST);
        this.add(southPanel, BorderLayout.SOUTH);
        this.add(mainPanel, BorderLayout.CENTER);

        // From every focusable control Escape closes the dialog; on the buttons Enter also runs
        // that button's action, so the keyboard mirrors clicks.
        okButton.addKeyListener(new KeyAdapter() {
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
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    closeDialog();
                }
            }
        });
        resetButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    resetPanel();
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
                    toggleSqlPanel();
                }
            }
        });
        tabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        indexNameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        sqlTextPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        initField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        nextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        minField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        fileGroupCombo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        schemaField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        tableNameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        columnTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        // Flipping the checkbox from the keyboard fires its item listener just as a click would,
        // so the SQL is refreshed too.
        uniqueCheckBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (uniqueCheckBox.isSelected())
                        uniqueCheckBox.setSelected(false);
                    else
                        uniqueCheckBox.setSelected(true);

                }
            }
        });
        // Selecting B+ deselects bitmapRadio, so the bitmap listener runs and clears indexType.
        bPlusRadio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    bPlusRadio.setSelected(true);
                    bitmapRadio.setSelected(false);
                }
            }
        });
        bitmapRadio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    bitmapRadio.setSelected(true);
                    bPlusRadio.setSelected(false);

                }
            }
        });
    }


    /**
     * Must be called before the panel is used. obj is an Indices container when creating and an
     * Index when editing, because refreshSql casts it accordingly. A null tableName becomes "",
     * which makes loadColumns hide the column table.
     */
    public void setDataSource(Object obj, int type, String catalogName, String tableSchema, String tableName) throws java.sql.SQLException {
        this.indexObject = obj;
        this.actionType = type;
        this.catalogName = catalogName;
        this.tableSchema = tableSchema;
        // Edit mode uses Apply when embedded and OK inside a dialog; create mode keeps the create
        // caption set in initComponents.
        if (actionType == CreateOrEditIndexPanel.EDIT_ACTION) {
            if (dialog == null) {
                okButton.setText(res.getString("Common.apply"));
            } else {
                okButton.setText(res.getString("Common.OK"));
            }
        }
        if (tableName == null) {
            this.tableName = "";
        } else {
            this.tableName = tableName;
        }
        // Columns and file groups must be loaded before setAlterIndex, which marks existing
        // columns in this table model and looks up group ids in fileGroups.
        this.loadColumns();
        this.loadFileGroups();
        if (tableSchema != null) {
            this.schemaField.setText(tableSchema);
        }
        // Schema and table come from the caller, so both fields only display them.
        this.schemaField.setEnabled(false);

        if (!this.tableName.equals("")) {
            this.tableNameField.setText(tableName);
        }
        this.tableNameField.setEnabled(false);

        this.indexNameField.requestFocus();
        this.sqlTextPane.setText("");
    }

    /**
     * Flips the preview between shown (180-pixel strip, hide caption) and hidden (40-pixel strip,
     * show caption), keeping sqlShown in step with what is visible.
     */
    private void toggleSqlPanel() {
        if (!sqlShown) {
            bottomPanel.setPreferredSize(new Dimension(this.getSize().width, 180));
            sqlContainer.setVisible(true);
            sqlScrollPane.setVisible(true);
            sqlScrollPane.setEnabled(true);
            showSqlButton.setText(res.getString("message.hide.SQL"));
            sqlShown = true;
        } else {
            bottomPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
            sqlContainer.setVisible(false);
            sqlScrollPane.setVisible(false);
            sqlScrollPane.setEnabled(false);
            showSqlButton.setText(res.getString("message.show.SQL"));
            sqlShown = false;
        }
    }

    /**
     * Fills the file group combo box with the file groups of the catalog.
     **/
    private void loadFileGroups() {
        // Items are added in fileGroups order, so combo index i matches fileGroups row i;
        // getFileGroupName and setAlterIndex rely on that match. A SQLException is printed and
        // leaves the combo empty.
        fileGroupCombo.removeAllItems();
        try {
            fileGroups = DBUtil.getDBNameDataFileGroups(jmDatabase, catalogName);
            for (int i = 0; i < fileGroups.size(); i++) {
                fileGroupCombo.addItem(((Object[]) fileGroups.get(i))[1]);
            }//end for
        }//end try
        catch (java.sql.SQLException sqle) {
            System.out.println(sqle.getMessage());
        }//end catch
    }


    /**
     * Loads the columns of the table into the column table.
     **/
    private void loadColumns() {
        this.columnTable.setVisible(true);

        // Without a table there are no columns to choose, so the table is hidden and both
        // selection vectors stay empty.
        if (this.tableName.equals("")) {
            columnTable.setVisible(false);
            return;
        }

        Vector columnNames = new Vector();
        columnNames.add(res.getString("message.column.ColName"));
        columnNames.add(res.getString("message.column.dataType"));
        columnNames.add(res.getString("message.column.select"));

        try {
            Vector columnData = new Vector();
            DatabaseMetaData dbMeta = jmDatabase.getMetaData();
            // getColumns treats schema and table as LIKE patterns, so both are escaped with the
            // driver's search escape string; otherwise a name containing _ or % could match other
            // tables. The null column pattern returns every column.
            String escapeString = dbMeta.getSearchStringEscape();
            ResultSet columnRs = dbMeta.getColumns(
                    catalogName,
                    DBUtil.getEscapeName(tableSchema, escapeString),
                    DBUtil.getEscapeName(tableName, escapeString),
                    null
            );
            while (columnRs.next()) {
                Vector rowData = new Vector();
                rowData.add(columnRs.getString("COLUMN_NAME"));
                rowData.add(columnRs.getString("TYPE_NAME"));
                // Every row starts unticked; setAlterIndex ticks the existing index's columns
                // afterwards.
                rowData.add(new Boolean(false));
                columnData.add(rowData);
            }
            if (columnRs != null) {
                columnRs.close();
                columnRs = null;
            }
            columnTableModel.setDataVector(columnData, columnNames);
            columnTable.setModel(columnTableModel);
            // One false is appended to each selection vector per row, so a fresh form reports no
            // column change until a box is ticked.
            for (int i = 0; i < columnData.size(); i++) {
                originalColumnSelected.addElement(new Boolean(false));
                columnSelected.addElement(new Boolean(false));
            }
        } catch (Exception e) {
            // Any failure, metadata or JDBC, is shown to the user and leaves the table model as it
            // was.
            JOptionPane.showMessageDialog(this, e.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns true while there are unsaved changes (the OK button is enabled).
     **/
    public boolean needSave() {
        // OK being enabled serves as the dirty flag: refreshSql disables it when the form matches
        // the baseline, and a successful run disables it too.
        return okButton.isEnabled();
    }

    /**
     * Returns true if the column selection equals the original one.
     **/
    private boolean isColumnSelectionUnchanged() {
        // Walks the length of columnSelected, assuming originalColumnSelected is at least as long.
        // Example: original [T,F] and current [T,T] differ at position 1, so the result is false.
        for (int i = 0; i < columnSelected.size(); i++) {
            if (((Boolean) originalColumnSelected.get(i)).booleanValue() !=
                    ((Boolean) columnSelected.get(i)).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if storage, uniqueness and index type equal the original values.
     */
    private boolean isBasicInfoUnchanged() {
        // With no columns loaded, originalColumnSelected is empty and the form always counts as
        // changed. Text fields are compared trimmed. The type check passes only when the selected
        // radio matches the stored code, so a bitmap original (1) with B+ now selected counts as
        // changed.
        if ((originalColumnSelected.size() != 0) &&
                initField.getText().trim().equals(originalInitExtents) &&
                nextField.getText().trim().equals(originalAllocExtents) &&
                minField.getText().trim().equals(originalMinExtents) &&
                (uniqueCheckBox.isSelected() == originalUnique) &&
                (fileGroupCombo.getSelectedIndex() == originalFileGroupIndex) &&
                (((bPlusRadio.isSelected()) && (originalIndexTypeIndex == 0))
                        || ((bitmapRadio.isSelected()) && (originalIndexTypeIndex == 1)))
                ) {
            return true;
        } else {
            return false;
        }
    }

    public void okButton_actionPerformed(boolean needFresh) {
        // With the server down nothing is run: the dialog closes and the current server node
        // collapses.
        if (!DBUtil.isServerStart(jmDatabase)) {
            if (dialog != null) {
                this.dialog.dispose();
            }
            DBUtil.collapseCurrentServerUrl();
            return;
        }

        // The limit counts bytes in the platform default charset, not characters; for example 50
        // characters of three bytes each are 150 bytes and are rejected.
        if (this.indexNameField.getText().getBytes().length > 128) {
            JOptionPane.showMessageDialog(this, res.getString("error.invalidObjectName.text"), "JManager", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Savepoint save = null;
        // -1 marks that the session flag was never read; the failure path writes that value back
        // unchanged.
        int sessionAutoCommit = -1;
        boolean jdbcAutoCommit = false;
        Connection con = null;
        try {
            con = jmDatabase.getJdbcConnection();
            ResultSet rs = jmDatabase.executeQuery("SELECT DM_GET_SESSION_AUTOCMT()");
            jdbcAutoCommit = con.getAutoCommit();
            while (rs.next())
                sessionAutoCommit = rs.getInt(1);
            // JDBC auto-commit is switched off so every statement runs in one transaction that the
            // savepoint can cover.
            if (jdbcAutoCommit)
                jmDatabase.getJdbcConnection().setAutoCommit(false);
            // The session-level flag returned as 1 is switched off as well, so it cannot commit
            // behind the JDBC setting.
            if (sessionAutoCommit == 1)
                jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(0)");
            // The savepoint comes before the first statement, so in edit mode a DROP that
            // succeeded followed by a failed CREATE is rolled back and the old index survives.
            save = jmDatabase.getJdbcConnection().setSavepoint();
            for (int i = 0; i < sqlStatements.size(); i++)
                jmDatabase.executeUpdate((String) sqlStatements.get(i));
            // Only the warnings held by the database's current statement object are shown, which
            // reflect the last executeUpdate.
            if (jmDatabase.getStatement().getWarnings() != null)
                JOptionPane.showMessageDialog(this, jmDatabase.getStatement().getWarnings().getMessage(), res.getString("Common.Warning"), JOptionPane.WARNING_MESSAGE);
            if (this.dialog != null) {
                this.dialog.dispose();
            }
            indexCreated = true;
            okButton.setEnabled(false);
        } catch (Exception ex) {
            // The failure path rolls back to the savepoint, commits to close the transaction if
            // auto-commit was on originally, then restores both flags. Errors during this cleanup
            // are ignored so that the original error message is still shown.
            try {
                con.rollback(save);
                if (jdbcAutoCommit)
                    con.commit();
                con.setAutoCommit(jdbcAutoCommit);
                jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + sessionAutoCommit + ")");
            } catch (SQLException e) {
            }
            JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Restores the JDBC mode and then the session auto-commit flag. Under JDBC, switching
        // auto-commit from off back to on commits the open transaction. If auto-commit was off to
        // begin with, the statements stay in the open transaction.
        try {
            con.setAutoCommit(jdbcAutoCommit);
            if (sessionAutoCommit == 1)
                jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(1)");
        } catch (SQLException e1) {
        }
        // Only the in-memory Index's unique flag is updated after an edit; a tree refresh happens
        // only when the caller asked for one.
        if (actionType == CreateOrEditIndexPanel.EDIT_ACTION) {
            ((Index) indexObject).setUnique(uniqueCheckBox.isSelected());
            if (needFresh) {
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
    }

    /**
     * Does nothing when the panel is embedded, so Escape has no effect there.
     */
    private void closeDialog() {
        if (this.dialog != null) {
            this.dialog.dispose();
        }
        return;
    }

    /**
     * Reloads the index passed to the last setAlterIndex call, which rebuilds the column ticks,
     * storage fields and baseline, then hides the preview and disables the buttons that need a
     * change.
     */
    private void resetPanel() {
        setAlterIndex(alterIndexName, alterNonUnique);
        if (sqlShown) {
            bottomPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
            sqlContainer.setVisible(false);
            sqlScrollPane.setVisible(false);
            sqlScrollPane.setEnabled(false);
            showSqlButton.setText(res.getString("message.show.SQL"));
            sqlShown = false;
        }
        showSqlButton.setEnabled(false);
        resetButton.setEnabled(false);
        return;
    }


    /**
     * Returns before refreshing when the text equals the original name, so caret moves that do not
     * change the name leave the OK and preview state alone.
     */
    private void indexNameCaretUpdate(CaretEvent e) {
        indexName = indexNameField.getText();
        if (indexName.equals(originalIndexName)) {
            return;
        }
        okButton.setEnabled(true);
        refreshSql();
    }

    // Syncs the selection state with the table and rebuilds the column list
    private void columnTableModelChanged(TableModelEvent e) {
        // Copies each row's Select flag (column 2) into columnSelected at the same position; the
        // size guards skip this while the vector is still empty.
        Object[] dataValue = columnTableModel.getDataVector().toArray();
        for (int i = 0; i < dataValue.length; i++) {
            Object[] rowValue = ((Vector) dataValue[i]).toArray();
            if (((Boolean) rowValue[2]).booleanValue() == true) {
                if (columnSelected.size() != 0)
                    columnSelected.setElementAt(new Boolean(true), i);
            } else {
                if (columnSelected.size() != 0)
                    columnSelected.setElementAt(new Boolean(false), i);
            }
        }

        // The column list is rebuilt only when the selection differs from the original; otherwise
        // columnsBuffer keeps its earlier content, the list setAlterIndex built in edit mode.
        // Example: rows A, B, C with A and C ticked give "A","C".
        if ((columnSelected.isEmpty()) == false) {
            if ((isColumnSelectionUnchanged()) == false) {
                boolean firstFlag = true;
                columnsBuffer.delete(0, columnsBuffer.length());
                for (int i = 0; i < columnSelected.size(); i++) {
                    if (((Boolean) columnSelected.get(i)).booleanValue() == true) {
                        if (firstFlag == true) {
                            // Each name goes through StringUtil.processName1 and is wrapped in
                            // double quotes before it joins the list.
                            columnsBuffer.append("\"" + StringUtil.processName1(columnTable.getValueAt(i, 0).toString()) + "\"");
                            firstFlag = false;
                        } else {
                            columnsBuffer.append("," + "\"" + StringUtil.processName1(columnTable.getValueAt(i, 0).toString()) + "\"");
                        }
                    }
                }
            }
        }
        okButton.setEnabled(true);
        refreshSql();
    }

    /**
     * Unique and bitmap exclude each other here: ticking Unique disables the bitmap radio, and
     * choosing bitmap disables the checkbox.
     */
    private void uniqueCheckBoxItemStateChanged(ItemEvent e) {
        okButton.setEnabled(true);
        if (uniqueCheckBox.isSelected()) {
            bitmapRadio.setEnabled(false);
            // In this branch the box is selected, so the event is normally SELECTED and the value
            // becomes "UNIQUE".
            uniqueValue = ((e.getStateChange() == ItemEvent.SELECTED) ? "UNIQUE" : "");
            refreshSql();
        } else {
            bitmapRadio.setEnabled(true);
            uniqueValue = "";
            refreshSql();
        }
    }

    /**
     * Either disables everything when the form equals its baseline, or rebuilds sqlStatements and
     * the preview text from the current field values.
     */
    private void refreshSql() {
        // nothing changed: disable saving and hide the SQL preview
        if ((isBasicInfoUnchanged()) && (isColumnSelectionUnchanged())) {
            okButton.setEnabled(false);
            sqlTextPane.setText("");
            if (sqlShown) {
                bottomPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
                sqlContainer.setVisible(false);
                sqlScrollPane.setVisible(false);
                sqlScrollPane.setEnabled(false);
                showSqlButton.setText(res.getString("message.show.SQL"));
                sqlShown = false;
            }
            showSqlButton.setEnabled(false);
            resetButton.setEnabled(false);
            return;
        }//end if

        StringBuffer sqls = new StringBuffer();
        String sql = "";

        // Each template parameter is taken from the fields the handlers keep current; a null
        // schema is passed as an empty string.
        sqlProperties.setProperty("indexName", indexName);
        sqlProperties.setProperty("tableSchema", tableSchema == null ? "" : tableSchema);
        sqlProperties.setProperty("tableName", tableName);
        sqlProperties.setProperty("columns", columnsBuffer.toString());
        sqlProperties.setProperty("unique", uniqueValue);
        sqlProperties.setProperty("indexType", indexType);
        sqlProperties.setProperty("initClusterSize", initExtents);
        sqlProperties.setProperty("allocClusterSize", allocExtents);
        sqlProperties.setProperty("minReserveClusterSize", minExtents);
        // An empty file-group value results when the combo's first entry is selected.
        sqlProperties.setProperty("databaseFileGroup", getFileGroupName());
        sqlProperties.setProperty("identifierQuote", "\"");
        sqlStatements.clear();

        // editing drops the old index before recreating it
        if (actionType == CreateOrEditIndexPanel.EDIT_ACTION) {
            // In edit mode the name field is disabled, so indexName here is the loaded index's
            // name. The statement reads DROP INDEX "schema"."name"; followed by a newline, using
            // processName1 on both names.
            sql = "DROP INDEX \"" + StringUtil.processName1(tableSchema) + "\".\"" + StringUtil.processName1(indexName) + "\";\n";
            sqlStatements.add(sql);
            sqls.append(sql);
        }
        if (actionType == CreateOrEditIndexPanel.EDIT_ACTION) {
            // The edited Index's parent container builds the CREATE from the same properties as a
            // new index would, so create and edit share one template.
            sql = ((Indices) ((Index) indexObject).getParent()).getCreateIndexSql(sqlProperties);
        } else {
            sql = ((Indices) indexObject).getCreateIndexSql(sqlProperties);
        }
        sqlStatements.add(sql);
        sqls.append(sql);

        sqlTextPane.setText(sqls.toString());
        // Moves the caret and selection to the start of the preview text.
        sqlTextPane.select(0, 0);
        okButton.setEnabled(true);
        // Preview and reset become usable only once a statement exists.
        showSqlButton.setEnabled(true);
        resetButton.setEnabled(true);
    }

    public String getCatalogName() {
        return this.catalogName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getTableSchema() {
        return tableSchema;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Returns the quoted, comma-separated list, not a single column name.
     */
    public String getColumnName() {
        return columnsBuffer.toString();
    }

    public String getUniqueOrNot() {
        return uniqueValue;
    }

    public String getIndexType() {
        return indexType;
    }

    public boolean isIndexCreated() {
        return indexCreated;
    }

    /**
     * Because the radios share a group, this fires on bitmap selection and on its deselection when
     * B+ is picked, so both branches are needed. Example: picking B+ deselects bitmap, the else
     * branch clears indexType and re-enables Unique.
     */
    public void bit_map_indexButton_itemStateChanged(ItemEvent e) {
        okButton.setEnabled(true);
        if (bitmapRadio.isSelected()) {
            bPlusRadio.setSelected(false);
            bitmapRadio.setSelected(true);
            uniqueCheckBox.setEnabled(false);
            // Inside this branch the event is normally SELECTED, giving "BITMAP".
            indexType = ((e.getStateChange() == ItemEvent.SELECTED) ? "BITMAP" : "");
            refreshSql();
        } else {
            bPlusRadio.setSelected(true);
            bitmapRadio.setSelected(false);
            uniqueCheckBox.setEnabled(true);
            indexType = "";

            refreshSql();
        }
    }

    /**
     * Loads an existing index into the form and records it as the baseline; it needs setDataSource
     * to have run first because it uses the column model and fileGroups. Name, schema and table
     * are locked so that only columns, uniqueness, type and storage can be edited.
     */
    public void setAlterIndex(String indexName, boolean nonUnique) {
        alterIndexName = indexName;
        alterNonUnique = nonUnique;
        this.originalIndexName = indexName;
        this.originalUnique = nonUnique;
        indexNameField.setText(indexName);
        indexNameField.setEnabled(false);
        schemaField.setEnabled(false);
        tableNameField.setEnabled(false);
        String columns[] = DBUtil.getIndexColumns(jmDatabase, indexName);
        // When no columns are found nothing else is loaded, and the OK state is left as it was.
        if (columns.length == 0) {
            return;
        }

        // Builds the quoted list from the index's columns; for columns X and Y the result is
        // "X","Y", each processed by StringUtil.processName1.
        columnsBuffer.delete(0, columnsBuffer.length());
        columnsBuffer.append("\"" + StringUtil.processName1(columns[0]) + "\"");
        for (int i = 1; i < columns.length; i++) {
            columnsBuffer.append("," + "\"" + StringUtil.processName1(columns[i]) + "\"");
        }

        // Rows are matched to index columns by exact string equality of their names; a matched row
        // is ticked in the model and flagged true in both selection vectors, so it counts as part
        // of the baseline.
        Vector dataValue = (Vector) columnTableModel.getDataVector();
        for (int j = 0, size = dataValue.size(); j < size; j++) {
            Vector rowValue = (Vector) dataValue.get(j);
            rowValue.set(2, false);
            originalColumnSelected.addElement(false);
            columnSelected.addElement(false);
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(rowValue.get(0))) {
                    rowValue.set(2, true);
                    originalColumnSelected.setElementAt(true, j);
                    columnSelected.setElementAt(true, j);
                }
            }
        }

        Vector columnNames = new Vector();
        columnNames.add(res.getString("message.column.ColName"));
        columnNames.add(res.getString("message.column.dataType"));
        columnNames.add(res.getString("message.column.select"));
        // The edited rows are pushed back into the model so the table shows the ticks.
        columnTableModel.setDataVector(dataValue, columnNames);
        columnTable.setModel(columnTableModel);

        // The checkbox is driven directly by the nonUnique argument, and that same argument was
        // stored as originalUnique, so the baseline and the box agree.
        if (nonUnique) {
            uniqueCheckBox.setSelected(true);
        } else {
            uniqueCheckBox.setSelected(false);
        }
        try {
            // Reads type, initial, batch and minimum extents and the group id of the index by name
            // from the system index table; the name passes through StringUtil.processName2 before
            // being placed inside the quoted literal.
            ResultSet rs = jmDatabase.executeQuery("SELECT TYPE,INIT_EXTENTS,BATCH_ALLOC,MIN_EXTENTS,GROUPID FROM SYSDBA.SYSINDEXES WHERE NAME = '" + StringUtil.processName2(indexName) + "'");
            while (rs.next()) {
                // A type of "BT" maps to the B+ radio and code 0; any other type maps to bitmap
                // and code 1.
                if (rs.getString(1).equals("BT")) {
                    bPlusRadio.setSelected(true);
                    this.originalIndexTypeIndex = 0;
                } else {
                    bitmapRadio.setSelected(true);
                    this.originalIndexTypeIndex = 1;
                }
                originalInitExtents = rs.getString(2);
                initField.setText(this.originalInitExtents);
                originalAllocExtents = rs.getString(3);
                nextField.setText(this.originalAllocExtents);
                originalMinExtents = rs.getString(4);
                minField.setText(this.originalMinExtents);
                // The stored group id is matched against the id in each fileGroups row, and that
                // row's name is selected in the combo.
                for (int i = 0; i < fileGroups.size(); i++) {
                    int tmp = ((Integer) (((Object[]) (fileGroups.get(i)))[0])).intValue();
                    if (tmp == rs.getInt(5)) {
                        fileGroupCombo.setSelectedItem(((Object[]) (fileGroups.get(i)))[1]);
                    }
                }
            }
            // The baseline combo index is captured only after the selection above, so the loaded
            // group counts as unchanged. Any exception in this block is ignored and leaves the
            // earlier values in place.
            originalFileGroupIndex = fileGroupCombo.getSelectedIndex();
        } catch (Exception e) {
        }
        // setText and setSelected fire the field and checkbox listeners, which enable OK;
        // disabling it at the end marks the freshly loaded form as clean.
        okButton.setEnabled(false);
        sqlTextPane.setText("");
    }


    /**
     * Stores the trimmed text, so "  10 " becomes "10", and skips the refresh when that equals the
     * loaded initial value.
     */
    void iniExtTextField_caretUpdate(CaretEvent e) {
        this.initExtents = initField.getText().trim();
        if (this.initExtents.equals(this.originalInitExtents)) {
            return;
        }
        okButton.setEnabled(true);
        refreshSql();
    }

    /**
     * Same rule as the initial-extents field, applied to the batch value shown in nextField.
     */
    void nextExtTextField_caretUpdate(CaretEvent e) {
        this.allocExtents = nextField.getText().trim();
        if (this.allocExtents.equals(this.originalAllocExtents)) {
            return;
        }
        okButton.setEnabled(true);
        refreshSql();
    }

    /**
     * Same rule again, applied to the minimum-extents value.
     */
    void minExtTextField_caretUpdate(CaretEvent e) {
        this.minExtents = minField.getText().trim();
        if (this.minExtents.equals(this.originalMinExtents)) {
            return;
        }
        okButton.setEnabled(true);
        refreshSql();
    }

    /**
     * The combo fires for both the deselected and the selected item, so a change of group
     * refreshes twice with the same final index.
     */
    void fileComboBox_itemStateChanged(ItemEvent e) {
        okButton.setEnabled(true);
        this.fileGroupIndex = fileGroupCombo.getSelectedIndex();
        refreshSql();
    }

    /**
     * Index 0 yields an empty string. Otherwise the name of the fileGroups row equal to the
     * selected item is returned; for combo entries A, B, C with B selected, the result is "B".
     */
    public String getFileGroupName() {
        String fileGroupName = "";
        if (fileGroupIndex != 0) {
            for (int i = 0; i < fileGroups.size(); i++) {

                String fileName = (String) ((Object[]) (fileGroups.get(i)))[1];
                if (fileGroupCombo.getSelectedItem().equals(fileName)) {
                    Object oneFile[] = (Object[]) (fileGroups.get(i));
                    fileGroupName = fileGroupName + fileName;
                }
            }
            return fileGroupName;
        }
        return fileGroupName;
    }
}

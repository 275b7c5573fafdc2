/*
 * Builds and runs the SQL that creates a new table or alters an existing one, from an editable
 * grid of column definitions, a constraints tab and a storage tab. setDataSourceAndSubPanel must
 * run after construction: it loads file groups and columns, keeps an original snapshot, and
 * attaches a ConstraintsPanel. Each grid edit goes through onTableChanged, which normalizes the
 * row, copies the grid into colInfos and calls setEditorText. setEditorText regenerates the
 * preview SQL and refills the statement vectors, which okButton_actionPerformed later executes
 * inside a savepoint. The enabled state of the OK button doubles as the unsaved-changes flag.
 */
package com.dm.jmanager.panel;

import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.TableScrollPane;
import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.WholeNumberField;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Table;
import com.dm.jmanager.object.Tables;
import com.dm.jmanager.sql.DataTypes;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class CreateOrEditTablePanel extends JPanel {

	private ResourceBundle resources = Constant.res;

	/**
	 * One of CREATE_ACTION, DIALOG_EDIT_ACTION or PANEL_EDIT_ACTION. It picks the create or alter
	 * path, the OK label, whether the dialog is disposed after success, and which grid cells are
	 * editable.
	 */
	private int actionType = CREATE_ACTION;

	private JmDatabase jmDb;

	/**
	 * In create mode this is cast to Tables. In both edit modes it is cast to Table, whose parent
	 * Tables feeds the constraints panel and which is renamed after a successful alter.
	 */
	Object currentObject;

	private Border grayBorder = BorderFactory.createLineBorder(Color.gray, 2);

	/**
	 * Name as loaded, or empty in create mode. It is the rename source, the name used in the
	 * catalog queries, and the reference that onTableNameCaretUpdate compares the text field
	 * against.
	 */
	String oriTableName = "";

	private boolean tableCreated = false;

	/**
	 * colInfos is the working copy that the grid edits. oriColInfos is the snapshot taken right
	 * after loading. The generators treat positions below oriColInfos' count as existing columns
	 * and positions at or past it as added ones.
	 */
	ColumnInfos colInfos = null, oriColInfos = null;

	/**
	 * Each vector holds one statement per element and is refilled by the generators on every
	 * setEditorText call. alterTable runs them in this order: drop constraints, rename, add, drop
	 * and modify columns, modify constraints, add constraints.
	 */
	Vector delColumnSqls = new Vector(), modifyColumnSqls = new Vector(), addColumnSqls = new Vector();

	Vector delConstraintsSqls = new Vector(), modifyConstraintsSqls = new Vector(), addConstraintsSqls = new Vector();

	/**
	 * createTableSql is written by getCreateOrEditSql in create mode only. An empty
	 * alterTableNameSql means the table is not renamed.
	 */
	String createTableSql = "", alterTableNameSql = "";

	/**
	 * Nine grid headers. Their order fixes the column indices used throughout: 0 name, 1 type, 2
	 * precision, 3 scale, 4 default, 5 nullable, 6 identity, 7 seed, 8 increment.
	 */
	Vector colDescNames = new Vector();

	public CreateTableTableModel mainTableModel = new CreateTableTableModel();

	/**
	 * Routes every grid model event to onTableChanged. It is registered when the model is filled
	 * in setupMainTable or loadColumnInfos.
	 */
	private TableModelListener tableModelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			onTableChanged(e);
		}
	};

	private String unusedText = "";

	private boolean unusedFlag = false;

	private String savedSql = null;

	private JComboBox dataTypeCombo = null;

	// --- Storage of table
	private String catalogName = "";
	private String schemaName = "";
	/**
	 * Set by setDataSourceAndSubPanel. In edit modes a value below 1000 makes the panel, the grid
	 * cells and the constraints read-only.
	 */
	private int tableId = -1; 
	/**
	 * Each entry is an Object[] holding an Integer group id at index 0 and the display name at
	 * index 1. Combo items are added in the same order, so a combo index matches a list index.
	 */
	private ArrayList dbFileGroups;
	private String initExtents = "";
	private String nextExtents = "";
	private String minExtents = "";
	private String fillFactor = "";	
	private int fileGroupIndex  = 0;

	private JPanel namePanel = new JPanel();
	/**
	 * One GridLayout instance serves both labelsPanel and fieldsPanel, so the three labels line up
	 * row by row with the three fields. initUI sets its vertical gap to 5.
	 */
	private GridLayout gridLayout = new GridLayout(3, 1);
	private JPanel labelsPanel = new JPanel(gridLayout);
	private JPanel fieldsPanel = new JPanel(gridLayout);
	private JLabel tableNameLabel = new JLabel();
	/**
	 * Created in initUI with the connection's case-sensitivity flag, so it is null until the
	 * constructor has run initUI.
	 */
	public DmTextField tableNameTF;
	/**
	 * Editor for grid column 0. setupColumnNameEditor replaces it each time it runs.
	 */
	private DmTextField columnNameTF;
	private JLabel catalogLabel = new JLabel();
	private JTextField catalogTF = new JTextField();
	private JLabel schemaLabel = new JLabel();
	private JTextField schemaTF = new JTextField();
	private JPanel tablePanel = new JPanel();
	private JdbNavToolBar navToolBar = new JdbNavToolBar();
	private TableScrollPane tableScrollPane = new TableScrollPane();
	public JTable mainTable = new JTable();
	private JLabel sqlLabel = new JLabel();
	private JManagerTextPane sqlPane = new JManagerTextPane();
	private JPanel sqlContainerPanel = new JPanel();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton resetButton = new JButton();
	private JButton showSqlButton = new JButton();
	private JButton helpButton = new JButton();
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel generalPanel = new JPanel();
	/**
	 * Stays null until setConstraintsPanel runs. checkCreateOrEditTableSql and the nullable-cell
	 * rule in isCellEditable use it without a null check, so setDataSourceAndSubPanel must run
	 * before OK is pressed or cells are edited.
	 */
	private ConstraintsPanel constraintsPanel = null;

	private JPanel buttonBarPanel = new JPanel(new BorderLayout());
	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JPanel actionButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JPanel sqlPanel = new JPanel();

	private JPanel storagePanel = new JPanel();
	private JButton lastRowButton = new JButton();
	private JButton nextRowButton = new JButton();
	private JButton priorRowButton = new JButton();
	private JButton firstRowButton = new JButton();
	private JButton deleteRowButton = new JButton();
	private JButton insertRowButton = new JButton();
	
	//add icon to edit table button
	private static final ImageIcon insertIcon = ImageFactory.getIcon("insert.gif");
	private static final ImageIcon deleteIcon = ImageFactory.getIcon("delete.gif");
	private static final ImageIcon firstIcon = ImageFactory.getIcon("first.gif");
	private static final ImageIcon lastIcon = ImageFactory.getIcon("last.gif");
	private static final ImageIcon priorIcon = ImageFactory.getIcon("prior.gif");
	private static final ImageIcon nextIcon = ImageFactory.getIcon("next.gif");
	private static final ImageIcon upIcon = ImageFactory.getIcon("up.gif");
	private static final ImageIcon downIcon = ImageFactory.getIcon("down.gif");

	private BorderLayout storageLayout = new BorderLayout();
	private JPanel storageCenterPanel = new JPanel();
	private BorderLayout storageCenterLayout = new BorderLayout();
	
	private JPanel initialPanel = new JPanel();
	private JPanel nextPanel = new JPanel();
	private JPanel minPanel = new JPanel();
	
	private JPanel fileGroupPanel = new JPanel();
	private JPanel fillFactorPanel = new JPanel();

	private JLabel initialLabel = new JLabel();
	private BorderLayout initialLayout = new BorderLayout();
	private JTextField initialExtTF = new JTextField();
	private BorderLayout nextLayout = new BorderLayout();
	private JLabel nextLabel = new JLabel();	
	private JTextField nextExtTF = new JTextField();
	private BorderLayout minLayout = new BorderLayout();
	private JLabel minLabel = new JLabel();
	private JTextField minExtTF = new JTextField();
	
	private JLabel fileGroupLabel = new JLabel();
	private JComboBox fileGroupCB = new JComboBox();
	private BorderLayout fileGroupLayout = new BorderLayout();
	private BorderLayout fillFactorLayout = new BorderLayout();
	private JLabel fillFactorLabel = new JLabel();
	private JTextField fillFactorTF = new JTextField();
	private JPanel northPanel = new JPanel();
	private JPanel eastPanel = new JPanel();
	private JPanel westPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JPanel nameNorthPanel = new JPanel();
	private JPanel nameEastPanel = new JPanel();
	private JPanel nameWestPanel = new JPanel();
	private JPanel nameSouthPanel = new JPanel();
	private JPanel nameCenterPanel = new JPanel(new BorderLayout());	
	private JPanel storageNorthPanel = new JPanel();
	private JPanel storageEastPanel = new JPanel();
	private JPanel storageWestPanel = new JPanel();
	private JPanel storageSouthPanel = new JPanel();
	/**
	 * Null when the panel is embedded rather than shown in a dialog. In that case the button bar
	 * shows Reset instead of Cancel.
	 */
	private JDialog dialog;
	
	private JPanel storageMidPanel = new JPanel();
	private BorderLayout storageMidLayout = new BorderLayout();
	private JPanel storageMidInnerPanel = new JPanel();
	private BorderLayout storageMidInnerLayout = new BorderLayout();	
	private JPanel fileGroupAreaPanel = new JPanel();
	private BorderLayout fileGroupAreaLayout = new BorderLayout();
	private JPanel fillPanel = new JPanel();
	private BorderLayout fillLayout = new BorderLayout();	
	private JPanel fillCenterPanel = new JPanel();

	public static final int CREATE_ACTION = 0;
	public static final int DIALOG_EDIT_ACTION = 1;
	public static final int PANEL_EDIT_ACTION = 2;

	/**
	 * Edit modes disable the storage fields, since the alter path produces no storage statements.
	 * Create mode seeds them with 1, 1, 1 and 0 before initUI attaches their caret listeners, so
	 * these setText calls don't trigger SQL regeneration. An exception from initUI is only
	 * printed, which can leave the panel partly built.
	 */
	public CreateOrEditTablePanel(JDialog dialog, Object anyTable, JmDatabase jmDb, int actionType) {

		this.actionType = actionType;
		currentObject = anyTable;
		this.jmDb = jmDb;
		this.dialog = dialog;
		if (actionType == DIALOG_EDIT_ACTION || actionType == PANEL_EDIT_ACTION) {
			initialExtTF.setEnabled(false);
			nextExtTF.setEnabled(false);
			minExtTF.setEnabled(false);
			fileGroupCB.setEnabled(false);
			fillFactorTF.setEnabled(false);

		} else {
			initialExtTF.setText("1");
			nextExtTF.setText("1");
			minExtTF.setText("1");
			fillFactorTF.setText("0");
		}

		try {
			initUI();
			// the help id
			HelpConstant.setHelpIDString(this, "TABLE_MANAGEMENT");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills the headers and builds the buttons, listeners and nested BorderLayout panels. The OK
	 * button starts disabled. No data is loaded here; that waits for setDataSourceAndSubPanel.
	 */
	private void initUI() throws Exception {

		colDescNames.add(resources.getString("message.column.ColName"));
		colDescNames.add(resources.getString("message.column.dataType"));
		colDescNames.add(resources.getString("message.column.precision"));
		colDescNames.add(resources.getString("message.column.scale"));
		colDescNames.add(resources.getString("String.default"));
		colDescNames.add(resources.getString("String.isNullable.text"));
		colDescNames.add(resources.getString("message.column.identity"));
		colDescNames.add(resources.getString("message.column.identityStart"));
		colDescNames.add(resources.getString("message.column.identityInc"));

		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(600, 600));

		/* set icon image display*/
		initToolBarButtons();
		
		tableNameTF = new DmTextField(jmDb.caseSensitive);

		// The OK label follows the mode: Create for CREATE_ACTION, Apply for PANEL_EDIT_ACTION,
		// and OK for DIALOG_EDIT_ACTION.
		if (actionType == CREATE_ACTION) {
			okButton.setText(resources.getString("button.create.text"));
		} else if (actionType == PANEL_EDIT_ACTION) {
			okButton.setText(resources.getString("Common.apply"));
		} else {
			okButton.setText(resources.getString("Common.OK"));
		}
		
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(true);
			}
		});
		
		cancelButton.setHorizontalTextPosition(SwingConstants.TRAILING);
		cancelButton.setText(resources.getString("Common.Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed();
			}
		});
		showSqlButton.setText(resources.getString("message.show.SQL"));
		showSqlButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleSql();
			}
		});
		helpButton.setText(resources.getString("Common.help"));
		HelpConstant.showHelpOnButton(helpButton, "TABLE_MANAGEMENT");
		resetButton.setText(resources.getString("button.reset.text"));
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetTable();
			}
		});		
		
		firstRowButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				firstRow();
			}
		});

		priorRowButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				priorRow();
			}
		});

		nextRowButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextRow();
			}
		});

		lastRowButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lastRow();
			}
		});

		insertRowButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				insertRow();
			}
		});

		deleteRowButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteRow();
			}
		});

		sqlLabel.setText(" SQL:");
		sqlLabel.setHorizontalAlignment(SwingConstants.LEFT);
		sqlPane.setToolTipText(resources.getString("message.edit.SQL"));
		sqlPane.setEditable(false);
		sqlPane.setVisible(false);
		tableNameTF.select(0, oriTableName.length());
		tableNameTF.requestFocus(); // set TableNameTextField auto select
		// focus
		tableNameTF.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(CaretEvent e) {
				onTableNameCaretUpdate(e);
			}
		});
		tableNameLabel.setText(resources.getString("message.table.name2"));
		catalogLabel.setText(resources.getString("label.catalog.name"));
		schemaLabel.setText(resources.getString("label.schema.name"));
		catalogTF.setEditable(false);
		schemaTF.setEditable(false);

		gridLayout.setVgap(5);

		navToolBar.setBorder(BorderFactory.createEmptyBorder());

		tablePanel.setLayout(new BorderLayout());

		generalPanel.setLayout(new BorderLayout());
		generalPanel.setBorder(grayBorder);

		namePanel.setLayout(new BorderLayout());

		sqlPanel.setLayout(new BorderLayout());

		sqlContainerPanel.setLayout(new BorderLayout());
		// A height of 40 is the collapsed button-bar size. toggleSql switches between 40 and 200
		// when the SQL pane is shown or hidden.
		sqlContainerPanel.setPreferredSize(new Dimension(getSize().width, 40));

		storagePanel.setLayout(storageLayout);
		storagePanel.setBorder(grayBorder);

		storagePanel.setMinimumSize(new Dimension(0, 20));
		storagePanel.setPreferredSize(new Dimension(99, 120 + 5));

		storagePanel.setRequestFocusEnabled(true);
		
		storageCenterPanel.setLayout(storageCenterLayout);

		initialLabel.setPreferredSize(new Dimension(90, 16));
		nextLabel.setPreferredSize(new Dimension(90, 16));
		minLabel.setPreferredSize(new Dimension(90, 16));
		
		fileGroupLabel.setPreferredSize(new Dimension(90, 16));
		fillFactorLabel.setPreferredSize(new Dimension(90, 16));
		
		initialLabel.setRequestFocusEnabled(true);
		initialLabel.setText(resources.getString("label.cluster.pre"));
		initialPanel.setLayout(initialLayout);
		initialExtTF.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(CaretEvent e) {
				iniExtTF_caretUpdate(e);
			}
		});
		nextPanel.setLayout(nextLayout);
		nextLabel.setText(resources.getString("label.cluster.next"));
		nextExtTF.setOpaque(true);
		nextExtTF.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(CaretEvent e) {
				nextExtTF_caretUpdate(e);
			}
		});
		minPanel.setLayout(minLayout);
		minLabel.setText(resources.getString("label.cluster.min"));
		minExtTF.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(CaretEvent e) {
				minExtTF_caretUpdate(e);
			}
		});
		fileGroupLabel.setToolTipText("");
		fileGroupLabel.setText(resources.getString("label.filegroup.appoint"));
		fileGroupCB.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				fileCB_itemStateChanged(e);
			}
		});
		fileGroupPanel.setLayout(fileGroupLayout);
		fillFactorPanel.setLayout(fillFactorLayout);
		fillFactorLabel.setText(resources.getString("message.proportion.fill"));
		fillFactorTF.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(CaretEvent e) {
				fillFactorTF_caretUpdate(e);
			}
		});

		initialPanel.setMinimumSize(new Dimension(97, 25));

		fileGroupPanel.setPreferredSize(new Dimension(99, 25));

		storageMidPanel.setLayout(storageMidLayout);
		storageMidInnerPanel.setLayout(storageMidInnerLayout);
		fileGroupAreaPanel.setLayout(fileGroupAreaLayout);
		fillPanel.setLayout(fillLayout);

		this.add(northPanel, "North");
		this.add(eastPanel, "East");
		this.add(westPanel, "West");
		this.add(southPanel, "South");
		this.add(centerPanel, "Center");
		centerPanel.add(tabbedPane, "Center");
		centerPanel.add(sqlContainerPanel, "South");

		tabbedPane.add(generalPanel, resources.getString("message.panel.general"));

		generalPanel.add(namePanel, BorderLayout.NORTH);
		generalPanel.add(tablePanel, BorderLayout.CENTER);

		storagePanel.add(storageEastPanel, "East");
		storagePanel.add(storageWestPanel, "West");
		storagePanel.add(storageNorthPanel, "North");
		storagePanel.add(storageSouthPanel, "South");
		storagePanel.add(storageCenterPanel, "Center");
		
		storageCenterPanel.add(initialPanel, "North");		

		initialPanel.add(initialLabel, BorderLayout.WEST);
		initialPanel.add(initialExtTF, BorderLayout.CENTER);

		nextPanel.add(nextLabel, "West");
		nextPanel.add(nextExtTF, "Center");
		storageMidPanel.add(storageMidInnerPanel, "Center");
		minPanel.add(minLabel, "West");
		minPanel.add(minExtTF, "Center");
		storageMidInnerPanel.add(fileGroupAreaPanel, "Center");
		storageCenterPanel.add(storageMidPanel, "Center");
		fileGroupAreaPanel.add(fileGroupPanel, "North");
		fillPanel.add(fillFactorPanel, "North");
		fileGroupPanel.add(fileGroupLabel, BorderLayout.WEST);
		fileGroupPanel.add(fileGroupCB, BorderLayout.CENTER);
		fileGroupAreaPanel.add(fillPanel, BorderLayout.CENTER);
		fillFactorPanel.add(fillFactorLabel, BorderLayout.WEST);
		fillFactorPanel.add(fillFactorTF, BorderLayout.CENTER);

		fillPanel.add(fillCenterPanel, BorderLayout.CENTER);
		storageMidPanel.add(nextPanel, "North");
		storageMidInnerPanel.add(minPanel, "North");

		tablePanel.add(navToolBar, BorderLayout.NORTH);
		tablePanel.add(tableScrollPane, BorderLayout.CENTER);
		tableScrollPane.getViewport().add(mainTable, null);

		namePanel.add(nameNorthPanel, "North");
		namePanel.add(nameSouthPanel, "South");
		namePanel.add(nameEastPanel, "East");
		namePanel.add(nameWestPanel, "West");
		namePanel.add(nameCenterPanel, "Center");

		nameCenterPanel.add(labelsPanel, "West");
		nameCenterPanel.add(fieldsPanel, "Center");

		labelsPanel.add(tableNameLabel);
		labelsPanel.add(catalogLabel);
		labelsPanel.add(schemaLabel);

		fieldsPanel.add(tableNameTF);
		fieldsPanel.add(catalogTF);
		fieldsPanel.add(schemaTF);

		tableNameLabel.setPreferredSize(new Dimension(60, 28));

		sqlPanel.add(sqlPane, BorderLayout.CENTER);
		sqlPane.setLineHighlightEnabled(false);
		sqlPane.setCaretVisible(false);

		sqlContainerPanel.add(new JPanel(), BorderLayout.NORTH);
		sqlContainerPanel.add(buttonBarPanel, BorderLayout.NORTH);
		sqlContainerPanel.add(sqlPanel, BorderLayout.CENTER);

		buttonBarPanel.add(helpPanel, BorderLayout.WEST);
		buttonBarPanel.add(actionButtonsPanel, BorderLayout.CENTER);

		actionButtonsPanel.add(okButton);
		// A panel without a dialog gets Reset, which reloads from the database. A dialog gets
		// Cancel, which disposes it.
		if (dialog == null) {
			actionButtonsPanel.add(resetButton);		
		} else {
			actionButtonsPanel.add(cancelButton);
		}
		actionButtonsPanel.add(showSqlButton);

		helpPanel.add(helpButton);

		if (!Constant.IS_WINDOWS) {
			setOkButtonFont(Constant.FONT);
		}
		// The OK button stays disabled until an edit occurs. needSave reports this same state to
		// callers.
		okButton.setEnabled(false);

		// Escape on every focusable control below routes to cancelButton_actionPerformed. Enter on
		// a button runs that button's own action.
		okButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okButton_actionPerformed(true);
				}
			}
		});

		// On Cancel both Escape and Enter cancel, so Enter never falls through to OK from here.
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
					cancelButton_actionPerformed();
				}
			}
		});
		
		resetButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					resetTable();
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

		showSqlButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					toggleSql();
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

		mainTable.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});

		tableNameTF.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});

		sqlPane.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});

		lastRowButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					lastRow();
				}
			}
		});

		nextRowButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					nextRow();
				}
			}
		});

		priorRowButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					priorRow();
				}
			}
		});

		firstRowButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					firstRow();
				}
			}
		});

		deleteRowButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					deleteRow();
				}
			}
		});

		insertRowButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					insertRow();
				}
			}
		});

		initialExtTF.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});

		nextExtTF.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
		minExtTF.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
		fileGroupCB.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
		fillFactorTF.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}
			}
		});
	}

	public void setOKButton(boolean b) {
		okButton.setEnabled(b);
	}

	/**
	 * The OK button is enabled exactly when some edit has happened since the last load, reset or
	 * successful alter.
	 */
	public boolean needSave() {
		return okButton.isEnabled();
	}

	/**
	 * If the server is not running, it closes any dialog, collapses the server node and stops.
	 * Otherwise it rejects a table name or column name longer than 128 bytes and dispatches to
	 * createTable or alterTable.
	 */
	public void okButton_actionPerformed(boolean needFresh) {
		// 大小写敏感，需要判断长度
		if (!DBUtil.isServerStart(jmDb)) { // check if server state normal
			if (dialog != null) {
				dialog.dispose();
			}
			DBUtil.collapseCurrentServerUrl();
			return;
		}

		// The length is measured in bytes of the platform default encoding. In a three-byte
		// encoding, for example, 43 characters give 129 bytes and are rejected.
		if (tableNameTF.getText().getBytes().length > 128) {
			JOptionPane.showMessageDialog(CreateOrEditTablePanel.this, resources.getString("error.invalidObjectName.text"),
					"JManager", JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			for (int i = 0; i < mainTable.getRowCount(); i++) {
				// Every grid row needs a non-null value in column 0, because toString is called on
				// it.
				if (mainTable.getValueAt(i, 0).toString().getBytes().length > 128) {
					JOptionPane.showMessageDialog(CreateOrEditTablePanel.this, resources
							.getString("error.invalidObjectName.text"), "JManager", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		// needFresh matters only on the alter path, where it decides whether the main tree
		// refreshes.
		if (actionType == CREATE_ACTION) {
			createTable();
		} else {
			alterTable(needFresh);
		}
	}
	/*
	 * Set icon image to button and required buttons enable.
	 */
	private void initToolBarButtons() {
		firstRowButton.setToolTipText(resources.getString("button.row.moveToFirst"));
		firstRowButton.setIcon(firstIcon);
		priorRowButton.setToolTipText(resources.getString("button.row.prior"));
		priorRowButton.setIcon(priorIcon);
		nextRowButton.setToolTipText(resources.getString("button.row.next"));
		nextRowButton.setIcon(nextIcon);
		lastRowButton.setToolTipText(resources.getString("button.row.last"));
		lastRowButton.setIcon(lastIcon);
		insertRowButton.setToolTipText(resources.getString("button.row.insert"));
		insertRowButton.setIcon(insertIcon);
		deleteRowButton.setToolTipText(resources.getString("button.row.delete"));
		deleteRowButton.setIcon(deleteIcon);
		navToolBar.setFloatable(false);
		navToolBar.setButtonStateCancel(4);
		navToolBar.setButtonStateDelete(4);
		navToolBar.setButtonStateDitto(4);
		navToolBar.setButtonStateFirst(4);
		navToolBar.setButtonStateInsert(4);
		navToolBar.setButtonStateLast(4);
		navToolBar.setButtonStateNext(4);
		navToolBar.setButtonStatePost(4);
		navToolBar.setButtonStatePrior(4);
		navToolBar.setButtonStateSave(4);
		navToolBar.setButtonStateRefresh(4);
		navToolBar.setButtonStateSave(4);
		
        navToolBar.add(firstRowButton,  null);
		navToolBar.add(priorRowButton,  null);
		navToolBar.add(nextRowButton, null);
		navToolBar.add(lastRowButton, null);
		navToolBar.add(insertRowButton, null);
		navToolBar.add(deleteRowButton, null);
	}

	private void setOkButtonFont(Font font) {
		okButton.setFont(font);
	}

	/**
	 * Call this once after construction. File groups must load before loadColumnInfos, because its
	 * last step, loadStorageSettings, maps the stored GROUPID onto dbFileGroups. In create mode
	 * setupMainTable builds the one-row grid. In edit mode loadColumnInfos has already configured
	 * the grid.
	 */
	public void setDataSourceAndSubPanel(String catalog, String schema, String tableName, int tableId) throws SQLException {
		this.catalogName = catalog;
		this.schemaName = schema;
		this.catalogName = catalog;
		this.tableId = tableId;
		// In create mode the name field and oriTableName stay empty, so the first keystroke in the
		// name field enables OK.
		if (actionType != CREATE_ACTION) {
			oriTableName = tableName;
			tableNameTF.setText(tableName);
		}

		catalogTF.setText(catalog == null ? "" : catalog);
		schemaTF.setText(schema == null ? "" : schema);

		//  当源表是系统表时才禁用组件

		loadFileGroups();

		loadColumnInfos();

		if (actionType == CREATE_ACTION) {
			setupMainTable();
			ConstraintsPanel consPanel = new ConstraintsPanel(this, (Tables) currentObject, actionType);
			setConstraintsPanel(consPanel);
		} else {

			// Edit mode builds the constraints panel from the parent container of the table being
			// edited.
			ConstraintsPanel consPanel = new ConstraintsPanel(this,
					(Tables) ((Table) currentObject).getParent(), actionType);
			setConstraintsPanel(consPanel);

			if (this.tableId < 1000) {
				disableAllControls();
			}
		}

		// keep the selected row's column name in sync with the cell editor
		columnNameTF.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(CaretEvent e) {
				int row = mainTable.getSelectedRow();
				String columnName = columnNameTF.getText();
				mainTable.setValueAt(columnName, row, 0);
			}
		});

		// This clears any enabled state that the loading steps above may have set, so a freshly
		// loaded panel reports nothing to save.
		okButton.setEnabled(false);
	}

	/**
	 * 当前表为系统表时不允许修改
	 */
	private void disableAllControls() {
		okButton.setEnabled(false);
		showSqlButton.setEnabled(false);
		if (actionType == CREATE_ACTION) {
			cancelButton.setEnabled(false);
		} else {
			resetButton.setEnabled(false);
		}
		navToolBar.setEnabled(false);
		tableScrollPane.setEnabled(false);
		firstRowButton.setEnabled(false);
		priorRowButton.setEnabled(false);
		nextRowButton.setEnabled(false);
		lastRowButton.setEnabled(false);
		insertRowButton.setEnabled(false);
		deleteRowButton.setEnabled(false);
		tableNameTF.setEnabled(false);
		initialExtTF.setEnabled(false);
		nextExtTF.setEnabled(false);
		minExtTF.setEnabled(false);
		fileGroupCB.setEnabled(false);
		fillFactorTF.setEnabled(false);

	}

	/**
	 * Create mode only. colInfos holds the single blank column made by loadColumnInfos. The
	 * listener is added before setDataVector, and that structure event carries row -1, which
	 * onTableChanged ignores. Selecting row 0 gives updateRowButtons a current row.
	 */
	private void setupMainTable() throws SQLException {

		ColumnInfo colInfo = colInfos.getColumnInfo(0);

		Vector columnData = new Vector(1);
		columnData.add(colInfo.getColInfoInVector());

		mainTableModel.addTableModelListener(tableModelListener);
		mainTableModel.setDataVector(columnData, colDescNames);
		mainTable.setModel(mainTableModel);
		mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mainTable.setRowSelectionInterval(0, 0);
		mainTable.getTableHeader().setReorderingAllowed(false);
		setupColumnNameEditor(mainTable.getColumnModel().getColumn(0));
		setupDataTypeColumn(mainTable.getColumnModel().getColumn(1));
		// The Integer editor is registered only here. It covers the precision and scale columns,
		// whose class comes from row 0's Integer values.
		setupIntegerEditor(mainTable);
		updateRowButtons();
	}

	/**
	 * Create mode adds one blank ColumnInfo and snapshots it. Edit mode reads the columns through
	 * JDBC metadata, reads identity and interval details from catalog queries, snapshots the
	 * result into oriColInfos, then fills the grid and the storage fields. The method runs again
	 * on cancel and reset.
	 */
	private void loadColumnInfos() throws SQLException {
		colInfos = new ColumnInfos();
		if (actionType == CREATE_ACTION) {
			ColumnInfo colInfo = new ColumnInfo();
			colInfos.addNewColumnInfo(colInfo);
			oriColInfos = new ColumnInfos(colInfos);

			return;
		}

		// The schema and table names are escaped with the driver's search escape, because
		// getColumns treats them as patterns in which _ and % are wildcards.
		DatabaseMetaData dbMeta = jmDb.getJdbcConnection().getMetaData();
		ResultSet rs = dbMeta
				.getColumns(

						catalogName,

						DBUtil.getEscapeName(schemaName, dbMeta.getSearchStringEscape()),

						DBUtil.getEscapeName(oriTableName, dbMeta.getSearchStringEscape()),

						null);

		int prec = 0, scale = 0;
		int identCol = -1;
		String identSeed = "", identIncr = "";

		// identity type 6 or 7 keeps seed/increment in SEED/INCREMENT, otherwise in DEC_SEED/DEC_INCREMENT
		ResultSet rs2;
		// A nested subquery finds the table id by table name and schema name. Both names go
		// through StringUtil.processName2 before being placed inside the quotes.
		String sql = "SELECT * FROM SYSDBA.SYSIDENTITY WHERE ID = ";
		sql += "(SELECT ID FROM SYSDBA.SYSTABLES WHERE NAME = '" + StringUtil.processName2(oriTableName) + "' ";
		sql += "AND SCHID = (SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME = '" + StringUtil.processName2(schemaName) + "'))";
		rs2 = jmDb.executeQuery(sql);
		if ((rs2.next())) {

			// COLID is zero-based and ORDINAL_POSITION is one-based, hence the +1. For example,
			// COLID 2 matches ORDINAL_POSITION 3. With no identity row, identCol stays -1 and
			// matches no column.
			identCol = rs2.getInt("COLID") + 1;
			int identType = rs2.getInt("TYPE");

			if (identType == 6 || identType == 7) {
				identSeed = rs2.getString("SEED");
				identIncr = rs2.getString("INCREMENT");
			} else {
				identSeed = rs2.getString("DEC_SEED");
				identIncr = rs2.getString("DEC_INCREMENT");
			}
		}

		while (rs.next()) {
			String name = rs.getString("COLUMN_NAME");

			String type;
			type = DataTypes.getShowTypeName(rs.getString("TYPE_NAME"));
			if (!DataTypes.isTypeInterval(rs.getString("TYPE_NAME")))
			{
				prec = rs.getInt("COLUMN_SIZE");
				scale = rs.getInt("DECIMAL_DIGITS");
			} 
			else
			{
				// For interval types a single SCALE value from SYSCOLUMNS holds both parts.
				// DataTypes.getIntervalPrec and getIntervalScale split it into precision and
				// scale.
				sql = "SELECT SCALE FROM SYSDBA.SYSCOLUMNS WHERE NAME = '";
				sql += StringUtil.processName2(rs.getString("COLUMN_NAME")) + "' AND ID = (SELECT ID FROM ";
				sql += "SYSDBA.SYSTABLES WHERE NAME = '" + StringUtil.processName2(oriTableName) + "' AND ";
				sql += "SCHID = (SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME = '" + StringUtil.processName2(schemaName) + "'))";
				rs2 = jmDb.executeQuery2(sql);
				if (rs2.next()) {
					prec = DataTypes.getIntervalPrec(rs2.getInt(1));
					scale = DataTypes.getIntervalScale(rs2.getInt(1));
				}
			}

			String defVal = rs.getString("COLUMN_DEF");
			if (defVal == null) {
				defVal = "";
			}

			boolean nullable;
			// Only the exact value NO, ignoring case, marks a column NOT NULL. YES and an empty,
			// unknown value both count as nullable.
			if (rs.getString("IS_NULLABLE").equalsIgnoreCase("NO")) {
				nullable = false; // is not nullable
			} else {
				nullable = true;
			}

			boolean identity;
			String seed, increment;
			if (rs.getInt("ORDINAL_POSITION") == identCol) {
				identity = true;
				seed = identSeed;
				increment = identIncr;
			} else {
				identity = false;
				seed = "";
				increment = "";
			}

			ColumnInfo colInfo = new ColumnInfo(name, type, prec, scale, defVal, nullable, 
					identity, seed, increment, false, false);

			colInfos.addNewColumnInfo(colInfo);
		}

		rs.close();
		// This snapshot is the baseline that getModifyColSql, getDelColSql and getAddColSql
		// compare colInfos against.
		oriColInfos = new ColumnInfos(colInfos);
		Vector columnData = colInfos.getDisplayColumnInfos();

		// A table with no columns returns here. The grid model, SQL pane and storage fields are
		// then left as they were.
		if (columnData.size() == 0) {
			return;
		}

		mainTableModel.addTableModelListener(tableModelListener);
		mainTableModel.setDataVector(columnData, colDescNames);
		mainTable.setModel(mainTableModel);
		mainTable.setRowSelectionInterval(0, 0);
		setupColumnNameEditor(mainTable.getColumnModel().getColumn(0));
		setupDataTypeColumn(mainTable.getColumnModel().getColumn(1));
		updateRowButtons();
		sqlPane.setText("");
		// Storage is loaded last, because it depends on dbFileGroups, which
		// setDataSourceAndSubPanel loads first.
		loadStorageSettings();
	}

	/**
	 * Fills the file-group combo with entry[1] of each group. On a SQL error the list becomes
	 * empty, so the loop in loadStorageSettings then finds nothing to select.
	 */
	private void loadFileGroups() {
		fileGroupCB.removeAllItems();
		try {
			dbFileGroups = DBUtil.getDBNameDataFileGroups(jmDb,catalogName);
			for (int i = 0; i < dbFileGroups.size(); i++) {
				Object[] oneFile = (Object[]) dbFileGroups.get(i);
				fileGroupCB.addItem(oneFile[1]);
			}

		} catch (SQLException e) {
			dbFileGroups = new ArrayList();
			System.out.println(e.getMessage());
		} 		
	}

	/**
	 * Each call installs a new text editor for the name column. Pressing Enter in it appends a new
	 * blank row through insertRow.
	 */
	private void setupColumnNameEditor(TableColumn nameColumn) throws SQLException {
		columnNameTF = new DmTextField(jmDb.caseSensitive);
		nameColumn.setCellEditor(new DefaultCellEditor(columnNameTF));
		columnNameTF.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					insertRow();
				}
			}
		});
	}

	/**
	 * The initial selection of CHAR is only the combo's starting value. A row's actual type comes
	 * from its cell value when editing begins.
	 */
	private void setupDataTypeColumn(TableColumn dataTypeColumn) throws SQLException {
		dataTypeCombo = new JComboBox(DataTypes.getDatatypes());
		dataTypeCombo.setSelectedItem("CHAR"); // 设置选中初值
		dataTypeColumn.setCellEditor(new DefaultCellEditor(dataTypeCombo));

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(resources.getString("ComboBox.click.tooltip"));
		dataTypeColumn.setCellRenderer(renderer);
	}

	/**
	 * Cache for Integer's Class, resolved on first use by setupIntegerEditor through classForName.
	 */
	static Class integerClass;

	/**
	 * Registers the editor as the table's default for Integer cells. getCellEditorValue always
	 * returns an Integer built from the field's value, so the precision and scale casts in
	 * checkColumnChange hold.
	 */
	private void setupIntegerEditor(JTable table) {
		final WholeNumberField integerField = new WholeNumberField(0, 5);
		integerField.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultCellEditor integerEditor = new DefaultCellEditor(integerField) {
			public Object getCellEditorValue() {
				return new Integer(integerField.getValue());
			}
		};
		table.setDefaultEditor(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass,
				integerEditor);
	}

	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
	 * callers need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Any name that differs from the loaded one enables OK and refreshes the preview. Typing the
	 * original name back does not disable OK again.
	 */
	private void onTableNameCaretUpdate(CaretEvent e) {
		String input = tableNameTF.getText();
		if (!input.equals(oriTableName)) {
			okButton.setEnabled(true);
			setEditorText();
		}
	}

	/**
	 * It executes the createTableSql string made by the last setEditorText call, so what runs is
	 * exactly what the preview showed. Statement warnings are shown but do not stop success.
	 * Outside PANEL_EDIT_ACTION the dialog must be non-null, because it is disposed here.
	 */
	private void createTable() {
		if (!checkCreateOrEditTableSql()) {
			return;
		}
		try {
			jmDb.executeUpdate(createTableSql);

			if (jmDb.getStatement().getWarnings() != null) {
				JOptionPane.showMessageDialog(this, jmDb.getStatement().getWarnings().getMessage(), "JManager",
						JOptionPane.WARNING_MESSAGE);
			}

			if (actionType != PANEL_EDIT_ACTION) {
				dialog.dispose();
			}
			tableCreated = true;

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Turns off JDBC autocommit and the server session autocommit before setting a savepoint, so a
	 * failing statement can undo the ones before it. Both settings are put back afterwards. com1
	 * stays -1 if the session query returns no rows.
	 */
	private void alterTable(boolean needFresh) {
		Connection con = null;
		String sql = "";
		ResultSet rs;
		Vector vec = new Vector();
		int i, com1 = -1;
		boolean jdbccom = false;
		int begin = 0;
		int end = 0;
		boolean flag = false;
		Savepoint save;

		if (!checkCreateOrEditTableSql()) {
			return;
		}

		try {
			con = jmDb.getJdbcConnection();
			jdbccom = con.getAutoCommit();

			//  设置autocommit;
			rs = jmDb.executeQuery("SELECT DM_GET_SESSION_AUTOCMT()");
			while (rs.next()) {
				com1 = rs.getInt(1);
			}
			if (jdbccom)
				con.setAutoCommit(false);

			if (com1 == 1 ) {
				jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(0)");
			}

			// If the savepoint or autocommit setup fails, the catch below restores whichever
			// setting was changed, reports the error and returns before any statement runs.
			save = con.setSavepoint();
		} catch (SQLException ex2) {
			try {
				if (jdbccom)
					con.setAutoCommit(true);
				if (com1 == 1)
					jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(1)");
			} catch (SQLException ex4) {
			}
			JOptionPane.showMessageDialog(CreateOrEditTablePanel.this, ex2.toString(), "JManager",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			for (i = 0; i < delConstraintsSqls.size(); i++) {
				sql = (String) delConstraintsSqls.get(i);
				jmDb.executeUpdate(sql);
			}

			// The rename must run before the column statements. Those statements address the table
			// through getCatalogSchemaTable, which uses the new name.
			if (!alterTableNameSql.equals("")) {
				jmDb.executeUpdate(alterTableNameSql);
			}

			// Columns are added before the constraint vectors run, so added constraints can refer
			// to new columns. Constraints were dropped first so their columns can be dropped or
			// modified.
			for (i = 0; i < addColumnSqls.size(); i++) {
				sql = (String) addColumnSqls.get(i);
				jmDb.executeUpdate(sql);
			}

			for (i = 0; i < delColumnSqls.size(); i++) {
				sql = (String) delColumnSqls.get(i);
				jmDb.executeUpdate(sql);
			}

			for (i = 0; i < modifyColumnSqls.size(); i++) {
				sql = (String) modifyColumnSqls.get(i);
				jmDb.executeUpdate(sql);
			}

			for (i = 0; i < modifyConstraintsSqls.size(); i++) {
				sql = (String) modifyConstraintsSqls.get(i);
				jmDb.executeUpdate(sql);
			}

			for (i = 0; i < addConstraintsSqls.size(); i++) {
				sql = (String) addConstraintsSqls.get(i);
				jmDb.executeUpdate(sql);
			}

		} catch (SQLException ex) {
			// 如果语句出错就回退已经执行成功的相关语句
			try {
				// It rolls back to the savepoint first. If that fails, it falls back to a full
				// rollback of the transaction.
				con.rollback(save);
			} catch (SQLException ex3) {
				try {
					con.rollback();
				} catch (SQLException ex5) {
				}
			}
			flag = true;
			JOptionPane.showMessageDialog(CreateOrEditTablePanel.this, ex.toString(), "JManager",
					JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}

		try {  //  恢复autocommit;
			// A commit happens only when JDBC autocommit was on at the start. After a rollback
			// there is nothing left to commit.
			if (jdbccom)
				con.commit();
			con.setAutoCommit(jdbccom);
			jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + com1 + ")");
		} catch (SQLException ex1) {
		}

		// flag is set whenever a statement failed and its changes were rolled back. In that case the table
		// object, tree and dialog are left as they are, so the user can correct the input.
		if (flag) {
			return;
		}

		// After success the panel is marked clean and the tree's Table object takes the new name.
		// needFresh decides whether the main tree is refreshed.
		if (actionType == DIALOG_EDIT_ACTION || actionType == PANEL_EDIT_ACTION) {
			okButton.setEnabled(false);

			((Table) currentObject).setTableName(tableNameTF.getText());
			if (needFresh)
				BasicAction.mainFrame.getMainTree().refresh();
		}

		if (actionType != PANEL_EDIT_ACTION) {
			dialog.dispose();
		}
	}

	/**
	 * In dialog modes this just closes the dialog. In PANEL_EDIT_ACTION it reloads the columns and
	 * constraints from the database and regenerates the preview. Unlike resetTable, it leaves the
	 * name field and the OK button as they are.
	 */
	public void cancelButton_actionPerformed() {
		try {
			if (actionType != PANEL_EDIT_ACTION) {
				dialog.dispose();
			} else {
				loadColumnInfos();
				constraintsPanel.setDataSource(jmDb, oriTableName);
				setEditorText();
			}

		} catch (SQLException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Stores the current SQL text in savedSql, locks the grid, the name field and the row buttons,
	 * and makes the SQL pane editable with focus.
	 */
	private void enableSqlEditing() {
		savedSql = sqlPane.getText();

		mainTable.setEnabled(false);
		tableNameTF.setEnabled(false);
		tableNameTF.setEditable(false);
		firstRowButton.setEnabled(false);
		priorRowButton.setEnabled(false);
		nextRowButton.setEnabled(false);
		lastRowButton.setEnabled(false);
		insertRowButton.setEnabled(false);
		deleteRowButton.setEnabled(false);

		sqlPane.setEditable(true);
		sqlPane.requestFocus();
	}

	/**
	 * addNewColumnInfo may refuse, in which case nothing changes. Otherwise the new row is
	 * appended and selected. OK is not enabled here, because a blank name produces no SQL in any
	 * generator.
	 */
	private void insertRow() {
		ColumnInfo colInfo = new ColumnInfo();
		if (!colInfos.addNewColumnInfo(colInfo)) {
			return;
		}
		mainTableModel.addRow(colInfo.getColInfoInObject());

		if (mainTableModel.getRowCount() > 0) {
			mainTable.setRowSelectionInterval(mainTableModel.getRowCount() - 1, mainTableModel.getRowCount() - 1);
		}
		updateRowButtons();
	}

	/**
	 * The grid row is mapped to a column number through getColNoByRow, because colInfos positions
	 * and grid rows can differ once a column is dropped. A column in an original constraint or
	 * index is refused. If the index lookup fails, the error is ignored and deletion goes ahead.
	 */
	private void deleteRow() {
		int row = mainTable.getSelectedRow();
		if (row == -1) {
			return;
		}

		int col = colInfos.getColNoByRow(row);

		// 如果在原有约束中则提示并返回
		if ((constraintsPanel != null) && constraintsPanel.colInOriginalConstraint(col)) {
			JOptionPane.showMessageDialog(this, resources.getString("colInConstraints"), "JManager",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// 如果在原有索引中则提示并返回

		String[] indexNames;
		try {
			indexNames = DBUtil.getIndexNames(jmDb, catalogName, schemaName, oriTableName);

			// 如果当前列在原有索引中，不能删除

			for (int i = 0; i < indexNames.length; i++) {
				if (DBUtil.isColInIndex(jmDb, indexNames[i], col)) {
					JOptionPane.showMessageDialog(this, resources.getString("colInIndices"), "JManager",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
		} catch (SQLException ex) {
		}

		if (constraintsPanel != null) {
			constraintsPanel.delConstraintWithCol(colInfos.getColNoByRow(row));
		}

		colInfos.delColumn(row);
		mainTableModel.removeRow(row);

		// Selection moves to the previous row, or to row 0 when the first row was deleted.
		// Deleting row 0 of 3 gives -1, which becomes 0.
		row--;
		if (row == -1) {
			row = 0;
		}

		if (mainTableModel.getRowCount() > 0) {
			mainTable.setRowSelectionInterval(row, row);
		}
		updateRowButtons();
		okButton.setEnabled(true);
		setEditorText();
	}

	private void firstRow() {
		if (mainTableModel.getRowCount() > 0) {
			mainTable.setRowSelectionInterval(0, 0);
		}
		updateRowButtons();
	}

	/**
	 * At row 0 the index does not move, so the selection stays on the first row.
	 */
	private void priorRow() {
		int curRowIndex = mainTable.getSelectedRow();

		if (curRowIndex > 0) {
			curRowIndex--;
		}

		if (mainTableModel.getRowCount() > 0) {
			mainTable.setRowSelectionInterval(curRowIndex, curRowIndex);
		}
		updateRowButtons();
	}

	/**
	 * On the last row the index is not incremented, so the selection stays there.
	 */
	private void nextRow() {
		int curRowIndex = mainTable.getSelectedRow();

		if (curRowIndex < mainTableModel.getRowCount() - 1) {
			curRowIndex++;
		}

		if (mainTableModel.getRowCount() > 0) {
			mainTable.setRowSelectionInterval(curRowIndex, curRowIndex);
		}
		updateRowButtons();
	}

	private void lastRow() {
		if (mainTableModel.getRowCount() > 0) {
			mainTable.setRowSelectionInterval(mainTableModel.getRowCount() - 1, mainTableModel.getRowCount() - 1);
		}
		updateRowButtons();
	}

	/**
	 * With one row, Delete is disabled, so the buttons can never empty the grid. Insert is always
	 * enabled. With 3 rows and row 2 selected, First and Prior are on and Next and Last are off.
	 */
	private void updateRowButtons() {
		int curRowIndex = mainTable.getSelectedRow();
		int allRows = mainTableModel.getRowCount();
		if (allRows == 1) {
			firstRowButton.setEnabled(false);
			priorRowButton.setEnabled(false);
			nextRowButton.setEnabled(false);
			lastRowButton.setEnabled(false);
			insertRowButton.setEnabled(true);
			deleteRowButton.setEnabled(false);
		} else if (curRowIndex == 0) {
			firstRowButton.setEnabled(false);
			priorRowButton.setEnabled(false);
			nextRowButton.setEnabled(true);
			lastRowButton.setEnabled(true);
			insertRowButton.setEnabled(true);
			deleteRowButton.setEnabled(true);
		} else if (curRowIndex == allRows - 1) {
			firstRowButton.setEnabled(true);
			priorRowButton.setEnabled(true);
			nextRowButton.setEnabled(false);
			lastRowButton.setEnabled(false);
			insertRowButton.setEnabled(true);
			deleteRowButton.setEnabled(true);
		} else {
			firstRowButton.setEnabled(true);
			priorRowButton.setEnabled(true);
			nextRowButton.setEnabled(true);
			lastRowButton.setEnabled(true);
			insertRowButton.setEnabled(true);
			deleteRowButton.setEnabled(true);
		}
	}

	/**
	 * Runs before onTableChanged copies the grid into colInfos, so colInfo still holds the
	 * previous values to compare against or restore. Corrections are written straight into the row
	 * Vector, which fires no model event and so cannot recurse.
	 */
	private void checkColumnChange(int row, int col) {
		String str;
		if (row < 0 || col < 0) {
			return;
		}
		int prec, scale;
		String type;
		String defVal;
		Vector columnData = mainTableModel.getDataVector();
		Vector column = (Vector) columnData.get(row);
		type = (String) column.get(1);
		ColumnInfo colInfo = colInfos.getColumnInfoByRow(row);
		// A type change resets precision and scale to the new type's defaults. It also clears the
		// default value, the identity flag, the seed and the increment, because they may not fit
		// the new type.
		if (1 == col) {
			if (!colInfo.getType().equalsIgnoreCase(type)) {
				prec = DataTypes.getTypeDefPrec(type);
				scale = DataTypes.getTypeDefScale(type);
				column.setElementAt(new Integer(prec), 2);
				column.setElementAt(new Integer(scale), 3);

				column.setElementAt("", 4);
				column.setElementAt(new Boolean(false), 6);
				column.setElementAt("", 7);
				column.setElementAt("", 8);
			}
		} else if (col == 4) {
			defVal = (String) column.get(4);
			defVal = DataTypes.setDefaultValue(colInfo.getType(), defVal);
			column.setElementAt(defVal, 4);
		} else if (col == 2 || col == 3) {
			prec = ((Integer) column.get(2)).intValue();
			scale = ((Integer) column.get(3)).intValue();
			// A precision of 0 or less, or a negative scale, restores both values from colInfo.
			// For example, entering precision 0 restores the previous precision.
			// checkTypePrecScale returns an error message, or null when the values fit the type.
			if (prec <= 0 || scale < 0) {

				column.setElementAt(new Integer(colInfo.getPrec()), 2);
				column.setElementAt(new Integer(colInfo.getScale()), 3);
				JOptionPane.showMessageDialog(this, resources.getString("error.input.invalid"), "JManager",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			str = DataTypes.checkTypePrecScale(type, prec, scale);
			if (str != null) {
				column.setElementAt(new Integer(colInfo.getPrec()), 2);
				column.setElementAt(new Integer(colInfo.getScale()), 3);
				JOptionPane.showMessageDialog(this, str, "JManager", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A new scale can make the type unable to carry an identity. When that happens the
			// identity flag, seed and increment are cleared.
			if (3 == col) {
				if (!DataTypes.getTypeCanIdentity(type, scale)) {
					column.setElementAt(new Boolean(false), 6);
					column.setElementAt("", 7);
					column.setElementAt("", 8);
				}
			}
		}
	}

	/**
	 * Turning identity on seeds the seed and increment with "1", clears the default and sets
	 * nullable to false. Turning it off clears the seed and increment. A seed or increment that
	 * does not parse as an int, including an empty string, restores both from colInfo.
	 */
	private void checkAutoColumnChange(int row, int col) {
		if (row < 0 || col < 0) {
			return;
		}
		Vector columnData = mainTableModel.getDataVector();
		Vector column = (Vector) columnData.get(row);
		ColumnInfo colInfo = colInfos.getColumnInfoByRow(row);
		if (col == 6) {
			if (!((Boolean) mainTable.getValueAt(row, col)).booleanValue()) {
				column.setElementAt("", 7);
				column.setElementAt("", 8);
			} else {
				column.setElementAt("1", 7);
				column.setElementAt("1", 8);
				column.setElementAt("", 4);
				column.setElementAt(new Boolean(false), 5);
			}
		} else if (col == 7 || col == 8) {
			try {
				new Integer((String) column.get(col)).intValue();
			} catch (NumberFormatException ex) {
				column.setElementAt(colInfo.getSeed(), 7);
				column.setElementAt(colInfo.getIncrement(), 8);
				JOptionPane.showMessageDialog(this, resources.getString("error.input.invalid"), "JManager",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Events with a negative row or column are ignored. That includes the structure events from
	 * setDataVector and the event from fireTableDataChanged below, which carries column -1, so it
	 * does not recurse.
	 */
	private void onTableChanged(TableModelEvent e) {
		int col = e.getColumn();
		int row = e.getFirstRow();
		if (row < 0 || col < 0) {
			return;
		}
		checkColumnChange(row, col);
		checkAutoColumnChange(row, col);
		colInfos.setColumnInfos(mainTableModel.getDataVector());
		setEditorText();
		// This repaints the values written directly into the row Vectors. The JTable drops its
		// selection on a full data change, so the row is selected again on the next line.
		mainTableModel.fireTableDataChanged();
		mainTable.setRowSelectionInterval(row, row);

		okButton.setEnabled(true);
	}

	/**
	 * Lists catalogs from JDBC metadata, leaving out the ones named ROLL and TEMP.
	 */
	private void loadCatalogs(DefaultComboBoxModel model) {
		model.removeAllElements();
		try {
			Connection con = jmDb.getJdbcConnection();
			final DatabaseMetaData meta = con.getMetaData();
			ResultSet rs = meta.getCatalogs();
			while (rs.next()) {
				if (!rs.getString(1).equals("ROLL") && !rs.getString(1).equals("TEMP")) {
					model.addElement(rs.getString(1));
				}
			}

			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException ex) {
			ExceptionTracer.traceException(dialog, ex, "JManager");
		}
	}

	/**
	 * Lists every schema from JDBC metadata and leaves the combo with no selection.
	 */
	public void getSchemas(DefaultComboBoxModel model, Object catalog) {
		model.removeAllElements();
		try {
			Connection con = jmDb.getJdbcConnection();
			ResultSet rs = con.getMetaData().getSchemas();
			while (rs.next()) {
				model.addElement(rs.getString(1));
			}
			model.setSelectedItem(null);

			if (rs != null) {
				rs.close();
				rs = null;
			}

		} catch (SQLException ex) {
			ExceptionTracer.traceException(dialog, ex, "JManager");
		}
	}

	/**
	 * The combo is emptied first. When the catalog or schema is null, it returns before any model
	 * is set. The error dialog is suppressed when the schema is an empty string.
	 */
	public void getTables(JComboBox tableComboBox, Object catalog, Object schema) {
		tableComboBox.removeAllItems();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		if ((catalog == null) || (schema == null)) {
			return;

		}
		try {
			Connection con = jmDb.getJdbcConnection();
			ResultSet rs = con.getMetaData().getTables(catalog == null ? null : catalog.toString(),
					schema == null ? null : schema.toString(), null, Constant.TABLE_TYPE);
			while (rs.next()) {
				model.addElement(rs.getString("TABLE_NAME"));
			}
			model.setSelectedItem(null);

			if (rs != null) {
				rs.close();
				rs = null;
			}

			// 如果是在新建表的面板中,给to combobox加载当前的Table
			if (actionType == CREATE_ACTION && (StringUtil.processName1(getCatalogName()).equals(catalog))
					&& StringUtil.processName1(getSchemaName()).equals(schema)
					&& StringUtil.processName1(getTableName()).length() > 0) {
				model.addElement(StringUtil.processName1(getTableName()));
			}

			tableComboBox.setModel(model);

		} catch (SQLException ex) {
			if (!schema.toString().equals("")) {
				ExceptionTracer.traceException(dialog, ex, "JManager");
			}
		}
	}

	public void getColumns(DefaultComboBoxModel model, Object catalog, Object schema, Object table) {
		model.removeAllElements();
		if ((catalog == null) || (schema == null) || table == null) {
			return;
		}
		// For the table in this panel, columns come from the in-memory colInfos, so unsaved
		// additions and renames show and dropped columns do not. Any other table is read through
		// JDBC metadata.
		if ((StringUtil.processName1(getCatalogName()).equals(catalog))
				&& StringUtil.processName1(getSchemaName()).equals(schema)
				&& StringUtil.processName1(getTableName()).equals(table)) {
			String colName;
			ColumnInfo colInfo;
			for (int i = 0; i < colInfos.getColumnCount(); i++) {
				colInfo = colInfos.getColumnInfo(i);
				if (!colInfo.getDropped()) {
					colName = colInfo.getName();
					if (!"".equals(colName)) { // 防止添加新列名为“”
						model.addElement(StringUtil.processName1(colName));
					}
				}
			}
			model.setSelectedItem(null);

		} else {
			try {

				DatabaseMetaData dbMeta = jmDb.getJdbcConnection().getMetaData();
				ResultSet rs = dbMeta
						.getColumns(

								catalog == null ? null : catalog.toString(),

								schema == null ? null : DBUtil.getEscapeName(schema.toString(), dbMeta
										.getSearchStringEscape()),

								table == null ? null : DBUtil.getEscapeName(table.toString(),
										 dbMeta.getSearchStringEscape()),

								null);
				while (rs.next()) {

					model.addElement(rs.getString("COLUMN_NAME"));
				}
				model.setSelectedItem(null);

				if (rs != null) {
					rs.close();
					rs = null;
				}

			} catch (SQLException ex) {
				if (!schema.toString().equals("")) {
					ExceptionTracer.traceException(dialog, ex, "JManager");
				}
			}
		}
	}

	/**
	 * Regenerating the preview also refills createTableSql, alterTableNameSql and the statement
	 * vectors. Execution therefore always uses the state from the most recent call.
	 */
	public void setEditorText() {
		String sql = getCreateOrEditSql();
		sqlPane.setText(sql);
		sqlPane.select(0, 0);
	}

	public boolean isTableCreated() {
		return tableCreated;
	}

	public String getTableName() {
		return tableNameTF.getText();
	}

	public String getOriTableName() {
		return oriTableName;
	}

	public String getSchemaName() {
		return schemaTF.getText();
	}

	public String getCatalogName() {
		return catalogTF.getText();
	}

	/**
	 * The rename source uses the loaded name, while getCatalogSchemaTable uses the current text.
	 * Each part goes through StringUtil.processName1 and is wrapped in double quotes.
	 */
	public String getOriCatalogSchemaTable() {
		return "\"" + StringUtil.processName1(getCatalogName()) + "\"." + "\"" + StringUtil.processName1(getSchemaName())
				+ "\"." + "\"" + StringUtil.processName1(getOriTableName()) + "\"";
	}

	public String getCatalogSchemaTable() {
		return "\"" + StringUtil.processName1(getCatalogName()) + "\"." + "\"" + StringUtil.processName1(getSchemaName())
				+ "\"." + "\"" + StringUtil.processName1(getTableName()) + "\"";
	}

	//Storage
	void iniExtTF_caretUpdate(CaretEvent e) {
		initExtents = initialExtTF.getText().trim();
		setEditorText();
	}

	void nextExtTF_caretUpdate(CaretEvent e) {
		nextExtents = nextExtTF.getText().trim();
		setEditorText();
	}

	void minExtTF_caretUpdate(CaretEvent e) {
		minExtents = minExtTF.getText().trim();
		setEditorText();
	}

	void fileCB_itemStateChanged(ItemEvent e) {
		fileGroupIndex = fileGroupCB.getSelectedIndex();
		setEditorText();
	}

	void fillFactorTF_caretUpdate(CaretEvent e) {
		fillFactor = fillFactorTF.getText().trim();
		setEditorText();
	}

	/**
	 * Adds the constraints tab and then the storage tab after the general tab. A mouse press
	 * anywhere on the tab strip calls delConstraintWithCol(-1). In edit modes a tableId below 1000
	 * also locks the constraints panel.
	 */
	public void setConstraintsPanel(ConstraintsPanel consPanel) throws SQLException {
		constraintsPanel = consPanel;
		tabbedPane.add(constraintsPanel, resources.getString("message.restrict.text"));
		tabbedPane.add(storagePanel, resources.getString("Common.high"));
		tabbedPane.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				constraintsPanel.delConstraintWithCol(-1);
			}
		});
		constraintsPanel.setDataSource(jmDb, oriTableName);

		// 当表为系统表时不允许修改约束
		if (actionType != CREATE_ACTION && tableId < 1000) {
			constraintsPanel.disEnableAll();
		}
	}

	/**
	 * Both branches regenerate the SQL, so the pane is never shown with stale text.
	 */
	private void toggleSql() {
		if (!sqlPane.isVisible()) {
			sqlContainerPanel.setPreferredSize(new Dimension(getSize().width, 200));
			sqlPane.setVisible(true);
			showSqlButton.setText(resources.getString("message.hide.SQL"));
			setEditorText();
		} else {
			sqlContainerPanel.setPreferredSize(new Dimension(getSize().width, 40));
			sqlPane.setVisible(false);
			showSqlButton.setText(resources.getString("message.show.SQL"));
			setEditorText();
		}
	}

	/**
	 * The name is restored first, because its caret update can enable OK. OK is disabled last,
	 * after the reload and regeneration. A SQL error here is ignored.
	 */
	private void resetTable() {
		try {
			tableNameTF.setText(oriTableName);
			constraintsPanel.setDataSource(jmDb, oriTableName);
			loadColumnInfos();
			setEditorText();
			okButton.setEnabled(false);
		} catch (SQLException ex) {
		}
	}

	/**
	 * Reads the storage row of the table's data index, the row with ISDATA = 'Y'. The schema is
	 * bound as a parameter, while the table name is placed in the text. The setText calls fire the
	 * caret handlers, which update the storage fields and the preview. The stored GROUPID picks
	 * the matching combo entry.
	 */
	private void loadStorageSettings() throws SQLException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT INIT_EXTENTS, BATCH_ALLOC, MIN_EXTENTS, GROUPID,\"FILLFACTOR\" ");
		sql.append("FROM SYSDBA.SYSINDEXES IDX,SYSDBA.SYSTABLES TAB WHERE ");
		sql.append("ISDATA = 'Y' AND TABLEID = TAB.ID AND TAB.NAME = '");
		sql.append(StringUtil.processName2(oriTableName)).append("' AND TAB.SCHID = ");
		sql.append("(SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME = ?)");
		PreparedStatement ps = jmDb.getJdbcConnection().prepareStatement(sql.toString());
		ps.setString(1, schemaName);
		ResultSet rs = ps.executeQuery();
		while (rs.next()){
			initialExtTF.setText(rs.getString("init_extents"));
			nextExtTF.setText(rs.getString("batch_alloc"));
			minExtTF.setText(rs.getString("min_extents"));
			fillFactorTF.setText(rs.getString("fillfactor"));
			for (int i = 0; i < dbFileGroups.size(); i++) {
				Object[] oneFile = (Object[])dbFileGroups.get(i);
				int groupID = ((Integer) oneFile[0]).intValue();
				if (rs.getInt("GROUPID") == groupID) {
					fileGroupCB.setSelectedItem(oneFile[1]);
					break;
				}
			}
		}
		ps.close();
	}
	
	// 检测前台输进来的创建或修改表操作时合法性

	boolean checkCreateOrEditTableSql() {
		if (getTableName().equals("")) {
			JOptionPane.showMessageDialog(this, resources.getString("tableNameIsNull"), "JManager",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (getTableName().startsWith("#")) {
			JOptionPane.showMessageDialog(this, resources.getString("canNotCreateTempTable"), "JManager",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (colInfos.existNullColumn()) {
			if (mainTable.getRowCount() == 1) {
				JOptionPane.showMessageDialog(this, resources.getString("existNullColumnName"), "JManager",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		if (!constraintsPanel.checkConstraintsSql()) {
			return false;
		}
		return true;
	}

	/**
	 * a. 如果表名字有变化则勾出最新的表名
	 * @return sql语句
	 *  
	 */
	String getAlterTableNameSql() {
		String sql = "";
		if (!getOriTableName().equals(getTableName())) {
			sql = "ALTER TABLE " + getOriCatalogSchemaTable() + " RENAME TO \""; // to new
			sql += StringUtil.processName1(getTableName()) + "\";\n";
		}
		alterTableNameSql = sql;
		return sql;
	}

	/**
	 * b. 如果删除了列
	 * @return sql语句
	 *  
	 */
	String getDelColSql() {
		String delColSql = "", sql = "";
		if (oriColInfos == null) {
			return "";
		}
		delColumnSqls.clear();
		for (int i = 0; i < oriColInfos.getColumnCount(); i++) {
			ColumnInfo colInfo = colInfos.getColumnInfo(i);
			if (colInfo.getDropped()) {
				delColSql = "ALTER TABLE " + getCatalogSchemaTable() + " DROP \"";
				delColSql += StringUtil.processName1(colInfo.getName());
				delColSql += "\";\n";
				sql += delColSql;
				delColumnSqls.add(delColSql);
			}
		}
		return sql;
	}

	/**
	 * c. 如果列的 类型， 数据精度，小数精度，默认值或是否为空有变化则修改之
	 * @return col modifing sql
	 *  
	 */
	String getModifyColSql() {
		String modifyColSql = "";
		String sql = "";
		if (oriColInfos == null) {
			return "";
		}
		int colCount = oriColInfos.getColumnCount();
		modifyColumnSqls.clear();
		for (int i = 0; i < colCount; i++) {
			ColumnInfo colInfo = colInfos.getColumnInfo(i);
			if (!colInfo.getDropped()) {
				ColumnInfo oriColInfo = oriColInfos.getColumnInfo(i);
				String oriName = oriColInfo.getName();
				String name = colInfo.getName();
				String oriDef = oriColInfo.getDefValue();
				String def = colInfo.getDefValue();
				if (def.equals("") && !oriDef.equals("")) {
					modifyColSql = "ALTER TABLE " + getCatalogSchemaTable() + " ALTER \"";
					modifyColSql += StringUtil.processName1(oriName) + "\" DROP DEFAULT;\n";
					sql += modifyColSql;
					modifyColumnSqls.add(modifyColSql);
				}
				String oriType = oriColInfo.getType();
				String type = colInfo.getType();
				int oriPrec = oriColInfo.getPrec();
				int prec = colInfo.getPrec();
				int oriScale = oriColInfo.getScale();
				int scale = colInfo.getScale();
				boolean oriNotNull = !oriColInfo.getNullable();
				boolean notNull = !colInfo.getNullable();
				if (!oriType.equals(type) || oriPrec != prec || oriScale != scale || oriNotNull != notNull) {
					modifyColSql = "ALTER TABLE " + getCatalogSchemaTable() + " MODIFY \"";
					modifyColSql += StringUtil.processName1(oriName) + "\" ";

					// Types in this first list take no size, the next list takes (prec),
					// DECIMAL-like types take (prec,scale), and the composite intervals place prec
					// and scale inside the keywords.
					if (type.equals("BIGINT") || type.equals("BIT") || type.equals("BLOB") || type.equals("CLOB")
							|| type.equals("DOUBLE") || type.equals("FLOAT") || type.equals("INTEGER")
							|| type.equals("REAL") || type.equals("SMALLINT") || type.equals("TINYINT")
							|| type.equals("DATE") || type.equals("TIME") || type.equals("TIMESTAMP")) {
						modifyColSql += type;
					} else if (type.equals("BINARY") || type.equals("CHAR") || type.equals("VARBINARY")
							|| type.equals("VARCHAR") || type.equals("LONGVARBINARY")
							|| type.equals("LONGVARCHAR") || type.equals("INTERVAL YEAR")
							|| type.equals("INTERVAL MONTH") || type.equals("INTERVAL DAY")
							|| type.equals("INTERVAL HOUR") || type.equals("INTERVAL MINUTE")) {
						modifyColSql += type + "(" + prec + ")";
					} else if (type.equals("DECIMAL") || type.equals("NUMERIC") || type.equals("INTERVAL SECOND")) {
						modifyColSql += type + "(" + prec + "," + scale + ")";
					} else if (type.equals("INTERVAL YEAR() TO MONTH")) {
						modifyColSql += "INTERVAL YEAR(" + prec + ") TO MONTH";
					} else if (type.equals("INTERVAL DAY() TO HOUR")) {
						modifyColSql += "INTERVAL DAY(" + prec + ") TO HOUR";
					} else if (type.equals("INTERVAL DAY() TO MINUTE")) {
						modifyColSql += "INTERVAL DAY(" + prec + ") TO MINUTE";
					} else if (type.equals("INTERVAL HOUR() TO MINUTE")) {
						modifyColSql += "INTERVAL HOUR(" + prec + ") TO MINUTE";
					} else if (type.equals("INTERVAL DAY() TO SECOND")) {
						modifyColSql += "INTERVAL DAY(" + prec + ") TO SECOND(" + scale + ")";
					} else if (type.equals("INTERVAL HOUR() TO SECOND")) {
						modifyColSql += "INTERVAL HOUR(" + prec + ") TO SECOND(" + scale + ")";
					} else if (type.equals("INTERVAL MINUTE() TO SECOND")) {
						modifyColSql += "INTERVAL MINUTE(" + prec + ") TO SECOND(" + scale + ")";
					}

					if (notNull) {
						modifyColSql += " NOT NULL";
					} else {
						modifyColSql += " NULL";
					}
					modifyColSql += ";\n";
					sql += modifyColSql;
					modifyColumnSqls.add(modifyColSql);
				}
				if (!oriDef.equals(def) && !def.trim().equals("")) {
					modifyColSql = "ALTER TABLE " + getCatalogSchemaTable() + " ALTER \"";
					modifyColSql += StringUtil.processName1(oriName) + "\" SET DEFAULT " + def + ";\n";
					sql += modifyColSql;
					modifyColumnSqls.add(modifyColSql);
				}
				if (!oriName.equals(name)) {
					modifyColSql = "ALTER TABLE " + getCatalogSchemaTable() + " ALTER COLUMN \"";
					modifyColSql += StringUtil.processName1(oriName) + "\" RENAME TO \"";
					modifyColSql += StringUtil.processName1(name) + "\";\n";
					sql += modifyColSql;
					modifyColumnSqls.add(modifyColSql);
				}
			}
		}
		return sql;
	}

	/**
	 * d. 如果添加了列
	 * @return sql语句
	 *  
	 */
	String getAddColSql() {
		String addColSql = "", sql = "";

		if (oriColInfos == null) {
			return "";
		}
		int oldColCount = oriColInfos.getColumnCount();
		addColumnSqls.clear();
		for (int i = oldColCount; i < colInfos.getColumnCount(); i++) {
			ColumnInfo colInfo = colInfos.getColumnInfo(i);
			if (colInfo.getDropped())
				continue;
			String name = colInfo.getName();
			if ("".equals(name)) {
				continue;
			}
			String type = colInfo.getType();
			int prec = colInfo.getPrec();
			int scale = colInfo.getScale();
			addColSql = "ALTER TABLE " + getCatalogSchemaTable() + " ADD COLUMN \"";
			addColSql += StringUtil.processName1(name) + "\" ";

			if (type.equals("BIGINT") || type.equals("BIT") || type.equals("BLOB") || type.equals("CLOB")
					|| type.equals("DOUBLE") || type.equals("FLOAT") || type.equals("INTEGER") || type.equals("REAL")
					|| type.equals("SMALLINT") || type.equals("TINYINT") || type.equals("DATE") || type.equals("TIME")
					|| type.equals("TIMESTAMP")) {
				addColSql += type;
			} else if (type.equals("BINARY") || type.equals("CHAR") || type.equals("VARBINARY") || type.equals("VARCHAR")
					|| type.equals("LONGVARBINARY")
					|| type.equals("LONGVARCHAR") || type.equals("INTERVAL YEAR") || type.equals("INTERVAL MONTH")
					|| type.equals("INTERVAL DAY") || type.equals("INTERVAL HOUR") || type.equals("INTERVAL MINUTE")) {
				addColSql += type + "(" + prec + ")";
			} else if (type.equals("DECIMAL") || type.equals("NUMERIC") || type.equals("INTERVAL SECOND")) {
				addColSql += type + "(" + prec + "," + scale + ")";
			} else if (type.equals("INTERVAL YEAR() TO MONTH")) {
				addColSql += "INTERVAL YEAR(" + prec + ") TO MONTH";
			} else if (type.equals("INTERVAL DAY() TO HOUR")) {
				addColSql += "INTERVAL DAY(" + prec + ") TO HOUR";
			} else if (type.equals("INTERVAL DAY() TO MINUTE")) {
				addColSql += "INTERVAL DAY(" + prec + ") TO MINUTE";
			} else if (type.equals("INTERVAL HOUR() TO MINUTE")) {
				addColSql += "INTERVAL HOUR(" + prec + ") TO MINUTE";
			} else if (type.equals("INTERVAL DAY() TO SECOND")) {
				addColSql += "INTERVAL DAY(" + prec + ") TO SECOND(" + scale + ")";
			} else if (type.equals("INTERVAL HOUR() TO SECOND")) {
				addColSql += "INTERVAL HOUR(" + prec + ") TO SECOND(" + scale + ")";
			} else if (type.equals("INTERVAL MINUTE() TO SECOND")) {
				addColSql += "INTERVAL MINUTE(" + prec + ") TO SECOND(" + scale + ")";
			}

			String def = colInfo.getDefValue();
			if (!def.trim().equals("")) {
				addColSql += " DEFAULT " + def.trim();
			}

			boolean notNull = !colInfo.getNullable();
			if (notNull) {
				addColSql += " NOT NULL";
			} else {
				addColSql += " NULL";
			}
			addColSql += ";\n";
			sql += addColSql;
			addColumnSqls.add(addColSql);
		}
		return sql;
	}

	/**
	 * 所需创建表的SQL脚本。
	 * 将表格数据按CREATE TABLE的SQL格式组织起来，并添加Storage中的信息
	 * @return sql语句
	 *  
	 */
	String getCreateTableSql() {
		String sql = "", addColSql = "";
		String seedStr = new String(), incStr = new String();
		long seed = 1, increment = 1;
		int written = 0;

		if (colInfos == null) {
			return "";
		}

		sql = "CREATE TABLE " + getCatalogSchemaTable() + "(\n     "; // col
		for (int i = 0; i < colInfos.getColumnCount(); i++) {
			ColumnInfo colInfo = colInfos.getColumnInfo(i);
			if (colInfo.getDropped()) {
				continue;
			}
			String name = colInfo.getName();
			String type = colInfo.getType();
			int prec = colInfo.getPrec();
			int scale = colInfo.getScale();
			boolean identity = colInfo.getIdentity();
			if (!"".equals(name)) { // skip columns without a name
				if (identity) {
					seedStr = colInfo.getSeed();
					incStr = colInfo.getIncrement();
					try {
						// A seed or increment that fails to parse counts as 1. For DECIMAL,
						// NUMERIC and INTERVAL SECOND, the (seed,increment) part is written only
						// when both are nonzero; otherwise the clause is a bare IDENTITY.
						seed = new Long(seedStr).longValue();
					} catch (NumberFormatException ex) {
						seed = 1;
					}
					try {
						increment = new Long(incStr).longValue();
					} catch (NumberFormatException ex1) {
						increment = 1;
					}
				}
				// The ", " separator is written before every column except the first one written.
				if (written > 0) {
					addColSql = ", ";
				} else {
					addColSql = "";
				}
				addColSql += "\"" + StringUtil.processName1(name) + "\" ";

				if (type.equals("BIGINT") || type.equals("BIT") || type.equals("BLOB") || type.equals("CLOB")
						|| type.equals("REAL") || type.equals("FLOAT") || type.equals("INTEGER")
						|| type.equals("SMALLINT") || type.equals("TINYINT") || type.equals("DATE") || type.equals("TIME")
						|| type.equals("TIMESTAMP")) {
					addColSql += type;
				} else if (type.equals("BINARY") || type.equals("CHAR") || type.equals("VARBINARY")
						|| type.equals("VARCHAR") || type.equals("LONGVARBINARY")
						|| type.equals("LONGVARCHAR") || type.equals("INTERVAL YEAR") || type.equals("INTERVAL MONTH")
						|| type.equals("INTERVAL DAY") || type.equals("INTERVAL HOUR") || type.equals("INTERVAL MINUTE")) {
					addColSql += type + "(" + prec + ")";
				} else if (type.equals("DECIMAL") || type.equals("NUMERIC") || type.equals("INTERVAL SECOND")) {
					addColSql += type + "(" + prec + "," + scale + ")";
					if (identity) {
						addColSql += " IDENTITY";
						if (seed != 0 && increment != 0) {
							addColSql += "(" + seedStr.trim() + "," + incStr.trim() + ")";
						}
					}
				} else if (type.equals("INTERVAL YEAR() TO MONTH")) {
					addColSql += "INTERVAL YEAR(" + prec + ") TO MONTH";
				} else if (type.equals("INTERVAL DAY() TO HOUR")) {
					addColSql += "INTERVAL DAY(" + prec + ") TO HOUR";
				} else if (type.equals("INTERVAL DAY() TO MINUTE")) {
					addColSql += "INTERVAL DAY(" + prec + ") TO MINUTE";
				} else if (type.equals("INTERVAL HOUR() TO MINUTE")) {
					addColSql += "INTERVAL HOUR(" + prec + ") TO MINUTE";
				} else if (type.equals("INTERVAL DAY() TO SECOND")) {
					addColSql += "INTERVAL DAY(" + prec + ") TO SECOND(" + scale + ")";
				} else if (type.equals("INTERVAL HOUR() TO SECOND")) {
					addColSql += "INTERVAL HOUR(" + prec + ") TO SECOND(" + scale + ")";
				} else if (type.equals("INTERVAL MINUTE() TO SECOND")) {
					addColSql += "INTERVAL MINUTE(" + prec + ") TO SECOND(" + scale + ")";
				}
				if (type.equals("BIGINT") || type.equals("BIT") || type.equals("BLOB") || type.equals("CLOB")
						|| type.equals("REAL") || type.equals("FLOAT") || type.equals("INTEGER")
						|| type.equals("SMALLINT") || type.equals("TINYINT") || type.equals("DATE") || type.equals("TIME")
						|| type.equals("TIMESTAMP")) {
					// For these types the identity clause always repeats the seed and increment
					// strings as typed. A seed of "10" and an increment of "2" give INTEGER
					// IDENTITY(10,2).
					if (identity) {
						addColSql += " IDENTITY";
						addColSql += "(" + seedStr.trim() + "," + incStr.trim() + ")";
					}
				}

				String def = colInfo.getDefValue();
				if (!def.trim().equals("")) {
					addColSql += " DEFAULT " + def.trim();
				}

				boolean notNull = !colInfo.getNullable();
				if (notNull) {
					addColSql += " NOT NULL";
				}
				sql += addColSql + "\n     ";
				written++;
			}
		}
		if (constraintsPanel != null) {
			sql += constraintsPanel.getOriginalConstraintSql();
		}
		sql += ")\n";

		//  get storage information
		String storageStr = "";
		String sto = "";
		if (!initialExtTF.getText().trim().equals("")) {
			sto += "INITIAL " + initialExtTF.getText().trim();
		}
		if (!nextExtTF.getText().trim().equals("")) {
			sto += ", NEXT " + nextExtTF.getText().trim();
		}
		if (!minExtTF.getText().trim().equals("")) {
			sto += ", MINEXTENTS " + minExtTF.getText().trim();
		}
		// Combo index 0 writes no ON clause, so only the later file-group entries are ever written
		// into the storage clause.
		if (fileGroupCB.getSelectedIndex() > 0) {
			sto += ", ON \"" + fileGroupCB.getSelectedItem() + "\"";
		}

		if (!fillFactorTF.getText().trim().equals("")) {
			sto += ", FILLFACTOR " + fillFactorTF.getText().trim();
		}

		// When INITIAL is empty, the list begins with ", ". Cutting two characters turns ", NEXT
		// 2" into "NEXT 2", giving STORAGE (NEXT 2).
		if (sto.startsWith(",")) {
			sto = sto.substring(2);
		}
		if (!sto.equals("")) {
			storageStr = " STORAGE (" + sto + ")";
		}
		sql += storageStr;
		return sql;
	}

	/**
	 * 返回用户在表格中进行编辑操作的SQL语句。pre:mainTableModel pre:constraintsPanel post:SQL
	 *  
	 */
	String getCreateOrEditSql() {

		String sql = "";
		mainTableModel.getDataVector().toArray();
		if (actionType == CREATE_ACTION) {
			createTableSql = getCreateTableSql();
			sql = createTableSql;
		} else {
			// DSC表限制改变，先删除约束
			if (constraintsPanel != null) {
				sql += constraintsPanel.getDelConstraintSql(delConstraintsSqls);
			}

			// a、 如果修改了表名
			sql += getAlterTableNameSql();

			// d、 如果添加了列
			sql += getAddColSql();

			// b、 如果删除了列
			sql += getDelColSql();

			// c、 如果列的 类型， 数据精度，小数精度，默认值或是否为空有变化则修改之
			sql += getModifyColSql();

			// 修改约束
			if (constraintsPanel != null) {
				sql += constraintsPanel.getModifyConstraintSql(modifyConstraintsSqls);
				sql += constraintsPanel.getAddConstraintSql(addConstraintsSqls);
			}

			if (sql.trim().equals("")) {
				sql = getCreateTableSql();
			}
		}
		return sql;
	}

	/**
	 * colNo is a position in colInfos, not a grid row.
	 */
	public String getColumnName(int colNo) {
		String name = "";
		ColumnInfo colInfo;
		colInfo = colInfos.getColumnInfo(colNo);
		return colInfo.getName();
	}

	/**
	 * Rows mapping to a column number below the original count are columns that already exist.
	 * With 3 original columns, column number 3 is a new one.
	 */
	public boolean isRowInOriColInfos(int row) {
		int colNo = colInfos.getColNoByRow(row);
		if (colNo < oriColInfos.getColumnCount()) {
			return true;
		}
		return false;
	}

	public int getActionType() {
		return actionType;
	}

	public JButton getOkButton() {
		return okButton;
	}

	/**
	 * The grid model. Its editability rules read the enclosing panel's actionType, tableId,
	 * mainTable and constraintsPanel.
	 */
	public class CreateTableTableModel extends DefaultTableModel {

		boolean flag = true;

		public HashMap hash = new HashMap();

		private ResultSet unusedResultSet;

		private Object[] unusedValues;

		public void setDataVector(Vector newData, Vector columnNames) {
			if (newData == null) {
				throw new IllegalArgumentException("setDataVector() - Null parameter");
			}
			super.setDataVector(newData, columnNames);
		}

		/**
		 * The class comes from row 0's value in each column, which sets the editors and renderers.
		 * Boolean columns get checkboxes, and Integer columns get the editor from
		 * setupIntegerEditor.
		 */
		public Class getColumnClass(int c) {
			if (getValueAt(0, c) == null)
				return String.class;
			else
				return getValueAt(0, c).getClass();
		}

		/**
		 * In edit modes, cells are locked when tableId is below 1000 and on the identity row.
		 * Precision and scale follow the type. Default and nullable are locked on an identity row,
		 * and nullable also for primary-key columns. The identity cell is editable only in create
		 * mode, when no other row is an identity and the type and scale allow one. Seed and
		 * increment are editable only for an identity row in create mode.
		 */
		public boolean isCellEditable(int row, int col) {
			if ((actionType != CREATE_ACTION) && (tableId < 1000)) { // 当前要修改的是系统表
				return false;
			}

			if (actionType != CREATE_ACTION) {
				if (((Boolean) getValueAt(row, 6)).booleanValue()) { // it is id column
					return false;
				}
			}
			String type = String.valueOf(getValueAt(row, 1));
			if (col == 2) {
				return DataTypes.getPrecEditable(type);
			}
			if (col == 3) {
				return DataTypes.getScaleEditable(type);
			}
			if (col == 4) {
				if (((Boolean) (mainTable.getValueAt(row, 6))).booleanValue()) {
					return false;
				}
			} else {
				if (col == 5) {
					if (((Boolean) (mainTable.getValueAt(row, 6))).booleanValue()) {
						return false;
					}
					int colNo = constraintsPanel.cons.getConstraintNoByRow(row);
					if (constraintsPanel.cons.isColInPrimaryKey(colNo)) {
						return false;
					}
				} else {
					if (col == 6) {
						boolean flag = false;
						int count = mainTable.getRowCount();
						for (int i = 0; i < count; i++) {
							if (i == row) {
								continue;
							}
							if (((Boolean) (mainTable.getValueAt(i, 6))).booleanValue()) {
								flag = true;
								break;
							}
						}
						if (actionType != CREATE_ACTION) {
							return false;
						}
						if (flag) {
							return false;
						}
						int scale = ((Integer) (getValueAt(row, 3))).intValue();
						return DataTypes.getTypeCanIdentity(type, scale);
					} else {
						if (col == 7 || col == 8) {
							if (actionType != CREATE_ACTION) {
								return false;
							}
							if (!((Boolean) getValueAt(row, 6)).booleanValue()) {
								return false;
							}
						}
					}
				}
			}
			return true;
		}
	}

}

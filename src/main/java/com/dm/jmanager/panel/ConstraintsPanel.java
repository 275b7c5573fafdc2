/*
 * Edits the constraints of one database table in a Swing tab. It loads the primary key, foreign
 * keys, unique and CHECK constraints from JDBC metadata and system-table queries into cons, and
 * keeps a snapshot in oriCons. It shows them in consTable, with a per-constraint column grid in
 * consColumn. Cell edits reach modifyConstraint and modifyConstraintColumn through table-model
 * listeners, and those methods keep the Constraint objects in step with the cells. The SQL
 * builders compare cons with oriCons by constraint number: numbers below the snapshot's count are
 * loaded constraints that may yield DROP or MODIFY, and higher numbers yield ADD. setDataSource
 * must run before any loading, since the loaders read jmDb and tableName.
 */
package com.dm.jmanager.panel;

import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.TableScrollPane;
import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.WholeNumberField;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Tables;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Type codes come from getConstraintType: 0 PRIMARY, 1 FOREIGN, 2 UNIQUE, 3 CHECK. A dropped
 * constraint stays in cons with its dropped flag set and only its table row is removed, so
 * constraint numbers keep lining up with oriCons.
 */
public class ConstraintsPanel extends JPanel {

  private ResourceBundle bundle = Constant.res;
  private BorderLayout mainLayout = new BorderLayout();
  private BorderLayout topLayout = new BorderLayout();
  private BorderLayout bottomLayout = new BorderLayout();
  private JPanel topPanel = new JPanel();
  private JPanel bottomPanel = new JPanel();
  private Border border = BorderFactory.createLineBorder(Color.gray, 2);
  private TableScrollPane consTableScroll = new TableScrollPane();
  private TableScrollPane consColumnScroll = new TableScrollPane();

  private JdbNavToolBar navToolBar = new JdbNavToolBar();
  private JButton lastButton = new JButton();
  private JButton nextButton = new JButton();
  private JButton priorButton = new JButton();
  private JButton firstButton = new JButton();
  private JButton deleteButton = new JButton();
  private JButton insertButton = new JButton();

  private static final ImageIcon insertIcon = ImageFactory.getIcon("insert.gif");
  private static final ImageIcon deleteIcon = ImageFactory.getIcon("delete.gif");
  private static final ImageIcon firstIcon = ImageFactory.getIcon("first.gif");
  private static final ImageIcon lastIcon = ImageFactory.getIcon("last.gif");
  private static final ImageIcon priorIcon = ImageFactory.getIcon("prior.gif");
  private static final ImageIcon nextIcon = ImageFactory.getIcon("next.gif");
  private static final ImageIcon upIcon = ImageFactory.getIcon("up.gif");
  private static final ImageIcon downIcon = ImageFactory.getIcon("down.gif");

  private JComboBox consTypeCombo = new JComboBox();
  private JComboBox pkSchemaCombo = new JComboBox();
  private JComboBox pkTableCombo = new JComboBox();
  private JComboBox pkColumnCombo = new JComboBox();

  /**
   * Headers for consTable, filled in buildLayout; their order fixes the cell indexes 0 to 6 used
   * throughout, such as 2 for the type, 3 and 4 for the referenced schema and table, 5 for the
   * check text and 6 for the cluster flag.
   */
  Vector consNameVector = new Vector();
  /**
   * Headers for the column grid: table column name, a Boolean chosen flag, and the referenced
   * column, which only foreign keys use.
   */
  Vector columnsNameVector = new Vector();

  JTable consTable = new JTable();
  AddConstraintsTableModel consTableModel = new AddConstraintsTableModel();

  /**
   * Grid listing the table's columns for the selected constraint; initColumnsInfo swaps in a new
   * model on each call, so code should read consColumnModel through the field rather than keep an
   * older reference.
   */
  JTable consColumn = new JTable();
  SelectColumnsTableModel consColumnModel = new SelectColumnsTableModel();

  Vector columnsVector = new Vector(0);

  // 用来放约束列表数据
  Constraints cons = null;
  /**
   * Copy taken right after loading; its constraint count is the boundary between loaded
   * constraints and ones added afterwards.
   */
  Constraints oriCons = null;

  private JmDatabase jmDb;
  private String tableName;
  private CreateOrEditTablePanel parentPanel;
  /**
   * Lets the inner model classes reach the referenced-schema and referenced-table combos.
   */
  private ConstraintsPanel self = this;
  private Tables tables;
  /**
   * Zero skips all database loading and hides both tables in setDataSource; any other value also
   * locks the name and type of loaded constraints and the grid of a loaded clustered key.
   */
  private int actionType;

  public ConstraintsPanel(CreateOrEditTablePanel parent, Tables tables, int actionType) {
    // The type editor offers exactly the four names that getConstraintType maps to codes.
    DefaultComboBoxModel model = (DefaultComboBoxModel)consTypeCombo.getModel();
    model.addElement("UNIQUE");
    model.addElement("PRIMARY");
    model.addElement("FOREIGN");
    model.addElement("CHECK");
    parentPanel = parent;
    this.tables = tables;
    this.actionType = actionType;
    try {
      // buildLayout has to run first because it fills columnsNameVector, which initColumnsInfo
      // uses as the grid headers.
      buildLayout();
      initColumnsInfo(null);
      HelpConstant.setHelpIDString(this, "TABLE_CONSTRAINT");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void buildLayout() throws Exception {
    this.setBorder(border);
    this.setLayout(mainLayout);
    this.add(topPanel, BorderLayout.NORTH);
    this.add(bottomPanel, BorderLayout.CENTER);

    // The first header is empty; column 0 holds the loaded-constraint marker and setColumnWidths
    // keeps it 18 pixels wide.
    consNameVector.add("");
    consNameVector.add(bundle.getString("message.cons.name"));
    consNameVector.add(bundle.getString("message.cons.type"));
    consNameVector.add(bundle.getString("message.cons.referenceSchema")); // 参考的Schema
    consNameVector.add(bundle.getString("message.cons.referenceTable")); //参考的Table
    consNameVector.add(bundle.getString("message.cons.check")); // Check表达式
    consNameVector.add(bundle.getString("message.cons.assemble"));

    columnsNameVector.add(bundle.getString("message.column.TableCol"));
    columnsNameVector.add(bundle.getString("message.column.choose"));
    columnsNameVector.add(bundle.getString("message.column.referenceCol"));

    topPanel.setLayout(topLayout);
    topPanel.setPreferredSize(new Dimension(750, 150));
    topPanel.add(consTableScroll, BorderLayout.CENTER);
    topPanel.add(navToolBar, BorderLayout.NORTH);
    consTableScroll.getViewport().add(consTable, null);

    bottomPanel.setLayout(bottomLayout);
    bottomPanel.add(consColumnScroll, BorderLayout.NORTH);

    consColumnScroll.getViewport().add(consColumn, null);
    navToolBar.setBorder(BorderFactory.createEmptyBorder());

    // setUpToolBar places the six buttons on navToolBar; the listeners below give each button its
    // action.
    setUpToolBar();
    firstButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        moveToFirst();
      }
    });
    priorButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        moveToPrior();
      }
    });
    nextButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        moveToNext();
      }
    });
    lastButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        moveToLast();
      }
    });
    insertButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
         insertConstraint();
      }
    });
    deleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
         deleteConstraint();
      }
    });

    // Fills the referenced-schema combo once, from the catalog of the edited table.
    parentPanel.getSchemas( (DefaultComboBoxModel) pkSchemaCombo.getModel(),
                           tables.getCatalog());

    // Runs when a new type is picked in the type editor. It shows or hides the column grid, clears
    // the referenced schema and table cells of the selected row, and rebuilds the grid for that
    // row.
    consTypeCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        int consType = getConstraintType( (String)consTypeCombo.getSelectedItem());
        // Type 3 is CHECK, which has no column list, so the grid is disabled and hidden.
        if (consType == 3) {
          consColumn.enable(false);
          consColumn.show(false);
        }
        else {
          consColumn.enable(true);
          consColumn.show();
        }
        int row = consTable.getSelectedRow();
        Constraint con = getConstraintInfo(row);

        if (consType == 0) {
          PrimaryKey pk = new PrimaryKey();
          pk.setConstraintName(con.getConstraintName());
        }
        else if (consType == 3) {
          Check ck = new Check();
          ck.setConstraintName(con.getConstraintName());
          consColumn.enable(false);
          consColumn.show(false);
          consColumn.validate();
        }
        else if (consType == 1) {
          ForeignKeys fks = new ForeignKeys(con.getConstraintName(), "", "");
        }
        else if (consType == 2) {
          Unique uq = new Unique();
          uq.setConstraintName(con.getConstraintName());
        }
        // Both clears go through consTableModel, so each fires a table-model event that reaches
        // onConsTableChanged and then modifyConstraint before the grid is rebuilt.
        consTableModel.setValueAt(null, row, 3);
        consTableModel.setValueAt(null, row, 4);
        setUpColumnsInfo(row);
      }
    });
    // Only foreign keys carry a referenced schema. When the chosen schema differs from the stored
    // one, the referenced table and its columns are reset so nothing from the old schema remains.
    pkSchemaCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Checked only when assertions are enabled.
        assert ! tables.getCatalog().equals("");
        int row = consTable.getSelectedRow();
        String schemaName = (String)pkSchemaCombo.getSelectedItem();
        Constraint con = getConstraintInfo(row);
        ForeignKeys fk = (ForeignKeys)con;

        // No selected row gives a null constraint. An unchanged schema also returns early, which
        // is what happens when setUpColumnsInfo selects the key's own schema in this combo.
        if (fk == null || fk.pkSchema.equals(schemaName))
          return;
        fk.setPkSchema(schemaName);
        fk.setPkTable("");
        fk.resetPkColumns();

        // Blanking the table cell fires a model event, so modifyConstraint copies the empty table
        // name into the key as well.
        consTableModel.setValueAt(null, row, 4);
        setUpColumnsInfo(row);
      }
    });
    pkTableCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        assert ! tables.getCatalog().equals("");
        int row = consTable.getSelectedRow();
        Constraint con = getConstraintInfo(row);
        String schemaName = (String)pkSchemaCombo.getSelectedItem();
        String tableName = (String)pkTableCombo.getSelectedItem();
        ForeignKeys fk = (ForeignKeys)con;

        // A null selection, as in an empty combo, or the table already stored, returns before the
        // key is touched.
        if (fk == null || tableName == null || fk.pkTable.equals(tableName))
          return;

        fk.setPkTable(tableName);
        fk.resetPkColumns();
        setUpColumnsInfo(row);
      }
    });
    // Shows or hides the column grid as the selected constraint row changes.
    consTable.getSelectionModel().addListSelectionListener(new consListSelectionListener(this));

    // Escape in either table or on any toolbar button calls the parent's cancel action; Enter on a
    // focused button does the same as clicking it.
    consTable.addKeyListener(new java.awt.event.KeyAdapter() {

      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
      }
    });

    consColumn.addKeyListener(new java.awt.event.KeyAdapter() {

      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
      }
    });

    lastButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
          moveToLast();
      }
    });

    nextButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
          moveToNext();
      }
    });

    priorButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
          moveToPrior();
      }
    });

    firstButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
          moveToFirst();
      }
    });

    deleteButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
          deleteConstraint();
      }
    });

    insertButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          parentPanel.cancelButton_actionPerformed();
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
          insertConstraint();
      }
    });
  }

  private void setUpToolBar() {
    // Tooltips come from the shared resource bundle, icons from the static ImageFactory images.
    firstButton.setToolTipText(bundle.getString("button.row.moveToFirst"));
    firstButton.setIcon(firstIcon);
    priorButton.setToolTipText(bundle.getString("button.row.prior"));
    priorButton.setIcon(priorIcon);
    nextButton.setToolTipText(bundle.getString("button.row.next"));
    nextButton.setIcon(nextIcon);
    lastButton.setToolTipText(bundle.getString("button.row.last"));
    lastButton.setIcon(lastIcon);
    insertButton.setToolTipText(bundle.getString("button.row.insert"));
    insertButton.setIcon(insertIcon);
    deleteButton.setToolTipText(bundle.getString("button.row.delete"));
    deleteButton.setIcon(deleteIcon);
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

    // Buttons appear in the order first, prior, next, last, insert, delete.
    navToolBar.add(firstButton, null);
    navToolBar.add(priorButton, null);
    navToolBar.add(nextButton, null);
    navToolBar.add(lastButton, null);
    navToolBar.add(insertButton, null);
    navToolBar.add(deleteButton, null);
  }

  /**
   * Stores the database and table name that the loaders read, then reloads every constraint. cons
   * and oriCons stay null until this runs, so it must come before any SQL is built.
   */
  public void setDataSource(JmDatabase jmDb, String tableName) throws SQLException {
    this.jmDb = jmDb;
    this.tableName = tableName;
    columnsVector.clear();
    setUpConstraints();
    // With actionType 0, or a table without constraints, both tables start hidden;
    // insertConstraint shows consTable again when a row is added.
    if (actionType == 0 ||
        consTableModel.getRowCount() == 0) {
      consTable.show(false);
      consColumn.show(false);
    }
  }

  /**
   * Turns off the toolbar and all six buttons. updateNavButtons enables them again, so any later
   * navigation or insert call undoes this.
   */
  public void disEnableAll() {
    navToolBar.setEnabled(false);
    firstButton.setEnabled(false);
    priorButton.setEnabled(false);
    nextButton.setEnabled(false);
    lastButton.setEnabled(false);
    insertButton.setEnabled(false);
    deleteButton.setEnabled(false);
  }

//================================================
// Load constraints function block
//================================================
  private void loadPrimaryKey() throws SQLException {

    // Builds at most one PrimaryKey from the metadata rows; its column list is kept in KEY_SEQ
    // order, each entry being the grid row whose name matches the key column.
    PrimaryKey pk = new PrimaryKey();
    Connection con = jmDb.getJdbcConnection();
    DatabaseMetaData dbMeta = con.getMetaData();
    // Schema and table names go through DBUtil.getEscapeName with the driver's search-string
    // escape before both metadata calls.
    String escapeString = dbMeta.getSearchStringEscape();

    ResultSet rs = dbMeta.getPrimaryKeys(tables.getCatalog(),
                                         DBUtil.getEscapeName(tables.
        getSchema(), escapeString),
                                         DBUtil.getEscapeName(tableName,
        escapeString));
    // Index info, limited to unique indexes and allowed to be approximate, is read only to learn
    // whether the key's own index is clustered.
    ResultSet indexRs = dbMeta.getIndexInfo(tables.getCatalog(),
                                            DBUtil.getEscapeName(tables.
        getSchema(),
        escapeString),
                                            DBUtil.getEscapeName(this.tableName,
        escapeString),
                                            true, true);
    // Slot n-1 holds the grid row for KEY_SEQ n; unfilled slots hold -1.
    Vector primaryKeyName = new Vector(0);
    while (rs.next()) {
      String priColName = rs.getString("COLUMN_NAME");
      int seqNo = rs.getInt("KEY_SEQ");
      pk.setDropped(false);
      pk.setConstraintName(rs.getString("PK_NAME"));

      // The list grows to seqNo slots padded with -1, keeping what was already set. Example: seq 2
      // arriving first turns [] into [-1, r2], then seq 1 fills slot 0, giving [r1, r2].
      if (primaryKeyName.size() < seqNo) {
        Vector tmp = new Vector(seqNo);
        int k;
        for (k = 0; k < seqNo; k++) {
          tmp.add(new Integer( -1));
        }
        for (k = 0; k < primaryKeyName.size(); k++) {
          tmp.set(k, primaryKeyName.get(k));
        }
        primaryKeyName = tmp;
      }
      // Linear search of the grid's name column; when no name matches, j ends equal to the row
      // count.
      int count = consColumnModel.getRowCount();
      int j;
      for (j = 0; j < count; j++) {
        String name2 = (String)consColumnModel.getValueAt(j, 0);
        if (priColName.equals(name2))
          break;
      }
      primaryKeyName.set(seqNo - 1, new Integer(j));
    }
    rs.close();
    pk.setPrimaryKeyColNo(primaryKeyName, false);
    pk.hasClusteredPK = false;
    // The key counts as clustered only if a clustered index has the same name as the key; the scan
    // stops at the first such index.
    while (indexRs.next()) {
      if (indexRs.getInt("TYPE") == DatabaseMetaData.tableIndexClustered &&
          pk.getConstraintName().equals(indexRs.getString("INDEX_NAME"))) {
        pk.hasClusteredPK = true;
        break;
      }
    }
    indexRs.close();
    // A table without a primary key returns no rows, leaves the list empty and adds nothing.
    if (pk.getPrimaryKeyColNo().size() > 0)
      cons.addConstraint(pk);
  }

  /**
   * Reads every imported-key row of the table, one per referencing column, then sorts and groups
   * them into one ForeignKeys per FK_NAME with columns in KEY_SEQ order.
   */
  private void loadForeignKeys() throws SQLException {
    DatabaseMetaData dbMeta = jmDb.getMetaData();
    String ss = dbMeta.getSearchStringEscape();
    ResultSet rs = dbMeta.getImportedKeys(tables.getCatalog(), tables.getSchema(), tableName);

    // Any exception while reading or grouping is passed on as an SQLException, and the result set
    // is still closed in finally.
    try {
      // Each ForeignKey holds one column pair of a foreign key together with the key's name,
      // sequence and referenced schema and table.
      Vector fkVector = new Vector(0);
      while(rs.next()) {
        // 每次读一条子外键记录
        ForeignKey fk = new ForeignKey();
        fk.keySeq = rs.getShort("KEY_SEQ");
        fk.pkSchema = rs.getString("PKTABLE_SCHEM");
        fk.pkTable = rs.getString("PKTABLE_NAME");
        fk.pkColumn = rs.getString("PKCOLUMN_NAME");
        fk.fkName = rs.getString("FK_NAME");
        fk.fkColName = rs.getString("FKCOLUMN_NAME");
        fkVector.add(fk);
      }

      // 对所有的外键记录按FK_NAME, KEY_SEQ 进行排序
      if (fkVector.size() > 0) {
        // Exchange sort by fkName, then keySeq: position i ends up holding the smallest remaining
        // entry. Example B/1, A/2, A/1 becomes A/1, A/2, B/1.
        for (int i = 0; i < fkVector.size(); i++) {
          int k = i;
          ForeignKey fk = (ForeignKey)fkVector.get(i);
          for (int j = i + 1; j < fkVector.size(); j++) {
            ForeignKey fk2 = (ForeignKey)fkVector.get(j);
            if (fk.fkName.compareTo(fk2.fkName) > 0 ||
                (fk.fkName.compareTo(fk2.fkName) == 0 && fk.keySeq > fk2.keySeq)) {
              ForeignKey fk3 = fk;
              fkVector.set(k, fk2);
              fkVector.set(j, fk3);
              fk = fk2;
            }
          }
        }
      }

      // Groups runs of equal names; the sort above guarantees each name forms one contiguous run.
      ForeignKeys fKeys = null;
      String fkName = "";
      for (int i = 0; i < fkVector.size(); i++) {
        ForeignKey fk = (ForeignKey)fkVector.get(i);
        if (!fkName.equals(fk.fkName)) {
          // A new name closes the previous group; i > 0 ensures fKeys was already created.
          if (i > 0)
            cons.addConstraint(fKeys);
          // Referenced schema and table are taken from the first row of each group.
          fKeys = new ForeignKeys(fk.fkName, fk.pkSchema, fk.pkTable);
          fkName = fk.fkName;
        }

        int count = consColumnModel.getRowCount();
        int j;
        for (j = 0; j < count; j++) {
          String name2 = (String)consColumnModel.getValueAt(j, 0);
          if (fk.fkColName.equals(name2))
            break;
        }
        // Foreign-key columns are stored as column numbers from parentPanel.colInfos, not as grid
        // rows.
        int colNo = parentPanel.colInfos.getColNoByRow(j);
        fKeys.addForeignKeyCol(colNo, fk.pkColumn);
      }

      // The last group has no following name change, so it is added here; no rows leaves fKeys
      // null and adds nothing.
      if (fKeys != null) {
        cons.addConstraint(fKeys);
      }
    }
    catch (Exception ex) {
      SQLException sqlEx = new SQLException(ex.toString());
      sqlEx.initCause(ex);
      throw sqlEx;
    }
    finally {
      try {
        if (rs != null) {
          rs.close();
          rs = null;
        }
      }
      catch (SQLException ign) {
      }
    }
  }

  /**
   * Adds one Unique per name from DBUtil.getUniques, with the column ids that
   * DBUtil.getIndexColumnIds returns for that name, in the returned order.
   */
  private void loadUniques() throws SQLException {
    ResultSet rs = null;
    Unique unique = null;
    String indexName = "";
    String oldIndexName = "";
    String colName = "";
    boolean flag = false;
    // The schema here comes from parentPanel, while the other loaders read it from tables.
    String[] uniqueNames = DBUtil.getUniques(jmDb, parentPanel.getSchemaName(), tableName);
    for (int i = 0; i < uniqueNames.length; i++) {
      indexName = uniqueNames[i];
      unique = new Unique();
      unique.setConstraintName(indexName);
      int[] colIds = DBUtil.getIndexColumnIds(jmDb, indexName);

      for (int j = 0; j < colIds.length; j++) {
        unique.addUniqueCol(colIds[j]);
      }
      cons.addConstraint(unique);
    }

  }

  /**
   * Reads CHECK constraint names and expressions from the SYSDBA system tables, locating the table
   * by name inside its schema through nested subqueries.
   */
  private void loadCheckConstraints() throws SQLException {
    String sql =
        "SELECT CONS.NAME, CHK.EXPR FROM SYSDBA.SYSCHKCONSTRAINTS CHK, SYSDBA.SYSCONSTRAINTS CONS ";
    sql += "WHERE CHK.ID = CONS.ID AND CHK.ID IN (SELECT ID FROM SYSDBA.SYSCONSTRAINTS " +
        "WHERE TABLEID = (";
    sql += "SELECT TAB.ID FROM SYSDBA.SYSTABLES TAB WHERE TAB.NAME = '";
    // Table and schema names are placed inside single-quoted literals after passing through
    // StringUtil.processName2.
    sql += StringUtil.processName2(tableName);
    sql += "' AND TAB.SCHID = (SELECT SCHID FROM SYSDBA.SYSSCHEMAS SCH WHERE SCH.NAME = '";
    sql += StringUtil.processName2(tables.getSchema());
    sql += "')))";

    try {
      ResultSet rs = jmDb.executeQuery(sql);
      while (rs.next()) {
        Check check = new Check();
        check.setConstraintName(rs.getString(1));
        check.value = rs.getString(2);
        cons.addConstraint(check);
      }
      rs.close();
    }
    catch (SQLException ex) {

    }
  }

  public void setUpConstraints() throws SQLException {

    // Loaders append to this fresh list, so constraint numbers follow load order: primary key,
    // foreign keys, uniques, checks.
    cons = new Constraints();
    if (actionType != 0) {
      loadPrimaryKey();
      loadForeignKeys();
      loadUniques();
      loadCheckConstraints();
    }

    // Every constraint number below this snapshot's count is treated as loaded from the database
    // by the SQL builders and editability rules.
    oriCons = new Constraints(cons);
    Vector consVal = cons.getConsTableModelVector();
    consTableModel.setDataVector(consVal, consNameVector);
    consTable.setModel(consTableModel);

    if (consTableModel.getRowCount() > 0) {
      consTable.setRowSelectionInterval(0, 0);
      if (!( (String)consTableModel.getValueAt(0, 2)).equals("CHECK"))
        ;
    }
    // Type, referenced schema and referenced table cells are edited through the three shared
    // combos.
    setComboEditor(consTable.getColumnModel().getColumn(2), consTypeCombo);
    setComboEditor(consTable.getColumnModel().getColumn(3), pkSchemaCombo);
    setComboEditor(consTable.getColumnModel().getColumn(4), pkTableCombo);
    // Integer cells get a numeric editor.
    setIntegerEditor(consTable);
    setColumnWidths(consTable, consTableModel);
    updateNavButtons();
    // The listener is attached only after the data is in place, so filling the table does not run
    // modifyConstraint.
    consTableModel.addTableModelListener(consTableListener);
  }

  /**
   * Forwards every consTableModel change to onConsTableChanged.
   */
  private TableModelListener consTableListener = new TableModelListener() {
    public void tableChanged(TableModelEvent e) {
      onConsTableChanged(e);
    }
  };

  /**
   * A cell edit carries its column index. Row inserts, removals and full data-changed events carry
   * -1, so they skip refreshEditor but still enable the parent's OK button.
   */
  private void onConsTableChanged(TableModelEvent e) {
    // modifyConstraint returns at once on column -1, which stops its own fireTableDataChanged from
    // looping back here.
    modifyConstraint(e);
    if (e.getColumn() >= 0) {
      refreshEditor();
    }
    parentPanel.setOKButton(true);
  }

  /**
   * Re-attached by initColumnsInfo to each new grid model it creates.
   */
  private TableModelListener consColumnListener = new TableModelListener() {
    public void tableChanged(TableModelEvent e) {
      onConsColumnChanged(e);
    }
  };

  private void onConsColumnChanged(TableModelEvent e) {

    // Syncs the selected constraint's column list from the grid before anything else, whatever
    // cell changed.
    modifyConstraintColumn(consTable.getSelectedRow());

    int col = e.getColumn();
    int row = consColumn.getSelectedRow();
    if (col < 0 || row < 0)
      return;

    // Unticking a column blanks its referenced column; that setValueAt fires another event, which
    // runs modifyConstraintColumn again with the blank name.
    if (col == 1 && row >= 0) {
      Boolean val = (Boolean)consColumn.getValueAt(row, col);
      if (!val.booleanValue())
        consColumn.setValueAt("", row, 2);
    }
    refreshEditor();

    parentPanel.setOKButton(true);
  }

  /**
   * Any Integer cell of the table is edited with a right-aligned WholeNumberField, and the editor
   * returns an Integer rather than the typed text.
   */
  private void setIntegerEditor(JTable table) {
    WholeNumberField integerField = new WholeNumberField(0, 5);
    integerField.setHorizontalAlignment(SwingConstants.RIGHT);

    DefaultCellEditor integerEditor = new DefaultCellEditor(integerField) {
      // Override DefaultCellEditor's getCellEditorValue method
      // to return an Integer, not a String:
      public Object getCellEditorValue() {
        return new Integer(integerField.getValue());
      }
    };
    // class$ resolves java.lang.Integer on first use and the result is cached in the static
    // integerClass.
    table.setDefaultEditor(integerClass == null?
                           (integerClass = class$("java.lang.Integer")) :
                           integerClass, integerEditor);
  }

  /**
   * Pins the marker column at 18 pixels and the cluster-flag column at 60.
   */
  private void setColumnWidths(JTable table, DefaultTableModel model) {

    TableColumn column = table.getColumnModel().getColumn(0);
    column.setMaxWidth(18);
    column.setMinWidth(18);
    column.setPreferredWidth(18);

    column = table.getColumnModel().getColumn(6);
    column.setMaxWidth(60);
    column.setMinWidth(60);
    column.setPreferredWidth(60);
  }

//-----------------------------------------------
// 实现NavBar的功能
//-----------------------------------------------

  private void insertConstraint() {
    // consTable may have been hidden by setDataSource, so it is shown before a row is added.
    if (!consTable.isShowing())
      consTable.show();

    // A new row is added only when the whole current set passes checkConstraintsSql, so an
    // incomplete constraint has to be finished before another is started.
    if (!checkConstraintsSql())
      return;

    // The new constraint starts as a Unique named SYSTEMDEFAULT with no columns; it is then
    // selected so the grid shows it.
    addConstraint();
    setUpColumnsInfo(consTableModel.getRowCount() - 1);
    consTable.setRowSelectionInterval(consTableModel.getRowCount() - 1,
                                      consTableModel.getRowCount() - 1);
    refreshEditor();
  }

  private void deleteConstraint() {
    // Without a selected row there is nothing to delete.
    int row = consTable.getSelectedRow();
    if (row == -1)
      return;

    // A clustered primary key cannot be removed; an error dialog explains why.
    if (checkPrimaryKeyClustered(row)) {
      JOptionPane.showMessageDialog(this,
                                    bundle.getString("dropClusteredPrimaryKey"),
                                    "JManager",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Selection moves before the row goes. Example with three rows: deleting row 0 selects row 1,
    // which becomes row 0 after removal; deleting row 2 selects row 1. A lone row leaves the
    // selection alone.
    if (consTableModel.getRowCount() > 1) {
      if (row == 0)
        consTable.setRowSelectionInterval(1, 1);
      else
        consTable.setRowSelectionInterval(row - 1, row - 1);
    }

    // dropConstraint flags the constraint and removes only the table row, so the constraint keeps
    // its number.
    dropConstraint(row);
    refreshEditor();

  }

  /**
   * Each move selects a row and then refreshes the button states.
   */
  private void moveToFirst() {
    if (consTableModel.getRowCount() > 0)
      consTable.setRowSelectionInterval(0, 0);
    updateNavButtons();
  }

  private void moveToPrior() {
    int curRowIndex = consTable.getSelectedRow();
    // With no selection (-1) this moves to row 0.
    if (curRowIndex > 0)
      curRowIndex--;
    else
      curRowIndex = 0;
    if (consTableModel.getRowCount() > 0)
      consTable.setRowSelectionInterval(curRowIndex, curRowIndex);
    updateNavButtons();
  }

  private void moveToNext() {
    int curRowIndex = consTable.getSelectedRow();
    // A selection of -1 also becomes 0 when rows exist; on the last row the selection stays.
    if (curRowIndex < consTableModel.getRowCount()-1 )
      curRowIndex++;
    if (consTableModel.getRowCount() > 0)
      consTable.setRowSelectionInterval(curRowIndex, curRowIndex);
    updateNavButtons();
  }

  private void moveToLast() {
    if (consTableModel.getRowCount() > 0)
      consTable.setRowSelectionInterval(consTableModel.getRowCount() - 1,
                                        consTableModel.getRowCount() - 1);
    updateNavButtons();
  }

  /**
   * Enables navigation by position. One row disables all four moves. With zero rows the selection
   * is -1, which equals allRows - 1, so the third branch applies. Insert and delete are enabled in
   * every branch.
   */
  private void updateNavButtons() {
    int curRowIndex = consTable.getSelectedRow();
    int allRows = consTableModel.getRowCount();
    if (allRows == 1) {
      firstButton.setEnabled(false);
      priorButton.setEnabled(false);
      nextButton.setEnabled(false);
      lastButton.setEnabled(false);

      insertButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
    else if (curRowIndex == 0) {
      firstButton.setEnabled(false);
      priorButton.setEnabled(false);
      nextButton.setEnabled(true);
      lastButton.setEnabled(true);

      insertButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
    else if (curRowIndex == allRows - 1) {
      firstButton.setEnabled(true);
      priorButton.setEnabled(true);
      nextButton.setEnabled(false);
      lastButton.setEnabled(false);

      insertButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
    else {
      firstButton.setEnabled(true);
      priorButton.setEnabled(true);
      nextButton.setEnabled(true);
      lastButton.setEnabled(true);

      insertButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }

  }

  private void setComboEditor(TableColumn tableColumn, JComboBox cellEditor) throws
      SQLException {
    // Each call installs a new DefaultCellEditor around the given combo plus a plain renderer
    // carrying a tooltip.
    tableColumn.setCellEditor(new DefaultCellEditor(cellEditor));
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setToolTipText(
        bundle.getString("ComboBox.click.tooltip"));
    tableColumn.setCellRenderer(renderer);
  }

  public DefaultTableModel getConsTableModel() {
    return this.consTableModel;
  }

  /**
   * Calls parentPanel.setEditorText and refreshes the buttons after changes that affect the
   * constraints.
   */
  private void refreshEditor() {
    parentPanel.setEditorText();
    updateNavButtons();
  }

  Vector getConstraintsInfo(String isOld, String name, String type,
                            String pkSchema, String pkTable,
                            String check, Boolean clusterPK) {
    // Builds one seven-cell row in the same order as consNameVector.
    Vector consRow = new Vector(0);
    consRow.add(isOld); //0. 是否原有约束
    consRow.add(name); //1.约束名
    consRow.add(type); //2.约束类型
    consRow.add(pkSchema); //3.参考的Schema名
    consRow.add(pkTable); //4.参考的表名
    consRow.add(check); //5.check约束的值，仅当约束类型为CHECK的时候
    consRow.add(clusterPK); //6.是否聚簇主键
    return consRow;
  }

  /**
   * Builds a new grid model. A null argument means a blank grid: every column name from the
   * parent's main table, unticked, with no referenced column.
   */
  public void initColumnsInfo(Vector columnsData) {
    if (columnsData == null) {
      columnsData = new Vector();
      // Grid row i mirrors row i of the parent's main table; modifyConstraintColumn relies on this
      // when it writes back to mainTable by the same index.
      int columnCount = parentPanel.mainTableModel.getRowCount();
      for (int i = 0; i < columnCount; i++) {
        Vector column = new Vector();
        column.add(parentPanel.mainTableModel.getValueAt(i, 0));
        column.add(new Boolean(false));
        column.add("");
        columnsData.add(column);
      }
    }

    // setModel also rebuilds the JTable's columns, so the combo editor for the referenced-column
    // cells must be installed again on each call.
    consColumnModel = new SelectColumnsTableModel();
    consColumnModel.setDataVector(columnsData, columnsNameVector);
    consColumnModel.addTableModelListener(consColumnListener);
    consColumn.setModel(consColumnModel);

    try {
      setComboEditor(consColumn.getColumnModel().getColumn(2), pkColumnCombo);
    }
    catch (SQLException ex) {

    }
  }

  public void setUpColumnsInfo(int row) {
    // Always starts from a blank grid, so a negative row, a missing constraint or a CHECK leaves
    // every box unticked.
    initColumnsInfo(null);
    if (row < 0)
      return;
    Constraint con = getConstraintInfo(row);
    if (con == null)
      return;
    // Ticks are written straight into the new model's data vector, which fires no events;
    // initColumnsInfo then wraps the edited vector in a fresh model and adds the listener only
    // afterwards.
    Vector columnsData = consColumnModel.getDataVector();
    if (con.getType() == 3)
      return;
    // Stored column numbers are mapped back to grid rows through colInfos.getRowByColNo.
    if (con.getType() == 0) {
      Vector cols = ( (PrimaryKey)con).primaryKeyColNo;
      int count = cols.size();
      for (int i = 0; i < count; i++) {
        int colNo = ( (Integer)cols.get(i)).intValue();
        int colRow = parentPanel.colInfos.getRowByColNo(colNo);
        Vector column = (Vector)columnsData.get(colRow);
        column.set(1, new Boolean(true));
      }
    }
    else if (con.getType() == 2) {
      Vector cols = ( (Unique)con).columns;
      int count = cols.size();
      for (int i = 0; i < count; i++) {
        int colNo = ( (Integer)cols.get(i)).intValue();
        int colRow = parentPanel.colInfos.getRowByColNo(colNo);
        Vector column = (Vector)columnsData.get(colRow);
        column.set(1, new Boolean(true));
      }
    }
    else if (con.getType() == 1) {
      ForeignKeys fks = (ForeignKeys)con;
      // Selecting the stored schema fires the schema listener, which returns early because the key
      // already holds that schema.
      pkSchemaCombo.setSelectedItem(fks.pkSchema);
      // The table list for that schema and the referenced table's columns are reloaded, so the
      // table combo and the referenced-column editor offer matching choices.
      parentPanel.getTables(pkTableCombo, tables.getCatalog(), fks.pkSchema);
      pkTableCombo.setSelectedItem(fks.pkTable);
      parentPanel.getColumns( (DefaultComboBoxModel) pkColumnCombo.getModel(),
                             tables.getCatalog(),
                             fks.pkSchema, fks.pkTable);
      Vector cols = fks.fkColumn;
      Vector pkCols = fks.pkColumn;
      int count = cols.size();
      // fkColumn and pkColumn are parallel lists: entry i of each pairs a local column with its
      // referenced column.
      for (int i = 0; i < count; i++) {
        int colNo = ( (Integer)cols.get(i)).intValue();
        int colRow = parentPanel.colInfos.getRowByColNo(colNo);
        Vector column = (Vector)columnsData.get(colRow);
        column.set(1, new Boolean(true));
        column.set(2, pkCols.get(i));
      }
    }
    initColumnsInfo(columnsData);
  }

  Constraint getConstraintInfo(int row) {
    // A negative row, as with no selection, gives null.
    if (row < 0)
      return null;
    return cons.getConstraintByRow(row);
  }

  void addConstraint() {
    // The constraint and its row are appended together, so the new constraint's number is the
    // highest and lies at or above the snapshot's count.
    Unique uq = new Unique("SYSTEMDEFAULT");
    cons.addConstraint(uq);
    consTableModel.addRow(Constraint.emptyRow);
  }

  void dropConstraint(int row) {
    // The constraint stays in cons flagged as dropped; only the table row is removed.
    Constraint con = cons.getConstraintByRow(row);
    con.setDropped(true);
    consTableModel.removeRow(row);
  }

  /**
   * Finds the visible row carrying constraint number conNo and drops it; a constraint already
   * dropped has no row and nothing happens.
   */
  private void dropConstraintByNo(int conNo) {
    for (int row = 0; row < consTableModel.getRowCount(); row++) {
      if (cons.getConstraintNoByRow(row) == conNo) {
        dropConstraint(row);
        return;
      }
    }
  }

  int getConstraintType(String typeName) {
    // Any name other than the four known ones counts as UNIQUE.
    int type = 2;
    if (typeName.equals("PRIMARY"))
      type = 0;
    else if (typeName.equals("CHECK"))
      type = 3;
    else if (typeName.equals("FOREIGN"))
      type = 1;
    else if (typeName.equals("UNIQUE"))
      type = 2;
    return type;
  }

  /**
   * Copies the selected consTable row into its constraint. The selected row is used, not the rows
   * named in the event.
   */
  void modifyConstraint(TableModelEvent e) {
    int col = e.getColumn();
    int row = consTable.getSelectedRow();
    // Column -1 marks events without a single cell, including this method's own
    // fireTableDataChanged, so returning here prevents recursion.
    if (row < 0 || col < 0)
      return;

    Constraint con = getConstraintInfo(row);
    if (con == null)
      return;

    String name = (String)consTableModel.getValueAt(row, 1);
    String type = (String)consTableModel.getValueAt(row, 2);
    String schema = (String)consTableModel.getValueAt(row, 3);
    String table = (String)consTableModel.getValueAt(row, 4);
    String checkVal = (String)consTableModel.getValueAt(row, 5);
    boolean clusterPK = ( (Boolean)consTableModel.getValueAt(row, 6)).
        booleanValue();
    // A changed type replaces the constraint with a fresh object under the same number. Its column
    // list starts empty, and the grid is rebuilt for it.
    if (getConstraintType(type) != con.getType()) {
      switch(getConstraintType(type)) {
        case 2:
          con = new Unique(name);
          break;
        case 0:
          con = new PrimaryKey(name);
          PrimaryKey pk = (PrimaryKey)con;
          pk.hasClusteredPK = clusterPK;
          break;
        case 1:
          con = new ForeignKeys(name, schema, table);
          break;
        case 3:
          con  = new Check(name);
          Check ck = (Check)con;
          ck.value = checkVal;
          break;
        default:
          break;
      }
      cons.setConstraint(cons.getConstraintNoByRow(row), con);
      setUpColumnsInfo(row);
    }

    // Cells that do not apply to the type are blanked directly in the data vector, so no events
    // fire: the check text for all but CHECK, the cluster flag for all but PRIMARY.
    Vector datas = consTableModel.getDataVector();
    Vector  data = (Vector)datas.get(row);
    if (con.getType() == 1) {
      // Each branch re-reads the constraint through cons, so after a type change it edits the
      // replacement object.
      ForeignKeys fk = (ForeignKeys)cons.getConstraintByRow(row);
      fk.setConstraintName(name);
      fk.setPkSchema(schema);
      fk.setPkTable(table);
      data.setElementAt("", 5);
      data.setElementAt(new Boolean(false), 6);
    }
    else if (con.getType() == 3) {
      Check ck = (Check)cons.getConstraintByRow(row);
      ck.setConstraintName(name);
      ck.value = checkVal;
      data.setElementAt(new Boolean(false), 6);
    }
    else if (con.getType() == 0) {
      PrimaryKey pk = (PrimaryKey)cons.getConstraintByRow(row);
      pk.setConstraintName(name);
      pk.hasClusteredPK = clusterPK;
      data.setElementAt("", 5);
    }
    else if (con.getType() == 2) {
      Unique uq = (Unique)cons.getConstraintByRow(row);
      uq.setConstraintName(name);
      data.setElementAt("", 5);
      data.setElementAt(new Boolean(false), 6);
    }
    // fireTableDataChanged repaints the blanked cells but clears the JTable selection, so the row
    // is selected again.
    consTableModel.fireTableDataChanged();
    consTable.setRowSelectionInterval(row, row);
  }

  /**
   * Rebuilds the selected constraint's column list from the ticked grid rows, in grid order; CHECK
   * has no columns and is left alone.
   */
  void modifyConstraintColumn(int row) {
    Constraint con = getConstraintInfo(row);
    if (con == null)
      return;
    int i = 0;
    switch (con.getType()) {
      case 0: {
        PrimaryKey pk = (PrimaryKey)con;
        int colNo;
        Vector pkCol = new Vector(0);
        for (i = 0; i < consColumnModel.getRowCount(); i++) {
          if ( ( (Boolean)consColumnModel.getValueAt(i, 1)).booleanValue()) {
            colNo = parentPanel.colInfos.getColNoByRow(i);
            pkCol.add(new Integer(colNo));
            // 同时主列必须置成不可空
            parentPanel.mainTable.setValueAt(new Boolean(false), i, 5);
          }
        }
        // After the key columns are marked in mainTable, colInfos is reloaded from the main
        // model's data vector.
        pk.setPrimaryKeyColNo(pkCol, true);
        parentPanel.colInfos.setColumnInfos(parentPanel.mainTableModel.getDataVector());
        break;
      }
      case 1: {
        ForeignKeys fk = (ForeignKeys)con;
        fk.removeAllCol();
        String name = "";
        int colNo;
        for (i = 0; i < consColumnModel.getRowCount(); i++) {
          if ( ( (Boolean)consColumnModel.getValueAt(i, 1)).booleanValue()) {
            name = (String)consColumnModel.getValueAt(i, 2);
            // A missing referenced name becomes an empty string, which checkForeignKeySql later
            // rejects.
            if (name == null)
              name = "";
            colNo = parentPanel.colInfos.getColNoByRow(i);
            fk.addForeignKeyCol(colNo, name);
          }
        }
        break;
      }
      case 3: {
        break;
      }
      case 2: {
        Unique uq = (Unique)con;
        uq.removeAllCol();
        int colNo;
        for (i = 0; i < consColumnModel.getRowCount(); i++) {
          if ( ( (Boolean)consColumnModel.getValueAt(i, 1)).booleanValue()) {
            colNo = parentPanel.colInfos.getColNoByRow(i);
            uq.addUniqueCol(colNo);
          }
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Fragment for a loaded primary key. Example: a clustered key named K on columns A and B gives ,
   * CONSTRAINT "K" CLUSTER PRIMARY KEY("A", "B"), with names passed through processName1.
   */
  String getOriginalPrimaryKeySql(PrimaryKey pk) {
    // Every fragment starts with a comma so it can follow earlier items in a comma-separated list,
    // and ends with a newline and indentation.
    String sql = ", ";
    // A null, empty or SYSTEMDEFAULT name leaves out the CONSTRAINT clause, so no name is written.
    if (pk.getConstraintName()!= null && !pk.getConstraintName().equals("")
        && !pk.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += "CONSTRAINT \"" +
          StringUtil.processName1(pk.getConstraintName()) + "\" ";
    if (pk.hasClusteredPK)
      sql += "CLUSTER ";
    sql += "PRIMARY KEY(";

    Vector pkCols = pk.getPrimaryKeyColNo();
    for (int i = 0; i < pkCols.size(); i++) {
      int colNo = ( (Integer)pkCols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) +
          "\"";
    }
    sql += ")\n     ";
    return sql;
  }

  /**
   * Unique fragment: optional name, then the quoted column names in stored order.
   */
  String getOriginalUniqueSql(Unique uq) {
    String sql = ", ";

    if (uq.getConstraintName()!= null && !uq.getConstraintName().equals("")
        && !uq.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += "CONSTRAINT \"" +
          StringUtil.processName1(uq.getConstraintName()) + "\" ";
    sql += "UNIQUE(";
    Vector uqCols = uq.columns;
    for (int i = 0; i < uqCols.size(); i++) {
      int colNo = ( (Integer)uqCols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) + "\"";
    }
    sql += ")\n     ";
    return sql;
  }

  String getOriginalCheckSql(Check ck) {
    String sql = ", ";
    if (ck.getConstraintName()!= null && !ck.getConstraintName().equals("")
        && !ck.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += "CONSTRAINT \"" +
          StringUtil.processName1(ck.getConstraintName()) + "\" ";
    // The check expression is inserted as stored, without quoting; a null value gives an empty
    // CHECK().
    sql += "CHECK(";
    if (ck.value == null)
      sql += "";
    else
      sql += ck.value;
    sql += ")\n     ";
    return sql;
  }

  /**
   * Local columns are resolved through getColumnName, while referenced columns are used as stored
   * strings; both lists keep their order, so position i pairs them.
   */
  String getOriginalForeignKeySql(ForeignKeys fk) {
    String sql = ", ";
    if (fk.getConstraintName()!= null && !fk.getConstraintName().equals("")
        && !fk.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += "CONSTRAINT \"" +
          StringUtil.processName1(fk.getConstraintName()) + "\" ";
    sql += "FOREIGN KEY(";
    Vector  cols = fk.fkColumn;
    for (int i = 0; i < cols.size(); i++) {
      int colNo = ( (Integer)cols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) + "\"";
    }
    sql += ") REFERENCES ";
    sql += "\"" + StringUtil.processName1(fk.pkSchema) + "\".\"" +
        StringUtil.processName1(fk.pkTable) + "\"(";
    cols = fk.pkColumn;
    for (int i = 0; i < cols.size(); i++) {
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1( (String) fk.pkColumn.get(i)) + "\"";
    }
    sql += ")\n     ";
    return sql;
  }

  /**
   * Concatenates fragments for every non-dropped constraint in number order, added ones included.
   */
  String getOriginalConstraintSql() {
    String sql = "";
    for (int i = 0; i < cons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (con.getDropped())
        continue;
      int consType = con.getType();
      if (consType == 0) {
        PrimaryKey pk = (PrimaryKey)con;
        sql += getOriginalPrimaryKeySql(pk);
      }
      else if (consType == 1) {
        ForeignKeys fk = (ForeignKeys)con;
        sql += getOriginalForeignKeySql(fk);
      }
      else if (consType == 2) {
        Unique uq = (Unique)con;
        sql += getOriginalUniqueSql(uq);
      }
      else if (consType == 3) {
        Check ck = (Check)con;
        sql += getOriginalCheckSql(ck);
      }
    }
    return sql;
  }

  /**
   * Fills the vector with one DROP statement per dropped loaded constraint and returns them
   * joined; a dropped constraint that was added after loading yields nothing, since only numbers
   * below the snapshot's count are visited.
   */
  String getDelConstraintSql(Vector delConstraintsSqls) {
    String sql = "";
    boolean flag = true;
    delConstraintsSqls.clear();
    for (int i = 0; i < oriCons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (!con.getDropped())
        continue;
      sql = "ALTER TABLE ";
      // Uses the table's original qualified name from getOriCatalogSchemaTable, while the ADD and
      // MODIFY statements use getCatalogSchemaTable.
      sql += parentPanel.getOriCatalogSchemaTable();
      sql += " DROP CONSTRAINT \"";
      sql += StringUtil.processName1(con.getConstraintName()) +
          "\" CASCADE;\n";
      delConstraintsSqls.add(sql);
    }
    sql = "";
    for (int i = 0; i < delConstraintsSqls.size(); i++) {
      sql += (String)delConstraintsSqls.get(i);
    }
    return sql;
  }

  /**
   * Example: an unnamed key on column A gives ALTER TABLE <table> ADD PRIMARY KEY("A"); followed
   * by a newline. The same naming rule as the fragments applies.
   */
  String getAddPrimaryKeySql(PrimaryKey pk) {
    String sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    if (pk.getConstraintName()!= null && !pk.getConstraintName().equals("")
        && !pk.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += " ADD CONSTRAINT \"" + StringUtil.processName1(pk.getConstraintName()) + "\" PRIMARY KEY(";
    else
      sql += " ADD PRIMARY KEY(";
    Vector pkCols = pk.getPrimaryKeyColNo();
    for (int i = 0; i < pkCols.size(); i++) {
      int colNo = ( (Integer)pkCols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) +
          "\"";
    }
    sql += ");\n";
    return sql;
  }

  /**
   * Same shape as the primary-key statement, with UNIQUE and the stored column order.
   */
  String getAddUniqueSql(Unique uq) {
    String sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    if (uq.getConstraintName()!= null && !uq.getConstraintName().equals("")
        && !uq.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += " ADD CONSTRAINT \"" + StringUtil.processName1(uq.getConstraintName()) + "\" UNIQUE(";
    else
      sql += " ADD UNIQUE(";
    Vector uqCols = uq.columns;
    for (int i = 0; i < uqCols.size(); i++) {
      int colNo = ( (Integer)uqCols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) + "\"";
    }
    sql += ");\n";
    return sql;
  }

  /**
   * The check text goes in unquoted; a null value gives an empty CHECK().
   */
  String getAddCheckSql(Check ck) {
    String sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    if (ck.getConstraintName()!= null && !ck.getConstraintName().equals("")
        && !ck.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += " ADD CONSTRAINT \"" + StringUtil.processName1(ck.getConstraintName()) + "\" CHECK(";
    else
      sql += " ADD CHECK(";
    if (ck.value == null)
      sql += "";
    else
      sql += ck.value;
    sql += ");\n";
    return sql;
  }

  /**
   * Local columns, then the quoted referenced schema and table, then the referenced columns, each
   * list in its stored order.
   */
  String getAddForeignKeySql(ForeignKeys fk) {
    String sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    if (fk.getConstraintName()!= null && !fk.getConstraintName().equals("")
        && !fk.getConstraintName().equals("SYSTEMDEFAULT"))
      sql += " ADD CONSTRAINT \"" + StringUtil.processName1(fk.getConstraintName()) + "\" FOREIGN KEY(";
    else
      sql += " ADD FOREIGN KEY(";

    Vector  cols = fk.fkColumn;
    for (int i = 0; i < cols.size(); i++) {
      int colNo = ( (Integer)cols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) + "\"";
    }
    sql += ") REFERENCES ";
    sql += "\"" + StringUtil.processName1(fk.pkSchema) + "\".\"" +
        StringUtil.processName1(fk.pkTable) + "\"(";
    cols = fk.pkColumn;
    for (int i = 0; i < cols.size(); i++) {
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1( (String) fk.pkColumn.get(i)) + "\"";
    }
    sql += ");\n";
    return sql;
  }

  /**
   * Visits only numbers from the snapshot's count upward, the constraints added after loading, and
   * skips dropped ones. Each statement goes into the vector and into the returned text.
   */
  String getAddConstraintSql(Vector addConstraintsSqls) {
    String sql = "";
    String tmpSql = "";
    addConstraintsSqls.clear();
    for (int i = oriCons.getConstraintsCount(); i < cons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (con.getDropped())
        continue;

      switch(con.getType()) {
        case 0:
          tmpSql = getAddPrimaryKeySql((PrimaryKey)con);
          addConstraintsSqls.add(tmpSql);
          break;

        case 1:
          tmpSql = getAddForeignKeySql((ForeignKeys)con);
          addConstraintsSqls.add(tmpSql);
          break;

        case 2:
          tmpSql = getAddUniqueSql((Unique)con);
          addConstraintsSqls.add(tmpSql);
          break;

        case 3:
          tmpSql = getAddCheckSql((Check)con);
          addConstraintsSqls.add(tmpSql);
          break;
        default:
          // Reached only for a type outside 0 to 3; checked only when assertions are enabled.
          assert false;
      }
      sql += tmpSql;
    }
    return sql;
  }

  /**
   * Names must match and column lists must match element by element in order, so [1, 2] and [2, 1]
   * count as different.
   */
  boolean isSamePrimaryKeyInfo(PrimaryKey oriPK, PrimaryKey modifyPK) {
    if (!oriPK.getConstraintName().equals(modifyPK.getConstraintName()))
      return false;

    Vector oriCol = oriPK.getPrimaryKeyColNo();
    Vector modifyCol = modifyPK.getPrimaryKeyColNo();
    if (modifyCol == null || oriCol.size() != modifyCol.size())
      return false;

    for (int i = 0; i < oriCol.size(); i++) {
      if (!oriCol.get(i).equals(modifyCol.get(i)))
        return false;
    }
    return true;
  }

  /**
   * Compares the name, referenced schema and table, then the local and referenced column lists,
   * each in order.
   */
  boolean isSameForeignKeyInfo(ForeignKeys oriFK, ForeignKeys modifyFK) {
    if (!oriFK.getConstraintName().equals(modifyFK.getConstraintName()))
      return false;

    if (!oriFK.pkSchema.equals(modifyFK.pkSchema) ||
        !oriFK.pkTable.equals(modifyFK.pkTable))
      return false;

    Vector oriCol = oriFK.fkColumn;
    Vector modifyCol = modifyFK.fkColumn;

    if (modifyCol == null || oriCol.size() != modifyCol.size())
      return false;

    for (int i = 0; i < oriCol.size(); i++) {
      if (!oriCol.get(i).equals(modifyCol.get(i)))
        return false;
    }

    oriCol = oriFK.pkColumn;
    modifyCol = modifyFK.pkColumn;
    if (modifyCol == null || oriCol.size() != modifyCol.size())
      return false;

    for (int i = 0; i < oriCol.size(); i++) {
      if (!oriCol.get(i).equals(modifyCol.get(i)))
        return false;
    }

    return true;
  }

  /**
   * Compares the name, then the column lists in order.
   */
  boolean isSameUniqueInfo(Unique oriUq, Unique modifyUq) {
    if (!oriUq.getConstraintName().equals(modifyUq.getConstraintName()))
      return false;

    Vector oriCol = oriUq.columns;
    Vector modifyCol = modifyUq.columns;
    if (modifyCol == null || oriCol.size() != modifyCol.size())
      return false;

    for (int i = 0; i < oriCol.size(); i++) {
      if (!oriCol.get(i).equals(modifyCol.get(i)))
        return false;
    }
    return true;
  }

  /**
   * A null edited expression always counts as changed.
   */
  boolean isSameCheckInfo(Check oriCheck, Check modifyCheck) {
    if (!oriCheck.getConstraintName().equals(modifyCheck.getConstraintName()))
      return false;

    if (modifyCheck.value != null &&
        oriCheck.value.equals(modifyCheck.value))
      return true;
    else
      return false;
  }

  /**
   * Returns an empty string for a dropped or unchanged key, which getModifyConstraintSql uses to
   * skip it. The constraint is addressed by its original name, and the new column list follows TO.
   */
  String getModifyPrimaryKeySql(PrimaryKey oriPK, PrimaryKey modifyPK) {
    String sql = "";
    if (modifyPK.getDropped() || isSamePrimaryKeyInfo(oriPK, modifyPK))
      return sql;

    sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    sql += " MODIFY CONSTRAINT \"";
    sql += StringUtil.processName1(oriPK.getConstraintName()) + "\" TO ";
    sql += "PRIMARY KEY(";
    Vector pkCols = modifyPK.getPrimaryKeyColNo();
    for (int i = 0; i < pkCols.size(); i++) {
      int colNo = ( (Integer)pkCols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) + "\"";
    }
    sql += ");\n";
    return sql;
  }

  /**
   * Same rule as for primary keys; the referenced schema, table and columns after REFERENCES come
   * from the edited key.
   */
  String getModifyForeignKeySql(ForeignKeys oriFK, ForeignKeys modifyFK) {
    String sql = "";
    if (modifyFK.getDropped() || isSameForeignKeyInfo(oriFK, modifyFK))
      return sql;

    sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    sql += " MODIFY CONSTRAINT \"";
    sql += StringUtil.processName1(oriFK.getConstraintName()) + "\" TO ";
    sql += "FOREIGN KEY(";
    Vector cols = modifyFK.fkColumn;
    for (int i = 0; i < cols.size(); i++) {
      int colNo = ( (Integer)cols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) + "\"";
    }
    sql += ") REFERENCES ";

    sql += "\"" + StringUtil.processName1(modifyFK.pkSchema) + "\".\"" +
        StringUtil.processName1(modifyFK.pkTable) + "\"(";
    cols = modifyFK.pkColumn;
    for (int i = 0; i < cols.size(); i++) {
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1( (String) modifyFK.pkColumn.get(i)) +"\"";
    }
    sql += ");\n";
    return sql;
  }

  /**
   * Empty for a dropped or unchanged unique; otherwise the original name, then the edited columns.
   */
  String getModifyUniqueSql(Unique oriUq, Unique modifyUq) {
    String sql = "";
    if (modifyUq.getDropped() || isSameUniqueInfo(oriUq, modifyUq))
      return sql;

    sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    sql +=   " MODIFY CONSTRAINT \"";
    sql += StringUtil.processName1(oriUq.getConstraintName()) + "\" TO ";
    sql += "UNIQUE(";
    Vector uqCols = modifyUq.columns;
    for (int i = 0; i < uqCols.size(); i++) {
      int colNo = ( (Integer)uqCols.get(i)).intValue();
      if (i != 0)
        sql += ", ";
      sql += "\"" + StringUtil.processName1(parentPanel.getColumnName(colNo)) + "\"";
    }
    sql += ");\n";
    return sql;
  }

  /**
   * Empty for a dropped or unchanged check; otherwise the original name, then the edited
   * expression.
   */
  String getModifyCheckSql(Check oriCk, Check modifyCk) {
    String sql = "";
    if (modifyCk.getDropped() || isSameCheckInfo(oriCk, modifyCk))
      return sql;

    sql = "ALTER TABLE ";
    sql += parentPanel.getCatalogSchemaTable();
    sql += " MODIFY CONSTRAINT \"";
    sql += StringUtil.processName1(oriCk.getConstraintName()) + "\" TO ";
    sql += "CHECK(";
    if (modifyCk.value == null)
      sql += "";
    else
      sql += modifyCk.value;
    sql += ");\n";
    return sql;
  }

  /**
   * Pairs each loaded constraint with its snapshot entry of the same number and dispatches on the
   * current type. Only non-empty statements are stored and concatenated.
   */
  String getModifyConstraintSql(Vector modifyConstraintsSqls) {
    String sql = "";
    String tmpSql = "";
    modifyConstraintsSqls.clear();
    for (int i = 0; i < oriCons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      Constraint oriCon = oriCons.getConstraint(i);
      if (con.getType() == 0) {
        tmpSql = getModifyPrimaryKeySql( (PrimaryKey)oriCon, (PrimaryKey)con);
        if (!tmpSql.equals("")) {
          modifyConstraintsSqls.add(tmpSql);
          sql += tmpSql;
        }
      }
      else if (con.getType() == 1) {
        tmpSql = getModifyForeignKeySql( (ForeignKeys)oriCon, (ForeignKeys)con);
        if (!tmpSql.equals("")) {
          modifyConstraintsSqls.add(tmpSql);
          sql += tmpSql;
        }
      }
      else if (con.getType() == 2) {
        tmpSql = getModifyUniqueSql( (Unique)oriCon, (Unique)con);
        if (!tmpSql.equals("")) {
          modifyConstraintsSqls.add(tmpSql);
          sql += tmpSql;
        }
      }
      else if (con.getType() == 3) {
        tmpSql = getModifyCheckSql( (Check)oriCon, (Check)con);
        if (!tmpSql.equals("")) {
          modifyConstraintsSqls.add(tmpSql);
          sql += tmpSql;
        }
      }
    }
    return sql;
  }

  /**
   * Tells whether column number col belongs to a loaded, non-dropped primary key, foreign key or
   * unique, judged by their current columns in cons. CHECK constraints never count.
   */
  public boolean colInOriginalConstraint(int col) {
    Vector consRow = null;
    Vector consVector = new Vector(0);
    for (int i = 0; i < oriCons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (con.getDropped())
        continue;

      if (con.getType() == 0) {
        PrimaryKey pk = (PrimaryKey)con;
        for (int j = 0; j < pk.primaryKeyColNo.size(); j++) {
          if ( ( (Integer)pk.primaryKeyColNo.get(j)).intValue() == col)
            return true;
        }
      }
      else if (con.getType() == 1) {
        ForeignKeys fks = (ForeignKeys)con;
        for (int j = 0; j < fks.fkColumn.size(); j++) {
          if ( ( (Integer)fks.fkColumn.get(j)).intValue() == col)
            return true;
        }
      }
      else if (con.getType() == 2) {
        Unique unique = (Unique)con;
        for (int j = 0; j < unique.columns.size(); j++) {
          if ( ( (Integer)unique.columns.get(j)).intValue() == col)
            return true;
        }
      }
      else if (con.getType() == 3) {
      }
    }
    return false;
  }

  /**
   * Drops every constraint added after loading whose columns include col; loaded constraints are
   * left alone. A negative col skips the search but still resets the grid to row 0 and selects the
   * first row.
   */
  public void delConstraintWithCol(int col) {

    int i;
    int j;
    int colNo;
    if (col < 0)
      ;
    else
      for (i = oriCons.getConstraintsCount(); i < cons.getConstraintsCount(); i++) {
        Constraint con = cons.getConstraint(i);
        int consType = con.getType();
        if (consType == 0) {
          PrimaryKey pk = (PrimaryKey)con;
          for (j = 0; j < pk.getPrimaryKeyColNo().size(); j++) {
            colNo = ( (Integer)pk.primaryKeyColNo.get(j)).intValue();
            if (colNo == col) {
              // dropConstraintByNo takes the constraint number i and finds its row itself; break
              // ends the column scan once the constraint is gone.
              dropConstraintByNo(i);
              break;
            }
          }
        }
        else if (consType == 1) {
          ForeignKeys fk = (ForeignKeys)con;
          for (j = 0; j < fk.fkColumn.size(); j++) {
            colNo = ( (Integer)fk.fkColumn.get(j)).intValue();
            if (colNo == col) {
              dropConstraintByNo(i);
              break;
            }
          }
        }
        else if (consType == 2) {
          Unique uq = (Unique)con;
          for (j = 0; j < uq.columns.size(); j++) {
            colNo = ( (Integer)uq.columns.get(j)).intValue();
            if (colNo == col) {
              dropConstraintByNo(i);
              break;
            }
          }
        }
      }
    setUpColumnsInfo(0);
    if (consTableModel.getRowCount() > 0)
      consTable.setRowSelectionInterval(0, 0);
  }

//-----------------------------------------------
// 定义一些内部类
//-----------------------------------------------
  private class consListSelectionListener implements ListSelectionListener {
    /**
     * Panel repainted after the grid is hidden.
     */
    JPanel outer;
    consListSelectionListener(JPanel outer) {
      super();
      this.outer = outer;
    }

    /**
     * The grid is hidden first and shown again only for a selected row whose type is set and is
     * not CHECK, so no selection leaves it hidden.
     */
    public void valueChanged(ListSelectionEvent e) {
      consColumn.show(false);
      consColumn.disable();
      outer.repaint();
      Vector columnsData = new Vector();
      int row = consTable.getSelectedRow();
      if (row == -1)
        return;
      String consType = (String)consTable.getValueAt(row, 2);
      if ( (consType == null) || consType.equals("CHECK")) {
        consColumn.enable(false);
        consColumn.show(false);
        return;
      }
      // Rebuilds the grid with the ticks and referenced columns of the newly selected constraint.
      setUpColumnsInfo(row);
      consColumn.enable(true);
      consColumn.show(true);
    }
  }

  private class SelectColumnsTableModel
      extends DefaultTableModel {
    /**
     * Row 0's value picks each column's class, so the Boolean column shows as checkboxes; a null
     * cell falls back to String.
     */
    public Class getColumnClass(int c) {
      if (getValueAt(0, c) == null)
        return new String().getClass();
      return getValueAt(0, c).getClass();
    }
    public boolean isCellEditable(int row, int col) {
      if (row < 0 || col < 0)
        return false;
      // When actionType is non-zero, the grid of a loaded clustered primary key is read-only.
      if (actionType != 0 &&
          isRowInOriConstraints(consTable.getSelectedRow())) {
        Constraint con = getConstraintInfo(consTable.getSelectedRow());
        if (con != null && con.getType() == 0) {
          PrimaryKey pk = (PrimaryKey)con;
          if (pk.hasClusteredPK)
            return false;
        }
      }
      // The referenced-column cell is editable only for a FOREIGN row whose schema and table are
      // chosen and whose column is ticked.
      if (2 == col) {
        String consType = (String)consTableModel.getValueAt(consTable.
            getSelectedRow(),
            2);
        if (consType == null || !consType.equals("FOREIGN")
            || self.pkSchemaCombo.getSelectedItem() == null ||
            self.pkTableCombo.getSelectedItem() == null ||
            ! ( (Boolean)getValueAt(row, 1)).booleanValue())
          return false;
      }
      // Column names come from the main table and cannot be edited here.
      if (0 == col)
        return false;
      return true;
    }
  }

  private class AddConstraintsTableModel
      extends DefaultTableModel {
    /**
     * Same class lookup as the grid; the cluster-flag column shows as a checkbox when row 0 holds
     * a Boolean.
     */
    public Class getColumnClass(int c) {
      if (getValueAt(0, c) == null)
        return new String().getClass();
      return getValueAt(0, c).getClass();
    }
    public boolean isCellEditable(int row, int col) {
      if (row < 0 || col < 0)
        return false;
      if (0 == col)
        return false;
      // A loaded clustered primary-key row is read-only in every column.
      Constraint con = getConstraintInfo(row);
      if (con != null && con.getType() == 0 &&
          isRowInOriConstraints(row)) {
        PrimaryKey pk = (PrimaryKey)con;
        if (pk.hasClusteredPK)
          return false;
      }
      // When actionType is non-zero, loaded constraints keep their name and type; changing those
      // means dropping and adding a constraint.
      if (actionType != 0 &&
          isRowInOriConstraints(row) && (2 == col || 1 == col))
        return false;

      String consType = (String) (self.consTable.getValueAt(row, 2));

      // Referenced schema and table apply only to FOREIGN, and the table cell stays locked until
      // the selected row has a schema.
      if (3 == col || 4 == col) {
        if (consType == null || !consType.equals("FOREIGN"))
          return false;
        if (4 == col) {
          String str = (String)consTableModel.getValueAt(consTable.
              getSelectedRow(),
              3);
          if (str == null || str.equals(""))
            return false;
        }
      }
      if (5 == col)
        if (consType == null || !consType.equals("CHECK"))
          return false;
      // The cluster flag is editable only on a PRIMARY row, and only when actionType is 0.
      if (6 == col)
        if (consType == null || !consType.equals("PRIMARY") ||
            actionType != 0)
          return false;
      return true;
    }
  }

  /**
   * Loaded constraints hold the lowest numbers, so a number below the snapshot's count means the
   * row was loaded.
   */
  public boolean isRowInOriConstraints(int row) {
    int conNo = this.cons.getConstraintNoByRow(row);
    if (conNo < oriCons.getConstraintsCount())
      return true;
    else
      return false;
  }

  /**
   * Returns false as soon as a second non-dropped primary key is counted.
   */
  boolean checkPrimaryKeyCount() {
    Constraint con;
    int pkCount = 0;
    for (int i = 0; i < cons.getConstraintsCount(); i++) {
      con = cons.getConstraint(i);
      if (con.getDropped())
        continue;
      if (con.getType() == 0)
        pkCount++;
      if (pkCount > 1)
        return false;
    }
    return true;
  }

  /**
   * Every non-dropped primary key needs at least one column.
   */
  boolean checkPrimaryKeySql() {
    int pkCount = 0;
    for (int i = 0; i < cons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (con.getDropped())
        continue;
      if (con.getType() == 0) {
        PrimaryKey pk = (PrimaryKey) con;
        if (pk.getPrimaryKeyColNo().size() == 0)
          return false;
      }
    }
    return true;
  }

  /**
   * True only for a primary key flagged as clustered; no constraint at that row gives false.
   */
  boolean checkPrimaryKeyClustered(int row) {
    Constraint con = getConstraintInfo(row);
    if (con == null)
      return false;
    if (con.getType() == 0) {
      PrimaryKey pk = (PrimaryKey)con;
      if (pk.hasClusteredPK)
        return true;
    }
    return false;
  }

  /**
   * Every non-dropped unique needs at least one column.
   */
  boolean checkUniqueSql() {

    for (int i = 0; i < cons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (con.getDropped())
        continue;
      if (con.getType() == 2) {
        Unique uq = (Unique)con;
        if (uq.columns.size() == 0)
          return false;
      }
    }
    return true;
  }

  /**
   * Every non-dropped CHECK needs a non-blank expression after trimming.
   */
  boolean checkCheckSql() {
    for (int i = 0; i < cons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (con.getDropped())
        continue;
      if (con.getType() == 3) {
        Check ck = (Check)con;
        if (ck.value == null || ck.value.trim().equals(""))
          return false;
      }
    }
    return true;
  }

  /**
   * Every non-dropped foreign key needs at least one referenced column, and none of them may be
   * blank after trimming.
   */
  boolean checkForeignKeySql() {
    for (int i = 0; i < cons.getConstraintsCount(); i++) {
      Constraint con = cons.getConstraint(i);
      if (con.getDropped())
        continue;

      if (con.getType() == 1) {
        ForeignKeys fk = (ForeignKeys)con;
        Vector cols = fk.pkColumn;
        if (cols.size() == 0)
          return false;
        for (int j = 0; j < cols.size(); j++) {
          String col = (String)fk.pkColumn.get(j);
          if (col.trim().equals(""))
            return false;
        }
      }
    }
    return true;
  }

  /**
   * Compares each non-dropped name with every later one; SYSTEMDEFAULT is exempt on either side,
   * so several unnamed constraints pass. Example: names X, SYSTEMDEFAULT, X fail on the pair of
   * the first and third.
   */
  boolean checkConstraintsName() {
    Constraint con, con2;
    int pkCount = 0;
    String consName = "";
    String consName2 = "";
    for (int i = 0; i < cons.getConstraintsCount(); i++) {
      con = cons.getConstraint(i);
      if (con.getDropped())
        continue;
      consName = con.getConstraintName();
      if (!consName.equals("SYSTEMDEFAULT")) {
        for (int j = i + 1; j < cons.getConstraintsCount(); j++) {
          con2 = cons.getConstraint(j);
          if (con2.getDropped())
            continue;
          consName2 = con2.getConstraintName();
          if (!consName2.equals("SYSTEMDEFAULT"))
            if (consName.equals(consName2))
              return false;
        }
      }
    }
    return true;
  }

  /**
   * Runs the checks in a fixed order and shows an error dialog only for the first failure; true
   * means every check passed.
   */
  boolean checkConstraintsSql() {
    int pkCount = 0;
    if (! checkConstraintsName()) {
      JOptionPane.showMessageDialog(this, bundle.getString(
          "existEqualNameConstraints"), "JManager", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (! checkPrimaryKeyCount()) { /* restrict pk with only one */
      JOptionPane.showMessageDialog(this, bundle.getString(
          "moreThanOnePrimaryKey"), "JManager", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (! checkPrimaryKeySql()) { /* restrict pk with none column */
      JOptionPane.showMessageDialog(this, bundle.getString(
          "noColumnInPrimaryKey"), "JManager", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (! checkForeignKeySql()) { /* restrict fk with none column */
      JOptionPane.showMessageDialog(this, bundle.getString(
          "noColumnInForeignKey"), "JManager", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (!checkUniqueSql()) { /* restrict Unique with none column */
      JOptionPane.showMessageDialog(this, bundle.getString("noColumnInUnique"),
                                    "JManager", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (! checkCheckSql()) { /* restrict Check with none value */
      JOptionPane.showMessageDialog(this, bundle.getString("noValueInCheck"),
                                    "JManager", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Loads a class by name and turns a missing class into NoClassDefFoundError, so callers need not
   * handle a checked exception.
   */
  static Class class$(String name) {
    try {
      return Class.forName(name);
    }catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class panelClass;
  /**
   * Cache filled by setIntegerEditor on first use.
   */
  static Class integerClass;
}

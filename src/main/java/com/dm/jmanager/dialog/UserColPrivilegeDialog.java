/*
 * Shows one user's column-level privileges (SELECT, INSERT, UPDATE, REFERENCES) on one table or
 * view as a grid of checkboxes and lets them be changed. A caller must call setObject before
 * setConnection, because setConnection reads the database metadata for that user and object at
 * once through loadPrivileges. loadPrivileges fills the hash and nullhash maps and builds the
 * table model. The model listener records each checkbox toggle in changedCells. Apply, OK, or a
 * Yes answer when switching list mode turns each recorded cell into a GRANT or REVOKE in
 * savePrivileges, which then updates both maps so the radio buttons can rebuild the grid without
 * querying again.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * 列权限管理对话框
 */
public class UserColPrivilegeDialog extends JDialog {

    private ResourceBundle resourceBundle = Constant.res;

    /**
     * for table column related
     */
    public static final String TABLE_COLUMN = "TABLE_COLUMN";

    /**
     * for view column related
     */
    public static final String VIEW_COLUMN = "VIEW_COLUMN";

    /**
     * 连接类型 TABLE_COLUMN或者VIEW_COLUMN
     */
    private String connectionType = TABLE_COLUMN;

    /**
     * Set by setConnection and used for the metadata queries, the login-user check in the model
     * and running the generated statements.
     */
    private JmDatabase jmDb;

    private String quoteString = null;

    /**
     * The catalog and schema are passed as they are to the metadata calls and, when non-empty,
     * prefix the object name in the generated SQL.
     */
    private String catalog = null;

    private String schema = null;

    private String objectName = null;

    /**
     * Grantee whose privileges are shown; metadata rows for other grantees are skipped. It must be
     * set before setConnection, because loadPrivileges calls equals on it.
     */
    private String userName = null;

    private String pendingValue = null;
    /**
     * 表格数据模型
     */
    private MyTableTableModel tableModel = null;

    /**
     * 修改的单元格
     */
    private List changedCells = new ArrayList();

    /**
     * 是否有改变
     */
    private boolean tableHaveBeenChanged = false;

    private ResultSet resultSet = null;

    private ResultSet resultSet2 = null;

    /**
     * DBA用户
     */
    private ArrayList dbaUsers = new ArrayList();

    /**
     * 列和权限组成的hash
     */
    HashMap hash = null;

    /**
     * 没有权限的列
     */
    HashMap nullhash = null;

    boolean needChange = false;

    /**
     * The two radios share no ButtonGroup, so every handler that selects one also clears the other
     * explicitly.
     */
    private JRadioButton allRadio = new JRadioButton();

    private JRadioButton someRadio = new JRadioButton();

    /**
     * 内容面板
     */
    private JPanel contentPanel = new JPanel();

    /**
     * 布局管理器
     */
    private BorderLayout contentLayout = new BorderLayout();

    /**
     * 权限对象面板
     */
    private JPanel objectPanel = new JPanel();

    /**
     * 权限列表
     */
    private JPanel centerPanel = new JPanel();

    /**
     * 底部按钮面板
     */
    private JPanel southPanel = new JPanel(new BorderLayout());

    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    private BorderLayout centerLayout = new BorderLayout();

    /**
     * 滚动面板
     */
    private JScrollPane scrollPane = new JScrollPane();

    /**
     * 表格
     */
    private JTable table = new JTable();

    /**
     * 用户名标签
     */
    private JLabel userNameLabel = new JLabel();

    /**
     * 取消按钮，关闭对话框
     */
    private JButton cancelButton = new JButton();

    /**
     * 应用按钮，保存权限设置
     */
    private JButton applyButton = new JButton();

    /**
     * 确定按钮,保存并关闭
     */
    private JButton okButton = new JButton();

    /**
     * 帮助按钮
     */
    private JButton helpButton = new JButton();

    private JLabel objectNameLabel = new JLabel();

    /**
     * 用户名显示标签
     */
    private JLabel userValueLabel = new JLabel();

    /**
     * 权限对象显示标签
     */
    private JLabel objectValueLabel = new JLabel();

    /**
     * Kept in a field so it can be detached while the code itself rewrites the model (rebuilds,
     * reverts after a failed statement); otherwise those writes would be recorded as user edits.
     */
    private TableModelListener tableModelListener = new TableModelListener() {

        /**
         * 表格数据变化时候处理
         */
        public void tableChanged(TableModelEvent e) {
            onTableChanged(e);
        }
    };

    /**
     * Builds the UI only; no rows exist until setObject and setConnection are called. Errors while
     * building are passed to ExceptionTracer instead of being thrown, so construction still
     * completes.
     */
    public UserColPrivilegeDialog(JDialog owner, String title, boolean modal) {
        super(owner, title, modal);
        try {
            initComponents();
            HelpConstant.setHelpIDString(getRootPane(), "COLUMN_PRIVILEGE_MANAGEMENT");
            pack();
        } catch (Exception ex) {
            ExceptionTracer.traceException(this, ex, "Exception");
        }
    }

    /**
     * 初始化界面
     * 
     * @throws Exception
     */
    private void initComponents() throws Exception {

        this.setResizable(false);

        allRadio.setText(resourceBundle.getString("message.column.listAll"));
        someRadio.setText(resourceBundle.getString("message.column.listPri"));

        contentPanel.setPreferredSize(new Dimension(440, 400));
        contentPanel.setLayout(contentLayout);
        centerPanel.setLayout(centerLayout);
        // With no layout manager, the labels and radios in objectPanel are placed only by their
        // setBounds calls, and its preferred height of 110 reserves room for them.
        objectPanel.setLayout(null);

        userNameLabel.setText(resourceBundle.getString("message.user.name"));
        userNameLabel.setBounds(new Rectangle(106, 10, 60, 18));

        cancelButton.setText(resourceBundle.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        applyButton.setText(resourceBundle.getString("Common.apply"));
        // Apply starts disabled and is enabled by onTableChanged only while at least one edited
        // cell is pending.
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onApply();
            }
        });
        okButton.setText(resourceBundle.getString("Common.OK"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        helpButton.setText(resourceBundle.getString("Common.help"));

        HelpConstant.showHelpOnButton(helpButton, "COLUMN_PRIVILEGE_MANAGEMENT");

        objectPanel.setPreferredSize(new Dimension(1, 110));
        objectNameLabel.setText(resourceBundle.getString("message.object.name1"));
        objectNameLabel.setBounds(new Rectangle(106, 35, 59, 18));
        userValueLabel.setBounds(new Rectangle(176, 8, 220, 18));
        objectValueLabel.setBounds(new Rectangle(176, 35, 220, 18));
        allRadio.setBounds(new Rectangle(76, 60, 220, 18));
        allRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                allRadioButton_actionPerformed(e);
            }
        });
        someRadio.setBounds(new Rectangle(76, 85, 220, 18));
        someRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                someRadioButton_actionPerformed(e);
            }
        });
        getContentPane().add(contentPanel);

        contentPanel.add(objectPanel, BorderLayout.NORTH);
        objectPanel.add(userValueLabel, null);
        objectPanel.add(userNameLabel, null);
        objectPanel.add(objectNameLabel, null);
        objectPanel.add(objectValueLabel, null);
        objectPanel.add(allRadio, null);
        objectPanel.add(someRadio, null);

        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(table, null);
        table.setRowHeight(20);
        table.setRowSelectionAllowed(true);
        table.getTableHeader().setReorderingAllowed(false);

        contentPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(helpPanel, BorderLayout.WEST);
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        helpPanel.add(helpButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);

        // 默认选中列出所有权限
        allRadio.setSelected(true);

        // Escape cancels from any focused control. Enter on a button runs that button's action.
        // Enter on a radio only selects it and clears the other; setSelected fires no ActionEvent,
        // so the table is not rebuilt as it is on a click.
        okButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    onCancel();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onOk();
                }
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onCancel();
                }
            }
        });
        applyButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    onCancel();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onApply();
                }
            }
        });
        helpButton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    onCancel();
                }
            }
        });
        table.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    onCancel();
                }
            }
        });
        allRadio.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    onCancel();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    allRadio.setSelected(true);
                    someRadio.setSelected(false);
                }
            }
        });
        someRadio.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    onCancel();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    someRadio.setSelected(true);
                    allRadio.setSelected(false);
                }
            }
        });

    }

    /**
     * 设置对象
     * 
     * @param userName
     * @param catalog
     * @param schema
     * @param objectName
     */
    public void setObject(String userName, String catalog, String schema, String objectName) {
        // Only stores the values and shows the user and object names; nothing is loaded here, so
        // this must come before setConnection.
        this.userName = userName;
        this.catalog = catalog;
        this.schema = schema;
        this.objectName = objectName;

        userValueLabel.setText(userName);
        objectValueLabel.setText(objectName);
    }

    /**
     * 设置连接
     * 
     * @param connectionType1
     * @throws SQLException
     */
    public void setConnection(JmDatabase jmDb1, String connectionType1) throws SQLException {
        // Loading happens straight away, so a SQLException from the metadata calls reaches the
        // caller. connectionType is stored here.
        jmDb = jmDb1;
        connectionType = connectionType1;

        quoteString = jmDb.getIdentifierQuoteString();
        this.loadPrivileges();
    }

    /**
     * 加载列权限
     * 
     * @throws SQLException
     */
    private void loadPrivileges() throws SQLException {
        // A fresh model on each load. Column 0 holds column names and columns 1 to 4 hold the
        // flags, in the order addPrivilegeRow fills them. savePrivileges reads these header names
        // back as the privilege keywords of its SQL, so renaming a header changes the statements.
        tableModel = new MyTableTableModel();
        tableModel.setColumnIdentifiers(new String[] { resourceBundle.getString("message.column.ColName"), "SELECT", "INSERT", "UPDATE", "REFERENCES" });
        table.setModel(tableModel);

        /**
         * 存放列和权限的所有值
         */
        hash = new HashMap();
        /**
         * 存放没有权限的列，在列出所有列的时候有用到
         */
        nullhash = new HashMap();

        String columnName = null;
        String privilege = null;
        // JDBC getColumnPrivileges with a null column pattern returns one row per grantee, column
        // and privilege. Rows are joined per column, so a user with SELECT and UPDATE on column
        // NAME ends up with the hash entry NAME -> "SELECT;UPDATE".
        ResultSet rs = jmDb.getJdbcConnection().getMetaData().getColumnPrivileges(catalog, schema, objectName, null);

        try {
            while (rs.next()) {

                // The grantee comparison is exact and case-sensitive.
                if (!userName.equals(rs.getString("GRANTEE"))) {
                    continue;
                }
                columnName = rs.getString("COLUMN_NAME");
                privilege = rs.getString("PRIVILEGE");

                if (hash.containsKey(columnName)) {
                    privilege = String.valueOf(hash.get(columnName)) + ";" + privilege;
                }
                hash.put(columnName, privilege);
            }
        } finally {
            rs.close();
        }
        // Each column of the object not found in hash goes into nullhash, so the two maps hold
        // disjoint keys and together cover the columns returned here.
        rs = jmDb.getJdbcConnection().getMetaData().getColumns(catalog, schema, objectName, null);
        try {
            while (rs.next()) {
                columnName = rs.getString("COLUMN_NAME");
                if (!hash.containsKey(columnName)) {
                    nullhash.put(columnName, "");
                }
            }
        } finally {
            if (rs != null) {
                rs.close();
                rs = null;
            }
        }

        // 先在表格中列出已拥有权限的列，再列出没有权限的列
        Iterator i1 = hash.keySet().iterator();
        // The keySet and values views of one HashMap iterate in the same order, which keeps i1 and
        // i2 paired. Rows appear in hash order, not in the table's column order.
        Iterator i2 = hash.values().iterator();
        String objectname = null;
        String priv = null;
        // 把存放列和权限的hash对应的添加到表格中
        while (i1.hasNext()) {
            objectname = i1.next().toString();
            priv = i2.next().toString();
            addPrivilegeRow(objectname, priv);
        }

        i1 = nullhash.keySet().iterator();
        while (i1.hasNext()) {
            objectname = i1.next().toString();
            addPrivilegeRow(objectname, "");
        }
        // The listener is attached only after the initial rows exist, so loading is not counted as
        // edits.
        tableModel.addTableModelListener(tableModelListener);

    }

    /**
     * 添加数据到表格中
     * 
     * @param columnName
     * @param privilege
     */
    private void addPrivilegeRow(String columnName, String privilege) {
        // Starts with all four flags false, then sets the flag for each semicolon-separated token
        // that matches a header keyword, ignoring case; other tokens are ignored. Example:
        // "SELECT;UPDATE" gives [name, true, false, true, false], and a string with no tokens
        // leaves every flag false.
        List rowData = new ArrayList();
        rowData.add(columnName);
        // SELECT
        rowData.add(new Boolean(false));
        // INSERT
        rowData.add(new Boolean(false));
        // UPDATE
        rowData.add(new Boolean(false));
        // REFERENCES
        rowData.add(new Boolean(false));

        /*
         * privilege为null的时候在表格中加上该列但是不拥有权限
         */
        if (privilege == null) {
            tableModel.addRow(rowData.toArray());
            return;
        }
        StringTokenizer token = new StringTokenizer(privilege, ";");
        String subPrivilege = null;
        // 把每一个分解出来
        while (token.hasMoreTokens()) {
            subPrivilege = String.valueOf(token.nextToken());
            if (subPrivilege.equalsIgnoreCase("SELECT")) {
                rowData.set(1, new Boolean(true));
            }
            if (subPrivilege.equalsIgnoreCase("INSERT")) {
                rowData.set(2, new Boolean(true));
            }
            if (subPrivilege.equalsIgnoreCase("UPDATE")) {
                rowData.set(3, new Boolean(true));
            }
            if (subPrivilege.equalsIgnoreCase("REFERENCES")) {
                rowData.set(4, new Boolean(true));
            }
        }
        tableModel.addRow(rowData.toArray());
    }

    /**
     * 确定，保存并关闭对话框
     */
    private void onOk() {
        // If the server is no longer running, the dialog is disposed without saving. Otherwise
        // pending edits are saved only when Apply is enabled, that is when changedCells is
        // non-empty. The dialog is then hidden, not disposed.
        if (!DBUtil.isServerStart(jmDb)) {
            DBUtil.collapseCurrentServerUrl();
            dispose();
            return;
        }
        if (applyButton.isEnabled()) {
            this.onApply();
        }
        changedCells.clear();
        setVisible(false);
    }

    /**
     * 取消，关闭对话框
     */
    private void onCancel() {
        // Drops the pending edit list and hides the dialog. No SQL runs, and the model keeps any
        // toggled checkboxes.
        changedCells.clear();
        setVisible(false);
    }

    /**
     * 应用更改
     */
    private void onApply() {
        // Uses the same server check as onOk. Clearing the list after saving makes later toggles
        // start a new batch.
        if (!DBUtil.isServerStart(jmDb)) {
            DBUtil.collapseCurrentServerUrl();
            dispose();
            return;
        }

        savePrivileges();
        changedCells.clear();
        applyButton.setEnabled(false);
    }

    /**
     * 保存权限的更改
     */
    private void savePrivileges() {
        // Runs one statement per recorded cell. It reads the cell's current value: true gives
        // GRANT and false gives REVOKE. Example: SELECT on column NAME of object T, schema S, for
        // user U gives GRANT SELECT("NAME") ON "S"."T" TO "U", with each name first passed through
        // StringUtil.processName1. An empty catalog or schema is left out together with its dot.
        boolean value = false;
        int row;
        int column;
        Cell cell;
        int size;
        String privilege = null;
        String columnName = null;
        StringBuffer sqlString = new StringBuffer();
        size = changedCells.size();
        for (int i = 0; i < size; i++) {
            cell = (Cell) changedCells.get(i);
            row = cell.row;
            column = cell.col;
            // Row indices in changedCells refer to the grid as it is now. They hold only until the
            // next rebuild, which is why the radio handlers clear the list before rebuilding.
            value = ((Boolean) tableModel.getValueAt(row, column)).booleanValue();
            privilege = String.valueOf(tableModel.getColumnName(column));
            columnName = String.valueOf(tableModel.getValueAt(row, 0));

            // The buffer is reused across cells, so it is emptied first.
            sqlString.delete(0, sqlString.length());

            if (value) {
                sqlString.append("GRANT ").append(privilege);
                sqlString.append("(").append("\"" + StringUtil.processName1((String) tableModel.getValueAt(row, 0)) + "\"").append(") ON ");
                if (catalog != null && catalog.length() > 0) {
                    sqlString.append("\"" + StringUtil.processName1(catalog) + "\"").append(".");
                }
                if (schema != null && schema.length() > 0) {
                    sqlString.append("\"" + StringUtil.processName1(schema) + "\"").append(".");
                }
                sqlString.append("\"" + StringUtil.processName1(objectName) + "\"").append(" TO ").append("\"" + StringUtil.processName1(userName) + "\"");
            } else {
                sqlString.append("REVOKE ").append(privilege);
                sqlString.append("(").append("\"" + StringUtil.processName1((String) tableModel.getValueAt(row, 0)) + "\"").append(") ON ");
                if (catalog != null && catalog.length() > 0) {
                    sqlString.append("\"" + StringUtil.processName1(catalog) + "\"").append(".");
                }
                if (schema != null && schema.length() > 0) {
                    sqlString.append("\"" + StringUtil.processName1(schema) + "\"").append(".");
                }
                sqlString.append("\"" + StringUtil.processName1(objectName) + "\"").append(" FROM ").append("\"" + StringUtil.processName1(userName) + "\"");
            }
            try {
                jmDb.executeUpdate(sqlString.toString());
                // After a successful statement both maps are updated to match the database, so
                // later radio rebuilds show the new state without reloading.
                String priv = privilege;
                if (value == true) {
                    // Granting on a column with no privileges moves it from nullhash into hash
                    // with that single keyword. Otherwise the keyword is appended, e.g. "SELECT"
                    // plus UPDATE becomes "SELECT;UPDATE".
                    if (nullhash.get(columnName) != null) {
                        nullhash.remove(columnName);
                        hash.put(columnName, priv);
                    } else {
                        String p = (String) hash.get(columnName);
                        p = p + ";" + priv;
                        hash.remove(columnName);
                        hash.put(columnName, p);
                    }
                } else {
                    if (hash.get(columnName) != null) {
                        StringBuffer p = new StringBuffer((String) hash.get(columnName));
                        // Deletes the keyword and the one character after it. From
                        // "SELECT;UPDATE", revoking SELECT deletes 0..7 and leaves "UPDATE".
                        // Revoking UPDATE deletes from 7 with the end clamped to the length,
                        // leaving "SELECT;", whose trailing separator StringTokenizer skips. A
                        // remainder of length 0 or 1 moves the column to nullhash.
                        int index = p.indexOf(priv);
                        p.delete(index, index + priv.length() + 1);
                        hash.remove(columnName);
                        if (p.length() > 1) {
                            hash.put(columnName, p.toString());
                        } else {
                            nullhash.put(columnName, "");
                        }
                    } else {
                        nullhash.remove(columnName);
                        hash.put(columnName, priv);
                    }
                }
            } catch (SQLException ex1) {
                JOptionPane.showMessageDialog(this, ex1.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
                // 执行失败时还原单元格的值
                tableModel.removeTableModelListener(tableModelListener);
                if (value) {
                    tableModel.setValueAt(new Boolean(false), row, column);
                } else {
                    tableModel.setValueAt(new Boolean(true), row, column);
                }
                tableModel.addTableModelListener(tableModelListener);
            }

        }
        // Apply is disabled and the changed flag is set even when some statements failed; each
        // failure has already shown its own message.
        applyButton.setEnabled(false);
        tableHaveBeenChanged = true;
    }

    /**
     * 判断表格是否改变
     * 
     * @return
     */
    public boolean isTableHaveBeenChanged() {
        return tableHaveBeenChanged;
    }

    /**
     * 表格数据变化时候处理
     * 
     * @param e
     */
    private void onTableChanged(TableModelEvent e) {
        // Each edit toggles the cell's membership in the list. A second change to the same cell
        // removes it, since a checkbox changed twice is back to its value before the edits.
        // Membership depends on Cell's own equality. Apply stays enabled only while the list is
        // non-empty.
        int row = e.getFirstRow();
        int col = e.getColumn();
        Cell cell = new Cell(row, col);

        if (changedCells.contains(cell)) {
            changedCells.remove(cell);
        } else {
            changedCells.add(cell);
        }

        applyButton.setEnabled((changedCells.size() > 0));
    }

    void allRadioButton_actionPerformed(ActionEvent e) {
        int value;
        // With pending edits, the user picks Yes (save), No (drop the edits) or Cancel. Cancel, or
        // any other return such as closing the prompt, restores the previous radio selection and
        // leaves the table and pending edits untouched.
        if (applyButton.isEnabled()) {
            Object[] option = { resourceBundle.getString("Common.YES"), resourceBundle.getString("Common.NO"), resourceBundle.getString("Common.Cancel") };
            value = JOptionPane.showOptionDialog(this, resourceBundle.getString("message.result.save"), "JManager", JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, option, option[0]);
            if (value == 0) {
                try {
                    savePrivileges();
                } catch (Exception ex) {
                    ExceptionTracer.traceException(this, ex, "Exception");
                }
                changedCells.clear();
            } else if (value == 1) {
                changedCells.clear();
            } else {
                someRadio.setSelected(true);
                allRadio.setSelected(false);
                return;
            }
        }
        /**
         * 先去掉监听器，再进行添加数据，最后加上监听器
         */
        tableModel.removeTableModelListener(tableModelListener);
        while (tableModel.getRowCount() > 0) {
            tableModel.removeRow(0);
        }

        // 先在表格中列出已拥有权限的列
        Iterator i1 = hash.keySet().iterator();
        // The rebuild lists hash columns first, then nullhash columns with every flag off, so the
        // grid shows every column from the last load.
        Iterator i2 = hash.values().iterator();
        String objectname = null;
        String priv = null;
        // 把存放列和权限的hash对应的添加到表格中
        while (i1.hasNext()) {
            objectname = i1.next().toString();
            priv = i2.next().toString();
            addPrivilegeRow(objectname, priv);
        }
        // 为了列出没有权限的时候用到
        i1 = nullhash.keySet().iterator();
        while (i1.hasNext()) {
            objectname = i1.next().toString();
            addPrivilegeRow(objectname, "");
        }

        applyButton.setEnabled(false);
        someRadio.setSelected(false);
        allRadio.setSelected(true);
        tableModel.addTableModelListener(tableModelListener);

    }

    /**
     * Uses the same save prompt as allRadioButton_actionPerformed, but the rebuilt grid holds only
     * the columns kept in hash; nullhash columns are hidden.
     */
    void someRadioButton_actionPerformed(ActionEvent e) {
        Object value;
        if (applyButton.isEnabled()) {
            Object[] option = { resourceBundle.getString("Common.YES"), resourceBundle.getString("Common.NO"), resourceBundle.getString("Common.Cancel") };

            // showOptionDialog returns an int that is boxed into value and unboxed by the casts
            // below. Index 0 is Yes and 1 is No.
            value = JOptionPane.showOptionDialog(this, resourceBundle.getString("message.result.save"), "JManager", JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, option, option[0]);
            if (((Integer) value).intValue() == 0) {
                try {
                    savePrivileges();
                } catch (Exception ex) {
                    ExceptionTracer.traceException(this, ex, "Exception");
                }
                changedCells.clear();
            } else if (((Integer) value).intValue() == 1) {
                changedCells.clear();
            } else {
                someRadio.setSelected(false);
                allRadio.setSelected(true);
                return;
            }
        }
        tableModel.removeTableModelListener(tableModelListener);
        while (tableModel.getRowCount() > 0) {
            tableModel.removeRow(0);
        }

        // 只列出已拥有权限的列
        Iterator i1 = hash.keySet().iterator();
        Iterator i2 = hash.values().iterator();
        String objectname = null;
        String priv = null;
        // 把存放列和权限的hash对应的添加到表格中
        while (i1.hasNext()) {
            objectname = i1.next().toString();
            priv = i2.next().toString();
            addPrivilegeRow(objectname, priv);
        }

        allRadio.setSelected(false);
        someRadio.setSelected(true);
        applyButton.setEnabled(false);
        tableModel.addTableModelListener(tableModelListener);
    }

    /**
     * 表格模型
     */
    class MyTableTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 9112391688198101870L;

        /**
         * JTable picks its default renderer and editor by column class: String for column 0 and
         * Boolean, shown as a checkbox, for every other column. The Class objects are looked up
         * once and cached in the static fields.
         */
        public Class getColumnClass(int c) {
            if (c == 0) {
                return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
            } else {
                return booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
            }
        }

        public boolean isCellEditable(int row, int col) {
            // Nothing is editable when the edited user is the logged-in user or appears in
            // dbaUsers. Column 0 is never editable. A flag that is currently true can be cleared
            // only if it was set during the pending edits. For example, a SELECT loaded as granted
            // stays locked, while one just ticked can be unticked again.
            Object[] DBAArray = dbaUsers.toArray();
            if (userName.equals(jmDb.getLoginUser())) {
                return false;
            }
            // 当被修改用户为时DBA权限时候不能修改权限
            for (int i = 0; i < DBAArray.length; i++) {
                if (userName.equals(DBAArray[i])) {
                    return false;
                }
            }
            if (col > 0) {
                // 已拥有的权限只有在本次修改过时才能再改
                if (((Boolean) getValueAt(row, col)).booleanValue()) {
                    Cell cell = new Cell(row, col);
                    if (!changedCells.contains(cell)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Filled on first use by getColumnClass and shared by all instances.
     */
    static Class stringClass;

    static Class booleanClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so getColumnClass needs
     * no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

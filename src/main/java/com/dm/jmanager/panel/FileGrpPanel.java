/*
 * Swing panel that lists a database's file groups in a table, lets the user append and remove new
 * groups, and turns the new ones into ALTER DATABASE statements. Table rows below actualGrpNum are
 * loaded from the system tables at construction and stay read-only; rows from actualGrpNum up to
 * curListGrpNum are user-added. Each table row has a matching record in fileGrpsVector, and the
 * two are always added or removed together so their indexes stay aligned. Edits to a new row's
 * name or path are pushed to the owning CreateOrEditDatabasePanel's data-file panel by local group
 * id, and its SQL preview is refreshed after each change.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.DefaultTableModel;

public class FileGrpPanel extends JPanel {
    private java.util.ResourceBundle resourceBundle = Constant.res;
    private CreateOrEditDatabasePanel createOrEditPanel;
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel mainPanel = new JPanel();
    private BorderLayout mainPanelLayout = new BorderLayout();
    private JPanel titlePanel = new JPanel();
    private FlowLayout titleLayout = new FlowLayout();
    private JLabel fileGrpLabel = new JLabel();
    private JPanel buttonPanel = new JPanel();
    private FlowLayout buttonLayout = new FlowLayout();
    private JButton deleteButton = new JButton();
    private JButton insertButton = new JButton();
    private JScrollPane scrollPane = new JScrollPane();
    private ScrollPaneLayout scrollPaneLayout = new ScrollPaneLayout();
    public Table fileGrpTable = new Table();
    /**
     * Editor for every cell of the table; its caret listener copies the text into the table on
     * each change.
     */
    private DmTextField grpNameField = new DmTextField(true);
    /**
     * Backing model of fileGrpTable; loadFileGroups writes paths into it directly, which bypasses
     * the Table.setValueAt override.
     */
    DefaultTableModel model = new DefaultTableModel();
    /**
     * Header texts for the three columns: group name, path and file count, addressed as column 0,
     * 1 and 2 throughout.
     */
    private Object columnNames[] = {
            resourceBundle.getString("message.use.groupname")
            , resourceBundle.getString("message.backup.path")
            , resourceBundle.getString("message.filegroup.number")};

    private Database database;

    private int unusedInt;

    private JmDatabase jmDatabase;
    /**
     * Used only by loadFileGroups for its two queries.
     */
    private ResultSet resultSet;
    /**
     * Total rows listed, loaded plus new; kept equal to the table's row count and the size of
     * fileGrpsVector.
     */
    public int curListGrpNum = 0;
    /**
     * Number of groups loaded from the database; rows below this index are never edited, deleted
     * or turned into SQL.
     */
    public int actualGrpNum = 0;
    /**
     * Each record holds four one-element Vectors: row number, group name, file count, and local
     * group id as a string.
     */
    public Vector fileGrpsVector = new Vector(); //每个文件组对应一个二维Vector
    private final static int unusedConstant = 0;
    /**
     * Source of the local group ids that link a row to its data files; it only grows, so ids stay
     * distinct after deletes.
     */
    private int localGrpIdCounter = 0;
    
    /**
     * Builds the UI, loads existing groups and only then applies permissions, so the disabling in
     * checkPermissions has the last word; any exception is printed and the panel is left as far as
     * it got.
     */
    public FileGrpPanel(final JmDatabase jmDb, final Database db,
            final CreateOrEditDatabasePanel pane) {
        try {
            jmDatabase = jmDb;
            database=db;
            createOrEditPanel = pane;
            initComponents();
            loadFileGroups();
            checkPermissions();
            if (createOrEditPanel != null) {
                createOrEditPanel.cancelEnable();
            }
            HelpConstant.setHelpIDString(this, "DATABASE_PIGEONHOLE");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获得创建文件组的sql语句
    public String getCreateFileGrpSQL() {
        // Emits one newline-terminated statement per new row and returns "" when none were added.
        // Example: database DB, group G, path /d/G, size 32 gives ALTER DATABASE "DB" ADD
        // FILEGROUP "G" DEFAULT DATAFILE '/d/G.DBF' SIZE 32.
        String createFileGrpSQL = "";
        for (int i = actualGrpNum; i < curListGrpNum; i++) {
            int grpId = -1;
            Vector record = (Vector) fileGrpsVector.get(i);
            // Slot 3 holds the local group id, which is the key the data-file panel uses to report
            // the group's file size.
            Vector col = (Vector) record.get(3);
            String tmp = (String) col.get(0);
            grpId = new Integer(tmp).intValue();

            String dbName = createOrEditPanel.getDBName();
            String fileName = String.valueOf(fileGrpTable.getValueAt(i, 1));
            String fileSize = createOrEditPanel.datafilePanel.getGrpFileSize((grpId));
            String fileGrpName = (String) fileGrpTable.getValueAt(i, 0);
            // Only an exact .DBF or .dbf suffix counts; a path ending in .Dbf still gets .DBF
            // appended.
            if (!fileName.endsWith(".DBF") && !fileName.endsWith(".dbf")) {
                fileName = fileName + ".DBF";
            }

            StringBuffer sql = new StringBuffer("ALTER DATABASE \"");
            sql.append(StringUtil.processName1(dbName))
                    .append("\" ADD FILEGROUP \"")
                    .append(StringUtil.processName1(fileGrpName))
                    .append("\" DEFAULT DATAFILE '")
                    .append(fileName)
                    .append("' SIZE ")
                    .append(fileSize).append("\n");
            createFileGrpSQL = createFileGrpSQL + sql.toString();
        }
        return (createFileGrpSQL);

    }

    public int getFileGrpNameColId() {
        return (0);
    }

    /**
     * 检查文件组名
     * @return 0 无错误
     * 1 名字为空
     * 2 重名
     */
    public int checkInputFileGrpNameSuccess() {
        // Only new rows are checked; the first non-zero code from validateGrpName is returned.
        for (int i = actualGrpNum; i < curListGrpNum; i++) {
            int result = validateGrpName(i);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public boolean isGrpExist(String grpName) {
        // Exact, case-sensitive match over loaded and new rows, unlike validateGrpName, which
        // ignores case.
        for (int i = 0; i < curListGrpNum; i++) {
            if (fileGrpTable.getValueAt(i, 0).equals(grpName)) {
                return true;
            }
        }
        return false;
    }

    public int getActualFileGrpNum() {
        return actualGrpNum;
    }

    public String getGrpNameAt(int row) {
        // Only loaded groups have a name here; any new row gives "".
        if (row >= actualGrpNum) {
            return "";
        }
        return ((String) fileGrpTable.getValueAt(row, 0));
    }

    public String getGrpNameById(int grpId) {
        Vector record = null;
        Vector grpIdCol = null;
        int grpRowNum = -1;
        // Searches new rows only, matching the local id kept as a string in slot 3; returns the
        // name in slot 1, or "" if no new row has that id.
        for (int i = actualGrpNum; i < curListGrpNum; i++) {
            record = (Vector) fileGrpsVector.get(i);
            grpIdCol = (Vector) record.get(3);
            int tmpGrpId = new Integer((String) (grpIdCol.get(0))).intValue();
            if (tmpGrpId == grpId) {
                grpRowNum = i;
                break;
            }
        }
        if (grpRowNum != -1) {
            return (String) ((Vector) record.get(1)).get(0);
        } else {
            return "";
        }
    }

    /**
     * Lays out title, table and buttons, then wires editing and keys; delete starts disabled and
     * is switched on later by Table.isCellEditable.
     */
    private void initComponents() throws Exception {
        setLayout(mainLayout);
        mainPanel.setLayout(mainPanelLayout);
        titlePanel.setLayout(titleLayout);
        titleLayout.setAlignment(titleLayout.LEFT);

        fileGrpLabel.setText(resourceBundle.getString("message.file.group"));
        titlePanel.add(fileGrpLabel);

        scrollPane.setLayout(scrollPaneLayout);
        model.setColumnIdentifiers(columnNames);
        fileGrpTable.setModel(model);
        scrollPane.getViewport().add(fileGrpTable, null);

        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setAlignment(buttonLayout.RIGHT);

        deleteButton.setText(resourceBundle.getString("message.action.Delete"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new deleteButton_actionAdapter(this));

        insertButton.setText(resourceBundle.getString("string.append.text"));
        insertButton.addActionListener(new insertButton_actionAdapter(this));

        buttonPanel.add(insertButton, null);
        buttonPanel.add(deleteButton, null);

        mainPanel.add(titlePanel, BorderLayout.NORTH);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        add(mainPanel, BorderLayout.CENTER);
        fileGrpTable.setDefaultEditor(Object.class, new DefaultCellEditor(grpNameField));

        // Copies the editor text into the table on every caret move, so the record, the data-file
        // panel and the SQL preview follow each keystroke instead of waiting for the edit to stop.
        grpNameField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                int row = fileGrpTable.getEditingRow();
                int col = fileGrpTable.getEditingColumn();
                String fileGrpName = grpNameField.getText();
                // Caret events can arrive when no cell is being edited, where row or column is -1.
                if (row >= 0 && col >= 0) {
                    fileGrpTable.setValueAt(fileGrpName, row, col);
                }
            }
        });

        // An inactive database gets a read-only panel; checkPermissions repeats this check.
        if (database != null && !database.getIsActived()) {
            deleteButton.setEnabled(false);
            insertButton.setEnabled(false);
            fileGrpTable.setEnabled(false);
        }
        // Escape on the table or on either button triggers the owning panel's cancel, and Enter on
        // a button runs that button's action.
        fileGrpTable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    createOrEditPanel.cancelButton_actionPerformed();
                }
            }
        });
        deleteButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    createOrEditPanel.cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    deleteFileGrp();
                }
            }
        });
        insertButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    createOrEditPanel.cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    insertFileGrp();
                }
            }
        });
    }

    /**
     * Table that allows editing only on new rows and mirrors each write into fileGrpsVector and
     * the data-file panel.
     */
    class Table extends JTable {
        public boolean isCellEditable(int row, int column) {
            // Side effect: JTable asks this before starting an edit, so the delete button is
            // enabled only while a new row is being considered.
            if (row >= actualGrpNum) {
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);
            }
            if (row < actualGrpNum) {
                return false;
            }
            // Column 2, the file count, is never editable.
            if (column > 1) {
                return false;
            }
            return true;
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Rows at or past curListGrpNum have no record in fileGrpsVector, so the write is
            // dropped.
            if (curListGrpNum <= row) {
                return;
            }
            super.setValueAt(aValue, row, column);
            // The cell text goes into record slot column+1: column 0 updates slot 1 and column 1
            // updates slot 2.
            String tmp = (String) getValueAt(row, column);
            ((Vector) ((Vector) fileGrpsVector.get(row)).get(column + 1)).
                    setElementAt(tmp, 0);
            if (column == 0 || column == 1) { //当修改grpname或者path时，同时在数据文件编辑表格中进行修改
                // The data-file panel is keyed by local group id and always receives the current
                // path from column 1, whichever column changed.
                int grpId = -1;
                Vector record = (Vector) fileGrpsVector.get(row);
                Vector col = (Vector) record.get(3);
                String tmpGrpId = (String) col.get(0);
                grpId = new Integer(tmpGrpId).intValue();
                createOrEditPanel.datafilePanel.addDataFileFromFileGrp(grpId,
                        String.valueOf(getValueAt(row, 1)));
            }
            // Runs on every accepted write, including each keystroke that arrives through the
            // caret listener.
            createOrEditPanel.setSqlEditorPaneText();
        }
    }

    /**
     * Does nothing without a database. It reads the database id by name, then fetches one row per
     * file group other than GROUP_ID 1, with its name and file count, and appends each as a loaded
     * row. A SQLException ends loading silently and keeps the rows read so far.
     */
    private void loadFileGroups() {
        try {
            if (database == null) {
                return;
            }
            String dbidSql = "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES "
                    + "WHERE NAME = '"
                    + StringUtil.processName2(database.getDbName()) + "'";
            resultSet = jmDatabase.executeQuery2(dbidSql);
            // Stays -1 when no database of that name is found, and -1 is then used as the DBID
            // filter.
            int dbId = -1;
            if (resultSet.next()) {
                dbId = resultSet.getInt(1);
            }
            resultSet.close();
            String sql = "SELECT filegroup_name(" + dbId
                    + ", GROUP_ID), count(*), GROUP_ID FROM "
                    + "SYSTEM.SYSDBA.SYSFILES WHERE GROUP_ID <> 1 AND DBID = "
                    + dbId + " group by group_id";
            resultSet = jmDatabase.executeQuery2(sql);
            String fileGrpName;
            String fileNum;
            List groupIdList = new LinkedList(); // GroupId
            while (resultSet.next()) {
                Vector fileGrpRecord = new Vector();
                Vector recordNum = new Vector();
                Vector grpName = new Vector();
                Vector fileNumofGrp = new Vector();
                Vector localGrpId = new Vector();
                // String concatenation turns a null group name into the text null.
                fileGrpName = "" + resultSet.getString(1) + "";
                fileNum = "" + resultSet.getString(2);
                // 现在FileGroup对应的文件路径还没加进去，要等循环结束才填加到Table里面去
                model.addRow(new Object[] {fileGrpName, "", fileNum});
                groupIdList.add(new Integer(resultSet.getInt(3)));
                // Loaded rows store their 0-based row index here, whereas inserted rows store
                // curListGrpNum after its increment, which is 1-based.
                recordNum.add(new Integer(actualGrpNum));
                grpName.add(fileGrpName);
                fileNumofGrp.add(fileNum);
                
                // Loaded rows take local ids 0, 1, 2, ... in result order.
                localGrpId.add("" + (localGrpIdCounter++));
                fileGrpRecord.add(recordNum);
                fileGrpRecord.add(grpName);
                fileGrpRecord.add(fileNumofGrp);
                fileGrpRecord.add(localGrpId);
                fileGrpsVector.add(fileGrpRecord);
                actualGrpNum++;
                curListGrpNum++;
            }
            resultSet.close();
            // Paths are fetched only after the group result set is closed, so no second query runs
            // while it is open. model.setValueAt skips Table.setValueAt, so fileGrpsVector, the
            // data-file panel and the SQL preview are left untouched.
            for (int i = 0; i < groupIdList.size(); i++) {
                model.setValueAt(getFilePath(dbId, ((Integer) groupIdList.
                        get(i)).intValue()), i, 1);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * && binds tighter than ||, so the panel is locked when the database is inactive, or when the
     * login role is SYS_OPER and the user type is not DBA.
     */
    private void checkPermissions() {
        if ( (database != null && !database.getIsActived())
                || jmDatabase.getLoginRole().equals("SYS_OPER") &&
                jmDatabase.getUserType().equals("DBA") == false) {
            fileGrpTable.setEnabled(false);
            insertButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    private String getFilePath(int dbId, int groupId) {
        // Returns the path of the first file the query yields for the group, or "" when there is
        // none or on SQLException.
        String sql = "SELECT PATH FROM SYSTEM.SYSDBA.SYSFILES WHERE DBID = "
                + dbId + " AND GROUP_ID = " + groupId;
        try {
            ResultSet rs = jmDatabase.executeQuery2(sql);
            if (rs.next()) {
                String filePath = rs.getString(1);
                rs.close();
                return filePath;
            }
            rs.close();
        } catch (SQLException e) {
        }
        return "";
    }

    private void deleteFileGrp() {
        // Only a selected new row is removed; with no selection (-1) or a loaded row nothing
        // changes, but the SQL preview is still refreshed.
        int curRowIndex = fileGrpTable.getSelectedRow();
        if (curRowIndex > actualGrpNum - 1 && curRowIndex < curListGrpNum) {
            int grpId = -1;
            Vector record = (Vector) fileGrpsVector.get(curRowIndex);
            Vector col = (Vector) record.get(3);
            String tmp = (String) col.get(0);
            grpId = new Integer(tmp).intValue();
            // The local id is read before the record is removed; table row and record go at the
            // same index so the two stay aligned.
            model.removeRow(curRowIndex);
            fileGrpsVector.remove(curRowIndex);
            curListGrpNum--;
            createOrEditPanel.datafilePanel.deleteDataFileFromFileGrp(grpId); //一并删除对应的数据文件
        }
        createOrEditPanel.setSqlEditorPaneText();
    }

    private void insertFileGrp() {
        // Adding is refused while any new row has an empty name: the first such row is selected
        // and put into edit mode.
        for (int i = actualGrpNum; i < curListGrpNum; i++) {
            if (((String) fileGrpTable.getValueAt(i, 0)).equals("")) {
                JOptionPane.showMessageDialog(this,
                        resourceBundle.getString("error.DBFileGrp.NullGrpName"),
                        "JManager", JOptionPane.ERROR_MESSAGE);
                fileGrpTable.getSelectionModel().setSelectionInterval(i, i);
                fileGrpTable.editCellAt(i, 0);
                fileGrpTable.requestFocus();
                return;
            }
        }
        Vector fileGrpRecord = new Vector();
        Vector recordNum = new Vector();
        Vector grpName = new Vector();
        Vector fileNumofGrp = new Vector();
        Vector localGrpId = new Vector();
        String fileGrpName = null;
        String path = null;
        String numOfFile = "1";
        // With existing rows the name starts as FILEGROUP plus the row count and the path as
        // directory + database name + 1 + .DBF; an empty table gets FILEGROUP and directory +
        // database name + .DBF.
        if (model.getRowCount() != 0) { //表格中已经存在文件组
            int grpNum = model.getRowCount();
            boolean flag = true;
            if (grpNum == 0) {
                grpNum = 1;
            }
            //第一次根据数量定义名字，如果名字重复的话，自行加1
            fileGrpName = ("FILEGROUP" + grpNum);
            // Rescans all rows from the start after each case-insensitive clash. The first clash
            // reassigns the same number and so costs an extra pass: with rows A and FILEGROUP2 the
            // name goes FILEGROUP2, FILEGROUP2, then FILEGROUP3.
            while (flag) {
                for (int i = 0; i < model.getRowCount(); i++) {
                    if (fileGrpName.compareToIgnoreCase(String.valueOf(
                            fileGrpTable.getValueAt(i, 0))) == 0) {
                        fileGrpName = ("FILEGROUP" + grpNum);
                        grpNum++;
                        break;
                    } else if (i == model.getRowCount() - 1) {
                        flag = false;
                    }
                }
            }
            //构造不与已有数据文件重复的默认路径
            flag = true;
            // Row 0 of the data-file table is skipped in the comparison below, and with one row or
            // fewer no check runs.
            int fileRowCount = createOrEditPanel.datafilePanel.model.getRowCount();
            JTable fileTable = createOrEditPanel.datafilePanel.fileTable;
            int num = 1;
            path = (getDataFileDirectory() + createOrEditPanel.getDBName() +
                    num +
                    ".DBF");
            // Setting i to 0 restarts the scan at row 1 after the loop increment, so the loop ends
            // only after a full pass with no clash; e.g. with directory /d/ and database DB, if
            // row 1 holds /d/DB1.DBF the path becomes /d/DB2.DBF.
            while (flag && fileRowCount > 1) {
                for (int i = 1; i < fileRowCount; i++) {
                    if (path.compareToIgnoreCase( (String) fileTable.getValueAt(i, 0)) == 0) { //有重复的，重新构造文件名
                        num++;
                        path = (getDataFileDirectory() +
                                createOrEditPanel.getDBName() + num + ".DBF");
                        i = 0;
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            }
        } else {
            fileGrpName = ("FILEGROUP");
            path = (getDataFileDirectory() +
                    createOrEditPanel.getDBName() + ".DBF");
        }
        // The row and its record are added together, keeping curListGrpNum, the table rows and
        // fileGrpsVector in step.
        model.addRow(new Object[] {fileGrpName, path, numOfFile}); //更新了表格
        curListGrpNum++;
        recordNum.add(new Integer(curListGrpNum));
        grpName.add(fileGrpName);
        fileNumofGrp.add(numOfFile);

        localGrpId.add("" + (localGrpIdCounter++));

        fileGrpRecord.add(recordNum);
        fileGrpRecord.add(grpName);
        fileGrpRecord.add(fileNumofGrp);
        fileGrpRecord.add(localGrpId);
        fileGrpsVector.add(fileGrpRecord);
        int row;
        fileGrpTable.requestFocus();
        // Selects the new last row, then writes its name back through Table.setValueAt so the
        // override registers the row's path with the data-file panel and refreshes the SQL
        // preview.
        fileGrpTable.getSelectionModel().setSelectionInterval(curListGrpNum -
                1, curListGrpNum - 1);
        row = fileGrpTable.getSelectedRow();
        fileGrpTable.setValueAt(fileGrpName, row, 0);
        createOrEditPanel.setSqlEditorPaneText();
        createOrEditPanel.okEnable();
    }

    // 取系统数据文件所在的目录（含末尾的分隔符）
    private String getDataFileDirectory() {
        // Takes the path of file 0 in group 0 of database 0 and keeps everything up to and
        // including the last File.separator. With no separator, no row or a SQLException the
        // result is "", and the default paths become bare file names.
        String path = "";
        try {
            ResultSet rs = jmDatabase.executeQuery(
                    "SELECT PATH FROM SYSTEM.SYSDBA.SYSFILES WHERE DBID = 0 "
                    + "AND GROUP_ID = 0 AND ID = 0");
            if (rs.next()) {
                int idx = rs.getString(1).lastIndexOf(File.separator);
                path = rs.getString(1).substring(0, idx + 1);
            }
            rs.close();
        } catch (SQLException ex) {
        }
        return path;
    }

    /**
     * Returns 0 for loaded rows, 1 for an empty name, 2 when any other row, loaded or new, has the
     * same name ignoring case, and otherwise 0.
     */
    private int validateGrpName(int row) {
        //check if grp name is empty or it is used already
        if (row < actualGrpNum) { //不是新添加的，不检验
            return 0;
        }
        if (((String) fileGrpTable.getValueAt(row, 0)).equalsIgnoreCase("")) {
            return 1;
        }
        for (int i = 0; i < curListGrpNum; i++) {
            if (i != row) {
                if (((String) fileGrpTable.getValueAt(i, 0)).
                        equalsIgnoreCase( (String) fileGrpTable.getValueAt(row, 0))) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Forwards the delete button's action to deleteFileGrp of the enclosing panel.
     */
    class deleteButton_actionAdapter implements ActionListener {
        FileGrpPanel adaptee;

        deleteButton_actionAdapter(FileGrpPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            deleteFileGrp();
        }
    }

    /**
     * Forwards the append button's action to insertFileGrp of the enclosing panel.
     */
    class insertButton_actionAdapter implements ActionListener {
        FileGrpPanel adaptee;

        insertButton_actionAdapter(FileGrpPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            insertFileGrp();
        }
    }
}

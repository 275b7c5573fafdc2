/*
 * Lists the files of a recovery set in a one-column table whose static model every instance
 * shares. The constructor clears that model and calls SF_RES_PREPARE with the given path. Each
 * listed failure code becomes an exception with a localized message; a code the switch does not
 * list lets loading continue. A -4 code causes one retry, with release and then preparation from
 * the last entry of RecoveryDialog's backup list. File paths are then read by index, and errors
 * are printed rather than thrown.
 */
package com.dm.jmanager.table;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.dialog.RecoveryDialog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class RecoveryListTable extends JTable{
  private ResourceBundle resources = Constant.res;
  private JmDatabase database;
  private ResultSet resultSet;

  /**
   * Shared by all instances; every cell reports as editable, but the table is disabled for
   * incremental backups.
   */
  public static DefaultTableModel RecoveryListTableModel = new DefaultTableModel() {
    public boolean isCellEditable(int rowIndex, int collumnIndex) {
      return true;
    }
  };

  public RecoveryListTable(JmDatabase jmDb, String path, String type) {
    super(RecoveryListTableModel);
    database = jmDb;
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // For the incremental backup type the table is disabled, so the user cannot select or edit
    // rows.
    if (type.equals(resources.getString("message.backup.increment"))) {
      setEnabled(false);
    }
    // The column is added only on first construction, because the static model outlives each
    // table.
    if (RecoveryListTableModel.getColumnCount() == 0) {
      RecoveryListTableModel.addColumn(resources.getString("message.recovery.filePath"));
      TableColumn column = null;
      for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
        column = getColumnModel().getColumn(i);
        if (column.getIdentifier().equals(resources.getString("message.recovery.filePath"))) {
          column.setPreferredWidth(150);
        }
      }
    }

    // Rows are removed from the highest index down so each index is still valid when it is
    // removed.
    int count = RecoveryListTableModel.getRowCount();
    for (int i = count - 1; i >= 0; i--) {
      RecoveryListTableModel.removeRow(i);
    }

    RecoveryListTableModel.setRowCount(0);

    // Row buffer reused for every path; only its first slot is filled, matching the single column.
    Object[] temp=new Object[2];
    try {
      int result;
      // quotes are doubled so the path stays inside the SQL string literal
      resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_PREPARE(\'" + String.valueOf(path).replace("'", "''") + "\')");
      // Each listed zero or negative code throws with its own message key; the catch below prints
      // it and returns before any row is read.
      result = resultSet.getInt(1);
      switch (result) {
        case 0:
          throw new Exception(resources.getString("error.recovery.unknown"));
        case -1:
          throw new Exception(resources.getString("error.recovery.database"));
        case -2:
          throw new Exception(resources.getString("error.recovery.file"));
        case -3:
          throw new Exception(resources.getString("error.recovery.mainDatabase"));
        // -4 is the one code that does not fail at once: preparation is retried once with the last
        // backup list entry.
        case -4:
        {
          // retry with the last file of the backup list
          Vector backlist = RecoveryDialog.getBakList();
          // An empty backup list leaves nothing to retry, so the code is reported as a system
          // error.
          if (backlist.size() == 0) {
            throw new Exception(resources.getString("error.recovery.system"));
          }
          // Release runs before the second prepare; its result is not read.
          jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_RELEASE()");
          resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_PREPARE(\'" + backlist.lastElement().toString().replace("'", "''") + "\')");
          result = resultSet.getInt(1);
          // The retry maps codes as the first attempt does, except that -4 now fails and -6 uses
          // the BakFile message.
          switch (result) {
            case 0:
              throw new Exception(resources.getString("error.recovery.unknown"));
            case -1:
              throw new Exception(resources.getString("error.recovery.database"));
            case -2:
              throw new Exception(resources.getString("error.recovery.file"));
            case -3:
              throw new Exception(resources.getString("error.recovery.mainDatabase"));
            case -4:
              throw new Exception(resources.getString("error.recovery.system"));
            case -5:
              throw new Exception(resources.getString("error.recovery.list"));
            case -6:
              throw new Exception(resources.getString("error.recovery.BakFile"));
            case -7:
              throw new Exception(resources.getString("error.recovery.DataFile"));
            case -8:
              throw new Exception(resources.getString("error.recovery.log"));
            case -9:
              throw new Exception(resources.getString("error.recovery.DatabaseNum"));
            case -10:
              throw new Exception(resources.getString("error.recovery.BakFile"));
            case -11:
              throw new Exception(resources.getString("error.recovery.blockNotMatch"));
            case -12:
              throw new Exception(resources.getString("error.recovery.clusterNotMatch"));
            case -13:
              throw new Exception(resources.getString("error.recovery.caseNotMatch"));
            case -14:
              throw new Exception(resources.getString("error.recovery.tupleNotMatch"));
            case -15:
              throw new Exception(resources.getString("error.recovery.logNotMatch"));
            case -16:
              throw new Exception(resources.getString("error.recovery.characterNotMatch"));
            case -17:
              throw new Exception(resources.getString("error.recovery.noPrivilege"));
            case -18:
              throw new Exception(resources.getString("error.recovery.dbversion"));
            case -19:
              throw new Exception(resources.getString("error.recovery.fileversion"));
          }
          // Reached only when the retry returns a code the inner switch does not list, so file
          // loading goes on.
          break;
        }
        case -5:
          throw new Exception(resources.getString("error.recovery.list"));
        case -6:
          throw new Exception(resources.getString("error.recovery.OpenFile"));
        case -7:
          throw new Exception(resources.getString("error.recovery.DataFile"));
        case -8:
          throw new Exception(resources.getString("error.recovery.log"));
        case -9:
          throw new Exception(resources.getString("error.recovery.DatabaseNum"));
        case -10:
          throw new Exception(resources.getString("error.recovery.BakFile"));
        case -11:
          throw new Exception(resources.getString("error.recovery.blockNotMatch"));
        case -12:
          throw new Exception(resources.getString("error.recovery.clusterNotMatch"));
        case -13:
          throw new Exception(resources.getString("error.recovery.caseNotMatch"));
        case -14:
          throw new Exception(resources.getString("error.recovery.tupleNotMatch"));
        case -15:
          throw new Exception(resources.getString("error.recovery.logNotMatch"));
        case -16:
          throw new Exception(resources.getString("error.recovery.characterNotMatch"));
        case -17:
          throw new Exception(resources.getString("error.recovery.noPrivilege"));
        case -18:
          throw new Exception(resources.getString("error.recovery.dbversion"));
        case -19:
          throw new Exception(resources.getString("error.recovery.fileversion"));
      }
    }catch (Exception ex) {
      // Any preparation failure ends construction here; the stack trace goes to standard error and
      // the model stays empty.
      ex.printStackTrace();
      return;
    }
    try {
      // The count bounds the loop, and paths are fetched by zero-based index with one query each;
      // for example, a count of 3 sends queries for 0, 1 and 2 and adds three rows.
      resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_GET_FILE_NUM()");
      int num = resultSet.getInt(1);
      for (int i = 0; i < num; i++) {
        resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_RES_GET_FILE_PATH(" + i + ")");
        temp[0] = resultSet.getString(1);
        RecoveryListTableModel.addRow(temp);
      }
    } catch (SQLException ex1) {
      // A SQL failure while listing is printed and also shown in an error dialog; rows added
      // before it stay in the table.
      System.out.print(ex1.toString());
      JOptionPane.showMessageDialog(null, ex1.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
    }

  }


}

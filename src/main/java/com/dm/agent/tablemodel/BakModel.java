/*
 * Shows a Vector of BackupInfo rows in a short three-column form: backup ID, backup name and
 * device ID, with the numbers turned into strings.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.BackupInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p>Title: 数据库备份的 </p>
 */
public class BakModel
    extends BaseTableModel {
  /**资源文件格式*/
  private static ResourceBundle bundle = Constant.res;

  public BakModel(Vector data) {
    super(data, buildColumnNames());

  }

  /**
   * Static so that the super call in the constructor can use it.
   */
  private static Vector buildColumnNames() {
    // Create a vector of column names
    Vector columnNames = new Vector(3);

    // Add column names
    columnNames.addElement(bundle.getString("message.column.backupID"));
    columnNames.addElement(bundle.getString("message.column.backupName"));
    columnNames.addElement(bundle.getString("message.column.DeviceID"));

    return columnNames;
  }

  public Object getValueAt(int row, int col) {
    // Each row must be a BackupInfo, or the cast throws ClassCastException. A column outside 0 to
    // 2 gives null.
    BackupInfo backup = (BackupInfo) dataVector.elementAt(row);
    switch (col) {
      case 0: //备份ID
        return String.valueOf(backup.id);
      case 1: //备份名
        return backup.name;
      case 2: //设备号
        return String.valueOf(backup.dev_id);
    }
    return null;
  }
}

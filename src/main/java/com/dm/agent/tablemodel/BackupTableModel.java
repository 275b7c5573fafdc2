/*
 * Shows a Vector of BackupInfo rows in eight columns and turns numeric codes into localized labels
 * for backup type, base backup, online or offline mode and target database. Column 7 returns
 * bak_time unchanged.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.BackupInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

public class BackupTableModel
    extends BaseTableModel{
  private static ResourceBundle bundle = Constant.res;

  public BackupTableModel(Vector data) {
    super(data, buildColumnNames());

  }
  private static Vector buildColumnNames() {
    // Create a vector of column names
    Vector columnNames = new Vector(8);

    // Add column names
    columnNames.addElement(bundle.getString("message.column.backupID"));
    columnNames.addElement(bundle.getString("message.column.backupName"));
    columnNames.addElement(bundle.getString("message.column.DeviceID"));
    columnNames.addElement(bundle.getString("message.column.BackupType"));
    columnNames.addElement(bundle.getString("message.column.BaseBackupID"));
    columnNames.addElement(bundle.getString("message.column.BackupWay"));
    columnNames.addElement(bundle.getString("message.column.DatabaseBackuped"));
    columnNames.addElement(bundle.getString("message.column.BackupTime"));

    return columnNames;
  }
  public Object getValueAt(int row, int col) {
    BackupInfo bak = (BackupInfo)dataVector.elementAt(row);
    switch(col) {
      case 0 :  //备份ID
        return String.valueOf(bak.id);
      case 1:   //备份名
        return bak.name;
      case 2:	//备份设备ID
        return String.valueOf(bak.dev_id);
      case 3:   //备份类型
        // Type 0 is full and type 1 is incremental; any other type gives a null cell.
        if(bak.type==0){
          return bundle.getString("message.backup.full");
        }else if(bak.type==1){
          return bundle.getString("message.backup.increment");
        }
        return null;
      case 4:	//基础备份ID
        // A base backup ID applies only to incremental backups. Type 1 with base_id -1 shows the
        // default label, and type 1 with base_id 7 shows "7". Type 0 shows the none label whatever
        // base_id holds.
        if( (bak.type==1)){
          if( (bak.base_id==-1)) {  //默认的基础备份ID
            return bundle.getString("message.backup.default");
          }else {
            return String.valueOf(bak.base_id);
          }
        }else {  //非基础备份
          return bundle.getString("message.backup.null");
        }
      case 5:	//备份方式
        // Level 0 is offline and level 1 is online; any other level gives null.
        if(bak.bak_level==0){
          return bundle.getString("message.backup.offline");
        }else if(bak.bak_level==1){
          return bundle.getString("message.backup.online");
        }
        return null;
      case 6: //备份DATABASE_ID
        // A bak_dbid of -1 shows the all-databases label; any other value is shown as its number.
        if(bak.bak_dbid==-1){
          return bundle.getString("message.backup.allDatabases");
        }else {
          return String.valueOf(bak.bak_dbid);
        }
      case 7:  //备份时间数
        return bak.bak_time;
    }
    return null;
  }
}

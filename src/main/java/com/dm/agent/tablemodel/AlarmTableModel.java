/*
 * Shows a Vector of AlarmInfo rows as a three-column table: alarm name, enabled state as a
 * localized yes or no, and error message number.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.AlarmInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

public class AlarmTableModel
    extends BaseTableModel{
  private static ResourceBundle bundle = Constant.res;

  public AlarmTableModel(Vector data) {
    super(data, buildColumnNames());

  }
  /**
   * Static because it runs inside the super call, before any instance member exists. The static
   * bundle is already loaded by then.
   */
  private static Vector buildColumnNames() {
    // Create a vector of column names
    Vector columnNames = new Vector(3);

    // Add column names
    columnNames.addElement(bundle.getString("message.column.name"));
    columnNames.addElement(bundle.getString("message.column.enable"));
    columnNames.addElement(bundle.getString("message.column.errorCode"));
    return columnNames;
  }
  public Object getValueAt(int row, int col) {
    AlarmInfo alarm = (AlarmInfo)dataVector.elementAt(row);
    switch(col) {
      case 0 :  //通知名
        return alarm.name ;
      case 1:   //是否有效
        // Only 1 reads as yes; 0 and every other value read as no.
        if(alarm.enabled == 1)
          return bundle.getString("Common.YES");
        return bundle.getString("Common.NO");
      case 2:   //报错号
        return String.valueOf(alarm.message_id);

    }
    return null;
  }
}

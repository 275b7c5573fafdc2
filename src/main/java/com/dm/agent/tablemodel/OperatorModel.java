/*
 * Shows a Vector of OperatorInfo rows as a two-column list of operator ID and name.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.OperatorInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p>Title: 操作员的TableModel </p>
 */
public class OperatorModel
    extends BaseTableModel {
  /**资源文件格式*/
  private static ResourceBundle bundle = Constant.res;

  public OperatorModel(Vector data) {
    super(data, buildColumnNames());

  }

  /**
   * Static so that the super call in the constructor can use it. The first header is the literal
   * ID; the second comes from the bundle.
   */
  private static Vector buildColumnNames() {
    // Create a vector of column names
    Vector columnNames = new Vector(2);

    // Add column names
    columnNames.addElement("ID");
    columnNames.addElement(bundle.getString("message.column.name"));
    return columnNames;
  }

  public Object getValueAt(int row, int col) {
    // A column other than 0 or 1 returns null.
    OperatorInfo operator = (OperatorInfo) dataVector.elementAt(row);
    switch (col) {
      case 0: //操作员ID
        return String.valueOf(operator.id);
      case 1: //操作员姓名
        return operator.name;
    }
    return null;
  }
}

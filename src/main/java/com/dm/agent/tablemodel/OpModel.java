/*
 * Shows a Vector of OperatorInfo rows as ID, name and enabled state, with the state shown as a
 * localized yes or no.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.OperatorInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

public class OpModel
    extends BaseTableModel {
  private static ResourceBundle bundle = Constant.res;

  public OpModel(Vector data) {
    super(data, buildColumnNames());

  }

  private static Vector buildColumnNames() {
    // Create a vector of column names
    Vector columnNames = new Vector(3);

    // Add column names
    columnNames.addElement("ID");
    columnNames.addElement(bundle.getString("message.column.name"));
    columnNames.addElement(bundle.getString("message.column.enable"));
    return columnNames;
  }

  public Object getValueAt(int row, int col) {
    // Rows must be OperatorInfo, or the cast throws ClassCastException.
    OperatorInfo operator = (OperatorInfo) dataVector.elementAt(row);
    switch (col) {
      case 0: //ID
        return String.valueOf(operator.id);
      case 1: //OP
        return operator.name;
      case 2: //enabled
        // Unlike the job models, only 1 and 0 are mapped here. Any other enabled value leaves the
        // if chain and the method returns null.
        if (operator.enabled == 1) {
          return bundle.getString("Common.YES");
        }
        else if (operator.enabled == 0) {
          return bundle.getString("Common.NO");
        }
    }
    return null;
  }
}

/*
 * Shows a Vector of JobhistoryInfo rows as step, start time, result message and duration, one row
 * per history entry.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.JobhistoryInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

public class HistoryTableModel extends BaseTableModel{
  private static ResourceBundle bundle = Constant.res;

  public HistoryTableModel(Vector data) {
    super(data, buildColumnNames());

  }
  private static Vector buildColumnNames() {
    // Create a vector of column names
    Vector columnNames = new Vector(4);

    // Add column names
    columnNames.addElement(bundle.getString("message.column.StepID"));
    columnNames.addElement(bundle.getString("message.column.run"));
    columnNames.addElement(bundle.getString("message.column.result"));
    columnNames.addElement(bundle.getString("message.column.runtime"));
    return columnNames;
  }

  public Object getValueAt(int row, int col) {
    JobhistoryInfo history = (JobhistoryInfo) dataVector.elementAt(row);
    switch (col) {
      case 0: //步骤ID
        // Step ID 0 shows the job-result label in place of a number; every other ID, negative ones
        // included, shows as its number.
        if(history.step_id == 0) {
          return bundle.getString("message.column.JobResult");
        }
        return String.valueOf(history.step_id);
      case 1: //运行时间
        // run_start_date must be set, or this line throws NullPointerException.
        return history.run_start_date.toString();
      case 2: //运行结果
        return history.message;
      case 3: //所用时间	
        // run_duration is shown as a plain number with no unit added.
        return String.valueOf(history.run_duration);
    }
    return null;
  }
}

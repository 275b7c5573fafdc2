/*
 * Shows a Vector of JobbaseInfo rows as a two-column list of job ID and job name.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.JobbaseInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p>Title: 作业TableModel </p>
 */
public class JobModel
    extends BaseTableModel {
  /**资源文件格式*/
  private static ResourceBundle bundle = Constant.res;

  public JobModel(Vector data) {
    super(data, buildColumnNames());

  }

  private static Vector buildColumnNames() {
    // Create a vector of column names
    Vector columnNames = new Vector(2);

    // Add column names
    columnNames.addElement("ID");
    // Only the name header is localized; the ID header before it is a literal.
    columnNames.addElement(bundle.getString("message.column.name"));
    return columnNames;
  }

  public Object getValueAt(int row, int col) {
    // A row of any other type throws ClassCastException, and a column other than 0 or 1 gives
    // null.
    JobbaseInfo job = (JobbaseInfo) dataVector.elementAt(row);
    switch (col) {
      case 0: //作业ID
        return String.valueOf(job.job_id);
      case 1: //作业名
        return job.name;
    }
    return null;
  }
}

/*
 * Base for the agent's grid models: the row count comes from the data Vector, and the column count
 * and headers come from the names Vector.
 */
package com.dm.agent.base;

import java.util.Vector;
import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: 代理表格模型基类 </p>
 * <p>Description: 行数据直接使用调用者的Vector（不复制），子类只需实现getValueAt</p>
 */
public abstract class BaseTableModel extends AbstractTableModel {
  protected Vector dataVector;
  protected Vector columnNames;

  protected BaseTableModel(Vector data, Vector columnNames) {
    this.dataVector = data;
    this.columnNames = columnNames;
  }

  /**
   * A null data Vector counts as zero rows, but columnNames must not be null.
   */
  public int getRowCount() {
    return dataVector == null ? 0 : dataVector.size();
  }

  public int getColumnCount() {
    return columnNames.size();
  }

  public String getColumnName(int column) {
    return String.valueOf(columnNames.elementAt(column));
  }
}

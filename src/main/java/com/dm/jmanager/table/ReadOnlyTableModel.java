/*
 * A DefaultTableModel whose isCellEditable returns false for every cell, so cells cannot be edited
 * in a JTable.
 */
package com.dm.jmanager.table;

import javax.swing.table.DefaultTableModel;

public class ReadOnlyTableModel extends DefaultTableModel {
  public ReadOnlyTableModel() {
  }
  public boolean isCellEditable(int rowIndex,int columnIndex)
  {
    return false;
  }

}

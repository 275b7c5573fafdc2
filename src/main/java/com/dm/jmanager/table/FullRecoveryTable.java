/*
 * Shows a single-column table of recovery directories backed by one static model that every
 * instance shares. Each construction adds the column once, then clears the shared model and
 * refills it with eight empty editable rows, so building a new table also resets any table that
 * already shows this model.
 */
package com.dm.jmanager.table;

import com.dm.jmanager.Constant;

import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class FullRecoveryTable extends JTable{
  private ResourceBundle resources = Constant.res;

  public static DefaultTableModel FullRecoveryTableModel = new DefaultTableModel() {
    public boolean isCellEditable(int rowIndex, int collumnIndex) {
      return true;
    }
  };

  public FullRecoveryTable() {
    super(FullRecoveryTableModel);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    if (FullRecoveryTableModel.getColumnCount() == 0) {
      FullRecoveryTableModel.addColumn(resources.getString("message.recovery.directory"));
      TableColumn column = null;
      // The new column is found by its localized header so it can be widened to 150.
      for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
        column = getColumnModel().getColumn(i);
        if (column.getIdentifier().equals(resources.getString("message.recovery.directory"))) {
          column.setPreferredWidth(150);
        }
      }
    }

    // Rows are removed from the last index down so each index still exists when it is removed.
    int count = FullRecoveryTableModel.getRowCount();
    for (int i = count - 1; i >= 0; i--) {
      FullRecoveryTableModel.removeRow(i);
    }

    FullRecoveryTableModel.setRowCount(0);

    Object[] temp = new Object[1];
    temp[0] = "";
    for (int i = 0; i < 8; i++) {
      FullRecoveryTableModel.addRow(temp);
    }

  }
}

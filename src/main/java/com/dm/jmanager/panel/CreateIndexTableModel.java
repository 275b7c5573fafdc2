package com.dm.jmanager.panel;

import javax.swing.table.DefaultTableModel;

/**
 * Column grid of the index and trigger panels: name, data type and a check box (column 2), the
 * only editable column.
 */
public class CreateIndexTableModel extends DefaultTableModel {

	public Class getColumnClass(int column) {
		return column == 2 ? Boolean.class : String.class;
	}

	public boolean isCellEditable(int row, int column) {
		return column == 2;
	}
}

/*
 * Leaf node for one system privilege, labelled by privilegeName, with no children to load. Its
 * only content pane, at index 0, is a read-only table with a single row showing the privilege
 * text.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SystemPrivilege extends SimpleNode {
	private ResourceBundle resourceBundle = Constant.res;

	private String privilegeName;

	private String name;

	private SystemPrivilege() {
	}

	public SystemPrivilege(JmDatabase jmDb, String privilegeName, String name) {
		this.jmDb = jmDb;
		this.name = name;
		this.privilegeName = privilegeName;
	}

	/**
	 * Always true, but getChildren reads the field rather than this method, and getSubNodes
	 * returns null anyway.
	 */
	public boolean isNodeExpanded() {
		return true;
	}

	public int getNodeType() {
		// Type code that getSomeObject compares against.
		return 60;
	}

	protected ArrayList getSubNodes() throws SQLException {
		return null;
	}

	public String toString() {
		return privilegeName;
	}

	/**
	 * Any index other than 0 gives null, which getContentPane(int[]) drops.
	 */
	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;

		JPanel pane = new JPanel();
		pane.setName(resourceBundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		String[][] row_data = null;
		// Single row: the label, then privilegeName by way of toString.
		row_data = new String[][] { { resourceBundle.getString("string.pri.content"), this.toString() }, };

		ReadOnlyTableModel model = new ReadOnlyTableModel();		
		model.setDataVector(row_data, Constant.BLANK_COLUMN_IDENTIFIER2);

		JTable table = new JTable(model);		
		table.setBackground(SystemColor.control);
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);

		return pane;
	}

}

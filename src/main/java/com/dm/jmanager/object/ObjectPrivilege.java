/*
 * Leaf tree node, type 62, for one granted privilege. The constructor turns the privilege, object
 * and grant option into a display string, which toString returns and the single-row property table
 * shows. The type constants record what kind of object the grant is on.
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

public class ObjectPrivilege extends SimpleNode {
	private ResourceBundle bundle = Constant.res;
	
	public static final int TABLE = 0;
	public static final int VIEW = 1;
	public static final int PROCEDURE = 2;
	public static final int COLUMN = 3;
	public static final int DATABASE = 4;
	public static final int SEQUENCE = 5;
		
	private String description;
	private String grantable;
	/**
	 * Default is TABLE, but the public constructor always overwrites it with its argument.
	 */
	private int objectType = TABLE;	//default;
	
	private ObjectPrivilege(){}
		
	public ObjectPrivilege(JmDatabase jmDb, String privilegeName, String schemaName, String objectName,
			String grantable, int objectType, String db) {
		this.jmDb = jmDb;
		this.objectType = objectType;
		// A database grant names db, e.g. "CREATE TABLE ON MYDB"; any other type names
		// schema.object, e.g. "SELECT ON S1.T1", and ignores db.
		if (this.objectType == DATABASE) {
			this.description = new StringBuffer().append(privilegeName).append(" ON ").append(db).toString();
		} else {
			this.description = new StringBuffer().append(privilegeName).append(" ON ").append(schemaName).append(".").append(objectName).toString();
		}
		// Only the exact string "Y" gives "YES"; anything else gives "NO", and a null value throws
		// NullPointerException.
		this.grantable = grantable.equals("Y") ? "YES" : "NO";
	}

	/**
	 * Reports itself expanded, and getSubNodes returns null, because the node has no children.
	 */
	public boolean isNodeExpanded() {
		return true;
	}

	public int getNodeType() {
		return 62;
	}
	
	public int getObjectType() {
		return objectType;
	}

	protected ArrayList getSubNodes() throws SQLException {
		return null;
	}

	public String toString(){
		return description;
	}

	public JPanel getContentPane(int idx){
		if(idx != 0) return null;
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		String[][] tableData = null;

		tableData = new String[][]{	
				{bundle.getString("string.pri.content"), toString()}
				};      
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
		JTable table = new JTable(model);
		table.setBackground(SystemColor.control);
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);   
		return pane;
	}
}

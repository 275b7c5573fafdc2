/*
 * Tree node, type 61, listing the object privileges held by one user or one role in a named
 * database. Callers pick the grantee with setUserID or setRoleID. getSubNodes passes the chosen
 * id, the database name and this node to DBUtil.getObjectPrivilegesOfUR and returns subNodes.
 * refresh empties that list so the next expansion reloads it. getContentPane numbers the
 * privileges in a two-column table.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ObjectPrivileges extends SimpleNode {

	private ResourceBundle bundle = Constant.res;
	
	private int dbID;
	private int userID;
	private int roleID;
	/**
	 * Whichever setter ran last decides the grantee; if neither was called, userID 0 is used.
	 */
	private boolean byUser = true;
	private String dbName;

	public ObjectPrivileges(JmDatabase jmDb, int dbID, String name) {
		this.jmDb = jmDb;
		this.dbID = dbID;
		this.dbName = name;
		subNodes = new ArrayList();
	}

	public void setUserID(int userID) {
		this.userID = userID;
		byUser = true;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
		byUser = false;
	}

	public int getNodeType() {
		return 61;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	protected ArrayList getSubNodes() throws SQLException {
		DBUtil.getObjectPrivilegesOfUR(jmDb, dbName, byUser ? userID : roleID, this);
		return subNodes;
	}
	
	/**
	 * Clearing the list and the flags makes the next expansion query again instead of adding to
	 * stale entries.
	 */
	public void refresh() {
		subNodes.clear();
		needRefresh = true;
		isNodeExpanded = false;
	}

	public String toString(){
		return bundle.getString("string.pri.grant");
	}

	public JPanel getContentPane(int idx) {
		ObjectPrivilege s = null;
		Vector row = null;
		if(idx != 0) return null;
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		Vector tableData = new Vector();
		ArrayList a = getSubNodes2();
		for(int i = 0; i < a.size(); i++){
			row = new Vector();
			s = (ObjectPrivilege)a.get(i);
			// Rows are numbered from 1, so the first privilege shows "1".
			row.add(String.valueOf(i + 1));
			row.add(s.toString());
			tableData.add(row);
		}        
		Vector columnNames = new Vector();
		columnNames.add(this.bundle.getString("Common.number"));
		columnNames.add(this.bundle.getString("string.pri.content"));
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);
		ObjectsTable table = new ObjectsTable(model);
		table.setBackground(SystemColor.control);
		// Row i is tied to privilege i of the same list that filled the rows, so indexes stay
		// aligned.
		for(int i = 0; i < a.size(); i++){
			s = (ObjectPrivilege)a.get(i);
			table.setType(i, s);
		}        
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);
		return pane;
	}
}

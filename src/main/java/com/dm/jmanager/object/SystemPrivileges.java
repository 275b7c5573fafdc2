/*
 * Node that groups the system privileges granted to a user or a role; whichever of setUserID and
 * setRoleID was called last decides the ID that getSubNodes passes to
 * DBUtil.getSystemPrivilegesOfUR. That call receives this node and its name, and getSubNodes then
 * returns subNodes as the child list. The content pane shows the privileges as numbered rows and
 * binds each row of an ObjectsTable to its SystemPrivilege node.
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

public class SystemPrivileges extends SimpleNode {
	private ResourceBundle resourceBundle = Constant.res;

	private int userID;

	private int roleID;

	/**
	 * Starts true, so with neither setter called the int default 0 for userID is used.
	 */
	private boolean useUserID = true;

	private String name;

	public SystemPrivileges(JmDatabase jmDb, String name) {
		this.jmDb = jmDb;
		this.name = name;
		subNodes = new ArrayList();
	}

	public void setUserID(int userID) {
		this.userID = userID;
		useUserID = true;
	}

	public void setRoleID(int roleID) {
		this.roleID = roleID;
		useUserID = false;
	}

	public int getNodeType() {
		return 59;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	/**
	 * Returns subNodes itself rather than a new list, so refresh must clear it before the next
	 * load.
	 */
	protected ArrayList getSubNodes() throws SQLException {
		DBUtil.getSystemPrivilegesOfUR(jmDb, (useUserID ? userID : roleID), this,name);
		return subNodes;
	}

	/**
	 * Clears unconditionally because the constructor always creates the list.
	 */
	public void refresh() {
		subNodes.clear();
		needRefresh = true;
		isNodeExpanded = false;
	}

	public String toString() {
		return resourceBundle.getString("string.SystemPri.grant");
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0) {
			return null;
		}
		Vector row = null;
		JPanel pane = new JPanel();
		pane.setName(resourceBundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());

		Vector row_data = new Vector(); // table 里面的所有数据
		// Loads only when needRefresh is set, otherwise reuses the cached list; a failed load
		// yields an empty list and an empty table.
		ArrayList iterator = this.getSubNodes2();
		SystemPrivilege s;
		
		for (int i = 0; i < iterator.size(); ++i) {
			row = new Vector(); // 一行的数据内容
			s = (SystemPrivilege) iterator.get(i);
			// Row numbers start at 1, so the third privilege shows "3".
			row.add(String.valueOf(i + 1));
			row.add(s.toString());
			row_data.add(row);
		}

		Vector columnNames = new Vector();
		columnNames.add(resourceBundle.getString("Common.number"));
		columnNames.add(resourceBundle.getString("string.pri.content"));

		ReadOnlyTableModel model = new ReadOnlyTableModel();		
		model.setDataVector(row_data, columnNames);

		ObjectsTable table = new ObjectsTable(model);
		table.setBackground(SystemColor.control);
		SystemPrivilege r;
		// Row i is bound to node i, matching the order used to build row_data.
		for (int i = 0; i < iterator.size(); ++i) {
			r = (SystemPrivilege) iterator.get(i);
			table.setType(i, r);
		}

		JScrollPane scrollPane = new JScrollPane(table);

		pane.add(scrollPane, BorderLayout.CENTER);

		return pane;
	}

}

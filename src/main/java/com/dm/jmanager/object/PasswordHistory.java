/*
 * Leaf tree node of type 118 that shows a read-only table of login names and the times their
 * passwords were changed. The data comes from joining SYSLOGINS and SYSPWDCHGS on the login id.
 * The node has no children, always reports itself expanded, and keeps the parent node and database
 * name passed to its constructor for getParent and getDBName.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PasswordHistory extends SimpleNode{
	
	private ResourceBundle resources = Constant.res;
	private SimpleNode parent;
	
	private String dbName;

	
	public PasswordHistory(JmDatabase jmDb, SimpleNode node, String dbName) {
		this.jmDb = jmDb;
		this.parent = node;
		this.dbName = dbName;
	}

	/**
	 * Returns null rather than an empty list, because this node never has children.
	 */
	@Override
	protected ArrayList getSubNodes() throws SQLException {
		return null;
	}

	@Override
	public JPanel getContentPane(int showTab) {
		if (showTab != 0) return null;

        JPanel normalPane = new JPanel();
        normalPane.setName(resources.getString("Common.property"));
        normalPane.setLayout(new BorderLayout());
        
        Vector row = null;
        Vector data = null;
        ResultSet rs;
		// As an inner join, this leaves out logins with no row in SYSPWDCHGS and repeats a login
		// once for each change row it has.
		String sql = "SELECT NAME, MODIFIED_TIME FROM SYSTEM.SYSDBA.SYSLOGINS AS LOGINS, SYSTEM.SYSDBA.SYSPWDCHGS AS PWDCHGS WHERE LOGINS.ID = PWDCHGS.LOGINID";
		try {
			data = new Vector();
			int i = 1;
			String username = null;
			rs = jmDb.executeQuery(sql);
			try {
			// Rows are numbered from 1 in the order the result set returns them; the query has no
			// ORDER BY.
			while (rs.next()) {
				row = new Vector(3);
				row.add(String.valueOf(i++));
	            row.add(rs.getString(1));
	            row.add(rs.getString(2));

	            data.add(row);
			}
			
			// Closing and nulling the result set here keeps the finally block from closing it a
			// second time.
			if (rs != null) {
	            rs.close();
	            rs = null;
	        }
			} finally {
				if (rs != null) {
					rs.close();
				}
			}
		} catch (SQLException ex) {
			
		}

		// If the query failed, the table shows only the rows read before the error, or none,
		// because data was created before the query ran.
		Vector columnNames = new Vector(3);
        columnNames.add(resources.getString("Common.number"));
        columnNames.add(resources.getString("message.login.name"));
        columnNames.add(resources.getString("message.pwd.changeDate"));
        ReadOnlyTableModel jmTableMode = new ReadOnlyTableModel();
        jmTableMode.setDataVector(data, columnNames);
        JTable table = new JTable(jmTableMode);
        table.setBackground(SystemColor.control);
        JScrollPane js = new JScrollPane(table);
        normalPane.add(js, BorderLayout.CENTER);
        

        return normalPane;
        
		
	}

	@Override
	public boolean isNodeExpanded() {
		return true;
	}
	
	 public String toString() {
		 return resources.getString("string.pwd.history");
	}

	public int getNodeType() {
		return 118;
	}
	
	public String getDBName() {
		return dbName;
	}
	
	public SimpleNode getParent() {
		return parent;
	}

}

/*
 * Tree node for a list of roles: either every role of a database or the roles attached to a user,
 * chosen by the parent node's type. Its label, its child query and its popup menu depend on the
 * parent type or the login user. getContentPane renders the roles as a numbered read-only table
 * and binds keys on it that fill selectSubNode and call RolesActions, whose dropRole reads that
 * selection. getCreateRoleSql builds the CREATE ROLE statement for a name.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Roles extends SimpleNode
{

	private ResourceBundle bundle = Constant.res;
	private SimpleNode parentNode;
	private String dbName;
	private String note;
	private int dbId;
	private int userId;

	/**
	 * The node creates its own RolesActions, which keeps a reference back to it; subNodes starts
	 * as an empty list.
	 */
	public Roles(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName,
			int userID)
	{
		this.jmDb = jmDb;
		this.parentNode = parent;
		this.dbId = dbID;
		this.dbName = dbName;
		this.userId = userID;
		this.subNodes = new ArrayList();
		this.actionFactory = new RolesActions(this);
	}

	public SimpleNode getParent()
	{
		return parentNode;
	}

	public int getDBId()
	{
		return dbId;
	}

	public String getDBName()
	{
		return dbName;
	}

	/**
	 * 根据当前用户的权限返回右键菜单
	 */
	public String[] getPopMenuItems()
	{
		// Audit logins, by type AUDITOR or user name SYSAUDITOR, get the inherited menu; DBA
		// logins get the DBA menu; everyone else gets the normal one. The audit test comes first,
		// so it wins.
		if (("AUDITOR".equals(jmDb.getLoginUserType()))
				|| ("SYSAUDITOR".equals(jmDb.getLoginUser())))
			return super.getPopMenuItems();
		else if ("DBA".equals(jmDb.getLoginUserType()))
			return Constant.ROLES_DBA_MENU;

		return Constant.ROLES_NORMAL_MENU;
	}

	public int getNodeType()
	{
		return 16;
	}

	public boolean isNodeExpanded()
	{
		return this.isNodeExpanded;
	}

	protected ArrayList getSubNodes() throws SQLException
	{
		// 用户下的角色
		if ((parentNode.getNodeType() == 37)
				|| (parentNode.getNodeType() == 38))
		{
			// A type 37 parent is cast to User, and its isSysOrUser value "S" sets the system
			// flag; a type 38 parent always sets it; any other parent lists every role of the
			// database instead.
			boolean isSysUR = false;
			if (parentNode.getNodeType() == 37)
			{// 根据用户是否是系统用户添加角色
				if (((User) parentNode).isSysOrUser().equals("S"))
					isSysUR = true;
			}
			else
			{
				isSysUR = true;
			}
			DBUtil.getRolesOfUser(this.jmDb, this.dbId, this.dbName,
					this.userId, this, isSysUR);
		}
		else
		{
			DBUtil.getAllRoles(this.jmDb, this.dbId, this.dbName, this);
		}

		return this.subNodes;
	}

	public String toString()
	{
		// The same parent-type test picks the label; RoleActions and RolesActions compare against
		// "message.role.text" to decide whether create and drop are offered, so changing this text
		// changes those menus.
		if ((parentNode.getNodeType() == 37)
				|| (parentNode.getNodeType() == 38))
			return bundle.getString("string.role.grant");

		return bundle.getString("message.role.text");
	}

	public JPanel getContentPane(int idx)
	{
		// Only tab 0 has content; any other index gives null.
		if (idx != 0)
			return null;

		Vector row = null;
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		Vector tableData = new Vector();

		ArrayList iterator = this.getSubNodes2();
		for (int i = 0; i < iterator.size(); i++)
		{
			row = new Vector();
			Role r = (Role) iterator.get(i);
			// Row numbers start at 1, so the third role shows "3".
			row.add(String.valueOf(i + 1));
			row.add(r.getRoleName());
			tableData.add(row);
		}

		Vector columnNames = new Vector();
		columnNames.add(bundle.getString("Common.number"));
		columnNames.add(bundle.getString("string.role.name"));

		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);

		ObjectsTable table = new ObjectsTable(model);
		this.SetObjectsTable(table);
		table.setBackground(SystemColor.control);

		// setType ties each row index to its Role so the key handler can map selected rows back to
		// roles.
		for (int i = 0; i < iterator.size(); i++)
		{
			Role r = (Role) iterator.get(i);
			table.setType(i, r);
		}

		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);

		table.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (Constant.ACTION_IS_RUNNNING)
					return;

				Constant.ACTION_IS_RUNNNING = true;

				if ((e.getKeyCode() == KeyEvent.VK_N)
						&& (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
				{
					((RolesActions) actionFactory).createRole();
					e.consume();
				}
				else if (e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					// Delete replaces selectSubNode with the selected rows' roles before calling
					// dropRole, since RolesActions.dropRole reads only that list; with no rows
					// selected nothing happens.
					int row[] = GetObjectsTable().getSelectedRows();
					if (row.length == 0)
					{
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					selectSubNode.removeAllElements();
					for (int i = 0; i < row.length; i++)
					{
						selectSubNode.add((Role) GetObjectsTable().getType(row[i]));
					}
					((RolesActions) actionFactory).dropRole();
					e.consume();
				}
				else if ((e.getKeyCode() == KeyEvent.VK_P)
						&& (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
				{
					// Manage needs exactly one selected row and goes through that role's own
					// RoleActions.
					int row[] = GetObjectsTable().getSelectedRows();
					if (row.length != 1)
					{
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					Role r = (Role) GetObjectsTable().getType(row[0]);
					((RoleActions) r.actionFactory).manageRole();
					e.consume();
				}
				Constant.ACTION_IS_RUNNNING = false;
			}
		});
		return pane;
	}

	/**
	 * 根据角色名生成创建角色的SQL语句
	 * 
	 * @param roleName 角色名
	 * @return String CREATE ROLE语句
	 */
	public String getCreateRoleSql(String roleName)
	{
		StringBuffer buf = new StringBuffer();
		// The name passes through StringUtil.processName1 and is wrapped in double quotes as a
		// quoted identifier.
		buf.append("CREATE ROLE \"").append(
				StringUtil.processName1(roleName)).append("\"");
		return new String(buf);
	}
}

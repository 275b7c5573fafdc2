/*
 * Supplies the actions for a role-list node: creating a role, and dropping or managing the roles
 * selected in its property table. getActions builds the menu from the node's label and the popup
 * flags and swaps the tree key listener, which handles only Ctrl+N and F5; Delete and Ctrl+P on
 * the table are handled in Roles.getContentPane. Drop and manage both read the node's
 * selectSubNode, so the caller must fill it first. createRole shows the dialog, then looks the new
 * role up in the database before adding it to the tree.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditRoleDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class RolesActions extends ActionFactory
{

	private ResourceBundle bundle = Constant.res;

	public RolesActions(Roles roles)
	{
		this.node = roles;
	}

	/**
	 * True for the list of all roles and false for roles listed under a user, because
	 * Roles.toString returns "message.role.text" only in the first case.
	 */
	private boolean isRoleParent()
	{
		if ((((Roles) this.node).toString()).equals(bundle
				.getString("message.role.text")))
			return true;
		return false;
	}

	public List getActions(SimpleNode node)
	{
		List list = new LinkedList();
		if (isRoleParent())
		{
			list.add(new RolesActions.CreateRoleAction());
		}

		// With POPMENU_SHOW at 1, drop is always added and manage only when POPMENU_SELECT is 0.
		if (Constant.POPMENU_SHOW == 1)
		{
			if (Constant.POPMENU_SELECT == 0)
				list.add(new RolesActions.ManagerRoleAction());
			list.add(new RolesActions.DropRoleAction());
		}

		// Removing this factory's previous listener first keeps its listeners from stacking on the
		// tree.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (Constant.ACTION_IS_RUNNNING)
					return;

				Constant.ACTION_IS_RUNNNING = true;

				// Ctrl+N is ignored for a user's role list, matching the menu.
				if ((e.getKeyCode() == KeyEvent.VK_N)
						&& (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
				{
					if (!(RolesActions.this.isRoleParent()))
					{
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					RolesActions.this.createRole();
					e.consume();
				}
				else if (e.getKeyCode() == KeyEvent.VK_F5)
				{
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

		return list;
	}

	public class CreateRoleAction extends BasicAction
	{
		public CreateRoleAction()
		{
			putValue("Name", CREATE_ROLE_ACTION);
			putValue("AcceleratorKey", KeyStroke
					.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e)
		{
			RolesActions.this.createRole();
		}
	}

	/**
	 * 根据角色名查询角色ID
	 * 
	 * @param roleName 角色名
	 * @return ID
	 * @throws SQLException
	 */
	private int queryRoleId(String roleName) throws SQLException
	{
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();

		// The name goes through StringUtil.processName2 and is placed inside single quotes in the
		// WHERE clause.
		String sql = new StringBuffer().append(
				"SELECT ROLEID FROM SYSDBA.SYSROLES WHERE ROLENAME = '")
				.append(StringUtil.processName2(roleName)).append("'")
				.toString();

		ResultSet rs = jmDb.executeQuery(sql);

		// Only the first matching row is read; no row raises SQLException with the
		// "error.roleID.catch" message.
		if (rs.next())
		{
			return rs.getInt(1);
		}
		else
		{
			throw new //
			SQLException(bundle.getString("error.roleID.catch"));
		}
	}

	public void createRole()
	{
		CreateOrEditRoleDialog crd = new CreateOrEditRoleDialog(
				BasicAction.mainFrame, bundle
						.getString("string.role.create"), true, this.node,
				BasicAction.mainFrame.getCurrentJmDb(),
				0, "", "", 0);
		WindowCenter.centerWindow(crd);

		crd.show();

		// After the dialog reports a created role, the lookup checks that it exists; if it is not
		// found the error is shown and the tree is left unchanged.
		if (crd.panel.isRoleCreated())
		{
			int roleID = 0;
			try
			{
				roleID = queryRoleId(crd.panel.getRoleName());
			}
			catch (SQLException ex)
			{
				ExceptionTracer.traceException(BasicAction.mainFrame, ex,
						getClass().getName());

				return;
			}
			try
			{
				Role newRole = null;
				// The type-38 branch builds the role against the tree's parent node and inserts it
				// there; otherwise it uses this node's database name and adds the role under the
				// current tree object.
				if (this.node.getNodeType() == 38)
				{
					newRole = DBUtil.makeRole(BasicAction.mainFrame
							.getCurrentJmDb(), ((Role) this.node).getDBName(),
							crd.panel.getRoleName(),
							(SimpleNode) //
							BasicAction.mainFrame.getMainTree().getParentNode()
									.getUserObject());
				}
				else
				{
					newRole = DBUtil.makeRole(BasicAction.mainFrame
							.getCurrentJmDb(),
							((Roles) this.node).getDBName(), crd.panel
									.getRoleName(), (SimpleNode) //
									BasicAction.mainFrame.getMainTree()
											.getCurrentObject());
				}
				DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(
						newRole);
				if (this.node.getNodeType() == 38)
					BasicAction.mainFrame.getMainTree().insertIntoParent(
							newTableNode,
							BasicAction.mainFrame
									.getMainTree().getParentNode());
				else
				{
					BasicAction.mainFrame.getMainTree()
							.addChildNode(newTableNode);
				}
			}
			catch (SQLException ex)
			{
				ExceptionTracer.traceException(BasicAction.mainFrame, ex,
						getClass().getName());

				return;
			}
		}
	}

	public class DropRoleAction extends BasicAction
	{
		public DropRoleAction()
		{
			putValue("Name", DROP_ROLE_ACTION);
			putValue("AcceleratorKey", KeyStroke
					.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e)
		{
			RolesActions.this.dropRole();
		}
	}

	public void dropRole()
	{
		// Nothing is done without a selection; the caller must fill selectSubNode first, as the
		// table key handler in Roles does.
		if (this.node.selectSubNode.size() == 0)
			return;

		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();

		/** 删除失败的角色数 */
		int dropFailed = 0;
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
				.getString("message.action.dropRole"), bundle
				.getString("message.action.dropSelectRoles"));
		WindowCenter.centerWindow(dlg);
		dlg.show();

		if (dlg.getSelectType() == 0)
		{
			SimpleNode pNode = null;
			int nodeIndex = 0;
			// Failures are counted and skipped, so one bad role does not stop the rest; example:
			// five selected, two fail, three are removed and the message reports 2.
			for (int i = 0; i < this.node.selectSubNode.size(); i++)
			{
				Role r = //
				(Role) this.node.selectSubNode.get(i);

				String sql = r.getDropRoleSql(r.getRoleName());
				try
				{
					jmDb.executeUpdate(sql);
				}
				catch (SQLException ex)
				{
					dropFailed++;
					continue;
				}
				r.deleteFlag = true;
				pNode = r.getParent();
				// Each role's index is looked up in its own parent, and a negative index leaves
				// the tree unchanged.
				nodeIndex = pNode.GetIndex(r);
				if (nodeIndex >= 0)
					BasicAction.mainFrame.getMainTree()
							.removeChildNodeFromCurrentNode(nodeIndex);
			}

			// The failure count, as a string, is the single argument substituted into the
			// "error.action.dropRole" pattern.
			if (dropFailed != 0)
			{
				Object os[] = new Object[1];
				Object os1[] = os;
				String s1 = new String();
				s1 = String.valueOf(dropFailed);
				os1[0] = s1;
				Object args[] = os1;
				MessageFormat form = new MessageFormat(bundle
						.getString("error.action.dropRole"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame, form
						.format(args), "JManager", 0);
			}
		}
	}

	public class ManagerRoleAction extends BasicAction
	{
		public ManagerRoleAction()
		{
			putValue("Name", MANAGE_ROLE_ACTION);
			putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e)
		{

			// Manage works only with exactly one selected role and delegates to that role's
			// RoleActions.manageRole, which also returns if the tree's current object is another
			// Role.
			if (RolesActions.this.node.selectSubNode.size() != 1)
				return;

			Role r = (Role) RolesActions.this.node.selectSubNode.get(0);
			((RoleActions) r.actionFactory).manageRole();
		}
	}
}

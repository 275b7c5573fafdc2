/*
 * Supplies the popup-menu actions and tree keyboard shortcuts for a single role node, and carries
 * out creating, dropping and managing roles against the current database. getActions builds the
 * action list and at the same time swaps the key listener on the main tree, so Delete, Ctrl+N,
 * Ctrl+P and F5 reach dropRole, createRole, manageRole or a tree refresh. The inner action classes
 * and the key listener call the same three methods, so menu and keyboard share one code path.
 * Create, drop and manage each first check that the tree's current object is not some other Role,
 * and drop also reads the multi-selection kept in the parent node's selectSubNode.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditRoleDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class RoleActions extends ActionFactory
{
	private ResourceBundle bundle = Constant.res;

	public RoleActions(Role role)
	{
		this.node = role;
	}

	/**
	 * Compares the parent's label with the "message.role.text" bundle string; Roles.toString
	 * returns that string only when its own parent is not of type 37 or 38, so this is true for
	 * the list filled by getAllRoles and false for the list filled by getRolesOfUser.
	 */
	private boolean isRoleParent()
	{
		if ((((SimpleNode) this.node).parent.toString()).equals(bundle
				.getString("message.role.text")))
			return true;
		return false;
	}

	/**
	 * A role counts as a system role when its role type is "S", compared without regard to case;
	 * such roles get no drop action and ignore the Delete key.
	 */
	private boolean isSystemRole()
	{
		if ((((Role) this.node).getRoleType()).equalsIgnoreCase("S"))
			return true;
		return false;
	}

	/**
	 * Create and drop are offered only under the general role list, drop only for non-system
	 * roles, while manage is always added. The previous key listener is removed before the new one
	 * is added, so calling this again does not leave several listeners from this factory firing on
	 * the tree.
	 */
	public List getActions(SimpleNode node)
	{
		List list = new LinkedList();
		if (isRoleParent())
		{
			list.add(new RoleActions.CreateRoleAction());
			if (!(isSystemRole()))
			{
				list.add(new RoleActions.DropRoleAction());
			}
		}
		list.add(new RoleActions.ManagerRoleAction());

		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// The shared ACTION_IS_RUNNNING flag blocks re-entry while an action runs; every
				// early return resets it to false first, otherwise all later key presses would be
				// ignored.
				if (Constant.ACTION_IS_RUNNNING)
					return;

				Constant.ACTION_IS_RUNNNING = true;

				// The modifier CTRL_DOWN_MASK means
				// Ctrl alone, so Ctrl+Shift+N does not match.
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					// Unlike the menu, the Delete key is not gated by isRoleParent, only by the
					// system-role check.
					if (RoleActions.this.isSystemRole())
					{
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					RoleActions.this.dropRole();
					e.consume();
				}
				else if ((e.getKeyCode() == KeyEvent.VK_N)
						&& (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
				{
					if (!(RoleActions.this.isRoleParent()))
					{
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					RoleActions.this.createRole();
					e.consume();
				}
				else if ((e.getKeyCode() == KeyEvent.VK_P)
						&& (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
				{
					RoleActions.this.manageRole();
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

	public void createRole()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame. //
				getMainTree().getCurrentObject();

		// The action applies only to its own node: if the tree's current object is another Role,
		// nothing happens; a selection that is not a Role is allowed.
		if ((curNode instanceof Role) && (!(curNode.equals(this.node))))
			return;

		// The dialog receives the role's parent node, with 0, two empty strings and 0 where
		// manageRole passes the role's ID, name, creator and 1.
		CreateOrEditRoleDialog crd = new CreateOrEditRoleDialog(
				BasicAction.mainFrame, bundle
						.getString("string.role.create"), true, this.node
						.getParent(), BasicAction.mainFrame.getCurrentJmDb(),
				0, "", "", 0);
		WindowCenter.centerWindow(crd);

		crd.show();

		if (crd.panel.isRoleCreated())
		{
			try
			{
				Role newRole = null;
				// When the current node has type 38, the new Role is built against the tree's
				// parent node and inserted there; otherwise it is built against the current object
				// and added as its child. The same test picks both steps, so the node lands where
				// its owner was taken from.
				if (curNode.getNodeType() == 38)
				{
					newRole = DBUtil.makeRole(BasicAction.mainFrame
							.getCurrentJmDb(), ((Role) this.node).getDBName(),
							crd.panel.getRoleName(),
							(SimpleNode) BasicAction.mainFrame.getMainTree()
									.getParentNode().getUserObject());
				}
				else
				{
					newRole = DBUtil.makeRole(BasicAction.mainFrame
							.getCurrentJmDb(), ((Role) this.node).getDBName(),
							crd.panel.getRoleName(),
							(SimpleNode) BasicAction.mainFrame.getMainTree()
									.getCurrentObject());
				}
				DefaultMutableTreeNode newSchemaNode = new DefaultMutableTreeNode(
						newRole);
				if (curNode.getNodeType() == 38)
					BasicAction.mainFrame.getMainTree().insertIntoParent(
							newSchemaNode,
							BasicAction.mainFrame
									.getMainTree().getParentNode());
				else
				{
					BasicAction.mainFrame.getMainTree()
							.addChildNode(newSchemaNode);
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

	public void dropRole()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame. //
				getMainTree().getCurrentObject();

		if ((curNode instanceof Role) && (!(curNode.equals(this.node))))
			return;

		// 未选中多个角色时只删除当前角色
		SimpleNode parentNode = this.node.getParent();
		// Example: with three roles selected in the property table, selectSubNode holds those
		// three and all are dropped under the plural message; with none selected the list holds
		// just this role.
		Vector childVector = parentNode.selectSubNode;
		if (null == childVector || 0 == childVector.size())
		{
			childVector = new Vector();
			childVector.add(this.node);
		}
		String message = bundle.getString("string.role.delete");
		if (childVector.size() > 1)
			message = bundle.getString("message.action.dropSelectRoles");
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle
				.getString("message.action.dropRole"), message);
		WindowCenter.centerWindow(dlg);
		dlg.show();

		// Roles are dropped only when the confirmation dialog returns select type 0.
		if (dlg.getSelectType() == 0)
		{
			try
			{
				for (int i = 0; i < childVector.size(); i++)
				{
					Role childRole = (Role) childVector.get(i);
					String roleName = childRole.toString();
					try
					{
						JmDatabase jmDb = BasicAction.mainFrame
								.getCurrentJmDb();
						jmDb.executeUpdate(childRole
								.getDropRoleSql(roleName));
					}
					catch (Exception ex)
					{
						// A failed drop stops the loop: roles already dropped stay dropped and
						// later ones are not tried. The return still runs the outer finally block,
						// so the selection is cleared and the tree refreshed.
						ExceptionTracer.traceException(BasicAction.mainFrame,
								ex, getClass().getName());

						return;
					}
					childRole.deleteFlag = true;
					// The index is looked up in the role's parent when a Role is current, else in
					// the current node; a negative index means the role is not among those
					// children and the tree is left as it is.
					int nodeIndex = -1;
					if (curNode instanceof Role)
						nodeIndex = parentNode.GetIndex(childRole);
					else
						nodeIndex = curNode.GetIndex(childRole);
					if (nodeIndex >= 0)
					{
						// POPMENU_SHOW picks the removal method: a child of the current node when
						// it is 1, otherwise the current node from its parent.
						if (Constant.POPMENU_SHOW == 1)
							BasicAction.mainFrame.getMainTree()
									.removeChildNodeFromCurrentNode(nodeIndex);
						else
							BasicAction.mainFrame.getMainTree()
									.removeCurrentNodeFromParent(nodeIndex);
					}
				}
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
			finally
			{
				// 删除掉已经选定的角色
				parentNode.selectSubNode.clear();
				// Refreshing the parent node when a Role is current, or the whole tree otherwise,
				// brings the tree in line with the database after any mix of successes and
				// failures.
				MainTree mainTree = BasicAction.mainFrame.getMainTree();
				if (curNode instanceof Role)
				{
					mainTree.refresh(mainTree.getParentNode());
				}
				else
				{
					mainTree.refresh();
				}
			}
		}
	}

	public void manageRole()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame. //
				getMainTree().getCurrentObject();

		if ((curNode instanceof Role) && (!(curNode.equals(this.node))))
			return;

		Role role = (Role) this.node;
		// The dialog is filled from this role's ID, name and creator; this method touches neither
		// the tree nor the database after it closes.
		CreateOrEditRoleDialog crd = new CreateOrEditRoleDialog(
				BasicAction.mainFrame, bundle
						.getString("string.role.manage"), true, this.node,
				BasicAction.mainFrame.getCurrentJmDb(),
				role.getRoleID(), role.getRoleName(),
				role.getRoleCreator(), 1);
		WindowCenter.centerWindow(crd);

		crd.show();
	}

	/**
	 * Menu entry for dropping; its Delete accelerator matches the key listener built in
	 * getActions.
	 */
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
			RoleActions.this.dropRole();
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
			RoleActions.this.manageRole();
		}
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
			RoleActions.this.createRole();
		}
	}
}

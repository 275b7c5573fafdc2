/*
 * Builds the tree actions for one login node and carries out creating, editing and dropping logins
 * through dialogs and DBUtil. getActions decides what the current user may do: sysadmin logins get
 * all three actions, and others get only edit on their own login. It also installs one shared key
 * listener on the main tree for the same operations. The inner action classes and most key
 * bindings call createLogin, editLogin or dropLogin, which read the main frame's selected tree
 * object and current database.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditLoginDialog;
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

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class LoginActions extends ActionFactory {

	private  ResourceBundle bundle = Constant.res;
	/**
	 * Passed as the last argument of every dialog opened here; nothing in this class sets it to
	 * true.
	 */
	private boolean readOnly = false;
	
    public LoginActions(SimpleNode node) {
        this.node = node;
    }

    /**
     * Asks DBUtil whether the login of the database currently open in the main frame has the
     * sysadmin role; it is evaluated on every call, so key presses see the current connection.
     */
    private boolean isSysadmin()
    {
    	return DBUtil.isLoginRoleSysadmin(BasicAction.mainFrame.getCurrentJmDb());
    }
    
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        // The object selected in the tree; its toString is compared with the connected login name
        // to allow self-editing.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (isSysadmin()) {
            list.add(new CreateLoginAction());
            list.add(new EditLoginAction());
            list.add(new DropLoginAction());
        } else {
        	// a non-sysadmin may only edit its own login
        	if (((curNode)).toString().equals(BasicAction.mainFrame.getCurrentJmDb().getLoginUser())) {
        		list.add(new EditLoginAction());
        	}
        }
        
		// Only one tree key listener is kept in the shared ActionFactory field, so the previous
		// one is removed before the new one is added and repeated calls do not stack handlers.
		BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
		ActionFactory.keyListener = new KeyAdapter() {
			public void keyPressed (KeyEvent e) {
				// The global ACTION_IS_RUNNNING flag drops key presses while another action runs;
				// the finally block resets it on every exit path, including the early returns.
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				}
				Constant.ACTION_IS_RUNNNING = true;
				try {
				// Delete and Ctrl+N are ignored unless the user is sysadmin, matching the menu
				// built above.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					if (!isSysadmin()) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
				  dropLogin();
				  e.consume();
				} else if ((e.getKeyCode() == KeyEvent.VK_N) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
					if (!isSysadmin()) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					createLogin();
					e.consume();
				} else if ((e.getKeyCode() == KeyEvent.VK_E) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
					// Ctrl+E is allowed for sysadmin or when this listener's node names the
					// connected login; this tests the node field, while the menu tests the
					// selected tree object.
					if (!isSysadmin() && !node.toString().equals(BasicAction.mainFrame.getCurrentJmDb().getLoginUser())) {
						return;
					}
					editLogin();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F5) {
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
			    }
				} finally {
				Constant.ACTION_IS_RUNNNING = false;
				}
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
						
        return list;
    }

	public class CreateLoginAction extends BasicAction {
		public CreateLoginAction() {
			putValue(Action.NAME, CREATE_LOGIN_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N , KeyEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e) {
			createLogin();
		}
	}
	
	/**
	 * Opens the create dialog in mode 0 with no login, reads the outcome once show returns, and on
	 * success builds the Login through DBUtil.makeLogin and adds its tree node.
	 */
	public void createLogin()
	{
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		// Runs only when the selected object is this login or is not a login at all; with another
		// login selected, the call does nothing.
		if ((curNode instanceof Login) && (!curNode.equals(node))) {
			return;
		}
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		CreateOrEditLoginDialog cud = new CreateOrEditLoginDialog(BasicAction.mainFrame,bundle.getString("message.action.createLogin"),true,BasicAction.mainFrame.getCurrentJmDb(), 0, null,readOnly);
		cud.panel.setDataSource(node.getParent(),BasicAction.mainFrame);
		
		WindowCenter.centerWindow(cud);
		
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		
		cud.show();
		
		if (cud.panel.isLoginCreated()) {
			Login newLogin = null;
			try {
				// For a selected node of type 122 the new login is made under the tree's parent
				// node and inserted into that parent; otherwise it is made under the selected
				// object and appended as its child.
				if (curNode.getNodeType() == 122) {
					newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(), cud.panel.getLoginName(), 
												(SimpleNode)BasicAction.mainFrame.getMainTree().getParentNode().getUserObject());
				} else {
					newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(), cud.panel.getLoginName(), 
												(SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());
				}
			} catch (SQLException ex) {
				// A failed makeLogin is reported and the tree is left unchanged.
				ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
				return;
			}
			DefaultMutableTreeNode newLoginNode = new DefaultMutableTreeNode(newLogin);
			if (curNode.getNodeType() == 122) {
				BasicAction.mainFrame.getMainTree().insertIntoParent(newLoginNode, BasicAction.mainFrame.getMainTree().getParentNode());
			} else {
				BasicAction.mainFrame.getMainTree().addChildNode(newLoginNode);
			}
		}
		cud = null;
	}
    
	public class EditLoginAction extends BasicAction {
		
		public EditLoginAction() {
			putValue(Action.NAME, CHANGE_PASSWORD_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E , KeyEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e) {
			editLogin();
		}
	}
	
	/**
	 * Opens the same dialog in mode 1 with node cast to Login, so node must be a Login; no tree
	 * change follows here.
	 */
	public void editLogin()
	{
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if ((curNode instanceof Login) && (!curNode.equals(node))) {
			return;
		}
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		CreateOrEditLoginDialog cpd = new CreateOrEditLoginDialog(BasicAction.mainFrame,bundle.getString("message.action.manageLogin"),true,BasicAction.mainFrame.getCurrentJmDb(), 1, (Login) node,readOnly);
		cpd.panel.setDataSource(node, BasicAction.mainFrame);
		
		WindowCenter.centerWindow(cpd);	
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);	
		
		cpd.show();
	}

	public class DropLoginAction extends BasicAction {
		public DropLoginAction() {
			this.putValue(Action.NAME, DROP_LOGIN_ACTION);
			this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}
		
		public void actionPerformed(ActionEvent e) {
			dropLogin();
		}
	}
	
	public void dropLogin()
	{
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if ((curNode instanceof Login) && (!curNode.equals(node))) {
			return;
		}
		String message, title;
		// Logins picked in the parent's table are held in its selectSubNode, which lets one call
		// drop several logins.
		SimpleNode parentNode = node.getParent();
		Vector childVector = parentNode.selectSubNode;
		
		// without a multi-selection only this login is dropped
		if ((null == childVector) || (0 == childVector.size())) {
			childVector = new  Vector();
			childVector.add(node);
		}
		message = bundle.getString("string.login.delete");
		// More than one login switches to the plural confirmation text.
		if (childVector.size() > 1) {
			message = bundle.getString("message.action.dropSelectLogins");
		}
		title = bundle.getString("message.action.dropLogin");
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, title, message);
		WindowCenter.centerWindow(dlg);
		dlg.show();
		// Nothing is dropped unless the dialog reports choice 0.
		if (dlg.getSelectType() == 0) {
			try {
				String sql;
				Login childLogin;
				JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
				for (int i = 0; i < childVector.size(); i++) {
					childLogin = (Login)childVector.get(i);
					// Each login is dropped with its own statement; the first failure is reported
					// and ends the loop, so logins before it stay dropped and removed from the
					// tree while the rest remain.
					try {
						sql = childLogin.getDropLoginSql(childLogin.getLoginName());
						jmDb.executeUpdate(sql);
					} catch (Exception ex) {
						ExceptionTracer.traceException( BasicAction.mainFrame, ex, this.getClass().getName());
						break;
					}
					childLogin.deleteFlag = true;
					int nodeIndex = -1;
					// The tree index is looked up in the parent when a login is selected and in
					// the selected node otherwise; a negative index skips the tree removal.
					if (curNode instanceof Login) {
						nodeIndex = parentNode.GetIndex(childLogin);
					} else {
						nodeIndex = curNode.GetIndex(childLogin);
					}
					if (nodeIndex >= 0) {
						// POPMENU_SHOW decides whether removal goes through the current node's
						// children or through the current node's parent.
						if (Constant.POPMENU_SHOW == 1) {
							BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
						} else {
							BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);	
						}
					}
				}
			} catch (Exception e) {
				ExceptionTracer.traceException(BasicAction.mainFrame, e, this.getClass().getName());
			} finally {
				// Whatever happened, the multi-selection is cleared so a later drop starts fresh,
				// and the tree is refreshed from the parent node or from the current node.
				parentNode.selectSubNode.clear();
				MainTree mainTree = BasicAction.mainFrame.getMainTree();
				if (curNode instanceof Login) {
					mainTree.refresh(mainTree.getParentNode());
				} else {
					mainTree.refresh();
				}
			}
		}
	}
}

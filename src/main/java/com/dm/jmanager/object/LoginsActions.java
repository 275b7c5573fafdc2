/*
 * Builds the popup and keyboard actions for the logins node of the tree. These cover creating a
 * login (only when the session's login role id equals Constant.SYS_ADMIN), changing a selected
 * login's password and dropping the selected logins. getActions picks the actions and reinstalls a
 * Ctrl+N / F5 key listener on the shared main tree. createLogin and dropLogin run the dialogs, do
 * the database work and patch the tree to match without a full reload. Both act through the node
 * field set in the constructor and through BasicAction.mainFrame.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditLoginDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class LoginsActions extends ActionFactory {

	private ResourceBundle bundle = Constant.res;
	/**
	 * Never changed in this class, so the create dialog always receives false.
	 */
	private boolean readOnly = false;
	
	public LoginsActions(Logins logins) {
		this.node = logins;
	}
	
	/**
	 * Compares the login role of the node's database session with Constant.SYS_ADMIN; the same
	 * check gates both the menu item and the Ctrl+N shortcut.
	 */
	private boolean isLoginAdmin() {
		return node.getJmDatabase().getLoginRoleId() == Constant.SYS_ADMIN;
	}
	
	public List getActions(SimpleNode node) {
		List list = new LinkedList();		
		if(isLoginAdmin()) {
			list.add(new CreateLoginAction());
		}

		// Edit appears only when POPMENU_SELECT is also 0, while drop appears whenever
		// POPMENU_SHOW is 1.
		if(Constant.POPMENU_SHOW == 1) {
			if(Constant.POPMENU_SELECT == 0)
				list.add(new EditLoginAction());			
			list.add(new DropLoginAction());
		}
		
		// The tree is shared by all nodes, so the listener from an earlier call is removed first;
		// without this each call would stack another listener and one key press would fire several
		// times.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// The shared flag blocks re-entry while another action runs; each branch that sets
				// it clears it again before returning.
				if(Constant.ACTION_IS_RUNNNING) return;
				Constant.ACTION_IS_RUNNNING = true;
				if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					if(!isLoginAdmin()){
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}	
					createLogin();
					e.consume();
				}else if(e.getKeyCode() == KeyEvent.VK_F5){
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
			
		return list;
	}	
	
	public class CreateLoginAction extends BasicAction {

		public CreateLoginAction() {
			super();
			putValue(Action.NAME, CREATE_LOGIN_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			createLogin();
		}
	}
	
	public void createLogin(){
		// The cursor is set to wait while the dialog is built and restored before show, so it does
		// not stay busy while the user fills in the dialog.
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		CreateOrEditLoginDialog cld = new CreateOrEditLoginDialog(BasicAction.mainFrame,
				bundle.getString("message.action.createLogin"),
				true, BasicAction.mainFrame.getCurrentJmDb(), 0,
				null, readOnly);

		cld.panel.setDataSource(node, BasicAction.mainFrame);
		WindowCenter.centerWindow(cld);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		cld.show();

		// The panel is queried after show returns; if no login was created, neither the database
		// nor the tree is touched.
		if (cld.panel.isLoginCreated()) {
			Login newLogin = null;
			try {
				// With node type 122 the new login is made under the user object of the tree's
				// parent node, and it is inserted there; any other type uses the current tree
				// object and adds the new node as its child. The branch here and the one below
				// must agree, or the tree node lands under a different parent than the login.
				if (node.getNodeType() == 122) {
					newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(), cld.panel.getLoginName(), 
						(SimpleNode) BasicAction.mainFrame.getMainTree().getParentNode().getUserObject());
				} else {
					newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(), cld.panel.getLoginName(), 
						(SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject());						
				}
			} catch (SQLException ex) {
				// On failure the error is reported and the method returns before any tree node is
				// made.
				ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
				return;
			}
			DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newLogin);
			if (node.getNodeType() == 122) {
				BasicAction.mainFrame.getMainTree().insertIntoParent(newTableNode, BasicAction.mainFrame.getMainTree().getParentNode());				
			} else {
				BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);				
			}			
		}

		cld = null;
	}
	
	public class EditLoginAction extends BasicAction {

		public EditLoginAction() {
			super();
			putValue(Action.NAME, CHANGE_PASSWORD_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			// Acts only when exactly one login is selected, then hands the work to that login's
			// own LoginActions.
			if (LoginsActions.this.node.selectSubNode.size() != 1) {
				return;
			}
		    Login l = (Login)LoginsActions.this.node.selectSubNode.get(0);
		    ActionFactory af = l.actionFactory;
		    ((LoginActions)af).editLogin();
		}
	}	

	public class DropLoginAction extends BasicAction {

		public DropLoginAction() {
			super();
			putValue(Action.NAME, DROP_LOGIN_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e) {
			dropLogin();
		}
	}
	
	public void dropLogin() {

		// With nothing selected the confirmation dialog is not shown at all.
		if (node.selectSubNode.size() == 0)
			return;
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		int dropFailed = 0;
		String sql;
		Login l;

		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle.getString("message.action.dropLogin"),
				bundle.getString("message.action.dropSelectLogins"));
		WindowCenter.centerWindow(dlg);
		dlg.show();

		// Only selection 0 drops anything; any other choice leaves the logins untouched.
		switch (dlg.getSelectType()) {
		case 0:
			int nodeIndex = 0;
			SimpleNode pNode = null;
			for (int i = 0; i < node.selectSubNode.size(); i++) {
				l = (Login) node.selectSubNode.get(i);
				sql = l.getDropLoginSql(l.getLoginName());
				try {
					// A tree row is removed only after its drop statement succeeds, and deleteFlag
					// is set only then, because a failed statement jumps to the next login. For
					// example, dropping three logins where one fails removes two rows and reports
					// "1".
					jmDb.executeUpdate(sql);
					pNode = (SimpleNode) l.getParent();
					nodeIndex = pNode.GetIndex(l);
					if(nodeIndex >= 0) {
						BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
					}
				} catch (SQLException ex) {
					dropFailed++;
					continue;
				}
				l.deleteFlag = true;
			}

			// The message pattern is filled with the failure count as its single argument, and the
			// method returns after the dialog.
			if (dropFailed != 0) {
				Object[] os = new Object[1];
				String s;
				s = new String();
				os[0] = String.valueOf(dropFailed);
				Object args[] = os;
				MessageFormat form = new MessageFormat(
				bundle.getString("error.action.dropLogin"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args),
				"JManager", JOptionPane.ERROR_MESSAGE);
				return;
			}
			break;
		}
	}

}

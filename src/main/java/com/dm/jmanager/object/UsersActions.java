/*
 * Builds the popup-menu actions and tree keyboard shortcuts for a node that groups users, then
 * creates or drops users and passes per-user commands on. getActions first sets isAuditor from the
 * parent node's class, then constructs the action objects, whose labels read that flag. So the
 * flag must be set before any action is built. createUser shows a dialog and, if a user was
 * created, loads it through DBUtil.makeUser and adds it to the tree. dropUser confirms, runs each
 * selected user's drop SQL, removes the matching tree nodes and reports how many failed. Manage
 * and relativity requests go to the selected User's own UserActions.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditUserDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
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

public class UsersActions extends ActionFactory {
    private ResourceBundle bundle = Constant.res;
     
    /**
     * Holds whatever the last getActions call set: false under a Database parent, true under a
     * ServerUrl parent, and unchanged under any other parent. Action labels and the user dialog
     * read it.
     */
    private boolean isAuditor=false;
    
    public UsersActions(Users users) {
        node = users;
    }

    /**
     * Creation is offered only when the parent's node type is 54. The node passed in must be a
     * Users instance, or the cast throws.
     */
    private boolean canCreateUser(SimpleNode node) {
        if (((Users) node).getParent().getNodeType() == 54) {
            return true;
        }

        return false;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        
        if(((Users)node).getParent() instanceof Database){
        	isAuditor=false;
        }else if(((Users)node).getParent() instanceof ServerUrl){
        	isAuditor=true;
        }
        
        if (canCreateUser(node)) {
            list.add(new CreateUserAction());
        }

        // The manage and relativity entries need both POPMENU_SHOW == 1 and POPMENU_SELECT == 0,
        // while the drop entry needs only POPMENU_SHOW == 1. Relativity is never offered for
        // auditors.
        if (Constant.POPMENU_SHOW == 1) {
            if (Constant.POPMENU_SELECT == 0) {
                list.add(new ManageUserAction());
                if(!isAuditor){
                	list.add(new RelativityAction());
                }
            }

            list.add(new DropUserAction());
        }

        // Copied into a final local so the anonymous listener keeps the answer computed for this
        // node.
        final boolean canCreate = canCreateUser(node);
        // The listener lives in a static field shared across factories, so the old one is removed
        // before a new one is stored. Without this, each menu build would add another listener and
        // a key press would fire several times.
        BasicAction.mainFrame.getMainTree().removeKeyListener(
                ActionFactory.keyListener);
        ActionFactory.keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The shared running flag makes key presses do nothing while another action has it
                // set. It is cleared again when the handler finishes.
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;

                // The modifiers must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not create
                // a user. F5 refreshes the tree whatever the creation rule says.
                if ((e.getKeyCode() == KeyEvent.VK_N) && canCreate
                        && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    createUser();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                } 
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(
                ActionFactory.keyListener);
        return list;
    }

    /**
     * The label is fixed when the action is constructed, using isAuditor as it stood then. Its
     * Ctrl+N accelerator matches the key listener's shortcut.
     */
    public class CreateUserAction extends BasicAction {
        public CreateUserAction() {
    		if(isAuditor){
    			putValue(Action.NAME, BasicAction.CREATE_AUDITOR_ACTION);
    		}else{
    			putValue(Action.NAME, BasicAction.CREATE_USER_ACTION); 
    		}
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_N,
                            KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            createUser();
        }
    }
    
    public void createUser(){
        // The wait cursor covers only the dialog's construction and is restored before show(), so
        // the dialog appears with the normal cursor.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        CreateOrEditUserDialog cud = new CreateOrEditUserDialog(BasicAction.mainFrame,
                bundle.getString("message.user.create"), true, node,
                BasicAction.mainFrame.getCurrentJmDb(),0,isAuditor);
        WindowCenter.centerWindow(cud);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        cud.show();
        String catalogName=null;
        // The catalog comes from the node cast to User when its type is 37, and cast to Users
        // otherwise.
        if(node.getNodeType()==37)
        	catalogName=((User)node).getCatalog();
        else
        	catalogName=((Users)node).getCatalog();
        // A tree node is added only when the dialog panel reports a created user. If loading that
        // user throws SQLException, the error is traced and nothing is added.
        if (cud.panel.isUserCreated()==true) {
            User newUser = null;

            try {
                newUser = DBUtil.makeUser(BasicAction.mainFrame.getCurrentJmDb(),catalogName,cud.panel.getUserName(),(SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());
            } catch (SQLException ex) {
                ExceptionTracer.traceException(BasicAction.mainFrame,
                        ex, this.getClass().getName());
                return;
            }

            DefaultMutableTreeNode newUserNode = new DefaultMutableTreeNode(newUser);
            BasicAction.mainFrame.getMainTree().addChildNode(newUserNode);
        }
        cud = null;
    }

    /**
     * The Delete key accelerator makes this the action that key triggers from the menu.
     */
    public class DropUserAction extends BasicAction {
        public DropUserAction() {
    		if(isAuditor){
    			putValue(Action.NAME, BasicAction.DROP_AUDITOR_ACTION);
    		}else{
    			putValue(Action.NAME, BasicAction.DROP_USER_ACTION); 
    		}
  
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            dropUser();
        }
    }
    

    public void dropUser(){
        // With nothing selected, no confirmation dialog is shown.
        if (node.selectSubNode.size() == 0) {
            return;
        }

        JmDatabase jmDb=BasicAction.mainFrame.getCurrentJmDb();
        String drop = new String();
        int dropFailed = 0;
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
                bundle.getString("message.action.dropUser"),
                bundle.getString("message.action.dropSelectUsers"));
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Only select type 0 from the option dialog drops users; any other choice ends the method
        // without changes.
        if (dlg.getSelectType() == 0) {
            int nodeIndex = 0;
            SimpleNode pNode = null;

            // Each selected user is dropped independently, so one failure does not stop the rest.
            // A failed user stays in the tree, keeps deleteFlag false and adds one to the failure
            // count.
            for (int i = 0; i < node.selectSubNode.size(); i++) {
                User u = (User) node.selectSubNode.get(i);
                String sql = u.getDropUserSql(u.getUserName());

                try {
                    jmDb.executeUpdate(sql);
                    pNode = u.getParent();
                    nodeIndex = pNode.GetIndex(u);

                    // A negative index means the user is no longer under its parent, so no tree
                    // removal is attempted.
                    if (nodeIndex >= 0) {
                        BasicAction.mainFrame.getMainTree()
                                .removeChildNodeFromCurrentNode(nodeIndex);
                    }
                } catch (SQLException ex) {
                    dropFailed++;
                    continue;
                }
                
                u.deleteFlag = true;
            }

            // When every drop succeeded, no message is shown.
            if (dropFailed == 0) {
                return;
            }

            // The failure count fills the first placeholder of the bundle pattern; for example,
            // two failed drops put "2" into it.
            Object[] os = new Object[1];
            os[0] = String.valueOf(dropFailed);
            MessageFormat form = new MessageFormat(bundle
                    .getString("error.action.dropUser"));
            JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(os),"JManager",JOptionPane.ERROR_MESSAGE);
            return;
        }
    }
    
    
    /**
     * This action and RelativityAction act only when exactly one user is selected. Each hands the
     * work to that User's own actionFactory, which must be a UserActions.
     */
    public class ManageUserAction extends BasicAction {
        public ManageUserAction() {
    		if(isAuditor){
    			putValue(Action.NAME, BasicAction.MANAGE_AUDITOR_ACTION);
    		}else{
    			putValue(Action.NAME, BasicAction.MANAGE_USER_ACTION); 
    		}
            putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            if (node.selectSubNode.size() != 1) {
                return;
            }
            
            UserActions userActions=(UserActions)((User)node.selectSubNode.get(0)).actionFactory;
            userActions.manageUser();
        }
    }

    public class RelativityAction extends BasicAction {
        public RelativityAction() {
            putValue(Action.NAME, BasicAction.RELATIVITY_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            if (node.selectSubNode.size() != 1) {
                return;
            }
            
            UserActions userActions=(UserActions)((User)node.selectSubNode.get(0)).actionFactory;
            userActions.showRelativity();
        }
    }
}

/*
 * Supplies the menu actions and tree keyboard shortcuts for one user node: creating, editing and
 * dropping users, and showing a user's dependencies. getActions reads the parent node's label to
 * decide whether the node sits under the auditor group. It then builds the action list and swaps a
 * fresh key listener onto the main tree. The inner action classes and the listener both call the
 * same createUser, manageUser, dropUser and showRelativity methods. Each of those methods quits
 * when the tree's current selection is a different user than the bound node. The isAuditor flag
 * must be set before the action objects are constructed, because their constructors read it to
 * choose labels.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditUserDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.ShowDMRelativityDialog;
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

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class UserActions extends ActionFactory {
    private ResourceBundle resources = Constant.res;
    /**
     * Set only by getActions from the parent's label; if the label matches neither the user nor
     * the auditor text, it keeps whatever value an earlier call left, starting from false.
     */
    private boolean isAuditor = false;

    public UserActions(User user) {
        this.node = user;
    }

    private boolean isAuditor() {
        return isAuditor;
    }

    /**
     *  判断当前结点是否为系统级用户
     *
     *  @return， boolean
     */
    private boolean isSystemUser() {
        // The flag is compared case-insensitively, so both "S" and "s" mark a system-level user
        // and any other value counts as ordinary.
        if (((User) node).isSysOrUser().equalsIgnoreCase("S")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Called to build the popup or menu actions for the given node; as a side effect it replaces
     * this instance's tree key listener, so the shortcuts always act on the node whose actions
     * were built last.
     */
    public List getActions(SimpleNode node) {
        // The parent's displayed text decides auditor mode; it has to be set here, before the
        // action objects below are created, because their constructors read it.
        if (node.parent.toString().equals(resources.getString("message.user.text"))) //如果父结点为用户
        {
            isAuditor = false;
        }
        else if (node.parent.toString().equals(resources.getString("message.auditor.text"))) {
            isAuditor = true;
        }

        List list = new LinkedList();

        //动作列表包含：创建用户、管理用户、删除用户，以及非审计员的相关性动作。
        list.add(new CreateUserAction());

        list.add(new ManageUserAction());

        //系统级用户不能被删除，非SYSTEM库中的GUEST除外
        if (!isSystemUser()) {
            list.add(new DropUserAction());
        }
        else {
        	if (node.toString().equals("GUEST")&& !((User)node).getCatalog().equals("SYSTEM"))
        		list.add(new DropUserAction());          
        }

        // Relativity is offered only outside the auditor group, matching the Ctrl+V check in the
        // key listener.
        if (!isAuditor())
            list.add(new RelativityAction());

        //移除原有的监听器
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        //建立新的监听器
        keyListener = new KeyAdapter() {
            // Constant.ACTION_IS_RUNNNING is a shared busy flag: a key pressed while another
            // action runs is ignored, and each early return below clears it again so later keys
            // are not blocked.
            public void keyPressed(KeyEvent e) {
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                else {
                    Constant.ACTION_IS_RUNNNING = true;
                }

                // Delete does nothing on any system user here, including GUEST outside the SYSTEM
                // catalog, although the menu built above does offer a drop action for that case.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    //如果是系统级用户则不作处理。
            	      if (isSystemUser())
            	      {
            	      	Constant.ACTION_IS_RUNNNING = false;
            	      	return;
            	      }
                    
                    dropUser();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_N &&
                         e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N or
                    // Ctrl+Alt+N do not match; the Ctrl+P and Ctrl+V branches work the same way.
                    createUser();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_P &&
                         e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    manageUser();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_V &&
                         e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    if (isAuditor()) //审计员没有该权限
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    showRelativity();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_F5) {
                    // F5 only reloads the tree and runs no user action.
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }

                // Reached after every handled branch and also after unhandled keys, so the busy
                // flag is cleared in all cases that get this far.
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        //注册新的监听器
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }

    /**
     * Opens the dialog in mode 0 for the parent group of the bound node. If the dialog reports a
     * created user, the method loads that user with DBUtil.makeUser and inserts it into the tree.
     */
    public void createUser() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if ((curNode instanceof User) && !curNode.equals(node)) { //如果当前结点类型和动作关联的结点类型不同，则返回
            return;
        }
        User user = (User) node;

        String catalogName = user.getCatalog();
        // The wait cursor covers only dialog construction and is restored before show, so the
        // dialog itself is not shown with it.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        CreateOrEditUserDialog cud = new CreateOrEditUserDialog(BasicAction.mainFrame,
            resources.getString("message.user.create"), true, node.getParent(),
            BasicAction.mainFrame.getCurrentJmDb(), 0, isAuditor());
        WindowCenter.centerWindow(cud);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);

        cud.show();
        //根据操作结果判断是否需要更新对象树
        if (cud.panel.isUserCreated()) {
            User newUser = null;
            try {
                // Type 37 is the selected-user case. There the new user's tree parent is the
                // tree's parent node object; otherwise the selected node, the group, becomes the
                // parent.
                if (curNode.getNodeType() == 37) {
                    newUser = DBUtil.makeUser(BasicAction.mainFrame.getCurrentJmDb(),
                                              catalogName,
                                              cud.panel.getUserName(),
                                              (SimpleNode) BasicAction.mainFrame.getMainTree().
                                              getParentNode().
                                              getUserObject());
                }
                else {
                    newUser = DBUtil.makeUser(BasicAction.mainFrame.getCurrentJmDb(),
                                              catalogName,
                                              cud.panel.getUserName(),
                                              (SimpleNode) BasicAction.mainFrame.getMainTree().
                                              getCurrentObject());
                }
            }
            catch (SQLException ex) {
                // A load failure is reported and the tree is left unchanged, even though the user
                // already exists in the database.
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                return;
            }

            DefaultMutableTreeNode newUserNode = new DefaultMutableTreeNode(newUser);

            //对象树中如果选择的是一个用户节点
            if (curNode.getNodeType() == 37) {
                // With a user selected, the new node is added beside it under the parent; with the
                // group selected, it is added as a child of the current node.
                BasicAction.mainFrame.getMainTree().insertIntoParent(newUserNode,
                    BasicAction.mainFrame.getMainTree().getParentNode());
            }
            else {
                BasicAction.mainFrame.getMainTree().addChildNode(newUserNode);
            }
        }
        cud = null;
    }

    /**
     * 删除用户
     */
    public void dropUser() {
        // Drops either the multi-selection stored in the parent's selectSubNode or, when that is
        // empty, just the bound node. It asks for confirmation, runs one drop statement per user,
        // and then removes the matching tree nodes and refreshes the tree.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if ((curNode instanceof User) && !curNode.equals(node)) { //如果当前结点类型和动作关联的结点类型不同，则返回
            return;
        }

        SimpleNode parentNode = node.getParent();

        // The Users table's Delete handler fills this list; when it is null or empty, a
        // one-element list holding the bound node is used instead.
        Vector childVector = parentNode.selectSubNode; //当前选择结点信息（子节点信息）
        if (null == childVector || 0 == childVector.size()) {
            childVector = new Vector();
            childVector.add(node);
        }
        String message = resources.getString("string.user.delete");
        // The plural message is used only for two or more users; the text is then joined to a
        // second resource string with a full-width comma.
        if (childVector.size() > 1) {
            message = resources.getString("message.action.dropSelectUsers");
        }

        message = new StringBuffer(message).
            append("，").
            append(resources.getString("string.resource.all")).
            toString();

        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
                                            resources.getString(
            "message.action.dropUser"),message);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Any choice other than OK does nothing, and the finally block below then does not run
        // either, so the stored selection is kept.
        if (dlg.getSelectType() == JOptionPane.OK_OPTION) {

            try {
                User childUser = null;
                for (int i = 0; i < childVector.size(); i++) {
                    childUser = (User) childVector.get(i);

                    try {
                        // Each user gets its own statement. If one fails, the error is reported
                        // and the loop stops, so earlier users stay dropped and later ones are not
                        // tried.
                        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
                        jmDb.executeUpdate(
                            childUser.getDropUserSql(childUser.getUserName()));


                    }
                    catch (Exception ex) {
                        ExceptionTracer.traceException(BasicAction.mainFrame, ex,
                                                       this.getClass().getName());
                        break;
                    }

                    //标记为已经删除。
                    childUser.deleteFlag = true;

                    // The index is looked up in the parent when a user is selected in the tree and
                    // in the selected node otherwise; -1 means the user is not found there and no
                    // tree node is removed.
                    int nodeIndex = -1;
                    if (curNode instanceof User) {
                        nodeIndex = parentNode.GetIndex(childUser);
                    }
                    else {
                        nodeIndex = curNode.GetIndex(childUser);
                    }
                    if (nodeIndex >= 0) {
                        // POPMENU_SHOW chooses between removing a child of the current node and
                        // removing the current node from its parent, both at nodeIndex.
                        if (Constant.POPMENU_SHOW == 1) {
                            BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(
                                nodeIndex);
                        }
                        else {
                            BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(
                                nodeIndex);
                        }
                    }
                }
            }
            catch (Exception e) {
                // Errors outside the per-user catch, such as a list entry that is not a User, are
                // only printed, and the finally block still runs.
                System.err.println(e);
            }
            finally {
                // The selection is cleared and the tree refreshed even after an error, so the next
                // drop does not reuse a stale multi-selection.
                parentNode.selectSubNode.clear();
                MainTree mainTree = BasicAction.mainFrame.getMainTree();
                if (curNode instanceof User) {
                    mainTree.refresh(mainTree.getParentNode());
                }
                else {
                    mainTree.refresh();
                }
            }
        }
    }

    /**
     * 管理用户
     */
    public void manageUser() {
        // Opens the same dialog in mode 1 and passes the bound node itself, not its parent; the
        // tree is not updated afterwards.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if ((curNode instanceof User) && !curNode.equals(node)) { //如果当前结点类型和动作关联的结点类型不同，则返回
            return;
        }
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        User user = (User) node;

        String catalogName = user.getCatalog();
        CreateOrEditUserDialog cud = new CreateOrEditUserDialog(BasicAction.mainFrame,
            resources.getString("message.action.manageUser"), true, node,
            BasicAction.mainFrame.getCurrentJmDb(), 1, isAuditor());
        WindowCenter.centerWindow(cud);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        cud.show();
        cud = null;
    }

    public void showRelativity() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if ((curNode instanceof User) && !curNode.equals(node)) { //如果当前结点类型和动作关联的结点类型不同，则返回
            return;
        }
        // Both the frame and the tree show the wait cursor while the dialog loads dependency data
        // for the bound node, and both are restored before the dialog becomes visible.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        ShowDMRelativityDialog dlg = new ShowDMRelativityDialog(BasicAction.mainFrame, resources.
            getString(
            "message.action.relativity"), true, "USER_MANAGEMENT");
        dlg.setDatasource(BasicAction.mainFrame.getCurrentJmDb());
        dlg.showRelativity(node);
        WindowCenter.centerWindow(dlg);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        dlg.setVisible(true);

    }

    /**
     * Built inside getActions after isAuditor is set, so its label picks the auditor or the user
     * text. Its Ctrl+N accelerator matches the key listener.
     */
    public class CreateUserAction
        extends BasicAction {
        public CreateUserAction() {
            super();
            if (isAuditor())
                putValue(NAME, CREATE_AUDITOR_ACTION);
            else
                putValue(NAME, CREATE_USER_ACTION);
            putValue(ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            createUser();
        }
    }

    public class ManageUserAction
        extends BasicAction {
        public ManageUserAction() {
            super();
            if (isAuditor())
                putValue(NAME, MANAGE_AUDITOR_ACTION);
            else
                putValue(NAME, MANAGE_USER_ACTION);
            putValue(ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            manageUser();
        }
    }

    /**
     * Only added to the list for non-system users and for GUEST outside the SYSTEM catalog. The
     * DELETE accelerator is parsed from its keystroke name.
     */
    public class DropUserAction
        extends BasicAction {
        public DropUserAction() {
            super();
            if (isAuditor())
                putValue(NAME, DROP_AUDITOR_ACTION);
            else
                putValue(NAME, DROP_USER_ACTION);
            putValue(ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            dropUser();
        }
    }

    /**
     * Has no auditor label, because getActions adds it only for non-auditor nodes.
     */
    public class RelativityAction
        extends BasicAction {
        public RelativityAction() {
            super();
            putValue(NAME, RELATIVITY_ACTION);
            putValue(ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            doShowRelativity();
        }

        private void doShowRelativity() {
            showRelativity();
        }
    }

}

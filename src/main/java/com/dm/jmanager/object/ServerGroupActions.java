/*
 * Builds the context-menu actions for a server group node in the main tree and carries out the
 * group and server operations they start. getActions fills a list of BasicAction inner classes
 * chosen by Constant.POPMENU_SHOW and replaces the tree's shared key listener, so Delete, Ctrl+N,
 * Ctrl+R, Ctrl+C and F5 reach the same methods. Each operation first reads the tree's current
 * object and returns early when it is a different group than this instance's node (or a different
 * server, for the server operations). Group adds and removes go through Configuration before the
 * tree is touched, and the selectSubNode vector of this node or its parent supplies the targets
 * for multi-delete and for the server operations.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.dialog.ConfigureServerDialog;
import com.dm.jmanager.dialog.CreateServerGroupDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * ServerGroup类操作封装类. <br>
 * 功能描述：封装了ServerGroup类的操作:主要包括服务器组操作和服务器操作. <br>
 * 其中,服务器组的操作包括：添加组,删除组,重命名组，添加服务器;服务器操作包括：删除服务器，连接服务器，断开服务器，重命名服务器
 * 
 * @see com.dm.jmanager.object.ActionFactory
 */
public class ServerGroupActions extends ActionFactory {

    /**
     * Message bundle for dialog titles and texts, taken from Constant.res in the constructor.
     */
    private ResourceBundle resources;

    /**
     * 构造函数
     */
    public ServerGroupActions(ServerGroup group) {
        this.resources = Constant.res;
        // node is inherited from ActionFactory; every operation compares the tree's current object
        // with it and reads selectSubNode from it or from its parent.
        this.node = group;
    }

    /**
     * 返回icon相关的操作集合
     * 
     * @return List
     */
    public List getActions(SimpleNode simplenode) {
        // A new list and new action objects are made on each call. With POPMENU_SHOW 0 there are
        // four entries including add-server, with 1 add-server is left out, and any other value
        // gives an empty list while the key listener below is still installed.
        List actions_list = new LinkedList();

        // 根据菜单显示方式加载右键操作内容
        if (Constant.POPMENU_SHOW == 0)
        {
            actions_list.add(new AddGroupAction());
            actions_list.add(new DelGroupAction());
            actions_list.add(new RenameGroupAction());
            actions_list.add(new AddSiteAction());
        } else if (Constant.POPMENU_SHOW == 1)
        {
            actions_list.add(new AddGroupAction());
            actions_list.add(new DelGroupAction());
            actions_list.add(new RenameGroupAction());
        }

        // keyListener is a static field of ActionFactory, so the previous factory's listener is
        // removed first; without this, each call would add one more listener, and one key press
        // would also run the handler bound to an earlier node.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The global ACTION_IS_RUNNNING flag drops key presses that arrive while another
                // action runs; the finally block clears it even if a handler throws.
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                try {
                // Ctrl shortcuts compare getModifiersEx for equality, so Ctrl+Shift+N does not
                // match, while Delete and F5 match with any modifiers held.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    dropServerGroup();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_N) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    addServerGroup();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_R) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    renameServerGroup();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_C) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    addSite();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                    // F5 refreshes the whole tree and does not depend on this group.
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                } finally {
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
        return actions_list;
    }

    /**
     * 添加服务器组
     * 
     */
    public void addServerGroup() {
        // Only a different ServerGroup stops the method; when the selection is not a ServerGroup
        // at all, the add goes ahead relative to it.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        CreateServerGroupDialog dlg = new CreateServerGroupDialog(BasicAction.mainFrame, resources
                .getString("string.group.put"), null);
        WindowCenter.centerWindow(dlg);
        // The dialog's result is read after show returns, and only a select type of 0 continues.
        dlg.show();
        if (dlg.getSelectType() != 0) {
            return;
        }
        String groupName = dlg.schemaT.getText();

        // Blank or whitespace-only names are dropped without a message; the name is passed
        // untrimmed, so leading and trailing spaces are kept.
        if (groupName != null && !groupName.trim().equals("")) {
            try {
                // If Configuration throws, its message is shown and the tree is left as it was.
                Configuration.addGroup(groupName);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "JManager",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            ServerGroup svrGroup = new ServerGroup(groupName);
            DefaultMutableTreeNode newGroupNode = new DefaultMutableTreeNode(svrGroup);
            // The LOADING child makes the new node a non-leaf, so the tree draws it as expandable
            // before any servers are loaded.
            DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
            newGroupNode.add(nullSubNode);

            // When the selection's type is 1 the new group goes to insertIntoParent with the
            // tree's parent node; otherwise it is added as a child of the selection.
            if (curNode.getNodeType() == 1) {
                BasicAction.mainFrame.getMainTree().insertIntoParent(newGroupNode,
                        BasicAction.mainFrame.getMainTree().getParentNode());
            } else {
                BasicAction.mainFrame.getMainTree().addChildNode(newGroupNode);
            }
        }
    }

    /**
     * 删除服务器组
     * 
     */
    public void dropServerGroup() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        // The parent keeps the multi-selection in selectSubNode; the finally block clears it, so
        // each selection is used for one delete.
        SimpleNode parentNode = this.node.getParent();
        Vector childVector = parentNode.selectSubNode;
        if (null == childVector || 0 == childVector.size()) {
            // 没有选择数据时只删除本节点
            childVector = new Vector();
            childVector.add(this.node);
        }
        String message = resources.getString("string.serverGroup.delete");
        // More than one target switches to the plural confirmation text.
        if (childVector.size() > 1) {
            message = resources.getString("message.action.dropSeleteServerGroup");
        }

        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources.getString("string.group.delete"),
                message);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.getSelectType() != 0) {
            return;
        }

        ServerGroup childServerGroup;
        try {
            // For each target: disconnect every server that has a database, remove the group from
            // Configuration, set deleteFlag, then remove its row from the tree.
            for (int i = 0; i < childVector.size(); i++) {
                // The cast expects selectSubNode to hold only ServerGroup objects; a
                // ClassCastException lands in the outer catch, and the finally block still clears
                // and refreshes.
                childServerGroup = (ServerGroup) childVector.get(i);
                List serverUrls = childServerGroup.getChildren();
                if (serverUrls != null) {
                    for (int k = 0; k < serverUrls.size(); k++) {
                        // This local node hides the field of the same name inside the loop.
                        SimpleNode node = (SimpleNode) serverUrls.get(k);
                        JmDatabase jmDatabase = node.getJmDatabase();
                        if (jmDatabase != null) {
                            jmDatabase.disconnect();
                        }
                    }
                }

                try {
                    Configuration.removeGroup(childServerGroup.toString());
                } catch (DmException ex) {
                    ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                    // A Configuration failure stops the loop: groups earlier in the vector stay
                    // deleted, and the failing group's servers are already disconnected but the
                    // group keeps its row.
                    break;
                }
                childServerGroup.deleteFlag = true;
                int nodeIndex = -1;

                // With a group selected, its index is looked up in the parent; otherwise the
                // selection itself holds the groups. Example: deleting B from parent children A,
                // B, C gives index 1.
                if (curNode instanceof ServerGroup) {
                    nodeIndex = parentNode.GetIndex(childServerGroup);
                } else {
                    nodeIndex = curNode.GetIndex(childServerGroup);
                }

                // A negative index means the group was not found, so its row is left alone.
                // POPMENU_SHOW 1 removes the row as a child of the current node; any other value
                // removes it from the current node's parent.
                if (nodeIndex >= 0) {
                    //这里相当危险!!!!!!!!!!!!!!!!!!!!!!
                    if (Constant.POPMENU_SHOW == 1)
                    {
                        BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                    } else {
                        BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            // This cleanup runs only after confirmation, since a cancel returns before the try.
            // With a group selected only the parent node is refreshed, otherwise the whole tree.
            parentNode.selectSubNode.clear();
            //刷新整个树
            MainTree mainTree = BasicAction.mainFrame.getMainTree();

            if (curNode instanceof ServerGroup) {
                mainTree.refresh(mainTree.getParentNode());
            } else {
                mainTree.refresh();
            }
        }
    }

    /**
     * 重命名服务器组
     * 
     */
    public void renameServerGroup() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        // This method only starts in-place editing on the current tree path.
        BasicAction.mainFrame.getMainTree().startEditingAtPath(BasicAction.mainFrame.getMainTree().getCurrentTreePath());
    }

    /**
     * 添加服务器
     * 
     */
    public void addSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }
        int currentNodeType = curNode.getNodeType();
        // For selection type 1 the selection's own name is the group name; otherwise the name of
        // the tree's parent object is used.
        String groupName = (currentNodeType == 1) ? curNode.toString() : BasicAction.mainFrame
                .getMainTree().getParentObject().toString();

        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, resources
                .getString("string.site.add"), true);

        try {
            // Mode 0 opens the dialog for a new server in this group with no server name; editSite
            // uses mode 1 with the old name.
            dlg.setParameter(0, groupName, null);
        } catch (DmException ex1) {
        }
        WindowCenter.centerWindow(dlg);
        dlg.show();

        if (!dlg.isOK()) {
            return;
        }

        String serverName = dlg.getServer();

        // Blank server names are ignored; otherwise a tree node with a LOADING child is built, as
        // in addServerGroup.
        if (serverName != null && serverName.trim().length() != 0) {
            ServerUrl svrUrl = new ServerUrl(serverName);
            DefaultMutableTreeNode newServerNode = new DefaultMutableTreeNode(svrUrl);
            DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
            newServerNode.add(nullSubNode);
            // For selection type 1 the server goes under the current node via insertIntoParent;
            // otherwise it is added as a child of the selection.
            if (curNode.getNodeType() == 1) {
                BasicAction.mainFrame.getMainTree().insertIntoParent(newServerNode,
                        BasicAction.mainFrame.getMainTree().getCurrentNode());
            } else {
                BasicAction.mainFrame.getMainTree().addChildNode(newServerNode);
            }
        }
    }

    /**
     * 删除服务器
     * 
     */
    public void dropSite() {
        // The guard here compares against ServerUrl selections, unlike the group operations.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return;
            }
        }
        SimpleNode group = this.node;

        // The name of this.node fills the first placeholder of the string.remove.sure pattern
        // through MessageFormat.
        Object arguments[] = { group.toString() };
        MessageFormat form = new MessageFormat(resources.getString("string.remove.sure"));
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources
                .getString("message.action.removeSite"), form.format(arguments));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Only a select type of 1 cancels here; any other value goes on to delete.
        if (dlg.getSelectType() == 1) {
            return;
        }

        try {
            // The server to remove is the first entry of this.node.selectSubNode, in the group
            // named by the selection; an empty vector makes get(0) throw.
            Configuration.removeServer(curNode.toString(), this.node.selectSubNode.get(0).toString());
        } catch (DmException ex) {
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
            return;
        }
        ((SimpleNode) this.node.selectSubNode.get(0)).deleteFlag = true;
        // The row index is the server's position among the selection's children, and it is skipped
        // when negative.
        int nodeIndex = curNode.GetIndex((SimpleNode) this.node.selectSubNode.get(0));
        // For selection type 2 the row is removed from the current node's parent; otherwise it is
        // removed as a child of the current node.
        if (curNode.getNodeType() == 2)
        {
            //这里相当危险!!!!!!!!!!!!!!!!!!!!!!
            if (nodeIndex >= 0) {
                BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
            }
        } else {
            if (nodeIndex >= 0) {
                BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
            }
        }
    }

    /**
     * 编辑服务器
     * 
     */
    public void editSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return;
            }
        }
        // The selection's name is used as the group name, and the first entry of selectSubNode is
        // the server being edited.
        String groupName = curNode.toString();
        String oldServerName = this.node.selectSubNode.get(0).toString();
        ServerUrl oldServer = (ServerUrl) this.node.selectSubNode.get(0);

        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, resources
                .getString("string.site.rename"), true);

        try {
            // If the dialog cannot be filled, the message is shown and nothing changes.
            dlg.setParameter(1, groupName, oldServerName);
        } catch (DmException ex1) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex1.getMessage(), "JManager",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        WindowCenter.centerWindow(dlg);
        dlg.show();

        if (!dlg.isOK()) {
            return;
        }

        String newServerName = dlg.getServer();

        // The tree child is fetched at the selection's child index, so tree order must match the
        // order of the selection's children.
        int nodeIndex = curNode.GetIndex((SimpleNode) this.node.selectSubNode.get(0));
        DefaultMutableTreeNode oldSerevrNode = (DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree()
                .getCurrentNode().getChildAt(nodeIndex);

        // The connection state picks the path: a disconnected server is replaced at once, a
        // connected one first asks whether to disconnect.
        boolean isConnected = ((ServerUrl) this.node.selectSubNode.get(0)).isConnected();
        if (!isConnected) {
            // A new ServerUrl replaces the node's user object and takes over the old parent, the
            // group swaps it in with renameServer, and the whole tree is refreshed; an unchanged
            // name does nothing.
            if (!oldServerName.equals(newServerName)) {
                ServerGroup serverGroup = (ServerGroup) BasicAction.mainFrame.getMainTree().getCurrentObject();
                ServerUrl newServer = new ServerUrl(newServerName);
                oldSerevrNode.setUserObject(newServer);
                BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldSerevrNode);
                newServer.setParent(oldServer.getParent());
                serverGroup.renameServer(oldServer, newServer);
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
        if (isConnected) {
            int i = JOptionPane.showConfirmDialog(BasicAction.mainFrame, resources
                    .getString("string.disconnect.info"), "JManager", JOptionPane.YES_NO_OPTION);

            if (i == JOptionPane.YES_OPTION) {
                // disconnectSite reads the same first selectSubNode entry, so it disconnects this
                // very server before it is replaced.
                disconnectSite();

                if (!oldServerName.equals(newServerName)) {
                    ServerGroup serverGroup = (ServerGroup) BasicAction.mainFrame.getMainTree().getCurrentObject();
                    ServerUrl newServer = new ServerUrl(newServerName);
                    oldSerevrNode.setUserObject(newServer);
                    BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldSerevrNode);
                    newServer.setParent(oldServer.getParent());
                    serverGroup.renameServer(oldServer, newServer);
                    BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
                }
            } else {
                // Declining keeps the connection: the existing object is renamed in place, its row
                // is repainted, and the group's pane is shown again.
                oldServer.setServerName(newServerName);
                BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldSerevrNode);
                ServerGroup serverGroup = (ServerGroup) BasicAction.mainFrame.getMainTree().getCurrentObject();
                BasicAction.mainFrame.getMainTabbedPane().showNodePane(serverGroup); //强制刷新
            }
        }
    }

    /**
     * 连接服务器
     * 
     */
    public void connectSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return;
            }
        }
        // The selection's child index picks the tree child whose path is expanded.
        int nodeIndex = curNode.GetIndex((SimpleNode) this.node.selectSubNode.get(0));
        // Expanding the site's path connects it, as ServerUrlActions.connectSite does.
        BasicAction.mainFrame.getMainTree().expandPath(new TreePath(
                ((DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex)).getPath()));
    }

    /**
     * 断开服务器
     * 
     */
    public void disconnectSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return;
            }
        }
        // Both cursors are reset first, so a busy cursor from a connect does not stay after the
        // disconnect.
        BasicAction.mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);

        ((ServerUrl) this.node.selectSubNode.get(0)).disconnectDB();

        int nodeIndex = curNode.GetIndex((SimpleNode) this.node.selectSubNode.get(0));

        // The site's own path, wherever its row is (earlier sites may be open above it).
        TreePath tmp = new TreePath(
                ((DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex)).getPath());
        // Only an expanded row is collapsed, so the loaded children of the disconnected server are
        // hidden.
        if (!BasicAction.mainFrame.getMainTree().isCollapsed(tmp)) {
            BasicAction.mainFrame.getMainTree().collapsePath(tmp);
        }

        // The current database is cleared before the buttons and status bar are redrawn, so they
        // show the disconnected state.
        BasicAction.mainFrame.setCurrentJmDb(null);
        BasicAction.mainFrame.showButtonsOfCurrentObj();
        BasicAction.mainFrame.setStatusBarContents();

        //设置树的编辑状态
        BasicAction.mainFrame.getMainTree().setTreeNodeEditable();
        // Pane 0 is set as the last selected tab once the disconnect is done.
        BasicAction.mainFrame.getMainTabbedPane().setLastSelectedPane(0);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    }

    /**
     * 添加服务器组action
     */
    public class AddGroupAction extends BasicAction {
        /**
         * Explicit link to the enclosing factory, used by actionPerformed.
         */
        private ServerGroupActions owner;

        public AddGroupAction() {
            super();

            owner = ServerGroupActions.this;
            // The accelerator matches the Ctrl+N case in the key listener.
            putValue(NAME, ADD_GROUP_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            owner.addServerGroup();
        }
    }

    /**
     * 删除服务器组action
     */
    public class DelGroupAction extends BasicAction {
        private ServerGroupActions owner;

        public DelGroupAction() {
            super();
            owner = ServerGroupActions.this;
            putValue(NAME, DEL_GROUP_ACTION);
            // Delete is given in string form; the key listener also maps Delete to
            // dropServerGroup.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            owner.dropServerGroup();
        }
    }

    /**
     * 重命名服务器组action
     */
    public class RenameGroupAction extends BasicAction {
        private ServerGroupActions owner;

        public RenameGroupAction() {
            super();
            owner = ServerGroupActions.this;
            putValue(NAME, RENAME_GROUP_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
            // Enabled state is decided only once, at construction, from whether the tree is
            // editable.
            if (!BasicAction.mainFrame.getMainTree().isEditable()) {
                setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
            owner.renameServerGroup();
        }
    }

    /**
     * 添加服务器action
     */
    public class AddSiteAction extends BasicAction {
        private ServerGroupActions owner;

        public AddSiteAction() {
            super();
            owner = ServerGroupActions.this;
            putValue(NAME, ADD_SITE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            owner.addSite();
        }
    }

    /**
     * 删除服务器action
     */
    public class DelSiteAction extends BasicAction {
        private ServerGroupActions owner;

        /**
         * getActions never adds this action or the three server actions below, and it shares
         * Delete with DelGroupAction.
         */
        public DelSiteAction() {
            super();
            owner = ServerGroupActions.this;
            putValue(NAME, DEL_SITE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            owner.dropSite();
        }
    }

    /**
     * 编辑服务器action
     */
    public class RenameSiteAction extends BasicAction {
        private ServerGroupActions owner;

        public RenameSiteAction() {
            super();
            owner = ServerGroupActions.this;
            putValue(NAME, RENAME_SITE_ACTION);
            // Ctrl+E has no case in this file's key listener.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            owner.editSite();
        }
    }

    /**
     * 连接服务器(组)action
     */
    public class ConnectSiteAction extends BasicAction {
        private ServerGroupActions owner;

        public ConnectSiteAction() {
            super();
            owner = ServerGroupActions.this;
            putValue(NAME, CONNECT_ACTION);
            // Ctrl+C is also the accelerator of AddSiteAction, and the key listener sends Ctrl+C
            // to addSite.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            owner.connectSite();
        }
    }

    /**
     * 断开服务器(组)action
     */
    public class DisconnectSiteAction extends BasicAction {
        private ServerGroupActions owner;

        public DisconnectSiteAction() {
            super();
            owner = ServerGroupActions.this;
            putValue(NAME, DISCONNECT_ACTION);
            // Ctrl+D has no case in this file's key listener.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            owner.disconnectSite();
        }
    }
}

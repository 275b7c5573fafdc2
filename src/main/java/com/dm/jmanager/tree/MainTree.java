/*
 * Builds the single navigation tree of a database management console and drives the main window
 * from what is selected in it. Nodes are loaded lazily: an unloaded node carries a placeholder
 * "loading" child, and expandNode swaps it for tree nodes built from the SimpleNode's getChildren
 * list, choosing by node type which children get their own placeholder. Server nodes are loaded
 * only after a connection succeeds, through ConnectDialog when a password is needed. Selection,
 * collapse and expansion all update the shared fields currentTreePath, currentNode, currentObject
 * and currentNodeType, then ask MainFrame to refresh buttons, status bar and the node's pane, with
 * lastTreePath used to skip showing the same pane twice. The insert, remove and refresh methods
 * keep the Swing nodes and each SimpleNode's own child list in the same order, and getInstance
 * must run first because every handler reads the static mainFrame.
 */
package com.dm.jmanager.tree;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.dialog.ConnectDialog;
import com.dm.jmanager.object.Alarm;
import com.dm.jmanager.object.Backup;
import com.dm.jmanager.object.ConsoleRoot;
import com.dm.jmanager.object.DataConsistency;
import com.dm.jmanager.object.DataRegroup;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.object.Index;
import com.dm.jmanager.object.Job;
import com.dm.jmanager.object.Login;
import com.dm.jmanager.object.Logins;
import com.dm.jmanager.object.Onlinebak;
import com.dm.jmanager.object.Operator;
import com.dm.jmanager.object.Procedure;
import com.dm.jmanager.object.Role;
import com.dm.jmanager.object.Schema;
import com.dm.jmanager.object.Sequence;
import com.dm.jmanager.object.ServerGroup;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.object.Table;
import com.dm.jmanager.object.Trigger;
import com.dm.jmanager.object.UpdateStatInfo;
import com.dm.jmanager.object.User;
import com.dm.jmanager.object.View;
import com.dm.jmanager.sql.SQLKeyWords;
import com.dm.jmanager.swing.SwingFactory;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MainTree extends JTree implements TreeWillExpandListener,
        CellEditorListener, MouseListener, TreeSelectionListener {
    private static final long serialVersionUID = -4581505331269951854L;
    /**
     * Lazily created by getInstance; the constructor is private, so this field is the only way to
     * reach the tree.
     */
    private static MainTree instance = null;
    /**
     * Stored once by the first getInstance call; the event handlers dereference it, so it must be
     * set before any tree event arrives.
     */
    private static MainFrame mainFrame = null;
    private static JPopupMenu popupMenu = null;

    /**
     * Raised only while removeCurrentNodeFromParent takes a node out of the model, so the
     * selection change Swing fires then does not rebuild state from a path that is being removed.
     */
    private boolean ignoreSelection = false; //为true时忽略选择事件
    private TreePath currentTreePath;  //当前选中的节点路径
    /**
     * Path whose pane was last shown; expandNode and treeWillCollapse compare against it so
     * re-expanding or collapsing that same node does not rebuild its pane.
     */
    private TreePath lastTreePath; //最后一次选中的节点路径
    private DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode currentNode;
    private DefaultMutableTreeNode parentNode;
    private DefaultMutableTreeNode childNode;
    private DefaultMutableTreeNode loadingNode;
    /**
     * Cached copy of the current SimpleNode's type; getCurrentNodeType and setCurrentTreePath
     * re-read it from currentObject.
     */
    private int currentNodeType; //当前节点类型

    /**
     * User object of currentNode; the handlers cast it to SimpleNode, so every node that can
     * become current must carry a SimpleNode.
     */
    private Object currentObject;
    /**
     * Set together with lastTreePath each time a pane is shown, giving the object of the last
     * displayed pane.
     */
    private Object lastObject;
    private DefaultTreeModel treeModel;
    private DefaultTreeCellRenderer cellRenderer;
    private DefaultTreeCellEditor cellEditor;
    private ResourceBundle res = Constant.res;

    /**
     * Raised only around the setSelectionPath call in insertIntoParent for a new type 2 node;
     * expandNode consumes it by clearing it and returning before any connection attempt.
     */
    private boolean skipNextExpand = false; //为true时跳过下一次服务器节点的展开处理

    /**
     * Bound to Enter in initTree: toggles the selected row, and an expansion goes through
     * treeWillExpand so unloaded children get loaded.
     */
    private Action expandAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            TreePath nodePath = getSelectionPath();
            if (nodePath != null) {
                if (isCollapsed(nodePath)) {
                    expandPath(nodePath);
                } else {
                    collapsePath(nodePath);
                }
            }

        }

    };

    /**
     * The first call stores the frame, builds the tree, resets Constant.POPMENU_SHOW and creates
     * the popup from the frame's action handle; later calls ignore their argument and return the
     * same instance.
     */
    public static MainTree getInstance(MainFrame parent) {
        if (instance == null) {
            mainFrame = parent;
            instance = new MainTree();
            Constant.POPMENU_SHOW = 0;
            popupMenu = SwingFactory.getPopupMenu(parent.getActionHandle());
            // Single selection matches the handlers, which track one current path only.
            instance.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
        return instance;
    }

    private MainTree() {
        initTree();
    }

    /**
     * Registers the tree as its own will-expand, selection and mouse listener, so the handlers
     * below run for its own events and for fireTreeWillExpand calls made from this class.
     */
    private void initTree() {
        addTreeWillExpandListener(this);
        addTreeSelectionListener(this);
        addMouseListener(this);

        // The root holds a ConsoleRoot, and the placeholder added below makes it expandable so its
        // children are loaded on first expansion.
        rootNode = new DefaultMutableTreeNode(new ConsoleRoot());
        treeModel = new DefaultTreeModel(rootNode);
        this.setModel(treeModel); // 新建模型，根据指定的根节点

        cellRenderer = new MainTreeCellRenderer();
        // The editor shares the renderer so an edited cell keeps the same look; registering this
        // class as its listener is what routes finished renames to editingStopped.
        cellEditor = new MainTreeCellEditor(this, cellRenderer);

        cellEditor.addCellEditorListener(this);

        this.putClientProperty("JTree.lineStyle", "Angled"); //以线方式连接在一起

        this.setCellRenderer(cellRenderer);
        this.setCellEditor(cellEditor);
        this.setShowsRootHandles(false);

        // Placeholder child; the first expansion of the root reaches expandNode, which removes it
        // before adding real children.
        loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
        treeModel.insertNodeInto(loadingNode, rootNode, rootNode.getChildCount());

        // Initial state points at the root so the getters work before anything is selected.
        currentTreePath = new TreePath(rootNode);
        currentObject = (SimpleNode) rootNode.getUserObject();

        currentNode = rootNode;
        
        // Only while the tree has focus does Enter toggle the selected node through expandAction.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Expand");
        getActionMap().put("Expand", expandAction);

    }

    //=================================================================
    //实现接口TreeWillExpandListener的方法
    //=================================================================
    public synchronized void treeWillExpand(TreeExpansionEvent e)
            throws ExpandVetoException {

        //展开节点时光标变为等待状态，展开后恢复默认状态
        setCursor(Constant.WAIT_CURSOR);
        // expandNode may throw ExpandVetoException, which Swing uses to cancel the expansion and
        // leave the node collapsed.
        expandNode(e);
        setCursor(Constant.OLD_CURSOR);
    }

    //收缩节点时选中该节点并显示其界面
    public synchronized void treeWillCollapse(TreeExpansionEvent e)
            throws ExpandVetoException {
        // Collapsing also makes the collapsed node current and shows its pane, unless that path is
        // already the one displayed.
        currentTreePath = e.getPath();
        if (currentTreePath.equals(lastTreePath))
            return;

        // Selecting first keeps the visible selection in step with the fields set just below.
        setSelectionPath(currentTreePath);
        currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
        currentObject = currentNode.getUserObject();
        currentNodeType = ((SimpleNode) currentObject).getNodeType();

        // The frame's current database must be this node's before checkServerStarted, which tests
        // the frame's current connection.
        mainFrame.setCurrentJmDb(((SimpleNode) currentObject).getJmDatabase());

        // A false result means the server was down and the user declined or reconnection failed;
        // the server node has then been reset, so nothing more is shown.
        if (!checkServerStarted())
            return;

        // Editability depends on path depth and on whether a server node has loaded its children.
        setTreeNodeEditable();
        mainFrame.showButtonsOfCurrentObj();
        mainFrame.setStatusBarContents();

        // A failure while building the pane is taken as a sign the object may have been dropped in
        // the database; checkObjectExists queries the catalog and removes the node when no row is
        // found.
        try {
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) currentObject);
        } catch (Throwable t) {
            checkObjectExists();
        }
        // Remembered so a later collapse or expansion of this same path skips redisplay.
        lastTreePath = currentTreePath;
        lastObject = currentObject;
    }

    //连接服务器并加载其子节点
    private void connectAndLoad(TreeExpansionEvent e, Iterator childIterator, SQLDialect sqlDialect)
            throws ExpandVetoException {
        ((ServerUrl) currentObject).setProperty(sqlDialect);

        // Connects the server node with the dialect's settings, then rejects logins whose
        // getLoginType is not 0 by warning and vetoing, so the node stays collapsed with its
        // placeholder.
        try {
            ((ServerUrl) currentObject).connectDB();

            JmDatabase jmDb = ((ServerUrl) currentObject).getTheJmDatabase();
            if (jmDb.getLoginType()!=0) {
                JOptionPane.showMessageDialog(mainFrame,
                            res.getString("message.login.notDBAUser"), "JManager",
                            JOptionPane.WARNING_MESSAGE);
                throw new ExpandVetoException(e);
            }
            // The placeholder is removed only after the connection and login check succeed, so a
            // vetoed expansion leaves the server node expandable for another try.
            currentNode.removeAllChildren(); //删除loading节点

            //生成服务器的默认组件
            childIterator = ((ServerUrl) currentObject).getChildren().listIterator();
            // Each default child of the server gets a placeholder and a parent link, so it can be
            // loaded later and reach its server's data through getParent.
            while (childIterator.hasNext()) {
                loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
                childNode = new DefaultMutableTreeNode((SimpleNode) childIterator.next());
                currentNode.add(childNode);
                ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                childNode.add(loadingNode);
            }

            //更新以下变量
            JmDatabase currentJmDb = ((ServerUrl) currentObject).getJmDatabase();
            // SQLKeyWords gets a connection only once, from the first server connected; later
            // connections to other servers leave it unchanged.
            if (!SQLKeyWords.dmDBHasConnected) {
                SQLKeyWords.setConnection(currentJmDb.getJdbcConnection());
                SQLKeyWords.dmDBHasConnected = true;
            }
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) currentObject);
        } catch (SQLException ex) {
            setCursor(Constant.OLD_CURSOR);
            JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
            // After a failed connection the whole expansion runs again with the same event when a
            // password is needed, so the connect dialog lets the user retry or cancel, and
            // cancelling vetoes. Without a password the expansion is vetoed.
            String groupName = ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject().toString();
            // The configuration key is the group name (parent node's user object text) plus the
            // server name, the same key expandNode uses to read the dialect.
            if (!Configuration.needPassword(groupName, currentObject.toString()))
                throw new ExpandVetoException(e);
            expandNode(e);
        }
    }

    /**
     * Core lazy loader, called from treeWillExpand and again from connectAndLoad after a failed
     * connection. It makes the expanding node current, loads its children if its SimpleNode
     * reports them not yet loaded, reloads that model node, then updates the frame and pane;
     * throwing ExpandVetoException cancels the expansion.
     */
    private void expandNode(TreeExpansionEvent e) throws ExpandVetoException {
        currentTreePath = e.getPath();

        // Selecting the expanding node keeps the visible selection and the current fields in
        // agreement.
        setSelectionPath(currentTreePath);
        currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
        currentObject = currentNode.getUserObject();
        currentNodeType = ((SimpleNode) currentObject).getNodeType();

        // Consumed only for server nodes; any other node type leaves the flag set and expands
        // normally.
        if (skipNextExpand && currentNodeType==2) {
            skipNextExpand = false;
            return;
        }

        if (!checkServerStarted())
            return;

        //若节点未展开，则加载其子节点
        boolean isNodeExpanded = ((SimpleNode) currentObject).isNodeExpanded();
        // When the SimpleNode already reports its children loaded, the existing tree children are
        // kept and only the frame update below runs.
        if (!isNodeExpanded) {
            ListIterator iterator = null;

            //首先获得当前节点的子节点迭代器(服务器节点在连接后获得)
            if (currentNodeType != 2) {
                // For every type except a server node the placeholder is removed before asking for
                // children; a server node keeps it until its connection succeeds.
                currentNode.removeAllChildren(); //删除loading节点

                ArrayList children = ((SimpleNode) currentObject).getChildren();
                // Null children return before the model reload and frame update, leaving the node
                // with no children because the placeholder was already removed.
                if (children==null) {
                    return;
                }
                iterator = children.listIterator();
            }

            int childType;
            // The type of the expanding node decides which children get a placeholder: a child
            // with a placeholder shows an expand handle and loads on demand, a child without one
            // shows as a leaf.
            switch (currentNodeType) {
            case 0:
            case 1:
            case 3:
            case 8:
            case 29:
            case 31:
            case 32:
            case 37:
            case 38:
            case 51:
            case 53:
            case 54:
            case 56:
            case 110:
                // Example: under these parent types a child of type 32 or 115 is added as a leaf,
                // while a child of any other type gets a placeholder.
                while (iterator.hasNext()) {
                    loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
                    SimpleNode nChild = (SimpleNode) iterator.next();
                    childNode = new DefaultMutableTreeNode(nChild);
                    childType = nChild.getNodeType(); //子节点的类型
                    if (childType != 32 && childType != 115) {
                        childNode.add(loadingNode);
                    }
                    currentNode.add(childNode);
                    ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                }
                break;

            // A server node is loaded right away when the frame's current database reports a
            // connection; otherwise it connects first, which may prompt for credentials.
            case 2: {
                boolean isConnect = false;
                if (mainFrame.getCurrentJmDb() != null)
                    isConnect = mainFrame.getCurrentJmDb().isConnected();
                if (!isConnect) {
                    //未连接时，读取配置并连接服务器
                    String groupName = ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject().toString();
                    String serverName = currentObject.toString();
                    // A null dialect means the configuration for this group and server could not
                    // be read, so the user is warned and the expansion vetoed.
                    SQLDialect sqlDialect = Configuration.getSQLDialect(groupName, serverName);
                    if (sqlDialect==null) {
                        setCursor(Constant.OLD_CURSOR);
                        JOptionPane.showMessageDialog(mainFrame,
                                res.getString("error.configure.read"),
                                "JManager", JOptionPane.WARNING_MESSAGE);
                        throw new ExpandVetoException(e);
                    }
                    // Without a stored password requirement, connection uses the dialect as read
                    // from the configuration.
                    if (!Configuration.needPassword(groupName, serverName)) {
                        connectAndLoad(e, iterator, sqlDialect);
                        break;
                    }
                    // Otherwise the user is asked for credentials; on OK the entered user name,
                    // password and user type replace those in the dialect before connecting, and
                    // cancelling vetoes the expansion.
                    ConnectDialog conDlg = new ConnectDialog(
                            mainFrame,
                            res.getString("message.connect.to") + " " +
                            ((SimpleNode) currentObject).toString(),
                            sqlDialect, true);

                    WindowCenter.centerWindow(conDlg);
                    // The wait cursor set by treeWillExpand is cleared while the dialog waits for
                    // input.
                    setCursor(Constant.OLD_CURSOR);
                    conDlg.show();

                    if (conDlg.isOK()) {
                        sqlDialect.setUsername(conDlg.getUserName());
                        sqlDialect.setPassword(conDlg.getUserPwd());
                        sqlDialect.setUserType(conDlg.getUserType());
                        connectAndLoad(e, iterator, sqlDialect);
                    } else {
                        setCursor(Constant.OLD_CURSOR);
                        throw new ExpandVetoException(e);
                    }
                } else { //如果当前连接,直接展开
                    // Already connected: the server's children are attached directly, each with a
                    // placeholder, the same way connectAndLoad does after connecting.
                    currentNode.removeAllChildren(); //删除loading节点
                    ArrayList children = ((SimpleNode) currentObject).getChildren();
                    if (children==null) {
                        return;
                    }
                    iterator = children.listIterator();
                    while (iterator.hasNext()) {
                        loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
                        childNode = new DefaultMutableTreeNode((SimpleNode) iterator.next());
                        currentNode.add(childNode);
                        ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                        childNode.add(loadingNode);
                    }
                }

                break;
            }

            // For these types every child is added without a placeholder, so all of them show as
            // leaves.
            case 4:
            case 5:
            case 6:
            case 7:
            case 17:
            case 18:
            case 52:
            case 59:
            case 61:
            case 105:
            case 108:
            case 112:
            case 119:
                while (iterator.hasNext()) {
                    childNode = new DefaultMutableTreeNode((SimpleNode) iterator.next());
                    currentNode.add(childNode);
                    ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                }
                break;

            // Whether children are expandable depends on the parent: under a type 54 node (a
            // Database in getNodeName) each child gets a placeholder, elsewhere the children are
            // leaves. The SimpleNode parent link used here was set when the parent was expanded.
            case 15:
            case 16:
            case 121:
                if (((SimpleNode) currentObject).getParent().getNodeType() == 54) {
                    while (iterator.hasNext()) {
                        loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
                        childNode = new DefaultMutableTreeNode((SimpleNode) iterator.next());
                        childNode.add(loadingNode);
                        currentNode.add(childNode);
                        ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                    }
                } else {
                    while (iterator.hasNext()) {
                        childNode = new DefaultMutableTreeNode((SimpleNode) iterator.next());
                        currentNode.add(childNode);
                        ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                    }
                }
                break;

            // Same rule as the case above for type 55: expandable children only when the parent
            // SimpleNode is of type 54.
            case 55:
                if (((SimpleNode) currentObject).getParent().getNodeType() == 54) {
                    while (iterator.hasNext()) {
                        loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
                        childNode = new DefaultMutableTreeNode((SimpleNode) iterator.next());
                        childNode.add(loadingNode);
                        currentNode.add(childNode);
                        ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                    }
                } else {
                    while (iterator.hasNext()) {
                        childNode = new DefaultMutableTreeNode((SimpleNode) iterator.next());
                        currentNode.add(childNode);
                        ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                    }
                }
                break;

            // Here only children of types 102, 103, 104, 127, 129, 131 and 133 are leaves.
            // Example: under a type 101 node, a child of type 104 is added without a placeholder,
            // while a child of type 100 gets one and loads when expanded.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 111:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
                while (iterator.hasNext()) {
                    SimpleNode nChild = (SimpleNode) iterator.next();
                    loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
                    childNode = new DefaultMutableTreeNode(nChild);

                    childType = nChild.getNodeType(); //子节点的类型
                    if (childType != 103 &&
                            childType != 102 &&
                            childType != 104 &&
                            childType != 133 &&
                            childType != 131 &&
                            childType != 129 &&
                            childType != 127) {
                        childNode.add(loadingNode);
                    }
                    currentNode.add(childNode);
                    ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                }
                break;

            // Only children of type 119 get a placeholder; any other child of a type 116 node is a
            // leaf.
            case 116:
                while (iterator.hasNext()) {
                    SimpleNode subNode = (SimpleNode) iterator.next();
                    if (subNode.getNodeType() == 119) {
                        loadingNode = new DefaultMutableTreeNode(Constant.LOADING);
                        childNode = new DefaultMutableTreeNode(subNode);
                        childNode.add(loadingNode);
                        currentNode.add(childNode);
                        ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                    } else {
                        childNode = new DefaultMutableTreeNode(subNode);
                        currentNode.add(childNode);
                        ((SimpleNode) childNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
                    }
                }

                break;

            // Unlisted types add nothing, so after the reload the node shows no children.
            default:
                break;
            }

            //更新节点树
            treeModel.reload(currentNode);
        }
        //设置当前连接
        mainFrame.setCurrentJmDb(((SimpleNode) currentObject).getJmDatabase());
        // These frame updates run whether or not children were loaded just now, so re-expanding a
        // loaded node still refreshes toolbar buttons and status bar.
        setTreeNodeEditable();
        mainFrame.showButtonsOfCurrentObj(); //显示工具条的按钮
        mainFrame.setStatusBarContents(); //更新状态栏上的信息

        // Expanding the node whose pane is already shown stops here without rebuilding the pane.
        if (currentTreePath.equals(lastTreePath)) //如果是同一节点，则返回
            {
            setCursor(Constant.OLD_CURSOR);
            return;
        }

        if(((SimpleNode) currentObject).isNodeExpanded()){
            mainFrame.getMainTabbedPane().setScrollPane();
        }

        // Same fallback as in treeWillCollapse: a failing pane triggers a catalog check that may
        // remove the node.
        try {
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) currentObject);
        } catch (Throwable t) {
            checkObjectExists();
        }

        lastTreePath = currentTreePath;
        lastObject = currentObject;
    }

    /**
     * Finishes an in-place rename. The editor leaves a new user object on the edited node; this
     * method puts back the original ServerGroup or ServerUrl and applies the edited text as its
     * name. setTreeNodeEditable only allows editing at depths 2 and 3, so depth 2 is treated as a
     * group and any other depth as a server.
     */
    public void editingStopped(ChangeEvent e) {
        DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
        currentNode = curNode;
        Object newObject = curNode.getUserObject();
        Object oldObject = currentObject;

        if (currentTreePath.getPathCount() == 2) //重新命名组名
        {
            String oldGroupName = oldObject.toString();
            String newGroupName = newObject.toString();
            ServerGroup serverGroup = (ServerGroup) oldObject;
            // Restoring the original object keeps the node's user object of the class the rest of
            // the tree casts to.
            currentNode.setUserObject(serverGroup);
            // Names must be 1 to 128 characters after trimming. Example: a name of 129 characters
            // shows the too-long message with the limit 128, an all-blank name shows the name
            // error, and both revert to the old name.
            if (newGroupName == null || newGroupName.trim().length() == 0 || newGroupName.trim().length() > 128) {
                if(newGroupName.trim().length() > 128){
                    Object[] args={res.getString("message.server.group"),String.valueOf(128)};
                    MessageFormat form=new MessageFormat(res.getString("message.name.tooLong"));
                    JOptionPane.showMessageDialog(mainFrame,
                            form.format(args),
                            res.getString("Common.error"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(mainFrame,
                            res.getString("error.Configure.name"),
                            res.getString("Common.error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                serverGroup.setGroupName(oldGroupName);
                // Reloading the node makes the tree draw the reverted name instead of the edited
                // text.
                treeModel.reload(currentNode);
            } else {
                serverGroup.setGroupName(newGroupName);
                // The configuration is rewritten only for a real change; if renaming there fails
                // with DmException, the in-memory name is reverted so tree and configuration
                // agree.
                if (!oldGroupName.equals(newGroupName)) {
                    try {
                        Configuration.renameGroup(oldGroupName, newGroupName);
                    } catch (DmException ex) {
                        JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
                        serverGroup.setGroupName(oldGroupName);
                        treeModel.reload(currentNode);
                    }
                }
            }
        } else//重新命名服务器名
        {
            String oldServerName = oldObject.toString();
            String newServerName = newObject.toString();
            // Same validation for servers; the configuration rename is keyed by the parent group's
            // name, which getParentObject reads from the parent of currentNode set above.
            ServerUrl serverUrl = (ServerUrl) oldObject;
            currentNode.setUserObject(serverUrl);
            if (newServerName == null || newServerName.trim().length() == 0 || newServerName.trim().length() > 128) {
                if(newServerName.trim().length() > 128){
                    Object[] args={res.getString("string.configure.text"),String.valueOf(128)};
                    MessageFormat form=new MessageFormat(res.getString("message.name.tooLong"));
                    JOptionPane.showMessageDialog(mainFrame,
                            form.format(args),
                            res.getString("Common.error"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(mainFrame,
                            res.getString("error.Configure.name"),
                            res.getString("Common.error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                serverUrl.setServerName(oldServerName);
                treeModel.reload(currentNode);
            } else {
                serverUrl.setServerName(newServerName);
                if (!oldServerName.equals(newServerName)) {
                    try {
                        Configuration.renameServer(((ServerGroup) getParentObject()).getGroupName(), oldServerName, newServerName);
                    } catch (DmException ex) {
                        JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
                        serverUrl.setServerName(oldServerName);
                        treeModel.reload(currentNode);
                    }
                }

            }
        }
        
        // Re-applying and re-selecting the path refreshes the current fields from the node now
        // carrying the restored object.
        TreePath oriPath = currentTreePath;
        setCurrentTreePath(oriPath);
        setSelectionPath(oriPath);
    }

    /**
     * Nothing to undo here: a rename is applied only in editingStopped.
     */
    public void editingCanceled(ChangeEvent e) {
    }

    /**
     * Root (depth 1) and anything deeper than a server (depth above 3) are read-only, a group at
     * depth 2 is editable, and a server at depth 3 only while its SimpleNode reports its children
     * not loaded. Example: root, group, server gives length 3, editable until the server has been
     * expanded.
     */
    public void setTreeNodeEditable() {
        int pathCount = getCurrentTreePathLength();
        if(pathCount > 3 || pathCount == 1){
            setEditable(false);
            return;
        }

        boolean isEditable = false;
        if (pathCount == 3 &&
            !((SimpleNode) currentObject).isNodeExpanded()) {//如果为服务器结点，且未展开，则可编辑
            isEditable = true;
        } else if (pathCount == 2) {
            isEditable = true;
        }

        setEditable(isEditable);
    }

    /**
     * Main selection handler: rebuilds the current fields from the selected path, then either
     * hands unloaded nodes to the expansion logic or shows the node's pane directly.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // The existing note marks removal in progress; see removeCurrentNodeFromParent, the only
        // place that raises the flag.
        if (ignoreSelection)
            return; // 节点增删过程中引起的选择事件，应予忽略

        currentTreePath = e.getPath();
        currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
        currentObject = currentNode.getUserObject();
        currentNodeType = ((SimpleNode) currentObject).getNodeType();

        // Set before checkServerStarted, which tests the frame's current database.
        mainFrame.setCurrentJmDb(((SimpleNode) currentObject).getJmDatabase());

        if (!checkServerStarted()) {
            return;
        }

        setCursor(Constant.WAIT_CURSOR);
        instance.setCurrentTreePath(currentTreePath);

        int nodeType = getCurrentNodeType();
        // An unloaded node other than a server is loaded by notifying the will-expand listeners,
        // which runs treeWillExpand and expandNode on this same tree; that path shows the pane and
        // restores the cursor, so this method returns. Servers are not connected just by selecting
        // them.
        if (!((SimpleNode) currentObject).isNodeExpanded() &&
                nodeType != 2) {
            try {
                fireTreeWillExpand(currentTreePath);
                return;
            } catch (ExpandVetoException ex) {
                JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
            }
        }

        setTreeNodeEditable();
        mainFrame.showButtonsOfCurrentObj(); //显示工具条的按钮
        mainFrame.setStatusBarContents();  //更新状态栏上的信息

        // Only for nodes whose SimpleNode reports its children loaded is the scroll pane set
        // before the node's pane is shown.
        if (((SimpleNode) currentObject).isNodeExpanded()) {
            mainFrame.getMainTabbedPane().setScrollPane();
        }

        try {
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) currentObject);
        } catch (Throwable t) {
            checkObjectExists();
        }

        lastTreePath = currentTreePath;
        lastObject = currentObject;
        setCursor(Constant.OLD_CURSOR);
    }

    //检查当前对象在数据库中是否仍存在，若不存在则从树中删除
    private void checkObjectExists() {
        // Only objects at least five levels deep are checked, since path component 4 supplies the
        // database name used to qualify the system catalog table queried below.
        String sql = null;
        if (instance.getCurrentTreePath().getPathCount() < 5)
            return;
        String currentDatabase = instance.getCurrentTreePath().getPathComponent(4).toString();
        // Each listed node type maps to the catalog table holding that kind of object; any other
        // type returns without a check.
        switch (currentNodeType) {
        case 29:
            sql = "SELECT * FROM " + currentDatabase + ".SYSDBA.SYSTABLES WHERE NAME=?";
            break;
        case 31:
            sql = "SELECT * FROM " + currentDatabase + ".SYSDBA.SYSVIEWS WHERE NAME=?";
            break;
        case 32:
            sql = "SELECT * FROM " + currentDatabase + ".SYSDBA.SYSPROCS WHERE NAME=?";
            break;
        case 39:
            sql = "SELECT * FROM " + currentDatabase + ".SYSDBA.SYSINDEXES WHERE NAME=?";
            break;
        case 40:
            sql = "SELECT * FROM " + currentDatabase + ".SYSDBA.SYSTRIGGERS WHERE NAME=?";
            break;
        case 56:
            sql = "SELECT * FROM " + currentDatabase + ".SYSDBA.SYSSCHEMAS WHERE NAME=?";
            break;
        case 109:
            sql = "SELECT * FROM " + currentDatabase + ".SYSDBA.SYSSEQUENCES WHERE NAME=?";
            break;
        default:
            return;
        }

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            // The object's name is bound as a parameter and looked up on the frame's current
            // connection.
            pstmt = mainFrame.getCurrentJmDb().getJdbcConnection().prepareStatement(sql);
            pstmt.setString(1, currentObject.toString());
            rs = pstmt.executeQuery();
            // No matching row means the object is gone: the user is told, and the node is removed
            // from both the tree model and its parent SimpleNode's child list.
            if (!rs.next()) {
                JOptionPane.showMessageDialog(mainFrame, Constant.res.getString("message.objectNotExist"));
                // The selection listener is detached during removal so the resulting selection
                // change does not re-enter valueChanged; finally reattaches it even if removal
                // throws.
                removeTreeSelectionListener(this);
                try {
                    getTreeModel().removeNodeFromParent(currentNode);
                    ((SimpleNode) currentObject).getParent().removeChild((SimpleNode) currentObject);
                } finally {
                    addTreeSelectionListener(this);
                }
            }
        } catch (SQLException e) {
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException e) {
            }
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
            }
        }

    }

    /**
     * Walks the tree depth first after a reconnection and gives each SimpleNode the new
     * JmDatabase. Placeholder nodes, whose user objects are not SimpleNodes, end the walk. For a
     * node that needs no refresh and has not yet loaded its tree children, the objects in
     * getSubNodes2 get the database too, since they are not in the tree yet.
     */
    private void setDatabaseRecursive(DefaultMutableTreeNode treeNode,
                                      JmDatabase jmDb) {
        Object userObject = treeNode.getUserObject();
        if (userObject instanceof SimpleNode) {
            ((SimpleNode) userObject).setJmDatabase(jmDb);
            Enumeration enu = treeNode.children();
            while (enu.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) enu.nextElement();
                setDatabaseRecursive(node, jmDb);
            }
            if (!((SimpleNode) userObject).needRefresh()) { //无需刷新,尝试从第二子节点集中取子节点
                if (((SimpleNode) userObject).isNodeExpanded()) {//节点已经展开的，不需处理
                    return;
                }
                List children = ((SimpleNode) userObject).getSubNodes2();
                if(children!=null){
                    for(int i=0;i<children.size();i++)
                        ((SimpleNode)children.get(i)).setJmDatabase(jmDb);
                }
            }
        }
    }

    /**
     * Returns true when the frame's current database reports the server started, or when the
     * current path is at most three levels deep. Otherwise the server node is path component 2; if
     * it has fewer than three children the method returns false without asking, else it asks
     * whether to reconnect.
     */
    private boolean checkServerStarted() {
        //先检查一下当前的库是否启动，若未启动,询问是否重新连接
        if (!DBUtil.isServerStart(mainFrame.getCurrentJmDb())) {
            TreePath tp = getCurrentTreePath();
            if (tp.getPathCount() <= 3) {
                //selected node is site or group node, fix nothing here.
                return true;
            }

            DefaultMutableTreeNode siteNode =
                    (DefaultMutableTreeNode) tp.getPathComponent(2);
            if (siteNode.getChildCount() < 3) {
                return false;
            }
            String[] option = {res.getString("Common.YES"), res.getString("Common.NO")};
            int result = JOptionPane.showOptionDialog(mainFrame, Constant.res.getString(
                    "message.server.notStart"), "JManager", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE, null, option, option[1]);
            // The buttons are passed as options, so the answer is their index: Yes is index 0,
            // which equals OK_OPTION. Any other result, including closing the dialog (-1), resets
            // the server node to a placeholder, refreshes its SimpleNode and collapses it.
            if (result != JOptionPane.OK_OPTION) { //不重新连接,更新树结点并收缩服务器节点
                siteNode.removeAllChildren();
                siteNode.add(new DefaultMutableTreeNode("loading..."));
                SimpleNode site = (SimpleNode) siteNode.getUserObject();
                site.refresh();
                treeModel.reload(siteNode);
                
                try {
                    // The will-expand listener is removed during the collapse so treeWillCollapse
                    // does not run for it; finally puts it back.
                    removeTreeWillExpandListener(this);
                    collapsePath(new TreePath(siteNode.getPath()));
                } finally {
                    addTreeWillExpandListener(this);
                }
                
                mainFrame.getMainTabbedPane().showNodePane((SimpleNode) siteNode.getUserObject());
                return false;
            }
            //else重新连接该库
            //首先断开原来的连接
            if (mainFrame.getCurrentJmDb() != null) {
                // The old connection is closed before connecting again through the server node.
                mainFrame.getCurrentJmDb().disconnect();
            }

            //重新连接
            try {
                ((ServerUrl) siteNode.getUserObject()).connectDB();
            } catch (SQLException ex) {
                // A failed reconnection resets and collapses the server node the same way as
                // declining.
                JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
                siteNode.removeAllChildren();
                siteNode.add(new DefaultMutableTreeNode("loading..."));
                SimpleNode site = (SimpleNode) siteNode.getUserObject();
                site.refresh();
                treeModel.reload(siteNode);
                
                try {
                    removeTreeWillExpandListener(this);
                    collapsePath(new TreePath(siteNode.getPath()));
                } finally {
                    addTreeWillExpandListener(this);
                }
                
                mainFrame.getMainTabbedPane().showNodePane((SimpleNode) siteNode.getUserObject());
                return false;
            }
            
            //set jmdatabase for nodes under siteNode
            JmDatabase jmDb = ((ServerUrl) siteNode.getUserObject()).getJmDatabase();
            mainFrame.setCurrentJmDb(jmDb);
            // After reconnecting, every SimpleNode under the server gets the new database so later
            // queries from those nodes use it.
            setDatabaseRecursive(siteNode, jmDb);
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) currentObject);
        }
        return true;
    }

    // 右键单击节点时弹出该节点的菜单
    public synchronized void mouseClicked(MouseEvent e) {
        if (!checkServerStarted()) {
            return;
        }
        
        instance.grabFocus();
        int clickedRow = getRowForLocation(e.getX(), e.getY());
        if (clickedRow == -1) {
            return;
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            Constant.POPMENU_SHOW = 0;
            currentTreePath = getPathForRow(clickedRow);
            instance.setSelectionPath(currentTreePath);
            SimpleNode cur_obj = (SimpleNode) getCurrentObject();
            List new_list = cur_obj.getActions();
            
            // Refresh is offered for every object except a Database whose getHasUser is false.
            if (!(cur_obj instanceof Database && ((Database)cur_obj).getHasUser()==false)) {
            	new_list.add(new RefreshAction());
            }
            
            List list = new_list;
            JPopupMenu popmenu = new JPopupMenu();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Action item = (Action) iter.next();
                // Each action carries the target tree node and object under these keys, so it can
                // act on the right node when chosen later.
                item.putValue("Tree_Node", getCurrentNode());
                item.putValue("Tree_Object", cur_obj);
                popmenu.add(item);
            }
            popmenu.show(this, e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Re-reads the type from currentObject, so it reflects the current object even if the cached
     * field is stale.
     */
    public int getCurrentNodeType() {
        currentNodeType = ((SimpleNode) currentObject).getNodeType();
        return currentNodeType;
    }

    public Object getCurrentObject() {
        return currentObject;
    }

    public Object getLastObject() {
        return lastObject;
    }

    public Object getParentObject() {
        return getParentNode().getUserObject();
    }

    public DefaultMutableTreeNode getCurrentNode() {
        return currentNode;
    }

    /**
     * Recomputes the parent from currentNode on each call and caches it in the field.
     */
    public DefaultMutableTreeNode getParentNode() {
        parentNode = (DefaultMutableTreeNode) currentNode.getParent();
        return parentNode;
    }

    public TreePath getCurrentTreePath() {
        return currentTreePath;
    }

    /**
     * Updates all four current fields from the path without selecting it or firing any event; a
     * null path is ignored.
     */
    public void setCurrentTreePath(TreePath path) {
        if (path==null)
            return;
        this.currentTreePath = path;
        this.currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
        this.currentObject = this.currentNode.getUserObject();
        this.currentNodeType = ((SimpleNode) this.currentObject).getNodeType();
    }

    public TreePath getLastTreePath() {
        return lastTreePath;
    }

    public TreePath getParentTreePath() {
        return currentTreePath.getParentPath();
    }

    public int getCurrentTreePathLength() {
        return currentTreePath.getPathCount();
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * Removes the child at index from the current node, keeping the SimpleNode list in step. For a
     * schema node (type 56) the target is the child matching the selected tab: tab i above 0 maps
     * to child i-1, so tab 2 targets child 1, and tab 0 targets the schema node itself.
     */
    public void removeChildNodeFromCurrentNode(int index) {
        DefaultMutableTreeNode parentNode = currentNode;
        SimpleNode nodeObject = (SimpleNode) currentNode.getUserObject();
        boolean isSchema = nodeObject.getNodeType() == 56;
        int tabIndex = 0;
        if (isSchema) { //如果是shema节点
            //获取当前表级界面tabbedpane
            JTabbedPane tabPane = (JTabbedPane) nodeObject.getContentPane().get(0);
            tabIndex = tabPane.getSelectedIndex(); //获取当前tab号
            if (tabIndex > 0) {
                parentNode = (DefaultMutableTreeNode) currentNode.getChildAt(tabIndex - 1); //获得当前子tab对应的节点
            }
        }

        try {
            parentNode.remove(index);
        } catch (Exception e) {
        }

        ((SimpleNode) parentNode.getUserObject()).removeChild(index);
        // For a schema, re-selecting the node shows its pane again, and the previously selected
        // tab is restored afterwards.
        if (isSchema) { //如果是schema节点,需重新选中该节点以及tabIndex
            setSelectionPath(new TreePath(currentNode.getPath()));

            JTabbedPane tabPane = (JTabbedPane) nodeObject.getContentPane().get(0);
            tabPane.setSelectedIndex(tabIndex);
        } else {
            // Otherwise the parent's pane is re-shown and the row at the removed position is
            // selected in its objects table. Example: with 3 children, removing index 2 leaves 2,
            // so row 1 is selected; removing index 0 of 1 leaves none, so nothing is selected.
            nodeObject = (SimpleNode) parentNode.getUserObject();

            // 更新节点树
            treeModel.reload(parentNode);

            mainFrame.getMainTabbedPane().showNodePane(nodeObject);

            setSelectionInterval(getMaxSelectionRow(), getMaxSelectionRow());
            if (index >= nodeObject.GetChildCount()) {
                if (index > 0) {
                    nodeObject.GetObjectsTable().setRowSelectionInterval(index - 1, index - 1);
                }
            } else {
                nodeObject.GetObjectsTable().setRowSelectionInterval(index, index);

            }
        }
    }

    /**
     * Removes the current node from its parent SimpleNode and from the model, re-runs expansion
     * handling for the parent, which makes the parent current and selected, and then selects a
     * nearby row.
     */
    public void removeCurrentNodeFromParent(int nodeIndex) {
        DefaultMutableTreeNode pNode = getParentNode();
        ((SimpleNode) pNode.getUserObject()).removeChild((SimpleNode) currentObject);
        ignoreSelection = true;
        treeModel.removeNodeFromParent(currentNode);
        ignoreSelection = false;

        // currentTreePath still holds the removed node's path because valueChanged was suppressed,
        // so its parent path is the parent's.
        TreePath parentPath = getParentTreePath(); //获得父节点的路径
        try {
            //触发父节点的展开事件
            fireTreeWillExpand(parentPath);
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) pNode.getUserObject());
            // 选中删除位置附近的节点
            if (nodeIndex >= 0) {
                if (nodeIndex >= pNode.getChildCount()) {
                    setSelectionInterval(getMaxSelectionRow() + nodeIndex,
                                         getMaxSelectionRow() + nodeIndex);
                } else {
                    setSelectionInterval(getMaxSelectionRow() + nodeIndex + 1,
                                         getMaxSelectionRow() + nodeIndex + 1);
                }
            }
        } catch (ExpandVetoException ex) {
            JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
        }
    }

    // 在父节点末尾插入节点，然后触发父节点的展开事件
    public void insertNodeInto(DefaultMutableTreeNode childNode,
                               DefaultMutableTreeNode parentNode) {
        // A child whose display text equals the new node's is replaced; the new node is appended
        // at the end of both the model and the SimpleNode list, then expansion handling runs for
        // the parent.
        DefaultMutableTreeNode node = findChildNode(parentNode, childNode);
        if (node != null) { //若存在相同名号的节点,删除它
            ((SimpleNode) parentNode.getUserObject()).removeChild((
                    SimpleNode) node.getUserObject());
            parentNode.remove(node);
        }
        treeModel.insertNodeInto(childNode, parentNode, parentNode.getChildCount());
        ((SimpleNode) parentNode.getUserObject()).addChild((SimpleNode) childNode.getUserObject());

        TreePath parentPath = new TreePath(parentNode.getPath());
        try {
            fireTreeWillExpand(parentPath);
        } catch (ExpandVetoException ex) {
            JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Adds a child under the current node in sorted position. When the current node is a schema
     * (type 56) the child goes into a category child by type: 29 into child 0, 31 into child 1, 32
     * into child 2 or 3 by procedure type, 109 into child 4; any other type stays directly under
     * the schema.
     */
    public void addChildNode(DefaultMutableTreeNode childNode) {
        DefaultMutableTreeNode parentNode = currentNode;

        //查询是否已存在相同节点,若存在,则删除之
        DefaultMutableTreeNode node = findChildNode(parentNode, childNode);
        if (node != null) { //若存在相同名号的节点,删除它
            ((SimpleNode) parentNode.getUserObject()).removeChild((
                    SimpleNode) node.getUserObject());
            parentNode.remove(node);
        }

        if (((SimpleNode) currentNode.getUserObject()).getNodeType() ==
            56) { //如果当前节点是schema节点,则按对象类型选择其子节点作为父节点
            int nodeType = ((SimpleNode) childNode.getUserObject()).getNodeType();
            switch (nodeType) {
            case 29:
                parentNode = (DefaultMutableTreeNode) currentNode.getChildAt(0);
                break;
            case 31:
                parentNode = (DefaultMutableTreeNode) currentNode.getChildAt(1);
                break;
            case 32:
                Procedure procedure = (Procedure) childNode.getUserObject();
                if (procedure.type == 0) {
                    parentNode = (DefaultMutableTreeNode) currentNode.getChildAt(2);
                } else {
                    parentNode = (DefaultMutableTreeNode) currentNode.getChildAt(3);
                }
                break;
            case 109:
                parentNode = (DefaultMutableTreeNode) currentNode.getChildAt(4);
                break;
            default:
                break;
            }
        }

        // The index comes from the parent SimpleNode's child list; it is used for both the model
        // and that list so both keep the same order.
        int index = findObjectNodeIndex(childNode, parentNode); //获得插入位置
        if (index == -1) { //无法取得新节点的名称
            return;
        }
        TreePath parentPath = new TreePath(parentNode.getPath()); //获得父节点的路径
        // Expanding first loads the parent's children when needed, so the new node is inserted
        // into a loaded parent.
        if (!isExpanded(parentPath)) {
            expandPath(parentPath);
        }

        // 插入更新节点
        treeModel.insertNodeInto(childNode, parentNode, index);
        //手工实现insertNodeInto
        ((SimpleNode) parentNode.getUserObject()).insertChildAt((
                SimpleNode) childNode.getUserObject(), index);
        treeModel.reload(parentNode);

        TreePath childPath = new TreePath(childNode.getPath()); //获得子节点的路径

        // Running expansion for parent and child loads the new node's children, and selecting it
        // makes it current and shows its pane.
        try {
            fireTreeWillExpand(parentPath); //触发父节点的展开事件

            fireTreeWillExpand(childPath);
            setSelectionPath(childPath);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
        }
    }

    //在父节点下插入特定节点,然后选中该节点
    public void insertIntoParent(DefaultMutableTreeNode childNode,
                                 DefaultMutableTreeNode parentNode) {
        //查询是否已存在相同节点,若存在,则删除之
        DefaultMutableTreeNode node = findChildNode(parentNode, childNode);
        if (node != null) { //若存在相同名号的节点,删除它
            ((SimpleNode) parentNode.getUserObject()).removeChild((
                    SimpleNode) node.getUserObject());
            parentNode.remove(node);
        }

        int index = findObjectNodeIndex(childNode, parentNode); //获得插入位置
        if (index == -1) { //无法取得新节点的名称
            return;
        }
        //插入更新节点
        treeModel.insertNodeInto(childNode, parentNode, index);
        //手工实现insertNodeInto
        ((SimpleNode) parentNode.getUserObject()).insertChildAt((
                SimpleNode) childNode.getUserObject(), index);

        TreePath currentPath = new TreePath(childNode.getPath());
        TreePath parentPath = getParentTreePath(); //获得父节点的路径

        int nodeType = ((SimpleNode) childNode.getUserObject()).getNodeType();
        if (nodeType == 2) { //新建服务器节点时只选中，不展开
            skipNextExpand = true;
            setSelectionPath(currentPath);
            skipNextExpand = false;
            return;
        }
        try {
            fireTreeWillExpand(parentPath); //触发父节点的展开事件
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) childNode.getUserObject());
            fireTreeWillExpand(currentPath); //触发新建节点的展开事件
            fireTreeWillCollapse(currentPath); //收缩新节点
        } catch (ExpandVetoException ex) {
            JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
        }
    }

    public void refresh() {
        refresh(currentNode);
    }

    /**
     * Reloads a node's children from its freshly refreshed SimpleNode. A server node is skipped
     * when the frame's current database is not connected. After clearing, collapse handling makes
     * the node current and expansion handling rebuilds its children; a veto leaves a server node
     * with a placeholder again so it can still be expanded.
     */
    public void refresh(DefaultMutableTreeNode treeNode) {
        if (((SimpleNode) treeNode.getUserObject()).getNodeType() == 2) {
            boolean isConnect = false;
            if (mainFrame.getCurrentJmDb() != null) {
                isConnect = mainFrame.getCurrentJmDb().isConnected();
            }
            if (!isConnect) { //如果服务器未连接
                return;
            }
        }

        treeNode.removeAllChildren();

        SimpleNode object = (SimpleNode) treeNode.getUserObject();
        object.refresh();

        treeModel.reload(treeNode);
        TreePath parentPath = new TreePath(treeNode.getPath()); //获得当前节点的路径
        try {
            fireTreeWillCollapse(parentPath);
            fireTreeWillExpand(parentPath);
            expandPath(parentPath);
            mainFrame.getMainTabbedPane().showNodePane((SimpleNode) currentObject);
        } catch (ExpandVetoException ex) {
            if (((SimpleNode) treeNode.getUserObject()).getNodeType() == 2) {
                DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
                treeNode.add(nullSubNode);
            }
        }
    }

    /**
     * 取得树节点名称
     * @param treeNode DefaultMutableTreeNode
     * @return String
     */
    private String getNodeName(DefaultMutableTreeNode treeNode) {
        // Null for non-SimpleNode user objects such as placeholder strings.
        if (treeNode.getUserObject() instanceof SimpleNode) {
            return getNodeName((SimpleNode) treeNode.getUserObject());
        }
        return null;
    }

    /**
     * 取得树节点名称
     * @param node SimpleNode
     * @return String
     */
    private String getNodeName(SimpleNode node) {
        // Reads the name through each type's own accessor; unlisted types return null, which
        // findObjectNodeIndex treats as unnamed.
        int nodeType = node.getNodeType();
        switch (nodeType) {
        case 1:
            return ((ServerGroup) node).getGroupName();
        case 2:
            return ((ServerUrl) node).getServerName();
        case 54:
            return ((Database) node).toString();
        case 37:
            return ((User) node).getUserName();
        case 38:
            return ((Role) node).getRoleName();
        case 56:
            return ((Schema) node).getSchemaName();
        case 29:
            return ((Table) node).getTableName();
        case 31:
            return ((View) node).getViewName();
        case 32:
            return ((Procedure) node).getProcedureName();
        case 39:
            return ((Index) node).getIndexName();
        case 40:
            return ((Trigger) node).getTriggerName();
        case 109:
            return ((Sequence) node).getSequenceName();
        case 121:
            return ((Logins) node).toString();
        case 122:
            return ((Login) node).toString();
        case 102:
            return ((Alarm) node).toString();
        case 103:
            return ((Operator) node).toString();
        case 104:
            return ((Job) node).toString();
        case 115: //联机备份策略
            return ((Onlinebak) node).toString();
        case 127: //备份策略
            return ((Backup) node).toString();
        case 129: //数据重组
            return ((DataRegroup) node).toString();
        case 131: //数据一致性检测
            return ((DataConsistency) node).toString();
        case 133: //更新统计检测
            return ((UpdateStatInfo) node).toString();
        default:
            return null;
        }
    }

    /**
     * 根据节点名称取得父节点的子节点
     * @param parentNode DefaultMutableTreeNode
     * @param childNode DefaultMutableTreeNode
     * @return DefaultMutableTreeNode
     */
    private DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parentNode,
                                                 DefaultMutableTreeNode childNode) {
        // DefaultMutableTreeNode.toString shows the user object's text, so this returns the first
        // child with the same displayed name, or null.
        Enumeration enu = parentNode.children();
        while (enu.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enu.nextElement();
            if (node.toString().equals(childNode.toString())) {
                return node;
            }
        }
        return null;
    }

    /**
     *查找新建节点在父节点下应该的插入位置
     *@param newNode 新建节点
     *@param parentNode 父节点
     *@return index  新节点应该插入的位置号，无法取得名称时为-1
     */
    public int findObjectNodeIndex(DefaultMutableTreeNode newNode,
                                   DefaultMutableTreeNode parentNode) {

        // Linear scan over the parent SimpleNode's children, returning the first position whose
        // name sorts after the new one; unnamed children are skipped, and no match gives the child
        // count, an append. Example: names A, C, E with new name D yields index 2.
        // String.compareTo is case-sensitive, so "b" sorts after "C".
        String newObjectName = getNodeName(newNode);
        if (newObjectName==null)
            return -1;

        //试图定位新节点的插入位置
        SimpleNode childNode;
        String objectName;
        int index = 0;
        SimpleNode nodeObject = (SimpleNode) parentNode.getUserObject();
        for(;index<nodeObject.GetChildCount();index++) {
            childNode = nodeObject.GetNode(index);
            if (childNode == null)
                continue;
            objectName = getNodeName(childNode);
            if (objectName == null)
                continue;
            if (objectName.compareTo(newObjectName) > 0) { //新建的节点应该在当前位置插入
                return index;
            }
        }
        return index;
    }
    
    /**
     * Popup action labelled with the refresh name and bound to F5; it refreshes the current node,
     * which mouseClicked has set by selecting the clicked row before showing the menu.
     */
    public class RefreshAction extends BasicAction {
        public RefreshAction() {
            putValue(Action.NAME, BasicAction.REFRESH_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }

        public void actionPerformed(ActionEvent e) {
            MainTree.this.refresh();
        }                
    }
}

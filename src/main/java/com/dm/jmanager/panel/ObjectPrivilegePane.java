/*
 * Builds a Swing panel for editing the object privileges of one user or role. A PrivilegeTree on
 * the left picks a database object, the list on the right shows privileges still available on it,
 * and the table below shows those already granted, each with an icon and a grantable flag. The
 * same list model and table model are handed to the tree, and setCurrentObjPrivilege refills both
 * from a pair of vectors. Add, remove and checkbox edits change the current tree object in memory,
 * mark it as needing SQL, and ask the owning user or role panel to refresh its SQL text. go() and
 * reverts() then walk the whole tree to run or undo every marked change, while the busy flags stop
 * the table listener from treating programmatic row changes as user edits.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.dmtree.PrivilegeTree;
import com.dm.dmtree.SimpleObject;
import com.dm.dmtree.TreeObject;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Role;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.object.User;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

public class ObjectPrivilegePane extends JPanel {

    private ResourceBundle     bundle = Constant.res;
    private BorderLayout       mainLayout = new BorderLayout();
    private JPanel             buttonPanel = new JPanel();
    private JPanel             bottomPanel = new JPanel();
    private JPanel             topPanel = new JPanel(new BorderLayout());
    private ScrollPaneLayout   grantedScrollLayout = new ScrollPaneLayout();
    private JButton            removeButton = new JButton();
    private JButton            addButton    = new JButton();
    private BorderLayout       bottomLayout = new BorderLayout();
    private DefaultListModel   availableListModel     = new DefaultListModel();
    /**
     * Created in init; it backs privilegeTable and is registered as a listener on itself, so every
     * row insert, removal or cell edit reaches Model.tableChanged.
     */
    private Model              privilegeModel ;
    private JLabel             grantedLabel = new JLabel();
    /**
     * Together with gotVector, holds the last vectors given to setCurrentObjPrivilege; both are
     * still null when init hands them to the PrivilegeTree.
     */
    private Vector             availableVector;
    private Vector             gotVector;
    private JmDatabase 		       jmDb;
    private User               user;
    private Role               role;
    private SimpleNode         selectedNode;
    public  PrivilegeTree      tree;
    private JScrollPane        grantedScrollPane = new JScrollPane();
    private JTable             privilegeTable    = new JTable();
    /**
     * Set just before each programmatic addRow or removeRow so Model.tableChanged skips it;
     * tableChanged clears both flags after every event. Booleans are passed by value, so the
     * PrivilegeTree constructor only receives their values at that moment.
     */
    private boolean            busyAdding  = false;
    private boolean            busyRemoving  = false;
    private ScrollPaneLayout   panelScrollLayout = new ScrollPaneLayout();
    private BorderLayout       centerLayout = new BorderLayout();
    private JPanel             centerPanel  = new JPanel();
    private JSplitPane         centerSplit = new JSplitPane();
    private JPanel             leftPanel = new JPanel();
    private BorderLayout       leftLayout = new BorderLayout();
    private JScrollPane        treeScrollPane = new JScrollPane();
    private JPanel             rightPanel     = new JPanel();
    private BorderLayout       rightLayout = new BorderLayout();
    private JLabel             rightLabel = new JLabel();
    private JScrollPane        listScrollPane = new JScrollPane();
    private ScrollPaneLayout   listScrollLayout = new ScrollPaneLayout();
    private JList              availableList = new JList(availableListModel);
    private JLabel             leftLabel     = new JLabel();
    private JSplitPane         mainSplit     = new JSplitPane();
    private CreateOrEditUserPanel  userPanel = null;
    private CreateOrEditRolePanel  rolePanel = null;
    /**
     * Stays -1 unless the constructor sees a User (userType, 0) or a Role (roleType, 1); it
     * decides which owning panel gets the SQL-text refresh calls.
     */
    private int                    panelType = -1;
    private int                    userType  = 0;
    private int                    roleType  = 1;
    /**
     * insertIcon marks granted rows whose status code is "G", deleteIcon those whose code is "A".
     */
    private final ImageIcon insertIcon = ImageFactory.getIcon("insert.gif");
    private final ImageIcon deleteIcon = ImageFactory.getIcon("delete.gif");

    /**
     * panel must be a CreateOrEditUserPanel when obj is a User, or a CreateOrEditRolePanel when
     * obj is a Role, because of the casts. Any exception during setup is printed and swallowed, so
     * the pane can come back only partly built.
     */
    public ObjectPrivilegePane(JPanel panel,JmDatabase jmDb, SimpleNode obj,String helpID) {
        try {
            if (obj instanceof User) {
                userPanel = (CreateOrEditUserPanel)panel;
                user = (User)obj;
                panelType = userType;
            }
            if (obj instanceof Role) {
                rolePanel = (CreateOrEditRolePanel)panel;
                role = (Role)obj;
                panelType = roleType;
            }
            selectedNode = obj;
            this.jmDb = jmDb;
            // Must run after panelType, the owning panel and jmDb are set, since init reads all
            // three.
            init();
            HelpConstant.setHelpIDString(this, helpID);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        this.setLayout(mainLayout);
        this.setPreferredSize(new Dimension(450, 580));
        this.add(mainSplit, BorderLayout.CENTER);
        mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Fixed at 260 pixels; disabling the split keeps the user from dragging the divider.
        mainSplit.setDividerLocation(260);
        mainSplit.setEnabled(false);
        mainSplit.add(topPanel, "top");
        mainSplit.add(bottomPanel, "bottom");
        topPanel.add(centerPanel, BorderLayout.CENTER);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);

        // 系统管理员权限不可更改
        if (panelType == userType) {
        	// User names are compared case-insensitively. Disabling addButton also makes the
        	// grantable column read-only, because Model.isCellEditable checks it.
        	if (userPanel.getUserName().equalsIgnoreCase("SYSDBA") ||
        			userPanel.getUserName().equalsIgnoreCase("SYSAUDITOR")) {
                    removeButton.setEnabled(false);
                    addButton.setEnabled(false); 
            }
    	} else {
    		// Role names, unlike user names, must match exactly, including case.
    		if (rolePanel.getRoleName().equals("DBA") ||
    				rolePanel.getRoleName().equals("AUDITOR") ||
    				rolePanel.getRoleName().equals("RESOURCE")) {
                   removeButton.setEnabled(false);
                   addButton.setEnabled(false);

    		}
    		
    	}

        removeButton.setText(bundle.getString("string.remove.text"));
        removeButton.addActionListener(new ObjectPrivilegePane_removeButton_actionAdapter(this));
        addButton.setText(bundle.getString("string.append.text"));
        addButton.addActionListener(new ObjectPrivilegePane_addButton_actionAdapter(this));
        bottomPanel.setLayout(bottomLayout);
        grantedLabel.setText(bundle.getString("label.grant.already"));
        buttonPanel.setPreferredSize(new Dimension(450, 35));
        bottomPanel.setPreferredSize(new Dimension(400, 300));
        centerPanel.setLayout(centerLayout);
        centerPanel.setMaximumSize(new Dimension(400, 200));
        centerPanel.setMaximumSize(new Dimension(400, 200));
        centerPanel.setPreferredSize(new Dimension(400, 200));
        leftPanel.setLayout(leftLayout);
        rightPanel.setLayout(rightLayout);
        rightLabel.setText(bundle.getString("label.privilege.text"));
        availableList.setAutoscrolls(true);
        leftLabel.setText(bundle.getString("message.object.text"));
        treeScrollPane.setPreferredSize(new Dimension(400, 300));
        rightPanel.setPreferredSize(new Dimension(400, 147));
        leftPanel.setPreferredSize(new Dimension(400, 300));
        treeScrollPane.setLayout(listScrollLayout);
        grantedScrollPane.setLayout(grantedScrollLayout);
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        
        // Model's constructor registers it on the table's default model, which setModel replaces
        // below; the explicit self-registration is what lets tableChanged see changes to
        // privilegeModel.
        privilegeModel = new Model(this);
        // Column 0 holds the status icon, column 1 the privilege name and column 2 the Boolean
        // grantable flag.
        privilegeModel.setColumnIdentifiers(new Object[] {
        		"", bundle.getString("dialog.privilege.text"), 
        		bundle.getString("string.manager.text")});
        privilegeModel.addTableModelListener(privilegeModel);
        privilegeTable.setModel(privilegeModel);
        grantedScrollPane.getViewport().add(privilegeTable, null);
        bottomPanel.add(grantedLabel, BorderLayout.NORTH);
        bottomPanel.add(grantedScrollPane, BorderLayout.CENTER);
        
        // The tree gets the user's catalog or the role's database name, the ID and name, and the
        // shared list and table models it fills for the selected object.
        if (selectedNode instanceof User)
            tree = new PrivilegeTree(jmDb, ((User)selectedNode).getCatalog(), 
                ((User)selectedNode).getUserID(), ((User)selectedNode).getUserName(), busyAdding, busyRemoving,
                availableListModel, privilegeModel, gotVector, availableVector) ;
        else
            tree = new PrivilegeTree(jmDb, ((Role)selectedNode).getDBName(), 
                ((Role)selectedNode).getRoleID(), ((Role)selectedNode).getRoleName(), busyAdding, busyRemoving,
                availableListModel, privilegeModel, gotVector, availableVector);
        
        treeScrollPane.getViewport().add(tree);
        leftPanel.add(treeScrollPane, BorderLayout.CENTER);
        leftPanel.add(leftLabel, BorderLayout.NORTH);
        availableList.setModel(availableListModel);
        listScrollPane.getViewport().add(availableList, null);
        rightPanel.add(rightLabel, BorderLayout.NORTH);
        rightPanel.add(listScrollPane, BorderLayout.CENTER);
        centerSplit.add(leftPanel, "left");
        centerSplit.add(rightPanel, "right");
        centerSplit.setDividerLocation(350);
        centerPanel.add(centerSplit, BorderLayout.CENTER);
        // 权限表头设置
        ((DefaultTableColumnModel)privilegeTable.getColumnModel()).getColumn(0).setResizable(false);
        ((DefaultTableColumnModel)privilegeTable.getColumnModel()).getColumn(0).setMaxWidth(25);
        ((DefaultTableColumnModel)privilegeTable.getColumnModel()).getColumn(0).setPreferredWidth(25);

        // In the role dialog, Escape in the tree, list, table or either button cancels the owning
        // dialog, and Enter on a button does the same as clicking it.
        if (rolePanel != null) {
            tree.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        rolePanel.cancelButton_actionPerformed();
                    }
                }
            });
            availableList.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        rolePanel.cancelButton_actionPerformed();
                    }
                }
            });
            privilegeTable.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        rolePanel.cancelButton_actionPerformed();
                    }
                }
            });
            addButton.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        rolePanel.cancelButton_actionPerformed();
                    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        addButton_actionPerformed();
                    }
                }
            });
            removeButton.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        rolePanel.cancelButton_actionPerformed();
                    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        removeButton_actionPerformed();
                    }
                }
            });
        } else if (userPanel != null) {
            // Same key bindings as for a role, but routed to the user dialog.
            tree.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    }
                }
            });
            availableList.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    }
                }
            });
            privilegeTable.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    }
                }
            });
            addButton.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        addButton_actionPerformed();
                    }
                }
            });
            removeButton.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        removeButton_actionPerformed();
                    }
                }
            });
        }
    }

    /**
     * 设置对象权限
     * @param gotVector
     * @param availableVector
     */
    public void setCurrentObjPrivilege(Vector gotVector, Vector availableVector) {
        // Clears list and table first. busyRemoving is set inside the loop because tableChanged
        // resets it after every removed row.
        availableListModel.removeAllElements();
        while (privilegeModel.getRowCount() > 0) {
            busyRemoving = true;
            privilegeModel.removeRow(0);
        }

        // Only the case where both vectors are null returns early and leaves the panel empty; the
        // loops below require both to be non-null.
        if (availableVector == null && gotVector == null) return;

        this.availableVector = availableVector;
        this.gotVector       = gotVector;
        // Each element is a String array whose first entry is the privilege name.
        for (int i = 0; i < availableVector.size(); i++) {
            String s[] = (String[])availableVector.get(i);
            availableListModel.addElement(s[0]);
        }
        for (int i = 0; i < gotVector.size(); i++) {
            // Set per row because tableChanged clears it after each addRow.
            busyAdding = true;
            // Example: {"SELECT", "Y", "G"} becomes insertIcon, "SELECT", true. A row whose codes
            // match none of the four pairs is not added.
            String s[] = (String[])gotVector.get(i);  // s[1] grantable Y|N
                                                      // s[2] G|A
            if (s[1].equals("N") && s[2].equals("A"))
                privilegeModel.addRow(new Object[] {deleteIcon, s[0], new Boolean(false)});
            else if (s[1].equals("Y") && s[2].equals("A"))
                privilegeModel.addRow(new Object[] {deleteIcon, s[0], new Boolean(true)});
            else if (s[1].equals("N") && s[2].equals("G"))
                privilegeModel.addRow(new Object[] {insertIcon, s[0], new Boolean(false)});
            else if (s[1].equals("Y") && s[2].equals("G"))
                privilegeModel.addRow(new Object[] {insertIcon, s[0], new Boolean(true)});
        }
    }
    
    /**
     * 添加权限
     *
     */
    private void addPrivileges() {
        // Returns the selected names in list order.
        Object[] selectedVector = availableList.getSelectedValues();

        for (int i=0; i< selectedVector.length; i++) {
            busyAdding = true;
            String priv = (String)selectedVector[i];
            try {
                // The returned code chooses the icon: "A" gets deleteIcon and "G" gets insertIcon,
                // and both start as not grantable. With any other code no row is added, but the
                // name still leaves the available list.
                String s = ((TreeObject)tree.getCurrentObject()).grantObjPrivilege(priv);
                ((TreeObject)tree.getCurrentObject()).setNeedSQL(true);
                if (s.equals("A"))
                    privilegeModel.addRow(new Object[] {deleteIcon, priv, new Boolean(false)});
                else if (s.equals("G"))
                    privilegeModel.addRow(new Object[] {insertIcon, priv, new Boolean(false)});
                availableListModel.removeElement(selectedVector[i]);
            } catch(Exception ex) {
                // On failure the name stays in the available list and the loop goes on to the next
                // selection.
                JOptionPane.showMessageDialog(this, ex.toString(), "JManager", JOptionPane.ERROR_MESSAGE);
            }
        }
        // Reset once after the loop, then the owning panel rebuilds its SQL text from the marked
        // tree objects.
        busyAdding = false;
        if (panelType == userType)
            userPanel.setSqlEditorPaneText();
        else if (panelType == roleType)
            rolePanel.setSqlEditorPaneText();
    }
 
    /**
     * 移除权限
     *
     */
    private void removePrivileges() {
        // Rows come in ascending order, so walking from the end keeps the remaining indices valid.
        // For rows 1 and 3, row 3 is removed first and row 1 is still row 1.
        int[] selectedIndex = privilegeTable.getSelectedRows();
        for (int i=selectedIndex.length-1; i>=0; i--) {
            busyRemoving = true;
            String cell = (String)privilegeTable.getValueAt(selectedIndex[i], 1);
            // If revoking fails, the row stays and an error is shown; otherwise the name moves
            // back to the end of the available list.
            try {
                ((TreeObject)tree.getCurrentObject()).revokeObjPrivilege(cell);
                ((TreeObject)tree.getCurrentObject()).setNeedSQL(true);
                privilegeModel.removeRow(selectedIndex[i]);
                availableListModel.addElement(cell);
            } catch(Exception ex) {
                JOptionPane.showMessageDialog(this, ex.toString(), "JManager", JOptionPane.ERROR_MESSAGE);
            }
        }
        busyRemoving = false;
        if (panelType == userType)
            userPanel.setSqlEditorPaneText();
        else if (panelType == roleType)
            rolePanel.setSqlEditorPaneText();
    }

    /**
     * 撤销
     * @throws ExpandVetoException
     */
    public void reverts() throws ExpandVetoException {
        // Walks every node from the root, reverting each marked TreeObject, then reloads the list
        // and table from the current object's granted and available vectors.
        DefaultTreeModel       model = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root  = (DefaultMutableTreeNode)model.getRoot();
        revertRecursive(root);
        
        SimpleObject obj = tree.getCurrentObject();
        if (obj instanceof TreeObject)
            setCurrentObjPrivilege(((TreeObject)obj).getGotOjbPrivilege(), ((TreeObject)obj).getAvailableOjbPrivilege());
    }

    /**
     * Handles the node first, then its children in index order.
     */
    private void revertRecursive(DefaultMutableTreeNode root) {
        SimpleObject obj = (SimpleObject)root.getUserObject();
        if (obj instanceof TreeObject) {
            if (((TreeObject)obj).getNeedSQL())
                ((TreeObject)obj).revert();
        }
        if (! root.isLeaf()) {
            for (int i=0; i<root.getChildCount(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
                revertRecursive(node);
            }
        }
    }

    /**
     * 执行
     * @throws SQLException
     */
    public void go() throws SQLException {
        // An SQLException from any node stops the walk and propagates, so the nodes after it are
        // not run and the list and table are not reloaded.
        DefaultTreeModel       model = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root  = (DefaultMutableTreeNode)model.getRoot();

        executeRecursive(root);
        SimpleObject obj = tree.getCurrentObject();
        if (obj instanceof TreeObject)
            setCurrentObjPrivilege(((TreeObject)obj).getGotOjbPrivilege(), ((TreeObject)obj).getAvailableOjbPrivilege());
    }

    private void executeRecursive(DefaultMutableTreeNode root) throws SQLException {
        SimpleObject obj = (SimpleObject)root.getUserObject();
        if (obj instanceof TreeObject) {
            if (((TreeObject)obj).getNeedSQL())
                ((TreeObject)obj).executeSQL();
        }
        if (! root.isLeaf()) {
            for (int i=0; i<root.getChildCount(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
                executeRecursive(node);
            }
        }
    }

    /**
     * 为SQLEditor 设置SQL字符串
     * @return Vector
     */
    public Vector setSqlEditorPaneText() {
        // Only gathers the pending statements: a new Vector receives every marked TreeObject's SQL
        // in tree order, and nothing on screen is changed.
        Vector sqls = new Vector();
        
        DefaultTreeModel       model = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root  = (DefaultMutableTreeNode)model.getRoot();
        collectSql(root, sqls);

        return sqls;
    }

    /**
     * Appends into the given vector and returns that same vector; a node whose getSQL is null adds
     * nothing.
     */
    private Vector collectSql(DefaultMutableTreeNode root, Vector sql) {
        SimpleObject obj = (SimpleObject)root.getUserObject();
        if (obj instanceof TreeObject) {
            if (((TreeObject)obj).getNeedSQL()) {
                Vector s = ((TreeObject)obj).getSQL();
                if (s != null) {
                    for (int i=0; i<s.size(); i++) {
                        sql.add(s.get(i));
                    }
                }
            }
        }
        if (! root.isLeaf()) {
            for (int i=0; i<root.getChildCount(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
                collectSql(node, sql);
            }
            return sql;
        }
        return sql;
    }
    
    /**
     * Called both by the button's action adapter and by the Enter key binding.
     */
    void addButton_actionPerformed() {
        addPrivileges();
    }

    void removeButton_actionPerformed() {
        removePrivileges();
    }

    /**
     * Table model for the granted privileges. It listens to its own events so that a user toggling
     * the grantable checkbox is passed on to the current tree object.
     */
    public class Model extends DefaultTableModel implements TableModelListener {
        private JPanel owner;
        
        Model(JPanel panel) {
            super();
            ObjectPrivilegePane.this.privilegeTable.getModel().addTableModelListener(this);
            owner = panel;
        }

        /**
         * Column 1 is always String. Other columns report the class of row 0's value, so icons
         * draw as images and Booleans as checkboxes, but this needs at least one row.
         */
        public Class getColumnClass(int c) {
            if (c != 1)
                return getValueAt(0, c).getClass();
            else
                return new String().getClass();
        }

        /**
         * Only the grantable column is editable, and only while addButton is enabled, so the
         * protected system accounts stay read-only.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == 0 || col == 1)
                return false;
            else {
                if (addButton.isEnabled() == false)
                    return false;
                else
                    return true;
            }
        }

        /**
         * Acts only on a user edit, with no add or remove under way here or in the tree. The
         * event's first row is the edited row, and its privilege name goes to changeObjPrivilege.
         */
        public void tableChanged(TableModelEvent e) {
            if (! busyAdding && ! busyRemoving && ! tree.getAddAction() && ! tree.getRemoveAction()) {
                int     index   = e.getFirstRow();
                String  priv    = (String)privilegeTable.getValueAt(index, 1);
                Boolean grantable = (Boolean)privilegeTable.getValueAt(index, 2);

                try {
                	((TreeObject)tree.getCurrentObject()).changeObjPrivilege(priv);
                    ((TreeObject)tree.getCurrentObject()).setNeedSQL(true);
                } catch(Exception ex) {
                    // busyAdding is set first so the nested event from the setValueAt below skips
                    // this branch. The checkbox is then set back to the opposite of the edited
                    // value.
                    busyAdding = true;
                    if (grantable)
                        privilegeTable.setValueAt(new Boolean(false), index, 2);
                    else
                        privilegeTable.setValueAt(new Boolean(true), index, 2);

                    if (panelType == userType)
                        userPanel.setSqlEditorPaneText();
                    else if (panelType == roleType)
                        rolePanel.setSqlEditorPaneText();

                    JOptionPane.showMessageDialog(owner, ex.toString(), "JManager", JOptionPane.ERROR_MESSAGE);
                }

                if (panelType == userType)
                    userPanel.setSqlEditorPaneText();
                else if (panelType == roleType)
                    rolePanel.setSqlEditorPaneText();
            }

            // Every event, handled or skipped, ends by clearing all four flags, so each
            // programmatic change must set its flag again before touching the model.
            busyAdding   = false;
            busyRemoving = false;
            tree.setAddAction(false);
            tree.setRemoveAction(false);
        }
    }
}

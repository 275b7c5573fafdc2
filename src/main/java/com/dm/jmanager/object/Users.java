/*
 * Represents a tree node that groups users under a database, under the audit node, or as the users
 * granted a role. getSubNodes picks its DBUtil loader from the parent's node type, and toString
 * picks the displayed label the same way; UserActions compares that label to decide auditor mode.
 * getContentPane builds a read-only table of users, records each row's User object, and routes
 * shortcuts either to this group's UsersActions or to a row's own UserActions. The remaining
 * methods build CREATE USER, ALTER USER and ALTER LOGIN ... DROP USER statements from a Properties
 * map.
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Users extends SimpleNode {
    private ResourceBundle resources = Constant.res;
    private SimpleNode parentNode; 	//父结点
    private String catalogName; 	//数据库名
    private int dbID = 0; 				//数据库线性ID
    private int roleID = 0; 				//角色线性ID

    public Users(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName,
                 int roleID) {
        // The table key handler below casts actionFactory to UsersActions, so this assignment and
        // that cast must stay in step.
        this.actionFactory = new UsersActions(this);
        this.jmDb = jmDb;
        this.parentNode = parent;
        this.dbID = dbID;
        this.catalogName = dbName;
        this.roleID = roleID;

        // getSubNodes hands this node to the loaders and returns this same list, so the list must
        // exist before any load.
        this.subNodes = new ArrayList();
    }

    public SimpleNode getParent() {
        return parentNode;
    }

    public String getCatalog() {
        return catalogName;
    }

    public int getNodeType() {
        return 15;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    /**
     *  获取当前结点的子结点。
     *
     *  @return， ArrayList 对应数据库对象列表
     */
    protected ArrayList getSubNodes() throws SQLException {
        //如果父结点为数据库
        if (parentNode.getNodeType() == 54) {
            DBUtil.getUsersOfDatabase(jmDb, dbID, catalogName, this, false);
        }
        //如果父结点类型为审计节点Auditor
        else if (parentNode.getNodeType() == 2) {
            // Audit users are always loaded from the SYSTEM catalog, whatever catalogName holds.
            DBUtil.getUsersOfAudit(jmDb, dbID, "SYSTEM", this,
                                   false);
        }
        else if (this.toString().equals(resources.getString("string.user.grant")) &&
                 ((Role) parentNode).getRoleName().
                 equals("PUBLIC")) { //当且仅当父接点节点为PUBLIC角色时
            // Tested before the type-38 branch: it runs only when the label is the grant text and
            // the parent, cast to Role, is named PUBLIC. It calls the same loader as the role
            // branch.
            DBUtil.getUsersOfRole(this.jmDb, this.dbID, this.catalogName,
                                  this.roleID, this);
        }
        //当父结点类型为角色时，其子结点为该角色授予的用户
        else if (parentNode.getNodeType() == 38) {
            DBUtil.getUsersOfRole(this.jmDb, this.dbID, this.catalogName,
                                  this.roleID, this);
        }
        // When no branch matches, the list is returned without a loader call.
        return subNodes;
    }

    /**
     *  返回当前对象树上显示的结点名称
     *
     *  @return， String 结点名称
     */
    public String toString() {
        // Uses the same parent-type test as getSubNodes; a parent of type 54 shows the user text,
        // type 2 the auditor text, and any other type the grant text.
        if (parentNode.getNodeType() == 54) {
            return resources.getString("message.user.text");
        }
        else if (parentNode.getNodeType() == 2) {
            return resources.getString("message.auditor.text");
        }
        else {
            return resources.getString("string.user.grant");
        }
    }

    /**
     *  获取当前结点的属性回显JPanel
     *
     *  @param idx int 当前回显的JPanel索引，其中约定索引值
     *	为0的JPanel含义为通用的属性回显JPanel。
     *  @return， JPanel 用于回显当前结点属性信息的JPanel
     */
    public JPanel getContentPane(int idx) {
        // Only index 0, the common property panel, is built; any other index gets null.
        if (idx != 0) {
            return null;
        }

        Vector row = null;
        JPanel pane = new JPanel();
        pane.setName(resources.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        ArrayList iterator = this.getSubNodes2();
        for (int i = 0; i < iterator.size(); i++) {
            row = new Vector();
            User s = (User)iterator.get(i);
            // Row numbers start at 1, so the third user in the list is shown as 3.
            row.add(String.valueOf(i+1));
            row.add(s.toString());
            row.add(s.getLoginName());
            tableData.add(row);
        }

        Vector columnNames = new Vector();
        columnNames.add(resources.getString("Common.number"));
        columnNames.add(resources.getString("CheckBox.name.user"));
        columnNames.add(resources.getString("message.login.name"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);
        ObjectsTable table = new ObjectsTable(model);
        // The table is stored on the node so the key listener can reach it later through
        // GetObjectsTable.
        this.SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        for(int i = 0; i < iterator.size(); i++) {
            User r = (User)iterator.get(i);
            // setType links each row index to its User, which the key handlers use to map selected
            // rows back to users.
            table.setType(i,r);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);

        //添加表格事件监听器，用于实现对于表格类型的对象的快捷操作
    table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Uses the same shared busy flag as the tree listener in UserActions, so table and
                // tree shortcuts cannot run at the same time.
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                else {
                    Constant.ACTION_IS_RUNNNING = true;
                }

                if (e.getKeyCode() == KeyEvent.VK_N &&
                    e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    ((UsersActions) actionFactory).createUser();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_DELETE) { 	//该标志获得当前被选择的表格行号

                    // Delete copies every selected row's User into selectSubNode before calling
                    // dropUser; with no rows selected it does nothing.
                    int [] row = GetObjectsTable().getSelectedRows();
                    if(row.length==0)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    selectSubNode.removeAllElements();
                    for(int i = 0; i < row.length; i++)
                    {
                        selectSubNode.add((User)GetObjectsTable().getType(row[i]));
                    }

                    ((UsersActions) actionFactory).dropUser();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_P &&
                         e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {

                    int [] row = GetObjectsTable().getSelectedRows();
                    // Ctrl+P needs exactly one selected row. The dialog then goes through that
                    // row's own UserActions, so it is bound to that user and not to this group.
                    if(row.length!=1)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    User u = (User)GetObjectsTable().getType(row[0]);

                    ((UserActions) u.actionFactory).manageUser();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_V &&
                         e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    // Ctrl+V uses the same single-row rule, showing dependencies for the selected
                    // user through its own UserActions.
                    int [] row = GetObjectsTable().getSelectedRows();
                    if(row.length!=1)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    User u = (User)GetObjectsTable().getType(row[0]);

                    ((UserActions) u.actionFactory).showRelativity();
                    e.consume();
                }

                Constant.ACTION_IS_RUNNNING = false;
            }
        });



        return pane;

    }

    /**
     *  创建用户的SQL语句
     *
     *  @param prop Properties 用于封装语句中需要的参数
     *  @return， String 用于创建用户的SQL语句
     */
    public String getCreateUserSql(Properties prop) {
        StringBuffer createSql = new StringBuffer("CREATE USER \"");

        String userName = prop.getProperty("userName");
        String loginName = prop.getProperty("loginName");

        //语句格式：CREATE USER "用户名" RELATED BY "登录名"
        createSql.
            append(new StringBuffer().append(StringUtil.processName1(userName)).
                   append("\"").
                   toString());
        // RELATED BY is added only when the trimmed login name is non-empty; with a blank login
        // the statement is just CREATE USER followed by the quoted, processed user name.
        if (!loginName.trim().equals("")) {
            //如果有loginName
            createSql.append(new StringBuffer().append(" RELATED BY \"").append(
                StringUtil.processName1(loginName)).append("\"").toString());
        }

        return createSql.toString();
    }

    /**
     *  修改用户的SQL语句
     *
     *  @param prop Properties 用于封装语句中需要的参数
     *  @return， String 用于修改用户的SQL语句
     */
    public String getAlterUserSql(Properties prop) {
        String loginName = prop.getProperty("loginName");
        String userName = prop.getProperty("userName");

        // Unlike the create statement, RELATED BY is always included here, even when loginName is
        // empty.
        return new StringBuffer().
            append("ALTER USER \"").
            append(StringUtil.processName1(userName)).
                   append("\" RELATED BY \"").
                   append(StringUtil.processName1(loginName)).
                   append("\"").
                   toString();
    }

    /**
     *  封装删除用户SQL语句
     *
     *  @param prop Properties 封装删除用户SQL语句的属性
     *  @return， String 删除用户SQL语句
     */
    public String getDropUserSql(Properties prop) {
        String loginName = prop.getProperty("loginName");
        String userName = prop.getProperty("userName");
        String oldUserName = prop.getProperty("oldUserName");
        String catalog = prop.getProperty("catalog");

        // Falls back to userName when no oldUserName is given, so the drop names the current user.
        if (oldUserName == null) {
            oldUserName = userName;
        }
        // Produces ALTER LOGIN "login" DROP USER "user" AT "catalog", with each name passed
        // through processName1.
        return new StringBuffer().
            append("ALTER LOGIN \"").
            append(StringUtil.processName1(loginName)).
            append("\" DROP USER \"").
            append(StringUtil.processName1(oldUserName)).
            append("\" AT \"").
            append(StringUtil.processName1(catalog)).
            append("\"").toString();

    }
}

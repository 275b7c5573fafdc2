/*
 * Models the password-policy node of the database tree. It keeps the connection, parent node and
 * database name, and creates two child nodes: password history and disabled users. For tab index 0
 * it shows its child list as a one-column read-only table, and each table row is tied back to its
 * node.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 定义了密码策略对象
 */
public class PasswordManagement extends SimpleNode {
    private ResourceBundle resources = Constant.res;
    private SimpleNode parent;
    private String dbName;

    public PasswordManagement(JmDatabase jmDb, SimpleNode parent, String dbName) {
        this.jmDb = jmDb;
        this.parent = parent;
        this.dbName = dbName;
        // Starts empty; getSubNodes fills it with the password-history and disabled-users nodes.
        this.subNodes = new ArrayList(3);
        actionFactory = new PasswordManagementActions(this);
    }

    public SimpleNode getParent() {
        return parent;
    }

    public String getDBName() {
        return dbName;
    }

    public int getNodeType() {
        return 116;
    }

    /**
     * Each call appends two newly built nodes to the shared subNodes list, each with this node as
     * parent and a null third argument, then returns that same list.
     */
    protected ArrayList getSubNodes() throws SQLException {
        PasswordHistory passwordHistory = new PasswordHistory(jmDb, this, null);
        DisabledUsers disabledUser = new DisabledUsers(jmDb, this, null);
        subNodes.add(passwordHistory);
        subNodes.add(disabledUser);
        return subNodes;
    }

    public String toString() {
        return resources.getString("string.login.manage");
    }

    public JPanel getContentPane(int idx) {
        // Only tab index 0 has content; any other index yields null.
        if (idx != 0) 
			return null;
        JPanel pane = new JPanel();
        pane.setName(resources.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        // Each entry of getSubNodes2 becomes one row whose single cell is that entry's toString
        // text, so row i shows entry i.
        ArrayList subNode2 = getSubNodes2();
        for (int i = 0; i < subNode2.size(); i++) {
            Vector row = new Vector(1);
            row.add(subNode2.get(i).toString());
            tableData.add(row);
        }

        Vector columnNames = new Vector(1);
        columnNames.add("");
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);

        ObjectsTable table = new ObjectsTable(model);
        table.setBackground(SystemColor.control);

        // Rows are bound in the same order they were built, so row i of the table is linked to
        // entry i of the list.
        for (int i = 0; i < subNode2.size(); i++) {
            SimpleNode node = (SimpleNode) subNode2.get(i);
            table.setType(i, node);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);
        return pane;
    }
}

/*
 * Tree node that stands for the triggers of one table, identified by catalog, schema, table name
 * and table id. Its children are loaded by passing the node to DBUtil.getTriggers, and its action
 * factory is a TriggersActions built around it. getContentPane shows the triggers as a numbered
 * table; its keys send create and multi-row delete to that factory, and edit and relativity to the
 * chosen trigger's own TriggerActions. getCreateTriggerSql builds a CREATE TRIGGER statement from
 * dialog properties, plus an optional ALTER TRIGGER statement for the trigger's status.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  
 * 树中触发器集合节点.
 * 
 */
public class Triggers extends SimpleNode
{
    private ResourceBundle bundle;

    /**
     * 对应数据库中CATALOG名字.
     */
    private String catalogName;

    /**
     * 对应数据库中SCHEMA名字.
     */
    private String schemaName;

    /**
     * 本表名字.
     */
    private String tableName;

    /**
     * 本表ID.
     */
    private int tableId;

    /**
     * 构造器.
     * 
     * @param jmDb
     *            对应数据库连接对象.
     * @param catalogName
     *            对应 catalog
     * @param  schemaName
     *            对应的模式.
     * @param tableName
     *            本表名字.
     * @param tableID
     *            本表对应的ID.
     */
    public Triggers(JmDatabase jmDb, String catalogName, String schemaName,
        String tableName, int tableID)
    {
        bundle = Constant.res;
        // Passes this node to TriggersActions; the key handler below casts actionFactory back to
        // that type.
        this.actionFactory = new TriggersActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.tableId = tableID;
        // Starts empty; getSubNodes returns this same list after DBUtil.getTriggers has been given
        // the node.
        subNodes = new ArrayList();
    }

    /**
     * 得到本对象的右键菜单项.
     * 
     * @return String[]
     */
    public String[] getPopMenuItems()
    {
        return Constant.TRIGGERS_MENU;
    }

    /**
     * 得到本对象的类型.
     * 
     * @return int
     */
    public int getNodeType()
    {
        return 18;
    }

    /**
     * 得到本体节点是否展开的标签.
     * 
     * @return boolean
     */
    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }

    /**
     * 得到该表中子节点信息.
     * 
     * @return ArrayList
     * @throws SQLException
     */
    protected ArrayList getSubNodes() throws SQLException
    {
        // The call gets this node as its last argument, and the method returns the subNodes field,
        // not any value from the call.
        DBUtil.getTriggers(jmDb, catalogName, schemaName, tableName, tableId,
            this);
        return subNodes;
    }

    /**
     * 得到本节点的显示文本.
     * 
     * @return String
     */
    public String toString()
    {
        return bundle.getString("message.triggers.text");
    }

    public JPanel getContentPane(int idx)
    {
        // Only tab index 0 has a panel; any other index gives null.
        if (idx != 0)
        {
            return null;
        }

        Vector row = null;

        JPanel pane = new JPanel();
        pane.setName(bundle.getString("Common.property"));
        pane.setLayout(new BorderLayout());
        Vector tableData = new Vector();

        // Every element of this list is cast to Trigger, both here and in the row binding below.
        ArrayList iterator = getSubNodes2();

        for (int i = 0; i < iterator.size(); i++)
        {
            row = new Vector();
            Trigger s = (Trigger)iterator.get(i);
            // Numbers shown are 1-based: the first trigger gets "1", the third gets "3".
            row.add(String.valueOf(i + 1));
            row.add(s.getTriggerOwner());
            row.add(s.getTriggerName());
            tableData.add(row);
        }
        Vector columnNames = new Vector();
        columnNames.add(bundle.getString("Common.number"));
        columnNames.add(bundle.getString("message.trigger.creator"));
        columnNames.add(bundle.getString("message.trigger.name"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);
        ObjectsTable table = new ObjectsTable(model);
        // Stores the table on the node, so the key handler reaches it through GetObjectsTable, not
        // through a captured local.
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);

        // Binds each row index to its Trigger, so the key handler can turn selected rows back into
        // trigger objects.
        for (int i = 0; i < iterator.size(); i++)
        {
            Trigger r = (Trigger)iterator.get(i);
            table.setType(i, r);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);

        table.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // 判断当前是否有事件在执行
                if (Constant.ACTION_IS_RUNNNING)
                {
                    return;
                }
                // Every return path shown clears the flag again: the early returns for an
                // unsuitable selection and the final line after dispatch.
                Constant.ACTION_IS_RUNNNING = true;
                if (e.getKeyCode() == KeyEvent.VK_N
                    && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
                {
                    ((TriggersActions)actionFactory).createTrigger();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    // Delete with nothing selected does nothing; otherwise the selection replaces
                    // selectSubNode, which TriggerActions.dropTrigger reads from the trigger's
                    // parent.
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length == 0)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    selectSubNode.removeAllElements();
                    for (int i = 0; i < row.length; i++)
                    {
                        // For example, selected rows {0, 2} put the triggers bound at rows 0 and 2
                        // into selectSubNode, in that order.
                        selectSubNode.add(((Trigger)GetObjectsTable().getType(row[i])));
                    }
                    ((TriggersActions)actionFactory).dropTrigger();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_E
                    && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
                {
                    // Edit needs exactly one selected row; it is sent to that trigger's own action
                    // factory, cast to TriggerActions.
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length != 1)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    Trigger t = ((Trigger)GetObjectsTable().getType(row[0]));
                    ((TriggerActions)t.actionFactory).editTrigger();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_R
                    && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
                {
                    // Relativity also needs exactly one row, found the same way as for edit.
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length != 1)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    Trigger t = ((Trigger)GetObjectsTable().getType(row[0]));
                    ((TriggerActions)t.actionFactory).showRelativity();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        });

        return pane;
    }

    /**
     * Builds the statement from property keys such as actionType, beforeOrAfter and triggerBody;
     * sqlList is cleared and then gets the CREATE statement, plus the ALTER statement when a
     * status is given. The returned string joins both.
     */
    public String getCreateTriggerSql(Properties prop, ArrayList sqlList)
    {
        String actionType = prop.getProperty("actionType");
        String beforeOrAfter = prop.getProperty("beforeOrAfter");
        String columnName = prop.getProperty("columnName");
        String triggerName = prop.getProperty("triggerName");
        String updates = prop.getProperty("updates");
        String inserts = prop.getProperty("inserts");
        String deletes = prop.getProperty("deletes");
        String tableCreator = prop.getProperty("tableCreator");
        String tableName = prop.getProperty("tableName");
        String forEachRow = prop.getProperty("forEachRow");
        String oldRowAs = prop.getProperty("oldRowAs");
        String newRowAs = prop.getProperty("newRowAs");
        String conditions = prop.getProperty("conditions");
        String triggerBody = prop.getProperty("triggerBody");
        String triggerStatus = prop.getProperty("triggerStatus"); // 触发器状态

        StringBuffer sqlString = new StringBuffer("");
        // An actionType of "0" gives CREATE TRIGGER; any other value gives CREATE OR REPLACE
        // TRIGGER. The name is run through processName1 and wrapped in double quotes.
        if (actionType.equals("0")) // 创建类型为 CREATE TRIGGER
        {
            sqlString.append("CREATE TRIGGER \"").append(
                StringUtil.processName1(triggerName)).append("\" ");
        }
        else
        {
            sqlString.append("CREATE OR REPLACE TRIGGER \"").append(
                StringUtil.processName1(triggerName)).append("\" ");
        }
        sqlString.append(beforeOrAfter).append(" ");

        StringBuffer insertDeleteUpdateSubStr = new StringBuffer();
        String updateString = "";
        // The update event appears only when updates is exactly "UPDATE"; a non-empty columnName
        // turns it into "UPDATE OF <columnName>".
        if ("UPDATE".equals(updates))
        {
            if (columnName == null || "".equals(columnName))
            {
                updateString = updates;
            }
            else
            {
                updateString = new StringBuffer()
                .append(updates)
                .append(" OF ")
                .append(columnName)
                .toString();
            }
        }

        // Joins the non-empty events with " OR " in insert, delete, update order. For example,
        // inserts "INSERT", deletes empty and update "UPDATE OF C1" give "INSERT OR UPDATE OF C1";
        // if all are empty, the event part is empty.
        if (inserts == null || "".equals(inserts)) // INSERT为空
        {
            if (deletes == null || "".equals(deletes)) // DELETE为空
            {
                if (updateString.equals("")) // UPDATE为空
                {
                    ;
                }
                else
                //UPDATE不为空
                {
                    insertDeleteUpdateSubStr.append(updateString);
                }
            }
            else
            //DELETE不为空
            {
                if (updateString.equals("")) // DELETE不为空，UPDATE为空
                {
                    insertDeleteUpdateSubStr.append(deletes);
                }
                else
                // DELETE,UPDATE都不为空
                {
                    insertDeleteUpdateSubStr.append(deletes).append(" OR ")
                        .append(updateString);
                }
            }
        }
        else
        // INSERT不为空
        {
            if (deletes == null || "".equals(deletes)) //DELETE为空
            {
                if (updateString.equals("")) // DELETE,UPDATE都为空
                {
                    insertDeleteUpdateSubStr.append(inserts);
                }
                else
                // DELETE为空,UPDATE不为空
                {
                    insertDeleteUpdateSubStr.append(inserts).append(" OR ")
                        .append(updateString);
                }
            }
            else
            //DELETE不为空
            {
                if (updateString.equals("")) // DELETE不为空,UPDATE为空
                {
                    insertDeleteUpdateSubStr.append(inserts).append(" OR ")
                        .append(deletes);
                }
                else
                {
                    insertDeleteUpdateSubStr.append(inserts).append(" OR ")
                        .append(deletes).append(" OR ").append(updateString);
                }

            }
        }

        // The target is written as "creator"."table", with each part run through processName1.
        sqlString.append(insertDeleteUpdateSubStr).append(" ON \"").append(
            StringUtil.processName1(tableCreator)).append("\".\"").append(
            StringUtil.processName1(tableName)).append("\" ");

        // 拼装 REFERENCING 及 FOR EACH ROW 子句
        if (forEachRow != null && !"".equals(forEachRow)) // 当forEachRow不为空时
        {
            StringBuffer referencing = new StringBuffer();
            if (oldRowAs != null && !"".equals(oldRowAs)) // 当oldRowAs不为空时
            {
                // Both aliases give "REFERENCING OLD ROW AS "o" NEW ROW AS "n""; with neither,
                // referencing stays empty and only " FOR EACH ROW " follows.
                if (newRowAs != null && !"".equals(newRowAs)) // 当newRowAs不为空
                {
                    referencing.append("REFERENCING OLD ROW AS \"").append(
                        StringUtil.processName1(oldRowAs)).append("\" NEW ROW AS \"").append(
                        StringUtil.processName1(newRowAs)).append("\"");
                }
                else
                // 当newRowAs为空
                {
                    referencing.append("REFERENCING OLD ROW AS \"").append(
                        StringUtil.processName1(oldRowAs)).append("\"");
                }

            }
            else
            // 当oldRowAs为空时
            {
                if (newRowAs != null && !"".equals(newRowAs)) // 当newRowAs不为空
                {
                    referencing.append("REFERENCING NEW ROW AS \"").append(
                        StringUtil.processName1(newRowAs)).append("\"");
                }
            }

            sqlString.append(" \n").append(referencing).append(" FOR EACH ROW ");
            if (conditions != null && !"".equals(conditions))
            {
                sqlString.append("\nWHEN(").append(conditions).append(") ");
            }
        }

        // A null trigger body adds only the line breaks.
        sqlString.append("\n").append(triggerBody != null ? triggerBody : "");
        sqlString.append("\n");

        // 将创建触发器的语句保存到ArrayList中
        sqlList.clear();
        sqlList.add(sqlString.toString());

        // A non-empty status adds the ALTER statement both to the returned text and as a second
        // sqlList entry, so callers can run the two statements separately.
        if (!triggerStatus.equals("")) // 新增语句需要的trigger状态不为空
        {
            sqlString.append(new StringBuffer().append(
                getAlterTriggerSql(tableCreator, triggerName, triggerStatus))
                .append("\n").toString());
            sqlList.add(getAlterTriggerSql(tableCreator, triggerName,
                triggerStatus));
        }
        return sqlString.toString();
    }

    /**
     * Gives ALTER TRIGGER "schema"."name" with newStatus added right after the closing quote and
     * no separator, so any space must already be part of newStatus.
     */
    public String getAlterTriggerSql(String schema, String TriggerName,
        String newStatus)
    {
        return new String(new StringBuffer().append("ALTER TRIGGER \"")
            .append(StringUtil.processName1(schema)).append("\".\"").append(
                StringUtil.processName1(TriggerName)).append("\"").append(
                newStatus).toString());
    }
}

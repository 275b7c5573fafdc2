/*
 * Represents the index folder under one table in the tree. It holds the table's catalog, schema
 * and name, loads Index children through DBUtil, and renders them as a read-only numbered table
 * with keyboard shortcuts. Create and Delete on that table go to IndicesActions. Edit, relativity
 * and reorganize go to the selected Index's own IndexActions. Before Delete is passed on, the
 * selected indexes are gathered into the inherited selectSubNode vector. getCreateIndexSql
 * assembles a CREATE INDEX statement from Properties keyed by the public constants declared here.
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

/**
 * 代表当前节点或表的索引集合。提供索引的增加和删除操作，并将当前集合中的索引列在继承的JPanel的JTable中。
 */
public class Indices extends SimpleNode
{
    private ResourceBundle resources = Constant.res;
    private String catalogName;
    private String schemaName;
    private String tableName;

    /**
     * Property keys read by getCreateIndexSql. The unique, type, quote and four storage values are
     * compared with equals without a null check, so those keys must be present, with an empty
     * string meaning the value is not set.
     */
    public static final String INDEXNAME = "indexName";
    public static final String TABLESCHEMA = "tableSchema";
    public static final String TABLENAME = "tableName";
    public static final String COLUMNS = "columns";
    public static final String UNIQUE = "unique";
    public static final String INDEXTYPE = "indexType";
    public static final String INITCLUSTERSIZE = "initClusterSize";
    public static final String ALLOCCLUSTERSIZE = "allocClusterSize";
    public static final String MINRESERVECLUSTERSIZE = "minReserveClusterSize";
    public static final String DATABASEFILEGROUP = "databaseFileGroup";
    public static final String IDENTIFIERQUOTE = "identifierQuote";

    /**
     * Only sets the actions factory; connection, names and subNodes stay unset.
     */
    private Indices()
    {
        actionFactory = new IndicesActions(this);
    }

    /**
     * 构造函数。
     *
     * @param jmDb        JmDatabase参数。
     * @param catalogName 表或视图的catalog。
     * @param schemaName  表或视图的schema。
     * @param tableName   表或视图的名称。
     */
    public Indices(JmDatabase jmDb, String catalogName, String schemaName, String tableName)
    {
        super();
        // subNodes starts empty and is filled when getSubNodes runs.
        actionFactory = new IndicesActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        subNodes = new ArrayList();
    }

    public String getCatalogName()
    {
        return catalogName;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String[] getPopMenuItems()
    {
        return Constant.INDECIES_MENU;
    }

    public int getNodeType()
    {
        return 17;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }

    protected ArrayList getSubNodes() throws SQLException
    {
        // The database lookup receives this node, and the method returns subNodes afterwards, so
        // callers get whatever that call left there.
        DBUtil.getIndices(jmDb, catalogName, schemaName, tableName, this);
        return subNodes;
    }

    public String toString()
    {
        return resources.getString("message.indices.text");
    }

    public JPanel getContentPane(int idx)
    {
        //-- only idx == 0 has a content panel listing the indexes
        if (idx != 0)
        {
            return null;
        }

        Vector row = null;

        JPanel pane = new JPanel();
        pane.setName(resources.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();

        // The same list feeds both the rows and the later setType loop, so row i maps to element
        // i.
        ArrayList iterator = getSubNodes2();
        for (int i = 0; i < iterator.size(); i++)
        {
            row = new Vector();
            Index s = (Index) iterator.get(i);
            // Row numbers are 1-based, so the first index shows "1".
            row.add(String.valueOf(i + 1));
            row.add(s.getTableName());
            row.add(s.getIndexName());
            tableData.add(row);
        }

        Vector columnNames = new Vector();
        columnNames.add(resources.getString("Common.number"));
        columnNames.add(resources.getString("index.table.name"));
        columnNames.add(resources.getString("index.name.text"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);

        //-- create table and set object table.
        ObjectsTable table = new ObjectsTable(model);
        // Storing the table is what lets the key handler reach it later through GetObjectsTable.
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);

        for (int i = 0; i < iterator.size(); i++)
        {
            // setType ties each row to its Index, which the key handler uses to turn selected rows
            // back into Index objects.
            Index r = (Index) iterator.get(i);
            table.setType(i, r);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);

        //为table加键盘事件
        table.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (Constant.ACTION_IS_RUNNNING)
                {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true; // 有快捷键处理TRUE,
                // 结束时FALSE，阻止重复处理
                if (e.getKeyCode() == KeyEvent.VK_N && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
                {
                    ((IndicesActions) actionFactory).createIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_DELETE)
                {
                    int[] row = GetObjectsTable().getSelectedRows();
                    // The flag must be cleared before each early return, because returning skips
                    // the reset at the end.
                    if (row.length == 0)
                    {
                        Constant.ACTION_IS_RUNNNING = false; // 有快捷键处理FALSE
                        return;
                    }
                    //收集表中选中的索引，供删除使用
                    selectSubNode.removeAllElements();
                    for (int i = 0; i < row.length; i++)
                    {
                        // The selection is refilled from scratch on each Delete, so rows picked
                        // earlier are not carried over.
                        selectSubNode.add((Index) (GetObjectsTable().getType(row[i])));
                    }
                    ((IndicesActions) actionFactory).dropIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_E && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
                {
                    int[] row = GetObjectsTable().getSelectedRows();
                    // Edit, relativity and reorganize act only when exactly one row is selected.
                    if (row.length != 1)
                    {
                        Constant.ACTION_IS_RUNNNING = false; // 有快捷键处理FALSE
                        return;
                    }
                    // The call goes through the index's own IndexActions, whose guard proceeds
                    // when the tree's current object is not an Index.
                    Index idx = (Index) (GetObjectsTable().getType(row[0]));
                    ((IndexActions) idx.actionFactory).editIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_V && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
                {
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length != 1)
                    {
                        Constant.ACTION_IS_RUNNNING = false; // 有快捷键处理FALSE
                        return;
                    }
                    Index idx = (Index) (GetObjectsTable().getType(row[0]));
                    ((IndexActions) idx.actionFactory).relativeIndex();
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_R && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK))
                {
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length != 1)
                    {
                        Constant.ACTION_IS_RUNNNING = false; // 有快捷键处理FALSE
                        return;
                    }
                    Index idx = (Index) (GetObjectsTable().getType(row[0]));
                    ((IndexActions) idx.actionFactory).reorganizeIndex();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false; // 有快捷键处理FALSE
            }
        });
        return pane;
    }

    /**
     * 由属性获取create index的sql。
     *
     * @param prop  索引的属性。
     * @return String  create Index的sql。
     */
    public String getCreateIndexSql(Properties prop)
    {
        StringBuffer sqlString = new StringBuffer(new String(""));
        String indexName = prop.getProperty(INDEXNAME);
        String tableSchema = prop.getProperty(TABLESCHEMA);
        String tableName = prop.getProperty(TABLENAME);
        String columns = prop.getProperty(COLUMNS);
        String uniqueOrNot = prop.getProperty(UNIQUE);
        String indexType = prop.getProperty(INDEXTYPE);

        String initClusterSize = prop.getProperty(INITCLUSTERSIZE);
        String allocClusterSize = prop.getProperty(ALLOCCLUSTERSIZE);
        String minReserveClusterSize = prop.getProperty(MINRESERVECLUSTERSIZE);
        String databaseName = prop.getProperty(DATABASEFILEGROUP);
        String identifierQuote = prop.getProperty(IDENTIFIERQUOTE);

        assert !indexName.equals("");
        assert !tableName.equals("");
        assert !tableSchema.equals("");
        assert !columns.equals("");
        assert !uniqueOrNot.equals("UNIQUE") || !indexType.equals("BITMAP");
        if (tableName == null)
        {
            return null;
        }
        sqlString.append("CREATE ");

        // An empty uniqueness or type value is omitted. For example, "UNIQUE" with an empty type
        // gives "CREATE UNIQUE INDEX ".
        if (!uniqueOrNot.equals(""))
        {
            sqlString.append(uniqueOrNot).append(" ");
        }
        if (!indexType.equals(""))
        {
            sqlString.append(indexType).append(" ");
        }
        sqlString.append("INDEX ");
        // With a quote, each name part is quoted separately. For example, quote ", no catalog,
        // schema S, table T and columns A give "<index>" ON "<S>"."<T>"(A), where each bracketed
        // part is processName1's output.
        if (!identifierQuote.equals(""))
        {
            sqlString.append(identifierQuote);
            sqlString.append(StringUtil.processName1(indexName)).append(identifierQuote).append(" ON ").append(identifierQuote);
            // The catalog comes from this node's field and is trimmed before the empty test; the
            // schema comes from the properties and is not. The column list is inserted verbatim.
            if (catalogName != null && !catalogName.trim().equals("")) sqlString.append(StringUtil.processName1(catalogName)).append(identifierQuote).append(".").append(identifierQuote);
            if (tableSchema != null && !tableSchema.equals("")) sqlString.append(StringUtil.processName1(tableSchema)).append(identifierQuote).append(".").append(identifierQuote);
            sqlString.append(StringUtil.processName1(tableName)).append(identifierQuote).append("(").append(columns).append(")");
        }
        else
        {
            sqlString.append(StringUtil.processName1(indexName)).append(" ON ");
            if (catalogName != null && !catalogName.trim().equals("")) sqlString.append(StringUtil.processName1(catalogName)).append(".");
            if (tableSchema != null && !tableSchema.equals("")) sqlString.append(StringUtil.processName1(tableSchema)).append(".");
            sqlString.append(StringUtil.processName1(tableName)).append("(").append(columns).append(")");
        }
        String storageStr = "";
        String sto = "";
        if (!initClusterSize.equals("")) sto = new StringBuffer().append("INITIAL ").append(initClusterSize).toString();
        if (!allocClusterSize.equals("")) sto = new StringBuffer().append(sto).append(", NEXT ").append(allocClusterSize).toString();
        if (!minReserveClusterSize.equals("")) sto = new StringBuffer().append(sto).append(", MINEXTENTS ").append(minReserveClusterSize).toString();
        // The file group name is always wrapped in double quotes, whatever identifierQuote holds.
        if (!databaseName.equals("")) sto = new StringBuffer().append(sto).append(", ON \"").append(databaseName).append("\"").toString();
        if (sto.startsWith(",")) sto = sto.substring(2);
        // The STORAGE clause is added only when at least one storage value was given.
        if (!sto.equals("")) storageStr = new StringBuffer().append(" STORAGE (").append(sto).append(")").toString();
        sqlString.append(storageStr);
        return sqlString.toString();
    }
}

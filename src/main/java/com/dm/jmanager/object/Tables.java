/*
 * Represents one schema's table collection as a tree node and shows its tables in a read-only grid
 * with keyboard shortcuts. Sub-nodes are loaded through DBUtil.getTables with this node's catalog,
 * schema and schema id. The grid binds each row to its Table object, and the key listener maps
 * selected rows back to those objects before calling collection or per-table actions. Creation and
 * dropping go through this node's TablesActions factory. Editing, privileges, browsing, merging
 * and related tables use the selected table's own factory. A static busy flag shared with other
 * handlers blocks overlapping actions.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Tables extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private String catalog;
    private String schema;
    /**
     * Only the six-argument constructor sets dbId, schemaId and userId; with the other
     * constructors they stay 0, and getSubNodes then passes schema id 0 on.
     */
    private int dbId;
    private int schemaId;
    private int userId;
    private StringBuffer buffer = new StringBuffer();
    private ArrayList nodeList = new ArrayList();
    private boolean flag = false;
    private String identifierQuote;
    private ArrayList pending = new ArrayList();
    public static final String ACTIONTYPE = "actionType";
    public static final String CATALOGNAME = "catalogName";
    public static final String SCHEMANAME = "schemaName";
    public static final String TABLENAME = "tableName";
    public static final String ALLCOLUMNSTRING = "allColumnString";
    public static final String PRIMARYKEY = "primaryKey";
    public static final String TABLECONSTRAINTS = "tableConstraints";
    public static final String UNIQUES = "uniques";
    public static final String INITCLUSTERSIZE = "initClusterSize";
    public static final String ALLOCCLUSTERSIZE = "allocClusterSize";
    public static final String MINRESERVECLUSTERSIZE = "minReserveClusterSize";
    public static final String DATABASENAME = "databaseName";
    public static final String IDENTIFIERQUOTESTRING = "identifierQuoteString";

    /**
     * Leaves the database, action factory, catalog, schema and sub-node list null.
     */
    public Tables() {
    }

    public Tables(JmDatabase jmDb, String catalogName, String schemaName) {
        this.identifierQuote = jmDb.getIdentifierQuoteString();
        this.actionFactory = new TablesActions(this);
        this.jmDb = jmDb;
        this.catalog = catalogName;
        this.schema = schemaName;
        this.subNodes = new ArrayList();
    }

    public Tables(JmDatabase jmDb, int dbID, String catalogName, int schemaID, String schemaName, int userID) {
        this.identifierQuote = jmDb.getIdentifierQuoteString();
        this.actionFactory = new TablesActions(this);
        this.jmDb = jmDb;
        this.dbId = dbID;
        this.catalog = catalogName;
        this.schemaId = schemaID;
        this.schema = schemaName;
        this.userId = userID;
        this.subNodes = new ArrayList();
    }

    public int getDBId() {
        return this.dbId;
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getSchema() {
        return this.schema;
    }

    @Override
    public String[] getPopMenuItems() {
        return Constant.TABLES_MENU;
    }

    @Override
    public int getNodeType() {
        return 3;
    }

    @Override
    protected ArrayList getSubNodes() throws SQLException {
        // Passes this node to DBUtil.getTables with catalog, schema and schema id, then returns
        // the subNodes list created in the constructor.
        DBUtil.getTables(this.jmDb, this.catalog, this.schema, this.schemaId, this);
        return this.subNodes;
    }

    @Override
    public String toString() {
        // The tree shows a localized label rather than the schema name.
        return this.res.getString("message.table.text");
    }

    @Override
    public JPanel getContentPane(int idx) {
        // Only tab index 0 has content; every other index returns null.
        if (idx != 0) {
            return null;
        }
        Vector row = null;
        JPanel pane = new JPanel();
        pane.setName(this.res.getString("Common.property"));
        pane.setLayout(new BorderLayout());
        Vector tableData = new Vector();
        // Rows follow the order of getSubNodes2 and are numbered from 1, so the third table shows
        // 3; the columns are number, schema, name, id and remarks.
        ArrayList iterator = getSubNodes2();
        for (int i = 0; i < iterator.size(); i++) {
            row = new Vector();
            Table r = (Table) iterator.get(i);
            row.add(String.valueOf(i + 1));
            row.add(r.getTableSchema());
            row.add(r.getTableName());
            row.add(new Integer(r.getTableID()));
            row.add(r.getRemarks());
            tableData.add(row);
        }
        Vector columnNames = new Vector();
        columnNames.add(this.res.getString("Common.number"));
        columnNames.add(this.res.getString("string.schem.name"));
        columnNames.add(this.res.getString("message.table.name"));
        columnNames.add(this.res.getString("message.table.id"));
        columnNames.add(this.res.getString("Common.property"));
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);
        ObjectsTable table = new ObjectsTable(model);
        // Stored on the node so the key listener can reach the grid through GetObjectsTable.
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        // Binds row i to its Table, so that getType(row) in the shortcuts returns the object
        // behind a selected row; this relies on rows keeping list order.
        for (int i = 0; i < iterator.size(); i++) {
            Table r = (Table) iterator.get(i);
            table.setType(i, r);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, "Center");
        // Shortcuts: Ctrl+N create, Delete drop, Ctrl+E edit, Ctrl+P privileges,
        // Ctrl+B browse, Ctrl+R merge, Ctrl+V related tables
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Set here and cleared on every exit path below, so a second key press cannot
                // start an action while one runs.
                if (!Constant.ACTION_IS_RUNNNING) {
                    Constant.ACTION_IS_RUNNNING = true;
                    // Modifiers must equal exactly CTRL_DOWN_MASK, so extra modifiers such
                    // as Shift do not match.
                    if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        ((TablesActions) Tables.this.actionFactory).createTable();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        // Delete works on any number of selected rows: selectSubNode is cleared,
                        // refilled with each selected table, and then read by dropTable.
                        int[] rows = Tables.this.GetObjectsTable().getSelectedRows();
                        if (rows.length == 0) {
                            // Early returns bypass the reset at the end of the handler, so each
                            // clears the busy flag itself.
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        } else {
                            Tables.this.selectSubNode.removeAllElements();
                            for (int i = 0; i < rows.length; i++) {
                                Tables.this.selectSubNode.add((Table) Tables.this.GetObjectsTable().getType(rows[i]));
                            }
                            ((TablesActions) Tables.this.actionFactory).dropTable();
                            e.consume();
                        }
                    } else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        int[] rows = Tables.this.GetObjectsTable().getSelectedRows();
                        // Per-table shortcuts need exactly one selected row; with zero or several
                        // rows nothing happens.
                        if (rows.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        }
                        // The action runs on the selected table's own factory, not on this
                        // collection's.
                        Table t = (Table) Tables.this.GetObjectsTable().getType(rows[0]);
                        ((TableActions) t.actionFactory).editTable();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        int[] rows = Tables.this.GetObjectsTable().getSelectedRows();
                        if (rows.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        }
                        Table t = (Table) Tables.this.GetObjectsTable().getType(rows[0]);
                        ((TableActions) t.actionFactory).managePrivilege();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_B && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        int[] rows = Tables.this.GetObjectsTable().getSelectedRows();
                        if (rows.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        }
                        Table t = (Table) Tables.this.GetObjectsTable().getType(rows[0]);
                        ((TableActions) t.actionFactory).browseTable();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_R && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        int[] rows = Tables.this.GetObjectsTable().getSelectedRows();
                        if (rows.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        }
                        Table t = (Table) Tables.this.GetObjectsTable().getType(rows[0]);
                        ((TableActions) t.actionFactory).mergeTable();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_V && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        int[] rows = Tables.this.GetObjectsTable().getSelectedRows();
                        if (rows.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        }
                        Table t = (Table) Tables.this.GetObjectsTable().getType(rows[0]);
                        ((TableActions) t.actionFactory).relativeTable();
                        e.consume();
                    }
                    // Reached after any branch that did not return early, including keys with no
                    // shortcut.
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        });
        return pane;
    }
}

/*
 * Folder node that lists the stored procedures, or the functions when type is nonzero, of one
 * catalog and schema, and shows them in a property table. getSubNodes hands this node to DBUtil to
 * load the children, and getContentPane lays out a read-only table of the children with key
 * shortcuts. Create and Delete go through this folder's ProceduresActions, using selectSubNode to
 * pass the selected rows as a batch, while Edit and Privilege are sent to the ProcedureActions of
 * the single selected routine. getCreateProcedureText builds a CREATE statement from a Properties
 * bag.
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
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Procedures extends SimpleNode
{
    /**
     * Localized strings from the shared bundle, used for the folder label and the table headings.
     */
    private ResourceBundle resources = Constant.res;

    private String catalog;
    private String schema;
    /**
     * Passed unchanged to DBUtil when children are loaded.
     */
    private String procedureType;
    private int dbID;
    private int schemaID;
    private int userID;
    /**
     * Any nonzero value selects functions in getSubNodes, toString and the name column heading.
     */
    public int type; //0: Procedure 1:Function

    /**
     * Private cnostructor
     */
    private Procedures()
    {
        // Sets only the action factory; catalog, schema and the subNodes list stay unset.
        actionFactory = new ProceduresActions(this);
    }

    /**
     * Constructor
     */
    public Procedures(JmDatabase jmDb, String catalogName, String schemaName)
    {
        this.jmDb = jmDb;
        this.catalog = catalogName;
        this.schema = schemaName;
        subNodes = new ArrayList();
        actionFactory = new ProceduresActions(this);
    }

    /**
     * Constructor
     */
    public Procedures(JmDatabase jmDb, int dbID, String catalogName, int schemaID, String schemaName, int userID, int type )
    {
        this.jmDb = jmDb;
        this.dbID = dbID;
        this.catalog = catalogName;
        this.schemaID = schemaID;
        this.schema = schemaName;
        this.userID = userID;
        subNodes = new ArrayList();
        actionFactory = new ProceduresActions(this);
        this.type = type;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public String getSchema()
    {
        return schema;
    }

    public String getProcedureType()
    {
        return procedureType;
    }

    public int getSchemaID()
    {
        return schemaID;
    }

    public String[] getPopMenuItems()
    {
        return Constant.PROCEDURES_DM_MENU;
    }

    public int getNodeType()
    {
        return 8;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }

    /**
     * The loader receives this node together with catalog, schema and schema ID; the method then
     * returns the subNodes list.
     */
    protected ArrayList getSubNodes() throws SQLException
    {
        if ( type == 0 )
            DBUtil.getProcedures(jmDb, catalog, schema, schemaID, this, procedureType);
        else
            DBUtil.getFuncs(jmDb, catalog, schema, schemaID, this, procedureType);
        return subNodes;
    }

    /**
     * override the toString method
     */
    public String toString()
    {
        if ( type == 0 )
            return resources.getString("message.procedures.text");
        else
            return resources.getString("string.function.text");
    }

    public JPanel getContentPane(int idx)
    {
        // Only tab index 0 has content; any other index yields null.
        if (idx != 0)
            return null;

        Procedure r = null;
        Vector row = null;
        JPanel pane = new JPanel();
        pane.setName(resources.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        // Row numbers start at 1, so the third routine shows "3" in the first column.
        ArrayList procedures = getSubNodes2();
        for (int i = 0; i < procedures.size(); ++i)
        {
            row = new Vector();
            r = (Procedure) procedures.get(i);
            row.add(String.valueOf(i + 1));
            row.add(r.getProcedureCreator());
            row.add(r.getProcedureName());
            row.add(new Integer(r.getProcedureID()));
            row.add(r.getProcedureType());
            tableData.add(row);
        }

        // Create non-editable table model
        Vector columnNames = new Vector();
        columnNames.add(resources.getString("Common.number"));
        columnNames.add(resources.getString("message.procedure.schem"));
        if ( type == 0 )
            columnNames.add(resources.getString("message.procedure.name"));
        else
            columnNames.add(resources.getString("message.function.name"));
        columnNames.add("ID");
        columnNames.add(resources.getString("Common.property"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);

        ObjectsTable table = new ObjectsTable(model);
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);

        // setType ties each row index to its Procedure so the key handlers can map selected rows
        // back to routines.
        for (int i = 0; i < procedures.size(); ++i)
        {
            r = (Procedure) procedures.get(i);
            table.setType(i, r);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);

        //KeyListener
        table.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
                // Same shared re-entry flag as the tree key listener; each early return below
                // clears it.
                if (Constant.ACTION_IS_RUNNNING) //Avoid execute continuously
                    return;
                Constant.ACTION_IS_RUNNNING = true;

                if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                { //Create
                    ( (ProceduresActions) actionFactory).createProcedure();
                    e.consume();
                }

                else if (e.getKeyCode() == KeyEvent.VK_DELETE)
                { //Delete
                    // Delete copies the routines of all selected rows into selectSubNode, which
                    // dropProcedure reads as its batch; for example rows 0 and 2 queue two
                    // routines. With no row selected nothing happens.
                    int[] row = ( (ObjectsTable) GetObjectsTable()).getSelectedRows();
                    if (row.length == 0)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    selectSubNode.removeAllElements();
                    for (int i = 0; i < row.length; ++i)
                    {
                        selectSubNode.add((Procedure) GetObjectsTable().getType(row[i]));
                    }

                    ( (ProceduresActions) actionFactory).dropProcedure();
                    e.consume();
                }

                else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                { //Edit
                    int[] row = ( (ObjectsTable) GetObjectsTable()).getSelectedRows();
                    // Edit needs exactly one selected row; the call goes to that routine's own
                    // ProcedureActions, whose selection guard passes because the current tree
                    // object is this folder rather than a Procedure.
                    if (row.length != 1)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    Procedure p = (Procedure) GetObjectsTable().getType(row[0]);
                    ( (ProcedureActions) p.actionFactory).editProcedure();
                    e.consume();
                }

                else if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                { //Privilege
                    // Same single-row rule as Edit.
                    int[] row = ( (ObjectsTable) GetObjectsTable()).getSelectedRows();
                    if (row.length != 1)
                    {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    Procedure p = (Procedure) GetObjectsTable().getType(row[0]);
                    ( (ProcedureActions) p.actionFactory).managePrivilege();
                    e.consume();
                }

                Constant.ACTION_IS_RUNNNING = false;
            }
        });

        return pane;
    }

    /**
     * Create procedure text
     * @param prop Properties:procedure, bodyText, actionType, proOrFun
     * @return procedure text
     */
    public String getCreateProcedureText(java.util.Properties prop)
    {
        // catalog is read but not used in the statement; the other keys fill the verb, object
        // kind, quoted name and body.
        String catalog = prop.getProperty("catalog");
        String schema = prop.getProperty("schema");
        String proc = prop.getProperty("procedure");
        String bodyText = prop.getProperty("bodyText");
        String type = prop.getProperty("actionType");
        String proOrFun = prop.getProperty("proOrFun");
        String identifierQuote = prop.getProperty("identifierQuote");

        StringBuffer sqlString = new StringBuffer();
        // actionType "0" gives CREATE and "1" gives CREATE OR REPLACE; any other value adds no
        // verb, and proOrFun chooses PROCEDURE or FUNCTION the same way.
        if (type.equals("0"))
        {
            sqlString.append("CREATE");
        }
        else if (type.equals("1"))
        {
        	sqlString.append("CREATE OR REPLACE");
        }

        if ( proOrFun.equals("0") )
        {
            sqlString.append(" PROCEDURE ");
        }
        else if ( proOrFun.equals("1") )
        {
        	sqlString.append(" FUNCTION ");
        }

        // For example, actionType "1", proOrFun "1", a double-quote identifier quote and names
        // that processName1 returns as S and F yield CREATE OR REPLACE FUNCTION "S"."F" followed
        // by a space, a newline and the body text.
        sqlString.append(identifierQuote);
        sqlString.append(StringUtil.processName1(schema)).append(identifierQuote).append(".");
        sqlString.append(identifierQuote);
        sqlString.append(StringUtil.processName1(proc)).append(identifierQuote).append(" \n").append(bodyText);

        return sqlString.toString();
    }

}

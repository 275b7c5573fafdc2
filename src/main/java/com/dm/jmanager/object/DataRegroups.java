/*
 * Acts as the folder node listing the data-regroup jobs of one connection, both as tree children
 * and as a table on its property tab. getSubNodes checks the agent, then joins the system job-step
 * and job tables on JOB_ID, filters on a fixed TYPE value and creates one DataRegroup per joined
 * row. getContentPane builds a read-only table of row number, job name and database, and links
 * each node to its row. Its key handler can then map selected rows back to nodes for
 * DataRegroupsActions.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DataRegroups extends SimpleNode
{
    public DataRegroups(JmDatabase jmDb)
    {
        this.actionFactory = new DataRegroupsActions(this);
        this.jmDb = jmDb;
        // subNodes starts empty, and getSubNodes returns this same list, including when the agent
        // is not running.
        subNodes = new ArrayList();
        AgentParams.setDatabaseList(jmDb);
    }

    public int getNodeType()
    {
        // 128 identifies the folder node; single regroup nodes report 129.
        return 128;
    }

    protected java.util.ArrayList getSubNodes() throws java.sql.SQLException
    {
        DataRegroup data = null;
        if (DBUtil.sendToAgent(this.jmDb.getHost(), 91, true) != 0)
        {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                bundle.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
            return subNodes;
        }
        try
        {
            // Because the join yields one row per job step, each step row produces its own
            // DataRegroup carrying that step's DATABASE_NAME.
            ResultSet rs = this.jmDb.executeQuery(
                "SELECT JOB.JOB_ID, STEP.DATABASE_NAME, JOB.NAME FROM SYSTEM.SYSDBA.SYSJOBSTEPS STEP, SYSTEM.SYSDBA.SYSJOBS JOB"
                + " WHERE JOB.TYPE = '数据重组' AND STEP.JOB_ID = JOB.JOB_ID");
            while(rs.next())
            {
                data = new DataRegroup(this.jmDb, rs.getInt(1),
                    rs.getString(2), rs.getString(3));
                subNodes.add(data);
            }
        }
        catch (SQLException ex)
        {
            // SQL errors go back to the caller unchanged.
            throw ex;
        }
        return subNodes;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }

    public String toString()
    {
        return bundle.getString("string.data.regroup");
    }

    public JPanel getContentPane(int idx)
    {
        switch (idx)
        {
        case 0:
            Vector row = null;
            JPanel pane = new JPanel();
            pane.setName(bundle.getString("Common.property"));
            pane.setLayout(new BorderLayout());
            Vector tableData = new Vector();
            ArrayList nodes = getSubNodes2();
            for (int i = 0; i < nodes.size(); i++) {
                row = new Vector();
                DataRegroup data = (DataRegroup) nodes.get(i);
                // Row numbers are 1-based, so the first node shows as "1".
                row.add(String.valueOf(i + 1));
                row.add(data.jobname);
                row.add(data.database);
                tableData.add(row);
            }
            Vector columnNames = new Vector();
            columnNames.add(bundle.getString("Common.number"));
            columnNames.add(bundle.getString("message.job.name"));
            columnNames.add(bundle.getString("label.database.dbName1"));
            ReadOnlyTableModel model = new ReadOnlyTableModel();
            model.setDataVector(tableData, columnNames);
            ObjectsTable table = new ObjectsTable(model);
            this.SetObjectsTable(table);
            table.setBackground(SystemColor.control);
            // setType links row i to its node, so getType(row) in the key handler returns the
            // right DataRegroup; the indexes line up because both loops walk nodes in the same
            // order.
            for (int i = 0; i < nodes.size(); i++) {
                DataRegroup r = (DataRegroup) nodes.get(i);
                table.setType(i, r);
            }
            JScrollPane scrollPane = new JScrollPane(table);
            pane.add(scrollPane, BorderLayout.CENTER);
            table.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (Constant.ACTION_IS_RUNNNING)
                        return;
                    Constant.ACTION_IS_RUNNNING = true;
                    if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        ((DataRegroupsActions) actionFactory).CreateDataRegroup();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        // Delete copies the node of every selected row into selectSubNode,
                        // replacing any earlier selection, because dropDataRegroup deletes exactly
                        // that list. With no rows selected, the guard is cleared and nothing
                        // happens.
                        int[] row = GetObjectsTable().getSelectedRows();
                        if (row.length == 0) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        } else {
                            selectSubNode.removeAllElements();
                            for (int i = 0; i < row.length; i++)
                                selectSubNode.add((DataRegroup)GetObjectsTable().getType(row[i]));
                        }
                        ((DataRegroupsActions) actionFactory).dropDataRegroup();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        int[] row = GetObjectsTable().getSelectedRows();
                        // Edit needs exactly one selected row and delegates to that node's own
                        // DataRegroupActions; the tree's current object is then the folder rather
                        // than a regroup, so the per-node check lets it through.
                        if (row.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        } else {
                            DataRegroup d = (DataRegroup) GetObjectsTable().getType(row[0]);
                            ((DataRegroupActions)d.actionFactory).editDataRegroup();
                            e.consume();
                        }
                    }
                    // Clears the guard on every path that reaches here; the early returns clear it
                    // themselves.
                    Constant.ACTION_IS_RUNNNING = false;
                }

        });
        return pane;
    }
        return null;
    }
    private ResourceBundle bundle = Constant.res;
}

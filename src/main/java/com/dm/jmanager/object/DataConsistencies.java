/*
 * Tree node that groups the consistency-check jobs of one database. getSubNodes asks the agent
 * whether it is running, then queries the job catalog and wraps each row as a DataConsistency
 * child. getContentPane shows the nodes from getSubNodes2 in a read-only numbered table and binds
 * each row to its node through setType, so the table's key handler can map selections back to
 * nodes. The handler passes them to the DataConsistenciesActions factory created in the
 * constructor, through this node's shared selectSubNode vector. The global
 * Constant.ACTION_IS_RUNNNING flag keeps one key action from starting while another runs.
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
import java.awt.event.InputEvent;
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

public class DataConsistencies extends SimpleNode {
    private ResourceBundle bundle = Constant.res;

    public DataConsistencies(JmDatabase jmDb) {
        super();
        // The action factory keeps a reference back to this node, and its drop routine reads this
        // node's selectSubNode.
        actionFactory = new DataConsistenciesActions(this);
        this.jmDb = jmDb;
        subNodes = new ArrayList();
        // 代理:设置数据库信息组
        AgentParams.setDatabaseList(jmDb);
    }

    public int getNodeType() {
        return 130;
    }

    protected ArrayList getSubNodes() throws SQLException {
        // 代理:判断代理是否启动
        if (DBUtil.sendToAgent(jmDb.getHost(), 91, true) != 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
                    .getString("message.agent.notStart"), "JManager",
                    JOptionPane.INFORMATION_MESSAGE);
            return subNodes;
        }
        ResultSet rs = null;
        try {
            // Joins each job with its steps and keeps only jobs whose TYPE equals the literal;
            // column 1 is read as the numeric job id and column 2 as the name.
            String queryStr = "SELECT JOB.JOB_ID, JOB.NAME FROM SYSTEM.SYSDBA.SYSJOBSTEPS STEP, SYSTEM.SYSDBA.SYSJOBS JOB WHERE JOB.TYPE = '一致性检查' AND STEP.JOB_ID = JOB.JOB_ID";
            rs = jmDb.executeQuery(queryStr);
            while (rs.next()) {
                DataConsistency data = new DataConsistency(jmDb, rs.getInt(1),
                        rs.getString(2));
                subNodes.add(data);
            }
        } catch (SQLException ex) {
            // passed on to the caller
            throw ex;
        } finally {
            // Closing in finally releases the result set on both the normal path and the rethrow
            // path; a failure to close is swallowed so it cannot hide the query's own exception.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignore) {
                }
            }
        }
        return subNodes;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    public String toString() {
        return bundle.getString("string.data.consistency");
    }

    public JPanel getContentPane(int index) {
        if (index != 0) {
            return null;
        }
        Vector row = null;
        JPanel dataConsistency = new JPanel();
        dataConsistency.setName(bundle.getString("Common.property"));
        dataConsistency.setLayout(new BorderLayout());
        Vector tableData = new Vector();
        ArrayList it2 = getSubNodes2();
        // Row numbers are 1-based for display: the third node gets "3" while it keeps list index
        // 2.
        for (int i = 0; i < it2.size(); i++) {
            row = new Vector();
            DataConsistency data = (DataConsistency) it2.get(i);
            row.add(String.valueOf(i + 1));
            row.add(data.jobname);
            tableData.add(row);
        }
        Vector columnNames = new Vector();
        columnNames.add(bundle.getString("Common.number"));
        columnNames.add(bundle.getString("message.Job.name"));
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);
        ObjectsTable table = new ObjectsTable(model);
        this.SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        // Binding each row index to its node lets the key handler turn getSelectedRows back into
        // DataConsistency objects through getType.
        for (int i = 0; i < it2.size(); ++i) {
            DataConsistency r = (DataConsistency) it2.get(i);
            table.setType(i, r);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        dataConsistency.add(scrollPane, BorderLayout.CENTER);

        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The shared flag blocks a second key action while one is in progress; it is reset
                // before each return below.
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                // The modifiers must equal Ctrl alone, so Ctrl+Shift+N does not match.
                if ((e.getKeyCode() == KeyEvent.VK_N)
                        && (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {

                    ((DataConsistenciesActions) actionFactory)
                            .createDataConsistency();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {// DELETE
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length == 0) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    // selectSubNode is rebuilt from the current table selection because
                    // dropDataConsistency reads this node's selectSubNode, not the table.
                    selectSubNode.removeAllElements();
                    for (int i = 0; i < row.length; i++)
                        selectSubNode.add((DataConsistency) GetObjectsTable()
                                .getType(row[i]));

                    ((DataConsistenciesActions) actionFactory)
                            .dropDataConsistency();

                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_E)
                        && (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
                    int[] row = GetObjectsTable().getSelectedRows();
                    // Editing needs exactly one selected row, and the job is edited through that
                    // child's own action factory.
                    if (row.length != 1) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    DataConsistency d = (DataConsistency) GetObjectsTable()
                            .getType(row[0]);
                    ((DataConsistencyActions) d.actionFactory)
                            .editDataConsistency();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        });
        return dataConsistency;
    }

}

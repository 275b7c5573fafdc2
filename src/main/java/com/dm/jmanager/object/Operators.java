/*
 * Represents the tree folder that lists operators, reporting node type 123 and handing its menu
 * actions to OperatorsActions. getSubNodes first checks through DBUtil.sendToAgent that the agent
 * on the database host answers. If it does not, it shows a notice and returns the current list
 * unchanged; otherwise DBUtil.getOperator fills this node. getContentPane turns the operators into
 * a read-only table and binds each row to its Operator, so the table's key handler can create,
 * drop or edit the operators picked with the keyboard.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Operators extends SimpleNode {
    private ResourceBundle resources = Constant.res;
    

    public Operators(JmDatabase jmDb) {
        actionFactory = new OperatorsActions(this);
        this.jmDb = jmDb;
        subNodes = new ArrayList();
    }

    public int getNodeType() {
        return 123;
    }

    protected ArrayList getSubNodes() throws SQLException {
        // A nonzero result from DBUtil.sendToAgent is treated as the agent not running, and no
        // query is made.
        if (DBUtil.sendToAgent(jmDb.getHost(), 91, true) != 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                    resources.getString("message.agent.notStart"),
                    "JManager", JOptionPane.INFORMATION_MESSAGE);
            return subNodes;
        }
        DBUtil.getOperator(jmDb, this);
        return subNodes;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    public String[] getPopMenuItems() {
        return Constant.OPERATOR_MENU;
    }

    public String toString() {
        return resources.getString("string.operator.text");
    }

    public JPanel getContentPane(int showtab) {
        // Only tab 0 has content; any other tab gets null.
        if (showtab != 0) return null;

        Vector row = null;
        JPanel normalPane = new JPanel();
        normalPane.setName(resources.getString("Common.property"));
        normalPane.setLayout(new BorderLayout());
        Vector data = new Vector();
        ArrayList dataS = getSubNodes2();
        Operator op;
        for (int i = 0; i < dataS.size(); i++) {
            row = new Vector();
            op = (Operator) dataS.get(i);
            // Row numbers start at 1, so the third operator shows "3".
            row.add(String.valueOf(i + 1));
            row.add(op.name);
            row.add(op.email_address);
            // An enabled value of 1 becomes true and any other value becomes false.
            if(op.enabled == 1)
	            row.add(new Boolean(true));
	        else
	            row.add(new Boolean(false));
            data.add(row);
        }

        Vector columnNames = new Vector();
        columnNames.add(resources.getString("Common.number"));
        columnNames.add(resources.getString("string.operator.text"));
        columnNames.add(resources.getString("string.operator.email"));
        columnNames.add(resources.getString("label.start.text"));
        ReadOnlyTableModel jmTableMode = new ReadOnlyTableModel();
        jmTableMode.setDataVector(data, columnNames);
        ObjectsTable table1 = new ObjectsTable(jmTableMode);
        SetObjectsTable(table1);
        table1.setBackground(SystemColor.control);
        // setType links row i to its Operator; the key handler below reads it back with getType to
        // map selected rows to operators.
        for (int i = 0; i < dataS.size(); i++) {
       	 Operator r = (Operator) dataS.get(i);
       	 table1.setType(i, r);
       }
        JScrollPane js = new JScrollPane(table1);
        normalPane.add(js, BorderLayout.CENTER);
        
        table1.addKeyListener(new KeyAdapter() {
        	public void keyPressed(KeyEvent e) {
        		// This is the same global flag the tree handlers use, and each path below clears
        		// it before returning.
        		if (Constant.ACTION_IS_RUNNNING) return;
                else Constant.ACTION_IS_RUNNNING = true;
                if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    ((OperatorsActions) actionFactory).createOperator();
                    e.consume();
                } else if(e.getKeyCode() == KeyEvent.VK_DELETE) {
                	int selectedRows[] = GetObjectsTable().getSelectedRows();
                	if (selectedRows.length == 0) {
                		Constant.ACTION_IS_RUNNNING = false;
                		return;
                	}
                	// The selected operators replace the folder's selectSubNode, which is the list
                	// OperatorsActions.dropOperator deletes.
                	selectSubNode.removeAllElements();
                	for (int i = 0; i < selectedRows.length; i++)
                		selectSubNode.add((Operator)GetObjectsTable().getType(selectedRows[i]));
                		
                	((OperatorsActions) actionFactory).dropOperator();
                	e.consume();
                } else if(e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                	int selectedRows[] = GetObjectsTable().getSelectedRows();
                	// Editing needs exactly one selected row; with zero or several rows nothing
                	// happens.
                	if (selectedRows.length != 1) {
                		Constant.ACTION_IS_RUNNNING = false;
                		return;
                	}
                	// The edit goes through the chosen operator's own OperatorActions, so it uses
                	// the same dialog and refresh steps as Ctrl+E in the tree.
                	Operator o = (Operator) GetObjectsTable().getType(selectedRows[0]);     
            		((OperatorActions) o.actionFactory).editOperator();
                	e.consume();
                } 
                Constant.ACTION_IS_RUNNNING = false;
        	}
        });
        
        return normalPane;
	}

	

}

/*
 * Management node, type 100, whose children are an agent node and a maintenance plan node, added
 * in that order. As with the plan node, getSubNodes checks DBUtil.sendToAgent first and, on a
 * nonzero result, shows a notice and returns the list unchanged. getContentPane shows the child
 * names in a read-only one-column table and tags each row with its node.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Manage extends SimpleNode {

    private ResourceBundle bundle = Constant.res;
    
    public Manage(JmDatabase jmDb) {
        this.jmDb = jmDb;
        subNodes = new ArrayList(3);
        actionFactory = new ManageActions(this);
    }

    public int getNodeType() {
        return 100;
    }

    protected ArrayList getSubNodes() throws SQLException {
    	// A nonzero reply stops here, so the node expands with no children rather than failing
    	// with an exception.
    	if (DBUtil.sendToAgent(jmDb.getHost(), 91, true) !=0) {
    		JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
            return subNodes;	
    	}
    	subNodes.add(new Agent(jmDb));
    	subNodes.add(new MaintainPlan(jmDb));
    	
        return subNodes;
    }
    
    public String toString() {
        return bundle.getString("string.management.text");
    }

    public JPanel getContentPane(int idx) {
		SimpleNode s = null;
		Vector row = null;
		Vector columnNames = null;
		// Only index 0 yields a pane; callers get null for any other index.
		if (idx != 0)
			return null;
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		Vector tableData = new Vector();
		for (Iterator iter = this.getSubNodes2().iterator(); iter.hasNext();) {
			row = new Vector(1);
			row.add(((SimpleNode) iter.next()).toString());
			tableData.add(row);
		}
		columnNames = new Vector(1);
		columnNames.add("");
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);
		ObjectsTable table = new ObjectsTable(model);
		table.setBackground(SystemColor.control);
		int i = 0;
		// i counts rows in the same order as the first loop; the row index passed to setType must
		// match the row holding that child's name.
		for (Iterator iter = this.getSubNodes2().iterator(); iter.hasNext();) {
			s = (SimpleNode) iter.next();
			table.setType(i++, s);
		}
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);
		return pane;
	}
}

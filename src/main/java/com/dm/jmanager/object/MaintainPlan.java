/*
 * Tree node for the maintenance plan, type 111, whose children are created when it is expanded.
 * getSubNodes first asks DBUtil.sendToAgent about the database host. A nonzero reply shows a
 * notice and leaves the child list as it was; otherwise four child nodes (backups, data regroups,
 * data consistencies, statistics updates) are appended in that fixed order. getContentPane lists
 * those children in a one-column read-only table.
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

public class MaintainPlan extends SimpleNode {

	private ResourceBundle bundle = Constant.res;
	
    public MaintainPlan(JmDatabase jmDb) {
        actionFactory = new MaintainPlanActions();
        this.jmDb = jmDb;
        // Sized for the four children that getSubNodes adds.
        subNodes = new ArrayList(4);
    }

    public int getNodeType() {
        return 111;
    }

    protected ArrayList getSubNodes() throws SQLException {
    	// Any nonzero result counts as the agent not being available; the notice is informational
    	// and no exception is raised, so the node shows no children.
    	if (DBUtil.sendToAgent(jmDb.getHost(), 91, true) !=0) {
    		JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
            return subNodes;	
    	}
    	subNodes.add(new Backups(jmDb));
    	subNodes.add(new DataRegroups(jmDb));
    	subNodes.add(new DataConsistencies(jmDb));
    	subNodes.add(new UpdateStatInfos(jmDb));
    	return subNodes;
    }


    public String[] getPopMenuItems() {
        return Constant.MAINTIAN_MENU;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    public String toString() {
        return bundle.getString("string.plan.maintain");
    }

    public JPanel getContentPane(int idx) {
        SimpleNode s = null;
        Vector row = null;
        Vector columnNames = null;
        // Only pane index 0 exists; any other index yields null.
        if(idx != 0) return null;
        JPanel pane = new JPanel();
        pane.setName(bundle.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        for(Iterator iterator = this.getSubNodes2().iterator();iterator.hasNext();){
            row = new Vector(1);
            row.add(((SimpleNode)iterator.next()).toString()); 	
            tableData.add(row);
        }           
        columnNames = new Vector(1);
        // A single blank header, so the table shows just the child names.
        columnNames.add(""); 

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);
        ObjectsTable table = new ObjectsTable(model);
        table.setBackground(SystemColor.control);
        int i = 0;
        // Row i is tagged with the i-th child of a second getSubNodes2 pass, so both passes must
        // return the children in the same order or rows point at the wrong node.
        for(Iterator iterator = this.getSubNodes2().iterator();iterator.hasNext(); i++){
            s = (SimpleNode)iterator.next();		    
            table.setType(i, s);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);
        return pane;
    }



}

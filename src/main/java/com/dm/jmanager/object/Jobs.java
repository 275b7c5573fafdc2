/*
 * Shows the job list node of the tree and the table of its jobs. getSubNodes first asks the agent
 * on the database host; only when that call returns 0 does it load the jobs through DBUtil.getJob,
 * and otherwise it shows a message and returns the list as it stands. getContentPane builds a
 * read-only, single-selection table with one row per job, and ties each row to its Job so that the
 * key handlers can find it again. Ctrl+N, Delete and Ctrl+E pass the work to JobsActions or to the
 * selected Job's JobActions, and the shared Constant.ACTION_IS_RUNNNING flag blocks re-entry while
 * one of them runs.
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
import javax.swing.ListSelectionModel;

public class Jobs extends SimpleNode{
	private ResourceBundle bundle = Constant.res;
	
	public Jobs(JmDatabase jmDb){
		actionFactory = new JobsActions(this);
		this.jmDb = jmDb;
		// getSubNodes returns this same list, so it starts empty rather than null.
		subNodes = new ArrayList();
	}

	public int getNodeType(){return 125;}

	protected ArrayList getSubNodes() throws SQLException {
        
        // Any nonzero answer from the agent ends here, after the dialog, without loading any jobs.
        if (DBUtil.sendToAgent(jmDb.getHost(), 91, true) != 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
            return subNodes;
        }
        DBUtil.getJob(jmDb,this);
		return subNodes;
	}

	public boolean isNodeExpanded(){
		return isNodeExpanded;
	}

	public String[] getPopMenuItems() {
		return Constant.JOB_MENU;
	}

	public JPanel getContentPane(int showView) {
		// Only view 0 has a panel; every other view gets null.
		if(showView != 0) return null;

		Vector vec = null;
		JPanel panel = new JPanel();
		panel.setName(bundle.getString("Common.property"));
		panel.setLayout(new BorderLayout());

		Vector data = new Vector();
		Job job = null;
		ArrayList jobs = getSubNodes2();
		for (int i = 0; i < jobs.size(); i++) {
			vec = new Vector();
			job = (Job) jobs.get(i); 
			// The first column is a 1-based row number, so the third job shows "3".
			vec.add(String.valueOf(i + 1));
			vec.add(job.NAME);
			vec.add(new Integer(job.JOB_ID));
			vec.add(job.TYPE);
			vec.add(job.DESCRIPTION); 
			// Only ENABLED == 1 gives a checked value; any other value shows as false.
			if (job.ENABLED == 1)
				vec.add(new Boolean(true));
			else
				vec.add(new Boolean(false));
			data.add(vec);
		}

		// The six headers must stay in the same order as the six values added to each row above.
		Vector columns = new Vector();
		columns.add(bundle.getString("Common.number"));
		columns.add(bundle.getString("message.job.name"));
		columns.add(bundle.getString("message.job.number"));
		columns.add(bundle.getString("message.column.type"));
		columns.add(bundle.getString("message.column.describe"));
		columns.add(bundle.getString("label.start.text"));
		
		ReadOnlyTableModel tableModel = new ReadOnlyTableModel();
		tableModel.setDataVector(data, columns);
		ObjectsTable table = new ObjectsTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		SetObjectsTable(table);
		
		table.setBackground(SystemColor.control); // 代替背景

		// Row index i is bound to the i-th Job, so getType(row) in the key handler returns the Job
		// for a selected row.
		for (int i = 0; i < jobs.size(); i++) {
			job = (Job) jobs.get(i);
			table.setType(i, job);
		}

		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(scrollPane,BorderLayout.CENTER);
		
		table.addKeyListener(
			new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Returns at once while another action holds the shared flag; each exit path
					// below resets it to false.
					if(Constant.ACTION_IS_RUNNNING)
						return;
					Constant.ACTION_IS_RUNNNING = true;
					if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
						((JobsActions)actionFactory).createJob();
						e.consume();
					}
					else if(e.getKeyCode() == KeyEvent.VK_DELETE) {
						int rows[] = GetObjectsTable().getSelectedRows();
						if(rows.length==0){
							Constant.ACTION_IS_RUNNNING = false;
							return ;
						}
						// dropJob reads selectSubNode, so the list is refilled from the selected
						// rows before that call.
						selectSubNode.removeAllElements();
						for(int i = 0 ; i < rows.length ; i++)
							selectSubNode.add((Job)GetObjectsTable().getType(rows[i]));
						((JobsActions)actionFactory).dropJob();
						e.consume();
					}
					else if(e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
						int rows[] = GetObjectsTable().getSelectedRows();
						// Editing needs exactly one selected row; with none or several, the flag
						// is released and nothing happens.
						if(rows.length!=1){
							Constant.ACTION_IS_RUNNNING = false;
							return ;
						}
						Job j = (Job)GetObjectsTable().getType(rows[0]);
						((JobActions)j.actionFactory).editJob();
						e.consume();
					}
    				Constant.ACTION_IS_RUNNNING = false;
				}
			}
		);
		
		return panel;
	}
	
	public String toString(){
		return bundle.getString("string.job.text");
     }
}

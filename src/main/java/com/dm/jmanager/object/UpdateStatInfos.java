/*
 * Lists the database's update-statistics jobs as child nodes of a tree node and shows them in a
 * read-only table. getSubNodes first checks the agent at the database host, then loads one
 * UpdateStatInfo per job-step row from the job and job-step system tables. getContentPane builds
 * the table from getSubNodes2 and binds each row index to its UpdateStatInfo. Its key handler uses
 * those bindings to turn selected rows back into objects for the create, drop and edit calls in
 * UpdateStatInfosActions. Key handling is guarded by the shared Constant.ACTION_IS_RUNNNING flag,
 * which each exit path resets.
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
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UpdateStatInfos extends SimpleNode {

	private ResourceBundle bundle = Constant.res;

	public UpdateStatInfos(JmDatabase jmDb) {
		// The action factory keeps a reference to this node, so its create and drop methods work
		// on this node's selection.
		this.actionFactory = new UpdateStatInfosActions(this);
		this.jmDb = jmDb;
		this.subNodes = new ArrayList();
		AgentParams.setDatabaseList(jmDb);
	}

	public int getNodeType() {
		return 132;
	}
	
	protected ArrayList getSubNodes() throws SQLException {

		// agent未启动，不能创建
		if (0 != DBUtil.sendToAgent(jmDb.getHost(),
				91, true)) {
			JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle
					.getString("message.agent.notStart"),
					"JManager",
					JOptionPane.INFORMATION_MESSAGE);
			return this.subNodes;
		}

		ResultSet rs = null;
		String databasename = "";
		String jobname = "";
		UpdateStatInfo data;

		String sql = "SELECT JOB.JOB_ID, STEP.DATABASE_NAME, JOB.NAME "
				+ "FROM SYSTEM.SYSDBA.SYSJOBSTEPS STEP, SYSTEM.SYSDBA.SYSJOBS JOB "
				+ "WHERE JOB.TYPE = '更新统计信息' AND STEP.JOB_ID = JOB.JOB_ID";

		// SQL errors are passed on to the caller, which shows them and empties the list.
		try {
			rs = jmDb.executeQuery(sql);

			// Each row becomes one UpdateStatInfo appended to subNodes, which is also the returned
			// list; because the query joins steps to jobs, a job with several step rows yields one
			// entry per step.
			while (rs.next()) {
				data = new UpdateStatInfo(jmDb,
				// job_id
						rs.getInt(1),
						// database_name
						rs.getString(2),
						// jobname
						rs.getString(3));

				this.subNodes.add(data);
			}
		} catch (SQLException ex1) {
			throw ex1;
		}
		return this.subNodes;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	public String toString() {
		return bundle.getString("string.statistic.update");
	}

	public JPanel getContentPane(int idx) {
		// Only index 0 has a pane; any other index returns null.
		if (idx != 0) {
			return null;
		}
		Vector row = null;
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());

		Vector<Vector<String>> tableData = new Vector();
		ArrayList iterator = getSubNodes2();
		for (int i = 0; i < iterator.size(); i++) {
			row = new Vector();
			// UpdateStatInfo
			UpdateStatInfo data = (UpdateStatInfo) iterator.get(i);
			// Row numbers start at 1, so the third item shows as 3.
			row.add(String.valueOf(i + 1));
			row.add(data.jobname);
			row.add(data.database);
			tableData.add(row);
		}

		Vector columnNames = new Vector();
		columnNames.add(bundle.getString("Common.number"));
		columnNames.add(bundle.getString("message.job.name"));
		columnNames.add(bundle.getString("label.database.dbName1"));

		// model
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);
		ObjectsTable table = new ObjectsTable(model);
		SetObjectsTable(table);
		table.setBackground(SystemColor.control);
		// Binding row i to its object lets the key handler fetch the object behind a selected row
		// with getType.
		for (int i = 0; i < iterator.size(); i++) {
			UpdateStatInfo r = (UpdateStatInfo) iterator.get(i);
			table.setType(i, r);
		}
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);

		table.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// A key press that arrives while another action runs is dropped; otherwise the
				// flag is set here and cleared at the end or on each early return.
				if (Constant.ACTION_IS_RUNNNING)
					return;
				Constant.ACTION_IS_RUNNNING = true;

				// The modifier test is exact, so Ctrl+Shift+N does not match.
				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					((UpdateStatInfosActions) actionFactory)
							.createUpdateStatInfo();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					int row[] = GetObjectsTable().getSelectedRows();
					if (row.length == 0) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					// selectSubNode is cleared and refilled from the selected rows because
					// dropUpdateStateInfo reads its targets from it.
					selectSubNode.removeAllElements();
					for (int i = 0; i < row.length; i++)
						selectSubNode.add((UpdateStatInfo) GetObjectsTable()
								.getType(row[i]));
					((UpdateStatInfosActions) actionFactory)
							.dropUpdateStateInfo();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_E
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					int row[] = GetObjectsTable().getSelectedRows();
					// Edit needs exactly one selected row and runs through that item's own action
					// factory.
					if (row.length != 1) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					UpdateStatInfo u = (UpdateStatInfo) GetObjectsTable()
							.getType(row[0]);
					((UpdateStatInfoActions) u.actionFactory)
							.editUpdateStateInfo();
					e.consume();
				}
				Constant.ACTION_IS_RUNNNING = false;
			}

		});
		return pane;

	}
}

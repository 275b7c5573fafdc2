/*
 * Tree node for the alarm folder. getSubNodes fills its children through DBUtil.getAlarm after a
 * host agent check, and getContentPane shows them as a five-column table. The table is stored with
 * SetObjectsTable, and each row is tied to its Alarm with setType, so the key listener can turn
 * selected rows back into alarms. Delete copies those alarms into selectSubNode before calling
 * AlarmsActions.dropAlarm, and Ctrl+E hands a single alarm to its own AlarmActions.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Alarms extends SimpleNode{
	private ResourceBundle res = Constant.res;
	public Alarms(JmDatabase jmDb)
	{
		this.actionFactory = new AlarmsActions(this);
		this.jmDb = jmDb;
		this.subNodes = new ArrayList();
	}
	public int getNodeType()
	{
		return 124;
	}
	protected ArrayList getSubNodes() throws SQLException {   
		// A zero result lets DBUtil.getAlarm add the alarms to this node. Any other result shows
		// the agent-not-started message and returns the list unchanged.
		if(DBUtil.sendToAgent(jmDb.getHost(), 91, true) == 0) {
			 
			DBUtil.getAlarm(jmDb, this);
			return subNodes;   
		} else {
			JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
			return subNodes;
		}
	}
	public boolean isNodeExpanded()
	{
		return isNodeExpanded;
	}
	public String[] getPopMenuItems()   
	{
		return Constant.ALARM_MENU;
	}
	public String toString()
	{   
		return res.getString("Common.alarm");
	}
	public JPanel getContentPane(int tabIdx) 
	{
			if(tabIdx == 0) {    
				Vector rowVec = null;
				JPanel jPanelObjects = new JPanel();
				jPanelObjects.setName(res.getString("Common.property"));
				jPanelObjects.setLayout(new BorderLayout());
				/* 构建表格数据 */ 
				Vector selectValue = new Vector();
				ArrayList alarms = getSubNodes2();
				for(int i=0; i<alarms.size(); i++) {  
					rowVec = new Vector();
					Alarm alarm = (Alarm) alarms.get(i);
					// Rows are numbered from 1. For example, the second alarm with enabled 0
					// yields "2", its name, its message id, its delay and false.
					rowVec.add(String.valueOf(i + 1));
					rowVec.add(alarm.name);
					rowVec.add(alarm.message_id + "");
					rowVec.add(alarm.delay_between_response + "");
					if(alarm.enabled == 1) {
						rowVec.add(new Boolean(true));
					} else {
						rowVec.add(new Boolean(false));
					}
					selectValue.add(rowVec);
				}
				/* 构建列标题 */ 
				Vector columns = new Vector();
				columns.add(res.getString("Common.number"));
				columns.add(res.getString("Common.alarm"));
				columns.add(res.getString("label.alarm.errorNum"));
				columns.add(res.getString("label.time.interval"));
				columns.add(res.getString("label.start.text"));
				/* 生成表格实例 */
				ReadOnlyTableModel model = new ReadOnlyTableModel();
				model.setDataVector(selectValue, columns);
				ObjectsTable sqlTable = new ObjectsTable(model);
				// The table is stored so that the key listener below can read the current
				// selection through GetObjectsTable.
				SetObjectsTable(sqlTable);
		        sqlTable.setBackground(SystemColor.control);
		        for(int i=0; i<alarms.size(); i++) {  
		        	Alarm value = (Alarm) alarms.get(i);
					sqlTable.setType(i, value);
				}
				/* 将表格放入滚动条窗口 */ 
				JScrollPane jScrollPane = new JScrollPane(sqlTable);
				jPanelObjects.add(jScrollPane, BorderLayout.CENTER);
				sqlTable.addKeyListener(new KeyAdapter()
		        {
					public void keyPressed(KeyEvent evt)
		            {
						// Uses the shared global running flag. Each early return clears the flag
						// so later key presses are not blocked.
						if (Constant.ACTION_IS_RUNNNING) return;
						Constant.ACTION_IS_RUNNNING = true;

						if(evt.getKeyCode() == KeyEvent.VK_N && evt.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
							((AlarmsActions)actionFactory).createAlarm();
							evt.consume();
						}else if(evt.getKeyCode() == KeyEvent.VK_DELETE) {
							int[] rows = GetObjectsTable().getSelectedRows();
							if (rows.length == 0) {
								Constant.ACTION_IS_RUNNNING = false;
								return;
							}
							// Replaces any earlier selection with the alarms on the selected rows
							// before the drop is invoked.
							selectSubNode.removeAllElements();
							for (int i = 0; i < rows.length; i++) {
								selectSubNode.add((Alarm) GetObjectsTable().getType(rows[i]));
							}
							((AlarmsActions)actionFactory).dropAlarm();
							evt.consume();
						}else if(evt.getKeyCode() == KeyEvent.VK_E&& evt.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
							int[] rows = GetObjectsTable().getSelectedRows();
							// Editing needs exactly one selected row; with zero or several rows
							// nothing happens.
							if (rows.length != 1) {
								Constant.ACTION_IS_RUNNNING = false;
								return;
							}
							Alarm selectedAlarm = (Alarm) GetObjectsTable().getType(rows[0]);
							((AlarmActions) selectedAlarm.actionFactory).editAlarm();
							evt.consume();
						}
						Constant.ACTION_IS_RUNNNING = false;
		            }
		        });
				return jPanelObjects; 
			}
		return null;
	}
}

/*
 * Tree node for the agent. Its children are built only after a check against the host's agent, and
 * its property tab lists those children in a one-column table. getSubNodes adds Operators and
 * Alarms when the login has a user type, and then Jobs. getContentPane reads the children through
 * getSubNodes2 and ties each one to its table row, so later row lookups return the node.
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

public class Agent extends SimpleNode
{
	private ResourceBundle res = Constant.res;

	public Agent(JmDatabase jmDb)
	{
		this.jmDb = jmDb;
		// A capacity of 3 matches the largest number of children getSubNodes adds.
		this.subNodes = new ArrayList(3);
		this.actionFactory = new AgentActions(this);
	}
	
	public int getNodeType()
	{
		return 101;
	}

	protected ArrayList getSubNodes() throws SQLException
	{
		// A zero result builds the children. Any other result shows the agent-not-started message
		// and returns the list as it stands.
		if(DBUtil.sendToAgent(jmDb.getHost(), 91, true) == 0)
		{
			if(jmDb.getLoginUserType() != null) {
				// 取操作员
				subNodes.add(new Operators(jmDb));
				// 取警报
				subNodes.add(new Alarms(jmDb));
			}
			// 取作业
			subNodes.add(new Jobs(jmDb));
			return subNodes;
		}
		else
		{
			JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("message.agent.notStart"), "JManager", JOptionPane.INFORMATION_MESSAGE);
			return subNodes;
		}
	}
	
	public String[] getPopMenuItems()
	{
		return Constant.AGENT_MENU;
	}
	
	public String toString()
	{   
		return res.getString("message.agent.dm"); 
	}   
	
	public JPanel getContentPane(int tabIdx) 
	{
		if(tabIdx == 0)
		{
			JPanel jPanelObjects = new JPanel();
			jPanelObjects.setName(res.getString("Common.property"));
			jPanelObjects.setLayout(new BorderLayout());  
			Vector rowVec = null;
			/* 构建表格数据 */ 
			Vector selectValue = new Vector();
			Iterator it = getSubNodes2().iterator();
			while (it.hasNext()) 
			{
				rowVec = new Vector(1);
				rowVec.add(((SimpleNode)it.next()).toString());
				selectValue.add(rowVec);
			}
			/* 构建列标题 */
			Vector columns = new Vector(1);
			// The table has a single untitled column, and each row holds one child's toString.
			columns.add("");
			/* 生成表格实例 */
			ReadOnlyTableModel model = new ReadOnlyTableModel();
			model.setDataVector(selectValue, columns);
			ObjectsTable objectsTable = new ObjectsTable(model);
	        objectsTable.setBackground(SystemColor.control);
			/* 设置表格数据类别 */
			int i = 0;
			// A second pass over getSubNodes2 ties row i to the i-th child, in the same order the
			// rows were built above.
			it = getSubNodes2().iterator();
			while (it.hasNext())
			{
				SimpleNode value = (SimpleNode) it.next();
				objectsTable.setType(i++, value);				
			}
			/* 将表格放入滚动条窗口 */
			JScrollPane jScrollPane = new JScrollPane(objectsTable);
			jPanelObjects.add(jScrollPane, BorderLayout.CENTER);
			return jPanelObjects;
		} 
		else
			return null;  
	}
}

/*
 * Represents one database schema in the object tree and supplies both its child nodes and its
 * right-hand tab panel. getSubNodes builds five children in a fixed order (tables, views,
 * procedures with flag 0, procedures with flag 1, sequences), and getContentPane(int) reaches
 * those children by position, so the two must stay in step. When the grandparent node's type is
 * 37, the node loads no children, always reports itself expanded, ignores refresh and shows only
 * the property tab. The owner name is fetched lazily by SQL and cached, and two helpers build DROP
 * SCHEMA and SET_CURRENT_SCHEMA statements.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * 模式节点
 *
 */
public class Schema extends SimpleNode {
	private ResourceBundle resources = Constant.res;
	private SimpleNode parent; //节点的父节点
	private String catalogName;//数据库名称
	private String schemaName; //模式名称
	private String userName;   //模式所属用户名称
	private int dbID;          //数据库ID
	private int schemaID;      //模式ID
	private int userID;        //用户ID
	/**
	 * Reused across rebuilds so the chosen tab index survives each call to getContentPane(int[]).
	 */
	private JTabbedPane tabbedPane = new JTabbedPane();

	private Schema() {
		//动作工厂
		actionFactory = new SchemaActions(this);
	}

	public Schema(JmDatabase jmDb, SimpleNode parent, String catalogName, String schemaName) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.subNodes = new ArrayList(5);
		actionFactory = new SchemaActions(this);
	}

	public Schema(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName, int schemaID, String schemaName, int userID) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbID = dbID;
		this.catalogName = dbName;
		this.schemaID = schemaID;
		this.schemaName = schemaName;
		this.userID = userID;
		this.subNodes = new ArrayList(8);
		//动作工厂
		actionFactory = new SchemaActions(this);
	}

	/**
	 * 获取数据库ID
	 */
	public int getDbID() {
		return this.dbID;
	}

	/**
	 * 获取模式所属用户名称
	 */
	public String getUserName() {
		// The query runs only while userName is null; a found name is cached, while no row or a
		// swallowed SQLException leaves null, so the next call queries again. With the
		// four-argument constructor userID is 0.
		String sql = new StringBuffer().append("SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE USERID = ").append(userID).toString();
		if (userName == null) {
			try {
				ResultSet rs = jmDb.executeQuery(sql);
				while (rs.next()) {
					userName = rs.getString(1);
				}
			} catch (SQLException ex) {
			}
		}
		return userName;
	}

	/**
	 * 获取父节点
	 */
	public SimpleNode getParent() {
		return this.parent;
	}

	/**
	 *  获取子节点信息
	 */
	protected ArrayList getSubNodes() {
		// Under a grandparent of type 37 no children load; getContentPane() then asks only for the
		// property tab, which needs none.
		if (parent.getParent().getNodeType() == 37) {
			return null;
		}
		//默认模式以null传给子节点
		String schema = schemaName.equals(Constant.DEFAULT_SCHEMA) ? null : schemaName;
		//把表,视图,过程，函数，序列添加到子节点中
		subNodes.add(new Tables(jmDb, dbID, catalogName, schemaID, schema, userID));
		subNodes.add(new Views(jmDb, dbID, catalogName, schemaID, schema, userID));
		subNodes.add(new Procedures(jmDb, dbID, catalogName, schemaID, schema, userID, 0));
		subNodes.add(new Procedures(jmDb, dbID, catalogName, schemaID, schema, userID, 1));
		subNodes.add(new Sequences(jmDb, catalogName, schema, schemaID));
		return subNodes;
	}

	/**
	 * 获取节点类型
	 * @see Node
	 */
	public int getNodeType() {
		return 56;
	}

	/**
	 * 获取弹出菜单项
	 */
	public String[] getPopMenuItems() {
		return Constant.SCHEMA_MENU;
	}

	/**
	 * 获取模式是否展开标志
	 * 如果父节点类型为默认数据库，则节点自动展开。否则节点按照标志展开
	 */
	public boolean isNodeExpanded() {
		if (parent.getParent().getNodeType() == 37) {
			return true;
		}
		return isNodeExpanded;
	}

	/**
	 * 更新模式节点
	 * 如果模式的父节点类型为默认数据库，则不对节点进行更新操作
	 * 否则清空子节点,更新标志从新打开，重置模式的展开标志为false
	 */
	public void refresh() {
		if (parent.getParent().getNodeType() == 37) {
			return;
		}
		subNodes.clear();
		this.needRefresh = true;
		this.isNodeExpanded = false;
	}

	public String toString() {
		return schemaName;
	}

	/**
	 * 获取模式名称
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * 获取右边面板
	 * 如果模式的父节点类型为默认数据库，则只获取属性窗口，否则获取其它窗口
	 */
	public List getContentPane() {
		if (parent.getParent().getNodeType() == 37) {
			int[] idxes = new int[]{0};
			return getContentPane(idxes);
		}

		// Index 1 is absent; getContentPane(int) has no case for it and would return null.
		int[] idxes = new int[]{0, 2, 3, 4, 5,
				6};
		return getContentPane(idxes);
	}

	public List getContentPane(int[] idxes) {
		List paneList = new ArrayList();
		// -1 means no tab is selected yet, as on the first call, so the first tab is chosen after
		// the rebuild.
		int selectedIndex = tabbedPane.getSelectedIndex();
		if (selectedIndex == -1) {
			selectedIndex = 0;
		}
		tabbedPane.removeAll(); //移出所有sub tabs
		for (int i = 0; i < idxes.length; i++) {
			JPanel pane = getContentPane(idxes[i]); //获取相应的面板
			if (pane != null) {
				tabbedPane.add(pane);//添加sub tab
			}
		}
		tabbedPane.setSelectedIndex(selectedIndex);
		paneList.add(tabbedPane);
		return paneList;
	}

	/**
	 * 获取各个类别的面板
	 */
	public JPanel getContentPane(int idx) {
		JPanel pane = null;

		ArrayList nodes = getSubNodes2();

		// Each tab case reads position idx - 2: tab 5 reads nodes.get(4 - 1), index 3, the
		// Procedures node built with flag 1, labelled as functions. The casts assume the order
		// getSubNodes uses.
		int base = 1;
		switch (idx) {
		case 0: //属性标签
			pane = new JPanel();
			pane.setName(resources.getString("Common.property"));
			pane.setLayout(new BorderLayout());
			String[][] tableData = null;

			//定义各个单元格的值
			tableData = new String[][]{{resources.getString("string.schem.name"), toString()},
					{resources.getString("CheckBox.name.user"), getUserName()}};

			ReadOnlyTableModel model = new ReadOnlyTableModel();
			model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
			JTable table = new JTable(model);
			table.setBackground(java.awt.SystemColor.control);
			JScrollPane scrollPane = new JScrollPane(table);
			pane.add(scrollPane, BorderLayout.CENTER);
			break;

		case 2: //表标签
			pane = ((Tables) nodes.get(1 - base)).getContentPane(0);
			pane.setName(resources.getString("message.table.text"));
			break;

		case 3: //视图标签
			pane = ((Views) nodes.get(2 - base)).getContentPane(0);
			pane.setName(resources.getString("message.view.text"));
			break;

		case 4: //过程标签
			pane = ((Procedures) nodes.get(3 - base)).getContentPane(0);
			pane.setName(resources.getString("message.procedures.text"));
			break;

		case 5: //函数标签
			pane = ((Procedures) nodes.get(4 - base)).getContentPane(0);
			pane.setName(resources.getString("string.function.text"));
			break;

		case 6: //序列标签
			pane = ((Sequences) nodes.get(5 - base)).getContentPane(0);
			pane.setName(resources.getString("message.sequence.text"));
			break;
		}
		return pane;
	}


	/**
	 * 获得SQL命令
	 */
	public String getDropSchemaSql(String name) {
		// The name goes through StringUtil.processName1 and is wrapped in double quotes, e.g. DROP
		// SCHEMA "S1" when processName1 leaves S1 unchanged.
		String sql = new String(new StringBuffer().append("DROP SCHEMA \"").append(StringUtil.processName1(name)).append("\"").toString()); //drop
		return sql;
	}

	/**
	 * 获得SQL命令
	 */
	public String getAppointSchemaSql(String name) {
		// Here the name goes through processName2 and sits in single quotes as a string argument
		// to SET_CURRENT_SCHEMA.
		String sql = new String(new StringBuffer().append("SELECT SET_CURRENT_SCHEMA('").append(StringUtil.processName2(name)).append("')").toString());
		return sql;
	}

}

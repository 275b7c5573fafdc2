/*
 * Groups the schemas of one database, for one user, into a single tree node with a table panel.
 * getSubNodes calls DBUtil.getSchemas with this node and returns the node's own subNodes list.
 * getContentPane(0) lists the children from getSubNodes2 as number, name and owner, ties each row
 * to its Schema for double-click, and handles Ctrl+N and Delete through the SchemasActions
 * factory; Delete first loads the selected rows into selectSubNode, which SchemaActions.dropSchema
 * reads. getCreateSchemaSql supplies the CREATE statement used by SchemaActions.createSchema.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 模式集合节点，通过DBUtil获取对应的模式集合
 */
public class Schemas extends SimpleNode {
	private ResourceBundle resources = Constant.res;
	private SimpleNode parent; //节点的父节点
	private int dbID; //模式所在的数据库ID
	private String catalogName; //数据库名称
	private int userID; //所属用户ID

	public Schemas(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName, int userID) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbID = dbID;
		this.userID = userID;
		this.catalogName = dbName;
		this.subNodes = new ArrayList();
		//动作工厂
		actionFactory = new SchemasActions(this);
	}

	/**
	 * 获取父节点
	 */
	public SimpleNode getParent() {
		return this.parent;
	}

	/**
	 * 获取数据库ID
	 */
	public int getDbID() {
		return this.dbID;
	}

	/**
	 * 获取节点类型
	 * @see Node
	 */
	public int getNodeType() {
		return 55;
	}

	/**
	 * 获取节点是否展开的标志
	 */
	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	/**
	 * 获取弹出菜单项
	 */
	public String[] getPopMenuItems() {
		return Constant.SCHEMAS_MENU;
	}

	/**
	 * 获取子节点信息
	 */
	protected ArrayList getSubNodes() throws SQLException {
		DBUtil.getSchemas(jmDb, dbID, catalogName, userID, this);
		return subNodes;
	}

	public String toString() {
		// The label depends only on whether the parent node's type is 37.
		if (parent.getNodeType() == 37) {
			return resources.getString("string.schema.hold");
		} else {
			return resources.getString("message.schemas.text");
		}
	}

	/**
	 * 获取右边面板
	 * @see Node
	 */
	public JPanel getContentPane(int idx) {
		// Only index 0 exists; any other index returns null.
		if (idx != 0) {
			return null;
		}
		Vector row = null;
		JPanel pane = new JPanel();
		pane.setName(resources.getString("Common.property"));
		pane.setLayout(new BorderLayout());

		Vector tableData = new Vector();
		ArrayList nodes = getSubNodes2();
		for (int i = 0; i < nodes.size(); i++) {
			row = new Vector();
			Schema schema = (Schema) nodes.get(i);
			// Row numbers are 1-based: the first schema shows as 1.
			row.add(String.valueOf(i + 1));
			row.add(schema.toString());
			// Each getUserName may run a query the first time for that schema; later calls use its
			// cached value.
			row.add(schema.getUserName());

			tableData.add(row);
		}
		Vector columnNames = new Vector();
		columnNames.add(resources.getString("Common.number"));
		columnNames.add(resources.getString("string.schem.name"));
		columnNames.add(resources.getString("CheckBox.name.user"));

		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);
		ObjectsTable table = new ObjectsTable(model);
		SetObjectsTable(table);
		table.setBackground(SystemColor.control);
		for (int i = 0; i < nodes.size(); i++) {
			Schema schema = (Schema) nodes.get(i);
			// Row i is tied to child i, so rows must stay in child order for double-click and
			// Delete to find the right Schema.
			table.setType(i, schema); //用于鼠标双击
		}
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);

		// 设置键盘处理事件
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
                // Shares the busy flag with the tree listener in SchemaActions; both normal exits
                // below reset it.
                if(Constant.ACTION_IS_RUNNNING){
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
				if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					((SchemasActions) actionFactory).createSchema();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					int[] row = GetObjectsTable().getSelectedRows(); //获取选择的行
					if (row.length == 0) {
                        Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					// Cleared first so only the rows selected now are dropped.
					selectSubNode.removeAllElements(); //移出所有的元素
					for (int i = 0; i < row.length; i++) {
						selectSubNode.add((Schema) GetObjectsTable().getType(row[i])); //把选中行对应的节点加入选中列表
					}
					((SchemasActions) actionFactory).dropSchema();
					e.consume();
				}
                Constant.ACTION_IS_RUNNNING = false;
			}
		});

		return pane;
	}

	/**
	 * 获得SQL命令
	 */
	public String getCreateSchemaSql(String name, String userName) {
		// Both schema and owner names pass through processName1 and are double-quoted, giving
		// CREATE SCHEMA "name" AUTHORIZATION "owner".
		String sql = new String(new StringBuffer().append("CREATE SCHEMA ").append("\"").append(StringUtil.processName1(name)).append("\" ")
				.append("AUTHORIZATION \"").append(StringUtil.processName1(userName)).append("\"").toString()); //创建模式
		return sql;
	}
}

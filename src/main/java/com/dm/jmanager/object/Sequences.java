/*
 * Tree folder node that lists the sequences of one schema and shows them in a read-only table. Its
 * children come from DBUtil.getSequences, called with this node and the schema keys given at
 * construction. getContentPane builds the table, ties each row to its Sequence and adds key
 * handling. The Delete key copies the selected rows into selectSubNode before calling
 * SequencesActions.dropSequence, which reads that list. getCreateSequenceText turns a property set
 * into CREATE SEQUENCE text.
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 序列
 * 
 */
public class Sequences extends SimpleNode {
	private ResourceBundle bundle = Constant.res;

	/**
	 * These values are set once in the constructor and are the only keys passed to
	 * DBUtil.getSequences.
	 */
	private String catalogName, schemaName;

	private int schemaId;
	
	/**
	 * 构造函数
	 * 
	 * @param jmDb
	 *            数据库描述对象
	 * @param catalogName
	 *            序列所属的数据库
	 * @param schemaName
	 *            序列所属的模式
	 * @param schemaID
	 *            模式ID
	 */
	public Sequences(JmDatabase jmDb, String catalogName,String schemaName, int schemaID) {
		// SequencesActions keeps a reference back to this node, and the key handlers below cast
		// actionFactory to it.
		actionFactory = new SequencesActions(this);
		this.jmDb = jmDb;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.schemaId = schemaID;
		subNodes = new ArrayList();
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return this.schemaName;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	/**
	 * 108 is the type this folder reports; SequencesActions.createSequence compares the node type
	 * to 31 to choose which class to read names from.
	 */
	public int getNodeType() {
		return 108;
	}

	protected ArrayList getSubNodes() throws SQLException {
		// The list returned is the one the constructor created, so its contents depend on what
		// DBUtil.getSequences does with this node.
		DBUtil.getSequences(jmDb, catalogName, schemaName, schemaId,this);
		return subNodes;
	}

	/**
	 * 获得结点弹出菜单项
	 */
	public String[] getPopMenuItems() {
		return Constant.SEQUENCES_MENU;
	}

	public String toString() {
		return bundle.getString("string.sequence.text");
	}

	public JPanel getContentPane(int idx) {
		// Only tab index 0 has a pane; any other index gets null.
		if (idx != 0) {
			return null;
		}
		Vector row = null;
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		Vector tableData = new Vector();
		ArrayList iterator = getSubNodes2();
		for (int i = 0; i < iterator.size(); i++) {
			row = new Vector();
			Sequence r = (Sequence) iterator.get(i);
			// Row numbers start at 1; for example, the third sequence shows as "3".
			row.add(String.valueOf(i+1));
			row.add(r.getSchemaName());
			row.add(r.getSequenceName());
			row.add(new Integer(r.getSequenceID()));
			tableData.add(row);
		}
		// 设置表头
		Vector columnNames = new Vector();
		columnNames.add(bundle.getString("Common.number"));
		columnNames.add(bundle.getString("string.sequence.schem"));
		columnNames.add(bundle.getString("string.sequence.name"));
		columnNames.add("ID");
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);
		ObjectsTable table = new ObjectsTable(model);

		//把新的ObjectTable设置到结点对象里面
		SetObjectsTable(table);
		table.setBackground(SystemColor.control);
		
		// Each table row is bound to its Sequence object so the key handlers can map selected rows
		// back to sequences.
		for (int i = 0; i < iterator.size(); i++) {
			Sequence r = (Sequence) iterator.get(i);
			table.setType(i, r);
		}
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);
		
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The same shared running flag as the tree listeners; each early return below
				// resets it by hand, since there is no finally block here.
				if(Constant.ACTION_IS_RUNNNING){
					return;
				}else{
					Constant.ACTION_IS_RUNNNING = true;
				}
				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					((SequencesActions) actionFactory).createSequence();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					// With no rows selected, Delete does nothing. Otherwise, for example,
					// selecting rows 0 and 2 puts two Sequence objects into selectSubNode, and
					// dropSequence then works on those two.
					int[] row = GetObjectsTable().getSelectedRows();
					if(row.length == 0){
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					selectSubNode.removeAllElements();
					for (int i = 0; i < row.length; i++) {
						selectSubNode.add((Sequence) GetObjectsTable().getType(row[i]));
					}
					((SequencesActions) actionFactory).dropSequence();
					e.consume();
				// 权限管理：只对单个选中的序列有效
				} else if (e.getKeyCode() == KeyEvent.VK_P
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					int[] row = GetObjectsTable().getSelectedRows();
					// Privilege management needs exactly one selected row, and it runs through
					// that sequence's own SequenceActions instead of this folder's factory.
					if(row.length != 1){
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					Sequence s = (Sequence) GetObjectsTable().getType(row[0]);
					((SequenceActions) s.actionFactory).managePrivilege();
					e.consume();
				}
				Constant.ACTION_IS_RUNNNING = false;
			}
		});
		return pane;
	}

	/**
	 * 获得序列创建语句
	 * 
	 * @param prop
	 *            属性集
	 * @return 创建序列的DDL语句
	 */
	public String getCreateSequenceText(Properties prop) {
		prop.getProperty("catalog");
		String schema = prop.getProperty("schema");
		String seq = prop.getProperty("seq");
		String inc = prop.getProperty("inc");
		String max = prop.getProperty("max");
		String min = prop.getProperty("min");
		String start = prop.getProperty("start");
		String cycle = prop.getProperty("cycle");
		// Schema and sequence names pass through StringUtil.processName1 and are double-quoted;
		// the numeric values are inserted as given. For example, inc "1", start "1", max "100",
		// min "1" and cycle "false" give "INCREMENT BY 1 START WITH 1 MAXVALUE 100 MINVALUE 1"
		// followed by a line with "NOCYCLE ".
		StringBuffer sql = new StringBuffer("CREATE SEQUENCE \"" + StringUtil.processName1(schema) + "\".\""
				+ StringUtil.processName1(seq) + "\"" + "\n"
				+ "INCREMENT BY " + inc);
		sql.append(" START WITH " + start + " MAXVALUE " + max + " MINVALUE "
				+ min + "\n");
		// Only the exact string "true" yields CYCLE; any other value yields NOCYCLE, and the
		// property must be present because equals is called on it.
		if (cycle.equals("true")) {
			sql.append("CYCLE ");
		} else {
			sql.append("NOCYCLE ");
		}
		return sql.toString();
	}
}

/*
 * Builds the whole tree once, in the constructor, from catalog queries run through executeQuery2.
 * It first reads the non-system schemas and gives each one four folders, then files every table,
 * view, procedure and sequence under its schema's folder. privModel rows are added or removed only
 * after addAction or removeAction is raised.
 */
package com.dm.dmtree;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.object.Procedure;
import com.dm.jmanager.util.DBUtil;
import com.dm.util.ImageFactory;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The object tree of panel/ObjectPrivilegePane: database, schemas, one folder per object type,
 * and the tables, views, procedures and sequences (TreeObject). Selecting an object fills the
 * pane's available list and granted table with its privileges.
 */
public class PrivilegeTree extends JTree implements TreeSelectionListener {

	/**
	 * Indexed by t, which also becomes each TreeObject's type and is compared with
	 * TreeObject.PROCEDURE, so the order here and in FOLDER_KEYS must match those type values.
	 */
	private static final String[] CATALOG_TABLES = {"SYSTABLES", "SYSVIEWS", "SYSPROCS", "SYSSEQUENCES"};
	private static final String[] FOLDER_KEYS = {"message.table.text", "message.view.text",
		"message.procedures.text", "string.sequence.text"};

	private DefaultListModel availableModel;
	private DefaultTableModel privModel;
	/** set before each row the tree adds to or removes from privModel, so its listener skips it */
	private boolean addAction = false;
	private boolean removeAction = false;
	private final ImageIcon insertIcon = ImageFactory.getIcon("insert.gif");
	private final ImageIcon deleteIcon = ImageFactory.getIcon("delete.gif");

	/**
	 * The two flags and the two vectors are the pane's values at construction and are not used:
	 * the tree fills availableModel and privModel itself.
	 */
	public PrivilegeTree(JmDatabase jmDb, String dbName, int userOrRoleId, String name,
			boolean busyAdding, boolean busyRemoving, DefaultListModel availableModel,
			DefaultTableModel privModel, Vector got, Vector available) {
		this.availableModel = availableModel;
		this.privModel = privModel;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new SimpleObject(dbName, 0, "database.png"));
		// schema id -> its four folders
		Map folders = new HashMap();
		try {
			// Schemas are read to the end before any object query runs, because each executeQuery2
			// call reuses one Statement and so closes the previous ResultSet.
			ResultSet rs = jmDb.executeQuery2("SELECT SCHID, NAME FROM SYSDBA.SYSSCHEMAS ORDER BY NAME");
			while (rs.next()) {
				// A skipped schema gets no folder entry, so its objects later find f null and are
				// dropped too.
				if (DBUtil.isSystemSchema(rs.getString(2)))
					continue;
				DefaultMutableTreeNode schema = new DefaultMutableTreeNode(new SimpleObject(rs.getString(2), rs.getInt(1), "schema.png"));
				DefaultMutableTreeNode[] f = new DefaultMutableTreeNode[4];
				for (int t = 0; t < 4; t++)
					schema.add(f[t] = new DefaultMutableTreeNode(new SimpleObject(Constant.res.getString(FOLDER_KEYS[t]), 0, null)));
				// Keyed by the boxed SCHID; Integer equality goes by value, so the later lookup
				// with a fresh Integer finds the entry.
				folders.put(new Integer(rs.getInt(1)), f);
				root.add(schema);
			}
			for (int t = 0; t < 4; t++) {
				rs = jmDb.executeQuery2("SELECT SCHID, ID, NAME FROM SYSDBA." + CATALOG_TABLES[t] + " ORDER BY NAME");
				while (rs.next()) {
					DefaultMutableTreeNode[] f = (DefaultMutableTreeNode[]) folders.get(new Integer(rs.getInt(1)));
					int id = rs.getInt(2);
					// system procedures and functions (Procedure's id ranges) take no grants
					if (f == null || (t == TreeObject.PROCEDURE && (id <= Procedure.DICT_MAX_SYS_PROC_ID
							|| (id >= Procedure.DICT_MIN_SYS_FUNC_ID && id <= Procedure.DICT_MAX_SYS_FUNC_ID))))
						continue;
					// The schema name comes from the folder's parent node, whose user object gives
					// it through toString.
					String schema = ((DefaultMutableTreeNode) f[t].getParent()).getUserObject().toString();
					// Passing false makes the object a leaf; because asksAllowsChildren is set
					// below, an empty folder still draws as a folder.
					f[t].add(new DefaultMutableTreeNode(new TreeObject(jmDb, dbName, schema, rs.getString(3),
						id, t, name, userOrRoleId), false));
				}
			}
		} catch (SQLException ex) {
			// On a catalog error the nodes built so far stay, and the model, selection and
			// renderer are still set up below.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.getMessage(), Constant.res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
		}
		setModel(new DefaultTreeModel(root, true));
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(this);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				// Every node holds a SimpleObject; folders carry a null icon and keep the default
				// renderer's icon.
				String icon = ((SimpleObject) ((DefaultMutableTreeNode) value).getUserObject()).icon;
				if (icon != null)
					setIcon(ImageFactory.getIcon(icon));
				return this;
			}
		});
	}

	/**
	 * The selected node's object, null when nothing is selected.
	 */
	public SimpleObject getCurrentObject() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		return node == null ? null : (SimpleObject) node.getUserObject();
	}

	/**
	 * Shows the selected object's privileges, as ObjectPrivilegePane.setCurrentObjPrivilege does.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Both lists are emptied first, so a deselection or a database, schema or folder node
		// leaves them empty.
		availableModel.removeAllElements();
		while (privModel.getRowCount() > 0) {
			// Raised before each removeRow because privModel's listeners run during that call.
			removeAction = true;
			privModel.removeRow(0);
		}
		SimpleObject obj = getCurrentObject();
		if (!(obj instanceof TreeObject))
			return;
		Vector available = ((TreeObject) obj).getAvailableOjbPrivilege();
		for (int i = 0; i < available.size(); i++)
			availableModel.addElement(((String[]) available.get(i))[0]);
		Vector got = ((TreeObject) obj).getGotOjbPrivilege();
		for (int i = 0; i < got.size(); i++) {
			String[] s = (String[]) got.get(i);
			addAction = true;
			// Row layout: the icon comes from s[2] ("A" gives deleteIcon, anything else
			// insertIcon), the name from s[0], and TRUE only when s[1] is "Y"; for example,
			// {"SELECT","N","B"} gives insertIcon, SELECT, FALSE.
			privModel.addRow(new Object[] {s[2].equals("A") ? deleteIcon : insertIcon, s[0],
				Boolean.valueOf(s[1].equals("Y"))});
		}
	}

	public boolean getAddAction() {
		return addAction;
	}

	public boolean getRemoveAction() {
		return removeAction;
	}

	/**
	 * The tree raises these flags but never clears them; clearing is left to these setters.
	 */
	public void setAddAction(boolean addAction) {
		this.addAction = addAction;
	}

	public void setRemoveAction(boolean removeAction) {
		this.removeAction = removeAction;
	}
}

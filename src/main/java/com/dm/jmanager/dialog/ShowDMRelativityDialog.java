/*
 * Builds a dialog that shows how one selected database object (table, view, procedure, user, index
 * or trigger) is tied to other objects, by querying system catalog tables through a JmDatabase
 * connection. setDatasource must be called before showRelativity, because every query goes through
 * the database field. showRelativity(SimpleNode) pulls the catalog, schema and object IDs out of
 * the node and hands them to the six-argument overload, which runs one per-type builder. Each
 * builder fills the shared root fields. The inner Node subclasses run further queries in their own
 * constructors to fill in children. The roots are then installed into the JTree models, and one
 * shared renderer picks each row's icon from the node type.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Index;
import com.dm.jmanager.object.Procedure;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.object.Table;
import com.dm.jmanager.object.Trigger;
import com.dm.jmanager.object.User;
import com.dm.jmanager.object.View;
import com.dm.jmanager.util.StringUtil;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class ShowDMRelativityDialog extends JDialog {
	// 显示资源文件中的内容
	private ResourceBundle bundle = Constant.res;

	// 帮助ID
	private String helpID = "";

	// 当前选择结点的类型
	private int selectedNodeType = 0;

	/**
	 * Connection used by every query in the dialog and in the inner node classes; it stays null
	 * until setDatasource is called.
	 */
	private JmDatabase database;

	// 对象依赖树
	private JTree dependedTree = new JTree();

	// 依赖对象树
	private JTree dependTree = new JTree();

	// 树结点图标渲染
	private TreeCellRenderer renderer = new TreeCellRenderer();

	/**
	 * Root of the first tab's tree, labelled "schema.name" for schema objects or just the name
	 * otherwise. It is replaced on every showRelativity call and holds what the object itself
	 * relies on: database files, owning user, source tables and views, roles.
	 */
	private Node dependedRoot;

	/**
	 * Root of the second tab's tree, which collects objects found through the selected one: for a
	 * table, the views, procedures, indexes, triggers and constraints; for a view, the views built
	 * on it; for a user, its schemas and objects.
	 */
	private Node dependRoot;

	// 被哪些表引用
	private Node referencedRoot;

	// 引用哪些表
	private Node referenceRoot;

	// 1.按钮
	private JButton helpButton = new JButton(bundle.getString("Common.help"));

	/**
	 * Closes the dialog through the action listener set in initLayout; Enter and Escape on this
	 * button also close it.
	 */
	private JButton closeButton = new JButton(bundle.getString("Common.Close"));

	// 2. Tabbed Pane
	private JTabbedPane tabbedPane = new JTabbedPane();

	// panel
	private JPanel southPanel = new JPanel(new BorderLayout());

	/**
	 * The help button sits on the left and the close button fills the remaining centre of
	 * southPanel.
	 */
	private JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private JPanel rightButtonPanel = new JPanel(new FlowLayout(
			FlowLayout.RIGHT));

	// ScrollPane
	private JScrollPane dependedScroll = new JScrollPane();

	private JScrollPane dependScroll = new JScrollPane();

	// 被哪些表引用
	private JScrollPane referencedScroll = new JScrollPane();

	// 引用哪些表
	private JScrollPane referenceScroll = new JScrollPane();

	// 被哪些表引用
	private JTree referencedTree = new JTree();

	// 引用哪些表
	private JTree referenceTree = new JTree();

	/**
	 * Selector values passed to DBNode to choose which data-file query runs: TABLE files of the
	 * table's data index, INDEX files of one index, ELSE every file of the database.
	 */
	static int TABLE = 0;

	static int INDEX = 1;

	static int ELSE = -1;

	/**
	 * helpID must not be null, because equals is called on it; an empty string skips attaching a
	 * help ID to the root pane.
	 */
	public ShowDMRelativityDialog(Frame frame, String title, boolean modal,
			String helpID) {
		super(frame, title, modal);
		this.helpID = helpID;

		if (!helpID.equals("")) {
			HelpConstant.setHelpIDString(this.getRootPane(), helpID);
		}
		// 初始化界面
		initLayout();
		// pack sizes the dialog from the 360x520 preferred size of the tabbed pane plus the button
		// strip, since initLayout makes it non-resizable.
		pack();
	}

	// 初始化界面
	private void initLayout() {
		this.setResizable(false);

		// The preferred size drives pack(), and the dialog cannot be resized afterwards, so this
		// is the final content size.
		tabbedPane.setPreferredSize(new Dimension(360, 520));
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		southPanel.add(leftButtonPanel, BorderLayout.WEST);
		southPanel.add(rightButtonPanel, BorderLayout.CENTER);

		// 帮助按钮
		HelpConstant.showHelpOnButton(helpButton, helpID);
		leftButtonPanel.add(helpButton);

		rightButtonPanel.add(closeButton);

		// Tab order is fixed: object-depended, object-depend, table-referenced, table-reference.
		// showRelativity later removes the last two for any object that is not a table.
		tabbedPane
				.add(dependedScroll, bundle.getString("message.object.depended"));
		tabbedPane.add(dependScroll, bundle.getString("message.object.depend"));
		tabbedPane.add(referencedScroll, bundle.getString("message.table.referenced"));
		tabbedPane.add(referenceScroll, bundle.getString("message.table.reference"));

		// 引用哪些表
		referenceScroll.getViewport().add(referenceTree);

		dependedScroll.getViewport().add(dependedTree);

		dependScroll.getViewport().add(dependTree);

		// 被哪些表引用
		referencedScroll.getViewport().add(referencedTree);

		// "JTree.lineStyle" "Angled" is a client property that look-and-feels supporting it use to
		// draw connecting lines between parent and child rows.
		dependedTree.putClientProperty("JTree.lineStyle", "Angled");
		dependTree.putClientProperty("JTree.lineStyle", "Angled");

		referencedTree.putClientProperty("JTree.lineStyle", "Angled");
		referenceTree.putClientProperty("JTree.lineStyle", "Angled");

		// dispose both closes the window and releases it, so the dialog is not meant to be shown
		// again after closing.
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Each focusable component gets its own Escape listener, because key events go only to the
		// focused component; without these, Escape would do nothing while a tree or tab has focus.
		referencedTree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		referenceTree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		dependedTree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		dependTree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		tabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});

		// Enter is handled here as well as Escape, so a keyboard user can close the dialog from
		// the focused close button.
		closeButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE
						|| e.getKeyCode() == KeyEvent.VK_ENTER) {
					dispose();
				}
			}
		});

		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
	}

	/**
	 * Must be called before showRelativity; the dialog does not open or close the connection
	 * itself.
	 */
	public void setDatasource(JmDatabase jmDb) {
		database = jmDb;
	}

	/**
	 * Extracts catalog, schema name, schema ID and object ID according to the node's type code and
	 * delegates to the six-argument overload. Users keep schemaID 0 and schemaName null, and
	 * indexes and triggers keep schemaName null, because their builders do not read those values.
	 * The object name is always node.toString().
	 */
	public void showRelativity(SimpleNode node) {
		// Stored in a field because every builder later tags its roots with this type, so each
		// root row shows the selected object's own icon.
		selectedNodeType = node.getNodeType();
		int schemaID = 0;
		int objectID = 0;
		String catalogName = null;
		String schemaName = null;
		String objectName = node.toString();
		// Codes 29, 31, 32, 37, 39 and 40 are the six kinds handled here; any other node type
		// returns before any tree is touched.
		switch (selectedNodeType) {
		case 29: // 表
			catalogName = ((Table) node).getTableCatalog();
			schemaName = ((Table) node).getTableSchema();
			schemaID = ((Table) node).getSchemaID();
			objectID = ((Table) node).getTableID();
			showRelativity(catalogName, selectedNodeType, schemaID,
					objectID, schemaName, objectName);
			break;
		case 31: // 视图
			catalogName = ((View) node).getViewCatalog();
			schemaName = ((View) node).getViewSchema();
			schemaID = ((View) node).getSchemaID();
			objectID = ((View) node).getViewID();
			showRelativity(catalogName, selectedNodeType, schemaID,
					objectID, schemaName, objectName);
			break;
		case 32: // 过程
			catalogName = ((Procedure) node).getProcedureCatalog();
			schemaName = ((Procedure) node).getProcedureCreator();
			schemaID = ((Procedure) node).getSchemaID();
			objectID = ((Procedure) node).getProcedureID();
			showRelativity(catalogName, selectedNodeType, schemaID,
					objectID, schemaName, objectName);
			break;
		case 37: // 用户
			catalogName = ((User) node).getCatalog();
			objectID = ((User) node).getUserID();
			showRelativity(catalogName, selectedNodeType, schemaID,
					objectID, schemaName, objectName);
			break;
		case 39: // 索引
			catalogName = ((Index) node).getCatalogName();
			schemaID = ((Index) node).getTableSchemaID();
			objectID = ((Index) node).getIndexID();
			showRelativity(catalogName, selectedNodeType, schemaID,
					objectID, schemaName, objectName);
			break;
		case 40: // 触发器
			catalogName = ((Trigger) node).getTriggerCatalogName();
			schemaID = ((Trigger) node).getTableSchemaID();
			objectID = ((Trigger) node).getTriggerID();
			showRelativity(catalogName, selectedNodeType, schemaID,
					objectID, schemaName, objectName);
			break;
		// Unsupported types leave the trees showing whatever they held before.
		default:
			return;
		}

		((DefaultTreeModel) dependedTree.getModel()).setRoot(dependedRoot);
		((DefaultTreeModel) dependTree.getModel()).setRoot(dependRoot);

		// The renderer casts every row value to Node, so it is attached only after the roots have
		// been replaced; a new JTree starts with a sample model of plain DefaultMutableTreeNode
		// rows that would fail that cast.
		dependedTree.setCellRenderer(renderer);
		dependTree.setCellRenderer(renderer);
	}

	/**
	 * Can be called directly with raw IDs. In that case selectedNodeType keeps its previous value,
	 * which starts as 0, and the renderer draws type 0 roots with the console-root icon. Fills the
	 * per-type roots and then installs them in both dependency trees.
	 */
	public void showRelativity(String catalogName, int objectType,
			int schemaID, int objectID, String schemaName, String objectName) {
		// 只有表才显示引用关系页
		if (objectType != 29) {
			// Only tables fill referencedRoot and referenceRoot, so the two reference tabs are
			// taken out for every other type instead of showing empty trees.
			tabbedPane.remove(referenceScroll);
			tabbedPane.remove(referencedScroll);
		}
		// The switch picks one builder per type code; each builder replaces dependedRoot and
		// dependRoot before the models are updated below.
		switch (objectType) {
		case 29: // 表
			showTableRelativity(catalogName, schemaID, objectID, schemaName,
					objectName);
			((DefaultTreeModel) referencedTree.getModel())
					.setRoot(referencedRoot);
			((DefaultTreeModel) referenceTree.getModel()).setRoot(referenceRoot);

			// Set after setRoot for the same cast reason as the two dependency trees.
			referencedTree.setCellRenderer(renderer);
			referenceTree.setCellRenderer(renderer);
			break;
		case 31: // 视图
			showViewRelativity(catalogName, schemaID, objectID, schemaName,
					objectName);
			break;
		case 32: // 过程
			showProcedureRelativity(catalogName, schemaID, objectID, schemaName,
					objectName);
			break;
		case 37: // 用户
			showUserRelativity(catalogName, objectID, objectName);
			break;
		case 39: // 索引
			showIndexRelativity(catalogName, schemaID, objectID, objectName);
			break;
		case 40: // 触发器
			showTriggerRelativity(catalogName, schemaID, objectID, objectName);
			break;
		default:
			return;
		}

		((DefaultTreeModel) dependedTree.getModel()).setRoot(dependedRoot);
		((DefaultTreeModel) dependTree.getModel()).setRoot(dependRoot);

		// The default branch returns early, so the renderer is only installed when a builder has
		// produced Node roots.
		dependedTree.setCellRenderer(renderer);
		dependTree.setCellRenderer(renderer);
	}

	/**
	 * Fills all four roots for a table through a fixed series of catalog queries, each feeding one
	 * child group. The first SQLException stops the remaining steps, leaves the groups built so
	 * far in place, and shows the message in an error dialog.
	 */
	private void showTableRelativity(String catalogName, int tableSchemaID,
			int tableID, String tableSchema, String tableName) {
		// All four roots share the "schema.table" label, so for schema SYSDBA and table T1 every
		// tab's root reads "SYSDBA.T1".
		dependedRoot = new Node(tableSchema + "." + tableName);
		dependRoot = new Node(tableSchema + "." + tableName);
		referencedRoot = new Node(tableSchema + "." + tableName);
		referenceRoot = new Node(tableSchema + "." + tableName);

		dependedRoot.setNodeType(selectedNodeType);
		dependRoot.setNodeType(selectedNodeType);
		referencedRoot.setNodeType(selectedNodeType);
		referenceRoot.setNodeType(selectedNodeType);

		String sql = "";
		try {
			// 被哪些表引用
			sql = "SELECT I.TABLEID FROM SYSDBA.SYSCONSTRAINTS AS C, ";
			sql += "SYSDBA.SYSREFCONSTRAINTS AS REF, SYSDBA.SYSINDEXES AS I ";
			sql += "WHERE C.TABLEID = " + tableID;
			sql += " AND C.ID = REF.ID AND REF.RID = I.ID ORDER BY I.TABLEID";
			// Lists the tables owning the index that SYSREFCONSTRAINTS links through RID to a
			// constraint of this table, ordered so that duplicate IDs arrive next to each other.
			ResultSet rs = database.executeQuery(sql);
			ArrayList list = new ArrayList();
			ArrayList indexList = new ArrayList();
			// Because rows are ordered, comparing only with the last kept value removes
			// duplicates: IDs 5, 5, 7 become [5, 7].
			while (rs.next()) {
				if (list.size() != 0
						&& rs.getInt(1) == ((Integer) list.get(list.size() - 1))
								.intValue()) {
					continue;
				}
				list.add(new Integer(rs.getInt(1)));
			}
			// fTableID is this table and rTableID is -1, which makes TableNode add, under each
			// listed table, the key columns of the linked index.
			if (list.size() > 0)
				referencedRoot.add(new TableNode(catalogName, list, tableID, -1));

			// 依赖于哪些对象
			// 数据库
			sql = "SELECT DB.NAME, U.USERNAME FROM SYSDBA.SYSSCHEMAS AS S, ";
			sql += "SYSDBA.SYSUSERS AS U, SYSTEM.SYSDBA.SYSDATABASES AS DB ";
			sql += "WHERE S.SCHID = " + tableSchemaID;
			sql += " AND S.UID = U.USERID";
			rs = database.executeQuery(sql);
			// Only whether the schema row exists matters; the two fetched values are not used.
			// When it exists, the database files, the schema's owner, storage figures and storage
			// parameters are all attached.
			if (rs.next()) {
				rs.getString(1);
				rs.getString(2);
				dependedRoot.add(new DBNode(catalogName, tableID, TABLE));
				dependedRoot.add(new UserNode(tableSchemaID, catalogName));
				dependedRoot.add(new StorageNode(catalogName, tableSchema, tableName));
				dependedRoot.add(new StorageParameterNode(tableID));
			}

			// 引用哪些表
			sql = "SELECT C.TABLEID FROM SYSDBA.SYSCONSTRAINTS AS C, ";
			sql += "SYSDBA.SYSREFCONSTRAINTS AS REF, SYSDBA.SYSINDEXES AS I ";
			sql += "WHERE I.TABLEID = " + tableID;
			sql += " AND C.ID = REF.ID AND REF.RID = I.ID ORDER BY C.TABLEID";
			// Here the roles are swapped: the listed tables come from the constraint side
			// (C.TABLEID) of references whose index belongs to this table.
			rs = database.executeQuery(sql);
			// The same list object is reused for every group, so it is cleared before each query.
			list.clear();
			while (rs.next()) {
				if (list.size() != 0
						&& rs.getInt(1) == ((Integer) list.get(list.size() - 1))
								.intValue()) {
					continue;
				}
				list.add(new Integer(rs.getInt(1)));
			}
			if (list.size() > 0)
				referenceRoot.add(new TableNode(catalogName, list, -1, tableID));

			// 依赖于哪些对象
			// 视图
			sql = "SELECT S.NAME, V.NAME FROM SYSDBA.SYSDEPENDS AS D, SYSDBA.SYSVIEWS AS V, ";
			// SYSDEPENDS rows with DEPID equal to this table and DEPTYPE 'T' are the objects
			// recorded as depending on it; joining SYSVIEWS keeps only views, formatted as
			// "schema.view".
			sql += "SYSDBA.SYSSCHEMAS AS S WHERE D.DEPID = " + tableID;
			sql += " AND DEPTYPE = 'T' AND V.ID = D.OID AND S.SCHID = V.SCHID ";
			sql += "ORDER BY S.NAME, V.NAME";
			rs = database.executeQuery(sql);
			list.clear();
			// Names are compared as the joined "schema.name" string, and the ORDER BY on both
			// parts keeps duplicates adjacent.
			while (rs.next()) {
				if (list.size() != 0
						&& (rs.getString(1) + "." + rs.getString(2))
								.equals((String) list.get(list.size() - 1))) {
					continue;
				}
				list.add(rs.getString(1) + "." + rs.getString(2));
			}
			if (list.size() > 0)
				dependRoot.add(new ViewNode(catalogName, list));

			// 依赖于哪些对象
			// 存储过程
			sql = "SELECT S.NAME, P.NAME FROM SYSDBA.SYSDEPENDS AS D, SYSDBA.SYSPROCS AS P, ";
			sql += "SYSDBA.SYSSCHEMAS AS S WHERE D.DEPID = " + tableID;
			sql += " AND DEPTYPE = 'T' AND P.ID = D.OID AND S.SCHID = P.SCHID ";
			sql += "ORDER BY S.NAME, P.NAME";
			rs = database.executeQuery(sql);
			list.clear();
			while (rs.next()) {
				if (list.size() != 0
						&& (rs.getString(1) + "." + rs.getString(2))
								.equals((String) list.get(list.size() - 1))) {
					continue;
				}
				list.add(rs.getString(1) + "." + rs.getString(2));
			}
			if (list.size() > 0)
				dependRoot.add(new ProcedureNode(list));

			// 依赖于哪些对象
			// 索引名
			sql = "SELECT NAME FROM SYSDBA.SYSINDEXES ";
			// Index names are collected into their own indexList, not the shared list, because the
			// unique-constraint step further down needs them after list has been cleared.
			sql += "WHERE TABLEID = " + tableID + " AND SYS_FLAG = 'N'"
					+ " ORDER BY NAME";
			rs = database.executeQuery(sql);
			// No adjacent-duplicate check is made here; every returned name becomes one index
			// node.
			indexList.clear();
			String name;
			while (rs.next()) {
				name = rs.getString(1);
				indexList.add(name);
			}
			if (indexList.size() > 0)
				dependRoot.add(new IndexNode(indexList, tableID));

			// 依赖于哪些对象
			// 触发器
			sql = "SELECT NAME FROM SYSDBA.SYSTRIGGERS WHERE TABLEID = " + tableID
					+ " ORDER BY NAME";
			rs = database.executeQuery(sql);
			list.clear();
			while (rs.next()) {
				// Trigger names are ordered by NAME, so the last-element comparison drops repeated
				// names.
				if (list.size() != 0
						&& rs.getString(1).equals((String) list.get(list.size() - 1))) {
					continue;
				}
				list.add(rs.getString(1));
			}
			if (list.size() > 0)
				dependRoot.add(new TriggerNode(list));

			// 检查约束
			sql = "SELECT NAME FROM SYSDBA.SYSCONSTRAINTS WHERE ID IN ";
			// Constraint names are taken only where their ID also appears in SYSCHKCONSTRAINTS.
			// There is no ORDER BY, so only duplicates that happen to arrive next to each other
			// are dropped.
			sql += "(SELECT ID FROM SYSDBA.SYSCHKCONSTRAINTS) AND TABLEID = " + tableID;
			rs = database.executeQuery(sql);
			list.clear();
			while (rs.next()) {
				if (list.size() != 0
						&& rs.getString(1).equals((String) list.get(list.size() - 1))){
					continue;
				}
				list.add(rs.getString(1));
			}
			if (list.size() > 0)
				dependRoot.add(new CheckNode(list));

			// 唯一约束
			// 跳过与索引同名的唯一约束
			sql = "SELECT NAME FROM SYSDBA.SYSCONSTRAINTS WHERE TABLEID =" + tableID +
					" AND TYPE = 'U'";
			rs = database.executeQuery(sql);
			list.clear();
			String indexName = "";
			// Each unique-constraint name is checked against every collected index name; a match
			// sets flag and the name is not listed.
			while (rs.next()) {
				boolean flag = false;
				indexName = "";
				name = rs.getString(1);
				// Linear scan of indexList; the cost per name grows with the number of indexes,
				// which for typical tables is small.
				for (int i = 0; i < indexList.size(); i++) {
					indexName = (String) indexList.get(i);
					if (indexName.equals(name)) {
						flag = true;
						break;
					}
				}
				if (flag == false) {
					list.add(name);
				}
			}
			if (list.size() > 0)
				dependRoot.add(new UniqueNode(list, tableID));

		} catch (SQLException ex) {
			// The stack trace goes to standard error, and the message is also shown modally with
			// this dialog's title.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Fills the two roots for a view. The first tree gets the tables and views the view is built
	 * on, plus its database and owner; the second tree gets views built on it. Errors are only
	 * printed, leaving the groups built so far.
	 */
	private void showViewRelativity(String catalogName, int viewSchemaID,
			int viewID, String viewSchema, String viewName) {
		dependedRoot = new Node(viewSchema + "." + viewName);
		dependRoot = new Node(viewSchema + "." + viewName);

		dependedRoot.setNodeType(selectedNodeType);
		dependRoot.setNodeType(selectedNodeType);

		String sql = "";
		try {
			// 依赖于哪些对象
			sql = "SELECT DISTINCT D.DEPID, D.DEPTYPE FROM SYSDBA.SYSDEPENDS AS D, SYSDBA.SYSVIEWS AS V "
					+ "WHERE D.OID = " + viewID + " AND (D.DEPTYPE = 'T' OR D.DEPTYPE = 'V') ORDER BY D.DEPID";
			// One query returns both table (DEPTYPE 'T') and view (DEPTYPE 'V') dependencies
			// ordered by DEPID, so each kind is split into its own list below.
			ResultSet rs = database.executeQuery(sql);
			ArrayList tableList = new ArrayList();
			ArrayList viewList = new ArrayList();
			while (rs.next()) {
				// The table branch skips a repeated ID with continue. The view branch adds only
				// when the ID differs from the last kept one, which has the same effect.
				if (rs.getString(2).equals("T")) {
					if (tableList.size() != 0
							&& rs.getInt(1) == ((Integer) tableList.get(tableList.size() - 1))
									.intValue()) {
						continue;
					}
					tableList.add(new Integer(rs.getInt(1)));
				} else if (rs.getString(2).equals("V")) {
					if (viewList.size() == 0
							|| rs.getInt(1) != ((Integer) viewList.get(viewList.size() - 1))
									.intValue()) {
						viewList.add(new Integer(rs.getInt(1)));
					}
				}
			}
			// Passing viewID makes TableNode take each table's column list from SYSDEPCOLS for
			// this view.
			if (tableList.size() > 0)
				dependedRoot.add(new TableNode(catalogName, tableList, viewID));

			if (viewList.size() > 0)
				dependedRoot.add(new ViewNode(catalogName, viewList));

			// 数据库
			sql = "SELECT DISTINCT DB.NAME, U.USERNAME FROM SYSDBA.SYSSCHEMAS AS S, SYSDBA.SYSUSERS AS U, SYSTEM.SYSDBA.SYSDATABASES AS DB ";
			sql += "WHERE S.SCHID = " + viewSchemaID + " AND S.UID = U.USERID";
			rs = database.executeQuery(sql);
			// Presence of a row for the view's schema decides whether the database and owner
			// groups are added; the fetched strings are ignored.
			if (rs.next()) {
				rs.getString(1);
				rs.getString(2);
				dependedRoot.add(new DBNode(catalogName));
				dependedRoot.add(new UserNode(viewSchemaID, catalogName));
			}

			// 依赖于哪些对象
			// 视图
			sql = "SELECT DISTINCT S.NAME, V.NAME FROM SYSDBA.SYSDEPENDS AS D, SYSDBA.SYSVIEWS AS V, SYSDBA.SYSSCHEMAS AS S WHERE D.DEPID = "
					+ viewID + " AND D.DEPTYPE = 'V' AND OTYPE = 'V'";
			// Selects views whose SYSDEPENDS row points back to this view (DEPID is the view,
			// OTYPE and DEPTYPE 'V'), formatted as "schema.view".
			sql += " AND D.OID = V.ID AND V.SCHID = S.SCHID ORDER BY S.NAME, V.NAME";
			rs = database.executeQuery(sql);
			viewList.clear();
			while (rs.next()) {
				if (viewList.size() != 0
						&& (rs.getString(1) + "." + rs.getString(2))
								.equals((String) viewList.get(viewList.size() - 1))) {
					continue;
				}
				viewList.add(rs.getString(1) + "." + rs.getString(2));
			}
			if (viewList.size() > 0)
				dependRoot.add(new ViewNode(catalogName, viewList));
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only the first tree gets content for a procedure: the tables it depends on, the database and
	 * the owner. The second tree is left as a bare root.
	 */
	private void showProcedureRelativity(String catalogName, int procSchemaID,
			int procID, String procSchema, String procName) {
		dependedRoot = new Node(procSchema + "." + procName);
		dependRoot = new Node(procSchema + "." + procName);

		dependedRoot.setNodeType(selectedNodeType);
		dependRoot.setNodeType(selectedNodeType);

		String sql = null;
		try {
			// 依赖于哪些对象
			// 表
			sql = "SELECT DISTINCT DEPID FROM SYSDBA.SYSDEPENDS WHERE DEPTYPE = 'T' AND OTYPE = 'P' AND OID = " + procID;
			// DISTINCT already removes duplicate table IDs, and the loop check below removes
			// adjacent repeats as well.
			ResultSet rs = database.executeQuery(sql);
			ArrayList tableList = new ArrayList();
			while (rs.next()) {
				if (tableList.size() != 0
						&& rs.getInt(1) == ((Integer) tableList.get(tableList.size() - 1)).intValue()) {
					continue;
				}
				tableList.add(new Integer(rs.getInt(1)));
			}
			// The procedure ID is passed as the view ID, so the column lookup uses SYSDEPCOLS rows
			// whose VID is this procedure.
			if (tableList.size() > 0)
				dependedRoot.add(new TableNode(catalogName, tableList, procID));

			// 依赖的对象的数据库
			sql = "SELECT DISTINCT DB.NAME, U.USERNAME FROM SYSDBA.SYSSCHEMAS AS S, SYSDBA.SYSUSERS AS U, SYSTEM.SYSDBA.SYSDATABASES AS DB ";
			sql += "WHERE S.SCHID = " + procSchemaID + " AND S.UID = U.USERID";
			rs = database.executeQuery(sql);
			if (rs.next()) {
				rs.getString(1);
				rs.getString(2);
				dependedRoot.add(new DBNode(catalogName));
				dependedRoot.add(new UserNode(procSchemaID, catalogName));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An index has no schema name, so the roots show only the index name; indexSchemaID is used
	 * only for the owner lookup.
	 */
	private void showIndexRelativity(String catalogName, int indexSchemaID,
			int indexID, String indexName) {
		dependedRoot = new Node(indexName);
		dependRoot = new Node(indexName);

		dependedRoot.setNodeType(selectedNodeType);
		dependRoot.setNodeType(selectedNodeType);

		String sql = null;
		try {
			// 依赖于哪些对象
			// 表
			sql = "SELECT DISTINCT TABLEID FROM SYSDBA.SYSINDEXES WHERE ID = " + indexID
					+ " AND NAME = '" + StringUtil.processName2(indexName) + "' ORDER BY TABLEID";
			// The index is matched by both ID and name; the name is passed through
			// StringUtil.processName2 before being placed inside the quoted SQL literal.
			ResultSet rs = database.executeQuery(sql);
			ArrayList tableList = new ArrayList();
			while (rs.next()) {
				if (tableList.size() != 0
						&& rs.getInt(1) == ((Integer) tableList.get(tableList.size() - 1)).intValue()) {
					continue;
				}
				tableList.add(new Integer(rs.getInt(1)));
			}
			// The third argument -1 sets no column mode in TableNode, so the owning table is
			// listed without a column group.
			if (tableList.size() > 0)
				dependedRoot.add(new TableNode(catalogName, tableList, -1));

			// 依赖的对象的数据库
			// 通过索引所在表查模式
			sql = "SELECT DISTINCT DB.NAME, U.USERNAME FROM SYSDBA.SYSSCHEMAS AS S, SYSDBA.SYSUSERS AS U, SYSTEM.SYSDBA.SYSDATABASES AS DB ";
			// The schema is resolved through nested subqueries, from index to table to SCHID,
			// because the index row itself carries only TABLEID.
			sql += "WHERE S.SCHID = (SELECT SCHID FROM SYSDBA.SYSTABLES WHERE ID = (SELECT TABLEID FROM SYSDBA.SYSINDEXES WHERE ID = "
					+ indexID + " AND NAME = '" + StringUtil.processName2(indexName)
					+ "')) AND S.UID = U.USERID";
			rs = database.executeQuery(sql);
			if (rs.next()) {
				rs.getString(1);
				rs.getString(2);
				// INDEX makes DBNode list only the file holding this index's root.
				dependedRoot.add(new DBNode(catalogName, indexID, INDEX));
				dependedRoot.add(new UserNode(indexSchemaID, catalogName));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mirrors the index case: the owning table comes from SYSTRIGGERS by ID and name, and the
	 * schema is resolved through that table.
	 */
	private void showTriggerRelativity(String catalogName, int triggerSchemaID,
			int triggerID, String triggerName) {
		dependedRoot = new Node(triggerName);
		dependRoot = new Node(triggerName);

		dependedRoot.setNodeType(selectedNodeType);
		dependRoot.setNodeType(selectedNodeType);

		String sql = null;
		try {
			// 依赖于哪些对象
			// 表
			sql = "SELECT TABLEID FROM SYSDBA.SYSTRIGGERS WHERE ID = " + triggerID
					+ " AND NAME = '" + StringUtil.processName2(triggerName) + "' ORDER BY TABLEID";
			// No DISTINCT is used, so duplicate TABLEIDs are removed only by the adjacent check,
			// which works because of the ORDER BY.
			ResultSet rs = database.executeQuery(sql);
			ArrayList tableList = new ArrayList();
			while (rs.next()) {
				if (tableList.size() != 0
						&& rs.getInt(1) == ((Integer) tableList.get(tableList.size() - 1)).intValue()) {
					continue;
				}
				tableList.add(new Integer(rs.getInt(1)));
			}
			// As with indexes, the table is shown without columns.
			if (tableList.size() > 0)
				dependedRoot.add(new TableNode(catalogName, tableList, -1));

			// 依赖的对象的数据库
			// 通过触发器所在表查模式
			sql = "SELECT DISTINCT DB.NAME, U.USERNAME FROM SYSDBA.SYSSCHEMAS AS S, SYSDBA.SYSUSERS AS U, SYSTEM.SYSDBA.SYSDATABASES AS DB ";
			// Same nested lookup as for indexes, but starting from SYSTRIGGERS.
			sql += "WHERE S.SCHID = (SELECT SCHID FROM SYSDBA.SYSTABLES WHERE ID = (SELECT TABLEID FROM SYSDBA.SYSTRIGGERS WHERE ID = "
					+ triggerID + " AND NAME = '" + StringUtil.processName2(triggerName)
					+ "')) AND S.UID = U.USERID";
			rs = database.executeQuery(sql);
			if (rs.next()) {
				rs.getString(1);
				rs.getString(2);
				dependedRoot.add(new DBNode(catalogName));
				dependedRoot.add(new UserNode(triggerSchemaID, catalogName));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For a user, the first tree holds the database and the roles granted to the user. The second
	 * tree holds the schemas whose UID is the user and the tables, views and procedures in those
	 * schemas. Any exception, not only SQLException, ends the remaining steps.
	 */
	private void showUserRelativity(String catalogName, int userID, String userName) {
		dependedRoot = new Node(userName);
		dependRoot = new Node(userName);

		dependedRoot.setNodeType(selectedNodeType);
		dependRoot.setNodeType(selectedNodeType);

		String sql = null;
		try {
			// 依赖于哪些对象
			dependedRoot.add(new DBNode(catalogName));
			// 角色
			sql = "SELECT R.ROLENAME FROM SYSDBA.SYSROLES AS R, SYSDBA.SYSURGRANTS AS UR WHERE UR.URID = "
					+ userID + " AND UR.ROLEID = R.ROLEID ORDER BY R.ROLENAME";
			// Role names come from SYSURGRANTS rows with URID equal to the user, ordered so that
			// repeated grants of the same role collapse into one node.
			ResultSet rs = database.executeQuery(sql);
			ArrayList list = new ArrayList();
			while (rs.next()) {
				if (list.size() != 0
						&& rs.getString(1).equals((String) list.get(list.size() - 1))) {
					continue;
				}
				list.add(rs.getString(1));
			}
			if (list.size() > 0)
				dependedRoot.add(new RoleNode(list));

			// 依赖于哪些对象
			// Schema
			sql = "SELECT NAME FROM SYSDBA.SYSSCHEMAS WHERE UID = " + userID + " ORDER BY NAME";
			rs = database.executeQuery(sql);
			list.clear();
			while (rs.next()) {
				if (list.size() != 0
						&& rs.getString(1).equals((String) list.get(list.size() - 1))) {
					continue;
				}
				list.add(rs.getString(1));
			}
			if (list.size() > 0)
				dependRoot.add(new SchemaNode(list));

			// 依赖于哪些对象
			// 表
			sql = "SELECT  DISTINCT S.NAME, T.NAME FROM SYSDBA.SYSSCHEMAS AS S, SYSDBA.SYSTABLES AS T WHERE S.UID = "
					+ userID + " AND S.SCHID = T.SCHID";
			// These queries rely on DISTINCT alone and have no ORDER BY, so objects appear in
			// whatever order the server returns them.
			rs = database.executeQuery(sql);
			list.clear();
			// Entries are already "schema.name" strings, which is why the name-list constructors
			// of TableNode and ViewNode are used instead of the ID-based ones.
			while (rs.next()) {
				list.add(rs.getString(1) + "." + rs.getString(2));
			}
			if (list.size() > 0)
				dependRoot.add(new TableNode(list));

			// 依赖于哪些对象
			// 视图
			sql = "SELECT DISTINCT S.NAME, V.NAME FROM SYSDBA.SYSSCHEMAS AS S, SYSDBA.SYSVIEWS AS V WHERE S.UID = "
					+ userID + " AND S.SCHID = V.SCHID";
			rs = database.executeQuery(sql);
			list.clear();
			while (rs.next()) {
				list.add(rs.getString(1) + "." + rs.getString(2));
			}
			if (list.size() > 0)
				dependRoot.add(new ViewNode(catalogName, list));

			// 依赖于哪些对象
			// 存储过程
			sql = "SELECT DISTINCT S.NAME, P.NAME FROM SYSDBA.SYSSCHEMAS AS S, SYSDBA.SYSPROCS AS P WHERE S.UID = "
					+ userID + " AND S.SCHID = P.SCHID";
			rs = database.executeQuery(sql);
			list.clear();
			while (rs.next()) {
				list.add(rs.getString(1) + "." + rs.getString(2));
			}
			if (list.size() > 0)
				dependRoot.add(new ProcedureNode(list));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 关系树结点定义，结点本身包含结点类型
	private class Node extends DefaultMutableTreeNode {
		/**
		 * Only read through hasChildren(); nothing in these classes sets it to true.
		 */
		boolean hasChildren = false;

		/**
		 * -1 is not matched by any renderer case, so untyped nodes such as group labels fall to
		 * the default branch and show as open or closed folders.
		 */
		private int nodeType = -1;

		public Node(Object o) {
			super(o);
		}

		public void setNodeType(int type) {
			nodeType = type;
		}

		public int getNodeType() {
			return nodeType;
		}

		public boolean hasChildren() {
			return hasChildren;
		}
	}

	// 关系树数据库结点，包含数据文件
	private class DBNode extends Node {
		/**
		 * Chooses the data-file query in getDataFiles; it must be set before build runs, which is
		 * why the three-argument constructor assigns it before calling build.
		 */
		int table_or_index = ELSE;

		int objectID = -1;

		/**
		 * With ELSE left in place, this form lists every data file of the named database.
		 */
		public DBNode(String dbName) {
			super(bundle.getString("message.database.text"));

			build(dbName);
		}

		/**
		 * objectID is a table ID when table_or_index is TABLE and an index ID when it is INDEX.
		 */
		public DBNode(String dbName, int objectID, int table_or_index) {
			super(bundle.getString("message.database.text"));
			this.objectID = objectID;
			this.table_or_index = table_or_index;

			build(dbName);
		}

		/**
		 * Produces label -> database name -> data-file label -> one child per path, so the
		 * database row and its files sit two levels below this node.
		 */
		private void build(String dbName) {
			Node dbNameNode = new Node(dbName);
			Node fileNode = new Node(bundle.getString("message.dataFile.text"));
			// Type 54 draws the database name with the database icon; each path is given type 58,
			// the file icon.
			dbNameNode.setNodeType(54);
			ArrayList list = getDataFiles(dbName);
			Iterator iterator = list.iterator();
			Node pathNode;
			while (iterator.hasNext()) {
				pathNode = new Node(iterator.next());
				pathNode.setNodeType(58);
				fileNode.add(pathNode);
			}
			dbNameNode.add(fileNode);
			add(dbNameNode);
		}

		/**
		 * Returns the collected PATH values. On an SQLException it prints the trace and returns
		 * whatever was collected, which may be an empty list.
		 */
		private ArrayList getDataFiles(String dbName) {
			ArrayList list = new ArrayList();

			String sql = "";
			try {
				ResultSet rs;
				// For TABLE, only files holding the root of the table's ISDATA 'Y' index rows are
				// returned; for INDEX, the file holding that index's root; otherwise, all files of
				// the database whose name matches.
				if (table_or_index == TABLE) {
					sql = "SELECT PATH FROM SYSTEM.SYSDBA.SYSFILES AS F, ";
					sql += "SYSTEM.SYSDBA.SYSDATABASES AS DB, SYSDBA.SYSINDEXES AS I ";
					sql += "WHERE F.DBID = DB.ID AND DB.NAME = '"
							+ StringUtil.processName2(dbName);
					sql += "' AND I.TABLEID = " + objectID
							+ " AND I.ISDATA = 'Y' AND ";
					sql += "I.ROOTFILE = F.ID";
					rs = database.executeQuery(sql);
				} else if (table_or_index == INDEX) {
					sql = "SELECT PATH FROM SYSTEM.SYSDBA.SYSFILES AS F, ";
					sql += "SYSTEM.SYSDBA.SYSDATABASES AS DB, SYSDBA.SYSINDEXES AS I ";
					sql += "WHERE F.DBID = DB.ID AND DB.NAME = '"
							+ StringUtil.processName2(dbName);
					sql += "' AND I.ID = " + objectID
							+ " AND I.ROOTFILE = F.ID";
					rs = database.executeQuery(sql);
				} else {
					sql = "SELECT PATH FROM SYSTEM.SYSDBA.SYSFILES AS F, ";
					sql += "SYSTEM.SYSDBA.SYSDATABASES AS DB ";
					sql += "WHERE F.DBID = DB.ID AND DB.NAME = '"
							+ StringUtil.processName2(dbName) + "'";
					rs = database.executeQuery(sql);
				}
				// One path per row; no duplicate check, so a file appearing in several matching
				// rows is listed more than once.
				while (rs.next()) {
					list.add(rs.getString(1));
				}
				return list;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			return list;
		}
	}

	// 关系树用户结点
	private class UserNode extends Node {
		/**
		 * Adds exactly one child, the given name with the user icon (type 37), with no query.
		 */
		public UserNode(String userName) {
			super(bundle.getString("message.user.text"));
			Node userNameNode = new Node(userName);

			userNameNode.setNodeType(37);

			add(userNameNode);
		}

		/**
		 * Looks up the owner of the given schema within the named database and adds one type-37
		 * child per returned user name.
		 */
		public UserNode(int schemaID, String catalogName) {
			super(bundle.getString("message.user.text"));

			build(schemaID, catalogName);
		}

		private void build(int schemaID, String catalogName) {
			ArrayList schemaname = getUsers(schemaID, catalogName);
			Iterator iterator = schemaname.iterator();
			Node userNameNode;
			while (iterator.hasNext()) {
				userNameNode = new Node(iterator.next());
				userNameNode.setNodeType(37);
				add(userNameNode);
			}
		}

		private ArrayList getUsers(int schemaID, String catalogName) {
			ArrayList list = new ArrayList();

			int i = 0;
			// The DBID subquery restricts the schema to the database named by catalogName, so the
			// same SCHID in another database is not matched.
			String sql = "SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE USERID IN (SELECT UID FROM SYSDBA.SYSSCHEMAS WHERE SCHID = "
					+ schemaID
					+ " AND DBID IN (SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = '"
					+ StringUtil.processName2(catalogName) + "'))";
			try {
				ResultSet rs = database.executeQuery(sql);
				while (rs.next()) {
					list.add(rs.getString(1));
				}
				return list;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			return list;
		}
	}

	// 关系树角色结点
	private class RoleNode extends Node {
		/**
		 * Takes already resolved role names and only builds nodes; no query runs here.
		 */
		public RoleNode(ArrayList roleNames) {
			super(bundle.getString("message.role.text"));
			build(roleNames);
		}

		private void build(ArrayList roleNames) {
			Iterator iterator = roleNames.iterator();
			Node roleNameNode;
			while (iterator.hasNext()) {
				roleNameNode = new Node(iterator.next().toString());
				// Type 38 gives each role the role icon; toString is applied to every element, so
				// any object type in the list is accepted.
				roleNameNode.setNodeType(38);
				add(roleNameNode);
			}
		}
	}

	// 关系树Schema结点
	private class SchemaNode extends Node {
		/**
		 * Each schema name becomes a type-56 child, drawn with the schema icon.
		 */
		public SchemaNode(ArrayList schemaNames) {
			super(bundle.getString("message.schema.text"));
			build(schemaNames);
		}

		private void build(ArrayList schemaNames) {
			Iterator iterator = schemaNames.iterator();
			Node schemaNameNode;
			while (iterator.hasNext()) {
				schemaNameNode = new Node(iterator.next().toString());
				schemaNameNode.setNodeType(56);
				add(schemaNameNode);
			}
		}
	}

	// 关系树表结点
	private class TableNode extends Node {
		// 哪个表依赖此表
		private int fTableID = -1;

		// 此表依赖哪个表
		private int rTableID = -1;

		// 依据哪些视图
		private int viewID = -1;

		/**
		 * Used for foreign-key listings: tableIDs are the related tables, and exactly one of
		 * fTableID or rTableID is set by the callers shown here, which decides the column query.
		 * catalogName is not read.
		 */
		public TableNode(String catalogName, ArrayList tableIDs, int fTableID, int rTableID) {
			super(bundle.getString("message.table.text"));
			this.fTableID = fTableID;
			this.rTableID = rTableID;
			build(tableIDs);
		}

		/**
		 * Used by views and procedures, and by indexes and triggers with -1. A non-negative viewID
		 * adds, under each table, the columns the view or procedure uses.
		 */
		public TableNode(String catalogName, ArrayList tableIDs, int viewID) {
			super(bundle.getString("message.table.text"));
			this.viewID = viewID;
			build(tableIDs);
		}

		/**
		 * Takes ready "schema.table" strings and adds type-29 children with no column groups and
		 * no queries.
		 */
		public TableNode(ArrayList tableNames) {
			super(bundle.getString("message.table.text"));

			Iterator tableName_Iterator = tableNames.iterator();
			Node tableNameNode;
			while (tableName_Iterator.hasNext()) {
				tableNameNode = new Node(tableName_Iterator.next());
				tableNameNode.setNodeType(29);
				add(tableNameNode);
			}
		}

		/**
		 * Resolves every ID to "schema.table" and walks the name list and the ID list side by
		 * side, pairing each name with the ID at the same position.
		 */
		private void build(ArrayList tableIDs) {
			ArrayList tableList = getTableNames(tableIDs);

			Iterator tableName_Iterator = tableList.iterator();
			Iterator tableID_Iterator = tableIDs.iterator();
			Node tableNameNode;
			// The ID iterator is advanced only inside the column branches; when all three mode
			// fields are -1, it is never read and the table gets no column child.
			while (tableName_Iterator.hasNext()) {
				tableNameNode = new Node(tableName_Iterator.next());
				tableNameNode.setNodeType(29);
				add(tableNameNode);

				// The checks run in a fixed order, so fTableID wins over rTableID, which wins over
				// viewID.
				if (fTableID != -1) {
					tableNameNode
							.add(new ColumnNode(getColumns((Integer) tableID_Iterator
									.next(), fTableID)));
				} else if (rTableID != -1) {
					tableNameNode.add(new ColumnNode(getColumns(rTableID,
							(Integer) tableID_Iterator.next())));
				} else if (viewID != -1) {
					tableNameNode.add(new ColumnNode(getColumns(
							(Integer) tableID_Iterator.next(), viewID)));
				}
			}
		}

		/**
		 * Runs one query per ID and adds a name only when a row comes back, so an ID with no
		 * SYSTABLES row contributes nothing to the list.
		 */
		private ArrayList getTableNames(ArrayList tableIDs) {
			ArrayList list = new ArrayList();

			String sql;
			try {
				Iterator iterator = tableIDs.iterator();
				while (iterator.hasNext()) {
					sql = "SELECT DISTINCT S.NAME, T.NAME FROM SYSDBA.SYSTABLES AS T, SYSDBA.SYSSCHEMAS AS S  WHERE T.ID = "
							+ ((Integer) iterator.next()).intValue() + " AND T.SCHID = S.SCHID";
					ResultSet rs = database.executeQuery(sql);
					if (rs.next()) {
						list.add(rs.getString(1) + "." + rs.getString(2));
					}
				}

				return list;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			return list;
		}

		/**
		 * tableID and tvID mean different things per mode: in fTableID mode they are the listed
		 * table and the selected table; in rTableID mode they are the selected table and the
		 * listed table; in view mode they are the listed table and the view or procedure ID.
		 */
		private ArrayList getColumns(int tableID, int tvID) {
			ArrayList cols = new ArrayList();

			String sql = null;
			// With fTableID set and rTableID -1 (the case built by showTableRelativity), the
			// second query returns columns of the listed table that are keys of its index linked
			// through REF.RID to a constraint on the selected table.
			if (fTableID != -1) {
				if (rTableID != -1) {
					sql = "SELECT COL.NAME FROM SYSDBA.SYSCOLUMNS AS COL, SYSDBA.SYSINDEXKEYS AS IK, SYSDBA.SYSINDEXES AS I, SYSDBA.SYSCONSTRAINTS AS C, SYSDBA.SYSREFCONSTRAINTS AS REF "
							+ "WHERE COL.ID = "
							+ tvID
							+ " AND C.TABLEID = "
							+ tvID
							+ " AND I.TABLEID = "
							+ tableID
							+ " AND REF.RID = I.ID AND C.ID = REF.ID AND REF.RID = IK.ID AND IK.COLID = COL.COLID ORDER BY COL.NAME;";
				} else {
					sql = "SELECT COL.NAME FROM SYSDBA.SYSCOLUMNS AS COL, SYSDBA.SYSINDEXKEYS AS IK, SYSDBA.SYSINDEXES AS I, SYSDBA.SYSCONSTRAINTS AS C, SYSDBA.SYSREFCONSTRAINTS AS REF "
							+ "WHERE COL.ID = "
							+ tableID
							+ " AND C.TABLEID = "
							+ tvID
							+ " AND I.TABLEID = "
							+ tableID
							+ " AND REF.RID = I.ID AND C.ID = REF.ID AND REF.RID = IK.ID AND IK.COLID = COL.COLID ORDER BY COL.NAME;";
				}
			} else if (rTableID != -1) {
				// In rTableID mode, the key columns come from the index linked through REF.FID,
				// read against the listed table passed as tvID.
				if (rTableID != -1) {
					sql = "SELECT COL.NAME FROM SYSDBA.SYSCOLUMNS AS COL, SYSDBA.SYSINDEXKEYS AS IK, SYSDBA.SYSINDEXES AS I, SYSDBA.SYSCONSTRAINTS AS C, SYSDBA.SYSREFCONSTRAINTS AS REF "
							+ "WHERE COL.ID = "
							+ tvID
							+ " AND C.TABLEID = "
							+ tvID
							+ " AND I.TABLEID = "
							+ tableID
							+ " AND REF.RID = I.ID AND C.ID = REF.ID AND REF.FID = IK.ID AND IK.COLID = COL.COLID ORDER BY COL.NAME";
				} else {

					sql = "SELECT COL.NAME FROM SYSDBA.SYSCOLUMNS AS COL, SYSDBA.SYSINDEXKEYS AS IK, SYSDBA.SYSINDEXES AS I, SYSDBA.SYSCONSTRAINTS AS C, SYSDBA.SYSREFCONSTRAINTS AS REF "
							+ "WHERE COL.ID = "
							+ tableID
							+ " AND C.TABLEID = "
							+ tvID
							+ " AND I.TABLEID = "
							+ tableID
							+ " AND REF.RID = I.ID AND C.ID = REF.ID AND REF.FID = IK.ID AND IK.COLID = COL.COLID ORDER BY COL.NAME";
				}
			} else if (rTableID != -1) {
				sql = "SELECT COL.NAME FROM SYSDBA.SYSCOLUMNS AS COL, SYSDBA.SYSDEPCOLS AS D WHERE D.TVID = "
						+ tvID
						+ " AND D.VID = "
						+ tvID
						+ " AND D.TVID = COL.ID AND D.COLID = COL.COLID ORDER BY COL.NAME";
			} else {
				// View mode: SYSDEPCOLS rows whose VID is the view or procedure and whose TVID is
				// the table name exactly the columns used. For example, table 12 and view 40 give
				// columns of table 12 that view 40 depends on.
				sql = "SELECT COL.NAME FROM SYSDBA.SYSCOLUMNS AS COL, SYSDBA.SYSDEPCOLS AS D WHERE D.TVID = "
						+ tableID
						+ " AND D.VID = "
						+ tvID
						+ " AND D.TVID = COL.ID AND D.COLID = COL.COLID ORDER BY COL.NAME";
			}

			try {
				ResultSet rs = database.executeQuery(sql);
				while (rs.next()) {
					// The ORDER BY on COL.NAME makes repeated names adjacent, so each column is
					// shown once.
					if (cols.size() != 0
							&& String.valueOf(cols.get(cols.size() - 1))
									.equals(rs.getString(1))) {
						continue;
					}
					cols.add(rs.getString(1));
				}
				return cols;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			return cols;
		}
	}

	// 关系树列结点
	private class ColumnNode extends Node {
		/**
		 * A label node with one type-30 (column icon) child per name; an empty list leaves the
		 * label with no children.
		 */
		public ColumnNode(ArrayList columnNames) {
			super(bundle.getString("message.column.text"));
			build(columnNames);
		}

		private void build(ArrayList columnNames) {
			Iterator iterator = columnNames.iterator();
			Node columnNameNode;
			while (iterator.hasNext()) {
				columnNameNode = new Node(iterator.next());
				columnNameNode.setNodeType(30);
				add(columnNameNode);
			}
		}
	}

	// 关系树视图结点
	private class ViewNode extends Node {
		/**
		 * Accepts either view IDs (Integer) or formatted names; catalogName is not read.
		 */
		public ViewNode(String catalogName, ArrayList views) {
			super(bundle.getString("message.view.text"));
			build(views);
		}

		private void build(ArrayList views) {
			// The empty check must come first because build reads views.get(0) to decide whether
			// the list holds IDs or names.
			if (views.size() < 1)
				return;
			Iterator iterator;
			// Only the first element's type is tested, so the list is expected to hold only
			// Integer IDs or only names.
			if (views.get(0) instanceof Integer) {
				ArrayList list = getViewNames(views);
				iterator = list.iterator();
			} else
				iterator = views.iterator();
			Node viewNameNode;
			while (iterator.hasNext()) {
				viewNameNode = new Node(iterator.next());
				viewNameNode.setNodeType(31);
				add(viewNameNode);
			}
		}

		/**
		 * Looks up "schema.view" for each ID. An SQLException is swallowed and the names found so
		 * far are returned.
		 */
		private ArrayList getViewNames(ArrayList viewIDs) {
			ArrayList list = new ArrayList();
			String sql;
			try {
				Iterator iterator = viewIDs.iterator();
				while (iterator.hasNext()) {
					sql = "SELECT S.NAME, V.NAME FROM SYSDBA.SYSVIEWS AS V, SYSDBA.SYSSCHEMAS AS S  WHERE V.ID = "
							+ Integer.parseInt(iterator.next().toString()) + " AND V.SCHID = S.SCHID";
					ResultSet rs = database.executeQuery(sql);
					// Every returned row is added, so a view ID matching more than one row would
					// appear more than once.
					while (rs.next()) {
						list.add(rs.getString(1) + "." + rs.getString(2));
					}
				}
			} catch (SQLException ex) {
			}
			return list;
		}
	}

	// 关系树检查约束结点
	private class CheckNode extends Node {

		/**
		 * The label is the literal "CHECK" joined directly to the localized constraint text.
		 */
		public CheckNode(ArrayList check) {
			super("CHECK" + bundle.getString("message.restrict.text"));
			build(check);
		}

		private void build(ArrayList check) {
			if (check.size() < 1)
				return;
			Iterator iterator = check.iterator();
			Node checkNameNode;
			Node checkContentNode;
			while (iterator.hasNext()) {
				checkNameNode = new Node(iterator.next());
				// getCheckContent runs once for this console line and again for the child node, so
				// each constraint costs two identical queries.
				System.out.println(getCheckContent(checkNameNode.toString()));
				checkContentNode = new Node(
						getCheckContent(checkNameNode.toString()));
				checkNameNode.add(checkContentNode);
				checkContentNode.setNodeType(58);
				add(checkNameNode);
			}
		}

		private String getCheckContent(String checkName) {
			String checkContent = null;
			// Matches by constraint name only, not by table, and keeps the EXPR of the last row
			// returned. It returns null when no row matches or the query fails, in which case the
			// child node's value is null.
			String sql = "SELECT EXPR FROM SYSDBA.SYSCHKCONSTRAINTS WHERE ID IN (SELECT ID FROM SYSDBA.SYSCONSTRAINTS WHERE NAME = '"
					+ StringUtil.processName2(checkName) + "')";
			try {
				ResultSet rs = database.executeQuery(sql);
				while (rs.next()) {
					checkContent = rs.getString(1);
				}

				return checkContent;
			} catch (SQLException ex) {
			}

			return checkContent;
		}
	}

	// 关系树唯一约束结点
	private class UniqueNode extends Node {
		/**
		 * Each unique constraint becomes a type-39 row whose children are its columns (type 30),
		 * found by index name within tableID.
		 */
		public UniqueNode(ArrayList unique, int tableID) {
			super(bundle.getString("message.restrict.only"));
			build(unique, tableID);
		}

		private void build(ArrayList unique, int tableID) {
			if (unique.size() < 1)
				return;
			Iterator iterator = unique.iterator();
			Node uniqueNameNode;
			Node uniqueContentNode;
			// 唯一约束可能由多个列组成
			Vector name;
			while (iterator.hasNext()) {
				// A constraint is attached only inside the column loop. A name whose column lookup
				// returns no rows is therefore never added, while repeated add calls keep a single
				// copy at the end, since DefaultMutableTreeNode moves an existing child.
				uniqueNameNode = new Node(iterator.next());

				name = getUniqueColumns(uniqueNameNode.toString(), tableID);
				for (int i = 0; i < name.size(); i++) {
					uniqueContentNode = new Node((String) name.get(i));
					uniqueNameNode.add(uniqueContentNode);
					uniqueContentNode.setNodeType(30);
					add(uniqueNameNode);
					uniqueNameNode.setNodeType(39);
				}
			}
		}

		/**
		 * Returns the names of tableID's columns whose COLID appears in the keys of any index with
		 * the given name; errors yield whatever was gathered, possibly an empty Vector.
		 */
		private Vector getUniqueColumns(String uniqueName, int tableID) {
			Vector uniqueContent = new Vector();
			String sql = "SELECT NAME FROM SYSDBA.SYSCOLUMNS WHERE ID = "
					+ tableID
					+ " AND COLID IN ( SELECT COLID FROM SYSDBA.SYSINDEXKEYS WHERE ID IN ( SELECT ID FROM SYSDBA.SYSINDEXES WHERE NAME = '"
					+ StringUtil.processName2(uniqueName)
					+ "'))";
			try {
				ResultSet rs = database.executeQuery(sql);
				while (rs.next()) {
					uniqueContent.add(rs.getString(1));
				}
				return uniqueContent;
			} catch (SQLException ex) {
			}
			return uniqueContent;
		}

	}

	// 关系树存储过程结点
	private class ProcedureNode extends Node {
		public ProcedureNode(ArrayList procs) {
			super(bundle.getString("message.procedures.text"));
			build(procs);
		}

		/**
		 * Same ID-or-name handling as ViewNode: an empty list returns early, and an Integer first
		 * element triggers a lookup of "schema.proc" names.
		 */
		private void build(ArrayList procs) {
			if (procs.size() < 1)
				return;
			Iterator iterator;
			if (procs.get(0) instanceof Integer) {
				ArrayList list = getProcedureNames(procs);
				iterator = list.iterator();
			} else
				iterator = procs.iterator();
			Node procNameNode;
			while (iterator.hasNext()) {
				procNameNode = new Node(iterator.next());
				procNameNode.setNodeType(32);
				add(procNameNode);
			}
		}

		private ArrayList getProcedureNames(ArrayList procIDs) {
			ArrayList list = new ArrayList();
			String sql;
			try {
				Iterator iterator = procIDs.iterator();
				while (iterator.hasNext()) {
					sql = "SELECT S.NAME, P.NAME FROM SYSDBA.SYSPROCS AS P, SYSDBA.SYSSCHEMAS AS S  WHERE P.ID = "
							+ Integer.parseInt(iterator.next().toString()) + " AND P.SCHID = S.SCHID";
					ResultSet rs = database.executeQuery(sql);
					while (rs.next()) {
						list.add(rs.getString(1) + "." + rs.getString(2));
					}
				}
			} catch (SQLException ex) {
			}
			return list;
		}
	}

	// 关系树索引名结点
	private class IndexNode extends Node {
		/**
		 * Builds one type-39 row per index name, each with its key columns as type-30 children.
		 */
		public IndexNode(ArrayList indexNames, int tableID) {
			super(bundle.getString("message.indices.text"));
			build(indexNames, tableID);
		}

		private void build(ArrayList indexNames, int tableID) {
			Iterator iterator = indexNames.iterator();
			Node indexNameNode;
			Node uniqueContentNode;
			Vector name;
			while (iterator.hasNext()) {
				indexNameNode = new Node(iterator.next());

				// Columns are found by index name restricted to tableID's columns, the same query
				// shape as the unique-constraint lookup.
				name = getIndexColumns(indexNameNode.toString(), tableID);
				for (int i = 0; i < name.size(); i++) {
					uniqueContentNode = new Node((String) name.get(i));
					indexNameNode.add(uniqueContentNode);
					uniqueContentNode.setNodeType(30);
				}
				// Unlike UniqueNode, the index row is added even when no columns were found, so
				// every name in indexNames appears.
				indexNameNode.setNodeType(39);
				add(indexNameNode);
			}
		}

		/**
		 * Resolves index IDs to names one query per ID; nothing in this file calls it.
		 */
		private ArrayList getIndexNames(ArrayList indexIDs) {
			ArrayList list = new ArrayList();
			String sql;
			try {
				Iterator iterator = indexIDs.iterator();
				while (iterator.hasNext()) {
					sql = "SELECT NAME FROM SYSDBA.SYSINDEXES AS I WHERE I.ID = "
							+ Integer.parseInt(iterator.next().toString());
					ResultSet rs = database.executeQuery(sql);
					while (rs.next()) {
						list.add(rs.getString(1));
					}
				}
			} catch (SQLException ex) {
			}
			return list;
		}

		/**
		 * The parameter name aside, this returns the key column names of the named index on
		 * tableID, or a partial or empty Vector if the query fails.
		 */
		private Vector getIndexColumns(String uniqueName, int tableID) {
			Vector uniqueContent = new Vector();
			String sql = "SELECT NAME FROM SYSDBA.SYSCOLUMNS WHERE ID = "
					+ tableID
					+ " AND COLID IN ( SELECT COLID FROM SYSDBA.SYSINDEXKEYS WHERE ID IN ( SELECT ID FROM SYSDBA.SYSINDEXES WHERE NAME = '"
					+ StringUtil.processName2(uniqueName)
					+ "'))";
			try {
				ResultSet rs = database.executeQuery(sql);
				while (rs.next()) {
					uniqueContent.add(rs.getString(1));
				}
				return uniqueContent;
			} catch (SQLException ex) {
			}
			return uniqueContent;
		}
	}

	// 关系树触发器结点
	private class TriggerNode extends Node {
		/**
		 * Wraps ready trigger names as type-40 children without querying.
		 */
		public TriggerNode(ArrayList triggerNames) {
			super(bundle.getString("message.triggers.text"));
			build(triggerNames);
		}

		/**
		 * Queries SYSTRIGGERS for every trigger on tableID itself; the results are unordered,
		 * since getTriggerNames uses no ORDER BY.
		 */
		public TriggerNode(int tableID) {
			super(bundle.getString("message.triggers.text"));
			build(tableID);
		}

		private void build(ArrayList triggerNames) {
			Iterator iterator = triggerNames.iterator();
			Node triggerNameNode;
			while (iterator.hasNext()) {
				triggerNameNode = new Node(iterator.next());
				triggerNameNode.setNodeType(40);
				add(triggerNameNode);
			}
		}

		private void build(int tableID) {
			ArrayList list = getTriggerNames(tableID);
			Iterator iterator = list.iterator();
			Node triggerNameNode;
			while (iterator.hasNext()) {
				triggerNameNode = new Node(iterator.next());
				triggerNameNode.setNodeType(40);
				add(triggerNameNode);
			}
		}

		/**
		 * A failed query returns the names collected before the error, possibly none.
		 */
		private ArrayList getTriggerNames(int tableID) {
			ArrayList list = new ArrayList();
			String sql = "SELECT NAME FROM SYSDBA.SYSTRIGGERS WHERE TABLEID = " + tableID;
			try {
				ResultSet rs = database.executeQuery(sql);
				while (rs.next()) {
					list.add(rs.getString(1));
				}
			} catch (SQLException ex) {
			}

			return list;
		}

	}
	
	// 关系树存储位置结点
	private class StorageNode extends Node {
		/**
		 * Shows three figures for one table: extents, total pages and used pages, each read from a
		 * server function called with database, schema and table names.
		 */
		public StorageNode(String dbname, String schemaName, String tableName) {
			super(bundle.getString("message.storage.physics"));
			build(dbname, schemaName, tableName);
		}

		/**
		 * Each value starts as an empty string and keeps the last row returned. If a query fails,
		 * the remaining values stay empty and their labels are still shown with nothing after
		 * them.
		 */
		private void build(String dbname, String schemaName, String tableName) {
			String extents = "";
			String pages = "";
			String usedPages = "";
			String dbLiteral = StringUtil.processName2(dbname);
			String schemaLiteral = StringUtil.processName2(schemaName);
			String tableLiteral = StringUtil.processName2(tableName);
			String sql1 = "select DM_GET_TABLE_EXTENTS('" 
				+ dbLiteral + "','" + schemaLiteral + "','" + tableLiteral + "')";
			String sql2 = "select DM_GET_TABLE_PAGES('" 
				+ dbLiteral + "','" + schemaLiteral + "','" + tableLiteral + "')";	
			String sql3 = "select DM_GET_TABLE_USED_PAGES('" 
				+ dbLiteral + "','" + schemaLiteral + "','" + tableLiteral + "')";			
			try {				
				// The three functions are called one after another on the same connection; an
				// exception in the first skips the other two.
				ResultSet rs = database.executeQuery(sql1);
				while (rs.next()) {
					extents = rs.getString(1);
				}
				rs = database.executeQuery(sql2);
				while (rs.next()) {
					pages = rs.getString(1);
				}	
				rs = database.executeQuery(sql3);
				while (rs.next()) {
					usedPages = rs.getString(1);
				}
			} catch (SQLException ex) {
			}
			// Each row's text is the localized label directly followed by the value, for example
			// the pages label followed by 128.
			Node extentsNode = new Node(bundle.getString("message.table.cluster")+extents);
			Node pagesNode = new Node(bundle.getString("message.table.Page")+pages);
			Node usedPagesNode = new Node(bundle.getString("message.used.Page")+usedPages);

			extentsNode.setNodeType(58);
			pagesNode.setNodeType(58);
			usedPagesNode.setNodeType(58);
			
			add(extentsNode);
			add(pagesNode);
			add(usedPagesNode);
		}
	}	
	// 关系树表存储参数结点
	private class StorageParameterNode extends Node {
		/**
		 * Shows the table's initial, next and minimum extent settings and its fill factor, each as
		 * a label followed by the stored value.
		 */
		public StorageParameterNode(int tableID) {
			super(bundle.getString("message.Para.Storage"));
			build(tableID);
		}

		private void build(int tableID) {
			String init_extents = "";
			String batch_alloc = "";
			String min_extents = "";
			String fillfactor = "";
			try {
				
				// Reads the ISDATA 'Y' index row of the table; with several such rows the last
				// one's values are kept.
				String sql1 = "SELECT INIT_EXTENTS,BATCH_ALLOC,MIN_EXTENTS FROM SYSDBA.SYSINDEXES WHERE ISDATA = 'Y' AND TABLEID = " + tableID;				
				ResultSet rs1 = database.executeQuery(sql1);
				while (rs1.next()) {
					init_extents = rs1.getString(1);
					batch_alloc = rs1.getString(2);
					min_extents = rs1.getString(3);
				}				
				// FILLFACTOR is written as a double-quoted identifier and read as a string so it
				// can be appended to the label as it is.
				String sql2 = "SELECT \"FILLFACTOR\" FROM SYSDBA.SYSTABLES WHERE ID = " + tableID;				
				ResultSet rs2 = database.executeQuery(sql2);
				while (rs2.next()) {					
					fillfactor = rs2.getString(1);
				}				
				
			} catch (SQLException ex) {
			}
			// Values left empty by a failed or empty query still produce their rows, with only the
			// label text.
			Node init_extentsNode = new Node(bundle.getString("message.cluster.pre")+init_extents);
			Node batch_allocNode = new Node(bundle.getString("message.cluster.next")+batch_alloc);
			Node min_extentsNode = new Node(bundle.getString("message.cluster.min")+min_extents);
			Node fillfactorNode = new Node(bundle.getString("message.proportion.fill")+fillfactor);

			init_extentsNode.setNodeType(58);
			batch_allocNode.setNodeType(58);
			min_extentsNode.setNodeType(58);
			fillfactorNode.setNodeType(58);
			
			add(init_extentsNode);
			add(batch_allocNode);
			add(min_extentsNode);
			add(fillfactorNode);
		}
	}
	/**
	 * One instance is shared by all four trees. The icon comes from the node type: known object
	 * and file types get fixed icons, and everything else gets a folder icon that follows the
	 * expanded state.
	 */
	class TreeCellRenderer extends DefaultTreeCellRenderer {
		private ImageIcon rootIcon = null;

		private ImageIcon serverGroupIcon = null;

		private ImageIcon serverConnectedIcon = null;

		private ImageIcon serverDisconnectedIcon = null;

		private ImageIcon storageIcon = null;

		private ImageIcon securityIcon = null;

		private ImageIcon databaseIcon = null;

		private ImageIcon schemaIcon = null;

		private ImageIcon closedFolderIcon = null;

		private ImageIcon openFolderIcon = null;

		private ImageIcon tableIcon = null;

		private ImageIcon viewIcon = null;

		private ImageIcon procedureIcon = null;

		private ImageIcon areaIcon = null;

		private ImageIcon dictionaryIcon = null;

		private ImageIcon userIcon = null;

		private ImageIcon roleIcon = null;

		private ImageIcon indexIcon = null;

		private ImageIcon triggerIcon = null;

		private ImageIcon columnIcon = null;

		private ImageIcon taskIcon = null;

		private ImageIcon fileIcon = null;

		private ImageIcon managementIcon = null;

		private ImageIcon agentIcon = null;

		private ImageIcon alarmIcon = null;

		private ImageIcon operatorIcon = null;

		/**
		 * Loads the icon set through ImageFactory when the renderer is created; the dialog creates
		 * a single renderer, so this happens once per dialog.
		 */
		public TreeCellRenderer() {
			super();
			if (rootIcon == null) {
				rootIcon = ImageFactory.getIcon("consoleroot.png");
				serverGroupIcon = ImageFactory.getIcon("servergroup.png");
				serverConnectedIcon = ImageFactory
						.getIcon("server_connected.png");
				serverDisconnectedIcon = ImageFactory
						.getIcon("server_disconnected.png");
				storageIcon = ImageFactory.getIcon("storage.png");
				securityIcon = ImageFactory.getIcon("security.png");
				databaseIcon = ImageFactory.getIcon("database.png");
				schemaIcon = ImageFactory.getIcon("schema.png");
				closedFolderIcon = ImageFactory.getIcon("closedfolder.png");
				openFolderIcon = ImageFactory.getIcon("openfolder.png");
				tableIcon = ImageFactory.getIcon("servertable.png");
				viewIcon = ImageFactory.getIcon("serverview.png");
				procedureIcon = ImageFactory.getIcon("serverprocedure.png");
				areaIcon = ImageFactory.getIcon("serverarea.png");
				dictionaryIcon = ImageFactory.getIcon("serverdictionary.png");
				userIcon = ImageFactory.getIcon("serveruser.png");
				roleIcon = ImageFactory.getIcon("serverrole.png");
				indexIcon = ImageFactory.getIcon("serverindex.png");
				triggerIcon = ImageFactory.getIcon("servertrigger.png");
				columnIcon = ImageFactory.getIcon("tablecolumn.png");
				taskIcon = ImageFactory.getIcon("task.png");
				fileIcon = ImageFactory.getIcon("file.png");
				managementIcon = ImageFactory.getIcon("management.png");
				agentIcon = ImageFactory.getIcon("agent.png");
				alarmIcon = ImageFactory.getIcon("alarm.png");
				operatorIcon = ImageFactory.getIcon("operator.png");
			}
		}

		/**
		 * Lets the default renderer set text, colours and selection first, then overrides only the
		 * icon.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);

			// Assumes every row value is a Node; this holds because only Node trees are installed
			// before the renderer is attached.
			int currentNodeType = ((Node) value).getNodeType();
			switch (currentNodeType) {
			case 0:
				setIcon(rootIcon);
				break;
			case 1:
				setIcon(serverGroupIcon);
				break;
			case 29:
				setIcon(tableIcon);
				break;
			case 30:
				setIcon(columnIcon);
				break;
			case 31:
				setIcon(viewIcon);
				break;
			case 32:
				setIcon(procedureIcon);
				break;
			case 36:
				setIcon(dictionaryIcon);
				break;
			case 37:
				setIcon(userIcon);
				break;
			case 38:
				setIcon(roleIcon);
				break;
			case 39:
				setIcon(indexIcon);
				break;
			case 40:
				setIcon(triggerIcon);
				break;
			case 51:
				setIcon(securityIcon);
				break;
			case 54:
				setIcon(databaseIcon);
				break;
			case 56:
				setIcon(schemaIcon);
				break;
			case 58:
				setIcon(fileIcon);
				break;
			case 100:
				setIcon(managementIcon);
				break;
			case 101:
				setIcon(agentIcon);
				break;
			case 102:
				setIcon(alarmIcon);
				break;
			case 103:
				setIcon(operatorIcon);
				break;
			// Untyped label nodes (type -1) such as "Table" or "Data file" land here and switch
			// between open and closed folder icons as they expand.
			default:
				if (expanded)
					setIcon(openFolderIcon);
				else
					setIcon(closedFolderIcon);
			}
			return this;
		}
	}
}

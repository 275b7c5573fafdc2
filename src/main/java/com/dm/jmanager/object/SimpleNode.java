/*
 * Abstract tree node that loads its children lazily through the subclass hook getSubNodes and
 * caches them in subNodes. getChildren loads at most once per expansion while needRefresh is set,
 * and refresh clears the cache so the next getChildren or getSubNodes2 call reloads. Nodes also
 * supply content panes by index and pop-up menu actions, and getSomeObject walks up the parent
 * links to find an ancestor of a given node type.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.ActionAdapter;
import com.dm.jmanager.swing.PopMenuItemHash;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.util.ExceptionTracer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

public abstract class SimpleNode {
	/**
	 * Set by the first getChildren call; while it is true, getChildren returns the cached list
	 * without loading.
	 */
	protected boolean isNodeExpanded = false;

	/**
	 * While true, the next load in getChildren or getSubNodes2 calls getSubNodes; the load clears
	 * it first and sets it again on failure.
	 */
	protected boolean needRefresh = true;

	public boolean deleteFlag = false;

	public Vector selectSubNode = new Vector();

	//childrens
	protected ArrayList subNodes = null;

	//parent node
	protected SimpleNode parent = null;

	/**
	 * 数据库连接
	 */
	protected JmDatabase jmDb;
	
	public JmDatabase getJmDatabase() {
		return jmDb;
	}

	public void setJmDatabase(JmDatabase jmDb) {
		this.jmDb = jmDb;
	}

	private ResourceBundle resourceBundle = Constant.res;
	
	private ObjectsTable objectsTable = null;
	
	protected ActionFactory actionFactory;

	/**
	 * Throws rather than returning null at the root, so code that walks upward must test the
	 * parent field first, as getSomeObject does.
	 */
	public SimpleNode getParent() {
		if (parent != null) {
			return parent;		 
		} else {
			throw new UnsupportedOperationException(resourceBundle.getString("error.newPane.unfulfilment"));
		}
	}

	public void setParent(SimpleNode parent) {
		this.parent = parent;
	}

	/**
	 * subNodes stays null until a subclass constructor or a load assigns it, so an earlier call
	 * throws NullPointerException.
	 */
	public final void addChild(SimpleNode node) {
		subNodes.add(node);
		node.setParent(this);
	}

	public final void insertChildAt(SimpleNode node, int index) {
		subNodes.add(index, node);
		node.setParent(this);
	}

	/**
	 * The removed node keeps its parent link.
	 */
	public final void removeChild(SimpleNode node) {
		subNodes.remove(node);
	}

	public final void removeChild(int index) {
		subNodes.remove(index);
	}

	public final int GetIndex(SimpleNode node) {
		return subNodes.indexOf(node);
	}

	public final SimpleNode GetNode(int index) {
		return (SimpleNode) subNodes.get(index);
	}

	public final int GetChildCount() {

	    return subNodes.size();
	}

	public boolean needRefresh() {
		return needRefresh;
	}

	/**
	 * Returns null when the load fails, and resets both flags so that the next call tries again; a
	 * successful load is returned unchanged until refresh.
	 */
	public final ArrayList getChildren() {
		if (!isNodeExpanded) {
			isNodeExpanded = true;
			
			try {
				// needRefresh is cleared before the load and set again if getSubNodes
				// throws.
				if (needRefresh) {
					needRefresh = false;
					subNodes = getSubNodes();
				}
			} catch (Exception ex) {
				ExceptionTracer.traceException(ex, getClass().getName());
				if (subNodes == null) {
					subNodes = new ArrayList();
				}
				subNodes.clear();
				isNodeExpanded = false;
				needRefresh = true;
				return null;
			}
		}

		return subNodes;
	}

	/**
	 * Table and SystemPrivileges fill subNodes in place and return that same list.
	 */
	protected abstract ArrayList getSubNodes() throws SQLException;
	/**
	 * Ignores isNodeExpanded, and on failure returns an empty list instead of null.
	 */
	public ArrayList getSubNodes2() {
		if (needRefresh) {
			try {
				needRefresh = false;
				subNodes = getSubNodes();
			} catch (Exception ex) {
				ExceptionTracer.traceException(ex, getClass().getName());
				if (subNodes == null) {
					subNodes = new ArrayList();
				}
				subNodes.clear();
				needRefresh = true;
			}
		}
		return subNodes;
	}

	public abstract int getNodeType();

	/**
	 * Asks for the pane at index 0 only.
	 */
	public List getContentPane() {
		int[] idxes = new int[] { 0 };
		return getContentPane(idxes);
	}

	/**
	 * Indexes whose pane is null are dropped, so {0, 1} on a SystemPrivilege gives a list of one
	 * pane.
	 */
	public List getContentPane(int[] idxes) {
		List paneList = new ArrayList();

		for (int i = 0; i < idxes.length; ++i) {
			JPanel pane = getContentPane(idxes[i]);
			if (pane != null) {
				paneList.add(pane);
			}
		}
		return paneList;
	}

	/**
	 * Returns null for every index, so a node that does not override this gets an empty list.
	 */
	protected JPanel getContentPane(int idx) {
		return null;
	}

	public String[] getPopMenuItems() {
		return Constant.DEFAULT_MENU;
	}

	public List getActions() {
		return getActionFactory().getActions(this);
	}

	/**
	 * Only names registered in PopMenuItemHash become ActionAdapter entries, and they keep the
	 * order of getPopMenuItems.
	 */
	public List getOldActions() {
		List list = new LinkedList();
		String[] act_names = getPopMenuItems();
		
		for (int i = 0; i < act_names.length; ++i) {			
			String act_name = act_names[i];
			//判断是否有对应菜单项，无则不添加
			JMenuItem menu_item = (JMenuItem) PopMenuItemHash.get(act_name);	
			if (menu_item != null) {
				list.add(new ActionAdapter(act_name));
			}
			
		}
		return list;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	/**
	 * needRefresh is set only when a list exists; with a null list it keeps its current value.
	 */
	public void refresh() {
		isNodeExpanded = false;
		if (subNodes != null) {
			subNodes.clear();
			needRefresh =true;
		}
	}
	
	public abstract String toString();

	/**
	 * 获取制定节点类型的结点
	 * 
	 * @param object 给定结点
	 * @param type 结点类型
	 * @return
	 */
	public SimpleNode getSomeObject(SimpleNode object, int type) {
		// Tests the given node itself before its ancestors, and reads parent directly to stop at
		// the root without the exception from getParent; returns null when no node has the type.
		while (object != null) {
			if (object.getNodeType() == type) {
				return object;
			}
			object = object.parent != null ? object.getParent() : null;
		}
		return null;
	}

	/**
	 * Created on first use; Table assigns its own TableActions in its constructors.
	 */
	public ActionFactory getActionFactory() {
		if (actionFactory == null)
			actionFactory = new ActionFactory();

		return actionFactory;
	}
	
	public void SetObjectsTable(ObjectsTable ObjTable) {
		this.objectsTable = ObjTable;
	}
	
	public ObjectsTable GetObjectsTable() {
		return this.objectsTable;
	}
	
}

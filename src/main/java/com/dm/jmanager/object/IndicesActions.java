/*
 * Builds the popup actions and tree keyboard shortcuts for an Indices node, and carries out
 * creating and dropping indexes. getActions returns a list of Swing actions whose presence depends
 * on Constant.POPMENU_SHOW and POPMENU_SELECT, and it swaps in a key listener on the main tree.
 * Creating runs a dialog, loads the new index through DBUtil.makeIndex and inserts it into the
 * tree. Dropping executes each selected index's drop SQL. The edit, reorganize and relativity
 * actions hand the single selected Index to its IndexActions factory.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditIndexDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class IndicesActions extends ActionFactory {
    private ResourceBundle bundle = Constant.res;

    public IndicesActions(Indices node) {
	this.node = node;
    }

    /**
     * Create is always offered. Drop is added only when POPMENU_SHOW is 1. Edit, reorganize and
     * relativity are added only when POPMENU_SHOW is 1 and POPMENU_SELECT is also 0. The node
     * argument is not read; the node given to the constructor is used.
     */
    public List getActions(SimpleNode node) {
	List list = new LinkedList();
	list.add(new CreateIndexAction());
	
	if (Constant.POPMENU_SHOW == 1) {
	    if (Constant.POPMENU_SELECT == 0) {
		list.add(new EditIndexAction());
		list.add(new ReorganizeIndexAction());
		list.add(new RelativityAction());
	    }
	    list.add(new DropIndexAction());
	}

	// The listener held in keyListener is removed before a new one is stored and added, so
	// repeated menu builds for this factory do not stack duplicate handlers on the tree.
	BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
	keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {

		    // While the shared ACTION_IS_RUNNNING flag is set, key presses return without effect.
		    // The handler sets the flag for its own dispatch and clears it afterwards.
		    if (Constant.ACTION_IS_RUNNNING) {
			return;
		    }

		    Constant.ACTION_IS_RUNNNING = true;

		    // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not start
		    // index creation.
		    if (e.getKeyCode() == KeyEvent.VK_N &&
			e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
			createIndex();
			e.consume();
		    }
		    else if (e.getKeyCode() == KeyEvent.VK_F5) {
			BasicAction.mainFrame.getMainTree().refresh();
			e.consume();
		    }
		    Constant.ACTION_IS_RUNNNING = false;
		}
	    };
	BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
	
	return list;
    }

    //创建索引动作
    public class CreateIndexAction extends BasicAction {

	public CreateIndexAction() {
	    super();
	    putValue(Action.NAME, BasicAction.CREATE_INDEX_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
		InputEvent.CTRL_DOWN_MASK));
	}

	public void actionPerformed(ActionEvent e) {
	    createIndex();
	}
    }

    /**
     * Reads the catalog, schema and table from the Indices node and opens the dialog in mode 0.
     * Only when the panel reports that an index was created is the index fetched by its name and
     * inserted. A failure in setDataSource or makeIndex is reported through ExceptionTracer and
     * ends the method before the tree is touched.
     */
    public void createIndex() {
	String catalogName = ((Indices) node).getCatalogName();
	String tableSchema = ((Indices) node).getSchemaName();
	String tableName = ((Indices) node).getTableName();

	CreateOrEditIndexDialog cid = new CreateOrEditIndexDialog(
		BasicAction.mainFrame, bundle.getString("message.action.createIndex"), true,
		BasicAction.mainFrame.getCurrentJmDb());
	try {
	    cid.panel.setDataSource(this.node, 0,
		    catalogName, tableSchema, tableName);
	} catch (Exception ex) {
	    ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
		    .getName());
	    return;
	}
	WindowCenter.centerWindow(cid);
	cid.show();
	if (cid.panel.isIndexCreated()) {
	    Index newInd = null;
	    try {
		newInd = DBUtil.makeIndex(BasicAction.mainFrame.getCurrentJmDb(), catalogName,
			tableSchema, tableName, cid.panel.getIndexName());
	    } catch (SQLException ex) {
		ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass()
			.getName());
		return;
	    }
	    DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newInd);

	    // After the new node is added, a node type code of 39 refreshes the tree's parent node;
	    // any other type refreshes the whole tree.
	    BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);

	    /**
	     * 如果是在索引图标上创建的索引，则刷新索引列表
	     */
	     if (this.node.getNodeType() == 39) {
	     BasicAction.mainFrame.getMainTree().refresh(
	     BasicAction.mainFrame.getMainTree().getParentNode());
	     } else {
	     BasicAction.mainFrame.getMainTree().refresh();
	     }
	}
    }

    //删除索引动作
    public class DropIndexAction extends BasicAction {
	public DropIndexAction() {
	    super();
	    putValue(Action.NAME, BasicAction.DROP_INDEX_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
	}

	public void actionPerformed(ActionEvent e) {
	    dropIndex();
	}
    }

    /**
     * Drops every index in selectSubNode after one confirmation dialog, and only a select type of
     * 0 proceeds. An empty selection returns before any dialog is shown.
     */
    public void dropIndex() {
	if (this.node.selectSubNode.size() == 0) {
	    return;
	}

	JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
	int dropFailed = 0;//删除失败的个数

	OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, 
	                                              bundle.getString("message.action.dropLogin"),
                                                      bundle.getString("message.action.dropSelectIndices"));
	WindowCenter.centerWindow(dlg);
	dlg.show();
	if (dlg.getSelectType() == 0) {
	    Index idx;
	    int nodeIndex = 0;
	    SimpleNode pNode = null;

		for (int i = 0; i < this.node.selectSubNode.size(); i++) {
		idx = (Index) this.node.selectSubNode.get(i);
		String sql = idx.getDropIndexSql();

		try {
		    jmDb.executeUpdate(sql);
		    // The tree node is removed only after the SQL succeeds, and only when the index is
		    // still found under its parent, meaning GetIndex returns 0 or more.
		    pNode = idx.getParent();
		    nodeIndex = pNode.GetIndex(idx);
		    if (nodeIndex >= 0) {
			BasicAction.mainFrame.getMainTree()
				.removeChildNodeFromCurrentNode(nodeIndex);
		    }
		} catch (SQLException ex) {
		    // A failed drop is counted and skipped, so its node stays in the tree and its
		    // deleteFlag is not set, and the loop goes on with the rest of the selection.
		    dropFailed++;
		    continue;
		}
		idx.deleteFlag=true;
	    }
	    // Failures are reported once, as a total count filled into the error.action.dropIndex
	    // pattern. For example, two failures out of five selected indexes pass the argument "2".
	    if(dropFailed!=0){
		Object[] os = new Object[1];
		String s1=new String();
		os[0]=String.valueOf(dropFailed);
		Object[] args = os;
		MessageFormat form = new MessageFormat(bundle
			.getString("error.action.dropIndex"));
		JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args),
			"JManager", JOptionPane.ERROR_MESSAGE);
		return;
	    }
	}
    }


    /**
     * Relativity, edit and reorganize act only when exactly one sub node is selected. That node is
     * cast to Index, and its actionFactory is cast to IndexActions so that factory's method does
     * the work.
     */
    public class RelativityAction extends BasicAction {
	public RelativityAction() {
	    super();
	    putValue(Action.NAME, BasicAction.RELATIVITY_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,
		InputEvent.CTRL_DOWN_MASK));
	}

	public void actionPerformed(ActionEvent e) {
	    if (node.selectSubNode.size() != 1) {
		return;
	    }
	    Index ind = (Index) node.selectSubNode.get(0);
	    ((IndexActions)ind.actionFactory).relativeIndex();
	}
    }


    //修改索引动作
    public class EditIndexAction extends BasicAction {
	public EditIndexAction() {
	    super();
	    putValue(Action.NAME, BasicAction.EDIT_INDEX_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,
		InputEvent.CTRL_DOWN_MASK));
	}

	public void actionPerformed(ActionEvent e) {
	    if (node.selectSubNode.size() != 1) {
		return;
	    }
	    Index ind = (Index) node.selectSubNode.get(0);
	    ((IndexActions)ind.actionFactory).editIndex();
	}
    }


    public class ReorganizeIndexAction extends BasicAction {
	public ReorganizeIndexAction() {
	    super();
	    putValue(Action.NAME, BasicAction.REORGANIZE_INDEX_ACTION);
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R,
		InputEvent.CTRL_DOWN_MASK));
	}

	public void actionPerformed(ActionEvent e) {
	    if (node.selectSubNode.size() != 1) {
		return;
	    }
	    Index ind = (Index) node.selectSubNode.get(0);
	    ((IndexActions)ind.actionFactory).reorganizeIndex();
	}
    }
}

/*
 * Lists the child objects of the node selected in the main tree; callers fill a map from row index
 * to SimpleNode through setType. A right click selects the clicked row if needed, stores the
 * selected nodes on their parent, sets the shared popup flags in Constant and shows a popup of the
 * clicked node's actions. A double click selects the child of the current tree node that has the
 * same index and scrolls to it, so the rows must be in the same order as that node's children.
 */
package com.dm.jmanager.table;

import com.dm.jmanager.Constant;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.tree.MainTree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ObjectsTable extends JTable implements MouseListener {
  protected ReadOnlyTableModel model=new ReadOnlyTableModel();
  protected JTable table=new JTable(model);
  protected static MainFrame parent=null;
  protected static MainTree mainTree=null;
  private int selectedIndex=0;
  private SimpleNode parentNode;

  /**
   * Maps row index to SimpleNode; keys are boxed ints, so calling setType again for a row replaces
   * its node.
   */
  private HashMap nodeMap=new HashMap();

  public ObjectsTable(DefaultTableModel model) {
    super(model);
    try {
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setType(int key,SimpleNode node) {
    nodeMap.put(new Integer(key),node);
  }

  public SimpleNode getType(int key) {
    return (SimpleNode)nodeMap.get(new Integer(key));
  }

  public ObjectsTable() {
    try
    {
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

   /**
   * Component initialization
   * @exception Exception
    */
  private void init() throws Exception {
    addMouseListener(this);
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public synchronized void mouseClicked(MouseEvent e) {
    // rowAtPoint returns -1 below the last row, and clicks there are ignored.
    int currentRow=rowAtPoint(new Point(e.getX(),e.getY()));
    if(currentRow==-1) return;

    if(SwingUtilities.isRightMouseButton(e))
      {
        int row[] = getSelectedRows();
	// A right click on an unselected row replaces the selection with that row; on a selected row
	// the current multi-selection is kept.
	if( !getSelectionModel().isSelectedIndex(currentRow)) {
 	   setRowSelectionInterval(currentRow, currentRow);
	   row = getSelectedRows();
	}
	parent=MainFrame.getInstance();
	mainTree=MainTree.getInstance(parent);
	if(!mainTree.hasBeenExpanded(mainTree.getCurrentTreePath()))
	{
	   mainTree.expandPath(mainTree.getCurrentTreePath());
	}
        // The first selected row decides whose actions fill the menu, and selectSubNode is rebuilt
        // from all selected rows; every selected row must have been set through setType.
        SimpleNode curObj=(SimpleNode)nodeMap.get(new Integer(row[0]));
        parentNode=curObj.getParent();
        parentNode.selectSubNode.removeAllElements();

        for (int i = 0; i < row.length; i++) {
          parentNode.selectSubNode.add((SimpleNode)nodeMap.get(new Integer(row[i])));
        }

        // POPMENU_SELECT is 0 for one selected row and 1 for several.
        Constant.POPMENU_SHOW=1;
        if( row.length == 1 )
          Constant.POPMENU_SELECT=0;
        else if(row.length > 1)
          Constant.POPMENU_SELECT=1;
	
        List list=curObj.getActions();

        // A RefreshAction is appended unless the node is a Database whose getHasUser is false.
        if(!(curObj instanceof Database)||((Database)curObj).getHasUser())
           list.add(mainTree.new RefreshAction());
        JPopupMenu popmenu=new JPopupMenu();

	Iterator iter=list.iterator();
	while(iter.hasNext())
	{
            Action item=(Action) iter.next();
	    // Each action carries the clicked node under two keys, and this table, for use when it
	    // fires.
	    item.putValue("Tree_Node",curObj);
	    item.putValue("Tree_Object",curObj);
	    item.putValue("Object_Table",this);
	    popmenu.add(item);
	}

       try
       {
         // Any exception raised while showing the popup is dropped.
         popmenu.show(this,e.getX(),e.getY());
       }
       catch(Exception ex){}
  }

  // This check runs after the right-click block, so a right-button double click runs both
  // branches.
  if(e.getClickCount() == 2) {
    parent = MainFrame.getInstance();
    mainTree = MainTree.getInstance(parent);
    // A current node type of 56 ends double-click handling without any change to the tree.
    if(mainTree.getCurrentNodeType() == 56)
      return;
    if (!mainTree.hasBeenExpanded(mainTree.getCurrentTreePath())) {
      mainTree.expandPath(mainTree.getCurrentTreePath());
    }
    // With two or more rows selected the tree does not move; otherwise the selected row index
    // picks the child at the same index under the current tree node.
    if(getSelectedRowCount() < 2) {
    TreePath treePath = new TreePath(((DefaultMutableTreeNode)
                                      mainTree.getCurrentNode().getChildAt(
                                          getSelectedRow())).getPath());
    mainTree.setSelectionPath(treePath);
    SimpleNode currentObj = (SimpleNode)((DefaultMutableTreeNode)
                                         treePath.getLastPathComponent()).
        getUserObject();

    // The path is stored as current and scrolled into view so the tree follows the table.
    mainTree.setCurrentTreePath(treePath);

    mainTree.scrollPathToVisible(treePath);
    }

  }
 }
}

/*
 * Builds the context-menu actions and keyboard shortcuts for one view node in the object tree, and
 * carries out creating, editing, dropping, browsing data, managing privileges and showing
 * dependencies for that view. getActions decides which actions apply from two facts: whether the
 * view sits in a system schema and whether its type is "U". It then installs a tree key listener
 * that sends the same shortcuts to the same methods the menu actions call. Each operation method
 * returns early when another view is the tree's current object. Most of them set wait cursors,
 * open a dialog and restore the cursors before the dialog appears.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditViewDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.dialog.PrivilegeDialog;
import com.dm.jmanager.dialog.ShowDMRelativityDialog;
import com.dm.jmanager.dialog.realBrowseDataFrame;
import com.dm.jmanager.panel.CreateOrEditViewPanel;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The view is kept in the inherited node field, and every operation casts node back to View.
 */
public class ViewActions extends ActionFactory{
	private ResourceBundle	resources = Constant.res;
	
	public ViewActions(View view){
		this.node = view;
	}
	
	/**
	 * Returns false only for type "U". Only such views are offered edit, drop and privilege
	 * actions, by menu or by key.
	 */
	private boolean isNonTableView(){
		if (((View)node).getViewType().equals("U")) return false;
		return true;
	}
	
	public List getActions(SimpleNode selectNode){
		// The grandparent of the selected node is read as the schema name, and that schema decides
		// whether the view counts as a system view. The value is captured as final so the key
		// listener below sees the same value.
		final boolean isSystemView = DBUtil.isSystemSchema(selectNode.getParent().getParent().toString());
		
		List list = new LinkedList();

		// Create is offered in any non-system schema, even when the selected view is not of type
		// "U".
		if(!isSystemView) list.add(new CreateViewAction());
		if(!isNonTableView()){
			if(!isSystemView){
				list.add(new EditViewAction());
				list.add(new DropViewAction());
			}
			list.add(new ManagePrivilegeAction());
		}
		// Dependencies and data browsing are offered for every view, system or not.
		list.add(new RelativityAction());
		list.add(new BrowseDataAction());
		
		// The listener from the previous call is removed before a new one is added. Otherwise each
		// menu build would stack another listener and one key press would run an action several
		// times.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// The shared flag makes a key press that arrives while another action is running
				// do nothing. Every path that does not run an action clears the flag again before
				// returning.
				if (Constant.ACTION_IS_RUNNNING) return;
				Constant.ACTION_IS_RUNNNING = true;
				// Delete is checked without any modifier test, so it also fires with Ctrl or Shift
				// held.
				if (e.getKeyCode() == KeyEvent.VK_DELETE){
					if (isNonTableView() || isSystemView){
						Constant.ACTION_IS_RUNNNING = false;
						return ;
					}
					dropView();
					e.consume();
				}else if(!isSystemView && e.getKeyCode()==KeyEvent.VK_N &&e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					createView();
					e.consume();
				}else if(e.getKeyCode()==KeyEvent.VK_E &&e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					if (isNonTableView() || isSystemView){
						Constant.ACTION_IS_RUNNNING = false;
						return ;
					}
					editView();
					e.consume();
				}else if(e.getKeyCode()==KeyEvent.VK_P &&e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					if (isNonTableView()){
						Constant.ACTION_IS_RUNNNING = false;
						return ;
					}
					managePrivilege();
					e.consume();
				}else if(e.getKeyCode()==KeyEvent.VK_V &&e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					relativeView();
					e.consume();
				}else if(e.getKeyCode()==KeyEvent.VK_B &&e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK){
					browseData();
					e.consume();
				}else if(e.getKeyCode()==KeyEvent.VK_F5){
					// F5 refreshes the whole tree whatever the view's type or schema.
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}				
				// Reached after both handled and unhandled keys, so a key such as Escape also
				// leaves the flag cleared.
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		return list;
	}
	
	public void createView(){
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		// Proceeds only when the selection is this view or a node that is not a View, such as the
		// folder that holds the views.
		if (curNode instanceof View && !curNode.equals(node)) return;
		
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		View view = (View)node;
		String catalogName = view.getViewCatalog();
		String schemaName = view.getViewSchema();
		String viewType = view.getViewType();
		
		CreateOrEditViewDialog cvd = new CreateOrEditViewDialog(BasicAction.mainFrame, resources.getString("message.action.createView"), true, BasicAction.mainFrame.getCurrentJmDb());
		
		try{
			// Mode 0 with null name and definition puts the panel in create mode. The parent node
			// is passed as the data source instead of the view itself.
			cvd.panel.setDataSource(node.getParent(), catalogName, schemaName, null, null, 0, viewType);
		}
		catch(Exception ex){
			BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
			BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
			ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
			// Cursors are restored before the error is reported, so the UI does not stay in the
			// wait state.
			cvd=null; return;			
		}	
		
		WindowCenter.centerWindow(cvd);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		
		cvd.show();
		
		// The tree changes only when the panel reports a created view. Closing the dialog without
		// creating leaves the tree as it was.
		if (cvd.panel.isViewCreated()){
			View newView = null;
			try{
				// The new view is read back from the database by catalog, schema and name, so the
				// tree node holds a fully loaded View object.
				newView = DBUtil.makeView(BasicAction.mainFrame.getCurrentJmDb(),catalogName,schemaName,cvd.panel.getViewName());
			}
			catch(SQLException ex){
				ExceptionTracer.traceException(BasicAction.mainFrame,ex,getClass().getName());
				return;
			}
			
			DefaultMutableTreeNode newViewNode = new DefaultMutableTreeNode(newView);
			// node type 31: the current node is a view, so insert next to it
			if (curNode.getNodeType() == 31)
				BasicAction.mainFrame.getMainTree().insertIntoParent(newViewNode,BasicAction.mainFrame.getMainTree().getParentNode());
			else	
				BasicAction.mainFrame.getMainTree().addChildNode(newViewNode);
		}
	}
	
	public void dropView(){
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof View && !curNode.equals(node)) return;
		
		// The parent's selectSubNode holds sibling views selected together. When it is null or
		// empty, only this view is dropped.
		SimpleNode parentNode=node.getParent();
		
		Vector childVector = parentNode.selectSubNode;
		View view = (View)node; 
		
		if (null==childVector||0==childVector.size()){
			childVector = new Vector();
			childVector.add(node);
		}

		String message = resources.getString("string.view.delete");
		if (childVector.size()>1) message = resources.getString("message.action.dropSelectViews");
		
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		// Any SYSDEPENDS row whose DEPID is this view's ID switches the prompt to the stronger
		// confirmation text. Any failure of the lookup is ignored and the earlier message is kept.
		String sql = new StringBuffer("SELECT OID FROM SYSDBA.SYSDEPENDS WHERE DEPID = ").append(view.getViewID()).toString();
		try{
			ResultSet rs = jmDb.executeQuery(sql);
			try{
				if (rs.next())
					message = resources.getString("string.view.deleteSure");
			}
			finally{
				rs.close();
			}
		}
		catch(Exception ex){
		}
		
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources.getString("message.action.dropView"), message);
		dlg.setNode(node);
		WindowCenter.centerWindow(dlg);
		dlg.show();
		// Views are dropped only when the dialog's selection type is 0.
		if ( 0 == dlg.getSelectType() ){
			try{
				for (int i=0; i<childVector.size(); i++){
					Properties prop = new Properties();
					View childView = (View)childVector.get(i);
					try{
						// The connection's identifier quote string is passed so that
						// getDropViewText can quote the names in the DROP statement.
						prop.setProperty("identifierQuote", BasicAction.mainFrame.getCurrentJmDb().getIdentifierQuoteString());						
						jmDb.executeUpdate(childView.getDropViewText(prop));
					}
					catch(Exception ex){
					ExceptionTracer.traceException(BasicAction.mainFrame,ex,getClass().getName());
					// The first failing drop stops the loop, and views already dropped stay
					// dropped. The return still runs the outer finally, so the selection is
					// cleared and the tree refreshed.
					return;
					}
					childView.deleteFlag = true;
					int nodeIndex = -1;
					// When a view itself is selected, the dropped view is looked up among its
					// parent's children. When a folder is selected, it is looked up among that
					// folder's children. An index of -1 skips removal from the tree.
					if (curNode instanceof View)
						nodeIndex = parentNode.GetIndex(childView);
					else
						nodeIndex = curNode.GetIndex(childView);
					if (nodeIndex>=0){
						if (Constant.POPMENU_SHOW == 1)
							BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
						else
							BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);						
					}
				}
			}
			catch(Exception e){
				System.err.println(e);			
			}
			finally{
				// Clearing the multi-selection keeps the next drop from reusing views that have
				// already been dropped.
				parentNode.selectSubNode.clear();
				MainTree mainTree = BasicAction.mainFrame.getMainTree();
				if (curNode instanceof View)
					mainTree.refresh(mainTree.getParentNode());
				else
					mainTree.refresh();
			}
		}		
	}
	
	public void editView(){
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof View && !curNode.equals(this.node)) return;
		
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		
		View view = (View)node;

		String catalogName = view.getViewCatalog();
		String schemaName = view.getViewSchema();
		String viewName = view.getViewName();
		String viewDefinition = view.getViewDefinition();
		String viewType = view.getViewType();
        CreateOrEditViewDialog cvd = new CreateOrEditViewDialog(BasicAction.mainFrame, resources.getString("message.action.editView"), true, BasicAction.mainFrame.getCurrentJmDb());
		WindowCenter.centerWindow(cvd);
		try{
			// Mode 1 loads the existing name and definition for editing. Here the view node itself
			// is the data source.
			cvd.panel.setDataSource(node, catalogName, schemaName, viewName, viewDefinition, 1, viewType);
		} 
		catch(Exception ex){
			BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
			BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
			ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
			cvd=null; return;			
		}	
		
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);		

		// The tree is not updated after the dialog closes, even if the view was changed.
		cvd.show();
	}
	public void browseData(){
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof View && !curNode.equals(node)) return;

		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		
		View view = (View)node; 
		// edit flag: 1 for views of type "U", 2 otherwise
		int editFlag = 2;
		if (view.getViewType().equals("U"))	editFlag = 1;
		realBrowseDataFrame frame = null;
		try{
			// The browse frame gets its own new connection from the view's database and the SELECT
			// text from getSelectViewSql. If the frame cannot be built, the error is traced and
			// the cursors are still restored below.
			frame = new realBrowseDataFrame(resources.getString("message.table.browse"),view.getJmDatabase().getNewConnection(),
			view.getSelectViewSql(),editFlag,view.getViewSchema(),view.getViewName());
		}
		catch(Exception e) {
			ExceptionTracer.traceException(BasicAction.mainFrame, e, getClass().getName());
			}
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		return;
	}
	public void managePrivilege(){
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof View && !curNode.equals(node)) return;
		
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		
		View view = (View)node;
		String catalog = view.getViewCatalog();
		String schema = view.getViewSchema();
		String name = view.getViewName();
		
		// The "VIEWS_MANAGEMENT" context and the node type tell the dialog what kind of object it
		// grants on. The logged-in user is set as grantor.
		PrivilegeDialog dlg = new PrivilegeDialog(BasicAction.mainFrame, resources.getString("Common.privilege"), true, "VIEWS_MANAGEMENT");
		dlg.setCurrentObject(catalog, schema, name, node.getNodeType());
		dlg.setGrantor(BasicAction.mainFrame.getCurrentJmDb().getLoginUser());

		try{
			// Loading from the database is the step that can fail. Before it runs, the dialog has
			// only been given the target object and the grantor.
			dlg.setDatasource(BasicAction.mainFrame.getCurrentJmDb());
		} 
		catch(Exception ex){
			BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
			BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
			ExceptionTracer.traceException(BasicAction.mainFrame, ex, "JManager");
			dlg=null; return;				
		}	
		
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		WindowCenter.centerWindow(dlg);

		dlg.setVisible(true);
	}
	
	public void relativeView(){
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof View && !curNode.equals(node)) return;
		
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
		
		ShowDMRelativityDialog dlg = new ShowDMRelativityDialog(BasicAction.mainFrame, resources.getString("message.action.relativity"), true, "VIEWS_MANAGEMENT");
		// The datasource is set before showRelativity(node), so the dependency list is filled in
		// before the dialog becomes visible.
		dlg.setDatasource(BasicAction.mainFrame.getCurrentJmDb());
		dlg.showRelativity(node);

		WindowCenter.centerWindow(dlg);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		dlg.setVisible(true);
	}
	
	/**
	 * The accelerators set in these classes repeat the shortcuts the key listener handles, so the
	 * menu shows the keys that work in the tree.
	 */
	public class CreateViewAction extends BasicAction{
		public CreateViewAction(){
			this.putValue(NAME,CREATE_VIEW_ACTION);
			this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e){
			createView();
		}
	}
	
	public class DropViewAction extends BasicAction{
		public DropViewAction(){
			this.putValue(NAME,DROP_VIEW_ACTION);
			// The DELETE key is given by its string form. The other actions build their keystroke
			// from a key code with Ctrl.
			this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke("DELETE"));
		}
		
		public void actionPerformed(ActionEvent e){
			dropView();
		}
	}
	
	public class EditViewAction extends BasicAction{
		public EditViewAction(){
			this.putValue(NAME,EDIT_VIEW_ACTION);
			this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e){
			editView();
		}
	}
	
	/**
	 * Unlike the others, the display name comes straight from the resource bundle rather than from
	 * a BasicAction name constant.
	 */
	public class BrowseDataAction extends BasicAction{
		public BrowseDataAction(){
			this.putValue(NAME,resources.getString("message.table.browse"));
			this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e){
			browseData();
		}
	}	
	
	public class ManagePrivilegeAction extends BasicAction{
		public ManagePrivilegeAction(){
			this.putValue(NAME,MANAGE_PRIVILEGE_ACTION);
			this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e){
			managePrivilege();
		}
	}
	
	public class RelativityAction extends BasicAction{
		public RelativityAction(){
			this.putValue(NAME,RELATIVITY_ACTION);
			this.putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e){
			relativeView();
		}
	}	
}

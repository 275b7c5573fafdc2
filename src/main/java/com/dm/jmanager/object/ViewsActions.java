/*
 * Supplies the popup actions and tree shortcuts for a views-collection node and carries out view
 * creation and dropping. getActions picks its actions by whether the parent schema is a system
 * schema and by Constant.POPMENU_SHOW and POPMENU_SELECT. Each call also replaces the key listener
 * on the main tree. Creating a view opens a dialog and, if a view was made, loads it by name and
 * adds it to the tree. Dropping works through node.selectSubNode after the user confirms, and the
 * edit, dependency, browse and privilege actions pass to the single selected View's own
 * ViewActions.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditViewDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.panel.CreateOrEditViewPanel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class ViewsActions extends ActionFactory{
	private ResourceBundle bundle = Constant.res;
	
	public ViewsActions(Views views) 
    {
		// node is the inherited field that every action and method here reads its selection and
		// schema from.
		node = views;
    }
	
	public List getActions(SimpleNode node) {
		
		// The parent node's text decides this. For a system schema, create, edit and drop are left
		// out, while dependency, browse and privilege can still appear.
		final boolean sysFlag = DBUtil.isSystemSchema(node.getParent().toString());
		
		List list = new LinkedList();
	
		if(!sysFlag)
		  list.add(new CreateViewAction());
		// Traced: with SHOW 1 and SELECT 0 the list is create, edit, relativity, browse,
		// privilege, drop. With SHOW 1 and another SELECT it is create and drop. With SHOW not 1
		// it is create only. System schemas drop the create, edit and drop entries from each case.
		if(Constant.POPMENU_SHOW == 1){
			if(Constant.POPMENU_SELECT == 0){
				if(!sysFlag)
					list.add(new EditViewAction());
				list.add(new RelativityAction());
				list.add(new BrowseDataAction());
				list.add(new ManagePrivilegeAction());
			}
			if(!sysFlag)
			  list.add(new DropViewAction());
		}
		
		// Removing the previous listener before making a new one keeps repeated getActions calls
		// from stacking several handlers on the tree.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		
		keyListener = new KeyAdapter(){
        	    public void keyPressed(KeyEvent e)
        	    {
					if(Constant.ACTION_IS_RUNNNING)
						return;
					Constant.ACTION_IS_RUNNNING = true; 
        	        // Ctrl+N is honoured only outside system schemas; F5 reloads the tree in
        	        // either case.
        	        if(!sysFlag && e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					   createView();
        	           e.consume();
        	        }
        	        else if(e.getKeyCode() == KeyEvent.VK_F5){
					   BasicAction.mainFrame.getMainTree().refresh();
					   e.consume();
        	        }
					Constant.ACTION_IS_RUNNNING = false;
        	    }
        	};
		
			BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
			
		return list;
	}
	
	public class CreateViewAction extends BasicAction{

		public CreateViewAction() {
            putValue(NAME,CREATE_VIEW_ACTION);
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_DOWN_MASK));
        } 

        public void actionPerformed(ActionEvent e) {
         createView();
        }
	}
	
	public void createView(){
	    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);	
		BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
			
		String catalogName = null;
		String schemaName = null;
		String viewType = null;
		
		// When node is a single View (type 31), its catalog, schema and view type go to the
		// dialog. For a Views collection, viewType stays null.
		if(node.getNodeType() == 31){
			catalogName = ((View)node).getViewCatalog();
			schemaName = ((View)node).getViewSchema();
			viewType = ((View)node).getViewType();
		}
		else{
			catalogName = ((Views)node).getCatalog();		
		    schemaName = ((Views)node).getSchema();
		}

		CreateOrEditViewDialog cvd = new CreateOrEditViewDialog(BasicAction.mainFrame,bundle.getString("message.action.createView"),true,BasicAction.mainFrame.getCurrentJmDb());
		// If setDataSource fails, the cursors are restored, the error is reported and the method
		// returns without showing the dialog.
		try{
	        cvd.panel.setDataSource(node,catalogName,schemaName,null,null,0,viewType);	
		}
        catch(Exception ex)
        {
			BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
	        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
            ExceptionTracer.traceException(BasicAction.mainFrame,ex,getClass().getName());
            cvd = null;         
	        return; 
        }
		
        WindowCenter.centerWindow(cvd);
        // The wait cursors are reset before show so they do not stay on while the user works in
        // the dialog.
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        cvd.show();
		
		// The new view is read back by name. If that lookup fails, the error is reported and the
		// tree is left unchanged; otherwise the view becomes a child of the current tree node.
		if(cvd.panel.isViewCreated()){
			View newView = null;
			
			try{
				newView = DBUtil.makeView(BasicAction.mainFrame.getCurrentJmDb(),catalogName,schemaName,cvd.panel.getViewName());
			}
			catch(SQLException ex){
				ExceptionTracer.traceException(BasicAction.mainFrame,ex,getClass().getName());
				return;
			}
			
			DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newView);
			BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
		}
	}
	
	public class RelativityAction extends BasicAction{

		public RelativityAction() {
            putValue(NAME,RELATIVITY_ACTION);
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
			
			// Only one selected view is accepted; with none or several the action does nothing.
			if(node.selectSubNode.size() != 1)
				return;
			
			((ViewActions)((View)node.selectSubNode.get(0)).actionFactory).relativeView();		
		}
	}
	
	public class EditViewAction extends BasicAction{

		public EditViewAction() {
            putValue(NAME,EDIT_VIEW_ACTION);
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_DOWN_MASK));
        }
		public void actionPerformed(ActionEvent e)
        {
			if(node.selectSubNode.size() != 1)
    			return;
				
            ((ViewActions)((View)node.selectSubNode.get(0)).actionFactory).editView();
        }
	}
	
	public class DropViewAction extends BasicAction{
		
		public DropViewAction()
        {
            putValue(NAME,DROP_VIEW_ACTION);
            // Bound to Delete with no modifier, matching the Delete handling in the Views table.
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e)
        {
			dropView();
        }
	}
	
	/**
	 * The method does nothing when selectSubNode is empty. Each statement is built from the view's
	 * getDropViewText using the connection's identifier quote.
	 */
	public void dropView(){
		if(node.selectSubNode.size() == 0)
    				return;
			
            JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
            String sqlString;
			SimpleNode pNode;
			int nodeIndex = 0;
			int dropFailed = 0;
			
			Properties prop = new Properties();
			prop.setProperty("identifierQuote",BasicAction.mainFrame.getCurrentJmDb().getIdentifierQuoteString());
			
			OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,bundle.getString("message.action.dropView"),bundle.getString("message.action.dropSelectViews"));
			WindowCenter.centerWindow(dlg);
			dlg.show();

			if(dlg.getSelectType() == 0){ //确认删除
               for(int i = 0;i < node.selectSubNode.size();i++){
				   
				   View v = (View )node.selectSubNode.get(i);
					
				   sqlString = v.getDropViewText(prop);
				
				   // On success the child at the view's index under its parent is removed from the
				   // tree (skipped when the index is negative), and then deleteFlag is set. The
				   // continue after a failure skips both steps.
				   try{
					  jmDb.executeUpdate(sqlString);
					  pNode = v.getParent();
					  nodeIndex = pNode.GetIndex(v);
					  
						if(nodeIndex >= 0)
                     		BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
				   }
				   catch(SQLException e){
					   dropFailed++;
					   continue;
                     }
					 v.deleteFlag = true;
			    }
				
				// Failures are reported together in one message. For example, 3 selected with 1
				// failing drops the other two and shows the message formatted with "1".
				if(dropFailed != 0){
					Object [] os = {String.valueOf(dropFailed)};
				    Object [] args = os;
				    MessageFormat form = new MessageFormat(bundle.getString("error.action.dropView"));
				    JOptionPane.showMessageDialog(BasicAction.mainFrame,form.format(args),"JManager",JOptionPane.ERROR_MESSAGE);
					return;
				}
			}			
	}
	
	public class ManagePrivilegeAction extends BasicAction{
	
      public ManagePrivilegeAction()
        {
            putValue(NAME,MANAGE_PRIVILEGE_ACTION);
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
			if(node.selectSubNode.size() != 1)
                return;
				
            // Privilege management is offered only for views whose type is "U".
            if(!(((View)node.selectSubNode.get(0)).getViewType()).equals("U"))
                return;		
			
				((ViewActions)((View)node.selectSubNode.get(0)).actionFactory).managePrivilege();	
        }
	}
	
	public class BrowseDataAction extends BasicAction{

		public BrowseDataAction() {
            // The label comes from the resource bundle rather than a name constant like the other
            // actions.
            putValue(NAME,bundle.getString("message.table.browse"));
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_B,KeyEvent.CTRL_DOWN_MASK));
	
        }
		public void actionPerformed(ActionEvent e) {
			if(node.selectSubNode.size() != 1)
    			return;
				
            ((ViewActions)((View)node.selectSubNode.get(0)).actionFactory).browseData();
        }
	}
	
}

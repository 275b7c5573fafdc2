/*
 * Supplies the actions for a tree node that lists schemas: creating a schema and, when
 * Constant.POPMENU_SHOW is 1, dropping the selected ones. getActions also swaps in a key listener
 * on the main tree, so Ctrl+N runs the same create path and F5 refreshes the tree. createSchema
 * runs a dialog, checks the name against the existing child nodes, executes the create SQL, then
 * builds a Schema node through DBUtil and adds it to the tree. All methods work on the node set in
 * the constructor and on the shared BasicAction.mainFrame.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateSchemaDialog;
import com.dm.jmanager.dialog.OptionDialog;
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
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class SchemasActions extends ActionFactory {
	private ResourceBundle resources =  Constant.res;
	
	/**
	 * Menu action whose Ctrl+N accelerator matches the key listener, so both routes end in
	 * createSchema.
	 */
	public class CreateSchemaAction extends BasicAction {
			
		public CreateSchemaAction() {
			super();
			putValue(Action.NAME, BasicAction.CREATE_SCHEMA_ACTION);
		    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		  }
		public void actionPerformed(ActionEvent e) {
			createSchema();
		    }
	}
	
	
	public SchemasActions(Schemas schemas) {
		node=schemas;
	}
	
	public List getActions(SimpleNode node) {
		List	list = new LinkedList();
	    list.add(new CreateSchemaAction());
	    if (Constant.POPMENU_SHOW==1){
	    	list.add(new DropSchemaAction());
	    }
	  
	  //set Key Listener for main tree
	  BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
	  keyListener = new KeyAdapter(){
	      public void keyPressed(KeyEvent e){
	    	  // Constant.ACTION_IS_RUNNNING guards against re-entry: a key press that arrives
	    	  // while a handler is still running is ignored, and the flag is cleared once the key
	    	  // is handled.
	    	  if (Constant.ACTION_IS_RUNNNING)
				 	return;
				 else 
				 	Constant.ACTION_IS_RUNNNING = true;
			 	  // The exact equality on getModifiersEx means Ctrl must be the only modifier, so
			 	  // Ctrl+Shift+N is not taken.
			 	  if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
			 		 createSchema();
			 		 e.consume();
			 	  }
			 	  else {
			 		  if (e.getKeyCode() == KeyEvent.VK_F5){//refresh
			 			 	BasicAction.mainFrame.getMainTree().refresh();
			 			 	e.consume();
			 	  		}
			 	  	}
			 	  Constant.ACTION_IS_RUNNNING = false;
	    	  }
	  };	  
	  BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);    
      return list;
	}
	
	/**
	 * check the new schema's name
	 * @param schname
	 * @return true:already exists, false:can accept
	 */
	public boolean checkSchemaName(String schname){
		// Comparison follows the database's caseSensitive flag; when it is off, an existing
		// "SYSDBA" makes "sysdba" count as taken and the method returns true.
		int sch_count =node.GetChildCount();
		JmDatabase jmDb=BasicAction.mainFrame.getCurrentJmDb();
		boolean case_sensitive=jmDb.caseSensitive;
		boolean ret=false;
		for (int i=0;i<sch_count;i++){
			Schema sch_node = (Schema)node.GetNode(i);
			if (case_sensitive){
				ret=sch_node.getSchemaName().equals(schname);
			}else{
				ret=sch_node.getSchemaName().equalsIgnoreCase(schname);
			}
			if (ret){
				 return true;
			}
		}
		return false;
	}
	
	public void createSchema(){
		String userName = "";
		boolean authorationUser = false;
		JmDatabase jmDb;
		// The authorization-user choice is enabled only when the current tree object's parent is a
		// Database.
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode.getParent() instanceof Database)
			authorationUser = true;
		
		jmDb = BasicAction.mainFrame.getCurrentJmDb();
		CreateSchemaDialog dlg = new CreateSchemaDialog(BasicAction.mainFrame, resources.getString("string.schema.name"), jmDb, authorationUser);	
		
		// When this Schemas node sits under a User, that user's name is preset in the dialog.
		if (node.getParent() instanceof User){
			userName = ((User)node.getParent()).getUserName();
			dlg.setUserName(userName);
		}
		WindowCenter.centerWindow(dlg);
		dlg.show();
		// Only selection type 0 goes on to create the schema; any other result just releases the
		// dialog.
		if (dlg.getSelectType() == 0){
			if ( true == this.checkSchemaName(dlg.schemaT.getText()) ) {
				JOptionPane.showMessageDialog(BasicAction.mainFrame, resources.getString("message.schema.alreadyexist"), "JManager", JOptionPane.WARNING_MESSAGE);
				return;
			} else {
				//create the schema
				Schema newSch;
				try { 
					// If executing the create SQL fails, the exception text is shown and the
					// method returns before the tree is touched.
					jmDb.execute(((Schemas)node).getCreateSchemaSql(dlg.schemaT.getText(), (String)dlg.userCB.getSelectedItem()));			
					newSch = null; 
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.toString(), "JManager", JOptionPane.ERROR_MESSAGE);
					dlg = null;
					return ;
				}				
				try { 
					// A failure here is traced and no node is added, although the create statement
					// has already run.
					newSch = DBUtil.makeSchema(BasicAction.mainFrame.getCurrentJmDb(),((Schemas)node).getDbID(),dlg.schemaT.getText(), (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());
				} catch (SQLException ex) { 
					ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
					return;
					} 
				
				//add the node to the tree				
				DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newSch);
				BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
				}
			}
		dlg = null;
	}
	
	/**
	 * Menu action bound to the Delete key; getActions offers it only when POPMENU_SHOW is 1.
	 */
	public class DropSchemaAction extends BasicAction{

		
		public DropSchemaAction() {
			super();
			putValue(Action.NAME, BasicAction.DROP_SCHEMA_ACTION);
		    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		  }
		public void actionPerformed(ActionEvent e) {
			dropSchema();
		    }
	}
	
	public void dropSchema(){
		// With nothing selected, no confirmation dialog is shown.
		if (node.selectSubNode.size() == 0)
			return ;
		
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		int dropFailed = 0;
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, resources.getString("message.action.dropSchema"),resources.getString("message.action.dropSelectSchemas"));   
		
		WindowCenter.centerWindow(dlg); 	 
	  	dlg.show();
	  	if (dlg.getSelectType() == 0){		  		
			Schema s = null;
			String sql;
			int nodeIndex=0;
			SimpleNode pNode=null;
			for(int i = 0; i < node.selectSubNode.size(); i++){
				s = (Schema)node.selectSubNode.get(i);
				sql = s.getDropSchemaSql(s.getSchemaName());
				try {
					jmDb.executeUpdate(sql);
					pNode=(SimpleNode)s.getParent();
					// The node is removed from the tree only when its parent still reports an
					// index for it.
					nodeIndex=pNode.GetIndex(s);
					if (nodeIndex >= 0){
					BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
					}
				}catch (SQLException ex) {
					// A failed drop is counted and skips deleteFlag, and the loop goes on with the
					// remaining schemas.
					dropFailed++;
					continue;
				}
				s.deleteFlag = true;
			}
			// One summary message gives the failure count: if three schemas are selected and one
			// drop fails, "1" is passed as the format argument.
			if (dropFailed != 0){
				Object os[] = new Object[1];
				String str = new String();
				os[0] = String.valueOf(dropFailed);
				Object args[] = os;
		    	MessageFormat form = new MessageFormat(resources.getString("error.action.dropSchema"));		   
		    	JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JManager", JOptionPane.ERROR_MESSAGE);
			}
          }
		}	
}

/*
 * Supplies the popup-menu actions and keyboard handling for the databases folder node. getActions
 * picks which Action objects to offer from the login role and the Constant popup flags. On every
 * call it also swaps the main tree's shared key listener for one bound to this factory.
 * createDatabase and dropDatabase open dialogs and then update the main tree: a create that
 * succeeds adds a node, and a drop removes the entries that did not fail. dropDatabase and the
 * single-database actions read the node's selectSubNode list, which the caller must fill first;
 * the single-database actions delegate to that Database's own DatabaseActions.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.tree.DefaultMutableTreeNode;

public class DatabasesActions extends ActionFactory{
	/**
	 * Stores the folder node in the inherited node field. Everything below reads its selectSubNode
	 * and, through a cast to Databases, its JmDatabase.
	 */
	public DatabasesActions (Databases node){
        super.node = node;
    }
    
    private java.util.ResourceBundle resources = com.dm.jmanager.Constant.res;
    
    /**
     * Create is offered only to role SYS_ADMIN. Drop also needs POPMENU_SHOW == 1. The
     * single-database actions need POPMENU_SHOW == 1 and POPMENU_SELECT == 0, and backup further
     * needs version_2 != 0. The online and offline actions are never added here.
     */
    public java.util.List getActions (SimpleNode node)
    {
        java.util.List list = new java.util.LinkedList();
        
        if( ((Databases)node).getJmDatabase().getLoginRoleId() == Constant.SYS_ADMIN )
        {
            list.add(new CreateDatabaseAction());
        }
        
        if( com.dm.jmanager.Constant.POPMENU_SHOW == 1 )
        {
	        if( ((Databases)node).getJmDatabase().getLoginRoleId() == Constant.SYS_ADMIN )
	        {
	            list.add(new DropDatabaseAction());
	        }
	        
	        if( com.dm.jmanager.Constant.POPMENU_SELECT == 0 )
	        {
		        list.add(new UpdateDatabaseStatisticAction());
		        list.add(new ManagePrivilegeAction());
		        list.add(new PropertyAction());
		        
		        if( com.dm.jmanager.Constant.version_2 != 0 )
		        {
		        	list.add(new OnlineBackupAction());
		        }
	        }
        }
        
        // ActionFactory.keyListener is static and shared, so the previous listener is removed from
        // the main tree before the new one is stored and added. Without the removal, each
        // getActions call would register one more listener and a single key press would run the
        // handlers repeatedly.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = new KeyAdapter(){
        	public void keyPressed(KeyEvent e) {
				// Same reentry guard as the Databases table listener. Here only Ctrl+N and F5 are
				// handled, and every path except the first return clears the flag.
				if (com.dm.jmanager.Constant.ACTION_IS_RUNNNING){
					return;
				}else{
					com.dm.jmanager.Constant.ACTION_IS_RUNNNING = true;
				}
				
			   	if (e.getKeyCode() == KeyEvent.VK_N &&
					e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
				   	// The role is checked again at key time, so Ctrl+N does nothing for other
				   	// roles even though this listener is installed for them too.
				   	if( ((Databases)DatabasesActions.this.node).getJmDatabase().getLoginRoleId() == Constant.SYS_ADMIN )
				   	{
						createDatabase();
				   	}
					
					e.consume();
			   	} else if (e.getKeyCode() == KeyEvent.VK_F5){
		        	BasicAction.mainFrame.getMainTree().refresh();
		        	
		        	e.consume();
			   	}
			   	
			   	com.dm.jmanager.Constant.ACTION_IS_RUNNNING = false;
        	}
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
        
        return list;
    }
    
    /**
     * Menu entry whose Ctrl+N accelerator matches the key listeners; every route ends in
     * createDatabase.
     */
    public class CreateDatabaseAction extends BasicAction
    {
        public CreateDatabaseAction()
        {
            putValue (Action.NAME, CREATE_DATABASE_ACTION);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_DOWN_MASK));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            createDatabase();
        }
    }
    
    /**
     * Opens CreateOrEditDatabaseDialog for the current connection with this node and a final
     * argument of 0, centred, and reads the result once show() returns. A dialog that was not
     * cancelled leads to a Database object being built for the entered name and added to the main
     * tree. A SQLException during that step is reported through ExceptionTracer and nothing is
     * added.
     */
    public void createDatabase(){
    	com.dm.jmanager.dialog.CreateOrEditDatabaseDialog dlg = null;
    	dlg = new com.dm.jmanager.dialog.CreateOrEditDatabaseDialog(BasicAction.mainFrame,
        		resources.getString("message.action.createDatabase"),true,BasicAction.mainFrame.getCurrentJmDb(),node,0);
        
        com.dm.jmanager.util.WindowCenter.centerWindow(dlg);
        dlg.show();
        
        if (!dlg.panel.isCancle())
        {
            //以下完成刷新操作
            Database newDB = null;
            try{
                // Type code 54 makes the tree's parent node the owner of the new Database. Any
                // other type, such as this folder's 53, uses the tree's current object.
                if (node.getNodeType() == 54) {
                    newDB = DBUtil.makeDatabase(BasicAction.mainFrame.getCurrentJmDb(),dlg.panel.getDBName(),(SimpleNode)BasicAction.mainFrame.getMainTree().getParentNode().getUserObject());
                }else {
                    newDB = DBUtil.makeDatabase(BasicAction.mainFrame.getCurrentJmDb(),dlg.panel.getDBName(),(SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());
                }
            }catch (SQLException ex)
            {
                ExceptionTracer.traceException(BasicAction.mainFrame,ex,this.getClass().getName());
                
                return;
            }
            
            DefaultMutableTreeNode newTableNode = null;
            newTableNode = new DefaultMutableTreeNode(newDB);
            
            BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
        }

        dlg = null;
    }
    
    /**
     * Menu entry bound to the Delete key; it drops whatever is already in selectSubNode.
     */
    public class DropDatabaseAction extends BasicAction
    {
        public DropDatabaseAction()
        {
            putValue (Action.NAME, DROP_DATABASE_ACTION);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke("DELETE"));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            dropDatabase();
        }
    }
    
    /**
     * Precondition: node.selectSubNode holds the Database objects to drop, as the Delete handler
     * in Databases fills it. An empty list returns at once with no dialog. Every selected database
     * is added to the dialog before show().
     */
    public void dropDatabase(){
        if( node.selectSubNode.size() == 0 )
        {
            return;
        }
        
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        com.dm.jmanager.dialog.DropDatabaseDialog dlg = null;
        dlg = new com.dm.jmanager.dialog.DropDatabaseDialog(BasicAction.mainFrame,
        		resources.getString("message.action.dropDatabase"),true,jmDb,false);
        
        com.dm.jmanager.util.WindowCenter.centerWindow(dlg);
        
        for( int i = 0; i < node.selectSubNode.size(); i++ )
        {
            dlg.dbadd(node.selectSubNode.get(i));
        }
        
        dlg.show();
        
        // Only a getSelect result of 0 leads to the tree update; any other value leaves the tree
        // as it was.
        if( dlg.getSelect() == 0 )
        {
            int nodeIndex = 0;
            SimpleNode pNode = null;
            
            Vector failedDbList = dlg.getFailedDbList();
            // A database counts as dropped unless equals matches it to an entry of
            // getFailedDbList. Dropped entries are removed from the tree by their index in their
            // parent, skipped when GetIndex is negative, and marked with deleteFlag. Example:
            // three selected with one failure removes two nodes and reports a count of 1.
            for( int i = 0; i < node.selectSubNode.size(); i++ )
            {
                Database d = (Database)node.selectSubNode.get(i);
                
                boolean flag = true;
                for( int j = 0; j < failedDbList.size(); j++ )
                {
                    if( d.equals(failedDbList.get(j)) )
                    {
                        flag = false;
                        break;
                    }
                }
                
                if( flag )
                {
                    pNode = (SimpleNode)d.getParent();
                    nodeIndex = pNode.GetIndex(d);
                    if (nodeIndex >=0) {
                        BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                    }
                    d.deleteFlag = true;
                }
            }
            
            if( failedDbList.size() > 0 )
            {
                Object[] values = new Object[1];
                
                String tString = new String();
                // The failure count, as text, is the single argument formatted into the
                // error.action.dropDatabase pattern.
                values[0] = String.valueOf(failedDbList.size());
                Object[] args = values;
                
                MessageFormat form = new MessageFormat(resources.getString("error.action.dropDatabase"));
                
                javax.swing.JOptionPane.showMessageDialog(BasicAction.mainFrame,
                        form.format(args),
                        "JManager",
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                
                return;
            }
        }
        
        
  
    }
    
    /**
     * None of the single-database actions acts unless selectSubNode holds exactly one entry; each
     * then delegates to that Database's DatabaseActions. Unlike the table shortcuts, they read the
     * stored selection, not the table's selected rows.
     */
    public class UpdateDatabaseStatisticAction extends BasicAction
    {
        public UpdateDatabaseStatisticAction()
        {
            putValue (Action.NAME, UPDATE_DATABASE_STATISTIC);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_U,KeyEvent.CTRL_DOWN_MASK));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            if( DatabasesActions.this.node.selectSubNode.size() != 1 )
            {
                return;
            }
            
            ((DatabaseActions)((Database)DatabasesActions.this.node.selectSubNode.get(0)).actionFactory).updateDatabaseStatistic();
        }
    }
    
    /**
     * Ctrl+P; delegates to managePrivilege of the single stored selection.
     */
    public class ManagePrivilegeAction extends BasicAction
    {
        public ManagePrivilegeAction()
        {
            putValue (Action.NAME, MANAGE_PRIVILEGE_ACTION);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_DOWN_MASK));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            if( DatabasesActions.this.node.selectSubNode.size() != 1 )
            {
                return;
            }
            
            ((DatabaseActions)((Database)DatabasesActions.this.node.selectSubNode.get(0)).actionFactory).managePrivilege();
        }
    }
    
    /**
     * Ctrl+E; delegates to property of the single stored selection.
     */
    public class PropertyAction extends BasicAction
    {
        public PropertyAction()
        {
            putValue (Action.NAME, PROPERTY_ACTION);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_DOWN_MASK));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            if( DatabasesActions.this.node.selectSubNode.size() != 1 )
            {
                return;
            }
     
            ((DatabaseActions)((Database)DatabasesActions.this.node.selectSubNode.get(0)).actionFactory).property();
        }
    }
    
    /**
     * Ctrl+B; getActions offers it only when version_2 is non-zero.
     */
    public class OnlineBackupAction extends BasicAction
    {
        public OnlineBackupAction()
        {
            putValue (Action.NAME, BACKUP_ACTION);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_B,KeyEvent.CTRL_DOWN_MASK));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            if( DatabasesActions.this.node.selectSubNode.size() != 1 )
            {
                return;
            }
     
            ((DatabaseActions)((Database)DatabasesActions.this.node.selectSubNode.get(0)).actionFactory).onlineBackup();
        }
    }
    /**
     * Its Ctrl+O accelerator matches the Databases table shortcut, which calls onlineDatabase
     * directly.
     */
    public class OnlineDatabaseAction extends BasicAction
    {
        public OnlineDatabaseAction()
        {
            putValue (Action.NAME, ONLINE_DB_ACTION);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_DOWN_MASK));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            if( DatabasesActions.this.node.selectSubNode.size() != 1 )
            {
                return;
            }
     
            ((DatabaseActions)((Database)DatabasesActions.this.node.selectSubNode.get(0)).actionFactory).onlineDatabase();
        }
    }
    /**
     * Its Ctrl+L accelerator matches the Databases table shortcut, which calls offlineDatabase
     * directly.
     */
    public class OfflineDatabaseAction extends BasicAction
    {
        public OfflineDatabaseAction()
        {
            putValue (Action.NAME, OFFLINE_DB_ACTION);
            putValue(Action.ACCELERATOR_KEY,javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_L,KeyEvent.CTRL_DOWN_MASK));
        }
        
        public void actionPerformed (ActionEvent e)
        {
            if( DatabasesActions.this.node.selectSubNode.size() != 1 )
            {
                return;
            }
     
            ((DatabaseActions)((Database)DatabasesActions.this.node.selectSubNode.get(0)).actionFactory).offlineDatabase();
        }
    }
}

/*
 * Supplies the actions for one server site node and carries them out against the main tree held by
 * BasicAction.mainFrame. getActions builds the menu actions and also installs a key listener on
 * the tree that maps the same shortcuts to the same methods. Each action method first reads the
 * tree's selected object and returns at once if it is a different ServerUrl, so only the factory
 * of the selected site acts. When the site's parent group is the selection, connect and disconnect
 * hand over to that group's ServerGroupActions. Constant.ACTION_IS_RUNNNING is shared state that
 * keeps key-triggered actions from overlapping.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.dialog.ConfigureServerDialog;
import com.dm.jmanager.dialog.NetConfigDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class ServerUrlActions extends ActionFactory
{
	private ResourceBundle bundle = Constant.res;
    
    public ServerUrlActions( ServerUrl serverUrl )
    {
        node = serverUrl;
    }
    
    /**
     * Add, delete and rename are always listed; exactly one of connect or disconnect follows,
     * chosen by whether node.jmDb exists and reports itself connected.
     */
    public List getActions( SimpleNode node )
    {
    	List list = new LinkedList();
    	
    	list.add( new AddSiteAction() );
        list.add( new DelSiteAction() );
        list.add( new RenameSiteAction() );

        if( node.jmDb != null && node.jmDb.isConnected() )
        {
            list.add( new DisconnectSiteAction() );
        }
        else
        {
            list.add( new ConnectSiteAction() );
        }
        
        // The listener this factory installed last time is removed before a new one is added, so
        // repeated calls leave one listener from this factory on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener( keyListener );
        
        keyListener = new KeyAdapter()
        {
            public void keyPressed ( KeyEvent e )
            {
                // A key press that arrives while another action holds the flag is dropped. The
                // finally block clears the flag even when an action throws.
                if ( Constant.ACTION_IS_RUNNNING )
                {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                try
                {
                // The Ctrl shortcuts compare modifiers by equality, so for example Ctrl+Shift+N
                // matches no branch. Delete and F5 check only the key code.
                if ( e.getKeyCode() == KeyEvent.VK_DELETE )
                {
                    dropSite();
                    e.consume();
                }
                else if ( e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK )
                {
                    addSite();
                    e.consume();
                }
                else if ( e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK )
                {
                    editSite();
                    e.consume();
                }
                else if ( e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK )
                {
                    connectSite();
                    e.consume();
                }
                else if ( e.getKeyCode() == KeyEvent.VK_D && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK )
                {
                    disconnectSite();
                    e.consume();
                }
                else if ( e.getKeyCode() == KeyEvent.VK_F5 )
                {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                }
                finally
                {
                Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };
        
        BasicAction.mainFrame.getMainTree().addKeyListener( keyListener );
        
        return list;
    }
    
    public void addSite(){
    	// The group name comes from the selection: a selected group (type 1) gives its own name,
    	// and a selected site gives its parent's name. For example, site A under group G selected
    	// gives "G".
    	SimpleNode curNode = ( SimpleNode )BasicAction.mainFrame.getMainTree().getCurrentObject();
    	if (curNode instanceof ServerUrl && !curNode.equals(node)){
    		return ;
    	}
    	int currentNodeType = curNode.getNodeType();
    	// node type 1 is a server group
        String groupName = currentNodeType == 1 ? 
        		curNode.toString() : BasicAction.mainFrame.getMainTree().getParentObject().toString();
        
        ConfigureServerDialog dlg = new ConfigureServerDialog( BasicAction.mainFrame, bundle.getString("string.site.add"), true );
        try
        {
            // Mode 0 with no server name opens the dialog for a new site; a DmException here is
            // ignored and the dialog still shows.
            dlg.setParameter( 0, groupName, null);
        }
        catch ( DmException ex )
        {
        }
        WindowCenter.centerWindow( dlg );
        dlg.show();
        if ( !dlg.isOK() )
        {
            return;
        }
        
        String serverName = dlg.getServer();
        // A cancelled dialog, or a null or blank name, aborts before any tree change.
        if (serverName == null || serverName.trim().length() == 0){
        	return ;
        }
        ServerUrl svrUrl = new ServerUrl( serverName );
        
        DefaultMutableTreeNode newServerNode =  new DefaultMutableTreeNode( svrUrl );

        // The placeholder child makes the new node a non-leaf, so the tree offers to expand it.
        DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode( Constant.LOADING );
        newServerNode.add( nullSubNode );

        // a site is selected: add the new site beside it, otherwise under the selected group
        if ( curNode.getNodeType() == 2 )
        {
            // With a site selected, the new site is inserted into that site's parent; otherwise it
            // becomes a child of the selected group.
            BasicAction.mainFrame.getMainTree().insertIntoParent( newServerNode, BasicAction.mainFrame.getMainTree().getParentNode() );
        }
        else{
        	BasicAction.mainFrame.getMainTree().addChildNode( newServerNode );	
        }
    }

    /**
     * Each accelerator below mirrors a shortcut handled by the key listener in getActions, and
     * each actionPerformed calls the same method.
     */
    public class AddSiteAction extends BasicAction {
    	public AddSiteAction(){
            putValue( Action.NAME, ADD_SITE_ACTION );
            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK ) );
    	}
    	public void actionPerformed( ActionEvent e )
        {
    		addSite();
        }
    }
    public void dropSite(){
    	SimpleNode curNode = ( SimpleNode )BasicAction.mainFrame.getMainTree().getCurrentObject();
    	if (curNode instanceof ServerUrl && !curNode.equals(node)){
    		return ;
    	}
		SimpleNode parentNode = node.getParent();
		// The parent's multi-selection decides which sites are dropped. When it is null or empty,
		// only this node is dropped, and the singular prompt is used.
		Vector childVector = parentNode.selectSubNode;
		if ( null == childVector || 0 == childVector.size()){
			childVector = new Vector();
			childVector.add(node);
		}
    	String message = bundle.getString("string.site.delete");
    	if (childVector.size() > 1){
    		message = bundle.getString("message.action.dropSeleteSite");
    	}
        OptionDialog dlg = new OptionDialog( BasicAction.mainFrame, bundle.getString("message.action.removeSite"), message );
        WindowCenter.centerWindow( dlg );
        dlg.show();
        // Select type 0 is the confirming choice; any other choice leaves everything untouched.
        if ( dlg.getSelectType() == 0 )
        {
            try
            {
                for ( int i=0; i < childVector.size(); i++)
                { 
                	// Every selected entry is cast to ServerUrl. A ClassCastException reaches the
                	// outer catch, is printed, and stops the loop.
                	ServerUrl childGroup = (ServerUrl)childVector.get(i);
                    // getJmDatabase returns null for a collapsed site, so only expanded sites are
                    // disconnected here.
                    JmDatabase jmDatabase = childGroup.getJmDatabase();
                    if ( jmDatabase != null )
                    {
                        jmDatabase.disconnect();
                    }
    
                    try
                    {
                    	Configuration.removeServer(parentNode.toString(), childGroup.toString());
                    }
                    catch ( DmException ex )
                    {
                        ExceptionTracer.traceException( BasicAction.mainFrame, ex, this.getClass().getName() );
                        // On a configuration error the remaining sites are skipped, but the
                        // finally block still clears the selection and refreshes the tree.
                        return;
                    }
    
                    childGroup.deleteFlag = true;
    
                    int nodeIndex = -1;
                    // Index lookup follows the selection: with a site selected the site is found
                    // among the parent group's children, and with the group selected among the
                    // group's own.
                    if ( curNode instanceof ServerUrl )
                    {
                        nodeIndex = parentNode.GetIndex( childGroup );
                    }
                    else
                    {
                        nodeIndex = curNode.GetIndex( childGroup );
                    }
                    if ( nodeIndex >= 0 )
                    {
                        // POPMENU_SHOW equal to 1 removes the child under the current tree node;
                        // any other value removes via the current node's parent.
                        if( Constant.POPMENU_SHOW == 1 ){
                            BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode( nodeIndex );
                        }
    	                else{
    	                    BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent( nodeIndex );
    	                }
                    }
                	
                }
            }
            catch( Exception ex){
                System.err.println( ex );
            }
            finally  
            {
            	// The selection list is emptied in every outcome, so a later delete does not reuse
            	// stale entries.
            	parentNode.selectSubNode.clear();
            	MainTree mainTree = BasicAction.mainFrame.getMainTree();
            	if ( curNode instanceof ServerUrl )
            	{
            		mainTree.refresh( mainTree.getParentNode() );
            	}
            	else
            	{
            		mainTree.refresh();
            	}
            }
        }    	
    }

    public class DelSiteAction extends BasicAction {
    	public DelSiteAction(){
            putValue( Action.NAME, DEL_SITE_ACTION );
            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_DELETE,0 ) );
    	}
    	
    	public void actionPerformed( ActionEvent e )
        {
    		dropSite();
        }
    }
    
    /**
     * Looks only at the given node and its direct children. With the site itself selected, that
     * node is returned; with its group selected, the matching child is. Anything deeper, or no
     * match, gives null.
     */
    private DefaultMutableTreeNode getSiteTreeNode( DefaultMutableTreeNode current )
    {
        if ( current == null || node.equals( current.getUserObject() ) )
        {
            return current;
        }
        for ( int i = 0; i < current.getChildCount(); i++ )
        {
            DefaultMutableTreeNode child = ( DefaultMutableTreeNode )current.getChildAt( i );
            if ( node.equals( child.getUserObject() ) )
            {
                return child;
            }
        }
        return null;
    }

    public void editSite(){
    	SimpleNode curNode = ( SimpleNode )BasicAction.mainFrame.getMainTree().getCurrentObject();
    	if (curNode instanceof ServerUrl && !curNode.equals(node)){
    		return ;
    	}
        String groupName = node.getParent().toString();
        String oldServerName = node.toString();
        ServerUrl oldServer =(ServerUrl) node;
        
        ConfigureServerDialog dlg = new ConfigureServerDialog( BasicAction.mainFrame, bundle.getString("string.site.rename"), true );
        try
        {
            // Mode 1 with the old name opens the dialog for editing. A DmException is shown as a
            // warning and ends the edit.
            dlg.setParameter( 1, groupName, oldServerName);
        }
        catch ( DmException ex )
        {
            JOptionPane.showMessageDialog( BasicAction.mainFrame, ex.getMessage(), "JManager",
                    JOptionPane.WARNING_MESSAGE );
            return;
        }
        WindowCenter.centerWindow( dlg );
        dlg.show();
        if ( !dlg.isOK() )
        {
            return;
        }
        
        String newServerName = dlg.getServer();
        DefaultMutableTreeNode oldSerevrNode = getSiteTreeNode( BasicAction.mainFrame.getMainTree().getCurrentNode() );
        boolean isConnected = ((ServerUrl)node).isConnected();
        // A disconnected site with a new name gets a new ServerUrl in place of the old user
        // object, and the group's configuration is renamed. A disconnected site whose name is
        // unchanged needs no work.
        if (!isConnected &&  !oldServerName.equals( newServerName ))
        {
            ServerGroup serverGroup = (ServerGroup)node.getParent();
            ServerUrl newServer = new ServerUrl( newServerName );
            if ( oldSerevrNode != null ) oldSerevrNode.setUserObject( newServer );
            BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(  oldSerevrNode );
            serverGroup.renameServer( oldServer, newServer );
            
        }
        if (isConnected){
        	// A connected site asks first. Yes disconnects and then applies the same replacement
        	// and group rename as the disconnected case.
        	int selectType = JOptionPane.showConfirmDialog( BasicAction.mainFrame, bundle.getString("string.disconnect.info"), "JManager", JOptionPane.YES_NO_OPTION );
        	if ( selectType == JOptionPane.YES_OPTION )
        	{
        		// From the group's pane this hands on to the group's action for the site's row.
        		disconnectSite();
                if (!oldServerName.equals( newServerName )){
                	  ServerGroup serverGroup = (ServerGroup)node.getParent();
                      ServerUrl newServer = new ServerUrl( newServerName );
                      if ( oldSerevrNode != null ) oldSerevrNode.setUserObject( newServer );
                      BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(  oldSerevrNode );
                      serverGroup.renameServer( oldServer, newServer );
                }
                
                
            }else{
            	// Answering no keeps the connection and changes only the name of the existing
            	// object. renameServer is not called on this path.
            	oldServer.setServerName(newServerName);
            	BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(  oldSerevrNode );
            }
        }
    }
    
    
    public class RenameSiteAction extends BasicAction {
    	public RenameSiteAction(){
            putValue( Action.NAME, RENAME_SITE_ACTION );
            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK ) );
    	}
    	
    	public void actionPerformed( ActionEvent e )
        {
    		editSite();
        }
    }
    
    /**
     * The guard and hand-over below run first. Otherwise the method only expands the selected
     * path; no connection is opened in this method.
     */
    public void connectSite(){
    	SimpleNode curNode = ( SimpleNode )BasicAction.mainFrame.getMainTree().getCurrentObject();
    	if (curNode instanceof ServerUrl && !curNode.equals(node)){
    		return ;
    	}
    	// From the group's pane the site is the row that was right-clicked: the group's action opens it.
    	if (curNode.equals(node.getParent())){
    		((ServerGroupActions)curNode.getActionFactory()).connectSite();
    		return ;
    	}
    	BasicAction.mainFrame.getMainTree().expandPath( BasicAction.mainFrame.getMainTree().getCurrentTreePath() );
    }

    public class ConnectSiteAction extends BasicAction {
    	public ConnectSiteAction(){
            putValue( Action.NAME, CONNECT_ACTION );
            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK ) );
    	}
    	
    	public void actionPerformed( ActionEvent e )
        {
        	connectSite();
        }
    }
    
    public void disconnectSite(){
    	SimpleNode curNode = ( SimpleNode )BasicAction.mainFrame.getMainTree().getCurrentObject();
    	if (curNode instanceof ServerUrl && !curNode.equals(node)){
    		return ;
    	}
    	// From the group's pane the site is the row that was right-clicked: the group's action closes it.
    	if (curNode.equals(node.getParent())){
    		((ServerGroupActions)curNode.getActionFactory()).disconnectSite();
    		return ;
    	}
        // Cursors are reset before the disconnect, so a busy cursor from an earlier action does
        // not linger.
        BasicAction.mainFrame.getMainTabbedPane().setCursor( Constant.OLD_CURSOR );

        BasicAction.mainFrame.getMainTree().setCursor( Constant.OLD_CURSOR );

        ((ServerUrl)node).disconnectDB();
        // An expanded path is collapsed. An already collapsed one is reloaded, so the tree drops
        // the children that disconnectDB cleared.
        if ( !BasicAction.mainFrame.getMainTree().isCollapsed( BasicAction.mainFrame.getMainTree().getCurrentTreePath() ) )
        {
            BasicAction.mainFrame.getMainTree().collapsePath( BasicAction.mainFrame.getMainTree().getCurrentTreePath() );
        }
        else
        {
            BasicAction.mainFrame.getMainTree().getTreeModel().reload( BasicAction.mainFrame.getMainTree().getCurrentNode() );
        }
        
        // With the connection gone, the main frame forgets the current database, then rebuilds its
        // buttons and status bar, and the first pane for this site is shown.
        BasicAction.mainFrame.setCurrentJmDb( null );
        BasicAction.mainFrame.showButtonsOfCurrentObj();
        BasicAction.mainFrame.setStatusBarContents();
        BasicAction.mainFrame.getMainTree().setTreeNodeEditable();
        BasicAction.mainFrame.getMainTabbedPane().setLastSelectedPane( 0 );
        BasicAction.mainFrame.getMainTabbedPane().showNodePane( (ServerUrl)node );
        BasicAction.mainFrame.setCursor( Constant.OLD_CURSOR );   	
    }

    public class DisconnectSiteAction extends BasicAction {
    	public DisconnectSiteAction(){
            putValue( Action.NAME, DISCONNECT_ACTION );
            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK ) );
    	}
    	
    	public void actionPerformed( ActionEvent e )
        {
    		disconnectSite();
        }
    }
    
    public class NetConfigAction extends BasicAction
    {
        public NetConfigAction()
        {
            putValue( Action.NAME, NET_CONFIG_ACTION );
        }

        /**
         * Opens the network configuration dialog, modal and centred on screen; execution waits in
         * show until it closes.
         */
        public void actionPerformed( ActionEvent e )
        {
            SimpleNode obj = ( SimpleNode ) getValue( "Tree_Object" );
            NetConfigDialog dlg = new NetConfigDialog( mainFrame, bundle.getString("message.action.netConfig"), true );
            WindowCenter.centerWindow( dlg );
            dlg.show();
            dlg = null;
        }
    }
}
/* vim:set expandtab sw=4 ts=4: */

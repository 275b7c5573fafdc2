/*
 * Supplies the popup actions and the unlock logic for the disabled-logins node. getActions offers
 * EnableUserAction only when POPMENU_SHOW is 1. Each call also replaces the main tree's F5 refresh
 * listener. enableUser works on node.selectSubNode, which the Ctrl+E handler in DisabledUsers
 * fills, and needs confirmation first. It then unlocks each login, refreshes the tree and reports
 * how many unlocks failed.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DisabledUsersActions extends ActionFactory
{
  private ResourceBundle bundle = Constant.res; 
	
	public DisabledUsersActions(DisabledUsers disabledUsers)
	{
		node = disabledUsers;
	}

	public List getActions(final SimpleNode node) 
	{
		List list = new LinkedList();
		
		if(Constant.POPMENU_SHOW == 1){
		
			list.add(new EnableUserAction());
		}
		
		// Remove the listener from the previous call before making a new one, so repeated menu
		// builds leave only one F5 handler on the tree.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
			
	  keyListener = new KeyAdapter() {
	     	
	     	public void keyPressed(KeyEvent e) {

	  	    if (Constant.ACTION_IS_RUNNNING) {
			      return ;
	  	    }
	          
	  	    Constant.ACTION_IS_RUNNNING = true;
	        
	  	    if ( e.getKeyCode() == KeyEvent.VK_F5) {	//refresh

		  	  	BasicAction.mainFrame.getMainTree().refresh();
		  	  	e.consume();
				}
				
				Constant.ACTION_IS_RUNNNING = false;	  
		  	}
		  };
		  
		  BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		  				
			return list;
	}

	class EnableUserAction extends BasicAction {
		
		private JmDatabase jmDb=null;

		public EnableUserAction() {
			
			super();
			
			putValue("Name", ENABLE_USER_ACTION);
			
			// Ctrl+E is the same key the disabled-logins table handles itself.
			putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}
		
		public void actionPerformed(ActionEvent e) {
			
			enableUser();
		}
	}
	
	public void enableUser() {

	  // With nothing selected, return before any dialog is shown.
	  if(node.selectSubNode.size() == 0)
	  {
	  	return;
	  }

    JmDatabase jmDb=BasicAction.mainFrame.getCurrentJmDb( );
	  int dropFailed=0;
		OptionDialog dlg=new OptionDialog(BasicAction.mainFrame,bundle.getString("message.unlockLogin.text"),bundle.getString("message.action.unlockSelectLogins"));
		WindowCenter.centerWindow(dlg);
		dlg.show();
    // Only choice 0 goes ahead; any other choice returns with no change.
    if(dlg.getSelectType()==0){
	  for(int i=0;i<node.selectSubNode.size();i++){
	  
  	 	// The login's toString value is the name passed through processName2 into UNLOCK_LOGIN.
  	 	String disabledUserName = ((DisabledUser)node.selectSubNode.get(i)).toString();
	  try
      {

		 jmDb.executeQuery("SELECT UNLOCK_LOGIN('"+ StringUtil.processName2(disabledUserName)+"')");
		 
	  }catch ( Exception ex )  
      {
      	// A failure is counted and the loop goes on: with three logins selected and one throwing,
      	// the other two are still unlocked and the count is 1.
      	dropFailed++;
      }

	  }
		// This local node hides the field; it is the tree's current node, not the disabled-logins
		// node.
		SimpleNode node = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentNode().getUserObject();
		  	  	// For type 120 the parent of the current tree node is refreshed; otherwise the
		  	  	// current node is refreshed.
		  	  	if(node.getNodeType() == 120){
		  	  	BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
		    	}else {
		    		BasicAction.mainFrame.getMainTree().refresh();//刷新页面
		    	}
			if(dropFailed!=0){
			     // The failure count goes in as the first format argument of the localized error
			     // pattern.
			     Object[] args = new Object[1];
			               args[0] = new String();
			               args[0] = String.valueOf(dropFailed);

			         MessageFormat form = new MessageFormat(bundle.getString("error.action.unlockLogin"));
			         JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JManager", JOptionPane.ERROR_MESSAGE);
 			}
		} 	else 

		   {
		  
		     return;
		  
		    }
	  	  
  }

}

/*
 * Action factory for the security node: it offers no menu actions and only installs an F5 refresh
 * key listener on the main tree.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

public class SecurityActions extends ActionFactory {

	public SecurityActions(Security security){
		node=security;
	}
	
	public List getActions(SimpleNode node) {
		List list=new LinkedList();
		  
		  //set Key Listener for main tree
		  BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		  keyListener = new KeyAdapter(){
		      public void keyPressed(KeyEvent e){//refresh
		    	  if (Constant.ACTION_IS_RUNNNING)
					 	return;
					 else 
					 	Constant.ACTION_IS_RUNNNING = true;
				 	  if (e.getKeyCode() == KeyEvent.VK_F5){//refresh
				 			 	BasicAction.mainFrame.getMainTree().refresh();
				 			 	e.consume();
				 	  }
				 	 
				 	  Constant.ACTION_IS_RUNNNING = false;
		      	}
		  };	  
		  
		  BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		  return list;
	
	}
}

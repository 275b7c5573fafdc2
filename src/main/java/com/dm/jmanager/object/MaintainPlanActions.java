/*
 * Supplies no menu actions for the maintenance plan node. getActions only swaps in a fresh key
 * listener on the shared main tree that refreshes it on F5, guarded by Constant.ACTION_IS_RUNNNING
 * against overlapping actions.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

public class MaintainPlanActions extends ActionFactory {

	public List getActions(SimpleNode node) {
		List list = new LinkedList();

		// Removing the prior listener first keeps one F5 handler per call instead of a growing
		// stack.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if(Constant.ACTION_IS_RUNNNING) return;
				Constant.ACTION_IS_RUNNNING = true;
				if(e.getKeyCode() == KeyEvent.VK_F5){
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

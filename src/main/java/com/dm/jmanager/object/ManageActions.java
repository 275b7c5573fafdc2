/*
 * Action factory for the management node: it returns an empty action list. Each getActions call
 * replaces the key listener on the shared main tree with one that refreshes the tree on F5.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

public class ManageActions extends ActionFactory {
	
	public ManageActions(Manage manage) {
		this.node = manage;
	}

	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// While Constant.ACTION_IS_RUNNNING is set, key presses are ignored; the flag is
				// cleared again after the F5 check.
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

/*
 * Action provider for the agent node. It offers no menu actions, but getActions replaces the
 * shared tree key listener with one in which F5 refreshes the whole main tree.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

public class AgentActions extends ActionFactory
{
	public AgentActions(Agent node)
	{
		this.node = node;
	}
	public List getActions(SimpleNode node)
	{
		List actions = new LinkedList();		
		
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter()
			{
				public void keyPressed(KeyEvent evt)
				{
					// The shared running flag drops key presses while another action is running,
					// and the flag is cleared on the way out.
					if (Constant.ACTION_IS_RUNNNING) return;
					Constant.ACTION_IS_RUNNNING = true;
					if(evt.getKeyCode() == KeyEvent.VK_F5) // F5刷新
					{
						BasicAction.mainFrame.getMainTree().refresh();
						evt.consume();
					}
					Constant.ACTION_IS_RUNNNING = false;
				}
			};
		
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		
			return actions;
	}
}

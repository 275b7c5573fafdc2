/*
 * Base class for per-node action providers. A tree node owns a factory, and getActions returns
 * that node's menu actions, which is none at this level. Subclasses share the static keyListener,
 * which they swap on the main tree.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.action.BasicAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ActionFactory
{
	/**
	 * Because this field is static, one slot serves every factory. Each subclass removes the
	 * stored listener from the tree before storing and adding its own.
	 */
	public static KeyListener keyListener = null;
	public SimpleNode node = null;		
	
	public KeyListener getKeyListener()
	{
		return keyListener;
	}

	public SimpleNode getSimpleNode()
	{
		return node;
	}

	public List getActions(SimpleNode node)
	{
		List actions = new LinkedList();		
				
			return actions;
	}


	public class RefreshAction extends BasicAction
	{
		public RefreshAction()
		{
			super();
		}
		public void actionPerformed(ActionEvent e)
		{
			DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) getValue("Tree_Node");
			if(selectNode != null)
			{   
			    mainFrame.getMainTree().refresh(selectNode);
			}   
		}
	}  
	
}

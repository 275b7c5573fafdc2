/*
 * Supplies the menu actions and tree shortcuts for one Audit node: setting a new audit through a
 * dialog and cancelling this node's audit. getActions reinstalls a single key listener on the main
 * tree, and both the menu actions and the shortcuts call setAudit or cancelAudit. cancelAudit
 * reads the node's resolved names from Audit and assembles a NOAUDIT statement. It runs that
 * statement on the current database and then refreshes the tree from the parent node.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.AuditDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class AuditActions extends ActionFactory
{
	private ResourceBundle bundle;
	public AuditActions(Audit audit)
	{
		bundle = Constant.res;
		node = audit;
	}
	
	/**
	 * Both actions are always listed; removing the old listener first keeps only one listener from
	 * this factory on the tree per rebuild.
	 */
	public List getActions(SimpleNode pnode)
	{
		List list = new LinkedList();
		list.add(new SetAuditAction());			
		list.add(new CancelAuditAction());
		
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
	            if(Constant.ACTION_IS_RUNNNING)
	            {
	            	return;
	            }
	            Constant.ACTION_IS_RUNNNING = true;
                // Each shortcut requires Ctrl alone, since the modifier mask must match exactly.
                if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
				{
	            	setAudit();
                    e.consume();
				}
				else if(e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
				{
					cancelAudit();
					e.consume();
				}
				else if(e.getKeyCode() == KeyEvent.VK_F5)
				{
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}
                Constant.ACTION_IS_RUNNNING = false;
            }
		};
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		return list;
	}

	public class SetAuditAction extends BasicAction
	{
		public SetAuditAction()
		{
			putValue(Action.NAME, BasicAction.SET_AUDIT_ACTION);
			putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e)
        {
			AuditActions.this.setAudit();
		}
	}

	public void setAudit()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		// When a different Audit node is current, this factory's node is not the target and
		// nothing happens; non-Audit nodes pass through.
		if(curNode instanceof Audit && !curNode.equals(node))//当前节点是其他Audit节点时不处理
		{
			return;
		}
        AuditDialog dlg = new AuditDialog(BasicAction.mainFrame,bundle.getString("dialog.audit.set"),true,BasicAction.mainFrame.getCurrentJmDb());
		WindowCenter.centerWindow(dlg);
		dlg.setVisible(true);
		if(dlg.isOK())
		{
			// After a confirmed dialog, a current node of type 105 is refreshed itself, and any
			// other current node has its parent refreshed.
			if(curNode.getNodeType() == 105)
			{
				BasicAction.mainFrame.getMainTree().refresh();
			}
			else
			{
				BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
			}
		}
	}
		
	public class CancelAuditAction extends BasicAction
	{
		public CancelAuditAction()
		{
			putValue(Action.NAME, BasicAction.CANCEL_AUDIT_ACTION);
			putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e)
        {
			AuditActions.this.cancelAudit();
		}
	}

	public void cancelAudit()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if(curNode instanceof Audit && !curNode.equals(node))//当前节点是其他Audit节点时不处理
		{
			return;
		}
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle.getString("message.action.dropAudit"), bundle.getString("Warning.audit.cancel"));
		WindowCenter.centerWindow(dlg);
		dlg.show();
		// Only select type 0 confirms the cancellation.
		if(dlg .getSelectType()== 0)
		{
			Audit audit = (Audit)node;
			String auditType = audit.getTYPE();
			String dbName = audit.getDBNAME();
			String tvName = audit.getTVNAME();
			String user = audit.getUSERNAME();
			String whenever = audit.getWHENEVER();
			
			JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
			try
			{
				// For type "AUDIT CREATE TABLE", table T1 in schema S1 of DB1, user U1 and
				// "WHENEVER SUCCESSFUL", this builds NOAUDIT CREATE TABLE ON DB1.S1.T1 BY U1 AT
				// DB1 WHENEVER SUCCESSFUL, with each name passed through processName1.
				String sql = "NOAUDIT ";
				if(auditType != null && !auditType.equals(""))
				{
					// Offset 6 drops the "AUDIT " prefix that every getTYPE string starts with.
					auditType = auditType.substring(6);
					sql = sql + auditType;
				}
				// The ON clause is added only when a table or view name was resolved, and only
				// then is the schema looked up.
				if(tvName != null && !tvName.equals(""))
				{
					String schName = audit.getSCHENAME();
					sql = sql + " ON "+StringUtil.processName1(dbName) + "." +
							StringUtil.processName1(schName) + "." +
							StringUtil.processName1(tvName);
				}
				if(user != null && !user.equals(""))
				{
					sql = sql + " BY " + StringUtil.processName1(user) +
							" AT " + StringUtil.processName1(dbName);
				}
				if(whenever != null && !whenever.equals("") && !whenever.equals("ALWAYS"))
				{
					sql = sql + " " + whenever;
				}
				jmDb.executeUpdate(sql);
				// After the NOAUDIT, the session's current database is set to SYSTEM.
				jmDb.executeUpdate("SET CURRENT DATABASE SYSTEM");
				
				// The node is flagged deleted and the parent refreshed only when both statements
				// succeed; any exception shows its message and leaves the tree unchanged.
				node.deleteFlag = true;
				BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(BasicAction.mainFrame,ex.getMessage(),"JManager",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
}

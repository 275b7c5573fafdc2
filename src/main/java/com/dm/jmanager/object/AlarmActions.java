/*
 * Supplies the create, edit and drop actions for an alarm node and routes the matching keys to the
 * same methods. getActions returns the three actions and replaces the shared tree key listener, so
 * Delete, Ctrl+N, Ctrl+E and F5 reach this factory's node. Each method first reads the tree's
 * current object and does nothing when that object is a Database other than this node. dropAlarm
 * also uses the parent node's selectSubNode vector, which the alarm table fills, so several alarms
 * can be deleted at once. Changes go through the agent client, and the tree is refreshed
 * afterwards.
 */
package com.dm.jmanager.object;

import com.dm.agent.alarm.AlarmDialog;
import com.dm.agent.job.Client;
import com.dm.agent.object.AlarmInfo;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class AlarmActions extends ActionFactory
{
	private ResourceBundle res = Constant.res;

	public AlarmActions(Alarm node)
	{
		this.node = node;
	}

	public List getActions(SimpleNode node)
	{
		List actions = new LinkedList();


		actions.add(new CreateAlarmAction());
		actions.add(new EditAlarmAction());
		actions.add(new DropAlarmAction());



		// Removing the previous listener first keeps only one factory listener on the tree;
		// otherwise each getActions call would stack another handler.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter()
				{
			public void keyPressed(KeyEvent evt)
			{
				if (Constant.ACTION_IS_RUNNNING) return;
				Constant.ACTION_IS_RUNNNING = true;
				if(evt.getKeyCode() == KeyEvent.VK_DELETE) // Delete键
				{
					dropAlarm();
					evt.consume();
				}
				else if(evt.getKeyCode() == KeyEvent.VK_N && evt.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
				{
					createAlarm();
					evt.consume();
				}
				else if(evt.getKeyCode() == KeyEvent.VK_E&& evt.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
				{
					editAlarm();
					evt.consume();
				}
				else if(evt.getKeyCode() == KeyEvent.VK_F5) // F5刷新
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

	public void createAlarm()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		// The action is allowed unless the current object is a Database other than this node.
		if (!(curNode instanceof Database) || curNode.equals(node))
		{
			AlarmDialog dlg = new AlarmDialog(0, BasicAction.mainFrame, BasicAction.mainFrame.getCurrentJmDb());
			WindowCenter.centerWindow(dlg);
			dlg.show();
			if(dlg.panel.clickOK) 
			{
				Alarm alarm = null;
				try {
					// Reloads the alarm by the name entered in the dialog. On failure the error is
					// traced and the tree is left unchanged.
					alarm = DBUtil.makeAlarm(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getAlarmName());
				} catch (SQLException e) {
					ExceptionTracer.traceException(BasicAction.mainFrame, e, this.getClass().getName());
					return;
				}
				// 判斷當前執行節點是子節點還是所屬父節點
				DefaultMutableTreeNode newViewNode = new DefaultMutableTreeNode(alarm);
				// 102 is Alarm's node type. When an alarm is selected, the new node goes into that
				// alarm's parent; otherwise it goes under the current node.
				if(curNode.getNodeType() == 102) {// 若是警報則新添加節點依然屬於Alarms
					BasicAction.mainFrame.getMainTree().insertIntoParent(newViewNode, BasicAction.mainFrame.getMainTree().getParentNode());
				}  else {
					BasicAction.mainFrame.getMainTree().addChildNode(newViewNode);
				}
			}
		}
	}

	public void dropAlarm()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

		if (!(curNode instanceof Database) || curNode.equals(node))  {
			SimpleNode parentNode = (SimpleNode)node.getParent();   	
			Vector selectedJobs = parentNode.selectSubNode;
			// 選中行可能為單行或者多行或者樹節點
			if (null == selectedJobs || 0 == selectedJobs.size()) {
				selectedJobs = new Vector();
				selectedJobs.add(node);
			}

			String confirmMsg = res.getString("string.alarm.delete");
			if (selectedJobs.size() > 1)
				confirmMsg = res.getString("message.action.dropSelectAlarms");

			OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, res.getString("message.action.dropAlarm"), confirmMsg);
			WindowCenter.centerWindow(dlg);
			dlg.show();
			// 0 is treated as Yes. Any other answer deletes nothing and skips the refresh.
			if(dlg.getSelectType() == 0) { // Yes
				try {
					for (int i = 0; i < selectedJobs.size(); i++) {
						Alarm a = (Alarm)selectedJobs.get(i);
						AlarmInfo am = new AlarmInfo();
						am.id = a.id;
						am.name = a.name;
						am.message_id = a.message_id;
						am.severity = a.severity;
						am.enabled = a.enabled;
						am.delay_between_response = a.delay_between_response;
						am.notification_message = a.notification_message;
						am.database_name = a.database_name;
						am.job_id = a.job_id;
						am.members_notified = a.members_notified;
						// 删除抓取警报
						StringBuffer result = new StringBuffer();
						// A positive flag means the alarm was deleted; otherwise result holds the
						// text shown in the error dialog.
						int flag = Client.alarmDelete(am, result);
						if(flag > 0) {
							a.deleteFlag = true; // 执行删除
							int nodeIndex = -1;
							// When an alarm node is current, the index is looked up among its
							// parent's children; otherwise it is looked up among the current
							// node's children.
							if (curNode instanceof Alarm)
								nodeIndex = parentNode.GetIndex((Alarm)a);
							else
								nodeIndex = curNode.GetIndex((Alarm)a);

							// A negative index skips removal from the tree. POPMENU_SHOW decides
							// which MainTree removal method applies.
							if (nodeIndex >= 0) 
								if(Constant.POPMENU_SHOW == 1)
									BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
								else
									BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
						} else {
							JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("error.alarm.delete") + result.toString(), res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
							// The loop stops at the first failure. Alarms already deleted stay
							// deleted and stay removed from the tree.
							break;
						}
					}
				}
				catch (Exception er) 
				{
					JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("error.alarm.delete") + er, res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
				}
				finally
				{	
					// This block runs after both success and failure, so a stale selection cannot
					// feed the next drop. The tree is reloaded from the parent when an alarm was
					// current.
					parentNode.selectSubNode.clear();
	                MainTree mainTree = BasicAction.mainFrame.getMainTree();
	                if (curNode instanceof Alarm)
	                    mainTree.refresh(mainTree.getParentNode());
	                else
	                	mainTree.refresh();
				}
			}
		}
	}

	public void editAlarm()
	{
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (!(curNode instanceof Database) || curNode.equals(node))  
		{ 
			AlarmInfo am = new AlarmInfo();
			am.id = ((Alarm)node).id;
			am.name = ((Alarm)node).name;
			am.message_id = ((Alarm)node).message_id;
			am.severity = ((Alarm)node).severity;
			am.enabled = ((Alarm)node).enabled;
			am.delay_between_response = ((Alarm)node).delay_between_response;
			am.notification_message = ((Alarm)node).notification_message;
			am.database_name = ((Alarm)node).database_name;
			am.job_id = ((Alarm)node).job_id;
			am.members_notified = ((Alarm)node).members_notified;


			AlarmDialog dlg = new AlarmDialog(1, BasicAction.mainFrame, BasicAction.mainFrame.getCurrentJmDb());
			// The dialog is filled from this alarm node.
			dlg.panel.setDataSource(node);
			WindowCenter.centerWindow(dlg);
			dlg.show();
			// The tree is refreshed only after OK. If an alarm is selected, its parent is
			// refreshed so the list shows the change.
			if(dlg.panel.clickOK) 
			{
				if(curNode.getNodeType() == 102) // 當前選中的是警報節點，則刷新其父節點
					BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
				else // 否則為父節點
					BasicAction.mainFrame.getMainTree().refresh();
			}
		}
	}



	public class CreateAlarmAction extends BasicAction
	{
		/**
		 * Holds the outer factory so that actionPerformed calls the same createAlarm method the
		 * Ctrl+N listener uses.
		 */
		private final AlarmActions alarmActions = AlarmActions.this;
		public CreateAlarmAction()
		{
			super();
			putValue(NAME, CREATE_ALARM_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,   InputEvent.CTRL_DOWN_MASK));
		}
		public void actionPerformed(ActionEvent e)
		{	
			alarmActions.createAlarm();
		}
	}   	

	public class DropAlarmAction extends BasicAction
	{
		private final AlarmActions alarmActions = AlarmActions.this;
		public DropAlarmAction()
		{
			super();
			putValue(NAME, DROP_ALARM_ACTION);
			// The Delete accelerator matches the listener's VK_DELETE branch.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}
		public void actionPerformed(ActionEvent e)
		{
			alarmActions.dropAlarm();
		}
	}   

	public class EditAlarmAction extends BasicAction
	{  
		private final AlarmActions alarmActions = AlarmActions.this;
		public EditAlarmAction()
		{
			super();
			putValue(NAME, EDIT_ALARM_ACTION);  
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,   InputEvent.CTRL_DOWN_MASK));
		} 
		public void actionPerformed(ActionEvent e)
		{
			alarmActions.editAlarm();
		}
	}

}

/*
 * Supplies the popup-menu actions and tree keyboard shortcuts for an alarm container node in the
 * main tree. getActions builds the action list and reinstalls one key listener on the main tree.
 * Menu actions and shortcuts lead into createAlarm or dropAlarm, and edits go to the selected
 * Alarm's own action factory. The node's selectSubNode list is shared state read by the drop and
 * edit paths. The main tree is refreshed after changes so the view follows the database.
 */
package com.dm.jmanager.object;

import com.dm.agent.alarm.AlarmDialog;
import com.dm.agent.job.Client;
import com.dm.agent.object.AlarmInfo;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class AlarmsActions extends ActionFactory
{
	private ResourceBundle bundle;
	/**
	 * The Alarms node is kept in the inherited node field, whose selectSubNode list drives
	 * dropAlarm and EditAlarmAction.
	 */
	public AlarmsActions(Alarms alarms)
	{
		bundle = Constant.res;
		node = alarms;
	}

	/**
	 * Create is always offered; drop appears only when POPMENU_SHOW is 1, and edit only when
	 * POPMENU_SELECT is also 0. The pnode argument is not consulted.
	 */
	public List getActions(SimpleNode pnode)
	{
		List list = new LinkedList();
		list.add(new CreateAlarmAction());
		if(Constant.POPMENU_SHOW == 1)
		{
			if(Constant.POPMENU_SELECT == 0)
			{
				list.add(new EditAlarmAction());
			}
			list.add(new DropAlarmAction());
		}

        // The previous listener is removed before a new one is added, so repeated menu builds
        // leave only one listener from this factory on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
	            // The shared ACTION_IS_RUNNNING flag makes a key press that arrives while another
	            // action is running do nothing.
	            if(Constant.ACTION_IS_RUNNNING)
	            {
	            	return;
	            }
	            Constant.ACTION_IS_RUNNNING = true;
                // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not
                // create an alarm.
                if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
				{
					createAlarm();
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

	public class CreateAlarmAction extends BasicAction
	{
		public CreateAlarmAction()
		{
			putValue(Action.NAME, BasicAction.CREATE_ALARM_ACTION);
			putValue(Action.ACCELERATOR_KEY,	KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e)
		{
			AlarmsActions.this.createAlarm();
		}
	}

	public void createAlarm()
	{
		AlarmDialog dlg = new AlarmDialog(0,BasicAction.mainFrame,BasicAction.mainFrame.getCurrentJmDb());
		WindowCenter.centerWindow(dlg);
		dlg.show();
		// The alarm is added to the tree only when the dialog's panel reports OK; otherwise
		// nothing changes.
		if(dlg.panel.clickOK)
		{
			Alarm newAlarm = null;
            try
            {
				// The new Alarm node is loaded back from the current database by the name typed in
				// the dialog; on SQLException the error is reported and no tree node is added.
				newAlarm = DBUtil.makeAlarm(BasicAction.mainFrame.getCurrentJmDb(),dlg.panel.getAlarmName());
            }
            catch(SQLException ex)
            {
				ExceptionTracer.traceException(BasicAction.mainFrame, ex,getClass().getName());
                return;
            }
			DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newAlarm);
			BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
		}
	}

	public class DropAlarmAction extends BasicAction
	{
		public DropAlarmAction()
		{
			putValue(Action.NAME, BasicAction.DROP_ALARM_ACTION);
			putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e)
		{
			AlarmsActions.this.dropAlarm();
		}
	}

	public void dropAlarm()
	{
		// With no selected alarms the method returns before any confirmation dialog is shown.
		if(node.selectSubNode.size() == 0)
		{
			return;
		}
		int dropFailed = 0;
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle.getString("message.action.dropAlarm"), bundle.getString("message.action.dropSelectAlarms"));
		WindowCenter.centerWindow(dlg);
		dlg.show();
		// A select type of 0 is the only answer that goes on to delete.
		if(dlg .getSelectType()== 0)
		{
			int nodeIndex = 0;
			SimpleNode pNode =null;
			for (int i = 0; i < node.selectSubNode.size(); i++)
			{
				Alarm a = (Alarm) node.selectSubNode.get(i);
				// Each selected Alarm's fields are copied into an AlarmInfo, the form
				// Client.alarmDelete takes.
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
				StringBuffer result = new StringBuffer();
				int flag = Client.alarmDelete(am, result);
				// A flag of zero or less counts as a failure and leaves the node in the tree; for
				// example three selected alarms with one refused delete leave dropFailed at 1.
				if(flag <= 0)
				{
					dropFailed++;
				}
				else
				{
					pNode = a.getParent();
					// Removal from the tree happens by the node's index under its parent and only
					// for a nonnegative index, while deleteFlag is set after every successful
					// delete.
					nodeIndex = pNode.GetIndex(a);// 得到该节点在父节点中的索引
					if (nodeIndex >= 0) //该节点存在
					{
						BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
					}
					a.deleteFlag = true;
				}
			}

			// This local node shadows the node field for the rest of the method; its type decides
			// whether the tree's parent node or the current node is refreshed.
			SimpleNode node = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentNode().getUserObject();
			if(node.getNodeType() == 102)
			{
				BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
			}
			else
			{
				BasicAction.mainFrame.getMainTree().refresh();
			}
			if(dropFailed != 0)
			{
				// The failure count is passed as argument 0 of the resource template, so two
				// failures format the message with "2".
				Object[] os = new Object[1];
				os[0] = new String();
				os[0] = String.valueOf(dropFailed);
				Object[] args = os;
				MessageFormat form = new MessageFormat(bundle.getString("error.action.dropAlarm")); // 设置模板
				JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JManager", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}	
	
	public class EditAlarmAction extends BasicAction
	{
		public EditAlarmAction()
		{
			putValue(Action.NAME, BasicAction.EDIT_ALARM_ACTION);
			putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Editing works only with exactly one selected alarm; it is handed to that Alarm's own
			// action factory, which must be an AlarmActions.
			if(node.selectSubNode.size() != 1)
			{
				return;
			}
			AlarmActions action = (AlarmActions)((Alarm)node.selectSubNode.get(0)).actionFactory;
			action.editAlarm();
		}
	}

}

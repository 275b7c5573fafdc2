/*
 * Supplies new, edit and delete operations for a backup job node, both as menu actions and as key
 * bindings on the main tree. Each operation first returns early if the tree's current object is a
 * different Backup, then opens its dialog. Creating reloads the new job by name and inserts it
 * into the tree, and editing refreshes. Deleting removes each backup selected under the parent
 * through the agent client, then clears that selection and refreshes.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.BackupDialog;
import com.dm.agent.object.JobbaseInfo;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 备份列表节点Actions
 * 
 */
public class BackupActions extends ActionFactory {
	/** 国际化信息 */
	private ResourceBundle bundle = Constant.res;
	
	/**
	 * Constructor .
	 * 
	 * @param backup
	 *            Backup
	 */
	public BackupActions(Backup backup) {
		this.node = backup;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dm.jmanager.object.ActionFactory#getActions(com.dm.jmanager.object.SimpleNode)
	 */
	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		list.add(new CreateBackupAction());              // new backup
		list.add(new EditBackupAction());                // edit backup
		list.add(new DropBackupAction());                // drop backup
		
		// This factory's earlier listener is removed before the new one is added, so each shortcut
		// fires once per key press.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Shared guard: key presses are ignored while another action runs, and the guard
				// is cleared at the end of the handler.
				if (Constant.ACTION_IS_RUNNNING) {
					return;	//if an action is running, return at once
				}
				else
					Constant.ACTION_IS_RUNNNING = true;
				
				if(e.getKeyCode() == KeyEvent.VK_DELETE){    //-------- Delete: drop
					dropBackup();
					e.consume();
				}
				else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					createBackup();
					e.consume();
				}
				else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					editBackup();
					e.consume();
				}				
				else if (e.getKeyCode() == KeyEvent.VK_F5) {    //-------- F5: refresh
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}					
						
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		
		return list;
	}
	
	/**
	 * 创建一个备份.
	 * 
	 */
	public void createBackup() {		
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		// If the tree's current object is a different Backup, this factory does nothing, so a
		// shortcut acts only through the selected backup's factory.
		if (curNode instanceof Backup) {	//if current node is another backup, return
			if (!curNode.equals(node)){
				return;
			}
		}
		
		Backup obj = (Backup) node;
		// Mode 0 with no existing backup opens the dialog for a new job on the parent's database.
		BackupDialog dlg = new BackupDialog(BasicAction.mainFrame, obj.getParent().getJmDatabase(), 0, null);		
	    WindowCenter.centerWindow(dlg);		
		dlg.show();
		
		if(dlg.panel.clickOK){		//新建备份属性成功后
			Backup newbackup = null;
			// The new job is read back using the name entered in the dialog. On SQLException the
			// error is traced and the tree stays unchanged.
			try {
		        //获取新建备份信息
				newbackup = DBUtil.makeBackup(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getBackupName());				
			} catch (SQLException ex) {
				ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());
                return;
			}
		    DefaultMutableTreeNode newBackNode = new DefaultMutableTreeNode(newbackup);
		    // If a backup is selected, the new node becomes its sibling under the parent;
		    // otherwise it is added under the current node.
		    if (curNode.getNodeType() == 127){
		    	BasicAction.mainFrame.getMainTree().insertIntoParent(newBackNode, BasicAction.mainFrame.getMainTree().getParentNode());
		    }
			else
				BasicAction.mainFrame.getMainTree().addChildNode(newBackNode);
		}
	}
	
	/**
	 * 编辑一个备份.
	 * 
	 */
	public void editBackup() {		
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof Backup) {	//if current node is another backup, return
			if (!curNode.equals(node)){
				return;
			}
		}
		
		Backup obj = (Backup) node;
		// Mode 1 with this backup opens the dialog for editing. The panel is preloaded from the
		// job id and name before the dialog is shown.
		BackupDialog dlg = new BackupDialog(BasicAction.mainFrame, obj.getParent().getJmDatabase(), 1, obj);
		JobbaseInfo job = new JobbaseInfo();
		job.job_id = obj.job_id;
		job.name= obj.name;
		dlg.panel.initialization(job);		//显示该JOB的信息
	    WindowCenter.centerWindow(dlg);		
		dlg.show();
		
		if(dlg.panel.clickOK){		//编辑备份属性成功后, 刷新节点
		    // If a backup is selected, its parent node is refreshed; otherwise the current node is
		    // refreshed.
		    if(curNode.getNodeType()==127)
		    	 BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
			else
				BasicAction.mainFrame.getMainTree().refresh();
		}
	}	

	/**
	 * 删除备份.
	 * 
	 */
	public void dropBackup() {		
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof Backup) {	//if current node is another backup, return
			if (!curNode.equals(node)){
				return;
			}
		}
		
		SimpleNode parentNode = node.getParent();
		
		// The parent's selection list decides what is deleted. When that list is null or empty,
		// only this backup is deleted.
		Vector childVector = parentNode.selectSubNode; 
		if (null == childVector || 0 == childVector.size())
	    { 
			childVector = new Vector(); 
			childVector.add(node); 
		} 		
		
		String message = bundle.getString("string.onlinebak.delete");	
		// The plural confirmation text is used only when more than one backup will be deleted.
		if (childVector.size() > 1)
		{			
			message = bundle.getString("message.action.dropSelectOnlinebak");
		}
		
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, bundle.getString("message.action.dropOnlinebak"), message);
	    WindowCenter.centerWindow(dlg);		
		dlg.show();
		
		if (dlg.getSelectType() == 0) {			
			try {
				for(int i =0; i< childVector.size(); i++)
				{
					Backup childBackup = (Backup) childVector.get(i);
					JobbaseInfo job = new JobbaseInfo();
					job.job_id = childBackup.job_id;
					job.name= childBackup.name;
					

					StringBuffer result = new StringBuffer();			//删除操作是否成功<失败原因>
					// A result of zero or less means the agent did not delete the job, and result
					// holds the reason. The loop stops there, backups already deleted stay
					// deleted, and the finally block still clears the selection and refreshes.
					int t = Client.jobDelete(job, result);				
					if(t<=0){						
						JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("error.delete.fail") + result.toString(), bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					childBackup.deleteFlag = true;
				    // The tree index is looked up in the parent when a backup is selected,
				    // otherwise in the current node. A negative index skips removal here, leaving
				    // the final refresh to update the tree.
				    int nodeIndex = -1;	
				    if (curNode instanceof Backup)
				    	nodeIndex=parentNode.GetIndex(childBackup); 
				    else
				        nodeIndex=curNode.GetIndex(childBackup); 				
					
		            if (nodeIndex >= 0) {
		                // With POPMENU_SHOW of 1 the child is removed from the current node;
		                // otherwise removeCurrentNodeFromParent is used.
		                if (Constant.POPMENU_SHOW == 1) {
		                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
		                } else
		                    BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
		            }
				}
				
            } catch (Exception ex) {
    			// Any exception also ends the loop, with its message appended to the failure text.
    			JOptionPane.showMessageDialog(BasicAction.mainFrame, bundle.getString("error.delete.fail") + ex.getMessage(), bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
                return;
            } finally {
				//clear selection nodes and refresh the tree
				parentNode.selectSubNode.clear(); 
				// The finally block runs on every path after confirmation, including the early
				// returns, so the selection is cleared and the tree refreshed each time.
				MainTree mainTree = BasicAction.mainFrame.getMainTree();
			    if (curNode instanceof Backup)
			    	mainTree.refresh(mainTree.getParentNode());
			    else
			    	mainTree.refresh();							
			}	
		}
	}	    

	/**
	 * 新建备份操作
	 * 
	 */
	public class CreateBackupAction extends BasicAction {

		public CreateBackupAction() {
			putValue(Action.NAME, CREATE_BACKUP_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			createBackup();
		}
	}

	/**
	 * 编辑备份操作
	 * 
	 */
	public class EditBackupAction extends BasicAction {

		public EditBackupAction() {
			putValue(Action.NAME, EDIT_BACKUP_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			editBackup();
		}
	}

	/**
	 * 删除备份操作
	 * 
	 */
	public class DropBackupAction extends BasicAction {

		public DropBackupAction() {
			putValue(Action.NAME, DROP_BACKUP_ACTION);
			// Delete is given by key name, matching the VK_DELETE case handled by the tree
			// listener.
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e) {
			dropBackup();
		}
	}
}

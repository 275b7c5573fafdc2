/*
 * Action factory for the backup list node: it builds the popup menu actions, keeps one key
 * listener on the main tree, and carries out creating and dropping backup jobs. CreateBackup opens
 * a BackupDialog and, on OK, creates the job through DBUtil, then adds the result as a child of
 * the current tree node. dropBackup works on the node's selectSubNode list, which callers such as
 * the Backups key handler fill beforehand. It asks for confirmation, deletes each job through the
 * agent Client, and removes the successful ones from the tree. Editing is handed to the selected
 * Backup's own BackupActions.
 */
package com.dm.jmanager.object;

import com.dm.agent.job.Client;
import com.dm.agent.maintain.BackupDialog;
import com.dm.agent.object.JobbaseInfo;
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

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class BackupsActions extends ActionFactory
{
    private ResourceBundle bundle = Constant.res;
    
    public BackupsActions(Backups backups)
    {
        node = backups;
    }

    /**
     * The create action is always offered. Drop is added only when POPMENU_SHOW is 1, and edit
     * only when POPMENU_SELECT is also 0.
     */
    public List getActions(SimpleNode node)
    {
        List list = new LinkedList();
        
        list.add(new CreateBackupAction());
        if(Constant.POPMENU_SHOW == 1)
        {
            if(Constant.POPMENU_SELECT == 0)
            {
                list.add(new EditBackupAction());
            }
            list.add(new DropBackupAction());
        }
        /** 删除现有监听器 */
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        // Swapping out the earlier listener keeps this factory from stacking handlers on the tree
        // when the menu is built repeatedly.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e){
                /** 正在处理动作，屏蔽事件处理 */ 
                if(Constant.ACTION_IS_RUNNNING) return;
                
                Constant.ACTION_IS_RUNNNING = true;
                
                // Ctrl must be the only modifier held, because getModifiersEx is compared for
                // equality; Ctrl+Shift+N does not match.
                if(e.getKeyCode()==KeyEvent.VK_N 
                   && e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
                   /** ctrl+n create a backup */
                   CreateBackup();
                   e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_F5){
                   /** 刷新节点信息 */
                   BasicAction.mainFrame.getMainTree().refresh();
                   e.consume();
                }
                // The shared busy flag is cleared on every branch, including keys that match
                // nothing.
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        
        return list;
    }
    
    public class CreateBackupAction extends BasicAction
    {
        public CreateBackupAction()
        {
            super();
            // The literal keys equal Action.NAME and Action.ACCELERATOR_KEY, so Swing shows the
            // label and the shortcut on the menu item.
            putValue("Name", BasicAction.CREATE_BACKUP_ACTION);
            putValue("AcceleratorKey", 
                      KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            CreateBackup();
        }
    }
    
    public void CreateBackup()
    {
        BackupDialog dlg = new BackupDialog(BasicAction.mainFrame,
                                            node.getJmDatabase(),0,null);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // clickOK on the dialog's panel decides whether anything is created; otherwise the tree is
        // left untouched.
        if(dlg.panel.clickOK){
           Backup newbackup = null;
           try{
                // The job is created on the main frame's current database, with the name read from
                // the dialog.
                newbackup = 
                  DBUtil.makeBackup(BasicAction.mainFrame.getCurrentJmDb(),dlg.panel.getBackupName());
           }catch(SQLException ex)
           {
               // On SQLException the error is reported and no tree node is added.
               ExceptionTracer.traceException(BasicAction.mainFrame,
                      ex, this.getClass().getName());
               return;
           }
           // The returned Backup becomes the user object of a new child under the current tree
           // node.
           DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newbackup);
           /** 刷新节点值 */
           BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
        }
    }
    
    
    public class EditBackupAction extends BasicAction
    {

        public EditBackupAction()
        {
            super();
            putValue("Name", BasicAction.EDIT_BACKUP_ACTION);
            putValue("AcceleratorKey", 
                      KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Only a single selected backup can be edited; any other selection size does nothing.
            if(node.selectSubNode.size()!=1) return;
            Backup b = (Backup)node.selectSubNode.get(0);
            BackupActions action = (BackupActions)b.actionFactory;
            action.editBackup();
        }
    }


    public class DropBackupAction extends BasicAction
    {

        public DropBackupAction()
        {
            super();
            putValue("Name", BasicAction.DROP_BACKUP_ACTION);
            // Delete uses the string form of getKeyStroke, with no modifier.
            putValue("AcceleratorKey", 
                      KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e)
        {
            dropBackup();    
        }
    }
    
    public void dropBackup(){
        int dropFailed = 0;
        JobbaseInfo job;
        StringBuffer result;
        int t;
        SimpleNode pNode = null;
        int nodeIndex = 0;
        Backup b;
        // With nothing selected, no confirmation dialog is shown.
        if(node.selectSubNode.size() == 0 ) return;
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
            bundle.getString("message.action.dropOnlinebak"),
            bundle.getString("message.action.dropSelectOnlinebak"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Only select type 0 goes on to delete; any other choice returns at once.
        if(dlg.getSelectType() == 0){
            for(int i=0; i<node.selectSubNode.size();i++){
                b = (Backup)node.selectSubNode.get(i);
                // The agent job is identified by the backup's job id and name; the reply text
                // collected in result is not read afterwards.
                job = new JobbaseInfo();
                job.job_id = b.job_id;
                job.name = b.name;
                result = new StringBuffer();
                t = Client.jobDelete(job,result);
                // A return of zero or less counts as a failure, and the loop continues with the
                // next backup.
                if(t <= 0) dropFailed++;
                else{
                    b.deleteFlag = true;
                    // The index is looked up in the backup's parent node and used as a child index
                    // of the current tree node. A backup not found there (negative index) is only
                    // flagged as deleted.
                    pNode = (SimpleNode)b.getParent();
                    nodeIndex = pNode.GetIndex(b);
                    if(nodeIndex >= 0)
                        BasicAction.mainFrame.getMainTree().
                                removeChildNodeFromCurrentNode(nodeIndex);
               }
            }
        }else{
            return;
        }
        // Failures are reported once, after the loop, with the count as the message argument.
        // Dropping three backups with one failure formats the message with "1".
        if(dropFailed != 0 ){
           Object[] os;
           os = new Object[1];
           String s = new String();
           os[0]= String.valueOf(dropFailed);
           Object[] args = os;
           MessageFormat form = new MessageFormat(bundle.getString("error.action.dropBackup"));
           JOptionPane.showMessageDialog(BasicAction.mainFrame,
                      form.format(args),
                      "JManager",JOptionPane.ERROR_MESSAGE);
           return;
        }
    }
}

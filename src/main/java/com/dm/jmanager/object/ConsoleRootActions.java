/*
 * Action factory for the console root: it supplies the add, delete and rename group actions for
 * the popup menu, keeps one key listener on the main tree, and carries out each operation against
 * Configuration and the tree. Each of the three operations reads the tree's current object and
 * returns when it is a ServerGroup unequal to this factory's node. Adding and deleting change
 * Configuration before the tree, and a Configuration failure ends the operation before any tree
 * change. Renaming only selects the group's tree cell and starts the tree editor; no name is
 * written here.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.dialog.CreateServerGroupDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConsoleRootActions extends ActionFactory
{
    private ResourceBundle bundle = Constant.res;
    
    public ConsoleRootActions(ConsoleRoot group)
    {
        node = group;
    }

    /**
     * POPMENU_SHOW 0 offers only adding. A value of 1 also offers delete and rename when
     * POPMENU_SELECT is 0. Any other value offers nothing.
     */
    public List getActions(SimpleNode node)
    {
        List list = new LinkedList();
        if(Constant.POPMENU_SHOW == 0)
        {
            list.add(new AddGroupAction());
        }else if(Constant.POPMENU_SHOW == 1)
        {
            list.add(new AddGroupAction());
            if(Constant.POPMENU_SELECT == 0)
            {
                list.add(new DelGroupAction());
                list.add(new RenameGroupAction());
            }
        }
        
        /** 删除现有监听器 */
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        // The earlier listener is removed before a new one is added, so building the menu again
        // does not stack handlers on the tree.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e){
                /** 正在处理动作，屏蔽事件处理 */ 
                if(Constant.ACTION_IS_RUNNNING) return;
                
                Constant.ACTION_IS_RUNNNING = true;
                
                // Delete on the tree acts on whatever selectSubNode already holds; the selection
                // is not rebuilt here.
                if(e.getKeyCode()==KeyEvent.VK_DELETE){
                   /** delete server group */
                   dropServerGroup();
                   e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_N 
                   && e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
                   /** ctrl+n create a server group */
                   addServerGroup();
                   e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_F5){
                   /** 刷新节点信息 */
                   BasicAction.mainFrame.getMainTree().refresh();
                   e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        }; 
        
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        
        return list;
    }
    
    public class AddGroupAction extends BasicAction
    {

        public AddGroupAction()
        {
            super();
            putValue("Name", BasicAction.ADD_GROUP_ACTION);
            putValue("AcceleratorKey", 
                      KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            addServerGroup();
        }
    }
    
    public void addServerGroup()
    {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if(curNode instanceof ServerGroup && !curNode.equals(node)) return;
        CreateServerGroupDialog dlg = new CreateServerGroupDialog(BasicAction.mainFrame,bundle.getString("string.group.put"),null);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Select type 1 ends without change. A null or blank name also ends here, so
        // whitespace-only names never reach Configuration.
        if(dlg.getSelectType() == 1) return;
        String groupName = dlg.schemaT.getText();
        if(groupName==null || groupName.trim().equals(""))return;
        
        try{
          // Configuration rejects a name by throwing. Its message is shown as a warning, and the
          // tree is left as it was.
          Configuration.addGroup(groupName);
        }catch(Exception ex)
        {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "JManager", JOptionPane.WARNING_MESSAGE);
            return;
        }
        ServerGroup svrGroup = new ServerGroup(groupName);
     
        DefaultMutableTreeNode newGroupNode = new DefaultMutableTreeNode(svrGroup);
        // The placeholder child makes the new node a non-leaf, so the tree draws it with an expand
        // handle.
        DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
        newGroupNode.add(nullSubNode);                      
     
        /** 刷新节点值 */
        boolean isConsoleRootExpanded = curNode.isNodeExpanded();

        // When the current node is expanded, the group is inserted directly: into the current
        // node's parent when its type code is 1, otherwise under the current node. A collapsed
        // node gets a full tree refresh instead.
        if(isConsoleRootExpanded){
            if(curNode.getNodeType() == 1)
            {
                BasicAction.mainFrame.getMainTree().insertIntoParent(newGroupNode,BasicAction.mainFrame.getMainTree().getParentNode());
            }else
                BasicAction.mainFrame.getMainTree().addChildNode(newGroupNode);
        }else{
            BasicAction.mainFrame.getMainTree().refresh();
        }
    }

    
    public class DelGroupAction extends BasicAction
    {

        public DelGroupAction()
        {
            super();
            putValue("Name", BasicAction.DEL_GROUP_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e)
        {
            dropServerGroup();
        }
    }
    
    public void dropServerGroup()
    {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if(curNode instanceof ServerGroup && !curNode.equals(node)) return;
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,bundle.getString("string.group.delete"),bundle.getString("string.group.deleteSure"));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if(dlg.getSelectType() == 0)
        {
           // The selection is copied to an array first, so the loop runs over a fixed snapshot.
           Object[] selected = node.selectSubNode.toArray();
           for(int i = 0; i < selected.length; i++)
           {
           try{
             // Each selected group is removed from the configuration in turn.
             Configuration.removeGroup(((SimpleNode)selected[i]).toString());
           }catch(DmException ex)
           {
               // A removal failure is reported and the loop stops; groups removed earlier stay
               // removed.
               ExceptionTracer.traceException(BasicAction.mainFrame,
                      ex, this.getClass().getName());
               return;
           }
            node.deleteFlag = true;
            // The group's index is looked up in the current node. A negative index skips the tree
            // update, while the Configuration removal still stands.
            int nodeIndex = curNode.GetIndex((SimpleNode)selected[i]);
            // When the current node has type code 1, the group is removed through the current
            // node's parent; otherwise it is removed as a child of the current node.
            if(curNode.getNodeType() == 1)
            {
                if(nodeIndex >= 0)
                    BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
            }else{
                if(nodeIndex >= 0)
                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
            }
           }
           
        }
    }
    
    public class RenameGroupAction extends BasicAction
    {

        public RenameGroupAction()
        {
            super();
            putValue("Name", BasicAction.RENAME_GROUP_ACTION);
            putValue("AcceleratorKey", 
                      KeyStroke.getKeyStroke(KeyEvent.VK_R,KeyEvent.CTRL_DOWN_MASK));
            
            // When the tree is not editable the rename action is disabled, since renaming relies
            // on the tree's cell editor.
            if(!BasicAction.mainFrame.getMainTree().isEditable())
            {
                this.setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            renameServerGroup();
        }
    }

    /** 实现重命名功能 */
    public void renameServerGroup()
    {
        // Only a single selected group can be renamed.
        if(node.selectSubNode.size() != 1) return;
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
        if(curNode instanceof ServerGroup && !curNode.equals(node)) return;
        TreePath curPath = BasicAction.mainFrame.getMainTree().getCurrentTreePath();
        // The group's path is the current node's path extended by its child at nodeIndex.
        int nodeIndex = curNode.GetIndex((SimpleNode)node.selectSubNode.get(0));
        // Nothing happens without a current path, or when the group is not a child of the current
        // node.
        if(curPath == null || nodeIndex < 0) return;
        // The current node is opened first, so its groups stand in the tree in place of "loading...".
        BasicAction.mainFrame.getMainTree().expandPath(curPath);
        DefaultMutableTreeNode curTreeNode = (DefaultMutableTreeNode)curPath.getLastPathComponent();
        TreePath tmp = 
                  curPath.pathByAddingChild(curTreeNode.getChildAt(nodeIndex));
        // The group's cell is selected first, and editing then starts at the tree's current path.
        BasicAction.mainFrame.getMainTree().setSelectionPath(tmp);
        BasicAction.mainFrame.getMainTree().
           startEditingAtPath(
           BasicAction.mainFrame.getMainTree().getCurrentTreePath());
    }
    
}

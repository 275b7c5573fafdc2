/*
 * Provides the enable-user action for a DisabledUser node and binds E and F5 on the main tree to
 * unlocking the user and refreshing the tree. enableUser asks for confirmation in a dialog, then
 * runs UNLOCK_LOGIN for the user name on the current database. It reports success or failure in a
 * message box and refreshes the parent tree node on success. The key listener is the static one
 * shared through ActionFactory, replaced each time getActions runs.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.util.StringUtil;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DisabledUserActions extends ActionFactory
{
    private ResourceBundle bundle = Constant.res;
    public DisabledUserActions( DisabledUser disabledUser)
    {
        this.node = disabledUser;                
    }
    public List getActions( SimpleNode simpleNode )
    {        
        List actionList = new LinkedList();        
        actionList.add(new EnableUserAction());
               
        // Swaps out the shared tree listener so key presses reach the handler of the node whose
        // actions were built last.
        BasicAction.mainFrame.getMainTree().removeKeyListener( ActionFactory.keyListener );
        ActionFactory.keyListener = new KeyAdapter()
        {
            public void keyPressed( KeyEvent ev)
            {
                if( Constant.ACTION_IS_RUNNNING )
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                // Only the key code is checked, so a plain E press unlocks, while the menu
                // accelerator below is Ctrl+E. The running flag blocks overlapping actions.
                if( ev.getKeyCode() == KeyEvent.VK_E )
                {                
                    enableUser();
                    ev.consume();                    
                }
                else if( ev.getKeyCode() == KeyEvent.VK_F5 )
                {                
                    BasicAction.mainFrame.getMainTree().refresh();
                    ev.consume();                    
                }    
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener( ActionFactory.keyListener );       
        return actionList;
    }
    
    // 启用被禁用用户
    class EnableUserAction extends BasicAction
    {
        private JmDatabase jmDatabase = null;
        public EnableUserAction()
        {
            super();
            putValue(NAME, ENABLE_USER_ACTION);
            putValue(ACCELERATOR_KEY , KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
         
               enableUser();
        }
    }
    public void enableUser(){
        // When a different DisabledUser is selected in the tree, this factory's node is not the
        // current one and nothing happens; a selected object of any other type does not stop the
        // unlock.
        SimpleNode treeNode =( SimpleNode )
                            BasicAction.mainFrame.getMainTree().getCurrentObject();
        if(treeNode instanceof DisabledUser && ! treeNode.equals( node ))       
            return;
        // The node's toString is the login name, used both in the prompt text and in the SQL call.
        String disabledUserName =
            ((DisabledUser)node).toString();
        
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        OptionDialog optionDialog = new OptionDialog(BasicAction.mainFrame,
                                            bundle.getString("message.unlockLogin.text"),
                                             bundle.getString("message.login.unlock")
                                                      + disabledUserName + "?");
        WindowCenter.centerWindow( optionDialog );
        optionDialog.show();
        // Only select type 0 from the dialog goes ahead; any other value leaves the user disabled.
        if(optionDialog.getSelectType() == 0){
            try{
                // The returned result is not read; success means only that no exception was
                // thrown.
                jmDb.executeQuery("SELECT UNLOCK_LOGIN('"+StringUtil.processName2(disabledUserName)+"')");
                Object[] objs = new Object[] {
                    disabledUserName    // {0}
                };
                MessageFormat mf =
                    new MessageFormat( bundle.getString("message.login.hasUnlock"));
                JOptionPane.showMessageDialog(BasicAction.mainFrame,mf.format(objs),
                                          "JManager",JOptionPane.INFORMATION_MESSAGE);
                // Refreshes the parent node so the tree is rebuilt after the unlock.
                BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
            }catch(Exception ex){
                // Any exception, SQL or other, shows the error message with the user name in {0},
                // and the tree is not refreshed.
                Object[] objs = new Object[] {
                disabledUserName
                };
                MessageFormat mf =
                    new MessageFormat( bundle.getString("error.login.unlock"));
                JOptionPane.showMessageDialog(BasicAction.mainFrame,mf.format(objs),
                                          "JManager",JOptionPane.ERROR_MESSAGE);                
            }

        }

    }
}

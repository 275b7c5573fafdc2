/*
 * Supplies the actions for the password-policy node. The returned list is always empty; the only
 * effect of getActions is to install an F5 key listener on the main tree that refreshes it.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * 定义了密码策略对象的相关操作
 */
public class PasswordManagementActions extends ActionFactory {
    
    public PasswordManagementActions(PasswordManagement passwordManagement) {
        this.node = passwordManagement;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        // The previous listener is removed before the new one is added, so repeated calls leave
        // only one listener from this factory on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The shared running flag makes key presses do nothing while another action is
                // running; it is set for the duration of the handling and then cleared.
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                if (e.getKeyCode()==KeyEvent.VK_F5){//刷新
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

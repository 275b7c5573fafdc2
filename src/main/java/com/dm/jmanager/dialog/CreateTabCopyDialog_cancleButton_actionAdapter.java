/*
 * Forwards clicks on the dialog's Cancel button to cancelButton_actionPerformed, which disconnects
 * the target database and disposes the dialog; the event itself is ignored.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 功能描述：此类实现了ActionListener接口，是为了方便点击<取消>按钮事件响应.
 * 
 */

class CreateTabCopyDialog_cancleButton_actionAdapter implements ActionListener
{
    /**
     * adaptee用来表示CreateTabCopyDialog类的实例.
     */
    CreateTabCopyDialog adaptee;

    CreateTabCopyDialog_cancleButton_actionAdapter(CreateTabCopyDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    /**
     * 点击<取消>按钮时调用CreateTabCopyDialog类的cancelButton_actionPerformed方法.
     * 
     * @param e
     *            click事件
     */
    public void actionPerformed(ActionEvent e)
    {
        adaptee.cancelButton_actionPerformed();
    }
}

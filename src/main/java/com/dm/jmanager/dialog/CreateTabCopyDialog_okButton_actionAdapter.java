/*
 * Forwards clicks on the dialog's OK button to okButton_actionPerformed, which validates the
 * inputs and closes the dialog only when the copy check passes.
 */
package com.dm.jmanager.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 功能描述：此类实现了ActionListener接口，是为了方便点击<确定>按钮事件响应.
 * 
 */

class CreateTabCopyDialog_okButton_actionAdapter implements ActionListener
{
    /**
     * adaptee用来表示CreateTabCopyDialog类的实例.
     */
    CreateTabCopyDialog adaptee;

    CreateTabCopyDialog_okButton_actionAdapter(CreateTabCopyDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    /**
     * 点击<确定>按钮时调用CreateTabCopyDialog类的okButton_actionPerformed方法.
     * 
     * @param e
     *            click事件
     */
    public void actionPerformed(ActionEvent e)
    {
        adaptee.okButton_actionPerformed();
    }
}

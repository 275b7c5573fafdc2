/*
 * Wraps an OperatorPanel in a modal dialog over the given frame. The title says new for type 0 and
 * edit for type 1, the size is fixed, and a help ID is attached.
 */
package com.dm.agent.operator;

import com.dm.JmDatabase;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.OperatorPanel;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <p>Title: 管理器服务器</p>
 * <p>Description:新建和修改操作员OperatorPanel的父窗体  </p>
 */
public class OperatorDialog extends JDialog{

  /**语言资源*/
  private ResourceBundle bundle = Constant.res;
  /**操作员封装画面*/
  public OperatorPanel panel;
    /**
     * 构造函数
     * @param type int 画面类型（0:新建 1:修改）
     * @param frm JFrame 父窗口
     * @param jmDb JmDatabase 数据库连接
     */
    public OperatorDialog(int type,JFrame frm, JmDatabase jmDb) {
      super(frm, true);
      // The panel is built outside the try, so its failures reach the caller. Errors in the steps
      // below are printed and swallowed.
      panel = new OperatorPanel(type, this,jmDb);
      try {
        getContentPane().add(panel);
        // Any type other than 0 or 1 leaves the title unset.
        if ( type == 0) {
          this.setTitle(bundle.getString("Dialog.operator.new"));
        }
        else if( type == 1) {
          this.setTitle(bundle.getString("Dialog.operator.edit"));
        }
        setResizable(false);
        HelpConstant.setHelpIDString(this.getRootPane(),"OPERATOR_GENERAL");
        pack();
      }
      catch(Exception ex) {
        ex.printStackTrace();
        Tools.println(ex.getMessage());
      }
    }
}

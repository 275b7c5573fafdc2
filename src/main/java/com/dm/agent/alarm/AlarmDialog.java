/*
 * A Swing dialog that hosts an AlarmPanel for alarm settings. The dialog is modal because the
 * constructor passes true to its superclass. The type code chooses the title and is handed to the
 * panel, together with this dialog and the database.
 */
package com.dm.agent.alarm;

import com.dm.JmDatabase;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.panel.AlarmPanel;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AlarmDialog extends JDialog {
    private ResourceBundle bundle = Constant.res;
    public AlarmPanel panel;
    
    public AlarmDialog(int type,JFrame frm,JmDatabase jmDb){
       super(frm,true);
       panel=new AlarmPanel(type,this,jmDb);
       try {
          getContentPane().add(panel);
          // Type 0 gets the new-alarm title and type 1 the edit title; any other value leaves the
          // dialog without a title.
          if(type==0){
             this.setTitle(bundle.getString("Dialog.alerm.new"));
          }else if(type==1){
             this.setTitle(bundle.getString("Dialog.alerm.edit"));    
          }
          this.setResizable(false);
     
          com.dm.jmanager.cfg.HelpConstant.setHelpIDString(this.getRootPane(),"ALARM_GENERAL");
          // Packing comes after the content and title are set, so the fixed-size dialog takes the
          // panel's preferred size.
          pack();
       }
       catch(Exception ex) {
          ex.printStackTrace();
          Tools.println(ex.getMessage());
       }          
            
    }
}

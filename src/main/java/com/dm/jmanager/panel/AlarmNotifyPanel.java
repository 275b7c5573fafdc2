/*
 * Swing panel for choosing which operators are notified for an alarm and whether a job is attached
 * to it. initialization loads the enabled operators and the alarm's current notifications through
 * Client, and records the notified operator ids in formal. The table derives its check column from
 * notifyOperators, and ticking or clearing a box adds or removes entries in that vector. action_OK
 * collects the checked ids into now, saves the alarm, and then creates or deletes notifications by
 * comparing now with formal. initialization must run before action_OK, which reads formal.
 */
package com.dm.jmanager.panel;

import com.dm.agent.alarm.JobSelection;
import com.dm.agent.job.Client;
import com.dm.agent.object.AlarmInfo;
import com.dm.agent.object.Notification;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.util.Tools;
import com.dm.agent.util.WindowCenter;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class AlarmNotifyPanel extends JPanel
{
  private ResourceBundle bundle = Constant.res;

  /*
  ##################
  Output Parameters
  ##################
  */
  public boolean clickOK = false;

  /*
  ###################
  Global Parameters
  ###################
  */
  public Vector operators = new Vector(20, 1);
  /**
   * Holds Notification objects, one per operator currently checked; the table both reads and edits
   * this vector.
   */
  public Vector notifyOperators = new Vector(10,1);
  /**
   * Integer operator ids filled by test() from the checked rows; action_OK compares it with
   * formal.
   */
  public Vector now = new Vector(10,1);
  /**
   * Operator ids that were notified when initialization ran; setValueAt never changes it, so it
   * stays the baseline for the create and delete pass.
   */
  int[] formal;

  /*
  #####################
  System Parameters
  #####################
  */
  private AlarmInfo alarmInfo = new AlarmInfo();

  /*
  #######################
  Refence Parameters
  #######################
  */
  private AlarmPanel alarmPanel;

  /*
  ##################
  Window Parameters
  ##################
  */
  private JPanel northPanel = new JPanel();
  private JPanel eastPanel = new JPanel();
  private JPanel westPanel = new JPanel();
  private JPanel southPanel = new JPanel();
  private JPanel centerPanel = new JPanel(new BorderLayout());

  /*
  =============
  How To Run Job
  =============
  */
  private JPanel jobPanel = new JPanel(new BorderLayout());
  private JCheckBox jobCheckBox = new JCheckBox(bundle.getString("CheckBox.job.alarm"));
  private JTextField jobNameField = new JTextField(128);
  private JButton jobSelectButton = new JButton(bundle.getString("CheckBox.job.select"));

  /*
  ==============
  Operator Table
  ==============
  */
  private JPanel operatorButtonPanel = new JPanel();

  private JPanel operatorPanel = new JPanel(new BorderLayout());
  private Vector columnNames = new Vector();
  private OperatorTableModel operatorTableModel;
  private JTable operatorTable;
  private JScrollPane operatorScrollPane;


  /*
  #################
  Window Constuctor
  #################
  */

  public AlarmNotifyPanel(AlarmPanel panel)
  {
    this.alarmPanel = panel;
    // Any exception from building the panel or registering help is only printed, so the panel may
    // be left partly built.
    try
    {
      dmInit();

      HelpConstant.setHelpIDString(this,"ALARM_NOTIFY");
    }
    catch(Exception ex)
    {
      Tools.println(ex.getMessage());
    }
  }

  /*
  ###################
  Window Initializtion
  ###################
  */

  public void dmInit()
  {
    this.setLayout(new BorderLayout());
    this.add(northPanel,BorderLayout.NORTH);
    this.add(eastPanel,BorderLayout.EAST);
    this.add(westPanel,BorderLayout.WEST);
    this.add(southPanel,BorderLayout.SOUTH);
    this.add(centerPanel,BorderLayout.CENTER);

    // Any click on the job checkbox enables the owner's OK button; the JobSelection_CB listener
    // added below also runs and updates the job controls.
    jobCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        alarmPanel.setOKButton(true);
      }
      });

    centerPanel.add(jobPanel,BorderLayout.NORTH);
    jobPanel.add(jobCheckBox,BorderLayout.WEST);
    jobPanel.add(jobNameField,BorderLayout.CENTER);
    jobPanel.add(jobSelectButton,BorderLayout.EAST);
    jobCheckBox.setSelected(false);
    jobCheckBox.addActionListener(new JobSelection_CB());
    jobNameField.setEditable(false);
    jobSelectButton.addActionListener(new JobSelect());
    jobNameField.setPreferredSize(new Dimension(200, 22));
    // The button starts disabled to match the unchecked box.
    jobSelectButton.setEnabled(false);

    centerPanel.add(operatorPanel,BorderLayout.CENTER);
    columnNames.addElement(bundle.getString("message.operator.name"));
    columnNames.addElement(bundle.getString("message.operator.email"));
    // getValueAt reads rows from the operators field and cells from notifyOperators, so that model
    // state is what the table shows.
    operatorTableModel = new OperatorTableModel(operators,columnNames);
    operatorTable = new JTable(operatorTableModel);
    operatorScrollPane = new JScrollPane(operatorTable);
    operatorTable.setPreferredScrollableViewportSize(new Dimension(400,250));
    operatorTable.getColumnModel().getColumn(0).setPreferredWidth(50);
    operatorTable.getColumnModel().getColumn(1).setPreferredWidth(50);
    operatorPanel.add(operatorButtonPanel,BorderLayout.NORTH);
    operatorPanel.add(operatorScrollPane,BorderLayout.CENTER);

    /**
     * HotKey for definition
     */
    jobCheckBox.setNextFocusableComponent(jobSelectButton);
    // Escape closes the owning dialog when there is one. Enter flips the box by hand, then updates
    // the job controls and the OK button the way a mouse click does.
    jobCheckBox.addKeyListener(new KeyAdapter(){
        public void keyPressed(KeyEvent e) {
            if((alarmPanel.getDialog() != null) && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
                alarmPanel.getDialog().dispose();
            } else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                if(jobCheckBox.isSelected()) {
                    jobCheckBox.setSelected(false);
                } else {
                    jobCheckBox.setSelected(true);
                }
                jobselectClicked(jobCheckBox.isSelected());
                alarmPanel.setOKButton(true);
            }
        }
    });

    jobSelectButton.addKeyListener(new KeyAdapter(){
        public void keyPressed(KeyEvent e) {
            if((alarmPanel.getDialog() != null) && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
                alarmPanel.getDialog().dispose();
            } else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                openJobSelectDialog();
            }
        }
    });

    // The table handles only Escape, so that key still closes the dialog while the table has
    // focus.
    operatorTable.addKeyListener(new KeyAdapter(){
        public void keyPressed(KeyEvent e) {
            if((alarmPanel.getDialog() != null) && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
                alarmPanel.getDialog().dispose();
            }
        }
    });
  }

  /*
  #####################
  Public Method Define
  #####################
  */

 public boolean getJobCBSelected()
 {
   return jobCheckBox.isSelected();
 }

 public String getJobName()
 {
   return jobNameField.getText();
 }

 /**
  * Collects the ids of the operators checked in the table into now.
  */
  public void test()
  {
    // Clears the results of any earlier call so that ids don't pile up across repeated OK presses.
    if(now != null)
       now.removeAllElements();
    for(int i =  0; i < operatorTableModel.getRowCount(); i++)
    {
       // Column 1 is true only when notifyOperators holds this row's operator id; row i matches
       // operators.elementAt(i).
       if(operatorTableModel.getValueAt(i,1).equals(Boolean.TRUE))
       {
         int mm = ((OperatorInfo)operators.elementAt(i)).id;
         now.add(new Integer(mm));
       }
    }
  }

 /**
  * Saves the alarm, then creates and deletes notifications so they match the checked operators.
  */
  public void action_OK()
  {
    int i = 0 , j = 0, flag;
    test();
    // Stores how many operators are checked before the alarm is saved.
    alarmInfo.members_notified = now.size();
    StringBuffer result = new StringBuffer();
    // modify alert related attribute
    flag = Client.alarmEdit(alarmInfo,result);
    // A flag of zero or less means the save failed; returning here leaves every notification
    // unchanged.
    if (flag <= 0) {
        JOptionPane.showMessageDialog(BasicAction.mainFrame,
                    bundle.getString("error.warning.edit")+result.toString(),
                    bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
        return;
    }
    // modify notification
    for(i = 0; i < now.size(); i++){
      int op = Integer.parseInt(now.elementAt(i).toString());
      // If the loop runs to formal.length, the id was not notified before.
      for(j = 0; j < formal.length; j++){
        if(formal[j] == op)
          break;
      }
      if(j >= formal.length){
        Notification note = new Notification();
        note.alert_id = alarmInfo.id;
        note.operator_id = op;
        result = new StringBuffer();
        flag = Client.notifyCreate(note, result);
        // A failed create shows an error, but the loop goes on with the remaining ids.
        if (flag <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                        bundle.getString("error.warning.edit")+result.toString(),
                        bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    // Second pass deletes each originally notified id that is no longer checked; i reaching
    // now.size() means it was not found.
    for(j = 0; j < formal.length; j++){
      for(i = 0; i < now.size(); i++){
        int op = Integer.parseInt(now.elementAt(i).toString());
        if(formal[j] == op)
          break;
      }
      if(i >= now.size()){
        Notification note = new Notification();
        note.alert_id = alarmInfo.id;
        note.operator_id = formal[j];
        result = new StringBuffer();
        flag = Client.notifyDelete(note, result);
        if (flag <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                        bundle.getString("error.warning.edit")+result.toString(),
                        bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    clickOK = false;
  }

 /*
  #####################
  Window Event Response
  #####################
  */

  class JobSelection_CB extends AbstractAction
  {

    JobSelection_CB() {

    }

    public void actionPerformed(ActionEvent e) {
     if (jobCheckBox.isSelected()) {
        jobselectClicked(true);
     } else {
        jobselectClicked(false);
     }
    }
  }

  /**
   * Enables or disables both job controls together; the name field stays read-only, so only the
   * selection dialog changes its text.
   */
  public void jobselectClicked(boolean flag)
  {
     jobSelectButton.setEnabled(flag);
     jobNameField.setEnabled(flag);
  }

  public void initialization(AlarmInfo alarm)
  {
    // Both vectors are cleared so that a repeated call replaces the data instead of adding to it.
    operators.removeAllElements();
    notifyOperators.removeAllElements();
    StringBuffer result = new StringBuffer();
    // Both queries write into the same result buffer, and their return flags are not checked.
    Client.enabledOperatorSelect(operators,result);
    Client.notifySelect(alarm,notifyOperators,result);
    // Takes a snapshot of the ids that were notified before the user makes any edits.
    formal = new int[notifyOperators.size()];
    for (int i = 0; i < formal.length;i++){
        formal[i] = ((Notification)notifyOperators.elementAt(i)).operator_id;
    }
    this.alarmInfo = alarm;

    // A job_id of 0 means no job is attached, so the box is unchecked and the job controls are
    // disabled.
    if(alarm.job_id != 0)
    {
      jobCheckBox.setSelected(true);
      jobselectClicked(true);
      jobNameField.setText(alarm.job_name);
    } else {
        jobCheckBox.setSelected(false);
        jobselectClicked(false);
    }

    // Tells the table to redraw, since operators and notifyOperators were refilled outside the
    // model.
    operatorTableModel.fireTableDataChanged();
  }

  /*
  #######################
  Table Model Define
  #######################
  */

  /**
  * Operator's table model define
  */

  class OperatorTableModel extends DefaultTableModel
  {
    public OperatorTableModel(Vector data, Vector name)
    {
      super(data,name);
    }

     /**
      * Counts come straight from the DefaultTableModel fields set up by the constructor.
      */
     public int getColumnCount()
     {
       return this.columnIdentifiers.size();
     }

     public int getRowCount()
     {
       return this.dataVector.size();
     }

     public String getColumnName(int col)
     {
       return this.columnIdentifiers.elementAt(col).toString();
     }

     /**
      * Column 0 gives the operator name. Column 1 searches notifyOperators for the operator's id:
      * if operator 7 has a Notification with operator_id 7, the search breaks early and returns
      * TRUE, otherwise i ends at the size and FALSE is returned. Any other column gives null.
      */
     public Object getValueAt(int row, int col)
     {
       OperatorInfo op = (OperatorInfo)operators.elementAt(row);
       Notification oop;
       if(col == 0)
         return op.name;
       if(col == 1)
       {
         int i = 0;
         for(i = 0; i < notifyOperators.size(); i++)
         {
            oop = (Notification)notifyOperators.elementAt(i);
            if(op.id == oop.operator_id)
              break;
         }
         if(i < notifyOperators.size())
           return Boolean.TRUE;
         else
           return Boolean.FALSE;
       }
       return null;
     }

     /**
      * The class comes from the value in row 0, so column 0 reports String and column 1 reports
      * Boolean, which JTable draws as a checkbox.
      */
     public Class getColumnClass(int c)
     {
       return getValueAt(0,c).getClass();
     }

     /**
      * Only the notify column can be edited; names are read-only.
      */
     public boolean isCellEditable(int row, int col)
     {
       if(col == 1)
         return true;
       else
         return false;
     }

     /**
      * Checking a row appends a new Notification for this alarm and operator; unchecking removes
      * the first Notification whose operator id matches. Neither change reaches the server until
      * action_OK runs.
      */
     public void setValueAt(Object value, int row, int col)
     {

       int id;
       Notification oop,note;
       if(col == 1)
       {
         // Any edit in the notify column enables the owner's OK button.
         alarmPanel.setOKButton(true);
         if(value.equals(Boolean.TRUE))
         {
           note = new Notification();
           note.alert_id = alarmInfo.id;
           note.operator_id = ((OperatorInfo)operators.elementAt(row)).id;
           notifyOperators.addElement(note);

         }else if(value.equals(Boolean.FALSE)) {
           id = ((OperatorInfo)operators.elementAt(row)).id;
           int i = 0;
           for(i = 0; i < notifyOperators.size(); i++)
           {
              oop = (Notification)notifyOperators.elementAt(i);
              if(id == oop.operator_id)
                break;
           }
           if(i < notifyOperators.size())
             notifyOperators.removeElementAt(i);
         }
       }
     }

  }
  /*
  ############################
  Job Select For Run alarm
  ############################
  */

  private void openJobSelectDialog() {
      // After show returns, the dialog's clickOK and jobInfo are read; if it was cancelled,
      // nothing changes.
      JobSelection jobDlg = new JobSelection(BasicAction.mainFrame);
      WindowCenter.centerWindow(jobDlg);
      jobDlg.show();
      if(jobDlg.clickOK) {
          alarmPanel.setOKButton(true);
          jobNameField.setText(String.valueOf(jobDlg.jobInfo.name));
          // The chosen job goes to the owning AlarmPanel; this panel only displays its name.
          alarmPanel.setWorkInfo(jobDlg.jobInfo);
      }
  }

  class JobSelect extends AbstractAction
  {
      JobSelect() {}
      /**
       * Lets the button's mouse click share the dialog logic with its Enter key handler.
       */
      public void actionPerformed(ActionEvent e) {
          openJobSelectDialog();
      }
  }

}

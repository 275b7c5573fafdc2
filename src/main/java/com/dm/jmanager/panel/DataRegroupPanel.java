/*
 * Swing panel that creates or edits a job whose single step runs a database reorganize statement
 * on a database picked from a combo box. The constructor copies the job id and name from a passed
 * DataRegroup, builds the widgets, then fills default job and step fields. Pressing OK validates
 * the name, and field() copies the form into jobBase and jobStep. It then calls createJob for
 * panelType 0 or editJob for panelType 1, and each calls Client for the job and then its step. The
 * shared clickOK flag reports success to okButton_actionPerformed and to callers, and
 * initialization reloads an existing job's first step and schedule into the form.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.maintain.DataOrgDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.JobType;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.DataRegroup;
import com.dm.jmanager.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class DataRegroupPanel extends JPanel {
  private ResourceBundle messages = Constant.res;
  private JmDatabase database;
  private DataOrgDlg dialog;
  /**
   * Chooses the mode: 0 creates a job, 1 edits one; any other value still sets jobBase and jobStep
   * through validateName but sends nothing to Client.
   */
  private int panelType;
  /**
   * Becomes true only after a create or edit has fully succeeded; okButton_actionPerformed and
   * cancel reset it to false.
   */
  public boolean clickOK=false;
  public JobscheduleInfo jobschedule = new JobscheduleInfo();
  public JobbaseInfo jobBase = new JobbaseInfo();
  public JobstepInfo jobStep = new JobstepInfo();
  private JPanel generalPanel = new JPanel(new BorderLayout());
  private Border border = BorderFactory.createLineBorder(Color.gray, 2);
  private JPanel northPanel = new JPanel();
  private JPanel eastPanel = new JPanel();
  private JPanel westPanel = new JPanel();
  private JPanel southPanel = new JPanel();
  private JPanel centerPanel = new JPanel(new BorderLayout());
  private JTabbedPane tabbedPane = new JTabbedPane();
  private JPanel generalNorth = new JPanel();
  private JPanel generalEast = new JPanel();
  private JPanel generalWest = new JPanel();
  private JPanel generalSouth = new JPanel();
  private JPanel generalCenter = new JPanel(new BorderLayout());
  private JPanel dbNamePanel = new JPanel(new BorderLayout());
  private JPanel nameArea = new JPanel(new BorderLayout());
  private JLabel dbNameLabel=new JLabel(messages.getString("label.database.dbName1"));
  private JComboBox dbComboBox=new JComboBox();

  private JPanel nameRowPanel = new JPanel(new BorderLayout());
  private JPanel nameFillPanel = new JPanel(new BorderLayout());
  private JLabel nameLabel=new JLabel(messages.getString("string.Jobname.check"));
  private DmTextField nameField;   //job 的名称


  private JPanel buttonBar = new JPanel(new BorderLayout());
  private JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private JButton resetButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  private JButton helpButton = new JButton();
  private DataRegroup dataRegroup;
  private JobSchedulePanel jobSchedulePanel;

  /**
   * loadJob must run before initJobDefaults, because the defaults keep jobBase.name only when
   * dataRegroup is set. Exceptions during setup are printed and not rethrown, so the caller always
   * gets a panel object.
   */
  public DataRegroupPanel(DataOrgDlg dlg,int type,Object obj, JmDatabase jmDb) throws
      HeadlessException {
    try {
       dialog=dlg;
       panelType=type;
       database=jmDb;
       if(obj!=null){
          dataRegroup=(DataRegroup)obj;
          loadJob();
       }
       initComponents();
       initJobDefaults();
       HelpConstant.setHelpIDString(this,"DATAREGROUP_GENERAL");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies only the id and name; the step, database and schedule are filled later by
   * initialization.
   */
  private void loadJob(){
     jobBase.job_id=dataRegroup.job_id;
     jobBase.name=dataRegroup.jobname;
  }

  public DataOrgDlg getDialog(){
     return dialog;
  }

  private void initComponents() {
    nameField = new DmTextField(database.caseSensitive);
    // Enables OK once the text differs from the saved name, but never disables it again when the
    // text is changed back.
    nameField.addCaretListener(new CaretListener() {
        public void caretUpdate(CaretEvent e) {
            if(!nameField.getText().equals(jobBase.name)) okButton.setEnabled(true);
        }
      });
      setLayout(new BorderLayout());
      setPreferredSize(new Dimension(550, 500));
      add(northPanel, BorderLayout.NORTH);
      add(eastPanel, BorderLayout.EAST);
      add(westPanel, BorderLayout.WEST);
      add(southPanel, BorderLayout.SOUTH);
      add(centerPanel, BorderLayout.CENTER);

      centerPanel.add(tabbedPane, BorderLayout.CENTER);
      centerPanel.add(buttonBar, BorderLayout.SOUTH);

      buttonBar.add(leftButtons, BorderLayout.WEST);
      buttonBar.add(rightButtons, BorderLayout.CENTER);
      leftButtons.add(helpButton);
      rightButtons.add(okButton);
      // Cancel is shown only inside a dialog, because cancel() disposes the dialog; an embedded
      // panel gets Reset instead.
      if (dialog != null) {
        rightButtons.add(cancelButton);

      }
      else {
        rightButtons.add(resetButton);
      }
      /** 根据面板类型和dialog，显示不同的按钮文字  */
      if(panelType==0)
        okButton.setText(messages.getString("button.create.text"));
      else if(panelType==1 && dialog==null)
        okButton.setText(messages.getString("Common.apply"));

        else
        okButton.setText(messages.getString("Common.OK"));


      // A mouse click always asks for a tree refresh; okButton_actionPerformed performs it only
      // when there is no dialog.
      okButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          okButton_actionPerformed(true);
        }
      });

      cancelButton.setText(messages.getString("Common.Cancel"));
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancel();
        }
      });

      resetButton.setText(messages.getString("button.reset.text"));
      resetButton.addActionListener(new ActionListener() {

       public void actionPerformed(ActionEvent e) {
          reset();
        }
      });

      helpButton.setText(messages.getString("Common.help"));
      HelpConstant.showHelpOnButton(helpButton,"DATAREGROUP_GENERAL");

      // The schedule panel receives the same jobBase object, so the name and id set here are
      // visible to it without copying.
      jobSchedulePanel = new JobSchedulePanel(jobBase,panelType);
      jobSchedulePanel.setDataRegroupPanel(this);
      jobSchedulePanel.setBorder(border);
      tabbedPane.add(messages.getString("message.panel.general"),generalPanel);
      tabbedPane.add(messages.getString("panel.JobSchedule.info"),
                     jobSchedulePanel);

      generalPanel.setBorder(border);
      generalPanel.add(generalNorth, BorderLayout.NORTH);
      generalPanel.add(generalEast, BorderLayout.EAST);
      generalPanel.add(generalWest, BorderLayout.WEST);
      generalPanel.add(generalSouth, BorderLayout.SOUTH);
      generalPanel.add(generalCenter, BorderLayout.CENTER);
      // Any selection event, including the addItem calls below, enables OK and so marks the form
      // as unsaved.
      dbComboBox.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
              okButton.setEnabled(true);
          }
      });
      //**************** 装载 generalCenter panel的各个条目 *******************//
      generalCenter.add(dbNamePanel, BorderLayout.NORTH);
      generalCenter.add(nameArea, BorderLayout.CENTER);
      dbNamePanel.add(dbNameLabel, BorderLayout.WEST);
      dbNamePanel.add(dbComboBox, BorderLayout.CENTER);
      dbNameLabel.setPreferredSize(new Dimension(80,20));
      // ROLL and TEMP are skipped, so a job can never target them; the owner's default database is
      // preselected when one is set.
      if (AgentParams.databaseList != null) {
          for(int i=0;i<AgentParams.databaseList.size();i++){
              String da=AgentParams.databaseList.get(i).toString();
              if(da.equals("ROLL") || da.equals("TEMP"))
                continue;
              dbComboBox.addItem(AgentParams.databaseList.get(i));
          }
          if(AgentParams.owner_default_database!=null)
            dbComboBox.setSelectedItem(AgentParams.owner_default_database);
      }


      nameArea.add(nameRowPanel, BorderLayout.NORTH);
      nameArea.add(nameFillPanel, BorderLayout.CENTER);
      nameRowPanel.add(nameLabel,  BorderLayout.WEST);
      nameRowPanel.add(nameField,  BorderLayout.CENTER);
      nameLabel.setPreferredSize(new Dimension(80,20));
      //*********************装载完成********************************************//
      helpButton.addKeyListener(new KeyAdapter() {
       public void keyPressed(KeyEvent e) {
         if(dialog!=null && e.getKeyCode()==KeyEvent.VK_ESCAPE){
           dialog.dispose();
         }
       }
     });
     okButton.addKeyListener(new KeyAdapter() {
       public void keyPressed(KeyEvent e) {
         if(dialog!=null && e.getKeyCode()==KeyEvent.VK_ESCAPE){
           dialog.dispose();
         }else
         if(e.getKeyCode()==KeyEvent.VK_ENTER){
           okButton_actionPerformed(true);
         }
       }
     });
     cancelButton.addKeyListener(new KeyAdapter() {
       public void keyPressed(KeyEvent e) {
         if(dialog!=null && e.getKeyCode()==KeyEvent.VK_ESCAPE){
           dialog.dispose();
         }else
         if(e.getKeyCode()==KeyEvent.VK_ENTER){
           cancel();
         }
       }
     });
    resetButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(dialog!=null && e.getKeyCode()==KeyEvent.VK_ESCAPE){
          dialog.dispose();
        }else
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
          reset();
        }
      }
    });
    tabbedPane.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(dialog!=null && e.getKeyCode()==KeyEvent.VK_ESCAPE){
          dialog.dispose();
        }
      }
    });
    dbComboBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(dialog!=null && e.getKeyCode()==KeyEvent.VK_ESCAPE){
          dialog.dispose();
        }
      }
    });
    nameField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(dialog!=null && e.getKeyCode()==KeyEvent.VK_ESCAPE){
          dialog.dispose();
        }
      }
    });
  }

  /**
   *  创建Job, 包括创建Job和加入step
   */
  private void createJob(){
     // One buffer collects Client's error text and is cleared between calls, so each message shows
     // only the text from the failed call.
     StringBuffer result=new StringBuffer();
     int job_id=Client.jobCreate(jobBase,result);
     // A non-positive result counts as failure; the step is then linked through jobBase.job_id and
     // not through the returned value.
     if(job_id<=0){
         JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                                     messages.getString("error.Job.create") + result.toString(),
                                                     messages.getString("Common.error"),
                                                     JOptionPane.ERROR_MESSAGE);
        return;
     }
     jobStep.job_id=jobBase.job_id;
     jobStep.database_name=(String)dbComboBox.getSelectedItem();
     result.delete(0,result.length());
     int flag=Client.jobStepCreate(jobStep,result);
     if(flag<=0){
         JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                                     messages.getString("error.job.create&step") + result.toString(),
                                                     messages.getString("Common.error"),
                                                     JOptionPane.ERROR_MESSAGE);
                        // When the step cannot be added, the newly created job is deleted again,
                        // so a failed create does not leave a job without its step.
                        result.delete(0,result.length());
                        Client.jobDelete(jobBase,result);
     return;
     }


   // With or without schedule rows the outcome is the same: clickOK becomes true and the dialog
   // closes; okButton_actionPerformed then hands the schedule to jobSchedulePanel.
   if(jobSchedulePanel.scheduleTable.getRowCount()==0){
     clickOK=true;
     if(dialog!=null)
       dialog.dispose();
     return;
   }
    clickOK=true;
    result=null;
    if(dialog!=null)
        dialog.dispose();
  }


  /**
   * Unlike createJob, a failed step edit does not undo the job edit that already succeeded.
   */
  private void editJob(){
     StringBuffer result=new StringBuffer();
     int job_id=Client.jobEdit(jobBase,result);
     if(job_id<=0){
         JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                                     messages.getString("error.job.edit") + result.toString(),
                                                     messages.getString("Common.error"),
                                                     JOptionPane.ERROR_MESSAGE);
        return;
     }
     jobStep.job_id=jobBase.job_id;
     jobStep.database_name=(String)dbComboBox.getSelectedItem();
     result.delete(0,result.length());
     int flag=Client.jobStepEdit(jobStep,result);
     if(flag<=0){
       JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                   messages.getString("error.job.edit&step") + result.toString(),
                                   messages.getString("Common.error"),
                                   JOptionPane.ERROR_MESSAGE);
         result.delete(0,result.length());
         return;
     }

     // An empty schedule table together with a stored schedule id above zero means the user
     // removed the schedule, so it is deleted through Client.
     if(jobSchedulePanel.scheduleTable.getRowCount()==0){
       if(jobschedule.schedule_id>0){
          result.delete(0,result.length());
        //删除JobSche
          Client.jobScheduleDelete(jobschedule,result);
        }
        clickOK=true;
        /** 将新的Name告诉dataregroup */
        dataRegroup.jobname=jobBase.name;
        dataRegroup.database=(String)dbComboBox.getSelectedItem();
        if (dialog != null)
             dialog.dispose();
       return;
     }
        clickOK=true;
        dataRegroup.jobname=jobBase.name;
        dataRegroup.database=(String)dbComboBox.getSelectedItem();
      if(dialog!=null)
        dialog.dispose();
  }

  /**
   * Job name 不能为空, 不能过长
   */
  private boolean validateName(){
    // Allowed lengths are 1 to 128 characters: 129 characters are rejected, and the message is
    // formatted with "128" as its argument.
    if(nameField.getText().length()<1){
       JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                                   messages.getString("error.Job.name"),
                                                   messages.getString("Common.error"),
                                                   JOptionPane.ERROR_MESSAGE);
      return false;
    }else
    if(nameField.getText().length()>128){
          Object[] args={String.valueOf(128)};
          MessageFormat form = new MessageFormat(messages.getString("error.name.toolong"));
          JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                                       form.format(args),
                                                       messages.getString("Common.error"),
                                                       JOptionPane.ERROR_MESSAGE);
         return false;
    }

    // The form is copied into jobBase and jobStep only after both checks pass, so a rejected name
    // leaves the previous values untouched.
    field();
    return true;
  }

  public void setOKButton(boolean flag){
       okButton.setEnabled(flag);
  }

  /**
   * The enabled state of OK serves as the unsaved-changes flag; it is disabled after a successful
   * save and after a load.
   */
  public boolean needSave(){
          return okButton.isEnabled();
  }

  public void okButton_actionPerformed(boolean needFresh) {
    if(!validateName())
         return;
    // Clearing the flag first means a true value left from an earlier save cannot hide a failure
    // in this attempt.
    clickOK=false;
    if (panelType == 0) {
        /** 创建了Job   并没有刷新面板treenode  */
      createJob();
      // This runs only when createJob succeeded, which it reports through clickOK.
      if(clickOK)
        jobSchedulePanel.okButton_actionPerformed(jobBase);
    }else
    if(panelType == 1){
       editJob();
    }
    // After success OK is disabled, so needSave reports false until the user changes something
    // again.
    if(clickOK)
      okButton.setEnabled(false);
    // The main tree is refreshed only when the panel is embedded and the caller asked for it; in
    // dialog mode the caller handles the result.
    if(dialog==null && needFresh){
        BasicAction.mainFrame.getMainTree().refresh();
    }
  }

  /**
   * Reloads from the server using the current jobBase id and name, discarding unsaved edits in the
   * form.
   */
  private void reset(){
     initialization(jobBase);
  }

 /**
  * Reached only from the Cancel button, which exists only when dialog is non-null.
  */
 private void cancel(){
   clickOK=false;
   dialog.dispose();
 }


  private void initJobDefaults() {

    jobBase.enabled = 1;
    jobBase.operator_id = 0;
    jobBase.delete_level = 0;
    jobBase.notify_level_email = 0;
    // If the local host name cannot be resolved, the job records "Unknown" as its originating
    // server.
    InetAddress inadd = null;
    String hostComputer = null;
    try {
      inadd = InetAddress.getLocalHost();
      hostComputer = inadd.getHostName();
    }
    catch (Exception es) {
      hostComputer = "Unknown";
    }
    jobBase.originating_server = hostComputer;
    jobBase.output_file_name = "";
    jobBase.add_into_file = 0;
    jobBase.owner_sid = AgentParams.owner_sid;
    jobBase.owner_pwd = AgentParams.getLoginPwd();
    jobBase.start_step_id = 1;
    jobBase.date_created = new Timestamp(System.currentTimeMillis());
    // A new job starts with the same created and modified timestamp.
    jobBase.date_modified = jobBase.date_created;
    jobStep.step_id = 1;
    jobStep.step_name = messages.getString("message.JobStep.name");
    jobStep.on_fail_action = 0;
    jobStep.on_success_action = 0;
    jobStep.subsystem = messages.getString("message.step.SQLStmt");
    // A job loaded from a DataRegroup keeps the name set by loadJob; only a new job starts with an
    // empty name.
    if(dataRegroup==null)
      jobBase.name = "";
    jobBase.type = "";
    jobBase.description = "";
    jobStep.command = "";
    jobStep.database_name = "";

  }

  /**
   * Builds the step command from the trimmed selection; database MAIN gives "select
   * db_reorganize('MAIN') ".
   */
  protected void field() {
    jobBase.name=nameField.getText();
    jobBase.type = JobType.DATAORGANIZE;
    jobBase.description = messages.getString("Job.data.regroup");
    StringBuffer command=new StringBuffer("select ");
    command.append("db_reorganize").append("('");
    command.append(dbComboBox.getSelectedItem().toString().trim());
    command.append("') ");
    jobStep.command = command.toString();
  }

  /**
   * Reverses field(): it takes the text between the first two single quotes, so "select
   * db_reorganize('MAIN') " selects MAIN. Without a quote pair the selection is set to "".
   */
  private void selectDatabase(String command){
      int start=command.indexOf("\'");
      int end=command.indexOf("\'", start + 1);
      if(start>=0 && start<command.length() &&  end>=0 && end<command.length()){
          dbComboBox.setSelectedItem(command.substring(start+1,end));
      }else dbComboBox.setSelectedItem("");

  }

  /**
   * Replaces jobStep and jobschedule with the first records returned for this job, so a later
   * editJob uses their ids.
   */
  public void initialization(JobbaseInfo jobbaseInfo) {
    if (jobBase != null) {
      jobBase.job_id = jobbaseInfo.job_id;
      jobBase.name = jobbaseInfo.name;
    nameField.setText(jobBase.name);
    Vector dd=new Vector();
    try{
//    获取job_id下的第一个步骤
      StringBuffer result=new StringBuffer();
      int flag=Client.jobStepSelect(jobBase,dd,result);
      // When no step comes back, elementAt throws; the catch below then blanks the schedule name
      // and disables OK.
      jobStep=(JobstepInfo)dd.elementAt(0);
      /** 根据command初始化当前databases列表 */
      if(jobStep.command!=null){
             selectDatabase(jobStep.command);
         }
      /** 获取当前Job 的调度信息  */
     Vector NN=new Vector();
     result=new StringBuffer();
     flag=Client.jobScheduleSelect(jobBase,NN,result);
     // The schedule loaded here supplies the schedule_id that editJob checks before deleting a
     // schedule.
     jobschedule=(JobscheduleInfo)NN.elementAt(0);
    }catch(Exception es){
        jobschedule.name="";
        okButton.setEnabled(false);
    }
    }
    // setText above fires the caret listener and may enable OK; disabling it here makes a freshly
    // loaded form count as saved.
    okButton.setEnabled(false);
  }
    /**
     * Returns the text as typed, which may not be saved yet.
     */
    public String getRegroupName(){
        return nameField.getText();
    }
}

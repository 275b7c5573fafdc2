/*
 * Base for modal job-definition wizards. It fills in job and step defaults, and on OK runs
 * validateInput, then the subclass's field(), then createJob or editJob, chosen by type. Those two
 * send the job, its single step and an optional schedule through Client in that order, feeding
 * each later record the job_id held in jobBase. If the step or schedule call fails, they delete
 * the job again. ScheduleBtn opens a ScheAttribute dialog to create or edit jobschedule and echoes
 * its name into scheduleInfo. clickOK tells the caller whether the wizard finished successfully.
 */
package com.dm.agent.maintain;

import com.dm.agent.base.DmDialog;
import com.dm.agent.job.Client;
import com.dm.agent.job.ScheAttribute;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.WindowCenter;
import com.dm.jmanager.Constant;

import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public abstract class BaseGuide extends DmDialog {
  private ResourceBundle bundle = Constant.res;

  protected DmDialog frame = this;

  /**
   * Set true only after every Client call in createJob or editJob has succeeded; Cancel and any
   * failure leave it false.
   */
  public boolean clickOK = false;

  public JobbaseInfo jobBase = new JobbaseInfo();

  /**
   * Subclasses must assign checkJobName, scheduleInfo and schedule before OK is pressed, because
   * validateInput and the create and edit paths dereference them.
   */
  protected JTextField checkJobName, scheduleInfo;

  protected JComboBox cbDatabaseName;

  protected JCheckBox schedule;

  protected JButton scheBtn;

  public JobstepInfo jobStep = new JobstepInfo();


  public JobscheduleInfo jobschedule = new JobscheduleInfo();

  /**
   * 0 routes OK to createJob and 1 to editJob; any other value makes OK validate and call field()
   * but save nothing.
   */
  protected int type;


  public BaseGuide(JFrame prt) {
    super(prt);
    init();
  }

  public BaseGuide(JDialog prt) {
    super(prt);
    init();
  }

  public BaseGuide(JFrame prt, String title) {
    super(prt, title);
    init();
  }

  public BaseGuide(JDialog prt, String title) {
    super(prt, title);
    init();
  }

  /**
   * Shared by all four constructors so every guide gets the same OK and Cancel actions and job
   * defaults, whatever its owner type.
   */
  private void init() {
    setResizable(false);
    addAction(new action_OK());
    addAction(new action_Cancel());
    this.initJobDefaults();
    this.pack();
  }

  /**
   * Only name, type, description, command and database_name are left empty here; field() in the
   * subclass is expected to fill them before saving.
   */
  private void initJobDefaults() {
    JobbaseInfo b = this.jobBase;
    b.enabled = 1;
    b.operator_id = 0;
    b.delete_level = 0;
    b.notify_level_email = 0;
    InetAddress inadd = null;
    String hostComputer = null;
    try {
      inadd = InetAddress.getLocalHost();
      hostComputer = inadd.getHostName();
    } catch (Exception es) {
      // A failed local host lookup still leaves a non-null originating_server.
      hostComputer = "Unknown";
    }

    b.originating_server = hostComputer;
    b.output_file_name = "";
    b.add_into_file = 0;

    b.owner_sid = AgentParams.owner_sid;
    b.owner_pwd = AgentParams.getLoginPwd();
    // The job starts at step 1, which matches the one step created with step_id 1 below.
    b.start_step_id = 1;
    b.date_created = new Timestamp(System.currentTimeMillis());
    b.date_modified = b.date_created;

    JobstepInfo s = this.jobStep;
    s.step_id = 1;
    s.step_name = bundle.getString("message.JobStep.name");
    s.on_fail_action = 0;
    s.on_success_action = 0;
    s.subsystem = bundle.getString("message.JobStep.subsystem");

    b.name = "";
    b.type = "";
    b.description = "";
    s.command = "";
    s.database_name = "";
  }

  /**
   * Decides between a new and an existing schedule by whether jobschedule has a non-empty name.
   */
  class ScheduleBtn
      extends AbstractAction {
    ScheduleBtn() {
      super();
    }

    public void actionPerformed(ActionEvent e) {
      ScheAttribute scheAttribute = new ScheAttribute(frame);
      if (jobschedule != null && jobschedule.name != null
          && jobschedule.name.length() >= 1) {
      }
      else {
        // For a new schedule the dialog's name field is prefilled with the job name plus a bundle
        // suffix, while jobschedule.name stays empty so the blank-dialog branch below is taken.
        jobschedule = new JobscheduleInfo();
        jobschedule.name = "";
        scheAttribute.txtScheduleName.setText(
            checkJobName.getText()
            + bundle.getString("message.schedule.name"));
      }
      if (jobschedule.name.length() < 1) {
        WindowCenter.centerWindow(scheAttribute);
        scheAttribute.show();
        // Only an OK in the schedule dialog replaces jobschedule; cancelling keeps the previous
        // value, which may be the empty placeholder.
        if (scheAttribute.clickOK) {
          jobschedule = scheAttribute.schedule;
          scheduleInfo.setText(jobschedule.name);

        }
      }
      else {
        System.out.println(jobschedule.schedule_id);
        // Editing branch: the dialog's controls are loaded from the existing schedule before it is
        // shown.
        scheAttribute.schedule = jobschedule;
        scheAttribute.txtScheduleName.setText(scheAttribute.schedule.name);
        if (scheAttribute.schedule.enabled == 1) {
          scheAttribute.cbScheduleEnable.setSelected(true);
        }
        else {
          scheAttribute.cbScheduleEnable.setSelected(false);
        }
        // freq_type 1 switches the dialog to one-time mode with a start date and time; 4, 8 and 16
        // pick the daily, weekly and monthly messages, and the dialog stays in recurring mode.
        if (scheAttribute.schedule.freq_type == 1) {
          scheAttribute.onceScheduleClick(true);
          scheAttribute.dateTimeField.setText(
              scheAttribute.schedule.active_start_date.
              toString() + " " +
              scheAttribute.schedule.active_start_time);
          scheAttribute.txtMessage.setText(bundle.getString(
              "message.schedule.once"));
        }
        else {
          if (scheAttribute.schedule.freq_type == 4) {
            scheAttribute.txtMessage.setText(bundle.getString(
                "message.schedule.everyday"));
          }
          if (scheAttribute.schedule.freq_type == 8) {
            scheAttribute.txtMessage.setText(bundle.getString(
                "message.schedule.everyweek"));
          }
          if (scheAttribute.schedule.freq_type == 16) {
            scheAttribute.txtMessage.setText(bundle.getString(
                "message.schedule.everyMonth"));
          }
          scheAttribute.onceScheduleClick(false);
        }

        WindowCenter.centerWindow(scheAttribute);
        scheAttribute.show();
        if (scheAttribute.clickOK) {
          jobschedule = scheAttribute.schedule;
          scheduleInfo.setText(jobschedule.name);
        }
      }
    }
  }

  class action_Cancel
      extends AbstractAction {
    public action_Cancel() {
      super(bundle.getString("Common.Cancel"));
    }

    public void actionPerformed(ActionEvent e) {
      clickOK = false;
      dispose();
    }
  }

  class action_OK
      extends AbstractAction {
    public action_OK() {
      super(bundle.getString("Common.OK"));
    }

    public void actionPerformed(ActionEvent e) {
      actionPerform();
    }
  }

  /**
   * Rejects the input with an error box on the first failed check. field() is reached only when
   * all checks pass, so nothing is copied into the job objects for invalid input.
   */
  private boolean validateInput() {
    // check input job name
    if (this.checkJobName.getText().length() < 1) {
      JOptionPane.showMessageDialog(
          frame, bundle.getString("message.Job.noName"),
          bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // A name of 129 characters fails here, and the message is formatted with the argument "128".
    if (this.checkJobName.getText().length() > 128) {
      String limits = bundle.getString("message.name.limit");
      Object[] os = {
          new String(String.valueOf(128))};
      Object[] args = os;
      MessageFormat form = new MessageFormat(limits);
      JOptionPane.showMessageDialog(
          frame, form.format(args),
          bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // check schedule
    if (this.schedule.isSelected() && scheduleInfo.getText().length() < 1) {
      JOptionPane.showMessageDialog(
          frame, bundle.getString("message.schedule.noParameter"),
          bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    field();

    return true;
  }

  protected void actionPerform() {
    // check inputed fields
    if (!validateInput()) {
      return;
    }

    // execute steps for creating jobname
    if (this.type == 0) { // create
      createJob();
    }
    else if (this.type == 1) { // edit
      this.editJob();
    }

  }

  /**
   * Subclass hook that copies its own input controls into jobBase, jobStep and jobschedule before
   * they are sent.
   */
  protected abstract void field();

  /**
   * Each Client call returns a count, where a value of 0 or less means failure, and appends any
   * error text to result. result is cleared before each call so the error box shows only the
   * latest call's text.
   */
  private void createJob() {
    StringBuffer result = new StringBuffer();
    int i = Client.jobCreate(jobBase, result);
    if (i <= 0) {
      JOptionPane.showMessageDialog(
          frame,
          bundle.getString("error.Job.create") + result.toString(),
          bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The step is linked through the job_id held in jobBase after jobCreate.
    jobStep.job_id = jobBase.job_id;
    result.delete(0, result.length());
    i = Client.jobStepCreate(jobStep, result);

    if (i <= 0) {
      JOptionPane.showMessageDialog(
          frame,
          bundle.getString("error.Job.create&showJobStep") + result.toString(),
          bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
      result.delete(0, result.length());
      // Deleting the job after a step failure stops a job from being left behind without its step;
      // the delete's own result is not checked.
      Client.jobDelete(jobBase, result);
      return;
    }
    // Without a schedule the wizard finishes after the step.
    if (!schedule.isSelected()) {
      clickOK = true;
      dispose();
      return;
    }

    jobschedule.job_id = jobBase.job_id;

    result.delete(0, result.length());
    i = Client.jobScheduleCreate(jobschedule, result);

    if (i <= 0) {
      JOptionPane.showMessageDialog(
          frame,
          bundle.getString("error.Job.create&showScheduler") +
          result.toString(),
          bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
      result.delete(0, result.length());
      Client.jobDelete(jobBase, result);
      return;
    }
    // step 2,3 are OK & end
    clickOK = true;
    result = null;
    dispose();

  }

  /**
   * Updates the job and then its step. It then syncs the schedule with the checkbox: unticked
   * deletes a stored schedule, ticked creates one when schedule_id is below 1 or edits the stored
   * one otherwise.
   */
  private void editJob() {
    // Job1...Base, Job2...Step, Job3...Scheduler
    StringBuffer result = new StringBuffer();
    int i = Client.jobEdit(jobBase, result);
    if (i <= 0) {
      JOptionPane.showMessageDialog(
          frame,
          bundle.getString("error.Job.edit") + result.toString(),
          bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    jobStep.job_id = this.jobBase.job_id;
    result.delete(0, result.length());
    i = Client.jobStepEdit(jobStep, result);
    if (i <= 0) {
      JOptionPane.showMessageDialog(
          frame,
          bundle.getString("error.Job.edit&showJobStep") + result.toString(),
          bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
      result.delete(0, result.length());
      // After a failed edit the job is deleted and type becomes 0, so pressing OK again recreates
      // the job through createJob instead of editing a record that is gone.
      Client.jobDelete(jobBase, result);
      type = 0;
      return;
    }
    if (!schedule.isSelected()) {
      // A schedule_id above 0 marks a schedule already stored for this job, so unticking the box
      // removes it.
      if (this.jobschedule.schedule_id > 0) {
        result.delete(0, result.length());
        Client.jobScheduleDelete(jobschedule, result);
      }
      clickOK = true;
      dispose();
      return;
    }
    this.jobschedule.job_id = jobBase.job_id;
    if (this.jobschedule.schedule_id < 1) {
      result.delete(0, result.length());
      i = Client.jobScheduleCreate(jobschedule, result);
      if (i <= 0) {
        JOptionPane.showMessageDialog(
            frame,
            bundle.getString("error.Job.edit&showScheduler") +
            result.toString(),
            bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
        result.delete(0, result.length());
        Client.jobDelete(jobBase, result);
        type = 0;
        return;
      }
      // Only the path that adds a new schedule to an existing job shows this information box
      // before closing.
      JOptionPane.showMessageDialog(
          frame,
          bundle.getString("message.Job.edit"),
          bundle.getString("Common.information"),
          JOptionPane.INFORMATION_MESSAGE
      );
      clickOK = true;
      dispose();
      return;
    }
    else {
      result.delete(0, result.length());
      i = Client.jobScheduleEdit(jobschedule, result);
      if (i <= 0) {
        JOptionPane.showMessageDialog(
            frame,
            bundle.getString("error.Job.edit&showScheduler") +
            result.toString(),
            bundle.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
        result.delete(0, result.length());
        Client.jobDelete(jobBase, result);
        type = 0;
        return;
      }
      clickOK = true;
      dispose();
    }
  }

}

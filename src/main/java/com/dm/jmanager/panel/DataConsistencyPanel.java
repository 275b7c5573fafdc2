/*
 * Builds a Swing panel for creating or editing a job whose single step runs a database consistency
 * check. The constructor copies the id and name of an existing record when one is given, lays out
 * a general tab holding the name field and a schedule tab holding a JobSchedulePanel, and then
 * fills default job and step values. On OK, checkName validates the name and lets field() fill the
 * job and step records, and then createJob (type 0) or editJob (type 1) sends them through Client.
 * Each save reports success only by setting clickOK, which okButton_actionPerformed reads before
 * saving the schedule and marking the form as saved. The panel runs either inside a DataCheckDlg,
 * with a cancel button and Escape closing the dialog, or on its own, with a reset button and a
 * refresh of the main tree.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.maintain.DataCheckDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.JobType;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.DataConsistency;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class DataConsistencyPanel extends JPanel {
    private ResourceBundle resources = Constant.res; //国际化类
    private DataCheckDlg dialog; //对话框
    /**
     * Type 0 creates a job and type 1 edits one; any other value only labels the button OK and
     * runs neither save path.
     */
    private int type; //类型
    /**
     * Set true only after a save succeeds, and cleared at the start of each OK press and by
     * cancel, so callers can tell whether the last action saved.
     */
    public boolean clickOK = false;
    /**
     * Replaced by initialization with the first schedule row read from the server; editJob uses
     * its schedule_id to decide whether to delete it.
     */
    public JobscheduleInfo jobschedule = new JobscheduleInfo(); //Job调度记录
    /**
     * The same object is handed to schedulePanel, so values written here by field() or
     * initJobDefaults are on the object that panel holds.
     */
    public JobbaseInfo jobBase = new JobbaseInfo(); //Job基本记录
    /**
     * Replaced wholesale by initialization with the first step read from the server, so defaults
     * set earlier are discarded on load.
     */
    public JobstepInfo jobStep = new JobstepInfo(); //Job执行记录
    private JmDatabase jmDatabase;
    private JPanel generalPanel = new JPanel(new BorderLayout());
    private Border border = BorderFactory.createLineBorder(Color.gray, 2);
    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JPanel generalNorthPanel = new JPanel();
    private JPanel generalEastPanel = new JPanel();
    private JPanel generalWestPanel = new JPanel();
    private JPanel generalSouthPanel = new JPanel();
    private JPanel generalCenterPanel = new JPanel(new BorderLayout());
    private JPanel namePanel = new JPanel(new BorderLayout());
    private JPanel detailPanel = new JPanel(new BorderLayout());
    private JLabel nameLabel = new JLabel(resources.getString(
            "message.job.checkname"));
    /**
     * Created in initComponents rather than here because it needs jmDatabase.caseSensitive, which
     * is only known once the constructor runs.
     */
    private DmTextField nameField;
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JButton resetButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private JButton helpButton = new JButton();
    private JobSchedulePanel schedulePanel;

    /**
     * Stays null when the constructor gets no consistency object; editJob writes the saved name
     * back into it.
     */
    private DataConsistency dataConsistency;

    public DataConsistencyPanel(DataCheckDlg dlg, int type, Object consistency, JmDatabase jmDb) throws
            HeadlessException {
        // Any exception while building is printed and swallowed, so a caller can receive a partly
        // built panel.
        try {
            this.dialog = dlg;
            this.type = type;
            this.jmDatabase = jmDb;

            // The argument is cast without a check, so a non-null value must be a DataConsistency.
            if(consistency!=null){
                dataConsistency = (DataConsistency)consistency;
                loadJobBase();
            }

            // initJobDefaults runs after loadJobBase and leaves name alone when a record was
            // given, so the loaded name survives; the name field itself is filled later by
            // initialization.
            initComponents();
            initJobDefaults();

            HelpConstant.setHelpIDString(this,"DATACONSISTENCY_GENERAL");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only id and name; the step and schedule are read from the server by initialization.
     */
    private void loadJobBase(){
        jobBase.job_id = dataConsistency.job_id;
        jobBase.name = dataConsistency.jobname;
    }

    public DataCheckDlg getDialog() {
        return dialog;
    }

    private void initComponents() {

        nameField = new DmTextField(jmDatabase.caseSensitive);
        nameField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Compares with the last loaded or saved name; it only ever enables OK, so typing
                // the old name back leaves OK enabled.
                if (!nameField.getText().equals(jobBase.name)) {
                    okButton.setEnabled(true); //名字改变时启用确定按钮
                }
            }
        });

        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(550, 500));
        this.add(northPanel, BorderLayout.NORTH);
        this.add(eastPanel, BorderLayout.EAST);
        this.add(westPanel, BorderLayout.WEST);
        this.add(southPanel, BorderLayout.SOUTH);
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(tabbedPane, BorderLayout.CENTER);
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);

        buttonPanel.add(leftButtonPanel, BorderLayout.WEST);
        buttonPanel.add(rightButtonPanel, BorderLayout.CENTER);
        leftButtonPanel.add(helpButton);
        rightButtonPanel.add(okButton);
		// With a dialog the panel offers Cancel, and standalone it offers Reset in its place;
		// cancel() relies on this because it disposes the dialog.
		if (dialog!=null)
			rightButtonPanel.add(cancelButton);
		else
			rightButtonPanel.add(resetButton);
        // Type 0 gives a create label, type 1 without a dialog gives an apply label, and every
        // other combination gives OK.
        if (type == 0)
            okButton.setText(resources.getString("button.create.text"));
        else if (type == 1 && dialog==null)
            okButton.setText(resources.getString("Common.apply"));
        else
            okButton.setText(resources.getString("Common.OK"));
        okButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // Passing true lets a standalone panel refresh the main tree after the save.
                okButton_actionPerformed(true);
            }
        });
        cancelButton.setText(resources.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        resetButton.setText(resources.getString("button.reset.text"));
        resetButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
        helpButton.setText(resources.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "DATACONSISTENCY_GENERAL");

        // The schedule tab gets the same jobBase object and the type, plus a back reference to
        // this panel.
        schedulePanel = new JobSchedulePanel(jobBase, type);
        schedulePanel.setDataConsistencyPanel(this);
        schedulePanel.setBorder(border);

        tabbedPane.add(resources.getString("message.panel.general"),
                       generalPanel);
        tabbedPane.add(resources.getString("panel.JobSchedule.info"),
                       schedulePanel);
        generalPanel.setBorder(border);

        generalPanel.add(generalNorthPanel, BorderLayout.NORTH);
        generalPanel.add(generalEastPanel, BorderLayout.EAST);
        generalPanel.add(generalWestPanel, BorderLayout.WEST);
        generalPanel.add(generalSouthPanel, BorderLayout.SOUTH);
        generalPanel.add(generalCenterPanel, BorderLayout.CENTER);
        generalCenterPanel.add(namePanel, BorderLayout.NORTH);
        generalCenterPanel.add(detailPanel, BorderLayout.CENTER);
        namePanel.add(nameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        nameLabel.setPreferredSize(new Dimension(80, 20)); //画面效果调整

        // Escape closes the dialog only when there is one; standalone, this listener does nothing.
        helpButton.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        // Enter runs the same path as a click, in both dialog and standalone use.
        okButton.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        okButton_actionPerformed(true);
                    }
                }
                else {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        okButton_actionPerformed(true);
                    }
                }
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        cancel();
                    }
                }
                else {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        cancel();
                    }
                }
            }
        });
        resetButton.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        reset();
                    }
                }
                else {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        reset();
                    }
                }
            }
        });
        // Escape handling is also put on the tabs and on the name field, so it works wherever
        // focus sits.
        tabbedPane.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
        nameField.addKeyListener(new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                if (dialog != null) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.dispose();
                    }
                }
            }
        });
    }

    private void createJob() { //创建Job
        // Client reports failure as a flag of zero or less and writes its error text into this
        // buffer, which is added to the message shown.
        StringBuffer reason = new StringBuffer();
        int flag = Client.jobCreate(jobBase, reason);
        if (flag <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                new StringBuffer().append(resources.getString("error.Job.create")).
                                  append(reason.toString()).toString(),
                                  resources.getString("Common.error"),
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The step is tied to the job through jobBase.job_id, read after jobCreate returns.
        jobStep.job_id = jobBase.job_id;
        // The buffer is emptied so the step error message does not carry the job error text.
        reason.delete(0, reason.length());
        flag = Client.jobStepCreate(jobStep, reason);
        if (flag <= 0) { //创建JobStep失败时，删除已创建的Job
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                new StringBuffer().append(resources.getString(
                    "error.job.create&step")).append(reason.toString()).toString(),
                    resources.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
            // The result of the rollback delete is not checked, and no message is shown for it.
            reason.delete(0, reason.length());
            Client.jobDelete(jobBase, reason);
            return;
        }
        // Both outcomes set clickOK and close the dialog; schedule rows are saved afterwards by
        // okButton_actionPerformed, not here.
        if (schedulePanel.scheduleTable.getRowCount() == 0) {
            clickOK = true;
            if (dialog != null)
                dialog.dispose();
            return;
        }
        clickOK = true;
        reason = null;
        if (dialog != null)
            dialog.dispose();
    }

    private void editJob() { //修改Job
        StringBuffer reason = new StringBuffer();
        // Same two-stage pattern as createJob, but a failed step edit does not undo the job edit,
        // which stays saved on the server.
        int flag = Client.jobEdit(jobBase, reason);
        if (flag <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                new StringBuffer().append(resources.getString("error.job.edit")).
                                  append(reason.toString()).toString(),
                                  resources.getString("Common.error"),
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        jobStep.job_id = jobBase.job_id;
        reason.delete(0, reason.length());
        flag = Client.jobStepEdit(jobStep, reason);
        if (flag <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                new StringBuffer().append(resources.getString("error.job.edit&step"))
                                  .append(reason.toString()).toString(),
                                  resources.getString("Common.error"),
                                  JOptionPane.ERROR_MESSAGE);
            reason.delete(0, reason.length());
            return;
        }
        if (schedulePanel.scheduleTable.getRowCount() == 0) {
            // An empty table with a previously loaded schedule (schedule_id above zero) means the
            // user removed it, so it is deleted; a failed delete is ignored.
            if (jobschedule.schedule_id > 0) {
                reason.delete(0, reason.length());
                Client.jobScheduleDelete(jobschedule, reason);
            }
            clickOK = true;
            // The saved name is written back so the object the caller passed in shows the new
            // name.
            dataConsistency.jobname = jobBase.name;
            if (dialog != null)
                dialog.dispose();
            return;
        }
        // When the table has rows, nothing about schedules is sent from this method.
        clickOK = true;
        dataConsistency.jobname = jobBase.name;
        if (dialog != null)
            dialog.dispose();
    }

    private boolean checkName() {
        // Names must be 1 to 128 characters; for example, 129 characters reach the second branch
        // and field() is skipped.
        if (nameField.getText().length() < 1) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                          resources.getString("error.Job.name"),
                                          resources.getString("Common.error"),
                                          JOptionPane.ERROR_MESSAGE);
            return false; //名字不为空
        }
		else if (nameField.getText().length() > 128) {
			// 128 is passed as the only format argument of the too-long message.
			Object[] os = new Object[1];
			String s = new String();
			s = String.valueOf(128);
			os[0] = s;
			Object[] args = os;
			MessageFormat form = new MessageFormat (
					resources.getString("error.name.toolong"));
			JOptionPane.showMessageDialog(BasicAction.mainFrame,
										  form.format(args),
										  resources.getString("Common.error"),
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}

        // The records are filled only after the name passes, so a rejected name leaves jobBase and
        // jobStep unchanged.
        field(); //设置各种属性值
        return true;
    }

    /**
     * Lets other code mark the form dirty (true) or saved (false); needSave reads the same state.
     */
    public void setOKButton(boolean flag) {
        okButton.setEnabled(flag);
    }

    /**
     * The enabled state of OK doubles as the unsaved-changes flag.
     */
    public boolean needSave() {
        return okButton.isEnabled();
    }

    // 点击ＯＫ按钮
    public void okButton_actionPerformed(boolean needFresh) {
        // A rejected name stops here with clickOK left as it was from the last attempt.
        if (!checkName())
            return;
        // Cleared first so a true left from an earlier save is not read as this attempt's result.
        clickOK = false;
        if (type == 0) {
            createJob();
            // This runs only when createJob succeeded, which it reports through clickOK.
            if (clickOK)
                schedulePanel.okButton_actionPerformed(jobBase);
        }
        else if (type == 1) {
            editJob(); //修改
        }
        // Disabling OK after a successful save marks the form as saved, so needSave returns false
        // until the name changes again.
        if (clickOK)
            okButton.setEnabled(false);
        // Standalone refresh happens whether or not the save succeeded.
        if (dialog==null && needFresh)
            BasicAction.mainFrame.getMainTree().refresh();
    }

    private void reset() { //重置
        // Reloads from jobBase itself, which restores the field to the last loaded or saved name
        // and re-reads step and schedule from the server.
        initialization(jobBase);
    }

    /**
     * Requires a dialog; the Cancel button is only added when one exists.
     */
    private void cancel() { //取消
        clickOK = false;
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
        } catch(Exception es) {
            hostComputer = "Unknown";
        }
        jobBase.originating_server = hostComputer;
        jobBase.output_file_name = "";
        jobBase.add_into_file = 0;
        jobBase.owner_sid = AgentParams.owner_sid;
        jobBase.owner_pwd = AgentParams.getLoginPwd();
        jobBase.start_step_id = 1;

        // Created and modified share one Timestamp object taken when the panel is built.
        jobBase.date_created = new Timestamp(System.currentTimeMillis());
        jobBase.date_modified = jobBase.date_created;
        jobStep.step_id = 1;
        jobStep.step_name = resources.getString("message.JobStep.name");
        jobStep.on_fail_action = 0;
        jobStep.on_success_action = 0;
        jobStep.subsystem = resources.getString("message.JobStep.subsystem");
        // The name is cleared only when creating; an edit keeps the name copied by loadJobBase.
        if (dataConsistency==null)
            jobBase.name = "";
        // Type, description and command are blanked here and filled by field() when OK passes
        // validation.
        jobBase.type = "";
        jobBase.description = "";
        jobStep.command = "";
        jobStep.database_name = "";
    }

    protected void field() {
        jobBase.name = nameField.getText();
        // Every saved job gets this fixed type and a description from the bundle, whatever was
        // there before.
        jobBase.type = JobType.INTEGERITYCHECK;
        jobBase.description = resources.getString("label.database.check1");
        //拼装SQL语句
        StringBuffer command = new StringBuffer("select ");
        command.append("check_consistency");
        command.append("() ");
        // The command comes out as "select check_consistency() " with a trailing space, and is the
        // step's only statement.
        jobStep.command = command.toString();
    }

    public void initialization(JobbaseInfo jobbaseInfo) { //初始化本窗口所有的数据（修改、重置）
        // The guard tests the field, not the argument, so a null argument fails at the next line.
        if (jobBase != null) {
            jobBase.job_id = jobbaseInfo.job_id;
            // The name is stored before setText so the caret listener sees equal text and does not
            // enable OK.
            jobBase.name = jobbaseInfo.name;
            nameField.setText(jobBase.name);
            Vector dd = new Vector();
            try {
                StringBuffer reason = new StringBuffer();
                // The returned flag is not checked; an empty result makes elementAt(0) throw,
                // which the catch below handles.
                int flag = Client.jobStepSelect(jobBase, dd, reason);
                jobStep = (JobstepInfo) dd.elementAt(0); //只读取一条记录
                //读取调度表中记录
                Vector NN = new Vector();
                reason = new StringBuffer();
                flag = Client.jobScheduleSelect(jobBase, NN, reason);
                // Only the first schedule row is kept; if the step read succeeded but this throws,
                // jobStep is updated while jobschedule keeps its old value.
                jobschedule = (JobscheduleInfo) NN.elementAt(0); //只读取一条记录
            } catch (Exception es) {
                jobschedule.name = "";
                okButton.setEnabled(false);
            }
        }
        // OK is disabled on every path, so a freshly loaded form counts as saved.
        okButton.setEnabled(false);
    }

    public String getConsisName(){
        // Returns the text as typed, which may not have been saved or validated yet.
        return nameField.getText();
    }

}

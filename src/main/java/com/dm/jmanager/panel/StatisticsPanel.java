/*
 * Swing panel for creating or editing a statistics-update job, with a general tab (target database
 * and job name) and a schedule tab served by JobSchedulePanel. The constructor copies id and name
 * from an optional UpdateStatInfo, builds the UI, then fills defaults into jobBase and jobStep. On
 * OK the name is validated, field() writes name, type, description and an update_statistic command
 * into jobBase and jobStep, and createJob or editJob sends them through Client, setting clickOK on
 * success. The OK button's enabled state also serves as the unsaved-changes flag read by needSave.
 * Hosted in a StatisticsDlg it shows Cancel and closes on Escape; standalone it shows Reset and
 * refreshes the main tree after OK.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.maintain.StatisticsDlg;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.JobType;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.UpdateStatInfo;
import com.dm.jmanager.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Color;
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

public class StatisticsPanel extends JPanel {

    private ResourceBundle res = Constant.res;

    private JmDatabase jmDb;

    private StatisticsDlg dialog;

    /**
     * 0 creates a new job and 1 edits an existing one; this selects the OK label, the save path in
     * okButton_actionPerformed, and what JobSchedulePanel receives.
     */
    private int type; // add or edit

    /**
     * Cleared at the start of each OK and set only after both job and step were stored, so a
     * failed save leaves it false for whoever reads it after the dialog closes.
     */
    public boolean clickOK = false;

    /**
     * Replaced by initialization with the first schedule the server returns; a schedule_id above
     * zero tells editJob that a stored schedule exists and can be deleted.
     */
    public JobscheduleInfo jobschedule = new JobscheduleInfo();

    /**
     * The same object is handed to JobSchedulePanel, so the name and id written here are what the
     * schedule tab sees when it saves.
     */
    public JobbaseInfo jobBase = new JobbaseInfo();

    /**
     * A single step with step_id 1; initialization swaps it for the step loaded from the server,
     * so later edits modify that loaded instance.
     */
    public JobstepInfo jobStep = new JobstepInfo();

    private JPanel generalPanel = new JPanel(new BorderLayout());

    /**
     * One border instance shared by the general tab and the schedule tab.
     */
    private Border lineBorder = BorderFactory.createLineBorder(Color.gray, 2);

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

    private JPanel dbPanel = new JPanel(new BorderLayout()); // database:

    private JPanel detailPanel = new JPanel(new BorderLayout());

    private JLabel dbNameLabel = new JLabel(res.getString("label.database.dbName1"));

    private JComboBox databaseCombo = new JComboBox();

    private JPanel namePanel = new JPanel(new BorderLayout());

    private JPanel detailFillerPanel = new JPanel(new BorderLayout());

    private JLabel jobNameLabel = new JLabel(res.getString("string.Jobname.check")); // name:

    /**
     * Created in buildUI with jmDb.caseSensitive, so it is null until the constructor has called
     * buildUI.
     */
    private DmTextField nameField;

    private JPanel buttonBarPanel = new JPanel(new BorderLayout());

    private JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    private JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private JButton resetButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton okButton = new JButton();

    private JButton helpButton = new JButton();

    /**
     * Null when the constructor gets no object; editJob writes the saved name and database back
     * into it, so edit mode depends on one being supplied.
     */
    private UpdateStatInfo updateInfo;

    private JobSchedulePanel schedulePanel;

    /**
     * Order matters: id and name are copied before buildUI hands jobBase to the schedule panel,
     * and initDefaults runs last so it keeps a supplied name but blanks it for a new job. Any
     * exception is printed and swallowed, which can leave a partly built panel.
     */
    public StatisticsPanel(StatisticsDlg dlg, int type, Object obj, JmDatabase jmDb) throws HeadlessException {
        try {
            dialog = dlg;
            this.type = type;
            this.jmDb = jmDb;
            if (obj != null) {
                updateInfo = (UpdateStatInfo) obj;
                initJobFromUpdateInfo();
            }
            buildUI();

            initDefaults();
            // Show STATISTICS_GENERAL page when F1 pressed
            HelpConstant.setHelpIDString(this, "STATISTICS_GENERAL");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the id and name are taken over; step, database and schedule are loaded later through
     * initialization.
     */
    private void initJobFromUpdateInfo() {
        jobBase.job_id = this.updateInfo.job_id;
        jobBase.name = this.updateInfo.jobname;
    }

    public StatisticsDlg getDialog() {
        return this.dialog;
    }

    private void buildUI() {
        nameField = new DmTextField(jmDb.caseSensitive);

        nameField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Typing a name different from the stored one enables OK; changing it back does
                // not disable OK again.
                if (!nameField.getText().equals(jobBase.name)) okButton.setEnabled(true);
            }
        });

        this.setLayout(new BorderLayout());

        this.setPreferredSize(new java.awt.Dimension(550, 500));

        this.add(northPanel, BorderLayout.NORTH);

        this.add(eastPanel, BorderLayout.EAST);

        this.add(westPanel, BorderLayout.WEST);

        this.add(southPanel, BorderLayout.SOUTH);

        this.add(centerPanel, BorderLayout.CENTER);

        centerPanel.add(tabbedPane, BorderLayout.CENTER);

        centerPanel.add(buttonBarPanel, BorderLayout.SOUTH);

        buttonBarPanel.add(leftButtonPanel, BorderLayout.WEST);

        buttonBarPanel.add(rightButtonPanel, BorderLayout.CENTER);

        // left button
        leftButtonPanel.add(helpButton);

        // right button
        rightButtonPanel.add(okButton);

        // A dialog host gets Cancel, which disposes it; a standalone panel gets Reset, which
        // reloads from the server instead.
        if (dialog != null)
            rightButtonPanel.add(cancelButton);
        else
            rightButtonPanel.add(resetButton);

        // Example: type 1 without a dialog shows Apply, type 1 inside a dialog shows OK, type 0
        // always shows Create.
        if (type == 0) {
            okButton.setText(res.getString("button.create.text"));
        } else if (type == 1 && dialog == null) {
            okButton.setText(res.getString("Common.apply"));
        } else {
            okButton.setText(res.getString("Common.OK"));
        }

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // true lets okButton_actionPerformed refresh the main tree when the panel is not
                // inside a dialog.
                okButton_actionPerformed(true);
            }
        });

        cancelButton.setText(res.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

        resetButton.setText(res.getString("button.reset.text"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });

        helpButton.setText(res.getString("Common.help"));
        // Show STATISTICS_GENERAL page
        HelpConstant.showHelpOnButton(helpButton, "STATISTICS_GENERAL");

        // The back-reference lets the schedule tab reach this panel, for example to toggle OK
        // through setOKButton.
        schedulePanel = new JobSchedulePanel(jobBase, type);
        schedulePanel.setStatisticsPanel(this);
        schedulePanel.setBorder(lineBorder);
        tabbedPane.add(res.getString("message.panel.general"), generalPanel);
        tabbedPane.add(res.getString("panel.JobSchedule.info"), schedulePanel);

        generalPanel.setBorder(lineBorder);
        generalPanel.add(generalNorthPanel, BorderLayout.NORTH);
        generalPanel.add(generalEastPanel, BorderLayout.EAST);
        generalPanel.add(generalWestPanel, BorderLayout.WEST);
        generalPanel.add(generalSouthPanel, BorderLayout.SOUTH);
        generalPanel.add(generalCenterPanel, BorderLayout.CENTER);

        // database
        databaseCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any selection change counts as an unsaved edit and enables OK.
                okButton.setEnabled(true);
            }
        });

        generalCenterPanel.add(dbPanel, BorderLayout.NORTH);
        generalCenterPanel.add(detailPanel, BorderLayout.CENTER);

        dbPanel.add(dbNameLabel, BorderLayout.WEST);
        dbPanel.add(databaseCombo, BorderLayout.CENTER);
        dbNameLabel.setPreferredSize(new java.awt.Dimension(80, 20));
        if (AgentParams.databaseList != null) {
            for (int i = 0; i < AgentParams.databaseList.size(); i++) {
                String da = AgentParams.databaseList.get(i).toString();
                // ROLL and TEMP entries are never offered as targets; every other entry is added
                // as the original list object.
                if (da.equals("ROLL") || da.equals("TEMP")) continue;
                databaseCombo.addItem(AgentParams.databaseList.get(i));
            }
            // Preselects the owner's default database; setSelectedItem has no effect on the
            // selection if that value is not in the list.
            if (AgentParams.owner_default_database != null) databaseCombo.setSelectedItem(AgentParams.owner_default_database);
        }

        detailPanel.add(namePanel, BorderLayout.NORTH);
        detailPanel.add(detailFillerPanel, BorderLayout.CENTER);
        namePanel.add(jobNameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        jobNameLabel.setPreferredSize(new java.awt.Dimension(80, 20));
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Each Escape handler only acts inside a dialog; a standalone panel ignores
                // Escape.
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) dialog.dispose();
            }
        });
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dialog.dispose();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter on a focused OK button saves exactly as a click does, including the
                    // tree refresh.
                    okButton_actionPerformed(true);
                }
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dialog.dispose();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancel();
                }
            }
        });
        resetButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dialog.dispose();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    reset();
                }
            }
        });

        tabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) dialog.dispose();
            }
        });
        databaseCombo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) dialog.dispose();
            }
        });

        nameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) dialog.dispose();
            }
        });
    }

    /**
     * The job is created first and the step second with jobBase.job_id, not the returned value; if
     * the step fails the new job is deleted again so no job without a step remains. Schedule
     * saving happens afterwards in okButton_actionPerformed.
     */
    private void createJob() {
        StringBuffer result = new StringBuffer();
        int job_id = Client.jobCreate(jobBase, result);
        if (job_id <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("error.Job.create") + result.toString(),
                    res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        jobStep.job_id = jobBase.job_id;
        jobStep.database_name = (String) databaseCombo.getSelectedItem();
        // The buffer is emptied between calls so each error dialog shows only that call's message.
        result.delete(0, result.length());
        int flag = Client.jobStepCreate(jobStep, result);
        if (flag <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("error.job.create&step") + result.toString(),
                    res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
            result.delete(0, result.length());
            Client.jobDelete(jobBase, result);
            return;
        }
        // Both branches set clickOK and close the dialog; the row count makes no difference here.
        if (schedulePanel.scheduleTable.getRowCount() == 0) {
            clickOK = true;
            if (dialog != null) dialog.dispose();
            return;
        }
        clickOK = true;
        result = null;
        if (dialog != null) dialog.dispose();
    }

    /**
     * The database name is stored on the step before any call. A step failure returns without
     * touching clickOK or updateInfo, while the job edit already sent stays applied.
     */
    private void editJob() {
        StringBuffer result = new StringBuffer();
        jobStep.database_name = (String) databaseCombo.getSelectedItem();
        int job_id = Client.jobEdit(jobBase, result);
        if (job_id <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("error.job.edit") + result.toString(),
                    res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        jobStep.job_id = jobBase.job_id;
        result.delete(0, result.length());
        int flag = Client.jobStepEdit(jobStep, result);
        if (flag <= 0) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("error.job.edit&step") + result.toString(),
                    res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
            result.delete(0, result.length());
            return;
        }
        // An empty schedule table with a stored schedule (schedule_id above zero) deletes that
        // schedule on the server.
        if (schedulePanel.scheduleTable.getRowCount() == 0) {
            if (jobschedule.schedule_id > 0) {
                result.delete(0, result.length());
                Client.jobScheduleDelete(jobschedule, result);
            }
            this.clickOK = true;
            this.updateInfo.jobname = jobBase.name;
            this.updateInfo.database = (String) databaseCombo.getSelectedItem();
            if (dialog != null) dialog.dispose();
            return;
        }
        // The saved name and database are written back into updateInfo for the caller to display.
        this.updateInfo.jobname = jobBase.name;
        this.updateInfo.database = (String) databaseCombo.getSelectedItem();
        this.clickOK = true;
        if (dialog != null) dialog.dispose();
    }

    /**
     * Accepts 1 to 128 characters; example: a 129-character name shows the too-long message
     * formatted with "128" and returns false. On success it calls field(), so true also means
     * jobBase and jobStep now mirror the form.
     */
    private boolean checkName() {
        if (nameField.getText().length() < 1) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("error.Job.name"), res.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (nameField.getText().length() > 128) {
            Object[] os = new Object[1];
            String sib = new String();
            os[0] = String.valueOf(128);
            Object[] args = os;

            MessageFormat form = new MessageFormat(res.getString("error.name.toolong"));
            JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), res.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        field();
        return true;
    }

    public void setOKButton(boolean flag) {
        okButton.setEnabled(flag);
    }

    /**
     * An enabled OK button means there are edits not yet saved.
     */
    public boolean needSave() {
        return okButton.isEnabled();
    }

    /**
     * checkName must run first, because field() builds the job from the current form. When
     * creating, the schedule is saved after a successful createJob so it gets the new job_id. OK is
     * disabled only after a successful save.
     */
    public void okButton_actionPerformed(boolean needFresh) {

        if (!checkName()) return;
        // Reset here so that any return from createJob or editJob before success leaves it false.
        clickOK = false;
        if (type == 0) {
            createJob();
            // Only a creation saves the schedule from here, after createJob succeeds so the
            // schedule can use the new job_id.
            if (clickOK) schedulePanel.okButton_actionPerformed(jobBase);
        } else if (type == 1) {
            editJob();
        }

        if (clickOK) okButton.setEnabled(false);
        // Standalone panels refresh the main tree when the caller asks for it; dialog hosts leave
        // that to whoever opened the dialog.
        if (dialog == null && needFresh) {
            BasicAction.mainFrame.getMainTree().refresh();
        }
    }

    /**
     * Reloads using jobBase itself, so the job's stored step and schedule replace whatever was
     * typed.
     */
    private void reset() {
        initialization(this.jobBase);
    }

    /**
     * Only reachable from the Cancel button, which is added only when a dialog exists, so dialog
     * is non-null here.
     */
    private void cancel() {
        clickOK = false;
        dialog.dispose();
    }

    /**
     * Fills the fixed attributes of a statistics job: enabled, owner credentials from AgentParams,
     * start step 1, and one timestamp object shared as created and modified time.
     */
    private void initDefaults() {
        jobBase.enabled = 1;
        jobBase.operator_id = 0;
        jobBase.delete_level = 0;
        jobBase.notify_level_email = 0;
        InetAddress inadd = null;
        String hostComputer = null;
        try {
            inadd = InetAddress.getLocalHost();
            hostComputer = inadd.getHostName();
        } catch (Exception es) {
            // A failed local host lookup falls back to the literal host name "Unknown".
            hostComputer = "Unknown";
        }
        jobBase.originating_server = hostComputer;
        jobBase.output_file_name = "";
        jobBase.add_into_file = 0;

        jobBase.owner_sid = AgentParams.owner_sid;
        jobBase.owner_pwd = AgentParams.getLoginPwd();
        jobBase.start_step_id = 1;
        jobBase.date_created = new Timestamp(System.currentTimeMillis());
        jobBase.date_modified = jobBase.date_created;

        jobStep.step_id = 1;
        jobStep.step_name = res.getString("message.JobStep.name");
        jobStep.on_fail_action = 0;
        jobStep.on_success_action = 0;
        jobStep.subsystem = res.getString("message.JobStep.subsystem");

        // A supplied job keeps its name; a new job starts blank. Command and database are cleared
        // here and rebuilt by field() before any save.
        if (updateInfo == null) jobBase.name = "";
        jobBase.type = "";
        jobBase.description = "";
        jobStep.command = "";
        jobStep.database_name = "";
    }

    /**
     * Example: with SALES selected the step command becomes "select update_statistic('SALES') "
     * including the trailing space; selectDatabaseFromCommand reads the name back from between the
     * quotes.
     */
    protected void field() {
        jobBase.name = nameField.getText();
        jobBase.type = JobType.STATISTICS;
        jobBase.description = res.getString("message.jobBase.des");
        StringBuffer command = new StringBuffer("select ");
        command.append("update_statistic").append("('");
        command.append(databaseCombo.getSelectedItem().toString().trim()).append("') ");
        jobStep.command = command.toString();
    }

    /**
     * Takes the text between the first two single quotes; for "select update_statistic('SALES') "
     * start is 24 and end is 30, giving SALES. With no quote both indexes are -1 and the selection
     * is set to an empty string.
     */
    private void selectDatabaseFromCommand(String command) {
        int start = command.indexOf("'");
        int end = command.indexOf("'", start + 1);
        if (start >= 0 && start < command.length() && end >= 0 && end < command.length()) {
            databaseCombo.setSelectedItem(command.substring(start + 1, end));
        } else {
            databaseCombo.setSelectedItem("");
        }
    }

    /**
     * Copies id and name from the argument, then loads the job's first step and first schedule. If
     * either lookup returns an empty vector, elementAt throws and the catch clears the schedule
     * name; a step loaded before that stays in place.
     */
    public void initialization(JobbaseInfo jobbaseInfo) {
        if (jobBase != null) {
            jobBase.job_id = jobbaseInfo.job_id;
            jobBase.name = jobbaseInfo.name;
            nameField.setText(jobBase.name);
            Vector stepVec = new Vector();
            try {
                StringBuffer result = new StringBuffer();
                int flag = Client.jobStepSelect(jobBase, stepVec, result);
                this.jobStep = (JobstepInfo) stepVec.elementAt(0);
                if (jobStep.command != null) selectDatabaseFromCommand(jobStep.command);
                Vector scheduleVec = new Vector();
                result = new StringBuffer();
                flag = Client.jobScheduleSelect(jobBase, scheduleVec, result);
                this.jobschedule = (JobscheduleInfo) scheduleVec.elementAt(0);
            } catch (Exception es) {
                jobschedule.name = "";
                okButton.setEnabled(false);
            }
        }
        // Runs on every path, so a freshly loaded form always reports no unsaved changes.
        okButton.setEnabled(false);
    }

    /**
     * Returns the current text of the field, saved or not.
     */
    public String getStateInfoName() {
        return this.nameField.getText();
    }
}

/*
 * Shows a job's steps in a table and lets the user create, edit and delete them and pick the start
 * step. All changes go through the shared `jobStep` Vector, which the table model wraps, and
 * `makeSequence` renumbers it after each change. When `jobType` is 1, every change is sent at once
 * through `Client` and rolled back locally if the call fails. When `jobType` is 0, steps stay
 * local until `okButton_actionPerformed` creates them under the job's id. The constructor must run
 * `dmInit` before `loadSteps`, because loading fills the combo box that `dmInit` lays out.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.job.StepAttribute;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.tablemodel.StepTableModel;
import com.dm.agent.util.Tools;
import com.dm.agent.util.WindowCenter;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class JobStepPanel extends JPanel {

    private ResourceBundle bundle = Constant.res;
    private JmDatabase jmDb;
    /**
     * Ordered step list: element i holds the step with `step_id` i+1 once `makeSequence` has run.
     * The table model below is built on this same Vector, so its rows follow any change to it.
     */
    public Vector jobStep = new Vector(5, 1);
    public JobbaseInfo jobBase;
    /**
     * Set to true at the end of create, edit and delete, including when the dialog was cancelled,
     * but not on the early returns after a failed server call.
     */
    public boolean editFlag = false;
    /**
     * 1 sends each step change to the server immediately; 0 keeps changes local until
     * `okButton_actionPerformed`.
     */
    private int jobType;
    private JobPanel jobPanel = null;

    private StepTableModel stepTableModel = new StepTableModel(jobStep);
    private JTable stepTable = new JTable(stepTableModel);
    private JScrollPane tableScrollPane = new JScrollPane(stepTable);

    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();

    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JPanel topPanel = new JPanel(new BorderLayout());
    private JPanel bottomPanel = new JPanel(new BorderLayout());
    private JLabel startStepLabel = new JLabel(bundle.getString("label.lbstartstep.text"));
    private JComboBox startStepComboBox = new JComboBox();

    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton createButton = new JButton();
    private JButton editButton = new JButton();
    private JButton deleteButton = new JButton();

    /**
     * Any exception from building or loading is only printed, so the panel can end up partly built
     * or with no steps loaded.
     */
    public JobStepPanel(JobbaseInfo jobBase, JobPanel panel, int type, JmDatabase jmDb) {
        this.jobBase = jobBase;
        this.jobPanel = panel;
        this.jobType = type;
        this.jmDb = jmDb;
        try {
            dmInit();
            loadSteps();
            HelpConstant.setHelpIDString(this, "JOB_STEP");
        } catch (Exception ex) {
            Tools.println(ex.getMessage());
        }
    }

    public void dmInit() throws Exception {
        setLayout(new BorderLayout());
        add(northPanel, BorderLayout.NORTH);
        add(eastPanel, BorderLayout.EAST);
        add(westPanel, BorderLayout.WEST);
        add(southPanel, BorderLayout.SOUTH);
        add(centerPanel, BorderLayout.CENTER);

        // These width settings assume the step table model has at least five columns; `getColumn`
        // throws for a missing index.
        stepTable.setPreferredScrollableViewportSize(new Dimension(600, 200));
        stepTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        stepTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        stepTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        stepTable.getColumnModel().getColumn(3).setPreferredWidth(50);
        stepTable.getColumnModel().getColumn(4).setPreferredWidth(50);

        stepTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stepTable.addMouseListener(new JobStepPanel.Table_mouseAdapter());
        startStepLabel.setPreferredSize(new Dimension(80, 20));
        startStepComboBox.setPreferredSize(new Dimension(80, 20));
        topPanel.add(startStepLabel, BorderLayout.WEST);
        topPanel.add(startStepComboBox, BorderLayout.CENTER);
        topPanel.add(bottomPanel, BorderLayout.SOUTH);

        // Any change of the start step enables the owning panel's OK button, when one was given.
        startStepComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (jobPanel != null) {
                    jobPanel.setOKButton(true);
                }
            }
        });

        createButton.setText(bundle.getString("string.step.create"));
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                createStep();
            }
        });
        editButton.setText(bundle.getString("string.step.edit"));
        editButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onEditClick();
            }
        });
        deleteButton.setText(bundle.getString("string.step.delete"));
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteStep();
            }
        });
        buttonPanel.add(createButton);
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        topPanel.setPreferredSize(new Dimension(500, 50));
        bottomPanel.setPreferredSize(new Dimension(500, 25));
        centerPanel.add(topPanel, BorderLayout.NORTH);
        centerPanel.add(tableScrollPane, BorderLayout.CENTER);
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);

        // Escape closes the owning job dialog when there is one, and Enter runs the same action as
        // a click. The same pattern is repeated for the other buttons below; the combo box and
        // table only react to Escape.
        createButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    createStep();
                }
            }
        });
        editButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    onEditClick();
                }
            }
        });
        deleteButton.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    deleteStep();
                }
            }
        });
        startStepComboBox.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                }
            }
        });
        stepTable.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                }
            }
        });

    }

    /**
     * Opens the step dialog and appends a new step when OK was pressed with a non-empty name. An
     * empty name adds nothing.
     */
    private void createStep() {
        StepAttribute step = new StepAttribute(bundle.getString("string.JobStep.create"),
                BasicAction.mainFrame, jobBase, jmDb);
// Center the window
        WindowCenter.centerWindow(step);
        step.show();

        // `clickOK` is read after `show` returns, so it reflects how the user left the dialog.
        if (step.clickOK) {
            //检查步骤名称
            if (step.txtStepName.getText().length() > 0) {
                JobstepInfo newstep = new JobstepInfo();
                newstep.job_id = jobBase.job_id;
                newstep.step_name = step.txtStepName.getText();
                newstep.subsystem = step.cbStepType.getSelectedItem().toString();
                newstep.command = step.taCommand.getText().trim();
                newstep.database_name = step.cbDatabase.getSelectedItem().toString();
                // The fail and success actions are stored as combo indexes. `makeSequence` treats
                // index 1 as "go to the next step".
                newstep.on_fail_action = step.cbFail.getSelectedIndex();
                newstep.on_success_action = step.cbSuccess.getSelectedIndex();
                jobStep.addElement(newstep);
                // Numbering must run before the server call so the new step carries its final
                // `step_id`.
                makeSequence();
                if (jobType == 1) {
                    StringBuffer result = new StringBuffer();
                    int flag = Client.jobStepCreate(newstep, result);
                    if (flag <= 0) {
                        // Display information
                        javax.swing.JOptionPane.showMessageDialog(getRootPane(), new StringBuffer(
                                bundle.getString("error.JobStep.create")).append(
                                result.toString()).toString(),
                                bundle.getString("Common.error"),
                                javax.swing.JOptionPane.ERROR_MESSAGE);
                        // After `makeSequence` the appended step has `step_id` equal to the list
                        // size. For example, with 3 existing steps it gets 4, and this removes
                        // index 3, which is the step just added.
                        jobStep.removeElementAt(newstep.step_id - 1);
                        makeSequence();
                        stepTable.revalidate();
                        return;
                    }
                }
            }
        }
        editFlag = true;
    }

    //编辑Step
    private void onEditClick() {
        editStep();
    }

    //编辑Step
    private void editStep() {
        // Edits the selected row, or does nothing but set `editFlag` when no valid row is
        // selected.
        int i;
        i = stepTable.getSelectedRow();

        if (i != -1 && stepTable.getRowCount() > 0 && i < stepTable.getRowCount()) {
            StepAttribute stp = new StepAttribute(bundle.getString("string.JobStep.edit"),
                    BasicAction.mainFrame, jobBase, jmDb);
            JobstepInfo jobstep = (JobstepInfo) jobStep.elementAt(i);
            stp.txtStepName.setText(jobstep.step_name);
            stp.cbStepType.setSelectedItem(jobstep.subsystem);
            stp.cbSuccess.setSelectedIndex(jobstep.on_success_action);
            stp.cbFail.setSelectedIndex(jobstep.on_fail_action);
            stp.cbDatabase.setSelectedItem(jobstep.database_name);

            //备份作业：用作业名称和描述替换命令中第一个与最后一个 ',' 之间的内容
            if (jobBase.type != null) {
                // The step's text between the first and last `','` is replaced with the job name
                // and description. For example, `p('d','o','z')` has the first `','` at 4 and the
                // last at 8, which gives `p('d','NAME','DESC','z')`.
                if (jobBase.type.equals(bundle.getString("message.JobType.backup"))
                        && jobstep.command.indexOf("','") >= 0) {
                    StringBuffer buf = new StringBuffer("");
                    String sql = jobstep.command;
                    int db = sql.indexOf("','");
                    int path = sql.lastIndexOf("','");
                    buf.append(sql.substring(0, db + 3));
                    // Single quotes are doubled so the value stays inside its quoted literal.
                    // `String.valueOf` turns a null name into the text "null".
                    buf.append(String.valueOf(jobBase.name).replace("'", "''"));
                    buf.append("','");
                    buf.append(String.valueOf(jobBase.description).replace("'", "''"));
                    buf.append(sql.substring(path));

                    stp.taCommand.setText(buf.toString());
                } else {
                    stp.taCommand.setText(jobstep.command);
                }
            } else {
                stp.taCommand.setText(jobstep.command);
            }

            stp.taCommand.select(0, 0);  //使滚动条处于窗口顶部
// Center the window
            WindowCenter.centerWindow(stp);
            stp.show();

            if (stp.clickOK) {
                // The old values are saved, including both target step ids, because `makeSequence`
                // below may change those ids. This allows a full restore if the server rejects the
                // edit.
                String oldName = jobstep.step_name;
                String oldSubsystem = jobstep.subsystem;
                String oldCommand = jobstep.command;
                String oldDatabase = jobstep.database_name;
                int oldFail = jobstep.on_fail_action;
                int oldSuccess = jobstep.on_success_action;
                int oldFailStep = jobstep.on_fail_step_id;
                int oldSuccessStep = jobstep.on_success_step_id;
                jobstep.step_name = stp.txtStepName.getText();
                jobstep.subsystem = stp.cbStepType.getSelectedItem().toString();
                jobstep.command = stp.taCommand.getText();
                jobstep.database_name = stp.cbDatabase.getSelectedItem().toString();
                jobstep.on_fail_action = stp.cbFail.getSelectedIndex();
                jobstep.on_success_action = stp.cbSuccess.getSelectedIndex();
                // Renumbering also updates the next-step targets from the newly chosen fail and
                // success actions.
                makeSequence();

                if (jobType == 1) {
                    StringBuffer result = new StringBuffer();
                    int flag = Client.jobStepEdit(jobstep, result);
                    if (flag <= 0) {
                        // Display information
                        javax.swing.JOptionPane.showMessageDialog(getRootPane(), new StringBuffer(
                                bundle.getString("error.JobStep.edit")).append(
                                result.toString()).toString(),
                                bundle.getString("Common.error"),
                                javax.swing.JOptionPane.ERROR_MESSAGE);
                        // A failed remote edit puts back every field changed above, so the table
                        // again shows what the server holds.
                        jobstep.step_name = oldName;
                        jobstep.subsystem = oldSubsystem;
                        jobstep.command = oldCommand;
                        jobstep.database_name = oldDatabase;
                        jobstep.on_fail_action = oldFail;
                        jobstep.on_success_action = oldSuccess;
                        jobstep.on_fail_step_id = oldFailStep;
                        jobstep.on_success_step_id = oldSuccessStep;
                        stepTable.revalidate();
                        stepTable.repaint();
                        return;
                    }
                }
            }
        }
        editFlag = true;
    }

    //删除步骤
    private void deleteStep() {
        // The bounds checks ensure the row exists; `getSelectedRow` returns -1 when nothing is
        // selected.
        int row = stepTable.getSelectedRow();        //得到选中行索引
        if (row != -1 && stepTable.getRowCount() > 0 && row < stepTable.getRowCount()) {
            if (jobPanel != null) {
                jobPanel.setOKButton(true);
            }
            // makeSequence keeps the combo index, so it is moved up when an earlier row goes.
            if (row < startStepComboBox.getSelectedIndex()) {
                startStepComboBox.setSelectedIndex(startStepComboBox.getSelectedIndex() - 1);
            }
            if (jobType == 1) {
                // In live mode, every step from the deleted row to the end is deleted on the
                // server and then recreated under its new number. For example, deleting row 1 of 4
                // removes steps 2, 3 and 4. After renumbering, the former steps 3 and 4 are
                // created again as 2 and 3. The results of these calls are not checked.
                for (int i = row; i < stepTable.getRowCount(); i++) {
                    JobstepInfo step = (JobstepInfo) jobStep.elementAt(i);
                    StringBuffer result = new StringBuffer();
                    Client.jobStepDelete(step, result);
                }
                // Local removal happens between the two loops, so the first loop still sees the
                // old ids and the second sees the shifted ones.
                jobStep.removeElementAt(row);
                makeSequence();
                for (int i = row; i < stepTable.getRowCount(); i++) {
                    JobstepInfo step = (JobstepInfo) jobStep.elementAt(i);
                    StringBuffer result = new StringBuffer();
                    Client.jobStepCreate(step, result);
                }
            } else {
                jobStep.removeElementAt(row);
                makeSequence();
            }
        }
        editFlag = true;
    }

    /**
     * Fills `jobStep` from the server and offers step numbers 1 to n as start-step choices. If the
     * query reports failure, the list and combo box stay empty.
     */
    private void loadSteps() {
        StringBuffer result = new StringBuffer();
        int flag = Client.jobStepSelect(jobBase, jobStep, result);
        if (flag <= 0) {
            // Display information
            javax.swing.JOptionPane.showMessageDialog(BasicAction.mainFrame, new StringBuffer(
                    bundle.getString("error.JobStep.query")).append(
                    result.toString()).toString(),
                    bundle.getString("Common.error"),
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        for (int i = 0; i < jobStep.size(); i++) {
            //将步骤id显示在combobox
            startStepComboBox.addItem(String.valueOf(i + 1));
            JobstepInfo jobstep = (JobstepInfo) jobStep.elementAt(i);
        }

        //给起始步骤赋缺省值
        if (jobStep.size() > 0) {
            // `setSelectedIndex` throws for an index below -1 or at or past the item count. That
            // exception reaches the constructor's catch if `start_step_id` is out of range; a
            // value of 0 just leaves nothing selected.
            startStepComboBox.setSelectedIndex(jobBase.start_step_id - 1);
        }
    }

    //点击OK后执行的动作
    public void okButton_actionPerformed(JobbaseInfo jobBase) {
        // Replaces the stored job with the one passed in, so a newly created job's id is used for
        // its steps below.
        this.jobBase = jobBase;
        // When steps exist, the user must choose a start step before anything is saved.
        if (jobStep.size() > 0 && startStepComboBox.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(getRootPane(),
                    bundle.getString("string.JobStep.choose"),
                    bundle.getString("Common.information"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        //新建作业时，先将步骤关联到该作业再创建
        if (jobType == 0) {
            // Steps are created in list order and creation stops at the first failure. Steps after
            // the failed one are not sent, and the start step is not updated.
            for (int i = 0; i < jobStep.size(); i++) {
                ((JobstepInfo) jobStep.get(i)).job_id = jobBase.job_id;
                StringBuffer info = new StringBuffer();
                int flag = Client.jobStepCreate((JobstepInfo) jobStep.get(i), info);
                if (flag <= 0) {
                    // Display information
                    javax.swing.JOptionPane.showMessageDialog(getRootPane(), new StringBuffer(
                            bundle.getString("error.JobStep.create")).append(
                            info.toString()).toString(),
                            bundle.getString("Common.error"),
                            javax.swing.JOptionPane.ERROR_MESSAGE);
                    jobStep.removeElementAt(((JobstepInfo) jobStep.get(i)).step_id - 1);
                    stepTable.revalidate();
                    return;
                }
            }
        }
        // The combo index maps to a step id. For example, index 2 gives step 3, and no steps gives
        // -1 + 1 = 0.
        int start_step_id = startStepComboBox.getSelectedIndex() + 1;
        // The job is only re-sent when the start step actually changed.
        if (jobBase.start_step_id == start_step_id) {
            return;
        }
        jobBase.start_step_id = start_step_id;
        StringBuffer result = new StringBuffer();
        Client.jobEdit(jobBase, result);
    }

    /**
     * A double click on a row opens the same edit dialog as the Edit button.
     */
    class Table_mouseAdapter extends MouseAdapter {

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() >= 2) {
                editStep();
            }
        }
    }

    /**
     * Renumbers every step from 1 in list order and rebuilds the start-step choices to match. It
     * keeps the previous combo index when that index is still in range.
     */
    public void makeSequence() {
        int selected = startStepComboBox.getSelectedIndex();
        startStepComboBox.removeAllItems();
        for (int i = 0; i < jobStep.size(); i++) {
            startStepComboBox.addItem(String.valueOf(i + 1));
            JobstepInfo step = (JobstepInfo) jobStep.elementAt(i);
            // For each step with action 1, the fail or success target is set to the following
            // step. For example, the step at index 2 gets id 3 and target 4.
            step.step_id = i + 1;
            if (step.on_fail_action == 1) {
                step.on_fail_step_id = i + 2;
            }
            if (step.on_success_action == 1) {
                step.on_success_step_id = i + 2;
            }
        }
        // An index that falls past the shortened list is not restored, which leaves whatever
        // selection the rebuilt combo box has.
        if (selected >= 0 && selected < jobStep.size()) {
            startStepComboBox.setSelectedIndex(selected);
        }
        stepTable.revalidate();
        stepTable.repaint();
    }
}

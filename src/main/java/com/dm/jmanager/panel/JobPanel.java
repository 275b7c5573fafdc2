/*
 * Builds the Swing form that creates (type 0) or edits (type 1) a job, with tabs for general
 * properties, steps, schedules, history and post-run options. For an edit, the constructor copies
 * the given Job into the jobInfo object before dmInit builds the widgets. initialization, which
 * the reset button also calls, later pushes the Job's values onto the widgets and disables OK. The
 * step, schedule and history panels all receive this same jobInfo instance, so name and
 * description edits made here are visible to them. okButton_actionPerformed validates the input,
 * fills jobInfo from the widgets and calls Client.jobCreate or Client.jobEdit; only if that
 * succeeds does it let the step panel, and on create the schedule panel, save with the same
 * jobInfo.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.job.JobDialog;
import com.dm.agent.job.OperatorSelection;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.JobType;
import com.dm.agent.util.Tools;
import com.dm.agent.util.WindowCenter;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Job;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The panel can sit inside a JobDialog or stand alone with dialog null. A null dialog swaps Cancel
 * for Reset, labels OK as apply in initialization, makes Escape do nothing, and lets a save
 * refresh the main tree instead of closing a window.
 */
public class JobPanel
    extends JPanel {

  // 获得资源文件
  private ResourceBundle bundle = Constant.res;
  // 数据库
  private JmDatabase database;
  // 操作类型 0代表创建，1代表编辑
  public int type = 0;
  // 是否点击了确定按钮
  public boolean clickOK = false;
  // 保存任务主要信息的引用
  private JobbaseInfo jobInfo = new JobbaseInfo();
  // 对话框
  private JobDialog dialog;
  // 保存Job对象引用
  private Job job;
  // 底部面板
  private JPanel bottomPanel = new JPanel(new BorderLayout());
  // 帮助面板
  private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  // 确定消除重置按钮所在的面板
  private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  // 确定按钮
  private JButton okButton = new JButton();
  // 消除按钮
  private JButton cancelButton = new JButton();
  // 帮助按钮
  private JButton helpButton = new JButton();
  // 重置按钮
  private JButton resetButton = new JButton();
  // 四个区域的面板
  private Border border = BorderFactory.createLineBorder(Color.gray,
      2);
  /**
   * Empty fillers on the four outer BorderLayout edges, giving a margin around centerPanel.
   */
  private JPanel northPanel = new JPanel();
  private JPanel eastPanel = new JPanel();
  private JPanel westPanel = new JPanel();
  private JPanel southPanel = new JPanel();
  // 主要的面板
  private JPanel centerPanel = new JPanel(new BorderLayout());
  // 选项卡
  private JTabbedPane tabbedPane = new JTabbedPane();
  //常规属性页四个边界的面板
  private JPanel generalNorth = new JPanel();
  /**
   * Together with generalNorth, these empty panels pad the edges of the general tab around
   * generalCenter.
   */
  private JPanel generalEast = new JPanel();
  private JPanel generalWest = new JPanel();
  private JPanel generalSouth = new JPanel();
  // 常规属性页的中心面板
  private JPanel generalCenter = new JPanel(new BorderLayout());
  // 常规属性页的总面板
  private JPanel generalPanel = new JPanel(new BorderLayout());

  //高级属性页四个边界的面板
  private JPanel propNorth = new JPanel();
  /**
   * Together with propNorth, these empty panels pad the edges of the advanced tab around
   * propCenter.
   */
  private JPanel propEast = new JPanel();
  private JPanel propWest = new JPanel();
  private JPanel propSouth = new JPanel();
  // 高级属性页的中心面板
  private JPanel propCenter = new JPanel(new BorderLayout());
  // 高级属性页的总面板
  private JPanel propertyPanel = new JPanel(new BorderLayout());
  // 名称属性面板
  private JPanel nameRow = new JPanel(new BorderLayout());
  private JLabel nameLabel = new JLabel(bundle.getString("string.job.name"));
  /**
   * Created in dmInit rather than here, because its case-sensitivity flag comes from database,
   * which is only assigned in the constructor; until dmInit runs this field is null.
   */
  private DmTextField nameField;
  /**
   * Not placed in any layout here; okButton_actionPerformed reads its text as
   * jobInfo.originating_server, so the saved value is this bundle label text.
   */
  private JLabel typeLabel = new JLabel(bundle.getString("label.job.type"));
  // 详细属性面板
  private JPanel detailsPanel = new JPanel(new BorderLayout());
  // 创建时间面板
  private JPanel createTimeRow = new JPanel(new BorderLayout());
  private JLabel createTimeLabel = new JLabel(bundle.getString("label.job.createtime"));
  /**
   * Read-only; initialization fills it from job.DATE_CREATED, so it stays blank when creating a
   * job.
   */
  private JTextField createTimeField = new JTextField(128);
  /**
   * dmInit selects this by default, so a new job is saved with enabled = 1 unless the user clears
   * it.
   */
  private JCheckBox enableCheck = new JCheckBox(bundle.getString("CheckBox.cbJobEnable.text"));
  // 任务类型面板
  private JPanel typeContainer = new JPanel(new BorderLayout());
  private JPanel typeRow = new JPanel(new BorderLayout());
  private JLabel typeLabel1 = new JLabel(bundle.getString("label.job.type1"));
  /**
   * dmInit fills it with five JobType values and disables it, so the user can't change the type. A
   * new job saves the first item, NORMAL, and an edited job shows job.TYPE through
   * setSelectedItem.
   */
  private JComboBox typeCombo = new JComboBox();
  // 作者面板
  private JPanel ownerContainer = new JPanel(new BorderLayout());
  private JPanel ownerRow = new JPanel(new BorderLayout());
  private JLabel ownerLabel = new JLabel(bundle.getString("label.lbJobOwner.text"));
  /**
   * Read-only display of job.OWNER_SID; the value saved comes from AgentParams.owner_sid, not from
   * this field.
   */
  private JTextField ownerField = new JTextField(128);
  // 最后修改日期面板
  private JPanel modifiedContainer = new JPanel(new BorderLayout());
  private JPanel modifiedRow = new JPanel(new BorderLayout());
  private JLabel modifiedLabel = new JLabel(bundle.getString("label.lbJoblastModified.text"));
  private JTextField modifiedField = new JTextField(128);
  // 描述面板
  private JPanel descContainer = new JPanel(new BorderLayout());
  private JPanel descRow = new JPanel(new BorderLayout());
  private JLabel descLabel = new JLabel(bundle.getString("label.lbJobDescribe.text"));
  /**
   * Takes the center of descContainer so that descRow keeps its 400x300 preferred size at the top.
   */
  private JPanel descFiller = new JPanel();
  private JScrollPane descScroll = new JScrollPane();
  /**
   * At save time its text must be at most 512 bytes; it is stored trimmed into
   * jobInfo.description.
   */
  private JManagerTextPane descArea = new JManagerTextPane();
  // 执行完任务后操作面板
  private JPanel afterFinishedRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private JLabel afterFinishedLabel = new JLabel(bundle.getString("label.AfterJobFinished.text"));
  // 操作员通知面板
  private JPanel notifyContainer = new JPanel(new BorderLayout());
  private JPanel notifyRow = new JPanel(new BorderLayout());
  /**
   * Holds the operator id as a decimal string. It is not editable and is set only by
   * selectOperator or initialization; okButton_actionPerformed parses it with Integer.parseInt
   * when emailCheck is selected.
   */
  private JTextField operatorField = new JTextField(20);
  private JCheckBox emailCheck = new JCheckBox(bundle.getString("Check.cbJobEmailing.text"));
  private JButton operatorButton = new JButton(bundle.getString("button.operator.select"));
  /**
   * Three conditions whose selected index plus one is saved as notify_level_email (1 to 3); 0
   * means no notification.
   */
  private JComboBox emailCombo = new JComboBox();
  // 删除任务面板
  private JPanel deleteContainer = new JPanel(new BorderLayout());
  private JPanel operatorMiddle = new JPanel(new BorderLayout());
  /**
   * A 25-pixel gap between the operator field and emailCombo.
   */
  private JPanel spacer = new JPanel();
  private JPanel deleteRow = new JPanel(new BorderLayout());
  private JCheckBox deleteCheck = new JCheckBox(bundle.getString("CheckBox.cbJobDelete.text"));
  /**
   * Uses the same three strings as emailCombo; its index plus one becomes delete_level, and 0
   * means the job is not deleted.
   */
  private JComboBox deleteCombo = new JComboBox();
  // 输出到文件面板
  private JPanel fileContainer = new JPanel(new BorderLayout());
  private JPanel fileRow = new JPanel(new BorderLayout());
  private JLabel fileLabel = new JLabel(bundle.getString("label.file.output"));
  /**
   * Output file path; it must be at most 128 bytes at save time, and it is stored trimmed or as ""
   * when empty.
   */
  private JTextField fileField = new JTextField(128);
  private JButton fileButton = new JButton(bundle.getString("label.file.choose"));
  //追加或者覆写的面板
  private JPanel fileOptionsContainer = new JPanel(new BorderLayout());
  private JPanel radioRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
  /**
   * The two radios share no ButtonGroup, so selectAppend and selectOverwrite keep exactly one of
   * them selected by setting both.
   */
  private JRadioButton appendRadio = new JRadioButton(bundle.getString("label.addIntoFile.text"));
  private JRadioButton overwriteRadio = new JRadioButton(bundle.getString("label.file.overWrite"));
  private JPanel optionsFiller = new JPanel(new BorderLayout());
  // 作业计划面板
  private JobSchedulePanel schedulePanel;
  // 作业步骤面板
  private JobStepPanel stepPanel;
  //作业历史面板
  private JobHistoryPanel historyPanel;

  /**
   * type is 0 to create or 1 to edit; obj, when non-null, must be a Job. loadJobInfo runs before
   * dmInit, so jobInfo already holds the job's values when dmInit hands it to the step, schedule
   * and history panels. Widgets are not filled here; that happens in initialization.
   */
  public JobPanel(int type, JobDialog dlg, Object obj, JmDatabase jmDb) {
    this.type = type;
    dialog = dlg;
    database = jmDb;
    // 如果是新建任务，那么不需要读取数据
    if (obj != null) {
      job = (Job) obj;
      loadJobInfo();
      // Stores the job's database in static AgentParams state that is shared beyond this panel.
      AgentParams.setDatabaseList(job.getJmDatabase());
    }
    try {
      // An exception from dmInit is only printed, so the panel can end up only partly built, with
      // no error shown to the user.
      dmInit();
      HelpConstant.setHelpIDString(this, "JOB_GENERAL");
    }
    catch (Exception ex) {
      Tools.println(ex.getMessage());
    }
  }

  public void dmInit() throws Exception {
    // Must come first, because the layout and listener code below all reference nameField.
    nameField = new DmTextField(database.caseSensitive);
    setLayout(new BorderLayout());
    // Preferred size of 550x500 pixels for the whole panel.
    setPreferredSize(new Dimension(550, 500));
    // 加入四个边沿的面板
    add(northPanel, BorderLayout.NORTH);
    add(eastPanel, BorderLayout.EAST);
    add(westPanel, BorderLayout.WEST);
    add(southPanel, BorderLayout.SOUTH);
    // 主要的内容面板
    add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(tabbedPane, BorderLayout.CENTER);
    centerPanel.add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.add(helpPanel, BorderLayout.WEST);
    bottomPanel.add(buttonPanel, BorderLayout.CENTER);
    // 如果是创建，那么确定按钮的名称就是创建
    if (type == 0) {
      okButton.setText(bundle.getString("button.create.text"));
    }
    else { // 如果不是创建，那就是确定
      okButton.setText(bundle.getString("Common.OK"));
    }
    // 给确定按钮添加事件监听器
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(true);
      }
    });
    // 消除按钮添加事件监听器
    cancelButton.setText(bundle.getString("Common.Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    resetButton.setText(bundle.getString("button.reset.text"));
    resetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reset();
      }
    });
    // 帮助按钮
    helpButton.setText(bundle.getString("Common.help"));
    HelpConstant.showHelpOnButton(helpButton, "JOB_GENERAL");
    helpPanel.add(helpButton);
    // 把确定消除重置按钮加入面板
    buttonPanel.add(okButton);
    // Cancel closes the dialog, so it exists only when there is one; standalone panels get Reset,
    // which reloads the widgets instead.
    if (dialog != null) {
      buttonPanel.add(cancelButton);
    }
    else {
      buttonPanel.add(resetButton);
    }
    // 作业步骤面板
    stepPanel = new JobStepPanel(jobInfo, this, type,database);
    stepPanel.setBorder(border);
    // 作业计划面板
    schedulePanel = new JobSchedulePanel(jobInfo,type);
    schedulePanel.setJobPanel(this);
    schedulePanel.setBorder(border);
    //作业历史面板
    historyPanel = new JobHistoryPanel(jobInfo, this);
    historyPanel.setBorder(border);
    // 将作业步骤、作业计划和作业历史添加到页面里面
    tabbedPane.add(bundle.getString("message.panel.general"), generalPanel);
    tabbedPane.add(bundle.getString("string.JobStep.title"), stepPanel);
    tabbedPane.add(bundle.getString("string.JobSchedule.title"), schedulePanel);
    tabbedPane.add(bundle.getString("string.Job.history"), historyPanel);
    // 把高级属性页面板加入到总的页面中
    tabbedPane.add(bundle.getString("panel.jobdialogpropertypane2.text"),
                   propertyPanel);
    // 将各个大的面板加入到父面板中
    generalPanel.setBorder(border);
    generalPanel.add(generalNorth, BorderLayout.NORTH);
    generalPanel.add(generalEast, BorderLayout.EAST);
    generalPanel.add(generalWest, BorderLayout.WEST);
    generalPanel.add(generalSouth, BorderLayout.SOUTH);
    generalPanel.add(generalCenter, BorderLayout.CENTER);
    propertyPanel.setBorder(border);
    propertyPanel.add(propNorth, BorderLayout.NORTH);
    propertyPanel.add(propEast, BorderLayout.EAST);
    propertyPanel.add(propWest, BorderLayout.WEST);
    propertyPanel.add(propSouth, BorderLayout.SOUTH);
    propertyPanel.add(propCenter, BorderLayout.CENTER);
    //把常规属性页的四个面板加入到父面板中
    generalCenter.add(nameRow, BorderLayout.NORTH);
    generalCenter.add(detailsPanel, BorderLayout.CENTER);
    // 名称面板
    nameRow.add(nameLabel, BorderLayout.WEST);
    nameRow.add(nameField, BorderLayout.CENTER);
    nameLabel.setPreferredSize(new Dimension(85, 20));
    // 如果是编辑，那么不允许编辑作业名称
    if (type == 1) {
      nameField.setEditable(false);
    }
    // A caret event fires on any caret move, including a click without typing, so merely placing
    // the cursor here marks the form dirty. It also keeps jobInfo.name in step with the text for
    // the panels that share jobInfo.
    nameField.addCaretListener(new CaretListener() {

      public void caretUpdate(CaretEvent e) {
        okButton.setEnabled(true);
        updateName(e);
      }
    });
    enableCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton.setEnabled(true);
      }
    });
    // 详细属性面板
    detailsPanel.add(createTimeRow, BorderLayout.NORTH);
    detailsPanel.add(typeContainer, BorderLayout.CENTER);
    // 创建时间面板
    createTimeRow.add(createTimeLabel, BorderLayout.WEST);
    createTimeRow.add(createTimeField, BorderLayout.CENTER);
    createTimeRow.add(enableCheck, BorderLayout.EAST);
    enableCheck.setPreferredSize(new Dimension(75, 20));
    enableCheck.setSelected(true);
    createTimeLabel.setPreferredSize(new Dimension(85, 20));
    createTimeField.setEditable(false);
    // 任务类型面板
    typeContainer.add(typeRow, BorderLayout.NORTH);
    typeContainer.add(ownerContainer, BorderLayout.CENTER);
    typeRow.add(typeLabel1, BorderLayout.WEST);
    typeRow.add(typeCombo, BorderLayout.CENTER);
    typeLabel1.setPreferredSize(new Dimension(85, 20));
    // The order of these five items sets the default (NORMAL) for a new job.
    typeCombo.addItem(JobType.NORMAL);
    typeCombo.addItem(JobType.BACKUP);
    typeCombo.addItem(JobType.DATAORGANIZE);
    typeCombo.addItem(JobType.STATISTICS);
    typeCombo.addItem(JobType.INTEGERITYCHECK);
    typeCombo.setEnabled(false);
    // 作者面板
    ownerContainer.add(ownerRow, BorderLayout.NORTH);
    ownerContainer.add(modifiedContainer, BorderLayout.CENTER);
    ownerRow.add(ownerLabel, BorderLayout.WEST);
    ownerRow.add(ownerField, BorderLayout.CENTER);
    ownerLabel.setPreferredSize(new Dimension(85, 20));
    ownerField.setEditable(false);
    // 最后修改面板
    modifiedContainer.add(modifiedRow, BorderLayout.NORTH);
    modifiedContainer.add(descContainer, BorderLayout.CENTER);
    modifiedRow.add(modifiedLabel, BorderLayout.WEST);
    modifiedRow.add(modifiedField, BorderLayout.CENTER);
    modifiedLabel.setPreferredSize(new Dimension(85, 20));
    modifiedField.setEditable(false);
    // 描述面板
    descContainer.add(descRow, BorderLayout.NORTH);
    descContainer.add(descFiller, BorderLayout.CENTER);
    descRow.add(descLabel, BorderLayout.NORTH);
    descRow.add(descScroll, BorderLayout.CENTER);
    descLabel.setPreferredSize(new Dimension(85, 20));
    // The description pane scrolls inside descScroll's viewport.
    descScroll.getViewport().add(descArea, null);
    descArea.setLineHighlightEnabled(false);
    descRow.setPreferredSize(new Dimension(400, 300));
    // Like the name field, any caret move marks the form dirty and copies the trimmed text into
    // jobInfo.description straight away.
    descArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        okButton.setEnabled(true);
        updateDescription(e);
      }
    });
    // 高级属性面板设定
    propCenter.add(afterFinishedRow, BorderLayout.NORTH);
    propCenter.add(notifyContainer, BorderLayout.CENTER);
    afterFinishedRow.add(afterFinishedLabel);
    // 操作员通知面板
    notifyContainer.add(notifyRow, BorderLayout.NORTH);
    notifyContainer.add(deleteContainer, BorderLayout.CENTER);
    emailCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton.setEnabled(true);
      }
    });
    emailCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton.setEnabled(true);
      }
    });
    // The operator id is chosen only through the operator button, never typed in.
    operatorField.setEditable(false);
    notifyRow.add(emailCheck, BorderLayout.WEST);
    notifyRow.add(operatorMiddle, BorderLayout.CENTER);
    notifyRow.add(emailCombo, BorderLayout.EAST);
    spacer.setPreferredSize(new Dimension(25, 20));
    operatorMiddle.add(operatorButton, BorderLayout.WEST);
    operatorMiddle.add(operatorField, BorderLayout.CENTER);
    operatorButton.setPreferredSize(new Dimension(85, 23));
    operatorField.setPreferredSize(new Dimension(160, 23));
    operatorMiddle.add(spacer, BorderLayout.EAST);
    emailCheck.setPreferredSize(new Dimension(126, 20));
    // The button's click and its Enter key both lead to selectOperator.
    operatorButton.addActionListener(new BtnOperator());
    emailCombo.addItem(bundle.getString("item.cbEmailCondition1.text"));
    emailCombo.addItem(bundle.getString("item.cbEmailCondition2.text"));
    emailCombo.addItem(bundle.getString("item.cbEmailCondition3.text"));
    emailCombo.setPreferredSize(new Dimension(95, 23));
    // 删除任务面板
    deleteCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton.setEnabled(true);
      }
    });
    deleteCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton.setEnabled(true);
      }
    });
    deleteContainer.add(deleteRow, BorderLayout.NORTH);
    deleteContainer.add(fileContainer, BorderLayout.CENTER);
    deleteCheck.setPreferredSize(new Dimension(126, 20));
    deleteRow.add(deleteCheck, BorderLayout.WEST);
    deleteRow.add(deleteCombo, BorderLayout.EAST);
    // Reuses the email condition strings, so delete levels 1 to 3 line up with notification levels
    // 1 to 3.
    deleteCombo.addItem(bundle.getString("item.cbEmailCondition1.text"));
    deleteCombo.addItem(bundle.getString("item.cbEmailCondition2.text"));
    deleteCombo.addItem(bundle.getString("item.cbEmailCondition3.text"));
    deleteCombo.setPreferredSize(new Dimension(95, 23));
    // OK is enabled only when editing an existing job and the text differs from the saved name.
    // For example, with job.OUTPUT_FILE_NAME "a.log", typing "a.log2" enables OK. While creating,
    // job is null, so typing here never enables OK by itself.
    fileField.addCaretListener(new CaretListener() {

      public void caretUpdate(CaretEvent e) {
        if((job != null) && (!fileField.getText().equals(job.OUTPUT_FILE_NAME)))
          okButton.setEnabled(true);
      }
    });
    // 输出文件设置
    fileContainer.add(fileRow, BorderLayout.NORTH);
    fileContainer.add(fileOptionsContainer, BorderLayout.CENTER);
    fileLabel.setPreferredSize(new Dimension(126, 20));
    fileRow.add(fileLabel, BorderLayout.WEST);
    fileRow.add(fileField, BorderLayout.CENTER);
    fileRow.add(fileButton, BorderLayout.EAST);
    // Clicking the file button opens chooseFile through GetFileName.
    fileButton.addActionListener(new GetFileName());
    fileField.setPreferredSize(new Dimension(200, 23));
    fileButton.setPreferredSize(new Dimension(95, 23));
    overwriteRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton.setEnabled(true);
      }
    });
    appendRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton.setEnabled(true);
      }
    });
    // 追加或者覆写
    fileOptionsContainer.add(radioRow, BorderLayout.NORTH);
    fileOptionsContainer.add(optionsFiller, BorderLayout.CENTER);
    radioRow.add(appendRadio);
    radioRow.add(overwriteRadio);
    // Overwrite is the default; initialization changes this only for a job that has an output
    // file.
    appendRadio.setSelected(false);
    // This is a second listener on appendRadio; both this one and the earlier one run, and this
    // one also clears overwriteRadio.
    appendRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectAppend();
      }
    });
    overwriteRadio.setSelected(true);
    overwriteRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectOverwrite();
      }
    });
    // Tab order runs from the name to the enable checkbox to the description, using the older
    // Swing focus API.
    nameField.setNextFocusableComponent(enableCheck);
    enableCheck.setNextFocusableComponent(descArea);
    // Escape disposes the dialog directly, without calling cancel, so clickOK keeps its current
    // value. With no dialog, Escape does nothing.
    helpButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
      }
    });
    okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          okButton_actionPerformed(true);
        }
      }
    });
    cancelButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter on Cancel goes through cancel, which resets clickOK to false before closing.
          cancel();
        }
      }
    });
    resetButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          reset();
        }
      }
    });
    tabbedPane.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
      }
    });
    nameField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
      }
    });
    enableCheck.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter toggles the checkbox but does not go through its action listener, so OK is not
          // re-enabled this way.
          if (enableCheck.isSelected()) {
            enableCheck.setSelected(false);
          }
          else {
            enableCheck.setSelected(true);
          }
        }
      }
    });
    descArea.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
      }
    });
    // After the operator button, focus moves to the email checkbox.
    operatorButton.setNextFocusableComponent(emailCheck);
    emailCheck.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter toggles the email checkbox directly; like the enable checkbox, this skips the
          // listener that enables OK.
          if (emailCheck.isSelected()) {
            emailCheck.setSelected(false);
          }
          else {
            emailCheck.setSelected(true);
          }
        }
      }
    });
    operatorButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter opens the operator chooser, just as a click does.
          selectOperator();
        }
      }
    });
    emailCombo.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
      }
    });
    deleteCheck.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter toggles delete-on-finish without firing its action listener.
          if (deleteCheck.isSelected()) {
            deleteCheck.setSelected(false);
          }
          else {
            deleteCheck.setSelected(true);
          }
        }
      }
    });
    deleteCombo.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
      }
    });
    fileField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
      }
    });
    fileButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter opens the file chooser, just as a click does.
          chooseFile();
        }
      }
    });
    appendRadio.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter selects append through the same helper the click listener uses.
          selectAppend();
        }
      }
    });
    overwriteRadio.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dialog != null && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
          dialog.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          selectOverwrite();
        }
      }
    });
  }

  public JobDialog getDialog() {
    return dialog;
  }

  // 取消消除按钮的动作
  private void cancel() {
    clickOK = false;
    dialog.dispose();
  }

  /**
   * Reloads the widgets from job, which a successful edit has updated, so unsaved edits are
   * dropped. For a new job (job null), this only relabels OK and disables it.
   */
  private void reset() {
    clickOK = false;
    initialization();
  }

  /**
   * Lets other code mark the form dirty or clean; needSave reads the same flag.
   */
  public void setOKButton(boolean flag) {
    okButton.setEnabled(flag);
  }
  /**
   * Reports unsaved changes by whether OK is enabled, so it is only as accurate as the listeners
   * that enable OK.
   */
  public boolean needSave(){
    return okButton.isEnabled();
  }

  // 参数 needFresh 为 true 且没有对话框时刷新任务树
  public void okButton_actionPerformed(boolean needFresh) {
    // 如果作业没有名称，就直接返回
    if (nameField.getText().length() < 1) {
      // 弹出对话框提示作业没有名称
      JOptionPane.showMessageDialog(this.getRootPane(),
                                    bundle.getString("error.Job.nameNull"),
                                    bundle.getString("Common.error"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The checks run in this order: empty name, description over 512 bytes, name over 128 bytes,
    // file over 128 bytes. The first failure shows its message and returns before jobInfo is
    // touched. Sizes are bytes in the platform default charset, so 200 characters of 3 bytes each
    // is 600 bytes and fails the 512 limit. The empty check counts characters, so a name made of
    // spaces passes.
    if (descArea.getText().getBytes().length > 512) {
      MessageFormat form = new MessageFormat(bundle.getString("error.JobDesc.tooLong"));
      Object[] args = new Object[] {
              String.valueOf(512)
      };
      JOptionPane.showMessageDialog(this.getRootPane(),
                                    form.format(args),
                                    bundle.getString("Common.error"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // MessageFormat puts the limit 128 into the {0}-style placeholder of the bundle message.
    if (nameField.getText().getBytes().length > 128) {
      MessageFormat form = new MessageFormat(bundle.getString("error.name.tooLong"));
      Object[] args = new Object[] {
              String.valueOf(128)
      };
      JOptionPane.showMessageDialog(this.getRootPane(),
                                    form.format(args),
                                    bundle.getString("Common.error"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (fileField.getText().getBytes().length > 128) {
      MessageFormat form = new MessageFormat(bundle.getString("error.fileName.tooLong"));
      Object[] args = new Object[] {
              String.valueOf(128)
      };
      JOptionPane.showMessageDialog(this.getRootPane(),
                                    form.format(args),
                                    bundle.getString("Common.error"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // 获得常规页面的信息
    jobInfo.name = nameField.getText();
    // typeCombo always holds at least NORMAL, so getSelectedItem is non-null here.
    jobInfo.type = typeCombo.getSelectedItem().toString();
    if (enableCheck.isSelected()) {
      jobInfo.enabled = 1;
    }
    else {
      jobInfo.enabled = 0;
    }
    // Stored trimmed, while the 512-byte check above measured the text before trimming.
    jobInfo.description = descArea.getText().trim();
    // 获得通知页面的信息
    if (emailCheck.isSelected()) {
      // An empty or non-numeric operator field throws NumberFormatException, which shows the
      // choose-operator message. By then jobInfo's name, type, enabled and description are already
      // overwritten, and the return leaves them that way.
      try {
        String id = operatorField.getText();
        jobInfo.operator_id = Integer.parseInt(id);
      }
      catch (Exception es) {
        JOptionPane.showMessageDialog(this.getRootPane(),
                                      bundle.getString("string.operator.choose"),
                                      bundle.getString("Common.error"),
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    else {
      jobInfo.operator_id = 0;
    }
    if (deleteCheck.isSelected()) {
      // The combo index is zero-based, so the second item gives delete_level 2.
      jobInfo.delete_level = deleteCombo.getSelectedIndex() + 1;
    }
    else {
      jobInfo.delete_level = 0;
    }
    if (emailCheck.isSelected()) {
      jobInfo.notify_level_email = emailCombo.getSelectedIndex() + 1;
    }
    else {
      jobInfo.notify_level_email = 0;
    }
    // The saved originating server is the text of the unplaced typeLabel.
    jobInfo.originating_server = typeLabel.getText();
    //获得文件页面信息
    if (fileField.getText().length() < 1) {
      jobInfo.output_file_name = "";
    }
    else {
      jobInfo.output_file_name = fileField.getText().trim();
    }
    // If neither radio were selected, add_into_file would keep its loaded value; the helpers keep
    // one of them selected.
    if (appendRadio.isSelected()) {
      jobInfo.add_into_file = 1;
    }
    if (overwriteRadio.isSelected()) {
      jobInfo.add_into_file = 0;
    }
    // 设置作者和密码
    jobInfo.owner_sid = AgentParams.owner_sid;
    // Owner and password come from the current login, so an edit replaces the owner that
    // loadJobInfo copied from the job.
    jobInfo.owner_pwd = AgentParams.getLoginPwd();
    //结果字符串
    StringBuffer result = new StringBuffer();
    int id = -1;
    if (type == 0) { //创建任务

      // A new job starts at step 1, with its creation and modification times set to the same
      // timestamp.
      jobInfo.start_step_id = 1;
      jobInfo.date_created = new Timestamp(System.currentTimeMillis());
      jobInfo.date_modified = jobInfo.date_created;
      // A result of 0 or less means failure, and result then holds the server's message.
      int job_id = Client.jobCreate(jobInfo, result);
      id = job_id;
      if (job_id <= 0) {
        String error = result.toString();
        // Takes the text after the first '=' as the error code. For example, "code=123" becomes
        // the key "errorCode.text.EC123". With no '=', indexOf gives -1 and the whole string is
        // used. A missing bundle key throws MissingResourceException, a RuntimeException, so the
        // raw result is shown instead.
        String errorCode = error.substring(error.indexOf("=") + 1);
        try {
          String errorText = "errorCode.text.EC" + errorCode.trim();
          error = bundle.getString(errorText.trim());
        }
        catch (RuntimeException e) {
          error = result.toString();
        }
        JOptionPane.showMessageDialog(this.getRootPane(),
                                      bundle.getString("error.Job.create") +
                                      error, bundle.getString("Common.error"),
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Disposing the dialog here does not end the method; the step and schedule saves below still
      // run.
      clickOK = true;
      if (dialog != null) {
        dialog.dispose();
      }
    }
    else if (type == 1) { //编辑任务
      // jobEdit uses the jobInfo that loadJobInfo seeded, so job_id, start_step_id, date_created
      // and version_number keep the loaded values.
      jobInfo.date_modified = new Timestamp(System.currentTimeMillis());
      int flag = Client.jobEdit(jobInfo, result);
      if (flag <= 0) {
        JOptionPane.showMessageDialog(this.getRootPane(),
                                      bundle.getString("error.Job.edit") +
                                      result.toString(), bundle.getString(
            "Common.error"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      clickOK = true;
      // Copies the saved values back into the Job, so reset, initialization and the file-field
      // listener compare against what was just saved.
      job.JOB_ID = jobInfo.job_id;
      job.ORIGINATING_SERVER = jobInfo.originating_server;
      job.TYPE = jobInfo.type;
      job.NAME = jobInfo.name;
      job.ENABLED = jobInfo.enabled;
      job.DESCRIPTION = jobInfo.description;
      job.START_STEP_ID = jobInfo.start_step_id;
      job.OWNER_SID = jobInfo.owner_sid;
      job.OWNER_PWD = jobInfo.owner_pwd;
      job.NOTIFY_LEVEL_EMAIL = jobInfo.notify_level_email;
      job.OPERATOR_ID = jobInfo.operator_id;
      job.DELETE_LEVEL = jobInfo.delete_level;
      job.DATE_CREATED = jobInfo.date_created;
      job.DATE_MODIFIED = jobInfo.date_modified;
      job.VERSION_NUMBER = jobInfo.version_number;
      job.OUTPUT_FILE_NAME = jobInfo.output_file_name;
      job.ADD_INTO_FILE = jobInfo.add_into_file;

    }

    // 确定按钮设为不可用
    okButton.setEnabled(false);
    // 处理作业步骤面板
    stepPanel.okButton_actionPerformed(jobInfo);

    //处理作业计划面板
    if (type == 0)
      schedulePanel.okButton_actionPerformed(jobInfo);

    // Standalone, with needFresh true (as both the click and Enter paths pass), the parent node of
    // the main tree is refreshed to show the new or changed job.
    if (dialog != null)
      dialog.dispose();
    else if (needFresh) {
      // 刷新任务树
      BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.
                                                  getMainTree().getParentNode());
    }
    return;
  }

  /**
   * Runs the file field's text as a command line through Runtime.exec. An empty field shows an
   * input prompt instead, and any exception from exec shows an open-failure message.
   */
  class LookFile
      extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      if (fileField.getText().length() < 1) {
        JOptionPane.showMessageDialog(JobPanel.this.getRootPane(),
                                      bundle.getString(
            "string.fileName.input"),
                                      bundle.getString("Common.information"),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      try {
        Runtime.getRuntime().exec(fileField.getText());
      }
      catch (Exception es) {
        JOptionPane.showMessageDialog(JobPanel.this.getRootPane(),
                                      bundle.getString(
            "error.file.open"),
                                      bundle.getString("Common.information"),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  // 选择操作员
  private void selectOperator() {
    // Reads clickOK and operatorInfo straight after show() returns. The id is stored as a decimal
    // string that okButton_actionPerformed parses back.
    OperatorSelection opselect = new OperatorSelection(BasicAction.mainFrame);
    WindowCenter.centerWindow(opselect);
    opselect.show();
    if (opselect.clickOK) {
      okButton.setEnabled(true);
      operatorField.setText(String.valueOf(opselect.operatorInfo.id));
    }
  }

  /**
   * Action that opens the operator chooser.
   */
  class BtnOperator
      extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      selectOperator();
    }
  }

  /**
   * Selects overwrite and clears append, so the two never both appear selected.
   */
  private void selectOverwrite() {
    overwriteRadio.setSelected(true);
    appendRadio.setSelected(false);
  }

  /**
   * Selects append and clears overwrite.
   */
  private void selectAppend() {
    appendRadio.setSelected(true);
    overwriteRadio.setSelected(false);
  }

  // 选择文件
  private void chooseFile() {
    // Only an approved choice changes the form. If getCanonicalPath throws, the exception is
    // swallowed and fileName stays null, and that null is what is passed to setText.
    JFileChooser chooser = new JFileChooser();
    int returnVal = chooser.showOpenDialog(BasicAction.mainFrame);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      okButton.setEnabled(true);
      String fileName = null;
      try {
        fileName = chooser.getSelectedFile().getCanonicalPath();
      }
      catch (Exception es) {
      }
      fileField.setText(fileName);
    }
  }

  /**
   * Action that opens the file chooser.
   */
  class GetFileName
      extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
      chooseFile();
    }
  }

  // 把Job对象的信息复制到jobInfo
  private void loadJobInfo() {
    // This field-by-field copy mirrors the copy-back in okButton_actionPerformed, so a new job
    // field has to be added in both places.
    jobInfo.job_id = job.JOB_ID;
    jobInfo.originating_server = job.ORIGINATING_SERVER;
    jobInfo.type = job.TYPE;
    jobInfo.name = job.NAME;
    jobInfo.enabled = job.ENABLED;
    jobInfo.description = job.DESCRIPTION;
    jobInfo.start_step_id = job.START_STEP_ID;
    jobInfo.owner_sid = job.OWNER_SID;
    jobInfo.owner_pwd = job.OWNER_PWD;
    jobInfo.notify_level_email = job.NOTIFY_LEVEL_EMAIL;
    jobInfo.operator_id = job.OPERATOR_ID;
    jobInfo.delete_level = job.DELETE_LEVEL;
    jobInfo.date_created = job.DATE_CREATED;
    jobInfo.date_modified = job.DATE_MODIFIED;
    jobInfo.version_number = job.VERSION_NUMBER;
    jobInfo.output_file_name = job.OUTPUT_FILE_NAME;
    jobInfo.add_into_file = job.ADD_INTO_FILE;
  }

  // 把信息写到界面上
  public void initialization() {
    // Standalone panels label OK as apply, replacing the create or OK text that dmInit set.
    if (dialog == null) {
      okButton.setText(bundle.getString("Common.apply"));
    }
    // With no job, nothing is filled and only the OK state below changes.
    if (job != null) {
      nameField.setText(job.NAME);
      createTimeField.setText(job.DATE_CREATED.toString());
      if (job.ENABLED == 1) {
        enableCheck.setSelected(true);
      }
      else {
        enableCheck.setSelected(false);
      }
      typeCombo.setSelectedItem(job.TYPE);
      ownerField.setText(job.OWNER_SID);
      descArea.setText(job.DESCRIPTION);
      modifiedField.setText(job.DATE_MODIFIED.toString());
      // 把操作员的信息显示在界面上
      if (job.NOTIFY_LEVEL_EMAIL == 0) {
        emailCheck.setSelected(false);
      }
      else {
        emailCheck.setSelected(true);
        operatorField.setText(String.valueOf(job.OPERATOR_ID));
        emailCombo.setSelectedIndex(job.NOTIFY_LEVEL_EMAIL - 1);
      }
      // 把删除任务的信息显示在界面上
      if (job.DELETE_LEVEL == 0) {
        deleteCheck.setSelected(false);
      }
      else {
        deleteCheck.setSelected(true);
        deleteCombo.setSelectedIndex(job.DELETE_LEVEL - 1);
      }
      // A null or empty output file falls back to overwrite. An ADD_INTO_FILE other than 0 or 1
      // leaves the radios as they were.
      if ( (job.OUTPUT_FILE_NAME == null) || (job.OUTPUT_FILE_NAME.length() < 1)) {
        fileField.setText("");
        appendRadio.setSelected(false);
        overwriteRadio.setSelected(true);
      }
      else {
        fileField.setText(job.OUTPUT_FILE_NAME);
        if (job.ADD_INTO_FILE == 1) {
          appendRadio.setSelected(true);
          overwriteRadio.setSelected(false);
        }
        else if (job.ADD_INTO_FILE == 0) {
          appendRadio.setSelected(false);
          overwriteRadio.setSelected(true);
        }
      }
    }
    // This must come last, because the setText calls above fire caret listeners that enable OK.
    okButton.setEnabled(false);
  }

  /**
   * Keeps the shared jobInfo description current on every caret event, ahead of any save.
   */
  private void updateDescription(CaretEvent e) {
    jobInfo.description = descArea.getText().trim();
  }

  /**
   * Keeps the shared jobInfo name current on every caret event, so sub-panels see names that
   * haven't been saved yet.
   */
  private void updateName(CaretEvent e) {
    jobInfo.name = nameField.getText();
  }

  /**
   * Action-event version of updateName, with the same effect.
   */
  private void updateNameFromAction(ActionEvent e) {
    jobInfo.name = nameField.getText();
  }
  /**
   * Returns the raw name text, untrimmed and possibly not yet saved.
   */
  public String getJobName(){
    return nameField.getText();
  }

  /**
   * Forwards an action event to updateNameFromAction.
   */
  private class jobNameTActionAdapter
      implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      updateNameFromAction(e);
    }
  }

}

/*
 * Builds a Swing form that creates a new alarm (type 0) or edits an existing one (type 1). The
 * constructor runs dmInit, which lays out a general tab for the name, enabled flag, error code,
 * delay and description, adds a notification tab, and wires listeners that enable the OK button
 * when a field changes. In edit mode setDataSource has to run first, since the edit-mode listeners
 * and reset read the loaded alarm. okButton_actionPerformed validates the form, fills the shared
 * alarmInfo, and sends it to Client; after a successful edit it copies the values back into the
 * loaded alarm. Without a dialog, Reset replaces Cancel, and a successful OK refreshes the main
 * tree instead of closing.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.alarm.AlarmDialog;
import com.dm.agent.alarm.ErrorCode;
import com.dm.agent.job.Client;
import com.dm.agent.object.AlarmInfo;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.Tools;
import com.dm.agent.util.WindowCenter;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Alarm;
import com.dm.jmanager.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AlarmPanel extends JPanel {

	/**
	 * 本类是创建告警、属性面板
	 * 1、创建告警面板；
	 * 		构造函数中的type为0；
	 *  	alarmInfo为空白表单
	 *  2、属性面板初始化；
	 *  	构造函数中的type为1；
	 *  	通过setDataSource装入数据
	 *  dialog：告警对话框；
	 *  		如果是属性面板dialog是null；
	 */
	private ResourceBundle resources = Constant.res;

	/**
	 * Database handle; only its caseSensitive flag is read, to build the name field.
	 */
	private JmDatabase jmDatabase = null;

	/**
	 * 0 builds the create form and 1 the edit form; it picks the OK label, whether text changes
	 * enable OK, and which Client call is made.
	 */
	public int type = 0;

	/**
	 * Set true only after the server accepts a create or edit; cancel and reset set it back to
	 * false.
	 */
	public boolean clickOK = false;

	/**
	 * Working record sent to Client. In edit mode setDataSource copies the loaded alarm into it,
	 * and OK overwrites its fields from the form.
	 */
	public AlarmInfo alarmInfo = new AlarmInfo();

	/**
	 * Null when the panel is embedded rather than shown in a dialog; this decides Cancel versus
	 * Reset, whether Escape closes anything, and whether OK closes the dialog or refreshes the
	 * tree.
	 */
	private AlarmDialog dialog = null;

	/**
	 * Alarm loaded by setDataSource; the edit-mode listeners compare against it, and a successful
	 * edit writes the new values back into it.
	 */
	private Alarm alarm = null;

	/* 面板上部件 */

	private JPanel bottomPanel = new JPanel(new BorderLayout());

	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private JButton okButton = new JButton();

	private JButton cancelButton = new JButton();

	private JButton helpButton = new JButton();

	private JButton resetButton = new JButton();

	private Border border = BorderFactory.createLineBorder(Color.gray, 2);

	private JPanel northPanel = new JPanel();

	private JPanel eastPanel = new JPanel();

	private JPanel westPanel = new JPanel();

	private JPanel southPanel = new JPanel();

	private JPanel centerPanel = new JPanel(new BorderLayout());

	private JTabbedPane tabbedPane = new JTabbedPane();

	private JPanel generalPanel = new JPanel(new BorderLayout());

	private JPanel generalNorthPanel = new JPanel();

	private JPanel generalEastPanel = new JPanel();

	private JPanel generalWestPanel = new JPanel();

	private JPanel generalSouthPanel = new JPanel();

	private JPanel generalCenterPanel = new JPanel(new BorderLayout());

	private JPanel namePanel = new JPanel(new BorderLayout());

	private JPanel errorPanel = new JPanel(new BorderLayout());

	private JLabel nameLabel = new JLabel(resources
			.getString("label.alarm.name"));

	/**
	 * Built in dmInit rather than here, because field initializers run before the constructor has
	 * set jmDatabase.
	 */
	private DmTextField nameField ;

	private JCheckBox enableCheckBox = new JCheckBox(resources
			.getString("CheckBox.alarm.enable"));

	private JPanel errorCodePanel = new JPanel(new BorderLayout());

	private JPanel detailPanel = new JPanel(new BorderLayout());

	private JLabel errorCodeLabel = new JLabel(resources
			.getString("label.Alarm.ErrorCode"));

	/**
	 * Disabled in dmInit, so its text comes only from the error-code chooser; OK parses it as the
	 * message id.
	 */
	private JTextField errorCodeField = new JTextField(128);

	private JButton errorCodeButton = new JButton("....");

	private JPanel delayRowPanel = new JPanel(new BorderLayout());

	private JPanel descriptionPanel = new JPanel(new BorderLayout());

	private JLabel delayLabel = new JLabel(resources
			.getString("label.alarm.delay"));

	private JTextField delayField = new JTextField(128);

	/**
	 * Index 0 is seconds and index 1 is minutes, following the order of addItem in dmInit; OK
	 * multiplies minutes by 60.
	 */
	private JComboBox delayUnitCombo = new JComboBox();

	private JPanel descriptionLabelPanel = new JPanel(new BorderLayout());

	private JPanel descriptionBodyPanel = new JPanel();

	private JLabel descriptionLabel = new JLabel(resources
			.getString("label.des.error"));

	private JTextArea descriptionArea = new JTextArea(8, 450);

	private JScrollPane descriptionScroll = new JScrollPane(descriptionArea);

	//告警通知方式面板
	private AlarmNotifyPanel notifyPanel;

	/**
	 * Job given through setWorkInfo; its id and name reach alarmInfo only if the notify panel's
	 * job box is selected when OK is pressed.
	 */
	private JobbaseInfo jobInfo = null;
	
	/**
	 * Errors thrown during setup are printed and swallowed, so a failure leaves a partly built
	 * panel instead of throwing to the caller.
	 */
	public AlarmPanel(int type, AlarmDialog dlg, JmDatabase jmDb) {
		this.type = type;
		this.dialog = dlg;
		this.jmDatabase=jmDb;
		try {
			dmInit();
			HelpConstant.setHelpIDString(this, "ALARM_GENERAL");
		} catch (Exception ex) {
			ex.printStackTrace();
			Tools.println(ex.getMessage());
		}
	}

	public void dmInit() throws Exception {
		// In edit mode, a name that differs from the loaded alarm enables OK. Typing the original
		// name back does not disable OK again.
		nameField= new DmTextField(jmDatabase.caseSensitive);
		nameField.addCaretListener(new CaretListener(){
			public void caretUpdate(CaretEvent e) {
				if ( type == 1 ){
					if ( ! nameField.getText().equals(alarm.name) ){
						okButton.setEnabled(true);
					}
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

		// A new alarm initializes the notify panel from the blank alarmInfo here; for editing,
		// setDataSource initializes it later with the loaded values.
		notifyPanel = new AlarmNotifyPanel(this);
		if ( type==0 ){//新建面板
			notifyPanel.initialization(alarmInfo);
		}
		notifyPanel.setBorder(border);
		centerPanel.add(tabbedPane, BorderLayout.CENTER);
		centerPanel.add(bottomPanel, BorderLayout.SOUTH);
		tabbedPane.add(resources.getString("Common.general"),
				generalPanel);
		tabbedPane.add(resources.getString("panel.notify.text"), notifyPanel);
		generalPanel.setBorder(border);
		generalPanel.add(generalNorthPanel, BorderLayout.NORTH);
		generalPanel.add(generalEastPanel, BorderLayout.EAST);
		generalPanel.add(generalWestPanel, BorderLayout.WEST);
		generalPanel.add(generalSouthPanel, BorderLayout.SOUTH);
		generalPanel.add(generalCenterPanel, BorderLayout.CENTER);
		generalCenterPanel.add(namePanel, BorderLayout.NORTH);
		generalCenterPanel.add(errorPanel, BorderLayout.CENTER);
		nameLabel.setPreferredSize(new Dimension(85, 18));
		nameField.setPreferredSize(new Dimension(150, 18));

		namePanel.add(nameLabel, BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);
		namePanel.add(enableCheckBox, BorderLayout.EAST);
		// New alarms default to enabled; setDataSource overrides this when editing. Any toggle
		// enables OK in both modes, unlike the text fields.
		enableCheckBox.setSelected(true);
		enableCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton.setEnabled(true);
			}

		});

		errorPanel.add(errorCodePanel, BorderLayout.NORTH);
		errorPanel.add(detailPanel, BorderLayout.CENTER);
		errorCodeLabel.setPreferredSize(new Dimension(85, 18));
		errorCodeField.setPreferredSize(new Dimension(150, 18));
		errorCodeButton.addActionListener(new ErrorSelect());
		errorCodePanel.add(errorCodeLabel, BorderLayout.WEST);
		errorCodePanel.add(errorCodeField, BorderLayout.CENTER);
		errorCodePanel.add(errorCodeButton, BorderLayout.EAST);
		// The code can only be set through the chooser opened by the button next to this field.
		errorCodeField.setEnabled(false);
		detailPanel.add(delayRowPanel, BorderLayout.NORTH);
		detailPanel.add(descriptionPanel, BorderLayout.CENTER);
		delayLabel.setPreferredSize(new Dimension(85, 18));
		delayField.setPreferredSize(new Dimension(150, 18));
		// The order of these items fixes the index meaning used in okButton_actionPerformed and
		// setDataSource.
		delayUnitCombo.addItem(resources.getString("time.delay.second"));
		delayUnitCombo.addItem(resources.getString("time.delay.minute"));
		delayRowPanel.add(delayLabel, BorderLayout.WEST);
		delayRowPanel.add(delayField, BorderLayout.CENTER);
		delayRowPanel.add(delayUnitCombo, BorderLayout.EAST);
		
		delayField.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent e) {
				if ( type == 1 ){
					// Rebuilds the text setDataSource would have shown and enables OK if the field
					// differs. For 120 seconds the field showed 2 (minutes); for 90 it showed 90.
					// Only the text is compared here; a change of unit is caught by the combo
					// listener below.
					int d = alarm.delay_between_response;
					String shown = (d >= 60 && d % 60 == 0) ? "" + (d / 60) : "" + d;
					if ( ! delayField.getText().equals(shown) ){
						okButton.setEnabled(true);						
					}
				}
			}
		});
		
		delayUnitCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton.setEnabled(true);
			}
		});
		
		descriptionArea.addCaretListener(new javax.swing.event.CaretListener(){
			public void caretUpdate(javax.swing.event.CaretEvent e) {
				if ( type == 1 ){
					if ( ! descriptionArea.getText().equals(alarm.description) ){
						okButton.setEnabled(true);
					}
				}
			}
		});
		
		descriptionPanel.add(descriptionLabelPanel, BorderLayout.NORTH);
		descriptionPanel.add(descriptionBodyPanel, BorderLayout.CENTER);
		descriptionLabel.setPreferredSize(new Dimension(85, 18));
		descriptionLabelPanel.add(descriptionLabel, BorderLayout.NORTH);
		descriptionLabelPanel.add(descriptionScroll, BorderLayout.CENTER);
		
		/**
		 * 初始化按钮信息
		 */
		if (type == 0) {
			okButton.setText(resources.getString("button.create.text"));
		} else {
			okButton.setText(resources.getString("Common.OK"));
		}
		// Passes needFresh true, so an embedded panel refreshes the main tree after saving.
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(true);
			}
		});
		cancelButton.setText(resources.getString("Common.Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		resetButton.setText(resources.getString("button.reset.text"));
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		helpButton.setText(resources.getString("Common.help"));
		HelpConstant.showHelpOnButton(helpButton, "ALARM_GENERAL");
		helpPanel.add(helpButton);
		buttonPanel.add(okButton);
		// A dialog gets Cancel. An embedded panel gets Reset, which reloads the loaded alarm and
		// drops unsaved edits.
		if (this.dialog != null) {
			buttonPanel.add(cancelButton);
		} else {
			buttonPanel.add(resetButton);
		}
		bottomPanel.add(helpPanel, BorderLayout.WEST);
		bottomPanel.add(buttonPanel, BorderLayout.CENTER);

		// The key listeners from here on share one pattern. Escape disposes the dialog when there
		// is one, from whichever control has focus. On buttons and the checkbox, Enter performs
		// that control's action.
		this.helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						AlarmPanel.this.dialog.dispose();
					}
				}
			}
		});
		// Enter submits the form even when no dialog exists, since only the Escape branch checks
		// dialog.
		this.okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					AlarmPanel.this.dialog.dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					AlarmPanel.this.okButton_actionPerformed(true);
				}
			}
		});
		// Enter calls cancel, which disposes the dialog; this button is only added to the panel
		// when a dialog exists.
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					AlarmPanel.this.dialog.dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					AlarmPanel.this.cancel();
				}
			}
		});
		resetButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					AlarmPanel.this.dialog.dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					AlarmPanel.this.reset();
				}
			}
		});
		tabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						AlarmPanel.this.dialog.dispose();
					}
				}
			}
		});
		nameField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						AlarmPanel.this.dialog.dispose();
					}
				}
			}
		});
		// Enter flips the checkbox by hand and enables OK itself, because setSelected does not
		// fire the action listener registered above.
		enableCheckBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					AlarmPanel.this.dialog.dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (enableCheckBox.isSelected()) {
						enableCheckBox.setSelected(false);
					} else {
						enableCheckBox.setSelected(true);
					}
					okButton.setEnabled(true);
				}
			}
		});
		errorCodeButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					AlarmPanel.this.dialog.dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter opens the same error-code chooser as a click on the button.
					openErrorCodeDialog();
				}
			}
		});
		delayField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						AlarmPanel.this.dialog.dispose();
					}
				}
			}
		});
		delayUnitCombo.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						AlarmPanel.this.dialog.dispose();
					}
				}
			}
		});
		descriptionArea.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (AlarmPanel.this.dialog != null) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						AlarmPanel.this.dialog.dispose();
					}
				}
			}
		});
	}

	public AlarmDialog getDialog() {
		return this.dialog;
	}

	public void setOKButton(boolean flag) {
		this.okButton.setEnabled(flag);
	}

	/**
	 * The enabled state of OK also serves as the unsaved-changes flag.
	 */
	public boolean needSave() {
		return okButton.isEnabled();
	}

	/*
	 * @param needFresh 是否需要更新左侧JobTree (对话框不更新)
	 */
	public void okButton_actionPerformed(boolean needFresh) {
		// Checks run in this order: empty name, empty code, empty delay, then length limits. Each
		// failure shows a message and returns before anything is sent.
		Object args[] = null;
		MessageFormat mf = null;
		if( nameField.getText().length() <1 ){
			JOptionPane.showMessageDialog(this.getRootPane(), resources
					.getString("Warning.alarm.null"), resources
					.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if( errorCodeField.getText().length() <1 ){
			JOptionPane.showMessageDialog(this.getRootPane(), resources
					.getString("Waring.error.null"), resources
					.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if( delayField.getText().length() <1 ){
			JOptionPane.showMessageDialog(this.getRootPane(), resources
					.getString("Warning.time.null"), resources
					.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Limits count bytes in the platform default charset, not characters. For example, 50
		// characters that take 3 bytes each make 150 bytes and fail the 128-byte limit.
		if (nameField.getText().getBytes().length > 128) {
			args = new Object[] { String.valueOf(128) };
			mf = new MessageFormat(resources
					.getString("Warning.name.tooLong"));
			JOptionPane.showMessageDialog(this.getRootPane(), mf.format(args),
					resources.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (errorCodeField.getText().getBytes().length > 512) {
			args = new Object[] { String.valueOf(512) };
			mf = new MessageFormat(resources
					.getString("Warning.notifyInfo.tooLong"));
			JOptionPane.showMessageDialog(this.getRootPane(), mf.format(args),
					resources.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (descriptionArea.getText().getBytes().length > 512) {
			args = new Object[] { String.valueOf(512) };
			mf = new MessageFormat(resources
					.getString("Warning.description.tooLong"));
			JOptionPane.showMessageDialog(this.getRootPane(), mf.format(args),
					resources.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// With the job box selected, the job set through setWorkInfo is copied in if present.
		// Without it, job_id becomes 0 and job_name keeps its old value.
		if ( notifyPanel.getJobCBSelected() ){
			try{
				if ( jobInfo!=null ){ 
				    alarmInfo.job_id = jobInfo.job_id;
				    alarmInfo.job_name = jobInfo.name;
				}
				
			}catch(Exception es){
				JOptionPane.showMessageDialog(
						 BasicAction.mainFrame,
						 resources.getString("message.job.select"),
						 resources.getString("Common.information"),
				JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}else{
			alarmInfo.job_id=0;
	    }

		/*
		 * 检查延迟时间框中是不是输入正确
		 */
		try {
			// Converts the delay to seconds: 2 with minutes gives 120, and 3 with seconds gives 3,
			// which fails the 5-second minimum. Non-numeric text goes to the catch. The
			// description is stored before these checks, so a rejected delay still leaves the new
			// description in alarmInfo.
			int time = Integer.parseInt(delayField.getText().trim());
			int index = delayUnitCombo.getSelectedIndex();
			alarmInfo.description = descriptionArea.getText().trim();
			if( index == 0 ){
				alarmInfo.delay_between_response = time;
			}else if(index == 1){
				alarmInfo.delay_between_response = time * 60;				
			}
			if( alarmInfo.delay_between_response < 5){
				JOptionPane.showMessageDialog(this.getRootPane(), resources.getString("Warning.time.tooShort"),
						resources.getString("Common.error"),JOptionPane.ERROR_MESSAGE);
				return;		
				
			}
		} catch (Exception es) {
			JOptionPane.showMessageDialog(this.getRootPane(), resources
					.getString("Warning.timeInterval.InputError"), resources
					.getString("Common.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The name is stored untrimmed, unlike the description.
		alarmInfo.name = nameField.getText();
		if (this.enableCheckBox.isSelected()) {
			alarmInfo.enabled = 1;
		} else {
			alarmInfo.enabled = 0;			
		}
		try{
			// The error-code text must parse as an int; it becomes the message id and is also sent
			// as the notification message.
			alarmInfo.message_id = Integer.parseInt(this.errorCodeField.getText());			
		}catch(Exception e){
			JOptionPane.showMessageDialog(this.getRootPane(),
					resources.getString("Warning.errorNumber.InputError"),
					resources.getString("Common.Warning"),
					JOptionPane.ERROR_MESSAGE);
			return ;
		}
		
		// Severity is always sent as 0 and the database name as empty, whatever was loaded.
		alarmInfo.severity = 0;
		alarmInfo.database_name = "";
		alarmInfo.notification_message = this.errorCodeField.getText();
		// A create sends members_notified as 0. A result of zero or less counts as failure, and
		// the server's errorMsg is added to the message shown.
		if (type == 0) {
			alarmInfo.members_notified = 0;
			StringBuffer errorMsg = new StringBuffer();
			int flag = Client.alarmCreate(alarmInfo, errorMsg);
			if (flag <= 0) {
				JOptionPane.showMessageDialog(this.getRootPane(), new StringBuffer()
						.append(resources.getString("error.alarm.create")).append(errorMsg.toString()).toString(), resources
						.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			this.clickOK = true;
		} 
		// After a successful edit the loaded alarm takes the saved values, so the change listeners
		// and Reset compare against what was just saved.
		if (type == 1) {
			StringBuffer errorMsg = new StringBuffer();
			int flag = Client.alarmEdit(alarmInfo, errorMsg);
			if (flag <= 0) {
				JOptionPane.showMessageDialog(this.getRootPane(), new StringBuffer()
						.append(resources.getString("error.alarm.edit")).append(errorMsg.toString()).toString(), resources
						.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			alarm.name = alarmInfo.name;
			alarm.enabled = alarmInfo.enabled;
			alarm.message_id = alarmInfo.message_id;
			alarm.notification_message = alarmInfo.notification_message;
			alarm.delay_between_response = alarmInfo.delay_between_response;
			alarm.description = alarmInfo.description;
			alarm.severity = alarmInfo.severity;
			alarm.job_id = alarmInfo.job_id;
			alarm.job_name = alarmInfo.job_name;
			alarm.members_notified = alarmInfo.members_notified;
			this.clickOK = true;
		}
		// OK is disabled once the save succeeds, and only then are the notify panel's settings
		// confirmed.
		this.okButton.setEnabled(false);	
		// 执行通知方式面板的确认操作
		notifyPanel.action_OK();
		
		// A dialog closes here. An embedded panel refreshes the tree only when the caller asks,
		// which the OK button and the Enter key do.
		if (this.dialog != null) { 
			this.dialog.dispose();
		}else if(needFresh){ // 如果是对话框不要更新左侧JobTree
			BasicAction.mainFrame.getMainTree().refresh();
		}
	}

	/**
	 * Disposes the dialog, so it relies on a dialog existing; only the Cancel button leads here,
	 * and it exists only with a dialog.
	 */
	private void cancel() {
		this.clickOK = false;
		this.dialog.dispose();
	}

	/**
	 * Reloads the form from the loaded alarm, dropping unsaved edits; it relies on setDataSource
	 * having run.
	 */
	private void reset() {
		this.clickOK = false;
		setDataSource(this.alarm);
	}

	public void setDataSource(Object obj) {
		// The argument must be an Alarm, or the cast throws. Every alarm field is copied into
		// alarmInfo before the controls are filled.
		this.alarm = (Alarm) obj;
		/*- 告警基本信息 */
		alarmInfo.id = this.alarm.id;
		alarmInfo.name = this.alarm.name;
		alarmInfo.message_id = this.alarm.message_id;
		alarmInfo.severity = this.alarm.severity;
		alarmInfo.enabled = this.alarm.enabled;
		alarmInfo.delay_between_response = this.alarm.delay_between_response;
		alarmInfo.notification_message = this.alarm.notification_message;
		alarmInfo.database_name = this.alarm.database_name;
		alarmInfo.job_id = this.alarm.job_id;
		alarmInfo.members_notified = this.alarm.members_notified;
		alarmInfo.description = this.alarm.description;
		alarmInfo.job_name = this.alarm.job_name;
		this.nameField.setText(this.alarm.name);
		this.errorCodeField.setText("" + this.alarm.message_id);
		this.descriptionArea.setText(this.alarm.description);
		/* 告警延迟 */
		int t_delay = this.alarm.delay_between_response;
		if (t_delay < 60) {
			this.delayField.setText("" + t_delay);
			this.delayUnitCombo.setSelectedIndex(0);
		} else {
			if (t_delay % 60 != 0) {
				this.delayField.setText("" + t_delay);
				this.delayUnitCombo.setSelectedIndex(0);
			} else {
				int temp = t_delay / 60;
				this.delayField.setText("" + temp);
				this.delayUnitCombo.setSelectedIndex(1);
			}
		}
		/* CheckBox */
		if (this.alarm.enabled == 1) {
			this.enableCheckBox.setSelected(true);
		} else {
			this.enableCheckBox.setSelected(false);
		}
		// An embedded panel labels the button Apply; the label stays OK inside a dialog.
		if(dialog == null)	okButton.setText(resources.getString("Common.apply"));
		//通知方式
		notifyPanel.initialization(alarmInfo);
		// Filling the controls can enable OK, for example when selecting the unit fires the
		// combo's action listener. Disabling it last makes a freshly loaded form count as
		// unchanged.
		this.okButton.setEnabled(false);
	}

	//弹出告警码面板
	class ErrorSelect extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			openErrorCodeDialog() ;         
		}
	}
	
	//弹出告警码面板
	private void openErrorCodeDialog(){
		// The chooser is parented to the dialog if there is one, or else to the main frame. Its
		// clickOK and code are read right after show returns, and only a confirmed choice changes
		// the field and enables OK.
		ErrorCode err;
		if ( dialog != null ){
			err = new ErrorCode(dialog);
		}else{
		    err = new ErrorCode(BasicAction.mainFrame);
		}
	    WindowCenter.centerWindow( err );
	    err.show();
	    if (err.clickOK) {
				okButton.setEnabled(true);              				
	            this.errorCodeField.setText(String.valueOf(err.code));
	    }		
	}
	public String getAlarmName(){
		return nameField.getText();
	}
	
	/**
	 * Stores the job for the next OK; it is used only if the notify panel's job box is selected
	 * then.
	 */
	public void setWorkInfo( JobbaseInfo _jobInfo ){
		this.jobInfo = _jobInfo;
	}

}

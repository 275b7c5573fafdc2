package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.maintain.BackupDialog;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.object.JobstepInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.JobType;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Backup;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class BackupPanel extends JPanel{
	private ResourceBundle resources = Constant.res;
	private JFileChooser fileChooser;
	private JmDatabase jmDb;
	private ResultSet resultSet;
	private BackupDialog dialog = null;
	private HashMap dbIds = new HashMap();
	private int dbId;
	private String selectedDbName;
	private String backupDir;
	private int type;
	private boolean dbReady = false;
	public boolean clickOK = false;

	public JobscheduleInfo jobschedule = new JobscheduleInfo();
	public JobbaseInfo jobBase = new JobbaseInfo();
	public JobstepInfo jobStep = new JobstepInfo();
	
	private JPanel generalPanel = new JPanel(new BorderLayout());
	private JPanel dbRowPanel = new JPanel(new BorderLayout());
	private JLabel dbLabel = new JLabel(resources.getString("label.database.name"));
	private JComboBox dbComboBox = new JComboBox();
	private JPanel namePanel = new JPanel(new BorderLayout());
	private JPanel nameLinePanel = new JPanel(new BorderLayout());
	private JLabel nameLabel = new JLabel(resources.getString("message.column.name"));
	private DmTextField nameField;
	private JPanel descPanel = new JPanel(new BorderLayout());
	private JPanel descLinePanel = new JPanel(new BorderLayout());
	private JLabel descLabel = new JLabel(resources.getString("label.describe.text"));
	private JTextField descField = new JTextField();
	private JPanel pathPanel = new JPanel(new BorderLayout());
	private JPanel pathLinePanel = new JPanel(new BorderLayout());
	private JLabel pathLabel = new JLabel(resources.getString("label.path.text"));
	private JTextField pathField = new JTextField();
	private JPanel typePanel = new JPanel(new BorderLayout());
	private JPanel typeLinePanel = new JPanel(new BorderLayout());
	private JPanel typeRowPanel = new JPanel(new BorderLayout());
	private JLabel typeLabel = new JLabel(resources.getString("label.type.text"));
	private JRadioButton fullRadio = new JRadioButton(resources.getString("message.backup.full"));
	private JRadioButton incRadio = new JRadioButton(resources.getString("message.backup.increment"));
	private JPanel typeBodyPanel = new JPanel(new BorderLayout());
	private JPanel typeFillPanel = new JPanel(new BorderLayout());
	private JPanel radioIndentPanel = new JPanel(new BorderLayout());

	// bottom button bar:
	private JPanel buttonBarPanel = new JPanel(new BorderLayout());
	private JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JButton resetButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private JButton helpButton = new JButton();

	private Border border = BorderFactory.createLineBorder(Color.gray, 2);
	// tab element:
	private JPanel northPanel = new JPanel();
	private JPanel eastPanel = new JPanel();
	private JPanel westPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel tabNorthPanel = new JPanel();
	private JPanel tabEastPanel = new JPanel();
	private JPanel tabWestPanel = new JPanel();
	private JPanel tabSouthPanel = new JPanel();
	private JPanel tabCenterPanel = new JPanel(new BorderLayout());
	private JobSchedulePanel schedulePanel;
	private Backup backup;


	/**
	 *@param jmDb
	 *@param type
	 * Construct the panel
	 *@exception HeadlessException
	 */
	public BackupPanel(BackupDialog dlg,JmDatabase jmDb, int type, Object obj) throws HeadlessException{
		try {
			if (obj != null){
				backup = (Backup)obj;
				// This runs before initJobDefaults, which clears name and description only when
				// backup is null, so the values copied from an existing backup survive.
				copyBackupToJob();
			}
			dialog = dlg;
			this.jmDb = jmDb;
			this.type = type;
			initJobDefaults();
			// buildUi must run before dbinit, because it creates nameField and the combo box that
			// dbinit fills. It reads jmDb, which is therefore assigned first.
			buildUi();
			dbinit();
			HelpConstant.setHelpIDString(this, "BACKUP_GENERAL");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copyBackupToJob(){
		jobBase.job_id = backup.job_id;
		jobBase.name= backup.name;
		jobBase.description = backup.describe;
	}

	public BackupDialog getDialog(){
		return dialog;
	}

	/**
	 * GUI
	 * @throws Exception
	 */
	private void buildUi()throws Exception{
		nameField = new DmTextField(jmDb.caseSensitive);
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(550,500));
		this.add(northPanel, BorderLayout.NORTH);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(westPanel, BorderLayout.WEST);
		this.add(southPanel, BorderLayout.SOUTH);
		this.add(centerPanel, BorderLayout.CENTER);
		//tab
		centerPanel.add(tabbedPane, BorderLayout.CENTER);
		centerPanel.add(buttonBarPanel, BorderLayout.SOUTH);

		buttonBarPanel.add(leftButtonPanel, BorderLayout.WEST);
		buttonBarPanel.add(rightButtonPanel, BorderLayout.CENTER);

		leftButtonPanel.add(helpButton);

		rightButtonPanel.add(okButton);
		// cancel() disposes the dialog, so Cancel is offered only when there is one. An embedded
		// panel gets Reset instead.
		if(dialog != null){
			rightButtonPanel.add(cancelButton);
		}else{
			rightButtonPanel.add(resetButton);
		}

		//process differently depending on the type (0 = new, 1 = edit)
		if (type == 0) {
			okButton.setText(resources.getString("button.create.text"));
		} else if (type == 1 && dialog == null) {
			okButton.setText(resources.getString("Common.apply"));
		} else {
			okButton.setText(resources.getString("Common.OK"));
		}
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(true);
			}
		});
		cancelButton.setText(resources.getString("Common.Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		resetButton.setText(resources.getString("button.reset.text"));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		helpButton.setText(resources.getString("Common.help"));
		HelpConstant.showHelpOnButton(helpButton, "BACKUP_GENERAL");
		//add panel to tab
		schedulePanel = new JobSchedulePanel(jobBase,type);
		schedulePanel.setBackupPanel(this);
		tabbedPane.add(resources.getString("Common.general"),generalPanel);
		tabbedPane.add(resources.getString("panel.JobSchedule.info"),schedulePanel);

		this.schedulePanel.setBorder(border);
		this.generalPanel.setBorder(border);
		generalPanel.add(tabNorthPanel, BorderLayout.NORTH);
		generalPanel.add(tabEastPanel, BorderLayout.EAST);
		generalPanel.add(tabWestPanel, BorderLayout.WEST);
		generalPanel.add(tabSouthPanel, BorderLayout.SOUTH);
		generalPanel.add(tabCenterPanel, BorderLayout.CENTER);
		tabCenterPanel.add(dbRowPanel, BorderLayout.NORTH);
		tabCenterPanel.add(namePanel, BorderLayout.CENTER);

		dbRowPanel.add(dbLabel, BorderLayout.WEST);
		dbRowPanel.add(dbComboBox, BorderLayout.CENTER);
		dbComboBox.addActionListener(new OnlineBackupPanel_dbComboBox_actionAdapter(this));
		dbComboBox.setMinimumSize(new Dimension(250, 25));
		dbComboBox.setPreferredSize(new Dimension(250, 25));
		dbLabel.setPreferredSize(new Dimension(85, 20));

		namePanel.add(nameLinePanel, BorderLayout.NORTH);
		namePanel.add(descPanel, BorderLayout.CENTER);

		nameLinePanel.add(nameLabel, BorderLayout.WEST);
		nameLinePanel.add(nameField, BorderLayout.CENTER);
		nameLabel.setPreferredSize(new Dimension(85, 20));
		nameField.setEditable(false);

		descPanel.add(descLinePanel, BorderLayout.NORTH);
		descPanel.add(pathPanel, BorderLayout.CENTER);

		descLinePanel.add(descLabel, BorderLayout.WEST);
		descLinePanel.add(descField, BorderLayout.CENTER);
		descLabel.setPreferredSize(new Dimension(85, 20));
		descField.addCaretListener(new CaretListener() {

				public void caretUpdate(CaretEvent e) {
				    // Enables OK only when the typed description differs from the stored one.
				    if(!descField.getText().equals(jobBase.description))
					okButton.setEnabled(true);
				}
			});

		pathPanel.add(pathLinePanel, BorderLayout.NORTH);
		pathPanel.add(typePanel, BorderLayout.CENTER);

		pathLinePanel.add(pathLabel, BorderLayout.WEST);
		pathLinePanel.add(pathField, BorderLayout.CENTER);
		pathLabel.setPreferredSize(new Dimension(85, 20));
		pathField.setEditable(false);

		typePanel.add(typeLinePanel, BorderLayout.NORTH);
		typePanel.add(typeBodyPanel, BorderLayout.CENTER);

		typeLinePanel.add(typeLabel, BorderLayout.WEST);
		typeLinePanel.add(fullRadio, BorderLayout.CENTER);
		fullRadio.addActionListener(new OnlineBackupPanel_fullRadioButton_actionAdapter(this));
		fullRadio.setSelected(true);
		typeLabel.setPreferredSize(new Dimension(85, 20));
	
		typeBodyPanel.add(typeRowPanel, BorderLayout.NORTH);
		typeBodyPanel.add(typeFillPanel, BorderLayout.CENTER);

		typeRowPanel.add(radioIndentPanel, BorderLayout.WEST);
		typeRowPanel.add(incRadio, BorderLayout.CENTER);
		incRadio.addActionListener(new OnlineBackupPanel_incRadioButton_actionAdapter(this));
		radioIndentPanel.setPreferredSize(new Dimension(85, 20));

		dbComboBox.setNextFocusableComponent(descField);
		descField.setNextFocusableComponent(fullRadio);

		helpButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
			}
		});

		okButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
				else if(e.getKeyCode() == KeyEvent.VK_ENTER)
					okButton_actionPerformed(true);
			}
		});

		cancelButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
				else if(e.getKeyCode() == KeyEvent.VK_ENTER)
					cancel();
			}
		});

		resetButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
				else if(e.getKeyCode() == KeyEvent.VK_ENTER)
					reset();
			}
		});

		tabbedPane.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
			}
		});

		dbComboBox.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
			}
		});
		descField.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
			}
		});
		fullRadio.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
				else if(e.getKeyCode() == KeyEvent.VK_ENTER)
					selectFull();
			}
		});

		incRadio.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dialog.dispose();
				else if(e.getKeyCode() == KeyEvent.VK_ENTER)
					selectIncrement();
			}
		});
	}

	public void setOKButton(boolean flag){
		okButton.setEnabled(flag);
	}

	public JobbaseInfo getJobBase(){
		return jobBase;
	}

	private void createJob(){
		StringBuffer result = new StringBuffer();
		//1.create job
		int job_id = Client.jobCreate(jobBase, result);
		if(job_id <= 0){
			JOptionPane.showMessageDialog(BasicAction.mainFrame,
									new StringBuffer().append(resources.getString("error.Job.create")).append(result.toString()).toString(),
									resources.getString("Common.error"),
									JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//2.create job step
		jobStep.job_id = jobBase.job_id;
		jobStep.database_name = (String)dbComboBox.getSelectedItem();
		result.delete(0,result.length());
		int flag = Client.jobStepCreate(jobStep, result);
		if(flag <= 0){
			JOptionPane.showMessageDialog(BasicAction.mainFrame,
									new StringBuffer().append(resources.getString("error.Job.create&showJobStep")).append(result.toString()).toString(),
									resources.getString("Common.error"),
									JOptionPane.ERROR_MESSAGE);
			//delete job
			result.delete(0,result.length());
			// A job whose step could not be created is removed again, so no job is left without
			// its step. The result of the delete is not checked.
			flag = Client.jobDelete(jobBase, result);
			return;
		}

		// Both branches set clickOK and close the dialog, so any successful creation reports OK to
		// the caller.
		if(schedulePanel.scheduleTable.getRowCount()==0){
			clickOK=true;
			if(dialog != null){
				dialog.dispose();
			}
			return;
		}
		clickOK=true;
		result = null;
		if(dialog != null){
			dialog.dispose();
		}
	}

	private void editJob(){
		StringBuffer result = new StringBuffer();
		//1.edit job
		int job_id = Client.jobEdit(jobBase, result);
		if(job_id <= 0){
			JOptionPane.showMessageDialog(BasicAction.mainFrame,
									new StringBuffer().append(resources.getString("error.Job.edit")).append(result.toString()).toString(),
									resources.getString("Common.error"),
									JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//2.edit job step
		jobStep.job_id = jobBase.job_id;
		jobStep.database_name = (String)dbComboBox.getSelectedItem();
		result.delete(0,result.length());
		int flag = Client.jobStepEdit(jobStep, result);
		if(flag <= 0){
			JOptionPane.showMessageDialog(BasicAction.mainFrame,
									new StringBuffer().append(resources.getString("error.Job.edit&showJobStep")).append(result.toString()).toString(),
									resources.getString("Common.error"),
									JOptionPane.ERROR_MESSAGE);
			result.delete(0,result.length());
			return;
		}
		//3.no schedule left: delete the existing one
		if(schedulePanel.scheduleTable.getRowCount()==0){
			// A schedule is deleted only when one was loaded, meaning a positive schedule_id.
			if(jobschedule.schedule_id > 0){
				result.delete(0,result.length());
				flag = Client.jobScheduleDelete(jobschedule, result);
			}
			clickOK=true;
			// Edit mode dereferences backup, so a panel of type 1 needs a Backup passed in as obj.
			backup.describe = jobBase.description;
			backup.database_name = (String)dbComboBox.getSelectedItem();
			if(dialog != null){
				dialog.dispose();
			}
			return;
		}
		clickOK=true;
		backup.describe = jobBase.description;
		backup.database_name = (String)dbComboBox.getSelectedItem();
		if(dialog != null){
			dialog.dispose();
		}
	}

	private boolean validateName(){
		// The name must have 1 to 128 characters. The limit 128 is also inserted into the warning
		// text.
		if(nameField.getText().length()<1){
			JOptionPane.showMessageDialog(BasicAction.mainFrame, resources.getString("error.name.null"), resources.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}else if(nameField.getText().length() > 128){
			Object[] args = { new String() }; 
			args[0] = String.valueOf(128);
			MessageFormat form = new MessageFormat(resources.getString("Warning.name.tooLong"));
			JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), resources.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// field() runs as a side effect of validation. It fills jobBase and jobStep before
		// createJob or editJob sends them, so it must stay ahead of those calls.
		field();
		return true;
	}
	
	public boolean needSave(){
		return okButton.isEnabled();
	}

	public void okButton_actionPerformed(boolean needFresh){
		//validate the name text field
		if(!validateName()){
			return;
		}
		// The length check above counts characters, while this one counts bytes in the platform
		// charset. For example, 50 characters of three bytes each are 150 bytes: they pass the
		// first check and are rejected here.
		if(nameField.getText().getBytes().length > 128){
			JOptionPane.showMessageDialog(this, resources.getString("error.invalidObjectName.text"), "JManager", JOptionPane.OK_OPTION);
			return;
		}
		clickOK = false;
		if(type == 0){
			createJob();
			if(clickOK)
				schedulePanel.okButton_actionPerformed(jobBase);
		}
		else if(type == 1){
			editJob();
		}
		// Leaves OK disabled after a successful save. needSave() reports this state, so it reads
		// false until something changes again.
		okButton.setEnabled(!clickOK);

		// Only the embedded panel refreshes the main tree, and only when the caller asks for it.
		if(this.dialog == null && needFresh){
			BasicAction.mainFrame.getMainTree().refresh();
		}
	}

	private void reset(){
		initialization(jobBase);
	}

	private void cancel(){
		clickOK = false;
		// Only reachable when dialog is not null, since the Cancel button and its key handler are
		// only added in that case.
		dialog.dispose();
	}

	/**
	 * fill the job fields and build the backup step command
	 */
	protected void field() {
		jobBase.name = nameField.getText();
		jobBase.type = JobType.BACKUP;
		jobBase.description = descField.getText();
		//1.get command text for step 
		StringBuffer command = null;
		// The radios are kept mutually exclusive by selectFull and selectIncrement, and full
		// starts selected, so exactly one branch runs and command is not null.
		if(fullRadio.isSelected()){
			command  = new StringBuffer("SELECT SF_BAK_FULL('"+StringUtil.processName2((String)dbComboBox.getSelectedItem())+"','"+StringUtil.processName2(nameField.getText())+"','"+StringUtil.processName2(descField.getText())+"','"+StringUtil.processName2(pathField.getText())+"')");
		}else if(incRadio.isSelected()){
			command  = new StringBuffer("SELECT SF_BAK_INCR('"+StringUtil.processName2((String)dbComboBox.getSelectedItem())+"','"+StringUtil.processName2(nameField.getText())+"','"+StringUtil.processName2(descField.getText())+"','"+StringUtil.processName2(pathField.getText())+"')");
		}

		jobStep.command = command.toString();
	}

	private void initJobDefaults(){

		jobBase.enabled = 1;
		jobBase.operator_id = 0;
		jobBase.delete_level = 0;
		jobBase.notify_level_email = 0;
		InetAddress inadd = null;  
		String hostComputer = null ; 
		try{  
			inadd = InetAddress.getLocalHost();
			hostComputer = inadd.getHostName(); 
		}catch(Exception es){
			// Falls back to "Unknown" when the local host name cannot be resolved.
			hostComputer = "Unknown";
		}
		jobBase.originating_server = hostComputer;
		jobBase.output_file_name = "";
		jobBase.add_into_file = 0;

		jobBase.owner_sid = AgentParams.owner_sid;
		jobBase.owner_pwd = AgentParams.getLoginPwd();

		// Matches step_id 1 below, the only step this panel creates.
		jobBase.start_step_id = 1;

		jobBase.date_created = new Timestamp(System.currentTimeMillis());
		// Shares the same Timestamp object as date_created.
		jobBase.date_modified = jobBase.date_created;

		jobStep.step_id = 1;
		jobStep.step_name = resources.getString("message.JobStep.name");
		jobStep.on_fail_action = 0;
		jobStep.on_success_action = 0;
		jobStep.subsystem = resources.getString("message.jobStep.unknown");

		if(backup == null){
			jobBase.name = "";
			jobBase.description = "";
		}
		jobStep.database_name = "";
		
		jobBase.type="";
		jobStep.command = "";
	}

	public void initialization(JobbaseInfo jobbaseInfo){
			if (jobBase != null) {
				// Only job_id and name are copied from the argument. The description shown is the
				// one already held in jobBase, and parseCommand then overwrites the name and
				// description fields with the values in the step command.
				jobBase.job_id = jobbaseInfo.job_id;
				jobBase.name = jobbaseInfo.name;
				nameField.setText(jobBase.name);
				descField.setText(jobBase.description);
	
				Vector dd = new Vector();
				try{
					//step
					StringBuffer result = new StringBuffer();
					int flag = Client.jobStepSelect(jobBase, dd, result);
					// If no step or schedule comes back, elementAt(0) throws. The catch then
					// leaves the previous step and schedule objects in place.
					jobStep = (JobstepInfo)dd.elementAt(0);
					//params
					parseCommand(jobStep.command);
					//schedule
					Vector NN = new Vector();
					result = new StringBuffer();
					flag = Client.jobScheduleSelect(jobBase, NN, result);
					jobschedule = (JobscheduleInfo)NN.elementAt(0);
				}catch(Exception es){
					jobschedule.name="";
					okButton.setEnabled(false);
		    	}
			}

				// The setText calls above fire the caret listener on descField, which can turn OK
				// back on. OK is therefore disabled last, on every path, so a freshly loaded job
				// does not count as unsaved.
				okButton.setEnabled(false);
		}

	// reads the quoted arguments back out of the SF_BAK_FULL / SF_BAK_INCR command
	private void parseCommand(String command){
		// Expects the text built by field(), such as SELECT SF_BAK_FULL('A','B','C','D'). Here
		// begin+2 skips "(" and the opening quote, and end-1 drops the closing quote, giving A.
		// The database name, name and path are split at the next comma, so they must contain no
		// commas. The description ends at the last "','" and may contain commas.
		int begin = command.indexOf("(");
		int end = command.indexOf(",");
		String dbName = command.substring(begin+2,end-1);
		dbComboBox.setSelectedItem(dbName);
		begin = end+1;
		end = command.indexOf(",",begin);
		String backupName = command.substring(begin+1,end-1);
		nameField.setText(backupName);
		begin = end+1;
		end = command.lastIndexOf("','")+1;
		String backupDes = command.substring(begin+1,end-1);
		descField.setText(backupDes);
		begin = end+1;
		end = command.indexOf(",",begin);
		// The path is the last argument, so no comma follows it and its closing quote sits before
		// ")".
		if(end < 0){
			end = command.indexOf(")",begin);
		}
		String backupPath = command.substring(begin+1,end-1);
		pathField.setText(backupPath);
		// The result is compared with > 0 rather than >= 0 because the command starts with
		// "SELECT", so a match can never be at index 0.
		if(command.indexOf("SF_BAK_INCR")>0){
			incRadio.setSelected(true);
			fullRadio.setSelected(false);
			begin = end+1;
			end = command.indexOf(")");
			command.substring(begin+1,end-1);
		}
	}
	void dbinit(){
		// Here is FileChooser configuration.
		// The backup file name is generated from the database name and the current time.
		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Set before the items are added, so setSelectedItem("SYSTEM") below matches it and does
		// not re-derive the name and path. If SYSTEM is not listed, the lookup of its ID fails and
		// the exception ends dbinit.
		selectedDbName = "SYSTEM";
		try{
			resultSet = jmDb.executeQuery("SELECT NAME,ID FROM SYSTEM.SYSDBA.SYSDATABASES;");
			// Fills the combo box and maps each database name to its ID, which is needed for
			// SF_GET_BAK_DIR. dbReady is still false here, so the action event fired when the
			// first item is added is ignored.
			while(resultSet.next()){
				dbComboBox.addItem(resultSet.getString(1));
				dbIds.put(resultSet.getString(1),new Integer(resultSet.getInt(2)));
			}
			dbReady = true;
			dbComboBox.setSelectedItem(selectedDbName);
			dbId = ((Integer)dbIds.get(selectedDbName)).intValue();
			resultSet = jmDb.executeQuery("SELECT SF_GET_BAK_DIR(" + dbId + ");");
			resultSet.next();
			backupDir = resultSet.getString(1);
			// The name is the database name plus the current time in milliseconds, for example
			// SYSTEM_123. The path is that name inside the database's backup directory, with .bak
			// appended.
			String name = selectedDbName + "_" + System.currentTimeMillis(); 
			nameField.setText(name);
			// for dir exist
			String path = backupDir + System.getProperty("file.separator") + name;
			File file = new File(path+".bak");	
			// Each pass appends the character '1' rather than counting up, so SYSTEM_123.bak
			// becomes SYSTEM_1231.bak and then SYSTEM_12311.bak until no file with that name
			// exists.
			while (file.exists()){
				path = path + 1;
				file = new File(path+".bak");
			}
			path = path + ".bak";
			pathField.setText(path);
		}catch(SQLException ex){
		}
	}
	void dbComboBox_actionPerformed(ActionEvent e){
		// if selected db is not the same as the db which selected last time
		// then do:
		if(!dbReady)
			return;
		// The name and path are re-derived only when the selection really changes, so selecting
		// the current database again keeps any earlier values.
		if(!dbComboBox.getSelectedItem().equals(selectedDbName)){
			okButton.setEnabled(true);
			selectedDbName = (String)dbComboBox.getSelectedItem();
			dbId = ((Integer)dbIds.get(selectedDbName)).intValue();
			try{
				resultSet = jmDb.executeQuery("SELECT SF_GET_BAK_DIR(" + dbId + ");");
				resultSet.next();
				backupDir = resultSet.getString(1);
				String name = selectedDbName + "_" + System.currentTimeMillis(); 
				nameField.setText(name);
				String path = backupDir + System.getProperty("file.separator") + name;
				File file = new File(path+".bak");	
				while (file.exists()){
					path = path + 1;
					file = new File(path+".bak");
				}
				path = path + ".bak";
				pathField.setText(path);
			}catch(SQLException ex){
			}
		}
	}

	/**
	 * The radios share no ButtonGroup, so each handler clears the other radio itself.
	 */
	private void selectFull(){
		okButton.setEnabled(true);
		fullRadio.setSelected(true);
		incRadio.setSelected(false);
	}
	private void selectIncrement(){
		okButton.setEnabled(true);
		incRadio.setSelected(true);
		fullRadio.setSelected(false);
	}
	
	/**
	 * Forwards combo box selection events to dbComboBox_actionPerformed.
	 */
	class OnlineBackupPanel_dbComboBox_actionAdapter implements java.awt.event.ActionListener {
		BackupPanel adaptee;

		OnlineBackupPanel_dbComboBox_actionAdapter(BackupPanel adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
			adaptee.dbComboBox_actionPerformed(e);
		}
	}
	
	class OnlineBackupPanel_fullRadioButton_actionAdapter implements java.awt.event.ActionListener {
		BackupPanel adaptee;

		OnlineBackupPanel_fullRadioButton_actionAdapter(BackupPanel adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
			adaptee.selectFull();
		}
	}

	class OnlineBackupPanel_incRadioButton_actionAdapter implements java.awt.event.ActionListener {
		BackupPanel adaptee;

		OnlineBackupPanel_incRadioButton_actionAdapter(BackupPanel adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
			adaptee.selectIncrement();
		}
	}
	
	public String getBackupName()
	{
		return nameField.getText();
	}
}

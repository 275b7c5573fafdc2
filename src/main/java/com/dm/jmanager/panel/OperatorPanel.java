/*
 * Shows a Swing form for creating or editing one operator's name, email address and enabled flag,
 * hosted either in a dialog or as an embedded side panel when no dialog is given. The constructor
 * stores the mode, dialog and database, then dmInit builds the layout and wires the listeners.
 * setDataSource loads an Operator into the fields and disables OK. From then on, an enabled OK
 * button serves as the unsaved-changes flag that edits raise and needSave reads.
 * okButton_actionPerformed validates the input and sends it through Client. On success it updates
 * the loaded Operator, sets clickOK, and then either disposes the dialog or refreshes the main
 * tree.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.agent.job.Client;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.operator.OperatorDialog;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Operator;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class OperatorPanel extends JPanel {
	
	private ResourceBundle bundle = Constant.res;
	private JmDatabase jmDb;
	private int type = 0; //0 means CREATE; 1 means EDIT;
	/**
	 * Becomes true only after a create or edit call reports success; cancel and reset set it back
	 * to false, so a caller can read it once the dialog closes.
	 */
	public boolean clickOK = false;
	
	private OperatorDialog dialog;
	private Operator operator;
	/**
	 * Reused for every submission; each call overwrites its name, email and enabled fields before
	 * sending.
	 */
	private OperatorInfo operatorInfo = new OperatorInfo();
	
	private JPanel northPanel = new JPanel();
	private JPanel eastPanel = new JPanel();
	private JPanel westPanel = new JPanel();
	private JPanel southPanel = new JPanel();

	private JPanel mainPanel = new JPanel(new BorderLayout());
	private JPanel generalNorthPanel = new JPanel();
	private JPanel generalEastPanel = new JPanel();
	private JPanel generalWestPanel = new JPanel();
	private JPanel generalSouthPanel = new JPanel();
	private JPanel generalCenterPanel = new JPanel(new BorderLayout());
	
	private JCheckBox enableCheckBox = new JCheckBox(bundle.getString("CheckBox.operator.enable"));
	private JLabel nameLabel = new JLabel(bundle.getString("CheckBox.operator.name"));
	private JLabel emailLabel = new JLabel(bundle.getString("Checkbox.operator.email"));
	/**
	 * Built in dmInit rather than at declaration because it needs jmDb.caseSensitive, and jmDb is
	 * only assigned in the constructor.
	 */
	private DmTextField nameField;
	/**
	 * The 128 here sets the preferred column width and does not limit input length; the
	 * 128-character limit is checked in okButton_actionPerformed.
	 */
	private JTextField emailField = new JTextField(128);

	private JPanel generalPanel = new JPanel(new BorderLayout());
	private JPanel namePanel = new JPanel(new BorderLayout());
	private JPanel emailPanel = new JPanel(new BorderLayout());
	private JPanel fieldsPanel = new JPanel(new BorderLayout());
	private JPanel fieldsFillerPanel = new JPanel();
	private JPanel buttonBarPanel = new JPanel(new BorderLayout());
	private JPanel helpButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JPanel actionButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	//主要的JButton按钮
	private JButton okButton   = new JButton();
	private JButton cancelButton = new JButton();
	private JButton helpButton = new JButton();
	private JButton resetButton = new JButton();

	private Border border = BorderFactory.createLineBorder(Color.gray, 2);
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	/**
	 * Any exception from dmInit is caught and only logged, so the constructor can return a panel
	 * that is only partly built.
	 */
	public OperatorPanel(int type, OperatorDialog dlg, JmDatabase jmDb) {
		try{
			this.type = type;
			dialog = dlg;
			this.jmDb = jmDb;
			dmInit();
			HelpConstant.setHelpIDString(this,"OPERATOR_GENERAL"); 
		}catch(Exception ex){
			ex.printStackTrace();
			Tools.println(ex.getMessage());
		}
	}
	
	public void dmInit() throws Exception {
		nameField = new DmTextField(jmDb.caseSensitive);
		// In edit mode this listener reads operator, so setDataSource must be called before the
		// user can type into the field.
		nameField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				if (type != 1)
					return;
				// This only ever enables OK; typing the original name back leaves the button
				// enabled.
				if ((!nameField.getText().equals(operator.name)))
					okButton.setEnabled(true);
			}
		});
		
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(400, 200));
		this.add(northPanel, BorderLayout.NORTH);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(westPanel, BorderLayout.WEST);
		this.add(southPanel, BorderLayout.SOUTH);
		this.add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		mainPanel.add(buttonBarPanel, BorderLayout.SOUTH);
		
		tabbedPane.add(bundle.getString("message.panel.general"),generalPanel);
		
		generalPanel.setBorder(border);
		nameLabel.setPreferredSize(new Dimension(60, 20));
		emailLabel.setPreferredSize(new Dimension(60, 20));
    namePanel.add(nameLabel, BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);
		namePanel.add(enableCheckBox, BorderLayout.EAST);
		// Starts checked so that a new operator is enabled by default; setDataSource overrides
		// this in edit mode.
		enableCheckBox.setSelected(true);
		enableCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton.setEnabled(true);
			}
		});
		
		emailPanel.add(emailLabel, BorderLayout.WEST);
		emailPanel.add(emailField, BorderLayout.CENTER);
		emailField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				if (type != 1)
					return;
				if ((!emailField.getText().equals(operator.email_address)))
					okButton.setEnabled(true);
			}
		});
		
		// create
		if (type == 0) {
			okButton.setText(bundle.getString("button.create.text"));
		}
		// edit
		else {
			okButton.setText(bundle.getString("Common.OK"));
		}
    okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(true);
			}
		});
		
		cancelButton.setText(bundle.getString("Common.Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		resetButton.setText(bundle.getString("button.reset.text"));
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		
    helpButton.setText(bundle.getString("Common.help"));
    HelpConstant.showHelpOnButton(helpButton,"OPERATOR_GENERAL");
    helpButtonPanel.add(helpButton);

		actionButtonPanel.add(okButton);
		// Cancel is offered only with a dialog, because cancel() disposes the dialog; an embedded
		// panel gets Reset instead.
		if (dialog != null)
			actionButtonPanel.add(cancelButton);
		else
			actionButtonPanel.add(resetButton);
    buttonBarPanel.add(helpButtonPanel, BorderLayout.WEST);
    buttonBarPanel.add(actionButtonPanel, BorderLayout.CENTER);
    
    generalPanel.add(generalNorthPanel, BorderLayout.NORTH);
    generalPanel.add(generalEastPanel, BorderLayout.EAST);
    generalPanel.add(generalWestPanel, BorderLayout.WEST);
    generalPanel.add(generalSouthPanel, BorderLayout.SOUTH);
    generalPanel.add(generalCenterPanel, BorderLayout.CENTER);
    generalCenterPanel.add(namePanel, BorderLayout.NORTH);
    generalCenterPanel.add(fieldsPanel, BorderLayout.CENTER);
    fieldsPanel.add(emailPanel, BorderLayout.NORTH);
    fieldsPanel.add(fieldsFillerPanel, BorderLayout.CENTER);
    
//    __________________快捷键处理___________________
    helpButton.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
        	// Key listeners fire only on the focused component, so the Escape-closes-dialog
        	// handling is repeated on each focusable control.
        	if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
   				dialog.dispose();
        }
      });
    
    okButton.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
        	if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
   				dialog.dispose();
   			else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
   				// Enter on OK submits exactly as a click does, including the tree refresh when the
   				// panel is embedded.
   				okButton_actionPerformed(true);
   			}
        }
      });
	
    cancelButton.addKeyListener(new KeyAdapter() {
    	public void keyPressed(KeyEvent e){
    		if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
    			dialog.dispose();
    		else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
   				cancel();
   			}
    	}
    });
    
    resetButton.addKeyListener(new KeyAdapter() {
    	public void keyPressed(KeyEvent e){
    		if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
    			dialog.dispose();
    		else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
   				reset();
   			}
    	}
    });
	
    tabbedPane.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
        	if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
   				dialog.dispose();
        }
      });
	
    nameField.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
        	if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
   				dialog.dispose();
        }
      });
	
    emailField.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
        	if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
   				dialog.dispose();
        }
      });
	
    enableCheckBox.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
        	if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
   				dialog.dispose();
        	else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        		// setSelected fires no ActionEvent, so OK is enabled here as a click would do.
        		if (enableCheckBox.isSelected())
        			enableCheckBox.setSelected(false);
        		else
        			enableCheckBox.setSelected(true);
        		okButton.setEnabled(true);
        	}
        }
      });
	}
	
	
	/**
	 * obj must be an Operator, otherwise the cast throws. Setting the field text can fire the
	 * caret listeners, so disabling OK as the last step marks the loaded values as unchanged.
	 */
	public void setDataSource(Object obj) {
		operator = (Operator)obj;
		nameField.setText(operator.name);
		emailField.setText(operator.email_address);
		if (operator.enabled == 1)
			enableCheckBox.setSelected(true);
		else
			enableCheckBox.setSelected(false);
		// Embedded panels relabel OK as Apply because the panel stays open after a save.
		if(dialog==null)	// 侧板的情形，修改为APPLY
			okButton.setText(bundle.getString("Common.apply"));
		okButton.setEnabled(false);
	}
	
	/**
	 * An enabled OK button means there is an edit, check-box click or failed submission that has
	 * not been saved yet.
	 */
	public boolean needSave() {
		return okButton.isEnabled();
	}
	
	/**
	 * needFresh has an effect only for an embedded panel, where a successful save refreshes the
	 * main tree.
	 */
	public void okButton_actionPerformed(boolean needFresh) {
		// Checks run in this order: empty name or email, email length, name length, then the '@'
		// test. For example, name "ops" with email "x" passes the first three checks and fails at
		// the '@' test.
		if ((nameField.getText().length() < 1) || (emailField.getText().length() < 1)) {
			JOptionPane.showMessageDialog(this.getRootPane(), 
					bundle.getString("error.nameOrEmail.null"),
					bundle.getString("Common.error"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (emailField.getText().length() > 128) {
			// The limit is passed as the {0} argument, so a 129-character email shows the too-long
			// message with 128 filled in.
			Object[] msgArgs = {
					String.valueOf(128)
			};
			MessageFormat detailLen = new MessageFormat(bundle.getString("error.email.tooLong"));
			JOptionPane.showMessageDialog(this.getRootPane(), 
					detailLen.format(msgArgs),
					bundle.getString("Common.error"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (nameField.getText().length() > 128) {
			Object[] msgArgs = {
					String.valueOf(128)
			};
			MessageFormat detailLen = new MessageFormat(bundle.getString("error.name.tooLong"));
			JOptionPane.showMessageDialog(this.getRootPane(), 
					detailLen.format(msgArgs),
					bundle.getString("Common.error"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// These fields are assigned before the '@' check, so a rejected email is left in
		// operatorInfo until the next call overwrites it.
		operatorInfo.name = nameField.getText();
		operatorInfo.email_address = emailField.getText();
		// Only the presence of '@' after trimming is checked, so a value such as "a@" is accepted.
		if (emailField.getText().trim().indexOf("@") == -1) {
			JOptionPane.showMessageDialog(this.getRootPane(), 
					bundle.getString("error.email.format"),
					bundle.getString("Common.error"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (enableCheckBox.isSelected())
			operatorInfo.enabled = 1;
		else
			operatorInfo.enabled = 0;
		
		if (type == 0) {
			StringBuffer result = new StringBuffer();
			// A flag of zero or less counts as failure, and whatever Client wrote into result is
			// appended to the error message.
			int flag = Client.operatorCreate(operatorInfo, result);
			if (flag <= 0) {
				JOptionPane.showMessageDialog(this.getRootPane(), 
						bundle.getString("error.operator.create") + result.toString(), 
						"Error", 
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			else {
				clickOK = true;
			}
		}
		
		if (type == 1) {
			// The id comes from the Operator loaded by setDataSource, which must have been called
			// before an edit is submitted.
			operatorInfo.id = operator.id;
			StringBuffer result = new StringBuffer();
			int flag = Client.operatorEdit(operatorInfo, result);
			if (flag <= 0) {
				JOptionPane.showMessageDialog(this.getRootPane(), 
						bundle.getString("error.operator.edit") + result.toString(), 
						"Error", 
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			else {
				// The local Operator is updated only after the server accepts the change, so the
				// caret listeners compare later edits against the saved values.
				operator.name = nameField.getText();
				operator.email_address = emailField.getText();
				operator.enabled = operatorInfo.enabled;
				clickOK = true;
			}
		}
		
		// Clearing OK here resets the unsaved-changes flag that needSave reports.
		okButton.setEnabled(false);
		if (dialog != null)
			dialog.dispose();
		else // 侧板上刷新对象状态
		{
			if(needFresh)
				BasicAction.mainFrame.getMainTree().refresh();
		}
	}
	
	//点击取消按钮时，关闭对话框
	private void cancel() {
		// Only the Cancel button and its Enter key call this, and Cancel is added only when a
		// dialog exists, so dialog is non-null here.
		clickOK = false;
		dialog.dispose();
	}
	
	//若取消按钮暂不可用，该方法用于还原操作员属性和ui界面信息
	private void reset() {
		clickOK = false;
		// Reloads the fields from the last saved Operator; setDataSource also disables OK, which
		// discards the pending changes.
		setDataSource(operator);
	}

	/**
	 * Returns the current text in the name field, which may differ from the saved name.
	 */
	public String getOperName() {
		return nameField.getText();
	}
}

/*
 * Shows and edits a database's archive settings: an on/off box, an archive directory and an
 * archive style. On construction it builds the controls, reads the current values through scalar
 * SQL functions into fields that hold the last saved state, then disables the controls if the
 * database is inactive or the login lacks rights. User edits call the parent panel's okEnable.
 * okAction writes only the values that differ from those fields and updates each field after its
 * call succeeds. resetAction puts the controls back to those fields.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.util.ExceptionTracer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

/**
 * Panel for the archive settings of a database.
 */
public class PigeonholePanel extends JPanel {
  private ResourceBundle resources = Constant.res;
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel mainPanel = new JPanel();
  private BorderLayout mainPanelLayout = new BorderLayout();
  private JLabel modeLabel = new JLabel();
  private JPanel checkBoxPanel = new JPanel();
  private JPanel modePanel = new JPanel();
  private JLabel filePathLabel = new JLabel();
  private FlowLayout checkBoxFlowLayout = new FlowLayout();
  private GridLayout gridLayout = new GridLayout();
  private FlowLayout filePathFlowLayout = new FlowLayout();
  private FlowLayout modeFlowLayout = new FlowLayout();
  private BorderLayout northLayout = new BorderLayout();
  private JCheckBox archCheckBox = new JCheckBox();
  private JPanel northPanel = new JPanel();
  private JComboBox archStyleComboBox = new JComboBox();
  private JButton browseButton = new JButton();
  private JTextField archPathTextField = new JTextField();
  private JPanel filePathPanel = new JPanel();
  private JPanel centerPanel = new JPanel();
  private boolean archEnabledFlag = false;

  private JFileChooser fileChooser;

  private SpinnerModel logLengthModel; //Log size model

  private JmDatabase jmDb;
  private Database database;

  /**
   * databaseId keys every query. archFlag, archPath and archStyle hold the last saved values,
   * which okAction compares against and resetAction restores.
   */
  private int databaseId;
  private int maxLogLen;
  private String logPath;
  private String archPath;
  private String archStyle;

  private boolean archFlag;
  /**
   * Reused for each query in turn, so it only ever holds the latest result.
   */
  private ResultSet resultSet;
  private CreateOrEditDatabasePanel parentPanel;

  public PigeonholePanel(JmDatabase jmDb, Database db,
      CreateOrEditDatabasePanel pane) {
    try {
      this.jmDb = jmDb;
      this.database = db;
      this.parentPanel = pane;
      // initComponents loads the settings, so checkPermissions must come after it to override the
      // loaded checkbox state with the unchecked, disabled state.
      this.initComponents();
      this.checkPermissions();
      if (parentPanel != null) {
	parentPanel.cancelEnable();
      }
      HelpConstant.setHelpIDString(this, "DATABASE_PIGEONHOLE");
    } catch (Exception e) {
      // Exceptions are only printed, so a failed build still returns a partly built panel.
      e.printStackTrace();
    }
  }

  private void initComponents() throws Exception {
    this.setLayout(mainLayout);
    // This listener and the one added further down both receive key presses on the path field.
    archPathTextField.addKeyListener(new PigeonholePanel_archPathTextField_keyAdapter(this));
    this.setMinimumSize(new Dimension(370, 310));
    this.setPreferredSize(new Dimension(370, 254));
    browseButton.setText("...");
    browseButton.addActionListener(new
	PigeonholePanel_logPathButton1_actionAdapter(this));
    mainPanel.setLayout(mainPanelLayout);
    modeLabel.setText(new StringBuffer().append(resources.
	getString("string.mode.pige"))
	.append("       ").toString());
    checkBoxPanel.setLayout(checkBoxFlowLayout);
    modePanel.setLayout(modeFlowLayout);
    filePathLabel.setText(resources.getString("string.pige.filepath"));
    // Alignment 0 is FlowLayout.LEFT, so the row's controls start at the left edge; the path and
    // mode rows below use the same value.
    checkBoxFlowLayout.setAlignment(0);
    gridLayout.setColumns(1);
    // One column of three rows, filled in add order below: the checkbox row, the path row, then
    // the mode row.
    gridLayout.setRows(3);
    filePathFlowLayout.setAlignment(0);
    modeFlowLayout.setAlignment(0);
    archCheckBox.setText( new StringBuffer().append("  ").append(resources.getString(
	"string.pige.text")).toString());
    archCheckBox.addActionListener(new
	PigeonholePanel_isArchCheckBox_actionAdapter(this));
    northPanel.setLayout(northLayout);
    northPanel.setMinimumSize(new Dimension(323, 143));
    archStyleComboBox.setMinimumSize(new Dimension(161, 25));
    archStyleComboBox.setPreferredSize(new Dimension(161, 25));
    archStyleComboBox.setToolTipText("");
    archPathTextField.setMinimumSize(new Dimension(205, 22));
    archPathTextField.setPreferredSize(new Dimension(205, 22));
    archPathTextField.setText("");
    filePathPanel.setLayout(filePathFlowLayout);
    centerPanel.setLayout(gridLayout);

    this.add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(northPanel, BorderLayout.NORTH);
    northPanel.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(checkBoxPanel, null);
    checkBoxPanel.add(archCheckBox, null);
    centerPanel.add(filePathPanel, null);
    filePathPanel.add(filePathLabel, null);
    filePathPanel.add(archPathTextField, null);
    filePathPanel.add(browseButton, null);
    centerPanel.add(modePanel, null);
    modePanel.add(modeLabel, null);
    modePanel.add(archStyleComboBox, null);

    fileChooser = new JFileChooser();
    // Starts at 1, bounded from 1 to 4096, step 1.
    logLengthModel = new SpinnerNumberModel(1, 1, 4096, 1);
    // Without a database nothing is loaded, and the saved-state fields keep their Java defaults
    // (null strings, false flag).
    if (database != null) {
      loadSettings();
      // For a database that is not active the controls become read-only; the path field handler
      // checks this editable state before enabling OK.
      if (!database.getIsActived()) {
	archCheckBox.setEnabled(false);
	this.archStyleComboBox.setEditable(false);
	browseButton.setEnabled(false);
	this.archPathTextField.setEditable(false);
	archStyleComboBox.setEditable(false);
      }
    }
    // Escape cancels through the parent. Enter toggles the box and calls the handler directly,
    // because setSelected fires no ActionEvent, so the other controls follow the box.
    this.archCheckBox.addKeyListener( new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	  parentPanel.cancelButton_actionPerformed();
	}else if(e.getKeyCode() == KeyEvent.VK_ENTER){
	  if(archCheckBox.isSelected()){
	    archCheckBox.setSelected(false);
	  }else{
	    archCheckBox.setSelected(true);
	  }
	  isArchCheckBox_actionPerformed(null);
	}
      }
    });
    this.archPathTextField.addKeyListener( new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	  parentPanel.cancelButton_actionPerformed();
	}
      }
    });
    this.archStyleComboBox.addKeyListener( new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	  parentPanel.cancelButton_actionPerformed();
	}
      }
    });
  }

  /**
   * Loads the log and archive settings of the database.
   */
  private void loadSettings() {
    // Each query calls a scalar function for this database ID. A value is taken only when a row
    // comes back, so a missing row leaves that field and its control unchanged. An SQLException
    // ends loading with its message, leaving the later settings at their defaults.
    databaseId = database.getID();
    try {
      resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_GET_LOG_PATH(" +
	  databaseId + ")");
      if (resultSet.next()) {
	logPath = resultSet.getString(1);
      }
      resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_GET_MAX_LOG_LEN(" +
	  databaseId + ")");
      if (resultSet.next()) {
	maxLogLen = resultSet.getInt(1);
      }
      resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_GET_ARCH_FLAG(" +
	  databaseId + ")");
      if (resultSet.next()) {
	// A result of 0 means archiving is off, so the dependent controls are greyed out; any other
	// value counts as on.
	if (resultSet.getInt(1) == 0) {
	  archFlag = false;
	  modeLabel.setEnabled(false);
	  archStyleComboBox.setEnabled(false);
	  filePathLabel.setEnabled(false);
	  archPathTextField.setEnabled(false);
	  browseButton.setEnabled(false);
	} else {
	  archFlag = true;
	}
	archCheckBox.setSelected(archFlag);
      }
      resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_GET_ARCH_DIR(" +
	  databaseId + ")");
      if (resultSet.next()) {
	archPath = resultSet.getString(1);
	archPathTextField.setText(archPath);
      }
      resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_GET_ARCH_STYLE(" +
	  databaseId + ")");     
      if (resultSet.next()) {  
	archStyle = resultSet.getString(1);  
	// The loaded style is added as an item before it is selected, so setSelectedItem finds it in
	// the list.
	archStyleComboBox.addItem(archStyle);
	archStyleComboBox.setSelectedItem(archStyle);
      }
     
    } catch (SQLException ex) {
      ExceptionTracer.traceException(ex, "JManager");
    }
  }

  /**
   * Disables the archive controls when the database is not active or the
   * login lacks the rights to change them.
   */
  private void checkPermissions() {
    // Controls are locked when the database is not active, or when the login role is SYS_OPER and
    // the user type is not DBA; the box is also unchecked.
    if (!database.getIsActived() //when database has be created,but without startup
	|| (jmDb.getLoginRole().equals("SYS_OPER") && !jmDb.getUserType().equals("DBA"))) {
      archCheckBox.setSelected(false);
      this.archCheckBox.setEnabled(false);
      this.archStyleComboBox.setEnabled(false);
      this.archPathTextField.setEnabled(false);
    }
  }

  /**
   * Lets the user choose a path.
   *
   * @return the chosen path, or an empty string.
   */
  private String chooseFilePath() {
    String path = "";
    // Cancelling or closing the dialog leaves the empty string, which the caller treats as no
    // choice.
    int value = fileChooser.showOpenDialog(this);
    if (value == JFileChooser.APPROVE_OPTION) {
      path = fileChooser.getSelectedFile().getPath();
    }
    return path;
  }

  /**
   * Enables or disables the mode and path controls to match the box, after letting the parent
   * enable OK. It is also run from the Enter key with a null event, which it never reads.
   */
  void isArchCheckBox_actionPerformed(ActionEvent e) {
    if (parentPanel != null) {
      parentPanel.okEnable();
    }
    if (archCheckBox.isSelected()) {
      modeLabel.setEnabled(true);
      archStyleComboBox.setEnabled(true);
      filePathLabel.setEnabled(true);
      archPathTextField.setEnabled(true);
      browseButton.setEnabled(true);
    } else {
      modeLabel.setEnabled(false);
      archStyleComboBox.setEnabled(false);
      filePathLabel.setEnabled(false);
      archPathTextField.setEnabled(false);
      browseButton.setEnabled(false);
    }
  }

  void logPathButton1_actionPerformed(ActionEvent e) {
    if (parentPanel != null) {
      parentPanel.okEnable();
    }
    // Restricts the chooser to folders, so the path it returns is a directory.
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    String s = chooseFilePath();
    // An empty result keeps the current text, so cancelling the dialog leaves the path unchanged.
    if (!s.equals("")) {
      archPathTextField.setText(s);
    }
  }

  void archPathTextField_actionPerformed(ActionEvent e) {
    if (parentPanel != null) {
      // A read-only field (set for an inactive database) does not enable OK; with no parent
      // nothing happens.
      if (!archPathTextField.isEditable()) {
	return;
      }
      parentPanel.okEnable();
    }
  }

  void archPathTextFieldKeyActionPerformed(java.awt.event.KeyEvent e) {
    if (parentPanel != null) {
      if (!archPathTextField.isEditable()) {
	return;
      }
      parentPanel.okEnable();
    }
  }
  
  void archStyleComboBox_actionPerformed(ActionEvent e) {
    if (parentPanel != null) {
      // This handler checks the enabled state rather than the editable state.
      if (!archStyleComboBox.isEnabled()) {
	return;
      }
      parentPanel.okEnable();
    }
  }
  /**
   *  Reset
   */

  void resetAction(){
    // Restores the last loaded or successfully applied values, since okAction updates the fields
    // only after each write succeeds.
    archCheckBox.setSelected(archFlag);
    archPathTextField.setText(archPath);
    archStyleComboBox.setSelectedItem(archStyle);
  }

  /**
   * Applies the changed archive settings.
   * @throws SQLException
   */
  public void okAction() throws SQLException {
    try{ 
      // A write happens only when the box differs from archFlag, so flag is the new state: saved
      // off and box checked gives flag 1.
      if (archFlag != archCheckBox.isSelected()) {
	int flag = 0;
	if (!archFlag) {
	  flag = 1;
	}
	resultSet = jmDb.executeQuery(
	    "SELECT SYSTEM.SYSDBA.SF_SET_ARCH_FLAG(" +
	    this.databaseId + ", " + flag + ")");
	// No row or a 0 result counts as failure and raises a localized SQLException. archFlag changes
	// only after success, so a failed call leaves the change pending for the next okAction.
	if (!resultSet.next() || resultSet.getInt(1) == 0) {
	  throw new SQLException(resources.
	      getString("error.pige.text"));
	}
	archFlag = archCheckBox.isSelected();
      }
      // Path and style are written only when archiving is on after the flag step.
      if (archFlag) {   
	String path = this.archPathTextField.getText();      
      if (!path.equals(archPath)) {    
	  // An empty path is rejected before any query is sent.
	  if (archPathTextField.getText().length() < 1) {
	    throw new SQLException(resources.
		getString("error.pige.filepathNull"));
	  }
	  resultSet = jmDb.executeQuery(
	      "SELECT SYSTEM.SYSDBA.SF_SET_ARCH_DIR(" +
	      this.databaseId + ", '" + path.replace("'", "''") + "')");
	  if (!resultSet.next() || resultSet.getInt(1) == 0) {
	    throw new SQLException(resources.getString("error.pige.filepath"));
	  } 	  
	archPath = archPathTextField.getText();
	}
     String style = (String)this.archStyleComboBox.getSelectedItem();    
     

      // Skipped when no style was loaded (archStyle null) or the selection is unchanged. archStyle
      // is updated only after a non-zero result.
      if( archStyle != null && !archStyle.equals(style)){
        resultSet = jmDb.executeQuery(
	           "SELECT SYSTEM.SYSDBA.SF_GET_ARCH_STYLE(" +
                    this.databaseId + ", '"+ style + "')");        
	  if (!resultSet.next() || resultSet.getInt(1) == 0){
		 throw new SQLException(resources.getString("error.pige.fileMode"));
	  }
        archStyle=style;
      }
      
	
      }
      
    }catch(SQLException ex){
	throw ex;
      }
      
  }
  
  
  /*
   *Spinner Function
   */
  void logLengthSpinner_stateChanged(ChangeEvent e) {
    // Any spinner change lets the parent enable OK.
    if (parentPanel != null) {
      parentPanel.okEnable();
    }
  }
}

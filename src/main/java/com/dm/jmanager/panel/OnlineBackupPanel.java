/*
 * Builds a Swing form for starting an online backup of one database and runs that backup through
 * server-side functions. The constructor stores the database id and name, lays out the widgets,
 * and then queries the server. That query supplies a default path and the list of existing
 * backups, which prefill a numbered backup name and path; incremental mode is disabled when the
 * database has no backup yet. Every field, combo and radio action calls the owning dialog's
 * okEnable, and Escape disposes of the dialog from the name, description, path and radio inputs.
 * okAction runs a full or incremental backup, and setUIState locks the form while one is busy.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.OnlineBackupDialog;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class OnlineBackupPanel extends JPanel {

   private ResourceBundle res = Constant.res;

   JPanel backupPanel = new JPanel();

   BorderLayout backupBorderLayout = new BorderLayout();

   BorderLayout contentBorderLayout = new BorderLayout();

   JPanel conPanel = new JPanel();

   JPanel typePanel = new JPanel();

   GridLayout conGridLayout = new GridLayout();

   JPanel dbPanel = new JPanel();

   JPanel pathPanel = new JPanel();

   JPanel desPanel = new JPanel();

   JPanel namePanel = new JPanel();

   FlowLayout dbFlowLayout = new FlowLayout();

   FlowLayout nameFlowLayout = new FlowLayout();

   FlowLayout desFlowLayout = new FlowLayout();

   FlowLayout pathFlowLayout = new FlowLayout();

   JLabel dbLabel = new JLabel();

   JComboBox dbComboBox = new JComboBox();

   JLabel nameLabel = new JLabel();

   /**
    * Built in initComponents rather than at declaration, because it needs jmDb.caseSensitive and
    * jmDb is assigned only in the constructor.
    */
   DmTextField nameTextField;

   JLabel desLabel = new JLabel();

   JTextField desTextField = new JTextField();

   JLabel pathLabel = new JLabel();

   JTextField pathTextField = new JTextField();

   GridLayout gridLayout1 = new GridLayout();

   JLabel typeLabel = new JLabel();

   FlowLayout fullFlowLayout = new FlowLayout();

   JRadioButton fullRadioButton = new JRadioButton();

   JPanel fullPanel = new JPanel();

   JPanel incPanel = new JPanel();

   FlowLayout incFlowLayout = new FlowLayout();

   JRadioButton incRadioButton = new JRadioButton();

   JLabel blankLabel = new JLabel();

   FlowLayout baseFlowLayout = new FlowLayout();

   JLabel baseLabel = new JLabel();

   JTextField baseTextField = new JTextField();

   JPanel ePanel = new JPanel();

   JPanel wPanel = new JPanel();

   JFileChooser fileChooser;

   JLabel progressBarLbl = new JLabel(" ");

   JProgressBar progressBar = new JProgressBar();

   Database database = null;

   JmDatabase jmDb;

   /**
    * Shared by dbinit and okAction; each query replaces the previous result set held here.
    */
   ResultSet rs;

   OnlineBackupDialog dialog = null;

   String currentDB;

   int dbid;

   String dbName;

   String backdir;

   /**
    * Ends up holding column 7 of the last row returned by SP_GET_BAK_INFO, or stays empty when
    * there are no rows.
    */
   String base = "";

   /**
    * Number of rows SP_GET_BAK_INFO returned; the next backup number shown to the user is this
    * plus one.
    */
   int BakCount = 0;

   /**
    * Cleared when SF_DB_HAS_BACKUP returns 0; setUIState reads it so incremental mode stays
    * disabled after a busy phase ends.
    */
   boolean hasBackup = true;

   public OnlineBackupPanel(JmDatabase jmDb, Database db,
         OnlineBackupDialog dialog) {
      // Order matters: dbid and dbName are used by dbinit's queries, and jmDb must be set before
      // initComponents reads its case-sensitivity flag.
      database = db;
      dbid = database.getID();
      dbName = database.getDbName();
      this.jmDb = jmDb;
      this.dialog = dialog;
      try {
         initComponents();
         dbinit();
         HelpConstant.setHelpIDString(this, "ONLINEBACKUP_DIALOG");
      } catch (Exception e) {
         // A failure during setup is only printed, so the panel can be shown partly built or
         // without prefilled values.
         e.printStackTrace();
      }
   }

   /**
    * conPanel is a one-column, four-row grid holding the database, name, description and path
    * rows. typePanel is a one-column, three-row grid holding the type row and the progress row.
    * Each text input gets a fixed minimum and preferred size so the left-aligned flow rows line
    * up.
    */
   private void initComponents() throws Exception {
      nameTextField = new DmTextField(jmDb.caseSensitive);
      this.setLayout(backupBorderLayout);
      backupPanel.setLayout(contentBorderLayout);
      conPanel.setLayout(conGridLayout);
      typePanel.setLayout(gridLayout1);
      conGridLayout.setColumns(1);
      conGridLayout.setRows(4);
      dbPanel.setLayout(dbFlowLayout);
      namePanel.setLayout(nameFlowLayout);
      desPanel.setLayout(desFlowLayout);
      pathPanel.setLayout(pathFlowLayout);
      dbLabel.setText(res.getString("label.database.text"));
      dbFlowLayout.setAlignment(FlowLayout.LEFT);
      nameFlowLayout.setAlignment(FlowLayout.LEFT);
      desFlowLayout.setAlignment(FlowLayout.LEFT);
      pathFlowLayout.setAlignment(FlowLayout.LEFT);
      dbComboBox.addActionListener(new OnlineBackupPanel_dbComboBox_actionAdapter(
            this));
      nameLabel
            .setText(new StringBuffer().append(res.getString("label.name.text"))
                  .append("    ").toString());
      nameTextField.setMinimumSize(new Dimension(250, 22));
      nameTextField.setPreferredSize(new Dimension(250, 22));
      nameTextField.setText("");
      nameTextField
            .addActionListener(new OnlineBackupPanel_nameTextField_actionAdapter(
                  this));
      desLabel.setText(new StringBuffer().append(
            res.getString("label.describe.text")).append("    ").toString());
      desTextField.setMinimumSize(new Dimension(250, 22));
      desTextField.setPreferredSize(new Dimension(250, 22));
      desTextField.setText("");
      desTextField
            .addActionListener(new OnlineBackupPanel_desTextField_actionAdapter(
                  this));
      pathLabel.setText(new StringBuffer()
            .append(res.getString("label.path.text")).append("    ").toString());
      pathTextField.setMinimumSize(new Dimension(250, 22));
      pathTextField.setPreferredSize(new Dimension(250, 22));
      pathTextField.setText("");
      pathTextField
            .addActionListener(new OnlineBackupPanel_pathTextField_actionAdapter(
                  this));
      gridLayout1.setColumns(1);
      gridLayout1.setRows(3);
      typeLabel.setText(new StringBuffer()
            .append(res.getString("label.type.text")).append("  ").toString());
      fullFlowLayout.setAlignment(FlowLayout.LEFT);
      fullRadioButton.setText(res.getString("message.backup.full"));
      fullRadioButton
            .addActionListener(new OnlineBackupPanel_fullRadioButton_actionAdapter(
                  this));
      fullPanel.setLayout(fullFlowLayout);
      incPanel.setLayout(incFlowLayout);
      incFlowLayout.setAlignment(FlowLayout.LEFT);
      incRadioButton.setText(res.getString("message.backup.increment"));
      incRadioButton
            .addActionListener(new OnlineBackupPanel_incRadioButton_actionAdapter(
                  this));
      blankLabel.setText("            ");
      baseLabel.setText(res.getString("label.bak.base"));
      baseTextField.setMinimumSize(new Dimension(220, 22));
      baseTextField.setPreferredSize(new Dimension(220, 22));
      baseTextField
            .addActionListener(new OnlineBackupPanel_baseTextField_actionAdapter(
                  this));
      dbComboBox.setMinimumSize(new Dimension(250, 25));
      dbComboBox.setPreferredSize(new Dimension(250, 25));
      typePanel.setMinimumSize(new Dimension(84, 72));
      typePanel.setPreferredSize(new Dimension(84, 72));
      add(backupPanel, BorderLayout.CENTER);
      backupPanel.add(conPanel, BorderLayout.NORTH);
      backupPanel.add(typePanel, BorderLayout.SOUTH);
      conPanel.add(dbPanel, null);
      conPanel.add(namePanel, null);
      conPanel.add(desPanel, null);
      conPanel.add(pathPanel, null);
      dbPanel.add(dbLabel, null);
      dbPanel.add(dbComboBox, null);
      namePanel.add(nameLabel, null);
      namePanel.add(nameTextField, null);
      desPanel.add(desLabel, null);
      desPanel.add(desTextField, null);
      pathPanel.add(pathLabel, null);
      pathPanel.add(pathTextField, null);
      typePanel.add(fullPanel, null);
      fullPanel.add(typeLabel, null);
      fullPanel.add(fullRadioButton, null);
      typePanel.add(incPanel, null);
      // The incremental radio goes into fullPanel beside the full one, so both choices share the
      // type row and incPanel holds only the progress label and bar.
      fullPanel.add(incRadioButton, null);
      // Hidden until setUIState(true) shows it during a backup.
      progressBar.setVisible(false);
      incPanel.add(progressBarLbl);
      incPanel.add(progressBar);
      add(ePanel, BorderLayout.EAST);
      add(wPanel, BorderLayout.WEST);
      // Full backup is the default, which matches the base field and label starting disabled.
      fullRadioButton.setSelected(true);
      baseTextField.setEnabled(false);
      baseLabel.setEnabled(false);

      nameTextField.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
               dialog.dispose();
            }
         }
      });
      desTextField.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
               dialog.dispose();
            }
         }
      });
      pathTextField.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
               dialog.dispose();
            }
         }
      });
      // Besides Escape, Enter on a radio button runs the same handler as a click.
      fullRadioButton.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
               dialog.dispose();
            } else if (dialog != null && e.getKeyCode() == KeyEvent.VK_ENTER) {
               fullRadioButton_actionPerformed();
            }
         }
      });
      incRadioButton.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            if (dialog != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
               dialog.dispose();
            } else if (dialog != null && e.getKeyCode() == KeyEvent.VK_ENTER) {
               incRadioButton_actionPerformed();
            }
         }
      });
   }

   /**
    * The combo is given only this panel's database and then disabled, so the backup target cannot
    * be changed here.
    */
   void dbinit() {
      fileChooser = new JFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      currentDB = database.getDbName();
      dbComboBox.addItem(currentDB);
      dbComboBox.setSelectedItem(currentDB);
      dbComboBox.setEnabled(false);
      String path = "";
      try {
         // The first column of the first row is taken as the default path; with no row the path
         // stays empty.
         rs = jmDb.executeQuery("SELECT GET_NEXT_BAK_DEF_PATH('" + dbid
               + "');");
         if (rs.next()) {
            path = rs.getString(1);
         }
         boolean flag = jmDb.execute("SP_GET_BAK_INFO('"
               + StringUtil.processName2(dbName) + "')");
         // skip update counts until the procedure's result set is reached or results run out
         while (flag || jmDb.getStatement().getUpdateCount() != -1) {
            if (flag) {
               if (flag) {
                  rs = jmDb.getStatement().getResultSet();
                  // Each returned row counts as one existing backup.
                  while (rs.next()) {
                     base = rs.getString(7);
                     BakCount++;
                  }
               }
               // The number is zero-padded to two digits below 10. With 0 rows BakCount+1 is 1,
               // giving "01" and a name such as DBNAME_BAK01; with 11 rows it gives "12" unpadded.
               String sBakCount = new StringBuffer().append("").append(
                     BakCount + 1).toString();
               if (BakCount + 1 < 10) {
                  sBakCount = new StringBuffer().append("0").append(
                        BakCount + 1).toString();
               }
               nameTextField.setText(new StringBuffer().append(dbName).append(
                     "_BAK").append(sBakCount).toString());
               // Keeps the directory part up to and including the last separator, so
               // "/data/bak/x.bak" becomes "/data/bak/". With no separator, lastIndexOf gives -1
               // and the path becomes empty.
               path = path.substring(0, path.lastIndexOf(File.separator) + 1);
               pathTextField.setText(new StringBuffer().append(path).append(
                     dbName).append("_BAK").append(sBakCount).toString());
               // A result of 0 means the database has no backup, so incremental mode is switched
               // off.
               rs = jmDb.executeQuery("select SF_DB_HAS_BACKUP('"
                     + StringUtil.processName2(dbName) + "')");
               if (rs.next() && rs.getInt(1) == 0) {
                  hasBackup = false;
                  incRadioButton.setEnabled(false);
               }
               // Only the first result set is used; any later results from the procedure are not
               // read.
               break;
            }
            // Moves to the next result; the loop ends when there is no result set and the update
            // count is -1.
            flag = jmDb.getStatement().getMoreResults();
         }// end while
      } catch (SQLException ex) {
      }
   }

   /**
    * This and the other field handlers only tell the owning dialog, when there is one, to run
    * okEnable.
    */
   void dbComboBox_actionPerformed(ActionEvent e) {
      if (dialog != null) {
         dialog.okEnable();
      }
   }

   void nameTextField_actionPerformed(ActionEvent e) {
      if (dialog != null) {
         dialog.okEnable();
      }
   }

   void desTextField_actionPerformed(ActionEvent e) {
      if (dialog != null) {
         dialog.okEnable();
      }
   }

   void pathTextField_actionPerformed(ActionEvent e) {
      if (dialog != null) {
         dialog.okEnable();
      }
   }

   /**
    * The two radio buttons are not in a group here, so each handler selects its own button, clears
    * the other and sets the base field's enabled state to match.
    */
   void fullRadioButton_actionPerformed() {
      if (dialog != null) {
         dialog.okEnable();
      }
      fullRadioButton.setSelected(true);
      incRadioButton.setSelected(false);
      baseTextField.setEnabled(false);
      baseLabel.setEnabled(false);
   }

   void incRadioButton_actionPerformed() {
      if (dialog != null) {
         dialog.okEnable();
      }
      incRadioButton.setSelected(true);
      fullRadioButton.setSelected(false);
      baseTextField.setEnabled(true);
      baseLabel.setEnabled(true);
   }

   void baseTextField_actionPerformed(ActionEvent e) {
      if (dialog != null) {
         dialog.okEnable();
      }
   }

   /**
    * A blank or whitespace-only name returns -20 without querying. Otherwise the selected radio
    * picks SF_BAK_FULL or SF_BAK_INCR, and the first column of the single result row is returned.
    * An SQLException leaves ret at 0.
    */
   public int okAction() {
      String backName = nameTextField.getText();
      if (backName.trim().length() == 0) {
         return -20;
      }
      String backDesc = desTextField.getText();
      // Doubles single quotes so the path stays one SQL string literal; for example, o'k becomes
      // o''k. The other values go through StringUtil.processName2 instead.
      String path = pathTextField.getText().replace("'", "''");

      int ret = 0;
      try {
         // Incremental is used whenever full is not selected.
         if (fullRadioButton.isSelected()) {
            this.rs = jmDb.executeQuery("SELECT SF_BAK_FULL('"
                  + StringUtil.processName2(dbName) + "','"
                  + StringUtil.processName2(backName) + "','"
                  + StringUtil.processName2(backDesc) + "','" + path + "')");
            rs.next();
            ret = rs.getInt(1);
         } else {
            ResultSet rs = jmDb.executeQuery("SELECT SF_BAK_INCR('"
                  + StringUtil.processName2(dbName) + "','"
                  + StringUtil.processName2(backName) + "','"
                  + StringUtil.processName2(backDesc) + "','" + path + "')");
            rs.next();
            ret = rs.getInt(1);
         }
      } catch (SQLException ex) {

      }
      return ret;
   }

   /**
    * While busy, the indeterminate progress bar and status text are shown and the inputs are
    * locked; clearing busy reverses this. The description field is made read-only rather than
    * disabled.
    */
   public void setUIState(boolean isBusy) {
      this.progressBar.setVisible(isBusy);
      this.progressBar.setIndeterminate(isBusy);
      if (isBusy) {
         this.progressBarLbl.setText(res.getString("label.backupstatus.text"));
      } else {
         this.progressBarLbl.setText(" ");
      }
      this.nameTextField.setEnabled(!isBusy);
      this.desTextField.setEditable(!isBusy);
      this.pathTextField.setEnabled(!isBusy);
      this.fullRadioButton.setEnabled(!isBusy);
      // Incremental is only re-enabled when dbinit found an existing backup.
      this.incRadioButton.setEnabled(!isBusy && hasBackup);
   }
}

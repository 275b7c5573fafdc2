/*
 * Swing panel that shows a database's current log file path and maximum log length, read through
 * server functions, and lets the user enter a new path and length that okAction writes back.
 * Construction lays out the widgets; then, when a Database is given, loadSettings queries the log
 * and archive settings, and the edit fields become read-only for inactive databases or for
 * SYS_OPER logins that are not DBA. Edits, key releases and the browse action call okEnable on the
 * owning CreateOrEditDatabasePanel, and Escape in the editable fields runs its cancel action.
 * originalPath and originalMaxLen hold the last known server values: okAction compares against
 * them and updates them after each successful write, and resetAction redisplays them.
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class LogPropertyPanel extends JPanel
{
    private ResourceBundle messages = Constant.res;
    private BorderLayout mainLayout = new BorderLayout();
    private GridLayout northGridLayout = new GridLayout();
    private JPanel maxLenPanel = new JPanel();
    private JPanel pathPanel = new JPanel();
    private JPanel northPanel = new JPanel();
    private FlowLayout pathFlowLayout = new FlowLayout();
    private JTextField defaultField = new JTextField();
    private JLabel currentPathLabel = new JLabel();
    private JTextField currentPathField = new JTextField();
    private JLabel currentMaxLenLabel = new JLabel();
    private FlowLayout maxLenFlowLayout = new FlowLayout();
    private JTextField currentMaxLenField = new JTextField();
    private JTextField maxLenField = new JTextField();
    private JLabel unitLabel = new JLabel();
    private JPanel centerPanel = new JPanel();
    private BorderLayout centerLayout = new BorderLayout();
    private FlowLayout spareFlowLayout = new FlowLayout();
    private GridLayout spareGridLayout = new GridLayout();
    private FlowLayout spareFlowLayout2 = new FlowLayout();
    private FlowLayout spareFlowLayout3 = new FlowLayout();
    private BorderLayout spareBorderLayout = new BorderLayout();
    private boolean flag = false;
    private JFileChooser fileChooser;
    private SpinnerModel spinnerModel;
    private JmDatabase jmDb;
    private Database database;
    private int databaseId;
    /**
     * Baseline server values for change detection; okAction sends a new length or path only when
     * the entered value differs from these.
     */
    private int originalMaxLen;
    private String originalPath;
    /**
     * Archive settings filled by loadSettings along with the log values.
     */
    private String archDir;
    private String archStyle;
    private boolean archFlag;
    private ResultSet resultSet;
    /**
     * Owning dialog panel; it may be null, so every call to it here is guarded by a null check.
     */
    private CreateOrEditDatabasePanel pane;
    private JPanel maxLenRowPanel = new JPanel();
    private JButton browseButton = new JButton();
    private JPanel pathRowPanel = new JPanel();
    private JLabel maxLenRowLabel = new JLabel();
    private GridLayout rowsLayout = new GridLayout();
    private FlowLayout maxLenRowLayout = new FlowLayout();
    private JLabel pathRowLabel = new JLabel();
    private FlowLayout pathRowLayout = new FlowLayout();
    private JLabel unitLabel2 = new JLabel();
    private JTextField logPathField = new JTextField();
    private JPanel rowsPanel = new JPanel();
    private JPanel emptyRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel emptyLabel = new JLabel();

    public LogPropertyPanel(JmDatabase jmDb, Database db,
                          CreateOrEditDatabasePanel pane)
    {
        // Any exception from layout setup is only printed, so the caller still receives a panel,
        // possibly incomplete.
        try
        {
            this.jmDb = jmDb;
            this.database = db;
            this.pane = pane;
            this.initComponents();
            if(this.pane != null)
            {
                // Called once, after the fields have been filled from the server, to put the
                // owning dialog's cancel control in its enabled state.
                this.pane.cancelEnable();
            }
            HelpConstant.setHelpIDString(this, "DATABASE_LOG");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a north group of display-only rows for the current path and length and a center group
     * of three rows: new path, new length and an empty spacer. It then loads settings if a
     * database is known, applies read-only rules and attaches the listeners.
     */
    private void initComponents() throws Exception
    {
        northPanel.setLayout(northGridLayout);
        northGridLayout.setRows(2);
        northGridLayout.setColumns(1);
        this.setLayout(mainLayout);
        pathPanel.setLayout(pathFlowLayout);
        pathFlowLayout.setAlignment(FlowLayout.LEFT);
        defaultField.setText("jTextField1");
        currentPathLabel.setText(messages.getString("string.current.path"));
        currentPathLabel.setPreferredSize(new Dimension(85, 22));
        currentPathField.setPreferredSize(new Dimension(163, 22));
        currentPathField.setSelectionStart(11);
        currentPathField.setText("");
        currentPathField.addKeyListener(new
            LogPropertyPanel_logPathTextField_keyAdapter(this));
        // The current-path field only displays the server value; disabling it blocks edits even
        // though it carries a key listener.
        currentPathField.setEnabled(false);
        this.setMinimumSize(new Dimension(370, 310));
        this.setPreferredSize(new Dimension(370, 254));
        currentMaxLenLabel.setText(messages.getString("string.current.maxLen"));
        currentMaxLenLabel.setPreferredSize(new Dimension(85, 22));
        maxLenPanel.setLayout(maxLenFlowLayout);
        maxLenFlowLayout.setAlignment(FlowLayout.LEFT);
        currentMaxLenField.setPreferredSize(new Dimension(50, 22));
        currentMaxLenField.setEnabled(false);
        unitLabel.setText("M");
        centerPanel.setLayout(centerLayout);
        maxLenRowPanel.setLayout(maxLenRowLayout);
        browseButton.setText("...");
        browseButton.addActionListener(new
            LogProperty_logPathButton1_actionAdapter(this));
        pathRowPanel.setLayout(pathRowLayout);
        maxLenRowLabel.setText(messages.getString("string.MaxLen.text"));
        maxLenRowLabel.setPreferredSize(new Dimension(85, 22));
        maxLenField.setPreferredSize(new Dimension(50, 22));
        // Default new length in MB; loadSettings replaces it only when the server reports a larger
        // value.
        maxLenField.setText("64");
        rowsLayout.setRows(3);
        rowsLayout.setColumns(1);
        maxLenRowLayout.setAlignment(FlowLayout.LEFT);
        pathRowLabel.setText(messages.getString("label.fullpath.text"));
        pathRowLabel.setPreferredSize(new Dimension(85, 22));
        pathRowLayout.setAlignment(FlowLayout.LEFT);
        unitLabel2.setText("M");

        logPathField.setPreferredSize(new Dimension(163, 22));
        logPathField.setSelectionStart(11);
        logPathField.setText("");
        logPathField.addKeyListener(new
            LogPropertyPanel_logPathTextField1_keyAdapter(this));
        rowsPanel.setLayout(rowsLayout);
        northPanel.add(pathPanel, null);
        northPanel.add(maxLenPanel, null);
        maxLenPanel.add(currentMaxLenLabel, null);
        maxLenPanel.add(currentMaxLenField, null);
        this.add(northPanel, BorderLayout.NORTH);
        pathPanel.add(currentPathLabel, null);
        pathPanel.add(currentPathField, null);
        maxLenPanel.add(unitLabel, null);
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(rowsPanel, BorderLayout.NORTH);
        pathRowPanel.add(pathRowLabel, null);
        pathRowPanel.add(logPathField, null);
        rowsPanel.add(pathRowPanel, null);
        rowsPanel.add(maxLenRowPanel, null);
        rowsPanel.add(emptyRowPanel, null);
        emptyRowPanel.add(emptyLabel);

        maxLenRowPanel.add(maxLenRowLabel, null);
        maxLenRowPanel.add(maxLenField, null);
        maxLenRowPanel.add(unitLabel2, null);

        // A single chooser is reused, so it keeps its selection mode and last directory between
        // openings.
        fileChooser = new JFileChooser();
        if(database != null)
        {
            loadSettings();
            // For example, an active database opened by a SYS_OPER login whose user type is DBA
            // stays editable, while the same login with any other user type gets read-only fields.
            if(!database.getIsActived() ||
               ( (jmDb.getLoginRole().equals("SYS_OPER") && !jmDb.getUserType().equals("DBA"))))
            {
                defaultField.setEditable(false);
                currentPathField.setEditable(false);
                currentMaxLenField.setEnabled(false);
                browseButton.setEnabled(false);
                maxLenField.setEnabled(false);
                logPathField.setEditable(false);
            }
        }
        maxLenField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                // A disabled field means read-only mode, so caret moves must not enable OK.
                if(!maxLenField.isEnabled())
                {
                    return;
                }
                // Any text other than exactly 64 enables OK, including blank or non-numeric input;
                // numeric validation is left to okAction.
                if(pane != null && !maxLenField.getText().trim().equals("64"))
                {
                    pane.okEnable();
                }
            }
        });
        // Escape in either editable field cancels the whole dialog through the owning panel.
        logPathField.addKeyListener(new KeyAdapter()
        {
          public void keyPressed(KeyEvent e)
          {
              if(e.getKeyCode() == KeyEvent.VK_ESCAPE && pane != null)
              {
                  pane.cancelButton_actionPerformed();
              }
          }
       });
        maxLenField.addKeyListener(new KeyAdapter()
        {
          public void keyPressed(KeyEvent e)
          {
              if(e.getKeyCode() == KeyEvent.VK_ESCAPE && pane != null)
              {
                  pane.cancelButton_actionPerformed();
              }
          }
       });
    }

    /**
     * Runs five single-row queries in turn, passing the database id to a server function, and
     * stores each result. A row that is missing leaves that field at its earlier value.
     */
    private void loadSettings()
    {
        databaseId = database.getID();
        try
        {
            resultSet = jmDb.executeQuery("SELECT SYSTEM.SYSDBA.SF_GET_LOG_PATH(" +
                databaseId + ")");
            if(resultSet.next())
            {
                originalPath = resultSet.getString(1);
                currentPathField.setText(originalPath);
            }

            resultSet = jmDb.executeQuery(
                "SELECT SYSTEM.SYSDBA.SF_GET_MAX_LOG_LEN(" +
                databaseId + ")");
            if(resultSet.next())
            {
                originalMaxLen = resultSet.getInt(1);
                currentMaxLenField.setText("" + originalMaxLen);
                // Example: a server value of 128 shows 128 in the edit field, while 32 leaves it
                // at the default 64, so okAction would send 64 unless the user changes it.
                if(originalMaxLen > 64)
                {
                    maxLenField.setText("" + originalMaxLen);
                }
            }
            resultSet = jmDb.executeQuery(
                "SELECT SYSTEM.SYSDBA.SF_GET_ARCH_FLAG(" +
                databaseId + ")");
            if(resultSet.next())
            {
                // Any non-zero result means archiving is on.
                if(resultSet.getInt(1) == 0)
                {
                    archFlag = false;
                }
                else
                {
                    archFlag = true;
                }
            }
            resultSet = jmDb.executeQuery(
                "SELECT SYSTEM.SYSDBA.SF_GET_ARCH_DIR(" +
                databaseId + ")");
            if(resultSet.next())
            {
                archDir = resultSet.getString(1);
            }
            resultSet = jmDb.executeQuery(
                "SELECT SYSTEM.SYSDBA.SF_GET_ARCH_STYLE(" +
                databaseId + ")");
            if(resultSet.next())
            {
                archStyle = resultSet.getString(1);
            }
        }
        catch(SQLException ex)
        {
            // The first failing query stops the remaining ones; values not yet read keep their
            // defaults (null or 0) and the error is only traced.
            ExceptionTracer.traceException(ex, "JManager");
        }
    }

    /**
     * Returns the chosen file's full path, or an empty string when the dialog is cancelled or
     * closed, which callers treat as no choice.
     */
    private String selectPath()
    {
        String path = "";
        int value = fileChooser.showOpenDialog(this);
        if(value == JFileChooser.APPROVE_OPTION)
        {
            path = fileChooser.getSelectedFile().getPath();
        }
        return path;
    }

      /**
       * Reached through the browse button's adapter. OK is enabled before the dialog opens, so it
       * stays enabled even if the user cancels. Only files can be picked, and an empty result
       * leaves the path field unchanged.
       */
      void logPathButton_actionPerformed(ActionEvent e)
    {
        if(pane != null)
        {
            pane.okEnable();
        }
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String s = this.selectPath();
        if(!s.equals(""))
        {
            logPathField.setText(s);
        }
    }

   /**
    * Shared by the key adapters on both path fields; any released key counts as an edit.
    */
   void logPathTextField_keyReleased(KeyEvent e)
   {
       if(pane != null)
       {
           pane.okEnable();
       }
   }

    /**
     * Enables OK and switches the chooser to directory selection without opening it.
     */
    void logPathButton1_actionPerformed(ActionEvent e)
    {
        if(pane != null)
        {
            pane.okEnable();
        }
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

  /**
   * Like the handler below, it only enables the owning dialog's OK button.
   */
  void archPathTextField_actionPerformed(ActionEvent e)
    {
        if(pane != null)
        {
            pane.okEnable();
        }
    }
    void archStyleComboBox_actionPerformed(ActionEvent e)
    {
        if(pane != null)
        {
            pane.okEnable();
        }
    }
    /**
     * Redisplays the baseline values. The new-length field is restored only when the baseline
     * exceeds 64; otherwise it keeps whatever was typed.
     */
    void resetAction()
    {
        currentPathField.setText(originalPath);
        currentMaxLenField.setText("" + originalMaxLen);
        if(originalMaxLen > 64)
        {
            maxLenField.setText("" + originalMaxLen);
        }
    }

    /**
     * Writes the path first, then the length, each only when changed. Failures surface as
     * SQLException with a localized message, so a length error can follow a path that was already
     * written.
     */
    public void okAction() throws SQLException
    {
        try
        {
            // A blank path means keep the current one; an unchanged path is also skipped.
            if(!logPathField.getText().trim().equals("") &&
               !logPathField.getText().equals(originalPath))
            {
                if(logPathField.getText().length() < 1)
                {
                    throw new SQLException(messages.getString(
                        "error.log.filePathNull"));
                }
                // quotes are doubled so the path stays inside the SQL string literal
                resultSet = jmDb.executeQuery(
                    "SELECT SYSTEM.SYSDBA.SF_SET_LOG_PATH(" +
                    databaseId + ", '" + logPathField.getText().replace("'", "''") + "')");
                // A missing row or a zero result from the server function counts as failure.
                if(!resultSet.next() || resultSet.getInt(1) == 0)
                {
                    throw new SQLException(messages.getString(
                        "error.log.filePath"));
                }

                // Updating the baseline keeps a repeated okAction from sending the same path
                // again.
                originalPath = logPathField.getText();

            }
            int max = 0 ;
            try
            {
                // Leading and trailing spaces are trimmed, so " 128 " parses as 128, but blank or
                // decimal input such as 12.5 is rejected.
                max =
                    (new Integer(maxLenField.getText().trim())).intValue();
            }
            catch (NumberFormatException ex1)
            {
                throw new SQLException(messages.getString(
                "error.put.maxLen"));
            }

            // Example: baseline 64 and entry 128 sends the update; entry 64 sends nothing.
            if(max != originalMaxLen)
            {
                resultSet = jmDb.executeQuery(
                    "SELECT SYSTEM.SYSDBA.SF_SET_MAX_LOG_LEN(" +
                    databaseId + ", " + max + ")");
                if(!resultSet.next() || resultSet.getInt(1) == 0)
                {
                    throw new SQLException(messages.getString(
                        "error.log.maxLen"));
                }
                // The new baseline prevents resending the same length on a later okAction.
                originalMaxLen = max;

            }
           }
        catch(SQLException ex)
        {
            throw ex;
        }
    }
}

/*
 * A Swing panel that builds and runs the SQL to create a new database view or redefine an existing
 * one, either inside a dialog or standing alone. setDataSource has to be called before anything
 * else: it fills the name, catalog and schema fields and stores the tree node that refreshSql
 * later casts. After that, every edit of the definition, and every caret move in the name field
 * while the preview is shown, calls refreshSql. refreshSql rebuilds the statement list and the
 * preview and enables the action buttons. The OK action runs those statements behind a savepoint,
 * with JDBC and session auto-commit switched off, and restores both settings afterwards.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditViewDialog;
import com.dm.jmanager.object.View;
import com.dm.jmanager.object.Views;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.DocumentChangedListener;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicTextUI;

/**
 * Its buttons depend on the host: with a dialog it shows Cancel and disposes the dialog on success
 * or cancel, and without one it shows Reset and labels the edit button Apply.
 */
public class CreateOrEditViewPanel extends JPanel {
    private ResourceBundle messages = Constant.res;
    private String catalogName = null;
    private String schemaName = null;
    /**
     * Holds a Views node in create mode and a View node in edit mode, and refreshSql and
     * okButton_actionPerformed cast it to match actionType.
     */
    private Object dataSource;
    private Properties properties = new Properties();
    private JmDatabase jmDatabase;
    private CreateOrEditViewDialog dialog;
    /**
     * In edit mode this holds the definition after DBUtil.processDefinition. onDocumentChanged
     * compares the pane text against it, and reset writes it back.
     */
    private String originalDefinition = "";
    /**
     * Create mode forces this to "U". In edit mode "S" makes the definition read-only and makes
     * onDocumentChanged do nothing.
     */
    private String viewType = null;
    /**
     * Set only once every generated statement has run without throwing.
     */
    private boolean viewCreated = false; 
    private int actionType = CREATE_ACTION;
    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;
    /**
     * Rebuilt by each refreshSql call: a DROP followed by a CREATE in edit mode, or a single
     * CREATE in create mode, executed in list order by the OK action.
     */
    private ArrayList sqlStatements = new ArrayList();
    // GUI components
    private JPanel generalPanel = new JPanel(new BorderLayout());
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JSplitPane splitPane = new JSplitPane();
    private JPanel topPanel = new JPanel(new BorderLayout());
    private JPanel topContentPanel = new JPanel(new BorderLayout());
    private JPanel bottomPanel = new JPanel(new BorderLayout());
    private JPanel southPanel = new JPanel(new BorderLayout());
    private JPanel southNorthPanel = new JPanel(new BorderLayout());
    private JPanel southWestPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel southCenterPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /**
     * Three rows on both grids keep each label (view name, catalog, schema) level with its field.
     */
    private GridLayout labelGridLayout = new GridLayout(3, 1);
    private GridLayout fieldGridLayout = new GridLayout(3, 1);
    private JPanel labelPanel = new JPanel(labelGridLayout);
    private JPanel fieldPanel = new JPanel(fieldGridLayout);
    private JScrollPane definitionScrollPane = new JScrollPane();       
    private JManagerTextPane definitionPane = new JManagerTextPane();
    private JManagerTextPane sqlPane = new JManagerTextPane();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton showSqlButton = new JButton();
    private JButton helpButton = new JButton();

    private JLabel viewNameLabel = new JLabel();
    private JLabel catalogLabel = new JLabel();
    private JLabel schemaLabel = new JLabel();
    private JLabel searchLabel = new JLabel();
    private JTextField catalogField = new JTextField();
    private JTextField schemaField = new JTextField();
    private DmTextField viewNameField;
    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southOuterPanel = new JPanel();
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JPanel contentPanel = new JPanel(new BorderLayout());
    private JPanel sqlNorthPanel = new JPanel();
    private JPanel sqlEastPanel = new JPanel();
    private JPanel sqlWestPanel = new JPanel();
    private JPanel sqlSouthPanel = new JPanel();
    private JPanel sqlCenterPanel = new JPanel(new BorderLayout());
    private Border sqlBorder = BorderFactory.createLineBorder(Color.gray, 2);
    /**
     * Any exception from building the components is caught and dropped here, so the constructor
     * itself never throws.
     */
    public CreateOrEditViewPanel(CreateOrEditViewDialog dlg, JmDatabase jmDb) {
        try {
            this.dialog = dlg;
            this.jmDatabase = jmDb;
            initComponents();
            HelpConstant.setHelpIDString(this, "VIEWS_MANAGEMENT");
        } catch (Exception ex) {
        }
    }

    private void initComponents() throws Exception {
        // Created here rather than at declaration because it needs jmDatabase.caseSensitive, which
        // exists only once the constructor has stored jmDb.
        this.viewNameField = new DmTextField(this.jmDatabase.caseSensitive);
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(600, 600));

        this.centerPanel.add(this.tabbedPane, BorderLayout.CENTER);
        this.add(this.northPanel, BorderLayout.NORTH);
        this.add(this.eastPanel, BorderLayout.EAST);
        this.add(this.westPanel, BorderLayout.WEST);
        this.add(this.southOuterPanel, BorderLayout.SOUTH);
        this.add(this.centerPanel, BorderLayout.CENTER);

        tabbedPane.add(this.generalPanel, this.messages.getString("message.panel.general"));

        labelGridLayout.setVgap(5);
        fieldGridLayout.setVgap(5);
        fieldGridLayout.setHgap(5);
        this.contentPanel.setBorder(this.sqlBorder);
        this.contentPanel.add(this.sqlNorthPanel, BorderLayout.NORTH);
        this.contentPanel.add(this.sqlEastPanel, BorderLayout.EAST);
        this.contentPanel.add(this.sqlWestPanel, BorderLayout.WEST);
        this.contentPanel.add(this.sqlSouthPanel, BorderLayout.SOUTH);
        this.contentPanel.add(this.sqlCenterPanel, BorderLayout.CENTER);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The divider sits at a fixed 100 pixels and cannot be dragged, which leaves room for the
        // three name rows above the definition editor.
        splitPane.setDividerLocation(100);
        splitPane.setEnabled(false);

        generalPanel.add(splitPane, BorderLayout.CENTER);

        splitPane.add(topPanel, "top");
        // Empty panels on four sides act as margins around the name grid.
        topPanel.add(new JPanel(), BorderLayout.EAST);
        topPanel.add(new JPanel(), BorderLayout.SOUTH);
        topPanel.add(new JPanel(), BorderLayout.WEST);
        topPanel.add(new JPanel(), BorderLayout.NORTH);
        topPanel.add(this.topContentPanel, BorderLayout.CENTER);
        topContentPanel.add(labelPanel, BorderLayout.WEST);
        topContentPanel.add(fieldPanel, BorderLayout.CENTER);
        labelPanel.add(viewNameLabel);
        labelPanel.add(catalogLabel);
        labelPanel.add(schemaLabel);
        fieldPanel.add(viewNameField);
        fieldPanel.add(catalogField);
        fieldPanel.add(schemaField);
        splitPane.add(bottomPanel, "bottom");
        
        bottomPanel.add(searchLabel, BorderLayout.NORTH);
        bottomPanel.add(definitionScrollPane, BorderLayout.CENTER);
        definitionScrollPane.getViewport().add(definitionPane, null);
        generalPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(southNorthPanel, BorderLayout.NORTH);
         // The SQL preview sits in the south panel, hidden at first. The 45-pixel height set below
         // fits only the button row, and toggleSql grows it to 200 when the preview is shown.
         southPanel.add(this.sqlPane, BorderLayout.CENTER);
         southNorthPanel.add(this.southWestPanel, BorderLayout.WEST);
         southNorthPanel.add(this.southCenterPanel, BorderLayout.CENTER);

         southPanel.setPreferredSize(new Dimension(600, 45));

         southCenterPanel.add(okButton);
         // A standalone panel gets Reset, disabled until refreshSql produces SQL, and a
         // dialog-hosted panel gets Cancel.
         if (this.dialog == null) {
             southCenterPanel.add(resetButton);
             resetButton.setEnabled(false);
         } else {
             southCenterPanel.add(cancelButton);
         }
        southCenterPanel.add(showSqlButton);
        showSqlButton.setEnabled(false);
        southWestPanel.add(helpButton);
        this.sqlPane.setVisible(false);
        schemaField.setEditable(false);
        catalogField.setEditable(false);
        // Starts the editor with a comment line holding the localized column-list hint and then
        // "AS SELECT ". The document listener is added further down, so this template does not
        // trigger refreshSql.
        definitionPane.setText(new StringBuffer().append("--").append(this.messages.getString("viewColumnList")).append("\nAS SELECT ").toString());
        definitionPane.setLineHighlightEnabled(false);
        sqlPane.setLineHighlightEnabled(false);
        sqlPane.setEditable(false);
        sqlPane.setCaretVisible(false);
        // These are the same two menu items that setDataSource turns off on the definition pane
        // for "S" views.
        sqlPane.setMenuItemEditable(3,false);
        sqlPane.setMenuItemEditable(4,false);
        BasicTextUI   basicTextUi   =   null;
        this.searchLabel.setText(this.messages.getString("string.text.inputSearch"));
        this.schemaLabel.setText(new StringBuffer().append(this.messages.getString("message.schema.text1")).append("  ").toString());
        this.viewNameLabel.setText(new StringBuffer().append(this.messages.getString("message.view.name")).append("  ").toString());
        this.catalogLabel.setText(new StringBuffer().append(this.messages.getString("message.catalog.name")).append("  ").toString());

        // Every change to the definition regenerates the SQL, and this includes the text that
        // setDataSource and reset load.
        definitionPane.addDocumentChangedListener(new DocumentChangedListener() {
            public void documentChanged(DocumentEvent evt) {
                onDocumentChanged(evt);
            }
        });

        // Caret moves in the name field regenerate the SQL only while the preview is visible, so
        // the preview tracks the typed name.
        viewNameField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onCaretUpdate(e);
            }
        });

        okButton.setText(this.messages.getString("button.create.text"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passing true makes a successful edit also refresh the main tree.
                okButton_actionPerformed(true);
            }
         });

        cancelButton.setText(this.messages.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        resetButton.setText(this.messages.getString("button.reset.text"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
        showSqlButton.setText(this.messages.getString("message.show.SQL"));
        showSqlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleSql();
            }
        });
        helpButton.setText(this.messages.getString("Common.help"));
         HelpConstant.showHelpOnButton(helpButton, "VIEWS_MANAGEMENT");
        // The keyboard matches the mouse: Escape on any focused component cancels, and Enter on a
        // button runs that button's action.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed(true);
                }
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // On Cancel, both Enter and Escape close the dialog.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancel();
                }
            }
        });
        resetButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    reset();
                }
            }
        });
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });
        showSqlButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    toggleSql();
                }
            }
        });
        tabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });
        viewNameField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });
        definitionPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });
        sqlPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });      
       
    }

    /**
     * In create mode only the names are stored and focus moves to the name field. In edit mode the
     * name is fixed, the processed definition is loaded, and the action buttons stay off until the
     * text changes. viewType must not be null in edit mode, because it is compared with "S".
     */
    public void setDataSource(Object obj, String catalog, String schema, String viewName, String viewDefinition, int actionType, String viewType) {
        this.dataSource = obj;     
        this.catalogName = catalog;
        this.schemaName = schema;
        this.actionType = actionType;
        this.originalDefinition = viewDefinition;
        this.viewType = viewType;
        // Whatever type is passed, a new view is always treated as "U".
        if (actionType == CREATE_ACTION)
            this.viewType = "U";
        catalogField.setText(catalog == null ? "" : catalog);
        schemaField.setText(schema == null ? "" : schema);
        if (actionType == CREATE_ACTION) {
            viewNameField.requestFocus();
        } else {
            // An "S" view can be viewed but not edited: the pane is locked and the two editing
            // menu items are turned off.
            if (this.viewType.equals("S")) {
                definitionPane.setEditable(false);
                definitionPane.setMenuItemEditable(3, false);
                definitionPane.setMenuItemEditable(4, false);
            }
            if (this.dialog == null)
                okButton.setText(this.messages.getString("Common.apply"));
            else 
                okButton.setText(this.messages.getString("Common.OK"));
            okButton.setEnabled(false);
            viewNameField.setText(viewName);
            viewNameField.setEditable(false);
            // originalDefinition is processed before setText, so the listener's equality check
            // sees matching text and turns the buttons off again. With a null definition the
            // template text stays in place.
            if (this.originalDefinition != null) {            
                this.originalDefinition = DBUtil.processDefinition(originalDefinition);
                definitionPane.setText(originalDefinition);
                definitionPane.select(0, 0);
            }
            // Clears the preview that the document listener just filled, and turns the buttons off
            // again after refreshSql enabled them.
            sqlPane.setText("");
            okButton.setEnabled(false);
            showSqlButton.setEnabled(false);
            resetButton.setEnabled(false);
        }
    }
    
     /**
      * For "S" views nothing happens. Otherwise the SQL is regenerated, and in edit mode the
      * buttons go off again when the text matches the original (for example after typing and
      * undoing) or when there is no original. This keeps needSave false for unchanged views.
      */
     private void onDocumentChanged(DocumentEvent e) {
         if("S".equals(viewType)){
             return ;
         }
        refreshSql();
        if (this.actionType == EDIT_ACTION && (originalDefinition == null || originalDefinition.equals(definitionPane.getText()))) {
            okButton.setEnabled(false);
            showSqlButton.setEnabled(false);
            resetButton.setEnabled(false);
        }
    }

    /**
     * Cheap exit while the preview is hidden, so typing a name does not rebuild SQL that nobody
     * sees.
     */
    private void onCaretUpdate(CaretEvent e) {
        if (!sqlPane.isVisible())
            return;
        refreshSql();
    }

    /**
     * Unsaved work is inferred from the OK button, which refreshSql enables and which
     * onDocumentChanged, reset and a successful OK disable.
     */
    public boolean needSave() {
        return this.okButton.isEnabled();
    }
    public void okButton_actionPerformed(boolean needFresh) {
        // If the server is not running, nothing is executed: the dialog, if any, is closed and the
        // current server entry is collapsed.
        if (!DBUtil.isServerStart(jmDatabase)) {
            if (dialog != null) {               
                dialog.dispose();
            }
            DBUtil.collapseCurrentServerUrl();
            return;
        }
        // The limit is on bytes in the platform default charset, not on characters. For example,
        // 43 characters of three bytes each make 129 bytes and are rejected.
        if (viewNameField.getText().getBytes().length > 128) {
            JOptionPane.showMessageDialog(this, this.messages.getString("error.invalidObjectName.text"), "JManager", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Savepoint save = null;
        // -1 means the session flag has not been read yet. The loop below keeps the value from the
        // last row returned.
        int savedAutoCommitValue = -1;
        boolean autoCommit = false;
        Connection con = null;
        try {
            con = jmDatabase.getJdbcConnection();
            ResultSet rs = jmDatabase.executeQuery("SELECT DM_GET_SESSION_AUTOCMT()");
            autoCommit = con.getAutoCommit(); 
           while (rs.next()) {
               savedAutoCommitValue = rs.getInt(1);
            }         
            // JDBC auto-commit is turned off so that the savepoint and the rollback to it cover
            // the statements.
            if(autoCommit){
                this.jmDatabase.getJdbcConnection().setAutoCommit(false);
            }
            // The session-level flag is cleared too, but only when it read as 1.
            if (savedAutoCommitValue == 1) {
                jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(0)");
            }
            // The savepoint comes before the empty-name check, so that error also goes through the
            // rollback and restore path below.
            save = this.jmDatabase.getJdbcConnection().setSavepoint();
            if (this.viewNameField.getText().equals(""))
                throw new SQLException(this.messages.getString("message.view.put"));
            // Regenerated so the executed statements match the current fields and not the last
            // preview shown.
            refreshSql();
            // In edit mode the DROP runs before the CREATE. If the CREATE fails, rolling back to
            // the savepoint undoes the DROP as well.
            for (int i = 0; i < sqlStatements.size(); i++)
                jmDatabase.executeUpdate((String)sqlStatements.get(i));
            // Warnings left on the shared statement after the last update are shown, but they do
            // not stop success handling.
            if (jmDatabase.getStatement().getWarnings() !=null)
                JOptionPane.showMessageDialog(this, jmDatabase.getStatement().getWarnings().getMessage(), this.messages.getString("Common.Warning"), JOptionPane.WARNING_MESSAGE);
            if (dialog != null)
                dialog.dispose();        
            viewCreated = true;
            okButton.setEnabled(false);
        } catch (Exception ex) {
        	// On failure the code rolls back to the savepoint, commits if auto-commit was on, then
        	// puts back the JDBC flag and the saved session value. SQL errors during this restore
        	// are ignored so the original error can still be shown.
        	try{
        		con.rollback(save);
        		if (autoCommit) {
                    con.commit();
                }
        		con.setAutoCommit(autoCommit);
        		jmDatabase.executeQuery(new StringBuffer().append("SELECT DM_SET_SESSION_AUTOCMT(")
        				.append(savedAutoCommitValue).append(")").toString());
        	}catch (SQLException se){}
        	 JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
             return;
        }

        // Under JDBC, switching auto-commit back on in the middle of a transaction commits it. So
        // when auto-commit was on, this line commits the DDL, and otherwise the work stays in the
        // open transaction.
        try {
            con.setAutoCommit(autoCommit);
            if (savedAutoCommitValue == 1) {
                jmDatabase.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(1)");
            }
        } catch (SQLException se) {}
	    
        // After an edit, the cached View takes the trimmed definition so the tree shows the new
        // text, and the tree is reloaded when needFresh is true.
        if (this.actionType == EDIT_ACTION) {
           ((View)dataSource).setViewDefinition(definitionPane.getText().trim());
           if (needFresh)
               BasicAction.mainFrame.getMainTree().refresh();
        }
    }
    /**
     * Standalone there is no dialog, so cancelling does nothing.
     */
    private void cancel() {
        if (dialog != null)
            dialog.dispose();
    }

    /**
     * Loading the original text fires onDocumentChanged, which regenerates the SQL. The explicit
     * clears below then collapse the preview and turn all the action buttons off.
     */
    private void reset() {
        definitionPane.setText(originalDefinition);
        sqlPane.setText("");
        southPanel.setPreferredSize(new Dimension(getSize().width, 45));
        sqlPane.setVisible(false);
        showSqlButton.setText(this.messages.getString("message.show.SQL"));
        showSqlButton.setEnabled(false);
        okButton.setEnabled(false);
        resetButton.setEnabled(false);
    }
    /**
     * The template receives catalog, schema, view name, definition text (under "search"), the
     * numeric actionType, and "acrionType" as "E" or "C".
     */
    private void refreshSql() {
    	 properties.setProperty("catalog", catalogName);
         properties.setProperty("schema", schemaName);
         properties.setProperty("view", this.viewNameField.getText());
         properties.setProperty("search", this.definitionPane.getText());
         properties.setProperty("actionType", new StringBuffer().append("").append(actionType).toString());
         if (actionType == EDIT_ACTION)
             properties.setProperty("acrionType", "E");
         else
             properties.setProperty("acrionType", "C");
         StringBuffer sql = new StringBuffer();
         String createSql = "";
         sqlStatements.clear();
         if (actionType == EDIT_ACTION) {
             // Both names go through StringUtil.processName1 and are wrapped in double quotes,
             // which gives DROP VIEW "schema"."view"; followed by a newline.
             sql.append(new StringBuffer()
                    .append("DROP VIEW \"").append(StringUtil.processName1(this.schemaName))
                    .append("\".\"").append(StringUtil.processName1(this.viewNameField.getText()))
                    .append("\";\n").toString());
             sqlStatements.add(sql.toString());
         }
        // In edit mode the CREATE template comes from the View's parent, cast to Views. In create
        // mode dataSource is itself the Views node.
        if (actionType == EDIT_ACTION)
                createSql = ((Views)((View)dataSource).getParent()).getCreateViewText(properties);
           else
                createSql = ((Views)dataSource).getCreateViewText(properties);            
         sqlStatements.add(createSql);
         // The preview joins DROP and CREATE into one text, while sqlStatements keeps them as
         // separate entries for execution.
         sql.append(createSql);
         sqlPane.setText(sql.toString());
         sqlPane.select(0, 0);         
         // Buttons are only enabled here, never disabled, and only when the combined SQL is not
         // blank. Turning them off is left to the callers.
         if (!sql.toString().trim().equals("")) {
             okButton.setEnabled(true);
             showSqlButton.setEnabled(true);
             resetButton.setEnabled(true);
         }
    }

    /**
     * Showing the preview raises the south panel to 200 pixels, and hiding it returns the panel to
     * the 45-pixel button row. Only create mode regenerates on show.
     */
    private void toggleSql() {
        if (!sqlPane.isVisible()) {
            southPanel.setPreferredSize(new Dimension(getSize().width, 200));
            sqlPane.setVisible(true);
            showSqlButton.setText(this.messages.getString("message.hide.SQL"));
            if (this.actionType == CREATE_ACTION)
                refreshSql();
        } else {
            southPanel.setPreferredSize(new Dimension(getSize().width, 45));
            this.sqlPane.setVisible(false);
            showSqlButton.setText(this.messages.getString("message.show.SQL"));
        }
    }

    public String getViewName() {
        return this.viewNameField.getText();
    }

    /**
     * True only after an OK that ran every statement without an exception.
     */
    public boolean isViewCreated() {
        return this.viewCreated;
    }
    
 
}

/*
 * Builds a Swing form that either creates a database sequence or shows an existing one's settings
 * read-only, and in create mode runs the generated DDL. The constructor builds the layout and
 * listeners through initComponents; the caller must then call setDataSource, passing a Sequences
 * container for CREATE_ACTION or a Sequence for EDIT_ACTION, and that object is cast back by later
 * methods according to actionType. In create mode every caret move in the name, start, increment,
 * min or max field, and every cycle change, calls refreshSql, which gathers the field texts into
 * sqlProperties and writes the statement that Sequences renders into the read-only SQL pane.
 * okButton_actionPerformed executes exactly that pane text through jmDb and records success in the
 * created flag, which callers read through isSequenceCreated. When dialog is null the panel is
 * embedded rather than hosted: a reset button replaces cancel, and closing becomes a no-op.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditSequenceDialog;
import com.dm.jmanager.object.Sequence;
import com.dm.jmanager.object.Sequences;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CreateOrEditSequencePanel extends JPanel {

    /**
     * Shared resource bundle that supplies every label, button and message text looked up by key
     * in this panel.
     */
    private ResourceBundle bundle = Constant.res;
    private String initialCatalog = null;
    private String initialSchema = null;
    /**
     * Holds a Sequences object in create mode and a Sequence object in edit mode; setDataSource,
     * refreshSql and resetFields cast it to the type that matches actionType.
     */
    private Object dataSource;
    /**
     * Reused by every refreshSql call, which overwrites all eight keys (catalog, schema, seq, inc,
     * max, min, start, cycle) each time, so no value from an earlier call survives.
     */
    private Properties sqlProperties = new Properties();
    private JmDatabase jmDb;
    private String pendingSql = null;
    private CreateOrEditSequenceDialog dialog;
    private String lastMessage = "";
    /**
     * Becomes true only after executeUpdate returns without throwing; a failed or skipped attempt
     * leaves it false.
     */
    private boolean created = false;
    /**
     * Stays at CREATE_ACTION (0) until setDataSource assigns the caller's value.
     */
    private int actionType = 0;
    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private Border border = BorderFactory.createLineBorder(Color.gray, 2);
    private JPanel generalPanel = new JPanel(new BorderLayout());
    private GridLayout buttonGrid = new GridLayout(3, 1);
    private GridLayout buttonGridWide = new GridLayout(3, 1);
    private JButton cancelButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton helpButton = new JButton();
    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JPanel southBar = new JPanel();
    private JPanel eastBar = new JPanel();
    private JPanel westBar = new JPanel();
    private JPanel contentPanel = new JPanel(new BorderLayout());
    private JPanel northBar = new JPanel();
    private JPanel headerPanel = new JPanel();
    private BorderLayout headerLayout = new BorderLayout();
    private JPanel bodyPanel = new JPanel();
    private BorderLayout bodyLayout = new BorderLayout();
    private JLabel catalogLabel = new JLabel();
    private JTextField catalogField = new JTextField();
    private BorderLayout spareLayout = new BorderLayout();
    private FlowLayout spareFlowLayout = new FlowLayout(FlowLayout.RIGHT);
    private JPanel buttonRowPanel = new JPanel(new BorderLayout());
    private JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private BorderLayout spareLayout2 = new BorderLayout();
    private JPanel sqlPanel = new JPanel();
    private JManagerTextPane sqlPane = new JManagerTextPane();
    private JButton showSqlButton = new JButton();
    private JScrollPane sqlScroll = new JScrollPane();
    private JButton okButton = new JButton();
    private BorderLayout sqlPanelLayout = new BorderLayout();
    private JPanel schemaRow = new JPanel();
    private BorderLayout schemaRowLayout = new BorderLayout();
    private JLabel schemaLabel = new JLabel();
    private JTextField schemaField = new JTextField();
    private JPanel detailsPanel = new JPanel();
    private BorderLayout detailsLayout = new BorderLayout();
    private JPanel seqRow = new JPanel();
    private JPanel fieldsPanel = new JPanel();
    private BorderLayout fieldsLayout = new BorderLayout();
    private BorderLayout seqRowLayout = new BorderLayout();
    private JLabel seqLabel = new JLabel();
    /**
     * Built in initComponents rather than here because its constructor needs jmDb.caseSensitive,
     * and jmDb is only assigned inside the constructor, after field initializers run.
     */
    public DmTextField seqTextField;

    private JPanel startRow = new JPanel();
    private JPanel stepsPanel = new JPanel();
    private BorderLayout startRowLayout = new BorderLayout();
    private JLabel startLabel = new JLabel();
	private JTextField startField = new JTextField();
    private BorderLayout stepsLayout = new BorderLayout();
    private JPanel incRow = new JPanel();
    private JPanel minMaxPanel = new JPanel();
    private BorderLayout incRowLayout = new BorderLayout();
    private JLabel incLabel = new JLabel();
	private JTextField incField = new JTextField();
    private BorderLayout minMaxLayout = new BorderLayout();
    private JPanel minRow = new JPanel();
    private JPanel maxPanel = new JPanel();
    private BorderLayout minRowLayout = new BorderLayout();
    private JLabel minLabel = new JLabel();
	private JTextField minField = new JTextField();
    private BorderLayout maxPanelLayout = new BorderLayout();
    private JPanel maxRow = new JPanel();
    private JPanel cyclePanel = new JPanel();
    private BorderLayout maxRowLayout = new BorderLayout();
    private JLabel maxLabel = new JLabel();
	private JTextField maxField = new JTextField();
    private BorderLayout cyclePanelLayout = new BorderLayout();
    private JPanel cycleRow = new JPanel();
    private BorderLayout cycleRowLayout = new BorderLayout();
    private JLabel cycleLabel = new JLabel();
    private JComboBox cycleBox = new JComboBox();
    private JPanel bottomPanel = new JPanel();
    private BorderLayout bottomLayout = new BorderLayout();

    /**
     * dialog and jmDb are assigned before initComponents because that method reads jmDb for the
     * name field and tests dialog to choose between the reset and cancel buttons.
     */
    public CreateOrEditSequencePanel(CreateOrEditSequenceDialog dlg, JmDatabase jmDb) {
        try {
            this.dialog = dlg;
            this.jmDb = jmDb;
            initComponents();
            HelpConstant.setHelpIDString(this, "SEQUENCE_GENERAL");
        }
        catch (Exception ex) {

        }
    }

    private void initComponents() throws Exception {
    	// The name field receives the database's case-sensitivity setting so that DmTextField can
    	// handle typed names accordingly.
    	seqTextField = new DmTextField(jmDb.caseSensitive);
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(600, 600));
        headerPanel.setLayout(headerLayout);
        bodyPanel.setLayout(bodyLayout);
        catalogLabel.setPreferredSize(new Dimension(60, 16));
        catalogLabel.setText(bundle.getString("label.catalog.name"));
        catalogField.setText("");
        sqlPanel.setLayout(sqlPanelLayout);
        sqlPane.setEditable(false);
        sqlPane.setLineHighlightEnabled(false);
        sqlPane.setCaretVisible(false);
        sqlPane.setMenuItemEditable(3, false);
        sqlPane.setMenuItemEditable(4, false);
        showSqlButton.setText(bundle.getString("message.show.SQL"));
        showSqlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleSql();
            }
        });

        helpButton.setText(bundle.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "SEQUENCE_GENERAL");
        // The scroll pane's visibility is the state that toggleSql tests, so hiding it here means
        // the first click on the SQL button shows the SQL.
        sqlScroll.setVisible(false);
        okButton.setText(bundle.getString("button.create.text"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(true);
            }
        });
        schemaRow.setLayout(schemaRowLayout);
        schemaLabel.setText(bundle.getString("label.schema.name"));
        schemaLabel.setPreferredSize(new Dimension(60, 16));
        schemaField.setText("");
        detailsPanel.setLayout(detailsLayout);
        fieldsPanel.setLayout(fieldsLayout);
        seqRow.setLayout(seqRowLayout);
        seqLabel.setText(bundle.getString("label.seq.name"));
        seqLabel.setPreferredSize(new Dimension(60, 16));
        seqTextField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onSeqNameCaret(e);
            }
        });
        startRow.setLayout(startRowLayout);
        startLabel.setText(bundle.getString("label.start.text1"));
        startLabel.setPreferredSize(new Dimension(60, 16));
		// Default texts are assigned before the caret listeners are attached, so they do not
		// trigger refreshSql while dataSource is still null, where calling getCreateSequenceText
		// on a null reference would throw.
		startField.setText("1");
		startField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onStartCaret(e);
            }
        });

        stepsPanel.setLayout(stepsLayout);
        incRow.setLayout(incRowLayout);
        incLabel.setText(bundle.getString("label.increase.text"));
        incLabel.setPreferredSize(new Dimension(60, 16));
		incField.setText("1");
		incField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onIncCaret(e);
            }
        });
        minMaxPanel.setLayout(minMaxLayout);
        minRow.setLayout(minRowLayout);
        minLabel.setText(bundle.getString("label.min.text"));
        minLabel.setPreferredSize(new Dimension(60, 16));
		minField.setText("1");
		minField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onMinCaret(e);
            }
        });
        maxPanel.setLayout(maxPanelLayout);
        maxRow.setLayout(maxRowLayout);
        maxLabel.setText(bundle.getString("label.max.text"));
        maxLabel.setPreferredSize(new Dimension(60, 16));
		maxField.setText("1000");
		maxField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onMaxCaret(e);
            }
        });
        cyclePanel.setLayout(cyclePanelLayout);
        cycleRow.setLayout(cycleRowLayout);
        cycleLabel.setText(bundle.getString("lable.flag.cycle"));
        cycleLabel.setPreferredSize(new Dimension(60, 16));
        // The items are the strings "true" and "false", and refreshSql passes the selected string
        // unchanged as the cycle property; "false" is the default.
        cycleBox.addItem("true");
        cycleBox.addItem("false");
        cycleBox.setSelectedItem("false");
        cycleBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cycleComboBox_itemStateChanged(e);
            }
        });

        bottomPanel.setLayout(bottomLayout);
        headerPanel.add(catalogLabel, BorderLayout.WEST);
        headerPanel.add(catalogField, BorderLayout.CENTER);
        buttonGrid.setVgap(5);
        buttonGridWide.setVgap(5);
        buttonGridWide.setHgap(5);

        cancelButton.setText(bundle.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        resetButton.setText(bundle.getString("button.reset.text"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetFields();
            }
        });

        sqlScroll.getViewport().add(sqlPane, null);
        sqlPanel.add(sqlScroll, BorderLayout.CENTER);
        sqlPanel.setVisible(false);
        rightButtonPanel.add(okButton, null);
        // An embedded panel gets a reset button, while a dialog-hosted panel gets a cancel button
        // that disposes the dialog.
        if (dialog == null) {
            rightButtonPanel.add(resetButton, null);
        }
        else {
            rightButtonPanel.add(cancelButton, null);
        }
        rightButtonPanel.add(showSqlButton, null);
        leftButtonPanel.add(helpButton, null);
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(bodyPanel, BorderLayout.CENTER);
        generalPanel.add(eastBar, BorderLayout.EAST);
        generalPanel.add(southBar, BorderLayout.SOUTH);
        generalPanel.add(westBar, BorderLayout.WEST);
        generalPanel.add(northBar, BorderLayout.NORTH);
        generalPanel.add(contentPanel, BorderLayout.CENTER);
        bodyPanel.add(schemaRow, BorderLayout.NORTH);
        schemaRow.add(schemaLabel, BorderLayout.WEST);
        schemaRow.add(schemaField, BorderLayout.CENTER);
        generalPanel.setBorder(border);
        tabbedPane.add(generalPanel, bundle.getString("message.panel.general"));
        centerPanel.add(tabbedPane, BorderLayout.CENTER);
        centerPanel.add(bottomPanel, BorderLayout.SOUTH);
        this.add(northPanel, BorderLayout.NORTH);
        this.add(eastPanel, BorderLayout.EAST);
        this.add(westPanel, BorderLayout.WEST);
        this.add(southPanel, BorderLayout.SOUTH);
        this.add(centerPanel, BorderLayout.CENTER);
        // Each row sits in the NORTH slot of a panel whose CENTER holds the next panel, so the
        // name, start, increment, min, max and cycle rows stack top to bottom and the last CENTER
        // takes the spare height.
        bodyPanel.add(detailsPanel, BorderLayout.CENTER);
        detailsPanel.add(seqRow, BorderLayout.NORTH);
        seqRow.add(seqLabel, BorderLayout.WEST);
        seqRow.add(seqTextField, BorderLayout.CENTER);
        detailsPanel.add(fieldsPanel, BorderLayout.CENTER);
        fieldsPanel.add(startRow, BorderLayout.NORTH);
        startRow.add(startLabel, BorderLayout.WEST);
        startRow.add(startField, BorderLayout.CENTER);
        fieldsPanel.add(stepsPanel, BorderLayout.CENTER);
        stepsPanel.add(incRow, BorderLayout.NORTH);
        incRow.add(incLabel, BorderLayout.WEST);
        incRow.add(incField, BorderLayout.CENTER);
        stepsPanel.add(minMaxPanel, BorderLayout.CENTER);
        minMaxPanel.add(minRow, BorderLayout.NORTH);
        minRow.add(minLabel, BorderLayout.WEST);
        minRow.add(minField, BorderLayout.CENTER);
        minMaxPanel.add(maxPanel, BorderLayout.CENTER);
        maxPanel.add(maxRow, BorderLayout.NORTH);
        maxRow.add(maxLabel, BorderLayout.WEST);
        maxRow.add(maxField, BorderLayout.CENTER);
        maxPanel.add(cyclePanel, BorderLayout.CENTER);
        cyclePanel.add(cycleRow, BorderLayout.NORTH);
        cycleRow.add(cycleLabel, BorderLayout.WEST);
        cycleRow.add(cycleBox, BorderLayout.CENTER);
        bottomPanel.add(buttonRowPanel, BorderLayout.NORTH);
        bottomPanel.add(sqlPanel, BorderLayout.CENTER);
        buttonRowPanel.add(leftButtonPanel, BorderLayout.WEST);
        buttonRowPanel.add(rightButtonPanel, BorderLayout.CENTER);
		tabbedPane.setNextFocusableComponent(seqTextField);
        // Escape closes the dialog and Enter acts like a click, running the same create path as
        // the action listener.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed(true);
                }
            }
        });
        // Either key cancels, because both simply dispose the hosting dialog.
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    closeDialog();
                }
            }
        });
        // Enter restores the fields from the data source, just as clicking reset does.
        resetButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    resetFields();
                }
            }
        });
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        showSqlButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                	toggleSql();
                }
            }
        });
        // The Escape handlers on the tab pane and on every field below make Escape close the
        // dialog from wherever focus sits; without a dialog they do nothing.
        tabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        seqTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        startField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        incField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        maxField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        minField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
        sqlPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    closeDialog();
                }
            }
        });
    }
	

    /**
     * actionType is stored before any field text is set, so any caret event fired by the setText
     * calls in edit mode reaches refreshSql after actionType is already EDIT_ACTION and returns
     * early, instead of casting a Sequence to Sequences. In both modes catalog and schema are
     * filled from the object and locked.
     */
    public void setDataSource(Object obj, int actionType) {
        this.dataSource = obj;
        this.actionType = actionType;
        if(actionType==CREATE_ACTION) {
            catalogField.setText(((Sequences) dataSource).getCatalogName());
            catalogField.setEditable(false);
            schemaField.setText(((Sequences) dataSource).getSchemaName());
            schemaField.setEditable(false);
        }
        // Edit mode only displays values: every field, the cycle box and the OK, reset and SQL
        // buttons are disabled, so needSave returns false.
        if(actionType==EDIT_ACTION) {
            if(dialog==null) {
                okButton.setText(bundle.getString("Common.apply"));
            }
            else {
                okButton.setText(bundle.getString("Common.OK"));
            }
            catalogField.setText(((Sequence) dataSource).getCatalogName());
            catalogField.setEditable(false);
            schemaField.setText(((Sequence) dataSource).getSchemaName());
            schemaField.setEditable(false);
            seqTextField.setText(((Sequence) dataSource).getSequenceName());
            seqTextField.setEditable(false);
            incField.setText(((Sequence) dataSource).getStepBy());
            incField.setEditable(false);
            maxField.setText(((Sequence) dataSource).getMaxValue());
            maxField.setEditable(false);
            minField.setText(((Sequence) dataSource).getMinValue());
            minField.setEditable(false);
            startField.setText(((Sequence) dataSource).getStartValue());
            startField.setEditable(false);
            // A stored cycle flag of "Y" selects index 0, the "true" item; any other value leaves
            // the default "false" selected.
            if(((Sequence) dataSource).getCycle().equals("Y"))
                cycleBox.setSelectedIndex(0);
            cycleBox.setEnabled(false);
            okButton.setEnabled(false);
            resetButton.setEnabled(false);
            showSqlButton.setEnabled(false);
        }
    }
	
	/**
	 * Reports whether the OK button is enabled, which is the case in create mode and not after an
	 * edit-mode setDataSource.
	 */
	public boolean needSave() {
		return okButton.isEnabled();
	}

    /**
     * Showing enlarges the bottom panel to 230 pixels high so the SQL pane has room, and hiding
     * shrinks it to 40 pixels, which is enough for the button row. Both branches call refreshSql,
     * so the pane is filled when first shown even if no caret event has happened yet.
     */
    private void toggleSql() {
        if (!sqlScroll.isVisible()) { //if not visible then show it
            bottomPanel.setPreferredSize(new Dimension(getSize().width, 230));
            sqlPane.setVisible(true);
            sqlScroll.setVisible(true);
            sqlPanel.setVisible(true);
            showSqlButton.setText(bundle.getString("message.hide.SQL"));
            refreshSql();
        }
        else { //hide if visible
            bottomPanel.setPreferredSize(new Dimension(getSize().width, 40));
            sqlPanel.setVisible(false);
            sqlScroll.setVisible(false);
            showSqlButton.setText(bundle.getString("message.show.SQL"));
            refreshSql();
        }
    }

    void cycleComboBox_itemStateChanged(ItemEvent e) {
        refreshSql();
    }
    
    
    /**
     * A stopped server ends the attempt before any validation: the dialog is disposed and DBUtil
     * collapses the current server entry. The statement executed is the pane text written by the
     * last refreshSql, not one rebuilt here, so it reflects the fields as of the last caret or
     * cycle event.
     */
    public void okButton_actionPerformed(boolean needFresh) {
        if (!DBUtil.isServerStart(jmDb)) {
            if (dialog != null) {
                dialog.dispose();
            }
            DBUtil.collapseCurrentServerUrl();
            return;
        }
        // The limit counts bytes in the platform default charset, not characters; under UTF-8, 43
        // three-byte characters make 129 bytes and are rejected even though the name is only 43
        // characters long.
        if(seqTextField.getText().getBytes().length>128) {
                JOptionPane.showMessageDialog(CreateOrEditSequencePanel.this,
                                              bundle.getString("error.invalidObjectName.text"),
                                              "JManager",
                                              JOptionPane.ERROR_MESSAGE);
                return;
        }
        try {
        	// Only the exact empty string is rejected here; a name made only of spaces passes this
        	// test.
        	if(seqTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(CreateOrEditSequencePanel.this,
                                              bundle.getString("label.seq.putname"),
                                              "JManager",
                                              JOptionPane.ERROR_MESSAGE);
                return;
        	}
            jmDb.executeUpdate(sqlPane.getText());
            // A warning from the statement is shown to the user, but it does not stop the attempt
            // from counting as a success.
            if (jmDb.getStatement().getWarnings() != null) {
                JOptionPane.showMessageDialog(CreateOrEditSequencePanel.this,
                                              jmDb.getStatement().getWarnings().getMessage(),
                                              bundle.getString("Common.Warning"),
                                              JOptionPane.WARNING_MESSAGE);
            }
            if (dialog != null) {
                dialog.dispose();
            }
            // Set only after execution and any warning display have both completed, so an
            // exception thrown anywhere above leaves created false and the dialog open with the
            // error message shown.
            created = true;
        }
        catch (Exception ex) {

            JOptionPane.showMessageDialog(CreateOrEditSequencePanel.this,
                ex.getMessage(),
                "JManager",
                JOptionPane.ERROR_MESSAGE);

        }

    }
	

    /**
     * Disposes the hosting dialog; when the panel is embedded there is nothing to close.
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dispose();
        }
    }

    /**
     * Reads back the values of the Sequence given to setDataSource; the name, catalog and schema
     * fields are left as they are. The cycle box is given the stored flag text directly as its
     * selected item.
     */
    private void resetFields() {
        incField.setText(((Sequence) dataSource).getStepBy());
        maxField.setText(((Sequence) dataSource).getMaxValue());
        minField.setText(((Sequence) dataSource).getMinValue());
        startField.setText(((Sequence) dataSource).getStartValue());
        cycleBox.setSelectedItem(((Sequence) dataSource).getCycle());
    }
	

    /**
     * Edit mode (1) leaves the pane untouched. Otherwise every field is copied into sqlProperties
     * and the Sequences object renders the create statement from them; the selected combo string
     * becomes the cycle value.
     */
    private void refreshSql() {
        if(actionType==1) {
            return;
        }
        sqlProperties.setProperty("catalog", catalogField.getText());
        sqlProperties.setProperty("schema", schemaField.getText());
        sqlProperties.setProperty("seq", seqTextField.getText());
        sqlProperties.setProperty("inc", incField.getText());
        sqlProperties.setProperty("max", maxField.getText());
        sqlProperties.setProperty("min", minField.getText());
        sqlProperties.setProperty("start", startField.getText());
        sqlProperties.setProperty("cycle", (String) cycleBox.getSelectedItem());
        sqlPane.setText(((Sequences) dataSource).getCreateSequenceText(sqlProperties));
        // Collapsing the selection to offset 0 places the caret at the start of the new text.
        sqlPane.select(0, 0);
    }

    /**
     * The caret handlers below all re-render the SQL, so each keystroke or caret move in a field
     * keeps the pane in step with the form.
     */
    private void onSeqNameCaret(CaretEvent e) {
        refreshSql();
    }

    private void onIncCaret(CaretEvent e) {
        refreshSql();
    }

    private void onMaxCaret(CaretEvent e) {
        refreshSql();
    }

    private void onMinCaret(CaretEvent e) {
        refreshSql();
    }

    private void onStartCaret(CaretEvent e) {
        refreshSql();
    }

    private void onExtraCaret(CaretEvent e) {
        refreshSql();
    }
    
    
    /**
     * True only after a successful execution in okButton_actionPerformed; the hosting dialog's
     * caller can check it once the dialog has closed.
     */
    public boolean isSequenceCreated() {
        return created;
    }
    /**
     * Returns the name field's current text, which after a successful create is the name used in
     * the executed statement.
     */
    public String getSequenceName() {
    	return seqTextField.getText();
    }
}

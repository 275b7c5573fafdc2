/*
 * Builds a form for creating or editing a stored procedure or function, with a name field,
 * read-only catalog and schema fields, an editable body, a hidden SQL preview and action buttons.
 * The caller constructs the panel and then calls setDataSource, which picks create or edit mode
 * and fills the fields. Body edits, and name edits while the preview is shown, run refreshSql.
 * refreshSql packs the form values into sqlProps and asks the data source object for the statement
 * text, which it shows in sqlText. The create/OK button runs okButton_actionPerformed, which
 * executes that text through jmDb. The enabled state of the create button also serves as the
 * unsaved-changes flag that needSave reports.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditProcedureDialog;
import com.dm.jmanager.object.Procedure;
import com.dm.jmanager.object.Procedures;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.DocumentChangedListener;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;

/**
 * When dialog is null the panel works embedded: it shows a reset button instead of cancel and
 * labels the edit button Apply instead of OK.
 */
public class CreateOrEditProcedurePanel extends JPanel {
	private ResourceBundle resources = Constant.res;

	/**
	 * A value of 0 selects the procedure name label, template and empty-name message; any other
	 * value selects the function ones.
	 */
	private int objectType = -1;

	private String catalogName = null;

	private String schemaName = null;

	/**
	 * In edit mode this holds the definition after DBUtil.processDefinition. It stays null in
	 * create mode. Change detection compares the body against it and resetBody restores it.
	 */
	private String originalDefinition = null;

	/**
	 * Set by setDataSource, which replaces it with the "message.procedure.user" resource in create
	 * mode; onBodyChanged skips all work when it equals "S".
	 */
	private String procedureType = null;

	/**
	 * Sent to the SQL builder as the "proOrFun" property; the radios, setProcOrFuncFlag and an
	 * edited Procedure of type 1 all write it.
	 */
	private int procOrFuncFlag = 0; //  0: procedure 1:function

	/**
	 * Must be a Procedures when actionType is CREATE_ACTION and a Procedure when it is
	 * EDIT_ACTION, because refreshSql and okButton_actionPerformed cast it by actionType.
	 */
	private Object dataSource;

	private CreateOrEditProcedureDialog dialog;

	private JmDatabase jmDb;

	/**
	 * Reused on every refresh; each call overwrites all seven keys, so no value from an earlier
	 * call survives.
	 */
	private Properties sqlProps = new Properties();

	/**
	 * Becomes true only after executeUpdate succeeds with no statement warnings, and is never
	 * reset.
	 */
	private boolean procedureCreated = false;

	/**
	 * Stays CREATE_ACTION until setDataSource supplies the real mode.
	 */
	private int actionType = 0;

	public static final int CREATE_ACTION = 0;

	public static final int EDIT_ACTION = 1;

	private JPanel generalPanel = new JPanel(new BorderLayout());

	private JTabbedPane tabbedPane = new JTabbedPane();

	private JSplitPane splitPane = new JSplitPane();

	private JPanel topPanel = new JPanel(new BorderLayout());

	private JPanel topCenterPanel = new JPanel(new BorderLayout());

	private JPanel bottomPanel = new JPanel(new BorderLayout());

	private JPanel southPanel = new JPanel(new BorderLayout());

	private JPanel buttonPanel = new JPanel(new BorderLayout());

	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private JPanel actionButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private JScrollPane sqlScrollPane = new JScrollPane();

	/**
	 * Three rows so that label row i lines up with field row i (name, catalog, schema).
	 */
	private GridLayout leftGridLayout = new GridLayout(3, 1);

	private GridLayout rightGridLayout = new GridLayout(3, 1);

	private JPanel labelPanel = new JPanel(leftGridLayout);

	private JPanel fieldPanel = new JPanel(rightGridLayout);

	private JScrollPane bodyScrollPane = new JScrollPane();

	private JManagerTextPane bodyText = new JManagerTextPane();

	private JManagerTextPane sqlText = new JManagerTextPane();

	private JButton createButton = new JButton();

	private JButton cancelButton = new JButton();

	private JButton resetButton = new JButton();

	private JButton showSqlButton = new JButton();

	private JButton helpButton = new JButton();

	private JLabel nameLabel = new JLabel();

	private JLabel catalogLabel = new JLabel();

	private JLabel schemaLabel = new JLabel();

	private JLabel searchLabel = new JLabel();

	private JTextField catalogField = new JTextField();

	private JTextField schemaField = new JTextField();

	private DmTextField nameField;

	private JPanel typeRadioPanel = new JPanel();

	private JRadioButton functionRadio = new JRadioButton();

	private JRadioButton procedureRadio = new JRadioButton();

	private GridBagLayout gridBag = new GridBagLayout();

	private ButtonGroup typeGroup = new ButtonGroup();

	private JPanel northPanel = new JPanel();

	private JPanel eastPanel = new JPanel();

	private JPanel westPanel = new JPanel();

	private JPanel southOuterPanel = new JPanel();

	private JPanel centerPanel = new JPanel(new BorderLayout());

	//Construct the panel

	public CreateOrEditProcedurePanel(CreateOrEditProcedureDialog dlg,
			JmDatabase jmDb, int type) {
		// The fields are assigned before initComponents because it reads jmDb.caseSensitive,
		// objectType and dialog.
		try {
			dialog = dlg;
			this.jmDb = jmDb;
			this.objectType = type;
			initComponents();
			HelpConstant.setHelpIDString(this, "PROCEDURE_MANAGEMENT");
		} catch (Exception ex) {
		}
	}

	//Component initialization

	private void initComponents() throws Exception {
		// Created here rather than in a field initializer because it needs jmDb, which only exists
		// once the constructor has run.
		nameField = new DmTextField(jmDb.caseSensitive);
		setLayout(new BorderLayout());
		centerPanel.add(tabbedPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(600, 600));
		this.add(northPanel, BorderLayout.NORTH);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(westPanel, BorderLayout.WEST);
		this.add(southOuterPanel, BorderLayout.SOUTH);
		this.add(centerPanel, BorderLayout.CENTER);
		tabbedPane.add(generalPanel, resources.getString("message.panel.general")); //$NON-NLS-1$
		functionRadio.setFont(new Font("Dialog", 1, 12));
		functionRadio.setText(resources.getString("string.function.storage")); //$NON-NLS-1$
		functionRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				functionButton_actionPerformed(e);
			}
		});
		procedureRadio.setFont(new Font("Dialog", 1, 12));
		procedureRadio.setSelected(true);
		procedureRadio.setText(resources.getString("string.procedure.text")); //$NON-NLS-1$
		procedureRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				procedureButton_actionPerformed(e);
			}
		});
		typeRadioPanel.setLayout(gridBag);
		leftGridLayout.setVgap(5);
		rightGridLayout.setVgap(5);
		rightGridLayout.setHgap(5);
		// The divider sits fixed at 100 pixels and cannot be dragged, leaving the top area for the
		// three name rows and the rest for the body.
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerLocation(100);
		splitPane.setEnabled(false);
		generalPanel.add(splitPane, BorderLayout.CENTER);
		splitPane.add(topPanel, "top");
		// Empty panels on four sides act as padding around the name rows.
		topPanel.add(new JPanel(), BorderLayout.EAST);
		topPanel.add(new JPanel(), BorderLayout.SOUTH);
		topPanel.add(new JPanel(), BorderLayout.WEST);
		topPanel.add(new JPanel(), BorderLayout.NORTH);
		topPanel.add(topCenterPanel, BorderLayout.CENTER);
		topCenterPanel.add(labelPanel, BorderLayout.WEST);
		topCenterPanel.add(fieldPanel, BorderLayout.CENTER);
		labelPanel.add(nameLabel);
		labelPanel.add(catalogLabel);
		labelPanel.add(schemaLabel);
		fieldPanel.add(nameField);
		fieldPanel.add(catalogField);
		fieldPanel.add(schemaField);
		splitPane.add(bottomPanel, "bottom");
		bottomPanel.add(searchLabel, BorderLayout.NORTH);
		bottomPanel.add(bodyScrollPane, BorderLayout.CENTER);
		bodyScrollPane.getViewport().add(bodyText, null);
		generalPanel.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(buttonPanel, BorderLayout.NORTH);
		southPanel.add(sqlScrollPane, BorderLayout.CENTER);
		buttonPanel.add(helpPanel, BorderLayout.WEST);
		buttonPanel.add(actionButtonPanel, BorderLayout.CENTER);
		typeRadioPanel.add(procedureRadio, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 78, 5, 0), 0, 0));
		typeRadioPanel.add(functionRadio, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 61, 5, 87), 0, 0));
		// A height of 40 fits only the button row; toggleSql raises it to 200 to make room for the
		// preview.
		southPanel.setPreferredSize(new Dimension(600, 40));
		actionButtonPanel.add(createButton);
		// With no dialog to close, a reset button takes the cancel slot; it starts disabled until
		// refreshSql produces text.
		if (dialog == null) {
			actionButtonPanel.add(resetButton);
			resetButton.setEnabled(false);
		} else {
			actionButtonPanel.add(cancelButton);
		}
		actionButtonPanel.add(showSqlButton);
		// Stays disabled until refreshSql yields non-empty SQL.
		showSqlButton.setEnabled(false);
		helpPanel.add(helpButton);
		sqlScrollPane.getViewport().add(sqlText, null);
		sqlScrollPane.setVisible(false);
		// Catalog and schema are display only; setDataSource fills them.
		schemaField.setEditable(false);
		catalogField.setEditable(false);
		// Only objectType 0 (a procedure) gets the procedure.info2 template. Every other value
		// gets the function.info2 one.
		if (objectType == 0) {
			bodyText
					.setText(new StringBuffer()
							.append(resources.getString("string.procedure.info1")) //$NON-NLS-1$
							.append("\n")
							.append("AS")
							.append("\n")
							.append("BEGIN")
							.append("\n")
							.append(resources.getString("string.procedure.info2")) //$NON-NLS-1$
							.append("\n").append("END;").toString()); //$NON-NLS-1$

		} else {
			bodyText
					.setText(new StringBuffer()
							.append(resources.getString("string.procedure.info1")) //$NON-NLS-1$
							.append("\n")
							.append("AS")
							.append("\n")
							.append("BEGIN")
							.append("\n")
							.append(resources.getString("string.function.info2")) //$NON-NLS-1$
							.append("\n").append("END;").toString()); //$NON-NLS-1$
		}
		bodyText.setLineHighlightEnabled(false);
		sqlText.setLineHighlightEnabled(false);
		sqlText.setEditable(false);
		sqlText.setCaretVisible(false);
		// The same two menu items are turned off on bodyText for system routines in setDataSource.
		sqlText.setMenuItemEditable(3, false);
		sqlText.setMenuItemEditable(4, false);
		typeGroup.add(procedureRadio);
		typeGroup.add(functionRadio);
		searchLabel.setText(resources.getString("string.text.inputSearch")); //$NON-NLS-1$
		schemaLabel.setText(new StringBuffer().append(
				resources.getString("message.schema.text1")).append("  ")
				.toString());
		if (objectType == 0) {
			nameLabel.setText(new StringBuffer().append(
					resources.getString("label.procedure.name")).append("  ")
					.toString());
		} else {
			nameLabel.setText(new StringBuffer().append(
					resources.getString("label.function.name")).append("  ")
					.toString());
		}
		catalogLabel.setText(new StringBuffer().append(
				resources.getString("label.catalog.name")).append("  ")
				.toString());
		// Caret moves only affect the edit-mode button state, while document changes also rebuild
		// the SQL, so both listeners are needed.
		bodyText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				onBodyCaretUpdate(e);
			}
		});
		bodyText.addDocumentChangedListener(new DocumentChangedListener() {
			public void documentChanged(DocumentEvent evt) {
				onBodyChanged(evt);
			}
		});
		nameField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				onNameCaretUpdate(e);
			}
		});
		createButton.setText(resources.getString("button.create.text"));
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passing true makes a successful edit refresh the main tree.
				okButton_actionPerformed(true);
			}
		});
		helpButton.setText(resources.getString("Common.help")); //$NON-NLS-1$
		HelpConstant.showHelpOnButton(helpButton, "PROCEDURE_MANAGEMENT");
		cancelButton.setText(resources.getString("Common.Cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		resetButton.setText(resources.getString("button.reset.text"));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetBody();
			}
		});
		showSqlButton.setText(resources.getString("message.show.SQL"));
		showSqlButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleSql();
			}
		});
		// Tab from the name field goes straight to the body, skipping the read-only catalog and
		// schema fields.
		nameField.setNextFocusableComponent(bodyText);
		// Escape closes the dialog from every focusable part of the panel; Enter on this button
		// submits exactly as a click would.
		createButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeDialog();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okButton_actionPerformed(true);
				}
			}

		});
		// On cancel, both Enter and Escape close the dialog.
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE
						|| e.getKeyCode() == KeyEvent.VK_ENTER) {
					closeDialog();
				}
			}
		});
		resetButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeDialog();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					resetBody();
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
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					toggleSql();
				}
			}

		});
		tabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeDialog();

				}
			}

		});
		nameField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeDialog();

				}
			}

		});
		bodyText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeDialog();

				}
			}

		});
		sqlText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeDialog();

				}
			}

		});

		// Deferred so the caret reset runs after the events already queued, leaving the selection
		// at the start of the template.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				bodyText.select(0, 0);
			}
		});

	}

	/**
	 * True while the create button is enabled. In create mode that holds from the start; in edit
	 * mode it holds only after the body has changed and until a successful save.
	 */
	public boolean needSave() {
		return createButton.isEnabled();
	}

	/**
	 * Sets the flag without touching the radios, so a later radio click overrides it.
	 */
	public void setProcOrFuncFlag(int type) {
		procOrFuncFlag = type;
	}

	/**
	 * @param obj
	 *            : a Procedures object when creating, a Procedure object when editing
	 * @param catalog
	 * @param schema
	 * @param procedureName
	 * @param procedureDefinition
	 * @param actionType
	 *            : can be CREATE_ACTION or EDIT_ACTION
	 * @param procedureType
	 */

	public void setDataSource(Object obj, String catalog, String schema,
			String procedureName, String procedureDefinition, int actionType,
			String procedureType) {
		dataSource = obj;
		catalogName = catalog;
		schemaName = schema;
		this.actionType = actionType;
		this.procedureType = procedureType;
		catalogField.setText(catalog == null ? "" : catalog); //$NON-NLS-1$
		schemaField.setText(schema == null ? "" : schema); //$NON-NLS-1$
		// In create mode the name stays editable and gets focus, and the routine is treated as a
		// user routine whatever type was passed.
		if (actionType == CREATE_ACTION) {
			createButton.setText(resources.getString("button.create.text"));
			nameField.requestFocus();
			this.procedureType = resources.getString("message.procedure.user");
		} else {
			// In edit mode the name and the procedure/function choice are locked, because the
			// statement is built for this existing object.
			nameField.setText(procedureName);
			nameField.setEditable(false);
			procedureRadio.setEnabled(false);
			functionRadio.setEnabled(false);
			// procedureType must be non-null in edit mode or this comparison throws. System
			// procedures and functions get a read-only body.
			if (this.procedureType.equals(resources
					.getString("message.procedure.system"))
					|| this.procedureType.equals(resources
							.getString("message.function.system"))) {
				bodyText.setEditable(false);
				bodyText.setMenuItemEditable(3, false);
				bodyText.setMenuItemEditable(4, false);
			}
			// With a null definition the body keeps the template and originalDefinition stays
			// null.
			if (procedureDefinition != null) {
				originalDefinition = procedureDefinition;
				// A Procedure of type 1 is a function, so the radio and the flag are switched
				// before the SQL is built.
				if (((Procedure) dataSource).type == 1) {
					functionRadio.setSelected(true);
					procOrFuncFlag = 1;
				}
				// The body and originalDefinition hold the same processed text, so the exact
				// comparisons in onBodyCaretUpdate and onBodyChanged start out equal.
				originalDefinition = DBUtil
						.processDefinition(originalDefinition);
				bodyText.setText(originalDefinition);
			}

			sqlText.setText(""); //$NON-NLS-1$
			if (dialog == null) {
				createButton.setText(resources.getString("Common.apply"));
			} else {
				createButton.setText(resources.getString("Common.OK"));
			}
			// Runs after the body text is set, so the button ends disabled whatever the document
			// listener did during setText.
			createButton.setEnabled(false);

		}
	}

	private void onBodyCaretUpdate(CaretEvent e) {
		if (actionType == EDIT_ACTION) {
			// Compared exactly, so a body that differs from the original only in letter case
			// counts as changed here. originalDefinition must be set before this runs in edit
			// mode.
			createButton.setEnabled(!originalDefinition
					.equals(bodyText.getText()));
		}
	}

	private void onBodyChanged(DocumentEvent e) {
		// refreshSql runs on every body change, even with the preview hidden, so the button states
		// track the body. In edit mode, returning to the original text disables the three buttons
		// that refreshSql just enabled. Example: typing one character and deleting it leaves the
		// body equal to the original, so everything turns off again.
		if (!"S".equals(procedureType)) {
			refreshSql();
			if (actionType == EDIT_ACTION) {
				if (originalDefinition == null
						|| originalDefinition.equals(bodyText.getText())) {
					createButton.setEnabled(false);
					showSqlButton.setEnabled(false);
					resetButton.setEnabled(false);
				}
			}

		}
	}

	private void onNameCaretUpdate(CaretEvent e) {
		// Name edits refresh the preview only when it is visible, and never in edit mode, where
		// the name is locked.
		if (sqlScrollPane.isVisible() && actionType != EDIT_ACTION) {
			refreshSql();
		}
	}

	public void okButton_actionPerformed(boolean needFresh) {

		// If the server is not running, the dialog closes and nothing is executed.
		if (!DBUtil.isServerStart(jmDb)) {
			if (dialog != null) {
				dialog.dispose();
			}
			DBUtil.collapseCurrentServerUrl();

			return;
		}
		// The limit counts bytes in the platform default charset, not characters. Under UTF-8, a
		// 43-character name of three-byte characters is 129 bytes and is rejected.
		if(nameField.getText().getBytes().length>128){
			JOptionPane.showMessageDialog(this, resources
					.getString("error.invalidObjectName.text"), //$NON-NLS-1$
					"JManager", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// An empty name is thrown as an SQLException so that it reaches the same catch and
			// error dialog as a database failure.
			if (nameField.getText().equals("")) { //$NON-NLS-1$
				if (objectType == 0) {
					throw new SQLException(resources
							.getString("string.procedure.put")); //$NON-NLS-1$
				} else {
					throw new SQLException(resources
							.getString("string.function.put")); //$NON-NLS-1$
				}

			}
			// Rebuilt here so the executed text matches the current fields even when the preview
			// has been hidden.
			refreshSql();
			jmDb.executeUpdate(sqlText.getText());
			// A warning stops the flow: the dialog stays open, procedureCreated stays false and
			// the button state is left as it was.
			if (jmDb.getStatement().getWarnings() != null) {
				JOptionPane
						.showMessageDialog(
								this,
								jmDb.getStatement().getWarnings().getMessage(),
								resources.getString("Common.Warning"),
								JOptionPane.WARNING_MESSAGE);
				return;

			}

			if (dialog != null) {
				dialog.dispose();
			}
			procedureCreated = true;
		} catch (Exception ex) {
			// Any failure shows its message and re-enables the button so the user can retry after
			// editing.
			JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager",
					JOptionPane.ERROR_MESSAGE);

			createButton.setEnabled(true);
			return;
		}
		// On success the button is disabled. In edit mode the Procedure gets the trimmed text,
		// while originalDefinition keeps the untrimmed body so later exact comparisons match what
		// is on screen.
		createButton.setEnabled(false);
		if (actionType == EDIT_ACTION) {
			((Procedure) dataSource).setProcedureText(bodyText.getText()
					.trim());
			originalDefinition = bodyText.getText();
			if (needFresh) {
				BasicAction.mainFrame.getMainTree().refresh();
			}
		}

	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dispose();
		}
	}

	private void resetBody() {
		// setText may fire onBodyChanged, which can re-enable buttons, so the disabling steps come
		// after it. The preview is then collapsed back to the 40-pixel button row.
		bodyText.setText(originalDefinition);
		createButton.setEnabled(false);
		resetButton.setEnabled(false);
		southPanel.setPreferredSize(new Dimension(this.getSize().width, 40));
		sqlText.setText(""); //$NON-NLS-1$
		sqlScrollPane.setVisible(false);
		showSqlButton.setText(resources.getString("message.show.SQL"));
		showSqlButton.setEnabled(false);

	}

	private void refreshSql() {
		// Example: for create mode with name P1, the properties passed are catalog, schema,
		// procedure=P1, the body, actionType=0, proOrFun=0 or 1 and identifierQuote set to a
		// double quote, and Procedures builds the text.
		String sql = ""; //$NON-NLS-1$
		sqlProps.setProperty("catalog", catalogName);
		sqlProps.setProperty("schema", schemaName);
		sqlProps.setProperty("procedure", nameField.getText());
		sqlProps.setProperty("bodyText", bodyText.getText());
		sqlProps.setProperty("actionType", "" + actionType);
		sqlProps.setProperty("proOrFun", "" + procOrFuncFlag);
		sqlProps.setProperty("identifierQuote", "\"");
		if (actionType == EDIT_ACTION) {
			sql = ((Procedure) dataSource).getCreateProcedureText(sqlProps);
		} else {
			sql = ((Procedures) dataSource).getCreateProcedureText(sqlProps);
		}
		sqlText.setText(sql);
		// This method only ever enables the buttons; the callers that need them disabled do it
		// themselves.
		if (!sql.toString().trim().equals("")) {
			createButton.setEnabled(true);
			showSqlButton.setEnabled(true);
			resetButton.setEnabled(true);
		}

	}

	private void toggleSql() {
		// Showing the preview raises the south area from 40 to 200 pixels and rebuilds the SQL,
		// because name edits made while it was hidden did not refresh it.
		if (!sqlScrollPane.isVisible()) {
			southPanel
					.setPreferredSize(new Dimension(this.getSize().width, 200));
			sqlScrollPane.setVisible(true);
			showSqlButton.setText(resources.getString("message.hide.SQL"));
			refreshSql();
			sqlText.select(0, 0);
		} else {
			// Hiding only shrinks the area and hides the preview; sqlText keeps its text.
			southPanel
					.setPreferredSize(new Dimension(this.getSize().width, 40));
			sqlScrollPane.setVisible(false);
			showSqlButton.setText(resources.getString("message.show.SQL"));

		}
	}

	public String getProcedureName() {
		return nameField.getText();
	}

	public boolean isProcedureCreated() {
		return procedureCreated;
	}

	void procedureButton_actionPerformed(ActionEvent e) {
		// The flag follows the current radio selection. The preview is rebuilt only when visible;
		// otherwise the next body change, submit or show picks up the new flag.
		if (procedureRadio.isSelected()) {
			procOrFuncFlag = 0;
		} else {
			procOrFuncFlag = 1;
		}
		if (!sqlScrollPane.isVisible()) {//do nothing
			return;
		}
		refreshSql();

	}

	void functionButton_actionPerformed(ActionEvent e) {
		// Mirrors procedureButton_actionPerformed, so whichever radio fires, the flag ends up 1
		// exactly when the function radio is selected.
		if (functionRadio.isSelected()) {
			procOrFuncFlag = 1;
		} else {
			procOrFuncFlag = 0;
		}
		if (!sqlScrollPane.isVisible()) {//do nothing
			return;
		}
		refreshSql();
	}

}

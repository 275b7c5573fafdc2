/*
 * Builds the Swing form that creates a new database or edits an existing one, shows the SQL it
 * will run, and then runs it. The constructor picks the mode from the action argument. Create mode
 * shows a General tab and a data-file tab. Edit mode also adds file-group, log and pigeonhole tabs
 * and makes the name field read-only. Name edits and child-panel changes flow into
 * setSqlEditorPaneText, which rebuilds the preview from the child panels' tables and enables OK
 * and Show SQL once there is SQL. OK runs validation, then executes createDatabase on a
 * SwingWorker behind a progress dialog; the shared props object carries each statement's values
 * into the SQL builders.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.dialog.CreateOrEditDatabaseDialog;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.object.Databases;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.ui.DmProcessDialog;
import com.dm.ui.DmUI;
import com.dm.ui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.DefaultTableModel;

public class CreateOrEditDatabasePanel extends JPanel {

	/**
	 * Localized labels and error messages; every visible string below comes from this bundle.
	 */
	private ResourceBundle bundle = Constant.res;

	private JmDatabase jmDb;

	/**
	 * Tree node the panel works on; it is cast to Databases in create mode, to Database in edit
	 * mode, and to SimpleNode for the node-type check in initLayout.
	 */
	private Object currentObject;

	/**
	 * One Properties object reused for every generated statement; each row overwrites keys such as
	 * dbName, fileName, fileSize and onFileGrp, so a key not set for the current statement keeps
	 * the value from the previous one.
	 */
	private Properties props = new Properties();

	/**
	 * Starts true and is set false only after createDatabase finishes without an exception;
	 * callers read it through isCancle.
	 */
	private boolean cancelled = true;

	private Frame parentFrame = null;

	// ---------------定义控件
	private JPanel dbNamePanel = new JPanel(new BorderLayout());

	private JLabel dbNameLabel = new JLabel();

	/**
	 * Case handling of the name field follows jmDb.caseSensitive, passed in the constructor.
	 */
	public DmTextField dbTF;

	private JButton okButton = new JButton(); // 创建

	private JButton cancelButton = new JButton(); // 取消

	private JButton resetButton = new JButton(); // 复位

	private JButton showSqlButton = new JButton(); // 查看SQL

	private JButton helpButton = new JButton(); // 帮助

	private JTabbedPane tabbedPane = new JTabbedPane();

	private JPanel generalPanel = new JPanel(new BorderLayout());

	private JPanel northPanel = new JPanel();

	private JPanel eastPanel = new JPanel();

	private JPanel westPanel = new JPanel();

	private JPanel southPanel = new JPanel();

	private JPanel centerPanel = new JPanel(new BorderLayout());

	// 包含helpPanel与buttonPanel
	private JPanel sqlToolPanel = new JPanel(new BorderLayout());

	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private Border panelBorder = BorderFactory.createLineBorder(Color.gray, 2);

	private JPanel generalNorth = new JPanel();

	private JPanel generalEast = new JPanel();

	private JPanel generalWest = new JPanel();

	private JPanel generalSouth = new JPanel();

	// centerPanel
	private JPanel generalCenter = new JPanel(new BorderLayout());

	private JPanel sqlPanel = new JPanel(new BorderLayout());

	private JScrollPane sqlScrollPane = new JScrollPane();

	// SQL TextArea
	private JManagerTextPane sqlTextPane = new JManagerTextPane();

	private boolean canSave = true;

	/**
	 * Null when the panel is embedded rather than shown in a dialog; then OK reads Apply, Reset
	 * replaces Cancel, and all dispose and cursor calls are skipped.
	 */
	private CreateOrEditDatabaseDialog dialog = null;

	protected DataFilePanel datafilePanel;
	
	private LogPropertyPanel logPanel;
	
	private PigeonholePanel pigeonholePanel;
	
	protected FileGrpPanel fileGrpPanel;

	/**
	 * Created on the first OK press and reused afterwards, so its owner window is fixed at that
	 * moment.
	 */
	DmProcessDialog processDialog;
	
	/**
	 * Holds CREATE_ACTION or EDIT_ACTION and decides which child panels exist; in create mode
	 * fileGrpPanel, logPanel and pigeonholePanel stay null.
	 */
	private int actionType = -1;
	public static final int CREATE_ACTION = 0;
	public static final int EDIT_ACTION = 1;

	int selected = 0;

	//构建对话框
	public CreateOrEditDatabasePanel(
		CreateOrEditDatabaseDialog dlg,
		JmDatabase db,
		Object obj,
		int action) {

		this.jmDb = db;
		this.dbTF = new DmTextField(jmDb.caseSensitive);
		this.currentObject = obj;
		this.dialog = dlg;
		this.actionType = action;
		
		
		// Create mode gets only a data-file panel with no database; every use of the other three
		// panels below is guarded by an actionType check.
		if(action == CreateOrEditDatabasePanel.CREATE_ACTION) {
			
			datafilePanel = new DataFilePanel(jmDb, null, this);
		} else {
			
			// Edit mode: the name is fixed, and OK starts disabled until a child panel calls
			// okEnable/setOKButton or the preview produces SQL.
			dbTF.setText(((Database) currentObject).getDbName());
			dbTF.setEditable(false);
			
			fileGrpPanel = new FileGrpPanel(jmDb, (Database) currentObject, this);
			datafilePanel = new DataFilePanel(jmDb, (Database) currentObject, this);
			logPanel = new LogPropertyPanel(jmDb, (Database) currentObject, this);
			pigeonholePanel = new PigeonholePanel(jmDb, (Database) currentObject, this);
			okButton.setEnabled(false);
		}
		
		// initLayout reads actionType and the panels created above, so it must run after them.
		initLayout();
		HelpConstant.setHelpIDString(this, "DATABASE_MANAGEMENT");

	}

	/**
	 * Concatenates file-group creation SQL (edit mode only) with the data-file addition SQL; in
	 * create mode the result is just the data-file part.
	 */
	public String getAlterDBSQL()
	{
		String createFileGrpSQL = "";
		
		if(this.actionType == EDIT_ACTION) {
			
			createFileGrpSQL = fileGrpPanel.getCreateFileGrpSQL();
		}
		
		String addFileSQL = datafilePanel.getAddDataFileSQL();
		
		return createFileGrpSQL + addFileSQL;
	}
	
	// 获取数据库的名称
	public String getDBName() {
		// Trimmed text; used as the dbName property and as the base of default data-file names.
		return dbTF.getText().trim();
	}
	
	private Long fileSizeValue = new Long(0);

	/**
	 * Null or empty input leaves the stored size unchanged, and a parse failure is swallowed; e.g.
	 * "100" stores 100, while "abc" keeps the previous value (0 at first).
	 */
	public void setFileSize(String str)
	{
		if(null != str && !(new String("")).equals(str))
		{
			try 
			{
				fileSizeValue = Long.valueOf(str);
			} 
			catch (Exception e) {}
		}
	}

	public Long getFileSize()
	{
		return fileSizeValue;
	}

	/**
	 * Reads the path of the system file with DBID, GROUP_ID and ID all 0 and keeps its directory
	 * including the trailing separator; e.g. "/data/SYSTEM.DBF" on a '/' platform gives "/data/".
	 * A path without the separator gives "", and an SQLException also yields "".
	 */
	private String getDefaultFilePath()
	{
		String path = "";
		
		try {
			ResultSet rs = jmDb.executeQuery("SELECT PATH FROM SYSTEM.SYSDBA.SYSFILES WHERE DBID = 0 AND GROUP_ID = 0 AND ID = 0");
			rs.next();
			int idx = rs.getString(1).lastIndexOf(File.separator);
			path = rs.getString(1).substring(0, idx + 1);
		} catch (SQLException ex) {}
		
		return path;
	}
	
	// 布局
	private void initLayout() 
	{
		getDefaultFilePath();
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(600, 600));

		this.add(northPanel, BorderLayout.NORTH);
		this.add(eastPanel, BorderLayout.EAST);
		this.add(westPanel, BorderLayout.WEST);
		this.add(southPanel, BorderLayout.SOUTH);

		this.add(centerPanel, BorderLayout.CENTER);
			// 将tabbedPane加到centerPanel的中部
			centerPanel.add(tabbedPane, BorderLayout.CENTER);
			// 将sqlPanel加到centerPanel的底部
			centerPanel.add(sqlPanel, BorderLayout.SOUTH);
				// 将sqlToolPanel加到sqlPanel的顶部
				sqlPanel.add(sqlToolPanel, BorderLayout.NORTH);
				// 将sqlScrollPane加到sqlPanel的中部
				sqlPanel.add(sqlScrollPane, BorderLayout.CENTER);
					// 将helpPanel加到sqlToolPanel的左侧
					sqlToolPanel.add(helpPanel, BorderLayout.WEST);
					// 将buttonPanel加到sqlToolPanel的中部
					sqlToolPanel.add(buttonPanel, BorderLayout.CENTER);
					// 将SQL 文本区 加到 SQL 滚动条 里面
					sqlScrollPane.getViewport().add(sqlTextPane, null);

		// The SQL preview starts hidden; toggleSqlPanel shows it and sets the panel height.
		sqlScrollPane.setVisible(false);
		sqlTextPane.setLineHighlightEnabled(false);
		sqlTextPane.setEditable(false);
		sqlTextPane.setCaretVisible(false);

		// 在 Tabbedpane上添加面板
		tabbedPane.add(generalPanel, bundle.getString("Common.general"));
		// Tab order is General, data file, file group, log, pigeonhole in edit mode, and General,
		// data file in create mode; resetPanel rebuilds tabs in the same order.
		if(actionType == CreateOrEditDatabasePanel.EDIT_ACTION) {
			
			tabbedPane.add(datafilePanel, bundle.getString("message.dataFile.text"));
			tabbedPane.add(fileGrpPanel, bundle.getString("message.file.group"));
			
			datafilePanel.setBorder(panelBorder);
			fileGrpPanel.setBorder(panelBorder);

			tabbedPane.add(logPanel, bundle.getString("message.log.text"));
			tabbedPane.add(pigeonholePanel, bundle.getString("message.log.pigeonhole"));

			logPanel.setBorder(panelBorder);
			pigeonholePanel.setBorder(panelBorder);
		} else {
			
			tabbedPane.add(datafilePanel, bundle.getString("message.dataFile.text"));
			datafilePanel.setBorder(panelBorder);
		}
		generalPanel.setBorder(panelBorder);

		/**
		 * 数据库名称控件添加事件监听器
		 */
		dbTF.addCaretListener(new CaretListener() {

			// Fires on every caret move, typing included. In create mode each data-file row's path
			// is rewritten to default directory + name + suffix: name "SALES" with 3 rows gives
			// SALES.DBF, SALES1.DBF, SALES2.DBF. A name already ending in .DBF or .dbf is used
			// unchanged for every row.
			public void caretUpdate(CaretEvent e) {

				if (actionType == CreateOrEditDatabasePanel.CREATE_ACTION
						&& !getDBName().equals("")) {

					for (int i = 0; i < datafilePanel.rowCount; i++) {

						if (getDBName() != null) {

							String dbName = getDBName();

							if (!(dbName.endsWith(".DBF")
									|| dbName.endsWith(".dbf"))) {

								if (0 != i) {

									dbName += i + ".DBF";
								} else {
									dbName += ".DBF";

								}
								datafilePanel.fileTable.setValueAt(
										getDefaultFilePath() + dbName, i, 0);
							}

							datafilePanel.fileTable.setValueAt(
									getDefaultFilePath() + dbName, i, 0);

						}
					}
				}

				// Keeps a single-row table in step with the name: an empty table gets a row
				// inserted, and a lone row is selected, deleted and inserted again; tables with
				// two or more rows are left as they are.
				if (actionType == CreateOrEditDatabasePanel.CREATE_ACTION
						&& getDBName().length() > 0) {

					if (datafilePanel.model.getRowCount() == 0) {

						datafilePanel.insertButton_actionPerformed();
					} else if (datafilePanel.model.getRowCount() == 1) {

						datafilePanel.fileTable.setRowSelectionInterval(0, 0);
						datafilePanel.deleteButton_actionPerformed();
						datafilePanel.insertButton_actionPerformed();
					}
				}

				// Refreshed on every caret event, so the OK and Show SQL buttons become enabled as
				// soon as the generated SQL is non-empty.
				setSqlEditorPaneText();
			}

		});

		/*---组件赋值---*/

		// 控件的正文
		dbNameLabel.setText(bundle.getString("label.database.dbName"));
		// Button text: Create in create mode; in edit mode OK inside a dialog and Apply when
		// embedded.
		if(actionType == CreateOrEditDatabasePanel.CREATE_ACTION) {
			
			okButton.setText(bundle.getString("button.create.text"));
		} else {
			
			if(dialog == null) {

				okButton.setText(bundle.getString("Common.apply"));
			} else {
				
				okButton.setText(bundle.getString("Common.OK"));
			}
		}
		resetButton.setText(bundle.getString("button.reset.text"));
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				resetPanel();
			}
		});
		showSqlButton.setText(bundle.getString("message.show.SQL"));
		showSqlButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				toggleSqlPanel();
			}
		});
		helpButton.setText(bundle.getString("Common.help"));
		HelpConstant.showHelpOnButton(helpButton, "DATABASE_MANAGEMENT");

		// 控件的事件监听器
		okButton.addActionListener(
			new CreateDatabaseDialog_okButton_actionAdapter(this));
		cancelButton.setText(bundle.getString("Common.Cancel"));
		cancelButton.addActionListener(
			new CreateDatabaseDialog_cancelButton_actionAdapter(this));
		resetButton.addActionListener(
			new CreateDatabaseDialog_resetButton_actionAdapter(this));

		// General Panel
		generalPanel.add(generalCenter, BorderLayout.CENTER);
		generalPanel.add(generalNorth, BorderLayout.NORTH);
		generalPanel.add(generalSouth, BorderLayout.SOUTH);
		generalPanel.add(generalEast, BorderLayout.EAST);
		generalPanel.add(generalWest, BorderLayout.WEST);

		// 将按钮添加到buttonPanel与helpPanel
		buttonPanel.add(okButton);
		// A dialog gets Cancel to close it; an embedded panel gets Reset instead.
		if (dialog != null) {

			buttonPanel.add(cancelButton);
		} else {

			buttonPanel.add(resetButton);
		}
		buttonPanel.add(showSqlButton);
		// Stays disabled until setSqlEditorPaneText produces non-empty SQL.
		showSqlButton.setEnabled(false);
		helpPanel.add(helpButton);

		// 将dbName Panel添加到general Center
		generalCenter.add(dbNamePanel, BorderLayout.NORTH);
		// 将dbName Label\TextField添加到 dbName Panel
		dbNamePanel.add(dbNameLabel, BorderLayout.WEST);
		dbNamePanel.add(dbTF, BorderLayout.CENTER);

		if(dialog != null) {
			// 设置对话框对象关闭动作
			dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}

		//如果选择的是创建数据库 而且该节点不是活动的则禁用okbutton
		if (((SimpleNode) currentObject).getNodeType() == 54
			&& ((Database) currentObject).getIsActived() == false) {

			dbTF.setEditable(false);
			okButton.setEnabled(false);
			resetButton.setEnabled(false);
		}

		//如果选择的数据库非活动，或者登录角色为SYS_OPER且用户类型不是DBA，则禁用resetButton
		if(null != currentObject && (currentObject instanceof Database) 
			&& (((Database)currentObject).getIsActived() == false || 
				(jmDb.getLoginRole().equals("SYS_OPER") && !jmDb.getUserType().equals("DBA"))))
		{
			resetButton.setEnabled(false);
		}
		
		// 对所有JButton添加keyListener
		okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

					okButton_actionPerformed(true);
				}
			}
		});
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE
					|| e.getKeyCode() == KeyEvent.VK_ENTER) {

					cancelButton_actionPerformed();
				}
			}
		});
		resetButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

					resetPanel();
				}
			}
		});
		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

					cancelButton_actionPerformed();
				}
			}
		});
		showSqlButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

					toggleSqlPanel();
				}
			}
		});
		tabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

					cancelButton_actionPerformed();
				}
			}
		});
		dbTF.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

					cancelButton_actionPerformed();
				}
			}
		});
		sqlTextPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

					cancelButton_actionPerformed();
				}
			}
		});

	}
	/**
	 * Lets child panels turn OK on or off when their contents change.
	 */
	public void setOKButton(boolean flag)
	{
		okButton.setEnabled(flag);
	}
	
	public DmTextField getDBTF()
	{
		return this.dbTF;
	}
	
	public JmDatabase getJmDatabase()
	{
		return this.jmDb;
	}
	
	// 复位数据库设置面板
	private void resetPanel() 
	{
		int idx = -1;
		int i = 0, len = 0;

		if (actionType == CreateOrEditDatabasePanel.EDIT_ACTION) {

			idx = tabbedPane.getSelectedIndex();

			datafilePanel = new DataFilePanel(
				jmDb,
				(Database) currentObject,
				this);

			logPanel = new LogPropertyPanel(
				jmDb,
				(Database) currentObject,
				this);
				
			pigeonholePanel	= new PigeonholePanel(
				jmDb,
				(Database) currentObject,
				this);
				
			fileGrpPanel = new FileGrpPanel(
				jmDb,
				(Database) currentObject,
				this);

			len = tabbedPane.getTabCount();
			// Removes index 1 repeatedly, so General at index 0 survives; with 5 tabs, 4 removals
			// leave one.
			for (i = 0; i < len - 1; i++) {

				tabbedPane.remove(1);
			}

			//-------------'datafile' tab panel---------------------------
			tabbedPane.add(
				bundle.getString("message.dataFile.text"),
				datafilePanel);

			//-------------'file group' tab panel-----------------------------
			tabbedPane.add(bundle.getString("message.file.group"), fileGrpPanel);

			//------------'log' tab panel-------------------------------
			tabbedPane.add(
				bundle.getString("message.log.text"),
				logPanel);
				
			//------------ 'log division' tab panel----------------------
			tabbedPane.add(
				bundle.getString("message.log.pigeonhole"),
				pigeonholePanel);

			datafilePanel.setBorder(panelBorder);
			logPanel.setBorder(panelBorder);
			pigeonholePanel.setBorder(panelBorder);

			// The rebuilt tab count equals the old one, so the saved selected index is still
			// valid.
			tabbedPane.setSelectedIndex(idx);

		}

		// 复位完毕，将面板中的对象恢复到初始状态

		//SqlTextPane 显示为空
		sqlTextPane.setText("");
		//SqlScrollPane None visible
		if (sqlScrollPane.isVisible()) {

			sqlPanel.setPreferredSize(new Dimension(this.getSize().width, 30));
			sqlScrollPane.setVisible(false);
			showSqlButton.setText(bundle.getString("message.show.SQL"));
		}

		//将OK按钮和showSql按钮的状态置为false
		okButton.setEnabled(false);
		showSqlButton.setEnabled(false);

	}

	/**
	 * 更新SQL文本区显示的内容
	 */
	public void setSqlEditorPaneText()
	{
		props.setProperty("dbName", getDBName());
		String fileName = null, fileSize = null;
		StringBuffer sql = new StringBuffer();

		if (actionType == CreateOrEditDatabasePanel.CREATE_ACTION) {

			// 构造创建数据库的SQL
			try {
				// An empty table or a non-String cell throws here, and the name falls back to "".
				fileName = (String) datafilePanel.fileTable.getValueAt(0, 0);
			} catch (Exception ex) {
				fileName = "";
			}
			try {
				// A null cell concatenates to "null", which setFileSize then fails to parse and
				// ignores.
				fileSize = (Long) datafilePanel.fileTable.getValueAt(0, 1) + "";
			} catch (Exception ex) {
				fileSize = "";
			}

			props.setProperty("fileName", fileName.trim());
			props.setProperty("fileSize", fileSize);

			sql.append(
				((Databases) currentObject).getCreateDBSql(props) + "\n");

			setFileSize(fileSize);

			// 构造为数据库添加数据文件的SQL
			for (int i = 1; i < datafilePanel.fileTable.getRowCount(); i++) {

				try {
					fileName = (String) datafilePanel.fileTable.getValueAt(i, 0);
				} catch (Exception ex) {
					fileName = "";
				}
				try {
					fileSize = (Long) datafilePanel.fileTable.getValueAt(i, 1) + "";
				} catch (Exception ex) {
					fileSize = "";
				}

				props.setProperty("fileName", fileName.trim());
				props.setProperty("fileSize", fileSize);

				sql.append(
					((Databases) currentObject)
						.getAlterDBAddSql(props)
						+ "\n");
			}
		} else {

			// 构造修改数据库的 SQL
			sql.append(fileGrpPanel.getCreateFileGrpSQL());
			
			// For each original row, a non-zero element 3 of the record's second entry triggers a
			// modify statement whose size is element 3 minus element 2; e.g. 150 and 100 give
			// fileSize "50".
			for (int i = 0; i < datafilePanel.originalRowCount; i++) {

				Vector record = (Vector) datafilePanel.recordsVector.get(i);
				Vector column = (Vector) record.get(1);

				if (((Long) column.get(3)).longValue() != 0) {

					props.setProperty(
						"fileName",
						(String) (datafilePanel.fileTable.getValueAt(i, 0)));
					long l = ((Long) (((Vector) ((Vector) datafilePanel.recordsVector.get(
						i))
						.get(1)))
						.get(2))
						.longValue();
					props.setProperty(
						"fileSize",
						((Long) column.get(3)).longValue() - l + "");

					sql.append(
						((Database) currentObject).getAlterDBModifySql(
							props)
							+ "\n");
				}
			}
			//构造addFile SQL
			for (int i = datafilePanel.originalRowCount; i < datafilePanel.rowCount; i++) {
				
				if (((String) ((Vector) ((Vector) datafilePanel.recordsVector.get(
					i))
					.get(4))
					.get(2))
					.toString()
					.equalsIgnoreCase("-1")) {
					props.setProperty(
						"fileName",
						(String) (datafilePanel.fileTable.getValueAt(i, 0)));

					props.setProperty(
						"fileSize",
						((Long) datafilePanel.fileTable.getValueAt(i, 1)) + "");

					props.setProperty(
						"onFileGrp",
						((String) datafilePanel.fileTable.getValueAt(i, 3)) + "");

					sql.append(
						((Database) currentObject).getAlterDBAddSql(
							props)
							+ "\n");
				}
			}
		}

		// Moving the selection to 0 puts the view at the start of the text.
		sqlTextPane.setText(sql.toString());
		sqlTextPane.select(0, 0);

		//如果文本区中SQL语句不为空则showSql按钮和okbutton均置为可用
		if (!sql.toString().trim().equals("")) {
			okButton.setEnabled(true);
			showSqlButton.setEnabled(true);
		}
	}
	
	/**
	 * 显示或隐藏SQL面板
	 */
	private void toggleSqlPanel() {

		// 如果不可见，则将SQL面板显示出来
		if (!sqlScrollPane.isVisible()) {

			sqlPanel.setPreferredSize(new Dimension(this.getSize().width, 200));

			sqlScrollPane.setVisible(true);
			showSqlButton.setText(bundle.getString("message.hide.SQL"));

			// 更新SQL面板内容
			setSqlEditorPaneText();

		} else {

			// 否则将SQL面板隐藏起来
			sqlPanel.setPreferredSize(new Dimension(this.getSize().width, 30));

			sqlScrollPane.setVisible(false);
			showSqlButton.setText(bundle.getString("message.show.SQL"));

		}
	}

	// 响应OK按钮动作
	public void okButton_actionPerformed(final boolean needFresh) {

		if (!DBUtil.isServerStart(jmDb)) {
			
			if(dialog != null) {
				
				dialog.dispose();
			}
			DBUtil.collapseCurrentServerUrl();
			return;
		}
		if (!checkInput()) {

			canSave = false;
			return;
		}

		// getBytes uses the platform default charset, so multibyte characters count more than one;
		// 50 Chinese characters in UTF-8 are 150 bytes and are rejected.
		if (dbTF.getText().getBytes().length > 128) {

			JOptionPane.showMessageDialog(
				this,
				bundle.getString("error.invalidObjectName.text"),
				"JManager",
				JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (actionType == CreateOrEditDatabasePanel.CREATE_ACTION) {

			String dbName = dbTF.getText();
			if (dbName == null || dbName.length() == 0 || dbName.equals("")) {

				JOptionPane.showMessageDialog(
					this,
					bundle.getString("error.nullObjectName.text"),
					"JManager",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			//规则判定
			boolean isNameOk = true;
			int len = dbName.length();
			char ch;
			ch = dbName.charAt(0);
			// A name starting with a digit is rejected. Otherwise each ASCII character must be a
			// letter, digit or underscore, and characters at or above 0x80 are accepted:
			// "sales_01" passes, while "sales-01" and "1db" fail.
			if (ch <= '9' && ch >= '0') { //不能以数字开头
				
				isNameOk = false;
			} else {

				for (int i = 0; i < len; i++) {
					ch = dbName.charAt(i);
					if (ch < 0x80
						&& !(ch <= '9' && ch >= '0') //不是数字
							&& !(ch <= 'z' && ch >= 'a') //不是小写字母
								&& !(ch <= 'Z' && ch >= 'A') //不是大写字母
									&& !(ch == '_')) { //不是下划线

						isNameOk = false;
						break;
					}
				}
			}
			if(isNameOk == false) {
				
				JOptionPane.showMessageDialog(
					this,
					bundle.getString("error.DatabaseName.invalidFormat"),
					"JManager",
					JOptionPane.ERROR_MESSAGE);
				return;				
			}
				
			//数据库名称在数据库中唯一判定
			try {
				
				// A row with the same name blocks creation; if the query throws, the exception is
				// swallowed and creation proceeds.
				String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = '" + dbName + "'";
				ResultSet rs = jmDb.executeQuery(sql);
				
				if(rs.next()) {
					
					JOptionPane.showMessageDialog(
					this,
					bundle.getString("error.DatabaseName.identical"),
					"JManager",
					JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(rs != null) {
					
					rs = null;
				}
			} catch (SQLException ex) {}
		}

		// The progress dialog is owned by the window that contains this panel, whether that is a
		// dialog or a frame.
		if(processDialog == null) {
			
			Window parent =	SwingUtilities.getWindowAncestor(CreateOrEditDatabasePanel.this);
			
			if(parent instanceof JDialog) {
				
				processDialog =	new DmProcessDialog((JDialog) parent);
			} else {
				
				processDialog =	new DmProcessDialog((JFrame) parent);
			}
		}
		
		if(actionType == CreateOrEditDatabasePanel.CREATE_ACTION){

			processDialog.setTitle(bundle.getString("message.action.createDatabase"));
			processDialog.setNote(bundle.getString("label.createdbstatus.text"));
		} else {
			
			processDialog.setTitle(bundle.getString("message.action.editDatabase"));
			processDialog.setNote(bundle.getString("label.editdbstatus.text"));
		}

		processDialog.pack();
		DmUI.centerWindow(processDialog);
			
		// createDatabase runs off the event thread; finished() closes the progress dialog and, in
		// edit mode with needFresh, disables OK and refreshes the main tree.
		SwingWorker sw = new SwingWorker() {

			public Object construct() {

				createDatabase();

				return null;
			}
			
			public void finished() {

				processDialog.dispose();

				if(actionType == CreateOrEditDatabasePanel.EDIT_ACTION && needFresh) {

					okButton.setEnabled(false);
					BasicAction.mainFrame.getMainTree().refresh();
				}

			}
			
		};
			
		// The worker starts before the progress dialog is shown, so the work begins even if
		// showing the dialog blocks.
		sw.start();
		processDialog.setVisible(true);
	}

	//响应cancel按钮动作
	public void cancelButton_actionPerformed() {

		if(dialog != null) {
			
			dialog.dispose();
			cancelled = true;
		}
	}
	
	public boolean isCancle()
	{
		return cancelled;
	}

	// 设置按钮可用状态
	private void setInputEnabled(boolean isEnabled) {

		dbTF.setEnabled(isEnabled);
		okButton.setEnabled(isEnabled);
	}

	/**
	 * The enabled state of OK doubles as the "unsaved changes" flag.
	 */
	public boolean needSave() {

		return okButton.isEnabled();
	}
	
	public void okEnable() {

		okButton.setEnabled(true);
	}
	
	public void cancelEnable() {

		okButton.setEnabled(false);
	}

	/**
	 * 检查输入
	 */
	private boolean checkInput() {
		
		if(actionType == CreateOrEditDatabasePanel.EDIT_ACTION) {
			
			int result = fileGrpPanel.checkInputFileGrpNameSuccess();
			if(result == 1) {
				
				JOptionPane.showMessageDialog(
					this,
					bundle.getString("error.DBFileGrp.NullGrpName"),
					"JManager",
					JOptionPane.ERROR_MESSAGE);
				return false;
			} else if(result == 2) {
				
				JOptionPane.showMessageDialog(
					this,
					bundle.getString("error.DBFileGrp.IdenticalGrpName"),
					"JManager",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		if(!datafilePanel.checkInputDatafileSuccess()) {

			JOptionPane.showMessageDialog(
				this,
				bundle.getString("error.datafile.invalidDataFileName"),
				"JManager",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	// -----------------------------------创建数据库
	private void createDatabase() {

		if(dialog != null) {
			
			dialog.setCursor(Constant.WAIT_CURSOR);
		}
		setInputEnabled(false);

		// 每个文件的记录的集合
		Vector record = new Vector();
		// 每个记录的"字段值"的集合
		Vector column = new Vector();
		DefaultTableModel model = datafilePanel.model;
		Vector records = datafilePanel.recordsVector;

		String sql = "";

		try {

			//1、数据库名称是否为null
			if (getDBName() == null) {

				throw new SQLException(
					bundle.getString("error.DatabaseName.null"));
			}

			//2、是否指定了数据文件
			if (model.getRowCount() == 0) {

				throw new SQLException(bundle.getString("error.Datafile.null"));
			}

			//数据文件大小检查
			props.setProperty("dbName", getDBName());

			for (int r = 0; r < model.getRowCount(); r++) {

				if(datafilePanel.fileTable.getValueAt(r, 0).equals("")) {
					
					throw new SQLException(bundle.getString("error.Datafile.null"));
				}
				if (((Long) datafilePanel.fileTable.getValueAt(r, 1)).longValue() == 0) {

					throw new SQLException(bundle.getString("error.Datafile.size"));
				}
			}

			if (actionType == CreateOrEditDatabasePanel.EDIT_ACTION) {
				//文件组的执行
				for (int j = fileGrpPanel.actualGrpNum; j < fileGrpPanel.curListGrpNum; j++) {
					
					Integer grpId;
					record = (Vector)fileGrpPanel.fileGrpsVector.get(j);
					column = (Vector)record.get(3);
					String tmp = (String)column.get(0);
					grpId = new Integer(tmp);

					props.setProperty("dbName", getDBName());
					props.setProperty("fileGrpName", String.valueOf(fileGrpPanel.fileGrpTable.getValueAt(j, 0)));
					props.setProperty("fileName", String.valueOf(fileGrpPanel.fileGrpTable.getValueAt(j, 1)));
					props.setProperty("fileSize", datafilePanel.getGrpFileSize(grpId.intValue()));

					sql = ((Database) currentObject).getAddFileGrpSQL(props);
					jmDb.executeUpdate(sql);
				}

				//数据文件的执行
				//修改初始数据文件的size
				for (int i = 0; i < datafilePanel.originalRowCount; i++) {
						
					record = (Vector) records.get(i);
					column = (Vector) record.get(1);
			
					if (((Long) column.get(3)).longValue() != 0) {
						props.setProperty(
							"fileName",
							(String) (datafilePanel.fileTable.getValueAt(i, 0)));
						long l = ((Long) (((Vector) ((Vector) datafilePanel.recordsVector.get(i))
							.get(1))
							.get(2)))
							.longValue();
						props.setProperty(
							"fileSize",
							((Long) column.get(3)).longValue() - l + "");
			
						sql = ((Database) currentObject).getAlterDBModifySql(props);
						jmDb.executeUpdate(sql);
					}
				}
				//增加新的数据文件
				for (int i = datafilePanel.originalRowCount; i < datafilePanel.rowCount; i++) {
				
					if (((String) ((Vector) ((Vector) datafilePanel.recordsVector.get(i)).get(4)).get(2))
						.toString()
						.equalsIgnoreCase("-1")) {
						
							props.setProperty(
								"fileName",
								(String) (datafilePanel.fileTable.getValueAt(i, 0)));
						props.setProperty(
							"fileSize",
							((Long) datafilePanel.fileTable.getValueAt(i, 1)) + "");
						props.setProperty(
							"onFileGrp",
							((String) (datafilePanel.fileTable.getValueAt(i, 3))));

						sql = ((Database) currentObject).getAlterDBAddSql(props);
						jmDb.executeUpdate(sql);
	
					}
				}
			} else {
				//创建数据库
				for (int i = 0; i < datafilePanel.rowCount; i++) {
					
					props.setProperty(
						"fileName",
						(String) datafilePanel.fileTable.getValueAt(i, 0));

					props.setProperty(
						"fileSize",
						((Long) datafilePanel.fileTable.getValueAt(i, 1)) + "");

					if (i == 0) {
						//第一个数据文件
						sql = ((Databases) currentObject).getCreateDBSql(props);
						jmDb.executeUpdate(sql);
					} else {
						//其余的数据文件
						sql =
							((Databases) currentObject)
								.getAlterDBAddSql(props);
						jmDb.executeUpdate(sql);					
					}
				}
			}
			
			if (actionType == CreateOrEditDatabasePanel.EDIT_ACTION) {

				//Log的执行
				logPanel.okAction();

				//log division的执行
				pigeonholePanel.okAction();

			}

		} catch (Exception ex) {

			// Any exception re-enables input, marks the run cancelled, shows the message and still
			// closes the dialog.
			setInputEnabled(true);
			canSave = false;
			cancelled = true;
		
			JOptionPane.showMessageDialog(this, ex.toString(), "JManager", JOptionPane.ERROR_MESSAGE);
			if (dialog != null) {
				
				dialog.setCursor(Constant.OLD_CURSOR);
				dialog.dispose();
			}
			
			return;
		}
		// Success clears cancelled so the caller, via isCancle, can tell the statements ran.
		canSave = false;
		cancelled = false;
		if (dialog != null) {

			dialog.setCursor(Constant.OLD_CURSOR);
			dialog.dispose();
		}
	}

	// -------------------------------创建数据库的线程
	private class CreateDatabaseThread extends Thread {

		public CreateDatabaseThread() {
			start();
		}

		public void run() {
			CreateOrEditDatabasePanel.this.createDatabase();
		}
	}

	// -----------------------------------OK\Cancel按钮的事件监听器类
	private class CreateDatabaseDialog_okButton_actionAdapter
		implements ActionListener {
		CreateOrEditDatabasePanel adaptee;

		CreateDatabaseDialog_okButton_actionAdapter(
			CreateOrEditDatabasePanel adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * Passes needFresh = true, so a successful edit refreshes the main tree.
		 */
		public void actionPerformed(ActionEvent e) {
			
			adaptee.okButton_actionPerformed(true);
		}
	}

	private class CreateDatabaseDialog_cancelButton_actionAdapter
		implements ActionListener {
		CreateOrEditDatabasePanel adaptee;

		CreateDatabaseDialog_cancelButton_actionAdapter(
			CreateOrEditDatabasePanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			// Delegates to cancelButton_actionPerformed, which acts only when a dialog exists.
			adaptee.cancelButton_actionPerformed();
		}
	}

	private class CreateDatabaseDialog_resetButton_actionAdapter
		implements ActionListener {
		CreateOrEditDatabasePanel adaptee;

		CreateDatabaseDialog_resetButton_actionAdapter(
			CreateOrEditDatabasePanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			// Runs resetPanel, the same call made by the Reset button's first listener and its
			// Enter key.
			adaptee.resetPanel();
		}
	}
}

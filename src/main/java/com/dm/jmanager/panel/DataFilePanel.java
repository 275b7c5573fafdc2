/*
 * A Swing panel for a database create/edit dialog that lists the database's data files and lets
 * the user add files and enlarge existing ones. For an existing database, loadDataFiles fills the
 * table from system catalog queries. The table's cells are read from and written to recordsVector,
 * while the parallel model rows only give the JTable its row count. Rows below originalRowCount
 * are files loaded from the server; later rows are new, added either by the append button or by
 * the file group panel through a group id. Edits call back into createOrEditPanel to enable OK and
 * rebuild the SQL preview, which uses getAddDataFileSQL.
 */
package com.dm.jmanager.panel;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.Database;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneLayout;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The table reads its cells from recordsVector, so the model and recordsVector must gain and lose
 * rows at the same index together, and rowCount must match both.
 */
public class DataFilePanel extends JPanel {
    private ResourceBundle bundle = Constant.res;
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel contentPanel = new JPanel();
    private BorderLayout contentLayout = new BorderLayout();
    private BorderLayout borderLayout = new BorderLayout();
    private JPanel topPanel = new JPanel();
    private JScrollPane tableScrollPane = new JScrollPane();
    private ScrollPaneLayout scrollLayout = new ScrollPaneLayout();
    private JPanel buttonPanel = new JPanel();
    private FlowLayout buttonLayout = new FlowLayout();
    private JButton deleteButton = new JButton();
    private JButton insertButton = new JButton();
    private FlowLayout topLayout = new FlowLayout();
    private JLabel fileLabel = new JLabel();
    /**
     * Overrides getValueAt and setValueAt so that cells come from recordsVector instead of the
     * model.
     */
    public Table fileTable = new Table();
    private FlowLayout fileLabelLayout = new FlowLayout();
    private FlowLayout fileTableLayout = new FlowLayout();
    /**
     * Holds one placeholder row per record; its cell values are not what the table displays.
     */
    Model model = new Model();
    private Object[]columnNames = new Object[]{bundle.getString("message.backup.path"),
    										   bundle.getString("message.file.size"),
											   bundle.getString("message.use.rate"),
											   bundle.getString("message.use.groupname")};
	private Database database;
	private int selectedIndex;
	private JmDatabase jmdb;
	private ResultSet resultSet;
	private CreateOrEditDatabasePanel createOrEditPanel;
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Number of rows loaded from the server; rows at or above this index are new and are the only
	 * ones turned into SQL or validated.
	 */
	public int originalRowCount = 0;
	/**
	 * Total rows, loaded plus new; kept in step with model and recordsVector by every add and
	 * remove.
	 */
	public int rowCount = 0;
	/**
	 * One record per row: five Vectors for path, size, use rate, group name and group id, then a
	 * Boolean that is true for loaded rows. Each column Vector holds a tag, a 1-based column
	 * number and the value at index 2; the size Vector adds a requested new size at index 3, where
	 * 0 means unchanged.
	 */
	public Vector recordsVector= new Vector();
	/**
	 * Rebuilt by setFileGroupEditor each time column 3's editability is checked.
	 */
	private JComboBox fileGroupCombo = null;


	/**
	 * The order matters: jbInit builds the table, loadDataFiles fills it, and updateEnabledState
	 * may then disable it. Any exception is only printed, which can leave a partly built panel.
	 */
	public DataFilePanel(JmDatabase jmdb, Database db, CreateOrEditDatabasePanel pane) {
		try {
			this.database = db;
			this.jmdb = jmdb;
			this.createOrEditPanel = pane;
			jbInit();
			loadDataFiles();
			updateEnabledState();
			HelpConstant.setHelpIDString(this, "DATABASE_DATAFILE");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: a new row with path "data", size 100 and group "PRIMARY" in database "DB" yields
	 * ALTER DATABASE "DB" ADD DATAFILE 'data.DBF' SIZE 100 on filegroup "PRIMARY". With no new
	 * rows, it returns "".
	 */
	public String getAddDataFileSQL() {
		String createDataFileSQL = "";
		StringBuffer sql = null;
		// Only rows originalRowCount to rowCount - 1 become statements, joined with no separator.
		// Rows tied to a new file group are left out; the group's own statement adds their file.
		for (int i = originalRowCount; i < rowCount; i++) {
			if (!((String)((Vector)((Vector)recordsVector.get(i)).get(4)).get(2)).equalsIgnoreCase("-1"))
				continue;
			String dbName = createOrEditPanel.getDBName();
			String fileName = (String)fileTable.getValueAt(i, 0);
			String fileSize = "" + fileTable.getValueAt(i, 1);
			String onfileGrp = (String)fileTable.getValueAt(i, 3);

			// Only the exact suffixes ".DBF" and ".dbf" are recognised, so "x.Dbf" becomes
			// "x.Dbf.DBF".
			if (!fileName.endsWith(".DBF") && !fileName.endsWith(".dbf"))
				fileName += ".DBF";

			// The size comes from Table.getValueAt on column 1, so it is the edited size whenever
			// one was stored.
			sql = new StringBuffer("ALTER DATABASE \"");
			sql.append(dbName);

			sql.append("\" ADD DATAFILE '").append(fileName);
			sql.append("' SIZE ").append(fileSize);
			sql.append(" on filegroup \"").append(onfileGrp).append("\"");
			createDataFileSQL += sql.toString();
		}
		return createDataFileSQL;
	}

	/**
	 * Removes the row whose group id matches grpId. If several rows match, the last one wins, and
	 * nothing is removed if none match. The SQL preview is refreshed in every case.
	 */
	public void deleteDataFileFromFileGrp(int grpId){
		int datafileRow = -1;
		for(int i = 0; i < recordsVector.size(); i++){
			Vector record = (Vector)recordsVector.get(i);
			Vector col = (Vector)record.get(4);
			// A group id of "-1" marks loaded rows and rows from the append button, so these are
			// never matched to a file group.
			if(((String)col.get(2)).equalsIgnoreCase("-1"))
				continue;
			else if(((String)col.get(2)).equalsIgnoreCase("" + grpId))
				datafileRow = i;
		}
		// A value of -1 means no matching row, and the removal is skipped.
		if(datafileRow < 0 || datafileRow > this.fileTable.getRowCount())
			;
		else{
			this.model.removeRow(datafileRow);
			this.recordsVector.remove(datafileRow);
			this.rowCount--;
		}

		createOrEditPanel.setSqlEditorPaneText();
	}

	/**
	 * Keeps at most one row per new file group. If a row already has grpId, only its path and
	 * group name are replaced; otherwise a row is appended with a default size of 50.
	 */
	public void addDataFileFromFileGrp(int grpId, String path){
		boolean addNewRecord = true;
		int datafileRow = -1;
		for(int i = 0; i < recordsVector.size(); i++){
			Vector record = (Vector)recordsVector.get(i);
			Vector col = (Vector)record.get(4);
			if(((String)col.get(2)).equalsIgnoreCase("-1"))
				continue;
			else if(((String)col.get(2)).equalsIgnoreCase("" + grpId)){
				addNewRecord = false;
				datafileRow = i;
			}
		}

		String fileGrpName = (String)createOrEditPanel.fileGrpPanel.getGrpNameById(grpId);
		if(addNewRecord){
			// The model row is added before the record, so the record appended below must land at
			// the same index.
			this.model.addRow(new Object[]{path, "", "", fileGrpName});
			this.rowCount++;

			Vector record = new Vector();
			Vector column1 = new Vector();
			Vector column2 = new Vector();
			Vector column3 = new Vector();
			Vector column4 = new Vector();
			Vector column5 = new Vector();
			// The first element of each column Vector is a tag; Table.getValueAt reads only index
			// 2, and index 3 for size.
			column1.add(new Integer(this.model.getColumnCount() - 1));
			column1.add(new Integer(1));
			column1.add(path);
			column2.add(new Integer(this.model.getColumnCount() - 1));
			column2.add(new Integer(2));
			column2.add(new Long(50));
			column2.add(new Long(0));
			column3.add(new Integer(this.model.getColumnCount() - 1));
			column3.add(new Integer(3));
			column3.add("");
			column4.add(new Integer(this.model.getColumnCount() - 1));
			column4.add(new Integer(4));
			column4.add(fileGrpName);
			column5.add(new Integer(this.model.getColumnCount() - 1));
			column5.add(new Integer(5));
			column5.add(new String("" + grpId));
			record.add(column1);
			record.add(column2);
			record.add(column3);
			record.add(column4);
			record.add(column5);
			// False marks a row that is not loaded from the server.
			record.add(new Boolean(false));
			this.recordsVector.add(record);
		}
		else{
			// Each setValueAt call here also refreshes the OK button and the SQL preview.
			this.fileTable.setValueAt(fileGrpName, datafileRow, 3);
			this.fileTable.setValueAt(path, datafileRow, 0);
		}
	}

	/**
	 * Returns the path of the row tied to grpId, or "" if no row is tied to it.
	 */
	public String getGrpFileName(int grpId){
		int datafileRow = -1;
		for(int i = 0; i < recordsVector.size(); i++){
			Vector record = (Vector)recordsVector.get(i);
			Vector col = (Vector)record.get(4);
			if(((String)col.get(2)).equalsIgnoreCase("-1"))
				continue;
			else if(((String)col.get(2)).equalsIgnoreCase("" + grpId))
				datafileRow = i;
		}

		if(datafileRow != -1)
			return (String)this.fileTable.getValueAt(datafileRow, 0);
		else
			return "";
	}

	/**
	 * Returns the displayed size of the row tied to grpId as text, or "" if no row is tied to it.
	 */
	public String getGrpFileSize(int grpId){
		int datafileRow = -1;
		for(int i = 0; i < recordsVector.size(); i++){
			Vector record = (Vector)recordsVector.get(i);
			Vector col = (Vector)record.get(4);
			if(((String)col.get(2)).equalsIgnoreCase("-1"))
				continue;
			else if(((String)col.get(2)).equalsIgnoreCase("" + grpId))
				datafileRow = i;
		}

		if(datafileRow != -1)
			return "" + this.fileTable.getValueAt(datafileRow, 1);
		else
			return "";
	}

	/**
	 * Builds the panel with a label above, the table in a scroll pane, and append and delete
	 * buttons below. Delete starts disabled and is enabled later by insertButton_actionPerformed
	 * or by isCellEditable.
	 */
	private void jbInit() throws Exception {
        this.setLayout(mainLayout);
        contentPanel.setLayout(contentLayout);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setAlignment(FlowLayout.RIGHT);
        deleteButton.setText(bundle.getString("message.action.Delete"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new deleteButton_actionAdapter(this));
        insertButton.setText(bundle.getString("string.append.text"));
        insertButton.addActionListener(new insertButton_actionAdapter(this));
        topPanel.setLayout(topLayout);
        topLayout.setAlignment(FlowLayout.LEFT);
        fileLabel.setText(bundle.getString("label.DB.file"));
        fileLabelLayout.setAlignment(FlowLayout.LEFT);
        fileTableLayout.setAlignment(FlowLayout.LEFT);
        model.setColumnIdentifiers(columnNames);
        fileTable.setModel(model);
        fileTable.getTableHeader().setReorderingAllowed(false);
        buttonPanel.add(insertButton, null);
        buttonPanel.add(deleteButton, null);
        topPanel.add(fileLabel, null);
        tableScrollPane.setLayout(scrollLayout);
        tableScrollPane.getViewport().add(fileTable, null);
        contentPanel.add(topPanel, BorderLayout.NORTH);
        contentPanel.add(tableScrollPane, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        this.add(contentPanel, BorderLayout.CENTER);
		// For an inactive existing database the table and both buttons are disabled;
		// updateEnabledState repeats this and also covers restricted logins.
		if(this.database != null && !database.getIsActived()){
		   	deleteButton.setEnabled(false);
		 	insertButton.setEnabled(false);
		 	fileTable.setEnabled(false);
		}

		// The group combo editor is set only when editing an existing database; for a new
		// database, isCellEditable also refuses column 3.
		if(this.database != null)
			setFileGroupEditor(fileTable.getColumnModel().getColumn(3));

		// Escape in the table or on either button cancels the whole dialog through
		// createOrEditPanel.
		fileTable.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					createOrEditPanel.cancelButton_actionPerformed();
				}
			}
		});

		 // Enter runs the append action directly, without the setFileSize("") call that a mouse
		 // click makes through insertButton_actionAdapter.
		 insertButton.addKeyListener(new KeyAdapter(){
		 	public void keyPressed(KeyEvent e){
		 		if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
		 			createOrEditPanel.cancelButton_actionPerformed();
				}
				else if(e.getKeyCode() == KeyEvent.VK_ENTER)
		 			insertButton_actionPerformed();
		 	}
		 });

		 deleteButton.addKeyListener(new KeyAdapter(){
			 public void keyPressed(KeyEvent e){
			 	if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
			 	 	createOrEditPanel.cancelButton_actionPerformed();
				 }
				 else if(e.getKeyCode() == KeyEvent.VK_ENTER)
				 	deleteButton_actionPerformed();
			 }
		 });
	}

	/**
	 * Does nothing for a new database. An SQLException is shown in a dialog, and rows read before
	 * it stay in place.
	 */
	private void loadDataFiles() {
		try {
			if (database != null) {
				// Files in group 1 are left out; only files belonging to the database named by
				// database.getDbName() are listed.
				String sql = "SELECT PATH, ID, GROUP_ID FROM SYSTEM.SYSDBA.SYSFILES WHERE GROUP_ID <> 1 AND DBID = (SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = '"+StringUtil.processName2(database.getDbName())+"')";

				this.resultSet = jmdb.executeQuery2(sql);
				while(resultSet.next()){
					Vector record = new Vector();
					Vector column1 = new Vector();
					Vector column2 = new Vector();
					Vector column3 = new Vector();
					Vector column4 = new Vector();
					Vector column5 = new Vector();
					String filePath = resultSet.getString(1);
					// The catalog columns are read as PATH (1), ID (2) and GROUP_ID (3), so each
					// helper receives the database id, group id and file id in that order.
					String fileSize = ("" + getFileSize(database.getID(), resultSet.getInt(3), resultSet.getInt(2))).trim();
					String useRate = getUseRate(database.getID(), resultSet.getInt(3), resultSet.getInt(2));
					String groupName = getGroupName(database.getID(), resultSet.getInt(3));

		   			model.addRow(new Object[]{filePath, fileSize, useRate, groupName});
					// For loaded rows the tag is the row index, since originalRowCount equals the
					// index of the row being added.
					column1.add(new Integer(originalRowCount));
					column1.add(new Integer(1));
					column1.add(filePath);
					column2.add(new Integer(originalRowCount));
					column2.add(new Integer(2));
					// The original size in KB is kept at index 2; index 3 starts at 0 and receives
					// a larger size when the user enlarges the file.
					column2.add(new Long(getFileSize(database.getID(), resultSet.getInt(3), resultSet.getInt(2))));
					column2.add(new Long(0));
					column3.add(new Integer(originalRowCount));
					column3.add(new Integer(3));
					column3.add(useRate);
					column4.add(new Integer(originalRowCount));
					column4.add(new Integer(4));
					column4.add(groupName);
					column5.add(new Integer(originalRowCount));
					column5.add(new Integer(5));
					// Loaded rows carry group id "-1", so the file-group methods never match them.
					column5.add(new String("-1"));
					record.add(column1);
					record.add(column2);
					record.add(column3);
					record.add(column4);
					record.add(column5);
					record.add(new Boolean(true));
					this.recordsVector.add(record);
					originalRowCount++;
					rowCount++;
				}
			}
		} catch (SQLException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager", JOptionPane.ERROR_MESSAGE);
		} finally {
			closeResultSet(resultSet);
		}
	}

	/**
	 * Applied only to existing databases. An inactive database, or a SYS_OPER login whose user
	 * type is not DBA, gets a read-only panel.
	 */
	private void updateEnabledState() {
		if (database == null)
			return;

		if (!database.getIsActived() || (jmdb.getLoginRole().equals("SYS_OPER") && !jmdb.getUserType().equals("DBA"))) {
			fileTable.setEnabled(false);
			insertButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Returns the size in KB by integer division, for example 1,572,864 bytes gives 1536. Any
	 * failure, including an empty result, leaves the size at 0.
	 */
	public long getFileSize(int dbID, int groupID, int fileID) {
		long fileSize = 0;
		ResultSet rs = null;
		try {
			String sql = "select FILEBYTES("+ dbID +","+ groupID +","+ fileID +") from SYSTEM.SYSDBA.sysdual ";

			rs = this.jmdb.executeQuery(sql.toString());
			rs.next();
			fileSize = rs.getLong(1);
		} catch (Exception ex) {
		} finally {
			closeResultSet(rs);
		}
		return fileSize/1024;
	}

	/**
	 * Returns the server's use ratio text; any failure leaves "0".
	 */
	public String getUseRate(int dbID, int groupID, int fileID) {
		String useRate = "0";
		ResultSet rs = null;
		try {
			String sql = "select FILEUSERATIO("+ dbID +","+ groupID +","+ fileID +") from SYSTEM.SYSDBA.sysdual ";

			rs = this.jmdb.executeQuery(sql.toString());
			rs.next();
			useRate = rs.getString(1);
		} catch (Exception ex) {
		} finally {
			closeResultSet(rs);
		}
		return useRate;
	}

	/**
	 * Returns the file group's name; any failure leaves the default text "not exit".
	 */
	public String getGroupName(int dbID, int grpID) {
		String grpName = "not exit";
		ResultSet rs = null;
		try {
			String sql = "select FILEGROUP_NAME("+ dbID +","+ grpID +") from system.sysdba.sysdual";

			rs = this.jmdb.executeQuery(sql.toString());
			rs.next();
			grpName = rs.getString(1);
		} catch (Exception ex) {
		} finally {
			closeResultSet(rs);
		}
		return grpName;
	}

	/**
	 * Errors while closing are ignored, so callers can use it in finally blocks.
	 */
	private void closeResultSet(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException ex) {
		}
	}

	/**
	 * Checks only the new rows; loaded rows are not rechecked.
	 */
	public boolean checkInputDatafileSuccess(){
		for(int i = originalRowCount; i < rowCount; i++){
			if(!isNewRowValid(i)){
				return false;
			}
		}
		return true;
	}

	/**
	 * A new row is valid when its path is not empty and no other row, loaded or new, has the same
	 * path ignoring case.
	 */
	private boolean isNewRowValid(int row){
		if(row < originalRowCount)
			return true;

		if(((String)fileTable.getValueAt(row, 0)).equalsIgnoreCase("")){
			return false;
		}
		for(int i = 0; i < rowCount; i++){
			if(i == row)
				continue;
			else if(((String)fileTable.getValueAt(i, 0)).equalsIgnoreCase((String)fileTable.getValueAt(row, 0))){
				return false;
			}
		}
		return true;
	}

	// Directory of the system database's first data file
	private String getDefaultPath() {
		String path = "";
		int idx = 0;
		ResultSet rs = null;
		try {
			rs = jmdb.executeQuery("SELECT PATH FROM SYSTEM.SYSDBA.SYSFILES WHERE DBID = 0 AND GROUP_ID = 0 AND ID = 0");
			rs.next();
			// The prefix keeps the trailing separator, so a file name can be appended directly. If
			// the path has no separator, idx is -1 and the prefix is "". A failed query also
			// returns "".
			idx = rs.getString(1).lastIndexOf(File.separator);
			path = rs.getString(1).substring(0, idx+1);
		} catch (SQLException ex) {
		}
		return path;
	}
    //delete button action
	public void deleteButton_actionPerformed() {
		// With no selection the index is -1 and nothing is removed, but the SQL preview is still
		// refreshed.
		int curRowIndex = fileTable.getSelectedRow();
		if(curRowIndex < 0 || curRowIndex > fileTable.getRowCount())
			;
		else{
			this.model.removeRow(curRowIndex);
			this.recordsVector.remove(curRowIndex);
			this.rowCount--;
		}

		createOrEditPanel.setSqlEditorPaneText();

		// When the last row was deleted, the index now equals rowCount and selection moves to the
		// new last row; otherwise the row that slid into the deleted index is selected.
		if (rowCount > 0) {
			if (curRowIndex == rowCount)
				fileTable.setRowSelectionInterval(rowCount - 1 , rowCount - 1);
			else
				fileTable.setRowSelectionInterval(curRowIndex, curRowIndex);
		} else
			deleteButton.setEnabled(false);

		// Delete stays disabled while only loaded rows remain, because loaded files are not
		// removed here.
		if (rowCount <= originalRowCount) {
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Appends a new file row with a suggested path and the size from createOrEditPanel, or 50 when
	 * that size is 0, in group "PRIMARY".
	 */
	public void insertButton_actionPerformed() {
		if (model.getRowCount() != 0)
		{
			// A new row is refused while the last row still has an empty path or a size of 0.
			if(fileTable.getValueAt(model.getRowCount() - 1, 0).equals("") || ((Long)fileTable.getValueAt(model.getRowCount() - 1, 1)).longValue() == 0)
			{
				return;
			}
		}

		String path = "";

		// Without a database name the path is left empty for the user to type.
		if (!createOrEditPanel.getDBName().equals("")){
			if (model.getRowCount() == 0){
				path = getDefaultPath() + createOrEditPanel.getDBName() + ".DBF";
			}
			else
			{
				// The suggested names are dbName.DBF for the first row, then dbName1.DBF and
				// upward. Row 0 is skipped. Setting i to 0 restarts the scan at row 1 after each
				// clash. Example: with rows X.DBF, X1.DBF and X2.DBF, X1 clashes, then X2 clashes,
				// and X3.DBF is chosen.
				int num = 1;
				path= getDefaultPath() + createOrEditPanel.getDBName() + num + ".DBF";
				boolean flag = true;
				// The for loop only ends after a full pass with no clash, so flag is then false
				// and the while loop runs at most once.
				while(flag && model.getRowCount() > 1)
				{
					for (int i = 1; i <  model.getRowCount(); i++)
					{
						if (path.compareToIgnoreCase((String)fileTable.getValueAt(i, 0)) == 0)
						{
							num = num + 1;
							i = 0;
							path = getDefaultPath() + createOrEditPanel.getDBName() + num + ".DBF";
							flag = true;
						}
						else
						{
							flag = false;
						}
					}
				}
			}

			// The model row only gives the table its row count; the displayed values come from the
			// record appended below.
			model.addRow(new Object[]{path, "", "",""});
		}
		else
			model.addRow(new Object[]{"", "", "",""});


		// rowCount is raised before selecting, so the new last row index is rowCount - 1.
		rowCount++;
		fileTable.setRowSelectionInterval(rowCount -1 , rowCount -1);
		deleteButton.setEnabled(true);
		Vector record = new Vector();
		Vector column1 = new Vector();
		Vector column2 = new Vector();
		Vector column3 = new Vector();
		Vector column4 = new Vector();
		Vector column5 = new Vector();
		column1.add(new Integer(this.model.getColumnCount() - 1));
		column1.add(new Integer(1));
		column1.add(path);
		Long fileSize = createOrEditPanel.getFileSize();
		if(new Long(0).equals(fileSize))
			fileSize = new Long(50);
		column2.add(new Integer(this.model.getColumnCount() - 1));
		column2.add(new Integer(2));
		column2.add(fileSize);
		column2.add(new Long(0));
		column3.add(new Integer(this.model.getColumnCount() - 1));
		column3.add(new Integer(3));
		column3.add("");
		column4.add(new Integer(this.model.getColumnCount() - 1));
		column4.add(new Integer(4));
		// New rows default to group "PRIMARY" until the group combo in column 3 changes it.
		column4.add("PRIMARY");
		column5.add(new Integer(this.model.getColumnCount() - 1));
		column5.add(new Integer(5));
		// A group id of "-1" means the row was added here, not by the file group panel, so
		// getAddDataFileSQL emits its statement.
		column5.add(new String("-1"));
		record.add(column1);
		record.add(column2);
		record.add(column3);
		record.add(column4);
		record.add(column5);
		record.add(new Boolean(false));
		this.recordsVector.add(record);

		if (createOrEditPanel != null)
		{
			createOrEditPanel.okEnable();
			createOrEditPanel.setSqlEditorPaneText();
		}
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

	}

	/**
	 * Fills the combo with the group names from createOrEditPanel.fileGrpPanel, indices 0 to
	 * getActualFileGrpNum() - 1, in that order.
	 */
	private void setFileGroupEditor(TableColumn col) throws SQLException {
		int grpNum = this.createOrEditPanel.fileGrpPanel.getActualFileGrpNum();
		Vector fileGroupNames = new Vector();
		for(int i = 0; i < grpNum; i++){
			String tmp = (String)this.createOrEditPanel.fileGrpPanel.getGrpNameAt(i);
			fileGroupNames.add(tmp);
		}
		fileGroupCombo = new JComboBox(fileGroupNames);
		col.setCellEditor(new DefaultCellEditor(fileGroupCombo));
		// Set tool tip for the file group cells
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(bundle.getString("ComboBox.click.tooltip"));
        col.setCellRenderer(renderer);
	}

	/**
	 * Returns the chosen file's path, or "" when the dialog is cancelled or closed.
	 */
	private String chooseFile() {
		String path = "";
		int value = fileChooser.showOpenDialog(this);
		if (value == JFileChooser.APPROVE_OPTION)
			path = fileChooser.getSelectedFile().getPath();

		return path;
	}

	    //table's class
	class Model extends DefaultTableModel {
		/**
		 * Uses the class of the model's row 0 value in that column, falling back to String when it
		 * is null.
		 */
		public Class getColumnClass(int c) {
			if (getValueAt(0, c) == null) {
				return new String().getClass();
			} else
				return getValueAt(0, c).getClass();
		}
	}

	class Table extends JTable {
		 /**
		  * Every column is reported as String, so cells render and edit as text; the Class object
		  * is looked up once and cached in stringClass.
		  */
		 public Class getColumnClass(int column) {

	        return (stringClass == null ?
	                (stringClass = classForName("java.lang.String")) : stringClass);
		}

		/**
		 * Also sets the delete button on each call: it is disabled for loaded rows and for rows
		 * tied to a file group, and enabled for other new rows.
		 */
		public boolean isCellEditable(int row, int column) {
			 if(row < originalRowCount)
			 	deleteButton.setEnabled(false);
			 else if(!((String)((Vector)((Vector)recordsVector.get(row)).get(4)).get(2)).toString().equalsIgnoreCase("-1"))
			 	deleteButton.setEnabled(false);
			 else
			 	deleteButton.setEnabled(true);

			// Column 3 is editable only for an existing database and only on new rows not tied to
			// a file group. The combo is rebuilt first so that it lists the current groups.
			if (column == 3) {
				if(database == null)
					return false;

				try{
					setFileGroupEditor(fileTable.getColumnModel().getColumn(3));
				}
				catch(SQLException ex){}


              	if(row < originalRowCount){
              		return false;
              	}
              	Object tmp = (String)((Vector)((Vector)recordsVector.get(row)).get(4)).get(2);
              	if(!((String)((Vector)((Vector)recordsVector.get(row)).get(4)).get(2)).toString().equalsIgnoreCase("-1")){
              		deleteButton.setEnabled(false);
              		return false;
              	}
              	return true;
            }
            else if (column == 2)
                return false;
			else if (column == 1)
                return true;
			else if (column == 0) {
				// Paths of loaded files are fixed; only new rows can change column 0.
				if (row < originalRowCount)
					return false;

				return true;
			}
			else
				return true;
		}

		/**
		 * Reads from recordsVector, not from the model. For the size column, a nonzero value at
		 * index 3 (an enlarged or parsed size) takes priority over index 2.
		 */
		public Object getValueAt(int row, int column){
			Object o = null;
			Vector record = (Vector)recordsVector.get(row);
			Vector col = (Vector)record.get(column);
			if(column == 1 && ((Long)col.get(3)).longValue() != 0)
				return col.get(3);
			o = col.get(2);
			return o;
		}

		/**
		 * Rows at or above rowCount are ignored. A size typed for a loaded row is stored as a
		 * requested new size at index 3. Any other edit replaces the whole column Vector.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			if(rowCount <= row)
				return;
			else if(column == 1 && row >= 0 && row < originalRowCount){
				// A loaded file can only grow: the new size must exceed the original KB size at
				// index 2. Example: with an original size of 1024, entering 1024 is rejected and
				// 2048 is stored at index 3.
				long size = 0;
				try{
					size = Long.parseLong(String.valueOf(aValue));
				}
				catch(NumberFormatException ex1)
				{
					JOptionPane.showMessageDialog(this,
						bundle.getString("error.type.match"),
						"JManager", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Only the i == row pass does any work; the other passes skip.
				for(int i = 0; i < originalRowCount; i++){
					if(row ==i && column == 1){
						long ll = ((Long)((Vector)((Vector)recordsVector.get(i)).get(1)).get(2)).longValue();
						if(size <= ll){
							JOptionPane.showMessageDialog(this,
								bundle.getString("error.DBFile.big"),
								"JManager", JOptionPane.ERROR_MESSAGE);
								return ;
						}
						else
							((Vector)((Vector)recordsVector.get(i)).get(1)).setElementAt(new Long(size), 3);
					}
				}
			}
			else{
				// The replacement Vector keeps the raw input at index 2, and for the size column
				// the parsed number at index 3, which getValueAt then shows.
				Vector temColumn = new Vector();
				temColumn.add(new Long(row));
				temColumn.add(new Long(column));
				temColumn.add(aValue);
				if(column == 1){
					// New-row sizes are parsed as int, so text that is not a number, or is outside
					// int range, is rejected with a type-mismatch message.
					int size = 0;
					try{
						size = Integer.parseInt(String.valueOf(aValue));
					}
					catch(NumberFormatException ex1)
					{
						JOptionPane.showMessageDialog(this,
							bundle.getString("error.type.match"),
							"JManager", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// A zero or negative size is reported, then replaced by 50 rather than
					// rejected.
					if(size <= 0){
						JOptionPane.showMessageDialog(this,
							bundle.getString("error.DBFile.small"),
							"JManager", JOptionPane.ERROR_MESSAGE);
							size = 50;
					}
					temColumn.add(new Long(size));
				}
				((Vector)recordsVector.get(row)).setElementAt(temColumn, column);
			}
			// Each accepted edit enables OK and rebuilds the SQL preview.
			createOrEditPanel.okEnable();
			createOrEditPanel.setSqlEditorPaneText();
      	}
 	}

 	/**
 	 * Cache for String's Class object, filled on the first call to Table.getColumnClass.
 	 */
 	static Class stringClass;
    /**
     * Turns a missing class into an error, since String is always expected to be present.
     */
    static  Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //Insert file button action
	class insertButton_actionAdapter implements java.awt.event.ActionListener {
		DataFilePanel adaptee;

		insertButton_actionAdapter(DataFilePanel adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * Clears the file size in createOrEditPanel before appending, which the Enter-key path
		 * does not do.
		 */
		public void actionPerformed(ActionEvent e) {
			createOrEditPanel.setFileSize("");
			insertButton_actionPerformed();
		}
	}

	    //Delete file button action
    class deleteButton_actionAdapter implements java.awt.event.ActionListener {
		DataFilePanel adaptee;

		deleteButton_actionAdapter(DataFilePanel adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * Clicking and pressing Enter on the delete button run the same action.
		 */
		public void actionPerformed(ActionEvent e) {
			deleteButton_actionPerformed();
		}
	}
}

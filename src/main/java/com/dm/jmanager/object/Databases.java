/*
 * Represents the databases folder of the object tree for one JmDatabase connection and builds its
 * property pane. Its children come from DBUtil.getDatabases. The pane shows two values read by SQL
 * above a read-only table with one row per child, and ObjectsTable.setType ties each row back to
 * its child node. Key presses on that table go to DatabasesActions, which each constructor creates
 * as actionFactory, either directly or through the selected Database's own factory. The Delete
 * path passes the selection through the inherited selectSubNode list. The two SQL builders turn
 * dialog Properties into CREATE DATABASE and ALTER DATABASE ... ADD DATAFILE statements.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class Databases extends SimpleNode 
{
	/**
	 * Every label, heading and the node's display name is looked up in this shared bundle, so a
	 * missing key throws MissingResourceException while the pane is being built.
	 */
	private ResourceBundle resources = Constant.res;
	
	/**
	 * Sets only actionFactory; jmDb and subNodes are assigned only by the public constructor.
	 */
	private Databases() {
		actionFactory = new DatabasesActions(this);
	}
	/**
	 * The action factory receives this node, so the selectSubNode list and JmDatabase that
	 * DatabasesActions reads are the ones held here.
	 */
	public Databases(JmDatabase jmDb){
		actionFactory = new DatabasesActions(this);
		this.jmDb = jmDb;
		subNodes = new ArrayList();
	}
	/**
	 * Hands this node to DBUtil.getDatabases and then returns the subNodes field itself, not a
	 * copy, so callers hold the same list that refresh clears. Any SQLException from the lookup
	 * passes to the caller.
	 */
	protected ArrayList getSubNodes() throws SQLException 
	{
		DBUtil.getDatabases(jmDb,this);
		return subNodes;
	}
	/**
	 * Fixed type code for this node kind; DatabasesActions.createDatabase compares the node type
	 * against 54 to decide where a new database attaches.
	 */
	public int getNodeType()
	{
		return 53;
	}	
	public String[] getPopMenuItems(){
		return Constant.DATABASES_MENU;
	}
	/**
	 * Empties the cached children and resets needRefresh and isNodeExpanded, which are inherited
	 * SimpleNode state. It relies on subNodes being non-null, as the public constructor ensures.
	 */
	public void refresh(){
		subNodes.clear();
		needRefresh = true;
		isNodeExpanded = false;
	}
	public String toString()
	{
		return resources.getString("message.database.text");
	}
	/**
	 * Only tab index 0 has content, and any other index returns null. Each call runs both queries
	 * again and builds a fresh panel, table and key listener.
	 */
	public JPanel getContentPane(int idx) 
	{
		if(idx != 0) return null;

		//get Database infomation
		String page_size="",extent_size="";
		try{
			// Each query keeps the first column of the last row returned. With no rows the value
			// stays empty, so the field shows only the suffix, e.g. "B". If a query throws, the
			// exception is dropped and the fields keep whatever was set so far. For example, when
			// the first query fails, both values stay empty strings with no suffix.
			ResultSet rs = jmDb.executeQuery("SELECT PAGE");
			while (rs.next()) {
				page_size = rs.getString(1);
			}
			page_size = page_size + "B";
			
			rs = jmDb.executeQuery("SELECT EXTENT");
			while (rs.next()) {
				extent_size = rs.getString(1);
			}
			extent_size = extent_size + resources.getString("message.database.page");
		}catch(SQLException e){
			
		}
		//get Database infomation end
		
		
		
		
		JPanel pane = new JPanel();
		pane.setName(resources.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		
		JSplitPane splitpane = new JSplitPane();
		
		//create database infomation label
		JLabel pageLabel = new JLabel();
		// The space padding is the only gap between label and field, because the default
		// BorderLayout has zero horizontal gap.
		pageLabel.setText("    "+resources.getString("label.page.size")+"   ");
		JTextField pageTextField = new JTextField();
		pageTextField.setText("   "+page_size);
		pageTextField.setEditable(false);
		JPanel pagePanel = new JPanel();                   
		pagePanel.setLayout(new BorderLayout());
		pagePanel.add(pageLabel,BorderLayout.WEST);
		pagePanel.add(pageTextField,BorderLayout.CENTER);
		// BoxLayout respects maximum size, so fixing all three sizes at 700x30 keeps each row from
		// growing taller. The vertical glue added last takes up the spare height.
		pagePanel.setMaximumSize(new Dimension(700,30));
		pagePanel.setMinimumSize(new Dimension(700,30));
		pagePanel.setPreferredSize(new Dimension(700,30));
		pagePanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		                                                
		JLabel extentLabel = new JLabel();              
		extentLabel.setText("    "+this.resources.getString("label.extent.size")+"   ");
		JTextField extentTextField = new JTextField();  
		extentTextField.setText("   "+extent_size);
		extentTextField.setEditable(false);             
		JPanel extentPanel = new JPanel();              
		extentPanel.setLayout(new BorderLayout());      
		extentPanel.add(extentLabel,BorderLayout.WEST); 
		extentPanel.add(extentTextField,BorderLayout.CENTER);
		extentPanel.setMaximumSize(new Dimension(700,30));  
		extentPanel.setMinimumSize(new Dimension(700,30));  
		extentPanel.setPreferredSize(new Dimension(700,30));
		extentPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
		infoPanel.add(pagePanel);
		infoPanel.add(extentPanel);
		infoPanel.add(Box.createVerticalGlue());
		//create database infomation label end
		
		//set database Table panel
		Vector row   = null;
		Vector tableData = new Vector();  
		// Rows are numbered from 1 for display. The second loop below walks getSubNodes2() again
		// from index 0, so row r shows the number r+1 and maps to the r-th node. That mapping
		// holds only if both passes see the same sequence.
		int i = 1;
		for(Iterator iterator = getSubNodes2().iterator(); iterator.hasNext();){
			row = new Vector();
			row.add(String.valueOf(i));
			row.add(((Database)iterator.next()).toString());				
			tableData.add(row);
			i++;
		}
		
		Vector columnNames = new Vector();
		columnNames.add(resources.getString("Common.number"));
		columnNames.add(resources.getString("message.database.text"));
		
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData,columnNames);

		ObjectsTable table = new ObjectsTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table is stored on the node; the key listener reads it back with GetObjectsTable
		// instead of capturing this local variable.
		this.SetObjectsTable(table);
		table.setBackground(SystemColor.control);
		
		JScrollPane dbPanel = new JScrollPane(table);
		
		i = 0;
		for(Iterator iterator = getSubNodes2().iterator(); iterator.hasNext();){
			SimpleNode subNode = (SimpleNode)iterator.next();
			table.setType(i++,subNode);
		}
		splitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitpane.add(infoPanel,JSplitPane.TOP);
		splitpane.add(dbPanel,JSplitPane.BOTTOM);
		
		pane.add(splitpane,BorderLayout.CENTER);
		//set database Table panel end

		table.addKeyListener(new KeyAdapter(){
			// Constant.ACTION_IS_RUNNNING is a global reentry guard. A key press while another
			// action holds the flag is ignored. Every exit path below sets the flag back to false,
			// including the early returns on a bad selection.
			public void keyPressed(KeyEvent e) {
				if (Constant.ACTION_IS_RUNNNING) {
					return;	
				}else{
					Constant.ACTION_IS_RUNNNING = true;
				}
				
				// getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N or Ctrl+Alt+N
				// falls through and does nothing. The same exact match applies to every Ctrl
				// shortcut in this listener.
				if (e.getKeyCode() == KeyEvent.VK_N &&
						e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {

					// Create and drop run only for login role id SYS_ADMIN. For other roles the
					// key is still consumed.
					if( Databases.this.jmDb.getLoginRoleId() == Constant.SYS_ADMIN )
					{
						((DatabasesActions)actionFactory).createDatabase();
					}

					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {

					// Delete needs no modifier. It replaces the shared selectSubNode contents with
					// the Database behind each selected row, because dropDatabase reads that list
					// and not the table. With no rows selected it returns before touching the
					// list.
					if( Databases.this.jmDb.getLoginRoleId() == Constant.SYS_ADMIN )
					{
						int[] row = GetObjectsTable().getSelectedRows();
						if( row.length == 0 )
						{
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
		
						selectSubNode.removeAllElements();
						for( int i = 0; i < row.length; i++ )
						{
							selectSubNode.add((Database)GetObjectsTable().getType(row[i]));
						}
						((DatabasesActions)actionFactory).dropDatabase();
						
					}

					e.consume();
			   	} else if (e.getKeyCode() == KeyEvent.VK_U &&
					e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
				   	// Ctrl+U, P, E, B, O and L each need exactly one selected row. With zero or
				   	// several rows they release the flag and return without consuming the event.
				   	// The row's Database then runs the action through its own DatabaseActions, not
				   	// through this node's factory.
				   	int[] row = GetObjectsTable().getSelectedRows();
				   	if( row.length != 1 )
				   	{
						Constant.ACTION_IS_RUNNNING = false;
						return;
				   	}

					Database d = (Database)GetObjectsTable().getType(row[0]);
					((DatabaseActions)d.actionFactory).updateDatabaseStatistic();

					e.consume();
			   	} else if (e.getKeyCode() == KeyEvent.VK_P &&
					e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
				   	int[] row = GetObjectsTable().getSelectedRows();
				   	if( row.length != 1 )
				   	{
						Constant.ACTION_IS_RUNNNING = false;
						return;
				   	}

					Database d = (Database)GetObjectsTable().getType(row[0]);
					((DatabaseActions)d.actionFactory).managePrivilege();

					e.consume();
					//  ctrl + e
			   	} else if (e.getKeyCode() == KeyEvent.VK_E &&
					e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
				   	int[] row = GetObjectsTable().getSelectedRows();
				   	if( row.length != 1 )
				   	{
						Constant.ACTION_IS_RUNNNING = false;
						return;
				   	}

					Database d = (Database)GetObjectsTable().getType(row[0]);
					((DatabaseActions)d.actionFactory).property();

					e.consume();			   	
			   	} else if (e.getKeyCode() == KeyEvent.VK_B &&
					e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
				   	int[] row = GetObjectsTable().getSelectedRows();
				   	if( row.length != 1 )
				   	{
						Constant.ACTION_IS_RUNNNING = false;
						return;
				   	}

					Database d = (Database)GetObjectsTable().getType(row[0]);
					((DatabaseActions)d.actionFactory).onlineBackup();

					e.consume();			   	
			   	} else if (e.getKeyCode() == KeyEvent.VK_O &&
					e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
				   	int[] row = GetObjectsTable().getSelectedRows();
				   	if( row.length != 1 )
				   	{
						Constant.ACTION_IS_RUNNNING = false;
						return;
				   	}

					Database d = (Database)GetObjectsTable().getType(row[0]);
					((DatabaseActions)d.actionFactory).onlineDatabase();

					e.consume();			   	
			   	}else if (e.getKeyCode() == KeyEvent.VK_L &&
					e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
				   	int[] row = GetObjectsTable().getSelectedRows();
				   	if( row.length != 1 )
				   	{
						Constant.ACTION_IS_RUNNNING = false;
						return;
				   	}

					Database d = (Database)GetObjectsTable().getType(row[0]);
					((DatabaseActions)d.actionFactory).offlineDatabase();

					e.consume();			   	
			   	}
				
				// Reached after every handled or unhandled key; the early returns above reset the
				// flag themselves.
				Constant.ACTION_IS_RUNNNING = false;
			}
		});
		
		return pane;
	}
	/**
	 * Builds CREATE DATABASE "name" DATAFILE 'file' SIZE size. Only the name passes through
	 * StringUtil.processName1; the file and size are appended as given. The extension test ignores
	 * case: fileName s1 with size 128 gives DATAFILE 's1.DBF' SIZE 128, while data.Dbf is kept
	 * unchanged. A missing fileName throws NullPointerException, and a missing fileSize appends
	 * the text null.
	 */
	public String getCreateDBSql(Properties prop){
		String dbName = prop.getProperty("dbName");
		String fileName = prop.getProperty("fileName");
		String fileSize = prop.getProperty("fileSize");
		if (!fileName.toUpperCase().endsWith(".DBF")) 
			fileName += ".DBF";	
		StringBuffer sql = new StringBuffer("CREATE DATABASE ");
		sql.append("\""+StringUtil.processName1(dbName)+"\" ");
		sql.append("DATAFILE ");
		sql.append("'").append(fileName).append("' ");
		sql.append("SIZE ").append(fileSize);		
		
		return sql.toString();
	}
	
	/**
	 * Same shape as getCreateDBSql with ADD before DATAFILE, but this extension test is
	 * case-sensitive. Only .DBF and .dbf count, so data.Dbf becomes data.Dbf.DBF.
	 */
	public String getAlterDBAddSql(Properties prop) {
		String dbName = prop.getProperty("dbName");
		String fileName = prop.getProperty("fileName");
		String fileSize = prop.getProperty("fileSize");
		if (!fileName.endsWith(".DBF") && !fileName.endsWith(".dbf")) 
			fileName += ".DBF";	
		
		StringBuffer sql = new StringBuffer("ALTER DATABASE ");
		sql.append("\""+StringUtil.processName1(dbName)+"\" ");
		sql.append("ADD ");
		sql.append("DATAFILE ");
		sql.append("'").append(fileName).append("' ");
		sql.append("SIZE ").append(fileSize);		
	
		return sql.toString();
	}
}

/*
 * Leaf tree node, type 115, describing one online backup of a database. The constructor stores the
 * backup's id, name, description, type, base backup, time and path as given strings, along with
 * the database name and id. It also attaches an OnlinebakActions factory bound to this node.
 * toString shows the backup name in the tree, and getContentPane lists the seven backup fields as
 * label/value rows in a read-only table.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Onlinebak extends SimpleNode{
	private ResourceBundle bundle = Constant.res;
	private String dbName;
	private int dbID;
	private String extra = "";
    /**
     * The empty defaults are always replaced by the constructor, which stores whatever it
     * receives, null included.
     */
    private String bakID = "";
    private String bakName = "";
    private String bakDescribe = "";
    private String bakType = "";
    private String baseBak = "";
    private String bakTime = "";
    private String bakPath = "";
    
    public Onlinebak(JmDatabase jmDb, String dbName, int id, String bakID, String bakName, String describe, String type, String baseBak, String time, String path){
    	this.jmDb = jmDb;
    	this.dbName = dbName;
    	this.dbID = id;
    	this.bakID = bakID;
    	this.bakName = bakName;
    	this.bakDescribe = describe;
    	this.bakType = type;
    	this.baseBak = baseBak;
    	this.bakTime = time;
    	this.bakPath = path;
    	// Each backup node gets its own action factory built around it.
    	actionFactory = new OnlinebakActions(this);
    }
    
    public int getNodeType(){
    	return 115;
	}
	
	public int getDbID(){
		return dbID;
	}
	
	public String getDbName(){
		return dbName;
	}
    
    public String getBakName(){
		return bakName;
	}
    
    public String getBakID(){
		return bakID;
	}
    
    public String getBakDescribe(){
		return bakDescribe;
	}
    
    public String getBakType(){
		return bakType;
	}
    
    public String getBakTime(){
		return bakTime;
	}
    
    public String getBaseBak(){
		return baseBak;
	}
    
    public String getBakPath(){
		return bakPath;
	}
    
    /**
     * No children: getSubNodes returns null and isNodeExpanded always reports true.
     */
    protected ArrayList getSubNodes() throws SQLException{
		return null;
	}

	public boolean isNodeExpanded(){
		return true;
	}

    public String toString(){
    	return bakName;
    }
    
    public JPanel getContentPane(int idx){
		// Only index 0 has a pane; other indexes return null.
		if(idx != 0) return null;
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		String[][] tableData = null;

		// Row order fixes the display order: id, name, description, type, base backup, time, path;
		// dbName and dbID are not shown.
		tableData = new String[][]{	
				{bundle.getString("message.column.backupID"), bakID},
				{bundle.getString("message.column.backupName"), bakName},
				{bundle.getString("message.column.describe"), bakDescribe},
				{bundle.getString("label.type.text1"), bakType},
				{bundle.getString("message.backup.base"), baseBak},
				{bundle.getString("string.time.text"), bakTime},
				{bundle.getString("message.backup.path"), bakPath}
				};      
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
		JTable table = new JTable(model);
		table.setBackground(SystemColor.control);
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);   
		return pane;
	}
}

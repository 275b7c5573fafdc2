/*
 * Tree node for one database table that holds its names, IDs and lazily loaded properties.
 * getSubNodes appends the child folder nodes, and refresh resets those children together with the
 * cached property flag and definition. getPopMenuItems chooses a menu from the table type and a
 * count query on SYSTEM.SYSDBA.SYSDUPLICATESLAVES, and getContentPane builds an edit panel at
 * index 0. Two further methods build SQL text, one to preview the rows and one to fetch the table
 * definition.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditTablePanel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Tree node for one table. Its children are an Indices, a Triggers and a TableCopies node.
 */
public class Table extends SimpleNode {
    String tableName = null;

    String tableType = null;

    private String remarks = null;

    private String tableDefinition = null;

    private String columnCountText = null;

    private String rowCountText = null;

    String catalogName;

    String schemaName;

    /**
     * schemaID and tableID are set only by the six-argument constructor; the four-argument one
     * leaves them 0, and tableID is passed on to Triggers.
     */
    int schemaID;
    
    int tableID;    

    /**
     * Set from outside through setHasGetTableProperty; refresh sets it back to false.
     */
    boolean hasGetTableProperty = false;

    public Table() {
    }
    
    /**
     * Creates a Table object representing a table with the specified name.
     */
    public Table(JmDatabase jmDb, String catalogName, String schemaName,
            String tableName) {
    	actionFactory = new TableActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        // Must exist before getSubNodes appends to it.
        subNodes = new ArrayList(1);
    }

    /**
     * 构造函数
     * 
     * @param catalogName 数据库名
     * @param schemaName 模式名
     * @param tableName 表名
     * @param schemaID 模式ID
     * @param tableID 表ID
     */
    public Table(JmDatabase jmDb, String catalogName, String schemaName,
            String tableName, int schemaID, int tableID) {
    	actionFactory = new TableActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.schemaID = schemaID;
        this.tableID = tableID;
        subNodes = new ArrayList(1);
    }

    public String toString() {
        return tableName;
    }

    public void setProperty(String tableType, String remarks) {
        this.tableType = tableType;
        this.remarks = remarks;
    }

    public void setTableDefinition(String tableDefinition) {
        this.tableDefinition = tableDefinition;
    }

    /**
     * @param columnCount The columnCountText to set.
     */
    public void setColumnCount(int columnCount) {
        // Stored as text, so 12 becomes "12".
        this.columnCountText = String.valueOf(columnCount);
    }

    /**
     * @param rowCount The rowCountText to set.
     */
    public void setRowCount(int rowCount) {
        this.rowCountText = String.valueOf(rowCount);
    }

    public String getTableSchema() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableCatalog() {
        return catalogName;
    }
    
    public int getSchemaID() {
    	return schemaID;
    }
    
    public int getTableID() {
    	return tableID;
    }

    public String getTableType() {
        return tableType;
    }

    /**
     * @return Returns the remarks.
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @return Returns the tableDefinition.
     */
    public String getTableDefinition() {
        // Queried once and cached; refresh sets it to null so that the next call queries again.
        if (tableDefinition == null) {
            tableDefinition = DBUtil.getTableDefinition(jmDb, catalogName,
                    schemaName, tableName);
        }
        return tableDefinition;
    }

    /**
     * Appends to the existing list, so it depends on refresh having cleared it. Otherwise the
     * child nodes would be duplicated.
     */
    protected ArrayList getSubNodes() throws SQLException {
        //add indices
        subNodes.add(new Indices(jmDb, catalogName, schemaName, tableName));
        
        //add triggers
        subNodes.add(new Triggers(jmDb, catalogName, schemaName, tableName, tableID));
        // Child order is indices, triggers, then copies.
        subNodes.add(new TableCopies(jmDb, catalogName, schemaName, tableName));
        return subNodes;
    }

	public String[] getPopMenuItems() {

		// System tables, type "S", get their menu without any query.
		if ("S".equals(tableType))// 系统表
			return Constant.SYSTEM_TABLE_MENU;
		int ifSlave = 0;
		// Each name goes through processName2 before it is placed between single quotes.
		String sql = "SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSDUPLICATESLAVES " +
						"WHERE DBNAME = '" + StringUtil.processName2(this.catalogName) +
						 "' AND SCHEMANAME = '" + StringUtil.processName2(this.schemaName) +
						  "' AND TABLENAME = '" + StringUtil.processName2(this.tableName) + "'";
		// If the query throws, ifSlave stays 0 and the result is TABLE_DBA_MENU.
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			while(rs.next()) {
				ifSlave = rs.getInt(1);
			}
		} catch (SQLException ex) {

		}
		
		// Both conditions are needed: a count of 1 with a non-DBA login still gives
		// TABLE_DBA_MENU.
		if (ifSlave > 0 && "DBA".equals(jmDb.getLoginUserType()))
			return Constant.SLAVE_TABLE_MENU;
			
		else
			return Constant.TABLE_DBA_MENU;
	}

    public boolean hasGetTableProperty() {
        return hasGetTableProperty;
    }

    public void setHasGetTableProperty(boolean hasGetTableProperty) {
        this.hasGetTableProperty = hasGetTableProperty;
    }

    public void setTableName(String name) {
        tableName = name;
    }

    /**
     * Also drops the cached property flag and definition, so both are reloaded after a refresh.
     */
    public void refresh() {
        subNodes.clear();
        needRefresh = true;
        isNodeExpanded = false;
        hasGetTableProperty = false;
        tableDefinition = null;
    }

    public int getNodeType() {
        return 29;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    public JPanel getContentPane(int idx) {
        if (idx == 0) {
            int actionType = 2;
            CreateOrEditTablePanel panel = new CreateOrEditTablePanel(null,
                    this, jmDb, actionType);
            // The panel is returned whether or not loading its data succeeds.
            try {
                panel.setDataSourceAndSubPanel(catalogName, schemaName,
                        tableName, tableID);
            } catch (SQLException sqle) {
                return panel;
            }
            return panel;
        }
        return null;
    }

    /**
	 * 
	 * @return sql to preview table content
	 */
	public String getSelectTableSql() {
		
		//用双引号，兼容大小写方式
		return new String("SELECT * FROM " + "\"" + StringUtil.processName1(this.catalogName) + "\".\"" + StringUtil.processName1(this.schemaName)  + "\".\"" + StringUtil.processName1(this.tableName) + "\"");
	}

	/**
	 * 
	 * @return sql to get table def
	 */
	public String getTableDef() {
	
		//用双引号，兼容大小写方式
		return new String("SELECT TABLEDEF('" + StringUtil.processName2(this.catalogName) + "','" + StringUtil.processName2(this.schemaName) + "','" + StringUtil.processName2(this.tableName) + "')"); 
	}


}

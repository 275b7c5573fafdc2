/*
 * Leaf tree node for one database trigger. It holds the metadata given at construction and gets
 * its own TriggerActions as its action factory. It reports the TRIGGER node type, has no children,
 * and builds a CreateOrEditTriggerPanel loaded with this trigger as its content. It can also look
 * up its owner's schema ID in the database and build DROP TRIGGER text for a given schema and
 * name.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditTriggerPanel;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class Trigger extends SimpleNode {
	private String catalogName;
    private String triggerOwner;
    private int tableSchemaID;
    private String triggerName;
    private String tableName;
    private int triggerID;
    private String triggerType;
    private String triggerEvent;
    private boolean triggerStatus;
    private String triggerText;
    private String triggerTime;
    

    /**
     * Leaves every field unset, including jmDb and actionFactory.
     */
    public Trigger() {
    }

    /**
     * Callers must keep the argument order: the ID comes before the name, and the time comes
     * before the event. The triggerTxt argument is stored as triggerText.
     */
    public Trigger(JmDatabase jmDb,String catalogName, String triggerOwner, int triggerID,String triggerName, String tableName,String triggerType,String triggerTime, String triggerEvent,String triggerTxt, boolean triggerStatus) {
    	actionFactory = new TriggerActions(this);
    	this.jmDb = jmDb;
    	this.catalogName = catalogName;
        this.triggerOwner = triggerOwner;
        this.triggerID=triggerID;
        this.triggerName = triggerName;
        this.triggerType = triggerType;
        this.triggerEvent = triggerEvent;
        this.tableName = tableName;
        this.triggerStatus = triggerStatus;
        this.triggerText=triggerTxt;
        this.triggerTime=triggerTime;
    }

    /**
     * The tree shows the trigger's name as its label.
     */
    public String toString() {
        return triggerName;
    }
    
    public String getTriggerCatalogName(){
    	return this.catalogName;
    }

    public String getTriggerOwner(){
        return this.triggerOwner;
    }
    
    /**
     * Runs a query on each call. The owner is passed through processName2, placed inside single
     * quotes, and the first row's SCHID is stored and returned. If no row matches or the query
     * throws, the value from any earlier call is returned, or 0 if none succeeded.
     */
    public int getTableSchemaID(){
        ResultSet rs = null;
        String sql = new StringBuffer().append("SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME = '").
                append(StringUtil.processName2(triggerOwner)).append("'").toString();
        try {
            rs = jmDb.executeQuery(sql);
            if (rs.next()) {
				tableSchemaID = rs.getInt(1);
			} 
        }catch (SQLException ex) {
        	 	
        }
        return tableSchemaID;
    }
    public String getTriggerName(){
        return this.triggerName;
    }
    public String getTriggerType(){
        return this.triggerType;
    }
    public String getTriggerEvent() {
        return this.triggerEvent;
    }
    public String getTableName(){
        return this.tableName;
    }
    public boolean getTriggerStatus() {
        return triggerStatus;
    }
    public void setTriggerStatus(boolean status) {
        this.triggerStatus = status;
    }
    public String getTriggerText() {
        return triggerText;
    }
    public String getTriggerTime() {
        return triggerTime;
    }
    public String[] getPopMenuItems() {
        return Constant.TRIGGER_MENU;
    }
    /**
     * Together with the empty refresh and null getSubNodes, this marks the node as a leaf with
     * nothing to load.
     */
    public boolean isNodeExpanded() {
        return true;
    }
    public void refresh() {
    }
    
    protected ArrayList getSubNodes(){
        return null;
    }
    public int getNodeType() {
        return TreeNodeType.TRIGGER;
    }
    public int getTriggerID() {
        return triggerID;
    }

	public List getContentPane() {
		// Delegates to the int[] overload with the single index 0.
		int[] idxes = {0};
		return getContentPane(idxes);
	}

	public JPanel getContentPane(int idx) {
		// The panel is loaded with the parent node, owner, table name, mode 1 and current status.
		// If loading throws an SQLException, the panel is still returned.
		CreateOrEditTriggerPanel panel = new CreateOrEditTriggerPanel(null, jmDb);
        try {
			panel.setDataSource(getParent(),triggerOwner, tableName, 1, getTriggerStatus());
			panel.setTriggerName(triggerOwner, triggerName);
		}catch (SQLException ex) {
			
		}   
		return panel;
	}
    /**
     * Uses only its arguments, not this trigger's fields. Each part goes through processName1 and
     * is wrapped in double quotes, giving DROP TRIGGER "s"."t", where s and t are the processed
     * schema and trigger names.
     */
    public String getDropTriggerSql(String schema,String TriggerName){
        return new String(new StringBuffer().append("DROP TRIGGER ").
            append("\"").append(StringUtil.processName1(schema)).append("\".").
            append("\"").append(StringUtil.processName1(TriggerName)).append("\"").toString());
        
    }
}

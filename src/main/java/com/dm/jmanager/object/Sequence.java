/*
 * Leaf tree node for one database sequence. It holds the sequence's identity and, after
 * setProperty, its settings as strings. Its content pane is a CreateOrEditSequencePanel in edit
 * mode, and getDropSequenceSql builds the statement that removes it.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditSequencePanel;
import com.dm.jmanager.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class Sequence extends SimpleNode {
	String catalogName=null;
	String schemaName=null;
	String sequenceName;
	int dbID=0;
	int schemaID=0;
	int sequenceID=0;
	
	String startValue;
	String stepBy;
	String maxValue;	
	String minValue;	
	String isCycle;
	String inCache;
	String isOrder;
	
	public Sequence(JmDatabase jmDb,String catalogName,String schemaName,int schemaID,String sequenceName,int id) {
		actionFactory = new SequenceActions(this);
	    this.jmDb = jmDb;
	    this.catalogName=catalogName;
	    this.schemaName=schemaName;
	    this.schemaID=schemaID;
	    this.sequenceName = sequenceName;
	    this.sequenceID = id;
	    this.actionFactory = new SequenceActions(this);
	}

	/**
	 * Every setting is kept as the text passed in; setProperty performs no parsing or range
	 * checks.
	 */
	public void setProperty(String startValue,String stepBy,String maxValue,String minValue,String isCycle,String inCache,String isOrder){
	    this.startValue = startValue;
	    this.stepBy = stepBy;
	    this.maxValue = maxValue;
	    this.minValue = minValue;
	    this.isCycle = isCycle;
	    this.inCache = inCache;
	    this.isOrder = isOrder;
	}
	
	public String getCatalogName(){
		return catalogName;
	}
	
	public String getSchemaName(){
		return schemaName;
	}
	
	public String getSequenceName(){
		return sequenceName;
	}
	
	public String getStartValue(){
		return startValue;
	}
	
	public String getStepBy(){
		return stepBy;
	}
	
	public String getMaxValue(){
		return maxValue;
	}
	
	public String getMinValue(){
		return minValue;
	}
	
	public int getSequenceID(){
		return sequenceID;
	}
	
	public String getCycle(){
		return isCycle;
	}
	
	/**
	 * Always reporting expanded and returning null children make this node a leaf that never loads
	 * sub-nodes.
	 */
	public boolean isNodeExpanded(){
		return true;
	}
	
	public void refresh(){
	}
	
	public int getNodeType() {
	    return 109;
	  }
	
	protected ArrayList getSubNodes() throws SQLException {
	    return null;
	  }
	
	public String [] getPopMenuItems(){
		return Constant.SEQUENCE_MENU;
	  }
	
	public String toString() {
		return  sequenceName ;
	  }
	
	/**
	 * The same edit panel is returned for every idx value.
	 */
	public JPanel getContentPane(int idx) {
	    CreateOrEditSequencePanel panel =new CreateOrEditSequencePanel(null,jmDb);
	    // 1: edit mode
	    panel.setDataSource(this,1);
	    return panel;
	  }
	
	public String getDropSequenceSql(){
		// Schema and sequence names are each passed through StringUtil.processName1 and wrapped in
		// double quotes, giving a statement of the form DROP SEQUENCE "schema"."sequence".
		String sql = new String("DROP SEQUENCE \"" + StringUtil.processName1(getSchemaName()) + "\".\"" + StringUtil.processName1(sequenceName) + "\"");
		return sql;
	  }
}

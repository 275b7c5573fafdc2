/*
 * Shows a Vector of JobbaseInfo rows in five columns: name, enabled state, type, description and
 * owning user. Its columns and values match those of JobTableModel.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.JobbaseInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

public class PlanTableModel   extends BaseTableModel{
private static ResourceBundle bundle = Constant.res;

 public PlanTableModel(Vector data) {
	super(data, buildColumnNames());

 }
 private static Vector buildColumnNames() {
     // Create a vector of column names
     Vector columnNames = new Vector(5);

     // Add column names
     columnNames.addElement(bundle.getString("message.column.name"));
     columnNames.addElement(bundle.getString("message.column.enable"));
     columnNames.addElement(bundle.getString("message.column.type"));
     columnNames.addElement(bundle.getString("message.column.description"));
     columnNames.addElement(bundle.getString("message.column.user"));
return columnNames;
	   }

	   public Object getValueAt(int row, int col) {
	     // Each row is cast to JobbaseInfo; a row of any other type throws ClassCastException.
	     JobbaseInfo job = (JobbaseInfo)dataVector.elementAt(row);
	     switch(col) {
	       case 0 :  //作业名
				return job.name;
			case 1:   //是否有效	
					// enabled == 1 shows yes; 0 and every other value show no.
					if (job.enabled == 1) return bundle.getString("Common.YES");
					return  bundle.getString("Common.NO");
			case 2: //类型
				// type, description and owner_sid are returned unchanged, null included.
				return job.type;		
			case 3: //job描述
				return job.description;
	      case 4: //用户
				return job.owner_sid;
	     }
	     return null;
	   }

}

/*
 * Shows a Vector of JobstepInfo rows as ID, step name, command type and the actions taken on
 * success and on failure. Action codes are turned into localized labels.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.JobstepInfo;
import com.dm.jmanager.Constant;

import java.util.ResourceBundle;
import java.util.Vector;

public class  StepTableModel extends BaseTableModel{
private static ResourceBundle bundle = Constant.res;

 public StepTableModel(Vector data) {
	super(data, buildColumnNames());

 }

 private static Vector buildColumnNames() {
     // Create a vector of column names
     Vector columnNames = new Vector(5);

     // Add column names
     columnNames.addElement("ID");
     columnNames.addElement(bundle.getString("message.column.StepName"));
     columnNames.addElement(bundle.getString("message.column.type"));
     columnNames.addElement(bundle.getString("message.column.whenSucceed"));
     columnNames.addElement(bundle.getString("message.column.whenFailed"));

return columnNames;
	   }

	   public Object getValueAt(int row, int col) {
	     JobstepInfo step = (JobstepInfo)dataVector.elementAt(row);
	     switch(col) {
	       case 0 :  //步骤SEQ
				return String.valueOf(step.step_id) ;
			case 1:   //步骤名 
			return step.step_name;
			case 2: //命令类型
				// A null subsystem shows the SQL statement label; any other value is shown as
				// stored.
				if (step.subsystem == null)  { return bundle.getString("message.step.SQLStmt"); }
				else
				return step.subsystem;
			case 3: //成功后操作
				// Action 0 means exit and 1 means go to the next step. Any other code breaks out
				// of the switch and the method returns null.
				if (  step.on_success_action == 0 ) {  return bundle.getString("message.step.exit");	}
				else if( step.on_success_action == 1) { return bundle.getString("message.step.nextStep");	}
				break;
			case 4 : 	//操作失败后动作
				// The failure column uses its own keys, Common.exit and message.step.next1, unlike
				// the success column. Other codes here also give null.
				if ( step.on_fail_action == 0) { return  bundle.getString("Common.exit");	}
				else if( step.on_fail_action == 1) { return bundle.getString("message.step.next1");	}
	     }
	     return null;
	   }

}

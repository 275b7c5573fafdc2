/*
 * Shows a Vector of JobscheduleInfo rows as name, enabled label and a description built from the
 * frequency fields. The description chooses its wording by freq_type and, when freq_type is 4,
 * also by freq_subday_type. Combinations it does not cover return null.
 */
package com.dm.agent.tablemodel;

import com.dm.agent.base.BaseTableModel;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.jmanager.Constant;

import java.sql.Date;
import java.sql.Time;
import java.util.ResourceBundle;
import java.util.Vector;

public class ScheduleTableModel   extends BaseTableModel{
private static ResourceBundle bundle = Constant.res;

 public ScheduleTableModel(Vector data) {
	super(data, buildColumnNames());

 }

 private static Vector buildColumnNames() {
     // Create a vector of column names
     Vector columnNames = new Vector(3);

     // Add column names
     columnNames.addElement(bundle.getString("message.column.name"));
     columnNames.addElement(bundle.getString("message.column.enable"));
     columnNames.addElement(bundle.getString("message.column.description"));

return columnNames;
	   }

	   public Object getValueAt(int row, int col) {
	     JobscheduleInfo schedule = (JobscheduleInfo)dataVector.elementAt(row);
	     switch(col) {
	       case 0 :  //计划
				return schedule.name ;
			case 1:   //是否有效
				// enabled 1 shows the enable header text, and 0 shows the disable text.
				if (schedule.enabled == 1) return bundle.getString("message.column.enable");
				else if (schedule.enabled == 0) return bundle.getString("message.column.disable");
			case 2 : 	//描述
				// These copies need active_start_date and active_start_time to be set. They are
				// made before freq_type is checked, so weekly and monthly rows need them too.
				Date start_date = new Date(schedule.active_start_date.getTime());
				Time start_time = new Time(schedule.active_start_time.getTime());
				StringBuffer message = new StringBuffer();
				if( schedule.freq_type == 8) {
					return bundle.getString("message.schedule.everyweek");
				}else if(schedule.freq_type == 16) {
					return bundle.getString("message.schedule.everyMonth");
				}else if( schedule.freq_type == 1) {
					// freq_type 1 gives the start label, the date, two spaces and the time, in the
					// yyyy-mm-dd and hh:mm:ss forms that java.sql Date and Time print.
					message.append( bundle.getString("message.schedule.start") ).append( start_date.toString()).append("  ");
					message.append( start_time.toString());
					return message.toString();
				}else if(schedule.freq_type == 4) {
					// For freq_type 4 the text begins with the during label and freq_interval. For
					// example, freq_interval 2, freq_subday_type 8 and freq_subday_interval 3
					// give: during, 2, day, 3, hour, start time, and, end time, between, with
					// every word taken from the bundle.
					message.append( bundle.getString("message.schedule.during")).append(schedule.freq_interval);
					if(schedule.freq_subday_type == 1) {
						message.append( bundle.getString("message.schedule.time")).append( start_time.toString());
						return message.toString();
					}else if( schedule.freq_subday_type == 4) {
						message.append( bundle.getString("message.schedule.day")).append(schedule.freq_subday_interval);
						message.append( bundle.getString("message.schedule.minute")).append(schedule.active_start_time);
						message.append( bundle.getString("message.schedule.and")).append(schedule.active_end_time).append( bundle.getString("message.schedule.between"));
						// The two subday branches return the StringBuffer itself rather than a
						// String.
						return message;
					}else if( schedule.freq_subday_type == 8) {
						message.append( bundle.getString("message.schedule.day") ).append(schedule.freq_subday_interval);
						message.append( bundle.getString("message.schedule.hour")).append(schedule.active_start_time);
						message.append( bundle.getString("message.schedule.and")).append(schedule.active_end_time).append( bundle.getString("message.schedule.between") );
						return message;
					}
				}
	     }
	     return null;
	   }

}

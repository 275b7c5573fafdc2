/*
 * Carries one alarm record, adding a database name, an enabled flag and a sent flag to the fields
 * inherited from Alarms, and can be copied and serialized. Alarms itself does not implement
 * Serializable, so default serialization covers only the three fields declared here. For that
 * reason writeObject and readObject move the ten inherited fields by hand, in one fixed order.
 */
package com.dm.agent.object;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>Title: 告警信息类 </p>
 * <p>Description: 继承自Alarms类，增加报警使用的字段</p>
 */
public class AlarmInfo extends Alarms implements Serializable{
  /**
   * 所属数据库
   */
  public String database_name;
  /**
   * 该告警（alarm）启用状态 0:无效 1:有效
   */
  public int enabled;
  /**
   * 告警是否已经发送消息
   */
  public boolean notified;

  /**
   * 缺省构造函数，无任何动作
   */
  public AlarmInfo(){
  }

  /**
   * 复制构造函数，从已有的alarm信息中构造
   * @param alarm AlarmInfo 源数据
   */
  public AlarmInfo(AlarmInfo alarm) {
		// Copies every field of both classes one by one. Strings are shared by reference, which
		// String's immutability allows. A null source throws NullPointerException.
		database_name = alarm.database_name;
		delay_between_response = alarm.delay_between_response;
		enabled = alarm.enabled;
		id = alarm.id;
		job_id = alarm.job_id;
		members_notified = alarm.members_notified;
		message_id = alarm.message_id;
		name = alarm.name;
		notification_message = alarm.notification_message;
		notified = alarm.notified;
		severity = alarm.severity;
    description = alarm.description;
    job_name = alarm.job_name;
	}


  /**
	 * 编制对象串写函数
	 * @param outStream ObjectOutputStream
	 * @throws IOException
	 */
  private void writeObject(ObjectOutputStream outStream) throws
		IOException {
		// defaultWriteObject must come first to match defaultReadObject. The inherited fields
		// follow in exactly the order readObject reads them, so a new field in Alarms needs a
		// matching write here and a matching read below.
		outStream.defaultWriteObject();
		outStream.writeInt(id);
		outStream.writeObject(name);
		outStream.writeInt(message_id);
		outStream.writeInt(severity);
		outStream.writeObject(notification_message);
		outStream.writeInt(job_id);
		outStream.writeInt(members_notified);
		outStream.writeInt(delay_between_response);
    outStream.writeObject(description);
    outStream.writeObject(job_name);
	}

  /**
	 * 编制对象串读函数
	 * @param inStream ObjectInputStream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
  private void readObject(ObjectInputStream inStream) throws
		  IOException, ClassNotFoundException {
	  inStream.defaultReadObject();
	  //举出所有的值进行读取
	  id = inStream.readInt();
	  name = (String)inStream.readObject();
	  message_id = inStream.readInt();
	  severity = inStream.readInt();
	  notification_message = (String)inStream.readObject();
	  job_id = inStream.readInt();
	  members_notified = inStream.readInt();
	  delay_between_response = inStream.readInt();
    description = (String)inStream.readObject();
    job_name = (String)inStream.readObject();
	}
}

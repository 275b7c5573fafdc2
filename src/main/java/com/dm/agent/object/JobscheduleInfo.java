/*
 * Serializable record of one time plan of a job, with public fields and a copy constructor.
 */
package com.dm.agent.object;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * <p>Title: 作业时间计划信息 </p>
 */
public class JobscheduleInfo implements Serializable {
  public int schedule_id;
  public int job_id;
  public String name;
  public int enabled;
  public int freq_type;
  public int freq_interval;
  public int freq_subday_type;
  public int freq_subday_interval;
  public Date active_start_date;
  public Date active_end_date;
  public Time active_start_time;
  public Time active_end_time;
  public Timestamp date_created;

  /**
   * Leaves the int fields at 0 and the name, dates and times null.
   */
  public JobscheduleInfo() {
  }

  /**
   * 复制构造函数
   * @param s JobscheduleInfo 源数据
   */
  public JobscheduleInfo(JobscheduleInfo s) {
    // Copies field by field, so the Date, Time and Timestamp objects are shared with the source;
    // changing one of them in place changes both copies.
    schedule_id = s.schedule_id;
    job_id = s.job_id;
    name = s.name;
    enabled = s.enabled;
    freq_type = s.freq_type;
    freq_interval = s.freq_interval;
    freq_subday_type = s.freq_subday_type;
    freq_subday_interval = s.freq_subday_interval;
    active_start_date = s.active_start_date;
    active_end_date = s.active_end_date;
    active_start_time = s.active_start_time;
    active_end_time = s.active_end_time;
    date_created = s.date_created;
  }
}

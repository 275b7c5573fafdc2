package com.dm.agent.object;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>Title: 作业运行历史 </p>
 * <p>Description: step_id 为 0 的行记录整个作业的运行结果；删除历史时按 job_id</p>
 */
public class JobhistoryInfo implements Serializable {
  public int job_id;
  public int step_id;
  public String message;
  public Timestamp run_start_date;
  public int run_duration;

  public JobhistoryInfo() {
  }
}

/*
 * Holds one job's schedule fields and fires the job once at next_schedule_datetime, using a Timer
 * that belongs to this object. scheduleSetup logs the start time and queues an inner TimerTask.
 * When that task runs, it passes the job to Agent.startTimeJob and then to
 * Agent.activeJobs.nextTimingSchedule, in that order. scheduleStop cancels the Timer.
 */
package com.dm.agent.object;

import com.dm.agent.Agent;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Title: 任务的时间调度处理类 </p>
 * <p>Description: 使用java.util.Timer实现时间触发
 * 类内部类JobRun实现定时类TimerTask </p>
 */
public class JobInfo {
  /**
   * 语言资源
   */
  private ResourceBundle bundle = Constant.res;
  /**
   * 用于执行内部类TimerTask的类，系统时间调度函数
   */
  Timer time;
  /**
   * 调度ID
   */
  public int schedule_id;
  /**
   * 作业ID
   */
  public int job_id;
  /**
   * 频率类型，周，周等
   */
  public int freq_type;
  /**
   * 发生内隔日期
   */
  public int freq_interval;
  /**
   * 在一日之中发生的频率，如每秒，每分钟，每小时
   */
  public int freq_subday_type;
  /**
   * freq_subday_type的发生频率
   */
  public int freq_subday_interval;
  /**
   * 发生起始日期
   */
  public Date active_start_date;
  /**
   * 发生截止日期
   */
  public Date active_end_date;
  /**
   * 发生起始时间
   */
  public Time active_start_time;
  /**
   * 发生截止时间
   */
  public Time active_end_time;
  /**
   * 上次发生的时间
   */
  public Timestamp last_schedule_datetime;
  /**
   * 下次预计发生的时间
   */
  public Timestamp next_schedule_datetime;

  /**
   * 构造函数
   */
  public JobInfo() {
    // Each JobInfo gets its own Timer thread. Once scheduleStop has cancelled it, the Timer
    // refuses new tasks, and scheduleSetup would throw IllegalStateException.
    time = new Timer();
  }

  /**
   * 开始对任务进行调度
   */
  public void scheduleSetup() {
    MessageFormat form = new MessageFormat("");
    String displayInfo = new String();
	Object[] msg_arg = new Object[1];
	msg_arg[0] = String.valueOf(job_id);
	form.applyPattern(bundle.getString("message.Job.startTime"));
    // The message pattern takes job_id as its only argument, and the scheduled time is appended
    // after it. next_schedule_datetime must not be null at this point.
    displayInfo = form.format(msg_arg) + next_schedule_datetime.toString();
    Tools.println(displayInfo);
    // If the scheduled time has already passed, the Timer runs the task at once.
    time.schedule(new JobRun(this), next_schedule_datetime);
  }

  /**
   * 停止对任务进行调度
   */
  public void scheduleStop() {
    time.cancel();
  }

  /**
   * 内部类 实现TimerTask
   */
  class JobRun
      extends TimerTask {
    /**
     * 该任务定时器所对应的任务
     */
    JobInfo job;

    /**
     * 构造函数
     * @param job JobInfo
     */
    public JobRun(JobInfo job) {
      super();
      this.job = job;
    }

    /**
     * 运行函数，调用Agent中响应函数
     */
    public void run() {
      Agent.startTimeJob(job);
      Agent.activeJobs.nextTimingSchedule(job);
    }
  }
}

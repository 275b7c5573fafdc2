package com.dm.agent.object;

/**
 * <p>Title: 告警信息类 </p>
 */
public class Alarms {
  /**
   * 告警ID
   */
  public  int id;
  /**
   * 告警名称
   */
  public String name;
  /**
   * 错误消息号（如果与错误号有关)
   */
  public int message_id;
  /**
   * 错误严重级（如果与错误号有关）
   */
  public int severity;
  /**
   * 通知消息
   */
  public String notification_message;
  /**
   * 通知的任务ID
   */
  public int job_id;
  /**
   * 消息是否已被发送
   */
  public int members_notified;
  /**
   * 消息间隔时间
   */
  public int delay_between_response;

  /**
   * 描述
   */
  public String description;
  /**
   * 任务名
   */
  public String job_name;
}

/*
 * Serializable record of a job's base settings, made only of public fields that callers set and
 * read directly.
 */
package com.dm.agent.object;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>Title: 作业基本信息 </p>
 * <p>Description: 在客户端与代理之间传送的作业对象</p>
 */
public class JobbaseInfo implements Serializable {
  public int job_id;
  public String originating_server;
  public String type;
  public String name;
  public int enabled;
  public String description;
  public int start_step_id;
  public String owner_sid;
  /**
   * owner_pwd is an ordinary field, so it is written out with the rest of the object whenever the
   * object is serialized.
   */
  public String owner_pwd;
  public int notify_level_email;
  public int operator_id;
  public int delete_level;
  public int add_into_file;
  public String output_file_name;
  public Timestamp date_created;
  public Timestamp date_modified;
  public int version_number;

  public JobbaseInfo() {
  }
}

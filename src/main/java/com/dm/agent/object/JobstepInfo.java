/*
 * Serializable record of one job step: its job and step number, its command and the action and
 * step that follow success and failure.
 */
package com.dm.agent.object;

import java.io.Serializable;

/**
 * <p>Title: 作业步骤信息 </p>
 */
public class JobstepInfo implements Serializable {
  public int job_id;
  public int step_id;
  public String step_name;
  public String subsystem;
  public String command;
  public String database_name;
  public int on_success_action;
  public int on_success_step_id;
  public int on_fail_action;
  public int on_fail_step_id;

  public JobstepInfo() {
  }
}

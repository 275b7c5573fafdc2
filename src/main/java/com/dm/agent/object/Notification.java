package com.dm.agent.object;

import java.io.Serializable;

/**
 * <p>Title: 告警通知 </p>
 * <p>Description: 告警与通知的操作员之间的对应</p>
 */
public class Notification implements Serializable {
  public int alert_id;
  public int operator_id;

  public Notification() {
  }
}

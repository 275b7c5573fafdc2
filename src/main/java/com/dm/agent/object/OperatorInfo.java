/*
 * Serializable record of one operator: id, name, enabled flag and email address.
 */
package com.dm.agent.object;

import java.io.Serializable;

/**
 * <p>Title: 操作员信息 </p>
 */
public class OperatorInfo implements Serializable {
  public int id;
  public String name;
  public int enabled;
  public String email_address;

  public OperatorInfo() {
  }
}

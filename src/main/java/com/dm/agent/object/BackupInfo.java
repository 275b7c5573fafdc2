/*
 * Serializable record of one backup: bare public fields, filled and read directly, with no checks.
 */
package com.dm.agent.object;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>Title: 备份信息 </p>
 */
public class BackupInfo implements Serializable {
  public int id;
  public String name;
  public int dev_id;
  public int type;
  public int base_id;
  public int bak_level;
  public int bak_dbid;
  public Timestamp bak_time;

  public BackupInfo() {
  }
}

/*
 * Keeps one static HashMap, shared by all callers, that maps action names to commit buttons;
 * putting an equal key again replaces the earlier button.
 */
package com.dm.jmanager.swing;

import java.util.Collection;
import java.util.HashMap;

public class CommitButtonHash {
  private static HashMap map = null;

  static {
    map = new HashMap(3);
  }

  public CommitButtonHash() {
  }

  public static void put(Object key, Object value) {
    map.put(key, value);
  }

  public static Object get(Object key) {
    return map.get(key);
  }

  public static Collection getActionNames() {
    return map.keySet();
  }

  public static Collection getButtons() {
    return map.values();
  }
}

/*
 * Keeps SQL toolbar buttons in one static LinkedHashMap keyed by name; getActionNames and
 * getButtons follow first-insertion order, and a repeated key replaces the button.
 */
package com.dm.jmanager.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SQLButtonHash {
  private static LinkedHashMap map = null;

  static {
    map = new LinkedHashMap(18);
  }

  public SQLButtonHash() {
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

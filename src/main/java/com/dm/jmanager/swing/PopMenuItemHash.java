/*
 * Keeps popup menu items in one static LinkedHashMap keyed by action name; key and item views
 * follow the order of first insertion, and a repeated key replaces the item.
 */
package com.dm.jmanager.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class PopMenuItemHash {
  private static LinkedHashMap map = null;

  static {
    map = new LinkedHashMap(40);
  }

  public PopMenuItemHash() {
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

  public static Collection getMenuItems() {
    return map.values();
  }
}

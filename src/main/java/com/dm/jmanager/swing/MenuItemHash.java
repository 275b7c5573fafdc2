/*
 * Keeps a static LinkedHashMap of menu items keyed by action name, so both views iterate in
 * first-insertion order; putting an existing key again keeps its place.
 */
package com.dm.jmanager.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class MenuItemHash {
  private static LinkedHashMap map = null;

  static {
    map = new LinkedHashMap(20);
  }

  public MenuItemHash() {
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

// Stand-in for React Native's ReadableMap (not served here).
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Lacks React Native's ReadableMap isNull and getType.
 */
public interface ReadableMap {
  boolean hasKey(String name);
  String getString(String name);
  ReadableMap getMap(String name);
  ReadableArray getArray(String name);
  boolean getBoolean(String name);
  double getDouble(String name);
  int getInt(String name);
  ReadableMapKeySetIterator keySetIterator();
  HashMap<String, Object> toHashMap();
}

// Stand-in for React Native's Arguments (not served here): plain maps and lists, built as the
// bridge builds them from JS values (numbers become doubles).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() { return new PlainMap(); }

  public static WritableMap makeNativeMap(Map<String, Object> values) {
    PlainMap map = new PlainMap();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      map.values.put(entry.getKey(), fromJava(entry.getValue()));
    }
    return map;
  }

  public static ReadableArray makeNativeArray(List<?> values) {
    PlainArray array = new PlainArray();
    for (Object value : values) {
      array.values.add(fromJava(value));
    }
    return array;
  }

  @SuppressWarnings("unchecked")
  private static Object fromJava(Object value) {
    if (value instanceof Map) {
      return makeNativeMap((Map<String, Object>) value);
    }
    if (value instanceof List) {
      return makeNativeArray((List<?>) value);
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    return value;
  }

  private static class PlainMap implements WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public boolean hasKey(String name) { return values.containsKey(name); }
    public String getString(String name) { return (String) values.get(name); }
    public ReadableMap getMap(String name) { return (ReadableMap) values.get(name); }
    public ReadableArray getArray(String name) { return (ReadableArray) values.get(name); }
    /**
     * A missing key fails here and in the two getters below with a NullPointerException from
     * unboxing, whereas React Native's maps throw NoSuchKeyException.
     */
    public boolean getBoolean(String name) { return (Boolean) values.get(name); }
    public double getDouble(String name) { return ((Number) values.get(name)).doubleValue(); }
    public int getInt(String name) { return ((Number) values.get(name)).intValue(); }

    public ReadableMapKeySetIterator keySetIterator() {
      final Iterator<String> keys = values.keySet().iterator();
      return new ReadableMapKeySetIterator() {
        public boolean hasNextKey() { return keys.hasNext(); }
        public String nextKey() { return keys.next(); }
      };
    }

    /**
     * Copies only the top level, so nested values stay ReadableMap or ReadableArray, whereas React
     * Native's toHashMap turns them into HashMap and ArrayList.
     */
    public HashMap<String, Object> toHashMap() { return new HashMap<>(values); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
  }

  private static class PlainArray implements ReadableArray {
    private final List<Object> values = new ArrayList<>();

    public int size() { return values.size(); }
    public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
  }
}

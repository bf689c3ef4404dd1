// Stand-in for React Native's WritableMap (not served here).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putString(String key, String value);
  void putDouble(String key, double value);
  void putInt(String key, int value);
}

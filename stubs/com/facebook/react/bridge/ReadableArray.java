// Stand-in for React Native's ReadableArray (not served here).
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();
  ReadableMap getMap(int index);
}

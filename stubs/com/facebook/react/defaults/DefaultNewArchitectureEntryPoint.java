// Stand-in for React Native's DefaultNewArchitectureEntryPoint (not served here).
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
  public static final boolean fabricEnabled = false;
}

// Stand-in for React Native's ReactNativeFlipper (not served here): a debugging-tool hook, nothing
// to do in a release build.
package com.facebook.react.flipper;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}

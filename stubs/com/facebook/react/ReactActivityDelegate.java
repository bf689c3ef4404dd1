// Stand-in for React Native's ReactActivityDelegate (not served here): takes the host from the
// application, sets a plain root view, passes the lifecycle on.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;
  private ReactInstanceManager reactInstanceManager;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public String getMainComponentName() { return mainComponentName; }

  protected void onCreate(Bundle savedInstanceState) {
    ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    reactInstanceManager = host.getReactInstanceManager();
    activity.setContentView(new FrameLayout(activity));
  }

  protected void onResume() { reactInstanceManager.onHostResume(activity); }
  protected void onPause() { reactInstanceManager.onHostPause(); }
  protected void onDestroy() { reactInstanceManager.onHostDestroy(); }
}

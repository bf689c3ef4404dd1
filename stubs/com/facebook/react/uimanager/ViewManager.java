// Stand-in for React Native's ViewManager (not served here).
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public void onDropViewInstance(T view) {}
  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() { return null; }
}

// Stand-in for React Native's ReactInstanceManager (not served here): creates the application
// context, keeps the packages' modules and view managers by name.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.Map;

public class ReactInstanceManager {
  private final ReactApplicationContext reactContext;
  private final Map<String, NativeModule> nativeModules = new HashMap<>();
  private final Map<String, ViewManager> viewManagers = new HashMap<>();

  public ReactInstanceManager(ReactNativeHost host) {
    reactContext = new ReactApplicationContext(host.getApplication());
    for (ReactPackage reactPackage : host.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        // A later module with the same name silently replaces an earlier one here; React Native
        // rejects such a clash unless the module allows overriding.
        nativeModules.put(module.getName(), module);
      }
      for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
  }

  public ReactApplicationContext getCurrentReactContext() { return reactContext; }
  public Map<String, NativeModule> getNativeModules() { return nativeModules; }
  public NativeModule getNativeModule(String name) { return nativeModules.get(name); }
  public Map<String, ViewManager> getViewManagers() { return viewManagers; }
  public ViewManager getViewManager(String name) { return viewManagers.get(name); }
  public void onHostResume(Activity activity) { reactContext.onHostResume(activity); }
  public void onHostPause() { reactContext.onHostPause(); }
  public void onHostDestroy() { reactContext.onHostDestroy(); }
}

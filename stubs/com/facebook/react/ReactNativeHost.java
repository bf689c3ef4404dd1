// Stand-in for React Native's ReactNativeHost (not served here).
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) { this.application = application; }
  public Application getApplication() { return application; }

  public ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      // Built directly here, unlike React Native, which goes through createReactInstanceManager
      // and its package list.
      reactInstanceManager = new ReactInstanceManager(this);
    }
    return reactInstanceManager;
  }

  protected abstract List<ReactPackage> getPackages();

  protected abstract String getJSMainModuleName();
  public abstract boolean getUseDeveloperSupport();
}

// Stand-in for React Native's ReactContext (not served here): keeps the current activity, the
// lifecycle listeners and the event emitter ("JS").
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final Set<LifecycleEventListener> listeners = new CopyOnWriteArraySet<>();
  private final RCTEventEmitter eventEmitter = new RCTEventEmitter();
  private Activity currentActivity;

  public ReactContext(Context base) { super(base); }

  /**
   * Only RCTEventEmitter resolves here, to the stub's local event recorder; React Native instead
   * returns a proxy for any registered JavaScript module interface.
   */
  public <T> T getJSModule(Class<T> jsInterface) {
    if (jsInterface != RCTEventEmitter.class) {
      throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }
    return jsInterface.cast(eventEmitter);
  }

  public Activity getCurrentActivity() { return currentActivity; }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    listeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    listeners.remove(listener);
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    for (LifecycleEventListener listener : listeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : listeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : listeners) {
      listener.onHostDestroy();
    }
    currentActivity = null;
  }
}

// Stand-in for Google IMA's AdEvent (not served here).
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
  AdEventType getType();

  interface AdEventListener {
    void onAdEvent(AdEvent adEvent);
  }

  enum AdEventType {
    LOADED,
    STARTED,
    COMPLETED
  }
}

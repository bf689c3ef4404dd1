// Stand-in for Google IMA's AdsManager (not served here).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
  void addAdEventListener(AdEvent.AdEventListener listener);
}

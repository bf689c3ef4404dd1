// Stand-in for the Bitmovin AdvertisingConfig (not served here).
package com.bitmovin.player.api.advertising;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.List;

public class AdvertisingConfig {
  private final List<AdItem> schedule;
  private final BeforeInitializationCallback beforeInitializationCallback;

  /**
   * Drops companionAdContainers and the ads manager callback, so onAdsManagerAvailable is never
   * called here; the Bitmovin config keeps both.
   */
  public AdvertisingConfig(List<AdItem> schedule, List<?> companionAdContainers,
                           AdsManagerAvailableCallback adsManagerAvailableCallback,
                           BeforeInitializationCallback beforeInitializationCallback) {
    this.schedule = schedule;
    this.beforeInitializationCallback = beforeInitializationCallback;
  }

  public List<AdItem> getSchedule() { return schedule; }

  public BeforeInitializationCallback getBeforeInitializationCallback() {
    return beforeInitializationCallback;
  }

  public interface AdsManagerAvailableCallback {
    void onAdsManagerAvailable(AdsManager adsManager);
  }

  public interface BeforeInitializationCallback {
    void beforeInitialization(ImaSdkSettings settings);
  }
}

// Stand-in for the Bitmovin PlayerConfig (not served here).
package com.bitmovin.player.api;

import com.bitmovin.player.api.advertising.AdvertisingConfig;
import com.bitmovin.player.api.network.NetworkConfig;

public class PlayerConfig {
  private final PlaybackConfig playbackConfig = new PlaybackConfig();
  private AdvertisingConfig advertisingConfig;
  private NetworkConfig networkConfig;

  public PlaybackConfig getPlaybackConfig() { return playbackConfig; }
  public AdvertisingConfig getAdvertisingConfig() { return advertisingConfig; }

  public void setAdvertisingConfig(AdvertisingConfig advertisingConfig) {
    this.advertisingConfig = advertisingConfig;
  }

  public NetworkConfig getNetworkConfig() { return networkConfig; }
  public void setNetworkConfig(NetworkConfig networkConfig) { this.networkConfig = networkConfig; }
}

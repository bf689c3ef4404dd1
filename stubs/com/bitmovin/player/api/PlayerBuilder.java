// Stand-in for the Bitmovin PlayerBuilder (not served here).
package com.bitmovin.player.api;

import android.content.Context;

public class PlayerBuilder {
  private PlayerConfig playerConfig = new PlayerConfig();

  public PlayerBuilder(Context context) {}

  public PlayerBuilder setPlayerConfig(PlayerConfig playerConfig) {
    this.playerConfig = playerConfig;
    return this;
  }

  /**
   * Does nothing here, whereas in Bitmovin it turns analytics off.
   */
  public PlayerBuilder disableAnalytics() { return this; }
  public Player build() { return new Player(playerConfig); }
}

// Stand-in for the Bitmovin PlayerViewConfig (not served here).
package com.bitmovin.player.api.ui;

public class PlayerViewConfig {
  private final UiConfig uiConfig;

  public PlayerViewConfig(UiConfig uiConfig, boolean hideFirstFrame, ScalingMode scalingMode) {
    this.uiConfig = uiConfig;
  }

  public UiConfig getUiConfig() { return uiConfig; }
}

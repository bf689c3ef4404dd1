// Stand-in for the Bitmovin ScalingMode (not served here).
package com.bitmovin.player.api.ui;

public enum ScalingMode {
  Fit
}

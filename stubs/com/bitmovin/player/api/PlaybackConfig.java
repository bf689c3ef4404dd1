// Stand-in for the Bitmovin PlaybackConfig (not served here).
package com.bitmovin.player.api;

public class PlaybackConfig {
  private boolean autoplayEnabled;
  private boolean muted;

  public boolean isAutoplayEnabled() { return autoplayEnabled; }

  public void setAutoplayEnabled(boolean autoplayEnabled) {
    this.autoplayEnabled = autoplayEnabled;
  }

  public boolean isMuted() { return muted; }
  public void setMuted(boolean muted) { this.muted = muted; }
}

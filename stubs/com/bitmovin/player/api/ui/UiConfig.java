// Stand-in for the Bitmovin UiConfig (not served here).
package com.bitmovin.player.api.ui;

public abstract class UiConfig {
  public static class WebUi extends UiConfig {
    private final String supplementalCssLocation;

    /**
     * Keeps only supplementalCssLocation and drops the other arguments, which Bitmovin's WebUi
     * keeps.
     */
    public WebUi(String cssLocation, String supplementalCssLocation, String jsLocation,
                 boolean forceSubtitlesIntoViewContainer, boolean playbackSpeedSelectionEnabled) {
      this.supplementalCssLocation = supplementalCssLocation;
    }

    public String getSupplementalCssLocation() { return supplementalCssLocation; }
  }
}

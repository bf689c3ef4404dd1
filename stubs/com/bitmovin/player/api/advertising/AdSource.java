// Stand-in for the Bitmovin AdSource (not served here).
package com.bitmovin.player.api.advertising;

public class AdSource {
  private final AdSourceType type;
  private final String tag;

  public AdSource(AdSourceType type, String tag) {
    this.type = type;
    this.tag = tag;
  }

  public AdSourceType getType() { return type; }
  public String getTag() { return tag; }
}

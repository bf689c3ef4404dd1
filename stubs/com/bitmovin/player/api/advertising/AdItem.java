// Stand-in for the Bitmovin AdItem (not served here).
package com.bitmovin.player.api.advertising;

public class AdItem {
  private final String position;
  private final AdSource[] sources;

  public AdItem(String position, AdSource... sources) {
    this.position = position;
    this.sources = sources;
  }

  public String getPosition() { return position; }
  public AdSource[] getSources() { return sources; }
}

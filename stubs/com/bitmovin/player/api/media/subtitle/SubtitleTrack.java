// Stand-in for the Bitmovin SubtitleTrack (not served here).
package com.bitmovin.player.api.media.subtitle;

public class SubtitleTrack {
  private final String url;
  private final String label;
  private final String id;
  private final boolean isDefault;
  private final String language;

  public SubtitleTrack(String url, String label, String id, boolean isDefault, String language) {
    this.url = url;
    this.label = label;
    this.id = id;
    this.isDefault = isDefault;
    this.language = language;
  }

  public String getUrl() { return url; }
  public String getLabel() { return label; }
  public String getId() { return id; }
  public boolean isDefault() { return isDefault; }
  public String getLanguage() { return language; }
}

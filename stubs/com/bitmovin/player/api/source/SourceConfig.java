// Stand-in for the Bitmovin SourceConfig (not served here).
package com.bitmovin.player.api.source;

import com.bitmovin.player.api.media.subtitle.SubtitleTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SourceConfig {
  private final String url;
  private final SourceType type;
  private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
  private Map<String, String> metadata;
  private String posterSource;
  private SourceOptions options;

  public SourceConfig(String url, SourceType type) {
    this.url = url;
    this.type = type;
  }

  public String getUrl() { return url; }
  public SourceType getType() { return type; }
  public Map<String, String> getMetadata() { return metadata; }
  public void setMetadata(Map<String, String> metadata) { this.metadata = metadata; }
  public String getPosterSource() { return posterSource; }
  public void setPosterSource(String posterSource) { this.posterSource = posterSource; }
  public SourceOptions getOptions() { return options; }
  public void setOptions(SourceOptions options) { this.options = options; }
  public List<SubtitleTrack> getSubtitleTracks() { return subtitleTracks; }
  public void addSubtitleTrack(SubtitleTrack subtitleTrack) { subtitleTracks.add(subtitleTrack); }
}

// Stand-in for the Bitmovin Source (not served here).
package com.bitmovin.player.api.source;

public class Source {
  private final SourceConfig config;

  private Source(SourceConfig config) { this.config = config; }
  public static Source create(SourceConfig config) { return new Source(config); }
  public SourceConfig getConfig() { return config; }
}

// Stand-in for the Bitmovin SourceOptions (not served here).
package com.bitmovin.player.api.source;

public class SourceOptions {
  private double startOffset;

  public double getStartOffset() { return startOffset; }
  public void setStartOffset(double startOffset) { this.startOffset = startOffset; }
}

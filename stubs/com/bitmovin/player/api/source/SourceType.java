// Stand-in for the Bitmovin SourceType (not served here).
package com.bitmovin.player.api.source;

public enum SourceType {
  Hls,
  Progressive
}

// Stand-in for the Bitmovin HttpRequestType (not served here).
package com.bitmovin.player.api.network;

public enum HttpRequestType {
  ManifestHls,
  MediaProgressive,
  Unknown
}

// Stand-in for the Bitmovin AdSourceType (not served here).
package com.bitmovin.player.api.advertising;

public enum AdSourceType {
  Ima
}

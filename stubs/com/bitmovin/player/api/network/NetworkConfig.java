// Stand-in for the Bitmovin NetworkConfig (not served here).
package com.bitmovin.player.api.network;

public class NetworkConfig {
  private PreprocessHttpRequestCallback preprocessHttpRequestCallback;

  public PreprocessHttpRequestCallback getPreprocessHttpRequestCallback() {
    return preprocessHttpRequestCallback;
  }

  public void setPreprocessHttpRequestCallback(PreprocessHttpRequestCallback callback) {
    this.preprocessHttpRequestCallback = callback;
  }
}

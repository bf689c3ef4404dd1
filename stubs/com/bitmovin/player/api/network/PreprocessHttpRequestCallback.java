// Stand-in for the Bitmovin PreprocessHttpRequestCallback (not served here).
package com.bitmovin.player.api.network;

import java.util.concurrent.Future;

public interface PreprocessHttpRequestCallback {
  Future<HttpRequest> preprocessHttpRequest(HttpRequestType type, HttpRequest request);
}

// Stand-in for the Bitmovin HttpRequest (not served here).
package com.bitmovin.player.api.network;

public class HttpRequest {
  private String url;

  public HttpRequest(String url) { this.url = url; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
}

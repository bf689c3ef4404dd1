// Stand-in for Google IMA's ImaSdkSettings (not served here).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
  private String language;

  public String getLanguage() { return language; }
  public void setLanguage(String language) { this.language = language; }
}

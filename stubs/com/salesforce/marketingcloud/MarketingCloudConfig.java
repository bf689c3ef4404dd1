// Stand-in for Salesforce Marketing Cloud's MarketingCloudConfig (not served here): the push
// settings; the SDK stand-in reads the application id and access token.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public class MarketingCloudConfig {
  private final String applicationId;
  private final String accessToken;

  private MarketingCloudConfig(Builder builder) {
    applicationId = builder.applicationId;
    accessToken = builder.accessToken;
  }

  public static Builder builder() { return new Builder(); }
  public String getApplicationId() { return applicationId; }
  public String getAccessToken() { return accessToken; }

  public static class Builder {
    private String applicationId;
    private String accessToken;

    public Builder setApplicationId(String applicationId) {
      this.applicationId = applicationId;
      return this;
    }

    public Builder setAccessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    /**
     * These three setters drop their argument, while the Marketing Cloud builder keeps each value
     * in the built config.
     */
    public Builder setSenderId(String senderId) { return this; }
    public Builder setMarketingCloudServerUrl(String url) { return this; }
    public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) { return this; }
    public MarketingCloudConfig build(Context context) { return new MarketingCloudConfig(this); }
  }
}

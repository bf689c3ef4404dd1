// Stand-in for Salesforce Marketing Cloud's NotificationCustomizationOptions (not served here).
package com.salesforce.marketingcloud.notifications;

public class NotificationCustomizationOptions {
  public static NotificationCustomizationOptions create(int smallIconResId) {
    return new NotificationCustomizationOptions();
  }
}

// Stand-in for Salesforce Marketing Cloud's InitializationStatus (not served here).
package com.salesforce.marketingcloud.sfmcsdk;

public class InitializationStatus {
  private final int status;

  public InitializationStatus(int status) { this.status = status; }
  public int getStatus() { return status; }
}

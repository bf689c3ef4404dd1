// Stand-in for NPAW Youbora's Options (not served here): options kept by name.
package com.npaw.youbora.lib6.plugin;

import java.util.HashMap;
import java.util.Map;

public class Options {
  private final Map<String, Object> values = new HashMap<>();

  public Object get(String name) { return values.get(name); }
  public void setAccountCode(String accountCode) { values.put("accountCode", accountCode); }
  public void setUsername(String username) { values.put("username", username); }
  public void setContentTitle(String title) { values.put("contentTitle", title); }
  public void setContentId(String id) { values.put("contentId", id); }
  public void setContentType(String type) { values.put("contentType", type); }
  public void setContentDuration(Double duration) { values.put("contentDuration", duration); }
  public void setContentIsLive(Boolean isLive) { values.put("contentIsLive", isLive); }
  public void setAppName(String appName) { values.put("appName", appName); }
  public void setAppReleaseVersion(String version) { values.put("appReleaseVersion", version); }

  public void setContentCustomDimension1(String value) {
    values.put("contentCustomDimension1", value);
  }

  public void setContentCustomDimension2(String value) {
    values.put("contentCustomDimension2", value);
  }
}

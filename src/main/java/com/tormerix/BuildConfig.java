package com.tormerix;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String BACKGROUND_COLOR = "#faf9fc";

  public static final String SPLASHSCREEN_BACKGROUND_COLOR = "#feffff";

  public static final String SPLASHSCREEN_LOGO_WIDTH = "100";

  public static final String CAST_PRIMARY_COLOR = "#ef9101";

  public static final String CAST_SPLASH_COLOR = "#feffff";

  public static final String CAST_SPLASH_SCREEN = "https://content.platform.example/<ORGANIZATION_UUID>/storefront_projects/<PROJECT_UUID>/logo.55096D3ADC8AC2EE53D45F17B274A31C4C4F07042B89D3899E3E6B6326FBD34B.fr.png";

  public static final String WONDERPUSH_CLIENT_ID = "";

  public static final String WONDERPUSH_CLIENT_SECRET = "";

  public static final String SUBSCRIBE_URL = "https://www.streamapp.example/subscribe";

  public static final String ANDROID_SIGNING_KEY_ALIAS = "<SIGNING_KEY_ALIAS>";

  public static final String ANDROID_SIGNING_KEY_PWD = "<SIGNING_PASSWORD>";

  public static final String ANDROID_SIGNING_STORE_PWD = "<SIGNING_PASSWORD>";

  public static final int VERSION_CODE = 2413;

  public static final String VERSION_NAME = "4.38.0";

  public static final String FB_APP_ID = "FALSE";

  public static final String FB_APP_NAME = "FALSE";

  public static final String FB_CLIENT_TOKEN = "FALSE";

  public static final boolean IS_HERMES_ENABLED = true;

  public static final String IAP_IOS_SECRET = "";

  public static final String FCM_SENDER_ID_FOR_MC_APP = "";

  public static final String MC_APP_ID = "";

  public static final String MC_ACCESS_TOKEN = "";

  public static final String MC_MID = "";

  public static final String MC_APP_SERVER_URL = "";

  public static final String WONDERPUSH_SENDER_ID_ANDROID = "";

  public static final String BUILD_TYPE = "release";

  public static final String DEEP_LINKING = "streamapp";

  public static final String PROJECT_UUID = "<PROJECT_UUID>";

  public static final String ORGANIZATION_UUID = "<ORGANIZATION_UUID>";

  public static final String APPLE_ID = "<APPLE_ID>";

  public static final String APPLE_USER = "developer@platform.example";

  public static final String APPLE_ITC_TEAM_ID = "<APPLE_ITC_TEAM_ID>";

  public static final String APPLE_TEAM_ID = "<APPLE_TEAM_ID>";

  public static final String APP_NAME = "Stream App";

  public static final String APP_ANDROID_ID = "com.example.streamapp";

  public static final String APP_IOS_ID = "com.example.streamapp";

  public static final String APPS_FLYER = "FALSE";

  public static final String APPS_FLYER_AUTH_SDK = "";

  public static final String APPS_FLYER_IOS_ID = "";

  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;

  public static final String APPLICATION_ID = "com.example.streamapp";

  public static final String API_URL = "https://www.streamapp.example";

  public static final String ENABLE_PUSH_NOTIFICATION = "FALSE";

  public static final String EXTERNAL_GROUPS = "PLATFORM";

  public static final String FASTLANE_APPLE_APPLICATION_SPECIFIC_PASSWORD = "<APPLE_APP_SPECIFIC_PASSWORD>";

  public static final String IS_EXTERNAL_DISTRIBUTION = "TRUE";
}

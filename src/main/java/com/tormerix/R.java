package com.tormerix;

public final class R {

  private R() {}

  public static final class color {
    public static int bootsplash_background = 2131099690;
    public static int iconBackground = 2131099817;

    private color() {}
  }

  public static final class drawable {
    public static int node_modules_reactnativedropdownalert_assets_cancel = 2131231529;
    public static int node_modules_reactnativedropdownalert_assets_error = 2131231530;
    public static int node_modules_reactnativedropdownalert_assets_info = 2131231531;
    public static int node_modules_reactnativedropdownalert_assets_success = 2131231532;
    public static int node_modules_reactnativedropdownalert_assets_warn = 2131231533;
    public static int node_modules_reactnativeratings_dist_images_airbnbstar = 2131231534;
    public static int node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131231535;
    public static int node_modules_reactnativeratings_dist_images_bell = 2131231536;
    public static int node_modules_reactnativeratings_dist_images_heart = 2131231537;
    public static int node_modules_reactnativeratings_dist_images_rocket = 2131231538;
    public static int node_modules_reactnativeratings_dist_images_star = 2131231539;
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231540;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231541;
    public static int src_resources_default_avatar = 2131231600;
    public static int src_resources_logosmall = 2131231601;
    public static int src_resources_othercategory = 2131231602;
    public static int src_resources_video_placeholder = 2131231603;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131427408;
    public static int react_native_inspector_proxy_port = 2131427409;

    private integer() {}
  }

  public static final class mipmap {
    public static int bootsplash_logo = 2131755008;
    public static int icon_app = 2131755009;
    public static int icon_app_round = 2131755010;

    private mipmap() {}
  }

  public static final class string {
    public static int ANDROID_SIGNING_KEY_ALIAS = 2131951616;
    public static int ANDROID_SIGNING_KEY_PWD = 2131951617;
    public static int ANDROID_SIGNING_STORE_PWD = 2131951618;
    public static int API_URL = 2131951619;
    public static int APPLE_ID = 2131951620;
    public static int APPLE_ITC_TEAM_ID = 2131951621;
    public static int APPLE_TEAM_ID = 2131951622;
    public static int APPLE_USER = 2131951623;
    public static int APPS_FLYER = 2131951624;
    public static int APPS_FLYER_AUTH_SDK = 2131951625;
    public static int APPS_FLYER_IOS_ID = 2131951626;
    public static int APP_ANDROID_ID = 2131951627;
    public static int APP_IOS_ID = 2131951628;
    public static int APP_NAME = 2131951629;
    public static int BACKGROUND_COLOR = 2131951630;
    public static int CAST_PRIMARY_COLOR = 2131951631;
    public static int CAST_SPLASH_COLOR = 2131951632;
    public static int CAST_SPLASH_SCREEN = 2131951633;
    public static int DEEP_LINKING = 2131951634;
    public static int ENABLE_PUSH_NOTIFICATION = 2131951635;
    public static int EXTERNAL_GROUPS = 2131951636;
    public static int FASTLANE_APPLE_APPLICATION_SPECIFIC_PASSWORD = 2131951637;
    public static int FB_APP_ID = 2131951638;
    public static int FB_APP_NAME = 2131951639;
    public static int FB_CLIENT_TOKEN = 2131951640;
    public static int FCM_SENDER_ID_FOR_MC_APP = 2131951641;
    public static int IAP_IOS_SECRET = 2131951642;
    public static int IS_EXTERNAL_DISTRIBUTION = 2131951643;
    public static int MC_ACCESS_TOKEN = 2131951644;
    public static int MC_APP_ID = 2131951645;
    public static int MC_APP_SERVER_URL = 2131951646;
    public static int MC_MID = 2131951647;
    public static int ORGANIZATION_UUID = 2131951648;
    public static int PROJECT_UUID = 2131951649;
    public static int SPLASHSCREEN_BACKGROUND_COLOR = 2131951650;
    public static int SPLASHSCREEN_LOGO_WIDTH = 2131951651;
    public static int SUBSCRIBE_URL = 2131951652;
    public static int WONDERPUSH_CLIENT_ID = 2131951653;
    public static int WONDERPUSH_CLIENT_SECRET = 2131951654;
    public static int WONDERPUSH_SENDER_ID_ANDROID = 2131951655;
    public static int app_name = 2131951685;
    public static int build_config_package = 2131951749;
    public static int deep_linking = 2131951878;
    public static int facebook_app_id = 2131951949;
    public static int facebook_client_token = 2131951950;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132017163;
    public static int BootTheme = 2132017444;
    public static int CustomCastExpandedController = 2132017453;
    public static int CustomCastIntroOverlay = 2132017454;
    public static int CustomCastMiniController = 2132017455;
    public static int TextAppearance_CustomCastIntroOverlay_Button = 2132017747;
    public static int TextAppearance_CustomCastIntroOverlay_Title = 2132017748;
    public static int Theme_CastVideosTheme = 2132017852;
    public static int Theme_FullScreenDialog = 2132017862;

    private style() {}
  }
}

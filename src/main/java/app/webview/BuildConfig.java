package app.webview;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  /**
   * Purpose names, indexed by the number in a consent choice key such as "$2". None are given.
   */
  public static final String[] USER_DEFINED_COOKIES = new String[0];
}

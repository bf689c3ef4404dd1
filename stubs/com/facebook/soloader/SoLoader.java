// Stand-in for SoLoader: the served one throws under Robolectric (the host leaves
// ApplicationInfo.nativeLibraryDir null), and there are no native libraries to load here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {}
}

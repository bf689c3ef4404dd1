// Stand-in for react-native-bootsplash (its Android code builds only against React Native, which no
// registry here serves): no splash screen is shown.
package com.zoontek.rnbootsplash;

import android.app.Activity;

public class RNBootSplash {
  public static void init(Activity activity) {}
}

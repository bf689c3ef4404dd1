// Stand-in for React Native's generated PackageList (not served here): no package is autolinked
// here.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {}
  public ArrayList<ReactPackage> getPackages() { return new ArrayList<>(); }
}

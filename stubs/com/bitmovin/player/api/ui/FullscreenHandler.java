// Stand-in for the Bitmovin FullscreenHandler (not served here).
package com.bitmovin.player.api.ui;

public interface FullscreenHandler {
  boolean isFullscreen();
  void onFullscreenRequested();
  void onFullscreenExitRequested();
  void onResume();
  void onPause();
  void onDestroy();
}

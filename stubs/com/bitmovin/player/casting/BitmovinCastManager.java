// Stand-in for the Bitmovin BitmovinCastManager (not served here).
package com.bitmovin.player.casting;

import android.content.Context;

public class BitmovinCastManager {
  private static BitmovinCastManager instance;
  private Context context;

  /**
   * Both ids are ignored here, whereas Bitmovin's manager uses them for casting.
   */
  public static void initialize(String applicationId, String messageNamespace) {
    instance = new BitmovinCastManager();
  }

  public static BitmovinCastManager getInstance() { return instance; }
  public Context getContext() { return context; }
  public void updateContext(Context context) { this.context = context; }
}

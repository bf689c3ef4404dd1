// Stand-in for the Bitmovin player's PlayerView (not served here): the view around a Player, with
// its config, handlers and lifecycle state.
package com.bitmovin.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.ui.FullscreenHandler;
import com.bitmovin.player.api.ui.PlayerViewConfig;
import com.bitmovin.player.ui.CustomMessageHandler;

public class PlayerView extends FrameLayout {
  private final Player player;
  private final PlayerViewConfig config;
  private CustomMessageHandler customMessageHandler;
  private FullscreenHandler fullscreenHandler;
  private String lifecycleState = "created";

  public PlayerView(Context context, Player player, PlayerViewConfig config) {
    super(context);
    this.player = player;
    this.config = config;
  }

  public Player getPlayer() { return player; }
  public PlayerViewConfig getConfig() { return config; }
  public CustomMessageHandler getCustomMessageHandler() { return customMessageHandler; }
  public void setCustomMessageHandler(CustomMessageHandler handler) { customMessageHandler = handler; }
  public FullscreenHandler getFullscreenHandler() { return fullscreenHandler; }
  public void setFullscreenHandler(FullscreenHandler handler) { fullscreenHandler = handler; }
  public String getLifecycleState() { return lifecycleState; }
  /**
   * These lifecycle calls only set the string read by getLifecycleState, a getter the Bitmovin
   * view does not have.
   */
  public void onResume() { lifecycleState = "resumed"; }
  public void onPause() { lifecycleState = "paused"; }
  public void onDestroy() { lifecycleState = "destroyed"; }
}

// Stand-in for NPAW Youbora's BitmovinAdapter (not served here): knows whether its session was
// stopped.
package com.npaw.youbora.lib6.bitmovin;

import com.bitmovin.player.api.Player;

public class BitmovinAdapter {
  private final Player player;
  private boolean stopped;

  public BitmovinAdapter(Player player) { this.player = player; }
  public Player getPlayer() { return player; }
  public boolean isStopped() { return stopped; }
  public void fireStop() { stopped = true; }
}

// Stand-in for the Bitmovin EventListener (not served here).
package com.bitmovin.player.api.event;

public interface EventListener<E> {
  void onEvent(E event);
}

// Stand-in for the Bitmovin Player (not served here): plain playback state, listeners by event
// class; emit is the renderer's side (delivers an event to the listeners). A destroyed player
// refuses every change.
package com.bitmovin.player.api;

import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player {
  private final PlayerConfig config;
  private final Map<Class<?>, List<EventListener<?>>> listeners = new HashMap<>();
  private Source source;
  private double time;
  private double duration;
  private int volume = 100;
  private boolean muted;
  private float speed = 1f;
  private boolean playing;
  private boolean destroyed;

  Player(PlayerConfig config) {
    this.config = config;
    this.muted = config.getPlaybackConfig().isMuted();
  }

  public PlayerConfig getConfig() { return config; }
  public Source getSource() { return source; }
  public double getCurrentTime() { return time; }
  public double getDuration() { return duration; }
  public void setDuration(double duration) { this.duration = duration; }
  public int getVolume() { return volume; }
  public boolean isMuted() { return muted; }
  public float getPlaybackSpeed() { return speed; }
  public boolean isPlaying() { return playing; }
  public boolean isPaused() { return !playing; }
  /**
   * Always false in this stub, whereas the Bitmovin player reports true while playback is stalled.
   */
  public boolean isStalled() { return false; }
  public boolean isDestroyed() { return destroyed; }

  public void load(Source source) {
    checkAlive();
    this.source = source;
    time = 0;
    playing = false;
    // Ready fires at once on the calling thread, whereas the Bitmovin player loads the source
    // asynchronously and reports readiness later.
    emit(new PlayerEvent.Ready());
  }

  public void unload() {
    checkAlive();
    source = null;
    playing = false;
  }

  public void play() {
    checkAlive();
    playing = true;
    // Current time never advances here, unlike in the Bitmovin player during playback.
    emit(new PlayerEvent.Playing(time));
  }

  public void pause() {
    checkAlive();
    playing = false;
    emit(new PlayerEvent.Paused(time));
  }

  public void seek(double time) { checkAlive(); this.time = time; }
  public void setPlaybackSpeed(float speed) { checkAlive(); this.speed = speed; }
  public void setVolume(int volume) { checkAlive(); this.volume = volume; }
  public void mute() { checkAlive(); muted = true; }
  public void unmute() { checkAlive(); muted = false; }

  public void destroy() {
    checkAlive();
    destroyed = true;
    listeners.clear();
  }

  public <E extends PlayerEvent> void on(Class<E> eventClass, EventListener<E> listener) {
    listeners.computeIfAbsent(eventClass, c -> new ArrayList<>()).add(listener);
  }

  public void off(EventListener<?> listener) {
    for (List<EventListener<?>> list : listeners.values()) {
      list.remove(listener);
    }
  }

  @SuppressWarnings("unchecked")
  public <E extends PlayerEvent> void emit(E event) {
    List<EventListener<?>> list = listeners.get(event.getClass());
    if (list != null) {
      for (EventListener<?> listener : new ArrayList<>(list)) {
        ((EventListener<E>) listener).onEvent(event);
      }
    }
  }

  private void checkAlive() {
    if (destroyed) {
      throw new IllegalStateException("The player is destroyed");
    }
  }
}

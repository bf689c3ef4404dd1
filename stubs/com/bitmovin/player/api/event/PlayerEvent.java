// Stand-in for the Bitmovin PlayerEvent family (not served here).
package com.bitmovin.player.api.event;

public abstract class PlayerEvent {
  public static class Ready extends PlayerEvent {}
  public static class PlaybackFinished extends PlayerEvent {}
  public static class AdBreakStarted extends PlayerEvent {}
  public static class AdStarted extends PlayerEvent {}
  public static class AdFinished extends PlayerEvent {}
  public static class AdSkipped extends PlayerEvent {}
  public static class AdClicked extends PlayerEvent {}
  public static class AdBreakFinished extends PlayerEvent {}

  public static class Playing extends PlayerEvent {
    private final double time;

    public Playing(double time) { this.time = time; }
    public double getTime() { return time; }
  }

  public static class Paused extends PlayerEvent {
    private final double time;

    public Paused(double time) { this.time = time; }
    public double getTime() { return time; }
  }
}

// Stand-in for React Native's RCTEventEmitter (not served here): keeps every event it is given
// (where "JS" receives them).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public class RCTEventEmitter {
  private final List<Event> events = new ArrayList<>();

  public void receiveEvent(int targetTag, String eventName, WritableMap event) {
    events.add(new Event(targetTag, eventName, event));
  }

  public List<Event> getEvents() { return events; }

  public static final class Event {
    public final int targetTag;
    public final String name;
    public final WritableMap data;

    Event(int targetTag, String name, WritableMap data) {
      this.targetTag = targetTag;
      this.name = name;
      this.data = data;
    }
  }
}

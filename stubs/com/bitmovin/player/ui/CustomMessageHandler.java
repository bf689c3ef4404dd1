// Stand-in for the Bitmovin CustomMessageHandler (not served here): keeps the messages sent to the
// web UI as "name=data".
package com.bitmovin.player.ui;

import java.util.ArrayList;
import java.util.List;

public class CustomMessageHandler {
  private final Object javascriptInterface;
  private final List<String> messages = new ArrayList<>();

  public CustomMessageHandler(Object javascriptInterface) {
    this.javascriptInterface = javascriptInterface;
  }

  public Object getJavascriptInterface() { return javascriptInterface; }
  public void sendMessage(String message, String data) { messages.add(message + "=" + data); }
  public List<String> getMessages() { return messages; }
}

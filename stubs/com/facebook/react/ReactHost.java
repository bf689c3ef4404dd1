// Stand-in for React Native's ReactHost (not served here).
package com.facebook.react;

public interface ReactHost {}

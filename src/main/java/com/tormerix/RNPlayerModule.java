/*
 * Exposes a video player to JavaScript as the native module "RNPlayer". Every bridge method takes
 * a view id, resolves it to a PlayerView through getPlayerView, and makes one or two calls on that
 * view's player. Command methods return nothing. Query methods pass the player's answer back
 * through the promise. No state is kept between calls, because each call repeats the view lookup,
 * so a view that is replaced or removed is noticed on the next call.
 */
package com.tormerix;

import android.app.Activity;
import android.util.Log;

import com.bitmovin.player.PlayerView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge module that forwards JS calls to the player inside a PlayerView found by id. Failures are
 * logged at debug level under the tag "PlayerError"; a method with a promise also rejects it with
 * that code, so a JS await always settles.
 */
public class RNPlayerModule extends  ReactContextBaseJavaModule{
    
    public RNPlayerModule(ReactApplicationContext reactContext) {
        // The base class keeps this context, and getCurrentActivity reads it on every lookup.
        super(reactContext);
    }

    /**
     * viewId must be the Android view id of a PlayerView in the current activity. The lookup runs
     * before each method's try block; with no current activity it gives null, so the player call
     * fails inside the try.
     */
    public PlayerView getPlayerView(int viewId){
        Activity activity = getCurrentActivity();
        // findViewById also yields null when no view in the activity's hierarchy has this id, so
        // an unknown id fails the same way as a missing activity, inside the caller's try.
        return activity == null ? null : activity.findViewById(viewId);
    }

    @ReactMethod
    public void play(int viewId){
        PlayerView playerView = getPlayerView(viewId);
        try{
            playerView.getPlayer().play();
        }catch(Exception e){
            Log.d("PlayerError", "play", e);
        }
    }

    @ReactMethod
    public void pause(int viewId){
        PlayerView playerView = getPlayerView(viewId);
        try{
            playerView.getPlayer().pause();
        }catch(Exception e){
            Log.d("PlayerError", "pause", e);
        }
    }

    @ReactMethod
    public void seek(int viewId, double time){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // The time is handed to the player unchanged; no range check is made here.
            playerView.getPlayer().seek(time);
        }catch(Exception e){
            Log.d("PlayerError","seek",e);
        }
    }

    @ReactMethod
    public void setSpeed(int viewId, float speed){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // The speed is passed through without any bound or validation in this module.
            playerView.getPlayer().setPlaybackSpeed(speed);
        }catch(Exception e){
            Log.d("PlayerError","setSpeed",e);
        }
    }

    @ReactMethod
    public void restart(int viewId){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // Restart is only a seek to 0. It does not call play, so whether playback resumes is
            // left to the player's current state.
            playerView.getPlayer().seek(0);
        }catch(Exception e){
            Log.d("PlayerError","restart",e);
        }
    }

    @ReactMethod
    public void destroy(int viewId){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // Unload runs before destroy in the same try block. If unload throws, destroy is
            // skipped and only the unload failure is logged.
            playerView.getPlayer().unload();
            playerView.getPlayer().destroy();
        }catch(Exception e){
            Log.d("PlayerError","destroy",e);
        }
    }

    @ReactMethod
    public void mute(int viewId){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // Mute and unmute have no return value; callers that need the resulting state can
            // query isMuted.
            playerView.getPlayer().mute();
        }catch(Exception e){
            Log.d("PlayerError","mute",e);
        }
    }

    @ReactMethod
    public void unmute(int viewId){
        PlayerView playerView = getPlayerView(viewId);
        try {
            playerView.getPlayer().unmute();
        }catch(Exception e){
            Log.d("PlayerError","unmute",e);
        }
    }

    @ReactMethod
    public void getCurrentTime(int viewId, Promise promise){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // The player's value is resolved directly, and the bridge converts the Java number
            // into a JS number.
            promise.resolve(playerView.getPlayer().getCurrentTime());
        }catch(Exception e){
            Log.d("PlayerError","getCurrentTime",e);
            // The reject code matches the log tag, so JS can tell these failures apart by their
            // code.
            promise.reject("PlayerError", e);
        }
    }

    @ReactMethod
    public void getDuration(int viewId, Promise promise){
        PlayerView playerView = getPlayerView(viewId);
        try {
            promise.resolve(playerView.getPlayer().getDuration());
        }catch(Exception e){
            Log.d("PlayerError","getDuration",e);
            promise.reject("PlayerError", e);
        }
    }

    @ReactMethod
    public void getVolume(int viewId,Promise promise){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // This resolves whatever volume the player reports, while setVolume below takes an
            // int.
            promise.resolve(playerView.getPlayer().getVolume());
        }catch(Exception e){
            Log.d("PlayerError","getVolume",e);
            promise.reject("PlayerError", e);
        }
    }

    @ReactMethod
    public void setVolume(int viewId, int volume){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // The int volume is handed to the player as given; this module does not clamp it.
            playerView.getPlayer().setVolume(volume);
        }catch(Exception e){
            Log.d("PlayerError","setVolume",e);
        }
    }

    @ReactMethod
    public void isMuted(int viewId, Promise promise){
        PlayerView playerView = getPlayerView(viewId);
        try {
            // A boolean resolves to a JS true or false.
            promise.resolve(playerView.getPlayer().isMuted());
        }catch(Exception e){
            Log.d("PlayerError","isMuted",e);
            promise.reject("PlayerError", e);
        }
    }

    @ReactMethod
    public void isPaused(int viewId, Promise promise){
        PlayerView playerView = getPlayerView(viewId);
        try {
            promise.resolve(playerView.getPlayer().isPaused());
        }catch(Exception e){
            Log.d("PlayerError","isPaused",e);
            promise.reject("PlayerError", e);
        }
    }

    @ReactMethod
    public void isStalled(int viewId, Promise promise){
        PlayerView playerView = getPlayerView(viewId);
        try {
            promise.resolve(playerView.getPlayer().isStalled());
        }catch(Exception e){
            Log.d("PlayerError","isStalled",e);
            promise.reject("PlayerError", e);
        }
    }

    @ReactMethod
    public void isPlaying(int viewId, Promise promise){
        PlayerView playerView = getPlayerView(viewId);
        try {
            promise.resolve(playerView.getPlayer().isPlaying());
        }catch(Exception e){
            Log.d("PlayerError","isPlaying",e);
            promise.reject("PlayerError", e);
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, for example as NativeModules.RNPlayer,
        // so changing it breaks every JS caller.
        return "RNPlayer";
    }
}

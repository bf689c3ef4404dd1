package com.tormerix;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.ui.PlayerViewConfig;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.npaw.youbora.lib6.plugin.Plugin;

public class RNHighlight extends RNPlayer {
    public static final String REACT_CLASS = "RNHighlight";

    private Plugin _youboraPlugin;

    private Player _player;
    private PlayerView _playerView;
    private ThemedReactContext _reactContext;

    @Override
    public PlayerView createViewInstance(final ThemedReactContext reactContext) {
        _reactContext = reactContext;
        PlayerConfig playerConfig = createPlayerConfig(true, true);
        // custom css
        PlayerViewConfig viewConfig = createPlayerViewConfig("file:///android_asset/player/highlight.css");
        _player = createPlayer(reactContext, playerConfig);
        // new player view
        _playerView = createPlayerView(reactContext, _player, viewConfig);
        setListeners();
        reactContext.addLifecycleEventListener(this);
        return _playerView;
    }

    @Override
    public void onHostResume() {
        _playerView.onResume();
    }

    @Override
    public void onHostPause() {
        _playerView.onPause();
    }

    @Override
    public void onHostDestroy() {
        _playerView.onDestroy();
    }

    /**
     * Listeners are detached first so no event is sent to a view that is being destroyed. The
     * fields are cleared last, so later prop calls such as isMuted are skipped. A view older than
     * the last one created is only destroyed: the fields and listeners are the last one's.
     */
    @Override
    public void onDropViewInstance(PlayerView view) {
        if (view != _playerView) {
            view.onDestroy();
            return;
        }
        removeListeners();
        view.onDestroy();
        super.onDropViewInstance(view);
        removeYouboraAdapter();
        _player = null;
        _playerView = null;
    }

    /**
     * A null value, as when JS removes the prop, leaves the sound as it is.
     */
    @ReactProp(name = "isMuted")
    public void setIsMuted(PlayerView playerView, Boolean muted) {
        if (_player != null && muted != null) {
            if (muted) {
                _player.mute();
            } else {
                _player.unmute();
            }
        }
    }

    @Override
    @ReactProp(name = "adsParams")
    public void setAdsParams(PlayerView playerView, ReadableMap params) {
        _adsParams = params;
    }

    /**
     * Stops the session before detaching the adapter, then clears the field, so a second call does
     * nothing. The finish listener and view teardown can both reach it.
     */
    @Override
    public void removeYouboraAdapter() {
        if (_youboraPlugin != null) {
            _youboraPlugin.getAdapter().fireStop();
            _youboraPlugin.removeAdapter();
            _youboraPlugin = null;
        }
    }

    @Override
    @ReactProp(name = "configuration")
    public void setConfiguration(PlayerView playerView, ReadableMap params) {
        // Any adapter from the previous source is stopped before a new one is built for this
        // configuration.
        removeYouboraAdapter();
        SourceConfig sourceConfig = setSource(params);
        // Without a source there is nothing to load, and the player keeps its current one.
        if (sourceConfig == null) {
            return;
        }
        sourceConfig = setMetadata(params, sourceConfig);
        _youboraPlugin = setYouboraOptions(params, _player, _reactContext);
        // apply new network configuration
        _networkConfig.setPreprocessHttpRequestCallback(preprocessHttpRequest);
        _player.getConfig().setNetworkConfig(_networkConfig);
        // set new source and configuration
        Source source = Source.create(sourceConfig);
        _player.load(source);
    }

    private void setListeners() {
        _player.on(PlayerEvent.Playing.class, onPlayingListener);
        _player.on(PlayerEvent.PlaybackFinished.class, onPlaybackFinishedListener);
    }

    private void removeListeners() {
        if (_player != null) {
            _player.off(onPlayingListener);
            _player.off(onPlaybackFinishedListener);
        }
    }

    /**
     * The listeners are kept as fields so the same instances can be passed to off() later.
     */
    private final EventListener<PlayerEvent.Playing> onPlayingListener = e -> {
        receiveEvent(_reactContext, _playerView, "onPlaying", null);
    };

    /**
     * The adapter is removed when playback ends, so a later view drop finds nothing left to stop.
     */
    private final EventListener<PlayerEvent.PlaybackFinished> onPlaybackFinishedListener = e -> {
        removeYouboraAdapter();
        receiveEvent(_reactContext, _playerView, "onFinished", null);
    };

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}

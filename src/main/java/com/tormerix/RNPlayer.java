/*
 * Turns a React Native view into a video player. It loads what the "configuration" prop describes
 * and reports playback, ad, fullscreen and web UI events back to JavaScript as bubbling events
 * keyed by the view id. createViewInstance builds the player and its view, attaches the message
 * handler and registers the event listeners once. Each configuration then resets per-load state
 * and builds a SourceConfig through the set* helpers. It then attaches ads, the analytics plugin
 * and the request callback before calling load. All callbacks share one set of fields, which
 * always describe the most recently created view, and dropping that view removes its listeners and
 * nulls the fields.
 */
package com.tormerix;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerBuilder;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.advertising.AdvertisingConfig;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.network.HttpRequest;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.api.network.PreprocessHttpRequestCallback;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceOptions;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.api.ui.FullscreenHandler;
import com.bitmovin.player.api.ui.PlayerViewConfig;
import com.bitmovin.player.api.ui.ScalingMode;
import com.bitmovin.player.api.ui.UiConfig;
import com.bitmovin.player.ui.CustomMessageHandler;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.npaw.youbora.lib6.bitmovin.BitmovinAdapter;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;

/**
 * One instance serves three roles at once: it manages the view, listens to the host's lifecycle
 * and handles fullscreen requests. All three read and write the same fields.
 */
public class RNPlayer extends SimpleViewManager<PlayerView> implements
        LifecycleEventListener, FullscreenHandler {
    /**
     * Returned by getName, and the name under which JavaScript looks up this native view
     * component.
     */
    public static final String REACT_CLASS = "RNPlayer";

    /**
     * Zero-based index of the current ad since the last configuration, sent with every ad event.
     * It goes up by one when an ad finishes or is skipped; a click leaves it unchanged.
     */
    private int _adIndex;
    private PlayerView _playerView;
    private Player _player;
    private ThemedReactContext _reactContext;
    /**
     * True from AdBreakStarted to AdBreakFinished. While it is set, the playing and paused
     * listeners send nothing, so ad playback is not reported as content playback.
     */
    private boolean _isPlaybackAd;
    /**
     * The close, chat and fullscreen flags are set by setConfiguration and read only when the
     * player becomes Ready, through setCustomButtons.
     */
    private boolean _enableClose;
    private boolean _enableChat;
    private boolean _enableMirror;
    private boolean _enableFullscreen;
    /**
     * Value the player reads through isFullscreen. handleFullscreen updates it, and each
     * configuration resets it to false.
     */
    private boolean _isFullscreen;
    /**
     * Set by the adsParams prop and read at request time on the executor thread inside
     * preprocessHttpRequest. A null value turns off the query rewrite.
     */
    public ReadableMap _adsParams;
    /**
     * True when the configuration carries an "ads" array. The Ready listener then calls play
     * itself.
     */
    private boolean _hasAdvertising;
    /**
     * Analytics plugin for the current source. It is stopped and removed before every new
     * configuration and when the view is dropped.
     */
    private Plugin _youboraPlugin;

    /**
     * One NetworkConfig reused across configurations. setConfiguration assigns the callback and
     * hands it to the player's config before each load.
     */
    public final NetworkConfig _networkConfig = new NetworkConfig();


    Object javascriptInterface = new Object() {
        @JavascriptInterface
        public void toggleChat(String action) {
            try {
                // Sends a null payload to the JavaScript component with this view's id. Any
                // failure is rethrown as a ClassCastException that carries the original message.
                _reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(_playerView.getId(), "onToggleChat", null);
            } catch (Exception e) {
                throw new ClassCastException(
                        String.format("Cannot onToggleChat closePlater error message: %s", e.getMessage()));
            }
        }

        @JavascriptInterface
        public void toggleMirror(String toggleMirror) {

        }

        // Emits onExit first, while the player still exists. It then detaches the listeners,
        // unloads and destroys the player on the main thread (this call arrives on a background
        // one), so this player cannot be loaded again afterwards.
        @JavascriptInterface
        public void toggleExit(String action) {
            try {
                _reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(_playerView.getId(), "onExit", null);
            } catch (Exception e) {
                throw new ClassCastException(
                        String.format("Cannot onExit closePlater error message: %s", e.getMessage()));
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                removeListeners();
                _player.unload();
                _player.destroy();
            });
        }
    };

    /**
     * Wraps javascriptInterface. The view uses it both to deliver calls from the web UI and,
     * through sendMessage in setCustomButtons, to push settings back to the UI.
     */
    private final CustomMessageHandler _customMessageHandler = new CustomMessageHandler(javascriptInterface);

    /**
     * Set on _networkConfig by setConfiguration, so it runs for every HTTP request the player
     * makes after that load.
     */
    PreprocessHttpRequestCallback preprocessHttpRequest = new PreprocessHttpRequestCallback() {
        @Override
        public Future<HttpRequest> preprocessHttpRequest(HttpRequestType type, HttpRequest request) {
            // Each call runs the rewrite on a freshly created single-thread executor, shut down
            // once the rewrite is done, and returns its Future. Only requests of no manifest or
            // media type (Unknown), as ad tag requests are, get the query parameters. Every value
            // in _adsParams is read with getString, so each value must be a string.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<HttpRequest> rewritten = executor.submit(() -> {
                if (_adsParams != null && type == HttpRequestType.Unknown) {
                    String adTagUrl = request.getUrl();
                    if (adTagUrl != null && !adTagUrl.isEmpty()) {
                        // setQueryParameter drops any existing values of a key and appends the new
                        // one. For example, a query "sz=1&a=b" with _adsParams {sz: "2"} becomes
                        // "a=b&sz=2".
                        HttpUrl.Builder builder = HttpUrl.parse(adTagUrl).newBuilder();
                        for (ReadableMapKeySetIterator iter = _adsParams.keySetIterator(); iter.hasNextKey(); ) {
                            String key = iter.nextKey();
                            builder.setQueryParameter(key, _adsParams.getString(key));
                            // The string is rebuilt after every key, so once the loop ends it
                            // holds every parameter. With an empty map the URL is written back
                            // unchanged.
                            adTagUrl = builder.build().toString();
                        }
                        request.setUrl(adTagUrl);
                    }
                }
                return request;
            });
            // shutdown does not cancel the submitted rewrite. It lets that task finish and then
            // lets the executor's thread end.
            executor.shutdown();
            return rewritten;
        }
    };

    /* Event listeners
     * ------------------------------------------
     */

    protected final EventListener<PlayerEvent.Ready> onReadyListener = event -> {
        setCustomButtons();
        if (_hasAdvertising) {
            this._player.play();
        }
    };

    /**
     * Re-measures the view at its current measured size and lays it out at its current bounds.
     * This makes the player's child views, including ones added after React's layout pass, get
     * measured and placed. It runs on every global layout and at each ad start.
     */
    public void requestChildrenLayout(PlayerView viewToLayout) {
        viewToLayout.measure(
                View.MeasureSpec.makeMeasureSpec(viewToLayout.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(viewToLayout.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        viewToLayout.layout(
                viewToLayout.getLeft(),
                viewToLayout.getTop(),
                viewToLayout.getRight(),
                viewToLayout.getBottom());
    }

    /**
     * Content playback only: it sends an onEvent with "video_playing" and the event time, then a
     * separate onPlaying event with no payload.
     */
    protected final EventListener<PlayerEvent.Playing> onPlayingListener = event -> {
        if (!_isPlaybackAd) {
            sendEvent(_playerView, _player, "video_playing", event.getTime(), null);
            receiveEvent(_reactContext, _playerView, "onPlaying", null);
        }
    };

    /**
     * Reports content pauses only. Pauses during an ad break are dropped by the _isPlaybackAd
     * check.
     */
    protected final EventListener<PlayerEvent.Paused> onPausedListener = event -> {
        if (!_isPlaybackAd) {
            sendEvent(_playerView, _player, "video_pause", event.getTime(), null);
        }
    };

    /**
     * The timestamp is the full duration rather than the event time. It fires whatever the ad flag
     * says.
     */
    protected final EventListener<PlayerEvent.PlaybackFinished> onPlaybackFinishedListener = event -> {
        sendEvent(_playerView, _player, "video_finished", _player.getDuration(), null);
        receiveEvent(_reactContext, _playerView, "onFinished", null);
    };


    protected final EventListener<PlayerEvent.AdBreakStarted> onAdBreakStartedListener = event -> {
        _isPlaybackAd = true;
    };

    /**
     * Each ad start forces a relayout so the ad's views are sized within the player.
     */
    protected final EventListener<PlayerEvent.AdStarted> onAdStartedListener = event -> requestChildrenLayout(_playerView);

    protected final EventListener<PlayerEvent.AdFinished> onAdFinishedListener = event -> {
        // Reports the index before incrementing it. The first ad of a configuration is reported as
        // 0, and the next one as 1.
        sendEvent(_playerView, _player, "preroll_watched", _player.getCurrentTime(), _adIndex);
        _adIndex++;
    };

    protected final EventListener<PlayerEvent.AdSkipped> onAdSkippedListener = event -> {
        sendEvent(_playerView, _player, "preroll_skipped", _player.getCurrentTime(), _adIndex);
        _adIndex++;
    };
    /**
     * Does not advance _adIndex, so a click and the later finish or skip of the same ad carry the
     * same index.
     */
    protected final EventListener<PlayerEvent.AdClicked> onAdClickedListener = event -> sendEvent(_playerView, _player, "preroll_clicked", _player.getCurrentTime(), _adIndex);

    protected final EventListener<PlayerEvent.AdBreakFinished> onAdBreakFinishedListener = event -> {
        _isPlaybackAd = false;
    };


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put("onEvent",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onEvent")))
                .put("onPlaying",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onPlaying")))
                .put("onFinished",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onFinished")))
                .put("onToggleChat",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onToggleChat")))
                .put("onExit",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onExit")))
                .put("onFullscreenEnter",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onFullscreenEnter")))
                .put("onFullscreenLeave",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onFullscreenLeave")))
                .build();
    }

    /**
     * createViewInstance passes autoplay on and muted off.
     */
    protected PlayerConfig createPlayerConfig(boolean autoplay, boolean muted) {
        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.getPlaybackConfig().setAutoplayEnabled(autoplay);
        playerConfig.getPlaybackConfig().setMuted(muted);
        return playerConfig;
    }

    /**
     * Points the web UI at its stylesheet and script bundled in the app's assets, plus the given
     * custom CSS. The player view uses Fit scaling and has rotation turned off.
     */
    protected PlayerViewConfig createPlayerViewConfig(String customUiCssFile) {
        String WEB_UI_VERSION = "file:///android_asset/player/bitmovinplayer-ui.min.css";
        String WEB_UI_JS_VERSION = "file:///android_asset/player/bitmovinplayer-ui.min.js";
        boolean WEB_UI_SCALING_MODE = true;
        boolean WEB_UI_UI_LOGO = false;
        ScalingMode WEB_UI_SCALING_MODE_PLAYER_VIEW = ScalingMode.Fit;
        boolean WEB_UI_ROTATE = false;
        UiConfig.WebUi webUi = new UiConfig.WebUi(WEB_UI_VERSION, customUiCssFile, WEB_UI_JS_VERSION, WEB_UI_SCALING_MODE, WEB_UI_UI_LOGO);
        return new PlayerViewConfig(webUi, WEB_UI_ROTATE, WEB_UI_SCALING_MODE_PLAYER_VIEW);
    }

    /**
     * The player's built-in analytics are disabled. Analytics come only from the plugin that
     * setYouboraOptions creates.
     */
    protected Player createPlayer(ThemedReactContext reactContext, PlayerConfig playerConfig) {
        return new PlayerBuilder(reactContext)
                .setPlayerConfig(playerConfig)
                .disableAnalytics()
                .build();
    }

    protected PlayerView createPlayerView(final ThemedReactContext reactContext, Player player, PlayerViewConfig playerViewConfig) {
        final PlayerView playerView = new PlayerView(reactContext, player, playerViewConfig);
        // Re-runs requestChildrenLayout after every global layout pass of the view tree, so the
        // player's children follow each change in size.
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (playerView != null) {
                    requestChildrenLayout(playerView);
                }
            }
        });
        return playerView;
    }

    @Override
    protected PlayerView createViewInstance(ThemedReactContext reactContext) {
        this._reactContext = reactContext;
        PlayerConfig playerConfig = createPlayerConfig(true, false);
        PlayerViewConfig playerViewConfig = createPlayerViewConfig("file:///android_asset/player/customUI.css");
        this._player = createPlayer(reactContext, playerConfig);
        this._playerView = createPlayerView(reactContext, this._player, playerViewConfig);
        this._playerView.setCustomMessageHandler(this._customMessageHandler);
        setListeners();
        // Registering here makes onHostResume, onHostPause and onHostDestroy forward the host's
        // lifecycle to this view.
        reactContext.addLifecycleEventListener(this);
        return _playerView;
    }

    /**
     * Listeners, the host's lifecycle one included, come off before the view is destroyed, so no
     * event reaches a dead view. The fields are nulled afterwards, which makes a later
     * removeListeners a no-op. RNHighlight's drop runs this too, so it leaves the host as well;
     * the view's own context is used, as RNHighlight keeps its context in its own field. A view
     * older than the last one created is only destroyed: the fields and listeners are the last
     * one's (RNHighlight's views never stand in these fields).
     */
    @Override
    public void onDropViewInstance(PlayerView playerView) {
        if (this._playerView != null && playerView != this._playerView) {
            playerView.onDestroy();
            return;
        }
        // Calls off on the player before the fields are nulled, using the same listener instances
        // that setListeners registered.
        removeListeners();
        ((ThemedReactContext) playerView.getContext()).removeLifecycleEventListener(this);
        playerView.onDestroy();
        super.onDropViewInstance(playerView);
        removeYouboraAdapter();
        this._player = null;
        this._playerView = null;
    }

    @Override
    public void onHostResume() {
        // The three host callbacks forward to the current view. They rely on _playerView being
        // set, which holds while this listener is registered, because onDropViewInstance
        // unregisters it before nulling the field.
        this._playerView.onResume();
    }

    @Override
    public void onHostPause() {
        this._playerView.onPause();
    }

    @Override
    public void onHostDestroy() {
        this._playerView.onDestroy();
    }


    /**
     * Routes an event by the view's id to the matching JavaScript component. The name must be one
     * of the exported bubbling event types.
     */
    protected void receiveEvent(ThemedReactContext reactContext, PlayerView playerView, String name, WritableMap event) {
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(playerView.getId(), name, event);
    }

    /**
     * Does nothing when there is no player or no loaded source. The payload is {event, timestamp}
     * plus adIndex when one is given. Any failure in building or sending it is logged under the
     * tag "EventError" instead of being thrown.
     */
    private void sendEvent(PlayerView playerView, Player player, String eventName, double eventTime, Integer adIndex) {
        if (player != null) {
            if (player.getSource() != null) {
                try {
                    WritableMap event = Arguments.createMap();
                    event.putString("event", eventName);
                    event.putDouble("timestamp", eventTime);
                    if (adIndex != null) {
                        event.putInt("adIndex", adIndex);
                    }
                    receiveEvent(this._reactContext, playerView, "onEvent", event);
                } catch (Exception exception) {
                    Log.d("EventError", eventName, exception);
                }
            }
        }
    }

    /**
     * Registered on each ads manager by setAds; it only logs the ad event type.
     */
    private void adEvent(AdEvent adEvent) {
        Log.d("AdEvent", String.valueOf(adEvent.getType()));
    }

    /**
     * Returns null when "source" or its "src" is missing. When "src" is present, "type" must be
     * present as well, or requireNonNull throws. A type of "application/x-mpegURL" in any letter
     * case gives Hls, and any other type, such as "video/mp4", gives Progressive.
     */
    public SourceConfig setSource(ReadableMap source) {
        if (source.hasKey("source")) {
            ReadableMap rnSource = source.getMap("source");
            if (rnSource != null && rnSource.getString("src") != null) {
                if (Objects.requireNonNull(rnSource.getString("type")).equalsIgnoreCase("application/x-mpegurl")) {
                    return new SourceConfig(Objects.requireNonNull(rnSource.getString("src")), SourceType.Hls);
                }
                return new SourceConfig(Objects.requireNonNull(rnSource.getString("src")), SourceType.Progressive);
            }
        }
        return null;
    }

    /**
     * Only non-empty metadata values are kept. sourceConfig must not be null. The map replaces any
     * metadata already on it.
     */
    public SourceConfig setMetadata(ReadableMap source, SourceConfig sourceConfig) {
        // Only media_uuid, api_url and api_token are copied, and any other keys in the map are
        // ignored.
        Map<String, String> metadata = new HashMap<>();
        if (source.hasKey("media_uuid")) {
            String mediaUuid = source.getString("media_uuid");
            if (mediaUuid != null && mediaUuid.length() > 0) {
                metadata.put("media_uuid", mediaUuid);
            }
        }
        if (source.hasKey("api_url")) {
            String apiUrl = source.getString("api_url");
            if (apiUrl != null && apiUrl.length() > 0) {
                metadata.put("api_url", apiUrl);
            }
        }
        if (source.hasKey("api_token")) {
            String apiToken = source.getString("api_token");
            if (apiToken != null && apiToken.length() > 0) {
                metadata.put("api_token", apiToken);
            }
        }
        sourceConfig.setMetadata(metadata);
        return sourceConfig;
    }

    /**
     * Falls back to "en" when the key is absent or null. setAds passes the result to the ad SDK as
     * its language.
     */
    public String setLanguage(ReadableMap source) {
        if (source.hasKey("language") && source.getString("language") != null) {
            return source.getString("language");
        } else {
            return "en";
        }
    }

    /**
     * Called only when "poster" exists. A null value leaves the poster unset.
     */
    public SourceConfig setPoster(ReadableMap source, SourceConfig sourceConfig) {
        String posterSrc = source.getString("poster");
        if (posterSrc != null) {
            sourceConfig.setPosterSource(posterSrc);
        }
        return sourceConfig;
    }

    /**
     * Only an offset above zero is applied, so 0 or a negative value starts from the beginning. A
     * new SourceOptions replaces any options already on the config.
     */
    public SourceConfig setStartPlayAt(ReadableMap source, SourceConfig sourceConfig) {
        double startPlayAt = source.getDouble("startPlayAt");
        if (startPlayAt > 0) {
            SourceOptions option = new SourceOptions();
            option.setStartOffset(startPlayAt);
            sourceConfig.setOptions(option);
        }
        return sourceConfig;
    }

    /**
     * Each array element must hold url, label, id, lang and default. Tracks are added in array
     * order, and the id becomes the track's tag.
     */
    public SourceConfig setSubtitles(ReadableMap source, SourceConfig sourceConfig) {
        ReadableArray subtitles = source.getArray("subtitles");

        if (subtitles != null) {
            for (int i = 0; i < subtitles.size(); i++) {
                ReadableMap subtitle = subtitles.getMap(i);
                String url = subtitle.getString("url");
                String label = subtitle.getString("label");
                String tag = subtitle.getString("id");
                String lang = subtitle.getString("lang");
                boolean isDefault = subtitle.getBoolean("default");
                sourceConfig.addSubtitleTrack(new SubtitleTrack(url, label, tag, isDefault, lang));
            }
        }
        return sourceConfig;
    }

    public void setAds(ReadableMap source, String language) {
        ReadableArray ads = source.getArray("ads");
        List<AdItem> adItems = new ArrayList<>();
        // The flag is true for any "ads" array, even one where no entry has "sources". In that
        // case Ready still calls play.
        this._hasAdvertising = ads != null;
        if (ads != null) {
            for (int i = 0; i < ads.size(); i++) {
                ReadableMap ad = ads.getMap(i);
                // Entries without "sources" are skipped. Each kept entry becomes an ad of that
                // type with its own timeOffset.
                if (ad.getString("sources") != null) {
                    AdSource adSrc = new AdSource(AdSourceType.Ima, ad.getString("sources"));
                    AdItem adItem = new AdItem(ad.getString("timeOffset"), adSrc);
                    adItems.add(adItem);
                }
            }
            if (!adItems.isEmpty()) {
                // The third argument attaches the adEvent logger to each ads manager. The fourth
                // sets the ad SDK's language. When every entry was skipped, nothing is written to
                // the player's config.
                AdvertisingConfig advertisingConfig = new AdvertisingConfig(
                        adItems,
                        null,
                        adsManagerSource -> adsManagerSource.addAdEventListener(this::adEvent),
                        imaSdkSettings -> imaSdkSettings.setLanguage(language));

                // Written to the player's config before setConfiguration calls load.
                this._player.getConfig().setAdvertisingConfig(advertisingConfig);
            }
        }
    }

    public Plugin setYouboraOptions(ReadableMap source, Player player, ThemedReactContext reactContext) {
        // Returns null when "youboraOptions" is absent, so the configuration leaves _youboraPlugin
        // empty.
        if (source.hasKey("youboraOptions")) {
            Options options = new Options();
            options.setAccountCode("YOUR_YOUBORA_ACCOUNT_CODE");
            Plugin youboraPlugin =  new Plugin(options, reactContext);
            ReadableMap youboraOptions = source.getMap("youboraOptions");
            // Each optional key is copied onto the options only when present. contentDuration is
            // read as a double and isLive as a boolean; all other keys are read as strings.
            if (youboraOptions != null) {
                if (youboraOptions.hasKey("username")) {
                    options.setUsername(youboraOptions.getString("username"));
                }
                if (youboraOptions.hasKey("title")) {
                    options.setContentTitle(youboraOptions.getString("title"));
                }
                if (youboraOptions.hasKey("id")) {
                    options.setContentId(youboraOptions.getString("id"));
                }
                if (youboraOptions.hasKey("contentType")) {
                    options.setContentType(youboraOptions.getString("contentType"));
                }
                if (youboraOptions.hasKey("contentDuration")) {
                    options.setContentDuration(youboraOptions.getDouble("contentDuration"));
                }
                if (youboraOptions.hasKey("isLive")) {
                    options.setContentIsLive(youboraOptions.getBoolean("isLive"));
                }
                if (youboraOptions.hasKey("appName")) {
                    options.setAppName(youboraOptions.getString("appName"));
                }
                if (youboraOptions.hasKey("appVersion")) {
                    options.setAppReleaseVersion(youboraOptions.getString("appVersion"));
                }
                if (youboraOptions.hasKey("customDimension1")) {
                    options.setContentCustomDimension1(youboraOptions.getString("customDimension1"));
                }
                if (youboraOptions.hasKey("customDimension2")) {
                    options.setContentCustomDimension2(youboraOptions.getString("customDimension2"));
                }
            }
            // The plugin gets the context's current activity and an adapter bound to the player
            // that is passed in, which setConfiguration always gives as the current player.
            youboraPlugin.setActivity(reactContext.getCurrentActivity());
            youboraPlugin.setAdapter(new BitmovinAdapter(player));
            return youboraPlugin;
        }
        return null;
    }

    /**
     * Stops tracking through the adapter, detaches it and clears the field, so a second call does
     * nothing.
     */
    public void removeYouboraAdapter() {
        if (this._youboraPlugin != null) {
            _youboraPlugin.getAdapter().fireStop();
            _youboraPlugin.removeAdapter();
            _youboraPlugin = null;
        }
    }

    /**
     * Pushes settings to the web UI as messages; touch swipe is always turned on. This method only
     * ever sets a fullscreen handler and never removes one.
     */
    public void setCustomButtons() {
        if (_enableClose) {
            _customMessageHandler.sendMessage("enableExitButton", "true");
        }
        _customMessageHandler.sendMessage("enableTouchSwipe", "true");
        if (_enableChat) {
            _customMessageHandler.sendMessage("enableChatButton", "true");
        }
        if (_enableFullscreen) {
            _playerView.setFullscreenHandler(this);
        }
    }

    @ReactProp(name = "configuration")
    public void setConfiguration(final PlayerView playerView, ReadableMap source) {
        // The previous source's plugin is stopped before any new one is built. The ad index, ad
        // flag, fullscreen state and ad flag for Ready are reset even when the configuration turns
        // out to have no source.
        removeYouboraAdapter();
        _adIndex = 0;
        _isPlaybackAd = false;
        _isFullscreen = false;
        _hasAdvertising = false;
        // setSource returns null when "source" or its "src" is absent: such a configuration has
        // nothing to load, and the player keeps its current source.
        SourceConfig sourceConfig = setSource(source);
        if (sourceConfig == null) {
            return;
        }
        sourceConfig = setMetadata(source, sourceConfig);
        String language = setLanguage(source);
        if (source.hasKey("poster")) {
            sourceConfig = setPoster(source, sourceConfig);
        }
        if (source.hasKey("startPlayAt")) {
            sourceConfig = setStartPlayAt(source, sourceConfig);
        }
        if (source.hasKey("subtitles")) {
            sourceConfig = setSubtitles(source, sourceConfig);
        }
        if (source.hasKey("ads")) {
            setAds(source, language);
        }
        // Missing keys count as false. These flags take effect at the next Ready.
        _enableClose = source.hasKey("enableClose") && source.getBoolean("enableClose");
        _enableChat = source.hasKey("enableChat") && source.getBoolean("enableChat");
        _enableMirror = source.hasKey("enableMirror") && source.getBoolean("enableMirror");
        _enableFullscreen = source.hasKey("enableFullscreen") && source.getBoolean("enableFullscreen");
        // The plugin is built against the current player before the load, and becomes null when
        // the configuration has no analytics options.
        _youboraPlugin = setYouboraOptions(source, this._player, this._reactContext);
        // The callback and network config are set again on every configuration, before load, so ad
        // tag requests of the new source go through the rewrite.
        this._networkConfig.setPreprocessHttpRequestCallback(preprocessHttpRequest);
        this._player.getConfig().setNetworkConfig(this._networkConfig);
        // load replaces whatever source the player had. The listeners registered at creation keep
        // working across loads.
        Source _source = Source.create(sourceConfig);
        this._player.load(_source);
    }

    @ReactProp(name = "adsParams")
    public void setAdsParams(final PlayerView playerView, ReadableMap params) {
        // Only stored here. It is read when a request is made, so a new value applies to later ad
        // tag requests without a reload.
        this._adsParams = params;
    }

    /**
     * Each listener is a final field, so removeListeners can pass the same instance to off and
     * detach exactly what was attached here.
     */
    private void setListeners() {
        this._player.on(PlayerEvent.Ready.class, this.onReadyListener);
        this._player.on(PlayerEvent.Playing.class, this.onPlayingListener);
        this._player.on(PlayerEvent.Paused.class, this.onPausedListener);
        this._player.on(PlayerEvent.PlaybackFinished.class, this.onPlaybackFinishedListener);

        this._player.on(PlayerEvent.AdBreakStarted.class, this.onAdBreakStartedListener);
        this._player.on(PlayerEvent.AdStarted.class, this.onAdStartedListener);
        this._player.on(PlayerEvent.AdFinished.class, this.onAdFinishedListener);
        this._player.on(PlayerEvent.AdSkipped.class, this.onAdSkippedListener);
        this._player.on(PlayerEvent.AdClicked.class, this.onAdClickedListener);
        this._player.on(PlayerEvent.AdBreakFinished.class, this.onAdBreakFinishedListener);
    }

    /**
     * The null check makes this a no-op once the view has been dropped and _player cleared.
     */
    private void removeListeners() {
        if (this._player != null) {
            this._player.off(this.onReadyListener);
            this._player.off(this.onPlayingListener);
            this._player.off(this.onPausedListener);
            this._player.off(this.onPlaybackFinishedListener);

            this._player.off(this.onAdBreakStartedListener);
            this._player.off(this.onAdStartedListener);
            this._player.off(this.onAdFinishedListener);
            this._player.off(this.onAdSkippedListener);
            this._player.off(this.onAdClickedListener);
            this._player.off(this.onAdBreakFinishedListener);
        }
    }

    /**
     * The state is updated before the event is sent, so isFullscreen already returns the new value
     * while JavaScript handles the event.
     */
    private void handleFullscreen(boolean fullscreen) {
        _isFullscreen = fullscreen;
        if (fullscreen){
            receiveEvent(this._reactContext, this._playerView, "onFullscreenEnter", null);
        } else {
            receiveEvent(this._reactContext, this._playerView, "onFullscreenLeave", null);
        }
    }

    /**
     * The player calls this to learn the current fullscreen state; it reflects the last request,
     * not the actual screen state.
     */
    @Override
    public boolean isFullscreen() {
        return _isFullscreen;
    }

    @Override
    public void onFullscreenExitRequested() {
        this.handleFullscreen(false);
    }

    @Override
    public void onFullscreenRequested() {
        this.handleFullscreen(true);
    }

    /**
     * The fullscreen handler's lifecycle hooks do nothing here. The view's lifecycle is driven by
     * the onHost* methods instead.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

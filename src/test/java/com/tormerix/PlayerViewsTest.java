/*
 * Drives the RNPlayer and RNHighlight view managers through props and player events, and checks
 * what reaches the player, the web UI and the JS side. Before each test the activity is built and
 * resumed, and the managers are taken from the React instance manager. Each test then creates
 * views with view(), applies props with setConfiguration, and plays events into the test player
 * with emit. Props are plain maps built by js() and turned into ReadableMaps by props(). events()
 * drains what the RCTEventEmitter collected, and youbora() reads a manager's private plugin field.
 */
package com.tormerix;

import static java.util.Arrays.asList;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.network.HttpRequest;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.api.ui.UiConfig;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.npaw.youbora.lib6.plugin.Plugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {
    /**
     * The type is mixed case, yet the first test expects it to map to SourceType.Hls.
     */
    private static final Map<String, Object> HLS = js("src", "https://c.test/v.m3u8", "type", "Application/X-MPEGURL");
    private static final Map<String, Object> MP4 = js("src", "https://c.test/v.mp4", "type", "video/mp4");

    private ActivityController<MainActivity> controller;
    private ReactInstanceManager host;
    private RNPlayer player;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = ((ReactApplication) controller.get().getApplication()).getReactNativeHost().getReactInstanceManager();
        player = (RNPlayer) host.getViewManager("RNPlayer");
    }

    @Test
    public void configurationBuildsTheSourceAndReadyAppliesTheFlags() throws Exception {
        PlayerView view = view(player);
        // A full prop set. The empty api_url is left out of the metadata, and startPlayAt 12
        // becomes a 12.0 start offset. The post-roll without sources is dropped, so one ad
        // remains, and contentDuration 60 reaches youbora as 60.0.
        player.setConfiguration(view, props("source", HLS, "media_uuid", "m-1", "api_url", "", "api_token", "tok",
                "poster", "p.jpg", "startPlayAt", 12,
                "subtitles", asList(js("url", "fr.vtt", "label", "French", "id", "s1", "default", true, "lang", "fr")),
                "ads", asList(js("timeOffset", "pre", "sources", "https://a.test/tag"), js("timeOffset", "post")),
                "youboraOptions", js("title", "Film", "isLive", false, "contentDuration", 60),
                "enableClose", true, "enableChat", true, "enableFullscreen", true));

        Player bitmovin = view.getPlayer();
        var source = bitmovin.getSource().getConfig();
        assertEquals(asList("https://c.test/v.m3u8", SourceType.Hls, "p.jpg", 12.0, js("media_uuid", "m-1", "api_token", "tok")),
                asList(source.getUrl(), source.getType(), source.getPosterSource(), source.getOptions().getStartOffset(), source.getMetadata()));
        var track = source.getSubtitleTracks().get(0);
        assertEquals(asList("fr.vtt", "French", "s1", true, "fr"),
                asList(track.getUrl(), track.getLabel(), track.getId(), track.isDefault(), track.getLanguage()));
        var schedule = bitmovin.getConfig().getAdvertisingConfig().getSchedule();
        var ad = schedule.get(0);
        assertEquals(asList(1, "pre", AdSourceType.Ima, "https://a.test/tag"),
                asList(schedule.size(), ad.getPosition(), ad.getSources()[0].getType(), ad.getSources()[0].getTag()));
        // No language prop was given, so the IMA settings come out as en.
        assertEquals("en", imaLanguage(bitmovin));
        var options = youbora(player, RNPlayer.class).getOptions();
        assertEquals(asList("Film", false, 60.0),
                asList(options.get("contentTitle"), options.get("contentIsLive"), options.get("contentDuration")));
        assertSame(bitmovin, youbora(player, RNPlayer.class).getAdapter().getPlayer());
        // Ready: the web UI buttons, the fullscreen handler, and play because ads are set.
        assertEquals(asList("enableExitButton=true", "enableTouchSwipe=true", "enableChatButton=true"),
                view.getCustomMessageHandler().getMessages());
        assertSame(player, view.getFullscreenHandler());
        assertEquals(asList("video_playing@0.0", "onPlaying"), events());
    }

    @Test
    public void plainConfigurationSkipsAdsWithoutSourcesAndOptionalParts() throws Exception {
        PlayerView view = view(player);
        // A minimal prop set. An mp4 gives a progressive source, no media_uuid leaves the metadata
        // empty, and startPlayAt 0 sets no source options. The one ad without sources leaves no
        // advertising config at all, and no fullscreen handler or youbora plugin is made.
        player.setConfiguration(view, props("source", MP4, "startPlayAt", 0, "ads", asList(js("timeOffset", "pre"))));
        Player bitmovin = view.getPlayer();
        var source = bitmovin.getSource().getConfig();
        assertEquals(asList(SourceType.Progressive, js(), null, null, null, null),
                asList(source.getType(), source.getMetadata(), source.getOptions(), view.getFullscreenHandler(),
                        bitmovin.getConfig().getAdvertisingConfig(), youbora(player, RNPlayer.class)));
        // Only the touch swipe flag is sent when enableClose and enableChat are absent.
        assertEquals(asList("enableTouchSwipe=true"), view.getCustomMessageHandler().getMessages());

        // A second configuration on the same view with language fr changes what the IMA callback
        // sets.
        player.setConfiguration(view, props("source", MP4, "language", "fr",
                "ads", asList(js("timeOffset", "10", "sources", "https://a.test/mid"))));
        assertEquals("fr", imaLanguage(bitmovin));
        var loaded = bitmovin.getSource();
        // A source map with no src loads nothing, so the earlier source stays.
        player.setConfiguration(view, props("source", js("type", "video/mp4"), "enableClose", true));
        assertSame(loaded, bitmovin.getSource());
    }

    @Test
    public void eventsAreSuppressedDuringAdsAndAdIndexAdvancesOnWatchedAndSkipped() {
        PlayerView view = view(player);
        view.setId(7);
        player.setConfiguration(view, props("source", MP4));
        Player bitmovin = view.getPlayer();
        assertFalse(bitmovin.isPlaying());
        // Drains the events from setup, so the next list starts at the seek.
        events();
        bitmovin.seek(5);
        bitmovin.play();
        bitmovin.pause();
        // Events target the view's id, here 7.
        assertEquals(7, emitter().getEvents().get(0).targetTag);
        assertEquals(asList("video_playing@5.0", "onPlaying", "video_pause@5.0"), events());
        // Between AdBreakStarted and AdBreakFinished, play and pause send no content events. Each
        // ad event carries the ad index, which moves on after a finished or skipped ad: watched
        // #0, clicked #1, skipped #1, clicked #2. Timestamps stay at the 5.0 reached before the
        // break.
        bitmovin.emit(new PlayerEvent.AdBreakStarted());
        bitmovin.play();
        bitmovin.pause();
        bitmovin.emit(new PlayerEvent.AdFinished());
        bitmovin.emit(new PlayerEvent.AdClicked());
        bitmovin.emit(new PlayerEvent.AdSkipped());
        bitmovin.emit(new PlayerEvent.AdClicked());
        bitmovin.emit(new PlayerEvent.AdBreakFinished());
        bitmovin.play();
        bitmovin.setDuration(90);
        // The finished event reports 90.0 once the duration is set to 90.
        bitmovin.emit(new PlayerEvent.PlaybackFinished());
        assertEquals(asList("preroll_watched@5.0#0", "preroll_clicked@5.0#1", "preroll_skipped@5.0#1",
                "preroll_clicked@5.0#2", "video_playing@5.0", "onPlaying", "video_finished@90.0", "onFinished"), events());

        // Reconfiguring starts the ad index again at 0, and the new source puts the time back at
        // 0.0.
        player.setConfiguration(view, props("source", MP4));
        bitmovin.emit(new PlayerEvent.AdFinished());
        assertEquals(asList("preroll_watched@0.0#0"), events());

        // The manager acts as the fullscreen handler; each request flips isFullscreen and sends
        // one event.
        player.onFullscreenRequested();
        assertTrue(player.isFullscreen());
        player.onFullscreenExitRequested();
        assertFalse(player.isFullscreen());
        assertEquals(asList("onFullscreenEnter", "onFullscreenLeave"), events());
    }

    @Test
    public void webUiTogglesChatAndExitUnloadsAndDestroysThePlayer() throws Exception {
        PlayerView view = view(player);
        player.setConfiguration(view, props("source", MP4));
        // This is the object the web UI calls into; its methods take a string and are reached here
        // by reflection.
        Object ui = view.getCustomMessageHandler().getJavascriptInterface();
        events();
        ui.getClass().getMethod("toggleChat", String.class).invoke(ui, "tap");
        assertEquals(asList("onToggleChat"), events());
        // The web UI calls in on a background thread; the teardown waits for the main thread.
        Thread bridge = new Thread(() -> {
            try {
                ui.getClass().getMethod("toggleExit", String.class).invoke(ui, "tap");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        // onExit is sent at once from the background thread, while unloading and destroying wait
        // for the main looper.
        assertEquals(asList("onExit"), events());
        assertFalse(view.getPlayer().isDestroyed());
        // Running the posted work unloads the source and then destroys the player.
        shadowOf(getMainLooper()).idle();
        assertNull(view.getPlayer().getSource());
        assertTrue(view.getPlayer().isDestroyed());
    }

    @Test
    public void adsParamsBecomeQueryParametersOfPreprocessedRequests() throws Exception {
        PlayerView view = view(player);
        player.setConfiguration(view, props("source", MP4));
        // The rewrite hook set on the player's network config; each call answers with a future.
        var callback = view.getPlayer().getConfig().getNetworkConfig().getPreprocessHttpRequestCallback();
        String tag = "https://a.test/tag?sz=640x480";
        player.setAdsParams(view, props());
        // With empty params, the ad tag comes back unchanged.
        assertEquals(tag, callback.preprocessHttpRequest(HttpRequestType.Unknown, new HttpRequest(tag)).get().getUrl());
        player.setAdsParams(view, props("ppid", "u1", "sz", "1x1"));
        // A param the URL already has is replaced in place, and a new one is appended: sz=640x480
        // becomes sz=1x1, and ppid=u1 follows.
        assertEquals("https://a.test/tag?sz=1x1&ppid=u1",
                callback.preprocessHttpRequest(HttpRequestType.Unknown, new HttpRequest(tag)).get().getUrl());
        String media = "https://c.test/v.mp4?sig=s";
        // Media requests are left alone even while params are set.
        assertEquals(media, callback.preprocessHttpRequest(HttpRequestType.MediaProgressive, new HttpRequest(media)).get().getUrl());

        // Each request's executor thread ends once its rewrite is done.
        long before = poolThreads();
        for (int i = 0; i < 20; i++) {
            callback.preprocessHttpRequest(HttpRequestType.Unknown, new HttpRequest(tag)).get();
        }
        for (int wait = 0; wait < 500 && poolThreads() > before; wait++) {
            Thread.sleep(10);
        }
        assertTrue(poolThreads() <= before);
    }

    private static long poolThreads() {
        // pool-N-thread-M is how the default thread factory of Executors names its threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("pool-\\d+-thread-\\d+")).count();
    }

    @Test
    public void youboraAdapterIsStoppedOnNewConfigurationAndOnDrop() throws Exception {
        PlayerView view = view(player);
        // Each configuration with youboraOptions makes a new plugin; the old adapter is stopped
        // and removed from its plugin first.
        player.setConfiguration(view, props("source", MP4, "youboraOptions", js("id", "c1")));
        Plugin first = youbora(player, RNPlayer.class);
        var adapter = first.getAdapter();
        player.setConfiguration(view, props("source", MP4, "youboraOptions", js("id", "c2")));
        assertTrue(adapter.isStopped());
        assertNull(first.getAdapter());
        var second = youbora(player, RNPlayer.class).getAdapter();
        assertFalse(second.isStopped());
        // Dropping the view stops the current adapter and clears the plugin field.
        player.onDropViewInstance(view);
        assertTrue(second.isStopped());
        assertNull(youbora(player, RNPlayer.class));
    }

    @Test
    public void hostLifecycleReachesTheViewAndDropDetachesAndDestroysIt() {
        PlayerView view = view(player);
        // Pause and resume of the host activity are passed on to the view's lifecycle.
        controller.pause();
        assertEquals("paused", view.getLifecycleState());
        controller.resume();
        assertEquals("resumed", view.getLifecycleState());
        player.onDropViewInstance(view);
        assertEquals("destroyed", view.getLifecycleState());
        // After the drop, a Ready event sends no web UI messages, so the dropped view no longer
        // reacts to its player.
        view.getPlayer().emit(new PlayerEvent.Ready());
        assertTrue(view.getCustomMessageHandler().getMessages().isEmpty());

        PlayerView next = view(player);
        // Destroying the activity also destroys a view that was never dropped.
        controller.pause().stop().destroy();
        assertEquals("destroyed", next.getLifecycleState());
    }

    @Test
    public void droppedViewsGetNoMoreHostCallsWhileOthersDo() {
        // Two managers share the activity, and each passes host callbacks to its own views.
        RNHighlight highlight = (RNHighlight) host.getViewManager("RNHighlight");
        PlayerView older = view(highlight);
        PlayerView kept = view(highlight);
        PlayerView olderPlayer = view(player);
        PlayerView current = view(player);
        // Dropping an older view leaves the last view of its manager as it was.
        highlight.onDropViewInstance(older);
        player.onDropViewInstance(olderPlayer);
        // The pause reaches only the views that were not dropped.
        controller.pause();
        assertEquals(asList("destroyed", "paused", "destroyed", "paused"), asList(older.getLifecycleState(),
                kept.getLifecycleState(), olderPlayer.getLifecycleState(), current.getLifecycleState()));
        kept.getPlayer().play();
        current.getPlayer().play();
        assertEquals(asList("onPlaying", "onPlaying"), events());
        // The highlight manager still controls the kept view after another of its views was
        // dropped.
        highlight.setIsMuted(kept, false);
        assertFalse(kept.getPlayer().isMuted());

        // With the last player view gone, host calls still reach the remaining highlight view.
        player.onDropViewInstance(current);
        controller.resume();
        assertEquals("resumed", kept.getLifecycleState());
        controller.pause();
        assertEquals("paused", kept.getLifecycleState());
        highlight.onDropViewInstance(kept);
        // Running the whole host lifecycle after every view has been dropped must not fail.
        controller.resume().pause().stop().destroy();
    }

    @Test
    public void highlightIsAMutedAutoplayViewThatStopsYouboraAtTheEnd() throws Exception {
        RNHighlight highlight = (RNHighlight) host.getViewManager("RNHighlight");
        PlayerView view = view(highlight);
        Player bitmovin = view.getPlayer();
        // Highlights use the web UI with the highlight stylesheet from the app's assets.
        assertEquals("file:///android_asset/player/highlight.css",
                ((UiConfig.WebUi) view.getConfig().getUiConfig()).getSupplementalCssLocation());
        assertTrue(bitmovin.getConfig().getPlaybackConfig().isAutoplayEnabled() && bitmovin.isMuted());
        highlight.setIsMuted(view, false);
        assertFalse(bitmovin.isMuted());
        highlight.setIsMuted(view, true);
        // A null value after true leaves the player muted.
        highlight.setIsMuted(view, null);
        assertTrue(bitmovin.isMuted());

        highlight.setConfiguration(view, props("source", HLS, "media_uuid", "h-1", "youboraOptions", js("title", "Goal")));
        // Only media_uuid reaches the metadata when no API token is given.
        assertEquals(js("media_uuid", "h-1"), bitmovin.getSource().getConfig().getMetadata());
        var adapter = youbora(highlight, RNHighlight.class).getAdapter();
        assertSame(bitmovin, adapter.getPlayer());
        bitmovin.play();
        // Playback finishing stops the youbora adapter and clears the highlight's plugin field.
        bitmovin.emit(new PlayerEvent.PlaybackFinished());
        assertEquals(asList("onPlaying", "onFinished"), events());
        assertTrue(adapter.isStopped());
        assertNull(youbora(highlight, RNHighlight.class));
        var source = bitmovin.getSource();
        // Props with no source keep the loaded source.
        highlight.setConfiguration(view, props("media_uuid", "h-2"));
        assertSame(source, bitmovin.getSource());
    }

    private PlayerView view(RNPlayer manager) {
        // Builds the view the way React would, with a themed context over the current React
        // context and this test's activity.
        return manager.createViewInstance(new ThemedReactContext(host.getCurrentReactContext(), controller.get()));
    }

    private RCTEventEmitter emitter() {
        return host.getCurrentReactContext().getJSModule(RCTEventEmitter.class);
    }

    /** The events "JS" received since the last call; onEvent ones as event@timestamp#adIndex. */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (RCTEventEmitter.Event event : emitter().getEvents()) {
            ReadableMap data = event.data;
            // Events without data, such as onPlaying, are listed by name. onEvent payloads are
            // listed as event@timestamp, with #index added when adIndex is present.
            names.add(data == null ? event.name : data.getString("event") + "@" + data.getDouble("timestamp")
                    + (data.hasKey("adIndex") ? "#" + data.getInt("adIndex") : ""));
        }
        emitter().getEvents().clear();
        return names;
    }

    /**
     * Runs the advertising config's before-initialization callback on fresh IMA settings and reads
     * the language back, so the player must have an advertising config.
     */
    private static String imaLanguage(Player player) {
        ImaSdkSettings settings = new ImaSdkSettings();
        player.getConfig().getAdvertisingConfig().getBeforeInitializationCallback().beforeInitialization(settings);
        return settings.getLanguage();
    }

    private static Plugin youbora(RNPlayer manager, Class<?> owner) throws Exception {
        // The field is looked up on owner, so the highlight manager is read with RNHighlight as
        // owner.
        Field field = owner.getDeclaredField("_youboraPlugin");
        field.setAccessible(true);
        return (Plugin) field.get(manager);
    }

    private static ReadableMap props(Object... keysAndValues) {
        return Arguments.makeNativeMap(js(keysAndValues));
    }

    /**
     * Builds a map from alternating keys and values: js("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * argument count fails on the missing value, a non-String key fails the cast, and a repeated
     * key keeps its last value.
     */
    private static Map<String, Object> js(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}

/*
 * Checks that the RNPlayer native module finds a player view by its id in the current activity and
 * forwards each call to that view's player. The test builds the view through the RNPlayer view
 * manager, gives it id 42 and adds it to the activity's content. It then plays, seeks, sets speed
 * and volume, mutes, and reads every state back through promises. After destroy, a further call is
 * logged under the PlayerError tag instead of escaping. Lookups for an id with no view reject
 * every promise.
 */
package com.tormerix;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;

import com.bitmovin.player.PlayerView;
import com.bitmovin.player.api.Player;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerModuleTest {
    @Test
    public void moduleDrivesThePlayerOfTheViewFoundInTheActivity() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager host = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        RNPlayerModule module = (RNPlayerModule) host.getNativeModule("RNPlayer");
        PlayerView view = ((RNPlayer) host.getViewManager("RNPlayer"))
                .createViewInstance(new ThemedReactContext(host.getCurrentReactContext(), activity));
        // The module looks the view up by id in the activity, so calls with 42 reach this player
        // only with both the id set and the view added to the content.
        view.setId(42);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        Player player = view.getPlayer();
        player.setDuration(120);
        List<Object> resolved = new ArrayList<>();
        Promise promise = new Promise() {
            public void resolve(Object value) { resolved.add(value); }
            public void reject(String code, Throwable throwable) { fail(code); }
        };

        module.play(42);
        module.seek(42, 30.5);
        module.setSpeed(42, 1.5f);
        module.setVolume(42, 40);
        module.mute(42);
        askAll(module, 42, promise);
        // The order follows askAll: time 30.5 after the seek, the 120 duration as a double, volume
        // 40, muted, not paused, not stalled, and playing after play.
        assertEquals(asList(30.5, 120.0, 40, true, false, false, true), resolved);
        assertEquals(1.5f, player.getPlaybackSpeed(), 0);

        module.pause(42);
        module.unmute(42);
        module.restart(42);
        assertEquals(asList(true, false, 0.0), asList(player.isPaused(), player.isMuted(), player.getCurrentTime()));

        module.destroy(42);
        assertTrue(player.isDestroyed());
        // Calling into the destroyed player is expected to raise IllegalStateException, which the
        // module logs under PlayerError with the method name as the message.
        module.play(42);
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("PlayerError").get(0);
        assertEquals("play", error.msg);
        assertTrue(error.throwable instanceof IllegalStateException);

        // A failing lookup rejects the promise, with or without a current activity.
        List<String> rejected = new ArrayList<>();
        Promise rejecting = new Promise() {
            public void resolve(Object value) { fail(); }
            public void reject(String code, Throwable throwable) { rejected.add(code); }
        };
        for (RNPlayerModule each : asList(module, new RNPlayerModule(new ReactApplicationContext(activity)))) {
            each.play(7);
            askAll(each, 7, rejecting);
        }
        // This is two modules times the seven promise calls of askAll. play(7) takes no promise,
        // so it adds nothing and only must not throw.
        assertEquals(14, rejected.size());
        assertTrue(rejected.stream().allMatch("PlayerError"::equals));
    }

    /** Every method that answers through a promise, in this order. */
    private static void askAll(RNPlayerModule module, int viewId, Promise promise) {
        module.getCurrentTime(viewId, promise);
        module.getDuration(viewId, promise);
        module.getVolume(viewId, promise);
        module.isMuted(viewId, promise);
        module.isPaused(viewId, promise);
        module.isStalled(viewId, promise);
        module.isPlaying(viewId, promise);
    }
}

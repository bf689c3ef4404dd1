/*
 * Starts the app under Robolectric and prints what came up. The activity is built through setup,
 * then the test reads the React Native host's native modules and view managers, whether SFMCSdk
 * ran its callback, and the last permission request. Nothing is asserted.
 */
package com.tormerix;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.ReactInstanceManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command (`mvn -B test -Dtest=StartApp`): starts the app under Robolectric and prints what it did. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactInstanceManager host = app.getReactNativeHost().getReactInstanceManager();
    System.out.println("main component: " + activity.getMainComponentName());
    System.out.println("native modules: " + host.getNativeModules().keySet());
    System.out.println("view managers: " + host.getViewManagers().keySet());
    // An array, because the lambda may only capture effectively final locals but still has to
    // record that it ran.
    boolean[] push = {false};
    SFMCSdk.Companion.requestSdk(sdk -> {
      push[0] = true;
      return Unit.INSTANCE;
    });
    // Prints true only if requestSdk ran the callback before this point.
    System.out.println("push set up: " + push[0]);
    // The shadow gives null when the activity requested no permission.
    System.out.println("permission asked: " + (shadowOf(activity).getLastRequestedPermission() == null
        ? "none" : String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
  }
}

/*
 * Checks MainActivity under Robolectric: each toggle shows and saves its own preference, the share
 * and rate menu items start the expected chooser or store intent, the internet check follows
 * network state, and pausing frees the camera. TOGGLES and SAVED are read together by index. The
 * view id at position i belongs with the file and key at the same position, so the saved and
 * checked helpers look up the two sides of one toggle.
 */
package com.galtato.flashAlerts.flashnotification;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int[] TOGGLES = {R.id.togCall, R.id.togSms, R.id.togVibration, R.id.togSilent};
    private static final String[][] SAVED = {
            {"TogCall", "call"}, {"TogSms", "sms"}, {"TogVibration", "vibration"}, {"TogSilent", "silent"}};
    private static final String PAGE = "details?id=com.galtato.flashAlerts.flashnotification";

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean saved(int i) {
        // A missing key reads as false, the same as a toggle saved off.
        return app.getSharedPreferences(SAVED[i][0], Context.MODE_PRIVATE).getBoolean(SAVED[i][1], false);
    }

    private boolean checked(MainActivity activity, int i) {
        return ((ToggleButton) activity.findViewById(TOGGLES[i])).isChecked();
    }

    @Test
    public void screenShowsTogglesAsSaved() {
        // Only call and silent are saved, so positions 0 and 3 show checked and the unsaved
        // positions 1 and 2 show unchecked.
        app.getSharedPreferences("TogCall", Context.MODE_PRIVATE).edit().putBoolean("call", true).commit();
        app.getSharedPreferences("TogSilent", Context.MODE_PRIVATE).edit().putBoolean("silent", true).commit();
        MainActivity activity = launch();
        assertTrue(checked(activity, 0));
        assertFalse(checked(activity, 1));
        assertFalse(checked(activity, 2));
        assertTrue(checked(activity, 3));
    }

    @Test
    public void eachToggleSavesItsOwnFileAndKey() {
        MainActivity activity = launch();
        // Starting from all four off, clicking the toggles in order must turn on exactly the ones
        // clicked so far. After clicking index 1, for example, TogCall and TogSms read true and
        // the other two read false, which shows that no toggle writes another toggle's file.
        for (int i = 0; i < TOGGLES.length; i++) {
            activity.findViewById(TOGGLES[i]).performClick();
            for (int j = 0; j < TOGGLES.length; j++) {
                assertEquals(SAVED[j][0], j <= i, saved(j));
            }
        }
        // A fresh launch must read back all four as on; clicking each one then saves false, and a
        // third launch shows all four off.
        activity = launch();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertTrue(checked(activity, i));
            activity.findViewById(TOGGLES[i]).performClick();
            assertFalse(SAVED[i][0], saved(i));
        }
        activity = launch();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertFalse(checked(activity, i));
        }
    }

    @Test
    public void shareStartsChooserWithThePlayLink() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.main_action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and its text is the Play
        // URL for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/" + PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateItemsToastAndOpenTheStorePage() {
        MainActivity activity = launch();
        // The tai_trang item opens the store page with no toast, while both rate items show the
        // toast before opening the same page. The toast is reset after each rate item so the next
        // item's text is its own.
        shadowOf(activity).clickMenuItem(R.id.tai_trang);
        assertEquals("market://" + PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(ShadowToast.getLatestToast());
        for (int item : new int[] {R.id.action_rate, R.id.action_ratetrong}) {
            shadowOf(activity).clickMenuItem(item);
            assertEquals("If you like this app, please rate 5* for us. Thanks!", ShadowToast.getTextOfLatestToast());
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://" + PAGE, store.getDataString());
            ShadowToast.reset();
        }
    }

    @Test
    public void internetOnlyWithAConnectedNetwork() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both networks disconnected gives false and a connected mobile network gives true.
        // Marking the default network inactive gives false again, even though mobile stays
        // connected.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        assertFalse(MainActivity.isConnectingToInternet(app));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(MainActivity.isConnectingToInternet(app));
        connectivity.setDefaultNetworkActive(false);
        assertFalse(MainActivity.isConnectingToInternet(app));
    }

    private static NetworkInfo network(int type, boolean connected) {
        // The detailed state and the state are set together, both connected or both disconnected,
        // with subtype 0 and the network marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void pauseFreesTheCamera() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The camera is taken after setup and kept in a local, because pause sets
        // FlashCamera.mCamera to null.
        FlashCamera.getCamera();
        Camera camera = FlashCamera.mCamera;
        screen.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(FlashCamera.mCamera);
    }
}

/*
 * Launches the activity named by the package's launcher intent and prints the screen title, each
 * toggle's text and checked state, and the toolbar's menu titles.
 */
package com.galtato.flashAlerts.flashnotification;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the phone. Launches the app as a launcher does and prints what the
 * screen shows. Left out of the plain test run; run it with {@code mvn -B -q test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity class comes from the launcher intent's component, so the test follows the
        // manifest instead of naming MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Idling runs any work posted to the main looper during setup before the screen is read.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
    }

    /**
     * Walks the view tree depth first, in child order, printing only ToggleButtons; other leaf
     * views are skipped.
     */
    private static void print(View view) {
        if (view instanceof ToggleButton) {
            ToggleButton toggle = (ToggleButton) view;
            System.out.println("Toggle: " + toggle.getText() + (toggle.isChecked() ? " (checked)" : " (not checked)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Launches the app's entry activity under Robolectric as the home launcher would, then prints its
 * view tree to standard output. `launch` resolves the MAIN/LAUNCHER intent from the package
 * manager, loads the class it names, drives that class through setup and drains the main looper.
 * `print` walks the views depth first. `start` chains the two; other tests reuse `launch`.
 */
package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): launches the activity that the manifest names MAIN/LAUNCHER,
 * as Android would, and prints the screen's views with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static Activity launch() throws Exception {
        // `getLaunchIntentForPackage` returns null when the manifest declares no launcher
        // activity, so the `getComponent` call below then throws a NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // `asSubclass` throws ClassCastException right here if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs tasks posted during create/resume, so callers see the screen after that work is
        // done.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Prints one line per view, adding two spaces of indent per level, e.g. a FrameLayout holding
     * a Button "OK" prints "FrameLayout" then "  Button \"OK\"".
     */
    static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id skip the resource-name lookup.
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        // Only the view's own flag counts, so a visible child of a hidden parent prints without
        // the mark.
        System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Started " + activity.getClass().getName());
        // android.R.id.content is the frame that holds the setContentView layout, so the decor
        // views are left out.
        print(activity.findViewById(android.R.id.content), "");
    }
}

/*
 * Starts the app under Robolectric and follows the activities it launches, for up to five hops,
 * then prints the screen it settles on and the non-empty texts of its visible views. Each hop lets
 * the main looper run five seconds of scheduled work, reads the next started intent and builds
 * that activity from it. Because the looper's clock advances, timed moves from one screen to the
 * next take place.
 */
package com.alroria.taratalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroria.taratalk.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for scripts/start.sh (not part of the test suite): launches SplashActivity,
 * follows the screens it opens and prints the one it reached with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // idleFor advances the paused main looper's clock, so posts delayed by up to five
            // seconds run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Stops when the current screen started nothing, or started an intent without a
            // component.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The intent names its target class only by name, so the class is loaded by name and
            // the activity is built with the same intent, which keeps its extras.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        System.out.println("[app] Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[app]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

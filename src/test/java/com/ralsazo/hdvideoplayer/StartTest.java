/*
 * Finds the launcher activity from the manifest's launch intent and checks that it is
 * MainActivity. It then presses each of the three buttons on a fresh instance, expecting the
 * matching screen to start and home to finish.
 */
package com.ralsazo.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does: the manifest's launcher activity, then each of its screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEachScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolved from the intent's class name, so the test follows the manifest rather than
        // naming the class itself.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);

        int[] buttons = {R.id.videos, R.id.folders, R.id.recent};
        Class<?>[] screens = {FirstAct.class, GalleryMain.class, RecentActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Set to 1 first so that a press which changes it shows; the check after the loop
            // relies on this for the Videos button.
            Utils.switchforlist = 1;
            // A new home screen each time, since each press finishes the one before.
            Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
        // Videos lists all videos, not a folder's.
        Utils.switchforlist = 1;
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        home.findViewById(R.id.videos).performClick();
        assertEquals(0, Utils.switchforlist);
    }
}

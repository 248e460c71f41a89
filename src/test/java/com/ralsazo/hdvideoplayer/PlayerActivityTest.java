/*
 * Robolectric tests of PlayerActivity that find its views by walking the window's view tree rather
 * than by id, press buttons by their labels, and check the ShadowVideoView's path and state. setUp
 * opens the second of three Movies videos, b.mkv, so next and previous move among a, b and c.
 */
package com.ralsazo.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** PlayerActivity, opened by long-pressing the second of three videos in All videos. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private File a;
    private File b;
    private File c;
    private ActivityController<PlayerActivity> controller;
    private final List<View> views = new ArrayList<View>();
    private ShadowVideoView video;

    @Before
    public void setUp() throws Exception {
        Videos.reset();
        a = Videos.write("Movies/a.mp4", 1024, 1000, "1000");
        b = Videos.write("Movies/b.mkv", 1024, 1000, "1000");
        c = Videos.write("Movies/c.3gp", 1024, 1000, "1000");
        controller = Videos.open(Videos.allVideos(), 1, true, PlayerActivity.class);
        // Collected once, after setup, so views added later are not found.
        collect(controller.get().getWindow().getDecorView());
        video = shadowOf(view(VideoView.class, null));
    }

    /**
     * Walks depth-first with parents before children, so view returns the first match in that
     * order.
     */
    private void collect(View view) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The player's view of that type, and with that text where one is given. */
    private <T extends View> T view(Class<T> type, String text) {
        for (View view : views) {
            // When text is given, the view is cast to TextView, so type must then be a TextView
            // kind such as Button.
            if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return type.cast(view);
            }
        }
        // When nothing matches, the test fails with the type and text that were sought.
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    private void assertPlaying(File file) {
        assertEquals(file.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Fails unless some TextView shows the file's full path.
        view(TextView.class, file.getPath());
    }

    @Test
    public void playsTheLongPressedFileWithItsPathAsTitle() {
        assertPlaying(b);
    }

    @Test
    public void nextAndPreviousWrapRoundAllVideos() {
        // From b, next gives c and then wraps to a; previous from a wraps back to c.
        view(Button.class, "Next").performClick();
        assertPlaying(c);
        view(Button.class, "Next").performClick();
        assertPlaying(a);
        view(Button.class, "Previous").performClick();
        assertPlaying(c);
    }

    @Test
    public void completionAndErrorShowToasts() {
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals("video play completed", ShadowToast.getTextOfLatestToast());
        // Returning true marks the error as handled, and the toast joins the what and extra codes
        // with a newline.
        assertTrue(video.getOnErrorListener().onError(new MediaPlayer(), 1, -1004));
        assertEquals("video play error1\n-1004", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseResumeAndBackReachThePlayerAndClosingSavesRecent() {
        // Pausing the activity pauses the video and resuming starts it again; after destroy the
        // video is stopped.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        view(Button.class, "Next").performClick();

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        // With nothing stored yet, the first file is added once more.
        assertEquals("[\"" + b.getPath() + "\",\"" + c.getPath() + "\",\"" + b.getPath() + "\"]",
                PreferenceManager.getDefaultSharedPreferences(controller.get()).getString("recent", null));
    }
}

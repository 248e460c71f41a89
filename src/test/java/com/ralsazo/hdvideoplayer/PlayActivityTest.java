/*
 * Robolectric tests of PlayActivity, driven through its views, a ShadowVideoView and the main
 * looper. setUp writes three videos in Movies and opens the first from All videos, so Utils.live
 * starts at 0. The swipe helper sends a full touch sequence and idleFor runs delayed main-thread
 * work, which lets tests check both immediate effects and text that appears later.
 */
package com.ralsazo.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

/** PlayActivity, opened by tapping the first of three videos in All videos. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private File a;
    private File c;
    private ActivityController<PlayActivity> controller;
    private PlayActivity player;
    private ShadowVideoView video;

    @Before
    public void setUp() throws Exception {
        Videos.reset();
        a = Videos.write("Movies/a.mp4", 1024, 1000, "1000");
        Videos.write("Movies/b.mkv", 1024, 1000, "1000");
        c = Videos.write("Movies/c.3gp", 1024, 1000, "1000");
        controller = Videos.open(Videos.allVideos(), 0, false, PlayActivity.class);
        player = controller.get();
        // Shadow of the activity's play_video field, used to read the video's path, duration and
        // play state.
        video = shadowOf(player.play_video);
    }

    /** Calls the prepared listener as the device does once it has read a video of that height. */
    private void prepared(int duration, final int height) {
        video.setDuration(duration);
        video.getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoHeight() {
                return height;
            }
        });
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A press at (200, 200), four moves 10 ms apart and a release at 50 ms. A 300-pixel swipe thus
     * passes GestureDetection's 100-pixel limit at about 300 / 0.05 = 6000 pixels a second, far
     * over its 100. A 20-pixel sideways drift keeps the swipe on its main axis.
     */
    private static void swipe(View view, float dx, float dy) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, 200 + dx * i / 4, 200 + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    /**
     * Advances the main looper's clock by that many milliseconds, running what was posted for that
     * span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheNameAndPlaysTheFile() {
        assertEquals("a.mp4", player.getSupportActionBar().getTitle());
        assertEquals(a.getPath(), video.getVideoURIString());
    }

    @Test
    public void previousAndNextWrapRound() {
        // From index 0, previous wraps to the last video at index 2, and next from there wraps
        // back to 0.
        player.findViewById(R.id.prev).performClick();
        assertEquals(2, Utils.live);
        assertEquals("c.3gp", player.getSupportActionBar().getTitle());
        assertEquals(c.getPath(), video.getVideoURIString());

        player.findViewById(R.id.next).performClick();
        assertEquals(0, Utils.live);
        assertEquals("a.mp4", player.getSupportActionBar().getTitle());
        assertEquals(a.getPath(), video.getVideoURIString());
    }

    @Test
    public void preparedSetsTheRangeAndOrientation() {
        // 3725000 ms gives a seek bar counted in seconds, 3725, and an end time of 1 hour, 2
        // minutes and 5 seconds. A height of 480 asks for sensor landscape, and playback starts.
        prepared(3725000, 480);
        assertEquals(3725, ((SeekBar) player.findViewById(R.id.seekBar1)).getMax());
        assertEquals("1:02:05", text(R.id.ends));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A 1080-pixel-high video asks for portrait instead.
        prepared(60000, 1080);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void playButtonPausesAndResumes() {
        prepared(60000, 1080);
        // Each press swaps pause and play, together with the button's icon.
        player.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.drawable.play, icon(R.id.iv_play));

        player.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.drawable.pause, icon(R.id.iv_play));
    }

    @Test
    public void draggingTheSeekBarSeeksToItsSecond() {
        prepared(120000, 1080);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar1);
        // Dragging halfway along the bar sets a progress above 0. The video is then expected at
        // progress times 1000 ms and still playing.
        swipe(seekBar, seekBar.getWidth() / 2f, 0);
        assertTrue(seekBar.getProgress() > 0);
        assertEquals(seekBar.getProgress() * 1000, player.play_video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void lockHidesTheSeekBarAndRotate() {
        // Lock hides the seek area and the rotate button and shows the pressed icon; a second
        // press restores both.
        player.findViewById(R.id.locks).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.seeks).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.rotations).getVisibility());
        assertEquals(R.drawable.lock_press, icon(R.id.locks));

        player.findViewById(R.id.locks).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.seeks).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rotations).getVisibility());
        assertEquals(R.drawable.lock_unpress, icon(R.id.locks));
    }

    @Test
    public void rotateTogglesPortraitAndLandscape() {
        // Rotate alternates, starting with portrait.
        player.findViewById(R.id.rotations).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        player.findViewById(R.id.rotations).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void swipesSeekAndChangeTheVolume() {
        View screen = player.findViewById(R.id.play_video);
        // A right swipe seeks 5 seconds forward. After 600 ms the label reads [ +5 ] with 0:00:05
        // shown, and 500 ms later it is gone.
        swipe(screen, 300, 20);
        assertEquals(5000, player.play_video.getCurrentPosition());
        idleFor(600);
        assertEquals("[ +5 ]", text(R.id.prog));
        assertEquals("0:00:05", text(R.id.currprog));
        assertEquals(View.VISIBLE, player.findViewById(R.id.prog).getVisibility());
        idleFor(500);
        assertEquals(View.GONE, player.findViewById(R.id.prog).getVisibility());

        // A left swipe from 5 s goes back to 0 and shows [ -5 ].
        swipe(screen, -300, 20);
        assertEquals(0, player.play_video.getCurrentPosition());
        idleFor(600);
        assertEquals("[ -5 ]", text(R.id.prog));

        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward swipe raises the music stream by one step, shown in volevel, and a downward
        // swipe lowers it back.
        swipe(screen, 20, -300);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idleFor(600);
        assertEquals("" + (volume + 1), text(R.id.volevel));
        swipe(screen, 20, 300);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anErrorIsLeftToTheViewsMessageAndNotLoadedAgain() {
        MediaPlayer.OnErrorListener onError = video.getOnErrorListener();
        // Returning false leaves the error to VideoView's own handling, and the same listener
        // stays set.
        assertFalse(onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertSame(onError, video.getOnErrorListener());
    }

    @Test
    public void upClosesStopsTheProgressAndSavesThePlayedAsRecent() {
        prepared(60000, 1080);
        player.findViewById(R.id.prev).performClick();
        // Previous has moved from a to c. The home item finishes the activity, and after destroy
        // no seekRunnable remains queued on seekHandler.
        assertTrue(player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(player.seekHandler.hasCallbacks(player.seekRunnable));
        // With nothing stored yet, the first file is added once more.
        assertEquals("[\"" + a.getPath() + "\",\"" + c.getPath() + "\",\"" + a.getPath() + "\"]",
                PreferenceManager.getDefaultSharedPreferences(player).getString("recent", null));
    }
}

/*
 * Robolectric tests that write video files with Videos.write, open the browsing screens and read
 * back what their lists and settings hold. Rows are read through the adapters' getView. Chosen
 * settings come from the "sp" preferences file and the recent list from the default preferences,
 * so each test checks both what a user sees and what is kept for the next start.
 */
package com.ralsazo.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** All videos, sorting, list or grid, Folders and Recent, run from their screens. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Runs before every test, because the screens share static fields such as
     * GalleryMain.al_folders, Utils.folderpos and Utils.switchforlist that one test would
     * otherwise leave for the next.
     */
    @Before
    public void setUp() {
        Videos.reset();
    }

    /**
     * Reads the R.id.text label of each row in adapter order; passing null as the old view makes
     * the adapter build a fresh row for every position.
     */
    private static List<String> names(Activity screen) {
        GridView list = Videos.list(screen);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.text));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String setting(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void allVideosListsEachVideoWithSizeAndTime() throws Exception {
        // Of these seven files, four are expected in the list. The files under Android/data and
        // under a dot folder are left out, and so is the .txt file, while broken.mp4 with a null
        // last argument stays.
        Videos.write("Movies/b.mp4", 3 * 1024, 1000, "75000");
        Videos.write("DCIM/Camera/a.mkv", 2 * 1024 * 1024, 1000, "5000");
        Videos.write("c.3gp", 1024, 1000, "600000");
        Videos.write("Movies/broken.mp4", 1024, 1000, null);
        Videos.write("Android/data/skipped.mp4", 1024, 1000, "1000");
        Videos.write(".hidden/skipped.mp4", 1024, 1000, "1000");
        Videos.write("Movies/notes.txt", 1024, 1000, "1000");

        FirstAct screen = Videos.allVideos();
        GridView list = Videos.list(screen);

        // Rows come in name order, so b.mp4 comes before broken.mp4 because a dot sorts before r.
        // Sizes read 2 * 1024 * 1024 bytes as 2mb and 3 * 1024 as 3kb. Times show the last
        // argument as minutes and seconds: 75000 as 01:15, 600000 as 10:00, and broken.mp4's null
        // as 00:00.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("a.mkv", text(row, R.id.text));
        assertEquals("size :2mb", text(row, R.id.size));
        assertEquals("Time :00:05", text(row, R.id.time));
        row = list.getAdapter().getView(1, null, list);
        assertEquals("b.mp4", text(row, R.id.text));
        assertEquals("size :3kb", text(row, R.id.size));
        assertEquals("Time :01:15", text(row, R.id.time));
        assertEquals("Time :00:00", text(list.getAdapter().getView(2, null, list), R.id.time));
        assertEquals("Time :10:00", text(list.getAdapter().getView(3, null, list), R.id.time));

        screen.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortOrdersAreAppliedAndKept() throws Exception {
        Videos.write("v/a.mkv", 3 * 1024, 3_000_000, "1000");
        Videos.write("v/b.mp4", 1024, 1_000_000, "1000");
        Videos.write("v/c.3gp", 2 * 1024, 2_000_000, "1000");
        FirstAct screen = Videos.allVideos();
        assertEquals(List.of("a.mkv", "b.mp4", "c.3gp"), names(screen));

        // Sort key 0 gives name order and key 1 reverses it. Keys 2 and 3 give largest first and
        // smallest first, which here also matches the third argument (3, 1 and 2 million). Each
        // choice is expected to be stored as its number under sort_key.
        String[][] orders = {{"c.3gp", "b.mp4", "a.mkv"}, {"a.mkv", "c.3gp", "b.mp4"}, {"b.mp4", "c.3gp", "a.mkv"}};
        Spinner spinner = (Spinner) screen.findViewById(R.id.spinner);
        for (int key = 1; key <= 3; key++) {
            spinner.setSelection(key);
            Videos.idle();
            assertEquals(List.of(orders[key - 1]), names(screen));
            assertEquals(key + "", setting("sort_key"));
        }
        // A newly opened All videos screen starts at the last stored key, 3.
        assertEquals(3, ((Spinner) Videos.allVideos().findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void listOrGridIsKeptAcrossARestart() throws Exception {
        Videos.write("a.mp4", 1024, 1000, "1000");
        FirstAct screen = Videos.allVideos();
        GridView list = Videos.list(screen);
        assertEquals(1, list.getNumColumns());

        // The list starts with one column. The modes button switches to a three-column grid and
        // stores advance as 1, and each grid tile hides maila and shows bordy2.
        screen.findViewById(R.id.modes).performClick();
        Videos.idle();
        assertEquals(3, list.getNumColumns());
        assertEquals("1", setting("advance"));
        View tile = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, tile.findViewById(R.id.maila).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.bordy2).getVisibility());

        // A screen opened again keeps three columns. A second press goes back to one column,
        // stores 0 and swaps the two views back.
        screen = Videos.allVideos();
        list = Videos.list(screen);
        assertEquals(3, list.getNumColumns());
        screen.findViewById(R.id.modes).performClick();
        Videos.idle();
        assertEquals(1, list.getNumColumns());
        assertEquals("0", setting("advance"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.maila).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.bordy2).getVisibility());
    }

    @Test
    public void folderShowsOnlyItsVideos() throws Exception {
        Videos.write("Movies/m1.mp4", 1024, 1000, "1000");
        Videos.write("Movies/m2.mkv", 1024, 1000, "1000");
        Videos.write("DCIM/d1.3gp", 1024, 1000, "1000");

        GalleryMain folders = Robolectric.buildActivity(GalleryMain.class).setup().get();
        ListView list = (ListView) folders.findViewById(R.id.folders);
        // Two folders are listed by their last path segment, DCIM before Movies.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("DCIM", list.getAdapter().getItem(0));
        assertEquals("Movies", list.getAdapter().getItem(1));
        // Tapping Movies stores its position, 1, and sets switchforlist to 1; GalleryMain then
        // finishes and starts FirstAct.
        list.performItemClick(null, 1, 1);
        assertEquals(1, Utils.folderpos);
        assertEquals(1, Utils.switchforlist);
        assertTrue(folders.isFinishing());
        assertEquals(FirstAct.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());

        // A FirstAct opened with those values lists only the two videos in Movies, and back from
        // it returns to the folder list rather than home.
        FirstAct screen = Videos.allVideos();
        assertEquals(List.of("m1.mp4", "m2.mkv"), names(screen));
        screen.onBackPressed();
        assertEquals(GalleryMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        folders = Robolectric.buildActivity(GalleryMain.class).setup().get();
        folders.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentListsNewestFirstAndClearsAll() throws Exception {
        File older = Videos.write("a.mp4", 1024, 1000, "1000");
        File deleted = new File(older.getParentFile(), "deleted.mp4");
        File newer = Videos.write("b.mp4", 1024, 1000, "1000");
        // The stored recent list holds the oldest entry first. The screen is expected to show it
        // newest first and to keep a path whose file does not exist, with 00:00 as its time.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("recent", "[\"" + older.getPath() + "\",\"" + deleted.getPath() + "\",\"" + newer.getPath() + "\"]").commit();

        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        Videos.idle();
        assertEquals(List.of("b.mp4", "deleted.mp4", "a.mp4"), names(recent));
        GridView list = Videos.list(recent);
        assertEquals("Time :00:00", text(list.getAdapter().getView(1, null, list), R.id.time));
        // Made again, as on rotation, it keeps the order.
        RecentActivity rotated = Robolectric.buildActivity(RecentActivity.class).setup().get();
        Videos.idle();
        assertEquals(List.of("b.mp4", "deleted.mp4", "a.mp4"), names(rotated));
        // Tapping the first row opens PlayActivity, and Utils.NEWLIST at index Utils.live is the
        // newest file.
        list.performItemClick(null, 0, 0);
        assertEquals(PlayActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
        assertEquals(newer, Utils.NEWLIST.get(Utils.live));

        // Clear all empties the list and stores an empty JSON array rather than removing the key.
        recent.findViewById(R.id.clearall).performClick();
        Videos.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(recent).getString("recent", null));

        recent.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyStorageShowsTheToastFromTheBackgroundScan() {
        // The scan runs on a thread of its own, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Each AsyncTask runs on a new thread that is joined at once. execute therefore
            // returns only after the background work is done, yet that work still runs off the
            // main thread.
            Thread scan = new Thread(task);
            scan.start();
            try {
                scan.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // No video was written, so the scan finds nothing and the not-found toast is expected.
        Videos.allVideos();
        Videos.idle();
        assertEquals("Video is not found", ShadowToast.getTextOfLatestToast());
    }
}

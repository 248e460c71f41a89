package com.ralsazo.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Test helper: video files in Robolectric's external storage, and the app's screens run on them. */
final class Videos {

    private Videos() {
    }

    /** Clears the app's static state that outlives an activity, and runs AsyncTasks in place. */
    static void reset() {
        Utils.myRecentlist.clear();
        Utils.switchforlist = 0;
        RecentActivity.tmpfiles.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Writes a file of the given size under external storage, with the duration a device reads. */
    static File write(String path, long bytes, long modified, String durationMillis) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens All videos and waits for its list. */
    static FirstAct allVideos() {
        FirstAct screen = Robolectric.buildActivity(FirstAct.class).setup().get();
        idle();
        return screen;
    }

    static GridView list(Activity screen) {
        return (GridView) screen.findViewById(R.id.listView1);
    }

    /** Taps (or long-presses) the video at position in All videos and starts the screen it opens. */
    static <T extends Activity> ActivityController<T> open(FirstAct screen, int position, boolean longPress, Class<T> expected) {
        GridView list = list(screen);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        } else {
            list.performItemClick(null, position, position);
        }
        Intent started = shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), started.getComponent().getClassName());
        ActivityController<T> player = Robolectric.buildActivity(expected, started).setup();
        idle();
        return player;
    }
}

/*
 * Shows video files in a one- or three-column grid, ordered by a key chosen in a spinner, and
 * starts a player on tap or long press. Choosing a sort entry saves its index under "sort_key" and
 * runs loadvideos. That task refills the static videofiles list from a storage scan or from a
 * gallery folder, sorts it, rebuilds totaltimes in the same order and binds a
 * NOTEPAD_GalleryAdapter over both lists. The "advance" preference in the "sp" store holds the
 * view mode, and both this activity and the adapter read it. Utils.switchforlist picks both the
 * file source and the screen that back leads to.
 */
package com.ralsazo.hdvideoplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class FirstAct extends Activity {

    MediaPlayer mp;
    /**
     * Current view mode, "0" for a one-column list and "1" for a three-column grid, kept equal to
     * the stored "advance" preference.
     */
    String v_flg;
    ImageView modes;
    /**
     * The file most recently chosen through play, held statically so it outlives this activity
     * instance.
     */
    public static File pFile;
    ImageView drops;
    Spinner spinner;
    GridView list;
    int duration;
    Bitmap thumb;
    MediaMetadataRetriever metaRetriever;
    TextView tv_selectedText;

    /**
     * Shared by the scan, the sort, the adapter and play; getallfiles appends to this list itself,
     * so it must be cleared before a new scan or old entries remain.
     */
    public static ArrayList<File> videofiles = new ArrayList<File>();
    public static ArrayList<String> timepass = new ArrayList<String>();
    /**
     * Duration strings aligned by index with videofiles; the adapter reads entry i for row i, so
     * both lists must have the same order and length.
     */
    public static ArrayList<String> totaltimes = new ArrayList<String>();
    public static ArrayList<Bitmap> nawab = new ArrayList<Bitmap>();
    String s_flag;
    /**
     * Created anew in each loadvideos run and dismissed when the run finishes or when the activity
     * is destroyed.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_first);
        // Hides the status bar while this screen is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        list = (GridView) findViewById(R.id.listView1);
        RelativeLayout tools = (RelativeLayout) findViewById(R.id.tools);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        spinner = (Spinner) findViewById(R.id.spinner);
        modes = (ImageView) findViewById(R.id.modes);
        drops = (ImageView) findViewById(R.id.drops);

        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(" Name (A-z)");
        spinnerArray.add(" Name (z-A)");
        spinnerArray.add(" Date");
        spinnerArray.add(" Size");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                FirstAct.this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 is the view showing the current choice in the closed spinner; it can be
                // null before layout, hence the check.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);

                }
                // The position is saved as text, for example " Date" at index 2 is stored as "2",
                // which onPostExecute maps to newest-first ordering.
                save_STRING("sort_key", position + "");
                // Each new selection starts a full reload and re-sort.
                new loadvideos().execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        drops.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow image opens the spinner's dropdown as if the spinner itself were
                // tapped.
                spinner.performClick();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                onBackPressed();

            }
        });

        // Sizes are scaled from a 1080x1920 reference layout: on a 720x1280 screen the toolbar
        // gets 720*1080/1080 = 720 px wide and 1280*160/1920 = 106 px high, integer division
        // dropping the fraction.
        LinearLayout.LayoutParams layoutParamssd = null;
        layoutParamssd = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * (1080) / 1080,
                getResources().getDisplayMetrics().heightPixels * (160) / 1920);
        tools.setLayoutParams(layoutParamssd);


        RelativeLayout.LayoutParams laybac = null;
        // The back button takes 80/1080 of the width and 80/1920 of the height, so on 720x1280 it
        // is 53 by 53 px; the margins of 25 are raw pixels and do not scale.
        laybac = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * (80) / 1080,
                getResources().getDisplayMetrics().heightPixels * (80) / 1920);
        laybac.addRule(RelativeLayout.CENTER_VERTICAL);
        laybac.leftMargin = 25;
        back.setLayoutParams(laybac);

        RelativeLayout.LayoutParams laylistgrid = null;
        laylistgrid = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * (80) / 1080,
                getResources().getDisplayMetrics().heightPixels * (80) / 1920);
        laylistgrid.addRule(RelativeLayout.CENTER_VERTICAL);
        laylistgrid.rightMargin = 25;
        laylistgrid.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        modes.setLayoutParams(laylistgrid);


        RelativeLayout.LayoutParams laydrop = null;
        // The dropdown arrow is centred in the toolbar at 50/1080 by 31/1920 of the screen.
        laydrop = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * (50) / 1080,
                getResources().getDisplayMetrics().heightPixels * (31) / 1920);
        laydrop.addRule(RelativeLayout.CENTER_IN_PARENT);
        drops.setLayoutParams(laydrop);


        // Read before the click listener is set so that the first tap toggles from the stored mode
        // rather than from null.
        v_flg = get_STRING("advance", "0");
        modes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Each tap flips between list and grid and stores the new mode, so the adapter and
                // later onResume calls see it.
                if (v_flg.equals("0")) {
                    modes.setImageResource(R.drawable.grids);
                    list.setNumColumns(3);
                    save_STRING("advance", "1");
                    v_flg = "1";

                } else {
                    modes.setImageResource(R.drawable.lists);
                    save_STRING("advance", "0");
                    list.setNumColumns(1);
                    v_flg = "0";
                }


            }
        });
        // Restores the saved sort order; the spinner listener above writes the value as a plain
        // index, so parseInt gets digits.
        spinner.setSelection(Integer.parseInt(get_STRING("sort_key", "0")));

    }

    /**
     * Writes one string into the private "sp" preferences with commit, which blocks until the
     * write finishes and returns whether it succeeded.
     */
    public boolean save_STRING(String key, String value) {
        final SharedPreferences settings = getSharedPreferences("sp",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Reads a string from the same "sp" store, returning s_default when the key is absent.
     */
    public String get_STRING(String key, String s_default) {
        SharedPreferences settings = getSharedPreferences("sp", Context.MODE_PRIVATE);
        return settings.getString(key, s_default);
    }


    /**
     * Re-applies the stored view mode when the screen comes back, for example after a player
     * activity closes.
     */
    @Override
    protected void onResume() {

        super.onResume();

        v_flg = get_STRING("advance", "0");
        if (v_flg.equals("0")) {
            modes.setImageResource(R.drawable.lists);
            list.setNumColumns(1);
        } else {
            modes.setImageResource(R.drawable.grids);
            list.setNumColumns(3);
        }
    }

    /**
     * Runs on the background thread: it clears both lists and scans all of external storage for
     * videos. Because getallfiles fills videofiles directly, no result needs to be copied back.
     */
    private void findallvideo() {
        videofiles.clear();
        totaltimes.clear();
        // Type 2 selects the video extensions .mp4, .mkv and .3gp.
        ArrayList<File> alvideofiles = getallfiles(Environment.getExternalStorageDirectory(), 2);
        int size = alvideofiles.size();


        if (size > 0) {
            ArrayList<String> alfilesstring = new ArrayList<String>();
            for (int i = 0; i < alvideofiles.size(); i++) {
                alfilesstring.add(alvideofiles.get(i).getPath());
            }
        } else {
            // Called from doInBackground, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FirstAct.this, "Video is not found", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Walks directory depth-first, visiting entries in name order, and appends each matching file
     * to the static videofiles, returning that same list. Type 0 matches images, 1 audio, 2 video,
     * and any other value matches nothing. Results accumulate across calls unless the caller
     * clears the list first.
     */
    public static ArrayList<File> getallfiles(File directory, int type) {

        File[] files = directory.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read.
        if (files == null) {
            // unreadable directory
            return videofiles;
        }
        // Name order here fixes the order in which matches are appended to videofiles.
        if (files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }


        for (File inFile : files) {
            if (inFile.isDirectory()) {
                String andpath = inFile.getPath();

                // A directory is skipped if "/Android" or "/." appears anywhere in its path. That
                // prunes "/storage/emulated/0/Android/data" and "/storage/emulated/0/.thumbnails",
                // and also "/storage/emulated/0/Movies/AndroidClips", because the match is a
                // substring.
                int pos = andpath.indexOf("/Android");
                int pos1 = andpath.indexOf("/.");

                if (pos < 0 && pos1 < 0) {
                    getallfiles(inFile, type);


                }

            } else {
                // The three checks are joined by OR, so a non-directory entry passes when any one
                // of them holds.
                if (inFile.isFile() || inFile.canRead() || inFile.getTotalSpace() > 0) {

                    // Extension checks are case-sensitive: "clip.mp4" matches type 2 but
                    // "CLIP.MP4" does not.
                    switch (type) {
                        case 0:
                            if (inFile.getName().endsWith(".jpg")
                                    || inFile.getName().endsWith(".png") || inFile.getName().endsWith(".jpeg")) {

                                videofiles.add(inFile);

                            }
                            break;
                        case 1:

                            if (inFile.getName().endsWith(".mp3")
                                    || inFile.getName().endsWith(".m4a") || inFile.getName().endsWith(".wav") || inFile.getName().endsWith(".acc")) {
                                videofiles.add(inFile);

                            }
                            break;

                        case 2:

                            if (inFile.getName().endsWith(".mp4")
                                    || inFile.getName().endsWith(".mkv") || inFile.getName().endsWith(".3gp")) {
                                videofiles.add(inFile);

                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return videofiles;
    }


    /**
     * super.onBackPressed finishes this activity; a new MainActivity is then started when
     * switchforlist is 0 (the storage scan), and GalleryMain otherwise.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (Utils.switchforlist == 0) {
            Intent intent = new Intent(FirstAct.this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(FirstAct.this, GalleryMain.class);
            startActivity(intent);
            finish();

        }

    }

    /**
     * Formats the file's duration as mm:ss. For example, 125000 ms gives seconds (125000 % 60000)
     * / 1000 = 5, padded to "05", and minutes 2, padded to "02", so "02:05". A missing duration
     * counts as 0 and gives "00:00", and minutes past 99 keep all their digits, as in "100:00".
     */
    public String getduration(String filename) {
        String seconds;
        String minutes;
        try {

            metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(filename);
        } catch (RuntimeException ex) {

        }
        String time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // METADATA_KEY_DURATION is in milliseconds, and extractMetadata returns null when the
        // value is unavailable.
        long timeInmillisec = time == null ? 0 : Long.parseLong(time);

        seconds = String.valueOf((timeInmillisec % 60000) / 1000);
        Log.v("seconds", seconds);
        minutes = String.valueOf(timeInmillisec / 60000);
        if (seconds.length() == 1) {
            time = (minutes.length() == 1 ? "0" : "") + minutes + ":" + "0" + seconds;
        } else {
            time = (minutes.length() == 1 ? "0" : "") + minutes + ":" + seconds;
        }

        Log.v("minutes", minutes);
        try {
            // Frees the retriever's native resources; every call makes a new retriever.
            metaRetriever.release();
        } catch (IOException e) {
            // release() declares IOException since API 29; there is nothing left to free
        }

        return time;
    }


    /**
     * Loads, sorts and binds the list: onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker thread.
     */
    class loadvideos extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(FirstAct.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // The scan refills the lists that the shown adapter reads, so it is shown none meanwhile.
            list.setAdapter(null);
            videofiles.clear();
            totaltimes.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With switchforlist 0 the whole external storage is scanned; otherwise the paths of
            // the gallery folder at Utils.folderpos are used in their stored order, and their
            // durations are filled here as well.
            if (Utils.switchforlist == 0) {
                findallvideo();
            } else {
                videofiles.clear();
                Model_images md = GalleryMain.al_folders.get(Utils.folderpos);
                for (int j = 0; j < md.al_videopath.size(); j++) {
                    videofiles.add(new File(md.al_videopath.get(j)));
                    String dura = getduration(md.al_videopath.get(j));
                    totaltimes.add(dura);

                }
            }

            // onPostExecute does not read this result.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Each branch reorders videofiles and then rebuilds totaltimes from scratch, so after
            // sorting duration i belongs to file i. Key "0" uses File's natural order, which
            // compares full paths, not just names.
            if (get_STRING("sort_key", "0").equals("0")) {
                totaltimes.clear();
                Collections.sort(videofiles);

                for (int j = 0; j < videofiles.size(); j++) {
                    File file = videofiles.get(j);
                    String path = file.getPath();
                    String dura = getduration(path);
                    totaltimes.add(dura);

                }
            } else if (get_STRING("sort_key", "0").equals("1")) {
                totaltimes.clear();
                // The reverse of the path order used for key "0".
                Collections.sort(videofiles, Collections.<File>reverseOrder());

                for (int j = 0; j < videofiles.size(); j++) {
                    File file = videofiles.get(j);
                    String path = file.getPath();
                    String dura = getduration(path);
                    totaltimes.add(dura);

                }
            } else if (get_STRING("sort_key", "0").equals("2")) {

                File fSorted[] = videofiles.toArray(new File[videofiles.size()]);
                // Newest first: a file modified later compares as smaller and so comes earlier,
                // and equal times keep their relative order because Arrays.sort on objects is
                // stable.
                Arrays.sort(fSorted, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                videofiles.clear();
                totaltimes.clear();
                videofiles.addAll(Arrays.asList(fSorted));
                for (int j = 0; j < videofiles.size(); j++) {
                    File file = videofiles.get(j);
                    String path = file.getPath();
                    String dura = getduration(path);
                    totaltimes.add(dura);

                }

            } else if (get_STRING("sort_key", "0").equals("3")) {
                File fSorted[] = videofiles.toArray(new File[videofiles.size()]);
                Arrays.sort(fSorted, new Comparator<File>() {
                    @Override
                    public int compare(File t, File t1) {
                        // Smallest file first, by length in bytes.
                        return Long.compare(t.length(), t1.length());
                    }
                });
                videofiles.clear();
                totaltimes.clear();
                videofiles.addAll(Arrays.asList(fSorted));
                for (int j = 0; j < videofiles.size(); j++) {
                    File file = videofiles.get(j);
                    String path = file.getPath();
                    String dura = getduration(path);
                    totaltimes.add(dura);

                }

            }

            // The adapter keeps references to the static lists, not copies.
            NOTEPAD_GalleryAdapter adapter = new NOTEPAD_GalleryAdapter(FirstAct.this, videofiles, totaltimes);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // A tap plays the chosen video in PlayActivity.
                    play(position, PlayActivity.class);
                }
            });
            // A long press plays the video in PlayerActivity instead.
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    play(position, PlayerActivity.class);
                    return true;
                }
            });
        }
    }

    /**
     * Copies the current list and the chosen index into Utils fields and stores the chosen file in
     * both pFile and Utils.myplayerfile before starting the given player activity.
     */
    private void play(int position, Class<?> player) {
        Utils.NEWLIST.clear();
        Utils.NEWLIST.addAll(videofiles);
        Utils.live = position;
        pFile = videofiles.get(position);
        Utils.myplayerfile = videofiles.get(position);
        Intent in = new Intent(FirstAct.this, player);
        startActivity(in);
    }


    /**
     * Dismisses a progress dialog that is still open so it is not left attached to the destroyed
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if ((pDialog != null) && pDialog.isShowing())
            pDialog.dismiss();
    }
}
